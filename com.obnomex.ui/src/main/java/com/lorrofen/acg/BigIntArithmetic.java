package com.lorrofen.acg;

public class BigIntArithmetic {
	public static boolean debug=false;
    public static String pow(String numToMultiply, int index){
        String result="1";
        if (debug) System.out.println("The operands of pow are "+numToMultiply+"  "+index);
        // pow calls multiply index times, so the exponent must be small; an index of 0 or less
        // gives "1".
        for(int i=0;i<index;i++){
            result=multiply(result,numToMultiply);
        }
        return result;
    }        
    
    public static String multiply(String multiplicand,String baseNumb){
        if (debug) System.out.println("The operands for multiply are"+multiplicand+"  "+baseNumb);
    	// The second operand must fit in an int; the product is built by that many additions, so
    	// time grows with its value.
    	int multiplier=Integer.parseInt(baseNumb);
        int operand1[]=toArray(multiplicand);
        int result[]=toArray("0");
        for(int i=0;i<multiplier;i++){//use repeated addition to get the product.
            result=add(result,operand1);
            // add writes the sum into its longer argument, which can be operand1, so a fresh copy
            // is taken each round.
            operand1=toArray(multiplicand);    //the original operand gets destroyed in the add method.                                        
        }
        if (debug) System.out.println("The result of multiplying "+multiplicand+" * "+baseNumb+" is "+result);
        return toString(result);
    }
    /*
     * Convert a string of digits to an integer array with the same number of elements as the string.
     */    
    public static int[] toArray(String number){
        int digits[]=new int[number.length()];
        String numb;
        for(int i=0;i<number.length();i++){
            numb=String.valueOf(number.charAt(i));
            // Each character must be a decimal digit; a sign or any other character throws
            // NumberFormatException.
            digits[i]=Integer.parseInt(numb);
        }
        return digits;
    }
    /*
     * Add two arrays of digits (integers). The length of the arrays need not be equal.
     * They should be adjusted such that the last digit of the first array aligns with the last digit of the second array, while adding.
     */        
    public static int[] add(int[] operand1, int[] operand2){
        int i,j;
        int[] op1,op2; //op1 is the bigger array, and receives the sum
        if(operand1.length>=operand2.length){
            i=operand1.length-1; //element of the bigger array with which we are currently dealing
            j=operand2.length-1; //element of the smaller array with which we are current dealing
            op1=operand1;
            op2=operand2;
        }else{
            i=operand2.length-1; //element of the bigger array with which we are currently dealing
            j=operand1.length-1; //element of the smaller array with which we are current dealing
            op1=operand2;
            op2=operand1;
        }
        int res,carry=0;
        for(;i>=0;i--){
            if(j>=0){
	            res=op1[i]+op2[j]+carry;
            }else if(carry>0){
                res=op1[i]+carry;
            }else res=op1[i];                                                                
            j--;
            carry=0;
            String sres=Integer.toString(res);                        
		    if(sres.length()>1){
		        // Any two-digit sum, at most 9+9+1=19, is split, e.g. 17 leaves 7 here and carries
		        // 1.
		        op1[i]=res%10;
		        carry=res/10;
		     }else{
		        op1[i]=res;
	        }                                    
        }
        // A carry past the top digit needs one extra place, e.g. 99+1 becomes the array 1,0,0.
        if(carry!=0){
            int temp[]=new int[op1.length+1];
            temp[0]=carry;
            for(int p=1;p<temp.length;p++){
            	temp[p]=op1[p-1];
            }
            return temp;
        }else{
            // The returned array may be the caller's own input, changed in place.
            return op1;
        }
    }
    public static String toString(int number[]){
        StringBuffer numb=new StringBuffer();
        for(int i=0;i<number.length;i++){
            numb.append(number[i]);
        }
        return numb.toString();
    }
    
    public static String add(String before,String after){
        int operand1[]=toArray(before);
        int operand2[]=toArray(after);
        int finalarray[]=add(operand1,operand2);
        return toString(finalarray);                
    }    
    
    public static void main(String args[]){
        String result=BigIntArithmetic.pow("2", 10);
        System.out.println("The result is:"+result);
    }
}

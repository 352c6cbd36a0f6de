/*
 * STAND-IN for the vendor's payment module (a billing service, which is not rebuilt here). It
 * takes no payment: invokeUserInterface reports its window up and then ends unpaid, with a status
 * other than the paid status 5000, and it has no order to hand back.
 */
package com.lorrofen.krm;

public class KrmLoader {

	/** The status the stand-in ends with: the buyer left without paying. */
	public static final int STATUS_UNPAID = 1000;

	private final String initString;
	private final KrmListener listener;
	private String creditCardType;

	public KrmLoader(String initString, KrmListener listener) {
		this.initString = initString;
		this.listener = listener;
	}

	public void setCreditCardType(String creditCardType) {
		this.creditCardType = creditCardType;
	}

	public void invokeUserInterface() {
		System.out.printf("payment module stand-in opened for %s (card %s): unpaid%n", initString, creditCardType);
		listener.krmDataEntryWindowIsUp();
		listener.krmTerminated(STATUS_UNPAID, new KrmException("unpaid"));
	}

	/**
	 * The order document of a paid purchase; the stand-in takes none, so there is none.
	 */
	public String getXMLContent() {
		return null;
	}
}

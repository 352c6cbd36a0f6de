/*
 * JPA entity for one filling of a Prescription, with its cost, fill date and hsa flag. Its
 * prescription_sid column is the owning side of Prescription.refills, so setting prescription here
 * is what links a fill to its prescription. Equality and hashing use the table-generated sid only.
 */
package com.obnomex.db.entities;

import java.io.Serializable;
import java.util.Date;

import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;

@Entity
public class PrescriptionFill implements Serializable {

	private static final long serialVersionUID = -1559485455866943844L;

	@Id
	@GeneratedValue(strategy= GenerationType.TABLE)
	private Integer sid;
	
	/**
	 * This join column is the foreign key that Prescription.refills is mapped by.
	 */
	@ManyToOne
	@JoinColumn(name="prescription_sid")
	private Prescription prescription;
	
	private Double cost;
	private Date fillDate;
	private boolean hsa;
	
	public Integer getSid() {
		return sid;
	}
	public void setSid(Integer sid) {
		this.sid = sid;
	}
	public Prescription getPrescription() {
		return prescription;
	}
	public void setPrescription(Prescription prescription) {
		this.prescription = prescription;
	}
	public Double getCost() {
		return cost;
	}
	public void setCost(Double cost) {
		this.cost = cost;
	}
	public Date getFillDate() {
		return fillDate;
	}
	public void setFillDate(Date fillDate) {
		this.fillDate = fillDate;
	}
	public boolean isHsa() {
		return hsa;
	}
	public void setHsa(boolean hsa) {
		this.hsa = hsa;
	}
	
	/**
	 * Two fills are equal exactly when their sids are equal.
	 */
	@Override
	public boolean equals(Object obj) {
		if (obj instanceof PrescriptionFill) {
			Integer i = ((PrescriptionFill) obj).getSid();
			// one not yet stored, with no sid, equals only itself
			return getSid() == null ? this == obj : getSid().equals(i);
		}
		return false;		
	}
	@Override
	public int hashCode() {
		return getSid() == null ? 0 : getSid().hashCode();
	}
	
}

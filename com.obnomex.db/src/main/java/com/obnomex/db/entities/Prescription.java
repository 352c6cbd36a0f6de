/*
 * JPA entity for a prescription written during an Event, linked through event_sid. It holds the
 * medicine, cost, date and hsa flag, plus the list of PrescriptionFill refills. That list is
 * mapped from the fill side and loaded eagerly. Equality and hashing use sid only, and toString
 * yields the medicine name.
 */
package com.obnomex.db.entities;

import java.io.Serializable;
import java.util.Date;
import java.util.List;

import javax.persistence.Entity;
import javax.persistence.FetchType;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.OneToMany;

import org.hibernate.annotations.NotFound;
import org.hibernate.annotations.NotFoundAction;

@Entity
public class Prescription implements Serializable {

	private static final long serialVersionUID = -4050211592865133254L;
	
	@Id
	@GeneratedValue(strategy= GenerationType.TABLE)
	private Integer sid;
	
	@ManyToOne
	@JoinColumn(name="event_sid")
	private Event event;
	private String medicine;
	private Double cost;
	private Date prescriptionDate;
	private boolean hsa;
	
	/**
	 * Refills are owned by PrescriptionFill.prescription (column prescription_sid), so changing
	 * this list alone writes nothing. Eager fetch loads the fills together with the prescription.
	 * NotFound IGNORE tells Hibernate to skip references to rows that cannot be found instead of
	 * failing.
	 */
	@OneToMany(mappedBy="prescription", fetch=FetchType.EAGER)
	@NotFound(action=NotFoundAction.IGNORE)
	private List<PrescriptionFill> refills;
	
	public Integer getSid() {
		return sid;
	}
	public void setSid(Integer sid) {
		this.sid = sid;
	}
	public Event getEvent() {
		return event;
	}
	public void setEvent(Event event) {
		this.event = event;
	}
	public String getMedicine() {
		return medicine;
	}
	public void setMedicine(String medicine) {
		this.medicine = medicine;
	}
	public Double getCost() {
		return cost;
	}
	public void setCost(Double cost) {
		this.cost = cost;
	}
	public Date getPrescriptionDate() {
		return prescriptionDate;
	}
	public void setPrescriptionDate(Date prescriptionDate) {
		this.prescriptionDate = prescriptionDate;
	}
	
	/**
	 * Two prescriptions are equal exactly when their sids match; the hash below uses the same key.
	 */
	@Override
	public boolean equals(Object obj) {
		if (obj instanceof Prescription) {
			Integer i = ((Prescription) obj).getSid();
			// one not yet stored, with no sid, equals only itself
			return getSid() == null ? this == obj : getSid().equals(i);
		}
		return false;		
	}
	@Override
	public int hashCode() {
		return getSid() == null ? 0 : getSid().hashCode();
	}
	/**
	 * Returns just the medicine name. The service's getLazyCollection calls toString on each
	 * element to force loading, so this must stay cheap.
	 */
	@Override
	public String toString() {
		return getMedicine();
	}
	public boolean isHsa() {
		return hsa;
	}
	public void setHsa(boolean hsa) {
		this.hsa = hsa;
	}
	public List<PrescriptionFill> getRefills() {
		return refills;
	}
	public void setRefills(List<PrescriptionFill> refills) {
		this.refills = refills;
	}
	
}

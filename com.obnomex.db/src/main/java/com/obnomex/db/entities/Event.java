/*
 * JPA entity for one medical event. It ties a patient, health center, physician and plan to the
 * event through many-to-one foreign keys (patient_sid, hc_sid, phys_sid, plan_sid). It also
 * carries the event date, cost, bill amount, image path, description and an hsa flag. Instances
 * compare by the table-generated sid alone. The service's plan queries select events by joining
 * e.plan, and bound them by eventDate.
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
public class Event implements Serializable {

	/**
	 * The provider assigns the primary key using a table-based generator, so sid is unset until
	 * the entity is persisted.
	 */
	@Id
	@GeneratedValue(strategy= GenerationType.TABLE)
	private Integer sid;
	
	/**
	 * Each many-to-one stores only the referenced row's sid in the named column of the event
	 * table.
	 */
	@ManyToOne
	@JoinColumn(name="patient_sid")
	private Patient patient;
	
	private Date eventDate;
	
	@ManyToOne
	@JoinColumn(name="hc_sid")
	private HealthCenter healthCenter;
	
	@ManyToOne
	@JoinColumn(name="phys_sid")
	private Physician physician;
	
	private Double cost;
	private Double billAmount;
	
	private String imagePath;
	private String eventDescription;
	
	@ManyToOne
	@JoinColumn(name="plan_sid")
	private Plan plan;
	
	/**
	 * A primitive boolean, so an event that was never flagged reads as false rather than null.
	 */
	private boolean hsa;
	
	public Integer getSid() {
		return sid;
	}
	public void setSid(Integer sid) {
		this.sid = sid;
	}
	public Patient getPatient() {
		return patient;
	}
	public void setPatient(Patient patient) {
		this.patient = patient;
	}
	public Date getEventDate() {
		return eventDate;
	}
	public void setEventDate(Date eventDate) {
		this.eventDate = eventDate;
	}
	public HealthCenter getHealthCenter() {
		return healthCenter;
	}
	public void setHealthCenter(HealthCenter healthCenter) {
		this.healthCenter = healthCenter;
	}
	public Physician getPhysician() {
		return physician;
	}
	public void setPhysician(Physician physician) {
		this.physician = physician;
	}
	public Double getCost() {
		return cost;
	}
	public void setCost(Double cost) {
		this.cost = cost;
	}
	public String getImagePath() {
		return imagePath;
	}
	public void setImagePath(String imagePath) {
		this.imagePath = imagePath;
	}
	public Plan getPlan() {
		return plan;
	}
	public void setPlan(Plan plan) {
		this.plan = plan;
	}
	public boolean isHsa() {
		return hsa;
	}
	public void setHsa(boolean hsa) {
		this.hsa = hsa;
	}
	public Double getBillAmount() {
		return billAmount;
	}
	public void setBillAmount(Double billAmount) {
		this.billAmount = billAmount;
	}
	public String getEventDescription() {
		return eventDescription;
	}
	public void setEventDescription(String eventDescription) {
		this.eventDescription = eventDescription;
	}
	/**
	 * Two events are equal exactly when their sids are equal, whatever their other fields hold.
	 */
	@Override
	public boolean equals(Object obj) {
		if (obj instanceof Event) {
			Integer i = ((Event) obj).getSid();
			// one not yet stored, with no sid, equals only itself
			return getSid() == null ? this == obj : getSid().equals(i);
		}
		return false;		
	}
	/**
	 * The hash is derived from sid, which keeps it consistent with equals.
	 */
	@Override
	public int hashCode() {
		return getSid() == null ? 0 : getSid().hashCode();
	}
	
}

/*
 * JPA entity for a physician seen at a visit, with a flag for the primary care physician.
 * Equality and hashing use the table-generated sid only.
 */
package com.obnomex.db.entities;

import java.io.Serializable;

import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;

@Entity
public class Physician implements Serializable {

	private static final long serialVersionUID = 1L;

	@Id
	@GeneratedValue(strategy= GenerationType.TABLE)
	private Integer sid;
	private String name;
	private boolean primaryCarePhysician;

	public Integer getSid() {
		return sid;
	}
	public void setSid(Integer sid) {
		this.sid = sid;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public boolean isPrimaryCarePhysician() {
		return primaryCarePhysician;
	}
	public void setPrimaryCarePhysician(boolean primaryCarePhysician) {
		this.primaryCarePhysician = primaryCarePhysician;
	}
	@Override
	public boolean equals(Object obj) {
		if (obj instanceof Physician) {
			Integer i = ((Physician) obj).getSid();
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

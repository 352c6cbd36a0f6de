/*
 * JPA entity for a health center where visits take place, with its phone and fax numbers.
 * Equality and hashing use the table-generated sid only.
 */
package com.obnomex.db.entities;

import java.io.Serializable;

import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;

@Entity
public class HealthCenter implements Serializable {

	private static final long serialVersionUID = 1L;

	@Id
	@GeneratedValue(strategy= GenerationType.TABLE)
	private Integer sid;
	private String name;
	private String phone;
	private String fax;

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
	public String getPhone() {
		return phone;
	}
	public void setPhone(String phone) {
		this.phone = phone;
	}
	public String getFax() {
		return fax;
	}
	public void setFax(String fax) {
		this.fax = fax;
	}
	@Override
	public boolean equals(Object obj) {
		if (obj instanceof HealthCenter) {
			Integer i = ((HealthCenter) obj).getSid();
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

/*
 * JPA entity for a family member whose visits are tracked: first name, middle initial, last name,
 * age, gender and relationship to the insured. Equality and hashing use the table-generated sid
 * only.
 */
package com.obnomex.db.entities;

import java.io.Serializable;

import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;

@Entity
public class Patient implements Serializable {

	private static final long serialVersionUID = 1L;

	@Id
	@GeneratedValue(strategy= GenerationType.TABLE)
	private Integer sid;
	private String firstName;
	private String middleInitial;
	private String lastName;
	private Integer age;
	private String gender;
	private String relationship;

	public Integer getSid() {
		return sid;
	}
	public void setSid(Integer sid) {
		this.sid = sid;
	}
	public String getFirstName() {
		return firstName;
	}
	public void setFirstName(String firstName) {
		this.firstName = firstName;
	}
	public String getMiddleInitial() {
		return middleInitial;
	}
	public void setMiddleInitial(String middleInitial) {
		this.middleInitial = middleInitial;
	}
	public String getLastName() {
		return lastName;
	}
	public void setLastName(String lastName) {
		this.lastName = lastName;
	}
	public Integer getAge() {
		return age;
	}
	public void setAge(Integer age) {
		this.age = age;
	}
	public String getGender() {
		return gender;
	}
	public void setGender(String gender) {
		this.gender = gender;
	}
	public String getRelationship() {
		return relationship;
	}
	public void setRelationship(String relationship) {
		this.relationship = relationship;
	}
	@Override
	public boolean equals(Object obj) {
		if (obj instanceof Patient) {
			Integer i = ((Patient) obj).getSid();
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

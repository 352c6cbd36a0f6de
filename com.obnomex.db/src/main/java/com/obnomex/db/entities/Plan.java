/*
 * JPA entity for an insurance plan. Its coverage runs from monthStart to monthEnd (0-based
 * Calendar months); deductible, prescription deductible and the family's out-of-pocket maximum
 * are the amounts that PlanHelper sums the plan's visits and fills against. Equality and hashing
 * use the table-generated sid only.
 */
package com.obnomex.db.entities;

import java.io.Serializable;

import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;

/**
 * All fields without annotations are persisted as columns under JPA defaults, and sid comes from a
 * generator table rather than an identity column, so it is null until the plan is inserted.
 */
@Entity
public class Plan implements Serializable {

	private static final long serialVersionUID = 1L;

	@Id
	@GeneratedValue(strategy= GenerationType.TABLE)
	private Integer sid;
	private String name;
	private String phone;
	private String memberId;
	private String groupNumber;
	/**
	 * monthStart may be greater than monthEnd, and then the window wraps past December: the tests
	 * set start (month+6)%12 and end (month+5)%12, so for a current month of January (0) the
	 * window runs from July (6) of last year to June (5) of this one.
	 */
	private Integer monthStart;
	private Integer monthEnd;
	/**
	 * Amounts toward the regular deductible stop at this value: in PlanRulesTest, visits of 100
	 * and 200 against a deductible of 250 give 250.
	 */
	private Double deductible;
	private boolean perscriptionDeductible;
	/**
	 * PlanRulesTest shows the effect: with the flag set and this amount 0, the two fills of 15
	 * count toward the maximum (330); with 20, the prescription deductible takes 20 and the
	 * maximum shows 300.
	 */
	private Double perscriptionDeductibleAmount;
	/**
	 * Null means no cap on the out-of-pocket total, as PlanRulesTest checks.
	 */
	private Double maxOutOfPocketFamily;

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
	public String getMemberId() {
		return memberId;
	}
	public void setMemberId(String memberId) {
		this.memberId = memberId;
	}
	public String getGroupNumber() {
		return groupNumber;
	}
	public void setGroupNumber(String groupNumber) {
		this.groupNumber = groupNumber;
	}
	public Integer getMonthStart() {
		return monthStart;
	}
	public void setMonthStart(Integer monthStart) {
		this.monthStart = monthStart;
	}
	public Integer getMonthEnd() {
		return monthEnd;
	}
	public void setMonthEnd(Integer monthEnd) {
		this.monthEnd = monthEnd;
	}
	public Double getDeductible() {
		return deductible;
	}
	public void setDeductible(Double deductible) {
		this.deductible = deductible;
	}
	public boolean isPerscriptionDeductible() {
		return perscriptionDeductible;
	}
	public void setPerscriptionDeductible(boolean perscriptionDeductible) {
		this.perscriptionDeductible = perscriptionDeductible;
	}
	public Double getPerscriptionDeductibleAmount() {
		return perscriptionDeductibleAmount;
	}
	public void setPerscriptionDeductibleAmount(Double perscriptionDeductibleAmount) {
		this.perscriptionDeductibleAmount = perscriptionDeductibleAmount;
	}
	public Double getMaxOutOfPocketFamily() {
		return maxOutOfPocketFamily;
	}
	public void setMaxOutOfPocketFamily(Double maxOutOfPocketFamily) {
		this.maxOutOfPocketFamily = maxOutOfPocketFamily;
	}
	@Override
	public boolean equals(Object obj) {
		if (obj instanceof Plan) {
			Integer i = ((Plan) obj).getSid();
			// one not yet stored, with no sid, equals only itself
			return getSid() == null ? this == obj : getSid().equals(i);
		}
		return false;
	}
	/**
	 * Every unsaved plan hashes to 0, which agrees with equals. The hash changes once insert sets
	 * the sid, so a plan put in a hash-based collection before insert is filed under 0 and looked
	 * up under its sid afterwards.
	 */
	@Override
	public int hashCode() {
		return getSid() == null ? 0 : getSid().hashCode();
	}

}

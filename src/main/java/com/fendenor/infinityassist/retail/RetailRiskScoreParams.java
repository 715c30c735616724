/*
 * Holds four risk-scoring inputs as a persistable entity; the boxed Integer fields allow null when
 * a value is not supplied.
 */
package com.fendenor.infinityassist.retail;

import java.io.Serializable;

import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.Id;

/**
 * JPA entity; its identifier is generated when it is persisted.
 */
@Entity
public class RetailRiskScoreParams implements Serializable{

	static final long serialVersionUID = 1L;

	/**
	 * Neither constructor sets this field, so it stays null until the entity is persisted.
	 */
	@Id
	@GeneratedValue
	private Long id;

	private String employmentStatus;
	private Integer age;
	private Integer bureauScore;
	private Integer relationshipWithBank;
	
	/**
	 * JPA needs this no-argument constructor to build instances when loading rows.
	 */
	public RetailRiskScoreParams() {		
	}
	
	public String getEmploymentStatus() {
		return employmentStatus;
	}

	public void setEmploymentStatus(String employmentStatus) {
		this.employmentStatus = employmentStatus;
	}

	public Integer getAge() {
		return age;
	}

	public void setAge(Integer age) {
		this.age = age;
	}

	public Integer getBureauScore() {
		return bureauScore;
	}

	public void setBureauScore(Integer bureauScore) {
		this.bureauScore = bureauScore;
	}

	public Integer getRelationshipWithBank() {
		return relationshipWithBank;
	}

	public void setRelationshipWithBank(Integer relationshipWithBank) {
		this.relationshipWithBank = relationshipWithBank;
	}

	/**
	 * Sets the four inputs; the id stays unset and is assigned on persist.
	 */
	public RetailRiskScoreParams( String employmentStatus, Integer age, Integer bureauScore, Integer relationshipWithBank) {
		this.employmentStatus = employmentStatus;
		this.age = age;
		this.bureauScore = bureauScore;
		this.relationshipWithBank = relationshipWithBank;
	}
	
	
	

}

/*
 * Holds the ten inputs for an underwriting decision as a serializable bean, filled either through
 * the no-argument constructor and then the setters, or all at once through the ten-argument
 * constructor, and read back through the getters. Every field is a boxed type or a String, so a
 * field never set stays null rather than zero, and callers must check for null before unboxing a
 * numeric value.
 */
package com.soltatro.corporatelos.underwriting;

import java.io.Serializable;

public class DecisionParams implements Serializable{
	/**
	 * Fixes the serialized form's version at 1, so stored instances stay readable across
	 * compatible field changes; an incompatible change to the field layout needs a new value.
	 */
	static final long serialVersionUID = 1L;

	private Integer bureauScore;
	private Integer bankRelationship;
	private Integer yearsOfOperation;
	private String managementAssessment;
	/**
	 * tolRatio and dscr are the only fractional inputs; the others are whole numbers, apart from
	 * the String managementAssessment.
	 */
	private Double tolRatio;
	private Double dscr;
	private Integer salesTurnOverGrowth;
    private Integer cashFlowOperation;
    private Integer inwardChequeReturns;
    private Integer creditSummation;


    /**
     * Builds an empty bean with every field null, to be filled through the setters.
     */
    public DecisionParams() {
	}

    
	public Integer getBureauScore() {
		return bureauScore;
	}
	public void setBureauScore(Integer bureauScore) {
		this.bureauScore = bureauScore;
	}
	public Integer getBankRelationship() {
		return bankRelationship;
	}
	public void setBankRelationship(Integer bankRelationship) {
		this.bankRelationship = bankRelationship;
	}
	public Integer getYearsOfOperation() {
		return yearsOfOperation;
	}
	public void setYearsOfOperation(Integer yearsOfOperation) {
		this.yearsOfOperation = yearsOfOperation;
	}
	public String getManagementAssessment() {
		return managementAssessment;
	}
	public void setManagementAssessment(String managementAssessment) {
		this.managementAssessment = managementAssessment;
	}
	public Integer getSalesTurnOverGrowth() {
		return salesTurnOverGrowth;
	}
	public void setSalesTurnOverGrowth(Integer salesTurnOverGrowth) {
		this.salesTurnOverGrowth = salesTurnOverGrowth;
	}
	public Integer getCashFlowOperation() {
		return cashFlowOperation;
	}
	public void setCashFlowOperation(Integer cashFlowOperation) {
		this.cashFlowOperation = cashFlowOperation;
	}
	public Integer getInwardChequeReturns() {
		return inwardChequeReturns;
	}
	public void setInwardChequeReturns(Integer inwardChequeReturns) {
		this.inwardChequeReturns = inwardChequeReturns;
	}
	public Integer getCreditSummation() {
		return creditSummation;
	}
	public void setCreditSummation(Integer creditSummation) {
		this.creditSummation = creditSummation;
	}
	public Double getTolRatio() {
		return tolRatio;
	}
	public void setTolRatio(Double tolRatio) {
		this.tolRatio = tolRatio;
	}
	public Double getDscr() {
		return dscr;
	}
	public void setDscr(Double dscr) {
		this.dscr = dscr;
	}
	/**
	 * The parameter order differs from the getter order: tolRatio and dscr come fifth and sixth,
	 * after managementAssessment and before salesTurnOverGrowth, so positional callers must follow
	 * this list. Values are stored as given, with no null or range checks.
	 */
	public DecisionParams(Integer bureauScore, Integer bankRelationship, Integer yearsOfOperation,
			String managementAssessment, Double tolRatio, Double dscr, Integer salesTurnOverGrowth,
			Integer cashFlowOperation, Integer inwardChequeReturns, Integer creditSummation) {
		super();
		this.bureauScore = bureauScore;
		this.bankRelationship = bankRelationship;
		this.yearsOfOperation = yearsOfOperation;
		this.managementAssessment = managementAssessment;
		this.tolRatio = tolRatio;
		this.dscr = dscr;
		this.salesTurnOverGrowth = salesTurnOverGrowth;
		this.cashFlowOperation = cashFlowOperation;
		this.inwardChequeReturns = inwardChequeReturns;
		this.creditSummation = creditSummation;
	}




	
}

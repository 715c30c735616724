/*
 * Gathers the factors of an SME credit scorecard in one serializable bean: two text fields, four
 * whole-number factors, and five financial ratios as doubles. The whole-number factors are company
 * and party bureau scores, bank relationship and years of employment. Values pass straight through
 * the setters and getters with no validation, defaulting or conversion. The class does not
 * override equals or hashCode, so two instances with identical values are still unequal.
 */
package com.fendenor.infinityassist.sme;

import java.io.Serializable;

/**
 * SME credit scorecard input, built by SMEScripts from scoreCardData; every field is boxed, so an unset factor reads as null.
 */
public class SMECreditScoreParams implements Serializable {
    /**
     * Kept at 1 so previously serialized instances still load; a different value makes
     * deserializing them fail with InvalidClassException.
     */
    static final long serialVersionUID = 1L;
    private String productIdentifier;
    private String managementAssessment;
    /**
     * Two separate bureau scores are kept, one for the company and one for a party; either can be
     * null independently of the other.
     */
    private Integer companyBureauScore;
    private Integer partyBureauScore;
    private Integer relationshipWithBank;
    private Integer yearsOfEmployment;
    /**
     * Auto-unboxing any of these Double getters when the factor is unset throws
     * NullPointerException; no range or NaN check is applied.
     */
    private Double debtServiceCoverRatio;
    private Double financialLeverage;
    private Double netProfitMargin;
    private Double operatingMargin;
    private Double currentRatio;

    /**
     * The public no-argument constructor and the get/set pairs give the JavaBean form that
     * reflection-based mappers and serializers create and fill.
     */
    public SMECreditScoreParams() {

    }

    public String getProductIdentifier() {
        return productIdentifier;
    }

    public void setProductIdentifier(String productIdentifier) {
        this.productIdentifier = productIdentifier;
    }

    public String getManagementAssessment() {
        return managementAssessment;
    }

    public void setManagementAssessment(String managementAssessment) {
        this.managementAssessment = managementAssessment;
    }

    public Integer getCompanyBureauScore() {
        return companyBureauScore;
    }

    public void setCompanyBureauScore(Integer companyBureauScore) {
        this.companyBureauScore = companyBureauScore;
    }

    public Integer getPartyBureauScore() {
        return partyBureauScore;
    }

    public void setPartyBureauScore(Integer partyBureauScore) {
        this.partyBureauScore = partyBureauScore;
    }

    public Integer getRelationshipWithBank() {
        return relationshipWithBank;
    }

    public void setRelationshipWithBank(Integer relationshipWithBank) {
        this.relationshipWithBank = relationshipWithBank;
    }

    public Integer getYearsOfEmployment() {
        return yearsOfEmployment;
    }

    public void setYearsOfEmployment(Integer yearsOfEmployment) {
        this.yearsOfEmployment = yearsOfEmployment;
    }

    public Double getDebtServiceCoverRatio() {
        return debtServiceCoverRatio;
    }

    public void setDebtServiceCoverRatio(Double debtServiceCoverRatio) {
        this.debtServiceCoverRatio = debtServiceCoverRatio;
    }

    public Double getFinancialLeverage() {
        return financialLeverage;
    }

    public void setFinancialLeverage(Double financialLeverage) {
        this.financialLeverage = financialLeverage;
    }

    public Double getNetProfitMargin() {
        return netProfitMargin;
    }

    public void setNetProfitMargin(Double netProfitMargin) {
        this.netProfitMargin = netProfitMargin;
    }

    public Double getOperatingMargin() {
        return operatingMargin;
    }

    public void setOperatingMargin(Double operatingMargin) {
        this.operatingMargin = operatingMargin;
    }

    public Double getCurrentRatio() {
        return currentRatio;
    }

    public void setCurrentRatio(Double currentRatio) {
        this.currentRatio = currentRatio;
    }
}

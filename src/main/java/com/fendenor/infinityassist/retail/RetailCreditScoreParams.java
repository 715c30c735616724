/*
 * Holds the inputs of a retail scorecard as a plain serializable bean: a product identifier and
 * property type as text, three whole-number factors, and four ratio-style factors as doubles. It
 * performs no checks or conversions. Each setter stores what it is given, including null, and each
 * getter returns it unchanged.
 */
package com.fendenor.infinityassist.retail;

import java.io.Serializable;

/**
 * Retail credit scorecard input, built by RetailScripts from scoreCardData; every field is boxed, so an unset factor reads as null.
 */
public class RetailCreditScoreParams implements Serializable {
    /**
     * Pinning the UID at 1 lets instances serialized before a recompile still deserialize;
     * changing it makes reading those streams fail with InvalidClassException.
     */
    static final long serialVersionUID = 1L;
    private String productIdentifier;
    /**
     * Auto-unboxing the getter result of an unset factor into int or double throws
     * NullPointerException, so read these as Integer or Double.
     */
    private Integer bureauScore;
    private Integer relationshipWithBank;
    private Integer yearsOfEmployment;
    /**
     * Ratios are kept as given; nothing here limits them to a range or rejects NaN.
     */
    private Double debtRatio;
    private Double ltvRatio;
    private String propertyType;
    private Double netAffordabilityRatio;
    private Double cashFlowAnalysis;

    public RetailCreditScoreParams() {

    }

    public String getProductIdentifier() {
        return productIdentifier;
    }

    public void setProductIdentifier(String productIdentifier) {
        this.productIdentifier = productIdentifier;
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

    public Integer getYearsOfEmployment() {
        return yearsOfEmployment;
    }

    public void setYearsOfEmployment(Integer yearsOfEmployment) {
        this.yearsOfEmployment = yearsOfEmployment;
    }

    public Double getDebtRatio() {
        return debtRatio;
    }

    public void setDebtRatio(Double debtRatio) {
        this.debtRatio = debtRatio;
    }

    public Double getLtvRatio() {
        return ltvRatio;
    }

    public void setLtvRatio(Double ltvRatio) {
        this.ltvRatio = ltvRatio;
    }

    public String getPropertyType() {
        return propertyType;
    }

    public void setPropertyType(String propertyType) {
        this.propertyType = propertyType;
    }

    public Double getNetAffordabilityRatio() {
        return netAffordabilityRatio;
    }

    public void setNetAffordabilityRatio(Double netAffordabilityRatio) {
        this.netAffordabilityRatio = netAffordabilityRatio;
    }

    public Double getCashFlowAnalysis() {
        return cashFlowAnalysis;
    }

    public void setCashFlowAnalysis(Double cashFlowAnalysis) {
        this.cashFlowAnalysis = cashFlowAnalysis;
    }
}

/*
 * Holds one party's risk-scorecard inputs: a party type string plus five whole-number factors, all
 * stored and returned as given. Any Integer may be null, and unboxing one into int then throws
 * NullPointerException.
 */
package com.fendenor.infinityassist.sme;

import java.io.Serializable;

/**
 * SME risk scorecard input for one party, an Organisation or an Individual; factors that do not apply stay null.
 */
public class SMERiskScoreParams implements Serializable {
    /**
     * Fixed at 1 so earlier serialized instances still deserialize after recompiling.
     */
    static final long serialVersionUID = 1L;
    /**
     * Plain text with no enumeration, so any casing or value is stored without check.
     */
    private String partyType;
    private Integer companyBureauScore;
    private Integer partyBureauScore;
    private Integer relationshipWithBank;
    private Integer yearsOfOperation;
    /**
     * Nothing ties partyAge to yearsOfOperation, and the setters also accept zero or negative
     * values.
     */
    private Integer partyAge;

    public SMERiskScoreParams() {

    }

    public String getPartyType() {
        return partyType;
    }

    public void setPartyType(String partyType) {
        this.partyType = partyType;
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

    public Integer getYearsOfOperation() {
        return yearsOfOperation;
    }

    public void setYearsOfOperation(Integer yearsOfOperation) {
        this.yearsOfOperation = yearsOfOperation;
    }

    public Integer getPartyAge() {
        return partyAge;
    }

    public void setPartyAge(Integer partyAge) {
        this.partyAge = partyAge;
    }
}

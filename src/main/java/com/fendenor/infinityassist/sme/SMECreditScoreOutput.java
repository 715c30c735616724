/*
 * Serializable holder for eleven nullable Integer values: ten named per-factor outputs and a
 * totalScore. It computes nothing; each field is only set, by the eleven-argument constructor or
 * by its setter, and read back through its getter. totalScore is stored exactly as given and is
 * never derived from the other fields, so whatever code fills this object decides how the values
 * relate.
 */
package com.fendenor.infinityassist.sme;

import java.io.Serializable;

public class SMECreditScoreOutput implements Serializable {
    /**
     * The fixed id keeps earlier serialized instances readable after compatible field changes; on
     * deserialization, a field absent from the stream is left null.
     */
    static final long serialVersionUID = 1L;
    private Integer companyBureauScoreOutput;
    private Integer partyBureauScoreOutput;
    private Integer relationshipWithBankOutput;
    private Integer yearsOfEmploymentOutput;
    private Integer managementAssessmentOutput;
    private Integer financialLeverageOutput;
    private Integer dSCROutput;
    private Integer operatingMarginOutput;
    private Integer netProfitMarginOutput;
    /**
     * Nothing keeps this in step with the factor fields, so a caller that changes a factor through
     * its setter must also set the total itself.
     */
    private Integer totalScore;
    private Integer currentRatioOutput;

    /**
     * Leaves every field null, so a getter returns null until the matching setter has run.
     */
    public SMECreditScoreOutput() {

    }

    public Integer getCompanyBureauScoreOutput() {
        return companyBureauScoreOutput;
    }

    public void setCompanyBureauScoreOutput(Integer companyBureauScoreOutput) {
        this.companyBureauScoreOutput = companyBureauScoreOutput;
    }

    public Integer getPartyBureauScoreOutput() {
        return partyBureauScoreOutput;
    }

    public void setPartyBureauScoreOutput(Integer partyBureauScoreOutput) {
        this.partyBureauScoreOutput = partyBureauScoreOutput;
    }

    public Integer getRelationshipWithBankOutput() {
        return relationshipWithBankOutput;
    }

    public void setRelationshipWithBankOutput(Integer relationshipWithBankOutput) {
        this.relationshipWithBankOutput = relationshipWithBankOutput;
    }

    public Integer getYearsOfEmploymentOutput() {
        return yearsOfEmploymentOutput;
    }

    public void setYearsOfEmploymentOutput(Integer yearsOfEmploymentOutput) {
        this.yearsOfEmploymentOutput = yearsOfEmploymentOutput;
    }

    public Integer getTotalScore() {
        return totalScore;
    }

    public void setTotalScore(Integer totalScore) {
        this.totalScore = totalScore;
    }

    /**
     * The accessor keeps the field's lowercase first letter, so JavaBeans introspection names this
     * property dSCROutput; renaming the field or the accessor changes the property name that
     * reflection-based tools derive from it.
     */
    public Integer getdSCROutput() {
        return dSCROutput;
    }

    public void setdSCROutput(Integer dSCROutput) {
        this.dSCROutput = dSCROutput;
    }

    public Integer getFinancialLeverageOutput() {
        return financialLeverageOutput;
    }

    public void setFinancialLeverageOutput(Integer financialLeverageOutput) {
        this.financialLeverageOutput = financialLeverageOutput;
    }

    public Integer getManagementAssessmentOutput() {
        return managementAssessmentOutput;
    }

    public void setManagementAssessmentOutput(Integer managementAssessmentOutput) {
        this.managementAssessmentOutput = managementAssessmentOutput;
    }

    public Integer getNetProfitMarginOutput() {
        return netProfitMarginOutput;
    }

    public void setNetProfitMarginOutput(Integer netProfitMarginOutput) {
        this.netProfitMarginOutput = netProfitMarginOutput;
    }

    public Integer getOperatingMarginOutput() {
        return operatingMarginOutput;
    }

    public void setOperatingMarginOutput(Integer operatingMarginOutput) {
        this.operatingMarginOutput = operatingMarginOutput;
    }

    public Integer getCurrentRatioOutput() {
        return currentRatioOutput;
    }

    public void setCurrentRatioOutput(Integer currentRatioOutput) {
        this.currentRatioOutput = currentRatioOutput;
    }

    /**
     * All parameters are Integer, so the compiler cannot catch swapped arguments. Their order
     * matches the field declarations, with totalScore tenth and currentRatioOutput last.
     */
    public SMECreditScoreOutput(Integer companyBureauScoreOutput, Integer partyBureauScoreOutput,
                                Integer relationshipWithBankOutput, Integer yearsOfEmploymentOutput, Integer managementAssessmentOutput,
                                Integer financialLeverageOutput, Integer dSCROutput, Integer operatingMarginOutput, Integer netProfitMarginOutput,
                                Integer totalScore, Integer currentRatioOutput) {

        this.companyBureauScoreOutput = companyBureauScoreOutput;
        this.partyBureauScoreOutput = partyBureauScoreOutput;
        this.relationshipWithBankOutput = relationshipWithBankOutput;
        this.yearsOfEmploymentOutput = yearsOfEmploymentOutput;
        this.managementAssessmentOutput = managementAssessmentOutput;
        this.financialLeverageOutput = financialLeverageOutput;
        this.dSCROutput = dSCROutput;
        this.operatingMarginOutput = operatingMarginOutput;
        this.netProfitMarginOutput = netProfitMarginOutput;
        // Stored as passed, with no check against the sum or range of the factor values.
        this.totalScore = totalScore;
        this.currentRatioOutput = currentRatioOutput;
    }
}

/*
 * Carries one boxed scorecard total; it stays null until setTotalScore runs, so a caller unboxing
 * it to int must check for null first.
 */
package com.fendenor.infinityassist.retail;

import java.io.Serializable;

/**
 * Retail credit decision input holding the scorecard's total score.
 */
public class RetailCreditScoreOutput implements Serializable {
    static final long serialVersionUID = 1L;
    private Integer totalScore;

    public RetailCreditScoreOutput() {

    }

    public Integer getTotalScore() {
        return totalScore;
    }

    public void setTotalScore(Integer totalScore) {
        this.totalScore = totalScore;
    }
}

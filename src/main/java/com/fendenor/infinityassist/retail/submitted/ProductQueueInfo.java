/*
 * Serializable holder that pairs a product group string with a boxed Float loan amount, filled
 * either field by field through the setters or all at once through the two-argument constructor.
 */
package com.fendenor.infinityassist.retail.submitted;

import java.io.Serializable;

public class ProductQueueInfo implements Serializable {
    static final long serialVersionUID = 1L;
    private String productGroup;
	/**
	 * The boxed type lets this stay null until it is set.
	 */
	private Float loanAmount;
	
	public ProductQueueInfo() {

    }
	
	public String getProductGroup() {
		return productGroup;
	}
	public void setProductGroup(String productGroup) {
		this.productGroup = productGroup;
	}
	public Float getLoanAmount() {
		return loanAmount;
	}
	public void setLoanAmount(Float loanAmount) {
		this.loanAmount = loanAmount;
	}
	public ProductQueueInfo(String productGroup, Float loanAmount) {
		super();
		this.productGroup=productGroup;
		this.loanAmount=loanAmount;	
	}
}

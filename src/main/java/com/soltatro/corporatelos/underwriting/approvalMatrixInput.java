/*
 * Bundles a facility product name, a BigDecimal amount and a Double security coverage into one
 * serializable bean, filled through setters after the no-argument constructor or all at once
 * through the three-argument constructor; unset fields stay null.
 */
package com.soltatro.corporatelos.underwriting;

import java.io.Serializable;
import java.math.BigDecimal;

public class approvalMatrixInput implements Serializable {

	static final long serialVersionUID = 1L;
	
	private String facilityProduct;
	/**
	 * BigDecimal keeps the amount exact, with no binary rounding. Compare amounts with compareTo,
	 * because equals also compares scale: 2.0 and 2.00 are not equal under equals.
	 */
	private BigDecimal amount;
	private Double securityCoverage;
	
	public approvalMatrixInput() {
		}

	
	public String getFacilityProduct() {
		return facilityProduct;
	}
	public void setFacilityProduct(String facilityProduct) {
		this.facilityProduct = facilityProduct;
	}
	public Double getSecurityCoverage() {
		return securityCoverage;
	}
	public void setSecurityCoverage(Double securityCoverage) {
		this.securityCoverage = securityCoverage;
	}
	public BigDecimal getAmount() {
		return amount;
	}
	public void setAmount(BigDecimal amount) {
		this.amount = amount;
	}



	public approvalMatrixInput(String facilityProduct, BigDecimal amount, Double securityCoverage) {
		super();
		this.facilityProduct = facilityProduct;
		this.amount = amount;
		this.securityCoverage = securityCoverage;
	}
	
	
	

}

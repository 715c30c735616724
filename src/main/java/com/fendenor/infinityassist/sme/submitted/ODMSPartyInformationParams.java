/*
 * Holds a company's profile as eighteen text fields: identity and registration data, industry
 * classification, and a postal address with phone contact. Every value, including dates and years
 * in business, stays a String. Nothing is parsed, formatted or validated here, so callers that
 * compare or compute with these values must convert them first. PartyInformationParams declares
 * the same eighteen fields under the same names, so a name-based property copy between the two
 * carries every field across.
 */
package com.fendenor.infinityassist.sme.submitted;

import java.io.Serializable;

/**
 * Company data sent to the decision engine, taken from the ODMS company response.
 */
public class ODMSPartyInformationParams implements Serializable {
    /**
     * A fixed UID of 1 keeps earlier serialized instances readable after recompiling; altering it
     * makes reading them throw InvalidClassException.
     */
    static final long serialVersionUID = 1L;
    private String companyName;
    private String companyType;
    private String industryType;
    private String subIndustryType;
    private String countryOfIncorporation;
    /**
     * Text, not a number: a value such as "5" must be parsed before any arithmetic, and a
     * non-numeric string is accepted as is.
     */
    private String yearsInBusiness;
    private String registrationId;
    /**
     * Both dates are free-form strings with no enforced format. Ordering them as text matches date
     * order only if every value shares one fixed-width layout, e.g. year-month-day.
     */
    private String registrationDate;
    private String expiryDate;
    private String taxId;
    private String companyAddressLine1;
    private String companyAddressLine2;
    /**
     * country and countryOfIncorporation are independent fields; setting one never fills the
     * other.
     */
    private String country;
    private String state;
    private String city;
    private String zipCode;
    /**
     * countryCode and phoneNumber are stored apart and never joined here.
     */
    private String countryCode;
    private String phoneNumber;

    /**
     * Every field starts null until its setter runs.
     */
    public ODMSPartyInformationParams() {

    }

    /**
     * Getters return the stored reference; no defaulting turns null into an empty string.
     */
    public String getCompanyName() {
        return companyName;
    }

    public void setCompanyName(String companyName) {
        this.companyName = companyName;
    }

    public String getCompanyType() {
        return companyType;
    }

    public void setCompanyType(String companyType) {
        this.companyType = companyType;
    }

    public String getIndustryType() {
        return industryType;
    }

    public void setIndustryType(String industryType) {
        this.industryType = industryType;
    }

    public String getSubIndustryType() {
        return subIndustryType;
    }

    public void setSubIndustryType(String subIndustryType) {
        this.subIndustryType = subIndustryType;
    }

    public String getCountryOfIncorporation() {
        return countryOfIncorporation;
    }

    public void setCountryOfIncorporation(String countryOfIncorporation) {
        this.countryOfIncorporation = countryOfIncorporation;
    }

    public String getYearsInBusiness() {
        return yearsInBusiness;
    }

    public void setYearsInBusiness(String yearsInBusiness) {
        this.yearsInBusiness = yearsInBusiness;
    }

    public String getRegistrationId() {
        return registrationId;
    }

    public void setRegistrationId(String registrationId) {
        this.registrationId = registrationId;
    }

    public String getRegistrationDate() {
        return registrationDate;
    }

    public void setRegistrationDate(String registrationDate) {
        this.registrationDate = registrationDate;
    }

    public String getExpiryDate() {
        return expiryDate;
    }

    public void setExpiryDate(String expiryDate) {
        this.expiryDate = expiryDate;
    }

    public String getTaxId() {
        return taxId;
    }

    public void setTaxId(String taxId) {
        this.taxId = taxId;
    }

    public String getCompanyAddressLine1() {
        return companyAddressLine1;
    }

    public void setCompanyAddressLine1(String companyAddressLine1) {
        this.companyAddressLine1 = companyAddressLine1;
    }

    public String getCompanyAddressLine2() {
        return companyAddressLine2;
    }

    public void setCompanyAddressLine2(String companyAddressLine2) {
        this.companyAddressLine2 = companyAddressLine2;
    }

    public String getCountry() {
        return country;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getZipCode() {
        return zipCode;
    }

    public void setZipCode(String zipCode) {
        this.zipCode = zipCode;
    }

    public String getCountryCode() {
        return countryCode;
    }

    public void setCountryCode(String countryCode) {
        this.countryCode = countryCode;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public void setPhoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }
}

/*
 * Holds one related person's details as seventeen text fields: name, relationship to the company,
 * an identity document with its number, dates and issuing place, a postal address, and phone and
 * email contacts. Values are stored and returned unchanged, with no parsing or validation.
 * PartyRelatedInformationParams mirrors these fields except that its issue date property is named
 * issueDate rather than issuedDate. A copy that matches properties by name therefore leaves that
 * one value behind.
 */
package com.fendenor.infinityassist.sme.submitted;

import java.io.Serializable;

/**
 * Related-party data sent to the decision engine, taken from the ODMS party response.
 */
public class ODMSRelatedPartyInformationParams implements Serializable {
    /**
     * Held at 1 so previously serialized instances still deserialize; changing it makes reading
     * them fail with InvalidClassException.
     */
    static final long serialVersionUID = 1L;
    private String firstName;
    private String lastName;
    /**
     * Free text; no fixed set of relationship values is enforced here.
     */
    private String relationshipWithCompany;
    private String idNumber;
    /**
     * Dates are plain strings with no format check, so compare or age them only after parsing.
     */
    private String expirationDate;
    /**
     * Exposed as bean property issuedDate through getIssuedDate and setIssuedDate; renaming the
     * accessors changes the name that reflective mappers see.
     */
    private String issuedDate;
    private String issuedCountry;
    private String issuedState;
    private String identityType;
    private String city;
    private String state;
    private String zipCode;
    private String addressLine1;
    private String addressLine2;
    /**
     * Unlike the company classes, no country field sits beside city, state and zipCode; only
     * issuedCountry and countryCode carry country data.
     */
    private String countryCode;
    private String phoneNumber;
    private String emailAddress;

    /**
     * Every field starts null until set. With no equals or hashCode override, two instances
     * holding the same person compare unequal.
     */
    public ODMSRelatedPartyInformationParams() {

    }

    public String getFirstName() {
        return firstName;
    }

    public void setFirstName(String firstName) {
        this.firstName = firstName;
    }

    public String getLastName() {
        return lastName;
    }

    public void setLastName(String lastName) {
        this.lastName = lastName;
    }

    public String getRelationshipWithCompany() {
        return relationshipWithCompany;
    }

    public void setRelationshipWithCompany(String relationshipWithCompany) {
        this.relationshipWithCompany = relationshipWithCompany;
    }

    public String getIdNumber() {
        return idNumber;
    }

    public void setIdNumber(String idNumber) {
        this.idNumber = idNumber;
    }

    public String getExpirationDate() {
        return expirationDate;
    }

    public void setExpirationDate(String expirationDate) {
        this.expirationDate = expirationDate;
    }

    public String getIssuedDate() {
        return issuedDate;
    }

    public void setIssuedDate(String issuedDate) {
        this.issuedDate = issuedDate;
    }

    public String getIssuedCountry() {
        return issuedCountry;
    }

    public void setIssuedCountry(String issuedCountry) {
        this.issuedCountry = issuedCountry;
    }

    public String getIssuedState() {
        return issuedState;
    }

    public void setIssuedState(String issuedState) {
        this.issuedState = issuedState;
    }

    public String getIdentityType() {
        return identityType;
    }

    public void setIdentityType(String identityType) {
        this.identityType = identityType;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
    }

    public String getZipCode() {
        return zipCode;
    }

    public void setZipCode(String zipCode) {
        this.zipCode = zipCode;
    }

    public String getAddressLine1() {
        return addressLine1;
    }

    public void setAddressLine1(String addressLine1) {
        this.addressLine1 = addressLine1;
    }

    public String getAddressLine2() {
        return addressLine2;
    }

    public void setAddressLine2(String addressLine2) {
        this.addressLine2 = addressLine2;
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

    public String getEmailAddress() {
        return emailAddress;
    }

    public void setEmailAddress(String emailAddress) {
        this.emailAddress = emailAddress;
    }
}

/*
 * Holds the licensed customer's organization, address and contact details as plain strings. Each
 * is null until its setter is called, and no value is checked.
 */
package com.brabelia.license.domain;

/**
 * The customer to whom a license is issued.
 */
public class Customer {

    private String organization;
    private String organizationalUnit;
    private String streetAddress;
    private String city;
    private String state;
    private String countryCode;
    private String postalCode;
    private String contactName;
    private String contactPhone;
    private String contactEmail;

    public String getOrganization() {
        return organization;
    }

    /**
     * Stores the value as given, null or empty included. The same holds for every setter below.
     */
    public void setOrganization(String organization) {
        this.organization = organization;
    }

    public String getOrganizationalUnit() {
        return organizationalUnit;
    }

    public void setOrganizationalUnit(String organizationalUnit) {
        this.organizationalUnit = organizationalUnit;
    }

    public void setStreetAddress(String streetAddress) {
        this.streetAddress = streetAddress;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public void setState(String state) {
        this.state = state;
    }

    public void setCountryCode(String countryCode) {
        this.countryCode = countryCode;
    }

    public void setPostalCode(String postalCode) {
        this.postalCode = postalCode;
    }

    public void setContactName(String contactName) {
        this.contactName = contactName;
    }

    public void setContactPhone(String contactPhone) {
        this.contactPhone = contactPhone;
    }

    public void setContactEmail(String contactEmail) {
        this.contactEmail = contactEmail;
    }
}

/*
 * Plain holder for the license's own record, filled through setters (as License.example does) and
 * read back through the matching getters.
 */
package com.brabelia.license.domain;

import java.util.Date;

/**
 * The license's own record: its type, who created and last updated it and when, and its signature.
 */
public class LicenseInfo {

    private String licenseType;
    private String createdBy;
    private Date created;
    private String lastUpdatedBy;
    private Date lastUpdated;
    private String signature;

    public String getLicenseType() {
        return licenseType;
    }

    public void setLicenseType(String licenseType) {
        this.licenseType = licenseType;
    }

    public String getCreatedBy() {
        return createdBy;
    }

    public void setCreatedBy(String createdBy) {
        this.createdBy = createdBy;
    }

    public Date getCreated() {
        return created;
    }

    public void setCreated(Date created) {
        // Keeps the caller's Date object itself, not a copy, so later changes to that object show
        // here. The same holds for lastUpdated.
        this.created = created;
    }

    public String getLastUpdatedBy() {
        return lastUpdatedBy;
    }

    public void setLastUpdatedBy(String lastUpdatedBy) {
        this.lastUpdatedBy = lastUpdatedBy;
    }

    public Date getLastUpdated() {
        return lastUpdated;
    }

    public void setLastUpdated(Date lastUpdated) {
        this.lastUpdated = lastUpdated;
    }

    public String getSignature() {
        return signature;
    }

    public void setSignature(String signature) {
        // The signature is stored as given; nothing here computes or checks it.
        this.signature = signature;
    }
}

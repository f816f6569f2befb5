package com.brabelia.license.xml;

/**
 * Marks the readers of the license XML layout: a root <code>license</code> (attribute version) holding
 * <code>licenseInfo</code>, <code>customer</code>, optional <code>ipSets</code> (of <code>ipSet</code>
 * with <code>ipAddress</code>, <code>ipRange</code>, <code>ipSetRef</code>) and optional
 * <code>productLicenses</code> (of <code>product</code> name/version, each holding license elements
 * with uuid/type, dates, <code>numberOfUnits</code> and an optional <code>ipSet</code>).
 */
public interface LicenseXMLTags {
}

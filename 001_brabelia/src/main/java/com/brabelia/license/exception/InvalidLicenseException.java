package com.brabelia.license.exception;

import com.brabelia.api.exception.BrabeLiaException;
import com.brabelia.license.LicensePlugin;

/**
 * Thrown when a product is in the license but its license does not hold: expired, not yet effective,
 * or not valid for the type, IP address or number of units asked for.
 */
public class InvalidLicenseException extends BrabeLiaException {

    public InvalidLicenseException(String productName, String version, String reason) {
        // The reason text goes into the message unchanged, after the product and the version.
        super(LicensePlugin.Util.getString("InvalidLicenseException.invalid", new Object[] {productName, version, reason})); //$NON-NLS-1$
    }

    /**
     * @param daysToExpiration days left (negative once expired); Integer.MIN_VALUE when no license
     * has become effective yet
     */
    public InvalidLicenseException(String productName, String version, int daysToExpiration) {
        // The sentinel is tested before negating. The expired message shows days past expiry as a
        // positive count, so -3 becomes "3".
        super(daysToExpiration == Integer.MIN_VALUE
              ? LicensePlugin.Util.getString("InvalidLicenseException.notEffective", new Object[] {productName, version}) //$NON-NLS-1$
              : LicensePlugin.Util.getString("InvalidLicenseException.expired", new Object[] {productName, version, Integer.toString(-daysToExpiration)})); //$NON-NLS-1$
    }
}

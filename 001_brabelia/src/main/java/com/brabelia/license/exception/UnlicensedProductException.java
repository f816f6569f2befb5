package com.brabelia.license.exception;

import com.brabelia.api.exception.BrabeLiaException;
import com.brabelia.license.LicensePlugin;

/**
 * Thrown when the license holds no product license for a product (and version).
 */
public class UnlicensedProductException extends BrabeLiaException {

    public UnlicensedProductException(String productName) {
        // The single argument is passed as is, while the version form below passes both in an
        // array, product first.
        super(LicensePlugin.Util.getString("UnlicensedProductException.product", productName)); //$NON-NLS-1$
    }

    public UnlicensedProductException(String productName, String version) {
        super(LicensePlugin.Util.getString("UnlicensedProductException.productVersion", new Object[] {productName, version})); //$NON-NLS-1$
    }
}

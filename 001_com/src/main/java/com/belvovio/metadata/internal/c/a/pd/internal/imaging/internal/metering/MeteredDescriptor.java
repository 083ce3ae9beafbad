/*
 * Builds the product description string reported by the metering code. It starts from a fixed
 * default name. When the shared license singleton has a non-empty owner that matches a fixed owner
 * string and also names a product, the owner and product joined by a space replace the default.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.metering;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.StringHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.common.License2;

/**
 * Product information
 */
public final class MeteredDescriptor {
    private MeteredDescriptor() {
    }

    public static String getDescription() {
        String name = "Aspose.Metered 1.0";
        License2 license = License2.getInstance();
        // All three checks must pass, and an empty product keeps the default. The (short) 2
        // argument goes to the comparison as given. For example, owner X with product Y yields "X
        // Y".
        if (!StringHelper.isNullOrEmpty(license.owner) && StringHelper.equalsComparison(license.owner, "Aspose.Imaging", (short) 2) && !StringHelper.isNullOrEmpty(license.product)) {
            // we can use product name in case it's an Aspose.Imaging product
            name = com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.StringHelper.concatAll(new String[] { license.owner, " ", license.product });
        }

        return name;
    }
}

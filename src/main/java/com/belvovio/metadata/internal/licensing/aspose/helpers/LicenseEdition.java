/*
 * Two license editions; copyValues returns a separate array each call.
 */
package com.belvovio.metadata.internal.licensing.aspose.helpers;

enum LicenseEdition {
    Professional, Enterprise;

    public static LicenseEdition[] copyValues() {
        return values().clone();
    }
}

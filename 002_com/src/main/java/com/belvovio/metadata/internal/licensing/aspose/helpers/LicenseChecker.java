package com.belvovio.metadata.internal.licensing.aspose.helpers;

import com.belvovio.metadata.exception.LicenseException;
import com.belvovio.metadata.internal.c.a.ms.e.g.p;

/**
 * Static check of the current license state, plus per-call application from a stream.
 */
public class LicenseChecker {
    /**
     * Returns if product licensed
     *
     */
    public static boolean isLicensed() {
        // True only for LicenseStatus.Licensed; every other status counts as unlicensed.
        return License2.evaluateLicenseType() == LicenseStatus.Licensed;
    }

    /*
    Applies the license read from the stream, using the parameter picked by the detected variant
     */
    public void applyLicenseFromStream(p stream, String... parameters) throws Exception {
        if (stream == null) {
            throw new IllegalArgumentException("stream");
        }

        final License2 license = new License2();
        // The detected variant is used as an index into parameters, so callers must pass one
        // parameter per possible variant, in variant order.
        license.variant = license.checkProductPrefix(stream);
        // An index beyond the supplied parameters is rejected with a LicenseException rather than
        // an array index error.
        if (license.variant >= parameters.length) {
            throw new LicenseException("b244d6f4731f");
        }
        // Detecting the prefix consumes bytes, so the stream is rewound before the full license is
        // read.
        stream.setPosition(0);
        license.applyLicense(stream.toInputStream(), parameters[license.variant]);
    }
}

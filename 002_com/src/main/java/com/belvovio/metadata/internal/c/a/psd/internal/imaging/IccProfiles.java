/*
 * Supplies IccProfile objects from two sources: a bundled "rswop.icm" resource loaded through
 * Resources, and the JDK's built-in sRGB profile. Each call parses and returns a new IccProfile.
 */
package com.belvovio.metadata.internal.c.a.psd.internal.imaging;

import com.belvovio.metadata.internal.vendor.graphics.psd.internal.icc.IccProfile;
import com.belvovio.metadata.internal.vendor.graphics.psd.internal.resources.Resources;
import com.belvovio.metadata.internal.vendor.graphics.psd.system.io.Stream2;

import java.awt.color.ColorSpace;
import java.awt.color.ICC_Profile;
import java.io.ByteArrayInputStream;

public class IccProfiles {
    public static IccProfile loadRswopProfile() {
        return new IccProfile(loadEmbeddedStream("rswop.icm"));
    }

    public static IccProfile loadSystemProfile() {
        ICC_Profile awtProfile = ICC_Profile.getInstance(ColorSpace.CS_sRGB);
        // The AWT profile's raw bytes are wrapped in an in-memory stream so IccProfile reads them
        // the same way it reads the bundled resource stream.
        Stream2 rawStream = Stream2.fromInputStream(new ByteArrayInputStream(awtProfile.getData()));
        return new IccProfile(rawStream);
    }

    private static Stream2 loadEmbeddedStream(java.lang.String fileName) {
        return Resources.loadResource("System.Drawing", fileName);
    }
}

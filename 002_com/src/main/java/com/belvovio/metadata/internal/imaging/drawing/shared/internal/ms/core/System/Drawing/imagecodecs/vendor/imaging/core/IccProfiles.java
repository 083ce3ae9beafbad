/*
 * Supplies ICC colour profiles as new IccProfile objects: sRGB from bytes taken once from the Java
 * platform's built-in sRGB ColorSpace, and SWOP read from a bundled resource on every call.
 */
package com.belvovio.metadata.internal.imaging.drawing.shared.internal.ms.core.System.Drawing.imagecodecs.vendor.imaging.core;

import com.belvovio.metadata.internal.imaging.drawing.shared.internal.color.IccProfile;
import com.belvovio.metadata.internal.core.platform.runtime.internal.io.ByteArrayStream;
import com.belvovio.metadata.internal.core.platform.runtime.internal.io.MemorySegmentStream;
import com.belvovio.metadata.internal.imaging.drawing.shared.internal.ms.core.resources.ResourceNames;

import java.awt.color.ColorSpace;
import java.awt.color.ICC_Profile;

public class IccProfiles {

    private static final byte[] srgbProfileData;

    static {
        // Runs once when the class loads, so each getSrgbProfile call passes the same stored byte
        // array to a new stream instead of asking the platform again.
        ICC_Profile sRGB = ICC_Profile.getInstance(ColorSpace.CS_sRGB);
        srgbProfileData = sRGB.getData();
    }

    public static IccProfile getSwopProfile() {
        return new IccProfile(IccProfiles.loadResourceProfile("rswop.icm"));
    }

    public static IccProfile getSrgbProfile() {
        return new IccProfile(new MemorySegmentStream(srgbProfileData));
    }

    private static ByteArrayStream loadResourceProfile(String name) {
        return ResourceNames.getStream("System.Drawing", name);
    }
}

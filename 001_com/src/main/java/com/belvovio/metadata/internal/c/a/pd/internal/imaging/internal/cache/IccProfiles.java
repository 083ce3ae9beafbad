/*
 * Supplies ICC color profile data wrapped in a ByteStream. The SWOP profile is read from a bundled
 * resource file through ResourceLoader. The sRGB profile is built from the bytes of the Java
 * runtime's own sRGB profile, which ICC_Profile returns for ColorSpace.CS_sRGB.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.cache;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.color.ByteStream;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.pak.ResourceLoader;
import com.belvovio.metadata.internal.c.a.pd.internal.l58f.DataStream;

import java.awt.color.ColorSpace;
import java.awt.color.ICC_Profile;
import java.io.ByteArrayInputStream;

public class IccProfiles {

    private static final String SWOP_PROFILE_FILE = "rswop.icm";
    private static final String SRGB_PROFILE_FILE = "sRGB_v4_ICC_preference_displayclass.icc";

    public static ByteStream loadSwopProfile() {
        return new ByteStream(loadResource(SWOP_PROFILE_FILE));
    }

    public static ByteStream loadSrgbProfile() {
        ICC_Profile iccProfile = ICC_Profile.getInstance(ColorSpace.CS_sRGB);
        DataStream iccStream = DataStream.fromJava(new ByteArrayInputStream(iccProfile.getData()));
        return new ByteStream(iccStream);
    }

    private static DataStream loadResource(String resourceName){
        return ResourceLoader.loadResource("System.Drawing", resourceName);
    }

}

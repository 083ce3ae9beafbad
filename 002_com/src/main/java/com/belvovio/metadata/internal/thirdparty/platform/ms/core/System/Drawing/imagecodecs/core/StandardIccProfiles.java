/*
 * Supplies ICC profile data wrapped as new ChannelSource objects, taken either from the bundled
 * resource "rswop.icm" in the "System.Drawing" resource group or from the JDK's built-in sRGB
 * profile, whose bytes are read into an in-memory stream.
 */
package com.belvovio.metadata.internal.thirdparty.platform.ms.core.System.Drawing.imagecodecs.core;

import com.belvovio.metadata.internal.thirdparty.platform.ms.core.System.Drawing.imagecodecs.core.sources.ChannelSource;
import com.belvovio.metadata.internal.thirdparty.platform.ms.core.resources.ResourceLoader;
import com.belvovio.metadata.internal.thirdparty.platform.ms.System.IO.Stream2;

import java.awt.color.ColorSpace;
import java.awt.color.ICC_Profile;
import java.io.ByteArrayInputStream;

public class StandardIccProfiles {

    public static ChannelSource loadResourceProfile() {
        return new ChannelSource(loadResource("rswop.icm"));
    }

    public static ChannelSource loadDefaultProfile() {
        ICC_Profile profile = ICC_Profile.getInstance(ColorSpace.CS_sRGB);
        Stream2 stream = Stream2.wrap(new ByteArrayInputStream(profile.getData()));
        return new ChannelSource(stream);
    }

    private static Stream2 loadResource(String key) {
        return ResourceLoader.loadStream("System.Drawing", key);
    }
}

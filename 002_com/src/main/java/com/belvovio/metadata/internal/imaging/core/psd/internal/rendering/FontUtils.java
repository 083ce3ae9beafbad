/*
 * Static helpers for font handling: they load a bundled resource into a byte stream, pick a font
 * family class from the platform id, and collect font file paths from the directory named by the
 * WINDIR environment variable. addSystemFontFiles depends on getWindowsFontsDirectory and does
 * nothing when that returns an empty string.
 */
package com.belvovio.metadata.internal.imaging.core.psd.internal.rendering;

import com.belvovio.metadata.internal.imaging.core.psd.internal.Exceptions.ArgumentException3;
import com.belvovio.metadata.internal.imaging.core.psd.internal.LibraryMarker;
import com.belvovio.metadata.internal.imaging.core.psd.internal.util.ModuleContext;
import com.belvovio.metadata.internal.imaging.core.psd.internal.util.ScalingAwareElement;
import com.belvovio.metadata.internal.shaded.core.psd.internal.globalization.Culture;
import com.belvovio.metadata.internal.imaging.core.psd.internal.filesystem.PathInfo;
import com.belvovio.metadata.internal.imaging.core.psd.internal.fonts.FontNameList;
import com.belvovio.metadata.internal.imaging.core.psd.internal.numeric.Environment;
import com.belvovio.metadata.internal.c.a.psd.internal.numeric.StringFormatter;
import com.belvovio.metadata.internal.imaging.core.psd.system.Threading.ThreadingContext;
import com.belvovio.metadata.internal.imaging.core.psd.system.collections.Generic.Dictionary;
import com.belvovio.metadata.internal.imaging.core.psd.system.io.ByteStream;
import com.belvovio.metadata.internal.imaging.core.psd.system.io.Stream2;

import java.io.IOException;
import java.io.InputStream;
import java.util.Iterator;

public final class FontUtils {

    /**
     * Read from the current thread once, when the class loads, so later culture changes on any
     * thread are not seen here.
     */
    private static final Culture currentCulture = ThreadingContext.current().getCurrentCulture();
    private static final Culture newZealandCulture = new Culture("en-nz");

    public static Stream2 loadResource(String resourceName) {
        // Class.getResourceAsStream resolves the name relative to LibraryMarker's package unless
        // it begins with a slash.
        InputStream resourceAsStream = LibraryMarker.class.getResourceAsStream(resourceName);
        if (resourceAsStream == null) {
            throw new ArgumentException3(StringFormatter.format("Cannot find resource '{0}'.", new Object[]{resourceName}));
        }
        ByteStream byteStream = null;
        try {
            // A read failure is swallowed and leaves byteStream null, so it ends in the same
            // "Cannot find resource" exception as a missing resource.
            byteStream = ByteStream.fromStream(resourceAsStream);
        } catch (IOException unused) {
        }
        if (byteStream == null) {
            throw new ArgumentException3(StringFormatter.format("Cannot find resource '{0}'.", new Object[]{resourceName}));
        }
        return byteStream;
    }

    public static int getFontFamilyClass() {
        // Platform ids 0 through 3 map to 0, id 6 maps to 2, and every other id, 4 and 5 included,
        // maps to 1.
        switch (Environment.current().getPlatformId()) {
            case 0:
            case 1:
            case 2:
            case 3:
                return 0;
            case 6:
                return 2;
        }
        return 1;
    }

    public static void addSystemFontFiles(Dictionary<String, String> dictionary) {
        String windowsFontsDirectory = getWindowsFontsDirectory();
        // An unset or unreadable WINDIR leaves the dictionary untouched.
        if (!ScalingAwareElement.isNotEmpty(windowsFontsDirectory)) {
            return;
        }
        // A SecurityException while listing or combining stops the loop without error and keeps
        // whatever paths were already added.
        try {
            Iterator<String> it = new FontNameList().getFontFileNames().iterator();
            while (it.hasNext()) {
                String next = it.next();
                // Relative file names are resolved against the fonts directory.
                if (!PathInfo.isRooted(next)) {
                    next = ModuleContext.combine(windowsFontsDirectory, next);
                }
                // Each path is stored as both key and value.
                dictionary.set_Item(next, next);
            }
        } catch (SecurityException unused) {
        }
    }

    /**
     * Returns an empty string when WINDIR is unset or reading it is refused, which
     * addSystemFontFiles treats as "no fonts directory".
     */
    public static String getWindowsFontsDirectory() {
        try {
            String winDir = Environment.getVariable("WINDIR");
            if (winDir == null) {
                return StringFormatter.EMPTY;
            }
            // The fonts folder is taken to be the Fonts subdirectory of the WINDIR directory.
            return ModuleContext.combine(winDir, "Fonts");
        } catch (SecurityException e) {
            return StringFormatter.EMPTY;
        }
    }
}

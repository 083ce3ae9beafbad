/*
 * Static helpers for finding font data. loadResource reads a classpath resource fully into an
 * in-memory stream. getPlatformId sorts the running OS into one of three codes, and
 * addSystemFontDirectories collects font paths under a fonts folder derived from the WINDIR
 * variable. addSystemFontDirectories depends on getWindowsFontsDir, and an empty folder path there
 * means nothing is added. Security exceptions while reading the environment or listing font names
 * are swallowed, so callers get an empty or partial result instead of an error.
 */
package com.belvovio.metadata.internal.imaging.internal.raster;

import com.belvovio.metadata.internal.vendor.core.imaging.internal.ResourceAnchor;
import com.belvovio.metadata.internal.vendor.core.imaging.internal.Exceptions.ArgumentException;
import com.belvovio.metadata.internal.vendor.core.imaging.internal.fontlookup.FontNameEnumerator;
import com.belvovio.metadata.internal.vendor.core.imaging.internal.globalization.CultureInfo2;
import com.belvovio.metadata.internal.vendor.core.imaging.internal.io.TempPath;
import com.belvovio.metadata.internal.vendor.core.imaging.internal.runtime.EnvironmentInfo;
import com.belvovio.metadata.internal.vendor.core.imaging.internal.runtime.StringHelper;
import com.belvovio.metadata.internal.vendor.core.imaging.internal.util.ByteArrays;
import com.belvovio.metadata.internal.vendor.core.imaging.internal.util.PathUtil;
import com.belvovio.metadata.internal.vendor.core.imaging.system.Threading.ThreadHelper;
import com.belvovio.metadata.internal.vendor.core.imaging.system.collections.Generic.IDictionary2;
import com.belvovio.metadata.internal.vendor.core.imaging.system.io.ByteStream;
import com.belvovio.metadata.internal.streams2.system.io.Stream2;

import java.io.IOException;
import java.io.InputStream;

public final class FontResources {
    private static final CultureInfo2 currentCulture = ThreadHelper.currentThread().getCulture();
    private static final CultureInfo2 defaultCulture = new CultureInfo2("en-nz");

    public static Stream2 loadResource(String resName) {
        // The name is resolved through ResourceAnchor's class, so a name without a leading slash
        // is looked up relative to that class's package.
        InputStream resStream = ResourceAnchor.class.getResourceAsStream(resName);
        if (resStream == null) {
            throw new ArgumentException(StringHelper.format("Cannot find resource '{0}'.", new Object[]{resName}));
        }

        ByteStream byteStream = null;
        try {
            byteStream = ByteStream.fromInputStream(resStream);
        } catch (IOException e) {
            // Intentionally skipped
        }

        // An IOException while reading leaves byteStream null. It is therefore reported as the
        // same "Cannot find resource" ArgumentException as a missing resource.
        if (byteStream == null) {
            throw new ArgumentException(StringHelper.format("Cannot find resource '{0}'.", new Object[]{resName}));
        }

        return byteStream;
    }

    public static int getPlatformId() {
        // OS platform ids 0 through 3 map to 0, and 6 maps to 2. Every other id, such as 4 or 5,
        // maps to 1, and RenderContext uses code 1 to select its shared "fnt" cache directory.
        switch (EnvironmentInfo.currentOs().platformId()) {
            case 0:
            case 1:
            case 2:
            case 3: return 0;

            case 6: return 2;
            default:
                return 1;
        }
    }

    public static void addSystemFontDirectories(IDictionary2<String, String> dirs) {
        String winDir = getWindowsFontsDir();
        // An unset or empty WINDIR, or a denied read, gives an empty folder path, so dirs is left
        // untouched.
        if (!ByteArrays.hasValue(winDir)) {
            return;
        }

        // A SecurityException stops the enumeration, but entries already added to dirs stay there.
        try {
            FontNameEnumerator fontNameEnumerator = new FontNameEnumerator();
            for (String name : fontNameEnumerator.getNames()) {
                // Relative names are joined onto the fonts folder, while rooted names are kept as
                // they are.
                if (!TempPath.isRooted(name)) {
                    name = PathUtil.combine(winDir, name);
                }

                // The full path is used as both key and value.
                dirs.set_Item(name, name);
            }
        } catch (SecurityException ignored) {
        }
    }

    /**
     * Returns empty when the variable is unset or reading it is denied.
     */
    public static String getWindowsFontsDir() {
        try {
            // For example, a WINDIR of C:\Windows yields the Fonts folder inside it.
            String windir = EnvironmentInfo.getVariable("WINDIR");
            if (!ByteArrays.hasValue(windir)) {
                return StringHelper.empty;
            }
            return PathUtil.combine(windir, "Fonts");
        } catch (SecurityException ignored) {
        }

        return StringHelper.empty;
    }
}

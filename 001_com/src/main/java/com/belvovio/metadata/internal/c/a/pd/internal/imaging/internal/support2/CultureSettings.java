/*
 * Reads and changes the culture of the current ManagedThread, and maps the host platform id to a
 * PlatformType value. The culture seen when the class is first initialized is kept, so
 * restoreDefaultCulture can put it back after setCulture or resetToNzCulture.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.support2;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.NewLines;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.collation.CultureInfo;
import com.belvovio.metadata.internal.imaging.threading.ManagedThread;

/**
 * Helpers for the current thread's culture and the host platform.
 */
public class CultureSettings {
    private static final CultureInfo nzCulture = new CultureInfo("en-nz");

    private static final CultureInfo defaultCulture;

    static {
        // Runs once, on whichever thread first initializes the class, so the saved culture is that
        // thread's culture at that moment.
        defaultCulture = ManagedThread.getCurrent().getCulture();
    }

    public static int getPlatformType() {
        // Ids 0 to 3 map to WINDOWS and 6 maps to MACOS; any other id falls through to UNIX.
        switch (NewLines.getPlatform().getId()) {
            case 0:
            case 1:
            case 2:
            case 3:
                return PlatformType.WINDOWS;
            case 6:
                return PlatformType.MACOS;
            default:
                return PlatformType.UNIX;
        }
    }

    public static int getPlatformVersion() {
        return NewLines.getVersion();
    }

    /**
     * Sets both the formatting culture and the UI culture, and only for the calling thread.
     */
    public static void setCulture(String culture) {
        CultureInfo region = new CultureInfo(culture);
        ManagedThread.getCurrent().setCulture(region);
        ManagedThread.getCurrent().setUICulture(region);
    }

    public static String getCultureName() {
        return ManagedThread.getCurrent().getCulture().getName();
    }

    public static void resetToNzCulture() {
        ManagedThread.getCurrent().setCulture(nzCulture);
        ManagedThread.getCurrent().setUICulture(nzCulture);
    }

    public static void restoreDefaultCulture() {
        ManagedThread.getCurrent().setCulture(defaultCulture);
        ManagedThread.getCurrent().setUICulture(defaultCulture);
    }

    /**
     * Returns the whole text of the file at path, not a name derived from it.
     */
    public static String toDisplayName(String path) {
        return com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.io.FileUtils.readAllText(path);
    }
}

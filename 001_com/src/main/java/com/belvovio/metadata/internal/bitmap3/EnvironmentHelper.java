/*
 * Static helpers over the runtime environment: opening resources, a platform code derived from the
 * operating system's platform id, the font directory, the processor count and the current thread's
 * culture. Every culture switch sets both the culture and the UI culture on the current thread
 * context. restoreCulture returns to the culture captured when the class was initialised, so it
 * undoes setCulture or useNzCulture only if that culture was in force before them.
 */
package com.belvovio.metadata.internal.bitmap3;

import com.belvovio.metadata.internal.core.shared.net.internal.arrays2.SystemInfo;

public class EnvironmentHelper {
    /**
     * Fallback that getFontDirectory returns when WINDIR is unset.
     */
    private static String defaultFontDir = "c:\\Windows\\Fonts";
    /**
     * Read once, at class initialisation, on whichever thread first loads the class.
     * restoreCulture reinstates this value, not the culture a thread had just before its last
     * switch.
     */
    private static final com.belvovio.metadata.internal.c.a.n.internal.globalization.CultureData currentCulture = com.belvovio.metadata.internal.core.shared.net.internal.threading.ThreadContext.current().getCurrentCulture();
    private static final com.belvovio.metadata.internal.c.a.n.internal.globalization.CultureData nzCulture = new com.belvovio.metadata.internal.c.a.n.internal.globalization.CultureData("en-nz");

    private EnvironmentHelper() {
    }

    public static com.belvovio.metadata.internal.c.a.n.internal.text.ImageOutput resolve(String subpath) {
        // Looks the resource up relative to the DateValueFunction class, whichever class calls
        // resolve.
        return com.belvovio.metadata.internal.core.shared.net.internal.foundation.DateValueFunction.openResource(com.belvovio.metadata.internal.core.shared.net.internal.foundation.DateValueFunction.class, subpath);
    }

    public static com.belvovio.metadata.internal.c.a.n.internal.text.ImageOutput loadUnsupported(String subpath) {
        // Always throws UnsupportedOperationException; subpath is ignored.
        throw new UnsupportedOperationException();
    }

    public static int getPlatformType() {
        int pid = SystemInfo.getOperatingSystem().getPlatformId();
        // maps the runtime platform id to a platform code
        switch (pid) {
            // Ids 0 to 3 share code 0, 4 gives 1, 6 gives 2 and 9 gives 3. For example, id 2
            // returns 0, while id 5 throws.
            case 4:
                return 1;
            case 6:
                return 2;
            case 0:
            case 1:
            case 2:
            case 3:
                return 0;
            case 9:
                return 3;
            default:
                throw new UnsupportedOperationException("Unsupported Platform, pid: " + pid);
        }
    }

    public static String getFontDirectory() {
        try {
            String winDir = SystemInfo.getEnvironmentVariable("WINDIR");
            // An unset variable falls back to the fixed default instead of an empty path.
            if (winDir == null) {
                return defaultFontDir;
            } else {
                return com.belvovio.metadata.internal.core.shared.net.internal.text.Path.combine(winDir, "Fonts");
            }
        } catch (SecurityException e) { // no access to the environment variable
            // When the lookup is refused, callers get an empty string, not the default.
            return "";
        }
    }

    public static int getProcessorCount() {
        return SystemInfo.getProcessorCount();
    }

    public static void setCulture(String cultureName) {
        com.belvovio.metadata.internal.c.a.n.internal.globalization.CultureData newCulture = new com.belvovio.metadata.internal.c.a.n.internal.globalization.CultureData(cultureName);
        com.belvovio.metadata.internal.core.shared.net.internal.threading.ThreadContext.current().setCurrentCulture(newCulture);
        com.belvovio.metadata.internal.core.shared.net.internal.threading.ThreadContext.current().setCurrentUICulture(newCulture);
    }

    public static String getCultureName() {
        return com.belvovio.metadata.internal.core.shared.net.internal.threading.ThreadContext.current().getCurrentCulture().getName();
    }

    public static void useNzCulture() {
        com.belvovio.metadata.internal.core.shared.net.internal.threading.ThreadContext.current().setCurrentCulture(nzCulture);
        com.belvovio.metadata.internal.core.shared.net.internal.threading.ThreadContext.current().setCurrentUICulture(nzCulture);
    }

    public static void restoreCulture() {
        com.belvovio.metadata.internal.core.shared.net.internal.threading.ThreadContext.current().setCurrentCulture(currentCulture);
        com.belvovio.metadata.internal.core.shared.net.internal.threading.ThreadContext.current().setCurrentUICulture(currentCulture);
    }

    public static String normalizeName(String name) {
        return com.belvovio.metadata.internal.c.a.n.internal.text.FileStreams.normalize(name);
    }

    public static String toUnixPath(String fileName) {
        // Backslashes become forward slashes only when the platform code is 1, so a\b stays a\b
        // under code 0 and becomes a/b under code 1. Any id that getPlatformType rejects makes
        // this throw as well.
        return getPlatformType() == 1 ? fileName.replace("\\", "/") : fileName;
    }
}

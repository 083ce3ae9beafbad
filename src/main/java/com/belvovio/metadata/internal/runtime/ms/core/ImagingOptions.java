package com.belvovio.metadata.internal.runtime.ms.core;

import java.io.File;
import java.lang.reflect.Method;

/**
 * The type ImagingOptions.
 */
public final class ImagingOptions {
    /**
     * The constant fileEncoding.
     */
    public static String fileEncoding;
    /**
     * The constant fileSeparator.
     */
    public static String fileSeparator;
    /**
     * The constant javaHome.
     */
    public static String javaHome;
    /**
     * The constant javaIoTmpdir.
     */
    public static String javaIoTmpdir;
    /**
     * The constant javaLibraryPath.
     */
    public static String javaLibraryPath;
    /**
     * The constant javaRuntimeName.
     */
    public static String javaRuntimeName;
    /**
     * The constant javaRuntimeVersion.
     */
    public static String javaRuntimeVersion;
    /**
     * The constant javaSpecificationName.
     */
    public static String javaSpecificationName;
    /**
     * The constant javaSpecificationVendor.
     */
    public static String javaSpecificationVendor;
    /**
     * The constant javaSpecificationVersion.
     */
    public static String javaSpecificationVersion;
    /**
     * The constant javaPreferencesFactory.
     */
    public static String javaPreferencesFactory;
    /**
     * The constant javaVendor.
     */
    public static String javaVendor;
    /**
     * The constant javaVendorUrl.
     */
    public static String javaVendorUrl;
    /**
     * The constant javaVersion.
     */
    public static String javaVersion;
    /**
     * The constant javaVmInfo.
     */
    public static String javaVmInfo;
    /**
     * The constant javaVmName.
     */
    public static String javaVmName;
    /**
     * The constant javaVmSpecificationName.
     */
    public static String javaVmSpecificationName;
    /**
     * The constant javaVmSpecificationVendor.
     */
    public static String javaVmSpecificationVendor;
    /**
     * The constant javaVmSpecificationVersion.
     */
    public static String javaVmSpecificationVersion;
    /**
     * The constant javaVmVendor.
     */
    public static String javaVmVendor;
    /**
     * The constant javaVmVersion.
     */
    public static String javaVmVersion;
    /**
     * The constant lineSeparator.
     */
    public static String lineSeparator;
    /**
     * The constant osArch.
     */
    public static String osArch;
    /**
     * The constant osName.
     */
    public static String osName;
    /**
     * The constant osVersion.
     */
    public static String osVersion;
    /**
     * The constant sunOsPatchLevel.
     */
    public static String sunOsPatchLevel;
    /**
     * The constant pathSeparator.
     */
    public static String pathSeparator;
    /**
     * The constant userCountry.
     */
    public static String userCountry;
    /**
     * The constant userDir.
     */
    public static String userDir;
    /**
     * The constant userHome.
     */
    public static String userHome;
    /**
     * The constant userLanguage.
     */
    public static String userLanguage;
    /**
     * The constant userName.
     */
    public static String userName;
    /**
     * The constant userTimezone.
     */
    public static String userTimezone;
    /**
     * The constant isJava11.
     */
    public static boolean isJava11;
    /**
     * The constant isJava12.
     */
    public static boolean isJava12;
    /**
     * The constant isJava13.
     */
    public static boolean isJava13;
    /**
     * The constant isJava14.
     */
    public static boolean isJava14;
    /**
     * The constant isJava15.
     */
    public static boolean isJava15;
    /**
     * The constant isJava16.
     */
    public static boolean isJava16;
    /**
     * The constant isJava17.
     */
    public static boolean isJava17;
    /**
     * The constant isJava18.
     */
    public static boolean isJava18;
    /**
     * The constant isAix.
     */
    public static boolean isAix;
    /**
     * The constant isHpUx.
     */
    public static boolean isHpUx;
    /**
     * The constant isOs400.
     */
    public static boolean isOs400;
    /**
     * The constant isIrix.
     */
    public static boolean isIrix;
    /**
     * The constant isLinux.
     */
    public static boolean isLinux;
    /**
     * The constant isMac.
     */
    public static boolean isMac;
    /**
     * The constant isMacOsX.
     */
    public static boolean isMacOsX;
    /**
     * The constant isFreeBsd.
     */
    public static boolean isFreeBsd;
    /**
     * The constant isOpenBsd.
     */
    public static boolean isOpenBsd;
    /**
     * The constant isNetBsd.
     */
    public static boolean isNetBsd;
    /**
     * The constant isOs2.
     */
    public static boolean isOs2;
    /**
     * The constant isSolaris.
     */
    public static boolean isSolaris;
    /**
     * The constant isSunOs.
     */
    public static boolean isSunOs;
    /**
     * The constant isUnix.
     */
    public static boolean isUnix;
    /**
     * The constant isAndroid.
     */
    public static boolean isAndroid;
    /**
     * The constant isWindows.
     */
    public static boolean isWindows;
    /**
     * The constant isWindows2000.
     */
    public static boolean isWindows2000;
    /**
     * The constant isWindows2003.
     */
    public static boolean isWindows2003;
    /**
     * The constant isWindows2008.
     */
    public static boolean isWindows2008;
    /**
     * The constant isWindows2008R2.
     */
    public static boolean isWindows2008R2;
    /**
     * The constant isWindows2012.
     */
    public static boolean isWindows2012;
    /**
     * The constant isWindows95.
     */
    public static boolean isWindows95;
    /**
     * The constant isWindows98.
     */
    public static boolean isWindows98;
    /**
     * The constant isWindowsCe.
     */
    public static boolean isWindowsCe;
    /**
     * The constant isWindowsMe.
     */
    public static boolean isWindowsMe;
    /**
     * The constant isWindowsNt.
     */
    public static boolean isWindowsNt;
    /**
     * The constant isWindowsXp.
     */
    public static boolean isWindowsXp;
    /**
     * The constant isWindowsVista.
     */
    public static boolean isWindowsVista;
    /**
     * The constant isWindows7.
     */
    public static boolean isWindows7;
    /**
     * The constant isWindows8.
     */
    public static boolean isWindows8;
    /**
     * The constant isWindows81.
     */
    public static boolean isWindows81;

    static {
        // The properties are read once when the class loads. init is public, so calling it again
        // re-reads them and recomputes every flag.
        init();
    }

    /**
     * Reads the system properties and derives the platform flags from them.
     */
    public static void init() {
        // Any of these fields may be null when the property is absent or reading it raised
        // SecurityException.
        fileEncoding = readSystemProperty("file.encoding");
        fileSeparator = readSystemProperty("file.separator");
        javaHome = readSystemProperty("java.home");
        javaIoTmpdir = readSystemProperty("java.io.tmpdir");
        javaLibraryPath = readSystemProperty("java.library.path");
        javaRuntimeName = readSystemProperty("java.runtime.name");
        javaRuntimeVersion = readSystemProperty("java.runtime.version");
        javaSpecificationName = readSystemProperty("java.specification.name");
        javaSpecificationVendor = readSystemProperty("java.specification.vendor");
        javaSpecificationVersion = readSystemProperty("java.specification.version");
        javaPreferencesFactory = readSystemProperty("java.util.prefs.PreferencesFactory");
        javaVendor = readSystemProperty("java.vendor");
        javaVendorUrl = readSystemProperty("java.vendor.url");
        javaVersion = readSystemProperty("java.version");
        javaVmInfo = readSystemProperty("java.vm.info");
        javaVmName = readSystemProperty("java.vm.name");
        javaVmSpecificationName = readSystemProperty("java.vm.specification.name");
        javaVmSpecificationVendor = readSystemProperty("java.vm.specification.vendor");
        javaVmSpecificationVersion = readSystemProperty("java.vm.specification.version");
        javaVmVendor = readSystemProperty("java.vm.vendor");
        javaVmVersion = readSystemProperty("java.vm.version");
        lineSeparator = readSystemProperty("line.separator");
        osArch = readSystemProperty("os.arch");
        osName = readSystemProperty("os.name");
        osVersion = readSystemProperty("os.version");
        sunOsPatchLevel = readSystemProperty("sun.os.patch.level");
        pathSeparator = readSystemProperty("path.separator");

        // When user.country is null, user.region is used instead; the property is read twice when
        // present.
        userCountry = readSystemProperty("user.country") == null ? readSystemProperty("user.region") : readSystemProperty("user.country");
        userDir = readSystemProperty("user.dir");
        userHome = readSystemProperty("user.home");
        userLanguage = readSystemProperty("user.language");
        userName = readSystemProperty("user.name");
        userTimezone = readSystemProperty("user.timezone");

        // These are prefix tests on java.specification.version. Versions such as "11" match none
        // of them, so all eight flags stay false there, as they do when the property is null.
        isJava11 = isJavaSpecificationVersion("1.1");
        isJava12 = isJavaSpecificationVersion("1.2");
        isJava13 = isJavaSpecificationVersion("1.3");
        isJava14 = isJavaSpecificationVersion("1.4");
        isJava15 = isJavaSpecificationVersion("1.5");
        isJava16 = isJavaSpecificationVersion("1.6");
        isJava17 = isJavaSpecificationVersion("1.7");
        isJava18 = isJavaSpecificationVersion("1.8");

        // Name tests are case-sensitive prefixes, which is why Linux is checked in two spellings.
        // isMac is also true on "Mac OS X".
        isAix = isOsName("AIX");
        isHpUx = isOsName("HP-UX");
        isOs400 = isOsName("OS/400");
        isIrix = isOsName("Irix");
        isLinux = isOsName("Linux") || isOsName("LINUX");
        isMac = isOsName("Mac");
        isMacOsX = isOsName("Mac OS X");
        isFreeBsd = isOsName("FreeBSD");
        isOpenBsd = isOsName("OpenBSD");
        isNetBsd = isOsName("NetBSD");
        isOs2 = isOsName("OS/2");
        isSolaris = isOsName("Solaris");
        isSunOs = isOsName("SunOS");
        // This must follow the individual OS flags because it reads them. isMac alone does not
        // count; only isMacOsX does.
        isUnix = isAix ||
                 isHpUx ||
                 isIrix ||
                 isLinux ||
                 isMacOsX ||
                 isSolaris ||
                 isSunOs ||
                 isFreeBsd ||
                 isOpenBsd ||
                 isNetBsd ||
                 isOsName("MPE/iX") ||
                 isOsName("Digital Unix");
        // This relies on isLinux set above and on an exact vendor string match.
        isAndroid = isLinux && "The Android Project".equals(javaVendor);

        // The Windows flags are not exclusive. A name "Windows Server 2008" with version "6.0"
        // sets isWindows, isWindows2008 and isWindowsVista, because all of them are prefix tests.
        isWindows = isOsName("Windows");
        isWindows2000 = isOsNameAndVersion("Windows", "5.0");
        isWindows2003 = isOsNameAndVersion("Windows", "5.2");
        isWindows2008 = isOsNameAndVersion("Windows Server 2008", "6.0");
        isWindows2008R2 = isOsNameAndVersion("Windows Server 2008 R2", "6.1");
        isWindows2012 = isOsNameAndVersion("Windows Server 2012", "6.2");
        // The prefix "Windows 9" covers both 95 and 98 names; only the version prefix, "4.0" or
        // "4.1", tells them apart.
        isWindows95 = isOsNameAndVersion("Windows 9", "4.0");
        isWindows98 = isOsNameAndVersion("Windows 9", "4.1");
        isWindowsCe = isOsName("Windows CE");
        // Me is recognised by version "4.9" under any name starting with "Windows".
        isWindowsMe = isOsNameAndVersion("Windows", "4.9");
        isWindowsNt = isOsName("Windows NT");
        isWindowsXp = isOsNameAndVersion("Windows", "5.1");
        isWindowsVista = isOsNameAndVersion("Windows", "6.0");
        isWindows7 = isOsNameAndVersion("Windows", "6.1");
        isWindows8 = isOsNameAndVersion("Windows", "6.2");
        isWindows81 = isOsNameAndVersion("Windows", "6.3");
    }

    /**
     * Returns the temporary directory.
     * On Android a "tmp" folder inside the external storage directory is used
     * (or the external storage directory itself if the folder was not created);
     * otherwise, and on any failure, the system property "java.io.tmpdir" is used.
     *
     * @return the temporary directory.
     **/
    public static File getTempDirectory() {
        // The Android path is taken only when isAndroid was set during init.
        if (isAndroid) {
            try {
                File cacheDir = getAndroidExternalStorageDir();
                File cacheDirPlusTmp = new File(cacheDir, "tmp");
                // mkdir returns false both when creation fails and when "tmp" already exists. In
                // either case the storage directory itself is returned.
                if (cacheDirPlusTmp.mkdir()) return cacheDirPlusTmp;
                return cacheDir;
            } catch (Exception ex) {
                // Any failure in the reflective lookup or call, including a missing Android class,
                // falls back to java.io.tmpdir.
                return new File(System.getProperty("java.io.tmpdir"));
            }
        } else {
            // The property is read now rather than taken from the cached javaIoTmpdir, so later
            // changes to it take effect.
            return new File(System.getProperty("java.io.tmpdir"));
        }
    }

    /**
     * Gets the external storage directory of Android via reflection.
     *
     * @return the external storage directory of Android
     * @throws Exception if the reflective call fails
     */
    private static File getAndroidExternalStorageDir() throws Exception {
        String className = "android.os.Environment";
        // The class is loaded by name, so this code compiles and loads without the Android library
        // present.
        Class myClass = Class.forName(className);
        String methodName = "getExternalStorageDirectory";
        Method method = myClass.getMethod(methodName);
        // getExternalStorageDirectory is static, hence the null receiver.
        File cacheDir = (File) method.invoke(null);
        return cacheDir;
    }

    /**
     * Determines if the Java version matches.
     *
     * @param versionPrefix the prefix for the java which needs
     *                      to match
     * @return true if matches, or false if not, or can't determine
     */
    private static boolean isJavaSpecificationVersion(final String versionPrefix) {
        return hasVersionPrefix(javaSpecificationVersion, versionPrefix);
    }

    /**
     * Determines if the operating system name and version match.
     *
     * @param osName    the name of the operating system
     * @param osVersion the version of the operating system
     * @return true if matches, or false if not, or can't determine
     */
    private static boolean isOsNameAndVersion(final String osName, final String osVersion) {
        // The parameters shadow the fields, so the fields are qualified with the class name.
        return isOsNameAndVersionMatch(ImagingOptions.osName, ImagingOptions.osVersion, osName, osVersion);
    }

    /**
     * Determines if the operating system matches.
     *
     * @param osNamePrefix the prefix for the os name
     * @return true if matches, or false if not
     */
    private static boolean isOsName(final String osNamePrefix) {
        return isOsNamePrefix(osName, osNamePrefix);
    }

    /**
     * Reads a system property; returns null if access is denied.
     *
     * @param property the property name
     * @return the property value, or null
     */
    private static String readSystemProperty(String property) {
        try {
            return System.getProperty(property);
        } catch (SecurityException ex) {
            // The error is reported and null is returned, so a denied property yields null rather
            // than an exception during class initialisation.
            System.err.println("Caught a SecurityException reading the system property '" + property +
                    "'; the SystemUtils property value will default to null.");
            return null;
        }
    }

    /**
     * <p>Is the Java version at the prefix version.</p>
     *
     * @param version the prefix of the Java version i.e. "1.3"
     * @return true if a prefix of the Java version
     */
    private static boolean hasVersionPrefix(final String javaVersion, final String version) {
        // A missing version gives false, never an exception.
        if (javaVersion == null) return false;
        return (javaVersion.startsWith(version));
    }

    /**
     * <p>Is the operating system at the prefix version.</p>
     *
     * @param osVersion the prefix of the operating system version i.e. "5.1"
     * @return true if a prefix of the operating system version
     */
    private static boolean isOsNameAndVersionMatch(final String osName, final String osVersion, final String prefixOsName, final String prefixOsVersion) {
        // Both values must be present; a null name or version yields false.
        if (osName == null || osVersion == null) return false;
        return (osName.startsWith(prefixOsName) && osVersion.startsWith(prefixOsVersion));
    }

    /**
     * Decides if the operating system matches.
     *
     * @return true if matches, or false if not
     */
    private static boolean isOsNamePrefix(final String osName, final String osNamePrefix) {
        if (osName == null) return false;
        return (osName.startsWith(osNamePrefix));
    }
}

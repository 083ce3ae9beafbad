package com.belvovio.metadata.internal.platform.internal.system;

import java.io.File;

/**
 * <p>Static class holding system property values and flags describing the
 * Java Runtime Environment and operating system.</p>
 *
 * <p>
 * This class only determines certain defined constants. No methods for
 * comparison of String objects are provided.
 * </p>
 */
public final class FeatureFlags {


    // General properties:
    // -----------------------------------------------------------------------

    /**
     * The value of the {@code file.encoding} system property.
     */
    public static String fileEncoding;

    /**
     * The value of the {@code file.separator} system property.
     */
    public static String fileSeparator;

    /**
     * The value of the {@code java.home} system property key: the Java
     * installation directory.
     */
    public static String javaHome;

    /**
     * The value of the {@code java.io.tmpdir} system property key: the default
     * temp file path.
     */
    public static String javaIoTmpdir;

    /**
     * The value of the {@code java.library.path} system property.
     */
    public static String javaLibraryPath;

    /**
     * The value of the {@code java.runtime.name} system property.
     */
    public static String javaRuntimeName;

    /**
     * The value of the {@code java.runtime.version} system property.
     */
    public static String javaRuntimeVersion;

    /**
     * The value of the {@code java.specification.name} system property.
     */
    public static String javaSpecificationName;

    /**
     * The value of the {@code java.specification.vendor} system property.
     */
    public static String javaSpecificationVendor;

    /**
     * The value of the {@code java.specification.version} system property.
     */
    public static String javaSpecificationVersion;

    /**
     * The value of the {@code java.util.prefs.PreferencesFactory} system property.
     */
    public static String javaPreferencesFactory;

    /**
     * The value of the {@code java.vendor} system property.
     */
    public static String javaVendor;

    /**
     * The value of the {@code java.vendor.url} system property.
     */
    public static String javaVendorUrl;

    /**
     * The value of the {@code java.version} system property.
     */
    public static String javaVersion;

    /**
     * The value of the {@code java.vm.info} system property.
     */
    public static String javaVmInfo;

    /**
     * The value of the {@code java.vm.name} system property.
     */
    public static String javaVmName;

    /**
     * The value of the {@code java.vm.specification.name} system property.
     */
    public static String javaVmSpecificationName;

    /**
     * The value of the {@code java.vm.specification.vendor} system property.
     */
    public static String javaVmSpecificationVendor;

    /**
     * The value of the {@code java.vm.specification.version} system property.
     */
    public static String javaVmSpecificationVersion;

    /**
     * The value of the {@code java.vm.vendor} system property.
     */
    public static String javaVmVendor;

    /**
     * The value of the {@code java.vm.version} system property.
     */
    public static String javaVmVersion;

    /**
     * The value of the {@code line.separator} system property.
     */
    public static String lineSeparator;

    /**
     * The value of the {@code os.arch} system property.
     */
    public static String osArch;

    /**
     * The value of the {@code os.name} system property.
     */
    public static String osName;

    /**
     * The value of the {@code os.version} system property.
     */
    public static String osVersion;
    /**
     * Read from sun.os.patch.level; null whenever that property is unset.
     */
    public static String osPatchLevel;

    /**
     * The value of the {@code path.separator} system property.
     */
    public static String pathSeparator;

    /**
     * The value of the {@code user.country} or {@code user.region}
     * system property.
     */
    public static String userCountry;

    /**
     * The value of the {@code user.dir} system property.
     */
    public static String userDir;

    /**
     * The value of the {@code user.home} system property.
     */
    public static String userHome;

    /**
     * The value of the {@code user.language} system property.
     */
    public static String userLanguage;

    /**
     * The value of the {@code user.name} system property.
     */
    public static String userName;

    /**
     * The value of the {@code user.timezone} system property.
     */
    public static String userTimezone;

    // Java version checks:
    // -----------------------------------------------------------------------
    // Flags telling which Java specification version is being used at runtime.
    // -----------------------------------------------------------------------

    public static boolean isJavaSpec1_1;
    public static boolean isJavaSpec1_2;
    public static boolean isJavaSpec1_3;
    public static boolean isJavaSpec1_4;
    public static boolean isJavaSpec1_5;
    public static boolean isJavaSpec1_6;
    public static boolean isJavaSpec1_7;
    public static boolean isJavaSpec1_8;

    public static boolean isAix;

    public static boolean isHpUx;

    public static boolean isOs400;

    public static boolean isIrix;

    public static boolean isLinux;

    public static boolean isMac;

    public static boolean isMacOsX;

    public static boolean isFreeBsd;
    public static boolean isOpenBsd;
    public static boolean isNetBsd;

    public static boolean isOs2;

    public static boolean isSolaris;

    public static boolean isSunOs;
    public static boolean isUnix;

    public static boolean isOs400OrOs2;

    public static boolean isAndroid;

    public static boolean isWindows;

    public static boolean isWindows2000;

    public static boolean isWindows2003;

    public static boolean isWindowsServer2008;

    public static boolean isWindowsServer2008R2;

    public static boolean isWindowsServer2012;

    public static boolean isWindowsServer2016;

    public static boolean isWindows95;

    public static boolean isWindows98;

    public static boolean isWindowsCe;

    public static boolean isWindowsMe;

    public static boolean isWindowsNt;

    public static boolean isWindowsXp;

    public static boolean isWindowsVista;

    public static boolean isWindows7;

    public static boolean isWindows8;

    public static boolean isWindows81;

    /**
     * <p>Gets the system property indicated by the specified key.</p>
     *
     * <p>This method will not throw a SecurityException; the problem is
     * reported on the error stream instead.</p>
     *
     * @param property  the system property key
     * @return the system property value,
     *  or {@code null} if a security problem occurs
     */
    private static String getSystemProperty ( final String property )
    {
        // Only SecurityException is caught. The message goes through StandardOutput.stderr, which
        // loads that class on first use.
        try
        {
            return System.getProperty( property );
        }
        catch ( final SecurityException ex ) // we are not allowed to look at this property
        {
            StandardOutput.stderr.println("Caught a SecurityException reading the system property '" + property +
                            "'; the SystemUtils property value will default to null.");
        }
        // Reached only after a SecurityException. An unset key also yields null, from
        // System.getProperty itself.
        return null;
    }

    static {
        // Runs once when the class loads, so every field is filled before any outside code can
        // read it.
        initSystemProperties();
    }

    /**
     * Public and the fields are not final, so calling this again after System.setProperty re-reads
     * every value. Properties are read first because every flag below is derived from them.
     */
    public static void initSystemProperties() {
        fileEncoding = getSystemProperty("file.encoding");
        fileSeparator = getSystemProperty("file.separator");
        javaHome = getSystemProperty("java.home");
        javaIoTmpdir = getSystemProperty("java.io.tmpdir");
        javaLibraryPath = getSystemProperty("java.library.path");
        javaRuntimeName = getSystemProperty("java.runtime.name");
        javaRuntimeVersion = getSystemProperty("java.runtime.version");
        javaSpecificationName = getSystemProperty("java.specification.name");
        javaSpecificationVendor = getSystemProperty("java.specification.vendor");
        javaSpecificationVersion = getSystemProperty("java.specification.version");
        javaPreferencesFactory = getSystemProperty("java.util.prefs.PreferencesFactory");
        javaVendor = getSystemProperty("java.vendor");
        javaVendorUrl = getSystemProperty("java.vendor.url");
        javaVersion = getSystemProperty("java.version");
        javaVmInfo = getSystemProperty("java.vm.info");
        javaVmName = getSystemProperty("java.vm.name");
        javaVmSpecificationName = getSystemProperty("java.vm.specification.name");
        javaVmSpecificationVendor = getSystemProperty("java.vm.specification.vendor");
        javaVmSpecificationVersion = getSystemProperty("java.vm.specification.version");
        javaVmVendor = getSystemProperty("java.vm.vendor");
        javaVmVersion = getSystemProperty("java.vm.version");
        lineSeparator = getSystemProperty("line.separator");
        osArch = getSystemProperty("os.arch");
        osName = getSystemProperty("os.name");
        osVersion = getSystemProperty("os.version");
        osPatchLevel = getSystemProperty("sun.os.patch.level");
        pathSeparator = getSystemProperty("path.separator");
        // Falls back to user.region only when user.country is null. user.country is read twice
        // when it is present.
        userCountry = getSystemProperty("user.country") == null?getSystemProperty("user.region"):getSystemProperty("user.country");
        userDir = getSystemProperty("user.dir");
        userHome = getSystemProperty("user.home");
        userLanguage = getSystemProperty("user.language");
        userName = getSystemProperty("user.name");
        userTimezone = getSystemProperty("user.timezone");
        // Prefix match on java.specification.version. "1.8" sets only isJavaSpec1_8, while "11" or
        // "17" leave every flag false. A null version gives false everywhere.
        isJavaSpec1_1 = isJavaSpecificationVersion("1.1");
        isJavaSpec1_2 = isJavaSpecificationVersion("1.2");
        isJavaSpec1_3 = isJavaSpecificationVersion("1.3");
        isJavaSpec1_4 = isJavaSpecificationVersion("1.4");
        isJavaSpec1_5 = isJavaSpecificationVersion("1.5");
        isJavaSpec1_6 = isJavaSpecificationVersion("1.6");
        isJavaSpec1_7 = isJavaSpecificationVersion("1.7");
        isJavaSpec1_8 = isJavaSpecificationVersion("1.8");
        isAix = isOsName("AIX");
        isHpUx = isOsName("HP-UX");
        isOs400 = isOsName("OS/400");
        isIrix = isOsName("Irix");
        // Both spellings are checked because startsWith is case-sensitive.
        isLinux = isOsName("Linux") || isOsName("LINUX");
        // Prefix match, so this is also true wherever isMacOsX is.
        isMac = isOsName("Mac");
        isMacOsX = isOsName("Mac OS X");
        isFreeBsd = isOsName("FreeBSD");
        isOpenBsd = isOsName("OpenBSD");
        isNetBsd = isOsName("NetBSD");
        isOs2 = isOsName("OS/2");
        isSolaris = isOsName("Solaris");
        isSunOs = isOsName("SunOS");
        // Must follow the individual OS flags it combines. Windows and OS/400 names never set it.
        isUnix = isAix || isHpUx || isIrix || isLinux || isMacOsX || isSolaris || isSunOs || isFreeBsd || isOpenBsd || isNetBsd || isOsName("MPE/iX") || isOsName("Digital Unix");
        isOs400OrOs2 = isOs400 || isOs2;
        // Must follow isLinux and javaVendor.
        isAndroid = isLinux && "The Android Project".equals(javaVendor);
        isWindows = isOsName("Windows");
        // Name alone cannot separate Windows releases, so the os.version prefix is checked too.
        // These flags can overlap: isWindowsVista is also true on Windows Server 2008 (both 6.0),
        // isWindows7 on 2008 R2 (6.1), and isWindows8 on 2012 (6.2), since their names all start
        // with "Windows".
        isWindows2000 = isOsNameAndVersion("Windows", "5.0");
        isWindows2003 = isOsNameAndVersion("Windows", "5.2");
        isWindowsServer2008 = isOsNameAndVersion("Windows Server 2008", "6.0");
        isWindowsServer2008R2 = isOsNameAndVersion("Windows Server 2008 R2", "6.1");
        isWindowsServer2012 = isOsNameAndVersion("Windows Server 2012", "6.2");
        // Windows 10 also reports 10.0, but its name does not start with "Windows Server 2016".
        isWindowsServer2016 = isOsNameAndVersion("Windows Server 2016", "10.0");
        // "Windows 9" covers both 95 and 98; only the version, 4.0 or 4.1, tells them apart.
        isWindows95 = isOsNameAndVersion("Windows 9", "4.0");
        isWindows98 = isOsNameAndVersion("Windows 9", "4.1");
        isWindowsCe = isOsName("Windows CE");
        isWindowsMe = isOsNameAndVersion("Windows", "4.9");
        isWindowsNt = isOsName("Windows NT");
        isWindowsXp = isOsNameAndVersion("Windows", "5.1");
        isWindowsVista = isOsNameAndVersion("Windows", "6.0");
        isWindows7 = isOsNameAndVersion("Windows", "6.1");
        isWindows8 = isOsNameAndVersion("Windows", "6.2");
        isWindows81 = isOsNameAndVersion("Windows", "6.3");
    }

    /**
     * Gets a temp directory
     *
     * @return root of temp directory based on platform
     */
    public static File getTempDirectory() {
        // Android is detected only through the isAndroid flag computed at class load.
        if (isAndroid){
            try {
                // Throws when android.os.Environment is absent; the catch below then falls back to
                // java.io.tmpdir.
                File baseDir = getAndroidExternalStorageDir();
                File tmpDir = new File(baseDir, "tmp");

                // return the temp dir if it could be created now
                if (tmpDir.mkdir())
                    return tmpDir;

                // otherwise return
                // the root external storage directory
                return baseDir;
            } catch (Exception e) {
                // can't do anything except return the default java.io.tmpdir
                return new File(System.getProperty("java.io.tmpdir"));
            }
        }

        // Reads the property directly rather than the cached javaIoTmpdir, so a later
        // System.setProperty is honoured.
        return new File(System.getProperty("java.io.tmpdir"));
    }

    // Android external storage directory, looked up by reflection
    private static File getAndroidExternalStorageDir()
            throws Exception
    {
        final String className = "android.os.Environment";
        final String methodName = "getExternalStorageDirectory";

        Class<?> c = Class.forName("android.os.Environment");

        java.lang.reflect.Method m = c.getMethod(methodName);

        // getExternalStorageDirectory is static, so the receiver is null.
        return (File)(m.invoke(null));
    }


    /**
     * Is the Java specification version prefixed by the
     * supplied value? (eg, it is '1.2')
     *
     * @param specificationVersion  the required version prefix, for example "1.2"
     * @return {@code true} if the actual specification version starts
     *  with the required version
     */
    private static boolean isJavaSpecificationVersion(final String specificationVersion) {
        // Returns false while javaSpecificationVersion is null, so this must run after that field
        // is read.
        return isSpecVersionPrefix(javaSpecificationVersion, specificationVersion);
    }

    /**
     * Is the operating system a name and version match.
     *
     * This method is needed since method {@link #isOsNamePrefix} alone can not distinguish between WindowsXp and Windows2003 Server (both start with "Window")
     *
     * @param name the os name prefix
     * @param version the os version prefix
     * @return true if os name and version is a match
     */
    private static boolean isOsNameAndVersion(final String name, final String version)
    {
        return isOsNameAndVersionPrefix(osName, osVersion, name, version);
    }

    /**
     * Is os name beginning with some string?
     * @param namePrefix the os name prefix
     * @return a prefix match
     */
    private static boolean isOsName(final String namePrefix)
    {
        return isOsNamePrefix(osName, namePrefix);
    }


    /**
     * <p> Is the Java release one that is prefaced by requiredVersion string?</p>
     * <p> Examples:</p>
     * {@code isSpecVersionPrefix(javaSpecificationVersion,"1.6")} has the same meaning as {@code isJavaSpec1_6}
     * @param specVersion
     * @param requiredVersion
     * @return true if specVersion is version prefixed by required version
     */
    private static boolean isSpecVersionPrefix(final String specVersion, final String requiredVersion) {
        return specVersion != null && specVersion.startsWith(requiredVersion);
    }

    /**
     * <p> Is the Operating System one that is prefaced by osPrefix string?</p>
     * <p> Examples:</p>
     * {@code isOsNamePrefix(osName, "Linux")} is part of {@code isLinux}
     * @param osName
     * @param osPrefix
     * @return true if os is prefixed by required osPrefix
     */
    private static boolean isOsNamePrefix(final String osName, final String osPrefix) {
        return osName != null && osName.startsWith(osPrefix);
    }

    /**
     * <p>Does os name and os version match supplied initial parts?
     * Example:
     * <code>
     * isOsNameAndVersionPrefix( osName, osVersion, "Windows", "6.2")
     * </code>
     * note that this is a different method than {@link #isOsNamePrefix}
     * which can not distinguish between Windows XP and Windows 2003 Server
     * (both start with "Window")
     * @param name
     * @param version
     * @param namePrefix
     * @param versionPrefix
     */
    private static boolean isOsNameAndVersionPrefix ( final String name,
                                                 final String version,
                                         final String namePrefix,
                                          final String versionPrefix)
    {
        // A null name or version gives false instead of throwing.
        return (name!=null && version!=null)
                &&
                (name.startsWith(namePrefix) && version.startsWith(versionPrefix));
    }

}

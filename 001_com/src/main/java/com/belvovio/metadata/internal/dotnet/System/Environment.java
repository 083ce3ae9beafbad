/*
 * Supplies process and platform facts: the command line, host name, OS identity and version,
 * special folder paths and environment variables. Environment variables are read once by running
 * the shell's set or env command, then cached in a table with lowercase keys. Later reads, %name%
 * expansion and the setters all share that cache, while a second table holds values written
 * through the target-based setter. Special folder paths come from reg queries on Windows and from
 * home-relative and XDG rules elsewhere. OS detection checks PlatformConstants flags in a fixed
 * order and falls back to a tolerant version parser.
 */
package com.belvovio.metadata.internal.dotnet.System;

import com.belvovio.metadata.internal.c.a.pd.internal.collections.DictionaryView;
import com.belvovio.metadata.internal.c.a.pd.internal.collections.SchemeTable;
import com.belvovio.metadata.internal.c.a.pd.internal.globalization.CultureInfo;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.Collections.Generic.GenericList;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.IO.DirectoryInfo;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.IO.FileHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.IO.FileNotFoundException;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.IO.ImageIOException;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.IO.PathHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.IO.StreamReader;
import com.belvovio.metadata.internal.c.a.pd.internal.platform.PlatformConstants;
import com.belvovio.metadata.internal.c.a.pd.internal.text6.TextBuilder;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.Iterator;

public class Environment {

    /**
     * Only stored by setPlatformCode and returned by getPlatformCode; nothing else in this class
     * reads it.
     */
    private static int platformCode;
    /**
     * Filled on the first call to loadEnvironmentVariables and reused afterwards, so the shell
     * command runs at most once per class load when it succeeds.
     */
    private static SchemeTable environmentCache = null;
    /**
     * Separate from the process cache: written by setEnvironmentVariableForTarget for every valid
     * target, and handed out as-is for target 1.
     */
    private static SchemeTable userEnvironment = new SchemeTable();
    /**
     * Copied from PlatformConstants at class initialisation; being public and non-final, a
     * reassignment changes what getNewLine and getStackTraceText emit.
     */
    public static String newLine = PlatformConstants.newLine;
    public static boolean isWindows = PlatformConstants.isWindows;

    public static int getProcessorCount() {
        return Runtime.getRuntime().availableProcessors();
    }

    public static String[] getCommandLineArgs() {
        // The launcher property holds the main class or jar followed by the arguments; when the
        // JVM does not set it, an empty array is returned instead of failing.
        if (System.getProperty("sun.java.command") == null) {
            return new String[0];
        } else {
            return StringHelper.split(System.getProperty("sun.java.command"));
        }
    }

    /**
     * Rebuilds one command-line string from getCommandLineArgs, quoting each argument that
     * contains whitespace. For example, ["a b", "c"] gives "\"a b\" c", while an argument with a
     * quote but no whitespace is left unwrapped and unescaped.
     */
    public static String getCommandLine() {
        TextBuilder cmdLine = new TextBuilder();
        String[] args = getCommandLineArgs();
        for (String arg : args) {
            String quot = "";
            boolean hasQuot = false;
            String val = arg;
            for (int j = 0; j < val.length(); j++) {
                // quot is set by the first whitespace character; later whitespace falls through to
                // the quote test, which it fails, so the flag is unaffected.
                if (quot.length() == 0 && CharHelper.isWhiteSpace(val.charAt(j))) {
                    quot = "\"";
                } else if (val.charAt(j) == '\"') {
                    hasQuot = true;
                }
            }

            // Embedded quotes are escaped only when the argument will be wrapped. For example, say
            // "hi" becomes "say \"hi\"".
            if (hasQuot && quot.length() != 0) {
                val = StringHelper.replace(val, "\"", "\\\"");
            }

            // {0} is the wrapping quote (possibly empty) placed on both sides; each argument gets
            // a trailing space that is trimmed after the loop.
            cmdLine.appendFormat("{0}{1}{0} ", new Object[]{quot, val});
        }

        // Drops the final separator space; with no arguments the builder stays empty and "" is
        // returned.
        if (cmdLine.getLength() > 0) {
            cmdLine.setLength(cmdLine.getLength() - 1);
        }

        return cmdLine.toString();
    }


    public static String getDirectory() {
        return DirectoryInfo.getCurrentDirectory();
    }

    public static void throwNotSupported(String message) {
        throw new NotSupportedException();
    }

    public static int getPlatformCode() {
        return platformCode;
    }

    public static void setPlatformCode(int value) {
        platformCode = value;
    }

    public static boolean throwNotImplemented() {
        throw new NotSupportedException();
    }

    public static String getHostName() {
        try {
            return InetAddress.getLocalHost().getHostName();
        } catch (UnknownHostException e) {
            // The missing-host checked exception is rethrown unchecked, keeping the original as
            // the cause.
            throw new InvalidDataException(e.getMessage(), e);
        }
    }

    public static String getNewLine() {
        return newLine;
    }

    /**
     * Flags are tested in order and the first true one decides the result, so an earlier flag
     * shadows any later one that is also set. Most Windows branches return a fixed major/minor
     * pair with a platform code as the first argument. Unlisted Windows releases and other OS
     * families parse osVersion instead.
     */
    public static PlatformInfo getPlatformInfo() {
        String osName = PlatformConstants.osName;
        String osVersion = PlatformConstants.osVersion;
        String osArch = PlatformConstants.osArch;
        if (PlatformConstants.isWindows) {
            if (PlatformConstants.isWin95) {
                return createPlatformInfo(1, 4, 0, osArch);
            } else if (PlatformConstants.isWin98) {
                return createPlatformInfo(1, 4, 10, osArch);
            } else if (PlatformConstants.isWinMe) {
                return createPlatformInfo(1, 4, 90, osArch);
            } else if (PlatformConstants.isWinNt33) {
                return createPlatformInfo(3, 3, 0, osArch);
            } else if (PlatformConstants.isWinNt) {
                // Within the NT branch, the version string "4.0" yields 4.0; any other string
                // yields 3.51.
                if (osVersion.equals("4.0")) {
                    return createPlatformInfo(2, 4, 0, osArch);
                } else {
                    return createPlatformInfo(2, 3, 51, osArch);
                }
            } else if (PlatformConstants.isWinXp) {
                return createPlatformInfo(2, 5, 1, osArch);
            } else if (PlatformConstants.isWinVista) {
                return createPlatformInfo(2, 6, 0, osArch);
            } else if (PlatformConstants.isWin7) {
                return createPlatformInfo(2, 6, 1, osArch);
            } else if (PlatformConstants.isWin8) {
                return createPlatformInfo(2, 6, 2, osArch);
            } else if (PlatformConstants.isWin81) {
                return createPlatformInfo(2, 6, 3, osArch);
            } else if (PlatformConstants.isWin2000) {
                return createPlatformInfo(2, 5, 0, osArch);
            } else if (PlatformConstants.isWin2003) {
                return createPlatformInfo(2, 5, 2, osArch);
            } else if (PlatformConstants.isWinServer2008) {
                return createPlatformInfo(2, 6, 0, osArch);
            } else if (PlatformConstants.isWinServer2008R2) {
                return createPlatformInfo(2, 6, 1, osArch);
            } else if (PlatformConstants.isWinServer2012) {
                return createPlatformInfo(2, 6, 2, osArch);
            } else {
                return createPlatformInfo(2, parseVersionString(osVersion), osArch);
            }
        } else if (PlatformConstants.isMacOs) {
            return createPlatformInfo(6, parseVersionString(osVersion), osArch);
        } else if (PlatformConstants.isFreeBsd) {
            return createPlatformInfo(4, parseVersionString(osVersion), osArch);
        } else if (PlatformConstants.isLinux) {
            return createPlatformInfo(7, parseVersionString(osVersion), osArch);
        } else if (PlatformConstants.isSolaris) {
            return createPlatformInfo(8, parseVersionString(osVersion), osArch);
        } else if (PlatformConstants.isAix) {
            // A one-element array lets parseVersion report whether the V/R/M marker form matched;
            // that flag is then stored on the result.
            boolean[] isString = new boolean[1];
            PlatformInfo info = new PlatformInfo(9, parseVersion(osVersion, isString), osArch);
            info.setVersionFromString(isString[0]);
            return info;
        } else if (PlatformConstants.isOpenBsd) {
            return createPlatformInfo(10, parseVersionString(osVersion), osArch);
        } else {
            // No branch matched; the message lists the name, version and architecture that were
            // seen.
            throw new InvalidOperationException(StringHelper.format("Unrecognized OS: {0}, {1}, {2}", new Object[]{osName, osVersion, osArch}));
        }
    }

    /**
     * Reads versions written with V, R and M markers (major after V, minor after R);
     * anything else with a dot is parsed as a plain dotted version.
     */
    public static Version parseVersion(String versionString, boolean[] isString) {
        // isString is cleared first, so it stays false on the dotted path, the 0.0 path and any
        // exception. It is set to true only after a marker parse completes.
        try {
            isString[0] = false;
            // Uppercasing lets lowercase markers match. For example, "v7r1m0" gives vPos 0, rPos 2
            // and mPos 4, so major = "7" and minor = "1", producing 7.1.
            versionString = versionString.toUpperCase();
            int vPos = versionString.indexOf('V');
            int rPos = versionString.indexOf('R');
            int mPos = -1;
            // Both V and R are required for the marker form. For example, "7.1" has neither, so it
            // goes to the dotted parser, and a string with no dot and no markers yields 0.0.
            if (vPos == -1 || rPos == -1) {
                if (versionString.contains(".")) {
                    // just version string
                    return parseVersionString(versionString);
                }
                return new Version(0, 0);
            }

            // Without an M the minor part runs to the end of the string. For example, "V7R2"
            // yields minor "2".
            if (versionString.indexOf('M') == -1) {
                mPos = versionString.length();
            } else {
                mPos = versionString.indexOf('M');
            }

            int major = parseVersionPart(versionString, vPos, rPos);
            int minor = parseVersionPart(versionString, rPos, mPos);

            Version result = new Version(major, minor);
            isString[0] = true;
            return result;
        } catch (Exception ex) {
            return new Version(0, 0);
        }
    }

    /**
     * Parses the text strictly between startPos and endPos. If the whole text is not an integer,
     * it retries on the text before the first dot, or on the first character when there is no dot.
     * For example, "7.2" gives 7, "7A" gives 7, and an empty or unparsable segment gives 0.
     */
    private static int parseVersionPart(String versionString, int startPos, int endPos) {
        int m = -1;
        // substring runs before the length check, so startPos + 1 > endPos throws here, and the
        // caller's catch turns that into 0.0.
        String strMajor = versionString.substring(startPos + 1, endPos);
        if (startPos + 1 < endPos) {
            m = tryParseInt(strMajor);
            if (m == -1) {
                m = tryParseInt(strMajor.substring(0, Math.max(1, strMajor.indexOf('.'))));
            }
        }

        return m == -1 ? 0 : m;
    }

    /**
     * -1 is the failure sentinel, so a literal "-1" input is indistinguishable from unparsable
     * text; the caller maps both to 0.
     */
    private static int tryParseInt(String version) {
        try {
            return Integer.parseInt(version);
        } catch (Exception ignored) {
            return -1;
        }
    }

    /**
     * Splits on '.' or '-' into at most four numeric parts. For example, "10.15.7" gives 10.15.7
     * and "5.4.0-42-generic" gives parts 5, 4, 0, 42 and generic, capped to 5.4.0.42.
     */
    private static Version parseVersionString(String versionString) {
        // The appended dot flushes the last part through the same separator branch used for every
        // other part.
        versionString = versionString.trim() + '.';
        GenericList<String> parts = new GenericList<String>();
        String current = StringHelper.Empty;

        for (char c : versionString.toCharArray()) {
            // A space ends the scan; the part being collected at that moment is not added to the
            // list.
            if (c == ' ') {
                break;
            }

            if ((c == '.' || c == '-') && !StringHelper.isNullOrEmpty(current)) {
                parts.add(current);
                current = StringHelper.Empty;
            } else {
                // Before the first part is stored, non-digits are skipped. For example, "v2.1"
                // starts at '2'. After that, any character is kept within a part.
                if (parts.size() != 0 || Character.isDigit(c)) {
                    current += c;
                }
            }
        }

        int[] rs = {0, 0, 0, 0};
        int cnt = parts.size();
        if (cnt > 4) {
            cnt = 4;
        }

        for (int i = 0; i < cnt; i++) {
            rs[i] = parseVersionNumber(parts.get(i));
        }

        switch (cnt) {
            case 0:
                return new Version(0, 0);
            // A single part produces major.0, because rs[1] is still its initial 0.
            case 1:
            case 2:
                return new Version(rs[0], rs[1]);
            case 3:
                return new Version(rs[0], rs[1], rs[2]);
            case 4:
                return new Version(rs[0], rs[1], rs[2], rs[3]);
        }

        return new Version(0, 0);
    }

    /**
     * The one-element array receives IntFormatter.tryParse's output; it starts at 0, which is
     * returned if tryParse leaves it unchanged.
     */
    private static int parseVersionNumber(String value) {
        int[] num = {0};
        IntFormatter.tryParse(value, num);
        return num[0];
    }

    private static PlatformInfo createPlatformInfo(int platform, Version version, String osArch) {
        return new PlatformInfo(platform, version, osArch);
    }

    private static PlatformInfo createPlatformInfo(int platform, int major, int minor, String osArch) {
        return createPlatformInfo(platform, new Version(major, minor), osArch);
    }

    /**
     * The exception is created only to capture the current call stack, and it is never thrown. The
     * first frame listed is this method itself, and each frame, including the last, is followed by
     * getNewLine().
     */
    public static String getStackTraceText() {
        StringBuilder builder = new StringBuilder();
        Throwable t = new InvalidDataException();
        StackTraceElement[] elements = t.getStackTrace();
        for (StackTraceElement element : elements) {
            builder.append(element.toString());
            builder.append(getNewLine());
        }

        return builder.toString();
    }

    /**
     * Resolves through getSpecialFolderPath, so on non-Windows systems the System folder yields
     * "".
     */
    public static String getSystemDirectory() {
        return getSpecialFolderPath(SpecialFolder.System);
    }

    public static int getNoneValue() {
        return 0;
    }

    public static String getMachineName() {
        return getHostName();
    }

    public static boolean isMono() {
        return false;
    }

    public static String getFrameworkName() {
        return PlatformConstants.frameworkName;
    }

    public static Version throwNotSupportedVersion() {
        throw new NotSupportedException();
    }

    public static long getZeroTicks() {
        return 0;
    }

    /**
     * Replaces %name% tokens using the cached variables, whose keys are lowercase. For example,
     * with home = /u, "%home%/x" becomes "/u/x". num2 is a position in the original input and is
     * never updated inside the loop, so it only gates whether a name gets replaced at all. num is
     * searched again from the start after every replacement.
     */
    public static String expandEnvironmentVariables(String variable) {
        String value = variable;

        Iterator iterator = loadEnvironmentVariables().getKeys().iterator();
        while (iterator.hasNext()) {
            Object key = iterator.next();
            String toFind = "%" + key + "%";
            int num = StringHelper.indexOf(value, toFind, (short) 3);
            int num2 = StringHelper.indexOf(variable, toFind, (short) 3);
            while (num != -1 && num2 != -1) {
                value = StringHelper.remove(value, num, toFind.length());
                // loadEnvironmentVariables returns the already-filled cache here, so this lookup
                // does not run the shell command again.
                value = StringHelper.insert(value, num, ((String) loadEnvironmentVariables().getItem(key)));
                num = StringHelper.indexOf(value, toFind, (short) 3);
            }
        }

        return value;
    }

    /**
     * Fills the cache by running "command.com /c set" for os.name values containing "windows 9",
     * "cmd.exe /c set" for those containing "nt" or "windows", and "env" otherwise. Each output
     * line is then parsed as name=value.
     */
    private static SchemeTable loadEnvironmentVariables() {
        if (environmentCache == null) {

            Process process = null;
            Runtime r = Runtime.getRuntime();
            String OS = System.getProperty("os.name").toLowerCase();
            // The field is assigned before the command runs, so if reading fails, later calls see
            // a non-null table holding whatever lines were read and do not retry.
            environmentCache = new SchemeTable();

            try {
                if (OS.contains("windows 9")) {
                    process = r.exec("command.com /c set");
                } else if ((OS.contains("nt")) || (OS.contains("windows"))) {
                    process = r.exec("cmd.exe /c set");
                } else {
                    process = r.exec("env");
                }

                BufferedReader br = new BufferedReader(new InputStreamReader(process.getInputStream()));
                String line;

                while ((line = br.readLine()) != null) {
                    if (!line.isEmpty() && line.contains("=")) {

                        // 61 is the char code of '='. Splitting at the first one keeps later '='
                        // characters inside the value, and "X=" stores an empty value.
                        int idx = line.indexOf(61);
                        String k = line.substring(0, idx);
                        String v = (idx + 1) < line.length() ? line.substring(idx + 1) : "";
                        // Keys are lowercased with the invariant culture so lookups in
                        // getEnvironmentVariable, which lowercases the same way, are
                        // case-insensitive.
                        environmentCache.setItem(StringHelper.toLower(k, CultureInfo.getInvariantCulture()), v);
                    }
                }
            } catch (IOException ex) {
                throw new ImageIOException(ex.getMessage(), ex);
            }
        }
        return environmentCache;
    }

    public static DictionaryView getEnvironmentStore() {
        return loadEnvironmentVariables();
    }

    public static String getSpecialFolderPath(int folder) {

        Object home = null;
        String returnFolder;
        // Windows reads paths through reg queries and environment variables; every other OS uses
        // home-relative and XDG rules.
        if (isWindows) {
            returnFolder = getRegistrySpecialFolderPath(folder);
        } else {
            returnFolder = getUnixSpecialFolderPath(folder);
        }

        return returnFolder;

    }

    /**
     * Resolves an XDG user directory from the environment, then from user-dirs.dirs in the
     * config folder, falling back to the given name under the home folder.
     */
    private static String getXdgUserDir(String dataDir, String homeDir, String name, String defaultName) {
        // A non-empty environment variable with the XDG name wins outright; an empty one falls
        // through to the config file.
        String value = getEnvironmentVariable(name);
        if (value != null && !StringHelper.isEqualOrdinal(value, StringHelper.Empty)) {
            return value;
        }

        String configFile = PathHelper.combine(dataDir, "user-dirs.dirs");
        // With no user-dirs.dirs in the config folder, the default name is used under the home
        // folder.
        if (!FileHelper.fileExists(configFile)) {
            return PathHelper.combine(homeDir, defaultName);
        }

        try {
            StreamReader reader = new StreamReader(configFile);
            try {
                String line;
                while ((line = reader.readLine()) != null) {
                    line = StringHelper.trim(line);
                    int posEquals = StringHelper.indexOf(line, '=');
                    // Matches only a line whose text before '=' equals the name exactly and is
                    // longer than 8 characters. The XDG_*_DIR names passed in all meet that
                    // length.
                    if (posEquals > 8 && StringHelper.isEqualOrdinal(StringHelper.substring(line, 0, posEquals), name)) {
                        // Surrounding double quotes are stripped. For example,
                        // XDG_DESKTOP_DIR="$HOME/Desktop" yields $HOME/Desktop, which the next
                        // step makes relative.
                        value = StringHelper.trim(StringHelper.substring(line, posEquals + 1), new char[]{'\"'});
                        boolean relative = false;
                        // "$HOME/" is removed and the rest is joined to homeDir; any other value
                        // not starting with "/" is also taken as relative to homeDir. Absolute
                        // paths are returned unchanged.
                        if (StringHelper.startsWith(value, "$HOME/")) {
                            relative = true;
                            value = StringHelper.substring(value, 6);
                        } else if (!StringHelper.startsWith(value, "/")) {
                            relative = true;
                        }

                        return relative ? PathHelper.combine(homeDir, value) : value;
                    }
                }
            } finally {
                // Disposal sits in finally so the reader is released on both the early return and
                // the end of the file.
                reader.dispose();
            }
        } catch (FileNotFoundException ignored) {

        }

        // Reached when the file exists but has no matching line, or when opening it raised
        // FileNotFoundException.
        return PathHelper.combine(homeDir, defaultName);
    }

    /**
     * Maps a folder code to a path derived from the home directory. Folders with no counterpart,
     * and codes not listed, return "".
     */
    private static String getUnixSpecialFolderPath(int folder) {
        final String HOME_FOLDER = PlatformConstants.homeDirectory;
        final String LOCAL_APPLICATION_DATA_FOLDER = PathHelper.combine(PathHelper.combine(HOME_FOLDER, ".local"), "share");
        final String CONFIG_FOLDER = PathHelper.combine(HOME_FOLDER, ".config");

        String v = "";
        // On Linux and macOS, music and pictures use fixed folder names under home, and program
        // files, favorites and internet cache get macOS-style paths. Other Unix systems look up
        // music and pictures through XDG instead.
        boolean isLinuxOrMac = PlatformConstants.isLinux || PlatformConstants.isMacOs;
        switch (folder) {
            case SpecialFolder.LocalApplicationData:
                v = LOCAL_APPLICATION_DATA_FOLDER;
                break;

            case SpecialFolder.ApplicationData:
                v = CONFIG_FOLDER;
                break;

            case SpecialFolder.DesktopDirectory:
            case SpecialFolder.Desktop:
                // Desktop and DesktopDirectory share one XDG lookup on every non-Windows OS.
                v = getXdgUserDir(CONFIG_FOLDER, HOME_FOLDER, "XDG_DESKTOP_DIR", "Desktop");
                break;

            case SpecialFolder.Personal:
                v = HOME_FOLDER;
                break;

            case SpecialFolder.MyMusic:
                v = isLinuxOrMac ? PathHelper.combine(HOME_FOLDER, "Music") : getXdgUserDir(CONFIG_FOLDER, HOME_FOLDER, "XDG_MUSIC_DIR", "Music");
                break;

            case SpecialFolder.MyPictures:
                v = isLinuxOrMac ? PathHelper.combine(HOME_FOLDER, "Pictures") : getXdgUserDir(CONFIG_FOLDER, HOME_FOLDER, "XDG_PICTURES_DIR", "Pictures");
                break;

            case SpecialFolder.Templates:
                v = getXdgUserDir(CONFIG_FOLDER, HOME_FOLDER, "XDG_TEMPLATES_DIR", "Templates");
                break;

            case SpecialFolder.MyComputer:
            case SpecialFolder.Programs:
            case SpecialFolder.StartMenu:
            case SpecialFolder.Recent:
            case SpecialFolder.SendTo:
            case SpecialFolder.Startup:
            case SpecialFolder.Cookies:
            case SpecialFolder.History:
            case SpecialFolder.System:
            case SpecialFolder.CommonProgramFiles:
                v = "";
                break;

            case SpecialFolder.ProgramFiles:
                v = isLinuxOrMac ? "/Applications" : "";
                break;

            case SpecialFolder.CommonApplicationData:
                v = "/usr/share";
                break;

            case SpecialFolder.Favorites:
                v = isLinuxOrMac ? PathHelper.combine(PathHelper.combine(HOME_FOLDER, "Library"), "Favorites") : "";
                break;

            case SpecialFolder.InternetCache:
                v = isLinuxOrMac ? PathHelper.combine(PathHelper.combine(HOME_FOLDER, "Library"), "Caches") : "";
                break;
        }

        return v;
    }

    /**
     * Runs the command and waits for it to exit, reads what is available on stdout, and returns
     * the last tab-separated piece of the last field. Fields are split on runs of two or more
     * whitespace characters. For example, "...    AppData    REG_SZ    C:\Data\r\n" yields
     * "C:\Data", since split drops the trailing empty field.
     */
    private static String runCommand(String cmd) {

        try {
            Process p = Runtime.getRuntime().exec(cmd);
            p.waitFor();
            InputStream ins = p.getInputStream();
            // available() is read after waitFor, so the buffer is sized to whatever output is
            // already buffered at that point.
            byte[] b = new byte[ins.available()];
            ins.read(b);
            ins.close();
            String[] f = new String(b).split("\\s\\s+");
            if (f.length == 0)
                return ("");
            String[] g = f[f.length - 1].split("\\t");
            if (g.length == 0)
                return ("");
            return g[g.length - 1];
        } catch (Exception ex) {
            // On any exception the exception's message becomes the result, so callers always
            // receive a string or null rather than a thrown error.
            return ex.getMessage();
        }
    }

    private static String getRegistrySpecialFolderPath(int folder) {
        String v;

        switch (folder) {
            case SpecialFolder.ApplicationData:
                // Each registry case reads one named value from the user's or the machine's Shell
                // Folders key and keeps only the data column, via runCommand's parsing.
                v = runCommand("reg query \"HKCU\\Software\\Microsoft\\Windows\\CurrentVersion\\Explorer\\Shell Folders\" /v AppData");
                break;

            case SpecialFolder.CommonApplicationData:
                v = runCommand("reg query \"HKLM\\Software\\Microsoft\\Windows\\CurrentVersion\\Explorer\\Shell Folders\" /v \"Common AppData\"");
                break;

            case SpecialFolder.LocalApplicationData:
                v = runCommand("reg query \"HKCU\\Software\\Microsoft\\Windows\\CurrentVersion\\Explorer\\Shell Folders\" /v \"Local AppData\"");
                break;

            case SpecialFolder.Personal:
                v = runCommand("reg query \"HKCU\\Software\\Microsoft\\Windows\\CurrentVersion\\Explorer\\Shell Folders\" /v Personal");
                break;

            case SpecialFolder.MyComputer:
                v = "";
                break;

            case SpecialFolder.Programs:
                v = runCommand("reg query \"HKCU\\Software\\Microsoft\\Windows\\CurrentVersion\\Explorer\\Shell Folders\" /v Programs");
                break;

            case SpecialFolder.StartMenu:
                v = runCommand("reg query \"HKCU\\Software\\Microsoft\\Windows\\CurrentVersion\\Explorer\\Shell Folders\" /v \"Start Menu\"");
                break;

            case SpecialFolder.MyMusic:
                v = runCommand("reg query \"HKCU\\Software\\Microsoft\\Windows\\CurrentVersion\\Explorer\\Shell Folders\" /v \"My Music\"");
                break;

            case SpecialFolder.MyPictures:
                v = runCommand("reg query \"HKCU\\Software\\Microsoft\\Windows\\CurrentVersion\\Explorer\\Shell Folders\" /v \"My Pictures\"");
                break;

            case SpecialFolder.Recent:
                v = runCommand("reg query \"HKCU\\Software\\Microsoft\\Windows\\CurrentVersion\\Explorer\\Shell Folders\" /v Recent");
                break;

            case SpecialFolder.SendTo:
                v = runCommand("reg query \"HKCU\\Software\\Microsoft\\Windows\\CurrentVersion\\Explorer\\Shell Folders\" /v SendTo");
                break;

            case SpecialFolder.Startup:
                v = runCommand("reg query \"HKCU\\Software\\Microsoft\\Windows\\CurrentVersion\\Explorer\\Shell Folders\" /v Startup");
                break;

            case SpecialFolder.Favorites:
                v = runCommand("reg query \"HKCU\\Software\\Microsoft\\Windows\\CurrentVersion\\Explorer\\Shell Folders\" /v Favorites");
                break;

            case SpecialFolder.Templates:
                v = runCommand("reg query \"HKCU\\Software\\Microsoft\\Windows\\CurrentVersion\\Explorer\\Shell Folders\" /v Templates");
                break;

            case SpecialFolder.DesktopDirectory:
            case SpecialFolder.Desktop:
                v = runCommand("reg query \"HKCU\\Software\\Microsoft\\Windows\\CurrentVersion\\Explorer\\Shell Folders\" /v Desktop");
                break;

            case SpecialFolder.InternetCache:
                v = runCommand("reg query \"HKCU\\Software\\Microsoft\\Windows\\CurrentVersion\\Explorer\\Shell Folders\" /v Cache");
                break;

            case SpecialFolder.Cookies:
                v = runCommand("reg query \"HKCU\\Software\\Microsoft\\Windows\\CurrentVersion\\Explorer\\Shell Folders\" /v Cookies");
                break;

            case SpecialFolder.History:
                v = runCommand("reg query \"HKCU\\Software\\Microsoft\\Windows\\CurrentVersion\\Explorer\\Shell Folders\" /v History");
                break;

            case SpecialFolder.System:
                // If SystemRoot has a value, System32 is appended to it; if the lookup yields
                // null, null is returned unchanged.
                v = getEnvironmentVariable("SystemRoot");
                if (v != null) {
                    v = PathHelper.combine(v, "System32");
                }
                break;

            case SpecialFolder.ProgramFiles:
                v = getEnvironmentVariable("ProgramFiles");
                break;

            case SpecialFolder.CommonProgramFiles:
                v = getEnvironmentVariable("CommonProgramFiles");
                break;

            default:
                v = "";
                break;
        }
        return v;
    }

    public static String[] getDriveRoots() {
        File[] roots = File.listRoots();
        String[] result = new String[roots.length];
        for (int i = 0; i < roots.length; i++) {
            result[i] = roots[i].toString();
        }
        return result;
    }

    /**
     * Lowercases the name with the invariant culture to match the cache keys, so "Path" and "PATH"
     * find the same entry.
     */
    public static String getEnvironmentVariable(String variable) {
        return ((String) loadEnvironmentVariables().getItem
                (StringHelper.toLower(variable, CultureInfo.getInvariantCulture())));
    }

    /**
     * Targets 0 and 2 read the shared process cache, target 1 always gives null, and any other
     * value throws ArgumentException.
     */
    public static String getEnvironmentVariableForTarget(String variable, int target) {
        switch (target) {
            case 0:
                return getEnvironmentVariable(variable);
            case 1:
                return null;
            case 2:
                return getEnvironmentVariable(variable);
            default:
                throw new ArgumentException("target");
        }
    }

    /**
     * Target 1 exposes the userEnvironment table directly rather than a copy; targets 0 and 2
     * return the process cache.
     */
    public static DictionaryView getEnvironmentStoreForTarget(int target) {
        switch (target) {
            case 0:
                return getEnvironmentStore();
            case 1:
                return userEnvironment;
            case 2:
                return getEnvironmentStore();
            default:
                throw new ArgumentException("target");
        }
    }

    /**
     * Validates in order: null name, null value, empty name, a name containing '=', then a name
     * starting with the NUL character. Only the in-memory cache is then updated, under the
     * lowercased name.
     */
    public static void setEnvironmentVariable(String name, String value) {
        if (name == null) {
            throw new ArgumentNullException("variable");
        }

        if (value == null) {
            throw new ArgumentNullException("value");
        }

        if (StringHelper.isEqualOrdinal(name, StringHelper.Empty)) {
            throw new ArgumentException("String cannot be of zero length.", "variable");
        }

        if (StringHelper.indexOf(name, '=') != -1) {
            throw new ArgumentException("Environment variable name cannot contain an equal character.", "variable");
        }

        if (name.charAt(0) == 0) {
            throw new ArgumentException("The first char in the string is the null character.", "variable");
        }

        String k = name.toLowerCase();

        // The cache is loaded first if needed, so a variable set before any read is kept alongside
        // the values from the shell.
        if (loadEnvironmentVariables().containsKey(k)) {
            loadEnvironmentVariables().setItem(k, value);
        } else {
            loadEnvironmentVariables().addItem(k, value);
        }
    }

    /**
     * Runs the same validation as setEnvironmentVariable, writes to the process cache for targets
     * 0 and 2 only, and throws on an unknown target before userEnvironment is touched.
     */
    public static void setEnvironmentVariableForTarget(String name, String value, int target) {
        if (name == null) {
            throw new ArgumentNullException("variable");
        }

        if (value == null) {
            throw new ArgumentNullException("value");
        }

        if (StringHelper.isEqualOrdinal(name, StringHelper.Empty)) {
            throw new ArgumentException("String cannot be of zero length.", "variable");
        }

        if (StringHelper.indexOf(name, '=') != -1) {
            throw new ArgumentException("Environment variable name cannot contain an equal character.", "variable");
        }

        if (name.charAt(0) == 0) {
            throw new ArgumentException("The first char in the string is the null character.", "variable");
        }

        switch (target) {
            case 0:
                setEnvironmentVariable(name, value);
                break;
            case 1:
                break;
        
            case 2:
                setEnvironmentVariable(name, value);
                break;
            default:
                throw new ArgumentException("target");
        }

        // Every valid target, including 1, also records the value in userEnvironment under the
        // name as given, not lowercased.
        if (userEnvironment.contains(name)) {
            userEnvironment.setItem(name, value);
        } else {
            userEnvironment.addItem(name, value);
        }

    }

    /**
     * The argument is ignored; the call only asks the JVM to run pending finalizers.
     */
    public static void runFinalizers(String ignore) {
        System.runFinalization();
    }

    /**
     * Integer folder codes used by the switch statements above. MyDocuments and Personal share the
     * value 5, so a MyDocuments request resolves through the Personal case.
     */
    public static final class SpecialFolder extends EnumUtils {
        public static final int MyDocuments = 5;


        public static final int Desktop = 0;
        public static final int MyComputer = 17;
        public static final int Programs = 2;
        public static final int Personal = 5;
        public static final int Favorites = 6;
        public static final int Startup = 7;
        public static final int Recent = 8;
        public static final int SendTo = 9;
        public static final int StartMenu = 11;
        public static final int MyMusic = 13;
        public static final int DesktopDirectory = 16;
        public static final int Templates = 21;
        public static final int ApplicationData = 26;
        public static final int LocalApplicationData = 28;
        public static final int InternetCache = 32;
        public static final int Cookies = 33;
        public static final int History = 34;
        public static final int CommonApplicationData = 35;
        public static final int System = 37;
        public static final int ProgramFiles = 38;
        public static final int MyPictures = 39;
        public static final int CommonProgramFiles = 43;

        private SpecialFolder() {
        }

        static {
            // Registers each name with its value in EnumUtils. Both MyDocuments and Personal are
            // registered with 5, so two names map to one value.
            register(new EnumUtils.EnumEntry(SpecialFolder.class, Integer.class) {
                {
                    addValue("MyDocuments", 5L);
                    addValue("Desktop", 0L);
                    addValue("MyComputer", 17L);
                    addValue("Programs", 2L);
                    addValue("Personal", 5L);
                    addValue("Favorites", 6L);
                    addValue("Startup", 7L);
                    addValue("Recent", 8L);
                    addValue("SendTo", 9L);
                    addValue("StartMenu", 11L);
                    addValue("MyMusic", 13L);
                    addValue("DesktopDirectory", 16L);
                    addValue("Templates", 21L);
                    addValue("ApplicationData", 26L);
                    addValue("LocalApplicationData", 28L);
                    addValue("InternetCache", 32L);
                    addValue("Cookies", 33L);
                    addValue("History", 34L);
                    addValue("CommonApplicationData", 35L);
                    addValue("System", 37L);
                    addValue("ProgramFiles", 38L);
                    addValue("MyPictures", 39L);
                    addValue("CommonProgramFiles", 43L);
                }
            });
        }
    }
}

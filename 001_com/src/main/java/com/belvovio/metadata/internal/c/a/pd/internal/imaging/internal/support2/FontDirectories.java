/*
 * Finds the directories to search for font files on the current platform, behind a shared
 * FontFolderProvider that callers reach through getInstance. getFontFolders branches on the
 * platform code. macOS gets a fixed folder list and Windows gets the folder built from WINDIR.
 * Unix gets the dir entries read from the fontconfig XML files, or, when those files yield none,
 * the fontPaths directories that exist. Read and parse errors on Unix are written to Trace and
 * skipped, so one bad config file does not stop the search.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.support2;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.InvalidOperationException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.NewLines;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.StringHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.collections3.ConverterMap;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.casts.ValueConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.diagnostics.Trace;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.io.DefaultStorage;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.io.DirectoryHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.io.FileUtils;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.valuetypes.XmlDocument;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.valuetypes.XmlNode;
import com.belvovio.metadata.internal.c.a.pd.internal.lists.ObjectList;
import com.belvovio.metadata.internal.c.a.pd.internal.system.Disposable;

import java.util.Iterator;

public class FontDirectories implements FontFolderProvider {

    /**
     * Shared provider returned by getInstance; it is created on first use unless setInstance has
     * put one in place earlier.
     */
    private static FontFolderProvider instance = null;

    /**
     * Fallback Unix directories, used only when no fontconfig file yields a dir entry; the
     * home-based entry is built from user.home when the instance is constructed.
     */
    protected final String[] fontPaths = new String[]{"/usr/share/fonts", DefaultStorage.combine(System.getProperty("user.home"), ".fonts"), "/usr/local/share/fonts", "/usr/X11R6/lib/X11/fonts", "/usr/openwin/lib/X11/fonts", "/opt/kde3/share/fonts", "/usr/share/X11/fonts", "/run/current-system/sw/share/X11-fonts",};

    private FontDirectories() {
    }

    /**
     * Getting a singleton instance.
     */
    public static FontFolderProvider getInstance() {
        if (instance == null) {
            instance = new FontDirectories();
        }
        return instance;
    }

    /**
     * Replaces the shared provider for later getInstance calls; passing null makes the next
     * getInstance build a new FontDirectories.
     */
    public static void setInstance(FontFolderProvider instance) {
        FontDirectories.instance = instance;
    }

    /**
     * Getting font folders from the system.
     */
    @Override
    public final String[] getFontFolders() {
        // Codes 2, 1 and 0 select macOS, Unix and Windows; any other code throws
        // InvalidOperationException.
        switch (CultureSettings.getPlatformType()) {
            case 2: // macOS
                return new String[]{DefaultStorage.combine(System.getProperty("user.home"), "Library/Fonts/"), "/Library/Fonts/", "/Network/Library/Fonts/", "/System/Library/Fonts/", "/System Folder/Fonts/"};
            case 1: // Unix
                return readFontConfigDirectories();
            case 0: // Windows
                // Can yield a one-element array holding an empty string when WINDIR is unset or
                // cannot be read.
                return new String[]{getWindowsFontFolder()};
            default:
                throw new InvalidOperationException("Unknown operating system.");
        }
    }

    private String[] readFontConfigDirectories() {
        String[] configFiles = new String[]{"/etc/fonts/fonts.conf", DefaultStorage.combine(System.getProperty("user.home"), ".fonts.conf"), DefaultStorage.combine(System.getProperty("user.home"), ".config/fontconfig/fonts.conf")};
        ObjectList<String> dirs = new ObjectList<String>();
        // Every existing file is parsed in turn and its entries appended in file order; no
        // duplicate check is made here.
        for (String file : configFiles) {
            try {
                if (FileUtils.fileExists(file)) {
                    dirs.addRange(parseFontConfigFile(file));
                }
            } catch (final Exception e) {
                // A missing or malformed file costs only its own entries; the remaining files are
                // still read.
                Trace.writeLine(StringHelper.format("Error occurs on reading file: \'{0}\'.{1}", new Object[]{file, e.getMessage()}));
            }
        }

        // The defaults are consulted only when all config files together gave nothing, so a single
        // configured dir keeps every fontPaths entry out.
        if (dirs.isEmpty()) {
            for (String file : fontPaths) {
                try {
                    if (DirectoryHelper.exists(file)) {
                        dirs.addItem(file);
                    }
                } catch (final Exception e) {
                    Trace.writeLine(StringHelper.format("Error occurs in FontsSubsystem.readFontConfigurationFiles.\r\nDirectory: {0}\r\nMessage: {1}", new Object[]{file, e.getMessage()}));
                }
            }
        }
        return dirs.toArray(new String[0]);
    }

    private String[] parseFontConfigFile(String path) {
        ObjectList<String> dirs = new ObjectList<String>();
        final XmlDocument config = new XmlDocument();

        // Load and parse failures propagate to readFontConfigDirectories, which logs them and
        // moves on.
        config.load(path);

        Iterator it = config.getElementsByTagName("dir").iterator();
        try {
            while (it.hasNext()) {
                XmlNode node = (XmlNode) it.next();

                String dir = node.getInnerText();
                // A lone "~" or a "~/" prefix is replaced with the user's home directory.
                if (StringHelper.equalsCurrent(dir, "~") || (dir != null && dir.startsWith("~/"))) {
                    // Example: "~/fonts" loses its first two characters and becomes user.home
                    // combined with "fonts"; a lone "~" loses one character and becomes user.home
                    // combined with an empty string.
                    dir = DefaultStorage.combine(System.getProperty("user.home"), StringHelper.removeRange(dir, 0, Math.min(2, dir.length())));
                }
                dirs.addItem(dir);
            }
        } finally {
            // Runs even when reading a node throws, so a disposable iterator is released before
            // the exception leaves.
            if (ValueConverter.isEnumeratorOf(it, Disposable.class)) {
                ((Disposable) it).dispose();
            }
        }

        return dirs.toArray(new String[0]);
    }

    @Override
    public final void setLogger(ConverterMap logger) {
    } //do-nothing

    private String getWindowsFontFolder() {
        try {
            // An absent WINDIR or a SecurityException yields an empty string rather than null.
            String winDir = NewLines.getEnvironmentVariable("WINDIR");
            if (winDir == null) {
                return StringHelper.empty;
            }
            return DefaultStorage.combine(winDir, "Fonts");
        } catch (final SecurityException e) {
            return StringHelper.empty;
        }
    }
}

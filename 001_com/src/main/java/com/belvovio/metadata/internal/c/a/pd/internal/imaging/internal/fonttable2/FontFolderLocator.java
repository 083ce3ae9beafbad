/*
 * Supplies the folders to search for font files, chosen by the platform code from
 * CultureResources. Code 0 uses the system font directory and code 2 a single fixed folder. Code 1
 * scans a list of candidate folders once and keeps the result in a static array shared by all
 * instances. Any other code throws InvalidOperationException.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.fonttable2;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.InvalidOperationException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.io.DirectoryHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.fonts4.FontDirectoryCollector;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.support.CultureResources;
import com.belvovio.metadata.internal.c.a.pd.internal.generic.ObjectList;

class FontFolderLocator implements FontFolderSource {
    private static String[] cachedFolders;

    @Override
    public final String[] getFontFolders() {
        switch (CultureResources.platformType()) {
            case 0:
                return new String[]
                        {
                                CultureResources.getFontDirectory(),
                        };
            case 1:
                // Scanned once, then cached for all instances.
                if (cachedFolders == null)
                    loadFontFolders();
                return cachedFolders;
            case 2:
                return new String[]
                        {
                                "/Library/Fonts",
                        };
            default:
                throw new InvalidOperationException("Unknown operating system.");
        }
    }

    /**
     * Keeps only the candidates that exist as directories, in list order. It then passes both the
     * candidate list and the kept folders to FontDirectoryCollector before the list becomes the
     * cached array.
     */
    private static void loadFontFolders() {
        String[] candidates = new String[] {
                "/usr/share/fonts",
                expandHomeDirectory("~/.config/.fonts"),
                expandHomeDirectory("~/.fonts"),
                "/usr/local/share/fonts",
                "/usr/X11R6/lib/X11/fonts",
        };
        ObjectList<String> folders = new ObjectList<String>(15);
        for (String folder : candidates) {
            if (DirectoryHelper.isDirectory(folder))
                folders.addItem(folder);
        }

        FontDirectoryCollector.collectFontDirectories(candidates, folders);
        cachedFolders = (String[]) folders.toArray(new String[0]);
    }

    /**
     * Replaces a leading '~' with the user.home property, falling back to the HOME variable. If
     * neither is set, or the path does not start with '~', the path is returned unchanged.
     * Example: with home /home/u, ~/.fonts becomes /home/u/.fonts.
     */
    private static String expandHomeDirectory(String path) {
        if (path.isEmpty())
            return path;

        if (path.charAt(0) != '~')
            return path;

        String homeDirectory = System.getProperty("user.home");
        if (homeDirectory == null || homeDirectory.isEmpty()) {
            homeDirectory = System.getenv("HOME");
            if (homeDirectory == null || homeDirectory.isEmpty())
                return path;
        }
        return homeDirectory + path.substring(1);
    }

    @Override
    public final String getDefaultFontName() {
        return "Times New Roman";
    }

}

/*
 * Reports where font files live on the current platform, chosen by the id PlatformInfo returns.
 * The result is either a single system folder, a fixed folder, or a list of Linux-style folders
 * that is built once and cached in a static field. Building that list expands "~" paths against
 * the user's home and keeps only candidates that exist. It then passes both lists to
 * FontFolderCollector before turning the result into an array. The default font name is a fixed
 * string.
 */
package com.belvovio.metadata.internal.formats.image.psd.internal.fonts;

class FontFolderProvider implements FontFolderSource {
    private static String[] linuxFontFolders;

    @Override
    public final String[] getFontFolders() {
        // Any id other than 0, 1 or 2 throws UnsupportedPlatformException rather than returning an
        // empty list.
        switch (com.belvovio.metadata.internal.formats.image.psd.internal.platform.PlatformInfo.getPlatformId()) {
            case 0:
                return new String[] { com.belvovio.metadata.internal.formats.image.psd.internal.platform.PlatformInfo.getSystemFontsFolder() };
            case 1:
                // The list is built only on the first call. Later calls return the same cached
                // array, so every caller shares it.
                if (linuxFontFolders == null) {
                    initLinuxFontFolders();
                }
                return linuxFontFolders;
            case 2:
                return new String[] { "/Library/Fonts" };
            default:
                throw new com.belvovio.metadata.internal.formats.image.psd.internal.Exceptions.UnsupportedPlatformException("Unknown operating system.");
        }
    }

    private static void initLinuxFontFolders() {
        // Fonts location
        String[] paths = {
                "/usr/share/fonts",
                expandHomePath("~/.config/.fonts"),
                expandHomePath("~/.fonts"),
                "/usr/local/share/fonts",
                "/usr/X11R6/lib/X11/fonts",
        };

        com.belvovio.metadata.internal.formats.image.psd.system.collections.Generic.GenericList<String> directories = new com.belvovio.metadata.internal.formats.image.psd.system.collections.Generic.GenericList<String>(15);
        // Candidates are checked in declaration order, so existing folders keep that order. A
        // missing folder is skipped rather than treated as an error.
        for (String path : paths) {
            if (com.belvovio.metadata.internal.formats.image.psd.internal.io.Directory.exists(path)) {
                directories.addItem(path);
            }
        }

        // The collector receives both the full candidate list and the filtered list. Anything it
        // adds to directories ends up in the cached array.
        com.belvovio.metadata.internal.formats.image.psd.internal.fontfolders.FontFolderCollector.collect(paths, directories);

        linuxFontFolders = (String[]) directories.toArray(new String[0]);
    }

    /**
     * Replaces a leading '~' with the home folder from the user.home property, or from the HOME
     * variable when the property is null or empty. With neither, the path comes back unchanged.
     * With home /home/a, "~/.fonts" becomes "/home/a/.fonts". The empty-string check keeps
     * charAt(0) from throwing.
     */
    private static String expandHomePath(String filePath) {
        // Nothing to process.
        if (filePath.isEmpty()) {
            return filePath;
        }

        // Expand home folder.
        if (filePath.charAt(0) == '~') {
            String homePath = System.getProperty("user.home");

            if (homePath == null || homePath.isEmpty()) {
                homePath = System.getenv("HOME");

                if (homePath == null || homePath.isEmpty()) {
                    return filePath;
                }
            }

            return homePath + filePath.substring(1);
        }

        return filePath;
    }

    @Override
    public final String getDefaultFontName() {
        return "Times New Roman";
    }
}

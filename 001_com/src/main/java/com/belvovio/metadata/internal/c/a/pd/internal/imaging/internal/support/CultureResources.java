/*
 * Gathers static helpers for the calling thread's culture and for locating input data. Embedded
 * resources, files and URLs are turned into data streams, the platform id is folded into three
 * codes, and the system font folder is scanned into a path map. The culture setters all act on
 * ManagedThread.getCurrent(), so each call changes only the calling thread. The default culture is
 * the one captured once, when the class is initialized. collectFontFiles depends on
 * getFontDirectory and stops quietly when that returns no text.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.support;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.InvalidOperationException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.ToolMethod;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.binary.DataDecoder;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.binary.PathHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.StringHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.NewLines;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.collation.CultureInfo;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.chunked.SystemFontLister;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.io.FileUtils;
import com.belvovio.metadata.internal.c.a.pd.internal.lists.LineLinker;
import com.belvovio.metadata.internal.imaging.threading.ManagedThread;

import java.io.IOException;
import java.io.InputStream;

/// <summary>
/// Class Resources.
/// </summary>
public final class CultureResources {
    /// <summary>
    /// The current culture
    /// </summary>
    private static final
    com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.collation.CultureInfo currentCulture = ManagedThread.getCurrent().getCulture();
    /// <summary>
    /// The English culture
    /// </summary>
    private static final
    com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.collation.CultureInfo englishCulture = new com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.collation.CultureInfo("en-nz");

    /// <summary>
    /// Loads an embedded resource.
    /// </summary>
    /// <param name="name">The resource name.</param>
    /// <returns>System.IO.Stream.</returns>
    public static com.belvovio.metadata.internal.c.a.pd.internal.l58f.DataStream loadResource(String name) {
        // The name is resolved by Class.getResourceAsStream against ToolMethod, so a name without
        // a leading slash is looked up relative to that class's package.
        InputStream stream = ToolMethod.class.getResourceAsStream(name);
        if (stream == null) {
            throw new InvalidOperationException(StringHelper.format("Cannot find resource '{0}'.", new Object[]{name}));
        }

        com.belvovio.metadata.internal.c.a.pd.internal.l58f.MemoryStream2 s_stream = null;
        // An IOException while copying is swallowed and leaves s_stream null, so the check below
        // reports it with the same "Cannot find resource" message as a missing resource.
        try {
            // The whole resource is read into a memory stream, so the caller gets an in-memory
            // copy rather than the resource stream itself.
            s_stream = com.belvovio.metadata.internal.c.a.pd.internal.l58f.MemoryStream2.fromInputStream(stream);
        } catch (IOException ex) {
        }

        if (s_stream == null) {
            throw new InvalidOperationException(StringHelper.format("Cannot find resource '{0}'.", new Object[]{name}));
        }

        return s_stream;
    }

    /// <summary>
    /// Opens the file.
    /// </summary>
    /// <param name="filePath">The file path.</param>
    /// <returns>a file stream</returns>
    public static com.belvovio.metadata.internal.c.a.pd.internal.l58f.DataStream openFile(String filePath) {
        // For a URL, the response is copied fully into memory, and the response stream is disposed
        // in finally even if the copy fails.
        if (PathHelper.isUrl(filePath)) {
            com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.net.WebResponse response = com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.net.WebRequest.create(filePath).getResponse();

            com.belvovio.metadata.internal.c.a.pd.internal.l58f.MemoryStream2 resultStream = new com.belvovio.metadata.internal.c.a.pd.internal.l58f.MemoryStream2();
            com.belvovio.metadata.internal.c.a.pd.internal.l58f.DataStream response_stream = response.getResponseStream();
            try {
                DataDecoder.copyStream(response_stream, resultStream);
            } finally {
                if (response_stream != null)
                    response_stream.dispose();
            }

            // Copying leaves the position at the end; rewinding to 0 lets the caller read from the
            // first byte.
            resultStream.setPosition(0);
            return resultStream;
        }

        // Paths that are not URLs go to FileUtils.openReadShared unchanged.
        return FileUtils.openReadShared(filePath);
    }

    /// <summary>
    /// Gets the type of the platform.
    /// </summary>
    /// <value>The type of the platform.</value>
    public static int platformType() {

        int pid = NewLines.getOperatingSystem().getPlatformId();

        // Ids 0 through 3 fold to 0, id 6 folds to 2 and every other id folds to 1; for example,
        // an id of 4 returns 1.
        switch (pid) {
            case 0:
            case 1:
            case 2:
            case 3:
                return 0;
            case 6:
                return 2;
            default:
                return 1;
        }
    }

    /// <summary>
    /// returns the list of the fonts installed on the system
    /// </summary>
    /// <param name="paths">the list of the font files</param>
    public static void collectFontFiles(LineLinker<String, String> paths) {
        String fontDirectory = getFontDirectory();
        // An empty or missing directory means nothing is added to paths.
        if (!DataDecoder.hasText(fontDirectory)) {
            return;
        }

        // A SecurityException ends the scan quietly, and the entries already put into paths stay
        // there.
        try {
            SystemFontLister fontLister = new SystemFontLister();
            for (String fileName : fontLister.listFonts()) {
                String file_name = fileName;
                // Names that are not rooted are joined to the font directory; rooted names are
                // kept as listed.
                if (!com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.io.DefaultStorage.isRooted(file_name))
                    file_name = PathHelper.combine(new String[]{fontDirectory, file_name});

                // Key and value are both the full path.
                paths.set_Item(file_name, file_name);
            }
        } catch (SecurityException e) {
        }
    }

    /// <summary>
    /// returns the font directory
    /// </summary>
    public static String getFontDirectory() {
        try {
            // Only WINDIR is consulted. If it is unset, or reading it throws SecurityException,
            // the result is the empty string, which collectFontFiles treats as having no font
            // folder.
            String winDir = NewLines.getEnvironmentVariable("WINDIR");
            if (winDir == null) {
                return StringHelper.empty;
            }
            return PathHelper.combine(new String[]{winDir, "Fonts"});
        } catch (SecurityException e) {
        }

        return StringHelper.empty;
    }

    /// <summary>
    /// Gets the system's numeric platform code
    /// </summary>
    public static int getSystemCode() {
        return NewLines.getPlatformCode();
    }

    /// <summary>
    /// Sets the localized culture.
    /// </summary>
    /// <param name="name">The name.</param>
    public static void setCulture(String name) {
        // Sets both the formatting culture and the UI culture, on the calling thread only.
        CultureInfo culture = new CultureInfo(name);
        ManagedThread current = ManagedThread.getCurrent();

        current.setCulture(culture);
        current.setUICulture(culture);
    }

    /// <summary>
    /// Gets the current culture's name
    /// </summary>
    public static String getCultureName() {
        return ManagedThread.getCurrent().getCulture().getName();
    }

    /// <summary>
    /// Uses english culture.
    /// </summary>
    public static void useEnglishCulture() {
        final ManagedThread current = ManagedThread.getCurrent();

        // englishCulture is built once from the "en-nz" name and is shared by every call.
        current.setCulture(englishCulture);
        current.setUICulture(englishCulture);
    }

    /// <summary>
    /// Uses platform default culture.
    /// </summary>
    public static void useDefaultCulture() {
        final ManagedThread current = ManagedThread.getCurrent();

        // currentCulture was read from whichever thread first initialized this class, so this
        // restores that culture, which is not necessarily the calling thread's own earlier
        // culture.
        current.setCulture(currentCulture);
        current.setUICulture(currentCulture);
    }

    /// <summary>
    /// Resolves the path.
    /// </summary>
    /// <param name="filePath">The file path.</param>
    /// <returns>System.String.</returns>
    public static String resolvePath(String filePath) {
        // Returns the path unchanged; no lookup or normalization is done.
        return filePath;
    }

    private CultureResources() {
    }
}

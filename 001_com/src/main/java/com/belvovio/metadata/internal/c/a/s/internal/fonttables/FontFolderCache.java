/*
 * Keeps one shared index of font files found under a list of folders. The folder list and the
 * recursive flag are set together under a lock, and setting them drops any index already built.
 * The index is built lazily by the first getFont, getFontFamily or getFontIndex call: the settings
 * are read under the lock, the folders are scanned, duplicate paths collapse in a dictionary, and
 * each path becomes a LayoutBase source of a FontCollection.
 */
package com.belvovio.metadata.internal.c.a.s.internal.fonttables;

import com.belvovio.metadata.internal.core.Collections.Dictionary;
import com.belvovio.metadata.internal.core.Collections.Generic.List;
import com.belvovio.metadata.internal.c.a.s.exceptions.ArgumentNullException;
import com.belvovio.metadata.internal.c.a.s.internal.files.DirectoryUtil;
import com.belvovio.metadata.internal.c.a.s.internal.platform.FolderChecker;
import com.belvovio.metadata.internal.c.a.s.internal.platform.PathCollections;
import com.belvovio.metadata.internal.c.a.s.internal.platform.PlatformInfo;
import com.belvovio.metadata.internal.c.a.s.internal.platform.SystemFontFolders;
import com.belvovio.metadata.internal.c.a.s.internal.runtime.TypeHelper;
import com.belvovio.metadata.internal.c.a.s.ms.System.ArrayUtil;
import com.belvovio.metadata.internal.c.a.s.ms.System.Disposable;
import com.belvovio.metadata.internal.c.a.s.ms.System.IntegerConverter;

import java.util.Iterator;

public class FontFolderCache extends FontProvider {
    private String[] fontsFolders;
    private boolean recursive;
    private FontInfo cachedFont;
    private FontCollection fontCollection;
    private final Object lock = new Object();
    /**
     * Created when the class loads; getInstance returns this one object every time.
     */
    private static final FontFolderCache instance = new FontFolderCache();

    private FontFolderCache() {
        try {
            loadDefaultFolders();
        } catch (RuntimeException ignored) {
            // the folder list stays unset when the default folders cannot be loaded
        }
    }

    /**
     * Null is rejected, but an empty array is accepted and yields an index with no sources.
     * Clearing fontCollection forces the next getFontIndex call to rescan with the new settings.
     */
    public final void setFontsFolders(String[] fontsFolders, boolean recursive) {
        if (fontsFolders == null) {
            throw new ArgumentNullException("fontsFolders");
        }
        synchronized (this.lock) {
            this.fontsFolders = fontsFolders;
            this.recursive = recursive;
            this.fontCollection = null;
            this.cachedFont = null;
        }
    }

    public final String[] getFontsFolders() {
        return TypeHelper.castTo(ArrayUtil.wrap(this.fontsFolders).deepClone(), String[].class);
    }

    /**
     * Uses the platform's system folders and scans them recursively.
     */
    public final void loadDefaultFolders() {
        setFontsFolders(SystemFontFolders.getInstance().getFolders(), true);
    }

    @Override
    public FontInfo getFont(String name, int style) {
        return getFontIndex().getFont(name, style);
    }

    @Override
    public FontFamilyInfo getFontFamily(String name) {
        return getFontIndex().getFontFamily(name);
    }

    /**
     * fontCollection is checked once without the lock and again inside it, so concurrent first
     * callers wait for a single build instead of each building an index.
     */
    public FontCollection getFontIndex() {
        if (this.fontCollection == null) {
            synchronized (this.lock) {
                if (this.fontCollection == null) {
                    this.fontCollection = buildFontIndex();
                }
            }
        }
        return this.fontCollection;
    }

    private FontCollection buildFontIndex() {
        String[] folders;
        boolean recursive;
        // The folder list and the flag are read inside one lock, so both come from the same
        // setFontsFolders call.
        synchronized (this.lock) {
            folders = getFontsFolders();
            recursive = this.recursive;
        }
        // Each path is both key and value, so a file reached twice, for example from a listed
        // folder and again through its parent's recursive scan, stays one key.
        Dictionary fontFiles = PathCollections.createPathDictionary();
        for (String folder : folders) {
            // Folders that do not exist are skipped without an error.
            if (FolderChecker.exists(folder)) {
                collectFontFiles(folder, recursive, fontFiles);
                // on platform 0 a system font folder also gets the system's own font files
                if (PlatformInfo.getPlatformId() == 0) {
                    String[] systemFolders = SystemFontFolders.getInstance().getFolders();
                    int length = systemFolders.length;
                    int i = 0;
                    while (true) {
                        if (i >= length) {
                            break;
                        } else if (IntegerConverter.areEqual(systemFolders[i], folder)) {
                            SystemFontFolders.getInstance().addFontFiles(fontFiles);
                            break;
                        } else {
                            i++;
                        }
                    }
                }
            }
        }
        FontSource[] emptySources = new FontSource[0];
        List sources = new List<>();
        Iterator paths = fontFiles.getKeys().iterator();
        try {
            while (true) {
                if (!paths.hasNext()) {
                    break;
                }
                String path = (String) paths.next();
                // Every file found becomes a source; no filter on file type is applied here.
                LayoutBase fontFile = new LayoutBase(path);
                sources.addItem(fontFile);
            }
        } finally {
            if (TypeHelper.isInstanceOf(paths, Disposable.class)) {
                ((Disposable) paths).dispose();
            }
        }
        return new FontCollection((FontSource[]) sources.toArray(emptySources));
    }

    /**
     * Errors are caught per call: if listing a folder's files fails, its subfolders are not
     * visited, but a failing subfolder does not stop its siblings because its own recursive call
     * catches the error.
     */
    private static void collectFontFiles(String folder, boolean recursive, Dictionary fontFiles) {
        try {
            for (String file : DirectoryUtil.getFiles(folder)) {
                fontFiles.set_Item(file, file);
            }
            if (recursive) {
                for (String subfolder : DirectoryUtil.getDirectories(folder)) {
                    collectFontFiles(subfolder, true, fontFiles);
                }
            }
        } catch (RuntimeException ignored) {
            // folders that cannot be read are skipped
        }
    }

    public static FontFolderCache getInstance() {
        return instance;
    }
}

/*
 * Serves font lookups from one shared instance whose FontRegistry is built lazily from the files
 * found in a list of font folders. setFontFolders replaces that list and drops the registry and
 * the cached default font, so the next lookup rebuilds from the new folders. When the current
 * folders yield no font, findAnyFont switches to the default folders to find a fallback, restores
 * the caller's folders and caches that font.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.glyphs;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentNullException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.StringHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.bitmap2.SystemFonts;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.casts.TypeCast;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.collections3.ConverterMap;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.io.DirectoryHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.support2.ConversionUtils;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.support2.ConverterMapFactory;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.support2.CultureSettings;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.support2.FontDirectories;
import com.belvovio.metadata.internal.c.a.pd.internal.generic.ObjectList;
import com.belvovio.metadata.internal.c.a.pd.internal.system.Disposable;

import java.util.Iterator;

/**
 * Font provider with system fonts
 */
public class SystemFontProvider extends FontProviderBase {
    private static final SystemFontProvider instance = new SystemFontProvider();
    private final Object lock = new Object();

    private String[] fontFolders;
    private boolean recursiveSearch;
    private FontRegistry fontMap;
    private OpenTypeFont defaultFont;

    private SystemFontProvider() {
        try {
            // Any failure here is swallowed so that creating the shared instance does not fail;
            // fontFolders then stays null.
            resetFontFolders();
        } catch (RuntimeException ex) {
        }
    }

    public final void addFontFolder(String fontFolder) {
        // Replaces the whole folder list with this one folder, searched without its subfolders.
        setFontFolders(new String[]{fontFolder}, false);
    }

    public final void setFontFolders(String[] fontFolders, boolean recursive) {
        if (fontFolders == null)
            throw new ArgumentNullException("fontsFolders");
        synchronized (lock) {
            this.fontFolders = fontFolders;
            this.recursiveSearch = recursive;
            // Clearing fontMap makes the next getFontMap call rebuild; clearing defaultFont makes
            // findAnyFont search again.
            this.fontMap = null;
            this.defaultFont = null;
        }
    }

    public final String[] getFontFolders() {
        // Returns a copy, so callers cannot change the list the registry is built from.
        return this.fontFolders.clone();
    }

    public final void resetFontFolders() {
        setFontFolders(FontDirectories.getInstance().getFontFolders(), true);
    }

    @Override
    public OpenTypeFont findFont(String familyName, int styleFlags) {
        return this.getFontMap().findFont(familyName, styleFlags);
    }

    @Override
    public FontFamily findFamily(String familyName) {
        return getFontMap().getFamily(familyName);
    }

    @Override
    public OpenTypeFont findFontByStyle(int styleFlags) {
        return getFontMap().findDefaultFont(styleFlags);
    }

    @Override
    public OpenTypeFont findAnyFont() {
        OpenTypeFont result = getFontMap().findAnyFont();
        if (result == null) {
            // This path runs only when the current registry has no font at all; once set, a cached
            // defaultFont answers later calls without rebuilding.
            if (this.defaultFont == null) {
                // The caller's folder settings are saved because resetFontFolders below overwrites
                // them.
                String[] currentFolders = this.fontFolders;
                boolean currentRecursiveSearch = this.recursiveSearch;
                resetFontFolders();
                result = findFontByStyle(0);
                if (result == null) {
                    // The last resort is the serif family named by SystemFonts, looked up in the
                    // registry built from the default folders.
                    result = getFontMap().findFont(SystemFonts.defaultFont().getSerif().getName7(), 0);
                }
                this.defaultFont = result;
                setFontFolders(currentFolders, currentRecursiveSearch);
                // restoring the folders clears the cached default font
                this.defaultFont = result;
            } else {
                result = this.defaultFont;
            }
        }
        return result;
    }

    public FontRegistry getFontMap() {
        // The field is read once outside the lock and again inside it, so only one thread builds
        // the registry after each reset.
        FontRegistry result = this.fontMap;
        if (result == null) {
            synchronized (lock) {
                result = this.fontMap;
                if (result == null) {
                    this.fontMap = result = buildFontMap();
                }
            }
        }
        return result;
    }

    // Searches for fonts inside given font directories.
    private FontRegistry buildFontMap() {
        String[] fontFolders;
        boolean recursiveSearch;
        // Folders and the recursion flag are copied under the lock, so a concurrent setFontFolders
        // cannot mix old and new settings in one build.
        synchronized (lock) {
            fontFolders = getFontFolders();
            recursiveSearch = this.recursiveSearch;
        }
        // The map is keyed by file path, so a file reached from two folders yields one
        // FileFontSource.
        final ConverterMap map = ConverterMapFactory.create();
        for (String folder : fontFolders) {
            if (ConversionUtils.isNonEmpty(folder)) {
                scanFontFolder(folder, recursiveSearch, map);
                // On platform type 0, when the folder is one of FontDirectories' own folders, the
                // map is handed to FontDirectories.setLogger.
                if (CultureSettings.getPlatformType() == 0) {
                    for (String ff : FontDirectories.getInstance().getFontFolders()) {
                        if (StringHelper.equalsNullSafe(ff, folder)) {
                            FontDirectories.getInstance().setLogger(map);
                            break;
                        }
                    }
                }
            }
        }
        ObjectList<FontSource> list = new ObjectList<>();
        Iterator iterator = map.getKeys().iterator();
        try {
            while (iterator.hasNext()) {
                String key = (String) iterator.next();
                list.addItem(new FileFontSource(key));
            }
        } finally {
            if (TypeCast.isInstance(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }

        return new FontRegistry(list.toArray(new FontSource[0]));
    }

    /**
     * Adds the files of one folder and, when recursive, of every subfolder depth-first. A failure
     * in one folder skips the rest of that folder, but each subfolder call catches its own errors,
     * so sibling folders are still scanned.
     */
    private static void scanFontFolder(String fontFolder, boolean recursiveSearch, ConverterMap fontFileList) {
        try {
            String[] fontFiles = DirectoryHelper.getFontFiles(fontFolder);
            for (String fontFile : fontFiles) {
                fontFileList.put(fontFile, fontFile);
            }
            if (recursiveSearch) {
                // Scan subfolders
                String[] subfolders = DirectoryHelper.getSubdirectories(fontFolder);
                for (String subfolder : subfolders) {
                    scanFontFolder(subfolder, true, fontFileList);
                }
            }
        }
        catch (RuntimeException ex){
            //ignore files in folder
        }
    }

    public static SystemFontProvider getInstance() {
        return instance;
    }
}

/*
 * Finds fonts by name and size among the files in a list of folders and among custom entries added
 * by callers. They are held in a FontSet that is built lazily and dropped whenever the folders
 * change. Folder lists and the default font name come from a FontFolderSource. findFont searches
 * the set without substitution, then FontNameMapper when it has entries, then the set again with
 * substitution if that is enabled. The folder array, the subfolder flag and the cached set are
 * read and written under one lock.
 */
package com.belvovio.metadata.internal.formats.image.psd.internal.fonts;

import com.belvovio.metadata.internal.formats.image.psd.internal.Exceptions.ArgumentNullException2;
import com.belvovio.metadata.internal.formats.image.psd.internal.common.MessageFormatter;
import com.belvovio.metadata.internal.formats.image.psd.internal.fileio.DirectoryUtil;
import com.belvovio.metadata.internal.formats.image.psd.internal.fontutils.PathHelper;
import com.belvovio.metadata.internal.formats.image.psd.internal.knownfonts.KnownFontPaths;
import com.belvovio.metadata.internal.formats.image.psd.internal.platform.PlatformInfo;
import com.belvovio.metadata.internal.formats.image.psd.internal.settings.Settings;
import com.belvovio.metadata.internal.formats.image.psd.system.collections.Generic.GenericDictionary;
import com.belvovio.metadata.internal.formats.image.psd.system.collections.Generic.GenericList;
import com.belvovio.metadata.internal.formats.image.psd.system.collections.Generic.IGenericDictionary;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class FontCache extends Angle360Function {

    private final FontFolderSource source;

    private final List<FontEntry> customFonts = new ArrayList<FontEntry>();
    private String defaultFontName;
    private boolean substitutionEnabled;

    private final Object lock = new Object();
    private String[] fontFolders;
    private boolean searchSubfolders;

    private FontInfo defaultFont;
    private FontSet fontSet;

    /**
     * Created when the class loads, through the no-argument constructor, so it uses a
     * FontFolderProvider with substitution on.
     */
    private static final FontCache instance = new FontCache();

    /**
     * Only this constructor turns substitution on; the constructor that takes a source leaves it
     * false.
     */
    public FontCache() {
        this(new FontFolderProvider());
        this.setSubstitutionEnabled(true);
    }

    public FontCache(FontFolderSource source) {
        this.source = source;
        // A RuntimeException from reload is swallowed, so construction succeeds with whatever
        // state reload reached.
        try {
            this.reload();
        } catch (RuntimeException e) {
        }
    }

    public String getDefaultFontName() {
        return defaultFontName;
    }

    public final String[] getSystemFontFolders() {
        return source.getFontFolders();
    }


    public void setFontFolders(String[] fontsFolders, boolean useSubfolders) {
        if (fontsFolders == null) {
            throw new ArgumentNullException2("fontsFolders");
        }

        synchronized (this.lock) {
            this.fontFolders = fontsFolders;
            this.searchSubfolders = useSubfolders;
            // Clearing both makes the next lookup rebuild the set from the new folders and resolve
            // the default font again.
            this.fontSet = null;
            this.defaultFont = null;
        }
    }

    public String[] getFontFolders() {
        // Callers get a copy, so editing it does not change the cached folder list.
        return (String[])this.fontFolders.clone();
    }

    /**
     * Resets to the source's folders with subfolder search on, drops the custom fonts and rereads
     * the default font name; the set is rebuilt on next use.
     */
    public void reload() {
        setFontFolders(source.getFontFolders(), true);
        customFonts.clear();
        defaultFontName = source.getDefaultFontName();
    }

    @Override
    public FontInfo findFont(String fontName, int size) {
        // Search in own font set first
        FontInfo result = this.getFontSet().find(fontName, size, false);
        if (result != null)
            return result;

        if (!FontNameMapper.isEmpty()) {
            result = FontNameMapper.getInstance().findFont(fontName, size);
            if (result != null)
                return result;
        }

        // if not found, search again allowing substitution when enabled
        result = this.getFontSet().find(fontName, size, this.isSubstitutionEnabled());
        return result;
    }

    @Override
    FontInfo getFontAt(int height) {
        FontInfo fontInfo = this.getFontSet().find(defaultFontName, height, this.isSubstitutionEnabled());
        return fontInfo;
    }

    @Override
    public FontInfo getDefaultFont() {
        // A default supplied by the built set wins; otherwise a default resolved earlier is
        // reused.
        FontInfo result = this.getFontSet().getDefault();
        if (result == null) {
            if (this.defaultFont == null) {
                // Switches to the source folders to resolve the default, then restores the
                // previous folders and subfolder flag. Custom fonts cleared by reload are put
                // back afterwards.
                String[] oldFontFolders = this.fontFolders;
                boolean oldSearchSubfolders = this.searchSubfolders;
                List<FontEntry> oldCustomFonts = new ArrayList<FontEntry>(this.customFonts);
                this.reload();

                // defaultFontName now holds the source's value and is not restored afterwards. If
                // this lookup finds nothing, the Settings default name is tried at size 0.
                result = this.getFontAt(0);
                if (result == null) {
                    result = this.getFontSet().find(Settings.getInstance().getFontSettings().getDefaultFontName(), 0,
                            this.isSubstitutionEnabled());
                }

                this.defaultFont = result;

                this.customFonts.addAll(oldCustomFonts);
                this.setFontFolders(oldFontFolders, oldSearchSubfolders);
                // setFontFolders just cleared defaultFont, so the result is stored again for later
                // calls.
                this.defaultFont = result;
            } else {
                result = this.defaultFont;
            }
        }
        return result;
    }

    private FontSet getFontSet() {
        synchronized (this.lock) {
            // Built at most once between folder changes; holding the lock stops two threads from
            // building it at the same time.
            if (this.fontSet == null) {
                this.fontSet = this.buildFontSet();
            }
            return this.fontSet;
        }
    }

    private FontSet buildFontSet() {
        String[] paths = null;
        boolean searchSubfolders = false;
        // The folders and the flag are copied together so that they match.
        synchronized (this.lock) {
            paths = this.getFontFolders();
            searchSubfolders = this.searchSubfolders;
        }

        // Keyed by path, so a file reached through two folders is added only once.
        IGenericDictionary<String, String> fontFiles = new GenericDictionary<String, String>();
        for (String path : paths) {
            if (PathHelper.isValid(path)) {
                collectFonts(path, searchSubfolders, fontFiles);
                // Outside Windows, a folder that is also one of the source's system folders brings
                // in the KnownFontPaths entries as well.
                if (!PlatformInfo.isWindows()) {
                    for (String systemFontFolder : source.getFontFolders()) {
                        if (MessageFormatter.areEqual(systemFontFolder, path)) {
                            // expand known fonts paths
                            KnownFontPaths.addTo(fontFiles);
                            break;
                        }
                    }
                }
            }
        }

        // add loaded custom fonts
        GenericList sources = new GenericList();
        // Custom font entries go ahead of the files found on disk.
        for (FontEntry customFont : customFonts) {
            sources.addItem(customFont);
        }

        Iterator iterator = fontFiles.getKeys().getEnumerator();
        while (iterator.hasNext()) {
            String fonts = (String) iterator.next();
            sources.addItem(new FontFileSource(fonts));
        }

        return new FontSet((FontSource[]) sources.toArray(new FontSource[] {}));
    }

    /**
     * Adds each file the folder lists and recurses into subfolders when asked. A folder that
     * throws while being read is skipped, and because each recursive call has its own catch, a
     * failing subfolder does not stop its siblings.
     */
    private static void collectFonts(String path, boolean searchSubfolders, IGenericDictionary<String, String> result) {
        try {
            for (String file : DirectoryUtil.getFiles(path)) {
                result.set_Item(file, file);
            }
            if (searchSubfolders) {
                for (String subFolder : DirectoryUtil.getDirectories(path)) {
                    collectFonts(subFolder, true, result);
                }
            }
        } catch (RuntimeException e) {
            // folders that cannot be read are skipped
        }

    }

    public static FontCache getInstance() {
        return instance;
    }

    public final List<FontEntry> getCustomFonts() {
        // Returns the live list; entries added to it are seen only when the set is next built,
        // which needs setFontFolders to clear the set first.
        return this.customFonts;
    }

    public final boolean isSubstitutionEnabled() {
        return this.substitutionEnabled;
    }

    public final void setSubstitutionEnabled(boolean substitutionEnabled) {
        this.substitutionEnabled = substitutionEnabled;
    }
}

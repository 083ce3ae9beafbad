/*
 * Finds font data by name and style in a collection that is built on first use. The collection
 * merges registered Base64 font aliases with every file found under the configured font folders.
 * The folders, the recursion flag, the collection and the cached default font are shared state
 * guarded by one lock. Changing the folders or adding an alias drops the collection, so the next
 * lookup rebuilds it. reload() resets the folders and default name from the FontSource and clears
 * the aliases. getDefaultFont() briefly reloads to resolve a default against the source's own
 * folders, then restores the caller's settings.
 */
package com.belvovio.metadata.internal.c.a.i.internal.font;

import com.belvovio.metadata.internal.core.shared.lib.internal.Exceptions.ArgumentNullException2;
import com.belvovio.metadata.internal.core.shared.lib.internal.binary.BinaryUtils;
import com.belvovio.metadata.internal.core.shared.lib.internal.files.Directories;
import com.belvovio.metadata.internal.core.shared.lib.internal.platform.SystemFontFactory;
import com.belvovio.metadata.internal.core.shared.lib.internal.resources.ResourceLoader;
import com.belvovio.metadata.internal.core.shared.lib.internal.util.StringHelper;
import com.belvovio.metadata.internal.core.shared.lib.system.collections.Generic.GenericDictionary;
import com.belvovio.metadata.internal.core.shared.lib.system.collections.Generic.ItemMap;
import com.belvovio.metadata.internal.core.shared.lib.system.collections.Generic.ObjectList;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class FontFallbackManager extends FontRegistry {
    private final FontSource source;
    private final List<Base64FontSource> entries;
    private String defaultName;
    private boolean fallbackAllowed;
    private final Object lock;
    private String[] fontsFolders;
    private boolean recursive;
    /**
     * Default font that getDefaultFont resolves when the collection has no primary font; it is
     * cleared together with the collection whenever the folders change.
     */
    private FontData cachedFont;
    /**
     * Built on first use by getCache; null means it must be rebuilt from the current folders and
     * aliases.
     */
    private FontCollection cache;
    /**
     * Created during class initialisation, so the system font source is queried when this class is
     * first used.
     */
    private static final FontFallbackManager DEFAULT = new FontFallbackManager();

    public FontFallbackManager() {
        this(new SystemFontSource());
        // Only the no-argument constructor enables fallback; the FontSource constructor leaves it
        // false.
        this.fallbackAllowed = true;
    }

    public FontFallbackManager(FontSource source) {
        this.entries = new ArrayList();
        this.lock = new Object();
        this.source = source;
        // Runtime exceptions from the source are swallowed here, so construction succeeds even
        // when the source cannot report folders or a default name.
        try {
            reload();
        } catch (RuntimeException e1) {}
    }

    public FontFallbackManager(FontFallbackManager other) {
        this(other.source);
        // Replaces the folders that the delegated constructor loaded from the source with a copy
        // of the other instance's folders, always scanning recursively. Aliases are not carried
        // over, because reload cleared them.
        setFontsFolders(other.getFontsFolders(), true);
        this.defaultName = other.defaultName;
        this.fallbackAllowed = other.fallbackAllowed;
    }

    public String getDefaultName() {
        return this.defaultName;
    }

    public final String[] getFontFolders() {
        return this.source.getFontFolders();
    }

    public void setFontsFolder(String fontsFolder) {
        setFontsFolders(new String[] { fontsFolder }, false);
    }

    /**
     * Null is rejected before the lock is taken. The array is stored as given, not copied. The
     * cached collection and default font are dropped, so later lookups rescan the folders.
     */
    public void setFontsFolders(String[] fontsFolders, boolean recursive) {
        if (fontsFolders == null) {
            throw new ArgumentNullException2("fontsFolders");
        }
        synchronized (this.lock) {
            this.fontsFolders = fontsFolders;
            this.recursive = recursive;
            this.cache = null;
            this.cachedFont = null;
        }
    }

    public String[] getFontsFolders() {
        // Returns a copy, so callers cannot change the stored folder list through it.
        return (String[]) this.fontsFolders.clone();
    }

    /**
     * setFontsFolders already drops the collection, so the cleared alias list takes effect on the
     * next rebuild.
     */
    public void reload() {
        setFontsFolders(this.source.getFontFolders(), true);
        this.entries.clear();
        this.defaultName = this.source.getDefaultFontName();
    }

    /**
     * Works in three passes: an exact match in the collection with fallback off, then FontDefaults
     * unless it is disabled, then the collection again with fallback as configured. Real files and
     * aliases therefore always win over defaults, and substitutes come last.
     */
    @Override
    public FontData findFont(String fontName, int fontStyle) {
        FontData fontData;
        FontData value = getCache().getFont(fontName, fontStyle, false);
        if (value != null) {
            return value;
        }
        if (!FontDefaults.isDisabled() && (fontData = FontDefaults.getInstance().lookupFont(fontName, fontStyle)) != null) {
            return fontData;
        }
        return getCache().getFont(fontName, fontStyle, isFallbackAllowed());
    }

    /**
     * A name that is already present, compared case-insensitively, is ignored, so the first data
     * registered for a name wins. The name is stored lower-cased, and the collection is dropped so
     * the alias appears on the next lookup.
     */
    public void addAlias(String lowerCaseName, String base64EncodedData) {
        synchronized (this.lock) {
            if (findEntry(lowerCaseName) != null) {
                return;
            }
            Base64FontSource newEntry = new Base64FontSource();
            newEntry.setEncodedData(base64EncodedData);
            newEntry.setName(StringHelper.toLowerInvariant(lowerCaseName));
            this.entries.add(newEntry);
            this.cache = null;
        }
    }

    /**
     * Linear, case-insensitive search: the argument is lower-cased and compared with the names
     * that addAlias already stored lower-cased. Returns null when nothing matches, and takes no
     * lock itself.
     */
    public Base64FontSource findEntry(String fontName) {
        String lowerCaseName = StringHelper.toLowerInvariant(fontName);
        for (Base64FontSource entry : this.entries) {
            if (StringHelper.areEqual(entry.getName(), lowerCaseName)) {
                return entry;
            }
        }
        return null;
    }

    @Override
    FontData getFontAt(int index) {
        // The index is passed as the style argument for the default name.
        return getCache().getFont(this.defaultName, index, this.fallbackAllowed);
    }

    /**
     * Prefers the collection's primary font; otherwise it returns cachedFont, resolving it only
     * the first time.
     */
    @Override
    public FontData getDefaultFont() {
        FontData cache = getCache().getPrimaryFont();
        if (cache == null) {
            if (this.cachedFont == null) {
                // Resolve against the source's own folders, then restore the configured ones.
                String[] folders = this.fontsFolders;
                boolean recursive = this.recursive;
                String savedName = this.defaultName;
                // reload() clears the alias list, so a copy is kept to put back afterwards.
                List<Base64FontSource> savedEntries = new ArrayList<>(this.entries);
                reload();
                this.cachedFont = getFontAt(0);
                if (this.cachedFont == null) {
                    // If the default name yields nothing, the platform's default font name is
                    // tried in the same collection.
                    this.cachedFont = getCache().getFont(SystemFontFactory.getInstance().getDefaultFontInfo().getName(), 0, this.fallbackAllowed);
                }
                FontData defaultFont = this.cachedFont;
                this.entries.addAll(savedEntries);
                this.defaultName = savedName;
                setFontsFolders(folders, recursive);
                // setFontsFolders has just cleared cachedFont, so the resolved font is stored
                // again after the settings are restored.
                this.cachedFont = defaultFont;
                cache = defaultFont;
            } else {
                cache = this.cachedFont;
            }
        }
        return cache;
    }

    private FontCollection getCache() {
        synchronized (this.lock) {
            if (this.cache == null) {
                this.cache = buildCache();
            }
        }
        return this.cache;
    }

    private FontCollection buildCache() {
        String[] folders;
        boolean recursive;
        ObjectList<FontEntry> fontEntries;
        // Only the folder snapshot and the flag are read under the lock; the directory scan runs
        // without it.
        synchronized (this.lock) {
            folders = getFontsFolders();
            recursive = this.recursive;
        }
        // Keyed by file path, so a file reached through overlapping folders is listed only once.
        GenericDictionary<String, String> files = new ItemMap<>();
        for (String folder : folders) {
            if (BinaryUtils.isNotEmpty(folder)) {
                collectFonts(folder, recursive, files);
                // When ResourceLoader reports no resources and this folder is one of the source's
                // own folders, ResourceLoader.loadInto adds its entries into the same map. The
                // inner loop stops at the first matching folder.
                if (ResourceLoader.getCount() == 0) {
                    String[] systemFolders = this.source.getFontFolders();
                    int length2 = systemFolders.length;
                    int i2 = 0;
                    while (true) {
                        if (i2 < length2) {
                            if (!StringHelper.areEqual(systemFolders[i2], folder)) {
                                i2++;
                            } else {
                                ResourceLoader.loadInto(files);
                                break;
                            }
                        } else {
                            break;
                        }
                    }
                }
            }
        }
        fontEntries = new ObjectList<>();
        // Aliases are added ahead of the folder files, so they come first in the collection.
        for (Base64FontSource item : this.entries) {
            fontEntries.addItem(item);
        }
        Iterator iterator = files.getKeys().createIterator();
        while (iterator.hasNext()) {
            String file = (String) iterator.next();
            fontEntries.addItem(new FontNameEntry(file));
        }
        return new FontCollection((FontEntry[]) fontEntries.toArray(new FontEntry[0]));
    }

    /**
     * Adds every file in the folder, then descends into subfolders when recursive is set. A
     * runtime failure ends the scan of that folder but keeps what was already added.
     */
    private static void collectFonts(String folder, boolean recursive, GenericDictionary<String, String> files) {
        try {
            for (String file : Directories.getFiles(folder)) {
                files.set_Item(file, file);
            }
            if (recursive) {
                for (String subfolder : Directories.getDirectories(folder)) {
                    collectFonts(subfolder, true, files);
                }
            }
        } catch (RuntimeException e1) {
        }
    }

    public static FontFallbackManager getDefault() {
        return DEFAULT;
    }

    /**
     * Returns the live list, not a copy.
     */
    public final List<Base64FontSource> getEntries() {
        return this.entries;
    }

    public final boolean isFallbackAllowed() {
        return this.fallbackAllowed;
    }
}

/*
 * Finds fonts among the files of configured folders plus registered aliases, building a FontIndex
 * lazily that all threads share. setFontFolders and reset change the configuration and drop the
 * index; the next getIndex rebuilds it through buildIndex, collectFontFiles and createIndex. Name
 * lookups consult the fallback registry between two index searches. findDefaultFont may reset to
 * the source folders for a while to find and cache a default.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.fonttable2;

import com.belvovio.metadata.internal.c.a.pd.internal.drawing2.DrawingSettings;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.ArgumentNullException3;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.Collections.Generic.Dictionary2;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.Collections.Generic.GenericList;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.IO.Directory;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.InvalidDataException2;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.StringHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.text.ResourceLoader;
import com.belvovio.metadata.internal.c.a.pd.internal.xml.AlignmentHelper;

public class SystemFontProvider extends FontProvider2 {

    /**
     * Supplies the folder list and default family that reset reloads.
     */
    private final FontFolderSource source;
    /**
     * Aliases added with addAlias; they enter the index only when it is next built.
     */
    private final GenericList<NamedFontSource> sources = new GenericList<NamedFontSource>();
    private String defaultFamily;
    private boolean fallbackAllowed;
    private final Object lock = new Object();
    private String[] fontFolders;
    private boolean fontFoldersRecursive;
    /**
     * Default font found by the recovery path in findDefaultFont; cleared whenever the folders
     * change.
     */
    private FontDescriptor cachedDefaultFont;
    /**
     * Volatile so getIndex can read it without the lock; null means the index must be rebuilt.
     */
    private volatile FontIndex cache;

    public SystemFontProvider() {
        this(new FontPathLocator());
        this.setFallbackAllowed(true);
    }

    /**
     * An InvalidDataException2 from reset is swallowed, so whatever reset had not yet set stays
     * unset.
     */
    public SystemFontProvider(FontFolderSource source) {
        this.source = source;
        try {
            reset();
        } catch (InvalidDataException2 ex) {
        }
    }

    /**
     * Copies the other provider's folder list, always scanned recursively here, and its default
     * family. Aliases are not copied, and fallback is enabled by the no-argument constructor.
     */
    public SystemFontProvider(SystemFontProvider source) {
        this();
        setFontFolders(source.getFontFolders(), true);
        defaultFamily = source.defaultFamily;
    }

    public String getDefaultFamily() {
        return this.defaultFamily;
    }

    public void setDefaultFamily(String value) {
        this.defaultFamily = value;
    }

    public String[] getSourceFolders() {
        return source.getFolders();
    }

    /**
     * Replaces the whole folder list with this one folder, scanned without subfolders.
     */
    public void addFontFolder(String fontsFolder) {
        setFontFolders(new String[]{fontsFolder}, false);
    }

    public void setFontFolders(String[] fontsFolders, boolean allSubfolders) {
        if (fontsFolders == null) {
            throw new ArgumentNullException3("fontsFolders");
        }

        // Clearing the index and cached default under the lock makes the next getIndex rebuild
        // from the new folders.
        synchronized (lock) {
            fontFolders = fontsFolders;
            fontFoldersRecursive = allSubfolders;
            cache = null;
            cachedDefaultFont = null;
        }
    }

    /**
     * Returns a copy of the array, which setFontFolders stores as given.
     */
    public String[] getFontFolders() {
        return (String[]) fontFolders.clone();
    }

    /**
     * Reloads the folders, scanned recursively, and the default family from the source, and
     * removes every alias.
     */
    public void reset() {
        setFontFolders(source.getFolders(), true);
        sources.clear();
        defaultFamily = source.getDefaultFamily();
    }

    @Override
    public FontDescriptor findFontByName(String name, int alternateName) {
        // use suitable from source folders
        FontDescriptor result = getIndex().findFont(name, alternateName, false);
        if (result != null) {
            return result;
        }

        // look up in the fallback registry
        if (!FallbackFontRegistry.isEmpty()) {
            result = FallbackFontRegistry.getProvider().findFontByName(name, alternateName);

            if (result != null) {
                return result;
            }
        }

        // look up again, allowing fallback if enabled
        result = getIndex().findFont(name, alternateName, isFallbackAllowed());
        return result;
    }

    /**
     * Aliases are compared lower-cased, so one that differs only in case does nothing. The cache
     * is not cleared, so an alias added after the index was built is not seen until the folders
     * change.
     */
    public void addAlias(String alias, String fontName) {
        synchronized (lock) {
            if (findAlias(alias) != null) {
                return;
            }

            final NamedFontSource source = new NamedFontSource();
            source.setFontName(fontName);
            source.setAlternateName(StringHelper.toLowerCurrent(alias));
            sources.addItem(source);
        }
    }

    public NamedFontSource findAlias(String alias) {
        String alt = StringHelper.toLowerCurrent(alias);
        for (NamedFontSource i : sources) {
            if (StringHelper.isEqualOrdinal(i.getAlternateName(), alt))
                return i;
        }

        return null;
    }

    @Override
    public FontDescriptor findFontByIndex(int alternateName) {
        // Searches for the configured default family with the given number and the fallback
        // setting.
        FontDescriptor result = getIndex().findFont(this.defaultFamily, alternateName, isFallbackAllowed());
        return result;
    }

    @Override
    public FontDescriptor findDefaultFont() {
        FontDescriptor result = getIndex().findDefaultFont();

        // The recovery below runs whenever no default has been cached yet. Once it caches a font,
        // later failures return that font until setFontFolders clears it.
        if (result == null) {
            if (cachedDefaultFont == null) {
                // Default font wasn't found.
                // Configuration might have changed meanwhile.
                // Reinitialize and try again.

                final String[] sourcefonts = this.fontFolders;
                final boolean allsubfolders = this.fontFoldersRecursive;

                // reset switches to the source's folders and default family for this search. Only
                // the folder list is restored afterwards, so the cleared aliases and the reloaded
                // default family remain.
                reset();

                result = findFontByIndex(0);

                if (result == null) {
                    // Fall back to the configured default font name
                    result = getIndex().findFont(DrawingSettings.getInstance().getFontSettings().getDefaultFontName(), 0, isFallbackAllowed());
                }

                cachedDefaultFont = result;

                // Restore path
                setFontFolders(sourcefonts, allsubfolders);

                // setFontFolders cleared the cached font; set it again
                cachedDefaultFont = result;
            } else {
                result = cachedDefaultFont;
            }
        }
        return result;
    }

    private FontIndex getIndex() {
        // Double-checked lazy build; setFontFolders may set cache to null at any time, so the
        // index is held in a local variable.
        FontIndex index = cache;
        if (index == null) {
            synchronized (lock) {
                index = cache;
                if (index == null) {
                    index = buildIndex();
                    cache = index;
                }
            }
        }
        return index;
    }

    /**
     * Reads the folder list and recursion flag together under the lock, so the scan uses one
     * consistent configuration, then scans without holding the lock.
     */
    private FontIndex buildIndex() {
        String[] sourcefonts;
        boolean allsubfolders;
        synchronized (lock) {
            sourcefonts = getFontFolders();
            allsubfolders = fontFoldersRecursive;
        }

        // Keyed by full path, so a file reached through overlapping folders is added once. An
        // example is a folder scanned recursively together with one of its own subfolders.
        final Dictionary2<String, String> fonts = new Dictionary2<String, String>();
        for (String i : sourcefonts) {
            if (!AlignmentHelper.isValid(i)) {
                continue;
            }
            collectFontFiles(i, allsubfolders, fonts);

            // Scans for a matching source folder; the result is not used.
            if (ResourceLoader.getMode() == 0) {
                for (String j : source.getFolders()) {
                    if (StringHelper.isEqualOrdinal(j, i)) {
                        break;
                    }
                }
            }
        }

        final GenericList<FontSource> sources = new GenericList<FontSource>();
        // Aliases come before the font files in the array passed to createIndex.
        for (NamedFontSource i : this.sources) {
            sources.addItem(i);
        }

        for (String i : fonts.getKeys()) {
            sources.addItem(new FileFontSource(i));
        }

        return createIndex(sources.toArray(new FontSource[0]));
    }

    /**
     * Subclasses can override this to build a different FontIndex from the same sources.
     */
    protected FontIndex createIndex(FontSource[] sources) {
        return new FontSubstitutor(sources);
    }

    /**
     * Adds every file path, whatever its extension. Each recursive call has its own catch, so a
     * subfolder that fails is skipped while its siblings are still scanned.
     */
    private static void collectFontFiles(String folder, boolean allSubfolders, final Dictionary2<String, String> loadedFonts) {
        try {
            for (String i : Directory.getFiles(folder)) {
                loadedFonts.set_Item(i, i);
            }

            if (allSubfolders) {
                for (String i : Directory.getDirectories(folder)) {
                    collectFontFiles(i, true, loadedFonts);
                }
            }
        } catch (RuntimeException ignored) {
            // folders that fail to list are skipped
        }
    }

    public static SystemFontProvider getDefault() {
        return DEFAULT;
    }

    /**
     * Created when the class initializes, with the default folder locator and fallback enabled;
     * SourceFontProvider falls back to this instance.
     */
    private static final SystemFontProvider DEFAULT = new SystemFontProvider();

    /**
     * Returns the live alias list, not a copy.
     */
    public GenericList<NamedFontSource> getAliases() {
        return sources;
    }

    public boolean isFallbackAllowed() {
        return fallbackAllowed;
    }

    public void setFallbackAllowed(boolean value) {
        fallbackAllowed = value;
    }
}

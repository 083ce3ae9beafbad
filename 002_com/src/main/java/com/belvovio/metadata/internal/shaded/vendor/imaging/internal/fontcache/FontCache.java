/*
 * Keeps a process-wide index of the font files found in a set of font directories, and persists it
 * as a serialized map from file path to parsed font entries. Construction wipes a temp copy
 * directory and reads the cached map. loadFonts then scans the directories, parses only files not
 * yet in the map, drops entries whose files have vanished and rewrites the cache when anything
 * changed. Outside private mode it also rebuilds a full-name index against the system's installed
 * families, copying missing faces into the temp directory and registering them through
 * FontFileTracker. resolveFont and findRegisteredFont call loadFonts first, and the shared state
 * is guarded by instanceLock.
 */
package com.belvovio.metadata.internal.shaded.vendor.imaging.internal.fontcache;

import com.belvovio.metadata.internal.streams2.Brush2;
import com.belvovio.metadata.internal.shaded.vendor.imaging.ScalingAwareElement;
import com.belvovio.metadata.internal.streams2.TextFormatBase;
import com.belvovio.metadata.internal.shaded.vendor.imaging.internal.Exceptions.ArgumentException;
import com.belvovio.metadata.internal.shaded.vendor.imaging.internal.Exceptions.IO.CultureNotFoundException;
import com.belvovio.metadata.internal.shaded.vendor.imaging.internal.Exceptions.IO.FileIoException;
import com.belvovio.metadata.internal.shaded.vendor.imaging.internal.Exceptions.RecoverableException;
import com.belvovio.metadata.internal.shaded.vendor.imaging.internal.Exceptions.Runtime.Serialization.SerializationRuntimeException;
import com.belvovio.metadata.internal.shaded.vendor.imaging.internal.clut.ClutBase;
import com.belvovio.metadata.internal.shaded.vendor.imaging.internal.collections.IntList;
import com.belvovio.metadata.internal.shaded.vendor.imaging.internal.convert.ObjectConverter;
import com.belvovio.metadata.internal.shaded.vendor.imaging.internal.core.Console;
import com.belvovio.metadata.internal.shaded.vendor.imaging.internal.core.SpecialFolder;
import com.belvovio.metadata.internal.shaded.vendor.imaging.internal.core.StringHelper;
import com.belvovio.metadata.internal.shaded.vendor.imaging.internal.core.SystemArray;
import com.belvovio.metadata.internal.c.a.i.internal.dictionary.IntDictionary;
import com.belvovio.metadata.internal.shaded.vendor.imaging.internal.disposal.Releasable;
import com.belvovio.metadata.internal.shaded.vendor.imaging.internal.drawing.FontFamily;
import com.belvovio.metadata.internal.shaded.vendor.imaging.internal.drawing.ImageData;
import com.belvovio.metadata.internal.shaded.vendor.imaging.internal.drawing.TextFont;
import com.belvovio.metadata.internal.shaded.vendor.imaging.internal.environment.Settings;
import com.belvovio.metadata.internal.shaded.vendor.imaging.internal.fileio.DirectoryHelper;
import com.belvovio.metadata.internal.shaded.vendor.imaging.internal.fileio.DirectoryInfo;
import com.belvovio.metadata.internal.shaded.vendor.imaging.internal.fileio.FileInfo;
import com.belvovio.metadata.internal.shaded.vendor.imaging.internal.fileio.TempFile;
import com.belvovio.metadata.internal.shaded.vendor.imaging.internal.fileio.TempPath;
import com.belvovio.metadata.internal.shaded.vendor.imaging.internal.fontdata.FontFaceInfo;
import com.belvovio.metadata.internal.shaded.vendor.imaging.internal.fontdata.FontFileReader;
import com.belvovio.metadata.internal.shaded.vendor.imaging.internal.fontdata.FontNameRecord;
import com.belvovio.metadata.internal.shaded.vendor.imaging.internal.fontdata.FontRecord;
import com.belvovio.metadata.internal.shaded.vendor.imaging.internal.fontproviders.DefaultFontProvider;
import com.belvovio.metadata.internal.shaded.vendor.imaging.internal.fontproviders.FontRegistry;
import com.belvovio.metadata.internal.shaded.vendor.imaging.internal.fontscan.FontDirectoryScanner;
import com.belvovio.metadata.internal.shaded.vendor.imaging.internal.fontsources.ClipRegionPool;
import com.belvovio.metadata.internal.shaded.vendor.imaging.internal.fontsources.FontSource;
import com.belvovio.metadata.internal.shaded.vendor.imaging.internal.fontsources.Report;
import com.belvovio.metadata.internal.shaded.vendor.imaging.internal.helpers.FontContext;
import com.belvovio.metadata.internal.shaded.vendor.imaging.internal.helpers.RetryHelper;
import com.belvovio.metadata.internal.shaded.vendor.imaging.internal.logging.Log;
import com.belvovio.metadata.internal.imaging.internal.raster.FontResources;
import com.belvovio.metadata.internal.shaded.vendor.imaging.internal.raster.RasterFontFactory;
import com.belvovio.metadata.internal.shaded.vendor.imaging.internal.text.Font2;
import com.belvovio.metadata.internal.shaded.vendor.imaging.internal.units.UnitConverter;
import com.belvovio.metadata.internal.shaded.vendor.imaging.system.Disposable;
import com.belvovio.metadata.internal.shaded.vendor.imaging.system.collections.Generic.ItemMap;
import com.belvovio.metadata.internal.shaded.vendor.imaging.system.collections.Generic.KeyValuePair;
import com.belvovio.metadata.internal.shaded.vendor.imaging.system.collections.Generic.ObjectList;
import com.belvovio.metadata.internal.streams2.system.io.FileStream;

import java.io.File;
import java.io.IOException;
import java.io.ObjectInputFilter;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Singleton reached through getInstance; the static entry points createFont, findFont and
 * disposeInstance all hold instanceLock for the whole call.
 */
public final class FontCache extends TextFormatBase {
    /**
     * Written to first by saveCache, but read second by loadCacheIndex.
     */
    private static String primaryCachePath;
    /**
     * Read first by loadCacheIndex when the file exists, and used by saveCache only when the
     * primary path cannot be opened.
     */
    private static String secondaryCachePath;
    /**
     * Fallback search roots, used by loadFonts only when Report lists no directories and neither
     * the system fonts folder nor the macOS branch applies; empty if building them threw.
     */
    private static final String[] fontDirectories;
    /**
     * Directory that receives copies of font files for registration; it is deleted and recreated
     * each time an instance is constructed.
     */
    private static final String tempFontsDir;
    /**
     * Guards the singleton reference and also the body of loadFonts; Java monitors are reentrant,
     * so nested createFont calls from resolveFont do not deadlock.
     */
    private static final Object instanceLock;
    private static FontCache instance;
    /**
     * Chosen by the loadFonts call that first completes, and decides which lookup order
     * resolveFont uses.
     */
    private boolean privateFontsMode;
    /**
     * Set at the end of loadFonts and read before the lock is taken, so only the first completed
     * load has any effect.
     */
    private boolean initialized;
    /**
     * Family names whose installed copies findInstalledFont must ignore; filled when a cached file
     * disappears while its family is still registered.
     */
    private final ItemMap<String, FontEntry> excludedFonts;
    /**
     * The persisted map from font file path to the faces parsed from it; loadCacheIndex assigns it
     * and saveCache writes it whole.
     */
    private HashMap<String, FontEntry[]> fontsByFile;
    /**
     * Full face name to entry; a face that could not be installed may map to an entry of another
     * style from linkFontAlternatives.
     */
    private ItemMap<String, FontEntry> fontsByName;
    private FontFileTracker fontFileTracker;
    /**
     * Style flags per family name, filled only from the system font provider in loadSystemFonts.
     */
    private ItemMap<String, IntList> stylesByFamily;

    static {
        // Fixed subfolder of the temp directory, so every instance shares and wipes the same
        // location.
        tempFontsDir =
                TempPath.combine(TempPath.getTempDirectory(), "TempFontsGraphics");
        instanceLock = new Object();
        FontCache.instance = null;
        String[] dirs = new String[0];
        try {
            // Single file name shared by both cache paths; only the parent folder differs between
            // them.
            final String imagingBuild =
                    String.format("%s-%d-%d-FontsInfo.Java.cache", "Aspose.Imaging",
                            23, 9);
            // Each cache path falls back to the JVM temp directory when its special folder is unavailable.
            String primary;
            try {
                primary = TempPath.combine(SpecialFolder.getPath(35), imagingBuild);
            } catch (final RuntimeException ex) {
                primary = null;
            }
            // An empty result counts as unavailable as well as an exception.
            if (primary == null || primary.isEmpty()) {
                primary = TempPath.combine(System.getProperty("java.io.tmpdir"), imagingBuild);
            }
            primaryCachePath = primary;
            String secondary;
            try {
                secondary = TempPath.combine(SpecialFolder.getPath(28), imagingBuild);
            } catch (final RuntimeException ex2) {
                secondary = null;
            }
            if (secondary == null || secondary.isEmpty()) {
                secondary = TempPath.combine(System.getProperty("java.io.tmpdir"), imagingBuild);
            }
            secondaryCachePath = secondary;
            try {
                // If any of the three folder lookups throws, the whole fallback list becomes empty
                // rather than partial.
                dirs = new String[] { TempPath.combine(SpecialFolder.getPath(35), "fonts"),
                        TempPath.combine(SpecialFolder.getPath(28), "fonts"),
                        TempPath.combine(SpecialFolder.getPath(5), ".fonts") };
            } catch (final RuntimeException dirError) {
                dirs = new String[0];
            }
        } catch (final Throwable t) {
            Log.logException(t);
        }
        fontDirectories = dirs;
    }

    /**
     * Does not scan fonts: initialize only resets the temp directory and loads the cached map, and
     * the first lookup triggers loadFonts.
     */
    public FontCache() {
        this.privateFontsMode = false;
        this.initialized = false;
        this.excludedFonts = new ItemMap<String, FontEntry>();
        this.initialize();
    }

    /**
     * Lazily created under the lock; the constructor does file I/O, so the first call may be slow.
     */
    public static FontCache getInstance() {
        synchronized (FontCache.instanceLock) {
            if (FontCache.instance == null) {
                FontCache.instance = new FontCache();
            }
            return FontCache.instance;
        }
    }

    /**
     * resolveFont may call back into this method for a rewritten name, re-entering the same lock
     * on the same thread.
     */
    public static TextFont createFont(final Brush2 spec,
                                      final FontContext context) {
        synchronized (FontCache.instanceLock) {
            return getInstance().resolveFont(spec, context);
        }
    }

    public static FontEntry findFont(final String name) {
        synchronized (FontCache.instanceLock) {
            return getInstance().findRegisteredFont(name);
        }
    }

    /**
     * Disposing releases the tracker, which deletes the copied font files; the next getInstance
     * builds a fresh instance and wipes the temp directory again.
     */
    public static void disposeInstance() {
        synchronized (FontCache.instanceLock) {
            if (FontCache.instance != null) {
                FontCache.instance.dispose();
                FontCache.instance = null;
            }
        }
    }

    /**
     * Builds the list of directories to scan from Report, the system fonts folder, fixed macOS
     * paths or the static fallbacks, in that order of preference, then hands them to
     * loadFontFiles.
     */
    public void loadFonts(final boolean privateFontsMode) {
        if (this.initialized) {
            return;
        }
        // Computed before the lock and stays empty in private mode, so the system-folder branch is
        // never taken there.
        String fontDir = StringHelper.empty;
        if (!privateFontsMode) {
            final String sysFontsPath = SpecialFolder.getPath(37);
            if (!StringHelper.isNullOrEmpty(sysFontsPath)) {
                final DirectoryInfo sysFontsDirInfo = DirectoryHelper.findDirectory(sysFontsPath);
                if (sysFontsDirInfo != null) {
                    fontDir = TempPath.combine(sysFontsDirInfo.getPath(), "Fonts");
                }
            }
        }
        synchronized (FontCache.instanceLock) {
            this.privateFontsMode = privateFontsMode;
            final ObjectList<String> fontPathsToCheck = new ObjectList<String>();
            final String[] fontDirectories = Report.getInstance().getFontDirectories();
            // Private mode scans only the Report directories that exist, never the system fonts
            // folder.
            if (privateFontsMode) {
                for (final String fontDirectory : fontDirectories) {
                    if (!StringHelper.isNullOrEmpty(fontDirectory)
                            && DirectoryHelper.directoryExists(fontDirectory)) {
                        fontPathsToCheck.addItem(fontDirectory);
                    }
                }
                this.loadFontFiles(fontPathsToCheck.toArray(new String[0]));
            } else if (DirectoryHelper.directoryExists(fontDir)) {
                fontPathsToCheck.addItem(fontDir);
                for (final String fontDirectory2 : fontDirectories) {
                    if (!StringHelper.isNullOrEmpty(fontDirectory2)
                            && DirectoryHelper.directoryExists(fontDirectory2)) {
                        fontPathsToCheck.addItem(fontDirectory2);
                    }
                }
                // With no exclusions configured in Report, exclusions gathered by earlier removals
                // are dropped.
                if (Report.getInstance().getExcludedFonts().isEmpty()) {
                    this.excludedFonts.clear();
                }
            } else if (Settings.isMac || Settings.isDarwin) {
                fontPathsToCheck.addRange(new String[] { "/Library/Fonts",
                        TempPath.combine(Settings.userHome, "Library/Fonts") });
            } else {
                final ObjectList<String> fontPaths = new ObjectList<String>();
                fontPaths.addRange(fontDirectories);
                // The scanner is given the static fallback roots and adds its findings to
                // fontPaths next to them.
                if (fontDirectories.length == 0) {
                    fontPaths.addRange(FontCache.fontDirectories);
                    FontDirectoryScanner.scan(FontCache.fontDirectories, fontPaths);
                }
                fontPathsToCheck.addAll(fontPaths);
            }
            // Files already present in fontsByFile are skipped, so repeated scans of the same
            // directories parse nothing new.
            this.loadFontFiles(fontPathsToCheck.toArray(new String[0]));
            // The name index and system style table are built only here, so in private mode
            // fontsByName stays empty and findRegisteredFont returns null.
            if (!privateFontsMode) {
                this.rebuildFontIndex();
            }
            this.initialized = true;
        }
    }

    /**
     * Passing false means that, if no load has happened yet, this lookup locks in non-private
     * mode.
     */
    private FontEntry findRegisteredFont(final String fontName) {
        this.loadFonts(false);
        synchronized (FontCache.instanceLock) {
            if (this.fontsByName.containsKey(fontName)) {
                return this.fontsByName.get_Item(fontName);
            }
            return null;
        }
    }

    /**
     * Tries, in order: the mode-specific system or private lookup, a retry with "Condensed"
     * shortened to "Cond", a font source from ClipRegionPool, and finally the default family with
     * the requested size and style.
     */
    private TextFont resolveFont(final Brush2 spec, final FontContext context) {
        this.loadFonts(false);
        // Private mode prefers copies registered through the tracker and falls back to a native
        // font only if the system also reports that style.
        if (this.privateFontsMode) {
            final FontFamily family = this.findOrInstallFont(spec.getName(), spec.getStyle());
            if (family != null) {
                return new TextFont(family, spec.getSize(), spec.getStyle(), spec.getUnit(),
                        (byte) spec.getCharacterSet());
            }
            if (this.hasFontStyle(spec.getName(), spec.getStyle())) {
                return ClutBase.createNativeFont(spec);
            }
        } else {
            // Outside private mode a system-installed style wins, and a copied file from the temp
            // directory is the second choice.
            if (this.hasFontStyle(spec.getName(), spec.getStyle())) {
                return ClutBase.createNativeFont(spec);
            }
            final FontFamily family = this.findInstalledFont(spec.getName(), spec.getStyle());
            if (family != null) {
                return new TextFont(family, spec.getSize(), spec.getStyle(), spec.getUnit(),
                        (byte) spec.getCharacterSet());
            }
        }
        // For example "Foo Condensed" that matches nothing is retried as "Foo Cond" through the
        // whole chain, with the same size, style and unit.
        if (StringHelper.contains(spec.getName(), "Condensed")) {
            return createFont(
                    new Brush2(
                            StringHelper.replaceValue(spec.getName(), "Condensed", "Cond"),
                            spec.getSize(), spec.getStyle(), spec.getUnit()),
                    context);
        }
        // Both the pool and a matching source are optional; a null source falls through to the
        // default family.
        if (ClipRegionPool.isAvailable()) {
            final FontSource matchingFont = ClipRegionPool.getInstance()
                    .findSource(spec.getName(), spec.getStyle());
            if (matchingFont != null) {
                return RasterFontFactory.create(
                        new Font2(spec.getSize(),
                                UnitConverter.toFontStyle(spec.getStyle()), matchingFont),
                        context.getFallbackFamily());
            }
        }
        // Last resort: never null, so callers always receive a font even if the requested family
        // is unknown.
        return new TextFont(ImageData.getDefault().getFontFamily(), spec.getSize(),
                spec.getStyle(), spec.getUnit(), (byte) spec.getCharacterSet());
    }

    /**
     * The tracker must exist before lookups, and the temp directory is cleared before the cache is
     * read, so no copies from earlier runs survive.
     */
    private void initialize() {
        this.fontFileTracker = new FontFileTracker();
        cleanupTempDirectory();
        this.loadCacheIndex();
    }

    /**
     * Expands each directory to its font files, parses every file not yet cached into FontEntry
     * values from its "name" records, then prunes vanished files and saves the cache only when the
     * map changed.
     */
    private void loadFontFiles(final String[] filesFilter) {
        boolean cacheInvalidated = false;
        final ObjectList<FontEntry> styles = new ObjectList<FontEntry>();
        final ObjectList<String> fontFilesPool = new ObjectList<String>();
        for (final String filterEntry : filesFilter) {
            collectFontFiles(filterEntry, fontFilesPool);
        }
        final FontFileReader ffr = new FontFileReader();
        final Iterator fontFilesIterator = fontFilesPool.enumerator();
        try {
            while (fontFilesIterator.hasNext()) {
                final String fontFileName = (String) fontFilesIterator.next();
                // Cached paths are never re-read, so a file replaced under the same path keeps its
                // old entries.
                if (!this.fontsByFile.containsKey(fontFileName)) {
                    if (TempFile.exists(fontFileName)) {
                        // The read is retried on RetryHelper's default exceptions and yields null
                        // after giving up; null and zero-length data are both skipped.
                        final byte[] fontData = RetryHelper.execute(new RetryHelper.Func<byte[]>() {
                                    @Override
                                    public byte[] produce() {
                                        return TempFile.readAllBytes(fontFileName);
                                    }
                                }, RetryHelper.defaultExceptions, null, null);
                        if (fontData != null) {
                            if (fontData.length != 0) {
                                try {
                                    for (final FontFaceInfo ff : ffr.readFaces(fontData)) {
                                        final Iterator recordsIterator = ff.records.enumerator();
                                        try {
                                            while (recordsIterator.hasNext()) {
                                                final FontRecord fontRecord = (FontRecord) recordsIterator.next();
                                                // Only naming records become entries, and only when
                                                // family, subfamily and full name are all non-empty.
                                                if ("name".equals(fontRecord.getTag())) {
                                                    final FontNameRecord fontNameRecord = ObjectConverter
                                                            .castTo(fontRecord, FontNameRecord.class);
                                                    if (fontNameRecord != null && !StringHelper.isNullOrEmpty(fontNameRecord.getFamily())
                                                            && !StringHelper.isNullOrEmpty(
                                                            fontNameRecord.getSubfamily())
                                                            && !StringHelper.isNullOrEmpty(
                                                            fontNameRecord.getFullName())) {
                                                        styles.addItem(new FontEntry(ObjectConverter
                                                                .castTo(fontRecord, FontNameRecord.class)));
                                                    }
                                                }
                                            }
                                        } finally {
                                            if (ObjectConverter.isInstanceOf(recordsIterator, Disposable.class)) {
                                                ((Disposable) recordsIterator).dispose();
                                            }
                                        }
                                    }
                                } catch (final Exception ex) {
                                    Console.writeLine("Error while load the font file: " + fontFileName);
                                }
                                // A file that yields no entries is not recorded, so it is parsed
                                // again on every later scan.
                                if (styles.size() > 0) {
                                    this.fontsByFile.put(fontFileName,
                                            styles.toArray(new FontEntry[0]));
                                    // The buffer is reused for the next file, so it must be
                                    // emptied once its array is stored.
                                    styles.clear();
                                    if (!cacheInvalidated) {
                                        cacheInvalidated = true;
                                    }
                                }
                            }
                        }
                    }
                }
            }
        } finally {
            if (ObjectConverter.isInstanceOf(fontFilesIterator, Disposable.class)) {
                ((Disposable) fontFilesIterator).dispose();
            }
        }
        // Pruning runs on every call, even when no new file was added.
        if (this.removeMissingFonts(fontFilesPool) && !cacheInvalidated) {
            cacheInvalidated = true;
        }
        if (cacheInvalidated) {
            this.saveCache();
        }
    }

    /**
     * Removes cached files that were not found by this scan, in two passes so the map is not
     * modified while it is iterated, and returns true if any were removed.
     */
    private boolean removeMissingFonts(final ObjectList<String> fontFilesPool) {
        boolean dictionaryChanged = false;
        final List<String> removedFontList = new ArrayList<String>();
        for (final Map.Entry<String, FontEntry[]> entry : this.fontsByFile.entrySet()) {
            final String fontPath = entry.getKey();
            if (!fontFilesPool.containsItem(fontPath)) {
                dictionaryChanged = true;
                removedFontList.add(fontPath);
            }
        }
        for (final String fontPath2 : removedFontList) {
            // For each face of a vanished file, either the system style is withdrawn, or an
            // installed copy of the family is excluded by name and flushed.
            for (final FontEntry fontEntry : this.fontsByFile.get(fontPath2)) {
                final String family = fontEntry.getFamily();
                final int style = fontEntry.getStyle();
                if (this.hasFontStyle(family, style)) {
                    this.stylesByFamily.get_Item(family).removeValue(style);
                } else {
                    // Retried only on RecoverableException; other exceptions reach the caller.
                    RetryHelper.executeAction(new RetryHelper.Action() {
                        @Override
                        public void run() {
                            final FontFamily fontFamily = FontCache.this.findInstalledFont(family, style);
                            if (fontFamily != null) {
                                FontCache.this.excludedFonts.addItem(fontEntry.getFamily(), fontEntry);
                                fontFamily.flush();
                            }
                        }
                    }, new Class[] { RecoverableException.class }, null);
                }
            }
            this.fontsByFile.remove(fontPath2);
        }
        return dictionaryChanged;
    }

    /**
     * Resets both in-memory indexes and takes the path map from the secondary cache file, then the
     * primary, or starts empty.
     */
    private void loadCacheIndex() {
        this.stylesByFamily = new ItemMap<String, IntList>();
        this.fontsByName = new ItemMap<String, FontEntry>();
        if (TempFile.exists(FontCache.secondaryCachePath)) {
            this.fontsByFile = readCacheFile(FontCache.secondaryCachePath);
        } else if (TempFile.exists(FontCache.primaryCachePath)) {
            this.fontsByFile = readCacheFile(FontCache.primaryCachePath);
        } else {
            this.fontsByFile = new HashMap<String, FontEntry[]>();
        }
    }

    /**
     * Deserializes the path map from one cache file, retrying on the four types listed here plus
     * RetryHelper's defaults; on giving up it deletes the file and returns an empty map.
     */
    private static HashMap<String, FontEntry[]> readCacheFile(final String cacheFile) {
        final int clen = RetryHelper.defaultExceptions.length;
        final Class[] lexs = new Class[] {
                ArgumentException.class, InvocationTargetException.class,
                SerializationRuntimeException.class, ClassCastException.class
        };
        final int tlen = clen + lexs.length;
        final Class[][] arr = new Class[][] { lexs };
        SystemArray.resize(arr, tlen);
        final Class[] uex = arr[0];
        // The defaults are copied in after the four local types, starting at offset four; with
        // three defaults the list holds seven types.
        System.arraycopy(RetryHelper.defaultExceptions, 0, uex, lexs.length, clen);
        final HashMap<String, FontEntry[]>[] result =
                (HashMap<String, FontEntry[]>[]) new HashMap[] { new HashMap() };
        return RetryHelper.execute(new RetryHelper.Func<HashMap<String, FontEntry[]>>() {
            @Override
            public HashMap<String, FontEntry[]> produce() {
                if (TempFile.exists(cacheFile)) {
                    final FileStream fs =
                            new FileStream(cacheFile, 3);
                    try {
                        final ObjectInputStream in = new ObjectInputStream(
                                fs.toInputStream());
                        // The filter allows only FontEntry, HashMap and its entries, strings and
                        // the boxed primitive types, and the trailing !* rejects every other
                        // class.
                        in.setObjectInputFilter(ObjectInputFilter.Config.createFilter(
                                FontEntry.class.getName() + ";java.util.HashMap;java.util.Map$Entry;java.lang.String;java.lang.Number;"
                                + "java.lang.Integer;java.lang.Long;java.lang.Short;java.lang.Byte;java.lang.Float;java.lang.Double;"
                                + "java.lang.Boolean;java.lang.Character;java.lang.Enum;!*"));
                        // IOException and ClassNotFoundException are rethrown as
                        // SerializationRuntimeException, which is on the retry list, so a corrupt
                        // file leads to deletion and an empty map.
                        return (HashMap<String, FontEntry[]>) in.readObject();
                    } catch (final IOException e) {
                        throw new SerializationRuntimeException(e.getMessage());
                    } catch (final ClassNotFoundException e2) {
                        throw new SerializationRuntimeException(e2.getMessage());
                    } finally {
                        fs.dispose();
                    }
                }
                // Reached only if the file disappeared between the checks; the shared empty map is
                // returned.
                return result[0];
            }
        }, uex, new RetryHelper.Action() {
            @Override
            public void run() {
                deleteCacheFile(cacheFile);
            }
        }, result[0]);
    }

    /**
     * Deletion failures matching the default exceptions are retried and then dropped, so a failed
     * delete never propagates from here.
     */
    private static void deleteCacheFile(final String cacheFile) {
        RetryHelper.executeAction(new RetryHelper.Action() {
            @Override
            public void run() {
                if (TempFile.exists(cacheFile)) {
                    TempFile.deleteFile(cacheFile);
                }
            }
        }, RetryHelper.defaultExceptions, null);
    }

    /**
     * Refreshes the system style table first, because hasFontStyle below depends on it, then
     * indexes every cached face by full name.
     */
    private void rebuildFontIndex() {
        this.stylesByFamily.clear();
        this.loadSystemFonts();
        this.fontsByName.clear();
        final ObjectList<FontEntry> notInstalledFonts = new ObjectList<FontEntry>();
        for (final Map.Entry<String, FontEntry[]> entry : this.fontsByFile.entrySet()) {
            for (final FontEntry fontEntry : entry.getValue()) {
                // The first face seen with a given full name wins; later duplicates from other
                // files are ignored.
                if (!this.fontsByName.containsKey(fontEntry.getFullName())) {
                    if (!this.hasFontStyle(fontEntry.getFamily(), fontEntry.getStyle())) {
                        // A face the system lacks must be installable from its file, or it is set
                        // aside for linkFontAlternatives instead of being indexed.
                        if (!this.tryInstallFont(entry.getKey(), fontEntry.getFamily(),
                                fontEntry.getStyle())) {
                            notInstalledFonts.addItem(fontEntry);
                            continue;
                        }
                    }
                    this.fontsByName.addItem(fontEntry.getFullName(), fontEntry);
                }
            }
        }
        this.linkFontAlternatives(notInstalledFonts);
    }

    /**
     * Maps each face that could not be installed to an indexed face of the same family, so lookups
     * by its full name still return something.
     */
    private void linkFontAlternatives(final ObjectList<FontEntry> notInstalledFonts) {
        final ItemMap.ValueCollection foundedFonts = this.fontsByName.getValues();
        final ItemMap<FontEntry, ObjectList<FontEntry>> fontAlternatives =
                new ItemMap<FontEntry, ObjectList<FontEntry>>();
        final Iterator foundedIterator = foundedFonts.valueEnumerator();
        try {
            while (foundedIterator.hasNext()) {
                final FontEntry foundedFont = (FontEntry) foundedIterator.next();
                final Iterator notInstalledIterator = notInstalledFonts.enumerator();
                try {
                    while (notInstalledIterator.hasNext()) {
                        final FontEntry notInstalledFont = (FontEntry) notInstalledIterator.next();
                        if (!StringHelper.equalsOrdinal(foundedFont.getFamily(),
                                notInstalledFont.getFamily())) {
                            continue;
                        }
                        // Candidates must differ in style from the missing face and have style 0
                        // or 1 themselves; any other style is skipped.
                        final int style = foundedFont.getStyle();
                        if (notInstalledFont.getStyle() == style) {
                            continue;
                        }
                        if (style != 1) {
                            if (style != 0) {
                                continue;
                            }
                        }
                        // A missing face with no candidate in its family never gets a key and
                        // stays unindexed.
                        if (!fontAlternatives.containsKey(notInstalledFont)) {
                            fontAlternatives.addItem(notInstalledFont,
                                    new ObjectList<FontEntry>());
                        }
                        fontAlternatives.get_Item(notInstalledFont).addItem(foundedFont);
                    }
                } finally {
                    if (ObjectConverter.isInstanceOf(notInstalledIterator, Disposable.class)) {
                        ((Disposable) notInstalledIterator).dispose();
                    }
                }
            }
        } finally {
            if (ObjectConverter.isInstanceOf(foundedIterator, Disposable.class)) {
                ((Disposable) foundedIterator).dispose();
            }
        }
        final Iterator alternativesIterator = fontAlternatives.entryEnumerator();
        try {
            while (alternativesIterator.hasNext()) {
                final KeyValuePair entry2 = (KeyValuePair) alternativesIterator.next();
                FontEntry alternative = null;
                final FontEntry fontEntry2 = (FontEntry) entry2.getKey();
                final ObjectList<FontEntry> alternatives = (ObjectList<FontEntry>) entry2.getValue();
                final Iterator candidatesIterator = alternatives.enumerator();
                try {
                    while (candidatesIterator.hasNext()) {
                        final FontEntry candidate = (FontEntry) candidatesIterator.next();
                        // A style-0 candidate is preferred; otherwise the first candidate in index
                        // order is used, for example a lone style-1 face.
                        if (candidate.getStyle() == 0) {
                            alternative = candidate;
                            break;
                        }
                    }
                } finally {
                    if (ObjectConverter.isInstanceOf(candidatesIterator, Disposable.class)) {
                        ((Disposable) candidatesIterator).dispose();
                    }
                }
                if (alternative == null && alternatives.size() > 0) {
                    alternative = alternatives.get_Item(0);
                }
                if (alternative != null) {
                    // The key is the missing face's full name, but the stored value is the
                    // alternative entry, whose own full name differs.
                    this.fontsByName.addItem(fontEntry2.getFullName(), alternative);
                }
            }
        } finally {
            if (ObjectConverter.isInstanceOf(alternativesIterator, Disposable.class)) {
                ((Disposable) alternativesIterator).dispose();
            }
        }
    }

    /**
     * Makes a face from a font file visible through the tracker by copying the file into the temp
     * directory, and reports whether findInstalledFont then finds the family with that style.
     */
    private boolean tryInstallFont(final String filePath, final String name,
                                   final int style) {
        final int clen = RetryHelper.defaultExceptions.length;
        // CultureNotFoundException goes first, then the defaults; on giving up the result is
        // false.
        final Class[] arr = new Class[clen + 1];
        arr[0] = CultureNotFoundException.class;
        System.arraycopy(RetryHelper.defaultExceptions, 0, arr, 1, clen);
        return RetryHelper.execute(new RetryHelper.Func<Boolean>() {
                    @Override
                    public Boolean produce() {
                        FontFamily ff = FontCache.this.findInstalledFont(name, style);
                        if (ff == null) {
                            try {
                                // Copy name is the family, a dash, the style rendered by
                                // ScalingAwareElement, and the source extension.
                                String fontTemplate = StringHelper.concat(new String[] { name, "-",
                                        ScalingAwareElement.toString(ScalingAwareElement.class, style),
                                        TempPath.getExtension(filePath) });
                                String fontFileName =
                                        TempPath.combine(FontCache.tempFontsDir, fontTemplate);
                                // When the copy already matches in size it is reused as is;
                                // otherwise the file is copied, to a numbered name if the target
                                // exists.
                                if (isCacheOutdated(fontFileName, filePath)) {
                                    Log.info(StringHelper
                                            .concat(new String[] { "TryInstallFontFile: font file: ",
                                                    filePath }));
                                    fontFileName = makeUniqueFileName(fontFileName);
                                    TempFile.copyFile(filePath, fontFileName, true);
                                }
                                // Added even if no copy was made, because an up-to-date copy
                                // already sits at that path.
                                FontCache.this.fontFileTracker.addFontFile(fontFileName);
                                ff = FontCache.this.findInstalledFont(name, style);
                            } catch (final RuntimeException ex) {
                            }
                        }
                        return ff != null;
                    }
                }, arr, new RetryHelper.Action() {
                    @Override
                    public void run() {
                    }
                }, (Boolean) false);
    }

    /**
     * Only existence and byte length are compared, so an equal-length file with different content
     * counts as current.
     */
    private static boolean isCacheOutdated(final String fileA, final String fileB) {
        final File fa = new File(fileA);
        if (!fa.exists()) {
            return true;
        }
        final File fb = new File(fileB);
        return fa.length() != fb.length();
    }

    /**
     * Picks a free name by appending 0 to 254 before the extension; for example when "Foo-S.ttf"
     * exists, "Foo-S0.ttf" is tried first.
     */
    private static String makeUniqueFileName(final String fontFileName) {
        final File fi = new File(fontFileName);
        if (!fi.exists()) {
            return fontFileName;
        }
        final String fontFilePath = TempPath.getDirectoryName(fontFileName);
        final String name = TempPath.getFileNameWithoutExtension(fontFileName);
        final String ext = TempPath.getExtension(fontFileName);
        for (int i = 0; i < 255; ++i) {
            final String fontFileName2 = StringHelper.concatAll(new Object[] { fontFilePath, File.separator, name, i, ext });
            if (!TempFile.exists(fontFileName2)) {
                return fontFileName2;
            }
        }
        // When all 255 numbered names exist, the original name comes back and the caller's copy
        // overwrites it.
        return fontFileName;
    }

    /**
     * Asking the tracker for its families first registers any newly added files, then the first
     * family whose name matches exactly and which supports the style is returned unless that
     * family name is excluded.
     */
    private FontFamily findInstalledFont(final String name, final int style) {
        FontFamily foundFamily = null;
        for (final FontFamily installedFont : this.fontFileTracker.getInstalledFonts()) {
            if (installedFont != null) {
                if (StringHelper.equalsOrdinal(installedFont.getName3(), name) && installedFont.isStyleSupported(UnitConverter.toFontStyle(style))) {
                    if (!this.excludedFonts.containsKey(name)) {
                        foundFamily = installedFont;
                        break;
                    }
                }
            }
        }
        return foundFamily;
    }

    /**
     * Returns a family only if its name matches exactly and it supports the raw style value.
     */
    private FontFamily findOrInstallFont(final String name, final int style) {
        FontFamily foundFamily = null;
        // On platform id 1 the tracker is released, which deletes its copied files, and recreated,
        // so every call reinstalls from the cached paths.
        if (FontResources.getPlatformId() == 1) {
            this.fontFileTracker.release();
            this.fontFileTracker = new FontFileTracker();
        } else {
            foundFamily = this.findFontFile(name);
        }
        // When no family matched by name, the cached files of that family are copied and
        // registered, and the name lookup is retried.
        if (foundFamily == null) {
            this.installPrivateFonts(name, style);
            foundFamily = this.findFontFile(name);
        }
        if (foundFamily != null && StringHelper.equalsOrdinal(foundFamily.getName3(), name)
                && foundFamily.isStyleSupported(style)) {
            return foundFamily;
        }
        return null;
    }

    /**
     * Matches on name alone; style is checked by the caller.
     */
    private FontFamily findFontFile(final String name) {
        FontFamily foundFamily = null;
        for (final FontFamily installedFont : this.fontFileTracker.getInstalledFonts()) {
            if (installedFont != null && StringHelper.equalsOrdinal(installedFont.getName3(), name)) {
                foundFamily = installedFont;
                break;
            }
        }
        return foundFamily;
    }

    /**
     * Copies every cached file that has a face of the requested family into the temp directory,
     * then registers the copies with the tracker.
     */
    private void installPrivateFonts(final String name, final int style) {
        final boolean nixEnv = FontResources.getPlatformId() == 1;
        final HashMap<String, FontEntry[]> fbPaths = this.fontsByFile;
        final IntDictionary backPaths = new IntDictionary<>();
        for (final Map.Entry<String, FontEntry[]> entry : fbPaths.entrySet()) {
            final FontEntry[] fonts = entry.getValue();
            final String fontFile = entry.getKey();
            final String fontExtension = TempPath.getExtension(fontFile);
            for (final FontEntry fontEntry : fonts) {
                if (StringHelper.equalsOrdinal(fontEntry.getFamily(), name)) {
                    final String fontName = StringHelper.concat(new String[] {
                            fontEntry.getFamily(), "-",
                            ScalingAwareElement.toString(ScalingAwareElement.class, fontEntry.getStyle()),
                            fontExtension });
                    String fontFileName = TempPath.combine(FontCache.tempFontsDir, fontName);
                    if (isCacheOutdated(fontFileName, fontFile)) {
                        Log.info(StringHelper.concat(new String[] { "AddPrivateFont: font file: ", fontFile }));
                        fontFileName = makeUniqueFileName(fontFileName);
                        TempFile.copyFile(fontFile, fontFileName, true);
                    }
                    if (nixEnv) {
                        // On platform id 1 copies are only collected with their style, and a
                        // single one is registered below.
                        backPaths.add(fontFileName, fontEntry.getStyle());
                    } else {
                        // Other platforms register every collected copy of the family, whatever
                        // its style.
                        this.fontFileTracker.addFontFile(fontFileName);
                    }
                }
            }
        }
        // On this platform only one file of the family is registered: the one with the requested style,
        // otherwise the last one collected.
        if (nixEnv) {
            boolean isRegisteredFont = false;
            String fontFileName2 = StringHelper.empty;
            final Iterator backPathsIterator = backPaths.iterator();
            try {
                while (backPathsIterator.hasNext()) {
                    final IntDictionary.Entry backPath = (IntDictionary.Entry) backPathsIterator.next();
                    fontFileName2 = (String) backPath.getKey();
                    if (style == backPath.getValue()) {
                        this.fontFileTracker.addFontFile((String) backPath.getKey());
                        isRegisteredFont = true;
                        break;
                    }
                }
            } finally {
                if (ObjectConverter.isInstanceOf(backPathsIterator, Disposable.class)) {
                    ((Disposable) backPathsIterator).dispose();
                }
            }
            // Reached only when no collected copy has the requested style; the last path visited
            // is registered, and only if that file exists.
            if (!isRegisteredFont && TempFile.exists(fontFileName2)) {
                this.fontFileTracker.addFontFile(fontFileName2);
            }
        }
    }

    /**
     * A failed delete is ignored and create is still called, so leftover files can remain in the
     * directory.
     */
    private static void cleanupTempDirectory() {
        final DirectoryInfo di = new DirectoryInfo(FontCache.tempFontsDir);
        if (di.exists()) {
            try {
                di.delete(true);
            } catch (final RuntimeException ex) {
            }
        }
        di.create();
    }

    /**
     * Records, for each system-installed family, which of the six style flags checked here it
     * supports.
     */
    private void loadSystemFonts() {
        final DefaultFontProvider fontProvider = new DefaultFontProvider();
        try {
            for (final FontFamily family : fontProvider.getInstalledFamilies()) {
                if (family.isStyleSupported(0)) {
                    this.registerFontStyle(family.getName3(), 0);
                }
                if (family.isStyleSupported(1)) {
                    this.registerFontStyle(family.getName3(), 1);
                }
                if (family.isStyleSupported(2)) {
                    this.registerFontStyle(family.getName3(), 2);
                }
                if (family.isStyleSupported(3)) {
                    this.registerFontStyle(family.getName3(), 3);
                }
                if (family.isStyleSupported(8)) {
                    this.registerFontStyle(family.getName3(), 8);
                }
                if (family.isStyleSupported(4)) {
                    this.registerFontStyle(family.getName3(), 4);
                }
            }
        } catch (final RuntimeException ex) {
        } finally {
            fontProvider.dispose();
        }
    }

    /**
     * Adds the flag once per family; repeated calls with the same pair leave the list unchanged.
     */
    private void registerFontStyle(final String familyName, final int styleFlag) {
        if (!this.stylesByFamily.containsKey(familyName)) {
            this.stylesByFamily.addItem(familyName, new IntList(5));
        }
        final IntList styles = this.stylesByFamily.get_Item(familyName);
        if (!styles.contains(styleFlag)) {
            styles.append(styleFlag);
        }
    }

    private boolean hasFontStyle(final String familyName, final int styleFlag) {
        return this.stylesByFamily.containsKey(familyName)
                && this.stylesByFamily.get_Item(familyName).contains(styleFlag);
    }

    /**
     * Writes the whole path map to the primary cache file, or to the secondary one if the primary
     * cannot be opened after retries; if neither opens, nothing is saved.
     */
    private void saveCache() {
        FileStream fileStream = RetryHelper
                .execute(new RetryHelper.Func<FileStream>() {
                    @Override
                    public FileStream produce() {
                        return new FileStream(FontCache.primaryCachePath, 4, 3);
                    }
                }, RetryHelper.defaultExceptions, null, null);
        if (fileStream == null) {
            fileStream = RetryHelper
                    .execute(new RetryHelper.Func<FileStream>() {
                        @Override
                        public FileStream produce() {
                            return new FileStream(FontCache.secondaryCachePath, 4,
                                    3);
                        }
                    }, RetryHelper.defaultExceptions, null, null);
        }
        if (fileStream != null) {
            try {
                final ObjectOutputStream out = new ObjectOutputStream(
                        fileStream.toOutputStream());
                // An IOException while writing becomes FileIoException, and the stream is disposed
                // either way.
                out.writeObject(this.fontsByFile);
                out.close();
            } catch (final IOException e) {
                throw new FileIoException(e.getMessage(), e);
            } finally {
                fileStream.dispose();
            }
        }
    }

    /**
     * Recursively gathers .ttf, .otf and .ttc files, matching the extension in any case, and runs
     * each directory level in its own retry.
     */
    private static void collectFontFiles(final String directory,
                                         final ObjectList<String> files) {
        if (DirectoryHelper.directoryExists(directory)) {
            RetryHelper.executeAction(new RetryHelper.Action() {
                @Override
                public void run() {
                    final DirectoryInfo di = new DirectoryInfo(directory);
                    for (final FileInfo fileName : di.getFiles()) {
                        final String ext = fileName.getExtension().toLowerCase();
                        if (ext.equals(".ttf") || ext.equals(".otf") || ext.equals(".ttc")) {
                            files.addItem(fileName.getPath());
                        }
                    }
                    final DirectoryInfo[] subDirs = di.getDirectories();
                    for (final DirectoryInfo subDir : subDirs) {
                        collectFontFiles(subDir.getPath(), files);
                    }
                }
            }, RetryHelper.defaultExceptions, null);
        }
    }

    /**
     * Releasing the tracker deletes the copied font files before the base class releases its own
     * resources.
     */
    @Override
    protected void releaseManagedResources() {
        this.fontFileTracker.release();
        super.releaseManagedResources();
    }

    /**
     * Holds the copied font file paths in insertion order and feeds them to a FontRegistry on
     * demand; lastIndex is the position of the last path already passed to the registry.
     */
    private static final class FontFileTracker implements Releasable {
        private final FontRegistry fontRegistry;
        private final ObjectList<String> fontFilePaths;
        private int lastIndex;

        public FontFileTracker() {
            this.fontRegistry = new FontRegistry();
            this.fontFilePaths = new ObjectList<String>(10);
            this.lastIndex = -1;
        }

        /**
         * Duplicate paths are ignored, so each file is registered at most once.
         */
        public void addFontFile(final String fontFileName) {
            if (!this.fontFilePaths.contains(fontFileName)) {
                this.fontFilePaths.add(fontFileName);
            }
        }

        /**
         * Files that cannot be deleted now are scheduled for deletion when the JVM exits; the path
         * list is kept.
         */
        @Override
        public void release() {
            this.fontRegistry.dispose();
            final Iterator iterator = this.fontFilePaths.enumerator();
            while (iterator.hasNext()) {
                final String fontFileName = (String) iterator.next();
                final File file = new File(fontFileName);
                if (file.exists() && !file.delete()) {
                    file.deleteOnExit();
                }
            }
        }

        /**
         * Registers only the paths added since the last call; for example with three paths and
         * lastIndex 0, paths 1 and 2 are added and lastIndex becomes 2.
         */
        public FontFamily[] getInstalledFonts() {
            for (int i = this.lastIndex + 1; i < this.fontFilePaths.size(); ++i) {
                this.fontRegistry.addFamily(this.fontFilePaths.get(i));
                ++this.lastIndex;
            }
            return this.fontRegistry.getFamilies();
        }
    }
}

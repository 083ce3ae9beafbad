/*
 * Maintains a process-wide index of font files and turns font requests into FontFace objects. A
 * new instance deletes the primary cache file, recreates a temporary folder, and reads a
 * serialized map from font file path to parsed name records, from the fallback path or else the
 * primary path. The first call to initialize scans font folders, parses the name table of each new
 * .ttf, .otf or .ttc file, drops entries for files no longer found, and saves the map. In
 * non-caching mode it also builds a family and style index checked against the fonts the system
 * collector reports. resolveFont then tries system fonts or private copies of font files, then a
 * "Cond" spelling, a registered binding, and finally a default family, with the static entry
 * points serialized through one lock object.
 */
package com.belvovio.metadata.internal.fontcache.psd.internal.fontstore;

import com.belvovio.metadata.internal.imaging.core.psd.internal.Exceptions.InvalidDataException;
import com.belvovio.metadata.internal.imaging.core.psd.internal.Exceptions.ObjectDisposedException;
import com.belvovio.metadata.internal.imaging.core.psd.internal.Exceptions.InvalidValueException;
import com.belvovio.metadata.internal.imaging.core.psd.internal.Exceptions.InvalidArgumentException;
import com.belvovio.metadata.internal.imaging.core.psd.internal.Exceptions.IO.FileAccessException;
import com.belvovio.metadata.internal.imaging.core.psd.internal.Exceptions.Runtime.Serialization.SerializationException;
import com.belvovio.metadata.internal.imaging.core.psd.internal.rendering.FontUtils;
import com.belvovio.metadata.internal.imaging.core.psd.internal.fonts.FontFactory;
import com.belvovio.metadata.internal.c.a.psd.internal.numeric.StringFormatter;
import com.belvovio.metadata.internal.imaging.core.psd.internal.numeric.Environment;
import com.belvovio.metadata.internal.c.a.psd.internal.numeric.Disposable;
import com.belvovio.metadata.internal.c.a.psd.internal.numeric.SystemArray;
import com.belvovio.metadata.internal.c.a.psd.internal.numeric.Console;
import com.belvovio.metadata.internal.imaging.core.psd.internal.render2.DefaultFontProvider;
import com.belvovio.metadata.internal.c.a.psd.internal.render2.FontFace;
import com.belvovio.metadata.internal.c.a.psd.internal.render2.FontFamily;
import com.belvovio.metadata.internal.imaging.core.psd.internal.fontcollections.FontCollector;
import com.belvovio.metadata.internal.imaging.core.psd.internal.fontcollections.PrivateFontCollector;
import com.belvovio.metadata.internal.imaging.core.psd.internal.io.Directory;
import com.belvovio.metadata.internal.imaging.core.psd.internal.io.DirectoryInfo;
import com.belvovio.metadata.internal.imaging.core.psd.internal.io.File;
import com.belvovio.metadata.internal.imaging.core.psd.internal.io.FileInfo;
import com.belvovio.metadata.internal.imaging.core.psd.internal.io.Path;
import com.belvovio.metadata.internal.imaging.core.psd.internal.fontsettings.FontBindingRegistry;
import com.belvovio.metadata.internal.imaging.core.psd.internal.fontsettings.FontBinding;
import com.belvovio.metadata.internal.imaging.core.psd.internal.fontsettings.ColorFactory;
import com.belvovio.metadata.internal.imaging.core.psd.internal.runtime.RenderingContext;
import com.belvovio.metadata.internal.imaging.core.psd.internal.runtime.FontOptions;
import com.belvovio.metadata.internal.imaging.core.psd.internal.runtime.SafeExecutor;
import com.belvovio.metadata.internal.imaging.core.psd.internal.systemfonts.ModuleContext;
import com.belvovio.metadata.internal.imaging.core.psd.internal.fontparsing.FontParser;
import com.belvovio.metadata.internal.imaging.core.psd.internal.fontparsing.FontFile;
import com.belvovio.metadata.internal.imaging.core.psd.internal.fontparsing.FontTable;
import com.belvovio.metadata.internal.imaging.core.psd.internal.fontparsing.NameTable;
import com.belvovio.metadata.internal.imaging.core.psd.internal.types.TypeUtils;
import com.belvovio.metadata.internal.imaging.core.psd.internal.styles.FontStyleConverter;
import com.belvovio.metadata.internal.imaging.core.psd.internal.platform.GlobalSettings;
import com.belvovio.metadata.internal.imaging.core.psd.internal.fontpaths.FontPaths;
import com.belvovio.metadata.internal.imaging.core.psd.internal.diagnostics.AssertionHelper;
import com.belvovio.metadata.internal.imaging.core.psd.internal.drawing.GradientStop;
import com.belvovio.metadata.internal.imaging.core.psd.system.collections.Generic.Dictionary;
import com.belvovio.metadata.internal.imaging.core.psd.system.collections.Generic.GenericList;
import com.belvovio.metadata.internal.imaging.core.psd.system.collections.Generic.KeyValuePair;
import com.belvovio.metadata.internal.imaging.core.psd.system.io.FileStream;
import com.belvovio.metadata.internal.psd.core.DisposableBase;
import com.belvovio.metadata.internal.psd.core.FontDetails;
import com.belvovio.metadata.internal.imaging.core.psd.FontStyle;

import java.io.IOException;
import java.io.InvalidClassException;
import java.io.ObjectInputStream;
import java.io.ObjectStreamClass;
import java.io.ObjectOutputStream;
import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public final class FontCache extends DisposableBase {
    /**
     * Set once in the static initializer. Each constructor deletes this file, and saveCache tries
     * it first.
     */
    private static String primaryCachePath;
    /**
     * loadCache reads this path before the primary one, and saveCache writes here only when the
     * primary path cannot be opened.
     */
    static String fallbackCachePath;
    /**
     * Three candidate folders, used by initialize only on non-Mac systems that have no system
     * Fonts folder and no configured custom folders. If building them throws, the array is left
     * empty, so that branch adds nothing.
     */
    private static String[] fontDirectories;
    /**
     * Copies of font files go here, named family-style plus the source extension. initTempDir
     * wipes and recreates this folder for every new instance.
     */
    private static final String tempFontsSubdir = Path.combine(Path.getTempPath(), "TempFontsGraphics");
    /**
     * Guards the singleton and the static entry points. initialize also takes it, and Java
     * monitors are reentrant, so calls made under getFont can enter it again.
     */
    private static final Object lock = new Object();
    private static FontCache instance = null;
    /**
     * Records the preferCaching argument of the first completed initialize. It decides the order
     * in which resolveFont tries private copies and system fonts.
     */
    private boolean cacheFirst = false;
    /**
     * Once set, later initialize calls return at once whatever their argument, so the first call
     * fixes the mode for this instance.
     */
    private boolean initialized = false;
    /**
     * Family names mapped to records. findFont receives this map and returns null for any family
     * present in it. removeStaleEntries adds to it, and initialize clears it when no custom fonts
     * are configured.
     */
    private Dictionary<String, FontInfo> loadedFonts = new Dictionary<String, FontInfo>();
    /**
     * Font file path mapped to the records parsed from that file. This is the object written to
     * and read from the cache file. It stays null until loadCache has run.
     */
    private HashMap<String, FontInfo[]> fontsByFile;
    /**
     * Key is the full name, or the family name when the full name is null. rebuildIndex fills it,
     * and replaceFallbackStyles adds substitute entries for styles that could not be made
     * available.
     */
    private Dictionary<String, FontInfo> fontsByKey;
    /**
     * Font records grouped by family name.
     */
    private Dictionary<String, GenericList<FontInfo>> fontGroups;
    /**
     * Private collection of copied font files. loadStoredFont swaps in a new one in multi-threaded
     * mode.
     */
    private FontFileIndex fileIndex;
    /**
     * Family name mapped to the style values the system font collector reports for it. hasStyle
     * reads only this map.
     */
    private Dictionary<String, GenericList<Integer>> stylesByFamily;

    static {
        // Each cache path below falls back to java.io.tmpdir when the environment folder lookup
        // returns null or empty, or throws.
        String cacheFileName = "Aspose.PSDFontsInfo.Java.cache";
        try {
            try {
                final String path = Path.combine(Environment.getFolderPath(35), cacheFileName);
                primaryCachePath = (path != null && !path.isEmpty()) ? path : Path.combine(System.getProperty("java.io.tmpdir"), cacheFileName);
            } catch (RuntimeException e) {
                primaryCachePath = Path.combine(System.getProperty("java.io.tmpdir"), cacheFileName);
            }

            try {
                final String path1 = Path.combine(Environment.getFolderPath(28), cacheFileName);
                fallbackCachePath = (path1 != null && !path1.isEmpty()) ? path1 : Path.combine(System.getProperty("java.io.tmpdir"), cacheFileName);
            } catch (RuntimeException e) {
                fallbackCachePath = Path.combine(System.getProperty("java.io.tmpdir"), cacheFileName);
            }

            // Any runtime failure while building the folder list leaves an empty array rather than
            // a partial one.
            try {
                fontDirectories = new String[] {
                        Path.combine(Environment.getFolderPath(35), "fonts"),
                        Path.combine(Environment.getFolderPath(28), "fonts"),
                        Path.combine(Environment.getFolderPath(5), ".fonts")
                };
            } catch (RuntimeException e) {
                fontDirectories = new String[0];
            }
        } catch (Throwable e) {
            AssertionHelper.handle(e);
        }
    }

    /**
     * Order matters: the primary cache file is removed before initializeStorage reads the cache,
     * so a new instance reads the fallback file if it exists and otherwise starts from an empty
     * map.
     */
    public FontCache() {
        registerCacheCleanup();
        initializeStorage();
    }

    /**
     * Returns the live map, not a copy. findStoredFont passes it to findFont as the set of
     * excluded families.
     */
    final Dictionary<String, FontInfo> getLoadedFonts() {
        return this.loadedFonts;
    }

    private Dictionary<String, GenericList<FontInfo>> getFontGroups() {
        return fontGroups;
    }

    private void setFontGroups(Dictionary<String, GenericList<FontInfo>> value) {
        fontGroups = value;
    }

    /**
     * Lazily creates the shared instance under the lock. After disposeInstance, the next call
     * builds a new instance, which repeats cleanup, temp folder setup and cache loading.
     */
    public static FontCache getInstance() {
        synchronized (lock) {
            if (instance == null) {
                instance = new FontCache();
            }

            return instance;
        }
    }

    /**
     * Holds the lock for the whole resolution, including initialization, file copying and index
     * updates. The "Cond" retry inside resolveFont calls back into this method and re-enters the
     * same monitor.
     */
    public static FontFace getFont(final FontDetails info, final RenderingContext basis) {
        synchronized (lock) {
            return getInstance().resolveFont(info, basis);
        }
    }

    /**
     * Forces non-caching initialization only if the instance is not yet initialized. If the first
     * initialize passed true, rebuildIndex never ran and fontsByKey stays empty, so this returns
     * null.
     */
    public static FontInfo findFontByName(final String name) {
        synchronized (lock) {
            return getInstance().lookupFont(name);
        }

    }

    /**
     * dispose ends in releaseManagedResources, which deletes the copied font files. Clearing the
     * field makes the next getInstance build a fresh instance.
     */
    public static void disposeInstance() {
        synchronized (lock) {
            if (instance != null) {
                instance.dispose();
                instance = null;
            }
        }
    }

    /**
     * The system Fonts folder is computed outside the lock and only in non-caching mode. It is the
     * "Fonts" folder inside the parent of an environment folder.
     */
    public final void initialize(final boolean preferCaching) {
        if (this.initialized) {
            return;
        }

        String systemFontsDirectory = StringFormatter.EMPTY;
        if (!preferCaching) {
            final String systemRoot = Environment.getFolderPath(37);
            if (!StringFormatter.isNullOrEmpty(systemRoot)) {
                final DirectoryInfo systemRootDir = Directory.getParent(systemRoot);
                if (systemRootDir != null) {
                    systemFontsDirectory = Path.combine(systemRootDir.getFullName(), "Fonts");
                }
            }
        }
        {
            // Caching mode loads the custom folders alone first and then reloads with the list
            // built below. The first pass therefore drops cached entries outside the custom
            // folders, and the second pass re-parses them.
            synchronized (lock) {
                this.cacheFirst = preferCaching;
                GenericList<String> fontDirs = new GenericList<String>();
                String[] customFontDirs = ColorFactory.getInstance().getFontFolders();
                if (preferCaching) {
                    for (String s : customFontDirs) {
                        if (!StringFormatter.isNullOrEmpty(s) && Directory.exists(s)) {
                            fontDirs.addItem(s);
                        }
                    }
                    loadFontFiles(fontDirs.toArray(new String[0]));
                } else if (Directory.exists(systemFontsDirectory)) {
                    fontDirs.addItem(systemFontsDirectory);
                    for (String s : customFontDirs) {
                        if (!StringFormatter.isNullOrEmpty(s) && Directory.exists(s)) {
                            fontDirs.addItem(s);
                        }
                    }

                    // With no custom fonts configured, names recorded in loadedFonts by earlier
                    // stale-entry removal stop blocking findFont matches.
                    if (ColorFactory.getInstance().getCustomFonts().size() == 0) {
                        loadedFonts.clear();
                    }
                }

                if (Directory.exists(systemFontsDirectory)) {
                    fontDirs.addItem(systemFontsDirectory);
                } else if (!GlobalSettings.isMac && !GlobalSettings.isDarwin) {
                    GenericList<String> defFonts = new GenericList<String>();
                    defFonts.addRange(customFontDirs);
                    if (customFontDirs.length == 0) {
                        defFonts.addRange(fontDirectories);
                        FontPaths.appendFolders(fontDirectories, defFonts);
                    }
                    fontDirs.addAll(defFonts);
                } else {
                    // On Mac or Darwin, the system and per-user Library/Fonts folders are scanned.
                    fontDirs.addRange(new String[] {
                            "/Library/Fonts",
                            Path.combine(GlobalSettings.userHome, "Library/Fonts")
                    });
                }

                loadFontFiles(fontDirs.toArray(new String[0]));
                // Only non-caching mode builds the family and style index. In caching mode,
                // stylesByFamily and fontsByKey stay as loadCache created them, which is empty.
                if (!preferCaching) {
                    rebuildIndex();
                }

                this.initialized = true;
            }
        }

    }

    /**
     * Despite the parameter name, the lookup key is the full name, or the family name for records
     * without one, as rebuildIndex stored it. The caller gets the result of copy(), or null when
     * the key is absent.
     */
    private FontInfo lookupFont(final String familyName) {
        this.initialize(false);
        synchronized (lock) {
            if (this.fontsByKey.containsKey(familyName)) {
                return this.fontsByKey.get_Item(familyName).copy();
            }
            return null;
        }
    }

    private FontFace resolveFont(final FontDetails spec, final RenderingContext basis) {
        // In caching mode, a private copy is tried first and a system font second. Otherwise a
        // system font comes first, and only copies already indexed by ensureFontAvailable are
        // searched, with no new copying.
        this.initialize(FontOptions.isCachingPreferred());
        if (this.cacheFirst) {
            FontFamily fontFamily = this.loadStoredFont(spec.getName(), spec.getStyle());
            if (fontFamily != null) {
                return new FontFace(fontFamily, spec.getSize(), spec.getStyle(), spec.getUnit(),
                        (byte) spec.getCharacterSet());
            } else if (this.hasStyle(spec.getName(), spec.getStyle())) {
                return ModuleContext.createSystemFont(spec);
            }
        } else {
            if (this.hasStyle(spec.getName(), spec.getStyle())) {
                return ModuleContext.createSystemFont(spec);
            } else {
                FontFamily fontFamily = this.findStoredFont(spec.getName(), spec.getStyle());
                if (fontFamily != null) {
                    return new FontFace(fontFamily, spec.getSize(), spec.getStyle(), spec.getUnit(),
                            (byte) spec.getCharacterSet());
                }
            }
        }
        // Retries once with "Condensed" replaced by "Cond". For example, "Foo Condensed" becomes
        // "Foo Cond". The retry goes through getFont with a new FontDetails that carries no
        // character set, and the recursion ends once the name no longer contains the word.
        if (StringFormatter.contains(spec.getName(), "Condensed")) {
            return getFont(
                    new FontDetails(StringFormatter.replace(spec.getName(), "Condensed", "Cond"),
                            spec.getSize(), spec.getStyle(), spec.getUnit()), basis);
        } else {
            // The default family depends on whether FontUtils.getFontFamilyClass() returns 1. That
            // choice is made before the binding lookup, even though a binding match returns
            // without using it.
            String defaultFontFamilyName;
            if (FontUtils.getFontFamilyClass() == 1) {
                defaultFontFamilyName = ColorFactory.getInstance().getDefaultFontName();
            } else {
                defaultFontFamilyName = DefaultFontProvider.getInstance().getDefaultFont().getName();
            }

            // A registered binding for the name and style wins over the default family. This path
            // needs a non-null basis for its device context.
            if (!FontBindingRegistry.isEmpty()) {
                FontBinding fontBinder = FontBindingRegistry.getInstance().find(spec.getName(), spec.getStyle());
                if (fontBinder != null) {
                    return FontFactory.create(
                            new GradientStop(spec.getSize(), FontStyleConverter.convert(spec.getStyle()), fontBinder),
                            basis.getDeviceContext());
                }
            }

            return new FontFace(defaultFontFamilyName, spec.getSize(), spec.getStyle(), spec.getUnit(),
                    (byte) spec.getCharacterSet());
        }
    }

    /**
     * Removes the primary cache file if it exists.
     */
    public static void registerCacheCleanup() {
        // Runs from every constructor. Exceptions of the common types are handed to SafeExecutor
        // together with an empty action.
        SafeExecutor.run(new SafeExecutor.Action() {
            @Override
            public void execute() {
                if (File.exists(FontCache.primaryCachePath)) {
                    File.delete(FontCache.primaryCachePath);
                }
            }
        }, SafeExecutor.COMMON_EXCEPTIONS,
                new SafeExecutor.Action() {
                    @Override
                    public void execute() {
                    }
                });
    }

    /**
     * Must run before any initialize: loadCache creates the dictionaries that initialize,
     * rebuildIndex and the lookups use, and the temp folder must exist before copies are made.
     */
    private void initializeStorage() {
        this.fileIndex = new FontFileIndex();
        initTempDir();
        this.loadCache();
    }

    /**
     * Gathers candidate files recursively and parses only paths not already in fontsByFile. A file
     * yielding no usable name record is not stored, so it is parsed again on every scan. For
     * example, if the cache holds A.ttf and B.ttf and the scan finds A.ttf and C.ttf, C is parsed
     * and added, B is removed, the cache is saved, and the result is true.
     */
    private boolean loadFontFiles(String[] fontSources) {
        boolean cacheModified = false;
        GenericList<FontInfo> fontInfo = new GenericList<FontInfo>();
        GenericList<String> fontPaths = new GenericList<String>();
        for (String source : fontSources) {
            collectFontFiles(source, fontPaths);
        }

        // Combined exception list; it is built here but not passed on.
        int commonCount = SafeExecutor.COMMON_EXCEPTIONS.length;
        Class[] excepts = new GenericList<Class>(SystemArray.toEnumerable(SafeExecutor.FONT_EXCEPTIONS))
                .toArray(new Class[0]);
        int fontCount = excepts.length;
        Class[][] exceptsRef = { excepts };
        SystemArray.resize(exceptsRef, commonCount + fontCount);
        excepts = exceptsRef[0];
        SystemArray.copy(SafeExecutor.COMMON_EXCEPTIONS, 0, excepts, fontCount, commonCount);
        final Iterator iterator = fontPaths.getEnumerator();
        try {
            while (iterator.hasNext()) {
                final String fontPath = (String) iterator.next();
                if (this.fontsByFile.containsKey(fontPath)) {
                    continue;
                }

                // parseFontFile returns an empty array when reading or parsing fails, so such
                // files leave no entry. The shared list is cleared after each store, so each path
                // gets only its own records.
                fontInfo.addEnumerable(SystemArray.toEnumerable(parseFontFile(fontPath)));
                if (fontInfo.size() > 0) {
                    this.fontsByFile.put(fontPath, fontInfo.toArray(new FontInfo[0]));
                    fontInfo.clear();
                    if (!cacheModified) {
                        cacheModified = true;
                    }
                }
            }

        } finally {
            if (TypeUtils.is(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }

        // Runs even when nothing new was parsed, so a removed file alone still causes a save.
        if (this.removeStaleEntries(fontPaths) && !cacheModified) {
            cacheModified = true;
        }

        if (cacheModified) {
            this.saveCache();
        }

        return cacheModified;
    }

    /**
     * Produces one record per "name" table whose family, subfamily and full names are all
     * non-empty, across every font the parser returns for the file. The parser is held in a
     * one-element array so the anonymous class can reach it.
     */
    private static FontInfo[] parseFontFile(final String filePath) {
        final GenericList<FontInfo> result = new GenericList<FontInfo>();
        final FontParser[] reader = {new FontParser()};
        final FontFile[] noFontFiles = new FontFile[0];
        final byte[] fontData = SafeExecutor.run(new SafeExecutor.Func<byte[]>() {
            @Override
            public Object call() {
                return readFontData();
            }

            public byte[] readFontData() {
                return File.readAllBytes(filePath);
            }
        }, SafeExecutor.COMMON_EXCEPTIONS, null, null);

        // A read failure of the common types yields null here, and the method returns no records.
        if (fontData == null) {
            return result.toArray(new FontInfo[0]);
        }

        // Parse failures of the font exception types fall back to the empty noFontFiles array, so
        // the loop below runs zero times.
        final FontFile[] fontFiles = SafeExecutor.run(new SafeExecutor.Func<FontFile[]>() {
            @Override
            public Object call() {
                return parseFonts();
            }

            public FontFile[] parseFonts() {
                return reader[0].parse(fontData);
            }
        }, SafeExecutor.FONT_EXCEPTIONS,
                null, noFontFiles);

        for (final FontFile fontFile : fontFiles) {
            final Iterator iter = fontFile.tables.getEnumerator();
            try {
                while (iter.hasNext()) {
                    final FontTable rec = (FontTable) iter.next();
                    if ("name".equals(rec.getTag())) {
                        final NameTable info = TypeUtils.as(rec, NameTable.class);
                        if (info != null && !StringFormatter.isNullOrEmpty(info.getFamilyName())
                                && !StringFormatter.isNullOrEmpty(info.getSubfamilyName())
                                && !StringFormatter.isNullOrEmpty(info.getFullName())) {
                            result.addItem(new FontInfo(TypeUtils.as(rec, NameTable.class)));
                        }
                    }
                }
            } finally {
                if (TypeUtils.is(iter, Disposable.class)) {
                    ((Disposable) iter).dispose();
                }
            }
        }

        return result.toArray(new FontInfo[0]);
    }

    /**
     * Collects stale paths first and removes them in a second pass, because removing entries from
     * a HashMap while iterating its entry set would break the iterator. A path is stale when the
     * current scan did not list it.
     */
    private boolean removeStaleEntries(final GenericList<String> fontSources) {
        boolean cacheModified = false;
        final List<String> paths = new ArrayList<String>();
        Iterator<Map.Entry<String, FontInfo[]>> enumerator = this.fontsByFile.entrySet()
                .iterator();
        try {
            while (enumerator.hasNext()) {
                final Map.Entry<String, FontInfo[]> i = enumerator.next();
                final String path = i.getKey();
                if (!fontSources.containsItem(path)) {
                    if (!cacheModified) {
                        cacheModified = true;
                    }
                    paths.add(path);
                }
            }

        } finally {
            if (TypeUtils.is(enumerator, Disposable.class)) {
                ((Disposable) enumerator).dispose();
            }
        }

        for (String path : paths) {
            // For each record of a removed file: if the system reports its family and style, that
            // style is dropped from stylesByFamily. Otherwise, when a private copy still resolves,
            // the family name is put into loadedFonts, which makes later findFont calls for it
            // return null.
            for (final FontInfo fontDescriptor : this.fontsByFile.get(path)) {
                final String name = fontDescriptor.getPreferredFamilyName();
                final int style = fontDescriptor.getStyle();
                if (this.hasStyle(name, style)) {
                    this.stylesByFamily.get_Item(name).removeItem(style);
                } else {
                    SafeExecutor.run(
                            new SafeExecutor.Action() {
                                @Override
                                public void execute() {
                                    FontFamily fontFamily = FontCache.this.findStoredFont(name, style);
                                    if (fontFamily != null) {
                                        FontCache.this.loadedFonts.addItem(fontDescriptor.getFamilyName(), fontDescriptor);
                                        fontFamily.dispose();
                                    }
                                }
                            }, new Class[] {
                                    ObjectDisposedException.class
                            },
                            null);
                }

            }
            this.fontsByFile.remove(path);
        }
        return cacheModified;
    }

    /**
     * Recreates the three index dictionaries, then prefers the fallback cache file over the
     * primary one. readCacheFile covers read failures, and the null check below covers the case
     * where neither file exists.
     */
    private void loadCache() {
        this.stylesByFamily = new Dictionary<String, GenericList<Integer>>();
        this.fontsByKey = new Dictionary<String, FontInfo>();
        this.setFontGroups(new Dictionary<String, GenericList<FontInfo>>());
        if (File.exists(fallbackCachePath)) {
            this.fontsByFile = readCacheFile(fallbackCachePath);
        } else {
            if (File.exists(primaryCachePath)) {
                this.fontsByFile = readCacheFile(primaryCachePath);
            }
        }

        if (this.fontsByFile == null) {
            this.fontsByFile = new HashMap<String, FontInfo[]>();
        }
    }

    private static HashMap<String, FontInfo[]> readCacheFile(final String cachePath) {
        int commonCount = SafeExecutor.COMMON_EXCEPTIONS.length;
        // Six specific exception types plus the common ones are combined into one array. If any of
        // them occurs, SafeExecutor is given an action that deletes the cache file, and the empty
        // map is passed as the fallback result.
        Class[] excepts = new Class[] {
                InvalidValueException.class,
                InvocationTargetException.class,
                SerializationException.class,
                ClassCastException.class,
                InvalidDataException.class,
                InvalidArgumentException.class
        };
        int ownCount = excepts.length;
        Class[][] exceptsRef = { excepts };
        SystemArray.resize(exceptsRef, commonCount + ownCount);
        excepts = exceptsRef[0];
        System.arraycopy(SafeExecutor.COMMON_EXCEPTIONS, 0, excepts, ownCount, commonCount);

        final HashMap[] cacheData = new HashMap[] {new HashMap<String, FontInfo[]>()};
        return (HashMap<String, FontInfo[]>) SafeExecutor.run(
                new SafeExecutor.Func() {
                    @Override
                    public Object call() {
                        return load();
                    }

                    public HashMap<String, FontInfo[]> load() {
                        if (File.exists(cachePath)) {
                            // The stream is disposed in the finally block whether the read
                            // succeeds or fails.
                            final FileStream fs = new FileStream(cachePath, 3);
                            try {
                                // Every class descriptor in the stream, including superclasses
                                // such as Number for Integer, must pass isCacheClass. Otherwise
                                // the read fails with InvalidClassException, which is wrapped as a
                                // SerializationException and leads to the file being deleted.
                                final ObjectInputStream stream = new ObjectInputStream(fs.toInputStream()) {
                                    @Override
                                    protected Class<?> resolveClass(ObjectStreamClass desc)
                                            throws IOException, ClassNotFoundException {
                                        if (!FontCache.isCacheClass(desc.getName())) {
                                            throw new InvalidClassException(desc.getName(), "Unexpected class in font cache");
                                        }
                                        return super.resolveClass(desc);
                                    }
                                };
                                return (HashMap<String, FontInfo[]>) stream.readObject();
                            } catch (IOException e) {
                                throw new SerializationException(e.getMessage());
                            } catch (ClassNotFoundException e) {
                                throw new SerializationException(e.getMessage());
                            } finally {
                                fs.dispose();
                            }
                        } else {
                            // Reached if the file disappears between the two existence checks; the
                            // empty shared map is returned.
                            return cacheData[0];
                        }

                    }
                },
                excepts,
                new SafeExecutor.Action() {
                    @Override
                    public void execute() {
                        FontCache.deleteCacheFile(cachePath);
                    }
                }, cacheData[0]);
    }

    /**
     * Strips array brackets and the object-type wrapper, then matches against FontInfo and a fixed
     * set of JDK class names. For example, "[Lcom.x.FontInfo;" reduces to the FontInfo class name
     * and passes, "[I" reduces to "I", whose length of one marks a primitive array and passes, and
     * "java.util.ArrayList" fails. Any class that a FontInfo field refers to must also be in this
     * set, or the whole cache is discarded.
     */
    private static boolean isCacheClass(final String className) {
        String n = className;
        if (n.startsWith("[")) {
            while (n.startsWith("[")) {
                n = n.substring(1);
            }
            if (n.length() == 1) {
                return true;
            }
            if (n.startsWith("L") && n.endsWith(";")) {
                n = n.substring(1, n.length() - 1);
            }
        }
        return n.equals(FontInfo.class.getName()) || java.util.Arrays.asList(
                "java.util.HashMap", "java.lang.String", "java.lang.Number", "java.lang.Integer",
                "java.lang.Long", "java.lang.Short", "java.lang.Byte", "java.lang.Boolean",
                "java.lang.Character", "java.lang.Float", "java.lang.Double", "java.lang.Enum").contains(n);
    }

    /**
     * Used as the failure handler of readCacheFile. Exceptions of the common types during deletion
     * are handed to SafeExecutor.
     */
    private static void deleteCacheFile(final String cachePath) {
        SafeExecutor.run(
                new SafeExecutor.Action() {
                    @Override
                    public void execute() {
                        if (File.exists(cachePath)) {
                            File.delete(cachePath);
                        }
                    }
                }, SafeExecutor.COMMON_EXCEPTIONS,
                null);
    }

    /**
     * stylesByFamily must be refilled from the system collector before the hasStyle checks below.
     * Each record's family is its preferred family name, or its family name when that is null.
     */
    private void rebuildIndex() {
        this.stylesByFamily.clear();
        this.loadExistingFonts();
        this.fontsByKey.clear();
        final GenericList<FontInfo> unmatchedFonts = new GenericList<FontInfo>();
        final Iterator<Map.Entry<String, FontInfo[]>> iter = this.fontsByFile.entrySet()
                .iterator();
        try {
            while (iter.hasNext()) {
                final Map.Entry<String, FontInfo[]> e = iter.next();
                for (final FontInfo font : e.getValue()) {
                    final String familyName = font.getPreferredFamilyName() == null ? font.getFamilyName() : font.getPreferredFamilyName();
                    final String fontKey = font.getFullName() == null ? familyName : font.getFullName();
                    GenericList<FontInfo> group;
                    // Only the first record for a key is tested. It is indexed if the system has
                    // its style or a private copy can be made, and otherwise it is set aside for
                    // replaceFallbackStyles. Later records with the same key are not tested.
                    if (!this.fontsByKey.containsKey(fontKey)) {
                        if (this.hasStyle(familyName, font.getStyle())
                                || this.ensureFontAvailable(e.getKey(), familyName, font.getStyle())) {
                            this.fontsByKey.addItem(fontKey, font);
                        } else {
                            unmatchedFonts.addItem(font);
                        }

                    }

                    // tryGetValue returns the found list through the one-element array. Every
                    // record is grouped by family whether or not it was indexed.
                    GenericList[] found = {null};
                    final boolean groupMissing = !this.getFontGroups().tryGetValue(familyName, found);
                    group = found[0];
                    if (groupMissing) {
                        group = new GenericList<FontInfo>();
                        this.getFontGroups().set_Item(familyName, group);
                    }
                    group.addItem(font);
                }

            }
        } finally {
            if (TypeUtils.is(iter, Disposable.class)) {
                ((Disposable) iter).dispose();
            }
        }

        this.replaceFallbackStyles(unmatchedFonts);
    }

    /**
     * Pairs each unmatched record with indexed records whose preferred family equals its family
     * name, whose style differs, and whose style is 0 or 1. For example, an unmatched Foo record
     * with style 3 and indexed Foo records with styles 1 and 0 pick the style 0 record. If only
     * the style 1 record existed, that one would be used.
     */
    private void replaceFallbackStyles(final GenericList<FontInfo> ungroupedFonts) {
        Dictionary.ValueCollection extFonts = this.fontsByKey.getValues();
        final Dictionary<FontInfo, GenericList<FontInfo>> fontMap = new Dictionary<FontInfo, GenericList<FontInfo>>();
        Iterator iterator = extFonts.getEnumerator();
        try {
            while (iterator.hasNext()) {
                final FontInfo font = (FontInfo) iterator.next();
                Iterator iterator2 = ungroupedFonts.getEnumerator();
                try {
                    while (iterator2.hasNext()) {
                        final FontInfo ungroupedFont = (FontInfo) iterator2.next();
                        if (StringFormatter.areEqual(font.getPreferredFamilyName(), ungroupedFont.getFamilyName())
                                && ungroupedFont.getStyle() != font.getStyle()
                                && (font.getStyle() == 1 || font.getStyle() == 0)) {
                            if (!fontMap.containsKey(ungroupedFont)) {
                                fontMap.addItem(ungroupedFont, new GenericList<FontInfo>());
                            }
                            fontMap.get_Item(ungroupedFont).addItem(font);
                        }
                    }
                } finally {
                    if (TypeUtils.is(iterator2, Disposable.class)) {
                        ((Disposable) iterator2).dispose();
                    }
                }
            }
        } finally {
            if (TypeUtils.is(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }

        iterator = fontMap.getEnumerator();
        try {
            while (iterator.hasNext()) {
                final KeyValuePair<FontInfo, GenericList<FontInfo>> item = (KeyValuePair<FontInfo, GenericList<FontInfo>>) iterator
                        .next();
                FontInfo replacement = null;
                final FontInfo ungroupedFont = item.getKey();
                final GenericList<FontInfo> replacementFonts = item.getValue();
                Iterator iterator2 = replacementFonts.getEnumerator();
                try {
                    while (iterator2.hasNext()) {
                        final FontInfo replacementFont = (FontInfo) iterator2.next();
                        if (replacementFont.getStyle() == 0) {
                            replacement = replacementFont;
                            break;
                        }
                    }
                } finally {
                    if (TypeUtils.is(iterator2, Disposable.class)) {
                        ((Disposable) iterator2).dispose();
                    }
                }

                // With no style 0 candidate, the first collected candidate is taken. The candidate
                // order follows the enumeration of fontsByKey values.
                if (replacement == null && replacementFonts.size() > 0) {
                    replacement = replacementFonts.get_Item(0);
                }

                if (replacement != null) {
                    // The unmatched record's full name now maps to the substitute record, so
                    // lookupFont for that name returns the substitute. Each substitution is
                    // written to the console.
                    this.fontsByKey.addItem(ungroupedFont.getFullName(), replacement);
                    Console.writeLine(
                            "Replaced style {0} with {1} for {2} font family",
                            FontStyle.toString(
                                    FontStyle.class,
                                    ungroupedFont.getStyle()),
                            FontStyle.toString(
                                    FontStyle.class,
                                    replacement.getStyle()),
                            ungroupedFont.getFamilyName());
                }
            }
        } finally {
            if (TypeUtils.is(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }

    }

    /**
     * First checks whether a private copy already resolves. If not, it copies the file into the
     * temp folder as family-style plus extension, registers the copy, and checks again. For
     * example, family "Foo", style 2 and source "/x/foo.otf" give "Foo-2.otf". If the family is
     * listed in loadedFonts, the check still fails after copying.
     */
    private boolean ensureFontAvailable(final String filePath, final String familyName,
                                        final int style) {
        Class[] commonExcepts = SafeExecutor.COMMON_EXCEPTIONS;
        int commonCount = commonExcepts.length;
        // FileAccessException is placed first, followed by the common exception types. On any of
        // these, false is the fallback result.
        Class[] excepts = new Class[commonCount + 1];
        excepts[0] = FileAccessException.class;
        System.arraycopy(commonExcepts, 0, excepts, 1, commonCount);
        return SafeExecutor.run(new SafeExecutor.Func<Boolean>() {
            @Override
            public Object call() {
                return checkAvailable();
            }

            public Boolean checkAvailable() {
                boolean fontAvailable = FontCache.this.findStoredFont(familyName, style) != null;
                if (!fontAvailable) {
                    try {
                        final String name = StringFormatter
                                .concat(new Object[] {
                                        familyName, "-", style,
                                        Path.getExtension(filePath)
                                });
                        String outName = Path.combine(FontCache.tempFontsSubdir, name);
                        if (FontCache.isCacheStale(outName, filePath)) {
                            outName = FontCache.makeUniqueName(outName);
                            File.copy(filePath, outName, true);
                        }

                        FontCache.this.fileIndex.addFontFile(outName);
                        fontAvailable = FontCache.this.findStoredFont(familyName, style) != null;
                    } catch (RuntimeException e) {
                        fontAvailable = false;
                    }
                }

                return fontAvailable;
            }
        }, excepts,
                new SafeExecutor.Action() {
                    @Override
                    public void execute() {
                    }
                }, Boolean.valueOf(false)).booleanValue();
    }

    /**
     * A copy counts as current when it exists and has the same byte length as the source, so a
     * changed font of equal size is not copied again.
     */
    private static boolean isCacheStale(final String cachedFilePath, final String sourcePath) {
        if (!File.exists(cachedFilePath)) {
            return true;
        }
        FileInfo fontFile1 = new FileInfo(cachedFilePath);
        FileInfo fontFile2 = new FileInfo(sourcePath);
        return fontFile1.getLength() != fontFile2.getLength();
    }

    /**
     * When the name is taken, tries the same folder and extension with a counter from 0 to 254
     * appended to the base name. For example, Foo-2.otf becomes Foo-20.otf. If all are taken, the
     * original name is returned and File.copy later overwrites it.
     */
    private static String makeUniqueName(final String name) {
        if (!File.exists(name)) {
            return name;
        }
        String nameWithoutExt = Path.getDirectoryName(name);
        String shortName = Path.getFileNameWithoutExtension(name);
        String nameExt = Path.getExtension(name);
        for (int i = 0; i < 255; ++i) {
            String newName = StringFormatter.concat(new Object[] {
                    nameWithoutExt, Path.DIRECTORY_SEPARATOR_CHAR, shortName, i, nameExt });
            if (!File.exists(newName)) {
                return newName;
            }
        }
        return name;
    }

    /**
     * Searches only the private copies. Families listed in loadedFonts yield null.
     */
    private FontFamily findStoredFont(final String familyName, final int style) {
        return this.fileIndex.findFont(familyName, style, this.getLoadedFonts());
    }

    /**
     * In multi-threaded mode, all existing copies are deleted and a new index is started, so only
     * copies made by this call are searched. Single-threaded mode tries existing copies first and
     * copies variants only on a miss.
     */
    private FontFamily loadStoredFont(final String familyName, final int style) {
        FontFamily font = null;
        if (FontOptions.isMultiThreaded()) {
            this.fileIndex.deleteFontFiles();
            this.fileIndex = new FontFileIndex();
        } else {
            font = this.findStoredFont(familyName, style);
        }
        if (font == null) {
            this.cacheFontVariants(familyName, style);
            font = this.findStoredFont(familyName, style);
        }
        // The exact name and style check rejects a fallback copy of another style that
        // cacheFontVariants may have registered.
        return (font != null && StringFormatter.areEqual(font.getName(), familyName) && font.isStyleAvailable(style))
                ? font
                : null;
    }

    /**
     * Copies each file that holds a record whose preferred family equals the request, one copy per
     * matching record. Single-threaded mode indexes every copy. Multi-threaded mode indexes only
     * the first copy whose style equals the request, for example the style 1 copy when styles 0
     * and 1 exist and style 1 is asked for.
     */
    private void cacheFontVariants(final String familyName, final int style) {
        boolean multiThreaded = FontOptions.isMultiThreaded();
        HashMap<String, FontInfo[]> sources = this.fontsByFile;
        final Dictionary<String, Integer> intermediateResults = new Dictionary<String, Integer>();
        Iterator<Map.Entry<String, FontInfo[]>> enumerator = sources.entrySet().iterator();
        try {
            while (enumerator.hasNext()) {
                Map.Entry<String, FontInfo[]> i = enumerator.next();
                final FontInfo[] fonts = i.getValue();
                final String fontFile = i.getKey();
                for (final FontInfo fontInfo : fonts) {
                    if (StringFormatter.areEqual(fontInfo.getPreferredFamilyName(), familyName)) {
                        final String fileExtension = Path.getExtension(fontFile);
                        final String name = StringFormatter
                                .concat(new Object[] {
                                        fontInfo.getPreferredFamilyName(), "-",
                                        fontInfo.getStyle(), fileExtension
                                });
                        String outName = Path.combine(FontCache.tempFontsSubdir, name);
                        if (FontCache.isCacheStale(outName, fontFile)) {
                            outName = FontCache.makeUniqueName(outName);
                            File.copy(fontFile, outName, true);
                        }

                        // Collected copy names map to the style of the record they came from, and
                        // they are resolved after the loop.
                        if (multiThreaded) {
                            intermediateResults.addItem(outName, fontInfo.getStyle());
                        } else {
                            this.fileIndex.addFontFile(outName);
                        }
                    }
                }

            }
        } finally {
            if (TypeUtils.is(enumerator, Disposable.class)) {
                ((Disposable) enumerator).dispose();
            }
        }

        if (multiThreaded) {
            boolean fontAdded = false;
            String lastFontFile = StringFormatter.EMPTY;
            Iterator iterator = intermediateResults.getEnumerator();
            try {
                while (iterator.hasNext()) {
                    KeyValuePair<String, Integer> item = (KeyValuePair<String, Integer>) iterator.next();
                    lastFontFile = item.getKey();
                    if (style == item.getValue()) {
                        this.fileIndex.addFontFile(item.getKey());
                        fontAdded = true;
                        break;
                    }
                }
            } finally {
                if (TypeUtils.is(iterator, Disposable.class)) {
                    ((Disposable) iterator).dispose();
                }
            }

            // No copy matched the requested style: fall back to the last one seen.
            if (!fontAdded && File.exists(lastFontFile)) {
                this.fileIndex.addFontFile(lastFontFile);
            }

        }
    }

    /**
     * Static and run by every constructor. A folder that cannot be deleted is kept, and create is
     * still called on it.
     */
    private static void initTempDir() {
        DirectoryInfo dir = new DirectoryInfo(FontCache.tempFontsSubdir);
        if (dir.exists()) {
            try {
                dir.delete(true);
            } catch (RuntimeException e) {
                // Leftover files that cannot be removed are ignored.
            }
        }

        dir.create();
    }

    /**
     * Records which of the style values 0, 1, 2, 3, 8 and 4 each system family reports. A runtime
     * failure stops the scan and keeps the styles gathered so far, and the collector is disposed
     * either way.
     */
    private void loadExistingFonts() {
        FontCollector fc = new FontCollector();
        try {
            FontFamily[] families = fc.getFamilies();
            for (final FontFamily font : families) {
                if (font.isStyleAvailable(0)) {
                    this.addStyle(font.getName(), 0);
                }

                if (font.isStyleAvailable(1)) {
                    this.addStyle(font.getName(), 1);
                }

                if (font.isStyleAvailable(2)) {
                    this.addStyle(font.getName(), 2);
                }

                if (font.isStyleAvailable(3)) {
                    this.addStyle(font.getName(), 3);
                }

                if (font.isStyleAvailable(8)) {
                    this.addStyle(font.getName(), 8);
                }

                if (font.isStyleAvailable(4)) {
                    this.addStyle(font.getName(), 4);
                }
            }
        } catch (RuntimeException e) {
            return;
        } finally {
            fc.dispose();
        }
    }

    /**
     * Keeps at most one entry per style in each family's list, so removeItem in removeStaleEntries
     * drops the style completely.
     */
    private void addStyle(final String familyName, final int style) {
        if (!this.stylesByFamily.containsKey(familyName)) {
            this.stylesByFamily.addItem(familyName, new GenericList<Integer>());
        }

        if (!this.stylesByFamily.get_Item(familyName).containsItem(style)) {
            this.stylesByFamily.get_Item(familyName).addItem(style);
        }

    }

    private boolean hasStyle(final String familyName, final int style) {
        return this.stylesByFamily.containsKey(familyName)
                && this.stylesByFamily.get_Item(familyName).containsItem(style);
    }

    /**
     * Opens the primary path and falls back to the other path if that fails. If neither opens,
     * nothing is saved and no error is raised. The stream modes are the FileStream values passed
     * as they stand.
     */
    private void saveCache() {
        FileStream fs = SafeExecutor.run(
                new SafeExecutor.Func<FileStream>() {
                    @Override
                    public Object call() {
                        return openStream();
                    }

                    public FileStream openStream() {
                        return new FileStream(FontCache.primaryCachePath, 4, 3);
                    }
                },
                SafeExecutor.COMMON_EXCEPTIONS,
                null, null);

        if (fs == null) {
            fs = SafeExecutor.run(
                    new SafeExecutor.Func<FileStream>() {
                        @Override
                        public Object call() {
                            return openStream();
                        }

                        public FileStream openStream() {
                            return new FileStream(FontCache.fallbackCachePath, 4, 3);
                        }
                    }, SafeExecutor.COMMON_EXCEPTIONS,
                    null, null);
        }

        if (fs != null) {
            try {
                // Serializes the whole path-to-records map, so every FontInfo must be
                // serializable. An IOException is rethrown as the library IOException, which
                // propagates out of loadFontFiles and initialize.
                final ObjectOutputStream stream = new ObjectOutputStream(fs.toOutputStream());
                stream.writeObject(this.fontsByFile);
                stream.close();
            } catch (IOException e) {
                throw new com.belvovio.metadata.internal.imaging.core.psd.internal.Exceptions.IO.IOException(
                        e.getMessage(), e);
            } finally {
                fs.dispose();
            }
        }
    }

    /**
     * Walks the folder tree depth-first and compares lowercased extensions, so ".TTF" also
     * matches. Each folder has its own SafeExecutor call, so a failure inside one folder stops
     * listing only that folder's remaining entries.
     */
    private static void collectFontFiles(final String dir,
                                         final GenericList<String> outPathList) {
        if (Directory.exists(dir)) {
            SafeExecutor.run(
                    new SafeExecutor.Action() {
                        @Override
                        public void execute() {
                            DirectoryInfo dirEx = new DirectoryInfo(dir);
                            for (FileInfo f : dirEx.getFiles()) {
                                String ex = f.getExtension().toLowerCase();
                                if (ex.equals(".ttf") || ex.equals(".otf") || ex.equals(".ttc")) {
                                    outPathList.addItem(f.getFullName());
                                }
                            }

                            DirectoryInfo[] subDirs = dirEx.getDirectories();
                            for (DirectoryInfo subDir : subDirs) {
                                FontCache.collectFontFiles(subDir.getFullName(), outPathList);
                            }
                        }
                    },
                    SafeExecutor.COMMON_EXCEPTIONS,
                    null);
        }

    }

    /**
     * Deletes the copied font files the current index tracks before the base class releases its
     * own resources.
     */
    @Override
    protected void releaseManagedResources() {
        this.fileIndex.deleteFontFiles();
        super.releaseManagedResources();
    }

    /**
     * Keeps the names of copied files separately from the collector, and hands them to the
     * collector lazily when fonts are requested.
     */
    private static class FontFileIndex {
        private PrivateFontCollector fontCollection = new PrivateFontCollector();
        private GenericList<String> fontFiles = new GenericList<String>(10);
        /**
         * Position of the last file handed to the collector, where -1 means none. For example,
         * with three files and a value of 0, getFonts adds entries 1 and 2 and ends at 2.
         */
        private int processedCount = -1;

        /**
         * Registers a name at most once and does not touch the collector until getFonts runs.
         */
        public final void addFontFile(final String fileName) {
            if (this.fontFiles.containsItem(fileName)) {
                return;
            }
            this.fontFiles.addItem(fileName);
        }

        /**
         * Disposes the collector before deleting files, and files that fail to delete are left
         * behind. After this, loadStoredFont replaces the index, or the owner is being disposed.
         */
        public final void deleteFontFiles() {
            this.fontCollection.dispose();
            final Iterator iter = this.fontFiles.getEnumerator();
            try {
                while (iter.hasNext()) {
                    String fontFile = (String) iter.next();
                    if (File.exists(fontFile)) {
                        try {
                            File.delete(fontFile);
                        } catch (RuntimeException e) {
                            // Files still in use are left behind.
                        }
                    }
                }
            } finally {
                if (TypeUtils.is(iter, Disposable.class)) {
                    ((Disposable) iter).dispose();
                }
            }

        }

        /**
         * Feeds only files added since the last call, then returns every family the collector
         * holds.
         */
        public final FontFamily[] getFonts() {
            for (int i = this.processedCount + 1; i < this.fontFiles.size(); ++i) {
                this.fontCollection.addFontFile(this.fontFiles.get_Item(i));
                ++this.processedCount;
            }

            return this.fontCollection.getFamilies();
        }

        /**
         * Takes the first non-null family with the same name and the converted style. If that name
         * is in usedFonts, it returns null without looking at later families.
         */
        public final FontFamily findFont(final String familyName, final int style,
                                         final Dictionary<String, FontInfo> usedFonts) {
            FontFamily matchedFont = null;
            for (final FontFamily font : this.getFonts()) {
                if (font != null
                        && StringFormatter.areEqual(font.getName(), familyName)
                        && font.isStyleAvailable(FontStyleConverter.convert(style))) {
                    if (!usedFonts.containsKey(familyName)) {
                        matchedFont = font;
                    }
                    break;
                }
            }
            return matchedFont;
        }
    }
}

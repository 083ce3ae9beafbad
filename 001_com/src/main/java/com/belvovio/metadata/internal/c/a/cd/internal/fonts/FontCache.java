/*
 * Keeps a process-wide index of font files found in font folders and turns font requests into
 * FontFace objects. refreshFontList gathers the folders, and loadFontFiles parses each new .ttf,
 * .otf or .ttc file's name tables into FontNameInfo records keyed by file path. That index is
 * serialized to a cache file so later runs skip files already parsed. rebuildFontIndex compares
 * the index with installed fonts and copies fonts that are not installed into a temp folder, where
 * TempFontFiles registers them. resolveFontRequest then tries installed styles, temp-registered
 * files, a name rewrite, a replacement table and finally the default font.
 */
package com.belvovio.metadata.internal.c.a.cd.internal.fonts;

import com.belvovio.metadata.internal.c.a.cd.DisposableObject;
import com.belvovio.metadata.internal.c.a.cd.internal.Exceptions.ArgumentException;
import com.belvovio.metadata.internal.c.a.cd.internal.Exceptions.IO.FileNotFoundException;
import com.belvovio.metadata.internal.c.a.cd.internal.Exceptions.ObjectDisposedException;
import com.belvovio.metadata.internal.c.a.cd.internal.Exceptions.Runtime.Serialization.SerializationException;
import com.belvovio.metadata.internal.c.a.cd.internal.arrays.DebugLog;
import com.belvovio.metadata.internal.c.a.cd.internal.arrays.Environment;
import com.belvovio.metadata.internal.arrays.StringHelper;
import com.belvovio.metadata.internal.c.a.cd.internal.brush.FontFace;
import com.belvovio.metadata.internal.c.a.cd.internal.brush.FontFamily;
import com.belvovio.metadata.internal.c.a.cd.internal.brush.SystemFontProvider;
import com.belvovio.metadata.internal.c.a.cd.internal.codec2.Font2;
import com.belvovio.metadata.internal.c.a.cd.internal.codec2.FontResolver;
import com.belvovio.metadata.internal.c.a.cd.internal.codec2.FontStyle;
import com.belvovio.metadata.internal.c.a.cd.internal.codec2.SafeInvoker;
import com.belvovio.metadata.internal.c.a.cd.internal.collections.PairList;
import com.belvovio.metadata.internal.conversion2.TypeConverter;
import com.belvovio.metadata.internal.c.a.cd.internal.drawing.PointFArrays;
import com.belvovio.metadata.internal.c.a.cd.internal.fallback.AbsFunction;
import com.belvovio.metadata.internal.c.a.cd.internal.fontpaths.FontFolders;
import com.belvovio.metadata.internal.common.compat.dotnet.internal.text.FontRegistrar;
import com.belvovio.metadata.internal.c.a.cd.internal.fontsets.InstalledFonts;
import com.belvovio.metadata.internal.c.a.cd.internal.fontsources.FontDescriptor;
import com.belvovio.metadata.internal.c.a.cd.internal.fonts2.FontFactory;
import com.belvovio.metadata.internal.c.a.cd.internal.fontsources.FontReplacer;
import com.belvovio.metadata.internal.c.a.cd.internal.io.DateValueFunction;
import com.belvovio.metadata.internal.c.a.cd.internal.io.DirectoryHelper;
import com.belvovio.metadata.internal.c.a.cd.internal.io.DirectoryInfo;
import com.belvovio.metadata.internal.c.a.cd.internal.io.FileHelper;
import com.belvovio.metadata.internal.c.a.cd.internal.io.PathHelper;
import com.belvovio.metadata.internal.c.a.cd.internal.lifecycle.Releasable;
import com.belvovio.metadata.internal.c.a.cd.internal.opentype.FontData;
import com.belvovio.metadata.internal.c.a.cd.internal.opentype.FontFileParser;
import com.belvovio.metadata.internal.c.a.cd.internal.opentype.FontNameRecord;
import com.belvovio.metadata.internal.c.a.cd.internal.opentype.FontTable;
import com.belvovio.metadata.internal.c.a.cd.internal.platform.RenderConfig;
import com.belvovio.metadata.internal.primitives.IntList;
import com.belvovio.metadata.internal.c.a.cd.internal.rendering.Holder;
import com.belvovio.metadata.internal.c.a.cd.internal.rendering.RenderingSettings;
import com.belvovio.metadata.internal.c.a.cd.system.collections.Generic.Dictionary;
import com.belvovio.metadata.internal.c.a.cd.system.collections.Generic.KeyValuePair;
import com.belvovio.metadata.internal.c.a.cd.system.collections.Generic.List;
import com.belvovio.metadata.internal.c.a.cd.system.io.FileStream;

import java.io.File;
import java.io.IOException;
import java.io.InvalidClassException;
import java.io.ObjectInputStream;
import java.io.ObjectStreamClass;
import java.io.ObjectOutputStream;
import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

/**
 * Extends DisposableObject so that disposing the cache runs releaseManagedResources, which deletes
 * the temp font copies.
 */
public final class FontCache extends DisposableObject {
    // Constants for directory structure
    private static final String TEMP_DIR_NAME = "TempFontsGraphics";

    // Static paths
    private static String primaryCachePath;
    private static String fallbackCachePath;

    // Known font directories
    private static final String[] fontDirectories;

    static {
        // Starts empty so fontDirectories still gets a value if anything below throws before the
        // array literal is built.
        String[] localfontDirectories = new String[0];
        try {
            // Both cache paths share this file name, so a change to the format string or its
            // numbers makes existing cache files invisible and forces a full rescan.
            String cacheFileName = String.format("%s-%d-%d-FontsInfo.Java.cache",
                    "Aspose.CAD", Integer.valueOf(23), Integer.valueOf(8));

            try {
                // A throwing folder lookup leaves primaryCachePath null, and the check below then
                // substitutes the JVM temp directory.
                primaryCachePath = PathHelper.combine(Environment.getFolderPath(35), cacheFileName);
            } catch (RuntimeException e) {
                // falls back to the temp directory below
            }
            if (primaryCachePath == null || primaryCachePath.isEmpty())
                primaryCachePath = PathHelper.combine(System.getProperty("java.io.tmpdir"), cacheFileName);
            try {
                fallbackCachePath = PathHelper.combine(Environment.getFolderPath(28), cacheFileName);
            } catch (RuntimeException e) {
                // falls back to the temp directory below
            }
            if (fallbackCachePath == null || fallbackCachePath.isEmpty())
                fallbackCachePath = PathHelper.combine(System.getProperty("java.io.tmpdir"), cacheFileName);
            try {
                // If any one of the three folder lookups throws, the whole list is dropped rather
                // than kept partially.
                localfontDirectories = new String[] {
                        PathHelper.combine(Environment.getFolderPath(35), "fonts"),
                        PathHelper.combine(Environment.getFolderPath(28), "fonts"),
                        PathHelper.combine(Environment.getFolderPath(5), ".fonts"),
                };
            } catch (RuntimeException e) {
                localfontDirectories = new String[0];
            }
        } catch (Throwable e) {
            // Ignore any errors
        }
        // Assigned once after the try so the final static field is set on every path through the
        // block.
        fontDirectories = localfontDirectories;
    }

    /**
     * Holds copies of fonts that are indexed but not installed; setupTempStorage wipes and
     * recreates it each time a FontCache is constructed.
     */
    private static final String tempFontsDir = PathHelper.combine(PathHelper.getTempPath(), TEMP_DIR_NAME);

    /**
     * Shared by all static accessors and by refreshFontList and findFontByName, so only one thread
     * touches the cache's maps at a time.
     */
    private static final Object lock = new Object();
    private static FontCache instance = null;

    /**
     * Set by refreshFontList and used by resolveFontRequest to choose between the copy-first and
     * installed-first lookup orders.
     */
    private boolean systemFontsOnly = false;
    /**
     * Makes refreshFontList run once; reload resets it to force another pass.
     */
    private boolean initialized = false;

    // Loaded font tracking
    private final Dictionary<String, FontNameInfo> loadedFonts = new Dictionary<String, FontNameInfo>();

    // Font file index
    private HashMap<String, FontNameInfo[]> fontFileIndex;
    /**
     * Despite its name, rebuildFontIndex keys this by PostScript name, and findFontByName looks
     * the given name up against those keys.
     */
    private Dictionary<String, FontNameInfo> fontsByFamily;
    /**
     * Font files registered from the temp folder; getOrCreateFontFile may replace it with a fresh
     * instance.
     */
    private TempFontFiles tempFiles;
    /**
     * Maps an installed family name to the style values it supports, as found by scanSystemFonts;
     * hasStyle reads it.
     */
    private Dictionary<String, IntList> fontStates;

    /**
     * Only creates the temp folder and loads the serialized index; font folders are not scanned
     * until the first refreshFontList call.
     */
    public FontCache() {
        initialize();
    }

    /**
     * Gets the singleton instance of the font cache
     *
     * @return The font cache instance
     */
    public static FontCache getInstance() {
        // Lazily creates the single instance; the lock keeps two threads from each constructing
        // one and wiping the temp folder twice.
        synchronized (lock) {
            if (instance == null) {
                instance = new FontCache();
            }
            return instance;
        }
    }

    /**
     * Resolves a font request to a simple or composite font
     *
     * @param font     Font to resolve
     * @param resolver Font resolver for composite fonts
     * @return Resolved font instance
     */
    public static FontFace resolveFont(Font2 font, FontResolver resolver) {
        // resolveFontRequest can call back into resolveFont for a renamed font; Java monitors are
        // reentrant, so the nested lock on the same object does not block.
        synchronized (lock) {
            return getInstance().resolveFontRequest(font, resolver);
        }
    }

    /**
     * Gets information about a font by its name
     *
     * @param name Font name
     * @return Font information
     */
    public static FontNameInfo getFontInfo(String name) {
        synchronized (lock) {
            return getInstance().findFontByName(name);
        }
    }

    /**
     * Releases the font cache instance
     */
    public static void disposeInstance() {
        // After disposal the next getInstance builds a new cache, which clears the temp folder and
        // reloads the index from disk.
        synchronized (lock) {
            if (instance != null) {
                instance.dispose();
                instance = null;
            }
        }
    }

    /**
     * Loads the font list, unless it is already loaded
     *
     * @param systemFontsOnly Whether to load only the configured font folders and skip the font index rebuild
     */
    public void refreshFontList(boolean systemFontsOnly) {
        // Checked before taking the lock, so a call arriving after the first load returns at once.
        if (initialized) {
            return;
        }

        // Stays empty when only configured folders are wanted or when the folder lookup yields
        // nothing usable.
        String directory = StringHelper.empty;
        if (!systemFontsOnly) {
            String fontsPath = Environment.getFolderPath(37);
            if (!StringHelper.isNullOrEmpty(fontsPath)) {
                DirectoryInfo parent = DirectoryHelper.getParent(fontsPath);
                if (parent != null) {
                    directory = PathHelper.combine(parent.getFullName(), "Fonts");
                }
            }
        }

        synchronized (lock) {
            this.systemFontsOnly = systemFontsOnly;
            List<String> paths = new List<String>();
            String[] fontFiles = FontFactory.getInstance().getFolders();
            // The configured folders are loaded here and again by the common call below; on the
            // second pass every file already in fontFileIndex is skipped.
            if (systemFontsOnly) {
                for (String file : fontFiles) {
                    if (!StringHelper.isNullOrEmpty(file) && DirectoryHelper.exists(file)) {
                        paths.addItem(file);
                    }
                }
                loadFontFiles(paths.toArray(new String[0]));
            } else if (DirectoryHelper.exists(directory)) {
                paths.addItem(directory);
                for (String file : fontFiles) {
                    if (!StringHelper.isNullOrEmpty(file) && DirectoryHelper.exists(file)) {
                        paths.addItem(file);
                    }
                }
                // Forgetting loadedFonts lets findFontFile consider every temp family again; this
                // happens only when no custom fonts are set.
                if (FontFactory.getInstance().getCustomFonts().isEmpty()) {
                    loadedFonts.clear();
                }
            } else if (RenderConfig.isMacOs || RenderConfig.isOsX) {
                paths.addRange(new String[] {
                        "/Library/Fonts",
                        PathHelper.combine(RenderConfig.userHome, "Library/Fonts")
                });
            } else {
                // Configured folders come first; only when none are configured are the known
                // directories and the FontFolders defaults used.
                List<String> defaultPaths = new List<String>();
                defaultPaths.addRange(fontFiles);
                if (fontFiles.length == 0) {
                    defaultPaths.addRange(fontDirectories);
                    FontFolders.addDefaults(fontDirectories, defaultPaths);
                }
                paths.addAll(defaultPaths);
            }
            loadFontFiles(paths.toArray(new String[0]));
            // The index is rebuilt only in the full mode, so after a systems-only load
            // fontsByFamily and fontStates stay empty and getFontInfo returns null.
            if (!systemFontsOnly) {
                rebuildFontIndex();
            }
            initialized = true;
        }
    }

    /**
     * Makes sure the font list is loaded, then looks the name up among the PostScript-name keys;
     * an unknown name gives null.
     */
    private FontNameInfo findFontByName(String familyName) {
        refreshFontList(false);
        synchronized (lock) {
            return fontsByFamily.containsKey(familyName)
                    ? fontsByFamily.get_Item(familyName)
                    : null;
        }
    }

    /**
     * Tries each source in turn and always returns a font: installed or temp-registered family,
     * then a rewritten name, then the replacement table, then the system default.
     */
    private FontFace resolveFontRequest(Font2 font, FontResolver resolver) {
        refreshFontList(false);

        // In this mode the family's indexed files are copied to the temp folder first, and
        // installed fonts are the second choice.
        if (systemFontsOnly) {
            FontFamily file = getOrCreateFontFile(font.getName(), font.getStyle());
            if (file != null) {
                return new FontFace(
                        file,
                        font.getSize(),
                        font.getStyle(),
                        font.getUnit().ordinal(),
                        (byte) font.getGdiCharSet()
                );
            }

            if (hasStyle(font.getName(), font.getStyle())) {
                return AbsFunction.resolve(font);
            }
        } else {
            // In the full mode an installed family with the requested style wins, and temp copies
            // made during rebuildFontIndex come second.
            if (hasStyle(font.getName(), font.getStyle())) {
                return AbsFunction.resolve(font);
            }

            FontFamily file = findFontFile(font.getName(), font.getStyle());
            if (file != null) {
                return new FontFace(
                        file,
                        font.getSize(),
                        font.getStyle(),
                        font.getUnit().ordinal(),
                        (byte) font.getGdiCharSet()
                );
            }
        }

        // For example "Foo Condensed" is retried as "Foo Cond" with the same size, style, unit and
        // resolver; "Cond" does not contain "Condensed", so each retry has fewer occurrences and
        // the recursion ends.
        if (StringHelper.contains(font.getName(), "Condensed")) {
            String fontName = StringHelper.replace(font.getName(), "Condensed", "Cond");
            return resolveFont(new Font2(fontName, font.getSize(), font.getStyle(), font.getUnit()), resolver);
        }

        // The replacement table is consulted only after every name-based lookup fails; a match
        // becomes a composite font built with the resolver's settings.
        if (!FontReplacer.isEmpty()) {
            FontDescriptor fontData = FontReplacer.getInstance().find(font.getName(), font.getStyle());
            if (fontData != null) {
                return Holder.create(
                        new com.belvovio.metadata.internal.c.a.cd.internal.composite.CompositeFont(font.getSize(), PointFArrays.toStyle(font.getStyle()), fontData),
                        resolver.getSettings()
                );
            }
        }

        // Last resort: the default family is used, but the requested size, style, unit and
        // character set are kept.
        return new FontFace(
                SystemFontProvider.defaultFont().getFamily(),
                font.getSize(),
                font.getStyle(),
                font.getUnit().ordinal(),
                (byte) font.getGdiCharSet()
        );
    }

    /**
     * Reloads the font cache
     */
    public void reload() {
        // Not done under the lock; fontFileIndex survives, so the reload parses only new files and
        // prunes files that are gone.
        initialized = false;
        refreshFontList(false);
    }

    /**
     * The temp folder is emptied before the cache is read, so copies from an earlier run are never
     * reused.
     */
    private void initialize() {
        tempFiles = new TempFontFiles();
        setupTempStorage();
        loadCache();
    }

    private void loadFontFiles(final String[] paths) {
        boolean changed = false;
        List<FontNameInfo> fontNames = new List<FontNameInfo>();
        List<String> fontFiles = new List<String>();

        // Collects every font file under each folder recursively before any parsing starts.
        for (String path : paths) {
            collectFontPaths(path, fontFiles);
        }

        FontFileParser parser = new FontFileParser();
        for (final String file : fontFiles) {
            // Known paths are never reparsed, which is what makes the disk cache worthwhile; a
            // file changed in place keeps its old records.
            if (fontFileIndex.containsKey(file) || !FileHelper.exists(file)) {
                continue;
            }

            // Any exception listed in defaultExceptions makes the read yield null, and the file is
            // skipped below.
            byte[] data = SafeInvoker.invoke(
                    new SafeInvoker.Func<byte[]>() {
                        public byte[] compute() {
                            return FileHelper.readAllBytes(file);
                        }

                        @Override
                        public Object call() {
                            return compute();
                        }
                    },
                    SafeInvoker.defaultExceptions, null, null
            );

            if (data == null || data.length == 0) {
                continue;
            }

            try {
                // Only name tables are read; a record without a family, subfamily or full name is
                // dropped.
                for (FontData fontData : parser.parse(data)) {
                    for (FontTable record : fontData.tables) {
                        if ("name".equals(record.getTag())) {
                            FontNameRecord nameRecord = TypeConverter.cast(record, FontNameRecord.class);
                            if (nameRecord == null
                                    || StringHelper.isNullOrEmpty(nameRecord.getFamilyName())
                                    || StringHelper.isNullOrEmpty(nameRecord.getSubfamilyName())
                                    || StringHelper.isNullOrEmpty(nameRecord.getFullName())) {
                                continue;
                            }
                            fontNames.addItem(new FontNameInfo(TypeConverter.cast(record, FontNameRecord.class)));
                        }
                    }
                }
            } catch (Exception e) {
                // A parse failure is only logged; any records gathered before it are still stored
                // below.
                DebugLog.write("Error while load the font file: " + file);
            }
            // fontNames is reused across files and cleared after each store; a file that gave no
            // records is not indexed and is parsed again on the next load.
            if (fontNames.size() > 0) {
                fontFileIndex.put(file, fontNames.toArray(new FontNameInfo[0]));
                fontNames.clear();
                changed = changed || true;
            }
        }

        // Pruning runs after the new files are added, and the cache is written if either step
        // changed the index.
        changed = pruneStaleFiles(fontFiles) || changed;
        if (changed) {
            saveCache();
        }
    }

    /**
     * Removes index entries for files that were not collected in this pass, adjusting fontStates
     * and loadedFonts for each of their records.
     */
    private boolean pruneStaleFiles(List<String> fontFiles) {
        boolean hasChanges = false;
        java.util.List<String> paths = new ArrayList<String>();

        // Keys are gathered first and removed afterwards, because removing from a HashMap while
        // iterating its entry set would throw ConcurrentModificationException.
        for (java.util.Map.Entry<String, FontNameInfo[]> entry : fontFileIndex.entrySet()) {
            if (!fontFiles.containsItem(entry.getKey())) {
                hasChanges = true;
                paths.add(entry.getKey());
            }
        }

        for (String path : paths) {
            for (final FontNameInfo info : fontFileIndex.get(path)) {
                final String familyName = info.getFamilyName();
                final int style = info.getStyle();

                // An installed style of a removed file is dropped from fontStates; otherwise a
                // temp family that still matches is added to loadedFonts, so findFontFile ignores
                // it from then on, and is released.
                if (hasStyle(familyName, style)) {
                    fontStates.get_Item(familyName).remove(style);
                } else {
                    SafeInvoker.invoke(new SafeInvoker.Action() {
                        @Override
                        public void run() {
                            FontFamily file = findFontFile(familyName, style);
                            if (file != null) {
                                loadedFonts.addItem(info.getFamilyName(), info);
                                file.release();
                            }
                        }
                    }, new Class[] { ObjectDisposedException.class }, null);
                }
            }
            fontFileIndex.remove(path);
        }

        return hasChanges;
    }

    /**
     * The fallback path is read before the primary one, while saveCache writes the primary one
     * first; without either file the index starts empty.
     */
    private void loadCache() {
        fontStates = new Dictionary<String, IntList>();
        fontsByFamily = new Dictionary<String, FontNameInfo>();
        if (FileHelper.exists(fallbackCachePath)) {
            fontFileIndex = readCacheFile(fallbackCachePath);
        } else if (FileHelper.exists(primaryCachePath)) {
            fontFileIndex = readCacheFile(primaryCachePath);
        } else {
            fontFileIndex = new HashMap<String, FontNameInfo[]>();
        }
    }

    /**
     * On any of the four extra exceptions or the default ones, SafeInvoker runs deleteCacheFile
     * and returns the empty map in result[0], so a corrupt cache is discarded and rebuilt.
     */
    private static HashMap<String, FontNameInfo[]> readCacheFile(final String path) {
        int defaultCount = SafeInvoker.defaultExceptions.length;
        Class[] exceptions = new Class[defaultCount + 4];
        exceptions[0] = ArgumentException.class;
        exceptions[1] = InvocationTargetException.class;
        exceptions[2] = SerializationException.class;
        exceptions[3] = ClassCastException.class;
        System.arraycopy(SafeInvoker.defaultExceptions, 0, exceptions, 4, defaultCount);

        // A one-element array lets the anonymous classes below share the same empty map as both
        // the missing-file result and the failure default.
        final HashMap<String, FontNameInfo[]>[] result = new HashMap[] {
                new HashMap<String, FontNameInfo[]>()
        };

        return SafeInvoker.invoke(
                new SafeInvoker.Func<HashMap<String, FontNameInfo[]>>() {
                    public HashMap<String, FontNameInfo[]> compute() {
                        if (FileHelper.exists(path)) {
                            FileStream fs = new FileStream(path, 3);
                            try {
                                ObjectInputStream ois = new ObjectInputStream(fs.toInputStream()) {
                                    @Override
                                    protected Class<?> resolveClass(ObjectStreamClass desc)
                                            throws IOException, ClassNotFoundException {
                                        // Every class named in the stream is checked before it is
                                        // loaded; a rejected name raises InvalidClassException,
                                        // which surfaces as SerializationException and deletes the
                                        // cache file.
                                        if (!isCacheClass(desc.getName())) {
                                            throw new InvalidClassException(desc.getName(), "Unexpected class in font cache");
                                        }
                                        return super.resolveClass(desc);
                                    }
                                };
                                // The cast checks only for HashMap; any other top-level object
                                // throws ClassCastException, which is among the handled
                                // exceptions.
                                return (HashMap<String, FontNameInfo[]>) ois.readObject();
                            } catch (IOException e) {
                                throw new SerializationException(e.getMessage());
                            } catch (ClassNotFoundException e) {
                                throw new SerializationException(e.getMessage());
                            } finally {
                                fs.dispose();
                            }
                        } else {
                            return result[0];
                        }
                    }

                    @Override
                    public Object call() {
                        return compute();
                    }
                },
                exceptions,
                new SafeInvoker.Action() {
                    @Override
                    public void run() {
                        deleteCacheFile(path);
                    }
                },
                result[0]
        );
    }

    /**
     * Allows only the classes a serialized index needs. Array descriptors lose their leading
     * brackets first, so "[Lcom.x.FontNameInfo;" is compared as the FontNameInfo class name, and a
     * primitive array such as "[I" leaves one character and is accepted.
     */
    private static boolean isCacheClass(String name) {
        String n = name;
        boolean isArray = false;
        while (n.startsWith("[")) {
            n = n.substring(1);
            isArray = true;
        }
        if (isArray) {
            if (n.length() == 1) {
                return true;
            }
            if (n.startsWith("L") && n.endsWith(";")) {
                n = n.substring(1, n.length() - 1);
            }
        }
        return n.equals(FontNameInfo.class.getName())
                || n.equals("java.util.HashMap")
                || n.equals("java.lang.String")
                || n.equals("java.lang.Number")
                || n.equals("java.lang.Integer")
                || n.equals("java.lang.Long")
                || n.equals("java.lang.Short")
                || n.equals("java.lang.Byte")
                || n.equals("java.lang.Float")
                || n.equals("java.lang.Double")
                || n.equals("java.lang.Boolean")
                || n.equals("java.lang.Character")
                || n.equals("java.lang.Enum");
    }

    /**
     * Deletion failures are swallowed, so a cache file that cannot be deleted stays in place.
     */
    private static void deleteCacheFile(final String path) {
        SafeInvoker.invoke(
                new SafeInvoker.Action() {
                    @Override
                    public void run() {
                        if (FileHelper.exists(path)) {
                            FileHelper.delete(path);
                        }
                    }
                },
                SafeInvoker.defaultExceptions, null
        );
    }

    /**
     * fontStates must be rebuilt before the loop, because hasStyle in the loop decides whether a
     * record is indexed directly or needs a temp copy.
     */
    private void rebuildFontIndex() {
        fontStates.clear();
        scanSystemFonts();

        fontsByFamily.clear();
        List<FontNameInfo> fallbacks = new List<FontNameInfo>();

        for (java.util.Map.Entry<String, FontNameInfo[]> entry : fontFileIndex.entrySet()) {
            for (FontNameInfo info : entry.getValue()) {
                // The first record seen for a PostScript name wins; HashMap iteration order is
                // unspecified, so which file wins among duplicates is not fixed.
                if (fontsByFamily.containsKey(info.getPostScriptName())) {
                    continue;
                }

                // A record is indexed when its style is installed or when ensureFontAvailable
                // copies it into the temp folder; otherwise it becomes a fallback for
                // chooseDefaultFonts.
                if (hasStyle(info.getFamilyName(), info.getStyle()) || ensureFontAvailable(entry.getKey(), info.getFamilyName(), info.getStyle())) {
                    fontsByFamily.addItem(info.getPostScriptName(), info);
                } else {
                    fallbacks.addItem(info);
                }
            }
        }

        chooseDefaultFonts(fallbacks);
    }

    /**
     * Maps each fallback's PostScript name to an indexed font of the same family. For example, a
     * fallback of style 2 with indexed styles 0 and 1 of that family gets the style-0 record,
     * since that one is preferred over the first match.
     */
    private void chooseDefaultFonts(List<FontNameInfo> fallbackFonts) {
        Dictionary.ValueCollection values = fontsByFamily.getValues();
        Dictionary<FontNameInfo, List<FontNameInfo>> familyFonts = new Dictionary<FontNameInfo, List<FontNameInfo>>();

        Iterator valuesIterator = values.iterator();
        while (valuesIterator.hasNext()) {
            FontNameInfo currentInfo = (FontNameInfo) valuesIterator.next();
            for (FontNameInfo fallbackInfo : fallbackFonts) {
                if (!StringHelper.areEqual(currentInfo.getFamilyName(), fallbackInfo.getFamilyName())) {
                    continue;
                }

                int currentStyle = currentInfo.getStyle();
                // Only indexed records of style 0 or 1 whose style differs from the fallback's
                // become candidates.
                if (fallbackInfo.getStyle() == currentStyle || currentStyle != 1 && currentStyle != 0) {
                    continue;
                }

                if (!familyFonts.containsKey(fallbackInfo)) {
                    familyFonts.addItem(fallbackInfo, new List<FontNameInfo>());
                }

                List<FontNameInfo> stateList = familyFonts.get_Item(fallbackInfo);
                stateList.addItem(currentInfo);
            }
        }

        for (KeyValuePair<FontNameInfo, List<FontNameInfo>> item : familyFonts) {
            FontNameInfo defaultFont = null;
            FontNameInfo fontKey = item.getKey();
            List<FontNameInfo> values1 = item.getValue();

            for (FontNameInfo font : values1) {
                if (font.getStyle() == 0) {
                    defaultFont = font;
                    break;
                }
            }

            if (defaultFont == null && values1.size() > 0) {
                defaultFont = values1.get_Item(0);
            }

            // A default is stored only when the fallback's PostScript name is not yet indexed;
            // Dictionary.addItem on an existing key may fail depending on the dictionary
            // implementation, so keep this pairing in mind when changing it.
            if (defaultFont != null && !fontsByFamily.containsKey(fontKey.getPostScriptName())) {
                fontsByFamily.addItem(fontKey.getPostScriptName(), defaultFont);
            }
        }
    }

    /**
     * Looks the family up among temp fonts and, if absent, copies the source file into the temp
     * folder and looks again; a failure or no match returns false.
     */
    private boolean ensureFontAvailable(final String fallbackFontFile, final String familyName, final int style) {
        int defaultCount = SafeInvoker.defaultExceptions.length;
        Class[] exceptions = new Class[defaultCount + 1];
        exceptions[0] = FileNotFoundException.class;
        System.arraycopy(SafeInvoker.defaultExceptions, 0, exceptions, 1, defaultCount);

        return SafeInvoker.invoke(
                new SafeInvoker.Func<Boolean>() {
                    public Boolean compute() {
                        FontFamily file = findFontFile(familyName, style);
                        if (file == null) {
                            try {
                                // Builds a name such as family "Foo" plus "-", the FontStyle name
                                // of the style, and the source extension, so each family and style
                                // pair gets its own file.
                                String fileName = StringHelper.concat(new String[] {
                                        familyName, "-", FontStyle.toString(FontStyle.class, style), PathHelper.getExtension(fallbackFontFile)
                                });
                                String tempPath = PathHelper.combine(tempFontsDir, fileName);
                                // A temp file with the same name and length is reused; otherwise a
                                // free name is chosen and the source is copied over.
                                if (isCacheStale(tempPath, fallbackFontFile)) {
                                    tempPath = uniqueFileName(tempPath);
                                    FileHelper.copy(fallbackFontFile, tempPath, true);
                                }
                                // addPath only queues the file; it is loaded when findFontFile
                                // next calls getFonts.
                                tempFiles.addPath(tempPath);
                                file = findFontFile(familyName, style);
                            } catch (RuntimeException e) {
                                // the font stays unavailable
                            }
                        }

                        return file != null;
                    }

                    @Override
                    public Object call() {
                        return compute();
                    }
                },
                exceptions,
                new SafeInvoker.Action() {
                    @Override
                    public void run() {
                    }
                },
                Boolean.valueOf(false)
        ).booleanValue();
    }

    /**
     * Compares only file lengths, so a file of equal size is treated as current whatever its
     * content.
     */
    private static boolean isCacheStale(String path, String fallbackPath) {
        File f1 = new File(path);
        if (!f1.exists()) {
            return true;
        }

        File f2 = new File(fallbackPath);
        return f1.length() != f2.length();
    }

    /// Get the unique name of the file, even if the file exists.
    private static String uniqueFileName(String fileName) {
        if (!(new File(fileName)).exists()) {
            return fileName;
        }

        String filePath = PathHelper.getDirectoryName(fileName);
        String name = PathHelper.getFileNameWithoutExtension(fileName);
        String ext = PathHelper.getExtension(fileName);

        for (int j = 0; j < 255; ++j) {
            String newName = StringHelper.concat(new Object[] { filePath, File.separator, name, j, ext });
            if (!FileHelper.exists(newName)) {
                return newName;
            }
        }

        // Overwrite required.
        return fileName;
    }

    /**
     * Loads any pending temp files, then returns the first family that matches the name exactly,
     * has the style and is not in loadedFonts, or null.
     */
    private FontFamily findFontFile(String sourceFontName, int sourceStyle) {
        FontFamily result = null;
        for (FontFamily value : tempFiles.getFonts()) {
            if (value == null) {
                continue;
            }

            String actualFontName = value.getName();
            if (StringHelper.areEqual(actualFontName, sourceFontName)
                    && value.isStyleAvailable(PointFArrays.toStyle(sourceStyle))
                    && !loadedFonts.containsKey(sourceFontName)) {
                result = value;
                break;
            }
        }

        return result;
    }

    /**
     * When the rendering mode is 1, all temp files are discarded and only the files for this
     * request are copied; otherwise an existing temp family with the name is reused.
     */
    private FontFamily getOrCreateFontFile(String fontName, int fontStyle) {
        FontFamily file;
        if (RenderingSettings.getMode() == 1) {
            tempFiles.dispose();
            tempFiles = new TempFontFiles();
            file = null;
        } else {
            file = findFontByFile(fontName);
        }

        if (file == null) {
            cacheFontFiles(fontName, fontStyle);
            file = findFontByFile(fontName);
        }

        // The family found by name alone is accepted only if it also has the requested style.
        if (file != null
                && StringHelper.areEqual(file.getName(), fontName)
                && file.isStyleAvailable(fontStyle)) {
            return file;
        } else {
            return null;
        }
    }

    private FontFamily findFontByFile(String fontName) {
        FontFamily result = null;
        for (FontFamily value : tempFiles.getFonts()) {
            if (value == null) {
                continue;
            }

            String name = value.getName();
            if (StringHelper.areEqual(name, fontName)) {
                result = value;
                break;
            }
        }

        return result;
    }

    /**
     * Copies every indexed file that has a record of the family into the temp folder under a
     * family-style name. In mode 1 only one copy is registered: the exact style match, or else the
     * last collected file.
     */
    private void cacheFontFiles(String fontName, int fontStyle) {
        String path = StringHelper.empty;
        boolean hasSingleStyledFiles = RenderingSettings.getMode() == 1;
        PairList<String> styledNames = new PairList<String>();
        for (java.util.Map.Entry<String, FontNameInfo[]> kvp : fontFileIndex.entrySet()) {
            FontNameInfo[] info = kvp.getValue();
            String key = kvp.getKey();

            String tempName = PathHelper.getExtension(key);
            for (FontNameInfo value : info) {
                if (StringHelper.areEqual(value.getFamilyName(), fontName)) {
                    String tempFileName = StringHelper.concat(new String[] {
                            value.getFamilyName(),
                            "-",
                            FontStyle.toString(FontStyle.class, value.getStyle()),
                            tempName
                    });
                    String tempPath = PathHelper.combine(tempFontsDir, tempFileName);
                    if (isCacheStale(tempPath, key)) {
                        tempPath = uniqueFileName(tempPath);
                        FileHelper.copy(key, tempPath, true);
                    }

                    if (hasSingleStyledFiles) {
                        styledNames.add(tempPath, value.getStyle());
                    } else {
                        tempFiles.addPath(tempPath);
                    }
                }
            }
        }

        if (hasSingleStyledFiles) {
            boolean hasStyled = false;
            // path keeps the last visited key, so with no style match it ends on the last
            // collected file.
            for (PairList.Entry<String, Integer> kvp : styledNames) {
                path = kvp.getKey();
                if (fontStyle == kvp.getValue()) {
                    tempFiles.addPath(path);
                    hasStyled = true;
                    break;
                }
            }

            // without an exact style match the last collected file is used
            if (!hasStyled && FileHelper.exists(path)) {
                tempFiles.addPath(path);
            }
        }
    }

    /**
     * A failed delete is ignored, and create runs either way so the folder exists afterwards.
     */
    private static void setupTempStorage() {
        DirectoryInfo tempDir = new DirectoryInfo(tempFontsDir);
        if (tempDir.exists()) {
            try {
                tempDir.delete(true);
            } catch (RuntimeException e) {
                // the old temp files stay in place
            }
        }
        tempDir.create();
    }

    /**
     * Records each of the six style values each installed family reports; the first failure stops
     * the scan but keeps what was registered, and the set is always disposed.
     */
    private void scanSystemFonts() {
        InstalledFonts set = new InstalledFonts();
        try {
            for (FontFamily value : set.getFamilies()) {
                if (value.isStyleAvailable(0)) registerStyle(value.getName(), 0);
                if (value.isStyleAvailable(1)) registerStyle(value.getName(), 1);
                if (value.isStyleAvailable(2)) registerStyle(value.getName(), 2);
                if (value.isStyleAvailable(3)) registerStyle(value.getName(), 3);
                if (value.isStyleAvailable(8))
                    registerStyle(value.getName(), 8);
                if (value.isStyleAvailable(4))
                    registerStyle(value.getName(), 4);
            }
        } catch (RuntimeException e) {
            // stop scanning on the first failure
        } finally {
            set.dispose();
        }
    }

    /**
     * Creates the list on first use and keeps each style value at most once.
     */
    private void registerStyle(String fontName, int style) {
        if (!fontStates.containsKey(fontName)) {
            fontStates.addItem(fontName, new IntList(5));
        }

        IntList list = fontStates.get_Item(fontName);
        if (!list.contains(style)) {
            list.append(style);
        }
    }

    private boolean hasStyle(String fontName, int style) {
        return fontStates.containsKey(fontName) && fontStates.get_Item(fontName).contains(style);
    }

    /**
     * Opens the primary path and, if that fails, the fallback; when neither opens, nothing is
     * saved. A write error is rethrown as the library's IOException, and the stream is disposed in
     * every case.
     */
    private void saveCache() {
        FileStream fs = SafeInvoker.invoke(
                new SafeInvoker.Func<FileStream>() {
                    public FileStream compute() {
                        return new FileStream(primaryCachePath, 4, 3);
                    }

                    @Override
                    public Object call() {
                        return compute();
                    }
                },
                SafeInvoker.defaultExceptions, null, null
        );

        if (fs == null) {
            fs = SafeInvoker.invoke(
                    new SafeInvoker.Func<FileStream>() {
                        public FileStream compute() {
                            return new FileStream(fallbackCachePath, 4, 3);
                        }

                        @Override
                        public Object call() {
                            return compute();
                        }
                    },
                    SafeInvoker.defaultExceptions, null, null
            );
        }

        if (fs != null) {
            try {
                ObjectOutputStream ous = new ObjectOutputStream(fs.toOutputStream());
                ous.writeObject(fontFileIndex);
                ous.close();
            } catch (IOException e) {
                throw new com.belvovio.metadata.internal.c.a.cd.internal.Exceptions.IO.IOException(e.getMessage(), e);
            } finally {
                fs.dispose();
            }
        }
    }

    /**
     * Missing folders are skipped. Each directory runs in its own SafeInvoker, so a failure in one
     * subfolder is swallowed without stopping its siblings, and the files found so far are kept.
     */
    private static void collectFontPaths(final String path, final List<String> result) {
        if (!DirectoryHelper.exists(path)) return;

        SafeInvoker.invoke(
                new SafeInvoker.Action() {
                    @Override
                    public void run() {
                        DirectoryInfo dir = new DirectoryInfo(path);
                        for (DateValueFunction file : dir.getFiles()) {
                            // Lower-casing makes the match case-insensitive, so ".TTF" is accepted
                            // too.
                            String ext = file.getExtension().toLowerCase();
                            if (ext.equals(".ttf") ||
                                    ext.equals(".otf") ||
                                    ext.equals(".ttc")) {
                                result.addItem(file.getFullName());
                            }
                        }

                        for (DirectoryInfo currentDir : dir.getDirectories()) {
                            collectFontPaths(currentDir.getFullName(), result);
                        }
                    }
                },
                SafeInvoker.defaultExceptions, null
        );
    }

    @Override
    protected void releaseManagedResources() {
        // Deletes the temp font copies before the base class finishes its own release.
        tempFiles.dispose();
        super.releaseManagedResources();
    }

    /**
     * Represent the temp font files, referenced by the font cache.
     */
    private static final class TempFontFiles implements Releasable {
        /**
         * Registry that loads the queued files and reports their families.
         */
        private final FontRegistrar _fontSet = new FontRegistrar();
        /**
         * Ordered and append-only; getFonts relies on this order to know which paths are already
         * loaded.
         */
        private final List<String> _paths = new List<String>(10);
        /**
         * Index of the last path loaded into _fontSet; -1 means none yet.
         */
        private int _loadedCount = -1;

        public void addPath(String path) {
            // Duplicates are ignored so the same file is never loaded twice.
            if (_paths.contains(path)) {
                return;
            }

            _paths.add(path);
        }

        @Override
        public void dispose() {
            // The registry is disposed first, then each file is deleted; a file that cannot be
            // deleted now is scheduled for deletion at JVM exit.
            _fontSet.dispose();
            for (String filePath : _paths) {
                File fi = new File(filePath);
                if (fi.exists()) {
                    if (!fi.delete()) {
                        fi.deleteOnExit();
                    }
                }
            }
        }

        /**
         * Loads only paths added since the last call; with three paths and _loadedCount at 0,
         * indices 1 and 2 are loaded and the count ends at 2.
         */
        public FontFamily[] getFonts() {
            for (int i = _loadedCount + 1; i < _paths.size(); i++) {
                _fontSet.loadFile(_paths.get(i));
                _loadedCount++;
            }
            return _fontSet.getFamilies();
        }
    }
}

/*
 * Keeps a process-wide index of font files found in system and private font folders, mapping each
 * file to the name records read from its "name" tables, and saves that index to a cache file with
 * Java serialization. The shared instance's constructor empties the temporary fonts folder and
 * reads the saved index. loadFonts then scans folders, indexes new files, prunes vanished ones,
 * saves the index when it changed and, unless only private fonts are used, rebuilds the map from
 * PostScript name to a usable font record. resolveFont turns a requested font into a PortableFont
 * by checking installed styles, temporary copies of font files, a "Condensed" to "Cond" rename and
 * finally the default serif family, while dispose deletes those temporary copies.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.fontname;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.IO.FileNotFoundException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.ObjectDisposedException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.Runtime.Serialization.SerializationException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.fontconversion.FontConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.text.SystemArray;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.text.StringHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.text.NewLines;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.text.Console;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.fonts.SystemFonts;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.fonts.PortableFont;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.fonts.FontFamily;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.io.FileUtils;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.io.FileInfo;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.io.DefaultStorage;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.io.DirectoryHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.io.DirectoryInfo;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.glyphs.FontFactory;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.primitivelists.IntSet;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.dictionaries.HashDictionary;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.platform.RenderingFlags;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.invocation.Invoker;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.lifecycle.Cleanable;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.conversion.ValueConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.geometry.GeometryConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.culture.CultureResources;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.fontdirectories.FontDirectoryCollector;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.diagnostics.Trace;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.fontsettings.DefaultFontSettings;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.fontsettings.FontRegistry;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.fontfiles.FontFileReader;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.fontfiles.FontTableList;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.fontfiles.FontTable;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.fontfiles.NameTable;
import com.belvovio.metadata.internal.c.a.pd.internal.colors.DisposableBase;
import com.belvovio.metadata.internal.c.a.pd.internal.colors.ColorRecord;
import com.belvovio.metadata.internal.c.a.pd.internal.colors.IntegerType;
import com.belvovio.metadata.internal.c.a.pd.internal.filestreams.FileStream2;
import com.belvovio.metadata.internal.c.a.pd.internal.collections.Dictionary2;
import com.belvovio.metadata.internal.c.a.pd.internal.collections.DictionaryEntry2;
import com.belvovio.metadata.internal.collections.ObjectList;

import java.io.File;
import java.io.IOException;
import java.io.ObjectInputFilter;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class FontCache extends DisposableBase {
    private static final String tempFolderName = "TempFontsGraphics";
    /**
     * The temporary copies made by tryInstallFont and installFonts live here; the folder is
     * static, so every instance shares it and each new instance wipes it in resetCacheFolder.
     */
    private static final String tempFontsPath = DefaultStorage.combine(DefaultStorage.getTempPath(), tempFolderName);
    /**
     * Guards the shared instance, the static entry points and the main body of loadFonts.
     */
    private static final Object syncRoot = new Object();
    /**
     * Primary location of the serialized index; saveFontIndex writes here first.
     */
    private static String cacheFilePath;
    /**
     * Second location of the index; saveFontIndex uses it only when the primary path cannot be
     * opened, but initCaches reads it before the primary one.
     */
    private static String fallbackCacheFilePath;
    /**
     * Default font folders scanned on the Windows and Linux branch when FontFactory reports no
     * private folders; empty when building the list failed.
     */
    private static final String[] fontFolders;

    private static FontCache instance = null;
    /**
     * Set by the last loadFonts call and read by resolveFont to choose between its two lookup
     * orders.
     */
    private boolean useOnlyPrivateFonts = false;
    /**
     * Makes loadFonts a one-time scan; refresh clears it to force a rescan.
     */
    private boolean initialized = false;
    /**
     * Families listed here are skipped by findFontInstance; pruneFontFiles adds entries and
     * loadFonts clears the map when FontFactory has no font names.
     */
    private final Dictionary2<String, FontNameInfo> fontsByFamily = new Dictionary2<String, FontNameInfo>();
    /**
     * Key is a font file's full path, value the name records read from it; this whole map is what
     * saveFontIndex serializes and readFontIndex restores.
     */
    private HashMap<String, FontNameInfo[]> fontsByFile;
    /**
     * Maps a PostScript name to the record that lookups by that name return; filled by
     * rebuildResolvedFonts and assignFallbackFonts.
     */
    private Dictionary2<String, FontNameInfo> resolvedFonts;
    /**
     * Holds the temporary copies currently registered as usable families; findOrInstallFont may
     * replace it.
     */
    private TempFontFiles tempFiles;

    /**
     * Dictionary for typeface style search
     */
    private Dictionary2<String, IntSet> styleFlags;

    /**
     * <p>Resolves the font index file paths and the default font folders.</p>
     */
    static {
        // Starts empty so that fontFolders is still assigned, to an empty array, when anything
        // below throws.
        String[] fonts = new String[0];
        try {
            // Both cache paths share this file name, so they differ only by folder.
            String cacheFileName = String.format("%s-%d-%d-FontsInfo.Java.cache", "Aspose.Imaging", 21, 8);
            String cacheFilePath;
            try {
                // When the special folder lookup throws or returns nothing, the JVM temporary
                // directory from java.io.tmpdir is used instead.
                cacheFilePath = DefaultStorage.combine(NewLines.getSpecialFolder(35), cacheFileName);
            } catch (RuntimeException e) {
                cacheFilePath = null;
            }
            if (cacheFilePath == null || cacheFilePath.isEmpty()) {
                cacheFilePath = DefaultStorage.combine(System.getProperty("java.io.tmpdir"), cacheFileName);
            }
            FontCache.cacheFilePath = cacheFilePath;

            String fallbackCacheFilePath;
            try {
                // The fallback path falls back the same way, so when both lookups fail both cache
                // paths point to the same file in the temporary directory.
                fallbackCacheFilePath = DefaultStorage.combine(NewLines.getSpecialFolder(28), cacheFileName);
            } catch (RuntimeException e) {
                fallbackCacheFilePath = null;
            }
            if (fallbackCacheFilePath == null || fallbackCacheFilePath.isEmpty()) {
                fallbackCacheFilePath = DefaultStorage.combine(System.getProperty("java.io.tmpdir"), cacheFileName);
            }
            FontCache.fallbackCacheFilePath = fallbackCacheFilePath;

            try {
                // If any of the three lookups throws, the whole default folder list becomes empty
                // rather than partial.
                fonts = new String[]{
                        DefaultStorage.combine(NewLines.getSpecialFolder(35), "fonts"),
                        DefaultStorage.combine(NewLines.getSpecialFolder(28), "fonts"),
                        DefaultStorage.combine(NewLines.getSpecialFolder(5), ".fonts")
                };
            } catch (RuntimeException e) {
                fonts = new String[0];
            }
        } catch (Throwable exception) {
            // Other failures are only traced; a cache path not assigned before the failure then
            // stays null.
            Trace.writeException(exception);
        }
        fontFolders = fonts;
    }

    /**
     * Initializes a new instance of the <see cref="FontCache"/> class.
     */
    public FontCache() {
        // The index file is read here, so the first getInstance call does file I/O while holding
        // syncRoot.
        initialize();
    }

    /**
     * Return the font cache instance.
     *
     * @return The <see cref="FontCache"/>.
     */
    public static FontCache getInstance() {
        // Creates the instance lazily under the lock; the same object is returned until
        // releaseInstance discards it.
        synchronized (syncRoot) {
            if (instance == null) {
                instance = new FontCache();
            }
            return instance;
        }
    }

    /**
     * Gets the portable font for the specified font.
     *
     * @param font The font.
     * @return The <see cref="PortableFont"/> object.
     */
    public static PortableFont getFont(ColorRecord font) {
        synchronized (syncRoot) {
            // resolveFont calls loadFonts, which locks syncRoot again; Java monitors are
            // reentrant, so the nested lock by the same thread does not block.
            return getInstance().resolveFont(font);
        }
    }

    /**
     * Gets the font by name.
     *
     * @param name Name of the font.
     * @return Font name info.
     */
    public static FontNameInfo getFontByName(String name) {
        synchronized (syncRoot) {
            // Returns null when the name was never resolved or matched no fallback.
            return getInstance().findResolvedFont(name);
        }
    }

    /**
     * Releases the instance.
     */
    public static void releaseInstance() {
        synchronized (syncRoot) {
            if (instance != null) {
                // dispose ends in releaseManagedResources, which deletes the temporary copies; the
                // next getInstance builds a fresh instance that empties the temporary folder and
                // rereads the index file.
                instance.dispose();
                instance = null;
            }
        }
    }

    /**
     * Loads the font cache from cache.
     *
     * @param useOnlyPrivateFonts Set to true to use only private font set.
     */
    public final void loadFonts(boolean useOnlyPrivateFonts) {
        // Returns early once a load has completed; the flag is checked before taking the lock.
        if (this.initialized) {
            return;
        }

        // Stays empty in private-only mode or when the special folder is missing; otherwise it is
        // the "Fonts" folder beside that special folder, found through its parent.
        String fontsDir = StringHelper.empty;
        if (!useOnlyPrivateFonts) {
            String special = NewLines.getSpecialFolder(37);
            if (!StringHelper.isNullOrEmpty(special)) {
                DirectoryInfo winDir = DirectoryHelper.getParent(special);
                if (winDir != null) {
                    fontsDir = DefaultStorage.combine(winDir.getPath(), "Fonts");
                }
            }
        }

        synchronized (syncRoot) {
            // Stored under the lock because resolveFont reads it to pick its lookup order.
            this.useOnlyPrivateFonts = useOnlyPrivateFonts;
            final ObjectList<String> fontFolders = new ObjectList<String>();

            String[] privateFonts = FontFactory.getInstance().getFontFolders();

            // Private-only mode scans only private folders that are non-empty and exist; the call
            // at the end runs again on the same list, finds every file already indexed and only
            // repeats the pruning step.
            if (useOnlyPrivateFonts) {
                for (String folder : privateFonts) {
                    if (!StringHelper.isNullOrEmpty(folder) && DirectoryHelper.exists(folder)) {
                        fontFolders.addItem(folder);
                    }
                }

                loadFontFiles(fontFolders.toArray(new String[0]));
            } else if (DirectoryHelper.exists(fontsDir)) {
                fontFolders.addItem(fontsDir);

                for (String folder : privateFonts) {
                    if (!StringHelper.isNullOrEmpty(folder) && DirectoryHelper.exists(folder)) {
                        fontFolders.addItem(folder);
                    }
                }

                // With no names reported by FontFactory, the exclusion list is cleared, so
                // findFontInstance again considers every family.
                if (FontFactory.getInstance().getFontNames().isEmpty()) {
                    fontsByFamily.clear();
                }
            } else if (!RenderingFlags.isWindows && !RenderingFlags.isLinux) {
                final ObjectList<String> fontFiles = new ObjectList<String>();
                fontFiles.addRange(new String[]{
                        "/Library/Fonts",
                        DefaultStorage.combine(RenderingFlags.homeDirectory, "Library/Fonts")
                });

                fontFolders.addAll(fontFiles);
            } else {
                // Remaining case: private folders are used as given, and only when there are none
                // do the static defaults and the folders FontDirectoryCollector derives from them
                // get added; FontCache.fontFolders names the static list, which the local list
                // shadows.
                final ObjectList<String> fontFolders2 = new ObjectList<String>();
                fontFolders2.addRange(privateFonts);
                if (privateFonts.length == 0) {
                    fontFolders2.addRange(FontCache.fontFolders);
                    FontDirectoryCollector.collectFontDirectories(FontCache.fontFolders, fontFolders2);
                }

                fontFolders.addAll(fontFolders2);
            }

            // Updates fontsByFile and saves the index when files were added or removed.
            loadFontFiles(fontFolders.toArray(new String[0]));
            if (!useOnlyPrivateFonts) {
                // The resolved map is rebuilt only for system fonts; in private-only mode it stays
                // as an earlier rebuild left it, or empty.
                rebuildResolvedFonts();
            }

            // Set only after everything above succeeded, so an exception leaves the flag false and
            // the next call scans again.
            this.initialized = true;
        }
    }

    private FontNameInfo findResolvedFont(String name) {
        // Loads with system fonts if nothing was loaded yet; the lookup is an exact match on the
        // PostScript name.
        loadFonts(false);
        synchronized (syncRoot) {
            if (resolvedFonts.containsKey(name)) {
                return resolvedFonts.get_Item(name);
            }
            return null;
        }
    }

    private PortableFont resolveFont(ColorRecord font) {
        // In private-only mode a temporary copy is preferred over an installed family that has the
        // style; otherwise the installed style is tried first and the temporary copy second.
        loadFonts(false);

        if (useOnlyPrivateFonts) {
            FontFamily entry = findOrInstallFont(font.getName(), font.getStyle());
            if (entry != null) {
                return new PortableFont(entry, font.getSize(), font.getStyle(), font.getUnit(),
                        (byte) font.getCharacterSet());
            }
            if (hasStyle(font.getName(), font.getStyle())) {
                return FontConverter.createFont(font);
            }
        } else {
            if (hasStyle(font.getName(), font.getStyle())) {
                return FontConverter.createFont(font);
            }

            FontFamily entry = findFontInstance(font.getName(), font.getStyle());
            if (entry != null) {
                return new PortableFont(entry, font.getSize(), font.getStyle(), font.getUnit(),
                        (byte) font.getCharacterSet());
            }
        }

        // Retries once through getFont with "Condensed" replaced by "Cond", for example "Foo
        // Condensed" becomes "Foo Cond"; the new record is built from name, size, style and unit
        // only.
        if (StringHelper.contains(font.getName(), "Condensed")) {
            return getFont(
                    new ColorRecord(StringHelper.replaceText(font.getName(), "Condensed", "Cond"), font.getSize(),
                            font.getStyle(), font.getUnit()));
        }

        // Last resort: the default serif family with the requested size, style, unit and character
        // set, so this method does not return null.
        return new PortableFont(SystemFonts.defaultFont().getSerif(), font.getSize(), font.getStyle(),
                font.getUnit(), (byte) font.getCharacterSet());
    }

    /**
     * Reloads the fonts.
     */
    public final void refresh() {
        // Always reloads in system-font mode, even if the previous load used only private fonts.
        initialized = false;
        loadFonts(false);
    }

    /**
     * The temporary-file holder must exist before any lookup, and the folder is emptied before the
     * index is read.
     */
    private void initialize() {
        tempFiles = new TempFontFiles();
        resetCacheFolder();
        initCaches();
    }

    /**
     * Load font files to font cache.
     *
     * @param paths Font file paths.
     */
    private void loadFontFiles(String[] paths) {
        // Tracks whether fontsByFile changed, which decides whether the index is written back.
        boolean updated = false;
        ObjectList<FontNameInfo> names = new ObjectList<FontNameInfo>();
        ObjectList<String> fileNames = new ObjectList<String>();

        // Collects .ttf, .otf and .ttc files from each folder and all of its subfolders.
        for (String path : paths) {
            collectFontFiles(path, fileNames);
        }

        FontFileReader reader = new FontFileReader();
        for (final String file : fileNames) {
            // Files already in the index are not read again, so a font file changed in place keeps
            // its old records until it disappears from the scan.
            if (fontsByFile.containsKey(file) || !FileUtils.fileExists(file)) {
                continue;
            }

            // Empty or unread data, null included, makes the file be skipped without an index
            // entry.
            byte[] data = Invoker.<byte[]>invoke(new Invoker.Func<byte[]>() {
                public byte[] load() {
                    return FileUtils.readAllBytes(file);
                }
            }, Invoker.defaultExceptions, null, null);
            if ((data == null) || (data.length == 0)) {
                continue;
            }

            try {
                // Each table list read from the data is searched for its "name" table.
                for (FontTableList fontDirectory : reader.readFonts(data)) {
                    for (FontTable table : fontDirectory.tables) {
                        if ("name".equals(table.getTag())) {
                            NameTable nameTable = ValueConverter.tryCast(table, NameTable.class);
                            // Only name tables with a non-empty PostScript, family and subfamily
                            // name produce a record.
                            if (nameTable != null && !StringHelper.isNullOrEmpty(nameTable.getPostScriptName())
                                    && !StringHelper.isNullOrEmpty(nameTable.getFamilyName())
                                    && !StringHelper.isNullOrEmpty(nameTable.getSubfamilyName())) {
                                names.addItem(new FontNameInfo(ValueConverter.tryCast(table, NameTable.class)));
                            }
                        }
                    }
                }
            } catch (Exception e) {
                // unreadable or unsupported font files are skipped
                Console.writeLine("Error while load the font file: " + file);
            }
            // The list is reused for every file and cleared after storing; records gathered before
            // a parse error are still stored, while a file with none stays out of the index and is
            // read again on the next load.
            if (names.size() > 0) {
                fontsByFile.put(file, names.toArray(new FontNameInfo[0]));
                names.clear();
                updated = !updated ? true : updated;
            }
        }

        // pruneFontFiles is evaluated first, so pruning runs even when files were already added.
        if (pruneFontFiles(fileNames) && !updated) {
            updated = true;
        }

        if (updated) {
            saveFontIndex();
        }
    }

    /**
     * Removes index entries whose file no longer appears in the latest scan and reports whether
     * any were removed.
     */
    private boolean pruneFontFiles(ObjectList<String> existingFiles) {
        boolean update = false;
        List<String> removeFiles = new ArrayList<String>();
        // Paths are collected first and removed afterwards so the key set is not changed while it
        // is being iterated.
        for (String path : fontsByFile.keySet()) {
            if (!existingFiles.containsItem(path)) {
                update = true;
                removeFiles.add(path);
            }
        }

        for (String file : removeFiles) {
            for (final FontNameInfo info : fontsByFile.get(file)) {
                final String family = info.getFamilyName();
                final int style = info.getWeight();

                // For an installed style, that style is removed from the family's flags; otherwise
                // a matching temporary copy has its cache cleared and its family added to
                // fontsByFamily, which makes findFontInstance skip that family from then on.
                if (hasStyle(family, style)) {
                    styleFlags.get_Item(family).remove(style);
                } else {
                    Invoker.invoke(new Invoker.Action() {
                        public void run() {
                            final FontFamily font = findFontInstance(family, style);
                            if (font != null) {
                                fontsByFamily.addItem(info.getFamilyName(), info);
                                font.clearCache();
                            }
                        }
                    }, new Class<?>[]{ObjectDisposedException.class}, null);
                }
            }

            fontsByFile.remove(file);
        }

        return update;
    }

    private void assignFallbackFonts(ObjectList<FontNameInfo> discardedFonts) {
        Dictionary2.fillRule<FontNameInfo> knownFonts = resolvedFonts.getValues();
        Dictionary2<FontNameInfo, ObjectList<FontNameInfo>> matches = new Dictionary2<FontNameInfo, ObjectList<FontNameInfo>>();

        // Example: discarded "Foo-BoldItalic" with weight 3 and resolved Foo records with weights
        // 1 and 0 both match; the loop below picks weight 0, so lookups of "Foo-BoldItalic" return
        // the weight-0 record.
        for (FontNameInfo name : knownFonts) {
            for (FontNameInfo fontName : discardedFonts) {
                if (StringHelper.equalsNullSafe(name.getFamilyName(), fontName.getFamilyName())
                        && (fontName.getWeight() != name.getWeight())
                        && ((name.getWeight() == 1) || (name.getWeight() == 0))) {
                    if (!matches.containsKey(fontName)) {
                        matches.addItem(fontName, new ObjectList<FontNameInfo>());
                    }

                    matches.get_Item(fontName).addItem(name);
                }
            }
        }

        // resolvedFonts is only extended here, after the scan over its values has finished; a
        // discarded font with no match gets no entry.
        for (DictionaryEntry2<FontNameInfo, ObjectList<FontNameInfo>> item : matches) {
            FontNameInfo resolved = null;
            FontNameInfo discardedFont = item.getKey();
            ObjectList<FontNameInfo> fallbacks = item.getValue();

            // select normal font
            for (FontNameInfo fontName : fallbacks) {
                if (fontName.getWeight() == 0) {
                    resolved = fontName;
                    break;
                }
            }

            // Without a weight-0 candidate, the first collected candidate is used.
            if ((resolved == null) && (fallbacks.size() > 0)) {
                resolved = fallbacks.get_Item(0);
            }

            if (resolved != null) {
                resolvedFonts.addItem(discardedFont.getPostScriptName(), resolved);
            }
        }
    }

    /**
     * Makes sure a family and style is available from a temporary copy of fontFile, copying the
     * file when needed, and returns whether the family is then found.
     */
    private boolean tryInstallFont(final String fontFile, final String family, final int style) {
        Class<?>[] defaultExceptions = Invoker.defaultExceptions;
        int len = defaultExceptions.length;
        // The ignore list is the default list with FileNotFoundException placed in front.
        Class<?>[] ignoredExceptions = new Class<?>[len + 1];
        ignoredExceptions[0] = FileNotFoundException.class;
        System.arraycopy(defaultExceptions, 0, ignoredExceptions, 1, len);

        boolean isExists = Invoker.invoke(new Invoker.Func<Boolean>() {
            public Boolean load() {
                FontFamily font = findFontInstance(family, style);
                if (font == null) {
                    try {
                        // The copy is named family, "-", style number and the original extension;
                        // family "Foo", style 1 and ".ttf" give "Foo-1.ttf" in the temporary
                        // folder.
                        String fileName = StringHelper.concatAll(new String[]{
                                family,
                                "-",
                                IntegerType.toString(IntegerType.class, style),
                                DefaultStorage.getExtension(fontFile)
                        });
                        String fileNameTempCopy = DefaultStorage.combine(tempFontsPath, fileName);
                        // A copy is made only when none exists or its size differs; in the second
                        // case makeUniqueFileName turns "Foo-1.ttf" into "Foo-10.ttf", leaving the
                        // existing copy untouched.
                        if (isFileOutdated(fileNameTempCopy, fontFile)) {
                            Trace.writeTrace(StringHelper.concatAll(new String[]{
                                    "TryInstallFontFile: font file: ", fontFile}));
                            fileNameTempCopy = makeUniqueFileName(fileNameTempCopy);
                            FileUtils.copyFile(fontFile, fileNameTempCopy, true);
                        }
                        // Only records the path; the file is loaded into the registry on the next
                        // getFonts call, which the lookup below triggers.
                        tempFiles.addFile(fileNameTempCopy);
                        font = findFontInstance(family, style);
                    } catch (RuntimeException e) {
                        // the font stays not installed
                    }
                }

                // False when the family is still not found after copying, or when copying threw;
                // false is also the value handed to Invoker along with an empty action.
                return font != null;
            }
        }, ignoredExceptions, new Invoker.Action() {
            public void run() {
            }
        }, false);

        return isExists;
    }

    /**
     * Compares only file sizes, not content or times; a missing copy always counts as outdated,
     * and a missing original has length 0 under java.io.File.
     */
    private static boolean isFileOutdated(String cachedFileName, String originalFileName) {
        File cachedFile = new File(cachedFileName);
        if (!cachedFile.exists()) {
            return true;
        }
        File originalFile = new File(originalFileName);
        return cachedFile.length() != originalFile.length();
    }

    /**
     * Appends 0 to 254 to the base name and returns the first free name; if every one is taken,
     * the original name is returned.
     */
    private static String makeUniqueFileName(String fileName) {
        if (!new File(fileName).exists()) {
            return fileName;
        }

        String directoryName = DefaultStorage.getDirectoryName(fileName);
        String name = DefaultStorage.getNameWithoutExtension(fileName);
        String extension = DefaultStorage.getExtension(fileName);

        for (int i = 0; i < 255; i++) {
            String fileNameTemp = StringHelper.concatObjects(new Object[]{
                    directoryName, File.separator, name, i, extension});
            if (!FileUtils.fileExists(fileNameTemp)) {
                return fileNameTemp;
            }
        }

        return fileName;
    }

    /**
     * Returns the first temporary-copy family whose name matches, whose style, converted through
     * GeometryConverter, has glyphs, and whose family is not listed in fontsByFamily; null
     * otherwise.
     */
    private FontFamily findFontInstance(String family, int style) {
        FontFamily font = null;
        for (FontFamily instance : tempFiles.getFonts()) {
            if ((instance != null) && StringHelper.equalsNullSafe(instance.getName(), family)
                    && instance.hasGlyphs(GeometryConverter.convertStyle(style))
                    && !fontsByFamily.containsKey(family)) {
                font = instance;
                break;
            }
        }

        return font;
    }

    private FontFamily findOrInstallFont(String name, int style) {
        FontFamily family;
        // On platform type 1 the temporary set is disposed, which also deletes its copies, and
        // replaced on every call, so installFonts below copies and registers the family's files
        // again.
        if (CultureResources.platformType() == 1) {
            // recreate the installed font set, the fonts are always installed again
            tempFiles.cleanup();
            tempFiles = new TempFontFiles();
            family = null;
        } else {
            family = findFontByFamily(name);
        }

        if (family == null) {
            installFonts(name, style);
            family = findFontByFamily(name);
        }

        // The family must match the name exactly and have glyphs for the style, which here is
        // passed as is instead of being converted as in findFontInstance.
        if ((family == null) || !StringHelper.equalsNullSafe(family.getName(), name) || (!family.hasGlyphs(style))) {
            return null;
        }

        return family;
    }

    /**
     * Matches by family name only, without checking styles or the exclusion list.
     */
    private FontFamily findFontByFamily(String family) {
        FontFamily font = null;
        for (FontFamily instance : tempFiles.getFonts()) {
            if ((instance != null) && StringHelper.equalsNullSafe(instance.getName(), family)) {
                font = instance;
                break;
            }
        }

        return font;
    }

    /**
     * Copies every indexed file that holds a record of the family into the temporary folder,
     * naming each copy by family and weight as in tryInstallFont.
     */
    private void installFonts(String family, int style) {
        boolean isWorkAround = CultureResources.platformType() == 1;

        // copy every font file of the family to the temporary fonts folder
        HashMap<String, FontNameInfo[]> localState = fontsByFile;
        HashDictionary<String, Integer> styleFile = new HashDictionary<String, Integer>();
        for (Map.Entry<String, FontNameInfo[]> entry : localState.entrySet()) {
            FontNameInfo[] names = entry.getValue();
            String fileNameOriginal = entry.getKey();
            String extension = DefaultStorage.getExtension(fileNameOriginal);
            for (FontNameInfo fontNamInfo : names) {
                if (StringHelper.equalsNullSafe(fontNamInfo.getFamilyName(), family)) {
                    String fileNameTemp = StringHelper.concatAll(new String[]{
                            fontNamInfo.getFamilyName(),
                            "-",
                            IntegerType.toString(IntegerType.class, fontNamInfo.getWeight()),
                            extension
                    });
                    fileNameTemp = DefaultStorage.combine(tempFontsPath, fileNameTemp);
                    if (isFileOutdated(fileNameTemp, fileNameOriginal)) {
                        Trace.writeTrace(StringHelper.concatAll(new String[]{
                                "AddPrivateFont: font file: ",
                                fileNameOriginal
                        }));

                        fileNameTemp = makeUniqueFileName(fileNameTemp);
                        FileUtils.copyFile(fileNameOriginal, fileNameTemp, true);
                    }

                    // On platform type 1 copies are only collected with their weights here;
                    // elsewhere every copy of the family is registered.
                    if (isWorkAround) {
                        styleFile.add(fileNameTemp, fontNamInfo.getWeight());
                    } else {
                        tempFiles.addFile(fileNameTemp);
                    }
                }
            }
        }

        if (isWorkAround) {
            boolean installed = false;
            String lastFile = StringHelper.empty;

            // Registers the first copy whose weight equals the requested style; if none does, the
            // last copy in the dictionary's iteration order is registered when it exists.
            for (HashDictionary.Entry<String, Integer> entry : styleFile) {
                lastFile = entry.getKey();
                if (style == entry.getValue()) {
                    tempFiles.addFile(entry.getKey());
                    installed = true;
                    break;
                }
            }

            if (!installed && FileUtils.fileExists(lastFile)) {
                tempFiles.addFile(lastFile);
            }
        }
    }

    /**
     * Runs for every new instance; a folder that cannot be deleted keeps its old files and is
     * reused.
     */
    private static void resetCacheFolder() {
        DirectoryInfo tempDir = new DirectoryInfo(tempFontsPath);
        if (tempDir.exists()) {
            try {
                tempDir.delete(true);
            } catch (RuntimeException e) {
                // The existing directory just used again
            }
        }

        tempDir.create();
    }

    private void loadStyleFlags() {
        DefaultFontSettings fontSettings = new DefaultFontSettings();
        try {
            for (FontFamily family : fontSettings.getInstalledFamilies()) {
                // Checks the style values 0, 1, 2, 3, 8 and 4 for each installed family; a
                // RuntimeException stops the scan and keeps the flags gathered so far, and the
                // settings are disposed in every case.
                if (family.hasGlyphs(0)) {
                    addStyle(family.getName(), 0);
                }
                if (family.hasGlyphs(1)) {
                    addStyle(family.getName(), 1);
                }
                if (family.hasGlyphs(2)) {
                    addStyle(family.getName(), 2);
                }
                if (family.hasGlyphs(3)) {
                    addStyle(family.getName(), 3);
                }
                if (family.hasGlyphs(8)) {
                    addStyle(family.getName(), 8);
                }
                if (family.hasGlyphs(4)) {
                    addStyle(family.getName(), 4);
                }
            }
        } catch (RuntimeException e) {
            /* installed families are unavailable */
        } finally {
            fontSettings.dispose();
        }
    }

    private void addStyle(String family, int style) {
        if (!styleFlags.containsKey(family)) {
            // The set for a family is created when the family's first style is added.
            styleFlags.addItem(family, new IntSet(5));
        }

        IntSet fontStyle = styleFlags.get_Item(family);
        if (!fontStyle.contains(style)) {
            fontStyle.add(style);
        }
    }

    private boolean hasStyle(String family, int style) {
        // False for a family without any recorded style.
        return styleFlags.containsKey(family) && styleFlags.get_Item(family).contains(style);
    }

    /**
     * Save font index of font cache in file.
     */
    private void saveFontIndex() {
        // Tries the primary cache path first and the fallback only when opening it gave no stream;
        // if both fail, the index is not saved and no error is raised.
        FileStream2 cacheStream = Invoker.<FileStream2>invoke(new Invoker.Func<FileStream2>() {
            public FileStream2 load() {
                return new FileStream2(cacheFilePath, 4, 3);
            }
        }, Invoker.defaultExceptions, null, null);

        if (cacheStream == null) {
            cacheStream = Invoker.<FileStream2>invoke(new Invoker.Func<FileStream2>() {
                public FileStream2 load() {
                    return new FileStream2(fallbackCacheFilePath, 4, 3);
                }
            }, Invoker.defaultExceptions, null, null);
        }

        if (cacheStream != null) {
            try {
                // Writes the whole file-to-records map; an IOException is rethrown as the
                // library's IOException after the stream is disposed.
                ObjectOutputStream stream = new ObjectOutputStream(cacheStream.toOutputStream());
                stream.writeObject(fontsByFile);
                stream.close();
            } catch (IOException ex) {
                throw new com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.IO.IOException(ex.getMessage(), ex);
            } finally {
                cacheStream.dispose();
            }
        }
    }

    /**
     * Collect font files from font directory path and it's sub directories.
     *
     * @param directory Directory path.
     * @param fileNames Result font file names.
     */
    private static void collectFontFiles(final String directory, final ObjectList<String> fileNames) {
        // Adds each .ttf, .otf or .ttc file, with the extension compared in lower case, then
        // recurses into subfolders; each recursion level runs inside its own Invoker call.
        if (!DirectoryHelper.exists(directory)) {
            return;
        }

        Invoker.invoke(new Invoker.Action() {
            public void run() {
                DirectoryInfo fontDir = new DirectoryInfo(directory);
                FileInfo[] fonts = fontDir.getFiles();
                for (FileInfo font : fonts) {
                    String extension = font.getExtension().toLowerCase();
                    if (extension.equals(".ttf") || extension.equals(".otf") || extension.equals(".ttc")) {
                        fileNames.addItem(font.getFullPath());
                    }
                }

                DirectoryInfo[] directories = fontDir.getDirectories();
                for (DirectoryInfo folder : directories) {
                    collectFontFiles(folder.getPath(), fileNames);
                }
            }
        }, Invoker.defaultExceptions, null);
    }

    /**
     * Reads index from index file. If exception is thrown during file read the file is deleted and an empty index will be returned
     *
     * @param path The font index file path.
     * @return Font index.
     */
    @SuppressWarnings("unchecked")
    private static HashMap<String, FontNameInfo[]> readFontIndex(final String path) {
        // The four listed exception types are combined with Invoker's default types into one list
        // passed to Invoker, together with an action that deletes the index file and the empty
        // fallback map.
        Class<?>[] index = new Class<?>[]{
                ArgumentException.class,
                InvocationTargetException.class,
                SerializationException.class,
                ClassCastException.class};
        Class<?>[][] indexHolder = new Class<?>[][]{index};
        // Resizing goes through a one-element holder array so the enlarged array can be read back
        // from it, and the defaults are then copied behind the four listed types.
        SystemArray.resize(indexHolder, index.length + Invoker.defaultExceptions.length);
        Class<?>[] fullIndex = indexHolder[0];
        System.arraycopy(Invoker.defaultExceptions, 0,
                fullIndex, index.length, Invoker.defaultExceptions.length);

        final HashMap<String, FontNameInfo[]> fallbackIndex = new HashMap<String, FontNameInfo[]>();
        return Invoker.<HashMap<String, FontNameInfo[]>>invoke(new Invoker.Func<HashMap<String, FontNameInfo[]>>() {
            public HashMap<String, FontNameInfo[]> load() {
                if (FileUtils.fileExists(path)) {
                    FileStream2 cacheStream = new FileStream2(path, 3);
                    try {
                        ObjectInputStream in = new ObjectInputStream(cacheStream.toInputStream());
                        // The filter accepts only FontNameInfo, HashMap, map entries, strings and
                        // boxed primitive or enum values, and "!*" rejects any other class; for
                        // arrays such as FontNameInfo[] the element class is checked.
                        in.setObjectInputFilter(ObjectInputFilter.Config.createFilter(
                                FontNameInfo.class.getName() + ";java.util.HashMap;java.util.Map$Entry;java.lang.String;java.lang.Number;"
                                + "java.lang.Integer;java.lang.Long;java.lang.Short;java.lang.Byte;java.lang.Float;java.lang.Double;"
                                + "java.lang.Boolean;java.lang.Character;java.lang.Enum;!*"));
                        return (HashMap<String, FontNameInfo[]>) in.readObject();
                    } catch (IOException ex) {
                        // Both read failures are turned into SerializationException, one of the
                        // types passed to Invoker.
                        throw new SerializationException(ex.getMessage());
                    } catch (ClassNotFoundException ex) {
                        throw new SerializationException(ex.getMessage());
                    } finally {
                        cacheStream.dispose();
                    }
                } else {
                    // A missing file yields the empty map, which then becomes fontsByFile and is
                    // filled by the scan.
                    return fallbackIndex;
                }
            }
        }, fullIndex, new Invoker.Action() {
            public void run() {
                deleteFontIndex(path);
            }
        }, fallbackIndex);
    }

    /**
     * Removes the index file when it exists, with failures passed to Invoker's default list.
     */
    private static void deleteFontIndex(final String path) {
        Invoker.invoke(new Invoker.Action() {
            public void run() {
                if (FileUtils.fileExists(path)) {
                    FileUtils.deleteFile(path);
                }
            }
        }, Invoker.defaultExceptions, null);
    }

    private void rebuildResolvedFonts() {
        // Style flags are reloaded from installed families first, since the keep-or-discard test
        // below relies on hasStyle.
        styleFlags.clear();
        loadStyleFlags();

        resolvedFonts.clear();
        ObjectList<FontNameInfo> discardedFonts = new ObjectList<FontNameInfo>();
        HashMap<String, FontNameInfo[]> localState = fontsByFile;
        for (Map.Entry<String, FontNameInfo[]> entry : localState.entrySet()) {
            FontNameInfo[] names = entry.getValue();
            for (FontNameInfo name : names) {
                // The first record seen for a PostScript name is kept; HashMap iteration order is
                // unspecified, so with duplicates across files it is not fixed which file wins.
                if (resolvedFonts.containsKey(name.getPostScriptName())) {
                    continue;
                }

                // A record is kept when its style is installed or a temporary copy of its file
                // provides it; all others are handed to assignFallbackFonts.
                if (hasStyle(name.getFamilyName(), name.getWeight())
                        || tryInstallFont(entry.getKey(), name.getFamilyName(), name.getWeight())) {
                    resolvedFonts.addItem(name.getPostScriptName(), name);
                } else {
                    discardedFonts.addItem(name);
                }
            }
        }

        assignFallbackFonts(discardedFonts);
    }

    private void initCaches() {
        styleFlags = new Dictionary2<String, IntSet>();
        resolvedFonts = new Dictionary2<String, FontNameInfo>();
        // When both index files exist, the fallback file is read and the primary one ignored.
        if (FileUtils.fileExists(fallbackCacheFilePath)) {
            fontsByFile = readFontIndex(fallbackCacheFilePath);
        } else if (FileUtils.fileExists(cacheFilePath)) {
            fontsByFile = readFontIndex(cacheFilePath);
        } else {
            fontsByFile = new HashMap<String, FontNameInfo[]>();
        }
    }

    /**
     * Releases the temporarily installed fonts.
     *
     * @see DisposableBase#dispose()
     */
    @Override
    protected void releaseManagedResources() {
        // Deletes the temporary copies before the base class finishes disposal.
        tempFiles.cleanup();
        super.releaseManagedResources();
    }

    /**
     * Keeps the temporary copies of installed font files.
     */
    private static final class TempFontFiles implements Cleanable {
        /**
         * Collects temporary font file paths and loads them into a font registry only when
         * families are requested.
         */
        private final FontRegistry fonts = new FontRegistry();
        private final ObjectList<String> filePaths = new ObjectList<String>(10);
        /**
         * Index of the last path already loaded into the registry; -1 means none.
         */
        private int readIndex = -1;

        public void addFile(String fileName) {
            // Duplicate paths are ignored, so each file is loaded into the registry at most once.
            if (filePaths.contains(fileName)) {
                return;
            }

            filePaths.add(fileName);
        }

        /**
         * Releases the fonts and deletes the temporary font files.
         */
        @Override
        public void cleanup() {
            // Disposes the registry, then deletes every recorded file; the object is not reset,
            // and findOrInstallFont replaces it with a new one after cleanup.
            fonts.dispose();

            for (String filePath : filePaths) {
                File fileInfo = new File(filePath);
                if (fileInfo.exists() && !fileInfo.delete()) {
                    // the file may still be in use, so try to delete it again on exit
                    fileInfo.deleteOnExit();
                }
            }
        }

        public FontFamily[] getFonts() {
            // Loads only paths added since the last call; with readIndex 1 and four paths, indexes
            // 2 and 3 are loaded and readIndex becomes 3.
            int index = readIndex + 1;
            while (index < filePaths.size()) {
                fonts.addFile(filePaths.get(index));
                index++;
                readIndex++;
            }

            return fonts.getFamilies();
        }
    }
}

/*
 * Keeps one shared, lazily created set of lookup indexes that resolve a font name to a
 * FontDescriptor. getInstance returns the single instance through a SingletonHolder whose
 * ensureLoaded hook runs loadFonts once. That load adds the standard Type1 fonts and a bundled
 * TrueType font under explicit keys, then indexes, by name and alias, either every font under the
 * FontRegistry directories or only the Arial and times pattern matches. Lookups normalize the
 * requested name and try the explicit keys, then the name and alias indexes, then the name with
 * style words removed, and finally a one-time full directory scan. The loaded and scanned flags,
 * guarded by loadLock, are reset by clearCaches, which also runs whenever the font manager raises
 * fontChanged.
 */
package com.belvovio.metadata.internal.fonts;

import com.belvovio.metadata.internal.pdf.DefaultFontSource;
import com.belvovio.metadata.internal.pdf.FontFileSource;
import com.belvovio.metadata.internal.pdf.FontRegistry;
import com.belvovio.metadata.internal.c.a.pd.internal.fontengine.EmbeddedFontData;
import com.belvovio.metadata.internal.c.a.pd.internal.fontengine.FileFontSource;
import com.belvovio.metadata.internal.c.a.pd.internal.fontengine.FontDescriptor;
import com.belvovio.metadata.internal.c.a.pd.internal.fontengine.FontProgramEntry;
import com.belvovio.metadata.internal.c.a.pd.internal.fontengine.FontType;
import com.belvovio.metadata.internal.c.a.pd.internal.fontengine.FontUtils;
import com.belvovio.metadata.internal.c.a.pd.internal.collections.KeyedMap;
import com.belvovio.metadata.internal.c.a.pd.internal.singleton.SingletonHolder;
import com.belvovio.metadata.internal.vendor.engine.pd.internal.fonttools.NameNormalizer;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.EventArgs;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.EventHandler;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.SpecChars;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.StringUtils;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.IO.PathChars;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.IO.PathUtils;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.IO.ResourceStream;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.FontLoadException;
import com.belvovio.metadata.internal.pdf.signature.DictionaryHelper;
import com.belvovio.metadata.internal.pdf.signature.LogFactory;
import com.belvovio.metadata.internal.c.a.pd.text.FontSettings;
import com.belvovio.metadata.internal.c.a.pd.text.TextOptions;

import java.awt.Font;
import java.awt.FontFormatException;
import java.awt.GraphicsEnvironment;
import java.io.File;
import java.io.IOException;
import java.security.AccessControlException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

public class FontCache {
    private static final Logger LOG = LogFactory.getLogger(FontCache.class.getName());
    /**
     * Guards getInstance so concurrent callers reach the holder one at a time.
     */
    private static Object instanceLock = new Object();

    /**
     * Font names reported by the local AWT graphics environment, each stored as both key and
     * value. registerFontName checks this map to decide whether a font file still has to be
     * registered with AWT, and the map is refilled after each successful registration.
     */
    private final Map<String, String> fontNames = new HashMap<String, String>();
    /**
     * Creates the instance on demand. Its ensureLoaded hook forwards to the instance's
     * ensureLoaded, which performs the first load of the indexes.
     */
    private static SingletonHolder<FontCache> instanceHolder = new SingletonHolder<FontCache>() {
        @Override
        public FontCache createInstance() {
            return new FontCache();
        }

        @Override
        public void ensureLoaded(FontCache instance) {
            instance.ensureLoaded();
        }
    };
    /**
     * Set once loadSystemFonts has scanned every registry directory. While it is false, a failed
     * lookup triggers that scan. clearCaches resets it.
     */
    private boolean scanned = false;
    /**
     * Chooses what loadFonts indexes: true loads only the pattern matches from loadMatchingFonts,
     * and false scans all directories. It is static and affects only a load that has not happened
     * yet.
     */
    private static boolean lazyLoading = false;

    /**
     * Maps normalized font names to descriptors. It is filled from each descriptor's names and
     * from names with a trailing Regular removed.
     */
    private KeyedMap<String, FontDescriptor> fontsByName = new KeyedMap<String, FontDescriptor>();
    /**
     * Maps normalized aliases to descriptors and is consulted only after fontsByName misses.
     */
    private KeyedMap<String, FontDescriptor> fontsByFamily = new KeyedMap<String, FontDescriptor>();
    /**
     * Holds keys added through addFont, including the standard fonts. findFontExact checks it
     * before any other index.
     */
    private KeyedMap<String, FontDescriptor> fontsByKey = new KeyedMap<String, FontDescriptor>();

    /**
     * Volatile so the unlocked first check in loadFonts sees a value that another thread set under
     * loadLock.
     */
    private volatile boolean loaded = false;
    /**
     * Serializes loading, scanning and clearing of the three indexes and both flags.
     */
    private final Object loadLock = new Object();


    private TextOptions fontOptions = new TextOptions();
    private FontSettings fontManager = new FontSettings();

    private String fontDirectory;
    private boolean substitutionEnabled;

    /**
     * Registers font sources with the font manager: the default source, a Windows fonts folder
     * when that path exists, and each existing directory from DictionaryHelper when it is
     * available. A FontLoadException while collecting sources is ignored and any other exception
     * is logged, so a failed source does not stop construction. The fontChanged listener is
     * attached before the AWT names are read.
     */
    private FontCache() {
        fontManager.addSource(new DefaultFontSource());
        try {

            String windowsPath = StringUtils.join(new Object[]{SpecChars.getSpecialChar(28), PathChars.SEPARATOR, "Microsoft", PathChars.SEPARATOR, "Windows", PathChars.SEPARATOR, "Fonts"});
            if (PathUtils.exists(windowsPath)) {
                fontManager.addSource(new FontFileSource(windowsPath));
            }

            if (DictionaryHelper.isAvailable()) {
                for (String directory : DictionaryHelper.getDirectories()) {
                    if (PathUtils.exists(directory)) {
                        fontManager.addSource(new FontFileSource(directory));
                    }
                }
            }
        } catch (FontLoadException e) {
        } catch (Exception e) {
            LOG.log(Level.INFO, "exception");
            LogFactory.logException(e);
        }

        EventHandler fontsChanged = new EventHandler() {
            @Override
            public void handle(Object sender, EventArgs e) {
                onFontsChanged(sender, e);

            }
        };

        fontManager.fontChanged.addListener(fontsChanged);

        loadAwtFontNames();
    }


    /**
     * Adds every font name AWT currently knows. An existing entry is overwritten with the same
     * value, so repeated calls only add new names.
     */
    private void loadAwtFontNames(){
        for (Font font : GraphicsEnvironment.getLocalGraphicsEnvironment().getAllFonts()) {
            this.fontNames.put(font.getFontName(), font.getFontName());
        }
    }

/**
 Whether instance has been already created or not.


 @return True if instance has been initialized.
 */
public static boolean hasInstance(){
  return SingletonHolder.isCreated();
}

    public static void setEnabled(boolean value) {
        instanceHolder.setEnabled(value);
    }

/**
 reset Disposes instance of the class.
 */
public static void reset() {
  // Disposal is left to the holder. Unlike disposeInstance, nothing here clears the indexes or the
  // font manager.
  instanceHolder.dispose();
}


/**
 Instance of the font cache.


 @return Font cache.
 */
public static FontCache getInstance()
{
  // Holding instanceLock while the holder returns the instance makes concurrent first calls go
  // through creation one at a time.
  synchronized (instanceLock) {
    return instanceHolder.get();
  }
}

    public static void setLazyLoading(boolean value) {
        // The stored flag is the inverse of the argument. Passing true makes loadFonts scan all
        // directories, and passing false limits the first load to the pattern matches.
        lazyLoading = !value;
    }


    /**
 Get fontOptions of text.


 @return The fontOptions.
 */
public TextOptions getFontOptions() {
    return this.fontOptions;

}

/**
 Get fontManager of text.


 @return The fontManager.
 */
public FontSettings getFontManager() {
    return this.fontManager;

}


/**
 Get Font Directory.


 @return FontDirectory.
 */
public String getFontDirectory() {
    return this.fontDirectory;

}

    /**
     Set Font Directory.


     @param value FontDirectory.
     */
    public void setFontDirectory(String value) {
        this.fontDirectory = value;

    }


/**
 Get Can Substitute Missing Fonts.


 @return SubstitutionEnabled.
 */
public final boolean getSubstitutionEnabled() {
    return this.substitutionEnabled;

}

    /**
     Set Substitution Enabled.


     @param value SubstitutionEnabled.
     */
    public final void setSubstitutionEnabled(boolean value) {
        this.substitutionEnabled = value;

    }


    /**
 Find font by keys


 @param name key of the font
 @return found font
 */
public FontDescriptor findFont(String name){
    // Delegates with shouldSubstituteFont false. A miss in the explicit keys therefore falls
    // through to the name indexes and may trigger the full scan.
    return findFont(name,false);
}

    /**
     Find font by keys


     @param name key of the font
     @param shouldSubstituteFont when true only the fonts added by key are searched
     @return found font
     */
    public FontDescriptor findFont(String name, boolean shouldSubstituteFont) {
        return findFontExact(name, shouldSubstituteFont, false);
    }

    /**
     Find font by keys


     @param name key of the font
     @param shouldSubstituteFont when true only the fonts added by key are searched
     @param ignoreCase compare names ignoring case
     @return found font
     */
    public FontDescriptor findFontExact(String name, boolean shouldSubstituteFont, boolean ignoreCase) {
        // Every index stores normalized keys, so the query is normalized the same way before any
        // map is consulted.
        String normalizedName = NameNormalizer.normalize(name);

        // Explicit keys win over names and aliases, so a font added with addFont under some name
        // shadows a scanned font of that name.
        FontDescriptor font = findInMap(this.fontsByKey, normalizedName, ignoreCase);
        if (font != null) {
            return font;
        }

        String fallbackName = null;
        if (!shouldSubstituteFont) {
            font = findFontInIndexes(normalizedName, ignoreCase);

            if (font == null) {
                // Retries with style words stripped, so that, for example, ArialBold is searched
                // again as Arial.
                fallbackName = normalizeFontName(normalizedName);
                font = findFontInIndexes(fallbackName, ignoreCase);
            }

            // If the font is not found among loaded fonts load all fonts and try again
            if ((font == null) && (!scanned)) {
                // The flag is checked again under loadLock so only one thread scans. Threads that
                // waited just repeat the search against the finished indexes.
                synchronized (loadLock) {
                    if (!scanned) {
                        loadSystemFonts();
                    }
                    font = findFontInIndexes(normalizedName, ignoreCase);
                    if (font == null) {
                        // fallbackName is never null here, because this block is reached only
                        // after both earlier searches missed, and the second of them set it.
                        font = findFontInIndexes(fallbackName, ignoreCase);
                    }
                }
            }
        }

        // Returns null when nothing matches. It also returns null when shouldSubstituteFont is
        // true and the explicit keys miss.
        return font;
    }

    /**
     * Runs the same search as findFontExact but skips the explicit key index: names, aliases, the
     * style-stripped name, then the one-time full scan.
     */
    public FontDescriptor findFontByName(String name, boolean ignoreCase) {
        String normalizedName = NameNormalizer.normalize(name);

        String fallbackName = null;
        FontDescriptor font = findFontInIndexes(normalizedName, ignoreCase);

        if (font == null) {
            fallbackName = normalizeFontName(normalizedName);
            font = findFontInIndexes(fallbackName, ignoreCase);
        }

        // If the font is not found among loaded fonts load all fonts and try again
        if ((font == null) && (!scanned)) {
            synchronized (loadLock) {
                if (!scanned) {
                    loadSystemFonts();
                }
                font = findFontInIndexes(normalizedName, ignoreCase);
                if (font == null) {
                    font = findFontInIndexes(fallbackName, ignoreCase);
                }
            }
        }

        return font;
    }

    /**
     Add font to Dictionary.


     @param font font descriptor
     */
    private void indexFontNames(FontDescriptor font) {
        // Names go to fontsByName and aliases go to fontsByFamily, each after normalization in
        // addNameEntry.
        for (String name : font.getNames().getValues()) {
            this.addNameEntry(name, this.fontsByName, font);
        }

        for (String alias : font.getAliases().getValues()) {
            this.addNameEntry(alias, this.fontsByFamily, font);
        }
    }


    private void addNameEntry(String availableName, KeyedMap<String, FontDescriptor> index, FontDescriptor font) {
        // Null and empty names are skipped. A descriptor without usable names reaches the indexes
        // only through its aliases.
        if (availableName == null || StringUtils.isEmpty(availableName, StringUtils.EMPTY)) {
            return;
        }

        String normalizedName = NameNormalizer.normalize(availableName);
        index.setItem(normalizedName, font);
        // Each indexed name also gives the font a chance to be registered with AWT.
        registerFontName(font);

        // A name ending in Regular is also stored without those seven characters, always in
        // fontsByName, even when the entry came from an alias. For example, DejaVuSansRegular is
        // also indexed as DejaVuSans.
        if (normalizedName.endsWith("Regular")) {
            this.fontsByName.setItem(normalizedName.substring(0, normalizedName.length() - 7), font);
            registerFontName(font);
        }

    }


    /**
     Register font


     @param font font descriptor
     */
    private void registerFontName(FontDescriptor font) {
        // Registration is attempted only for fonts whose name is absent from the AWT name map.
        if (fontNames.get(font.getName()) == null) {
            for (String key : fontNames.keySet()) {
                if (key.equals(font.getName())) {
                    return;
                }
            }
            registerFontFile(font);
        }
    }

    /**
     Register font file container


     @param font font descriptor
     */
    private void registerFontFile(FontDescriptor font) {
        // Only the first program entry is examined, and only when it comes from a file. The
        // descriptor must have at least one entry, or the array access throws.
        if (font.getFontEntries()[0].getSource() instanceof FileFontSource) {
            try {
                String path = ((FileFontSource) font.getFontEntries()[0].getSource()).getPath();
                // Every file is read as TrueType. A file in another format ends in
                // FontFormatException, which is logged.
                java.awt.Font awtFont = java.awt.Font.createFont(java.awt.Font.TRUETYPE_FONT, new File(path));
                // systemFontDirs holds font file paths whose AWT registration was refused, so each
                // such file is tried once and skipped on later calls.
                if(!systemFontDirs.contains(path)){
                    if(!GraphicsEnvironment.getLocalGraphicsEnvironment().registerFont(awtFont)){
                        systemFontDirs.add(path);
                    }else{
                        // After a successful registration the AWT names are reloaded, so later
                        // calls can find the newly registered name in fontNames.
                        loadAwtFontNames();
                    }
                }
            } catch (FontFormatException e) {
                LOG.log(Level.INFO, "Unsupported font in the font path for the font:" + font.getName(), e);
            } catch (IOException e) {
                LOG.log(Level.INFO, "Cannot open the font from the font path for the font:" + font.getName(), e);
            }
        }
    }

    /**
     * Font file paths that AWT refused to register.
     */
    private final List<String> systemFontDirs = new ArrayList<String>();
    private void addFont(FontDescriptor font) {
        // Keys the font by its own name without overwriting, so the first font added under a key
        // keeps that key.
        this.addFont(font, font.getName(), false);
    }

    /**
 Add font to dictionary with key


 @param font font
 @param key key of the font
 @param overwrite overwrite
 */
    public void addFont(FontDescriptor font, String key, boolean overwrite) {
        // Null or empty keys are ignored.
        if (key == null || StringUtils.isEmpty(key, StringUtils.EMPTY)) {
            return;
        }

        String normalizedKey = NameNormalizer.normalize(key);

        // With overwrite false an existing key is kept. For example, adding a second Courier
        // descriptor leaves the first one in place.
        if (overwrite || !this.fontsByKey.containsKey(normalizedKey)) {
            this.fontsByKey.addItem(normalizedKey, font);
        }
    }

    /**
 Initialize
 */
    private void ensureLoaded() {
        // Fast path without locking. loadFonts repeats the check under loadLock.
        if (!this.loaded) {
            long startTime = 0;

            loadFonts();
        }
    }


    /**
 Font manager font has changed.


 @param sender Sender
 @param e args
 */

    private void onFontsChanged(Object sender, EventArgs e) {
        // Any change in the font manager drops all indexes, so the next load rebuilds them from
        // the current sources.
        clearCaches();
    }


    private void loadFonts() {
        // The volatile read skips the lock once loading is done. The second check inside the lock
        // stops a thread that was waiting from loading again.
        if (!this.loaded) {


            synchronized (loadLock) {
                if (!this.loaded) {
                    // Standard fonts go into fontsByKey first, so they answer lookups whichever
                    // directory pass follows.
                    registerStandardFonts();

                    if (lazyLoading) {
                        loadMatchingFonts();
                    } else {
                        loadSystemFonts();
                    }

                    // Set only after loading completes. An exception leaves it false, so the next
                    // ensureLoaded tries again.
                    this.loaded = true;
                }
            }
        }
    }


    public static void disposeInstance() {
        // Empties the indexes and clears the font manager before removing the instance from the
        // holder.
        if (FontCache.instanceHolder.get() != null) {
            FontCache.instanceHolder.get().clearCaches();
            FontCache.instanceHolder.get().fontManager.clear();
            instanceHolder.set(null);
        }
    }

    /**
 Clear all cache
 */
    public void clearCaches() {
        // Resetting both flags makes the next ensureLoaded reload everything and the next lookup
        // miss rescan the directories. Taking loadLock keeps this from interleaving with a load in
        // progress.
        synchronized (loadLock) {
            this.fontsByKey.clear();
            this.fontsByName.clear();
            this.fontsByFamily.clear();
            this.loaded = false;
            this.scanned = false;
        }
    }

    private void registerStandardFonts() {

        // Each standard Type1 font is built from its bundled AFM resource and added as an explicit
        // key under its own name.
        addFont(new FontDescriptor("Courier", StringUtils.EMPTY, FontType.Type1, new FontProgramEntry(
                "afm", new EmbeddedFontData(readResource(STANDARD_FONTS_PATH, "Courier.afm")))));

        addFont(new FontDescriptor("Courier-Bold", StringUtils.EMPTY, FontType.Type1, new FontProgramEntry(
                "afm", new EmbeddedFontData(readResource(STANDARD_FONTS_PATH, "Courier-Bold.afm")))));


        addFont(new FontDescriptor("Courier-BoldOblique", StringUtils.EMPTY, FontType.Type1, new FontProgramEntry(
                "afm", new EmbeddedFontData(readResource(STANDARD_FONTS_PATH, "Courier-BoldOblique.afm")))));

        addFont(new FontDescriptor("Courier-Oblique", StringUtils.EMPTY, FontType.Type1, new FontProgramEntry(
                "afm", new EmbeddedFontData(readResource(STANDARD_FONTS_PATH, "Courier-Oblique.afm")))));

        addFont(new FontDescriptor("Helvetica", StringUtils.EMPTY, FontType.Type1, new FontProgramEntry(
                "afm", new EmbeddedFontData(readResource(STANDARD_FONTS_PATH, "Helvetica.afm")))));

        addFont(new FontDescriptor("Helvetica-Bold", StringUtils.EMPTY, FontType.Type1, new FontProgramEntry(
                "afm", new EmbeddedFontData(readResource(STANDARD_FONTS_PATH, "Helvetica-Bold.afm")))));

        addFont(new FontDescriptor("Helvetica-BoldOblique", StringUtils.EMPTY, FontType.Type1, new FontProgramEntry(
                "afm", new EmbeddedFontData(readResource(STANDARD_FONTS_PATH, "Helvetica-BoldOblique.afm")))));

        addFont(new FontDescriptor("Helvetica-Oblique", StringUtils.EMPTY, FontType.Type1, new FontProgramEntry(
                "afm", new EmbeddedFontData(readResource(STANDARD_FONTS_PATH, "Helvetica-Oblique.afm")))));

        // The Times-Roman metrics are read once and shared by the Times-Roman and Times
        // descriptors, so both keys resolve to the same data.
        byte[] timesFont = readResource(STANDARD_FONTS_PATH, "Times-Roman.afm");
        addFont(new FontDescriptor("Times-Roman", StringUtils.EMPTY, FontType.Type1, new FontProgramEntry(
                "afm", new EmbeddedFontData(timesFont))));

        addFont(new FontDescriptor("Times", StringUtils.EMPTY, FontType.Type1, new FontProgramEntry(
                "afm", new EmbeddedFontData(timesFont))));

        addFont(new FontDescriptor("Times-Bold", StringUtils.EMPTY, FontType.Type1, new FontProgramEntry(
                "afm", new EmbeddedFontData(readResource(STANDARD_FONTS_PATH, "Times-Bold.afm")))));

        addFont(new FontDescriptor("Times-BoldItalic", StringUtils.EMPTY, FontType.Type1, new FontProgramEntry(
                "afm", new EmbeddedFontData(readResource(STANDARD_FONTS_PATH, "Times-BoldItalic.afm")))));

        addFont(new FontDescriptor("Times-Italic", StringUtils.EMPTY, FontType.Type1, new FontProgramEntry(
                "afm", new EmbeddedFontData(readResource(STANDARD_FONTS_PATH, "Times-Italic.afm")))));

        addFont(new FontDescriptor("Symbol", StringUtils.EMPTY, FontType.Type1, new FontProgramEntry(
                "afm", new EmbeddedFontData(readResource(STANDARD_FONTS_PATH, "Symbol.afm")))));

        addFont(new FontDescriptor("ZapfDingbats", StringUtils.EMPTY, FontType.Type1, new FontProgramEntry(
                "afm", new EmbeddedFontData(readResource(STANDARD_FONTS_PATH, "ZapfDingbats.afm")))));

        // BPGArial is the only TrueType entry here, and it comes from a different resource folder
        // than the AFM files.
        addFont(new FontDescriptor("BPGArial", StringUtils.EMPTY, FontType.TTF, new FontProgramEntry(
                "ttf", new EmbeddedFontData(readResource("/com/belvovio/metadata/internal/c/a/pd/internal/foundation/", "geo_1.ttf")))));
    }


    private void registerExtraFonts() {
        // These two bundled TrueType fonts go into the name and alias indexes rather than
        // fontsByKey. loadSystemFonts adds them after each scan, so they survive the clearing of
        // fontsByName that starts each scan.
        indexFontNames(new FontDescriptor("DjVuDingbats", StringUtils.EMPTY, FontType.TTF, new FontProgramEntry(
                "ttf", new EmbeddedFontData(readResource(STANDARD_FONTS_PATH, "djVuDingbats.ttf")))));
        indexFontNames(new FontDescriptor("DejaVu Serif", StringUtils.EMPTY, FontType.TTF, new FontProgramEntry(
                "ttf", new EmbeddedFontData(readResource(STANDARD_FONTS_PATH, "DejaVuSerif.ttf")))));
    }

    private void loadSystemFonts() {
        // Only fontsByName is emptied before a scan. fontsByFamily keeps entries from earlier
        // loads, and fontsByKey is left untouched.
        if (this.fontsByName.size() != 0) {
            this.fontsByName.clear();
        }

        // Each registry directory is scanned recursively, including its subfolders.
        for (String directory : FontRegistry.getFontDirectories()) {
            scanDirectory(directory);
        }

        registerExtraFonts();
        // Every caller holds loadLock while this runs.
        scanned = true;
    }

    private void loadMatchingFonts() {
        // Two wildcard patterns built from Arial and times limit the first load to those families.
        // scanned stays false, so a later miss still triggers the full scan.
        String[] patterns = new String[]{StringUtils.join(new String[]{"Arial", "*"}), StringUtils.join(new String[]{"times", "*"})};

        List<FontDescriptor> fonts = new ArrayList<FontDescriptor>();
        for (String directory : FontRegistry.getFontDirectories()) {
            fonts.addAll(Arrays.asList(FontUtils.findFonts(directory, patterns)));
        }

        for (FontDescriptor font : fonts) {
            indexFontNames(font);
        }
    }

    /**
     Get fonts by name


     @return Fonts
     */
    public final KeyedMap<String, FontDescriptor> getFontsByName() {
        return this.fontsByName;
    }


    /**
     * Tries an exact key first, then walks all keys of the same length and compares them with
     * StringUtils.compare using ignoreCase. For example, with ignoreCase true, arial finds the
     * entry stored under Arial. The walk is linear in the size of the index.
     */
    private FontDescriptor findInMap(KeyedMap<String, FontDescriptor> map, String name, boolean ignoreCase) {
        // An empty index returns at once and never reaches the key walk.
        if (map.size() == 0) {
            return null;
        }


        FontDescriptor item = map.get(name);
        if (item != null) {
            return item;
        }

        // Keys of another length cannot compare equal, so the length check skips them before the
        // comparison.
        int len = name.length();
        for (String key : map.getKeys()
                ) {
            Object fontFamilyCommentaryFilter1 = null;
            if (key.length() == len && StringUtils.compare(key, name, ignoreCase) == 0) {
                return map.get(key);
            }
        }

        return null;
    }

    /**
     * Names take precedence over aliases, so a string that is the name of one font and an alias of
     * another resolves to the first.
     */
    private FontDescriptor findFontInIndexes(String normalizedName, boolean ignoreCase) {
        FontDescriptor font;
        font = findInMap(this.fontsByName, normalizedName, ignoreCase);
        if (font == null) {
            font = findInMap(this.fontsByFamily, normalizedName, ignoreCase);
        }

        return font;
    }


    public static byte[] readResource(String namespace, String key) {
        // The opened stream is cast to ResourceStream, so a resource of another kind throws
        // ClassCastException.
        ResourceStream stream = (ResourceStream) DictionaryHelper.openResource(namespace, key);
        return stream.getBytes();
    }

    private FontDescriptor createAlias(String alias, FontDescriptor descriptor, String aliasFontName) {
        // Resolves the target through the full findFont search, which can trigger the directory
        // scan. When the target is found, the new descriptor uses the alias as both its name and
        // its second argument and reuses the target's type and program entries. Otherwise the
        // descriptor passed in is returned unchanged.
        FontDescriptor aliasDescriptor = findFont(aliasFontName);
        if (aliasDescriptor != null) {
            descriptor = new FontDescriptor(alias, alias, aliasDescriptor.getFontType(),
                    aliasDescriptor.getFontEntries());
        }

        return descriptor;
    }

    private static String normalizeFontName(String name) {
        return stripStyleSuffixes(name);
    }

    public static String stripStyleSuffixes(String fontName) {
        // Every occurrence of Bold, Italic and Oblique is removed and the result is trimmed. Arial
        // BoldItalic gives Arial, while Helvetica-BoldOblique gives Helvetica- because the hyphen
        // stays.
        String name = StringUtils.replace(fontName, "Bold", StringUtils.EMPTY);
        name = StringUtils.replace(name, "Italic", StringUtils.EMPTY);
        name = StringUtils.replace(name, "Oblique", StringUtils.EMPTY);
        return StringUtils.trim(name);
    }


    private static String STANDARD_FONTS_PATH = "/com/belvovio/metadata/internal/c/a/pd/internal/engine/commondata/text/fonts/StandartFonts/";


    private void scanDirectory(String directoryPath) {
        try {
            File directory = new File(directoryPath);
            // A failure while reading one folder's fonts is logged and does not stop the descent
            // into its subfolders.
            if (directory.exists() && directory.isDirectory()) {
                try {


                    long startTime = 0;

                    FontDescriptor[] fonts = FontUtils.scanFonts(directoryPath);
                    for (FontDescriptor font : fonts) {
                        this.indexFontNames(font);
                    }


                } catch (Exception e) {
                    LOG.log(Level.INFO, "Exception occur", e);
                }
            }

            // listFiles returns null for a path that is not a readable directory, and the null
            // check covers that case.
            File[] subdirs = directory.listFiles();
            if (subdirs != null && subdirs.length > 0) {
                for (File subdirectory : subdirs) {
                    if (subdirectory.isDirectory()) {
                        scanDirectory(subdirectory.getAbsolutePath());
                    }
                }
            }
        } catch (AccessControlException ex) {

        }
    }


}

/*
 * Keeps a per-instance font registry made of four parts: AWT fonts loaded from files or streams
 * and keyed by family, their parsed TrueType faces grouped by family name, a case-insensitive
 * cache of platform lookups, and a lowercase name substitution table. Subclasses supply
 * fetchFontFamily, which getFontFamily calls only after the substitution, the default font and the
 * loaded fonts have failed to match. Its result, null included, is cached per translated name. One
 * read-write lock guards the default font, the substitution table and the caches. Constructors
 * taking a file or stream load that font and make it the default, failing if it cannot be found
 * again by family name.
 */
package com.belvovio.metadata.internal.fonts;

import com.belvovio.metadata.internal.arrays2.StringComparerBase;
import com.belvovio.metadata.internal.arrays2.StringUtils;
import com.belvovio.metadata.internal.bundled.drawing.net.internal.truetype.FileFontData;
import com.belvovio.metadata.internal.bundled.drawing.net.internal.truetype.FontFaceInfo;
import com.belvovio.metadata.internal.bundled.drawing.net.internal.truetype.FontGlyphSource;
import com.belvovio.metadata.internal.bundled.drawing.net.internal.truetype.FontTable;
import com.belvovio.metadata.internal.bundled.drawing.net.internal.truetype.ResourceTable;
import com.belvovio.metadata.internal.bundled.drawing.net.internal.truetype.StreamFontData;
import com.belvovio.metadata.internal.bundled.drawing.net.internal.truetype.TTFontParser;
import com.belvovio.metadata.internal.c.a.n.internal.text.DirectoryUtil;
import com.belvovio.metadata.internal.bundled.drawing.net.internal.io.FileStreams;
import com.belvovio.metadata.internal.bundled.drawing.net.internal.io.ImageOutput;
import com.belvovio.metadata.internal.bundled.drawing.net.internal.common.PlatformFontProvider;
import com.belvovio.metadata.internal.bundled.drawing.net.internal.foundation.BinaryHelper;
import com.belvovio.metadata.internal.bundled.drawing.net.system.collections.Generic.Dictionary;
import com.belvovio.metadata.internal.bundled.drawing.net.system.collections.Generic.KeyNotFoundException;
import com.belvovio.metadata.internal.bundled.drawing.net.system.exceptions.ArgumentException;
import com.belvovio.metadata.internal.bundled.drawing.net.system.exceptions.ArgumentNullException;
import com.belvovio.metadata.internal.bundled.drawing.net.system.exceptions.IO.DirectoryNotFoundException;
import com.belvovio.metadata.internal.bundled.drawing.net.system.exceptions.IO.FileNotFoundException;
import com.belvovio.metadata.internal.bundled.drawing.net.system.exceptions.IO.InvalidDataException;

import java.awt.Font;
import java.awt.FontFormatException;
import java.io.ByteArrayInputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.locks.ReadWriteLock;
import java.util.concurrent.locks.ReentrantReadWriteLock;

public abstract class FontsSubsystem implements IFontsSubsystem {
    /**
     * Holds fonts loaded through addFont, keyed by AWT family name without regard to case; matches
     * here win over platform results.
     */
    private final Dictionary<String, Font> fontsByFamily = new Dictionary<>(StringComparerBase.getInvariantIgnoreCase());
    /**
     * Holds the results of fetchFontFamily per translated name, including null, so a missing font
     * is fetched only once.
     */
    private final Dictionary<String, Font> fontRequestCache = new Dictionary<>(StringComparerBase.getInvariantIgnoreCase());
    private final TTFontParser ttFontParser;
    /**
     * Holds parsed TrueType faces grouped by their family name, read through getTTFont.
     */
    private final Dictionary<String, ResourceTable> ttFontsByName;
    private final ReadWriteLock cacheLock;
    private Map<String, String> fontSubstitutions;
    private Font defaultFont;

    public Font getDefaultFont() {
        this.cacheLock.readLock().lock();
        try {
            return this.defaultFont;
        } finally {
            this.cacheLock.readLock().unlock();
        }
    }

    /**
     * A loaded font with the same name replaces the given instance, so the default and
     * getFontFamily hand out the same object.
     */
    protected final void setDefaultFont(final Font value) {
        this.cacheLock.writeLock().lock();
        try {
            if (value != null) {
                final Font font = this.findFontFamilyInInternalCollection(value.getName());
                this.defaultFont = ((font != null) ? font : value);
            } else {
                this.defaultFont = null;
            }
        } finally {
            this.cacheLock.writeLock().unlock();
        }
    }

    /**
     * An IOException while reading the file is rethrown unchecked, so callers of this constructor
     * see only runtime failures.
     */
    protected FontsSubsystem(final String defaultFont, final Map<String, String> fontsSubstitutions) {
        this.ttFontParser = new TTFontParser();
        this.ttFontsByName = new Dictionary<>(StringComparerBase.getInvariantIgnoreCase());
        this.cacheLock = new ReentrantReadWriteLock();
        try {
            this.setDefaultFromName(this.addFontFromFile(defaultFont), fontsSubstitutions);
        } catch (IOException ex) {
            throw new RuntimeException(ex);
        }
    }

    protected FontsSubsystem(final String defaultFont) {
        this(defaultFont, null);
    }

    protected FontsSubsystem(final InputStream defaultFontStream, final Map<String, String> fontsSubstitutions) {
        this.ttFontParser = new TTFontParser();
        this.ttFontsByName = new Dictionary<>(StringComparerBase.getInvariantIgnoreCase());
        this.cacheLock = new ReentrantReadWriteLock();
        this.setDefaultFromName(this.addFontFromStream(defaultFontStream), fontsSubstitutions);
    }

    protected FontsSubsystem(final InputStream defaultFontStream) {
        this(defaultFontStream, null);
    }

    /**
     * No font is loaded here; the default is stored as given, possibly null, without the
     * loaded-font lookup that setDefaultFont does.
     */
    FontsSubsystem(final Font defaultFont, final Map<String, String> fontsSubstitutions) {
        this.ttFontParser = new TTFontParser();
        this.ttFontsByName = new Dictionary<>(StringComparerBase.getInvariantIgnoreCase());
        this.cacheLock = new ReentrantReadWriteLock();
        this.initSubstitutions(fontsSubstitutions);
        this.defaultFont = defaultFont;
    }

    FontsSubsystem(final Font defaultFont) {
        this(defaultFont, null);
    }

    protected FontsSubsystem() {
        this(getSystemDefaultFont());
    }

    public final void addFontSubstitution(final String substituted, final String substitution) {
        this.cacheLock.writeLock().lock();
        try {
            // Only the key is lowercased; translateFontName lowercases the requested name before
            // its first lookup, so keys match regardless of case.
            this.fontSubstitutions.put(substituted.toLowerCase(), substitution);
        } finally {
            this.cacheLock.writeLock().unlock();
        }
    }

    int getSubstitutionCount() {
        return this.fontSubstitutions.size();
    }

    public final void addFont(final InputStream stream) {
        this.addFontFromStream(stream);
    }

    public final void addFont(final String file) throws IOException {
        this.addFontFromFile(file);
    }

    int getFontsCount() {
        return this.fontsByFamily.size();
    }

    /**
     * Null and empty paths get different exceptions. Every file found is added in turn, and the
     * first one that fails stops the loop, keeping the fonts added before it.
     */
    public final void loadFontsFromFolder(final String folder) throws IOException {
        if (StringUtils.isNullOrEmpty(folder)) {
            if (StringUtils.Empty.equals(folder)) {
                throw new ArgumentException("Empty folder path");
            }
            throw new ArgumentNullException("folder");
        } else {
            if (!DirectoryUtil.exists(folder)) {
                throw new DirectoryNotFoundException(folder);
            }
            for (String file : DirectoryUtil.getFiles(folder)) {
                this.addFont(file);
            }
        }
    }

    @Override
    public Font getFontFamily(final String fontName) {
        this.cacheLock.readLock().lock();
        try {
            // Lookup order is the default font by name, then loaded fonts, then the request cache,
            // then fetchFontFamily; a null result yields the default font.
            String translatedName = this.translateFontName(fontName);
            // The read lock is reentrant for this thread, so reading the default here does not
            // block.
            final Font defaultFont = this.getDefaultFont();
            if (defaultFont != null && StringUtils.equalsComparison(defaultFont.getName(), translatedName, (short) 3)) {
                return defaultFont;
            }
            final Font fontFamily = this.findFontFamilyInInternalCollection(translatedName);
            if (fontFamily != null) {
                return fontFamily;
            }
            // The one-element array receives the out value of tryGetValue.
            final Font[] fontCandidate = {null};
            final Font font;
            if (!StringUtils.isNullOrEmpty(translatedName) && this.fontRequestCache.tryGetValue(translatedName, fontCandidate)) {
                font = fontCandidate[0];
            } else {
                font = this.fetchFontFamily(translatedName);
                if (!StringUtils.isNullOrEmpty(translatedName)) {
                    // the read lock cannot be upgraded, so it is released while the cache is written
                    this.cacheLock.readLock().unlock();
                    this.cacheLock.writeLock().lock();
                    try {
                        // Another thread may have cached this name while no lock was held, so the
                        // first cached value is kept.
                        if (!this.fontRequestCache.containsKey(translatedName)) {
                            this.fontRequestCache.addItem(translatedName, font);
                        }
                    } finally {
                        this.cacheLock.writeLock().unlock();
                        this.cacheLock.readLock().lock();
                    }
                }
            }
            // A cached null lands here too, so each failing name resolves to the default without
            // being fetched again.
            if (font == null) {
                return defaultFont;
            }
            // A platform font whose name matches a loaded font is swapped for the loaded one.
            final Font font2 = this.findFontFamilyInInternalCollection(font.getName());
            return (font2 != null) ? font2 : font;
        } finally {
            this.cacheLock.readLock().unlock();
        }
    }

    int getRequestCacheSize() {
        return this.fontRequestCache.size();
    }

    /**
     * Lowercases the name and follows substitutions until none applies; null or empty comes back
     * unchanged. Example: with serif mapped to times, Serif becomes serif, then times, which has
     * no entry.
     */
    protected final String translateFontName(final String fontName) {

        if (!StringUtils.isNullOrEmpty(fontName)) {
            String name = fontName.toLowerCase();
            String substitution;
            while ((substitution = this.fontSubstitutions.get(name)) != null) {
                name = substitution;
            }
            return name;
        }
        return fontName;
    }

    protected abstract Font fetchFontFamily(final String p0);

    /**
     * Null and unknown names both give null rather than an exception.
     */
    protected final Font findFontFamilyInInternalCollection(final String fontFamilyName) {
        if (fontFamilyName == null) {
            return null;
        }
        try {
            return this.fontsByFamily.get_Item(fontFamilyName);
        } catch (KeyNotFoundException ex) {
            return null;
        }
    }

    /**
     * The stream is closed before the font is registered. The returned name is the family of the
     * last parsed face, which setDefaultFromName then looks up among the loaded fonts.
     */
    private String addFontFromFile(String path) throws IOException {

        try {
            InputStream fontFileStream = new FileInputStream(path);
            Font font = null;
            try {
                font = Font.createFont(Font.TRUETYPE_FONT, fontFileStream);
            } catch (FontFormatException ex) {
                throw new InvalidDataException(ex.getMessage());
            } finally {
                fontFileStream.close();
            }
            cacheLock.writeLock().lock();
            try {
                this.fontsByFamily.set_Item(font.getFamily(), font);
                return this.addTTFontData(new FileFontData(path));
            } finally {
                this.cacheLock.writeLock().unlock();
            }
        } catch (final FileNotFoundException ex) {
            // A missing file that looks like a non-TrueType font is reported as invalid data
            // instead; otherwise the not-found error is rethrown.
            if (FileStreams.isNonTrueType(path)) {
                throw new InvalidDataException(StringUtils.format("It seems file '{0}' contains non TrueType font.", new Object[]{path}), ex);
            }
            throw ex;
        }
    }

    /**
     * Reads the whole stream into one byte array that serves both the AWT font and the face
     * parser, so the caller's stream is read only once. A null stream fails before the try and is
     * not wrapped; any later exception is rethrown as InvalidDataException.
     */
    private String addFontFromStream(InputStream stream) {
        if (stream == null) {
            throw new NullPointerException("stream");
        }
        try {
            byte[] data = BinaryHelper.copyBytes(ImageOutput.readAllBytes(stream));
            ByteArrayInputStream dataStream = new ByteArrayInputStream(data);
            Font fontFamily;
            try {
                fontFamily = Font.createFont(Font.TRUETYPE_FONT, dataStream);
            } finally {
                dataStream.close();
            }
            cacheLock.writeLock().lock();
            try {
                this.fontsByFamily.addItem(fontFamily.getFamily(), fontFamily);
                return this.addTTFontData(new StreamFontData(data));
            } finally {
                this.cacheLock.writeLock().unlock();
            }
        } catch (Exception ex) {
            throw new InvalidDataException("It seems stream contains non TrueType font.", ex);
        }
    }

    protected static Font getSystemDefaultFont() {
        return PlatformFontProvider.getInstance().getDefaultFont();
    }

    /**
     * Reads the font's table directory, parses one face per table by its face index, and files
     * each face under its family name, creating the group the first time that family appears.
     * Returns the last face's family, or null when there are no tables; for a collection holding
     * families A then B this is B.
     */
    String addTTFontData(final FontGlyphSource fontData) {
        final FontTable[] fontTables = this.ttFontParser.readTables(fontData);
        String lastAddedTTF = null;
        final FontFaceInfo[] faces = new FontFaceInfo[fontTables.length];
        for (int i = 0; i < faces.length; ++i) {
            final FontFaceInfo preparedFace = this.ttFontParser.parseFace(fontData, fontTables[i].getFaceIndex());
            ResourceTable fonts = null;
            try {
                fonts = this.ttFontsByName.get_Item(preparedFace.getFamilyName());
            } catch (KeyNotFoundException ex) {
                fonts = new ResourceTable(preparedFace.getFamilyName());
                this.ttFontsByName.addItem(preparedFace.getFamilyName(), fonts);
            }
            lastAddedTTF = preparedFace.getFamilyName();
            fonts.add(preparedFace);
        }
        return lastAddedTTF;
    }

    /**
     * A null or unknown family gives null; otherwise the family group picks the face for the
     * style.
     */
    FontFaceInfo getTTFont(final String fontName, final int fontStyle) {
        if (fontName == null) {
            return null;
        }
        try {
            return this.ttFontsByName.get_Item(fontName).find(fontStyle, false);
        } catch (KeyNotFoundException ex) {
            return null;
        }
    }

    /**
     * Substitutions are reset before the lookup, and a name that matches no loaded font aborts
     * construction.
     */
    private void setDefaultFromName(String name, Map<String, String> fontsSubstitutions) {
        this.initSubstitutions(fontsSubstitutions);
        this.defaultFont = this.findFontFamilyInInternalCollection(name);
        if (this.defaultFont == null) {
            throw new IllegalArgumentException("Unable to set provided font as default");
        }
    }

    /**
     * Replaces any earlier table, lowercasing both keys and values so that chained lookups in
     * translateFontName stay lowercase. Null input leaves the table empty.
     */
    private void initSubstitutions(Map<String, String> fontsSubstitutions) {
        this.fontSubstitutions = new HashMap<>();
        if (fontsSubstitutions != null) {
            for (Map.Entry<String, String> substitutedEntry : fontsSubstitutions.entrySet()) {
                this.fontSubstitutions.put(substitutedEntry.getKey().toLowerCase(), substitutedEntry.getValue().toLowerCase());
            }
        }
    }
}

/*
 * Maps the fonts of document text runs to indexes in a font name table, which is loaded from the
 * document and saved back along with a table of embedded font records. resolveFont tries these in
 * turn: the last resolved font, a per-run cache, an already indexed descriptor with matching
 * glyphs, a matching installed system font, and finally the font's own stream, embedded through
 * addStreamFont. Once 64 streams are recorded, it falls back to the default family instead. On
 * each path it reports effective style flags and reduces a caller's width by a measured space or
 * string width, caching space widths per key and size. registerFont and resolveFont share the
 * last-name and last-index fields used for their shortcuts.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.formatting;

import com.belvovio.metadata.internal.c.a.pd.internal.fontinfo.FontTableInfo;
import com.belvovio.metadata.internal.c.a.pd.internal.fonts4.FontStreamConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.fonttable2.CharMapEntry;
import com.belvovio.metadata.internal.c.a.pd.internal.fonttable2.FontDescriptor;
import com.belvovio.metadata.internal.c.a.pd.internal.fonttable2.SystemFontProvider;
import com.belvovio.metadata.internal.foundation.drawing.ApsFont;
import com.belvovio.metadata.internal.c.a.pd.internal.globalization.CultureInfo;
import com.belvovio.metadata.internal.c.a.pd.internal.md5.MD5;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.ByteHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.FloatHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.IO.BinaryWriter;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.IO.MemoryStream;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.IO.Stream;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.StringHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.streams.AlignmentHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.structures.FontEntry;
import com.belvovio.metadata.internal.c.a.pd.internal.structures.FontNameEntry;
import com.belvovio.metadata.internal.c.a.pd.internal.structures.FontNameTable;
import com.belvovio.metadata.internal.c.a.pd.internal.structures.FontTable;
import com.belvovio.metadata.internal.c.a.pd.internal.text6.TextBuilder;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FontResolver {
    /**
     * Family registered and measured once 64 embedded streams have been recorded.
     */
    private final String defaultFontName = "Times New Roman";
    public FontNameTable fontNames = new FontNameTable();
    private FontTable fontRecords = new FontTable();
    /**
     * Shortcut state from the most recent resolution; registerFont compares lastFontName with
     * plain font names, while resolveFont compares it with descriptor full names.
     */
    private String lastFontName = "";
    private int lastFontIndex = -1;
    private int lastStyleFlags = 0;
    private List<String> usedKeys = new ArrayList<>(); //keys of fonts resolved to a matching system font
    private Map<ApsFont, FontDescriptor> fontByRun = new HashMap<>(); //resolved descriptor per font
    private Map<FontDescriptor, Integer> indexByFont = new HashMap<>(); //used to save indexes of used fonts
    private Map<String, Integer> streamIndex = new HashMap<>(); //used to save font index that uses specific stream
    private Map<String, Integer> keyIndex = new HashMap<>(); //style flags per font index and key
    /**
     * Space widths keyed first by an index-plus-font-key string, then by point size; measureWidth
     * fills it lazily.
     */
    private Map<String, Map<Float, Float>> widthCache = new HashMap<>();
    /**
     * Default-family fonts per point size, filled by ensureSizeFont for the fallback path.
     */
    private Map<Float, ApsFont> fontBySize = new HashMap<>();

    public FontTable getFontRecords() {
        return fontRecords;
    }

    public void load(LoadContext context) {
        // The name table is always read; the font table is read only when the header reports a
        // nonzero size, otherwise fontRecords stays as constructed.
        context.getReader().getBaseStream().seek(context.getHeader().nameTableOffset, 0);
        fontNames.read(context.getReader());

        if (0 == context.getHeader().fontTableSize) {
            return;
        }

        context.getReader().getBaseStream().seek(context.getHeader().fontTableOffset, 0);
        fontRecords.read(context.getReader());
    }

    public int registerFont(String fontName, String path) {
        // An ordinal match with the last hit skips the table search for repeated names.
        if (StringHelper.isEqualOrdinal(lastFontName, fontName)) {
            return lastFontIndex;
        }

        int result;
        // Search for result
        if (-1 == (result = fontNames.indexOfName(fontName))) {
            FontNameEntry value = FontNameEntry.create();
            value.setPath(path);
            value.setName(fontName);
            // The new index is the count before appending, so three existing entries give index 3;
            // only a name that was found updates the shortcut fields.
            result = fontNames.getEntries().size();
            fontNames.getEntries().add(value);
        } else {
            lastFontName = fontName;
            lastFontIndex = result;
            return result;
        }
        return result;
    }

    protected static String computeHash5(Stream stream) {
        byte[] hash = new MD5().computeHash(stream);
        // MD5 consumes the stream, so it is rewound to 0 and the caller can read the font data
        // again.
        stream.seek(0L, 0);
        TextBuilder sb = new TextBuilder();
        // Each of the 16 hash bytes becomes two hex digits, giving a 32-character key.
        for (int i = 0; i < hash.length; i++) {
            sb.append(ByteHelper.toString(hash[i], "x2"));
        }
        return sb.toString();
    }

    /**
     * Strips style words from a descriptor's full name and returns the remaining base name. It
     * writes bold as 1 and italic as 2 into flags[0], which is reset to 0 first.
     */
    private static String parseStyle(FontDescriptor font, int[] flags) {
        String fullName = font.getFullName();
        flags[0] = 0;
        // With '+' at index 6, only the text after it is used: the first occurrence of each style
        // word is removed case-insensitively and separators are trimmed, so
        // "ABCDEF+Arial-BoldItalic" gives "Arial" with flags 3.
        if (fullName.length() > 7 && fullName.charAt(6) == '+') {
            String styleStr = StringHelper.substring(fullName, (6 + 1));
            int position;
            if ((position = StringHelper.indexOf(StringHelper.toLowerCurrent(styleStr), "bold")) != -1) {
                flags[0] |= 1;
                styleStr = StringHelper.remove(styleStr, position, 4);
            }
            if ((position = StringHelper.indexOf(StringHelper.toLowerCurrent(styleStr), "italic")) != -1) {
                flags[0] |= 2;
                styleStr = StringHelper.remove(styleStr, position, 6);
            }
            if ((position = StringHelper.indexOf(StringHelper.toLowerCurrent(styleStr), "underline")) != -1) {
                styleStr = StringHelper.remove(styleStr, position, 9);
            }
            // dstrikeout is removed before strikeout so that a leading "d" is not left behind.
            if ((position = StringHelper.indexOf(StringHelper.toLowerCurrent(styleStr), "dstrikeout")) != -1) {
                styleStr = StringHelper.remove(styleStr, position, 10);
            }
            if ((position = StringHelper.indexOf(StringHelper.toLowerCurrent(styleStr), "strikeout")) != -1) {
                styleStr = StringHelper.remove(styleStr, position, 9);
            }
            if ((position = StringHelper.indexOf(StringHelper.toLowerCurrent(styleStr), "light")) != -1) {
                styleStr = StringHelper.remove(styleStr, position, 5);
            }

            styleStr = StringHelper.trim(styleStr, ' ', '+', '-', ':', ';', ',');
            return styleStr;
        }

        // Without that prefix only bold and italic are removed and whitespace is trimmed, so
        // "Arial Bold" gives "Arial" with flags 1.
        int position;
        if ((position = StringHelper.indexOf(StringHelper.toLowerCurrent(fullName), "bold")) != -1) {
            flags[0] |= 1;
            fullName = StringHelper.remove(fullName, position, 4).trim();
        }
        if ((position = StringHelper.indexOf(StringHelper.toLowerCurrent(fullName), "italic")) != -1) {
            flags[0] |= 2;
            fullName = StringHelper.remove(fullName, position, 6).trim();
        }
        return fullName;
    }

    /**
     * Returns the width of a space at the given size and calls spaceFont only on a cache miss, so
     * later hits for the same hash and size ignore the font passed.
     */
    private float measureWidth(String hash, float size, ApsFont spaceFont) {
        // Check if the cache has an entry for this key
        Map<Float, Float> sizes = null;
        boolean contains = (sizes = this.widthCache.get(hash)) != null;
        if (!contains) {
            // If not, add one
            this.widthCache.put(hash, sizes = new HashMap<>());
        }
        if (!contains || !sizes.containsKey(size)) {
            sizes.put(size, spaceFont.getDescriptor().measureChar(' ', size));
        }
        return sizes.get(size);
    }

    /**
     * Looks up the default family at style 0 once per size; later calls reuse the stored font.
     */
    private void ensureSizeFont(float size) {
        if (!this.fontBySize.containsKey(size)) {
            this.fontBySize.put(size, SystemFontProvider.getDefault().findFontBySize(defaultFontName, size, 0));
        }
    }

    /**
     * Builds an embedded font record from a font stream and returns its new name-table index, not
     * its position in fontRecords.
     */
    private int addStreamFont(Stream fontStream, boolean hasOpenType) {

        FontTableInfo fontTableInfo = null;
        Stream outFontStream = new MemoryStream();

        if (hasOpenType) {
            // The converter reports the table info through a one-element array.
            FontTableInfo[] fontTableInfo_ref = new FontTableInfo[]{fontTableInfo};
            FontStreamConverter.convertFont(fontStream, outFontStream, true, fontTableInfo_ref);
            fontTableInfo = fontTableInfo_ref[0];
        } else {
            // Otherwise the table info is written first, then the source is rewound and copied
            // whole after it.
            fontTableInfo = TrueTypeSubsetter.readFont(fontStream, fontStream.getLength());
            fontTableInfo.write(new BinaryWriter(outFontStream));
            fontStream.seek(0L, 0);
            AlignmentHelper.copy(fontStream, outFontStream);
        }

        int nameIndex = this.fontNames.addEntry(fontTableInfo);

        FontEntry fontRecord = new FontEntry();
        fontRecord.setTrueType(fontTableInfo.flags == 1);
        fontRecord.setAvailable((fontTableInfo.timestamp & 0xFFFFFFFFL) > 500L);
        fontRecord.setDataSize(0xFFFFFFFFL);
        // The record refers to its name entry through a short, so the index is truncated to 16
        // bits.
        fontRecord.setStyleIndex((short) nameIndex);
        // The output is rewound so that later readers of the record's stream start at its
        // beginning.
        outFontStream.seek(0L, 0);
        fontRecord.stream = outFontStream;
        this.fontRecords.getFonts().add(fontRecord);

        return nameIndex;
    }

    /**
     * Returns true when firstFont maps every non-default character of secondFont and gives it the
     * same width at fontSize; a map holding only the default entry matches anything.
     */
    private static boolean matchesGlyphs(FontDescriptor firstFont, FontDescriptor secondFont, float fontSize) {
        for (Map.Entry<?, CharMapEntry> entry : secondFont.getCmap().getEntries().entrySet()) {
            CharMapEntry cmapEntry = entry.getValue();
            if (cmapEntry == secondFont.getCmap().getDefaultEntry()) {
                continue;
            }
            char charCode = cmapEntry.getChar();
            CharMapEntry first_cmapEntry = firstFont.getCmap().getEntry(charCode);
            if (first_cmapEntry != null && first_cmapEntry.getChar() == charCode) {
                if (!FloatHelper.isEqual(firstFont.measureChar(charCode, fontSize), secondFont.measureChar(charCode, fontSize))) {
                    return false;
                }
            } else {
                return false;
            }
        }
        return true;
    }

    /**
     * Scans descriptors that already have an index and takes the first whose parsed name equals
     * name, whose style equals styleFlags or whose font id equals its low four bits, which maps at
     * least as many characters, and whose glyphs match. The first hit in HashMap order wins; with
     * no hit it returns null.
     */
    private FontDescriptor findFont(ApsFont font, String name, int styleFlags) {
        FontDescriptor result = null;
        for (FontDescriptor keyFont : this.indexByFont.keySet()) {
            int[] keyFontFlags = new int[]{0};
            String keyFontName = parseStyle(keyFont, keyFontFlags);
            int keyStyle = keyFontFlags[0];

            if (keyFontName.equals(name) && ((keyStyle == styleFlags) || (keyFont.getFontId() == (styleFlags & 0xf))) && (keyFont.getCmap().getCount() >= font.getDescriptor().getCmap().getCount())) {
                boolean matchesGlyphs = matchesGlyphs(keyFont, font.getDescriptor(), font.getSize());
                if (matchesGlyphs) {
                    result = keyFont;
                    break;
                }
            }
        }
        return result;
    }

    /**
     * Returns the font name index for the font, reusing earlier registrations where possible.
     *
     * @param font             - font that should be resolved
     * @param hasTrueType      - selects how the font stream is converted when it has to be embedded
     * @param styleFlags       - extra style flags on input; the resulting flags are written to it
     * @param styledName       - text to measure; a single space selects space-width measurement
     * @param decorationFlags  - width that is reduced by the measured width
     * @param decorationSymbol - font size used for measuring
     */
    public int resolveFont(ApsFont font, boolean hasTrueType, int[] styleFlags, String styledName, float[] decorationFlags, float decorationSymbol) {
        ApsFont testFont = null;
        // Example: style 1 and decoration 4 give flags 5 and a key such as "Arial-Bold5", while
        // descKey carries only the decoration part, "Arial-Bold4".
        int flags = font.getStyleFlags() | font.getDecorationFlags();
        int[] fontFlags = new int[]{0};
        String name = FontResolver.parseStyle(font.getDescriptor(), fontFlags);
        int style = fontFlags[0] | styleFlags[0];
        String key = font.getDescriptor().getFullName() + flags;
        String descKey = font.getDescriptor().getFullName() + font.getDecorationFlags();

        // For a single-space run the installed font is looked up at once, since every path may
        // need to measure the space.
        if (styledName != null && styledName.equals(" ")) {
            testFont = SystemFontProvider.getDefault().findFontBySize(name, font.getSize(), style & 0xf);
        }
        // Same font and style as the previous call: style bits join the flags only if this
        // descriptor was earlier matched to a system font.
        if (this.lastFontName.equals(font.getDescriptor().getFullName()) && style == this.lastStyleFlags) {
            styleFlags[0] = flags | (this.usedKeys.contains(descKey) ? style : 0);
            // Subtracting the value from itself zeroes it, so unless the installed family equals
            // the parsed name, a width of 12.0 becomes 0 rather than being reduced by a space
            // width.
            decorationFlags[0] -= (styledName != null && styledName.equals(" ") && (testFont != null) && testFont.getDescriptor().getFamilyName().equals(name)) ? measureWidth(this.lastFontIndex + key, font.getSize(), testFont) : decorationFlags[0];
            return this.lastFontIndex;
        }

        int fontNameIndex;
        if (this.fontByRun.containsKey(font)) {
            fontNameIndex = this.indexByFont.get(this.fontByRun.get(font));
            // Flags cached for this index and key are returned as stored; otherwise they are
            // computed once and cached.
            if (this.keyIndex.containsKey(fontNameIndex + key)) {
                styleFlags[0] = this.keyIndex.get(fontNameIndex + key);
            } else {
                styleFlags[0] = flags | (this.usedKeys.contains(descKey) ? style : 0);
                this.keyIndex.put(fontNameIndex + key, styleFlags[0]);
            }
            decorationFlags[0] -= (styledName != null && styledName.equals(" ")) ? measureWidth(fontNameIndex + key, font.getSize(), testFont) : decorationFlags[0];
            this.lastFontName = font.getDescriptor().getFullName();
            this.lastFontIndex = fontNameIndex;
            this.lastStyleFlags = style;
            return fontNameIndex;
        }

        // A previously indexed descriptor with matching name, style and glyphs is shared, and this
        // run is mapped to it for the next call.
        FontDescriptor foundFont = findFont(font, name, style);
        if (foundFont != null) {
            fontNameIndex = this.indexByFont.get(foundFont);
            styleFlags[0] = flags | (this.usedKeys.contains(descKey) ? style : 0);
            decorationFlags[0] -= (styledName != null && styledName.equals(" ")) ? measureWidth(fontNameIndex + key, font.getSize(), testFont) : decorationFlags[0];
            this.fontByRun.put(font, foundFont);
            this.keyIndex.put(fontNameIndex + key, styleFlags[0]);
            this.lastFontName = font.getDescriptor().getFullName();
            this.lastFontIndex = fontNameIndex;
            this.lastStyleFlags = style;
            return fontNameIndex;
        }

        // Too many embedded fonts: fall back to the default font
        if (this.streamIndex.size() >= 64) {
            fontNameIndex = registerFont(defaultFontName, StringHelper.Empty);
            ensureSizeFont(decorationSymbol);

            if (styledName != null && styledName.equals(" ")) {
                // A space is measured through the width cache; other non-null text is measured
                // whole in the default font at size decorationSymbol, and null text zeroes the
                // width.
                decorationFlags[0] -= measureWidth(fontNameIndex + defaultFontName + style, decorationSymbol, this.fontBySize.get(decorationSymbol));
            } else {
                decorationFlags[0] -= (styledName != null) ? this.fontBySize.get(decorationSymbol).getDescriptor().measureString(styledName, decorationSymbol) : decorationFlags[0];
            }
            return fontNameIndex;
        }

        // Without a single-space run, the system font is looked up at size decorationSymbol.
        if (testFont == null) {
            testFont = SystemFontProvider.getDefault().findFontBySize(name, decorationSymbol, style & 0xf);
        }
        // A font named "symbol", in any case, is never replaced by an installed font; others need
        // a matching family name, enough mapped characters and identical glyph widths.
        if (!name.toLowerCase().equals("symbol") && nameMatches(testFont.getDescriptor().getFamilyName(), name) && testFont.getDescriptor().getCmap().getCount() >= font.getDescriptor().getCmap().getCount()) {
            boolean matchesGlyphs = matchesGlyphs(testFont.getDescriptor(), font.getDescriptor(), decorationSymbol);
            if (matchesGlyphs) {
                fontNameIndex = registerFont(testFont.getDescriptor().getFamilyName(), StringHelper.Empty);
                styleFlags[0] = flags | style;
                decorationFlags[0] -= (styledName != null && styledName.equals(" ")) ? measureWidth(fontNameIndex + key, decorationSymbol, testFont) :  decorationFlags[0];
                this.indexByFont.put(font.getDescriptor(), fontNameIndex);
                this.fontByRun.put(font, font.getDescriptor());
                this.keyIndex.put(fontNameIndex + key, flags | style);
                // Recording descKey makes later hits for this descriptor carry the parsed style
                // bits in styleFlags.
                this.usedKeys.add(descKey);
                this.lastFontName = font.getDescriptor().getFullName();
                this.lastFontIndex = fontNameIndex;
                this.lastStyleFlags = style;
                return fontNameIndex;
            }
        }

        // Last resort: the font's own stream is hashed and embedded, the whole width is consumed
        // and only the run's own flags are reported.
        Stream fontStream = font.getDescriptor().getFontFile().getStream();
        try {
            // Hashing rewinds the stream, so addStreamFont reads it from the start; the stream is
            // disposed only after its data has been copied into the record.
            String keyStream = computeHash5(fontStream) + key;
            fontNameIndex = addStreamFont(fontStream, hasTrueType);
            styleFlags[0] = flags;
            decorationFlags[0] = 0;
            // Each embedded stream adds to streamIndex, whose size triggers the 64-font fallback.
            this.streamIndex.put(keyStream, fontNameIndex);
            this.indexByFont.put(font.getDescriptor(), fontNameIndex);
            this.fontByRun.put(font, font.getDescriptor());
            this.keyIndex.put(fontNameIndex + key, flags);
        } finally {
            if (fontStream != null) {
                fontStream.dispose();
            }
        }
        this.lastFontName = font.getDescriptor().getFullName();
        this.lastFontIndex = fontNameIndex;
        this.lastStyleFlags = style;
        return fontNameIndex;

    }

    /**
     * An exact match wins at once. Otherwise spaces are removed from the family name. Every part
     * of the search name, split on '-' if present or else on spaces, must be contained in the
     * family name, ignoring case.
     */
    private boolean nameMatches(String foundedFamilyName, String searchName) {
        if (foundedFamilyName.equals(searchName)) {
            return true;
        }

        if (foundedFamilyName.contains(" ")) {
            foundedFamilyName = foundedFamilyName.replace(" ", StringHelper.Empty);
        }
        // Example: the family "Times New Roman" collapses to "TimesNewRoman", and the search
        // "Times-Roman" splits into "Times" and "Roman", both found, so the names match.
        boolean containsMinus = searchName.contains("-");
        String[] searchParts = containsMinus ? StringHelper.split(searchName, '-') : StringHelper.split(searchName, ' ');
        for (String part : searchParts) {
            if (CultureInfo.getCurrent().getCompareInfo().indexOf(foundedFamilyName, part, 268435456L) < 0) {
                return false;
            }
        }
        return true;
    }

    public void save(LoadContext context) {
        context.writeFontNames(fontNames);
        fontRecords.writeFontData(context.getWriter());
        context.writeFontTable(fontRecords);
    }
}

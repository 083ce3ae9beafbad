/*
 * Holds the names, metrics and table offsets of one font face, and uses them to measure text, look
 * up pair kerning and render colour glyphs. Widths are summed in font units from the advance
 * widths of glyph records in charMap, then scaled by unitsPerEm and the requested size. loadCmap
 * fills pair kerning lazily: it tries the table at kernTableOffset first and falls back to GPOS
 * pair lookups. loadKernTable separately gathers GPOS type 4 lookups. Each loader, and the colour
 * renderer, opens its own stream from fontFile, seeks to absolute offsets and disposes the stream
 * when done, so the caller must set offsets, charMap, unitsPerEm and names first.
 */
package com.belvovio.metadata.internal.c.a.s.internal.fontresolve;

import com.belvovio.metadata.internal.tablestyles.Collections.Generic.Dictionary2;
import com.belvovio.metadata.internal.tablestyles.Collections.Generic.ItemList;
import com.belvovio.metadata.internal.tablestyles.Collections.Generic.KeyValuePair2;
import com.belvovio.metadata.internal.c.a.s.internal.conversion.TypeConverter;
import com.belvovio.metadata.internal.c.a.s.internal.diagnostics.ArgumentValidator;
import com.belvovio.metadata.internal.c.a.s.internal.drawing.GraphicsPath;
import com.belvovio.metadata.internal.c.a.s.internal.drawing.Matrix;
import com.belvovio.metadata.internal.c.a.s.internal.fontio.FontReader;
import com.belvovio.metadata.internal.c.a.s.internal.fontio.FontUtils;
import com.belvovio.metadata.internal.c.a.s.internal.fontio.TypedDictionary;
import com.belvovio.metadata.internal.c.a.s.internal.imaging.Bitmap;
import com.belvovio.metadata.internal.c.a.s.internal.imaging.Canvas;
import com.belvovio.metadata.internal.c.a.s.internal.imaging.ColorValue;
import com.belvovio.metadata.internal.c.a.s.internal.imaging.Graphics;
import com.belvovio.metadata.internal.c.a.s.internal.imaging.PointF;
import com.belvovio.metadata.internal.c.a.s.internal.io.SeekableStream;
import com.belvovio.metadata.internal.c.a.s.ms.System.Disposable;
import com.belvovio.metadata.internal.c.a.s.ms.System.Guid;
import com.belvovio.metadata.internal.c.a.s.ms.System.StringHelper;

import java.util.ArrayList;
import java.util.Iterator;

public class TextMetrics {
    private String familyName;
    private String styleName;
    private String fullName;
    private String postScriptName;
    private String designName;
    /**
     * Every name with id 1 collected by loadNames; matchesName reads its length directly, so it
     * throws if loadNames has not run.
     */
    private String[] familyNames;
    /**
     * Maps characters and glyph indices to glyph records; all measure methods and getOutline
     * dereference it, so it must be set before they are called.
     */
    private PortionFormat charMap;
    private int faceIndex;
    private int unitsPerEm;
    private int ascender;
    private int descender;
    private int lineGap;
    private int xMin;
    private int yMin;
    private int xMax;
    private int yMax;
    private int weight;
    private int italic;
    private int width;
    private int thickness;
    private int spaceWidth;
    private int kerning;
    private int numGlyphs;
    private int cmapFormat;
    private int glyphOffset;
    private int kernCount;
    private int advanceWidthMax;
    private int nameCount;
    private float pointSize;
    private Image2 os2Table;
    private boolean subset;
    private short flags;
    private short locaFormat;
    private short reserved1 = 0;
    private short reserved2 = 0;
    /**
     * Pair kerning keyed by left glyph, then by right glyph; it is null until loadCmap fills it,
     * and getKerning returns 0 while it is null.
     */
    private KerningPairs glyphMap = null;
    /**
     * Filled by loadKernTable from GPOS type 4 lookups; it stays null when gposTableOffset is 0.
     */
    private Bitstream kernTable = null;
    private boolean otf;
    private boolean fixedPitch;
    private boolean hasGlyphs;
    private boolean subsetFlag;
    private FontFile fontFile;
    private byte[] rawData;
    /**
     * Absolute stream offsets of font tables, where 0 means absent; the kern, GPOS, COLR and CPAL
     * readers return early when their offset is 0.
     */
    public long kernTableOffset;
    public long gposTableOffset;
    public long colrTableOffset;
    public long cpalTableOffset;
    public long auxTableOffset;
    public long extraTableOffset;
    /**
     * Passed with glyfTable to readContours in buildPath to fetch the outlines of colour layers.
     */
    public FontTable locaTable;
    public FontTable glyfTable;

    public final String getFamilyName() {
        return this.familyName;
    }

    public final String getStyleName() {
        return this.styleName;
    }

    public final String getFullName() {
        return this.fullName;
    }

    public final String getPostScriptName() {
        return this.postScriptName;
    }

    public final String getDesignName() {
        return this.designName;
    }

    /**
     * Uses the file name of the font file when it is a FamilyName; otherwise it falls back to a
     * name synthesized from the family hash and face index.
     */
    public final String getDisplayName() {
        if (getFontFile() == null) {
            return null;
        } else if (TypeConverter.isInstanceOf(getFontFile(), FamilyName.class)) {
            return ((FamilyName)getFontFile()).getFileName();
        } else {
            return buildFileName();
        }
    }

    public final PortionFormat getCharMap() {
        return this.charMap;
    }

    public final void setCharMap(PortionFormat value) {
        this.charMap = value;
    }

    public final int getFaceIndex() {
        return this.faceIndex;
    }

    public final void setFaceIndex(int value) {
        this.faceIndex = value;
    }

    public final int getUnitsPerEm() {
        return this.unitsPerEm;
    }

    public final void setUnitsPerEm(int value) {
        this.unitsPerEm = value;
    }

    public final int getAscender() {
        return this.ascender;
    }

    public final void setAscender(int value) {
        this.ascender = value;
    }

    public final int getDescender() {
        return this.descender;
    }

    public final void setDescender(int value) {
        this.descender = value;
    }

    /**
     * Plain sum of the stored ascender and descender, so 1900 and 500 give 2400; buildPath uses it
     * as the bitmap height.
     */
    public final int getLineHeight() {
        return this.ascender + this.descender;
    }

    public final int getLineGap() {
        return this.lineGap;
    }

    public final void setLineGap(int value) {
        this.lineGap = value;
    }

    public final void setXMin(int value) {
        this.xMin = value;
    }

    public final void setYMin(int value) {
        this.yMin = value;
    }

    public final void setXMax(int value) {
        this.xMax = value;
    }

    public final void setYMax(int value) {
        this.yMax = value;
    }

    public final void setWeight(int value) {
        this.weight = value;
    }

    public final void setWidth(int value) {
        this.width = value;
    }

    public final void setThickness(int value) {
        this.thickness = value;
    }

    public final void setSpaceWidth(int value) {
        this.spaceWidth = value;
    }

    public final void setKerning(int value) {
        this.kerning = value;
    }

    public final void setItalic(int value) {
        this.italic = value;
    }

    public final int getNumGlyphs() {
        return this.numGlyphs;
    }

    public final void setNumGlyphs(int value) {
        this.numGlyphs = value;
    }

    public final int getCmapFormat() {
        return this.cmapFormat;
    }

    public final void setCmapFormat(int value) {
        this.cmapFormat = value;
    }

    public final int getGlyphOffset() {
        return this.glyphOffset;
    }

    public final void setGlyphOffset(int value) {
        this.glyphOffset = value;
    }

    public final int getKernCount() {
        return this.kernCount;
    }

    public final void setKernCount(int value) {
        this.kernCount = value;
    }

    public final short getLocaFormat() {
        return this.locaFormat;
    }

    public final void setLocaFormat(short value) {
        this.locaFormat = value;
    }

    public final int getAdvanceWidthMax() {
        return this.advanceWidthMax;
    }

    public final void setAdvanceWidthMax(int value) {
        this.advanceWidthMax = value;
    }

    public final int getNameCount() {
        return this.nameCount;
    }

    public final void setNameCount(int value) {
        this.nameCount = value;
    }

    public final float getPointSize() {
        return this.pointSize;
    }

    public final void setPointSize(float value) {
        this.pointSize = value;
    }

    /**
     * A null str throws here; the whole string is measured through measureRange.
     */
    public final float measureString(String str, float fontSize) {
        return measureRange(str, 0, str.length(), fontSize);
    }

    public final float measureRange(String str, int index, int len, float fontSize) {
        // The end is clamped to the string length, so index 3 with len 10 on a five-character
        // string measures characters 3 and 4. A negative index throws from charAt.
        int count = index + len;
        if (count > str.length()) {
            count = str.length();
        }

        // Advances are summed in font units as an int and scaled only once, at the end.
        int adv = 0;

        for(int i = index; i < count; ++i) {
            adv += charAdvance(str.charAt(i));
        }

        return scaleWidth((float)adv, fontSize);
    }

    public final float measureChar(char ch, float fontSize) {
        return scaleWidth((float)charAdvance(ch), fontSize);
    }

    public final float measureGlyph(int glyphIndex, float fontSize) {
        return scaleWidth((float)glyphAdvance(glyphIndex), fontSize);
    }

    /**
     * Both advance helpers go through charMap, one by character and one by glyph index.
     */
    private int charAdvance(char ch) {
        return this.charMap.getGlyph(ch).getAdvanceWidth();
    }

    private int glyphAdvance(int index) {
        return this.charMap.getGlyph(index).getAdvanceWidth();
    }

    /**
     * Computes width * fontSize / unitsPerEm; for example, 1000 units at size 12 with 2048 units
     * per em gives about 5.86. Because this is float division, a zero unitsPerEm yields infinity
     * or NaN instead of throwing.
     */
    public final float scaleWidth(float width, float fontSize) {
        return width / ((float)getUnitsPerEm() / fontSize);
    }

    /**
     * familyName and designName come from findName, styleName from findLocalName, and fullName and
     * postScriptName from getName, using ids 1, 2, 4 and 6.
     */
    public final void loadNames(Vector3 names) {
        this.familyName = names.findName(1);
        this.styleName = names.findLocalName(1);
        this.fullName = names.getName(2);
        this.postScriptName = names.getName(4);
        // Without an id 1 name, the family falls back to the id 4 value already read into
        // postScriptName.
        if (this.familyName == null) {
            this.familyName = this.postScriptName;
        }

        // A missing localized id 1 style name falls back to the localized id 4 name.
        if (this.styleName == null) {
            this.styleName = names.findLocalName(4);
        }

        this.designName = names.findName(6);
        // All id 1 names are kept so that matchesName can search them.
        this.familyNames = names.getNames(1);
    }

    /**
     * Builds up to four candidate spellings of name and compares each with familyNames through
     * FontUtils.namesEqual, stopping at the first hit.
     */
    public final boolean matchesName(String name, boolean familyOnly) {
        ArrayList<String> nameList = new ArrayList<>();
        nameList.add(name);
        // For "My Font-Bold" the candidates are "My Font-Bold", "My Font", "MyFont-Bold" and
        // "MyFont"; a name without a hyphen yields only itself and its space-free form.
        if (name.lastIndexOf("-") != -1) {
            nameList.add(name.substring(0, name.lastIndexOf("-")));
        }

        nameList.add(name.replace(" ", ""));
        if (name.lastIndexOf("-") != -1) {
            nameList.add(name.substring(0, name.lastIndexOf("-")).replace(" ", ""));
        }

        // When familyOnly is false and there are at least two family names, the first entry is
        // skipped and matching starts at index 1; otherwise every entry is checked.
        int i2 = !familyOnly && (this.familyNames).length >= 2 ? 1 : 0;

        for (String str : nameList) {
            for(int i = i2; i < (this.familyNames).length; ++i) {
                if (FontUtils.namesEqual((this.familyNames)[i], str)) {
                    return true;
                }

                // Each family name is also compared with its part before its last hyphen, so
                // "Sample-Regular" can match the candidate "Sample".
                if ((this.familyNames)[i].lastIndexOf("-") != -1 && FontUtils.namesEqual((this.familyNames)[i].substring(0, (this.familyNames)[i].lastIndexOf("-")), str)) {
                    return true;
                }
            }
        }

        return false;
    }

    public final Image2 getOs2Table() {
        return this.os2Table;
    }

    public final void setOs2Table(Image2 value) {
        this.os2Table = value;
    }

    public final void setSubset(boolean value) {
        this.subset = value;
    }

    public final boolean isOtfFlag() {
        return this.otf;
    }

    public final void setOtf(boolean value) {
        this.otf = value;
    }

    public final boolean isFixedPitchFlag() {
        return this.fixedPitch;
    }

    public final void setFixedPitch(boolean value) {
        this.fixedPitch = value;
    }

    public final FontFile getFontFile() {
        return this.fontFile;
    }

    public final void setFontFile(FontFile value) {
        this.fontFile = value;
    }

    /**
     * Dereferences os2Table, so setOs2Table must have been called first.
     */
    public final boolean hasValidOs2() {
        return this.os2Table.isValid();
    }

    public final byte[] getRawData() {
        return this.rawData;
    }

    public final void setRawData(byte[] value) {
        this.rawData = value;
    }

    public final void setFlags(short value) {
        this.flags = value;
    }

    public final KerningPairs getGlyphMap() {
        return this.glyphMap;
    }

    public final void setGlyphMap(KerningPairs value) {
        this.glyphMap = value;
    }

    public final Bitstream getKernTable() {
        return this.kernTable;
    }

    public final void setKernTable(Bitstream value) {
        this.kernTable = value;
    }

    public final boolean isSubset() {
        return this.subsetFlag;
    }

    public final void setSubsetFlag(boolean value) {
        this.subsetFlag = value;
    }

    public final boolean hasGlyphsFlag() {
        return this.hasGlyphs;
    }

    public final void setHasGlyphsFlag(boolean value) {
        this.hasGlyphs = value;
    }

    /**
     * Looks up the left glyph, then the right glyph, and returns the first value's x advance plus
     * the second value's x placement; a missing map or key gives 0.
     */
    public final double getKerning(long left, long right) {
        boolean result;
        // One-element arrays act as out parameters for tryGetValue.
        Dictionary2<Long, DataPoint3>[] map = new Dictionary2[]{null};
        result = getGlyphMap() != null && getGlyphMap().tryGetValue(Long.valueOf(left), map);
        Dictionary2<Long, DataPoint3> map0 = map[0];
        DataPoint3[] _out;
        DataPoint3 dataPoint0;
        if(result) {
            _out = new DataPoint3[]{null};
            result = (map0 != null && map0.tryGetValue(Long.valueOf(right), _out));
            dataPoint0 =  _out[0];
            if(result) {
                return dataPoint0.getFirstValue().getXAdvance() + dataPoint0.getSecondValue().getXPlacement();
            }
        }
        return 0.0D;
    }

    /**
     * String.hashCode is deterministic, so the same family and face always give the same name, and
     * faces of one family differ in the face index bytes.
     */
    private String buildFileName() {
        // Bytes 0 to 3 hold the family hash, bytes 4 to 7 the face index, and bytes 8 to 15 stay
        // zero; a null family name throws at hashCode.
        byte[] buf = new byte[16];
        FontUtils.writeInt32(this.getFamilyName().hashCode(), buf, 0);
        FontUtils.writeInt32(this.getFaceIndex(), buf, 4);
        String id = (new Guid(buf)).toString("D");
        String ext = this.otf ? "otf" : "ttf";
        // The result has the form id.ext, where id is the hyphenated GUID text of the buffer and
        // ext is otf or ttf depending on the otf flag.
        return StringHelper.format("{0}.{1}", new Object[]{id, ext});
    }

    /**
     * Does nothing once glyphMap is set; otherwise it reads the kern table and, if that gives
     * null, the GPOS pair lookups.
     */
    public final void loadCmap() {
        if (this.getGlyphMap() == null) {
            SeekableStream cmapStream = this.fontFile.openStream();

            try {
                FontReader reader = new FontReader(cmapStream);

                try {
                    this.setGlyphMap(this.readCmap(reader));
                    if (this.getGlyphMap() == null) {
                        this.setGlyphMap(this.readGlyphMap(reader));
                    }
                } catch (RuntimeException e) {
                    // A parse error is traced and swallowed; glyphMap is assigned only after a
                    // read returns, so it stays null and a later call tries again.
                    ArgumentValidator.trace(e.getMessage());
                }
            } finally {
                // The stream is disposed on every path, including after a traced error.
                if (cmapStream != null) {
                    cmapStream.dispose();
                }

            }
        }
    }

    public final void loadKernTable() {
        // Runs only when a GPOS table exists and kernTable is still null; a parse error is traced
        // and leaves kernTable null.
        if (this.gposTableOffset != 0L && this.getKernTable() == null) {
            SeekableStream cmapStream = this.fontFile.openStream();

            try {
                FontReader reader = new FontReader(cmapStream);

                try {
                    this.setKernTable(this.readKernTableData(reader));
                } catch (RuntimeException e) {
                    ArgumentValidator.trace(e.getMessage());
                }
            } finally {
                if (cmapStream != null) {
                    cmapStream.dispose();
                }

            }
        }
    }

    // Reads the kerning pairs of all format 0 subtables of the kern table.
    private KerningPairs readCmap(FontReader reader) {
        // Without a kern table this returns null, which makes loadCmap fall back to GPOS.
        if (this.kernTableOffset == 0L) {
            return null;
        } else {
            // The caller's position is saved and restored before returning.
            long oldpos = reader.getBaseStream().getPosition();
            KerningPairs map = new KerningPairs();
            reader.getBaseStream().setPosition(this.kernTableOffset);
            // Skips the table version; the value that follows is the subtable count.
            reader.readUInt16();
            int numSubTables = reader.readUInt16();

            for(int n = 0; n < (numSubTables & '\uffff'); ++n) {
                // Skips the subtable version and length; the format is the high byte of coverage,
                // so coverage 0x0001 gives format 0.
                reader.readUInt16();
                reader.readUInt16();
                int coverage = reader.readUInt16();
                int format = (coverage & '\uffff' & 0xff00) >> 8;
                if (format == 0) {
                    int pairCount = reader.readUInt16();
                    // Skips the three binary search fields that follow the pair count.
                    reader.readUInt16();
                    reader.readUInt16();
                    reader.readUInt16();

                    for(int i = 0; i < (pairCount & '\uffff'); ++i) {
                        // startCode and endCode hold the left and right glyph of a pair and delta
                        // holds its signed value. The value is stored as the x advance of the
                        // first record, keyed the way getKerning looks it up.
                        int startCode = reader.readUInt16();
                        int endCode = reader.readUInt16();
                        short delta = reader.readInt16();
                        currentColor value = new currentColor();
                        value.setXAdvance(delta);
                        map.addPair(startCode & '\uffff', new DataPoint3(endCode & '\uffff', value, new currentColor()));
                    }
                }
            }

            reader.getBaseStream().setPosition(oldpos);
            return map;
        }
    }

    // Collects the pair adjustment lookups (type 2) of the GPOS table.
    public final KerningPairs readGlyphMap(FontReader reader) {
        // Without GPOS this returns null, so loadCmap leaves glyphMap null.
        if (this.gposTableOffset == 0L) {
            return null;
        } else {
            KerningPairs map = new KerningPairs();
            reader.getBaseStream().setPosition(this.gposTableOffset);
            // Skips the version and the script and feature list offsets; the fifth value is the
            // lookup list offset, relative to the start of GPOS.
            reader.readInt16();
            reader.readInt16();
            reader.readUInt16();
            reader.readUInt16();
            long offset = (long)reader.readUInt16() & 65535L;
            reader.getBaseStream().setPosition(this.gposTableOffset + offset);
            // The lookup list starts with its count, followed by one 16-bit offset per lookup.
            long lookupCount = (long)reader.readUInt16() & 65535L;

            for(long head = 0L; (head & 4294967295L) < (lookupCount & 4294967295L); ++head) {
                int tableOffset = reader.readUInt16() & '\uffff';
                // Restored after the lookup is read, so the next lookup offset is read in turn.
                long oldpos = reader.getBaseStream().getPosition();
                // Subtable offsets are relative to the lookup: with GPOS at 1000, lookup list at
                // 200 and lookup at 30, the base is 1230.
                long subTableBase = this.gposTableOffset + offset + tableOffset;
                reader.getBaseStream().setPosition(this.gposTableOffset + offset + tableOffset);
                int lookupType = reader.readUInt16();
                // Skips the lookup flag; the subtable count follows.
                reader.readUInt16();
                // lookup type 9 wraps the real subtables in extension records
                boolean isExtension = (lookupType & '\uffff') == 9;
                int count = reader.readUInt16();

                for(long i = 0L; (i & 4294967295L) < (long)(count & '\uffff'); ++i) {
                    long subTableOffset = (long)reader.readUInt16() & 65535L;
                    // Restored at the end of each pass, so the next subtable offset of this lookup
                    // is read next.
                    long oldPos = reader.getBaseStream().getPosition();
                    if (isExtension) {
                        // An extension subtable holds a format, the wrapped lookup type and a
                        // 32-bit offset relative to itself, so both the base and the offset are
                        // replaced.
                        reader.getBaseStream().setPosition(this.gposTableOffset + offset + tableOffset + subTableOffset);
                        reader.readUInt16();
                        lookupType = reader.readUInt16();
                        subTableBase = this.gposTableOffset + offset + tableOffset + subTableOffset;
                        subTableOffset = (long)reader.readUInt32() & 4294967295L;
                    }

                    // Only pair adjustment subtables are parsed; Dimensions receives the base and
                    // offset, and its pairs are merged into one map.
                    if ((lookupType & '\uffff') == 2) {
                        Dimensions dimensions = new Dimensions(reader, subTableBase, subTableOffset);
                        dimensions.parse();
                        map.addAll(dimensions.getPairs());
                    }

                    reader.getBaseStream().setPosition(oldPos);
                }

                reader.getBaseStream().setPosition(oldpos);
            }

            return map;
        }
    }

    // Collects the lookups of type 4 of the GPOS table.
    public final Bitstream readKernTableData(FontReader reader) {
        // Walks the GPOS lookup list the same way as readGlyphMap, but keeps type 4 subtables.
        if (this.gposTableOffset == 0L) {
            return null;
        } else {
            Bitstream map = new Bitstream();
            reader.getBaseStream().setPosition(this.gposTableOffset);
            reader.readInt16();
            reader.readInt16();
            reader.readUInt16();
            reader.readUInt16();
            long offset = (long)reader.readUInt16() & 65535L;
            reader.getBaseStream().setPosition(this.gposTableOffset + offset);
            long lookupCount = (long)reader.readUInt16() & 65535L;

            for(long head = 0L; (head & 4294967295L) < (lookupCount & 4294967295L); ++head) {
                int tableOffset = reader.readUInt16() & '\uffff';
                long oldpos = reader.getBaseStream().getPosition();
                long subTableBase = this.gposTableOffset + offset + tableOffset;
                reader.getBaseStream().setPosition(this.gposTableOffset + offset + tableOffset);
                int lookupType = reader.readUInt16();
                reader.readUInt16();
                // lookup type 9 wraps the real subtables in extension records
                boolean isExtension = (lookupType & '\uffff') == 9;
                int count = reader.readUInt16();

                for(long i = 0L; (i & 4294967295L) < (long)(count & '\uffff'); ++i) {
                    long subTableOffset = (long)reader.readUInt16() & 65535L;
                    // Restored after each subtable, so the next subtable offset is read next.
                    long oldPos = reader.getBaseStream().getPosition();
                    if (isExtension) {
                        reader.getBaseStream().setPosition(this.gposTableOffset + offset + tableOffset + subTableOffset);
                        reader.readUInt16();
                        lookupType = reader.readUInt16();
                        subTableBase = this.gposTableOffset + offset + tableOffset + subTableOffset;
                        subTableOffset = (long)reader.readUInt32() & 4294967295L;
                    }

                    // MarkSubtable gets the same base and offset pair, and its marks are merged
                    // into one Bitstream.
                    if ((lookupType & '\uffff') == 4) {
                        MarkSubtable contourKern = new MarkSubtable(reader, subTableBase, subTableOffset);
                        contourKern.parse();
                        map.addAll(contourKern.getMarks());
                    }

                    reader.getBaseStream().setPosition(oldPos);
                }

                reader.getBaseStream().setPosition(oldpos);
            }

            return map;
        }
    }

    /**
     * Returns null when the glyphs flag is clear or there is no COLR table; otherwise it renders
     * the glyph of the first code point.
     */
    public final Bitmap getOutline(ItemList<Integer> codePoints) {
        if (!this.hasGlyphsFlag()) {
            return null;
        } else {
            // codePoints must hold at least one entry, and charMap must be set.
            int glyphIndex = this.getCharMap().getGlyph(codePoints.get_Item(0).intValue()).getGlyphIndex();
            // a following code point U+1F3FB..U+1F3FF selects one of the next base glyph records
            int modifierIndex = 0;
            // 127994 is excluded and 127999 included, so the modifier index runs from 1 to 5; for
            // example, 127997 gives 3.
            if (codePoints.size() > 1 && codePoints.get_Item(1).intValue() > 127994 && codePoints.get_Item(1).intValue() <= 127999) {
                modifierIndex = codePoints.get_Item(1).intValue() - 127994;
            }

            return this.colrTableOffset != 0L ? this.buildOutline(glyphIndex, modifierIndex) : null;
        }
    }

    private Bitmap buildOutline(int glyphIndex, int modifierIndex) {
        // Opens a stream of its own; the finally block disposes it even when the catch returns
        // null.
        SeekableStream cmapStream = this.fontFile.openStream();
        Bitmap bmp;

        try {
            FontReader reader = new FontReader(cmapStream);

            try {
                bmp = this.buildPath(reader, glyphIndex, modifierIndex);
            } catch (RuntimeException e) {
                ArgumentValidator.trace(e.getMessage());
                return null;
            }
        } finally {
            if (cmapStream != null) {
                cmapStream.dispose();
            }

        }

        return bmp;
    }

    // Renders a colour glyph from its COLR layers filled with CPAL colours.
    public final Bitmap buildPath(FontReader reader, int index, int modifierIndex) {
        // Stays null unless a base glyph record for index is found and drawn; this needs the
        // glyphs flag, the COLR and CPAL offsets, and charMap.
        Bitmap bmp = null;
        if (this.hasGlyphsFlag() && this.colrTableOffset != 0L && this.cpalTableOffset != 0L) {
            if (this.getCharMap() == null) {
                return null;
            } else {
                reader.getBaseStream().setPosition(this.colrTableOffset);
                // Reads the COLR header as a first 16-bit value, the base glyph record count, and
                // 32-bit offsets to the base glyph and layer records; the masks treat the values
                // as unsigned.
                long offsetCount = (long)reader.readUInt16() & 65535L;
                long rangeCount = (long)reader.readUInt16() & 65535L;
                long rangeTableOffet = (long)reader.readUInt32() & 4294967295L;
                long locOffset = (long)reader.readUInt32() & 4294967295L;
                // A first header value of 1 makes the method return null.
                if ((offsetCount & 4294967295L) == 1L) {
                    return null;
                } else {
                    reader.getBaseStream().setPosition(this.cpalTableOffset);
                    // Skips four 16-bit CPAL header fields to reach the 32-bit offset of the
                    // colour records.
                    reader.readUInt16();
                    reader.readUInt16();
                    reader.readUInt16();
                    reader.readUInt16();
                    long loca = (long)reader.readUInt32() & 4294967295L;
                    // Base glyph records are scanned in order; each holds a glyph id, a first
                    // layer index and a layer count.
                    reader.getBaseStream().setPosition(this.colrTableOffset + rangeTableOffet);

                    for(long i = 0L; (i & 4294967295L) < (rangeCount & 4294967295L); ++i) {
                        long key = (long)reader.readUInt16() & 65535L;
                        long secondOffset = (long)reader.readUInt16() & 65535L;
                        long firstOffset = (long)reader.readUInt16() & 65535L;
                        // Position of the next record, restored after each record so the scan
                        // continues.
                        long keyPosition = reader.getBaseStream().getPosition();
                        Dictionary2<Long, Long> offsets = new Dictionary2<>();
                        // Every record whose glyph id matches is drawn, and bmp is overwritten, so
                        // the last successful match is returned.
                        if ((key & 4294967295L) == (long)index) {
                            // With modifier index n, the next n records are read and the layer
                            // range of the n-th one is used, while the glyph ids of those records
                            // are ignored.
                            for(int j = 0; j < modifierIndex; ++j) {
                                reader.readUInt16();
                                secondOffset = (long)reader.readUInt16() & 65535L;
                                firstOffset = (long)reader.readUInt16() & 65535L;
                            }

                            ItemList<Long> sublist = new ItemList<>();
                            // Layer records are four bytes each, so first layer index 5 starts 20
                            // bytes past the layer records offset.
                            reader.getBaseStream().setPosition(this.colrTableOffset + locOffset + ((secondOffset & 4294967295L) * 4L & 4294967295L));

                            for(long j = 0L; (j & 4294967295L) < (firstOffset & 4294967295L); ++j) {
                                // Each layer gives a glyph id and a palette index; offsets maps
                                // glyph id to palette index for the colour lookup below.
                                long glyphIndex = (long)reader.readUInt16() & 65535L;
                                long offset = (long)reader.readUInt16() & 65535L;
                                sublist.addItem(glyphIndex);
                                offsets.addItem(Long.valueOf(glyphIndex), Long.valueOf(offset));
                            }

                            // A locaFormat of 0 is passed as true, and the contours of all layer
                            // glyphs are read in one call.
                            BitStream bitStream = new BitStream(reader, this.getLocaFormat() == 0);
                            Dictionary2 contours = bitStream.readContours(this.locaTable, this.glyfTable, sublist, this.getUnitsPerEm());
                            TypedDictionary<Long, GraphicsPath> paths = new TypedDictionary<>(Long.class, GraphicsPath.class);
                            Iterator glyphs = sublist.getEnumerator();

                            try {
                                while(glyphs.hasNext()) {
                                    // Each layer's contour becomes a path keyed by its glyph id.
                                    long ofs = TypeConverter.checkNotNull(glyphs.next(), long.class).longValue();
                                    GraphicsPath p = convertContour((GlyphContour)contours.get_Item(Long.valueOf(ofs)));
                                    paths.addItem(Long.valueOf(ofs), p);
                                }
                            } finally {
                                if (TypeConverter.canCast(glyphs, Disposable.class)) {
                                    ((Disposable)glyphs).dispose();
                                }
                            }

                            try {
                                GlyphContour contour = (GlyphContour)contours.get_Item(sublist.get_Item(0));
                                // The bitmap width is the first layer's advance width plus its
                                // left side bearing; a non-positive width skips this record and
                                // resumes the scan.
                                int xOffset = contour.getAdvanceWidth() + contour.getLeftSideBearing();
                                if (xOffset <= 0) {
                                    reader.getBaseStream().setPosition(keyPosition);
                                    continue;
                                }

                                bmp = new Bitmap(xOffset, this.getLineHeight());
                                Canvas gc = Canvas.fromImage(bmp);

                                try {
                                    // Resets the transform, then scales it by 0.1 and translates
                                    // it by 20480 in y before the paths, whose y values are
                                    // negated, are filled.
                                    gc.setTransform(new Matrix());
                                    gc.scaleTransform(0.1F, 0.1F, 0);
                                    gc.translateTransform(0.0F, 20480.0F, 0);
                                    Iterator layers = paths.getEnumerator();

                                    try {
                                        while(layers.hasNext()) {
                                            KeyValuePair2 p = (KeyValuePair2)layers.next();
                                            long glyphOffset = offsets.get_Item((Long)p.getKey()).longValue() & 4294967295L;
                                            // Colour records are four bytes each, so palette index
                                            // 3 is read 12 bytes past the colour records offset;
                                            // the bytes come in blue, green, red, alpha order.
                                            reader.getBaseStream().setPosition(this.cpalTableOffset + loca + (glyphOffset * 4L & 4294967295L));
                                            int b = reader.readByte() & 255;
                                            int g = reader.readByte() & 255;
                                            int r = reader.readByte() & 255;
                                            int a = reader.readByte() & 255;
                                            ColorValue value = ColorValue.fromArgb(a, r, g, b).copy();
                                            gc.fillPath(new Graphics(value.copy()), (GraphicsPath)p.getValue());
                                        }
                                    } finally {
                                        if (TypeConverter.canCast(layers, Disposable.class)) {
                                            ((Disposable)layers).dispose();
                                        }
                                    }
                                } finally {
                                    if (gc != null) {
                                        gc.dispose();
                                    }
                                }
                            } catch (RuntimeException e) {
                                return null;
                            }
                        }

                        // Restores the scan position after every record, whether or not it
                        // matched.
                        reader.getBaseStream().setPosition(keyPosition);
                    }

                    return bmp;
                }
            }
        }
        return null;
    }

    /**
     * Turns one glyph contour into a path: straight segments join on-curve points, quadratic
     * curves become cubic ones, and every y is negated.
     */
    private static GraphicsPath convertContour(GlyphContour contour) {
        GraphicsPath p = new GraphicsPath();
        // The first point becomes the start point and is marked as a start, so the final line can
        // return to it.
        contour.setStartPoint(contour.getPoints().getPoint(0));
        contour.getStartPoint().setStart(true);
        GlyphPoint front = contour.getStartPoint();
        GlyphPoint back = null;

        // i runs up to the point count inclusive; at the last index, or when front ends a contour,
        // the next point comes through resolvePoint instead.
        for(int i = 1; i <= contour.getPoints().getCount(); ++i) {
            if (i < contour.getPoints().getCount() && !front.isContourEnd()) {
                back = contour.getPoints().getPoint(i);
            } else {
                back = contour.resolvePoint(contour.getPoints().getPoint(i));
            }

            GlyphPoint nextBack;
            // A point that is neither on the curve nor a line point starts a quadratic curve from
            // front through back.
            if (!back.isOnCurve() && !back.isLine()) {
                if (i + 1 < contour.getPoints().getCount() && !back.isContourEnd()) {
                    nextBack = contour.getPoints().getPoint(i + 1);
                } else {
                    nextBack = contour.resolvePoint(contour.getPoints().getPoint(i + 1));
                }

                PointF c0;
                PointF c1;
                // When the next point is on the curve, front, back and nextBack become one cubic;
                // (0,0), (30,60), (60,0) give controls (20,40) and (40,40) before negation, and i
                // skips past nextBack.
                if (nextBack.isOnCurve()) {
                    c0 = new PointF((float)front.getX(), (float)(-front.getY()));
                    c1 = new PointF((float)back.getX(), (float)(-back.getY()));
                    PointF c2 = new PointF((float)nextBack.getX(), (float)(-nextBack.getY()));
                    PointF c3 = new PointF(midpoint(c0.getX(), c1.getX()), midpoint(c0.getY(), c1.getY()));
                    PointF c4 = new PointF(midpoint(c2.getX(), c1.getX()), midpoint(c2.getY(), c1.getY()));
                    p.addBezierPoints(c0.copy(), c3.copy(), c4.copy(), c2.copy());
                    ++i;
                    front = back;
                    back = nextBack;
                } else {
                    // insert the implied on-curve point halfway between two control points
                    int midx = FontUtils.round((nextBack.getX() - back.getX()) / 2.0F);
                    // For example, back x 10 and next x 20 give midx 5 and an implied point at x
                    // 15; the curve ends there and that point becomes the next front.
                    int midy = FontUtils.round((nextBack.getY() - back.getY()) / 2.0F);
                    GlyphPoint mid = new GlyphPoint(midx, midy, back.getX() + midx, back.getY() + midy, true, false);
                    c0 = new PointF((float)front.getX(), (float)(-front.getY()));
                    c1 = new PointF((float)back.getX(), (float)(-back.getY()));
                    PointF c2 = new PointF((float)mid.getX(), (float)(-mid.getY()));
                    PointF c3 = new PointF(midpoint(c0.getX(), c1.getX()), midpoint(c0.getY(), c1.getY()));
                    PointF c4 = new PointF(midpoint(c2.getX(), c1.getX()), midpoint(c2.getY(), c1.getY()));
                    p.addBezierPoints(c0.copy(), c3.copy(), c4.copy(), c2.copy());
                    front = back;
                    back = mid;
                }
            } else {
                // On-curve and line points are joined by a straight line.
                p.addLine(front.getX(), -front.getY(), back.getX(), -back.getY());
            }

            // At a contour end the figure is closed and, if points remain, back moves to point i
            // so drawing resumes there.
            if (front.isContourEnd()) {
                p.closeIfOpen();
                if (i < contour.getPoints().getCount()) {
                    back = contour.getPoints().getPoint(i);
                }
            }

            front = back;
        }

        // Draws the line from the last point back to the start point, then closes the figure.
        if (contour.getStartPoint() != null) {
            p.addLine(front.getX(), -front.getY(), contour.getStartPoint().getX(), -contour.getStartPoint().getY());
        }

        p.closeIfOpen();
        return p;
    }

    // Control point two thirds of the way from a to b, used to turn quadratic curves into cubic ones.
    private static float midpoint(float a, float b) {
        // Computes (a + 2b) / 3, so a = 0 and b = 30 give 20.
        return (a + 2.0F * b) / 3.0F;
    }
}

/*
 * Reads, rewrites and subsets a font's PostScript table. The constructor consumes the fixed header
 * and, for version 131072 only, a per-glyph name index array plus a list of custom glyph names;
 * write emits the same fields in the same order. subset zeroes the memory fields and, for that
 * version, rebuilds the index array and name list to follow the new glyph numbering. Any other
 * version makes all three throw IllegalStateException.
 */
package com.belvovio.metadata.internal.bitmap2;

import com.belvovio.metadata.internal.lib.render.core.TextEncoder;
import com.belvovio.metadata.internal.lib.render.core.port.system.collections.ListHelper;
import java.util.ArrayList;

public class PostScriptTable extends FontTable {
	
	
    private final int version;
    private final int italicAngle;
    private final short underlinePosition;
    private final short underlineThickness;
    private final int isFixedPitch;
    private int minMemType42;
    private int maxMemType42;
    private int minMemType1;
    private int maxMemType1;
    private int numGlyphs;
    private int[] glyphNameIndex;
    private ArrayList glyphNames;

    public PostScriptTable(FontReader r) throws Exception {
        this.version = r.readInt32();
        this.italicAngle = r.readInt32();
        this.underlinePosition = r.readInt16();
        this.underlineThickness = r.readInt16();
        this.isFixedPitch = r.readInt32();
        this.minMemType42 = r.readInt32();
        this.maxMemType42 = r.readInt32();
        this.minMemType1 = r.readInt32();
        this.maxMemType1 = r.readInt32();
        // Versions 65536 and 196608 stop after the header, so no glyph names are kept.
        switch (this.version) {
            case 65536:
            case 196608:
                return;
            case 131072:
                this.numGlyphs = r.readUInt16() & 65535;
                this.glyphNameIndex = new int[this.numGlyphs];
                int max = 0;
                for (int i = 0; i < this.glyphNameIndex.length; i++) {
                    int idx = r.readUInt16();
                    this.glyphNameIndex[i] = 65535 & idx;
                    // Indices above 32767 stay in the array but are ignored when sizing the name
                    // list.
                    if ((65535 & idx) <= 32767) {
                        max = Math.max(65535 & idx, max);
                    }
                }
                // name indices from 258 up refer to the names stored in the table
                int capacity = (max - 258) + 1;
                // Example: a largest index of 260 gives capacity 3, so names for 258, 259 and 260
                // are read; if every index is below 258 the capacity goes negative, is clamped to
                // 0 for the ArrayList, and no names are read.
                this.glyphNames = new ArrayList(capacity < 0 ? 0 : capacity);
                for (int i2 = 0; i2 < capacity; i2++) {
                    ListHelper.add(this.glyphNames, readGlyphName(r));
                }
                return;
            default:
                throw new IllegalStateException("Unexpected PostScript table version.");
        }
    }

    @Override
    public void write(FontWriter w) throws Exception {
        w.writeInt32(this.version);
        w.writeInt32(this.italicAngle);
        w.writeInt16(this.underlinePosition);
        w.writeInt16(this.underlineThickness);
        w.writeInt32(this.isFixedPitch);
        w.writeInt32(this.minMemType42);
        w.writeInt32(this.maxMemType42);
        w.writeInt32(this.minMemType1);
        w.writeInt32(this.maxMemType1);
        switch (this.version) {
            case 65536:
            case 196608:
                return;
            case 131072:
                w.writeInt16(this.numGlyphs);
                // Each index is written as 16 bits, then the names in list order, so list position
                // p must still match index 258 + p.
                for (int i : this.glyphNameIndex) {
                    w.writeInt16(i);
                }
                for (int i2 = 0; i2 < this.glyphNames.size(); i2++) {
                    writeGlyphName((String) this.glyphNames.get(i2), w);
                }
                return;
            default:
                throw new IllegalStateException("Unexpected PostScript table version.");
        }
    }

    public void subset(GlyphMapping subset) {
        this.minMemType42 = 0;
        this.maxMemType42 = 0;
        this.minMemType1 = 0;
        this.maxMemType1 = 0;
        switch (this.version) {
            case 65536:
            case 196608:
                return;
            case 131072:
                rebuildNames(subset);
                return;
            default:
                throw new IllegalStateException("Unexpected PostScript table version.");
        }
    }

    /**
     * Walks the mapping; the new index array has getCount() slots, so every new glyph index must
     * be below that count.
     */
    private void rebuildNames(GlyphMapping subset) {
        int[] newNameIndices = new int[subset.getCount()];
        ArrayList newNames = new ArrayList();
        for (int i = 0; i < subset.getCount(); i++) {
            int currentGlyphIndex = subset.getOldGlyphIndex(i);
            int newGlyphIndex = ((Integer) subset.getNewGlyphIndex(i)).intValue();
            int nameIdx = this.glyphNameIndex[currentGlyphIndex];
            // Indices below 258 or above 32767 need no stored name and are copied unchanged.
            if (nameIdx < 258 || nameIdx > 32767) {
                newNameIndices[newGlyphIndex] = nameIdx & 65535;
            } else {
                // Each kept custom name is appended again even if another glyph already shares it,
                // and its new index is add's result plus 258; names of dropped glyphs are left
                // out.
                newNameIndices[newGlyphIndex] = (ListHelper.add(newNames, (String) this.glyphNames.get(nameIdx - 258)) + 258) & 65535;
            }
        }
        this.numGlyphs = subset.getCount() & 65535;
        this.glyphNameIndex = newNameIndices;
        this.glyphNames = newNames;
    }

    private static String readGlyphName(FontReader r) throws Exception {
        // A name is one length byte, masked to 0..255, followed by that many bytes decoded with
        // the default TextEncoder.
        return TextEncoder.getDefault().getString(r.readBytes(r.readByte() & 255));
    }

    private static void writeGlyphName(String name, FontWriter w) throws Exception {
        // The check counts chars before encoding, against the single length byte.
        if (name.length() > 255) {
            throw new IllegalStateException("The PostScript glyph name is too long.");
        }
        byte[] data = TextEncoder.getDefault().getBytes(name);
        w.writeByte((byte) (data.length & 255));
        w.writeBytes(data, 0, data.length);
    }
}

package com.belvovio.metadata.internal.font.truetype;

import com.belvovio.metadata.internal.external.library.core.internal.glyphs.GlyphIndex;
import com.belvovio.metadata.internal.external.library.core.internal.fontdata.FontFile;
import com.belvovio.metadata.internal.external.library.core.internal.fontio.FontReader;
import com.belvovio.metadata.internal.c.a.cd.internal.truetype2.FontMetricsAdapter;

/** 
 Kerning table.

*/
public class KernTable extends TableBase {
    /** 
     Tag of this OpenType table.
    */
    public static final String TAG = "kern";
    /** 
     See TAG
    */
    static final String TAG_NAME = "kern";
    /** 
     Kerning information.
    */
    private FontMetricsAdapter kerning;

    /** 
     Initializes a new instance of the <see cref="KernTable"/> class.

     @param source The source.
     @param offset Offset of the current table in the source data stream.
     @param length Length of the current table in the source data stream.
     @param checksum Checksum of the current table computed as sum of all 32-bit longwords in current table.
    */
    public KernTable(FontFile source, long offset, long length, long checksum) {
        super(source, offset, length, checksum);
    }

    /** 
     Kerning information.
    */
    public final FontMetricsAdapter getKerning() {
        this.load();
        return this.kerning;
    }

    /** 
     Reads the table content using the provided font file reader.

     @param reader Font file reader.
    */
    @Override
    public void read(FontReader reader) {
        super.read(reader);
    }

    /** 
     Reads the data.

     @param reader The reader.
    */
    @Override
    void readData(FontReader reader) {
        super.readData(reader);
        this.kerning = new FontMetricsAdapter(this.getReader().getFontInfo());
        reader.seek(this.getOffset() & 0xffffffffL);
        // table version
        reader.readUShort();
        int sub_tabs = reader.readUShort();
        // sub_tabs is masked to 16 bits before it is used as the loop bound.
        for (int c = 0; c < (sub_tabs & (0xFFFF)); c++) {
            // subtable version and length
            reader.readUShort();
            reader.readUShort();
            int cover = reader.readUShort();
            // only format 0 subtables are read
            if ((cover & (0xFFFF) & 0xFF00) >> 8 == 0) {
                int pcount = reader.readUShort();
                // search range, entry selector, range shift
                reader.readUShort();
                reader.readUShort();
                reader.readUShort();
                for (int i = 0; i < (pcount & (0xFFFF)); i++) {
                    int l = reader.readUShort();
                    int r = reader.readUShort();
                    short value = reader.readFWord();
                    // Glyph indexes are masked to 16 bits; the adjustment value is a signed FWord.
                    this.kerning.addKerningPair(new GlyphIndex(l & (0xFFFF)), new GlyphIndex(r & (0xFFFF)), value);
                }
            }
        }
    }
}

package com.belvovio.metadata.internal.font.truetype;

import com.belvovio.metadata.internal.external.library.core.internal.glyphs.GlyphContext;
import com.belvovio.metadata.internal.external.library.core.internal.glyphs.Glyph;
import com.belvovio.metadata.internal.external.library.core.internal.fontdata.FontFile;
import com.belvovio.metadata.internal.external.library.core.internal.fontio.FontReader;
import com.belvovio.metadata.internal.external.library.core.internal.fontio.FontWriter;
import com.belvovio.metadata.internal.c.a.cd.internal.truetype2.FontSource;
import com.belvovio.metadata.internal.conversion2.TypeConverter;
import com.belvovio.metadata.internal.external.library.core.system.io.MemoryStream;

/** 
 Header of horizontal information - contains global information for horizontal layout

*/
public class HheaTable extends TableBase {
    /** 
     Version number of the hhea table *
    */
    private float version;
    /** 
     Number of hMetric entries in 'hmtx' table *
    */
    private int numberOfHMetrics;
    /** 
     Maximum advance width value in 'hmtx' table. *
    */
    private int advanceWidthMax;
    /** 
     Minimum left sidebearing value in 'hmtx' table. *
    */
    private short minLeftSideBearing;
    /** 
     Ascender for typographic concerns *
    */
    private short ascender;
    /** 
     Descender for typographic concerns *
    */
    private short descender;
    /** 
     Line gap for typographic concerns *
    */
    private short lineGap;
    /** 
     Minimum right sidebearing value; calculated as Min(aw - lsb - (xMax - xMin)). *
    */
    private short minRightSideBearing;
    /** 
     Max(lsb + (xMax - xMin)). *
    */
    private short xMaxExtent;
    /** 
     Used to calculate slope of cursor (rise/run); 1 for vertical. *
    */
    private short caretSlopeRise;
    /** 
     0 for vertical. *
    */
    private short caretSlopeRun;
    /** 
     The amount by which a slanted highlight on a glyph needs to be shifted to produce the best appearance. Set to 0 for non-slanted fonts. *
    */
    private short caretOffset;
    /** 
     Use current format (0). *
    */
    private short metricDataFormat;
    /** 
     Table tag. *
    */
    public static final String TAG = "hhea";
    /** 
     See TAG *
    */
    static final String TAG_NAME = "hhea";
    /** 
     Initializes a new instance of the <see cref="HheaTable"/> class.

     @param font The font.
     @param source The source.
    */
    public HheaTable(OpenTypeFont font, FontSource source) {
        // A table built from a font source starts at version 1; every other field stays zero until
        // computeExtents or a setter fills it.
        super(font, source);
        this.version = 1;
    }

    /** 
     Initializes a new instance of the <see cref="HheaTable"/> class.

     @param source The source.
     @param offset Offset of the current table in the source data stream.
     @param length Length of the current table in the source data stream.
     @param checksum Checksum of the current table computed as sum of all 32-bit longwords in current table.
    */
    public HheaTable(FontFile source, long offset, long length, long checksum) {
        super(source, offset, length, checksum);
    }

    /** 
     Number of hMetric entries in 'hmtx' table
    */
    public final int getNumberOfHMetrics() {
        return this.numberOfHMetrics;
    }

    public final void setNumberOfHMetrics(int value) {
        this.numberOfHMetrics = value;
    }

    /** 
     Maximum advance width value in 'hmtx' table.
    */
    public final int getAdvanceWidthMax() {
        return this.advanceWidthMax;
    }

    /** 
     Minimum right sidebearing value; calculated as Min(aw - lsb - (xMax - xMin)).
    */
    public final short getMinRightSideBearing() {
        return this.minRightSideBearing;
    }

    public final void setMinRightSideBearing(short value) {
        this.minRightSideBearing = value;
    }

    /** 
     Minimum left sidebearing value in 'hmtx' table.
    */
    public final short getMinLeftSideBearing() {
        return this.minLeftSideBearing;
    }

    public final void setMinLeftSideBearing(short value) {
        this.minLeftSideBearing = value;
    }

    /** 
     Max(lsb + (xMax - xMin)).
    */
    public final short getXMaxExtent() {
        return this.xMaxExtent;
    }

    public final void setXMaxExtent(short value) {
        this.xMaxExtent = value;
    }

    /** 
     Ascender for typographic concerns
    */
    public final short getAscender() {
        return this.ascender;
    }

    public final void setAscender(short value) {
        this.ascender = value;
    }

    /** 
     Descender for typographic concerns
    */
    public final short getDescender() {
        return this.descender;
    }

    public final void setDescender(short value) {
        this.descender = value;
    }

    /** 
     Line gap for typographic concerns
    */
    public final short getLineGap() {
        return this.lineGap;
    }

    /** 
     Reads the table content using the provided font file reader.

     @param reader Font file reader.
    */
    @Override
    public void read(FontReader reader) {
        // Offset is held as a signed value; masking with 0xffffffffL treats it as an unsigned
        // 32-bit position, so offsets past 2 GB do not seek backwards.
        reader.seek(this.getOffset() & 0xffffffffL);
        // Fields are read in exact file order; reordering any read shifts every later field, and
        // compile must write them in the same order.
        this.version = reader.readFixed();
        this.ascender = reader.readFWord();
        this.descender = reader.readFWord();
        this.lineGap = reader.readFWord();
        this.advanceWidthMax = reader.readUFWord();
        this.minLeftSideBearing = reader.readFWord();
        this.minRightSideBearing = reader.readFWord();
        this.xMaxExtent = reader.readFWord();
        this.caretSlopeRise = reader.readShort();
        this.caretSlopeRun = reader.readShort();
        this.caretOffset = reader.readShort();
        // Four reserved shorts are skipped here; compile writes them back as zero.
        reader.readShort();
        reader.readShort();
        reader.readShort();
        reader.readShort();
        this.metricDataFormat = reader.readShort();
        // numberOfHMetrics is read last, and HmtxTable depends on it to size its longHorMetrics
        // list.
        this.numberOfHMetrics = reader.readUShort();
        // The base read runs only after all fields are parsed, so the reader is positioned past
        // the table when it runs.
        super.read(reader);
    }

    /** 
     Compiles the table contents to byte representation.

     @param bytes A collection of all compiled tables' byte representations.
     @param offsets Individual tables offsets.
     @param lengths Individual tables lengths.
    */
    @Override
    public void compile(byte[][] bytes, long[] offsets, long[] lengths) {
        // Only a cached (newly built) table is serialized from fields; otherwise the base class
        // copies the original bytes unchanged.
        if (this.isCached()) {
            MemoryStream stream = new MemoryStream();
            try {
                FontWriter writer = new FontWriter(stream, true);
                try {
                    // Extents are recomputed from hmtx and glyph bounds before writing, so values
                    // set through the setters for these four fields are overwritten here.
                    this.computeExtents(new GlyphContext());
                    writer.writeFixed(this.version);
                    writer.writeFWord(this.ascender);
                    writer.writeFWord(this.descender);
                    writer.writeFWord(this.lineGap);
                    writer.writeUFWord(this.advanceWidthMax);
                    writer.writeFWord(this.minLeftSideBearing);
                    writer.writeFWord(this.minRightSideBearing);
                    writer.writeFWord(this.xMaxExtent);
                    writer.writeShort(this.caretSlopeRise);
                    writer.writeShort(this.caretSlopeRun);
                    writer.writeShort(this.caretOffset);
                    writer.writeShort((short) 0);
                    writer.writeShort((short) 0);
                    writer.writeShort((short) 0);
                    writer.writeShort((short) 0);
                    writer.writeShort(this.metricDataFormat);
                    writer.writeUShort(this.numberOfHMetrics);
                    this.finish(writer, stream, bytes, offsets, lengths);
                }
                finally {
                    if (writer != null) {
                        writer.dispose();
                    }
                }
            }
            finally {
                if (stream != null) {
                    stream.dispose();
                }
            }
        }
        else {
            super.compile(bytes, offsets, lengths);
        }
    }

    /** 
     Computes the extents.
    */
    private void computeExtents(GlyphContext context) {
        // Minimums start at Short.MAX_VALUE as a sentinel so any real bearing replaces them; the
        // finally block maps an unchanged sentinel back to 0.
        this.advanceWidthMax = 0;
        this.xMaxExtent = 0;
        this.minLeftSideBearing = Short.MAX_VALUE;
        this.minRightSideBearing = Short.MAX_VALUE;
        try {
            if (this.getFont().getHmtx() != null) {
                // With a single long metric every glyph shares one advance width, so glyph
                // outlines are not read in this branch.
                if (this.getFont().getHmtx().getLongHorMetrics().getCount() == 1) {
                    this.advanceWidthMax = this.getFont().getHmtx().getLongHorMetrics().getMetric(0).advanceWidth;
                    if (this.getFont().getHmtx().getLeftSideBearings().length > 0) {
                        if (this.getFont().getHmtx().getLeftSideBearings()[0] < this.minLeftSideBearing) {
                            this.minLeftSideBearing = this.getFont().getHmtx().getLeftSideBearings()[0];
                        }
                        // Here the right bearing is taken as advance minus left bearing, with no
                        // glyph width subtracted; for example advance 1000 and lsb 50 give 950.
                        this.minRightSideBearing = (short) ((this.advanceWidthMax & (0xFFFF)) - this.minLeftSideBearing);
                    }
                }
                else {
                    // numGlyphs is masked to 16 bits so a value above 32767 stored in the int is
                    // still counted as unsigned.
                    for (int index = 0; index < (this.getFont().getMaxp().getNumGlyphs() & (0xFFFF)); index++) {
                        // Every glyph is loaded even when only its left bearing is used, because
                        // the bounds are needed for the right bearing and extent.
                        Glyph glyph = this.getReader().getGlyphReader().getGlyph(index, context);
                        if (index <= this.getFont().getHmtx().getLongHorMetrics().getCount() - 1) {
                            int aw = this.getFont().getHmtx().getLongHorMetrics().getMetric(index).advanceWidth;
                            short lsb = this.getFont().getHmtx().getLongHorMetrics().getMetric(index).leftSideBearing;
                            if ((this.getFont().getHmtx().getLongHorMetrics().getMetric(index).advanceWidth & (0xFFFF)) > (this.advanceWidthMax & (0xFFFF))) {
                                this.advanceWidthMax = aw;
                            }
                            if (lsb < this.minLeftSideBearing) {
                                this.minLeftSideBearing = lsb;
                            }
                            // rsb = aw - lsb - (xMax - xMin); for example aw 600, lsb 40 and width
                            // 500 give 60.
                            double rsb = (aw & (0xFFFF)) - lsb - (glyph.getBounds().xMax - glyph.getBounds().xMin);
                            if (rsb < this.minRightSideBearing) {
                                this.minRightSideBearing = TypeConverter.toShort(rsb);
                            }
                            // extent = lsb + width; for example lsb 40 and width 500 give 540.
                            double extent = lsb + (glyph.getBounds().xMax - glyph.getBounds().xMin);
                            if (extent > this.xMaxExtent) {
                                this.xMaxExtent = TypeConverter.toShort(extent);
                            }
                        }
                        else {
                            // Glyphs past the long metrics index the separate left-bearing array
                            // from zero; diff is 0 for the first such glyph.
                            int diff = index - this.getFont().getHmtx().getLongHorMetrics().getCount();
                            if ((diff >= 0) && (diff < this.getFont().getHmtx().getLeftSideBearings().length)) {
                                if (this.getFont().getHmtx().getLeftSideBearings()[diff] < this.minLeftSideBearing) {
                                    this.minLeftSideBearing = this.getFont().getHmtx().getLeftSideBearings()[diff];
                                }
                            }
                        }
                    }
                }
            }
        }
        finally {
            // An unchanged sentinel means no bearing was found, such as a missing hmtx or zero
            // glyphs, so the written value becomes 0.
            if (this.minLeftSideBearing == Short.MAX_VALUE) {
                this.minLeftSideBearing = 0;
            }
            if (this.minRightSideBearing == Short.MAX_VALUE) {
                this.minRightSideBearing = 0;
            }
        }
    }
}

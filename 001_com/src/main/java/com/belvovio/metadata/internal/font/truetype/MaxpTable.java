package com.belvovio.metadata.internal.font.truetype;

import com.belvovio.metadata.internal.external.library.core.internal.fontdata.FontFile;
import com.belvovio.metadata.internal.external.library.core.internal.fontio.FontReader;
import com.belvovio.metadata.internal.external.library.core.internal.fontio.FontWriter;
import com.belvovio.metadata.internal.c.a.cd.internal.truetype2.FontSource;
import com.belvovio.metadata.internal.external.library.core.system.io.MemoryStream;

/** 
 Maximum profile.

*/
public class MaxpTable extends TableBase {
    /** 
     Tag of this OpenType table.
    */
    public static final String TAG = "maxp";
    /** 
     See TAG
    */
    static final String TAG_NAME = "maxp";
    /** 
     0x00005000 for version 0.5
     0x00010000 for version 1.0
    */
    private float version;
    /** 
     The number of glyphs in the font.
    */
    private int numGlyphs;
    /** 
     Maximum points in a non-composite glyph.
    */
    private int maxPoints;
    /** 
     Maximum contours in a non-composite glyph.
    */
    private int maxContours;
    /** 
     Maximum points in a composite glyph.
    */
    private int maxCompositePoints;
    /** 
     Maximum contours in a composite glyph.
    */
    private int maxCompositeContours;
    /** 
     1 if instructions do not use the twilight zone (Z0).
     2 if instructions do use Z0.
    */
    private int maxZones;
    /** 
     Maximum points used in Z0.
    */
    private int maxTwilightPoints;
    /** 
     Number of Storage Area locations.
    */
    private int maxStorage;
    /** 
     Number of FDEFs.
    */
    private int maxFunctionDefs;
    /** 
     Number of IDEFs.
    */
    private int maxInstructionDefs;
    /** 
     Maximum stack depth.
    */
    private int maxStackElements;
    /** 
     Maximum byte count for glyph instructions.
    */
    private int maxSizeOfInstructions;
    /** 
     Maximum number of components referenced at top level for any composite glyph.
    */
    private int maxComponentElements;
    /** 
     Maximum levels of recursion; 1 for simple components.
    */
    private int maxComponentDepth;

    /** 
     Initializes a new instance of the <see cref="MaxpTable"/> class.

     @param font The font.
     @param source The source.
    */
    public MaxpTable(OpenTypeFont font, FontSource source) {
        super(font, source);
        // Defaults for a newly built font; numGlyphs stays 0 until it is set.
        this.version = 1F;
        this.maxZones = 2;
        this.maxContours = 1024;
        this.maxPoints = 4096;
        this.maxFunctionDefs = 255;
        this.maxInstructionDefs = 255;
        this.maxSizeOfInstructions = 8192;
        this.maxTwilightPoints = 16;
        this.maxStackElements = 4096;
        this.maxStorage = 255;
        this.maxCompositePoints = 255;
        this.maxCompositeContours = 255;
        this.maxComponentElements = 255;
        this.maxComponentDepth = 30;
    }

    /** 
     Initializes a new instance of the <see cref="MaxpTable"/> class.

     @param source The source.
     @param offset Offset of the current table in the source data stream.
     @param length Length of the current table in the source data stream.
     @param checksum Checksum of the current table computed as sum of all 32-bit longwords in current table.
    */
    public MaxpTable(FontFile source, long offset, long length, long checksum) {
        super(source, offset, length, checksum);
    }

    /** 
     0x00005000 for version 0.5
     0x00010000 for version 1.0
    */
    public final float getVersion() {
        return this.version;
    }

    /** 
     The number of glyphs in the font.
    */
    public final int getNumGlyphs() {
        return this.numGlyphs;
    }

    public final void setNumGlyphs(int value) {
        this.numGlyphs = value;
    }

    /** 
     Maximum points in a non-composite glyph.
    */
    public final int getMaxPoints() {
        return this.maxPoints;
    }

    /** 
     Maximum contours in a non-composite glyph.
    */
    public final int getMaxContours() {
        return this.maxContours;
    }

    /** 
     Maximum points in a composite glyph.
    */
    public final int getMaxCompositePoints() {
        return this.maxCompositePoints;
    }

    /** 
     Maximum contours in a composite glyph.
    */
    public final int getMaxCompositeContours() {
        return this.maxCompositeContours;
    }

    /** 
     1 if instructions do not use the twilight zone (Z0).
     2 if instructions do use Z0.
    */
    public final int getMaxZones() {
        return this.maxZones;
    }

    /** 
     Maximum points used in Z0.
    */
    public final int getMaxTwilightPoints() {
        return this.maxTwilightPoints;
    }

    public final void setMaxTwilightPoints(int value) {
        this.maxTwilightPoints = value;
    }

    /** 
     Number of Storage Area locations.
    */
    public final int getMaxStorage() {
        return this.maxStorage;
    }

    public final void setMaxStorage(int value) {
        this.maxStorage = value;
    }

    /** 
     Number of FDEFs.
    */
    public final int getMaxFunctionDefs() {
        return this.maxFunctionDefs;
    }

    public final void setMaxFunctionDefs(int value) {
        this.maxFunctionDefs = value;
    }

    /** 
     Number of IDEFs.
    */
    public final int getMaxInstructionDefs() {
        return this.maxInstructionDefs;
    }

    public final void setMaxInstructionDefs(int value) {
        this.maxInstructionDefs = value;
    }

    /** 
     Maximum stack depth.
    */
    public final int getMaxStackElements() {
        return this.maxStackElements;
    }

    public final void setMaxStackElements(int value) {
        this.maxStackElements = value;
    }

    /** 
     Maximum byte count for glyph instructions.
    */
    public final int getMaxSizeOfInstructions() {
        return this.maxSizeOfInstructions;
    }

    public final void setMaxSizeOfInstructions(int value) {
        this.maxSizeOfInstructions = value;
    }

    /** 
     Maximum number of components referenced at top level for any composite glyph.
    */
    public final int getMaxComponentElements() {
        return this.maxComponentElements;
    }

    public final void setMaxComponentElements(int value) {
        this.maxComponentElements = value;
    }

    /** 
     Maximum levels of recursion; 1 for simple components.
    */
    public final int getMaxComponentDepth() {
        return this.maxComponentDepth;
    }

    /** 
     Reads the table content using the provided font file reader.

     @param reader Font file reader.
    */
    @Override
    public void read(FontReader reader) {
        // Offset is masked to an unsigned 32-bit seek position.
        reader.seek(this.getOffset() & 0xffffffffL);
        this.version = reader.readFixed();
        // The fields after numGlyphs belong to the version 1.0 layout and are read only when the
        // table declares version 1.0 or later.
        this.numGlyphs = reader.readUShort();
        if (this.version < 1F) {
            super.read(reader);
            return;
        }
        this.maxPoints = reader.readUShort();
        this.maxContours = reader.readUShort();
        this.maxCompositePoints = reader.readUShort();
        this.maxCompositeContours = reader.readUShort();
        this.maxZones = reader.readUShort();
        this.maxTwilightPoints = reader.readUShort();
        this.maxStorage = reader.readUShort();
        this.maxFunctionDefs = reader.readUShort();
        this.maxInstructionDefs = reader.readUShort();
        this.maxStackElements = reader.readUShort();
        this.maxSizeOfInstructions = reader.readUShort();
        this.maxComponentElements = reader.readUShort();
        this.maxComponentDepth = reader.readUShort();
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
        if (this.isCached()) {
            MemoryStream stream = new MemoryStream();
            try {
                FontWriter writer = new FontWriter(stream, true);
                try {
                    // Writes always use the full version 1.0 layout, in the same field order that
                    // read uses.
                    writer.writeFixed(this.version);
                    writer.writeUShort(this.numGlyphs);
                    writer.writeUShort(this.maxPoints);
                    writer.writeUShort(this.maxContours);
                    writer.writeUShort(this.maxCompositePoints);
                    writer.writeUShort(this.maxCompositeContours);
                    writer.writeUShort(this.maxZones);
                    writer.writeUShort(this.maxTwilightPoints);
                    writer.writeUShort(this.maxStorage);
                    writer.writeUShort(this.maxFunctionDefs);
                    writer.writeUShort(this.maxInstructionDefs);
                    writer.writeUShort(this.maxStackElements);
                    writer.writeUShort(this.maxSizeOfInstructions);
                    writer.writeUShort(this.maxComponentElements);
                    writer.writeUShort(this.maxComponentDepth);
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
}

/*
 * Keeps the font program as a raw byte array read from the font and turns it into a HintingState
 * on demand, running HintingInterpreter.disassemble over those bytes once. ensureDisassembled
 * guards this with a double-checked lock, so concurrent callers of getInstructions share one
 * result. compile writes data back unchanged when the table is cached and defers to the base class
 * otherwise.
 */
package com.belvovio.metadata.internal.font.truetype;

import com.belvovio.metadata.internal.thirdparty.ported.engine.internal.glyphs.GlyphContext;
import com.belvovio.metadata.internal.thirdparty.ported.engine.internal.hinting.HintingInterpreter;
import com.belvovio.metadata.internal.thirdparty.ported.engine.internal.hinting.HintingState;
import com.belvovio.metadata.internal.thirdparty.ported.engine.internal.fontfile.FontFile;
import com.belvovio.metadata.internal.thirdparty.ported.engine.internal.fontio.FontReader;
import com.belvovio.metadata.internal.thirdparty.ported.engine.internal.fontio.FontWriter;
import com.belvovio.metadata.internal.c.a.cd.internal.truetype2.FontSource;
import com.belvovio.metadata.internal.thirdparty.ported.engine.system.io.MemoryStream;

/**
 * Represents a Font Program Table - a list of TrueType instructions.
 
 Describe the means to reliably render the character of a TrueType font at the desired size.
 It contains instructions expressed in the TrueType language, useful for glyph processing.
*/
public class FpgmTable extends TableBase {
    public static final String TAG = "fpgm";
    static final String LOOKUP_TAG = TAG;
    /**
     * Set by readData; getOffset and getBytes both return it after load(), and compile writes it
     * out.
     */
    public byte[] data;
    // A private sync object used in locks.
    private Object lock2 = new Object();
    // A flag to determine if the instructions have been disassembled.
    private volatile boolean loaded2 = false;
    // Represents the the set of instructions assembled from binary data.
    private HintingState instructions = new HintingState();

    public FpgmTable(OpenTypeFont parentFont, FontSource fontSource) {
        super(parentFont, fontSource);
    }

    public FpgmTable(FontFile fontFile, long checksum, long offset, long length) {
        super(fontFile, checksum, offset, length);
    }

    /** 
     Returns the array of hinting opcodes of this fpgm table
    */
    public final byte[] getOffset() {
        load();
        return data;
    }

    /** 
     Returns the array of hinting opcodes of this fpgm table.
    */
    final byte[] getBytes() {
        load();
        return data;
    }

    /** 
     Returns a set of instructions assembled from binary data.
    */
    public final HintingState getInstructions() {
        // Disassembly happens on the first call; until then instructions is the empty HintingState
        // created with the object.
        ensureDisassembled();
        return instructions;
    }

    /** 
     Reads data from the font file.
     
     @param reader The reader to read data from.
    */
    @Override
    public void read(FontReader reader) {
        super.read(reader);
    }

    /** 
     Reads data from the font file.
     
     @param reader The reader to read data from.
    */
    @Override
    void readData(FontReader reader) {
        super.readData(reader);

        reader.seek(getLength() & 0xFFFFFFFFL);
        // Reads getOrigLength() bytes from the position getLength() gives; no parsing happens
        // here.
        data = reader.readBytes((int) getOrigLength());
    }

    /** 
     Compiles the table when it is marked as cached; otherwise the base table compiles it.
    */
    @Override
    public void compile(byte[][] dataRef, long[] lengthRef, long[] checksumRef) {
        if (isCached()) {
            MemoryStream ms = new MemoryStream();
            try {
                FontWriter writer = new FontWriter(ms, true);
                try {
                    // A null data writes an empty table.
                    if (data != null) {
                        writer.writeBytes(data);
                    }

                    finish(writer, ms, dataRef, lengthRef, checksumRef);
                } finally {
                    if (writer != null) {
                        writer.dispose();
                    }
                }
            } finally {
                if (ms != null) {
                    ms.dispose();
                }
            }
        } else {
            super.compile(dataRef, lengthRef, checksumRef);
        }
    }

    /**
     Loads a set of instructions to 'instructions' property.
     It's been done on demand, so when this property is accessed for the first time.
     Don't use this method - use readonly 'instructions' instead, it ensures that the 
     instructions are loaded.
    */
    private void ensureDisassembled() {
        // The unlocked check lets callers skip the lock once loaded2 is true. The second check
        // inside the lock stops two threads from both disassembling.
        if (!loaded2) {
            synchronized (lock2) {
                if (!loaded2) {
                    // getBytes() runs load() first, so the interpreter sees the bytes read from
                    // the file.
                    HintingInterpreter interpreter = new HintingInterpreter(getBytes(), getReader(), new GlyphContext());
                    interpreter.disassemble();

                    // instructions is assigned before the volatile loaded2 is set, so a thread
                    // that reads loaded2 as true also sees the new instructions.
                    instructions = interpreter.getInstructions();
                    loaded2 = true;
                }
            }
        }
    }
}

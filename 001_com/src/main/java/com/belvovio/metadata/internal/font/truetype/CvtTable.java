/*
 * Holds the control value table as the raw bytes read from the font, plus a decoded copy as signed
 * 16-bit words that getValue and setValue work on after load(). When the table is marked cached,
 * compile writes rawData back unchanged; otherwise the base class produces the bytes.
 */
package com.belvovio.metadata.internal.font.truetype;

import com.belvovio.metadata.internal.thirdparty.ported.engine.internal.sources.ByteArraySource;
import com.belvovio.metadata.internal.thirdparty.ported.engine.internal.fontfile.FontFile;
import com.belvovio.metadata.internal.thirdparty.ported.engine.internal.fontio.FontReader;
import com.belvovio.metadata.internal.thirdparty.ported.engine.internal.fontio.FontWriter;
import com.belvovio.metadata.internal.c.a.cd.internal.truetype2.FontSource;
import com.belvovio.metadata.internal.thirdparty.ported.engine.system.io.MemoryStream;

/**
 * Represents a Control Value Table - lists values that may be referenced by font programs.
 */
public class CvtTable extends TableBase {
    public static final String TAG = "cvt";
    static final String LOOKUP_TAG = TAG;
    /**
     * The bytes read straight from the file; compile writes this array, not values.
     */
    public byte[] rawData;
    /**
     * Decoded from rawData in readData, two bytes per entry.
     */
    private short[] values;

    public CvtTable(OpenTypeFont parentFont, FontSource fontSource) {
        super(parentFont, fontSource);
    }

    public CvtTable(FontFile fontFile, long checksum, long offset, long length) {
        super(fontFile, checksum, offset, length);
    }

    /** 
     Returns the array of control values of this cvt table
    */
    private short[] getValues() {
        load();
        return values;
    }

    /** 
     Returns the number of control values.
    */
    final int getOffset() {
        // Goes through getValues, so calling it loads the table first.
        return getValues().length;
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
        // getOrigLength() bytes are taken starting at the position getLength() gives.
        rawData = reader.readBytes((int) getOrigLength());

        FontReader r2 = new FontReader(new ByteArraySource(rawData));

        try {
            // An odd byte count leaves its last byte out; for example, 7 bytes give 3 values.
            values = new short[rawData.length / 2];

            int i = 0;
            // Stops at the end of the array or the end of the data, whichever comes first.
            while (i < values.length && r2.getPosition() < rawData.length) {
                values[i++] = r2.readFWord();
            }


        } finally {
            if (r2 != null) {
                r2.dispose();
            }
        }
    }

    /** 
     Gets the value of a given index. If the index is out of range, zero is returned. Index is 0 based.
     
     @param index UShort index.
     @return The value.
    */
    final short getValue(int index) {
        // getValues runs load() on each call; on a 5-value table, index 5 returns 0.
        if (index < getValues().length) {
            return getValues()[index];
        }
        return 0;
    }

    /** 
     Sets the value of a given index. If the index is out of range, nothing happens.
     
     @param index The index.
     @param value The value.
    */
    final void setValue(int index, short value) {
        // Writes only into values and leaves rawData as it was read.
        if (index < getValues().length) {
            getValues()[index] = value;
        }
    }

    /** 
     Compiles the table when it is marked as cached; otherwise the base table compiles it.
    */
    @Override
    public void compile(byte[][] bytesRef, long[] lengthRef, long[] checksumRef) {
        if (isCached()) {
            MemoryStream ms = new MemoryStream();
            try {
                FontWriter writer = new FontWriter(ms, true);
                try {
                    // CVTtable is little simple. just raw array of WORDs.
                    if (rawData != null) {
                        // A null rawData writes nothing, so finish receives an empty table.
                        writer.writeBytes(rawData);
                    }

                    finish(writer, ms, bytesRef, lengthRef, checksumRef);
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
            super.compile(bytesRef, lengthRef, checksumRef);
        }
    }
}

/*
 * Holds a DIB header, an optional colour table and pixel bytes, and turns them into an in-memory
 * bitmap file. encode fills in a missing colour table for 1-bit and 8-bit images and sizes one
 * buffer from the header offset and the array lengths. It then writes the file header, DIB header,
 * table and pixels in that order. toBitmap reads that buffer back as a Bitmap, and toArgbPixels
 * decodes it. Width and height come from whichever of two header types is set.
 */
package com.belvovio.metadata.internal.c.a.s.internal.imaging;

import com.belvovio.metadata.internal.c.a.s.exceptions.ArgumentException;
import com.belvovio.metadata.internal.c.a.s.internal.conversion.TypeConverter;
import com.belvovio.metadata.internal.c.a.s.internal.diagnostics.ArgumentValidator;
import com.belvovio.metadata.internal.c.a.s.internal.drawing.AbstractImageWriter;
import com.belvovio.metadata.internal.c.a.s.internal.drawing.Bitmap;
import com.belvovio.metadata.internal.c.a.s.internal.drawing.ColorValue;
import com.belvovio.metadata.internal.c.a.s.internal.io.BinaryWriter;
import com.belvovio.metadata.internal.c.a.s.internal.io.MemoryStream2;
import com.belvovio.metadata.internal.lib.imaging.core.internal.metafile.EntryCollection;
import com.belvovio.metadata.internal.c.a.s.internal.metafile.MetafileHelper;
import com.belvovio.metadata.internal.c.a.s.internal.metafile.RecordValueBase;
import com.belvovio.metadata.internal.c.a.s.internal.pixels.PixelDecoder;
import com.belvovio.metadata.internal.c.a.s.ms.System.MathHelper;
import com.belvovio.metadata.internal.c.a.s.ms.System.ObjectUtil;
import com.belvovio.metadata.internal.c.a.s.ms.System.SystemArray;

public class ShaderSource extends RecordValueBase {

    /**
     * Must be set before encode, getWidth or getHeight. In encode, its offset counts the bytes
     * between the leading 14 bytes and the colour table.
     */
    private DibRecord header;
    private byte[] colorTable;
    private byte[] pixelData;

    public final DibRecord getHeader() {
        return this.header;
    }

    public final void setHeader(DibRecord dibRecord) {
        this.header = dibRecord;
    }

    public final int getWidth() {
        // A DibSizedRecord's width is read as unsigned 16-bit and a BitmapInfoHeader's as stored;
        // any other header type throws ArgumentException. getHeight follows the same rule.
        if (TypeConverter.isInstanceOf(getHeader(), DibSizedRecord.class)) {
            return TypeConverter.castTo(getHeader(), DibSizedRecord.class).getWidth() & 65535;
        }
        if (TypeConverter.isInstanceOf(getHeader(), BitmapInfoHeader.class)) {
            return TypeConverter.castTo(getHeader(), BitmapInfoHeader.class).getWidth();
        }
        throw new ArgumentException("Unknown Header type.");
    }

    public final int getHeight() {
        if (TypeConverter.isInstanceOf(getHeader(), DibSizedRecord.class)) {
            return TypeConverter.castTo(getHeader(), DibSizedRecord.class).getHeight() & 65535;
        }
        if (TypeConverter.isInstanceOf(getHeader(), BitmapInfoHeader.class)) {
            return TypeConverter.castTo(getHeader(), BitmapInfoHeader.class).getHeight();
        }
        throw new ArgumentException("Unknown Header type.");
    }

    public final byte[] getColorTable() {
        return this.colorTable;
    }

    public final void setColorTable(byte[] bArr) {
        this.colorTable = bArr;
    }

    public final byte[] getPixelData() {
        return this.pixelData;
    }

    public final void setPixelData(byte[] bArr) {
        this.pixelData = bArr;
    }

    // Builds a complete bitmap file: file header, DIB header, color table and pixel data.
    public final byte[] encode(EntryCollection entryCollection) {
        // A 1-bit image with no table gets a default table of two four-byte entries. The table is
        // stored on this object, so it changes later equals and hashCode results.
        if (getHeader().getBitCount() == 1 && (getColorTable() == null || getColorTable().length == 0)) {
            if (getHeader().getBitCount() == 1) {
                setColorTable(new byte[]{0, 0, 0, 0, -1, -1, -1, 0});
            }
        }
        // For an 8-bit image with no table, each palette entry becomes four bytes in blue, green,
        // red, zero order. For example, 3 entries give 12 bytes, with i = 0, 4, 8 reading entries
        // 0, 1, 2. If entryCollection is null, the table stays missing.
        if (getHeader().getBitCount() == 8 && (getColorTable() == null || getColorTable().length == 0) && entryCollection != null) {
            setColorTable(new byte[entryCollection.getEntryCount() * 4]);
            for (int i = 0; i < entryCollection.getEntryCount() * 4; i += 4) {
                ColorValue color = entryCollection.getEntries()[i / 4].toColor();
                getColorTable()[i] = color.getBlue();
                getColorTable()[i + 1] = color.getGreen();
                getColorTable()[i + 2] = color.getRed();
                getColorTable()[i + 3] = 0;
            }
        }
        int length = this.colorTable != null ? this.colorTable.length : 0;
        // Sums the 14 leading bytes, the header offset read as unsigned 32-bit, the table length
        // and the pixel length in long arithmetic. For example, offset 40, table 8 and pixels 64
        // give 126. pixelData must be non-null here.
        long bufferSize = ((14L + (this.header.getOffset() & 4294967295L) & 4294967295L) + length & 4294967295L) + this.pixelData.length;
        // Rejects a negative sum, or one just below Integer.MAX_VALUE or larger, before the array
        // is allocated.
        if (bufferSize < 0 || bufferSize > Integer.MAX_VALUE - 8) {
            throw new ArgumentException("Invalid DIB header offset.");
        }
        byte[] buffer = new byte[(int) bufferSize];
        MemoryStream2 stream = new MemoryStream2(buffer);
        try {
            BinaryWriter binaryWriter = new BinaryWriter(stream);
            try {
                BitmapFileHeader bitmapFileHeader = new BitmapFileHeader();
                bitmapFileHeader.setFileSize(buffer.length);
                // Marks where the pixel data starts, after the 14 bytes, the header region and the
                // table; with the numbers above, 14 + 40 + 8 = 62.
                bitmapFileHeader.setDataOffset(14 + ((int) this.header.getOffset()) + length);
                bitmapFileHeader.writeTo(binaryWriter);
                // The writer fills the fixed buffer in sequence, so the pieces must follow the
                // layout that the offsets describe.
                this.header.writeTo(binaryWriter);
                if (length > 0) {
                    binaryWriter.writeBytes(this.colorTable);
                }
                binaryWriter.writeBytes(this.pixelData);
                // The buffer is returned first, and then the finally blocks dispose the writer
                // and, after it, the stream.
                return buffer;
            } finally {
                if (binaryWriter != null) {
                    binaryWriter.dispose();
                }
            }
        } finally {
            if (stream != null) {
                stream.dispose();
            }
        }
    }

    protected final boolean isEqualTo(ShaderSource shaderSource) {
        return ObjectUtil.objectsEqual(this.header, shaderSource.header) && MetafileHelper.equalByteArrays(this.colorTable, shaderSource.colorTable) && MetafileHelper.equalByteArrays(this.pixelData, shaderSource.pixelData);
    }

    @Override
    public boolean equals(Object obj) {
        if (ObjectUtil.referenceEquals(null, obj)) {
            return false;
        }
        if (ObjectUtil.referenceEquals(this, obj)) {
            return true;
        }
        if (ObjectUtil.typeOf(obj) != ObjectUtil.typeOf(this)) {
            return false;
        }
        return isEqualTo((ShaderSource) obj);
    }

    @Override
    public int hashCode() {
        // Combines the three hashes with the 397 multiply-XOR chain, counting a null member as 0.
        return ((((this.header != null ? this.header.hashCode() : 0) * 397) ^ (this.colorTable != null ? SystemArray.wrap(this.colorTable).hashCode() : 0)) * 397) ^ (this.pixelData != null ? SystemArray.wrap(this.pixelData).hashCode() : 0);
    }

    public final Bitmap toBitmap(EntryCollection entryCollection) {
        try {
            // Any RuntimeException from encoding, reading or the cast to Bitmap is caught below
            // instead of reaching the caller.
            return (Bitmap) AbstractImageWriter.fromStream(new MemoryStream2(encode(entryCollection)));
        } catch (RuntimeException e) {
            ArgumentValidator.logError("Error:Unable to convert DIB to Bitmap");
            // This fallback calls getWidth and getHeight, which still throw for an unknown header
            // type.
            return new Bitmap(getWidth(), MathHelper.getBitsPerPixel(getHeight()));
        }
    }

    public final int[] toArgbPixels(EntryCollection entryCollection) {
        // Decodes whatever toBitmap returns, including its fallback Bitmap.
        return PixelDecoder.decodePixels(toBitmap(entryCollection));
    }
}

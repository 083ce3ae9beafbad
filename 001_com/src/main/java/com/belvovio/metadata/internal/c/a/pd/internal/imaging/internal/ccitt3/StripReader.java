/*
 * Reads the stored bytes of one TIFF strip or tile at a time and serves them as a bit stream
 * filled from the low bits up. An OffsetTable built from rows per strip, strip count and height
 * maps rows to strip indexes. seekToStrip or selectStrip must run first, since they open the
 * BoundedStreamReader that readBits and readStrip use. readBits refills the inherited bit buffer a
 * byte at a time from the reader's buffers, while readStrip hands over a whole buffer.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.ccitt3;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.IntFormatter;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.StringHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.common.DxfEmbeddedObject;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.common.ImageSettings;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.tiff.TiffColorConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.pixelio.BoundedStreamReader;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.pixelio.OffsetTable;
import com.belvovio.metadata.internal.c.a.pd.internal.exceptions.ImageDecodeException;
import com.belvovio.metadata.internal.c.a.pd.internal.io.ImageSource;
import com.belvovio.metadata.internal.c.a.pd.internal.options.ImageOptions;

public class StripReader extends BitBuffer implements DxfEmbeddedObject {
    private final OffsetTable offsetTable;
    private final int predictor;
    private final ImageSource source;
    private final long[] offsets;
    private final long[] byteCounts;
    private BoundedStreamReader reader;
    private int stripIndex;
    private byte[] data;
    private int dataLength;

    public StripReader(ImageSource source, ImageOptions options, int rowsPerStrip, int height) {
        // tags 273 and 279 hold the strip offsets and byte counts
        this(source, options, rowsPerStrip, options.getLongArray(273), options.getLongArray(279), height);
    }

    public StripReader(ImageSource source, ImageOptions options, int rowsPerStrip, long[] offsets, long[] byteCounts, int height) {
        this.source = source;
        this.predictor = options.getPredictor();
        this.offsets = offsets;
        this.byteCounts = byteCounts;
        this.offsetTable = new OffsetTable(rowsPerStrip, this.offsets.length, height);
    }

    public int getStripIndex() {
        return this.stripIndex;
    }

    public int getNextStrip() {
        return getNextIndex(this.offsetTable.getOffset(this.stripIndex));
    }

    /**
     * Finds the strip holding row, or strip 0 for a row of 0 or less, and returns the table's
     * offset for the following strip; for the last strip its own offset comes back.
     */
    public int getNextIndex(int row) {
        int index = 0;
        if (row > 0) {
            index = this.offsetTable.findIndex(row);
        }
        int next = index + 1;
        if (next >= this.offsetTable.getCount()) {
            next--;
        }
        return this.offsetTable.getOffset(next);
    }

    public int seekToStrip(int row) {
        if (row > 0) {
            this.stripIndex = this.offsetTable.findIndex(row);
        } else {
            this.stripIndex = 0;
        }
        openStrip();
        return this.offsetTable.getOffset(this.stripIndex);
    }

    public int selectStrip(int index) {
        if (index >= 0 && index < this.offsets.length) {
            this.stripIndex = index;
            openStrip();
            return this.offsetTable.getOffset(this.stripIndex);
        }
        throw new ImageDecodeException(StringHelper.concatAll(new String[]{"The strip/tile index=", IntFormatter.format(index), " not included in the range from 0 to ", IntFormatter.format(this.offsets.length - 1)}));
    }

    public CodeResult readBits(int count, boolean mask) {
        int value = 0;
        int status = 0;
        int flags = 0;
        String message = null;
        boolean complete = true;
        // Refills until count bits are held; nothing is consumed here, so the caller drops bits
        // with skipBits.
        while (this.bitCount < count) {
            if (this.position >= this.dataLength) {
                ImageSettings settings = this.reader.readBuffer();
                status = settings.height;
                flags = settings.flags;
                // A nonzero height from the reader stops reading, and its value is returned as
                // status along with the label. Height 1 with bits still pending instead returns
                // those bits unmasked with status 0 and marks count bits as held.
                if (settings.height != 0) {
                    if (settings.height == 1 && this.bitCount != 0) {
                        this.bitCount = count;
                        value = (int) (this.bitBuffer & 4294967295L);
                        status = 0;
                    }
                    message = settings.label;
                    complete = false;
                    break;
                }
                this.data = settings.pixels;
                this.dataLength = settings.width;
                this.position = 0;
                // Each refilled buffer goes through the transfer table when predictor is 1.
                if (this.predictor == 1) {
                    TiffColorConverter.applyTransferTable(this.data, 0, this.dataLength);
                }
            }
            // Each byte lands just above the bits already held: with 5 bits held, the byte is
            // shifted left by 5, and the result is kept within 32 bits.
            this.bitBuffer = (this.bitBuffer & 4294967295L | (this.data[this.position++] & 255L) << (this.bitCount & 31) & 4294967295L) & 4294967295L;
            this.bitCount += 8;
        }
        if (complete) {
            value = (int) (this.bitBuffer & 4294967295L);
            if (mask) {
                // Keeps only the low count bits: count 3 gives the mask 7.
                value &= (1 << count) - 1;
            }
        }
        CodeResult result = new CodeResult();
        result.message = message;
        result.value = value;
        result.status = status;
        result.flags = flags;
        return result;
    }

    @Override
    public ImageSettings readStrip() {
        ImageSettings readBuffer = this.reader.readBuffer();
        // Height 0 means the buffer holds data, with width as its valid length; here the transfer
        // table is applied when predictor is 2. Any other height clears the cached data.
        if (readBuffer.height == 0) {
            this.data = readBuffer.pixels;
            this.dataLength = readBuffer.width;
            if (this.predictor == 2) {
                TiffColorConverter.applyTransferTable(readBuffer.pixels, 0, readBuffer.width);
            }
        } else {
            this.data = null;
            this.dataLength = 0;
        }
        return readBuffer;
    }

    private void openStrip() {
        // Both arrays need an entry for the index, and null byte counts are rejected.
        if (this.stripIndex < 0 || this.stripIndex >= this.offsets.length || this.byteCounts == null || this.stripIndex >= this.byteCounts.length) {
            throw new ImageDecodeException(StringHelper.concatAll(new String[]{"The strip/tile index=", IntFormatter.format(this.stripIndex), " has no matching offset and byte count"}));
        }
        long offset = this.offsets[this.stripIndex];
        long length = this.byteCounts[this.stripIndex];
        // Offset and length are taken as unsigned 32-bit values.
        this.reader = new BoundedStreamReader(this.source, 4294967295L & offset, 4294967295L & length);
        // The bit state and cached data belong to the previous strip, so they are dropped.
        reset();
        this.data = null;
        this.dataLength = 0;
    }
}

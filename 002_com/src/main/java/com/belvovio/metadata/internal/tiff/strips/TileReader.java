/*
 * Reads the bits of TIFF strips or tiles for decoders, one segment at a time. Offsets and byte
 * counts come from tags 273 and 279 or are passed in. seekToIndex and seekToPosition choose the
 * segment, and loadSegment opens it and clears the bit state. readBits and nextSegment then pull
 * decoded chunks from that segment's decoder into buffer. Bit order is reversed when the fill
 * order asks for it. IndexMap converts between segment indices and positions.
 */
package com.belvovio.metadata.internal.tiff.strips;

import com.belvovio.metadata.internal.array.HexIntFormatter;
import com.belvovio.metadata.internal.array.StringUtils;
import com.belvovio.metadata.internal.imaging.core.common.internal.bitstream.BitSource;
import com.belvovio.metadata.internal.imaging.core.common.internal.decoding.DecodeResult;
import com.belvovio.metadata.internal.imaging.core.common.internal.errors.RangeException;
import com.belvovio.metadata.internal.imaging.core.common.internal.ifd.ImageInfo;
import com.belvovio.metadata.internal.imaging.core.common.internal.segments.IndexMap;
import com.belvovio.metadata.internal.imaging.core.common.internal.segments.Segment;
import com.belvovio.metadata.internal.streamview.DataReader;
import com.belvovio.metadata.internal.imaging.internal.tiff.BitReverser;

public class TileReader extends BitBufferReader implements BitSource {
    private final IndexMap indexMap;
    private final int fillOrder;
    private final DataReader source;
    private final long[] offsets;
    private final long[] byteCounts;

    /**
     * Index of the current strip or tile. It must be set by a seek before reading, because segment
     * is null until then.
     */
    private int index;
    private Segment segment;
    private byte[] buffer;
    private int bufferLength;

    public TileReader(DataReader source, ImageInfo ifd, int maxSourceId, int indexCacheSize) {
        // 273 = StripOffsets, 279 = StripByteCounts
        this(source, ifd, maxSourceId, ifd.getTagValues(273),
                ifd.getTagValues(279), indexCacheSize);
    }

    public TileReader(DataReader source, ImageInfo ifd, int maxSourceId, long[] offsets, long[] byteCounts,
            int indexCacheSize) {
        this.source = source;
        this.fillOrder = ifd.getFillOrder();
        this.offsets = offsets;
        this.byteCounts = byteCounts;

        // IndexMap is sized to the number of offsets, so every index lookup stays below
        // offsets.length.
        this.indexMap = new IndexMap(maxSourceId, this.offsets.length, indexCacheSize);
    }

    public final int getIndex() {
        return index;
    }

    public final int getCurrentPosition() {
        return mapPosition(indexMap.getPosition(index));
    }

    /**
     * Returns the start position of the index after the one findIndex gives for position, clamped
     * to the last index. Example: with 5 entries, index 2 maps to the position of entry 3, while
     * index 4 goes to 5, is pulled back to 4 and keeps its own position.
     */
    public final int mapPosition(int position) {
        int destinationPositionIndex = 0;

        if (position > 0) {
            destinationPositionIndex = indexMap.findIndex(position);
        }

        destinationPositionIndex++;
        if (destinationPositionIndex >= indexMap.getCount()) {
            destinationPositionIndex--;
        }

        return indexMap.getPosition(destinationPositionIndex);
    }

    /**
     * Positions of zero or less go to the first segment.
     */
    public final int seekToPosition(int position) {
        if (position > 0) {
            this.index = indexMap.findIndex(position);
        } else {
            this.index = 0;
        }

        loadSegment();
        return indexMap.getPosition(this.index);

    }

    public final int seekToIndex(int index) {
        // Rejects any index outside 0 to offsets.length − 1 with a message that shows both values
        // in hex.
        if (index < 0 || index >= this.offsets.length) {
            String message = StringUtils.concat(new String[]{
                    "The strip/tile index=",
                    HexIntFormatter.format(index),
                    " not included in the range from 0 to ",
                    HexIntFormatter.format(this.offsets.length - 1)});
            throw new RangeException(message);
        }
        this.index = index;
        loadSegment();
        return indexMap.getPosition(this.index);
    }

    // Collects bits least significant first, pulling decoded chunks from the current segment as needed.
    public final TextRange readBits(int count, boolean flush) {
        int error = 0;
        int lcnt = 0;
        int container = 0;
        String errorString = null;

        Boolean eof = true;

        // Adds whole bytes at the current bit count until at least count bits are held, so up to 7
        // extra bits may be buffered. bits is masked to 32 bits.
        while (bitCount < count) {
            if (byteCount >= bufferLength) {
                DecodeResult code = segment.getDecoder().readNext();

                lcnt = code.code;
                container = code.length;

                // A nonzero decoder code stops the loop and returns the code, length and message.
                // Only code 1 with bits already held returns those bits, with the index set to 0.
                if (code.code != 0) {
                    // code 1 with bits already buffered: hand out what is there
                    if ((code.code == 1) && (bitCount != 0)) {
                        bitCount = count;
                        error = ((int) (bits));
                        lcnt = 0;
                    }

                    errorString = code.message;
                    eof = false;
                    break;
                }

                buffer = code.data;
                bufferLength = code.dataLength;
                byteCount = 0;

                // With fill order 1, each new chunk has its bit order reversed before use.
                if (fillOrder == 1) {
                    BitReverser.reverse(buffer, 0, bufferLength);
                }
            }

            bits = (bits | ((0xffL & buffer[byteCount++]) << (bitCount & 0x1f))) & 0xffffffffL;
            bitCount += 8;
        }

        // After a normal fill, flush keeps only the low count bits.
        if (eof) {
            error = (int) bits;

            if (flush) {
                error = error & ((1 << count) - 1);
            }
        }

        TextRange range = new TextRange();
        range.label = errorString;
        range.start = error;
        range.index = lcnt;
        range.length = container;
        return range;
    }


    /**
     * Reads the next decoded chunk straight into buffer, reversing it when the fill order is 2. A
     * nonzero code empties the buffer and returns the result unchanged.
     */
    public final DecodeResult nextSegment() {
        DecodeResult code = segment.getDecoder().readNext();
        if (code.code == 0) {
            buffer = code.data;
            bufferLength = code.dataLength;

            if (fillOrder == 2) {
                BitReverser.reverse(code.data, 0, code.dataLength);
            }
        } else {
            buffer = null;
            bufferLength = 0;
        }

        return code;
    }

    private void loadSegment() {
        long offset = this.offsets[this.index];
        long byteCount = this.byteCounts[this.index];
        // The offset and byte count are masked to their low 32 bits. reset then clears the bit
        // state inherited from BitBufferReader.
        segment = new Segment(this.source, offset & 0xffffffffL, byteCount & 0xffffffffL);
        reset();
        buffer = null;
        bufferLength = 0;
    }


}

/*
 * Reads image data strip by strip from an ArrayReader and hands it out as bit fields through
 * readBits or as whole chunks through readChunk. selectStrip or seekToOffset has to run first,
 * because loadStrip builds the TableReader that every read pulls from and resets the inherited bit
 * state. readBits appends whole bytes to the inherited bitBuffer and refills from the strip each
 * time a chunk runs out. The Dimensions indexer maps between strip indexes and starting offsets.
 */
package com.belvovio.metadata.internal.c.a.s.internal.bitstream;

import com.belvovio.metadata.internal.c.a.s.internal.readers.ArrayReader;
import com.belvovio.metadata.internal.c.a.s.internal.tiles.Dimensions;
import com.belvovio.metadata.internal.c.a.s.internal.tiles.TableReader;
import com.belvovio.metadata.internal.c.a.s.internal.tiffsource.TiffColorConverter;
import com.belvovio.metadata.internal.tiff5.ImageFileDirectory;
import com.belvovio.metadata.internal.c.a.s.internal.imaging.ClutBase;
import com.belvovio.metadata.internal.c.a.s.internal.streams.ChunkSource;
import com.belvovio.metadata.internal.c.a.s.ms.System.IntegerFormatter;
import com.belvovio.metadata.internal.c.a.s.ms.System.StringHelper;
import com.belvovio.metadata.internal.c.a.s.internal.errors.UnsupportedFormatException;

public class BitReader extends BitStreamBase implements ChunkSource {

    private final Dimensions indexer;
    private final int mode;
    private final ArrayReader source;
    private final long[] offsets;
    private final long[] byteCounts;

    private TableReader reader;
    private int stripIndex;
    private byte[] buffer;
    private int bufferLength;

    /**
     * Takes the offsets and byte counts from the directory's cached long values for entries 273
     * and 279.
     */
    public BitReader(ArrayReader mStream, ImageFileDirectory info, int offset, int planeIdx) {
        this(mStream, info, offset, info.getCachedLongValues(273), info.getCachedLongValues(279), planeIdx);
    }

    public BitReader(ArrayReader source, ImageFileDirectory info, int startOffset, long[] offsets, long[] byteCounts, int planeIdx) {
        this.source = source;
        this.mode = info.getPlanarConfiguration();
        this.offsets = offsets;
        this.byteCounts = byteCounts;
        this.indexer = new Dimensions(startOffset, this.offsets.length, planeIdx);
    }

    public final int getStripIndex() {
        return stripIndex;
    }

    public final int getStripOffset() {
        return nextOffsetFrom(indexer.getOffset(stripIndex));
    }

    /**
     * Maps xOffset to a strip index, treating zero or negative offsets as strip 0. It then steps
     * one strip forward, clamped to the last strip. With three strips, an offset in strip 1 gives
     * strip 2's offset, and an offset in strip 2 stays at strip 2's offset.
     */
    public final int nextOffsetFrom(int xOffset) {
        int nextStripIndex = 0;
        if (xOffset > 0) {
            nextStripIndex = indexer.getIndex(xOffset);
        }
        ++nextStripIndex;
        if (nextStripIndex >= indexer.getCount()) {
            --nextStripIndex;
        }
        return indexer.getOffset(nextStripIndex);
    }

    public final int seekToOffset(int xOffset) {
        if (xOffset > 0) {
            stripIndex = indexer.getIndex(xOffset);
        } else {
            stripIndex = 0;
        }
        loadStrip();
        return indexer.getOffset(stripIndex);
    }

    public final int selectStrip(int index) {
        // Only explicit selection is range-checked; valid indexes run from 0 to offsets.length -
        // 1.
        if ((index < 0) || (index >= offsets.length)) {
            throw new UnsupportedFormatException(StringHelper.concatAll("The strip/tile index=", IntegerFormatter.format(index), " not included in the range from 0 to ", IntegerFormatter.format(offsets.length - 1)));
        }

        stripIndex = index;
        loadStrip();
        return indexer.getOffset(stripIndex);
    }

    public final CodeWord readBits(int numBits, boolean isSigned) {
        int returnVal = 0;

        int returnPos = 0;
        int returnState = 0;

        String returnMarker = null;

        boolean isReady = true;

        // Example: with 3 bits held and numBits 12, two bytes are appended and bitCount ends at
        // 19.
        while (bitCount < numBits) {
            if (bytePosition >= bufferLength) {
                ClutBase response = reader.readNext().getResult();
                returnPos = response.status;
                returnState = response.state;

                // Any non-zero status ends the read, and the status goes out as position. Status 1
                // with bits still pending is the exception: bitCount is padded to numBits and the
                // partial bits are returned with position 0.
                if (response.status != 0) {
                    if (response.status == 1) {
                        if (bitCount != 0) {
                        bitCount = numBits;
                        returnVal = (int) bitBuffer;
                        returnPos = 0;
                        }
                    }

                    returnMarker = response.marker;
                    isReady = false;
                    break;
                }
                buffer = response.data;
                bufferLength = response.length;
                bytePosition = 0;

                // readBits inverts each chunk in place when the planar configuration is 1, before
                // taking any bits from it.
                if (mode == 1) {
                    TiffColorConverter.invertBytes(buffer, 0, bufferLength);
                }
            }

            // append the next byte above the bits already buffered
            bitBuffer = ((bitBuffer | ((buffer[bytePosition++] & 0xff) << (bitCount & 31))) & 0xffffffffL);

            bitCount = bitCount + 8;
        }

        // Masking applies only on a normal read; early-exit values are returned as they stand.
        // With numBits 5 the mask is 0x1F.
        if (isReady) {
            returnVal = (int) bitBuffer;
            if (isSigned) {
                int mask = (1 << numBits) - 1;
                returnVal &= mask;
            }
        }

        CodeWord marker = new CodeWord();
        marker.tag = returnMarker;
        marker.value = returnVal;
        marker.position = returnPos;
        marker.state = returnState;

        return marker;
    }

    @Override
    public final ClutBase readChunk() {
        // Bypasses the bit buffer. A good chunk replaces buffer and bufferLength and is inverted
        // in place when the planar configuration is 2; a failed chunk clears them.
        ClutBase ret = reader.readNext().getResult();
        if (ret.status == 0) {
            buffer = ret.data;
            bufferLength = ret.length;

            if (mode == 2) {
                TiffColorConverter.invertBytes(ret.data, 0, ret.length);
            }
        } else {
            buffer = null;
            bufferLength = 0;
        }
        return ret;
    }

    private void loadStrip() {
        long offset = offsets[stripIndex];
        long byteCount = byteCounts[stripIndex];
        // Only the low 32 bits of offset and count are kept. Clearing buffer makes the next
        // readBits fetch this strip's first chunk.
        reader = new TableReader(source, offset & 0xffffffffL, byteCount & 0xffffffffL);
        resetBits();
        buffer = null;
        bufferLength = 0;
    }

}

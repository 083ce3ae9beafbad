/*
 * Decodes PackBits-compressed channel data from PSD and PSB images. The data has a table of
 * per-row compressed lengths, 2 bytes per entry for version 1 and 4 for version 2, stored for all
 * channels ahead of the compressed bytes. loadRleTable must run before readRow: it sums each
 * earlier channel's row lengths to find where every channel's compressed data starts and creates
 * one RleRowDecoder per channel. Decoders share the reader's cached window of the table
 * (rleHeader, prevLength, headerLength) and refill it from the stream when an entry falls outside.
 * To reach a row, a decoder sums the lengths of the rows before it, then streams forward from
 * there.
 */
package com.belvovio.metadata.internal.c.a.psd.internal.codecs;

import com.belvovio.metadata.internal.imaging.core.psd.internal.system.MathUtil;
import com.belvovio.metadata.internal.imaging.core.psd.internal.compression.PackBitsStream;
import com.belvovio.metadata.internal.imaging.core.psd.internal.headers.PsdHeader;
import com.belvovio.metadata.internal.imaging.core.psd.internal.memory.ArrayAllocator;
import com.belvovio.metadata.internal.imaging.core.psd.coreexceptions.imageformats.PsdException;
import com.belvovio.metadata.internal.imaging.core.psd.coreexceptions.imageformats.PsdFormatException;
import com.belvovio.metadata.internal.imaging.core.psd.internal.common.ArrayWriter;
import com.belvovio.metadata.internal.imaging.core.psd.ChangeSource;
import com.belvovio.metadata.internal.psd.core.LoadOptions2;
import com.belvovio.metadata.internal.imaging.core.psd.RandomAccessStream;
import com.belvovio.metadata.internal.imaging.core.psd.sources.StreamSource;

public final class RleImageReader extends DecodeResult {
    private long dataSize;
    /**
     * Size of the whole length table, which is height × channels × entry size. Compressed data
     * begins this many bytes after the data offset.
     */
    private final int channelDataSize;
    /**
     * Cache window over the length table. prevLength is the table offset of rleHeader[0], and
     * headerLength is how many bytes of the window are valid.
     */
    private byte[] rleHeader;
    private int prevLength;
    private int headerLength;
    private RleRowDecoder[] rows;
    /**
     * Width of one table entry: 2 bytes for version 1, 4 bytes for version 2.
     */
    private int bytesPerSample;
    public RleImageReader(RandomAccessStream stream, long position,
                          PsdHeader imageHeader,
                          MemoryStream rowBuffer,
                          StreamSource dataBuffer,
                          StreamSource rleBuffer,
                          LoadOptions2 options) {
        super(stream, position, imageHeader, rowBuffer, dataBuffer, rleBuffer, options);
        switch (imageHeader.getVersion()) {
            case 1:
                bytesPerSample = 2;
                break;
            case 2:
                bytesPerSample = 4;
                break;
            default:
                throw new PsdException("Unsupported PSD/PSB Header version");
        }

        // For example, 100 rows × 3 channels × 2 bytes gives a 600-byte table.
        channelDataSize = getHeader().getHeight() * getHeader().getChannels() * bytesPerSample;
    }

    @Override
    public long getDataSize() {
        return dataSize;
    }

    @Override
    protected void readRow(ChangeSource source, ChangeSource target, int channel, byte[] buffer, int bufferSize, int[] actualSourceX, int[] actualCount) {
        // Each channel keeps its own decoding position, so rows are routed to that channel's
        // decoder.
        rows[channel].decodeRowSegment(source, target, buffer, bufferSize, actualSourceX, actualCount);
    }

    @Override
    protected void loadRleTable() {
        rows = new RleRowDecoder[getHeader().getChannels()];
        // Sized for the whole table, which only bounds how much is cached at a time.
        rleHeader = (byte[]) ArrayAllocator.getPool(0).allocate(Byte.class, channelDataSize);
        // Rounded down to an even size so the window never ends halfway through a 2-byte entry.
        int rleLengthSize = (rleHeader.length / 2) * 2;
        if (rleLengthSize == 0) {
            throw new PsdException("The RLE header buffer allocated is too small. Cannot continue execution.");
        }

        synchronized (getStream().getSyncRoot()) {
            // Reads the start of the table, which begins at the data offset. The window then
            // starts at table offset 0 (prevLength 0).
            getStream().seek(getDataOffset(), 0);

            if (getStream().read(rleHeader, 0, rleLengthSize) != rleLengthSize) {
                throw new PsdException("Cannot load rle table header.");
            }

            headerLength = rleLengthSize;

            int channelStartOffset = 0;
            int headerPosition = 0;
            // Bytes of table per channel. The decoder takes this as its rowBytes.
            int rleBytesPerRow = getHeader().getHeight() * bytesPerSample;
            for (int channelIndex = 0; channelIndex < getHeader().getChannels(); channelIndex++) {
                if (channelIndex > 0) {
                    // Holders carry the updated table position and cache state back
                    int[] headerPositionHolder = new int[]{headerPosition};
                    int[] prevLengthHolder = new int[]{prevLength};
                    int[] headerLengthHolder = new int[]{headerLength};
                    // Summing the previous channel's height entries moves headerPosition to this
                    // channel's table segment. It also adds that channel's compressed size to the
                    // running start offset.
                    channelStartOffset += RleRowDecoder.sumRleLengths(getHeader().getHeight(), headerPositionHolder, rleBytesPerRow, prevLengthHolder, rleHeader, getStream(), getDataOffset(), bytesPerSample, headerLengthHolder);
                    headerPosition = headerPositionHolder[0];
                    prevLength = prevLengthHolder[0];
                    headerLength = headerLengthHolder[0];
                }

                RleRowDecoder rows = new RleRowDecoder(this, channelStartOffset, headerPosition, rleBytesPerRow, bytesPerSample) ;
                this.rows[channelIndex] = rows;
            }
        }
    }

    /**
     * Decodes one channel sequentially. It tracks the image row it is on and how many bytes into
     * that row it is, and restarts from the table when asked for data behind its position.
     */
    private static class RleRowDecoder {
        private final RleImageReader reader;
        /**
         * Size of this channel's table segment, not of an image row.
         */
        private final int rowBytes;
        private final long startOffset;
        private final int tableOffset;
        private long currentOffset;
        private int sampleSize;
        /**
         * Bytes already decoded into currentRow.
         */
        private int byteRemainder;
        private int currentRow;
        private PackBitsStream decompressor;

        public RleRowDecoder(RleImageReader imageDecoder, int offset, int tableOffset, int rowBytes, int sampleSize) {
            this.rowBytes = rowBytes;
            this.tableOffset = tableOffset;
            reader = imageDecoder;
            // Absolute start of this channel's compressed data: data offset + full table size +
            // the sum of earlier channels' lengths.
            startOffset = imageDecoder.getDataOffset() + reader.channelDataSize + offset;
            currentOffset = startOffset;
            this.sampleSize = sampleSize;
        }

        /**
         * Adds height consecutive table entries starting at tablePosition and advances
         * tablePosition past them. The cache holders are updated in place.
         */
        public static int sumRleLengths(int height, int[] tablePosition, int rowBytes, int[] prevLength, byte[] rleHeader, RandomAccessStream stream, long dataOffset, int sampleSize, int[] headerLength) {
            if (sampleSize == 4) {
                return sumRleBytes32(height, tablePosition, rowBytes, prevLength, rleHeader, stream, dataOffset, headerLength);
            }

            if (sampleSize == 2) {
                return sumRleBytes16(height, tablePosition, rowBytes, prevLength, rleHeader, stream, dataOffset, headerLength);
            }

            throw new PsdFormatException("Usupported RLE format");
        }

        /**
         * For each entry, its place in the cached window is computed. When it lies before the
         * window or its bytes are not inside the valid part, the window is reloaded starting at
         * that entry.
         */
        private static int sumRleBytes16(int lines, int[] tablePosition, int rowBytes, int[] prevLength, byte[] rleHeader, RandomAccessStream stream, long dataOffset, int[] headerLength) {
            int offset = 0;
            int internalReadBufferSize = (rleHeader.length / 2) * 2;
            while (lines > 0) {
                int newPrevLength = tablePosition[0];
                int dataOffsetLocal = newPrevLength - prevLength[0];
                if (dataOffsetLocal < 0 || dataOffsetLocal + 1 >= headerLength[0])
                {
                    stream.seek(dataOffset + tablePosition[0], 0);
                    // A reload never crosses into the next channel's segment. With a segment of
                    // 200 bytes and tablePosition 350, at most 200 - 150 = 50 bytes are read.
                    int count = MathUtil.min(internalReadBufferSize, rowBytes - (tablePosition[0] % rowBytes));
                    if (stream.read(rleHeader, 0, count) != count) {
                        throw new PsdException("Cannot load rle table header.");
                    }

                    prevLength[0] = newPrevLength;
                    headerLength[0] = count;
                    dataOffsetLocal = 0;
                }

                offset += ArrayWriter.readUInt16(rleHeader, dataOffsetLocal);
                tablePosition[0] += 2;
                lines--;
            }

            return offset;
        }

        /**
         * Same walk as sumRleBytes16, but with signed 32-bit entries and 4-byte steps.
         */
        private static int sumRleBytes32(int lines, int[] tablePosition, int rowBytes, int[] prevLength, byte[] rleHeader, RandomAccessStream stream, long dataOffset, int[] headerLength) {
            long length = 0;
            int internalReadBufferSize = (rleHeader.length / 2) * 2;

            while (lines > 0) {
                int newPrevLength = tablePosition[0];
                int dataOffsetLocal = newPrevLength - prevLength[0];
                if (dataOffsetLocal < 0 || dataOffsetLocal + 1 >= headerLength[0]) {
                    stream.seek(dataOffset + tablePosition[0], 0);
                    int count = MathUtil.min(internalReadBufferSize, rowBytes - (tablePosition[0] % rowBytes));
                    if (stream.read(rleHeader, 0, count) != count) {
                        throw new PsdException("Cannot load rle table header.");
                    }

                    prevLength[0] = newPrevLength;
                    headerLength[0] = count;
                    dataOffsetLocal = 0;
                }

                int offset = ArrayWriter.readInt32(rleHeader, dataOffsetLocal);

                // Once adding the next entry would pass Integer.MAX_VALUE, the sum so far is
                // returned and tablePosition stays at that entry.
                if (length + offset > Integer.MAX_VALUE) {
                    return (int) length;
                }

                length += offset;
                tablePosition[0] += 4;
                lines--;
            }

            return (int) length;
        }

        /**
         * Decodes bytes toward target and reports where the requested source byte sits in buffer
         * and how many bytes were read. The decoder moves only forward, so an earlier position
         * restarts it from the table.
         */
        public final void decodeRowSegment(ChangeSource source, ChangeSource target, byte[] buffer, int count, int[] actualSourceX, int[] actualCount) {
            // Pixel x converted to a byte offset: x 10 at 16 bits is byte 20.
            int startX = source.getX() * reader.getHeader().getBitDepth() / 8;

            // A different row, or a start before bytes already consumed in this row, cannot be
            // reached by reading forward.
            if (currentRow != source.getY() || (source.getY() == currentRow && startX < byteRemainder)) {
                currentOffset = startOffset;

                int previousRows = source.getY();
                if (previousRows > 0) {
                    // Summing the lengths of rows 0 to y-1 of this channel gives the compressed
                    // offset of row y.
                    int dataOffset = tableOffset;
                    int headerPosition = dataOffset;
                    int[] headerPositionHolder = new int[]{headerPosition};
                    int[] prevLengthHolder = new int[]{reader.prevLength};
                    int[] headerLengthHolder = new int[]{reader.headerLength};
                    int rleLength = sumRleLengths(previousRows, headerPositionHolder, rowBytes, prevLengthHolder, reader.rleHeader, reader.getStream(), reader.getDataOffset(), sampleSize, headerLengthHolder);
                    headerPosition = headerPositionHolder[0];
                    reader.prevLength = prevLengthHolder[0];
                    reader.headerLength = headerLengthHolder[0];

                    currentOffset += (long) rleLength;
                }

                // The decoder state is reset to the start of row y. Dropping the decompressor
                // forces it to be rebuilt at the new offset.
                byteRemainder = 0;
                currentRow = source.getY();
                decompressor = null;
            }

            if (decompressor == null) {
                // Table entry of the current row. The sum from here to the last row bounds the
                // PackBitsStream to this channel's remaining data.
                int dataOffset = (currentRow * sampleSize) + tableOffset;
                int rows = reader.getHeader().getHeight() - currentRow;
                int[] headerPositionHolder = new int[]{dataOffset};
                int[] prevLengthHolder = new int[]{reader.prevLength};
                int[] headerLengthHolder = new int[]{reader.headerLength};
                int rleLength = sumRleLengths(rows, headerPositionHolder, rowBytes, prevLengthHolder, reader.rleHeader, reader.getStream(), reader.getDataOffset(), sampleSize, headerLengthHolder);
                dataOffset = headerPositionHolder[0];
                reader.prevLength = prevLengthHolder[0];
                reader.headerLength = headerLengthHolder[0];

                reader.getStream().seek(currentOffset, 0);
                decompressor = new PackBitsStream(reader.getStream(), rleLength);
            }

            // Image row size in bytes, used to track row wrap. It differs from the table-segment
            // rowBytes.
            int bytesPerRow = reader.getRowBytes();
            // Bytes from the current position through the last byte of pixel target.x-1, plus full
            // rows when more than one is requested. With target x 10, 8 bits, one row and nothing
            // consumed: (72+7)/8 = 9, plus 1 gives 10 bytes.
            int targetBytes = ((target.getX() - 1) * reader.getHeader().getBitDepth() + reader.getHeader().getBitDepth() - 1) / 8 - byteRemainder + (1 + ((target.getY() - source.getY()) - 1) * bytesPerRow);

            // Where the requested start lands in the next chunk, counted from bytes already
            // consumed in the row.
            int startIndex = startX - byteRemainder;
            boolean startCorrected;
            int rawReadCount;
            do {
                startCorrected = false;
                // At most count bytes are read, so a request larger than the buffer is served one
                // chunk at a time.
                rawReadCount = decompressor.read(buffer, 0, MathUtil.min(targetBytes, count));
                if (rawReadCount == 0) {
                    throw new PsdException("The stream has no more information in the compressed data. Possibly the data is corrupt.");
                }

                targetBytes -= rawReadCount;

                int totalBytes = rawReadCount + byteRemainder;
                // Carries the position across rows. With 20-byte rows, remainder 15 plus 10 read
                // leaves remainder 5 and moves one row ahead.
                byteRemainder = totalBytes % bytesPerRow;
                currentRow += totalBytes / bytesPerRow;
                // While the start is still beyond this chunk, the chunk is discarded and reading
                // continues.
                if (startIndex >= count) {
                    startIndex -= rawReadCount;
                    startCorrected = true;
                }
            }
            while (startCorrected);

            // Offset of the first requested byte inside buffer, and how many valid bytes buffer
            // holds.
            actualSourceX[0] = startIndex;
            actualCount[0] = rawReadCount;
        }
    }
}

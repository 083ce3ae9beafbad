/*
 * Decodes RLE-compressed PSD/PSB image data, where a table of compressed lengths comes before the
 * compressed bytes. Table entries are 2 bytes for header version 1 and 4 bytes for version 2.
 * initRleTables must run first: it caches the table start in rleHeader and builds one
 * RleRowDecoder per index. decodeRow hands a channel's request to its decoder, which skips rows by
 * summing table entries through sumRle and inflates bytes with an RleRowReader. All decoders share
 * the cache window (rleHeader, tablePosition, headerLength) and write it back after every sum.
 */
package com.belvovio.metadata.internal.rle;

import com.belvovio.metadata.internal.c.a.cd.Point;
import com.belvovio.metadata.internal.c.a.cd.StreamContainer;
import com.belvovio.metadata.internal.c.a.cd.cadexceptions.imageformats.PsdImageException;
import com.belvovio.metadata.internal.arrays.MathUtils;
import com.belvovio.metadata.internal.c.a.cd.internal.codec2.ByteConverter;
import com.belvovio.metadata.internal.c.a.cd.internal.codec2.ColorMap;
import com.belvovio.metadata.internal.c.a.cd.internal.tN.ArrayFactory;
import com.belvovio.metadata.internal.c.a.cd.internal.compression.RleRowReader;
import com.belvovio.metadata.internal.c.a.cd.internal.exceptions.ArgumentException2;
import com.belvovio.metadata.internal.c.a.cd.internal.psdlayer.PsdHeader;
import com.belvovio.metadata.internal.c.a.cd.sources.StreamSource;

public final class PsdRleReader extends RleReaderBase {
    /**
     * Decodes regions for one entry of rowDecoders, remembering how far it has read so that
     * forward reads in the same row continue from the open RleRowReader.
     */
    private static class RleRowDecoder {
        private final PsdRleReader owner;
        private final int rowBytes;
        private final long rowStart;
        private final int tableIndex;
        /**
         * columnOffset counts bytes already consumed within the current row of getRowBytes()
         * bytes, currentRow is that row, streamPos is where its compressed data begins, and
         * rleStream stays null until a reader is opened there.
         */
        private int columnOffset;
        private int currentRow;
        private long streamPos;
        private int sampleSize;
        private RleRowReader rleStream;

        RleRowDecoder(PsdRleReader owner, int tableOffset, int tableIndex, int rowBytes, int bps) {
            this.rowBytes = rowBytes;
            this.tableIndex = tableIndex;
            this.owner = owner;
            // Compressed data starts after the whole length table (totalBytes) plus this decoder's
            // offset into the compressed data.
            this.rowStart = owner.getStreamOffset() + owner.totalBytes + tableOffset;
            this.streamPos = this.rowStart;
            this.sampleSize = bps;
        }

        // Sums the compressed row lengths stored in the RLE table, reloading table chunks from the stream as needed.
        static int sumRle(int rows, int[] readPosition, int rowBytes, int[] tablePosition, byte[] rleTable, StreamContainer rleStream, long streamOffset, int sampleSize, int[] headerLength) {
            // The one-element arrays let the caller see the advanced table position and the
            // refilled cache window; sample sizes other than 2 or 4 are rejected.
            if (sampleSize == 4) {
                return PsdRleReader.RleRowDecoder.sumDwords(rows, readPosition, rowBytes, tablePosition, rleTable, rleStream, streamOffset, headerLength);
            } else if (sampleSize == 2) {
                return PsdRleReader.RleRowDecoder.sumWords(rows, readPosition, rowBytes, tablePosition, rleTable, rleStream, streamOffset, headerLength);
            } else {
                throw new ArgumentException2("Usupported RLE format");
            }
        }

        /**
         * Adds rows consecutive unsigned 16-bit entries from readPosition[0], relative to
         * streamOffset. Entries 5, 7 and 3 return 15 and advance readPosition[0] by 6.
         */
        private static int sumWords(int rows, int[] readPosition, int rowBytes, int[] tablePosition, byte[] rleTable, StreamContainer rleStream, long streamOffset, int[] headerLength) {
            int byteCount = 0;
            int alignedSize = rleTable.length / 2 * 2;
            for (; rows > 0; --rows) {
                int pos = readPosition[0];
                int relPos = pos - tablePosition[0];
                // Reload when the entry lies before the window or its last byte is at or past
                // headerLength: with headerLength 8, relPos 6 reads bytes 6 and 7, but relPos 8
                // reloads.
                if (relPos < 0 || (relPos + 1) >= headerLength[0]) {
                    rleStream.seek(streamOffset + pos, 0);
                    // A refill stops at the end of the current rowBytes block: with rowBytes 200
                    // and position 150 at most 50 bytes are read.
                    headerLength[0] = MathUtils.min(alignedSize, (rowBytes - readPosition[0] % rowBytes));
                    if (rleStream.read(rleTable, 0, headerLength[0]) != headerLength[0])
                        throw new PsdImageException("Cannot load rle table header.");
                    relPos = 0;
                    tablePosition[0] = pos;
                }
                byteCount += ByteConverter.readUInt16(rleTable, relPos);
                readPosition[0] += 2;
            }

            return byteCount;
        }

        /**
         * Same walk as sumWords for unsigned 32-bit entries, advancing 4 bytes per entry.
         */
        private static int sumDwords(int rows, int[] readPosition, int rowBytes, int[] tablePosition, byte[] rleTable, StreamContainer rleStream, long streamOffset, int[] headerLength) {
            int byteCount = 0;
            int alignedSize = rleTable.length / 2 * 2;
            for (; rows > 0; --rows) {
                int pos = readPosition[0];
                int relPos = pos - tablePosition[0];
                if (relPos < 0 || (relPos + 3) >= headerLength[0]) {
                    rleStream.seek(streamOffset + pos, 0);
                    headerLength[0] = MathUtils.min(alignedSize, (rowBytes - readPosition[0] % rowBytes));
                    if (rleStream.read(rleTable, 0, headerLength[0]) != headerLength[0])
                        throw new PsdImageException("Cannot load rle table header.");

                    relPos = 0;
                    tablePosition[0] = pos;
                }
                byteCount += ByteConverter.readUInt32(rleTable, relPos);
                readPosition[0] += 4;
            }

            return byteCount;
        }

        public void decodeRegion(Point start, Point end, byte[] buffer, int bufferSize, int[] bufferRemain, int[] readSize) {
            // Byte column of the first requested pixel: depth 8 and x 10 give 10, depth 1 and x 10
            // give 1.
            int sx = start.getX() * owner.getHeader().getDepth() / 8;
            // Restart from the beginning of the requested row when moving to another row or backwards within it.
            if (currentRow != start.getY() || (start.getY() == currentRow && sx < columnOffset)) {
                streamPos = rowStart;
                int lines = start.getY();
                // Skip the compressed data of all earlier rows by summing their table entries,
                // starting at this decoder's table index.
                if (lines > 0) {
                    int[] readPosition = new int[]{tableIndex};
                    int[] tablePosition = new int[]{owner.tablePosition};
                    int[] headerLength = new int[]{owner.headerLength};
                    int readPosDelta = sumRle(lines, readPosition, rowBytes, tablePosition,
                            owner.rleHeader, owner.getContainer(), owner.getStreamOffset(), sampleSize, headerLength);
                    owner.tablePosition = tablePosition[0];
                    owner.headerLength = headerLength[0];
                    streamPos += readPosDelta;
                }

                columnOffset = 0;
                currentRow = start.getY();
                rleStream = null;
            }

            if (rleStream == null) {
                // Sums getWidth() - currentRow table entries starting at currentRow's entry to get
                // the byte limit of the new reader.
                int readPosition = (currentRow * sampleSize) + tableIndex;
                int tablePosition = owner.getHeader().getWidth() - currentRow;
                int[] readPositionRef = new int[]{readPosition};
                int[] tablePositionRef = new int[]{owner.tablePosition};
                int[] headerLengthRef = new int[]{owner.headerLength};
                int readSize_ = sumRle(tablePosition, readPositionRef, rowBytes, tablePositionRef,
                        owner.rleHeader, owner.getContainer(), owner.getStreamOffset(), sampleSize, headerLengthRef);
                owner.tablePosition = tablePositionRef[0];
                owner.headerLength = headerLengthRef[0];
                owner.getContainer().seek(streamPos, 0);
                rleStream = new RleRowReader(
                        new StreamContainer(owner.getContainer().getStream().toInputStream()),
                        readSize_);
            }

            int rowBytesValue = owner.getRowBytes();
            int stride = rowBytesValue;
            // Index of the last byte covering end.getX() pixels: depth 8 and x 100 give (792 + 7)
            // / 8 = 99; depth 1 gives 99 / 8 = 12.
            int bytesPerRow = ((end.getX() - 1) * owner.getHeader().getDepth() + owner.getHeader().getDepth() - 1) / 8;
            // Bytes still to inflate, from columnOffset through that last byte plus whole rows for
            // further rows; one row with columnOffset 0 and last byte 99 needs 100.
            int bytesRemaining = bytesPerRow - columnOffset + (1 + (end.getY() - start.getY() - 1) * rowBytesValue);
            int index;
            int readBytes;
            int localSrcIndex = sx - columnOffset;
            do {
                index = 0;
                readBytes = rleStream.readRow(buffer, 0, MathUtils.min(bytesRemaining, bufferSize));
                if (readBytes == 0)
                    throw new PsdImageException("The stream has no more information in the compressed data. Possibly the data is corrupt.");

                bytesRemaining -= readBytes;
                int consumed = readBytes + columnOffset;
                int rows = (consumed / stride);
                // Consumed bytes fold into the row position: stride 100, columnOffset 30 and 150
                // bytes read give 180, so one more row and columnOffset 80.
                columnOffset = consumed % stride;
                currentRow += rows;
                // If the first requested byte lies beyond this chunk, discard the chunk by
                // shifting the target back by readBytes and read again.
                if (localSrcIndex >= bufferSize) {
                    localSrcIndex -= readBytes;
                    index = 1;
                }
            } while (index != 0);

            bufferRemain[0] = localSrcIndex;
            readSize[0] = readBytes;
        }
    }

    private final long baseOffset = 0;
    private final int totalBytes;
    private byte[] rleHeader;
    /**
     * tablePosition is the table offset where rleHeader's cached window starts and headerLength
     * how many of its bytes are valid; initRleTables loads the first window.
     */
    private int tablePosition;
    private int headerLength;
    private RleRowDecoder[] rowDecoders;
    private int bytesPerSample;

    public PsdRleReader(StreamContainer rleStream, long rleStreamOffset, PsdHeader header, RleContext decoder, StreamSource tableStreamSource, StreamSource colorTableStreamSource, ColorMap colorMap) {
        super(rleStream, rleStreamOffset, header, decoder, tableStreamSource, colorTableStreamSource, colorMap);
        // Header version picks the table entry size: 2 bytes for version 1, 4 bytes for version 2;
        // others are rejected.
        switch (header.getVersion()) {
            case 1:
                bytesPerSample = 2;
                break;
            case 2:
                bytesPerSample = 4;
                break;
            default:
                throw new PsdImageException("Unsupported PSD/PSB Header version");
        }

        // Computed in long so oversized images are caught before the int cast; width 1000, height
        // 3 and version 1 give 6000 bytes.
        long tableSize = (long) getHeader().getWidth() * getHeader().getHeight() * bytesPerSample;
        if (getHeader().getWidth() < 0 || getHeader().getHeight() < 0 || tableSize > Integer.MAX_VALUE) {
            throw new PsdImageException("Invalid PSD image dimensions");
        }

        totalBytes = (int) tableSize;
    }

    @Override
    public long getDataOffset() {
        return baseOffset;
    }

    @Override
    protected void decodeRow(Point start, Point size, int channel, byte[] buffer, int bufferSize, int[] bufferRemain, int[] readSize) {
        // The decoder is picked by channel and receives copies of both points.
        rowDecoders[channel].decodeRegion(start.Clone(), size.Clone(), buffer, bufferSize, bufferRemain, readSize);
    }

    @Override
    protected void initRleTables() {
        rowDecoders = new RleRowDecoder[getHeader().getHeight()];
        rleHeader = (byte[]) ArrayFactory.getInstance(0).createArray(byte.class, totalBytes);

        // Only an even byte count is read; a zero width or height leaves nothing to read and is
        // rejected.
        int alignedHeaderSize = (rleHeader.length / 2) * 2;
        if (alignedHeaderSize == 0) {
            throw new PsdImageException("The RLE header buffer allocated is too small. Cannot continue execution.");
        }

        final Object syncRoot = getContainer().getSyncRoot();
        // Holds the container's sync root across the priming read and every sumRle read below.
        synchronized (syncRoot) {
            getContainer().seek(getStreamOffset(), 0);
            if (getContainer().read(rleHeader, 0, alignedHeaderSize) != alignedHeaderSize) {
                throw new PsdImageException("Cannot load rle table header.");
            }

            headerLength = alignedHeaderSize;
            int streamOffset = 0;
            int tableOffset = 0;
            // Each index after the first skips getWidth() entries: its table offset moves by
            // imageRowBytes and its data offset by the sum of those entries' lengths.
            int imageRowBytes = getHeader().getWidth() * bytesPerSample;
            for (int y = 0; y < getHeader().getHeight(); y++) {
                if (y > 0) {
                    int[] tableOffsetRef = new int[]{tableOffset};
                    int[] tablePositionRef = new int[]{tablePosition};
                    int[] headerLengthRef = new int[]{headerLength};
                    int readPosDelta = RleRowDecoder.sumRle(getHeader().getWidth(), tableOffsetRef, imageRowBytes,
                            tablePositionRef, rleHeader, getContainer(), getStreamOffset(), bytesPerSample, headerLengthRef);
                    tableOffset = tableOffsetRef[0];
                    tablePosition = tablePositionRef[0];
                    headerLength = headerLengthRef[0];
                    streamOffset += readPosDelta;
                }

                RleRowDecoder decoder = new RleRowDecoder(this, streamOffset, tableOffset, imageRowBytes, bytesPerSample);
                rowDecoders[y] = decoder;
            }
        }
    }
}

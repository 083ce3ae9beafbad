package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.common;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentNullException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.util.StringHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.util.MathUtils;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.encoding.CodePageEncoding;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.text.EncodingFactory;
import com.belvovio.metadata.internal.c.a.pd.internal.errors.commands;
import com.belvovio.metadata.internal.c.a.pd.internal.io.DataStream;
import com.belvovio.metadata.internal.c.a.pd.internal.streams.SourceStream;

import java.util.Iterator;

/**
 * Byte copying and text-marker scanning over DataStream.
 */
public final class ScanWriter {
    /**
     * Default encoding. It does not reflect the actual encoding of the file content;
     * it is used to find file markers only.
     */
    private static final String WINDOWS_1250 = "Windows-1250";

    /**
     * Starting value for the running maximum in maxWordLength. It is never returned, because empty
     * word lists and empty words are rejected first.
     */
    private static final int NO_LIMIT = -1;

    private ScanWriter() {
    }

    /**
     * Copies the whole source starting from position 0, whatever its current position. A short
     * read throws instead of retrying.
     */
    public static void copyStreamToContainer(SourceStream srcStream, DataStream streamContainer) {
        if (srcStream == null) {
            throw new ArgumentNullException("srcStream");
        }
        if (streamContainer == null) {
            throw new ArgumentNullException("streamContainer");
        }

        // copy file contents by chunks of 1 mb
        long bytesLeft = srcStream.getLength();
        byte[] buffer = new byte[1024 * 1024];

        // read from the very beginning of the source stream
        long bytesWritten = 0;
        srcStream.setPosition(0);
        while (bytesLeft > 0) {
            // define count of bytes to read from src stream
            int bytesToRead = (int) MathUtils.min(bytesLeft, buffer.length);

            // Each chunk is read from an explicit offset rather than from wherever the previous
            // read left the stream.
            srcStream.setPosition(bytesWritten);
            int actualBytesRead = srcStream.read(buffer, 0, bytesToRead);
            if (actualBytesRead != bytesToRead) {
                throw new commands(
                        StringHelper.format(
                                "Failed to read {0} bytes from stream. Only {1} were read",
                                new Object[]{bytesToRead, actualBytesRead}));
            }

            streamContainer.write(buffer, 0, actualBytesRead);

            bytesLeft -= actualBytesRead;
            bytesWritten += actualBytesRead;
        }
    }

    /**
     * Reads by chunks.
     *
     * @param stream   Stream.
     * @param chunkLen Length of chunks.
     * @return Iterator.
     */
    public static Iterator<String> chunkIterator(DataStream stream, int chunkLen, CodePageEncoding encoding) {
        return new ChunkIterator(stream, chunkLen, encoding);
    }

    /**
     * Reads from source stream while marker not encountered.
     * Result contains data before marker and with marker if includeMarker is on
     * If there is no marker in stream - data till stream end is returned
     *
     * @param stream        Stream.
     * @param marker        Marker string.
     * @param includeMarker whether to include marker in result or not
     * @return String.
     */
    public static String readUntilMarker(DataStream stream, String marker, boolean includeMarker, CodePageEncoding encoding) {
        StringBuilder accumulator = new StringBuilder();
        // Chunks are at least 64 characters, or the marker length if that is longer.
        int chunkLen = MathUtils.max(64, marker.length());
        long streamStartPos = stream.getPosition();
        Iterator<String> chunkIterator = chunkIterator(stream, chunkLen, encoding);
        while (chunkIterator.hasNext()) {
            String str = chunkIterator.next();
            accumulator.append(str);
            // Only the last two chunks' worth of text is searched, so a marker split across a
            // chunk boundary is still found. For example, with 64-character chunks and 300
            // accumulated characters, characters 172 to 300 are searched.
            int markerSearchStartPos = MathUtils.max(0, accumulator.length() - MathUtils.min(str.length(), chunkLen) * 2);
            int markerSearchLength = MathUtils.min(accumulator.length(), MathUtils.min(str.length(), chunkLen) * 2);
            String markerSearchString = accumulator.substring(markerSearchStartPos, markerSearchStartPos + markerSearchLength);
            int markerPos = StringHelper.indexOfComparison(markerSearchString, marker, (short) 2);
            if (markerPos >= 0) {
                if (!includeMarker) {
                    accumulator.delete(markerSearchStartPos + markerPos, accumulator.length());
                } else {
                    accumulator.delete(markerSearchStartPos + markerPos + marker.length(), accumulator.length());
                }

                // Character counts are used as byte offsets, which holds only for single-byte
                // encodings such as the default. Without includeMarker the stream is left at the
                // marker's start.
                stream.setPosition(streamStartPos + accumulator.length());
                return accumulator.toString();
            }
        }
        // With no marker, all text up to the end is returned and the stream is left at its end.
        return accumulator.toString();
    }

    public static String readUntilMarker(DataStream stream, String marker, boolean includeMarker) {
        return readUntilMarker(stream, marker, includeMarker, EncodingFactory.forName(WINDOWS_1250));
    }

    /**
     * @param stream        Stream.
     * @param markers       Markers to look for.
     * @param includeMarker When true, found marker will be included in to result.
     * @return String that starts in current stream position and ends at first matched marker.
     */
    public static String readUntilAnyMarker(DataStream stream, String[] markers, boolean includeMarker, CodePageEncoding encoding) {

        int chunkLen = maxWordLength(markers);

        StringBuilder res = new StringBuilder();
        // Chunks are as long as the longest marker but no longer than the remaining bytes. At end
        // of stream this makes the length 0, no chunk is read, and "" is returned.
        chunkLen = (int) MathUtils.min(stream.getLength() - stream.getPosition(), chunkLen);
        long streamStartPos = stream.getPosition();

        Iterator<String> iterator = chunkIterator(stream, chunkLen, encoding);
        for (String s; iterator.hasNext(); ) {
            s = iterator.next();
            res.append(s);

            // The whole accumulated text is searched on every chunk, so a marker spanning chunks
            // is found.
            String searchString = res.toString();

            boolean matched = false;

            // Markers are tried in array order, each against text already cut at earlier matches.
            // A later marker found earlier in the text therefore wins, and a match at index 0 ends
            // the search.
            for (String marker : markers) {

                int idx = StringHelper.indexOfComparison(searchString, marker, (short) 2);
                if (idx >= 0) {
                    matched = true;

                    if (!includeMarker) {
                        res.delete(idx, res.length());
                        // Even when the marker is excluded from the result, the stream is moved
                        // past it.
                        stream.setPosition(streamStartPos + idx + marker.length());
                    } else {
                        res.delete(idx + marker.length(), res.length());
                        stream.setPosition(streamStartPos + res.length());
                    }

                    if (idx == 0) {
                        // if marker is just found in the beginning of search string, there is no point for further search

                        break;
                    }
                    searchString = res.toString();
                }
            }

            if (matched) {
                break;
            }
        }


        return res.toString();
    }

    /**
     * Throws for an empty array or any empty word.
     */
    private static int maxWordLength(String[] words) {
        if (words.length == 0) {
            throw new ArgumentException("Words must be specified");
        }

        int maxWordLength = NO_LIMIT;
        for (String word : words) {
            if (word.length() == 0) {
                throw new ArgumentException();
            }

            if (word.length() > maxWordLength) {
                maxWordLength = word.length();
            }
        }

        return maxWordLength;
    }

    /**
     * True when the text returned by readUntilAnyMarker, with the marker included, contains a
     * marker. The start position is restored even if scanning throws.
     */
    public static boolean containsMarker(DataStream stream, String[] markers, CodePageEncoding encoding) {
        long startPos = stream.getPosition();
        try {
            String found = ScanWriter.readUntilAnyMarker(stream, markers, true, encoding);
            for (String marker : markers) {
                if (StringHelper.indexOfComparison(found, marker, (short) 2) >= 0) {
                    return true;
                }
            }
            return false;
        } finally {
            // restore position to where we started
            stream.setPosition(startPos);
        }
    }

    /**
     * Reads from source stream till the end and writes data into destination stream.
     *
     * @param srcStream Source stream.
     * @param dstStream Destination stream.
     */
    public static void copyStream(DataStream srcStream, DataStream dstStream) {
        // Copies from the current position until a read returns 0 or less.
        if (srcStream == null) {
            throw new ArgumentNullException("srcStream");
        }

        if (dstStream == null) {
            throw new ArgumentNullException("dstStream");
        }

        // copy file contents by chunks of 4Kb
        byte[] buffer = new byte[4096];
        int bytesRead;
        while ((bytesRead = srcStream.read(buffer, 0, buffer.length)) > 0) {
            dstStream.write(buffer, 0, bytesRead);
        }
    }

    public static String readUntilAnyMarker(DataStream stream, String[] markers, boolean includeMarker) {
        return readUntilAnyMarker(stream, markers, includeMarker, EncodingFactory.forName(WINDOWS_1250));
    }


    /**
     * hasNext performs the read, so calling it twice skips a chunk, and calling next without
     * hasNext returns the previous chunk again.
     */
    private static final class ChunkIterator implements Iterator {

        private final DataStream stream;
        private final int chunkSize;
        private final CodePageEncoding encoding;
        private final byte[] buffer;

        private int bytesRead;

        ChunkIterator(final DataStream stream, final int chunkSize, CodePageEncoding encoding) {
            this.stream = stream;
            this.chunkSize = chunkSize;
            this.encoding = encoding;
            this.buffer = new byte[chunkSize];
            this.bytesRead = 0;
        }

        @Override
        public boolean hasNext() {
            return (bytesRead = stream.read(buffer, 0, chunkSize)) > 0;
        }

        public String readChunk() {
            return encoding.getString(buffer, 0, bytesRead);
        }

        @Override
        public void remove() {
            throw new UnsupportedOperationException();
        }

        @Override
        public Object next() {
            return readChunk();
        }
    }
}

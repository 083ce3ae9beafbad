package com.belvovio.metadata.internal.c.a.pd.internal.objects;

import com.belvovio.metadata.internal.c.a.pd.internal.io.SeekableStream;
import com.belvovio.metadata.internal.c.a.pd.internal.text6.AsciiEncoding;

public class PdfStreamSearcher {
    /**
     * Returns the start of the last occurrence of pattern within the first count bytes, or -1;
     * count below the pattern length yields -1.
     */
    private static int lastIndexOf(byte[] str, int count, byte[] pattern) {
        for (int i = count - pattern.length; i >= 0; i--) {
            boolean matched = true;
            for (int j = 0; j < pattern.length; j++) {
                if ((str[i + j] & 0xff) != (pattern[j] & 0xff)) {
                    matched = false;
                    break;
                }
            }

            if (matched) return i;
        }
        return -1;
    }

    // Scans the stream backwards from searchFrom (-1 means the end) in 1 MB chunks and
    // returns the position of the last occurrence of any pattern, or -1 if none is found.
    public static long findLastMatch(SeekableStream stream, String[] patterns, long searchFrom) {
        // Patterns are compared as ASCII bytes; the longest length sets the chunk overlap.
        byte[][] bytePatterns = new byte[patterns.length][];
        int maxPatternLength = 0;
        for (int i = 0; i < patterns.length; i++) {
            bytePatterns[i] = AsciiEncoding.getInstance().getBytes(patterns[i]);
            if (bytePatterns[i].length > maxPatternLength) maxPatternLength = bytePatterns[i].length;
        }
        int bufferLen = 1024 * 1024;
        byte[] buf = new byte[bufferLen];

        if (searchFrom == -1) searchFrom = stream.getLength();

        // Example: searchFrom 3 MB reads 2 MB to 3 MB first; a stream under 1 MB is read from 0 in
        // one pass.
        long streamIt = searchFrom - buf.length;
        if (streamIt < 0) streamIt = 0;

        long lastReadPos = searchFrom;
        // seek origin: 0 = from the beginning, 1 = from the current position
        stream.seek(streamIt, 0);
        while (lastReadPos > 0) {
            int currentBufLen = bufferLen;
            // Clamps the read to searchFrom and to the previous chunk start plus the overlap.
            long readEnd = Math.min(searchFrom, lastReadPos + maxPatternLength);
            if (streamIt + currentBufLen > readEnd) currentBufLen = (int) (readEnd - streamIt);

            lastReadPos = stream.getPosition();
            int readCount = stream.read(buf, 0, currentBufLen);
            int index = -1;
            for (int i = 0; i < bytePatterns.length; i++) {
                int thisIndex = lastIndexOf(buf, readCount, bytePatterns[i]);
                // Among all patterns, the one starting latest in this chunk wins.
                if (thisIndex != -1 && index < thisIndex) index = thisIndex;
            }

            if (index != -1) {
                // Rewinds from the end of the read to the match start, so the returned position is
                // absolute.
                stream.seek(-(readCount - index), 1);
                return stream.getPosition();
            }

            // Reaching here with position equal to readCount means the chunk began at offset 0, so
            // nothing earlier remains.
            if (stream.getPosition() == readCount) break;

            // step back, overlapping by the longest pattern so matches across chunk borders are found
            streamIt = stream.getPosition() - readCount - buf.length + maxPatternLength;
            if (streamIt < 0) streamIt = 0;
            stream.seek(streamIt, 0);
        }

        return -1;
    }
}

/*
 * Searches and copies byte streams. The read-until helpers decode the rest of the stream into text
 * chunks, find a word in the growing text, seek the stream to just before or after it and return
 * the text that precedes it. seekString does the same search on raw Windows-1250 bytes without
 * decoding. Positions are computed as a saved start plus a character count, so they match byte
 * offsets only when each character comes from one byte, as with the Windows-1250 default.
 * copyStreamTo and copyStream move bytes in fixed-size blocks.
 */
package com.belvovio.metadata.internal.imaging.core.psd.internal.common;

import com.belvovio.metadata.internal.psd.core.RandomAccessStream;
import com.belvovio.metadata.internal.core.imaging.psd.coreexceptions.StreamReadException;
import com.belvovio.metadata.internal.core.imaging.psd.internal.Exceptions.ArgumentException2;
import com.belvovio.metadata.internal.core.imaging.psd.internal.Exceptions.ArgumentNullException;
import com.belvovio.metadata.internal.core.imaging.psd.internal.encodings.Encodings;
import com.belvovio.metadata.internal.c.a.psd.internal.numeric.Disposable;
import com.belvovio.metadata.internal.c.a.psd.internal.numeric.MathUtil;
import com.belvovio.metadata.internal.c.a.psd.internal.numeric.StringFormatter;
import com.belvovio.metadata.internal.c.a.psd.internal.numeric.SystemArray;
import com.belvovio.metadata.internal.c.a.psd.internal.encoding.CharBuffer2;
import com.belvovio.metadata.internal.c.a.psd.internal.encoding.CodePageEncoding;
import com.belvovio.metadata.internal.core.imaging.psd.internal.types.TypeUtils;
import com.belvovio.metadata.internal.core.imaging.psd.system.collections.Generic.Enumerable;
import com.belvovio.metadata.internal.core.imaging.psd.system.collections.Generic.GenericList;
import com.belvovio.metadata.internal.core.imaging.psd.system.io.Stream2;

import java.util.Iterator;

public class StreamUtils {
    public static void copyStreamTo(Stream2 srcStream, RandomAccessStream
            streamContainer) {
        if (srcStream == null) {
            throw new ArgumentNullException("srcStream");
        }

        if (streamContainer == null) {
            throw new ArgumentNullException("streamContainer");
        }

        // Copies the whole source from offset 0, not from its current position, in 1 MiB blocks;
        // for example, a 2.5 MiB source is read as 1 MiB, 1 MiB and 0.5 MiB, each written at the
        // target's current position.
        int BufferSize = 1024 * 1024;
        long length = srcStream.getLength();
        byte[] byBuffer = new byte[BufferSize];

        long remaining = length;
        long offset = 0;
        srcStream.setPosition(0);
        while (remaining > 0) {
            // Read buffer-sized amount in
            int btToRead = (int) MathUtil.min(remaining,
                    BufferSize);

            srcStream.setPosition(offset);
            int btRead = srcStream.read(byBuffer, 0, btToRead);
            // A short read is an error, not a retry, so the source must deliver each full block in
            // one read call.
            if (btRead != btToRead) {
                throw new StreamReadException(
                        StringFormatter.format("Failed to read {0} bytes from stream. Only {1} were read",
                                new Object[]{btToRead, btRead}));
            }

            // Write out this buffer to target
            streamContainer.write(byBuffer, 0, btRead);

            remaining -= btRead;
            offset += btRead;
        }
    }

    /**
     * Reads eagerly until read returns zero or less, so the whole rest of the stream is consumed
     * before any chunk is returned; each chunk is decoded on its own.
     */
    public static Enumerable<String> readDecodedChunks(RandomAccessStream stream, int chunkSize, CodePageEncoding encoding) {
        byte[] chunk = new byte[chunkSize];
        GenericList<String> ret = new GenericList<String>();
        int read = 0;
        while ((read = stream.read(chunk, 0, chunkSize)) > 0) {
            ret.add(encoding.getString(chunk, 0, read));
        }
        return ret;
    }

    public static String readUntilString(RandomAccessStream stream, String word, boolean skip, CodePageEncoding encoding) {
        CharBuffer2 buffer = new CharBuffer2();
        // Chunks are at least as long as the word, so a match spanning a chunk boundary can fit in
        // the two-chunk window searched below.
        int chunkSize = MathUtil.max(64, word.length());

        int index = -1;
        long position = stream.getPosition();
        Iterator<String> eur = readDecodedChunks(stream, chunkSize, encoding).iterator();
        try {
            while (eur.hasNext()) {
                String data = eur.next();
                buffer.append(data);

                // Only a tail of up to twice the last chunk's length is searched; for example,
                // with 200 chars buffered and a 64-char last chunk, startIndex is 72 and length is
                // 128, overlapping the previous chunk.
                int safeZone = MathUtil.min(data.length(), chunkSize);
                int startIndex = MathUtil.max(0, buffer.getLength() - (safeZone * 2));
                // The second argument is a count, not an end index, so the segment is
                // buffer[startIndex, startIndex + length), which always ends at the buffer's end.
                int length = MathUtil.min(buffer.getLength(), (safeZone * 2));
                String segment = buffer.substring(startIndex, length);

                if ((index = StringFormatter.indexOf(segment, word, (short) 2)) >= 0) {
                    // With skip false the buffer is cut before the word, otherwise just after it;
                    // a 3-char word at offset 10 leaves 10 or 13 chars, and the stream is seeked
                    // to the saved start plus that count.
                    if (skip == false) {
                        buffer.remove(startIndex + index, buffer.getLength() - (startIndex + index));
                    } else {
                        buffer.remove(startIndex + index + word.length(), buffer.getLength() - (startIndex + index + word.length()));
                    }

                    stream.setPosition(position + buffer.getLength());
                    return buffer.toString();
                }
            }
        } finally {
            if (TypeUtils.isInstance(eur, Disposable.class)) {
                Disposable disposable = (Disposable) eur;
                disposable.dispose();
            }
        }

        // With no match, the whole decoded remainder is returned and the stream stays where
        // readDecodedChunks stopped.
        return buffer.toString();
    }

    public static boolean seekString(RandomAccessStream stream, String word, boolean skip) {
        CodePageEncoding encoding = Encodings.getEncoding("Windows-1250");

        // The window holds at least two copies of the encoded word: 64 bytes for a 5-byte word, 80
        // for a 40-byte word.
        int chunkSize = 64;
        byte[] convertedWord = encoding.getBytes(word);
        if (chunkSize < convertedWord.length * 2)
            chunkSize = convertedWord.length * 2;

        byte[] chunkInput = new byte[chunkSize];

        int toRead = chunkSize;
        int offset = 0;
        long position = stream.getPosition();
        while (true) {
            int btRead = stream.read(chunkInput, offset, toRead);
            // Returns false without restoring the stream, so the position stays wherever reading
            // stopped.
            if (btRead <= 0) {
                return false;
            }

            // The search runs on a copy trimmed to the bytes filled this round, so stale bytes
            // from an earlier, longer read cannot match.
            byte[] chunkClone = new byte[chunkInput.length];
            System.arraycopy(chunkInput, 0, chunkClone, 0, chunkInput.length);
            if (btRead < toRead) {
                byte[] reduced = new byte[offset + btRead];
                System.arraycopy(chunkClone, 0, reduced, 0, offset + btRead);
                chunkClone = reduced;
            }

            int index = indexOfBytes(chunkClone, convertedWord);
            if (index > -1) {
                // position tracks the stream offset of chunkInput[0], so index maps straight to a
                // stream position.
                stream.setPosition(position + index);
                if (skip == true) {
                    stream.setPosition(stream.getPosition() + convertedWord.length);
                }
                return true;
            }

            // If no index was found, check if we read the maximum we possibly could
            if (btRead < toRead)
                return false;

            // we still can read more data, shift down the bytes
            offset = convertedWord.length;
            toRead = chunkSize - offset;

            // The last word-length bytes move to the front so a word spanning two reads is still
            // found; with a 64-byte chunk and a 5-byte word, bytes 59..63 move to 0..4, the next
            // read fills from offset 5, and position advances by 59.
            SystemArray.copyArray(chunkInput, chunkInput.length - offset, chunkInput, 0, offset);
            position += chunkInput.length - offset;
        }
    }

    public static String readUntilStringDefault(RandomAccessStream stream, String word, boolean skip) {
        return readUntilString(stream, word, skip,
                Encodings.getEncoding("Windows-1250"));
    }

    public static String readUntilAnyWord(RandomAccessStream stream, String[] words, boolean skip, CodePageEncoding
            encoding) {
        // maxWordLength rejects an empty list or an empty word before anything is read; chunks are
        // no longer than the longest word or the bytes remaining.
        int max_length = maxWordLength(words);
        CharBuffer2 buffer = new CharBuffer2();
        int chunkSize = (int) MathUtil.min(stream.getLength() -
                stream.getPosition(), max_length);

        int index = -1;
        long position = stream.getPosition();
        Iterator<String> eur = readDecodedChunks(stream, chunkSize, encoding).iterator();
        try {
            while (eur.hasNext()) {
                String data = eur.next();
                buffer.append(data);

                String current = buffer.toString();
                boolean found = false;
                // Each word is searched in the buffer as already cut by earlier words, so the
                // result ends at the earliest match; for words {"B","A"} on "xxAyyB", the buffer
                // is cut first to "xxAyy", then to "xx".
                for (String word : words) {
                    if ((index = StringFormatter.indexOf(current, word, (short) 2)) >= 0) {
                        found = true;
                        // Both branches leave the stream just past the word; skip decides only
                        // whether the returned text includes it.
                        if (skip == false) {
                            buffer.remove(index, buffer.getLength() - index);
                            stream.setPosition(position + index + word.length());
                        } else {
                            buffer.remove(index + word.length(), buffer.getLength() - (index + word.length()));
                            stream.setPosition(position + buffer.getLength());
                        }

                        // A match at index 0 leaves nothing earlier to find, so the remaining
                        // words are skipped.
                        if (index == 0) {
                            break;
                        }

                        current = buffer.toString();
                    }
                }

                if (found == true) {
                    // one of the words has been found
                    break;
                }
            }
        } finally {
            if (TypeUtils.isInstance(eur, Disposable.class)) {
                Disposable disposable = (Disposable) eur;
                disposable.dispose();
            }
        }
        return buffer.toString();
    }

    private static int indexOfBytes(byte[] array, byte[] pattern) {
        // x stops at array.length - pattern.length so array[x + y] stays in bounds; a pattern
        // longer than the array yields -1 with no comparison.
        for (int x = 0; x <= array.length - pattern.length; x++) {
            if ((array[x] & 0xFF) == (pattern[0] & 0xFF)) {
                // Possible starting point for the pattern
                boolean found = false;
                for (int y = 0; y < pattern.length; y++) {
                    if ((array[x + y] & 0xFF) == (pattern[y] & 0xFF))
                        found = true;
                    else {
                        // a mismatch was found
                        found = false;
                        break;
                    }
                }

                if (found) {
                    return x;
                }
            }
        }

        return -1;
    }

    private static int maxWordLength(String[] words) {
        if (words.length == 0)
            throw new ArgumentException2("Words must be specified");

        // Every word is checked to be non-empty, so the -1 start is always replaced by a real
        // length.
        int maxLength = -1;
        for (String word : words) {
            if (word.length() == 0)
                throw new ArgumentException2();

            if (word.length() > maxLength)
                maxLength = word.length();
        }

        return maxLength;
    }

    public static boolean containsAnyWord(RandomAccessStream stream, String[] words, CodePageEncoding encoding) {
        // The saved position is restored in finally. Without a match, the whole rest has been
        // read, so the position equals the length; a match leaves it just past the word.
        long position = stream.getPosition();
        try {
            readUntilAnyWord(stream, words, false, encoding);
            if (stream.getPosition() != stream.getLength())
                return true;

            return false;
        } finally {
            stream.setPosition(position);
        }
    }

    public static void copyStream(RandomAccessStream srcStream, RandomAccessStream dstStream) {
        if (srcStream == null) {
            throw new ArgumentNullException("srcStream");
        }

        if (dstStream == null) {
            throw new ArgumentNullException("dstStream");
        }

        // Unlike copyStreamTo, this copies from the source's current position until read returns
        // zero or less, with no rewind and no short-read check.
        int buffersize = 4096;
        byte[] buffer = new byte[buffersize];
        int bytesRead = 0;

        while ((bytesRead = srcStream.read(buffer, 0, buffersize)) > 0) {
            dstStream.write(buffer, 0, bytesRead);
        }
    }

    public static String readUntilAnyWordDefault(RandomAccessStream
                                                         stream, String[] words, boolean skip) {
        return readUntilAnyWord(stream, words, skip,
                Encodings.getEncoding("Windows-1250"));
    }
}

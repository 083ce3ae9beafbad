/*
 * Collects the text metadata of a PNG stream by reading every tEXt, zTXt and iTXt chunk and
 * splitting each chunk's data at its zero-byte separators. Each chunk becomes one PngTextChunk,
 * PngCompressedTextChunk or PngInternationalTextChunk. A chunk's bytes are read whole into memory
 * and then parsed with a one-element int array that acts as a shared cursor. A chunk whose
 * compressed text cannot be decoded is left out, and the rest of the read goes on.
 */
package com.belvovio.metadata.core;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.Iterator;
import java.util.zip.InflaterInputStream;

class PngTextChunkReader extends PngChunkReader {
    // <code>Latin-1</code> encoding is used due to <i>PNG</i> specification
    private final com.belvovio.metadata.internal.c.a.ms.e.m.r latin1Encoding = com.belvovio.metadata.internal.c.a.ms.e.m.r.ru("ISO-8859-1");

    PngTextChunkReader(com.belvovio.metadata.internal.c.a.ms.e.g.p stream) {
        super(stream);
    }

    /**
     * Reads all <b>tEXt</b>, <b>zTXt </b> and <b>iTXt</b> chunks in the file
     *
     * @return The meta chunks
     */
    public final PngTextChunk[] readTextChunks() {
        com.belvovio.metadata.internal.c.a.ms.e.a.a.l<PngTextChunk> result = new com.belvovio.metadata.internal.c.a.ms.e.a.a.l<PngTextChunk>();

        // The result is grouped by chunk type, with all tEXt chunks before all zTXt chunks before
        // all iTXt chunks, not in file order.
        this.addTextChunks(result);
        this.addCompressedTextChunks(result);
        this.addInternationalTextChunks(result);

        return (PngTextChunk[]) result.toArray(new PngTextChunk[0]);
    }

    /**
     * Adds the <b>tEXt</b> chunks
     *
     * @param result The result list
     */
    private void addTextChunks(com.belvovio.metadata.internal.c.a.ms.e.a.a.l<PngTextChunk> result) {
        Iterator iterator = this.readChunksByType("tEXt").hEV();
        try {
            while (iterator.hasNext()) {
                PngChunk chunk = (PngChunk) iterator.next();

                byte[] data = this.readChunkData(chunk);

                // A one-element array lets readNullTerminatedString advance the caller's position;
                // it starts at 0, the first byte of the keyword.
                int[] position = {0};
                String key = this.readNullTerminatedString(data, position);

                PngTextChunk textChunk = new PngTextChunk(key);
                // With no second terminator the text runs to the end of the data: for data
                // "Title\0Hello" the key is "Title", the cursor moves to 6, and the text is
                // "Hello".
                textChunk.setText(this.readNullTerminatedString(data, position));

                result.addItem(textChunk);
            }
        } finally {
            if (com.belvovio.metadata.internal.c.a.ms.lang.c.n(iterator,
                    com.belvovio.metadata.internal.c.a.ms.e.R.class)) {
                ((com.belvovio.metadata.internal.c.a.ms.e.R) iterator).dispose();
            }
        }
    }

    /**
     * Adds the <b>zTXt</b> chunks
     *
     * @param result The result list
     */
    private void addCompressedTextChunks(com.belvovio.metadata.internal.c.a.ms.e.a.a.l<PngTextChunk> result) {
        Iterator iterator = this.readChunksByType("zTXt").hEV();
        try {
            while (iterator.hasNext()) {
                PngChunk chunk = (PngChunk) iterator.next();

                byte[] data = this.readChunkData(chunk);

                int[] position = {0};
                String key = this.readNullTerminatedString(data, position);
                // i is the index just past the keyword's terminator, where the compression-method
                // byte sits; data[i++] then leaves i on the first compressed byte.
                int i = position[0];

                PngCompressedTextChunk textChunk = new PngCompressedTextChunk(key);
                textChunk.setCompressionMethod(PngCompressionMethod.getByRawValue(data[i++]));

                try {
                    textChunk.setText(this.decodeText(data, i, latin1Encoding, textChunk.getCompressionMethod()));
                } catch (RuntimeException e) {
                    // A chunk whose text decoding throws, for example on a corrupt compressed
                    // stream, is dropped and the loop moves on to the next chunk.
                    continue;
                }

                result.addItem(textChunk);
            }
        } finally {
            if (com.belvovio.metadata.internal.c.a.ms.lang.c.n(iterator,
                    com.belvovio.metadata.internal.c.a.ms.e.R.class)) {
                ((com.belvovio.metadata.internal.c.a.ms.e.R) iterator).dispose();
            }
        }
    }

    /**
     * Adds the <b>iTXt</b> chunks
     *
     * @param result The result list
     */
    private void addInternationalTextChunks(com.belvovio.metadata.internal.c.a.ms.e.a.a.l<PngTextChunk> result) {
        Iterator iterator = this.readChunksByType("iTXt").hEV();
        try {
            while (iterator.hasNext()) {
                PngChunk chunk = (PngChunk) iterator.next();

                byte[] data = this.readChunkData(chunk);

                int[] position = {0};
                String key = this.readNullTerminatedString(data, position);
                int i = position[0];

                PngInternationalTextChunk textChunk = new PngInternationalTextChunk(key);
                // After the keyword come two single bytes: the compression flag, which marks the
                // chunk as compressed only when c.U of the byte gives 1, and the compression
                // method. i is advanced past both.
                textChunk.setCompressed(com.belvovio.metadata.internal.c.a.ms.lang.c.U(Byte.valueOf(data[i++]), 6) == 1);
                textChunk.setCompressionMethod(PngCompressionMethod.getByRawValue(data[i++]));
                // The cursor is synced back from i so that the language tag and the translated
                // keyword are read from after the two flag bytes, each ending at its own zero
                // byte.
                position[0] = i;
                textChunk.setLanguage(this.readNullTerminatedString(data, position));
                textChunk.setTranslatedKeyword(this.readNullTerminatedString(data, position));

                if (textChunk.isCompressed()) {
                    try {
                        textChunk.setText(this.decodeText(data, position[0],
                                com.belvovio.metadata.internal.c.a.ms.e.m.r.cIK(), textChunk.getCompressionMethod()));
                    } catch (RuntimeException e) {
                        continue;
                    }
                } else {
                    // Uncompressed text is the rest of the data. Math.max keeps the count at 0
                    // when a missing terminator has pushed the cursor past the end; for example,
                    // 20 data bytes with the cursor at 21 give an empty copy.
                    textChunk.setText(com.belvovio.metadata.internal.c.a.ms.e.m.r.cIK().getString(
                            this.copyBytes(data, position[0], Math.max(0, data.length - position[0]))));
                }

                result.addItem(textChunk);
            }
        } finally {
            if (com.belvovio.metadata.internal.c.a.ms.lang.c.n(iterator,
                    com.belvovio.metadata.internal.c.a.ms.e.R.class)) {
                ((com.belvovio.metadata.internal.c.a.ms.e.R) iterator).dispose();
            }
        }
    }

    /**
     * Reads the chunk data
     *
     * @param chunk The chunk to read data from
     * @return The chunk data
     */
    private byte[] readChunkData(PngChunk chunk) {
        // The stream is positioned at getEndOffset and getDataLength bytes are read from there, so
        // the array holds only the chunk's data.
        this.getStream().seek(chunk.getEndOffset(), 0);

        return this.getStreamHelper().readBytes(this.getStream(), chunk.getDataLength());
    }

    /**
     * Reads next NULL-terminated ISO-8859-1 string
     *
     * @param buffer The buffer to read string from
     * @param i      The starting position, advanced past the terminator
     * @return The string
     */
    private String readNullTerminatedString(byte[] buffer, int[] i) {
        int start = i[0];

        // Scanning stops at the first byte whose c.U value matches that of a zero byte, or at the
        // end of the buffer when no terminator exists.
        while (i[0] < buffer.length && com.belvovio.metadata.internal.c.a.ms.lang.c.U(Byte.valueOf(buffer[i[0]]), 6)
                != com.belvovio.metadata.internal.c.a.ms.lang.c.U(Byte.valueOf((byte) 0), 6)) {
            i[0]++;
        }

        byte[] bytes = this.copyBytes(buffer, start, i[0] - start);
        // Skipping the terminator leaves the cursor on the next field. At the buffer's end it
        // lands one past the length, and both this method and the iTXt text read then see no bytes
        // left.
        i[0]++;

        return latin1Encoding.getString(bytes);
    }

    /**
     * Partially copies bytes from buffer
     *
     * @param buffer The buffer to copy bytes from
     * @param i      The start offset
     * @param count  The count of bytes to copy
     * @return The copied bytes
     */
    private byte[] copyBytes(byte[] buffer, int i, int count) {
        byte[] bytes = new byte[count];
        // A zero count skips the copy and returns an empty array, so a copy that starts at the
        // buffer's end is allowed.
        if (count > 0) {
            com.belvovio.metadata.internal.c.a.ms.e.j.a(com.belvovio.metadata.internal.c.a.ms.e.j.fu(buffer),
                    i, com.belvovio.metadata.internal.c.a.ms.e.j.fu(bytes), 0, count);
        }

        return bytes;
    }

    /**
     * Decodes encoded text
     *
     * @param buffer       The buffer containing encoded text
     * @param i            The text start offset
     * @param textEncoding The encoding of the decompressed text
     * @param method       The compression method
     * @return Decoded text
     */
    private String decodeText(byte[] buffer, int i, com.belvovio.metadata.internal.c.a.ms.e.m.r textEncoding,
            PngCompressionMethod method) {
        // Only Deflate is accepted; any other method throws before any bytes are copied.
        if (method != PngCompressionMethod.Deflate) {
            throw new InvalidFormatException("Unrecognized compression method");
        }

        // When no bytes follow the offset, nothing is inflated and the au.sFH value is returned as
        // the text.
        if (buffer.length > i) {
            byte[] encoded = this.copyBytes(buffer, i, buffer.length - i);
            return textEncoding.getString(inflate(encoded));
        }

        return com.belvovio.metadata.internal.c.a.ms.e.au.sFH;
    }

    private static byte[] inflate(byte[] arr) {
        // InflaterInputStream expects a zlib stream, which is drained in 512-byte reads until read
        // reports the end.
        try (InputStream in = new ByteArrayInputStream(arr);
             InputStream iis = new InflaterInputStream(in);
             ByteArrayOutputStream os = new ByteArrayOutputStream()) {
            byte[] b = new byte[512];
            int len;
            while ((len = iis.read(b)) > 0)
                os.write(b, 0, len);
            return os.toByteArray();
        }
        catch (Exception e)
        {
            // Any inflate or I/O failure is rethrown unchecked, which lets the zTXt and iTXt loops
            // catch it and skip the chunk.
            throw new RuntimeException(e);
        }
    }
}

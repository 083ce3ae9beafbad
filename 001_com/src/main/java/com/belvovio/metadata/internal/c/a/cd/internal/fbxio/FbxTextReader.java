package com.belvovio.metadata.internal.c.a.cd.internal.fbxio;

import com.belvovio.metadata.internal.c.a.cd.fileformats.fbx.FbxImageException;
import com.belvovio.metadata.internal.c.a.cd.internal.fbxcommon.PolygonVertex;
import com.belvovio.metadata.internal.encoding.TextBuilder;
import com.belvovio.metadata.internal.c.a.cd.system.io.Stream;

/**
 * Reads FBX text one byte per character, so multi-byte encodings are not decoded. The total length
 * is captured once at construction.
 */
public class FbxTextReader {
    private final Stream stream;
    private final long length;

    public final boolean isAtEnd() {
        // Compares against the length cached in the constructor, so growth of the stream
        // afterwards is not seen.
        return length == this.getPosition();
    }

    public final long getPosition() {
        return stream.getPosition();
    }

    public final void seekTo(long position) {
        stream.seek(position, 0);
    }

    private final TextBuilder buffer = new TextBuilder(512);

    public FbxTextReader(Stream stream) {
        this.stream = stream;
        this.length = stream.getLength();
    }

    public final char readChar() {
        return (char) stream.readByte();
    }

    /**
     * Reads the next byte from the stream into value[0].
     *
     * @param value one-element array receiving the character
     * @return false when the end of the stream is reached
     */
    public final boolean tryReadChar(char[] value) {
        // Cleared first so a failed read leaves '\0' rather than the previous character.
        value[0] = '\0';

        int readed = stream.readByte();
        if (readed >= 0) {
            value[0] = (char) readed;
            return true;
        }
        return false;
    }

    /**
     * Read property value from current stream position
     *
     * @return property value
     */
    public final String readPropertyValue() {
        // The shared buffer is reused, so a returned value must be taken as a String before the
        // next call.
        buffer.setLength(0);

        boolean insideString = false;
        char[] result = new char[] {'\0'};
        while (tryReadChar(result)) {
            // quotes are not kept; separators inside quotes belong to the value
            char ch = result[0];
            if (ch == '"') {
                insideString = !insideString;
            } else {
                if (!insideString) {
                    // The terminating separator is consumed and not returned, so the next read
                    // starts after it.
                    if (PolygonVertex.isWhitespace(ch) || PolygonVertex.isNewLine(ch) || ch == ',') {
                        return buffer.toString();
                    }
                }
                buffer.append(ch);
            }
        }

        // Reaching end of stream without a separator is an error, even when the buffer already
        // holds characters.
        throw new FbxImageException("Failed to read property value.");
    }

    public final void moveTo(long position) {
        stream.seek(position, 0);
    }
}

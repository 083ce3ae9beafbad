/*
 * Stand-in for the imaging engine's JPEG 2000 reader (the engine stands nowhere in the tree and
 * the JDK has no JPEG 2000 reader): it reads the image size and the comments from the main header
 * of the codestream (SIZ and COM markers), in a JP2 file (jp2c box) or a bare codestream.
 */
package com.belvovio.metadata.internal.c.a.i.ff.jpeg2000;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

public class Jpeg2000Reader {
    private int width;
    private int height;
    private final List<String> comments = new ArrayList<String>();

    public Jpeg2000Reader(InputStream stream) {
        byte[] data;
        try {
            data = stream.readAllBytes();
        } catch (IOException e) {
            throw new com.belvovio.metadata.internal.c.a.i.c.ImageLoadException("Image loading failed", e);
        }
        readCodestream(data, findCodestream(data));
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public String[] getComments() {
        return comments.toArray(new String[0]);
    }

    public void dispose() {
    }

    /**
     * A bare codestream starts with SOC (FF 4F); a JP2 file is a run of boxes, one of them jp2c.
     */
    private static int findCodestream(byte[] data) {
        if (data.length >= 2 && (data[0] & 0xFF) == 0xFF && (data[1] & 0xFF) == 0x4F) {
            return 0;
        }
        int position = 0;
        while (position + 8 <= data.length) {
            long size = readInt(data, position, 4);
            String type = new String(data, position + 4, 4, StandardCharsets.US_ASCII);
            int header = 8;
            if (size == 1) {
                size = readInt(data, position + 8, 8);
                header = 16;
            } else if (size == 0) {
                size = data.length - position;
            }
            if ("jp2c".equals(type)) {
                return position + header;
            }
            if (size < header) {
                break;
            }
            position += (int) size;
        }
        throw new com.belvovio.metadata.internal.c.a.i.c.ImageLoadException("Image loading failed: no JPEG 2000 codestream");
    }

    /**
     * Walks the main header markers up to the first tile (SOT): SIZ gives the reference grid and
     * its offset, COM with registration value 1 holds Latin-1 text.
     */
    private void readCodestream(byte[] data, int position) {
        position += 2;
        while (position + 4 <= data.length) {
            int marker = (int) readInt(data, position, 2);
            int length = (int) readInt(data, position + 2, 2);
            if (marker == 0xFF90 || length < 2) {
                return;
            }
            if (marker == 0xFF51 && position + 22 <= data.length) {
                width = (int) (readInt(data, position + 6, 4) - readInt(data, position + 14, 4));
                height = (int) (readInt(data, position + 10, 4) - readInt(data, position + 18, 4));
            } else if (marker == 0xFF64 && readInt(data, position + 4, 2) == 1 && position + 2 + length <= data.length) {
                comments.add(new String(data, position + 6, length - 4, StandardCharsets.ISO_8859_1));
            }
            position += 2 + length;
        }
    }

    private static long readInt(byte[] data, int offset, int size) {
        long value = 0;
        for (int i = 0; i < size && offset + i < data.length; i++) {
            value = (value << 8) | (data[offset + i] & 0xFF);
        }
        return value;
    }
}

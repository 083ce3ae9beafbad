/*
 * Stand-in for the imaging engine's Image class: the engine and its image loaders stand nowhere
 * in the tree. It hands on to javax.imageio, reading only the size of the first image (and, for a
 * BMP, its info header) without decoding pixels; ImageHeaders reads the formats that it has no
 * reader for.
 */
package com.belvovio.metadata.internal.c.a.i;

import com.belvovio.metadata.internal.c.a.i.c.f;
import com.belvovio.metadata.internal.c.a.i.ff.bmp.e;

import javax.imageio.ImageIO;
import javax.imageio.ImageReader;
import javax.imageio.stream.ImageInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Iterator;

public class V {
    private final int width;
    private final int height;

    protected V(int width, int height) {
        this.width = width;
        this.height = height;
    }

    /**
     * Loads an image from the stream's current position.
     *
     * @throws f When no reader knows the format or the data is broken.
     */
    public static V load(InputStream stream) {
        try {
            byte[] data = stream.readAllBytes();
            V header = ImageHeaders.read(data);
            if (header != null) {
                return header;
            }
            ImageInputStream input = ImageIO.createImageInputStream(new java.io.ByteArrayInputStream(data));
            Iterator<ImageReader> readers = ImageIO.getImageReaders(input);
            if (!readers.hasNext()) {
                throw new f("Image loading failed: the format is not supported");
            }
            ImageReader reader = readers.next();
            try {
                reader.setInput(input);
                int width = reader.getWidth(0);
                int height = reader.getHeight(0);
                if ("bmp".equalsIgnoreCase(reader.getFormatName())) {
                    return new e(width, height, new com.belvovio.metadata.internal.c.a.i.ff.bmp.b(data));
                }
                return new V(width, height);
            } finally {
                reader.dispose();
            }
        } catch (IOException ex) {
            throw new f("Image loading failed", ex);
        }
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public void dispose() {
    }
}

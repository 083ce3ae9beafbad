/*
 * Extends the JDK's built-in JPEG reader so that it offers a single destination type, 3-byte BGR.
 */
package com.belvovio.metadata.internal.c.a.s.ms.core.System.Drawing.imagecodecs.jpeg.oracle;

import com.sun.imageio.plugins.jpeg.JPEGImageReader;

import java.awt.image.BufferedImage;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;

import javax.imageio.ImageTypeSpecifier;
import javax.imageio.spi.ImageReaderSpi;

public class a extends JPEGImageReader {
    public a(ImageReaderSpi originator) {
        super(originator);
    }

    @Override
    public Iterator<ImageTypeSpecifier> getImageTypes(int imageIndex) throws IOException {
        // Ignores the image and index, so callers always get an iterator over one BGR specifier.
        ArrayList<ImageTypeSpecifier> list = new ArrayList<ImageTypeSpecifier>(1);
        list.add(ImageTypeSpecifier.createFromBufferedImageType(BufferedImage.TYPE_3BYTE_BGR));
        return list.iterator();
    }
}

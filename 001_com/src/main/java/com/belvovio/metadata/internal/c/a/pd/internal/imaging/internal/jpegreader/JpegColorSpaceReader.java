/*
 * Extends the JDK's JPEG reader so that every image is offered only as 3-byte BGR. It also lets
 * callers test the decoder's color space against an external code from 0 to 4. That test reads the
 * superclass's private colorSpaceCode field by reflection, so its answer depends on whatever value
 * the superclass holds when the call is made.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.jpegreader;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentOutOfRangeException;
import com.sun.imageio.plugins.jpeg.JPEGImageReader;

import java.awt.image.BufferedImage;
import java.io.IOException;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Iterator;

import javax.imageio.ImageTypeSpecifier;
import javax.imageio.spi.ImageReaderSpi;

public class JpegColorSpaceReader extends JPEGImageReader {

    public JpegColorSpaceReader(ImageReaderSpi originatingProvider) {
        super(originatingProvider);
    }

    @Override
    public Iterator<ImageTypeSpecifier> getImageTypes(int imageIndex) throws IOException {
        // Ignores imageIndex: the one-element list makes TYPE_3BYTE_BGR the only destination type
        // offered for any image.
        ArrayList<ImageTypeSpecifier> list = new ArrayList<ImageTypeSpecifier>(1);
        list.add(ImageTypeSpecifier.createFromBufferedImageType(BufferedImage.TYPE_3BYTE_BGR));
        return list.iterator();
    }

    /**
     * Maps msColorType 0, 1, 2, 3 and 4 to internal codes 1, 3, 4, 11 and 2; for example,
     * msColorType 2 is true only when the code is 4. Values outside 0..4 throw, while a failed
     * lookup yields -1 and makes every case false.
     */
    public boolean isColorSpace(int msColorType) {
        int internalColorSpaceType = getColorSpaceCode();

        switch (msColorType) {
            case 0:
                return internalColorSpaceType == 1;
            case 1:
                return internalColorSpaceType == 3;
            case 2:
                return internalColorSpaceType == 4;
            case 3:
                return internalColorSpaceType == 11;
            case 4:
                return internalColorSpaceType == 2;
            default:
                throw new ArgumentOutOfRangeException("msColorType");
        }
    }

    /**
     * Returns -1 when the field cannot be found or read, or when it is not an Integer, and
     * swallows any Throwable, so -1 stands for every failure.
     */
    private int getColorSpaceCode() {
        try {
            // grab the private field
            Field field = JPEGImageReader.class.getDeclaredField("colorSpaceCode");
            field.setAccessible(true); // hack
            Object colorSpaceCode = field.get(this);
            field.setAccessible(false);

            // get value
            if (!(colorSpaceCode instanceof Integer))
                return -1;

            return (Integer) colorSpaceCode;
        } catch (Throwable t) {
            // swallow
            return -1;
        }
    }
}

/*
 * Parses and serializes a fixed 120-byte record body followed by two encoded images, each made of
 * a data part and a mask part. read decodes the header fields in order, then takes four
 * offset/size pairs that count from 8 bytes before the body start, checks them against the whole
 * buffer and builds image and mask from them. write emits the same header, recomputes those
 * offsets so the image bytes and then the mask bytes follow the header back to back, and getSize
 * adds the two images' sizes to the 120 header bytes.
 */
package com.belvovio.metadata.internal.c.a.psd.internal.vector;

import com.belvovio.metadata.internal.core.imaging.psd.internal.exceptions.PsdFormatException;
import com.belvovio.metadata.internal.core.imaging.psd.internal.images.EncodedImage;
import com.belvovio.metadata.internal.core.imaging.psd.internal.io.BinaryIO;
import com.belvovio.metadata.internal.core.imaging.psd.internal.resources.PsdResource;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.geom.AffineTransform;
import java.io.IOException;

public final class DualImageBlock extends PsdResource {
    EncodedImage image;
    EncodedImage mask;
    Rectangle bounds;
    /**
     * bounds is stored as one 16-byte rectangle, while drawBounds is assembled from a separate
     * point and dimension and is split the same way again on write.
     */
    Rectangle drawBounds;
    int typeCode;
    Point origin;
    AffineTransform transform;
    Color color;
    int opacity;
    Point secondOrigin;
    int secondFlags;

    @Override
    public void read(byte[] data, int pos, int len) throws PsdFormatException, IOException {
        // Stored offsets count from 8 bytes before the body, so each is added to rect_pos rather
        // than pos; with the body at 108, a stored offset of 128 lands at 228, right after the 120
        // header bytes.
        int rect_pos = pos - 8;
        bounds = BinaryIO.readRectangle(data, pos);
        pos += 16;

        Point location = BinaryIO.readPoint(data, pos);
        pos += 8;
        Dimension dimension = BinaryIO.readDimension(data, pos);
        pos += 8;
        drawBounds = new Rectangle(location, dimension);

        typeCode = BinaryIO.readInt(data, pos);
        pos += 4;

        origin = BinaryIO.readPoint(data, pos);
        pos += 8;

        transform = BinaryIO.readTransform(data, pos);
        pos += 24;

        color = BinaryIO.readColor(data, pos);
        pos += 4;

        opacity = BinaryIO.readInt(data, pos);
        pos += 4;

        // The first two offset/size pairs describe the image field's data bytes and then its mask
        // bytes.
        int encDataPos = BinaryIO.readInt(data, pos);
        pos += 4;
        int encDataSize = BinaryIO.readInt(data, pos);
        pos += 4;

        int encMaskPos = BinaryIO.readInt(data, pos);
        pos += 4;
        int encMaskSize = BinaryIO.readInt(data, pos);
        pos += 4;

        secondOrigin = BinaryIO.readPoint(data, pos);
        pos += 8;
        secondFlags = BinaryIO.readInt(data, pos);
        pos += 4;

        // These two pairs feed the mask field's own EncodedImage, again as a data part plus a mask
        // part.
        int encDataPos2 = BinaryIO.readInt(data, pos);
        pos += 4;
        int encDataSize2 = BinaryIO.readInt(data, pos);
        pos += 4;

        int encMaskPos2 = BinaryIO.readInt(data, pos);
        pos += 4;
        int encMaskSize2 = BinaryIO.readInt(data, pos);
        pos += 4;

        // All four ranges are checked before either EncodedImage is built, so a bad offset in the
        // second set throws IOException before either image field is replaced.
        checkRange(data, rect_pos + encDataPos, encDataSize);
        checkRange(data, rect_pos + encMaskPos, encMaskSize);
        checkRange(data, rect_pos + encDataPos2, encDataSize2);
        checkRange(data, rect_pos + encMaskPos2, encMaskSize2);

        image = new EncodedImage();
        image.read(data, rect_pos + encDataPos, encDataSize, rect_pos + encMaskPos, encMaskSize);

        mask = new EncodedImage();
        mask.read(data, rect_pos + encDataPos2, encDataSize2, rect_pos + encMaskPos2, encMaskSize2);
    }

    /**
     * Rejects a negative size and, for a positive size, any span not wholly inside data; comparing
     * offset with data.length - size avoids computing offset + size. A zero size passes whatever
     * the offset, as with an absent part written as 0/0. With data.length 200, offset 150 and size
     * 60 it throws, since 150 > 140.
     */
    private static void checkRange(byte[] data, int offset, int size) throws IOException {
        if (size < 0 || (size > 0 && (offset < 0 || offset > data.length - size)))
            throw new IOException("Encoded image data lies outside the record");
    }

    @Override
    public int getRecordType() {
        return 78;
    }

    @Override
    public int getSize() {
        // 120 is the fixed header that write emits before the images; each present image adds its
        // whole encoded size.
        return 120 + (image != null ? image.getSize() : 0) + (mask != null ? mask.getSize() : 0);
    }

    @Override
    public int write(byte[] data, int pos) {
        int rect_pos = pos - 8;

        BinaryIO.writeRectangle(data, pos, bounds);
        pos += 16;
        BinaryIO.writePoint(data, pos, drawBounds.getLocation());
        pos += 8;
        BinaryIO.writeDimension(data, pos, drawBounds.getSize());
        pos += 8;

        BinaryIO.writeInt(data, pos, typeCode);
        pos += 4;

        BinaryIO.writePoint(data, pos, origin);
        pos += 8;
        BinaryIO.writeTransform(data, pos, transform);
        pos += 24;
        BinaryIO.writeColor(data, pos, color);
        pos += 4;
        BinaryIO.writeInt(data, pos, opacity);
        pos += 4;

        // Offsets stay 0/0 when image is null; otherwise 128 is the 120 header bytes plus the 8
        // bytes before pos that offsets count from, and the mask part starts right after the data
        // part.
        int encDataPos = 0;
        int encDataSize = 0;
        int encMaskPos = 0;
        int encMaskSize = 0;

        if (image != null) {
            encDataPos = 128;
            encDataSize = image.getSize() - image.getMaskSize();
            encMaskPos = encDataPos + encDataSize;
            encMaskSize = image.getMaskSize();
        }

        int encDataPos2 = 0;
        int encDataSize2 = 0;
        int encMaskPos2 = 0;
        int encMaskSize2 = 0;

        // The second image is placed after the first: with a first data part of 50 bytes and mask
        // of 10, encDataPos2 = 128 + 60 = 188.
        if (mask != null) {
            encDataPos2 = 128 + encDataSize + encMaskSize;
            encDataSize2 = mask.getSize() - mask.getMaskSize();
            encMaskPos2 = encDataPos2 + encDataSize2;
            encMaskSize2 = mask.getMaskSize();
        }

        BinaryIO.writeInt(data, pos, encDataPos);
        pos += 4;
        BinaryIO.writeInt(data, pos, encDataSize);
        pos += 4;

        BinaryIO.writeInt(data, pos, encMaskPos);
        pos += 4;
        BinaryIO.writeInt(data, pos, encMaskSize);
        pos += 4;

        BinaryIO.writePoint(data, pos, secondOrigin);
        pos += 8;
        BinaryIO.writeInt(data, pos, secondFlags);
        pos += 4;

        BinaryIO.writeInt(data, pos, encDataPos2);
        pos += 4;
        BinaryIO.writeInt(data, pos, encDataSize2);
        pos += 4;

        BinaryIO.writeInt(data, pos, encMaskPos2);
        pos += 4;
        BinaryIO.writeInt(data, pos, encMaskSize2);
        pos += 4;

        // Image bytes are appended in the order the offsets above describe, image first and mask
        // second, with pos advanced past each.
        if (image != null)
            pos = image.write(data, pos);

        if (mask != null)
            pos = mask.write(data, pos);

        return pos;
    }
}

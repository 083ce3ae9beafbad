/*
 * Parses, sizes, writes and renders a record that draws an image through an affine mapping.
 * readFrom walks a fixed 132-byte block of geometry, color, flags and two sets of offsets and
 * sizes. It then loads two DIB images whose offsets count from 8 bytes before the data. writeTo
 * lays out the same block and appends the images' bytes. readFrom also maps three corners of frame
 * through the stored transform into destPoints, which render uses with the first image.
 */
package com.belvovio.metadata.internal.c.a.n.internal.metafile;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.geom.AffineTransform;
import java.awt.geom.Point2D;
import java.io.IOException;

final class DrawImageRecord extends EmfDataRecord {
    //
    // bounds in page space

    Rectangle bounds;

    //
    // destination corner points

    Point[] corners = new Point[3];

    //
    // destination rectangle

    Rectangle frame;

    //
    // image destination points

    Point2D destPoints[];

    //
    // current world transform (6 floats)

    AffineTransform transform;

    //
    // image background (as argb)

    Color background;

    //
    // image flags

    int imageFlags;

    //
    // source image containing image DIB data

    DibImage imageDataA;

    //
    // source rectangle location

    Point origin;

    //
    // info about image data in the record

    int dataFlags;

    //
    // second source image

    DibImage imageDataB;

    //
    // reads the record from a byte array

    @Override
    public void readFrom(byte[] emfData, int offset, int length) throws MetafileException, IOException {
        // Offsets stored in the record count from 8 bytes before the data passed in, so they are
        // rebased here. Example: data at 1008 gives base 1000, and a stored image offset of 140
        // points at 1140, right after the 132 fixed bytes.
        int baseOffset = offset - 8;

        bounds = BinaryCodec.readRectangle(emfData, offset);
        offset += 16;

        //
        // read corner points

        for (int i = 0; i < 3; i++) {
            this.corners[i] = BinaryCodec.readPoint(emfData, offset);
            offset += 8;
        }

        Point loc = BinaryCodec.readPoint(emfData, offset);
        offset += 8;

        Dimension dim = BinaryCodec.readDimension(emfData, offset);
        offset += 8;

        // frame combines the location and size fields read just before.
        this.frame = new Rectangle(loc, dim);
        this.transform = BinaryCodec.readAffineTransform(emfData, offset);
        offset += 24;

        this.background = BinaryCodec.readColor(emfData, offset);
        offset += 4;

        this.imageFlags = BinaryCodec.readInt(emfData, offset);
        offset += 4;

        int imageAOffset = BinaryCodec.readInt(emfData, offset);
        offset += 4;
        int imageASize = BinaryCodec.readInt(emfData, offset);
        offset += 4;
        int bitsAOffset = BinaryCodec.readInt(emfData, offset);
        offset += 4;
        int bitsASize = BinaryCodec.readInt(emfData, offset);
        offset += 4;

        this.origin = BinaryCodec.readPoint(emfData, offset);
        offset += 8;

        this.dataFlags = BinaryCodec.readInt(emfData, offset);
        offset += 4;

        int imageBOffset = BinaryCodec.readInt(emfData, offset);
        offset += 4;
        int imageBSize = BinaryCodec.readInt(emfData, offset);
        offset += 4;
        int bitsBOffset = BinaryCodec.readInt(emfData, offset);
        offset += 4;
        int bitsBSize = BinaryCodec.readInt(emfData, offset);
        offset += 4;

        //
        // read image DIB data

        imageAOffset += baseOffset;
        this.imageDataA = new DibImage();
        // The image header and its pixel bits are located separately, each by its own rebased
        // offset and size.
        this.imageDataA.readDib(emfData, imageAOffset, imageASize, baseOffset + bitsAOffset, bitsASize);

        //
        // read second image DIB data

        imageBOffset += baseOffset;
        this.imageDataB = new DibImage();
        // The second image is always read too, whatever its offset and size fields hold.
        this.imageDataB.readDib(emfData, imageBOffset, imageBSize, baseOffset + bitsBOffset, bitsBSize);

        // Example: frame (10, 20, 100, 50) gives (10, 20), (110, 20) and (10, 70); the transform
        // then maps them in place.
        this.destPoints = new Point2D[] {new Point2D.Float(frame.x, frame.y),
                new Point2D.Float(frame.x + frame.width, frame.y), new Point2D.Float(frame.x, frame.y + frame.height),};

        this.transform.transform(destPoints, 0, destPoints, 0, 3);
    }

    //
    // returns the type of the record

    @Override
    public int getRecordType() {
        return 79;
    }

    //
    // returns the size of the record

    @Override
    public int getSize() {
        // 84 + 48 is the 132-byte fixed block, plus the payload of each image that is present.
        return 84 + 48 + (imageDataA != null ? imageDataA.getPayloadLength() : 0)
                + (imageDataB != null ? imageDataB.getPayloadLength() : 0);
    }

    //
    // writes the record into a byte array

    @Override
    public int writeTo(byte[] emfData, int offset) {
        // This uses the same 8-byte base as readFrom, so the offsets written below share its
        // origin.
        int baseOffset = offset - 8;

        BinaryCodec.writeRectangle(emfData, offset, this.bounds);
        offset += 16;

        //
        // write corner points

        for (int i = 0; i < 3; i++) {
            BinaryCodec.writePoint(emfData, offset, this.corners[i]);
            offset += 8;
        }

        BinaryCodec.writePoint(emfData, offset, this.frame.getLocation());
        offset += 8;

        BinaryCodec.writeDimension(emfData, offset, this.frame.getSize());
        offset += 8;

        BinaryCodec.writeAffineTransform(emfData, offset, this.transform);
        offset += 24;

        BinaryCodec.writeColor(emfData, offset, background);
        offset += 4;

        BinaryCodec.writeInt(emfData, offset, imageFlags);
        offset += 4;

        int imageAOffset = 0;
        int imageASize = 0;
        int bitsAOffset = 0;
        int bitsASize = 0;

        if (imageDataA != null) {
            // 140 is the 8-byte base plus the 132 fixed bytes, so image A's header starts right
            // after the fixed block and its pixel bits follow the header directly.
            imageAOffset = 140;
            imageASize = imageDataA.getPayloadLength() - imageDataA.getPixelDataSize();
            bitsAOffset = imageAOffset + imageASize;
            bitsASize = imageDataA.getPixelDataSize();
        }

        int imageBOffset = 0;
        int imageBSize = 0;
        int bitsBOffset = 0;
        int bitsBSize = 0;

        if (imageDataB != null) {
            // Image B follows all of image A. Example: an A payload of 1064 with 1024 pixel bytes
            // gives imageASize 40, bitsAOffset 180 and imageBOffset 1204.
            imageBOffset = 140 + imageASize + bitsASize;
            imageBSize = imageDataB.getPayloadLength() - imageDataB.getPixelDataSize();
            bitsBOffset = imageBOffset + imageBSize;
            bitsBSize = imageDataB.getPixelDataSize();
        }

        // An absent image leaves all four of its fields at zero.
        BinaryCodec.writeInt(emfData, offset, imageAOffset);
        offset += 4;
        BinaryCodec.writeInt(emfData, offset, imageASize);
        offset += 4;
        BinaryCodec.writeInt(emfData, offset, bitsAOffset);
        offset += 4;
        BinaryCodec.writeInt(emfData, offset, bitsASize);
        offset += 4;

        BinaryCodec.writePoint(emfData, offset, this.origin);
        offset += 8;

        BinaryCodec.writeInt(emfData, offset, dataFlags);
        offset += 4;

        BinaryCodec.writeInt(emfData, offset, imageBOffset);
        offset += 4;
        BinaryCodec.writeInt(emfData, offset, imageBSize);
        offset += 4;
        BinaryCodec.writeInt(emfData, offset, bitsBOffset);
        offset += 4;
        BinaryCodec.writeInt(emfData, offset, bitsBSize);
        offset += 4;

        // Data is appended A first, then B, matching the offsets computed above; copyDataTo
        // returns the next free offset.
        if (imageDataA != null) {
            offset = imageDataA.copyDataTo(emfData, offset);
        }
        if (imageDataB != null) {
            offset = imageDataB.copyDataTo(emfData, offset);
        }

        return offset;
    }

    //
    // renders the record to an Graphics2D renderer

    @Override
    public void render(Java2DRenderer y, Metafile metafile, int depth) throws MetafileException {
        // Only the first image is drawn, mapped from corners onto destPoints by the renderer.
        y.drawImageAffine(this.imageDataA.image, corners, destPoints);

        super.render(y, metafile, depth);
    }

}

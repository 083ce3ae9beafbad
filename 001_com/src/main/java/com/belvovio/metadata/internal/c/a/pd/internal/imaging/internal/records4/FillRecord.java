/*
 * Reads, writes and draws a fill record: bounds, a fill rectangle, a kind code, an offset,
 * transform, color, flags and an optional pattern bitmap. read decodes the 92 field bytes in a
 * fixed order and extracts the pattern only when its header offset is nonzero, after checking both
 * ranges lie inside the buffer. write mirrors the layout and writes 16 zero bytes for the image
 * ints when there is no pattern, which read then takes as no pattern. draw blits the pattern over
 * the normalized rectangle, or else picks a fill from the kind code.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.records4;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.geom.AffineTransform;
import java.awt.image.BufferedImage;
import java.io.IOException;
import java.util.Arrays;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.emf.Metafile;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.graphics2.GraphicsRenderer;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.graphics2.RenderContext2;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.model.BmpImage;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.records.MetafileRecord;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.exceptions.ImagingException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.util.ByteConverter;

public final class FillRecord extends MetafileRecord {

    /**
     * Bounding rectangle for the filled area.
     */
    Rectangle bounds;
    /**
     * Rectangle to fill.
     */
    Rectangle clipBounds;
    /**
     * Kind of fill.
     */
    int kind;
    /**
     * Only carried through read and write; draw does not use it.
     */
    Point offset;
    /**
     * Affine transform.
     */
    AffineTransform transform;
    /**
     * Fill color.
     */
    Color color;
    /**
     * Only carried through read and write; draw does not use it.
     */
    int flags;
    /**
     * Pattern image.
     */
    BmpImage image;

    @Override
    public void read(byte[] data, int index, int size)
            throws ImagingException, IOException {

        // Unlike BitmapRecord, stored offsets are added to base unchanged, since base already sits
        // eight bytes before index.
        int base = index - 2 * 4;

        bounds = ByteConverter.readRectangle(data, index);
        index += 16;

        Point off = ByteConverter.readPoint(data, index);
        index += 8;
        Dimension dm = ByteConverter.readDimension(data, index);
        index += 8;
        this.clipBounds = new Rectangle(off, dm);
        this.kind = ByteConverter.readInt(data, index);
        index += 4;

        this.offset = ByteConverter.readPoint(data, index);
        index += 8;
        this.transform = ByteConverter.readTransform(data, index);
        index += 24;
        this.color = ByteConverter.readColor(data, index);
        index += 4;
        this.flags = ByteConverter.readInt(data, index);
        index += 4;

        int imageHdrOff = ByteConverter.readInt(data, index);
        index += 4;
        int imageHdrLen = ByteConverter.readInt(data, index);
        index += 4;
        int imageDataOff = ByteConverter.readInt(data, index);
        index += 4;
        int imageDataLen = ByteConverter.readInt(data, index);
        index += 4;

        int abs = base + imageHdrOff;

        // A zero header offset means no pattern and nothing is extracted.
        if (imageHdrOff != 0) {
            int dataAbs = base + imageDataOff;
            checkRange(data, abs, imageHdrLen);
            checkRange(data, dataAbs, imageDataLen);
            image = new BmpImage();
            image.extractDib(data, abs, imageHdrLen, dataAbs, imageDataLen);
        }
    }

    /**
     * Written as offset > length - len so the sum cannot overflow; a negative offset or length
     * also throws.
     */
    private static void checkRange(byte[] data, int offset, int length) throws IOException {
        if (offset < 0 || length < 0 || offset > data.length - length) {
            throw new IOException("Pattern image data lies outside the record buffer");
        }
    }

    @Override
    public int getRecordType() {
        return 0x4C;
    }

    @Override
    public int getLength() {
        // 16+8+8+4+8+24+4+4+16 = 92 fixed bytes, plus the pattern bytes.
        return 92 + (image != null ? image.getDataSize() : 0);
    }

    @Override
    public int write(byte[] data, int index) {
        int base = index - 2 * 4;

        ByteConverter.writeRectangle(data, index, bounds);
        index += 16;

        ByteConverter.writePoint(data, index, clipBounds.getLocation());
        index += 8;
        ByteConverter.writeDimension(data, index, clipBounds.getSize());
        index += 8;
        ByteConverter.writeInt(data, index, kind);
        index += 4;
        ByteConverter.writePoint(data, index, offset);
        index += 8;

        ByteConverter.writeTransform(data, index, transform);
        index += 24;
        ByteConverter.writeColor(data, index, color);
        index += 4;
        ByteConverter.writeInt(data, index, flags);
        index += 4;

        if (image == null) {
            Arrays.fill(data, index, index + 16, (byte) 0);
            index += 16;
        } else {
            // 100 is the 8 bytes before index plus the 92 field bytes, so the pattern header
            // follows the fields directly.
            int hdrOff = 100;
            int hdrSize = image.getHeaderLength();
            int dataSize = image.getExtraDataSize();
            int dataOff = hdrOff + hdrSize;

            ByteConverter.writeInt(data, index, hdrOff);
            index += 4;
            ByteConverter.writeInt(data, index, hdrSize);
            index += 4;
            ByteConverter.writeInt(data, index, dataOff);
            index += 4;
            ByteConverter.writeInt(data, index, dataSize);
            index += 4;
            index = image.copyDataTo(data, index);
        }

        return index;
    }

    @Override
    public void draw(RenderContext2 renderer, Metafile metafile, int handle) throws ImagingException {

        // Only the pattern path normalizes the rectangle; the plain fills below get clipBounds as
        // stored, and a kind matching no branch draws nothing.
        BufferedImage img = null;
        if (image != null) {
            Rectangle rc = normalizeRectangle(clipBounds);
            img = image.getImage();
            renderer.bitBlt(kind, img, rc, null);
        } else if (kind == 15728673) {
            // without a pattern image the kind selects a plain fill
            renderer.fillRectangle(clipBounds);
        } else if (kind == 5898313) {
            renderer.fillWith(GraphicsRenderer.NULL_DOTTED_PEN, clipBounds);
        } else if (kind == 10485961) {
            renderer.fillWith(GraphicsRenderer.NULL_INSIDE_FRAME_PEN, clipBounds);
        } else if (kind == 11141161) {
            renderer.fillWith(GraphicsRenderer.NULL_PATH_PEN, clipBounds);
        }
    }

    private Rectangle normalizeRectangle(Rectangle clipBounds) {
        int height = clipBounds.height;
        int width = clipBounds.width;

        // Returns the same instance when no side is negative; otherwise builds a new rectangle.
        if (height >= 0 && width >= 0) {
            return clipBounds;
        }

        int x = clipBounds.x;
        int y = clipBounds.y;

        // Flips a negative side around its edge: x 10 with width -4 becomes x 6 with width 4.
        if (height < 0) {
            height = -height;
            y -= height;
        }
        if (width < 0) {
            width = -width;
            x -= width;
        }

        return new Rectangle(x, y, width, height);
    }

    /**
     * @return Image.
     */
    public BmpImage getImage() {
        return image;
    }
}

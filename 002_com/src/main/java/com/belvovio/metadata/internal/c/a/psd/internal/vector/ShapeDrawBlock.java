/*
 * Parses, serializes and draws a record holding a 92-byte header (bounds, draw rectangle,
 * typeCode, origin, transform, color, opacity and one offset/size pair each for encoded data and
 * mask), optionally followed by one encoded image. A stored data offset of zero means no image,
 * and write emits 16 zero bytes in that case so read skips the image again. render draws the image
 * when one is present and otherwise fills drawBounds for a small set of typeCode values.
 */
package com.belvovio.metadata.internal.c.a.psd.internal.vector;

import com.belvovio.metadata.internal.core.imaging.psd.internal.exceptions.PsdFormatException;
import com.belvovio.metadata.internal.core.imaging.psd.internal.images.EncodedImage;
import com.belvovio.metadata.internal.core.imaging.psd.internal.io.BinaryIO;
import com.belvovio.metadata.internal.core.imaging.psd.internal.metafile.Metafile;
import com.belvovio.metadata.internal.core.imaging.psd.internal.rendering.PsdContext;
import com.belvovio.metadata.internal.core.imaging.psd.internal.rendering.RenderContext;
import com.belvovio.metadata.internal.core.imaging.psd.internal.resources.PsdResource;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.geom.AffineTransform;
import java.awt.image.BufferedImage;
import java.io.IOException;
import java.util.Arrays;

public final class ShapeDrawBlock extends PsdResource {
    EncodedImage image;
    Rectangle bounds;
    Rectangle drawBounds;
    int typeCode;
    Point origin;
    AffineTransform transform;
    Color color;
    int opacity;

    @Override
    public void read(byte[] data, int pos, int len) throws PsdFormatException, IOException {
        // Stored offsets count from 8 bytes before the body, hence rect_pos.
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

        int encDataPos = BinaryIO.readInt(data, pos);
        pos += 4;
        int encDataSize = BinaryIO.readInt(data, pos);
        pos += 4;

        int encMaskPos = BinaryIO.readInt(data, pos);
        pos += 4;
        int encMaskSize = BinaryIO.readInt(data, pos);
        pos += 4;

        // A zero data offset marks an absent image; the mask pair is then neither checked nor
        // read, and the image field is left untouched.
        if (encDataPos != 0) {
            checkRange(data, rect_pos + encDataPos, encDataSize);
            checkRange(data, rect_pos + encMaskPos, encMaskSize);
            image = new EncodedImage();
            image.read(data, rect_pos + encDataPos, encDataSize, rect_pos + encMaskPos, encMaskSize);
        }
    }

    /**
     * Negative size fails, zero size always passes, and a positive size must fit inside data;
     * comparing against data.length - size avoids computing offset + size.
     */
    private static void checkRange(byte[] data, int offset, int size) throws IOException {
        if (size < 0 || (size > 0 && (offset < 0 || offset > data.length - size)))
            throw new IOException("Encoded image data lies outside the record");
    }

    @Override
    public int getRecordType() {
        return 76;
    }

    @Override
    public int getSize() {
        // 92 fixed header bytes, plus the whole encoded image when one is present.
        return 92 + (image != null ? image.getSize() : 0);
    }

    @Override
    public int write(byte[] data, int pos) {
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

        // Sixteen zero bytes fill both offset/size pairs, giving read the zero data offset that
        // means no image.
        if (image == null) {
            Arrays.fill(data, pos, pos + 16, (byte) 0);
            pos += 16;
        } else {
            // 100 is the 92 header bytes plus 8, because offsets count from 8 bytes before pos;
            // the mask part sits straight after the data part, so a 40-byte data part gives
            // encMaskPos 140.
            int encDataPos = 100;
            int encDataSize = image.getDataSize();
            int encMaskPos = encDataPos + encDataSize;
            int encMaskSize = image.getMaskSize();

            BinaryIO.writeInt(data, pos, encDataPos);
            pos += 4;
            BinaryIO.writeInt(data, pos, encDataSize);
            pos += 4;

            BinaryIO.writeInt(data, pos, encMaskPos);
            pos += 4;
            BinaryIO.writeInt(data, pos, encMaskSize);
            pos += 4;

            pos = image.write(data, pos);
        }

        return pos;
    }

    @Override
    public void render(PsdContext context, Metafile psd, int index) throws PsdFormatException {
        BufferedImage image = null;

        // With an image, typeCode is handed to drawBlendedImage and no other branch runs; the
        // rectangle is normalized first so negative extents become positive.
        if (this.image != null) {
            image = this.image.getImage();
            Rectangle rect = normalizeRect(this.drawBounds);
            context.drawBlendedImage(typeCode, image, rect, null);
        } else if (typeCode == 15728673) {
            context.fillShape(drawBounds);
        } else if (typeCode == 5898313) {
            context.fillShapeWith(RenderContext.blendComposite85, drawBounds);
        } else if (typeCode == 10485961) {
            context.fillShapeWith(RenderContext.blendComposite136, drawBounds);
        } else if (typeCode == 11141161) {
            context.fillShapeWith(RenderContext.blendCompositeAlt6, drawBounds);
        }
    }

    // Flips a negative width or height so the rectangle has positive extents
    private Rectangle normalizeRect(Rectangle rect) {
        // w holds the height and h the width; a height of -5 at y 20 becomes height 5 at y 15, and
        // a negative width moves x the same way.
        int w = rect.height;
        int h = rect.width;
        if (w < 0 || h < 0) {
            int x = rect.x;
            int y = rect.y;
            if (w < 0) {
                w = -w;
                y -= w;
            }
            if (h < 0) {
                h = -h;
                x -= h;
            }
            // A new Rectangle is made only here; when both extents are non-negative the caller's
            // drawBounds object itself is returned.
            rect = new Rectangle(x, y, h, w);
        }
        return rect;
    }
}

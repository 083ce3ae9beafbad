/*
 * Parses a bit-block transfer record whose bitmap is optional and draws it. `read` takes bounds, a
 * destination rectangle, a raster op, an origin, a transform, a color, flags and a bitmap
 * descriptor. It loads an image only when the bits offset is non-zero. With an image, `draw`
 * copies it into a normalized rectangle. Without one, `draw` paints the rectangle for four
 * specific raster-op values and does nothing for the rest.
 */
package com.belvovio.metadata.internal.wmf2;

import com.belvovio.metadata.internal.graphics.metafile.core.internal.bitmap.DibImage;
import com.belvovio.metadata.internal.graphics.metafile.core.internal.exceptions.RenderException;
import com.belvovio.metadata.internal.graphics.metafile.core.internal.records.MetafileRecord;
import com.belvovio.metadata.internal.graphics.metafile.core.internal.rendering.RenderContext;
import com.belvovio.metadata.internal.graphics.metafile.core.internal.rendering.StockPaints;
import com.belvovio.metadata.internal.graphics.metafile.core.internal.state.RenderState;
import com.belvovio.metadata.internal.graphics.metafile.core.internal.util.ByteReader;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.geom.AffineTransform;
import java.awt.image.BufferedImage;
import java.io.IOException;

public final class DibBitBltRecord extends MetafileRecord {
    Rectangle bounds;
    Rectangle rect;
    int rasterOp;
    Point origin;
    AffineTransform transform;
    Color color;
    int flags;
    DibImage image;

    @Override
    public void read(byte[] data, int dataOffset, int size) throws RenderException, IOException {
        // image offsets are relative to 8 bytes before the record data
        int baseOffset = dataOffset - 8;

        bounds = ByteReader.readRectangle(data, dataOffset);
        dataOffset += 16;

        Point point = ByteReader.readPoint(data, dataOffset);
        dataOffset += 8;
        Dimension dimension = ByteReader.readDimension(data, dataOffset);
        dataOffset += 8;
        // `rect` is built from consecutive point and dimension slots and serves both `draw` paths.
        rect = new Rectangle(point, dimension);

        rasterOp = ByteReader.readInt(data, dataOffset);
        dataOffset += 4;

        origin = ByteReader.readPoint(data, dataOffset);
        dataOffset += 8;

        transform = ByteReader.readTransform(data, dataOffset);
        dataOffset += 24;

        color = ByteReader.readColor(data, dataOffset);
        dataOffset += 4;

        flags = ByteReader.readInt(data, dataOffset);
        dataOffset += 4;

        // This descriptor gives the bits offset and length, then the color-table offset and
        // length, all relative to `baseOffset`.
        int colorUsageOffset = ByteReader.readInt(data, dataOffset);
        dataOffset += 4;
        int colorUsageCount = ByteReader.readInt(data, dataOffset);
        dataOffset += 4;
        int colorTableOffset = ByteReader.readInt(data, dataOffset);
        dataOffset += 4;
        int colorTableCount = ByteReader.readInt(data, dataOffset);
        dataOffset += 4;

        // a zero offset means the record carries no bitmap
        if (colorUsageOffset != 0) {
            // When the offset is zero, the checks are skipped and `image` stays null. `draw`
            // relies on that null to choose its path.
            checkRange(data, (long) baseOffset + colorUsageOffset, colorUsageCount);
            checkRange(data, (long) baseOffset + colorTableOffset, colorTableCount);
            colorUsageOffset += baseOffset;
            image = new DibImage();
            image.load(data, colorUsageOffset, colorUsageCount, baseOffset + colorTableOffset, colorTableCount);
        }
    }

    /**
     * Negative lengths throw and empty ranges pass. Any other range must sit inside `data`.
     */
    private static void checkRange(byte[] data, long start, long length) throws IOException {
        if (length < 0 || (length > 0 && (start < 0 || start + length > data.length))) {
            throw new IOException("Bitmap data lies outside the record buffer");
        }
    }

    public int getRecordType() {
        return 76;
    }

    @Override
    public void draw(RenderContext context, RenderState state, int index) throws RenderException {
        BufferedImage image = null;
        if (this.image != null) {
            image = this.image.getImage();

            // The same normalized rectangle serves as the destination, and the source argument is
            // null.
            Rectangle sourceRect = normalizeRect(rect);
            Rectangle destRect = sourceRect;

            context.bitBlt(rasterOp, image, destRect, null);
        } else {
            // Without a bitmap, only these four raster-op values paint anything; any other value
            // leaves the target untouched. The `PATCOPY` branch fills the raw `rect`, not a
            // normalized one.
            if (rasterOp == 15728673) {
                // 0x00F00021 (PATCOPY)
                context.fillRectangle(rect);
            } else if (rasterOp == 5898313) {
                // 0x005A0049 (PATINVERT)
                context.paintRectangle(StockPaints.PAT_INVERT, rect);
            } else if (rasterOp == 10485961) {
                // 0x00A000C9 (destination AND pattern)
                context.paintRectangle(StockPaints.PAT_AND, rect);
            } else if (rasterOp == 11141161) {
                // 0x00AA0029 (destination unchanged)
                context.paintRectangle(StockPaints.DESTINATION, rect);
            }
        }
    }

    private Rectangle normalizeRect(Rectangle rect) {
        // The locals are crossed: `width` holds `rect.height` and `height` holds `rect.width`. The
        // rebuilt rectangle swaps them back when passing width and height.
        int width = rect.height;
        int height = rect.width;
        // For `rect` (10,20,-30,40), `width`=40 and `height`=-30, so x becomes 10-30 and the
        // result is (-20,20,30,40). For (10,20,30,-40), the result is (10,-20,30,40). When neither
        // extent is negative, the same instance is returned.
        if (width < 0 || height < 0) {
            int x = rect.x;
            int y = rect.y;
            if (width < 0) {
                width = -width;
                y -= width;
            }
            if (height < 0) {
                height = -height;
                x -= height;
            }

            rect = new Rectangle(x, y, height, width);
        }
        return rect;
    }
}

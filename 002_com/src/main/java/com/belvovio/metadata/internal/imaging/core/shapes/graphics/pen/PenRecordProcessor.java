/*
 * Replays metafile drawing records from an inherited reader onto an inherited canvas and graphics
 * state. processRecord switches on the numeric record type, and each handler reads that record's
 * fields in a fixed order before it updates the state (mapping, transforms, text and color
 * settings), adds a pen, brush, font or palette to the object table, or draws on the canvas. A
 * shared current point, read through origin() and written through setCurrentPoint, links the move,
 * line-to, polyline-to, arc and bezier records. The mode bit field decides whether ordinary
 * records or type-70 embedded records are handled. Embedded blocks are drawn onto a separate
 * render target and added to the canvas as a scaled layer, and each block can switch
 * ordinary-record handling on or off.
 */
package com.belvovio.metadata.internal.imaging.core.shapes.graphics.pen;

import com.belvovio.metadata.internal.shapes.BaseGraphics;
import com.belvovio.metadata.internal.shapes.DrawingColor;
import com.belvovio.metadata.internal.shapes.ExceptionHelper;
import com.belvovio.metadata.internal.shapes.PageFactory;
import com.belvovio.metadata.internal.imaging.core.shapes.RenderTarget;
import com.belvovio.metadata.internal.shapes.ResourceSet;
import com.belvovio.metadata.internal.imaging.core.shapes.drawing.common.StringBuilderUtil;
import com.belvovio.metadata.internal.common.runtime.system.platform.core.io.MemoryStream;
import com.belvovio.metadata.internal.imaging.core.shapes.drawing.common.primitives.ColorFill;
import com.belvovio.metadata.internal.imaging.core.shapes.drawing.common.primitives.Image;
import com.belvovio.metadata.internal.imaging.core.shapes.drawing.common.primitives.PointF;
import com.belvovio.metadata.internal.imaging.core.shapes.drawing.common.primitives.RasterImage;
import com.belvovio.metadata.internal.imaging.core.shapes.drawing.common.primitives.RectangleF;
import com.belvovio.metadata.internal.imaging.core.shapes.drawing.common.primitives.SizeF;
import com.belvovio.metadata.internal.imaging.core.shapes.drawing.common.primitives.transform.Matrix;

import java.util.ArrayList;
import java.util.List;

/**
 * Relies on inherited accessors for the reader, state, canvas, document, context, current point
 * and object tables, so every handler here consumes bytes from the same reader position that the
 * caller advances record by record.
 */
public class PenRecordProcessor extends PenRecordBase
{
    /**
     * Created once in the constructor and reused. processEmbeddedRecord resets it before every
     * embedded block, then copies its content into a new canvas layer.
     */
    private RenderTarget renderTarget;
    // bit 1: process regular records, bit 2: process embedded EMF+ records
    private int mode;

    public PenRecordProcessor(AttributeList attributeList, RecordContext context) throws Exception
    {
        super(attributeList, context);
        // Starts at 2 only when the header is both primary and secondary, and at 1 otherwise. For
        // example, primary true and secondary false gives !true || !false, which is true, so mode
        // becomes 1.
        mode = (!attributeList.getHeader().isPrimary() || !attributeList.getHeader().isSecondary()) ? 1 : 2;
        // Tracking is turned on right after creation, before any embedded record can draw onto
        // this target.
        renderTarget = (RenderTarget) PageFactory.create(
                2,
                1,
                1,
                ResourceSet.getDefault(),
                null,
                null,
                null,
                context.getPageSource());
        ((BaseGraphics) renderTarget).setTrackBounds(true);
    }

    /**
     * Record types not listed fall to default and are ignored without any payload being read here.
     * Several types share a handler through an int flag argument: bit 0 selects 16-bit point
     * reading, and bit 2 prepends the current point and then moves it. For example, type 5 passes
     * 4 (32-bit points chained from the current point), and type 88 passes 5 (16-bit points, also
     * chained).
     */
    @Override
    protected void processRecord(MetafileRecord metafileRecord) throws Exception
    {
        // When bit 1 is clear, every record except type 70 returns before anything is read. Type
        // 70 must still get through, because an embedded block is the only thing that can set bit
        // 1 again. Example: with mode 2, a type-43 rectangle record is skipped.
        if ((mode & 1) != 1 && metafileRecord.getType() != 70)
        {
            return;
        }

        switch (metafileRecord.getType())
        {
            case 2:
            {
                fillPolygonRecord(0);
                break;
            }
            case 3:
            {
                drawPolyPolygonRecord(0);
                break;
            }
            case 4:
            {
                drawPolygonRecord(0);
                break;
            }
            case 5:
            {
                fillPolygonRecord(4);
                break;
            }
            case 6:
            {
                drawPolygonRecord(4);
                break;
            }
            case 7:
            {
                drawPoint(0);
                break;
            }
            case 8:
            {
                setTextureFill(0);
                break;
            }
            case 9:
            {
                setWindowSize();
                break;
            }
            case 10:
            {
                moveToPoint();
                break;
            }
            case 11:
            {
                setWindowExtent();
                break;
            }
            case 12:
            {
                lineToPoint();
                break;
            }
            case 13:
            {
                skipPoint();
                break;
            }
            case 15:
            {
                setBrushFromPoint();
                break;
            }
            case 17:
            {
                setBrushMode();
                break;
            }
            case 18:
            {
                setBackgroundMode();
                break;
            }
            case 19:
            {
                setStrokeWidth();
                break;
            }
            case 20:
            {
                setBkMode();
                break;
            }
            case 21:
            {
                setStateValue();
                break;
            }
            case 22:
            {
                setTextCharacterExtra();
                break;
            }
            case 24:
            {
                setBrushColor();
                break;
            }
            case 25:
            {
                setTextColorFromPen();
                break;
            }
            case 27:
            {
                moveTo();
                break;
            }
            case 30:
            {
                drawLinePoints();
                break;
            }
            case 31:
            {
                scaleWindowFromDc();
                break;
            }
            case 32:
            {
                applyViewportScale();
                break;
            }
            case 33:
            {
                endPathAndStroke();
                break;
            }
            case 34:
            {
                closePath();
                break;
            }
            case 35:
            {
                restoreTransform();
                break;
            }
            case 36:
            {
                setTransform();
                break;
            }
            case 37:
            {
                selectObject();
                break;
            }
            case 38:
            {
                createPen();
                break;
            }
            case 39:
            {
                createBrush();
                break;
            }
            case 40:
            {
                setLongValue();
                break;
            }
            case 42:
            {
                normalizeRect();
                break;
            }
            case 43:
            {
                drawRect();
                break;
            }
            case 44:
            {
                drawRoundRect();
                break;
            }
            case 45:
            {
                drawArcRecord(0);
                break;
            }
            case 46:
            {
                drawChord();
                break;
            }
            case 47:
            {
                drawPie();
                break;
            }
            case 49:
            {
                createPalette();
                break;
            }
            case 54:
            {
                drawLineTo();
                break;
            }
            case 55:
            {
                // The value 4 makes the arc leave its end point as the current point. Type 45
                // passes 0, which leaves the current point unchanged.
                drawArcRecord(1 << 2);
                break;
            }
            case 56:
            {
                drawPolyBezierTo(0);
                break;
            }
            case 57:
            {
                skipInt();
                break;
            }
            case 58:
            {
                skipFloat();
                break;
            }
            case 59:
            {
                beginFrame();
                break;
            }
            case 60:
            {
                endFrame();
                break;
            }
            case 61:
            {
                beginGroup();
                break;
            }
            case 62:
            {
                endGroup();
                break;
            }
            case 63:
            {
                endClip();
                break;
            }
            case 64:
            {
                beginClip();
                break;
            }
            case 67:
            {
                setLayer();
                break;
            }
            case 70:
            {
                processEmbeddedRecord();
                break;
            }
            case 75:
            {
                readClipRegion();
                break;
            }
            case 76:
            {
                drawStretchRecordAlt();
                break;
            }
            case 77:
            {
                // true means two extra ints for the source width and height follow the offset
                // fields. Type 76 reaches the same code with false.
                drawStretchRecord(true);
                break;
            }
            case 81:
            {
                drawBitmapRecord();
                break;
            }
            case 82:
            {
                createFont();
                break;
            }
            case 83:
            {
                drawTextRecordAlt();
                break;
            }
            case 84:
            {
                readBitmapStretch();
                break;
            }
            case 85:
            {
                fillPolygonRecord(1);
                break;
            }
            case 86:
            {
                drawPolyPolygonRecord(1);
                break;
            }
            case 87:
            {
                drawPolygonRecord(1);
                break;
            }
            case 88:
            {
                fillPolygonRecord(5);
                break;
            }
            case 89:
            {
                drawPolygonRecord(5);
                break;
            }
            case 90:
            {
                drawPoint(1);
                break;
            }
            case 91:
            {
                setTextureFill(1);
                break;
            }
            case 92:
            {
                drawPolyBezierTo(1);
                break;
            }
            case 93:
            {
                createMonoBrush();
                break;
            }
            case 94:
            {
                createPatternBrush();
                break;
            }
            case 95:
            {
                createExtPen();
                break;
            }
            case 96:
            {
                readPolygonRecord();
                break;
            }
            case 97:
            {
                readPolygonRecordAlt();
                break;
            }
            case 98:
            {
                setTextColorIndex();
                break;
            }
            case 114:
            {
                drawBitmapWithMask();
                break;
            }
            case 118:
            {
                processCommands();
                break;
            }
            default:
                break;
        }
    }

    /**
     * Consumes one float so the reader stays aligned with the next field. Nothing is stored.
     */
    private void skipFloat() throws Exception
    {
        getReader().readFloat();
    }

    private void drawBitmapRecord() throws Exception
    {
        // The header and bits offsets in the record are added to this position, taken as 8 bytes
        // before the position on entry, so they are resolved from the record start rather than
        // from the current field.
        long recordStart = getReader().getStream().getPosition() - 8L;
        // The bounds rectangle is read only to advance past it, and the unnamed int below is
        // discarded for the same reason.
        getReader().readRectangle();

        int xDest = getReader().readInt();
        int yDest = getReader().readInt();
        int xSrc = getReader().readInt();
        int ySrc = getReader().readInt();
        int srcWidth = getReader().readInt();
        int srcHeight = getReader().readInt();
        int headerOffset = getReader().readInt();
        int headerSize = getReader().readInt();
        int bitsOffset = getReader().readInt();
        int bitsSize = getReader().readInt();

        getReader().readInt();
        long rasterOperation = getReader().readInt();
        int destWidth = getReader().readInt();
        int destHeight = getReader().readInt();

        RectangleF destRect = new RectangleF(xDest, yDest, destWidth, destHeight);
        // A record with no bitmap bits draws nothing. It only passes the destination rectangle to
        // setBounds and returns before any image data is read.
        if (bitsSize == 0)
        {
            getCanvas().setBounds(destRect);
            return;
        }

        // These two specific raster-operation values flag the canvas as wide before the image is
        // drawn. Any other value leaves the flag as it was.
        if (rasterOperation == 8913094L || rasterOperation == 5898313L)
        {
            getCanvas().isWide = true;
        }

        // Reads the header and pixel bits from their absolute positions, computed by adding each
        // offset to the record start. Example: if recordStart is 1000 and headerOffset is 80, the
        // header is read from position 1080.
        byte[] data = ImageDataReader.read(getReader(), recordStart + headerOffset, headerSize, recordStart + bitsOffset, bitsSize);

        RectangleF sourceRect = new RectangleF(xSrc, ySrc, srcWidth, srcHeight);
        getCanvas().drawImage(sourceRect, destRect, data);
    }

    private void drawStretchRecord(boolean hasSourceSize) throws Exception
    {
        // As in drawBitmapRecord, the offsets below are resolved relative to 8 bytes before the
        // entry position.
        long recordStart = getReader().getStream().getPosition() - 8L;
        getReader().readRectangle();

        int xDest = getReader().readInt();
        int yDest = getReader().readInt();
        int destWidth = getReader().readInt();
        int destHeight = getReader().readInt();
        // Masking to the low 32 bits keeps the value non-negative, so it can be compared with the
        // long constants below.
        long ROP3 = getReader().readUInt() & 0xFFFFFFFFL;
        int xSrc = getReader().readInt();
        int ySrc = getReader().readInt();
        Matrix scaleMatrix = getReader().readMatrix();
        DrawingColor color = getReader().readColor();
        getReader().readUInt();
        long headerOffset = getReader().readUInt();
        long headerSize = getReader().readUInt();
        long bitsOffset = getReader().readUInt();
        long bitsSize = getReader().readUInt();

        RectangleF rect = new RectangleF(xDest, yDest, destWidth, destHeight);
        // With no bits, the bounds are set only for two specific ROP3 values. For all other values
        // the record has no effect, but its fixed fields have still been consumed.
        if ((bitsSize & 0xFFFFFFFFL) == 0L)
        {
            if (ROP3 == 13369376L || ROP3 == 15728673L)
            {
                getCanvas().setBounds(rect);
            }
            return;
        }

        // The optional source size is read only after the zero-bits check, so a record with no
        // bits never consumes these two ints. Without them the destination size is reused: a
        // 100x50 destination gives a 100x50 source.
        int srcWidth = hasSourceSize ? getReader().readInt() : destWidth;
        int srcHeight = hasSourceSize ? getReader().readInt() : destHeight;
        byte[] data = ImageDataReader.read(getReader(),
                recordStart + (headerOffset & 0xFFFFFFFFL),
                (headerSize & 0xFFFFFFFFL),
                recordStart + (bitsOffset & 0xFFFFFFFFL),
                (bitsSize & 0xFFFFFFFFL));

        RectangleF sourceRect = new RectangleF(xSrc, ySrc, srcWidth, srcHeight);
        // Unlike drawBitmapRecord, this call also passes the transform matrix, color and ROP3
        // value read from the record.
        getCanvas().drawImageWithPen(sourceRect, rect, scaleMatrix, color, ROP3, data);
    }

    private void drawStretchRecordAlt() throws Exception
    {
        drawStretchRecord(false);
    }

    private void drawBitmapWithMask() throws Exception
    {
        long recordStart = getReader().getStream().getPosition() - 8L;
        // The field order matches drawStretchRecord, except that the ROP3 slot holds four bytes.
        // Only the fourth byte, alphaFormat, is kept.
        getReader().readRectangle();
        int xDest = getReader().readInt();
        int yDest = getReader().readInt();
        int destWidth = getReader().readInt();
        int destHeight = getReader().readInt();
        getReader().readByte();
        getReader().readByte();
        getReader().readByte();
        int alphaFormat = getReader().readByte() & 0xFF;
        int xSrc = getReader().readInt();
        int ySrc = getReader().readInt();
        getReader().readMatrix();
        getReader().readColor();
        getReader().readUInt();
        long headerOffset = getReader().readUInt();
        long headerSize = getReader().readUInt();
        long bitsOffset = getReader().readUInt();
        long bitsSize = getReader().readUInt();

        RectangleF rect = new RectangleF(xDest, yDest, destWidth, destHeight);
        if ((bitsSize & 0xFFFFFFFFL) == 0L)
        {
            // With no bits, only the bounds are set, whatever the other fields hold, and the
            // source size ints are left unread.
            getCanvas().setBounds(rect);
            return;
        }
        int sourceWidth = getReader().readInt();
        int sourceHeight = getReader().readInt();

        byte[] data = ImageDataReader.read(getReader(),
                recordStart + (headerOffset & 0xFFFFFFFFL),
                (headerSize & 0xFFFFFFFFL),
                recordStart + (bitsOffset & 0xFFFFFFFFL),
                (bitsSize & 0xFFFFFFFFL));
        // An alphaFormat of 1 rebuilds the image with per-pixel alpha taken from the trailing
        // bitsSize bytes of the combined header-and-bits data. Any other value passes the data
        // through unchanged.
        if (alphaFormat == 1)
        {
            //check for transparency
            if ((bitsSize & 0xFFFFFFFFL) > data.length)
            {
                // Guards the subtraction below: if the bits were larger than the data, alphaStart
                // would be negative.
                throw ExceptionHelper.create(6, "Invalid bitmap data.");
            }
            byte[] alpha = new byte[(int) (bitsSize & 0xFFFFFFFFL)];
            // The alpha source is the last bitsSize bytes of data. Example: 1078 bytes of data
            // with bitsSize 1024 gives alphaStart 54, so data[54..1077] is copied into
            // alpha[0..1023].
            int alphaStart = data.length - (int) (bitsSize & 0xFFFFFFFFL);
            for (int i = alphaStart; i < data.length; ++i)
            {
                alpha[i - alphaStart] = data[i];
            }

            // The decoded image supplies only the width and height. Its pixels are replaced below
            // by values taken directly from the raw bits.
            RasterImage sourceImage = (RasterImage) Image.load(new MemoryStream(data));
            try
            {
                RasterImage modifiedImage = new RasterImage(sourceImage.getWidth(), sourceImage.getHeight());
                try
                {
                    int w = modifiedImage.getWidth();
                    int h = modifiedImage.getHeight();
                    // Each pixel needs four bytes, so a 16x16 image needs 1024 bytes. The long
                    // arithmetic keeps large dimensions from overflowing int before the
                    // comparison.
                    if ((long) w * h * 4L > alpha.length)
                    {
                        throw ExceptionHelper.create(6, "Invalid bitmap data.");
                    }
                    int z = 0;
                    // Pixel rows are stored bottom-up as BGRA
                    for (int j = h - 1; j >= 0; --j)
                    {
                        for (int i = 0; i < w; ++i)
                        {
                            int blue = alpha[z++] & 0xFF;
                            int green = alpha[z++] & 0xFF;
                            int red = alpha[z++] & 0xFF;

                            // The fourth byte of each group is the alpha value, so z advances by
                            // exactly four per pixel.
                            modifiedImage.setPixel(i, j, DrawingColor.fromArgb(alpha[z++] & 0xFF, red, green, blue));
                        }
                    }

                    MemoryStream stream = new MemoryStream();
                    modifiedImage.save(stream, ResourceSet.getDefault());

                    // The re-encoded image, now with alpha, replaces the original data passed to
                    // drawImage below.
                    data = stream.toArray();
                }
                finally
                {
                    // Both images are disposed in finally blocks, so they are released even when
                    // the size check throws.
                    if (modifiedImage != null)
                    {
                        modifiedImage.dispose();
                    }
                }
            }
            finally
            {
                if (sourceImage != null)
                {
                    sourceImage.dispose();
                }
            }
        }

        RectangleF sourceRect = new RectangleF(xSrc, ySrc, sourceWidth, sourceHeight);

        getCanvas().drawImage(sourceRect, rect, data);
    }

    private void setStateValue() throws Exception
    {
        // Stored as read, with no range check.
        getState().setStretchBltMode(getReader().readInt());
    }

    private void setTransform() throws Exception
    {
        // The matrix comes before the int that selects how modifyWorldTransform combines it with
        // the current world transform.
        Matrix matrix = getReader().readMatrix();
        int offset = getReader().readInt();
        getState().modifyWorldTransform(matrix, offset);
        // The canvas picks up the new world transform only through this call, so it has to follow
        // every world-transform change.
        getCanvas().applyTransform();
    }

    private void restoreTransform() throws Exception
    {
        Matrix matrix = getReader().readMatrix();
        // Replaces the world transform outright, unlike setTransform, which passes the matrix
        // through modifyWorldTransform.
        getState().setWorldTransform(matrix);
        getCanvas().applyTransform();
    }

    /**
     * Record types 59 to 64 take no payload and map one to one onto canvas path calls.
     */
    private void beginFrame()
    {
        getCanvas().beginPath();
    }

    private void endFrame() throws Exception
    {
        getCanvas().endPath();
    }

    /**
     * Reached by type 61. It closes the current figure and leaves the path open for more figures.
     */
    private void beginGroup() throws Exception
    {
        getCanvas().closeFigure();
    }

    private void endGroup() throws Exception
    {
        getCanvas().fillPath();
    }

    private void beginClip() throws Exception
    {
        getCanvas().strokePath();
    }

    private void endClip() throws Exception
    {
        getCanvas().strokeAndFillPath();
    }

    private void setTextColorIndex() throws Exception
    {
        // Stored as read, with no range check.
        getState().setIcmMode(getReader().readInt());
    }

    /**
     * Only port 5 is handled, and for any other port nothing is read after the first two ints.
     * When size is positive, four uints of region header are read, and the third of them is the
     * rectangle count. The bounding rectangle is read and discarded, and only the first rectangle
     * becomes the region. A size of 0 passes a null region to setClipRegion.
     */
    private void readClipRegion() throws Exception
    {
        int size = getReader().readInt();
        int port = getReader().readInt();
        switch (port)
        {
            case 0x05:
            {
                DrawOperation region = null;
                if (size > 0)
                {
                    getReader().readUInt();
                    getReader().readUInt();
                    long rectangleCount = getReader().readUInt();
                    getReader().readUInt();
                    RectangleF.fromLtrb(getReader().readInt(), getReader().readInt(),
                            getReader().readInt(), getReader().readInt());

                    // Masked so that a count with the high bit set still counts as positive
                    // instead of being skipped as a negative int.
                    if ((rectangleCount & 4294967295L) > 0L)
                    {
                        region = DrawOperation.create(RectangleF.fromLtrb(
                                getReader().readInt(),
                                getReader().readInt(),
                                getReader().readInt(),
                                getReader().readInt()));
                    }
                }

                getCanvas().setClipRegion(port, region);
                break;
            }
            default:
                break;
        }
    }

    /**
     * Turns the rectangle into its two opposite corners, maps both through the world transform and
     * rebuilds a rectangle from them for intersectClip. Example: (10,20) with size 30x40 gives
     * corners (10,20) and (40,60). With a scale of 2 these become (20,40) and (80,120), a 60x80
     * rectangle at (20,40).
     */
    private void drawLinePoints() throws Exception
    {
        RectangleF rect = getReader().readRectangle();
        final PointF[] linePoints = new PointF[]
                {
                        rect.getLocation(),
                        rect.getLocation()
                };

        linePoints[1].setX(linePoints[1].getX() + rect.getWidth());
        linePoints[1].setY(linePoints[1].getY() + rect.getHeight());

        getState().getWorldTransform().transformPoints(linePoints);
        RectangleF lineRect = new RectangleF(linePoints[0], new SizeF(linePoints[1].getX() - linePoints[0].getX(), linePoints[1].getY() - linePoints[0].getY()));

        getCanvas().intersectClip(lineRect);
    }

    private void setLayer() throws Exception
    {
        int layerId = getReader().readInt();
        // The int read from the record is passed unchanged to selectClipPath.
        getCanvas().selectClipPath(layerId);
    }

    /**
     * Saves the canvas state and then pushes the transform. closePath undoes these in reverse
     * order, so the two must pair up like a stack.
     */
    private void endPathAndStroke()
    {
        getCanvas().saveState();
        pushTransform();
    }

    private void closePath()
    {
        // The reverse of endPathAndStroke: the transform is popped before the canvas state is
        // restored.
        popTransform();
        getCanvas().restoreState();
    }

    private void setBrushMode() throws Exception
    {
        getState().setMapMode(getReader().readInt());
        // update() recomputes the derived mapping after the mode changes. The window and viewport
        // handlers below follow the same rule.
        getState().update();
    }

    private void skipInt() throws Exception
    {
        getReader().readInt();
    }

    private void setStrokeWidth() throws Exception
    {
        // Masks to 32 bits and narrows to int, so a value with the high bit set arrives as a
        // negative int.
        getState().setPolyFillMode((int) (getReader().readUInt() & 4294967295L));
    }

    private void moveToPoint() throws Exception
    {
        // The point becomes the window origin, and update() then recomputes the mapping.
        getState().setWindowOrigin(getReader().readPoint());
        getState().update();
    }

    private void setWindowSize() throws Exception
    {
        SizeF size = getReader().readSize();
        getState().setWindowExtent(size);
        getState().update();
    }

    /**
     * Reads four ints in the order x numerator, x denominator, y numerator, y denominator, and
     * scales each axis. Example: 200x100 with 3/2 and 1/4 gives 300x25. A zero denominator throws
     * instead of producing a result.
     */
    private SizeF scaleSize(SizeF size) throws Exception
    {
        int xNum = getReader().readInt();
        int xDen = getReader().readInt();
        int yNum = getReader().readInt();
        int yDen = getReader().readInt();

        if (xDen != 0 && yDen != 0)
        {
            return new SizeF(size.getWidth() * xNum / xDen, size.getHeight() * yNum / yDen);
        }

        throw ExceptionHelper.create(6, "Invalid scale values.");
    }

    private void applyViewportScale() throws Exception
    {
        SizeF size = scaleSize(getState().getWindow().getSize());
        // Scales the viewport transform by the ratio of the scaled size to the current window
        // size. Example: a 200x100 window scaled to 300x25 gives factors 1.5 and 0.25.
        getState().getViewportTransform().scale(size.getWidth() / getState().getWindow().getSize().getWidth(), size.getHeight() / getState().getWindow().getSize().getHeight());
    }

    private void skipPoint() throws Exception
    {
        // Consumes a point to keep the reader aligned. It has no effect.
        getReader().readPoint();
    }

    private void lineToPoint() throws Exception
    {
        // The point goes to applyOrigin rather than to setWindowOrigin, and the state is then
        // recomputed.
        applyOrigin(getReader().readPoint());
        getState().update();
    }

    private void setWindowExtent() throws Exception
    {
        SizeF size = getReader().readSize();
        // The same size goes both through applySize and into the viewport extent, before one
        // update() call.
        applySize(size);

        getState().setViewportExtent(size);
        getState().update();
    }

    private void scaleWindowFromDc() throws Exception
    {
        // The scale factors apply to the context size rather than to the window, and the result
        // goes through applySize.
        applySize(scaleSize(getContext().getSize()));
        getState().update();
    }

    private void setTextCharacterExtra() throws Exception
    {
        // Bit 0 of this value later makes readExtTextRecord start at the current point and advance
        // it.
        getState().setTextAlign((int) (getReader().readUInt() & 4294967295L));
    }

    private void setBrushColor() throws Exception
    {
        getState().setTextColor(getReader().readColor());
    }

    private void setBackgroundMode() throws Exception
    {
        getState().setBackgroundMode(getReader().readInt());
    }

    private void setTextColorFromPen() throws Exception
    {
        // This background color is the fill that text records use for their opaque rectangles.
        getState().setBackgroundColor(getReader().readColor());
    }

    private void setBkMode() throws Exception
    {
        getState().setRop2(getReader().readInt());
    }

    private void drawTextRecordAlt() throws Exception
    {
        // Type 83 and type 84 records are read identically.
        readBitmapStretch();
    }

    /**
     * Reads one text entry from a readPolygonRecord list. The fields are a point, a character
     * count, an ignored int, an options int, a rectangle and a second ignored int, followed by the
     * string. Options exactly 2 fill the rectangle with the background color forced to alpha 255.
     * The string is read even when empty, so the reader stays aligned, and only then is an empty
     * entry skipped.
     */
    private void processRecordsAlt() throws Exception
    {
        PointF point = getReader().readPoint();
        int stringLength = getReader().readInt();
        getReader().readInt();
        int op = getReader().readInt();
        RectangleF rect = getReader().readRectangle();
        // Opaque option: fill the rectangle with the background color
        if (op == 2)
        {
            ColorFill fill = new ColorFill(DrawingColor.fromArgb(255, getState().getBackgroundColor().getR() & 255,
                    getState().getBackgroundColor().getG() & 255,
                    getState().getBackgroundColor().getB() & 255));
            getCanvas().fillRectangle(rect, fill);
        }

        getReader().readInt();

        String text = getReader().readUnicodeString(stringLength);
        if (stringLength == 0)
        {
            return;
        }

        getCanvas().drawText(point, text);
    }

    /**
     * index is the number of record bytes already consumed. dataSize keeps counting from it, so it
     * can be compared with the offset field op to find the character widths. Example from
     * readBitmapStretch: 36, plus 8 for the point is 44, plus 12 is 56, plus 16 for the rectangle
     * is 72, plus 4 is 76. A five-character string adds 10, giving 86, so op 90 skips 4 bytes
     * before reading five widths.
     */
    private void readExtTextRecord(int index) throws Exception
    {
        int dataSize = index;
        PointF textPoint = getReader().readPoint();
        dataSize += 8;

        // With text-align bit 0 set, the position read from the record is replaced by the current
        // point, and the current point is advanced after drawing.
        boolean useCurrentPoint = (getState().getTextAlign() & 1) != 0;

        if (useCurrentPoint)
        {
            textPoint = new PointF(origin().getX(), origin().getY());
        }

        int stringLength = getReader().readInt();
        dataSize += 4;
        getReader().readInt();
        dataSize += 4;
        int poly = getReader().readInt();
        dataSize += 4;
        RectangleF rect = getReader().readRectangle();
        dataSize += 16;
        // Opaque option: fill the rectangle with the background color
        if (poly == 2)
        {
            ColorFill fill = new ColorFill(DrawingColor.fromArgb(255, getState().getBackgroundColor().getR() & 255,
                    getState().getBackgroundColor().getG() & 255,
                    getState().getBackgroundColor().getB() & 255));
            getCanvas().fillRectangle(rect, fill);
        }
        int op = getReader().readInt();
        dataSize += 4;
        String text;
        // Options bit 4 means the record holds glyph indices, which extractText maps back to
        // characters. Otherwise the record holds a Unicode string of stringLength characters.
        if ((poly & (1 << 4)) != 0)
        {
            text = extractText(getReader().readGlyphIndices(stringLength));
        }
        else
        {
            text = getReader().readUnicodeString(stringLength);
        }
        // Two bytes are counted per character in both branches, matching the offset arithmetic for
        // op.
        dataSize += stringLength * 2;

        if (stringLength == 0)
        {
            return;
        }

        int opWidth = 0;
        try
        {
            // Widths are read only when op lies at or past the end of the string and options bits
            // 0x2080 are clear. Otherwise no widths are stored and the advance stays 0.
            if (op >= dataSize && (poly & 0x2080) == 0)
            {
                // character spacing values follow the string
                getReader().skip(op - dataSize);
                getState().setCharWidths(new long[stringLength]);
                for (int i = 0; i < stringLength; ++i)
                {
                    getState().getCharWidths()[i] = getReader().readUInt();
                    opWidth += (int) (getState().getCharWidths()[i] & 0xFFFFFFFFL);
                }
            }
        }
        catch (Exception e)
        {
            // A failed read clears the widths and the advance, so the text is still drawn at its
            // start point.
            getState().setCharWidths(null);
            opWidth = 0;
        }

        getCanvas().drawText(textPoint, text);

        if (useCurrentPoint)
        {
            // Advances by the sum of the widths. Example: widths 7, 8 and 9 from x = 100 leave the
            // current point at x = 124.
            setCurrentPoint(new PointF(textPoint.getX() + opWidth, textPoint.getY()));
        }
    }

    private void readBitmapStretch() throws Exception
    {
        // Starts at 8, the same record offset the image handlers subtract, so that
        // readExtTextRecord can locate the character widths from the record start.
        int index = 8;

        getReader().readRectangle();
        index += 16;
        int scalingMode = getReader().readInt();
        index += 4;
        float xScale = getReader().readFloat();
        index += 4;
        float yScale = getReader().readFloat();
        index += 4;

        // The push and pop bracket the whole text record, so any scale set here is in effect only
        // while it is read and drawn.
        pushTransform();
        if (scalingMode == 1)
        {
            // Only scaling mode 1 applies the scales, and a zero scale is replaced by 1. Example:
            // 0 and 1.5 become 1 and 1.5.
            getState().setScaleX(xScale == 0 ? 1 : xScale);
            getState().setScaleY(yScale == 0 ? 1 : yScale);
        }

        readExtTextRecord(index);
        popTransform();
    }

    private void readPolygonRecordAlt() throws Exception
    {
        readPolygonRecord();
    }

    /**
     * Reads and discards the bounds, a mode int and two floats, then reads count text entries one
     * after another. A count of zero or less reads no entries.
     */
    private void readPolygonRecord() throws Exception
    {
        getReader().readRectangle();
        getReader().readInt();
        getReader().readFloat();
        getReader().readFloat();
        int count = getReader().readInt();

        for (int i = 0; i < count; ++i)
        {
            processRecordsAlt();
        }
    }

    /**
     * Each glyph index is mapped through the selected font's glyph table to a char code, and then
     * through TileGrid to a character. The result has one character per index.
     */
    private String extractText(int[] codes) throws Exception
    {
        GlyphTable table = getState().getFont().getFontInfo().getGlyphTable();
        final StringBuilder result = new StringBuilder(codes.length);
        for (int code : codes)
        {
            int p = table.getGlyph(code).getCharCode();
            result.append(TileGrid.getInstance().getCharacter(p));
        }

        return StringBuilderUtil.extract(result);
    }

    private void drawRect() throws Exception
    {
        RectangleF rect = getReader().readRectangle();
        getCanvas().drawRectangle(rect);
    }

    private void drawRoundRect() throws Exception
    {
        RectangleF rect = getReader().readRectangle();
        // The corner size follows the rectangle in the record and is passed unchanged.
        SizeF corner = getReader().readSize();
        getCanvas().drawRoundRectangle(rect, corner);
    }

    /**
     * Starts a new figure without drawing, so the next lineTo or bezier begins at this point.
     */
    private void moveTo() throws Exception
    {
        getCanvas().startFigure();
        setCurrentPoint(getReader().readPoint());
    }

    private void drawLineTo() throws Exception
    {
        PointF point = getReader().readPoint();
        getCanvas().lineTo(point);
        // Also records the end as the current point that later chained polyline and bezier records
        // start from.
        setCurrentPoint(point);
    }

    private void setBrushFromPoint() throws Exception
    {
        PointF point = getReader().readPoint();
        DrawingColor color = getReader().readColor();
        getCanvas().setPixel(point, color);
    }

    /**
     * Returns a new array one longer than points, with the current point first. Example: three
     * points become four, starting at origin().
     */
    private PointF[] prependStartPoint(PointF[] points)
    {
        PointF[] extractPoints = new PointF[points.length + 1];
        extractPoints[0] = origin();
        System.arraycopy(points, 0, extractPoints, 1, points.length);

        return extractPoints;
    }

    /**
     * Bit 0 selects 16-bit points. Bit 2 starts the polyline at the current point and leaves the
     * last point as the new current point. Example: type 89 passes 5 and does both. An empty point
     * list returns without drawing.
     */
    private void drawPolygonRecord(int recordSize) throws Exception
    {
        getReader().readRectangle();
        PointF[] points;
        if (hasFlagOne(recordSize))
        {
            points = getReader().readPoints16();
        }
        else
        {
            points = getReader().readPoints();
        }

        if (points.length < 1)
        {
            return;
        }

        if (hasFlagFour(recordSize))
        {
            PointF[] expandedPoints = prependStartPoint(points);
            getCanvas().drawPolyline(expandedPoints);
            setCurrentPoint(expandedPoints[expandedPoints.length - 1]);
        }
        else
        {
            getCanvas().drawPolyline(points);
        }
    }

    private void fillPolygonRecord(int size) throws Exception
    {
        // The bounds go to beginBezier before the points are read, so it runs even when the empty
        // check below returns without drawing a curve.
        getCanvas().beginBezier(getReader().readRectangle());
        PointF[] p;
        if (hasFlagOne(size))
        {
            p = getReader().readPoints16();
        }
        else
        {
            p = getReader().readPoints();
        }

        if (p.length < 1)
        {
            return;
        }

        // With bit 2, the curve starts at the current point and its last point becomes the new
        // current point, as in drawPolygonRecord.
        if (hasFlagFour(size))
        {
            PointF[] pn = prependStartPoint(p);
            getCanvas().drawBezier(pn);
            setCurrentPoint(pn[pn.length - 1]);
        }
        else
        {
            getCanvas().drawBezier(p);
        }
    }

    private void drawPoint(int size) throws Exception
    {
        getReader().readRectangle();
        if (hasFlagOne(size))
        {
            // Reads several point groups at once and draws them as separate polylines in one call.
            getCanvas().drawPolyPolyline(getReader().readPolyPoints16());
        }
        else
        {
            getCanvas().drawPolyPolyline(getReader().readPolyPoints());
        }
    }

    private void drawPolyPolygonRecord(int size) throws Exception
    {
        getReader().readRectangle();
        if (hasFlagOne(size))
        {
            // Uses the same flag-to-point-size rule as the other handlers, drawing one closed
            // polygon.
            getCanvas().drawPolygon(getReader().readPoints16());
        }
        else
        {
            getCanvas().drawPolygon(getReader().readPoints());
        }
    }

    private void setTextureFill(int size) throws Exception
    {
        getReader().readRectangle();
        if (hasFlagOne(size))
        {
            getCanvas().drawPolyPolygon(getReader().readPolyPoints16());
        }
        else
        {
            getCanvas().drawPolyPolygon(getReader().readPolyPoints());
        }
    }

    /**
     * Reads count points followed by count type values. It returns without drawing when count is
     * not positive or either array is short. Type values with both bits 2 and 4 set only move the
     * current point. Bit 2 alone draws a line, and bit 4 alone draws a bezier from the current
     * point through the next three points. Bit 1 closes the figure.
     */
    private void drawPolyBezierTo(int size) throws Exception
    {
        getReader().readRectangle();
        int count = getReader().readInt();
        PointF[] pt;
        if (hasFlagOne(size))
        {
            pt = getReader().readTypedPoints16(count);
        }
        else
        {
            pt = getReader().readTypedPoints(count);
        }

        int[] pointsType = getReader().readPointTypes(count);

        if (count <= 0 || pt.length < count || pointsType.length < count)
        {
            return;
        }

        int i = 0;

        do
        {
            // This test must come first, because a value with both bits set would otherwise match
            // the line branch.
            if ((pointsType[i] & 6) == 6)
            {
                setCurrentPoint(pt[i]);
                i += 1;
            }
            else if ((pointsType[i] & 2) == 2)
            {
                getCanvas().lineTo(pt[i]);
                setCurrentPoint(pt[i]);

                if ((pointsType[i] & 1) == 1)
                {
                    getCanvas().closeFigure();
                }

                i += 1;
            }
            else if ((pointsType[i] & 4) == 4)
            {
                // A bezier needs this point and two more. Example: with count 5, a bezier may
                // start at index 2 but not at index 3.
                if (i + 2 >= count)
                {
                    throw ExceptionHelper.create(6, "Invalid path data.");
                }
                PointF[] points = new PointF[4];
                points[0] = origin();
                points[1] = pt[i];
                i += 1;
                points[2] = pt[i];
                i += 1;
                points[3] = pt[i];

                getCanvas().drawBezier(points);
                setCurrentPoint(pt[i]);

                // The closing bit is taken from the third point of the curve, the one the index
                // now points at.
                if ((pointsType[i] & 1) == 1)
                {
                    getCanvas().closeFigure();
                }

                i += 1;
            }
            else
            {
                // Any other value, including 1 alone, stops processing with an exception.
                throw new UnsupportedOperationException("PointsType = " + pointsType[i]);
            }
        } while (i < count);
    }

    private void drawArcRecord(int size) throws Exception
    {
        RectangleF r = getReader().readRectangle();
        PointF s = getReader().readPoint();
        PointF e = getReader().readPoint();
        getCanvas().drawArc(r, s, e);

        // Only with bit 2 does the end point read from the record become the current point.
        if ((size & (1 << 2)) == (1 << 2))
        {
            setCurrentPoint(e);
        }
    }

    private void normalizeRect() throws Exception
    {
        RectangleF rc = getReader().readRectangle();
        // Only the signs of the width and height are dropped, and x and y are kept. Example: x =
        // 50 with width -40 gives an ellipse spanning x = 50 to 90.
        RectangleF result = new RectangleF(rc.getX(), rc.getY(),
                Math.abs(rc.getWidth()), Math.abs(rc.getHeight()));

        getCanvas().drawEllipse(result);
    }

    private void drawChord() throws Exception
    {
        RectangleF r = getReader().readRectangle();
        PointF s = getReader().readPoint();
        PointF e = getReader().readPoint();
        // The rectangle and the two points are passed unchanged, as in drawArc and drawPie.
        getCanvas().drawChord(r, s, e);
    }

    private void drawPie() throws Exception
    {
        RectangleF r = getReader().readRectangle();
        PointF s = getReader().readPoint();
        PointF e = getReader().readPoint();
        getCanvas().drawPie(r, s, e);
    }

    private void createBrush() throws Exception
    {
        BrushObject brush = new BrushObject();
        brush.read(getReader());
        // Objects are only added to the table here. selectObject later picks one by its index.
        addBrush(brush);
    }

    private void createPatternBrush() throws Exception
    {
        BrushObject brush = new BrushObject();
        brush.readPattern(getReader());
        addBrush(brush);
    }

    private void createMonoBrush() throws Exception
    {
        // Read through readPattern exactly as a pattern brush.
        createPatternBrush();
    }

    private void createFont() throws Exception
    {
        FontObject font = new FontObject();
        font.read(getReader());
        addFont(font);
    }

    private void createPen() throws Exception
    {
        PenObject pen = new PenObject();
        pen.read(getReader());
        addPen(pen);
    }

    private void createExtPen() throws Exception
    {
        PenObject pen = new PenObject();
        // The same as createPen, but the fields are read through readExtended.
        pen.readExtended(getReader());
        addPen(pen);
    }

    private void createPalette() throws Exception
    {
        PaletteObject palette = new PaletteObject();
        palette.read(getReader());
        addPalette(palette);
    }

    private void selectObject() throws Exception
    {
        // The unsigned index is passed unchanged to the state.
        getState().selectObject(getReader().readUInt());
    }

    private void setLongValue() throws Exception
    {
        long v = getReader().readUInt();
        // The unsigned value is passed unchanged to setRecordValue.
        setRecordValue(v);
    }

    /**
     * The local variable mode hides the field, so this record never changes which records are
     * processed. All items and commands are read before any command runs, so the record is fully
     * consumed first. Each command is then applied in order to the whole item array. Negative
     * counts throw before anything else is read.
     */
    private void processCommands() throws Exception
    {
        getReader().readRectangle();

        int itemCount = getReader().readInt();
        int commandCount = getReader().readInt();
        int mode = getReader().readInt();

        if (itemCount < 0 || commandCount < 0)
        {
            throw ExceptionHelper.create(6, "Invalid path data.");
        }

        List<PathItem> itemList = new ArrayList<PathItem>();
        for (int i = 0; i < itemCount; i++)
        {
            itemList.add(new PathItem(this.getReader()));
        }
        final PathItem[] items = itemList.toArray(new PathItem[0]);

        List<PathCommand> commandList = new ArrayList<PathCommand>();
        for (int i = 0; i < commandCount; i++)
        {
            // A mode value of 2 reads each command as PathCommandWithContext, and any other value
            // reads it as AxisElement.
            if (mode == 2)
            {
                commandList.add(new PathCommandWithContext(this.getReader(), this.getCanvas()));
            }
            else
            {
                commandList.add(new AxisElement(this.getReader(), this.getCanvas()));
            }
        }
        final PathCommand[] commands = commandList.toArray(new PathCommand[0]);

        for (PathCommand command : commands)
        {
            command.apply(items);
        }
    }

    private static boolean hasFlagOne(int size)
    {
        // Tests bit 0. Example: 5 has bit 0 set and 4 does not.
        return (size & 1 << 0) == 1 << 0;
    }

    private static boolean hasFlagFour(int n)
    {
        // Tests bit 2. Example: both 4 and 5 have it set, and 1 does not.
        return (n & 1 << 2) == 1 << 2;
    }

    /**
     * Reads a discarded uint and the stream type, then steps back 8 bytes so that the embedded
     * reader starts at those same two fields. Only one stream type is handled, and only while mode
     * bit 2 is set.
     */
    private void processEmbeddedRecord() throws Exception
    {
        getReader().readUInt();

        int streamType = (int) (getReader().readUInt() & 4294967295L);
        getReader().getStream().setPosition(getReader().getStream().getPosition() - 8L);
        switch (streamType)
        {
        case 0x2B464D45:  // "EMF+" comment
        {
            if ((this.mode & 2) != 2)
            {
                return;
            }

            renderTarget.reset();
            EmbeddedRecordReader embeddedRecordReader = new EmbeddedRecordReader(getDocument(),
                    (MetafileReader) getReader(), renderTarget);
            embeddedRecordReader.read();

            // A block with GDI enabled sets bit 1, so ordinary records resume. Otherwise bit 1 is
            // cleared and they are skipped until a later block sets it again.
            if (embeddedRecordReader.isGdiEnabled())
            {
                this.mode |= 1;
            }
            else
            {
                this.mode &= ~1;
            }

            if (embeddedRecordReader.hasDrawing() || embeddedRecordReader.isGdiEnabled())
            {
                DrawingLayer layer = new DrawingLayer();
                layer.setTransform(new Matrix());
                // Scales by the target's resolution over 72. Example: 96 dpi on both axes gives a
                // scale of 96/72, about 1.333, and 144 dpi gives 2.
                layer.getTransform().scale(renderTarget.getDpiX() / 72.0F, renderTarget.getDpiY() / 72.0F);
                layer.setContent(renderTarget.getContent());
                getCanvas().addLayer(layer);
            }
        }
        break;
        default:
            break;
        }
    }
}

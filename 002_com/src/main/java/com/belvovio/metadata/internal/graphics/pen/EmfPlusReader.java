/*
 * Plays back a stream of drawing records onto a RenderTarget. processRecords walks each record
 * header, dispatches on its 16-bit type to a handler, and then seeks to the record's declared end,
 * so a handler may leave trailing fields unread. Object records are parsed by readObject into
 * brushes, pens, paths, images, fonts and formats, and stored under an 8-bit id in the map shared
 * through RecordContext, where later drawing records look them up by id. An object split over
 * several records is gathered in the context's continuation and then parsed from an in-memory
 * stream that briefly replaces the reader's stream and record bound. Every count read from the
 * data passes through checkCount before an array is sized from it.
 */
package com.belvovio.metadata.internal.graphics.pen;

import com.belvovio.metadata.internal.imaging.core.shapes.BaseGraphics;
import com.belvovio.metadata.internal.imaging.core.shapes.DrawingColor;
import com.belvovio.metadata.internal.imaging.core.shapes.Encoding;
import com.belvovio.metadata.internal.shapes.FontProvider2;
import com.belvovio.metadata.internal.imaging.core.shapes.ImageProbe;
import com.belvovio.metadata.internal.imaging.core.shapes.RenderTarget;
import com.belvovio.metadata.internal.imaging.core.shapes.ResourceSet;
import com.belvovio.metadata.internal.imaging.core.shapes.platform.system.StringUtil;
import com.belvovio.metadata.internal.imaging.core.shapes.platform.system.drawing.Canvas;
import com.belvovio.metadata.internal.imaging.core.shapes.platform.system.drawing.ColorFill;
import com.belvovio.metadata.internal.imaging.core.shapes.platform.system.drawing.FillStyle;
import com.belvovio.metadata.internal.imaging.core.shapes.platform.system.drawing.Font2;
import com.belvovio.metadata.internal.imaging.core.shapes.platform.system.drawing.Pen;
import com.belvovio.metadata.internal.imaging.core.shapes.platform.system.drawing.PixelGrid;
import com.belvovio.metadata.internal.imaging.core.shapes.platform.system.drawing.PointF;
import com.belvovio.metadata.internal.imaging.core.shapes.platform.system.drawing.RectangleF;
import com.belvovio.metadata.internal.imaging.core.shapes.platform.system.drawing.TextFormat;
import com.belvovio.metadata.internal.imaging.core.shapes.platform.system.drawing.drawing2d.BlendFactors;
import com.belvovio.metadata.internal.imaging.core.shapes.platform.system.drawing.drawing2d.BrushParams;
import com.belvovio.metadata.internal.graphics.brush.ColorBlend;
import com.belvovio.metadata.internal.graphics.brush.GradientBrush;
import com.belvovio.metadata.internal.imaging.core.shapes.platform.system.drawing.drawing2d.GraphicsPath;
import com.belvovio.metadata.internal.imaging.core.shapes.platform.system.drawing.drawing2d.GraphicsState;
import com.belvovio.metadata.internal.imaging.core.shapes.platform.system.drawing.drawing2d.ImageEffects;
import com.belvovio.metadata.internal.imaging.core.shapes.platform.system.drawing.drawing2d.Matrix;
import com.belvovio.metadata.internal.imaging.core.shapes.platform.system.drawing.imaging.StringFormat;
import com.belvovio.metadata.internal.imaging.core.shapes.platform.system.io.MemoryStream;
import com.belvovio.metadata.internal.imaging.core.shapes.render.diagnostics.Diagnostics;

import java.util.HashMap;

public class EmfPlusReader {
    /**
     * Supplies the shared object map, the page used by clear, and the pending continuation of a
     * split object record.
     */
    private RecordContext context;
    /**
     * Receives every drawing, transform and state call made by the handlers; several handlers cast
     * it to BaseGraphics to reach calls RenderTarget does not declare.
     */
    private RenderTarget target;
    /**
     * Normally the record stream given to the constructor. readObject swaps it for a stream over
     * an assembled object buffer and puts the original back afterwards, so handlers always read
     * through getStream() instead of a saved reference.
     */
    private RecordStream stream;
    /**
     * Set only by getDc and cleared at the start of every record, so after processRecords returns
     * it tells whether the last record handled was a getDc record.
     */
    private boolean dirty;
    /**
     * Set by endOfFile; the record loop does not test it, so callers read it through isFinished.
     */
    private boolean finished;
    /**
     * Absolute end position of the record being handled, in the coordinates of the current stream.
     * checkCount measures the remaining bytes against it, which is why readObject resets it to the
     * buffer length when it switches streams.
     */
    private long recordEnd;

    public EmfPlusReader(RecordContext context, RecordStream stream, RenderTarget target) {
        this.context = context;
        this.stream = stream;
        this.target = target;
        this.dirty = false;
        this.finished = false;
    }

    /**
     * Returns the context's map of parsed objects, keyed by the 8-bit object id from a record's
     * flags; an id that no object record has defined yet gives null from get.
     */
    public HashMap getObjects() {
        return this.context.objects();
    }

    public RecordStream getStream() {
        return this.stream;
    }

    public boolean isDirty() {
        return this.dirty;
    }

    public boolean isFinished() {
        return this.finished;
    }

    /**
     * Reads a 32-bit size and a 32-bit data size, then handles records until the stream position
     * reaches the computed end. For example, with size 100 and the stream at position 8 after both
     * fields, end is 8 + 100 - 4 = 104. Each record is dispatched by type, and the stream is then
     * forced to recordStart + recordSize, so a handler that reads too little or too much never
     * shifts the next record.
     */
    public void processRecords() throws Exception {
        long size = this.getStream().readUInt32();
        int dataSize = (int) (this.getStream().readUInt32() & 0xffffffffL);
        // The size is masked to unsigned so a value with the top bit set does not turn negative in
        // the long sum.
        long end = this.getStream().getBaseStream().position() + (size & 0xffffffffL) - 4L;

        while (this.getStream().getBaseStream().position() < end) {
            // Kept so the final seek and recordEnd are both measured from the first byte of the
            // type field.
            long recordStart = this.getStream().getBaseStream().position();
            int type = this.getStream().readUInt16() & 0xffff;
            this.getStream().readUInt16();
            long recordSize = this.getStream().readUInt32();
            // Set before the handler runs, so any checkCount call inside the handler is bounded by
            // this record, including when the handler recurses into object readers.
            this.recordEnd = recordStart + (recordSize & 0xffffffffL);
            // step back to the flags field so each handler reads its own header
            this.getStream().getBaseStream().seek(this.getStream().getBaseStream().position() - 6L);
            // Cleared per record, so a getDc record only marks the one call it belongs to.
            this.dirty = false;
            switch (type) {
                case 16385:
                    this.header();
                    break;
                case 16386:
                    this.endOfFile();
                    break;
                case 16387:
                    logUnsupported(StringUtil.format(type));
                    break;
                case 16388:
                    this.getDc();
                    break;
                case 16389:
                case 16390:
                case 16391:
                case 16439:
                    logUnsupported(StringUtil.format(type));
                    break;
                case 16392:
                    this.readObject();
                    break;
                case 16393:
                    this.clear();
                    break;
                case 16394:
                    this.fillRects();
                    break;
                case 16395:
                    this.drawRects();
                    break;
                case 16396:
                    this.fillPolygon();
                    break;
                case 16397:
                    this.drawLines();
                    break;
                case 16398:
                    this.fillEllipse();
                    break;
                case 16399:
                    this.drawEllipse();
                    break;
                case 16400:
                    this.fillPie();
                    break;
                case 16401:
                    this.drawPie();
                    break;
                case 16402:
                    this.drawArc();
                    break;
                case 16403:
                    this.fillRegion();
                    break;
                case 16404:
                    this.fillPath();
                    break;
                case 16405:
                    this.drawPath();
                    break;
                case 16406:
                    this.fillClosedCurve();
                    break;
                case 16407:
                    this.drawClosedCurve();
                    break;
                case 16408:
                    this.drawCurve();
                    break;
                case 16409:
                    this.drawBeziers();
                    break;
                case 16410:
                    this.drawImage();
                    break;
                case 16411:
                    this.drawImagePoints();
                    break;
                case 16412:
                    this.drawString();
                    break;
                case 16413:
                case 16414:
                case 16415:
                case 16416:
                case 16417:
                case 16418:
                case 16419:
                case 16420:
                    // These types are accepted and skipped with no logging; the seek after the
                    // switch moves past their bodies.
                    break;
                case 16421:
                    this.save();
                    break;
                case 16422:
                    this.restore();
                    break;
                case 16423:
                    logUnsupported(StringUtil.format(type));
                    break;
                case 16424:
                    logUnsupported(StringUtil.format(type));
                    break;
                case 16425:
                    logUnsupported(StringUtil.format(type));
                    break;
                case 16426:
                    this.setWorldTransform();
                    break;
                case 16427:
                    this.resetWorldTransform();
                    break;
                case 16428:
                    this.multiplyWorldTransform();
                    break;
                case 16429:
                    this.translateWorldTransform();
                    break;
                case 16430:
                    this.scaleWorldTransform();
                    break;
                case 16431:
                    this.rotateWorldTransform();
                    break;
                case 16432:
                    this.setPageTransform();
                    break;
                case 16433:
                    this.resetClip();
                    break;
                case 16434:
                    this.setClipRect();
                    break;
                case 16435:
                    this.setClipPath();
                    break;
                case 16436:
                    this.setClipRegion();
                    break;
                case 16437:
                    this.offsetClip();
                    break;
                case 16438:
                    this.drawDriverString();
                    break;
                case 16440:
                    this.serializableObject();
                    break;
                case 16441:
                case 16442:
                    logUnsupported(StringUtil.format(type));
                    break;
                default:
                    logUnsupported(StringUtil.format(type));
                    break;
            }

            // Realigns on the declared record length whatever the handler consumed. This is what
            // lets handlers such as readStringFormat or header stop reading partway through a
            // record.
            this.getStream().getBaseStream().seek(recordStart + (recordSize & 0xffffffffL));
        }
    }

    /**
     * Reads a brush object: a 4-byte field is skipped, then a type selects the variant. Type 0 is
     * a single color, 1 a hatch with style and two colors, 2 a texture, 3 a path gradient, and 4 a
     * linear gradient. Any other type yields null, and that null is stored under the object's id.
     */
    private Pen readBrush(int size) throws Exception {
        this.getStream().readBytes(4);
        int brushType = (int) (this.getStream().readUInt32() & 0xffffffffL);
        // Removes the 8 bytes just read, so the texture reader receives only the bytes left in the
        // object; for a 48-byte object it gets 40.
        size -= 8;
        Pen fill = null;
        switch (brushType) {
            case 0: {
                DrawingColor color = this.getStream().readColor();
                fill = new ColorFill(color);
                break;
            }
            case 1: {
                int hatchStyle = (int) (this.getStream().readUInt32() & 0xffffffffL);
                DrawingColor foreColor = this.getStream().readColor();
                DrawingColor backColor = this.getStream().readColor();
                fill = new ScalableStroke(hatchStyle, foreColor, backColor);
                break;
            }
            case 2:
                fill = this.readTextureBrush(size);
                break;
            case 3:
                fill = this.readPathGradient();
                break;
            case 4:
                fill = this.readLinearGradient();
                break;
            default:
                break;
        }

        return fill;
    }

    /**
     * Reads a custom line cap object after a 4-byte field. Type 1 selects the arrow cap layout;
     * every other type is read with the general layout that can carry fill and line paths.
     */
    private ImageEffects readCustomLineCap() throws Exception {
        this.getStream().readBytes(4);
        int capType = this.getStream().readInt32();
        Object cap = null;
        ImageEffects lineCap;
        if (capType == 1) {
            lineCap = this.readArrowCap();
        } else {
            lineCap = this.readCustomLineCapData();
        }

        return lineCap;
    }

    /**
     * Reads a font object: em size, size unit and style flags, a skipped 32-bit field, then the
     * family name as a count of two-byte units. For example, a length of 5 reads 10 bytes.
     * checkCount rejects a length whose 2 bytes per unit would pass the record end.
     */
    private Font2 readFont() throws Exception {
        this.getStream().readBytes(4);
        float emSize = this.getStream().readFloat();
        int sizeUnit = (int) (this.getStream().readUInt32() & 0xffffffffL);
        int styleFlags = this.getStream().readInt32();
        this.getStream().readUInt32();
        long length = this.getStream().readUInt32();
        String familyName = Encoding.getEncoding().decode(this.getStream().readBytes(2 * this.checkCount(length & 0xffffffffL, 2)));
        return new Font2(familyName, emSize, styleFlags, sizeUnit);
    }

    /**
     * Reads an image object after a 4-byte field and a type. Type 2 goes to readMetafile and type
     * 1 to readBitmap, each getting the size minus these 8 bytes; any other type returns null.
     */
    private byte[] readImage(int size) throws Exception {
        this.getStream().readBytes(4);
        int imageType = (int) (this.getStream().readUInt32() & 0xffffffffL);
        size -= 8;
        byte[] data = null;
        if (imageType == 2) {
            data = this.readMetafile(size);
        } else if (imageType == 1) {
            data = this.readBitmap(size);
        }

        return data;
    }

    private StringFormat readImageAttributes() throws Exception {
        this.getStream().readBytes(4);
        this.getStream().readBytes(4);
        int wrapMode = (int) (this.getStream().readUInt32() & 0xffffffffL);
        this.getStream().readColor();
        this.getStream().readInt32();
        this.getStream().readBytes(4);
        return null;
    }

    /**
     * Reads a path object: point count, a 16-bit flags word, a skipped 16-bit field, the points,
     * and then one type byte per point. Bit 0x800 of the flags marks relative points and bit
     * 0x4000 compressed ones; both are passed to readPoints. The count is checked at 2 bytes per
     * point before either array is sized, so a negative or oversized count throws.
     */
    private GraphicsPath readPath() throws Exception {
        this.getStream().readBytes(4);
        int pointCount = this.checkCount(this.getStream().readInt32(), 2);
        int flags = this.getStream().readUInt16() & 0xffff;
        this.getStream().readInt16();
        boolean relative = (flags & 0xffff & 0x800) >> 11 > 0;
        PointF[] points = this.getStream().readPoints(relative, (flags & 0xffff & 0x4000) >> 14 > 0, pointCount);
        byte[] types = new byte[pointCount];

        for (int i = 0; i < pointCount; ++i) {
            if (relative) {
                types[i] = (byte) this.readPointTypeRle();
            } else {
                types[i] = (byte) this.readPointType();
            }
        }

        return new GraphicsPath(points, types);
    }

    /**
     * Reads a pen object. After the fixed header, each optional field is present only when its
     * flag bit is set, and the reads follow the bit order from 0x1 up to 0x1000 because each
     * present field shifts the ones after it. The brush comes last and gets the object size minus
     * the bytes used so far. The same flags then decide which setters run, so an absent field
     * leaves the BrushStyle's own default instead of the local placeholder value.
     */
    private BrushStyle readPen(int size) throws Exception {
        // Start position used to work out how many bytes of the object are left for the trailing
        // brush.
        long start = this.getStream().getBaseStream().position();
        this.getStream().readBytes(4);
        this.getStream().readBytes(4);
        int penFlags = (int) (this.getStream().readUInt32() & 0xffffffffL);
        int unit = (int) (this.getStream().readUInt32() & 0xffffffffL);
        float width = this.getStream().readFloat();
        Matrix transform = null;
        if ((penFlags & 1) == 1) {
            transform = this.getStream().readMatrix();
        }

        int startCap = 0;
        if ((penFlags & 2) == 2) {
            startCap = this.getStream().readInt32();
        }

        int endCap = 0;
        if ((penFlags & 4) == 4) {
            endCap = this.getStream().readInt32();
        }

        int lineJoin = 0;
        if ((penFlags & 8) == 8) {
            lineJoin = this.getStream().readInt32();
        }

        float miterLimit = -1.0F;
        if ((penFlags & 0x10) == 0x10) {
            miterLimit = this.getStream().readFloat();
        }

        int dashStyle = 0;
        if ((penFlags & 0x20) == 0x20) {
            dashStyle = this.getStream().readInt32();
        }

        int dashCap = 0;
        if ((penFlags & 0x40) == 0x40) {
            dashCap = this.getStream().readInt32();
        }

        float dashOffset = 0.0F;
        if ((penFlags & 0x80) == 0x80) {
            dashOffset = this.getStream().readFloat();
        }

        float[] dashPattern = null;
        if ((penFlags & 0x100) == 0x100) {
            // Dash lengths are 4-byte floats, so the count is checked at 4 bytes each before the
            // array is made.
            int count = this.checkCount(this.getStream().readInt32(), 4);
            dashPattern = new float[count];
            for (int i = 0; i < count; ++i) {
                dashPattern[i] = this.getStream().readFloat();
            }
        }

        int penAlignment = 0;
        if ((penFlags & 0x200) == 0x200) {
            // The value is read only to advance past the field; no pen setter takes it.
            this.getStream().readInt32();
        }

        float[] compoundArray = null;
        if ((penFlags & 0x400) == 0x400) {
            int count = this.checkCount(this.getStream().readInt32(), 4);
            compoundArray = new float[count];
            for (int i = 0; i < count; ++i) {
                compoundArray[i] = this.getStream().readFloat();
            }
        }

        ImageEffects customStartCap = null;
        if ((penFlags & 0x800) == 0x800) {
            // A 32-bit value is consumed and ignored before the cap data that readCustomLineCap
            // parses.
            this.getStream().readInt32();
            customStartCap = this.readCustomLineCap();
        }

        ImageEffects customEndCap = null;
        if ((penFlags & 0x1000) == 0x1000) {
            this.getStream().readInt32();
            customEndCap = this.readCustomLineCap();
        }

        // Example: with an object size of 60 and 28 bytes consumed since start, the brush reader
        // is told 32 bytes remain.
        Pen fill = this.readBrush(size - (int) (this.getStream().getBaseStream().position() - start));
        BrushStyle pen = new BrushStyle(fill, width);
        if ((penFlags & 1) == 1) {
            pen.setTransform(transform);
        }

        if ((penFlags & 2) == 2) {
            pen.setStartCap(startCap);
        }

        if ((penFlags & 4) == 4) {
            pen.setEndCap(endCap);
        }

        if ((penFlags & 8) == 8) {
            pen.setLineJoin(lineJoin);
        }

        if ((penFlags & 0x10) == 0x10) {
            pen.setMiterLimit(miterLimit);
        }

        if ((penFlags & 0x20) == 0x20) {
            pen.setDashStyle(dashStyle);
        }

        if ((penFlags & 0x40) == 0x40) {
            pen.setDashCap(dashCap);
        }

        if ((penFlags & 0x80) == 0x80) {
            pen.setDashOffset(dashOffset);
        }

        if ((penFlags & 0x100) == 0x100) {
            pen.setDashPattern(dashPattern);
        }

        if ((penFlags & 0x400) == 0x400) {
            pen.setCompoundArray(compoundArray);
        }

        if ((penFlags & 0x800) == 0x800) {
            pen.setCustomStartCap(customStartCap);
        }

        if ((penFlags & 0x1000) == 0x1000) {
            pen.setCustomEndCap(customEndCap);
        }

        return pen;
    }

    private FillStyle readRegion() throws Exception {
        this.getStream().readBytes(4);
        this.getStream().readInt32();
        logUnsupported("EmfPlusRegionObject");
        return null;
    }

    /**
     * Reads only the format flags, a skipped 4-byte field, horizontal alignment and line
     * alignment; any later fields in the object are left unread.
     */
    private TextFormat readStringFormat() throws Exception {
        this.getStream().readBytes(4);
        int formatFlags = (int) (this.getStream().readUInt32() & 0xffffffffL);
        this.getStream().readBytes(4);
        int alignment = (int) (this.getStream().readUInt32() & 0xffffffffL);
        int lineAlignment = (int) (this.getStream().readUInt32() & 0xffffffffL);
        TextFormat format = new TextFormat(formatFlags);
        format.setAlignment(alignment);
        format.setLineAlignment(lineAlignment);
        return format;
    }

    /**
     * Reads the bitmap header of width, height, stride, pixel format and bitmap type, then takes
     * 20 from size for those five fields. Type 0 has its pixel rows decoded and re-encoded by
     * decodePixels. Type 1 returns the remaining bytes as they are, checked against the record
     * end. Any other type returns null.
     */
    private byte[] readBitmap(int size) throws Exception {
        int width = this.getStream().readInt32();
        int height = this.getStream().readInt32();
        int stride = this.getStream().readInt32();
        int pixelFormat = (int) (this.getStream().readUInt32() & 0xffffffffL);
        int bitmapType = (int) (this.getStream().readUInt32() & 0xffffffffL);
        size -= 20;
        byte[] data = null;
        if (bitmapType == 0) {
            logUnsupported("EmfPlusBitmapData");
            data = this.decodePixels(width, height, stride, pixelFormat);
        } else if (bitmapType == 1) {
            data = this.getStream().readBytes(this.checkCount(size, 1));
        }

        return data;
    }

    /**
     * Turns raw pixel rows into an encoded image. A palette is consumed first when bit 0x10000 of
     * the format is set. Bits 8 to 15 of the format give bits per pixel, from which the used bytes
     * per row are computed. The rows are copied into one array, then each pixel is written into a
     * PixelGrid, which is saved to a MemoryStream, and the grid is disposed even if a write fails.
     */
    private byte[] decodePixels(int width, int height, int stride, int pixelFormat) throws Exception {
        if ((pixelFormat & 0x10000) > 0) {
            // The palette entries are read to move the stream past them; the pixel decoding below
            // does not use them.
            int paletteFlags = (int) (this.getStream().readUInt32() & 0xffffffffL);
            int paletteCount = this.checkCount(this.getStream().readInt32(), 4);
            DrawingColor[] palette = new DrawingColor[paletteCount];

            for (int i = 0; i < paletteCount; ++i) {
                palette[i] = this.getStream().readColor();
            }
        }

        int bitsPerPixel = (pixelFormat & 0xff00) >> 8;
        // Rejects negative sizes and any row whose used bytes would exceed the stride. For
        // example, width 10 at 32 bits per pixel needs 40 bytes, so a stride of 32 throws here.
        // The multiply is done in long so a large width cannot overflow.
        if (width < 0 || height < 0 || stride < 0 || (long) bitsPerPixel * width / 8 > stride) {
            throw new IllegalStateException("Invalid bitmap dimensions");
        }

        // Makes sure the whole stored image, height times stride bytes, lies inside the record
        // before any row is read.
        this.checkCount((long) height * stride, 1);
        int rowLength = (int) ((long) bitsPerPixel * width / 8);
        // Bytes at the end of each stored row beyond the used pixels. With width 10 at 24 bits per
        // pixel and stride 32, rowLength is 30 and padding is 2.
        int padding = stride - rowLength;
        byte[] pixels = new byte[height * rowLength];

        // rows are stored bottom-up
        for (int row = height - 1; row >= 0; --row) {
            // Rows are placed from the last slot to the first, so pixels ends up ordered top row
            // first and the loops below can walk y from 0 upward.
            this.getStream().readFully(pixels, row * rowLength, rowLength);
            // Skips the padding after every row so the next read starts on the next stored row.
            this.getStream().getBaseStream().seekRelative(padding, 1);
        }

        // The grid is built with the same format constant that the four-byte case with alpha
        // matches below.
        PixelGrid grid = new PixelGrid(width, height, 2498570);

        try {
            int offset = 0;
            switch (pixelFormat) {
                // Three bytes per pixel, in blue, green, red order.
                case 137224:
                    for (int y = 0; y < height; ++y) {
                        for (int x = 0; x < width; ++x) {
                            int blue = pixels[offset++] & 0xff & 0xff;
                            int green = pixels[offset++] & 0xff & 0xff;
                            grid.setPixel(x, y, DrawingColor.fromRgb(pixels[offset++] & 0xff & 0xff, green, blue));
                        }
                    }
                    break;
                // Four bytes per pixel: blue, green, red, then a byte that is skipped, so the
                // color is built opaque from the first three.
                case 139273:
                    for (int y = 0; y < height; ++y) {
                        for (int x = 0; x < width; ++x) {
                            int blue = pixels[offset++] & 0xff & 0xff;
                            int green = pixels[offset++] & 0xff & 0xff;
                            int red = pixels[offset++] & 0xff & 0xff;
                            ++offset;
                            grid.setPixel(x, y, DrawingColor.fromRgb(red, green, blue));
                        }
                    }
                    break;
                // Four bytes per pixel with the fourth used as alpha.
                case 2498570:
                    for (int y = 0; y < height; ++y) {
                        for (int x = 0; x < width; ++x) {
                            int blue = pixels[offset++] & 0xff & 0xff;
                            int green = pixels[offset++] & 0xff & 0xff;
                            int red = pixels[offset++] & 0xff & 0xff;
                            grid.setPixel(x, y, DrawingColor.fromArgb(pixels[offset++] & 0xff & 0xff, red, green, blue));
                        }
                    }
                    break;
                default:
                    // An unmatched format leaves the grid as constructed; it is still saved and
                    // returned.
                    logUnsupported("EmfPlusBitmapData: " + pixelFormat);
                    break;
            }

            MemoryStream output = new MemoryStream();
            grid.save(output, ResourceSet.getDefault());
            return output.toArray();
        } finally {
            if (grid != null) {
                grid.dispose();
            }
        }
    }

    /**
     * Reads a count, then that many float positions followed by the same number of colors. The
     * count is checked at 8 bytes per entry, 4 for the position and 4 for the color. A count of 0
     * yields empty arrays.
     */
    private ColorBlend readColorBlend() throws Exception {
        int count = this.checkCount(this.getStream().readInt32(), 8);
        float[] positions = this.getStream().readFloats(count);
        DrawingColor[] colors = new DrawingColor[count];

        for (int i = 0; i < count; ++i) {
            colors[i] = this.getStream().readColor();
        }

        ColorBlend blend = new ColorBlend();
        blend.setPositions(positions);
        blend.setColors(colors);
        return blend;
    }

    /**
     * Reads a count, then that many positions and that many factors, both as floats; the 8 bytes
     * per entry in the check cover one of each.
     */
    private BlendFactors readBlendFactors() throws Exception {
        int count = this.checkCount(this.getStream().readInt32(), 8);
        float[] positions = this.getStream().readFloats(count);
        float[] factors = this.getStream().readFloats(count);
        BlendFactors blendFactors = new BlendFactors();
        blendFactors.setPositions(positions);
        blendFactors.setFactors(factors);
        return blendFactors;
    }

    /**
     * Reads a size-prefixed path and then seeks to start + pathSize. The stream therefore lands
     * after the declared path bytes whether readPath used fewer of them or more.
     */
    private GraphicsPath readBoundaryPath() throws Exception {
        int pathSize = this.getStream().readInt32();
        long start = this.getStream().getBaseStream().position();
        GraphicsPath path = this.readPath();
        this.getStream().getBaseStream().seek(start + pathSize);
        return path;
    }

    /**
     * Builds a closed figure from a plain list of points, checked at 8 bytes per point, which is
     * one x and one y float.
     */
    private GraphicsPath readBoundaryPoints() throws Exception {
        int count = this.checkCount(this.getStream().readInt32(), 8);
        PointF[] points = this.getStream().readPoints(false, false, count);
        GraphicsPath path = new GraphicsPath();
        path.addLines(points);
        path.closeFigure();
        return path;
    }

    /**
     * Reads the arrow cap fields: width, height, middle inset, fill flag, stroke caps and join.
     * Two floats and two 8-byte blocks after them are consumed without being kept.
     */
    private BrushParams readArrowCap() throws Exception {
        float width = this.getStream().readFloat();
        float height = this.getStream().readFloat();
        float middleInset = this.getStream().readFloat();
        boolean filled = this.getStream().readInt32() != 0;
        int startCap = (int) (this.getStream().readUInt32() & 0xffffffffL);
        int endCap = this.getStream().readInt32();
        int lineJoin = this.getStream().readInt32();
        this.getStream().readFloat();
        this.getStream().readFloat();
        this.getStream().readBytes(8);
        this.getStream().readBytes(8);
        BrushParams cap = new BrushParams(width, height);
        cap.setFilled(filled);
        cap.setMiddleInset(middleInset);
        cap.setStrokeCaps(startCap, endCap);
        cap.setStrokeJoin(lineJoin);
        return cap;
    }

    /**
     * Reads the general cap layout. Bit 1 of the cap flags adds a fill path and bit 2 a line path,
     * each after a 32-bit size. Each path is followed by a seek to the end its size declares, so a
     * path shorter than its size does not misalign the next one.
     */
    private ImageEffects readCustomLineCapData() throws Exception {
        int capFlags = (int) (this.getStream().readUInt32() & 0xffffffffL);
        int baseCap = (int) (this.getStream().readUInt32() & 0xffffffffL);
        this.getStream().readFloat();
        int startCap = (int) (this.getStream().readUInt32() & 0xffffffffL);
        int endCap = (int) (this.getStream().readUInt32() & 0xffffffffL);
        int lineJoin = (int) (this.getStream().readUInt32() & 0xffffffffL);
        this.getStream().readFloat();
        this.getStream().readFloat();
        this.getStream().readBytes(8);
        this.getStream().readBytes(8);
        GraphicsPath fillPath = null;
        if ((capFlags & 1) == 1) {
            int pathSize = this.getStream().readInt32();
            long start = this.getStream().getBaseStream().position();
            fillPath = this.readPath();
            this.getStream().getBaseStream().seek(start + pathSize);
        }

        GraphicsPath linePath = null;
        if ((capFlags & 2) == 2) {
            int pathSize = this.getStream().readInt32();
            long start = this.getStream().getBaseStream().position();
            linePath = this.readPath();
            this.getStream().getBaseStream().seek(start + pathSize);
        }

        PathFillData cap = new PathFillData(fillPath, linePath, baseCap);
        cap.setStrokeCaps(startCap, endCap);
        cap.setStrokeJoin(lineJoin);
        return cap;
    }

    /**
     * Consumes a leading 32-bit value, then returns the two floats as a point.
     */
    private PointF readFocusScale() throws Exception {
        this.getStream().readInt32();
        float x = this.getStream().readFloat();
        float y = this.getStream().readFloat();
        return new PointF(x, y);
    }

    /**
     * Reads a linear gradient brush: flags, wrap mode, bounding rectangle, start and end colors,
     * and 8 skipped bytes. Optional parts follow in flag order: a matrix for bit 2, a color blend
     * for bit 4, and blend factors for bits 8 and 0x10. The gradient runs from the rectangle's
     * top-left corner to its bottom-right corner.
     */
    private GradientBrush readLinearGradient() throws Exception {
        int brushFlags = this.getStream().readInt32();
        int wrapMode = this.getStream().readInt32();
        RectangleF rect = this.getStream().readRectangleF();
        DrawingColor startColor = this.getStream().readColor();
        DrawingColor endColor = this.getStream().readColor();
        this.getStream().readBytes(4);
        this.getStream().readBytes(4);
        Matrix transform = null;
        if ((brushFlags & 2) > 0) {
            transform = this.getStream().readMatrix();
        }

        ColorBlend blend = null;
        Object horizontalBlend = null;
        Object verticalBlend = null;
        if ((brushFlags & 4) == 4) {
            blend = this.readColorBlend();
        }

        if ((brushFlags & 8) == 8) {
            // The blend factors are read only to advance the stream past them, so the color blend
            // read before them stays the only interpolation applied.
            this.readBlendFactors();
        }

        if ((brushFlags & 0x10) == 0x10) {
            this.readBlendFactors();
        }

        GradientBrush brush = new GradientBrush(new PointF(rect.getX(), rect.getY()), new PointF(rect.getRight(), rect.getBottom()), startColor, endColor);
        brush.setWrapMode(wrapMode);
        if (transform != null) {
            brush.setTransform(transform);
        }

        // Without a blend in the data, a two-stop blend from the start color at 0 to the end color
        // at 1 is supplied, so the brush always gets interpolation colors set.
        if (blend == null) {
            blend = new ColorBlend();
            blend.setColors(new DrawingColor[]{startColor, endColor});
            blend.setPositions(new float[]{0.0F, 1.0F});
        }

        brush.setInterpolationColors(blend);
        return brush;
    }

    /**
     * Skips two 32-bit fields, then returns the rest of the object as raw bytes, with size reduced
     * by those 8 bytes and checked against the record end.
     */
    private byte[] readMetafile(int size) throws Exception {
        this.getStream().readUInt32();
        this.getStream().readUInt32();
        size -= 8;
        byte[] data = this.getStream().readBytes(this.checkCount(size, 1));
        // drops the two zero bytes that follow a placeable metafile header
        if (data.length >= 24 && (data[0] & 0xff) == 215 && (data[1] & 0xff) == 205 && (data[2] & 0xff) == 198 && (data[3] & 0xff) == 154 && data[22] == 0 && data[23] == 0) {
            // Copies bytes 0 to 21, then from index 24 copies the remaining length - 24 bytes; for
            // a 100-byte buffer the result has 98 bytes.
            MemoryStream output = new MemoryStream();
            output.write(data, 0, 22);
            output.write(data, 24, data.length - 22 - 2);
            output.flush();
            data = output.toArray();
        }

        return data;
    }

    /**
     * Reads a path gradient brush: flags, a skipped 32-bit field, the center color, padding, and
     * the surround colors checked at 4 bytes each. The boundary is a size-prefixed path when bit 1
     * is set, otherwise a closed list of points. Any matrix, blend factors or focus scales present
     * are read only so the color blend and following fields stay aligned; the color blend is
     * applied only when bit 4 brought one.
     */
    private PathGradient readPathGradient() throws Exception {
        int brushFlags = this.getStream().readInt32();
        this.getStream().readInt32();
        DrawingColor centerColor = this.getStream().readColor();
        this.getStream().readPadding();
        int surroundCount = this.checkCount(this.getStream().readInt32(), 4);
        DrawingColor[] surroundColors = new DrawingColor[surroundCount];

        for (int i = 0; i < surroundCount; ++i) {
            surroundColors[i] = this.getStream().readColor();
        }

        GraphicsPath boundary;
        if ((brushFlags & 1) == 1) {
            boundary = this.readBoundaryPath();
        } else {
            boundary = this.readBoundaryPoints();
        }

        Object transform = null;
        if ((brushFlags & 2) == 2) {
            this.getStream().readMatrix();
        }

        ColorBlend blend = null;
        Object blendFactors = null;
        if ((brushFlags & 4) == 4) {
            blend = this.readColorBlend();
        }

        if ((brushFlags & 8) == 8) {
            this.readBlendFactors();
        }

        if ((brushFlags & 0x40) == 0x40) {
            this.readFocusScale();
        }

        PathGradient brush = new PathGradient(boundary, 3);
        brush.setCenterColor(centerColor);
        brush.setSurroundColors(surroundColors);
        if (blend != null) {
            brush.setInterpolationColors(blend);
        }

        return brush;
    }

    /**
     * Splits one byte into a low-nibble type and high-nibble flags. Types 0, 1 and 3 are kept as
     * they are and every other type becomes 0. Flag bit 8 adds 0x80 to the result. For example,
     * byte 0x81 gives 0x81, and byte 0x12 gives 0.
     */
    private int readPointType() throws Exception {
        byte value = this.getStream().readByte();
        int flags = (value & 0xff & 0xf0) >> 4;
        int type = value & 0xff & 0xf;
        int pointType;
        if (type == 0) {
            pointType = 0;
        } else if (type == 1) {
            pointType = 1;
        } else if (type == 3) {
            pointType = 3;
        } else {
            pointType = 0;
        }

        if ((flags & 8) == 8) {
            pointType |= 0x80;
        }

        return pointType;
    }

    private int readPointTypeRle() throws Exception {
        logUnsupported("EmfPlusPathPointTypeRLE");
        byte value = this.getStream().readByte();
        int bezier = (value & 0xff & 0x80) >> 7 > 0 ? 1 : 0;
        int runCount = value & 0xff & 0x3f;
        return this.readPointType();
    }

    /**
     * Reads a texture brush: flags and wrap mode, then a 24-byte matrix when bit 2 is set, taking
     * each part from the remaining size. An image is read only when more than 16 bytes remain. For
     * example, 48 bytes left after the header leaves 24 once a matrix is read, so an image
     * follows; with 16 or fewer bytes left, the TextureFill gets a null canvas.
     */
    private TextureFill readTextureBrush(int size) throws Exception {
        int brushFlags = (int) (this.getStream().readUInt32() & 0xffffffffL);
        int wrapMode = this.getStream().readInt32();
        size -= 8;
        Matrix transform = null;
        if ((brushFlags & 2) == 2) {
            transform = this.getStream().readMatrix();
            size -= 24;
        }

        Canvas image = null;
        if (size > 16) {
            byte[] data = this.readImage(size);
            image = Canvas.create(new MemoryStream(data));
        }

        TextureFill texture = new TextureFill(image, wrapMode);
        if (transform != null) {
            texture.setTransform(transform);
        }

        return texture;
    }

    private void offsetClip() throws Exception {
        this.getStream().readUInt16();
        this.getStream().readInt32();
        this.getStream().readInt32();
        this.getStream().readFloat();
        this.getStream().readFloat();
        logUnsupported("EmfPlusOffsetClip");
    }

    private void resetClip() throws Exception {
        this.getStream().readUInt16();
        this.getStream().readInt32();
        this.getStream().readInt32();
        ((BaseGraphics) this.target).setClip(new FillStyle(), 0);
    }

    private void setClipPath() throws Exception {
        int flags = this.getStream().readUInt16() & 0xffff;
        int combineMode = (flags & 0xffff & 0xf00) >> 8;
        int pathId = flags & 0xffff & 0xff;
        this.getStream().readInt32();
        this.getStream().readInt32();
        GraphicsPath path = (GraphicsPath) this.getObjects().get(pathId);
    }

    private void setClipRect() throws Exception {
        int combineMode = (this.getStream().readUInt16() & 0xffff & 0xffff & 0xf00) >> 8;
        this.getStream().readInt32();
        this.getStream().readInt32();
        this.getStream().readRectangleF();
    }

    private void setClipRegion() throws Exception {
        int flags = this.getStream().readUInt16() & 0xffff;
        int combineMode = (flags & 0xffff & 0xf00) >> 8;
        int regionId = flags & 0xffff & 0xff;
        this.getStream().readInt32();
        this.getStream().readInt32();
        if ((FillStyle) this.getObjects().get(regionId) == null) {
            new FillStyle();
        }
    }

    /**
     * Consumes the rest of the fixed header and sets finished; the record loop still runs on to
     * its computed end.
     */
    private void endOfFile() throws Exception {
        this.getStream().readBytes(12);
        this.finished = true;
    }

    /**
     * Consumes the header fields without storing them; the record loop's seek would skip anything
     * left over in any case.
     */
    private void header() throws Exception {
        int dual = (this.getStream().readUInt16() & 0xffff & 1) == 1 ? 1 : 0;
        this.getStream().readUInt32();
        this.getStream().readUInt32();
        this.getStream().readUInt32();
        this.getStream().readUInt32();
        this.getStream().readInt32();
        this.getStream().readInt32();
    }

    /**
     * Marks this record so that isDirty reports true until the next record starts.
     */
    private void getDc() throws Exception {
        this.getStream().readBytes(12);
        this.dirty = true;
    }

    /**
     * Fills the page bounds with the record's color. The bounds are turned from device pixels into
     * points by multiplying by 72 and dividing by the page DPI on each axis; for example, a width
     * of 960 at 96 DPI becomes 720. Any exception is logged and swallowed, so a failed clear does
     * not stop the records that follow.
     */
    private void clear() throws Exception {
        this.getStream().readUInt16();
        this.getStream().readUInt32();
        this.getStream().readUInt32();
        DrawingColor color = this.getStream().readColor();

        try {
            RectangleF bounds = this.context.getPage().getBounds();
            RectangleF area = new RectangleF(bounds.getX() * 72.0F / this.context.getPage().getDpiX(), bounds.getY() * 72.0F / this.context.getPage().getDpiY(), bounds.getWidth() * 72.0F / this.context.getPage().getDpiX(), bounds.getHeight() * 72.0F / this.context.getPage().getDpiY());
            ColorFill fill = new ColorFill(color);
            ((BaseGraphics) this.target).drawRectangle(fill, area);
        } catch (Exception ex) {
            Diagnostics.log(ex);
        }
    }

    /**
     * The shared drawing header: bit 0x4000 of the flags selects compressed coordinates for
     * readRectF, and the low byte names a pen defined by an earlier object record. The two 32-bit
     * size fields are skipped because processRecords already holds the record size.
     */
    private void drawArc() throws Exception {
        int flags = this.getStream().readUInt16() & 0xffff;
        boolean compressed = (flags & 0xffff & 0x4000) >> 14 > 0;
        int penId = flags & 0xffff & 0xff;
        this.getStream().readUInt32();
        this.getStream().readUInt32();
        float startAngle = this.getStream().readFloat();
        float sweepAngle = this.getStream().readFloat();
        RectangleF rect = this.getStream().readRectF(compressed);
        BrushStyle pen = (BrushStyle) this.getObjects().get(penId);
        this.target.drawArc(pen, rect, startAngle, sweepAngle);
    }

    private void drawBeziers() throws Exception {
        int flags = this.getStream().readUInt16() & 0xffff;
        boolean compressed = (flags & 0xffff & 0x4000) >> 14 > 0;
        boolean relative = (flags & 0xffff & 0x800) >> 11 > 0;
        int penId = flags & 0xffff & 0xff;
        this.getStream().readUInt32();
        this.getStream().readUInt32();
        long count = this.getStream().readUInt32();
        this.getStream().readPoints(relative, compressed, this.checkCount(count & 0xffffffffL, 2));
        BrushStyle pen = (BrushStyle) this.getObjects().get(penId);
        logUnsupported("EmfPlusDrawBeziers");
    }

    private void drawClosedCurve() throws Exception {
        int flags = this.getStream().readUInt16() & 0xffff;
        boolean compressed = (flags & 0xffff & 0x4000) >> 14 > 0;
        boolean relative = (flags & 0xffff & 0x800) >> 11 > 0;
        int penId = flags & 0xffff & 0xff;
        this.getStream().readUInt32();
        this.getStream().readUInt32();
        this.getStream().readFloat();
        long count = this.getStream().readUInt32();
        this.getStream().readPoints(relative, compressed, this.checkCount(count & 0xffffffffL, 2));
        BrushStyle pen = (BrushStyle) this.getObjects().get(penId);
        logUnsupported("EmfPlusDrawClosedCurve");
    }

    /**
     * Curve points here are always read as absolute, whatever the flags hold. The offset and
     * segment count are passed on unmasked after an unsigned read, so they select which part of
     * the point list is drawn.
     */
    private void drawCurve() throws Exception {
        int flags = this.getStream().readUInt16() & 0xffff;
        boolean compressed = (flags & 0xffff & 0x4000) >> 14 > 0;
        int penId = flags & 0xffff & 0xff;
        this.getStream().readUInt32();
        this.getStream().readUInt32();
        float tension = this.getStream().readFloat();
        long offset = this.getStream().readUInt32();
        long segments = this.getStream().readUInt32();
        long count = this.getStream().readUInt32();
        PointF[] points = this.getStream().readPoints(false, compressed, this.checkCount(count & 0xffffffffL, 2));
        BrushStyle pen = (BrushStyle) this.getObjects().get(penId);
        ((BaseGraphics) this.target).drawCurve(pen, points, (int) (offset & 0xffffffffL), (int) (segments & 0xffffffffL), tension);
    }

    /**
     * Draws text given as characters or as glyph indices. Bit 15 of the flags means the brush is
     * an inline color, otherwise a 32-bit brush id follows. Option bit 1 means the data holds
     * two-byte character codes decoded by Encoding. Each glyph has its own position, and an
     * optional matrix follows when the matrix field is exactly 1.
     */
    private void drawDriverString() throws Exception {
        int flags = this.getStream().readUInt16() & 0xffff;
        int solidColor = (flags & 0xffff) >> 15 > 0 ? 1 : 0;
        Font2 font = (Font2) this.getObjects().get(flags & 0xffff & 0xff);
        this.getStream().readUInt32();
        this.getStream().readUInt32();
        Pen fill;
        if (solidColor != 0) {
            fill = new ColorFill(this.getStream().readColor());
        } else {
            int brushId = this.getStream().readInt32();
            fill = (Pen) this.getObjects().get(brushId);
        }

        int options = (int) (this.getStream().readUInt32() & 0xffffffffL);
        int matrixPresent = this.getStream().readInt32();
        // Checked at 2 bytes per glyph, the size of one code or glyph index; the positions read
        // later come from the same count.
        int glyphCount = this.checkCount(this.getStream().readInt32(), 2);
        String text;
        if ((options & 1) == 1) {
            byte[] chars = this.getStream().readBytes(glyphCount * 2);
            text = Encoding.getEncoding().decode(chars);
        } else {
            // glyph indices are mapped back to characters through the font
            AxisSlot family = FontProvider2.getCurrentProvider().getFamily(font.getFamilyName(), font.getStyle(), false);
            StringBuilder builder = new StringBuilder();

            for (int i = 0; i < glyphCount; ++i) {
                short glyphIndex = this.getStream().readInt16();
                builder.append((char) family.getFontTable().getGlyph(glyphIndex).getCharCode());
            }

            text = StringUtil.toText(builder);
        }

        PointF[] positions = this.getStream().readPoints(false, false, glyphCount);
        Matrix transform = null;
        if (matrixPresent == 1) {
            transform = this.getStream().readMatrix();
        }

        GraphicsState state = null;
        // State is saved and the transform applied only for a non-identity matrix, and the same
        // test below decides the restore, so saves and restores stay paired.
        if (transform != null && !transform.isIdentity()) {
            state = this.target.saveState();
            ((BaseGraphics) this.target).applyTransform(transform);
        }

        // With option bit 4 the whole string is drawn once at the first position; otherwise each
        // character is drawn at its own position.
        if ((options & 4) == 4) {
            this.target.drawText(text, font, fill, positions[0], false);
        } else {
            for (int i = 0; i < glyphCount; ++i) {
                String glyph = Character.toString(text.charAt(i));
                this.target.drawText(glyph, font, fill, positions[i], false);
            }
        }

        if (transform != null && !transform.isIdentity()) {
            ((BaseGraphics) this.target).restoreState(state);
        }
    }

    private void drawEllipse() throws Exception {
        int flags = this.getStream().readUInt16() & 0xffff;
        boolean compressed = (flags & 0xffff & 0x4000) >> 14 > 0;
        int penId = flags & 0xffff & 0xff;
        this.getStream().readUInt32();
        this.getStream().readUInt32();
        BrushStyle pen = (BrushStyle) this.getObjects().get(penId);
        RectangleF rect = this.getStream().readRectF(compressed);
        ((BaseGraphics) this.target).drawEllipse(pen, rect);
    }

    /**
     * Draws a stored image from a source rectangle into a destination rectangle. A 32-bit field is
     * skipped before the source unit. The source rectangle is always read uncompressed and only
     * the destination follows the compressed flag. The image bytes are the ones readImage stored
     * under the id in the flags.
     */
    private void drawImage() throws Exception {
        int flags = this.getStream().readUInt16() & 0xffff;
        boolean compressed = (flags & 0xffff & 0x4000) >> 14 > 0;
        int imageId = flags & 0xffff & 0xff;
        this.getStream().readUInt32();
        this.getStream().readUInt32();
        this.getStream().readInt32();
        int srcUnit = this.getStream().readInt32();
        RectangleF srcRect = this.getStream().readRectangleF();
        RectangleF destRect = this.getStream().readRectF(compressed);
        byte[] image = (byte[]) this.getObjects().get(imageId);
        this.target.drawBitmap(image, destRect, srcRect, srcUnit);
    }

    /**
     * Draws a stored image into the rectangle spanned by three destination points. The first point
     * is the corner, the x distance to the second gives the width, and the y distance to the third
     * gives the height. For example, (10,20), (110,20) and (10,70) give a rectangle at 10,20 with
     * size 100 by 50. Any skew the points describe is dropped.
     */
    private void drawImagePoints() throws Exception {
        int flags = this.getStream().readUInt16() & 0xffff;
        boolean compressed = (flags & 0xffff & 0x4000) >> 14 > 0;
        int effect = (flags & 0xffff & 0x2000) >> 13 > 0 ? 1 : 0;
        boolean relative = (flags & 0xffff & 0x800) >> 11 > 0;
        int imageId = flags & 0xffff & 0xff;
        this.getStream().readUInt32();
        this.getStream().readUInt32();
        this.getStream().readUInt32();
        int srcUnit = this.getStream().readInt32();
        RectangleF srcRect = this.getStream().readRectangleF();
        long count = this.getStream().readUInt32();
        PointF[] points = this.getStream().readPoints(relative, compressed, this.checkCount(count & 0xffffffffL, 2));
        RectangleF destRect = new RectangleF(points[0].getX(), points[0].getY(), points[1].getX() - points[0].getX(), points[2].getY() - points[0].getY());
        byte[] image = (byte[]) this.getObjects().get(imageId);
        Canvas canvas = Canvas.create(new MemoryStream(image));

        try {
            int format = ImageProbe.detectFormat(image);
            // For the image formats ImageProbe reports as 2 or 3, the source rectangle is shifted
            // by the image's stored origin so that it is measured from the image's own corner.
            if (format == 2 || format == 3) {
                ImageSize origin = ImageProbe.readOrigin(image);
                srcRect = new RectangleF(srcRect.getX() - origin.getLeft(), srcRect.getY() - origin.getTop(), srcRect.getWidth(), srcRect.getHeight());
            }
        } finally {
            if (canvas != null) {
                canvas.dispose();
            }
        }

        this.target.drawBitmap(image, destRect, srcRect, srcUnit);
    }

    /**
     * Bit 0x2000 of the flags closes the figure, joining the last point back to the first; the
     * points become one open or closed path stroked with the pen named in the low byte.
     */
    private void drawLines() throws Exception {
        int flags = this.getStream().readUInt16() & 0xffff;
        boolean compressed = (flags & 0xffff & 0x4000) >> 14 > 0;
        int closed = (flags & 0xffff & 0x2000) >> 13 > 0 ? 1 : 0;
        boolean relative = (flags & 0xffff & 0x800) >> 11 > 0;
        int penId = flags & 0xffff & 0xff;
        this.getStream().readUInt32();
        this.getStream().readUInt32();
        long count = this.getStream().readUInt32();
        PointF[] points = this.getStream().readPoints(relative, compressed, this.checkCount(count & 0xffffffffL, 2));
        GraphicsPath path = new GraphicsPath();
        path.addLines(points);
        if (closed != 0) {
            path.closeFigure();
        }

        BrushStyle pen = (BrushStyle) this.getObjects().get(penId);
        ((BaseGraphics) this.target).drawPath(pen, path);
    }

    /**
     * The path id comes from the low byte of the flags, while the pen id is a full 32-bit field
     * after the size fields.
     */
    private void drawPath() throws Exception {
        int pathId = this.getStream().readUInt16() & 0xffff & 0xffff & 0xff;
        this.getStream().readUInt32();
        this.getStream().readUInt32();
        int penId = this.getStream().readInt32();
        GraphicsPath path = (GraphicsPath) this.getObjects().get(pathId);
        BrushStyle pen = (BrushStyle) this.getObjects().get(penId);
        ((BaseGraphics) this.target).drawPath(pen, path);
    }

    private void drawPie() throws Exception {
        int flags = this.getStream().readUInt16() & 0xffff;
        boolean compressed = (flags & 0xffff & 0x4000) >> 14 > 0;
        int penId = flags & 0xffff & 0xff;
        this.getStream().readUInt32();
        this.getStream().readUInt32();
        float startAngle = this.getStream().readFloat();
        float sweepAngle = this.getStream().readFloat();
        RectangleF rect = this.getStream().readRectF(compressed);
        BrushStyle pen = (BrushStyle) this.getObjects().get(penId);
        ((BaseGraphics) this.target).drawPie(pen, rect, startAngle, sweepAngle);
    }

    /**
     * Rectangle count is checked at 8 bytes each, which covers compressed rectangles as well as
     * the larger uncompressed ones.
     */
    private void drawRects() throws Exception {
        int flags = this.getStream().readUInt16() & 0xffff;
        boolean compressed = (flags & 0xffff & 0x4000) >> 14 > 0;
        int penId = flags & 0xffff & 0xff;
        this.getStream().readUInt32();
        this.getStream().readUInt32();
        long count = this.getStream().readUInt32();
        RectangleF[] rects = this.getStream().readRectangles(compressed, this.checkCount(count & 0xffffffffL, 8));
        BrushStyle pen = (BrushStyle) this.getObjects().get(penId);
        ((BaseGraphics) this.target).drawRectangles(pen, rects);
    }

    /**
     * Bit 15 of the flags selects an inline color over a brush id, and the low byte is the font
     * id. The string format id, character count and layout rectangle come next, then the text as
     * two bytes per character, checked against the record end.
     */
    private void drawString() throws Exception {
        int flags = this.getStream().readUInt16() & 0xffff;
        int solidColor = (flags & 0xffff) >> 15 > 0 ? 1 : 0;
        Font2 font = (Font2) this.getObjects().get(flags & 0xffff & 0xff);
        this.getStream().readUInt32();
        this.getStream().readUInt32();
        Pen fill;
        if (solidColor != 0) {
            fill = new ColorFill(this.getStream().readColor());
        } else {
            int brushId = this.getStream().readInt32();
            fill = (Pen) this.getObjects().get(brushId);
        }

        int formatId = this.getStream().readInt32();
        TextFormat format = (TextFormat) this.getObjects().get(formatId);
        long length = this.getStream().readUInt32();
        RectangleF layout = this.getStream().readRectangleF();
        String text = Encoding.getEncoding().decode(this.getStream().readBytes(2 * this.checkCount(length & 0xffffffffL, 2)));
        ((BaseGraphics) this.target).drawString(text, font, fill, layout, format);
    }

    private void fillClosedCurve() throws Exception {
        int flags = this.getStream().readUInt16() & 0xffff;
        int solidColor = (flags & 0xffff & 0x8000) >> 15 > 0 ? 1 : 0;
        boolean compressed = (flags & 0xffff & 0x4000) >> 14 > 0;
        int winding = (flags & 0xffff & 0x2000) >> 13 > 0 ? 1 : 0;
        boolean relative = (flags & 0xffff & 0x800) >> 11 > 0;
        this.getStream().readUInt32();
        this.getStream().readUInt32();
        if (solidColor != 0) {
            new ColorFill(this.getStream().readColor());
        } else {
            int brushId = this.getStream().readInt32();
            Pen fill = (Pen) this.getObjects().get(brushId);
        }

        this.getStream().readFloat();
        long count = this.getStream().readUInt32();
        this.getStream().readPoints(relative, compressed, this.checkCount(count & 0xffffffffL, 2));
        int fillMode = winding != 0 ? 1 : 0;
        logUnsupported("EmfPlusFillClosedCurve");
    }

    /**
     * Fill records share this layout: bit 15 of the flags means a color is stored inline,
     * otherwise a 32-bit brush id is looked up in the object map.
     */
    private void fillEllipse() throws Exception {
        int flags = this.getStream().readUInt16() & 0xffff;
        int solidColor = (flags & 0xffff & 0x8000) >> 15 > 0 ? 1 : 0;
        boolean compressed = (flags & 0xffff & 0x4000) >> 14 > 0;
        this.getStream().readUInt32();
        this.getStream().readUInt32();
        Pen fill;
        if (solidColor != 0) {
            fill = new ColorFill(this.getStream().readColor());
        } else {
            int brushId = this.getStream().readInt32();
            fill = (Pen) this.getObjects().get(brushId);
        }

        RectangleF rect = this.getStream().readRectF(compressed);
        ((BaseGraphics) this.target).fillEllipse(fill, rect);
    }

    private void fillPath() throws Exception {
        int flags = this.getStream().readUInt16() & 0xffff;
        int solidColor = (flags & 0xffff & 0x8000) >> 15 > 0 ? 1 : 0;
        int pathId = flags & 0xffff & 0xff;
        this.getStream().readUInt32();
        this.getStream().readUInt32();
        Pen fill;
        if (solidColor != 0) {
            fill = new ColorFill(this.getStream().readColor());
        } else {
            int brushId = this.getStream().readInt32();
            fill = (Pen) this.getObjects().get(brushId);
        }

        GraphicsPath path = (GraphicsPath) this.getObjects().get(pathId);
        ((BaseGraphics) this.target).fillPath(fill, path);
    }

    /**
     * The angles come after the brush field and before the rectangle; the rectangle is passed to
     * fillPie as separate x, y, width and height values.
     */
    private void fillPie() throws Exception {
        int flags = this.getStream().readUInt16() & 0xffff;
        int solidColor = (flags & 0xffff & 0x8000) >> 15 > 0 ? 1 : 0;
        boolean compressed = (flags & 0xffff & 0x4000) >> 14 > 0;
        this.getStream().readUInt32();
        this.getStream().readUInt32();
        Pen fill;
        if (solidColor != 0) {
            fill = new ColorFill(this.getStream().readColor());
        } else {
            int brushId = this.getStream().readInt32();
            fill = (Pen) this.getObjects().get(brushId);
        }

        float startAngle = this.getStream().readFloat();
        float sweepAngle = this.getStream().readFloat();
        RectangleF rect = this.getStream().readRectF(compressed);
        ((BaseGraphics) this.target).fillPie(fill, rect.getX(), rect.getY(), rect.getWidth(), rect.getHeight(), startAngle, sweepAngle);
    }

    /**
     * Bit 0x800 marks relative points and bit 0x4000 compressed ones; the points are checked at 2
     * bytes each before readPoints sizes its array.
     */
    private void fillPolygon() throws Exception {
        int flags = this.getStream().readUInt16() & 0xffff;
        int solidColor = (flags & 0xffff & 0x8000) >> 15 > 0 ? 1 : 0;
        boolean compressed = (flags & 0xffff & 0x4000) >> 14 > 0;
        boolean relative = (flags & 0xffff & 0x800) >> 11 > 0;
        this.getStream().readUInt32();
        this.getStream().readUInt32();
        Pen fill;
        if (solidColor != 0) {
            fill = new ColorFill(this.getStream().readColor());
        } else {
            int brushId = this.getStream().readInt32();
            fill = (Pen) this.getObjects().get(brushId);
        }

        long count = this.getStream().readUInt32();
        PointF[] points = this.getStream().readPoints(relative, compressed, this.checkCount(count & 0xffffffffL, 2));
        ((BaseGraphics) this.target).fillPolygon(fill, points);
    }

    /**
     * Same brush handling as the other fill records, followed by a count of rectangles checked at
     * 8 bytes each.
     */
    private void fillRects() throws Exception {
        int flags = this.getStream().readUInt16() & 0xffff;
        int solidColor = (flags & 0xffff & 0x8000) >> 15 > 0 ? 1 : 0;
        boolean compressed = (flags & 0xffff & 0x4000) >> 14 > 0;
        this.getStream().readUInt32();
        this.getStream().readUInt32();
        Pen fill;
        if (solidColor != 0) {
            fill = new ColorFill(this.getStream().readColor());
        } else {
            int brushId = this.getStream().readInt32();
            fill = (Pen) this.getObjects().get(brushId);
        }

        long count = this.getStream().readUInt32();
        RectangleF[] rects = this.getStream().readRectangles(compressed, this.checkCount(count & 0xffffffffL, 8));
        ((BaseGraphics) this.target).fillRectangles(fill, rects);
    }

    private void fillRegion() throws Exception {
        int flags = this.getStream().readUInt16() & 0xffff;
        int solidColor = (flags & 0xffff & 0x8000) >> 15 > 0 ? 1 : 0;
        int regionId = flags & 0xffff & 0xff;
        this.getStream().readUInt32();
        this.getStream().readUInt32();
        if (solidColor != 0) {
            new ColorFill(this.getStream().readColor());
        } else {
            int brushId = this.getStream().readInt32();
            Pen fill = (Pen) this.getObjects().get(brushId);
        }

        FillStyle region = (FillStyle) this.getObjects().get(regionId);
        logUnsupported("EmfPlusFillRegion");
    }

    /**
     * Defines an object from the flags word: bit 15 marks a continued record, bits 8 to 14 give
     * the object type and the low byte the id. For example, flags 0x8203 give continued 1, type 2
     * (pen) and id 3. The parsed value, null included, replaces whatever the map held for that id.
     */
    private void readObject() throws Exception {
        int flags = this.getStream().readUInt16() & 0xffff;
        int continued = (flags & 0xffff) >> 15 > 0 ? 1 : 0;
        int objectId = flags & 0xffff & 0xff;
        int objectType = (flags & 0xffff) >> 8 & 0x7f;
        this.getStream().readUInt32();
        int objectSize;
        if (continued != 0) {
            // In a continued record the data-size field is followed by the full object size; 4 is
            // taken off so that chunkSize counts only the bytes of this part.
            int chunkSize = this.getStream().readInt32();
            objectSize = this.getStream().readInt32();
            chunkSize -= 4;
            if (this.context.getContinuation() == null) {
                // A continuation is created only at the first part, so later parts append to the
                // same buffer sized from the first part's objectSize.
                this.context.setContinuation(new ObjectContinuation(objectSize));
            }

            // wait for the remaining parts of the object
            if (!this.context.getContinuation().append(chunkSize, this.getStream())) {
                return;
            }
        } else {
            // A non-continued record carries its payload size in the data-size field.
            objectSize = this.getStream().readInt32();
            // the final part of a continued object carries the continuation bit cleared
            if (this.context.getContinuation() != null && this.context.getContinuation().append(objectSize, this.getStream())) {
                // When this record finishes a pending object, the size given to the readers
                // becomes the assembled length instead of this last part's size.
                objectSize = this.context.getContinuation().getData().length;
            }
        }

        // The current stream and bound are kept so they can be put back once the assembled object
        // has been parsed.
        RecordStream previousStream = this.getStream();
        long previousEnd = this.recordEnd;
        if (this.context.getContinuation() != null && this.context.getContinuation().isComplete()) {
            byte[] data = this.context.getContinuation().getData();
            MemoryStream buffer = new MemoryStream(data);
            // The assembled bytes are read from position 0 of a new stream, so recordEnd becomes
            // the buffer length to keep checkCount measuring in the same coordinates.
            this.stream = new RecordStream(buffer);
            this.recordEnd = data.length;
        }

        Object value = null;
        switch (objectType) {
            case 1:
                value = this.readBrush(objectSize);
                break;
            case 2:
                value = this.readPen(objectSize);
                break;
            case 3:
                value = this.readPath();
                break;
            case 4:
                value = this.readRegion();
                break;
            case 5:
                value = this.readImage(objectSize);
                break;
            case 6:
                value = this.readFont();
                break;
            case 7:
                value = this.readStringFormat();
                break;
            case 8:
                value = this.readImageAttributes();
                break;
            case 9:
                value = this.readCustomLineCap();
                break;
            default:
                break;
        }

        this.getObjects().put(objectId, value);
        // Putting the stream and bound back and clearing the continuation must happen after
        // parsing, or the record loop would seek in the buffer stream and the next split object
        // would append to finished data.
        if (this.context.getContinuation() != null && this.context.getContinuation().isComplete()) {
            this.stream = previousStream;
            this.recordEnd = previousEnd;
            this.context.setContinuation((ObjectContinuation) null);
        }
    }

    private void serializableObject() {
        logUnsupported("EmfPlusSerializableObject");
    }

    private void restore() throws Exception {
        this.getStream().readUInt16();
        this.getStream().readInt32();
        this.getStream().readInt32();
        this.getStream().readInt32();
        ((BaseGraphics) this.target).restoreState((GraphicsState) null);
    }

    /**
     * Consumes the header and a 32-bit field after it, then asks the target to save its state.
     */
    private void save() throws Exception {
        this.getStream().readUInt16();
        this.getStream().readInt32();
        this.getStream().readInt32();
        this.getStream().readInt32();
        this.target.saveState();
    }

    /**
     * Bit 0x2000 of the flags gives the order flag passed to the target as 1 or 0; the same bit is
     * read the same way in the rotate, scale and translate records.
     */
    private void multiplyWorldTransform() throws Exception {
        int order = (this.getStream().readUInt16() & 0xffff & 0xffff & 0x2000) >> 13 > 0 ? 1 : 0;
        this.getStream().readInt32();
        this.getStream().readInt32();
        Matrix matrix = this.getStream().readMatrix();
        ((BaseGraphics) this.target).multiplyTransform(matrix, order);
    }

    /**
     * Replaces the world transform with a newly constructed Matrix.
     */
    private void resetWorldTransform() throws Exception {
        this.getStream().readUInt16();
        this.getStream().readInt32();
        this.getStream().readInt32();
        ((BaseGraphics) this.target).setTransform(new Matrix());
    }

    private void rotateWorldTransform() throws Exception {
        int order = (this.getStream().readUInt16() & 0xffff & 0xffff & 0x2000) >> 13 > 0 ? 1 : 0;
        this.getStream().readInt32();
        this.getStream().readInt32();
        float angle = this.getStream().readFloat();
        ((BaseGraphics) this.target).rotateTransform(angle, order);
    }

    private void scaleWorldTransform() throws Exception {
        int order = (this.getStream().readUInt16() & 0xffff & 0xffff & 0x2000) >> 13 > 0 ? 1 : 0;
        this.getStream().readInt32();
        this.getStream().readInt32();
        float scaleX = this.getStream().readFloat();
        float scaleY = this.getStream().readFloat();
        this.target.scaleTransform(scaleX, scaleY, order);
    }

    /**
     * Replaces the world transform with the matrix stored in the record.
     */
    private void setWorldTransform() throws Exception {
        this.getStream().readUInt16();
        this.getStream().readInt32();
        this.getStream().readInt32();
        Matrix matrix = this.getStream().readMatrix();
        ((BaseGraphics) this.target).setTransform(matrix);
    }

    private void translateWorldTransform() throws Exception {
        int order = (this.getStream().readUInt16() & 0xffff & 0xffff & 0x2000) >> 13 > 0 ? 1 : 0;
        this.getStream().readInt32();
        this.getStream().readInt32();
        float dx = this.getStream().readFloat();
        float dy = this.getStream().readFloat();
        this.target.translateTransform(dx, dy, order);
    }

    /**
     * The unit is the low byte of the flags, and 0 is replaced by 2 before being set. The scale
     * float follows the two skipped size fields.
     */
    private void setPageTransform() throws Exception {
        int unit = this.getStream().readUInt16() & 0xffff & 0xff;
        if (unit == 0) {
            unit = 2;
        }

        this.getStream().readUInt32();
        this.getStream().readUInt32();
        float scale = this.getStream().readFloat();
        ((BaseGraphics) this.target).setPageUnit(unit);
        ((BaseGraphics) this.target).setPageScale(scale);
    }

    /**
     * Checks that count elements of elementSize bytes fit between the stream position and
     * recordEnd, and returns the count as an int. For example, with recordEnd 200 and the position
     * at 150, a count of 30 at 2 bytes needs 60 bytes and throws, while 25 passes. Negative counts
     * throw. The product is done in long, so even an unsigned count near 2^32 times 8 cannot
     * overflow, and the room is capped at Integer.MAX_VALUE so the cast back is exact.
     */
    private int checkCount(long count, int elementSize) throws Exception {
        long available = Math.min(this.recordEnd - this.getStream().getBaseStream().position(), (long) Integer.MAX_VALUE);
        if (count < 0 || count * elementSize > available) {
            throw new IllegalStateException("Element count exceeds record size: " + count);
        }

        return (int) count;
    }

    /**
     * Receives the names and type codes of records and fields that are skipped; its body is empty,
     * so these calls have no effect.
     */
    public static void logUnsupported(String message) {
    }
}

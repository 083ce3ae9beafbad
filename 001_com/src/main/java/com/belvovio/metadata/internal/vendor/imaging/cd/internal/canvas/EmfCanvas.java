/*
 * Turns EMF-style drawing requests (bit blits, alpha blends, bitmaps, text runs, path segments,
 * region fills and clip changes) into vector canvas objects appended to the current CanvasShape,
 * or into clip operations on the current state. Two pieces of state drive every conversion: the
 * CategoryFunction current state inherited from BaseCanvas (transform, flags, colors, current
 * point, clip) and the GraphicsState holding the selected font, pen, brush and fills. beginGroup
 * pushes the current state and shape onto two stacks and restoreTo pops them back, so those calls
 * must stay balanced. Raster work goes through ImageConverter and blitRaster, and each temporary
 * ColorTarget is disposed in a finally block.
 */
package com.belvovio.metadata.internal.vendor.imaging.cd.internal.canvas;

import com.belvovio.metadata.internal.c.a.cd.MatrixOrder;
import com.belvovio.metadata.internal.c.a.cd.PointF;
import com.belvovio.metadata.internal.c.a.cd.Rectangle;
import com.belvovio.metadata.internal.c.a.cd.RectangleF;
import com.belvovio.metadata.internal.vendor.imaging.cd.internal.font.ShapeFactory;
import com.belvovio.metadata.internal.vendor.imaging.cd.internal.Exceptions.ArgumentOutOfRangeException;
import com.belvovio.metadata.internal.vendor.imaging.cd.internal.runtime.ArrayHelper;
import com.belvovio.metadata.internal.arrays.MathUtils;
import com.belvovio.metadata.internal.arrays.CharHelper;
import com.belvovio.metadata.internal.c.a.cd.internal.brush.BitmapImage2;
import com.belvovio.metadata.internal.c.a.cd.internal.brush.FloatPoint;
import com.belvovio.metadata.internal.c.a.cd.internal.brush.ImageCodec;
import com.belvovio.metadata.internal.c.a.cd.internal.brush.IntRectangle;
import com.belvovio.metadata.internal.c.a.cd.internal.brush.RectangleF2;
import com.belvovio.metadata.internal.c.a.cd.internal.brush.ClipPath;
import com.belvovio.metadata.internal.c.a.cd.internal.brush.IntSize;
import com.belvovio.metadata.internal.c.a.cd.internal.brush.SizeF2;
import com.belvovio.metadata.internal.imaging.codec.ImageFormat2;
import com.belvovio.metadata.internal.encoding.TextBuilder;
import com.belvovio.metadata.internal.shaded.imaging.graphics.internal.drawing.Brush;
import com.belvovio.metadata.internal.shaded.imaging.graphics.internal.drawing.Color2;
import com.belvovio.metadata.internal.shaded.imaging.graphics.internal.drawing.ColorWrapper;
import com.belvovio.metadata.internal.shaded.imaging.graphics.internal.drawing.Font2;
import com.belvovio.metadata.internal.shaded.imaging.graphics.internal.drawing.Image2;
import com.belvovio.metadata.internal.vendor.imaging.cd.internal.paint.Matrix2;
import com.belvovio.metadata.internal.shaded.imaging.graphics.internal.drawing.SolidBrush;
import com.belvovio.metadata.internal.c.a.cd.internal.codec2.Graphics2;
import com.belvovio.metadata.internal.vendor.imaging.cd.internal.raster.RasterImage2;
import com.belvovio.metadata.internal.vendor.imaging.cd.internal.raster.ImageTransform;
import com.belvovio.metadata.internal.vendor.imaging.cd.internal.raster.WmfRecord;
import com.belvovio.metadata.internal.c.a.cd.internal.codec2.ColorTarget;
import com.belvovio.metadata.internal.vendor.imaging.cd.internal.shapes.CanvasElement;
import com.belvovio.metadata.internal.drawing.path.ImageElement;
import com.belvovio.metadata.internal.drawing.path.VectorPath;
import com.belvovio.metadata.internal.drawing.path.PolyPath;
import com.belvovio.metadata.internal.drawing.path.Vector3D;
import com.belvovio.metadata.internal.drawing.path.CanvasShape;
import com.belvovio.metadata.internal.drawing.path.GlyphRun;
import com.belvovio.metadata.internal.vendor.imaging.cd.internal.context.DrawContext;
import com.belvovio.metadata.internal.vendor.imaging.cd.internal.brushes.BrushData;
import com.belvovio.metadata.internal.vendor.imaging.cd.internal.records.DefaultBrushData;
import com.belvovio.metadata.internal.vendor.imaging.cd.internal.records.FillData;
import com.belvovio.metadata.internal.vendor.imaging.cd.internal.records.FontData;
import com.belvovio.metadata.internal.vendor.imaging.cd.internal.records.RegionData;
import com.belvovio.metadata.internal.vendor.imaging.cd.internal.records.TextRecord;
import com.belvovio.metadata.internal.vendor.imaging.cd.internal.resize.ImageResizer;
import com.belvovio.metadata.internal.vendor.imaging.cd.internal.resize.ResizeOptions;
import com.belvovio.metadata.internal.shaded.vendor.graphics.internal.converters.FontConverter;
import com.belvovio.metadata.internal.vendor.imaging.cd.internal.converters.ImageConverter;
import com.belvovio.metadata.internal.vendor.imaging.cd.internal.converters.PathConverter;
import com.belvovio.metadata.internal.vendor.imaging.cd.internal.converters.PathModeConverter;
import com.belvovio.metadata.internal.shaded.vendor.graphics.internal.converters.PenConverter;
import com.belvovio.metadata.internal.shaded.vendor.graphics.internal.converters.StrokeConverter;
import com.belvovio.metadata.internal.vendor.imaging.cd.internal.bitmap.BitmapCoreHeader;
import com.belvovio.metadata.internal.vendor.imaging.cd.internal.bitmap.BitmapInfoHeader;
import com.belvovio.metadata.internal.vendor.imaging.cd.internal.bitmap.ImageData;
import com.belvovio.metadata.internal.vendor.imaging.cd.internal.collections.GenericStack;
import com.belvovio.metadata.internal.conversion2.TypeConverter;
import com.belvovio.metadata.internal.vendor.imaging.cd.internal.render.BaseCanvas;
import com.belvovio.metadata.internal.vendor.imaging.cd.internal.render.CanvasState;
import com.belvovio.metadata.internal.vendor.imaging.cd.internal.render.ImageWriter;
import com.belvovio.metadata.internal.vendor.imaging.cd.internal.render.PointFArrays;
import com.belvovio.metadata.internal.vendor.imaging.cd.internal.blend.BlendOptions;
import com.belvovio.metadata.internal.c.a.cd.internal.bmp.BmpWriter;
import com.belvovio.metadata.internal.vendor.imaging.cd.internal.paths.PathFactory;
import com.belvovio.metadata.internal.c.a.cd.internal.emfplayback.OperationApplier;
import com.belvovio.metadata.internal.vendor.imaging.cd.internal.clipping.TransformFactory;
import com.belvovio.metadata.internal.vendor.imaging.cd.internal.buffers.RasterBuffer;
import com.belvovio.metadata.internal.vendor.imaging.cd.internal.options.CreationOptions;
import com.belvovio.metadata.internal.bitmap.decoding.BmpImage2;
import com.belvovio.metadata.internal.vendor.imaging.cd.internal.fills.GradientBrush;
import com.belvovio.metadata.internal.vendor.imaging.cd.internal.patterns.PatternData;
import com.belvovio.metadata.internal.vendor.imaging.cd.internal.errors.EmfFormatException;
import com.belvovio.metadata.internal.vendor.imaging.cd.system.io.MemoryStream;

public class EmfCanvas extends BaseCanvas
{
    /**
     * Never null once the constructor has run, because a DefaultBrushData replaces a null
     * argument.
     */
    public final BrushData brushData;
    /**
     * One entry per open group, pushed by beginGroup and popped by restoreTo in step with
     * shapeStack.
     */
    private final GenericStack<CategoryFunction> stateStack;
    /**
     * Holds the parent shape saved by each beginGroup. Its size is the open group count that
     * restoreTo compares against.
     */
    private final GenericStack<CanvasShape> shapeStack;
    /**
     * Selected font, pen, brush and indexed fills. It is reset when a group begins and restored
     * once for every level restoreTo pops.
     */
    private GraphicsState graphicsState;
    /**
     * Extra advance added to each glyph in layoutText. A nonzero value alone is enough to switch
     * text to per-glyph placement.
     */
    private int letterSpacing;
    
    public EmfCanvas(final BrushData brushData) {
        super(new DrawContext());
        this.stateStack = new GenericStack<CategoryFunction>();
        this.shapeStack = new GenericStack<CanvasShape>();
        BrushData effectiveBrushData = brushData;
        if (effectiveBrushData == null) {
            effectiveBrushData = new DefaultBrushData();
        }
        this.brushData = effectiveBrushData;
        this.graphicsState = new GraphicsState();
        // The listener forwards every change of this state object to onStateChanged, so the base
        // canvas can react to state edits.
        this.currentState = new CategoryFunction(effectiveBrushData, new CanvasState.Listener() {
            @Override
            public void onChange() {
                EmfCanvas.this.onStateChanged();
            }
        });
    }
    
    public final GraphicsState getState() {
        return this.graphicsState;
    }
    
    public final CategoryFunction getCurrentState() {
        // The cast relies on currentState holding a CategoryFunction, as the constructor and
        // restoreTo assign it.
        return (CategoryFunction)this.currentState;
    }
    
    /**
     * Converts the source image for the given source rectangle, allocates a scratch buffer of that
     * rectangle's size and blends into it. ImageConverter may adjust the destination rectangle,
     * and that adjustment is written back into the caller's rectangle2. Both temporaries are
     * released in the finally block even when conversion or blending throws.
     */
    public final void alphaBlend(final ImageData image, final Rectangle rectangle, final Rectangle rectangle2, final ImageTransform transform, final BlendOptions blendOptions, final int colorType) {
        ColorTarget image2 = null;
        ColorTarget raster = null;
        try {
            // The one-element array works as an out parameter: the converter may change or replace
            // its element, and CloneTo copies the result back into rectangle2.
            final Rectangle[] destinations = { rectangle2 };
            image2 = ImageConverter.convert(image, rectangle.Clone(), destinations, transform, colorType, this.getCurrentState().getRenderOptions());
            destinations[0].CloneTo(rectangle2);
            raster = this.createBuffer(rectangle.Clone());
            // If either conversion or allocation yields null, nothing is drawn, but whichever
            // object exists is still disposed.
            if (image2 != null && raster != null) {
                this.drawAlphaBlend(image2, rectangle2.Clone(), raster, PointFArrays.fromRectangle(rectangle.Clone()).copy(), blendOptions);
            }
        }
        finally {
            if (image2 != null) {
                image2.dispose();
            }
            if (raster != null) {
                raster.dispose();
            }
        }
    }
    
    /**
     * The destination and source rectangles share width and height and differ only in origin. The
     * source image is converted once before the switch and disposed afterwards, including when the
     * operation code matches no case.
     */
    public final void bitBlt(final ImageData imageData, final int destX, final int destY, final int width, final int height, final int rasterOperation, final int srcX, final int srcY, final ImageTransform transform, final int colorType, final int colorAsArgb) {
        final Rectangle rectangle = new Rectangle(destX, destY, width, height);
        final Rectangle rectangle2 = new Rectangle(srcX, srcY, width, height);
        // The destination as an IntRectangle is the target of every blit below.
        final IntRectangle copy = PointFArrays.fromRectangle(rectangle.Clone()).copy();
        final Rectangle[] destinations = { rectangle2 };
        final ColorTarget convert = ImageConverter.convert(imageData, rectangle.Clone(), destinations, transform, colorType, this.getCurrentState().getRenderOptions());
        destinations[0].CloneTo(rectangle2);
        try {
            // Three codes are blitted as given. 13369376 blits the source, or fills with the
            // current brush when there is no source image. 10485961 and 5898313 paint the brush
            // into an image and blit it with 8913094 and 6684742 respectively. 15728673 only
            // fills. Any other code draws nothing.
            switch (rasterOperation) {
                case 6684742:
                case 8913094:
                case 15597702: {
                    this.blitRaster(RectangleF2.fromIntRectangle(copy).copy(), convert, rasterOperation);
                    break;
                }
                case 13369376: {
                    if (convert == null) {
                        this.fillRectangle(RectangleF.to_RectangleF(rectangle).Clone());
                        break;
                    }
                    this.blitRaster(RectangleF2.fromIntRectangle(copy).copy(), convert, 13369376);
                    break;
                }
                case 10485961: {
                    // The earlier conversion may have replaced the array element, so it is pointed
                    // back at rectangle2 before the brush conversion reuses the array.
                    destinations[0] = rectangle2;
                    final ColorTarget brushImage = this.renderBrushImage(rectangle.Clone(), destinations, transform, colorType);
                    destinations[0].CloneTo(rectangle2);
                    if (brushImage != null) {
                        this.blitRaster(RectangleF2.fromIntRectangle(copy).copy(), brushImage, 8913094);
                        break;
                    }
                    break;
                }
                case 5898313: {
                    destinations[0] = rectangle2;
                    final ColorTarget brushImage = this.renderBrushImage(rectangle.Clone(), destinations, transform, colorType);
                    destinations[0].CloneTo(rectangle2);
                    if (brushImage != null) {
                        this.blitRaster(RectangleF2.fromIntRectangle(copy).copy(), brushImage, 6684742);
                        break;
                    }
                    break;
                }
                case 15728673: {
                    this.fillRectangle(RectangleF.to_RectangleF(rectangle).Clone());
                    break;
                }
            }
        }
        finally {
            if (convert != null) {
                convert.dispose();
            }
        }
    }
    
    /**
     * Encodes the image as BMP bytes and places them at the given point and size, wrapped in a
     * CanvasShape carrying the current transform. When the image has a header, negative sizes are
     * flipped away and the caller's sizeF2 is updated in place with the positive size.
     */
    public final void addBitmap(final ImageData imageData, final FloatPoint floatPoint, final SizeF2 sizeF2, final int usage) {
        byte[] bmp = BmpWriter.saveImage(imageData);
        if (imageData.getHeader() != null) {
            final SizeF2[] sizes = { sizeF2 };
            bmp = flipBitmap(bmp, sizes);
            sizes[0].copyTo(sizeF2);
        }
        // The element receives a copy of the size, so later edits to sizeF2 do not reach it.
        final ImageElement imageElement = new ImageElement(new Vector3D(floatPoint.getX(), floatPoint.getY()), sizeF2.copy(), bmp);
        imageElement.setUsage(usage);
        final CanvasShape canvasShape = new CanvasShape();
        canvasShape.add(imageElement);
        canvasShape.setTransform(this.getCurrentState().getTransform());
        this.currentShape.add(canvasShape);
    }
    
    /**
     * Works like addBitmap but then lets fitBitmap crop or resize the encoded bytes to the clip
     * rectangle before the element is wrapped and added.
     */
    public final void addBitmapClipped(final ImageData imageData, final IntRectangle clip, final FloatPoint floatPoint, final SizeF2 sizeF2, final int usage) {
        byte[] bmp = BmpWriter.saveImage(imageData);
        if (imageData.getHeader() != null) {
            final SizeF2[] sizes = { sizeF2 };
            bmp = flipBitmap(bmp, sizes);
            sizes[0].copyTo(sizeF2);
        }
        final ImageElement imageElement = new ImageElement(new Vector3D(floatPoint.getX(), floatPoint.getY()), sizeF2.copy(), bmp);
        imageElement.setUsage(usage);
        fitBitmap(imageData, clip.copy(), imageElement);
        final CanvasShape canvasShape = new CanvasShape();
        canvasShape.add(imageElement);
        canvasShape.setTransform(this.getCurrentState().getTransform());
        this.currentShape.add(canvasShape);
    }
    
    // Crops or resizes the element's bitmap when the clip does not cover the whole source image.
    private static void fitBitmap(final ImageData imageData, final IntRectangle intRectangle, final ImageElement imageElement) {
        // Without a header there are no source dimensions to compare, so the data is left as
        // encoded.
        if (imageData.getHeader() == null) {
            return;
        }
        // A clip at the origin exactly matching the header size needs no work. For example, a
        // 100x50 header with clip (0,0,100,50) returns here.
        if (TypeConverter.isInstanceOf(imageData.getHeader(), BitmapInfoHeader.class)) {
            final BitmapInfoHeader header = (BitmapInfoHeader)imageData.getHeader();
            if (intRectangle.getX() == 0 && intRectangle.getY() == 0 && intRectangle.getWidth() == header.getWidth() && intRectangle.getHeight() == header.getHeight()) {
                return;
            }
        }
        else if (TypeConverter.isInstanceOf(imageData.getHeader(), BitmapCoreHeader.class)) {
            final BitmapCoreHeader header = (BitmapCoreHeader)imageData.getHeader();
            if (intRectangle.getX() == 0 && intRectangle.getY() == 0 && intRectangle.getWidth() == header.getWidth() && intRectangle.getHeight() == header.getHeight()) {
                return;
            }
        }
        final byte[] data = imageElement.getData();
        BitmapImage2 bitmap = null;
        // The data is first decoded as a BitmapImage2. If that throws, bitmap stays null and the
        // raster fallback below is tried.
        try {
            bitmap = (BitmapImage2)BitmapImage2.loadFromStream(new MemoryStream(data));
        }
        catch (RuntimeException ex) {}
        if (bitmap != null) {
            final IntSize size = bitmap.getFrame().getSize();
            // A clip at the origin that covers or exceeds the decoded frame also leaves the bytes
            // unchanged.
            if (intRectangle.getX() == 0 && intRectangle.getY() == 0 && intRectangle.getWidth() >= size.getWidth() && intRectangle.getHeight() >= size.getHeight()) {
                return;
            }
            // The bitmap is resized to the clip and re-encoded as BMP, replacing the element's
            // data. The finally blocks dispose both the resized and the original images.
            final BitmapImage2 resized = ImageResizer.resize(bitmap, intRectangle.copy());
            try {
                // The original byte length only serves as the initial capacity of the stream.
                final MemoryStream memoryStream = new MemoryStream(data.length);
                try {
                    resized.save(memoryStream, ImageFormat2.getBmp());
                    imageElement.setData(memoryStream.toArray());
                }
                finally {
                    resized.dispose();
                }
            }
            finally {
                bitmap.dispose();
            }
        }
        else {
            // In the fallback, a stream that cannot be loaded as a raster either leaves the
            // element's data untouched.
            ColorTarget raster;
            try {
                raster = (ColorTarget)RasterImage2.loadRaster(new MemoryStream(data));
            }
            catch (RuntimeException ex2) {
                return;
            }
            try {
                // The raster is rewritten through ImageWriter with resize options built from the
                // clip, and only when the clip differs from the raster's full bounds.
                if (intRectangle.getX() != 0 || intRectangle.getY() != 0 || intRectangle.getWidth() != raster.getWidth() || intRectangle.getHeight() != raster.getHeight()) {
                    final MemoryStream write = ImageWriter.write(raster, ResizeOptions.from(intRectangle.copy()), null);
                    try {
                        imageElement.setData(write.toArray());
                    }
                    finally {
                        if (write != null) {
                            write.dispose();
                        }
                    }
                }
            }
            finally {
                raster.dispose();
            }
        }
    }
    
    // Negative sizes mean a mirrored bitmap: flip the image and make the size positive.
    private static byte[] flipBitmap(final byte[] bytes, final SizeF2[] sizes) {
        // Only the first array element is read and written, which is how the corrected size
        // reaches the caller.
        float width = sizes[0].getWidth();
        float height = sizes[0].getHeight();
        // With both dimensions non-negative the bytes are returned unchanged.
        if (width < 0.0f || height < 0.0f) {
            int flipType;
            // The flip code depends on which dimensions are negative: both negative gives 0, only
            // height gives 6, only width gives 4. For example, width -20 and height 10 selects 4
            // and stores width 20.
            if (width < 0.0f && height < 0.0f) {
                flipType = 0;
                sizes[0].setWidth(-width);
                sizes[0].setHeight(-height);
            }
            else if (height < 0.0f) {
                flipType = 6;
                sizes[0].setHeight(-height);
            }
            else {
                flipType = 4;
                sizes[0].setWidth(-width);
            }
            final ImageCodec loadFromStream = BitmapImage2.loadFromStream(new MemoryStream(bytes));
            try {
                // The image is decoded, flipped with the chosen code and saved back as BMP bytes.
                // The decoded image is disposed in the finally block.
                loadFromStream.flip(flipType);
                final MemoryStream memoryStream = new MemoryStream(bytes.length);
                loadFromStream.save(memoryStream, ImageFormat2.getBmp());
                return memoryStream.toArray();
            }
            catch (RuntimeException ex) {}
            finally {
                loadFromStream.dispose();
            }
        }
        return bytes;
    }
    
    /**
     * Lays out a text record as one GlyphRun for the whole string, or as one run per character
     * when per-glyph placement applies. Without measureOnly, the runs are added to the current
     * shape and the record's bounds accumulate. With measureOnly, nothing is added and per-run
     * integer bounds are returned; otherwise the result is null. exScale is not read here.
     */
    public final Rectangle[] layoutText(final TextRecord textRecord, final int graphicsMode, final float exScale, final float eyScale, final boolean measureOnly) {
        int ceil = 1;
        // When bit 0x1 of the state flags is set, text starts at the state's current point, and
        // the advanced position is stored back as the current point at the end.
        final boolean updateCurrentPoint = (this.getCurrentState().getFlags() & 0x1) == 0x1;
        Vector3D currentPoint;
        if (updateCurrentPoint) {
            currentPoint = this.getCurrentState().getCurrentPoint();
        }
        else {
            currentPoint = new Vector3D(textRecord.getLocation().getX(), textRecord.getLocation().getY());
            // Only graphics mode 1 with the record's own location changes ceil, the factor later
            // passed to computeTextTransform. ceil(eyScale) is used, with 1 replacing 0: eyScale
            // 2.3 gives 3, while eyScale 0 gives 0 and then 1.
            switch (graphicsMode) {
                case 1: {
                    ceil = MathUtils.ceil(eyScale);
                    if (ceil == 0) {
                        ceil = 1;
                        break;
                    }
                    break;
                }
            }
        }
        final FontData font = this.graphicsState.getFont();
        byte kind = 0;
        int flags = 0;
        if (font != null) {
            kind = font.getKind();
            flags = font.getFlags();
        }
        final boolean rtl = (this.getCurrentState().getFlags() & 0x100) != 0x0;
        final Font2 font2 = this.getFont();
        final Color2 color = this.getTextColor();
        // A font kind above zero uses the text color for the run's second color. Otherwise
        // Color2.DEFAULT is used.
        final Color2 color2 = (kind > 0) ? color : Color2.DEFAULT;
        // position aliases currentPoint, so every advance below updates that same vector.
        final Vector3D position = currentPoint;
        // Glyphs are placed one by one when explicit offsets or letter spacing apply.
        final boolean perGlyph = ((textRecord.getOffsets() != null && textRecord.getOffsets().length > 0) || this.letterSpacing != 0) && flags == 0 && (this.getCurrentState().getFlags() == 0 || this.getCurrentState().getFlags() == 25);
        int index = 0;
        int direction = 1;
        int spacing = 0;
        int boundsIndex = 0;
        final String text = getText(textRecord, font2);
        Rectangle[] bounds = null;
        if (measureOnly) {
            // Sized to the text length. In whole-string mode the loop stops after one run, so only
            // the first entry is filled.
            bounds = (Rectangle[])ArrayHelper.unwrap(ArrayHelper.createInstance(TypeConverter.toType(Rectangle.class), text.length()));
        }
        for (int i = 0; i < text.length(); ++i) {
            final char char1 = text.charAt(i);
            // spacing is refreshed only before the last character, so the final glyph reuses the
            // previous glyph's spacing. It equals the record's offset at this index plus
            // letterSpacing.
            if (perGlyph && index < text.length() - 1) {
                if (textRecord.getOffsets() != null && textRecord.getOffsets().length > 0) {
                    spacing = textRecord.getOffsets()[index];
                }
                spacing += this.letterSpacing;
            }
            final String s = perGlyph ? CharHelper.charToString(char1) : text;
            final SizeF2 size2 = font2.measure(s).getSize();
            // The advance is the larger of the measured width and the spacing. A glyph measuring 7
            // with spacing 10 gets width 10.
            size2.setWidth((size2.getWidth() < spacing) ? spacing : size2.getWidth());
            final GlyphRun glyphRun = new GlyphRun(font2, color, color2, position, s, size2.copy(), spacing);
            glyphRun.setRtl(rtl);
            final PointF[] origin = (PointF[])ArrayHelper.unwrap(ArrayHelper.createInstance(TypeConverter.toType(PointF.class), 1));
            // direction stays 1 for the first glyph. Later x values are multiplied by the sign
            // chosen at the first glyph, before the transform is computed.
            position.setX(position.getX() * direction);
            origin[0] = new PointF((float)position.getX(), (float)position.getY());
            glyphRun.setTransform(this.computeTextTransform(origin, size2.copy(), glyphRun.getFont(), ceil));
            glyphRun.setLocation(PointF.to_ApsPoint(origin[0]));
            // In shape mode 2 an outline path of the glyph, filled with the state color, is added
            // in addition to the glyph run itself.
            switch (this.getCurrentState().getShapeMode()) {
                case 2: {
                    final VectorPath glyphPath = this.createGlyphPath(glyphRun, new Color2(this.getCurrentState().getColor()));
                    glyphPath.setFillMode(glyphRun.getShape().getFillMode());
                    this.currentShape.add((CanvasElement)glyphPath);
                    break;
                }
            }
            if (!measureOnly) {
                this.currentShape.add(glyphRun);
                // The record's bounds start at the first glyph's location with its width. Each
                // later glyph adds its width, and the height stays 0.
                if (index == 0) {
                    textRecord.setBounds(new RectangleF((float)glyphRun.getLocation().getX(), (float)glyphRun.getLocation().getY(), glyphRun.getSize().getWidth(), 0.0f));
                }
                else {
                    textRecord.setBounds(new RectangleF(textRecord.getBounds().getX(), textRecord.getBounds().getY(), textRecord.getBounds().getWidth() + glyphRun.getSize().getWidth(), 0.0f));
                }
            }
            else {
                // The run's bounds are mapped through its shape's transform when one exists, then
                // truncated to whole numbers.
                final RectangleF2 rectangleF2 = glyphRun.getBounds().copy();
                if (glyphRun.getShape() != null) {
                    glyphRun.getShape().transformRect(rectangleF2.copy()).copyTo(rectangleF2);
                }
                bounds[boundsIndex++] = new Rectangle(TypeConverter.toInt32(MathUtils.truncate(rectangleF2.getX())), TypeConverter.toInt32(MathUtils.truncate(rectangleF2.getY())), TypeConverter.toInt32(MathUtils.truncate(rectangleF2.getWidth())), TypeConverter.toInt32(MathUtils.truncate(rectangleF2.getHeight())));
            }
            // computeTextTransform may mirror the location. The product of the signs before and
            // after the transform fixes direction for the remaining glyphs. For example, x 100
            // becoming location -100 gives -1, and a zero product falls back to 1.
            if (index == 0) {
                final int sign = Integer.signum(MathUtils.round(position.getX())) * Integer.signum(MathUtils.round(glyphRun.getLocation().getX()));
                direction = ((sign == 0) ? 1 : sign);
            }
            // advance to the next glyph position
            position.setX(glyphRun.getLocation().getX() + size2.getWidth() - 0.5);
            if (!perGlyph) {
                break;
            }
            ++index;
        }
        // position is the advanced point after the last run, so following text continues from
        // there.
        if (updateCurrentPoint) {
            this.getCurrentState().setCurrentPoint(position);
        }
        return bounds;
    }
    
    /**
     * Draws the text without measuring and discards the returned bounds.
     */
    public final void layoutText(final TextRecord textRecord, final int graphicsMode, final float exScale, final float eyScale) {
        this.layoutText(textRecord, graphicsMode, exScale, eyScale, false);
    }
    
    /**
     * Starts from the current transform and prepends a shift: x moves by the alignment offset from
     * getWidthOffset, and y moves by the rounded vertical scale times the baseline offset. The
     * first point is rewritten in place, and the returned matrix is what the glyph run uses.
     */
    protected final Matrix2 computeTextTransform(final PointF[] points, final SizeF2 sizeF2, final Font2 font2, final int direction) {
        final Matrix2 transform = this.getCurrentState().getTransform();
        transform.translate(-this.getWidthOffset(sizeF2.copy()), MathUtils.round(transform.getScaleY()) * this.getBaselineOffset(font2), MatrixOrder.Prepend);
        final double[] elements = transform.getElements();
        // Rounded scale entries become the factors for the scales. A translation factor is the
        // rounded translation only when the matching scale rounds negative, and 1 otherwise. For
        // example, an x scale of -1.0 gives factor -1, so the new x scale is 1 and the point's x
        // is negated.
        final float[] signs = { MathUtils.round(elements[0]), MathUtils.round(elements[3]), MathUtils.round(elements[4]), MathUtils.round(elements[5]) };
        signs[2] = ((signs[0] < 0.0f) ? signs[2] : 1.0f);
        signs[3] = ((signs[1] < 0.0f) ? signs[3] : 1.0f);
        points[0] = new PointF(signs[0] * points[0].getX(), signs[1] * points[0].getY());
        final Matrix2 matrix2 = new Matrix2(signs[0] * elements[0], elements[1], elements[2], signs[1] * elements[3], signs[2] * elements[4], signs[3] * elements[5]);
        // The rotation angle is derived from the font size, the rounded-up product of the point's
        // y and direction, divided by 10. The pivot is the point raised by the baseline offset.
        matrix2.rotateAt(-this.graphicsState.getFont().getSize() * MathUtils.ceil(points[0].getY() * direction) / 10.0f, new Vector3D(points[0].getX(), points[0].getY() - this.getBaselineOffset(font2)), MatrixOrder.Prepend);
        return matrix2;
    }
    
    private float getWidthOffset(final SizeF2 sizeF2) {
        // Bits 0x6 of the state flags select the horizontal shift. Value 6 gives half the width,
        // so a 40-wide run shifts by 20. Value 2 gives the full width. Anything else gives none.
        switch (0x6 & this.getCurrentState().getFlags()) {
            case 6: {
                return sizeF2.getWidth() / 2.0f;
            }
            case 2: {
                return sizeF2.getWidth();
            }
            default: {
                return 0.0f;
            }
        }
    }
    
    public final void setLetterSpacing(final int letterSpacing) {
        this.letterSpacing = letterSpacing;
    }
    
    private float getBaselineOffset(final Font2 font2) {
        // Bits 0x18 of the state flags select the vertical shift: 0 gives the ascent, 8 gives the
        // negated descent, and any other value gives 0.
        switch (0x18 & this.getCurrentState().getFlags()) {
            case 0: {
                return font2.getAscent();
            }
            case 8: {
                return -font2.getDescent();
            }
            default: {
                return 0.0f;
            }
        }
    }
    
    /**
     * Inside an open path, segments are appended to currentPath. Otherwise they form a new
     * PolyPath that is emitted at the end. Drawing starts from the state's current point and
     * leaves the last reached point as the new current point. points and types are indexed
     * together, so points must be at least as long as types.
     */
    public final void addPathSegments(final PointF[] points, final byte[] types, final boolean strict) {
        PolyPath polyPath;
        if (this.inPath) {
            this.openPath();
            polyPath = this.currentPath;
        }
        else {
            polyPath = new PolyPath();
        }
        Vector3D vector3D = this.getCurrentState().getCurrentPoint();
        for (int i = 0; i < types.length; ++i) {
            final byte type = types[i];
            // Both bits 0x2 and 0x4 only move the pen. Bit 0x2 alone draws a line, and bit 0x1 on
            // that line stops processing after it.
            if ((type & 0x6) == 0x6) {
                vector3D = PointF.to_ApsPoint(points[i]);
            }
            else if ((type & 0x2) == 0x2) {
                polyPath.addLine(vector3D, PointF.to_ApsPoint(points[i]));
                vector3D = PointF.to_ApsPoint(points[i]);
                if ((type & 0x1) == 0x1) {
                    break;
                }
            }
            else if ((type & 0x4) == 0x4) {
                // A curve needs two following type bytes of 4, the last of which may also carry
                // bit 0x1. The curve starts at the current point and uses the three points as
                // controls and end. For types {6,2,4,4,4}, the path moves to p0, draws a line to
                // p1, then a curve through p2 and p3 to p4.
                final boolean isBezier = i + 2 < types.length && types[i + 1] == 4 && (types[i + 2] & ~0x1) == 4;
                if (isBezier) {
                    polyPath.addCubicCurves(new Vector3D[] { vector3D, PointF.to_ApsPoint(points[i]), PointF.to_ApsPoint(points[i + 1]), PointF.to_ApsPoint(points[i + 2]) });
                    vector3D = PointF.to_ApsPoint(points[i + 2]);
                    i += 2;
                    if ((type & 0x1) == 0x1) {
                        break;
                    }
                }
                else if (strict) {
                    throw new EmfFormatException("Invalid EmfPointEnum value, PT_BEZIERTO expected.");
                }
            }
        }
        this.getCurrentState().setCurrentPoint(vector3D);
        if (!this.inPath) {
            this.emitRecord(polyPath);
        }
    }
    
    public final void fillPath(final RegionData regionData, final int brushIndex) {
        // The region is mapped through the current transform and filled with the fill stored at
        // brushIndex.
        final VectorPath path = PathFactory.create(PathConverter.convert(regionData, this.getCurrentState().getTransform()));
        path.setBrush(this.getBrushAt(brushIndex));
        this.currentShape.add((CanvasElement)path);
    }
    
    public final void drawFramedRects(final int width, final int height, final RegionData regionData, final int brushIndex) {
        final Brush brushAt = this.getBrushAt(brushIndex);
        final VectorPath vectorPath = new VectorPath();
        vectorPath.setBrush(brushAt);
        final PolyPath polyPath = new PolyPath();
        // Each rectangle yields one eight-point polyline: its four corners, then the corners
        // pushed outward by width and height. For rectangle (10,10)-(20,20) with width 2 and
        // height 1, the outer corners are (8,9), (22,9), (22,21) and (8,21).
        for (final Rectangle rectangle : regionData.getRects()) {
            final Vector3D[] corners = new Vector3D[8];
            for (int k = 0; k < corners.length; ++k) {
                corners[k] = new Vector3D(0, 0);
            }
            corners[0].setX(rectangle.getLeft());
            corners[0].setY(rectangle.getTop());
            corners[1].setX(rectangle.getRight());
            corners[1].setY(rectangle.getTop());
            corners[2].setX(rectangle.getRight());
            corners[2].setY(rectangle.getBottom());
            corners[3].setX(rectangle.getLeft());
            corners[3].setY(rectangle.getBottom());
            corners[4].setX(rectangle.getLeft() - width);
            corners[4].setY(rectangle.getTop() - height);
            corners[5].setX(rectangle.getRight() + width);
            corners[5].setY(rectangle.getTop() - height);
            corners[6].setX(rectangle.getRight() + width);
            corners[6].setY(rectangle.getBottom() + height);
            corners[7].setX(rectangle.getLeft() - width);
            corners[7].setY(rectangle.getBottom() + height);
            polyPath.addPolyline(corners);
        }
        vectorPath.accept(polyPath);
        // All frames share one PolyPath, so a single path is emitted with the indexed brush.
        this.emitPath(vectorPath);
    }
    
    public final void setClipRect(final Rectangle rectangle) {
        // prepare runs before the clip changes. The rectangle is mapped through the current
        // transform before info operation 4 is applied.
        this.prepare();
        OperationApplier.applyInfoOperation(this.getCurrentState(), 4, PointFArrays.transform(PointFArrays.fromRectangle(rectangle.Clone()).copy(), this.getCurrentState().getTransform()));
    }
    
    public final void excludeRect(final Rectangle rectangle) {
        this.prepare();
        try {
            // Same as setClipRect, but with info operation 1.
            OperationApplier.applyInfoOperation(this.getCurrentState(), 1, PointFArrays.transform(PointFArrays.fromRectangle(rectangle.Clone()).copy(), this.getCurrentState().getTransform()));
        }
        catch (RuntimeException ex) {}
    }
    
    public final void applyPathOp(final int mode, final RegionData regionData) {
        this.prepare();
        // The region is mapped through the base transform, not the current one.
        OperationApplier.applyPathOperation(this.getCurrentState(), PathModeConverter.convertMode(mode), PathConverter.convert(regionData, this.getCurrentState().getBaseTransform()));
    }
    
    public final void endPath(final int mode) {
        // With no pending path this returns early and inPath is left unchanged.
        if (this.pendingPath == null) {
            return;
        }
        this.setInPath(true);
        final VectorPath pendingPath = this.pendingPath;
        // The field is cleared before the operation, so the same pending path cannot be applied
        // twice.
        this.pendingPath = null;
        this.prepare();
        OperationApplier.applyPathOperation(this.getCurrentState(), PathModeConverter.convertMode(mode), pendingPath);
    }
    
    public final void resetClipPath() {
        this.getCurrentState().setClipPath((ClipPath)null);
    }
    
    public final void offsetClipPath(final int dx, final int dy) {
        final ClipPath clipPath = this.currentState.getClipPath();
        if (clipPath != null) {
            this.prepare();
            final Matrix2 transform = this.currentState.getTransform();
            // The offset is scaled by the transform's scale factors. dx 5 with scaleX 2 moves the
            // clip by 10. With no clip path, nothing happens.
            clipPath.offset((float)(dx * transform.getScaleX()), (float)(dy * transform.getScaleY()));
            this.currentState.setClipPath(clipPath);
        }
    }
    
    public final void fillRects(final RegionData regionData) {
        final VectorPath vectorPath = new VectorPath();
        // Uses the currently selected brush, unlike drawFramedRects and fillPath, which take an
        // indexed fill.
        vectorPath.setBrush(this.getBrush());
        final PolyPath polyPath = new PolyPath();
        final Rectangle[] rects = regionData.getRects();
        for (int length = rects.length, i = 0; i < length; ++i) {
            polyPath.addRect(RectangleF2.fromIntRectangle(PointFArrays.fromRectangle(rects[i].Clone())).copy());
        }
        vectorPath.accept(polyPath);
        this.emitPath(vectorPath);
    }
    
    private void drawAlphaBlend(final ColorTarget colorTarget, final Rectangle rectangle, final ColorTarget colorTarget2, final IntRectangle destinationRect, final BlendOptions blendOptions) {
        // The filter wraps the destination buffer and blend options. Blending runs over the source
        // from the origin using the destination rectangle's size, then the buffer is blitted with
        // code 13369376 onto destinationRect.
        final AlphaBlendFilter filter = new AlphaBlendFilter(colorTarget2, blendOptions);
        final WmfRecord create = WmfRecord.create();
        create.register(colorTarget, create.hashCode() ^ colorTarget.hashCode());
        WmfRecord.blend(colorTarget, new Rectangle(0, 0, rectangle.getWidth(), rectangle.getHeight()), filter);
        this.blitRaster(RectangleF2.fromIntRectangle(destinationRect).copy(), colorTarget2, 13369376);
    }
    
    public final void beginGroup() {
        // The saved state is pushed and then replaced by a copy, so changes inside the group do
        // not touch the saved entry.
        this.stateStack.push(this.getCurrentState());
        this.currentState = this.getCurrentState().copy();
        this.graphicsState.reset();
        // The parent shape is saved, and a new child shape is added to it and made current, so
        // everything drawn in the group nests under that child.
        this.shapeStack.push(this.currentShape);
        final CanvasShape currentShape = new CanvasShape();
        this.currentShape.add(currentShape);
        this.currentShape = currentShape;
    }
    
    public final void restoreTo(final int count) {
        // Zero is rejected. flush runs before any pop, so pending drawing lands in the shape that
        // is about to be replaced.
        if (count == 0) {
            throw new ArgumentOutOfRangeException("This value must be nonzero.");
        }
        this.flush();
        // A negative count pops that many levels. -2 pops twice and ends with the state and shape
        // saved two groups back. Each pop restores graphicsState once as well.
        if (count < 0) {
            int remaining = count;
            do {
                this.currentShape = this.shapeStack.pop();
                this.graphicsState.restore();
                this.currentState = this.stateStack.pop();
            } while (++remaining < 0);
        }
        else {
            if (this.shapeStack.size() == 0) {
                return;
            }
            // A positive count pops until the stacks hold count entries, then pops once more and
            // restores that level. With 5 open groups and count 2, three levels are discarded, the
            // fourth is restored, and 1 entry remains.
            while (this.shapeStack.size() > count) {
                this.shapeStack.pop();
                this.graphicsState.restore();
                this.stateStack.pop();
            }
            this.currentShape = this.shapeStack.pop();
            this.graphicsState.restore();
            this.currentState = this.stateStack.pop();
        }
    }
    
    public final ColorTarget createBuffer(final Rectangle rectangle) {
        // The buffer takes the rectangle's width and height only; its position is ignored.
        final CreationOptions creationOptions = new CreationOptions();
        creationOptions.setDepth(6);
        return new RasterBuffer(creationOptions, rectangle.getWidth(), rectangle.getHeight());
    }
    
    @Override
    public ColorWrapper getPen() {
        // Pen mode 11 yields a pen with Color2.EMPTY and width -1 instead of one built from the
        // selected pen.
        if (this.getCurrentState().getPenMode() == 11) {
            return new ColorWrapper(Color2.EMPTY, -1.0f);
        }
        return PenConverter.createPen(this.graphicsState.getPen(), this.getCurrentState().getColor());
    }
    
    @Override
    public ColorWrapper getDefaultPen() {
        // Returns the current pen with its width forced to 1.
        final ColorWrapper pen = this.getPen();
        if (pen != null) {
            pen.setWidth(1);
        }
        return pen;
    }
    
    @Override
    public Brush getBrush() {
        // Returns null when no brush is selected or when its type is neither FillData nor
        // PatternData.
        final BrushData brushData = this.graphicsState.getBrushData();
        if (brushData == null) {
            return null;
        }
        final FillData fillData = TypeConverter.cast(brushData, FillData.class);
        if (fillData != null) {
            return StrokeConverter.convertBrush(fillData, this.getCurrentState().getColor(), this.getCurrentState().getColorArgb());
        }
        final PatternData cast;
        if ((cast = TypeConverter.cast(brushData, PatternData.class)) != null) {
            // Pattern brushes are built with a transform derived from the current state transform.
            return StrokeConverter.createPathBrush(cast, TransformFactory.create(this.getCurrentState().getTransform()));
        }
        return null;
    }
    
    protected final Brush getBrushAt(final int index) {
        // The stored fill at the index is cast to FillData and converted with the state's color
        // values.
        return StrokeConverter.convertBrush((FillData)this.graphicsState.getFill(index), this.getCurrentState().getColor(), this.getCurrentState().getColorArgb());
    }
    
    @Override
    public Font2 getFont() {
        return FontConverter.createFont(this.graphicsState.getFont());
    }
    
    @Override
    public Color2 getTextColor() {
        return new Color2(this.getCurrentState().getColorArgb());
    }
    
    private static String getText(final TextRecord textRecord, final Font2 font2) {
        // When flag 0x10 is set and glyph indices are present, the indices are mapped back to
        // characters. Otherwise the record's own text is used.
        if ((textRecord.getFlags() & 0x10) == 0x10 && textRecord.getGlyphIndices() != null) {
            return decodeGlyphs(textRecord, font2);
        }
        return textRecord.getText();
    }
    
    private static String decodeGlyphs(final TextRecord textRecord, final Font2 font2) {
        // Each glyph index becomes exactly one character through the font's character map, so the
        // string length equals the index count.
        final ShapeFactory charMap = font2.getFace().getCharMap();
        final TextBuilder textBuilder = new TextBuilder();
        final int[] glyphIndices = textRecord.getGlyphIndices();
        for (int length = glyphIndices.length, i = 0; i < length; ++i) {
            textBuilder.append(charMap.getGlyph(glyphIndices[i]).getCharCode());
        }
        return textBuilder.toString();
    }
    
    private ColorTarget renderBrushImage(final Rectangle rectangle, final Rectangle[] destinations, final ImageTransform transform, final int colorType) {
        // Turns the current brush into a source image for brush-based blits. Solid and image
        // brushes are handled, and null is returned for any other brush or for an image brush
        // without data.
        final Brush brush = this.getBrush();
        if (TypeConverter.isInstanceOf(brush, SolidBrush.class)) {
            // A solid brush becomes a 1x1 24-bit bitmap of its color.
            final ImageData imageData = new ImageData();
            final BitmapInfoHeader header = new BitmapInfoHeader();
            header.setBitCount((short)24);
            header.setCompression(0);
            header.setHeight(1);
            header.setWidth(1);
            header.setPlanes((short)1);
            header.setHeaderSize(40);
            imageData.setHeader(header);
            final Color2 color = ((SolidBrush)brush).getColor();
            // Pixel bytes are written in blue, green, red order for the single 24-bit pixel.
            imageData.setData(new byte[] { (byte)color.getBlue(), (byte)color.getGreen(), (byte)color.getRed() });
            return ImageConverter.convert(imageData, rectangle.Clone(), destinations, transform, colorType, this.getCurrentState().getRenderOptions());
        }
        if (TypeConverter.isInstanceOf(brush, Image2.class)) {
            final Image2 image2 = (Image2)brush;
            if (image2.getData() != null) {
                final MemoryStream memoryStream = new MemoryStream(image2.getData());
                try {
                    final RasterImage2 load = RasterImage2.load(memoryStream.toInputStream());
                    try {
                        // The decoded brush image is painted as a gradient brush across a new
                        // bitmap of the target rectangle's size. That bitmap is returned, while
                        // the decoded image and stream are disposed.
                        final BmpImage2 bmpImage2 = new BmpImage2(rectangle.getWidth(), rectangle.getHeight());
                        final GradientBrush gradientBrush = new GradientBrush(load, load.getRectangle().Clone());
                        new Graphics2(bmpImage2).drawGradient(gradientBrush, rectangle.Clone());
                        return bmpImage2;
                    }
                    finally {
                        if (load != null) {
                            load.dispose();
                        }
                    }
                }
                finally {
                    if (memoryStream != null) {
                        memoryStream.dispose();
                    }
                }
            }
        }
        return null;
    }
}

/*
 * Renders one ShapeElement to a raster bitmap or to an SVG stream, and works out its geometry: its
 * padded bounds on the page, its box after all enclosing group transforms, and its handle points.
 * renderBitmap, renderTo, getMinimumBounds and measureTextLayout share one pattern. Each sizes a
 * surface, opens a RenderSession under a fresh id, calls paintShape, then ends or aborts the
 * session and disposes what it created. computeBounds and adjustForEffects grow a rectangle step
 * by step for text effects, RenderFlags bounds, placeholder text layout and line-end geometry.
 * applyTransforms walks up the group parents, folding their scale, flips, rotation and offset into
 * a FrameState.
 */
package com.belvovio.metadata.internal.tablestyles;

import com.belvovio.metadata.internal.tablestyles.Collections.Generic.KeyValuePair2;
import com.belvovio.metadata.internal.c.a.s.exceptions.ArgumentNullException;
import com.belvovio.metadata.internal.imagecache.internal.keys.CacheSource;
import com.belvovio.metadata.internal.imagecache.internal.keys.SourceKey;
import com.belvovio.metadata.internal.c.a.s.internal.collections.TypedMap;
import com.belvovio.metadata.internal.c.a.s.internal.convert.TypeConverter;
import com.belvovio.metadata.internal.c.a.s.internal.imaging.BitmapTools;
import com.belvovio.metadata.internal.c.a.s.internal.paths.GraphicsPath;
import com.belvovio.metadata.internal.c.a.s.internal.paths.Matrix;
import com.belvovio.metadata.internal.c.a.s.internal.streams.SeekableStream;
import com.belvovio.metadata.internal.c.a.s.internal.support.ContextSlot;
import com.belvovio.metadata.internal.c.a.s.internal.support.DefaultValues;
import com.belvovio.metadata.internal.c.a.s.internal.support.EncodingState;
import com.belvovio.metadata.internal.c.a.s.internal.support.FontKinds;
import com.belvovio.metadata.internal.c.a.s.internal.support.FormatIds;
import com.belvovio.metadata.internal.c.a.s.internal.support.ImageFormatUtils;
import com.belvovio.metadata.internal.c.a.s.internal.support.Logger2;
import com.belvovio.metadata.internal.c.a.s.internal.transform.Paint2;
import com.belvovio.metadata.internal.c.a.s.internal.brush.Bitmap;
import com.belvovio.metadata.internal.c.a.s.internal.brush.Canvas;
import com.belvovio.metadata.internal.c.a.s.internal.brush.ColorValue;
import com.belvovio.metadata.internal.c.a.s.internal.brush.Font2;
import com.belvovio.metadata.internal.c.a.s.internal.brush.Graphics;
import com.belvovio.metadata.internal.c.a.s.internal.brush.PenFactory;
import com.belvovio.metadata.internal.c.a.s.internal.brush.PointF;
import com.belvovio.metadata.internal.c.a.s.internal.brush.RectF;
import com.belvovio.metadata.internal.c.a.s.internal.brush.Rectangle2;
import com.belvovio.metadata.internal.c.a.s.internal.brush.SizeF;
import com.belvovio.metadata.internal.c.a.s.ms.System.Disposable;
import com.belvovio.metadata.internal.c.a.s.ms.System.DoubleChecks;
import com.belvovio.metadata.internal.c.a.s.ms.System.FloatChecks;
import com.belvovio.metadata.internal.c.a.s.ms.System.Guid;
import com.belvovio.metadata.internal.c.a.s.ms.System.MathHelper;
import com.belvovio.metadata.internal.c.a.s.ms.System.StringHelper;
import com.belvovio.metadata.internal.c.a.s.ms.System.SystemArray;

import java.util.Arrays;
import java.util.Iterator;

class ShapeRenderer3 {
    /**
     * Set once by the constructor and never null afterwards; every method reads the shape through
     * getShape().
     */
    private ShapeElement shape;
    /**
     * Shared zero-length array that getTransformedPoints returns when the shape has no path, so
     * that method never returns null.
     */
    private static final PointF[] EMPTY_POINTS = (PointF[]) SystemArray.identity(SystemArray.createArray(TypeConverter.getTypeInfo(PointF.class), 0));
    /**
     * Shared zero-length array that getDashPattern returns in place of null.
     */
    private static final float[] EMPTY_FLOATS = new float[0];

    /**
     * Rejects a null shape with ArgumentNullException, which is what lets every other method call
     * getShape() without a null check.
     */
    public ShapeRenderer3(ShapeElement shape) {
        if (shape == null) {
            throw new ArgumentNullException("shape");
        }

        setShape(shape);
    }

    public final ShapeElement getShape() {
        return shape;
    }

    private void setShape(ShapeElement value) {
        shape = value;
    }

    /**
     * Casts the shape's presentation to Presentation2, so it throws ClassCastException when the
     * presentation is of another type.
     */
    public final Presentation2 getPage() {
        return (Presentation2) getShape().getPresentation();
    }

    /**
     * May return null; the result is passed as the origin of every GraphicsContext and
     * ShapeTextFrame built here.
     */
    public final TextFrameHolder getOrigin() {
        return getShape().getSlideOrNull();
    }

    /**
     * Mirrors the shape's path points about the frame centre for each flip flag, then rotates them
     * about that centre. The matrix is applied to the array that getShapePaths returned, and that
     * same array is returned. A null path gives EMPTY_POINTS; a zero-length path is returned
     * untouched.
     */
    final PointF[] getTransformedPoints() {
        PointF[] path = getShape().getShapePaths();
        if (path == null) {
            return EMPTY_POINTS;
        }

        if (path.length > 0) {
            RotatedBounds bounds = getShape().getFrame();
            // A scale of -1 plus a translation of twice the centre mirrors about the centre: with
            // centre x 50, a point at x 10 maps to -10 + 100 = 90.
            Paint2 matrix = new Paint2(bounds.getFlagA() == 1 ? -1f : 1f, 0, 0, bounds.getFlagB() == 1 ? -1f : 1f,
                    bounds.getFlagA() == 1 ? bounds.getCenterX() * 2 : 0,
                    bounds.getFlagB() == 1 ? bounds.getCenterY() * 2 : 0);
            // A NaN rotation skips rotating. When exactly one axis is flipped, the mirror reverses
            // the sense of rotation, so the angle is negated to keep the visible turn the same.
            if (!FloatChecks.isNaN(bounds.getRotation())) {
                matrix.rotateAt((bounds.getFlagA() == 1) ^ (bounds.getFlagB() == 1) ? -bounds.getRotation() : bounds.getRotation(),
                        new com.belvovio.metadata.internal.c.a.s.internal.brush.PointF(bounds.getCenterX(), bounds.getCenterY()), 0);
            }

            matrix.transformPoints(path);
            return path;
        }
        return path;
    }

    /**
     * Never returns null: a missing step array becomes EMPTY_FLOATS.
     */
    final float[] getDashPattern() {
        float[] values = getShape().getRotationSteps();
        return values != null ? values : EMPTY_FLOATS;
    }

    /**
     * pageScale picks the output framing. 0 and 2 use exactly the page size, 1 crops to the
     * shape's computed bounds, and 2 also trims the result afterwards. Any other value uses the
     * larger of page and shape in each axis. The two coefficients scale the pixel dimensions. The
     * caller owns the returned bitmap.
     */
    public final Bitmap renderBitmap(int pageScale, float widthCoefficient,
                                     float heightCoefficient) {
        // Each axis takes the larger of page size and shape size: a page 720 wide and a shape 800
        // wide give 800.
        float width = (((NotesSection) getPage().getComments()).getPageSize().getX() > getShape().getWidth()
                ? ((NotesSection) getPage().getComments()).getPageSize().getX() : getShape().getWidth());
        float height = (((NotesSection) getPage().getComments()).getPageSize().getY() > getShape().getHeight()
                ? ((NotesSection) getPage().getComments()).getPageSize().getY() : getShape().getHeight());
        // Modes 0 and 2 force the exact page size, even when the shape is larger.
        if (pageScale == 0 || pageScale == 2)
        {
            width = ((NotesSection) getPage().getComments()).getPageSize().getX();
            height = ((NotesSection) getPage().getComments()).getPageSize().getY();
        }

        float shapeWidth = getShape().getWidth();
        float shapeHeight = getShape().getHeight();

        // The translation origin; it stays zero unless mode 1 replaces it with the computed
        // bounds' origin.
        AxisLayoutResult pos = AxisLayoutResult.Zero.copy();
        float angle = getShape().getTransform().getAngle();

        // Mode 1 zeroes the transform angle before computeBounds, so the crop is measured on the
        // unrotated shape; the finally block below restores the saved angle. computeBounds can
        // enlarge width and height through the one-element arrays.
        if (pageScale == 1) {
            getShape().getTransform().setAngle(0);
            float[] widthRef = new float[]{width};
            float[] heightRef = new float[]{height};
            RectF bounds = computeBounds(widthRef, heightRef).asRect();
            width = widthRef[0];
            height = heightRef[0];
            pos.xCoord = bounds.getX();
            pos.yCoord = bounds.getY();
            shapeWidth = bounds.getWidth();
            shapeHeight = bounds.getHeight();
        }

        // Pixel size is the logical size times the coefficient: 720 wide at coefficient 2.0 gives
        // 1440 pixels.
        Bitmap bmpToFill = new Bitmap(TypeConverter.toInt32(
                Double.valueOf(MathHelper.toDouble(width * widthCoefficient)), 14), TypeConverter.toInt32(
                Double.valueOf(MathHelper.toDouble(height * heightCoefficient)), 14), 2498570);
        Canvas canvas = Canvas.fromImage(bmpToFill);
        try {
            // The canvas only clears the bitmap to black and is disposed at once; painting goes
            // through the BlurSettings surface created below.
            canvas.clear(ColorValue.black().toInt());
        } finally {
            if (canvas != null) {
                canvas.dispose();
            }
        }

        // One id ties together begin with end or abort, so every exit path below closes the
        // session it opened.
        Guid sessionId = Guid.newGuid().getId();

        try {
            RenderSession.begin(sessionId.getId());

            bmpToFill.setResolution(96, 96);
            // The drawing surface gets the unscaled logical width and height, while the bitmap
            // holds the coefficient-scaled pixel size.
            BlurSettings g = new BlurSettings(bmpToFill,
                    TypeConverter.toInt32(Double.valueOf(MathHelper.toDouble(width)), 14),
                    TypeConverter.toInt32(Double.valueOf(MathHelper.toDouble(height)), 14));
            try {
                TypedMap<SourceKey, CacheSource> secondaryImageFontMap = new TypedMap<SourceKey, CacheSource>(
                        SourceKey.class, CacheSource.class);
                RenderOptions options = new RenderOptions();
                GraphicsContext graphicsContext = new GraphicsContext(getOrigin(), secondaryImageFontMap, options);

                // Shifts drawing so the bounds origin lands at the bitmap's top-left corner:
                // bounds at (100, 40) translate by (-100, -40).
                if (pos.xCoord != 0 || pos.yCoord != 0) {
                    g.translate(-pos.xCoord, -pos.yCoord);
                }

                // CancelToken.none() means the paint cannot be cancelled from outside.
                paintShape(g, graphicsContext, CancelToken.none());
            } finally {
                if (g != null) {
                    g.dispose();
                }
            }
            // Copies the top-left region sized to the cropped bounds times the coefficients into a
            // new bitmap, then disposes the larger one. The sizes go through
            // MathHelper.roundValue, unlike the first bitmap's direct conversion.
            if (pageScale == 1) {
                int newWidth = TypeConverter.toInt32(MathHelper.roundValue(shapeWidth * widthCoefficient), 14);
                int newHeight = TypeConverter.toInt32(MathHelper.roundValue(shapeHeight * heightCoefficient), 14);
                Bitmap bmp = new Bitmap(newWidth, newHeight, 2498570);
                Canvas graphics = Canvas.fromImage(bmp);
                try {
                    RectF bounds = new RectF(0, 0, newWidth, newHeight);
                    graphics.drawBitmap(bmpToFill, bounds.asRect(), bounds.asRect(), 2);
                } finally {
                    if (graphics != null) {
                        graphics.dispose();
                    }
                }

                bmpToFill.dispose();
                bmpToFill = bmp;
            }

            // Mode 2 replaces the page-sized bitmap with the trimmed copy and disposes the
            // original.
            if (pageScale == 2) {
                Bitmap image = ImageFormatUtils.trimImage(bmpToFill);
                bmpToFill.dispose();
                bmpToFill = image;
            }

            byte[][] out2;
            byte[][] out3 = new byte[][]{null};
            // resolveSlideIds returns an id and writes a byte array into out3[0]; the one-element
            // array works as an out parameter.
            int[] textEncodingId = Presentation2.resolveSlideIds((TextContent) getPage().getTag(), out3);

            out2 = out3;
            byte[] textAsBytes = out2[0];
            String[] textStrings = DefaultValues.defaultNames();

            // The decoded text replaces the defaults only when the id equals UNICODE_ID and there
            // is at least one byte. It is then split on any of the four line-break sequences, and
            // only the first line is drawn below.
            if (Arrays.equals(textEncodingId, TextEncodings.UNICODE_ID)) {
                if (textAsBytes != null && textAsBytes.length > 0) {
                    String textAsString = Presentation2.decodeXor(textAsBytes);
                    textStrings = StringHelper.splitLimit(textAsString, new String[]{"\r\n", "\n", "\r", "\n\r"}, 0);
                }
            }

            // Starts at NONE_ID and is re-read only when the current state is FALLBACK_ID. An
            // IllegalStateException from acquire is logged and resets it to NONE_ID, so the
            // failure does not abort the render.
            int[] userEncodingId = FormatIds.NONE_ID;
            if (EncodingState.currentId() == FormatIds.FALLBACK_ID) {
                try {
                    EncodingState.acquire().dispose();
                    userEncodingId = EncodingState.currentId();
                } catch (IllegalStateException ex) {
                    userEncodingId = FormatIds.NONE_ID;
                    Logger2.log(ex);
                }
            }
            // Takes element 0, so textStrings must hold at least one entry whether it came from
            // the defaults or from the split.
            String text = textStrings[0];
            // Text is drawn only when three checks all pass. The default ids must not match
            // SIGNATURE while ContextSlot holds a DefaultValues. The text id must not be ANSI_ID.
            // The user id must not be FALLBACK_ID.
            if (!(Arrays.equals(DefaultValues.defaultIds(), FontKinds.SIGNATURE) &&
                    ContextSlot.current() != null && ContextSlot.current() instanceof DefaultValues)) {
                if (!Arrays.equals(textEncodingId, TextEncodings.ANSI_ID)) {
                    if (!Arrays.equals(userEncodingId, FormatIds.FALLBACK_ID)) {
                        TextStyle2.Builder textConfig = new TextStyle2.Builder();
                        textConfig.fontName = "Arial";
                        textConfig.fontSize = 26f;
                        textConfig.bold = true;
                        TextStyle2 textStyle = new TextStyle2(getPage(), 72f, textConfig.build());

                        // The first component is alpha, so 192 of 255 makes the colour about
                        // three-quarters opaque and the image below still shows through.
                        textStyle.setColor(ColorValue.ofArgb(192, 255, 216, 207).toInt());
                        textStyle.setWrap(true);

                        Canvas g2 = Canvas.fromImage(bmpToFill);

                        try {
                            // The text rectangle spans the whole, possibly cropped or trimmed,
                            // bitmap, so the line is laid out against its final pixel size.
                            g2.drawText(text, new com.belvovio.metadata.internal.c.a.s.internal.brush.Font2("Arial", 26f), new Graphics(ColorValue.ofArgb(192, 255, 216, 207).toInt()), new RectF(0, 0, bmpToFill.getWidth(), bmpToFill.getHeight()));
                        } finally {
                            if (g2 != null) {
                                g2.dispose();
                            }
                        }
                    }
                }
            }
            // The session ends with the final bitmap, which passes to the caller undisposed.
            RenderSession.end(sessionId.getId(), bmpToFill);
            return bmpToFill;
        } catch (RuntimeException e) {
            RenderSession.abort(sessionId.getId());
            bmpToFill.dispose();
            throw e;
        } finally {
            // Runs on every exit, so the zero angle set by mode 1 never outlives this call.
            getShape().getTransform().setAngle(angle);
        }
    }

    /**
     * Seeds the resize values with the larger of page and shape size in each axis and lets
     * computeBounds raise them. Only the padded rectangle is returned.
     */
    final RectF getEffectiveBounds() {
        float shapeWidth = ((NotesSection) getPage().getComments()).getPageSize().getX() > getShape().getWidth()
                ? ((NotesSection) getPage().getComments()).getPageSize().getX() : getShape().getWidth();
        float shapeHeight = ((NotesSection) getPage().getComments()).getPageSize().getY() > getShape().getHeight()
                ? ((NotesSection) getPage().getComments()).getPageSize().getY() : getShape().getHeight();
        float[] widthRef = new float[]{shapeWidth};
        float[] heightRef = new float[]{shapeHeight};
        RectF bounds = computeBounds(widthRef, heightRef).asRect();
        shapeWidth = widthRef[0];
        shapeHeight = heightRef[0];
        return bounds;
    }

    /**
     * Starts from the shape's own position and size. It then grows the rectangle for text effects,
     * unions it with the RenderFlags rectangle, lets placeholder text extend the height, and
     * finally pads it for strokes. shapeWidth and shapeHeight are in-out arrays that
     * adjustForEffects may raise or increase.
     */
    private RectF computeBounds(float[] shapeWidth, float[] shapeHeight) {
        float width = getShape().getWidth();
        float height = getShape().getHeight();

        AxisLayoutResult pos = AxisLayoutResult.Zero.copy();
        pos.xCoord = getShape().getX();
        pos.yCoord = getShape().getY();

        TextEffects effects = getShape().getTextBody().getEffectList();

        // Effects resize the rectangle in place, and the result is copied back into the working
        // position and size.
        if (!effects.isEmpty()) {
            RectF bounds = new RectF(pos.xCoord, pos.yCoord, width, height);
            TextRenderer2.applyEffects(effects, bounds.asRect()).applyTo(bounds);
            pos.xCoord = bounds.getX();
            pos.yCoord = bounds.getY();
            width = bounds.getWidth();
            height = bounds.getHeight();
        }

        // While RenderFlags is active, the working rectangle grows to include the rectangle it
        // reports for this shape.
        if (RenderFlags.isActive()) {
            RectF bmpBounds = RenderFlags.forShape(getShape()).asRect();
            RectF slideBounds = new RectF(pos.xCoord, pos.yCoord, width, height);
            RectF.combine(slideBounds.asRect(), bmpBounds.asRect()).applyTo(slideBounds);
            pos.xCoord = slideBounds.getX();
            pos.yCoord = slideBounds.getY();
            width = slideBounds.getWidth();
            height = slideBounds.getHeight();
        }

        // A placeholder with a text frame is laid out at the shape's size. If the laid-out height
        // exceeds the current height, that height is used and the origin moves by the layout
        // offset: height 50 against a layout height of 80 gives 80.
        if (TypeConverter.isInstanceOf(getShape(), PlaceholderShape.class) && ((PlaceholderShape) getShape()).getTextFrame() != null) {
            PlaceholderShape placeholderShape = TypeConverter.castTo(getShape(), PlaceholderShape.class);

            if (placeholderShape.hasFrame()) {
                TextFrame textFrame = (TextFrame) placeholderShape.getTextFrame();

                LayoutCache.update(textFrame.layout, getShape().getWidth(), getShape().getHeight(), null);
                AxisLayoutResult layout = textFrame.layout.getExtent().copy();

                if (height < layout.yCoord) {
                    height = layout.yCoord;
                    AxisLayoutResult.add(pos, textFrame.layout.getOffset()).copyTo(pos);
                }
            }
        }

        // One-element arrays act as out parameters so adjustForEffects can change position and
        // size together.
        AxisLayoutResult[] posRef = new AxisLayoutResult[]{pos};
        float[] widthRef = new float[]{width};
        float[] heightRef = new float[]{height};

        adjustForEffects(posRef, widthRef, heightRef, shapeWidth, shapeHeight);

        posRef[0].copyTo(pos);
        width = widthRef[0];
        height = heightRef[0];

        return new RectF(pos.xCoord, pos.yCoord, width, height);
    }

    /**
     * Writes the shape as SVG to the stream. The region to render is chosen in stages, and each
     * later stage may override the earlier ones: rotated bounds, group minimum bounds, measured
     * layout, placeholder offset, then stroke padding.
     */
    public final void renderTo(SeekableStream stream, RenderSettings iRenderDrawingSettings) {
        float width = getShape().getWidth();
        float height = getShape().getHeight();

        float dx = getShape().getX();
        float dy = getShape().getY();

        // A null settings object becomes a default RenderSettings2. A caller-supplied one must
        // also be a RenderSettings2, because it is cast to that type below.
        if (iRenderDrawingSettings == null) {
            iRenderDrawingSettings = new RenderSettings2();
        }

        // Set to 1 once the region comes from measureTextLayout; the placeholder offset and the
        // stroke padding below then leave the region alone.
        int layoutCheckMode = 0;
        boolean clipping = iRenderDrawingSettings.isClipped();

        // A rotated shape rendered with clipping uses the axis-aligned box that encloses its
        // rotated frame.
        if (getShape().getTransform().getAngle() != 0 && clipping) {
            RectF bounds = getTransformedBounds(getShape().getFrame()).asRect();
            dx = bounds.getX();
            dy = bounds.getY();
            width = bounds.getWidth();
            height = bounds.getHeight();
        }

        // A group that has a stroke somewhere in its tree is measured by rendering it through
        // getMinimumBounds.
        if (TypeConverter.isInstanceOf(getShape(), DrawingSurface.class) && hasStroke(getShape())) {
            RectF rectF = getMinimumBounds().asRect();
            dx = rectF.getX();
            dy = rectF.getY();
            width = rectF.getWidth();
            height = rectF.getHeight();
        }
        PlaceholderShape placeholderShape = TypeConverter.castTo(getShape(), PlaceholderShape.class);
        AutoShape autoShape = TypeConverter.castTo(getShape(), AutoShape.class);
        ChartShape chartShape = TypeConverter.castTo(getShape(), ChartShape.class);

        // Unless layout is skipped, the region is measured by an actual page-size render when any
        // of three shapes is present. These are a visible placeholder with a text frame, an auto
        // shape whose geometry type is not 5, or any chart.
        if (!iRenderDrawingSettings.isLayoutSkipped()
                && (placeholderShape != null && placeholderShape.getTextFrame() != null
                && placeholderShape.getInfo().isVisible()
                || (autoShape != null && autoShape.getGeometry() != null
                &&
                autoShape.getGeometry().getType() != 5) || chartShape != null)
                ) {
            Rectangle2 rectBounds = measureTextLayout().copy();
            width = rectBounds.getWidth();
            height = rectBounds.getHeight();
            dx = rectBounds.getX();
            dy = rectBounds.getY();

            layoutCheckMode = 1;
        }

        // The layout width and height are the shape's size reduced by four values from the frame's
        // BoundsInfo. Only an unmeasured region then moves by the layout offset and takes its
        // height from the layout extent.
        if (placeholderShape != null && placeholderShape.getTextFrame() != null
                && placeholderShape.hasFrame()) {
            TextFrame textFrame = (TextFrame) placeholderShape.getTextFrame();

            BoundsInfo arValues = textFrame.getFrameFor(getShape()).getBounds();
            LayoutCache.update(textFrame.layout, getShape().getWidth() - arValues.top - arValues.height,
                    getShape().getHeight() - arValues.width - arValues.rotation, null);
            if (layoutCheckMode == 0 && !iRenderDrawingSettings.isLayoutSkipped()) {
                AxisLayoutResult offset = textFrame.layout.getOffset().copy();

                dy += offset.yCoord;
                dx += offset.xCoord;

                height = textFrame.layout.getExtent().yCoord;
            }
        }

        // Stroke padding starts at the line width. Head and tail arrow bounds can replace it with
        // their width times the line width when that width is larger.
        LineStyle style = getShape().getOwner() != null ? getShape().getOwner().getLineStyle() : null;
        if (style != null && (style.getStyleType() == 0 || style.getStyleType() == -1) &&
                style.getDash() != null && style.getDash().getCount() != 0
                &&
                !DoubleChecks.isNaN(style.getWidth())) {
            float maxWidth = (float) style.getWidth();

            float angle = 0f;
            // createPath writes a value into angleRef. That value is the x offset of the head's
            // quarter-turn matrix and also the tail's starting value.
            if (style.getHeadLength() != 0) {
                float[] angleRef = new float[]{0f};
                GraphicsPath path = EffectStyle.createPath(style.getHeadLength(), style.getHeadWidth(),
                        style.getHeadAngle(), angleRef);
                angle = angleRef[0];
                RectF rectF = path.getBoundsWithPen(
                        new Matrix(0, 1, -1, 0, angle, 0f),
                        com.belvovio.metadata.internal.c.a.s.internal.brush.PenFactory.defaultPen())
                        .asRect();

                // A line width of 2 with head bounds 6 wide gives 6 > 2, so the padding becomes 6
                // times 2 = 12.
                if (rectF.getWidth() > maxWidth) {
                    maxWidth = rectF.getWidth() * (float) style.getWidth();
                }
            }
            if (style.getTailLength() != 0) {
                float[] angleRef = new float[]{angle};
                GraphicsPath path = EffectStyle.createPath(style.getTailLength(), style.getTailWidth(),
                        style.getTailAngle(), angleRef);
                float tailAngle = angleRef[0];
                // The tail uses the opposite quarter turn to the head's matrix.
                RectF rectF = path.getBoundsWithPen(
                        new Matrix(0, -1, 1, 0, tailAngle, 0f),
                        com.belvovio.metadata.internal.c.a.s.internal.brush.PenFactory.defaultPen())
                        .asRect();

                if (rectF.getWidth() > maxWidth) {
                    maxWidth = rectF.getWidth() * (float) style.getWidth();
                }
            }

            // Padding is split across both sides: a padding of 4 moves the origin by (-2, -2) and
            // adds 4 to each dimension. A measured region already contains the stroke, so it is
            // left as is.
            if (layoutCheckMode == 0) {
                dx -= maxWidth / 2;
                dy -= maxWidth / 2;
                width += maxWidth;
                height += maxWidth;
            }
        }

        // Adding 0.5 before conversion rounds to the nearest unit. If either result still falls
        // below its float size, both are recomputed with MathHelper.roundValue.
        int widthInt = TypeConverter.toInt32(width + 0.5, 14);
        int heightInt = TypeConverter.toInt32(height + 0.5, 14);

        if (widthInt < width || heightInt < height) {
            widthInt = TypeConverter.toInt32(MathHelper.roundValue(width + 0.5f), 14);
            heightInt = TypeConverter.toInt32(MathHelper.roundValue(height + 0.5f), 14);
        }

        // The SVG surface is sized in whole units. The settings cast here is why a
        // non-RenderSettings2 argument fails.
        ScalableFont scalableFont = new ScalableFont(widthInt, heightInt,
                72f, 72f, 72f,
                (RenderSettings2) iRenderDrawingSettings, null);

        // Collects secondary images created during painting; the finally block disposes the ones
        // this call owns.
        TypedMap<SourceKey, CacheSource> secondaryImageFontMap = new TypedMap<SourceKey, CacheSource>(
                SourceKey.class, CacheSource.class);

        Guid sessionId = Guid.newGuid().getId();
        try {
            RenderSession.begin(sessionId.getId());

            // Font names become the palette, the settings' dpi becomes the scale, and the clipping
            // choice made above is passed on.
            RenderOptions renderOptions = new RenderOptions();
            renderOptions.enabled = true;
            renderOptions.palette = ((RenderSettings2) iRenderDrawingSettings).getFontInfo().getFontNames();
            renderOptions.scale = iRenderDrawingSettings.getDpi();
            renderOptions.clipRequired = clipping;
            ShapeTextFrame shapeTextFrame = new ShapeTextFrame(getOrigin(), secondaryImageFontMap,
                    renderOptions, iRenderDrawingSettings.getTextOptions());
            scalableFont.addElement(shapeTextFrame);

            // Moves the chosen region's origin to (0, 0). Picture shapes round the offset to two
            // decimals first, so a dx of 10.456 translates by -10.46.
            if (dx != 0 || dy != 0) {
                if (TypeConverter.isInstanceOf(getShape(), PictureShapeBase.class)) {
                    scalableFont.translate(
                            -(float) MathHelper.roundTo(dx, 2),
                            -(float) MathHelper.roundTo(dy, 2));
                } else {
                    scalableFont.translate((float) MathHelper.asDouble(-dx), (float) MathHelper.asDouble(-dy));
                }
            }

            paintShape(scalableFont, shapeTextFrame, CancelToken.none());
            // Painting must finish before writeSvg serialises the surface to the stream.
            scalableFont.writeSvg(stream, true);

            RenderSession.end(sessionId.getId(), stream);
        } catch (RuntimeException e) {
            RenderSession.abort(sessionId.getId());
            throw e;
        } finally {
            // Looks up the owning Presentation2. Cached entries that its secondary font map also
            // holds belong to it and are skipped. Every other entry has its image disposed and is
            // removed from the local map.
            Presentation2[] presentation2 = new Presentation2[]{null};
            AncestorLookup.findAncestor(Presentation2.class, getShape().getParent(), presentation2);
            TypedMap<SourceKey, CacheSource> out2 = secondaryImageFontMap;
            Presentation2 out3 = presentation2[0];
            Iterator iterator = out2.getEntries().iterator();

            try {
                while (iterator.hasNext()) {
                    KeyValuePair2 kvp = (KeyValuePair2) iterator.next();

                    if (out3 != null && ((TypedMap) out3.getSecondaryFontMap()).containsKey(kvp.getKey())) {
                        continue;
                    }

                    ((CacheSource) kvp.getValue()).getImage().dispose();
                    secondaryImageFontMap.remove(kvp.getKey());
                }
            } finally {
                // The iterator is disposed only when it implements Disposable.
                if (TypeConverter.isIterator(iterator, Disposable.class)) {
                    ((Disposable) iterator).dispose();
                }
            }

            // The SVG surface is disposed on every exit, after the cache cleanup.
            scalableFont.dispose();
        }
    }

    /**
     * Has an empty body; getTransformedBox and getRawBounds call it before reading the base box.
     */
    void prepare() {
    }

    /**
     * Measures painted extent by rendering. Each side is floored at 1, and the bitmap is four
     * times that size, with the shape placed half a size in from the corner. The trimmed pixels
     * are mapped back to page units and unioned with the shape rectangle. A shape at (100, 50)
     * sized 40x20 gives an 80x160 canvas origin offset of (80, 40). Trim bounds (18, 8, 44, 24)
     * map to (98, 48, 44, 24), which already contains the shape.
     */
    final RectF getMinimumBounds() {
        RectF minBounds = new RectF(getShape().getX(), getShape().getY(),
                getShape().getWidth() > 1 ? getShape().getWidth() : 1,
                getShape().getHeight() > 1 ? getShape().getHeight() : 1);
        Bitmap bmpToFill = new Bitmap(TypeConverter.toInt32(Float.valueOf(minBounds.getWidth() * 4), 13),
                TypeConverter.toInt32(Float.valueOf(minBounds.getHeight() * 4), 13), 2498570);

        Guid sessionId = Guid.newGuid().getId();

        try {
            RenderSession.begin(sessionId.getId());

            // A white fill at 96 dpi, the same resolution as renderBitmap, before painting.
            bmpToFill.fill(ColorValue.white().toInt());
            bmpToFill.setResolution(96, 96);
            com.belvovio.metadata.internal.c.a.s.internal.brush.PointF location = new com.belvovio.metadata.internal.c.a.s.internal.brush.PointF(minBounds.getX() - minBounds.getWidth() / 2, minBounds.getY() - minBounds.getHeight() / 2);
            BlurSettings g = null;

            g = new BlurSettings(bmpToFill, bmpToFill.getWidth(), bmpToFill.getHeight());
            try {
                // Translating by minus the location puts the shape's top-left at half its size
                // from the bitmap corner, leaving room for strokes that spill outward.
                g.translate(-location.getX(), -location.getY());
                paintShape(g, new GraphicsContext(getOrigin(),
                        new TypedMap<SourceKey, CacheSource>(SourceKey.class, CacheSource.class),
                        new RenderOptions()), CancelToken.none());
            } finally {
                if (g != null) {
                    g.dispose();
                }
            }

            // Trim bounds are bitmap pixels; adding the location converts them back to page
            // coordinates with no scaling.
            RectF trimmedBounds = RectF.boundsOf(ImageFormatUtils.getTrimBounds(bmpToFill)).asRect();
            trimmedBounds = new RectF(trimmedBounds.getX() + location.getX(), trimmedBounds.getY() + location.getY(),
                    trimmedBounds.getWidth(), trimmedBounds.getHeight());
            RectF.combine(minBounds.asRect(), trimmedBounds.asRect()).applyTo(minBounds);
        } finally {
            // Ends the session, not abort, and disposes the bitmap even when painting throws.
            RenderSession.end(sessionId.getId(), bmpToFill);
            bmpToFill.dispose();
        }

        return minBounds;
    }

    /**
     * A LayoutShape hands painting to its target shape's context and skips the cancellation check.
     * Any other shape checks for cancellation and hands off to its parent shape's context. A shape
     * without a parent draws nothing here.
     */
    void paintShape(BaseCanvas iSvgRender, GraphicsContext graphicsContext,
                    CancelToken cancelTracker) {
        if (TypeConverter.isInstanceOf(getShape(), LayoutShape.class)) {
            LayoutShape infoPathElement = TypeConverter.castTo(getShape(), LayoutShape.class);

            infoPathElement.getTargetShape().getShapeContext().paintShape(iSvgRender,
                    graphicsContext, cancelTracker);
            return;
        }

        cancelTracker.checkCancelled();
        if (getShape().getParentShape() != null) {
            getShape().getParentShape().getShapeContext().paintShape(iSvgRender, graphicsContext, cancelTracker);
        }
    }

    /**
     * Builds a zero-size, unrotated, unflipped box whose position is the given pair, and runs it
     * through the group transforms. The result is that single point mapped into outer coordinates.
     * The size stays zero, since scaling zero keeps it zero.
     */
    final RotatedBounds getBoxForSize(double shapeWidth, double shapeHeight) {
        TextBodyFlags flags = new TextBodyFlags();
        flags.angle = 0;
        flags.flipHorizontal = false;
        flags.flipVertical = false;
        FrameState frameState = new FrameState();
        new Vector2D(shapeWidth, shapeHeight).toPointF().copyTo(frameState.position);
        AxisLayoutResult.Zero.copyTo(frameState.size);
        frameState.flags = flags;
        FrameState box = transformBox(frameState).copy();
        return new RotatedBounds(box.position.xCoord, box.position.yCoord,
                box.size.xCoord, box.size.yCoord,
                (byte) (box.flags.flipHorizontal ? 1 : 0),
                (byte) (box.flags.flipVertical ? 1 : 0), box.flags.angle);
    }

    /**
     * Passes a copy, so applyTransforms never holds the caller's instance.
     */
    final FrameState transformBox(FrameState box) {
        return applyTransforms(box.copy(), false);
    }

    /**
     * Works on the box centre. For each ancestor group it scales the size, combines flips, negates
     * and adds rotation, and remaps the centre. A linked target adds only flips and an offset. A
     * trailing chart-series parent is applied last. flag is passed to every mapPoint call.
     */
    final FrameState applyTransforms(FrameState box, boolean flag) {
        boolean rotated = getShape().isRotatedQuarter();
        // Keeps the starting quarter-rotation state. The expression !rotated ^ initializeRotation
        // is true when the current parity matches it, and then flips apply directly; otherwise
        // horizontal and vertical are swapped.
        boolean initializeRotation = rotated;

        boolean flipHorizontal = box.flags.flipHorizontal;
        boolean flipVertical = box.flags.flipVertical;
        float rot = box.flags.angle;

        // The centre is position plus half the size: (10, 20) with size (40, 60) gives (30, 50).
        AxisLayoutResult shapeOffset = AxisLayoutResult.add(box.position, AxisLayoutResult.divide(box.size, 2)).copy();
        AxisLayoutResult containerScale = shapeOffset.copy();
        double shapeWidth = box.size.xCoord;
        double shapeHeight = box.size.yCoord;
        DrawingSurface parentGroup = getShape().getGroupParent();

        // Continues while the parent is either contained or linked to a target. The loop ends at
        // the outermost qualifying group, or at null.
        while (parentGroup != null && (parentGroup.getParentContainer() != null || parentGroup.getTargetLink().getTarget() != null)) {
            if (parentGroup.getParentContainer() != null) {
                Transform3 transform = parentGroup.getTransformView();
                Vector2D scale = parentGroup.getScale().copy();

                // A quarter-turned shape swaps which scale applies to which side: scale (2, 0.5)
                // turns width 40 into 20 and height 60 into 120.
                if (!rotated) {
                    shapeWidth *= scale.coordX;
                    shapeHeight *= scale.coordY;
                } else {
                    shapeWidth *= scale.coordY;
                    shapeHeight *= scale.coordX;
                }

                if (!rotated ^ initializeRotation) {
                    flipHorizontal ^= transform.getFlipHorizontal() == 1;
                    flipVertical ^= transform.getFlipVertical() == 1;
                } else {
                    flipHorizontal ^= transform.getFlipVertical() == 1;
                    flipVertical ^= transform.getFlipHorizontal() == 1;
                }

                // Exactly one mirror reverses the rotation sense, so 30 becomes -30 before the
                // group's own angle is added.
                if ((transform.getFlipHorizontal() == 1) ^ (transform.getFlipVertical() == 1)) {
                    rot = -rot;
                }

                rot += transform.getAngle();

                // Each quarter-turned ancestor toggles the parity, so two such levels cancel out.
                rotated ^= parentGroup.isRotatedQuarter();

                // The centre is mapped using the previous level's reference point. That point is
                // then recomputed from this group's offset and half its centre value for the next
                // iteration.
                shapeOffset = parentGroup.mapPoint(shapeOffset.copy(), containerScale.copy(), flag).toPointF();
                containerScale = (Vector2D.add(transform.getOffset(), Vector2D.divide(parentGroup.getCentre(), 2))).toPointF();
                parentGroup = parentGroup.getGroupParent();
            } else {
                // A linked target adds no scale or rotation, only flips, a parity toggle and a
                // plain offset. The walk then continues from the target's group parent.
                Transform3 transform = ((ShapeElement) parentGroup.getTargetLink().getTarget()).getTransformView();
                if (!rotated ^ initializeRotation) {
                    flipHorizontal ^= transform.getFlipHorizontal() == 1;
                    flipVertical ^= transform.getFlipVertical() == 1;
                } else {
                    flipHorizontal ^= transform.getFlipVertical() == 1;
                    flipVertical ^= transform.getFlipHorizontal() == 1;
                }
                rotated ^= parentGroup.isRotatedQuarter();
                shapeOffset = Vector2D.add(shapeOffset.toDoublePoint(), transform.getOffset()).toPointF();
                containerScale = transform.getOffset().toPointF();
                parentGroup = ((ShapeElement) parentGroup.getTargetLink().getTarget()).getGroupParent();
            }
        }

        // A final parent whose slide context is a chart series source gets the same scale, flip
        // and rotation treatment. At unit scale it is only offset; otherwise its centre is
        // remapped.
        if (parentGroup != null && TypeConverter.isInstanceOf(parentGroup.getSlideContext(), ChartSeriesSource.class)) {
            Vector2D chartScale = parentGroup.getScale().copy();

            if (!rotated) {
                shapeWidth *= chartScale.coordX;
                shapeHeight *= chartScale.coordY;
            } else {
                shapeWidth *= chartScale.coordY;
                shapeHeight *= chartScale.coordX;
            }

            if (!rotated ^ initializeRotation) {
                flipHorizontal ^= parentGroup.getTransformView().getFlipHorizontal() == 1;
                flipVertical ^= parentGroup.getTransformView().getFlipVertical() == 1;
            } else {
                flipHorizontal ^= parentGroup.getTransformView().getFlipVertical() == 1;
                flipVertical ^= parentGroup.getTransformView().getFlipHorizontal() == 1;
            }

            if ((parentGroup.getTransformView().getFlipHorizontal() == 1) ^ (parentGroup.getTransformView().getFlipVertical() == 1)) {
                rot = -rot;
            }

            rot += parentGroup.getTransformView().getAngle();

            if (chartScale.coordX == 1d && chartScale.coordY == 1d) {
                shapeOffset = (Vector2D.add(shapeOffset.toDoublePoint(), parentGroup.getTransform().getOffset())).toPointF();
            } else {
                shapeOffset = parentGroup.mapPoint(shapeOffset.copy(), containerScale.copy(), flag).toPointF();
            }
        }
        TextBodyFlags textFlags = new TextBodyFlags();
        textFlags.flipHorizontal = flipHorizontal;
        textFlags.flipVertical = flipVertical;
        // The accumulated angle can fall outside one turn after several additions, so it is
        // normalised before being stored.
        textFlags.angle = RotatedBounds.normalizeAngle(rot);

        FrameState frameState = new FrameState();
        // Converts back from centre to top-left: centre (30, 50) with size (80, 60) gives (-10,
        // 20).
        frameState.position = new AxisLayoutResult((float) (shapeOffset.xCoord - shapeWidth / 2), (float) (shapeOffset.yCoord - shapeHeight / 2));
        frameState.size = new AxisLayoutResult((float) shapeWidth, (float) shapeHeight);
        frameState.flags = textFlags;
        return frameState;
    }

    /**
     * The group-transformed box, with flag false passed to mapPoint.
     */
    final RotatedBounds getBounds() {
        return getBoundsFlagged(false);
    }

    /**
     * serializable reaches applyTransforms unchanged and is passed to each mapPoint call there.
     */
    final RotatedBounds getBoundsFlagged(boolean serializable) {
        FrameState frameState = getTransformedBox(serializable).copy();
        return new RotatedBounds(frameState.position.xCoord, frameState.position.yCoord, frameState.size.xCoord,
                frameState.size.yCoord, (byte) (frameState.flags.flipHorizontal ? 1 : 0),
                (byte) (frameState.flags.flipVertical ? 1 : 0), frameState.flags.angle);
    }

    final FrameState getTransformBox() {
        return getTransformedBox(false);
    }

    /**
     * The base box is copied before transforming, so the FrameState built by getBaseBox is not
     * shared.
     */
    final FrameState getTransformedBox(boolean flag) {
        prepare();
        return applyTransforms(getBaseBox().copy().copy(), flag);
    }

    /**
     * The shape's own box with no group transforms applied.
     */
    final RotatedBounds getRawBounds() {
        prepare();

        FrameState box = getBaseBox().copy();
        return new RotatedBounds(box.position.xCoord, box.position.yCoord,
                box.size.xCoord, box.size.yCoord,
                (byte) (box.flags.flipHorizontal ? 1 : 0),
                (byte) (box.flags.flipVertical ? 1 : 0), box.flags.angle);
    }

    /**
     * A NaN coordinate, size or angle, or a flip of -1, means unset. Each unset field takes its
     * value from the first grouped shape whose frame is consulted. Later frames cannot overwrite a
     * field once it is set, and the scan stops once all seven are set. Anything still unset
     * becomes 0 or not flipped.
     */
    final FrameState getBaseBox() {
        Transform3 transform = getShape().getTransformView();
        Vector2D pos = transform.getOffset().copy();
        Vector2D size = getShape().getCentre().copy();
        float angle = transform.getAngle();
        byte fH = transform.getFlipHorizontal();
        byte fV = transform.getFlipVertical();
        if (DoubleChecks.isNaN(pos.coordX) || DoubleChecks.isNaN(pos.coordY) ||
                DoubleChecks.isNaN(size.coordX) || DoubleChecks.isNaN(size.coordY) ||
                FloatChecks.isNaN(angle) ||
                fH == -1 || fV == -1) {
            ShapeElement[] pPath = getShape().getGroupedShapes();

            // If pos.coordX is NaN and the first grouped frame has x 12, x becomes 12. Only the
            // remaining NaN or -1 fields look at the next frame.
            for (int i = 0; i < pPath.length; i++) {
                IShape frame = pPath[i].getShapeFrameNow();
                if (DoubleChecks.isNaN(pos.coordX)) {
                    pos.coordX = frame.getX();
                }
                if (DoubleChecks.isNaN(pos.coordY)) {
                    pos.coordY = frame.getY();
                }
                if (DoubleChecks.isNaN(size.coordX)) {
                    size.coordX = frame.getWidth();
                }
                if (DoubleChecks.isNaN(size.coordY)) {
                    size.coordY = frame.getHeight();
                }
                if (FloatChecks.isNaN(angle)) {
                    angle = frame.getRotation();
                }
                if (fH == -1) {
                    fH = frame.getFlagA();
                }
                if (fV == -1) {
                    fV = frame.getFlagB();
                }

                if (!DoubleChecks.isNaN(pos.coordX) && !DoubleChecks.isNaN(pos.coordY) &&
                        !DoubleChecks.isNaN(size.coordX) && !DoubleChecks.isNaN(size.coordY) &&
                        !FloatChecks.isNaN(angle) &&
                        fH != -1 && fV != -1) {
                    break;
                }
            }

        }
        // These defaults guarantee that the FrameState never carries NaN or a -1 flip.
        if (DoubleChecks.isNaN(pos.coordX)) {
            pos.coordX = 0d;
        }
        if (DoubleChecks.isNaN(pos.coordY)) {
            pos.coordY = 0d;
        }
        if (DoubleChecks.isNaN(size.coordX)) {
            size.coordX = 0d;
        }
        if (DoubleChecks.isNaN(size.coordY)) {
            size.coordY = 0d;
        }
        if (FloatChecks.isNaN(angle)) {
            angle = 0;
        }
        if (fH == -1) {
            fH = 0;
        }
        if (fV == -1) {
            fV = 0;
        }
        TextBodyFlags flags = new TextBodyFlags();
        flags.angle = angle;
        // Only a stored flip of 1 counts as flipped; 0 and the defaulted -1 both give false.
        flags.flipHorizontal = fH == 1;
        flags.flipVertical = fV == 1;
        FrameState frameState = new FrameState();
        pos.toPointF().copyTo(frameState.position);
        size.toPointF().copyTo(frameState.size);
        frameState.flags = flags;
        return frameState;
    }

    /**
     * Returns the midpoints of the top, left, bottom and right edges of the transformed box, in
     * that order. A box (0, 0, 100, 50) gives (50, 0), (0, 25), (50, 50) and (100, 25). Any NaN
     * component gives null.
     */
    PointF[] getHandlePoints() {
        RotatedBounds box = getBounds();
        float boxX = box.getX();
        float boxY = box.getY();
        float boxWidth = box.getWidth();
        float boxHeight = box.getHeight();
        if (!FloatChecks.isNaN(boxX) && !FloatChecks.isNaN(boxY) &&
                !FloatChecks.isNaN(boxWidth) && !FloatChecks.isNaN(boxHeight)) {
            return new PointF[]{new com.belvovio.metadata.internal.c.a.s.internal.brush.PointF(boxX + (boxWidth / 2), boxY),
                    new com.belvovio.metadata.internal.c.a.s.internal.brush.PointF(boxX, boxY + (boxHeight / 2)),
                    new com.belvovio.metadata.internal.c.a.s.internal.brush.PointF(boxX + (boxWidth / 2), boxY + boxHeight),
                    new com.belvovio.metadata.internal.c.a.s.internal.brush.PointF(boxX + boxWidth, boxY + (boxHeight / 2))};
        }
        return null;
    }

    /**
     * Transforms the four frame corners with the same flip and rotation about the centre as
     * getTransformedPoints, and returns their axis-aligned bounds. A 100x50 frame at the origin,
     * quarter-turned about (50, 25), gives (25, -25, 50, 100).
     */
    static RectF getTransformedBounds(IShape shape) {
        PointF[] path = (PointF[]) SystemArray.identity(SystemArray.createArray(TypeConverter.getTypeInfo(PointF.class), 4));
        path[0] = new com.belvovio.metadata.internal.c.a.s.internal.brush.PointF(shape.getX(), shape.getY());
        path[1]
                = new com.belvovio.metadata.internal.c.a.s.internal.brush.PointF(shape.getX() + shape.getWidth(), shape.getY());
        path[2] = new com.belvovio.metadata.internal.c.a.s.internal.brush.PointF(shape.getX() + shape.getWidth(),
                shape.getY() + shape.getHeight());
        path[3] = new com.belvovio.metadata.internal.c.a.s.internal.brush.PointF(shape.getX(),
                shape.getY() + shape.getHeight());

        Paint2 matrix = new Paint2(shape.getFlagA() == 1 ? -1f : 1f, 0, 0, shape.getFlagB() == 1 ? -1f : 1f,
                shape.getFlagA() == 1 ? shape.getCenterX() * 2 : 0,
                shape.getFlagB() == 1 ? shape.getCenterY() * 2 : 0);

        if (!FloatChecks.isNaN(shape.getRotation())) {
            matrix
                    .rotateAt((shape.getFlagA() == 1) ^ (shape.getFlagB() == 1) ? -shape.getRotation() : shape.getRotation(),
                            new com.belvovio.metadata.internal.c.a.s.internal.brush.PointF(shape.getCenterX(), shape.getCenterY()), 0);
        }
        matrix.transformPoints(path);

        // The extreme starting values guarantee that the four points replace all four bounds.
        float xMin = Float.MAX_VALUE;
        float xMax = -Float.MAX_VALUE;
        float yMin = Float.MAX_VALUE;
        float yMax = -Float.MAX_VALUE;

        for (PointF point : path) {
            if (xMin > point.getX()) {
                xMin = point.getX();
            }
            if (xMax < point.getX()) {
                xMax = point.getX();
            }
            if (yMin > point.getY()) {
                yMin = point.getY();
            }
            if (yMax < point.getY()) {
                yMax = point.getY();
            }
        }

        return new RectF(xMin, yMin, xMax - xMin, yMax - yMin);
    }

    /**
     * Does nothing unless the shape or any descendant has a stroke. A group is unioned with its
     * rendered minimum bounds and returns early. Any other shape is padded by its own stroke
     * width. w, h and point are replaced in place; the resized values are only raised for groups
     * but are increased by the padding otherwise.
     */
    private void adjustForEffects(AxisLayoutResult[] point, float[] w, float[] h, float[] iResizedWidth,
                                  float[] iResizedHeight) {
        if (!hasStroke(getShape())) {
            return;
        }

        if (TypeConverter.isInstanceOf(getShape(), DrawingSurface.class)) {
            RectF rectF = getMinimumBounds().asRect();
            // The minimum-bounds union is applied only when the minimum bounds differ from RectF.EMPTY.
            // Any page size smaller than the result is raised to match.
            if (!RectF.isEqualTo(rectF, RectF.EMPTY)) {
                RectF rectF2 = new RectF(new com.belvovio.metadata.internal.c.a.s.internal.brush.PointF(point[0].xCoord, point[0]
                        .yCoord), new com.belvovio.metadata.internal.c.a.s.internal.brush.SizeF(w[0], h[0]));
                RectF.combine(rectF.asRect(), rectF2.asRect()).applyTo(rectF2);
                point[0].xCoord = rectF2.getX();
                point[0].yCoord = rectF2.getY();
                w[0] = rectF2.getWidth();
                h[0] = rectF2.getHeight();

                // The resized page values are raised to at least the union's size and never
                // lowered.
                if (iResizedHeight[0] < rectF2.getHeight()) {
                    iResizedHeight[0] = rectF2.getHeight();
                }
                if (iResizedWidth[0] < rectF2.getWidth()) {
                    iResizedWidth[0] = rectF2.getWidth();
                }
            }
            return;

        }

        // Uses the same line-style test and head/tail widening as renderTo.
        LineStyle style = getShape().getOwner() != null ? getShape().getOwner().getLineStyle() : null;

        if (style != null && (style.getStyleType() == 0 || style.getStyleType() == -1) &&
                style.getDash() != null && style.getDash().getCount() != 0
                &&
                !DoubleChecks.isNaN(style.getWidth())) {
            float maxWidth = (float) style.getWidth();

            float angle = 0f;
            if (style.getHeadLength() != 0) {
                float[] angleRef = new float[]{0f};
                GraphicsPath path = EffectStyle.createPath(style.getHeadLength(), style.getHeadWidth(),
                        style.getHeadAngle(), angleRef);
                angle = angleRef[0];
                RectF rectF = path.getBoundsWithPen(
                        new Matrix(0, 1, -1, 0, angle, 0f),
                        com.belvovio.metadata.internal.c.a.s.internal.brush.PenFactory.defaultPen()).asRect();

                if (rectF.getWidth() > maxWidth) {
                    maxWidth = rectF.getWidth() * (float) style.getWidth();
                }
            }

            if (style.getTailLength() != 0) {
                float[] angleRef = new float[]{angle};
                GraphicsPath path = EffectStyle.createPath(style.getTailLength(), style.getTailWidth(),
                        style.getTailAngle(), angleRef);
                float tailAngle = angleRef[0];
                RectF rectF = path.getBoundsWithPen(
                        new Matrix(0, -1, 1, 0, tailAngle, 0f),
                        com.belvovio.metadata.internal.c.a.s.internal.brush.PenFactory.defaultPen()).asRect();

                if (rectF.getWidth() > maxWidth) {
                    maxWidth = rectF.getWidth() * (float) style.getWidth();
                }
            }

            // Half the padding goes on each side. The resized page values grow by the full padding
            // whatever their current size.
            point[0].xCoord -= maxWidth / 2;
            point[0].yCoord -= maxWidth / 2;
            w[0] += maxWidth;
            h[0] += maxWidth;
            iResizedWidth[0] += maxWidth;
            iResizedHeight[0] += maxWidth;
        }
    }

    /**
     * A style counts as a stroke when its type is 0 or -1, its dash has entries and its width is
     * not NaN. For a group the search recurses depth-first through its children and stops at the
     * first match; a group with no children yields false.
     */
    private boolean hasStroke(DrawingElement element) {
        LineStyle style = element.getOwner() != null ? element.getOwner().getLineStyle() : null;

        if (style != null && (style.getStyleType() == 0 || style.getStyleType() == -1) &&
                style.getDash() != null && style.getDash().getCount() != 0
                &&
                !DoubleChecks.isNaN(style.getWidth())) {
            return true;
        }

        if (TypeConverter.isInstanceOf(element, DrawingSurface.class)) {
            Iterator localIterator = ((DrawingSurface) element).getChildren().iterator();
            try {
                while (localIterator.hasNext()) {
                    DrawingElement currentElement = (DrawingElement) localIterator.next();
                    if (hasStroke(currentElement)) {
                        return true;
                    }
                }
            } finally {
                if (TypeConverter.isIterator(localIterator, Disposable.class)) {
                    ((Disposable) localIterator).dispose();
                }
            }

        }

        return false;
    }

    /**
     * Renders the shape once at page size onto white, with RenderFlags switched off, and returns
     * the trim rectangle of what was painted. No translation or scaling is applied, so the
     * rectangle is in page units. renderTo uses it as the region for shapes with text or chart
     * content.
     */
    private com.belvovio.metadata.internal.c.a.s.internal.brush.Rectangle2 measureTextLayout() {
        float width = ((NotesSection) getPage().getComments()).getPageSize().getX();
        float height = ((NotesSection) getPage().getComments()).getPageSize().getY();

        float angle = getShape().getTransform().getAngle();
        // The current RenderFlags state is saved and switched off for the render; the finally
        // block restores it.
        boolean enabled = RenderFlags.isActive();
        RenderFlags.setActive(false);

        Bitmap bmpToFill = new Bitmap(TypeConverter.toInt32(
                Double.valueOf(MathHelper.toDouble(width)), 14), TypeConverter.toInt32(
                Double.valueOf(MathHelper.toDouble(height)), 14), 2498570);
        Canvas graphics = Canvas.fromImage(bmpToFill);
        try {
            // A white background, as in getMinimumBounds, before the background fill and painting.
            graphics.clear(ColorValue.white().toInt());
        } finally {
            if (graphics != null) {
                graphics.dispose();
            }
        }

        Guid sessionId = Guid.newGuid().getId();

        try {
            RenderSession.begin(sessionId.getId());

            BitmapTools.fillBackground(bmpToFill, ColorValue.white().toInt());
            bmpToFill.setResolution(96, 96);
            BlurSettings g = new BlurSettings(bmpToFill,
                    TypeConverter.toInt32(Double.valueOf(MathHelper.toDouble(width)), 14),
                    TypeConverter.toInt32(Double.valueOf(MathHelper.toDouble(height)), 14));

            try {
                TypedMap<SourceKey, CacheSource> secondaryImageFontMap = new TypedMap<SourceKey, CacheSource>(
                        SourceKey.class, CacheSource.class);
                RenderOptions options = new RenderOptions();
                GraphicsContext graphicsContext = new GraphicsContext(getOrigin(), secondaryImageFontMap, options);
                paintShape(g, graphicsContext, CancelToken.none());
            } finally {
                if (g != null) {
                    g.dispose();
                }
            }
            // The trim rectangle is copied before the bitmap is disposed two lines below.
            Rectangle2 slideBounds = ImageFormatUtils.getTrimBounds(bmpToFill).copy();
            RenderSession.end(sessionId.getId(), bmpToFill);
            bmpToFill.dispose();
            return slideBounds;
        } catch (RuntimeException e) {
            RenderSession.abort(sessionId.getId());
            bmpToFill.dispose();
            throw e;
        } finally {
            // Restores the saved angle and the saved RenderFlags state on every exit.
            getShape().getTransform().setAngle(angle);
            RenderFlags.setActive(enabled);
        }
    }
}

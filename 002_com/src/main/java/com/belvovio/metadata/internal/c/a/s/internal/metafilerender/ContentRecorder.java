/*
 * Builds a tree of drawing nodes from metafile-style data by acting as the callback target of a
 * MetafileRecordPlayer. The static entry points either render supported image formats directly
 * through ImageRenderer, or create a player, hand it a private ContentRecorder, and return the
 * recorder's root node once playback ends. During playback each draw call becomes a ShapeGroup,
 * BitStream or ImageElement child of the current node, stamped with the brush, pen, fill mode and
 * world transform the player's state holds at that moment. Path calls made between openBatch and
 * closeBatch collect figures into one pending group, which an apply call or endGroup later adds.
 * pushNode, popNode and the clip calls move the current node around a stack.
 */
package com.belvovio.metadata.internal.c.a.s.internal.metafilerender;

import com.belvovio.metadata.internal.tablestyles.Collections.Generic.ModuleMapper;
import com.belvovio.metadata.internal.c.a.s.exceptions.ColorProfileException;
import com.belvovio.metadata.internal.c.a.s.internal.clipping.Transforms;
import com.belvovio.metadata.internal.c.a.s.internal.colors.ColorFactory;
import com.belvovio.metadata.internal.c.a.s.internal.brush.Bitmap;
import com.belvovio.metadata.internal.c.a.s.internal.brush.PointF;
import com.belvovio.metadata.internal.c.a.s.internal.brush.RectF;
import com.belvovio.metadata.internal.c.a.s.internal.brush.SizeF;
import com.belvovio.metadata.internal.c.a.s.internal.elements.BitStream;
import com.belvovio.metadata.internal.c.a.s.internal.elements.ClipGroup;
import com.belvovio.metadata.internal.c.a.s.internal.elements.ImageElement;
import com.belvovio.metadata.internal.c.a.s.internal.elements.NodeGroup;
import com.belvovio.metadata.internal.c.a.s.internal.elements.PathData;
import com.belvovio.metadata.internal.c.a.s.internal.elements.ShapeGroup;
import com.belvovio.metadata.internal.c.a.s.internal.imaging.Encoder;
import com.belvovio.metadata.internal.c.a.s.internal.images.ImageBase;
import com.belvovio.metadata.internal.c.a.s.internal.io.MemoryStream;
import com.belvovio.metadata.internal.c.a.s.internal.metafiledata.AngleRange;
import com.belvovio.metadata.internal.lib.imaging.core.internal.metafile.Metafile;
import com.belvovio.metadata.internal.lib.imaging.core.internal.metafile.MetafileHelper;
import com.belvovio.metadata.internal.c.a.s.internal.painting.DecodeResult;
import com.belvovio.metadata.internal.c.a.s.internal.painting.Dimensions;
import com.belvovio.metadata.internal.c.a.s.internal.painting.GradientPaint;
import com.belvovio.metadata.internal.c.a.s.internal.painting.Paint2;
import com.belvovio.metadata.internal.imaging.drawing.metafile.internal.playback.GraphicsObject;
import com.belvovio.metadata.internal.imaging.drawing.metafile.internal.playback.MetafileRecordPlayer;
import com.belvovio.metadata.internal.c.a.s.internal.playback.RecorderBase;
import com.belvovio.metadata.internal.c.a.s.internal.playback.TableReader;
import com.belvovio.metadata.internal.c.a.s.internal.rendering.ImageRenderer;
import com.belvovio.metadata.internal.convert.TypeConverter;
import com.belvovio.metadata.internal.c.a.s.internal.rendering.RenderSettings;
import com.belvovio.metadata.internal.c.a.s.internal.text.TextTransformBuilder;
import com.belvovio.metadata.internal.c.a.s.ms.System.ArrayHelper;
import com.belvovio.metadata.internal.c.a.s.ms.System.CharHelper;
import com.belvovio.metadata.internal.c.a.s.ms.System.MathHelper;

/// <summary>
/// Internal recorder context
/// </summary>
public class ContentRecorder extends RecorderBase {

    /**
     * Point of the last text draw; a later text call at this same point, or at the empty point,
     * takes the player's current position instead when the cursor-update flag is set.
     */
    private PointF origin = PointF.Empty.Clone();

    /**
     * Player that drives this recorder; brush, pen, transform, clip and cursor are read from its
     * state when each call arrives, not cached here.
     */
    private final MetafileRecordPlayer context;
    /**
     * Group collecting figures from openBatch until commit or endGroup; while null, the apply
     * calls and endGroup do nothing.
     */
    private ShapeGroup pendingGroup;
    /**
     * Set by openBatch and cleared by closeBatch; while true, the path calls extend pendingBatch
     * instead of emitting standalone shapes.
     */
    private boolean groupOpen;
    /**
     * Figure under construction; created lazily by ensurePendingBatch and handed to pendingGroup,
     * then set back to null, by flushBatch.
     */
    private PathData pendingBatch;
    /**
     * Fixed root whose single child from the constructor carries the mode-to-size scaling.
     */
    private final NodeGroup rootElement;
    /**
     * Node that new elements are added to; switched by pushNode, popNode and nestCurrentElement.
     */
    private NodeGroup currentElement;
    /**
     * Nodes saved by pushNode; each popNode pops one, so pops must pair with earlier pushes.
     */
    private final ModuleMapper<NodeGroup> elementStack = new ModuleMapper<NodeGroup>();


    /**
     * Delegates with imageSourceMode false, so supported image formats are rendered directly
     * rather than played back.
     */
    public static NodeGroup createElement(AngleRange data, SizeF size, RectF modeSize, compositingMode renderOptions, RectF shape) {
        return createElementFor(data, size.ToSizeF(), modeSize.ToRectangle(), renderOptions, shape
                .ToRectangle(), false);
    }

    /**
     * Chooses the path to a node tree: supported image formats go to loadElement unless
     * imageSourceMode is set, and everything else is replayed through buildWithEngine.
     */
    public static NodeGroup createElementFor(AngleRange data, SizeF size, RectF modeSize, compositingMode renderOptions,
                                                    RectF shape, boolean imageSourceMode) {
        if (data.getFormatType() == 1) {
            // replace the data with the embedded metafile when one is found

            byte[] metafileData = MetafileHelper.extractMetafileData(data.getStream());
            if (metafileData != null) {
                data = new AngleRange(metafileData);
                // The new data's bounds are copied into the modeSize argument, so the scaling set
                // up later uses the embedded metafile's bounds.
                data.getBounds().CloneTo(modeSize);
            }
        }

        // Format types 3, 4 and 5 pass this test; for example, type 4 with imageSourceMode false
        // is rendered by loadElement.
        if (isSupportedImageType(data.getFormatType()) && !imageSourceMode)
            return loadElement(data, size.ToSizeF(), modeSize.ToRectangle(), renderOptions);

        // use drawing engine for other cases
        return buildWithEngine(data, size.ToSizeF(), modeSize.ToRectangle(), renderOptions, shape
                .ToRectangle());
    }

    /**
     * Creates a player for the data's format and a recorder scaled from modeSize to size, lets the
     * player replay the data into it, and returns the root after play returns.
     */
    private static NodeGroup buildWithEngine(AngleRange data, SizeF size, RectF modeSize, compositingMode renderOptions,
                                                    RectF shape) {
        MetafileRecordPlayer engine = MetafileRecordPlayer.create(data.getFormatType());

        ContentRecorder recorder = new ContentRecorder(engine, size.ToSizeF(), modeSize
                .ToRectangle());
        engine.play(data, recorder, renderOptions, shape.ToRectangle());

        return recorder.getRootElement();
    }

    /**
     * Accepts only the formats isSupportedImageType allows and throws ColorProfileException for
     * any other.
     */
    private static NodeGroup loadElement(AngleRange data, SizeF size, RectF modeSize, compositingMode renderOptions) {
        if (!isSupportedImageType(data.getFormatType()))
            throw new ColorProfileException();
        // Rewinds to offset 0 so parsing starts at the beginning whatever position earlier reads
        // left.
        data.getStream().seek(0L, 0);

        Metafile image = Metafile.parse(data.getStream());

        // The parsed metafile is rendered as an ImageBase with default settings into the given
        // size and bounds.
        return new ImageRenderer((ImageBase) image, RenderSettings.getDefault())
                .render(size.ToSizeF(), modeSize.ToRectangle());
    }

    /**
     * Sets up root to transform node; the transform scales modeSize onto size and shifts
     * modeSize's top-left corner to the origin.
     */
    private ContentRecorder(MetafileRecordPlayer player, SizeF size, RectF modeSize) {
        this.context = player;

        this.rootElement = new NodeGroup();
        final NodeGroup transformGroup = new NodeGroup();
        this.rootElement.add(transformGroup);

        this.currentElement = transformGroup;
        final RectF encoderRect = modeSize.ToRectangle();
        // Example: size 200x100 and modeSize (10, 20, 400, 200) give factors 0.5 and 0.5; a
        // zero-width or zero-height modeSize gives an infinite or NaN float factor.
        float modeX = size.getWidth() / encoderRect.getWidth();
        float modeY = size.getHeight() / encoderRect.getHeight();
        this.currentElement.setTransform(new Paint2(modeX, 0, 0, modeY, 0, 0));
        // The translation by (-left, -top) is added to the scale matrix after it is set.
        this.currentElement.getTransform().translate(-encoderRect.getLeft(), -encoderRect.getTop(), 0);
    }

    @Override
    public void applyDefaultTransform() {
        // Reinitializes the player for the metafile's frame size and then resets its state to the
        // same size; initialize runs first.
        SizeF size = context.getMetafile().getFrameSize().ToSizeF();

        context.initialize(size.ToSizeF());
        context.getState().reset(size.ToSizeF());
    }

    @Override
    public void drawText(PointF p, String s) {
        // Passes a clone so the changes drawGlyphs makes to p stay local.
        drawGlyphs(p.Clone(), s, null);
    }

    @Override
    public void drawText(PointF p, String s, short[] advances) {
        drawGlyphs(p.Clone(), s, advances);
    }

    private void drawGlyphs(PointF p, String s, short[] advances) {
        // read flags
        boolean updateCursor = (context.getState().getTextAlignment() & 1) != 0;

        // With cursor update on, a point equal to the last text origin or to the empty point means
        // use the player's current position.
        if (updateCursor && (PointF.areEqual(p, origin) || PointF.areEqual(p, PointF.Empty)))
            context.getCurrentPosition().CloneTo(p);

        // Stored for the comparison made by the next text call.
        p.CloneTo(origin);

        SizeF dxs = new SizeF();
        // When any advance differs from the measured glyph width, each character is drawn alone at
        // x positions stepped by the advances; for example, advances {7, 7} put two characters at
        // x and x+7.
        if (advances != null && hasKerningMismatch(s, advances)) {
            dxs = new SizeF();
            for (int i = 0; i < s.length(); i++) {
                char c = s.charAt(i);
                // The cursor moves by the supplied advances rather than by the measured widths.
                drawSimpleText(p.Clone(), CharHelper.toString(c));
                p.setX(p.getX() + advances[i]);
            }
        } else
            drawSimpleText(p.Clone(), s).CloneTo(dxs);

        // In the per-character path dxs is still zero and p has already moved by every advance;
        // otherwise dxs holds the measured run width, so either way the cursor lands after the
        // run.
        if (updateCursor) {
            context.moveTo(new PointF(p.getX() + dxs.getWidth(), p.getY()));
        }
    }

    /**
     * Returns true as soon as an advance matches neither the floor nor the ceiling of the measured
     * character width; for example, width 7.4 accepts 7 or 8 but not 9. The loop runs over
     * advances.length and reads text at the same index.
     */
    private boolean hasKerningMismatch(String text, short[] advances) {
        // check whether the advances differ from the character widths
        for (int i = 0; i < advances.length; i++) {
            char c = text.charAt(i);
            SizeF charSize = context.getState().measureString(CharHelper.toString(c)).ToSizeF();
            short currAdvance = advances[i];

            // round char width
            short intw = TypeConverter.toShort(MathHelper.floor(charSize.getWidth()), 14);
            short ceilw = TypeConverter.toShort(MathHelper.ceiling(charSize.getWidth()), 14);

            // check if string has kerning
            if (intw != currAdvance && ceilw != currAdvance) {
                return true;
            }
        }

        return false;
    }

    /**
     * Measures the string with the current font, builds a text block from the state's font, text
     * color, white, background mode and a layout made from the world transform, alignment and unit
     * scale, adds it to the current node, and returns the measured size.
     */
    private SizeF drawSimpleText(PointF p, String s) {
        // extract font info
        final TableReader state = context.getState();
        SizeF size = state.measureString(s).ToSizeF();

        BitStream textBlock = new BitStream(
                state.getFont(), state.getTextColor(),
                ColorFactory.White, p.Clone(), s, size.ToSizeF(), state.getBackgroundMode()
        );

        // One-element array holding a copy of p; both the layout and the position take clones of
        // it.
        PointF[] points = (PointF[]) ArrayHelper.unbox(ArrayHelper.createInstance(TypeConverter.typeOf(PointF.class),
                1));
        p.CloneTo(points[0]);

        textBlock.setLayout(TextTransformBuilder.create(points[0].Clone(), state.getWorldTransform(), size.ToSizeF(),
                textBlock.getFont(), state.getTextAlignment(), state.getPlaybackContext().getUnitScale()));
        textBlock.setPosition(points[0].Clone());

        // The outline rectangle is added before the text block, so it precedes the block among the
        // current node's children.
        appendTextBlock(textBlock);
        currentElement.add(textBlock);
        return size;
    }

    @Override
    public void fillPathWithColor(PointF p, ColorFactory color) {
        // Emits a line from p to p with a solid brush of the given color and no pen;
        // appendGroupWith keeps it because it falls back to the group's own brush when brush and
        // pen are both null.
        ShapeGroup spPath = ShapeGroup.createLine(p.Clone(), p.Clone());
        spPath.setBrush(new Dimensions(color));

        appendGroup(spPath, false, false);
    }

    /**
     * Segment from the player's current position to p; this method does not move that position.
     */
    @Override
    public void drawPath(PointF p) {
        if (groupOpen) {
            // inside an open group the segment is added to the pending figure
            ensurePendingBatch();

            PointF[] array = (PointF[]) ArrayHelper.unbox(ArrayHelper.createInstance(TypeConverter.typeOf(PointF.class),
                    2));

            context.getCurrentPosition().CloneTo(array[0]);
            p.CloneTo(array[1]);

            pendingBatch.addLines(array);
        } else {
            // for other containers individual shape is used
            appendGroup(ShapeGroup.createLine(context.getCurrentPosition().Clone(), p.Clone()), false, true);
        }
    }

    @Override
    public void fillRect(RectF rect) {
        // Uses both the state's brush and pen, while strokeRect below takes only the pen.
        appendGroup(ShapeGroup.createRectangle(rect.ToRectangle()), true, true);
    }

    @Override
    public void strokeRect(RectF rect) {
        appendGroup(ShapeGroup.createRectangle(rect.ToRectangle()), false, true);
    }

    @Override
    public void fillRectWithEffect(RectF rect) {
        // pass true to colorTransformMode group brush style
        appendGroupWithOptions(ShapeGroup.createRectangle(rect.ToRectangle()), false, true, true);
    }

    @Override
    public void drawGraphicsObject(GraphicsObject record, Dimensions brush, DecodeResult pen) {
        // Builds one group with one rectangle figure per record rectangle and uses the given brush
        // and pen instead of the state's.
        ShapeGroup group = new ShapeGroup();
        for (int i = 0; i < record.getRectangles().size(); ++i) {
            group.addFigure(PathData.fromRectangle(((RectF) record.getRectangles().get_Item(i)).ToRectangle()));
        }

        appendGroupWith(group, brush, pen);
    }

    @Override
    public void drawLines(PointF[] points) {
        // Empty arrays are ignored; inside a batch the points extend the pending figure, which
        // stays open for later segments, otherwise an open polyline with pen only is emitted.
        if (points.length > 0) {
            if (groupOpen) {
                ensurePendingBatch();

                pendingBatch.addLines(points);
            } else {
                appendGroup(ShapeFactory.createLines(points, false), false, true);
            }
        }
    }

    @Override
    public void drawPolygon(PointF[] p) {
        if (p.length > 0) {
            if (groupOpen) {
                ensurePendingBatch();

                // The points are added as Bezier points of the pending figure.
                pendingBatch.addBeziers(p);
            } else {
                appendGroup(ShapeFactory.createBeziers(p), false, true);
            }
        }
    }

    @Override
    public void drawPolylines(PointF[][] points) {
        if (points.length >= 0) {
            if (groupOpen) {
                // Each point list becomes its own figure, flushed open at once, so lists never
                // join into one figure.
                for (PointF[] point : points) {
                    ensurePendingBatch();

                    pendingBatch.addLines(point);
                    flushBatch(false);
                }
            } else {
                appendGroup(ShapeFactory.createPolyLines(points, false), false, true);
            }
        }
    }

    @Override
    public void drawCurves(PointF[] points) {
        if (points.length > 0) {
            if (groupOpen) {
                ensurePendingBatch();

                pendingBatch.addLines(points);
                // Flushed closed, so the curve points form one closed figure; outside a batch the
                // closed lines get both brush and pen.
                flushBatch(true);
            } else {
                appendGroup(ShapeFactory.createLines(points, true), true, true);
            }
        }
    }

    @Override
    public void fillPaths(PointF[][] points) {
        if (points.length > 0) {
            if (groupOpen) {
                // Each point list becomes a separate closed figure of the pending group.
                for (PointF[] point : points) {
                    ensurePendingBatch();

                    pendingBatch.addLines(point);

                    flushBatch(true);
                }
            } else {
                appendGroup(ShapeFactory.createPolyLines(points, true), true, true);
            }
        }
    }

    @Override
    public void drawArc(RectF rect, PointF startPoint, PointF endPoint) {
        // Arc is stroked only, while the ellipse, pie, chord and rounded rectangle below take both
        // brush and pen.
        appendGroup(ShapeFactory.createArc(rect.ToRectangle(), startPoint.Clone(), endPoint.Clone()), false, true);
    }

    @Override
    public void fillEllipse(RectF rect) {
        appendGroup(ShapeFactory.createEllipse(rect.ToRectangle()), true, true);
    }

    @Override
    public void fillPie(RectF rect, PointF startPoint, PointF endPoint) {
        appendGroup(ShapeFactory.createPie(rect.ToRectangle(), startPoint.Clone(), endPoint.Clone()), true, true);
    }

    @Override
    public void drawPie(RectF rect, PointF startPoint, PointF endPoint) {
        appendGroup(ShapeFactory.createChord(rect.ToRectangle(), startPoint.Clone(), endPoint.Clone()), true, true);
    }

    @Override
    public void fillRegion(RectF rect, SizeF size) {
        appendGroup(ShapeFactory.createRoundRect(rect.ToRectangle(), size.ToSizeF()), true, true);
    }

    @Override
    public void drawImage(RectF destRect, RectF srcRect, byte[] buffer) {
        // The image gets its own node carrying a copy of the world transform, placed at srcRect's
        // location and size.
        NodeGroup imgGroup = new NodeGroup();
        PointF loc = new PointF(srcRect.getX(), srcRect.getY());
        SizeF size = new SizeF(srcRect.getWidth(), srcRect.getHeight());
        // With image mode 1 the bitmap's corner color is made transparent and the buffer replaced
        // by the re-encoded image; any RuntimeException on the way leaves buffer as it was.
        if (context.getState().getImageMode() == 1)
        {
            try {
                Bitmap bm = new Bitmap(new MemoryStream(buffer));
                try {
                    bm.makeCornerColorTransparent();

                    // Both the temporary stream and the bitmap are disposed in finally blocks, so
                    // they are released even when encoding fails.
                    MemoryStream tmpStream = new MemoryStream();
                    try {
                        bm.save(tmpStream, Encoder.getDefault());
                        buffer = tmpStream.toArray();
                    } finally {
                        if (tmpStream != null) {
                            tmpStream.dispose();
                        }
                    }
                } finally {
                    if (bm != null) {
                        bm.dispose();
                    }
                }
            } catch (RuntimeException ignored) {
                // the original data is kept when the bitmap cannot be processed
            }

        }

        ImageElement image = new ImageElement(loc.Clone(), size.ToSizeF(), buffer);
        // The state's image mode is copied onto the element so it travels with the image.
        image.setImageMode(context.getState().getImageMode());
        imgGroup.add(image);
        imgGroup.setTransform(context.getState().getWorldTransform().Clone());

        currentElement.add(imgGroup);
    }

    @Override
    public void drawImageWithEffects(RectF destRect, RectF srcRect, Paint2 mx, ColorFactory colorTransformMode, int mode, byte[] buffer) {
        // Like drawImage but without the transparency step or image mode; the node transform is
        // the world transform combined with mx.
        NodeGroup imgGroup = new NodeGroup();
        PointF loc = new PointF(srcRect.getX(), srcRect.getY());
        SizeF size = new SizeF(srcRect.getWidth(), srcRect.getHeight());

        ImageElement image = new ImageElement(loc.Clone(), size.ToSizeF(), buffer);
        imgGroup.add(image);
        imgGroup.setTransform(context.getState().getWorldTransform().Clone());
        imgGroup.getTransform().multiply(mx, 0);

        currentElement.add(imgGroup);
    }

    private void appendGroup(ShapeGroup group, boolean isFill, boolean isOutline) {
        appendGroupWithOptions(group, isFill, isOutline, false);
    }

    /**
     * Takes the state's brush only when isFill and the state's pen only when isOutline.
     */
    private void appendGroupWithOptions(ShapeGroup group, boolean isFill, boolean isOutline, boolean colorTransformMode) {
        // read brush and pen from the current settings
        TableReader state = context.getState();

        Dimensions brush = null;
        if (isFill)
            brush = state.getBrush();
        DecodeResult pen = null;
        if (isOutline)
            pen = state.getPen();

        // Only replaces a pen the state already had; when the state has no pen the shape stays
        // without outline.
        if (colorTransformMode) {
            // outline with a pen of the state's foreground color
            if (pen != null)
                pen = new GradientPaint(state.getForegroundColor());
        }

        appendGroupWith(group, brush, pen);
    }

    /**
     * Stamps the group with the state's fill mode, a copy of the world transform and the raster
     * operation at call time, so later state changes leave added groups untouched.
     */
    private void appendGroupWith(ShapeGroup group, Dimensions brush, DecodeResult pen)
            // append using specified brush and pen
    {
        if (brush == null && pen == null) {
            if (group.getBrush() == null)
                return; // no brush or pen
            brush = group.getBrush(); // use the group's own brush
        }

        // Passing only a pen sets the brush to null, overwriting any brush the group already had.
        group.setBrush(brush);
        group.setPen(pen);

        TableReader state = context.getState();

        group.setFillMode(MetafileRecordPlayer.toFillMode(state.getPolyFillMode()));

        // set transformation matrix to group
        group.setTransform(state.getWorldTransform().Clone());
        group.setRasterOperation(state.getRasterOperation());

        currentElement.add(group);
    }

    // refresh the fill mode of the open group
    @Override
    public void updateGroupBrush(int mode) {
        if (groupOpen)
            pendingGroup.setFillMode(MetafileRecordPlayer.toFillMode(context.getState().getPolyFillMode()));
    }

    /**
     * Adds a rectangle outline with the block's position and size in the foreground color, using
     * the block's layout transform moved by minus the font's baseline offset in y.
     */
    private void appendTextBlock(BitStream wrap) {
        ShapeGroup group = ShapeGroup.createRectangle(new RectF(wrap.getPosition().Clone(), wrap.getSize().ToSizeF())
                .ToRectangle());
        group.setPen(new GradientPaint(context.getState().getForegroundColor()));

        group.setTransform(wrap.getTransform().Clone());
        group.getTransform().translate(0, -wrap.getFont().getBaselineOffset(), 0);
        currentElement.add(group);
    }

    /**
     * Meaningful only after playback has returned, as buildWithEngine uses it.
     */
    public final NodeGroup getRootElement() {
        return rootElement;
    }


    private void ensurePendingBatch() {
        if (pendingBatch == null) pendingBatch = new PathData();
    }

    @Override
    public void flushFilledBatch() {
        // Closes the pending figure, if there is one, into the pending group.
        flushBatch(true);
    }

    @Override
    public void openBatch() {
        // Starts a fresh pending group, dropping any earlier group not yet committed; its
        // transform is set later by ensureGroupTransform.
        groupOpen = true;
        pendingGroup = new ShapeGroup();
    }

    @Override
    public void closeBatch() {
        // Flushes any open figure unclosed and gives the group the world transform if it has none;
        // the group stays pending until an apply call or endGroup adds it.
        flushBatch(false);

        ensureGroupTransform();
        groupOpen = false;
    }

    @Override
    public void ensureTransform() {
        ensureGroupTransform();

    }

    private void ensureGroupTransform() {
        // The first call inside a batch fixes the transform; later calls keep it.
        if (groupOpen && (pendingGroup.getTransform() == null))
            pendingGroup.setTransform(context.getState().getWorldTransform().Clone());
    }

    @Override
    public void flushBatch(boolean fill) {
        // Closed equals fill; a pending figure needs pendingGroup to exist, which openBatch
        // provides.
        if (pendingBatch == null) return;

        pendingBatch.setClosed(fill);
        pendingGroup.addFigure(pendingBatch);
        pendingBatch = null;
    }

    @Override
    public void applyGroupPaint() {
        // Closes the last figure, sets the state's pen and commits; without a pen the group stays
        // pending.
        DecodeResult pen = context.getState().getPen();
        if (pendingGroup == null || pen == null) return;

        flushBatch(true);
        pendingGroup.setPen(pen);

        commitGroup();
    }

    @Override
    public void applyGroupColor() {
        // Flushes the last figure open, sets the state's brush and commits; without a brush the
        // group stays pending.
        Dimensions brush = context.getState().getBrush();
        if (pendingGroup == null || brush == null) return;

        flushBatch(false);
        pendingGroup.setBrush(brush);

        commitGroup();
    }

    @Override
    public void applyGroupPaintAndColor() {
        DecodeResult pen = context.getState().getPen();
        Dimensions brush = context.getState().getBrush();

        // Commits when at least one of pen and brush exists, setting both, so a missing one is
        // stored as null.
        if (pendingGroup == null || (pen == null && brush == null)) return;

        flushBatch(false);
        pendingGroup.setPen(pen);
        pendingGroup.setBrush(brush);

        commitGroup();
    }

    /**
     * Adds the group as a drawable child and clears it so a later apply call does nothing.
     */
    private void commitGroup() {
        currentElement.add(pendingGroup);
        pendingGroup = null;
    }

    @Override
    public void endGroup(int flags) {
        // Uses the pending group as a clip instead of drawing it: the last figure is closed and
        // the group goes to appendElement.
        if (pendingGroup == null) return;

        flushBatch(true);
        appendElement(pendingGroup);
        pendingGroup = null;
    }

    @Override
    public void pushNode() {
        // Saves the current node and makes a new child of it current.
        elementStack.push(currentElement);
        final NodeGroup newElement = new NodeGroup();
        currentElement.add(newElement);
        currentElement = newElement;
    }

    @Override
    public void setClipRect(RectF rect) {
        // The clip as it stood is first attached to the current node and a new node started; the
        // intersected clip is attached only at the next flushPending.
        flushAndNest();

        context.getState().getClip().intersect(rect.ToRectangle());
    }

    @Override
    public void setClipRegion(RectF rect) {
        flushAndNest();

        // Same order as setClipRect, but the rectangle is excluded from the clip.
        context.getState().getClip().exclude(rect.ToRectangle());
    }

    @Override
    public void flushAndNest() {
        flushPending();
        nestCurrentElement();
    }

    @Override
    public void popNode() {
        // Attaches any pending clip change to the node being left, then restores the node saved by
        // the last pushNode.
        flushPending();
        currentElement = elementStack.pop();
    }

    private void appendElement(ShapeGroup e) {
        // Bakes the group's transform into its geometry and clears it before installing the group
        // as the current node's clip.
        if (e.getTransform() != null) {
            e.applyTransform(e.getTransform());
            e.setTransform(null);
        }
        currentElement.setClip(e);
    }

    private void flushPending() {
        final TableReader state = context.getState();

        // a changed clip is applied when the current element has no clip figures yet
        boolean recordedClip = state.isClipChanged() && (currentElement.getClip() == null || currentElement.getClip().getFigureCount() == 0);
        if (recordedClip) {
            appendElement(Transforms.createTransform(state.getClip()));
        }
    }

    /**
     * Creates a node with the current node's transform under the current node's parent, cast to
     * ClipGroup; with no parent the new node is still made current but hangs nowhere. The stack is
     * untouched, so popNode returns to the last pushed node.
     */
    private void nestCurrentElement() {
        final NodeGroup node = new NodeGroup();

        ClipGroup inner = (ClipGroup) currentElement.getParent();

        node.setTransform(currentElement.getTransform());
        if (inner != null) inner.add(node);
        currentElement = node;
    }

    /**
     * Format types 3, 4 and 5 are rendered directly by loadElement; others go through playback.
     */
    private static boolean isSupportedImageType(int type) {
        return type == 3 || type == 5
                || type == 4;
    }
}

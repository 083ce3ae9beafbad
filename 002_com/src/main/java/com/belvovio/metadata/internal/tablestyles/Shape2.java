/*
 * Renders a path as a shaded 3D mesh into an offscreen pixel buffer and draws the result back onto
 * a graphics context, centred on the shape's bounds. drawShape builds a style from the image's
 * picture frame and derives preset adjustments and transforms from it. It then prepares fill and
 * line in a GraphicsState, builds a mesh from a clone of the path, measures the mesh, and solves a
 * shading matrix and output extents. That work is packed into a RenderState for renderLayers,
 * which rasterises each layer, copies the bytes into a Bitmap and draws it. The only state kept
 * between calls is the scale field.
 */
package com.belvovio.metadata.internal.tablestyles;

import java.util.Iterator;

import com.belvovio.metadata.internal.tablestyles.Collections.Generic.ItemList;
import com.belvovio.metadata.internal.tablestyles.internal.conversion.TypeConverter;
import com.belvovio.metadata.internal.tablestyles.internal.imaging.PixelRegion;
import com.belvovio.metadata.internal.tablestyles.internal.memory.BlockCopy;
import com.belvovio.metadata.internal.tablestyles.internal.paths.GraphicsPath;
import com.belvovio.metadata.internal.tablestyles.internal.rendering3d.CapOptions;
import com.belvovio.metadata.internal.tablestyles.internal.rendering3d.CurveData;
import com.belvovio.metadata.internal.tablestyles.internal.rendering3d.CurveEditor;
import com.belvovio.metadata.internal.tablestyles.internal.rendering3d.KeyPoint;
import com.belvovio.metadata.internal.tablestyles.internal.rendering3d.MeshBuilder;
import com.belvovio.metadata.internal.tablestyles.internal.rendering3d.PixelBuffer;
import com.belvovio.metadata.internal.geometry.contour.Point2;
import com.belvovio.metadata.internal.tablestyles.internal.rendering3d.RangeUtil;
import com.belvovio.metadata.internal.tablestyles.internal.rendering3d.SizeF;
import com.belvovio.metadata.internal.tablestyles.internal.rendering3d.Transform;
import com.belvovio.metadata.internal.tablestyles.internal.rendering3d.Vector3;
import com.belvovio.metadata.internal.tablestyles.internal.v3.Bitmap;
import com.belvovio.metadata.internal.tablestyles.internal.v3.ColorValue;
import com.belvovio.metadata.internal.tablestyles.internal.v3.Rectangle2;
import com.belvovio.metadata.internal.tablestyles.ms.System.IGenericDisposable;
import com.belvovio.metadata.internal.tablestyles.ms.System.MathHelper;
import com.belvovio.metadata.internal.tablestyles.ms.System.NullableValue;

class Shape2 {
    /**
     * Multiplies the context's own scale to size the pixel buffer, so it sets render resolution
     * but not drawn size; e.g. extents 100×50 with scale 2 and context scale 1.5 give 300×150
     * before integer conversion.
     */
    private float scale;

    public Shape2(float scale) {
        this.scale = scale;
    }

    /**
     * Returns false when the path has no points, no style can be built from image, or the layer
     * ends up with neither fill nor line; returns true after drawing. A null image is allowed, but
     * path, bounds and graphics are dereferenced directly.
     */
    public final boolean drawShape(GraphicsContext graphics, IntBoundValue image, ShapeBounds bounds, GraphicsPath path, ClipRegion clip) {
        if (path.getPointCount() == 0) return false;
        // Single-element array used as an out parameter; extractImage sets it to true when the
        // style has no placeholder left.
        boolean[] cond = new boolean[1];
        ElementStyle2 style = extractImage(image, cond);
        boolean usePlaceholder = cond[0];
        if (style == null) return false;

        // The ImageData only carries fixed position, rotation and preset type into buildPreset;
        // the resulting adjustments drive both ShadingSolver calls.
        ImageData data = new ImageData();
        data.setPosition(new float[] { 0, 0, 0 });
        data.setRotation(0f);
        data.setPresetType(46);
        float[] adjustments = ShapeDefaults.buildPreset(data.getPresetType(), data.getAdjustments(), data.getRotation(), usePlaceholder);
        // Starts as identity and later becomes both RenderState's second matrix and an input to
        // ShadingSolver.solve.
        Transform shading = Transform.identity().copy();
        Transform shadingSolution = ShadingSolver.fromAngles(adjustments).copy();
        NullableValue<ColorValue> sourceHandle = getSourceHandle(clip).copy();
        int mode = ShapeRenderer2.getArrowType(style, false);
        // Multi-stroke needs both a colour from the clip source and an arrow type of 2 or 3.
        boolean multiStroke = NullableValue.hasValue(sourceHandle, null) && (mode == 2 || mode == 3);

        GraphicsState layer = new GraphicsState();
        boolean[] paint = new boolean[1];
        // Writes fill and line into layer; paint[0] comes back true only when the clip supplied
        // the fill.
        prepareLayer(layer, path, graphics, clip, sourceHandle.copy(), paint);

        if (layer.getFill() == null && layer.getLine() == null) return false;

        // The point list holds only this clone, so the extra-mesh loop below never runs and
        // mapTexCoords is skipped on this path.
        GraphicsPath sourcePath = (GraphicsPath) path.deepClone();
        layer.setPoints(new ItemList<GraphicsPath>());
        layer.getPoints().addItem(sourcePath);
        // Bit 4 is always set and bit 2 only when the clip gave a fill, so flags are 6 or 4.
        layer.setFlags((paint[0] ? 2 : 0) | 4);
        layer.setLayer(0);

        // Both stay zero; rings also seeds the Z of lightDir below.
        float segments = 0f;
        float rings = 0f;
        Point2 texBase = new Point2(0, 0);
        Point2 center = new Point2(
                bounds.getX() + bounds.getWidth() / 2f,
                bounds.getY() + bounds.getHeight() / 2f);
        // texBase is zero, so center stays at the middle of bounds.
        Point2.add(center, texBase).copyTo(center);

        CapOptions caps = ShapeLimits.getCapOptions(style);
        layer.setMesh(new MeshBuilder(layer.getPoints().get_Item(0), segments, rings, layer.getSegments(), layer.getRings(), caps, multiStroke, layer.isSmooth(), new NullableValue<Point2>(center.copy())));
        for (int i = 1; i < layer.getPoints().size(); i++) {
            layer.getMesh().buildMeshes(layer.getPoints().get_Item(i), segments, rings, layer.getSegments(), layer.getRings(), caps, multiStroke, layer.isSmooth(), new NullableValue<Point2>(center.copy()));
        }
        if (layer.getPoints().size() > 1)
            layer.getMesh().mapTexCoords(new Point2(0, 0), new Point2(1, 1));

        Vector3 boxMin = new Vector3();
        Vector3 boxMax = new Vector3();
        Vector3[] minOut = new Vector3[] { boxMin };
        Vector3[] maxOut = new Vector3[] { boxMax };
        // computeBounds reports results through the holder arrays, which are then copied back into
        // boxMin and boxMax.
        layer.getMesh().computeBounds(shadingSolution.copy(), minOut, maxOut);
        minOut[0].copyTo(boxMin);
        maxOut[0].copyTo(boxMax);

        Vector3 lightDir = new Vector3(bounds.getWidth() / 2f, bounds.getHeight() / 2f, rings);
        // Each component is clamped between the signs of the box's min and max, so it ends in [-1,
        // 1]; e.g. width 200 gives X 100, which a box spanning negative to positive X clamps to 1.
        lightDir.setX(RangeUtil.clamp(lightDir.getX(), MathHelper.sign(boxMin.getX()), MathHelper.sign(boxMax.getX())));
        lightDir.setY(RangeUtil.clamp(lightDir.getY(), MathHelper.sign(boxMin.getY()), MathHelper.sign(boxMax.getY())));
        lightDir.setZ(RangeUtil.clamp(lightDir.getZ(), MathHelper.sign(boxMin.getZ()), MathHelper.sign(boxMax.getZ())));

        SizeF imageSize = new SizeF(graphics.getPixelWidth(), graphics.getPixelHeight());
        float depth = 0f;
        SizeF extents = new SizeF();
        float[] depthHolder = new float[] { depth };
        SizeF[] extHolder = new SizeF[] { extents };
        // Besides returning the shading matrix, solve writes camera depth and output extents
        // through the holders; depth sets the eye position and extents set the buffer size.
        Transform shadingMatrix = ShadingSolver.solve(adjustments, shading.copy(), lightDir.copy(), imageSize.copy(), depthHolder, extHolder).copy();
        depth = depthHolder[0];
        extHolder[0].copyTo(extents);

        Vector3 lightViewport = new Vector3(0, 0, depth);
        Vector3 origin3 = new Vector3(0, 0, 0);
        Vector3 up3 = new Vector3(0, 1, 0);
        // Camera sits at (0, 0, depth) looking at the origin with Y up.
        Transform viewMatrix = Transform.lookAt(lightViewport.copy(), origin3.copy(), up3.copy()).copy();

        layer.setMode(mode);
        ItemList<GraphicsState> layers = new ItemList<GraphicsState>();
        layers.addItem(layer);

        // Each key point's normal becomes its position transformed by shadingSolution and
        // normalised; RenderState later takes a new list built from these points.
        ItemList<KeyPoint> shapes = PageWriter.createShapes(style);
        Iterator<KeyPoint> keyIter = shapes.getEnumerator();
        try {
            while (keyIter.hasNext()) {
                KeyPoint kp = keyIter.next();
                kp.setNormal(shadingSolution.transformPoint(kp.getPosition().copy()).normalize().copy());
            }
        } finally {
            // Disposal runs even if a transform throws, but only when the iterator supports it.
            if (TypeConverter.isIterator(keyIter, IGenericDisposable.class))
                ((IGenericDisposable) keyIter).dispose();
        }

        // Argument order matters: renderLayers reads first as shadingSolution, multiplies second
        // (shading) by third (view), and reads fourth as shadingMatrix.
        RenderState rs = new RenderState(shadingSolution.copy(), shading.copy(), viewMatrix.copy(), shadingMatrix.copy(), shapes, mode);
        renderLayers(graphics, layers, rs, center.copy(), extents.copy());
        return true;
    }

    /**
     * Rasterises every layer into one PixelBuffer, then draws it as a bitmap of extents size
     * centred on center.
     */
    private void renderLayers(GraphicsContext graphics, ItemList<GraphicsState> layers, RenderState rs, Point2 center, SizeF extents) {
        CurveData curve = new CurveData();
        curve.setMatrixA(rs.getFirstMatrix().copy());
        // shading is identity when coming from drawShape, so this product equals the view matrix
        // whichever order multiply uses.
        curve.setMatrixB(Transform.multiply(rs.getSecondMatrix(), rs.getThirdMatrix()).copy());
        curve.setMatrixC(rs.getFourthMatrix().copy());
        curve.setOrder(1);

        float ctxScale = 1f;
        // Without an underlying Graphics the scale stays 1; otherwise the first matrix element is
        // applied to both width and height.
        if (graphics.getGraphics() != null)
            ctxScale = graphics.getGraphics().getMatrix().getElements()[0];
        float renderScale = scale * ctxScale;
        int widthPx = TypeConverter.toInt32(extents.getWidth() * renderScale, 13);
        int heightPx = TypeConverter.toInt32(extents.getHeight() * renderScale, 13);

        PixelBuffer pixels = new PixelBuffer(widthPx, heightPx, ShapeRenderer2.isMultiStroke(rs.getMode()));
        pixels.setBase(0L);

        Iterator<GraphicsState> stateIter = layers.getEnumerator();
        try {
            while (stateIter.hasNext()) {
                GraphicsState l = stateIter.next();
                CurveEditor edit1 = null;
                CurveEditor edit2 = null;
                CurveEditor[] h1 = new CurveEditor[] { edit1 };
                CurveEditor[] h2 = new CurveEditor[] { edit2 };
                // resolve hands back two curve editors per layer through the holders; both go with
                // the layer's mesh into renderMesh.
                CurveResolver.resolve(l, curve, rs.getShapes(), h1, h2);
                edit1 = h1[0];
                edit2 = h2[0];
                pixels.renderMesh(l.getMesh(), edit1, edit2);
            }
        } finally {
            if (TypeConverter.isIterator(stateIter, IGenericDisposable.class))
                ((IGenericDisposable) stateIter).dispose();
        }

        // Copy the rendered pixels into a bitmap and draw it centred on the shape
        Bitmap temp = new Bitmap(widthPx, heightPx);
        try {
            PixelRegion region = temp.lockRegion(new Rectangle2(0, 0, temp.getWidth(), temp.getHeight()), 2, 2498570);
            // Byte count is the aligned stride times height, so pixels.getData() must hold at
            // least that many bytes for the copy.
            int totalBytes = MathHelper.alignStride(region.getStride()) * temp.getHeight();
            BlockCopy.writeBytes(pixels.getData(), 0, region.getScan0(), totalBytes);
            // Unlocking before fillAlphaEdges and drawImageRegion lets them work on the finished
            // bitmap.
            temp.unlockRegion(region);
            TextRenderer2.fillAlphaEdges(temp, (byte) 0, 1);
            // Drawn at extents size, not pixel size, so renderScale changes sharpness only; e.g.
            // center (150, 100) with extents 100×60 draws at (100, 70).
            graphics.drawImageRegion(temp, center.getX() - extents.getWidth() / 2f, center.getY() - extents.getHeight() / 2f, extents.getWidth(), extents.getHeight());
        } finally {
            // Releases the bitmap even when copying or drawing throws.
            if (temp != null) temp.dispose();
        }
    }

    /**
     * Yields a colour only for a clip of kind 1; a null clip, any other kind, or a colour equal to
     * ColorValue.EMPTY gives an empty value.
     */
    private NullableValue<ColorValue> getSourceHandle(ClipRegion clip) {
        NullableValue<ColorValue> result = new NullableValue<ColorValue>();
        if (clip != null && clip.getKind() == 1)
            result = new NullableValue<ColorValue>(clip.getSource().getColor());
        if (NullableValue.hasValue(result, null) && ColorValue.equal(result.getValue(), ColorValue.EMPTY))
            result = new NullableValue<ColorValue>();
        return result;
    }

    private void prepareLayer(GraphicsState layer, GraphicsPath path, GraphicsContext graphics, ClipRegion clip, NullableValue<ColorValue> hasGuard, boolean[] flagOut) {
        flagOut[0] = false;
        // Kinds 0 and -1 leave fill null; kind 1 fills with a placeholder of the source colour,
        // and other kinds use buildFill.
        if (clip != null && clip.getKind() != 0 && clip.getKind() != -1) {
            layer.setFill(clip.getKind() != 1 ? ShapeRenderer2.buildFill(graphics, path, clip) : ShapeRenderer2.renderPlaceholder(clip.getSource().getColor()));
            flagOut[0] = true;
        }
        // Line uses the guard colour when present, else reuses the fill, which may be null.
        layer.setLine(NullableValue.hasValue(hasGuard, null) ? ShapeRenderer2.renderPlaceholder(hasGuard.getValue().copy()) : layer.getFill());
    }

    private ElementStyle2 extractImage(IntBoundValue image, boolean[] flagOut) {
        // Stays true when no style is built, although drawShape stops then anyway.
        flagOut[0] = true;
        ElementStyle2 style = createStyle(image);
        if (style != null) {
            // Images below the minimum size lose both placeholder and shadow
            if (image.getWidth() < ShapeLimits.MIN_SIZE.getX() && image.getHeight() < ShapeLimits.MIN_SIZE.getY()) {
                style.setPlaceholder(null);
                style.setShadow(null);
            } else if (style.getPlaceholder() != null && style.getPlaceholder().getWidth() < ShapeLimits.MAX_SIZE.getX() && 0.0 < style.getPlaceholder().getHeight()) {
                style.setPlaceholder(null);
            }
            flagOut[0] = style.getPlaceholder() == null;
        }
        return style;
    }

    private ElementStyle2 createStyle(IntBoundValue image) {
        // Null when the image, its picture or the picture's frame is missing; getData() itself
        // must not be null.
        if (image == null || image.getData().getPicture() == null || image.getData().getPicture().getFrame() == null) return null;
        ElementStyle2 style = new ElementStyle2();
        style.setName(image.getData().getPicture().getName());
        style.setAlignX(image.getData().getPicture().getStyle().getAlignX());
        style.setAlignY(image.getData().getPicture().getStyle().getAlignY());
        // Colour is set only when the picture style has a fill; otherwise it is left unset.
        if (image.getData().getPicture().getStyle().getFill() != null)
            style.setColorRgb(new float[] {
                    image.getData().getPicture().getStyle().getFill().getR(),
                    image.getData().getPicture().getStyle().getFill().getG(),
                    image.getData().getPicture().getStyle().getFill().getB() });

        // Placeholder geometry is copied from the frame: offset, width and height.
        PlaceholderResolver placeholder = new PlaceholderResolver(true);
        placeholder.setOffset(image.getData().getPicture().getFrame().getOffset());
        placeholder.setWidth(image.getData().getPicture().getFrame().getFrameWidth());
        placeholder.setHeight(image.getData().getPicture().getFrame().getFrameHeight());
        style.setPlaceholder(placeholder);
        return style;
    }

    /**
     * Bundles the four matrices, the key points and the arrow mode for renderLayers; matrix
     * getters and setters go through copy(), while getShapes returns the list held here.
     */
    private static class RenderState {
        private Transform firstMatrix = new Transform();
        private Transform secondMatrix = new Transform();
        private Transform thirdMatrix = new Transform();
        private Transform fourthMatrix = new Transform();
        private ItemList<KeyPoint> shapes;
        private int mode;

        public RenderState(Transform first, Transform second, Transform third, Transform fourth, ItemList<KeyPoint> shapeList, int modeValue) {
            setFirstMatrix(first.copy());
            setSecondMatrix(second.copy());
            setThirdMatrix(third.copy());
            setFourthMatrix(fourth.copy());
            setShapes(new ItemList<KeyPoint>(shapeList));
            setMode(modeValue);
        }

        public final Transform getFirstMatrix() { return firstMatrix.copy(); }
        private void setFirstMatrix(Transform first) { firstMatrix = first.copy(); }
        public final Transform getSecondMatrix() { return secondMatrix.copy(); }
        private void setSecondMatrix(Transform second) { secondMatrix = second.copy(); }
        public final Transform getThirdMatrix() { return thirdMatrix.copy(); }
        private void setThirdMatrix(Transform third) { thirdMatrix = third.copy(); }
        public final Transform getFourthMatrix() { return fourthMatrix.copy(); }
        private void setFourthMatrix(Transform fourth) { fourthMatrix = fourth.copy(); }
        public final ItemList<KeyPoint> getShapes() { return shapes; }
        private void setShapes(ItemList<KeyPoint> shapes) { this.shapes = shapes; }
        public final int getMode() { return mode; }
        private void setMode(int mode) { this.mode = mode; }
    }
}

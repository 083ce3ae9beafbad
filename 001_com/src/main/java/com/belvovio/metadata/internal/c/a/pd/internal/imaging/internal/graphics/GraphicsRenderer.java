/*
 * Collects drawing calls as vector shapes on an in-memory page and exports that page as an
 * SVG-loaded image. Callers set the current pen, brush, colour and font first. Each draw method
 * then builds a DrawingPath, RasterImage2 or TextShape from that state and passes it to
 * renderShape. renderShape wraps the shape in a group scaled from pixels at the given resolution
 * to 72-per-inch units and appends it to the shared scene. toImage renders the page to SVG text,
 * encodes it as UTF-8 and loads it back through spaceMode.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.graphics;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.InvalidOperationException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.NotImplementedException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.NotSupportedException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.binary.UnitConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.drawing4.Matrix2;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.drawing4.Pen;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.drawing.SolidBrush;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.drawing.Brush;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.drawing.Color2;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.drawing4.TrueTypeFontMetrics;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.render3.RectangleTransform;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.geometry3.ArcToBezier;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.geometry3.CanvasElement;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.aps.DrawingPath;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.geometry3.TextShape;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.geometry3.ApsPage;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.geometry3.RasterImage2;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.geometry3.DrawingElement;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.geometry3.PathFigure;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.MathUtils;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.bitmap2.SizeF2;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.bitmap2.IntPoint2;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.bitmap2.FloatPoint;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.geometry.FloatRectangle;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.fonttable2.FontFactory;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.encodings.CodePageEncoding;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.graphicspath.GeometryConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.graphicspath.ImageCodec;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.svg2.SvgRenderer;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.casts.ValueConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.colors.GraphicsFigure;
import com.belvovio.metadata.internal.c.a.pd.internal.colors.ColorRecord;
import com.belvovio.metadata.internal.c.a.pd.internal.api.GraphicsPath;
import com.belvovio.metadata.internal.c.a.pd.internal.colors.ListRecord;
import com.belvovio.metadata.internal.c.a.pd.internal.api.RectangleF2;
import com.belvovio.metadata.internal.c.a.pd.internal.colors.Rectangle2;
import com.belvovio.metadata.internal.c.a.pd.internal.api.PointF2;
import com.belvovio.metadata.internal.c.a.pd.internal.colors.Point2;
import com.belvovio.metadata.internal.c.a.pd.internal.colors.ImageSource;
import com.belvovio.metadata.internal.c.a.pd.internal.colors.PathShape;
import com.belvovio.metadata.internal.c.a.pd.internal.colors.Size2;
import com.belvovio.metadata.internal.c.a.pd.internal.api.BrushBase;
import com.belvovio.metadata.internal.c.a.pd.internal.api.ArgbColor;
import com.belvovio.metadata.internal.c.a.pd.internal.brushes.SolidColorBrush;
import com.belvovio.metadata.internal.c.a.pd.internal.vector.spaceMode;
import com.belvovio.metadata.internal.c.a.pd.internal.l58f.DataStream;
import com.belvovio.metadata.internal.c.a.pd.internal.l58f.MemoryStream2;
import com.belvovio.metadata.internal.c.a.pd.internal.shapes.CurveShape;
import com.belvovio.metadata.internal.c.a.pd.internal.shapes.SegmentsShape;
import com.belvovio.metadata.internal.c.a.pd.internal.shapes.PolylineShape;
import com.belvovio.metadata.internal.c.a.pd.internal.shapes.BezierShape;

public class GraphicsRenderer {
    /**
     * Output page whose scene is the scene field; toImage serialises it, so every shape drawn
     * appears only through scene.
     */
    private final ApsPage canvas;
    /**
     * Root container that each renderShape call appends one scaled group to, so shapes render in
     * call order.
     */
    private final CanvasElement scene;
    /**
     * Dots per inch of the caller's coordinates; used for the page size, the per-shape scale
     * factor and pixel-based font sizes.
     */
    private final int resolution;
    /**
     * Current drawing state, null until its setter runs; drawing methods read whatever value is
     * current at call time, so set these before drawing.
     */
    private Pen pen;
    private Brush brush;
    private Color2 color;
    private TrueTypeFontMetrics font;

    /**
     * Sizes the page in 72-per-inch units, e.g. width 960 at resolution 96 gives round(960 * 72 /
     * 96) = 720.
     */
    public GraphicsRenderer(int width, int height, int resolution) {
        int calcWidth = ValueConverter.floatToInt(MathUtils.round(width * 72.0f / resolution));
        int calcHeight = ValueConverter.floatToInt(MathUtils.round(height * 72.0f / resolution));

        this.canvas = new ApsPage(calcWidth, calcHeight);
        this.scene = new CanvasElement();
        this.canvas.setScene(scene);
        this.resolution = resolution;
    }

    /**
     * Wraps an existing page: its children are re-parented into a fresh scene and a new page is
     * built from the given page's X and Y values.
     */
    public GraphicsRenderer(ApsPage canvas, int resolution) {
        CanvasElement scene = new CanvasElement();

        // Children are added in index order so their painting order is preserved.
        for (int i = 0; i < canvas.getChildCount(); i++)
            scene.addChild(canvas.getChild(i));

        this.canvas = new ApsPage(canvas.getX(), canvas.getY());
        this.scene = scene;
        this.canvas.setScene(scene);
        this.resolution = resolution;
    }

    /**
     * Returns null when the record has no brush, so later paths are drawn without an outline; only
     * solid colour brushes are accepted, others throw.
     */
    private static Pen createPen(ListRecord brush) {
        if (brush.getBrush() == null)
            return null;
        else if (ValueConverter.isInstanceOf(brush.getBrush(), SolidColorBrush.class)) {
            SolidColorBrush solidBrush = (SolidColorBrush) brush.getBrush();
            ArgbColor clr = solidBrush.getColor();
            Color2 tempVar = new Color2(clr.toArgb());
            // The record's width becomes the stroke width, in the caller's units before the
            // renderShape scale is applied.
            return new Pen(tempVar, brush.getWidth());
        } else
            throw new NotSupportedException(
                    "Only SolidBrush can be used as a pen brush at the moment.");
    }

    /**
     * Only solid colour brushes are converted; any other brush type throws NotSupportedException.
     */
    private static Brush createBrush(BrushBase brush) {
        if (ValueConverter.isInstanceOf(brush, SolidColorBrush.class)) {
            SolidColorBrush solidBrush = (SolidColorBrush) brush;
            ArgbColor clr = solidBrush.getColor();
            Color2 tempVar = new Color2(clr.toArgb());
            return new SolidBrush(tempVar);
        } else
            throw new NotSupportedException("Only SolidBrush can be used at the moment.");
    }

    /**
     * The size is converted to points before lookup, so a pixel size at resolution 96 of 16
     * becomes about 12 points when converted by case 1.
     */
    private static TrueTypeFontMetrics createFont(ColorRecord font, int resolution) {
        float size = convertUnits(font.getSize(), font.getUnit(), resolution);
        int style = normalizeFontStyle(font.getStyle());
        return FontFactory.getInstance().create(font.getName(), size, style);
    }

    /**
     * Maps a unit code to points; codes 0 and 3 pass the size through unchanged, code 1 uses this
     * renderer's resolution while code 5 always uses 300, and codes outside 0 to 6 throw.
     */
    private static float convertUnits(float size, int unit, int resolution) {
        switch (unit) {
            case 6: {
                return (float) UnitConverter.millimetresToPoints(size);
            }
            case 5: {
                return (float) UnitConverter.pixelsToPoints(size, 300.0);
            }
            case 4: {
                return (float) UnitConverter.inchesToPoints(size);
            }
            case 3: {
                return size;
            }
            // Uses the converter's default pixel resolution rather than the renderer's resolution.
            case 2: {
                return (float) UnitConverter.pixelsToPointsDefault(size);
            }
            case 1: {
                return (float) UnitConverter.pixelsToPoints(size, resolution);
            }
            case 0: {
                return size;
            }
            default: {
                throw new InvalidOperationException("Unknown graphics unit.");
            }
        }
    }

    /**
     * Keeps only the bits 1, 2, 4 and 8 of the style and drops any others, e.g. 0x13 becomes 0x3.
     */
    private static int normalizeFontStyle(int style) {
        int result = 0;

        if ((style & 2) == 2)
            result |= 2;
        if ((style & 1) == 1)
            result |= 1;
        if ((style & 8) == 8)
            result |= 8;
        if ((style & 4) == 4)
            result |= 4;

        return result;
    }

    private static Color2 toNativeColor(ArgbColor color) {
        // Each channel is masked with 255 so a negative byte value becomes its unsigned 0 to 255
        // value.
        return Color2.fromArgb(
                color.getA() & 255, color.getR() & 255, color.getG() & 255, color.getB() & 255);
    }

    public final void setPen(ListRecord value) {
        this.pen = GraphicsRenderer.createPen(value);
    }

    public final void setBrush(BrushBase value) {
        this.brush = GraphicsRenderer.createBrush(value);
    }

    public final void setColor(ArgbColor value) {
        // The colour is copied before conversion; drawText later uses it for both of the text
        // shape's colour arguments.
        this.color = GraphicsRenderer.toNativeColor(value.Clone());
    }

    public final void setFont(ColorRecord value) {
        this.font = GraphicsRenderer.createFont(value, this.resolution);
    }

    /**
     * Draws the four corners as one closed figure, so the stroke joins bottom-left back to
     * top-left.
     */
    public final void drawRectangle(RectangleF2 rc, boolean hasBrush) {
        PathFigure figure = new PathFigure();
        figure.setClosed(true);
        figure.addPolyLine(new FloatPoint[]{new FloatPoint(rc.getLeft(), rc.getTop()),
                new FloatPoint(rc.getRight(), rc.getTop()),
                new FloatPoint(rc.getRight(), rc.getBottom()), new FloatPoint(rc.getLeft(), rc.getBottom())});
        render(figure, hasBrush);
    }

    /**
     * The current pen is always applied; the current brush only when hasBrush is true, so a null
     * brush leaves the path unfilled.
     */
    public final void drawPath(GraphicsPath value, boolean hasBrush) {
        DrawingPath path = convertPath(value);
        path.setPen(this.pen);
        if (hasBrush)
            path.setBrush(this.brush);
        this.renderShape(path);
    }

    /**
     * Converts every figure of the source path into a PathFigure, keeping its closed flag and
     * adding each shape to it in order.
     */
    private static DrawingPath convertPath(GraphicsPath path) {
        DrawingPath result = new DrawingPath();

        GraphicsFigure[] arr1 = path.getFigures();
        int len1 = arr1.length;

        for (int i = 0; i < len1; i++) {
            GraphicsFigure figure = arr1[i];
            PathFigure resFigure = new PathFigure();
            // The figure is attached before its segments are added; the loop fills it through the
            // same reference.
            result.addFigure(resFigure);
            resFigure.setClosed(figure.isClosed());

            PathShape[] arr2 = figure.getShapes();
            int len2 = arr2.length;

            for (int j = 0; j < len2; j++) {
                PathShape shape = arr2[j];
                if (ValueConverter.isInstanceOf(shape, CurveShape.class)) {
                    CurveShape curve = (CurveShape) shape;
                    // Curves become Bezier segments approximating the arc from the bounds, start
                    // angle and sweep angle.
                    resFigure.addSegments(new ArcToBezier(
                            GeometryConverter.toRectangleF(curve.getBounds()), curve.getStartAngle(),
                            curve.getSweepAngle()));
                } else if (ValueConverter.isInstanceOf(shape, SegmentsShape.class)) {
                    SegmentsShape segments = (SegmentsShape) shape;
                    resFigure.addBezier(GeometryConverter.toFloatPoints(segments.getPoints()));
                } else if (ValueConverter.isInstanceOf(shape, PolylineShape.class)) {
                    PolylineShape polyline = (PolylineShape) shape;
                    resFigure.addPolyLine(GeometryConverter.toFloatPoints(polyline.getPoints()));
                } else if (ValueConverter.isInstanceOf(shape, BezierShape.class)) {
                    BezierShape bezier = (BezierShape) shape;
                    resFigure.addRectangle(GeometryConverter.toRectangleF(bezier.getBounds()));
                } else
                    throw new NotImplementedException();
            }
        }

        return result;
    }

    /**
     * Shared by the figure-based draw methods: wraps one figure in a path carrying the current pen
     * and, optionally, brush.
     */
    private void render(PathFigure figure, boolean hasBrush) {
        DrawingPath path = new DrawingPath();
        path.setPen(this.pen);
        if (hasBrush)
            path.setBrush(this.brush);

        path.addFigure(figure);
        this.renderShape(path);
    }

    /**
     * Each shape gets its own scaled group, so the scale is fixed by this renderer's resolution
     * and applies once per shape.
     */
    private void renderShape(DrawingElement shape) {
        // Converts caller pixels to 72-per-inch units, e.g. resolution 144 gives scale 0.5 and a
        // point at 288 lands at 144.
        float scale = 72.0f / this.resolution;
        CanvasElement scalePath = new CanvasElement();
        scalePath.setTransform(new Matrix2(scale, 0, 0, scale, 0, 0));
        scalePath.addChild(shape);
        // Appending to the scene is the only step that makes the shape part of the output.
        this.scene.addChild(scalePath);
    }

    /**
     * Encodes the image to a stream, rewinds it and reads it fully into bytes; the stream is
     * disposed even if drawing throws.
     */
    public final void drawImage(RectangleF2 src, RectangleF2 destRect, ImageSource image) {
        DataStream stream = ImageCodec.toDataStream(image);
        try {
            // Rewinds so the byte copy below starts at the beginning of the encoded data.
            stream.setPosition(0);
            this.drawImage(src, destRect, image.getSize(), stream);
        } finally {
            stream.dispose();
        }
    }

    private void drawImage(RectangleF2 src, RectangleF2 destRect, Size2 original, DataStream dataStream) {
        // The buffer is sized from the stream length cast to int, and one read call is expected to
        // fill it.
        byte[] data = new byte[(int) dataStream.getLength()];
        dataStream.read(data, 0, data.length);
        this.drawImage(src, destRect, original, data);
    }

    /**
     * Places the encoded image at the destination rectangle; a crop transform is attached only
     * when the source rectangle differs from the full original size.
     */
    private void drawImage(RectangleF2 src, RectangleF2 dest, Size2 original, byte[] data) {
        RasterImage2 image = new RasterImage2(GeometryConverter.toFloatPoint(dest.getLocation()),
                GeometryConverter.toSizeF(dest.getSize()), data);

        if (src.getX() != 0 || src.getY() != 0 || src.getWidth() != original.getWidth()
                || src.getHeight() != original.getHeight()) {

            // scale rect.
            float left = src.getX() / original.getWidth();
            // Each crop value is clamped so a negative result becomes 0.
            if (left < 0)
                left = 0;
            float width = (original.getWidth() - (left + src.getWidth())) / original.getWidth();
            if (width < 0)
                width = 0;
            float top = src.getY() / original.getHeight();
            if (top < 0)
                top = 0;
            float height = (original.getHeight() - (top + src.getHeight())) / original.getHeight();
            if (height < 0)
                height = 0;

            RectangleTransform transform = new RectangleTransform(left, width, top, height);
            image.setColorProfile(transform);
        }

        // The image goes through the same resolution scaling as vector shapes.
        this.renderShape(image);
    }

    /**
     * Builds an arc from the rectangle, passing size and thickness as the arc's angle arguments,
     * and uses opaque as the fill flag.
     */
    public final void drawString(Rectangle2 rc, float size, float thickness,
                                 boolean opaque) {
        ArcToBezier arc = new ArcToBezier(
                FloatRectangle.fromRectangle(GeometryConverter.toIntRectangle(rc)), size, thickness);

        PathFigure shape = new PathFigure();
        shape.addSegments(arc);
        render(shape, opaque);
    }

    /**
     * Both polygon methods draw with the current pen and no brush.
     */
    public final void drawPolygon(PointF2[] polygon) {
        PathFigure shape = new PathFigure();
        shape.addBezier(GeometryConverter.toFloatPoints(polygon));
        render(shape, false);
    }

    public final void fillPolygon(PointF2[] polygon) {
        PathFigure shape = new PathFigure();
        shape.addPolyLine(GeometryConverter.toFloatPoints(polygon));
        render(shape, false);
    }

    /**
     * Requires setFont and setColor to have been called; the font measures the text, and the point
     * is converted to integer coordinates.
     */
    public final void drawText(String text, Point2 point) {
        SizeF2 size = font.getStringSize(text);

        TextShape shape = new TextShape(font, this.color, this.color,
                IntPoint2.fromFloatPoint(GeometryConverter.toFloatPoint(point)), text, size, 0, (byte) 3);
        this.renderShape(shape);
    }

    /**
     * Serialises the page to SVG text with the renderer's current contents, so shapes drawn after
     * this call are not included in the returned image.
     */
    public final spaceMode toImage() {
        String xml = SvgRenderer.renderWithHandler(this.canvas, false, null, false);
        // The SVG text is encoded as UTF-8 bytes before it is loaded.
        byte[] data = CodePageEncoding.getUtf8().getBytes(xml);

        MemoryStream2 dataStream = new MemoryStream2();
        try {
            dataStream.write(data, 0, data.length);
            // Rewinds after writing so load reads the SVG from its first byte.
            dataStream.seek(0, 0);
            spaceMode image = spaceMode.load(dataStream);
            // Re-assigns the loaded page setup to the image.
            image.setPageSetup(image.getPageSetup());
            return image;
        } finally {
            // The memory stream is disposed on both the return and the exception path.
            dataStream.dispose();
        }
    }
}

/*
 * Holds a PostScript-style graphics state and turns path and text commands into operations on a
 * GraphicsDevice. moveTo, lineTo, curveTo and addArc map points through ctm into device space and
 * add them to currentPath, while lastPoint keeps the point as given, before ctm. endPath and
 * closeAndPaint attach a pen or brush to the path, write it to the device and start a new path.
 * Transform calls update ctm in place and also replace textMatrix with a matrix for that single
 * step. copyState builds a new state: some members get copy() results, while others are shared
 * with the source.
 */
package com.belvovio.metadata.internal.c.a.i.internal.state;

import com.belvovio.metadata.internal.c.a.i.internal.util.MathUtil2;
import com.belvovio.metadata.internal.c.a.i.internal.util.currentColor;
import com.belvovio.metadata.internal.c.a.i.internal.color.ColorSpace;
import com.belvovio.metadata.internal.c.a.i.internal.device.GraphicsDevice;
import com.belvovio.metadata.internal.c.a.i.internal.postscript.PsArray;
import com.belvovio.metadata.internal.c.a.i.internal.text.TextFactory;
import com.belvovio.metadata.internal.c.a.i.internal.graphics.Brush2;
import com.belvovio.metadata.internal.c.a.i.internal.graphics.Color2;
import com.belvovio.metadata.internal.c.a.i.internal.graphics.ImageBrush;
import com.belvovio.metadata.internal.c.a.i.internal.graphics.Matrix;
import com.belvovio.metadata.internal.c.a.i.internal.geometry.EllipseGeometry;
import com.belvovio.metadata.internal.c.a.i.internal.geometry.GraphicsPath;
import com.belvovio.metadata.internal.c.a.i.internal.geometry.PathBuilder;
import com.belvovio.metadata.internal.c.a.i.internal.system.DeepCloneable;
import com.belvovio.metadata.internal.c.a.i.internal.system.StringHelper;
import com.belvovio.metadata.internal.c.a.i.internal.collections.BooleanBuffer;
import com.belvovio.metadata.internal.c.a.i.internal.drawing.PointF2;
import com.belvovio.metadata.internal.c.a.i.internal.drawing.RectangleF;
import com.belvovio.metadata.internal.c.a.i.internal.conversion.ObjectConverter;

import java.util.HashMap;
import java.util.Map;

public class GraphicsState implements DeepCloneable
{
    /**
     * Receives every path and text operation. It also supplies the resource map used for text
     * replacement and the matrix that defines the initial clip.
     */
    private GraphicsDevice contentStream;
    private BooleanBuffer<GraphicsPath> clipStack;
    private Matrix ctm;

    /**
     * Holds no running total. setCtm resets it to a copy of ctm, and each of setTranslation,
     * concatenate, scale and rotate replaces it with a matrix for that one call.
     */
    private Matrix textMatrix;
    private StrokeState textState;
    private Type1Font font;
    private final RectangleF transformMatrix = new RectangleF();
    private GraphicsPath currentPath;
    private GraphicsPath clipPath;
    /**
     * Current point in the coordinates passed to the path calls, before ctm is applied. It is
     * updated in place, and getLastPoint hands out copies.
     */
    private final PointF2 lastPoint = new PointF2();
    private Color2 fillColor;
    private PsArray textFill;
    private PsArray textStroke;
    private PsArray shapeFill;
    private PsArray shapeStroke;
    private PsArray shadow;
    private PsArray clipFill;
    private ColorSpace colorSpace;

    private String colorSpaceName;
    private boolean strokeOverprint;
    private boolean fillOverprint;

    /**
     * False unless cloneWithCache sets it; copyState carries it over unchanged.
     */
    private boolean useCache;

    private HashMap<String, String> getReplacements()
    {
        return contentStream.getResources();
    }

    /**
     * contentStream must be assigned before createInitialPath runs, because the initial clip is
     * read from the device's matrix.
     */
    public GraphicsState(GraphicsDevice sourceStream)
    {
        clipStack = new BooleanBuffer<>();
        contentStream = sourceStream;
        currentPath = new GraphicsPath();
        clipPath = createInitialPath();
        setCtm(new Matrix());
        textState = new StrokeState();
        font = new Type1Font("Helvetica-Regular");
        fillColor = new Color2(0, 0, 0);
        textFill = createDefaultColor();
        textStroke = createDefaultColor();
        shapeFill = createDefaultColor();
        shapeStroke = createDefaultColor();
        shadow = createDefaultColor();
        clipFill = createDefaultColor();
        colorSpace = new ColorSpace();
        colorSpaceName = "DeviceGray";
    }

    /**
     * Only copyState uses this constructor, and it assigns every field itself.
     */
    private GraphicsState()
    {
    }

    /**
     * Each call creates its own PsArray marked as default, so the six color slots start out
     * unshared.
     */
    private static PsArray createDefaultColor()
    {
        PsArray color = new PsArray();
        color.setDefault(true);
        return color;
    }

    public final GraphicsDevice getStream()
    {
        return contentStream;
    }

    public final BooleanBuffer<GraphicsPath> getClipStack()
    {
        return clipStack;
    }


    public final Matrix getCtm()
    {
        return ctm;
    }

    /**
     * The given matrix is kept as is, and later transform calls change it in place. textMatrix
     * gets a copy so those changes do not carry into it.
     */
    public final void setCtm(Matrix value)
    {
        ctm = value;
        textMatrix = ctm.copy();
    }

    public final StrokeState getTextState()
    {
        return textState;
    }

    public final Type1Font getFont()
    {
        return font;
    }

    public final void setFont(Type1Font value)
    {
        font = value;
    }

    public final RectangleF getTransformMatrix()
    {
        return transformMatrix;
    }

    public final void copyTransformTo(RectangleF value)
    {
        value.copyTo(transformMatrix);
    }

    public final GraphicsPath getCurrentPath()
    {
        return currentPath;
    }

    public final void setCurrentPath(GraphicsPath value)
    {
        currentPath = value;
    }

    public final GraphicsPath getClipPath()
    {
        return clipPath;
    }

    public final void setClipPath(GraphicsPath value)
    {
        clipPath = value;
    }

    public final PointF2 getLastPoint()
    {
        return lastPoint.copy();
    }

    public final void copyLastPointTo(PointF2 value)
    {
        value.copyTo(lastPoint);
    }

    public final Color2 getFillColor()
    {
        return fillColor;
    }

    public final void setFillColor(Color2 value)
    {
        fillColor = value;
    }

    public final PsArray getTextFill()
    {
        return textFill;
    }

    public final void setTextFill(PsArray value)
    {
        textFill = value;
    }

    public final PsArray getTextStroke()
    {
        return textStroke;
    }

    public final void setTextStroke(PsArray value)
    {
        textStroke = value;
    }

    public final PsArray getShapeFill()
    {
        return shapeFill;
    }

    public final void setShapeFill(PsArray value)
    {
        shapeFill = value;
    }

    public final PsArray getShapeStroke()
    {
        return shapeStroke;
    }

    public final void setShapeStroke(PsArray value)
    {
        shapeStroke = value;
    }

    public final PsArray getShadow()
    {
        return shadow;
    }

    public final void setShadow(PsArray value)
    {
        shadow = value;
    }

    public final PsArray getClipFill()
    {
        return clipFill;
    }

    public final void setClipFill(PsArray value)
    {
        clipFill = value;
    }


    public final ColorSpace getColorSpace()
    {
        return colorSpace;
    }


    public final String getColorSpaceName()
    {
        return colorSpaceName;
    }

    public final void setColorSpaceName(String value)
    {
        colorSpaceName = value;
    }

    public final boolean isStrokeOverprint()
    {
        return strokeOverprint;
    }

    public final void setStrokeOverprint(boolean value)
    {
        strokeOverprint = value;
    }

    public final boolean isFillOverprint()
    {
        return fillOverprint;
    }

    public final void setFillOverprint(boolean value)
    {
        fillOverprint = value;
    }

    /**
     * For example, setTranslation(5, 10) sets textMatrix to a pure translation of (5, 10),
     * whatever ctm held before.
     */
    public final void setTranslation(float x, float y)
    {
        ctm.translate(x, y);
        textMatrix = new Matrix(1.0F, 0.0F, 0.0F, 1.0F, x, y);
    }

    public final void concatenate(Matrix m)
    {
        ctm.multiply(m);
        textMatrix = m.copy();
    }

    public final void scale(float x, float y)
    {
        ctm.scale(x, y);
        textMatrix = new Matrix(1.0F, 0.0F, 0.0F, 1.0F, x, y);
    }

    public final void rotate(float angle)
    {
        ctm.rotate(angle);
        textMatrix = new Matrix();
        textMatrix.rotate(angle);
    }

    public final boolean isRecording()
    {
        return contentStream.hasAlpha();
    }

    public final boolean isUseCache()
    {
        return useCache;
    }

    private GraphicsPath createInitialPath()
    {
        return GraphicsPath.fromVector(contentStream.getMatrix());
    }

    public final void showText(String str)
    {
        // Every key of the device's resource map is replaced before the text operation is built.
        // HashMap iteration order is unspecified, so keys that overlap may be applied in any
        // order.
        str = replaceAll(str, getReplacements());
        contentStream.addOperation(TextFactory.create(this, contentStream.getTransform(), str));
    }

    /**
     * Only marks the current figure as closed; nothing is sent to the device.
     */
    public final void fillCurrentPath()
    {
        currentColor.getCurrentFigure(currentPath).setClosed(true);
    }

    /**
     * Clears transformMatrix to an empty rectangle and starts a new path, but leaves lastPoint
     * where it was.
     */
    public final void resetPath()
    {
        copyTransformTo(RectangleF.EMPTY.copy());
        currentPath = new GraphicsPath();
    }

    /**
     * The pen is built from the state at the time of this call, so line settings changed while the
     * path was being built still apply.
     */
    public final void endPath()
    {
        currentPath.setPen(buildStrokeStyle());
        writePath(currentPath);
        resetPath();
    }

    /**
     * The curve starts at lastPoint, and all four control points are mapped through ctm. For
     * example, with ctm scaling by 2, a last point of (1,1) and an end of (3,3), the Bezier runs
     * from (2,2) to (6,6), while lastPoint becomes (3,3).
     */
    public final void curveTo(PointF2 point, PointF2 point2, PointF2 point3)
    {
        PathBuilder builder = currentColor.getCurrentFigure(currentPath);
        Matrix matrix = ctm;
        PointF2 lastPoint = getLastPoint().copy();
        PointF2[] pointFArr = new PointF2[4];
        pointFArr[0] = matrix.transformPoint(lastPoint);
        pointFArr[1] = matrix.transformPoint(point.copy());
        pointFArr[2] = matrix.transformPoint(point2.copy());
        pointFArr[3] = matrix.transformPoint(point3.copy());
        builder.addBezier(pointFArr);
        copyLastPointTo(point3.copy());
    }

    /**
     * The start point comes from the geometry before transformation. The bounds added to it are
     * the corners of the rectangle after ctm.
     */
    public final void addArc(RectangleF rectangle, double radiusX, double radiusY)
    {
        EllipseGeometry geometry = new EllipseGeometry(rectangle, radiusX, radiusY);
        copyLastPointTo(geometry.getStartPoint());
        RectangleF transformed = ctm.transformRect(rectangle);
        geometry.addPoint(transformed.getTopLeft());
        geometry.addPoint(transformed.getBottomRight());
        currentColor.getCurrentFigure(currentPath).addShape(geometry);
    }

    /**
     * Sets the clip back to the path made from the device matrix and asks the device to save.
     */
    public final void resetClip()
    {
        clipPath = createInitialPath();
        contentStream.save();
    }

    public final void applyClipPath(GraphicsPath graphicsPath)
    {
        contentStream.addPaint(graphicsPath);
    }

    /**
     * Both the previous point and the new point go through ctm, and the polyline is looked up
     * using the mapped start point.
     */
    public final void lineTo(PointF2 point)
    {
        Matrix matrix = ctm;
        currentColor.getPolyline(currentPath, matrix.transformPoint(getLastPoint())).getPoints().addItem(matrix.transformPoint(point));
        copyLastPointTo(point);
    }


    /**
     * Begins a new, empty figure. The point itself only enters the path as the start of the next
     * segment.
     */
    public final void moveTo(PointF2 point)
    {
        final GraphicsPath graphicsPath = this.currentPath;
        copyLastPointTo(point);
        graphicsPath.addFigure(new PathBuilder());
    }

    /**
     * The brush uses fillColor as it is when this is called. The path is finished before it is
     * written and then replaced by a new one.
     */
    public final void closeAndPaint(final int fillMode)
    {
        final GraphicsPath currentPath = this.currentPath;
        currentPath.setFillMode(fillMode);
        currentPath.setBrush(new ImageBrush(fillColor));
        currentColor.finishPath(currentPath);
        writePath(currentPath);
        resetPath();
    }

    public final void writePath(GraphicsPath graphicsPath)
    {
        contentStream.addOperation(graphicsPath);
    }

    public final void flush()
    {
        contentStream.flush();
    }

    /**
     * Flatness, the dash offset and dash lengths use MathUtil2.getScale, while line width uses
     * matrix.getScaleFactor. Dash style is 0 for a solid line and 5 when a pattern exists. The
     * array is cloned before scaling so the pattern stored in textState stays as it was. For
     * example, [3,2] at scale 2 becomes [6,4].
     */
    public final Brush2 buildStrokeStyle()
    {
        StrokeState graphicsState = textState;
        Matrix matrix = ctm;
        float scale = MathUtil2.getScale(matrix);
        Brush2 Brush2 = new Brush2(new ImageBrush(fillColor));
        Brush2.setLineJoin(graphicsState.getLineJoin());
        Brush2.setStartCap(graphicsState.getLineCap());
        Brush2.setEndCap(graphicsState.getLineCap());
        Brush2.setFlatness(graphicsState.getFlatness() * scale);
        Brush2.setWidth(graphicsState.getLineWidth() * matrix.getScaleFactor());
        float[] dashArray = graphicsState.getDashPattern().getDashArray();
        Brush2.setDashStyle(dashArray.length == 0 ? 0 : 5);
        Brush2.setDashOffset(scale * graphicsState.getDashPattern().getDashOffset());
        if (dashArray.length > 0)
        {
            if (scale != 1)
            {
                dashArray = (float[]) dashArray.clone();
                for (int i = 0; i < dashArray.length; i++)
                {
                    dashArray[i] *= scale;
                }
            }
            Brush2.setDashPattern(dashArray);
        }
        return Brush2;
    }

    public final GraphicsState cloneWithCache(final boolean useCache)
    {
        GraphicsState gState = copyState();
        gState.useCache = useCache;
        return gState;
    }

    /**
     * clipStack and the color members are shared with this state, so changes through the copy show
     * up here too. The device, matrices, paths, font, text state and color space get copy()
     * results. textMatrix is rebuilt from the copied ctm rather than taken from this state.
     */
    public final GraphicsState copyState()
    {
        GraphicsState obj = new GraphicsState();
        obj.contentStream = contentStream.copy();
        obj.useCache = useCache;
        obj.clipStack = clipStack;

        obj.setCtm(ctm != null ? ctm.copy() : new Matrix());
        obj.textState = textState != null ? textState.copy() : null;
        obj.font = ObjectConverter.<Type1Font>castTo((font != null) ? font.copy() : null, Type1Font.class);
        obj.copyTransformTo(transformMatrix);
        obj.currentPath = (currentPath != null) ? currentPath.copy() : null;
        obj.clipPath = (clipPath != null) ? clipPath.copy() : null;
        obj.copyLastPointTo(getLastPoint());
        obj.fillColor = fillColor;

        obj.textFill = textFill;
        obj.textStroke = textStroke;
        obj.shapeFill = shapeFill;
        obj.shapeStroke = shapeStroke;
        obj.shadow = shadow;
        obj.clipFill = clipFill;
        obj.colorSpace = colorSpace.copy();
        obj.colorSpaceName = colorSpaceName;
        obj.strokeOverprint = strokeOverprint;
        obj.fillOverprint = fillOverprint;

        return obj;
    }

    // Replaces every key of the map found in the text with its value.
    private static String replaceAll(String str, HashMap<String, String> pairs)
    {
        // A null or empty map leaves the text unchanged.
        if (pairs != null && !pairs.isEmpty())
        {
            for (Map.Entry<String, String> pair : pairs.entrySet())
            {
                str = StringHelper.replaceValue(str, pair.getKey(), pair.getValue());
            }
        }
        return str;
    }

    /**
     * Returns the same result as copyState, so the members shared there stay shared.
     */
    @Override
    public Object deepClone()
    {
        return copyState();
    }
}

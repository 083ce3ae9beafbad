/*
 * Keeps the current pen, brush, font and opacity for drawing, and builds a tree of CanvasShape
 * layers on top of a ShapeRenderer. pushLayer attaches a new transformed layer under the current
 * one and makes it current, and popLayer moves back to the parent, so calls must pair up to return
 * to the starting layer. drawPoint turns a point into a one-unit line and adds it to whatever
 * layer is current. The getters hand back the stored state.
 */
package com.belvovio.metadata.internal.imaging.graphics.core.internal.drawing;

import com.belvovio.metadata.internal.c.a.cd.PointF;
import com.belvovio.metadata.internal.imaging.graphics.core.internal.context.GraphicsContextBase;
import com.belvovio.metadata.internal.imaging.graphics.core.internal.context.PointFArrays;
import com.belvovio.metadata.internal.conversion2.TypeConverter;
import com.belvovio.metadata.internal.imaging.graphics.core.internal.layout.LayoutOptions;
import com.belvovio.metadata.internal.shaded.imaging.graphics.internal.drawing.Brush;
import com.belvovio.metadata.internal.shaded.imaging.graphics.internal.drawing.Color2;
import com.belvovio.metadata.internal.imaging.graphics.core.internal.paint.Font;
import com.belvovio.metadata.internal.shaded.imaging.graphics.internal.drawing.Matrix2;
import com.belvovio.metadata.internal.imaging.graphics.core.internal.paint.Pen;
import com.belvovio.metadata.internal.shaded.imaging.graphics.internal.drawing.SolidBrush;
import com.belvovio.metadata.internal.imaging.graphics.core.internal.rendering.ShapeRenderer;
import com.belvovio.metadata.internal.drawing.path.CanvasShape;
import com.belvovio.metadata.internal.drawing.path.Geometry2;
import com.belvovio.metadata.internal.drawing.path.Vector3D;
import com.belvovio.metadata.internal.drawing.path.VectorPath;
import com.belvovio.metadata.internal.imaging.graphics.core.internal.text.Font2;

/**
 * Internal drawing context. Handles basic graphic operations.
 */
public final class GraphicsContext extends GraphicsContextBase {
    private Pen _pen;
    private Brush _brush;
    private Font _font;
    /**
     * getColor passes this value whole to the Color2 constructor. It stays at zero until
     * setOpacity is called.
     */
    private int _opacity;

    /**
     * Each setter replaces a null argument with a default, and the constructor calls each with
     * null, so the pen, brush and font start out with those defaults.
     */
    public GraphicsContext() {
        super(new ShapeRenderer());
        this.layoutOptions = new LayoutOptions(null);
        setPen(null);
        setBrush(null);
        setFont(null);
    }

    public void setPen(Pen value) {
        Pen pen = value;
        if (pen == null) {
            pen = new Pen(Color2.DefaultPenColor);
        }
        this._pen = pen;
    }

    public void setBrush(Brush value) {
        Brush brush = value;
        if (brush == null) {
            brush = new SolidBrush(Color2.DefaultBrushColor);
        }
        this._brush = brush;
    }

    public void setFont(Font value) {
        Font font = value;
        if (font == null) {
            font = new Font(16.0F, PointFArrays.create(0), new Font2());
        }
        this._font = font;
    }

    public final void setOpacity(int value) {
        this._opacity = value;
    }

    /**
     * The new layer is added to the current layer before it becomes current, so it lands as a
     * child of the layer that was active at the call.
     */
    public void pushLayer(Matrix2 transform) {
        CanvasShape newLayer = new CanvasShape();
        currentLayer.add(newLayer);
        ((CanvasShape) newLayer).setTransform(transform);
        currentLayer = newLayer;
    }

    public void popLayer() {
        CanvasShape layer = TypeConverter.cast(currentLayer.getParent(), CanvasShape.class);
        // Never pops past the root layer; at the top level, or when the parent is not a
        // CanvasShape, the current layer stays as it is.
        if (layer != null && currentLayer != rootLayer) {
            currentLayer = layer;
        }
    }

    @Override
    public Pen getPen() {
        return _pen;
    }

    /**
     * Returns the same object as getPen, because there is no separate outline setting.
     */
    @Override
    public Pen getOutlinePen() {
        return _pen;
    }

    @Override
    public Brush getBrush() {
        return _brush;
    }

    @Override
    public Font getFont() {
        return _font;
    }

    @Override
    public Color2 getColor() {
        return new Color2(_opacity);
    }

    /**
     * A point becomes a line from pt to one unit to its right. For example, (5, 7) gives a line to
     * (6, 7) in the current layer.
     */
    @Override
    public void drawPoint(PointF pt) {
        VectorPath model = VectorPath.fromLine(Vector3D.fromPointF(pt), new Vector3D(pt.getX() + 1.0F, pt.getY()));
        model.setTransform(_pen);
        model.setTransform(model.getTransform().copy());
        currentLayer.add((Geometry2) model);
    }
}

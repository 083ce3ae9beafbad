/*
 * Turns visitor callbacks into drawing commands for one canvas element, written through a
 * CommandDrawer that shares the same JavaScriptBody. A stack of matrices holds the current
 * transform. setTransform seeds it from the page bounds. Each node with its own transform pushes
 * the product of the top entry and that transform, and popTransform removes it again, so
 * setTransform must run before any transformed node is drawn. A small mode field tracks whether
 * the current figure is fresh, has segments, or has been closed, and it is handed to the drawer
 * with each line or curve.
 */
package com.belvovio.metadata.internal.ported.graphics.imaging.internal.canvas;

import com.belvovio.metadata.internal.ported.graphics.imaging.internal.Exceptions.ArgumentException;
import com.belvovio.metadata.internal.ported.graphics.imaging.internal.Exceptions.ArgumentNullException;
import com.belvovio.metadata.internal.ported.graphics.imaging.internal.brushes.Matrix;
import com.belvovio.metadata.internal.ported.graphics.imaging.internal.commands.CommandDrawer;
import com.belvovio.metadata.internal.ported.graphics.imaging.internal.commands.SizeConversion;
import com.belvovio.metadata.internal.ported.graphics.imaging.internal.commands.SizeConverter;
import com.belvovio.metadata.internal.ported.graphics.imaging.internal.containers.BooleanBuffer;
import com.belvovio.metadata.internal.ported.graphics.imaging.internal.context.CanvasContext;
import com.belvovio.metadata.internal.ported.graphics.imaging.internal.context.CanvasElement;
import com.belvovio.metadata.internal.ported.graphics.imaging.internal.context.ScriptObjectFactory;
import com.belvovio.metadata.internal.c.a.i.internal.drawing.PointF;
import com.belvovio.metadata.internal.c.a.i.internal.drawing.PointF2;
import com.belvovio.metadata.internal.ported.graphics.imaging.internal.helpers.NodeChecks;
import com.belvovio.metadata.internal.ported.graphics.imaging.internal.paths.Curve;
import com.belvovio.metadata.internal.c.a.i.internal.paths.Drawing;
import com.belvovio.metadata.internal.c.a.i.internal.paths.GraphicsPath;
import com.belvovio.metadata.internal.ported.graphics.imaging.internal.paths.Node;
import com.belvovio.metadata.internal.ported.graphics.imaging.internal.paths.NodeVisitor;
import com.belvovio.metadata.internal.c.a.i.internal.paths.PathBuilder;
import com.belvovio.metadata.internal.c.a.i.internal.paths.TextNode;
import com.belvovio.metadata.internal.ported.graphics.imaging.internal.script.JavaScriptBody;
import com.belvovio.metadata.internal.c.a.i.internal.arrays.StringHelper;
import com.belvovio.metadata.internal.ported.graphics.imaging.system.collections.Generic.ObjectList;
import com.belvovio.metadata.internal.ported.graphics.imaging.system.io.Stream2;

/**
 Converts drawing operations into commands suitable for drawing on Canvas using JavaScript notation.
 */
public class CanvasCommandWriter {
    /**
     * Script-side canvas element created for the given id; its width and height are set from the
     * page size in setTransform.
     */
    private final CanvasElement context;
    /**
     * Rendering context of that element; begin and close path calls go to it directly, while
     * fills, strokes, segments and transforms go through the drawer.
     */
    private final CanvasContext pathState;
    private final CommandDrawer drawer;
    /**
     * Stack of accumulated transforms; the bottom entry is the page transform, and each later
     * entry already includes the transforms of all enclosing nodes.
     */
    private final BooleanBuffer<Matrix> stateStack;
    /**
     * 0 after a path or figure begins, 1 once a line or curve has been emitted, 2 after a close;
     * the value 2 keeps closePath from being written twice for the same figure.
     */
    private int mode;

    /**
     Initializes a new instance of CanvasCommandWriter

     @param javaScriptBody
     JavaScript object which is used to serialize drawing commands.
     @param canvasId
     Canvas object identifier.
     */
    public CanvasCommandWriter(JavaScriptBody javaScriptBody, String canvasId) {
        if (javaScriptBody == null) {
            throw new ArgumentNullException("javaScriptBody");
        }
        if (StringHelper.isNullOrEmpty(canvasId)) {
            throw new ArgumentException("canvasId");
        }

        // The element is created through a factory over javaScriptBody, the same body that is also
        // passed to the drawer below.
        this.context = new ScriptObjectFactory(javaScriptBody)
                .create(CanvasElement.class, canvasId);
        this.pathState = this.context.getContext();

        this.drawer = new CommandDrawer(javaScriptBody, this.context, this.pathState);
        this.stateStack = new BooleanBuffer<Matrix>();
    }

    public final void setTransform(PointF transform) {

        // Page bounds become a canvas size plus a base matrix; the size sets the element
        // dimensions and the matrix becomes the stack bottom.
        SizeConversion converter = SizeConverter.convert(transform.toRectangle());
        this.context.setWidth(converter.getSize().getWidth());
        this.context.setHeight(converter.getSize().getHeight());
        this.stateStack.push(converter.getTransform());
    }

    public final void drawPath(Node path) {
        // Only nodes with their own transform touch the stack; popTransform checks the same
        // condition, so pushes and pops stay paired as long as the node's transform is not changed
        // between the two calls.
        if (path.getTransform() != null) {
            Matrix copy = this.copyState(path.getTransform());
            this.stateStack.push(copy);
            // The composed matrix, not the node's own transform, is sent to the drawer.
            this.drawer.applyTransform(copy);
        }
    }

    public final void popTransform(Node path) {
        if (path.getTransform() != null) {
            // The entry is always popped; the parent matrix is re-applied only when NodeChecks
            // says the node's transform should not be kept.
            this.restoreState(!NodeChecks.shouldKeepTransform(path));
        }
    }

    public final void resetTransform() {
        this.drawer.applyTransform(new Matrix());
    }

    public final void drawChildren(Drawing drawing, NodeVisitor visitor) {

        // Children are visited here, inside the parent's start callback, and completeChildren
        // follows only when at least one child exists; a null or empty child list emits nothing.
        if (drawing.getChildren() != null && drawing.getChildren().getCount() > 0) {

            drawing.getChildren().accept(visitor);
            this.drawer.completeChildren();
        }
    }

    public final void finishChildren(Drawing drawing) {
        // Same condition as drawChildren, so finishDrawing is written only for drawings whose
        // children were completed.
        if (drawing.getChildren() != null && drawing.getChildren().getCount() > 0) {
            this.drawer.finishDrawing();
        }
    }


    public final void drawText(TextNode node) {
        this.drawer.drawText(node);
    }

    public final void beginFigure() {
        this.mode = 0;
    }

    public final void closeFigure(PathBuilder builder) {
        // Skipped when the figure is open or already closed (mode 2), so a figure closed here is
        // not closed again by closePath for the same path.
        if (builder.isClosed() && this.mode != 2) {
            this.pathState.closePath();
            this.mode = 2;
        }
    }

    public final void beginPath() {
        this.pathState.beginPath();
        this.mode = 0;
    }

    public final void closePath(GraphicsPath path) {
        // Mirrors closeFigure: if the last figure was already closed, mode is still 2 and no
        // second closePath is written.
        if (path.isClosed() && this.mode != 2) {
            this.pathState.closePath();
            this.mode = 2;
        }
    }

    public final void fillPath(GraphicsPath path) {
        if (path.getBrush() != null) {
            this.drawer.fill(path.getBrush(), path.getFillMode());
        }
    }

    public final void strokePath(GraphicsPath path) {
        if (path.getPen() != null) {
            this.drawer.stroke(path.getPen());
        }
    }

    public final void lineTo(ObjectList<PointF2> points) {
        // The mode before the call tells the drawer whether these points are the first segment
        // since the figure began (0), follow earlier segments (1), or come after a close (2).
        this.drawer.drawLines(points, this.mode);
        this.mode = 1;

    }

    public final void curveTo(Curve curve) {

        this.drawer.drawCurve(curve, this.mode);
        this.mode = 1;
    }

    public final void drawImage(PointF2 targetLocation, PointF targetSize, Stream2 value) {
        this.drawer.drawImage(targetLocation, targetSize, value);
    }

    public final void drawLicenseMark() {

        this.drawer.drawLicenseMark();
    }

    private Matrix copyState(Matrix value) {
        // Copies the top so the stored parent matrix is never changed; the stack must not be empty
        // here, which setTransform ensures.
        Matrix copy = this.stateStack.peek().copy();
        copy.multiply(value, 0);

        return copy;
    }

    private void restoreState(boolean modifyMatrix) {
        // After popping, the new top is the parent's composed matrix, which is sent to the drawer
        // again when modifyMatrix is true.
        this.stateStack.pop();
        if (modifyMatrix) {
            this.drawer.applyTransform(this.stateStack.peek());
        }
    }
}

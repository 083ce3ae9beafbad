/*
 * Walks a tree of path nodes and replays it as drawing calls on an EmfGraphics target. The tree
 * comes either from a DrawingSource's Drawing or from the children of a PageNode. render starts
 * the walk and renderNode dispatches on the node type. Along the way a combined transform matrix
 * is passed down: each Drawing, PathBuilder or TextNode folds its own transform into a copy of its
 * parent's matrix. The leaf renderers turn that matrix into pen widths, text angles and heights,
 * transformed path geometry and integer image rectangles.
 */
package com.belvovio.metadata.internal.external.imaging.core.internal.metafile;

import com.belvovio.metadata.internal.external.imaging.core.Brush;
import com.belvovio.metadata.internal.streams2.Brush2;
import com.belvovio.metadata.internal.streams2.ElementSpec;
import com.belvovio.metadata.internal.streams2.Image3;
import com.belvovio.metadata.internal.streams2.Point2;
import com.belvovio.metadata.internal.streams2.Rectangle2;
import com.belvovio.metadata.internal.external.imaging.core.RectangleF;
import com.belvovio.metadata.internal.external.imaging.core.fileformats.emf.emf.objects.EmfObject;
import com.belvovio.metadata.internal.external.imaging.core.fileformats.emf.graphics.EmfGraphics;
import com.belvovio.metadata.internal.vendor.imaging.core.internal.brushconversion.BrushConverter;
import com.belvovio.metadata.internal.imaging.internal.raster.RenderContext;
import com.belvovio.metadata.internal.imaging.pixels.ElementConverter;
import com.belvovio.metadata.internal.external.imaging.core.internal.conversion.GraphicsConverter;
import com.belvovio.metadata.internal.external.imaging.core.internal.drawing.DrawingSource;
import com.belvovio.metadata.internal.external.imaging.core.internal.emfutil.EmfUtils;
import com.belvovio.metadata.internal.external.imaging.core.internal.geometry.FloatRectangle;
import com.belvovio.metadata.internal.c.a.i.internal.drawing.PointF2;
import com.belvovio.metadata.internal.c.a.i.internal.arrays.MathHelper;
import com.belvovio.metadata.internal.c.a.i.internal.paths.BitmapNode;
import com.belvovio.metadata.internal.c.a.i.internal.paths.Drawing;
import com.belvovio.metadata.internal.c.a.i.internal.paths.PageNode;
import com.belvovio.metadata.internal.c.a.i.internal.paths.PathBuilder;
import com.belvovio.metadata.internal.external.imaging.core.internal.nodes.PathFigure;
import com.belvovio.metadata.internal.c.a.i.internal.paths.PathNode;
import com.belvovio.metadata.internal.c.a.i.internal.paths.TextNode;
import com.belvovio.metadata.internal.external.imaging.core.internal.numerics.Precision;
import com.belvovio.metadata.internal.devicestate.ObjectRef;
import com.belvovio.metadata.internal.external.imaging.core.internal.runtime.ObjectConverter;
import com.belvovio.metadata.internal.external.imaging.core.internal.transform.Matrix;

/**
 * The renderer.
 */
public class MetafileRenderer {
    /**
     * Set only by the DrawingSource constructor; when it is non-null, render uses this branch and
     * ignores nodeList.
     */
    private final DrawingSource source;
    /**
     * Set only by the PageNode constructor; render uses it only when source is null.
     */
    private final PageNode nodeList;
    private final EmfGraphics output;
    /**
     * Created lazily by getBuffer on the first text node and then reused for every later font
     * conversion by this renderer.
     */
    private RenderContext buffer;

    /**
     * Initializes a new instance of the {@link MetafileRenderer} class with the specified drawing.
     *
     * @param drawing the drawing
     * @param output the graphics
     */
    public MetafileRenderer(DrawingSource drawing, EmfGraphics output) {
        // nodeList is left null, so render takes the drawing branch; passing a null drawing leaves
        // both inputs null and render then draws nothing.
        this.source = drawing;
        this.nodeList = null;
        this.output = output;
    }

    /**
     * Initializes a new instance of the {@link MetafileRenderer} class with the specified node list.
     *
     * @param nodeList the node list
     * @param output the graphics
     */
    public MetafileRenderer(PageNode nodeList, EmfGraphics output) {
        this.source = null;
        this.nodeList = nodeList;
        this.output = output;
    }

    /**
     * Renders this instance.
     */
    public final void render() {
        // A source takes priority over a node list, and when neither is set nothing is drawn.
        if (this.source != null) {
            Drawing drawing = this.source.getDrawing();
            EmfObject emfObject = null;
            // Only a source that is also an ObjectRef whose target is an EmfObject gets the origin
            // shift below; any other source is rendered with its drawing's transform as it is.
            ObjectRef objectRef = ObjectConverter.castTo(source, ObjectRef.class);
            if (objectRef != null) {
                emfObject = ObjectConverter.castTo(objectRef.target, EmfObject.class);
            }

            // Shift the drawing so that the EMF bounds start at the origin.
            if (emfObject != null) {
                RectangleF bounds = EmfUtils.getBounds(emfObject);
                if (drawing.getTransform() != null) {
                    drawing.getTransform().translate(-bounds.getX(), -bounds.getY());
                } else {
                    // With no existing transform, an identity matrix with offset (-x, -y) is
                    // installed: for bounds starting at (100, 50), a point at (100, 50) maps to
                    // (0, 0).
                    drawing.setTransform(new Matrix(1, 0, 0, 1, -bounds.getX(), -bounds.getY()));
                }
            }

            // The root starts with no parent matrix, so its own transform, if any, becomes the
            // full matrix for its subtree.
            this.renderNode(drawing, null);
        } else if (this.nodeList != null) {
            int nodeCount = this.nodeList.getChildCount();
            for (int i = 0; i < nodeCount; i++) {
                // Each top-level page child starts with no parent matrix, so no transform carries
                // over between siblings.
                this.renderNode(this.nodeList.getChild(i), null);
            }
        }
    }

    /**
     * Applies the matrix when there is one, then rounds each coordinate to the nearest integer:
     * for example, (2.6, -1.4) becomes (3, -1).
     */
    private static Point2 transformPoint(PointF2 point, Matrix matrix) {
        PointF2 newPoint = (matrix != null) ? matrix.transformPoint(point) : point;
        return new Point2(ObjectConverter.doubleToInt(MathHelper.round(newPoint.getX())), ObjectConverter.doubleToInt(MathHelper.round(newPoint.getY())));
    }

    /**
     * Tries Drawing, PathBuilder, TextNode and BitmapNode in that order and handles the first type
     * that matches; a node of any other type is skipped without output.
     */
    private void renderNode(PathNode node, Matrix matrix) {
        Drawing drawing = ObjectConverter.castTo(node, Drawing.class);
        if (drawing != null) {
            Matrix nodeMatrix = null;

            if (drawing.getTransform() != null) {
                // The node's transform is cloned because multiply below changes nodeMatrix in
                // place, and the stored transform must stay as it is for later renders.
                nodeMatrix = drawing.getTransform().deepClone();
            }

            if (matrix != null) {
                if (nodeMatrix == null) {
                    // The parent matrix is cloned rather than passed on, because it is shared by
                    // every sibling and must not be changed through one child.
                    nodeMatrix = matrix.deepClone();
                } else {
                    nodeMatrix.multiply(matrix, 1);
                }
            }

            this.renderGroup(drawing, nodeMatrix);
            return;
        }

        PathBuilder path = ObjectConverter.castTo(node, PathBuilder.class);
        if (path != null) {
            Matrix nodeMatrix = null;

            if (path.getTransform() != null) {
                nodeMatrix = path.getTransform().deepClone();
            }

            if (matrix != null) {
                if (nodeMatrix == null) {
                    nodeMatrix = matrix.deepClone();
                } else {
                    nodeMatrix.multiply(matrix, 1);
                }
            }

            this.renderImage(path, nodeMatrix);
            return;
        }

        TextNode text = ObjectConverter.castTo(node, TextNode.class);
        if (text != null) {
            Matrix nodeMatrix = null;

            if (text.getTransform() != null) {
                nodeMatrix = text.getTransform().deepClone();
            }

            if (matrix != null) {
                if (nodeMatrix == null) {
                    nodeMatrix = matrix.deepClone();
                } else {
                    nodeMatrix.multiply(matrix, 1);
                }
            }

            this.renderText(text, nodeMatrix);
            return;
        }

        BitmapNode bitmap = ObjectConverter.castTo(node, BitmapNode.class);
        if (bitmap != null) {
            // A BitmapNode's own transform is not consulted; only the parent's matrix is passed
            // through.
            this.renderPath(bitmap, matrix);
        }
    }

    /**
     * Maps the bitmap's location and size through the matrix, then rounds each component with
     * Precision.roundToPrecision before converting it to an int for the destination rectangle.
     */
    private void renderPath(BitmapNode bitmap, Matrix matrix) {
        FloatRectangle bounds = new FloatRectangle(bitmap.getLocation(), bitmap.getSize());

        if (matrix != null) {
            bounds = matrix.transformRectangle(bounds);
        }

        float height = (float) Precision.roundToPrecision(bounds.getHeight());
        float width = (float) Precision.roundToPrecision(bounds.getWidth());
        float x = (float) Precision.roundToPrecision(bounds.getX());
        float y = (float) Precision.roundToPrecision(bounds.getY());
        FloatRectangle rounded = new FloatRectangle(x, y, width, height);
        Rectangle2 drawingBounds = new Rectangle2(ObjectConverter.floatToInt(rounded.getX()), ObjectConverter.floatToInt(rounded.getY()), ObjectConverter.floatToInt(rounded.getWidth()), ObjectConverter.floatToInt(rounded.getHeight()));
        output.drawImage(bitmap.getImage(), drawingBounds, 2);
    }

    /**
     * Gets the text angle and a height scale from the matrix. With no matrix the angle is 0 and
     * the scale is 1.
     */
    private void renderText(TextNode textNode, Matrix matrix) {
        float angle = 0;
        float height = 1;

        if (matrix != null) {
            // For a uniform scale by 2 (m11 = m22 = 2, m12 = 0), atan2 gives 0 radians, so the
            // angle is 0 and the height is |2·1 + 0| = 2. For a 90-degree rotation (m11 = 0, m12 =
            // 1, m22 = 0), the angle is 90 and the height is |0 + 1·1| = 1.
            double radians = MathHelper.atan2(matrix.getM12(), matrix.getM11());
            angle = (float) (radians * 180 / Math.PI);
            height = MathHelper.abs((float) (matrix.getM22() * MathHelper.cos(radians) + matrix.getM12() * MathHelper.sin(radians)));
        }

        // The text origin is transformed and rounded to whole device coordinates before drawing.
        Point2 pos = transformPoint(textNode.getOrigin(), matrix);
        // The font conversion receives the shared RenderContext from getBuffer together with the
        // height scale computed above.
        Brush2 font = GraphicsConverter.toFont(textNode.getFont(), getBuffer(), height, 3);
        output.drawString(textNode.getText(), font, GraphicsConverter.toBrush(textNode.getTextFill()), pos.getX(), pos.getY(), angle);
    }

    /**
     * Creates the RenderContext on first use only, so renderers that never draw text never
     * allocate one.
     */
    private RenderContext getBuffer() {
        if (this.buffer == null) {
            this.buffer = new RenderContext();
        }

        return this.buffer;
    }

    /**
     * Every child receives the same matrix; renderNode clones before combining, so one child
     * cannot alter what its siblings get.
     */
    private void renderGroup(Drawing drawing, Matrix matrix) {
        int nodeCount = drawing.getChildCount();
        for (int i = 0; i < nodeCount; i++) {
            this.renderNode(drawing.getChild(i), matrix);
        }
    }

    /**
     * Builds a pen from the stroke and a brush from the fill, then draws the path geometry,
     * outlining it when there is no fill and filling and outlining it when there is. After that it
     * renders the non-figure children.
     */
    private void renderImage(PathBuilder path, Matrix matrix) {
        Image3 pen = null;
        Brush fillBrush = null;

        if (path.getStroke() != null) {
            float width = 1;

            if (matrix != null) {
                // Only m11 scales the pen: a stroke of width 2 under a matrix with m11 = 3 is
                // drawn 6 wide.
                width = matrix.getM11();
            }

            pen = GraphicsConverter.toPen(path.getStroke());
            pen.setWidth(pen.getWidth() * width);
        }

        if (path.getFill() != null) {
            fillBrush = BrushConverter.convertBrush(path.getFill());
        }

        // The finally block disposes the fill brush even when conversion or drawing throws.
        try {
            ElementSpec fillingElement = ElementConverter.convert(path);

            if (matrix != null) {
                // The path geometry is converted to the graphics layer's matrix type and
                // transformed, so the drawn path is in the same coordinates as the text and
                // images.
                fillingElement.transform(GraphicsConverter.toMatrix(matrix));
            }

            if (fillBrush == null) {
                this.output.drawPath(pen, fillingElement);
            } else {
                this.output.fillAndDrawPath(pen, fillBrush, fillingElement);
            }
        } finally {
            if (fillBrush != null) {
                fillBrush.dispose();
            }
        }

        int nodeCount = path.getChildCount();
        for (int i = 0; i < nodeCount; i++) {
            PathNode node = path.getChild(i);

            // PathFigure children are skipped here; any other child is rendered through renderNode
            // with this path's combined matrix.
            if (!(node instanceof PathFigure)) {
                this.renderNode(node, matrix);
            }
        }
    }
}

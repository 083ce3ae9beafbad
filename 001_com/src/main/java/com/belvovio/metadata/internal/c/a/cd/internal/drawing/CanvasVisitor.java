/*
 * Draws a canvas tree onto a GraphicsRenderer by acting as a visitor: render asks the canvas's
 * root layer to accept this object, and the callbacks draw images, glyph runs, vector paths and 3D
 * models. One current transform is shared across all callbacks. Layers, glyph runs and paths that
 * carry their own matrix save a copy of it on a stack, prepend their matrix, and restore the copy
 * when they finish. Layers restore in endLayer and paths in endVectorPath, so those must follow
 * the matching beginLayer or visitPath call. 3D models fold the current 2D transform into a 4x4
 * matrix, walk their node tree recursively and draw each face group as an outline.
 */
package com.belvovio.metadata.internal.c.a.cd.internal.drawing;

import com.belvovio.metadata.internal.c.a.cd.Color;
import com.belvovio.metadata.internal.c.a.cd.GraphicsUnit;
import com.belvovio.metadata.internal.c.a.cd.MatrixOrder;
import com.belvovio.metadata.internal.c.a.cd.Point;
import com.belvovio.metadata.internal.c.a.cd.Rectangle;
import com.belvovio.metadata.internal.arrays.Disposable;
import com.belvovio.metadata.internal.c.a.cd.internal.brush.Color2;
import com.belvovio.metadata.internal.shaded.imaging.graphics.internal.drawing.Matrix2;
import com.belvovio.metadata.internal.c.a.cd.internal.text.AbsFunction;
import com.belvovio.metadata.internal.c.a.cd.internal.codec2.Font2;
import com.belvovio.metadata.internal.c.a.cd.internal.codec2.PathFactory;
import com.belvovio.metadata.internal.c.a.cd.internal.codec2.GraphicsPath;
import com.belvovio.metadata.internal.c.a.cd.internal.codec2.ShapeConverter;
import com.belvovio.metadata.internal.c.a.cd.internal.codec2.RasterImage2;
import com.belvovio.metadata.internal.c.a.cd.internal.codec2.ColorTarget;
import com.belvovio.metadata.internal.c.a.cd.internal.codec2.Pen;
import com.belvovio.metadata.internal.c.a.cd.internal.codec2.Brush;
import com.belvovio.metadata.internal.drawing.path.CanvasShape;
import com.belvovio.metadata.internal.drawing.path.ImageElement;
import com.belvovio.metadata.internal.drawing.path.VectorPath;
import com.belvovio.metadata.internal.drawing.path.Vector3D;
import com.belvovio.metadata.internal.c.a.cd.internal.scene.TransformedElement;
import com.belvovio.metadata.internal.c.a.cd.internal.scene.Atan2Function;
import com.belvovio.metadata.internal.drawing.path.GlyphRun;
import com.belvovio.metadata.internal.c.a.cd.internal.metafile.GraphicsRenderer;
import com.belvovio.metadata.internal.drawing.canvas.EmfCanvas;
import com.belvovio.metadata.internal.conversion2.TypeConverter;
import com.belvovio.metadata.internal.c.a.cd.internal.paint.BrushFactory;
import com.belvovio.metadata.internal.c.a.cd.internal.geometry5.Primitive;
import com.belvovio.metadata.internal.c.a.cd.internal.geometry5.Node2;
import com.belvovio.metadata.internal.c.a.cd.internal.geometry5.Vector3;
import com.belvovio.metadata.internal.c.a.cd.internal.geometry5.Segment;
import com.belvovio.metadata.internal.c.a.cd.internal.geometry5.Model3D;
import com.belvovio.metadata.internal.c.a.cd.internal.geometry5.Matrix4x4;
import com.belvovio.metadata.internal.c.a.cd.internal.geometry5.IndexGroup;
import com.belvovio.metadata.internal.c.a.cd.system.io.MemoryStream;

import java.util.Iterator;
import java.util.Stack;

public class CanvasVisitor extends Atan2Function {
    private final EmfCanvas canvas;
    private final GraphicsRenderer renderer;
    /**
     * Accumulated transform for the element being visited; a pop replaces the whole object with
     * the saved copy rather than undoing the multiplication.
     */
    private Matrix2 transform;
    /**
     * Holds one saved copy for each element entered that had a non-null transform.
     */
    private Stack<Matrix2> transformStack;

    public CanvasVisitor(EmfCanvas canvas, GraphicsRenderer renderer) {
        this.canvas = canvas;
        this.renderer = renderer;
        this.transform = new Matrix2();
        this.transformStack = new Stack<Matrix2>();
    }
    
    /**
     * Saves a copy before multiplying so the pop can bring back the exact previous matrix; an
     * element without a transform leaves both the stack and the current matrix untouched.
     */
    private void pushTransform(TransformedElement element) {
        if (element.getTransform() != null) {
            this.transformStack.push(this.transform.copy());
            this.transform.multiply(element.getTransform(), MatrixOrder.Prepend);
        }
    }

    /**
     * Pops under the same null check as pushTransform, so the element's transform must not switch
     * between null and non-null between the two calls or the stack gets out of step.
     */
    private void popTransform(TransformedElement element) {
        if (element.getTransform() != null) {
            this.transform = this.transformStack.pop();
        }
    }

    /**
     * A null matrix leaves the point as it is; Math.round goes to the nearest integer with halves
     * rounded up, e.g. 2.5 becomes 3 and -2.5 becomes -2.
     */
    private static Point toPoint(Vector3D point, Matrix2 matrix) {
        Vector3D transformed = matrix != null ? matrix.transform(point) : point;
        return new Point((int)Math.round(transformed.getX4()), (int)Math.round(transformed.getY4()));
    }
    
    public void render() {
        this.canvas.getRootLayer().accept(this);
    }


    @Override
    public void visitImage(ImageElement image) {
        // The bytes are decoded into a bitmap, and the finally blocks close and dispose both the
        // bitmap and the stream even if drawing throws.
        MemoryStream stream = new MemoryStream(image.getData());
        try {
            ColorTarget bitmap = (ColorTarget)(RasterImage2.load(stream.toInputStream()));
            try {
                // Clip the image size to the renderer's bounds
                int height = (int)Math.round(image.getSize().getHeight() + image.getLocation().getY() > this.renderer.getSize().getHeight() ? this.renderer.getSize().getHeight() - image.getLocation().getY() : image.getSize().getHeight());
                // Width is clipped the same way: renderer width 120 with an image at x 50 and
                // width 100 gives 150 > 120, so width becomes 70; otherwise the image keeps its
                // own width.
                int width = (int)Math.round(image.getSize().getWidth() + image.getLocation().getX() > this.renderer.getSize().getWidth() ? this.renderer.getSize().getWidth() - image.getLocation().getX() : image.getSize().getWidth());
                // The location is rounded and narrowed to short, and the current transform is not
                // applied to images.
                short x = (short)(int)Math.round(image.getLocation().getX());
                short y = (short)(int)Math.round(image.getLocation().getY());
                // The full bitmap rectangle is the source and the clipped rectangle is the
                // destination, in pixels.
                this.renderer.drawImageRegion(bitmap, new Rectangle(x, y, width, height), bitmap.getRectangle(), GraphicsUnit.Pixel);
            }
            finally {
                if (bitmap != null) {
                    bitmap.close();
                    bitmap.dispose();
                }
            }
        }
        finally {
            if (stream != null) {
                stream.close();
                stream.dispose();
            }
        }
    }
    
    @Override
    public void visitGlyphRun(GlyphRun glyphRun) {
        // Pushes first so that angle, scale and position below use the run's own matrix combined
        // with its ancestors' matrices.
        this.pushTransform(glyphRun);
        
        // Rotation comes from A and B, e.g. A=0 and B=3 give pi/2 radians, which is 90 degrees.
        double radians = Math.atan2(this.transform.getB(), this.transform.getA());
        float angle = (float)(radians * 180.0 / 3.141592653589793);
        // Projecting (A, B) onto its own direction gives its length sqrt(A*A + B*B): A=0, B=3
        // gives 3, and A=2, B=0 gives 2.
        float scaleX = Math.abs((float)(this.transform.getA() * Math.cos(radians) + this.transform.getB() * Math.sin(radians)));
        
        Point position = toPoint(glyphRun.getPosition(), this.transform);
        AbsFunction resources = new AbsFunction();
        try {
            // scaleX is passed so the converted font reflects the transform's scale. The finally
            // block disposes the resources created during conversion.
            Font2 cdFont = ShapeConverter.convertFont(glyphRun.getFont(), resources, scaleX, GraphicsUnit.Point);
            this.renderer.drawString(glyphRun.getText(), cdFont, ShapeConverter.convertColor(glyphRun.getColor()), position.getX(), position.getY(), angle);
        }
        finally {
            if (resources != null) {
                resources.dispose();
            }
        }
        
        this.popTransform(glyphRun);
    }

    @Override
    public void beginLayer(CanvasShape layer) {
        this.pushTransform(layer);
    }

    @Override
    public void endLayer(CanvasShape layer) {
        this.popTransform(layer);
    }
    
    @Override
    public void visitPath(VectorPath path) {
        // The transform pushed here is popped in endVectorPath rather than in this method, so it
        // stays in effect until that call.
        this.pushTransform(path);
        
        Pen pen = null;
        if (path.getPen() != null) {
            // Only the A component scales the pen width, e.g. A=2 turns a width of 1.5 into 3.
            float scale = (float)this.transform.getA();
            
            pen = ShapeConverter.convertPen(path.getPen());
            pen.setWidth(pen.getWidth() * scale);
        }
        
        // With no brush the path is only drawn with the pen. With a brush, fillPath gets both the
        // brush and the pen, and the pen may be null. The brush is disposed either way.
        Brush brush = (path.getBrush() == null ? null : BrushFactory.create(path.getBrush()));
        try {
            GraphicsPath gp2 = PathFactory.create(path);
            gp2.applyTransform(ShapeConverter.convertMatrix(this.transform));
            
            if (brush == null) {
                this.renderer.drawPath(pen, gp2);
            }
            else {
                this.renderer.fillPath(pen, brush, gp2);
            }
        }
        finally {
            if (brush != null) {
                brush.dispose();
            }
        }
    }

    /**
     * Counterpart of visitPath: it must be called after visitPath with the same path to restore
     * the transform.
     */
    public void endVectorPath(VectorPath path) {
        this.popTransform(path);
    }

    @Override
    public void visitModel(Model3D model) {
        // The six 2D components fill the x and y rows of a 4x4 matrix. The z row and the last row
        // stay as identity, so depth passes through unchanged.
        float translateA = (float)this.transform.getA();
        float translateB = (float)this.transform.getB();
        float translateC = (float)this.transform.getC();
        float translateD = (float)this.transform.getD();
        float translateE = (float)this.transform.getE();
        float translateF = (float)this.transform.getF();
        Matrix4x4 translate = new Matrix4x4( 
            translateA, translateB, 0, translateC, 
            translateD, translateE, 0, translateF, 
            0, 0, 1, 0, 
            0, 0, 0, 1);
        // Each top-level node starts from that matrix times the model's effect matrix times the
        // model transform.
        Iterator nodeIterator = model.nodes.iterator();
        while (nodeIterator.hasNext()) {
            Node2 node = (Node2) nodeIterator.next();
            this.renderNode(node, model, Matrix4x4.multiply(Matrix4x4.multiply(translate, model.effect.getMatrix()), model.transform));
        }
    }

    /**
     * Recursive: a node's matrix is its parent's matrix times its own transform, and its children
     * receive that combined matrix.
     */
    private void renderNode(Node2 node, Model3D scene, Matrix4x4 matrix) {
        Matrix4x4 nodeMatrix = Matrix4x4.multiply(matrix, node.transform);
        Iterator indexIterator = node.indices.iterator();
        while (indexIterator.hasNext()) {
            Integer i = (Integer) indexIterator.next();
            // Face indices that fail the model's validity check are skipped without drawing.
            if (scene.isValidFaceIndex(i.intValue())) {
                Primitive face = scene.faces.get_Item(i);
                Iterator groupIterator = face.triangulation.iterate();
                try {
                    while (groupIterator.hasNext()) {
                        IndexGroup indexGroup = (IndexGroup) groupIterator.next();
                        // Each index group becomes one outline. Its vertices are transformed by
                        // the node matrix, and z is dropped while x and y are rounded.
                        Point[] vertices = new Point[indexGroup.indices.size()];
                        for (int i2 = 0; i2 < indexGroup.indices.size(); i2++) {
                            Vector3 pos = face.vertices.get_Item(indexGroup.indices.get(i2).intValue());
                            pos = Vector3.transform(nodeMatrix, pos);
                            vertices[i2] = new Point(Math.round(pos.x), Math.round(pos.y));
                        }
                        // Face color: from the material, else the average of the per-vertex values, else the default color
                        Segment color;
                        if (face.index >= 0 && face.index < scene.materials.size()) {
                            color = scene.materials.get(face.index).material.scale(1.0f);
                        }
                        else if (face.hasNormals()) {
                            color = Segment.zero();
                            for (int i23 = 0; i23 < indexGroup.indices.size(); i23++) {
                                color = Segment.add(color, face.normals.get(indexGroup.indices.get(i23).intValue()));
                            }
                            // The sum is divided by the group size, e.g. two values with x of 0.2
                            // and 0.6 average to 0.4.
                            color = Segment.divide(color, indexGroup.indices.size());
                        }
                        else {
                            color = new Segment(Color2.defaultColor());
                        }
                        // Components are read as fractions, with w as alpha, and multiplied by 255
                        // with truncation, e.g. 0.5 gives 127 and 1.0 gives 255.
                        Pen pen = new Pen(Color.fromArgb((int)(color.w * 255.0f), (int)(color.x * 255.0f), (int)(color.y * 255.0f), (int)(color.z * 255.0f)));
                        // Three or more points draw a closed curve, two draw a line, one draws a
                        // zero-length line from the point to itself, and an empty group is
                        // skipped.
                        if (vertices.length > 2) {
                            this.renderer.drawClosedCurve(pen, vertices);
                        }
                        else if (vertices.length == 2) {
                            this.renderer.drawLine(pen, vertices[0], vertices[1]);
                        }
                        else {
                            if (vertices.length != 1) {
                                continue;
                            }
                            this.renderer.drawLine(pen, vertices[0], vertices[0]);
                        }
                    }
                }
                finally {
                    // Runs whether the loop ends normally or throws, and disposes the iterator
                    // only when it implements Disposable.
                    if (TypeConverter.isIteratorOf(groupIterator, Disposable.class)) {
                        ((Disposable)groupIterator).dispose();
                    }
                }
            }
        }
        // Children are drawn after this node's own faces, starting from this node's combined
        // matrix.
        Iterator childIterator = node.children.iterator();
        while (childIterator.hasNext()) {
            Node2 childNode = (Node2) childIterator.next();
            this.renderNode(childNode, scene, nodeMatrix);
        }
    }
}

/*
 * Renders one element container, or every element of a page, onto a GraphicsRenderer by walking
 * the geometry tree recursively. The accumulated matrix is passed down as a parameter instead of
 * being held in shared state. Each level copies its own transform, appends the parent matrix, and
 * hands the result to its children, so element matrices are not changed during the walk.
 * renderElement picks layer, path, glyph-run or image drawing by the element's type and ignores
 * any other type. For a container with measurable content, render first shifts the canvas so the
 * content bounds start at the origin.
 */
package com.belvovio.metadata.internal.c.a.cd.internal.drawing;

import com.belvovio.metadata.internal.c.a.cd.GraphicsUnit;
import com.belvovio.metadata.internal.c.a.cd.MatrixOrder;
import com.belvovio.metadata.internal.c.a.cd.Point;
import com.belvovio.metadata.internal.c.a.cd.Rectangle;
import com.belvovio.metadata.internal.c.a.cd.RectangleF;
import com.belvovio.metadata.internal.arrays.MathUtils;
import com.belvovio.metadata.internal.c.a.cd.internal.brush.RectangleF2;
import com.belvovio.metadata.internal.c.a.cd.internal.foundation.DpiConverter;
import com.belvovio.metadata.internal.c.a.cd.internal.text.AbsFunction;
import com.belvovio.metadata.internal.c.a.cd.internal.elements.ElementContainer;
import com.belvovio.metadata.internal.c.a.cd.internal.codec2.Font2;
import com.belvovio.metadata.internal.c.a.cd.internal.codec2.PathFactory;
import com.belvovio.metadata.internal.c.a.cd.internal.codec2.GraphicsPath;
import com.belvovio.metadata.internal.c.a.cd.internal.codec2.ShapeConverter;
import com.belvovio.metadata.internal.c.a.cd.internal.codec2.Pen;
import com.belvovio.metadata.internal.c.a.cd.internal.codec2.Brush;
import com.belvovio.metadata.internal.drawing.path.CanvasShape;
import com.belvovio.metadata.internal.drawing.path.ImageElement;
import com.belvovio.metadata.internal.drawing.path.Geometry2;
import com.belvovio.metadata.internal.drawing.path.Page2;
import com.belvovio.metadata.internal.drawing.path.VectorPath;
import com.belvovio.metadata.internal.drawing.path.PolyPath;
import com.belvovio.metadata.internal.drawing.path.Vector3D;
import com.belvovio.metadata.internal.drawing.path.GlyphRun;
import com.belvovio.metadata.internal.c.a.cd.internal.layout.BoundsCalculator;
import com.belvovio.metadata.internal.c.a.cd.internal.content.ContentNode;
import com.belvovio.metadata.internal.c.a.cd.internal.metafile.GraphicsRenderer;
import com.belvovio.metadata.internal.c.a.cd.internal.document.ContextHolder;
import com.belvovio.metadata.internal.conversion2.TypeConverter;
import com.belvovio.metadata.internal.shaded.imaging.graphics.internal.drawing.Matrix2;
import com.belvovio.metadata.internal.c.a.cd.internal.paint.BrushFactory;

public class ElementRenderer {
    private final ElementContainer element;
    private final Page2 page;
    private final GraphicsRenderer renderer;
    /**
     * getResources creates this lazily, and every glyph run this renderer draws then shares it.
     */
    private AbsFunction resources;
    
    /**
     * Container mode: page stays null, so render draws only this element's canvas.
     */
    public ElementRenderer(ElementContainer element, GraphicsRenderer renderer)
    {
        this.element = element;
        this.page = null;
        this.renderer = renderer;
    }
    
    /**
     * Page mode: element is null, and render draws each page element with no parent matrix.
     */
    public ElementRenderer(Page2 page, GraphicsRenderer renderer)
    {
        this.element = null;
        this.page = page;
        this.renderer = renderer;
    }
    
    public final void render() {
        if (this.element != null) {
            CanvasShape canvas = this.element.getCanvas();
            ContextHolder holder = TypeConverter.cast(this.element, ContextHolder.class);
            ContentNode content = null;
            if (holder != null) {
                content = TypeConverter.cast(holder.content, ContentNode.class);
            }
            
            if (content != null) {
                // Shift the canvas so that the content bounds start at the origin
                RectangleF bounds = BoundsCalculator.measure(content);
                if (canvas.getTransform() != null) {
                    canvas.getTransform().translate(-bounds.getX(), -bounds.getY());
                }
                else {
                    canvas.setTransform(new Matrix2(1, 0, 0, 1, -bounds.getX(), -bounds.getY()));
                }
            }
            // Starts the walk with no parent matrix, so the canvas's own transform becomes the
            // first combined matrix.
            renderElement(canvas, null);
        }
        else if (this.page != null) {
            int count = this.page.count();
            for (int i = 0; i < count; i++) {
                renderElement(this.page.getElement(i), null);
            }
        }
    }

    /**
     * A null matrix leaves the point as it is; coordinates are rounded before the conversion to
     * int.
     */
    private static Point toPoint(Vector3D point, Matrix2 matrix) {
        Vector3D transformed = matrix != null ? matrix.transform(point) : point;
        return new Point(TypeConverter.toInt32(MathUtils.Round(transformed.getX4()), 14), TypeConverter.toInt32(MathUtils.Round(transformed.getY4()), 14));
    }

    private void renderElement(Geometry2 elem, Matrix2 matrix) {
        Matrix2 combined = null;
        // Layers, paths and glyph runs each build the same combination: a copy of the element's
        // own transform, with the parent matrix appended when there is one. If both are null, null
        // is passed on and the element is drawn untransformed.
        CanvasShape list = TypeConverter.cast(elem, CanvasShape.class);
        if (list != null) {
            if (list.getTransform() != null) {
                combined = list.getTransform().copy();
            }
            
            if (matrix != null) {
                if (combined == null) {
                    combined = matrix.copy();
                }
                else {
                    combined.multiply(matrix, MatrixOrder.Append);
                }
            }
            renderList(list, combined);
        }
        else {
            VectorPath polygon = TypeConverter.cast(elem, VectorPath.class);
            if (polygon != null) {
                if (polygon.getTransform() != null) {
                    combined = polygon.getTransform().copy();
                }
                
                if (matrix != null) {
                    if (combined == null) {
                        combined = matrix.copy();
                    }
                    else {
                        combined.multiply(matrix, MatrixOrder.Append);
                    }
                }
                renderPath(polygon, combined);
            }
            else {
                GlyphRun glyphRun = TypeConverter.cast(elem, GlyphRun.class);
                if (glyphRun != null) {
                    if (glyphRun.getTransform() != null) {
                        combined = glyphRun.getTransform().copy();
                    }
                    
                    if (matrix != null) {
                        if (combined == null) {
                            combined = matrix.copy();
                        }
                        else {
                            combined.multiply(matrix, MatrixOrder.Append);
                        }
                    }
                    renderGlyphRun(glyphRun, combined);
                }
                else {
                    ImageElement image = TypeConverter.cast(elem, ImageElement.class);
                    if (image != null) {
                        // An image receives only the parent matrix; no transform of its own is
                        // combined here.
                        renderImage(image, matrix);
                    }
                }
            }
        }
    }

    private void renderImage(ImageElement image, Matrix2 matrix) {
        // All four values go through the same DpiConverter conversion before the rectangle is
        // built.
        float height = (float) DpiConverter.convert(image.getSize().getHeight());
        float width = (float) DpiConverter.convert(image.getSize().getWidth());
        float x = (float) DpiConverter.convert(image.getLocation().getX());
        float y = (float) DpiConverter.convert(image.getLocation().getY());

        RectangleF2 rectF = new RectangleF2(x, y, width, height);
        if (matrix != null) {
            // The transformed rectangle is copied back into rectF, so the destination reflects the
            // parent matrix.
            matrix.transform(rectF).copyTo(rectF);
        }
        
        Rectangle destRect = new Rectangle(
                TypeConverter.toInt32(rectF.getX(), 13), 
                TypeConverter.toInt32(rectF.getY(), 13), 
                TypeConverter.toInt32(rectF.getWidth(), 13), 
                TypeConverter.toInt32(rectF.getHeight(), 13));
        // The raw image bytes are passed on together with the integer destination rectangle, in
        // pixels.
        this.renderer.drawImage(image.getData(), destRect, GraphicsUnit.Pixel);
    }

    private void renderGlyphRun(GlyphRun glyphRun, Matrix2 matrix) {
        // Without a matrix the text is drawn unscaled and unrotated.
        float scaleX = 1f;
        float angle = 0f;
        if (matrix != null) {
            double radians = MathUtils.atan2(matrix.getB(), matrix.getA());
            // A=1 and B=1 give pi/4 radians, which is 45 degrees.
            angle = (float)(radians * 180.0 / 3.141592653589793);
            // Font scale taken from A and B projected on the rotation direction; abs keeps it
            // non-negative when the matrix mirrors.
            scaleX = MathUtils.abs((float)(matrix.getA() * MathUtils.cos(radians) + matrix.getB() * MathUtils.sin(radians)));
        }
        
        Point position = toPoint(glyphRun.getPosition(), matrix);
        
        // Every glyph run shares the one resource holder from getResources.
        Font2 cdFont = ShapeConverter.convertFont(glyphRun.getFont(), getResources(), scaleX, GraphicsUnit.Point);
        this.renderer.drawString(glyphRun.getText(), cdFont, ShapeConverter.convertColor(glyphRun.getColor()), position.getX(), position.getY(), angle);
    }

    /**
     * Created only on first use, so a renderer that draws no text never allocates it.
     */
    private AbsFunction getResources() {
        if (this.resources == null) {
            this.resources = new AbsFunction();
        }
        return this.resources;
    }

    private void renderList(CanvasShape list, Matrix2 matrix) {
        // Every child gets the list's combined matrix as its parent matrix.
        int count = list.getCount();
        for (int i = 0; i < count; i++) {
            renderElement(list.getElement(i), matrix);
        }
    }

    private void renderPath(VectorPath path, Matrix2 matrix) {
        Pen pen = null;
        if (path.getPen() != null) {
            // Pen width is scaled by A only and stays unchanged without a matrix, e.g. A=0.5
            // halves a width of 4 to 2.
            double scale = 1d;
            if (matrix != null) {
                scale = matrix.getA();
            }
            
            pen = ShapeConverter.convertPen(path.getPen());
            pen.setWidth(pen.getWidth() * (float)scale);
        }
        
        // With no brush the path goes to drawPath. With a brush, fillPath gets the brush and a pen
        // that may be null. The brush is disposed in the finally block either way.
        Brush brush = (path.getBrush() == null ? null : BrushFactory.create(path.getBrush()));
        
        try {
            GraphicsPath gp2 = PathFactory.create(path);
            if (matrix != null) {                
                gp2.applyTransform(ShapeConverter.convertMatrix(matrix));
            }
            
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
        
        // After the path itself is drawn, children that are not PolyPath are rendered with the
        // same combined matrix, and PolyPath children are skipped.
        int count = path.getChildCount();
        for (int i = 0; i < count; i++) {
            Geometry2 child = path.getChild(i);
            if (!(child instanceof PolyPath)) {
                renderElement(child, matrix);
            }
        }
    }
}

/*
 * Turns a stream of parse events into a Drawing. Text records become shapes, and path records
 * become contours inside the current shape. The pending Path is built through beginPath and the
 * add methods, then flushPath appends it to the current container whenever a new structure starts.
 * The current container is the open frame if there is one, otherwise the top of the stack. Clip
 * region, glyph transform, fill style and bitmaps are kept as builder state and consumed by later
 * calls, so callers must set them before the shape, path or image they belong to.
 */
package com.belvovio.metadata.internal.c.a.i.internal.cmxbuilder;

import com.belvovio.metadata.internal.streams2.Brush2;
import com.belvovio.metadata.internal.streams2.Matrix2;
import com.belvovio.metadata.internal.streams2.RectangleF;
import com.belvovio.metadata.internal.c.a.i.fileformats.cmx.objectmodel.Container2;
import com.belvovio.metadata.internal.c.a.i.fileformats.cmx.objectmodel.Contour;
import com.belvovio.metadata.internal.c.a.i.fileformats.cmx.objectmodel.Drawing;
import com.belvovio.metadata.internal.c.a.i.fileformats.cmx.objectmodel.FillStyle;
import com.belvovio.metadata.internal.c.a.i.fileformats.cmx.objectmodel.Path;
import com.belvovio.metadata.internal.c.a.i.fileformats.cmx.objectmodel.Primitive;
import com.belvovio.metadata.internal.c.a.i.fileformats.cmx.objectmodel.Shape2;
import com.belvovio.metadata.internal.streams2.fileformats.cmx.objectmodel.specs.GroupSpec;
import com.belvovio.metadata.internal.streams2.fileformats.cmx.objectmodel.specs.ImageSpec;
import com.belvovio.metadata.internal.streams2.fileformats.cmx.objectmodel.specs.PathSpec;
import com.belvovio.metadata.internal.streams2.fileformats.cmx.objectmodel.specs.RectSpec;
import com.belvovio.metadata.internal.streams2.fileformats.cmx.objectmodel.specs.ShapeSpec;
import com.belvovio.metadata.internal.streams2.fileformats.cmx.objectmodel.specs.TransformSpec;
import com.belvovio.metadata.internal.streams2.fileformats.cmx.objectmodel.styles.GraphicsStyle;
import com.belvovio.metadata.internal.streams2.fileformats.cmx.objectmodel.styles.StyleBlock;
import com.belvovio.metadata.internal.c.a.i.internal.cmxfonts.ClipRegionRecord;
import com.belvovio.metadata.internal.c.a.i.internal.cmxfonts.FontInfo;
import com.belvovio.metadata.internal.c.a.i.internal.cmxrecorddata.PathRecord;
import com.belvovio.metadata.internal.c.a.i.internal.cmxrecorddata.TextRecord;
import com.belvovio.metadata.internal.c.a.i.internal.factory.ObjectFactory;
import com.belvovio.metadata.internal.c.a.i.internal.runtime.MathHelper;
import com.belvovio.metadata.internal.c.a.i.internal.collections.ObjectStack;
import com.belvovio.metadata.internal.c.a.i.internal.conversion.ObjectConverter;
import com.belvovio.metadata.internal.c.a.i.system.collections.Generic.ObjectList;

import java.util.Iterator;

/**
 * Builds a CMX drawing
 */
public class CmxDocumentBuilder {
    private final ObjectFactory factory;
    private final ObjectList<FontInfo> fontInfos = new ObjectList<FontInfo>();
    /**
     * Shapes that were given a clip region are recorded here so that addFontInfo can later attach
     * a font brush to every matching one.
     */
    private final ObjectList<ShapeSpec> textObjects = new ObjectList<>();
    private final Drawing drawing;
    /**
     * Holds the contours and primitives that are open; when no frame is open, the top entry is
     * where flushed paths go.
     */
    private final ObjectStack stack;
    private GraphicsStyle lineStyle;
    /**
     * Remembered so that a path begun implicitly by addShape still gets the last fill style set.
     */
    private StyleBlock fillStyle;
    /**
     * The clip region and transform stay in force until they are replaced, and are attached to
     * every later shape passed to addShape.
     */
    private ClipRegionRecord clipRegion;
    private Matrix2 transform;
    /**
     * The bitmaps are consumed and cleared by the next addImage call, whether or not that image
     * used them.
     */
    private ImageSpec primaryBitmap;
    private ImageSpec secondaryBitmap;
    private Path currentPath;
    private Contour currentContour;
    private FillStyle currentFrame;
    private Shape2 currentShape;

    public CmxDocumentBuilder(ObjectFactory factory) {
        this.factory = factory;
        // The drawing is registered with the factory once and returned by every later getDrawing
        // call.
        this.drawing = this.factory.register(new Drawing());
        this.stack = new ObjectStack();
    }

    private Container2 currentContainer() {
        // An open frame takes precedence over the stack, so paths flushed while a frame is open go
        // into the frame and not into the contour on top of the stack.
        if (this.currentFrame != null) {
            return this.currentFrame;
        }
        if (this.stack.size() == 0) {
            return null;
        }
        return ObjectConverter.castTo(this.stack.peek(), Container2.class);
    }

    /// <summary>
    /// Gets a builded drawing
    /// </summary>
    public final Drawing getDrawing() {
        // Flushes first so that a path still pending is not left out of the returned drawing.
        this.flushPath();
        return this.drawing;
    }

    /// <summary>Adds an text object</summary>
    /// <param name="textRecord">The CM text record.</param>
    public final void addText(TextRecord textRecord) {
        this.flushPath();
        Shape2 shape = new Shape2();
        shape.setX(textRecord.getX());
        shape.setY(textRecord.getY());
        // Keeps only the low 16 bits, as an unsigned value; for example 0x12345 becomes 0x2345.
        shape.setFlags(textRecord.getFlags() & '\uFFFF');
        shape.setWidth(textRecord.getWidth());
        shape.setHeight(textRecord.getHeight());
        this.drawing.getShapes().addItem(shape);
        // The shape is read back from the list as its last item and becomes the target of later
        // addPath calls until endShape.
        this.currentShape = (Shape2)this.drawing.getShapes().get_Item(this.drawing.getShapes().size() - 1);
    }

    /// <summary>Ends a shape definition</summary>
    public final void endShape() {
        // A zero width or height means the record gave no size, so the size is taken from the
        // shape's bounds and the shape is marked auto-sized.
        if ((double)this.currentShape.getWidth() == 0.0 || (double)this.currentShape.getHeight() == 0.0) {
            RectangleF bounds = this.currentShape.getBounds();
            this.currentShape.setWidth(MathHelper.toSingle(bounds.getWidth()));
            this.currentShape.setHeight(MathHelper.toSingle(bounds.getHeight()));
            this.currentShape.setAutoSize(true);
        }
        this.flushPath();
        this.currentShape = null;
    }

    /// <summary>Clipping box</summary>
    /// <param name="bounds">The bounds.</param>
    public final void beginFrame(RectangleF bounds) {
        // Flushes before the frame opens so that a pending path goes to the previous container and
        // not into the new frame.
        this.flushPath();
        FillStyle frame = new FillStyle();
        frame.setBounds(bounds);
        this.currentFrame = this.factory.register(frame);
    }

    /// <summary>Returns the current frame and clears it</summary>
    public final FillStyle takeFrame() {
        // Flushes first so that a pending path lands in the frame before the frame is handed back
        // and closed.
        this.flushPath();
        FillStyle frame = this.currentFrame;
        this.currentFrame = null;
        return frame;
    }

    /// <summary>Creates a new path object</summary>
    /// <param name="pathRecord">The path record.</param>
    public final void addPath(PathRecord pathRecord) {
        this.flushPath();
        Contour contour = new Contour();
        contour.setStartX(pathRecord.getStartX());
        // The point count is masked to its unsigned low 16 bits.
        contour.setPointCount(pathRecord.getPointCount() & '\uFFFF');
        contour.setStartY(pathRecord.getStartY());
        contour.setSmooth(pathRecord.isSmooth());
        // This needs a shape opened by addText, because the contour is added to currentShape.
        this.currentShape.getContours().addItem(contour);
        this.currentContour = (Contour)this.currentShape.getContours().get_Item(this.currentShape.getContours().size() - 1);
        // Pushing the contour makes it the target for flushed paths while no frame is open, until
        // endContour pops it.
        this.stack.push(this.currentContour);
    }

    /// <summary>Ends a path object</summary>
    public final void endContour() {
        this.flushPath();
        this.currentContour = null;
        // Pops whatever is on top of the stack, which is this contour only when every primitive
        // pushed since then has been popped.
        this.stack.pop();
    }

    /// <summary>Adds a primitive to the current container</summary>
    /// <param name="contour">The bounds of the primitive.</param>
    public final void addPrimitive(RectangleF contour) {
        this.flushPath();
        // When there is no container, a default contour is pushed first so that the primitive has
        // a parent.
        if (this.currentContainer() == null) {
            this.addPath(new PathRecord());
        }
        Primitive primitive = new Primitive();
        primitive.setBounds(contour);
        Container2 container = this.currentContainer();
        if (container != null) {
            container.getChildren().addItem(primitive);
            Primitive primitivebb = (Primitive)container.getChildren().get_Item(container.getChildren().size() - 1);
            // The primitive is pushed so that it becomes the current container until popStack.
            this.stack.push(primitivebb);
        }
    }

    /// <summary>Ends the primitive.</summary>
    public final void popStack() {
        this.flushPath();
        // Popping an empty stack is a no-op here, unlike endContour.
        if (this.stack.size() == 0) {
            return;
        }
        this.stack.pop();
    }

    /// <summary>Starts new path creation</summary>
    public final void beginPath() {
        this.flushPath();
        // The new path stays pending until the next flush; addSpec, addRectangle, applyTransform
        // and setLineStyle all require it.
        this.currentPath = new Path();
    }

    public final void addSpec(RectSpec spec) {
        this.currentPath.addRectSpec(spec);
    }

    /// <summary>Adds a rectangle to the current path</summary>
    /// <param name="transformSpec">The transform spec.</param>
    public final void addRectangle(TransformSpec transformSpec) {
        this.currentPath.addTransformSpec(transformSpec);
    }

    public final void addImage(GroupSpec brush) {
        // Bitmaps are attached only when one was set and the brush carries no images of its own;
        // the secondary bitmap is added only together with a primary one.
        if (this.primaryBitmap != null && brush.getImages() == null) {
            ObjectList<ImageSpec> images = new ObjectList<ImageSpec>();
            images.addItem(this.primaryBitmap);
            if (this.secondaryBitmap != null) {
                images.addItem(this.secondaryBitmap);
            }
            brush.setImages(images.toArray(new ImageSpec[0]));
            // The width and height are read as unsigned 32-bit values and divided by 72; for
            // example, a width of 144 gives a bounds width of 2.0.
            brush.setBounds(new RectangleF(0.0f, 0.0f, (float)((long)this.primaryBitmap.getWidth() & 0xFFFFFFFFL) / 72.0f, (float)((long)this.primaryBitmap.getHeight() & 0xFFFFFFFFL) / 72.0f));
        }
        this.currentPath.addGroupSpec(brush);
        this.secondaryBitmap = null;
        this.primaryBitmap = null;
    }

    public final void addPolygon(PathSpec pathSpec) {
        // Polygons that arrive with no pending path are dropped.
        if (this.currentPath == null) {
            return;
        }
        this.currentPath.addPathSpec(pathSpec);
    }

    public final void addShape(ShapeSpec shape) {
        // When no path is open, one is begun implicitly and given the remembered fill style.
        if (this.currentPath == null) {
            StyleBlock styleBlock = this.fillStyle;
            this.beginPath();
            this.currentPath.setStyleBlock(styleBlock);
        }
        if (this.clipRegion != null) {
            shape.setBrush(this.clipRegion);
            // Only shapes that carry a clip region are tracked for the later font lookup in
            // addFontInfo.
            this.textObjects.addItem(shape);
        }
        if (this.transform != null) {
            shape.setLineSpec(this.transform);
        }
        this.currentPath.addShapeSpec(shape);
        // Flushing right away means each shape finishes its path, so the next shape needs a new
        // one.
        this.flushPath();
    }

    /// <summary>Sets a style to fill a path</summary>
    /// <param name="styleBlock">The style block.</param>
    public final void setFillStyle(StyleBlock styleBlock) {
        // The style is both remembered for paths begun later and applied to the pending path, if
        // there is one.
        this.fillStyle = styleBlock;
        if (this.currentPath != null) {
            this.currentPath.setStyleBlock(styleBlock);
        }
    }

    /// <summary>Applies 2D transformation matrix to a path</summary>
    /// <param name="transform1">The transform.</param>
    public final void applyTransform(Matrix2 transform1) {
        this.currentPath.getTransform().apply(transform1);
    }

    /// <summary>Sets a style to render path outline</summary>
    /// <param name="styleBlock">The style block.</param>
    public final void setLineStyle(GraphicsStyle styleBlock) {
        this.lineStyle = styleBlock;
        this.currentPath.setGraphicsStyle(styleBlock);
    }

    /// <summary>Adds font information and applies it to the matching
    /// text objects</summary>
    /// <param name="fontInfo">The font information.</param>
    public final void addFontInfo(FontInfo fontInfo) {
        // Only shapes already recorded in textObjects receive this font; shapes added afterwards
        // are not matched here.
        this.fontInfos.addItem(fontInfo);
        Iterator iterator = this.textObjects.getIterator();
        while (iterator.hasNext()) {
            ShapeSpec shape = (ShapeSpec) iterator.next();
            int flags;
            // A shape matches only when its clip region has the same face id and the same charset
            // as the font.
            if (shape.getBrush() == null || shape.getBrush().getFaceId() != fontInfo.getFaceId() || shape.getBrush().getCharset() != fontInfo.getCharset()) continue;
            // Weight 700 or more sets bit 1 and italic sets bit 2, so a weight-700 italic font
            // gives flags 3, and a weight-400 upright font gives 0.
            flags = fontInfo.getWeight() >= 700 ? 1 : 0;
            if (fontInfo.isItalic()) {
                flags |= 2;
            }
            shape.setFillSpec(new Brush2(fontInfo.getName(), shape.getBrush().getSize(), flags));
        }
    }

    /// <summary>Sets a clipping region</summary>
    /// <param name="clipRegion">The clip region.</param>
    public final void setClipRegion(ClipRegionRecord clipRegion) {
        this.clipRegion = clipRegion;
    }

    /// <summary>Binds an transform matrix to glyph</summary>
    /// <param name="transform1">The transform.</param>
    public final void setTransform(Matrix2 transform1) {
        this.transform = transform1;
    }

    /// <summary>Sets a primary bitmap</summary>
    /// <param name="primaryBitmap">The primary bitmap.</param>
    public final void setPrimaryBitmap(ImageSpec primaryBitmap) {
        this.primaryBitmap = primaryBitmap;
    }

    /// <summary>Sets a secondary bitmap</summary>
    /// <param name="secondaryBitmap">The secondary bitmap.</param>
    public final void setSecondaryBitmap(ImageSpec secondaryBitmap) {
        this.secondaryBitmap = secondaryBitmap;
    }

    private void flushPath() {
        if (this.currentPath == null) {
            return;
        }
        // When there is no container, the path stays pending and is tried again at the next flush.
        if (this.currentContainer() == null) {
            return;
        }
        Container2 container = this.currentContainer();
        if (container != null) {
            container.getChildren().addItem(this.currentPath);
        }
        this.currentPath = null;
    }
}

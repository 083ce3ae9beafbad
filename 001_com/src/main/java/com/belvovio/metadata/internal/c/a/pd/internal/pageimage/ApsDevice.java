/*
 * Records drawing calls as an in-memory tree of rendering nodes, grouped into pages and documents,
 * instead of drawing pixels. Callers bracket work with beginDocument, startPage and endPage.
 * Shape, text and clip calls are turned into path, glyph-run and canvas nodes, which are attached
 * under the canvas on top of the canvas stack. A GraphicsState holds the current transform and
 * clip canvases. Each saveState pushes that state's top canvas and starts a fresh one, and
 * restoreState pops it. Paints that have no vector form are rasterised to PNG and stored as
 * texture brushes or image nodes, and exportPages writes each recorded page to its own file.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.pageimage;

import com.belvovio.metadata.internal.c.a.pd.internal.conversion.ValueConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.devices.Device;
import com.belvovio.metadata.internal.c.a.pd.internal.devices.DeviceGraphics;
import com.belvovio.metadata.internal.c.a.pd.internal.devices.DocumentInfo;
import com.belvovio.metadata.internal.c.a.pd.internal.devices.DrawingSurface;
import com.belvovio.metadata.internal.c.a.pd.internal.devices.PageSelection;
import com.belvovio.metadata.internal.c.a.pd.internal.devices.TextRenderInfo;
import com.belvovio.metadata.internal.c.a.pd.internal.drawing2.AbstractPaint;
import com.belvovio.metadata.internal.c.a.pd.internal.drawing2.BitmapImage2;
import com.belvovio.metadata.internal.c.a.pd.internal.drawing2.Color2;
import com.belvovio.metadata.internal.c.a.pd.internal.drawing2.ColorSource;
import com.belvovio.metadata.internal.c.a.pd.internal.drawing2.GraphicsContext;
import com.belvovio.metadata.internal.c.a.pd.internal.drawing2.ImageBase;
import com.belvovio.metadata.internal.c.a.pd.internal.drawing2.Pen;
import com.belvovio.metadata.internal.c.a.pd.internal.drawing2.PointF2;
import com.belvovio.metadata.internal.c.a.pd.internal.drawing2.Rectangle2;
import com.belvovio.metadata.internal.c.a.pd.internal.drawing2.RectangleF2;
import com.belvovio.metadata.internal.c.a.pd.internal.drawing2.ShaderPaint;
import com.belvovio.metadata.internal.c.a.pd.internal.drawing2.SizeF2;
import com.belvovio.metadata.internal.c.a.pd.internal.drawing2d.GraphicsPath;
import com.belvovio.metadata.internal.c.a.pd.internal.drawing2d.Matrix2;
import com.belvovio.metadata.internal.c.a.pd.internal.fonttable2.SystemFontProvider;
import com.belvovio.metadata.internal.foundation.drawing.Brush;
import com.belvovio.metadata.internal.foundation.drawing.Brush2;
import com.belvovio.metadata.internal.foundation.drawing.DrColor;
import com.belvovio.metadata.internal.foundation.drawing.DrMatrix;
import com.belvovio.metadata.internal.foundation.drawing.DrPen;
import com.belvovio.metadata.internal.foundation.drawing.DrTextureBrush;
import com.belvovio.metadata.internal.foundation.rendering.ApsNode;
import com.belvovio.metadata.internal.foundation.rendering.BoundsVisitor;
import com.belvovio.metadata.internal.foundation.rendering.Canvas2;
import com.belvovio.metadata.internal.foundation.rendering.ContainerNode;
import com.belvovio.metadata.internal.foundation.rendering.GlyphRun;
import com.belvovio.metadata.internal.foundation.rendering.ImageNode;
import com.belvovio.metadata.internal.foundation.rendering.Marker;
import com.belvovio.metadata.internal.foundation.rendering.OutlineItem;
import com.belvovio.metadata.internal.foundation.rendering.Page2;
import com.belvovio.metadata.internal.foundation.rendering.PathData;
import com.belvovio.metadata.internal.foundation.rendering.PathNode;
import com.belvovio.metadata.internal.imaging2.DecodeOptions;
import com.belvovio.metadata.internal.imaging2.ImageFormat2;
import com.belvovio.metadata.internal.c.a.pd.internal.memory.MemoryAccess;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.ArgumentException2;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.DoubleUtils;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.InvalidOperationException2;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.MathHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.NotSupportedException2;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.StringHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.IO.FileHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.IO.MemoryStream2;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.IO.PathHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.IO.Stream;
import com.belvovio.metadata.internal.render2.BoundsCalculator;
import com.belvovio.metadata.internal.c.a.pd.internal.serialization.ApsWriter;
import com.belvovio.metadata.internal.c.a.pd.internal.text.BrushConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.text.MatrixFormatter;
import com.belvovio.metadata.internal.xps.FontConverter;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Paint;
import java.awt.Shape;
import java.awt.Stroke;
import java.awt.geom.AffineTransform;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Stack;

/**
 * Implements both the device interface and the drawing-surface interface, so one object receives
 * page and document events and graphics calls and builds the result tree for both.
 */
public class ApsDevice extends RenderBase implements Device, DrawingSurface {
    private float pixelScale = 0.75F;
    /**
     * Converts AWT shapes and graphics paths into path nodes; an empty or null result means
     * nothing is drawn.
     */
    private final ShapePathConverter pathConverter = new ShapePathConverter();
    /**
     * Measures the bounds of the last node added so that tags, markers and outlines can be
     * anchored to it.
     */
    private final BoundsVisitor boundsVisitor = new BoundsVisitor();
    /**
     * Outer list holds one entry per document and inner lists hold that document's pages in order;
     * beginDocument must add an entry before any page can be started.
     */
    private List<List<Page2>> documents = new ArrayList<>();
    private GraphicsState state;
    /**
     * Canvases pushed by saveState; when this stack has entries, a new saveState attaches the
     * outgoing state's root canvas under its top.
     */
    private Stack<Canvas2> saveStack = new Stack<>();
    /**
     * Pushed and popped together with saveStack; its top is the canvas that addNode attaches new
     * nodes to.
     */
    private Stack<Canvas2> canvasStack = new Stack<>();
    /**
     * Counts pages across every document and is never reset by beginDocument, so it is the number
     * the page filter is matched against.
     */
    private int totalPageNumber = 0;
    /**
     * Counts pages within the current document; beginDocument resets it to zero.
     */
    private int pageNumber = 0;
    /**
     * Running number for type-7 markers; startPage resets it, so names restart at "0" on each
     * page.
     */
    private int markerIndex = 0;
    /**
     * One-based overall page numbers to keep; null or empty means every page is recorded.
     */
    private List<Integer> pageFilter;
    /**
     * Keyed by the shader paint; filled only when the rendering options enable texture caching.
     */
    private Map<ShaderPaint, DrTextureBrush> textureBrushCache = new HashMap<>();
    /**
     * Package-private map from page number to bounds lists; addPageBounds only ever stores one
     * entry per page.
     */
    Map<Integer, ArrayList<RectangleF2>> pageBounds = new HashMap<>();

    public ApsDevice() {
        // The defaults are applied after super() so the base class is fully set up before font,
        // paint and stroke are changed.
        initDefaults();
    }

    public ApsDevice(Dimension dimension) {
        super(dimension);
        initDefaults();
    }

    @Override
    public void reset() {
        // The base class is reset first, and then initDefaults clears the recorded pages and puts
        // back the default font, paint and stroke.
        super.reset();
        initDefaults();
    }

    private void initDefaults() {
        // Clears the pages and stacks before the defaults are set, so a reset device starts with
        // no documents.
        clear();
        super.setFont(FontConverter.convert(SystemFontProvider.getDefault().createFont("Times New Roman", 12.0F, 0)));
        ColorSource paint = new ColorSource(Color2.getBlack());
        Pen pen = new Pen(paint, 1.0F);
        // The default pen is black and one unit wide, with all three cap settings set to zero.
        pen.setLineCap(0, 0, 0);
        setPaint(paint);
        setStroke(pen);
    }

    /**
     * Used by create(). The copy shares the page list, both canvas stacks, the page-bounds map and
     * the texture cache with the original, so nodes drawn through either device land in the same
     * tree. It gets its own fresh GraphicsState. The page filter is not copied, so the copy has
     * none.
     */
    protected ApsDevice(ApsDevice other) {
        super(other);
        this.state = new GraphicsState();
        this.opacity = 1.0F;
        this.documents = other.documents;
        this.totalPageNumber = other.totalPageNumber;
        this.pageNumber = other.pageNumber;
        this.markerIndex = other.markerIndex;
        this.saveStack = other.saveStack;
        this.canvasStack = other.canvasStack;
        this.pageBounds = other.pageBounds;
        this.textureBrushCache = other.textureBrushCache;
    }

    /**
     * Returns the live list, so later recording keeps changing what the caller holds.
     */
    public List<List<Page2>> getPages() {
        return this.documents;
    }

    /**
     * When no canvas is on the stack, for example before the first startPage, the node is silently
     * dropped.
     */
    private void addNode(ApsNode node) {
        if (this.canvasStack.size() > 0) {
            this.canvasStack.peek().addChild(node);
        }
    }

    @Override
    public void beginRendering() {
        // Starting a rendering pass drops any pages recorded by an earlier pass.
        clear();
    }

    @Override
    public void clearCache() {
        textureBrushCache.clear();
    }

    /**
     * Only counters, documents, stacks, state and opacity are reset; the page filter, marker
     * index, page-bounds map and texture cache keep their contents.
     */
    @Override
    public void clear() {
        this.totalPageNumber = 0;
        this.pageNumber = 0;
        this.documents.clear();
        this.canvasStack.clear();
        this.saveStack.clear();
        this.state = new GraphicsState();
        this.opacity = 1.0F;
    }

    /**
     * When no canvas is open, this returns the last page of the last document, and it throws if
     * there are no documents or the last one has no pages. Otherwise it returns the newest child
     * of the top canvas, or the canvas itself when it has no children yet.
     */
    private ApsNode getLastNode() {
        if (this.canvasStack.size() == 0) {
            List pages = this.documents.get(this.documents.size() - 1);
            return (ApsNode) pages.get(pages.size() - 1);
        }
        ContainerNode top = this.canvasStack.peek();
        return top.getChildCount() == 0 ? top : top.getChild(top.getChildCount() - 1);
    }

    /**
     * Only a PageSelection with a non-null number array changes the filter; any other parameters
     * leave a filter from an earlier call in place.
     */
    @Override
    public void applyParams() {
        if (this.outputParams instanceof PageSelection) {
            if (((PageSelection) this.outputParams).getPageNumbers() == null) {
                return;
            }

            this.pageFilter = new ArrayList<>();
            for (int page : ((PageSelection) this.outputParams).getPageNumbers()) {
                this.pageFilter.add(Integer.valueOf(page));
            }
        }
    }

    @Override
    public boolean startPage(String name) {
        // The page name is ignored and the page takes its size from the device's configured page
        // size.
        return this.startPage((float) this.pageSize.getWidth(), (float) this.pageSize.getHeight());
    }

    /**
     * Returns false, and records nothing, when the overall page number is outside a non-empty
     * filter. The counters are still advanced first, so filtered-out pages keep later numbering
     * correct. For example, with filter {2} the first call returns false and the second returns
     * true.
     */
    @Override
    public boolean startPage(float width, float height) {
        ++this.totalPageNumber;
        ++this.pageNumber;
        this.markerIndex = 0;
        if (this.pageFilter != null && this.pageFilter.size() > 0 && !this.pageFilter.contains(this.totalPageNumber)) {
            return false;
        }
        // Options of another type give null here, which means a scale of 1 and no vertical flip.
        ApsRenderingOptions options = ValueConverter.castTo(this.getRenderOptions(), ApsRenderingOptions.class);
        float pageScale = options == null ? 1.0F : options.getScale();
        Page2 page = new Page2(width * pageScale, height * pageScale);
        // The current state's top canvas becomes the page's content before the scale is applied,
        // so the scale set next is stored on a canvas that is already attached to the page.
        page.addChild((ApsNode) this.currentCanvas());
        this.scale(pageScale, pageScale);
        this.opacity = 1.0F;
        if (options != null && options.isFlipVertical()) {
            // The matrix maps y to height − y: with height 800, y = 100 becomes 700. It uses the
            // unscaled height and is concatenated after the page scale.
            this.transform(new AffineTransform(1.0F, 0.0F, 0.0F, -1.0F, 0.0F, height));
        }

        // Pushes the page canvas onto both stacks so that later drawing is added under it, and
        // starts a fresh state for the page's drawing calls.
        this.saveState();
        // Throws IndexOutOfBoundsException if beginDocument has not been called, because the
        // documents list is empty then.
        this.documents.get(this.documents.size() - 1).add(page);
        return true;
    }

    @Override
    public void endPage() {
        // Pops the canvas that startPage pushed; throws if the save stack is already empty.
        this.restoreState();
        // Texture brushes are dropped every 20 pages to bound the cache size.
        if (this.totalPageNumber % 20 == 0) {
            textureBrushCache.clear();
        }
    }

    @Override
    public void setDocumentInfo(DocumentInfo info) {
    }

    @Override
    public int getTotalPageNumber() {
        // Counts pages across all documents, including pages rejected by the filter.
        return this.totalPageNumber;
    }

    @Override
    public int getPageNumber() {
        return this.pageNumber;
    }

    @Override
    public void beginDocument() {
        // Each document gets its own page list, and per-document page numbering restarts.
        this.documents.add(new ArrayList<>());
        this.pageNumber = 0;
    }

    @Override
    public void endDocument() {
    }

    @Override
    public void addTag(String name) {
        // The tag is a named marker whose bounds are those of the node drawn just before it.
        this.addElement(new Marker(this.boundsVisitor.measure(this.getLastNode()), name));
    }

    @Override
    public void addMarker(int type) {
        // With fixed bounds every marker gets a 10 by 10 box at the origin, and its type is
        // shifted up by one: type 3 is stored as 4.
        boolean fixedBounds = this.outputParams instanceof ApsRenderingOptions
                && ((ApsRenderingOptions) this.outputParams).useFixedMarkerBounds();
        RectangleF2 bounds = fixedBounds ? new RectangleF2(0.0F, 0.0F, 10.0F, 10.0F) : this.boundsVisitor.measure(this.getLastNode());
        this.addElement(new Marker(bounds, type + (fixedBounds ? 1 : 0)));
    }

    /**
     * The marker is attached to the newest node, and only path nodes, glyph runs and canvases
     * accept one; for any other node type it is dropped.
     */
    protected void addElement(Marker marker) {
        // Markers of type 7 get a sequential name within the page.
        if (marker.getType() == 7) {
            // Post-increment: the first type-7 marker on a page gets "0" and the next gets "1".
            marker.setName(Integer.toString(this.markerIndex++));
        }

        ApsNode node = this.getLastNode();
        if (node instanceof PathNode) {
            ((PathNode) node).addMarker(marker);
        } else if (node instanceof GlyphRun) {
            ((GlyphRun) node).addMarker(marker);
        } else if (node instanceof Canvas2) {
            ((Canvas2) node).addMarker(marker);
        }
    }

    @Override
    public void addOutline(int level, String title) {
        // Two outlines in a row, with no other node between them, throw, because the newest node
        // would already be an outline.
        ApsNode node = this.getLastNode();
        if (node instanceof OutlineItem) {
            throw new ArgumentException2("Outline has already been added.");
        }
        // The outline is anchored at the top-left corner of the measured bounds of the newest
        // node.
        this.addOutlineNode(new OutlineItem(this.boundsVisitor.measure(node).getLocation(), level, title));
    }

    @Override
    public void addOutlineAt(Point2D point, int level, String title) {
        // Unlike addOutline, this attaches the outline directly to the current page rather than
        // into the canvas tree, at the given coordinates narrowed to float.
        OutlineItem outline = new OutlineItem(new PointF2((float) point.getX(), (float) point.getY()), level, title);
        List pages = this.documents.get(this.documents.size() - 1);
        ((Page2) pages.get(pages.size() - 1)).addOutline(outline);
    }

    /**
     * Protected so that subclasses can change where outline nodes are placed.
     */
    protected void addOutlineNode(OutlineItem outline) {
        this.addNode(outline);
    }

    public void addPageBounds(int page, RectangleF2 bounds) {
        // Only the first bounds given for a page are kept; later calls for the same page number
        // are ignored.
        if (!this.pageBounds.containsKey(page)) {
            ArrayList<RectangleF2> list = new ArrayList<>();
            list.add(bounds);
            this.pageBounds.put(page, list);
        }
    }

    /**
     * Returns the live map shared with any copies made by create().
     */
    public Map<Integer, ArrayList<RectangleF2>> getPageBounds() {
        return this.pageBounds;
    }

    @Override
    public DeviceGraphics create() {
        this.saveState();
        return new ApsDevice(this);
    }

    @Override
    public void dispose() {
        this.restoreState();
    }

    protected Canvas2 currentCanvas() {
        // Returns the top clip canvas of the current state; it is the root canvas unless clips
        // have pushed nested canvases.
        return this.state.getTopNode();
    }

    protected void saveState() {
        // Links the tree together: the outgoing state's root canvas, which carries its transform,
        // becomes a child of the canvas saved before it.
        if (this.saveStack.size() > 0) {
            this.saveStack.peek().addChild((ApsNode) this.state.getRootNode());
        }

        this.saveStack.push(this.state.getTopNode());
        this.canvasStack.push(this.state.getTopNode());
        // A fresh state starts with an identity (null) transform and no clip, so transforms set
        // before the save are not carried into it.
        this.state = new GraphicsState();
    }

    protected void restoreState() {
        // An empty save stack means restores outnumber saves, and this is reported as an invalid
        // operation rather than a stack exception.
        if (this.saveStack.size() == 0) {
            throw new InvalidOperationException2("ApsDevice: unbalanced saves()/restores()");
        }
        // Only the stacks are popped; the current GraphicsState object is kept.
        this.saveStack.pop();
        this.canvasStack.pop();
    }

    @Override
    void drawPath(Matrix2 matrix, GraphicsPath graphicsPath) {
        // Acts only when the top canvas already has a child and at least one of matrix or clip is
        // given; otherwise the call does nothing.
        if (this.canvasStack.peek().getChildCount() != 0 && (matrix != null || graphicsPath != null)) {
            DrMatrix drMatrix = null;
            if (matrix != null) {
                drMatrix = MatrixFormatter.convert(matrix);
            }

            PathNode clipPath = null;
            if (graphicsPath != null) {
                clipPath = this.pathConverter.convert(graphicsPath);
            }

            // Only the newest child is changed, and only if it is a path or a glyph run. When just
            // a clip is given, its transform is set to null.
            ApsNode node = this.canvasStack.peek().getChild(this.canvasStack.peek().getChildCount() - 1);
            PathNode pathNode = ValueConverter.castTo(node, PathNode.class);
            GlyphRun run = ValueConverter.castTo(node, GlyphRun.class);
            if (pathNode != null) {
                pathNode.setTransform(drMatrix);
                pathNode.setClip(clipPath);
            }

            if (run != null) {
                run.setTransform(drMatrix);
                run.setClip(clipPath);
            }
        }
    }

    @Override
    public AffineTransform getTransform() {
        // Returns a copy, so changing the result does not change the device; null means no
        // transform has been set.
        return this.state.getTransform() == null ? null : new AffineTransform(this.state.getTransform());
    }

    @Override
    public void setTransform(AffineTransform transform) {
        this.applyTransform(transform);
    }

    @Override
    public void transform(AffineTransform tx) {
        // An identity transform returns early, so the stored transform stays null when nothing has
        // been set.
        if (tx.isIdentity()) {
            return;
        }
        AffineTransform current = this.state.getTransform() != null ? this.state.getTransform() : new AffineTransform();
        // concatenate applies tx to points before the existing transform, which matches
        // Graphics2D.transform.
        current.concatenate(tx);
        this.applyTransform(current);
    }

    @Override
    public void translate(double tx, double ty) {
        if (DoubleUtils.areEqual(tx, 0.0) && DoubleUtils.areEqual(ty, 0.0)) {
            return;
        }
        // The stored transform is changed in place and then passed on, and setTransform stores its
        // own copy.
        AffineTransform current = this.state.getTransform() != null ? this.state.getTransform() : new AffineTransform();
        current.translate(tx, ty);
        this.applyTransform(current);
    }

    @Override
    public void rotate(double theta) {
        if (DoubleUtils.areEqual(theta, 0.0)) {
            return;
        }
        AffineTransform current = this.state.getTransform() != null ? this.state.getTransform() : new AffineTransform();
        // The angle is passed on to AffineTransform.rotate in radians.
        current.rotate(theta);
        this.applyTransform(current);
    }

    @Override
    public void scale(double sx, double sy) {
        // A scale of exactly 1 on both axes is skipped, as are zero translations and shears in the
        // neighbouring methods; DoubleUtils decides what counts as equal.
        if (DoubleUtils.areEqual(sx, 1.0) && DoubleUtils.areEqual(sy, 1.0)) {
            return;
        }
        AffineTransform current = this.state.getTransform() != null ? this.state.getTransform() : new AffineTransform();
        // Concatenating a pure scale matrix gives the same result as AffineTransform.scale.
        current.concatenate(new AffineTransform(sx, 0.0, 0.0, sy, 0.0, 0.0));
        this.applyTransform(current);
    }

    @Override
    public void shear(double shx, double shy) {
        if (DoubleUtils.areEqual(shx, 0.0) && DoubleUtils.areEqual(shy, 0.0)) {
            return;
        }
        AffineTransform current = this.state.getTransform() != null ? this.state.getTransform() : new AffineTransform();
        current.shear(shx, shy);
        this.applyTransform(current);
    }

    protected void applyTransform(AffineTransform transform) {
        // Protected so that subclasses can intercept every transform change, since all the
        // transform methods route through here.
        this.state.setTransform(transform);
    }

    @Override
    public void clip(Shape shape) {
        // clip, applyClip and setClip form a chain of overridable steps that ends in
        // GraphicsState.addShape.
        this.applyClip(shape);
    }

    protected void applyClip(Shape shape) {
        this.setClip(shape);
    }

    protected void setClip(Shape shape) {
        // A null or empty shape resets clipping to the state's root canvas instead of adding a
        // clip.
        this.state.addShape(shape);
    }

    @Override
    public void draw(Shape shape) {
        PathNode path = this.pathConverter.convert(shape);
        // Shapes that convert to nothing, or to a path with no segments, add no node.
        if (path != null && path.getChildCount() != 0) {
            // The pen's brush is built from the shape so that paints needing bounds can be
            // rasterised over the shape's area.
            path.setPen(this.buildStroke(this.getStroke(), this.getPaint(), this.opacity, shape));
            if (this.getPatternPaint() == null) {
                this.addNode(path);
            } else {
                // When a pattern paint is set, the stroked path is replaced by a raster image node
                // covering its bounds.
                this.addNode(this.renderPatternImage(path, shape, this.getPatternPaint()));
            }
        }
    }

    @Override
    public void fill(Shape shape) {
        PathNode path = this.pathConverter.convert(shape);
        if (path != null && path.getChildCount() != 0) {
            // A line width of zero is passed because fills have no stroke width.
            path.setBrush(this.createBrush(this.getPaint(), this.opacity, shape, 0.0F));
            if (this.getPatternPaint() == null) {
                this.addNode(path);
            } else {
                this.addNode(this.renderPatternImage(path, shape, this.getPatternPaint()));
            }
        }
    }

    @Override
    public void drawString(String text, float x, float y) {
        // The run width is the current font's measured width of the text.
        this.drawText(text, x, y, this.getTextState().getFont().measureString(text), null);
    }

    @Override
    void drawText(String text, float x, float y, float width, PathData data) {
        this.drawTextVertical(text, x, y, width, data, false);
    }

    @Override
    void drawTextVertical(String text, float x, float y, float width, PathData data, boolean vertical) {
        // The run starts with black colours, and the brush set below then takes over its fill. Its
        // height is the font's ascent plus descent.
        GlyphRun run = new GlyphRun(this.getTextState().getFont(), DrColor.BLACK, DrColor.BLACK, new PointF2(x, y), text,
                new SizeF2(width, this.getTextState().getFont().getAscent() + this.getTextState().getFont().getDescent()), 0.0F);
        outputOptions format = this.outputParams instanceof ApsRenderingOptions
                ? ((ApsRenderingOptions) this.outputParams).getOutputFormat() : outputOptions.Other;
        boolean renderModeSet = data instanceof TextRenderInfo ? ((TextRenderInfo) data).useTextRenderMode() : false;
        // Text mode 1 is used only when the output format is PDF and the path data is a
        // TextRenderInfo that asks for the text render mode; every other case uses mode 0.
        run.setTextMode(format == outputOptions.PDF && renderModeSet ? 1 : 0);
        GraphicsPath bounds = new GraphicsPath();
        // The run's bounding rectangle stands in for the shape, so gradient or texture paints are
        // sized to the text box.
        bounds.addRectangle(run.getBounds());
        run.setBrush(this.createBrush(this.getPaint(), this.opacity, bounds, 0.0F));
        // A null pen means glyphs are filled but not outlined.
        run.setPen((DrPen) null);
        run.setPathData(data);
        if (vertical) {
            // For vertical text the layout returns a new run, which replaces the horizontal one
            // before it is added.
            run = new GlyphLayout(run).layout();
        }

        this.addNode(run);
    }

    @Override
    public String toString() {
        return "ApsDevice";
    }

    /**
     * Handles three kinds of stroke. A Pen keeps its own cap, join and dash settings. A
     * BasicStroke has its AWT constants mapped. Any other stroke yields a pen with an empty-colour
     * brush.
     */
    DrPen buildStroke(Stroke stroke, Paint paint, float alpha, Shape shape) {
        Pen pen = stroke instanceof Pen ? (Pen) stroke : null;
        if (pen != null) {
            DrPen result = new DrPen(this.createBrush(paint, alpha, shape, pen.getWidth()), pen.getWidth());
            result.setStartCap(pen.getStartCap());
            result.setEndCap(pen.getEndCap());
            result.setLineJoin(pen.getLineJoin());
            result.setMiterLimit(pen.getMiterLimit());
            result.setDashOffset(pen.getDashOffset());
            result.setDashStyle(pen.getDashStyle());
            // Only the custom dash style (5) carries an explicit pattern.
            if (pen.getDashStyle() != 5) {
                return result;
            }
            // The pattern is copied into a new array, so the DrPen does not share the array object
            // returned by the pen.
            float[] dashes = new float[pen.getDashPattern().length];
            for (int i = 0; i < dashes.length; ++i) {
                dashes[i] = pen.getDashPattern()[i];
            }
            result.setDashPattern(dashes);
            result.setDashCap(pen.getDashCap());
            return result;
        }
        if (!(stroke instanceof BasicStroke)) {
            return new DrPen(new Brush(DrColor.EMPTY));
        }
        BasicStroke basicStroke = (BasicStroke) stroke;
        float lineWidth = basicStroke.getLineWidth();
        DrPen result = new DrPen(this.createBrush(paint, alpha, shape, lineWidth), lineWidth);
        result.setStartCap(mapLineCap(basicStroke.getEndCap()));
        result.setEndCap(mapLineCap(basicStroke.getEndCap()));
        result.setLineJoin(mapLineJoin(basicStroke.getLineJoin()));
        result.setMiterLimit(basicStroke.getMiterLimit());
        result.setDashOffset(basicStroke.getDashPhase());
        // A null dash array means a solid line, so no pattern is set.
        if (basicStroke.getDashArray() != null) {
            float[] dashes = new float[basicStroke.getDashArray().length];
            for (int i = 0; i < dashes.length; ++i) {
                dashes[i] = basicStroke.getDashArray()[i];
            }
            result.setDashPattern(dashes);
        }
        return result;
    }

    /**
     * Maps AWT cap constants to the integer cap codes used here: CAP_ROUND gives 2, CAP_SQUARE
     * gives 1, and butt or any unknown value gives 0.
     */
    static int mapLineCap(int cap) {
        switch (cap) {
            case BasicStroke.CAP_BUTT:
                return 0;
            case BasicStroke.CAP_ROUND:
                return 2;
            case BasicStroke.CAP_SQUARE:
                return 1;
            default:
                return 0;
        }
    }

    /**
     * Maps AWT join constants to the integer join codes used here: JOIN_ROUND gives 2, miter gives
     * 0, and bevel or any unknown value gives 1.
     */
    static int mapLineJoin(int join) {
        switch (join) {
            case BasicStroke.JOIN_MITER:
                return 0;
            case BasicStroke.JOIN_ROUND:
                return 2;
            case BasicStroke.JOIN_BEVEL:
                return 1;
            default:
                return 1;
        }
    }

    /**
     * The image is serialised to PNG bytes inside the brush.
     */
    private DrTextureBrush createTextureBrush(ShaderPaint paint) {
        boolean cacheEnabled = this.outputParams instanceof ApsRenderingOptions
                && ((ApsRenderingOptions) this.outputParams).isTextureCacheEnabled();
        if (cacheEnabled) {
            DrTextureBrush cached = this.textureBrushCache.get(paint);
            // A cached brush is returned as it is, so it keeps the opacity that was current when
            // it was first built.
            if (cached != null) {
                return cached;
            }
        }

        byte[] imageData = serialize(paint.getImage(), ImageFormat2.getPng());
        DrTextureBrush brush = new DrTextureBrush(imageData);
        brush.setTransform(MatrixFormatter.convert(paint.getTransform()));
        brush.setWrapMode(paint.getWrapMode());
        brush.setOpacity(this.opacity);
        if (cacheEnabled) {
            this.textureBrushCache.put(paint, brush);
        }

        return brush;
    }

    /**
     * Solid colours and colour sources become solid brushes, and shader paints become cached
     * texture brushes. Any other abstract paint is rasterised over the shape's bounds into a
     * texture brush, and every other paint type throws NotSupportedException2.
     */
    Brush2 createBrush(Paint paint, float alpha, Shape shape, float lineWidth) {
        if (paint instanceof Color) {
            return new Brush(toDrColor((Color) paint, alpha));
        }
        if (paint instanceof ShaderPaint) {
            return this.createTextureBrush((ShaderPaint) paint);
        }
        AbstractPaint abstractPaint = paint instanceof AbstractPaint ? (AbstractPaint) paint : null;
        ColorSource colorSource = abstractPaint instanceof ColorSource ? (ColorSource) abstractPaint : null;
        if (abstractPaint != null) {
            // A colour source needs no shape, but rasterising any other abstract paint needs the
            // shape's bounds, so a null shape throws.
            if (colorSource == null && shape == null) {
                throw new NotSupportedException2(paint.getClass().getSimpleName() + " is not convertible to DrTextureBrush.");
            }
            if (colorSource != null) {
                Color2 color = colorSource.getColor();
                // Alpha scales the colour's alpha and truncates: 0.5 × 255 = 127.5 becomes 127.
                return new Brush(new DrColor((int) (alpha * color.getA()), color.getR(), color.getG(), color.getB()));
            }
            Rectangle2D bounds2D = shape.getBounds2D();
            RectangleF2 bounds = new RectangleF2((float) bounds2D.getX(), (float) bounds2D.getY(), (float) bounds2D.getWidth(),
                    (float) bounds2D.getHeight());
            // The bitmap size truncates the bounds: a 30.7 by 40 shape gives a 30 by 40 bitmap.
            BitmapImage2 bitmap = new BitmapImage2((int) bounds.getWidth(), (int) bounds.getHeight());

            DrTextureBrush brush;
            try {
                bitmap.setResolution(96.0F, 96.0F);
                GraphicsContext graphics = GraphicsContext.create(bitmap);

                try {
                    MemoryStream2 stream = new MemoryStream2();

                    try {
                        graphics.setSmoothingMode(2);
                        graphics.setInterpolationMode(2);
                        // Translates by minus the bounds origin so that the shape's top-left
                        // corner lands at pixel (0, 0); for bounds at (10.5, 20) the offset is
                        // (−10.5, −20).
                        graphics.setTransform(new Matrix2(1.0F, 0.0F, 0.0F, 1.0F, -bounds.getX(), -bounds.getY()));
                        graphics.fillRectangle(abstractPaint, bounds);
                        bitmap.save(stream, ImageFormat2.getPng());
                        // The saved PNG is decoded again into a new image and serialised once
                        // more, so the brush holds bytes produced by serialize.
                        DrTextureBrush textureBrush = new DrTextureBrush(serialize(new BitmapImage2(stream), ImageFormat2.getPng()));
                        // This translation puts the texture back at the shape's position,
                        // reversing the offset used while painting.
                        textureBrush.setTransform(new DrMatrix(1.0F, 0.0F, 0.0F, 1.0F, bounds.getX(), bounds.getY()));
                        textureBrush.setOpacity(alpha);
                        brush = textureBrush;
                    } finally {
                        // The nested finally blocks dispose the stream, graphics context and
                        // bitmap in reverse order of creation, even when painting throws.
                        if (stream != null) {
                            stream.dispose();
                        }
                    }
                } finally {
                    if (graphics != null) {
                        graphics.dispose();
                    }
                }
            } finally {
                if (bitmap != null) {
                    bitmap.dispose();
                }
            }

            return brush;
        }
        throw new NotSupportedException2(paint.getClass().getSimpleName() + " is not convertible to DrTextureBrush.");
    }

    private static DrColor toDrColor(Color color, float alpha) {
        // The colour's alpha is scaled, truncated to int and then narrowed to a byte, so only its
        // low eight bits reach fromArgb; for example 200 × 0.5 gives 100.
        return DrColor.fromArgb((byte) (int) (color.getAlpha() * alpha), color.getRed(), color.getGreen(), color.getBlue());
    }

    private static byte[] serialize(ImageBase image, ImageFormat2 format) {
        MemoryStream2 stream = new MemoryStream2();

        try {
            // The bytes are taken before the stream is disposed in the finally block.
            image.save(stream, format);
            return stream.toArray();
        } finally {
            if (stream != null) {
                stream.dispose();
            }
        }
    }

    /**
     * Builds a 32bpp ARGB image whose colour channels come from the first image
     * and whose alpha channel comes from the second.
     */
    private static BitmapImage2 mergeChannels(BitmapImage2 colorImage, BitmapImage2 alphaImage) {
        // Both images must be the same size and layout, because one rectangle and the result's
        // stride index all three buffers.
        Rectangle2 rect = new Rectangle2(0, 0, colorImage.getWidth(), colorImage.getHeight());
        DecodeOptions alphaData = alphaImage.lockBits(rect.copy(), 1, 2498570);
        DecodeOptions colorData = colorImage.lockBits(rect.copy(), 1, 2498570);
        byte[] alphaBytes = new byte[alphaData.getStride() * colorImage.getHeight()];
        byte[] colorBytes = new byte[colorData.getStride() * colorImage.getHeight()];
        MemoryAccess.readBytes(alphaData.getScan0(), alphaBytes, 0, alphaBytes.length);
        MemoryAccess.readBytes(colorData.getScan0(), colorBytes, 0, colorBytes.length);
        BitmapImage2 result = new BitmapImage2(colorImage.getWidth(), colorImage.getHeight(), 2498570);
        DecodeOptions resultData = result.lockBits(rect.copy(), 2, 2498570);
        byte[] resultBytes = new byte[resultData.getStride() * colorImage.getHeight()];
        for (int row = 0; row < colorImage.getHeight(); ++row) {
            // The result's stride gives the row offset into every buffer; with a stride of 40, the
            // pixel at column 2 of row 1 starts at 40 + 8 = 48.
            int rowOffset = row * resultData.getStride();

            for (int column = 0; column < colorImage.getWidth(); ++column) {
                // Bytes 0 to 2 of each four-byte pixel come from the colour image and byte 3 comes
                // from the alpha image.
                resultBytes[rowOffset + 4 * column] = colorBytes[rowOffset + 4 * column];
                resultBytes[rowOffset + 4 * column + 1] = colorBytes[rowOffset + 4 * column + 1];
                resultBytes[rowOffset + 4 * column + 2] = colorBytes[rowOffset + 4 * column + 2];
                resultBytes[rowOffset + 4 * column + 3] = alphaBytes[rowOffset + 4 * column + 3];
            }
        }

        // The sources are unlocked before the result buffer is written back, and the result stays
        // locked until the copy is done.
        alphaImage.unlockBits(alphaData);
        colorImage.unlockBits(colorData);
        MemoryAccess.writeBytes(resultBytes, 0, resultData.getScan0(), resultBytes.length);
        result.unlockBits(resultData);
        return result;
    }

    /**
     * Rasterises a path with a pattern paint into one image node. The path geometry is drawn into
     * one bitmap and the paint is filled through the path outline into another. The two are
     * merged, with colour from the first and alpha from the second, and stored as a PNG covering
     * the path's bounds.
     */
    private ImageNode renderPatternImage(PathNode path, Shape shape, Paint paint) {
        BoundsCalculator calculator = new BoundsCalculator();
        path.accept(calculator);
        RectangleF2 bounds = calculator.getPath().getBounds().copy();
        float scaleX = 2.0833333F;
        float scaleY = 2.0833333F;
        // Pixel size is the bounds scaled up and rounded up, then clamped: a width of 48 gives
        // ceiling(48 × 2.0833333) = 100.
        int width = ValueConverter.toIntClamped(MathHelper.ceiling((double) (bounds.getWidth() * scaleX)), 14);
        int height = ValueConverter.toIntClamped(MathHelper.ceiling((double) (bounds.getHeight() * scaleY)), 14);
        BitmapImage2 pathImage = new BitmapImage2(width, height, 2498570);

        ImageNode result;
        try {
            pathImage.setResolution(200.0F, 200.0F);
            BitmapImage2 paintImage = new BitmapImage2(width, height, 2498570);

            try {
                paintImage.setResolution(200.0F, 200.0F);
                PathRenderer renderer = new PathRenderer();
                GraphicsContext pathGraphics = GraphicsContext.create(pathImage);

                try {
                    // Scales the path by 0.75 and shifts it by the scaled bounds origin, so its
                    // top-left corner is drawn at pixel (0, 0).
                    pathGraphics.setTransform(new Matrix2(0.75F, 0.0F, 0.0F, 0.75F, -bounds.getLeft() * 0.75F, -bounds.getTop() * 0.75F));
                    renderer.render(path, pathGraphics);
                } finally {
                    if (pathGraphics != null) {
                        pathGraphics.dispose();
                    }
                }

                GraphicsContext paintGraphics = GraphicsContext.create(paintImage);

                try {
                    paintGraphics.scaleTransform(scaleX, scaleY);
                    // The scale is applied before the translation, so the bounds origin is moved
                    // to (0, 0) in the scaled pixel space.
                    paintGraphics.translateTransform(-bounds.getLeft(), -bounds.getTop());
                    // The brush is built at full opacity for this fill.
                    paintGraphics.fillPath(BrushConverter.convert(this.createBrush(paint, 1.0F, shape, 0.0F)), calculator.getPath());
                } finally {
                    if (paintGraphics != null) {
                        paintGraphics.dispose();
                    }
                }

                // The path image is passed first, so its colour channels are kept, and the paint
                // image gives the alpha.
                BitmapImage2 merged = mergeChannels(pathImage, paintImage);

                try {
                    MemoryStream2 stream = new MemoryStream2();

                    try {
                        merged.save(stream, ImageFormat2.getPng());
                        // Position and size are the path's bounds in drawing units, not pixels, so
                        // the image is stretched back over the original area.
                        result = new ImageNode(bounds.getLocation().copy(), bounds.getSize().copy(), stream.toArray());
                    } finally {
                        if (stream != null) {
                            stream.dispose();
                        }
                    }
                } finally {
                    if (merged != null) {
                        merged.dispose();
                    }
                }
            } finally {
                if (paintImage != null) {
                    paintImage.dispose();
                }
            }
        } finally {
            if (pathImage != null) {
                pathImage.dispose();
            }
        }

        return result;
    }

    /**
     * Writes one file per page next to the given path, numbering documents and pages from 1; for
     * "out/report.aps" the second page of the first document goes to "out/report_1_2.aps".
     */
    void exportPages(String path) {
        ApsWriter writer = new ApsWriter();

        for (int document = 0; document < this.documents.size(); ++document) {
            for (int page = 0; page < this.documents.get(document).size(); ++page) {
                Stream stream = FileHelper.openFileStream(StringHelper.format("{0}/{1}_{2}_{3}.aps",
                        new Object[]{PathHelper.getDirectoryName(path), PathHelper.getFileNameWithoutExtension(path),
                                Integer.valueOf(document + 1), Integer.valueOf(page + 1)}), 2);

                try {
                    // Each page's stream is disposed in a finally block, even if writing fails.
                    writer.write(stream, this.documents.get(document).get(page), true);
                } finally {
                    if (stream != null) {
                        stream.dispose();
                    }
                }
            }
        }
    }

    /**
     * Copies the six matrix values in getMatrix order (m00, m10, m01, m11, m02, m12) into the
     * DrMatrix; a null transform gives null.
     */
    private static DrMatrix toDrMatrix(AffineTransform transform) {
        if (transform == null) {
            return null;
        }
        double[] matrix = new double[6];
        transform.getMatrix(matrix);
        return new DrMatrix((float) matrix[0], (float) matrix[1], (float) matrix[2], (float) matrix[3], (float) matrix[4],
                (float) matrix[5]);
    }

    /**
     * Per-save drawing state: the current transform and a stack of clip canvases whose bottom
     * entry is the root canvas. The transform is stored on the root canvas, and each clip is
     * stored on a canvas in the stack.
     */
    private class GraphicsState {
        private AffineTransform transform;
        private List<Shape> clipShapes = new ArrayList<>();
        private Stack<Canvas2> canvases = new Stack<>();
        private Canvas2 rootCanvas = new Canvas2();

        /**
         * The stack starts with the root canvas, so a new state always has a top node.
         */
        GraphicsState() {
            this.canvases.push(this.rootCanvas);
        }

        AffineTransform getTransform() {
            return this.transform;
        }

        /**
         * Returns the live list of every clip shape added to this state, in order.
         */
        List<Shape> getShapes() {
            return this.clipShapes;
        }

        Canvas2 getRootNode() {
            return this.rootCanvas;
        }

        Canvas2 getTopNode() {
            return this.canvases.peek();
        }

        void setTransform(AffineTransform transform) {
            // A fresh root canvas is made only when the canvas stack is empty.
            this.rootCanvas = this.canvases.size() > 0 ? this.rootCanvas : new Canvas2();
            // Null or identity transforms clear the canvas matrix rather than storing an identity
            // matrix.
            this.rootCanvas.setTransform(transform != null && !transform.isIdentity() ? ApsDevice.toDrMatrix(transform) : null);
            // A copy is kept, so later in-place changes to the caller's AffineTransform do not
            // reach the state.
            this.transform = transform != null ? new AffineTransform(transform) : null;
        }

        void addShape(Shape shape) {
            // Null counts as empty, as does any shape whose path iterator has no segments.
            boolean empty = shape == null || shape.getPathIterator(new AffineTransform()).isDone();
            if (empty && this.canvases.size() == 0) {
                return;
            }
            // An empty clip resets the state back to its root canvas.
            if (empty && this.canvases.size() > 0) {
                Canvas2 root = this.rootCanvas;
                root.setClip((PathNode) null);
                this.canvases.clear();
                this.canvases.push(root);
                return;
            }
            Canvas2 top;
            if (this.canvases.size() > 0) {
                top = this.canvases.peek();
            } else {
                this.rootCanvas = top = new Canvas2();
            }

            Canvas2 target = top;
            // A canvas that already has a clip is not overwritten; a new child canvas is nested
            // and pushed, so each clip sits on its own canvas inside the previous one.
            if (target.getClip() != null) {
                target = new Canvas2();
                this.canvases.peek().addChild((ApsNode) target);
                this.canvases.push(target);
            }

            // A new converter is used here instead of the device's shared one.
            target.setClip(new ShapePathConverter().convert(shape));
            this.clipShapes.add(shape);
        }
    }
}

/*
 * Builds an in-memory tree of rendering nodes from drawing calls. Each started page gets a Page2
 * whose first child is a Canvas2 holding a y-flipping, margin-shifting page matrix, and all
 * drawing lands in a current Canvas2 group nested beneath it. Transform calls update an
 * AffineTransform mirror and the group tree together through appendTransform, which folds the
 * matrix into an empty group or opens a new group; clips likewise become a clip on the current or
 * a new nested group. saveState pushes the current group and opens a child group, and restoreState
 * pops it back, guarded by a static depth counter. Finished pages are collected into a page list
 * that copies of the device share, along with the group stack and image cache.
 */
package com.belvovio.metadata.internal.pd.internal.aps;

import com.belvovio.metadata.internal.c.a.pd.internal.fonttable2.SystemFontProvider;
import com.belvovio.metadata.internal.c.a.pd.internal.FontFormat.LogMessage;
import com.belvovio.metadata.internal.c.a.pd.internal.FontFormat.PageDimensions;
import com.belvovio.metadata.internal.c.a.pd.internal.fonts.CustomFontDescriptor;
import com.belvovio.metadata.internal.c.a.pd.internal.fonts.FontMapping;
import com.belvovio.metadata.internal.c.a.pd.internal.fonts.FontRegistry;
import com.belvovio.metadata.internal.c.a.pd.internal.text.TextRenderer;
import com.belvovio.metadata.internal.c.a.pd.internal.style.TextStyle;
import com.belvovio.metadata.internal.c.a.pd.internal.geometry.PointF2;
import com.belvovio.metadata.internal.c.a.pd.internal.drawing2.SizeF2;
import com.belvovio.metadata.internal.c.a.pd.internal.naming.NameGenerator;
import com.belvovio.metadata.internal.c.a.pd.internal.graphics.BaseGraphicsDevice;
import com.belvovio.metadata.internal.c.a.pd.internal.graphics.DeviceState;
import com.belvovio.metadata.internal.c.a.pd.internal.graphics.FontState;
import com.belvovio.metadata.internal.c.a.pd.internal.graphics.PaintMode;
import com.belvovio.metadata.internal.c.a.pd.internal.graphics.TransformedGraphicsState;
import com.belvovio.metadata.internal.c.a.pd.internal.graphics.WatermarkPolicy;
import com.belvovio.metadata.internal.foundation.drawing.ApsFont;
import com.belvovio.metadata.internal.foundation.drawing.Brush;
import com.belvovio.metadata.internal.foundation.drawing.Brush2;
import com.belvovio.metadata.internal.foundation.drawing.DrColor;
import com.belvovio.metadata.internal.foundation.drawing.Matrix2;
import com.belvovio.metadata.internal.foundation.drawing.PatternPaint;
import com.belvovio.metadata.internal.foundation.drawing.Pen;
import com.belvovio.metadata.internal.foundation.rendering.ApsNode;
import com.belvovio.metadata.internal.foundation.rendering.Canvas2;
import com.belvovio.metadata.internal.foundation.rendering.ContainerNode;
import com.belvovio.metadata.internal.foundation.rendering.GlyphRun;
import com.belvovio.metadata.internal.foundation.rendering.ImageNode;
import com.belvovio.metadata.internal.foundation.rendering.Page2;
import com.belvovio.metadata.internal.foundation.rendering.PathNode;
import com.belvovio.metadata.internal.foundation.rendering.PolyLineSegment;
import com.belvovio.metadata.internal.imaging2.ImageFormat2;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.Shape;
import java.awt.geom.AffineTransform;
import java.awt.geom.Area;
import java.awt.geom.NoninvertibleTransformException;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

/**
 * Drawing target for the base device: fills, outlines, images and text become PathNode, ImageNode
 * and GlyphRun children of the current Canvas2.
 */
public class ApsDevice extends BaseGraphicsDevice implements DeviceState {
    /**
     * Prefix for the diagnostic flag keys, so they cannot collide with plain option names.
     */
    private static final String className = ApsDevice.class.getName();

    // options
    public static final String TRANSPARENT = "Transparent";
    /**
     * Property keys. applyBackground and startPage look them up with the same literal strings, so
     * a changed value here must be changed there too.
     */
    public static final String BACKGROUND = "Background";
    public static final String BACKGROUND_COLOR = "BackgroundColor";
    /**
     * PageSize is read by getPageWidth and getPageHeight, PageMargins by startPage through
     * getInsets, and Orientation by startPage and the page size helpers.
     */
    public static final String PAGE_SIZE = "PageSize";
    public static final String PAGE_MARGINS = "PageMargins";
    public static final String ORIENTATION = "Orientation";
    public static final String EMPTY_TEXT = "";

    public static final String EMBED_FONTS = "EmbedFonts";

    // diagnostic flags
    public static final String EMIT_WARNINGS_KEY = className + ".EMIT_WARNINGS";
    /**
     * Both keys are built from the class name; logWarning emits nothing unless the warnings flag
     * is set.
     */
    public static final String EMIT_ERRORS_KEY = className + ".EMIT_ERRORS";

    public static final String PRODUCT_PREFIX = "Aspose.Page for .NET ";

    private static final double UNIT_SCALE = 1.0;

    /**
     * When true, the next applyPendingState performs exactly one restoreState and clears it. It is
     * set by initDefaults, by startPage for every page after the first, and by the copy
     * constructor's argument.
     */
    protected boolean stateDirty = true;

    /**
     * Static matrix that flips y about the page height. For example, a height of 792 gives
     * (1,0,0,-1,0,792), mapping y=0 to 792. It is rebuilt by initDefaults and resetPageState from
     * the current pageSize.
     */
    private static Matrix2 defaultMatrix;
    /**
     * Mirror of the product of transform calls since the last commitPage; getTransform hands out
     * clones of it.
     */
    private AffineTransform currentTransform;

    /**
     * Copy taken by snapshotTransform and reapplied to the fresh group of each page after the
     * first.
     */
    protected AffineTransform savedTransform;
    /**
     * Intersection of all clip shapes in device coordinates; null means no clip is recorded.
     */
    private Area clipArea;
    private FontMapping fontMapping;
    protected int pageCount;
    private List<Page2> pages;
    private Page2 currentPage;
    /**
     * Group that receives every new node; saveState, restoreState, appendTransform and appendShape
     * move it.
     */
    private Canvas2 currentGroup;
    /**
     * Most recently added node; showText rewrites its text when it is a GlyphRun.
     */
    private ApsNode lastNode;
    private LinkedList<Canvas2> groupStack;
    /**
     * Remembers that openGroup opened a group, so the next openGroup can close it if it picked up
     * a clip.
     */
    private boolean pageOpen = false;
    /**
     * Static, so the count of unmatched saveState calls is shared by every ApsDevice instance.
     */
    private static int saveDepth = 0;

    /**
     * Maps an image id to a map from key to node, letting drawCachedImage reuse one encoded
     * ImageNode for repeated draws.
     */
    private Map<String, Map<Object, ImageNode>> imageCache;

    public ApsDevice() {
        this.imageCache = new HashMap<>();
        this.initDefaults();
    }

    /**
     * The base constructor sets pageSize first, which initDefaults needs for the flip matrix
     * height.
     */
    public ApsDevice(Dimension pageSize) {
        super(pageSize);
        this.imageCache = new HashMap<>();
        this.initDefaults();
    }

    /**
     * Resets the base state, then rebuilds the page list, group stack, counters and transform; the
     * image cache is kept.
     */
    @Override
    public void reset() {
        super.reset();
        this.initDefaults();
    }

    /**
     * Because saveDepth is static, this zeroes the save count for all instances, not just this
     * one.
     */
    private void initDefaults() {
        ApsDevice.defaultMatrix = new Matrix2(1.0f, 0.0f, 0.0f, -1.0f, 0.0f, (float) this.pageSize.getHeight());
        this.pages = new ArrayList<>();
        this.groupStack = new LinkedList<>();
        this.pageCount = 0;
        this.currentTransform = new AffineTransform();
        // Gives text drawing a font before any setFont call.
        super.setFont(new TextStyle(new Font("Dialog", Font.PLAIN, 12), null));
        this.pageOpen = false;
        ApsDevice.saveDepth = 0;
        this.stateDirty = true;
    }

    /**
     * The transform and clip are cloned, so changing them on the copy leaves the original alone.
     * The page list, current page, current group, group stack and image cache are shared by
     * reference, so drawing through the copy lands in the same node tree. lastNode starts null on
     * the copy.
     */
    public ApsDevice(ApsDevice other, boolean copyState) {
        super(other);
        this.imageCache = new HashMap<>();
        this.stateDirty = copyState;
        this.fontMapping = other.fontMapping;
        this.currentTransform = (AffineTransform) other.currentTransform.clone();
        if (other.savedTransform != null) {
            this.savedTransform = (AffineTransform) other.savedTransform.clone();
        }
        this.clipArea = (other.clipArea != null) ? ((Area) other.clipArea.clone()) : null;
        this.pageOpen = other.pageOpen;
        this.pages = other.pages;
        this.pageCount = other.pageCount;
        this.currentPage = other.currentPage;
        this.currentGroup = other.currentGroup;
        this.groupStack = other.groupStack;
        this.imageCache = other.imageCache;
    }

    /**
     * Transparent sets a null colour and fills nothing. Background fills the whole page from the
     * origin with BackgroundColor. Otherwise the page is filled white.
     */
    @Override
    public void applyBackground() {
        if (this.hasFlag("Transparent")) {
            this.setColor((Color) null);
        } else if (this.hasFlag("Background")) {
            this.setColor(this.getColor("BackgroundColor"));
            this.fillRect(0.0f, 0.0f, (float) this.pageSize.getWidth(), (float) this.pageSize.getHeight());
        } else {
            this.setColor(Color.WHITE);
            this.fillRect(0.0f, 0.0f, (float) this.pageSize.getWidth(), (float) this.pageSize.getHeight());
        }
    }

    /**
     * The name is passed on, but startPage(String) ignores it and uses the device page size.
     */
    @Override
    public void beginPage() {
        this.startPage("");
    }

    /**
     * Nothing happens when there is no page or when isEmptyGroup finds no visible content.
     * Otherwise the page is committed unless it is already the last committed page; when nothing
     * had been committed yet, the page count is also increased.
     */
    @Override
    public void endPage() {
        if (this.currentPage == null || this.isEmptyGroup(this.currentPage)) {
            return;
        }
        if (this.pages.size() > 0) {
            if (!this.pages.get(this.pages.size() - 1).equals(this.currentPage)) {
                this.commitPage();
            }
        } else {
            this.commitPage();
            ++this.pageCount;
        }
    }

    @Override
    public void flush() {
    }

    /**
     * The name argument is not used; the page takes the device's current pageSize.
     */
    @Override
    public boolean startPage(String name) {
        return this.startPage((float) this.pageSize.getWidth(), (float) this.pageSize.getHeight());
    }

    @Override
    public boolean startPage(float width, float height) {
        // Keeps the orientation from before any switch below, since the margins are resolved
        // against this value.
        final String was = this.getProperty("Orientation");
        final AffineTransform vt = this.getOptionTransform("ViewingOrientation");
        // A viewing transform whose shear entries are ±1 with opposite signs, as in a quarter-turn
        // rotation, forces Landscape orientation.
        if (vt != null && ((vt.getShearY() == 1.0 && vt.getShearX() == -1.0) || (vt.getShearY() == -1.0 && vt.getShearX() == 1.0)) && !was.equals("Landscape")) {
            this.getProperties().put("Orientation", "Landscape");
        }
        // Width and height are truncated to int before orientation resolves the final size.
        final Dimension pageSize = PageDimensions.resolveSize(new Dimension((int) width, (int) height), this.getProperty("Orientation"));
        float translateX = 0.0f;
        float translateY = 0.0f;
        // Margins only shift the origin when left or top is non-zero. The resolved insets are
        // used, so resolved left 36 and top 18 give translateX 36 and translateY 18.
        final Insets mins = this.getInsets("PageMargins");
        if (mins.left != 0 || mins.top != 0) {
            final Insets uMargins = PageDimensions.resolveInsets(this.getInsets("PageMargins"), was);
            translateX = uMargins.left;
            translateY = uMargins.top;
        }
        this.currentPage = new Page2((float) pageSize.getWidth(), (float) pageSize.getHeight());
        // Maps (x, y) to (x - left, height + top - y). With zero margins and height 792, y=0 lands
        // at 792 and y=792 at 0.
        final AffineTransform tx = new AffineTransform(1.0, 0.0, 0.0, -1.0, -translateX, pageSize.getHeight() + translateY);
        // For a rotating viewing transform, Landscape pages apply its inverse and portrait pages
        // apply it directly. Each case then shifts by the page height or width so the rotated
        // content returns onto the page. A non-invertible inverse only prints an error, and the
        // shift is still applied.
        if (vt != null) {
            if (vt.getShearY() == 1.0 && vt.getShearX() == -1.0) {
                if (this.getProperty("Orientation").equals("Landscape")) {
                    try {
                        tx.concatenate(vt.createInverse());
                    } catch (NoninvertibleTransformException e2) {
                        System.err.println("Internal ApsDevice Error");
                    }
                    tx.translate(-pageSize.getHeight(), 0.0);
                } else {
                    tx.concatenate(vt);
                    tx.translate(-pageSize.getWidth(), 0.0);
                }
            } else if (vt.getShearY() == -1.0 && vt.getShearX() == 1.0) {
                if (this.getProperty("Orientation").equals("Landscape")) {
                    try {
                        tx.concatenate(vt.createInverse());
                    } catch (NoninvertibleTransformException e2) {
                        System.err.println("Internal ApsDevice Error");
                    }
                    tx.translate(0.0, pageSize.getHeight());
                } else {
                    tx.concatenate(vt);
                    tx.translate(0.0, pageSize.getWidth());
                }
            }
        }
        // Page structure is Page2, then a Canvas2 with the page matrix, then the drawing group;
        // drawWatermark relies on the page matrix canvas being child 0.
        final Canvas2 translate = new Canvas2();
        translate.setTransform(toApsMatrix(tx));
        this.currentPage.addChild((ApsNode) translate);
        this.currentGroup = new Canvas2();
        translate.addChild((ApsNode) this.currentGroup);
        // From the second page on, the state is marked dirty and the saved user transform is
        // reapplied to the new group, so it carries across pages.
        ++this.pageCount;
        if (this.pageCount > 1) {
            this.stateDirty = true;
            if (this.savedTransform != null && !this.savedTransform.isIdentity()) {
                this.appendTransform(this.savedTransform);
            }
        }
        return true;
    }

    /**
     * Adds 16-point Times New Roman text from NameGenerator to the page matrix canvas. The run's
     * own matrix (1,0,0,-1,10,height-55) cancels the canvas's y flip and places the text 10 units
     * from the left and 55 below the top.
     */
    private void drawWatermark() {
        final int margin = 55;
        final Canvas2 group = (Canvas2) this.currentPage.getChild(0);
        final ApsFont font = SystemFontProvider.getDefault().createFont("Times New Roman", 16.0f, 1);
        final String text = this.createSourceName();
        final SizeF2 size = font.measure(text);
        final GlyphRun run = new GlyphRun(font, new Brush(DrColor.fromArgb(255, 0, 102)), null, new PointF2(), text, size, 0.0f);
        run.setTransform(new Matrix2(1.0f, 0.0f, 0.0f, -1.0f, 10.0f, (float) this.pageSize.getHeight() - margin));
        group.addChild(run);
    }

    /**
     * Does not check for duplicates; callers compare against the last committed page first. The
     * transform mirror goes back to identity for the next page.
     */
    @Override
    public final void commitPage() {
        if (!WatermarkPolicy.isDrawn(this)) {
            this.drawWatermark();
        }
        this.pages.add(this.currentPage);
        this.currentTransform = new AffineTransform();
    }

    /**
     * Acts only when pageNum equals the current page count. It commits when the current page
     * differs from the last committed one, or when nothing is committed yet and the page has
     * content. For example, pageNum 3 with count 3 and page 2 last committed causes a commit.
     */
    public void closePageIfNeeded(int pageNum) {
        if (this.pageCount != pageNum) {
            return;
        }
        if ((this.pages.size() > 0 && !this.pages.get(this.pages.size() - 1).equals(this.currentPage)) || (this.pages.size() == 0 && this.currentPage != null && !this.isEmptyGroup(this.currentPage))) {
            this.commitPage();
        }
    }

    /**
     * Cloned, so later transform calls do not alter the snapshot.
     */
    public void snapshotTransform() {
        this.savedTransform = (AffineTransform) this.currentTransform.clone();
    }

    @Override
    public int getPageCount() {
        return this.pageCount;
    }

    /**
     * The casts require other to be an ApsDevice, or a ClassCastException is thrown; the transform
     * and clip are not taken over.
     */
    @Override
    public void restoreFrom(DeviceState other) {
        this.pages = ((ApsDevice) other).pages;
        this.currentGroup = ((ApsDevice) other).currentGroup;
        this.pageCount = other.getPageCount();
        this.currentPage = ((ApsDevice) other).currentPage;
    }

    /**
     * Performs one restoreState per dirty mark, undoing one pending saveState.
     */
    @Override
    public void applyPendingState() {
        if (this.stateDirty) {
            this.restoreState();
            this.stateDirty = false;
        }
    }

    /**
     * Reads the six elements in the same order toApsMatrix writes them: scaleX, shearY, shearX,
     * scaleY, translateX, translateY. The two converters round-trip, with the loss of float
     * precision.
     */
    private static AffineTransform toAffineTransform(Matrix2 input) {
        return new AffineTransform(input.getElements()[0], input.getElements()[1], input.getElements()[2], input.getElements()[3], input.getElements()[4], input.getElements()[5]);
    }

    private static Matrix2 toApsMatrix(AffineTransform input) {
        return new Matrix2((float) input.getScaleX(), (float) input.getShearY(), (float) input.getShearX(), (float) input.getScaleY(), (float) input.getTranslateX(), (float) input.getTranslateY());
    }

    /**
     * Affects pages started later and the background fill; defaultMatrix keeps the old height
     * until resetPageState runs.
     */
    @Override
    public void setPageSize(Dimension pageSize) {
        if (!this.pageSize.equals(pageSize)) {
            this.pageSize = pageSize;
        }
    }

    @Override
    public boolean isNested() {
        return false;
    }

    /**
     * Drops the committed pages, the current page and the last node, and restarts counting at
     * zero.
     */
    @Override
    public void clearPages() {
        this.resetPageState();
        this.pages.clear();
        this.pageCount = 0;
    }

    /**
     * With first true it acts like clearPages. Otherwise committed pages are kept and the count
     * steps back by one with a floor of zero, so 3 becomes 2 and 1 becomes 0.
     */
    public void rewindPages(boolean first) {
        this.resetPageState();
        if (first) {
            this.pages.clear();
            this.pageCount = 0;
        } else {
            this.pageCount = ((this.pageCount > 1) ? (this.pageCount - 1) : 0);
        }
    }

    private void resetPageState() {
        this.currentPage = null;
        this.lastNode = null;
        ApsDevice.defaultMatrix = new Matrix2(1.0f, 0.0f, 0.0f, -1.0f, 0.0f, (float) this.pageSize.getHeight());
    }

    /**
     * The copy is made before saveState, so the copy keeps drawing into the current group while
     * this device moves into a new child group. Both share the group stack.
     */
    @Override
    public BaseGraphicsDevice snapshotDevice() {
        final ApsDevice device = new ApsDevice(this, true);
        this.saveState();
        return device;
    }

    protected BaseGraphicsDevice cloneDevice() {
        return new ApsDevice(this, true);
    }

    /**
     * Width and height are ignored. The translation goes through the copy's appendTransform, so it
     * lands in the shared node tree.
     */
    protected BaseGraphicsDevice cloneTranslated(final double tx, final double ty, final double width, final double height) {
        final ApsDevice dst = new ApsDevice(this, true);
        dst.translate(tx, ty);
        return dst;
    }

    /**
     * Everything drawn, transformed or clipped after this goes into the new child group until
     * restoreState points back at the parent.
     */
    public void saveState() {
        this.groupStack.push(this.currentGroup);
        final Canvas2 group = new Canvas2();
        this.currentGroup.addChild((ApsNode) group);
        this.currentGroup = group;
        ++ApsDevice.saveDepth;
    }

    /**
     * At depth zero it returns without popping and prints only when diagnostics are enabled. A pop
     * changes only the target group; nodes created since the save stay in the tree.
     */
    protected void restoreState() {
        if (ApsDevice.saveDepth <= 0) {
            if (this.diagnostics.isEnabled()) {
                System.out.println("ApsDevice: unbalanced saves()/restores()");
            }
            return;
        }
        --ApsDevice.saveDepth;
        this.currentGroup = this.groupStack.pop();
    }

    /**
     * If the group from the previous openGroup has gained a clip, it is closed first so the clip
     * does not extend to the new group.
     */
    @Override
    public void openGroup() {
        if (this.currentGroup.getClip() != null && this.pageOpen) {
            this.restoreState();
            this.pageOpen = false;
        }
        this.saveState();
        this.pageOpen = true;
    }

    /**
     * A null path means the shape produced nothing to draw. A non-identity transform from a
     * TransformedGraphicsState is stored on the path itself, and the brush comes from that state
     * plus the fill colour.
     */
    @Override
    public void fill(final Shape shape) {
        final PathNode path = new ShapeConverter().toPathNode(shape);
        if (path == null) {
            return;
        }
        if (this.getGraphicsState() instanceof TransformedGraphicsState) {
            final TransformedGraphicsState state = (TransformedGraphicsState) this.getGraphicsState();
            if (!state.getTransform().isIdentity()) {
                path.setTransform(toApsMatrix(state.getTransform()));
            }
        }
        path.setBrush(PaintFactory.create(this.getGraphicsState(), this.getFillColor()));
        this.currentGroup.addChild((ApsNode) path);
        this.lastNode = path;
    }

    /**
     * Paths with no segments are skipped. The outline is turned into a fill path and painted with
     * a fill-colour brush, without a pen.
     */
    @Override
    public void draw(final Shape shape) {
        final PathNode path = new ShapeConverter().toPathNode(shape);
        if (path == null || path.getSegmentCount() == 0) {
            return;
        }
        final PathNode outlinePath = ShapeConverter.toFillPath(path);
        outlinePath.setBrush(BrushFactory.create(this.getFillColor()));
        this.currentGroup.addChild((ApsNode) outlinePath);
        this.lastNode = outlinePath;
    }

    /**
     * The background colour argument is not used.
     */
    @Override
    public void drawImage(final BufferedImage image, final AffineTransform transform, final Color bgColor) {
        final ImageNode imageNode = this.createImageNode(image);
        this.appendImage(imageNode, transform);
    }

    /**
     * Images with 1 bit per pixel are encoded together with the current fill colour, and all
     * others as PNG. An empty or null encoding yields null.
     */
    private ImageNode createImageNode(final BufferedImage image) {
        byte[] fixedDataRef = null;
        if (image.getColorModel().getPixelSize() == 1) {
            fixedDataRef = ImageEncoder.encode(image, (Color) this.getFillColor());
        } else {
            fixedDataRef = ImageEncoder.encode(image, ImageFormat2.getPng().toString());
        }
        if (fixedDataRef == null || fixedDataRef.length == 0) {
            return null;
        }
        final ImageNode imageNode = new ImageNode(new PointF2(), new SizeF2(image.getWidth(), image.getHeight()), fixedDataRef);
        return imageNode;
    }

    /**
     * Each image gets its own wrapper group carrying its transform, so the transform does not
     * affect later drawing.
     */
    private void appendImage(final ImageNode imageNode, final AffineTransform transform) {
        final Canvas2 group = new Canvas2();
        group.setTransform(toApsMatrix(transform));
        this.currentGroup.addChild((ApsNode) group);
        group.addChild(imageNode);
    }

    /**
     * The first use of an id creates its inner map. A key miss encodes the image once and stores
     * the result, even a null one. Drawing the same id and key twice encodes once and adds the
     * same ImageNode under two wrapper groups.
     */
    @Override
    protected void drawCachedImage(final Object key, final String id, final BufferedImage image, final AffineTransform transform) {
        if (!this.imageCache.containsKey(id)) {
            this.imageCache.put(id, new HashMap<Object, ImageNode>());
        }
        final Map<Object, ImageNode> item = this.imageCache.get(id);
        ImageNode imageNode = null;
        if (item != null) {
            if (item.containsKey(key)) {
                imageNode = item.get(key);
            } else {
                imageNode = this.createImageNode(image);
                item.put(key, imageNode);
            }
        }
        if (imageNode != null) {
            this.appendImage(imageNode, transform);
        }
    }

    /**
     * The text matrix sits on a wrapper group, and the run itself holds only the shear and the y
     * offset.
     */
    @Override
    public void drawText(final String text, final float position, final float y) {
        final ApsFont font = FontFactory.create((TextStyle) this.getTextState(), this.fontMapping);
        Pen pen = PaintFactory.create(this.textFillPaint, this.textStrokePaint);
        pen.getBrush();
        final AffineTransform baseTransform = this.getTextState().getTextMatrix();
        Brush2 brush;
        // Fill-only modes drop the pen. A pattern brush gets the inverse of the text matrix, which
        // cancels the wrapper group's matrix for the pattern. A failed inversion only prints an
        // error.
        if (this.renderMode != PaintMode.Stroke && this.renderMode != PaintMode.FillAndStroke) {
            pen = null;
            brush = BrushFactory.create(this.getFillColor());
            if (brush instanceof PatternPaint) {
                final PatternPaint pp = (PatternPaint) brush;
                final AffineTransform invTransform = (AffineTransform) baseTransform.clone();
                try {
                    invTransform.invert();
                } catch (NoninvertibleTransformException e) {
                    System.err.println("Internal ApsGraphics2D Error");
                }
                pp.setTransform(toApsMatrix(invTransform));
            }
        } else {
            // The stroke width is divided by the text matrix x-scale because the wrapper group
            // scales it back up. For example, width 1 with scaleX 12 gives 1/12.
            pen.setWidth(this.strokeWidth / (float) baseTransform.getScaleX());
            brush = null;
        }
        final SizeF2 size = font.measure(text);
        final GlyphRun run = new GlyphRun(font, brush, pen, new PointF2(0.0f, 0.0f), text, size, 0.0f);
        // The x-shear is negated while the y-shear is kept; the y argument becomes the run's
        // vertical offset.
        run.setTransform(new Matrix2(1.0f, (float) this.textMatrix.getShearY(), (float) (-this.textMatrix.getShearX()), 1.0f, 0.0f, y));
        final Canvas2 group = new Canvas2();
        group.setTransform(toApsMatrix(baseTransform));
        this.currentGroup.addChild((ApsNode) group);
        group.addChild(run);
        this.lastNode = run;
        // Hands the text, state and font mapping to TextRenderer, with this device as the target.
        this.applyTextFont(text);
    }

    /**
     * A group without a matrix first gets an identity one. An empty, unclipped group absorbs the
     * new matrix directly. An empty clipped group gets a child carrying the matrix, so the clip
     * stays outside it. A non-empty group is left as is: a sibling under its parent gets a copy of
     * its matrix combined with the new one, so nodes already drawn keep the old matrix. That
     * sibling case requires the parent to be a Canvas2.
     */
    protected void appendTransform(final AffineTransform transform) {
        if (this.currentGroup.getTransform() == null) {
            this.currentGroup.setTransform(new Matrix2());
        }
        if (this.currentGroup.getChildCount() == 0) {
            if (this.currentGroup.getClip() == null) {
                final AffineTransform userTransform = toAffineTransform(this.currentGroup.getTransform());
                userTransform.concatenate(transform);
                this.currentGroup.setTransform(toApsMatrix(userTransform));
            } else {
                final Canvas2 group = new Canvas2();
                group.setTransform(toApsMatrix(transform));
                this.currentGroup.addChild((ApsNode) group);
                this.currentGroup = group;
            }
        } else {
            final Canvas2 group = new Canvas2();
            group.setTransform(this.currentGroup.getTransform().copy());
            group.getTransform().concatenate(toApsMatrix(transform));
            ((Canvas2) this.currentGroup.getParent()).addChild((ApsNode) group);
            this.currentGroup = group;
        }
    }

    @Override
    public AffineTransform getTransform() {
        return (AffineTransform) this.currentTransform.clone();
    }

    /**
     * productTransform is the same object as invCurrentTransform, so concatenate turns it into
     * inverse(current) × transform. That product is the step that moves the group from the current
     * matrix to the requested one. If the current matrix is not invertible, only a warning is
     * logged, yet the mirror still takes the new matrix.
     */
    @Override
    public void setTransform(final AffineTransform transform) {
        try {
            final AffineTransform invCurrentTransform = this.currentTransform.createInverse();
            final AffineTransform productTransform = invCurrentTransform;
            productTransform.concatenate(transform);
            this.appendTransform(invCurrentTransform);
        } catch (NoninvertibleTransformException e) {
            this.logWarning("VectorGraphics2D.setTransform(AffineTransform): current transformation matrix not invertible");
        }
        this.currentTransform = transform;
    }

    /**
     * The mirror and the group tree receive the same matrix, keeping them in step.
     */
    @Override
    public void concatTransform(final AffineTransform transform) {
        this.currentTransform.concatenate(transform);
        this.appendTransform(transform);
    }

    @Override
    public void translate(final double tx, final double ty) {
        this.currentTransform.translate((float) tx, (float) ty);
        this.appendTransform(new AffineTransform(1.0f, 0.0f, 0.0f, 1.0f, (float) tx, (float) ty));
    }

    /**
     * The explicit matrix (cos, sin, -sin, cos) is the same rotation that AffineTransform.rotate
     * applies to the mirror.
     */
    @Override
    public void rotate(final double theta) {
        this.currentTransform.rotate(theta);
        this.appendTransform(new AffineTransform(Math.cos(theta), Math.sin(theta), -Math.sin(theta), Math.cos(theta), 0.0, 0.0));
    }

    @Override
    public void scale(final double scaleX, final double scaleY) {
        this.currentTransform.scale((float) scaleX, (float) scaleY);
        this.appendTransform(new AffineTransform((float) scaleX, 0.0f, 0.0f, (float) scaleY, 0.0f, 0.0f));
    }

    /**
     * The constructor takes (m00, m10, m01, m11), so shearY goes in the second slot and shearX in
     * the third.
     */
    @Override
    public void shear(final double shearX, final double shearY) {
        this.currentTransform.shear((float) shearX, (float) shearY);
        this.appendTransform(new AffineTransform(1.0f, (float) shearY, (float) shearX, 1.0f, 0.0f, 0.0f));
    }

    private Shape transformShape(final AffineTransform aTransform, final Shape s) {
        if (s == null) {
            return null;
        }
        return aTransform.createTransformedShape(s);
    }

    private Shape toDeviceShape(final Shape s) {
        return this.transformShape(this.getTransform(), s);
    }

    /**
     * Returns null both for a null shape and when the current transform cannot be inverted.
     */
    private Shape toUserShape(final Shape s) {
        if (s == null) {
            return null;
        }
        try {
            return this.transformShape(this.getTransform().createInverse(), s);
        } catch (NoninvertibleTransformException ex) {
            return null;
        }
    }

    @Override
    public void clip(final Shape s) {
        this.applyClip(s);
    }

    /**
     * The clip area is kept in device coordinates and narrowed by intersection. A shape that maps
     * to null clears it. The node tree gets the shape in user coordinates through appendShape.
     */
    protected void applyClip(final Shape s) {
        final Shape deviceClip = this.toDeviceShape(s);
        if (this.clipArea != null) {
            if (deviceClip != null) {
                this.clipArea.intersect(new Area(deviceClip));
            } else {
                this.clipArea = null;
            }
        } else {
            this.clipArea = ((deviceClip != null) ? new Area(deviceClip) : null);
        }
        if (s instanceof Rectangle) {
            this.appendShape((Rectangle) s);
        } else if (s instanceof Rectangle2D) {
            this.appendShape((Rectangle2D) s);
        } else {
            this.appendShape(s);
        }
    }

    /**
     * An empty, unclipped group takes the clip itself. Otherwise a new nested group with the clip
     * becomes current, so clips nest and nodes already drawn stay unclipped.
     */
    protected void appendShape(final Shape shape) {
        if (shape == null) {
            return;
        }
        final PathNode path = new ShapeConverter().toPathNode(shape);
        if (path == null) {
            return;
        }
        if (this.currentGroup.getChildCount() == 0 && this.currentGroup.getClip() == null) {
            this.currentGroup.setClip(path);
        } else {
            final Canvas2 group = new Canvas2();
            group.setClip(path);
            this.currentGroup.addChild((ApsNode) group);
            this.currentGroup = group;
        }
    }

    private void readColorComponents(final Color c) {
        c.getRGBColorComponents(null);
    }

    private void readAlphaComponents(final Color c) {
        c.getRGBColorComponents(null);
    }

    @Override
    public void onComment(final String comment) {
    }

    @Override
    public String toString() {
        return "ApsDevice";
    }

    /**
     * Nothing happens when the font id is unchanged. The mapping defaults to the registry's
     * "PDFLatin" entry. When font folders are set, a registered mapping for the font name is used,
     * or a new descriptor is built from the folders and aliases and registered so later calls
     * reuse it.
     */
    @Override
    public void setFont(final FontState fontDescriptor) {
        if (this.getTextState().getFontId() == fontDescriptor.getFontId()) {
            return;
        }
        super.setFont(fontDescriptor);
        this.fontMapping = FontRegistry.getInstance().getMapping("PDFLatin");
        final String[] folders = this.getTextState().getFontFolders();
        if (folders != null) {
            final String fontName = fontDescriptor.getFontName();
            if (FontRegistry.getInstance().contains(fontName)) {
                this.fontMapping = FontRegistry.getInstance().getMapping(fontName);
            } else {
                final HashMap aliases = this.getTextState().getFontAliases();
                this.fontMapping = new CustomFontDescriptor(folders, aliases, fontName);
                FontRegistry.getInstance().register(fontName, this.fontMapping);
            }
        }
    }

    /**
     * With the flag set, the message is always stored with a WARNING prefix, and it is printed
     * only when diagnostics are enabled.
     */
    @Override
    public void logWarning(final String message) {
        if (!this.hasFlag(EMIT_WARNINGS_KEY)) {
            return;
        }
        if (this.diagnostics.isEnabled()) {
            System.out.println(message);
        }
        this.diagnostics.getMessages().add(new LogMessage("WARNING: " + message));
    }

    private String createSourceName() {
        return NameGenerator.generate(this);
    }

    /**
     * Rewrites the most recent glyph run from drawText; it does nothing when the last node was
     * something else, such as a fill.
     */
    @Override
    public void showText(final FontState fs, final String fontText) {
        if (!(this.lastNode instanceof GlyphRun)) {
            return;
        }
        final GlyphRun run = (GlyphRun) this.lastNode;
        String text = fontText;
        if (text.length() == 1 && text.contains(new String(new char[] {})) && !((TextStyle) fs).isUnicode()) {
            text = " ";
        }
        run.clearText();
        // The stored bytes come from the font state's own encoding of the final text.
        run.setText(text, fs.getEncoding().encode(text));
    }

    /**
     * Returns the live list, which copies of this device share.
     */
    public List<Page2> getPages() {
        return this.pages;
    }

    private void applyTextFont(final String text) {
        TextRenderer.render(this.getTextState(), text, this.fontMapping, this);
    }

    /**
     * The size comes from the PageSize property and orientation, not from the pageSize field.
     */
    private float getPageWidth() {
        final Dimension size = PageDimensions.resolveSize(this.getProperty("PageSize"), this.getProperty("Orientation"));
        return (float) size.getWidth();
    }

    private float getPageHeight() {
        final Dimension size = PageDimensions.resolveSize(this.getProperty("PageSize"), this.getProperty("Orientation"));
        return (float) size.getHeight();
    }

    /**
     * Returns true for a group with no children and recurses into nested containers. It stops at
     * the first child found non-empty, so the result reflects that child or the last one checked.
     * Node kinds not listed, PathNode among them, count as empty. For example, an empty glyph run
     * followed by an image with data returns false.
     */
    private boolean isEmptyGroup(final ContainerNode group) {
        boolean result = true;
        for (int i = 0; i < group.getChildCount(); ++i) {
            final ApsNode node = group.getChild(i);
            if (node instanceof ContainerNode) {
                result = this.isEmptyGroup((ContainerNode) node);
            } else if (node instanceof GlyphRun) {
                final GlyphRun text = (GlyphRun) node;
                result = (text.getText() == null || text.getText().length() == 0);
            } else if (node instanceof PolyLineSegment) {
                final PolyLineSegment pl = (PolyLineSegment) node;
                result = (pl.getPoints() == null || pl.getPoints().size() == 0);
            } else if (node instanceof ImageNode) {
                final ImageNode image = (ImageNode) node;
                result = (image.getData() == null || image.getData().length == 0);
            } else {
                result = true;
            }
            if (!result) {
                break;
            }
        }
        return result;
    }
}

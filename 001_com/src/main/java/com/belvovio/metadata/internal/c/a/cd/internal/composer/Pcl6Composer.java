/*
 * Turns a stream of path operations into a PageList of drawable elements. Each operation is pushed
 * on an operation stack and then applied to this object, which acts as its TextRenderer callback
 * target. Text, raster rows, plotted shapes and images registered by id become PclPath,
 * PclImageState, FontDefinition or ImageElement entries; appended ones go onto the current PclPage
 * segment, and W() later prunes whatever has nothing to draw. After o() creates an overlay
 * renderer, later operations go to it until a Pcl6Command that is not a PassthroughCommand ends
 * overlay mode and pops the saved state. Changing the page model or orientation starts a fresh
 * segment through T() and resets element state through V().
 */
package com.belvovio.metadata.internal.c.a.cd.internal.composer;

import com.belvovio.metadata.internal.c.a.cd.internal.Exceptions.ArgumentException;
import com.belvovio.metadata.internal.c.a.cd.internal.collections.ObjectStack;
import com.belvovio.metadata.internal.pcl.commands.PassthroughCommand;
import com.belvovio.metadata.internal.pcl.commands.Pcl6Command;
import com.belvovio.metadata.internal.arrays.Disposable;
import com.belvovio.metadata.internal.arrays.StringHelper;
import com.belvovio.metadata.internal.conversion2.TypeConverter;
import com.belvovio.metadata.internal.c.a.cd.internal.brush.FloatPoint;
import com.belvovio.metadata.internal.c.a.cd.internal.brush.RectangleF2;
import com.belvovio.metadata.internal.c.a.cd.internal.font.BrushImage;
import com.belvovio.metadata.internal.c.a.cd.internal.font.FontDefinition;
import com.belvovio.metadata.internal.c.a.cd.internal.font.FontMetrics2;
import com.belvovio.metadata.internal.c.a.cd.internal.elements.ImageElement;
import com.belvovio.metadata.internal.c.a.cd.internal.elements.PageList;
import com.belvovio.metadata.internal.c.a.cd.internal.elements.PclDefaultState;
import com.belvovio.metadata.internal.c.a.cd.internal.elements.PclElement;
import com.belvovio.metadata.internal.c.a.cd.internal.font.PclImageState;
import com.belvovio.metadata.internal.c.a.cd.internal.elements.PclPage;
import com.belvovio.metadata.internal.c.a.cd.internal.elements.PclPath;
import com.belvovio.metadata.internal.c.a.cd.internal.elements.PclStyle;
import com.belvovio.metadata.internal.c.a.cd.internal.elements.PclTextRun;
import com.belvovio.metadata.internal.c.a.cd.internal.fontbinding.BitmapFontBinding;
import com.belvovio.metadata.internal.shaded.imaging.graphics.internal.drawing.Font2;
import com.belvovio.metadata.internal.c.a.cd.internal.fontcache.ArgumentValidator;
import com.belvovio.metadata.internal.c.a.cd.internal.fontcache.ByteUtils;
import com.belvovio.metadata.internal.c.a.cd.internal.fontcache.FontCacheBase;
import com.belvovio.metadata.internal.c.a.cd.internal.layout.TextLayoutEngine;
import com.belvovio.metadata.internal.c.a.cd.internal.fontcache.TransformMatrix;
import com.belvovio.metadata.internal.c.a.cd.internal.operations.PathOperand;
import com.belvovio.metadata.internal.c.a.cd.internal.operators.PageOperator;
import com.belvovio.metadata.internal.c.a.cd.internal.paths.PathManager;
import com.belvovio.metadata.internal.c.a.cd.internal.paths.PathSink;
import com.belvovio.metadata.internal.c.a.cd.internal.codec.BitmapFrame;
import com.belvovio.metadata.internal.c.a.cd.internal.codec.BmpRowEncoder;
import com.belvovio.metadata.internal.c.a.cd.internal.codec.IPclPageModel;
import com.belvovio.metadata.internal.c.a.cd.internal.pcl6.IShapeStyle;
import com.belvovio.metadata.internal.c.a.cd.internal.codec.ImageSource;
import com.belvovio.metadata.internal.c.a.cd.internal.pcl6.PageExtension;
import com.belvovio.metadata.internal.c.a.cd.internal.pcl6.PageModelFactory;
import com.belvovio.metadata.internal.c.a.cd.internal.pcl6.Pcl6PageModel;
import com.belvovio.metadata.internal.c.a.cd.internal.pcl6.RasterEncoder;
import com.belvovio.metadata.internal.c.a.cd.internal.codec.ShapeStyle;
import com.belvovio.metadata.internal.c.a.cd.internal.hatch.PathDrawingContext;
import com.belvovio.metadata.internal.c.a.cd.internal.plot.PlotSurface;
import com.belvovio.metadata.internal.c.a.cd.internal.hatch.RendererBase;
import com.belvovio.metadata.internal.c.a.cd.internal.setup.PageSetup;
import com.belvovio.metadata.internal.c.a.cd.internal.pcl2.SoftFontLoader;
import com.belvovio.metadata.internal.c.a.cd.internal.softfont.SoftFontStore;
import com.belvovio.metadata.internal.c.a.cd.internal.graphics.GraphicsState;
import com.belvovio.metadata.internal.encoding.CodePageEncoding;
import com.belvovio.metadata.internal.c.a.cd.system.collections.Generic.IGenericDictionary;
import com.belvovio.metadata.internal.c.a.cd.system.collections.Generic.List;

import java.util.Iterator;

public class Pcl6Composer implements TextRenderer {

    private IPclHost _host;
    /**
     * Current font metrics. U(), r() and f(boolean) all return this one field, and both font
     * setters overwrite it.
     */
    private FontMetrics2 graphicsState;
    /**
     * Holds contexts saved by O() and restored by P(); stackDepth counts pushes minus pops, and
     * n(int) relies on that count to step into the stack.
     */
    private ObjectStack<ShapeStyle> stateStack;
    private ShapeStyle currentContext;
    private int stackDepth;
    private Pcl6PageModel pageModel;
    private int orientation;
    private int mode;
    private BitmapFrame logicalPage;
    private BmpRowEncoder raster;
    private PathDrawingContext plot;
    private SoftFontLoader drawingContext;
    private PathManager pathManager;
    private PageList pageList;
    /**
     * Segment that new elements are appended to; T() replaces it and adds the new one to pageList.
     */
    private PclPage currentSegment;
    /**
     * Element being filled; null means none is open, and d(boolean) always leaves it null.
     */
    private PclElement currentElement;
    /**
     * Text run that following text or spaces can be merged into; e(boolean) clears it.
     */
    private PclTextRun currentText;
    private int layerCount;
    /**
     * When true, the next append first inserts a marker PclPath holding an empty text run; set by
     * the constructor and V(), cleared by appendCurrentElement().
     */
    private boolean needsNewLayer;
    private FontCacheBase drawingPainter;
    private TextLayoutEngine textLayout;
    private String encodingName;
    private byte[] rawData;
    /**
     * Every dispatched operation is pushed here; m() swaps in an empty stack.
     */
    private ObjectStack<PathOperand> operations;
    /**
     * Non-null only from o() until a non-passthrough Pcl6Command arrives in a(PathOperand).
     */
    Pcl5Renderer2 overlayComposer;
    private boolean enabled = true;
    public static final int ZERO = 0;
    /**
     * Element widths are stored multiplied by this factor and divided by it again when bounds are
     * rebuilt from an element.
     */
    public static final float unitScale = ArgumentValidator.a();

    /**
     * The order matters: logicalPage is built from pageModel before currentContext and raster use
     * it, and T() runs last so currentSegment exists before anything is appended.
     */
    public Pcl6Composer(IPclHost owner) {
        this._host = owner;
        this.graphicsState = FontStyleKind.defaultFont.a();
        this.stateStack = new ObjectStack<ShapeStyle>();
        this.currentContext = new ShapeStyle();
        this.orientation = 0;
        this.mode = 0;
        this.pageModel = PageModelFactory.a(2, 0);
        this.drawingContext = new SoftFontLoader(this);
        this.pageList = new PageList();
        this.layerCount = 0;
        this.needsNewLayer = true;
        this.drawingPainter = new FontCacheBase(this);
        this.textLayout = new TextLayoutEngine();
        this.encodingName = "ISO-8859-1";
        this.operations = new ObjectStack<PathOperand>();
        this.logicalPage = new BitmapFrame(this.pageModel);
        this.currentContext.e(this.logicalPage.t().d());
        this.currentContext.a(this.graphicsState);
        this.raster = new BmpRowEncoder(this.logicalPage);
        this.plot = new PathDrawingContext(this);
        this.pathManager = new PathManager(this);
        this.T();
    }

    /**
     * With no host, a() returns null.
     */
    public Pcl6Composer() {
        this(null);
    }

    @Override
    public final IPclHost a() {
        return this._host;
    }

    /**
     * Returns true when the operation was handled here or by the overlay; returns false only when
     * it ended overlay mode, in which case the operation itself was neither dispatched nor
     * forwarded.
     */
    @Override
    public boolean a(PathOperand operation) {
        if (overlayComposer == null) {
            dispatchOperation(operation);
            return true;
        }
        if (TypeConverter.b(operation, Pcl6Command.class)) {
            // Passthrough commands are swallowed while the overlay is active: they are not
            // forwarded and do not end overlay mode.
            if (TypeConverter.b(operation, PassthroughCommand.class)) {
                return true;
            }
            // Dropping the overlay first makes the next call dispatch normally; P() then pops
            // stateStack and restores the saved context and cursor.
            overlayComposer = null;
            P();
            return false;
        }
        overlayComposer.a(operation);
        return true;
    }

    private void dispatchOperation(PathOperand operation) {
        // The operation is recorded before it runs, so it is on the stack while it executes.
        this.operations.b(operation);
        // Any operation that is not a PageOperator clears currentText while keeping
        // currentElement, so text from two separate operations is never merged into one run; page
        // operators leave the run open.
        if (!TypeConverter.b(operation, PageOperator.class)) {
            e(false);
        }
        operation.a(this);
    }

    /**
     * Text goes to the plotter unless the current font is a bound bitmap font and force is false.
     * Otherwise it is measured, then either merged into the open run or placed as a new element,
     * and in both cases ArgumentValidator.c is called with the measured width.
     */
    @Override
    public void a(char[] chars, int[] extraSpacing, int[] clusterIndices, boolean force) {
        if (shouldDrawAsPath(extraSpacing, clusterIndices) || force) {
            this.plot.a(chars, extraSpacing, clusterIndices, force);
            return;
        }
        String text = StringHelper.a(chars);
        RectangleF2 layoutBounds = textLayout.a(text, U()).m();

        if (this.currentText != null && this.currentElement != null) {
            // Rebuilds the open element's bounds in layout units by dividing its stored width by
            // unitScale.
            RectangleF2 layoutBounds1 = ArgumentValidator.a(this.currentElement.n(),
                            this.currentElement.o(),
                            this.currentElement.p() / unitScale,
                            this.currentElement.q())
                    .m();
            if (!ArgumentValidator.a(this.logicalPage, this.currentContext.B().b(), layoutBounds1.m(),
                    new FloatPoint(this.currentElement.n(), this.currentElement.o()),
                    this.currentText.a().j(),
                    this.currentText.a().h(),
                    this.U().u())) {
                this.placeText(text, layoutBounds.m());
            } else {
                // Merging appends the text to the run and widens the element instead of creating a
                // new one.
                this.currentText.a(StringHelper.a(new String[] { this.currentText.d(), Pcl6Composer.normalizeText(text) }));
                this.logicalPage.c(
                        new FloatPoint(this.currentElement.n(),
                                this.logicalPage.t().c()));
                // Example: with an element stored width of 3u (u is unitScale) and a new text
                // width of 2, layoutWidth1 is 2u and the element width becomes 5u.
                float layoutWidth1 = layoutBounds.j() * unitScale;
                layoutBounds.b(this.currentElement.p()
                        / unitScale + layoutBounds.j());
                this.currentElement.f(this.currentElement.p() + layoutWidth1);
            }
        } else {
            this.placeText(text, layoutBounds.m());
        }
        ArgumentValidator.c(this.logicalPage, layoutBounds.j());
    }

    /**
     * Returns false only when U().n() is true and U().b() is a BitmapFontBinding; every other
     * case, including a null binding, draws as a path.
     */
    private boolean shouldDrawAsPath(int[] extraSpacing, int[] clusterIndices) {
        boolean drawAsPath = true;
        if (this.U().n()) {
            if (this.U().b() != null) {
                if (TypeConverter.b(this.U().b(), BitmapFontBinding.class)) {
                    drawAsPath = false;
                }
            }
        }
        return drawAsPath;
    }

    /**
     * Creates a new PclPath through S(), sizes and positions it from the layout bounds, appends
     * it, and attaches a text run carrying the current font so later text can merge into it.
     */
    private void placeText(String text, RectangleF2 layoutBounds) {
        // The position is computed from the logical page using the negated U().k() and U().l()
        // values together with the text width.
        FloatPoint charPos = ArgumentValidator.a(
                this.logicalPage,
                -this.U().k(),
                -this.U().l(),
                layoutBounds.j()).d();
        this.S();
        this.currentElement.d(charPos.b());
        this.currentElement.e(charPos.c());
        // Width is stored scaled by unitScale, matching the division used when bounds are rebuilt.
        this.currentElement.f(layoutBounds.j() * unitScale);
        this.currentElement.g(layoutBounds.c());
        this.appendCurrentElement();
        String text1 = Pcl6Composer.normalizeText(text);
        // normalizeText returns its input unchanged, so this only skips a null string.
        if (text1 != null) {
            this.currentText = new PclTextRun(text1);
            this.currentText.a(this.U().a());
            this.plot.b(this.currentText.a());
            ((PclPath) this.currentElement).d().addItem(this.currentText);
        }
    }

    /**
     * The first call creates the overlay and gives it this composer's pageList, so overlay output
     * lands in the same list. Each call then hands it the current segment and a value from the
     * logical page.
     */
    @Override
    public void o() {
        if (overlayComposer == null) {
            overlayComposer = new Pcl5Renderer2(a());
            overlayComposer.e(true);
            overlayComposer.a(pageList);
        }
        // A pending layer is passed on to the overlay as a flag rather than opened here.
        if (needsNewLayer) {
            overlayComposer.k(true);
        }
        overlayComposer.a(currentSegment);
        overlayComposer.D().c(this.logicalPage.t().d());
    }

    /**
     * false only ends text merging; true also closes the element so the next content starts a new
     * one.
     */
    private void e(boolean flush) {
        if (currentText != null && currentElement != null) {
        }
        currentText = null;
        if (flush) {
            currentElement = null;
        }
    }

    // Opens a new layer when needed and adds the current element to the current segment.
    private void appendCurrentElement() {
        // layerCount counts these marker paths; W() later removes a trailing marker whose first
        // run has null text.
        if (needsNewLayer) {
            PclTextRun textRun = new PclTextRun();
            PclPath path = new PclPath();
            path.d().addItem(textRun);
            path.b(true);
            currentSegment.d().addItem(path);
            layerCount++;
            needsNewLayer = false;
        }
        currentSegment.d().addItem(currentElement);
    }

    /**
     * Makes a plotted element current and appends it at once.
     */
    private void beginElement(FontDefinition element) {
        currentElement = element;
        appendCurrentElement();
    }

    /**
     * The new path becomes current but is not appended, so callers must call
     * appendCurrentElement() themselves, as placeText does.
     */
    final void S() {
        PclPath path = new PclPath();
        currentElement = path;
        if (com.belvovio.metadata.internal.c.a.cd.internal.font.B().b() != 0) {
            path.a(com.belvovio.metadata.internal.c.a.cd.internal.font.B().b());
        }
    }

    /**
     * Starts a new segment and appends it to pageList. Orientation values above 1 rotate the
     * segment by 180: 2 and 3 rotate, 0 and 1 do not. The segment style is taken from pageModel.
     */
    final void T() {
        currentSegment = new PclPage();
        pageList.a().addItem(currentSegment);
        if (this.orientation > 1) {
            currentSegment.a(180f);
        }

        PclStyle state = new PclStyle();
        state.b(pageModel.d());
        state.a(pageModel.c());
        currentSegment.a(state);
    }

    /**
     * Same field that r() and f(boolean) return.
     */
    public FontMetrics2 U() {
        return graphicsState;
    }

    /**
     * Returns its argument as is.
     */
    private static String normalizeText(String value) {
        return value;
    }

    /**
     * Resets the PCL page.
     */
    final void V() {
        // With the element closed and needsNewLayer set, the next append opens a new marker layer.
        this.currentElement = null;
        this.needsNewLayer = true;
        this.logicalPage.c();
    }

    /**
     * Removes segments and elements that have nothing to draw.
     */
    public void W() {
        // Removals are collected and applied after the scans, so the lists are not changed while
        // indexes walk over them.
        List<PclPage> pagesToRemove = new List<PclPage>();
        for (int i = 0; i < pageList.a().size(); i++) {
            PclPage currentSegment = (PclPage) pageList.a().get_Item(i);
            if (currentSegment.d().size() == 0) {
                pagesToRemove.addItem(currentSegment);
            } else {
                boolean segmentIsValid = false;
                List<PclElement> toRemove = new List<PclElement>();
                for (int k = 0; k < currentSegment.d().size(); k++) {
                    PclElement element = (PclElement) currentSegment.d().get_Item(k);
                    if (!hasRenderableContent(element)) {
                        toRemove.addItem(element);
                    } else {
                        segmentIsValid = true;
                    }
                }
                Iterator it = toRemove.iterator();
                try {
                    while (it.hasNext()) {
                        PclElement element = (PclElement) it.next();
                        currentSegment.d().removeItem(element);
                    }
                } finally {
                    if (TypeConverter.a(it, Disposable.class)) {
                        ((Disposable) it).dispose();
                    }
                }
                // A segment whose elements are all empty is queued for removal even though its
                // empty elements were already taken out.
                if (!segmentIsValid) {
                    pagesToRemove.addItem(currentSegment);
                }
                // Marker paths have r() true, so hasRenderableContent keeps them; only a trailing
                // marker whose first run has null text is stripped here.
                if (currentSegment.d().size() > 0) {
                    PclElement lastElem =
                            (PclElement) currentSegment.d()
                                    .get_Item(currentSegment.d().size() - 1);
                    if (TypeConverter.b(lastElem, PclPath.class)
                            && lastElem.r()
                            && ((PclTextRun) ((PclPath) lastElem).d()
                            .get_Item(0)).d() == null) {
                        currentSegment.d()
                                .removeItem(lastElem);
                    }
                }
            }
        }
        Iterator it = pagesToRemove.iterator();
        try {
            while (it.hasNext()) {
                PclPage currentSegment = (PclPage) it.next();
                pageList.a().removeItem(currentSegment);
            }
        } finally {
            if (TypeConverter.a(it, Disposable.class)) {
                ((Disposable) it).dispose();
            }
        }
    }

    /**
     * Returns true if an element contains a path
     * or text with something to draw.
     *
     * @param element The element.
     *
     * @return True if an element contains a path
     * or text with something to draw.
     */
    private static boolean hasRenderableContent(PclElement element) {
        // PclPath counts when r() is true, or when any run has non-empty text after StringHelper.c
        // or a font whose t() is true. Every PclImageState counts, and a FontDefinition counts
        // when its c() or h() collection is non-empty. Any other element, or one matching none of
        // these, returns false.
        PclPath srcPath = TypeConverter.tryCast(element, PclPath.class);
        if (srcPath != null) {
            if (srcPath.r()) {
                return true;
            } else if (srcPath.d().size() != 0) {
                for (int i = 0; i < srcPath.d().size(); i++) {
                    // The cast assumes every item in a path's collection is a PclTextRun.
                    PclTextRun run = (PclTextRun) srcPath.d().get_Item(i);
                    if (StringHelper.c(run.d()).length() > 0 || run.a()
                            .t()) {
                        return true;
                    }
                }
            }
        }
        PclImageState image = TypeConverter.tryCast(element, PclImageState.class);
        if (image != null) {
            return true;
        }
        FontDefinition font = TypeConverter.tryCast(element, FontDefinition.class);
        if (font != null && (font.c().size() > 0 || font
                .h().size() > 0)) {
            return true;
        }
        return false;
    }

    @Override
    public PageList L() {
        return pageList;
    }

    @Override
    public TransformMatrix q() {
        return drawingPainter;
    }

    /**
     * ignoreLocal has no effect; the one current font is returned.
     */
    @Override
    public FontMetrics2 f(boolean ignoreLocal) {
        return graphicsState;
    }

    @Override
    public void a(FontMetrics2 font, boolean ignoreLocal) {
        graphicsState = font;
    }

    @Override
    public FontMetrics2 r() {
        return graphicsState;
    }

    @Override
    public void a(FontMetrics2 font) {
        graphicsState = font;
    }

    /**
     * No separate font is kept for this getter.
     */
    @Override
    public FontMetrics2 s() {
        return null;
    }

    /**
     * Closing runs the same pruning as W().
     */
    @Override
    public final void M() {
        W();
    }

    @Override
    public void a(boolean ignoreLocal) {
    }

    @Override
    public void h() {
    }

    @Override
    public void i() {
    }

    @Override
    public void j() {
    }

    /**
     * After moving the cursor, the position is rescaled by x() and the font module's c()/d()
     * factors; the y term is negated, so the vertical axis flips sign relative to the horizontal
     * one. The unscaled position is restored after the plotter point is set, so the next call
     * starts from it.
     */
    @Override
    public void b(float space, boolean overwrite) {
        // overwrite chooses between two ArgumentValidator updates of the logical page before the
        // plotter point is recomputed.
        if (overwrite) {
            ArgumentValidator.g(logicalPage, space);
        } else {
            ArgumentValidator.e(logicalPage, space);
        }
        FloatPoint unscaled = new FloatPoint(logicalPage.t().b(), logicalPage.t().c());
        // Example: with position (10, 5), x() of 2 and both font factors 1, the rescaled point is
        // (20, -10), and the plotter receives the point derived from it.
        float xDisp = logicalPage.t().b() * logicalPage.x() * com.belvovio.metadata.internal.c.a.cd.internal.font.B().c();
        float yDisp = logicalPage.t().c() * (-logicalPage.x() * com.belvovio.metadata.internal.c.a.cd.internal.font.B().d());
        logicalPage.c(new FloatPoint(xDisp, yDisp));
        plot.b(ArgumentValidator.b(logicalPage, currentContext, 0.0F, 0.0F).d());
        logicalPage.c(unscaled);
    }

    /**
     * Unlike b(float, boolean), this only updates the logical page and does not touch the plotter.
     */
    @Override
    public void a(float space, boolean overwrite) {
        if (overwrite) {
            ArgumentValidator.d(logicalPage, space);
        } else {
            ArgumentValidator.c(logicalPage, space);
        }
    }

    @Override
    public void b() {
        ArgumentValidator.b(logicalPage, U().j());
    }

    @Override
    public void c() {
        // Same call as b(), with half of U().j().
        ArgumentValidator.b(logicalPage, U().j() * .5f);
    }

    @Override
    public void a(int rotation) {
    }

    @Override
    public void d() {
        ArgumentValidator.h(logicalPage);
    }

    @Override
    public void b(boolean boldOn) {
    }

    /**
     * With no open run, ArgumentValidator.a is called with 1. When a run is open and
     * ArgumentValidator.b accepts the position, a space is appended to the run and the element
     * grows by the computed advance; otherwise the same fallback with 1 is used.
     */
    @Override
    public void e() {
        if (currentText == null) {
            ArgumentValidator.a(logicalPage, 1);
        } else {
            RectangleF2 layoutBounds =
                    ArgumentValidator.a(currentElement.n(), currentElement.o(),
                            currentElement.p() / unitScale,
                            currentElement.q()).m();

            if (!ArgumentValidator.b(logicalPage, this.currentContext.B().b(),
                    layoutBounds.m(), new FloatPoint(
                            currentElement.n(), currentElement.o()),
                    this.currentText.a().j(),
                    this.currentText.a().h(),
                    this.U().u())) {
                ArgumentValidator.a(logicalPage, 1);
            } else {
                float advance = ArgumentValidator.h(logicalPage.l());
                this.currentText.a(StringHelper.a(new String[] { this.currentText.d(), " " }));
                this.currentElement.f(this.currentElement.p()
                        + advance);
                ArgumentValidator.c(logicalPage, advance);
            }
        }
    }

    @Override
    public void k() {
    }

    @Override
    public boolean l() {
        return true;
    }

    @Override
    public void f() {
        ArgumentValidator.i(this.logicalPage);
    }

    /**
     * Resets the page, closes both the text run and the element, and starts a new operation stack.
     */
    @Override
    public void m() {
        this.V();
        this.e(true);
        this.operations = new ObjectStack<PathOperand>();
    }

    @Override
    public void g() {
        // Same call e() makes when no run is open, but with 8 instead of 1.
        ArgumentValidator.a(logicalPage, 8);
    }

    @Override
    public final void a(byte[] rowData, int ofset, boolean compressed) {
        // When no element is open, b(...) is called before the row is handed to raster.
        if (currentElement == null) {
            b(com.belvovio.metadata.internal.c.a.cd.internal.font.B());
        }
        // The row is passed to raster with its offset and compression flag unchanged.
        this.raster.a(rowData, ofset, compressed);
    }

    @Override
    public final void c(boolean flag) {

    }

    /**
     * Begins an image and appends it right away, unlike a(int, int), which registers the image
     * with pathManager instead.
     */
    @Override
    public void b(int depth) {
        beginImage();
        appendCurrentElement();
    }

    // Creates a new image element from the current raster settings.
    private void beginImage() {
        raster.a(currentContext);
        PclImageState image = new PclDefaultState();
        // Only a positive value from raster.l() is applied to the image.
        if (raster.l() > 0) {
            image.c((float) raster.l());
        }
        // The context's h() value is copied onto the image only when its d() equals 5.
        if (currentContext.h() != null && currentContext.h().d() == 5) {
            image.a(currentContext.h());
            image.a(false);
        }
        currentElement = image;
    }

    /**
     * Closes the open element. An image receives its final data, offsets and scale from raster
     * before currentElement is set to null.
     */
    @Override
    public void d(boolean b) {
        if (this.currentElement != null) {
            if (TypeConverter.b(currentElement, PclImageState.class)) {
                PclImageState currentImage = (PclImageState) currentElement;
                currentImage.a(raster.u());
                currentImage.a(raster.q());
                currentImage.d(raster.n().b());
                currentImage.e(raster.n().c());
                // Scale is the reciprocal of the raster value: 300 gives 1/300. A zero value
                // yields float infinity, not an exception.
                currentImage.a(1f / raster.p());
                currentImage.b(1f / raster.L());
                currentImage.f(raster.f());
                currentImage.g(raster.g());
                // When g() is set and the context's z() is false, a white (255, 255, 255) copy
                // from currentImage.a() is appended as an extra element after the image.
                if (currentImage.g() != null && !currentContext.z()) {
                    PclImageState placeholderImage =
                            (PclImageState) currentImage.a();
                    placeholderImage.a(new BrushImage(
                            (short) 255, (short) 255, (short) 255));
                    placeholderImage.a(false);
                    currentElement = placeholderImage;
                    appendCurrentElement();
                }
            }
            currentElement = null;
        }
    }

    /**
     * beginImage() leaves a new image as currentElement, so the branch runs. The resulting
     * ImageElement is stored under id in pathManager.g(depth) and passed to pathManager.a rather
     * than appended to the segment.
     */
    @Override
    public final void a(int id, int depth) {
        this.beginImage();
        if (this.currentElement != null && TypeConverter.b(this.currentElement, PclImageState.class)) {
            ImageElement element = new ImageElement(id,
                    this.raster.c(), this.raster.e());
            element.a(this.raster.f());
            element.b(this.raster.g());
            element.c(this.currentContext.w());
            if (!this.currentContext.x().a()) {
                element.a(this.currentContext.x().d());
            }

            this.pathManager.g(depth).addItem(id, element);
            this.pathManager.a(element);
        }
    }

    @Override
    public void n() {
        // d(false) always nulls currentElement, so the open image is kept in a local first.
        PclElement openElement = currentElement;
        this.d(false);
        if (openElement != null && TypeConverter.b(openElement, PclImageState.class)) {
            PclImageState imageState = (PclImageState) openElement;
            // An image without f() data leaves the registered ImageElement unchanged.
            if (imageState.f() == null) {
                return;
            }
            // The f() and i() values of the closed image are copied onto the ImageElement from
            // pathManager.c().
            ImageElement image = (ImageElement) this.pathManager.c();
            image.a(imageState.f());
            image.a(imageState.i());
        }
    }

    @Override
    public void k(int rasterOperationId) {
        this.plot.e(rasterOperationId);

    }

    /**
     * Returns early unless plot.bp_() is true. When clip is set, the logical page first moves to
     * the plotter's q() point. Each FontDefinition from plot.S() is then appended in order, and
     * the last one stays current.
     */
    @Override
    public void i(boolean clip) {
        if (!this.plot.bp_()) {
            return;
        }
        if (clip) {
            this.logicalPage.c(new FloatPoint(this.plot.q().b(), this.plot.q().c()));
        }

        Iterator it = this.plot.S().iterator();
        try {
            while (it.hasNext()) {
                FontDefinition element = (FontDefinition) it.next();
                this.beginElement(element);
            }
        } finally {
            if (TypeConverter.a(it, Disposable.class)) {
                ((Disposable) it).dispose();
            }
        }
    }

    @Override
    public void l(int id) {

    }

    @Override
    public void j(boolean mode) {


    }

    @Override
    public boolean K() {
        return false;
    }

    @Override
    public void h(boolean shadeDisabled) {


        // Stored on the current context, so O() saves it and P() restores it.
        currentContext.b(shadeDisabled);
    }

    /**
     * Gets the orientation of the PCL page.
     *
     * @return The orientation of the PCL page.
     */
    @Override
    public int B() {
        return this.orientation;
    }

    /**
     * Sets the orientation of the PCL page.
     */
    @Override
    public void h(int value) {
        // Acts only on a real change: the model keeps its a() value with the new orientation, then
        // V() resets the element state before T() starts a new segment.
        if (this.orientation != value) {
            this.orientation = value;
            this.pageModel = PageModelFactory.a(this
                    .pageModel.a(), this.orientation);
            this.logicalPage.a(this.pageModel);

            this.V();
            this.T();
        }
    }

    /**
     * Gets the PCL page model.
     *
     * @return The PCL page model.
     */
    @Override
    public IPclPageModel A() {
        return this.pageModel;
    }

    /**
     * Sets the PCL page model.
     */
    @Override
    public void a(IPclPageModel pageModel) {
        // Any model that is not a Pcl6PageModel is rejected with ArgumentException, and the state
        // is left unchanged.
        Pcl6PageModel pageModel2 = TypeConverter.tryCast(pageModel, Pcl6PageModel.class);
        if (pageModel2 == null) {
            throw new ArgumentException("Must be Pcl6PageModel");
        }

        this.pageModel = pageModel2;
        this.logicalPage.a(pageModel2);

        // Same reset order as h(int): V() and then T(), even when the model is equal to the
        // current one.
        this.V();
        this.T();
    }

    /**
     * Gets the mode.
     *
     * @return The mode.
     */
    @Override
    public int C() {
        return this.mode;
    }

    /**
     * Sets the mode.
     */
    @Override
    public void i(int value) {
        this.mode = value;
    }

    /**
     * Gets the PCL page.
     *
     * @return The PCL page.
     */
    @Override
    public ImageSource D() {
        return this.logicalPage;
    }

    /**
     * Sets the PCL page.
     */
    @Override
    public void a(ImageSource page) {
        // Only the logicalPage field is replaced.
        BitmapFrame page2 = TypeConverter.tryCast(page, BitmapFrame.class);
        if (page2 == null) {
            throw new ArgumentException("Must be Pcl6LogicalPage.");
        }

        this.logicalPage = page2;
    }

    /**
     * Gets the raw data.
     *
     * @return The raw data.
     */
    @Override
    public byte[] E() {
        return this.rawData;
    }

    /**
     * Sets the raw data.
     */
    @Override
    public void a(byte[] data) {
        this.rawData = data;
    }

    /**
     * Sets the page setup.
     */
    @Override
    public void a(PageSetup value) {
        // check the setup and set the page model if it has been changed
        boolean dirty1 = false;
        boolean dirty2 = false;

        // Negative values mean that no value is set. Example: with g() of 1, orientation 0, e() of
        // -1, r() null and p() 0, only this block changes the model, and then T(),
        // logicalPage.d(), logicalPage.c() and V() run.
        if (value.g() >= 0
                && value.g() != this.orientation) {
            this.orientation = value.g();
            this.pageModel = (Pcl6PageModel) PageModelFactory.a(this
                    .pageModel.a(), this.orientation).a(this.logicalPage.f());
            this.logicalPage.a(this.pageModel);
            dirty1 = true;
            dirty2 = true;
        }

        // e() selects a page size; a non-negative value different from the current model's a()
        // rebuilds the model with the current orientation.
        if (value.e() >= 0
                && value.e() != this.pageModel.a()) {
            this.pageModel = (Pcl6PageModel) PageModelFactory.a(value
                    .e(), this
                    .orientation).a(this.logicalPage.f());
            this.logicalPage.a(this.pageModel);
            dirty1 = true;
            dirty2 = true;
        }

        Pcl6PageModel model = null;
        // r() is consulted only when e() is negative; a null result from the factory leaves model
        // null, so the custom-size block below can still run.
        if (value.e() < 0 && (value.r() != null)) {
            model = PageModelFactory.a(value
                    .r(), this
                    .orientation);
            if (model != null) {
                this.pageModel = (Pcl6PageModel) model.a(this.logicalPage.f());
                this.logicalPage.a(this.pageModel);
                dirty1 = true;
                dirty2 = true;
            }
        }

        // Custom dimensions replace the model, update logicalPage and mark both flags, so the page
        // is reset.
        if ((value.e() < 0) && model == null && value.p() > 0 && value
                .q() > 0) {
            this.pageModel = PageModelFactory.a(
                    value.p(),
                    value.q(),
                    value.r(),
                    this.orientation);
            this.logicalPage.a(this.pageModel);
            dirty1 = true;
            dirty2 = true;
        }

        // set the mode if it has been changed
        if (value.f() >= 0) {
            // f() is converted by PageModelFactory.b before being compared with the current mode.
            int mode = PageModelFactory.b(value
                    .f());

            if (this.mode != mode) {
                this.mode = mode;
            }
        }

        // re-create the segment and reset the page only when the
        // orientation and/or the page model has been changed
        if (dirty1) {
            // dirty1 and dirty2 are always set together, so a new segment and a page reset always
            // happen together.
            this.T();
        }

        if (dirty2) {
            this.logicalPage.d();
            this.logicalPage.c();
            this.V();
        }

    }

    @Override
    public void j(int id) {
        // Closes any open element before reading the font's width, height and weight for the
        // logical page.
        this.d(false);
        Font2 f = this.U().d();
        int fontWidth = TypeConverter.e(f.h());
        int fontHeight = ByteUtils.a(f);
        int fontWeight = ByteUtils.b(f);
        this.logicalPage.a(id, fontWidth, fontHeight, fontWeight, this.U().j());

    }

    @Override
    public void m(int id) {
        // Flushes plotted elements with clipping before pathManager.j().
        this.i(true);
        this.pathManager.j();
    }

    @Override
    public int y() {
        return 0;
    }

    @Override
    public void f(int id) {

    }

    @Override
    public void g(int id) {
    }

    @Override
    public void O() {
        // The cursor is stored in the current context before the push, so P() can move the logical
        // page back to it.
        this.currentContext.e(new FloatPoint(
                this.logicalPage.t().b(), this.logicalPage.t().c()));
        this.stateStack.b((ShapeStyle) this.currentContext.g());
        this.pathManager.g();
        ++this.stackDepth;
    }

    @Override
    public void P() {
        // pathManager.g() is called on both push and pop.
        this.pathManager.g();
        this.currentContext = this.stateStack.c();
        this.logicalPage.c(new FloatPoint(
                this.currentContext.P().b(), this.currentContext.P().c()));
        --this.stackDepth;
    }

    @Override
    public void Q() {
        // Replaces the context without touching stateStack or stackDepth.
        this.currentContext = new ShapeStyle();
    }

    @Override
    public final IShapeStyle p() {
        return this.currentContext;
    }

    @Override
    public final IShapeStyle n(int stackDepth) {
        // A depth equal to stackDepth returns the live context without touching the stack.
        if (stackDepth == this.stackDepth) {
            return this.currentContext;
        }
        ObjectStack.Cursor cursor = this.stateStack.iterator().a();
        // Example: with stackDepth 3 and a request for 1, hasNext() is called twice before next()
        // returns the entry.
        for (int i = this.stackDepth; i > stackDepth; --i) {
            cursor.hasNext();
        }
        return (IShapeStyle) cursor.next();
    }

    @Override
    public final int N() {
        return this.stackDepth;
    }

    /**
     * Sets the counter without pushing or popping, so callers must keep it equal to the number of
     * saved states for n(int) to index correctly.
     */
    public final void o(int stackDepth) {
        this.stackDepth = stackDepth;
    }

    @Override
    public void u() {

    }

    @Override
    public void v() {
    }

    @Override
    public GraphicsState t() {
        return null;
    }

    @Override
    public void a(GraphicsState state) {

    }

    @Override
    public void b(FontMetrics2 font) {
    }

    @Override
    public void e(int pageSize) {

    }

    @Override
    public void d(int id) {

    }

    @Override
    public final void a(CodePageEncoding value, boolean fontEncoding) {

    }

    @Override
    public final CodePageEncoding g(boolean fontEncoding) {
        // The same encoding is returned whatever fontEncoding is.
        return CodePageEncoding.t();
    }

    @Override
    public boolean z() {
        return currentContext.z();
    }

    @Override
    public IGenericDictionary<Integer, GraphicsState> w() {
        return null;
    }

    @Override
    public ObjectStack<GraphicsState> x() {
        return null;
    }

    @Override
    public final void c(int style) {
    }

    @Override
    public RasterEncoder F() {
        return this.raster;
    }

    @Override
    public void a(RasterEncoder raster) {
        // Only a BmpRowEncoder is accepted; anything else raises ArgumentException and leaves the
        // current raster in place.
        BmpRowEncoder raster1 = TypeConverter.tryCast(raster, BmpRowEncoder.class);
        if (raster1 == null) {
            throw new ArgumentException("Only instance of Pcl6PdfRaster can be set in Pcl6PdfComposer");
        }

        this.raster = raster1;
    }

    @Override
    public PlotSurface G() {
        return this.plot;
    }

    @Override
    public PageExtension H() {
        return null;
    }

    @Override
    public void a(PageExtension extension) {
    }

    @Override
    public SoftFontStore I() {
        return this.drawingContext;
    }

    @Override
    public PathSink J() {
        return pathManager;
    }

    @Override
    public void R() {
        // Updates two values on the logical page and calls pathManager.f().
        logicalPage.f(0);
        logicalPage.a(300f);
        pathManager.f();

    }

    TextLayoutEngine X() {
        return textLayout;
    }

    void a(TextLayoutEngine textLayout) {
        this.textLayout = textLayout;
    }

    public PclTextRun Y() {
        return currentText;
    }

    public void a(PclTextRun currentText) {
        this.currentText = currentText;
    }

    public PclElement Z() {
        return currentElement;
    }

    /**
     * Sets the element without appending it to the segment.
     */
    public void a(PclElement currentElement) {
        this.currentElement = currentElement;
    }

    public PclPage aa() {
        return currentSegment;
    }

    /**
     * currentSegment is not moved; it stays in the previous list until T() adds a new segment to
     * this one.
     */
    public void a(PageList pageList) {
        this.pageList = pageList;
    }

    final void a(RendererBase plot) {
        // Only a PathDrawingContext is accepted; anything else raises ArgumentException.
        PathDrawingContext plot1 = TypeConverter.tryCast(plot, PathDrawingContext.class);
        if (plot1 == null) {
            throw new ArgumentException("Only an instance of Pcl6PdfPlot can be set in Pcl6PdfComposer");
        }

        this.plot = plot1;
    }
}

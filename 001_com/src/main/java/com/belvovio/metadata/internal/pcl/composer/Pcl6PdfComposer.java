/*
 * Turns PCL6/XL drawing and text operations into a tree of rendering nodes grouped into pages,
 * acting as the canvas that elements call back into. Elements arrive through composeItem and
 * processElement, which push them on a render stack and let them visit this object. Once
 * beginLayer has created a nested PclComposer, it receives commands until an attribute operation
 * that is not a passthrough closes it. Text becomes GlyphRun nodes placed from the logical page
 * cursor, while raster bytes collect in the raster writer and become Canvas2 content between
 * beginPage and finishTextRun. Nodes reach the page through flushNode, which opens a page through
 * ensureLayer when needsRender is set; ensureLayer passes a non-empty previous page to the
 * PageComposer. The cursor, page model, orientation and graphics-state stack are shared by all of
 * these paths.
 */
package com.belvovio.metadata.internal.pcl.composer;

import com.belvovio.metadata.internal.foundation.drawing.ApsFont;
import com.belvovio.metadata.internal.foundation.drawing.Brush2;
import com.belvovio.metadata.internal.foundation.drawing.Matrix2;
import com.belvovio.metadata.internal.foundation.rendering.ApsNode;
import com.belvovio.metadata.internal.foundation.rendering.Canvas2;
import com.belvovio.metadata.internal.foundation.rendering.ContainerNode;
import com.belvovio.metadata.internal.foundation.rendering.GlyphRun;
import com.belvovio.metadata.internal.foundation.rendering.Page2;
import com.belvovio.metadata.internal.c.a.pd.internal.drawing2.PointF2;
import com.belvovio.metadata.internal.c.a.pd.internal.drawing2.RectangleF2;
import com.belvovio.metadata.internal.c.a.pd.internal.drawing2.SizeF2;
import com.belvovio.metadata.internal.c.a.pd.internal.drawing2d.Matrix;
import com.belvovio.metadata.internal.c.a.pd.internal.encoding.TextEncoding;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.PixelLayout;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.RenderSettings;
import com.belvovio.metadata.internal.c.a.pd.internal.operations.Element2;
import com.belvovio.metadata.internal.c.a.pd.internal.attributes.AttributeOperation;
import com.belvovio.metadata.internal.c.a.pd.internal.attributes.PassthroughOperation;
import com.belvovio.metadata.internal.c.a.pd.internal.text.TextElement;
import com.belvovio.metadata.internal.c.a.pd.internal.pagesetup.PageSetupCommand;
import com.belvovio.metadata.internal.c.a.pd.internal.page.Pcl6Object;
import com.belvovio.metadata.internal.c.a.pd.internal.page.Pcl6PageModel;
import com.belvovio.metadata.internal.c.a.pd.internal.page.Pcl6PageState;
import com.belvovio.metadata.internal.c.a.pd.internal.page.Pcl6RasterBase;
import com.belvovio.metadata.internal.c.a.pd.internal.page.Pcl6RasterWriter;
import com.belvovio.metadata.internal.c.a.pd.internal.page.PageStateHolder;
import com.belvovio.metadata.internal.c.a.pd.internal.page.PaperSizes;
import com.belvovio.metadata.internal.c.a.pd.internal.page.PclFillPattern;
import com.belvovio.metadata.internal.c.a.pd.internal.page.PclGraphicsState;
import com.belvovio.metadata.internal.c.a.pd.internal.page.PclRenderContext;
import com.belvovio.metadata.internal.c.a.pd.internal.page.PclRenderer;
import com.belvovio.metadata.internal.c.a.pd.internal.page.ResourceScope;
import com.belvovio.metadata.internal.c.a.pd.internal.glyphs.Glyph;
import com.belvovio.metadata.internal.c.a.pd.internal.glyphs.GlyphCollection;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.StringHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.raster3.Pcl6GraphicsState;
import com.belvovio.metadata.internal.c.a.pd.internal.patterns.PatternStateHolder;
import com.belvovio.metadata.internal.pcl.document.Color2;
import com.belvovio.metadata.internal.pcl.document.ColorSpaceType;
import com.belvovio.metadata.internal.pcl.document.GraphicsState;
import com.belvovio.metadata.internal.pcl.document.PatternColorSpace;
import com.belvovio.metadata.internal.pcl.document.PclDocument;
import com.belvovio.metadata.internal.pcl.document.PclFont;
import com.belvovio.metadata.internal.pcl.document.TextGraphicsState;
import com.belvovio.metadata.internal.c.a.pd.internal.pcl.util.FontHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.pcl.util.PCLCalculator;
import com.belvovio.metadata.internal.c.a.pd.internal.pcl.util.PCLTextMeasurer;
import com.belvovio.metadata.internal.c.a.pd.internal.pcl.util.SoftFontHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.renderer.BrushFactory;
import com.belvovio.metadata.internal.c.a.pd.internal.renderer.PclPathRenderer;
import com.belvovio.metadata.internal.c.a.pd.internal.renderer.RasterConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.renderer.TextRenderer;
import com.belvovio.metadata.internal.c.a.pd.internal.softfont.FontReader;
import com.belvovio.metadata.internal.c.a.pd.internal.softfont.SoftFontDownloader;

import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

/**
 * The Pcl6PdfComposer class represents a processing tool for the PCL6/XL 
 * document format.
 */
public class Pcl6PdfComposer implements ComposerCanvas {
    public static final int DEFAULT_STATE = 0;

    /**
     * Rendering transform setting.
     */
    public static final float SCREEN_SCALE;

    static {
        // Computed once when the class loads, so every instance shares the same value.
        SCREEN_SCALE = PCLCalculator.getScreenScale();
    }

    /**
     * Created in the constructor with this composer. It resolves the drawing font for the current
     * PclFont in moveToStart, moveHalfLine and showText, and is also handed to the path renderer.
     */
    private SoftFontHelper softFontHelper;

    /**
     * Measures plain text runs in showText; the measured box sizes the GlyphRun and sets how far
     * the cursor moves.
     */
    private PCLTextMeasurer textMeasurer;

    /**
     * Default table encoding.
     */
    private String encodingName;

    /**
     * The composer given to the constructor; it is cast to PageComposer whenever a page is emitted
     * or a nested layer is created.
     */
    private Composer composer;

    /**
     * Current text state.
     */
    private PclFont textState;

    /**
     * Saved graphics states. LinkedList.push adds at the head, so get(0) in getStateAt returns the
     * most recent save.
     */
    private LinkedList<PclGraphicsState> graphicsStates;

    /**
     * Live graphics state. restoreState and newState replace it; its transform scales the cursor
     * in moveCursorVertically and rotates text in createTextRun.
     */
    private PclGraphicsState currentState;

    /**
     * Depth of the saved graphics state stack.
     */
    private int stateDepth;

    /**
     * Holds the cursor position, scale and resolution. It is built from pageModel in
     * initComponents and reloaded whenever the model or orientation changes.
     */
    private Pcl6PageState logicalPage;

    /**
     * Collects raster bytes and image settings; finishTextRun reads its width, height, origin and
     * transform.
     */
    private Pcl6RasterWriter rasterPage;

    /**
     * Draws text that has per-character spacing and supplies the path objects that setFillPage
     * flushes to the page.
     */
    private PclPathRenderer pageRenderer;

    /**
     * Page under construction; null until the first ensureLayer call.
     */
    private Page2 currentPage;

    /**
     * Root canvas of the current page. flushNode adds every node here, and it carries the 180
     * degree rotation when orientation is above 1.
     */
    private Canvas2 parentNode;

    /**
     * Current node to add text.
     */
    private ApsNode textNode;

    /**
     * Graphics state for raster conversion, created by beginPage. While it is null,
     * appendTextBytes processes the raster writer's element before storing bytes.
     */
    private GraphicsState renderContext;

    /**
     * Most recent GlyphRun from createTextRun. printSpace appends spaces to it; processElement
     * clears it for non-text elements, and endPage clears it too.
     */
    private GlyphRun node;

    private List<Point2D.Float> path;

    /**
     * Elements pushed by processElement, newest at the head; endPage replaces it with an empty
     * list.
     */
    private LinkedList<Element2> renderStack;

    /**
     * Paper size model; it starts as the model PaperSizes returns for id 2 in orientation 0.
     */
    private Pcl6PageModel pageModel;
    /**
     * Values above 1 rotate the page's root canvas by 180 degrees in ensureLayer.
     */
    private int orientation;
    /**
     * Set directly by setPageCopies and by applyPageSetup from the PCL code mapped from the paper
     * code.
     */
    private int pageCopies;

    /**
     * Non-null while a nested layer is active; composeItem routes elements to it until an
     * attribute operation ends the layer.
     */
    PclComposer pclComposer;

    /**
     * Input data for image for printing on raster.
     */
    private byte[] imageData;
    private boolean renderPending;
    /**
     * True when the next flushed node must first open a page. It is set at construction, by
     * endPage and by page-setup changes, and cleared after ensureLayer runs.
     */
    private boolean needsRender = true;
    private boolean logicalPageReady = true;
    /**
     * Returned by getPageSetup.
     */
    private SoftFontDownloader softFontDownloader;
    /**
     * Holds the pattern maps and the current pattern; saveState and restoreState call
     * removeFinished on it.
     */
    private Pcl6GraphicsState pageEvents;

    /**
     * Initializes a new instance of the Pcl6PdfComposer class.
     *
     */
    public Pcl6PdfComposer(PageComposer composer) {
        this.textState = ComposerContext.defaultContext.getDefaultFont();
        this.path = new ArrayList<Point2D.Float>();
        this.graphicsStates = new LinkedList<PclGraphicsState>();
        this.pageModel = PaperSizes.getPaperSizeForOrientation(2, 0);
        this.orientation = 0;
        this.pageCopies = 0;
        this.currentState = new PclGraphicsState();
        this.softFontHelper = new SoftFontHelper(this, true);
        this.textMeasurer = new PCLTextMeasurer();
        this.renderStack = new LinkedList<Element2>();
        this.encodingName = "ISO-8859-1";

        this.composer = composer;
        // Must run last: initComponents reads pageModel, currentState and textState assigned
        // above.
        initComponents();
    }

    /**
     * Creates the logical page, raster and helper objects of this composer.
     */
    private void initComponents() {
        // The logical page's initial position becomes the saved position of the first graphics
        // state.
        this.logicalPage = new Pcl6PageState(this.pageModel);
        this.currentState.setSavedPosition(this.logicalPage.getPosition());
        this.currentState.setFont(this.textState);

        // Built over the logical page created just before, so logicalPage must exist first.
        this.rasterPage = new Pcl6RasterWriter(this.logicalPage);
        this.softFontDownloader = new SoftFontDownloader(this);
        this.pageRenderer = new PclPathRenderer(this, this.softFontHelper);
        this.pageEvents = new Pcl6GraphicsState(this);
    }

    /**
     * Gets the composer on which nested operations are performed.
     */
    public Composer getComposer() {
        return this.composer;
    }

    /**
     * Without a nested composer, the element is processed here. With one, non-attribute elements
     * go to it and passthrough attributes are ignored. Any other attribute operation closes the
     * layer and pops the graphics state; it then returns false without processing that element.
     * restoreState pops the state stack, so a saveState must have come before.
     */
    public boolean composeItem(Element2 element) throws UnsupportedEncodingException, IOException {
        if (this.pclComposer == null) {
            this.processElement(element);
        } else if (!(element instanceof AttributeOperation)) {
            this.pclComposer.processCommand(element);
        } else if (element instanceof PassthroughOperation) {
        } else {
            this.pclComposer = null;
            this.restoreState();
            return false;
        }

        return true;
    }

    public void yieldThread() throws InterruptedException {
        Thread.yield();
    }

    /**
     * When vertical is true, advanceX moves the logical page cursor by horizontal; otherwise
     * advanceBy is used.
     */
    public void advanceCursor(float horizontal, boolean vertical) {
        if (vertical) {
            PCLCalculator.advanceX(this.logicalPage, horizontal);
        } else {
            PCLCalculator.advanceBy(this.logicalPage, horizontal);
        }
    }

    /**
     * Moves the cursor with advanceY when horizontal is true and with retreatY otherwise. It then
     * emits a transform for the scaled position to the path renderer.
     */
    public void moveCursorVertically(float vertical, boolean horizontal) {
        if (horizontal) {
            PCLCalculator.advanceY(this.logicalPage, vertical);
        } else {
            PCLCalculator.retreatY(this.logicalPage, vertical);
        }

        // Position is scaled by the page scale and the transform scale and written back. Example:
        // (100, 200) with page scale 2 and transform scale 1.5 becomes (300, 600); the unscaled
        // position is restored after emitting, so the next call starts from it.
        Point2D.Float unscaled = (Point2D.Float) this.logicalPage.getPosition().clone();
        float posX = this.logicalPage.getPosition().x * this.logicalPage.getScale() *
                this.currentState.getTransform().getScaleX();
        float posY = this.logicalPage.getPosition().y * (this.logicalPage.getScale() *
                this.currentState.getTransform().getScaleY());
        this.logicalPage.setPosition(new Point2D.Float(posX, posY));
        this.pageRenderer.emitState(
                PCLCalculator.computeTransform(this.logicalPage, this.currentState, 0.0F, 0.0F));
        this.logicalPage.setPosition(unscaled);
    }

    /**
     * Applies the full line height of the current drawing font as line spacing; moveHalfLine below
     * applies half of it.
     */
    public void moveToStart() {
        ApsFont drawFont = this.softFontHelper.getDrawingFont(this.getTextState());
        PCLCalculator.applyLineSpacing(this.logicalPage, drawFont.getLineHeight());
    }

    public void moveHalfLine() {
        ApsFont drawFont = this.softFontHelper.getDrawingFont(this.getTextState());
        PCLCalculator.applyLineSpacing(this.logicalPage, drawFont.getLineHeight() * 0.5F);
    }

    public void lineFeed() {
        PCLCalculator.advanceLine(this.logicalPage);
    }

    /**
     * Without a current glyph run, the space is left to the logical page as spacing code 1. With
     * one, isWithinBounds checks the run's box, start, line height and baseline offset and the
     * font's space width under the current rotation. If it passes, a space is appended to the run
     * and the cursor advances by the same width, so the run and the cursor stay in step.
     */
    public void printSpace() {
        if (this.node == null) {
            PCLCalculator.setSpacingCode(this.logicalPage, 1);
        } else {
            RectangleF2 bounds = this.node.getBoundingBox();
            Rectangle2D.Float rect = new Rectangle2D.Float(
                    bounds.getLeft(), bounds.getTop(), bounds.getWidth(), bounds.getHeight());
            Point2D.Float start = new Point2D.Float(
                    this.node.getPosition().getX(), this.node.getPosition().getY());
            if (!PCLCalculator.isWithinBounds(this.logicalPage, this.currentState.getTransform().getRotation(),
                    rect, start, this.node.getFont().getLineHeight(),
                    this.node.getFont().getBaselineOffset(), this.getTextState().getSpaceWidth())) {
                PCLCalculator.setSpacingCode(this.logicalPage, 1);
            } else {
                // The width comes from the logical page's line width converted by toFontWidth, not
                // from the font's own space width.
                float spaceWidth = PCLCalculator.toFontWidth(this.logicalPage.getLineWidth());
                this.node.appendText(" ", spaceWidth);
                PCLCalculator.advanceBy(this.logicalPage, spaceWidth);
            }
        }
    }

    public void carriageReturn() {
        PCLCalculator.halfReverse(this.logicalPage);
    }

    public void setFontSize8() {
        PCLCalculator.setSpacingCode(this.logicalPage, 8);
    }

    public void setPaintMode(boolean transparency) {
    }

    public void setLandscape(boolean transparency) {
    }

    public void setPageCount(int transparency) {
    }

    public void resetFlags() {
    }

    public void clearFlags() {
    }

    public void getCurrentState() {
    }

    public boolean isReady() {
        return true;
    }

    public void noOp() {
    }

    /**
     * Saves the cursor and drops the current glyph run and pending node. needsRender is set, so
     * the next flushed node opens a new page, and the render stack starts empty.
     */
    public void endPage() {
        this.resetLogicalPage();
        this.node = null;
        this.textNode = null;
        this.needsRender = true;
        this.renderStack = new LinkedList<Element2>();
    }

    /**
     * Flushes the renderer's objects with the cursor moved to the renderer's current point, then
     * clears the page patterns.
     */
    public void endPageFill(int x) {
        setFillPage(true);
        this.pageEvents.clearPagePatterns();
    }

    /**
     * ensureLayer emits any non-empty current page and opens a fresh one. A zero-size page marked
     * blank is then emitted directly, and the open page stays current.
     */
    public void emitBlankPage() {
        this.ensureLayer();
        Page2 blank = new Page2(0.0F, 0.0F);
        blank.setBlank(true);
        ((PageComposer) this.getComposer()).emitPage(blank);
    }

    public void setCopies(int copies) {
    }

    public void setTransparent(boolean transparency) {
    }

    /**
     * Starts a raster context and adds its new, still empty Canvas2 to the page straight away;
     * finishTextRun later fills that same canvas.
     */
    public void beginPageNumber(int pageNumber) {
        this.beginPage();
        this.flushNode();
    }

    /**
     * An IOException from processing the raster writer's element is rethrown as
     * UncheckedIOException. The bytes are then stored with the given orientation and binary flag.
     */
    public void appendTextBytes(byte[] data, int orientation, boolean isBinary) {
        if (this.renderContext == null) {
            try {
                this.processElement(this.rasterPage.getRasterElement());
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
        }

        this.rasterPage.storeBytesAt(data, orientation, isBinary);
    }

    public void finishTextRun(boolean continueRendering) {
        // Acts only on the Canvas2 set by beginPage; glyph runs, a missing node or a missing render
        // context return early.
        if (this.textNode == null || !(this.textNode instanceof Canvas2) || this.renderContext == null) {
            return;
        }

        // The instanceof check above makes this cast safe.
        Canvas2 parent = (Canvas2) this.textNode;
        // continueRendering selects nextBytes, which keeps the raster open, over finish; both
        // results become the context's color-space data.
        if (continueRendering) {
            this.renderContext.setColorSpace(this.rasterPage.nextBytes(true));
        } else {
            this.renderContext.setColorSpace(this.rasterPage.finish(true));
        }

        this.renderContext.setTextWidth(this.rasterPage.getOrigin().x);
        this.renderContext.setTextHeight(this.rasterPage.getOrigin().y);
        this.renderContext.setPixelLayout(this.rasterPage.getImageSettings().getPixelLayout());
        // Pixel layouts up to and including INDEXED_BY_PIXEL, in enum order, take the color depth
        // as bit depth. Later layouts take the palette data instead.
        if (this.rasterPage.getImageSettings().getPixelLayout().ordinal() <= PixelLayout.INDEXED_BY_PIXEL.ordinal()) {
            this.renderContext.setBitDepth(this.rasterPage.getImageSettings().getColorDepth());
        } else {
            this.renderContext.setBitDepth(this.rasterPage.getImageSettings().getPaletteData());
        }

        this.renderContext.setBitsPerPixel(this.rasterPage.getImageSettings().getColorModel());
        this.renderContext.setRenderMode(this.rasterPage.getColorSettings().getRenderMode());
        this.renderContext.setClipping(this.currentState.isClipping());

        float scaleX = this.rasterPage.getRasterWidth();
        float scaleY = this.rasterPage.getRasterHeight();
        // The raster width and height serve as the x and y scales when the converted image is
        // drawn into the parent canvas.
        RasterConverter.renderInto(this.renderContext, parent, scaleX, scaleY, this.rasterPage.getTransform());

        // With a pattern source and no clipping, a second image is rendered from a clone painted
        // white with clipping off. The clone leaves renderContext unchanged; the result becomes
        // textNode and is flushed to the page.
        if (this.renderContext.getPatternSource() != null && !this.currentState.isClipping()) {
            GraphicsState patternContext = (GraphicsState) this.renderContext.clone();
            patternContext.setColor(new Color2((short) 255, (short) 255, (short) 255));
            patternContext.setClipping(false);
            this.textNode = RasterConverter.render(patternContext, scaleX, scaleY,
                    this.rasterPage.getTransform());
            this.flushNode();
        }
    }

    /**
     * Starts a raster context, then builds a pattern color space sized from the raster writer. It
     * is stored under the given id in the scope's pattern map and made current through
     * applyPattern.
     */
    public void definePattern(int pageModelId, ResourceScope resourceScope) {
        this.beginPage();
        if (this.renderContext == null) {
            return;
        }

        PatternColorSpace pattern = new PatternColorSpace(pageModelId,
                this.rasterPage.getPatternWidth(), this.rasterPage.getPatternHeight());
        pattern.setWidth(this.rasterPage.getRasterWidth());
        pattern.setHeight(this.rasterPage.getRasterHeight());
        pattern.setTransform(this.currentState.getPatternTransform());
        if (this.currentState.getPatternSource() != null) {
            pattern.setPatternSource(this.currentState.getPatternSource());
        }

        this.pageEvents.getPatternMap(resourceScope).put(pageModelId, pattern);
        this.pageEvents.applyPattern(pattern);
    }

    /**
     * Closes the raster with finish. If the context produced a pattern image, that image, its
     * matrix and its offset are copied into the current pattern. The cast requires the current
     * pattern to be a PatternColorSpace, such as one registered by definePattern.
     */
    public void endText() {
        this.finishTextRun(false);
        if (this.renderContext == null) {
            return;
        }

        GraphicsState context = this.renderContext;
        if (context.getPatternImage() == null) {
            return;
        }

        PatternColorSpace cs = (PatternColorSpace) this.pageEvents.getCurrentPattern();
        cs.setPatternSource(context.getPatternImage());
        cs.setTransform(context.getPatternMatrix());
        cs.setPatternOffset(context.getPatternOffset());
    }

    /**
     * Used by setFillPage so that each renderer object becomes textNode before it is flushed.
     */
    private void setCurrentNode(Canvas2 value) {
        this.textNode = value;
        this.flushNode();
    }

    /**
     * Starts a raster block. The current graphics state is applied to the raster writer and a
     * fresh TextGraphicsState is created with clipping off. A positive pattern count becomes the
     * stroke width, and a Pattern brush becomes the pattern source. textNode becomes a new empty
     * Canvas2 for finishTextRun to fill.
     */
    private void beginPage() {
        this.rasterPage.applyState(this.currentState);
        this.renderContext = new TextGraphicsState();
        this.renderContext.setClipping(false);
        if (this.rasterPage.getPatternCount() > 0) {
            this.renderContext.setStrokeWidth((float) this.rasterPage.getPatternCount());
        }

        if (this.currentState.getBrush() != null &&
                this.currentState.getBrush().getType() == ColorSpaceType.Pattern) {
            this.renderContext.setPatternSource(this.currentState.getBrush());
            this.renderContext.setClipping(false);
        }

        this.textNode = new Canvas2();
    }

    /**
     * Pushes the element on the render stack and lets it act on this composer.
     *
     * @param element the input element to process.
     */
    private void processElement(Element2 element) throws UnsupportedEncodingException, IOException {
        this.renderStack.push(element);
        // Non-text elements end the current glyph run, so printSpace cannot append to a run made
        // before them.
        if (!(element instanceof TextElement)) {
            this.node = null;
        }

        // The element calls back into this composer's methods to do its work.
        element.accept(this);
    }

    /**
     * Send text command to parser.
     *
     * @param data data block with the text to parse.
     * @param widths widths of chars.
     * @param spaces spaces between chars.
     * @param word is a word that should be parsed.
     */
    public void showText(char[] data, int[] widths, int[] spaces, boolean word) {
        char[] tempData = data;
        // Soft fonts that need encoding have their characters shifted first and then encoded by
        // the font source. Other fonts use the data as given.
        if (this.getTextState().isFromSoftFont() &&
                this.getTextState().getFontSource().needsEncoding()) {
            char[] temp = SoftFontHelper.shiftChars(data);
            tempData = this.getTextState().getFontSource().encodeChars(temp);
        }

        // Glyph lengths still unset in a glyph collection are filled from the supplied widths
        // before drawing.
        if (widths != null && widths.length > 0 &&
                this.getTextState().getFontSource() instanceof GlyphCollection) {
            this.adjustGlyphWidths(tempData, widths, (GlyphCollection) this.getTextState().getFontSource());
        }

        // Text with explicit spaces, state spacing or word mode is drawn by the path renderer, and
        // this method returns without moving the cursor itself.
        if (this.hasAdjustments(widths, spaces) || word) {
            this.pageRenderer.showText(tempData, widths, spaces, word);
            return;
        }

        String text = StringHelper.fromChars(tempData);

        // The measured box sets both the run size and the cursor advance below.
        ApsFont drawFont = this.softFontHelper.getDrawingFont(this.getTextState());
        Rectangle2D bounds = this.textMeasurer.measureTextWithSource(text, drawFont);

        if (this.node == null)
            this.createTextRun(text, bounds, drawFont, widths);
        else
            this.createTextRun(text, bounds, drawFont, widths);

        // A last character above '\r' advances the cursor by the measured width; a control
        // character at or below it applies the line height instead. Empty text advances by its
        // measured width.
        if (text.length() == 0 || text.charAt(text.length() - 1) > '\r')
            PCLCalculator.advanceBy(this.logicalPage, (float) bounds.getWidth());
        else
            PCLCalculator.setSpacing(this.logicalPage, drawFont.getLineHeight());
    }

    /**
     * Converts text to required encoding.
     *
     * @param text the text to process.
     * @param encoding the request encoding name.
     * @return the processed text.
     */
    private String convertEncoding(String text, String encoding) throws UnsupportedEncodingException {
        if (encoding != "ISO-8859-1") {
            return new String(text.getBytes(), encoding);
        }

        return text;
    }

    /**
     * The nested composer is created once, with clipping enabled. Each call marks its clip as set
     * while a page is still pending, and hands it the current page, the root canvas and the cursor
     * position.
     */
    public void beginLayer() {
        if (this.pclComposer == null) {
            this.pclComposer = new PclComposer((PageComposer) this.getComposer());
            this.pclComposer.setClipEnabled(true);
        }

        if (this.needsRender) {
            this.pclComposer.setClipSet(true);
        }

        this.pclComposer.setFrameLayout(this.currentPage);
        this.pclComposer.setPageGroup(this.parentNode);
        this.pclComposer.getPageState().setPosition(this.logicalPage.getPosition());
    }

    /**
     * True when spaces are given or the current graphics state has spacing; widths alone do not
     * count.
     */
    private boolean hasAdjustments(int[] widths, int[] spaces) {
        return ((spaces != null && spaces.length > 0) || this.currentState.hasSpacing());
    }

    /**
     * The run's origin comes from the cursor, the font's negated ascent and descent and the
     * measured width. It is shifted by the current path's origin when the renderer has one.
     */
    private void createTextRun(String text, Rectangle2D bounds, ApsFont drawFont, int[] widths) {
        Point2D.Float point = PCLCalculator.computeOrigin(this.logicalPage, -drawFont.getAscent(), -drawFont.getDescent(),
                (float) bounds.getWidth());

        Brush2 brush = BrushFactory.createBrush(this.currentState.getBrush());

        float offsetX = 0.0F;
        float offsetY = 0.0F;
        if (this.pageRenderer.getCurrentPath() != null) {
            offsetX = this.pageRenderer.getCurrentPath().getOrigin().getX();
            offsetY = this.pageRenderer.getCurrentPath().getOrigin().getY();
        }

        node = new GlyphRun(drawFont, brush, null,
                new PointF2(point.x + offsetX, point.y + offsetY), text,
                new SizeF2((float) bounds.getWidth(), (float) bounds.getHeight()),
                0.0F);
        // A rotated state gets a counter-rotation about the run's own position. For example,
        // rotation 90 gives a matrix for -90 degrees around the start point.
        if (this.currentState.getTransform().getRotation() != 0) {
            Matrix rotMatrix = new Matrix();
            rotMatrix.rotate(-this.currentState.getTransform().getRotation(),
                    new PointF2(node.getPosition().getX(), node.getPosition().getY()));
            float[] matInput = rotMatrix.getElements();
            // The six matrix elements are copied into Matrix2 in the same order.
            Matrix2 textMatrix = new Matrix2(matInput[0], matInput[1],
                    matInput[2], matInput[3],
                    matInput[4], matInput[5]);
            node.setTextMatrix(textMatrix);
        }

        // The run becomes the node printSpace extends, and it is added to the page.
        this.textNode = node;
        this.flushNode();
    }

    /**
     * Widths are read by the character's index in body, so width i belongs to character i.
     */
    private void adjustGlyphWidths(char[] body, int[] widths, GlyphCollection collection) {
        for (int i = 0; i < body.length; i++) {
            Glyph glyph = (Glyph) collection.getGlyph(body[i]);
            if (glyph != null && glyph.getLength() == 0 && this.pageRenderer.getCurrentPath() != null) {
                // Only glyphs whose length is still 0 are set, so lengths already known are kept.
                // Example: font size 12, width 6, path origin size 1 gives 2048 / 12 * 6 = 1024.
                // Without a current path the length is left unset; widths must be at least as long as body.
                glyph.setLength((int) (2048.0F /
                        this.getTextState().getSize() *
                        (widths[i] * this.pageRenderer.getCurrentPath().getOrigin().getSize())));
            }
        }
    }

    /**
     * A null textNode does nothing. After needsRender is set, the first node opens the page
     * through ensureLayer before it is added to the root canvas.
     */
    private void flushNode() {
        if (this.textNode != null) {
            if (this.needsRender) {
                this.ensureLayer();
                this.needsRender = false;
            }

            this.parentNode.addChild(this.textNode);
        }
    }

    /**
     * A current page with no filled container is kept and reused. Otherwise any current page goes
     * to the PageComposer, and a new page of the model's size gets a fresh root canvas.
     */
    private void ensureLayer() {
        if (this.currentPage != null && isEmpty(this.currentPage)) {
            return;
        }

        if (this.currentPage != null) {
            ((PageComposer) this.getComposer()).emitPage(this.currentPage);
        }

        this.currentPage = new Page2(this.pageModel.getWidth(), this.pageModel.getHeight());
        this.parentNode = new Canvas2();
        if (this.orientation > 1) {
            // Orientation values above 1 turn the page content upside down.
            Matrix2 matrix = new Matrix2();
            // Rotating about the page centre keeps content on the page; a 600 by 800 model rotates
            // about (300, 400).
            matrix.rotate(180.0F,
                    new PointF2(this.pageModel.getWidth() / 2.0F, this.pageModel.getHeight() / 2.0F));
            this.parentNode.setTransform(matrix);
        }

        this.currentPage.addChild((ApsNode) this.parentNode);
    }

    /**
     * Empty means no direct child is a container with children; leaf nodes placed directly on the
     * page do not count. ensureLayer adds a root canvas to each page it creates, so a newly opened
     * page starts out empty.
     */
    private boolean isEmpty(ContainerNode container) {
        for (int i = 0; i < container.getChildCount(); i++) {
            ApsNode child = container.getChild(i);
            if ((child instanceof ContainerNode) && ((ContainerNode) child).getChildCount() != 0) {
                return false;
            }
        }

        return true;
    }

    private PclFont getTextState() {
        return this.textState;
    }

    /**
     * Only saves the current cursor position on the logical page.
     */
    private void resetLogicalPage() {
        this.logicalPage.saveCurrentPosition();
    }

    public FontHelper getSoftFontHelper() {
        return this.softFontHelper;
    }

    /**
     * The isSymbol flag is ignored, so there is one text state for both cases.
     */
    public PclFont getTextStateFor(boolean isSymbol) {
        return this.textState;
    }

    /**
     * Unlike replaceTextState and applyTextState, this also installs the font on the current
     * graphics state.
     */
    public void setTextState(PclFont value, boolean isSymbol) {
        this.textState = value;
        this.currentState.setFont(value);
    }

    /**
     * Returns the field itself, so changes made through it affect the live text state.
     */
    public PclFont getTextStateCopy() {
        return this.textState;
    }

    public void replaceTextState(PclFont value) {
        this.textState = value;
    }

    public PclFont getActiveTextState() {
        return this.textState;
    }

    public void applyTextState(PclFont value) {
        this.textState = value;
    }

    public TextEncoding getPageModelFor(boolean isSymbol) {
        return TextEncoding.getAscii();
    }

    public void setEncoding(TextEncoding model, boolean isSymbol) {
    }

    public PclRenderContext getGraphicsState() {
        return this.currentState;
    }

    /**
     * An index equal to the depth gives the live state; other indexes count from the most recent
     * save. For example, after two saves the depth is 2: index 2 is current, 0 is the second save
     * and 1 is the first.
     */
    public PclRenderContext getStateAt(int index) {
        if (index == this.stateDepth) {
            return this.currentState;
        }

        return this.graphicsStates.get(index);
    }

    public int getStateDepth() {
        return this.stateDepth;
    }

    public void setStateDepth(int value) {
        this.stateDepth = value;
    }

    /**
     * The cursor is recorded in the current state before cloning, so restoreState can put it back.
     * A clone is pushed while currentState stays the live object.
     */
    public void saveState() {
        this.currentState.setSavedPosition((Point2D.Float) this.logicalPage.getPosition().clone());
        this.graphicsStates.push((PclGraphicsState) this.currentState.clone());
        this.pageEvents.removeFinished();
        this.stateDepth++;
    }

    /**
     * Pops the most recent clone, which becomes the live state, and restores the cursor from a
     * copy of its saved position. On an empty stack, LinkedList.pop throws NoSuchElementException.
     */
    public void restoreState() {
        this.pageEvents.removeFinished();
        this.currentState = this.graphicsStates.pop();
        this.logicalPage.setPosition((Point2D.Float) this.currentState.getSavedPosition().clone());
        this.stateDepth--;
    }

    /**
     * The stack and depth are left untouched; only the live state is replaced.
     */
    public void newState() {
        this.currentState = new PclGraphicsState();
    }

    public RenderSettings getFontInfo() {
        return null;
    }

    public void setFontInfo(RenderSettings value) {
    }

    public void setMarkers(int value) {
    }

    public void setMode(int value) {
    }

    public void flushPage() {
    }

    public void finishPage() {
    }

    public Map<Integer, RenderSettings> getNodeMap() {
        return null;
    }

    public LinkedList<RenderSettings> getNodeList() {
        return null;
    }

    public void setBrightness(int value) {
    }

    public int getPageCount() {
        return 0;
    }

    public void setSpacing(int value) {
    }

    public boolean isClipping() {
        return this.currentState.isClipping();
    }

    public void setClipping(boolean value) {
        this.currentState.setClipping(value);
    }

    public Pcl6Object getPageModel() {
        return this.pageModel;
    }

    /**
     * Rejects any other Pcl6Object type, then reloads the logical page and saves the cursor.
     */
    public void setPageModel(Pcl6Object model) {
        if (!(model instanceof Pcl6PageModel)) {
            throw new IllegalArgumentException("Must be Pcl6PageModel.");
        }

        this.pageModel = (Pcl6PageModel) model;
        this.logicalPage.loadModel(model);

        this.resetLogicalPage();
    }

    public int getOrientation() {
        return this.orientation;
    }

    /**
     * Does nothing when the orientation is unchanged. Otherwise the same model id is looked up
     * again for the new orientation.
     */
    public void setOrientation(int value) {
        if (this.orientation == value) {
            return;
        }

        this.orientation = value;
        this.pageModel = PaperSizes.getPaperSizeForOrientation(this.pageModel.getId(), this.orientation);
        this.logicalPage.loadModel(this.pageModel);

        this.resetLogicalPage();
    }

    public int getPageCopies() {
        return this.pageCopies;
    }

    public void setPageCopies(int value) {
        this.pageCopies = value;
    }

    public PageStateHolder getLogicalPage() {
        return this.logicalPage;
    }

    /**
     * Accepts only Pcl6PageState.
     */
    public void setLogicalPage(PageStateHolder value) {
        if (!(value instanceof Pcl6PageState)) {
            throw new IllegalArgumentException("Must be Pcl6LogicalPage.");
        }

        this.logicalPage = (Pcl6PageState) value;
    }

    public byte[] getImageData() {
        return this.imageData;
    }

    public void setImageData(byte[] value) {
        this.imageData = value;
    }

    /**
     * Negative orientation, model id and paper code, a null name and non-positive sizes all mean
     * "not given". For example, orientation 1 with current 0, id -1, no name and width 0 runs only
     * the orientation branch.
     */
    public void applyPageSetup(PageSetupCommand setup) {
        boolean needsUpdate = false;
        // The same model id is reloaded for the new orientation and scaled to the logical page's
        // resolution.
        if (setup.getOrientation() >= 0 && setup.getOrientation() != this.orientation) {
            this.orientation = setup.getOrientation();
            this.pageModel = PaperSizes.getPaperSizeForOrientation(this.pageModel.getId(), this.orientation).scaledCopy(this.logicalPage.getResolution());
            this.logicalPage.loadModel(this.pageModel);
            needsUpdate = true;
            this.needsRender = true;
        }

        // An explicit model id different from the current one replaces the model, keeping the
        // orientation.
        if (setup.getPageModelId() >= 0 &&
                setup.getPageModelId() != this.pageModel.getId()) {
            this.pageModel = PaperSizes.getPaperSizeForOrientation(setup.getPageModelId(), this.orientation).scaledCopy(this.logicalPage.getResolution());
            this.logicalPage.loadModel(this.pageModel);
            needsUpdate = true;
            this.needsRender = true;
        }

        Pcl6PageModel info = null;
        // The name is used only when no id is given; an unknown name leaves the model as it was.
        if (setup.getPageModelId() < 0 && setup.getPaperName() != null) {
            info = PaperSizes.findPaperSizeByName(setup.getPaperName(), this.orientation);
            if (info != null) {
                this.pageModel = info.scaledCopy(this.logicalPage.getResolution());
                this.logicalPage.loadModel(this.pageModel);
                needsUpdate = true;
                this.needsRender = true;
            }
        }

        // A custom size is built only when there is neither an id nor a name match, and both sizes
        // are positive.
        if (setup.getPageModelId() < 0 && info == null &&
                setup.getWidth() > 0.0F && setup.getHeight() > 0.0F) {
            this.pageModel = PaperSizes.createCustomPaperSize(
                    setup.getWidth(), setup.getHeight(), setup.getPaperName(),
                    this.orientation);
        }

        // The paper code maps to a PCL code stored in pageCopies; -1 means there is no mapping.
        if (setup.getPaperCode() >= 0) {
            int code = PaperSizes.getPclCode(setup.getPaperCode());
            if (code != -1 && this.pageCopies != code) {
                this.pageCopies = code;
            }
        }

        // Any change above flushes the current page and opens one with the new size right away.
        if (this.needsRender) {
            this.ensureLayer();
            this.needsRender = false;
        }

        if (needsUpdate) {
            this.logicalPage.refreshState();
            this.logicalPage.saveCurrentPosition();
            this.resetLogicalPage();
        }
    }

    /**
     * Closes any open raster first, then passes the number and the current font's metrics to the
     * logical page.
     */
    public void setFontParams(int number) {
        this.finishTextRun(false);
        PclFont info = this.getTextState();
        this.logicalPage.setPageNumber(
                number, info.getSize(), info.getBaseSize(), info.getNominalSize(), info.getAscent());
    }

    public Pcl6RasterBase getRaster() {
        return this.rasterPage;
    }

    /**
     * Rejects any other raster type.
     */
    public void setRaster(Pcl6RasterBase value) {
        if (!(value instanceof Pcl6RasterWriter)) {
            throw new IllegalArgumentException("Only instance of Pcl6Raster can be set in Pcl6PdfComposer");
        }

        this.rasterPage = (Pcl6RasterWriter) value;
    }

    public TextRenderer getTextMeasure() {
        return this.pageRenderer;
    }

    /**
     * Passes the value to the renderer's setOrientation.
     */
    public void setLayer(int value) {
        this.pageRenderer.setOrientation(value);
    }

    /**
     * Fill page command.
     *
     * @param fillBorder whether the cursor moves to the renderer's current point first.
     */
    public void setFillPage(boolean fillBorder) {
        // Does nothing until the path renderer is initialised.
        if (this.pageRenderer.isInitialized() == false) {
            return;
        }

        if (fillBorder) {
            // Moves the cursor by changing the existing position object in place.
            this.logicalPage.getPosition().x = this.pageRenderer.getCurrentPoint().x;
            this.logicalPage.getPosition().y = this.pageRenderer.getCurrentPoint().y;
        }

        // Each renderer object becomes textNode and is added to the page in iteration order;
        // textNode is left as the last one.
        Iterator<Canvas2> it = this.pageRenderer.getObjects().iterator();
        while (it.hasNext()) {
            Canvas2 obj = it.next();
            setCurrentNode(obj);
        }
    }

    public void setFillPattern(PclFillPattern value) {
    }

    public PclRenderer getLayer() {
        return null;
    }

    public void setRenderer(PclRenderer value) {
    }

    public FontReader getPageSetup() {
        return this.softFontDownloader;
    }

    public PatternStateHolder getPageEvents() {
        return this.pageEvents;
    }

    public void setHalfTone(boolean value) {
    }

    public boolean isFirstPage() {
        return false;
    }

    public PclDocument getPclDocument() {
        return null;
    }

    /**
     * Puts the unit back to the default and the resolution to 300, and resets the pattern events.
     */
    public void resetPage() {
        this.logicalPage.setUnit(Pcl6PageState.defaultUnit);
        this.logicalPage.setResolution(300.0F);
        this.pageEvents.reset();
    }

    /**
     * Null until the first page is opened.
     */
    public Canvas2 getRenderNode() {
        return this.parentNode;
    }
}

/*
 * Turns a stream of decoded PCL elements into a PclDocument tree of sections, paths, text runs and
 * raster blocks, while tracking the cursor, fonts, encodings and graphics state the elements act
 * on. Text elements are decoded with the active code page, split into lines and passed to
 * drawText. drawText either extends the current FontInfo run or opens a new PclPath through
 * drawTextAt. Raster data flows through beginElement, writeBytes and finishElement, and HP-GL
 * output is pulled in by restoreLogicalPage. Every new element goes through appendCurrentElement,
 * so resetPage, which sets sectionStart, makes the next append open with a clipped marker path.
 * flushPending prunes the tree at the end.
 */
package com.belvovio.metadata.internal.pcl.composer;

import com.belvovio.metadata.internal.c.a.pd.internal.brushes.BrushRegistry;
import com.belvovio.metadata.internal.c.a.pd.internal.commands.NoClearElement;
import com.belvovio.metadata.internal.c.a.pd.internal.elements.Element2;
import com.belvovio.metadata.internal.c.a.pd.internal.elements.TextElement;
import com.belvovio.metadata.internal.c.a.pd.internal.text6.CodePageEncoding;
import com.belvovio.metadata.internal.pcl.internal.fontparse.FontReader;
import com.belvovio.metadata.internal.c.a.pd.internal.hpgl.HpglPathComposer;
import com.belvovio.metadata.internal.c.a.pd.internal.hpgl.HpglPatternBrush;
import com.belvovio.metadata.internal.c.a.pd.internal.hpgl.HpglProcessor;
import com.belvovio.metadata.internal.c.a.pd.internal.page.Pcl6Object;
import com.belvovio.metadata.internal.c.a.pd.internal.page.Pcl6RasterBase;
import com.belvovio.metadata.internal.c.a.pd.internal.page.PageModelFactory;
import com.belvovio.metadata.internal.c.a.pd.internal.page.PageStateHolder;
import com.belvovio.metadata.internal.c.a.pd.internal.page.PclFillPattern;
import com.belvovio.metadata.internal.c.a.pd.internal.page.PclOrientation;
import com.belvovio.metadata.internal.c.a.pd.internal.page.PclPageState;
import com.belvovio.metadata.internal.c.a.pd.internal.page.PclPattern;
import com.belvovio.metadata.internal.c.a.pd.internal.page.PclShapeBuilder;
import com.belvovio.metadata.internal.pcl.document.Color2;
import com.belvovio.metadata.internal.pcl.document.FontInfo;
import com.belvovio.metadata.internal.pcl.document.GraphicsState;
import com.belvovio.metadata.internal.pcl.document.PclContainer;
import com.belvovio.metadata.internal.pcl.document.PclDocument;
import com.belvovio.metadata.internal.pcl.document.PclElement;
import com.belvovio.metadata.internal.pcl.document.PclFont;
import com.belvovio.metadata.internal.pcl.document.PclPage;
import com.belvovio.metadata.internal.pcl.document.PclPath;
import com.belvovio.metadata.internal.pcl.document.SectionFormat;
import com.belvovio.metadata.internal.c.a.pd.internal.pcl.util.BaseFontHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.pcl.util.FontHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.pcl.util.PCLCalculator;
import com.belvovio.metadata.internal.c.a.pd.internal.pcl.util.PCLTextMeasurer;
import com.belvovio.metadata.internal.c.a.pd.internal.pcl.palette.RenderSettings;

import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.io.IOException;
import java.io.LineNumberReader;
import java.io.StringReader;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

/**
 * Composes and manages a PCL page: text, GraphicsState, paths and layout.
 */
public class PclPageComposer implements ComposerContext {
    private Composer composer;
    public static final int defaultMode = 0;

    /**
     * Fixed once per class by PCLCalculator. Element widths are stored multiplied by this factor
     * and divided by it again wherever a fit rectangle is built, so both sides must use the same
     * value.
     */
    public static final float unitScale;
    private PclFont primaryFont;
    private PclFont secondaryFont;
    private boolean primaryActive;
    private CodePageEncoding primaryEncoding;
    private CodePageEncoding secondaryEncoding;
    /**
     * Always points at primaryEncoding or secondaryEncoding, whichever matches primaryActive.
     * decodeBytes uses it, so usePrimaryFont, useSecondaryFont and setEncoding must keep it in
     * step.
     */
    private CodePageEncoding currentEncoding;
    private RenderSettings graphicsState;
    private int stateId;
    /**
     * Keyed by stateId. saveState stores the live RenderSettings object, while command 6 in
     * handleStateCommand stores its clone().
     */
    private Map<Integer, RenderSettings> savedStates;
    private LinkedList<RenderSettings> stateStack;
    private boolean fillBackground;
    /**
     * Page size model. initSections reads its width and height, and logicalPage is initialised
     * from it, so it is always set before either of them.
     */
    private PclPattern pageModel;
    private int orientation;
    private int copies;
    private PclPageState logicalPage;
    private Pcl6RasterBase drawingState;
    private HpglPathComposer graphicsContext;
    private PclShapeBuilder pathState;
    private FontReader fontManager;
    private BrushRegistry fontRegistry;
    private PclDocument document;
    private PclContainer currentSection;
    /**
     * The element most recently appended to currentSection. Null means the next text, space or
     * raster write must start a fresh element.
     */
    private PclElement currentElement;
    /**
     * The text run inside currentElement that drawText and writeInlineSpace extend. Null forces
     * drawTextAt to open a new path.
     */
    private FontInfo currentText;
    private int sectionCount;
    /**
     * When true, the next appendCurrentElement first inserts a clipped marker path. resetPage sets
     * it back to true.
     */
    private boolean sectionStart = true;
    private boolean autoFit;
    private BaseFontHelper baseFontHelper;
    private PCLTextMeasurer textMeasurer;
    private byte[] rawData;
    private LinkedList<Element2> pendingElements;
    /**
     * Used as a LIFO stack. pushPosition inserts at index 0 and popPosition removes index 0.
     */
    private List<Point2D.Float> savedPositions;
    boolean outputEnabled;
    boolean disposed;
    private boolean paintEnabled;
    private boolean boldEnabled;
    private int charSpacing;

    static {
        unitScale = PCLCalculator.getUnitScale();
    }

    /**
     * The order matters: logicalPage needs pageModel, drawingState needs logicalPage, and
     * initSections needs both document and pageModel. fontManager and graphicsContext receive this
     * composer before construction has finished.
     */
    public PclPageComposer(Composer composer) {
        this.primaryFont = ComposerContext.defaultFont.copy();
        this.secondaryFont = ComposerContext.defaultFont.copy();
        this.primaryActive = true;
        this.primaryEncoding = CodePageEncoding.getEncodingByName("ISO-8859-1");
        this.secondaryEncoding = CodePageEncoding.getEncodingByName("ISO-8859-1");
        this.currentEncoding = this.primaryEncoding;
        this.graphicsState = new RenderSettings(1);
        this.stateId = 0;
        this.savedStates = new HashMap<Integer, RenderSettings>();
        this.stateStack = new LinkedList<RenderSettings>();
        this.fillBackground = true;
        this.pageModel = PageModelFactory.createModel(2, 0);
        this.orientation = 0;
        this.copies = 0;
        this.pathState = new PclShapeBuilder();
        this.fontRegistry = new BrushRegistry();
        this.document = new PclDocument();
        this.sectionCount = 0;
        this.sectionStart = true;
        this.autoFit = false;
        this.baseFontHelper = new BaseFontHelper(this);
        this.textMeasurer = new PCLTextMeasurer();
        this.pendingElements = new LinkedList<Element2>();
        this.savedPositions = new ArrayList<Point2D.Float>();
        this.paintEnabled = true;
        this.boldEnabled = false;
        this.charSpacing = 0;
        this.composer = composer;
        this.logicalPage = new PclPageState(this.pageModel);
        this.drawingState = new Pcl6RasterBase(this.logicalPage);
        this.fontManager = new FontReader(this);
        this.graphicsContext = new HpglPathComposer(this);
        // Creates the first section, so currentSection is never null once the constructor returns.
        this.initSections();
    }

    public PclPageComposer() {
        this(null);
    }

    public Composer getComposer() {
        return this.composer;
    }

    @Override
    public void moveX(final float xPos, final boolean absolute) {
        // With auto-fit on and a positive move, the target x is computed, read back, and then the
        // point is put back through restoreSavedPoint. The gap is then filled with spacing text by
        // wrapTextLine, so the move becomes visible text width rather than a bare cursor jump.
        if (this.autoFit && xPos > 0.0f) {
            final float originalPos = this.logicalPage.getCurrentPoint().x;
            if (absolute) {
                PCLCalculator.setX(this.logicalPage, xPos);
            } else {
                PCLCalculator.offsetX(this.logicalPage, xPos);
            }
            final float newPos = this.logicalPage.getCurrentPoint().x;
            this.logicalPage.restoreSavedPoint();
            // Always passed true, so wrapTextLine treats newPos as an absolute x.
            this.wrapTextLine(originalPos, newPos, true);
        } else if (absolute) {
            PCLCalculator.setX(this.logicalPage, xPos);
        } else {
            PCLCalculator.offsetX(this.logicalPage, xPos);
        }
    }

    @Override
    public void moveY(final float yPos, final boolean absolute) {
        if (absolute) {
            PCLCalculator.setY(this.logicalPage, yPos);
        } else {
            PCLCalculator.offsetY(this.logicalPage, yPos);
        }
    }

    @Override
    public void lineFeed() {
        // Advances by the active font's ascent. halfLineFeed uses half of it, so an ascent of 12
        // moves 6.
        PCLCalculator.advanceBy(this.logicalPage, this.activeFont().getAscent());
    }

    @Override
    public void halfLineFeed() {
        PCLCalculator.advanceBy(this.logicalPage, this.activeFont().getAscent() * 0.5f);
    }

    @Override
    public void carriageReturn() {
        PCLCalculator.carriageReturn(this.logicalPage);
    }

    @Override
    public void writeInlineSpace() {
        // Without an open text run the space is only a cursor move of one column. With a run it is
        // appended as a literal space when the run still fits.
        if (this.currentText == null || this.currentElement == null) {
            PCLCalculator.advanceColumns(this.logicalPage, 1);
        } else {
            final Rectangle2D.Float rect = PCLCalculator.makeRect(this.currentElement.getX(), this.currentElement.getY(), this.currentElement.getWidth() / PclPageComposer.unitScale, this.currentElement.getHeight());
            final Point2D.Float p = new Point2D.Float(this.currentElement.getX(), this.currentElement.getY());
            // The rectangle divides the stored width by unitScale to get page units back. When the
            // run no longer fits, only the cursor moves and the run is left unchanged.
            if (!PCLCalculator.fitsInRect(this.logicalPage, rect, p, this.currentText.getAppearance().getWidth(), this.currentText.getAppearance().getHeight())) {
                PCLCalculator.advanceColumns(this.logicalPage, 1);
            } else {
                // The space's advance comes from the logical page pitch. The same amount widens
                // the element and moves the cursor, so text and position stay aligned.
                final float pitch = PCLCalculator.measureAdvance(this.logicalPage.getPitch());
                this.currentText.setText(this.currentText.getText() + " ");
                this.currentElement.setWidth(this.currentElement.getWidth() + pitch);
                PCLCalculator.offsetX(this.logicalPage, pitch);
            }
        }
    }

    @Override
    public void resetLinePosition() {
        PCLCalculator.resetLine(this.logicalPage);
    }

    @Override
    public void tabForward() {
        // A tab is a fixed advance of eight columns, with no tab stops.
        PCLCalculator.advanceColumns(this.logicalPage, 8);
    }

    @Override
    public void setPaintEnabled(final boolean paintEnabled) {
        // Layout is recomputed only when the flag actually changes, so repeated calls with the
        // same value cost nothing.
        if (this.paintEnabled != paintEnabled) {
            this.paintEnabled = paintEnabled;
            this.logicalPage.updateLayout();
        }
    }

    @Override
    public void setBoldEnabled(final boolean boldEnabled) {
        this.boldEnabled = boldEnabled;
    }

    @Override
    public void setCharSpacing(final int charSpacing) {
        this.charSpacing = charSpacing;
    }

    @Override
    public void pushPosition() {
        // The point is cloned so later cursor moves do not change the saved copy.
        this.savedPositions.add(0, (Point2D.Float) this.logicalPage.getCurrentPoint().clone());
    }

    @Override
    public void popPosition() {
        // Restores the most recently pushed point. Calling it with nothing saved makes
        // ArrayList.remove(0) throw IndexOutOfBoundsException.
        this.logicalPage.setCurrentPoint(this.savedPositions.remove(0));
    }

    @Override
    public void usePrimaryFont() {
        this.primaryActive = true;
        this.notifyStateChange(this.primaryActive);
        // The encoding switches with the font so that later text is decoded with the code page
        // tied to the active slot.
        this.currentEncoding = this.primaryEncoding;
    }

    @Override
    public boolean isPrimaryActive() {
        return this.primaryActive;
    }

    @Override
    public void useSecondaryFont() {
        this.primaryActive = false;
        this.notifyStateChange(this.primaryActive);
        this.currentEncoding = this.secondaryEncoding;
    }

    @Override
    public void resetState() {
        // Ends the current element and text run and marks sectionStart. The queue of processed
        // elements is then replaced with an empty one.
        this.resetPage();
        this.clearPending(true);
        this.pendingElements = new LinkedList<Element2>();
    }

    @Override
    public void applyMode(final int style) {
    }

    @Override
    public void flushPending() {
        this.pruneEmptySections();
    }

    @Override
    public void applyFlagMode(final int mode) {
        // Modes 1 and 2 leave everything as it is. Every other value, including 0, resets page
        // state.
        switch (mode) {
            case 1:
            case 2: {
                break;
            }
            default: {
                this.resetState();
                break;
            }
        }
    }

    @Override
    public void notifyStateChange(final boolean beginGraphic) {
    }

    @Override
    public void beginElement(final int elementType) {
        // Passes the current graphics state and depth to the raster state before the fit test,
        // because canFitPageModel depends on them.
        this.drawingState.setRenderSettings(this.graphicsState);
        this.drawingState.setDepthIndex(elementType);
        // If the raster block does not fit, the current element is dropped and a marker is queued
        // before the new block.
        if (!this.canFitPageModel()) {
            this.resetState();
        }
        final GraphicsState graphics = new GraphicsState();
        if (this.drawingState.getDashPhase() > 0) {
            graphics.setDashPhase((float) this.drawingState.getDashPhase());
        }
        // A colour and antialiasing are applied only while the brush registry holds state.
        // Otherwise the GraphicsState keeps its default colour, which finishPendingElement checks
        // for null.
        if (!this.fontRegistry.getState().isEmpty()) {
            graphics.setColor(this.fontRegistry.resolveColor(this.graphicsState.getBackgroundColor()));
            graphics.setAntialias(true);
        }
        this.currentElement = graphics;
        // Appended immediately, so the element sits in the section before any bytes arrive.
        // finishPendingElement later fills in its position and size.
        this.appendCurrentElement();
    }

    @Override
    public void writeBytes(final byte[] value, final int count, final boolean isEndOfLine) {
        if (this.currentElement == null) {
            // Opens a raster element lazily on the first write, using the element type the raster
            // state already holds.
            this.beginElement(this.drawingState.getElementType());
        }
        this.drawingState.appendBytes(value, count, isEndOfLine);
    }

    @Override
    public void finishElement(final boolean boldStyle) {
        this.finishPendingElement(boldStyle, true);
    }

    /**
     * Acts only when the current element is a GraphicsState. Text paths and page objects pass
     * through untouched.
     */
    void finishPendingElement(final boolean boldStyle, final boolean isText) {
        if (this.currentElement != null && this.currentElement instanceof GraphicsState) {
            final GraphicsState path = (GraphicsState) this.currentElement;
            if (boldStyle) {
                path.setBrush(this.drawingState.getFontFor(isText));
            } else {
                path.setBrush(this.drawingState.getFallbackFont());
            }
            path.setX(this.drawingState.getOrigin().x);
            path.setY(this.drawingState.getOrigin().y);
            path.setLineWidth(this.drawingState.getScale());
            // Width and height are multiplied by the raster scale, the same value that is stored
            // as the line width.
            this.currentElement.setWidth(this.drawingState.getWidth() * this.drawingState.getScale());
            this.currentElement.setHeight(this.drawingState.getHeight() * this.drawingState.getScale());
            // When the block has a colour and background fill is off, a clone coloured white (255,
            // 255, 255) without antialiasing is appended after it. That clone then becomes
            // currentElement.
            if (path.getColor() != null && !this.fillBackground) {
                final GraphicsState pathOutline = (GraphicsState) path.clone();
                pathOutline.setColor(new Color2((short) 255, (short) 255, (short) 255));
                pathOutline.setAntialias(false);
                this.currentElement = pathOutline;
                this.appendCurrentElement();
            }
        }
    }

    @Override
    public void applyLineWidth(final int lineWidth) {
        if (this.disposed) {
            return;
        }
        // Closes any open raster element with the fallback font before the logical page is
        // reconfigured from the active font's size, descent, line gap and ascent.
        this.finishElement(false);
        final PclFont font = this.activeFont();
        this.logicalPage.setOrientation(lineWidth, font.getSize(), font.getDescent(), font.getLineGap(), font.getAscent());
    }

    @Override
    public void setAutoFit(final boolean newAutoFit) {
        this.autoFit = newAutoFit;
        this.baseFontHelper.setFontFlag(newAutoFit);
    }

    @Override
    public boolean isAutoFit() {
        return this.autoFit;
    }

    @Override
    public void applyOrientation(int newOrientation) {
        // Any negative value first switches the page orientation. setOrientation rebuilds the
        // model and opens a new section.
        if (newOrientation < 0) {
            this.setOrientation(PclOrientation.REVERSE_LANDSCAPE.ordinal());
        }
        this.graphicsContext.setRenderSettings(this.graphicsState);
        this.graphicsContext.setMode(newOrientation);
        // A value of -1 never triggers a reset, even when the graphics do not fit.
        if (!this.canFitGraphics() && newOrientation != -1) {
            this.resetState();
        }
    }

    @Override
    public void restoreLogicalPage(final boolean goBack) {
        // Takes over the paint flag and, when goBack is set, the cursor from the HP-GL context.
        // Every object it produced is appended in order.
        this.setPaintEnabled(this.graphicsContext.isPaintEnabled());
        if (goBack) {
            this.logicalPage.getCurrentPoint().x = this.graphicsContext.getCurrentPoint().x;
            this.logicalPage.getCurrentPoint().y = this.graphicsContext.getCurrentPoint().y;
        }
        for (final PclPage obj : this.graphicsContext.getObjects()) {
            this.setActiveElement(obj);
        }
        // A negative context orientation restores portrait. This pairs with the switch made in
        // applyOrientation for negative values.
        if (this.graphicsContext.getOrientation() < 0) {
            this.setOrientation(PclOrientation.PORTRAIT.ordinal());
        }
    }

    @Override
    public void addPathElement(final PclFillPattern newFillRef) {
        // The brush is built from the fill reference and given the current background colour. Only
        // its resolved colour is used for the shape.
        final HpglPatternBrush fillBrush = this.fontRegistry.createBrush(newFillRef);
        fillBrush.setBackgroundColor(this.graphicsState.getBackgroundColor());
        final Color2 color = fillBrush.getColor();
        this.pathState.setX(this.logicalPage.getCurrentPoint().x);
        this.pathState.setY(this.logicalPage.getCurrentPoint().y);
        // A shape with zero width and zero height produces no element, although the builder still
        // gets the new position.
        if (this.pathState.getWidth() > 0.0f || this.pathState.getHeight() > 0.0f) {
            final PclPage obj = this.pathState.buildPage(color, this.logicalPage.getOrientation());
            obj.getBackground().setOffset(this.logicalPage.getOrientation());
            this.setActiveElement(obj);
        }
    }

    private void setActiveElement(final PclPage obj) {
        this.currentElement = obj;
        this.appendCurrentElement();
    }

    @Override
    public boolean processElement(final Element2 element) throws UnsupportedEncodingException, IOException {
        // push adds at the head of the LinkedList, so the most recent element comes first.
        this.pendingElements.push(element);
        if (!element.isTextElement()) {
            // Non-text elements end the current text run, so the next drawText opens a new path.
            // NoClearElement instances are exempt, and the element then composes itself against
            // this composer.
            if (!(element instanceof NoClearElement)) {
                this.clearPending(false);
            }
            element.compose(this);
        } else {
            // LineNumberReader splits on \n, \r or \r\n and drops the terminators. Empty decoded
            // text yields no lines and draws nothing.
            final String text = this.decodeBytes(((TextElement) element).getText());
            final LineNumberReader reader = new LineNumberReader(new StringReader(text));
            String str = null;
            while ((str = reader.readLine()) != null) {
                // Each line checks for room first. A line that does not fit starts after a reset,
                // with a new marker and no open element.
                if (!this.hasLineRoom()) {
                    this.resetState();
                }
                this.drawText(str);
            }
            reader.close();
        }
        // Always returns true, whatever the element is.
        return true;
    }

    @Override
    public void awaitCompletion() throws InterruptedException {
    }

    private boolean hasLineRoom() {
        return PCLCalculator.fitsLine(this.logicalPage);
    }

    private boolean canFitPageModel() {
        return PCLCalculator.fitsRaster(this.drawingState, this.logicalPage);
    }

    private boolean canFitGraphics() {
        return PCLCalculator.fitsGraphics(this.graphicsContext, this.logicalPage);
    }

    @Override
    public void drawText(final String text) {
        // Measured in page units with the active font. The stored element width is this value
        // multiplied by unitScale.
        final Rectangle2D bounds = this.textMeasurer.measureText(text, this.activeFont());
        if (this.currentText != null && this.currentElement != null) {
            final Rectangle2D.Float rect = PCLCalculator.makeRect(this.currentElement.getX(), this.currentElement.getY(), this.currentElement.getWidth() / PclPageComposer.unitScale, this.currentElement.getHeight());
            final Point2D.Float p = new Point2D.Float(this.currentElement.getX(), this.currentElement.getY());
            // If the run's appearance no longer fits the current element's rectangle, the text
            // becomes a new path instead of being merged.
            if (!PCLCalculator.fitsTextInRect(this.logicalPage, rect, p, this.currentText.getAppearance().getWidth(), this.currentText.getAppearance().getHeight())) {
                this.drawTextAt(text, bounds);
            } else {
                // The text is merged into the open run, and the cursor is sent back to the
                // element's left edge so the offset below covers the whole run.
                this.currentText.setText(this.currentText.getText() + this.passThrough(text));
                this.logicalPage.getCurrentPoint().x = this.currentElement.getX();
                // Worked example: an element width of 40·s plus new text 20 wide sets bounds.width
                // to 60 and the element width to 60·s, where s is unitScale.
                final float newWidth = (float) bounds.getWidth() * PclPageComposer.unitScale;
                ((Rectangle2D.Float) bounds).width = this.currentElement.getWidth() / PclPageComposer.unitScale + (float) bounds.getWidth();
                this.currentElement.setWidth(this.currentElement.getWidth() + newWidth);
            }
        } else {
            this.drawTextAt(text, bounds);
        }
        // Moves by bounds width, which is only the new text on a fresh path but the full run width
        // after a merge.
        PCLCalculator.offsetX(this.logicalPage, (float) bounds.getWidth());
    }

    private String passThrough(final String s) {
        return s;
    }

    private String decodeBytes(final byte[] buffer) throws UnsupportedEncodingException {
        return this.currentEncoding.getString(buffer);
    }

    private void drawTextAt(final String text, final Rectangle2D bounds) {
        // The origin is derived from the current point using the negated descent and line gap of
        // the active font, plus the text width.
        final Point2D.Float o = PCLCalculator.originFor(this.logicalPage, -this.activeFont().getDescent(), -this.activeFont().getLineGap(), (float) bounds.getWidth());
        // startNewElement always makes a PclPath, which the cast below relies on. The path is
        // appended before its text segment is attached.
        this.startNewElement();
        this.currentElement.setX(o.x);
        this.currentElement.setY(o.y);
        this.currentElement.setWidth((float) bounds.getWidth() * PclPageComposer.unitScale);
        this.currentElement.setHeight((float) bounds.getHeight());
        this.appendCurrentElement();
        final String textRender = this.passThrough(text);
        if (textRender != null) {
            this.currentText = new FontInfo(textRender);
            // The run takes a copy of the active font, so later font changes do not alter text
            // already placed.
            this.currentText.setFont(this.activeFont().copy());
            this.currentText.getAppearance().setColor(this.fontRegistry.resolveColor(this.graphicsState.getBackgroundColor()));
            ((PclPath) this.currentElement).getSegments().add(this.currentText);
        }
    }

    private void appendCurrentElement() {
        // The marker and the sectionCount increment happen once per resetPage or construction.
        // Both go into the existing currentSection, not a new container.
        if (this.sectionStart) {
            // a clipped marker path opens every new section
            final FontInfo text = new FontInfo();
            final PclPath marker = new PclPath();
            marker.getSegments().add(text);
            marker.setClipped(true);
            this.currentSection.getChildren().add(marker);
            ++this.sectionCount;
            this.sectionStart = false;
        }
        this.currentSection.getChildren().add(this.currentElement);
    }

    /**
     * Creates the path without appending it. Callers append it after setting geometry.
     */
    void startNewElement() {
        final PclPath path = new PclPath();
        this.currentElement = path;
        // A non-zero page orientation is recorded as the path's stroke width. Zero leaves the
        // default.
        if (this.logicalPage.getOrientation() != 0) {
            path.setStrokeWidth(this.logicalPage.getOrientation());
        }
    }

    void initSections() {
        this.currentSection = new PclContainer();
        this.document.getSections().add(this.currentSection);
        // Orientation values above 1 give the container a line height of 180.
        if (this.orientation > 1) {
            this.currentSection.setLineHeight(180.0f);
        }
        final SectionFormat format = new SectionFormat();
        format.setHeight(this.pageModel.getHeight());
        format.setWidth(this.pageModel.getWidth());
        this.currentSection.setStyle(format);
    }

    PclFont activeFont() {
        return this.primaryActive ? this.primaryFont : this.secondaryFont;
    }

    /**
     * Does not create a container. It only drops the open element and arranges a marker for the
     * next append.
     */
    void resetPage() {
        this.currentElement = null;
        this.sectionStart = true;
        this.logicalPage.resetCurrentPoint();
    }

    /**
     * With false only the text run ends, so the next element's writes still see currentElement.
     */
    private void clearPending(final boolean justOne) {
        this.currentText = null;
        if (justOne) {
            this.currentElement = null;
        }
    }

    /**
     * Runs from flushPending. Sections with no children are removed outright. In the others,
     * children for which isEmptyElement returns false are removed, and a section where no child
     * returned true is removed too.
     */
    void pruneEmptySections() {
        final List<PclContainer> emptySections = new ArrayList<PclContainer>();
        for (int i = 0; i < this.document.getSections().size(); ++i) {
            final PclContainer pclSection = (PclContainer) this.document.getSections().get(i);
            if (pclSection.getChildren().size() == 0) {
                emptySections.add(pclSection);
            } else {
                boolean empty = false;
                final List<PclElement> emptyElements = new ArrayList<PclElement>();
                for (int j = 0; j < pclSection.getChildren().size(); ++j) {
                    final PclElement pclElement = (PclElement) pclSection.getChildren().get(j);
                    // Children are only collected here and removed afterwards, so the index loop
                    // is not disturbed by removal.
                    if (!this.isEmptyElement(pclElement)) {
                        emptyElements.add(pclElement);
                    } else {
                        empty = true;
                    }
                }
                for (final PclElement obj : emptyElements) {
                    pclSection.getChildren().remove(obj);
                }
                if (!empty) {
                    emptySections.add(pclSection);
                }
                // After pruning, a trailing clipped path whose first segment has null text is also
                // dropped.
                if (pclSection.getChildren().size() > 0) {
                    final PclElement last = (PclElement) pclSection.getChildren().get(pclSection.getChildren().size() - 1);
                    if (last instanceof PclPath) {
                        final PclPath lastPath = (PclPath) last;
                        if (lastPath.isClipped() && ((FontInfo) lastPath.getSegments().get(0)).getText() == null) {
                            pclSection.getChildren().remove(last);
                        }
                    }
                }
            }
        }
        // Removal is deferred until all sections have been scanned, for the same reason as the
        // child removal above.
        for (final PclContainer pclSection2 : emptySections) {
            this.document.getSections().remove(pclSection2);
        }
    }

    /**
     * Returns true for any clipped PclPath, for a PclPath with a segment that has non-blank text
     * or a clipped appearance, for every GraphicsState, and for a PclPage with objects or text
     * runs. Everything else returns false.
     */
    private boolean isEmptyElement(final PclElement element) {
        boolean result = false;
        if (element instanceof PclPath) {
            final PclPath path = (PclPath) element;
            if (path.isClipped()) {
                return true;
            }
            if (path.getSegments().size() != 0) {
                for (int i = 0; i < path.getSegments().size(); ++i) {
                    final FontInfo text = (FontInfo) path.getSegments().get(i);
                    // Segments are cast to FontInfo and trimmed, so a segment with null text
                    // throws NullPointerException here.
                    if (text.getText().trim().length() <= 0 && !text.getAppearance().isClipped()) {
                        continue;
                    }
                    return true;
                }
            }
        } else if (element instanceof GraphicsState) {
            result = true;
        } else if (element instanceof PclPage) {
            final PclPage page = (PclPage) element;
            if (page.getObjects().size() > 0 || page.getTextRuns().size() > 0) {
                result = true;
            }
        }
        return result;
    }

    /**
     * Fills the gap from oldX to newX with spacing text. For example, a relative call with oldX
     * 100 and newX 30 gives newX 130 and a spacing of 30.
     */
    private void wrapTextLine(final float oldX, float newX, final boolean absolute) {
        if (!absolute) {
            newX = oldX + newX;
        }
        // A zero or backward move adds nothing.
        if (oldX >= newX) {
            return;
        }
        final float spacing = newX - oldX;
        final String flush = this.textMeasurer.createSpacing(spacing, this.activeFont());
        this.drawText(flush);
    }

    public PclDocument getDocument() {
        return this.document;
    }

    public FontHelper getFontHelper() {
        return this.baseFontHelper;
    }

    public PclFont getFont(final boolean primary) {
        if (primary) {
            return this.primaryFont;
        }
        return this.secondaryFont;
    }

    public void setFont(final PclFont font, final boolean primary) {
        if (primary) {
            this.primaryFont = font;
        } else {
            this.secondaryFont = font;
        }
    }

    public PclFont getPrimaryFont() {
        return this.primaryFont;
    }

    public void setPrimaryFont(final PclFont primaryFont) {
        this.primaryFont = primaryFont;
    }

    public PclFont getSecondaryFont() {
        return this.secondaryFont;
    }

    public void setSecondaryFont(final PclFont secondaryFont) {
        this.secondaryFont = secondaryFont;
    }

    public CodePageEncoding getEncoding(final boolean primary) {
        if (!primary) {
            return this.secondaryEncoding;
        }
        return this.primaryEncoding;
    }

    /**
     * Updates the slot only when the code page number differs. currentEncoding follows only when
     * that slot is the active one. A null encoding throws NullPointerException on getCodePage.
     */
    public void setEncoding(final CodePageEncoding encoding, final boolean primary) {
        if (primary) {
            if (encoding.getCodePage() != this.primaryEncoding.getCodePage()) {
                this.primaryEncoding = encoding;
                if (this.isPrimaryActive()) {
                    this.currentEncoding = this.primaryEncoding;
                }
            }
        } else if (encoding.getCodePage() != this.secondaryEncoding.getCodePage()) {
            this.secondaryEncoding = encoding;
            if (!this.isPrimaryActive()) {
                this.currentEncoding = this.secondaryEncoding;
            }
        }
    }

    public RenderSettings getGraphicsState() {
        return this.graphicsState;
    }

    public void setGraphicsState(final RenderSettings graphicsState) {
        // The new object replaces the current one only when it is non-null and not equal. copyTo
        // is first called on the old state with the new one as argument.
        if (graphicsState != null && !this.graphicsState.equals(graphicsState)) {
            this.graphicsState.copyTo(graphicsState);
            this.graphicsState = graphicsState;
        }
    }

    /**
     * An unknown id leaves the state unchanged. A found state becomes the live object, so later
     * edits also change the stored entry.
     */
    public void restoreSavedState(final int stateId) {
        final RenderSettings state = this.savedStates.get(stateId);
        if (state != null) {
            this.graphicsState.copyTo(state);
            this.graphicsState = state;
        }
    }

    /**
     * Stores the live object, not a copy, so later edits to the current state also change this
     * saved entry.
     */
    public void saveState(final int stateId) {
        this.savedStates.put(stateId, this.graphicsState);
    }

    public void pushState() {
        this.stateStack.push(this.graphicsState);
    }

    public void popState() {
        // LinkedList.pop throws NoSuchElementException when the stack is empty.
        final RenderSettings state = this.stateStack.pop();
        if (state != null) {
            this.graphicsState.copyTo(state);
            this.graphicsState = state;
        }
    }

    public Map<Integer, RenderSettings> getSavedStates() {
        return this.savedStates;
    }

    public LinkedList<RenderSettings> getStateStack() {
        return this.stateStack;
    }

    /**
     * Command 0 clears saved states, resets the id to 0 and installs a fresh state. Command 1
     * empties the stack. Command 2 drops the entry for a non-zero current id and installs a fresh
     * state. Command 6 saves a clone under the current id. Other ids are ignored.
     */
    public void handleStateCommand(final int commandId) {
        switch (commandId) {
            case 0: {
                this.savedStates.clear();
                this.graphicsState = new RenderSettings(1);
                this.stateId = 0;
                break;
            }
            case 1: {
                this.stateStack.clear();
                break;
            }
            case 2: {
                if (this.stateId != 0 && this.savedStates.containsKey(this.stateId)) {
                    this.savedStates.remove(this.stateId);
                }
                this.graphicsState = new RenderSettings(1);
                break;
            }
            case 6: {
                final RenderSettings state = (RenderSettings) this.graphicsState.clone();
                this.savedStates.put(this.stateId, state);
                break;
            }
        }
    }

    public int getStateId() {
        return this.stateId;
    }

    public void setStateId(final int stateId) {
        this.stateId = stateId;
    }

    public boolean isFillBackground() {
        return this.fillBackground;
    }

    public void setFillBackground(final boolean fillBackground) {
        this.fillBackground = fillBackground;
    }

    public Pcl6Object getPageModel() {
        return this.pageModel;
    }

    public void setPageModel(final Pcl6Object model) {
        // The type is checked before the disposed flag, so the wrong type throws even after
        // disposal.
        if (!(model instanceof PclPattern)) {
            throw new IllegalArgumentException("Must be Pcl5PageModel");
        }
        if (this.disposed) {
            return;
        }
        this.pageModel = (PclPattern) model;
        // The logical page is reinitialised from the new model and a new section is started, sized
        // from that model.
        this.logicalPage.initFromModel(model);
        this.resetPage();
        this.initSections();
    }

    public int getOrientation() {
        return this.orientation;
    }

    public void setOrientation(final int orientation) {
        // The same value or a disposed composer is a no-op. Otherwise the model is rebuilt with
        // the same id but the new orientation, and a fresh section begins.
        if (this.orientation == orientation) {
            return;
        }
        if (this.disposed) {
            return;
        }
        this.orientation = orientation;
        this.pageModel = PageModelFactory.createModel(this.pageModel.getId(), this.orientation);
        this.logicalPage.initFromModel(this.pageModel);
        this.resetPage();
        this.initSections();
    }

    public int getCopies() {
        return this.copies;
    }

    public void setCopies(final int numCopies) {
        if (this.disposed) {
            return;
        }
        this.copies = numCopies;
    }

    public PageStateHolder getLogicalPage() {
        return this.logicalPage;
    }

    public void setLogicalPage(final PageStateHolder lpage) {
        if (!(lpage instanceof PclPageState)) {
            throw new IllegalArgumentException("Must be Pcl5LogicalPage");
        }
        this.logicalPage = (PclPageState) lpage;
    }

    public byte[] getRawData() {
        return this.rawData;
    }

    public void setRawData(final byte[] rawData) {
        this.rawData = rawData;
    }

    @Override
    public void applyPageSettings(final PageSettings settings) {
        if (this.disposed) {
            return;
        }
        boolean modelChange = false;
        boolean sectionChange = false;
        // A negative value in the settings means unchanged. Orientation is applied before the page
        // model, so a model change in the same call is built with the new orientation.
        if (settings.getOrientation() >= 0 && settings.getOrientation() != this.orientation) {
            this.orientation = settings.getOrientation();
            // Each rebuilt model is scaled to the logical page resolution, truncated to int.
            this.pageModel = PageModelFactory.createModel(this.pageModel.getId(), this.orientation).scaledCopy((int) this.logicalPage.getResolution());
            this.logicalPage.initFromModel(this.pageModel);
            modelChange = true;
            sectionChange = true;
        }
        if (settings.getPageModel() >= 0 && settings.getPageModel() != this.pageModel.getId()) {
            this.pageModel = PageModelFactory.createModel(settings.getPageModel(), this.orientation).scaledCopy((int) this.logicalPage.getResolution());
            this.logicalPage.initFromModel(this.pageModel);
            modelChange = true;
            sectionChange = true;
        }
        if (settings.getFontCode() >= 0) {
            // The font code is decoded into a copy count. A result of -1 is ignored.
            final int copies = PageModelFactory.decodeCode(settings.getFontCode());
            if (copies != -1 && this.copies != copies) {
                this.copies = copies;
            }
        }
        // Page attributes are applied even when neither the model nor the orientation changed. The
        // returned flag decides whether the page is recalculated and reset.
        final boolean pendingReset = this.logicalPage.applyAttributes(settings, modelChange);
        if (sectionChange) {
            // The new section is created before any reset, so the reset's marker goes into this
            // new section.
            this.initSections();
        }
        if (pendingReset) {
            this.logicalPage.recalculate();
            this.logicalPage.resetCurrentPoint();
            this.resetPage();
        }
    }

    public HpglPathComposer getGraphicsContext() {
        return this.graphicsContext;
    }

    public void setGraphicsContext(final HpglPathComposer graphicsContext) {
        this.graphicsContext = graphicsContext;
    }

    public PclShapeBuilder getPathState() {
        return this.pathState;
    }

    public void setPathState(final PclShapeBuilder pathState) {
        this.pathState = pathState;
    }

    public FontReader getFontManager() {
        return this.fontManager;
    }

    public BrushRegistry getFontRegistry() {
        return this.fontRegistry;
    }

    public Pcl6RasterBase getDrawingState() {
        return this.drawingState;
    }

    public void setDrawingState(final Pcl6RasterBase drawingState) {
        this.drawingState = drawingState;
    }

    void setTextMeasurer(final PCLTextMeasurer textMeasurer) {
        this.textMeasurer = textMeasurer;
    }

    FontInfo getCurrentText() {
        return this.currentText;
    }

    void setCurrentText(final FontInfo currentText) {
        this.currentText = currentText;
    }

    PclElement getCurrentElement() {
        return this.currentElement;
    }

    void setCurrentElement(final PclElement currentElement) {
        this.currentElement = currentElement;
    }

    PCLTextMeasurer getTextMeasurer() {
        return this.textMeasurer;
    }

    PclContainer getCurrentSection() {
        return this.currentSection;
    }

    void setCurrentSection(final PclContainer currentSection) {
        this.currentSection = currentSection;
    }

    void setDocument(final PclDocument document) {
        this.document = document;
    }

    @Override
    public boolean isOutputEnabled() {
        return this.outputEnabled;
    }

    public void setOutputEnabled(final boolean outputEnabled) {
        this.outputEnabled = outputEnabled;
    }

    @Override
    public boolean isDisposed() {
        return this.disposed;
    }

    public void setDisposed(final boolean disposed) {
        this.disposed = disposed;
    }

    public HpglProcessor getHpglProcessor() {
        // Returns the same object as getGraphicsContext, exposed as an HpglProcessor.
        return this.getGraphicsContext();
    }
}

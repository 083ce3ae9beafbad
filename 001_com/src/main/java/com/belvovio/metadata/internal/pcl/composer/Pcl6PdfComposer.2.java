/*
 * Turns a stream of page-description elements into a PclDocument made of PclContainer sections,
 * each holding paths with text runs, paint states, raster elements and plotter objects. Each
 * incoming element either executes against this composer through pushStream or, once a
 * PclPageComposer renderer exists, is forwarded to it. Drawing calls share currentSection,
 * currentElement and currentText, and they move the cursor kept in logicalPage through
 * PCLCalculator helpers. The first element added to a section after a reset is preceded by a
 * clipped placeholder path. finishPage later prunes sections and elements that carry no content.
 * saveState and restoreState keep a stack of render states that also restores the cursor.
 */
package com.belvovio.metadata.internal.pcl.composer;

import com.belvovio.metadata.internal.c.a.pd.internal.elements.Element2;
import com.belvovio.metadata.internal.c.a.pd.internal.text6.CodePageEncoding;
import com.belvovio.metadata.internal.pcl.internal.fontparse.FontReader;
import com.belvovio.metadata.internal.pcl.internal.fontparse.SoftFontDownloader;
import com.belvovio.metadata.internal.c.a.pd.internal.graphicsoperators.SetPointOperator;
import com.belvovio.metadata.internal.c.a.pd.internal.hpgl.Canvas2;
import com.belvovio.metadata.internal.c.a.pd.internal.hpgl.HpglPathComposer;
import com.belvovio.metadata.internal.c.a.pd.internal.hpgl.PclPainter;
import com.belvovio.metadata.internal.c.a.pd.internal.pcl.operation.AttributeOperation;
import com.belvovio.metadata.internal.c.a.pd.internal.pcl.operation.PassthroughOperation;
import com.belvovio.metadata.internal.c.a.pd.internal.page.PageRenderState;
import com.belvovio.metadata.internal.c.a.pd.internal.page.PageStateHolder;
import com.belvovio.metadata.internal.c.a.pd.internal.page.PaperSizes;
import com.belvovio.metadata.internal.c.a.pd.internal.page.Pcl6Object;
import com.belvovio.metadata.internal.c.a.pd.internal.page.Pcl6PageModel;
import com.belvovio.metadata.internal.c.a.pd.internal.page.Pcl6PageState;
import com.belvovio.metadata.internal.c.a.pd.internal.page.Pcl6RasterBase;
import com.belvovio.metadata.internal.c.a.pd.internal.page.Pcl6RasterWriter;
import com.belvovio.metadata.internal.c.a.pd.internal.page.PclFillPattern;
import com.belvovio.metadata.internal.c.a.pd.internal.page.PclRenderContext;
import com.belvovio.metadata.internal.c.a.pd.internal.page.PclRenderState;
import com.belvovio.metadata.internal.c.a.pd.internal.page.ResourceScope;
import com.belvovio.metadata.internal.c.a.pd.internal.pagesettings.PageSettings;
import com.belvovio.metadata.internal.c.a.pd.internal.pcl.palette.RenderSettings;
import com.belvovio.metadata.internal.pcl.document.Color2;
import com.belvovio.metadata.internal.pcl.document.ColorSpaceType;
import com.belvovio.metadata.internal.pcl.document.FontInfo;
import com.belvovio.metadata.internal.pcl.document.GraphicsState;
import com.belvovio.metadata.internal.pcl.document.PaintState;
import com.belvovio.metadata.internal.pcl.document.PatternColorSpace;
import com.belvovio.metadata.internal.pcl.document.PclContainer;
import com.belvovio.metadata.internal.pcl.document.PclDocument;
import com.belvovio.metadata.internal.pcl.document.PclElement;
import com.belvovio.metadata.internal.pcl.document.PclFont;
import com.belvovio.metadata.internal.pcl.document.PclPage;
import com.belvovio.metadata.internal.pcl.document.PclPath;
import com.belvovio.metadata.internal.pcl.document.PclStyle;
import com.belvovio.metadata.internal.c.a.pd.internal.pcl.util.BaseFontHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.pcl.util.FontHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.pcl.util.PCLCalculator;
import com.belvovio.metadata.internal.c.a.pd.internal.pcl.util.PCLTextMeasurer;
import com.belvovio.metadata.internal.c.a.pd.internal.printerfonts.PageCollection;
import com.belvovio.metadata.internal.c.a.pd.internal.resources.PclResources;
import com.belvovio.metadata.internal.c.a.pd.internal.resources.ResourceStore;

import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

/**
 * Builds document objects rather than drawing pixels; text, raster and plotter output all end up
 * as children of the current section.
 */
public class Pcl6PdfComposer implements ComposerCanvas {
    public static final int NONE = 0;
    /**
     * Element widths are stored multiplied by this factor and divided by it again when bounds are
     * computed, so a text measured 10 wide is stored as 10 * UNIT_SCALE.
     */
    public static final float UNIT_SCALE = PCLCalculator.unitScale();
    private Composer composer;
    /**
     * Starts from a copy of the default font; every font getter and setter below reads or replaces
     * this one field.
     */
    private PclFont fontState = ComposerContext.defaultFont.copy();
    /**
     * LinkedList.push adds at the front, so index 0 is always the most recent saveState.
     */
    private LinkedList<PclRenderState> stateStack = new LinkedList();
    private PclRenderState currentState = new PclRenderState();
    /**
     * Counts saveState calls minus restoreState calls; getStateAt treats an index equal to this
     * value as the live state.
     */
    private int stateDepth;
    private Pcl6PageModel pageModel = PaperSizes.getPaperSizeForOrientation(2, 0);
    private int orientation = 0;
    private int mediaSource = 0;
    private Pcl6PageState logicalPage;
    private Pcl6RasterWriter raster;
    private PclPainter plot;
    private SoftFontDownloader fontContext;
    private PclResources resources;

    private PclDocument document = new PclDocument();
    /**
     * The container that addElement appends to; initPage replaces it with a new section.
     */
    private PclContainer currentSection;
    private PclElement currentElement;
    /**
     * The text run that drawText may extend; null forces the next text into a new element.
     */
    private FontInfo currentText;
    /**
     * Incremented only when a placeholder path is inserted.
     */
    private int elementCount = 0;
    /**
     * Set by resetState; while true, the next addElement inserts a clipped placeholder before its
     * element.
     */
    private boolean needsNewGroup = true;
    private BaseFontHelper fontHelper = new BaseFontHelper(this);
    private PCLTextMeasurer textMeasurer = new PCLTextMeasurer();
    private String encoding = "ISO-8859-1";
    private byte[] bytes;
    /**
     * Holds every element run through pushStream; beginPage starts a fresh list for each page.
     */
    private LinkedList<Element2> streamStack = new LinkedList<Element2>();
    /**
     * While non-null, processElement hands elements to this renderer instead of executing them
     * here.
     */
    PclPageComposer renderer;
    private boolean enabled = true;

    /**
     * Order matters: the logical page must exist before the raster writer that takes it and before
     * the saved position is copied from it, and initPage must run last so addElement has a section
     * to append to.
     */
    public Pcl6PdfComposer(Composer composer) {
        this.composer = composer;
        logicalPage = new Pcl6PageState(pageModel);
        currentState.setSavedPosition(logicalPage.getPosition());
        currentState.setFont(fontState);
        raster = new Pcl6RasterWriter(logicalPage);
        fontContext = new SoftFontDownloader(this);
        plot = new PclPainter(this);
        resources = new PclResources(this);
        initPage();
    }

    public Pcl6PdfComposer() {
        this(null);
    }

    public Composer getComposer() {
        return composer;
    }

    /**
     * Returns false only when an AttributeOperation that is not a PassthroughOperation arrives
     * while a renderer is active; that ends forwarding and pops a saved state, so the stack must
     * then be non-empty.
     */
    public boolean processElement(Element2 stream) throws UnsupportedEncodingException, IOException {
        if (renderer == null) {
            pushStream(stream);
            return true;
        }

        if (!(stream instanceof AttributeOperation)) {
            renderer.processElement(stream);
            return true;
        }

        // An attribute element that is also a passthrough is swallowed and the renderer stays
        // active.
        if (stream instanceof PassthroughOperation) {
            return true;
        }

        renderer = null;
        restoreState();
        return false;
    }

    public void flush() throws InterruptedException {

    }

    /**
     * Hands pitch to PCLCalculator's relative or absolute advance on the logical page, chosen by
     * the flag.
     */
    public void setStrokeWidth(float pitch, boolean relative) {
        if (relative) {
            PCLCalculator.advanceRelative(logicalPage, pitch);
        } else {
            PCLCalculator.advanceAbsolute(logicalPage, pitch);
        }
    }

    /**
     * After the move, the position is rescaled by the page and line scale factors, with y negated.
     * The plotter's current point is then synced to the new cursor, and the unscaled position is
     * restored, so the next call starts from it.
     */
    public void moveRelative(float size, boolean lineWrap) {
        if (lineWrap) {
            PCLCalculator.moveRelative(logicalPage, size);
        } else {
            PCLCalculator.moveAbsolute(logicalPage, size);
        }

        Point2D.Float unscaled = (Point2D.Float) logicalPage.getPosition().clone();
        float x = logicalPage.getPosition().x * logicalPage.getScale() * currentState.getLineSettings().getScaleX();
        // Example: position (10, 20), page scale 2 and line scales 1 give (20, -40) for the
        // plotter point.
        float y = logicalPage.getPosition().y * -(logicalPage.getScale() * currentState.getLineSettings().getScaleY());

        logicalPage.setPosition(new Point2D.Float(x, y));
        plot.setCurrentPoint(PCLCalculator.computeCurrentPoint(logicalPage, currentState, 0.0F, 0.0F));
        logicalPage.setPosition(unscaled);
    }

    public void lineFeed() {
        // The line step is the current font's ascent; halfLineFeed uses half of it, so ascent 12
        // steps 6.
        PCLCalculator.advanceLine(logicalPage, getFontState().getAscent());
    }

    public void halfLineFeed() {
        PCLCalculator.advanceLine(logicalPage, getFontState().getAscent() * 0.5F);
    }

    public void carriageReturn() {
        PCLCalculator.carriageReturn(logicalPage);
    }

    /**
     * With no text run, moves one column. With a run, a space is appended and the element widened
     * only if the run still fits; otherwise the cursor moves one column instead.
     */
    public void wrapText() {
        if (currentText == null) {
            PCLCalculator.advanceColumns(logicalPage, 1);
        } else {
            // The stored width is divided by UNIT_SCALE to get back to measured units before the
            // fit test.
            Rectangle2D.Float bounds = PCLCalculator.computeBounds(currentElement.getX(),
                    currentElement.getY(),
                    currentElement.getWidth() / UNIT_SCALE,
                    currentElement.getHeight());

            if (!PCLCalculator.fitsWithin(logicalPage, currentState.getLineSettings().getLineWidth(), bounds,
                    new Point2D.Float(currentElement.getX(), currentElement.getY()),
                    currentText.getFont().getAscent(), currentText.getFont().getSize(), getFontState().getSpaceWidth())) {
                PCLCalculator.advanceColumns(logicalPage, 1);
            } else {
                float width = PCLCalculator.computeAdvance(logicalPage.getLineWidth());

                currentText.setText(currentText.getText() + " ");
                currentElement.setWidth(currentElement.getWidth() + width);

                PCLCalculator.advanceAbsolute(logicalPage, width);
            }
        }
    }

    public void backspace() {
        PCLCalculator.moveLeft(logicalPage);
    }

    public void tabForward() {
        // A tab always advances a fixed eight columns.
        PCLCalculator.advanceColumns(logicalPage, 8);
    }

    /**
     * This setter and the hooks that follow are empty, so calls to them do not change the
     * document.
     */
    public void setDebugMode(boolean debugMode1) {
    }

    public void setPatternFill(boolean patternFill) {
    }

    public void setAttribute(int attribute) {
    }

    public void onPageStart() {
    }

    public void onPageEnd() {
    }

    public void onReset() {
    }

    public boolean isReady() {
        return true;
    }

    public void onClose() {
    }

    /**
     * Clears the run and element and sets needsNewGroup, so the page's first element gets a
     * placeholder path.
     */
    public void beginPage() {
        resetState();
        clearCurrent(true);
        streamStack = new LinkedList<Element2>();
    }

    public void endPage(int page) {
        // Plotter objects are flushed into the current section with the cursor synced to the
        // plotter point before resources are reset.
        renderPlot(true);
        resources.reset();
    }

    public void finishPage() {
        pruneEmptySections();
    }

    public void setSpacing(int value) {
    }

    public void setSpacingFlag(boolean flag) {
    }

    /**
     * The new paint state is appended right away and stays current for following raster calls.
     */
    public void beginDrawing(int pattern) {
        createPaintState();
        addElement();
    }

    public void writeRaster(byte[] bytes, int length, boolean compressed) {
        // Only the first call after the element is cleared appends the raster's stream element;
        // later calls only feed bytes to the raster writer.
        if (currentElement == null) {
            currentElement = raster.getStreamElement();
            addElement();
        }

        raster.storeBytes(bytes, length, compressed);
    }

    /**
     * Copies raster geometry into the current graphics state; non-graphics elements or null leave
     * everything unchanged.
     */
    public void applyRasterState(boolean wrapText) {
        if (currentElement != null && currentElement instanceof GraphicsState) {
            GraphicsState state = (GraphicsState) currentElement;
            state.setColorDepth(raster.getColorDepth());
            state.setColorSpace(raster.getColorSpace());
            state.setX(raster.getOrigin().x);
            state.setY(raster.getOrigin().y);
            // Scales are stored inverted: scaleX 4 gives 0.25; a zero scale gives float infinity.
            state.setLineWidth(1.0F / raster.getScaleX());
            state.setFlatness(1.0F / raster.getScaleY());
            state.setWidth(raster.getDepth());
            state.setHeight(raster.getGamma());

            // With a color set but filling off, a white clone without antialiasing is appended as
            // an extra element and becomes the current element.
            if (state.getColor() != null && !currentState.isFillEnabled()) {
                GraphicsState substitute = (GraphicsState) state.clone();
                substitute.setColor(new Color2((short) 255, (short) 255, (short) 255));
                substitute.setAntialias(false);
                currentElement = substitute;
                addElement();
            }
        }
    }

    public void setPattern(int id, ResourceScope resourceScope) {
        // Builds a fresh paint state as the current element without adding it to the section.
        createPaintState();

        if (currentElement == null || !(currentElement instanceof GraphicsState)) {
            return;
        }

        PatternColorSpace pattern = new PatternColorSpace(id, raster.getRasterWidth(), raster.getRasterHeight());
        pattern.setDepth(raster.getDepth());
        pattern.setGamma(raster.getGamma());
        pattern.setRotation(currentState.getRotation());

        if (currentState.getOrigin() != null) {
            pattern.setOrigin(currentState.getOrigin());
        }

        // The pattern is stored by id under its scope and also appended, which makes it the one
        // finishPattern reads back.
        resources.getPatternsFor(resourceScope).put(id, pattern);
        resources.addPattern(pattern);
    }

    public void finishPattern() {
        // Raster state is applied first, so the dash array may come from the white substitute that
        // applyRasterState can create.
        applyRasterState(false);
        if (currentElement == null || !(currentElement instanceof GraphicsState)) {
            return;
        }

        GraphicsState state = (GraphicsState) currentElement;
        if (state.getDashArray() == null) {
            return;
        }

        // Relies on the last registered resource being a PatternColorSpace, as setPattern adds it.
        PatternColorSpace pattern = (PatternColorSpace) resources.getLastPattern();
        pattern.setDashArray(state.getDashArray());
        pattern.setEncoding(state.getEncoding());
    }

    public void setPlotMode(int mode) {
        // The mode is passed straight through as the plotter's orientation.
        plot.setOrientation(mode);
    }

    public void renderPlot(boolean preserveCursor) {
        // Nothing is flushed until the plotter has been initialized.
        if (!plot.isInitialized()) {
            return;
        }

        if (preserveCursor) {
            // The existing position object is changed in place rather than replaced.
            logicalPage.getPosition().x = plot.getCurrentPoint().x;
            logicalPage.getPosition().y = plot.getCurrentPoint().y;
        }

        for (PclPage element : plot.getObjects()) {
            // Each object goes through addElement, so placeholder handling applies and the last
            // object remains the current element.
            addPlotElement(element);
        }
    }

    public void handleEvent(PclFillPattern fillPattern) {
    }

    private void addPlotElement(PclPage element) {
        currentElement = element;
        addElement();
    }

    private void createPaintState() {
        // The raster is configured from the current state first, so the pattern phase read next
        // reflects that state.
        raster.configure(currentState);

        GraphicsState element = new PaintState();

        // A dash phase is set only for positive pattern phases.
        if (raster.getPatternPhase() > 0) {
            element.setDashPhase((float) raster.getPatternPhase());
        }

        if (currentState.getFillColor() != null) {
            // Only pattern fill colors are carried over, with antialiasing off; other fill colors
            // leave the paint state uncolored.
            if (currentState.getFillColor().getColorSpace() == ColorSpaceType.Pattern) {
                element.setColor(currentState.getFillColor());
                element.setAntialias(false);
            }
        }

        currentElement = element;
    }

    private void pushStream(Element2 stream) throws UnsupportedEncodingException, IOException {
        streamStack.push(stream);

        // Any element except a SetPointOperator ends the current text run, so later text starts a
        // new element while the current element is kept.
        if (!(stream instanceof SetPointOperator)) {
            clearCurrent(false);
        }

        stream.execute(this);
    }

    public void drawText(char[] text, int[] character, int
            [] op, boolean shiftBytes) {

        // canDrawText is true except for soft fonts from a PageCollection, so only those reach the
        // document path below unless shiftBytes is set.
        if (canDrawText(character, op) || shiftBytes) {
            plot.drawText(text, character, op, shiftBytes);
            return;
        }

        String textValue = new String(text);
        Rectangle2D bounds = textMeasurer.measureText(textValue, getFontState());

        // A null element also forces a new element, which covers resetState leaving a stale run
        // behind.
        if (currentText == null || currentElement == null) {
            addTextElement(textValue, bounds);
        } else {
            Rectangle2D.Float extents = PCLCalculator.computeBounds(currentElement.getX(),
                                                              currentElement.getY(),
                                                              currentElement.getWidth() / UNIT_SCALE,
                                                              currentElement.getHeight());

            if (!PCLCalculator.fitsWithinBounds(logicalPage, currentState.getLineSettings().getLineWidth(), extents,
                    new Point2D.Float(currentElement.getX(), currentElement.getY()),
                    currentText.getFont().getAscent(), currentText.getFont().getSize(), getFontState().getSpaceWidth())) {
                addTextElement(textValue, bounds);
            } else {
                currentText.setText(currentText.getText() + convertText(textValue));
                // Appending resets the cursor to the element's start so the final advance covers
                // the whole run.
                logicalPage.getPosition().x = currentElement.getX();

                float advance = (float) bounds.getWidth() * UNIT_SCALE;

                ((Rectangle2D.Float) bounds).width = (currentElement.getWidth() / UNIT_SCALE) +
                        (float) bounds.getWidth();

                currentElement.setWidth(currentElement.getWidth() + advance);
            }
        }

        PCLCalculator.advanceAbsolute(logicalPage, (float) bounds.getWidth());
    }

    public void flushRenderer() {
        // Created lazily and shares this document, so its output lands in the same section list.
        if (renderer == null) {
            renderer = new PclPageComposer(getComposer());
            renderer.setOutputEnabled(true);
            renderer.setDocument(document);
        }

        if (needsNewGroup) {
            // A pending placeholder is signalled to the renderer as disposed.
            renderer.setDisposed(true);
        }

        renderer.setCurrentSection(currentSection);
        renderer.getLogicalPage().setPosition(logicalPage.getPosition());
    }

    private boolean canDrawText(int[] characters, int[] positioning) {
        boolean shouldDraw = true;

        // Returns false only when the font comes from a soft font whose source is a
        // PageCollection.
        if (getFontState().isFromSoftFont() && getFontState().getFontSource() != null) {
            if (getFontState().getFontSource() instanceof PageCollection) {
                shouldDraw = false;
            }
        }

        return shouldDraw;
    }

    private void addTextElement(String chars, Rectangle2D bounds) {
        // The element's origin is offset by the negated descent and line gap from the cursor.
        Point2D.Float offset = PCLCalculator.computeOffset(logicalPage,
                -getFontState().getDescent(), -getFontState().getLineGap(), (float) bounds.getWidth());

        // beginPath makes a new path the current element, which the casts below rely on.
        beginPath();
        currentElement.setX(offset.x);
        currentElement.setY(offset.y);
        // The width is stored scaled; the height is stored as measured.
        currentElement.setWidth((float) bounds.getWidth() * UNIT_SCALE);
        currentElement.setHeight((float) bounds.getHeight());

        addElement();

        String text = convertText(chars);
        if (text != null) {
            // The run holds a copy of the font, so later font changes do not alter text already
            // placed.
            currentText = new FontInfo(text);
            currentText.setFont(getFontState().copy());
            plot.emitStyle(currentText.getFont());
            ((PclPath) currentElement).getSegments().add(currentText);
        }
    }

    private void addElement() {
        // the first element of a section is preceded by an empty clipped path
        if (needsNewGroup) {
            // This run has no text, which pruneEmptySections uses to drop a trailing placeholder.
            FontInfo textRun = new FontInfo();
            PclPath path = new PclPath();
            path.getSegments().add(textRun);
            path.setClipped(true);
            currentSection.getChildren().add(path);
            elementCount++;
            needsNewGroup = false;
        }

        // Requires currentSection, which the constructor and initPage always set.
        currentSection.getChildren().add(currentElement);
    }

    void beginPath() {
        PclPath path = new PclPath();

        currentElement = path;

        // Stroke width is copied only when the line width is nonzero.
        if (currentState.getLineSettings().getLineWidth() != NONE) {
            path.setStrokeWidth(currentState.getLineSettings().getLineWidth());
        }
    }

    void initPage() {
        // Every call appends a new section, so each page model or orientation change starts a new
        // section.
        currentSection = new PclContainer();
        document.getSections().add(currentSection);

        if (orientation > 1) {
            // Orientations above 1 get a line height of 180.
            currentSection.setLineHeight(180.0F);
        }

        PclStyle style = new PclStyle();
        style.setHeight(pageModel.getHeight());
        style.setWidth(pageModel.getWidth());
        currentSection.setStyle(style);
    }

    PclFont getFontState() {
        return fontState;
    }

    private String convertText(String input) {
        // Returns the text unchanged; both text paths still go through it.
        return input;
    }

    /**
     * currentText is kept, but drawText also checks for a null element, so the next text still
     * starts a new element.
     */
    void resetState() {
        currentElement = null;
        needsNewGroup = true;
        logicalPage.saveCurrentPosition();
    }

    private void clearCurrent(boolean clearElement) {
        currentText = null;

        if (clearElement) {
            currentElement = null;
        }
    }


    /**
     * Removal is deferred to separate lists so the index loops never change the lists they walk.
     * Example: a section of placeholder, paint state, placeholder keeps the first two and loses
     * the trailing placeholder.
     */
    void pruneEmptySections() {
        List<PclContainer> emptySections = new ArrayList<PclContainer>();

        for (int index = 0; index < document.getSections().size(); index++) {
            PclContainer container = (PclContainer) document.getSections().get(index);
            if (container.getChildren().size() == 0) {
                emptySections.add(container);
            } else {
                boolean found = false;
                List<PclElement> elementsToRemove = new ArrayList<PclElement>();
                for (int element = 0; element < container.getChildren().size(); element++) {
                    PclElement currentElement2 = (PclElement) container.getChildren().get(element);
                    if (!hasContent(currentElement2)) {
                        elementsToRemove.add(currentElement2);
                    } else {
                        found = true;
                    }
                }
                for (PclElement emptyElement : elementsToRemove) {
                    container.getChildren().remove(emptyElement);
                }

                if (!found) {
                    emptySections.add(container);
                }

                if (container.getChildren().size() > 0) {
                    PclElement element = (PclElement) container.getChildren().get(container.getChildren().size() - 1);
                    if (element instanceof PclPath) {
                        // Assumes the first segment of a clipped path is a FontInfo; only a run
                        // with null text, as in a placeholder, triggers removal.
                        if (element.isClipped() && ((FontInfo) ((PclPath) element).getSegments().get(0)).getText() == null) {
                            container.getChildren().remove(element);
                        }
                    }
                }
            }
        }

        for (PclContainer emptySection : emptySections) {
            document.getSections().remove(emptySection);
        }
    }

    /**
     * Clipped paths, graphics states and plotter pages with objects or runs count as content;
     * other paths need a run with non-blank text or a custom-encoded font.
     */
    private boolean hasContent(PclElement element) {
        boolean hasContent = false;
        if (element instanceof PclPath) {
            PclPath path = (PclPath) element;
            // Placeholders return true here, so they survive the first pass and are removed only
            // when they end the section.
            if (path.isClipped()) {
                return true;
            }
            if (path.getSegments().size() == 0) {
                return hasContent;
            }
            int index = 0;
            while (index < path.getSegments().size()) {
                FontInfo textRun = (FontInfo) path.getSegments().get(index);
                if (textRun.getText().trim().length() > 0 || textRun.getFont().isCustomEncoding()) {
                    return true;
                }
                ++index;
            }
            return hasContent;
        }
        if (element instanceof GraphicsState) {
            return true;
        }
        if (element instanceof PclPage) {
            PclPage page = (PclPage) element;
            return page.getObjects().size() > 0 || page.getTextRuns().size() > 0;
        }
        return hasContent;
    }

    public PclDocument getDocument() {
        return document;
    }

    public FontHelper getFontHelper() {
        return fontHelper;
    }

    public PclFont getFont(boolean internalHint) {
        return fontState;
    }

    public void setFont(PclFont font, boolean internalHint) {
        fontState = font;
    }

    public PclFont getCurrentFont() {
        return fontState;
    }

    public void setFontState(PclFont font) {
        fontState = font;
    }

    public PclFont getDefaultFontState() {
        return null;
    }

    public void setDefaultFont(PclFont font) {
    }

    public CodePageEncoding getColorSpace(boolean isFilling) {
        return CodePageEncoding.getAscii();
    }

    public void setColorSpace(CodePageEncoding colorSpace, boolean isFilling) {
    }

    public PclRenderContext getGraphicsState() {
        return currentState;
    }

    public PclRenderContext getStateAt(int index) {
        // Indices below the depth read the stack from the front, so 0 is the newest save; an
        // out-of-range index throws from LinkedList.get.
        if (index == stateDepth) {
            return currentState;
        }
        return stateStack.get(index);
    }

    public int getStateDepth() {
        return stateDepth;
    }

    public void setStateDepth(int i) {
        // Changes only the counter; the stack itself is untouched.
        stateDepth = i;
    }

    public void saveState() {
        // The cursor is cloned before saving so later moves do not alter the saved point.
        currentState.setSavedPosition((Point2D.Float) logicalPage.getPosition().clone());
        stateStack.push((PclRenderState) currentState.clone());
        resources.advance();
        ++stateDepth;
    }

    public void restoreState() {
        // Resources advance on restore as they do on save; pop throws NoSuchElementException on an
        // empty stack.
        resources.advance();

        currentState = stateStack.pop();
        // The saved point is cloned again so the stored copy is never moved by later drawing.
        logicalPage.setPosition((Point2D.Float) currentState.getSavedPosition().clone());
        --stateDepth;
    }

    public void resetGraphicsState() {
        // Replaces only the live state; the saved stack and depth stay as they were.
        currentState = new PclRenderState();
    }

    public RenderSettings getPaint() {
        return null;
    }

    public void setPaint(RenderSettings settings) {
    }

    public void setCharSpacing(int value) {
    }

    public void setWordSpacing(int value) {
    }

    public void clearClip() {
    }

    public void closeClip() {
    }

    public Map<Integer, RenderSettings> getPatterns() {
        return null;
    }

    public LinkedList<RenderSettings> getPaintHistory() {
        return null;
    }

    public void setAlpha(int alpha) {
    }

    public int getPageOffset() {
        return 0;
    }

    public void setBlendMode(int value) {
    }

    public boolean isFillEnabled() {
        // Fill state lives in the render state, so restoreState brings back the flag that was
        // saved.
        return currentState.isFillEnabled();
    }

    public void setFillEnabled(boolean value) {
        currentState.setFillEnabled(value);
    }

    public Pcl6Object getPageModel() {
        return pageModel;
    }

    public void setPageModel(Pcl6Object model) {
        // Only a Pcl6PageModel is accepted; a new model also resets the element state and opens a
        // new section.
        if (!(model instanceof Pcl6PageModel)) {
            throw new IllegalArgumentException("Must be Pcl6PageModel.");
        }

        pageModel = (Pcl6PageModel) model;
        logicalPage.loadModel(model);
        resetState();
        initPage();
    }

    public int getOrientation() {
        return orientation;
    }

    public void setOrientation(int orientation) {
        // Setting the same orientation returns early, so no new section is created.
        if (this.orientation == orientation) {
            return;
        }

        this.orientation = orientation;
        // The paper id is kept and only the orientation changes; this model is not scaled to the
        // resolution, unlike in applySettings.
        pageModel = PaperSizes.getPaperSizeForOrientation(pageModel.getId(), this.orientation);
        logicalPage.loadModel(pageModel);
        resetState();
        initPage();
    }

    public int getMediaSource() {
        return mediaSource;
    }

    public void setMediaSource(int mediaSource) {
        this.mediaSource = mediaSource;
    }

    public PageStateHolder getLogicalPage() {
        return logicalPage;
    }

    public void setLogicalPage(PageStateHolder page) {
        if (!(page instanceof Pcl6PageState)) {
            throw new IllegalArgumentException("Must be Pcl6LogicalPage.");
        }

        logicalPage = (Pcl6PageState) page;
    }

    public byte[] getBytes() {
        return bytes;
    }

    public void setBytes(byte[] bytes) {
        this.bytes = bytes;
    }

    public void applySettings(PageSettings settings) {
        // Negative ids, orientations and media codes mean the setting is absent. Example: changing
        // both orientation and paper id loads a model twice but opens a single new section at the
        // end.
        boolean modelChanged = false;
        boolean initRequired = false;

        if (settings.getOrientation() >= 0) {
            if (settings.getOrientation() != this.orientation) {
                this.orientation = settings.getOrientation();
                this.pageModel = PaperSizes.getPaperSizeForOrientation(this.pageModel.getId(), this.orientation)
                        .scaledCopy(this.logicalPage.getResolution());
                this.logicalPage.loadModel(this.pageModel);
                modelChanged = true;
                initRequired = true;
            }
        }

        if (settings.getPaperId() >= 0) {
            // Compared against the model chosen by the orientation branch, which keeps the
            // previous paper id.
            if (settings.getPaperId() != this.pageModel.getId()) {
                this.pageModel = PaperSizes.getPaperSizeForOrientation(settings.getPaperId(), this.orientation)
                        .scaledCopy(this.logicalPage.getResolution());
                this.logicalPage.loadModel(this.pageModel);
                modelChanged = true;
                initRequired = true;
            }
        }

        Pcl6PageModel model = null;

        // A name lookup is tried only when no paper id was given.
        if (settings.getPaperId() < 0 && settings.getPaperName() != null) {
            model = PaperSizes.findPaperSizeByName(settings.getPaperName(), this.orientation);

            if (model != null) {
                this.pageModel = model.scaledCopy(this.logicalPage.getResolution());
                this.logicalPage.loadModel(this.pageModel);
                modelChanged = true;
                initRequired = true;
            }
        }

        // Custom sizes apply only without an id, with no name match, and with both dimensions
        // positive.
        if (settings.getPaperId() < 0 && model == null && (settings.getCustomWidth() > 0.0F && settings.getCustomHeight() > 0.0F)) {
            this.pageModel = PaperSizes.createCustomPaperSize(settings.getCustomWidth(), settings.getCustomHeight(),
                    settings.getPaperName(), this.orientation);
        }

        if (settings.getMediaCode() >= 0) {
            int code = PaperSizes.getPclCode(settings.getMediaCode());
            // A code of -1 means no mapping, and the media source then stays unchanged.
            if (code != -1 && this.mediaSource != code) {
                this.mediaSource = code;
            }
        }

        // The new section is opened before the logical page is refreshed and its position saved.
        if (initRequired) {
            initPage();
        }

        if (modelChanged) {
            logicalPage.refreshState();
            logicalPage.saveCurrentPosition();
            resetState();
        }
    }

    public void setTextRenderMode(int mode) {
        // Pending raster state is applied before the mode and the current font metrics reach the
        // logical page.
        applyRasterState(false);
        PclFont font = getFontState();
        logicalPage.setPageNumber(mode, font.getSize(),
                font.getDescent(),
                font.getLineGap(),
                font.getAscent());
    }

    public void setTextVisible(boolean visible) {
    }

    public boolean isTextMode() {
        return false;
    }

    public Pcl6RasterBase getRaster() {
        return raster;
    }

    public void setRaster(Pcl6RasterBase raster2) {
        // Only a Pcl6RasterWriter is accepted, because the writer-specific calls above need it.
        if (!(raster2 instanceof Pcl6RasterWriter)) {
            throw new IllegalArgumentException("Only instance of Pcl6Raster can be set in Pcl6PdfComposer");
        }

        raster = (Pcl6RasterWriter) raster2;
    }

    public HpglPathComposer getPlot() {
        return plot;
    }

    public PageRenderState getRenderState() {
        return null;
    }

    public void setRenderState(PageRenderState renderState) {
    }

    public FontReader getFontContext() {
        return fontContext;
    }

    public ResourceStore getResources() {
        return resources;
    }

    public void setDefaultResolution() {
        // Sets the default unit and a resolution of 300 before resources are initialized.
        logicalPage.setUnit(Pcl6PageState.defaultUnit);
        logicalPage.setResolution(300.0F);
        resources.initialize();
    }

    void setTextMeasurer(PCLTextMeasurer textMeasurer) {
        this.textMeasurer = textMeasurer;
    }

    FontInfo getCurrentText() {
        return currentText;
    }

    void setCurrentText(FontInfo currentText) {
        this.currentText = currentText;
    }

    PclElement getCurrentElement() {
        return currentElement;
    }

    void setCurrentElement(PclElement currentElement) {
        this.currentElement = currentElement;
    }

    PCLTextMeasurer getTextMeasurer() {
        return textMeasurer;
    }

    PclContainer getCurrentSection() {
        return currentSection;
    }

    void setDocument(PclDocument document) {
        this.document = document;
    }

    public void setPlot(HpglPathComposer plot) {
        // Only a PclPainter is accepted, since text and plot flushing rely on its methods.
        if (!(plot instanceof PclPainter)) {
            throw new IllegalArgumentException("Only an instance of Pcl6PdfPlot can be set in Pcl6PdfComposer");
        }

        this.plot = (PclPainter) plot;
    }

    public Canvas2 getDrawingPlot() {
        // Returns the same plotter object as getPlot.
        return getPlot();
    }
}

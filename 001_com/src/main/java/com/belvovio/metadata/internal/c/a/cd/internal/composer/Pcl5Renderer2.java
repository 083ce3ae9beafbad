/*
 * Builds a Document of Pages from parsed PCL operands, acting as the RenderContext2 the operands
 * call back into. Text operands are decoded with the active encoding, split into lines, measured
 * and either appended to the open TextRun or placed as a new TextGroup. Raster bytes flow through
 * RasterDecoder into PclImageState elements, and pattern fills and layer output become
 * FontDefinition elements. Every element reaches the page through commitElement, which puts a
 * marker group first after each reset of needsNewGroup. Brushes are kept in an id map and a stack,
 * page geometry changes open new pages, and flushDrawing prunes empty pages at the end.
 */
package com.belvovio.metadata.internal.c.a.cd.internal.composer;

import com.belvovio.metadata.internal.c.a.cd.internal.Exceptions.ArgumentException;
import com.belvovio.metadata.internal.arrays.Disposable;
import com.belvovio.metadata.internal.arrays.ObjectEquality;
import com.belvovio.metadata.internal.arrays.StringHelper;
import com.belvovio.metadata.internal.c.a.cd.internal.brush.FloatPoint;
import com.belvovio.metadata.internal.c.a.cd.internal.brush.RectangleF2;
import com.belvovio.metadata.internal.c.a.cd.internal.io.PclLineReader;
import com.belvovio.metadata.internal.c.a.cd.internal.font.BrushImage;
import com.belvovio.metadata.internal.c.a.cd.internal.font.Document;
import com.belvovio.metadata.internal.c.a.cd.internal.font.FontDefinition;
import com.belvovio.metadata.internal.c.a.cd.internal.font.FontMetrics2;
import com.belvovio.metadata.internal.c.a.cd.internal.font.Page;
import com.belvovio.metadata.internal.c.a.cd.internal.font.PageElement;
import com.belvovio.metadata.internal.c.a.cd.internal.font.PageSize;
import com.belvovio.metadata.internal.c.a.cd.internal.font.PclImageState;
import com.belvovio.metadata.internal.c.a.cd.internal.font.TextGroup;
import com.belvovio.metadata.internal.c.a.cd.internal.font.TextRun;
import com.belvovio.metadata.internal.c.a.cd.internal.codec.AreaFill;
import com.belvovio.metadata.internal.c.a.cd.internal.codec.IPclPageModel;
import com.belvovio.metadata.internal.c.a.cd.internal.codec.ImageCodecState;
import com.belvovio.metadata.internal.c.a.cd.internal.codec.ImageSource;
import com.belvovio.metadata.internal.c.a.cd.internal.codec.Pcl5PageModel;
import com.belvovio.metadata.internal.c.a.cd.internal.codec.PclPageFactory;
import com.belvovio.metadata.internal.c.a.cd.internal.codec.PclPageModel;
import com.belvovio.metadata.internal.c.a.cd.internal.codec.RasterDecoder;
import com.belvovio.metadata.internal.c.a.cd.internal.fontcache.ArgumentValidator;
import com.belvovio.metadata.internal.c.a.cd.internal.fontcache.ByteUtils;
import com.belvovio.metadata.internal.c.a.cd.internal.fontcache.FontCacheBase;
import com.belvovio.metadata.internal.c.a.cd.internal.fontcache.TextMeasurer;
import com.belvovio.metadata.internal.c.a.cd.internal.fontcache.TransformMatrix;
import com.belvovio.metadata.internal.c.a.cd.internal.hatch.RendererBase;
import com.belvovio.metadata.internal.c.a.cd.internal.hatch.RenderSurface;
import com.belvovio.metadata.internal.c.a.cd.internal.hatch.TextureBrush;
import com.belvovio.metadata.internal.c.a.cd.internal.drawing.FillMode;
import com.belvovio.metadata.internal.c.a.cd.internal.pcl2.PclFontManager;
import com.belvovio.metadata.internal.encoding.CodePageEncoding;
import com.belvovio.metadata.internal.conversion2.TypeConverter;
import com.belvovio.metadata.internal.c.a.cd.internal.pclEscape.PageSetupCommand;
import com.belvovio.metadata.internal.c.a.cd.internal.graphics.GraphicsState;
import com.belvovio.metadata.internal.c.a.cd.internal.operands.PathOperand;
import com.belvovio.metadata.internal.c.a.cd.internal.operands.TextOperand;
import com.belvovio.metadata.internal.c.a.cd.internal.commands.TextPreservingOperand;
import com.belvovio.metadata.internal.c.a.cd.internal.containers.Stack;
import com.belvovio.metadata.internal.c.a.cd.internal.resources.ResourceManager;
import com.belvovio.metadata.internal.c.a.cd.internal.resources.ResourceProvider;
import com.belvovio.metadata.internal.shaded.imaging.graphics.internal.drawing.Font2;
import com.belvovio.metadata.internal.c.a.cd.system.EnumExtensions;
import com.belvovio.metadata.internal.c.a.cd.system.collections.Generic.Dictionary;
import com.belvovio.metadata.internal.c.a.cd.system.collections.Generic.IGenericDictionary;
import com.belvovio.metadata.internal.c.a.cd.system.collections.Generic.List;

import java.util.Iterator;

public class Pcl5Renderer2 implements RenderContext2
{
    static final int initialMode = 0;
    /**
     * Element widths are stored multiplied by this factor and divided by it again whenever an
     * element's rectangle is rebuilt for the append checks in drawText and drawNext.
     */
    static final float defaultScale = ArgumentValidator.getScale();

    private IPclHost host;
    private FontMetrics2 primaryState;
    private FontMetrics2 secondaryState;
    /**
     * Chooses which font state and which encoding are active; selectPrimary and selectSecondary
     * flip it together with activeEncoding.
     */
    private boolean usePrimary = true;
    /**
     * Both encodings start as ISO-8859-1, so text decodes identically in either slot until
     * setEncoding installs a different code page.
     */
    private CodePageEncoding primaryEncoding = CodePageEncoding.getEncodingByName("ISO-8859-1");

    private CodePageEncoding secondaryEncoding = CodePageEncoding.getEncodingByName("ISO-8859-1");

    /**
     * Encoding that decodeText uses for every text operand; it follows whichever of the two slots
     * usePrimary selects.
     */
    private CodePageEncoding activeEncoding;
    private GraphicsState currentBrush;
    private int objectId = 0;
    /**
     * Filled by storeColor and by stack op 6, read by selectBrush, and cleared or trimmed by stack
     * ops 0 and 2.
     */
    private Dictionary<Integer, GraphicsState> brushesById;
    private Stack<GraphicsState> brushStack;
    private boolean strokeEnabled = true;
    private Pcl5PageModel pageSpec;
    private int rotation;
    private int fillRule;
    private ImageSource rasterizer;
    private RasterDecoder rasterCanvas;
    private RendererBase pageLayer;
    private AreaFill graphicsState;
    private PclFontManager contentCollector;
    private ResourceManager resourceManager;
    private Document contentRoot;

    private Page currentPage;

    private PageElement currentElement;

    private TextRun currentText;
    private int elementCount = 0;
    /**
     * True after resetCurrentState, so the next commitElement first inserts a marker group and
     * then clears it.
     */
    private boolean needsNewGroup = true;
    private boolean recording = false;
    private FontCacheBase drawingOps;
    private TextMeasurer measurer;
    private byte[] rawData;

    /**
     * Operands received since the current group was started.
     */
    private Stack<PathOperand> pendingSources;

    /**
     * LIFO of cursor positions saved by pushPosition and consumed by restorePosition.
     */
    private Stack<FloatPoint> positionHistory;

    private boolean antialias = true;
    private boolean reversed = false;
    private int scaleIndex = 0;
    boolean clipped;
    boolean inverted;
    /**
     * Creates the fresh state objects and collections. The constructor calls it before rasterizer
     * exists, so nothing here may touch rasterizer.
     */
    private void initialize() {
        primaryState = FontStyleKind.defaultInstance.createState();
        secondaryState = FontStyleKind.defaultInstance.createState();
        currentBrush = new GraphicsState(1);
        pageSpec = PclPageFactory.create(2, 0);
        rotation = 0;
        fillRule = 0;
        graphicsState = new AreaFill();
        contentCollector = new PclFontManager(this);
        resourceManager = new ResourceManager();
        contentRoot = new Document();
        drawingOps = new FontCacheBase(this);
        measurer = new TextMeasurer();
        brushesById = new Dictionary<Integer, GraphicsState>();
        brushStack = new Stack<GraphicsState>();
        pendingSources = new Stack<PathOperand>();
        positionHistory  = new Stack<FloatPoint>();
    }
    @Override
    public final IPclHost getHost() {
        return this.host;
    }

    @Override
    public boolean isPrimary() {
        return usePrimary;
    }

    private boolean isLineOpen() {
        return ArgumentValidator.isLineOpen(rasterizer);
    }

    private boolean isPathClosed() {
        return ArgumentValidator.isPathClosed(rasterCanvas, rasterizer);
    }

    private boolean isImageOpen() {
        return ArgumentValidator.isImageOpen(pageLayer, rasterizer);
    }

    public FontMetrics2 getActiveState() {
        return usePrimary ? primaryState : secondaryState;
    }

    @Override
    public Document getContentRoot() {
        return contentRoot;
    }

    void setContentRoot(Document value) {
        contentRoot = value;
    }

    @Override
    public TransformMatrix getDrawingOps() {
        return drawingOps;
    }

    @Override
    public FontMetrics2 getPrimaryState() {
        return primaryState;
    }

    /**
     * A state without metrics gets metrics created from its own font, so the active state always
     * has metrics when it is measured. A null value throws here.
     */
    @Override
    public void setPrimaryState(FontMetrics2 value) {
        primaryState = value;
        if (!primaryState.hasMetrics())
        {
            primaryState.applyMetrics(primaryState.getFont().createMetrics());
        }
    }

    @Override
    public FontMetrics2 getSecondaryState() {
        return secondaryState;
    }

    @Override
    public void setSecondaryState(FontMetrics2 value) {
        secondaryState = value;
        if (!secondaryState.hasMetrics())
        {
            secondaryState.applyMetrics(secondaryState.getFont().createMetrics());
        }
    }
    @Override
    public final CodePageEncoding getEncoding(boolean isPrimary) {
        if (!isPrimary)
        {
            return secondaryEncoding;
        }
        return primaryEncoding;
    }

    /**
     * The slot is replaced only when the code page differs, so an encoding with the same code page
     * keeps the existing object. activeEncoding changes only when the slot being set is the one
     * currently selected.
     */
    @Override
    public final void setEncoding(CodePageEncoding value, boolean isPrimary) {
        if (isPrimary)
        {
            if (value.getCodePage() != primaryEncoding.getCodePage())
            {
                primaryEncoding = value;
                if (isPrimary())
                {
                    activeEncoding = primaryEncoding;
                }
            }
        }
        else if (value.getCodePage() != secondaryEncoding.getCodePage())
        {
            secondaryEncoding = value;
            if (!isPrimary())
            {
                activeEncoding = secondaryEncoding;
            }
        }
    }

    @Override
    public GraphicsState getBrush() {
        return currentBrush;
    }

    /**
     * Null and equal values leave the current brush as it is. Otherwise copyStateTo is called on
     * the outgoing brush with the incoming one before the switch.
     */
    @Override
    public void setBrush(GraphicsState value) {
        if (value != null && !currentBrush.equals(value)) {
            currentBrush.copyStateTo(value);
            currentBrush = value;
        }
    }

    /**
     * When the id lookup yields null, the current brush stays selected.
     */
    @Override
    public void selectBrush(int id) {
        GraphicsState brush = brushesById.get_Item(id);
        if (brush != null) {
            currentBrush.copyStateTo(brush);
            currentBrush = brush;
        }
    }

    @Override
    public int getObjectId() {
        return objectId;
    }

    @Override
    public void setObjectId(int value) {
        objectId = value;
    }

    @Override
    public boolean isStrokeEnabled() {
        return strokeEnabled;
    }

    @Override
    public void setStrokeEnabled(boolean value) {
        strokeEnabled = value;
    }

    @Override
    public IPclPageModel getPageSpec() {
        return pageSpec;
    }

    /**
     * Anything other than a Pcl5PageModel is rejected. An accepted model is pushed into the
     * rasterizer, current state is reset and a new page is opened, so later elements land on a
     * page with the new size.
     */
    @Override
    public void setPageSpec(IPclPageModel value) {
        Pcl5PageModel canvasDimensions = TypeConverter.cast(value, Pcl5PageModel.class);
        if (canvasDimensions == null) {
            throw new ArgumentException("Must be Pcl5PageModel");
        }
        pageSpec = canvasDimensions;
        rasterizer.setPageModel(canvasDimensions);
        resetCurrentState();
        startPage();
    }

    @Override
    public int getRotation() {
        return rotation;
    }

    /**
     * An unchanged value returns early and opens no page. Otherwise pageSpec is rebuilt from the
     * current page size and the new rotation; in startPage, rotation 2 or 3 gives the new page a
     * 180 degree rotation.
     */
    @Override
    public void setRotation(int value) {
        if (rotation == value) {
            return;
        }
        rotation = value;
        pageSpec = PclPageFactory.create(pageSpec.getPageSize(), rotation);
        rasterizer.setPageModel(pageSpec);
        resetCurrentState();
        startPage();
    }

    @Override
    public int getFillRule() {
        return fillRule;
    }

    @Override
    public void setFillRule(int value) {
        fillRule = value;
    }

    @Override
    public ImageSource getRasterizer() {
        return rasterizer;
    }

    @Override
    public void setRasterizer(ImageSource value) {
        rasterizer = value;
    }

    @Override
    public byte[] getRawData() {
        return rawData;
    }

    @Override
    public void setRawData(byte[] value) {
        rawData = value;
    }

    /**
     * Negative command values mean "not given". A changed orientation or page size forces a new
     * page, and a vertical value is mapped to a fill rule. The rasterizer's own applySetup decides
     * whether margins and state are also reset.
     */
    @Override
    public void applyParams(PageSetupCommand command) {
        boolean layoutChanged = false;
        boolean requiresReflow = false;
        {
            // Only rotation is updated here; pageSpec is rebuilt with the new rotation only in the
            // next block, when the size also changes.
            if (command.getOrientation() >= 0 && command.getOrientation() != rotation) {
                rotation = command.getOrientation();
                layoutChanged = true;
                requiresReflow = true;
            }
        }
        {
            // The new model takes over the rasterizer's current page settings through
            // applySettings before it is installed.
            if (command.getHorizontalCursor() >= 0 && command.getHorizontalCursor() != pageSpec.getPageSize()) {
                pageSpec = (Pcl5PageModel) PclPageFactory.create(command.getHorizontalCursor(), rotation).applySettings(rasterizer.getPageSettings());
                rasterizer.setPageModel(pageSpec);
                layoutChanged = true;
                requiresReflow = true;
            }
        }
        {
            if (command.getVerticalCursor() >= 0) {
                int cursor = PclPageFactory.toFillMode(command.getVerticalCursor());
                if (!EnumExtensions.equals(FillMode.class, fillRule, FillMode.class, cursor)) {
                    fillRule = cursor;
                }
            }
        }
        // Runs after both geometry blocks so it sees layoutChanged. Example: an orientation change
        // alone sets layoutChanged and requiresReflow, so a page is started even when applySetup
        // returns false.
        boolean reflow = rasterizer.applySetup(command, layoutChanged);
        if (requiresReflow) {
            startPage();
        }
        if (reflow) {
            rasterizer.updateMargins();
            rasterizer.resetState();
            resetCurrentState();
        }
    }

    /**
     * Any open image element is closed first, without finalizing, so its bytes are captured before
     * the active font's size, style, weight and line spacing reach the rasterizer.
     */
    @Override
    public void drawGlyphs(int flags) {
        finishElement(false);
        Font2 font2 = getActiveState().getFont();
        rasterizer.setFontParameters(flags, TypeConverter.toFloat(font2.getSize()), ByteUtils.getStyleCode(font2), ByteUtils.getWeightCode(font2), getActiveState().getLineSpacing());
    }
    @Override
    public boolean isRecording() {
        return recording;
    }

    /**
     * Mirrored into drawingOps so both sides agree. zoomBy only emits space definitions while this
     * is true.
     */
    @Override
    public void setRecording(boolean value) {
        recording = value;
        drawingOps.setRecording(value);
    }

    @Override
    public ImageCodecState getRasterCanvas()
    {
        return rasterCanvas;
    }

    /**
     * Only RasterDecoder is accepted; the exception text names the actual type.
     */
    @Override
    public void setRasterCanvas(ImageCodecState value) {
        if (!TypeConverter.isOfType(value, RasterDecoder.class)) {
            throw new ArgumentException(StringHelper.concat(new String[]{"PdfRaster expected but ", ObjectEquality.getType(value).getName(), " is actual."}));
        }
        rasterCanvas = (RasterDecoder) value;
    }
    @Override
    public RenderSurface getPageLayer() {
        return pageLayer;
    }
    /**
     * The value is cast to RendererBase, so any other RenderSurface implementation fails with
     * ClassCastException.
     */
    public final void setPageLayer(RenderSurface value) {
        pageLayer = (RendererBase) value;
    }
    @Override
    public AreaFill getGraphicsState() {
        return graphicsState;
    }

    @Override
    public void setGraphicsState(AreaFill value) {
        graphicsState = value;
    }
    @Override
    public PclFontManager getContentCollector() {
        return contentCollector;
    }
    @Override
    public ResourceProvider getResourceManager() {
        return resourceManager;
    }


    public TextMeasurer getMeasurer() {
        return measurer;
    }

    public void setMeasurer(TextMeasurer value) {
        measurer = value;
    }

    TextRun getCurrentText() {
        return currentText;
    }

    void setCurrentText(TextRun value) {
        currentText = value;
    }
    PageElement getCurrentElement() {
        return currentElement;
    }

    void setCurrentElement(PageElement value) {
        currentElement = value;
    }

    Page getCurrentPage() {
        return currentPage;
    }

    void setCurrentPage(Page value) {
        currentPage = value;
    }

    void assignContentRoot(Document value) {
        contentRoot = value;
    }


    /**
     * Creates a renderer for the given host.
     */
    Pcl5Renderer2(IPclHost host) {
        this.host = host;
        initialize();
        primaryState.applyMetrics(primaryState.getFont().createMetrics());
        secondaryState.applyMetrics(secondaryState.getFont().createMetrics());
        activeEncoding = primaryEncoding;
        rasterizer = new PclPageModel(pageSpec);
        rasterCanvas = new RasterDecoder(rasterizer);
        pageLayer = new RendererBase(this);
        startPage();
    }




    /**
     * Creates a renderer without a host.
     */
    Pcl5Renderer2() {
        this(null);
    }

    /**
     * Positive moves while recording are turned into visible space. The start and end X are taken
     * around the move and scrollRange fills the forward gap; for example, X 100 to 160 appends a
     * space definition 60 wide. Otherwise the cursor only moves.
     */
    @Override
    public void zoomBy(float percentage, boolean multiply) {
        if (recording && percentage > 0) {
            float startX = rasterizer.getPosition().getX();
            if (multiply) {
                ArgumentValidator.setCursorX(rasterizer, percentage);
            } else {
                ArgumentValidator.moveCursorX(rasterizer, percentage);
            }
            float endX = rasterizer.getPosition().getX();
            // The new position is committed to the rasterizer before the space element is built
            // from the two X values.
            rasterizer.commitPosition();
            scrollRange(startX, endX, true);
        } else {
            if (multiply) {
                ArgumentValidator.setCursorX(rasterizer, percentage);
            } else {
                ArgumentValidator.moveCursorX(rasterizer, percentage);
            }
        }
    }

    /**
     * Both branches act on the Y coordinate: true goes through setCursorY and false through
     * moveCursorY.
     */
    @Override
    public void shiftBy(float offset, boolean horizontal) {
        if (horizontal) {
            ArgumentValidator.setCursorY(rasterizer, offset);
        } else {
            ArgumentValidator.moveCursorY(rasterizer, offset);
        }
    }

    /**
     * Moves down by the line spacing divided by 1.1; for example, spacing 11 moves by 10, and
     * zoomOutSlightly moves by half of that, 5.
     */
    @Override
    public void zoomIn() {
        ArgumentValidator.moveDownBy(rasterizer, getActiveState().getLineSpacing() / 1.1f);
    }

    @Override
    public void zoomOutSlightly() {
        ArgumentValidator.moveDownBy(rasterizer, getActiveState().getLineSpacing() / 1.1f * 0.5f);
    }

    @Override
    public void fitToWidth() {
        ArgumentValidator.moveToLineStart(rasterizer);
    }

    /**
     * Without an open text run this advances one column. With a run, canAppendSpace decides
     * between advancing a column and appending a literal space, which widens the element and moves
     * the cursor by the space width.
     */
    @Override
    public void drawNext() {
        if (currentText == null) {
            ArgumentValidator.advanceColumns(rasterizer, 1);
        } else {
            RectangleF2 newRect = ArgumentValidator.createRectangle(currentElement.getX(), currentElement.getY(),
                    currentElement.getWidth() / defaultScale, currentElement.getHeight()).copy();
            if (!ArgumentValidator.canAppendSpace(rasterizer, newRect.copy(), new FloatPoint(currentElement.getX(), currentElement.getY())
                    , currentText.getStyle().getFontSize(), currentText.getStyle().getFontFamily())) {
                ArgumentValidator.advanceColumns(rasterizer, 1);
            } else {
                float dx = ArgumentValidator.getSpaceWidth(rasterizer.getMotionIndex());
                currentText.setText(StringHelper.concat(new String[] { currentText.getText(), " " }));
                // Added without multiplying by defaultScale, unlike the widths added in drawText.
                currentElement.setWidth(currentElement.getWidth() + dx);
                ArgumentValidator.moveCursorX(rasterizer, dx);
            }
        }
    }

    @Override
    public void moveUp() {
        ArgumentValidator.moveUpLine(rasterizer);
    }

    /**
     * Advances eight columns in one call.
     */
    @Override
    public void resetZoom() {
        ArgumentValidator.advanceColumns(rasterizer, 8);
    }


    /**
     * The rasterizer is invalidated only on an actual change, so repeated calls with the same
     * value do nothing.
     */
    @Override
    public void setAntialias(boolean value) {
        if (antialias != value) {
            antialias = value;
            rasterizer.invalidate();
        }
    }


    @Override
    public void setReversed(boolean value) {
        reversed = value;
    }

    @Override
    public void setScaleIndex(int value) {
        scaleIndex = value;
    }
    @Override
    public void pushPosition() {
        // A new point is built from the coordinates, so later cursor moves do not alter the saved
        // entry.
        positionHistory.push(new FloatPoint(rasterizer.getPosition().getX(), rasterizer.getPosition().getY()));
    }

    @Override
    public void restorePosition() {
        rasterizer.setPosition(positionHistory.pop().copy());
    }

    @Override
    public void selectPrimary() {
        // onStateChange is empty in this class, so the effect lies in the flag and the encoding
        // switch.
        onStateChange(usePrimary = true);
        activeEncoding = primaryEncoding;
    }

    @Override
    public void selectSecondary() {
        onStateChange(usePrimary = false);
        activeEncoding = secondaryEncoding;
    }

    @Override
    public final void onEmptyEvent(int code) {
    }

    @Override
    public final void flushDrawing() {
        pruneEmptyPages();
    }

    /**
     * Codes 1 and 2 leave the current group open; every other code starts a new group.
     */
    @Override
    public final void onCommand(int code) {
        switch (code) {
            case 1:
            case 2:
                break;
            default:
                startNewGroup();
                break;
        }
    }

    /**
     * Resets rasterizer state, sets needsNewGroup, drops both the open text run and element, and
     * starts a new operand stack.
     */
    @Override
    public void startNewGroup() {
        resetCurrentState();
        clearCurrent(true);
        pendingSources = new Stack<>();
    }

    @Override
    public void onStateChange(boolean value) {
    }

    /**
     * The image element is committed right away, so it holds its place in page order before any
     * bytes arrive; closeElement fills in bytes, position and size later.
     */
    @Override
    public void beginElement(int correction) {
        rasterCanvas.setPlaneInfo(currentBrush);
        rasterCanvas.beginPage(correction);
        // startNewGroup clears currentElement, which is why the image state is assigned only after
        // this check.
        if (!isPathClosed()) {
            startNewGroup();
        }
        PclImageState imageState = new PclImageState();
        if (rasterCanvas.getRotation() > 0) {
            imageState.setGreen((float) rasterCanvas.getRotation());
        }

        // With a non-empty palette the image is tinted from the current brush location and marked
        // tiled, which makes closeElement's extra copy possible.
        if (!resourceManager.getPalette().isEmpty()) {
            imageState.setColor(resourceManager.getColor(currentBrush.getLocation()));
            imageState.setTiled(true);
        }

        currentElement = imageState;
        commitElement();
    }

    /**
     * Data arriving without an open element lazily begins one, using the decoder's page index as
     * the correction.
     */
    @Override
    public void writeData(byte[] data, int offset, boolean alpha) {
        if (currentElement == null) {
            beginElement(rasterCanvas.getPageIndex());
        }
        rasterCanvas.decode(data, offset, alpha);
    }

    @Override
    public void finishElement(boolean finalize) {
        closeElement(finalize, true);
    }

    /**
     * Only a PclImageState is closed; an open TextGroup or FontDefinition stays current. finalize
     * selects finishInternal(useInternal) over finish.
     */
    private void closeElement(boolean finalize, boolean useInternal) {
        if (currentElement != null) {
            if (TypeConverter.isOfType(currentElement, PclImageState.class)) {
                PclImageState imageState = (PclImageState) currentElement;
                if (finalize) {
                    imageState.setImageBytes(rasterCanvas.finishInternal(useInternal));
                } else {
                    imageState.setImageBytes(rasterCanvas.finish());
                }

                imageState.setX(rasterCanvas.getOrigin().getX());
                imageState.setY(rasterCanvas.getOrigin().getY());
                imageState.setAlpha(rasterCanvas.getPixelScale());

                // Size is the raster size times the pixel scale; for example, 300 pixels at scale
                // 2 gives 600.
                currentElement.setWidth(rasterCanvas.getWidth() * rasterCanvas.getPixelScale());
                currentElement.setHeight(rasterCanvas.getHeight() * rasterCanvas.getPixelScale());

                // A tinted image with stroke disabled gets a second, untiled copy whose color
                // components are all 0xff, committed after the original.
                if (imageState.getColor() != null && !strokeEnabled) {
                    PclImageState copy = (PclImageState) imageState.copy();
                    copy.setColor(new BrushImage((short) 0xff, (short) 0xff, (short) 0xff));
                    copy.setTiled(false);
                    currentElement = copy;
                    commitElement();
                }
                currentElement = null;
            }
        }
    }

    /**
     * A negative code sets rotation 3 before the layer starts; flushLayer restores rotation 0 when
     * the layer's code is negative. Code -1 never starts a new group here.
     */
    @Override
    public void setFont(int code) {
        if (code < 0) {
            setRotation(3);
        }

        pageLayer.setGraphicsState(currentBrush);
        pageLayer.start(code);

        if (!isImageOpen() && code != -1) {
            startNewGroup();
        }
    }

    /**
     * The brush is taken back from the layer, since the layer may have replaced it. Each
     * definition the layer produced is then appended in iteration order.
     */
    @Override
    public void flushLayer(boolean adjustRotation) {
        currentBrush = pageLayer.getGraphicsState();
        if (adjustRotation) {
            rasterizer.setPosition(new FloatPoint(pageLayer.getPosition().getX(), pageLayer.getPosition().getY()));
        }

        Iterator en = pageLayer.getDefinitions().iterator();
        try
        {
            while (en.hasNext()) {
                appendElement((FontDefinition) en.next());
            }
        }
        finally
        {
            // The iterator is disposed only when it implements Disposable; the finally block runs
            // even if appending throws.
            if (TypeConverter.implementsInterface(en, Disposable.class))
            {
                ((Disposable)en).dispose();
            }
        }

        if (pageLayer.getCode() < 0) {
            setRotation(0);
        }
    }

    /**
     * The pattern is anchored at the current brush location and the area fill at the cursor. A
     * fill with zero width and zero height adds nothing.
     */
    @Override
    public void addElement(int code) {
        TextureBrush brush = resourceManager.getPattern(code);
        brush.setLocation(currentBrush.getLocation());
        BrushImage brushState = brush.createImage();
        graphicsState.setX(rasterizer.getPosition().getX());
        graphicsState.setY(rasterizer.getPosition().getY());

        if (graphicsState.getWidth() > 0 || graphicsState.getHeight() > 0) {
            FontDefinition definition = graphicsState.createFill(brushState, rasterizer.getPrintDirection());
            definition.getLayout().setDirection(rasterizer.getPrintDirection());
            appendElement(definition);
        }
    }

    private void appendElement(FontDefinition definition) {
        currentElement = definition;
        commitElement();
    }

    /**
     * Every operand is stacked, and true is returned in each case. Non-text operands drop the open
     * text run unless they are TextPreservingOperand, then run against this renderer. Text
     * operands are decoded with the active encoding and drawn line by line, with a new group
     * started whenever the rasterizer reports no open line.
     */
    @Override
    public boolean processSource(PathOperand source) {
        pendingSources.push(source);
        if (!source.isText()) {
            if (!TypeConverter.isOfType(source, TextPreservingOperand.class)) {
                clearCurrent(false);
            }
            source.execute(this);
        } else {
            String text = decodeText(((TextOperand) source).getBytes());
            PclLineReader lineReader = new PclLineReader(text);
            String line = null;
            while ((line = lineReader.readLine()) != null) {
                if (!isLineOpen()) {
                    startNewGroup();
                }
                drawText(line);
            }
            lineReader.close();
        }
        return true;
    }

    /**
     * Text is appended to the open run when canAppendText accepts the element's unscaled
     * rectangle; otherwise a new group is placed.
     */
    public void drawText(String text) {
        RectangleF2 bounds = measurer.measure(text, getActiveState()).copy();
        if (currentText == null || currentElement == null) {
            placeText(text, bounds.copy());
        } else {
            RectangleF2 newRect = ArgumentValidator.createRectangle(currentElement.getX(), currentElement.getY(),
                    currentElement.getWidth() / defaultScale, currentElement.getHeight()).copy();

            if (!ArgumentValidator.canAppendText(rasterizer, newRect.copy(), new FloatPoint(currentElement.getX(), currentElement.getY())
                    , currentText.getStyle().getFontSize(), currentText.getStyle().getFontFamily())) {
                placeText(text, bounds.copy());
            } else {
                // On append the cursor is moved back to the element's X and bounds widened to the
                // run's total unscaled width. The final move then lands after the whole run: with
                // 40 already in the run and 10 new, the element grows from 40*s to 50*s and the
                // cursor ends at X+50.
                currentText.setText(StringHelper.concat(new String[] { currentText.getText(), identityText(text) }));
                rasterizer.setPosition(new FloatPoint(currentElement.getX(), rasterizer.getPosition().getY()));
                float width = bounds.getWidth() * defaultScale;
                bounds.setWidth(currentElement.getWidth() / defaultScale + bounds.getWidth());
                currentElement.setWidth(currentElement.getWidth() + width);
            }
        }
        // For a newly placed group this moves the cursor by the new text's own measured width.
        ArgumentValidator.moveCursorX(rasterizer, bounds.getWidth());
    }

    private String decodeText(byte[] data) {
        return activeEncoding.getString(data);
    }

    /**
     * The origin comes from the cursor, the negated font offsets and the text width. The group is
     * committed before its run is attached, which works because the page holds the same group
     * object.
     */
    private void placeText(String text, RectangleF2 bounds) {
        FloatPoint position = ArgumentValidator.computeTextOrigin(rasterizer, -getActiveState().getOffsetX(), -getActiveState().getOffsetY(), bounds.getWidth()).copy();
        createElement();
        currentElement.setX(position.getX());
        currentElement.setY(position.getY());
        currentElement.setWidth(bounds.getWidth() * defaultScale);
        currentElement.setHeight(bounds.getHeight());
        commitElement();
        // identityText returns its argument unchanged, so the run is skipped only for null text.
        String result = identityText(text);

        if (result != null) {
            currentText = new TextRun(result);
            currentText.setStyle(getActiveState().getTextStyle());
            // The run color comes from the resource manager at the current brush location, not
            // from the font state.
            currentText.getStyle().setColor(resourceManager.getColor(currentBrush.getLocation()));
            ((TextGroup) currentElement).getRuns().addItem(currentText);
        }
    }

    // The first element of a new group is preceded by a marker group holding an empty text run.
    private void commitElement() {
        // currentPage must already exist, which the constructor guarantees by calling startPage.
        // elementCount counts only marker groups, not all elements.
        if (needsNewGroup) {
            TextRun text = new TextRun();
            TextGroup group = new TextGroup();
            group.getRuns().addItem(text);
            group.setMarker(true);
            currentPage.getElements().addItem(group);
            elementCount++;
            needsNewGroup = false;
        }
        currentPage.getElements().addItem(currentElement);
    }

    /**
     * A print direction is stored on the group only when it is nonzero.
     */
    void createElement() {
        TextGroup graphicsGroup = new TextGroup();
        currentElement = graphicsGroup;

        if (rasterizer.getPrintDirection() != 0) {
            graphicsGroup.setDirection(rasterizer.getPrintDirection());
        }
    }

    /**
     * The page is added to the document immediately, so pages opened by geometry changes stay in
     * place even if empty until pruneEmptyPages runs.
     */
    void startPage() {
        currentPage = new Page();
        contentRoot.getPages().addItem(currentPage);
        if (rotation > 1) {
            currentPage.setRotation(180f);
        }
        PageSize size = new PageSize();
        size.setWidth(pageSpec.getWidth());
        size.setHeight(pageSpec.getHeight());
        currentPage.setSize(size);
    }

    private static String identityText(String rawText) {
        return rawText;
    }

    /**
     * currentText is left alone, but with currentElement null the next drawText still places a new
     * group.
     */
    void resetCurrentState() {
        currentElement = null;
        needsNewGroup = true;
        rasterizer.resetState();
    }

    /**
     * Passing false keeps the element open, which lets processSource drop the text run while
     * keeping an open image element.
     */
    private void clearCurrent(boolean clearElement) {
        currentText = null;
        if (clearElement) {
            currentElement = null;
        }
    }

    /**
     * Removals are first collected into lists and applied afterwards, so no list is changed while
     * it is being indexed. A page is dropped when it has no elements or when none of its elements
     * is visible.
     */
    void pruneEmptyPages() {
        List pagesToDelete = new List();
        for (int i = 0; i < contentRoot.getPages().size(); i++)
        {
            Page page = (Page) contentRoot.getPages().get_Item(i);
            if (page.getElements().size() == 0)
            {
                pagesToDelete.addItem(page);
            }
            else
            {
                boolean hasText = false;
                List elementsToRemove = new List();
                for (int j = 0; j < page.getElements().size(); j++)
                {
                    PageElement el = (PageElement) page.getElements().get_Item(j);
                    // Marker groups count as visible, so any page that still contains a marker
                    // keeps hasText true.
                    if (!isVisibleElement(el))
                    {
                        elementsToRemove.addItem(el);
                    }
                    else
                    {
                        hasText = true;
                    }
                }

                Iterator en = elementsToRemove.iterator();
                try
                {
                    while (en.hasNext()) {
                        PageElement element = (PageElement)en.next();
                        page.getElements().removeItem(element);
                    }
                }
                finally
                {
                    if (TypeConverter.implementsInterface(en, Disposable.class))
                    {
                        ((Disposable)en).dispose();
                    }
                }
                if (!hasText)
                {
                    pagesToDelete.addItem(page);
                }
                // After invisible elements are removed, a trailing marker group whose first run
                // has null text is also removed from a non-empty page.
                if (page.getElements().size() > 0)
                {
                    PageElement lastEl = (PageElement) page.getElements().get_Item(page.getElements().size() - 1);
                    if (TypeConverter.isOfType(lastEl, TextGroup.class) && lastEl.isMarker() && ((TextRun) ((TextGroup)lastEl).getRuns().get_Item(0)).getText() == null)
                    {
                        page.getElements().removeItem(lastEl);
                    }
                }
            }
        }
        Iterator en = pagesToDelete.iterator();
        try
        {
            while (en.hasNext()) {
                Page page = (Page)en.next();
                contentRoot.getPages().removeItem(page);
            }
        }
        finally
        {
            if (TypeConverter.implementsInterface(en, Disposable.class))
            {
                ((Disposable)en).dispose();
            }
        }
    }

    /**
     * Visible means one of these: a marker group, a group with a run whose trimmed text is
     * non-empty or that is underlined, any image state, or a definition with at least one path or
     * fill. For example, a non-marker group holding only "   " without underline is invisible.
     */
    private static boolean isVisibleElement(PageElement element)
    {
        TextGroup groupEl = TypeConverter.cast(element, TextGroup.class);
        if (groupEl != null)
        {
            if (groupEl.isMarker())
            {
                return true;
            }
            if (groupEl.getRuns().size() != 0)
            {
                for (int runIndex = 0; runIndex < groupEl.getRuns().size(); runIndex++)
                {
                    TextRun textEl = (TextRun) groupEl.getRuns().get_Item(runIndex);
                    if (StringHelper.trim(textEl.getText()).length() > 0 || textEl.getStyle().isUnderlined())
                    {
                        return true;
                    }
                }
            }
        }
        if ((PclImageState) TypeConverter.cast(element, PclImageState.class) != null)
        {
            return true;
        }
        FontDefinition fontEl = TypeConverter.cast(element, FontDefinition.class);
        if (fontEl != null && (fontEl.getPaths().size() > 0 || fontEl.getFills().size() > 0))
        {
            return true;
        }
        return false;
    }
    /**
     * With isRight false, newPos is treated as a delta from oldPos; for example, 100 and 20 become
     * a span from 100 to 120. A span of zero or less adds nothing.
     */
    private void scrollRange(float oldPos, float newPos, boolean isRight) {
        if (!isRight) {
            newPos += oldPos;
        }
        if (oldPos >= newPos) {
            return;
        }
        FontDefinition definition = measurer.createSpace(newPos - oldPos, getActiveState());
        appendElement(definition);
    }

    @Override
    public FontMetrics2 getStateByFlag(boolean flag) {
        if (flag) {
            return primaryState;
        }
        return secondaryState;
    }
    /**
     * Unlike setPrimaryState and setSecondaryState, this stores the state without creating missing
     * metrics.
     */
    @Override
    public void setStateByFlag(FontMetrics2 state, boolean flag) {
        if (flag) {
            primaryState = state;
        } else {
            secondaryState = state;
        }
    }
    /**
     * Passes currentBrush itself, whereas stack op 6 stores currentBrush.copy().
     */
    @Override
    public void storeColor(int code) {
        brushesById.addItem(code, currentBrush);
    }
    @Override
    public void pushBrush() {
        brushStack.push(currentBrush);
    }
    @Override
    public void popBrush() {
        // The popped brush replaces the current one only after copyStateTo is called on the
        // outgoing brush, matching setBrush.
        GraphicsState brush = brushStack.pop();
        if (brush != null) {
            currentBrush.copyStateTo(brush);
            currentBrush = brush;
        }
    }
    @Override
    public final IGenericDictionary<Integer, GraphicsState> getBrushMap() {
        return brushesById;
    }

    @Override
    public final Stack<GraphicsState> getBrushStack() {
        return brushStack;
    }

    /**
     * Code 0 clears the id map, installs a fresh brush and resets objectId. Code 1 clears the
     * brush stack. Code 2 removes the entry for a nonzero objectId and installs a fresh brush.
     * Code 6 stores a copy of the current brush under objectId, replacing any existing entry.
     * Other codes do nothing.
     */
    @Override
    public void applyStackOp(int stackOpCode) {
        switch (stackOpCode)
        {
            case 0:
                brushesById.clear();
                currentBrush = new GraphicsState(1);
                objectId = 0;
                break;
            case 1:
                brushStack.clear();
                break;
            case 2:
                // objectId 0 is never removed from the map by code 2, though a brush is still
                // replaced.
                if (objectId != 0)
                {
                    if (brushesById.containsKey(objectId))
                    {
                        brushesById.removeItemByKey(objectId);
                    }
                }
                currentBrush = new GraphicsState(1);
                break;
            case 6:
                GraphicsState item = (GraphicsState) currentBrush.copy();
                if (brushesById.containsKey(objectId))
                {
                    brushesById.set_Item(objectId, item);
                }
                else
                {
                    brushesById.addItem(objectId, item);
                }
                break;
        }
    }
    public final boolean isClipped() {
        return clipped;
    }

    public final void setClipped(boolean value) {
        clipped = value;
    }

    public final boolean isInverted() {
        return inverted;
    }

    public final void setInverted(boolean value) {
        inverted = value;
    }

}

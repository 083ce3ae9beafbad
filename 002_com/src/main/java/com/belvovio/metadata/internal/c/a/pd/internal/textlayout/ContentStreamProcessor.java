/*
 * Walks the operators of a PDF content stream in order and hands each command, found by its
 * position in a name table, to a handler. The handlers update a mutable graphics state (transform,
 * text matrix, font, spacing, colors, alpha) and record text runs with their positions in the
 * stream. Form XObjects invoked by Do are run through child processors, whose runs are merged into
 * this one and cached by object number and transform. When markup is enabled, path-building and
 * painting operators are grouped into annotation handlers. Insertions and removals are logged as
 * PositionMarker entries, so ItemPosition objects can work out their current index when asked.
 * flushChanges wraps the stream in save/restore markers, is held back while beginUpdate/endUpdate
 * nesting is open, and visitors collect raw operators step by step through lastIndex.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.textlayout;

import com.belvovio.metadata.internal.pdf.AcroForm;
import com.belvovio.metadata.internal.pdf.ContentOperator;
import com.belvovio.metadata.internal.pdf.ContentOperators;
import com.belvovio.metadata.internal.pdf.FormXObject;
import com.belvovio.metadata.internal.pdf.Matrix;
import com.belvovio.metadata.internal.pdf.ObjectBridge;
import com.belvovio.metadata.internal.pdf.Page;
import com.belvovio.metadata.internal.pdf.PdfDocument;
import com.belvovio.metadata.internal.pdf.Point2;
import com.belvovio.metadata.internal.pdf.Resources;
import com.belvovio.metadata.internal.pdf.WrappedStream;
import com.belvovio.metadata.internal.c.a.pd.exceptions.ContentException;
import com.belvovio.metadata.internal.c.a.pd.internal.colors.PatternFill;
import com.belvovio.metadata.internal.c.a.pd.internal.enums.AnnotationFlag;
import com.belvovio.metadata.internal.c.a.pd.internal.fontcache.FontRegistry;
import com.belvovio.metadata.internal.c.a.pd.internal.fonts.BaseFont;
import com.belvovio.metadata.internal.c.a.pd.internal.fonts.FontMetricsProvider;
import com.belvovio.metadata.internal.c.a.pd.internal.geometry.FontDescriptor2;
import com.belvovio.metadata.internal.c.a.pd.internal.geometry.TransformMatrix;
import com.belvovio.metadata.internal.c.a.pd.internal.operands.NamedOperand;
import com.belvovio.metadata.internal.c.a.pd.internal.operands.OperandValue;
import com.belvovio.metadata.internal.c.a.pd.internal.operands.RawOperator;
import com.belvovio.metadata.internal.c.a.pd.internal.primitives.PdfDictionary;
import com.belvovio.metadata.internal.c.a.pd.internal.primitives.PdfDictionary3;
import com.belvovio.metadata.internal.c.a.pd.internal.primitives.PdfName;
import com.belvovio.metadata.internal.c.a.pd.internal.primitives.PdfName2;
import com.belvovio.metadata.internal.c.a.pd.internal.utils.CastHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.utils.StringSet;
import com.belvovio.metadata.internal.c.a.pd.internal.visitors.ContentVisitor;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.Collections.Generic.FontNameMap;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.Collections.Generic.GenericList;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.Collections.Generic.ObjectStack;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.EnumHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.StringUtils;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.TypeUtils;
import com.belvovio.metadata.internal.c.a.pd.operators.InvokeXObjectOperator;
import com.belvovio.metadata.internal.c.a.pd.operators.PopStateOperator;
import com.belvovio.metadata.internal.c.a.pd.operators.PushStateOperator;

/**
 * Concrete implementation of PDF content processing with text separation capabilities. Manages graphics state, processes PDF operators, and extracts individual
 * font operations (text runs) from content streams.
 */
public class ContentStreamProcessor implements com.belvovio.metadata.internal.c.a.pd.internal.visitors.ContentSource {
    /**
     * These eight names are the first eight entries of OPERATOR_TABLE, in this order, so they sit
     * at indexes 0 to 7 and match the first eight case labels in process; checkFontSet also uses
     * two of them in its messages.
     */
    private static final String OP_SHOW_TEXT_ADJUSTED = "TJ";
    private static final String OP_SHOW_TEXT = "Tj";
    private static final String OP_SET_FONT = "Tf";
    private static final String OP_BEGIN_MARKED_PROPS = "BDC";
    private static final String OP_BEGIN_MARKED = "BMC";
    private static final String OP_END_MARKED = "EMC";
    private static final String OP_BEGIN_TEXT = "BT";
    private static final String OP_END_TEXT = "ET";

    /**
     * Indexed from 1 by process, flushChanges and beginSegment: the first operator is read with
     * peekOperator(1) and the last with getOperator(size).
     */
    private ContentOperators operators;
    /**
     * Holds only runs created by this processor; allTextRuns also receives runs merged in from
     * form XObjects.
     */
    private GenericList<FontOperator> textRuns;
    private GenericList<FontOperator> allTextRuns;
    /**
     * Package-private so a parent processor can use it; each child gets the form's own resources
     * or, when the form has none, the parent's.
     */
    Resources resources;
    /**
     * Replaced by the constructor's elementStyle when one is given, and by the popped copy on each
     * Q.
     */
    private ElementStyle graphicsState = new ElementStyle();
    /**
     * Snapshot taken at the end of construction, after the initial matrices are applied;
     * beginSegment restores from a copy of it when it wraps the stream.
     */
    private ElementStyle initialGraphicsState;
    /**
     * Log of insertions and removals; every ItemPosition made here keeps a reference to this list
     * and replays the entries added after it was created.
     */
    private GenericList<PositionMarker> markers = new GenericList<PositionMarker>();
    /**
     * Each q pushes a copy of the current state, so later changes do not reach the saved one; Q
     * pops it back.
     */
    private ObjectStack<ElementStyle> graphicsStateStack = new ObjectStack<ElementStyle>();
    /**
     * Replaced with a fresh list at each BT; endText stamps the ET position on every run the list
     * holds.
     */
    private GenericList<FontOperator> pendingTextRuns = new GenericList<FontOperator>();
    /**
     * Index of the most recent BT; createTextRun receives it as origin, so each run's second
     * position points at its BT operator.
     */
    private int beginMarkedIndex;
    /**
     * Zeroed at BT and set to the ET index before endText builds the end position from it.
     */
    private int textBlockStart;
    /**
     * One TextBlock is pushed per BMC or BDC and popped at EMC; the top block becomes the parent
     * of new text runs and segments.
     */
    private ObjectStack<com.belvovio.metadata.internal.c.a.pd.internal.markedcontent.TextBlock> actualTextStack = new ObjectStack<com.belvovio.metadata.internal.c.a.pd.internal.markedcontent.TextBlock>();
    /**
     * Last 0-based index of the toList view already handed to a visitor; -1 means nothing has been
     * collected yet.
     */
    private int lastIndex = -1;
    /**
     * Set by BDC from an ActualText entry, cleared at the start of BDC and at EMC, and replaced
     * after each run by that run's own actual text.
     */
    private String actualText = null;
    /**
     * Keeps the save/restore wrapping in beginSegment to its first call.
     */
    private boolean initialized = false;
    /**
     * Keyed by "objectNumber|matrix"; process swaps in the document-level cache when a page is
     * given, so forms drawn with the same transform are processed once.
     */
    FontNameMap<String, ContentStreamProcessor> formCache = new FontNameMap<String, ContentStreamProcessor>();
    /**
     * Default options are used unless the six-argument constructor passes non-null options.
     */
    private BorderStyle parseOptions = new BorderStyle();
    /**
     * nestingDepth counts open beginUpdate calls; pendingDepth counts flushes held back while it
     * was above zero.
     */
    private int nestingDepth = 0;
    private int pendingDepth = 0;
    /**
     * When true, child processors for form XObjects wrap their contents in WrappedStream as well.
     */
    private boolean isWrappedStream = false;
    /**
     * patternColorSpace and patternResources are set by CS/cs from the ColorSpace resources and
     * read by the one-operand sc/scn and SC/SCN cases.
     */
    private PdfName2 patternColorSpace;
    private PdfName2 patternResources;
    /**
     * Created in the constructor when markup is enabled; otherwise the process loop creates it
     * after the first operator it handles.
     */
    private GenericList<WordAnnotationHandler> markedRuns;
    /**
     * 1000 × 1024 × 1024 = 1,048,576,000 bytes; the int product stays below 2^31 − 1 =
     * 2,147,483,647 before widening to long.
     */
    private static final long MAX_CONTENT_BYTES = 1000 * (1024 * 1024);
    /**
     * Position of the Do operator in the parent stream that invoked this processor's form.
     */
    private ItemPosition parentPosition;
    /**
     * The formCache key under which a parent stored this processor.
     */
    private String pageKey;
    /**
     * Starts at Integer.MIN_VALUE; this class only reads and writes it through its accessors.
     */
    private int lastTextIndex = Integer.MIN_VALUE;
    private ItemPosition previousPosition;
    private ItemPosition nextPosition;
    private String sourceName;
    /**
     * Operators removed at or before the visited index; collectRemainingOperators strips their raw
     * forms from a visitor's list.
     */
    private GenericList<ContentOperator> removedOperators = new GenericList<ContentOperator>();
    /**
     * syncLock and flushing form a double-checked guard; flushing also stops re-entry, because
     * insertOperator and insertOperatorAfter call flushChanges again.
     */
    final Object syncLock = new Object();
    private volatile boolean flushing = false;
    /**
     * Runs shown since the last change of text position; their widths offset the start of the next
     * run, and both moveTextPosition and setTextPosition clear the list.
     */
    private GenericList<FontOperator> lastRunBatch = new GenericList<FontOperator>();
    /**
     * Starts at 1; beginSegment moves it to the start index of new segments, as traced there.
     */
    private int flushIndex = 1;

    /**
     * Creates a processor for the given content operators.
     *
     * @param operators      The content operators to be processed.
     * @param resources      Document resources for font and resource lookups.
     * @param textMatrix     Initial matrix.
     * @param textLineMatrix Initial line matrix.
     */
    public ContentStreamProcessor(ContentOperators operators, Resources resources, TransformMatrix textMatrix, TransformMatrix textLineMatrix) {
        // Passes a null elementStyle, so the state is a fresh ElementStyle; parseOptions stays the
        // default and markedRuns is not created here.
        this(operators, resources, textMatrix, textLineMatrix, null);
    }

    /**
     * Creates a processor for the given content operators with an initial graphics state and parse options.
     *
     * @param operators      The content operators to be processed.
     * @param resources      Document resources for font and resource lookups.
     * @param textMatrix     Initial matrix.
     * @param textLineMatrix Initial line matrix.
     * @param elementStyle   Initial graphics state.
     * @param parseOptions   Parse options.
     */
    public ContentStreamProcessor(ContentOperators operators, Resources resources, TransformMatrix textMatrix, TransformMatrix textLineMatrix, ElementStyle elementStyle,
        BorderStyle parseOptions) {
        // The five-argument constructor runs first with the default options, so options passed
        // here only take effect afterwards, including the choice to create markedRuns.
        this(operators, resources, textMatrix, textLineMatrix, elementStyle);
        if (parseOptions != null) {
            this.parseOptions = parseOptions;
        }
        if (this.parseOptions.isMarkupEnabled()) {
            markedRuns = new GenericList<WordAnnotationHandler>();
        }
    }

    /**
     * Creates a processor for the given content operators with an initial graphics state.
     *
     * @param operators      The content operators to be processed.
     * @param resources      Document resources for font and resource lookups.
     * @param textMatrix     Initial matrix.
     * @param textLineMatrix Initial line matrix.
     * @param elementStyle   Initial graphics state.
     */
    public ContentStreamProcessor(ContentOperators operators, Resources resources, TransformMatrix textMatrix, TransformMatrix textLineMatrix, ElementStyle elementStyle) {
        // Both run lists exist before anything else, so getAllTextRuns never returns null.
        textRuns = new GenericList<FontOperator>();
        allTextRuns = new GenericList<FontOperator>();
        setOperators(operators);
        this.resources = resources;
        if (elementStyle != null) {
            this.graphicsState = elementStyle;
        }
        // Both matrices must be non-null; otherwise the state keeps its own transform and initial
        // matrices, and a new transform starts with the elements of textMatrix.
        if (textMatrix != null && textLineMatrix != null) {
            graphicsState.setInitialMatrix(textMatrix);
            graphicsState.setInitialLineMatrix(textLineMatrix);
            graphicsState.setTransform(new TransformMatrix(textMatrix.getElements()));
        }
        // Copied last so that the initial matrices set above are part of the snapshot.
        initialGraphicsState = graphicsState.copy();
        // Recorded once; setOperators does not update it.
        this.isWrappedStream = operators instanceof WrappedStream;
    }

    public BorderStyle getParseOptions() {
        return parseOptions;
    }

    public boolean isWrappedStream() {
        return isWrappedStream;
    }

    /**
     * Package-private; process uses it to attach the FormXObject to a child processor's state.
     */
    ElementStyle getGraphicsState() {
        return this.graphicsState;
    }

    public final GenericList<WordAnnotationHandler> getMarkedRuns() {
        return this.markedRuns;
    }

    final ItemPosition getParentPosition() {
        return this.parentPosition;
    }

    final void setParentPosition(ItemPosition value) {
        this.parentPosition = value;
    }

    final String getPageKey() {
        return this.pageKey;
    }

    final void setPageKey(String value) {
        this.pageKey = value;
    }

    ItemPosition getPreviousPosition() {
        return this.previousPosition;
    }

    void setPreviousPosition(ItemPosition value) {
        this.previousPosition = value;
    }

    public ItemPosition getNextPosition() {
        return this.nextPosition;
    }

    void setNextPosition(ItemPosition value) {
        this.nextPosition = value;
    }

    public String getSourceName() {
        return this.sourceName;
    }

    public void setSourceName(String value) {
        this.sourceName = value;
    }

    public int getLastTextIndex() {
        return this.lastTextIndex;
    }

    public void setLastTextIndex(int value) {
        this.lastTextIndex = value;
    }

    /**
     * Gets the collection of text runs (FontOperator) extracted from the content stream.
     *
     * @return The collection of text runs in document order.
     */
    public GenericList<FontOperator> getAllTextRuns() {
        return this.allTextRuns;
    }

    /**
     * Increments nesting depth and prevents state flush while processing nested content.
     */
    public void beginUpdate() {
        // Every beginUpdate needs a matching endUpdate; flushChanges only counts a deferred flush
        // while the depth is above zero.
        nestingDepth++;
        getOperators().suspendUpdates();
    }

    /**
     * Decrements nesting depth. When back to top level, flushes pending state changes.
     */
    public void endUpdate() {
        // A flush runs only when the outermost call closes and at least one was deferred; for
        // example begin, begin, insert (pendingDepth 1), end (depth 1, nothing), end (depth 0,
        // flush, pendingDepth reset to 0).
        nestingDepth--;
        if (nestingDepth == 0 && pendingDepth > 0) {
            flushChanges();
            pendingDepth = 0;
        }
        getOperators().resumeUpdates();
    }

    /**
     * Makes sure the operator list begins with a PushStateOperator at index 1 and ends with a
     * PopStateOperator at index size, inserting save and restore markers when either is absent,
     * and otherwise commits pending updates.
     */
    void flushChanges() {
        // Fast check without taking the lock; it is repeated inside the lock because another
        // thread may set flushing in between.
        if (flushing) {
            return;
        }
        synchronized (syncLock) {
            if (flushing) {
                return;
            }
            // Inside beginUpdate/endUpdate the flush is only counted; endUpdate performs it once
            // at depth zero.
            if (nestingDepth > 0) {
                pendingDepth++;
                return;
            }
            flushing = true;
            // Wraps unless the first operator is a push and the last is a pop; an empty list is
            // never wrapped.
            if (getOperators().size() > 0 && (!(getOperators().peekOperator(1) instanceof PushStateOperator) || !(getOperators().getOperator(getOperators().size()) instanceof PopStateOperator))) {
                getOperators().suspendUpdates();
                try {
                    // insertOperator calls flushChanges again, which returns at once because
                    // flushing is already true; its marker shifts existing positions up by one.
                    insertOperator(1, ObjectBridge.wrap(new com.belvovio.metadata.internal.c.a.pd.internal.graphicsstate.SaveStateMarker()));
                    // size is read after the first insert, so the restore marker goes after the
                    // true last operator.
                    insertOperatorAfter(getOperators().size(), ObjectBridge.wrap(new com.belvovio.metadata.internal.c.a.pd.internal.graphicsstate.RestoreStateMarker()));
                } finally {
                    getOperators().resumeUpdates();
                }
            } else {
                // The stream is already wrapped, so only pending updates are committed.
                getOperators().commitUpdates();
            }
            flushing = false;
        }
    }

    /**
     * Called when an operator is added elsewhere; it triggers the same flush or deferral as the
     * insert methods.
     */
    void onOperatorAdded(ItemPosition addedOperator) {
        flushChanges();
    }

    /**
     * The new position is created before its marker is logged, so it replays its own marker, skips
     * it and keeps this index, while positions at or after the index move up by one.
     */
    public ItemPosition insertOperator(int index, ContentOperator item) {
        ItemPosition position = null;
        getOperators().insert(index, item);
        position = createPosition(index, item);
        markers.addItem(new PositionMarker(index, position, true));
        flushChanges();
        return position;
    }

    /**
     * Inserts just after index when index is inside the list; otherwise appends. With size 5,
     * index 3 puts the item at 4, while index 5 appends and the position gets index 6.
     */
    public ItemPosition insertOperatorAfter(int index, ContentOperator item) {
        ItemPosition position = null;
        if (index < getOperators().size()) {
            getOperators().insert(++index, item);
        } else {
            getOperators().add(item);
            index = getOperators().size();
        }
        position = createPosition(index, item);
        markers.addItem(new PositionMarker(index, position, true));
        flushChanges();
        return position;
    }

    /**
     * Removes at the item's current index (getIndex replays the markers first) and logs a removal
     * marker owned by the item, so later positions move down and the item itself does not.
     */
    public void removeOperator(ItemPosition item) {
        getOperators().removeAt(item.getIndex());
        markers.addItem(new PositionMarker(item.getIndex(), item, false));
        flushChanges();
        // The 1-based index minus one is compared with the 0-based lastIndex; with lastIndex 4,
        // removing index 3 gives 2 ≤ 4, so the raw operator is recorded for
        // collectRemainingOperators and lastIndex drops to 3.
        if (item.getIndex() - 1 <= lastIndex) {
            this.removedOperators.addItem(item.getOperator());
            lastIndex--;
        }
    }

    /**
     * Gets the content operator at a specific index in the operator collection.
     *
     * @param index The index of the operator to retrieve.
     * @return The operator at the specified index, or null if the index is out of bounds.
     */
    public ContentOperator getOperator(int index) {
        // Returns null for any index outside 0 to size − 1 instead of passing it to the
        // collection.
        if (index < 0 || index >= getOperators().size()) {
            return null;
        }
        return getOperators().getOperator(index);
    }

    ItemPosition getPosition(int index) {
        // Returns null unless index is strictly between 0 and size.
        if (index > 0 && index < getOperators().size()) {
            ContentOperator item = getOperators().getOperator(index);
            return createPosition(index, item);
        }
        return null;
    }

    /**
     * Handles every operator of the stream once; Do may recurse into child processors, and each Q
     * undoes the matching q through graphicsStateStack.
     */
    public void process(Page page) {
        try {
            getOperators().suspendUpdates();
            // Same wrapping test as flushChanges, but done directly with insert and add, so no
            // markers are logged and no flush is triggered.
            if (getOperators().size() > 0 && (!(getOperators().peekOperator(1) instanceof PushStateOperator) || !(getOperators().getOperator(getOperators().size()) instanceof PopStateOperator))) {
                getOperators().insert(1, ObjectBridge.wrap(new com.belvovio.metadata.internal.c.a.pd.internal.graphicsstate.SaveStateMarker()));
                getOperators().add(ObjectBridge.wrap(new com.belvovio.metadata.internal.c.a.pd.internal.graphicsstate.RestoreStateMarker()));
            }
        } finally {
            // Resumes updates without the notification that resumeUpdates may send.
            getOperators().resumeUpdatesQuietly();
        }
        long proccessedLength = 0;
        WordAnnotationHandler currentAnnotation = null;
        // The length is taken after wrapping, so the restore marker is visited; operators appended
        // during the loop lie past it and are not.
        int length = operators.size();
        // Iterates 1-based, from 1 to length inclusive, matching peekOperator(1) and
        // getOperator(size) above.
        for (int i = 1; i <= length; i++) {
            ContentOperator item = operators.getOperator(i);
            if (item == null) {
                continue;
            }
            // indexOf gives the command's position in OPERATOR_TABLE; a command not in the table
            // falls through to default and only takes part in the markup switch below, where it
            // also reaches default.
            switch (OPERATOR_TABLE.indexOf(item.getCommand())) {
                case 0:
                    showTextAdjusted(i, item);
                    break;
                case 1:
                    showText(i, item);
                    break;
                case 2:
                    setFont(item);
                    break;
                case 3:
                    beginMarkedContentWithProperties(item);
                    break;
                case 4:
                    beginMarkedContent(item);
                    break;
                case 5:
                    endMarkedContent(item);
                    break;
                case 6:
                    // The BT index becomes the origin of runs created until the next BT, and the
                    // ET index is cleared.
                    beginMarkedIndex = i;
                    textBlockStart = 0;
                    beginText(item);
                    break;
                case 7:
                    // Stored before endText so the ET end position uses this ET's index.
                    textBlockStart = i;
                    endText(item);
                    break;
                case 8:
                    moveToNextLineAndShowText(i, item);
                    break;
                case 9:
                    setSpacingAndShowText(i, item);
                    break;
                case 10:
                    concatMatrix(item);
                    break;
                case 11:
                    setTextMatrix(item);
                    break;
                case 12:
                    setCharacterSpacing(item);
                    break;
                case 13:
                    setRenderingMode(item);
                    break;
                case 14:
                    moveTextLine(item);
                    break;
                case 15:
                    moveTextLineAndSetLeading(item);
                    break;
                case 16:
                    moveToNextLine(item);
                    break;
                case 17:
                    setLeading(item);
                    break;
                case 18:
                    setTextRise(item);
                    break;
                case 19:
                    setWordSpacing(item);
                    break;
                case 20:
                    setHorizontalScaling(item);
                    break;
                case 21: {
                    // Looks the name up among the form XObjects; when nothing is found, the
                    // operator is skipped.
                    String xObjectName = ((InvokeXObjectOperator) item).getName();
                    FormXObject xObject = resources.getXObjects().get(xObjectName);
                    if (xObject != null) {
                        int id = xObject.getReference().getObjectNumber();
                        // The key joins the form's object number with the current transform, so
                        // one form drawn under two different transforms gets two entries.
                        String key = StringUtils.format("{0}|{1}", new Object[] {Integer.valueOf(id), new Matrix(graphicsState.getTransform().getElements())});
                        // With a page, the cache belongs to the document, so every processor of
                        // that document shares it.
                        if (page != null) {
                            formCache = ObjectBridge.getFormCache((PdfDocument) page.getDocument());
                        }
                        // A cached processor's runs and annotations are merged without processing
                        // the form again.
                        if (!formCache.containsKey(key)) {
                            try {
                                // Saving first keeps the form's matrix and its child state changes
                                // from leaking; the finally block restores the state even when the
                                // child throws.
                                saveGraphicsState(i, item);
                                Matrix matrix = xObject.getMatrix();
                                if (matrix != null) {
                                    // The form's /Matrix is premultiplied into the current
                                    // transform, in the same order as cm.
                                    TransformMatrix transform = (new TransformMatrix(new double[] {matrix.getA(), matrix.getB(), matrix.getC(), matrix.getD(), matrix.getE(), matrix.getF()}));
                                    graphicsState.setTransform(transform.multiply(graphicsState.getTransform()));
                                }
                                ContentStreamProcessor processor = null;
                                // The child uses the same stream type as the parent.
                                if (!this.isWrappedStream()) {
                                    processor = new ContentStreamProcessor(xObject.getContents(), xObject.hasResources() ? xObject.getResources() : resources, null, null, graphicsState.copy(),
                                        parseOptions);
                                } else {
                                    processor = new ContentStreamProcessor(new WrappedStream(xObject.getContents()), xObject.hasResources() ? xObject.getResources() : resources, null, null,
                                        graphicsState.copy(), parseOptions);
                                }
                                processor.getGraphicsState().setFormXObject(xObject);
                                ObjectBridge.copyNodeTo(this.resources, parseOptions.isLenient());
                                processor.setParentPosition(createPosition(i, item));
                                processor.setPageKey(key);
                                // Points the child at this very options object after construction.
                                processor.parseOptions = this.parseOptions;
                                // A form whose contents are this processor's own operators stops
                                // the whole pass here; the finally still restores the saved state.
                                if (TypeUtils.areEqual(operators, processor.operators)) {
                                    return;
                                }
                                processor.process(page);
                                // Cached only after a successful process, so a failing form is not
                                // stored.
                                formCache.addItem(key, processor);
                                allTextRuns.addRange(processor.getAllTextRuns());
                                markedRuns.addRange(processor.getMarkedRuns());
                            } finally {
                                restoreGraphicsState(i, item);
                            }
                        } else {
                            allTextRuns.addRange(formCache.get_Item(key).getAllTextRuns());
                            markedRuns.addRange(formCache.get_Item(key).getMarkedRuns());
                        }
                    }
                    break;
                }
                case 22:
                    setFillRgb(i, item);
                    break;
                case 23:
                    setFillCmyk(i, item);
                    break;
                case 24:
                    setFillGray(i, item);
                    break;
                case 25:
                case 26:
                    setFillColor(i, item);
                    break;
                case 27:
                    setStrokeRgb(i, item);
                    break;
                case 28:
                    setStrokeCmyk(i, item);
                    break;
                case 29:
                    setStrokeGray(i, item);
                    break;
                case 30:
                case 31:
                    setStrokeColor(i, item);
                    break;
                // Q restores, then q saves; both handlers ignore their operands.
                case 32:
                    restoreGraphicsState(i, item);
                    break;
                case 33:
                    saveGraphicsState(i, item);
                    break;
                case 34:
                    setLineWidth(i, item);
                    break;
                case 35:
                case 36:
                    // CS and cs share one handler, so stroke and fill set the same pattern fields.
                    setColorSpace(item);
                    break;
                case 37:
                    applyExtGState(item);
                    break;
                default:
                    break;
            }
            // Created here when the constructors did not create it.
            if (markedRuns == null) {
                markedRuns = new GenericList<WordAnnotationHandler>();
            }
            // Path and painting operators are tracked only while markup is enabled, the limit is
            // positive and fewer annotations than the limit have been finished.
            if (parseOptions.isMarkupEnabled() && parseOptions.getMarkupLimit() > 0 && markedRuns.size() < parseOptions.getMarkupLimit()) {
                switch (OPERATOR_TABLE.indexOf(item.getCommand())) {
                    // m and re start a new annotation at this position, or add a subpath to the
                    // one already open.
                    case 38:
                    case 39:
                        if (currentAnnotation == null) {
                            currentAnnotation = new WordAnnotationHandler(createPosition(i, item), graphicsState.copy());
                            currentAnnotation.setParentPosition(getParentPosition());
                            currentAnnotation.setPageKey(getPageKey());
                        } else {
                            currentAnnotation.addSubpath(new com.belvovio.metadata.internal.c.a.pd.internal.paths.PathBounds(currentAnnotation, createPosition(i, item)));
                        }
                        break;
                    // l, c, v and y add segments, and only to an open annotation.
                    case 40:
                    case 41:
                    case 42:
                    case 43:
                        if (currentAnnotation != null) {
                            currentAnnotation.addSegment(createPosition(i, item));
                        }
                        break;
                    case 44:
                        if (currentAnnotation != null) {
                            currentAnnotation.closePath(createPosition(i, item));
                        }
                        break;
                    case 45:
                        // W sets clip mode 1 and W* sets mode 2 on the open annotation.
                        if (currentAnnotation != null) {
                            currentAnnotation.setClip(createPosition(i, item), 1);
                        }
                        break;
                    case 46:
                        if (currentAnnotation != null) {
                            currentAnnotation.setClip(createPosition(i, item), 2);
                        }
                        break;
                    // S, s, f and F close with paint mode 1, f* with mode 2, and B, B*, b, b* and
                    // n with 0, which leaves the annotation's own mode unchanged.
                    case 47:
                    case 48:
                    case 49:
                    case 50:
                        // The one-element array lets finishAnnotation clear the caller's
                        // reference, so the next m or re starts a new annotation.
                        WordAnnotationHandler[] temp = new WordAnnotationHandler[] {currentAnnotation};
                        finishAnnotation(temp, createPosition(i, item), 1);
                        currentAnnotation = temp[0];
                        break;
                    case 51:
                        temp = new WordAnnotationHandler[] {currentAnnotation};
                        finishAnnotation(temp, createPosition(i, item), 2);
                        currentAnnotation = temp[0];
                        break;
                    case 52:
                    case 53:
                    case 54:
                    case 55:
                    case 56:
                        temp = new WordAnnotationHandler[] {currentAnnotation};
                        finishAnnotation(temp, createPosition(i, item), 0);
                        currentAnnotation = temp[0];
                        break;
                    default:
                        break;
                }
            }
        }
    }

    /**
     * Only the fill alpha entry ca is read from the named ExtGState; its other entries are
     * ignored.
     */
    private void applyExtGState(ContentOperator item) {
        String resourceName = ((NamedOperand) item.getOperandList().get(0)).getValue().toString();
        // Returns when the name is empty or the resources have no ExtGState dictionary.
        if (StringUtils.isNullOrEmpty(resourceName) || !ObjectBridge.getRootOf(resources).containsKey("ExtGState")) {
            return;
        }
        PdfDictionary3 gsDict = ObjectBridge.getRootOf(resources).get("ExtGState").toDictionary().get(resourceName).toDictionary();
        if (gsDict.containsKey("ca")) {
            // Fill alpha is stored as a one-element Double array.
            graphicsState.setFillAlpha(new Double[] {Double.valueOf(gsDict.get("ca").toNumber().doubleValue())});
        }
    }

    /**
     * Records the color space family and resource name for later sc/scn and SC/SCN operators. A
     * name entry is used as the family; an entry of type 8 that converts to an array gives its
     * first element. Any other operand or entry leaves the previous values in place.
     */
    private void setColorSpace(ContentOperator item) {
        if (item.getRaw().getOperandCount() > 0) {
            OperandValue value = item.getRaw().getOperand(0);
            if (!CastHelper.isInstance(value.getValue(), PdfName.class)) {
                return;
            }
            // Returns when the resources have no ColorSpace dictionary or the name is not in it.
            if (!ObjectBridge.createCursorFor(resources).containsKey("ColorSpace")) {
                return;
            }
            PdfDictionary3 dict = ObjectBridge.createCursorFor(resources).get("ColorSpace").toDictionary();
            if (!dict.containsKey(CastHelper.cast(value.getValue(), PdfName2.class).getName())) {
                return;
            }
            PdfDictionary cs = dict.get(CastHelper.cast(value.getValue(), PdfName2.class).getName());
            if (cs.isName()) {
                patternColorSpace = CastHelper.cast(cs, PdfName.class);
                patternResources = CastHelper.cast(value.getValue(), PdfName2.class);
            } else if (cs.getType() == 8 && cs.toArray() != null) {
                patternColorSpace = CastHelper.cast(cs.toArray().get(0), PdfName.class);
                patternResources = CastHelper.cast(value.getValue(), PdfName2.class);
            }
        }
    }

    private void setLineWidth(int index, ContentOperator item) {
        // Only the first operand is read, as a float.
        float weight = item.getRaw().getOperand(0).toFloat();
        graphicsState.setLineWidth(weight);
    }

    private void restoreGraphicsState(int index, ContentOperator item) {
        // Annotations opened under the current state are told about the restore at this index
        // before the state is replaced.
        for (WordAnnotationHandler link : graphicsState.getOpenAnnotations()) {
            link.onRestore(index);
        }
        // A Q with no saved state keeps the current state.
        if (graphicsStateStack.size() > 0) {
            graphicsState = graphicsStateStack.pop();
        }
    }

    private void saveGraphicsState(int index, ContentOperator item) {
        // A copy is pushed, so later changes to graphicsState do not reach the saved entry.
        graphicsStateStack.push(graphicsState.copy());
    }

    ItemPosition createPosition(int index, ContentOperator item) {
        // Every position shares this processor's markers list, which is what lets it follow later
        // edits.
        return new ItemPosition(item, index, markers);
    }

    /**
     * Sets the font key and size, and looks the font up in the resources or, in lenient mode, in
     * FontRegistry. The size is applied in every branch, even when no font is found.
     */
    private void setFont(ContentOperator item) {
        String fontKey = item.getRaw().getOperand(0).toString();
        double fontSize = item.getRaw().getOperand(1).toDouble();
        boolean isLenient = parseOptions.isLenient();
        graphicsState.setFontKey(fontKey);
        // By operator precedence, strict mode always takes this branch; lenient mode takes it only
        // when the resources contain the key.
        if (resources.getFonts() != null && resources.getFonts().contains(fontKey) || !isLenient) {
            BaseFont baseFont = resources.getFonts().get(fontKey).getBaseFont();
            graphicsState.setFont(baseFont);
            graphicsState.setFontMissing(false);
            // Lenient mode registers the font so later streams can find it by key; strict mode
            // clears the registry.
            if (isLenient) {
                FontRegistry.register(fontKey, baseFont);
            } else {
                FontRegistry.clear();
            }
        } else {
            // The name is passed as a one-element array so resolveName can hand back a replacement
            // name.
            String[] refName = new String[] {fontKey};
            FontRegistry.resolveName(refName[0], refName);
            String newName = refName[0];
            BaseFont baseFont = FontRegistry.find(newName);
            if (baseFont != null) {
                graphicsState.setFontMissing(false);
                graphicsState.setFontKey(newName);
                graphicsState.setFont(baseFont);
            } else {
                // Marking the font missing makes the following show operators report an error and
                // skip their runs.
                graphicsState.setFontMissing(true);
                Page page = CastHelper.cast(graphicsState.getOwner(), Page.class);
                if (page != null) {
                    String message = StringUtils.format("Document error: Font key {0} is absent in page Resources", new Object[] {newName});
                    ObjectBridge.reportError(page, message);
                }
            }
        }
        graphicsState.setFontSize((float) fontSize);
    }

    private void beginMarkedContentWithProperties(ContentOperator item) {
        actualText = null;
        // Operand 0 is skipped; for each later operand that is a dictionary with ActualText, the
        // text is read, so the last such operand wins.
        for (int i = 1; i < item.getRaw().getOperandCount(); i++) {
            PdfDictionary props = CastHelper.cast(item.getRaw().getOperand(i).getValue(), PdfDictionary.class);
            if (props != null && props.isDictionary()) {
                PdfDictionary3 dict = props.toDictionary();
                if (dict.containsKey("ActualText")) {
                    actualText = (dict.get("ActualText").toPdfString()).getText();
                }
            }
        }
        // A TextBlock is pushed in every case, so each BDC pairs with one EMC pop.
        actualTextStack.push(new com.belvovio.metadata.internal.c.a.pd.internal.markedcontent.TextBlock());
    }

    private void beginMarkedContent(ContentOperator item) {
        // Unlike BDC, this leaves the current actualText as it is.
        actualTextStack.push(new com.belvovio.metadata.internal.c.a.pd.internal.markedcontent.TextBlock());
    }

    private void endMarkedContent(ContentOperator item) {
        // The text is cleared even when the stack is empty, and the pop only happens when it is
        // not.
        actualText = null;
        if (actualTextStack.size() > 0) {
            actualTextStack.pop();
        }
    }

    private void beginText(ContentOperator item) {
        // The text position starts at the translation of the current transform (elements 4 and 5);
        // for elements [1 0 0 1 72 700] it is (72, 700). The call also clears lastRunBatch.
        setTextPosition(0.0 + graphicsState.getTransform().getElements()[4], 0.0 + graphicsState.getTransform().getElements()[5]);
        pendingTextRuns = new GenericList<FontOperator>();
        // The text matrix resets to identity at every BT.
        graphicsState.setTextMatrix(new TransformMatrix(new double[] {1.0, 0.0, 0.0, 1.0, 0.0, 0.0}));
    }

    private void endText(ContentOperator item) {
        // Uses textBlockStart, which process has just set to this ET's index.
        ItemPosition endPosition = new ItemPosition(item, textBlockStart, markers);
        for (FontOperator run : pendingTextRuns) {
            run.endPosition = endPosition;
        }
    }

    private void showText(int index, ContentOperator item) {
        // checkFontSet may throw in strict mode or flag the font missing in lenient mode; either
        // way the flag is read right after.
        checkFontSet(parseOptions.isLenient(), OP_SHOW_TEXT);
        ItemPosition endPosition = new ItemPosition(item, index, markers);
        if (graphicsState.isFontMissing()) {
            Page page = CastHelper.cast(graphicsState.getOwner(), Page.class);
            if (page != null) {
                // The reported point is the text matrix translation, not the position stored in
                // the state.
                Point2 point = new Point2(graphicsState.getTextMatrix().getTranslateX(), graphicsState.getTextMatrix().getTranslateY());
                ObjectBridge.reportError(page,
                    StringUtils.format("Extraction error: Text segment {0} at {1} not processed because of resource font error", new Object[] {item.toString(), point.toString()}));
            }
        } else {
            // Only reached with a usable font; the run is recorded at this Tj position.
            addTextRun(endPosition);
        }
    }

    private void showTextAdjusted(int index, ContentOperator item) {
        // Same checks as showText, with TJ in the message.
        checkFontSet(parseOptions.isLenient(), OP_SHOW_TEXT_ADJUSTED);
        ItemPosition endPosition = new ItemPosition(item, index, markers);
        if (graphicsState.isFontMissing()) {
            Page page = CastHelper.cast(graphicsState.getOwner(), Page.class);
            if (page != null) {
                Point2 point = new Point2(graphicsState.getTextMatrix().getTranslateX(), graphicsState.getTextMatrix().getTranslateY());
                ObjectBridge.reportError(page,
                    StringUtils.format("Extraction error: Text segment {0} at {1} not processed because of resource font error", new Object[] {item.toString(), point.toString()}));
            }
        } else {
            addTextRun(endPosition);
        }
    }

    private void checkFontSet(boolean isLenient, String operatorName) {
        // Acts only when no font is set and the font is not already flagged missing, so each run
        // of show operators without a font reports this once.
        if (this.graphicsState.getFont() == null && !graphicsState.isFontMissing()) {
            String message = StringUtils.format("Document error: {0} operator without preceding Tf - no font set for the text segment", new Object[] {operatorName});
            if (!isLenient) {
                // Strict mode stops the whole pass with ContentException.
                throw new ContentException(message);
            } else {
                graphicsState.setFontMissing(true);
                Page page = CastHelper.cast(graphicsState.getOwner(), Page.class);
                if (page != null) {
                    ObjectBridge.reportError(page, message);
                }
                return;
            }
        }
    }

    private void moveToNextLineAndShowText(int index, ContentOperator item) {
        // Moves by (0, −leading) mapped through textMatrix × CTM and then records a run; with
        // identity matrices and leading 12 the move is (0, −12). No font check is made here.
        double dx = 0;
        double dy = 0;
        TransformMatrix transform = graphicsState.getTextMatrix().multiply(graphicsState.getTransform());
        double[] x = new double[] {0.0};
        double[] y = new double[] {0.0};
        transform.transformVector(0.0, -this.graphicsState.getLeading(), x, y);
        moveTextPosition(x[0], y[0]);
        addTextRun(new ItemPosition(item, index, markers));
    }

    private void setSpacingAndShowText(int index, ContentOperator item) {
        // Operand 0 sets word spacing and operand 1 character spacing before the same line move
        // and run as for the ' operator.
        this.graphicsState.setWordSpacing((float) item.getRaw().getOperand(0).toDouble());
        graphicsState.setCharacterSpacing((float) item.getRaw().getOperand(1).toDouble());
        double dx = 0;
        double dy = 0;
        TransformMatrix transform = graphicsState.getTextMatrix().multiply(graphicsState.getTransform());
        double[] x = new double[] {0.0};
        double[] y = new double[] {0.0};
        transform.transformVector(0.0, -this.graphicsState.getLeading(), x, y);
        moveTextPosition(x[0], y[0]);
        addTextRun(new ItemPosition(item, index, markers));
    }

    private void addTextRun(ItemPosition position) {
        // The run's start is the show operator's index and its origin is the most recent BT index.
        createTextRun(position.getIndex(), beginMarkedIndex, position.getOperator(), graphicsState);
    }

    private void concatMatrix(ContentOperator item) {
        // Reads up to six operands into a zeroed array, so missing operands stay 0; the result is
        // premultiplied into the transform.
        double[] matrixValues = new double[6];
        for (int i = 0; i < item.getRaw().getOperandCount(); i++) {
            matrixValues[i] = item.getRaw().getOperand(i).toDouble();
        }
        TransformMatrix matrix = new TransformMatrix(matrixValues);
        graphicsState.setTransform(matrix.multiply(graphicsState.getTransform()));
    }

    private void setTextMatrix(ContentOperator item) {
        // Replaces the text matrix; the text position becomes its translation (elements 4 and 5)
        // mapped through the current transform, which also clears lastRunBatch.
        double[] matrixValues = new double[6];
        for (int i = 0; i < item.getRaw().getOperandCount(); i++) {
            matrixValues[i] = item.getRaw().getOperand(i).toDouble();
        }
        this.graphicsState.setTextMatrix(new TransformMatrix(matrixValues));
        double x = 0;
        double y = 0;
        double[] x1 = new double[] {0.0};
        double[] y1 = new double[] {0.0};
        this.graphicsState.getTransform().transformPoint(graphicsState.getTextMatrix().getElements()[4], graphicsState.getTextMatrix().getElements()[5], x1, y1);
        setTextPosition(x1[0], y1[0]);
    }

    private void setCharacterSpacing(ContentOperator item) {
        // Character spacing, word spacing, text rise, leading and horizontal scaling are stored as
        // floats narrowed from the operand's double.
        this.graphicsState.setCharacterSpacing((float) item.getRaw().getOperand(0).toDouble());
    }

    private void setRenderingMode(ContentOperator item) {
        // The rendering mode stored here is also what beginSegment saves and restores around its
        // inserted text.
        this.graphicsState.setRenderingMode(item.getRaw().getOperand(0).toInt());
    }

    private void moveTextLine(ContentOperator item) {
        // The offset (tx, ty) is mapped through textMatrix × CTM and added to the text position;
        // the text matrix itself is not changed.
        double x = item.getRaw().getOperand(0).toDouble();
        double y = item.getRaw().getOperand(1).toDouble();
        TransformMatrix transform = graphicsState.getTextMatrix().multiply(graphicsState.getTransform());
        double[] dx = new double[] {x};
        double[] dy = new double[] {y};
        transform.transformVector(dx[0], dy[0], dx, dy);
        moveTextPosition(dx[0], dy[0]);
    }

    private void moveTextLineAndSetLeading(ContentOperator item) {
        // Leading becomes −ty, so the vector (tx, −leading) equals (tx, ty); TD 0 −14 sets leading
        // to 14 and moves by (0, −14) before the mapping.
        graphicsState.setLeading(-(float) item.getRaw().getOperand(1).toDouble());
        double dx = 0;
        double dy = 0;
        TransformMatrix transform = graphicsState.getTextMatrix().multiply(graphicsState.getTransform());
        double[] x = new double[] {0.0};
        double[] y = new double[] {0.0};
        transform.transformVector(item.getRaw().getOperand(0).toDouble(), -this.graphicsState.getLeading(), x, y);
        moveTextPosition(x[0], y[0]);
    }

    private void moveToNextLine(ContentOperator item) {
        // Same move as the ' operator without recording a run.
        double dx = 0;
        double dy = 0;
        TransformMatrix transform = graphicsState.getTextMatrix().multiply(graphicsState.getTransform());
        double[] x = new double[] {0.0};
        double[] y = new double[] {0.0};
        transform.transformVector(0.0, -this.graphicsState.getLeading(), x, y);
        moveTextPosition(x[0], y[0]);
    }

    private void setLeading(ContentOperator item) {
        this.graphicsState.setLeading((float) item.getRaw().getOperand(0).toDouble());
    }

    private void setTextRise(ContentOperator item) {
        this.graphicsState.setTextRise((float) item.getRaw().getOperand(0).toDouble());
    }

    private void setWordSpacing(ContentOperator item) {
        graphicsState.setWordSpacing((float) item.getRaw().getOperand(0).toDouble());
    }

    private void setHorizontalScaling(ContentOperator item) {
        this.graphicsState.setHorizontalScaling((float) item.getRaw().getOperand(0).toDouble());
    }

    private void setFillRgb(int index, ContentOperator item) {
        // Each color setter records the operator's position with the color, so the color change
        // can be found in the stream later.
        graphicsState.setFillColorPosition(createPosition(index, item));
        graphicsState.setFillColor(new com.belvovio.metadata.internal.c.a.pd.internal.colors.Vector3Value(item.getRaw().getOperand(0).toDouble(), item.getRaw().getOperand(1).toDouble(),
            item.getRaw().getOperand(2).toDouble()));
    }

    private void setStrokeRgb(int index, ContentOperator item) {
        graphicsState.setStrokeColorPosition(createPosition(index, item));
        graphicsState.setStrokeColor(new com.belvovio.metadata.internal.c.a.pd.internal.colors.Vector3Value(item.getRaw().getOperand(0).toDouble(), item.getRaw().getOperand(1).toDouble(),
            item.getRaw().getOperand(2).toDouble()));
    }

    private void setFillCmyk(int index, ContentOperator item) {
        // The four operands go into BoxValue in the order they appear.
        double x0 = item.getRaw().getOperand(0).toDouble();
        double y0 = item.getRaw().getOperand(1).toDouble();
        double x1 = item.getRaw().getOperand(2).toDouble();
        double y1 = item.getRaw().getOperand(3).toDouble();
        graphicsState.setFillColorPosition(createPosition(index, item));
        graphicsState.setFillColor(new com.belvovio.metadata.internal.c.a.pd.internal.colors.BoxValue(x0, y0, x1, y1));
    }

    private void setStrokeCmyk(int index, ContentOperator item) {
        double x0 = item.getRaw().getOperand(0).toDouble();
        double y0 = item.getRaw().getOperand(1).toDouble();
        double x1 = item.getRaw().getOperand(2).toDouble();
        double y1 = item.getRaw().getOperand(3).toDouble();
        graphicsState.setStrokeColorPosition(createPosition(index, item));
        graphicsState.setStrokeColor(new com.belvovio.metadata.internal.c.a.pd.internal.colors.BoxValue(x0, y0, x1, y1));
    }

    private void setFillGray(int index, ContentOperator item) {
        // The single gray operand becomes a ScalarValue.
        double width = item.getRaw().getOperand(0).toDouble();
        graphicsState.setFillColorPosition(createPosition(index, item));
        graphicsState.setFillColor(new com.belvovio.metadata.internal.c.a.pd.internal.colors.ScalarValue(width));
    }

    private void setStrokeGray(int index, ContentOperator item) {
        double width = item.getRaw().getOperand(0).toDouble();
        graphicsState.setStrokeColorPosition(createPosition(index, item));
        graphicsState.setStrokeColor(new com.belvovio.metadata.internal.c.a.pd.internal.colors.ScalarValue(width));
    }

    /**
     * Picks the color type by operand count: 3 gives Vector3Value; 4 gives BoxValue with the
     * operands reversed; 1 gives ScalarValue, or PatternFill when the recorded color space name
     * equals the AnnotationFlag name for 1024. Any other count leaves the fill color and its
     * position unchanged.
     */
    private void setFillColor(int index, ContentOperator item) {
        double x0 = 0;
        double y0 = 0;
        double x1 = 0;
        double y1 = 0;
        if (item.getRaw().getOperandCount() == 3) {
            x0 = item.getRaw().getOperand(0).toDouble();
            y0 = item.getRaw().getOperand(1).toDouble();
            x1 = item.getRaw().getOperand(2).toDouble();
            graphicsState.setFillColorPosition(createPosition(index, item));
            graphicsState.setFillColor(new com.belvovio.metadata.internal.c.a.pd.internal.colors.Vector3Value(x0, y0, x1));
        } else if (item.getRaw().getOperandCount() == 4) {
            x0 = item.getRaw().getOperand(3).toDouble();
            y0 = item.getRaw().getOperand(2).toDouble();
            x1 = item.getRaw().getOperand(1).toDouble();
            y1 = item.getRaw().getOperand(0).toDouble();
            graphicsState.setFillColorPosition(createPosition(index, item));
            graphicsState.setFillColor(new com.belvovio.metadata.internal.c.a.pd.internal.colors.BoxValue(x0, y0, x1, y1));
        } else if (item.getRaw().getOperandCount() == 1) {
            x0 = item.getRaw().getOperand(0).toDouble();
            graphicsState.setFillColorPosition(createPosition(index, item));
            graphicsState.setFillColor(new com.belvovio.metadata.internal.c.a.pd.internal.colors.ScalarValue(x0));
            if (patternColorSpace != null && StringUtils.equals(patternColorSpace.getName(),
                EnumHelper.getName(AnnotationFlag.class, 1024L))) {
                PatternFill pattern = new PatternFill(x0);
                // Only the fill pattern gets the resource name recorded by setColorSpace.
                pattern.setPatternName(patternResources);
                graphicsState.setFillColor(pattern);
            }
        }
    }

    /**
     * Same rules as setFillColor, except that the pattern case stores a PatternFill without a
     * pattern name.
     */
    private void setStrokeColor(int index, ContentOperator item) {
        double x0 = 0;
        double y0 = 0;
        double x1 = 0;
        double y1 = 0;
        if (item.getRaw().getOperandCount() == 3) {
            x0 = item.getRaw().getOperand(0).toDouble();
            y0 = item.getRaw().getOperand(1).toDouble();
            x1 = item.getRaw().getOperand(2).toDouble();
            graphicsState.setStrokeColorPosition(createPosition(index, item));
            graphicsState.setStrokeColor(new com.belvovio.metadata.internal.c.a.pd.internal.colors.Vector3Value(x0, y0, x1));
        } else if (item.getRaw().getOperandCount() == 4) {
            x0 = item.getRaw().getOperand(3).toDouble();
            y0 = item.getRaw().getOperand(2).toDouble();
            x1 = item.getRaw().getOperand(1).toDouble();
            y1 = item.getRaw().getOperand(0).toDouble();
            graphicsState.setStrokeColorPosition(createPosition(index, item));
            graphicsState.setStrokeColor(new com.belvovio.metadata.internal.c.a.pd.internal.colors.BoxValue(x0, y0, x1, y1));
        } else if (item.getRaw().getOperandCount() == 1) {
            x0 = item.getRaw().getOperand(0).toDouble();
            graphicsState.setStrokeColorPosition(createPosition(index, item));
            graphicsState.setStrokeColor(new com.belvovio.metadata.internal.c.a.pd.internal.colors.ScalarValue(x0));
            if (patternColorSpace != null && StringUtils.equals(patternColorSpace.getName(),
                EnumHelper.getName(AnnotationFlag.class, 1024L))) {
                graphicsState.setStrokeColor(new PatternFill(x0));
            }
        }
    }

    /**
     * Appends a begin marker, the text operator and an end marker to the stream, with Tr 0 before
     * the text and the old mode restored after it when the rendering mode is not 0. It then builds
     * a FontOperator over the new operators.
     */
    public FontOperator beginSegment(AcroForm currentField, boolean isTerminalField) {
        FontOperator textField = null;
        int renderingMode = graphicsState.getRenderingMode();
        if (!initialized) {
            // Wraps only when the first operator is not a push and the last is not a pop, and then
            // restarts from the initial state; either way the check is made once per processor.
            if (getOperators().size() > 0 && !(getOperators().peekOperator(1) instanceof PushStateOperator) && !(getOperators().getOperator(getOperators().size()) instanceof PopStateOperator)) {
                getOperators().insert(1, ObjectBridge.wrap(new com.belvovio.metadata.internal.c.a.pd.internal.graphicsstate.SaveStateMarker()));
                getOperators().add(ObjectBridge.wrap(new com.belvovio.metadata.internal.c.a.pd.internal.graphicsstate.RestoreStateMarker()));
                graphicsState = initialGraphicsState.copy();
            }
            initialized = true;
        }
        ContentOperator beginTag = ObjectBridge.wrap(new com.belvovio.metadata.internal.c.a.pd.internal.markers.MarkerBegin());
        getOperators().add(beginTag);
        // Positions are taken from size right after each add, which is the 1-based index of the
        // operator just appended.
        ItemPosition startPosition = createPosition(getOperators().size(), beginTag);
        if (renderingMode != 0) {
            getOperators().add(ObjectBridge.wrap(new com.belvovio.metadata.internal.c.a.pd.internal.textstate.SetTextRenderingMode(0)));
        }
        ContentOperator textOp = null;
        // Terminal fields, and fields whose descriptor FontMetricsProvider reports as empty, get
        // an EmptyOperand; other fields get a FontOperand holding an empty string.
        if (isTerminalField) {
            textOp = ObjectBridge.wrap(-1, (RawOperator) new com.belvovio.metadata.internal.c.a.pd.internal.textoperators.EmptyOperand());
        } else if (currentField.getDescriptor() != null) {
            if (FontMetricsProvider.isEmpty(CastHelper.cast(currentField.getDescriptor(), FontDescriptor2.class))) {
                textOp = ObjectBridge.wrap(-1, (RawOperator) new com.belvovio.metadata.internal.c.a.pd.internal.textoperators.EmptyOperand());
            } else {
                textOp = ObjectBridge
                    .wrap(-1, (RawOperator) new com.belvovio.metadata.internal.c.a.pd.internal.textoperators.FontOperand(com.belvovio.metadata.internal.c.a.pd.internal.objects.PdfObjectFactory.createString(StringUtils.EMPTY, ObjectBridge.getDictionary(this.resources))));
            }
        } else {
            textOp = ObjectBridge.wrap(-1, (RawOperator) new com.belvovio.metadata.internal.c.a.pd.internal.textoperators.FontOperand(com.belvovio.metadata.internal.c.a.pd.internal.objects.PdfObjectFactory.createString("", ObjectBridge.getDictionary(this.resources))));
        }
        getOperators().add(textOp);
        ItemPosition endPosition = createPosition(getOperators().size(), textOp);
        if (renderingMode != 0) {
            getOperators().add(ObjectBridge.wrap(new com.belvovio.metadata.internal.c.a.pd.internal.textstate.SetTextRenderingMode(renderingMode)));
        }
        ContentOperator endTag = ObjectBridge.wrap(new com.belvovio.metadata.internal.c.a.pd.internal.markers.MarkerEnd());
        getOperators().add(endTag);
        ItemPosition endMarker = createPosition(getOperators().size(), endTag);
        // flushChanges may insert a save marker at index 1; because that goes through
        // insertOperator, its marker shifts the positions taken above by one.
        flushChanges();
        com.belvovio.metadata.internal.c.a.pd.internal.markedcontent.TextBlock parent = actualTextStack.size() > 0 ? actualTextStack.peek()
            : null;
        // The text operator's position is passed first and the begin marker second; the run's end
        // position is then overwritten with the end marker.
        textField = FontOperator.create(actualText, endPosition, startPosition, this, ObjectBridge.getDictionary(resources), parent, 0.0, 0.0, graphicsState.copy(),
            getParseOptions());
        if (parent != null) {
            parent.add(textField);
        }
        textField.endPosition = endMarker;
        // From the initial 1, the first segment sets the flush index to its start (say 7); later
        // segments only lower it, so a start of 12 leaves 7 and a start of 5 gives 5.
        if (getFlushIndex() == 1 || getFlushIndex() > startPosition.getIndex()) {
            setFlushIndex(startPosition.getIndex());
        }
        return textField;
    }

    /**
     * Appends an operator created from the given value, unless the value is 1.0 or greater.
     *
     * @param size The value passed to the created operator.
     */
    public final void appendStateOperator(double size) {
        // Values of 1.0 or more return without adding anything.
        if (size >= 1.0) {
            return;
        }
        ContentOperator fontChange = FontOperator.createStateOperator(this.resources, size);
        this.operators.add(fontChange);
    }

    /**
     * Creates a run at the current text position plus offsets. The base offset is (0, baseline
     * offset) unless a non-empty text offset replaces both parts; then each run in lastRunBatch
     * adds its width, so runs shown one after another without a move do not overlap.
     */
    private void createTextRun(int index, int origin, ContentOperator item, ElementStyle gstate) {
        double pan = 0;
        double tan = gstate.getBaselineOffset();
        if (gstate.getTextOffset() != null && !gstate.getTextOffset().isEmpty()) {
            pan = gstate.getTextOffset().getX();
            tan = gstate.getTextOffset().getY();
        }
        if (lastRunBatch.size() > 0) {
            for (FontOperator lastTextRun : lastRunBatch) {
                // When exactly one of the run's text matrix a and transform a is within 0.0001 of
                // zero, the run is measured vertically and its width goes to the y offset; the
                // finally restores horizontal measuring and recalculates.
                if ((com.belvovio.metadata.internal.c.a.pd.internal.numerics.FloatComparer.areClose(lastTextRun.getStyle().getTextMatrix().getA(), 0.0,
                    0.0001) ^ com.belvovio.metadata.internal.c.a.pd.internal.numerics.FloatComparer.areClose(lastTextRun.getStyle().getTransform().getA(), 0.0, 0.0001))) {
                    try {
                        lastTextRun.setVerticalMeasure(true);
                        lastTextRun.recalculate();
                        tan += lastTextRun.getWidth();
                    } finally {
                        lastTextRun.setVerticalMeasure(false);
                        lastTextRun.recalculate();
                    }
                } else {
                    // For example, earlier runs 30 and 12 wide give pan 42, so the new run starts
                    // at textX + 42.
                    pan += lastTextRun.getWidth();
                }
            }
        }
        ItemPosition startItem = createPosition(index, item);
        // The second position uses origin, the BT index, while both positions refer to the same
        // show operator.
        ItemPosition endItem = createPosition(origin, item);
        com.belvovio.metadata.internal.c.a.pd.internal.markedcontent.TextBlock parent = actualTextStack.size() > 0 ? actualTextStack.peek()
            : null;
        FontOperator textRun = FontOperator.create(actualText, startItem, endItem, this, ObjectBridge.getDictionary(resources), parent, (gstate.getTextX() + pan), (gstate.getTextY() + tan), gstate.copy(),
            getParseOptions());
        // The run's own actual text becomes the current value, so the next run in the same marked
        // block receives it.
        actualText = textRun.getActualText();
        if (parent != null) {
            parent.add(textRun);
        }
        textRuns.addItem(textRun);
        allTextRuns.addItem(textRun);
        lastRunBatch.addItem(textRun);
    }

    private void moveTextPosition(double translateX, double translateY) {
        // A relative move starts a new sequence, so width offsets from earlier runs are dropped.
        graphicsState.setTextX(graphicsState.getTextX() + translateX);
        graphicsState.setTextY(graphicsState.getTextY() + translateY);
        lastRunBatch.clear();
    }

    private void setTextPosition(double x, double y) {
        // An absolute position also drops the width offsets of earlier runs.
        graphicsState.setTextX(x);
        graphicsState.setTextY(y);
        lastRunBatch.clear();
    }

    private void finishAnnotation(WordAnnotationHandler[] currentAnnotation, ItemPosition index, int annotationType) {
        // Painting or n with no open path does nothing.
        if (currentAnnotation[0] == null) {
            return;
        }
        // Mode 0 keeps the paint mode the annotation already has.
        if (annotationType != 0) {
            currentAnnotation[0].setPaintMode(annotationType);
        }
        currentAnnotation[0].setEndPosition(index);
        // Only the annotation finished when exactly 179 are already stored is marked.
        if (markedRuns.size() == 179) {
            currentAnnotation[0].markBoundary();
        }
        markedRuns.addItem(currentAnnotation[0]);
        // Annotations with flag bit 0x4 are also tied to the current graphics state and are
        // notified when the matching Q restores it.
        if ((currentAnnotation[0].getFlags() & 0x4) != 0) {
            graphicsState.getOpenAnnotations().addItem(currentAnnotation[0]);
        }
        currentAnnotation[0] = null;
    }

    public ContentOperators getOperators() {
        return operators;
    }

    public void setOperators(ContentOperators value) {
        operators = value;
    }

    public int getFlushIndex() {
        return flushIndex;
    }

    public void setFlushIndex(int value) {
        flushIndex = value;
    }

    /**
     * Accepts a content visitor and invokes the appropriate visit method.
     *
     * @param visitor The content visitor
     */
    @Override
    public void accept(ContentVisitor visitor) {
        // Double dispatch: the visitor's own visit method decides what to do with this source.
        visitor.visit(this);
    }

    /**
     * Adds the raw operators after the last visited index and moves that index to the end.
     *
     * @param operands Receives the operators
     */
    @Override
    public void collectOperators(GenericList<RawOperator> operands) {
        // Adds the raw form of every list entry after lastIndex, then moves lastIndex to the end;
        // with lastIndex −1 and 10 operators all 10 are added and lastIndex becomes 9, so the next
        // call starts at entry 10.
        GenericList ops = getOperators().toList();
        for (int i = getLastIndex() + 1; i < ops.size(); i++) {
            operands.addItem(((ContentOperator) ops.get_Item(i)).getRaw());
        }
        setLastIndex(ops.size() - 1);
    }

    /**
     * Removes operators deleted from the stream and then collects the remaining ones.
     *
     * @param operands Receives the operators
     */
    @Override
    public final void collectRemainingOperators(GenericList<RawOperator> operands) {
        // Raw operators recorded by removeOperator are taken out of the visitor's list before the
        // new ones are appended.
        for (int i = 0; i < removedOperators.size(); i++) {
            if (operands.containsItem(removedOperators.get_Item(i).getRaw())) {
                operands.removeItem(removedOperators.get_Item(i).getRaw());
            }
        }
        collectOperators(operands);
    }

    /**
     * @return The last index of the collection of operands previously visited by a content visitor
     */
    @Override
    public int getLastIndex() {
        return lastIndex;
    }

    /**
     * @param value The last index of the collection of operands previously visited by a content visitor
     */
    @Override
    public void setLastIndex(int value) {
        lastIndex = value;
    }

    /**
     * The position of each name here is its case label in both switches of process, so inserting
     * or reordering an entry shifts every later case; duplicate names would leave later labels
     * unreachable.
     */
    private static final StringSet OPERATOR_TABLE = new StringSet(
        OP_SHOW_TEXT_ADJUSTED,
        OP_SHOW_TEXT,
        OP_SET_FONT,
        OP_BEGIN_MARKED_PROPS,
        OP_BEGIN_MARKED,
        OP_END_MARKED,
        OP_BEGIN_TEXT,
        OP_END_TEXT,
        "'",
        "\"",
        "cm",
        "Tm",
        "Tc",
        "Tr",
        "Td",
        "TD",
        "T*",
        "TL",
        "Ts",
        "Tw",
        "Tz",
        "Do",
        "rg",
        "k",
        "g",
        "sc",
        "scn",
        "RG",
        "K",
        "G",
        "SC",
        "SCN",
        "Q",
        "q",
        "w",
        "CS",
        "cs",
        "gs",
        "m",
        "re",
        "l",
        "c",
        "v",
        "y",
        "h",
        "W",
        "W*",
        "S",
        "s",
        "f",
        "F",
        "f*",
        "B",
        "B*",
        "b",
        "b*",
        "n");

    /**
     * Represents a marker position in the content stream for tracking moves and modifications.
     */
    public static class PositionMarker {
        /**
         * index is the position where the edit happened, isInsert tells insertion from removal,
         * and position is the ItemPosition that caused it, which skips the marker when replaying.
         */
        protected int index;
        protected boolean isInsert;
        protected ItemPosition position;

        /**
         * Initializes a new instance of the PositionMarker class.
         *
         * @param index      The original index
         * @param position   position
         * @param isAddition {@code true} if an operator was added, {@code false} if one was removed.
         */
        public PositionMarker(int index, ItemPosition position, boolean isAddition) {
            this.index = index;
            isInsert = isAddition;
            this.position = position;
        }
    }

    /**
     * Represents a logical position in the PDF content stream. Maintains position information as markers are added or removed from the content stream.
     */
    public static class ItemPosition {
        /**
         * index is correct as of lastMarkerIndex; markers logged after that are applied only when
         * getIndex is called.
         */
        private int index;
        private ContentOperator operator;
        private int lastMarkerIndex = -1;
        private GenericList<PositionMarker> markers;

        public ItemPosition(ContentOperator operator, int index, GenericList<PositionMarker> markers) {
            setOperator(operator);
            this.index = index;
            this.markers = markers;
            // Markers that already exist when the position is created are treated as already
            // applied.
            lastMarkerIndex = markers.size() - 1;
        }

        /**
         * Gets the current index considering markers
         *
         * @return the index
         */
        public int getIndex() {
            // Replays each new marker once: an insertion at or before the index adds 1 and a
            // removal at or before it subtracts 1. A position at 5 becomes 6 after an insert at 3,
            // stays 6 after a removal at 8, and returns to 5 after a removal at 2.
            if (lastMarkerIndex < markers.size() - 1) {
                for (int i = lastMarkerIndex + 1; i <= markers.size() - 1; i++) {
                    lastMarkerIndex++;
                    PositionMarker marker = markers.get_Item(i);
                    if (marker.position == this) {
                        continue;
                    }
                    if (marker.isInsert) {
                        if (index >= marker.index) {
                            index++;
                        }
                    } else {
                        if (index >= marker.index) {
                            index--;
                        }
                    }
                }
            }
            return index;
        }

        /**
         * Gets the operator at this position.
         *
         * @return The operator
         */
        public ContentOperator getOperator() {
            return operator;
        }

        public void setOperator(ContentOperator value) {
            operator = value;
        }

    }
}

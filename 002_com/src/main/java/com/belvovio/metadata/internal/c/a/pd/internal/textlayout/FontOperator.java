/*
 * Models one run of text drawn by a single content-stream text operator, located by a start and
 * end position in a ContentStreamProcessor, together with the resources, font provider, origin and
 * style it was laid out with. The static create factory picks the concrete subclass from the
 * operator's name, and split uses it to cut a fragment into up to three pieces: it inserts new
 * operators into the stream and registers the new fragments with the font provider and with the
 * processor's text-run list. Font changes go through showText or createOperator. Each brackets its
 * work with saveOffset and restoreOffset, ends by passing the encoded text to the subclass's
 * appendSegment, and showText also picks a resource name and rewrites the font operator through
 * appendText. Ascent and descent are computed on first use from the text size and then cached.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.textlayout;

import com.belvovio.metadata.internal.pdf.AcroForm;
import com.belvovio.metadata.internal.pdf.ContentOperator;
import com.belvovio.metadata.internal.pdf.FontSettings;
import com.belvovio.metadata.internal.pdf.ObjectBridge;
import com.belvovio.metadata.internal.pdf.Rectangle2;
import com.belvovio.metadata.internal.pdf.RenderGuard;
import com.belvovio.metadata.internal.c.a.pd.facades.QrSymbol;
import com.belvovio.metadata.internal.c.a.pd.internal.casting.CastHelper;
import com.belvovio.metadata.internal.core.engine.pdf.internal.layout.FontLayout;
import com.belvovio.metadata.internal.c.a.pd.internal.fonts.BaseFont;
import com.belvovio.metadata.internal.c.a.pd.internal.fonts.CidFont;
import com.belvovio.metadata.internal.c.a.pd.internal.fonts.CompositeFont;
import com.belvovio.metadata.internal.c.a.pd.internal.fonts.FontEntry;
import com.belvovio.metadata.internal.c.a.pd.internal.fonts.TrueTypeFont;
import com.belvovio.metadata.internal.c.a.pd.internal.logging.LogFactory;
import com.belvovio.metadata.internal.c.a.pd.internal.model.FontBase;
import com.belvovio.metadata.internal.c.a.pd.internal.model.FontDescriptor2;
import com.belvovio.metadata.internal.c.a.pd.internal.model.PdfReference;
import com.belvovio.metadata.internal.c.a.pd.internal.model.StandardFont;
import com.belvovio.metadata.internal.c.a.pd.internal.model.TransformMatrix;
import com.belvovio.metadata.internal.c.a.pd.internal.model.Type3Font;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.Collections.Generic.GenericList;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.Collections.Generic.KeyValuePair;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.Collections.Generic.ObjectStack;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.StringUtils;
import com.belvovio.metadata.internal.c.a.pd.internal.objects.PdfObjectFactory;
import com.belvovio.metadata.internal.c.a.pd.internal.primitives.DictionaryBase;
import com.belvovio.metadata.internal.c.a.pd.internal.primitives.FontNameInfo;
import com.belvovio.metadata.internal.c.a.pd.internal.primitives.PdfDictionary;
import com.belvovio.metadata.internal.c.a.pd.internal.providers.FontProvider;
import com.belvovio.metadata.internal.c.a.pd.internal.rendering.PathSegment;
import com.belvovio.metadata.internal.c.a.pd.internal.resources.ResourceCache;
import com.belvovio.metadata.internal.c.a.pd.internal.textlayout.ContentStreamProcessor.ItemPosition;
import com.belvovio.metadata.internal.c.a.pd.internal.textoperators.ShowTextOperator;
import com.belvovio.metadata.internal.c.a.pd.internal.textstate.TextState;
import com.belvovio.metadata.internal.c.a.pd.operators.BeginText;
import com.belvovio.metadata.internal.c.a.pd.operators.ChartTypeChecker;
import com.belvovio.metadata.internal.c.a.pd.operators.EndOperator;
import com.belvovio.metadata.internal.c.a.pd.operators.PopStateOperator;
import com.belvovio.metadata.internal.c.a.pd.operators.PushStateOperator;
import java.util.Iterator;
import java.util.logging.Logger;

/**
 * Subclasses supply rendering and segment appending, while this base class keeps the positions,
 * the layout inputs and the stream editing that is shared by all fragment kinds.
 */
public abstract class FontOperator {
    private static final Logger logger = LogFactory.getLogger(FontOperator.class.getName());
    private ItemPosition startPoint;
    private ItemPosition endPoint;
    ItemPosition cachedRange;
    ItemPosition endRange;
    ItemPosition currentPoint;
    public Rectangle2[] bounds;
    private ContentStreamProcessor contentStream;
    private ResourceCache context;
    /**
     * Origin of the fragment: getX4 adds character extents to originX, and measureWidth builds its
     * result on originY.
     */
    protected double originX;
    protected double originY;
    /**
     * Style that supplies the size, scale, font, font id and font metrics used for measuring and
     * for font changes.
     */
    protected ElementStyle graphicsState2;
    /**
     * Holds the fragment's text that split uses to check for emptiness and to bound its index
     * ranges.
     */
    private TextContent graphicsState = new TextContent();
    private Snapshot pending;
    private GenericList<ItemPosition> cachedRuns = new GenericList<>();
    private GenericList<ItemPosition> children = new GenericList<>();
    private boolean reversed;
    private ItemPosition lastItem = null;
    private ItemPosition lastFont = null;
    private boolean enabled = true;
    private ItemPosition currentItem = null;
    private GenericList<ItemPosition> highlightRuns = null;
    private GenericList<ItemPosition> clipRanges = null;
    private GenericList<ItemPosition> pendingSegments = new GenericList<>();
    protected FontProvider font = null;
    protected String text = null;
    /**
     * Returned as is by getEncodedText.
     */
    protected String caption = null;
    protected String fallbackFontName = null;
    protected BorderStyle formatting = new BorderStyle();
    protected LayoutCache cache = new LayoutCache();
    /**
     * Passed as the count to measureWidth by getWidthAt; with the value 1 the font measurement is
     * added to the result.
     */
    private int spanIndex = 1;
    /**
     * -Double.MAX_VALUE marks a metric that is not yet computed, so getAscent and getDescent
     * compute each value once and then reuse it.
     */
    private double cachedAscent = -Double.MAX_VALUE;
    private double cachedDescent = -Double.MAX_VALUE;
    private double skew = 0.0;
    private static double epsilon = 0.1;
    private boolean hasLeading;
    private boolean fitToWidth;
    private boolean dirty;
    private boolean dirty2;
    protected boolean clipped;
    private FontSettings fontProgram;
    private boolean hasPendingSpacing;
    private boolean absolutePlacement;
    private static final int DEFAULT_LIMIT = 7;
    private boolean closed;
    private boolean clipped2;
    private FontNameInfo encoding;
    private double lineSpacing;

    // Fragments of a TJ operator get their own fragment type.
    static FontOperator create(String text, ItemPosition startPosition, ItemPosition endPosition, ContentStreamProcessor contentStream, ResourceCache resources, FontProvider provider, double x, double y, ElementStyle style, BorderStyle parameters) {
        // Only an exact TJ name on the operator at the start position yields a TextLine; every
        // other name yields a TextLineBox.
        if (!StringUtils.equals(startPosition.getOperator().getOperands().getName(), "TJ")) {
            return new TextLineBox(text, startPosition, endPosition, contentStream, resources, provider, x, y, style, parameters);
        } else {
            return new TextLine(text, startPosition, endPosition, contentStream, resources, provider, x, y, style, parameters);
        }
    }

    /**
     * The BorderStyle argument replaces the default instance created at the field, so whatever is
     * passed, including null, becomes the formatting.
     */
    protected FontOperator(String text, ItemPosition startPosition, ItemPosition endPosition, ContentStreamProcessor contentStream, ResourceCache resources, FontProvider provider, double originX, double originY, ElementStyle style, BorderStyle parameters) {
        setEndPoint(endPosition);
        setStartPoint(startPosition);
        setLayer(contentStream);
        setContext(resources);
        font = provider;
        this.originX = originX;
        this.originY = originY;
        this.graphicsState2 = style;
        this.text = text;
        formatting = parameters;
    }

    public ItemPosition getStartPosition() {
        return startPoint;
    }

    public ContentStreamProcessor getGraphicsState() {
        return contentStream;
    }

    public ResourceCache getResources() {
        return context;
    }

    final boolean isClosed() {
        return closed;
    }

    final void setClosed(boolean value) {
        closed = value;
    }

    final boolean isClipped() {
        return clipped2;
    }

    final void setClipped(boolean value) {
        clipped2 = value;
    }

    /**
     * Computes 100/1000 of the text size, maps that x value through the font metrics matrix for
     * the style's font id, and caches the resulting x.
     */
    public double getAscent() {
        if (Double.compare(cachedAscent, -Double.MAX_VALUE) == 0) {
            double y = 0.0;
            // For example, a size of 12 gives 1.2 before the transform; if the matrix is the
            // identity the cached ascent is 1.2.
            cachedAscent = 100.0 * getTextState().getSize() / 1000.0;
            TransformMatrix transform = graphicsState2.getFontMetrics().getMetrics(graphicsState2.getFontId());
            double[] xs = {cachedAscent};
            double[] ys = {0.0};
            transform.transform(xs[0], ys[0], xs, ys);
            cachedAscent = xs[0];
            y = ys[0];
        }
        return cachedAscent;
    }

    /**
     * Same lazy scheme as getAscent but with a factor of 130/1000, so a size of 12 gives 1.56
     * before the transform.
     */
    public double getDescent() {
        if (Double.compare(cachedDescent, -Double.MAX_VALUE) == 0) {
            double y = 0.0;
            cachedDescent = 130.0 * getTextState().getSize() / 1000.0;
            TransformMatrix transform = graphicsState2.getFontMetrics().getMetrics(graphicsState2.getFontId());
            double[] xs = {cachedDescent};
            double[] ys = {0.0};
            transform.transform(xs[0], ys[0], xs, ys);
            cachedDescent = xs[0];
            y = ys[0];
        }
        return cachedDescent;
    }

    /**
     * The base class never allows a split, whatever the space count; subclasses can override this.
     */
    public boolean isSplittable(int numberOfSpaces) {
        return false;
    }

    public BorderStyle getTextParameters() {
        return formatting;
    }

    public TextContent getLineState() {
        return graphicsState;
    }

    public String getText() {
        return text;
    }

    public final String getEncodedText() {
        return caption;
    }

    public ElementStyle getTextState() {
        return graphicsState2;
    }

    public FontProvider getListener() {
        return font;
    }

    /**
     * Returns the style's scale, which is not the text-state size that getAscent and getDescent
     * use.
     */
    public double getFontSize() {
        return graphicsState2.getScale();
    }

    /**
     * Index 0 is the origin itself; for i = 3 the result is originX plus computeExtent over
     * characters 0 to 2, so it is the x where character i begins.
     */
    public double getX4(int i) {
        if (i != 0) {
            return computeExtent(0, i - 1, true) + originX;
        } else {
            return originX;
        }
    }

    /**
     * With the default spanIndex of 1, this returns originY plus the font's measurement at the
     * current scale.
     */
    public double getWidthAt(int i) {
        return measureWidth(i, spanIndex);
    }

    public abstract void render(PathSegment linkRectangle);

    public abstract void renderWithFormat(PathSegment box, FontSettings fontProps);

    /**
     * Only a count of exactly 1 adds the font's measurement at the current scale; any other count,
     * and a missing font, leave just originY.
     */
    public double measureWidth(int start, int count) {
        if (count == 1) {
            double width = graphicsState2.getFont() != null ? graphicsState2.getFont().measure(graphicsState2.getScale()) : 0.0;
            return originY + width;
        } else {
            return originY;
        }
    }

    /**
     * Called last by showText and createOperator with the encoding produced for the new font.
     */
    public abstract void appendSegment(FontNameInfo ff);

    /**
     * Cuts the fragment's characters into a leading part before firstCharIdx, the kept range
     * firstCharIdx..lastCharIdx, and a trailing part after lastCharIdx. The leading part becomes a
     * new fragment inserted before this one, this fragment keeps the middle runs, and the trailing
     * part is returned through secondFragment[0].
     */
    public boolean split(int firstCharIdx, int lastCharIdx, FontOperator[] secondFragment) {
        // Cleared first so a false return, or a split with no trailing part, leaves the output
        // null.
        secondFragment[0] = null;
        if (graphicsState.getText().length() == 0)// don't split empty subfragment
            return false;
        double width = 0d;
        // For text "Hello" and split(1, 3): includeStart is true (1 > 0), includeEnd is true (3 <
        // 4), and the runs cover 0..0, 1..3 and 4..4.
        boolean includeStart = firstCharIdx > 0;
        boolean includeEnd = lastCharIdx < getLineState().getText().length() - 1;
        ContentOperator operator1 = createBrush();
        ContentOperator operator3 = createBrush();
        GenericList list1 = null;
        GenericList list2 = null;
        GenericList list3 = null;
        if (includeStart) {
            list1 = getRunsForRange(0, firstCharIdx - 1);
        }
        list2 = getRunsForRange(firstCharIdx, lastCharIdx);
        if (includeEnd) {
            list3 = getRunsForRange(lastCharIdx + 1, getLineState().getText().length() - 1);
        }
        if (includeStart) {
            operator1.getOperands().setItems(list1);
        }
        if (includeStart) {
            // The leading operator is inserted at this fragment's start index, so the new fragment
            // starts where this one used to start.
            FontOperator op1 = create(null, getGraphicsState().insertOperator(getStartPosition().getIndex(), operator1), getEndPoint(), getGraphicsState(), getResources(), font, originX, originY, graphicsState2.getStyle(), formatting);
            op1.getLineState().setText(graphicsState.getText().substring(0, firstCharIdx));
            // The leading part's width is handed to appendRun so the kept middle part can be
            // positioned after it.
            width = op1.measureWidth(true);
            if (font != null) {
                font.register(op1);
            }
            GenericList list = getGraphicsState().getTextRuns();
            if (list != null) {
                list.addItem(op1);
            }
            if (getStrokeStyle() != null && getStrokeStyle().isActive() && hasEntries()) {
                op1.updateLayoutDeferred(true);
            }
        }
        // This fragment takes over the middle runs before the trailing operator is added.
        appendRun(list2, width);
        if (includeEnd) {
            operator3.getOperands().setItems(list3);
        }
        // Positions are refreshed after the stream changed above and before the trailing operator
        // is appended relative to the start index.
        getGraphicsState().refreshAfterChange(getStartPosition());
        if (includeEnd) {
            // Remembers where the trailing operator went; the new trailing fragment is created at
            // that position.
            lastItem = getGraphicsState().appendOperator(getStartPosition().getIndex(), operator3);
            // The trailing fragment starts at originX plus this fragment's measured text width,
            // which by now covers only the middle runs.
            secondFragment[0] = create(null, lastItem, getEndPoint(), getGraphicsState(), getResources(), font, originX + measureTextWidth(), originY, graphicsState2.getStyle(), formatting);
            if (font != null) {
                font.register(secondFragment[0]);
            }
            GenericList list = getGraphicsState().getTextRuns();
            if (list != null) {
                list.addItem(secondFragment[0]);
            }
            if (getStrokeStyle() != null && getStrokeStyle().isActive() && hasEntries()) {
                secondFragment[0].updateLayoutDeferred(true);
            }
        }
        return true;
    }

    /**
     * Searches the resource entries for a font whose base name equals the name of baseFont and
     * whose kind fits: a StandardFont matches a TrueTypeFont, and a FontDescriptor2 matches a
     * CidFont or a CompositeFont. The first hit fills both output slots and returns true.
     */
    private boolean findMatch(FontBase baseFont, BaseFont[] existingFont, String[] fontName) {
        existingFont[0] = null;
        fontName[0] = null;
        if (baseFont == null || baseFont.getFontName() == null)
            return false;
        String searchFontName = PdfObjectFactory.getName(baseFont.getFontName());
        if (getResources().getEntries() != null) {
            Iterator iterator = getResources().getEntries().iterator();
            while (iterator.hasNext()) {
                KeyValuePair pair = (KeyValuePair) iterator.next();
                BaseFont font = CastHelper.castTo(pair.getValue(), BaseFont.class);
                if (font == null) {
                    // An entry that castTo does not turn into a BaseFont is cast to PdfDictionary
                    // and turned into a font, either through its reference or through the resource
                    // objects.
                    PdfDictionary res = (PdfDictionary) pair.getValue();
                    if (res.isReference()) {
                        font = PdfObjectFactory.createFontFromDictionary(res.getReference());
                    } else {
                        font = PdfObjectFactory.createFontFromDictionary(PdfObjectFactory.createFontFromResource(getResources(), getResources().getDocument().getObjects(), 0, res));
                    }
                }
                if (font != null && font.getBaseName() != null)
                    if (StringUtils.equals(font.getBaseName().getValue(), searchFontName)) {
                        if (baseFont instanceof StandardFont && font instanceof TrueTypeFont || (baseFont instanceof FontDescriptor2 && font instanceof CidFont) || (baseFont instanceof FontDescriptor2 && font instanceof CompositeFont)) {
                            existingFont[0] = font;
                            fontName[0] = (String) pair.getKey();
                            return true;
                        }
                    }
            }
        }
        return false;
    }

    /**
     * Switches this fragment to font and returns the font it actually used, or returns null
     * without touching the stream when the text cannot be encoded with that font.
     */
    public BaseFont showText(BaseFont font, String str) {
        BaseFont f = font;
        // A font owned by another document is replaced by the font that the resources' document
        // maps its reference to, so the name lookup and the stream change below refer to that
        // document.
        if (f.getDocument() != CastHelper.castTo(getResources(), DictionaryBase.class).getDocument()) {
            f = PdfObjectFactory.createFontFromDictionary(CastHelper.castTo(getResources(), DictionaryBase.class).getDocument().getEncodingMap().getCharMap().lookup(f.getReference()).getReference().getReference());
        }
        FontNameInfo[] encoding = new FontNameInfo[] {null};
        // tryEncode reports success and writes the encoding into slot 0; a false result means the
        // text cannot be encoded with this font.
        boolean notComposite = !f.tryEncode(str, encoding);
        FontNameInfo result = encoding[0];
        if (notComposite) {
            return null;
        }
        // Paired with restoreOffset in the finally block so the offset is restored even if a
        // lookup or a stream change throws.
        saveOffset();
        try {
            String fontName = null;
            if (getResources().getEntries() != null) {
                Iterator iterator = getResources().getEntries().iterator();
                while (iterator.hasNext()) {
                    KeyValuePair pair = (KeyValuePair) iterator.next();
                    BaseFont baseFont = CastHelper.castTo(pair.getValue(), BaseFont.class);
                    if (baseFont == null) {
                        PdfDictionary res = (PdfDictionary) pair.getValue();
                        if (res.isReference()) {
                            baseFont = PdfObjectFactory.createFontFromDictionary(res.getReference());
                        } else {
                            baseFont = PdfObjectFactory.createFontFromDictionary(PdfObjectFactory.createFontFromResource(getResources(), getResources().getDocument().getObjects(), 0, res));
                        }
                    }
                    // Fonts are matched by font index, and the first resource key with the same
                    // index is used.
                    if (baseFont.getFontIndex() == f.getFontIndex()) {
                        fontName = (String) pair.getKey();
                        break;
                    }
                }
            }
            if (fontName == null) {
                // When no entry matches, the resources are asked for the font's name directly.
                fontName = getResources().findName(f).getValue();
            }
            // The font operator is rewritten before appendSegment writes the newly encoded text.
            showTextWith(f, fontName);
            appendSegment(result);
            return f;
        } finally {
            restoreOffset();
        }
    }

    /**
     * Creates the font through FontLayout and returns it in financialFont[0]. A given matchingFont
     * takes priority over acrofield, and a font that is not a FontEntry makes either cast throw
     * ClassCastException.
     */
    private void buildOperator(FontBase font, boolean subset, boolean indirect, String baseFontName, QrSymbol.FormatInfo openTypeScheme, BaseFont matchingFont, AcroForm acrofield, BaseFont[] financialFont, String[] existingName, FontNameInfo[] encoding) {
        financialFont[0] = FontLayout.createEmbeddedFont(getResources(), subset, indirect, graphicsState2.getFont(), font, baseFontName, openTypeScheme, encoding, existingName);
        if (matchingFont != null) {
            ((FontEntry) financialFont[0]).setBaseFont(matchingFont);
        } else {
            if (acrofield != null)
                ((FontEntry) financialFont[0]).setAcroForm(acrofield);
        }
        // Only a subset request marks the font embedded, and only when the descriptor's first item
        // is not a PdfReference and the font is not a Type3Font.
        if (subset && !(font.getDescriptor().getItems()[0] instanceof PdfReference) && !(font instanceof Type3Font)) {
            financialFont[0].setEmbedded(true);
        }
    }

    /**
     * Same bracketing as showText: the font comes from layoutText, which also fills the encoding
     * that is then passed to appendSegment.
     */
    public BaseFont createOperator(FontBase font, boolean subset, boolean indirect, String baseFontName, QrSymbol.FormatInfo openTypeScheme, BaseFont matchingFont, AcroForm acrofield) {
        saveOffset();
        try {
            FontNameInfo[] encoding = {null};
            BaseFont financialFont = layoutText(font, subset, indirect, baseFontName, openTypeScheme, matchingFont, acrofield, encoding);
            appendSegment(encoding[0]);
            return financialFont;
        } finally {
            restoreOffset();
        }
    }

    protected void showTextWith(BaseFont matchingFont, String baseFontName) {
        appendText(matchingFont, baseFontName, false);
    }

    /**
     * With createField or an active stroke style, applyLabel handles the change; otherwise
     * positionText rewrites the font operator in the stream.
     */
    protected void appendText(BaseFont fieldObject, String bindTextTo, boolean createField) {
        if (createField || getStrokeStyle() != null && ObjectBridge.isStyleSet(getStrokeStyle())) {
            applyLabel(bindTextTo, getTextState().getSize());
        } else {
            positionText(bindTextTo, getTextState().getSize());
        }
        // The font is set only after the stream change, so positionText still sees the previous
        // font and decides from it whether one must be replaced.
        getTextState().setFont(fieldObject);
    }

    /**
     * The float isEmbedded is passed on as the new operator's second argument; appendText passes
     * the text size there.
     */
    private void positionText(String fontName, float isEmbedded) {
        float fontSize = getTextState().getSize();
        // Read before setFontName at the end, so size holds the previous font name and fontSize
        // holds the previous size, used later to restore them.
        String size = getTextState().getFontName();
        boolean prevFontExists = getTextState().getFont() != null;
        ContentOperator tmOp = ObjectBridge.wrapOperator(new ShowTextOperator(fontName, isEmbedded));
        if (prevFontExists) {
            // Replace the previous font operator, or insert before this fragment when the text object starts first.
            for (int i = getStartPosition().getIndex() - 1; i >= 1; i--) {
                ContentOperator operator = getGraphicsState().getOperator(i);
                // The nearest earlier EndOperator is replaced in place by the new operator, and
                // the search stops there.
                if (operator instanceof EndOperator) {
                    ItemPosition removed = getGraphicsState().getItemPosition(i);
                    getGraphicsState().removeOperator(removed);
                    getGraphicsState().insertOperator(i, tmOp);
                    break;
                }
                // Reaching a ChartTypeChecker or BeginText first puts the new operator right
                // before this fragment instead; if neither kind is found down to index 1, this
                // loop inserts nothing.
                if (CastHelper.isInstance(operator, ChartTypeChecker.class) || CastHelper.isInstance(operator, BeginText.class)) {
                    getGraphicsState().insertOperator(getStartPosition().getIndex(), tmOp);
                    getGraphicsState().refreshAfterChange(getStartPosition());
                    break;
                }
            }
            // The stack starts with null, which stands for the state before any EndOperator has
            // been seen.
            ObjectStack<ContentOperator> stack = new ObjectStack<>();
            stack.push(null);
            ContentOperator current = null;
            int clipCount = 0;
            GenericList operators;
            // The operator list is copied between RenderGuard.enter and exit, and the exit runs
            // even if toList throws.
            RenderGuard.enter();
            try {
                operators = getGraphicsState().getOperators().toList();
            } finally {
                RenderGuard.exit();
            }
            boolean inScope = false;
            // The restore pass below only runs when some ChartTypeChecker follows this fragment.
            for (int i = getStartPosition().getIndex() + 1; i <= operators.size(); i++) {
                if (CastHelper.isInstance(getGraphicsState().getOperator(i), ChartTypeChecker.class)) {
                    inScope = true;
                    break;
                }
            }
            if (inScope) {
                // Track the font in effect across q/Q and restore the previous font for later text in the same scope.
                for (int i = 1; i <= operators.size(); i++) {
                    ContentOperator operator = getGraphicsState().getOperator(i);
                    // An EndOperator becomes current and replaces the stack top, so it is what the
                    // enclosing scope sees.
                    if (CastHelper.isInstance(operator, EndOperator.class)) {
                        current = operator;
                        if (stack.size() > 0) {
                            stack.pop();
                        }
                        stack.push(current);
                    } else if (CastHelper.isInstance(operator, PushStateOperator.class)) {
                        // Entering a nested scope saves the current operator; only push and pop
                        // operators after the fragment change clipCount.
                        stack.push(current);
                        if (i >= getStartPosition().getIndex() + 1) {
                            ++clipCount;
                        }
                    } else if (CastHelper.isInstance(operator, PopStateOperator.class)) {
                        // Leaving a scope brings back the operator saved when it was entered.
                        if (stack.size() > 0) {
                            stack.pop();
                            current = stack.peek();
                        }
                        if (i >= getStartPosition().getIndex() + 1) {
                            --clipCount;
                        }
                    }
                    if (i >= getStartPosition().getIndex() + 1) {
                        // Stop once the pass leaves the fragment's scope (clipCount below zero),
                        // or when a later EndOperator at the same depth takes over.
                        if (clipCount < 0 || (CastHelper.isInstance(operator, EndOperator.class) && clipCount == 0)) {
                            break;
                        }
                        // A later ChartTypeChecker still governed by the new operator gets an
                        // operator that puts back the previous name and size, appended after this
                        // fragment.
                        if (CastHelper.isInstance(operator, ChartTypeChecker.class) && stack.peek() == tmOp) {
                            ContentOperator efficient = ObjectBridge.wrapOperator(new ShowTextOperator(size, fontSize));
                            getGraphicsState().appendOperator(getStartPosition().getIndex(), efficient);
                            break;
                        }
                    }
                }
            }
        } else {
            // With no previous font there is nothing to replace, so the operator goes directly
            // before this fragment.
            getGraphicsState().insertOperator(getStartPosition().getIndex(), tmOp);
            getGraphicsState().refreshAfterChange(getStartPosition());
        }
        // Recorded after the stream edits, which is why the edits above could still read the old
        // name.
        getTextState().setFontName(fontName);
    }

    /**
     * Keeps a text state, a dirty flag and a list of positions together as one unit, the type of
     * the pending field.
     */
    private class Snapshot {
        TextState state;
        boolean dirty;
        GenericList<ItemPosition> items = new GenericList<>();
    }
}

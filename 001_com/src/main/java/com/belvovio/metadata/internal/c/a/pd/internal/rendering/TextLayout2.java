/*
 * Holds one line of text for layout, taking its metrics from a snapshot of the presenter's text
 * state at construction time. getLine(index) builds a glyph for each character from the char-style
 * rectangles, the spacing values and, when scaled, the horizontal scaling and word spacing.
 * getLines wraps getLine in a fresh iterator each time, and the total width and height are sums
 * over those glyphs. getOrCreateLayout builds the full layout through PresenterFactory once, on
 * first use.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.rendering;

import com.belvovio.metadata.internal.c.a.pd.internal.cmaps.CMap;
import com.belvovio.metadata.internal.c.a.pd.internal.fonts.FontFace;
import com.belvovio.metadata.internal.c.a.pd.internal.graphics.Glyph;
import com.belvovio.metadata.internal.c.a.pd.internal.graphics.GlyphCollection;
import com.belvovio.metadata.internal.c.a.pd.internal.graphics.TextLayout;
import com.belvovio.metadata.internal.c.a.pd.internal.graphics.TransformMatrix;
import com.belvovio.metadata.internal.c.a.pd.internal.iteration.EnumerableSource;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.Collections.Generic.IEnumerator2;
import com.belvovio.metadata.internal.c.a.pd.internal.pdfmodel.DoubleRectangle;
import com.belvovio.metadata.internal.c.a.pd.internal.pdfmodel.Type0Font;
import com.belvovio.metadata.internal.c.a.pd.internal.presentation.PagePresenter;
import com.belvovio.metadata.internal.c.a.pd.internal.presentation.PresenterFactory;
import com.belvovio.metadata.internal.c.a.pd.internal.presentation.TextState;
import com.belvovio.metadata.internal.c.a.pd.internal.text.GlyphInfo;
import com.belvovio.metadata.internal.c.a.pd.internal.text.TextInfo;
import com.belvovio.metadata.internal.c.a.pd.internal.utils.ValueConverter;

import java.util.Iterator;

public class TextLayout2 implements TextLayout {
    private final TextInfo textInfo;
    private final boolean firstLine;
    private TextState state;
    private PagePresenter presenter;
    private FontFace layoutContext;
    /**
     * Rectangles keyed by character code; getLine copies the matching one into each glyph's
     * bounding box.
     */
    private com.belvovio.metadata.internal.c.a.pd.internal.ms.System.Collections.Generic.Dictionary2<Integer, DoubleRectangle> charStyles;
    private double lineWidth;
    private double wordSpacing;
    private double charSpacing;
    private int pageIndex;
    private boolean justified;
    private boolean scaled;
    private TextLayout layout;

    /**
     * Creates object of TextLayout2
     *
     * @param presenter     context (page-presenter) to layout text
     * @param textInfo      a sequence of characters to layout
     * @param firstLine     is first line
     * @param charSpacing   spacing between chars
     * @param charStyles    Appearance of the specific character (string buffer) positions.
     * @param wordSpacing   spacing between words
     * @param pageIndex     layout pageIndex
     * @param lineWidth     lineWidth within the page
     * @param lineState     line state (not used)
     * @param justified     is line justified
     * @param scaled        whether the text state scaling is applied
     * @param layoutContext layoutContext
     * @throws com.belvovio.metadata.internal.c.a.pd.internal.ms.System.ArgumentNullException3 if presenter or textInfo is null
     */
    public TextLayout2(PagePresenter presenter,
                             TextInfo textInfo,
                             boolean firstLine,
                             double charSpacing,
                             com.belvovio.metadata.internal.c.a.pd.internal.ms.System.Collections.Generic.Dictionary2<Integer, DoubleRectangle> charStyles,
                             double wordSpacing,
                             int pageIndex,
                             double lineWidth,
                             TransformMatrix lineState,
                             boolean justified,
                             boolean scaled,
                             FontFace layoutContext) {
        if (presenter == null) {
            throw new com.belvovio.metadata.internal.c.a.pd.internal.ms.System.ArgumentNullException3("presenter");
        }
        if (textInfo == null) {
            throw new com.belvovio.metadata.internal.c.a.pd.internal.ms.System.ArgumentNullException3("infoString");
        }

        this.presenter = presenter;
        // A deep copy is taken so that later changes to the presenter's state do not alter this
        // layout's font size, spacing, scaling or positions.
        this.state = (TextState) presenter.getState().deepClone();
        // Building a layout resets the presenter's text cursor as a side effect.
        presenter.getTextCursor().reset();

        TransformMatrix lineStateCopy = lineState;
        this.charSpacing = charSpacing;
        this.pageIndex = pageIndex;
        this.charStyles = charStyles;
        this.wordSpacing = wordSpacing;
        this.textInfo = textInfo;
        this.firstLine = firstLine;
        this.lineWidth = lineWidth;
        this.justified = justified;
        this.scaled = scaled;
        this.layoutContext = layoutContext;
    }

    /**
     * Build internal lazy object 'layout'
     */
    @Override
    public TextLayout getOrCreateLayout() {
        // Built once and cached; the arguments captured at construction are used, so later field
        // values do not affect the layout.
        if (layout == null) {
            layout = PresenterFactory.createTextLayoutFull(presenter, layoutContext, textInfo, firstLine, charSpacing,
                    charStyles, pageIndex, wordSpacing, lineWidth, justified, true);
        }

        return layout;
    }

    @Override
    public String getText() {
        return textInfo.getText();
    }

    @Override
    public int getCharCount() {
        // Counts glyphs, not characters of the text; getLine also reads getText().charAt(index),
        // so the text must be at least this long.
        return textInfo.getGlyphs().size();
    }

    @Override
    public boolean isFirstLine() {
        return firstLine;
    }

    @Override
    public FontFace getLayoutContext() {
        return layoutContext;
    }

    @Override
    public double getLineHeight() {
        return state.getFontSize();
    }

    @Override
    public boolean isJustified() {
        return justified;
    }

    @Override
    public com.belvovio.metadata.internal.c.a.pd.internal.ms.System.Collections.Generic.Dictionary2<Integer, DoubleRectangle> getCharStyles() {
        return charStyles;
    }

    @Override
    public double getTotalWidth() {
        double resultedSum = 0;
        for (Glyph line : getLines()) {
            // Adds each glyph's box X to its width. Example: glyphs with X 0 and 1 and widths 5
            // and 6 give 0+5+1+6 = 12.
            resultedSum += line.getBoundingBox().getX() + line.getCharWidth();
        }
        return resultedSum;
    }

    @Override
    public double getTotalHeight() {
        double resultedSum = 0;
        for (Glyph line : getLines()) {
            // Each getLines call recomputes every glyph through getLine, so this walks the whole
            // line.
            resultedSum += line.getBoundingBox().getBottom();
        }
        return resultedSum;
    }

    @Override
    public int getPageIndex() {
        return pageIndex;
    }

    @Override
    public TransformMatrix getStartPosition() {
        return state.getTextMatrix();
    }

    @Override
    public TransformMatrix getEndPosition() {
        return state.getTextLineMatrix();
    }

    @Override
    public double getAvailableWidth() {
        if (!scaled) {
            return wordSpacing;
        }

        // Horizontal scaling is a percentage. Example: wordSpacing 2, charSpacing 1 and scaling 50
        // give (2+1)*0.5 = 1.5.
        return (wordSpacing + state.getCharSpacing()) * (state.getHorizontalScaling() / 100.0);
    }

    @Override
    public double getAvailableHeight() {
        if (!scaled) {
            return lineWidth;
        }

        // lineWidth is treated in thousandths of the font size. Example: 500, font size 12 and
        // scaling 100 give 0.5*12*1 = 6.
        return (lineWidth / 1000.0) * state.getFontSize() * (state.getHorizontalScaling() / 100.0);
    }

    @Override
    public GlyphCollection getLines() {
        return new LineIterable(this);
    }

    @Override
    public Glyph getLine(int index) {
        GlyphInfo glyphInfo = (GlyphInfo) textInfo.getGlyphs().get_Item(index);
        int charCode = glyphInfo.getCharCode();
        // The empty rectangle is copied so the shared empty instance is never changed.
        DoubleRectangle bbox = DoubleRectangle.getEmpty().copy();
        // Unscaled glyphs have the snapshot's char spacing as their width, whatever the character.
        double charWidth = state.getCharSpacing();
        double ascent = state.getAscent();
        // Only codes present in the map get a box; others keep the empty one. The map's height is
        // reduced by the ascent.
        if (getCharStyles().containsKey(charCode)) {
            getCharStyles().get_Item(charCode).copyTo(bbox);
            bbox.setHeight(bbox.getHeight() - ascent);
        }

        if (scaled) {
            double newCharWidth = state.getCharSpacing() ;
            // The first line always counts the space as word-separating; other lines depend on the
            // font check below.
            boolean hasSpace = firstLine;

            // The font is read from the presenter's live state, not from the snapshot.
            Type0Font type0Font = ValueConverter.castTo(presenter.getState().getFont(),
                    Type0Font.class);
            if ((type0Font != null) && (type0Font.getCMap() != null)) {
                Iterator iterator = type0Font.getCMap().getCodeRanges().iterator();
                while (iterator.hasNext()) {
                    // Only one-byte code ranges are checked for the space byte. Other range kinds
                    // are skipped.
                    Object range = iterator.next();
                    if (range instanceof CMap.OneByteRange && ((CMap.OneByteRange) range).contains((byte) ' '))
                        hasSpace = true;
                }
            }

            // Plain text is checked by its character at the index; char-code text is checked by
            // the glyph's own character.
            if (!textInfo.usesCharCodes()) {
                if (getText().charAt(index) == ' ' && hasSpace)
                    newCharWidth += state.getWordSpacing();
            } else {
                // The font charset is not taken into account. Logic below will work for one-byte key fonts.
                if (hasSpace && (glyphInfo.getCharacter() == ' '))
                    newCharWidth += state.getWordSpacing();
            }

            bbox.setX((bbox.getX() * (state.getHorizontalScaling() / 100.0)));
            // Example: charSpacing 1, wordSpacing 3, a space with hasSpace true and scaling 200
            // give (1+3)*2 = 8, and box X is doubled.
            charWidth = newCharWidth * (state.getHorizontalScaling() / 100.0);
        }

        // A new glyph is built on every call; nothing is cached.
        return new GlyphInfo(index, charCode, getText().charAt(index), glyphInfo.getGlyphCode(),
                bbox.copy(), charWidth);
    }

    @Override
    public String toString() {
        return getText();
    }

    /**
     * hasNext both checks and advances, storing the glyph, while next only returns the stored
     * glyph. Callers must call hasNext once before each next: a second hasNext skips a glyph, and
     * a second next returns the same one.
     */
    static class LineIterator implements IEnumerator2 {
        private TextLayout layout;
        private int index = 0;
        private Glyph current;

        public LineIterator(TextLayout layout) {
            this.layout = layout;
        }

        @Override
        public boolean hasNext() {

            if (index >= layout.getCharCount())
                return false;

            current = layout.getLine(index);

            // pass pointer to next line
            index++;
            return true;
        }

        @Override
        public void reset() {
            // Rewinds the index but keeps the last stored glyph until hasNext runs again.
            index = 0;
        }

        public Glyph getCurrent() {
            return current;
        }

        @Override
        public void dispose() {
        }


        @Override
        public void remove() {
            throw new UnsupportedOperationException();
        }
    
        @Override
        public Object next() {
            return getCurrent();
        }
    }

    /**
     * Every iterator or cursor request starts a new LineIterator at index zero, so the collection
     * can be walked any number of times.
     */
    static class LineIterable implements GlyphCollection {
        private TextLayout layout;

        public LineIterable(TextLayout layout) {
            this.layout = layout;
        }

        public IEnumerator2<Glyph> newLineIterator() {
            return new LineIterator(layout);
        }

        public EnumerableSource newCursor() {
            return new LineIterator(layout);
        }

        @Override
        public Iterator iterator() {
            return newLineIterator();
        }
    }

}

/*
 * Breaks a paragraph into line boxes, taking one character at a time and measuring each in the
 * font resolved from the paragraph style and any run style. Characters accumulate in the word
 * metrics. Committing a word folds it into the line metrics, and emitting a line turns the line
 * metrics into a LayoutBox appended to getLines. Callers feed text through appendRun or appendChar
 * and must call flushLine at the end, or the last word and line are never emitted. charCount,
 * currentWordLeft and currentLineLeft are character counts that become each box's start and end
 * indices.
 */
package com.belvovio.metadata.internal.c.a.n;

import com.belvovio.metadata.internal.formats.notes.model.internal.drawing.SizeF2;
import com.belvovio.metadata.internal.formats.notes.model.internal.lang.CharClassifier;
import com.belvovio.metadata.internal.formats.notes.model.internal.lang.ObjectUtils;
import com.belvovio.metadata.internal.arrays2.StringUtils;
import com.belvovio.metadata.internal.formats.notes.model.internal.runtime.CloneableObject;
import com.belvovio.metadata.internal.formats.notes.model.system.collections.Generic.List;

/**
 Provides paragraph layout support.
 */
class ParagraphLayouter {
    private final float maxWidth;
    private final ParagraphStyle paragraphStyle;
    private final int alignment;
    /**
     * Number of characters added so far across the whole paragraph.
     */
    private int charCount;
    private LineMetrics line = new LineMetrics();
    private LineMetrics word = new LineMetrics();
    /**
     * Character count at which the current line started; copied from currentLineLeft whenever the
     * line is reset.
     */
    private int currentWordLeft;
    /**
     * Character count at the last committed word, which marks the end of what the current line
     * holds.
     */
    private int currentLineLeft;
    private final FontProvider fontProvider;
    private List<LayoutBox> lines;

    public ParagraphLayouter(float maxWidth, ParagraphStyle paragraphStyle, int horizontalAlignment, float mediumSpacing, FontProvider fontProvider) {
        this.maxWidth = maxWidth;
        this.paragraphStyle = paragraphStyle;
        this.alignment = horizontalAlignment;
        this.setLines(new List<LayoutBox>());
        this.fontProvider = fontProvider;
        // resetLine runs on the default metrics first; the next two lines then replace both with
        // instances whose reset spacing is mediumSpacing.
        this.resetLine();
        this.line = new LineMetrics(mediumSpacing);
        this.word = new LineMetrics(mediumSpacing);
    }

    /**
     Gets result of layouting.
     */
    public final List<LayoutBox> getLines() {
        return this.lines;
    }

    private void setLines(List<LayoutBox> value) {
        this.lines = value;
    }

    /**
     Determines whether line is full.
     */
    public final boolean isLineFull() {
        // True when no word has been committed since the line was last reset, meaning the line
        // holds nothing yet; appendChar then splits the word instead of moving it to a new line.
        return this.currentWordLeft >= this.currentLineLeft;
    }

    /**
     Creates paragraph marker.
     */
    public final LayoutBox createParagraphMarker(final TextStyle textStyle) {
        String fontName = this.paragraphStyle.getFontName();
        float fontSize = this.paragraphStyle.getActualFontSize();
        int fontStyle = this.paragraphStyle.getFontStyle();
        int originPosition = this.paragraphStyle.getOriginPosition();
        // A run style overrides the font name only when it is non-empty and the size only when it
        // is present, but always replaces the style and origin position; the size is truncated to
        // a whole number, so 10.5 becomes 10.
        if (textStyle != null) {
            if (!StringUtils.isNullOrEmpty(textStyle.getFontName())) {
                fontName = textStyle.getFontName();
            }

            if (textStyle.getFontSize() != null) {
                fontSize = textStyle.getFontSize().intValue();
            }

            fontStyle = textStyle.getFontStyle();
            originPosition = textStyle.getOriginPosition();
        }

        Font2 font = this.fontProvider.getFont(fontName, fontSize, fontStyle, originPosition);
        SizeF2 whitespaceSize = PreparedText.measureString(" ", font);
        FontMetrics3 fontMetrics = font.getMetrics();
        // The marker is a zero-width box at the left edge covering no characters; its other values
        // come from a measured space and the font metrics.
        return new LayoutBox(0, whitespaceSize.getHeight(), 0, fontMetrics.getHeight(), 0, 0, fontMetrics.getSpacing(), fontMetrics.getDescent());
    }

    /**
     Appends next char.
     */
    public final void appendChar(char ch, final TextStyle textStyle) {
        Font2 font = this.resolveFont(textStyle);
        SizeF2 charSize = PreparedText.measureString(CharClassifier.charToString(ch), font);
        // Whitespace, hyphens and CJK characters end the current word.
        if (CharClassifier.isWhiteSpace(ch) || ch == '-' || ParagraphLayouter.isCjkChar(ch)) {
            // A delimiter stays on the current line if it fits after the pending word; otherwise
            // the pending word closes the line, and the delimiter starts the next one as a
            // committed word of its own.
            final float delimeterWidth = line.width + word.width + charSize.getWidth();
            if (ParagraphLayouter.fitsWidth(delimeterWidth, this.maxWidth)) {
                this.addWordMetrics(font, charSize);
                this.commitWord();
            } else {
                this.commitWord();
                this.emitLine();
                this.addWordMetrics(font, charSize);
                this.commitWord();
            }

        } else if (!this.isLineFull() && !ParagraphLayouter.fitsWidth(line.width + word.width + charSize.getWidth(), this.maxWidth)) {
            // The line already holds committed words, so the pending word moves whole to the next
            // line: the line is emitted without it, and word keeps its metrics. With maxWidth 10
            // and 2-unit characters, after "abc " is committed (line width 8), "d" still fits at
            // 10, but "e" would make 12, so a line covering characters 0 to 4 is emitted and "de"
            // continues.
            this.emitLine();
            this.addWordMetrics(font, charSize);
        } else if (!ParagraphLayouter.fitsWidth(word.width + charSize.getWidth(), this.maxWidth)) {
            // Here the line has no committed word and the word alone overflows, so the word is
            // split: its characters so far form a line, and this character starts a new word.
            this.commitWord();
            this.emitLine();
            this.addWordMetrics(font, charSize);
        } else {
            this.addWordMetrics(font, charSize);
        }
    }

    /**
     Appends next text run.
     */
    public final void appendRun(final TextRun textRun) {
        // Loops up to getLength rather than the text's own length, laying out every character with
        // the run's style.
        for (int i = 0; i < textRun.getLength(); i++) {
            this.appendChar(textRun.getText().charAt(i), textRun.getStyle());
        }
    }

    /**
     Flushes last line.
     */
    public final void flushLine() {
        // Commits the pending word first so that its characters and metrics land in the final box;
        // an empty paragraph still yields one box.
        this.commitWord();
        this.emitLine();
    }

    private static boolean fitsWidth(float width, float maxWidth) {
        // A non-positive maxWidth means no limit, so everything fits.
        if (maxWidth <= 0) {
            return true;
        }

        return width <= maxWidth;
    }

    private static boolean isCjkChar(char ch) {
        // Matches code units strictly between the two bounds; the bounds themselves do not end a
        // word.
        return ch > 0x4E00 && ch < 0x9fff;
    }

    private static float alignOffset(int alignment, float actualWidth, float lineWidth) {
        // Offset of a line inside the available width: with width 100 and a line of 60, case 1
        // gives 20, case 2 gives 40, and any other alignment gives 0. A line wider than the width
        // gives a negative offset.
        switch (alignment) {
            case 1:
                return (actualWidth - lineWidth) * 0.5f;
            case 2:
                return actualWidth - lineWidth;
            default:
                return 0;
        }
    }

    private void commitWord() {
        // Widths add up, while the vertical metrics keep the larger of line and word, so the
        // tallest word sets the line's height.
        this.line.width += this.word.width;
        this.line.ascent = Math.max(this.line.ascent, this.word.ascent);
        this.line.height = Math.max(this.line.height, this.word.height);
        this.line.descent = Math.max(this.line.descent, this.word.descent);
        this.line.spacing = Math.max(this.line.spacing, this.word.spacing);

        // Marks the line's end at the current character count before the word is cleared.
        this.currentLineLeft = this.charCount;
        this.word.reset();
    }

    private void resetLine() {
        // The next line starts where the previous one ended.
        this.currentWordLeft = this.currentLineLeft;
        this.line.reset();
    }

    private void emitLine() {
        // Without a usable limit, the line's own width is used, so both alignment offsets become
        // zero.
        final float width = this.maxWidth <= 0 || this.maxWidth >= Float.MAX_VALUE ? this.line.width : this.maxWidth;
        // In constructor order, the box receives the line width plus one, the ascent, the
        // alignment offset, the height, the line's start and end character counts, the spacing and
        // the descent.
        this.getLines().addItem(new LayoutBox(
            this.line.width + 1,
            this.line.ascent,
            ParagraphLayouter.alignOffset(this.alignment, width, this.line.width),
            this.line.height,
            this.currentWordLeft,
            this.currentLineLeft,
            this.line.spacing,
            this.line.descent)
        );

        this.resetLine();
    }

    private Font2 resolveFont(final TextStyle textStyle) {
        String fontName = this.paragraphStyle.getFontName();
        float fontSize = this.paragraphStyle.getActualFontSize();
        int fontStyle = this.paragraphStyle.getFontStyle();
        int originPosition = this.paragraphStyle.getOriginPosition();
        if (textStyle != null) {
            if (!StringUtils.isNullOrEmpty(textStyle.getFontName())) {
                fontName = textStyle.getFontName();
            }

            if (textStyle.getFontSize() != null) {
                fontSize = textStyle.getFontSize().intValue();
            }

            fontStyle = textStyle.getFontStyle();
            originPosition = textStyle.getOriginPosition();
        }

        return this.fontProvider.getFont(fontName, fontSize, fontStyle, originPosition);
    }

    private void addWordMetrics(Font2 font, SizeF2 size) {
        // Counts one character and grows the word: width adds up, while the ascent (the measured
        // character height), height, descent and spacing keep their maxima.
        this.charCount++;
        this.word.width += size.getWidth();
        this.word.ascent = Math.max(size.getHeight(), this.word.ascent);
        FontMetrics3 fontMetrics = font.getMetrics();
        this.word.height = Math.max(fontMetrics.getHeight(), this.word.height);
        this.word.descent = Math.max(fontMetrics.getDescent(), this.word.descent);
        this.word.spacing = Math.max(fontMetrics.getSpacing(), this.word.spacing);
    }

    /**
     * Mutable accumulator for a word or a line; its public fields are updated in place by the
     * enclosing layouter.
     */
    private static class LineMetrics extends CloneableObject {
        public float width;
        public float ascent;
        public float descent;
        public float height;
        public float spacing;
        /**
         * reset restores spacing to this value, so for metrics built with mediumSpacing the
         * spacing never drops below it.
         */
        private float baseSpacing = 0;

        public LineMetrics() {
        }

        public LineMetrics(float mediumSpacing) {
            this();
            this.baseSpacing = mediumSpacing;
            this.reset();
        }

        public final void reset() {
            height = 0;
            descent = 0;
            ascent = 0;
            width = 0;
            spacing = baseSpacing;
        }

        public void copyTo(LineMetrics target) {
            target.width = width;
            target.ascent = ascent;
            target.descent = descent;
            target.height = height;
            target.spacing = spacing;
            // baseSpacing is copied too, so a copy resets to the same spacing.
            target.baseSpacing = baseSpacing;
        }

        /**
         * Creates a deep copy of the current instance.
         */
        public LineMetrics copy() {
            LineMetrics copy = new LineMetrics();
            copyTo(copy);
            return copy;
        }

        /**
         * Creates a deep copy of the current instance.
         */
        @Override
        public Object clone() {
            return copy();
        }

        private boolean equalsFields(LineMetrics other) {
            // baseSpacing takes part in equality, so metrics with equal current values but a
            // different reset spacing are unequal.
            return
            other.width == width &&
            other.ascent == ascent &&
            other.descent == descent &&
            other.height == height &&
            other.spacing == spacing &&
            other.baseSpacing == baseSpacing;
        }

        /**
         * Determines whether the specified object is equal to the current object.
         *
         * @param obj The object to compare with the current object.
         */
        @Override
        public boolean equals(Object obj) {
            if (ObjectUtils.referenceEquals(null, obj)) {
                return false;
            }

            if (ObjectUtils.referenceEquals(this, obj)) {
                return true;
            }

            if (!(obj instanceof LineMetrics)) {
                return false;
            }

            return equalsFields((LineMetrics)obj);
        }

        /**
         * Compares two line metrics.
         *
         * @param first First line metrics.
         * @param second Second line metrics.
         */
        public static boolean areEqual(LineMetrics first, LineMetrics second) {
            // first must be non-null; a null second yields false.
            return first.equals(second);
        }

        @Override
        public Object Clone() {
            return copy();
        }

        @Override
        public void CloneTo(Object o) {
            copyTo((LineMetrics)o);
        }
    }
}

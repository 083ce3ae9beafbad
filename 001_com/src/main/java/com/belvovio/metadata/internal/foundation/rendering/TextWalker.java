package com.belvovio.metadata.internal.foundation.rendering;

public abstract class TextWalker {
    private String text;
    private final PathData pathData;
    private final FlagIndexMap runs;
    private int pos;
    private int runIndex;

    /**
     * Initializes object that walks through text
     *
     * @param n Glyph run node
     */
    public TextWalker(GlyphRun n) {
        this.text = n.getText();
        this.pathData = n.getPathData();
        // Text must be non-null whenever path data exists, because its length sizes the map.
        this.runs = (this.pathData == null) ? null : new FlagIndexMap(this.pathData, this.text.length());
    }

    protected String getText() {
        return text;
    }

    protected FlagIndexMap getRuns() {
        return runs;
    }

    /**
     * Walk through the run node
     */
    public void walk() {
        this.runIndex = 0;
        this.pos = 0;
        // Without path data there are no run entries, and every character is reported as plain.
        int count = (pathData == null) ? 0 : this.runs.getCount();
        while (this.runIndex < count) {
            this.onRunChar(this.pos, this.runIndex);
            PathData.SegmentSpec flag = this.runs.getEntry(this.runIndex);
            // Each entry covers first minus second plus one characters. For example, first 3 and
            // second 1 advance pos by 3. A null entry advances by 1.
            this.pos += (flag == null) ? 0 : flag.getFirst() - flag.getSecond();
            this.pos += 1;
            this.runIndex += 1;
        }

        // Characters after the last run entry are reported as plain; if runs already moved pos
        // past the end, none are reported.
        while (this.pos < this.text.length()) {
            this.onPlainChar(this.pos);
            this.pos += 1;
        }
    }

    /**
     * Called for a character belonging to glyph run data
     *
     * @param pos character position in the text
     * @param run index of the run entry
     */
    protected abstract void onRunChar(int pos, int run);

    /**
     * Called for a character not belonging to glyph run data
     *
     * @param pos character position in the text
     */
    protected abstract void onPlainChar(int pos);
}

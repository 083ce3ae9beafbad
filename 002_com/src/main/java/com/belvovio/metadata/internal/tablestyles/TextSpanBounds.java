/*
 * Holds an immutable text span: start and end character offsets plus start and end x positions.
 */
package com.belvovio.metadata.internal.tablestyles;

final class TextSpanBounds
{
    private final int startOffset;

    public final int getEndOffset()
    {
        return this.endOffset;
    }

    private final int endOffset;

    private final float startPosition;

    public final float getEndPosition()
    {
        return this.endPosition;
    }

    private final float endPosition;

    /**
     * The end offset adds the run's text length. The width per character comes from the spacing
     * converted at 96 when its mode is non-zero, and from the default font size otherwise; for
     * example, 5 characters at 12 per character end 60 past the start.
     */
    public TextSpanBounds(TextRun run, int startOffset, float startPosition)
    {
        this.startOffset = startOffset;
        this.startPosition = startPosition;
        float step = run.getSpacing().getMode() != 0 ? run.getSpacing().toWidth(96.0f) : run.canvas.defaultFont.getSize();
        this.endOffset = this.startOffset + run.getTextInfo().kind.length();
        this.endPosition = this.startPosition + run.getTextInfo().kind.length() * step;
    }

    /**
     * Builds an empty span whose start and end share the same offset and position.
     */
    public TextSpanBounds(int pos, float xPos)
    {
        this.startOffset = pos;
        this.endOffset = pos;
        this.startPosition = xPos;
        this.endPosition = xPos;
    }
}

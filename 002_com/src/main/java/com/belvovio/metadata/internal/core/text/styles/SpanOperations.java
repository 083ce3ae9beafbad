package com.belvovio.metadata.internal.core.text.styles;

/// <summary>
/// Defines span-level operations.
/// </summary>
final class SpanOperations extends TextRunOperations
{
    /// <summary>
    /// Gets the length of the specified box run.
    /// </summary>
    /// <param name="run">Box run.</param>
    /// <returns>Run length.</returns>
    @Override
    final int getTextLength(BoxNode2 run) throws Exception
    {
        return run.getText().length();
    }

    /// <summary>
    /// Measures the specified character run.
    /// </summary>
    /// <param name="run">Character run.</param>
    /// <returns>The measured width.</returns>
    @Override
    final int measureRun(CharRun run) throws Exception
    {
        return run.getRunFont().getFontMetrics().getTextWidth(run.getText());
    }

    /// <summary>
    /// Measures the specified content.
    /// </summary>
    /// <param name="run">Box run.</param>
    /// <param name="start">Zero-based start index.</param>
    /// <param name="end">Zero-based inclusive end index.</param>
    /// <returns>The measured width.</returns>
    @Override
    final int measureRange(BoxNode2 run, int start, int end) throws Exception
    {
        // The end index is inclusive, so the substring runs from start to end+1.
        String text = run.getText().substring(start, start + (end - start + 1));
        return run.getRunFont().getFontMetrics().getTextWidth(text);
    }

    /// <summary>
    /// Gets the width of the specified character run.
    /// </summary>
    /// <param name="run">Character run.</param>
    /// <param name="index">Character index.</param>
    /// <returns>Character width.</returns>
    @Override
    final int measureChar(CharRun run, int index) throws Exception
    {
        char ch = run.getText().charAt(index);
        return run.getRunFont().getFontMetrics().getCharWidth(ch);
    }

    /// <summary>
    /// Splits the specified spans at the specified index.
    /// </summary>
    /// <param name="span1">Left span.</param>
    /// <param name="span2">Right span.</param>
    /// <param name="index">Split index.</param>
    @Override
    final void splitSpan(TextSpan span1, TextSpan span2, int index) throws Exception
    {
        // span1 keeps the length beyond the index, and span2 gets the first index characters; this
        // matches splitRun, where run2 gets the leading text.
        span1.setLength(span1.getLength() - index);
        span2.setLength(index);
    }

    /// <summary>
    /// Splits specified box at the specified position.
    /// </summary>
    /// <param name="run1">Left box.</param>
    /// <param name="run2">Right box.</param>
    /// <param name="index">Split index.</param>
    @Override
    final void splitRun(BoxNode2 run1, BoxNode2 run2, int index) throws Exception
    {
        String text = run1.getText();
        // run2 gets the first index characters and run1 keeps the rest, e.g. "abcdef" split at 2
        // gives run2 "ab" and run1 "cdef".
        String start = text.substring(0, index + 0);
        run1.setText(text.substring(index, index + (text.length() - index)));
        run2.setText(start);
    }

    /// <summary>
    /// Gets a character at the specified index.
    /// </summary>
    /// <param name="run">Character run.</param>
    /// <param name="index">Character index.</param>
    /// <returns>The character.</returns>
    @Override
    final char getChar(CharRun run, int index) throws Exception
    {
        return run.getText().charAt(index);
    }

    /// <summary>
    /// Joins the specified runs.
    /// </summary>
    /// <param name="run1">First run.</param>
    /// <param name="run2">Second run.</param>
    @Override
    final void joinRuns(BoxNode2 run1, BoxNode2 run2) throws Exception
    {
        String text = run1.getText();
        // run2's text is added after run1's; run2 itself is left unchanged.
        String full = text + run2.getText();
        run1.setText(full);
    }

    /// <summary>
    /// Joins the specified spans.
    /// </summary>
    /// <param name="span1">First span.</param>
    /// <param name="span2">Second span.</param>
    @Override
    final void joinSpans(TextSpan span1, TextSpan span2) throws Exception
    {
        // Only the length is merged; span2 keeps its own length.
        int length = span1.getLength() + span2.getLength();
        span1.setLength(length);
    }

    /// <summary>
    /// Prepares the specified run; nothing to do for this kind of run.
    /// </summary>
    /// <param name="compound">Compound run.</param>
    @Override
    final void prepare(CharRun compound)
    {
    }
}

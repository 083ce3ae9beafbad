package com.belvovio.metadata.internal.c.a.s.internal.textmetrics;

import com.belvovio.metadata.internal.shaded.lib.core.Collections.Generic.IEnumerator;
import com.belvovio.metadata.internal.shaded.lib.core.ms.System.Canvas2;

/// <summary>
/// Provides functionality for splitting a text into  <see cref = "TextRun" />  instances. It works similar to an IEnumerator implementation.
/// </summary>
public class TextRunIterator implements IEnumerator {
    private String text;
    /**
     * Position of the last character already placed in a run; -1 means no run has been read yet.
     */
    private int index = -1;
    private int length;
    private TextRun currentRun;

    /// <summary>
    /// Initializes a new instance of the  <see cref = "TextRunIterator" />  class with the specified text.
    /// </summary>
    /// <param name="text">Text.</param>
    public TextRunIterator(String text) {
        this.text = text;
        this.length = text.length();
    }

    /// <summary>
    /// Disposes the object and frees resources for the Garbage Collector.
    /// </summary>
    @Override
    public final void dispose() {
        text = null;
    }

    /// <summary>
    /// Moves an iterator to the next text run.
    /// </summary>
    /// <returns><c>true</c>, if iterator can be moved to the next text run, otherwise  <c>false</c>.</returns>
    /// <remarks>Return value equals  <c>false</c>  when an iterator moves far beyond the last  <see cref = "TextRun" />  instance.</remarks>
    @Override
    public final boolean hasNext() {
        // This also ends at once for empty text, since length - 1 is then -1. Repeated calls keep
        // returning false until reset.
        if (index == length - 1) {
            return false;
        }
        // This method does the advancing; next and getCurrentRun only return the run built here.
        index++;
        char ch = text.charAt(index);

        currentRun = new TextRun(Canvas2.isCjk(ch));
        currentRun.append(ch);
        char[] nextChar = {0};
        while (fillNextChar(nextChar)) {
            char c = nextChar[0];
            boolean nextInClass = Canvas2.isCjk(c);
            // A character joins the run only when its CJK class matches the run's. Classes L L C C
            // L give runs of lengths 2, 2 and 1.
            if ((currentRun.isInClass() && nextInClass) || (!currentRun.isInClass() && !nextInClass)) {
                index++;
                currentRun.append(c);
            } else {
                break;
            }
        }
        return true;
    }

    /**
     * Peeks at the character after index without moving it. The array serves as an out parameter
     * and holds 0 at the end of the text.
     */
    private boolean fillNextChar(char[] chars) {
        int i = index + 1;
        if (i < length) {
            chars[0] = text.charAt(i);
            return true;
        }
        chars[0] = 0;
        return false;
    }

    /// <summary>
    /// Resets an iterator to an initial state and makes it ready to process a text once again.
    /// </summary>
    @Override
    public final void reset() {
        index = -1;
        currentRun = null;
    }

    /// <summary>
    /// Gets current text run.
    /// </summary>
    /// <value>The current text run.</value>
    public final TextRun getCurrentRun() {
        return currentRun;
    }

    @Override
    public void remove() {
        throw new UnsupportedOperationException();
    }

    @Override
    public Object next() {
        return getCurrentRun();
    }
}

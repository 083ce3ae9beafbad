package com.belvovio.metadata.internal.c.a.pd.internal.layout8;

import com.belvovio.metadata.internal.c.a.pd.internal.text4.ParagraphFormat;

/// <summary>
/// Creates speces between paragraphs related to their format properties.
/// </summary>
public class OffsetSequence implements OffsetSource {
    private double firstValue;
    private double baseValue;
    private boolean pending = true;

    /// <summary>
    /// Initializes a new instance.
    /// </summary>
    /// <param name="defaultAlignment">Line spacing determined by the master property.</param>
    /// <param name="initialOffset">The offset from left edge of layout bounds.</param>
    public OffsetSequence(ParagraphFormat defaultAlignment, double initialOffset) {
        // The base value subtracts line spacing and the first-line value from the initial offset;
        // e.g. offset 100, spacing 10, first line 5 gives 85.
        baseValue = initialOffset - defaultAlignment.getLineSpacing();
        baseValue -= defaultAlignment.getFirstLine();
        // With a positive space after, the first value is base minus that space; otherwise it is
        // base plus line spacing, e.g. 85 plus 10 gives 95.
        if (defaultAlignment.getSpaceAfter() > 0)
            firstValue = baseValue - defaultAlignment.getSpaceAfter();
        else
            firstValue = baseValue + defaultAlignment.getLineSpacing();
    }

    public double nextValue() {
        // Only the first call returns the first value; every later call returns the base value.
        if (pending) {
            pending = false;
            return getFirstValue();
        } else {
            return getBaseValue();
        }
    }

    public double getFirstValue() {
        return firstValue;
    }

    public double getBaseValue() {
        return baseValue;
    }
}

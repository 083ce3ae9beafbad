package com.belvovio.metadata.internal.styles;

/// <summary>
/// Table column style data.
/// </summary>
public class TableColumnFormat {
    /**
     * Fields start at Java defaults: index, width and span 0, and locked and visible false. The
     * setters accept any value.
     */
    private int index;
    private double width;
    private boolean locked;
    private boolean visible;
    private int span;
    /**
     * The padding object is never null and has no setter. Callers change it through the returned
     * instance.
     */
    private PaddingValues padding = new PaddingValues();

    /// <summary>
    /// Gets the column index.
    /// </summary>
    public int getIndex() {
        return index;
    }

    public void setIndex(int value) {
        this.index = value;
    }

    /// <summary>
    /// Gets the column width.
    /// </summary>
    public double getWidth() {
        return width;
    }

    public void setWidth(double value) {
        this.width = value;
    }

    /// <summary>
    /// Gets value indicates if column is locked.
    /// </summary>
    public boolean isLocked() {
        return locked;
    }

    public void setLocked(boolean value) {
        this.locked = value;
    }

    /// <summary>
    /// Gets value indicates if column is visible.
    /// </summary>
    public boolean isVisible() {
        return visible;
    }

    public void setVisible(boolean value) {
        this.visible = value;
    }

    /// <summary>
    /// Gets the column span.
    /// </summary>
    public int getSpan() {
        return span;
    }

    public void setSpan(int value) {
        this.span = value;
    }

    /// <summary>
    /// Gets column cell padding values.
    /// </summary>
    public PaddingValues getPadding() {
        return padding;
    }
}

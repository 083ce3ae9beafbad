package com.belvovio.metadata.internal.c.a.pd.internal.layout8;

import com.belvovio.metadata.internal.c.a.pd.internal.drawing2.RectangleF2;
import com.belvovio.metadata.internal.c.a.pd.internal.text4.SpacingBase;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.Collections.Generic.GenericList;

/// <summary>
/// Arranges content in a single dimension (vertically).
/// </summary>
public class BlockLayout implements LayoutContainer {
    private GenericList<LayoutItem> children = new GenericList<LayoutItem>();
    private double cursor;

    private double left;
    private double top;
    private double originX;
    private double maxWidth;

    /// <summary>
    /// Adds child element to layout area.
    /// </summary>
    /// <strong>NOTE:</strong> param <strong>spacing</strong> will be included in child element size.
    public void addItem(LayoutItem item, SpacingBase spacing) {
        // Apply spacing to the current item (add absolute gap before the item):
        LineMetrics spaced = spacing.measure(item.getMetrics());
        // Calculate layout offset for child elements:
        item.setTop(getTop() + cursor + spaced.getOffset());
        // Offset is set from originX, while top is set from this container's top plus cursor.
        item.setOffset(getOriginX());
        // IMPORTANT:
        // Never mark the first element as complete,
        //   so that it is not pushed to the next container.
        if (children.size() == 0)
            item.setComplete(false);
        else
            item.setComplete(cursor + spaced.getWidth() > maxWidth);

        // Position next item below this item (taking all the gaps):
        cursor += spaced.getHeight();
        children.addItem(item);
    }

    /// <summary>
    /// Advances the cursor by a given value (vertical axis).
    /// </summary>
    /// <param name="value">The length of the vertical space.</param>
    public void moveCursor(double value) {
        // IMPORTANT:
        // Don't advance empty cursor of the first item,
        //   otherwise, the top of the item becomes misaligned (by default, should be zero).
        if (children.size() == 0) {
            return;
        }
        // Advance the cursor (add vertical gap):
        cursor += value;
    }

    public void skipSpace(double value) {
        cursor += value;
    }

    /// <summary>
    /// Removes the item from container:
    /// </summary>
    public void removeItem(LayoutItem item) {
        children.removeItem(item);
    }

    /// <summary>
    /// Gets a rectangular bounds of the drawing area.
    /// </summary>
    public RectangleF2 getBounds() {
        // The fields are passed in the order top, originX, left, maxWidth; setBounds reads them
        // back by the same names.
        return new RectangleF2((float) getTop(), (float) getOriginX(),
                (float) getLeft(), (float) getMaxWidth());
    }

    /// <summary>
    /// Sets a rectangular bounds of the drawing area.
    /// </summary>
    /// <param name="value">The rectangle value.</param>
    public void setBounds(RectangleF2 value) {
        setTop(value.getTop());
        setOriginX(value.getOriginX());
        setLeft(value.getLeft());
        setMaxWidth(value.getMaxWidth());
    }

    /// <summary>
    /// Gets the allowed drawing width.
    /// </summary>
    public double getMaxWidth() {
        return maxWidth;
    }

    /// <summary>
    /// Sets the allowed drawing width.
    /// </summary>
    public void setMaxWidth(double value) {
        maxWidth = value;
    }

    /// <summary>
    /// Gets the horizontal coordinate of the layout area.
    /// </summary>
    public double getLeft() {
        return left;
    }

    /// <summary>
    /// Sets the horizontal coordinate of the layout area.
    /// </summary>
    /// <param name="value">The value of horizontal coordinate.</param>
    public void setLeft(double value) {
        left = value;
    }

    /// <summary>
    /// Gets the coordinate of the layout area.
    /// </summary>
    public double getTop() {
        return top;
    }

    /// <summary>
    /// Sets the coordinate of the layout area.
    /// </summary>
    /// <param name="value">The value of the coordinate.</param>
    public void setTop(double value) {
        top = value;
    }

    /// <summary>
    /// Gets the initial coordinate of layout elements.
    /// </summary>
    public double getOriginX() {
        return originX;
    }

    /// <summary>
    /// Sets the initial coordinate of layout elements.
    /// </summary>
    /// <param name="value">The origin.</param>
    public void setOriginX(double value) {
        originX = value;
    }

    public double getCursor() {
        return cursor;
    }
}

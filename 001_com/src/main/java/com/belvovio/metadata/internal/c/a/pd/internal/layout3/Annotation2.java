/*
 * Models an annotation element that is also a list node, holding a link action, a page index,
 * margins and an optional border context. Its bounding rectangle exists only while bounds are
 * enabled: getBounds builds it lazily from content, border and padding sizes and caches it until
 * bounds are disabled or replaced. getExtent measures the element either from its sizes or, for
 * one dictionary type, by laying out its text.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.layout3;

import com.belvovio.metadata.internal.c.a.pd.internal.border.BorderContext;
import com.belvovio.metadata.internal.c.a.pd.internal.drawing2.RectangleF2;
import com.belvovio.metadata.internal.c.a.pd.internal.drawing2.Size2;

public class Annotation2 extends SimpleList implements Boundable {
    private boolean boundsEnabled = false;
    private LinkAction action;
    private RectangleF2 bounds;
    private int pageIndex = 0;
    public BorderContext context = null;
    public int leftMargin = 0;
    public int topMargin = 0;
    public int rightMargin = 0;
    public int bottomMargin = 0;

    public int getPageIndex() {
        return this.pageIndex;
    }

    public void setPageIndex(int pageIndex) {
        this.pageIndex = pageIndex;
    }

    public Annotation2() {
        this(false, null);
    }

    /**
     * The no-argument form passes false and a null context, and with a null context isRendered
     * always returns false.
     */
    public Annotation2(boolean parsingStarted, BorderContext context) {
        this.parsingStarted = parsingStarted;
        this.context = context;
    }


    public void setAction(LinkAction action) {
        this.action = action;
    }

    public LinkAction getAction() {
        return action;
    }

    /**
     * Disabling drops any cached rectangle, so enabling again makes getBounds rebuild it from the
     * current sizes.
     */
    public void setBoundsEnabled(boolean value) {
        this.boundsEnabled = value;
        if (!this.boundsEnabled) {
            bounds = null;
        }
    }

    public boolean isBoundsEnabled() {
        return boundsEnabled;
    }

    public boolean isRendered() {
        if (context != null) {
            return context.isVisible();
        }
        return false;
    }

    /**
     * Stores value.copy(), so value must not be null; the stored rectangle is kept even while
     * bounds are disabled and is returned by getBounds once they are enabled again.
     */
    public void setBounds(RectangleF2 value) {
        bounds = value.copy();
    }

    /**
     * When enabled and nothing is cached, builds a rectangle at 0,0 whose width is content plus
     * border plus padding width, e.g. 100 + 2 + 8 = 110, with the matching sum for height; later
     * calls return that same rectangle until it is cleared or replaced.
     */
    public RectangleF2 getBounds() {
        if (boundsEnabled) {
            if (bounds == null) {
                bounds = new RectangleF2(0.0F, 0.0F, getContentWidth() + getBorderWidth() + getPaddingWidth(), getContentHeight() + getBorderHeight() + getPaddingHeight());
            }

            return bounds;
        } else {
            return RectangleF2.EMPTY;
        }
    }

    @Override
    public Size2 getExtent(boolean useContentBox) {
        Size2 extent = Size2.EMPTY.copy();

        if (getDictionary().getType() != 9) {
            extent = new Size2(getContentWidth(), !useContentBox ? getFullHeight() : getContentHeight());
        } else {
            layoutText(textMode, useContentBox).copyTo(extent);
        }
        // Only the width gets border and padding here; in the non-text branch the height already
        // came from getFullHeight.
        if (!useContentBox) {
            extent.setWidth(extent.getWidth() + getBorderWidth());
            extent.setWidth(extent.getWidth() + getPaddingWidth());
        }
        return extent;
    }
}

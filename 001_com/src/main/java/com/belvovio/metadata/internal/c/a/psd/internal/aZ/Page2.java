/*
 * Represents a page element with a size and a page number, and visits its children between
 * matching visitor start and end calls. The size is held in its own SizeF, which setSize writes
 * into, and the rounded width and height come from Rounder.
 */
package com.belvovio.metadata.internal.c.a.psd.internal.aZ;

import com.belvovio.metadata.internal.c.a.psd.internal.bO.SizeF;
import com.belvovio.metadata.internal.c.a.psd.internal.aM.Rounder;
import com.belvovio.metadata.internal.psd.internal.util.StringHelper;
import com.belvovio.metadata.internal.c.a.psd.system.Holder;

/**
 * APS Page.
 */
@Holder
public class Page2 extends Container {
    private SizeF size = SizeF.ZERO.copy();
    private int pageNumber = 0;
    private boolean closed = false;

    public Page2(float width, float height) {
        this(new SizeF(width, height), 0);
    }

    public Page2(SizeF pageSize, int pageNumberIdx) {
        pageSize.copyTo(this.size);
        this.pageNumber = pageNumberIdx;
    }

    /**
     * Specifies page size.
     */
    public SizeF getSize() {
        // Returns the live field, so changes the caller makes alter the page size.
        return this.size;
    }

    /**
     * Specifies page size.
     */
    public void setSize(SizeF value) {
        value.copyTo(this.size);
    }

    public float getWidth() {
        return this.size.getWidth();
    }

    public float getHeight() {
        return this.size.getHeight();
    }

    public int getRoundedWidth() {
        return Rounder.toInt(this.getWidth());
    }

    public int getRoundedHeight() {
        return Rounder.toInt(this.getHeight());
    }

    /**
     * Specifies page number.
     */
    public int getPageNumber() {
        return this.pageNumber;
    }

    @Override
    public void accept(Rectangle2 visitor) {
        if (this.isVisible()) {
            visitor.accept(this);
            // visitEnd runs both on a normal return and when an AbsFunction escapes the children,
            // so the visitor sees a balanced end before the exception is rethrown. Other
            // exceptions skip visitEnd.
            try {
                super.accept(visitor);
            } catch (AbsFunction l) {
                visitor.visitEnd(this);
                throw l;
            }

            visitor.visitEnd(this);
        }
    }

    @Override
    public String toString() {
        return StringHelper.format("ApsPage Size = \"{0}\"", new Object[]{this.size});
    }
}

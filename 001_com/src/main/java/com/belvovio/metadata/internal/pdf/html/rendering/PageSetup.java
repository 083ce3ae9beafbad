package com.belvovio.metadata.internal.pdf.html.rendering;

import com.belvovio.metadata.internal.c.a.pd.internal.html.drawing.Page;
import com.belvovio.metadata.internal.c.a.pd.internal.html.drawing.Size;
import com.belvovio.metadata.internal.c.a.pd.internal.html.drawing.Unit;
import com.belvovio.metadata.internal.external.lib.pdf.internal.validation.ArgumentValidator;

/**
 * Defines page properties to use when rendering a document
 */
public class PageSetup implements Cloneable {
    /**
     * anyPage and the left/right pair exclude each other: each setter clears the other. anyPage
     * starts as A4 and firstPage and lastPage start as null.
     */
    private Page firstPage;
    private Page lastPage;
    private Page anyPage = PageSetup.getA4();
    private Page leftPage;
    private Page rightPage;
    private int atPagePriority;
    private boolean adjustToWidestPage;

    public PageSetup() {
        setAtPagePriority(0);
    }

    /**
     * Builds a new 210 × 297 mm Page on every call, so callers can modify the result.
     */
    public static Page getA4() {
        return new Page(new Size(
                Unit.fromMillimeters(210), Unit.fromMillimeters(297)));
    }

    /**
     * Defines type of the priority of the @page rule and margins set for pages of the document.
     */
    public int getAtPagePriority() {
        return atPagePriority;
    }

    public void setAtPagePriority(int value) {
        atPagePriority = value;
    }

    /**
     * Automatically adjust size of the all pages to the widest one
     */
    public boolean getAdjustToWidestPage() {
        return adjustToWidestPage;
    }

    public void setAdjustToWidestPage(boolean value) {
        adjustToWidestPage = value;
    }

    /**
     * Uses the explicit first page, else the right page, else anyPage. Given the setters, at least
     * one of rightPage and anyPage is non-null, so this never returns null.
     */
    public Page getFirstPage_Rename_Namesake() {
        if (firstPage != null)
            return firstPage;

        if (rightPage != null)
            return rightPage;

        return anyPage;
    }

    /**
     * Both must be non-null. anyPage is cleared, so getAnyPage returns null afterwards.
     */
    public void setLeftRightPage(Page leftPage, Page rightPage) {
        ArgumentValidator.checkNotNull(leftPage, "leftPage");
        ArgumentValidator.checkNotNull(rightPage, "rightPage");

        this.leftPage = leftPage;
        this.rightPage = rightPage;
        anyPage = null;
    }

    /**
     * Gets the settings of all left pages or null if {@link PageSetup#setLeftRightPage(Page,Page)} was not
     * called
     */
    public Page getLeftPage() {
        return leftPage;
    }

    /**
     * Gets the settings of all right pages or null if {@link PageSetup#setLeftRightPage(Page,Page)} was not
     * called
     */
    public Page getRightPage() {
        return rightPage;
    }

    /**
     * Gets the settings of all pages or null if {@link PageSetup#setLeftRightPage(Page,Page)} method
     * was called.
     */
    public Page getAnyPage() {
        return anyPage;
    }

    public void setAnyPage(Page value) {
        ArgumentValidator.checkNotNull(value, "value");

        anyPage = value;
        leftPage = null;
        rightPage = null;
    }

    /**
     * First page of the document, or null if it was not set.
     */
    public Page getFirstPage() {
        return firstPage;
    }

    /**
     * Null is accepted here, unlike the other page setters, and makes the first page fall back to
     * right or any.
     */
    public void setFirstPage(Page value) {
        firstPage = value;
    }

    /**
     * Last page of the document.
     */
    public Page getLastPage() {
        return lastPage;
    }

    public void setLastPage(Page value) {
        ArgumentValidator.checkNotNull(value, "value");

        lastPage = value;
    }

    /**
     * Each non-null page is cloned on its own; atPagePriority and adjustToWidestPage are copied by
     * value.
     */
    public PageSetup deepClone() {
        PageSetup clone = (PageSetup) memberwiseClone();

        if (firstPage != null)
            clone.firstPage = firstPage.deepClone();

        if (anyPage != null)
            clone.anyPage = anyPage.deepClone();

        if (lastPage != null)
            clone.lastPage = lastPage.deepClone();

        if (leftPage != null)
            clone.leftPage = leftPage.deepClone();

        if (rightPage != null)
            clone.rightPage = rightPage.deepClone();

        return clone;
    }

    protected Object memberwiseClone() {
        try {
            return this.clone();
        } catch (CloneNotSupportedException e) {
            throw new IllegalStateException(e);
        }
    }
}

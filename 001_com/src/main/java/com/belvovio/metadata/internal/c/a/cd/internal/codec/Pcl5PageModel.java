/*
 * Mutable page description holding an id and name, page and printable sizes, four margins and an
 * orientation, exposed through IPclPageModel getters and setters. The float constructor stores
 * values as given, while the int constructor first passes every size and margin through
 * ArgumentValidator.toPoints. scale and copy both build a new instance through the float
 * constructor, so stored values are never converted a second time. The id and name have no setters
 * and stay fixed after construction.
 */
package com.belvovio.metadata.internal.c.a.cd.internal.codec;

import com.belvovio.metadata.internal.imaging.rendering.printing.internal.helpers.ArgumentValidator;

public class Pcl5PageModel implements IPclPageModel {
    /**
     * Set only by a constructor; there are no setters for id or name.
     */
    private int id;
    private String name;
    /**
     * Holds the size in the units the float constructor received, or in ArgumentValidator.toPoints
     * units when built from ints.
     */
    private float pageWidth;
    private float pageHeight;
    private float printableWidth;
    private float printableHeight;
    private float leftMargin;
    private float rightMargin;
    private float topMargin;
    private float bottomMargin;
    private boolean landscape;

    @Override
    public int getId() {
        return this.id;
    }

    @Override
    public String getName() {
        return this.name;
    }

    @Override
    public float getPageWidth() {
        return this.pageWidth;
    }

    @Override
    public void setPageWidth(float value) {
        this.pageWidth = value;
    }

    @Override
    public float getPageHeight() {
        return this.pageHeight;
    }

    @Override
    public void setPageHeight(float value) {
        this.pageHeight = value;
    }

    @Override
    public float getPrintableWidth() {
        return this.printableWidth;
    }

    @Override
    public void setPrintableWidth(float value) {
        this.printableWidth = value;
    }

    @Override
    public float getPrintableHeight() {
        return this.printableHeight;
    }

    @Override
    public void setPrintableHeight(float value) {
        this.printableHeight = value;
    }

    @Override
    public float getLeftMargin() {
        return this.leftMargin;
    }

    @Override
    public void setLeftMargin(float value) {
        this.leftMargin = value;
    }

    @Override
    public float getRightMargin() {
        return this.rightMargin;
    }

    @Override
    public void setRightMargin(float value) {
        this.rightMargin = value;
    }

    @Override
    public float getTopMargin() {
        return this.topMargin;
    }

    @Override
    public void setTopMargin(float value) {
        this.topMargin = value;
    }

    @Override
    public float getBottomMargin() {
        return this.bottomMargin;
    }

    @Override
    public void setBottomMargin(float value) {
        this.bottomMargin = value;
    }

    @Override
    public boolean isLandscape() {
        return this.landscape;
    }

    @Override
    public void setLandscape(boolean value) {
        this.landscape = value;
    }

    /**
     * Stores every value unconverted; scale and copy call this one so that values already
     * converted are not passed through toPoints again.
     */
    public Pcl5PageModel(int id, String name, float pageWidth, float pageHeight, float printableWidth, float printableHeight, float leftMargin, float rightMargin, float topMargin, float bottomMargin, boolean landscape) {
        this.id = id;
        this.name = name;
        this.pageWidth = pageWidth;
        this.pageHeight = pageHeight;
        this.printableWidth = printableWidth;
        this.printableHeight = printableHeight;
        this.leftMargin = leftMargin;
        this.rightMargin = rightMargin;
        this.topMargin = topMargin;
        this.bottomMargin = bottomMargin;
        this.landscape = landscape;
    }

    /**
     * Chosen only when all ten size and margin arguments are ints; if any one is a float, Java
     * selects the float constructor and no conversion happens. id, name and landscape are stored
     * unchanged.
     */
    public Pcl5PageModel(int id, String name, int pageWidth, int pageHeight, int printableWidth, int printableHeight, int leftMargin, int rightMargin, int topMargin, int bottomMargin, boolean landscape) {
        this.id = id;
        this.name = name;
        this.pageWidth = ArgumentValidator.toPoints(pageWidth);
        this.pageHeight = ArgumentValidator.toPoints(pageHeight);
        this.printableWidth = ArgumentValidator.toPoints(printableWidth);
        this.printableHeight = ArgumentValidator.toPoints(printableHeight);
        this.leftMargin = ArgumentValidator.toPoints(leftMargin);
        this.rightMargin = ArgumentValidator.toPoints(rightMargin);
        this.topMargin = ArgumentValidator.toPoints(topMargin);
        this.bottomMargin = ArgumentValidator.toPoints(bottomMargin);
        this.landscape = landscape;
    }

    @Override
    public IPclPageModel scale(float factor) {
        // the dimensions are copied with a fixed ratio of one
        float ratio = 1.0F;
        return new Pcl5PageModel(this.id, this.name, this.pageWidth * ratio, this.pageHeight * ratio, this.printableWidth * ratio, this.printableHeight * ratio, this.leftMargin * ratio, this.rightMargin * ratio, this.topMargin * ratio, this.bottomMargin * ratio, this.landscape);
    }

    /**
     * Returns a separate instance with equal values, so setters on the copy leave this model
     * alone; the declared type is Object, so callers must cast.
     */
    final Object copy() {
        return new Pcl5PageModel(this.id, this.name, this.pageWidth, this.pageHeight, this.printableWidth, this.printableHeight, this.leftMargin, this.rightMargin, this.topMargin, this.bottomMargin, this.landscape);
    }
}

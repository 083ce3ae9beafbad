/*
 * Math border-box node that wraps one base element. It has flags for hiding the top, bottom, left
 * and right borders, for horizontal hiding, and for horizontal, vertical and diagonal strike
 * lines, plus a fill-format properties holder. All flags start false.
 */
package com.belvovio.metadata.internal.tablestyles;

public final class MathBorderBox extends MathNodeBase implements StyleItem, IMathBorderBox {
    private FieldElement base;
    private boolean hideTop;
    private boolean hideBottom;
    private boolean hideLeft;
    private boolean hideRight;
    private boolean strikeHorizontal;
    private boolean strikeVertical;
    private boolean strikeDiagonal;
    private boolean hideHorizontal;
    final FillFormatHolder properties;

    public final FieldElement getBase() {
        return base;
    }

    private void setBase(FieldElement value) {
        base = value;
    }

    public final boolean isHideTop() {
        return hideTop;
    }

    public final void setHideTop(boolean value) {
        hideTop = value;
    }

    public final boolean isHideBottom() {
        return hideBottom;
    }

    public final void setHideBottom(boolean value) {
        hideBottom = value;
    }

    public final boolean isHideLeft() {
        return hideLeft;
    }

    public final void setHideLeft(boolean value) {
        hideLeft = value;
    }

    public final boolean isHideRight() {
        return hideRight;
    }

    public final void setHideRight(boolean value) {
        hideRight = value;
    }

    public final boolean isStrikeHorizontal() {
        return strikeHorizontal;
    }

    public final void setStrikeHorizontal(boolean value) {
        strikeHorizontal = value;
    }

    public final boolean isStrikeVertical() {
        return strikeVertical;
    }

    public final void setStrikeVertical(boolean value) {
        strikeVertical = value;
    }

    public final boolean isStrikeDiagonal() {
        return strikeDiagonal;
    }

    public final void setStrikeDiagonal(boolean value) {
        strikeDiagonal = value;
    }

    public final boolean isHideHorizontal() {
        return hideHorizontal;
    }

    public final void setHideHorizontal(boolean value) {
        hideHorizontal = value;
    }

    /**
     * The base is set only here, because setBase is private, so it stays fixed for the lifetime of
     * the box.
     */
    public MathBorderBox(FieldElement mbbBase) {
        setBase(mbbBase);
        properties = new FillFormatHolder();
    }

    @Override
    public final FieldElement[] getChildren() {
        // A null base yields the shared empty array instead of a one-element array holding null.
        if (getBase() == null) {
            return emptyElements;
        }

        return new FieldElement[]{getBase()};
    }

    @Override
    public final FillFormatHolder getProperties() {
        return properties;
    }

}

/*
 * Holds the four sides of a box margin, each a LengthOrAuto that the setters refuse to leave null.
 * Integer constructors go through Unit.fromPixels, Length constructors wrap each side, and the
 * no-argument form makes every side automatic. deepClone makes a field-by-field copy, then
 * replaces each side with a fresh value.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.html.drawing;

public class Margin implements Cloneable {

    /**
     * Parameters run left, top, right, bottom, the same order as the public four-side
     * constructors.
     */
    private Margin(LengthOrAuto left, LengthOrAuto top, LengthOrAuto right, LengthOrAuto bottom) {
        setTop(top);
        setRight(right);
        setBottom(bottom);
        setLeft(left);
    }

    public Margin() {
        this(new LengthOrAuto(), new LengthOrAuto(), new LengthOrAuto(), new LengthOrAuto());
    }


    /**
     * One pixel count becomes a Length applied to every side.
     */
    public Margin(int anyMargin) {
        this(Unit.fromPixels(anyMargin));
    }


    /**
     * The same Length instance goes to all four sides, each in its own LengthOrAuto wrapper.
     */
    public Margin(Length anyMargin) {
        this(anyMargin, anyMargin, anyMargin, anyMargin);
    }


    public Margin(int left, int top, int right, int bottom) {
        this(Unit.fromPixels(left), Unit.fromPixels(top), Unit.fromPixels(right), Unit.fromPixels(bottom));
    }


    public Margin(Length left, Length top, Length right, Length bottom) {
        this(LengthOrAuto.to_LengthOrAuto(left), LengthOrAuto.to_LengthOrAuto(top), LengthOrAuto.to_LengthOrAuto(right), LengthOrAuto.to_LengthOrAuto(bottom));
    }

    private LengthOrAuto top;

    public LengthOrAuto getTop() {
        return this.top;
    }

    public void setTop(LengthOrAuto value) {
        com.belvovio.metadata.internal.c.a.pd.internal.validation.ArgumentValidator.throwIfNull(value, "value");
        this.top = value;
    }

    private LengthOrAuto right;

    public LengthOrAuto getRight() {
        return this.right;
    }

    public void setRight(LengthOrAuto value) {
        com.belvovio.metadata.internal.c.a.pd.internal.validation.ArgumentValidator.throwIfNull(value, "value");
        this.right = value;
    }

    private LengthOrAuto bottom;

    public LengthOrAuto getBottom() {
        return this.bottom;
    }

    public void setBottom(LengthOrAuto value) {
        com.belvovio.metadata.internal.c.a.pd.internal.validation.ArgumentValidator.throwIfNull(value, "value");
        this.bottom = value;
    }

    private LengthOrAuto left;

   
    public LengthOrAuto getLeft() {
        return this.left;
    }

    public void setLeft(LengthOrAuto value) {
        com.belvovio.metadata.internal.c.a.pd.internal.validation.ArgumentValidator.throwIfNull(value, "value");
        this.left = value;
    }

    /**
     * Non-automatic sides are rebuilt from their value in PT, so the copy's sides are point
     * lengths whatever unit the source used. Automatic sides become new automatic values.
     */
    public Margin deepClone() {
        Margin clone = (Margin) this.memberwiseClone();

        clone.setLeft((this.getLeft().isAuto()) ? new LengthOrAuto() : LengthOrAuto.to_LengthOrAuto(Unit.fromPoints(this.getLeft().getLength().getValue(UnitType.PT))));

        clone.setRight((this.getRight().isAuto()) ? new LengthOrAuto() : LengthOrAuto.to_LengthOrAuto(Unit.fromPoints(this.getRight().getLength().getValue(UnitType.PT))));

        clone.setTop((this.getTop().isAuto()) ? new LengthOrAuto() : LengthOrAuto.to_LengthOrAuto(Unit.fromPoints(this.getTop().getLength().getValue(UnitType.PT))));

        clone.setBottom((this.getBottom().isAuto()) ? new LengthOrAuto() : LengthOrAuto.to_LengthOrAuto(Unit.fromPoints(this.getBottom().getLength().getValue(UnitType.PT))));

        return clone;
    }

    /**
     * Margin implements Cloneable, so the catch is not expected to run; it rethrows the checked
     * exception as an unchecked one.
     */
    protected Object memberwiseClone() {
        try {
            return super.clone();
        } catch (CloneNotSupportedException e) {
            throw new IllegalStateException(e);
        }

    }
}

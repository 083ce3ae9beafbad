/*
 * Holds a block's fill and its integer width and height, and subclasses report their kind through
 * getKind. The fill is created lazily: toDescriptor makes a default FillData when none is set and
 * wraps it with the host's document, while setShading takes a descriptor's fill data as it is.
 * assign deep-copies another block's fill and size, and isSame compares them, treating two null
 * fills as equal.
 */
package com.belvovio.metadata.internal.shapes;

abstract class BlockFormatBase {
    FormatHost host;
    FillData fill;
    int width;
    int height;

    BlockFormatBase(FormatHost host) {
        this.host = host;
    }

    abstract int getKind();

    public PaintFormat toDescriptor() {
        if (this.fill == null) {
            this.fill = new FillData(true);
        }

        return new PaintFormat(this.host.getDocument(), this.fill);
    }

    public void setShading(PaintFormat format) {
        this.fill = format.fillData;
    }

    public double getWidth() {
        // Width is converted as a percentage and height as hundredths, so the two getters return
        // different units.
        return UnitConverter.percentToFraction(this.width);
    }

    public double getHeight() {
        return UnitConverter.hundredthsToPoints(this.height);
    }

    public double getLeftMargin() {
        return 0.0D;
    }

    public double getRightMargin() {
        return 0.0D;
    }

    void assign(BlockFormatBase source, CacheSlot slot) {
        if (source.fill != null) {
            this.fill = new FillData(true);
            this.fill.copyFrom(source.fill);
        } else {
            this.fill = null;
        }

        this.width = source.width;
        this.height = source.height;
    }

    boolean isSame(BlockFormatBase other) {
        if (this.fill != null || other.fill != null) {
            if (this.fill == null || other.fill == null) {
                return false;
            }

            if (!this.fill.contentEquals(other.fill)) {
                return false;
            }
        }

        if (this.width != other.width) {
            return false;
        } else {
            return this.height == other.height;
        }
    }
}

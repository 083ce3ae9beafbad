/*
 * Wraps fill data together with the owner that colours are resolved against. getColor returns an
 * empty colour when there is no data. setColor creates the data if needed and stores the ARGB
 * value under key 2. copyFrom copies only the colour when the owners differ and the cache slot is
 * not shared; otherwise it copies the whole fill data.
 */
package com.belvovio.metadata.internal.shapes;

public class PaintFormat {
    private BiffVersion owner;
    GradientStop2 fillData;

    PaintFormat(BiffVersion owner) {
        this.owner = owner;
        this.fillData = new GradientStop2(false);
    }

    PaintFormat(BiffVersion shape, GradientStop2 data) {
        this.owner = shape;
        this.fillData = data;
    }

    public int getType() {
        return fillData.getType();
    }

    boolean isSolid() {
        return getType() == 0 || getType() == 1;
    }

    public DrawingColor getColor() {
        if (this.fillData == null) {
            return DrawingColor.getEmpty();
        } else {
            return this.fillData.getColor(this.owner);
        }
    }

    public void setColor(DrawingColor value) {
        if (this.fillData == null) {
            this.fillData = new GradientStop2(true);
        }

        this.fillData.setValue(2, value.toArgb());
    }

    void copyFrom(PaintFormat source, CacheSlot cacheSlot) {
        if (source.owner != owner && !cacheSlot.isShared()) {
            this.setColor(source.getColor());
            return;
        }

        this.fillData.copyFrom(source.fillData);
    }
}

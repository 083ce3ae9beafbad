/*
 * Holds a font object's attributes as plain mutable fields, on top of the packed version header it
 * inherits from RecordBase. Every setter stores its argument unchanged, so nothing here checks
 * ranges or rejects a null family name, and whatever fills the record decides which values are
 * valid.
 */
package com.belvovio.metadata.internal.embedded.vendor.pd.internal.imaging.internal.emfplusobjects;

public class FontRecord extends RecordBase {
    private float emSize;
    private int style;
    private int weight;
    private int height;
    private int width;
    /**
     * Stays null until setFamilyName is called.
     */
    private String familyName;

    public final String getFamilyName() {
        return this.familyName;
    }

    public final void setFamilyName(String value) {
        this.familyName = value;
    }

    public final int getWidth() {
        return this.width;
    }

    public final void setWidth(int value) {
        this.width = value;
    }

    public final int getHeight() {
        return this.height;
    }

    public final void setHeight(int value) {
        this.height = value;
    }

    public final int getWeight() {
        return this.weight;
    }

    public final void setWeight(int value) {
        this.weight = value;
    }

    public final int getStyle() {
        return this.style;
    }

    public final void setStyle(int value) {
        this.style = value;
    }

    public final float getEmSize() {
        return this.emSize;
    }

    public final void setEmSize(float value) {
        this.emSize = value;
    }
}

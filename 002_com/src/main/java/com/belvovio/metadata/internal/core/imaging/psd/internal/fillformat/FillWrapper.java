/*
 * Exposes a native fill data record through the fill-format interface without holding any state of
 * its own. Every getter reads from the record and every setter writes straight into it, so changes
 * are visible to anyone holding the same record. Only the angle and scale setters check ranges
 * before writing, and no setter raises a change notification.
 */
package com.belvovio.metadata.internal.core.imaging.psd.internal.fillformat;

import com.belvovio.metadata.internal.core.imaging.psd.Color2;
import com.belvovio.metadata.internal.core.imaging.psd.internal.colorformat.GradientStop;
import com.belvovio.metadata.internal.core.imaging.psd.internal.animation.DescriptorEntry;
import com.belvovio.metadata.internal.core.imaging.psd.internal.animation.NativeFillData;
import com.belvovio.metadata.internal.core.imaging.psd.internal.errors.InvalidArgumentException;
import com.belvovio.metadata.internal.core.imaging.psd.internal.textlayer.ColorSource;

public class FillWrapper extends FillFormat {

    private final NativeFillData nativeFill;

    public FillWrapper(NativeFillData nativeFill) {
        this.nativeFill = nativeFill;
    }

    @Override
    public Color2 getColor() {
        return this.nativeFill.getColor();
    }

    @Override
    public void setColor(Color2 value) {
        // Copies into the color object the record already holds rather than replacing it, so a
        // Color2 obtained earlier from getColor sees the new value.
        value.copyTo(this.nativeFill.getColor());
    }

    @Override
    public boolean isTiled() {
        return this.nativeFill.isTiled();
    }

    @Override
    public void setVisible(boolean value) {
        // Writes the record's tiled flag, the same flag isTiled reads.
        this.nativeFill.setTiled(value);
    }

    @Override
    public boolean isRotateWithShape() {
        return this.nativeFill.isRotateWithShape();
    }

    @Override
    public void setTransparent(boolean value) {
        // Writes the rotate-with-shape flag that isRotateWithShape reads.
        this.nativeFill.setRotateWithShape(value);
    }

    @Override
    public boolean isFlipped() {
        return this.nativeFill.isFlipped();
    }

    @Override
    public void setLocked(boolean value) {
        // Writes the flipped flag that isFlipped reads.
        this.nativeFill.setFlipped(value);
    }

    @Override
    public double getAngle() {
        return this.nativeFill.getAngle();
    }

    @Override
    public void setOpacity(double value) {
        // The bounds are inclusive: -180.0 and 180.0 are stored as the angle, while 180.5 throws
        // and leaves the record unchanged.
        if (value < -180.0 || value > 180.0) {
            throw new InvalidArgumentException("Angle must be in range from -180.0 to 180.0");
        }

        this.nativeFill.setAngle(value);
    }

    @Override
    public int getScale() {
        return this.nativeFill.getScale();
    }

    @Override
    public void setScale(int value) {
        // The range is inclusive: 1 and 1000 are accepted, while 0 or 1001 throw before the record
        // is touched.
        if (value < 1 || value > 1000) {
            throw new InvalidArgumentException("Scale must be in range from 1 to 1000.");
        }

        this.nativeFill.setScale(value);
    }

    @Override
    public int getShift() {
        return this.nativeFill.getShift();
    }

    @Override
    public void setWeight(int value) {
        // Writes the shift that getShift reads.
        this.nativeFill.setShift(value);
    }

    @Override
    public String getTitle() {
        return this.nativeFill.getName();
    }

    @Override
    public void setName(String value) {
        this.nativeFill.setName(value);
    }

    @Override
    public void setShape(DescriptorEntry x) {
    }

    @Override
    public double getCenterX() {
        return this.nativeFill.getCenterX();
    }

    @Override
    public void setRotation(double value) {
        // Writes the horizontal center that getCenterX reads.
        this.nativeFill.setCenterX(value);
    }

    @Override
    public double getCenterY() {
        return this.nativeFill.getCenterY();
    }

    @Override
    public void setCenterY(double value) {
        this.nativeFill.setCenterY(value);
    }

    @Override
    public final int getFillType() {
        // Reports type 1 whatever the record holds.
        return 1;
    }

    @Override
    public ColorSource[] getStops() {
        return this.nativeFill.getColorStops();
    }

    @Override
    public void setColorStops(ColorSource[] value) {
        this.nativeFill.setColorStops(value);
    }

    @Override
    public GradientStop[] getStopPoints() {
        return this.nativeFill.getStopPoints();
    }

    @Override
    public void setGradientStops(GradientStop[] value) {
        this.nativeFill.setStopPoints(value);
    }
}

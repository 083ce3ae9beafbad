/*
 * Holds one style run of the type tool data and writes it as a fixed-size record. The record holds
 * two short marks, five int measurements and two flag bytes: 2 + 2 + 5 * 4 + 1 + 1 = 26 bytes.
 * TypeToolInfoResource counts each style as exactly 26 bytes when it computes its length. Adding,
 * removing or resizing a written field here therefore means changing that constant as well.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.fileformats.psd.layers.layerresources;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.StreamContainer;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentNullException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.core.BitConverter;

/**
 * Style information.
 */
public class TypeToolStyleInfo {

    /**
     * Gets an mark value.
     */
    private short markValue;
    public short getMarkValue() {
        return this.markValue;
    }

    /**
     * Sets an mark value.
     */
    public void setMarkValue(short value) {
        this.markValue = value;
    }

    /**
     * Gets face mark.
     */
    private short faceMarkValue;
    public short getFaceMarkValue() {
        return this.faceMarkValue;
    }

    /**
     * Sets face mark.
     */
    public void setFaceMarkValue(short value) {
        this.faceMarkValue = value;
    }

    /**
     * Gets size.
     */
    private int sizeValue;
    public int getSizeValue() {
        return this.sizeValue;
    }

    /**
     * Sets size.
     */
    public void setSizeValue(int value) {
        this.sizeValue = value;
    }

    /**
     * Gets tracking.
     */
    private int trackingValue;
    public int getTrackingValue() {
        return this.trackingValue;
    }

    /**
     * Sets tracking.
     */
    public void setTrackingValue(int value) {
        this.trackingValue = value;
    }

    /**
     * Gets kerning.
     */
    private int kerningValue;
    public int getKerningValue() {
        return this.kerningValue;
    }

    /**
     * Sets kerning.
     */
    public void setKerningValue(int value) {
        this.kerningValue = value;
    }

    /**
     * Gets leading.
     */
    private int leadingValue;
    public int getLeadingValue() {
        return this.leadingValue;
    }

    /**
     * Sets leading.
     */
    public void setLeadingValue(int value) {
        this.leadingValue = value;
    }

    /**
     * Gets base shift.
     */
    private int baseShiftValue;
    public int getBaseShiftValue() {
        return this.baseShiftValue;
    }

    /**
     * Sets base shift.
     */
    public void setBaseShiftValue(int value) {
        this.baseShiftValue = value;
    }

    /**
     * Gets a value indicating whether auto kerning.
     */
    private boolean autoKern;
    /**
     * Unlike the numeric fields, the two booleans are not passed through BitConverter but are
     * written as single bytes in save.
     */
    public boolean getAutoKern() {
        return this.autoKern;
    }

    /**
     * Sets a value indicating whether auto kerning.
     */
    public void setAutoKern(boolean value) {
        this.autoKern = value;
    }

    /**
     * Gets a value indicating whether rotate down.
     */
    private boolean rotateDown;
    public boolean getRotateDown() {
        return this.rotateDown;
    }

    /**
     * Sets a value indicating whether rotate down.
     */
    public void setRotateDown(boolean value) {
        this.rotateDown = value;
    }

    public void save(StreamContainer streamContainer, int psdVersion) {
        // A null stream throws before writing, so this method never emits a partial record for
        // that case.
        if (streamContainer == null)
            throw new ArgumentNullException("streamContainer");

        // The two shorts come first, markValue then faceMarkValue, 2 bytes each, for the first 4
        // bytes of the record.
        streamContainer.write(BitConverter.getBytes(this.markValue));
        streamContainer.write(BitConverter.getBytes(this.faceMarkValue));
        // The five ints follow in a fixed order: size, tracking, kerning, leading and base shift.
        // They add 20 bytes, bringing the record to 24.
        streamContainer.write(BitConverter.getBytes(this.sizeValue));
        streamContainer.write(BitConverter.getBytes(this.trackingValue));
        streamContainer.write(BitConverter.getBytes(this.kerningValue));
        streamContainer.write(BitConverter.getBytes(this.leadingValue));
        streamContainer.write(BitConverter.getBytes(this.baseShiftValue));

        // Each flag takes one byte, 1 for true and 0 for false, which completes the 26-byte
        // record.
        streamContainer.writeByte(this.autoKern ? (byte) 1 : (byte) 0);
        streamContainer.writeByte(this.rotateDown ? (byte) 1 : (byte) 0);
    }

}

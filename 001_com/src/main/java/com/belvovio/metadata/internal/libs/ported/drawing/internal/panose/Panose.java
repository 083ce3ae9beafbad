/*
 * Wraps the ten bytes of a PANOSE font classification and exposes each byte as one field, read as
 * an unsigned value. toString prints the name of every field through the enum classes of this
 * package. The constructor checks the length once, so the getters index the array without further
 * checks.
 */
package com.belvovio.metadata.internal.libs.ported.drawing.internal.panose;

import com.belvovio.metadata.internal.libs.ported.drawing.internal.Exceptions.ArgumentException;
import com.belvovio.metadata.internal.libs.ported.drawing.internal.Exceptions.ArgumentNullException;
import com.belvovio.metadata.internal.libs.ported.drawing.internal.platform.SystemEnvironment;
import com.belvovio.metadata.internal.libs.ported.drawing.system.Enum;

public class Panose {
    /**
     * Kept as the caller passed it, not copied, so later writes to that array change what the
     * getters return.
     */
    private byte[] data;

    public Panose(byte[] data) {
        if (data == null) {
            throw new ArgumentNullException("data");
        }
        // The length must be exactly 10. A null array and a wrong length raise different exception
        // types, both naming the parameter.
        if (data.length != 10) {
            throw new ArgumentException("data");
        }

        this.data = data;
    }

    public int getFamilyType() {
        // Masking with 0xff turns the signed byte into 0 to 255, so a stored byte of -1 reads as
        // 255. Every getter below does the same.
        return data[0] & 0xff;
    }

    public int getSerifStyle() {
        return data[1] & 0xff;
    }

    public int getWeight() {
        return data[2] & 0xff;
    }

    public int getProportion() {
        return data[3] & 0xff;
    }

    public int getContrast() {
        return data[4] & 0xff;
    }

    public int getStrokeVariation() {
        return data[5] & 0xff;
    }

    public int getArmStyle() {
        return data[6] & 0xff;
    }

    public int getLetterform() {
        return data[7] & 0xff;
    }

    public int getMidline() {
        return data[8] & 0xff;
    }

    public int getXHeight() {
        return data[9] & 0xff;
    }
    
    @Override
    public String toString() {
        // Every field, the last one included, is followed by SystemEnvironment.newLine, so the
        // text ends with a line break.
        return "FamilyType: " + Enum.getName(FamilyType.class, getFamilyType()) + SystemEnvironment.newLine
                + "SerifStyle: " + Enum.getName(SerifStyle.class, getSerifStyle()) + SystemEnvironment.newLine
                + "Weight: " + Enum.getName(Weight.class, getWeight()) + SystemEnvironment.newLine
                + "Proportion: " + Enum.getName(Proportion.class, getProportion()) + SystemEnvironment.newLine
                + "Contrast: " + Enum.getName(Contrast.class, getContrast()) + SystemEnvironment.newLine
                + "StrokeVariation: " + Enum.getName(StrokeVariation.class, getStrokeVariation()) + SystemEnvironment.newLine
                + "ArmStyle: " + Enum.getName(ArmStyle.class, getArmStyle()) + SystemEnvironment.newLine
                + "Letterform: " + Enum.getName(Letterform.class, getLetterform()) + SystemEnvironment.newLine
                + "Midline: " + Enum.getName(Midline.class, getMidline()) + SystemEnvironment.newLine
                + "XHeight: " + Enum.getName(XHeight.class, getXHeight()) + SystemEnvironment.newLine;
    }
}

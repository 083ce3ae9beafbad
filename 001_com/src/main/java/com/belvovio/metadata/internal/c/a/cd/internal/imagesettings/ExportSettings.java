/*
 * Holds output settings (width, bit depth, color type, quality, PDF compliance and flags) as
 * independent mutable properties. Only quality is range-checked; every other setter stores its
 * value as given.
 */
package com.belvovio.metadata.internal.c.a.cd.internal.imagesettings;

import com.belvovio.metadata.internal.c.a.cd.imageoptions.PdfCompliance;
import com.belvovio.metadata.internal.imaging.engine.cad.internal.Exceptions.ArgumentException;

public class ExportSettings {
    // Fields
    private int width;
    private int bitDepth;
    private int colorType;
    /**
     * Quality starts at 95. Every other int field starts at 0, and compliance starts null until
     * setCompliance runs.
     */
    private int quality = 95;
    private PdfCompliance compliance;
    private int flags;

    // Accessors
    public int getWidth() {
        return this.width;
    }

    public void setWidth(int value) {
        this.width = value;
    }

    public int getBitDepth() {
        return this.bitDepth;
    }

    public void setBitDepth(int value) {
        this.bitDepth = value;
    }

    public int getColorType() {
        return this.colorType;
    }

    public void setColorType(int value) {
        this.colorType = value;
    }

    public int getQuality() {
        return this.quality;
    }

    public void setQuality(int value) {
        // The range is 0 to 100 inclusive. For example, 100 is stored, while 101 or -1 throws
        // ArgumentException and leaves the previous value in place.
        if (value >= 0 && value <= 100)
            this.quality = value;
        else
            throw new ArgumentException("value");
    }

    public final PdfCompliance getCompliance() {
        return this.compliance;
    }

    public final void setCompliance(PdfCompliance value) {
        this.compliance = value;
    }

    public final int getFlags() {
        return this.flags;
    }

    public final void setFlags(int value) {
        this.flags = value;
    }

}

package com.belvovio.metadata.internal.libs.core.pd.internal.imaging.fileformats.wmf.objects;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.fileformats.emf.MetaObject;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentOutOfRangeException;

/**
 * Represents logical color space W WMF record.
 */
public class WmfLogColorSpaceW extends MetaObject {
    /**
     * Default 0 until set; the setter accepts only the fixed value below.
     */
    private int signature;
    private int version;
    private int size;
    private int colorSpaceType;
    private int intent;
    private WmfCieXyzTriple endpoints;
    private int gammaRed;
    private int gammaGreen;
    private int gammaBlue;
    /**
     * Not validated; it may be null or empty.
     */
    private String filename;

    /**
     * Gets the signature, must be 0x50534F43.
     */
    public int getSignature() {
        return this.signature;
    }

    public void setSignature(int value) {
        // A mismatch throws ArgumentOutOfRangeException before any assignment, so a failed set
        // changes nothing.
        if (value != 0x50534F43) {
            throw new ArgumentOutOfRangeException("value");
        }

        this.signature = value;
    }

    /**
     * Gets the version, must be 0x00000400.
     */
    public int getVersion() {
        return this.version;
    }

    public void setVersion(int value) {
        // The same rule applies here: a wrong version throws and the previous value stays.
        if (value != 0x400) {
            throw new ArgumentOutOfRangeException("value");
        }

        this.version = value;
    }

    /**
     * Gets the size.
     */
    public int getSize() {
        return this.size;
    }

    public void setSize(int value) {
        this.size = value;
    }

    /**
     * Gets the color space type.
     */
    public int getColorSpaceType() {
        return this.colorSpaceType;
    }

    public void setColorSpaceType(int value) {
        this.colorSpaceType = value;
    }

    /**
     * Gets the intent.
     */
    public int getIntent() {
        return this.intent;
    }

    public void setIntent(int value) {
        this.intent = value;
    }

    /**
     * Gets the end points.
     */
    public WmfCieXyzTriple getEndpoints() {
        return this.endpoints;
    }

    public void setEndpoints(WmfCieXyzTriple value) {
        this.endpoints = value;
    }

    /**
     * Gets the red gamma.
     */
    public int getGammaRed() {
        return this.gammaRed;
    }

    public void setGammaRed(int value) {
        this.gammaRed = value;
    }

    /**
     * Gets the green gamma.
     */
    public int getGammaGreen() {
        return this.gammaGreen;
    }

    public void setGammaGreen(int value) {
        this.gammaGreen = value;
    }

    /**
     * Gets the blue gamma.
     */
    public int getGammaBlue() {
        return this.gammaBlue;
    }

    public void setGammaBlue(int value) {
        this.gammaBlue = value;
    }

    /**
     * Gets the name of the file.
     */
    public String getFilename() {
        return this.filename;
    }

    public void setFilename(String value) {
        this.filename = value;
    }
}

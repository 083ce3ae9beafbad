/*
 * Holds a logical color space record: signature and version, a size, type and intent, CIE XYZ
 * endpoints, three gamma values and a file name. Only the signature and version setters check
 * their input, and each one throws ArgumentOutOfRangeException for any value except its single
 * accepted constant. Until those setters succeed, both fields read 0, which neither setter would
 * accept.
 */
package com.belvovio.metadata.internal.libs.core.pd.internal.imaging.fileformats.wmf.objects;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.fileformats.emf.MetaObject;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentOutOfRangeException;

public class WmfLogColorSpace extends MetaObject {
    private int signature;
    private int version;
    private int size;
    private int colorSpaceType;
    private int intent;
    /**
     * Null until setEndpoints is called, because no default triple is created.
     */
    private WmfCieXyzTriple endpoints;
    private int gammaRed;
    private int gammaGreen;
    private int gammaBlue;
    /**
     * May hold null, since the setter stores any string as given.
     */
    private String filename;

    public int getSignature() {
        return this.signature;
    }

    public void setSignature(int value) {
        // The check runs before the assignment, so setSignature(0) throws and getSignature keeps
        // its earlier value, which is 0 on a new object.
        if (value != 0x50534F43) {
            throw new ArgumentOutOfRangeException("value");
        }

        this.signature = value;
    }

    public int getVersion() {
        return this.version;
    }

    public void setVersion(int value) {
        // Only 0x400 passes; for example, 0x300 or 0x500 throws and the field stays unchanged.
        if (value != 0x400) {
            throw new ArgumentOutOfRangeException("value");
        }

        this.version = value;
    }

    public int getSize() {
        return this.size;
    }

    public void setSize(int value) {
        this.size = value;
    }

    public int getColorSpaceType() {
        return this.colorSpaceType;
    }

    public void setColorSpaceType(int value) {
        this.colorSpaceType = value;
    }

    public int getIntent() {
        return this.intent;
    }

    public void setIntent(int value) {
        this.intent = value;
    }

    public WmfCieXyzTriple getEndpoints() {
        return this.endpoints;
    }

    public void setEndpoints(WmfCieXyzTriple value) {
        this.endpoints = value;
    }

    public int getGammaRed() {
        return this.gammaRed;
    }

    public void setGammaRed(int value) {
        this.gammaRed = value;
    }

    public int getGammaGreen() {
        return this.gammaGreen;
    }

    public void setGammaGreen(int value) {
        this.gammaGreen = value;
    }

    public int getGammaBlue() {
        return this.gammaBlue;
    }

    public void setGammaBlue(int value) {
        this.gammaBlue = value;
    }

    public String getFilename() {
        return this.filename;
    }

    public void setFilename(String value) {
        this.filename = value;
    }
}

package com.belvovio.metadata.internal.c.a.pd.internal.imaging.fileformats.emf.emf.records;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.Rectangle;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.fileformats.emf.emf.objects.EmfText;

/**
 * Emf PolyTextOutW record type class.
 */
public final class EmfPolyTextOutW extends EmfDrawingRecordType {

    private Rectangle bounds = new Rectangle();
    private int graphicsMode;
    private float exScale;
    private float eyScale;
    /**
     * Holds the Unicode text entries; the field layout matches the ANSI variant and differs only
     * in its accessor names.
     */
    private EmfText[] emrText;

    /**
     * Returns copy of referenced EmfRecord
     * 
     * @param previousRecord Referenced EmfRecord
     */
    public EmfPolyTextOutW(EmfRecord previousRecord) {
        // Copies only the base type and size; the other fields keep their Java defaults.
        super(previousRecord);
    }

    /**
     * Creates new EmfPolyTextOutW record type
     */
    public EmfPolyTextOutW() {
        super(97); // EMR_POLYTEXTOUTW
    }

    /**
     * Gets EmfPolyTextOutW bounds
     * 
     * @return
     */
    public Rectangle getBounds() {
        return this.bounds;
    }

    /**
     * Sets EmfPolyTextOutW bounds
     * 
     * @param value Rectangle to set as EmfPolyTextOutW bounds
     */
    public void setBounds(Rectangle value) {
        // Copies by value into the owned rectangle; a null value throws.
        value.CloneTo(this.bounds);
    }

    public int getIGraphicsMode() {
        return this.graphicsMode;
    }

    public void setIGraphicsMode(int value) {
        this.graphicsMode = value;
    }

    public float getExScale() {
        return this.exScale;
    }

    public void setExScale(float value) {
        // Scales are stored without validation, so zero or negative values pass through.
        this.exScale = value;
    }

    public float getEyScale() {
        return this.eyScale;
    }

    public void setEyScale(float value) {
        this.eyScale = value;
    }

    /**
     * Gets unicode strings array
     * 
     * @return
     */
    public EmfText[] getWEmrText() {
        return this.emrText;
    }

    /**
     * Sets unicode string
     * 
     * @param value EmfText array
     */
    public void setWEmrText(EmfText[] value) {
        // Kept by reference with no copy, and null is accepted.
        this.emrText = value;
    }
}

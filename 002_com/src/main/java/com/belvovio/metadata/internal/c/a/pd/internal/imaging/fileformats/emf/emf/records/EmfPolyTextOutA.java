package com.belvovio.metadata.internal.c.a.pd.internal.imaging.fileformats.emf.emf.records;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.Rectangle;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.fileformats.emf.emf.objects.EmfText;

/**
 * Emf PolyTextOutA record type class.
 */
public final class EmfPolyTextOutA extends EmfDrawingRecordType {

    /**
     * Owned instance; setBounds copies into it rather than replacing the reference.
     */
    private Rectangle bounds = new Rectangle();
    /**
     * Stored as a raw int; no range or allowed values are enforced here.
     */
    private int graphicsMode;
    /**
     * The scale factors default to 0 until set, and are stored without validation.
     */
    private float exScale;
    private float eyScale;
    /**
     * Holds the ANSI text entries and is null until set; the array is kept by reference.
     */
    private EmfText[] emrText;

    /**
     * Returns copy of referenced EmfRecord
     * 
     * @param previousRecord Referenced EmfRecord
     */
    public EmfPolyTextOutA(EmfRecord previousRecord) {
        // Only the base type and size come from the given record; the mode, scales and text keep
        // their defaults of 0, 0 and null.
        super(previousRecord);
    }

    /**
     * Creates new EmfPolyTextOutA record type
     */
    public EmfPolyTextOutA() {
        super(96); // EMR_POLYTEXTOUTA
    }

    /**
     * Gets EmfPolyTextOutA bounds
     * 
     * @return
     */
    public Rectangle getBounds() {
        return this.bounds;
    }

    /**
     * Sets EmfPolyTextOutA bounds
     * 
     * @param value Rectangle to set as EmfPolyTextOutA bounds
     */
    public void setBounds(Rectangle value) {
        // Copies values into the owned rectangle; a null argument throws.
        value.CloneTo(this.bounds);
    }

    /**
     * Gets EmfPolyTextOutA graphics mode
     * 
     * @return
     */

    public int getIGraphicsMode() {
        return this.graphicsMode;
    }

    /**
     * Sets EmfPolyTextOutA graphics mode
     * 
     * @param value Graphics mode value
     */
    public void setIGraphicsMode(int value) {
        this.graphicsMode = value;
    }

    /**
     * Gets EmfPolyTextOutA X scale
     * 
     * @return Scale value
     */
    public float getExScale() {
        return this.exScale;
    }

    /**
     * Sets EmfPolyTextOutA X scale
     * 
     * @param value
     */
    public void setExScale(float value) {
        this.exScale = value;
    }

    /**
     * Gets EmfPolyTextOutA Y scale
     * 
     * @return
     */
    public float getEyScale() {
        return this.eyScale;
    }

    /**
     * Sets EmfPolyTextOutA Y scale
     * 
     * @param value
     */
    public void setEyScale(float value) {
        this.eyScale = value;
    }

    /**
     * Gets ANSI strings array
     * 
     * @return
     */
    public EmfText[] getAEmrText() {
        return this.emrText;
    }

    /**
     * Sets ANSI string
     * 
     * @param value EmfText array
     */
    public void setAEmrText(EmfText[] value) {
        // The caller's array is stored as is, so later edits to it show up here.
        this.emrText = value;
    }
}

package com.belvovio.metadata.internal.c.a.pd.internal.imaging.fileformats.emf.emfplus.records;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.fileformats.emf.emfplus.objects.EmfPlusGraphicsVersion;

/// <summary>
/// Specifies the version number for EMF+.
/// </summary>
public final class EmfPlusHeader extends EmfPlusControlRecordType {
    private int emfPlusFlags;
    private int logicalDpiX;
    private int logicalDpiY;
    private EmfPlusGraphicsVersion version;

    /**
     * Initializes a new instance of the <see cref="EmfPlusHeader" /> class.
     * @param previousRecord The previous record.
     */
    public EmfPlusHeader(EmfPlusRecord previousRecord) {
        super(previousRecord);
        setType((short) 16385);
    }

    /**
     * Gets the EmfPlusHeader.dualMode.
     */
    public boolean getDualMode() {
        // Dual mode is held in bit 0 of the record flags, while the video display bit below is bit
        // 0 of emfPlusFlags. These are two separate fields.
        return isFlagSet(0);
    }

    /**
     * Sets the EmfPlusHeader.dualMode.
     */
    public void setDualMode(boolean value) {
        setFlag(0, value);
    }

    /**
     * Gets the EmfPlusHeader.videoDisplay.
     */
    public boolean getVideoDisplay() {
        return ((this.emfPlusFlags & (1 << 0)) > 0 ? true : false);
    }

    /**
     * Sets the EmfPlusHeader.videoDisplay.
     */
    public void setVideoDisplay(boolean value) {
        // Clears bit 0 first so that passing false resets it; all other bits of emfPlusFlags are
        // kept.
        this.emfPlusFlags = (this.emfPlusFlags & ~(1 << 0));
        if (value) {
            this.emfPlusFlags = (this.emfPlusFlags | (1 << 0));
        }
    }

    /**
     * Gets the EmfPlusHeader.emfPlusFlags.
     */
    public int getEmfPlusFlags() {
        return emfPlusFlags;
    }

    /**
     * Sets the EmfPlusHeader.emfPlusFlags.
     */
    public void setEmfPlusFlags(int emfPlusFlags) {
        this.emfPlusFlags = emfPlusFlags;
    }

    /**
     * Gets the EmfPlusHeader.logicalDpiX.
     */
    public int getLogicalDpiX() {
        return logicalDpiX;
    }

    /**
     * Sets the EmfPlusHeader.logicalDpiX.
     */
    public void setLogicalDpiX(int logicalDpiX) {
        this.logicalDpiX = logicalDpiX;
    }

    /**
     * Gets the EmfPlusHeader.logicalDpiY.
     */
    public int getLogicalDpiY() {
        return logicalDpiY;
    }

    /**
     * Sets the EmfPlusHeader.logicalDpiY.
     */
    public void setLogicalDpiY(int logicalDpiY) {
        this.logicalDpiY = logicalDpiY;
    }

    /**
     * Gets the EmfPlusHeader.version.
     */
    public EmfPlusGraphicsVersion getVersion() {
        return version;
    }

    /**
     * Sets the EmfPlusHeader.version.
     */
    public void setVersion(EmfPlusGraphicsVersion version) {
        this.version = version;
    }

    /**
     * Checks the fixed header shape: total size 28 is 12 bytes of record header plus 16 bytes of
     * data. A null version makes the result false rather than throwing.
     */
    public boolean isValid()
    {
        return ((getType() == 16385) &&
            (getSize() == 28) &&
            (getDataSize() == 16) &&
            (version != null) &&
            (version.getMetafileSignature() == 900097));
    }
}

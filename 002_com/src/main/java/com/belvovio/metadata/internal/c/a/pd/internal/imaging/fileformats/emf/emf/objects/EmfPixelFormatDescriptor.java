package com.belvovio.metadata.internal.c.a.pd.internal.imaging.fileformats.emf.emf.objects;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentOutOfRangeException;

/**
 * Describes the pixel format of a drawing surface
 */
public final class EmfPixelFormatDescriptor extends EmfObject {

    /**
     * nSize is stored without checking it against the real structure size, so the caller must keep
     * it consistent.
     */
    private short nSize;
    private short nVersion;
    private int dwFlags;
    /**
     * Every byte field here is signed in Java; a 255 stored count reads back as -1, so mask with
     * 0xFF before arithmetic.
     */
    private byte iPixelType;
    private byte cColorBits;
    private byte cRedBits;
    private byte cRedShift;
    private byte cGreenBits;
    private byte cGreenShift;
    private byte cBlueBits;
    private byte cBlueShift;
    private byte cAlphaBits;
    private byte cAlphaShift;

    /**
     * The per-channel accumulation counts are not checked against cAccumBits; any mismatch is kept
     * as given.
     */
    private byte cAccumBits;
    private byte cAccumRedBits;
    private byte cAccumGreenBits;
    private byte cAccumBlueBits;
    private byte cAccumAlphaBits;

    private byte cDepthBits;
    private byte cStencilBits;
    private byte cAuxBuffers;
    private byte iLayerType;
    /**
     * Stored and returned as given, with no check on its value.
     */
    private byte bReserved;

    /**
     * These masks are 32-bit and may set the top bit, which makes the int negative; treat them as
     * unsigned.
     */
    private int dwLayerMask;
    private int dwVisibleMask;
    private int dwDamageMask;

    /**
     * Gets the size, in bytes, of the structure.
     */
    public short getNSize() {
        return nSize;
    }

    public void setNSize(short nSize) {
        this.nSize = nSize;
    }

    /**
     * Gets the version number of the structure.
     * MUST be 0x0001.
     */
    public short getNVersion() {
        return nVersion;
    }

    public void setNVersion(short nVersion) {
        // Only version 1 is accepted; other values throw before the field changes.
        if (nVersion != 0x0001) {
            throw new ArgumentOutOfRangeException("value");
        }
        this.nVersion = nVersion;
    }

    /**
     * Gets pixel buffer properties.
     */
    public int getDwFlags() {
        return dwFlags;
    }

    public void setDwFlags(int dwFlags) {
        this.dwFlags = dwFlags;
    }

    /**
     * Gets the type of pixel data.
     */
    public byte getIPixelType() {
        return iPixelType;
    }

    public void setIPixelType(byte iPixelType) {
        this.iPixelType = iPixelType;
    }

    /**
     * Gets the number of bits for each pixel.
     */
    public byte getCColorBits() {
        return cColorBits;
    }

    public void setCColorBits(byte cColorBits) {
        this.cColorBits = cColorBits;
    }

    /**
     * Gets the number of red bitplanes in each RGBA pixel.
     */
    public byte getCRedBits() {
        return cRedBits;
    }

    public void setCRedBits(byte cRedBits) {
        this.cRedBits = cRedBits;
    }

    /**
     * Gets the shift count for red bitplanes in each RGBA pixel.
     */
    public byte getCRedShift() {
        return cRedShift;
    }

    public void setCRedShift(byte cRedShift) {
        this.cRedShift = cRedShift;
    }

    /**
     * Gets the number of green bitplanes in each RGBA pixel.
     */
    public byte getCGreenBits() {
        return cGreenBits;
    }

    public void setCGreenBits(byte cGreenBits) {
        this.cGreenBits = cGreenBits;
    }

    /**
     * Gets the shift count for green bitplanes in each RGBA pixel.
     */
    public byte getCGreenShift() {
        return cGreenShift;
    }

    public void setCGreenShift(byte cGreenShift) {
        this.cGreenShift = cGreenShift;
    }

    /**
     * Gets the number of blue bitplanes in each RGBA pixel.
     */
    public byte getCBlueBits() {
        return cBlueBits;
    }

    public void setCBlueBits(byte cBlueBits) {
        this.cBlueBits = cBlueBits;
    }

    /**
     * Gets the Shift count for blue bitplanes in each RGBA pixel.
     */
    public byte getCBlueShift() {
        return cBlueShift;
    }

    public void setCBlueShift(byte cBlueShift) {
        this.cBlueShift = cBlueShift;
    }

    /**
     * Gets the number of alpha bitplanes in each RGBA pixel.
     */
    public byte getCAlphaBits() {
        return cAlphaBits;
    }

    public void setCAlphaBits(byte cAlphaBits) {
        this.cAlphaBits = cAlphaBits;
    }

    /**
     * Gets the shift count for alpha bitplanes in each RGBA pixel.
     */
    public byte getCAlphaShift() {
        return cAlphaShift;
    }

    public void setCAlphaShift(byte cAlphaShift) {
        this.cAlphaShift = cAlphaShift;
    }

    /**
     * Gets the total number of accumulation buffer bitplanes.
     */
    public byte getCAccumBits() {
        return cAccumBits;
    }

    public void setCAccumBits(byte cAccumBits) {
        this.cAccumBits = cAccumBits;
    }

    /**
     * Gets the number of red bitplanes in the accumulation buffer.
     */
    public byte getCAccumRedBits() {
        return cAccumRedBits;
    }

    public void setCAccumRedBits(byte cAccumRedBits) {
        this.cAccumRedBits = cAccumRedBits;
    }

    /**
     * Gets the number of green bitplanes in the accumulation buffer.
     */
    public byte getCAccumGreenBits() {
        return cAccumGreenBits;
    }

    public void setCAccumGreenBits(byte cAccumGreenBits) {
        this.cAccumGreenBits = cAccumGreenBits;
    }

    /**
     * Gets the number of blue bitplanes in the accumulation buffer.
     */
    public byte getCAccumBlueBits() {
        return cAccumBlueBits;
    }

    public void setCAccumBlueBits(byte cAccumBlueBits) {
        this.cAccumBlueBits = cAccumBlueBits;
    }

    /**
     * Gets the number of alpha bitplanes in the accumulation buffer.
     */
    public byte getCAccumAlphaBits() {
        return cAccumAlphaBits;
    }

    public void setCAccumAlphaBits(byte cAccumAlphaBits) {
        this.cAccumAlphaBits = cAccumAlphaBits;
    }

    /**
     * Gets the number of depth bitplanes in the depth buffer.
     */
    public byte getCDepthBits() {
        return cDepthBits;
    }

    public void setCDepthBits(byte cDepthBits) {
        this.cDepthBits = cDepthBits;
    }

    /**
     * Gets the number of stencil bitplanes in the stencil buffer.
     */
    public byte getCStencilBits() {
        return cStencilBits;
    }

    public void setCStencilBits(byte cStencilBits) {
        this.cStencilBits = cStencilBits;
    }

    /**
     * Gets the number of auxiliary buffers in the pixel buffer.
     */
    public byte getCAuxBuffers() {
        return cAuxBuffers;
    }

    public void setCAuxBuffers(byte cAuxBuffers) {
        this.cAuxBuffers = cAuxBuffers;
    }

    /**
     * Gets the layer type value.
     */
    public byte getILayerType() {
        return iLayerType;
    }

    public void setILayerType(byte iLayerType) {
        this.iLayerType = iLayerType;
    }

    /**
     * Gets the number of overlay and underlay planes.
     */
    public byte getBReserved() {
        return bReserved;
    }

    public void setBReserved(byte bReserved) {
        this.bReserved = bReserved;
    }

    /**
     * Gets the layer mask value.
     */
    public int getDwLayerMask() {
        return dwLayerMask;
    }

    public void setDwLayerMask(int dwLayerMask) {
        this.dwLayerMask = dwLayerMask;
    }

    /**
     * Gets the visible mask value.
     */
    public int getDwVisibleMask() {
        return dwVisibleMask;
    }

    public void setDwVisibleMask(int dwVisibleMask) {
        this.dwVisibleMask = dwVisibleMask;
    }

    /**
     * Gets the damage mask value.
     */
    public int getDwDamageMask() {
        return dwDamageMask;
    }

    public void setDwDamageMask(int dwDamageMask) {
        this.dwDamageMask = dwDamageMask;
    }
}

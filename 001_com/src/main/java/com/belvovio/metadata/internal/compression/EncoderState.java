/*
 * Holds the settings an encoder shares: a Canvas2 output target, a Compressor and an integer bit
 * depth, each with a final getter and setter. Nothing here sets them or checks values, so they
 * stay null and zero until a setter runs.
 */
package com.belvovio.metadata.internal.compression;

import com.belvovio.metadata.internal.core.imaging.shared.internal.jpeg.Compressor;
import com.belvovio.metadata.internal.core.imaging.shared.internal.streams.Canvas2;

public abstract class EncoderState
{
    protected Canvas2 outputStream;
    protected Compressor deflater;
    protected int bitDepth;
    
    public final Canvas2 getOutputStream() {
        return this.outputStream;
    }
    
    public final void setOutputStream(final Canvas2 value) {
        this.outputStream = value;
    }
    
    public final Compressor getDeflater() {
        return this.deflater;
    }
    
    public final void setDeflater(final Compressor value) {
        this.deflater = value;
    }
    
    public final int getBitDepth() {
        return this.bitDepth;
    }
    
    public final void setBitDepth(final int value) {
        this.bitDepth = value;
    }
}

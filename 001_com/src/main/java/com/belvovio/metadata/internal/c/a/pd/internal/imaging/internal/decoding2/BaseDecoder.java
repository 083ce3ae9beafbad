/*
 * Base for decoders that copy a descriptor's raw bytes into a region of a bitmap. decode first
 * validates the descriptor, then returns early when nothing needs doing, and otherwise hands off
 * to one of two subclass writers. writeSamples runs when getSourceFormat() equals
 * getRegionHeight(), and writeRgb runs in every other case. Both read their bytes through
 * readData.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.decoding2;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.AccessViolationException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.bitmap2.Bitmap;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.imagedata.Descriptor;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.pixellock.RowWriter;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.pixeltransfer.ImageRegion;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.pixeltransfer.RegionTransfer;

public abstract class BaseDecoder extends RegionTransfer implements RowWriter {

    /**
     * Descriptor given to the constructor; decode checks it and readData pulls its bytes.
     */
    protected Descriptor source8;

    public BaseDecoder(Bitmap bitmap, ImageRegion region, Descriptor source) {
        super(bitmap, region);
        this.source8 = source;
    }

    @Override
    public void decode() {
        // This runs before the early return, but each of its two throws also needs
        // hasBit1(getRegionWidth()), and that alone makes needsProcessing true.
        checkAccess(this.source8);

        if (!needsProcessing()) {
            return;
        }

        if (getSourceFormat() == getRegionHeight()) {
            writeSamples();
        } else {
            writeRgb();
        }
    }

    protected abstract void writeSamples();

    protected abstract void writeRgb();

    protected byte[] readData() {
        // Throws ClassCastException if the stream's getBytes() result is not a byte[].
        return (byte[]) this.source8.getDataSource().getStream().getBytes();
    }

    private void checkAccess(Descriptor descriptor) {
        if (hasBit1(getRegionWidth()) && ((descriptor.getWidth() > source.getWidth10() && source.getPixelFormat() != 197634)
                || descriptor.getHeight() > source.getHeight11())) {
            throw new AccessViolationException();
        }

        if (getRegionHeight() == 1052676 && getSourceFormat() != getRegionHeight() && hasBit1(getRegionWidth())) {
            throw new ArgumentException("Parameter 'format' is not valid");
        }
    }

    private boolean needsProcessing() {
        return hasBit1(getRegionWidth()) || getSourceFormat() == getRegionHeight();
    }
}

/*
 * Guards a bitmap so that only one region is locked at a time. Under a shared monitor, lockBits
 * builds a region from a copy of the rectangle, obtains a palette from a reader made by
 * ReaderFactory and records the region. unlockBits must follow, passing a palette that a
 * DecoderFactory writer uses with the recorded region. That writer is flushed before the lock is
 * released.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.pixeltransfer;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.InvalidOperationException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.Runtime.InteropServices.ExternalException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.bitmap2.Rectangle2;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.bitmap2.Bitmap;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.drawingimaging.ColorPalette2;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.pixelpacking.ReaderFactory;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.decoding2.DecoderFactory;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.pixellock.PixelWriter;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.pixellock.RowWriter;

public class BitmapLocker {
    private final Object lockSync = new Object();
    /**
     * Changed only inside lockSync; a true value makes lockBits throw and lets unlockBits proceed.
     */
    private Boolean locked = false;

    private Bitmap bitmap;
    private ImageRegion lockedRegion;

    private ReaderFactory readerFactory = new ReaderFactory();
    private DecoderFactory writerFactory = new DecoderFactory();

    public BitmapLocker(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    public ColorPalette2 lockBits(Rectangle2 rect, int format, int flags, boolean createPalette) {
        ColorPalette2 colorPalette = null;

        synchronized (lockSync) {
            if (isLocked())
                throw new InvalidOperationException("Bitmap is already locked");

            // The lock flag is set only after the reader returns a palette, so an exception from
            // createReader or createPalette leaves the bitmap unlocked.
            ImageRegion region = new ImageRegion(rect.copy(), format, flags);
            colorPalette = createReader(bitmap, region).createPalette(createPalette);
            setLocked();
            lockedRegion = region;
        }
        return colorPalette;
    }

    public void unlockBits(ColorPalette2 colorPalette) {
        // The null check runs before the monitor is taken, so it throws even when nothing is
        // locked.
        if (colorPalette == null)
            throw new ArgumentException("Parameter is not valid");

        synchronized (lockSync) {
            if (!isLocked())
                throw new ExternalException("Image is not locked");

            RowWriter writer = createWriter(colorPalette);
            // If flush throws, clearLocked is not reached and the bitmap stays locked.
            writer.flush();

            clearLocked();
        }
    }

    public boolean isLocked() {
        return locked;
    }

    private void setLocked() {
        locked = true;
    }

    private void clearLocked() {
        locked = false;
    }

    private PixelWriter createReader(Bitmap bitmap, ImageRegion region) {
        return readerFactory.createReader(bitmap, region);
    }

    private RowWriter createWriter(ColorPalette2 colorPalette) {
        return writerFactory.createDecoder(bitmap, lockedRegion, colorPalette);
    }
}

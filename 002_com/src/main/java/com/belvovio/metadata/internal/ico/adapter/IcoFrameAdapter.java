/*
 * Exposes an IcoImage as an Image2 by passing each pixel query and render call to page 0 of that
 * image, cast to AlphaImage. The image is held only through a weak reference, so each call looks
 * it up again. Once the image has been collected, or when it has no pages, queries return false or
 * null and render calls do nothing.
 */
package com.belvovio.metadata.internal.ico.adapter;

import com.belvovio.metadata.internal.streams2.AlphaImage;
import com.belvovio.metadata.internal.streams2.ByteSink;
import com.belvovio.metadata.internal.streams2.DataInfo;
import com.belvovio.metadata.internal.core.imaging.engine.Image2;
import com.belvovio.metadata.internal.streams2.IntPixelSink;
import com.belvovio.metadata.internal.streams2.Rectangle2;
import com.belvovio.metadata.internal.core.imaging.engine.fileformats.ico.IcoImage;
import com.belvovio.metadata.internal.lookup.ObjectConverter;

import java.lang.ref.WeakReference;

/**
 * Adapter for ICO images to provide pixel data from the first frame.
 */
public class IcoFrameAdapter implements Image2 {

    /**
     * Weak, so the adapter does not keep the icon alive. Callers cannot rely on it still resolving
     * from one call to the next.
     */
    private final WeakReference<IcoImage> frameRef;

    public IcoFrameAdapter(IcoImage frame) {
        frameRef = new WeakReference<>(frame);
    }

    public final AlphaImage firstFrame() {
        IcoImage frame = frameRef.get();
        if (frame == null) {
            return null;
        }

        // Only the first page is used, and later pages are ignored. A collected image and an image
        // with zero pages both give null, and every method below handles the two cases the same
        // way.
        return frame.getPageCount() > 0
                ? ObjectConverter.castTo(frame.getPages()[0], AlphaImage.class)
                : null;
    }

    @Override
    public final boolean isRawDataAvailable() {
        AlphaImage firstFrame = firstFrame();
        if (firstFrame == null) {
            return false;
        }

        return firstFrame.isRawDataAvailable();
    }

    @Override
    public final DataInfo getPixelFormat() {
        AlphaImage firstFrame = firstFrame();
        if (firstFrame == null) {
            return null;
        }

        return firstFrame.getPixelFormat();
    }

    @Override
    public final void render(Rectangle2 bounds, IntPixelSink sink) {
        AlphaImage firstFrame = firstFrame();
        if (firstFrame == null) {
            return;
        }

        firstFrame.render(bounds, sink);
    }

    @Override
    public final void renderWithFormat(Rectangle2 bounds, DataInfo format, ByteSink sink) {
        AlphaImage firstFrame = firstFrame();
        if (firstFrame == null) {
            return;
        }

        firstFrame.renderWithFormat(bounds, format, sink);
    }
}

/*
 * Keeps a TIFF frame's vector paths in step when the frame is rotated, flipped, cropped or
 * resized. Rotate and flip events go to a PathRotator and crop events go to a ClipPathNormalizer.
 * Each of these first edits the paths and then changes the frame itself. Resize events resize the
 * frame directly and then record the current access state on it. Range changes are not supported.
 */
package com.belvovio.metadata.internal.vendor.graphics.imaging.internal.framecontrol;

import com.belvovio.metadata.internal.vendor.graphics.imaging.internal.Exceptions.ArgumentNullException;
import com.belvovio.metadata.internal.vendor.graphics.imaging.internal.Exceptions.NotSupportedException;
import com.belvovio.metadata.internal.vendor.graphics.imaging.internal.pathedit.ClipPathNormalizer;
import com.belvovio.metadata.internal.vendor.graphics.imaging.internal.pathedit.PathRotator;
import com.belvovio.metadata.internal.vendor.graphics.imaging.internal.access.AccessGuard;
import com.belvovio.metadata.internal.fileformats.tiff.TiffImage;
import com.belvovio.metadata.internal.streams2.Rectangle2;
import com.belvovio.metadata.internal.vendor.graphics.imaging.internal.framehandling.FrameChangeHandler;

import java.lang.ref.WeakReference;

public class FrameController implements FrameChangeHandler {
    /**
     * Held weakly so the controller does not keep the frame alive; once the frame is collected,
     * onResize does nothing.
     */
    private final WeakReference<TiffImage> frameRef;
    private final PathRotator rotator;
    private final ClipPathNormalizer normalizer;

    public FrameController(TiffImage frame) {
        if (frame == null) {
            throw new ArgumentNullException("frame");
        }

        this.frameRef = new WeakReference<TiffImage>(frame);

        // Each editor gets the same frame here and keeps its own weak reference to it.
        this.rotator = new PathRotator(frame);
        this.normalizer = new ClipPathNormalizer(frame);
    }

    @Override
    public final void onRotateFlip(int angle) {
        this.rotator.rotate(angle);
    }

    @Override
    public final void onResize(int width, int height, int format) {
        TiffImage frame = this.frameRef.get();
        if (frame != null) {
            frame.resize(width, height, format);
            // The access state is updated only after the resize has returned, and only while the
            // frame is still reachable.
            frame.setAccessState(AccessGuard.current());
        }
    }

    @Override
    public final void onCrop(Rectangle2 region) {
        this.normalizer.normalizePaths(region);
    }

    @Override
    public final void onRangeChange(double xMin, double xMax, int firstFrameIndex) {
        // Every call throws, whatever the arguments.
        throw new NotSupportedException();
    }
}

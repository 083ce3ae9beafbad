/*
 * Serves ARGB32 pixels for rectangular parts of a raw camera image. loadPartialArgb32Pixels locks
 * the image's data stream container and lets DrawingUtils.loadRegion drive a RegionLoader, whose
 * render falls back to 512-row strips when memory runs out. For each region, the raw data is
 * loaded once per loader and then reused, the region is widened by a 6-pixel margin, the decoder
 * runs on that area, and the margin is cut back off before the pixels go to the caller's
 * PixelProcessor. The image's profileChecked flag marks the first region, whose header flags are
 * saved in savedFlags so that later regions can restore them.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.rendering7;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.NotImplementedException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.camera.ImageContext;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.camera.ImageDecoder;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.camera.RawImageHeader;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.camera.ShotSession;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.drawing.DrawingUtils;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.drawing.FillRenderer;
import com.belvovio.metadata.internal.c.a.pd.internal.raster.BytePixelProcessor;
import com.belvovio.metadata.internal.c.a.pd.internal.raster.DataLoader;
import com.belvovio.metadata.internal.c.a.pd.internal.raster.Point2;
import com.belvovio.metadata.internal.c.a.pd.internal.raster.PixelProcessor;
import com.belvovio.metadata.internal.c.a.pd.internal.raster.RawDataSettings2;
import com.belvovio.metadata.internal.c.a.pd.internal.raster.Rectangle2;
import com.belvovio.metadata.internal.c.a.pd.internal.rawdata.ImageData;
import com.belvovio.metadata.internal.c.a.pd.internal.rawdata.RawHeader;
import com.belvovio.metadata.internal.c.a.pd.internal.rawformat.RawImage;
import com.belvovio.metadata.internal.c.a.pd.internal.handlers.ResultHandler;

import java.lang.ref.WeakReference;

public class PartialPixelLoader implements DataLoader {
    /**
     * Weak, so the loader does not keep the image alive; getImage returns null once the image has
     * been collected.
     */
    private WeakReference<RawImage> image;
    /**
     * Header flags captured on the first region and written back on later ones; shared by every
     * RegionLoader this loader creates.
     */
    private long savedFlags;
    private ResultHandler resultHandler;

    public PartialPixelLoader(RawImage image) {
        assignImage(image);
        // Setting profileChecked makes the next processed region count as a first pass.
        image.setProfileChecked(true);
    }

    public RawImage getImage() {
        return image.get();
    }

    public void setImage(RawImage image) {
        this.image = new WeakReference<>(image);
    }

    public ResultHandler getResultHandler() {
        return resultHandler;
    }

    public void setResultHandler(ResultHandler resultHandler) {
        this.resultHandler = resultHandler;
    }

    @Override
    public boolean isRawDataAvailable() {
        return false;
    }

    @Override
    public RawDataSettings2 getRawDataSettings() {
        throw new NotImplementedException();
    }

    @Override
    public void loadPartialArgb32Pixels(Rectangle2 rectangle, PixelProcessor callback) {
        // Every region decoded during this call runs while holding the lock on the container's
        // sync root, so decoding does not interleave with other code that locks the same object.
        synchronized (image.get().getDataStreamContainer().getSyncRoot()) {
            DrawingUtils.loadRegion(rectangle, new RegionLoader(this, rectangle, callback), image.get());
        }
    }

    @Override
    public void loadRawData(Rectangle2 rectangle, RawDataSettings2 rawDataSettings, BytePixelProcessor callback) {
        throw new NotImplementedException();
    }

    private void assignImage(RawImage image) {
        this.image = new WeakReference<>(image);
    }


    public static class RegionLoader implements FillRenderer {
        private final PartialPixelLoader owner;
        /**
         * Filled from the requested rectangle by CloneTo in the constructor; every rendered
         * rectangle is clipped against it.
         */
        private final Rectangle2 snapshotRect = new Rectangle2();
        private final PixelProcessor callback;
        private final RawImage image;

        RegionLoader(PartialPixelLoader owner, Rectangle2 rectangle, PixelProcessor callback) {
            this.owner = owner;
            image = owner.image.get();
            rectangle.CloneTo(snapshotRect);
            this.callback = callback;
            // Clearing sensorDecoded forces the first region of this loader to read and decode the
            // raw data again, and profileChecked true makes that region save the header flags.
            image.setProfileChecked(true);
            image.setSensorDecoded(false);
        }

        @Override
        public void render(Rectangle2 rect) {
            try {
                processRegion(rect.Clone());
            } catch (OutOfMemoryError e) {
                // Retry in strips of at most 512 rows
                if (rect.getHeight() > 512) {
                    // Example: a failed rectangle from row 0 to row 1300 is redone as strips 0 to
                    // 512, 512 to 1024 and 1024 to 1300, the last one 276 rows high; an
                    // OutOfMemoryError inside a strip is not caught again and propagates.
                    int top = rect.getTop();
                    int bottom = rect.getBottom();
                    while (top < bottom) {
                        int h = top + 512 < bottom ? 512 : bottom - top;
                        Rectangle2 newRect = new Rectangle2(rect.getX(), top, rect.getWidth(), h);
                        processRegion(newRect.Clone());
                        top += h;
                    }
                } else {
                    // A region of 512 rows or fewer is not split any further, so the error is
                    // rethrown.
                    throw e;
                }
            }
        }

        /**
         * Decodes one rectangle plus its margin and delivers only the part inside snapshotRect to
         * the callback; called once for each rendered rectangle or strip.
         */
        private void processRegion(Rectangle2 region) {
            Rectangle2 visibleRegion = Rectangle2.intersect(snapshotRect, region);
            // The region is widened by six pixels on every side before decoding, and those pixels
            // are removed again before the callback.
            int marginSize = 6;
            int left = visibleRegion.getLeft() - marginSize;
            int width = visibleRegion.getWidth();
            int loadingWidth = width + (marginSize * 2);
            int top = visibleRegion.getTop() - marginSize;
            int loadingHeight = visibleRegion.getHeight() + (marginSize * 2);
            int area_x0 = Math.max(left, 0);
            int area_x1 = Math.min(loadingWidth, image.getWidth());
            int area_y0 = Math.max(top, 0);
            int area_y1 = Math.min(loadingHeight, image.getHeight());
            // Built as x, y, width, height. Example: a visible region at (100, 50), 200 by 80, in
            // a 4000 by 3000 image gives left 94 and top 44, and so a loading region of (94, 44,
            // 212, 92); a visible left of 0 clamps x to 0.
            Rectangle2 loadingRegion = new Rectangle2(area_x0, area_y0, area_x1, area_y1);
            // Nothing is decoded and the callback is not called; profileChecked keeps its value
            // because the end of the method is not reached.
            if (loadingRegion.isEmpty()) {
                return;
            }
            ImageContext rawData;
            ImageData imageData;
            ShotSession decoderHolder;
            // Raw data is loaded only for the first region after sensorDecoded was cleared; later
            // regions reuse the objects stored on the image.
            if (!image.getSensorDecoded()) {
                ImageContext rawDataParam = new ImageContext();
                ImageData imageDataParam = new ImageData();
                ShotSession decoderHolderParam = new ShotSession();
                // Single-element arrays act as out parameters: the static calls may replace slot
                // 0, so the locals are reread after each call.
                ImageContext[] rawDataRef = new ImageContext[]{rawDataParam};
                ImageData[] imageDataRef = new ImageData[]{imageDataParam};
                ShotSession[] decoderHolderRef = new ShotSession[]{decoderHolderParam};
                RawImage.loadRaw(image.getDataStreamContainer(), null,
                        rawDataRef, imageDataRef, decoderHolderRef);
                rawData = rawDataRef[0];
                imageData = imageDataRef[0];
                decoderHolder = decoderHolderRef[0];
                // The image keeps what loadRaw produced, while this region goes on with whatever
                // prepareDecode leaves in the arrays.
                image.setRawData(rawData);
                image.setImageData(imageData);
                image.setDecoderHolder(decoderHolder);
                RawImage.prepareDecode(rawDataRef, imageDataRef, decoderHolderRef);
                rawData = rawDataRef[0];
                imageData = imageDataRef[0];
                decoderHolder = decoderHolderRef[0];
                image.setSensorDecoded(true);
            } else {
                rawData = image.getRawData();
                imageData = image.getImageData();
                decoderHolder = image.getDecoderHolder();
            }

            RawHeader header = imageData.getHeader();

            // Store the header flags on the first pass, restore them on later passes
            if (image.getProfileChecked()) {
                owner.savedFlags = header.getFlags();
            } else {
                // Later regions put back the first region's flags, which undoes any rebuild done
                // by the block further down.
                header.setFlags(owner.savedFlags);
            }

            // The mask reads the flags as an unsigned 32-bit value, so only the low 32 bits count;
            // the full algorithm is chosen when any of them is set or when the format is 1.
            boolean useFullAlgorithm = ((header.getFlags() & 0xFFFFFFFFL) > 0) || (header.getFormat() == 1);

            ImageContext[] rawDataRef = {rawData};
            ImageData[] imageDataRef = {imageData};
            ShotSession[] decoderHolderRef = {decoderHolder};
            // The decoder receives only loadingRegion, together with the first-pass flag.
            ImageDecoder.prepare(rawDataRef, imageDataRef, decoderHolderRef,
                    useFullAlgorithm, loadingRegion, image.getProfileChecked());

            rawData = rawDataRef[0];
            imageData = imageDataRef[0];
            decoderHolder = decoderHolderRef[0];

            RawImageHeader rawHeader = imageData.getRawHeader();
            // Rebuild the header flags from the 16 values at the crop origin
            if ((header.getFlags() & 0xFFFFFFFFL) >= 1000) {
                // The 16 reads cover 8 rows by 2 columns starting at the crop origin, each read as
                // an unsigned 16-bit coordinate, and each value is shifted two bits further than
                // the last. For example, i = 5 reads row cropTop + 2 and column cropLeft + 1 into
                // bit 10 and up; values wider than two bits overlap their neighbours through the
                // OR.
                int flag = 0;
                for (int i = 0; i < 16; i++) {
                    int pixel = RawReader.readPixel((i >> 1) + (rawHeader.getCropTop() & 0xFFFF),
                            (i & 1) + (rawHeader.getCropLeft() & 0xFFFF), imageData);
                    flag |= pixel << (i * 2);
                }
                // The mask turns the int's bit pattern into a non-negative long, so a set top bit
                // becomes 2^31 rather than a negative number.
                header.setFlags(flag & 0xFFFFFFFFL);
            }

            rawDataRef[0] = rawData;
            imageDataRef[0] = imageData;
            decoderHolderRef[0] = decoderHolder;
            image.processRaw(rawDataRef, imageDataRef, decoderHolderRef, loadingRegion);
            int[][] argbRef = new int[1][];
            // argbRef receives the decoded pixels of loadingRegion in row-major order, with the
            // loading width as the stride, which is what the copy below assumes.
            RawImage.fillPixelBuffer(rawDataRef, imageDataRef, loadingRegion, argbRef);
            imageData = imageDataRef[0];
            int[] pixels = argbRef[0];

            // With the example above, srcX and srcY are both 6 and srcWidth is 212, so each of the
            // 80 rows is copied from pixels[y * 212 + 6], 200 values long, into tmp.
            int srcX = visibleRegion.getLeft() - loadingRegion.getLeft();
            int srcY = visibleRegion.getTop() - loadingRegion.getTop();
            int srcWidth = loadingRegion.getWidth();
            // The copy is skipped only when the loading region has the same origin and size as the
            // visible region.
            if ((srcX > 0) || (srcY > 0)
                    || (width != srcWidth)
                    || (visibleRegion.getHeight() != loadingRegion.getHeight())) {
                int[] tmp = new int[width * visibleRegion.getHeight()];
                int y0 = 0;
                for (int y = srcY; y < srcY + visibleRegion.getHeight(); y++) {
                    System.arraycopy(pixels, y * srcWidth + srcX, tmp, y0, width);
                    y0 += width;
                }
                pixels = tmp;
            }
            // The callback receives the visible region, its pixels, and its top-left and
            // bottom-right corners.
            callback.process(visibleRegion, pixels, visibleRegion.getLocation(),
                    new Point2(visibleRegion.getRight(), visibleRegion.getBottom()));
            // The crop size is reset from the tile size, keeping only the low 16 bits.
            rawHeader.setCropWidth(imageData.getTileWidth() & 0xFFFF);
            rawHeader.setCropHeight(imageData.getTileHeight() & 0xFFFF);
            // From this point on, regions restore savedFlags instead of capturing them.
            image.setProfileChecked(false);
        }
    }
}

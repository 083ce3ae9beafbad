/*
 * Draws a raster image into a rendering context by handing the context's drawer two deferred
 * writers. The first saves the image's color data at the given quality, with white set as the
 * transparent color. The second streams the alpha byte of each ARGB pixel, and it is supplied only
 * when a pixel scan finds a pixel that is not fully opaque. The viewport is the image's own size
 * unless a non-empty device size is given. Each distinct source hash code gets a sequential key,
 * kept in the cache for the drawer's lifetime. Transparency detection swaps the current
 * cancellation token for the length of the scan.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.renderers2;

import com.belvovio.metadata.internal.c.a.pd.internal.colors.Color;
import com.belvovio.metadata.internal.c.a.pd.internal.colors.ImageSource;
import com.belvovio.metadata.internal.c.a.pd.internal.colors.PixelProcessor;
import com.belvovio.metadata.internal.c.a.pd.internal.colors.Point2;
import com.belvovio.metadata.internal.c.a.pd.internal.colors.Rectangle2;
import com.belvovio.metadata.internal.c.a.pd.internal.colors.ResolutionSettings;
import com.belvovio.metadata.internal.c.a.pd.internal.colors.Scale2;
import com.belvovio.metadata.internal.c.a.pd.internal.colors.Size2;
import com.belvovio.metadata.internal.c.a.pd.internal.errors.OperationInterruptedException2;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.collections.IntIntDictionary;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.geometry.SizeF2;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.geometry.SizeI;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.memory.AllocatorFactory;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.output.RenderingContext;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.streams.SubStream;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.util.ElementConsumer;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.util.MathUtils;
import com.belvovio.metadata.internal.c.a.pd.internal.io.DataStream;
import com.belvovio.metadata.internal.c.a.pd.internal.lifecycle.Disposable;
import com.belvovio.metadata.internal.c.a.pd.internal.options.ImageInfo2;
import com.belvovio.metadata.internal.c.a.pd.internal.threading.Cancellation;
import com.belvovio.metadata.internal.c.a.pd.internal.threading.CancellationToken;

public class BitmapDrawer {

    // maps source image hash codes to sequential image keys
    private final IntIntDictionary cache = new IntIntDictionary();

    /**
     * Builds the writers without running them; the drawer invokes them. The context is flushed
     * after the draw call returns.
     */
    public final void drawImage(final ImageSource source, RenderingContext context, Scale2 deviceSize, final int quality) {
        Scale2 viewport = Size2.to_SizeF(source.getSize());
        // An empty device size keeps the image's own size; for example, a 640x480 image with an
        // empty device size gets a 640x480 viewport.
        if (Scale2.op_Inequality(deviceSize, Scale2.getEmpty())) {
            deviceSize.CloneTo(viewport);
        }

        context.setViewport(viewport.getWidth(), viewport.getHeight());

        // The source's transparent color is swapped to white only for the save and restored in the
        // outer finally, so it is restored even when saving throws.
        ElementConsumer<DataStream> colorWriter = new ElementConsumer<DataStream>() {
            @Override
            public void accept(DataStream output) {
                Color transparent = source.getTransparentColor();
                try {
                    source.setTransparentColor(Color.getWhite());
                    ImageInfo2 opts = new ImageInfo2();
                    try {
                        opts.setQuality(quality);
                        opts.setResolutionSettings(new ResolutionSettings(source.getHorizontalResolution(), source.getVerticalResolution()));
                        source.save(new SubStream(output, 0L), opts, source.getBounds());
                    } finally {
                        opts.close();
                    }
                } finally {
                    source.setTransparentColor(transparent);
                }
            }
        };
        // Stays null when the image has no alpha or transparent-color flag, or when every pixel
        // has alpha 255, so the drawer gets no alpha writer.
        ElementConsumer<DataStream> transparencyWriter = null;
        if (hasAlphaPixels(source)) {
            transparencyWriter = new ElementConsumer<DataStream>() {
                @Override
                public void accept(DataStream output) {
                    final AlphaChannelWriter writer = new AlphaChannelWriter(output);
                    source.loadPartialArgb32Pixels(source.getBounds(), writer);
                }
            };
        }

        // The same source hash always yields the same key, so repeated draws of one image pass the
        // drawer one identifier.
        context.getDrawer().draw(getCacheKey(source), new SizeI(source.getWidth(), source.getHeight()), new SizeF2(viewport.getWidth(), viewport.getHeight()), colorWriter, transparencyWriter);
        context.flush();
    }

    /**
     * A new key equals the entry count before insertion, so keys run 0, 1, 2 in first-seen order;
     * for sources A, B, A the keys are 0, 1, 0. Two different sources with equal hash codes share
     * a key.
     */
    private int getCacheKey(final ImageSource source) {
        final int sourceKey = source.hashCode();
        int[] outValue = new int[]{0};
        if (cache.tryGetValue(sourceKey, outValue)) {
            return outValue[0];
        }

        final int result = cache.getCount();
        cache.add(sourceKey, result);
        return result;
    }

    private static boolean hasAlphaPixels(ImageSource source) {
        // The flag check avoids a full pixel scan when the source reports neither alpha nor a
        // transparent color.
        if (!source.hasAlpha() && !source.hasTransparentColor()) {
            return false;
        }

        AlphaDetector detector = new AlphaDetector();
        try {
            try {
                // The detector cancels the current token on its first non-opaque pixel, and the
                // resulting interruption is swallowed. The answer is read from the detector, not
                // from whether loading finished.
                source.loadPartialArgb32Pixels(source.getBounds(), detector);
            } catch (final OperationInterruptedException2 ex) {
                // loading is cancelled as soon as a non-opaque pixel is found
            }
            return detector.isTransparent();
        } finally {
            // Restores the previously current cancellation token, even if loading throws something
            // other than the interruption.
            detector.dispose();
        }
    }

    /**
     * Writes only the top byte of each ARGB pixel, one output byte per pixel, in chunks no larger
     * than the buffer.
     */
    private static class AlphaChannelWriter implements PixelProcessor {

        /**
         * Evaluates to 87040 bytes per chunk.
         */
        private static final int BUFFER_SIZE = 80 * 1024 * 17 / 16;

        private final DataStream output;
        private final byte[] buffer;

        public AlphaChannelWriter(DataStream stream) {
            this.output = stream;
            buffer = (byte[]) AllocatorFactory.create(0).allocate(byte.class, (long) BUFFER_SIZE);
        }

        @Override
        public final void process(Rectangle2 bounds, final int[] data, Point2 first, Point2 last) {
            int size = data.length;
            // With 100000 pixels in a block, the loop writes 87040 bytes and then 12960.
            for (int offset = 0; offset < size; ) {
                int count = MathUtils.min(buffer.length, size - offset);
                for (int i = 0; i < count; i++) {
                    // The arithmetic shift followed by the byte cast keeps bits 24 to 31, the
                    // alpha value.
                    buffer[i] = (byte) (data[offset + i] >> 24);
                }
                output.write(buffer, 0, count);
                offset += count;
            }
        }
    }

    /**
     * The constructor installs a fresh cancellation as current and remembers the previous one.
     * Each instance must be disposed to put the previous token back.
     */
    private static class AlphaDetector implements PixelProcessor, Disposable {

        private final CancellationToken savedState;
        private final CancellationToken state;
        private boolean transparent = false;

        public AlphaDetector() {
            this.savedState = Cancellation.getCurrent();
            this.state = new Cancellation();
            Cancellation.setCurrent(state);
        }

        public final boolean isTransparent() {
            return transparent;
        }

        @Override
        public final void process(Rectangle2 bounds, final int[] data, Point2 first, Point2 last) {
            // Once a non-opaque pixel is found, any later blocks are ignored.
            if (isTransparent()) {
                return;
            }
            for (int d : data) {
                // Only alpha 255 counts as opaque; for example, 0x80FFFFFF has alpha 128 and marks
                // the image transparent.
                if (((d >>> 24) & 255) != 255) {
                    transparent = true;
                    state.cancel();
                    break;
                }
            }
        }

        @Override
        public final void dispose() {
            Cancellation.setCurrent(savedState);
        }
    }
}

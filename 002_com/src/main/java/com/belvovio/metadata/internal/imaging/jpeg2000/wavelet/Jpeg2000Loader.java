/*
 * Decodes JPEG 2000 image regions into 32-bit ARGB pixels for the engine's Image2 contract. It
 * only decodes pixels: header reading and byte-level decoding throw NotSupportedException.
 * Jpeg2000Loader.decode wraps the requested rectangle in a DecodeTask and passes it to
 * ImageRenderer, which calls back decodeRegion for the regions it wants. Each decodeRegion call
 * reopens the image source at offset zero, reads the codestream header, limits decoding to the
 * clipped area and decodes it. It then settles a color space code from the component layout and
 * packs components into pixels through convertRgb, convertColorSpace or an inline grayscale loop.
 * An optional embedded ICC profile is applied to the packed pixels before the dirty buffer
 * segments go to the caller's IntPixelSink, and a timer stored on the image drives timeout checks
 * between stages.
 */
package com.belvovio.metadata.internal.imaging.jpeg2000.wavelet;

import com.belvovio.metadata.internal.imaging.engine.core.ByteSink;
import com.belvovio.metadata.internal.imaging.engine.core.DataInfo;
import com.belvovio.metadata.internal.imaging.engine.core.Image2;
import com.belvovio.metadata.internal.imaging.engine.core.IntPixelSink;
import com.belvovio.metadata.internal.imaging.engine.core.LoadOptions2;
import com.belvovio.metadata.internal.streams2.Point2;
import com.belvovio.metadata.internal.imaging.engine.core.Rectangle2;
import com.belvovio.metadata.internal.streams2.TextFormatBase;
import com.belvovio.metadata.internal.imaging.engine.core.coreexceptions.imageformats.CodecException;
import com.belvovio.metadata.internal.imaging.engine.core.fileformats.jpeg2000.Jpeg2000Exception;
import com.belvovio.metadata.internal.imaging.engine.core.fileformats.jpeg2000.Jpeg2000Image;
import com.belvovio.metadata.internal.imaging.engine.core.imageloadoptions.ImageLoadOptions;
import com.belvovio.metadata.internal.imaging.engine.core.internal.Exceptions.ArgumentNullException;
import com.belvovio.metadata.internal.imaging.engine.core.internal.Exceptions.NotSupportedException;
import com.belvovio.metadata.internal.buffer.proxy.BufferSegment;
import com.belvovio.metadata.internal.imaging.engine.core.internal.buffers.Int32PixelWriter;
import com.belvovio.metadata.internal.imaging.engine.core.internal.buffers.IntBufferProxy;
import com.belvovio.metadata.internal.imaging.engine.core.internal.colormanagement.IccGrayTransform;
import com.belvovio.metadata.internal.imaging.engine.core.internal.colormanagement.IccRgbTransform;
import com.belvovio.metadata.internal.imaging.engine.core.internal.colormanagement.IccTransform;
import com.belvovio.metadata.internal.imaging.engine.core.internal.common.DateTime;
import com.belvovio.metadata.internal.imaging.engine.core.internal.common.MathHelper;
import com.belvovio.metadata.internal.imaging.engine.core.internal.icc.IccProfileReader;
import com.belvovio.metadata.internal.imaging.engine.core.internal.jpeg2000codec.BufferedSource;
import com.belvovio.metadata.internal.imaging.engine.core.internal.jpeg2000codec.DecodeRegion;
import com.belvovio.metadata.internal.imaging.engine.core.internal.jpeg2000codec.DecodeState;
import com.belvovio.metadata.internal.imaging.engine.core.internal.jpeg2000codec.ImageComponent;
import com.belvovio.metadata.internal.imaging.engine.core.internal.jpeg2000codec.Jpeg2000Decoder;
import com.belvovio.metadata.internal.imaging.engine.core.internal.rendering.DecodeCallback;
import com.belvovio.metadata.internal.imaging.engine.core.internal.rendering.ImageRenderer;
import com.belvovio.metadata.internal.imaging.engine.core.internal.runtime.ObjectConverter;
import com.belvovio.metadata.internal.c.a.i.internal.streams.ImageStreamReader;
import com.belvovio.metadata.internal.imaging.engine.core.system.Disposable;
import com.belvovio.metadata.internal.imaging.engine.core.system.io.ByteStream;
import com.belvovio.metadata.internal.streams2.system.io.Stream2;

import java.lang.ref.WeakReference;
import java.util.Iterator;

/**
 * Holds the buffered source, stream decoder, load options and a weak image reference, all copied
 * into a new DecodeTask on every decode call; setImage and setLoadOptions must run before decode.
 */
public class Jpeg2000Loader extends TextFormatBase implements Image2 {
    /**
     * Passed to each task, which takes only its DecodeRegion header from it; the actual decoding
     * uses a decoder built fresh per region.
     */
    private final Jp2StreamDecoder tileDecoder;
    private final BufferedSource source;
    private ImageLoadOptions loadOptions;

    public Jpeg2000Loader(BufferedSource source, Jp2StreamDecoder tileDecoder) {
        this.source = source;
        this.tileDecoder = tileDecoder;
    }

    /**
     * Weak, so the loader does not keep the image alive; decode reads it with get(), which yields
     * null if setImage was never called or the image was collected, and the task then fails at its
     * first use of the image.
     */
    private WeakReference<Jpeg2000Image> imageRef;

    public final void setImage(Jpeg2000Image value) {
        imageRef = new WeakReference<Jpeg2000Image>(value);
    }

    @Override
    public final boolean isRawDataAvailable() {
        // Always false, because this loader only hands out decoded pixels through decode.
        return false;
    }

    @Override
    public final DataInfo readHeader() {
        throw new NotSupportedException();
    }

    /**
     * May stay null; the task then takes its timeout from ImageLoadOptions.getDefaultTimeout.
     */
    public final void setLoadOptions(ImageLoadOptions value) {
        loadOptions = value;
    }

    @Override
    public final void decode(final Rectangle2 rectangle, final IntPixelSink pixelSink) {
        // A new task per call, so each decode gets its own copy of the bounds and its own stream
        // field.
        final DecodeTask task = new DecodeTask(imageRef.get(), source, tileDecoder, loadOptions, rectangle, pixelSink);
        try {
            ImageRenderer.render(rectangle, task, loadOptions);
        }
        finally {
            // Runs even when rendering throws; DecodeTask.dispose is empty, so all per-region
            // cleanup happens inside decodeRegion itself.
            task.dispose();
        }
    }

    @Override
    public final void decodeInto(Rectangle2 rectangle, DataInfo dataInfo, ByteSink target) {
        throw new NotSupportedException();
    }

    /**
     * Render callback that decodes one region per decodeRegion call and writes it to the pixel
     * sink; every buffer, stream and transform it creates is released within that same call.
     */
    private static class DecodeTask implements DecodeCallback, Disposable {

        private final Jpeg2000Image image;
        private final Jp2StreamDecoder decoderOptions;
        private final Rectangle2 bounds = new Rectangle2();
        /**
         * Not final because decodeRegion replaces it with a new BufferedSource on every call.
         */
        private BufferedSource stream;
        private final IntPixelSink pixelSink;
        private final ImageLoadOptions taskLoadOptions;

        DecodeTask(Jpeg2000Image image, BufferedSource stream, Jp2StreamDecoder decoderOptions, ImageLoadOptions taskLoadOptions, Rectangle2 rectangle, IntPixelSink pixelSink) {

            this.image = image;
            this.stream = stream;
            this.decoderOptions = decoderOptions;
            // Copied into a private rectangle so later changes to the caller's rectangle cannot
            // alter the clipping bounds.
            rectangle.copyTo(bounds);
            this.pixelSink = pixelSink;
            this.taskLoadOptions = taskLoadOptions;
        }

        @Override
        public final void decodeRegion(Rectangle2 rectangle) {
            DecodeState state = null;
            try {
                // Restarts the image timer, so the timeout counts from the start of this region
                // rather than from the whole decode.
                image.setTimer(DateTime.now());

                // requested region clipped to the task bounds
                Rectangle2 area = Rectangle2.intersect(bounds, rectangle);
                // Example: bounds (0,0,100,100) and a request at (50,50) of size 100x100 give an
                // area at (50,50) of size 50x50; an empty intersection returns before any
                // decoding, and the finally block then skips cleanup because state is still null.
                if (area.isEmpty()) return;

                state = new DecodeState();
                // read through a separate stream over the image source
                image.getSource().getBaseStream().seek(0L, 0);
                Stream2 stm = new ImageStreamReader(image.getSource().getBaseStream());
                try {
                    // Buffer of 1 MiB over the fresh reader; the header and tile reads below go
                    // through this buffer.
                    stream = new BufferedSource(stm, 1024 * 1024);
                    // This local decoder hides the field of the same name; only the DecodeRegion
                    // header below is taken from the field through this.
                    Jp2StreamDecoder decoderOptions = new Jp2StreamDecoder(stm, image.getContext(), taskLoadOptions);

                    // One-element array used as an out parameter: readHeader may replace the
                    // state, and the new one is read back from slot zero.
                    DecodeState[] headerState = {state};
                    boolean decodeSuccess = decoderOptions.getDecoder().readHeader(stream, decoderOptions.getDecoder().getState(), headerState);
                    state = headerState[0];

                    if (!decodeSuccess) {
                        throw new Jpeg2000Exception("ERROR : failed to read the header");
                    }

                    // prepare decoding area region
                    DecodeRegion header = this.decoderOptions.getHeader();
                    int areaLeft = area.getLeft();
                    int areaHeight = area.getHeight();
                    int areaTop = area.getTop();
                    int areaWidth = area.getWidth();
                    // The region uses exclusive right and bottom edges: left 50 with width 50
                    // gives right 100.
                    header.setLeft(areaLeft);
                    header.setTop(areaTop);
                    header.setRight(areaLeft + areaWidth);
                    header.setBottom(areaTop + areaHeight);
                    // An explicit decode region is set only when the requested rectangle differs
                    // from the task bounds; otherwise the decoder is left to its own extent.
                    if (!bounds.equals(rectangle)) {
                        Jpeg2000Decoder.setRegion(decoderOptions.getDecoder().getState(), state, header.getLeft(), header.getTop(), header.getRight(), header.getBottom());
                    }

                    // decode the region
                    checkTimeout(image);

                    DecodeState[] tileState = {state};
                    // Decodes the tiles into the component buffers held by the returned state,
                    // using the same out-array pattern as the header read.
                    boolean decodeTileSuccess = decoderOptions.getDecoder().decodeTile(decoderOptions.getDecoder().getState(), stream, tileState, image.getContext());
                    state = tileState[0];

                    if (!decodeTileSuccess) {
                        throw new Jpeg2000Exception("ERROR : failed to decode image");
                    }

                    // The decoder's own timeout check runs first, then the task's elapsed-time
                    // check against the load options.
                    decoderOptions.getDecoder().checkTimeout();

                    checkTimeout(image);

                    // Called after tile decoding and before the components are read from the
                    // state.
                    decoderOptions.getDecoder().decodeHeader(decoderOptions.getDecoder().getState(), stream);

                    // setup image
                    ImageComponent[] comps = state.getComponents();

                    // deduce the color space from the decoded components
                    if (state.getColorSpace() == 3) {
                        state.convertPalette(image.getContext());
                    }
                    // Example: three components where component 0 has equal dx and dy and
                    // component 1 has dx 2 set the code to 3; any image with one or two components
                    // gets code 2, even one just palette-converted. The mask makes the count
                    // compare as an unsigned 32-bit value.
                    if (state.getColorSpace() != 3 && (state.getNumComponents() & 0xffffffffL) == 3L && comps[0].getDx() == comps[0].getDy() && (comps[1].getDx() & 0xffffffffL) != 1L) {
                        state.setColorSpace(3);
                    } else if ((state.getNumComponents() & 0xffffffffL) <= 2L)
                        state.setColorSpace(2);
                    // Four or more components with the code still at -1 fall to code 5, which
                    // selects the four-channel path below when no ICC transform is active.
                    if ((state.getNumComponents() & 0xffffffffL) >= 4L && state.getColorSpace() == -1)
                        state.setColorSpace(5);

                    boolean isRgb = false;
                    boolean isGray = false;

                    IccTransform colorTransform = null;

                    ByteStream iccProfile = null;
                    // ICC handling applies only when the decoded state carries a profile;
                    // createColorTransform reports the profile kind through the two one-element
                    // arrays.
                    if (state.getIccProfile() != null) {
                        iccProfile = new ByteStream(state.getIccProfile());
                        boolean[] isRgbRef = {false};
                        boolean[] isGrayRef = {false};
                        colorTransform = createColorTransform(iccProfile, rectangle, taskLoadOptions, isRgbRef, isGrayRef);
                        isRgb = isRgbRef[0];
                        isGray = isGrayRef[0];
                    }

                    // create the bitmap object
                    IntBufferProxy proxy = image.getContext().createBuffer(area);
                    try {
                        // Component 0's full width and height serve as the layout for reading
                        // every component, so the indexing below assumes all components share it.
                        int stride = (int) comps[0].getWidth();
                        int height = (int) comps[0].getHeight();
                        // Three or more components with equal sampling and precision take the
                        // color path; anything else with at least one component, including three
                        // mismatched components, falls to the grayscale loop.
                        if ((state.getNumComponents() & 0xffffffffL) >= 3L && comps[0].getDx() == comps[1].getDx() && comps[1].getDx() == comps[2].getDx() && comps[0].getDy() == comps[1].getDy() && comps[1].getDy() == comps[2].getDy() && comps[0].getPrecision() == comps[1].getPrecision() && comps[1].getPrecision() == comps[2].getPrecision()) {
                            // A transform that was built but is not active counts as no transform,
                            // so the color space code chooses the packer.
                            boolean iccSuccess = colorTransform != null && colorTransform.isActive();
                            // RGB channels
                            if (iccSuccess ? (isGray) : (state.getColorSpace() != 5)) {
                                convertRgb(area, stride, proxy, state);
                            }
                            // CMYK channels
                            else if (iccSuccess ? (isRgb) : (state.getColorSpace() == 5)) {
                                convertColorSpace(area, stride, iccSuccess, proxy, state);
                            } else {
                                throw new CodecException("The embedded ICC profile has an invalid color space");
                            }

                            // Runs in place on each dirty segment after packing and before the
                            // pixels are written out, so the sink receives transformed values.
                            if (iccSuccess) {
                                Iterator iterator = proxy.getDirtyRegions(false).getEnumerator();
                                try {
                                    while (iterator.hasNext()) {
                                        BufferSegment segment = (BufferSegment) iterator.next();
                                        colorTransform.transform(segment.asIntArray(), segment.rect);
                                    }
                                }
                                finally {
                                    // The iterator is disposed only when it implements Disposable.
                                    if (ObjectConverter.isInstance(iterator, Disposable.class)) {
                                        ((Disposable) iterator).dispose();
                                    }
                                }
                            }
                        }
                        // luminance or luminance + alpha channels
                        else if ((state.getNumComponents() & 0xffffffffL) > 0L) {
                            // Samples wider than 8 bits are shifted down to 8; a precision of 8 or
                            // less keeps the shift at zero.
                            int lumShift = 0;
                            if ((comps[0].getPrecision() & 0xffffffffL) > 8L) {
                                lumShift = (int) comps[0].getPrecision() - 8;
                            }
                            int alphaShift = 0;
                            // Alpha exists only with exactly two components; a single component or
                            // three mismatched ones give opaque gray.
                            boolean alpha = (state.getNumComponents() & 0xffffffffL) == 2L;
                            if (alpha && (comps[1].getPrecision() & 0xffffffffL) > 8L) {
                                alphaShift = (int) comps[1].getPrecision() - 8;
                            }
                            int r;

                            int height1 = area.getBottom();
                            int width = area.getRight();

                            Int32PixelWriter pr = comps[0].getBuffer();
                            Int32PixelWriter pa = null;
                            if (alpha) {
                                pa = comps[1].getBuffer();
                            }
                            // Walks the clipped area in image coordinates, from its top row to its
                            // exclusive bottom and from its left column to its exclusive right.
                            for (int index2 = area.getTop(); index2 < height1; index2++) {
                                int index = index2 * stride;
                                for (int index3 = area.getLeft(); index3 < width; ++index3) {
                                    int index4 = index + index3;
                                    // Mirrors the row: with index4 equal to row times stride plus
                                    // column, aIndex works out to (height - row - 1) * stride +
                                    // column. For example, height 4 and row 0 read row 3.
                                    int aIndex = stride * height - (index4 / stride + 1) * stride + (index4 % stride);
                                    r = pr.getValue(aIndex);
                                    // Signed samples get half their range added, so a signed
                                    // 12-bit sample from -2048 to 2047 becomes 0 to 4095.
                                    r += (((comps[0].getSigned() & 0xffffffffL) > 0L) ? (1 << ((int) comps[0].getPrecision() - 1)) : 0);
                                    // Shifts to 8 bits and adds the last bit shifted out: 4095
                                    // with shift 4 gives 255 + 1 = 256, clamped below. With shift
                                    // 0, Java masks the shift count -1 to 31, which adds 0 for
                                    // non-negative values.
                                    r = (r >> lumShift) + ((r >> (lumShift - 1)) % 2); // round-up
                                    if (r > 255) {
                                        r = 255;
                                    }
                                    else if (r < 0) {
                                        r = 0;
                                    }
                                    // Fully opaque alpha, 0xFF000000, used when there is no alpha
                                    // component.
                                    int a = -16777216;
                                    if (alpha) {
                                        a = pa.getValue(aIndex);
                                        a += (((comps[1].getSigned() & 0xffffffffL) > 0L) ? (1 << ((int) comps[1].getPrecision() - 1)) : 0);
                                        a = (a >> alphaShift) + ((a >> (alphaShift - 1)) % 2); // round-up
                                        // Alpha is capped at 255 but not floored, then moved to
                                        // the top byte.
                                        a = Math.min(a, 255) << 0x18;
                                    }
                                    // The gray level is copied into the red, green and blue bytes
                                    // under the alpha byte.
                                    r = a | (r << 0x10) | (r << 0x08) | r;
                                    aIndex = index3 - area.getLeft();
                                    // Also mirrors rows within the area: area row (bottom - row -
                                    // 1) receives the sample, at column offset index3 - left.
                                    proxy.setValue((area.getBottom() - index2 - 1) * area.getWidth() + aIndex, r);
                                }
                            }
                        }

                        // Last timeout check before any pixels reach the sink.
                        checkTimeout(image);

                        // Each dirty segment is written with its rectangle, its pixel data, its
                        // top-left point and its bottom-right point built from right and bottom.
                        Iterator iterator = proxy.getDirtyRegions(true).getEnumerator();
                        try {
                            while (iterator.hasNext()) {
                                BufferSegment segment = (BufferSegment) iterator.next();
                                pixelSink.write(segment.rect, segment.asIntArray(), segment.rect.toPoint(), new Point2(segment.rect.getRight(), segment.rect.getBottom()));
                            }
                        }
                        finally {
                            if (ObjectConverter.isInstance(iterator, Disposable.class)) {
                                ((Disposable) iterator).dispose();
                            }
                        }
                    }
                    finally {
                        // destroy bitmap
                        if (proxy != null) {
                            // Released in finally so the buffer is freed even when conversion or
                            // output throws.
                            proxy.dispose();
                        }
                    }

                    // The profile stream and the transform are released once the pixels have been
                    // written.
                    if (iccProfile != null) {
                        iccProfile.dispose();
                    }
                    if (colorTransform != null) {
                        colorTransform.dispose();
                    }
                }
                finally {
                    // The reader over the base stream is disposed whatever the outcome of
                    // decoding.
                    stm.dispose();
                }

            }
            catch (RuntimeException ex) {
                // A runtime failure after the timeout has passed becomes a CodecException, and the
                // image timer is marked expired; other failures are rethrown unchanged.
                if (isTimedOut(image)) {
                    image.setTimer(DateTime.EXPIRED.toDateTime());
                    throw new CodecException("Decoding timeout has expired");
                }

                throw ex;
            }
            finally {
                // Component buffers are freed on success and on failure alike; the null checks
                // cover an early return and a state without components.
                if (state != null && state.getComponents() != null) {
                    for (ImageComponent comp : state.getComponents()) {
                        if (comp.getBuffer() != null) {
                            comp.getBuffer().dispose();
                        }
                    }
                }
            }

        }

        @Override
        public final void dispose() {}

        /**
         * Parses the profile only to report whether it is RGB or gray through the one-element
         * arrays; a null stream throws ArgumentNullException.
         */
        private static void readIccProfile(Stream2 srcProfile, boolean[] isRgb, boolean[] isGray) {
            if (srcProfile == null) {
                throw new ArgumentNullException("srcProfile");
            }

            IccProfileReader reader = new IccProfileReader();
            reader.read(srcProfile);

            isRgb[0] = reader.isRgb();
            isGray[0] = reader.isGray();

            // The reader is released after both flags have been copied out.
            reader.release();
        }

        /**
         * Returns an RGB or gray transform for the profile, or null when the stream is null, the
         * profile is neither kind, or building or test-running the transform throws.
         */
        private IccTransform createColorTransform(Stream2 srcProfile, Rectangle2 rect, LoadOptions2 loadOptions, boolean[] isRgb, boolean[] isGray) {
            IccTransform colorTransform = null;
            isRgb[0] = false;
            isGray[0] = false;

            if (srcProfile != null) {
                try {
                    readIccProfile(srcProfile, isRgb, isGray);

                    if (isRgb[0]) {
                        // The final argument is the inverse of the context's lossless flag.
                        colorTransform = new IccRgbTransform(srcProfile, loadOptions, rect, !image.getContext().isLossless());
                    }
                    else if (isGray[0]) {
                        colorTransform = new IccGrayTransform(srcProfile, loadOptions, rect, !image.getContext().isLossless());
                    }

                    // Test transformation. If it fails (through exception), we then skip
                    // ICC transformation
                    if (colorTransform != null) {
                        colorTransform.transform(new int[1], new Rectangle2(0, 0, 1, 1));
                    }
                }
                catch (Throwable ex) {
                    if (colorTransform != null) {
                        colorTransform.dispose();
                    }
                    colorTransform = null;
                }
            }

            return colorTransform;
        }

        private boolean isTimedOut(Jpeg2000Image image) {
            // Elapsed milliseconds since the image timer, compared with the task's timeout or,
            // when options are null, the default timeout.
            return DateTime.now().subtract((image.getTimer())).getTotalMilliseconds() > (taskLoadOptions != null ? taskLoadOptions.getTimeout() : ImageLoadOptions.getDefaultTimeout());
        }

        private void checkTimeout(Jpeg2000Image image) {
            if (isTimedOut(image)) {
                throw new CodecException("The decoding timeout has expired");
            }
        }

        // packs the RGB (and optional alpha) components into ARGB pixels
        private static void convertRgb(Rectangle2 area, int stride, Int32PixelWriter proxy, DecodeState state) {
            // A fourth component is treated as alpha.
            boolean alpha = (state.getNumComponents() & 0xffffffffL) > 3L;

            // components shift
            int rShift = 0;
            int gShift = 0;
            int bShift = 0;
            int aShift = 0;

            ImageComponent[] comps = state.getComponents();
            if ((comps[0].getPrecision() & 0xffffffffL) > 8L) {
                rShift = (int) comps[0].getPrecision() - 8;
            }
            if ((comps[1].getPrecision() & 0xffffffffL) > 8L) {
                gShift = (int) comps[1].getPrecision() - 8;
            }
            if ((comps[2].getPrecision() & 0xffffffffL) > 8L) {
                bShift = (int) comps[2].getPrecision() - 8;
            }
            if (alpha) {
                aShift = (int) comps[3].getPrecision() - 8;
            }

            // Output index runs from 0 in row-major order over the area: an area 5 pixels wide
            // starts its second row at index 5.
            int opos = 0;

            Int32PixelWriter pr = comps[0].getBuffer();
            Int32PixelWriter pg = comps[1].getBuffer();
            Int32PixelWriter pb = comps[2].getBuffer();
            Int32PixelWriter pa = null;
            if (alpha) {
                pa = comps[3].getBuffer();
            }

            int height = area.getBottom();
            int width = area.getRight();

            int val;
            int ipos;
            int ipos2;
            int r;
            int g;
            int b; // the three color component
            // stop at the end of the shortest component buffer
            int len = MathHelper.min(pr.getLength(), MathHelper.min(pg.getLength(), pb.getLength()));

            int left = area.getLeft();
            // Reads at row times stride plus column in component coordinates, without the row
            // mirroring used by the grayscale loop.
            for (int spos = area.getTop(); spos < height; spos++) {
                ipos = spos * stride;
                for (int pos = left; pos < width; ++pos) {
                    val = -16777216;
                    ipos2 = ipos + pos;
                    if (ipos2 >= len) {
                        return;
                    }
                    if (alpha) {
                        val = pa.getValue(ipos2);
                        val += (((comps[3].getSigned() & 0xffffffffL) > 0L) ? (1 << ((int) comps[3].getPrecision() - 1)) : 0);
                        val = (val >> aShift) + ((val >> (aShift - 1)) % 2); // round-up
                        val = Math.min(val, 255) << 0x18;
                    }
                    r = pr.getValue(ipos2);
                    r += (((comps[0].getSigned() & 0xffffffffL) > 0L) ? (1 << ((int) comps[0].getPrecision() - 1)) : 0);
                    // Same offset, shift and round-bit step as for alpha, applied to each color
                    // component with its own precision.
                    r = (r >> rShift) + ((r >> (rShift - 1)) % 2);
                    g = pg.getValue(ipos2);
                    g += (((comps[1].getSigned() & 0xffffffffL) > 0L) ? (1 << ((int) comps[1].getPrecision() - 1)) : 0);
                    g = (g >> gShift) + ((g >> (gShift - 1)) % 2);
                    b = pb.getValue(ipos2);
                    b += (((comps[2].getSigned() & 0xffffffffL) > 0L) ? (1 << ((int) comps[2].getPrecision() - 1)) : 0);
                    b = (b >> bShift) + ((b >> (bShift - 1)) % 2);

                    // Clamps each channel to 0..255, since the round bit can push a full-scale
                    // sample to 256.
                    if (r > 255)
                    {
                        r = 255;
                    }
                    else if (r < 0) {
                        r = 0;
                    }
                    if (g > 255) {
                        g = 255;
                    }
                    else if (g < 0) {
                        g = 0;
                    }
                    if (b > 255) {
                        b = 255;
                    }
                    else if (b < 0) {
                        b = 0;
                    }
                    // Packs alpha in the top byte, then red, green and blue.
                    proxy.setValue(opos++, val | (r << 0x10) | (g << 0x08) | b);
                }
            }
        }

        // CMYK channels: raw CMYK for a following ICC transform, otherwise converted to RGB
        private static void convertColorSpace(Rectangle2 area, int stride, boolean iccSuccess, Int32PixelWriter proxy, DecodeState state) {
            // A fifth component is treated as alpha.
            boolean alpha = (state.getNumComponents() & 0xffffffffL) > 4L;

            int aShift = 0;
            // components shift
            int cShift = 0;
            int mShift = 0;
            int yShift = 0;
            int kShift = 0;

            ImageComponent[] comps = state.getComponents();
            Int32PixelWriter pc = comps[0].getBuffer();
            Int32PixelWriter pm = comps[1].getBuffer();
            Int32PixelWriter py = comps[2].getBuffer();
            Int32PixelWriter pk = comps[3].getBuffer();
            Int32PixelWriter pa = null;

            if ((comps[0].getPrecision() & 0xffffffffL) > 8L) {
                cShift = (int) comps[0].getPrecision() - 8;
            }
            if ((comps[1].getPrecision() & 0xffffffffL) > 8L) {
                mShift = (int) comps[1].getPrecision() - 8;
            }
            if ((comps[2].getPrecision() & 0xffffffffL) > 8L) {
                yShift = (int) comps[2].getPrecision() - 8;
            }
            if ((comps[3].getPrecision() & 0xffffffffL) > 8L) {
                kShift = (int) comps[3].getPrecision() - 8;
            }
            if (alpha) {
                pa = comps[4].getBuffer();
            }
            if (alpha) {
                aShift = (int) comps[4].getPrecision() - 8;
            }

            int opos = 0;

            int c;
            int m;
            int y;
            int k; // the four color component
            int a = -16777216; // the alpha component
            int ipos;
            int ipos2;
            int height = area.getBottom();
            int width = area.getRight();

            int left = area.getLeft();
            // With an active transform, the raw C, M, Y and K bytes fill the four bytes of each
            // pixel, with no alpha, for the later in-place transform.
            if (iccSuccess) {
                for (int spos = area.getTop(); spos < height; spos++) {
                    ipos = spos * stride;
                    for (int index21 = left; index21 < width; ++index21) {
                        ipos2 = ipos + index21;
                        c = pc.getValue(ipos2);
                        c += (((comps[0].getSigned() & 0xffffffffL) > 0L) ? (1 << ((int) comps[0].getPrecision() - 1)) : 0);
                        c = (c >> cShift) + ((c >> (cShift - 1)) % 2);
                        m = pm.getValue(ipos2);
                        m += (((comps[1].getSigned() & 0xffffffffL) > 0L) ? (1 << ((int) comps[1].getPrecision() - 1)) : 0);
                        m = (m >> mShift) + ((m >> (mShift - 1)) % 2);
                        y = py.getValue(ipos2);
                        y += (((comps[2].getSigned() & 0xffffffffL) > 0L) ? (1 << ((int) comps[2].getPrecision() - 1)) : 0);
                        y = (y >> yShift) + ((y >> (yShift - 1)) % 2);
                        k = pk.getValue(ipos2);
                        k += (((comps[3].getSigned() & 0xffffffffL) > 0L) ? (1 << ((int) comps[3].getPrecision() - 1)) : 0);
                        k = (k >> kShift) + ((k >> (kShift - 1)) % 2);

                        if (c > 255) {
                            c = 255;
                        }
                        else if (c < 0) {
                            c = 0;
                        }
                        if (m > 255)
                        {
                            m = 255;
                        }
                        else if (m < 0) {
                            m = 0;
                        }
                        if (y > 255) {
                            y = 255;
                        }
                        else if (y < 0) {
                            y = 0;
                        }
                        if (k > 255) {
                            k = 255;
                        }
                        else if (k < 0) {
                            k = 0;
                        }
                        // Example: c 255 with m, y and k at 0 packs to 0xFF000000.
                        proxy.setValue(opos++, (c << 0x18) | (m << 0x10) | (y << 0x08) | k);
                    }
                }
            }
            else {
                // compute a PIXEL...
                int origA;
                int r;
                int g;
                int b; // the three color component

                // Without a transform, each pixel is converted to RGB with alpha here.
                for (int spos = area.getTop(); spos < height; spos++) {
                    ipos = spos * stride;
                    for (int pos = left; pos < width; ++pos) {
                        a = -16777216;
                        ipos2 = ipos + pos;
                        if (alpha) {
                            a = pa.getValue(ipos2);
                            a += (((comps[4].getSigned() & 0xffffffffL) > 0L) ? (1 << ((int) comps[3].getPrecision() - 1)) : 0);
                            a = (a >> aShift) + ((a >> (aShift - 1)) % 2); // round-up
                            a = Math.min(a, 255) << 0x18;
                        }
                        c = pc.getValue(ipos2);
                        c += (((comps[0].getSigned() & 0xffffffffL) > 0L) ? (1 << ((int) comps[0].getPrecision() - 1)) : 0);
                        c = (c >> cShift) + ((c >> (cShift - 1)) % 2);
                        m = pm.getValue(ipos2);
                        m += (((comps[1].getSigned() & 0xffffffffL) > 0L) ? (1 << ((int) comps[1].getPrecision() - 1)) : 0);
                        m = (m >> mShift) + ((m >> (mShift - 1)) % 2);
                        y = py.getValue(ipos2);
                        y += (((comps[2].getSigned() & 0xffffffffL) > 0L) ? (1 << ((int) comps[2].getPrecision() - 1)) : 0);
                        y = (y >> yShift) + ((y >> (yShift - 1)) % 2);
                        k = pk.getValue(ipos2);
                        k += (((comps[3].getSigned() & 0xffffffffL) > 0L) ? (1 << ((int) comps[3].getPrecision() - 1)) : 0);
                        k = (k >> kShift) + ((k >> (kShift - 1)) % 2);

                        // Each channel is scaled by both its own ink and black: c 0 and k 128 give
                        // 255 * 127 / 255 = 127.
                        origA = (255 - c) * (255 - k) / 255;
                        r = origA;

                        origA = (255 - m) * (255 - k) / 255;
                        g = origA;

                        origA = (255 - y) * (255 - k) / 255;
                        b = origA;

                        // C, M, Y and K are not clamped in this branch, so the results are clamped
                        // instead: c = -1 with k 0 gives 256 * 255 / 255 = 256, which becomes 255.
                        if (r > 255) {
                            r = 255;
                        }
                        else if (r < 0) {
                            r = 0;
                        }
                        if (g > 255) {
                            g = 255;
                        }
                        else if (g < 0) {
                            g = 0;
                        }
                        if (b > 255) {
                            b = 255;
                        }
                        else if (b < 0) {
                            b = 0;
                        }
                        // ---- NORMAL RGB ----
                        proxy.setValue(opos++, a | (r << 0x10) | (g << 0x08) | b);
                    }
                }
            }
        }
    }
}

/*
 * Decodes JPEG 2000 image data, one requested rectangle at a time, into packed 32-bit ARGB pixels
 * and hands them to an ImageDataSink. Jpeg2000Image2 is the ImageDataSource: decodeRegion wraps
 * the request in a TileDecoder and passes it, together with the bounds and settings, to
 * CommandDispatcher.dispatch. The dispatcher then supplies tile rectangles to decodeTile. For each
 * tile that overlaps the request, decodeTile rewinds the image's shared stream, reads the
 * codestream header again, limits decoding to the overlap and decodes it. It then converts the
 * components to pixels, optionally through an embedded ICC profile, and writes them to the sink.
 * Elapsed time is checked between these stages against the settings timeout, and both palette
 * members throw NotImplementedException.
 */
package com.belvovio.metadata.internal.c.a.cd.internal.jpeg2000;

import com.belvovio.metadata.internal.c.a.cd.DisposableObject;
import com.belvovio.metadata.internal.c.a.cd.Point;
import com.belvovio.metadata.internal.c.a.cd.Rectangle;
import com.belvovio.metadata.internal.ported.imaging.cd.cadexceptions.imageformats.Jpeg2000Exception;
import com.belvovio.metadata.internal.ported.imaging.cd.internal.Exceptions.ArgumentNullException;
import com.belvovio.metadata.internal.ported.imaging.cd.internal.Exceptions.NotImplementedException;
import com.belvovio.metadata.internal.arrays.ColorTable;
import com.belvovio.metadata.internal.arrays.Disposable;
import com.belvovio.metadata.internal.arrays.MathUtils;
import com.belvovio.metadata.internal.ported.imaging.cd.internal.iccprofile.IccProfileReader;
import com.belvovio.metadata.internal.c.a.cd.internal.codec2.ImageDataSink;
import com.belvovio.metadata.internal.c.a.cd.internal.codec2.ImageDataSource;
import com.belvovio.metadata.internal.c.a.cd.internal.codec2.ImageDecodeOptions;
import com.belvovio.metadata.internal.c.a.cd.internal.codec2.ImagePalette;
import com.belvovio.metadata.internal.c.a.cd.internal.codec2.ColorMap;
import com.belvovio.metadata.internal.c.a.cd.internal.codec2.CommandDispatcher;
import com.belvovio.metadata.internal.c.a.cd.internal.codec2.RegionSource;
import com.belvovio.metadata.internal.jpeg2000.codestream.ImageHeader;
import com.belvovio.metadata.internal.jpeg2000.codestream.DataStream;
import com.belvovio.metadata.internal.jpeg2000.codestream.ImageConverter;
import com.belvovio.metadata.internal.jpeg2000.codestream.TileComponent;
import com.belvovio.metadata.internal.jpeg2000.codestream.Tile;
import com.belvovio.metadata.internal.c.a.cd.internal.streamarrays.ArrayRegion;
import com.belvovio.metadata.internal.c.a.cd.internal.streamarrays.IntArraySource;
import com.belvovio.metadata.internal.c.a.cd.internal.streamarrays.PixelBuffer;
import com.belvovio.metadata.internal.ported.imaging.cd.system.io.MemoryStream;
import com.belvovio.metadata.internal.ported.imaging.cd.system.io.Stream;
import com.belvovio.metadata.internal.ported.imaging.cd.internal.streams.StreamWrapper;
import com.belvovio.metadata.internal.ported.imaging.cd.internal.colormanagement.IccTransform;
import com.belvovio.metadata.internal.c.a.cd.internal.raster3.Argb32Converter;
import com.belvovio.metadata.internal.c.a.cd.internal.raster3.Rgb24Converter;
import com.belvovio.metadata.internal.ported.imaging.cd.internal.options.DecodeSettings;
import com.belvovio.metadata.internal.conversion2.TypeConverter;

import java.util.Iterator;

public class Jpeg2000Image2 extends DisposableObject implements ImageDataSource {
    /**
     * Set only by the two-argument constructor and passed to each TileDecoder. decodeTile creates
     * a new loader per tile in a local variable of the same name, so this instance is not used for
     * decoding there.
     */
    private Jp2CodestreamLoader decoder;
    /**
     * Passed through to TileDecoder, which replaces its own copy with a new DataStream for every
     * tile it decodes.
     */
    private DataStream dataStream;
    /**
     * Stays null until setSettings is called. isTimedOut then falls back to
     * DecodeSettings.defaultTimeout().
     */
    private DecodeSettings settings;
    /**
     * Supplies the shared stream, the pixel buffer and the tags that decodeTile reads. It must be
     * set before decodeRegion runs, because decodeTile dereferences it without a null check.
     */
    private Jpeg2000Image context;

    /**
     * Only the image is stored here. dataStream and decoder stay null and are merely passed along
     * to TileDecoder.
     */
    public Jpeg2000Image2(Jpeg2000Image context) {
        this.setContext(context);
    }

    /**
     * Leaves context null, so setContext must be called before decodeRegion, or decodeTile fails
     * on its first use of context.
     */
    public Jpeg2000Image2(DataStream dataStream, Jp2CodestreamLoader decoder) {
        this.dataStream = dataStream;
        this.decoder = decoder;
    }

    public final Jpeg2000Image getContext() {
        return context;
    }

    public final void setContext(Jpeg2000Image value) {
        context = value;
    }

    /**
     * Returns false because decodeRegion reads the mutable settings and context fields, and
     * TileDecoder reassigns its dataStream on every tile.
     */
    @Override
    public final boolean isThreadSafe() {
        return false;
    }

    /**
     * Palette output is not provided; pixels are produced only as ARGB ints through decodeRegion.
     */
    @Override
    public final ImagePalette createPalette() {
        throw new NotImplementedException();
    }

    public final DecodeSettings getSettings() {
        return settings;
    }

    public final void setSettings(DecodeSettings value) {
        settings = value;
    }

    /**
     * The parameter named context is the output sink and shadows the image field, which is why the
     * image is read as this.context. The TileDecoder is disposed in finally even when dispatch
     * throws.
     */
    @Override
    public final void decodeRegion(Rectangle bounds, ImageDataSink context) {
        TileDecoder tileDecoder = new TileDecoder(this.context, dataStream, decoder, settings, bounds, context);
        try {
            CommandDispatcher.dispatch(bounds, tileDecoder, settings);
        } finally {
            tileDecoder.dispose();
        }
    }

    /**
     * Palette-based decoding is not provided; callers must use decodeRegion.
     */
    @Override
    public final void decodeRegionWithPalette(Rectangle bounds, ImagePalette destPalette, ImageDecodeOptions options) {
        throw new NotImplementedException();
    }

    /**
     * Decodes single tiles of one requested region and writes their pixels to the sink. Each
     * decodeTile call builds its own stream wrapper, DataStream and loader, so no decoder state
     * carries over from one tile to the next.
     */
    private static class TileDecoder implements Disposable, RegionSource {
        private final Jp2CodestreamLoader decoder;
        private final Jpeg2000Image context;
        private final ImageDataSink sink;
        /**
         * Holds a private copy filled by CloneTo, so later changes to the caller's Rectangle
         * cannot change the clipping of tiles that are still to come.
         */
        private final Rectangle bounds = new Rectangle();
        /**
         * Not final because decodeTile replaces it with a fresh DataStream for each tile.
         */
        private DataStream dataStream;
        private final DecodeSettings settings;

        TileDecoder(Jpeg2000Image context, DataStream dataStream, Jp2CodestreamLoader decoder, DecodeSettings settings,
                    Rectangle bounds, ImageDataSink sink) {
            this.context = context;

            this.dataStream = dataStream;
            this.decoder = decoder;

            bounds.CloneTo(this.bounds);
            this.sink = sink;

            this.settings = settings;
        }

        @Override
        public final void decodeTile(Rectangle tileBounds) {
            Tile tile = null;
            try {
                // Runs first on every call; isTimedOut later looks up the context's tags handle in
                // ColorTable.current() to read the elapsed time.
                context.copyTags(ColorTable.current());
                // The overlap is computed in image coordinates. Example: bounds (0,0,100,100) and
                // tile (64,64,64,64) give clipped (64,64,36,36). An empty result skips the rest,
                // including stream access.
                Rectangle clipped = Rectangle.intersect(bounds, tileBounds);
                if (!clipped.isEmpty()) {
                    tile = new Tile();
                    // Each tile re-reads the codestream from position 0 on the shared stream, so
                    // the stream must be rewound no matter where the previous tile left it.
                    context.getDataStreamContainer().getStream().seek(0L, 0);
                    Stream sourceStream = new StreamWrapper(context.getDataStreamContainer().getStream());
                    try {
                        // A new DataStream over the wrapper replaces the field, so the header read
                        // below starts from the rewound position.
                        dataStream = new DataStream(sourceStream, 1048576L);
                        Jp2CodestreamLoader decoder = new Jp2CodestreamLoader(sourceStream, context.getBuffer(), settings);
                        // A one-element array serves as an in/out parameter. readHeader and
                        // decodeImage may replace the Tile, so the local is read back from
                        // states[0] after each call.
                        Tile[] states = {tile};
                        boolean success = decoder.getDecoder().readHeader(dataStream, decoder.getDecoder().getCodestream(),
                                states);
                        tile = states[0];
                        if (!success) {
                            throw new LayoutBase("ERROR : failed to read the header");
                        }

                        // Region bounds are written to the per-tile loader created above.
                        ImageHeader image = decoder.getState();
                        // The decode window is written as left/top plus exclusive right/bottom.
                        // Example: left 64 and width 36 give right 100.
                        int left = clipped.getLeft();
                        int height = clipped.getHeight();
                        int top = clipped.getTop();
                        int width = clipped.getWidth();
                        image.setLeft(left);
                        image.setTop(top);
                        image.setRight(left + width);
                        image.setBottom(top + height);
                        // The region is narrowed only when the requested bounds differ from this
                        // tile's bounds. When they are equal, no window is applied.
                        if (!bounds.equals(tileBounds)) {
                            ImageConverter.applyRegion(decoder.getDecoder().getCodestream(), tile, image.getLeft(), image.getTop(), image.getRight(), image.getBottom());
                        }

                        // Checked before decodeImage, which is the expensive step, so an expired
                        // limit stops work early.
                        checkTimeout(context);
                        states[0] = tile;
                        success = decoder.getDecoder().decodeImage(decoder.getDecoder().getCodestream(), dataStream, states, context.getBuffer());
                        tile = states[0];
                        if (!success) {
                            throw new LayoutBase("ERROR : failed to decode image");
                        }

                        // finish runs before setStream re-attaches the codestream to this tile's
                        // DataStream.
                        decoder.getDecoder().finish();
                        checkTimeout(context);
                        decoder.getDecoder().setStream(decoder.getDecoder().getCodestream(), dataStream);
                        TileComponent[] components = tile.getComponents();
                        // When the decoded tile already reports state 3, its inverse colour
                        // transform is applied to the tile components using the image buffer.
                        if (tile.getTransformState() == 3) {
                            tile.inverseColorTransform(context.getBuffer());
                        }

                        // Reclassifies the state for the conversion below. Three components, where
                        // component 0 has X0 equal to Y0 and component 1 has X0 not equal to 1,
                        // give 3. Two or fewer components give 2. Four or more components with
                        // state -1 give 5. Only state 5 is tested later, where it selects the
                        // four-channel conversion when no valid ICC transform exists.
                        if (tile.getTransformState() != 3 && ((int) tile.getComponentCount() & 4294967295L) == 3L &&
                                components[0].getX0() == components[0].getY0() && ((int) components[1].getX0() & 4294967295L) != 1L) {
                            tile.setTransformState(3);
                        } else if (((int) tile.getComponentCount() & 4294967295L) <= 2L) {
                            tile.setTransformState(2);
                        } else if (((int) tile.getComponentCount() & 4294967295L) >= 4L && tile.getTransformState() == -1) {
                            tile.setTransformState(5);
                        }

                        // An ICC transform is attempted only when the tile carries raw profile
                        // bytes. The flags report which kind of profile the reader found.
                        MemoryStream iccProfile = null;
                        boolean hasArgb32Profile = false;
                        boolean hasRgb24Profile = false;
                        IccTransform iccTransform = null;
                        if (tile.getRawData() != null) {
                            iccProfile = new MemoryStream(tile.getRawData());
                            boolean[] argb32Result = {false};
                            boolean[] rgb24Result = {false};
                            iccTransform = createIccTransform(iccProfile, tileBounds, settings, argb32Result, rgb24Result);
                            hasArgb32Profile = argb32Result[0];
                            hasRgb24Profile = rgb24Result[0];
                        }

                        // The target pixels cover exactly the clipped rectangle of the context
                        // buffer and are disposed in the finally below.
                        IntArraySource pixels = context.getBuffer().getRegion(clipped.Clone());
                        try {
                            // X1 of component 0 is used as the row stride for sample indexing, and
                            // Y1 as the row count for the vertical mirror in the single-channel
                            // path.
                            int compWidth = (int) components[0].getX1();
                            int compHeight = (int) components[0].getY1();
                            // The colour path needs at least three components whose first three
                            // share X0, Y0 and shift. Any other non-empty tile, including three or
                            // more mismatched components, takes the single-channel path, which
                            // reads component 0 and, only with exactly two components, component 1
                            // as alpha.
                            if (((int) tile.getComponentCount() & 4294967295L) >= 3L && components[0].getX0() == components[1].getX0() && components[1].getX0() == components[2].getX0() &&
                                    components[0].getY0() == components[1].getY0() && components[1].getY0() == components[2].getY0() &&
                                    components[0].getShift() == components[1].getShift() && components[1].getShift() == components[2].getShift()) {
                                // Without a valid transform exactly one flag is true: state 5
                                // chooses the four-channel conversion, and anything else chooses
                                // the three-channel one. With a valid transform the profile flags
                                // decide, RGB24 is tested first, and a profile with neither flag
                                // throws.
                                boolean iccValid = iccTransform != null && iccTransform.isValid();
                                boolean useARGB32 = iccValid ? hasArgb32Profile : tile.getTransformState() == 5;
                                boolean useRGB24 = iccValid ? hasRgb24Profile : tile.getTransformState() != 5;
                                if (useRGB24) {
                                    convertComponentsToArgb(clipped.Clone(), compWidth, pixels, tile);
                                } else if (useARGB32) {
                                    // iccValid is passed as rgbFlag. When it is true, the four
                                    // channels are stored unconverted for the ICC pass below.
                                    convertColorSpaceToArgb(clipped.Clone(), compWidth, iccValid, pixels, tile);
                                } else {
                                    throw new Jpeg2000Exception("The embedded ICC profile has an invalid color space");
                                }

                                // The ICC transform rewrites each region of the pixel buffer in
                                // place before anything is sent to the sink.
                                if (iccValid) {
                                    Iterator<ArrayRegion> regionIterator = pixels.regions(false).iterator();
                                    try {
                                        while (regionIterator.hasNext()) {
                                            ArrayRegion region = regionIterator.next();
                                            iccTransform.writeRegion(region.getInts(), region.bounds);
                                        }
                                    } finally {
                                        // The iterator is disposed only when it implements
                                        // Disposable; other iterators need no cleanup.
                                        if (TypeConverter.isIteratorOf(regionIterator, Disposable.class)) {
                                            ((Disposable) regionIterator).dispose();
                                        }
                                    }
                                }
                            } else if (((int) tile.getComponentCount() & 4294967295L) > 0L) {
                                // Samples wider than 8 bits are reduced to 8. Example: a shift of
                                // 12 gives offset0 4, and a shift of 8 or less leaves 0.
                                int offset0 = 0;
                                if (((int) components[0].getShift() & 4294967295L) > 8L) {
                                    offset0 = (int) (components[0].getShift() - 8);
                                }
                                int offset1 = 0;
                                boolean hasAlphaChannel = ((int) tile.getComponentCount() & 4294967295L) == 2L;
                                if (hasAlphaChannel && ((int) components[1].getShift() & 4294967295L) > 8L) {
                                    offset1 = (int) (components[1].getShift() - 8);
                                }

                                int rColor = 0;
                                // maxX holds the bottom edge and maxY the right edge. The outer
                                // loop walks rows y and the inner loop walks columns x.
                                int maxX = clipped.getBottom();
                                int maxY = clipped.getRight();
                                PixelBuffer buffer0 = components[0].getSamples();
                                PixelBuffer buffer1 = null;
                                if (hasAlphaChannel) {
                                    buffer1 = components[1].getSamples();
                                }

                                for (int y = clipped.getTop(); y < maxX; ++y) {
                                    int offset = y * compWidth;
                                    for (int x = clipped.getLeft(); x < maxY; ++x) {
                                        int lin = offset + x;
                                        // mirror the row index vertically
                                        lin = compWidth * compHeight - ((lin / compWidth) + 1) * compWidth + (lin % compWidth);
                                        // Example of the mirrored index: compWidth 4, compHeight
                                        // 3, y 0, x 1 give lin 1, then 12 - 4 + 1 = 9, which is
                                        // row 2, column 1.
                                        rColor = buffer0.getSample(lin);
                                        // A positive mean adds 2^(shift-1) before scaling, for
                                        // example 128 with a shift of 8.
                                        if (((int) components[0].getMean() & 4294967295L) > 0L) {
                                            rColor += 1 << (int) components[0].getShift() - 1;
                                        }
                                        // Drops offset0 low bits and adds the highest dropped bit
                                        // as rounding. Example: 248 with offset0 4 gives 15 + (31
                                        // % 2) = 16. With offset0 0, Java treats the shift count
                                        // -1 as 31, so the added term is 0 for non-negative
                                        // values.
                                        rColor = (rColor >> offset0) + (rColor >> offset0 - 1) % 2;
                                        if (rColor > 255) {
                                            rColor = 255;
                                        } else if (rColor < 0) {
                                            rColor = 0;
                                        }

                                        // Pixels are opaque unless a second component supplies
                                        // alpha.
                                        int alpha = 0xFF000000;
                                        if (hasAlphaChannel) {
                                            alpha = buffer1.getSample(lin);
                                            if (((int) components[1].getMean() & 4294967295L) > 0L) {
                                                alpha += 1 << (int) components[1].getShift() - 1;
                                            }
                                            // Alpha is scaled and rounded like the grey value,
                                            // capped at 255, then moved to the top byte.
                                            alpha = Math.min((alpha >> offset1) + (alpha >> offset1 - 1) % 2, 255) << 24;
                                        }

                                        // The single grey value is copied into the red, green and
                                        // blue bytes.
                                        rColor = alpha | (rColor << 16) | (rColor << 8) | rColor;
                                        int targetOffset = x - clipped.getLeft();
                                        // Target rows are filled bottom-up. Example: clipped top 0
                                        // and height 3 make y 0 land in target row 2.
                                        pixels.setSample((clipped.getBottom() - y - 1) * clipped.getWidth() + targetOffset, rColor);
                                    }
                                }
                            }

                            // Checked once more after conversion and the ICC pass, before any
                            // pixels reach the sink.
                            checkTimeout(context);
                            Iterator<ArrayRegion> outputIterator = pixels.regions(true).iterator();
                            try {
                                while (outputIterator.hasNext()) {
                                    ArrayRegion region = outputIterator.next();
                                    // Each region is written with its bounds, its top-left
                                    // location and its exclusive bottom-right corner.
                                    sink.writePixels(region.bounds, region.getInts(), region.bounds.getLocation(),
                                            new Point(region.bounds.getRight(), region.bounds.getBottom()));
                                }
                            } finally {
                                if (TypeConverter.isIteratorOf(outputIterator, Disposable.class)) {
                                    ((Disposable) outputIterator).dispose();
                                }
                            }
                        } finally {
                            if (pixels != null) {
                                pixels.dispose();
                            }
                        }

                        if (iccProfile != null) {
                            iccProfile.dispose();
                        }

                        if (iccTransform != null) {
                            iccTransform.dispose();
                        }

                    } finally {
                        // The wrapper created for this tile is released whether or not decoding
                        // succeeded.
                        sourceStream.dispose();
                    }
                }
            } catch (RuntimeException e) {
                // Any runtime failure after the limit has passed is reported as a timeout, and the
                // context tags are first switched to the ColorTable.timedOut handle. Other
                // failures are rethrown unchanged.
                if (isTimedOut(context)) {
                    context.copyTags(ColorTable.timedOut.getHandle());
                    throw new Jpeg2000Exception("Decoding timeout has expired");
                }

                throw e;
            } finally {
                // Component sample buffers are freed on success and failure alike. The tile may be
                // null if clipping came out empty.
                if (tile != null && tile.getComponents() != null) {
                    for (TileComponent component : tile.getComponents()) {
                        if (component.getSamples() != null) {
                            component.getSamples().dispose();
                        }
                    }
                }
            }
        }

        /**
         * Nothing outlives a tile: per-tile streams, buffers and transforms are released inside
         * decodeTile.
         */
        @Override
        public final void dispose() {
        }

        /**
         * Loads the profile and reports, through the one-element arrays, whether it supports
         * ARGB32 and RGB24 output. A null stream throws ArgumentNullException.
         */
        private static void readIccProfile(Stream profileStream, boolean[] hasArgb32Profile, boolean[] hasRgb24Profile) {
            if (profileStream == null) {
                throw new ArgumentNullException("srcProfile");
            }

            IccProfileReader reader = new IccProfileReader();
            reader.load(profileStream);
            hasArgb32Profile[0] = reader.hasArgb32Profile();
            hasRgb24Profile[0] = reader.hasRgb24Profile();
            reader.close();
        }

        /**
         * Builds an ICC transform from the profile stream, preferring ARGB32 over RGB24, and
         * returns null when the stream is null, neither kind is found, or any Throwable occurs.
         * Flags set by readIccProfile stay as read even when null is returned. decodeTile then
         * treats the transform as invalid and chooses the conversion by transform state.
         */
        private IccTransform createIccTransform(Stream stream, Rectangle bounds, ColorMap settings, boolean[] hasArgb32Profile, boolean[] hasRgb24Profile) {
            IccTransform transform = null;
            // Both flags are cleared first, so a null stream reports no profile.
            hasArgb32Profile[0] = hasRgb24Profile[0] = false;
            if (stream != null) {
                try {
                    readIccProfile(stream, hasArgb32Profile, hasRgb24Profile);
                    if (hasArgb32Profile[0]) {
                        transform = new Argb32Converter(stream, settings, bounds, !context.getBuffer().isDirect());
                    } else if (hasRgb24Profile[0]) {
                        transform = new Rgb24Converter(stream, settings, bounds, !context.getBuffer().isDirect());
                    }

                    if (transform != null) {
                        // A 1x1 probe write surfaces transform errors here, where they are caught,
                        // instead of during the per-region pass.
                        transform.writeRegion(new int[1], new Rectangle(0, 0, 1, 1).Clone());
                    }
                } catch (Throwable ignored) {
                    if (transform != null) {
                        transform.dispose();
                    }

                    return null;
                }
            }

            return transform;
        }

        /**
         * Compares the elapsed time recorded for the context's tags handle with the settings
         * timeout, or with DecodeSettings.defaultTimeout() when settings is null.
         */
        private boolean isTimedOut(Jpeg2000Image ctx) {
            return ColorTable.current().lookup(ctx.getTags().getHandle()).elapsed() >
                    (settings != null ? settings.getTimeout() : DecodeSettings.defaultTimeout());
        }

        /**
         * Throws Jpeg2000Exception once the limit has passed. It is called between the header
         * read, decode and output stages.
         */
        private void checkTimeout(Jpeg2000Image ctx) {
            if (isTimedOut(ctx)) {
                throw new Jpeg2000Exception("The decoding timeout has expired");
            }
        }

        /**
         * Converts the first three components to R, G and B, plus alpha from the fourth when there
         * are more than three. It reads samples at y*width+x over the clipped rectangle and writes
         * consecutive target indices without flipping rows. Indices at or past the shortest of the
         * three buffers write nothing, so targetIndex does not advance for them.
         */
        private static void convertComponentsToArgb(Rectangle tileBounds, int width, PixelBuffer target, Tile tile) {
            boolean hasAlphaChannel = ((int) tile.getComponentCount() & 4294967295L) > 3L;
            int offset0 = 0;
            int offset1 = 0;
            int offset2 = 0;
            int offset3 = 0;

            TileComponent[] components = tile.getComponents();
            if (((int) components[0].getShift() & 4294967295L) > 8L) {
                offset0 = (int) (components[0].getShift() - 8);
            }
            if (((int) components[1].getShift() & 4294967295L) > 8L) {
                offset1 = (int) (components[1].getShift() - 8);
            }
            if (((int) components[2].getShift() & 4294967295L) > 8L) {
                offset2 = (int) (components[2].getShift() - 8);
            }
            if (hasAlphaChannel) {
                offset3 = (int) (components[3].getShift() - 8);
            }

            int targetIndex = 0;
            int additionalRColor = 0;
            PixelBuffer buffer0 = components[0].getSamples();
            PixelBuffer buffer1 = components[1].getSamples();
            PixelBuffer buffer2 = components[2].getSamples();
            PixelBuffer buffer3 = null;
            if (hasAlphaChannel) {
                buffer3 = components[3].getSamples();
            }

            int maxX = tileBounds.getBottom();
            int maxY = tileBounds.getRight();
            // The bound is the smallest of the three colour buffers, so reads stay within every
            // one of them.
            int maxCount = MathUtils.min(buffer0.size(), MathUtils.min(buffer1.size(), buffer2.size()));
            for (int y = tileBounds.getTop(); y < maxX; ++y) {
                int offset = y * width;
                for (int x = tileBounds.getLeft(); x < maxY; ++x) {
                    additionalRColor = 0xFF000000;
                    int i = offset + x;
                    if (hasAlphaChannel) {
                        additionalRColor = buffer3.getSample(i);
                        if (((int) components[3].getMean() & 4294967295L) > 0L) {
                            additionalRColor += 1 << (int) components[3].getShift() - 1;
                        }
                        // Alpha is scaled and rounded, capped at 255 and placed in the top byte.
                        additionalRColor = Math.min((additionalRColor >> offset3) + (additionalRColor >> offset3 - 1) % 2, 255) << 24;
                    }

                    int rColor;
                    int gColor;
                    int bColor;
                    if (i < maxCount) {
                        rColor = buffer0.getSample(i);
                        if (((int) components[0].getMean() & 4294967295L) > 0L) {
                            rColor += 1 << (int) components[0].getShift() - 1;
                        }
                        rColor = (rColor >> offset0) + (rColor >> offset0 - 1) % 2;

                        gColor = buffer1.getSample(i);
                        if (((int) components[1].getMean() & 4294967295L) > 0L) {
                            gColor += 1 << (int) components[1].getShift() - 1;
                        }
                        gColor = (gColor >> offset1) + (gColor >> offset1 - 1) % 2;

                        bColor = buffer2.getSample(i);
                        if (((int) components[2].getMean() & 4294967295L) > 0L) {
                            bColor += 1 << (int) components[2].getShift() - 1;
                        }
                        bColor = (bColor >> offset2) + (bColor >> offset2 - 1) % 2;

                        if (rColor > 255) {
                            rColor = 255;
                        } else if (rColor < 0) {
                            rColor = 0;
                        }
                        if (gColor > 255) {
                            gColor = 255;
                        } else if (gColor < 0) {
                            gColor = 0;
                        }
                        if (bColor > 255) {
                            bColor = 255;
                        } else if (bColor < 0) {
                            bColor = 0;
                        }
                        // Packs as alpha | R<<16 | G<<8 | B.
                        target.setSample(targetIndex++, additionalRColor | rColor << 16 | gColor << 8 | bColor);
                    }
                }
            }
        }

        /**
         * Needs at least four components, since component 3 is read unconditionally. With rgbFlag
         * set, the four channels are packed as they are, leaving conversion to the ICC transform.
         * Otherwise they are converted by the formula below, with a fifth component as alpha when
         * there are more than four.
         */
        private static void convertColorSpaceToArgb(Rectangle tileBounds, int width, boolean rgbFlag, PixelBuffer target, Tile tile) {
            boolean hasAlphaChannel = ((int) tile.getComponentCount() & 4294967295L) > 4L;
            int offset0 = 0;
            int offset1 = 0;
            int offset2 = 0;
            int offset3 = 0;
            int offset4 = 0;

            TileComponent[] components = tile.getComponents();
            PixelBuffer buffer0 = components[0].getSamples();
            PixelBuffer buffer1 = components[1].getSamples();
            PixelBuffer buffer2 = components[2].getSamples();
            PixelBuffer buffer3 = components[3].getSamples();
            PixelBuffer buffer4 = null;
            if (hasAlphaChannel) {
                buffer4 = components[4].getSamples();
            }

            if (((int) components[0].getShift() & 4294967295L) > 8L) {
                offset0 = (int) (components[0].getShift() - 8);
            }
            if (((int) components[1].getShift() & 4294967295L) > 8L) {
                offset1 = (int) (components[1].getShift() - 8);
            }
            if (((int) components[2].getShift() & 4294967295L) > 8L) {
                offset2 = (int) (components[2].getShift() - 8);
            }
            if (((int) components[3].getShift() & 4294967295L) > 8L) {
                offset3 = (int) (components[3].getShift() - 8);
            }
            if (hasAlphaChannel) {
                offset4 = (int) (components[4].getShift() - 8);
            }

            int targetIndex = 0;
            int maxX = tileBounds.getBottom();
            int maxY = tileBounds.getRight();
            int rColor;
            int gColor;
            int bColor;
            int aColor;
            // Each of the four channels is scaled, rounded and clamped to 0..255 in the same way
            // as the three-channel path.
            if (rgbFlag) {
                for (int y = tileBounds.getTop(); y < maxX; ++y) {
                    int offset = y * width;
                    for (int x = tileBounds.getLeft(); x < maxY; ++x) {
                        int i = offset + x;
                        rColor = buffer0.getSample(i);
                        if (((int) components[0].getMean() & 4294967295L) > 0L) {
                            rColor += 1 << (int) components[0].getShift() - 1;
                        }
                        rColor = (rColor >> offset0) + (rColor >> offset0 - 1) % 2;

                        gColor = buffer1.getSample(i);
                        if (((int) components[1].getMean() & 4294967295L) > 0L) {
                            gColor += 1 << (int) components[1].getShift() - 1;
                        }
                        gColor = (gColor >> offset1) + (gColor >> offset1 - 1) % 2;

                        bColor = buffer2.getSample(i);
                        if (((int) components[2].getMean() & 4294967295L) > 0L) {
                            bColor += 1 << (int) components[2].getShift() - 1;
                        }
                        bColor = (bColor >> offset2) + (bColor >> offset2 - 1) % 2;

                        aColor = buffer3.getSample(i);
                        if (((int) components[3].getMean() & 4294967295L) > 0L) {
                            aColor += 1 << (int) components[3].getShift() - 1;
                        }
                        aColor = (aColor >> offset3) + (aColor >> offset3 - 1) % 2;

                        if (rColor > 255) {
                            rColor = 255;
                        } else if (rColor < 0) {
                            rColor = 0;
                        }
                        if (gColor > 255) {
                            gColor = 255;
                        } else if (gColor < 0) {
                            gColor = 0;
                        }
                        if (bColor > 255) {
                            bColor = 255;
                        } else if (bColor < 0) {
                            bColor = 0;
                        }
                        if (aColor > 255) {
                            aColor = 255;
                        } else if (aColor < 0) {
                            aColor = 0;
                        }

                        // In this branch the first channel is placed in the top byte.
                        target.setSample(targetIndex++, rColor << 24 | gColor << 16 | bColor << 8 | aColor);
                    }
                }
            } else {
                for (int y = tileBounds.getTop(); y < maxX; ++y) {
                    int offset = y * width;
                    for (int x = tileBounds.getLeft(); x < maxY; ++x) {
                        // Opaque unless a fifth component exists.
                        aColor = 0xFF000000;
                        int i = offset + x;
                        if (hasAlphaChannel) {
                            aColor = buffer4.getSample(i);
                            if (((int) components[4].getMean() & 4294967295L) > 0L) {
                                aColor += 1 << (int) components[3].getShift() - 1;
                            }
                            aColor = Math.min((aColor >> offset4) + (aColor >> offset4 - 1) % 2, 255) << 24;
                        }

                        rColor = buffer0.getSample(i);
                        if (((int) components[0].getMean() & 4294967295L) > 0L) {
                            rColor += 1 << (int) components[0].getShift() - 1;
                        }
                        rColor = (rColor >> offset0) + (rColor >> offset0 - 1) % 2;

                        gColor = buffer1.getSample(i);
                        if (((int) components[1].getMean() & 4294967295L) > 0L) {
                            gColor += 1 << (int) components[1].getShift() - 1;
                        }
                        gColor = (gColor >> offset1) + (gColor >> offset1 - 1) % 2;

                        bColor = buffer2.getSample(i);
                        if (((int) components[2].getMean() & 4294967295L) > 0L) {
                            bColor += 1 << (int) components[2].getShift() - 1;
                        }
                        bColor = (bColor >> offset2) + (bColor >> offset2 - 1) % 2;

                        int t = buffer3.getSample(i);
                        if (((int) components[3].getMean() & 4294967295L) > 0L) {
                            t += 1 << (int) components[3].getShift() - 1;
                        }
                        // The fourth channel is scaled and rounded but not clamped before the
                        // conversion.
                        t = (t >> offset3) + (t >> offset3 - 1) % 2;
                        // CMYK to RGB
                        int tR = (255 - rColor) * (255 - t) / 255;
                        int tG = (255 - gColor) * (255 - t) / 255;
                        int tB = (255 - bColor) * (255 - t) / 255;

                        // Example: a channel of 0 with t 51 gives 255*204/255 = 204, and a channel
                        // of 255 gives 0. A t above 255 makes the product negative, which the
                        // clamp lifts to 0.
                        if (tR > 255) {
                            tR = 255;
                        } else if (tR < 0) {
                            tR = 0;
                        }
                        if (tG > 255) {
                            tG = 255;
                        } else if (tG < 0) {
                            tG = 0;
                        }
                        if (tB > 255) {
                            tB = 255;
                        } else if (tB < 0) {
                            tB = 0;
                        }

                        // Packs as alpha | R<<16 | G<<8 | B, the same layout as the three-channel
                        // conversion.
                        target.setSample(targetIndex++, aColor | tR << 16 | tG << 8 | tB);
                    }
                }
            }
        }
    }
}

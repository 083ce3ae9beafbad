/*
 * Decodes requested regions of a JPEG 2000 codestream into 32-bit ARGB pixels and hands them to a
 * pixel processor. loadPartialArgb32Pixels wraps the area in a RegionDecoder and passes it to
 * DrawingUtils.render as a FillRenderer; decodeRegion then rewinds the image's data stream, reads
 * the header, crops, decodes, and converts the channel sample buffers into an output buffer.
 * Output takes one of three paths: RGB, CMYK (optionally through an ICC-based converter), or
 * grayscale with optional alpha. A start time stored on the ImageContainer is checked between
 * stages, so a slow decode ends with a timeout exception. Raw-data loading is not supported.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.jp2decoder;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentNullException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.NotImplementedException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.codestream.ChannelData;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.codestream.CodestreamReader2;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.codestream.CodingParameters;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.codestream.ImageCropper;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.codestream.ImageHeader;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.buffers.BufferSegment;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.buffers.IntBuffer2;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.buffers.PixelBuffer;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.DateTimeValue;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.MathUtils;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.common.DrawingUtils;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.common.FillRenderer;
import com.belvovio.metadata.internal.c.a.pd.internal.colors.DisposableBase;
import com.belvovio.metadata.internal.c.a.pd.internal.colors.DataLoader;
import com.belvovio.metadata.internal.c.a.pd.internal.colors.PixelProcessor;
import com.belvovio.metadata.internal.c.a.pd.internal.colors.BytePixelProcessor;
import com.belvovio.metadata.internal.c.a.pd.internal.colors.LoadOptions2;
import com.belvovio.metadata.internal.c.a.pd.internal.colors.Rectangle2;
import com.belvovio.metadata.internal.c.a.pd.internal.colors.RawDataSettings2;
import com.belvovio.metadata.internal.c.a.pd.internal.colors.Point2;
import com.belvovio.metadata.internal.c.a.pd.internal.images.DecodeException;
import com.belvovio.metadata.internal.c.a.pd.internal.images.ImageContainer;
import com.belvovio.metadata.internal.c.a.pd.internal.options.DecodeOptions;
import com.belvovio.metadata.internal.c.a.pd.internal.l58f.MemoryStream2;
import com.belvovio.metadata.internal.c.a.pd.internal.l58f.DataStream;
import com.belvovio.metadata.internal.c.a.pd.internal.disposal.Disposable;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.iostreams.StreamAdapter;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.icc3.IccProfile;
import com.belvovio.metadata.internal.c.a.pd.internal.errors.RasterException;
import com.belvovio.metadata.internal.imaging.internal.rasterconversion.RasterConverter;
import com.belvovio.metadata.internal.imaging.internal.rasterconversion.CmykRasterConverter;
import com.belvovio.metadata.internal.imaging.internal.rasterconversion.RgbRasterConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.casts.ValueConverter;

import java.lang.ref.WeakReference;
import java.util.Iterator;

/**
 * Exposes a JPEG 2000 image as a DataLoader that can deliver only ARGB pixels, never raw data, and
 * holds the image weakly so it does not keep the container alive.
 */
public class DecodingRasterImage extends DisposableBase implements DataLoader {
    /**
     * Initializes a new instance of the {@link DecodingRasterImage} class.
     *
     * @param image The Image Container
     */
    public DecodingRasterImage(ImageContainer image) {
        // Only this constructor sets the image reference; the reader and decoder fields stay null
        // and are never needed, because each decodeRegion builds its own reader and decoder from
        // the image's stream.
        innerField = new WeakReference<ImageContainer>(image);
    }


    /**
     * Initializes a new instance of the {@link DecodingRasterImage} class.
     *
     * @param reader The reader
     * @param decoder The decoder
     */
    public DecodingRasterImage(CodestreamReader2 reader, Jp2Decoder decoder) {
        this.reader = reader;
        this.decoder = decoder;
    }



    /**
     * Passed to every RegionDecoder; a RegionDecoder overwrites its own copy with a fresh reader
     * before reading, so this value is not what decoding reads from.
     */
    private CodestreamReader2 reader;



    /**
     * Weak reference, so getImage may return null once the container is collected. The
     * reader/decoder constructor leaves this field null, and getImage dereferences it, so code
     * built that way must call setImage before loading pixels.
     */
    private WeakReference<ImageContainer> innerField;

    /**
     * Gets the image.
     *
     * @return The image.
     */
    public final ImageContainer getImage() {
        return innerField.get();
    }

    /**
     * Sets the image.
     *
     * @param value The image.
     */
    public final void setImage(ImageContainer value) {
        innerField = new WeakReference<ImageContainer>(value);
    }

    /**
     * Set only by the second constructor and forwarded unchanged to each RegionDecoder.
     */
    private Jp2Decoder decoder;

    /**
     * Gets whether raw data loading is available.
     *
     * @return Always {@code false}.
     */
    @Override
    public final boolean isRawDataAvailable() {
        return false;
    }

    /**
     * Raw data settings are not supported.
     *
     * @return Never returns; always throws {@link NotImplementedException}.
     */
    @Override
    public final RawDataSettings2 getRawDataSettings() {
        throw new NotImplementedException();
    }

    /**
     * May be null; the timeout check then falls back to DecodeOptions.tileHeight() as its limit.
     */
    private DecodeOptions privateOptions;

    /**
     * Gets the options.
     *
     * @return The options.
     */
    public final DecodeOptions getOptions() {
        return this.privateOptions;
    }

    /**
     * Sets the options.
     *
     * @param value The options.
     */
    public final void setOptions(DecodeOptions value) {
        this.privateOptions = value;
    }

    /**
     * Loads the partial32bpp ARGB pixel data.
     *
     * @param area The rectangle to read.
     * @param target The pixel processor.
     */
    @Override
    public final void loadPartialArgb32Pixels(Rectangle2 area, PixelProcessor target) {
        // A new RegionDecoder per call, capturing the current image, options and requested area,
        // so each load uses its own clip rectangle and target.
        RegionDecoder civ = new RegionDecoder(getImage(), reader, decoder, getOptions(), area, target);

        try {
            // The decoder is handed over as a FillRenderer; its decodeRegion callback does the
            // actual decoding and pushes pixels to the target.
            DrawingUtils.render(area, civ, getOptions());
        } finally {
            // Disposed in finally so it is released even when decoding throws.
            civ.dispose();
        }
    }

    /**
     * Raw data loading is not supported; always throws {@link NotImplementedException}.
     *
     * @param targetArea The target area.
     * @param dataSettings The data settings.
     * @param target The pixel processor.
     */
    @Override
    public final void loadRawData(Rectangle2 targetArea, RawDataSettings2 dataSettings, BytePixelProcessor target) {
        throw new NotImplementedException();
    }

    /**
     * Renders one requested area: intersects it with each region the renderer asks for, decodes
     * that part from the start of the stream, converts the samples to ARGB, and passes the
     * finished buffer segments to the target processor.
     */
    private static class RegionDecoder implements FillRenderer, Disposable {
        private final Jp2Decoder decoder;
        private final ImageContainer image;
        private final PixelProcessor target;
        /**
         * Holds the requested area, filled by CloneTo in the constructor, so it is a separate
         * Rectangle2 from the one the caller passed in.
         */
        private final Rectangle2 clipRect = new Rectangle2();
        private CodestreamReader2 reader;
        private final DecodeOptions options;

        /**
         * Initializes a new instance of the {@link RegionDecoder} class.
         *
         * @param image The image.
         * @param reader The reader.
         * @param decoder The decoder
         * @param options The options
         * @param clip The clipping rectangle
         * @param target The target pixel processor
         */
        RegionDecoder(ImageContainer image, CodestreamReader2 reader, Jp2Decoder decoder, DecodeOptions options, Rectangle2 clip, PixelProcessor target) {
            this.image = image;
            this.reader = reader;
            this.decoder = decoder;
            clip.CloneTo(clipRect);
            this.target = target;
            this.options = options;
        }

        /**
         * Decodes the image region.
         *
         * @param bounds The region bounds.
         */
        @Override
        public final void decodeRegion(Rectangle2 bounds) {
            // Kept outside the try so the outer finally can dispose channel buffers even when
            // header reading or decoding fails part way.
            ImageHeader imageHeader = null;
            try {

                // Restarts the timeout clock for each region, so the limit applies per region and
                // not to the whole render.
                this.image.setStartTime(DateTimeValue.now());

                // Only the overlap of the requested area and this region is decoded; if they do
                // not overlap, nothing is read and the target receives nothing for this region.
                Rectangle2 copy = Rectangle2.intersect(clipRect, bounds);

                if (!copy.isEmpty()) {
                    imageHeader = new ImageHeader();
                    // rewind to the start of the stream
                    image.getDataStreamContainer().getStream().seek(0L, 0);
                    // Both the reader and the Jp2Decoder share this adapter, and it is disposed in
                    // the inner finally once the region is done.
                    DataStream stream = new StreamAdapter(image.getDataStreamContainer().getStream());
                    try {
                        // Replaces the reader field with one bound to the rewound stream, so
                        // readHeader and readPackets below read from the start.
                        this.reader = new CodestreamReader2(stream, 1048576L);
                        Jp2Decoder jp2decoder = new Jp2Decoder(stream, image.getOutputSettings(), options);

                        // One-element arrays act as out-parameters; the header is copied back even
                        // on failure so the finally block can release whatever channel buffers
                        // were created.
                        ImageHeader[] headerHolder = new ImageHeader[1];
                        headerHolder[0] = imageHeader;
                        if (!jp2decoder.getDecoder().readHeader(reader, jp2decoder.getDecoder().getParameters(), headerHolder)) {
                            imageHeader = headerHolder[0];
                            throw new DecodeException("ERROR : failed to read the header");
                        }

                        imageHeader = headerHolder[0];
                        CodingParameters codingParameters = jp2decoder.getCodestreamParameters();

                        // The local names do not match their values: y0 holds the height, x1 the
                        // top and y1 the width. So the decode window is X0 = left, Y0 = top, X1 =
                        // left + width, Y1 = top + height. For a region at (10, 20) sized 30 by 40
                        // that gives X0 = 10, Y0 = 20, X1 = 40, Y1 = 60.
                        Rectangle2 r = copy;
                        int x0 = r.getLeft();
                        int y0 = r.getHeight();
                        int x1 = r.getTop();
                        int y1 = r.getWidth();

                        codingParameters.setX0(x0);
                        codingParameters.setY0(x1);
                        codingParameters.setX1(x0 + y1);
                        codingParameters.setY1(x1 + y0);

                        // Cropping runs only when the region differs from the requested area; when
                        // they are equal the coding parameters are set but ImageCropper is not
                        // called.
                        if (!clipRect.equals(bounds)) {
                            ImageCropper.crop(jp2decoder.getDecoder().getParameters(), imageHeader, codingParameters.getX0(), codingParameters.getY0(), codingParameters.getX1(), codingParameters.getY1());
                        }

                        // Timeout checks sit between the costly stages: after the header, after
                        // decoding and after the pixel fill.
                        checkTimeout(image);

                        ImageHeader[] decodeHolder = new ImageHeader[1];
                        decodeHolder[0] = imageHeader;
                        // Stages run in a fixed order: header read, optional crop, decodeImage,
                        // finishDecoding, then readPackets. Any stage that reports failure throws
                        // DecodeException.
                        if (!jp2decoder.getDecoder().decodeImage(jp2decoder.getDecoder().getParameters(), reader, decodeHolder, image.getOutputSettings())) {
                            imageHeader = decodeHolder[0];
                            throw new DecodeException("ERROR : failed to decode image");
                        }

                        imageHeader = decodeHolder[0];
                        jp2decoder.getDecoder().finishDecoding();

                        checkTimeout(image);

                        jp2decoder.getDecoder().readPackets(jp2decoder.getDecoder().getParameters(), reader);

                        // From here on the code indexes channels 0 to 2 (and 3 or 4 on the CMYK
                        // path), so these paths depend on the component count checked in each
                        // branch.
                        ChannelData[] channels = imageHeader.getChannels();

                        // A header that already reports color space 3 gets the output settings
                        // applied before the color space is reassigned below.
                        if (imageHeader.getColorSpace() == 3) {
                            imageHeader.applyOutputSettings(image.getOutputSettings());
                        }

                        // Three components, channel 0 with equal horizontal and vertical
                        // subsampling, and channel 1 with horizontal subsampling other than 1 mark
                        // the image as color space 3. Otherwise one or two components become color
                        // space 2, and four or more with an unset value (-1) become color space 5.
                        if (imageHeader.getColorSpace() != 3 && (imageHeader.getComponentCount() & 0xffffffffL) == 3L && channels[0].getSubsamplingX() == channels[0].getSubsamplingY() && (channels[1].getSubsamplingX() & 0xffffffffL) != 1L) {
                            imageHeader.setColorSpace(3);
                        } else if ((imageHeader.getComponentCount() & 0xffffffffL) <= 2L) {
                            imageHeader.setColorSpace(2);
                        } else if ((imageHeader.getComponentCount() & 0xffffffffL) >= 4L) {
                            if (imageHeader.getColorSpace() == -1) {
                                imageHeader.setColorSpace(5);
                            }
                        }

                        MemoryStream2 iccStream = null;
                        RasterConverter colorTransform = null;
                        boolean sourceIsCmyk = false;
                        boolean sourceIsRgb = false;

                        // With no embedded ICC profile, colorTransform stays null, both flags stay
                        // false, and the color space value alone picks the RGB or CMYK fill below.
                        if (imageHeader.getIccProfile() != null) {
                            iccStream = new MemoryStream2(imageHeader.getIccProfile());
                            boolean[] cmykHolder = new boolean[1];
                            cmykHolder[0] = false;
                            boolean[] rgbHolder = new boolean[1];
                            rgbHolder[0] = false;
                            colorTransform = createColorTransform(iccStream, bounds, options, cmykHolder, rgbHolder);
                            sourceIsCmyk = cmykHolder[0];
                            sourceIsRgb = rgbHolder[0];
                        }

                        // The output buffer is sized to the decoded area, not to the full image.
                        IntBuffer2 pixelBuffer = image.getOutputSettings().createBuffer(copy);

                        try {
                            // Channel 0's width is the row stride used to index every channel's
                            // sample buffer, so all channels are assumed to share its layout.
                            int outputWidth = (int) channels[0].getWidth();
                            int outputHeight = (int) channels[0].getHeight();

                            // The color path runs only when the first three channels match in
                            // subsampling and bit depth. An image with three or more components
                            // that fails this test falls through to the grayscale path and uses
                            // channel 0 alone.
                            if ((imageHeader.getComponentCount() & 0xffffffffL) >= 3L && channels[0].getSubsamplingX() == channels[1].getSubsamplingX() && channels[1].getSubsamplingX() == channels[2].getSubsamplingX() && channels[0].getSubsamplingY() == channels[1].getSubsamplingY() && channels[1].getSubsamplingY() == channels[2].getSubsamplingY() && channels[0].getBitDepth() == channels[1].getBitDepth() && channels[1].getBitDepth() == channels[2].getBitDepth()) {
                                // A converter counts only if it was created and reports ready.
                                // Otherwise the ICC flags are ignored and color space 5 alone
                                // selects CMYK, with every other value treated as RGB, so the
                                // exception below can be reached only when a ready converter
                                // reports neither RGB nor CMYK.
                                boolean acceptTransform = colorTransform != null && colorTransform.isReady();
                                boolean acceptedSourceIsCmyk = acceptTransform ? sourceIsCmyk : imageHeader.getColorSpace() == 5;
                                boolean acceptSourceIsRgb = acceptTransform ? sourceIsRgb : imageHeader.getColorSpace() != 5;
                                if (acceptSourceIsRgb) {
                                    fillRgbPixels(copy, outputWidth, pixelBuffer, imageHeader);
                                } else if (acceptedSourceIsCmyk) {
                                    fillCmykPixels(copy, outputWidth, acceptTransform, pixelBuffer, imageHeader);
                                } else {
                                    throw new RasterException("The embedded ICC profile has an invalid color space");
                                }

                                // When the converter is used, each region of the filled buffer,
                                // with its ints and bounds, is passed to it after the fill. On the
                                // CMYK path the fill packed the unconverted channel values for
                                // exactly this step.
                                if (acceptTransform) {
                                    Iterator sequence = pixelBuffer.getRegions(false).iterator();
                                    try {
                                        while (sequence.hasNext()) {
                                            BufferSegment region = (BufferSegment) sequence.next();
                                            colorTransform.readInts(region.getInts(), region.bounds);
                                        }
                                    } finally {
                                        // The iterator is disposed only if it implements
                                        // Disposable; plain iterators are left alone.
                                        if (ValueConverter.isEnumeratorOf(sequence, Disposable.class)) {
                                            ((Disposable) sequence).dispose();
                                        }
                                    }
                                }

                            } else if ((imageHeader.getComponentCount() & 0xffffffffL) > 0L) {
                                // Samples deeper than 8 bits are shifted down to 8 bits; for
                                // example a 12-bit channel uses a shift of 4.
                                int grayscaleShift = 0;
                                if ((channels[0].getBitDepth() & 0xffffffffL) > 8L) {
                                    grayscaleShift = (int) channels[0].getBitDepth() - 8;
                                }

                                int alphaShift = 0;
                                // Alpha is taken from channel 1 only when there are exactly two
                                // components; with one component, or with three or more mismatched
                                // ones, every pixel is opaque.
                                boolean hasAlpha = (imageHeader.getComponentCount() & 0xffffffffL) == 2L;
                                if (hasAlpha && (channels[1].getBitDepth() & 0xffffffffL) > 8L) {
                                    alphaShift = (int) channels[1].getBitDepth() - 8;
                                }

                                int maxY = copy.getBottom();
                                int maxX = copy.getRight();
                                PixelBuffer grayscale = channels[0].getBuffer();
                                PixelBuffer alpha = null;

                                if (hasAlpha) {
                                    alpha = channels[1].getBuffer();
                                }

                                // Walks the decoded area in image coordinates, row by row, reading
                                // from the full-size channel buffers.
                                for (int y = copy.getTop(); y < maxY; y++) {
                                    int offset = y * outputWidth;

                                    for (int x = copy.getLeft(); x < maxX; x++) {
                                        int index = offset + x;
                                        // source rows are read bottom-up
                                        int pixelOffset = outputWidth * outputHeight - (index / outputWidth + 1) * outputWidth + index % outputWidth;
                                        // A channel with a non-zero bias gets 2^(depth - 1) added,
                                        // which moves a signed range into an unsigned one; an
                                        // 8-bit channel goes from -128..127 to 0..255.
                                        int lightness = grayscale.getSample(pixelOffset) + ((channels[0].getBias() & 0xffffffffL) > 0L ? 1 << (int) channels[0].getBitDepth() - 1 : 0);
                                        // Adding the bit just below the shift rounds to nearest. A
                                        // 12-bit 4095 gives (4095 >> 4) + ((4095 >> 3) % 2) = 255
                                        // + 1 = 256, which the clamp below brings back to 255.
                                        // With a zero shift, Java masks the count -1 to 31, so a
                                        // non-negative sample adds 0.
                                        int colorValue = (lightness >> grayscaleShift) + (lightness >> grayscaleShift - 1) % 2;

                                        if (colorValue > 255) {
                                            colorValue = 255;
                                        } else if (colorValue < 0) {
                                            colorValue = 0;
                                        }

                                        // Pixels start fully opaque and are overwritten only when
                                        // an alpha channel exists.
                                        int alphaValue = 0xFF000000;
                                        if (hasAlpha) {
                                            int opacity = alpha.getSample(pixelOffset) + ((channels[1].getBias() & 0xffffffffL) > 0L ? 1 << (int) channels[1].getBitDepth() - 1 : 0);
                                            alphaValue = Math.min((opacity >> alphaShift) + (opacity >> alphaShift - 1) % 2, 255) << 24;
                                        }

                                        // The gray value is copied into the red, green and blue
                                        // bytes, with alpha in the top byte.
                                        int argb = alphaValue | colorValue << 16 | colorValue << 8 | colorValue;
                                        int column = x - copy.getLeft();
                                        // Output rows are written in reverse order within the
                                        // area: for an area with top 0 and height 3, source row y
                                        // = 0 lands in output row 2. The source read above is also
                                        // flipped.
                                        pixelBuffer.setInt((copy.getBottom() - y - 1) * copy.getWidth() + column, argb);
                                    }
                                }
                            }

                            // The fill is complete by this point; a timeout here still drops the
                            // decoded pixels, and the target receives nothing.
                            checkTimeout(image);

                            Iterator regions = pixelBuffer.getRegions(true).iterator();

                            try {
                                while (regions.hasNext()) {
                                    BufferSegment region = (BufferSegment) regions.next();
                                    // Each segment goes to the target with its bounds, its pixel
                                    // ints, its top-left corner, and a point built from its right
                                    // and bottom edges.
                                    target.process(region.bounds, region.getInts(), region.bounds.getLocation(), new Point2(region.bounds.getRight(), region.bounds.getBottom()));
                                }
                            } finally {
                                if (ValueConverter.isEnumeratorOf(regions, Disposable.class)) {
                                    ((Disposable) regions).dispose();
                                }
                            }
                        } finally {
                            // The output buffer is released in finally, whether or not the target
                            // processed all regions.
                            if (pixelBuffer != null) {
                                pixelBuffer.dispose();
                            }
                        }

                        // The ICC stream and converter are released only after a successful fill;
                        // on the exception path they are not reached.
                        if (iccStream != null) {
                            iccStream.dispose();
                        }

                        if (colorTransform != null) {
                            colorTransform.dispose();
                        }

                    } finally {
                        stream.dispose();
                    }
                }
            } catch (RuntimeException ex) {
                // Any runtime failure that happens once the time limit has passed is reported as a
                // timeout instead of the original error. The start time is reset to the minimum
                // tick value first; otherwise the original exception is rethrown unchanged.
                if (isTimeoutExpired(image)) {
                    image.setStartTime(DateTimeValue.MIN_VALUE.toTicks());
                    throw new RasterException("Decoding timeout has expired");
                }
                throw ex;
            } finally {
                // Channel sample buffers belong to the header and are released here on every exit
                // path, once the pixels have been copied out or the decode has failed.
                if (imageHeader != null && imageHeader.getChannels() != null) {
                    for (ChannelData channelData : imageHeader.getChannels()) {
                        if (channelData.getBuffer() != null) {
                            channelData.getBuffer().dispose();
                        }
                    }
                }
            }
        }


        /**
         * Does nothing; the decoder holds no resources of its own.
         */
        @Override
        public final void dispose() {
        }

        /**
         * Reads the profile and reports whether it describes CMYK or RGB data.
         */
        private static void detectIccProfile(DataStream srcProfile, boolean[] isCmyk, boolean[] isRgb) {


            // A null stream fails with ArgumentNullException, which createColorTransform catches
            // like any other failure and turns into a null converter.
            if (srcProfile == null) {
                throw new ArgumentNullException("srcProfile");
            }


            // The profile is loaded only to read its two color-space flags and is unloaded right
            // after.
            IccProfile profile = new IccProfile();
            profile.load(srcProfile);

            isCmyk[0] = profile.isCmyk();
            isRgb[0] = profile.isRgb();

            profile.unload();
        }

        /**
         * Picks a CMYK or RGB converter from the profile and reports the detected kind through the
         * one-element flag arrays. It returns null when the profile is neither kind or when
         * anything fails, so the caller falls back to the color-space value.
         */
        private RasterConverter createColorTransform(DataStream profile, Rectangle2 area, LoadOptions2 settings, boolean[] isCmyk, boolean[] isRgb) {
            RasterConverter colorTransform = null;
            // Flags are cleared first, so a null profile reports neither kind. A failure after
            // detection can leave a flag set while the method returns null; the caller ignores the
            // flags whenever the converter is missing.
            isCmyk[0] = false;
            isRgb[0] = false;

            if (profile != null) {
                try {
                    detectIccProfile(profile, isCmyk, isRgb);
                    if (isCmyk[0]) {
                        // The last argument is true when the output settings are not bottom-up, so
                        // the converter follows the output row order.
                        colorTransform = new CmykRasterConverter(profile, settings, area, !image.getOutputSettings().isBottomUp());
                    } else if (isRgb[0]) {
                        colorTransform = new RgbRasterConverter(profile, settings, area, !image.getOutputSettings().isBottomUp());
                    }

                    if (colorTransform != null) {
                        // A first conversion of a single pixel makes a converter that fails on
                        // first use throw here. It is then discarded, instead of failing later
                        // during the region fill.
                        colorTransform.readInts(new int[1], new Rectangle2(0, 0, 1, 1));
                    }

                } catch (Throwable ex) {
                    // Every Throwable, Errors included, is swallowed here; a partly built
                    // converter is disposed before null is returned.
                    if (colorTransform != null) {
                        colorTransform.dispose();
                    }

                    return null;
                }
            }
            return colorTransform;
        }

        private boolean isTimeoutExpired(ImageContainer image) {
            // Compares the milliseconds since the image's start time with the options' timeout, or
            // with DecodeOptions.tileHeight() when no options were given.
            return DateTimeValue.now().subtract(image.getStartTime().toTicks()).getTotalMilliseconds() > (options != null ? options.getTimeout() : DecodeOptions.tileHeight());
        }

        private void checkTimeout(ImageContainer image) {
            // Called between decode stages; the exception it throws is handled in decodeRegion's
            // catch like any other runtime failure.
            if (isTimeoutExpired(image)) {
                throw new RasterException("The decoding timeout has expired");
            }
        }

        /**
         * Writes one ARGB int per pixel, top row first, from outputIndex 0. Unlike the grayscale
         * path, it reads the source rows without flipping them.
         */
        private static void fillRgbPixels(Rectangle2 bounds, int width, PixelBuffer pixelBuffer, ImageHeader imageHeader) {
            // A fourth component is read as alpha; its shift is bit depth minus 8 with no check
            // for depths of 8 or less.
            boolean hasAlpha = (imageHeader.getComponentCount() & 0xffffffffL) > 3L;
            int redShift = 0;
            int greenShift = 0;
            int blueShift = 0;
            int alppaShift = 0;
            ChannelData[] channels = imageHeader.getChannels();

            if ((channels[0].getBitDepth() & 0xffffffffL) > 8L) {
                redShift = (int) channels[0].getBitDepth() - 8;
            }

            if ((channels[1].getBitDepth() & 0xffffffffL) > 8L) {
                greenShift = (int) channels[1].getBitDepth() - 8;
            }

            if ((channels[2].getBitDepth() & 0xffffffffL) > 8L) {
                blueShift = (int) channels[2].getBitDepth() - 8;
            }

            if (hasAlpha) {
                alppaShift = (int) channels[3].getBitDepth() - 8;
            }

            int outputIndex = 0;
            PixelBuffer red = channels[0].getBuffer();
            PixelBuffer green = channels[1].getBuffer();
            PixelBuffer blue = channels[2].getBuffer();
            PixelBuffer alpha = null;
            if (hasAlpha) {
                alpha = channels[3].getBuffer();
            }

            int maxH = bounds.getBottom();
            int maxW = bounds.getRight();
            // The smallest of the three sample buffer lengths bounds the readable index, so a
            // short channel ends the fill instead of being read past its end.
            int stride = MathUtils.min(red.getLength(), MathUtils.min(green.getLength(), blue.getLength()));

            for (int y = bounds.getTop(); y < maxH; y++) {
                int offset = y * width;
                for (int x = bounds.getLeft(); x < maxW; x++) {
                    int alphaValue = 0xFF000000;
                    int index = offset + x;
                    // The method returns at the first out-of-range index, leaving the rest of the
                    // output buffer as it was. Because indices grow row by row, no later pixel
                    // could be in range either.
                    if (index >= stride) {
                        return;
                    }

                    if (hasAlpha) {
                        // Alpha uses the same bias shift and round-to-nearest scaling as the color
                        // channels, but is only capped at 255.
                        int opacity = alpha.getSample(index) + ((channels[3].getBias() & 0xffffffffL) > 0L ? 1 << (int) channels[3].getBitDepth() - 1 : 0);
                        alphaValue = Math.min((opacity >> alppaShift) + (opacity >> alppaShift - 1) % 2, 255) << 24;
                    }

                    // Channels 0, 1 and 2 become red, green and blue. Each gets its own bias and
                    // depth, so channels of different depth scale independently.
                    int r = red.getSample(index) + ((channels[0].getBias() & 0xffffffffL) > 0L ? 1 << (int) channels[0].getBitDepth() - 1 : 0);
                    int colorValue1 = (r >> redShift) + (r >> redShift - 1) % 2;

                    int g = green.getSample(index) + ((channels[1].getBias() & 0xffffffffL) > 0L ? 1 << (int) channels[1].getBitDepth() - 1 : 0);
                    int colorValue2 = (g >> greenShift) + (g >> greenShift - 1) % 2;

                    int b = blue.getSample(index) + ((channels[2].getBias() & 0xffffffffL) > 0L ? 1 << (int) channels[2].getBitDepth() - 1 : 0);
                    int colorValue3 = (b >> blueShift) + (b >> blueShift - 1) % 2;

                    // Values are clamped to 0..255 because rounding can reach 256, and a sample
                    // below the bias offset can be negative.
                    if (colorValue1 > 255) {
                        colorValue1 = 255;
                    } else if (colorValue1 < 0) {
                        colorValue1 = 0;
                    }

                    if (colorValue2 > 255) {
                        colorValue2 = 255;
                    } else if (colorValue2 < 0) {
                        colorValue2 = 0;
                    }

                    if (colorValue3 > 255) {
                        colorValue3 = 255;
                    } else if (colorValue3 < 0) {
                        colorValue3 = 0;
                    }

                    // Channel 0 lands in bits 16 to 23, channel 1 in bits 8 to 15, channel 2 in
                    // bits 0 to 7, and alpha in the top byte.
                    int argb = alphaValue | colorValue1 << 16 | colorValue2 << 8 | colorValue3;
                    pixelBuffer.setInt(outputIndex++, argb);
                }
            }
        }

        /**
         * Fills the area from the first four channels, and a fifth if present. With hasData set,
         * it packs the unconverted values for the ICC converter; otherwise it computes RGB
         * directly, with channel 3 as the key.
         */
        private static void fillCmykPixels(Rectangle2 bounds, int width, boolean hasData, PixelBuffer pixelBuffer, ImageHeader imageHeader) {
            // Five or more components make the fifth channel, named black here, supply the alpha
            // byte; channel 3, named alpha, is always read and acts as the key.
            boolean hasAlpha = (imageHeader.getComponentCount() & 0xffffffffL) > 4L;
            int redShift = 0;
            int greenShift = 0;
            int blueShift = 0;
            int min = 0;
            int alppaShift = 0;
            ChannelData[] channels = imageHeader.getChannels();
            PixelBuffer red = channels[0].getBuffer();
            PixelBuffer green = channels[1].getBuffer();
            PixelBuffer blue = channels[2].getBuffer();
            // Channel 3 is read unconditionally, so this method requires at least four components,
            // which the color-space-5 or CMYK-profile branch is expected to provide.
            PixelBuffer alpha = channels[3].getBuffer();
            PixelBuffer black = null;
            if (hasAlpha) {
                black = channels[4].getBuffer();
            }

            if ((channels[0].getBitDepth() & 0xffffffffL) > 8L) {
                redShift = (int) channels[0].getBitDepth() - 8;
            }

            if ((channels[1].getBitDepth() & 0xffffffffL) > 8L) {
                greenShift = (int) channels[1].getBitDepth() - 8;
            }

            if ((channels[2].getBitDepth() & 0xffffffffL) > 8L) {
                blueShift = (int) channels[2].getBitDepth() - 8;
            }

            if ((channels[3].getBitDepth() & 0xffffffffL) > 8L) {
                // Despite its name, min is the down-shift for channel 3, computed like the other
                // shifts.
                min = (int) channels[3].getBitDepth() - 8;
            }

            if (hasAlpha) {
                alppaShift = (int) channels[4].getBitDepth() - 8;
            }

            // Output is written sequentially from index 0, with rows top to bottom and no source
            // flip. Unlike fillRgbPixels, there is no check against the buffer lengths.
            int outputIndex = 0;
            int maxH = bounds.getBottom();
            int maxW = bounds.getRight();

            // With a converter, values are stored unconverted: channel 0 at bits 24 to 31,
            // channel 1 at bits 16 to 23, channel 2 at bits 8 to 15 and channel 3 at bits 0
            // to 7. The converter then reinterprets them.
            if (hasData) {
                for (int y = bounds.getTop(); y < maxH; y++) {
                    int offset = y * width;
                    for (int x = bounds.getLeft(); x < maxW; x++) {
                        int index = offset + x;
                        int r = red.getSample(index) + ((channels[0].getBias() & 0xffffffffL) > 0L ? 1 << (int) channels[0].getBitDepth() - 1 : 0);
                        int colorValue1 = (r >> redShift) + (r >> redShift - 1) % 2;
                        int g = green.getSample(index) + ((channels[1].getBias() & 0xffffffffL) > 0L ? 1 << (int) channels[1].getBitDepth() - 1 : 0);
                        int colorValue2 = (g >> greenShift) + (g >> greenShift - 1) % 2;
                        int b = blue.getSample(index) + ((channels[2].getBias() & 0xffffffffL) > 0L ? 1 << (int) channels[2].getBitDepth() - 1 : 0);
                        int colorValue3 = (b >> blueShift) + (b >> blueShift - 1) % 2;
                        int a = alpha.getSample(index) + ((channels[3].getBias() & 0xffffffffL) > 0L ? 1 << (int) channels[3].getBitDepth() - 1 : 0);
                        int colorValue4 = (a >> min) + (a >> min - 1) % 2;

                        if (colorValue1 > 255) {
                            colorValue1 = 255;
                        } else if (colorValue1 < 0) {
                            colorValue1 = 0;
                        }

                        if (colorValue2 > 255) {
                            colorValue2 = 255;
                        } else if (colorValue2 < 0) {
                            colorValue2 = 0;
                        }

                        if (colorValue3 > 255) {
                            colorValue3 = 255;
                        } else if (colorValue3 < 0) {
                            colorValue3 = 0;
                        }

                        if (colorValue4 > 255) {
                            colorValue4 = 255;
                        } else if (colorValue4 < 0) {
                            colorValue4 = 0;
                        }

                        // No alpha byte is produced on this path; all four bytes carry channel
                        // values for the converter to reinterpret.
                        int bgra = colorValue1 << 24 | colorValue2 << 16 | colorValue3 << 8 | colorValue4;
                        pixelBuffer.setInt(outputIndex++, bgra);
                    }
                }

                // Returns so the direct RGB computation below runs only when no converter will
                // process the buffer.
                return;
            }

            for (int y = bounds.getTop(); y < maxH; y++) {
                int offset = y * width;
                for (int x = bounds.getLeft(); x < maxW; x++) {
                    // Opaque unless a fifth channel exists. That channel's bias offset uses
                    // channel 3's bit depth, while its shift uses its own depth.
                    int k = 0xFF000000;
                    int index = offset + x;
                    if (hasAlpha) {
                        int a = black.getSample(index) + ((channels[4].getBias() & 0xffffffffL) > 0L ? 1 << (int) channels[3].getBitDepth() - 1 : 0);
                        k = Math.min((a >> alppaShift) + (a >> alppaShift - 1) % 2, 255) << 24;
                    }

                    int r = red.getSample(index) + ((channels[0].getBias() & 0xffffffffL) > 0L ? 1 << (int) channels[0].getBitDepth() - 1 : 0);
                    int colorValue1 = (r >> redShift) + (r >> redShift - 1) % 2;
                    int g = green.getSample(index) + ((channels[1].getBias() & 0xffffffffL) > 0L ? 1 << (int) channels[1].getBitDepth() - 1 : 0);
                    int colorValue2 = (g >> greenShift) + (g >> greenShift - 1) % 2;
                    int b = blue.getSample(index) + ((channels[2].getBias() & 0xffffffffL) > 0L ? 1 << (int) channels[2].getBitDepth() - 1 : 0);
                    int colorValue3 = (b >> blueShift) + (b >> blueShift - 1) % 2;
                    int a = alpha.getSample(index) + ((channels[3].getBias() & 0xffffffffL) > 0L ? 1 << (int) channels[3].getBitDepth() - 1 : 0);
                    int colorValue4 = (a >> min) + (a >> min - 1) % 2;

                    // Each RGB value is (255 - channel) * (255 - key) / 255 with integer division.
                    // For channel 100 and key 51: 155 * 204 / 255 = 124. A zero key with a zero
                    // channel gives 255; a channel of 255 gives 0.
                    colorValue2 = ((0xFF - colorValue2)) * ((0xFF - colorValue4)) / 255;
                    colorValue3 = ((0xFF - colorValue3)) * ((0xFF - colorValue4)) / 255;
                    colorValue1 = ((0xFF - colorValue1)) * ((0xFF - colorValue4)) / 255;

                    // Clamping matters because the channel values were not limited to 0..255
                    // before the subtraction, so the product can fall outside that range.
                    if (colorValue2 > 255) {
                        colorValue2 = 255;
                    } else if (colorValue2 < 0) {
                        colorValue2 = 0;
                    }

                    if (colorValue3 > 255) {
                        colorValue3 = 255;
                    } else if (colorValue3 < 0) {
                        colorValue3 = 0;
                    }

                    if (colorValue1 > 255) {
                        colorValue1 = 255;
                    } else if (colorValue1 < 0) {
                        colorValue1 = 0;
                    }

                    // Channel 0's result goes to bits 16 to 23, channel 1's to 8 to 15 and channel
                    // 2's to 0 to 7, under the alpha byte from the fifth channel or the opaque
                    // default.
                    int argb = k | colorValue1 << 16 | colorValue2 << 8 | colorValue3;
                    pixelBuffer.setInt(outputIndex++, argb);
                }
            }
        }
    }
}

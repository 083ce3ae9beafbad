/*
 * Turns regions of a source image into pixel bytes for an ImageDecodeOptions output. For each
 * region it checks a size limit and interruption, then loads the region through the
 * EncoderContext. Raw data is written to the output unchanged. Other data goes through a
 * PixelReader whose converter is chosen by the source and target formats: a direct converter when
 * no conversion is needed, ICC profile converters for CMYK and YCCK sources, and a factory-made
 * converter otherwise. The region is ended on the context after the output has received its
 * pixels. A single byte-array provider and the optional colour profile are shared by every reader
 * this instance creates.
 */
package com.belvovio.metadata.internal.jpeg.codec;

import com.belvovio.metadata.internal.c.a.cd.DitheringMethods;
import com.belvovio.metadata.internal.c.a.cd.PixelFormat;
import com.belvovio.metadata.internal.c.a.cd.Point;
import com.belvovio.metadata.internal.c.a.cd.Rectangle;
import com.belvovio.metadata.internal.c.a.cd.StreamContainer;
import com.belvovio.metadata.internal.common.api.imaging.internal.Exceptions.OutOfMemoryException;
import com.belvovio.metadata.internal.common.api.imaging.internal.arrays.Disposable;
import com.belvovio.metadata.internal.c.a.cd.internal.streamarrays.ArrayRegion;
import com.belvovio.metadata.internal.c.a.cd.internal.streamarrays.ByteBuffer2;
import com.belvovio.metadata.internal.c.a.cd.internal.codec2.BufferUtils;
import com.belvovio.metadata.internal.c.a.cd.internal.codec2.ColorMap;
import com.belvovio.metadata.internal.c.a.cd.internal.codec2.ColorType;
import com.belvovio.metadata.internal.c.a.cd.internal.codec2.ImageDecodeOptions;
import com.belvovio.metadata.internal.c.a.cd.internal.codec2.ImagePalette;
import com.belvovio.metadata.internal.c.a.cd.internal.codec2.ImagingContext;
import com.belvovio.metadata.internal.c.a.cd.internal.codec2.RegionSource;
import com.belvovio.metadata.internal.c.a.cd.internal.codec2.StreamDisposer;
import com.belvovio.metadata.internal.c.a.cd.internal.codec2.TiffConverterTarget;
import com.belvovio.metadata.internal.conversion2.TypeConverter;
import com.belvovio.metadata.internal.common.api.imaging.internal.encoding.EncoderContext;
import com.belvovio.metadata.internal.c.a.cd.internal.palettepacking.CmykToRgbConverter2;
import com.belvovio.metadata.internal.c.a.cd.internal.palettepacking.ColorConverterFactory;
import com.belvovio.metadata.internal.c.a.cd.internal.palettepacking.ColorProfileConverter;
import com.belvovio.metadata.internal.common.api.imaging.internal.palettepacking.DirectPixelConverter;
import com.belvovio.metadata.internal.c.a.cd.internal.palettepacking.PixelConverter;
import com.belvovio.metadata.internal.common.api.imaging.internal.providers.ArrayProvider;
import com.belvovio.metadata.internal.common.api.imaging.internal.providers.ArrayProviders;
import com.belvovio.metadata.internal.common.api.imaging.system.io.Stream;

import java.util.Arrays;
import java.util.Iterator;

// Used to convert image to pixel data.
public class ImageTileRenderer implements RegionSource {
    // Contains image data
    private final EncoderContext context;
    // Target where it need to draw resulting tiles
    private final ImageDecodeOptions output;
    // Color profile settings
    private final TiffConverterTarget imageResources;
    // Descriptor for resulting pixel format.
    private final ImagePalette targetSpec;
    /**
     * Byte-array provider handed to every PixelReader this instance creates.
     */
    private final ArrayProvider<Byte> byteBuffer;
    // True, if converted pixel format differs from source pixel format, otherwise false.
    private final boolean formatConverted;
    /**
     * Profile taken from the ICC colour map, or null when none was given. It is passed to each
     * converter.
     */
    private Object colorProfile;


    /**
     * A null format keeps the source format and turns conversion off. A given format turns
     * conversion on only when its pixel format differs from the source's, so a change in bit depth
     * alone still uses the direct converter.
     */
    public ImageTileRenderer(EncoderContext context, ImageDecodeOptions output, ImagePalette format, TiffConverterTarget iptcData, ColorMap iccProfile) {

        this.context = context;
        this.output = output;
        this.imageResources = iptcData;

        if (format == null) {
            targetSpec = this.context.getFormat();
            formatConverted = false;
        } else {
            targetSpec = format;
            formatConverted = this.context.getFormat().getColorType().getPixelFormat() != format.getColorType().getPixelFormat();
        }

        if (iccProfile != null) {
            loadColorProfile(iccProfile);
        }

        byteBuffer = ArrayProviders.create(byte.class, 1);
    }

    /**
     * Converts the given region of the source image and writes it to the output.
     *
     * @param bounds region bounds
     */
    @Override
    public void processRegion(Rectangle bounds) {
        // Rejects regions whose size at 4 bytes per pixel exceeds the limit, and a limit of 0 or
        // less turns the check off. Example: with a limit of 1,000,000, a 600 by 500 region needs
        // 1,200,000 and throws.
        if (BufferUtils.getSizeLimit() > 0
                && bounds.getWidth() * bounds.getHeight() * 4 > BufferUtils.getSizeLimit()) {
            throw new OutOfMemoryException();
        }

        // Checked before loading, so an interrupted job stops before any pixel data is read.
        context.getImage().getMonitor().throwIfInterrupted();

        // Read pixel data of the region.
        context.loadRegion(bounds);

        // Raw data skips conversion. The bounds are shifted by the buffer's own origin, and the
        // buffer width is divided by samplesPerPixel, so a width of 300 with 3 samples gives 100
        // pixels.
        if (context.isRawData()) {
            Rectangle imgBounds = new Rectangle(
                    bounds.getLeft() + context.getBuffer().getBounds().getLeft(),
                    bounds.getTop() + context.getBuffer().getBounds().getTop(),
                    context.getBuffer().getBounds().getWidth() / context.getSamplesPerPixel(),
                    context.getBuffer().getBounds().getHeight());

            byte[] pixels = (byte[]) context.getBuffer().getArray();
            // The start point is the top-left corner and the end point is (right, bottom) of the
            // same rectangle.
            output.writePixels(imgBounds, pixels, imgBounds.getLocation(),
                    new Point(imgBounds.getRight(), imgBounds.getBottom()));
        } else {
            // The same rectangle is passed as both image and tile bounds, so localBounds in
            // createPixelReader starts at 0,0 with the region's size.
            this.renderTiles(context.getBuffer(), context.getSamplesPerPixel(), bounds, bounds);
        }

        // Called only after every output write for this region has been made.
        context.endRegion();
    }

    private void loadColorProfile(ColorMap iccProfile) {
        colorProfile = iccProfile.getProfile();
    }

    private void renderTiles(ByteBuffer2 pixels, int samplesPerPixel, Rectangle imageBounds, Rectangle tileBounds) {
        // One reader is built per call and reused for every sub-region the buffer yields.
        PixelReader reader = createPixelReader(imageBounds, tileBounds);

        Iterator iterator = pixels.getRegions(true).iterator();
        try {
            while (iterator.hasNext()) {
                ArrayRegion region = (ArrayRegion) iterator.next();
                // Sub-region bounds are relative to the image bounds, so the image origin is
                // added. The width is again divided by samples per pixel.
                Rectangle imgBounds = new Rectangle(
                        imageBounds.getLeft() + region.bounds.getLeft(),
                        imageBounds.getTop() + region.bounds.getTop(),
                        region.bounds.getWidth() / samplesPerPixel,
                        region.bounds.getHeight());

                // The reader sees each sub-region as starting at 0,0 with the computed pixel size.
                byte[] imagePixels = reader.read(region.getBytes(),
                        new Rectangle(Point.getEmpty(), imgBounds.getSize()));

                output.writePixels(imgBounds, imagePixels, imgBounds.getLocation(),
                        new Point(imgBounds.getRight(), imgBounds.getBottom()));
            }
        } finally {
            // The iterator is disposed only when it is Disposable, and this also happens when
            // reading or writing throws.
            if (TypeConverter.isIteratorOf(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }
    }

    private PixelReader createPixelReader(Rectangle imageBounds, Rectangle tileBounds) {
        PixelConverter decoder;

        // Corrected tile bounds
        Rectangle localBounds = imageBounds.Clone();
        // Makes localBounds relative to the tile origin.
        localBounds.offset(-tileBounds.getX(), -tileBounds.getY());

        // Pixel format that was read from source image.
        ColorType sourceFormat = this.context.getFormat().getColorType();

        // Pixel format it need to get for result value
        ColorType intermediateFormat = targetSpec.getColorType();

        // Source pixel format with 8 bits per channel.
        int[] channelBits = new int[sourceFormat.getChannelCount()];
        // The interim type keeps the source channel count, pixel format and flags but uses 8 bits
        // per channel, so a 4-channel 16-bit source becomes 4 by 8 bits. This is the source type
        // every converter below is given.
        Arrays.fill(channelBits, 8);
        ColorType interimType = ColorType.create(channelBits, sourceFormat.getPixelFormat(), sourceFormat.getFlags());

        // if source format of image not same, as target, when we use color converter
        if (this.formatConverted) {
            // CMYK sources go through ICC conversion. The image's CMYK and RGB profiles are used
            // unless they are absent or isUseDefaultProfiles() is set, and in those cases the
            // ImagingContext defaults are used.
            if (interimType.getPixelFormat() == PixelFormat.Cmyk) {
                Stream colorMap = null;

                if (imageResources.getCmykProfile() == null || imageResources.isUseDefaultProfiles()) {
                    colorMap = ImagingContext.getDefaultCmykProfile().getStream();
                } else if (imageResources.getCmykProfile() != null) {
                    colorMap = imageResources.getCmykProfile().getStream();
                }

                Stream profileLocation = null;
                if (imageResources.getRgbProfile() == null || imageResources.isUseDefaultProfiles()) {
                    profileLocation = ImagingContext.getDefaultRgbProfile().getStream();
                } else if (imageResources.getRgbProfile() != null) {
                    profileLocation = imageResources.getRgbProfile().getStream();
                }

                // Both containers are disposed in finally once loadProfiles has read them, and
                // also when initialization throws.
                StreamContainer mapContainer = new StreamContainer(colorMap.toInputStream());
                StreamContainer profileContainer = new StreamContainer(profileLocation.toInputStream());

                try {
                    ColorProfileConverter converter = new ColorProfileConverter();

                    // The source stride is the tile width times the interim channels, and the
                    // target stride is the local width times the target channels. Example: a
                    // 100-pixel-wide CMYK tile converted to RGB gives 400 and 300 bytes.
                    converter.initialize(
                            tileBounds.getWidth(),
                            tileBounds.getHeight(),
                            tileBounds.getWidth() * interimType.getChannelCount(),
                            null,
                            interimType,
                            localBounds,
                            null,
                            intermediateFormat,
                            localBounds.getWidth() * intermediateFormat.getChannelCount(),
                            DitheringMethods.PaletteIgnore,
                            null,
                            null,
                            0,
                            colorProfile);

                    converter.loadProfiles(mapContainer, profileContainer, true, true);

                    // The reader keeps the converter, the target channel count, the tile width and
                    // the shared byte provider.
                    return new PixelReader(converter, intermediateFormat.getChannelCount(), tileBounds.getWidth(), byteBuffer);
                } finally {
                    StreamDisposer.dispose(mapContainer);
                    StreamDisposer.dispose(profileContainer);
                }

            } else if (this.context.getFormat().getColorType().getPixelFormat() == PixelFormat.Ycck) {
                // YCCK sources are tested on the context's source format, which has the same pixel
                // format as the interim type. They follow the same profile selection as CMYK but
                // use CmykToRgbConverter2.
                Stream profilePath = null;

                if (imageResources.getCmykProfile() == null || imageResources.isUseDefaultProfiles()) {
                    profilePath = ImagingContext.getDefaultCmykProfile().getStream();
                } else if (imageResources.getCmykProfile() != null) {
                    profilePath = imageResources.getCmykProfile().getStream();
                }

                Stream tableLocation = null;
                if (imageResources.getRgbProfile() == null || imageResources.isUseDefaultProfiles()) {
                    tableLocation = ImagingContext.getDefaultRgbProfile().getStream();
                } else if (imageResources.getRgbProfile() != null) {
                    tableLocation = imageResources.getRgbProfile().getStream();
                }

                StreamContainer pathContainer = new StreamContainer(profilePath.toInputStream());
                StreamContainer profileContainer = new StreamContainer(tableLocation.toInputStream());

                try {
                    CmykToRgbConverter2 converter = new CmykToRgbConverter2();

                    converter.initialize(
                            tileBounds.getWidth(),
                            tileBounds.getHeight(),
                            tileBounds.getWidth() * interimType.getChannelCount(),
                            null,
                            interimType,
                            localBounds,
                            null,
                            intermediateFormat,
                            localBounds.getWidth() * intermediateFormat.getChannelCount(),
                            DitheringMethods.PaletteIgnore,
                            null,
                            null,
                            0,
                            colorProfile);

                    converter.loadProfiles(pathContainer, profileContainer, true, true);

                    return new PixelReader(converter, intermediateFormat.getChannelCount(), tileBounds.getWidth(), byteBuffer);
                } finally {
                    StreamDisposer.dispose(pathContainer);
                    StreamDisposer.dispose(profileContainer);
                }
            }

            // Every other conversion uses the factory. Unlike the profile branches, it passes the
            // target palette.
            decoder = ColorConverterFactory.convert(
                    tileBounds.getWidth(),
                    tileBounds.getHeight(),
                    interimType.getChannelCount() * tileBounds.getWidth(),
                    null,
                    interimType,
                    localBounds,
                    this.targetSpec.getPalette(),
                    intermediateFormat,
                    localBounds.getWidth() * intermediateFormat.getChannelCount(),
                    DitheringMethods.PaletteIgnore, null, null, 0, colorProfile);

            return new PixelReader(decoder, intermediateFormat.getChannelCount(), tileBounds.getWidth(), byteBuffer);
        } else {
            // Source and target share a pixel format here, so the direct converter gets neither
            // profile streams nor a palette.
            decoder = new DirectPixelConverter();
            decoder.initialize(
                    tileBounds.getWidth(),
                    tileBounds.getHeight(),
                    tileBounds.getWidth() * interimType.getChannelCount(),
                    null,
                    interimType,
                    localBounds,
                    null,
                    intermediateFormat,
                    localBounds.getWidth() * intermediateFormat.getChannelCount(),
                    DitheringMethods.PaletteIgnore,
                    null,
                    null,
                    0,
                    this.colorProfile);

            return new PixelReader(decoder, intermediateFormat.getChannelCount(), tileBounds.getWidth(), byteBuffer);
        }
    }
}

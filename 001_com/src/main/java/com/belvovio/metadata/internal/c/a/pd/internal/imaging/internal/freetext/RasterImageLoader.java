/*
 * Converts a layer's per-channel byte planes into packed 32-bit ARGB pixels, or into interleaved
 * CMYK(A) bytes, for a requested rectangle. RasterImageLoader is the DataLoader entry point: each
 * load call builds a FillRenderer over the layer and its header and hands it to
 * DrawingUtils.render. Each renderer clips every area it is asked to render against the rectangle
 * it stored at construction. PartialArgb32Loader picks a filler by the header's color mode and
 * passes the pixels to a PixelProcessor, while RawDataBlockLoader accepts only mode 4 and writes
 * into the caller's RawDataSettings2. Both renderers hold the layer's sync root lock while reading
 * channel data, and the static decode runs the ICC profile conversion used by the CMYK profile
 * path.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.freetext;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentNullException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.MathUtils;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.common.ColorTables;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.common.DrawingUtils;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.common.FillRenderer;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.common.StreamDisposer;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.delegates.Functions;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.dictionaries.Dictionary2;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.notifications.FillNode;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.pixelconvert3.ColorTransformCache;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.pixelconvert3.IccRgbaToRgb;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.psdraster.PsdImage;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.psdraster.StreamStringHelper;
import com.belvovio.metadata.internal.imaging.internal.raster.PixelUtils;
import com.belvovio.metadata.internal.c.a.pd.internal.exceptions.ImageFormatException;
import com.belvovio.metadata.internal.c.a.pd.internal.colors.BytePixelProcessor;
import com.belvovio.metadata.internal.c.a.pd.internal.colors.DataLoader;
import com.belvovio.metadata.internal.c.a.pd.internal.colors.LoadOptions2;
import com.belvovio.metadata.internal.c.a.pd.internal.colors.Palette;
import com.belvovio.metadata.internal.c.a.pd.internal.colors.PixelFormat2;
import com.belvovio.metadata.internal.c.a.pd.internal.colors.PixelProcessor;
import com.belvovio.metadata.internal.c.a.pd.internal.colors.Point2;
import com.belvovio.metadata.internal.c.a.pd.internal.colors.RawDataSettings2;
import com.belvovio.metadata.internal.c.a.pd.internal.colors.Rectangle2;
import com.belvovio.metadata.internal.c.a.pd.internal.core.StreamContainer;
import com.belvovio.metadata.internal.c.a.pd.internal.color.ColorProfile;
import com.belvovio.metadata.internal.c.a.pd.internal.io.DataStream;

/**
 * The palette field only decides isRawDataAvailable; both load methods pass image.getHeader() to
 * their loaders as the FillNode instead. dataSource is passed only to PartialArgb32Loader, where
 * the indexed filler uses it for color lookups.
 */
public class RasterImageLoader implements DataLoader {
    /**
     * Image
     */
    private PsdLayer image;
    /**
     * Data source
     */
    private final Palette dataSource;
    /**
     * Palette
     */
    private FillNode palette;
    /**
     * Raw data settings
     */
    private final RawDataSettings2 rawDataSettings = new RawDataSettings2();

    /**
     * Initializes a new instance of the RasterImageLoader class.
     *
     * @param image      The image.
     * @param dataSource The data source.
     * @param palette    The palette.
     */
    public RasterImageLoader(PsdLayer image, Palette dataSource, FillNode palette) {
        this.image = image;
        this.dataSource = dataSource;
        this.palette = palette;
    }

    /**
     * Determines whether [is raw data available].
     */
    @Override
    public final boolean isRawDataAvailable() {
        // Raw data is offered only for color mode 4, which is the one mode RawDataBlockLoader
        // accepts. A null palette yields false instead of throwing.
        return (palette != null) && (palette.getColorMode() == 4);
    }

    /**
     * Gets the raw data settings.
     */
    @Override
    public final RawDataSettings2 getRawDataSettings() {
        // Returns the instance created with this loader; loadRawData works on its settings
        // argument, not on this field.
        return rawDataSettings;
    }

    /**
     * Gets the image.
     */
    public final PsdLayer getImage() {
        return image;
    }

    /**
     * Sets the image.
     */
    public final void setImage(PsdLayer value) {
        image = value;
    }

    /**
     * Gets the palette.
     */
    public final FillNode getPalette() {
        return palette;
    }

    /**
     * Sets the palette.
     */
    public final void setPalette(FillNode value) {
        palette = value;
    }

    /**
     * Loads the partial argb32 pixels.
     *
     * @param area      The area.
     * @param processor The processor.
     */
    @Override
    public final void loadPartialArgb32Pixels(Rectangle2 area, PixelProcessor processor) {
        // The color mode used here comes from the layer's header, not from the palette field, and
        // area is passed both as the clipping bounds and as the target area.
        PartialArgb32Loader loader = new PartialArgb32Loader(image, dataSource, image.getHeader(), area, processor, area);
        DrawingUtils.render(area, loader);
    }

    /**
     * Loads the raw data.
     *
     * @param area      The area.
     * @param settings  The settings.
     * @param processor The processor.
     */
    @Override
    public final void loadRawData(Rectangle2 area, RawDataSettings2 settings, BytePixelProcessor processor) {
        // The caller's settings object is handed on and is modified: its line size is set at
        // construction and its pixel format on each copy.
        RawDataBlockLoader loader = new RawDataBlockLoader(image, image.getHeader(), area, processor, area, settings);
        DrawingUtils.render(area, loader);
    }

    /**
     * Same conversion with a pixelStride of 0.
     */
    public static void decode(Rectangle2 area, byte[] data, byte[] alphaData, ColorProfile profile, ColorProfile alphaProfile, PixelFormat2 format, PixelFormat2 alphaFormat, Object smartObject, FillNode header) {
        decode(area, data, alphaData, profile, alphaProfile, format, alphaFormat, smartObject, header, 0);
    }

    /**
     * Converts the pixel data of the area between the given formats using the given color profiles;
     * without a second profile the default one is used.
     */
    public static void decode(Rectangle2 area, byte[] data, byte[] alphaData, ColorProfile profile, ColorProfile alphaProfile, PixelFormat2 format, PixelFormat2 alphaFormat, Object smartObject, FillNode header, int pixelStride) {
        IccRgbaToRgb converter = new IccRgbaToRgb();
        // The third and ninth arguments are width times channel count, the bytes per row for
        // format and for alphaFormat; a 10-pixel-wide area with CMYK input and 24-bit RGB output
        // gives 40 and 30 when those formats have 4 and 3 channels.
        converter.configure(area.getWidth(), area.getHeight(), area.getWidth() * format.getChannelsCount(), null, format, area, null, alphaFormat, area.getWidth() * alphaFormat.getChannelsCount(), 0, null, null, 0, smartObject);
        // The profile stream is rewound to position 0 before wrapping, so a stream left elsewhere
        // by earlier reads is read from its start.
        StreamContainer sourceProfile = rewindStream(profile.getStream());
        // Without alphaProfile the conversion targets the container from ColorTables' default.
        StreamContainer destinationProfile = (alphaProfile != null) ? rewindStream(alphaProfile.getStream()) : ColorTables.getDefault().getStreamContainer();
        // Both containers are disposed in finally, so they are released even when profile setup or
        // conversion throws.
        try {
            converter.initProfiles(sourceProfile, destinationProfile, false, true);
            // Reads data from offset 0 and writes the converted pixels into alphaData from offset
            // 0, so alphaData must hold the whole area in alphaFormat.
            converter.convert(area, data, 0, alphaData, 0);
        } finally {
            StreamDisposer.dispose(sourceProfile);
            StreamDisposer.dispose(destinationProfile);
        }
    }

    /**
     * Changes the position of the stream passed in; any other holder of that stream sees it at 0
     * afterwards.
     */
    private static StreamContainer rewindStream(DataStream dataStream) {
        dataStream.setPosition(0L);
        return new StreamContainer(dataStream);
    }

    /**
     * Partial Argb32 pixel loader
     */
    private static class PartialArgb32Loader implements FillRenderer {
        /**
         * Pixel processor
         */
        private final PixelProcessor processor;
        /**
         * Image
         */
        private final PsdLayer image;
        /**
         * Data source
         */
        private final Palette dataSource;
        /**
         * Palette
         */
        private final FillNode palette;
        /**
         * Map rectangle
         */
        private final Rectangle2 bounds = new Rectangle2();

        /**
         * Initializes a new instance of the PartialArgb32Loader class.
         *
         * @param image      The image.
         * @param dataSource The data source.
         * @param palette    The palette.
         * @param area       The area.
         * @param processor  The processor.
         * @param targetArea The target area.
         */
        public PartialArgb32Loader(PsdLayer image, Palette dataSource, FillNode palette, Rectangle2 area, PixelProcessor processor, Rectangle2 targetArea) {
            this.image = image;
            // render later intersects each requested area with this stored rectangle.
            area.CloneTo(bounds);
            this.processor = processor;
            this.dataSource = dataSource;
            this.palette = palette;
        }

        /**
         * Renders the specified map area.
         *
         * @param area The map area.
         */
        @Override
        public final void render(Rectangle2 area) {
            // Only the overlap of the requested area with bounds is filled; an empty overlap does
            // nothing and the processor is not called.
            Rectangle2 clipRect = Rectangle2.intersect(bounds, area);

            if (!clipRect.isEmpty()) {
                // One int per overlap pixel in row-major order, indexed from the overlap's
                // top-left corner, so the fillers write at h * width + w.
                int[] argb32Pixels = new int[clipRect.getWidth() * clipRect.getHeight()];
                // All channel reads and the processor call run while holding the layer's sync root
                // lock.
                synchronized (image.getSyncRoot2()) {
                    Dictionary2<byte[]> dictionary = new Dictionary2<>();
                    // Maps each channel id to its data; the RGB, CMYK and Lab fillers treat id -1
                    // as the transparency channel.
                    for (int i = 0; i < this.image.getChannels().length; i++) {
                        dictionary.add(this.image.getChannels()[i].getId(), this.image.getChannels()[i].getData());
                    }

                    boolean isExistTransparency = dictionary.containsKey(-1);
                    // Dispatches on the color mode of the FillNode given at construction; modes 8
                    // and 1 share the grayscale path, and an unlisted mode throws
                    // ImageFormatException before the processor runs.
                    switch (this.palette.getColorMode()) {
                        case 3: {
                            fillRgb(clipRect, dictionary, isExistTransparency, argb32Pixels);
                            break;
                        }

                        case 8:
                        case 1: {
                            fillGrayscale(clipRect, argb32Pixels, dictionary);
                            break;
                        }

                        case 4: {
                            fillCmyk(clipRect, dictionary, isExistTransparency, argb32Pixels);
                            break;
                        }

                        case 7: {
                            fillInvertedCmyk(clipRect, dictionary, isExistTransparency, argb32Pixels);
                            break;
                        }

                        case 2: {
                            fillIndexed(clipRect, dictionary, argb32Pixels);
                            break;
                        }

                        case 9: {
                            fillLab(clipRect, dictionary, argb32Pixels, isExistTransparency);
                            break;
                        }

                        default: {
                            throw new ImageFormatException("Unknown color mode detected");
                        }
                    }

                    // Passes the pixels with the overlap's top-left location and a point built
                    // from its right and bottom edges.
                    processor.process(clipRect, argb32Pixels, clipRect.getLocation(),
                            new Point2(clipRect.getRight(), clipRect.getBottom()));
                }
            }
        }

        /**
         * Returns one byte per pixel for channels 0 to 3 through the single-element arrays, and
         * the -1 channel as the return value, or null without it. For depths other than 8,
         * bytesReader(bitDepth) pulls one byte from each bytesPerPixel-wide sample, so a 16-bit
         * channel of 200 bytes gives 100-byte planes. At depth 8 the dictionary's own arrays are
         * returned, so writing into them changes the layer's channel data.
         */
        private static byte[] splitChannels(Dictionary2<byte[]> channelDictionary, int bitDepth, byte[][] cyan, byte[][] magenta, byte[][] yellow, byte[][] key) {
            boolean isExistTransparency = channelDictionary.containsKey(-1);
            byte[] alphaChannel = null;
            if (bitDepth != 8) {
                Functions.Func2Result byteReader = ColorConverter.bytesReader(bitDepth);
                int bytesPerPixel = bitDepth / 8;
                // Every plane size comes from channel 0's length, so channels 1 to 3 and -1 must
                // be at least as long.
                cyan[0] = new byte[channelDictionary.getValue(0).length / bytesPerPixel];
                magenta[0] = new byte[channelDictionary.getValue(0).length / bytesPerPixel];
                yellow[0] = new byte[channelDictionary.getValue(0).length / bytesPerPixel];
                key[0] = new byte[channelDictionary.getValue(0).length / bytesPerPixel];

                if (isExistTransparency) {
                    alphaChannel = new byte[channelDictionary.getValue(0).length / bytesPerPixel];
                }

                for (int i = 0; i < channelDictionary.getValue(0).length; i += bytesPerPixel) {
                    cyan[0][i / bytesPerPixel] = (Byte) byteReader.invoke(channelDictionary.getValue(0), i);
                    magenta[0][i / bytesPerPixel] = (Byte) byteReader.invoke(channelDictionary.getValue(1), i);
                    yellow[0][i / bytesPerPixel] = (Byte) byteReader.invoke(channelDictionary.getValue(2), i);
                    key[0][i / bytesPerPixel] = (Byte) byteReader.invoke(channelDictionary.getValue(3), i);
                    if (isExistTransparency) {
                        alphaChannel[i / bytesPerPixel] = (Byte) byteReader.invoke(channelDictionary.getValue(-1), i);
                    }
                }
            } else {
                cyan[0] = channelDictionary.getValue(0);
                magenta[0] = channelDictionary.getValue(1);
                yellow[0] = channelDictionary.getValue(2);
                key[0] = channelDictionary.getValue(3);

                if (isExistTransparency) {
                    alphaChannel = channelDictionary.getValue(-1);
                }
            }

            return alphaChannel;
        }


        /**
         * Reads each sample through bytesReader for the palette bit depth at a byte offset scaled
         * by bytesPerPixel. Example: image width 100, 2 bytes per sample, rect top 3 and left 5
         * give a row offset of 3 * 100 * 2 = 600 and a first pixel offset of 600 + 5 * 2 = 610.
         */
        private void fillRgb(Rectangle2 rect, Dictionary2<byte[]> channels, boolean hasAlpha, int[] argb32Pixels) {
            Functions.Func2Result conv = ColorConverter.bytesReader(this.palette.getBitDepth());

            // A bit depth of 0 falls back to one byte per sample instead of calling the helper.
            int bytesPerPixel = this.palette.getBitDepth() != 0 ? StreamStringHelper.bytesPerPixel(this.palette.getBitDepth()) : 1;

            for (int h = 0; h < rect.getHeight(); h++) {
                int lp = h * rect.getWidth();
                int rowPosition = (rect.getTop() + h) * this.image.getWidth() * bytesPerPixel;
                for (int w = 0; w < rect.getWidth(); w++) {
                    // Alpha stays opaque at 255 when no -1 channel exists.
                    byte r, g, b, a = (byte) 255;
                    int position = rowPosition + (rect.getLeft() + w) * bytesPerPixel;
                    r = (Byte) conv.invoke(channels.getValue(0), position);
                    g = (Byte) conv.invoke(channels.getValue(1), position);
                    b = (Byte) conv.invoke(channels.getValue(2), position);
                    if (hasAlpha) {
                        a = (Byte) conv.invoke(channels.getValue(-1), position);
                    }

                    // Each byte is masked with 0xff before shifting, so a negative Java byte
                    // cannot spread sign bits into the higher channels.
                    argb32Pixels[lp++] = ((a & 0xff) << 24) | ((r & 0xff) << 16) | ((g & 0xff) << 8) | (b & 0xff);
                }
            }
        }

        /**
         * The container is cast to PsdImage; a secondary overlay profile selects the ICC path,
         * otherwise a fixed formula is applied.
         */
        private void fillCmyk(Rectangle2 rect, Dictionary2<byte[]> channels, boolean hasAlpha, int[] argb32Pixels) {
            if (((PsdImage) this.image.getContainer()).getSecondaryOverlay() != null) {
                fillCmykViaProfile(rect, channels, hasAlpha, argb32Pixels);
            } else {
                byte[][] cyan = {null};
                byte[][] magenta = {null};
                byte[][] yellow = {null};
                byte[][] key = {null};
                byte[] alpha = splitChannels(channels, this.palette.getBitDepth(), cyan, magenta, yellow, key);
                byte[] cyanPlane = cyan[0];
                byte[] magentaPlane = magenta[0];
                byte[] yellowPlane = yellow[0];
                byte[] keyPlane = key[0];

                for (int h = 0; h < rect.getHeight(); h++) {
                    int lp = h * rect.getWidth();
                    // Offsets count pixels, not bytes, because splitChannels has already reduced
                    // every plane to one byte per pixel.
                    int rowPosition = (rect.getTop() + h) * this.image.getWidth();
                    for (int w = 0; w < rect.getWidth(); w++) {
                        int position = rowPosition + rect.getLeft() + w;

                        // Stored values are inverted first. Raw cyan 0 with raw key 255 gives c =
                        // 255 and k = 0, so r = 255 - min(255, 255) = 0. Raw key 0 gives k = 255,
                        // the sum reaches 255 for every channel, and the pixel is black.
                        int c = 255 - (cyanPlane[position] & 0xff);
                        int m = 255 - (magentaPlane[position] & 0xff);
                        int y = 255 - (yellowPlane[position] & 0xff);
                        int k = 255 - (keyPlane[position] & 0xff);

                        int r = 255 - MathUtils.min(255, (c * (255 - k) / 255) + k);
                        int g = 255 - MathUtils.min(255, (m * (255 - k) / 255) + k);
                        int b = 255 - MathUtils.min(255, (y * (255 - k) / 255) + k);

                        int a = 255;
                        if (hasAlpha) {
                            a = (int) alpha[position] & 0xff;
                        }

                        argb32Pixels[lp++] = ((a & 255) << 24) | ((r & 255) << 16) | ((g & 255) << 8) | (b & 255);
                    }
                }
            }
        }

        /**
         * Cuts each split plane to the overlap of rect with the layer bounds and interleaves the
         * planes as C, M, Y, K bytes. It then converts them with decode from the container's
         * secondary overlay profile to its primary overlay profile into 24-bit RGB, and packs the
         * result with alpha into argb32Pixels.
         */
        private void fillCmykViaProfile(Rectangle2 rect, Dictionary2<byte[]> channels, boolean hasAlpha, int[] argb32Pixels) {
            Rectangle2 imageArea = this.image.getBounds();
            int components = 4;
            Rectangle2 cutArea = Rectangle2.intersect(rect, imageArea);

            byte[][] cyan = {null};
            byte[][] magenta = {null};
            byte[][] yellow = {null};
            byte[][] key = {null};
            byte[] alpha = splitChannels(channels, this.palette.getBitDepth(), cyan, magenta, yellow, key);
            byte[] cyanPlane = cyan[0];
            byte[] magentaPlane = magenta[0];
            byte[] yellowPlane = yellow[0];
            byte[] keyPlane = key[0];

            byte[] cutCyanPlane = PixelUtils.cutAreaBytes(cyanPlane, imageArea, cutArea);
            byte[] cutMagentaPlane = PixelUtils.cutAreaBytes(magentaPlane, imageArea, cutArea);
            byte[] cutYellowPlane = PixelUtils.cutAreaBytes(yellowPlane, imageArea, cutArea);
            byte[] cutKeyPlane = PixelUtils.cutAreaBytes(keyPlane, imageArea, cutArea);
            // Without alpha, alphaPlane stays null; it is read only under hasAlpha.
            byte[] alphaPlane = hasAlpha ? PixelUtils.cutAreaBytes(alpha, imageArea, cutArea) : alpha;

            // The interleaved length is four times the cut key plane's length, and that length
            // drives the loop, so the other cut planes must be at least as long.
            byte[] cutData = new byte[components * cutKeyPlane.length];
            int idx = 0;

            for (int i = 0; i < cutKeyPlane.length; i++) {
                cutData[idx++] = cutCyanPlane[i];
                cutData[idx++] = cutMagentaPlane[i];
                cutData[idx++] = cutYellowPlane[i];
                cutData[idx++] = cutKeyPlane[i];
            }

            PixelFormat2 rgb24Bpp = PixelFormat2.getRgb24Bpp();
            PsdImage container = (PsdImage) this.image.getContainer();
            int components1 = rgb24Bpp.getChannelsCount();
            // The output buffer is the cut area's width times its height times the channel count
            // of the 24-bit RGB format.
            byte[] targetData = new byte[cutArea.getWidth() * cutArea.getHeight() * components1];
            // The palette is passed as header and the container's target as smartObject; the
            // converted pixels land in targetData.
            decode(cutArea, cutData, targetData, container.getSecondaryOverlay(), container.getPrimaryOverlay(), PixelFormat2.getCmyk(), rgb24Bpp, container.getTarget(), this.palette);

            // Output rows use the cut area's width in both argb32Pixels and targetData.
            for (idx = 0; idx < cutArea.getHeight(); idx++) {
                int pos = idx * cutArea.getWidth();
                int bPos = idx * cutArea.getWidth();
                for (int i = 0; i < cutArea.getWidth(); i++) {
                    // The byte at offset 2 of each converted triple goes to bits 16 to 23 and the
                    // byte at offset 0 to bits 0 to 7, so the triple is read in reverse order;
                    // without alpha the pixel is opaque.
                    argb32Pixels[pos] = (hasAlpha ? (((int) alphaPlane[bPos + i]) & 0xff) << 24 : 255 << 24) |
                            ((((int) targetData[(bPos + i) * rgb24Bpp.getChannelsCount() + 2]) & 0xff) << 16) |
                            ((((int) targetData[(bPos + i) * rgb24Bpp.getChannelsCount() + 1]) & 0xff) << 8) |
                            (((int) targetData[(bPos + i) * rgb24Bpp.getChannelsCount()]) & 0xff);

                    pos++;
                }
            }
        }

        /**
         * Only channels 0, 1 and 2 are read, and each is inverted to give red, green and blue
         * directly: a raw value of 200 gives 55. Offsets are one byte per pixel, with no bit-depth
         * handling.
         */
        private void fillInvertedCmyk(Rectangle2 rect, Dictionary2<byte[]> channels, boolean hasAlpha, int[] argb32Pixels) {
            for (int h = 0; h < rect.getHeight(); h++) {
                int lp = h * rect.getWidth();
                int rowPosition = (rect.getTop() + h) * this.image.getWidth();
                for (int w = 0; w < rect.getWidth(); w++) {
                    int position = rowPosition + rect.getLeft() + w;

                    int r = 255 - (channels.getValue(0)[position] & 0xff);
                    int g = 255 - (channels.getValue(1)[position] & 0xff);
                    int b = 255 - (channels.getValue(2)[position] & 0xff);

                    int a = 255;
                    if (hasAlpha) {
                        a = (int) channels.getValue(-1)[position] & 0xff;
                    }

                    argb32Pixels[lp++] = ((a & 255) << 24) | ((r & 255) << 16) | ((g & 255) << 8) | (b & 255);
                }
            }
        }

        /**
         * Reads the gray value from channel 0 at the last byte of each step-byte sample, and takes
         * alpha from a PixelSourceFactory built over the layer and its channels.
         */
        private void fillGrayscale(Rectangle2 rect, int[] argb32Pixels, Dictionary2<byte[]> channels) {
            int position, colorIndex;

            PixelSourceFactory alphaChannelProcessor = PixelSourceFactory.createSource(this.image, channels);

            int height = rect.getHeight();
            int rectWidth = rect.getWidth();
            int top = rect.getTop();
            int width = this.image.getWidth();
            int left = rect.getLeft();
            byte[] gray = channels.getValue(0);

            // Bit depth 16 gives step 2 and colorComponent 1; with image width 100, top 0, left 0
            // and w 3 the position is 0 + 1 + 3 * 2 = 7, the second byte of pixel 3. At depth 8
            // the step is 1 and colorComponent is 0.
            int step = this.palette.getBitDepth() / 8;
            int colorComponent = step - 1;
            PsdImage container = (PsdImage) this.image.getContainer();
            LoadOptions2 loadOptions2 = container.getLayerAndMaskInfo().getLoadOptions();

            // ICC conversion runs only when the container has a grayscale profile and load options
            // exist and request it; otherwise the gray byte is copied into R, G and B.
            if (container.getGrayscaleProfile() != null && loadOptions2 != null && loadOptions2.getUseIccProfileConversion()) {
                // The transform maps from the grayscale profile to the primary overlay profile,
                // and rgbColor is reused as the output buffer for every pixel.
                ColorTransformCache colorTransform = new ColorTransformCache(container.getGrayscaleProfile().getStream(), container.getPrimaryOverlay().getStream(), false, false);
                byte[] rgbColor = new byte[3];

                for (int h = 0; h < height; h++) {
                    colorIndex = h * rectWidth;
                    int rowPosition = (top + h) * width * step;
                    for (int w = 0; w < rectWidth; w++) {
                        position = rowPosition + colorComponent + ((left + w) * step);
                        colorTransform.getColor(gray[position], rgbColor);
                        // the alpha part of the pixel, combined as is
                        int a = alphaChannelProcessor.getBackgroundPixel(w, h, position);
                        // The alpha value is OR-ed in without a shift, so the color bytes stay
                        // intact only if it sets no bits below bit 24.
                        argb32Pixels[colorIndex++] = a | ((rgbColor[0] & 0xff) << 16) | ((rgbColor[1] & 0xff) << 8) | (rgbColor[2] & 0xff);
                    }
                }
            } else {
                for (int h = 0; h < height; h++) {
                    colorIndex = h * rectWidth;
                    int rowPosition = (top + h) * width * step;
                    for (int w = 0; w < rectWidth; w++) {
                        position = rowPosition + colorComponent + ((left + w) * step);
                        // Alpha is fetched with the rect-relative w and h and the byte offset into
                        // the gray plane.
                        int a = alphaChannelProcessor.getBackgroundPixel(w, h, position);

                        byte c = gray[position];

                        argb32Pixels[colorIndex++] = a | ((c & 0xff) << 16) | ((c & 0xff) << 8) | (c & 0xff);
                    }
                }
            }
        }

        /**
         * Looks up each index from channel 0 in dataSource at index, index + 256 and index + 512
         * for red, green and blue, so index 10 reads entries 10, 266 and 522. Pixels are always
         * opaque.
         */
        private void fillIndexed(Rectangle2 rect, Dictionary2<byte[]> channels, int[] argb32Pixels) {
            for (int h = 0; h < rect.getHeight(); h++) {
                int lp = h * rect.getWidth();
                int rowPosition = (rect.getTop() + h) * this.image.getWidth();
                for (int w = 0; w < rect.getWidth(); w++) {
                    int r, g, b;
                    int position = rowPosition + rect.getLeft() + w;

                    int colorIndex = channels.getValue(0)[position] & 0xff;

                    r = this.dataSource.getArgb32Color(colorIndex);
                    g = this.dataSource.getArgb32Color(colorIndex + 256);
                    b = this.dataSource.getArgb32Color(colorIndex + 512);

                    // The lookup results are OR-ed in without masking, so each must lie in 0 to
                    // 255.
                    argb32Pixels[lp++] = (255 << 24) | (r << 16) | (g << 8) | b;
                }
            }
        }

        /**
         * Scales the stored Lab bytes to L in 0 to 100 and a, b in -128 to 127, converts Lab to
         * XYZ and then to RGB through ColorConverter's out-parameter arrays, and adds alpha from
         * channel -1.
         */
        private void fillLab(Rectangle2 rect, Dictionary2<byte[]> channels, int[] argb32Pixels, boolean hasAlpha) {
            for (int h = 0; h < rect.getHeight(); h++) {
                int lp = h * rect.getWidth();
                int rowPosition = (rect.getTop() + h) * this.image.getWidth();
                for (int w = 0; w < rect.getWidth(); w++) {
                    int position = rowPosition + rect.getLeft() + w;

                    byte l, a, b;
                    l = channels.getValue(0)[position];
                    a = channels.getValue(1)[position];
                    b = channels.getValue(2)[position];

                    // An L byte of 128 gives 128 / 255 * 100, about 50.2; an a byte of 128 gives 0
                    // and an a byte of 0 gives -128.
                    double fl = ((double) (l & 0xff) / 255) * 100;
                    double fa = (double) ((a & 0xff) - 128);
                    double fb = (double) ((b & 0xff) - 128);

                    double x = 0;
                    double y = 0;
                    double z = 0;

                    int temp1 = 0;
                    int temp2 = 0;
                    int temp3 = 0;

                    double[] refX = {0};
                    double[] refY = {0};
                    double[] refZ = {0};

                    // The XYZ results come back through the single-element arrays.
                    ColorConverter.labToXyz(fl, fa, fb, refX, refY, refZ);
                    x = refX[0];
                    y = refY[0];
                    z = refZ[0];

                    byte[] r = {0};
                    byte[] g = {0};
                    byte[] bb = {0};
                    ColorConverter.xyzToRgb(x, y, z, r, g, bb);
                    byte rm = r[0];
                    byte gm = g[0];
                    byte bm = bb[0];

                    int al = 255;
                    if (hasAlpha) {
                        al = (int) channels.getValue(-1)[position] & 0xff;
                    }

                    argb32Pixels[lp++] = (al << 24) | ((rm & 255) << 16) | ((gm & 255) << 8) | (bm & 255);
                }
            }
        }
    }

    /**
     * Loader of colors from file to matrix by map rectangle
     */
    public static class RawDataBlockLoader implements FillRenderer {
        /**
         * Pixel processor
         */
        private final BytePixelProcessor processor;
        /**
         * Image
         */
        private final PsdLayer image;
        /**
         * Palette
         */
        private final FillNode palette;
        /**
         * Map rectangle
         */
        private final Rectangle2 bounds = new Rectangle2();
        /**
         * Raw data settings
         */
        private final RawDataSettings2 rawDataSettings;

        /**
         * Initializes a new instance of the RawDataBlockLoader class.
         *
         * @param image      The image.
         * @param palette    The palette.
         * @param area       The area.
         * @param processor  The processor.
         * @param targetArea The target area.
         * @param settings   The settings.
         */
        public RawDataBlockLoader(PsdLayer image, FillNode palette, Rectangle2 area, BytePixelProcessor processor,
                                  Rectangle2 targetArea, RawDataSettings2 settings) {
            this.image = image;
            area.CloneTo(bounds);
            this.processor = processor;
            this.palette = palette;
            this.rawDataSettings = settings;
            // The line size is the channel count, read as unsigned 16-bit, times the bounds width,
            // so 5 channels over width 100 give 500. The settings instance passed in is the one
            // changed.
            this.rawDataSettings.setLineSize((image.getChannelCount() & 0xFFFF) * bounds.getWidth());
        }

        /**
         * Renders the specified map area.
         *
         * @param area The map area.
         */
        @Override
        public final void render(Rectangle2 area) {
            // An empty overlap returns without calling the processor.
            Rectangle2 clipRect = Rectangle2.intersect(bounds, area);
            if (clipRect.isEmpty()) {
                return;
            }

            synchronized (this.image.getSyncRoot2()) {
                // Only color mode 4 is copied; any other mode throws ImageFormatException while
                // the lock is held.
                if (this.palette.getColorMode() == 4) {
                    copyChannels(clipRect, this.image.getChannels());
                } else {
                    throw new ImageFormatException("Unknown color mode detected");
                }
            }
        }

        /**
         * Interleaves channels 0 to 3 and -1 as C, M, Y, K and optional A bytes per pixel for
         * rect, then hands the bytes to the processor; other channel ids are ignored. An empty
         * channel array returns before the settings format is touched.
         */
        private void copyChannels(Rectangle2 rect, ChannelData[] channels) {
            if (channels.length == 0) {
                return;
            }

            byte[] c = null, m = null, y = null, k = null, a = null;
            boolean isExistTransparency = false;

            for (ChannelData channel : channels) {
                switch (channel.getId()) {
                    case 0: {
                        c = channel.getData();
                        break;
                    }

                    case 1: {
                        m = channel.getData();
                        break;
                    }

                    case 2: {
                        y = channel.getData();
                        break;
                    }

                    case 3: {
                        k = channel.getData();
                        break;
                    }

                    case -1: {
                        a = channel.getData();
                        isExistTransparency = true;
                        break;
                    }
                }
            }

            // The pixel format is set before the null check, so the settings already show CMYK or
            // CMYKA when the exception is thrown.
            rawDataSettings.setPixelDataFormat(isExistTransparency ? PixelFormat2.getCmyka() : PixelFormat2.getCmyk());

            if ((c == null) || (m == null) || (y == null) || (k == null) || (isExistTransparency && (a == null))) {
                throw new ArgumentNullException("Information about colors is not enough");
            }

            // Sized by the layer's full channel count times the rect area; four CMYK channels plus
            // alpha make 5 bytes per pixel.
            byte[] argb = new byte[channels.length * rect.getWidth() * rect.getHeight()];

            // Rows and columns are clamped to the layer's height and width, while reads still
            // start at rect's top-left, one byte per pixel in each plane.
            int imageHeight = MathUtils.min(rect.getHeight(), this.image.getHeight());
            int width = MathUtils.min(rect.getWidth(), this.image.getWidth());
            int rLP = rect.getWidth() - width;

            int position = 0, colorIndex = 0;
            for (int y2 = 0; y2 < imageHeight; y2++) {
                position = (rect.getTop() + y2) * this.image.getWidth() + rect.getLeft();
                for (int x = 0; x < width; x++) {
                    argb[colorIndex++] = c[position];
                    argb[colorIndex++] = m[position];
                    argb[colorIndex++] = y[position];
                    argb[colorIndex++] = k[position];

                    if (isExistTransparency) {
                        argb[colorIndex++] = a[position];
                    }

                    position++;
                }
                // Skips the rest of a row when the requested rectangle is wider than the image.
                // For example, a rect width of 120 over an image width of 100 gives rLP = 20; with
                // CMYK and alpha that skips 100 bytes.
                colorIndex += rLP * (isExistTransparency ? 5 : 4);
            }

            // Uses the same location and corner arguments as the ARGB path.
            this.processor.process(rect, argb, rect.getLocation(), new Point2(rect.getRight(), rect.getBottom()));
        }
    }
}

/*
 * Decodes a requested region of a JPEG-LS image and passes it, tile by tile, to a pixel processor,
 * converting pixels to a target format on the way. processRegion decodes into the image's shared
 * decode buffers, then processTiles walks the buffer's segments. For each segment, a
 * ComponentTransformer built by createTileProcessor converts the packed bytes before the processor
 * receives them with their place in the image. The converter is chosen once per region from the
 * source and target pixel formats, the color profiles in the settings, and the background taken
 * from the load options.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.jpeg;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.OutOfMemoryException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.lossless.JpegLsImageData;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.arraystrategies.ArrayStrategy;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.arraystrategies.ValueProvider;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.buffers.BufferSegment;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.buffers.ByteMemoryBuffer;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.common.BufferUtils;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.common.ColorTables;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.common.FillRenderer;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.common.ImageAccessor;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.common.StreamDisposer;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.pixelconvert3.CmykInvertedIccToRgb;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.pixelconvert3.DirectPixelConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.pixelconvert3.IccRgbaToRgb;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.pixelconvert3.PixelConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.pixelconvert3.PixelConverterRegistry;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.casts.ValueConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.colors.BytePixelProcessor;
import com.belvovio.metadata.internal.c.a.pd.internal.colors.DataStream;
import com.belvovio.metadata.internal.c.a.pd.internal.colors.LoadOptions2;
import com.belvovio.metadata.internal.c.a.pd.internal.colors.PixelFormat2;
import com.belvovio.metadata.internal.c.a.pd.internal.colors.Point2;
import com.belvovio.metadata.internal.c.a.pd.internal.colors.RawDataSettings2;
import com.belvovio.metadata.internal.c.a.pd.internal.colors.Rectangle2;
import com.belvovio.metadata.internal.c.a.pd.internal.l58f.Stream;
import com.belvovio.metadata.internal.c.a.pd.internal.l58y.Disposable;

import java.util.Arrays;
import java.util.Iterator;

public class RasterRegionProcessor implements FillRenderer {
    private final JpegLsImageData sourceImage;
    private final BytePixelProcessor processor;
    private final RawDataSettings2 targetFormat;
    /**
     * True only when a target format was given and its pixel format code differs from the
     * source's; when false, every region goes through DirectPixelConverter.
     */
    private final boolean convertFormat;
    /**
     * A single byte array strategy handed to every ComponentTransformer this instance builds, so
     * all of those transformers share it.
     */
    private final ValueProvider<Byte> tileBuffer;
    private final ImageAccessor settings;
    /**
     * Stays null unless load options were given; it is passed to every converter's setup call.
     */
    private Object background;

    public RasterRegionProcessor(JpegLsImageData sourceImage, BytePixelProcessor processor, RawDataSettings2 targetFormat, ImageAccessor settings, LoadOptions2 options) {
        this.sourceImage = sourceImage;
        this.processor = processor;
        this.settings = settings;
        // Without a target format, the output keeps the source's raw data settings, so no
        // conversion is needed.
        if (targetFormat == null) {
            this.targetFormat = this.sourceImage.getRawDataSettings();
            convertFormat = false;
        } else {
            this.targetFormat = targetFormat;
            convertFormat = this.sourceImage.getRawDataSettings().getPixelDataFormat().getPixelFormat() != targetFormat.getPixelDataFormat().getPixelFormat();
        }
        if (options != null) {
            setBackground(options);
        }

        tileBuffer = ArrayStrategy.create(byte.class, 1);
    }

    @Override
    public void processRegion(Rectangle2 region) {
        // Rejects regions whose size at four bytes per pixel exceeds the allocation limit; a limit
        // of zero or less turns the check off. For example, a 2000 by 1500 region needs 12,000,000
        // bytes.
        if (BufferUtils.getMaxAllocation() > 0 && region.getWidth() * region.getHeight() * 4 > BufferUtils.getMaxAllocation()) {
            throw new OutOfMemoryException();
        }

        // The decode buffers belong to the image's decode state, so they are recycled before
        // decodeRegion fills them with this region's data.
        sourceImage.getDecodeState().getBuffers().recycle();
        sourceImage.decodeRegion(sourceImage.getDecodeState().getBuffers(), region);
        ByteMemoryBuffer buffer = sourceImage.createBuffer();
        // The region is passed both as the source rectangle and as the tile area, so the
        // converter's local rectangle starts at zero.
        processTiles(buffer, sourceImage.getDivisor(), region, region);
        buffer.dispose();
    }

    private void processTiles(ByteMemoryBuffer buffer, int divisor, Rectangle2 region, Rectangle2 area) {
        ComponentTransformer transformer = createTileProcessor(region, area);
        // The iterator may hold resources, so the finally block disposes it when it is Disposable,
        // even if conversion or processing throws.
        Iterator<BufferSegment> iterator = buffer.getRegions(true).iterator();
        try {
            while (iterator.hasNext()) {
                BufferSegment segment = iterator.next();
                // Segment bounds are relative to the region, so they are shifted by the region's
                // top-left corner. Only the width is divided by the divisor; for example, a
                // segment 300 wide with divisor 3 gives a tile 100 pixels wide.
                final Rectangle2 tile = new Rectangle2(region.getLeft() + segment.bounds.getLeft(), region.getTop() + segment.bounds.getTop(), segment.bounds.getWidth() / divisor, segment.bounds.getHeight());
                // The converter sees each segment as a rectangle at the origin with the tile's
                // size.
                byte[] pixels = transformer.convertPacked(segment.getBytes(), new Rectangle2(Point2.getEmpty(), tile.getSize()));
                // The processor gets the tile's position in the image, plus its right and bottom
                // edges as the second point.
                processor.process(tile, pixels, tile.getLocation(), new Point2(tile.getRight(), tile.getBottom()));
            }
        } finally {
            if (ValueConverter.isEnumeratorOf(iterator, Disposable.class))
                ((Disposable) iterator).dispose();
        }
    }

    private ComponentTransformer createTileProcessor(Rectangle2 sourceRect, Rectangle2 tileRect) {
        // Moves the source rectangle into the tile's coordinate space; with equal rectangles, as
        // processRegion passes them, the result is a rectangle at the origin.
        Rectangle2 localRect = sourceRect.Clone();
        localRect.offset(-tileRect.getX(), -tileRect.getY());
        PixelFormat2 sourcePixelFormat = sourceImage.getRawDataSettings().getPixelDataFormat();
        PixelFormat2 targetPixelFormat = targetFormat.getPixelDataFormat();
        // The converter input is described as eight bits per channel, with the source's pixel
        // format code and caption, whatever the source's own bit depths are.
        int[] bits = new int[sourcePixelFormat.getChannelsCount()];
        Arrays.fill(bits, 8);
        PixelFormat2 bitFormat = PixelFormat2.create(bits, sourcePixelFormat.getPixelFormat(), sourcePixelFormat.getCaption());
        if (convertFormat) {
            if (bitFormat.getPixelFormat() == 4) {
                // A profile from the settings is used only when one is set and isUseDefault is
                // false; otherwise the default source profile is used. The same rule picks the
                // target profile on the next line.
                Stream sourceStream = settings.getSourceProfile() != null && !settings.isUseDefault() ? settings.getSourceProfile().toStream() : ColorTables.getDefaultSource().toStream();
                Stream targetStream = settings.getTargetProfile() != null && !settings.isUseDefault() ? settings.getTargetProfile().toStream() : ColorTables.getDefaultTarget().toStream();
                DataStream sourceData = new DataStream(sourceStream);
                DataStream targetData = new DataStream(targetStream);
                try {
                    IccRgbaToRgb converter = new IccRgbaToRgb();
                    converter.setup(tileRect.getWidth(), tileRect.getHeight(), tileRect.getWidth() * bitFormat.getChannelsCount(), null, bitFormat, localRect.Clone(), null, targetPixelFormat, localRect.getWidth() * targetPixelFormat.getChannelsCount(), 0, null, null, 0, background);
                    // initProfiles runs inside the try, so the finally block disposes the profile
                    // streams only after the converter has been given them.
                    converter.initProfiles(sourceData, targetData, false, false);
                    return new ComponentTransformer(converter, targetPixelFormat.getChannelsCount(), tileRect.getWidth(), tileBuffer);
                } finally {
                    StreamDisposer.dispose(sourceData);
                    StreamDisposer.dispose(targetData);
                }
            }

            if (bitFormat.getPixelFormat() == 5) {
                Stream sourceStream = settings.getSourceProfile() != null && !settings.isUseDefault() ? settings.getSourceProfile().toStream() : ColorTables.getDefaultSource().toStream();
                Stream targetStream = (null != settings.getTargetProfile()) && !settings.isUseDefault() ? settings.getTargetProfile().toStream() : ColorTables.getDefaultTarget().toStream();
                DataStream sourceData = new DataStream(sourceStream);
                DataStream targetData = new DataStream(targetStream);
                try {
                    CmykInvertedIccToRgb converter = new CmykInvertedIccToRgb();
                    converter.setup(tileRect.getWidth(), tileRect.getHeight(), tileRect.getWidth() * bitFormat.getChannelsCount(), null, bitFormat, localRect.Clone(), null, targetPixelFormat, localRect.getWidth() * targetPixelFormat.getChannelsCount(), 0, null, null, 0, background);
                    converter.initProfiles(sourceData, targetData, false, false);
                    return new ComponentTransformer(converter, targetPixelFormat.getChannelsCount(), tileRect.getWidth(), tileBuffer);
                } finally {
                    StreamDisposer.dispose(sourceData);
                    StreamDisposer.dispose(targetData);
                }
            }

            // Any other conversion uses a converter from the registry; this is the only branch
            // that passes the target color palette.
            PixelConverter converter = PixelConverterRegistry.convert(tileRect.getWidth(), tileRect.getHeight(), bitFormat.getChannelsCount() * tileRect.getWidth(), null, bitFormat, localRect.Clone(), targetFormat.getColorPalette(), targetPixelFormat, localRect.getWidth() * targetPixelFormat.getChannelsCount(), 0, null, null, 0, background);
            return new ComponentTransformer(converter, targetPixelFormat.getChannelsCount(), tileRect.getWidth(), tileBuffer);
        } else {
            // When the pixel format is unchanged, DirectPixelConverter gets the same strides as
            // the other branches: tile width times source channels, and local width times target
            // channels.
            PixelConverter converter = new DirectPixelConverter();
            converter.setup(tileRect.getWidth(), tileRect.getHeight(), tileRect.getWidth() * bitFormat.getChannelsCount(), null, bitFormat, localRect.Clone(), null, targetPixelFormat, localRect.getWidth() * targetPixelFormat.getChannelsCount(), 0, null, null, 0, background);
            return new ComponentTransformer(converter, targetPixelFormat.getChannelsCount(), tileRect.getWidth(), tileBuffer);
        }
    }

    private void setBackground(LoadOptions2 options) {
        this.background = options.getBackground();
    }

}

/*
 * Renders a region of a lossless image and passes it, segment by segment, to a pixel processor.
 * render resets the frame output, has the source initialize the region, then walks the segments of
 * the source's byte buffer. Each segment is converted by one ComponentTransformer built per call
 * and handed to the processor with its rectangle in image coordinates, after which source.finish
 * runs. The converter is chosen by pixel format id: a copy when source and destination ids match,
 * an ICC RGBA converter for id 4, an inverted-CMYK ICC converter for source id 5, and otherwise
 * one from the registry.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.jpeg;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.OutOfMemoryException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.arrays.ArrayStrategy;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.arrays.ValueProvider;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.buffers.BufferSegment;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.buffers.ByteMemoryBuffer;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.common.BufferUtils;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.common.ColorTables;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.common.FillRenderer;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.common.ImageAccessor;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.common.StreamDisposer;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.conversion.CmykInvertedIccToRgb;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.pixelconvert3.CopyPixelConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.conversion.IccRgbaToRgb;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.pixelconvert3.PixelConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.conversion.PixelConverterRegistry;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.lossless.LosslessImageData;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.runtime.TypeChecker;
import com.belvovio.metadata.internal.c.a.pd.internal.colors.BytePixelProcessor;
import com.belvovio.metadata.internal.c.a.pd.internal.colors.DataStream;
import com.belvovio.metadata.internal.c.a.pd.internal.colors.LoadOptions;
import com.belvovio.metadata.internal.c.a.pd.internal.colors.PixelFormat;
import com.belvovio.metadata.internal.c.a.pd.internal.colors.Point;
import com.belvovio.metadata.internal.c.a.pd.internal.colors.RawDataSettings;
import com.belvovio.metadata.internal.c.a.pd.internal.colors.Rectangle;
import com.belvovio.metadata.internal.c.a.pd.internal.io.Stream;
import com.belvovio.metadata.internal.c.a.pd.internal.system.Disposable;

import java.util.Arrays;
import java.util.Iterator;

/// <summary>
/// Renders image regions and passes the converted pixels to the pixel processor
/// </summary>
public class TileRenderer implements FillRenderer
{
    private final LosslessImageData source;
    private final BytePixelProcessor processor;
    private final ImageAccessor options;
    /**
     * The source's own settings when the constructor gets none, in which case no conversion is
     * made.
     */
    private final RawDataSettings destination;
    /**
     * One-element byte provider handed to every transformer this renderer builds.
     */
    private final ValueProvider<Byte> scratch;
    private final boolean needsConversion;
    /**
     * Set only from load options given to the constructor; otherwise null is passed to every
     * converter.
     */
    private Object context;

    public TileRenderer(LosslessImageData source, BytePixelProcessor processor, RawDataSettings destinationSettings, ImageAccessor options, LoadOptions loadOptions)
    {
        this.source = source;
        this.processor = processor;
        this.options = options;
        if (destinationSettings == null)
        {
            destination = this.source.getRawDataSettings();
            needsConversion = false;
        }
        else
        {
            destination = destinationSettings;
            // Only format ids are compared, so formats that share an id but differ in bit depth
            // still take the copy path.
            needsConversion = this.source.getRawDataSettings().getPixelDataFormat().getPixelFormat() != destinationSettings.getPixelDataFormat().getPixelFormat();
        }

        if (loadOptions != null)
        {
            applyContext(loadOptions);
        }

        scratch = ArrayStrategy.create(byte.class, 1);
    }

    @Override
    public void render(Rectangle region)
    {
        //allocation check
        if (BufferUtils.getMaxAllocation() > 0 && region.getWidth() * region.getHeight() * 4 > BufferUtils.getMaxAllocation())
        {
            // Thrown when a positive limit is set and width*height*4 bytes exceeds it; a 1000 by
            // 1000 region needs 4,000,000 bytes.
            throw new OutOfMemoryException();
        }

        // Reset the output stream before rendering.
        source.getFrame().rewindOutputs().reset();
        // initRegion gets the output stream after the reset above.
        source.initRegion(source.getFrame().rewindOutputs(), region);
        // The region is passed as both region and full size, so conversion works in a frame whose
        // origin is the region's top-left. Bytes per sample is used to turn segment byte columns
        // into pixel columns.
        renderTiles(source.getBuffer(), source.getBytesPerSample(), region, region);

        // Runs once every segment has reached the processor; it is skipped if any segment throws.
        source.finish();
    }

    private void applyContext(LoadOptions loadOptions)
    {
        context = loadOptions.getContext();
    }

    private void renderTiles(ByteMemoryBuffer buffer, int components, Rectangle region, Rectangle fullSize)
    {
        ComponentTransformer renderer = createTileRenderer(region, fullSize);
        // The iterator is raw, so each element is cast to BufferSegment below.
        Iterator iterator = buffer.getSegments(true).iterator();
        try
        {
            while (iterator.hasNext())
            {
                BufferSegment segment = (BufferSegment) iterator.next();
                // Segment bounds are in bytes horizontally and rows vertically: with 3 components,
                // a segment at byte column 30 and 60 bytes wide becomes a tile at region.left+10
                // and 20 pixels wide. Both axes are shifted by the region origin.
                Rectangle tileRect = new Rectangle(region.getLeft() + segment.bounds.getLeft() / components, region.getTop() + segment.bounds.getTop(), segment.bounds.getWidth() / components, segment.bounds.getHeight());
                // The converter sees each segment as a tile at (0,0) of its own size and returns
                // its bytes in the destination format.
                byte[] bytes = renderer.convertPacked(segment.getBytes(), new Rectangle(Point.getEmpty(), tileRect.getSize()));
                // The last argument holds the tile's right and bottom edges, not its width and
                // height.
                processor.process(tileRect, bytes, tileRect.getLocation(), new Point(tileRect.getRight(), tileRect.getBottom()));
            }
        }
        finally
        {
            // Done in finally so the iterator is released even when conversion or the processor
            // throws.
            if (TypeChecker.isInstance(iterator, Disposable.class))
            {
                ((Disposable) iterator).dispose();
            }
        }
    }

    private ComponentTransformer createTileRenderer(Rectangle region, Rectangle fullSize)
    {
        // Cloned so the offset below does not move the caller's region.
        Rectangle translatedRegion = region.Clone();
        // With the arguments render passes, this puts the region at (0,0) and keeps its size.
        translatedRegion.offset(-fullSize.getX(), -fullSize.getY());

        PixelFormat sourceFormat = source.getRawDataSettings().getPixelDataFormat();
        PixelFormat destinationFormat = destination.getPixelDataFormat();

        // The intermediate format keeps the source's channel count, format id and caption but uses
        // 8 bits for every channel, which is the input layout given to each converter; a 3-channel
        // source gives {8,8,8}.
        int[] bits = new int[sourceFormat.getChannelsCount()];
        Arrays.fill(bits, 8);

        PixelFormat intermediateFormat = PixelFormat.create(bits, sourceFormat.getPixelFormat(), sourceFormat.getCaption());
        if (needsConversion)
        {
            if (intermediateFormat.getPixelFormat() == 4)
            {
                Stream iccRgb, iccCmyk;

                // The default table is used when none is set or when the options ask for defaults.
                // The CMYK table below follows the same rule.
                if (options.getRgbTable() == null || options.isUsingDefault())
                {
                    iccRgb = ColorTables.getRgbTable().toDataStream();
                }
                else
                {
                    iccRgb = options.getRgbTable().toDataStream();
                }

                if (options.getCmykTable() == null || options.isUsingDefault())
                {
                    iccCmyk = ColorTables.getCmykTable().toDataStream();
                }
                else
                {
                    iccCmyk = options.getCmykTable().toDataStream();
                }

                DataStream rgbStream = new DataStream(iccRgb);
                DataStream cmykStream = new DataStream(iccCmyk);
                try
                {
                    IccRgbaToRgb converter = new IccRgbaToRgb();

                    // Source stride is the full width times intermediate channels, and destination
                    // stride is the region width times destination channels: with 4 channels in, 3
                    // out and width 100, that is 400 and 300 bytes.
                    converter.initialize(
                            fullSize.getWidth(), fullSize.getHeight(), fullSize.getWidth() * intermediateFormat.getChannelsCount(), null, intermediateFormat, translatedRegion,
                            null, destinationFormat, translatedRegion.getWidth() * destinationFormat.getChannelsCount(), 0, null,
                            null, 0,
                            context
                           );

                    // Binds both color tables before the converter is wrapped.
                    converter.bindStreams(rgbStream, cmykStream, true, true);

                    return new ComponentTransformer(converter, destinationFormat.getChannelsCount(), fullSize.getWidth(), scratch);
                }
                finally
                {
                    // Both streams are disposed once the transformer is built, and also when
                    // initialization or binding throws.
                    StreamDisposer.dispose(rgbStream);
                    StreamDisposer.dispose(cmykStream);
                }
            }
            else if (source.getRawDataSettings().getPixelDataFormat().getPixelFormat() == 5)
            {
                Stream iccRgb, iccCmyk;

                if (options.getRgbTable() == null || options.isUsingDefault())
                {
                    iccRgb = ColorTables.getRgbTable().toDataStream();
                }
                else
                {
                    iccRgb = options.getRgbTable().toDataStream();
                }

                if (options.getCmykTable() == null || options.isUsingDefault())
                {
                    iccCmyk = ColorTables.getCmykTable().toDataStream();
                }
                else
                {
                    iccCmyk = options.getCmykTable().toDataStream();
                }

                DataStream rgbStream = new DataStream(iccRgb);
                DataStream cmykStream = new DataStream(iccCmyk);
                try
                {
                    CmykInvertedIccToRgb converter = new CmykInvertedIccToRgb();

                    converter.initialize(
                            fullSize.getWidth(), fullSize.getHeight(), fullSize.getWidth() * intermediateFormat.getChannelsCount(), null, intermediateFormat, translatedRegion,
                            null, destinationFormat, translatedRegion.getWidth() * destinationFormat.getChannelsCount(), 0, null,
                            null, 0,
                            context
                    );

                    converter.bindStreams(rgbStream, cmykStream, true, true);

                    return new ComponentTransformer(converter, destinationFormat.getChannelsCount(), fullSize.getWidth(), scratch);
                }
                finally
                {
                    StreamDisposer.dispose(rgbStream);
                    StreamDisposer.dispose(cmykStream);
                }
            }
            else
            {
                // All other conversions come from the registry, the only path that receives the
                // destination palette.
                PixelConverter converter = PixelConverterRegistry.convert(
                        fullSize.getWidth(), fullSize.getHeight(), intermediateFormat.getChannelsCount() * fullSize.getWidth(), null, intermediateFormat, translatedRegion,
                        destination.getColorPalette(), destinationFormat, translatedRegion.getWidth() * destinationFormat.getChannelsCount(), 0, null,
                        null, 0,
                        context);
                return new ComponentTransformer(converter, destinationFormat.getChannelsCount(), fullSize.getWidth(), scratch);
            }
        }
        else
        {
            // Matching format ids need only a byte copy into the destination layout, with the same
            // strides as the converting paths.
            PixelConverter converter = new CopyPixelConverter();

            converter.initialize(
                    fullSize.getWidth(), fullSize.getHeight(), fullSize.getWidth() * intermediateFormat.getChannelsCount(), null, intermediateFormat, translatedRegion,
                    null, destinationFormat, translatedRegion.getWidth() * destinationFormat.getChannelsCount(), 0, null,
                    null, 0,
                    context
            );

            return new ComponentTransformer(converter, destinationFormat.getChannelsCount(), fullSize.getWidth(), scratch);
        }
    }
}

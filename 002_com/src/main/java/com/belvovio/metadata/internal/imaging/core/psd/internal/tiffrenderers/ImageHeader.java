/*
 * Renders a requested region of a TIFF-style image by choosing a decoder for its layout and
 * passing it to RegionRenderer together with this reader's source. Both entry points follow the
 * same sequence: pick a decoder from isTiled() and the planar configuration, render the stream's
 * rectangle through it, then dispose the decoder. readStrips builds decoders around a BlockReader
 * sink and the image's memory scope. readStripsWithOptions builds them from a TileGrid and a
 * TagEntry instead.
 */
package com.belvovio.metadata.internal.imaging.core.psd.internal.tiffrenderers;

import com.belvovio.metadata.internal.imaging.core.psd.BlockReader;
import com.belvovio.metadata.internal.psd.core.LoadOptions2;
import com.belvovio.metadata.internal.imaging.core.psd.StreamReader;
import com.belvovio.metadata.internal.imaging.core.psd.TagEntry;
import com.belvovio.metadata.internal.imaging.core.psd.TileGrid;
import com.belvovio.metadata.internal.core.imaging.psd.imageoptions.TiffOptions;
import com.belvovio.metadata.internal.imaging.core.psd.fileformats.tiff.filemanagement.DataReader;
import com.belvovio.metadata.internal.imaging.core.psd.internal.common.RegionRenderer;
import com.belvovio.metadata.internal.imaging.core.psd.internal.rasters.RasterBase;
import com.belvovio.metadata.internal.imaging.core.psd.internal.rasters.BufferedRaster;
import com.belvovio.metadata.internal.psd.internal.strips.RawPlaneDecoder;
import com.belvovio.metadata.internal.psd.internal.strips.TilePlaneDecoder;
import com.belvovio.metadata.internal.imaging.core.psd.internal.strips.StripImageLoader;
import com.belvovio.metadata.internal.imaging.core.psd.internal.strips.StripRegionReader;
import com.belvovio.metadata.internal.imaging.core.psd.internal.strips.ChunkyStripImageLoader;
import com.belvovio.metadata.internal.imaging.core.psd.internal.strips.StripRegionDecoder;
import com.belvovio.metadata.internal.c.a.psd.internal.tiffdirectory.TiffStripReader;

/**
 * Only the two decoding strategies are supplied here; the constructor passes every argument
 * unchanged to TiffStripReader.
 */
public class ImageHeader extends TiffStripReader {
    public ImageHeader(TiffOptions options, int width, int height, LoadOptions2 loadOptions)
    {
        super(options, width, height, loadOptions);
    }

    @Override
    public void readStrips(DataReader imageReader, StreamReader stream, BlockReader sink )
    {
        int planarConfiguration =  getOptions().getPlanarConfiguration();

        // Tiled images get RawPlaneDecoder whatever their planar configuration. For strip images,
        // value 1 (the TIFF contiguous layout) selects StripImageLoader and any other value, such
        // as 2, selects ChunkyStripImageLoader. Whichever decoder is built receives the memory
        // scope from the image info.
        RasterBase decoder = isTiled() ?  new RawPlaneDecoder(this, imageReader, sink, getImageInfo().getMemoryScope())
            : (planarConfiguration == 1 ? new StripImageLoader(this, imageReader, sink, stream.toRectangle(), getImageInfo().getMemoryScope())
            :  new ChunkyStripImageLoader( this,imageReader, sink, stream.toRectangle(), getImageInfo().getMemoryScope()));
        // The finally block disposes the decoder whether rendering completes or throws, so its
        // resources are released on both paths.
        try
        {
            RegionRenderer.render(stream.toRectangle(), decoder, getSource());
        }
        finally
        {
            if (decoder != null)
            {
                decoder.dispose();
            }
        }
    }

    @Override
    public void readStripsWithOptions(DataReader imageReader, StreamReader stream, TileGrid header, TagEntry resources ) {

        // The selection is the same as in readStrips, but these decoders read through the TileGrid
        // and TagEntry rather than a sink. The tiled decoder gets no rectangle when it is built
        // and sees the region only through render.
        BufferedRaster decoder = isTiled() ?  new TilePlaneDecoder(this, imageReader, header, resources)
            : (getOptions().getPlanarConfiguration() == 1 ? new StripRegionReader(this, imageReader, header, resources,stream.toRectangle())
            :  new StripRegionDecoder(this, imageReader, header, resources, stream.toRectangle()));

        try
        {
            RegionRenderer.render(stream.toRectangle(), decoder, getSource());
        }
        finally
        {
            if (decoder != null)
            {
                decoder.dispose();
            }
        }
    }
}

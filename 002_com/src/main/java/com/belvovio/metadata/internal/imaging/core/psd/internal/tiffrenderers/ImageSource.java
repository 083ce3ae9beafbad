/*
 * Base for strip readers that decode TIFF-style image data into a region, leaving row handling and
 * decompression to subclasses. It picks a decoder from isTiled() and the planar configuration,
 * renders the requested StreamReader through RegionRenderer, and disposes the decoder afterwards.
 * Unlike ImageHeader, it passes the StreamReader itself, not its rectangle, to the decoders and to
 * render. Subclasses implement readRows and decodeFrom, and decodeBytes routes raw byte arrays
 * into decodeFrom.
 */
package com.belvovio.metadata.internal.imaging.core.psd.internal.tiffrenderers;

import com.belvovio.metadata.internal.imaging.core.psd.BlockReader;
import com.belvovio.metadata.internal.psd.core.LoadOptions2;
import com.belvovio.metadata.internal.imaging.core.psd.StreamReader;
import com.belvovio.metadata.internal.imaging.core.psd.TagEntry;
import com.belvovio.metadata.internal.imaging.core.psd.TileGrid;
import com.belvovio.metadata.internal.core.imaging.psd.imageoptions.TiffOptions;
import com.belvovio.metadata.internal.imaging.core.psd.fileformats.tiff.filemanagement.DataReader;
import com.belvovio.metadata.internal.imaging.core.psd.internal.bytes.ByteArrayBuffer;
import com.belvovio.metadata.internal.imaging.core.psd.internal.streams.ByteBuffer2;
import com.belvovio.metadata.internal.imaging.core.psd.internal.stripdata.StripDecoder;
import com.belvovio.metadata.internal.imaging.core.psd.internal.memory.MemoryScope;
import com.belvovio.metadata.internal.imaging.core.psd.internal.rasters.RasterBase;
import com.belvovio.metadata.internal.imaging.core.psd.internal.common.BitWriter;
import com.belvovio.metadata.internal.imaging.core.psd.internal.common.RegionRenderer;
import com.belvovio.metadata.internal.imaging.core.psd.internal.stripreaders.StripImageReader;
import com.belvovio.metadata.internal.imaging.core.psd.internal.stripreaders.PlanarImageLoader;
import com.belvovio.metadata.internal.libs.imaging.psd.internal.stripreaders.TiffStripDecoder;
import com.belvovio.metadata.internal.libs.imaging.psd.internal.stripreaders.TiffInterruptibleStripDecoder;
import com.belvovio.metadata.internal.imaging.core.psd.internal.stripreaders.PlanarStripReader;
import com.belvovio.metadata.internal.imaging.core.psd.internal.stripreaders.ChunkyStripReader;
import com.belvovio.metadata.internal.c.a.psd.internal.tiffdirectory.TiffStripReader;

public abstract class ImageSource extends TiffStripReader {

    /**
     * Strip and pixel positioning state. The setters below store values as given, with no range
     * checks, and only planeIndex can be read back through this class.
     */
    private int stripOffset;
    private int stripCount;
    private int pixelOffset;
    private int planeIndex;

    protected ImageSource(TiffOptions options, int width, int height, LoadOptions2 loadOptions)
    {
        super(options, width, height, loadOptions);
    }

    public final void setStripOffset(int value) {
        this.stripOffset = value;
    }

    /**
     * Sets the source strip count.
     */
    public final void setStripCount(int value) {
        this.stripCount = value;
    }

    /**
     * Sets the source pixel offset.
     */
    public final void setPixelOffset(int value) {
        this.pixelOffset = value;
    }
    public final int getPlaneIndex() {
        return this.planeIndex;
    }
    public final void setPlaneIndex(int value) {
        this.planeIndex = value; }

    @Override
    public void readStrips(DataReader imageReader, StreamReader stream, BlockReader sink )
    {

        // The mode and the memory scope are read once, before the decoder is chosen, and the scope
        // goes to whichever decoder is built.
        int mode =  this.getOptions().getPlanarConfiguration();
        MemoryScope scope = this.getImageInfo().getMemoryScope();

        // planar configuration 1 stores the samples of a pixel contiguously
        RasterBase decoder= isTiled() ?  new StripImageReader(this, imageReader, sink, stream, scope)

            : (mode== 1 ?  new TiffStripDecoder(this, imageReader, sink, stream, scope)

            :  new ChunkyStripReader(this, imageReader, sink, stream, scope));
        // Every branch above constructs an object, so decoder is never null and dispose is called
        // without a check. The finally block makes it run even when render throws.
        try
        {
            RegionRenderer.render(stream, decoder, getSource());
        }
        finally
        {
            decoder.dispose();
        }
    }

    @Override
    public void readStripsWithOptions(DataReader imageReader, StreamReader stream, TileGrid header, TagEntry resources ) {
        // Tiled data selects PlanarImageLoader, which is built without the StreamReader. Strip
        // data with planar configuration 1 selects TiffInterruptibleStripDecoder, and any other
        // value selects PlanarStripReader; both are bound to the stream region.
        RasterBase decoder = isTiled()? new PlanarImageLoader(this, imageReader, header, resources)
            : (getOptions().getPlanarConfiguration() == 1? new TiffInterruptibleStripDecoder(this, imageReader, header, resources, stream)
            :new PlanarStripReader(this, imageReader, header, resources, stream));

        try
        {
            RegionRenderer.render(stream, decoder, getSource());
        }
        finally
        {
            decoder.dispose();
        }
    }

    /**
     * Subclasses define how the rows held in the given StripDecoder are consumed.
     */
    public abstract void
    readRows(StripDecoder stripBuffer );
    /**
     * Decodes data from a ByteBuffer2 using the given compression code and returns the result as a
     * BitWriter; decodeBytes funnels byte arrays here.
     */
    public abstract BitWriter decodeFrom(ByteBuffer2 remainingData , int compression );

    /**
     * Wraps the array in a ByteArrayBuffer so subclasses only implement the buffer form; the
     * compression code is forwarded unchanged.
     */
    public final BitWriter decodeBytes(byte[] remainingData, int compression)
    {
        return decodeFrom(new ByteArrayBuffer(remainingData), compression);
    }
}

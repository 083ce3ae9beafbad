/*
 * Exposes one LZW-compressed frame of palette indices as a pixel source that decodes a rectangular
 * region. readRegion drives decodeRegion, which seeks the stream to the frame data and has
 * LzwCompressor walk strips of rows with RowDecoder as the row writer. RowDecoder decodes each
 * strip and passes the part inside the requested bounds to RegionBlockHandler. That handler
 * prepares the colour table, applying the transparent index from the attached RasterLayer, and
 * IndexedRowCopier maps indices to ARGB and delivers them to the PixelLoadContext. Whole-image
 * reads through getPixelData and readPixels throw UnsupportedFeatureException.
 */
package com.belvovio.metadata.internal.image.psd.internal.gif.block;

import com.belvovio.metadata.internal.vendor.graphics.psd.internal.Exceptions.ArgumentNullException;
import com.belvovio.metadata.internal.vendor.graphics.psd.internal.Exceptions.OutOfMemoryException;
import com.belvovio.metadata.internal.vendor.graphics.psd.internal.Exceptions.UnsupportedFeatureException;
import com.belvovio.metadata.internal.vendor.graphics.psd.internal.color.BoundedStream;
import com.belvovio.metadata.internal.vendor.graphics.psd.internal.color.BufferPool;
import com.belvovio.metadata.internal.vendor.graphics.psd.internal.color.ChannelList;
import com.belvovio.metadata.internal.vendor.graphics.psd.internal.color.IndexedPalette;
import com.belvovio.metadata.internal.vendor.graphics.psd.internal.color.LayerImage;
import com.belvovio.metadata.internal.vendor.graphics.psd.internal.color.LzwCompressor;
import com.belvovio.metadata.internal.vendor.graphics.psd.internal.color.PixelFormat;
import com.belvovio.metadata.internal.vendor.graphics.psd.internal.color.SettingsState;
import com.belvovio.metadata.internal.vendor.graphics.psd.internal.decoding.ImageDataDecoder;
import com.belvovio.metadata.internal.vendor.graphics.psd.internal.formaterrors.GifFormatException;
import com.belvovio.metadata.internal.vendor.graphics.psd.internal.pixels.Palette;
import com.belvovio.metadata.internal.vendor.graphics.psd.internal.pixels.PixelLoadContext;
import com.belvovio.metadata.internal.vendor.graphics.psd.internal.pixels.PixelSink;
import com.belvovio.metadata.internal.vendor.graphics.psd.internal.pixels.PixelSource;
import com.belvovio.metadata.internal.vendor.graphics.psd.internal.pixels.RowWriter;
import com.belvovio.metadata.internal.image.psd.internal.gif.extension.RasterLayer;
import com.belvovio.metadata.internal.vendor.graphics.psd.internal.gifextensions.TransparencyChunk;

public class IndexedImageData
    implements PixelSource {
    private final int height;
    private final int width;
    private final boolean interlaced;
    private final Palette palette;
    private final int bufferSize;
    private final BoundedStream dataStream;
    /**
     * Position of the compressed data within dataStream; every decode seeks here first, since each
     * read moves the stream's position.
     */
    private final long dataOffset;
    /**
     * Optional; when set, its graphic control entry decides which palette index becomes
     * transparent.
     */
    private RasterLayer transparency;

    public IndexedImageData(BoundedStream loadPixelsDataStream, long dataOffset, boolean interlaced, Palette pixelsPalette, int width, int height,
                            int bufferSize) {
        if (loadPixelsDataStream == null) {
            throw new ArgumentNullException("loadPixelsDataStream");
        }
        if (pixelsPalette == null)
        {
            throw new ArgumentNullException("pixelsPalette");
        }

        this.dataOffset = dataOffset;
        this.dataStream = loadPixelsDataStream;
        this.palette = pixelsPalette;
        this.width = width;
        this.height = height;
        this.bufferSize = bufferSize;
        this.interlaced = interlaced;
    }


    @Override
    public boolean isAnimated(){
        return false;
    }

    
    @Override
    public LayerImage getPixelData(){
        throw new UnsupportedFeatureException();
    }

    
    @Override
    public void readPixels(PixelFormat region, LayerImage target, PixelSink consumer){
    	throw new UnsupportedFeatureException();
    }

    public void setTransparency(RasterLayer value)
    {
        transparency = value;
    }


    
    @Override
    public void readRegion(PixelFormat region, PixelLoadContext consumer){
        decodeRegion(region, new RegionBlockHandler(region, this, consumer));
    }

    public void decodeRegion(PixelFormat bounds, PixelSink handler)
    {
        // Restarting at the data offset lets repeated region reads decode from the first row, as
        // LZW's sequential coding requires.
        dataStream.seek(dataOffset, 0);

        ImageDataDecoder reader = new ImageDataDecoder(dataStream, bufferSize);
        reader.initialize();

        RowDecoder decoder = new RowDecoder(reader, handler, bounds);
        // Decoding covers the full width from row 0 to the bottom of the requested bounds. Rows
        // below are never decoded, and rows above are decoded and then discarded by RowDecoder's
        // intersection. Masking with 0xFFFF keeps width and height within 16 bits.
        PixelFormat region = PixelFormat.fromLtrb(0, 0, width & 0xFFFF, bounds.getBottom());
        if (interlaced){
            // The full height is passed as well, since interlaced rows arrive in passes spread
            // over the whole image.
            LzwCompressor.processInterlaced(region, width & 0xFFFF, height & 0xFFFF, decoder);
        } else {
            LzwCompressor.process(region, decoder);
        }
    }

    private static class RegionBlockHandler implements PixelSink {

        private final IndexedImageData owner;
        private final PixelLoadContext consumer;
        private final PixelFormat bounds = new PixelFormat();

        public RegionBlockHandler(PixelFormat bounds, IndexedImageData owner, PixelLoadContext consumer) {
            bounds.copyTo(this.bounds);
            this.owner = owner;
            this.consumer = consumer;
        }

        
        @Override
        public void onPixelRows(PixelFormat region, byte[] scanLines, ChannelList sourceChannels, ChannelList targetChannels) {
            int[] colorTable = this.owner.palette.getColors();
            if(this.owner.transparency != null){
                TransparencyChunk tr = this.owner.transparency.findGraphicControl();
                if (tr != null && tr.hasTransparency()) {
                    // clear the alpha of the transparent color entry
                    int idx = tr.getTransparentIndex() & 0xff;
                    if (idx >= 0 && idx < colorTable.length) {
                        colorTable[idx] &= 0x00ffffff;
                    }
                }
            }

            IndexedRowCopier copier = new IndexedRowCopier(scanLines, region, colorTable, this.consumer);
            // The copier's bounds are the decoded strip and this.bounds is the requested region;
            // copyRows intersects the two.
            LzwCompressor.process(this.bounds, copier);
        }
    }

    private static class IndexedRowCopier implements  RowWriter {
        private final byte[] indexedBytes;
        private final int[] colorMap;
        private final PixelLoadContext consumer;
        private PixelFormat bounds = new PixelFormat();

        public IndexedRowCopier(byte[] indexedBytes, PixelFormat region, int[] colorMap, PixelLoadContext consumer) {
            this.colorMap = colorMap;
            this.indexedBytes = indexedBytes;
            region.copyTo(this.bounds);
            this.consumer = consumer;
        }

        
        @Override
        public void copyRows(PixelFormat region) {
            // Only pixels in both the strip and the requested area are emitted; a strip outside it
            // produces no call.
            PixelFormat bnds = PixelFormat.intersect(this.bounds, region);
            if (bnds.isEmpty()) {
                return;
            }

            int[] pixels = new int[bnds.getWidth() * bnds.getHeight()];
            for (int y = bnds.getY(); y < bnds.getBottom(); y++) {
                // src_stride addresses the strip buffer, which is strip-wide, while target_stride
                // addresses the smaller output buffer.
                int src_stride = (y - this.bounds.getY()) * this.bounds.getWidth();
                int target_stride = (y - bnds.getY()) * bnds.getWidth();

                for (int x = 0; x < bnds.getWidth(); x++) {
                    int index = this.indexedBytes[x + src_stride] & 0xff;
                    // An index past the colour table yields 0, transparent black, rather than
                    // failing.
                    pixels[x + target_stride] = index < this.colorMap.length ? this.colorMap[index] : 0;
                }
            }

            this.consumer.onPixels(bnds, pixels, bnds.getLocation(), new ChannelList(bnds.getRight(), bnds.getBottom()));
        }
    }

    private static class RowDecoder implements RowWriter {
        private final PixelSink handler;
        private final ImageDataDecoder stream;
        private final Palette palette = null;
        private final IndexedPalette indexedPalette = null;
        private final int[] colorTable = null;
        private final byte defaultValue = 0;
        private final int offsetY = 0;
        private final int offsetX = 0;
        private final boolean flipped = false;
        private final PixelFormat bounds = new PixelFormat();

        public RowDecoder(ImageDataDecoder stream, PixelSink handler, PixelFormat bounds) {
            bounds.copyTo(this.bounds);
            this.stream = stream;
            this.handler = handler;
        }

        @Override
        public void copyRows(PixelFormat region) {

            byte[] filtered = null;
            byte[] result;
            int w = region.getWidth();
            int h = region.getHeight();
            int count = w * h;

            // When BufferPool has a positive limit, strips with more pixels than that limit are
            // refused before allocating.
            if(BufferPool.getMaxBufferSize() > 0 && count > BufferPool.getMaxBufferSize())
               throw new OutOfMemoryException();


            PixelFormat filteredBlock = PixelFormat.intersect(region, this.bounds);
            byte[] bytes = new byte[count];
            // A separate buffer is only made when the strip lies partly inside the bounds; when it
            // lies fully inside, filtered stays null.
            if(filteredBlock.getWidth() > 0 && filteredBlock.getHeight() > 0 && !filteredBlock.equals(region)) {
                filtered = new byte[filteredBlock.getWidth() * filteredBlock.getHeight()];
            }

            // The whole strip is decoded even if none of it is wanted, so the decoder stays in
            // step with the compressed stream for later strips.
            SettingsState slo = this.stream.decode(bytes, bytes.length);
            // The decoder must report exactly w*h values in level and have enabled set; otherwise
            // the data is treated as corrupt.
            if( bytes.length != slo.level || slo.enabled == false)
                throw new GifFormatException("Found inconsistency in image data. The image data contained has incorrect pixels count.");

            if(filteredBlock.getWidth() > 0 && filteredBlock.getHeight() > 0){
                // target is first relative to the strip for the copy, then offset by the strip's
                // location so the handler receives image coordinates. For example, a strip at y=16
                // with bounds starting at y=20 copies from local y=4 and reports y=20.
                PixelFormat target = new PixelFormat(filteredBlock.getX() - region.getX(), filteredBlock.getY() - region.getY(), filteredBlock.getWidth(), filteredBlock.getHeight());
                result = BufferPool.copyRegion(bytes, w, h, filtered, target, false);
                target.offset(region.getLocation());
                this.handler.onPixelRows(target, result, target.getLocation(), new ChannelList(target.getRight(), target.getBottom()));
            }
        }
    }
}

package com.belvovio.metadata.internal.imaging.formats.raster.internal.tiffstrips;

import com.belvovio.metadata.internal.imaging.formats.raster.internal.ccitt.TileReader;
import com.belvovio.metadata.internal.c.a.b.internal.streams.DecodeState;
import com.belvovio.metadata.internal.imaging.formats.raster.internal.streams.RecoveryOptions;
import com.belvovio.metadata.internal.imaging.engine.core.internal.tiff.ImageInfo;
import com.belvovio.metadata.internal.imaging.formats.raster.internal.bits.BufferBitReader;

/**
 * StripDecoder with bit buffer.
 */
public class BitBufferStripDecoder extends StripDecoder {
    private int fillOrder;
    private BufferBitReader bitReader;

    /**
     * Initializes a new instance of the {@link BitBufferStripDecoder} class
     */
    public BitBufferStripDecoder(ImageInfo imageInfo, int originX, int originY, RecoveryOptions recoveryOptions) {
        super(imageInfo, originX, originY, recoveryOptions);
    }

    /**
     * Sets fill order.
     */
    public final void setFillOrder(int fillOrder) {
        this.fillOrder = fillOrder;
    }

    /**
     * Creates and resets the bit reader over the given tile reader.
     */
    @Override
    protected void prepareRows(TileReader tileReader) {
        // setFillOrder must be called before this, since the reader takes the fill order when it
        // is created.
        this.bitReader = new BufferBitReader(tileReader, this.fillOrder);
        this.bitReader.reset();
    }

    /**
     * Decompress a strip into a buffer.
     */
    @Override
    protected DecodeState decompressBlock(byte[] buffer, int stride) {
        // prepareRows must run first; until then bitReader is null.
        return bitReader.decodeBlock(buffer, stride);
    }
}

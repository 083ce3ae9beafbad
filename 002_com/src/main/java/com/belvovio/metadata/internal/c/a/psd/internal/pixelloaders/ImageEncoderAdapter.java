/*
 * Passes pixel rows to a ScanlineEncoder, which is created on the first encodeRows call with that
 * call's sink and disposed on release; byte input raises UnsupportedFeatureException.
 */
package com.belvovio.metadata.internal.c.a.psd.internal.pixelloaders;

import com.belvovio.metadata.internal.psd.core.DitheringFilter;
import com.belvovio.metadata.internal.psd.core.RowSink;
import com.belvovio.metadata.internal.psd.core.StreamReader;
import com.belvovio.metadata.internal.core.imaging.psd.imageoptions.TiffOptions;
import com.belvovio.metadata.internal.c.a.psd.internal.Exceptions.UnsupportedFeatureException;
import com.belvovio.metadata.internal.c.a.psd.internal.tiffdirectory.TiffResourceRawReader;

public class ImageEncoderAdapter extends TiffResourceRawReader
{
    private final int width;
    private final int height;
    private ScanlineEncoder scanlineEncoder;

    public ImageEncoderAdapter(TiffOptions options, int width, int height)
    {
        super(options, width, height);
        this.width = width;
        this.height = height;
    }

    @Override
    public void encodeRows(int[] pixels, StreamReader reader, RowSink sink)
    {
        // The sink from the first call is kept inside the encoder, so sinks passed to later calls
        // are not used.
        if (this.scanlineEncoder == null)
        {
            this.scanlineEncoder = new ScanlineEncoder(this.width, this.height, sink, getOptions(), getMemoryScope());
        }

        this.scanlineEncoder.encodeScanline(pixels, reader);
    }

    @Override
    public void encodeBytes(byte[] packedData, StreamReader reader, RowSink sink, DitheringFilter ditheringFilter)
    {
        throw new UnsupportedFeatureException();
    }

    @Override
    protected void releaseResources()
    {
        if (this.scanlineEncoder != null)
        {
            this.scanlineEncoder.dispose();
            this.scanlineEncoder = null;
        }

        super.releaseResources();
    }
}

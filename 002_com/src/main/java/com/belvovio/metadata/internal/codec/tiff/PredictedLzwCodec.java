/*
 * LZW-compresses rows strip by strip: a row buffer turns pixels into bytes, and
 * PredictedLzwRowSink passes them to an LzwBlockEncoder, counts rows and closes each strip with
 * finishEncoding. The pipeline is built on the first encode with that call's sink and reused
 * afterwards.
 */
package com.belvovio.metadata.internal.codec.tiff;

import com.belvovio.metadata.internal.imaging.engine.core.internal.common.MathHelper;
import com.belvovio.metadata.internal.c.a.e.internal.memcache.Rectangle2;
import com.belvovio.metadata.internal.imaging.engine.core.internal.compression.LzwBlockEncoder;
import com.belvovio.metadata.internal.imaging.engine.core.internal.options.TiffOptions;
import com.belvovio.metadata.internal.imaging.engine.core.internal.output.RowSink;

public class PredictedLzwCodec extends TiffRowProcessor
{
    private PredictedLzwRowSink rowSink;

    private int predictor;

    private int width;

    private int height;

    private int bitsPerSample;

    private int samplesPerPixel;

    private RowBuffer stripCodec;

    public PredictedLzwCodec(TiffOptions options, int width, int height)
    {
        super(options, width, height);
    }

    public void setPredictor(int predictor)
    {
        this.predictor = predictor;
    }

    public void setWidth(int width)
    {
        this.width = width;
    }

    public void setHeight(int height)
    {
        this.height = height;
    }

    public void setBitsPerSample(int bitsPerSample)
    {
        this.bitsPerSample = bitsPerSample;
    }

    public void setSamplesPerPixel(int samplesPerPixel)
    {
        this.samplesPerPixel = samplesPerPixel;
    }

    @Override
    public void encode(int[] data, Rectangle2 bounds, RowSink sink)
    {
        if (stripCodec == null)
        {
            stripCodec = createRowBuffer(getOptions(), getWidth(), getHeight(), getRowsPerStrip());
            // Takes the width field stored by setWidth rather than getWidth(); it is 0 until
            // setWidth runs.
            var lzwEncoder = new LzwBlockEncoder(sink, width);
            lzwEncoder.start();
            rowSink = new PredictedLzwCodec.PredictedLzwRowSink(lzwEncoder, getHeight(), getRowsPerStrip());
        }
        stripCodec.encode(data, rowSink);
    }

    private static class PredictedLzwRowSink implements RowSink
    {
        public PredictedLzwRowSink(LzwBlockEncoder encoder, int rowCount, int rowsPerStrip)
        {
            // rowBytes holds rowsPerStrip; bytesLeft counts the rows left in the current strip,
            // capped by the image height.
            rowBytes = rowsPerStrip;
            this.encoder = encoder;
            rowsLeft = rowCount;
            bytesLeft = MathHelper.min(rowsPerStrip, rowCount);
        }

        @Override
        public void nextRow()
        {
            // Each nextRow counts exactly one row.
            advance(1);
        }

        @Override
        public void advance(int count)
        {
            bytesLeft -= count;
            if (bytesLeft == 0)
            {
                // With height 10 and rowsPerStrip 4, strips close after 4, 4 and 2 rows; rowsLeft
                // then reads -2 and no new block starts.
                encoder.finishEncoding(MathHelper.min(rowBytes, rowsLeft));
                rowsLeft -= rowBytes;
                if (rowsLeft > 0)
                {
                    bytesLeft = MathHelper.min(rowBytes, rowsLeft);
                    encoder.start();
                }
            }
        }

        @Override
        public void write(byte[] strip, int length)
        {
            encoder.write(strip, length);
        }

        private final LzwBlockEncoder encoder;

        private final int rowBytes;

        private int rowsLeft;

        private int bytesLeft;
    }
}

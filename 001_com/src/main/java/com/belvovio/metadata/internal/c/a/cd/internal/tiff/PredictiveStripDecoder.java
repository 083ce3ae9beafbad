/*
 * Decodes TIFF strips through a PredictorStreamDecoder that uses the predictor value set on this
 * object. setPredictor has to be called before setup, because setup builds and initializes a new
 * decoder bound to the strip stream with whatever predictor is set at that moment. decodeStrip
 * simply forwards the buffer and length to that decoder.
 */
package com.belvovio.metadata.internal.c.a.cd.internal.tiff;

import com.belvovio.metadata.internal.thirdparty.graphics.imaging.internal.codec.PredictorStreamDecoder;
import com.belvovio.metadata.internal.thirdparty.graphics.imaging.internal.geometry2.DecodeResult;
import com.belvovio.metadata.internal.c.a.cd.internal.geometry2.PixelOptions;
import com.belvovio.metadata.internal.thirdparty.graphics.imaging.internal.sizing.SizeCalculator;
import com.belvovio.metadata.internal.thirdparty.graphics.imaging.internal.strips.StripStreamReader;

public class PredictiveStripDecoder extends TiffStripDecoder {
    private int predictor;
    private PredictorStreamDecoder decoder;

    public PredictiveStripDecoder(SizeCalculator c, int i, int s, PixelOptions p) {
        super(c, i, s, p);
    }

    public int getPredictor() {
        return this.predictor;
    }

    public void setPredictor(int i) {
        this.predictor = i;
    }

    @Override
    protected void setup(StripStreamReader stripReader) {
        // A fresh decoder is built for each strip that is opened, so changing the predictor takes
        // effect at the next setup.
        this.decoder = new PredictorStreamDecoder(stripReader, this.predictor);
        this.decoder.initialize();
    }

    @Override
    protected DecodeResult decodeStrip(byte[] b, int i) {
        return this.decoder.decode(b, i);
    }
}

/*
 * Holds the luma weights and the YCbCr-to-RGB lookup table shared by the YCbCr row readers. The
 * constructor reads optional coefficients from DecodeParams. setCoefficients replaces the default
 * weights only when exactly three are given, then rebuilds the table that subclasses index in
 * fillPixels.
 */
package com.belvovio.metadata.internal.c.a.i.internal.raster;

import com.belvovio.metadata.internal.streams2.Rectangle2;
import com.belvovio.metadata.internal.core.graphics.imaging.coreexceptions.imageformats.ImageFormatException3;
import com.belvovio.metadata.internal.fileformats.tiff.TiffRational;
import com.belvovio.metadata.internal.c.a.i.internal.arrays.StringHelper;
import com.belvovio.metadata.internal.tiff.raster.DecodeParams;
import com.belvovio.metadata.internal.lookup.ObjectConverter;

public abstract class YCbCrRowBase extends PackedPixelReader {
    protected double lumaRedWeight = 0.299D;
    protected double lumaGreenWeight = 0.587D;
    protected double lumaBlueWeight = 0.114D;
    protected int[] lookupTable;

    protected YCbCrRowBase(int bitsPerPixel, int imageWidth, int imageHeight, Rectangle2 frameBounds, DecodeParams decodeParams) {
        super(bitsPerPixel, imageWidth, imageHeight, frameBounds.copy());
        double[] weights = null;
        TiffRational[] tiffWeights = decodeParams.yCbCrCoefficients;
        // Without coefficients in the parameters, null is passed on and the defaults 0.299, 0.587
        // and 0.114 stay in place.
        if (tiffWeights != null) {
            weights = new double[tiffWeights.length];
			for(int i = 0; i < tiffWeights.length; ++i) {
				weights[i] = tiffWeights[i].getValueD();
			}
        }
        this.setCoefficients(weights);
    }

    private void setCoefficients(double[] coefficients) {
        if (coefficients != null) {
            // Any count other than three, including an empty array, is rejected with
            // ImageFormatException3.
            if (coefficients.length != 3) {
                throw new ImageFormatException3(StringHelper.format("Invalid length of yCbCrCoefficients={0}. The lenght must be equal to 3.", new Object[]{coefficients.length}));
            } else {
                this.lumaRedWeight = coefficients[0];
                this.lumaGreenWeight = coefficients[1];
                this.lumaBlueWeight = coefficients[2];
            }
        }

        this.buildTables();
    }

    // Builds 16.16 fixed-point YCbCr-to-RGB lookup tables: seven sections of 256 entries
    private void buildTables() {
        // Sections 0, 256 and 512 carry Y into red, green and blue. Section 768 adds Cr to red,
        // 1024 and 1280 subtract Cb and Cr from green, and 1536 adds Cb to blue.
        double d = 2.0D - 2.0D * this.lumaRedWeight;
        double d1 = this.lumaBlueWeight * (2.0D - 2.0D * this.lumaBlueWeight) / this.lumaGreenWeight;
        double d2 = this.lumaRedWeight * (2.0D - 2.0D * this.lumaRedWeight) / this.lumaGreenWeight;
        double d3 = 2.0D - 2.0D * this.lumaBlueWeight;
        this.lookupTable = new int[1792];

		for(int v = 0; v < 256; ++v) {
			this.lookupTable[v + 0] = 65536 * v;
			this.lookupTable[v + 256] = 65536 * v;
			this.lookupTable[v + 512] = 65536 * v;
			// Chroma is centred at 128. Cr = 200 with the default d = 1.402 gives 72 × about
			// 91881, roughly 6.6 million, which is about 100 after the shift.
			this.lookupTable[v + 768] = toFixedPoint(d) * (v - 128);
			this.lookupTable[v + 1024] = -toFixedPoint(d1) * (v - 128);
			this.lookupTable[v + 1280] = -toFixedPoint(d2) * (v - 128);
			this.lookupTable[v + 1536] = toFixedPoint(d3) * (v - 128);
        }
    }

    private static int toFixedPoint(double x) {
        // Scaling by 65536 and adding 0.5 before conversion turns a coefficient into a 16.16
        // fixed-point factor.
        return ObjectConverter.doubleToInt(x * 65536.0 + 0.5D);
    }
}

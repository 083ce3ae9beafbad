/*
 * Precomputes, from three luma weights, nine 256-entry tables of 16.16 fixed-point products, which
 * the protected offsets let subclasses index by a byte value. The weights come either from a
 * caller's array or from the page's TIFF YCbCr coefficient rationals. A null array keeps 0.299,
 * 0.587 and 0.114, and any length other than 3 throws TiffImageException. Both constructors end in
 * setCoefficients, which always rebuilds lookupTable.
 */
package com.belvovio.metadata.internal.c.a.cd.internal.raster3;

import com.belvovio.metadata.internal.c.a.cd.cadexceptions.imageformats.TiffImageException;
import com.belvovio.metadata.internal.c.a.cd.fileformats.tiff.TiffRational;
import com.belvovio.metadata.internal.arrays.StringHelper;
import com.belvovio.metadata.internal.conversion2.TypeConverter;
import com.belvovio.metadata.internal.c.a.cd.internal.tN.ArrayPool;
import com.belvovio.metadata.internal.c.a.cd.internal.tiffcodec.TiffPixelLoader;
import com.belvovio.metadata.internal.c.a.cd.internal.tiffdata.ImageInfo;

/**
 * Base class for YCbCr raster data writers.
 */
public abstract class YCbCrConverter extends TiffPixelLoader.RasterDataWriter
{
	// Default YCbCr luma coefficients
 	public static final double lumaRed = 0.299;
	public static final double lumaGreen = 0.587;
	public static final double lumaBlue = 0.114;
    /**
     * With 16 fraction bits, FIXED_ONE is 65536.
     */
    protected static final int SCALE_BITS = 16;
    protected static final int BASE_INDEX = 0;
	
	// Offsets into the lookup table
	private static final int SHIFT_BITS = 8;
	private static final int TABLE_SIZE = 256;
	/**
	 * Each slot starts 256 ints after the previous one: CR 256, CB 512, G 768, B 1024, R 1280, Y
	 * 1536, CHROMA 1792, GRAY 2048. CHROMA_TABLE_BASE, 2304, is the full table length.
	 */
	protected static final int CR_TABLE_OFFSET = TABLE_SIZE;
	protected static final int CB_TABLE_OFFSET = CR_TABLE_OFFSET + TABLE_SIZE;
	protected static final int G_TABLE_OFFSET = CB_TABLE_OFFSET + TABLE_SIZE;
	protected static final int B_TABLE_OFFSET = G_TABLE_OFFSET + TABLE_SIZE;
	protected static final int R_TABLE_OFFSET = B_TABLE_OFFSET + TABLE_SIZE;
	protected static final int Y_TABLE_OFFSET = R_TABLE_OFFSET + TABLE_SIZE;
	protected static final int CHROMA_TABLE_OFFSET = Y_TABLE_OFFSET + TABLE_SIZE;
	protected static final int GRAY_TABLE_OFFSET = CHROMA_TABLE_OFFSET + TABLE_SIZE;
	private static final int CHROMA_TABLE_BASE = GRAY_TABLE_OFFSET + TABLE_SIZE;
	/**
	 * 128 << 16 = 8388608, which is 128 in 16.16, is added to the GRAY and R slots.
	 */
	private static final int ROUNDING_TABLE_SIZE = TABLE_SIZE / 2;
	private static final int FIXED_ONE = (1 << SCALE_BITS);
	
	// Luma coefficients in use
	protected double coefR = 0.299;
	protected double coefG = 0.587;
	protected double coefB = 0.114;
	
	protected int[] lookupTable;

    protected YCbCrConverter(
			ImageInfo pageInfo, 
			int regionLeft, 
			int regionTop, 
			int regionWidth, 
			int bytesPerPixel, 
			double[] yCbCrCoefficients, 
			ArrayPool bufferPool)
    {
        super(pageInfo, regionLeft, regionTop, regionWidth, bytesPerPixel, bufferPool);
		// Field initializers run after super returns and before this call, so the defaults are in
		// place when the array is null.
		setCoefficients(yCbCrCoefficients);
    }

	protected YCbCrConverter(int regionLeft, int regionTop, int regionWidth, int bytesPerPixel, ImageInfo pageInfo, ArrayPool bufferPool)
	{
		super(pageInfo, regionLeft, regionTop, regionWidth, bytesPerPixel, bufferPool);
		double[] yCbCrCoefficients = null;
		// A null result here keeps the default weights.
		TiffRational[] yCbCrCoefficientsTiff = pageInfo.getYCbCrCoefficients();
		if (yCbCrCoefficientsTiff != null)
		{
			yCbCrCoefficients = new double[yCbCrCoefficientsTiff.length];
			for (int i = 0; i < yCbCrCoefficientsTiff.length; i++)
				yCbCrCoefficients[i] = yCbCrCoefficientsTiff[i].getValueD();
		}
		
		setCoefficients(yCbCrCoefficients);
	}

    private void setCoefficients(double[] yCbCrCoefficients) 
	{
		if (yCbCrCoefficients != null)
		{
			if (yCbCrCoefficients.length != 3)
				throw new TiffImageException(StringHelper.format("Invalid length of yCbCrCoefficients={0}. The length must be equal to 3.", new Object[] {yCbCrCoefficients.length}));
			this.coefR = yCbCrCoefficients[0];
			this.coefG = yCbCrCoefficients[1];
			this.coefB = yCbCrCoefficients[2];
		}
		buildLookupTables();
	}
	
	private void buildLookupTables()
	{
		// Calculate coefficients for luminance and chrominance calculations.
		double coefCb_G = this.coefG / (2 - 2 * this.coefB);
		double coefCr_G = this.coefG / (2 - 2 * this.coefR);
		double coefCb_B = (1 - this.coefB) / (2 - 2 * this.coefB);
		double coefCr_R = (1 - this.coefR) / (2 - 2 * this.coefR);
		double coefY_R = this.coefR / (2 - 2 * this.coefB);
		double coefY_B = this.coefB / (2 - 2 * this.coefR);
		
		lookupTable = new int[CHROMA_TABLE_BASE];
		
		// Generate look-up tables in 16.16 fixed point to speed up YCbCr color conversion
        for (int i = 0; i < TABLE_SIZE; i++)
		{
            // Entry i of a slot is i times the rounded fixed-point coefficient, negated for four
            // slots; entry 255 of the first slot is 255 * toFixed16(0.299).
            lookupTable[i + BASE_INDEX] = toFixed16(this.coefR) * i;
            lookupTable[i + CR_TABLE_OFFSET] = toFixed16(this.coefG) * i;
            lookupTable[i + CB_TABLE_OFFSET] = toFixed16(this.coefB) * i;
            lookupTable[i + Y_TABLE_OFFSET] = -toFixed16(coefY_R) * i;
            lookupTable[i + CHROMA_TABLE_OFFSET] = -toFixed16(coefCb_G) * i;
            // Because of this offset, entry 0 of this slot and of the R slot equals 128 << 16.
            lookupTable[i + GRAY_TABLE_OFFSET] = toFixed16(coefCb_B) * i + ROUNDING_TABLE_SIZE * FIXED_ONE;
            lookupTable[i + G_TABLE_OFFSET] = toFixed16(coefCr_R) * i;
            lookupTable[i + B_TABLE_OFFSET] = -toFixed16(coefCr_G) * i;
            lookupTable[i + R_TABLE_OFFSET] = -toFixed16(coefY_B) * i + ROUNDING_TABLE_SIZE * FIXED_ONE;
		}
	}
	
	/**
	 * Scales by 65536 and adds 0.5 before TypeConverter.toInt32; 0.299 gives 19595.764 at that
	 * point.
	 */
	private static int toFixed16(double a)
	{
		return TypeConverter.toInt32(a * FIXED_ONE + 0.5);
	}
}

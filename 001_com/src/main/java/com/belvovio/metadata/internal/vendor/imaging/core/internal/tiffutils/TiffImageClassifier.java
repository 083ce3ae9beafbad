package com.belvovio.metadata.internal.vendor.imaging.core.internal.tiffutils;

import com.belvovio.metadata.internal.vendor.imaging.core.internal.Exceptions.ArgumentNullException;
import com.belvovio.metadata.internal.vendor.imaging.core.internal.tiffoptions.ImageInfo;

/**
 Utility helper to deduce TIFF image type
 */
public final class TiffImageClassifier {
	
	/**
	 Classifies specified image according to values of the tags in the directory
	 
	 @param options TIFF tag collection
	 @return Known TIFF image type
	 @throws ArgumentNullException "options" is null.
	 */
	public static int classifyImageType(ImageInfo options) {
		// Return values match JpegProcess: 0 unknown, 1 bilevel, 2 grayscale, 3 palette, 4 RGB.
		if (options == null) {
			throw new ArgumentNullException("options");
		}
		
		// Any non-zero format leaves the image unclassified before any tag is checked.
		if (options.getFormat() != 0) 
		{
			return 0;
		}
		int phometric = options.getPhotometric();
		int compression = options.getCompression();
		// Bit counts are masked to 16 bits before comparison, so only the low 16 bits of each
		// entry matter.
		int[] bitsPerSample = options.getBitsPerSample();
		
		// Bilevel
		if ((phometric == 0 || phometric == 1) 
			&& (compression == 1 
				|| compression == 32773 
				|| compression == 2) 
			&& (bitsPerSample.length == 1 && (bitsPerSample[0] & 65535) == 1)) 
		{
			return 1;
		}
		
		// Gray scale 4 or 8 
		if ((phometric == 0 || phometric == 1) 
			&& (compression == 1 
				|| compression == 32773) 
			&& (bitsPerSample.length == 1 
				&& ((bitsPerSample[0] & 65535) == 4 || (bitsPerSample[0] & 65535) == 8))) 
		{
			return 2;
		}
		
		// Palette color
		if (phometric == 3 
			&& (compression == 1 
				|| compression == 32773) 
			&& (bitsPerSample.length == 1 
				&& ((bitsPerSample[0] & 65535) == 4 || (bitsPerSample[0] & 65535) == 8))) 
		{
			return 3;
		}
		
		// RGB Full color 24-bits
		if (phometric == 2 
			&& (compression == 1 
				|| compression == 32773) 
			&& (bitsPerSample.length >= 3 
				&& (bitsPerSample[0] & 65535) == 8 
				&& (bitsPerSample[1] & 65535) == 8 
				&& (bitsPerSample[2] & 65535) == 8 
				&& (options.getSamplesPerPixel() & 65535) >= 3 
				&& options.getExtraSamples() == null)) 
		{
			return 4;
		}
		
		return 0;
	}

    private TiffImageClassifier() {
    }
}

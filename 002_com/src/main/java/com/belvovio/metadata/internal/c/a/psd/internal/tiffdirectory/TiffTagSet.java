/*
 * Reads each getter of the given TiffOptions once in the constructor and keeps the results in
 * fields. All fields are final except sampleFormat, which is package-private and can be
 * reassigned.
 */
package com.belvovio.metadata.internal.c.a.psd.internal.tiffdirectory;

import com.belvovio.metadata.internal.imaging.core.psd.ColorPalette;
import com.belvovio.metadata.internal.imaging.core.psd.fileformats.tiff.TiffRational;
import com.belvovio.metadata.internal.imaging.core.psd.imageoptions.TiffOptions;
import com.belvovio.metadata.internal.imaging.core.psd.system.io.ByteStream;

public class TiffTagSet
{
	public final int alphaStorage;
	public final int byteOrder;
	public final int photometric;
	public final String inkNames;
	public final int bitsPerPixel;
	public final int samplesPerPixel;
	public final long stripByteCount;
	public final long imageWidth;
	public final int predictor;
	public final int planarConfiguration;
	public final ByteStream streamInfo;
	public final int[] bitsPerSample;
	public final TiffRational[] tags;
	public final int[] stripOffsets;
	public final ColorPalette profile;
	public final int fillOrder;
	int[] sampleFormat;

	/**
	 * options must be non-null. Several fields take values from getters with other names:
	 * stripByteCount from getExtraSamplesCount, streamInfo from getIccProfile, tags from
	 * getYCbCrCoefficients, stripOffsets from getYCbCrSubsampling and profile from getSource.
	 * Arrays and objects are stored as the getters return them, with no copy made here.
	 */
	public TiffTagSet(TiffOptions options)
	{
		alphaStorage = options.getAlphaStorage();
		byteOrder = options.getByteOrder();
		photometric = options.getPhotometric();
		inkNames = options.getInkNames();
		bitsPerPixel = options.getBitsPerPixel();
		sampleFormat = options.getSampleFormat();
		samplesPerPixel = options.getSamplesPerPixel();
		stripByteCount = options.getExtraSamplesCount();
		imageWidth = options.getImageWidth();
		predictor = options.getPredictor();
		planarConfiguration = options.getPlanarConfiguration();
		streamInfo = options.getIccProfile();
		bitsPerSample = options.getBitsPerSample();
		tags = options.getYCbCrCoefficients();
		stripOffsets = options.getYCbCrSubsampling();
		profile = options.getSource();
		fillOrder = options.getFillOrder();
	}
}

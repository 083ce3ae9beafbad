/*
 * Converts pixels through an ICC color transform chain built from a source profile and a target
 * profile. The constructor adds the source profile first and the target profile second. Each falls
 * back to a default profile's data when reading its stream throws TransformException. convertRows
 * scales each pixel's channel bytes to 0..1, runs them through the chain and scales the results
 * back to bytes. The channel counts come from the source and target color spaces.
 */
package com.belvovio.metadata.internal.c.a.e.internal.pixelconvert;

import com.belvovio.metadata.internal.thirdparty.imaging.core.system.collections.generic.Dictionary2;
import com.belvovio.metadata.internal.thirdparty.imaging.core.internal.common.ColorSpaces;
import com.belvovio.metadata.internal.thirdparty.imaging.core.internal.common.PixelFormat;
import com.belvovio.metadata.internal.thirdparty.imaging.core.internal.common.Rectangle2;
import com.belvovio.metadata.internal.thirdparty.imaging.core.internal.common.StreamSource;
import com.belvovio.metadata.internal.icc.ColorTransformChain;
import com.belvovio.metadata.internal.icc.DefaultColorTransform;
import com.belvovio.metadata.internal.icc.TransformException;

public class TransformConverter extends PixelConverter {
	protected ColorTransformChain converter;
	private Dictionary2<Object, double[]> cache = new Dictionary2<Object, double[]>();
	
	public TransformConverter(int width, int height, int bpp, PixelFormat sourcePixelFormat, Rectangle2 sourceRectangle, PixelFormat targetPixelFormat, int profileStride, StreamSource sourseProfile, StreamSource targetProfile) {
		super(width, height, bpp, sourcePixelFormat, sourceRectangle.copy(),targetPixelFormat, profileStride);
		this.converter = new DefaultColorTransform();
		// A TransformException at this step swaps in the default source profile, so a source entry
		// is still added before the target one.
		try {
			this.converter.addProfileStream(sourseProfile.getStream());
		} catch (TransformException e) {
			this.converter.addProfile(ColorSpaces.defaultSourceProfile().getData());
		} 
		try {
			this.converter.addProfileStream(targetProfile.getStream());
		} catch (TransformException e) {
			this.converter.addProfile(ColorSpaces.defaultTargetProfile().getData());
		} 
	}

	@Override
	protected void convertRows(byte[] source, int delta, int targetStride, int width, int height, byte[] target, int delta2, int targetStride2) {
		int sourceLocalStride = sourceColorSpace.getChannelCount();
		int targetLocalStride = targetColorSpace.getChannelCount();
		for(int lineIndex = 0; lineIndex < height; lineIndex++) {
			int shift = delta + sourceStride * lineIndex;
			int targetIndex = lineIndex * targetStride2 + delta2;
			// The scratch arrays are sized by channel count and reused for every pixel in the row.
			// transformDouble writes its output into targetArray.
			final double[] sourceArray = new double[sourceLocalStride];
			final double[] targetArray = new double[targetLocalStride];
			int startIndex = shift;
			for(int pixelIndex = 0; pixelIndex < width; pixelIndex++) {
				for(int index = 0; index < sourceLocalStride; index++){
					// Bytes are read unsigned and scaled to 0..1. For example, 0x80 becomes
					// 128/255 ≈ 0.502.
					sourceArray[index] = (double) (source[startIndex++] & 0xFF)/255.0; 
				}
				converter.transformDouble(sourceArray, targetArray);
				// Outputs are multiplied by 255 and narrowed by truncation, so 0.5 becomes 127 and
				// 1.0 becomes 255 (stored as 0xFF).
				for(int index = 0; index < targetLocalStride; index++)
					target[targetIndex++] =(byte) ((targetArray[index]) * 255.0);
			}
		}
	}

}

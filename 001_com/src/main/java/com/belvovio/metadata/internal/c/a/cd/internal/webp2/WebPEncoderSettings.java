/*
 * Holds the tuning values for a WebP encode and gives them value semantics. A caller builds an
 * instance from a preset number, which first loads fixed defaults and then overrides a few
 * filtering and segmentation fields; a handful of setters adjust others before validate checks the
 * ranges and throws CompressorException on the first bad value. copyTo copies every field, copy,
 * Clone and CloneTo build on it, and equals compares all fields through sameAs.
 */
package com.belvovio.metadata.internal.c.a.cd.internal.webp2;

import com.belvovio.metadata.internal.arrays.ObjectEquality;
import com.belvovio.metadata.internal.arrays.StringHelper;
import com.belvovio.metadata.internal.c.a.cd.cadexceptions.CompressorException;
import com.belvovio.metadata.internal.conversion2.CloneableValue;

public class WebPEncoderSettings extends CloneableValue {
	private boolean alphaEnabled;
	private int alphaFiltering;
	private int alphaQuality;
	private boolean exactMode;
	private boolean alphaPremultiplied;
	private int filterSharpness;
	private int filterStrength;
	private boolean filterSimple;
	private int imageHint;
	private boolean autoFilter;
	private boolean sharpYuv;
	private int method;
	private int nearLossless;
	private int[] segmentProbabilities;
	private int partitionLimit;
	private int partitions;
	private int passes;
	private int preprocessing;
	private float quality;
	private int segments;
	private boolean fastEncode;
	private int snsStrength;
	private float targetPsnr;
	private int targetSize;
	private boolean exact;

	/**
	 * Leaves every field at its Java default (zero, false, null array), so it suits copy, which
	 * overwrites each field through copyTo; used directly, segments and passes at 0 would fail
	 * validate.
	 */
	public WebPEncoderSettings() {}

	/**
	 * Assigns every field, so the preset constructor starts from a complete known state before its
	 * switch edits a few of them; the returned reference is this instance.
	 */
	private WebPEncoderSettings initDefaults()
	{
		alphaEnabled = true;
		alphaFiltering = 1;
		alphaQuality = 100;
		exactMode = false;
		alphaPremultiplied = false;

		filterSharpness = 0;
		filterStrength = 60;
		filterSimple = true;
		imageHint = 0;
		autoFilter = false;
		sharpYuv = false;

		method = 4;
		nearLossless = 100;
		// A new four-element array of zeros is created on each call.
		segmentProbabilities = new int[4];
		partitionLimit = 0;
		partitions = 0;
		passes = 1;
		preprocessing = 0;
		// Quality 80 on the 0 to 100 scale that validate enforces.
		quality = 80;
		segments = 4;
		fastEncode = false;
		snsStrength = 50;
		targetPsnr = 0;
		targetSize = 0;
		exact = false;
		return this;
	}

	public boolean getAlphaEnabled()
	{
		return alphaEnabled;
	}

	public void setAlphaEnabled(boolean value)
	{
		alphaEnabled = value;
	}

	public int getAlphaFiltering()
	{
		return alphaFiltering;
	}

	public int getAlphaQuality()
	{
		return alphaQuality;
	}

	public boolean getExactMode()
	{
		return exactMode;
	}

	public boolean getAlphaPremultiplied()
	{
		return alphaPremultiplied;
	}

	public int getFilterSharpness()
	{
		return filterSharpness;
	}

	public int getFilterStrength()
	{
		return filterStrength;
	}

	public boolean getFilterSimple()
	{
		return filterSimple;
	}

	public int getImageHint()
	{
		return imageHint;
	}

	public boolean getAutoFilter()
	{
		return autoFilter;
	}

	public void setAutoFilter(boolean value)
	{
		autoFilter = value;
	}

	public boolean getSharpYuv()
	{
		return sharpYuv;
	}

	public int getMethod()
	{
		return method;
	}

	public void setMethod(int value)
	{
		method = value;
	}

	public int getNearLossless()
	{
		return nearLossless;
	}

	public int getPartitionLimit()
	{
		return partitionLimit;
	}

	public int getPartitions()
	{
		return partitions;
	}

	public int getPasses()
	{
		return passes;
	}

	public int getPreprocessing()
	{
		return preprocessing;
	}

	public float getQuality()
	{
		return quality;
	}

	public void setQuality(float value)
	{
		quality = value;
	}

	public int getSegments()
	{
		return segments;
	}

	public boolean getFastEncode()
	{
		return fastEncode;
	}

	public int getSnsStrength()
	{
		return snsStrength;
	}

	public float getTargetPsnr()
	{
		return targetPsnr;
	}

	public int getTargetSize()
	{
		return targetSize;
	}

	/**
	 * Preset numbers follow the image preset constants: 0 default, 1 picture, 2 photo, 3 drawing,
	 * 4 icon, 5 text; any other value falls to default and keeps the plain defaults.
	 */
	public WebPEncoderSettings(int preset)
	{
		initDefaults();

		//Tune presets
		switch (preset)
		{
			case 0:
				//default
				break;
			case 1:
				// Clears bit 1 of preprocessing; after initDefaults it is already 0, so the result
				// stays 0.
				preprocessing &= ~2;
				snsStrength = 80;
				filterStrength = 35;
				filterSharpness = 4;
				break;
			case 2: //Photo
				// Sets bit 1: from the default 0 this gives 2, inside the 0 to 7 range validate
				// allows.
				preprocessing |= 2;
				snsStrength = 80;
				filterStrength = 30;
				filterSharpness = 3;
				break;
			case 3: //Drawing
				snsStrength = 25;
				filterStrength = 10;
				filterSharpness = 6;
				break;
			case 4: //Icon
				preprocessing &= ~2;
				snsStrength = 0;
				filterStrength = 0; //disable filtering
				break;
			case 5: //Text
				preprocessing &= ~2;
				// Two segments instead of four, still inside the 1 to 4 range checked by validate.
				segments = 2;
				snsStrength = 0;
				filterStrength = 0; //disable filtering
				break;
			default:
				break;
		}
	}


	/**
	 * Checks fields one by one in a fixed order and throws CompressorException naming the field
	 * and its current value at the first failure, so a caller sees only one problem per call;
	 * fields without a check, such as the boolean flags and segmentProbabilities, accept any
	 * value.
	 */
	public void validate()
	{
		if (quality < 0 || quality > 100)
		{
			throw new CompressorException(StringHelper.format("Quality error. The value must be within the [0..100]. Present value={0}", new Object[]{quality}));
		}

		// Only a lower bound applies: any non-negative target size passes, and zero is the
		// default.
		if (targetSize < 0)
		{
			throw new CompressorException(StringHelper.format("TargetSize error. The value must be within the >=0. Present value={0}", new Object[]{targetSize}));
		}

		if (targetPsnr < 0)
		{
			throw new CompressorException(StringHelper.format("TargetPsnr error. The value must be within the >=0. Present value={0}", new Object[]{targetPsnr}));
		}

		// Method must lie between 0 and 6 inclusive; the default is 4.
		if (method < 0 || method > 6)
		{
			throw new CompressorException(StringHelper.format("Method error. The value must be within the [0..6]. Present value={0}", new Object[]{method}));
		}

		if (segments < 1 || segments > 4)
		{
			throw new CompressorException(StringHelper.format("Segments error. The value must be within the [0..4]. Present value={0}", new Object[]{segments}));
		}

		if (snsStrength < 0 || snsStrength > 100)
		{
			throw new CompressorException(StringHelper.format("SnsStrength error. The value must be within the [0..100]. Present value={0}", new Object[]{snsStrength}));
		}

		if (filterStrength < 0 || filterStrength > 100)
		{
			throw new CompressorException(StringHelper.format("FilterStrength error. The value must be within the [0..100]. Present value={0}", new Object[]{filterStrength}));
		}

		if (filterSharpness < 0 || filterSharpness > 7)
		{
			throw new CompressorException(StringHelper.format("FilterSharpness error. The value must be within the [0..7]. Present value={0}", new Object[]{filterSharpness}));
		}

		if (passes < 1 || passes > 10)
		{
			throw new CompressorException(StringHelper.format("Pass error. The value must be within the [0..10]. Present value={0}", new Object[]{passes}));
		}

		if (preprocessing < 0 || preprocessing > 7)
		{
			throw new CompressorException(StringHelper.format("Preprocessing error. The value must be within the [0..7]. Present value={0}", new Object[]{preprocessing}));
		}

		if (partitions < 0 || partitions > 3)
		{
			throw new CompressorException(StringHelper.format("Partitions error. The value must be within the [0..3]. Present value={0}", new Object[]{partitions}));
		}

		if (partitionLimit < 0 || partitionLimit > 100)
		{
			throw new CompressorException(StringHelper.format("PartitionLimit error. The value must be within the [0..100]. Present value={0}", new Object[]{partitionLimit}));
		}

		if (alphaFiltering < 0)
		{
			throw new CompressorException(StringHelper.format("AlphaFiltering error. The value must be within the >=0. Present value={0}", new Object[]{alphaFiltering}));
		}

		if (alphaQuality < 0 || alphaQuality > 100)
		{
			throw new CompressorException(StringHelper.format("AlphaQuality error. The value must be within the [0..100]. Present value={0}", new Object[]{alphaQuality}));
		}

		if (nearLossless < 0 || nearLossless > 100)
		{
			throw new CompressorException(StringHelper.format("NearLossless error. The value must be within the [0..100]. Present value={0}", new Object[]{nearLossless}));
		}

		// 4 equals LAST in the image hint constants, so the check passes any value below 4.
		if (imageHint >= 4)
		{
			throw new CompressorException(StringHelper.format("ImageHint error. The value must be within the < WebPImageHint.Last. Present value={0}", new Object[]{imageHint}));
		}
	}

	/**
	 * Assigns each of the 25 fields to the target, overwriting its state; segmentProbabilities is
	 * copied by reference, so both objects then share one array and a change to its elements shows
	 * in both.
	 */
	public void copyTo(WebPEncoderSettings settings)
	{
		settings.alphaEnabled = alphaEnabled;
		settings.alphaFiltering = alphaFiltering;
		settings.alphaQuality = alphaQuality;
		settings.exactMode = exactMode;
		settings.alphaPremultiplied = alphaPremultiplied;
		settings.filterSharpness = filterSharpness;
		settings.filterStrength = filterStrength;
		settings.filterSimple = filterSimple;
		settings.imageHint = imageHint;
		settings.autoFilter = autoFilter;
		settings.sharpYuv = sharpYuv;
		settings.method = method;
		settings.nearLossless = nearLossless;
		settings.segmentProbabilities = segmentProbabilities;
		settings.partitionLimit = partitionLimit;
		settings.partitions = partitions;
		settings.passes = passes;
		settings.preprocessing = preprocessing;
		settings.quality = quality;
		settings.segments = segments;
		settings.fastEncode = fastEncode;
		settings.snsStrength = snsStrength;
		settings.targetPsnr = targetPsnr;
		settings.targetSize = targetSize;
		settings.exact = exact;
	}

	/**
	 * Builds a blank instance and fills every field through copyTo, so the result equals this one
	 * while sharing its probability array.
	 */
	public WebPEncoderSettings copy()
	{
		WebPEncoderSettings settings = new WebPEncoderSettings();
		copyTo(settings);
		return settings;
	}

	/**
	 * Compares all 25 fields; primitive and float fields use ==, and the array goes through
	 * ObjectEquality.areEqual. The && chain stops at the first differing field.
	 */
	private boolean sameAs(WebPEncoderSettings settings)
	{
		return (settings.alphaEnabled == alphaEnabled && settings.alphaFiltering == alphaFiltering && settings.alphaQuality == alphaQuality && settings.exactMode == exactMode && settings.alphaPremultiplied == alphaPremultiplied && settings.filterSharpness == filterSharpness && settings.filterStrength == filterStrength && settings.filterSimple == filterSimple && settings.imageHint == imageHint && settings.autoFilter == autoFilter && settings.sharpYuv == sharpYuv && settings.method == method && settings.nearLossless == nearLossless && ObjectEquality.areEqual(settings.segmentProbabilities, segmentProbabilities) && settings.partitionLimit == partitionLimit && settings.partitions == partitions && settings.passes == passes && settings.preprocessing == preprocessing && settings.quality == quality && settings.segments == segments && settings.fastEncode == fastEncode && settings.snsStrength == snsStrength && settings.targetPsnr == targetPsnr && settings.targetSize == targetSize && settings.exact == exact);
	}

	@Override
	public boolean equals(Object obj)
	{
		if (obj == this)
			return true;
		// instanceof also rejects null, so sameAs never receives null.
		if (!(obj instanceof WebPEncoderSettings))
			return false;

		return sameAs((WebPEncoderSettings)obj);
	}

	@Override
	public int hashCode()
	{
		// & binds tighter than ^, so this is (alphaFiltering & alphaQuality) ^ filterSharpness ^
		// (filterStrength & partitionLimit); with defaults 1&100=0, 0, and 60&0=0, the hash is 0.
		// Every field used is compared in sameAs, so equal objects get equal hashes.
		int num = alphaFiltering & alphaQuality ^ filterSharpness ^ filterStrength & partitionLimit;
		return num;
	}

	@Override
	public Object Clone()
	{
		// Delegates to copy, so a clone shares the probability array with its source.
		return copy();
	}

	@Override
	public void CloneTo(Object obj)
	{
		// The cast throws ClassCastException if obj is not a WebPEncoderSettings; otherwise the
		// fields are overwritten as in copyTo.
		copyTo((WebPEncoderSettings)obj);
	}
}

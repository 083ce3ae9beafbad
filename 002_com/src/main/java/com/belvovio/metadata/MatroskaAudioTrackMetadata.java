package com.belvovio.metadata;

/// <summary>
/// Represents the metadata for Matroska audio track.
/// </summary>
public class MatroskaAudioTrackMetadata extends MatroskaTrackMetadata
{
	/**
	 * Package-private, so instances are only made inside this package.
	 */
	MatroskaAudioTrackMetadata()
	{
	}

	/// <summary>
	/// Gets the sampling frequency.
	/// </summary>
	/// <value>The sampling frequency.</value>
	public final double getSamplingFrequency()
	{
		// Falls back to 8000.0 when the element is absent.
		return getPropertyValue("SamplingFrequency").v(8000.0);
	}

	/// <summary>
	/// Gets the output sampling frequency.
	/// </summary>
	/// <value>The output sampling frequency.</value>
	public final double getOutputSamplingFrequency()
	{
		// When no output frequency is stored it equals the sampling frequency, so the two only
		// differ if the file sets both.
		return getPropertyValue("OutputSamplingFrequency").v(getSamplingFrequency());
	}

	/// <summary>
	/// Gets the number of channels in the track.
	/// </summary>
	/// <value>The channels.</value>
	public final long getChannels()
	{
		// A track with no stored channel count reports 1.
		return getPropertyValue("Channels").bb(1L);
	}

	/// <summary>
	/// Gets the bit depth. It's optional and applicable to only PCM audio.
	/// </summary>
	/// <value>The bit depth or <c>null</c> if it's not valid for audio encoding.</value>
	public final Long getBitDepth()
	{
		// Null when no bit depth is stored, because this getter has no default.
		return getPropertyValue("BitDepth").toLong();
	}
}

/*
 * Audio track metadata that reads the sampling rate, channel count and bit depth from stored
 * properties, with defaults when a property is absent.
 */
package com.belvovio.metadata.legacy;

@Deprecated
public class MatroskaAudioTrackMetadata extends MatroskaTrackMetadata {
    MatroskaAudioTrackMetadata() {
    }

    public final double getSamplingFrequency() {
        return getPropertyValue("SamplingFrequency").doubleOrDefault(8000.0d);
    }

    public final double getOutputSamplingFrequency() {
        // Falls back to the sampling frequency, so with neither property stored this returns
        // 8000.0.
        return getPropertyValue("OutputSamplingFrequency").doubleOrDefault(getSamplingFrequency());
    }

    public final long getChannels() {
        return getPropertyValue("Channels").longOrDefault(1L);
    }

    public final Long getBitDepth() {
        // Returns null instead of a default when BitDepth is absent.
        return getPropertyValue("BitDepth").toLong();
    }
}

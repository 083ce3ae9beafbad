package com.belvovio.metadata.legacy;

/**
 * Represents a WAV file specific audio properties.
 */
@Deprecated
public final class WavAudioInfo extends MetadataContainer
{
    /**
     * The property name for audio format.
     *
     */
    private static final String AudioFormat = "AudioFormat";

    /**
     * The property name for number of channels.
     *
     */
    private static final String NumberOfChannels = "NumOfChannels";

    /**
     * The property name for sample rate.
     *
     */
    private static final String SampleRate = "SampleRate";

    /**
     * The property name for byte rate.
     *
     */
    private static final String ByteRate = "ByteRate";

    /**
     * The property name for block align.
     *
     */
    private static final String BlockAlign = "BlockAlign";

    /**
     * The property name for bits per sample.
     *
     */
    private static final String BitsPerSample = "BitsPerSample";

    /**
     * Initializes a new instance of the {@link WavAudioInfo} class.
     *
     */
    public WavAudioInfo()
    {
        // Every setter below is package-private, so code outside this package can only read these
        // audio values.
        super(21);
    }

    /**
     * Gets audio format.
     *
     * @return Audio format.
     */
    public final int getAudioFormat()
    {
        return getPropertyValue(AudioFormat).intOrDefault(0);
    }

    /**
     * Sets audio format.
     *
     * @param value Audio format.
     */
    final void setAudioFormat(int value)
    {
        set(AudioFormat, value);
    }

    /**
     * Gets number of channels.
     *
     * @return Number of channels.
     */
    public final int getNumberOfChannels()
    {
        // The stored key is "NumOfChannels", not the constant's own name.
        return getPropertyValue(NumberOfChannels).intOrDefault(0);
    }

    /**
     * Sets number of channels.
     *
     * @param value Number of channels.
     */
    final void setNumberOfChannels(int value)
    {
        set(NumberOfChannels, value);
    }

    /**
     * Gets sample rate.
     *
     * @return Sample rate.
     */
    public final int getSampleRate()
    {
        return getPropertyValue(SampleRate).intOrDefault(0);
    }

    /**
     * Sets sample rate.
     *
     * @param value Sample rate.
     */
    final void setSampleRate(int value)
    {
        set(SampleRate, value);
    }

    /**
     * Gets byte rate.
     *
     * @return Byte rate.
     */
    public final int getByteRate()
    {
        // Byte rate and block align are stored as given, with no check against the other fields.
        // In a WAV header, 44100 Hz with 2 channels at 16 bits gives a byte rate of 44100 × 2 × 16
        // / 8 = 176400 and a block align of 2 × 16 / 8 = 4.
        return getPropertyValue(ByteRate).intOrDefault(0);
    }

    /**
     * Sets byte rate.
     *
     * @param value Byte rate.
     */
    final void setByteRate(int value)
    {
        set(ByteRate, value);
    }

    /**
     * Gets block align.
     *
     * @return Block align.
     */
    public final int getBlockAlign()
    {
        return getPropertyValue(BlockAlign).intOrDefault(0);
    }

    /**
     * Sets block align.
     *
     * @param value Block align.
     */
    final void setBlockAlign(int value)
    {
        set(BlockAlign, value);
    }

    /**
     * Gets bits per sample.
     *
     * @return Bits per sample.
     */
    public final int getBitsPerSample()
    {
        return getPropertyValue(BitsPerSample).intOrDefault(0);
    }

    /**
     * Sets bits per sample.
     *
     * @param value Bits per sample.
     */
    final void setBitsPerSample(int value)
    {
        set(BitsPerSample, value);
    }
}

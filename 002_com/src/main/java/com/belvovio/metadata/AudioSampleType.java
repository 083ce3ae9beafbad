package com.belvovio.metadata;

/**
 * Specifies the audio sample type.
 */
public final class AudioSampleType extends StringChoice {
    /**
     * Private so only the values returned by the getters below can exist.
     */
    private AudioSampleType(String value) {
        super(value);
    }

    /**
     * Gets the audio sample type signed Int8.
     */
    public static AudioSampleType getSample8Int() {
        // Each call returns a new instance, so compare results with equals, not ==.
        return new AudioSampleType("8Int");
    }

    /**
     * Gets the audio sample type signed Int16.
     */
    public static AudioSampleType getSample16Int() {
        // Stored strings use the "16Int" form, with the size before the type.
        return new AudioSampleType("16Int");
    }

    /**
     * Gets the audio sample type signed Int24.
     */
    public static AudioSampleType getSample24Int() {
        return new AudioSampleType("24Int");
    }

    /**
     * Gets the audio sample type signed Int32.
     */
    public static AudioSampleType getSample32Int() {
        return new AudioSampleType("32Int");
    }

    /**
     * Gets the audio sample type 32 Floating point.
     */
    public static AudioSampleType getSample32Float() {
        // The stored string is "32Float".
        return new AudioSampleType("32Float");
    }

    /**
     * Gets the audio sample type 'Compressed'.
     */
    public static AudioSampleType getCompressed() {
        return new AudioSampleType("Compressed");
    }

    /**
     * Gets the audio sample type 'Packed'.
     */
    public static AudioSampleType getPacked() {
        return new AudioSampleType("Packed");
    }

    /**
     * Returns a {@link String} that represents the current Object.
     *
     * @return A String that represents the current Object.
     */
    @Override
    public String toString() {
        return super.toString();
    }
}

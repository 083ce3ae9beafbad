package com.belvovio.metadata;

/**
 * Specifies the audio channel type.
 */
public final class AudioChannelType extends StringChoice {
    /**
     * Private so only the values returned by the getters below can exist.
     */
    private AudioChannelType(String value) {
        super(value);
    }

    /**
     * Gets the audio channel type 'Mono'.
     */
    public static AudioChannelType getMono() {
        // Each call returns a new instance, so comparing two results with == is false even for the
        // same choice.
        return new AudioChannelType("Mono");
    }

    /**
     * Gets the audio channel type 'Stereo'.
     */
    public static AudioChannelType getStereo() {
        return new AudioChannelType("Stereo");
    }

    /**
     * Gets the audio channel type '5.1'.
     */
    public static AudioChannelType getAudio5_1() {
        // The stored string is "5.1", not the method name.
        return new AudioChannelType("5.1");
    }

    /**
     * Gets the audio channel type '7.1'.
     */
    public static AudioChannelType getAudio7_1() {
        return new AudioChannelType("7.1");
    }

    /**
     * Gets the audio channel type '16 Channel'.
     */
    public static AudioChannelType getAudio16Channel() {
        return new AudioChannelType("16 Channel");
    }

    /**
     * @return The other audio channel type.
     */
    public static AudioChannelType getOtherChannel() {
        // The stored string is "Other".
        return new AudioChannelType("Other");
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

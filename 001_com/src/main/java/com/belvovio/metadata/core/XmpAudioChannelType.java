package com.belvovio.metadata.core;

/**
 * Represents XMP audio channel type for audio track.
 */
public final class XmpAudioChannelType extends XmpClosedChoice<String>
{
	/**
	 * The constructor is private, so only the values from the static getters can exist. Each
	 * getter builds a new instance per call, so two calls never return the same object.
	 */
	private XmpAudioChannelType(String value)
	{
		super(value);
	}
	
	/**
     * Monaural sound.
	 */
	public static XmpAudioChannelType getMono() { return new XmpAudioChannelType("Mono"); }
	
    /**
     * Stereo sound.
     */
	public static XmpAudioChannelType getStereo()  { return new XmpAudioChannelType("Stereo"); }
    
    /**
     * 5.1 surround sound.
     */
	public static XmpAudioChannelType getAudio51() { return new XmpAudioChannelType("5.1"); }
	
    /**
     * 7.1 surround sound.
     */
	public static XmpAudioChannelType getAudio71() { return new XmpAudioChannelType("7.1"); }
	
    /**
     * 16-channel audio.
     */
	public static XmpAudioChannelType getAudio16Channel() { return new XmpAudioChannelType("16 Channel"); }
	
    /**
     * Unspecified other configuration.
     */	
	public static XmpAudioChannelType getOtherChannel() { return new XmpAudioChannelType("Other"); }
}

/*
 * Offers a fixed set of audio channel labels as string choices. Each static getter builds a new
 * instance holding its label, for example "5.1" for getAudio5_1.
 */
package com.belvovio.metadata.legacy;

/** 
 Audio channel type.
*/
@Deprecated
public final class AudioChannelType extends StringChoice
{
	/**
	 * Because the constructor is private, only the getters below create instances, so only these
	 * labels can exist.
	 */
	private AudioChannelType(String value)
	{
		super(value);
	}
	
	/** 
	 Audio mono channel.
	*/
	public static AudioChannelType getMono()
	{
		// Each call builds a new object, so two calls never return the same reference.
		return new AudioChannelType("Mono");
	}
	
	/** 
	 Audio stereo channel.
	*/
	public static AudioChannelType getStereo()
	{
		return new AudioChannelType("Stereo");
	}
	
	/** 
	 Audio 5.1 channel.
	*/
	public static AudioChannelType getAudio5_1()
	{
		return new AudioChannelType("5.1");
	}
	
	/** 
	 Audio 7.1 channel.
	*/
	public static AudioChannelType getAudio7_1()
	{
		return new AudioChannelType("7.1");
	}
	
	/** 
	 Audio 16 channel.
	*/
	public static AudioChannelType getAudio16Channel()
	{
		return new AudioChannelType("16 Channel");
	}
	
	/** 
	 Audio custom channel.
	*/
	public static AudioChannelType getOtherChannel()
	{
		return new AudioChannelType("Other");
	}
	@Override
	public String toString()
	{
		// Adds nothing to the inherited text of the label.
		return super.toString();
	}
}

package com.belvovio.metadata.legacy;

/** 
 Audio sample type of audio and Video contents.
*/
@Deprecated
public final class AudioSampleType extends StringChoice
{
	private AudioSampleType(String value)
	{
		super(value);
	}
	
	/** 
	 Eight-bit sampling.
	*/
	public static AudioSampleType getSample8Int()
	{
		// Like the other factories, this returns a fresh instance that holds the fixed string
		// shown.
		return new AudioSampleType("8Int");
	}
	
	/** 
	 Sixteen-bit sampling.
	*/
	public static AudioSampleType getSample16Int()
	{
		return new AudioSampleType("16Int");
	}
	
	/** 
	 Twenty-four-bit sampling.
	*/
	public static AudioSampleType getSample24Int()
	{
		return new AudioSampleType("24Int");
	}
	
	/** 
	 Thirty-two-bit sampling.
	*/
	public static AudioSampleType getSample32Int()
	{
		return new AudioSampleType("32Int");
	}
	
	/** 
	 32-bit floating point number.
	*/
	public static AudioSampleType getSample32Float()
	{
		return new AudioSampleType("32Float");
	}
	
	/** 
	 Data compression.
	*/
	public static AudioSampleType getCompressed()
	{
		// Compressed and Packed describe how the data is laid out rather than giving a bit depth.
		return new AudioSampleType("Compressed");
	}
	
	/** 
	 Data is packed.
	*/
	public static AudioSampleType getPacked()
	{
		return new AudioSampleType("Packed");
	}
	@Override
	public String toString()
	{
		return super.toString();
	}
}

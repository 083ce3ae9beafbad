package com.belvovio.metadata.core;

/**
 * Represents XMP audio sample type for audio track.
 */
public final class XmpAudioSampleType extends XmpClosedChoice<String>
{
    /**
     * The constructor is private, so only the listed values can exist. Each getter returns a new
     * instance holding a fixed token such as "16Int". The exact spelling of each token is the
     * value that is stored, so it must not change.
     */
    private XmpAudioSampleType(String value)
    {
    	super(value);
    }

    /**
     * 8-bit integer.
     */
    public static XmpAudioSampleType getSample8Int() { return new XmpAudioSampleType("8Int"); }
    
    /**
     * 16-bit integer.
     */
    public static XmpAudioSampleType getSample16Int() { return new XmpAudioSampleType("16Int"); }
    
    /**
     * 24-bit integer.
     */
    public static XmpAudioSampleType getSample24Int() { return new XmpAudioSampleType("24Int"); }
    
    /**
     * 32-bit integer.
     */
    public static XmpAudioSampleType getSample32Int() { return new XmpAudioSampleType("32Int"); }
    
    /**
     * 32-bit float.
     */
    public static XmpAudioSampleType getSample32Float() { return new XmpAudioSampleType("32Float"); }
    
    /**
     * Compressed sample.
     */
    public static XmpAudioSampleType getCompressed() { return new XmpAudioSampleType("Compressed"); }
    
    /**
     * Packed sample.
     */
    public static XmpAudioSampleType getPacked() { return new XmpAudioSampleType("Packed"); }

    /**
     * Unspecified other sample type.
     */
    public static XmpAudioSampleType getOther() {  return new XmpAudioSampleType("Other"); }
}

package com.belvovio.metadata.legacy;

import com.belvovio.metadata.core.XmpDynamicMediaProperties;

import com.belvovio.metadata.internal.c.a.ms.c.StringSwitch;
import com.belvovio.metadata.internal.c.a.ms.e.StringHelper;

/**
 * Adobe DynamicMedia Xmp schema implementation.
 * {@see XmpPackage}
 */
@Deprecated 
public final class XmpDynamicMediaPackage extends XmpPackage  {

	/**
	 * Registers the package under prefix xmpDM and the dynamic media namespace URI.
	 */
	public XmpDynamicMediaPackage() {
	    super("xmpDM", "http://ns.adobe.com/xmp/1.0/dynamicmedia/");
	}

	/**
	 * The position of each name in this list is the case number in addValue: 0 for audio sample
	 * rate, 1 for good. The order must match the switch.
	 */
	private static final StringSwitch propertyKinds;

	static {
	    propertyKinds = new StringSwitch(
	        "xmpdm:audiosamplerate",
	        "xmpdm:good");
	}

	@Override
	public void addValue(String name, String value)
	{
	    iK.checkNotEmpty(name, "key", "DynamicMedia property could not be null");

	    // Any name the list does not resolve to 0 or 1 is passed to the base class as a plain
	    // value.
	    switch (propertyKinds.of(StringHelper.toLower(name)))
	    {
	        case 0:
	            // The string value is handed to setXmpInteger, so it is stored as an integer
	            // rather than text.
	            setXmpInteger(name, value);
	            break;
	        case 1:
	            // The string value is handed to setXmpBoolean, so it is stored as a boolean rather
	            // than text.
	            setXmpBoolean(name, value);
	            break;
	        default:
	            super.addValue(name, value);
	            break;
	    }
	}

	/**
	 * Sets a URI to an audio file containing an absolute peak amplitude.
	 *
	 * @param value Path of type {@link String}
	 */
	public final void setAbsPeakAudioFilePath(String value) {
	    setXmpTypeValue(XmpDynamicMediaProperties.absPeakAudioFilePath, new XmpText(value));
	}

	/**
	 * Sets name of title where a track appears.
	 *
	 * @param value Name of type {@link String}
	 */
	public final void setAlblum(String value) {
	    setXmpTypeValue(XmpDynamicMediaProperties.album, new XmpText(value));
	}

	/**
	 * Sets name of the source tape.
	 *
	 * @param value Source tape name of type {@link String}
	 */
	public final void setAltTapeName(String value) {
	    setXmpTypeValue(XmpDynamicMediaProperties.altTapeName, new XmpText(value));

	}

	/**
	 * Sets a time code representing the alternative start time of media.
	 *
	 * @param value Time code of type {@link Timecode}
	 */
	public final void setAltTimeCode(Timecode value) {
	    // The Timecode is passed to setXmpTypeValue directly instead of being wrapped in XmpText.
	    setXmpTypeValue(XmpDynamicMediaProperties.altTimecode, value);
	}

	/**
	 * Sets a main track author.
	 *
	 * @param value Artists name of type {@link String}.
	 */
	public final void setArtist(String value) {
	    setXmpTypeValue(XmpDynamicMediaProperties.artist, new XmpText(value));
	}

	/**
	 * Sets an audio channel type.
	 *
	 * @param value Channel type of type {@link AudioChannelType}.
	 */
	public final void setAudioChannelType(AudioChannelType value) {
	    // The value's toString result is stored as text; a null value throws NullPointerException
	    // here.
	    setXmpTypeValue(XmpDynamicMediaProperties.audioChannelType, new XmpText(value.toString()));
	}

	/**
	 * Sets a audio sample rate value (samples per second).
	 *
	 * @param value Sample rate of type {@code int}.
	 */
	public final void setAudioSampleRate(int value) {
	    // Stored as XmpInteger, matching case 0 of addValue for the same property.
	    setXmpTypeValue(XmpDynamicMediaProperties.audioSampleRate, new XmpInteger(value));
	}

	/**
	 * Sets a type of audio sample.
	 *
	 * @param value Sample type of type {@link AudioSampleType}.
	 */
	public final void setAudioSampleType(AudioSampleType value) {
	    // The value's toString result is stored as text; a null value throws NullPointerException
	    // here.
	    setXmpTypeValue(XmpDynamicMediaProperties.audioSampleType, new XmpText(value.toString()));
	}

	/**
	 * Sets a camera angle property.
	 *
	 * @param value Camera angle of type {@link String}.
	 */
	public final void setCameraAngle(String value) {
	    setXmpTypeValue(XmpDynamicMediaProperties.cameraAngle, new XmpText(value));
	}

	/**
	 * Sets a label associated with logging of a shot.
	 *
	 * @param value Camera label of type {@link String}.
	 */
	public final void setCameraLabel(String value) {
	    setXmpTypeValue(XmpDynamicMediaProperties.cameraLabel, new XmpText(value));
	}

	/**
	 * Sets a camera movement type and beginning and destination information.
	 *
	 * @param value Camera movement of type {@link String}.
	 */
	public final void setCameraMove(String value) {
	    setXmpTypeValue(XmpDynamicMediaProperties.cameraMove, new XmpText(value));
	}

	/**
	 * Sets a job name of the intended client.
	 *
	 * @param value Client name of type {@link String}.
	 */
	public final void setClient(String value) {
	    setXmpTypeValue(XmpDynamicMediaProperties.client, new XmpText(value));
	}

	/**
	 * Sets a generic comments description.
	 *
	 * @param value Comment of type {@link String}.
	 */
	public final void setComment(String value) {
	    setXmpTypeValue(XmpDynamicMediaProperties.comment, new XmpText(value));
	}

	/**
	 * Sets a composer name attribute.
	 *
	 * @param value Composers name of type {@link String}.
	 */
	public final void setComposer(String value) {
	    setXmpTypeValue(XmpDynamicMediaProperties.composer, new XmpText(value));
	}

	/**
	 * Sets a directors name attribute.
	 *
	 * @param value Director of type {@link String}.
	 */
	public final void setDirector(String value) {
	    setXmpTypeValue(XmpDynamicMediaProperties.director, new XmpText(value));
	}

	/**
	 * Sets a name of the director of photography tag.
	 *
	 * @param value Directors photo of type {@link String}.
	 */
	public final void setDirectorPhotography(String value) {
	    setXmpTypeValue(XmpDynamicMediaProperties.directorPhotography, new XmpText(value));
	}

	/**
	 * Sets the duration (playable time) of the media.
	 *
	 * @param value Duration of type {@link Time}.
	 */
	public final void setDuration(Time value) {
	    // Time, like Timecode and XmpRational, is passed to setXmpTypeValue without wrapping.
	    setXmpTypeValue(XmpDynamicMediaProperties.duration, value);
	}

	/**
	 * Sets a name of the engineer who worked on the file.
	 *
	 * @param value Engineer name of type {@link String}.
	 */
	public final void setEngineer(String value) {
	    setXmpTypeValue(XmpDynamicMediaProperties.engineer, new XmpText(value));
	}

	/**
	 * Sets a file data rate.
	 *
	 * @param value Data rate of type {@link XmpRational}.
	 */
	public final void setFileDataRate(XmpRational value) {
	    setXmpTypeValue(XmpDynamicMediaProperties.fileDataRate, value);
	}

	/**
	 * Sets a genre name.
	 *
	 * @param value Genre of type {@link String}.
	 */
	public final void setGenre(String value) {
	    setXmpTypeValue(XmpDynamicMediaProperties.genre, new XmpText(value));
	}

	/**
	 * Sets a quality of file.
	 *
	 * @param value Quality of type {@code boolean}.
	 */
	public final void setGood(boolean value) {
	    // Stored as XmpBoolean, matching case 1 of addValue for the same property.
	    setXmpTypeValue(XmpDynamicMediaProperties.good, new XmpBoolean(value));
	}

	/**
	 * Sets an instrument name.
	 *
	 * @param value Instrument of type {@link String}.
	 */
	public final void setInstrument(String value) {
	    setXmpTypeValue(XmpDynamicMediaProperties.instrument, new XmpText(value));
	}

	/**
	 * Sets a beginning intro time of the file.
	 *
	 * @param value Intro time of type {@link Time}.
	 */
	public final void setIntroTime(Time value) {
	    setXmpTypeValue(XmpDynamicMediaProperties.introTime, value);
	}

	/**
	 * Sets a key attribute of the file.
	 *
	 * @param value Key of type {@link String}.
	 */
	public final void setKey(String value) {
	    setXmpTypeValue(XmpDynamicMediaProperties.key, new XmpText(value));
	}

	/**
	 * Sets a generic log comment.
	 *
	 * @param value Log comment of type {@link String}
	 */
	public final void setLogComment(String value) {
	    setXmpTypeValue(XmpDynamicMediaProperties.logComment, new XmpText(value));
	}
}

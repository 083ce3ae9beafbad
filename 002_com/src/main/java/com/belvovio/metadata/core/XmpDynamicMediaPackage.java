package com.belvovio.metadata.core;

import com.belvovio.metadata.tagging.Tags;

import java.util.Date;

/**
 * Represents XMP package for Digital Asset Management (DAM) applications.
 * URI: "http://ns.adobe.com/xmp/1.0/DynamicMedia/", prefix: "xmpDM".
 */
public final class XmpDynamicMediaPackage extends XmpPackage {

    /**
     * Maps each typed property name to a fixed index; the case labels in set and createComplexType
     * depend on these positions, so reordering or inserting entries shifts every typed dispatch.
     */
    private static final com.belvovio.metadata.internal.support.ms.lang.StringIndexMap dynamicMediaPropertyNames;
    static {
        // Indices 0-13 hold simple typed values parsed from text, 14-21 hold complex structures
        // built by createComplexType.
        dynamicMediaPropertyNames = new com.belvovio.metadata.internal.support.ms.lang.StringIndexMap(
                /* 0 */ "xmpDM:audioSampleRate",
                /* 1 */ "xmpDM:takeNumber",
                /* 2 */ "xmpDM:trackNumber",
                /* 3 */ "xmpDM:fileDataRate",
                /* 4 */ "xmpDM:videoPixelAspectRatio",
                /* 5 */ "xmpDM:good",
                /* 6 */ "xmpDM:loop",
                /* 7 */ "xmpDM:videoAlphaUnityIsTransparent",
                /* 8 */ "xmpDM:partOfCompilation",
                /* 9 */ "xmpDM:numberOfBeats",
                /* 10 */ "xmpDM:tempo",
                /* 11 */ "xmpDM:videoFrameRate",
                /* 12 */ "xmpDM:releaseDate",
                /* 13 */ "xmpDM:shotDate",
                /* 14 */ "xmpDM:videoAlphaPremultipleColor",
                /* 15 */ "xmpDM:altTimecode",
                /* 16 */ "xmpDM:startTimecode",
                /* 17 */ "xmpDM:duration",
                /* 18 */ "xmpDM:introTime",
                /* 19 */ "xmpDM:outCue",
                /* 20 */ "xmpDM:relativeTimestamp",
                /* 21 */ "xmpDM:videoFrameSize"
        );
    }

    /**
     * Initializes new instance of dynamic media package.
     */
    public XmpDynamicMediaPackage() {
        // The prefix and namespace URI passed here are what every "xmpDM:" key in this class is
        // written under.
        super("xmpDM", "http://ns.adobe.com/xmp/1.0/DynamicMedia/");
    }

    /**
     * Gets the absolute path for a peak audio file.
     *
     * xmpDM:absPeakAudioFilePath
     */
    public final String getAbsPeakAudioFilePath() {
        return getText(XmpDynamicMediaKeys.ABS_PEAK_AUDIO_FILE_PATH);
    }

    /**
     * Sets the absolute path for a peak audio file.
     *
     * xmpDM:absPeakAudioFilePath
     */
    public final void setAbsPeakAudioFilePath(String value) {
        // Goes through the String overload of set below, so text properties not listed in the
        // index map fall to the default branch and are stored as plain text.
        super.set(XmpDynamicMediaKeys.ABS_PEAK_AUDIO_FILE_PATH, value);
    }

    /**
     * Gets the name of the album.
     *
     * xmpDM:album
     */
    public final String getAlbum() {
        return getText(XmpDynamicMediaKeys.ALBUM);
    }

    /**
     * Sets the name of the album.
     *
     * xmpDM:album
     */
    public final void setAlbum(String value) {
        super.set(XmpDynamicMediaKeys.ALBUM, value);
    }

    /**
     * Gets an alternate tape name.
     *
     * xmpDM:altTapeName
     */
    public final String getAltTapeName() {
        return getText(XmpDynamicMediaKeys.ALT_TAPE_NAME);
    }

    /**
     * Sets an alternate tape name.
     *
     * xmpDM:altTapeName
     */
    public final void setAltTapeName(String value) {
        super.set(XmpDynamicMediaKeys.ALT_TAPE_NAME, value);
    }

    /**
     * Gets the alternative timecode.
     *
     * xmpDM:altTimecode
     */
    public final XmpTimecode getAltTimecode() {
        // Returns the stored structure as an XmpTimecode; createComplexType supplies that type for
        // this name when a value is read from a document.
        return getComplexValue(XmpDynamicMediaKeys.ALT_TIMECODE, XmpTimecode.class);
    }

    /**
     * Sets the alternative timecode.
     *
     * xmpDM:altTimecode
     */
    public final void setAltTimecode(XmpTimecode value) {
        set(XmpDynamicMediaKeys.ALT_TIMECODE, value);
    }

    /**
     * Gets the artist.
     *
     * xmpDM:artist
     */
    public final String getArtist() {
        return getText(XmpDynamicMediaKeys.ARTIST);
    }

    /**
     * Sets the artist.
     *
     * xmpDM:artist
     */
    public final void setArtist(String value) {
        super.set(XmpDynamicMediaKeys.ARTIST, value);
    }

    /**
     * Gets the audio channel type.
     *
     * xmpDM:audioChannelType
     */
    public final String getAudioChannelType() {
        return getText(XmpDynamicMediaKeys.AUDIO_CHANNEL_TYPE);
    }

    /**
     * Sets the audio channel type.
     *
     * xmpDM:audioChannelType
     */
    public final void setAudioChannelType(String value) {
        super.set(XmpDynamicMediaKeys.AUDIO_CHANNEL_TYPE, value);
    }

    /**
     * Gets the audio compression type.
     *
     * xmpDM:audioCompressor
     */
    public final String getAudioCompressor() {
        return getText(XmpDynamicMediaKeys.AUDIO_COMPRESSOR);
    }

    /**
     * Sets the audio compression type.
     *
     * xmpDM:audioCompressor
     */
    public final void setAudioCompressor(String value) {
        super.set(XmpDynamicMediaKeys.AUDIO_COMPRESSOR, value);
    }

    /**
     * Gets the audio sample rate.
     *
     * xmpDM:audioSampleRate
     */
    public final Integer getAudioSampleRate() {
        // Numeric getters return null rather than zero when the property is absent, which is why
        // boxed types are used.
        return getInteger(XmpDynamicMediaKeys.AUDIO_SAMPLE_RATE);
    }

    /**
     * Sets the audio sample rate.
     *
     * xmpDM:audioSampleRate
     */
    public final void setAudioSampleRate(Integer value) {
        // A typed setter stores the value directly, bypassing the string parsing done in
        // set(String, String).
        setValue(XmpDynamicMediaKeys.AUDIO_SAMPLE_RATE, value);
    }

    /**
     * Gets the audio sample type.
     *
     * xmpDM:audioSampleType
     */
    public final String getAudioSampleType() {
        return getText(XmpDynamicMediaKeys.AUDIO_SAMPLE_TYPE);
    }

    /**
     * Sets the audio sample type.
     *
     * xmpDM:audioSampleType
     */
    public final void setAudioSampleType(String value) {
        super.set(XmpDynamicMediaKeys.AUDIO_SAMPLE_TYPE, value);
    }

    /**
     * Gets the camera angle.
     *
     * xmpDM:cameraAngle
     */
    public final String getCameraAngle() {
        return getText(XmpDynamicMediaKeys.CAMERA_ANGLE);
    }

    /**
     * Sets the camera angle.
     *
     * xmpDM:cameraAngle
     */
    public final void setCameraAngle(String value) {
        super.set(XmpDynamicMediaKeys.CAMERA_ANGLE, value);
    }

    /**
     * Gets the camera label.
     *
     * xmpDM:cameraLabel
     */
    public final String getCameraLabel() {
        return getText(XmpDynamicMediaKeys.CAMERA_LABEL);
    }

    /**
     * Sets the camera label.
     *
     * xmpDM:cameraLabel
     */
    public final void setCameraLabel(String value) {
        super.set(XmpDynamicMediaKeys.CAMERA_LABEL, value);
    }

    /**
     * Gets the camera Model.
     *
     * xmpDM:cameraModel
     */
    public final String getCameraModel() {
        return getText(XmpDynamicMediaKeys.CAMERA_MODEL);
    }

    /**
     * Sets the camera Model.
     *
     * xmpDM:cameraModel
     */
    public final void setCameraModel(String value) {
        super.set(XmpDynamicMediaKeys.CAMERA_MODEL, value);
    }

    /**
     * Gets the camera move.
     *
     * xmpDM:cameraMove
     */
    public final String getCameraMove() {
        return getText(XmpDynamicMediaKeys.CAMERA_MOVE);
    }

    /**
     * Sets the camera move.
     *
     * xmpDM:cameraMove
     */
    public final void setCameraMove(String value) {
        super.set(XmpDynamicMediaKeys.CAMERA_MOVE, value);
    }

    /**
     * Gets the client or patron.
     *
     * xmpDM:client
     */
    public final String getClient() {
        return getText(XmpDynamicMediaKeys.CLIENT);
    }

    /**
     * Sets the client or patron.
     *
     * xmpDM:client
     */
    public final void setClient(String value) {
        super.set(XmpDynamicMediaKeys.CLIENT, value);
    }

    /**
     * Gets the comment.
     *
     * xmpDM:comment
     */
    public final String getComment() {
        return getText(XmpDynamicMediaKeys.COMMENT);
    }

    /**
     * Sets the comment.
     *
     * xmpDM:comment
     */
    public final void setComment(String value) {
        super.set(XmpDynamicMediaKeys.COMMENT, value);
    }

    /**
     * Gets the composer.
     *
     * xmpDM:composer
     */
    public final String getComposer() {
        return getText(XmpDynamicMediaKeys.COMPOSER);
    }

    /**
     * Sets the composer.
     *
     * xmpDM:composer
     */
    public final void setComposer(String value) {
        super.set(XmpDynamicMediaKeys.COMPOSER, value);
    }

    /**
     * Gets the director.
     *
     * xmpDM:director
     */
    public final String getDirector() {
        return getText(XmpDynamicMediaKeys.DIRECTOR);
    }

    /**
     * Sets the director.
     *
     * xmpDM:director
     */
    public final void setDirector(String value) {
        super.set(XmpDynamicMediaKeys.DIRECTOR, value);
    }

    /**
     * Gets the director of photography.
     *
     * xmpDM:directorPhotography
     */
    public final String getDirectorPhotography() {
        return getText(XmpDynamicMediaKeys.DIRECTOR_PHOTOGRAPHY);
    }

    /**
     * Sets the director of photography.
     *
     * xmpDM:directorPhotography
     */
    public final void setDirectorPhotography(String value) {
        super.set(XmpDynamicMediaKeys.DIRECTOR_PHOTOGRAPHY, value);
    }

    /**
     * Gets the duration.
     *
     * xmpDM:duration
     */
    public final XmpTime getDuration() {
        // Duration is exposed for removal only in the property descriptors below, even though this
        // setter exists.
        return getComplexValue(XmpDynamicMediaKeys.DURATION, XmpTime.class);
    }

    /**
     * Sets the duration.
     *
     * xmpDM:duration
     */
    public final void setDuration(XmpTime value) {
        set(XmpDynamicMediaKeys.DURATION, value);
    }

    /**
     * Gets the engineer.
     *
     * xmpDM:engineer
     */
    public final String getEngineer() {
        return getText(XmpDynamicMediaKeys.ENGINEER);
    }

    /**
     * Sets the engineer.
     *
     * xmpDM:engineer
     */
    public final void setEngineer(String value) {
        super.set(XmpDynamicMediaKeys.ENGINEER, value);
    }

    /**
     * Gets the file data rate.
     *
     * xmpDM:fileDataRate
     */
    public final XmpRational getFileDataRate() {
        return getRational(XmpDynamicMediaKeys.FILE_DATA_RATE);
    }

    /**
     * Sets the file data rate.
     *
     * xmpDM:fileDataRate
     */
    public final void setFileDataRate(XmpRational value) {
        set(XmpDynamicMediaKeys.FILE_DATA_RATE, value);
    }

    /**
     * Gets the genre.
     *
     * xmpDM:genre
     */
    public final String getGenre() {
        return getText(XmpDynamicMediaKeys.GENRE);
    }

    /**
     * Sets the genre.
     *
     * xmpDM:genre
     */
    public final void setGenre(String value) {
        super.set(XmpDynamicMediaKeys.GENRE, value);
    }

    /**
     * Gets the good shot flag.
     *
     * xmpDM:good
     */
    public final Boolean getGood() {
        return getBoolean(XmpDynamicMediaKeys.GOOD);
    }

    /**
     * Sets the good shot flag.
     *
     * xmpDM:good
     */
    public final void setGood(Boolean value) {
        setValue(XmpDynamicMediaKeys.GOOD, value);
    }

    /**
     * Gets the instrument.
     *
     * xmpDM:instrument
     */
    public final String getInstrument() {
        return getText(XmpDynamicMediaKeys.INSTRUMENT);
    }

    /**
     * Sets the instrument.
     *
     * xmpDM:instrument
     */
    public final void setInstrument(String value) {
        super.set(XmpDynamicMediaKeys.INSTRUMENT, value);
    }

    /**
     * Gets the introduction time.
     *
     * xmpDM:introTime
     */
    public final XmpTime getIntroTime() {
        return getComplexValue(XmpDynamicMediaKeys.INTRO_TIME, XmpTime.class);
    }

    /**
     * Sets the introduction time.
     *
     * xmpDM:introTime
     */
    public final void setIntroTime(XmpTime value) {
        set(XmpDynamicMediaKeys.INTRO_TIME, value);
    }

    /**
     * Gets the key.
     *
     * xmpDM:key
     */
    public final String getKey() {
        return getText(XmpDynamicMediaKeys.KEY);
    }

    /**
     * Sets the key.
     *
     * xmpDM:key
     */
    public final void setKey(String value) {
        super.set(XmpDynamicMediaKeys.KEY, value);
    }

    /**
     * Gets the log comment.
     *
     * xmpDM:logComment
     */
    public final String getLogComment() {
        return getText(XmpDynamicMediaKeys.LOG_COMMENT);
    }

    /**
     * Sets the log comment.
     *
     * xmpDM:logComment
     */
    public final void setLogComment(String value) {
        super.set(XmpDynamicMediaKeys.LOG_COMMENT, value);
    }

    /**
     * Gets the loop flag.
     *
     * xmpDM:loop
     */
    public final Boolean getLoop() {
        return getBoolean(XmpDynamicMediaKeys.LOOP);
    }

    /**
     * Sets the loop flag.
     *
     * xmpDM:loop
     */
    public final void setLoop(Boolean value) {
        setValue(XmpDynamicMediaKeys.LOOP, value);
    }

    /**
     * Gets the number of beats.
     *
     * xmpDM:numberOfBeats
     */
    public final Double getNumberOfBeats() {
        return getDouble(XmpDynamicMediaKeys.NUMBER_OF_BEATS);
    }

    /**
     * Sets the number of beats.
     *
     * xmpDM:numberOfBeats
     */
    public final void setNumberOfBeats(Double value) {
        setValue(XmpDynamicMediaKeys.NUMBER_OF_BEATS, value);
    }

    /**
     * Gets the out cue.
     *
     * xmpDM:outCue
     */
    public final XmpTime getOutCue() {
        return getComplexValue(XmpDynamicMediaKeys.OUT_CUE, XmpTime.class);
    }

    /**
     * Sets the out cue.
     *
     * xmpDM:outCue
     */
    public final void setOutCue(XmpTime value) {
        set(XmpDynamicMediaKeys.OUT_CUE, value);
    }

    /**
     * Gets the project name.
     *
     * xmpDM:projectName
     */
    public final String getProjectName() {
        return getText(XmpDynamicMediaKeys.PROJECT_NAME);
    }

    /**
     * Sets the project name.
     *
     * xmpDM:projectName
     */
    public final void setProjectName(String value) {
        super.set(XmpDynamicMediaKeys.PROJECT_NAME, value);
    }

    /**
     * Gets the relative time stamp.
     *
     * xmpDM:relativeTimestamp
     */
    public final XmpTime getRelativeTimestamp() {
        return getComplexValue(XmpDynamicMediaKeys.RELATIVE_TIMESTAMP, XmpTime.class);
    }

    /**
     * Sets the relative time stamp.
     *
     * xmpDM:relativeTimestamp
     */
    public final void setRelativeTimestamp(XmpTime value) {
        set(XmpDynamicMediaKeys.RELATIVE_TIMESTAMP, value);
    }

    /**
     * Gets the release date.
     *
     * xmpDM:releaseDate
     */
    public final Date getReleaseDate() {
        return getDate(XmpDynamicMediaKeys.RELEASE_DATE);
    }

    /**
     * Sets the release date.
     *
     * xmpDM:releaseDate
     */
    public final void setReleaseDate(Date value) {
        setValue(XmpDynamicMediaKeys.RELEASE_DATE, value);
    }

    /**
     * Gets the date the asset was captured.
     *
     * xmpDM:shotDate
     */
    public final Date getShotDate() {
        return getDate(XmpDynamicMediaKeys.SHOT_DATE);
    }

    /**
     * Sets the date the asset was captured.
     *
     * xmpDM:shotDate
     */
    public final void setShotDate(Date value) {
        // Unlike releaseDate, the shot date is written with an explicit second-precision pattern
        // instead of the default date format.
        setDate(XmpDynamicMediaKeys.SHOT_DATE, value, "yyyy-MM-ddTHH:mm:ss");
    }

    /**
     * Gets the start time code.
     *
     * xmpDM:startTimecode
     */
    public final XmpTimecode getStartTimecode() {
        return getComplexValue(XmpDynamicMediaKeys.START_TIMECODE, XmpTimecode.class);
    }

    /**
     * Sets the start time code.
     *
     * xmpDM:startTimecode
     */
    public final void setStartTimecode(XmpTimecode value) {
        set(XmpDynamicMediaKeys.START_TIMECODE, value);
    }

    /**
     * Gets the take number.
     *
     * xmpDM:takeNumber
     */
    public final Integer getTakeNumber() {
        return getInteger(XmpDynamicMediaKeys.TAKE_NUMBER);
    }

    /**
     * Sets the take number.
     *
     * xmpDM:takeNumber
     */
    public final void setTakeNumber(Integer value) {
        setValue(XmpDynamicMediaKeys.TAKE_NUMBER, value);
    }

    /**
     * Gets media tempo.
     *
     * xmpDM:tempo
     */
    public final Double getTempo() {
        return getDouble(XmpDynamicMediaKeys.TEMPO);
    }

    /**
     * Sets media tempo.
     *
     * xmpDM:tempo
     */
    public final void setTempo(Double value) {
        setValue(XmpDynamicMediaKeys.TEMPO, value);
    }

    /**
     * Gets the track number of this piece within an album or compilation.
     *
     * xmpDM:trackNumber
     */
    public final Integer getTrackNumber() {
        return getInteger(XmpDynamicMediaKeys.TRACK_NUMBER);
    }

    /**
     * Sets the track number of this piece within an album or compilation.
     *
     * xmpDM:trackNumber
     */
    public final void setTrackNumber(Integer value) {
        setValue(XmpDynamicMediaKeys.TRACK_NUMBER, value);
    }

    /**
     * Gets the pre-multiplied color used as the basis of the green screen/blue screen.
     *
     * xmpDM:videoAlphaPremultipleColor
     */
    public final XmpColorantBase getVideoAlphaPremultipleColor() {
        return getComplexValue(XmpDynamicMediaKeys.VIDEO_ALPHA_PREMULTIPLE_COLOR, XmpColorantBase.class);
    }

    /**
     * Sets the pre-multiplied color used as the basis of the green screen/blue screen.
     *
     * xmpDM:videoAlphaPremultipleColor
     */
    public final void setVideoAlphaPremultipleColor(XmpColorantBase value) {
        set(XmpDynamicMediaKeys.VIDEO_ALPHA_PREMULTIPLE_COLOR, value);
    }

    /**
     * Gets the alpha is 1 = transparent, 0 = opaque flag.
     *
     * xmpDM:videoAlphaUnityIsTransparent
     */
    public final Boolean getVideoAlphaUnityIsTransparent() {
        return getBoolean(XmpDynamicMediaKeys.VIDEO_ALPHA_UNITY_IS_TRANSPARENT);
    }

    /**
     * Sets the alpha is 1 = transparent, 0 = opaque flag.
     *
     * xmpDM:videoAlphaUnityIsTransparent
     */
    public final void setVideoAlphaUnityIsTransparent(Boolean value) {
        setValue(XmpDynamicMediaKeys.VIDEO_ALPHA_UNITY_IS_TRANSPARENT, value);
    }

    /**
     * Gets the frame rate in frames per second.
     *
     * xmpDM:videoFrameRate
     */
    public final Double getVideoFrameRate() {
        return getDouble(XmpDynamicMediaKeys.VIDEO_FRAME_RATE);
    }

    /**
     * Sets the frame rate in frames per second.
     *
     * xmpDM:videoFrameRate
     */
    public final void setVideoFrameRate(Double value) {
        setValue(XmpDynamicMediaKeys.VIDEO_FRAME_RATE, value);
    }

    /**
     * Gets the frame size.
     *
     * xmpDM:videoFrameSize
     */
    public final XmpDimensions getVideoFrameSize() {
        return getComplexValue(XmpDynamicMediaKeys.VIDEO_FRAME_SIZE, XmpDimensions.class);
    }

    /**
     * Sets the frame size.
     *
     * xmpDM:videoFrameSize
     */
    public final void setVideoFrameSize(XmpDimensions value) {
        set(XmpDynamicMediaKeys.VIDEO_FRAME_SIZE, value);
    }

    /**
     * Gets the pixel aspect ratio.
     *
     * xmpDM:videoPixelAspectRatio
     */
    public final XmpRational getVideoPixelAspectRatio() {
        return getRational(XmpDynamicMediaKeys.VIDEO_PIXEL_ASPECT_RATIO);
    }

    /**
     * Sets the pixel aspect ratio.
     *
     * xmpDM:videoPixelAspectRatio
     */
    public final void setVideoPixelAspectRatio(XmpRational value) {
        set(XmpDynamicMediaKeys.VIDEO_PIXEL_ASPECT_RATIO, value);
    }

    /**
     * Gets a value indicating whether this piece is part of a compilation.
     *
     * xmpDM:partOfCompilation
     */
    public final Boolean getPartOfCompilation() {
        return getBoolean(XmpDynamicMediaKeys.PART_OF_COMPILATION);
    }

    /**
     * Sets a value indicating whether this piece is part of a compilation.
     *
     * xmpDM:partOfCompilation
     */
    public final void setPartOfCompilation(Boolean value) {
        setValue(XmpDynamicMediaKeys.PART_OF_COMPILATION, value);
    }

    /**
     * Routes a text value to the typed setter for known typed names, so a string like "48000" for
     * audioSampleRate is stored as an integer, not text.
     */
    @Override
    public void set(String name, String value) {
        // indexOf yields a value outside 0-13 for any other name, including complex ones, which
        // then fall to the default text handling.
        switch (dynamicMediaPropertyNames.indexOf(name)) {
            case 0: // xmpDM:audioSampleRate (Integer)
            case 1: // xmpDM:takeNumber (Integer)
            case 2: // xmpDM:trackNumber (Integer)
                setXmpInteger(name, value);
                break;
            case 3: // xmpDM:fileDataRate (Rational)
            case 4: // xmpDM:videoPixelAspectRatio (Rational)
                setXmpRational(name, value);
                break;
            case 5: // xmpDM:good (Boolean)
            case 6: // xmpDM:loop (Boolean)
            case 7: // xmpDM:videoAlphaUnityIsTransparent (Boolean)
            case 8: // xmpDM:partOfCompilation (Boolean)
                setXmpBoolean(name, value);
                break;
            case 9: // xmpDM:numberOfBeats (Double)
            case 10: // xmpDM:tempo (Double)
            case 11: // xmpDM:videoFrameRate (Double)
                setXmpReal(name, value);
                break;
            case 12: // xmpDM:releaseDate (Date)
            case 13: // xmpDM:shotDate (Date)
                setXmpDate(name, value);
                break;
            default:
                super.set(name, value);
                break;
        }
    }

    /**
     * A null complex value is ignored; this setter never clears an existing property.
     */
    @Override
    public void set(String name, XmpComplexType value) {
        if (value == null) {
            return;
        }
        switch (dynamicMediaPropertyNames.indexOf(name)) {
            // The colorant is stored in its flattened XMP value form rather than as a nested
            // structure.
            case 14: // xmpDM:videoAlphaPremultipleColor (ColorantBase)
                super.set(name, value.toXmpValue());
                break;
            default:
                super.set(name, value);
                break;
        }
    }

    /**
     * Supplies the concrete structure type for a property name so parsed nested XMP can be
     * materialised with the right getters.
     */
    @Override
    XmpComplexType createComplexType(String name) {
        switch (dynamicMediaPropertyNames.indexOf(name)) {
            case 14: // xmpDM:videoAlphaPremultipleColor (ColorantBase)
                return new XmpColorantBase();
            case 15: // xmpDM:altTimecode (Timecode)
            case 16: // xmpDM:startTimecode (Timecode)
                return new XmpTimecode();
            case 17: // xmpDM:duration (Time)
            case 18: // xmpDM:introTime (Time)
            case 19: // xmpDM:outCue (Time)
            case 20: // xmpDM:relativeTimestamp (Time)
                return new XmpTime();
            case 21: // xmpDM:videoFrameSize (Dimensions)
                return new XmpDimensions();
            // Unknown names defer to the base class, which decides the fallback structure.
            default:
                return super.createComplexType(name);
        }
    }

    /**
     * Sets the audio channel type.
     *
     * xmpDM:audioChannelType
     */
    public final void setAudioChannelType(XmpAudioChannelType audioChannelType) {
        // Stores the enum's XMP text form; a null argument throws before anything is stored.
        setAudioChannelType(audioChannelType.getXmpValue());
    }

    /**
     * Sets the audio sample type.
     *
     * xmpDM:audioSampleType
     */
    public final void setAudioSampleType(XmpAudioSampleType audioSampleType) {
        setAudioSampleType(audioSampleType.getXmpValue());
    }

    /**
     * Only these properties carry tags for cross-format search; the rest of the package's
     * properties are not listed here.
     */
    @Override
    Iterable<PropertyDescriptor> buildPropertyDescriptors() {
        return new com.belvovio.metadata.internal.c.a.ms.e.a.a.l<PropertyDescriptor>() {
            {
                add(PropertyDescriptors.create(XmpDynamicMediaKeys.CAMERA_MODEL, com.belvovio.metadata.internal.support.ms.lang.ValueConverter.getTypeInfo(XmpText.class), PropertyAccessLevels.Full, Tags.getTool().getHardware()));
                add(PropertyDescriptors.create(XmpDynamicMediaKeys.CLIENT, com.belvovio.metadata.internal.support.ms.lang.ValueConverter.getTypeInfo(XmpText.class), PropertyAccessLevels.Full, Tags.getPerson().getClient()));
                add(PropertyDescriptors.create(XmpDynamicMediaKeys.COMMENT, com.belvovio.metadata.internal.support.ms.lang.ValueConverter.getTypeInfo(XmpText.class), PropertyAccessLevels.Full, Tags.getContent().getComment()));
                // Duration is the one entry limited to removal; the others allow full access.
                add(PropertyDescriptors.create(XmpDynamicMediaKeys.DURATION, com.belvovio.metadata.internal.support.ms.lang.ValueConverter.getTypeInfo(XmpTime.class), PropertyAccessLevels.Remove, Tags.getTime().getDuration()));
                add(PropertyDescriptors.create(XmpDynamicMediaKeys.GENRE, com.belvovio.metadata.internal.support.ms.lang.ValueConverter.getTypeInfo(XmpText.class), PropertyAccessLevels.Full, Tags.getContent().getType()));
                // Both comment properties share the same content-comment tag, so a tag search
                // returns both.
                add(PropertyDescriptors.create(XmpDynamicMediaKeys.LOG_COMMENT, com.belvovio.metadata.internal.support.ms.lang.ValueConverter.getTypeInfo(XmpText.class), PropertyAccessLevels.Full, Tags.getContent().getComment()));
                add(PropertyDescriptors.create(XmpDynamicMediaKeys.RELEASE_DATE, com.belvovio.metadata.internal.support.ms.lang.ValueConverter.getTypeInfo(XmpDate.class), PropertyAccessLevels.Full, Tags.getTime().getPublished()));
            }
        };
    }
}

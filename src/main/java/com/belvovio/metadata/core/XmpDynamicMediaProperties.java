package com.belvovio.metadata.core;

import com.belvovio.metadata.internal.c.a.ms.e.au;

/**
 * Cache of static Xmp Dynamic Media properties
 */
public class XmpDynamicMediaProperties
{
    /**
     * All values pair the xmpDM prefix with a local name spelled exactly as the Java field, so a
     * field can be found by its XMP local name. The strings are built once, when the class is
     * first used, and are never reassigned. Spellings such as videoAlphaPremultipleColor are kept
     * as they are, because the local name is what is matched against XMP data. Renaming the field
     * is harmless, but changing the string changes which property is read or written.
     */
    public static final String absPeakAudioFilePath = au.concat("xmpDM", ":absPeakAudioFilePath");
    public static final String album = au.concat("xmpDM", ":album");
    public static final String altTapeName = au.concat("xmpDM", ":altTapeName");
    public static final String altTimecode = au.concat("xmpDM", ":altTimecode");
    public static final String artist = au.concat("xmpDM", ":artist");
    public static final String audioChannelType = au.concat("xmpDM", ":audioChannelType");
    public static final String audioCompressor = au.concat("xmpDM", ":audioCompressor");
    public static final String audioSampleRate = au.concat("xmpDM", ":audioSampleRate");
    public static final String audioSampleType = au.concat("xmpDM", ":audioSampleType");
    public static final String beatSpliceParams = au.concat("xmpDM", ":beatSpliceParams");
    public static final String cameraAngle = au.concat("xmpDM", ":cameraAngle");
    public static final String cameraLabel = au.concat("xmpDM", ":cameraLabel");
    public static final String cameraModel = au.concat("xmpDM", ":cameraModel");
    public static final String cameraMove = au.concat("xmpDM", ":cameraMove");
    public static final String client = au.concat("xmpDM", ":client");
    public static final String comment = au.concat("xmpDM", ":comment");
    public static final String composer = au.concat("xmpDM", ":composer");
    public static final String contributedMedia = au.concat("xmpDM", ":contributedMedia");
    public static final String director = au.concat("xmpDM", ":director");
    public static final String directorPhotography = au.concat("xmpDM", ":directorPhotography");
    public static final String duration = au.concat("xmpDM", ":duration");
    public static final String engineer = au.concat("xmpDM", ":engineer");
    public static final String fileDataRate = au.concat("xmpDM", ":fileDataRate");
    public static final String genre = au.concat("xmpDM", ":genre");
    public static final String good = au.concat("xmpDM", ":good");
    public static final String instrument = au.concat("xmpDM", ":instrument");
    public static final String introTime = au.concat("xmpDM", ":introTime");
    public static final String key = au.concat("xmpDM", ":key");
    public static final String logComment = au.concat("xmpDM", ":logComment");
    public static final String loop = au.concat("xmpDM", ":loop");
    public static final String numberOfBeats = au.concat("xmpDM", ":numberOfBeats");
    public static final String markers = au.concat("xmpDM", ":markers");
    public static final String outCue = au.concat("xmpDM", ":outCue");
    public static final String projectName = au.concat("xmpDM", ":projectName");
    public static final String projectRef = au.concat("xmpDM", ":projectRef");
    public static final String relativeTimestamp = au.concat("xmpDM", ":relativeTimestamp");
    public static final String releaseDate = au.concat("xmpDM", ":releaseDate");
    public static final String shotDate = au.concat("xmpDM", ":shotDate");
    public static final String takeNumber = au.concat("xmpDM", ":takeNumber");
    public static final String tempo = au.concat("xmpDM", ":tempo");
    public static final String startTimecode = au.concat("xmpDM", ":startTimecode");
    public static final String trackNumber = au.concat("xmpDM", ":trackNumber");
    public static final String videoAlphaPremultipleColor = au.concat("xmpDM", ":videoAlphaPremultipleColor");
    public static final String videoAlphaUnityIsTransparent = au.concat("xmpDM", ":videoAlphaUnityIsTransparent");
    public static final String videoFrameRate = au.concat("xmpDM", ":videoFrameRate");
    public static final String videoFrameSize = au.concat("xmpDM", ":videoFrameSize");
    public static final String videoPixelAspectRatio = au.concat("xmpDM", ":videoPixelAspectRatio");
    /**
     * The entries from here down use the same xmpDM prefix as the ones above. A caller that looks
     * up a value by its string sees no difference between them and the earlier entries.
     */
    public static final String partOfCompilation = au.concat("xmpDM", ":partOfCompilation");
    public static final String timeFormat = au.concat("xmpDM", ":timeFormat");
    public static final String timeValue = au.concat("xmpDM", ":timeValue");
    public static final String scale = au.concat("xmpDM", ":scale");
    public static final String value = au.concat("xmpDM", ":value");
}

package com.belvovio.metadata.core;

import com.belvovio.metadata.internal.c.a.ms.System.au;

/**
 * Cache of static Xmp Dynamic Media properties
 */
class XmpDynamicMediaProperties
{
    /**
     * All values pair the xmpDM prefix with a local name spelled exactly as the Java field, so a
     * field can be found by its XMP local name. The strings are built once, when the class is
     * first used, and are never reassigned. Spellings such as videoAlphaPremultipleColor are kept
     * as they are, because the local name is what is matched against XMP data. Renaming the field
     * is harmless, but changing the string changes which property is read or written.
     */
    public static final String absPeakAudioFilePath = au.ar("xmpDM", ":absPeakAudioFilePath");
    public static final String album = au.ar("xmpDM", ":album");
    public static final String altTapeName = au.ar("xmpDM", ":altTapeName");
    public static final String altTimecode = au.ar("xmpDM", ":altTimecode");
    public static final String artist = au.ar("xmpDM", ":artist");
    public static final String audioChannelType = au.ar("xmpDM", ":audioChannelType");
    public static final String audioCompressor = au.ar("xmpDM", ":audioCompressor");
    public static final String audioSampleRate = au.ar("xmpDM", ":audioSampleRate");
    public static final String audioSampleType = au.ar("xmpDM", ":audioSampleType");
    public static final String beatSpliceParams = au.ar("xmpDM", ":beatSpliceParams");
    public static final String cameraAngle = au.ar("xmpDM", ":cameraAngle");
    public static final String cameraLabel = au.ar("xmpDM", ":cameraLabel");
    public static final String cameraModel = au.ar("xmpDM", ":cameraModel");
    public static final String cameraMove = au.ar("xmpDM", ":cameraMove");
    public static final String client = au.ar("xmpDM", ":client");
    public static final String comment = au.ar("xmpDM", ":comment");
    public static final String composer = au.ar("xmpDM", ":composer");
    public static final String contributedMedia = au.ar("xmpDM", ":contributedMedia");
    public static final String director = au.ar("xmpDM", ":director");
    public static final String directorPhotography = au.ar("xmpDM", ":directorPhotography");
    public static final String duration = au.ar("xmpDM", ":duration");
    public static final String engineer = au.ar("xmpDM", ":engineer");
    public static final String fileDataRate = au.ar("xmpDM", ":fileDataRate");
    public static final String genre = au.ar("xmpDM", ":genre");
    public static final String good = au.ar("xmpDM", ":good");
    public static final String instrument = au.ar("xmpDM", ":instrument");
    public static final String introTime = au.ar("xmpDM", ":introTime");
    public static final String key = au.ar("xmpDM", ":key");
    public static final String logComment = au.ar("xmpDM", ":logComment");
    public static final String loop = au.ar("xmpDM", ":loop");
    public static final String numberOfBeats = au.ar("xmpDM", ":numberOfBeats");
    public static final String markers = au.ar("xmpDM", ":markers");
    public static final String outCue = au.ar("xmpDM", ":outCue");
    public static final String projectName = au.ar("xmpDM", ":projectName");
    public static final String projectRef = au.ar("xmpDM", ":projectRef");
    public static final String relativeTimestamp = au.ar("xmpDM", ":relativeTimestamp");
    public static final String releaseDate = au.ar("xmpDM", ":releaseDate");
    public static final String shotDate = au.ar("xmpDM", ":shotDate");
    public static final String takeNumber = au.ar("xmpDM", ":takeNumber");
    public static final String tempo = au.ar("xmpDM", ":tempo");
    public static final String startTimecode = au.ar("xmpDM", ":startTimecode");
    public static final String trackNumber = au.ar("xmpDM", ":trackNumber");
    public static final String videoAlphaPremultipleColor = au.ar("xmpDM", ":videoAlphaPremultipleColor");
    public static final String videoAlphaUnityIsTransparent = au.ar("xmpDM", ":videoAlphaUnityIsTransparent");
    public static final String videoFrameRate = au.ar("xmpDM", ":videoFrameRate");
    public static final String videoFrameSize = au.ar("xmpDM", ":videoFrameSize");
    public static final String videoPixelAspectRatio = au.ar("xmpDM", ":videoPixelAspectRatio");
    /**
     * The entries from here down use the same xmpDM prefix as the ones above. A caller that looks
     * up a value by its string sees no difference between them and the earlier entries.
     */
    public static final String partOfCompilation = au.ar("xmpDM", ":partOfCompilation");
    public static final String timeFormat = au.ar("xmpDM", ":timeFormat");
    public static final String timeValue = au.ar("xmpDM", ":timeValue");
    public static final String scale = au.ar("xmpDM", ":scale");
    public static final String value = au.ar("xmpDM", ":value");
}

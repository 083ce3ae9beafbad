/*
 * Holds qualified names of XMP dynamic media properties, each joined by StringHelper.concat from
 * the xmpDM prefix and a colon-led local name, so album holds xmpDM:album. Every field name
 * matches its local name, spelling included, as in videoAlphaPremultipleColor, so lookups by these
 * strings depend on that exact text. Values are computed once when the class initializes; because
 * they are not compile-time constants, they are not inlined into callers and cannot serve as
 * switch case labels.
 */
package com.belvovio.metadata.core;

import com.belvovio.metadata.internal.c.a.ms.e.StringHelper;

/**
 * Cache of static Xmp Dynamic Media properties
 */
public class XmpDynamicMediaProperties
{
    /**
     * Names from here to videoPixelAspectRatio mostly follow alphabetical order, with exceptions
     * such as numberOfBeats before markers and tempo before startTimecode; order has no effect,
     * since each field is set independently.
     */
    public static final String absPeakAudioFilePath = StringHelper.concat("xmpDM", ":absPeakAudioFilePath");
    public static final String album = StringHelper.concat("xmpDM", ":album");
    public static final String altTapeName = StringHelper.concat("xmpDM", ":altTapeName");
    public static final String altTimecode = StringHelper.concat("xmpDM", ":altTimecode");
    public static final String artist = StringHelper.concat("xmpDM", ":artist");
    public static final String audioChannelType = StringHelper.concat("xmpDM", ":audioChannelType");
    public static final String audioCompressor = StringHelper.concat("xmpDM", ":audioCompressor");
    public static final String audioSampleRate = StringHelper.concat("xmpDM", ":audioSampleRate");
    public static final String audioSampleType = StringHelper.concat("xmpDM", ":audioSampleType");
    public static final String beatSpliceParams = StringHelper.concat("xmpDM", ":beatSpliceParams");
    public static final String cameraAngle = StringHelper.concat("xmpDM", ":cameraAngle");
    public static final String cameraLabel = StringHelper.concat("xmpDM", ":cameraLabel");
    public static final String cameraModel = StringHelper.concat("xmpDM", ":cameraModel");
    public static final String cameraMove = StringHelper.concat("xmpDM", ":cameraMove");
    public static final String client = StringHelper.concat("xmpDM", ":client");
    public static final String comment = StringHelper.concat("xmpDM", ":comment");
    public static final String composer = StringHelper.concat("xmpDM", ":composer");
    public static final String contributedMedia = StringHelper.concat("xmpDM", ":contributedMedia");
    public static final String director = StringHelper.concat("xmpDM", ":director");
    public static final String directorPhotography = StringHelper.concat("xmpDM", ":directorPhotography");
    public static final String duration = StringHelper.concat("xmpDM", ":duration");
    public static final String engineer = StringHelper.concat("xmpDM", ":engineer");
    public static final String fileDataRate = StringHelper.concat("xmpDM", ":fileDataRate");
    public static final String genre = StringHelper.concat("xmpDM", ":genre");
    public static final String good = StringHelper.concat("xmpDM", ":good");
    public static final String instrument = StringHelper.concat("xmpDM", ":instrument");
    public static final String introTime = StringHelper.concat("xmpDM", ":introTime");
    public static final String key = StringHelper.concat("xmpDM", ":key");
    public static final String logComment = StringHelper.concat("xmpDM", ":logComment");
    public static final String loop = StringHelper.concat("xmpDM", ":loop");
    public static final String numberOfBeats = StringHelper.concat("xmpDM", ":numberOfBeats");
    public static final String markers = StringHelper.concat("xmpDM", ":markers");
    public static final String outCue = StringHelper.concat("xmpDM", ":outCue");
    public static final String projectName = StringHelper.concat("xmpDM", ":projectName");
    public static final String projectRef = StringHelper.concat("xmpDM", ":projectRef");
    public static final String relativeTimestamp = StringHelper.concat("xmpDM", ":relativeTimestamp");
    public static final String releaseDate = StringHelper.concat("xmpDM", ":releaseDate");
    public static final String shotDate = StringHelper.concat("xmpDM", ":shotDate");
    public static final String takeNumber = StringHelper.concat("xmpDM", ":takeNumber");
    public static final String tempo = StringHelper.concat("xmpDM", ":tempo");
    public static final String startTimecode = StringHelper.concat("xmpDM", ":startTimecode");
    public static final String trackNumber = StringHelper.concat("xmpDM", ":trackNumber");
    public static final String videoAlphaPremultipleColor = StringHelper.concat("xmpDM", ":videoAlphaPremultipleColor");
    public static final String videoAlphaUnityIsTransparent = StringHelper.concat("xmpDM", ":videoAlphaUnityIsTransparent");
    public static final String videoFrameRate = StringHelper.concat("xmpDM", ":videoFrameRate");
    public static final String videoFrameSize = StringHelper.concat("xmpDM", ":videoFrameSize");
    public static final String videoPixelAspectRatio = StringHelper.concat("xmpDM", ":videoPixelAspectRatio");
    /**
     * partOfCompilation comes after the video names, outside the alphabetical run above.
     */
    public static final String partOfCompilation = StringHelper.concat("xmpDM", ":partOfCompilation");
    /**
     * In the XMP dynamic media schema, timeFormat and timeValue are fields of a timecode, and
     * scale and value are fields of a time value; they share the xmpDM prefix with the top-level
     * names, so a name alone does not show which level it belongs to.
     */
    public static final String timeFormat = StringHelper.concat("xmpDM", ":timeFormat");
    public static final String timeValue = StringHelper.concat("xmpDM", ":timeValue");
    public static final String scale = StringHelper.concat("xmpDM", ":scale");
    /**
     * This constant holds xmpDM:value; its field name is a common word, so searching for its uses
     * is easier with the class name in front.
     */
    public static final String value = StringHelper.concat("xmpDM", ":value");
}

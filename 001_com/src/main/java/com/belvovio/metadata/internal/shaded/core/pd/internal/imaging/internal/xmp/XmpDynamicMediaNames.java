/*
 * Supplies XMP property names under the "xmpDM" prefix as public string constants, each computed
 * once when the class is initialized. Callers read the constants directly, since the private
 * constructor leaves no instances. Each value has the form prefix, colon, local name, and the
 * local name is spelled exactly like the field name.
 */
package com.belvovio.metadata.internal.shaded.core.pd.internal.imaging.internal.xmp;

import com.belvovio.metadata.internal.shaded.core.pd.internal.imaging.internal.array.StringHelper;

/**
 * Holds Dynamic Media schema property names.
 */
public final class XmpDynamicMediaNames
{
    // Each name is the "xmpDM" prefix joined with ":" and the property name.
    public static final String absPeakAudioFilePath = StringHelper.concatAll(new String[]{"xmpDM", ":absPeakAudioFilePath"});
    /**
     * concatAll joins the array elements in order with no separator, so {"xmpDM", ":album"} gives
     * "xmpDM:album". The colon belongs to the second element, so edits must keep it there to avoid
     * results like "xmpDMalbum".
     */
    public static final String album = StringHelper.concatAll(new String[]{"xmpDM", ":album"});
    public static final String altTapeName = StringHelper.concatAll(new String[]{"xmpDM", ":altTapeName"});
    public static final String altTimecode = StringHelper.concatAll(new String[]{"xmpDM", ":altTimecode"});
    public static final String artist = StringHelper.concatAll(new String[]{"xmpDM", ":artist"});
    /**
     * The annotation only makes the compiler warn where the field is used. The value is still
     * built normally as "xmpDM:audioModDate", so existing lookups with it keep matching.
     */
    @Deprecated
    public static final String audioModDate = StringHelper.concatAll(new String[]{"xmpDM", ":audioModDate"});
    public static final String audioChannelType = StringHelper.concatAll(new String[]{"xmpDM", ":audioChannelType"});
    public static final String audioCompressor = StringHelper.concatAll(new String[]{"xmpDM", ":audioCompressor"});
    public static final String audioSampleRate = StringHelper.concatAll(new String[]{"xmpDM", ":audioSampleRate"});
    public static final String audioSampleType = StringHelper.concatAll(new String[]{"xmpDM", ":audioSampleType"});
    public static final String beatSpliceParams = StringHelper.concatAll(new String[]{"xmpDM", ":beatSpliceParams"});
    public static final String cameraAngle = StringHelper.concatAll(new String[]{"xmpDM", ":cameraAngle"});
    public static final String cameraLabel = StringHelper.concatAll(new String[]{"xmpDM", ":cameraLabel"});
    public static final String cameraMove = StringHelper.concatAll(new String[]{"xmpDM", ":cameraMove"});
    public static final String client = StringHelper.concatAll(new String[]{"xmpDM", ":client"});
    public static final String comment = StringHelper.concatAll(new String[]{"xmpDM", ":comment"});
    public static final String composer = StringHelper.concatAll(new String[]{"xmpDM", ":composer"});
    public static final String contributedMedia = StringHelper.concatAll(new String[]{"xmpDM", ":contributedMedia"});
    @Deprecated
    public static final String copyright = StringHelper.concatAll(new String[]{"xmpDM", ":copyright"});
    public static final String director = StringHelper.concatAll(new String[]{"xmpDM", ":director"});
    /**
     * Case is kept exactly, so this yields "xmpDM:directorPhotography". Any comparison against
     * names read from data must match case to find it.
     */
    public static final String directorPhotography = StringHelper.concatAll(new String[]{"xmpDM", ":directorPhotography"});
    public static final String duration = StringHelper.concatAll(new String[]{"xmpDM", ":duration"});
    public static final String engineer = StringHelper.concatAll(new String[]{"xmpDM", ":engineer"});
    public static final String fileDataRate = StringHelper.concatAll(new String[]{"xmpDM", ":fileDataRate"});
    public static final String genre = StringHelper.concatAll(new String[]{"xmpDM", ":genre"});
    public static final String good = StringHelper.concatAll(new String[]{"xmpDM", ":good"});
    public static final String instrument = StringHelper.concatAll(new String[]{"xmpDM", ":instrument"});
    public static final String introTime = StringHelper.concatAll(new String[]{"xmpDM", ":introTime"});
    public static final String key = StringHelper.concatAll(new String[]{"xmpDM", ":key"});
    public static final String logComment = StringHelper.concatAll(new String[]{"xmpDM", ":logComment"});
    public static final String loop = StringHelper.concatAll(new String[]{"xmpDM", ":loop"});
    public static final String numberOfBeats = StringHelper.concatAll(new String[]{"xmpDM", ":numberOfBeats"});
    /**
     * Declaration order only sets the order of static initialization. No constant refers to
     * another, so fields can be reordered or added without changing any value.
     */
    public static final String markers = StringHelper.concatAll(new String[]{"xmpDM", ":markers"});
    public static final String outCue = StringHelper.concatAll(new String[]{"xmpDM", ":outCue"});
    public static final String projectName = StringHelper.concatAll(new String[]{"xmpDM", ":projectName"});
    public static final String projectRef = StringHelper.concatAll(new String[]{"xmpDM", ":projectRef"});
    public static final String timeFormat = StringHelper.concatAll(new String[]{"xmpDM", ":timeFormat"});
    public static final String timeValue = StringHelper.concatAll(new String[]{"xmpDM", ":timeValue"});
    public static final String scale = StringHelper.concatAll(new String[]{"xmpDM", ":scale"});
    /**
     * Short local names such as value, scale and key still carry the same prefix, for example
     * "xmpDM:value", so they cannot collide with same-named properties under other prefixes.
     */
    public static final String value = StringHelper.concatAll(new String[]{"xmpDM", ":value"});

    /**
     * Prevents a default instance of the {@link XmpDynamicMediaNames} class from being created.
     */
    private XmpDynamicMediaNames()
    {
    }
}

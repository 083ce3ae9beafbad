/*
 * Holds the qualified names of the Photoshop properties as string constants. Each value joins the
 * prefix "photoshop", a colon and a local name, so city holds "photoshop:city". The values are
 * built once at class load and are never changed. Most local names are stored in lower case, but
 * some keep mixed case, and that casing is exactly what callers receive.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.photoshop2;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.StringHelper;

public final class PhotoshopNames {
    /**
     * The local name is stored in lower case, so the value is "photoshop:authorsposition" even
     * though the field name is camel case.
     */
    public static final String authorsPosition = StringHelper.concatAll(new String[]{"photoshop", ":authorsposition"});
    public static final String captionWriter = StringHelper.concatAll(new String[]{"photoshop", ":captionwriter"});
    public static final String category = StringHelper.concatAll(new String[]{"photoshop", ":category"});
    public static final String city = StringHelper.concatAll(new String[]{"photoshop", ":city"});
    /**
     * This is one of the mixed-case values, and it stays exactly as "photoshop:colorMode".
     */
    public static final String colorMode = StringHelper.concatAll(new String[]{"photoshop", ":colorMode"});
    public static final String country = StringHelper.concatAll(new String[]{"photoshop", ":country"});
    public static final String credit = StringHelper.concatAll(new String[]{"photoshop", ":credit"});
    public static final String dateCreated = StringHelper.concatAll(new String[]{"photoshop", ":datecreated"});
    public static final String documentAncestors = StringHelper.concatAll(new String[]{"photoshop", ":documentancestors"});
    public static final String headline = StringHelper.concatAll(new String[]{"photoshop", ":headline"});
    public static final String history = StringHelper.concatAll(new String[]{"photoshop", ":history"});
    public static final String iccProfile = StringHelper.concatAll(new String[]{"photoshop", ":iccprofile"});
    public static final String instructions = StringHelper.concatAll(new String[]{"photoshop", ":instructions"});
    public static final String source = StringHelper.concatAll(new String[]{"photoshop", ":source"});
    public static final String state = StringHelper.concatAll(new String[]{"photoshop", ":state"});
    public static final String supplementalCategories = StringHelper.concatAll(new String[]{"photoshop", ":supplementalcategories"});
    public static final String textLayers = StringHelper.concatAll(new String[]{"photoshop", ":textlayers"});
    public static final String transmissionReference = StringHelper.concatAll(new String[]{"photoshop", ":transmissionreference"});
    public static final String urgency = StringHelper.concatAll(new String[]{"photoshop", ":urgency"});
    /**
     * The layer names and texts follow the same prefix scheme as the other constants, for example
     * "photoshop:layername".
     */
    public static final String layerName = StringHelper.concatAll(new String[]{"photoshop", ":layername"});
    public static final String layerText = StringHelper.concatAll(new String[]{"photoshop", ":layertext"});

    /**
     * The private constructor keeps the class a pure holder of names.
     */
    private PhotoshopNames() {
    }
}

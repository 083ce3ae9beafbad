/*
 * Holds property names for XMP event entries, each the prefix stEvt joined with a colon and a
 * local name, for example stEvt:when. The values are built once at class initialization.
 */
package com.belvovio.metadata.internal.imaging.raster2.core.internal.xmpevents;

import com.belvovio.metadata.internal.imaging.raster2.core.internal.strings.StringConcat;

public final class XmpEventNames {
    public static final String action = StringConcat.concat(new String[]{"stEvt", ":action"});
    public static final String changed = StringConcat.concat(new String[]{"stEvt", ":changed"});
    public static final String instanceId = StringConcat.concat(new String[]{"stEvt", ":instanceID"});
    public static final String parameters = StringConcat.concat(new String[]{"stEvt", ":parameters"});
    public static final String softwareAgent = StringConcat.concat(new String[]{"stEvt", ":softwareAgent"});
    public static final String when = StringConcat.concat(new String[]{"stEvt", ":when"});
}

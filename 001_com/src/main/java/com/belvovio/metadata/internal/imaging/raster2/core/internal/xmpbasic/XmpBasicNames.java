/*
 * Holds XMP Basic schema property names as constants, each formed by joining the prefix xmp, a
 * colon and a local name, such as xmp:rating. Each value is computed once when the class is
 * initialized.
 */
package com.belvovio.metadata.internal.imaging.raster2.core.internal.xmpbasic;

import com.belvovio.metadata.internal.imaging.raster2.core.internal.strings.StringConcat;

public final class XmpBasicNames {
    public static final String createDate = StringConcat.concat(new String[]{"xmp", ":createdate"});
    public static final String creatorTool = StringConcat.concat(new String[]{"xmp", ":creatortool"});
    public static final String identifier = StringConcat.concat(new String[]{"xmp", ":identifier"});
    public static final String label = StringConcat.concat(new String[]{"xmp", ":label"});
    public static final String metadataDate = StringConcat.concat(new String[]{"xmp", ":metadatadate"});
    public static final String modifyDate = StringConcat.concat(new String[]{"xmp", ":modifyDate"});
    public static final String rating = StringConcat.concat(new String[]{"xmp", ":rating"});
}

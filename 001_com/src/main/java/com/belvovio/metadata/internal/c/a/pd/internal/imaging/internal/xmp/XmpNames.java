/*
 * Holds the qualified names of the core XMP properties as constants formed from the prefix "xmp"
 * and a local name, for example "xmp:rating". The class cannot be instantiated.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.xmp;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.StringHelper;

public final class XmpNames {
    public static final String createDate = StringHelper.concatAll(new String[]{"xmp", ":createdate"});
    public static final String creatorTool = StringHelper.concatAll(new String[]{"xmp", ":creatortool"});
    public static final String identifier = StringHelper.concatAll(new String[]{"xmp", ":identifier"});
    public static final String label = StringHelper.concatAll(new String[]{"xmp", ":label"});
    public static final String metadataDate = StringHelper.concatAll(new String[]{"xmp", ":metadatadate"});
    /**
     * Unlike createDate, which is stored as "xmp:createdate", this value keeps its camel case as
     * "xmp:modifyDate".
     */
    public static final String modifyDate = StringHelper.concatAll(new String[]{"xmp", ":modifyDate"});
    public static final String rating = StringHelper.concatAll(new String[]{"xmp", ":rating"});

    private XmpNames() {
    }
}

/*
 * Holds qualified XMP property names as string constants, each formed from the "xmp" prefix and a
 * colon-led local name; createDate is "xmp:createdate". XmpMetadata.setModifyDate uses modifyDate
 * as its key.
 */
package com.belvovio.metadata.internal.c.a.s.internal.xmpkeys;

import com.belvovio.metadata.internal.common.ported.sdk.ms.System.IntegerConverter;

public class XmpKeys {
    public static final String createDate = (IntegerConverter.concat("xmp", ":createdate"));
    public static final String creatorTool = (IntegerConverter.concat("xmp", ":creatortool"));
    public static final String identifier = (IntegerConverter.concat("xmp", ":identifier"));
    public static final String label = (IntegerConverter.concat("xmp", ":label"));
    public static final String metadataDate = (IntegerConverter.concat("xmp", ":metadatadate"));
    public static final String modifyDate = (IntegerConverter.concat("xmp", ":modifyDate"));
    public static final String rating = (IntegerConverter.concat("xmp", ":rating"));
}

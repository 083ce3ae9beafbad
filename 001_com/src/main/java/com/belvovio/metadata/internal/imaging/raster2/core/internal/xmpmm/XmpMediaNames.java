/*
 * Holds XMP Media Management property names, each formed from the prefix xmpMM, a colon and a
 * local name, so DocumentID gives xmpMM:DocumentID. All of them are built once when the class
 * loads.
 */
package com.belvovio.metadata.internal.imaging.raster2.core.internal.xmpmm;

import com.belvovio.metadata.internal.imaging.raster2.core.internal.strings.StringConcat;

public final class XmpMediaNames {
    public static final String derivedFrom = StringConcat.concat(new String[]{"xmpMM", ":DerivedFrom"});
    public static final String documentId = StringConcat.concat(new String[]{"xmpMM", ":DocumentID"});
    public static final String instanceId = StringConcat.concat(new String[]{"xmpMM", ":InstanceID"});
    public static final String originalDocumentId = StringConcat.concat(new String[]{"xmpMM", ":OriginalDocumentID"});
    public static final String renditionClass = StringConcat.concat(new String[]{"xmpMM", ":RenditionClass"});
    public static final String renditionParams = StringConcat.concat(new String[]{"xmpMM", ":RenditionParams"});
}

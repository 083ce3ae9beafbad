/*
 * Names of the DSC comments that the parser and the bounding-box code look for, stored without the
 * "%%" prefix that DscComments.isComment adds when matching.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.comments;

public final class DscKeywords {
    private DscKeywords() {
    }

    public static final String END_COMMENTS = "EndComments";
    public static final String BEGIN_DEFAULTS = "BeginDefaults";
    public static final String END_DEFAULTS = "EndDefaults";
    public static final String BEGIN_PROLOG = "BeginProlog";
    public static final String END_PROLOG = "EndProlog";
    public static final String BEGIN_SETUP = "BeginSetup";
    public static final String END_SETUP = "EndSetup";
    public static final String TRAILER = "Trailer";
    public static final String PAGE_TRAILER = "PageTrailer";
    public static final String PAGE = "Page";
    /**
     * DscBoundingBox.setBoundingBox writes these two together, whole numbers to the first and
     * floats to the second.
     */
    public static final String BOUNDING_BOX = "BoundingBox";
    public static final String HI_RES_BOUNDING_BOX = "HiResBoundingBox";
    public static final String VIEWING_ORIENTATION = "ViewingOrientation";
    public static final String EOF = "EOF";
}

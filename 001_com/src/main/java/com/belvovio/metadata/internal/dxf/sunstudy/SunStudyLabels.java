/*
 * Holds a pair of string tags, both created directly with code 90; it is the element type of the
 * shadow list in SunStudy.
 */
package com.belvovio.metadata.internal.dxf.sunstudy;

import com.belvovio.metadata.internal.core.formats.cad.internal.tags.StringTag;

public class SunStudyLabels
{
    private StringTag labelX;
    private StringTag labelY;

    public final StringTag getLabelX()
    {
        return labelX;
    }
    public final StringTag getLabelY()
    {
        return labelY;
    }

    public SunStudyLabels()
    {
        labelX = new StringTag(90);
        labelY = new StringTag(90);
    }
}

/*
 * Describes the alignment-adjust property to the reader framework. It supplies a fixed table of
 * twelve keywords, the code CodeType.AlignmentAdjust, a single non-array value and a default of
 * Colors.auto. The reading logic inherited from CollectionTypeReader is not overridden; only these
 * descriptive hooks are.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.css2;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.codes2.CodeType;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.resourcemap.KeywordMap;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.readers.CollectionTypeReader;
import com.belvovio.metadata.internal.shaded.lib.pd.internal.imaging.internal.values.CssKeywords.Colors;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.colors.CssValue;

public class AlignmentAdjust extends CollectionTypeReader
{
    /**
     * Built once at class load by the static block below and shared by every instance. Keys are
     * stored in lower case, which fits callers such as BorderImage that lower-case a name with
     * toLowerInvariant before looking it up.
     */
    private static final KeywordMap<CssValue> keywords = new KeywordMap<CssValue>();

    static
    {
        AlignmentAdjust.keywords.put("auto", Colors.auto);
        AlignmentAdjust.keywords.put("baseline", Colors.baseline);
        AlignmentAdjust.keywords.put("before-edge", Colors.beforeEdge);
        AlignmentAdjust.keywords.put("text-before-edge", Colors.textBeforeEdge);
        AlignmentAdjust.keywords.put("middle", Colors.middle);
        AlignmentAdjust.keywords.put("central", Colors.central);
        AlignmentAdjust.keywords.put("after-edge", Colors.afterEdge);
        AlignmentAdjust.keywords.put("text-after-edge", Colors.textAfterEdge);
        AlignmentAdjust.keywords.put("ideographic", Colors.ideographic);
        AlignmentAdjust.keywords.put("alphabetic", Colors.alphabetic);
        AlignmentAdjust.keywords.put("hanging", Colors.hanging);
        AlignmentAdjust.keywords.put("mathematical", Colors.mathematical);
    }

    @Override
    public String getTypeName()
    {
        return "alignment-adjust";
    }

    @Override
    public CodeType getValueKind()
    {
        return CodeType.AlignmentAdjust;
    }

    @Override
    public boolean isArrayType()
    {
        return false;
    }

    @Override
    public CssValue getDefaultValue()
    {
        // Returns the same shared constant on every call, and it is also the value the auto
        // keyword maps to in the table.
        return Colors.auto;
    }

    @Override
    public KeywordMap<CssValue> getLookupTable()
    {
        // Hands out the shared map itself rather than a copy, so anything a caller puts into it
        // changes the keywords seen by every instance.
        return keywords;
    }
}

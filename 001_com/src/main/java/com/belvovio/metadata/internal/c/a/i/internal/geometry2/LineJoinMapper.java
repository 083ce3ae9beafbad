package com.belvovio.metadata.internal.c.a.i.internal.geometry2;

import com.belvovio.metadata.internal.imaging.common.lib.internal.Exceptions.NotSupportedException3;
import com.belvovio.metadata.internal.imaging.common.lib.internal.drawing.LineJoin;
import com.belvovio.metadata.internal.imaging.common.lib.internal.graphicsstate.PsLineJoin;
import com.belvovio.metadata.internal.imaging.common.lib.internal.lang.StringExtensions;

/**
 * <p>
 * Provides mappings from PostScript line joins to drawing line joins.
 */
public final class LineJoinMapper
{

    /**
     * Converts PostScript line join to {@link LineJoin} value.
     * 
     * @param alineJoin PostScript line join to convert.
     * @return {@link LineJoin} converted from specified PostScript line join.
     */
    public static int fromNativeJoin(int alineJoin)
    {
        // Join codes follow the same rule as caps: 0 is kept, and 1 and 2 trade places between
        // PostScript and LineJoin numbering.
        switch (alineJoin)
        {
            case 0:
                return 0;
            case 1:
                return 2;
            case 2:
                return 1;
            default:
                // Unknown join codes throw instead of being mapped to a default join.
                throw new NotSupportedException3(StringExtensions.format("Line join '{0}' is not supported", new Object[]{PsLineJoin.toString(PsLineJoin.class, alineJoin)}));
        }      
    }

    /**
     * Converts {@link LineJoin} to PostScript line join value.
     * 
     * @param lineJoin {@link LineJoin} to convert.
     * @return PostScript line join.
     */
    public static int toNativeJoin(int lineJoin)
    {
        // This mirrors fromNativeJoin. Because the swap is symmetric, converting twice returns the
        // input, e.g. 2 to 1 to 2.
        switch (lineJoin)
        {
            case 0:
                return 0;
            case 1:
                return 2;
            case 2:
                return 1;
            default:
                throw new NotSupportedException3(StringExtensions.format("Line join '{0}' is not supported", new Object[]{LineJoin.toString(LineJoin.class, lineJoin)}));
        }    
    }
	
}

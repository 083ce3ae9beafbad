package com.belvovio.metadata.internal.c.a.i.internal.geometry2;

import com.belvovio.metadata.internal.imaging.common.lib.internal.Exceptions.NotSupportedException3;
import com.belvovio.metadata.internal.imaging.common.lib.internal.drawing.LineCap;
import com.belvovio.metadata.internal.imaging.common.lib.internal.graphicsstate.PsLineCap;
import com.belvovio.metadata.internal.imaging.common.lib.internal.lang.StringExtensions;
import com.belvovio.metadata.internal.imaging.common.lib.system.EnumUtils;

/**
 * <p>
 * Provides mappings from PostScript line caps to drawing line caps.
 */
public final class LineCapMapper
{

    /**
     * Converts PostScript line cap to {@link LineCap} value.
     * 
     * @param lineCap PostScript line cap to convert.
     * @return {@link LineCap} converted from PostScript operator.
     */
    public static int fromNativeCap(int lineCap)
    {
        // PostScript cap codes and LineCap codes agree on 0 but swap 1 and 2. The mapping is
        // therefore its own inverse, and toNativeCap must keep the same swap.
        switch (lineCap)
        {
            case 0:
                return 0;
            case 1:
                return 2;
            case 2:
                return 1;
            default:
                // Any other code is rejected instead of falling back to a default. The message
                // shows the value through PsLineCap.
                throw new NotSupportedException3(StringExtensions.format("Line cap '{0}' is not supported", new Object[]{EnumUtils.toString(PsLineCap.class, lineCap)}));
        }       
        
    }

    /**
     * Converts {@link LineCap} to PostScript line cap value.
     * 
     * @param lineCap {@link LineCap} to convert.
     * @return Line cap value for PostScript operator.
     */
    public static int toNativeCap(int lineCap)
    {
        // This is the same 1/2 swap as in fromNativeCap. For example, LineCap 1 becomes PostScript
        // 2, and converting back gives 1 again.
        switch (lineCap)
        {
            case 0:
                return 0;
            case 1:
                return 2;
            case 2:
                return 1;
            default:
                throw new NotSupportedException3(StringExtensions.format("Line cap '{0}' is not supported", new Object[]{EnumUtils.toString(LineCap.class, lineCap)}));
        }               
    }	
		
}

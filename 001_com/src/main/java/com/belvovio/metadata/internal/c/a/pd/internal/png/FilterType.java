/*
 * Declares the filter codes None to Paeth as 0 to 4, plus Adaptive as 5, as int constants. When
 * the class loads, it registers the same six values with display names through EnumUtils. The
 * constants and the registered values are listed separately, so both lists must change together.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.png;

import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.EnumUtils;

public final class FilterType extends EnumUtils
{
    public static final int NONE = 0;
    public static final int SUB = 1;
    public static final int UP = 2;
    public static final int AVG = 3;
    public static final int PAETH = 4;
    public static final int ADAPTIVE = 5;
    
    /**
     * The private constructor means the class is used only for its constants and registration.
     */
    private FilterType()
    {
    }
    
    static
    {
        EnumUtils.register(new EnumUtils.EnumDefinition(FilterType.class, Integer.class) {
            {
                this.addConstant("None",0L);
                this.addConstant("Sub",1L);
                this.addConstant("Up",2L);
                this.addConstant("Avg",3L);
                this.addConstant("Paeth",4L);
                this.addConstant("Adaptive",5L);
            }
        });
    }
}

/*
 * Defines integer codes for the kinds of form field as public constants. The static initializer
 * registers the same name and value pairs with EnumUtils, from Unknown at 0 to DataList at 6.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.html.forms;

import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.EnumUtils;

public final class FormElementType extends EnumUtils {
    static {
        register(new EnumEntry(FormElementType.class, java.lang.Integer.class) {
            {
                // Each registered name and value must match the constant of the same name declared
                // below.
                addValue("Unknown", 0L);
                addValue("Input", 1L);
                addValue("Select", 2L);
                addValue("TextArea", 3L);
                addValue("Option", 4L);
                addValue("Button", 5L);
                addValue("DataList", 6L);
            }
        });
    }

    public static final int Unknown = 0;

    public static final int Input = 1;

    public static final int Select = 2;

    public static final int TextArea = 3;

    public static final int Option = 4;

    public static final int Button = 5;

    public static final int DataList = 6;

    /**
     * The private constructor keeps the class from being instantiated, so it serves only as a
     * holder of constants.
     */
    private FormElementType() {
    }
}

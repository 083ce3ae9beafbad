/*
 * Integer codes for the four kinds of form field, registered with EnumUtils so that each code has
 * a name; FormField.getFieldType returns one of them, and accept2 turns it into a PDF name through
 * PdfNameTable.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.forms2;

import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.EnumUtils;

public final class FieldType extends EnumUtils {
    public static final int Button = 0;
    public static final int Text = 1;
    public static final int Choice = 2;
    public static final int Signature = 3;

    private FieldType() {
    }

    static {
        register(new SimpleEnum(FieldType.class, Integer.class) {
            {
                addConstant("Btn", Button);
                addConstant("", Text);
                addConstant("", Choice);
                addConstant("", Signature);
            }
        });
    }
}

/*
 * Carries one of the three SVG error codes defined here as an integer; because its setter is
 * private, only the constructor sets the code.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.html.dom.svg;

import com.belvovio.metadata.internal.c.a.pd.internal.html.dom.attributes.DOMNameAttribute;
import com.belvovio.metadata.internal.c.a.pd.internal.html.dom.attributes.DOMObjectAttribute;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.InvalidDataException2;

@DOMObjectAttribute
@DOMNameAttribute(name = "SVGException")
public class SVGException extends InvalidDataException2 {
    @DOMNameAttribute(name = "SVG_WRONG_TYPE_ERR")
    public final static int SVG_WRONG_TYPE_ERR = 0;

    @DOMNameAttribute(name = "SVG_INVALID_VALUE_ERR")
    public final static int SVG_INVALID_VALUE_ERR = 1;

    @DOMNameAttribute(name = "SVG_MATRIX_NOT_INVERTABLE")
    public final static int SVG_MATRIX_NOT_INVERTABLE = 2;

    private int auto_Code;

    public SVGException(int code) {
        setCode(code);
    }

    @DOMNameAttribute(name = "code")
    public int getCode() {
        return auto_Code;
    }

    @DOMNameAttribute(name = "code")
    private void setCode(int value) {
        auto_Code = value;
    }
}

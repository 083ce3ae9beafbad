/*
 * Holds a 3D vector whose components may each be null and prints it as three space-separated
 * values.
 */
package com.belvovio.metadata.internal.pdf;

import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.NumberParserExtensions;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.StringExtensions;
import com.belvovio.metadata.internal.c.a.pd.internal.util.CastHelper;

/**
 Represents a 3D vector
*/
public class Pdf3DVector {
    private Double x = 0d;

    public void setX(Double value) {
        x = value != null ? value.doubleValue() : null;
    }

    private Double y = 0d;

    public void setY(Double value) {
        y = value != null ? value.doubleValue() : null;
    }

    private Double z = 0d;

    public void setZ(Double value) {
        z = value != null ? value.doubleValue() : null;
    }


    /**
     * A new vector starts as x null and y and z zero, overriding the field initializers.
     */
    public Pdf3DVector() {
        x = null;
        y = 0d;
        z = 0d;
    }

    @Override
    public String toString() {
        String s = "";
        if (x != null) {
            s = StringExtensions.concat(s, StringExtensions.concatAll(new String[]{NumberParserExtensions.format(x.doubleValue()), " "}));
        } else {
            s = StringExtensions.concat(s, StringExtensions.concatAll(new String[]{"null", " "}));
        }
        if (y != null) {
            s = StringExtensions.concat(s, StringExtensions.concatAll(new String[]{NumberParserExtensions.format(y.doubleValue()), " "}));
        } else {
            s = StringExtensions.concat(s, StringExtensions.concatAll(new String[]{"null", " "}));
        }
        if (z != null) {
            s = StringExtensions.concat(s, CastHelper.toText(z));
        } else {
            s = StringExtensions.concat(s, "null");
        }
        return s;
    }

}

/*
 * Formats numbers as XSL-FO length strings with a "pt" or "in" suffix. Floats go through toFloat,
 * which uses FloatHelper with the "R" format and the shared culture; ints go through IntFormatter
 * with no culture argument.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.doc.ml;

import com.belvovio.metadata.internal.c.a.pd.internal.globalization.CultureInfo;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.FloatHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.IntFormatter;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.StringHelper;

public class XslFoMeasurer {
    /**
     * Public and non-final, so reassigning it changes every float formatted afterwards, in both
     * points and inches.
     */
    public static CultureInfo culture = CultureInfo.getCultureInfo("en-US");

    public static String toFloat(float val) {
        return FloatHelper.format(val, "R", culture);
    }

    public static String toPt(float val) {
        return StringHelper.concat(new String[]{toFloat(val), "pt"});
    }

    public static String toPt(int val) {
        return StringHelper.concat(new String[]{IntFormatter.format(val), "pt"});
    }

    public static String toIn(float val) {
        return StringHelper.concat(new String[]{toFloat(val), "in"});
    }

    public static String toIn(int val) {
        return StringHelper.concat(new String[]{IntFormatter.format(val), "in"});
    }
}

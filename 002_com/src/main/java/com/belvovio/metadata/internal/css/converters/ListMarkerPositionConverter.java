/*
 * Converts ListMarkerPosition values to and from the words "inside" and "outside". format maps the
 * enum's numeric value to one of the two words, and tryParse lowers the input, finds its index in
 * a fixed list and writes the matching constant to value[0]. tryParseBoxed casts an Object array
 * and delegates.
 */
package com.belvovio.metadata.internal.css.converters;

import com.belvovio.metadata.internal.ext.web.html.internal.Exceptions.ArgumentException;
import com.belvovio.metadata.internal.lookup.StringIndexMap;
import com.belvovio.metadata.internal.ext.web.html.internal.css.ListMarkerPosition;
import com.belvovio.metadata.internal.c.a.i.internal.arrays.StringHelper;

class ListMarkerPositionConverter extends EnumConverter<ListMarkerPosition> {
    /**
     * Lookup order gives "inside" index 0, which yields INSIDE, and "outside" index 1, which
     * yields OUTSIDE, through the switch in tryParse.
     */
    private static final StringIndexMap listMarkerPositionValues = new StringIndexMap("inside",
            "outside");

    @Override
    public String format(ListMarkerPosition value) {
        switch (value.getValue()) {
            case 0:
                return "outside";
            case 1:
                return "inside";
            default:
                throw new ArgumentException("value");
        }
    }

    public boolean tryParse(String str, ListMarkerPosition[] value) {
        switch (listMarkerPositionValues.indexOf(StringHelper.toLower(str))) {
            case 0:
                value[0] = ListMarkerPosition.INSIDE;
                return true;
            case 1:
                value[0] = ListMarkerPosition.OUTSIDE;
                return true;
        }
        // Input matching neither word returns false and leaves value[0] as it was.
        return false;
    }

    @Override
    public boolean tryParseBoxed(String str, Object[] value) {
        // The cast throws ClassCastException unless the array's runtime type is
        // ListMarkerPosition[].
        return tryParse(str, (ListMarkerPosition[]) value);
    }
}

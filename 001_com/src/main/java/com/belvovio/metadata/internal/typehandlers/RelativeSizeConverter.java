/*
 * Converts smaller and larger to RelativeFontSize values and back. The two directions number the
 * words differently. tryParse uses table positions, smaller 0 and larger 1, while format maps
 * getValue() 0 to larger and 1 to smaller. tryParse signals success through its return value and
 * value[0]; tryParseObject casts and delegates.
 */
package com.belvovio.metadata.internal.typehandlers;

import com.belvovio.metadata.internal.core.engine.html.internal.Exceptions.ArgumentOutOfRangeException;
import com.belvovio.metadata.internal.core.engine.html.internal.collections.StringEnumMap;
import com.belvovio.metadata.internal.core.engine.html.internal.text.StringUtil;
import com.belvovio.metadata.internal.core.engine.html.internal.values.RelativeFontSize;

class RelativeSizeConverter extends KeywordConverter<RelativeFontSize> {
    private static final StringEnumMap keywords = new StringEnumMap("smaller", "larger");

    @Override
    public String format(RelativeFontSize value) {
        switch (value.getValue()) {
            case 0:
                return "larger";
            case 1:
                return "smaller";
        }
        // Any getValue() other than 0 or 1 throws.
        throw new ArgumentOutOfRangeException("value");
    }

    /**
     * Unknown text returns false and leaves value[0] as it was.
     */
    public boolean tryParse(String str, RelativeFontSize[] value) {
        switch (keywords.indexOf(StringUtil.normalize(str))) {
            case 0:
                value[0] = RelativeFontSize.Smaller;
                return true;
            case 1:
                value[0] = RelativeFontSize.Larger;
                return true;
            default:
                return false;
        }
    }

    @Override
    public boolean tryParseObject(String str, Object[] value) {
        return tryParse(str, (RelativeFontSize[]) value);
    }
}

/*
 * Converts between the keywords "scroll" and "fixed" and the BackgroundAttachment constants.
 * format reads the constant's integer value, while tryParse lowercases the text and maps its index
 * in the static name list.
 */
package com.belvovio.metadata.internal.css.converters;

import com.belvovio.metadata.internal.css.parsing.core.internal.Exceptions.ArgumentException;
import com.belvovio.metadata.internal.lookup.StringIndexMap;
import com.belvovio.metadata.internal.css.parsing.core.internal.enums.BackgroundAttachment;
import com.belvovio.metadata.internal.css.parsing.core.internal.text.StringExtensions;

class BackgroundAttachmentConverter extends EnumConverter<BackgroundAttachment>{
    private static final StringIndexMap backgroundAttachmentNames = new StringIndexMap("scroll", "fixed");

    @Override
    public String format(BackgroundAttachment value) {
        // Only 0 and 1 have keywords; other values throw ArgumentException.
        switch (value.getValue()) {
            case 0:
                return "scroll";
            case 1:
                return "fixed";
            default:
                throw new ArgumentException("value");
        }
    }

    public boolean tryParse(String text, BackgroundAttachment[] value)
    {
        // For example "Fixed" lowers to "fixed" at index 1, giving FIXED in value[0].
        switch (backgroundAttachmentNames.indexOf(StringExtensions.toLower(text)))
        {
            case 0:
                value[0] = BackgroundAttachment.SCROLL;
                return true;
            case 1:
                value[0] = BackgroundAttachment.FIXED;
                return true;
        }
        // Unknown text returns false without writing to the array.
        return false;
    }

    @Override
    public boolean tryParseObject(String text, Object[] value) {
        // The runtime array type must be BackgroundAttachment[], or the cast throws
        // ClassCastException.
        return tryParse(text, (BackgroundAttachment[]) value);
    }
}

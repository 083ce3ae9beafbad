package com.belvovio.metadata.internal.mime;

import com.belvovio.metadata.internal.core.api.mime.system.EnumFormat;
import com.belvovio.metadata.internal.core.api.mime.system.EnumNames;
import com.belvovio.metadata.internal.core.api.mime.internal.text.MutableString;
import com.belvovio.metadata.internal.core.api.mime.internal.text.RawEncoding;
import com.belvovio.metadata.internal.core.api.mime.internal.lang.StringHelper;
import com.belvovio.metadata.internal.c.a.e.internal.hashtable.NumberUtil;

/**
 * Header value variant whose string form also includes the priority.
 */
class Cookie2 extends HeaderValue {
    /**
     * Returns a string that represents the current object.
     *
     * @return A string that represents the current object.
     */
    @Override
    public String toString() {
        // setup initial value
        MutableString builder = new MutableString(getName());

        // add comment
        if (!StringHelper.isNullOrEmpty(getComment())) {
            builder.appendFormat(
                    StringDecoder.fromBytes(new byte[]{}),
                    new Object[]{getComment()});
        }

        // add priority
        if (EnumNames.isDefined(NumberUtil.getTypeInfo(Priority.class), getPriority())
                && getPriority() != 0) {
            builder.appendFormat(
                    StringDecoder.fromBytes(new byte[]{}),
                    new Object[]{EnumFormat.toString(Priority.class, getPriority())});
        }

        // check for extra attributes
        if (getExtraAttributes() != null) {
            for (String item : getExtraAttributes()) {
                if (!StringHelper.isNullOrEmpty(item)) {
                    builder.appendFormat(
                            StringDecoder.fromBytes(new byte[]{}),
                            new Object[]{item});
                }
            }
        }

        // check for specific version
        switch (getVersion()) {
            case 0:
                builder.append(StringDecoder.fromBytes(new byte[]{}));
                break;

            case 1:
                builder.append(StringDecoder.fromBytes(new byte[]{}));
                break;
        }

        // check current encoding
        if (getEncoding() != null) {
            if (!NumberUtil.isInstance(getEncoding(), RawEncoding.class)) {
                builder.appendFormat(
                        StringDecoder.fromBytes(new byte[]{}),
                        new Object[]{getEncoding().getHeaderName()});
            }
        }

        // check for value and add
        builder.append(":");
        builder.append(getValue());

        // append the trailer unless the name matches
        String name = getName();
        if (name == null) {
            name = "";
        }
        if (!StringHelper.equalsComparison(name,
                StringDecoder.fromBytes(new byte[]{}), (short) 5)) {
            builder.append(
                    StringDecoder.fromBytes(new byte[]{}));
        }
        return builder.toString();
    }
}

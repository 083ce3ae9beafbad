package com.belvovio.metadata.internal.mime;

import com.belvovio.metadata.internal.core.api.mime.system.EnumNames;
import com.belvovio.metadata.internal.core.api.mime.system.FormatInfo;
import com.belvovio.metadata.internal.core.api.mime.system.SystemArray;
import com.belvovio.metadata.internal.core.api.mime.internal.text.Encoding;
import com.belvovio.metadata.internal.core.api.mime.internal.text.MutableString;
import com.belvovio.metadata.internal.core.api.mime.internal.text.RawEncoding;
import com.belvovio.metadata.internal.core.api.mime.internal.util.StringUtil;
import com.belvovio.metadata.internal.core.api.mime.internal.lang.NewLine;
import com.belvovio.metadata.internal.core.api.mime.internal.lang.StringHelper;
import com.belvovio.metadata.internal.c.a.e.internal.hashtable.KindResolver;
import com.belvovio.metadata.internal.c.a.e.internal.hashtable.NumberUtil;
import com.belvovio.metadata.internal.core.api.mime.system.exceptions.ArgumentException;
import com.belvovio.metadata.internal.core.api.mime.system.exceptions.ArgumentNullException;
import com.belvovio.metadata.internal.core.api.mime.system.io.MemoryStream;
import com.belvovio.metadata.internal.system.collections.generic.List2;

class HeaderValue {
    /**
     * The value
     */
    private String value;
    /**
     * The version
     */
    private int version;
    /**
     * The priority
     */
    int priority;
    /**
     * The comment
     */
    private String comment;
    /**
     * The extra attributes
     */
    final List2<String> extraAttributes = new List2<String>();
    /**
     * The name
     */
    String name;
    /**
     * The encoding
     */
    Encoding encoding;
    /**
     * The attribute names
     */
    private static final KindResolver attributeKeys = new KindResolver(
            StringDecoder.fromBytes(new byte[]{}), "",
            StringDecoder.fromBytes(new byte[]{}), "",
            StringDecoder.fromBytes(new byte[]{}),
            StringDecoder.fromBytes(new byte[]{}),
            StringDecoder.fromBytes(new byte[]{}),
            StringDecoder.fromBytes(new byte[]{}),
            StringDecoder.fromBytes(new byte[]{}));

    /**
     * Default constructor.
     */
    public HeaderValue() {
        setVersion(-1);
    }

    /**
     * Gets the name.
     *
     * @return The name.
     */
    public final String getName() {
        return name;
    }

    /**
     * Sets the name.
     *
     * @param value The value.
     */
    public final void setName(final String value) {
        // Validate name.
        if (StringHelper.isNullOrEmpty(value)) {
            throw new ArgumentException(
                    StringDecoder.fromBytes(new byte[]{}),
                    StringDecoder.fromBytes(new byte[]{}));
        }

        // Set value.
        name = value;
    }

    /**
     * Gets the value.
     *
     * @return The value.
     */
    public final String getValue() {
        return value;
    }

    /**
     * Sets the value.
     *
     * @param value The value.
     */
    public final void setValue(final String value) {
        this.value = value;
    }

    /**
     * Gets the version.
     *
     * @return The version.
     */
    public final int getVersion() {
        return version;
    }

    /**
     * Sets the version.
     *
     * @param value The value.
     */
    public final void setVersion(final int value) {
        version = value;
    }

    /**
     * Gets the encoding.
     *
     * @return The encoding.
     */
    public final Encoding getEncoding() {
        Encoding result = encoding;
        if (result == null) {
            result = Encoding.getUtf8();
        }
        return result;
    }

    /**
     * Sets the encoding.
     *
     * @param value The value.
     */
    public final void setEncoding(final Encoding value) {
        encoding = value;
    }

    /**
     * Gets the extra attributes.
     *
     * @return The extra attributes.
     */
    public final List2<String> getExtraAttributes() {
        return extraAttributes;
    }

    /**
     * Gets the decoded value with two text replacements applied.
     *
     * @return The value prepared for the header.
     */
    public final String getValueForHeader() {
        // get current effective value
        String parseValue = getDecodedValue();

        // do basic replacements
        parseValue = StringHelper.replaceText(parseValue,
                StringDecoder.fromBytes(new byte[]{}),
                NewLine.value());
        parseValue = StringHelper.replaceText(parseValue,
                StringDecoder.fromBytes(new byte[]{}), ",");

        // return modified value
        return parseValue;
    }

    /**
     * Gets the value after it has passed through the transfer codec for the
     * current version.
     *
     * @return The encoded value.
     */
    public final String getEncodedValue() {
        return getDecodedValue();
    }

    /**
     * Sets a value, passing it through the transfer codec for the current
     * version.
     *
     * @param value The encoded value.
     */
    public final void setEncodedValue(final String value) {
        applyEncodedValue(value);
    }

    /**
     * Gets the priority.
     *
     * @return The priority.
     */
    public final int getPriority() {
        return priority;
    }

    /**
     * Sets the priority.
     *
     * @param value The value.
     */
    public final void setPriority(final int value) {
        if (!EnumNames.isDefined(NumberUtil.getTypeInfo(Priority.class), value)) {
            throw new ArgumentException(
                    StringDecoder.fromBytes(new byte[]{}));
        }
        priority = value;
    }

    /**
     * Gets the comment.
     *
     * @return The comment.
     */
    public final String getComment() {
        return comment;
    }

    /**
     * Sets the comment.
     *
     * @param value The value.
     */
    public final void setComment(final String value) {
        comment = value;
    }

    /**
     * Copies the specified cookie header value.
     *
     * @param value The value.
     * @return The cookie header value.
     */
    public static HeaderValue copy(final HeaderValue value) {
        if (value == null) {
            return null;
        }

        final HeaderValue cookieHeaderValue = new HeaderValue();
        cookieHeaderValue.encoding = value.encoding;
        cookieHeaderValue.setValue(value.getValue());
        cookieHeaderValue.setVersion(value.getVersion());
        cookieHeaderValue.name = value.name;
        cookieHeaderValue.priority = value.priority;
        cookieHeaderValue.setComment(value.getComment());
        for (String extraAttribute : value.extraAttributes) {
            cookieHeaderValue.extraAttributes.addItem(extraAttribute);
        }
        return cookieHeaderValue;
    }

    /**
     * Converts the value to a {@link Cookie2} value.
     *
     * @return The cookie.
     */
    public final Cookie2 toCookie2() {
        final Cookie2 cookie2 = new Cookie2();
        cookie2.encoding = encoding;
        cookie2.setValue(getValue());
        cookie2.setVersion(getVersion());
        cookie2.name = name;
        cookie2.priority = priority;
        cookie2.setComment(getComment());
        for (String extraAttribute : extraAttributes) {
            cookie2.extraAttributes.addItem(extraAttribute);
        }
        return cookie2;
    }

    /**
     * Decode the value
     *
     * @param v        The v.
     * @param encoding The encoding.
     */
    final void decodeValue(final byte[] v, final Encoding encoding) {
        // see if an encoding has been chosen yet
        if (this.encoding == null) {
            setValue(StringHelper.trimStartChars(encoding.getString(v),
                    (char) 13, (char) 10));

            for (int i = 0; i < getValue().length(); i++) {
                if (getValue().charAt(i) > (char) 127) {
                    // use specified decoder
                    this.encoding = encoding;
                    break;
                }
            }
            if (this.encoding == null) {

                // use implied decoder
                setEncoding(Encoding.getASCII());
            }
        } else {
            setValue(StringHelper.trimStartChars(getEncoding().getString(v),
                    (char) 13, (char) 10));
        }
    }

    public static HeaderValue parse(String input) {
        // validate
        if (input == null) {
            throw new ArgumentNullException(
                    StringDecoder.fromBytes(new byte[]{}));
        }

        // return value
        HeaderValue result;

        // split cookie values
        List2<String> buffer = new List2<String>(
                SystemArray.asGenericList(HeaderValue.splitCookies(input)));
        if (buffer.size() <= 0) {
            throw new ArgumentException(
                    StringDecoder.fromBytes(new byte[]{}),
                    StringDecoder.fromBytes(new byte[]{}));
        }

        // retrieve first cookie value
        String value1 = buffer.get_Item(0);

        // create result value
        result = new HeaderValue();
        result.encoding = null;
        result.setName(value1);

        // remove first cookie value
        buffer.removeAt(0);

        List2<String> remove = new List2<String>();
        for (final String value : buffer) {
            if (StringHelper.startsWithComparison(value,
                    StringDecoder.fromBytes(new byte[]{}),
                    (short) 5)) {
                int endIndex = StringHelper.indexOfChar(value, (char) 61) + 1;
                String sub = StringHelper.substringFrom(value, endIndex);
                sub = StringHelper.trim(sub);
                sub = StringHelper.toUpper(sub);
                switch (HeaderValue.attributeKeys.indexOf(sub)) {
                    case 0:
                    case 1:
                        // version 1
                        result.setVersion(1);

                        // remove from array
                        remove.addItem(value);
                        break;

                    case 2:
                    case 3:
                        // version 0
                        result.setVersion(0);

                        // remove from array
                        remove.addItem(value);
                        break;

                    case 4:
                        // set version 3 here
                        result.setVersion(3);

                        // remove from array
                        remove.addItem(value);
                        break;
                }
                continue;
            }

            // check for Comment
            if (StringHelper.startsWithComparison(value,
                    StringDecoder.fromBytes(new byte[]{}),
                    (short) 5)) {
                if (StringHelper.indexOfChar(value, (char) 61) > 0) {
                    result.setComment(StringHelper.trim(StringHelper
                            .substringFrom(value,
                                    StringHelper.indexOfChar(value, (char) 61)
                                            + 1)));
                }

                // remove from array
                remove.addItem(value);
                continue;
            }

            // check for Encoding
            if (StringHelper.startsWithComparison(value,
                    StringDecoder.fromBytes(new byte[]{}),
                    (short) 5)) {
                result.encoding = Separators.forName(
                        StringHelper.trim(StringHelper.substringFrom(value,
                                StringHelper.indexOfChar(value, (char) 61) + 1)));

                // remove from array
                remove.addItem(value);
                continue;
            }

            // check for Priority
            if (StringHelper.startsWithComparison(value,
                    StringDecoder.fromBytes(new byte[]{}),
                    (short) 5)) {
                int startIndex = StringHelper.indexOfChar(value, (char) 61) + 1;
                String result1 = StringHelper.substringFrom(value, startIndex);
                result1 = StringHelper.trim(result1);
                result1 = StringHelper.toUpper(result1);
                switch (attributeKeys.indexOf(result1)) {
                    case 5:
                        // set priority 1 here
                        result.setPriority(1);

                        // remove from array
                        remove.addItem(value);
                        break;
                    case 6:
                        // set priority 3 here
                        result.setPriority(3);

                        // remove from array
                        remove.addItem(value);
                        break;
                    case 7:
                    case 8:
                        // set priority 2 here
                        result.setPriority(2);

                        // remove from array
                        remove.addItem(value);
                        break;
                }
                continue;
            }
        }

        // remove non extra attributes
        for (String value : remove) {
            buffer.removeItem(value);
        }

        // set extra attributes
        for (String value : buffer) {
            result.extraAttributes.addItem(value);
        }

        // return result value
        return result;
    }

    public final void addExtraAttribute(String item) {
        extraAttributes.addItem(item);
    }

    @Override
    public String toString() {
        // setup initial value
        MutableString builder = new MutableString(getName());

        // add comment
        if (!StringHelper.isNullOrEmpty(getComment())) {
            builder.appendFormat(
                    StringDecoder.fromBytes(new byte[]{}),
                    new Object[]{StringHelper.replaceChar(getComment(), '\u002c', '\u003b')});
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

            case 3:
                builder.append(StringDecoder.fromBytes(new byte[]{}));
                break;
        }
        // check current encoding
        if (getEncoding() != null && !NumberUtil.isInstance(getEncoding(), RawEncoding.class)) {
            builder.appendFormat(
                    StringDecoder.fromBytes(new byte[]{}),
                    new Object[]{getEncoding().getHeaderName()});
        }
        // check for value and add
        builder.append(":");
        builder.append(getValue());

        // end the line unless the name matches
        String name1 = getName();
        if (name1 == null) {
            name1 = "";
        }
        if (!StringHelper.equalsComparison(name1,
                StringDecoder.fromBytes(new byte[]{}), (short) 5)) {
            builder.append(NewLine.value());
        }

        // return result
        return builder.toString();
    }

    public final boolean matches(FormatInfo[] headerSets) {
        // process specific format values
        if (FormatInfo.matches(getEncodedValue(), headerSets)) {
            return true;
        } else if (FormatInfo.matchesSignature(getEncodedValue(),
                StringDecoder.fromBytes(new byte[]{}), null,
                64, headerSets)) {
            return true;
        } else if (FormatInfo.matchesSignature(getEncodedValue(),
                StringDecoder.fromBytes(new byte[]{}), null,
                0, headerSets)) {
            return true;
        } else if (FormatInfo.matchesSignature(getEncodedValue(),
                StringDecoder.fromBytes(new byte[]{}), null, 0,
                headerSets)) {
            return true;
        }

        // no format matches
        return false;
    }

    static String[] splitCookies(String cookie) {
        if (StringHelper.isNullOrEmpty(cookie)) {
            return new String[]{};
        }

        // split values
        String[] split = StringUtil.split(cookie,
                StringDecoder.fromBytes(new byte[]{}));

        // go through each value
        for (int i = 0; i < split.length; i++) {
            // replace the marker with a semicolon
            split[i] = StringHelper.replaceText(split[i],
                    StringDecoder.fromBytes(new byte[]{}), ";");
        }

        // return values
        return split;
    }

    static String joinCookies(final String[] cookies) {
        if (cookies != null && cookies.length > 0) {
            MutableString cookie = new MutableString();
            cookie.append(cookies[0] != null
                    ? StringHelper.replaceText(cookies[0], ";",
                    StringDecoder.fromBytes(new byte[]{}))
                    : StringHelper.empty);

            for (int i = 1; i < cookies.length; i++) {
                cookie.append(";");
                cookie.append(cookies[i] != null
                        ? StringHelper.replaceText(cookies[i], ";",
                        StringDecoder.fromBytes(new byte[]{}))
                        : StringHelper.empty);
            }
            return StringUtil.replaceText(cookie.toString(),
                    StringDecoder.fromBytes(new byte[]{}), "");
        }
        return StringHelper.empty;
    }

    final byte[] getEncodedBytes() {
        // check for empty value here
        if (StringHelper.isNullOrEmpty(getValue())) {
            // return stream with empty value
            return Encoding.getASCII().getBytes(getValue());
        }

        // create stream decoder
        NumberedMarkerItem decoder = TransferCodecs
                .createDecoderByType(getVersion());

        // check if we have an encoder
        if (decoder != null) {
            // load decoder data
            byte[] decoded = Encoding.getASCII().getBytes(getValue());
            MemoryStream inputStream = new MemoryStream(decoded);

            // decode value
            MemoryStream outputStream = new MemoryStream();

            // transfer stream
            decoder.transform(inputStream, outputStream);

            // return encoded bytes
            return outputStream.toArray();
        } else {
            // otherwise return encoded value
            return Encoding.getASCII().getBytes(getValue());
        }
    }

    final void decodeBytes(byte[] encoded) {
        // check for encoded bytes
        if (encoded == null) {
            // no bytes: use an empty value
            setValue(StringHelper.empty);
            return;
        }

        // create stream decoder
        NumberedMarkerItem decoder = TransferCodecs.createStreamDecoder(null,
                getVersion());

        // check if we have a decoder
        if (decoder != null) {
            // set up streams
            MemoryStream inputStream = new MemoryStream(encoded);
            MemoryStream outputStream = new MemoryStream();

            // process inbound body
            decoder.transform(inputStream, outputStream);

            // convert according to version
            switch (getVersion()) {
                // handle version 0
                case 0:
                    setValue(Encoding.getASCII().getString(outputStream.toArray()));
                    setValue(StringUtil.replaceText(getValue(),
                            StringDecoder.fromBytes(new byte[]{}),
                            StringDecoder.fromBytes(new byte[]{})));
                    break;

                // handle as ASCII
                case 1:
                case 5:
                case 6:
                    setValue(StringHelper.replaceText(Encoding.getASCII().getString(outputStream.toArray()),
                            StringDecoder.fromBytes(new byte[]{}),
                            StringDecoder.fromBytes(new byte[]{})));
                    break;

                // use the current encoding
                default:
                    setValue(getEncoding().getString(outputStream.toArray()));
                    break;
            }
        } else {
            // handle this as ASCII in transit
            setValue(Encoding.getASCII().getString(encoded));
        }
    }

    /**
     * Gets the decoded value
     *
     * @return The decoded value
     */
    private String getDecodedValue() {
        // check if we have a value
        if (StringHelper.isNullOrEmpty(getValue())) {
            // return current value
            return getValue();
        }

        // default to the current value
        String decodedValue = getValue();

        // create stream decoder
        NumberedMarkerItem decoder = TransferCodecs.createDecoderByType(getVersion());

        // check if we have an encoder
        if (decoder != null) {
            // set up encoded value
            byte[] encoded = new byte[]{};

            // check the encoded mode
            switch (getVersion()) {
                // ASCII fall-back modes
                case 0:
                case 1:
                case 5:
                case 6:
                    encoded = Encoding.getASCII().getBytes(getValue());
                    break;

                // use of current encoding
                default:
                    encoded = getEncoding().getBytes(getValue());
                    break;
            }

            // load decoder data
            MemoryStream inputStream = new MemoryStream(encoded);
            MemoryStream outputStream = new MemoryStream();

            // transfer stream
            decoder.transform(inputStream, outputStream);

            // read the result with the current encoding
            decodedValue = getEncoding().getString(outputStream.toArray());
        }

        // return results
        return decodedValue;
    }

    /**
     * Applies encoded value
     *
     * @param value The encoded value
     */
    private void applyEncodedValue(String value) {
        // check for encoded value
        if (StringHelper.isNullOrEmpty(value)) {
            // handle decoded value
            setValue(value);
            return;
        }

        // set encoding
        updateEncoding(value);

        // get stream decoder
        NumberedMarkerItem decoder = TransferCodecs.createStreamDecoder(null, getVersion());

        // check if we have a decoder
        if (decoder != null) {
            // load buffers
            byte[] buffer = getEncoding().getBytes(value);

            // decode value
            MemoryStream inputStream = new MemoryStream(buffer);
            MemoryStream outputStream = new MemoryStream();

            // transfer stream
            decoder.transform(inputStream, outputStream);

            // process according to version
            switch (getVersion()) {
                // use ASCII, trim and replace
                case 0:
                    // use ASCII only
                    setValue(Encoding.getASCII().getString(outputStream.toArray()));

                    // trim value after parsing
                    setValue(StringHelper.trimEndChars(getValue(), new char[]{}));

                    // apply the replacement
                    setValue(StringUtil.replaceText(getValue(),
                            StringDecoder.fromBytes(new byte[]{}),
                            StringDecoder.fromBytes(new byte[]{})));
                    break;

                // use ASCII only
                case 1:
                case 5:
                case 6:
                    setValue(Encoding.getASCII().getString(outputStream.toArray()));
                    break;

                // use decoded value
                default:
                    setValue(getEncoding().getString(outputStream.toArray()));
                    break;
            }
        } else {
            // transfer value
            setValue(value);
        }
    }

    /**
     * Updates the encoding to use
     *
     * @param value The value
     */
    private void updateEncoding(String value) {
        // check for encoder
        if (encoding == null || NumberUtil.isInstance(encoding, RawEncoding.class)) {
            // sniff through the string
            if (value != null) {
                for (int i = 0; i < value.length(); i++) {
                    if (value.charAt(i) > (char) 127) {
                        // use utf-8 encoding
                        encoding = Encoding.getUtf8();
                        return;
                    }
                }

                // apply Ascii Encoding by default
                encoding = Encoding.getASCII();
            }
        }
    }
}

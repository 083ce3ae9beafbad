package com.belvovio.metadata.internal.query;

import com.belvovio.metadata.internal.c.a.pd.internal.html.CharsetResolver;
import com.belvovio.metadata.internal.c.a.pd.internal.html.forms.FormSubmitter;
import com.belvovio.metadata.internal.c.a.pd.internal.tuples.BreakSegment;
import com.belvovio.metadata.internal.c.a.pd.internal.tuples.Tuple32;
import com.belvovio.metadata.internal.c.a.pd.internal.chars.CharClassifier;
import com.belvovio.metadata.internal.c.a.pd.internal.conversion.ValueConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.text6.CodePageEncoding;
import com.belvovio.metadata.internal.c.a.pd.internal.text6.TextBuilder;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.Disposable;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.ManagedArray;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.StringHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.Collections.Generic.GenericList;
import com.belvovio.metadata.internal.c.a.pd.internal.uri.PercentEncoder;

import java.util.Iterator;

/**
 * A class for encoding key/value collections into a single application/x-www-form-urlencoded string.
 */
public class FormUrlEncoder {
    /**
     * Encodes the specified submitter collection by using the default encoding; a hidden
     * "_charset_" field receives the encoding name.
     *
     * @param submitter The submitter of fields to encode.
     * @return The final encoded fields.
     */
    public String encodeSubmitter(GenericList<Tuple32<String, FormSubmitter.Value, String>> submitter) {
        return encodeSubmitterWithCharset(submitter, null);
    }

    /**
     * Encodes the specified submitter collection by using the specified encoding; a hidden
     * "_charset_" field receives the encoding name.
     *
     * @param submitter The submitter of fields to encode.
     * @param defaultEncoding The default encoding.
     * @return The final encoded fields.
     */
    public String encodeSubmitterWithCharset(GenericList<Tuple32<String, FormSubmitter.Value, String>> submitter, CodePageEncoding defaultEncoding) {
        // A null encoding falls back to the default. Otherwise the given one is passed through
        // CharsetResolver.resolve.
        final CodePageEncoding encoding = defaultEncoding == null ? CharsetResolver.getDefaultEncoding() : CharsetResolver.resolve(defaultEncoding);
        TextBuilder sb = new TextBuilder();
        boolean first = true;
        Iterator iterator = submitter.iterator();
        try {
            while (iterator.hasNext()) {
                Tuple32<String, FormSubmitter.Value, String> item = (Tuple32<String, FormSubmitter.Value, String>) iterator.next();
                // The name is escaped before the "_charset_" test. That name has only characters
                // that encodeBytes keeps, so it compares unchanged.
                final String name = this.encodeBytes(new GenericList<>(ManagedArray.wrap(ManagedArray.box(encoding.getBytes(item.getItem1())))));
                String value = item.getItem2().getValue3();
                // Item3 is compared as the field type. A hidden "_charset_" field sends the
                // encoding name, and a "file" field sends the value's getName() instead of
                // getValue3().
                if (StringHelper.isEqualOrdinal("hidden", item.getItem3()) && StringHelper.isEqualOrdinal("_charset_", name)) {
                    value = encoding.getEncodingName();
                } else if (StringHelper.isEqualOrdinal("file", item.getItem3())) {
                    value = item.getItem2().getName();
                }

                final String escapedValue = this.encodeBytes(new GenericList<>(ManagedArray.wrap(ManagedArray.box(encoding.getBytes(value)))));
                // '&' goes only between pairs, so empty input yields an empty string.
                if (first) {
                    first = false;
                } else {
                    sb.append('&');
                }

                sb.append(name);
                sb.append('=');
                sb.append(escapedValue);
            }
        } finally {
            // The iterator is disposed even when encoding throws.
            if (ValueConverter.isInstanceOf(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }

        return sb.toString();
    }

    /**
     * Encodes the specified strings by using the default encoding.
     *
     * @param input The strings to encode.
     * @return The final encoded string.
     */
    public String encodeStrings(GenericList<BreakSegment<String, String>> input) {
        return encodeStringsWithCharset(input, null);
    }

    /**
     * Encodes the specified strings by using the specified encoding.
     *
     * @param input The strings to encode.
     * @param defaultEncoding The default encoding.
     * @return The final encoded string.
     */
    public String encodeStringsWithCharset(GenericList<BreakSegment<String, String>> input, CodePageEncoding defaultEncoding) {
        // Same fallback as encodeSubmitterWithCharset. Here key and value are both escaped as
        // given, with no field-type handling.
        final CodePageEncoding encoding = defaultEncoding == null ? CharsetResolver.getDefaultEncoding() : CharsetResolver.resolve(defaultEncoding);
        TextBuilder sb = new TextBuilder();
        boolean first = true;
        Iterator iterator = input.iterator();
        try {
            while (iterator.hasNext()) {
                BreakSegment<String, String> item = (BreakSegment<String, String>) iterator.next();
                String name = this.encodeBytes(new GenericList<>(ManagedArray.wrap(ManagedArray.box(encoding.getBytes(item.getKey())))));
                String value = item.getValue();
                String escapedValue = this.encodeBytes(new GenericList<>(ManagedArray.wrap(ManagedArray.box(encoding.getBytes(value)))));
                if (first) {
                    first = false;
                } else {
                    sb.append('&');
                }

                sb.append(name);
                sb.append('=');
                sb.append(escapedValue);
            }
        } finally {
            if (ValueConverter.isInstanceOf(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }

        return sb.toString();
    }

    /**
     * Space becomes '+'. Alphanumerics and '-', '.', '_' are kept. Every other byte is
     * percent-encoded on its own, so multi-byte characters become one escape per byte. Example: "a
     * b" gives "a+b".
     */
    public String encodeBytes(GenericList<Byte> temp) {
        TextBuilder sb = new TextBuilder();
        Iterator iterator = temp.iterator();
        try {
            while (iterator.hasNext()) {
                // Masking with 0xFF makes bytes above 0x7F compare as 128..255 rather than
                // negative values.
                byte alphaNum = ValueConverter.requireNotNull(iterator.next(), byte.class).byteValue();
                if ((alphaNum & 0xFF) == ' ') {
                    sb.append('+');
                } else if (!CharClassifier.isAlphanumeric(alphaNum & 0xFF) && !CharClassifier.isAnyOf(alphaNum & 0xFF, '-', '.', '_')) {
                    sb.append(new PercentEncoder().encode(alphaNum));
                } else {
                    sb.append((char) (alphaNum & 0xFF));
                }
            }
        } finally {
            if (ValueConverter.isInstanceOf(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }

        return sb.toString();
    }
}

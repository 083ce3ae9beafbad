package com.belvovio.metadata.internal.query;

import com.belvovio.metadata.internal.c.a.pd.internal.bytes.ByteConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.html.CharsetResolver;
import com.belvovio.metadata.internal.c.a.pd.internal.tuples.BreakSegment;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.ManagedArray;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.StringHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.Collections.Generic.GenericList;
import com.belvovio.metadata.internal.c.a.pd.internal.uri.PercentEncoder;

/**
 * A class for parsing query strings of uniform resource identifiers.
 */
public class QueryStringParser {
    /**
     * Parses the specified query bytes to a collection of name/value pairs.
     *
     * @param input the query bytes to parse.
     * @return the collection of parsed query values.
     */
    public GenericList<BreakSegment<String, String>> parseBytes(GenericList<Byte> input) {
        // Splits on the '&' byte. The mask compares the byte as 0..255. Example: "a=1&&b" gives
        // "a=1", "" and "b". The empty part is dropped later.
        GenericList<GenericList<Byte>> parts = new GenericList<GenericList<Byte>>();
        int previous = 0;
        int inputLimit = input.size();
        for (int i = 0; i < inputLimit; ++i) {
            if ((input.get_Item(i) & 0xFF) == '&') {
                parts.addItem(input.getRange(previous, i - previous));
                previous = i + 1;
            }
        }

        // A trailing '&' adds no final part.
        if (previous < input.size()) {
            parts.addItem(input.getRange(previous, input.size() - previous));
        }

        GenericList<BreakSegment<String, String>> result = new GenericList<BreakSegment<String, String>>();
        int partsLimit = parts.size();
        for (int i = 0; i < partsLimit; ++i) {
            GenericList<Byte> temp = parts.get_Item(i);
            if (temp.size() == 0) {
                continue;
            }

            // '+' stands for a space in form-encoded data
            for (int plusPos = temp.indexOf((byte) '+'); plusPos != -1; plusPos = temp.indexOf((byte) '+', plusPos + 1)) {
                temp.set_Item(plusPos, (byte) ' ');
            }

            // Only the first '=' splits the pair. "a=b=c" gives key "a" and value "b=c". With no
            // '=' the value is empty.
            int equalPos = temp.indexOf((byte) '=');
            if (equalPos == -1) {
                result.addItem(new BreakSegment<String, String>(this.decodeComponent(temp), StringHelper.Empty));
            } else {
                result.addItem(new BreakSegment<String, String>(decodeComponent(temp.getRange(0, equalPos)), decodeComponent(temp.getRange(equalPos + 1, temp.size() - equalPos - 1))));
            }
        }

        return result;
    }

    /**
     * Percent escapes are decoded to bytes first, then the bytes are read with the default
     * encoding.
     */
    private String decodeComponent(GenericList<Byte> text) {
        final PercentEncoder percentEncoder = new PercentEncoder();
        GenericList<Byte> decodedValue = percentEncoder.decode(text);
        Byte[] bytes = decodedValue.toArray(new Byte[0]);
        return CharsetResolver.getDefaultEncoding().getString(ByteConverter.unbox(bytes));
    }

    /**
     * Parses the specified query to a collection of name/value pairs.
     *
     * @param query the query string to parse.
     * @return the collection of parsed query values.
     */
    public GenericList<BreakSegment<String, String>> parse(String query) {
        // The string is turned into bytes with the same default encoding that decodeComponent
        // reads back.
        return parseBytes(new GenericList<Byte>(ManagedArray.wrap(ManagedArray.box(CharsetResolver.getDefaultEncoding().getBytes(query)))));
    }
}

/*
 * Converts header text to and from MIME encoded words of the form "=?charset?encoding?text?=" and
 * keeps a few header values in a shared MimeContext map. On the encoding side, encodeHeader scans
 * for characters above 128 and hands the whole text to encodeWords. encodeWords builds the
 * "=?name?…?" prefix, encodes the data as quoted-printable or base64 with a line budget derived
 * from 75 minus the prefix length, and writes each encoded line behind that prefix. On the
 * decoding side, decodeText walks the input word by word and buffers the text of consecutive words
 * that share a charset and encoding. It flushes that buffer through decodeEncodedText into the
 * plain output; decodeBytes and decodeWord are entry points built on it. The charset, text-value
 * and date properties all read and write the same headers map, so they see each other's changes.
 */
package com.belvovio.metadata.internal.mime;

class EncodedWords extends HeaderBase
{
    /**
     * Fallback charset name that encodeWords resolves through DefaultOptions when the caller
     * passes no encoding and the data is not already valid header text.
     */
    static final String defaultCharset = StringDecoder.readString(new byte[]{ });
    /**
     * Map behind getCharset, getTextValue and getDate and their setters; the one-argument
     * constructor replaces it with the caller's context.
     */
    MimeContext headers;
    /**
     * Backing field for the getEncoding and setEncoding overrides; nothing else in this class
     * reads it.
     */
    private com.belvovio.metadata.internal.c.a.e.internal.encoding.Encoding encoding;

    /**
     * Maps a lowercased charset name to a case number for the switch in decodeText: case 0 buffers
     * the word's text for joint decoding, and any other result decodes the word at once.
     */
    private static final com.belvovio.metadata.internal.mail.core.mime.internal.runtime.KindResolver encodingMap;

    static
    {
        // Built once when the class loads, so every call to decodeText shares one resolver.
        encodingMap = new com.belvovio.metadata.internal.mail.core.mime.internal.runtime.KindResolver(
                StringDecoder.readString(new byte[]{ }));
    }

    EncodedWords()
    {
        this.headers = new MimeContext();
    }

    /**
     * Rejects a null context with ArgumentNullException before assigning it, so headers never ends
     * up null; the empty MimeContext created first is discarded when the argument replaces it.
     */
    EncodedWords(MimeContext httpContext)
    {
        this.headers = new MimeContext();
        if (httpContext == null)
            throw new com.belvovio.metadata.internal.mail.core.mime.system.exceptions.ArgumentNullException(
                    StringDecoder.readString(new byte[]{ }));
        headers = httpContext;
    }

    @Override
    com.belvovio.metadata.internal.c.a.e.internal.encoding.Encoding getEncoding()
    {
        return encoding;
    }

    @Override
    void setEncoding(com.belvovio.metadata.internal.c.a.e.internal.encoding.Encoding value)
    {
        encoding = value;
    }

    /**
     * Reads the entry under HeaderKeys.getKey(5), the same key setCharset writes, so the two stay
     * paired.
     */
    final String getCharset()
    {
        return getHeaders().get(HeaderKeys.getKey(5));
    }

    /**
     * A null or empty value removes the entry instead of storing it, so an empty string is never
     * kept under this key.
     */
    final void setCharset(String value)
    {
        if (com.belvovio.metadata.internal.c.a.e.internal.convert.StringHelper.isNullOrEmpty(value))
        {
            getHeaders().remove(HeaderKeys.getKey(5));
        } else
        {
            getHeaders().set_Item(HeaderKeys.getKey(5), value);
        }
    }

    /**
     * Reads the entry under HeaderKeys.getKey(6), which setTextValue writes.
     */
    final String getTextValue()
    {
        return getHeaders().get(HeaderKeys.getKey(6));
    }

    /**
     * Same rule as setCharset: null or empty deletes the key and anything else overwrites it.
     */
    final void setTextValue(String value)
    {
        if (com.belvovio.metadata.internal.c.a.e.internal.convert.StringHelper.isNullOrEmpty(value))
        {
            getHeaders().remove(HeaderKeys.getKey(6));
        } else
        {
            getHeaders().set_Item(HeaderKeys.getKey(6), value);
        }
    }

    final MimeContext getHeaders()
    {
        return headers;
    }

    /**
     * Reads the raw value under HeaderKeys.getKey(8) through getValue rather than get, and
     * converts it to MimeHeaders with NumberUtil.convert.
     */
    final MimeHeaders getDate()
    {
        return com.belvovio.metadata.internal.mail.core.mime.internal.runtime.NumberUtil.convert(
                headers.getValue(HeaderKeys.getKey(8)), MimeHeaders.class);
    }

    /**
     * Null is rejected with ArgumentNullException, so this setter cannot clear the date entry;
     * only a non-null MimeHeaders is stored.
     */
    final void setDate(MimeHeaders value)
    {
        if (value == null)
            throw new com.belvovio.metadata.internal.mail.core.mime.system.exceptions.ArgumentNullException(
                    StringDecoder.readString(new byte[]{ }));
        headers.setValue(HeaderKeys.getKey(8), value);
    }

    /**
     * True only for the four encodings returned by the Encoding getters listed here; the test uses
     * ==, so it compares object references and any other Encoding instance gives false.
     */
    static boolean requiresEncoding(com.belvovio.metadata.internal.c.a.e.internal.encoding.Encoding encoding)
    {
        if (encoding == com.belvovio.metadata.internal.c.a.e.internal.encoding.Encoding.getUnicode() ||
                encoding == com.belvovio.metadata.internal.c.a.e.internal.encoding.Encoding.getUtf8() ||
                encoding == com.belvovio.metadata.internal.c.a.e.internal.encoding.Encoding.getBigEndianUnicode() ||
                encoding == com.belvovio.metadata.internal.c.a.e.internal.encoding.Encoding.getUtf7())
        {
            return true;
        }
        return false;
    }


    /**
     * Returns text unchanged unless some character is above 128; the first such character sends
     * the whole string, not just that part, to encodeWords. For example, "abc" comes back as is,
     * while "aé" (é is 233) is encoded.
     */
    static String encodeHeader(String text, com.belvovio.metadata.internal.c.a.e.internal.encoding.Encoding encoding, boolean quotedPrintable)
    {
        for (int i = 0;i<text.length(); i++)
        {
            if (text.charAt(i) > 128) return encodeWords(text, encoding, quotedPrintable);
        }
        return text;
    }

    /**
     * Prefix layout is "=?" + encoding name + "?" + marker + "?". Quoted-printable data goes
     * through QuotedPrintableStream.encodeLines; everything else is base64 through Base64Stream,
     * then has certain characters rewritten.
     */
    static String encodeWords(String data, com.belvovio.metadata.internal.c.a.e.internal.encoding.Encoding encoding, boolean quotedPrintable)
    {
        com.belvovio.metadata.internal.c.a.e.internal.encoding.MutableString sb = new com.belvovio.metadata.internal.c.a.e.internal.encoding.MutableString();
        // With no encoding, data made only of ASCII without bare CR or LF (as isValidHeaderText
        // judges it) is returned as is; otherwise defaultCharset supplies the encoding.
        if (encoding == null && isValidHeaderText(data, false)) return data;
        if (encoding == null)
            encoding = DefaultOptions.getEncoding(defaultCharset);
        String name = DefaultOptions.getName(encoding);
        // UTF-7 gets a fixed name in place of the one DefaultOptions.getName reports.
        if (encoding == com.belvovio.metadata.internal.c.a.e.internal.encoding.Encoding.getUtf7()) name = StringDecoder.readString(new byte[]{ });
        sb.append("=?");
        sb.append(name);
        sb.append("?");
        sb.append(quotedPrintable ? "" : "");
        sb.append("?");
        // The prefix is captured before encoding because its length sets the per-line budget. A
        // 12-character prefix leaves 75 - 12 = 63 characters for each quoted-printable line.
        String prefix = sb.toString();
        String encodedString;
        if (quotedPrintable)
        {
            encodedString = QuotedPrintableStream.encodeLines(data, encoding, 75 - prefix.length());
        } else
        {
            byte[] bytes = encoding.getBytes(data);
            // Base64 lines get two characters less than the quoted-printable budget, so a
            // 12-character prefix gives 75 - 14 = 61. Charset names that contain a certain
            // substring get -1 instead of a computed length.
            Base64Stream base64 =
                    com.belvovio.metadata.internal.c.a.e.internal.convert.StringHelper.containsString(
                            com.belvovio.metadata.internal.c.a.e.internal.convert.StringHelper.toLower(name),
                            StringDecoder.readString(new byte[]{ }))
                            ? new Base64Stream(-1)
                            : new Base64Stream(75 - (prefix.length() + 2));
            // All bytes are written in one call; the encoded text is then read back as ASCII from
            // the stream's buffer, between offset 0 and the buffer's length.
            base64.write(bytes, 0, bytes.length);
            encodedString = com.belvovio.metadata.internal.c.a.e.internal.encoding.Encoding.getAscii().getString(
                    base64.getBuffer().getData(), 0, base64.getBuffer().getLength());
            if (com.belvovio.metadata.internal.c.a.e.internal.convert.StringHelper.containsString(
                    com.belvovio.metadata.internal.c.a.e.internal.convert.StringHelper.toLower(name),
                    StringDecoder.readString(new byte[]{ })))
            {
                // For the same names that got the -1 length, a string is inserted before the first
                // match of a search string (comparison mode 4); when there is no match,
                // encodedString is left alone.
                int firstEquals = com.belvovio.metadata.internal.c.a.e.internal.convert.StringHelper.indexOfComparison(
                        encodedString, StringDecoder.readString(new byte[]{ }), (short) 4);
                if (firstEquals != -1)
                {
                    encodedString = com.belvovio.metadata.internal.c.a.e.internal.convert.StringHelper.insertString(encodedString, firstEquals,
                            StringDecoder.readString(new byte[]{ }));
                }
            }
            // Five replacements run from the innermost outward, and spaces become '_' last.
            // Because the "_" replacement runs first, underscores already in the text are
            // rewritten before spaces turn into underscores, so the two stay distinct.
            encodedString = com.belvovio.metadata.internal.c.a.e.internal.convert.StringHelper.replaceText(
                    com.belvovio.metadata.internal.c.a.e.internal.convert.StringHelper.replaceText(
                            com.belvovio.metadata.internal.c.a.e.internal.convert.StringHelper.replaceText(
                                    com.belvovio.metadata.internal.c.a.e.internal.convert.StringHelper.replaceText(
                                            com.belvovio.metadata.internal.c.a.e.internal.convert.StringHelper.replaceText(
                                                    encodedString, "_",
                                                    StringDecoder.readString(new byte[]{ })),
                                            "?",
                                            StringDecoder.readString(new byte[]{ })),
                                    "\t",
                                    StringDecoder.readString(new byte[]{ })),
                            StringDecoder.readString(new byte[]{ }), StringDecoder.readString(new byte[]{ })
                    ), " ", "_");

        }
        // Splits the encoded text into lines (comparison mode 1); each piece becomes one encoded
        // word in the output.
        String[] lines = com.belvovio.metadata.internal.c.a.e.internal.convert.StringHelper.splitCharsComparison(encodedString,
                new char[]{ }, (short) 1);

        com.belvovio.metadata.internal.c.a.e.internal.encoding.MutableString output = new com.belvovio.metadata.internal.c.a.e.internal.encoding.MutableString();
        for (String line : lines)
        {
            // Each line is formatted with the prefix and the line. The third argument is empty
            // only while the output is still empty, so the first word gets no separator and every
            // later one does.
            output.appendFormat(StringDecoder.readString(new byte[]{ }),
                    prefix,
                    line, output.getLength() == 0 ? com.belvovio.metadata.internal.c.a.e.internal.convert.StringHelper.empty : StringDecoder.readString(
                            new byte[]{ }));
        }

        return output.toString();
    }

    /**
     * Reads the bytes as UTF-8 and runs decodeText. Only when that changes nothing and an encoding
     * was supplied does it fall back to the given encoding. If the encoding's header name matches
     * a certain name, non-ASCII bytes switch to a DefaultOptions encoding and even ASCII bytes are
     * decoded through it. For any other encoding, only non-ASCII bytes are re-read, and plain
     * ASCII returns the decoded UTF-8 text.
     */
    static String decodeBytes(byte[] bytes, com.belvovio.metadata.internal.c.a.e.internal.encoding.Encoding encoding)
    {
        String rawString = com.belvovio.metadata.internal.c.a.e.internal.encoding.Encoding.getUtf8().getString(bytes);
        String decoded = decodeText(rawString);
        if (com.belvovio.metadata.internal.c.a.e.internal.convert.StringHelper.equalsOrdinal(rawString, decoded)
                && encoding != null)
        {
            if (com.belvovio.metadata.internal.c.a.e.internal.convert.StringHelper.equalsOrdinal(encoding.getHeaderName(),
                    StringDecoder.readString(new byte[]{ })))
            {
                if (!isAscii(bytes))
                    encoding = DefaultOptions.getEncoding(StringDecoder.readString(new byte[]{ }));
                return encoding.getString(bytes);
            } else if (!isAscii(bytes))
                return encoding.getString(bytes);
        }
        return decoded;
    }

    /**
     * Splits on apostrophes. Two parts are read as charset'text, three as charset'language'text,
     * and any other count treats the whole value as text under UTF-8. Null or empty input gives an
     * empty string.
     */
    static String decodeWord(String data)
    {
        if (com.belvovio.metadata.internal.c.a.e.internal.convert.StringHelper.isNullOrEmpty(data))
        {
            return com.belvovio.metadata.internal.c.a.e.internal.convert.StringHelper.empty;
        }
        String[] values = com.belvovio.metadata.internal.c.a.e.internal.convert.StringHelper.splitStrings(data, new String[]{ "'" }, 0);
        String encoding = null;
        Object charset = null;
        String textValue = data;
        com.belvovio.metadata.internal.c.a.e.internal.encoding.Encoding encodingToUse = com.belvovio.metadata.internal.c.a.e.internal.encoding.Encoding.getUtf8();
        if (values.length == 2)
        {
            encoding = values[0];
            textValue = values[1];
        } else if (values.length == 3)
        {
            encoding = values[0];
            String language = values[1];
            textValue = values[2];
        }
        try
        {
            // values[0] is resolved here, which is the same string assigned to encoding above.
            if (encoding != null)
                encodingToUse = DefaultOptions.getEncoding(values[0]);
        } catch (RuntimeException ignored)
        {
            // If the charset cannot be resolved and a RuntimeException escapes, the text part is
            // returned undecoded instead of propagating the error.
            return textValue;
        }
        // With no apostrophe, the whole value reaches TextUtils.decode under UTF-8.
        return TextUtils.decode(textValue, encodingToUse);
    }

    static String decodeText(String input)
    {
        if (com.belvovio.metadata.internal.c.a.e.internal.convert.StringHelper.isNullOrEmpty(input))
        {
            return com.belvovio.metadata.internal.c.a.e.internal.convert.StringHelper.empty;
        }
        int offset = 0;
        String originalInput = input;
        // A sequence is stripped from the input before scanning. originalInput keeps the untouched
        // text for the final comparison.
        input = com.belvovio.metadata.internal.c.a.e.internal.convert.StringHelper.replaceText(input, StringDecoder.readString(new byte[]{ }),
                com.belvovio.metadata.internal.c.a.e.internal.convert.StringHelper.empty);
        com.belvovio.metadata.internal.c.a.e.internal.encoding.MutableString decoded = new com.belvovio.metadata.internal.c.a.e.internal.encoding.MutableString();
        // These locals are one-element arrays so the anonymous addPending action can replace their
        // contents; a Java inner class can only capture effectively final locals.
        com.belvovio.metadata.internal.c.a.e.internal.encoding.MutableString[] plain = {new com.belvovio.metadata.internal.c.a.e.internal.encoding.MutableString()};
        com.belvovio.metadata.internal.c.a.e.internal.encoding.MutableString[] pending = {new com.belvovio.metadata.internal.c.a.e.internal.encoding.MutableString()};
        String[] prevCharset = {null};
        String[] prevEncoding = {null};
        // These hold the most recently parsed word's charset and encoding, and after the loop they
        // decode whatever collected in decoded.
        String currentCharset = null;
        String currentEncoding = null;
        // decodes the collected text of consecutive words and starts a new collection
        com.belvovio.metadata.internal.mail.core.mime.system.Action addPending = new com.belvovio.metadata.internal.mail.core.mime.system.Action<Object>()
        {
            @Override
            public void invoke (Object obj)
            {
                // The flush decodes with prevCharset and prevEncoding, so it must run before those
                // are overwritten by the current word. Otherwise the buffered text would be
                // decoded under the new word's charset.
                if (pending[0].getLength() > 0)
                    plain[0].append(decodeEncodedText(prevCharset[0], prevEncoding[0], pending[0].toString()));
                pending[0] = new com.belvovio.metadata.internal.c.a.e.internal.encoding.MutableString();
            }
        };
        // First iteration only. If the first "?=" begins one character after the first "=?", the
        // text is treated as literal. For "=?=abc", firstStart is 0 and firstEnd is 1, so offset
        // becomes 2 and "=?" is appended with '?' replaced; offset then steps to 3. Input such as
        // "?=x" with no "=?" also matches, because -1 + 1 equals 0.
        boolean firstPass = true;
        while (offset < input.length())
        {
            if (firstPass)
            {
                firstPass = false;
                int firstStart = com.belvovio.metadata.internal.c.a.e.internal.convert.StringHelper.indexOfStringFromIndex(input,
                        "=?", 0);
                int firstEnd = com.belvovio.metadata.internal.c.a.e.internal.convert.StringHelper.indexOfStringFromIndex(input,
                        "?=", 0);
                if (firstEnd == firstStart + 1)
                {
                    offset = firstEnd + 1;
                    plain[0].append(
                            com.belvovio.metadata.internal.c.a.e.internal.convert.StringHelper.replaceText(
                                    com.belvovio.metadata.internal.c.a.e.internal.convert.StringHelper.substringRange(input, 0, offset++),
                                    "?", StringDecoder.readString(new byte[]{ })));
                    continue;
                }
            }
            // With no further "=?", the pending words are flushed and the rest of the input is
            // appended as plain text, which ends the scan.
            int wordStart = com.belvovio.metadata.internal.c.a.e.internal.convert.StringHelper.indexOfStringFromIndex(input,
                    "=?", offset);
            if (wordStart == -1)
            {
                addPending.invoke(null);
                plain[0].append(com.belvovio.metadata.internal.c.a.e.internal.convert.StringHelper.substringFrom(input, offset));
                break;
            }
            // The gap before the next word is kept as plain text only when it contains a character
            // CharClassifier.isCharAllowed rejects. A gap made only of allowed characters, or an
            // empty gap, is dropped, which lets adjacent encoded words join.
            if (wordStart > 0)
            {
                String text = com.belvovio.metadata.internal.c.a.e.internal.convert.StringHelper.substringRange(input, offset,
                        wordStart - offset);
                if (!isTokenText(text))
                {
                    addPending.invoke(null);
                    plain[0].append(text);
                }
            }
            // The charset runs from just after "=?" to the next '?'.
            int charsetStart = wordStart + 2;
            int charsetEnd = com.belvovio.metadata.internal.c.a.e.internal.convert.StringHelper.indexOfCharFrom(input, '?', charsetStart);
            // A word with no closing '?' after its charset is not decodable, so everything from
            // wordStart on is copied as plain text and the loop stops. The empty-charset and
            // bad-encoding checks below follow the same pattern.
            if (charsetEnd == -1)
            {
                addPending.invoke(null);
                plain[0].append(com.belvovio.metadata.internal.c.a.e.internal.convert.StringHelper.substringFrom(input, wordStart));
                break;
            }
            currentCharset = com.belvovio.metadata.internal.c.a.e.internal.convert.StringHelper.substringRange(input, charsetStart, charsetEnd - charsetStart);
            if (com.belvovio.metadata.internal.c.a.e.internal.convert.StringHelper.isNullOrEmpty(currentCharset))
            {
                addPending.invoke(null);
                plain[0].append(com.belvovio.metadata.internal.c.a.e.internal.convert.StringHelper.substringFrom(input, wordStart));
                break;
            }
            int encodingStart = charsetEnd + 1;
            int encodingEnd = com.belvovio.metadata.internal.c.a.e.internal.convert.StringHelper.indexOfCharFrom(input, '?', encodingStart);
            if (encodingEnd == -1)
            {
                addPending.invoke(null);
                plain[0].append(com.belvovio.metadata.internal.c.a.e.internal.convert.StringHelper.substringFrom(input, wordStart));
                break;
            }
            currentEncoding = com.belvovio.metadata.internal.c.a.e.internal.convert.StringHelper.substringRange(input, encodingStart,
                    encodingEnd - encodingStart);
            // An encoding that is empty or fails both accepted-name comparisons is treated as
            // malformed, and the rest of the input is kept literally.
            if (com.belvovio.metadata.internal.c.a.e.internal.convert.StringHelper.isNullOrEmpty(currentEncoding) ||
                    (!"".equals(
                            com.belvovio.metadata.internal.c.a.e.internal.convert.StringHelper.toLower(
                                    currentEncoding)) &&
                            !"".equals(
                                    com.belvovio.metadata.internal.c.a.e.internal.convert.StringHelper.toLower(currentEncoding))))
            {
                addPending.invoke(null);
                plain[0].append(com.belvovio.metadata.internal.c.a.e.internal.convert.StringHelper.substringFrom(input, wordStart));
                break;
            }
            int textStart = encodingEnd + 1;
            // The word normally ends at the next "?=". If another "=?" starts before that, the end
            // moves to the first '?' between textStart and that next word, so one malformed word
            // cannot swallow the following one.
            int wordEnd = com.belvovio.metadata.internal.c.a.e.internal.convert.StringHelper.indexOfStringFromIndex(input,
                    "?=", textStart);
            int nextWordBegin = com.belvovio.metadata.internal.c.a.e.internal.convert.StringHelper.indexOfStringFromIndex(input,
                    "=?", textStart);
            if (nextWordBegin > 0 && wordEnd > nextWordBegin)
            {
                int next = com.belvovio.metadata.internal.c.a.e.internal.convert.StringHelper.indexOfStringBounded(input,
                        "?", textStart, nextWordBegin - textStart);
                if (next > 0) wordEnd = next;
            }
            // With no end marker at all, the remainder is copied literally.
            if (wordEnd == -1)
            {
                addPending.invoke(null);
                plain[0].append(com.belvovio.metadata.internal.c.a.e.internal.convert.StringHelper.substringFrom(input, wordStart));
                break;
            }
            String text = com.belvovio.metadata.internal.c.a.e.internal.convert.StringHelper.substringRange(input, textStart,
                    wordEnd - textStart);

            // A change of charset or encoding from the previous word flushes pending under the old
            // values. The current word is then handled below with a fresh buffer.
            if (prevCharset[0] != null && prevEncoding[0] != null &&
                    (!com.belvovio.metadata.internal.c.a.e.internal.convert.StringHelper.equalsOrdinal(prevCharset[0], currentCharset) || !com.belvovio.metadata.internal.c.a.e.internal.convert.StringHelper.equalsOrdinal(prevEncoding[0], currentEncoding)))
            {
                addPending.invoke(null);
            } else if (!com.belvovio.metadata.internal.c.a.e.internal.convert.StringHelper.isNullOrEmpty(currentEncoding) &&
                    "".equals(
                            com.belvovio.metadata.internal.c.a.e.internal.convert.StringHelper.toLower(currentEncoding)) &&
                    (!com.belvovio.metadata.internal.c.a.e.internal.convert.StringHelper.endsWithCulture(text, "=") ||
                            wordEnd == (input.length() - 2)) &&
                    !com.belvovio.metadata.internal.c.a.e.internal.convert.StringHelper.isNullOrEmpty(currentCharset) &&
                    StringDecoder.readString(new byte[]{ }).equals(
                            com.belvovio.metadata.internal.c.a.e.internal.convert.StringHelper.toLower(currentCharset)))
            {
                // Words that pass this test are collected raw in decoded and decoded once after
                // the loop, using the last word's charset and encoding. The test covers a specific
                // encoding and charset pair, with text that does not end in '=' or a word that
                // closes exactly at the input's end (wordEnd == length - 2).
                decoded.append(text);
                prevCharset[0] = currentCharset;
                prevEncoding[0] = currentEncoding;
                offset = wordEnd + 2;
                continue;
            }
            switch (encodingMap.resolve(com.belvovio.metadata.internal.c.a.e.internal.convert.StringHelper.toLower(
                    currentCharset)))
            {
                case 0:
                    // With the same charset and encoding as before, a buffered chunk ending in '='
                    // is decoded on its own before this word's text is added, so the two chunks
                    // are not decoded as one run.
                    if (com.belvovio.metadata.internal.c.a.e.internal.convert.StringHelper.equalsOrdinal(prevCharset[0],
                            currentCharset) &&
                            com.belvovio.metadata.internal.c.a.e.internal.convert.StringHelper.equalsOrdinal(
                                    prevEncoding[0],
                                    currentEncoding) &&
                            pending[0].getLength() != 0 &&
                            pending[0].charAt(pending[0].getLength() - 1) == '=')
                    {
                        addPending.invoke(null);
                    }
                    pending[0].append(text);
                    break;
                default:
                    // Charsets not mapped to case 0 are decoded word by word, so their text never
                    // waits in pending.
                    plain[0].append(decodeEncodedText(currentCharset, currentEncoding, text));
                    break;
            }
            // Recorded after every decoded word; the next iteration compares against these and
            // addPending decodes with them. offset then skips past the two-character "?=".
            prevCharset[0] = currentCharset;
            prevEncoding[0] = currentEncoding;
            offset = wordEnd + 2;
        }
        // Final flush for words still buffered when the loop ended by reaching the input's end.
        addPending.invoke(null);
        // Text collected in decoded is appended after all plain output, with the stripped sequence
        // removed from that plain text first.
        String result = decoded.getLength() > 0 ? com.belvovio.metadata.internal.c.a.e.internal.convert.StringHelper.concatStrings(new String[]{
                com.belvovio.metadata.internal.c.a.e.internal.convert.StringHelper.replaceText(plain[0].toString(),
                        StringDecoder.readString(new byte[]{ }), com.belvovio.metadata.internal.c.a.e.internal.convert.StringHelper.empty),
                decodeEncodedText(currentCharset, currentEncoding, decoded.toString())})
                : com.belvovio.metadata.internal.c.a.e.internal.convert.StringHelper.replaceText(plain[0].toString(), StringDecoder.readString(new byte[]{ }),
                com.belvovio.metadata.internal.c.a.e.internal.convert.StringHelper.empty);
        // If decoding produced the same text as the input with that sequence removed, the original
        // input is returned unchanged, stripped sequence included.
        return com.belvovio.metadata.internal.c.a.e.internal.convert.StringHelper.equalsOrdinal(
                com.belvovio.metadata.internal.c.a.e.internal.convert.StringHelper.replaceText(
                        originalInput, StringDecoder.readString(new byte[]{ }), com.belvovio.metadata.internal.c.a.e.internal.convert.StringHelper.empty),
                result) ? originalInput : result;
    }

    /**
     * Splits the trimmed value on '?' and requires at least five parts, the first exactly "=" and
     * the fifth starting with "=". For "=?utf-8?B?abc?=" the parts are "=", "utf-8", "B", "abc"
     * and "=", giving the name "utf-8". An empty name or wrong shape returns null.
     */
    static com.belvovio.metadata.internal.c.a.e.internal.encoding.Encoding extractEncoding(String value)
    {
        if (com.belvovio.metadata.internal.c.a.e.internal.convert.StringHelper.isNullOrEmpty(value)) return null;
        String[] parts = com.belvovio.metadata.internal.c.a.e.internal.convert.StringHelper.splitChar(
                com.belvovio.metadata.internal.c.a.e.internal.convert.StringHelper.trim(value), '?');
        if (parts.length < 5 || !"=".equals(parts[0]) || !com.belvovio.metadata.internal.c.a.e.internal.convert.StringHelper.startsWithCulture(parts[4], "="))
            return null;
        String encodingName = parts[1];
        if (com.belvovio.metadata.internal.c.a.e.internal.convert.StringHelper.isNullOrEmpty(encodingName)) return null;
        com.belvovio.metadata.internal.c.a.e.internal.encoding.Encoding[] out0 = {null};
        // CharsetResolver fills out0 and reports success. On failure, findEncoding's looser
        // matching is used instead of the unfilled slot.
        boolean ok = CharsetResolver.tryResolve(encodingName, out0);
        com.belvovio.metadata.internal.c.a.e.internal.encoding.Encoding result = out0[0];
        if (ok)
            return result;
        else
            return findEncoding(encodingName);
    }

    /**
     * Takes the first code page, in DefaultOptions order, whose lowercased name occurs anywhere
     * inside the lowercased, trimmed argument, so list order decides overlapping matches. With no
     * match it returns MultipartReader.defaultEncoding, so the result is never null for a name
     * that fails here.
     */
    static com.belvovio.metadata.internal.c.a.e.internal.encoding.Encoding findEncoding(String name)
    {
        com.belvovio.metadata.internal.mail.core.mime.internal.encoding.CodePageEntry[] codePages = DefaultOptions.getCodePages();
        name = com.belvovio.metadata.internal.c.a.e.internal.convert.StringHelper.trim(name);
        for (com.belvovio.metadata.internal.mail.core.mime.internal.encoding.CodePageEntry codePage : codePages)
        {
            if (com.belvovio.metadata.internal.c.a.e.internal.convert.StringHelper.containsString(
                    com.belvovio.metadata.internal.c.a.e.internal.convert.StringHelper.toLower(name),
                    com.belvovio.metadata.internal.c.a.e.internal.convert.StringHelper.toLower(codePage.getName())))
            {
                return codePage.getEncoding();
            }
        }
        return MultipartReader.defaultEncoding;
    }

    static boolean hasSpecialChars(String value)
    {
        // Null or empty gives false; otherwise true when SearchHelper finds at least one match for
        // its pattern with option 66.
        if (com.belvovio.metadata.internal.c.a.e.internal.convert.StringHelper.isNullOrEmpty(value)) return false;
        if (com.belvovio.metadata.internal.mail.core.mime.internal.search.SearchHelper.find(value,
                StringDecoder.readString(new byte[]{ }), 66)
                .count() > 0) return true;
        return false;
    }

    static boolean needsEncoding(String value)
    {
        // Null or empty never needs encoding; otherwise the answer is whether SearchHelper.find
        // with option 66 returns any match.
        if (com.belvovio.metadata.internal.c.a.e.internal.convert.StringHelper.isNullOrEmpty(value))
            return false;
        return com.belvovio.metadata.internal.mail.core.mime.internal.search.SearchHelper.find(value,
                StringDecoder.readString(new byte[]{ }), 66)
                .count() > 0;
    }

    /**
     * Returns false at the first character above 127, and rejects CR or LF unless
     * checkContinuation is true. A null input throws ArgumentNullException; an empty string is
     * valid.
     */
    static boolean isValidHeaderText(String input, boolean checkContinuation)
    {
        if (input == null)
            throw new com.belvovio.metadata.internal.mail.core.mime.system.exceptions.ArgumentNullException(
                    StringDecoder.readString(new byte[]{ }));
        for (int i = 0; i < input.length(); i++)
        {
            if (input.charAt(i) > 127) return false;
            // a folded line break between '=' characters is skipped
            if (input.charAt(i) == '\r' && i + 2 < input.length() && input.charAt(i + 1) == '\n' &&
                    input.charAt(i + 2) == ' ' &&
                    (i == 0 || input.charAt(i - 1) == '=') &&
                    (i + 3 == input.length() || input.charAt(i + 3) == '='))
            {
                // Together with the loop's own increment, this moves i four places, from the CR to
                // the '=' that follows the space. In "a=\r\n =b" the scan jumps from index 2 to
                // index 6.
                i += 3;
            } else if (!checkContinuation && (input.charAt(i) == '\r' || input.charAt(i) == '\n'))
            {
                return false;
            }
        }
        return true;
    }

    static boolean isAscii(byte[] data)
    {
        byte[] arrayOfByte = data;
        for (byte value : arrayOfByte)
        {
            // Java bytes are signed, so any byte with its high bit set reads as negative and makes
            // the data non-ASCII.
            if (value < 0 || value > 127) return false;
        }
        return true;
    }

    /**
     * Accepts characters up to 255. CR and LF are rejected unless allowWhitespace is true, and a
     * null input throws ArgumentNullException.
     */
    static boolean isLatin1Text(String input, boolean allowWhitespace)
    {
        if (input == null)
            throw new com.belvovio.metadata.internal.mail.core.mime.system.exceptions.ArgumentNullException(
                    StringDecoder.readString(new byte[]{ }));
        for (int i = 0; i < input.length(); i++)
        {
            char c = input.charAt(i);
            if (c > 255) return false;
            if (!allowWhitespace && (c == '\r' || c == '\n')) return false;
        }
        return true;
    }

    void writeOut(com.belvovio.metadata.internal.mime.SaveContext context, boolean format, boolean writeStartingMarkers, com.belvovio.metadata.internal.mime.ProgressInfo progress, ProgressCallback callback)
    {
        // Calling writeOut on this type always throws NotSupportedException.
        throw new com.belvovio.metadata.internal.mail.core.mime.system.exceptions.NotSupportedException();
    }

    /**
     * Both charset and encoding must be non-empty or ArgumentException is thrown, which is why
     * decodeText only calls it after a word has been fully parsed. Text that isValidHeaderText
     * rejects (any character above 127) is returned undecoded.
     */
    private static String decodeEncodedText(String charset, String encoding, String encodedText)
    {
        if (com.belvovio.metadata.internal.c.a.e.internal.convert.StringHelper.isNullOrEmpty(charset))
        {
            throw new com.belvovio.metadata.internal.mail.core.mime.system.exceptions.ArgumentException(
                    StringDecoder.readString(new byte[]{ }));
        }
        if (com.belvovio.metadata.internal.c.a.e.internal.convert.StringHelper.isNullOrEmpty(encoding))
        {
            throw new com.belvovio.metadata.internal.mail.core.mime.system.exceptions.ArgumentException(
                    StringDecoder.readString(new byte[]{ }));
        }
        boolean quotedPrintable = com.belvovio.metadata.internal.c.a.e.internal.convert.StringHelper.equalsComparison(encoding,
                "", (short) 5);
        if (!isValidHeaderText(encodedText, true))
        {
            return encodedText;
        }
        String inputText;
        if (quotedPrintable)
        {
            // In the quoted-printable branch, tabs are removed, and text containing a double
            // quote, '*' or ';' is returned as is rather than decoded.
            inputText = com.belvovio.metadata.internal.c.a.e.internal.convert.StringHelper.replaceText(encodedText,
                    "\t",
                    "");

            if (containsTspecial(inputText))
                return inputText;
        } else
        {
            // In the other branch, each '_' is replaced before the base64 stream runs.
            inputText = com.belvovio.metadata.internal.c.a.e.internal.convert.StringHelper.replaceText(encodedText,
                    "_", StringDecoder.readString(new byte[]{ }));
        }
        com.belvovio.metadata.internal.c.a.e.internal.encoding.Encoding[] out =
                {null};
        // If CharsetResolver does not recognise the charset, findEncoding's substring match and
        // default supply one, so resolved is not left unset.
        boolean success = CharsetResolver.tryResolve(charset, out);
        com.belvovio.metadata.internal.c.a.e.internal.encoding.Encoding resolved = out[0];
        if (!success)
        {
            resolved = findEncoding(charset);
        }
        // The text is turned into ASCII bytes and passed through the stream's encode call, which
        // returns a byte count. The result string is built from the first decodedBytes bytes of
        // that same array.
        byte[] array = com.belvovio.metadata.internal.c.a.e.internal.encoding.Encoding.getAscii().getBytes(inputText);
        int decodedBytes;
        if (quotedPrintable)
        {
            QuotedPrintableStream qp = new QuotedPrintableStream();
            decodedBytes = qp.encode(array, 0, array.length);
        } else
        {
            Base64Stream base64 = new Base64Stream();
            decodedBytes = base64.encode(array, 0, array.length);
        }
        // Empty input that yields zero bytes short-circuits to an empty string without touching
        // the resolved encoding.
        if (array.length == 0 && decodedBytes == 0)
            return "";
        return resolved.getString(array, 0, decodedBytes);
    }

    private static boolean containsTspecial(String input)
    {
        // True when the text contains a double quote, '*' or ';'; decodeEncodedText uses it to
        // leave such quoted-printable text undecoded.
        return com.belvovio.metadata.internal.c.a.e.internal.convert.StringHelper.containsString(input, "\"") ||
                com.belvovio.metadata.internal.c.a.e.internal.convert.StringHelper.containsString(input, "*") ||
                com.belvovio.metadata.internal.c.a.e.internal.convert.StringHelper.containsString(input, ";");
    }

    private static boolean isTokenText(String input)
    {
        // Null counts as non-token text, so decodeText keeps it, while an empty string counts as
        // token text and is dropped.
        if (input == null) return false;
        for (int i = 0; i < input.length(); i++)
        {
            if (!com.belvovio.metadata.internal.c.a.e.internal.convert.CharClassifier.isCharAllowed(
                    input.charAt(i))) return false;
        }
        return true;
    }

    final String getValueString()
    {
        // Each conversion can yield null, and each null gives an empty string. Otherwise the
        // content stream's bytes are read back as ASCII.
        com.belvovio.metadata.internal.mime.ContentEntity content = com.belvovio.metadata.internal.mail.core.mime.internal.runtime.NumberUtil.convert(this, com.belvovio.metadata.internal.mime.ContentEntity.class);
        if (content == null) return "";
        com.belvovio.metadata.internal.mail.core.mime.system.io.MemoryStream stream = com.belvovio.metadata.internal.mail.core.mime.internal.runtime.NumberUtil.convert(content.getContentStream(),com.belvovio.metadata.internal.mail.core.mime.system.io.MemoryStream.class);
        if (stream == null) return "";
        return com.belvovio.metadata.internal.c.a.e.internal.encoding.Encoding.getAscii().getString(stream.toArray());
    }
}

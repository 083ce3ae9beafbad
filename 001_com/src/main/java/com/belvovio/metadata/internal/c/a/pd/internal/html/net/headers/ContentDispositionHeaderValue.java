/*
 * Holds a Content-Disposition value: a single disposition-type token followed by name/value
 * parameters. The name, file name and date properties have no fields of their own; each reads or
 * writes a parameter in that list. Plain names use MIME encoded words ("=?utf-8?B?...?=") when
 * they hold non-ASCII text, and names ending in "*" use the RFC 5987
 * charset'language'percent-encoded form. The list is created lazily by getParameters, and toString
 * writes the type followed by "; name=value" for each parameter.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.html.net.headers;

import com.belvovio.metadata.internal.c.a.pd.internal.html.CharsetResolver;
import com.belvovio.metadata.internal.c.a.pd.internal.parsing.HeaderFormat;
import com.belvovio.metadata.internal.c.a.pd.internal.operators.ValueConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.text6.CodePageEncoding;
import com.belvovio.metadata.internal.c.a.pd.internal.text6.TextBuilder;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.Collections.Generic.GenericList;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.Collections.Generic.ICollection2;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.Uri;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.StringHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.ObjectConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.DateTime;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.IDisposable;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.FormatException;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.DeepCloneable;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.ArgumentException;

import java.util.Iterator;

public class ContentDispositionHeaderValue {
    /**
     * Parameter names as they appear in the header; the ones ending in "*" select RFC 5987
     * encoding in getName and setName.
     */
    private static final String fileName = "filename";
    private static final String name = "name";
    private static final String fileNameStar = "filename*";
    private static final String creationDate = "creation-date";
    private static final String modificationDate = "modification-date";

    private static final String readDate = "read-date";
    /**
     * Stays null until getParameters runs. toString, equals and the find-based lookups all accept
     * null here.
     */
    private GenericList<NameValueHeaderValue> _parameters;
    private String _dispositionType;

    /**
     * Initializes a new instance of the <see cl="T:System.Net.Http.Headers.ContentDispositionHeaderValue" /> class.
     */
    public ContentDispositionHeaderValue() {
    }

    /**
     * Initializes a new instance of the <see cl="T:System.Net.Http.Headers.ContentDispositionHeaderValue" /> class.
     *
     * @param source
     *            A <see cl="T:System.Net.Http.Headers.ContentDispositionHeaderValue" /> to copy information from.
     */
    public ContentDispositionHeaderValue(ContentDispositionHeaderValue source) {
        // source must not be null. Each parameter is added as the result of its deepClone rather
        // than as the source's own instance.
        _dispositionType = source._dispositionType;
        if (source._parameters != null) {
            Iterator iterator = source._parameters.iterator();
            try {
                while (iterator.hasNext()) {
                    NameValueHeaderValue parameter = (NameValueHeaderValue) iterator.next();
                    getParameters().addItem((NameValueHeaderValue) ((DeepCloneable) parameter).deepClone());
                }
            } finally {
                // The iterator is disposed only when it implements IDisposable; this runs even if
                // cloning throws.
                if (ValueConverter.isInstanceOf(iterator, IDisposable.class)) {
                    ((IDisposable) iterator).dispose();
                }
            }
        }
    }

    /**
     * Initializes a new instance of the <see cl="T:System.Net.Http.Headers.ContentDispositionHeaderValue" /> class.
     *
     * @param dispositionType
     *            A string containing the disposition type.
     */
    public ContentDispositionHeaderValue(String dispositionType) {
        // Rejects null, empty or anything that is not exactly one token before storing it.
        checkDispositionTypeFormat(dispositionType, "dispositionType");
        _dispositionType = dispositionType;
    }

    /**
     * Returns the length of the token starting at startIndex and passes the token out through the
     * one-element array. It returns 0, with null output, when no token starts there.
     */
    private static int getDispositionTypeExpressionLength(String input, int startIndex, String[] dispositionType) {
        dispositionType[0] = null;
        int length = HeaderFormat.getTokenLength(input, startIndex);
        if (length == 0) {
            return 0;
        }
        dispositionType[0] = StringHelper.substring(input, startIndex, length);
        return length;
    }

    private static void checkDispositionTypeFormat(String dispositionType, String parameterName) {
        if (StringHelper.isNullOrEmpty(dispositionType)) {
            throw new ArgumentException(StringHelper.format("DispositionType is null or empty {0}", new Object[]{parameterName}));
        }
        String[] strArr = {null};
        int checkDispositionTypeFormat = getDispositionTypeExpressionLength(dispositionType, 0, strArr);
        String dispositionTypeString = strArr[0];
        // The extracted token starts at 0, so the length check fails whenever trailing characters
        // fall outside the token. A disposition type must therefore be exactly one token.
        if (checkDispositionTypeFormat == 0 || dispositionTypeString.length() != dispositionType.length()) {
            throw new FormatException(StringHelper.format("Invalid header {0}", new Object[]{dispositionType}));
        }
    }

    /**
     * Gets or sets the value for the disposition type header.
     *
     * @return
     *            Returns <see cl="T:System.String" />.The value for the disposition type header.
     */
    public String getDispositionType() {
        return _dispositionType;
    }

    public void setDispositionType(String value) {
        checkDispositionTypeFormat(value, "value");
        _dispositionType = value;
    }

    /**
     * Gets the parameters for the <see cl="T:System.Net.Http.Headers.ContentDispositionHeaderValue" /> object.
     *
     * @return
     *            Returns <see cl="T:System.Collections.Generic.ICollection`1" />.The parameters for the <see cl="T:System.Net.Http.Headers.ContentDispositionHeaderValue" /> object.
     */
    public ICollection2<NameValueHeaderValue> getParameters() {
        // Code that adds parameters must go through this getter, because _parameters may still be
        // null.
        if (_parameters == null) {
            _parameters = new GenericList<NameValueHeaderValue>();
        }
        return _parameters;
    }

    /**
     * Gets or sets the suggested value for the name of any associated content body.
     *
     * @return
     *            Returns <see cl="T:System.String" />.The suggested value for the name of any associated content body.
     */
    public String getName() {
        // The value is decoded by getName(String); an encoded word comes back as plain text.
        return getName(name);
    }

    public void setName(String value) {
        setName(name, value);
    }

    /**
     * Gets or sets a suggested value for the file name of an associated content body.
     *
     * @return
     *            Returns <see cl="T:System.String" />.A suggested value for the file name of an associated content body.
     */
    public String getFileName() {
        return getName(fileName);
    }

    public void setFileName(String value) {
        setName(fileName, value);
    }

    private String getFileNameStar() {
        return getName(fileNameStar);
    }

    private void setFileNameStar(String value) {
        setName(fileNameStar, value);
    }

    private DateTime getCreationDate() {
        return getDate(creationDate);
    }

    private void setCreationDate(DateTime value) {
        setDate(creationDate, value.copy());
    }

    private DateTime getModificationDate() {
        return getDate(modificationDate);
    }

    private void setModificationDate(DateTime value) {
        setDate(modificationDate, value.copy());
    }

    private DateTime getReadDate() {
        return getDate(readDate);
    }

    private void setReadDate(DateTime value) {
        setDate(readDate, value.copy());
    }

    /**
     * Returns a string that represents the current object.
     *
     * @return
     *            Returns <see cl="T:System.String" />.A string that represents the current object.
     */
    @Override
    public String toString() {
        // With no parameters only the type is written. With parameters, each one gets a leading ";
        // ", as in: attachment; filename="a b.txt".
        TextBuilder result = new TextBuilder();
        result.append(_dispositionType);
        NameValueHeaderValue.toString(_parameters, ';', true, result);
        return result.toString();
    }

    @Override
    public boolean equals(Object obj) {
        ContentDispositionHeaderValue other = ValueConverter.<ContentDispositionHeaderValue>castTo(obj, ContentDispositionHeaderValue.class);
        if (other == null) {
            return false;
        }
        // A null parameter list equals only another null list; otherwise the lists' own equals
        // decides.
        return StringHelper.isEqualWithComparison(_dispositionType, other._dispositionType, (short) 5)
                && (_parameters == null ? other._parameters == null : _parameters.equals(other._parameters));
    }

    /**
     * Never returns null. A missing or unparsable parameter yields a default DateTime, so callers
     * cannot tell "absent" from "unparsable".
     */
    private DateTime getDate(String name) {
        NameValueHeaderValue nv = NameValueHeaderValue.find(_parameters, name);
        DateTime result = new DateTime();
        if (nv != null) {
            String dateString = nv.getValue();
            if (isQuoted(dateString)) {
                // StringHelper.substring takes (start, length), so a quoted value of n characters
                // yields its n-2 inner characters.
                dateString = StringHelper.substring(dateString, 1, dateString.length() - 2);
            }
            boolean parsed;
            {
                // The one-element array is the out parameter for tryParseDate; whatever it holds
                // afterwards is copied back into result.
                DateTime[] tmp = {result};
                parsed = HeaderFormat.tryParseDate(dateString, tmp);
                tmp[0].copyTo(result);
            }
            if (parsed) {
                return result.copy();
            }
        }
        return new DateTime();
    }

    private void setDate(String name, DateTime date) {
        NameValueHeaderValue nv = NameValueHeaderValue.find(_parameters, name);
        // A null date removes the parameter instead of writing an empty value.
        if (date == null) {
            if (nv != null) {
                _parameters.removeItem(nv);
            }
        } else {
            // Dates are always stored wrapped in double quotes, which getDate strips again before
            // parsing.
            String dateString = StringHelper.concat(new String[]{"\"", HeaderFormat.formatDate(date.copy()), "\""});
            if (nv != null) {
                nv.setValue(dateString);
            } else {
                getParameters().addItem(new NameValueHeaderValue(name, dateString));
            }
        }
    }

    private String getName(String name) {
        NameValueHeaderValue nameValue = NameValueHeaderValue.find(_parameters, name);
        if (nameValue != null) {
            String parsedValue;
            // For names ending in "*", a value that is not valid RFC 5987 gives null and never the
            // raw text.
            if (StringHelper.endsWith(name, "*", (short) 4)) {
                String[] strArr = {null};
                boolean parsed = tryDecode5987(nameValue.getValue(), strArr);
                parsedValue = strArr[0];
                if (parsed) {
                    return parsedValue;
                }
                return null;
            } else {
                String[] strArr = {null};
                boolean parsed = tryDecodeMime(nameValue.getValue(), strArr);
                parsedValue = strArr[0];
                // For other names, a failed MIME decode falls through to the raw stored value,
                // quotes included. For example, "report.pdf" stored in quotes comes back with its
                // quotes.
                if (parsed) {
                    return parsedValue;
                }
            }
            return nameValue.getValue();
        }
        return null;
    }

    private void setName(String name, String value) {
        NameValueHeaderValue nameValue = NameValueHeaderValue.find(_parameters, name);
        // Null or empty removes the parameter, so an empty name cannot be stored.
        if (StringHelper.isNullOrEmpty(value)) {
            if (nameValue != null) {
                _parameters.removeItem(nameValue);
            }
        } else {
            String newName = StringHelper.Empty;
            if (StringHelper.endsWith(name, "*", (short) 4)) {
                newName = CharsetResolver.encode5987(value);
            } else {
                newName = encodeAndQuoteMime(value);
            }
            // An existing parameter is overwritten in place, so a name never gets a second entry
            // through this method.
            if (nameValue != null) {
                nameValue.setValue(newName);
            } else {
                getParameters().addItem(new NameValueHeaderValue(name, newName));
            }
        }
    }

    /**
     * Returns the header form of a plain value. Outer quotes are stripped; any inner double quote
     * throws ArgumentException. Non-ASCII text is MIME encoded and quoted. Other text is quoted
     * only if it was quoted on input or is not a single token. For example, a value holding "é"
     * becomes a quoted "=?utf-8?B?...?=" word, while a lone token is returned bare.
     */
    private String encodeAndQuoteMime(String value) {
        String currentValue = value;
        boolean needQuotes = false;
        if (isQuoted(currentValue)) {
            currentValue = StringHelper.substring(currentValue, 1, currentValue.length() - 2);
            needQuotes = true;
        }
        int quotationIndex = StringHelper.indexOf(currentValue, "\"", 0, (short) 4);
        if (quotationIndex >= 0) {
            throw new ArgumentException(StringHelper.format("Http header invalid value {0}", new Object[]{value}));
        }
        if (requiresEncoding(currentValue)) {
            needQuotes = true;
            currentValue = encodeMime(currentValue);
        } else {
            if (needQuotes || HeaderFormat.getTokenLength(currentValue, 0) != currentValue.length()) {
                needQuotes = true;
            }
        }
        if (needQuotes) {
            currentValue = StringHelper.concat(new String[]{"\"", currentValue, "\""});
        }
        return currentValue;
    }

    /**
     * Needs at least two characters, so a lone quote character does not count as a quoted value.
     */
    private boolean isQuoted(String value) {
        if (value.length() > 1 && StringHelper.startsWith(value, "\"", (short) 4) && StringHelper.endsWith(value, "\"", (short) 4)) {
            return true;
        }
        return false;
    }

    private boolean requiresEncoding(String value) {
        for (int i = 0; i < value.length(); i++) {
            // Any character above 127 (outside ASCII) forces encoding; ASCII-only text is never
            // encoded.
            if (value.charAt(i) > 127) {
                return true;
            }
        }
        return false;
    }

    private String encodeMime(String value) {
        // Always encodes as UTF-8 with the "B" (base64) form, which is one of the shapes
        // tryDecodeMime accepts.
        String base64 = ObjectConverter.toBase64String(CodePageEncoding.getUtf8().getBytes(value));
        return StringHelper.concat(new String[]{"=?utf-8?B?", base64, "?="});
    }

    /**
     * Succeeds only for a quoted value of at least 10 characters that splits on '?' into exactly
     * five parts. The outer quotes stay attached to the first and last parts, so "=?utf-8?B?xyz?="
     * in quotes splits into "\"=", "utf-8", "B", "xyz", "=\"". The third part must be b in either
     * case, so the "Q" encoding form is not decoded.
     */
    private boolean tryDecodeMime(String input, String[] output) {
        output[0] = null;
        String quotedChunk = input;
        if (isQuoted(quotedChunk) && quotedChunk.length() >= 10) {
            String[] chunks = StringHelper.split(quotedChunk, '?');
            if (chunks.length == 5 && "\"=".equals(chunks[0]) && "=\"".equals(chunks[4]) && "b".equals(StringHelper.toLower(chunks[2]))) {
                try {
                    CodePageEncoding encoding = CodePageEncoding.getEncodingByName(chunks[1]);
                    byte[] baseString = ObjectConverter.decodeBase64(chunks[3]);
                    output[0] = encoding.getString(baseString, 0, baseString.length);
                    return true;
                } catch (ArgumentException | FormatException ex) {
                    return false;
                }
            } else {
                return false;
            }
        } else {
            return false;
        }
    }

    /**
     * Expects charset'language'encoded with exactly two apostrophes. The language part is ignored,
     * and the part after the second apostrophe is percent-decoded using the named charset. For
     * example, utf-8'en'a%20b decodes to "a b".
     */
    private boolean tryDecode5987(String quotedChunk, String[] output) {
        output[0] = null;
        int parser = StringHelper.indexOf(quotedChunk, '\'');
        if (parser == -1) {
            return false;
        }
        int lastQuotationMarkIndex = StringHelper.lastIndexOf(quotedChunk, '\'');
        // If the first apostrophe is also the last, there is only one. If the next apostrophe
        // after the first is not the last, there are three or more. Both cases fail.
        if (parser == lastQuotationMarkIndex || StringHelper.indexOf(quotedChunk, '\'', parser + 1) != lastQuotationMarkIndex) {
            return false;
        }
        String encodingName = StringHelper.substring(quotedChunk, 0, parser);
        // With (start, length) semantics this takes everything after the second apostrophe.
        String encoded = StringHelper.substring(quotedChunk, lastQuotationMarkIndex + 1, quotedChunk.length() - (lastQuotationMarkIndex + 1));
        TextBuilder textBuilder = new TextBuilder();
        try {
            CodePageEncoding encoding = CodePageEncoding.getEncodingByName(encodingName);
            // Each buffered byte comes from a three-character escape, so a buffer as long as the
            // text can never overflow.
            byte[] buffer = new byte[encoded.length()];
            int bufferIndex = 0;
            for (int i = 0; i < encoded.length(); i++) {
                if (Uri.isHexEncoding(encoded, i)) {
                    int[] tmp = {i};
                    buffer[bufferIndex++] = (byte) Uri.hexUnescape(encoded, tmp);
                    // hexUnescape moves the index past the escape through the array, and the
                    // decrement undoes the loop's own increment.
                    i = tmp[0];
                    i--;
                } else {
                    // Consecutive escapes stay in the buffer until a literal character arrives.
                    // Multi-byte sequences, such as a two-byte UTF-8 character written as two
                    // escapes, are therefore decoded together.
                    if (bufferIndex > 0) {
                        textBuilder.append(encoding.getString(buffer, 0, bufferIndex));
                        bufferIndex = 0;
                    }
                    textBuilder.append(encoded.charAt(i));
                }
            }
            if (bufferIndex > 0) {
                textBuilder.append(encoding.getString(buffer, 0, bufferIndex));
            }
        } catch (ArgumentException ex) {
            return false;
        }
        output[0] = textBuilder.toString();
        return true;
    }
}

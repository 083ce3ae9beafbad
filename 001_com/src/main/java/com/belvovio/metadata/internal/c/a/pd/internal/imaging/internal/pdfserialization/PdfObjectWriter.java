package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.pdfserialization;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.objects.PdfName;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.ObjectUtils;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.StringHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.DoubleFormatter;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.TypeDescriptor;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.TypeConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.collation.CultureInfo;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.encodings.CodePageEncoding;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.encodings.TextBuilder;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.charsets.EncodingFactory;
import com.belvovio.metadata.internal.c.a.pd.internal.exceptions.ImageFormatException;
import com.belvovio.metadata.internal.c.a.pd.internal.collections.Dictionary2;
import com.belvovio.metadata.internal.c.a.pd.internal.collections.DictionaryEntry2;
import com.belvovio.metadata.internal.c.a.pd.internal.collections.ObjectList;
import com.belvovio.metadata.internal.c.a.pd.internal.system.AsyncResult;
import com.belvovio.metadata.internal.c.a.pd.internal.system.Disposable;
import com.belvovio.metadata.internal.c.a.pd.internal.system.AsyncTask;
import com.belvovio.metadata.internal.c.a.pd.internal.system.AsyncCallback2;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.primitivelists.ByteList;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.primitivelists.DoubleList;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.threading.AsyncRunner;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.threading.AsyncAction;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.casts.ValueConverter;

import java.util.Iterator;

/**
 * Serialize PDF Document objects into byte array.
 */
public final class PdfObjectWriter {
    public static final TypeDescriptor doubleType = ValueConverter.getTypeDescriptor(double.class);
    private static final byte LEFT_PAREN = '(';
    private static final byte RIGHT_PAREN = ')';
    private static final byte BACKSLASH = '\\';
    private static final String NUMBER_PATTERN = "0.0###################";
    private static final Dictionary2<TypeDescriptor, SerializerBase<Object>> converters = new Dictionary2<TypeDescriptor, SerializerBase<Object>>();

    static {
        // One serializer instance serves both the primitive and the boxed type descriptor, so both
        // lookups give the same output.
        SerializerBase booleanSerializer = new SerializerBase<Object>() {
            @Override
            public byte[] serialize(Object o, int level) {
                return PdfObjectWriter.serializeBoolean(o, level);
            }
        };
        converters.addItem(ValueConverter.getTypeDescriptor(boolean.class), booleanSerializer);
        converters.addItem(ValueConverter.getTypeDescriptor(Boolean.class), booleanSerializer);

        SerializerBase intSerializer = new SerializerBase<Object>() {
            @Override
            public byte[] serialize(Object o, int level) {
                return PdfObjectWriter.serializeInteger(o, level);
            }
        };
        converters.addItem(ValueConverter.getTypeDescriptor(int.class), intSerializer);
        converters.addItem(ValueConverter.getTypeDescriptor(Integer.class), intSerializer);

        SerializerBase floatSerializer = new SerializerBase<Object>() {
            @Override
            public byte[] serialize(Object o, int level) {
                return PdfObjectWriter.serializeFloat(o, level);
            }
        };
        converters.addItem(ValueConverter.getTypeDescriptor(float.class), floatSerializer);
        converters.addItem(ValueConverter.getTypeDescriptor(Float.class), floatSerializer);

        SerializerBase doubleSerializer = new SerializerBase<Object>() {
            @Override
            public byte[] serialize(Object o, int level) {
                return PdfObjectWriter.serializeDouble(o, level);
            }
        };
        converters.addItem(ValueConverter.getTypeDescriptor(double.class), doubleSerializer);
        converters.addItem(ValueConverter.getTypeDescriptor(Double.class), doubleSerializer);

        converters.addItem(ValueConverter.getTypeDescriptor(String.class), new SerializerBase<Object>() {
            @Override
            public byte[] serialize(Object o, int level) {
                return PdfObjectWriter.serializeLiteralString(o, level);
            }
        });
        converters.addItem(ValueConverter.getTypeDescriptor(byte[].class), new SerializerBase<Object>() {
            @Override
            public byte[] serialize(Object o, int level) {
                return PdfObjectWriter.serializeLiteralBytes(o, level);
            }
        });
        converters.addItem(ValueConverter.getTypeDescriptor(Dictionary2.class), new SerializerBase<Object>() {
            @Override
            public byte[] serialize(Object o, int level) {
                return PdfObjectWriter.serializeDictionary(o, level);
            }
        });
        converters.addItem(ValueConverter.getTypeDescriptor(ObjectList.class), new SerializerBase<Object>() {
            @Override
            public byte[] serialize(Object o, int level) {
                return PdfObjectWriter.serializeArray(o, level);
            }
        });
        converters.addItem(ValueConverter.getTypeDescriptor(PdfName.class), new SerializerBase<Object>() {
            @Override
            public byte[] serialize(Object o, int level) {
                return PdfObjectWriter.serializeName(o, level);
            }
        });
    }

    private PdfObjectWriter() {
    }

    /**
     * Tries to detect encoding for the specified byte array and uses this encoding to convert bytes to the Unicode string.
     *
     * @param bytes The bytes.
     * @return Unicode string.
     */
    public static String decodeText(byte[] bytes) {
        CodePageEncoding enc = detectEncoding(bytes);
        // Only the two UTF-16 encodings returned by detectEncoding have a two-byte BOM to strip.
        // us-ascii data is decoded whole.
        if (!enc.equals(EncodingFactory.getEncoding("utf-16BE")) && !enc.equals(EncodingFactory.getEncoding("utf-16"))) {
            return enc.getString(bytes, 0, bytes.length);
        } else {
            // This is safe because detectEncoding returns a UTF-16 encoding only when at least two
            // BOM bytes are present.
            byte[] without_bom = new byte[bytes.length - 2];
            System.arraycopy(bytes, 2, without_bom, 0, without_bom.length);
            return enc.getString(without_bom, 0, without_bom.length);
        }
    }

    /**
     * Transforms boolean object into bytes using boolean to string conversion.
     *
     * @param obj    The object.
     * @param level  Object identation level.
     * @return System.Byte[]
     */

    public static byte[] serializeBoolean(Object obj, int level) {
        // The lower-case step turns the boolean's string form into "true" or "false" as written in
        // PDF.
        return encodeUnicode(StringHelper.toLowerCurrent(TypeConverter.toStr(ValueConverter.requireNotNull(obj, boolean.class))));
    }

    /**
     * Serializes pdf name object. Escape characters are not allowed.
     *
     * @param obj    The PDF name object.
     * @param level
     * @return System.Byte[]
     */

    public static byte[] serializeName(Object obj, int level) {
        String text = StringHelper.concatAll("/", ((PdfName) obj).getName());
        // Name characters are not escaped. Non-ASCII characters in a name are lost in the us-ascii
        // encoding.
        return EncodingFactory.getEncoding("us-ascii").getBytes(text);
    }

    /**
     * Transforms integer object to bytes.
     *
     * @param obj    The pdf integer object.
     * @param level  Object identation level.
     * @return System.Byte[]
     */

    public static byte[] serializeInteger(Object obj, int level) {
        return encodeUnicode(TypeConverter.toStr(ValueConverter.requireNotNull(obj, int.class)));
    }

    /**
     * Transforms float object to bytes.
     *
     * @param obj    The pdf float object.
     * @param level  Object identation level.
     * @return System.Byte[]
     */

    public static byte[] serializeFloat(Object obj, int level) {
        // This throws when obj is null, because the Float is unboxed to a double.
        return encodeUnicode(formatDouble((Float) obj));
    }

    /**
     * Transforms double object to bytes.
     *
     * @param obj    The pdf double object.
     * @param level  Object identation level.
     * @return System.Byte[]
     */

    public static byte[] serializeDouble(Object obj, int level) {
        return encodeUnicode(formatDouble(ValueConverter.requireNotNull(obj, double.class)));
    }

    /**
     * Helper method. Transform any pdf type object to bytes.
     *
     * @param obj    The object.
     * @param level  Object identation level.
     * @return System.Byte[]
     */

    public static byte[] serializeObject(Object obj, int level) {
        // Dispatch is by exact runtime type. Subclasses of the registered types, and null, are not
        // found and end in ImageFormatException.
        if (converters.containsKey(ObjectUtils.getType(obj))) {
            return converters.get_Item(ObjectUtils.getType(obj)).serialize(obj, level);
        } else {
            throw new ImageFormatException("Can not convert type " + ObjectUtils.getType(obj));
        }
    }

    /**
     * Transforms an object to bytes using localization (Cyrillic) encoding Windows-1251
     *
     * @param obj - object to transform
     * @return bytes ready to store in a file
     */

    public static byte[] toCp1251Bytes(Object obj) {
        byte[] data_to_write = serializeObject(obj, 0);
        // we need to remove duplicate tabs caused by dictionary to be included in another dictionary
        String text = collapseIndent(EncodingFactory.getEncoding("Windows-1251").getString(data_to_write, 0, data_to_write.length));

        data_to_write = EncodingFactory.getEncoding("Windows-1251").getBytes(text);
        return data_to_write;
    }

    /**
     * Transforms dictionary to bytes array.
     *
     * @param obj    The inner dictionary object.
     * @param level  Object identation level.
     * @return System.Byte[]
     */

    public static byte[] serializeDictionary(Object obj, int level) {

        ByteList list = new ByteList();

        byte[] open_serial = PdfObjectWriter.encodeUnicode(indentText("<<\n", level));
        byte[] new_line = PdfObjectWriter.encodeUnicode(normalizeText("\n"));

        list.appendAll(open_serial);

        Iterator iterator = ((Dictionary2) obj).iterator();
        try {
            while (iterator.hasNext()) {
                DictionaryEntry2 de = (DictionaryEntry2) iterator.next();

                String delimeter = " ";

                // A nested dictionary starts on its own line after the key. Other values follow
                // the key after a single space.
                if (de.getValue().getClass() == Dictionary2.class)
                    delimeter = "\n";

                // Keys are cast to String, so every dictionary key must be a String or the cast
                // throws.
                byte[] keyWithSlash = PdfObjectWriter.encodeUnicode(indentText(StringHelper.concatAll("/", (String) de.getKey()), level + 1));

                list.appendAll(keyWithSlash);
                list.appendAll(PdfObjectWriter.encodeUnicode(delimeter));
                // The nested value is serialized one level deeper, so its opening "<<" lines up
                // under the key's indent.
                list.appendAll(serializeObject(de.getValue(), level + 1));

                list.appendAll(new_line);
            }
        } finally {
            if (ValueConverter.canCastTo(iterator, Disposable.class))
                ((Disposable) iterator).dispose();
        }

        byte[] close_serial = PdfObjectWriter.encodeUnicode(indentText(">>", level));

        list.appendAll(close_serial);

        return list.detachArray();
    }

    /**
     * Serializes pdf object sequence into bytes array.
     *
     * @param obj    The objects sequence.
     * @param level  Object identation level.
     * @return System.Byte[]
     */

    public static byte[] serializeArray(Object obj, int level) {

        ByteList byte_arr_list = new ByteList();

        byte[] open_serial = PdfObjectWriter.encodeUnicode("[");
        // The separator is chosen from the first element only. When it is a dictionary, every
        // element is placed on its own line. An empty list gives "[ ]".
        byte[] separator = PdfObjectWriter.encodeUnicode(leadingSeparator((ObjectList<Object>) obj));

        byte_arr_list.appendAll(open_serial);
        byte_arr_list.appendAll(separator);

        Iterator iterator = ((ObjectList) obj).iterator();
        try {
            while (iterator.hasNext()) {
                // Array elements keep the array's level, so nested dictionaries inside the array
                // are indented the same as the bracket.
                byte_arr_list.appendAll(serializeObject(iterator.next(), level));
                byte_arr_list.appendAll(separator);
            }
        } finally {
            if (ValueConverter.canCastTo(iterator, Disposable.class))
                ((Disposable) iterator).dispose();
        }

        byte[] close_serial;
        // The closing bracket gets an indent only when elements were written one per line.
        if ((0x0FF & separator[0]) == '\n')
            close_serial = PdfObjectWriter.encodeUnicode(indentText("]", level));
        else
            close_serial = PdfObjectWriter.encodeUnicode("]");

        byte_arr_list.appendAll(close_serial);

        return byte_arr_list.detachArray();
    }

    /**
     * Writes string data as bytes array in the literal format.
     *
     * @param obj    The object in the string format.
     * @param level  Object identation level.
     * @return System.Byte[]
     */

    public static byte[] serializeLiteralBytes(Object obj, int level) {

        byte[] raw_string = ValueConverter.toTypedObject(obj, byte[].class);
        ByteList output_list = new ByteList(raw_string);

        // Walks from the end so that inserting a backslash never shifts an index the loop still
        // has to visit. The loop runs down to index 0.
        for (int i = output_list.size() - 1; i >= 0; --i) {
            byte current_byte = output_list.elementAt(i);
            // A paren at index 0 has no byte before it and is always escaped. A paren already
            // preceded by a backslash is left alone, so a string that is already escaped is not
            // escaped twice. For example, the bytes "a(b" become "(a\(b)".
            if ((current_byte == LEFT_PAREN || (current_byte == RIGHT_PAREN))
                    && (i == 0 || output_list.elementAt(i - 1) != BACKSLASH)) {
                output_list.insert(i, BACKSLASH);
            }
        }

        output_list.insert(0, LEFT_PAREN);
        output_list.insert(output_list.size(), RIGHT_PAREN);

        return output_list.detachArray();
    }

    /**
     * Creates the literal string. The special characters are escaped. The string is surrounded by brackets.
     *
     * @param obj    The object with string type.
     * @param level  Object identation level.
     * @return System.Byte[]
     */

    public static byte[] serializeLiteralString(Object obj, int level) {
        // Uses UTF-16BE with its preamble. Parens and backslashes in the encoded bytes are
        // escaped with a backslash.
        byte[] data = escapeLiteral(encodeString((String) obj));

        byte[] output_array = new byte[data.length + 2];

        System.arraycopy(data, 0, output_array, 1, data.length);
        output_array[0] = LEFT_PAREN;
        output_array[output_array.length - 1] = RIGHT_PAREN;

        return output_array;
    }

    /**
     * Writes byte string as entry. The byte data are the content of parameter.
     *
     * @param obj - the pdf name of entry
     * @return - bytes of the entry
     */

    public static byte[] writeEntry(String obj, byte[] content, int tokenLevel) {
        ByteList list = new ByteList();

        byte[] new_line = PdfObjectWriter.encodeUnicode(normalizeText("\n"));

        // The key is indented one level deeper than tokenLevel, matching how serializeDictionary
        // places its entries. The content is appended as given, with no indent or escaping.
        byte[] keyWithSlash = PdfObjectWriter.encodeUnicode(indentText(StringHelper.concatAll("/", obj), tokenLevel + 1));
        list.appendAll(keyWithSlash);
        list.appendAll(new_line);

        list.appendAll(content);
        list.appendAll(new_line);

        return list.detachArray();
    }

    /**
     * Creates the sequence of bytes that encodes the string using two-bytes unicoded only.
     *
     * @param str The string
     * @return byte array with BOM UTF encoding.
     */
    public static byte[] encodeString(String str) {
        return encodeStringWith(str, null);
    }

    /**
     * Creates the sequence of bytes that encodes the string using specified encoding.
     *
     * @param str The string.
     * @param enc Specified encoding. If the value is {@code null} the Encoding.BigEndianUnicode is used.
     * @return byte array with BOM UTF encoding.
     */
    public static byte[] encodeStringWith(String str, CodePageEncoding enc) {
        if (enc == null)
            enc = EncodingFactory.getEncoding("utf-16BE");

        byte[] outputBytes = enc.getBytes(str);

        return prependEncodingPreamble(outputBytes, enc);
    }

    /**
     * Encode Unicode string as ascii bytes.
     *
     * @param input - Unicode string.
     * @return byte array
     */
    public static byte[] encodeUnicode(String input) {
        // The text goes to UTF-16 and is then converted to us-ascii. Characters outside ASCII are
        // replaced by whatever the converter substitutes, so this is meant only for syntax tokens
        // and numbers.
        byte[] data = EncodingFactory.getEncoding("utf-16").getBytes(input);

        byte[] unicoded = CodePageEncoding.convert(EncodingFactory.getEncoding("utf-16"), EncodingFactory.getEncoding("us-ascii"), data);

        return unicoded;
    }

    public static <T> ObjectList<Object> assignList(ObjectList<Object> destList, ObjectList<T> srcList) {
        destList.clear();
        Iterator iterator = srcList.iterator();
        try {
            while (iterator.hasNext())
                destList.addItem(iterator.next());
        } finally {
            if (ValueConverter.canCastTo(iterator, Disposable.class))
                ((Disposable) iterator).dispose();
        }

        return destList;
    }

    public static ObjectList<Object> assignDoubleList(ObjectList<Object> destList, DoubleList srcList) {
        destList.clear();
        int count = srcList.size();
        for (int ii = 0; ii < count; ++ii)
            destList.addItem(srcList.get(ii));

        return destList;
    }

    public static <T> ObjectList<T> toNumericList(ObjectList<Object> srcList) {
        ObjectList<T> resultList = new ObjectList<T>();
        if (srcList.isEmpty()) {
            return resultList;
        }

        boolean isDoubleObjects = ValueConverter.isInstanceOf(srcList.get_Item(0), Double.class);
        Iterator iterator = srcList.iterator();
        try {
            while (iterator.hasNext()) {
                Object obj = iterator.next();
                if (isDoubleObjects)
                    resultList.addItem((T) (Object) toDouble(obj));
                else
                    resultList.addItem((T) obj);
            }
        } finally {
            if (ValueConverter.canCastTo(iterator, Disposable.class))
                ((Disposable) iterator).dispose();
        }

        return resultList;
    }

    public static double toDouble(Object obj) {
        // An Integer is widened explicitly, because a plain cast of a boxed Integer to double
        // would throw.
        if (ValueConverter.isInstanceOf(obj, Integer.class)) {
            int intObj = (int) obj;
            return (double) intObj;
        }

        return (double) ValueConverter.requireNotNull(obj, double.class);
    }

    public static DoubleList packDoubles(ObjectList<Object> collection) {
        DoubleList srcList = new DoubleList();
        Iterator iterator = collection.iterator();
        try {
            while (iterator.hasNext())
                srcList.append((double) iterator.next());
        } finally {
            if (ValueConverter.canCastTo(iterator, Disposable.class))
                ((Disposable) iterator).dispose();
        }

        return srcList;
    }

    public static double[] toDoubleArray(ObjectList<Object> collection) {
        double[] array = new double[collection.size()];

        int ii = 0;
        for (Object obj : collection) {
            // Same as packDoubles: only Double elements are accepted here.
            array[ii++] = (double) obj;
        }
        return array;
    }

    private static String collapseIndent(String text) {
        while (true) {
            // The loop repeats until nothing changes, because a single pass only halves each run
            // of tabs. For example, four tabs become two, then one.
            String tmp1 = StringHelper.replaceText(text, "\t\t", "\t");
            if (StringHelper.equalsNullSafe(tmp1, text)) {
                // Each newline followed by a tab becomes a space. Newlines with no tab after them
                // are kept.
                return StringHelper.replaceText(text, "\n\t", " ");
            } else {
                text = tmp1;
            }
        }
    }

    private static String formatDouble(double obj) {
        // The pattern keeps at least one decimal and up to 20 more. For example, 2.0 gives "2.0"
        // and 0.125 gives "0.125". Any comma is replaced with a dot so the output is always a PDF
        // decimal.
        return StringHelper.replaceChar(DoubleFormatter.format(obj, NUMBER_PATTERN, CultureInfo.invariant()), ',', '.');
    }

    private static String leadingSeparator(ObjectList<Object> obj) {
        if (obj.isEmpty())
            return " ";
        final Object o = obj.get_Item(0);
        return separatorOf(o);
    }

    private static String separatorOf(Object obj) {
        return obj.getClass() == Dictionary2.class ? "\n" : " ";
    }

    private static byte[] prependEncodingPreamble(byte[] data, CodePageEncoding enc) {
        // The preamble is the encoding's BOM. For UTF-16BE the result starts with FE FF, which is
        // the marker detectEncoding looks for when reading back.
        byte[] preamb = enc.getPreamble();
        byte[] output_with_preamb = new byte[data.length + preamb.length];
        // write preamb
        System.arraycopy(preamb, 0, output_with_preamb, 0, preamb.length);
        // write data
        System.arraycopy(data, 0, output_with_preamb, preamb.length, data.length);

        return output_with_preamb;
    }

    private static String normalizeText(String text) {
        return indentText(text, 0);
    }

    private static byte[] escapeLiteral(byte[] data) {
        ByteList out = new ByteList(data.length);
        for (byte b : data) {
            if (b == LEFT_PAREN || b == RIGHT_PAREN || b == BACKSLASH)
                out.append(BACKSLASH);
            out.append(b);
        }
        return out.toArray();
    }

    private static String indentText(String text, int indentLevel) {
        TextBuilder builder = new TextBuilder();

        for (int i = 0; i < indentLevel; ++i) {
            builder.append("	");
        }
        builder.append(text);
        return builder.toString();
    }

    /**
     * replace \( -> ( and \\ -> \
     */
    public static byte[] unescapeBytes(byte[] input) {
        ByteList outputBuff = new ByteList();

        // The last byte is left out of the loop and appended after it, so a trailing lone
        // backslash is kept as it is. An empty input makes input[input.length - 1] throw.
        for (int i = 0; i < input.length - 1; ++i) {
            byte b = input[i];
            if ((b == BACKSLASH) && (input[i + 1] == BACKSLASH || input[i + 1] == LEFT_PAREN)) {

                // Skips the backslash, so the byte that follows it is the one appended. For
                // example, "\\(" becomes "\(" and "\((" becomes "((".
                ++i;

                // the escaped byte is the last one; it is appended after the loop
                if (i + 1 == input.length) {
                    break;
                }
            }
            outputBuff.append(input[i]);

        }
        outputBuff.append(input[input.length - 1]);
        return outputBuff.toArray();
    }

    /**
     * replace ( -> \( and \ -> \\
     */
    public static byte[] escapeBytes(byte[] input) {
        ByteList outputBuff = new ByteList(input.length);

        // The last byte is copied after the loop without being escaped, so a trailing '(' or
        // backslash stays single. An empty input throws on input[input.length - 1].
        for (int i = 0; i < input.length - 1; ++i) {
            byte b = input[i];

            if (b == BACKSLASH || b == LEFT_PAREN) {
                outputBuff.append(BACKSLASH);
            }

            outputBuff.append(b);
        }

        outputBuff.append(input[input.length - 1]);

        return outputBuff.toArray();
    }

    public static CodePageEncoding detectEncoding(byte[] data) {
        if (data.length >= 2) {
            // FE FF is the UTF-16 big-endian BOM and FF FE is the little-endian one. Any other
            // start, including fewer than two bytes, is treated as us-ascii.
            if ((data[0] & 0xFF) == 0xFE && (data[1] & 0xFF) == 0xFF)
                return EncodingFactory.getEncoding("utf-16BE");

            if ((data[0] & 0xFF) == 0xFF && (data[1] & 0xFF) == 0xFE)
                return EncodingFactory.getEncoding("utf-16");
        }
        return EncodingFactory.getEncoding("us-ascii");
    }

    private abstract static class SerializerBase<T1> extends AsyncTask {
        public abstract byte[] serialize(T1 object, int tokenLevel);

        /**
         * The result is stored on this shared instance through pushResult. Calls that overlap on
         * the same serializer may read each other's result in awaitResult.
         */
        public final AsyncResult serializeAsync(T1 object, int tokenLevel, AsyncCallback2 callback, Object state) {
            return AsyncRunner.start(new AsyncAction<AsyncResult>(this, callback, state) {
                @Override
                public void execute() {
                    SerializerBase.this.pushResult(SerializerBase.this.serialize(object, tokenLevel));
                }
            });
        }

        public final byte[] awaitResult(AsyncResult result) {
            AsyncRunner.await(this, result);
            return (byte[]) peekResult();
        }
    }
}

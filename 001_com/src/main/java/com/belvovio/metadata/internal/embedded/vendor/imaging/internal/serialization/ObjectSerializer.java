/*
 * Turns booleans, numbers, strings, byte arrays, names, dictionaries and lists into a bracketed
 * text form: dictionaries as << /key value >> blocks, lists as [ ... ], strings and raw bytes as
 * parenthesised literals and names as /name. writeObject looks up a writer in the static
 * serializers table by the value's runtime type. The dictionary and array writers call writeObject
 * again for each child, so nested values are written recursively with tab indentation. toBytes
 * runs this at indent zero and then flattens the tab layout with normalizeWhitespace. Other
 * helpers decode strings by byte order mark, escape and unescape literal bytes, and copy between
 * the generic List and double containers.
 */
package com.belvovio.metadata.internal.embedded.vendor.imaging.internal.serialization;

import com.belvovio.metadata.internal.shaded.vendor.cd.cadexceptions.imageformats.PsdImageException;
import com.belvovio.metadata.internal.arrays.NumericConverter;
import com.belvovio.metadata.internal.arrays.ObjectEquality;
import com.belvovio.metadata.internal.arrays.StringHelper;
import com.belvovio.metadata.internal.arrays.DoubleUtils;
import com.belvovio.metadata.internal.arrays.Disposable;
import com.belvovio.metadata.internal.arrays.TypeInfo2;
import com.belvovio.metadata.internal.shaded.vendor.cd.internal.charsets.EncodingFactory;
import com.belvovio.metadata.internal.encoding.TextBuilder;
import com.belvovio.metadata.internal.encoding.CodePageEncoding;
import com.belvovio.metadata.internal.globalization.Encodings;
import com.belvovio.metadata.internal.c.a.cd.internal.paragraph.TabStops;
import com.belvovio.metadata.internal.conversion2.TypeConverter;
import com.belvovio.metadata.internal.shaded.vendor.cd.internal.threading.AsyncActionResult;
import com.belvovio.metadata.internal.shaded.vendor.cd.internal.threading.AsyncHelper;
import com.belvovio.metadata.internal.primitives.ByteList;
import com.belvovio.metadata.internal.primitives.DoubleList;
import com.belvovio.metadata.internal.shaded.vendor.cd.system.AsyncCallback;
import com.belvovio.metadata.internal.shaded.vendor.cd.system.IAsyncResult;
import com.belvovio.metadata.internal.shaded.vendor.cd.system.MulticastDelegate;
import com.belvovio.metadata.internal.shaded.vendor.cd.system.collections.Generic.Dictionary;
import com.belvovio.metadata.internal.shaded.vendor.cd.system.collections.Generic.KeyValuePair;
import com.belvovio.metadata.internal.shaded.vendor.cd.system.collections.Generic.List;

import java.util.Iterator;

public final class ObjectSerializer {

    public static final TypeInfo2 doubleType = TypeConverter.getTypeInfo(double.class);
    private static final byte openParen = (byte) '(';
    private static final byte closeParen = (byte) ')';
    private static final byte backslash = (byte) '\\';
    /**
     * At least one digit is kept after the point, so 2 prints as 2.0 while 0.125 keeps all its
     * digits.
     */
    private static final String numberFormat = "0.0###################";
    // Writer for each supported value type
    private static final Dictionary<TypeInfo2, Converter<Object>> serializers = new Dictionary<TypeInfo2, Converter<Object>>();

    static {
        // Each scalar writer is registered under both the primitive and the boxed type, so either
        // lookup key finds the same writer.
        Converter<Object> boolWriter = new Converter<Object>() {
            @Override
            public byte[] convert(Object value, int indent) {
                return writeBoolean(value, indent);
            }
        };
        serializers.addItem(TypeConverter.getTypeInfo(boolean.class), boolWriter);
        serializers.addItem(TypeConverter.getTypeInfo(Boolean.class), boolWriter);
        Converter<Object> intWriter = new Converter<Object>() {
            @Override
            public byte[] convert(Object value, int indent) {
                return writeInt(value, indent);
            }
        };
        serializers.addItem(TypeConverter.getTypeInfo(int.class), intWriter);
        serializers.addItem(TypeConverter.getTypeInfo(Integer.class), intWriter);
        Converter<Object> floatWriter = new Converter<Object>() {
            @Override
            public byte[] convert(Object value, int indent) {
                return writeFloat(value, indent);
            }
        };
        serializers.addItem(TypeConverter.getTypeInfo(float.class), floatWriter);
        serializers.addItem(TypeConverter.getTypeInfo(Float.class), floatWriter);
        Converter<Object> doubleWriter = new Converter<Object>() {
            @Override
            public byte[] convert(Object value, int indent) {
                return writeDouble(value, indent);
            }
        };
        serializers.addItem(TypeConverter.getTypeInfo(double.class), doubleWriter);
        serializers.addItem(TypeConverter.getTypeInfo(Double.class), doubleWriter);
        serializers.addItem(TypeConverter.getTypeInfo(String.class), new Converter<Object>() {
            @Override
            public byte[] convert(Object value, int indent) {
                return writeString(value, indent);
            }
        });
        serializers.addItem(TypeConverter.getTypeInfo(byte[].class), new Converter<Object>() {
            @Override
            public byte[] convert(Object value, int indent) {
                return writeLiteralBytes(value, indent);
            }
        });
        serializers.addItem(TypeConverter.getTypeInfo(Dictionary.class), new Converter<Object>() {
            @Override
            public byte[] convert(Object value, int indent) {
                return writeDictionary(value, indent);
            }
        });
        serializers.addItem(TypeConverter.getTypeInfo(List.class), new Converter<Object>() {
            @Override
            public byte[] convert(Object value, int indent) {
                return writeArray(value, indent);
            }
        });
        // TabStops values are written as names through their getName text.
        serializers.addItem(TypeConverter.getTypeInfo(TabStops.class), new Converter<Object>() {
            @Override
            public byte[] convert(Object value, int indent) {
                return writeName(value, indent);
            }
        });
    }

    private ObjectSerializer() {
    }

    /**
     * The encoding comes from detectEncoding; for either UTF-16 result the two mark bytes are cut
     * off before decoding, while ASCII input is decoded whole. Example: FE FF 00 41 selects
     * utf-16BE and decodes 00 41 to "A".
     */
    public static String decodeString(byte[] bytes) {
        CodePageEncoding enc = detectEncoding(bytes);
        if (enc.equals(EncodingFactory.getEncoding("utf-16BE")) ||
                enc.equals(EncodingFactory.getEncoding("utf-16"))) {
            byte[] tmp = new byte[bytes.length - 2];
            System.arraycopy(bytes, 2, tmp, 0, tmp.length);
            return enc.getString(tmp, 0, tmp.length);
        }
        return enc.getString(bytes, 0, bytes.length);
    }

    public static byte[] writeBoolean(Object value, int indent) {
        return encodeUnicode(StringHelper.toLowerCase(NumericConverter.toStringValue(TypeConverter.requireValue(value, boolean.class))));
    }

    /**
     * The name is written after a slash with no escaping, as US-ASCII bytes.
     */
    public static byte[] writeName(Object value, int indent) {
        String val = StringHelper.join(new String[] {
                "/",
                ((TabStops) value).getName()
        });
        return EncodingFactory.getEncoding("us-ascii").getBytes(val);
    }

    public static byte[] writeInt(Object value, int indent) {
        return encodeUnicode(NumericConverter.toStringValue(TypeConverter.requireValue(value, int.class)));
    }

    /**
     * The float is widened to double before formatting, so the printed digits are those of the
     * widened value.
     */
    public static byte[] writeFloat(Object value, int indent) {
        return encodeUnicode(formatNumber(((Float) value).floatValue()));
    }

    public static byte[] writeDouble(Object value, int indent) {
        return encodeUnicode(formatNumber(TypeConverter.requireValue(value, double.class).doubleValue()));
    }

    /**
     * Dispatch uses the exact type returned by ObjectEquality.typeOf; a value whose type has no
     * entry in the table, such as a Long, raises PsdImageException.
     */
    public static byte[] writeObject(Object obj, int indent) {
        if (serializers.containsKey(ObjectEquality.typeOf(obj))) {
            return serializers.get_Item(ObjectEquality.typeOf(obj)).convert(obj, indent);
        }
        throw new PsdImageException("Can not convert type " + ObjectEquality.typeOf(obj));
    }

    public static byte[] toBytes(Object obj) {
        byte[] raw = writeObject(obj, 0);
        // Decoding and re-encoding as Windows-1251 lets normalizeWhitespace edit the output as
        // text. Example: a dictionary with A mapped to 1 is written as "<<\n\t/A 1\n>>" and leaves
        // here as "<< /A 1\n>>".
        raw = EncodingFactory.getEncoding("Windows-1251").getBytes(normalizeWhitespace(EncodingFactory.getEncoding("Windows-1251").getString(raw, 0, raw.length)));
        return raw;
    }

    /**
     * Writes << at the current indent, then one line per entry with /key at indent+1, a separator,
     * the value written at indent+1 and a newline, and closes with >> at the current indent.
     */
    public static byte[] writeDictionary(Object value, int indent) {
        ByteList list = new ByteList();
        byte[] openHeader = encodeUnicode(indentText("<<\n", indent));
        // formatLine uses indent zero, so this is a bare newline.
        byte[] newLine = encodeUnicode(formatLine("\n"));
        list.appendArray(openHeader);
        Iterator<KeyValuePair<String, Object>> iterator = ((Dictionary<String, Object>) value).iterator();
        try {
            while (iterator.hasNext()) {
                KeyValuePair<String, Object> item = iterator.next();
                // A dictionary value gets a newline so its << starts on its own line; any other
                // value follows the key after one space.
                String separator = getSeparator(item.getValue());
                list.appendArray(encodeUnicode(indentText(StringHelper.join(new String[] {
                        "/",
                        item.getKey()
                }), indent + 1)));
                list.appendArray(encodeUnicode(separator));
                list.appendArray(writeObject(item.getValue(), indent + 1));
                list.appendArray(newLine);
            }
        } finally {
            if (TypeConverter.canCast(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }
        list.appendArray(encodeUnicode(indentText(">>", indent)));
        return list.takeArray();
    }

    // Picks the encoding from the byte order mark
    public static CodePageEncoding detectEncoding(byte[] bytes) {
        if (bytes.length >= 2) {
            // The labeled block lets the FE FF test jump straight to the utf-16BE return. FF FE
            // gives utf-16, and any other pair, or input shorter than two bytes, falls back to
            // US-ASCII.
            bigEndian: {
                if ((255 & bytes[0]) == 0xfe) {
                    if ((bytes[1] & 255) == 0xff)
                        break bigEndian;
                }
                if ((255 & bytes[0]) == 0xff) {
                    if ((bytes[1] & 255) == 0xfe)
                        return EncodingFactory.getEncoding("utf-16");
                }
                return EncodingFactory.getEncoding("us-ascii");
            }
            return EncodingFactory.getEncoding("utf-16BE");
        }
        return EncodingFactory.getEncoding("us-ascii");
    }

    /**
     * The separator is chosen from the first element only, and items stay at the caller's indent.
     * Example: a list of 1 and 2 gives "[ 1 2 ]" and an empty list gives "[ ]".
     */
    public static byte[] writeArray(Object value, int indent) {
        ByteList list = new ByteList();
        byte[] header = encodeUnicode("[");
        byte[] separator = encodeUnicode(getListSeparator((List<Object>) value));
        list.appendArray(header);
        list.appendArray(separator);
        Iterator<Object> iterator = ((List<Object>) value).iterator();
        try {
            while (iterator.hasNext()) {
                list.appendArray(writeObject(iterator.next(), indent));
                list.appendArray(separator);
            }
        } finally {
            if (TypeConverter.canCast(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }
        // encodeUnicode yields one byte per ASCII character, so the first byte tells whether the
        // separator is a newline, and only then is the closing bracket indented.
        if ((0xff & separator[0]) == '\n') {
            list.appendArray(encodeUnicode(indentText("]", indent)));
        } else {
            list.appendArray(encodeUnicode("]"));
        }
        return list.takeArray();
    }

    /**
     * Only parentheses are escaped here, not backslashes. Example: the bytes a(b become (a\(b).
     */
    public static byte[] writeLiteralBytes(Object value, int indent) {
        byte[] raw = TypeConverter.checkedCast(value, byte[].class);
        ByteList buffer = new ByteList(raw);
        byte b;
        // Walks from the end so each inserted backslash shifts only bytes already handled. The
        // loop runs down to index 0; a parenthesis there has no byte before it and is escaped.
        for (int i = buffer.size() - 1; i >= 0; i--) {
            if ((b = buffer.itemAt(i)) == openParen || b == closeParen) {
                // A parenthesis that already follows a backslash is treated as escaped and left
                // alone.
                if (i == 0 || buffer.itemAt(i - 1) != backslash) {
                    buffer.insert(i, backslash);
                }
            }
        }
        buffer.insert(0, openParen);
        buffer.insert(buffer.size(), closeParen);
        return buffer.takeArray();
    }

    public static byte[] writeString(Object value, int indent) {
        // Strings are encoded as UTF-16BE with a byte order mark, then wrapped in parentheses;
        // parentheses and backslashes in the encoded bytes are escaped with a backslash.
        byte[] raw = escapeLiteral(encodeText((String) value));
        // Escaping works on the raw UTF-16 bytes, so a character such as U+0128, whose low byte is
        // 0x28, also gets a backslash before that byte.
        byte[] bytes = new byte[raw.length + 2];
        System.arraycopy(raw, 0, bytes, 1, raw.length);
        bytes[0] = openParen;
        bytes[bytes.length - 1] = closeParen;
        return bytes;
    }

    private static byte[] escapeLiteral(byte[] data) {
        ByteList buffer = new ByteList(data.length);
        for (byte b : data) {
            // Unlike writeLiteralBytes, backslashes are escaped as well, and no byte is treated as
            // already escaped.
            if (b == openParen || b == closeParen || b == backslash) {
                buffer.append(backslash);
            }
            buffer.append(b);
        }
        return buffer.takeArray();
    }

    /**
     * Writes /name at indent+1 followed by a newline, then the already serialized value bytes
     * unchanged, then another newline; no << or >> and no indentation are added around the value.
     */
    public static byte[] writeEntry(String name, byte[] value, int indent) {
        ByteList ms = new ByteList();
        byte[] newLine = encodeUnicode(formatLine("\n"));
        ms.appendArray(encodeUnicode(indentText(StringHelper.join(new String[] {
                "/",
                name
        }), indent + 1)));
        ms.appendArray(newLine);
        ms.appendArray(value);
        ms.appendArray(newLine);
        return ms.takeArray();
    }

    public static byte[] encodeText(String text) {
        return encodeText(text, null);
    }

    /**
     * A null encoding defaults to utf-16BE, and the encoding's preamble is always prepended, so
     * the result carries a byte order mark.
     */
    public static byte[] encodeText(String text, CodePageEncoding enc) {
        if (enc == null) {
            enc = EncodingFactory.getEncoding("utf-16BE");
        }
        byte[] bytes = enc.getBytes(text);
        bytes = prependBom(bytes, enc);
        return bytes;
    }

    /**
     * The text is encoded as utf-16 and then converted to US-ASCII, which gives the single-byte
     * structural text that the writers concatenate.
     */
    public static byte[] encodeUnicode(String text) {
        byte[] bytes = EncodingFactory.getEncoding("utf-16").getBytes(text);
        bytes = CodePageEncoding.convert(EncodingFactory.getEncoding("utf-16"),
                EncodingFactory.getEncoding("us-ascii"), bytes);
        return bytes;
    }

    /**
     * fs is cleared first, so its old contents are replaced; the same fs is returned and list is
     * only read.
     */
    public static <T> List<Object> copyList(List<Object> fs, List<T> list) {
        fs.clear();
        Iterator<T> iterator = list.iterator();
        try {
            while (iterator.hasNext()) {
                fs.addItem(iterator.next());
            }
        } finally {
            if (TypeConverter.canCast(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }
        return fs;
    }

    /**
     * Each double is boxed into fs in index order after fs is cleared.
     */
    public static List<Object> fillList(List<Object> fs, DoubleList list) {
        fs.clear();
        for (int i = 0, n = list.size(); i < n; i++) {
            fs.addItem(list.get(i));
        }
        return fs;
    }

    /**
     * The casts to T are unchecked, so an element of the wrong type fails only when the caller
     * uses it.
     */
    public static <T> List<T> toList(List<Object> fs) {
        List<T> list = new List<T>();
        if (fs.isEmpty()) {
            return list;
        }
        Iterator<Object> iterator = fs.iterator();
        try {
            while (iterator.hasNext()) {
                list.addItem((T) iterator.next());
            }
        } finally {
            if (TypeConverter.canCast(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }
        return list;
    }

    /**
     * An Integer is widened explicitly, so 3 gives 3.0; any other value must pass requireValue as
     * a double.
     */
    public static double toDouble(Object obj) {
        if (TypeConverter.isInstanceOf(obj, Integer.class)) {
            return ((Integer) obj).intValue() * 1.0;
        }
        return TypeConverter.requireValue(obj, double.class)
                .doubleValue();
    }

    public static DoubleList toDoubleBuffer(List<Object> fs) {
        DoubleList buff = new DoubleList();
        Iterator<Object> iterator = fs.iterator();
        try {
            while (iterator.hasNext()) {
                double obj = ((Double) iterator.next()).doubleValue();
                buff.append(obj);
            }
        } finally {
            if (TypeConverter.canCast(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }
        return buff;
    }

    public static double[] toDoubleArray(List<Object> fs) {
        double[] da = new double[fs.size()];
        int i = 0;
        for (Object o : fs) {
            da[i++] = ((Double) o).doubleValue();
        }
        return da;
    }

    // Collapses repeated tabs, then joins tab-indented lines with spaces
    private static String normalizeWhitespace(String str) {
        String s;
        // This repeats until no double tab remains, since one pass over three tabs leaves two.
        while (true) {
            s = StringHelper.replace(str, "\t\t", "\t");
            if (!StringHelper.equals(s, str)) {
                str = s;
            } else {
                break;
            }
        }
        // Each line break followed by a tab then becomes one space. Example: "\n\t\t/A" becomes
        // "\n\t/A" and then " /A".
        str = StringHelper.replace(str, "\n\t", " ");
        return str;
    }

    private static String formatNumber(double value) {
        String formatted = DoubleUtils.format(value, numberFormat, Encodings.getNumberFormat());
        // Commas are swapped for dots, so a locale with a decimal comma still gives 1.5 rather
        // than 1,5.
        return StringHelper.replace(formatted, ',', '.');
    }

    private static String getListSeparator(List<Object> list) {
        if (list.isEmpty()) {
            // An empty list uses a space, so writeArray still writes "[ ]".
            return " ";
        }
        Object value = list.get_Item(0);
        return getSeparator(value);
    }

    private static String getSeparator(Object value) {
        // The exact class is compared, so a subclass of Dictionary gets a space separator.
        if (value.getClass() == Dictionary.class) {
            return "\n";
        }
        return " ";
    }

    private static byte[] prependBom(byte[] bytes, CodePageEncoding enc) {
        // The preamble goes first and the encoded bytes follow; an empty preamble leaves just a
        // copy of the bytes.
        byte[] bom = enc.getPreamble();
        byte[] con = new byte[bytes.length + bom.length];
        System.arraycopy(bom, 0, con, 0, bom.length);
        System.arraycopy(bytes, 0, con, bom.length, bytes.length);
        return con;
    }

    private static String formatLine(String newLine) {
        return indentText(newLine, 0);
    }

    private static String indentText(String text, int indent) {
        // Tab indentation
        TextBuilder textBuilder = new TextBuilder();
        // An indent of zero or less adds no tabs; indent 2 with "/A" gives "\t\t/A".
        for (int i = 0; i < indent; i++) {
            textBuilder.append("\t");
        }
        textBuilder.append(text);
        return textBuilder.toString();
    }

    // Drops a backslash that precedes a backslash or an opening parenthesis
    public static byte[] unescapeBytes(byte[] bytes) {
        ByteList buffer = new ByteList();
        // The loop stops before the last byte, which is appended unconditionally after it, so the
        // input must hold at least one byte. Example: \(x becomes (x.
        for (int i = 0; i < bytes.length - 1; i++) {
            if (bytes[i] == backslash && (bytes[i + 1] == backslash || bytes[i + 1] == openParen)) {
                i++;
                // When the escaped byte is the last one, the loop stops and the final append
                // writes it, so it is not added twice; for example \( becomes (.
                if (i + 1 == bytes.length) {
                    break;
                }
            }
            buffer.append(bytes[i]);
        }
        buffer.append(bytes[bytes.length - 1]);
        return buffer.toArray();
    }

    // Puts a backslash before each backslash or opening parenthesis except the last byte
    public static byte[] escapeBytes(byte[] bytes) {
        ByteList buffer = new ByteList(bytes.length);
        // As in unescapeBytes, the last byte is copied bare and the input needs at least one byte.
        // Example: a(b becomes a\(b.
        for (int i = 0; i < bytes.length - 1; i++) {
            if (bytes[i] == backslash || bytes[i] == openParen) {
                buffer.append(backslash);
            }
            buffer.append(bytes[i]);
        }
        buffer.append(bytes[bytes.length - 1]);
        return buffer.toArray();
    }

    /**
     * Writer for one value type: convert does the work, and beginConvert runs it through
     * AsyncHelper, storing the bytes with pushResult for endConvert to read back.
     */
    private static abstract class Converter<T1> extends MulticastDelegate {

        public abstract byte[] convert(T1 value, int indent);

        public final IAsyncResult beginConvert(final T1 value, final int indent, AsyncCallback callback, Object state) {
            return AsyncHelper.start(new AsyncActionResult<IAsyncResult>(this, callback, state) {
                @Override
                public void run() {
                    Converter.this.pushResult(Converter.this.convert(value, indent));
                }
            });
        }

        /**
         * The bytes come from this converter's own pushed result, so endConvert must be called on
         * the same converter that began the call.
         */
        public final byte[] endConvert(IAsyncResult result) {
            AsyncHelper.end(this, result);
            return (byte[])(byte[]) peekResult();
        }
    }
}

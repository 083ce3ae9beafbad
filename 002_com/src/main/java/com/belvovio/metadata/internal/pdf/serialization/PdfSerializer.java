/*
 * Converts PDF object values into PDF text bytes. serializeObject finds a converter by the value's
 * exact type in CONVERTERS and calls one of the serialize methods. Dictionaries and arrays call
 * serializeObject again for each element, passing an indent level that sets the number of leading
 * tabs. Structural text goes through encodeUtf16Text as ASCII bytes, while strings are written as
 * UTF-16BE with a byte order mark; the remaining helpers decode by byte order mark, escape bytes
 * and convert lists.
 */
package com.belvovio.metadata.internal.pdf.serialization;

import com.belvovio.metadata.internal.core.shared.imaging.coreexceptions.imageformats.ImageFormatException;
import com.belvovio.metadata.internal.c.a.i.internal.arrays.AnnotationTypeMatcher;
import com.belvovio.metadata.internal.c.a.i.internal.arrays.DoubleHelper;
import com.belvovio.metadata.internal.c.a.i.internal.arrays.StringHelper;
import com.belvovio.metadata.internal.c.a.i.internal.arrays.TypeDescriptor;
import com.belvovio.metadata.internal.core.shared.imaging.internal.charsets.EncodingHelper;
import com.belvovio.metadata.internal.encoding.Encoding;
import com.belvovio.metadata.internal.encoding.NumberStringBuilder;
import com.belvovio.metadata.internal.globalization3.CultureInfo2;
import com.belvovio.metadata.internal.common.collections.primitive.internal.lists.ByteList;
import com.belvovio.metadata.internal.common.collections.primitive.internal.lists.DoubleList;
import com.belvovio.metadata.internal.core.shared.imaging.internal.lookup.ObjectConverter;
import com.belvovio.metadata.internal.core.shared.imaging.internal.textstyle.PdfName;
import com.belvovio.metadata.internal.core.shared.imaging.system.Disposable;
import com.belvovio.metadata.internal.core.shared.imaging.system.SystemObject;
import com.belvovio.metadata.internal.core.shared.imaging.system.collections.Generic.ItemMap;
import com.belvovio.metadata.internal.core.shared.imaging.system.collections.Generic.KeyValuePair;
import com.belvovio.metadata.internal.core.shared.imaging.system.collections.Generic.ObjectList;

import java.util.Iterator;

public final class PdfSerializer {
    public static final TypeDescriptor DOUBLE_TYPE = ObjectConverter.getTypeInfo(Double.TYPE);

    /**
     * For either UTF-16 result the two mark bytes are dropped before decoding, e.g. FE FF 00 41 is
     * decoded from 00 41 as A. A UTF-16 result implies at least two bytes, so the copy length is
     * never negative.
     */
    public static String decodeText(byte[] data) {
        Encoding encoding = detectEncoding(data);
        if (!encoding.equals(EncodingHelper.getEncoding("utf-16BE")) && !encoding.equals(EncodingHelper.getEncoding("utf-16"))) {
            return encoding.getString(data, 0, data.length);
        }
        byte[] copy = new byte[data.length - 2];
        System.arraycopy(data, 2, copy, 0, copy.length);
        return encoding.getString(copy, 0, copy.length);
    }

    /**
     * The value is coerced to boolean and its text form lowercased, so the keyword is always
     * written in lowercase.
     */
    public static byte[] serializeBoolean(Object obj, int level) {
        return encodeUtf16Text(StringHelper.toLower(com.belvovio.metadata.internal.core.shared.imaging.internal.arrays.ObjectConverter.toStr(ObjectConverter.coerceTo(obj, Boolean.TYPE))));
    }

    /**
     * The value must be a PdfName; it is written with a leading slash as US-ASCII, e.g. Type
     * becomes /Type.
     */
    public static byte[] serializeName(Object obj, int level) {
        String str = StringHelper.concat(new String[]{"/", ((PdfName) obj).getValue()});
        return EncodingHelper.getEncoding("us-ascii").getBytes(str);
    }

    public static byte[] serializeInt(Object obj, int level) {
        return encodeUtf16Text(com.belvovio.metadata.internal.core.shared.imaging.internal.arrays.ObjectConverter.toStr(ObjectConverter.coerceTo(obj, Integer.TYPE)));
    }

    /**
     * Casts directly to Float, so only Float values are accepted here, unlike serializeDouble,
     * which coerces.
     */
    public static byte[] serializeFloat(Object obj, int level) {
        return encodeUtf16Text(formatNumber(((Float) obj).floatValue()));
    }

    public static byte[] serializeDouble(Object obj, int level) {
        return encodeUtf16Text(formatNumber(((Double) ObjectConverter.coerceTo(obj, Double.TYPE)).doubleValue()));
    }

    /**
     * A type with no registered converter throws ImageFormatException instead of producing empty
     * output.
     */
    public static byte[] serializeObject(Object obj, int level) {
        if (CONVERTERS.containsKey(AnnotationTypeMatcher.typeOf(obj))) {
            return CONVERTERS.get_Item(AnnotationTypeMatcher.typeOf(obj)).convert(obj, level);
        }
        throw new ImageFormatException("Can not convert type " + AnnotationTypeMatcher.typeOf(obj));
    }

    /**
     * Serializes at level 0, then goes through Windows-1251 text so collapseTabs can work on
     * characters. A dictionary with /Type /X, indented as <<\n\t/Type /X\n>>, becomes << /Type
     * /X\n>>.
     */
    public static byte[] serializeText(Object obj) {
        byte[] data = serializeObject(obj, 0);
        String str = collapseTabs(EncodingHelper.getEncoding("Windows-1251").getString(data, 0, data.length));
        return EncodingHelper.getEncoding("Windows-1251").getBytes(str);
    }

    /**
     * Each entry is an indented /key one level deeper, a separator from separatorFor, the value
     * serialized one level deeper, and a newline. A nested dictionary value therefore starts on
     * the line after its key, and the closing >> returns to the given level.
     */
    public static byte[] serializeDictionary(Object obj, int level) {
        ByteList bytes = new ByteList();
        byte[] open = encodeUtf16Text(indentLine("<<\n", level));
        // indentedLine adds no tabs, so this is a plain newline written after every entry.
        byte[] afterEntry = encodeUtf16Text(indentedLine("\n"));
        bytes.appendAll(open);
        Iterator<KeyValuePair<String, Object>> iterator = ((ItemMap) obj).entryIterator();
        try {
            while (iterator.hasNext()) {
                KeyValuePair<String, Object> entry = iterator.next();
                String afterName = separatorFor(entry.getValue());
                bytes.appendAll(encodeUtf16Text(indentLine(StringHelper.concat(new String[]{"/", entry.getKey()}), level + 1)));
                bytes.appendAll(encodeUtf16Text(afterName));
                bytes.appendAll(serializeObject(entry.getValue(), level + 1));
                bytes.appendAll(afterEntry);
            }
        } finally {
            if (ObjectConverter.isIteratorOf(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }
        bytes.appendAll(encodeUtf16Text(indentLine(">>", level)));
        return bytes.detachArray();
    }

    /**
     * Masking with 255 turns the signed byte into 0 to 255 so it can be compared with 254 and 255.
     * Inputs shorter than two bytes or without either mark fall back to US-ASCII.
     */
    public static Encoding detectEncoding(byte[] data) {
        if (data.length >= 2) {
            if ((data[0] & 255) == 254 && (data[1] & 255) == 255) {
                return EncodingHelper.getEncoding("utf-16BE");
            }
            if ((data[0] & 255) == 255 && (data[1] & 255) == 254) {
                return EncodingHelper.getEncoding("utf-16");
            }
        }
        return EncodingHelper.getEncoding("us-ascii");
    }

    /**
     * The separator is chosen once from the first element and reused after the opening bracket and
     * after every element. Elements keep the same level, not one deeper. A list of 1 and 2 gives [
     * 1 2 ].
     */
    public static byte[] serializeArray(Object obj, int level) {
        ByteList bytes = new ByteList();
        byte[] open = encodeUtf16Text("[");
        byte[] separator = encodeUtf16Text(firstSeparator((ObjectList) obj));
        bytes.appendAll(open);
        bytes.appendAll(separator);
        Iterator<Object> iterator = ((ObjectList) obj).iterator();
        try {
            while (iterator.hasNext()) {
                bytes.appendAll(serializeObject(iterator.next(), level));
                bytes.appendAll(separator);
            }
        } finally {
            if (ObjectConverter.isIteratorOf(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }
        // With a newline separator the closing bracket starts a new line at the level's
        // indentation; otherwise it follows the last space.
        byte[] close = (separator[0] & 255) == 10 ? encodeUtf16Text(indentLine("]", level)) : encodeUtf16Text("]");
        bytes.appendAll(close);
        return bytes.detachArray();
    }

    // Escapes parentheses with a backslash and wraps the bytes in '(' and ')'.
    public static byte[] serializeByteString(Object obj, int level) {
        byte[] bytes = (byte[]) ObjectConverter.castTo(obj, byte[].class);
        ByteList list = new ByteList(bytes);
        // This walks backwards so inserted backslashes don't shift the bytes still to be visited.
        // A parenthesis already preceded by a backslash is left as it is.
        for (int i = list.getSize() - 1; i >= 0; i--) {
            byte b = list.at(i);
            // Bytes 40, 41 and 92 are '(', ')' and '\'. Checking i == 0 first keeps list.at(i - 1)
            // in range.
            if ((b == 40 || b == 41) && (i == 0 || list.at(i - 1) != 92)) {
                list.insert(i, (byte) 92);
            }
        }
        // Wrapping after escaping makes the insert at getSize() land after every added backslash,
        // e.g. a(b becomes a\(b and then (a\(b).
        list.insert(0, (byte) 40);
        list.insert(list.getSize(), (byte) 41);
        return list.detachArray();
    }

    public static byte[] serializeString(Object obj, int level) {
        // The string is written as UTF-16BE with its BOM, wrapped in parentheses. Parentheses and
        // backslashes in the encoded bytes are escaped with a backslash, walking backwards as in
        // serializeByteString.
        ByteList list = new ByteList(encodeText((String) obj));
        // Each byte is tested on its own, so bytes inside a UTF-16 code unit count too: ( encodes
        // as 00 28 and becomes 00 5C 28.
        for (int i = list.getSize() - 1; i >= 0; i--) {
            byte b = list.at(i);
            if (b == 40 || b == 41 || b == 92) {
                list.insert(i, (byte) 92);
            }
        }
        byte[] bytes = list.detachArray();
        // The copy at offset 1 into an array two bytes longer leaves the first and last slots for
        // the parentheses.
        byte[] result = new byte[bytes.length + 2];
        System.arraycopy(bytes, 0, result, 1, bytes.length);
        result[0] = 40;
        result[result.length - 1] = 41;
        return result;
    }

    /**
     * The value must already be serialized bytes. Unlike serializeDictionary, a newline is always
     * used both between key and value and after the value, whatever the value's type.
     */
    public static byte[] serializeEntry(String key, byte[] value, int level) {
        ByteList entry = new ByteList();
        byte[] space = encodeUtf16Text(indentedLine("\n"));
        entry.appendAll(encodeUtf16Text(indentLine(StringHelper.concat(new String[]{"/", key}), level + 1)));
        entry.appendAll(space);
        entry.appendAll(value);
        entry.appendAll(space);
        return entry.detachArray();
    }

    public static byte[] encodeText(String text) {
        return encodeWithEncoding(text, null);
    }

    /**
     * A null encoding means UTF-16BE; whichever encoding is used, its own preamble is prepended.
     */
    public static byte[] encodeWithEncoding(String text, Encoding encoding) {
        if (encoding == null) {
            encoding = EncodingHelper.getEncoding("utf-16BE");
        }
        return prependBom(encoding.getBytes(text), encoding);
    }

    /**
     * The text is encoded as UTF-16 and then transcoded to US-ASCII, so the result holds ASCII
     * bytes.
     */
    public static byte[] encodeUtf16Text(String text) {
        byte[] bytes = EncodingHelper.getEncoding("utf-16").getBytes(text);
        return Encoding.transcode(EncodingHelper.getEncoding("utf-16"), EncodingHelper.getEncoding("us-ascii"), bytes);
    }

    /**
     * Clears destination first, then appends every source item in order and returns the same
     * instance.
     */
    public static <T> ObjectList<Object> copyAll(ObjectList<Object> destination, ObjectList<T> source) {
        destination.clear();
        Iterator<T> iterator = source.iterator();
        try {
            while (iterator.hasNext()) {
                destination.addItem(iterator.next());
            }
        } finally {
            if (ObjectConverter.isIteratorOf(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }
        return destination;
    }

    public static ObjectList<Object> fillFromArray(ObjectList<Object> destination, DoubleList source) {
        destination.clear();
        int length = source.getSize();
        for (int i = 0; i < length; i++) {
            destination.addItem(source.get(i));
        }
        return destination;
    }

    /**
     * The cast to T is unchecked, so elements are not tested here; a wrong element type fails only
     * later, where an element is used as T. Empty input returns a new empty list.
     */
    public static <T> ObjectList<T> toTypedList(ObjectList<Object> values) {
        ObjectList<T> result = new ObjectList<>();
        if (values.isEmpty()) {
            return result;
        }
        Iterator<Object> iterator = values.iterator();
        try {
            while (iterator.hasNext()) {
                result.addItem((T) iterator.next());
            }
        } finally {
            if (ObjectConverter.isIteratorOf(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }
        return result;
    }

    /**
     * Integer values are widened directly; anything else goes through ObjectConverter coercion to
     * double.
     */
    public static double toDouble(Object value) {
        if (ObjectConverter.isInstanceOf(value, Integer.class)) {
            return ((Integer) value).intValue();
        }
        return ((Double) ObjectConverter.coerceTo(value, Double.TYPE)).doubleValue();
    }

    public static double[] toDoubleArray(ObjectList<Object> values) {
        double[] result = new double[values.size()];
        int index = 0;
        Iterator<Object> iterator = values.iterator();
        while (iterator.hasNext()) {
            Object value = iterator.next();
            result[index++] = ((Double) value).doubleValue();
        }
        return result;
    }

    // Reduces runs of tabs to one tab, then joins tab-indented lines with a space.
    private static String collapseTabs(String text) {
        // Repeats until a pass changes nothing, so a run of any length ends as one tab, e.g. three
        // tabs become two and then one.
        while (true) {
            String less = StringHelper.replaceValue(text, "\t\t", "\t");
            if (!StringHelper.equalsOrdinal(less, text)) {
                text = less;
            } else {
                return StringHelper.replaceValue(text, "\n\t", " ");
            }
        }
    }

    /**
     * Formats with the invariant culture, then turns any comma into a point, so the decimal
     * separator written is always a point.
     */
    private static String formatNumber(double value) {
        return StringHelper.replaceChar(DoubleHelper.formatDouble(value, "0.0###################", CultureInfo2.getInvariant()), ',', '.');
    }

    /**
     * An empty list gets a space, so serializeArray writes [ ] with an unindented closing bracket.
     */
    private static String firstSeparator(ObjectList<Object> values) {
        if (values.isEmpty()) {
            return " ";
        }
        return separatorFor(values.get_Item(0));
    }

    /**
     * Compares the exact class, so only a plain ItemMap value gets a newline. The value must be
     * non-null, because getClass is called on it.
     */
    private static String separatorFor(Object value) {
        if (value.getClass() == ItemMap.class) {
            return "\n";
        }
        return " ";
    }

    /**
     * The result is the preamble followed by the encoded bytes; with an empty preamble it is just
     * a copy of the bytes.
     */
    private static byte[] prependBom(byte[] bytes, Encoding encoding) {
        byte[] preamble = encoding.getPreamble();
        byte[] result = new byte[bytes.length + preamble.length];
        System.arraycopy(preamble, 0, result, 0, preamble.length);
        System.arraycopy(bytes, 0, result, preamble.length, bytes.length);
        return result;
    }

    private static String indentedLine(String text) {
        return indentLine(text, 0);
    }

    private static String indentLine(String text, int level) {
        NumberStringBuilder builder = new NumberStringBuilder();
        for (int i = 0; i < level; i++) {
            builder.append("\t");
        }
        builder.append(text);
        return builder.toString();
    }

    /**
     * Drops the backslash before a backslash or '(' and copies every other byte; a\(b becomes a(b.
     * The last byte is never read as an escape start and is always appended after the loop, so the
     * array must not be empty. The break handles an escaped final byte: the bytes a, \, \ become
     * a, \ rather than repeating the last byte.
     */
    public static byte[] unescape(byte[] data) {
        ByteList out = new ByteList();
        for (int i = 0; i < data.length - 1; i++) {
            if (data[i] == 92 && (data[i + 1] == 92 || data[i + 1] == 40)) {
                i++;
                if (i + 1 == data.length) {
                    break;
                }
            }
            out.append(data[i]);
        }
        out.append(data[data.length - 1]);
        return out.toArray();
    }

    /**
     * Puts a backslash before each backslash or '(' except the final byte, which is copied as is.
     * Like unescape, it requires a non-empty array; a(b becomes a\(b.
     */
    public static byte[] escape(byte[] data) {
        ByteList list = new ByteList(data.length);
        for (int i = 0; i < data.length - 1; i++) {
            if (data[i] == 92 || data[i] == 40) {
                list.append((byte) 92);
            }
            list.append(data[i]);
        }
        list.append(data[data.length - 1]);
        return list.toArray();
    }

    private static abstract class Converter<T> extends SystemObject {
        public abstract byte[] convert(T obj, int i);
    }
    /**
     * This field is declared above the static block, so it already exists when the block fills it.
     */
    private static final ItemMap<TypeDescriptor, Converter<Object>> CONVERTERS = new ItemMap<>();

    static {
        // The primitive and boxed forms of boolean, int, float and double each share one
        // converter, so a lookup by either descriptor reaches the same method.
        Converter<Object> converter = new Converter<Object>() {
            @Override
            public byte[] convert(Object obj, int level) {
                return PdfSerializer.serializeBoolean(obj, level);
            }
        };
        CONVERTERS.addItem(ObjectConverter.getTypeInfo(Boolean.TYPE), converter);
        CONVERTERS.addItem(ObjectConverter.getTypeInfo(Boolean.class), converter);
        Converter<Object> converter2 = new Converter<Object>() {
            @Override
            public byte[] convert(Object obj, int level) {
                return PdfSerializer.serializeInt(obj, level);
            }
        };
        CONVERTERS.addItem(ObjectConverter.getTypeInfo(Integer.TYPE), converter2);
        CONVERTERS.addItem(ObjectConverter.getTypeInfo(Integer.class), converter2);
        Converter<Object> converter3 = new Converter<Object>() {
            @Override
            public byte[] convert(Object obj, int level) {
                return PdfSerializer.serializeFloat(obj, level);
            }
        };
        CONVERTERS.addItem(ObjectConverter.getTypeInfo(Float.TYPE), converter3);
        CONVERTERS.addItem(ObjectConverter.getTypeInfo(Float.class), converter3);
        Converter<Object> converter4 = new Converter<Object>() {
            @Override
            public byte[] convert(Object obj, int level) {
                return PdfSerializer.serializeDouble(obj, level);
            }
        };
        CONVERTERS.addItem(ObjectConverter.getTypeInfo(Double.TYPE), converter4);
        CONVERTERS.addItem(ObjectConverter.getTypeInfo(Double.class), converter4);
        CONVERTERS.addItem(ObjectConverter.getTypeInfo(String.class), new Converter<Object>() {
            @Override
            public byte[] convert(Object obj, int level) {
                return PdfSerializer.serializeString(obj, level);
            }
        });
        // Raw byte arrays are written byte for byte with only parentheses escaped, while Java
        // strings above become UTF-16BE text.
        CONVERTERS.addItem(ObjectConverter.getTypeInfo(byte[].class), new Converter<Object>() {
            @Override
            public byte[] convert(Object obj, int level) {
                return PdfSerializer.serializeByteString(obj, level);
            }
        });
        CONVERTERS.addItem(ObjectConverter.getTypeInfo(ItemMap.class), new Converter<Object>() {
            @Override
            public byte[] convert(Object obj, int level) {
                return PdfSerializer.serializeDictionary(obj, level);
            }
        });
        CONVERTERS.addItem(ObjectConverter.getTypeInfo(ObjectList.class), new Converter<Object>() {
            @Override
            public byte[] convert(Object obj, int level) {
                return PdfSerializer.serializeArray(obj, level);
            }
        });
        CONVERTERS.addItem(ObjectConverter.getTypeInfo(PdfName.class), new Converter<Object>() {
            @Override
            public byte[] convert(Object obj, int level) {
                return PdfSerializer.serializeName(obj, level);
            }
        });
    }
}

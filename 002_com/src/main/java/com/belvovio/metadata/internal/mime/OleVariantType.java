/*
 * Turns Java values into the byte layout of an OLE property value, with the layout chosen by a
 * numeric variant type code. Each subclass instance holds a raw type code and trimmed names.
 * getEffectiveTypeCode remaps two codes to other codes while the shared alternate-types flag is
 * set, and that remapped code drives the switch in encodeValueWithResolver. Before the switch,
 * strings naming enum members are resolved to integers through ParagraphFormat's per-type tables.
 * Scalar codes are converted inline, while vector codes pass an Iterable to one encode...Vector
 * helper each. The factories fromProperty, ofLong, ofLongCodePage and ofStringCodePage look in
 * ParagraphFormat's cache first and construct a record spec only when the lookup returns null.
 */
package com.belvovio.metadata.internal.mime;

import com.belvovio.metadata.internal.c.a.e.internal.convert.Decimal;
import com.belvovio.metadata.internal.c.a.e.internal.convert.DoubleParser;
import com.belvovio.metadata.internal.c.a.e.internal.convert.LongFormat;
import com.belvovio.metadata.internal.core.formats.mime.internal.base.ObjectHelper;
import com.belvovio.metadata.internal.c.a.e.internal.convert.StringBoolean;
import com.belvovio.metadata.internal.c.a.e.internal.convert.StringHelper;
import com.belvovio.metadata.internal.core.formats.mime.internal.base.TextSpec;
import com.belvovio.metadata.internal.c.a.e.internal.convert.TypeSpec;
import com.belvovio.metadata.internal.c.a.e.internal.convert.ValueConverter;
import com.belvovio.metadata.internal.core.formats.mime.internal.globalization.CalendarInfo;
import com.belvovio.metadata.internal.c.a.e.internal.calendar.DateTimeFormatInfo;
import com.belvovio.metadata.internal.core.formats.mime.internal.helpers.KindResolver;
import com.belvovio.metadata.internal.core.formats.mime.internal.helpers.NumberUtil;
import com.belvovio.metadata.internal.c.a.e.internal.encoding.Encoding;
import com.belvovio.metadata.internal.core.formats.mime.system.BitConverter;
import com.belvovio.metadata.internal.core.formats.mime.system.DateTime;
import com.belvovio.metadata.internal.arrays.system.EnumNames;
import com.belvovio.metadata.internal.arrays.system.SystemArray;
import com.belvovio.metadata.internal.core.formats.mime.system.collections.generic.Dictionary;
import com.belvovio.metadata.internal.core.formats.mime.system.collections.generic.List;
import com.belvovio.metadata.internal.core.formats.mime.system.exceptions.ArgumentOutOfRangeException;

import java.util.Iterator;

/**
 * An OLE variant type that encodes values of its type into their binary form.
 */
public abstract class OleVariantType {
    /**
     * Monitor used when reading alternateTypesEnabled, so every instance sees one consistent value
     * of the static flag.
     */
    private static final Object lockObject = new Object();
    /**
     * Shared by all instances: while true, getEffectiveTypeCode maps 30 to 31 and 4126 to 4127,
     * which changes both the switch branch taken and the byte encoding produced.
     */
    private static boolean alternateTypesEnabled = true;
    /**
     * Raw code as passed to the constructor. isVectorType tests this raw value, while encoding
     * goes through getEffectiveTypeCode.
     */
    private final int typeCode;
    private final String name;
    private final String alternateName;
    private static final KindResolver emptyDescriptor = new KindResolver(StringDecoder.decode(new byte[]{}),
            StringDecoder.decode(new byte[]{}),
            StringDecoder.decode(new byte[]{}));

    /**
     * Gets a value indicating whether VT_LPSTR types (and their vector version)
     * are exported as VT_LPWSTR.
     *
     * @return If <c>true</c> these types are exported as VT_LPWSTR.
     */
    public static boolean isAlternateTypesEnabled() {
        // The read happens under lockObject, so it takes part in the same locking as any other
        // access that synchronizes on that object.
        synchronized (lockObject) {
            return alternateTypesEnabled;
        }
    }

    /**
     * Initializes a new instance of the Variant class.
     *
     * @param name     Name of the primitive Variant type.
     * @param typeCode Specifies a Variant type.
     */
    OleVariantType(String name, String alternateName, int typeCode) {
        // Null stays null; any other name is trimmed once here, so getName never returns
        // surrounding whitespace.
        this.name = name == null ? null : StringHelper.trim(name);
        this.alternateName = alternateName == null ? null : StringHelper.trim(alternateName);
        this.typeCode = typeCode;
    }

    /**
     * Gets the unique identifier of a primitive value type.
     *
     * @return A unique identifier of the primitive value type.
     */
    public final int getEffectiveTypeCode() {
        // Example: with the flag on, a type built with code 30 reports 31 and one built with 4126
        // reports 4127. With the flag off, both report their raw codes, and all other codes always
        // pass through unchanged.
        if (isAlternateTypesEnabled()) {
            if (this.typeCode == 30)
                return 31;

            if (this.typeCode == 4126)
                return 4127;
        }
        return this.typeCode;
    }

    /**
     * Gets a value indicating whether the Variant type is a vector with elements of type primitive value.
     *
     * @return If <c>true</c> the Variant type is a vector Type; otherwise, <c>false</c>.
     */
    public final boolean isVectorType() {
        // True for exactly thirteen raw codes, and each of them has its own branch in
        // encodeValueWithResolver. Because the raw code is tested, 4126 counts as a vector
        // whatever the alternate-types flag says. encodeValueWithResolver uses this test to decide
        // whether a string is split on commas into several enum names.
        return typeCode == 4126 ||
                typeCode == 4098 ||
                typeCode == 4099 ||
                typeCode == 4100 ||
                typeCode == 4101 ||
                typeCode == 4102 ||
                typeCode == 4103 ||
                typeCode == 4107 ||
                typeCode == 4116 ||
                typeCode == 4127 ||
                typeCode == 4160 ||
                typeCode == 4168 ||
                typeCode == 4354;
    }

    /**
     * Gets the name of the primitive Variant.
     *
     * @return The name of the primitive Variant.
     */
    public final String getName() {
        return name;
    }

    public final String getAlternateName() {
        return alternateName;
    }

    /**
     * Returns a value indicating whether the specified objects are equals.
     *
     * @param a The first Variant.
     * @param b The second Variant.
     * @return <c>True</c> if a equals b, false otherwise.
     */
    public static boolean areEqual(OleVariantType a, OleVariantType b) {
        // Two nulls compare equal and a single null compares unequal; only when both are non-null
        // is equality delegated to a.equals(b).
        if (a == null && b == null)
            return true;

        if (a == null || b == null)
            return false;

        return a.equals(b);
    }

    /**
     * Looks the value up in ParagraphFormat's shared cache and, when find returns null, falls back
     * to a freshly constructed SimpleRecordSpec for that value.
     */
    public static SimpleRecordSpec ofLong(long longValue)
    {
        SimpleRecordSpec variantType = ParagraphFormat.getCache().find(longValue);
        if (variantType == null) {
            variantType = new SimpleRecordSpec(longValue);
        }
        return variantType;
    }

    /**
     * The cache key is the numeric value, the code page and the handle of s, and the same three
     * values build a new RecordSpec when the lookup misses. s must be non-null because getHandle
     * is called on it.
     */
    static RecordSpec ofLongCodePage(long x, int codePage, TextSpec s)  {
        RecordSpec variantType = ParagraphFormat.getCache().find(x, codePage, s.getHandle());
        if (variantType == null) {
            variantType = new RecordSpec(x, codePage, s.getHandle());
        }
        return variantType;
    }

    /**
     * Mirrors ofLongCodePage for names that are not numeric: the string itself, the code page and
     * the handle of p form the cache key and the constructor arguments.
     */
    static RecordSpecAlt ofStringCodePage(String s, int codePage, TextSpec p)  {
        RecordSpecAlt variantType = ParagraphFormat.getCache().find(s, codePage, p.getHandle());
        if (variantType == null) {
            variantType = new RecordSpecAlt(s, codePage, p.getHandle());
        }
        return variantType;
    }

    /**
     * Gets a Variant based on primitive TagEntry.
     *
     * @param w The library specific value.
     * @return Returns a Variant based on primitive TagEntry.
     */
    public static OleVariantType fromProperty(TagEntry w) {
        // Only IfdEntry inputs take the code-page path. Any other TagEntry is keyed solely by its
        // type code through ofLong.
        IfdEntry lp = NumberUtil.cast(w, IfdEntry.class);
        if (lp != null) {
            String name = lp.getEntryName();
            long[] longValue = new long[]{0L};
            // The entry name is parsed as a long using number style 515 and the invariant culture.
            // A name that parses becomes a numeric record spec, and any other name is kept as a
            // string spec.
            boolean parseSuccess = LongFormat.tryParse(name, 515, CalendarInfo.getInvariant(), longValue);

            long value = longValue[0];

            TextSpec x = lp.getContext().getHandle();
            // Only the low 16 bits of the entry's type code become the code page. For example, a
            // type code of 0x12345 gives a code page of 0x2345.
            int codePage = (int) (lp.getTypeCode() & 0xffffL);
            if (parseSuccess) {
                return OleVariantType.ofLongCodePage(value, codePage, x.getHandle());
            }
            return OleVariantType.ofStringCodePage(name, codePage, x.getHandle());
        }
        return OleVariantType.ofLong(w.getTypeCode());
    }

    /**
     * Always throws, on both paths: a null value gives the bare message, and otherwise the message
     * names the runtime type of v. Callers rely on this, so no code after a call to it ever runs.
     */
    static void throwUnsupported(Object v) {
        if (v == null)
            throw new ModuleMapper("Unsupported type");

        throw new ModuleMapper("Unsupported type: '{0}'", ObjectHelper.getType(v).toString());
    }

    /**
     * Central encoder behind encode and encodeValue. A null value yields an empty array, and a
     * byte[] is returned as the result without looking at the type code. Enum names in strings are
     * then resolved, and the effective type code selects the layout. pf is consulted only when
     * parsing date strings, and a null pf skips the exact-format attempt.
     */
    static byte[] encodeValueWithResolver(OleVariantType key, Object value, DateTimeFormatInfo pf) {
        byte[] result = null;
        Encoding encoding = Encoding.getUtf8();

        ArgumentGuard.check(key, "");
        if (value == null) {
            return new byte[]{};
        } else {
            if (NumberUtil.isInstance(value, byte[].class)) {
                return NumberUtil.cast(value, byte[].class);
            }

            // Per-type handler table for this key. It stays null when ParagraphFormat has no
            // entry, and only the 258 branch reads it, to find a String decoder.
            Dictionary eh = null;
            if (ParagraphFormat.elementHandlers.containsKey(key)) {
                eh = ParagraphFormat.elementHandlers.get_Item(key);
            }

            // Enum resolution runs only for string values whose key has a TypeSpec. Resolved
            // values replace value, so the type switch below receives integers rather than names.
            if (NumberUtil.isInstance(value, String.class) && ParagraphFormat.typeSpecs.containsKey(key)) {
                TypeSpec ts = ParagraphFormat.typeSpecs.get_Item(key);
                if (key.isVectorType()) {
                    boolean parseResult;
                    List<Integer> dl;
                    int temp;

                    dl = new List<Integer>();
                    String en = (String) value;
                    if (en == null) {
                        en = "";
                    }
                    // Splits on commas and trims each part. For example, "A, B,Bad" where Bad is
                    // not a member of ts yields a list of two ints: an unparseable name is
                    // skipped, not stored as zero. An input with no valid names gives an empty
                    // list, which the vector encoders then reject as empty.
                    for (String e : StringHelper.splitChar(en, ',')) {
                        temp = 0;
                        try {
                            parseResult = true;
                            temp = (int) EnumNames.parse(ts, StringHelper.trim(e), Boolean.valueOf(parseResult));
                        } catch (RuntimeException exc) {
                            temp = 0;
                            continue;
                        }
                        dl.addItem(temp);
                    }
                    value = dl;

                } else {
                    // For a scalar, a failed parse is swallowed and value stays the original
                    // string, so the type switch converts the raw text itself.
                    try {
                        boolean parseResult = true;
                        value = (int) EnumNames.parse(ts, (String) value, Boolean.valueOf(parseResult));
                    } catch (RuntimeException exc) {
                    }
                }
            }

            // The switch uses the effective code. While alternate types are enabled, keys created
            // with 30 therefore reach case 31, and keys created with 4126 share the 4126/4127
            // branch with the wide encoding.
            switch (key.getEffectiveTypeCode()) {
                // Code 1 carries no payload, so any non-null value encodes to an empty array.
                case 1:
                    result = new byte[]{};
                    break;
                // The value is widened to long first and then narrowed to short. Out-of-range
                // numbers wrap under Java's narrowing rules rather than failing.
                case 2:
                    result = BitConverter.getBytes((short) ValueConverter.toInt64(value));
                    break;
                // Codes 3 and 10 share the int layout. The long-to-int cast keeps only the low 32
                // bits.
                case 3:
                case 10:
                    result = BitConverter.getBytes((int) ValueConverter.toInt64(value));
                    break;
                case 4:
                    result = BitConverter.getBytes(ValueConverter.toSingle(value));
                    break;
                case 5:
                    result = BitConverter.getBytes(ValueConverter.toDouble(value));
                    break;
                // The decimal's unscaled value is divided by NumberUtil.scale(10000, 9), and the
                // quotient, rounded to 15 digits, is stored with the BitConverter overload that
                // matches its type.
                case 6:
                    result = BitConverter.getBytes(
                            NumberUtil.roundTo(
                                    Decimal.divide(ValueConverter.toDecimal(value).unscaled(),
                                            NumberUtil.scale(10000, 9)), 15));
                    break;
                case 7: {
                    DateTime dt = new DateTime();
                    double temp2 = 0.0;

                    if (NumberUtil.isInstance(value, DateTime.class)) {
                        NumberUtil.castTo(value, DateTime.class).copyTo(dt);
                        temp2 = OleDate.normalize(dt.toOADate());
                    } else if (NumberUtil.isInstance(value, String.class)) {
                        String str = NumberUtil.cast(value, String.class);

                        // A string that is already a number is stored as that double without date
                        // parsing. For example, "45000.5" becomes 45000.5 directly.
                        double[] oboba = new double[]{0.0};
                        DoubleParser.tryParse(str, oboba);
                        temp2 = oboba[0];
                        boolean parseSuccess = DoubleParser.tryParse(str, oboba);
                        temp2 = oboba[0];

                        // Reaching throwUnsupported here means the string was neither a number nor
                        // a date under either parser, and the exception names the String type.
                        if (!parseSuccess) {
                            if (pf != null) {
                                DateTime[] dta = new DateTime[]{dt};
                                parseSuccess = DateTime.tryParseExact(str, pf, 0, dta);
                                dta[0].copyTo(dt);
                                if (parseSuccess) {
                                    temp2 = OleDate.normalize(dt.toOADate());
                                } else {
                                    dta = new DateTime[]{dt};
                                    parseSuccess = DateTime.tryParse(str, dta);
                                    dta[0].copyTo(dt);
                                    if (parseSuccess) {
                                        temp2 = OleDate.normalize(dt.toOADate());
                                    } else {
                                        throwUnsupported(value);
                                    }
                                }
                            } else {
                                DateTime[] dta = new DateTime[]{dt};
                                parseSuccess = DateTime.tryParse(str, dta);
                                dta[0].copyTo(dt);
                                if (parseSuccess) {
                                    temp2 = OleDate.normalize(dt.toOADate());
                                } else {
                                    throwUnsupported(value);
                                }
                            }
                        }
                    } else {
                        temp2 = ValueConverter.toDouble(value);
                    }
                    result = BitConverter.getBytes(temp2);
                    break;
                }
                // Boolean. The strings "True" and "False", under comparison mode 5, go through
                // StringBoolean.parse and are stored as a long. Other strings are converted with
                // toInt64, so "1" is stored as the number 1.
                case 11:
                    if (NumberUtil.isInstance(value, String.class)) {
                        String smb = NumberUtil.cast(value, String.class);

                        result = (StringHelper.equalsComparison(smb, "True", (short) 5) || StringHelper.equalsComparison(smb, "False", (short) 5)) ? BitConverter.getBytes(ValueConverter.booleanToInt64(Boolean.valueOf(StringBoolean.parse(smb)))) : BitConverter.getBytes(ValueConverter.toInt64(value));
                    } else {
                        // Non-string values become 1 or 0 via toBoolean and toInt32. The result is
                        // masked to its low byte and written through the short overload, the same
                        // layout encodeBoolVector uses.
                        result = BitConverter.getBytes((short) (ValueConverter.toInt32(Boolean.valueOf(ValueConverter.toBoolean(value))) & 0xff));
                    }

                    break;
                // Stored as the long produced by ValueConverter.toInt64, with no narrowing.
                case 20:
                    result = BitConverter.getBytes(ValueConverter.toInt64(value));
                    break;
                // Tick-count value. This branch uses the same decision order as
                // encodeFileTimeVector uses per element: DateTime, then Long taken directly, then
                // string as a long, then exact and general date parsing, then toInt64.
                case 64:
                    long tempValue = 0L;
                    DateTime dt = new DateTime();
                    if (NumberUtil.isInstance(value, DateTime.class)) {
                        NumberUtil.castTo(value, DateTime.class).copyTo(dt);
                        // A DateTime with exactly this tick count and a zero offset is written as
                        // 0 rather than its ticks. Every other DateTime goes through ReadTicks,
                        // which also yields 0 when the checked conversion is out of range.
                        if (dt.getTicks() == 504911232000000000L && dt.getOffset() == 0L)
                            tempValue = 0L;
                        else
                            tempValue = ReadTicks(dt);
                    } else {
                        if (NumberUtil.isInstance(value, Long.class)) {
                            tempValue = NumberUtil.castTo(value, long.class).longValue();
                        } else {
                            if (NumberUtil.isInstance(value, String.class)) {
                                String str = NumberUtil.cast(value, String.class);

                                long[] longValue = new long[]{0L};
                                // A numeric string is taken as a tick count as is. Date parsing
                                // runs only when the long parse fails.
                                boolean parseSuccess = LongFormat.tryParse(str, longValue);
                                tempValue = longValue[0];
                                if (!parseSuccess) {
                                    if (pf != null) {
                                        DateTime[] dta = new DateTime[]{dt};
                                        parseSuccess = DateTime.tryParseExact(str, pf, 0, dta);
                                        dta[0].copyTo(dt);
                                        if (parseSuccess) {
                                            if (dt.getTicks() == 504911232000000000L && dt.getOffset() == 0L)
                                                tempValue = 0L;
                                            else
                                                tempValue = ReadTicks(dt);
                                        } else {
                                            dta = new DateTime[]{dt};
                                            parseSuccess = DateTime.tryParse(str, dta);
                                            dta[0].copyTo(dt);
                                            if (parseSuccess) {
                                                if (dt.getTicks() == 504911232000000000L && dt.getOffset() == 0L)
                                                    tempValue = 0L;
                                                else
                                                    tempValue = ReadTicks(dt);
                                            } else {
                                                throwUnsupported(value);
                                            }
                                        }
                                    } else {
                                        DateTime[] dta = new DateTime[]{dt};
                                        parseSuccess = DateTime.tryParse(str, dta);
                                        dta[0].copyTo(dt);
                                        if (parseSuccess) {
                                            if (dt.getTicks() == 504911232000000000L && dt.getOffset() == 0L)
                                                tempValue = 0L;
                                            else
                                                tempValue = ReadTicks(dt);
                                        } else {
                                            throwUnsupported(value);
                                        }
                                    }
                                }
                            } else {
                                // Non-date, non-Long, non-string inputs, such as an Integer, fall
                                // back to toInt64.
                                tempValue = ValueConverter.toInt64(value);
                            }
                        }
                    }

                    result = BitConverter.getBytes(tempValue);

                    break;
                // Accepts a string, which is parsed by constructing a TextSpec, or a TextSpec
                // instance. Both are serialized with toBytes, and anything else throws.
                case 72:
                    if (NumberUtil.isInstance(value, String.class)) {
                        result = new TextSpec((String) value).toBytes();
                        break;
                    }
                    if (NumberUtil.isInstance(value, TextSpec.class)) {
                        result = NumberUtil.castTo(value, TextSpec.class).toBytes();
                        break;
                    }
                    throwUnsupported(value);
                    break;
                // Binary blob from a string. This branch returns directly instead of setting
                // result. Each fallback catches the previous step's RuntimeException, so a string
                // always ends as some bytes. Non-string values throw.
                case 258:
                    if (NumberUtil.isInstance(value, String.class)) {
                        String buf = (String) value;
                        // A String decoder registered for this key in elementHandlers takes
                        // priority. If it throws, the code falls through to base64 decoding.
                        if (eh != null && eh.containsKey(NumberUtil.typeKey(String.class))) {
                            try {
                                return ((IValueDecoder) eh.get_Item(NumberUtil.typeKey(String.class))).decode(buf);
                            } catch (RuntimeException exc) {
                            }
                        }

                        try {
                            return ValueConverter.base64ToBytes(buf);
                        } catch (RuntimeException err) {
                            try {
                                // Text that is not base64 is retried with DefaultDecoder. If that
                                // also fails, the raw characters are written with the local
                                // encoding from Encoding.getUtf8.
                                return new DefaultDecoder().decode(buf);
                            } catch (RuntimeException exc1) {
                                return encoding.getBytes(buf);
                            }
                        }
                    }
                    throwUnsupported(value);
                    break;
                // Uses the local encoding, not the wide one. While alternate types are enabled
                // this case is reachable only for keys whose raw code is 30 and that were remapped
                // elsewhere, so it runs only with the flag off.
                case 30:
                    result = encoding.getBytes(value.toString());
                    break;

                // getEffectiveTypeCode is 31 whenever this case runs, so the wide encoding from
                // Encoding.getUnicode is the one applied to value.toString().
                case 31:
                    result = (key.getEffectiveTypeCode() == 31 ? Encoding.getUnicode() :
                            encoding).getBytes(value.toString());
                    break;

                // Each numeric vector case first checks for an array or Iterable. Since
                // throwUnsupported always throws, asIterable is reached only for collections.
                case 4098:
                    if (!isCollection(value)) {
                        throwUnsupported(value);
                    }

                    result = OleVariantType.encodeShortVector(asIterable(value));
                    break;

                case 4099:
                    if (!isCollection(value)) {
                        throwUnsupported(value);
                    }

                    result = OleVariantType.encodeIntVector(asIterable(value));
                    break;

                case 4100:
                    if (!isCollection(value)) {
                        throwUnsupported(value);
                    }

                    result = OleVariantType.encodeFloatVector(asIterable(value));
                    break;

                case 4101:
                    if (!isCollection(value)) {
                        throwUnsupported(value);
                    }

                    result = OleVariantType.encodeDoubleVector(asIterable(value));
                    break;

                case 4102:
                    if (!isCollection(value)) {
                        throwUnsupported(value);
                    }

                    result = OleVariantType.encodeCurrencyVector(asIterable(value));
                    break;

                case 4116:
                    if (!isCollection(value)) {
                        throwUnsupported(value);
                    }

                    result = OleVariantType.encodeLongVector(asIterable(value));
                    break;

                case 4107:
                    if (!isCollection(value)) {
                        throwUnsupported(value);
                    }

                    result = OleVariantType.encodeBoolVector(asIterable(value));
                    break;

                case 4168:
                    if (!isCollection(value)) {
                        throwUnsupported(value);
                    }

                    result = OleVariantType.encodeGuidVector(asIterable(value));
                    break;

                case 4160:
                    if (!isCollection(value)) {
                        throwUnsupported(value);
                    }

                    // Date-valued vectors pass pf on, so each string element can be parsed with
                    // the same exact format as the scalar branches.
                    result = OleVariantType.encodeFileTimeVector(pf, asIterable(value));
                    break;

                case 4103:
                    if (!isCollection(value)) {
                        throwUnsupported(value);
                    }

                    result = OleVariantType.encodeOleDateVector(pf, asIterable(value));
                    break;

                // Both raw 4126 and its remapped form land here. The encoding is the wide one
                // exactly when the effective code is 4127.
                case 4126:
                case 4127:
                    result = OleVariantType.encodeStringVector(key.getEffectiveTypeCode() == 4127
                            ? Encoding.getUnicode()
                            : encoding, value);
                    break;
                // Collections of byte arrays or base64 strings. Type checks and empty-input
                // handling are left to encodeIterable.
                case 4354:
                    result = OleVariantType.encodeIterable(value);
                    break;
                // Unknown codes, including ones outside every listed case, throw instead of
                // returning null.
                default:
                    throwUnsupported(value);
            }

            return result;
        }
    }

    /**
     * Any Java array, primitive or object, or any Iterable counts as a collection. value must be
     * non-null because getClass is called on it.
     */
    private static boolean isCollection(Object value) {
        if (value.getClass().isArray()) {
            return true;
        }
        if (value instanceof Iterable) {
            return true;
        }
        return false;
    }

    /**
     * Arrays are wrapped by ArrayIterables.toIterable. Other values are cast, so callers must
     * check isCollection first.
     */
    private static Iterable<?> asIterable(Object value) {
        if (value.getClass().isArray()) {
            return ArrayIterables.toIterable(value);
        }
        return (Iterable<?>) value;
    }

    /**
     * Same as encodeValueWithResolver with no format provider, so date strings are parsed only by
     * DateTime.tryParse.
     */
    static byte[] encodeValue(OleVariantType key, Object value) {
        return encodeValueWithResolver(key, value, null);
    }

    /**
     * Encodes value using this instance as the type key.
     */
    final byte[] encode(Object value) {
        return OleVariantType.encodeValue(this, value);
    }

    static byte[] encodeInt32(int value) {
        return BitConverter.getBytes(value);
    }

    /**
     * The first element decides the layout: byte[] elements are passed through, and String
     * elements are base64-decoded. An empty collection, or one starting with another type, throws
     * through throwUnsupported. The iterable is traversed again after this first peek, so it must
     * support a second iteration.
     */
    static byte[] encodeIterable(Object iterable) {
        if (!isCollection(iterable)) {
            throwUnsupported(iterable);
        }
        Iterable<?> it = asIterable(iterable);
        boolean isByteArray = false;
        boolean isString = false;
        Iterator<?> iter = it.iterator();
        if (iter.hasNext()) {
            Object first = iter.next();
            isByteArray = first instanceof byte[];
            isString = first instanceof String;
        }
        if (isByteArray) {
            return encodeByteArrayVector((Iterable<byte[]>) it);
        }
        List<byte[]> dl = new List<byte[]>();
        // Every string must be valid base64. The first one that fails raises InvalidValueException
        // carrying that string, and no partial result is returned.
        if (isString) {
            for (String buf : (Iterable<String>) it) {
                try {
                    dl.addItem(ValueConverter.base64ToBytes(buf));
                } catch (RuntimeException exc) {
                    throw new InvalidValueException("Wrong format: '{0}'", buf);
                }
            }
        } else {
            throwUnsupported(iterable);
        }

        return encodeByteArrayVector(dl);
    }

    /**
     * Layout: element count, four reserved bytes (zero, as Java initializes new arrays), then for
     * each blob its length followed by its bytes. For example, blobs of 3 and 5 bytes give count
     * 2, the reserved block, length 3 with 3 bytes, then length 5 with 5 bytes.
     */
    static byte[] encodeByteArrayVector(Iterable<byte[]> iterable) {
        if (iterable == null)
            throw new InvalidValueException("Value MUST NOT be zero length or empty.");

        List<byte[]> dl = new List<byte[]>();
        for (byte[] i : iterable) {
            dl.add(i);
        }
        // The collection is copied into a list first so that its size is known for the header.
        // Null and empty inputs both raise the same InvalidValueException.
        if (dl.size() == 0)
            throw new InvalidValueException("Value MUST NOT be zero length or empty.");


        List<byte[]> al = new List<byte[]>();
        al.addItem(OleVariantType.encodeInt32(dl.size()));

        byte[] reserved = new byte[4];
        SystemArray.<byte[]>wrap(reserved).initialize();
        al.addItem(reserved);

        for (byte[] bytes : dl) {
            al.addItem(BitConverter.getBytes(bytes.length));
            al.addItem(bytes);
        }
        return BinaryHelper.concatBytes(al.toArray(new byte[0][0]));
    }

    /**
     * value must be an array or Iterable of String. Any other collection passes the isCollection
     * check, and its elements then fail the String cast during iteration.
     */
    static byte[] encodeStringVector(Encoding encoding, Object value) {
        if (!isCollection(value)) {
            throwUnsupported(value);
        }

        return OleVariantType.encodeStringItems(encoding, (Iterable<String>) asIterable(value));
    }

    /**
     * Writes the element count, then each string with every trailing '\0' removed and exactly one
     * '\0' appended. For example, ["ab\0\0", "c"] is written as count 2 followed by the encoded
     * forms of "ab\0" and "c\0".
     */
    static byte[] encodeStringItems(Encoding encoding, Iterable<String> iterable) {
        if (iterable == null)
            throw new InvalidValueException("Value MUST NOT be zero length or empty.");

        List<String> dl = new List<String>();
        for (String i : iterable) {
            dl.add(i);
        }

        if (dl.size() == 0)
            throw new InvalidValueException("Value MUST NOT be zero length or empty.");

        List<byte[]> al = new List<byte[]>();
        al.addItem(OleVariantType.encodeInt32(dl.size()));

        for (String str : dl) {
            al.addItem(encoding.getBytes(StringHelper.concatObjects(new Object[]{StringHelper.trimEndChars(str, new char[]{'\0'}), Character.valueOf('\0')})));
        }

        return BinaryHelper.concatBytes(al.toArray(new byte[0][0]));
    }

    /**
     * Each element is converted with the same decimal division and 15-digit rounding as scalar
     * case 6. Null or empty input throws, and a failing element is reported in an
     * InvalidValueException.
     */
    static byte[] encodeCurrencyVector(Iterable<?> iterable) {
        if (iterable == null)
            throw new InvalidValueException("Value MUST NOT be zero length or empty.");
        if (iterable.iterator().hasNext()) {
            List<byte[]> al = new List<byte[]>();
            for (Object val : iterable) {
                try {
                    al.addItem(BitConverter.getBytes(
                            NumberUtil.roundTo(
                                    Decimal.divide(ValueConverter.toDecimal(val).unscaled(), NumberUtil.scale(10000, 9)),
                                    15)));
                } catch (RuntimeException exc) {
                    throw new InvalidValueException("Wrong format: '{0}'", val);
                }
            }
            return BinaryHelper.concatBytes(al.toArray(new byte[0][0]));
        }
        throw new InvalidValueException("Value MUST NOT be zero length or empty.");
    }

    /**
     * Unlike encodeCurrencyVector, null and empty share one guard here. Each element goes through
     * toSingle, and the bytes of all elements are concatenated with no count prefix.
     */
    static byte[] encodeFloatVector(Iterable<?> iterable) {
        if (iterable != null && iterable.iterator().hasNext()) {
            List<byte[]> al = new List<byte[]>();

            for (Object val : iterable) {
                try {
                    al.addItem(BitConverter.getBytes(ValueConverter.toSingle(val)));
                } catch (RuntimeException exc) {
                    throw new InvalidValueException("Wrong format: '{0}'", val);
                }
            }

            return BinaryHelper.concatBytes(al.toArray(new byte[0][0]));
        }
        throw new InvalidValueException("Value MUST NOT be zero length or empty.");
    }

    static byte[] encodeDoubleVector(Iterable<?> iterable) {
        if (iterable != null && iterable.iterator().hasNext()) {
            List<byte[]> al = new List<byte[]>();
            for (Object val : iterable) {
                try {
                    al.addItem(BitConverter.getBytes(ValueConverter.toDouble(val)));
                } catch (RuntimeException exc) {
                    throw new InvalidValueException("Wrong format: '{0}'", val);
                }
            }
            return BinaryHelper.concatBytes(al.toArray(new byte[0][0]));
        }
        throw new InvalidValueException("Value MUST NOT be zero length or empty.");
    }

    /**
     * Elements go through toInt16, so out-of-range values fail in the converter, not by silent
     * truncation as in scalar case 2.
     */
    static byte[] encodeShortVector(Iterable<?> iterable) {
        if (iterable != null && iterable.iterator().hasNext()) {
            List<byte[]> al = new List<byte[]>();
            for (Object val : iterable) {
                try {
                    al.addItem(BitConverter.getBytes(ValueConverter.toInt16(val)));
                } catch (RuntimeException exc) {
                    throw new InvalidValueException("Wrong format: '{0}'", val);
                }
            }
            return BinaryHelper.concatBytes(al.toArray(new byte[0][0]));
        }
        throw new InvalidValueException("Value MUST NOT be zero length or empty.");
    }

    /**
     * Each element is converted with toInt32 and written with the int overload, and the encoded
     * elements are concatenated in iteration order.
     */
    static byte[] encodeIntVector(Iterable<?> iterable) {
        if (iterable != null && iterable.iterator().hasNext()) {
            List<byte[]> al = new List<byte[]>();
            for (Object val : iterable) {
                try {
                    al.addItem(BitConverter.getBytes(ValueConverter.toInt32(val)));
                } catch (RuntimeException exc) {
                    throw new InvalidValueException("Wrong format: '{0}'", val);
                }
            }
            return BinaryHelper.concatBytes(al.toArray(new byte[0][0]));
        }
        throw new InvalidValueException("Value MUST NOT be zero length or empty.");
    }

    /**
     * Each element is converted with toInt64, and the per-element results are joined without a
     * header.
     */
    static byte[] encodeLongVector(Iterable<?> iterable) {
        if (iterable != null && iterable.iterator().hasNext()) {
            List<byte[]> al = new List<byte[]>();
            for (Object val : iterable) {
                try {
                    al.addItem(BitConverter.getBytes(ValueConverter.toInt64(val)));
                } catch (RuntimeException exc) {
                    throw new InvalidValueException("Wrong format: '{0}'", val);
                }
            }
            return BinaryHelper.concatBytes(al.toArray(new byte[0][0]));
        }
        throw new InvalidValueException("Value MUST NOT be zero length or empty.");
    }

    /**
     * Each element becomes 1 or 0 through toBoolean, masked to a byte and written in the short
     * layout, matching scalar case 11 for non-string values.
     */
    static byte[] encodeBoolVector(Iterable<?> iterable) {
        if (iterable != null && iterable.iterator().hasNext()) {
            List<byte[]> al = new List<byte[]>();
            for (Object val : iterable) {
                try {
                    al.addItem(BitConverter.getBytes((short) (ValueConverter.toInt32(Boolean.valueOf(ValueConverter.toBoolean(val))) & 0xff)));
                } catch (RuntimeException exc) {
                    throw new InvalidValueException("Wrong format: '{0}'", val);
                }
            }
            return BinaryHelper.concatBytes(al.toArray(new byte[0][0]));
        }
        throw new InvalidValueException("Value MUST NOT be zero length or empty.");
    }

    /**
     * Each element may be a string parsed into a TextSpec, an existing TextSpec copied into id, or
     * a byte array. Any other element type raises an exception that is reported with that element.
     */
    static byte[] encodeGuidVector(Iterable<?> value) {
        if (value != null && value.iterator().hasNext()) {
            List<byte[]> al = new List<byte[]>();
            for (Object val : value) {
                try {
                    // id starts from the handle of TextSpec.EMPTY. The TextSpec branch copies into
                    // it, while the string and byte[] branches replace it with a new object.
                    TextSpec id = TextSpec.EMPTY.getHandle();
                    if (NumberUtil.isInstance(val, String.class)) {
                        id = new TextSpec((String) val);
                    } else {
                        if (NumberUtil.isInstance(val, TextSpec.class)) {
                            NumberUtil.castTo(val, TextSpec.class).copyTo(id);
                        } else {
                            if (NumberUtil.isInstance(val, byte[].class)) {
                                id = new TextSpec(NumberUtil.castArray(val, byte[].class));
                            } else {
                                throwUnsupported(value);
                            }
                        }
                    }

                    al.addItem(id.toBytes());
                } catch (RuntimeException exc) {
                    throw new InvalidValueException("Wrong format: '{0}'", val);
                }
            }
            return BinaryHelper.concatBytes(al.toArray(new byte[0][0]));
        }
        throw new InvalidValueException("Value MUST NOT be zero length or empty.");
    }


    /**
     * Per-element version of scalar case 64. It keeps the same tick-count special case and the
     * same order of parse attempts, and each element contributes one long.
     */
    static byte[] encodeFileTimeVector(DateTimeFormatInfo formatProvider, Iterable<?> value) {
        if (value != null && value.iterator().hasNext()) {
            List<byte[]> al = new List<byte[]>();
            for (Object val : value) {
                try {
                    long tempValue = 0L;
                    DateTime dt = new DateTime();
                    if (NumberUtil.isInstance(val, DateTime.class)) {
                        NumberUtil.castTo(val, DateTime.class).copyTo(dt);
                        if (dt.getTicks() == 504911232000000000L && dt.getOffset() == 0L) {
                            tempValue = 0L;
                        } else {
                            tempValue = ReadTicks(dt);
                        }
                    } else {
                        // A Long element is stored as a raw tick count without any date
                        // conversion.
                        if (NumberUtil.isInstance(val, Long.class)) {
                            tempValue = NumberUtil.castTo(val, long.class).longValue();
                        } else {
                            if (NumberUtil.isInstance(val, String.class)) {
                                String str = NumberUtil.cast(val, String.class);

                                long[] longValue = new long[]{0L};
                                // A numeric string is treated as ticks. Only non-numeric text is
                                // tried as a date, first with formatProvider when it is given.
                                boolean parseSuccess = LongFormat.tryParse(str, longValue);
                                tempValue = longValue[0];
                                if (!parseSuccess) {
                                    if (formatProvider != null) {
                                        DateTime[] dta = new DateTime[]{dt};
                                        parseSuccess = DateTime.tryParseExact(str, formatProvider, 0, dta);
                                        dta[0].copyTo(dt);

                                        if (parseSuccess) {
                                            if (dt.getTicks() == 504911232000000000L && dt.getOffset() == 0L)
                                                tempValue = 0L;
                                            else
                                                tempValue = ReadTicks(dt);
                                        } else {
                                            dta = new DateTime[]{dt};
                                            parseSuccess = DateTime.tryParse(str, dta);

                                            dta[0].copyTo(dt);
                                            if (parseSuccess) {
                                                if (dt.getTicks() == 504911232000000000L && dt.getOffset() == 0L)
                                                    tempValue = 0L;
                                                else
                                                    tempValue = ReadTicks(dt);
                                            } else {
                                                throwUnsupported(val);
                                            }

                                        }
                                    } else {
                                        DateTime[] dta = new DateTime[]{dt};
                                        parseSuccess = DateTime.tryParse(str, dta);
                                        dta[0].copyTo(dt);
                                        if (parseSuccess) {
                                            if (dt.getTicks() == 504911232000000000L && dt.getOffset() == 0L)
                                                tempValue = 0L;
                                            else
                                                tempValue = ReadTicks(dt);
                                        } else {
                                            throwUnsupported(val);
                                        }
                                    }
                                }
                            } else {
                                tempValue = ValueConverter.toInt64(val);
                            }
                        }
                    }
                    al.addItem(BitConverter.getBytes(tempValue));
                } catch (RuntimeException exc) {
                    throw new InvalidValueException("Wrong format: '{0}'", val);
                }
            }
            return BinaryHelper.concatBytes(al.toArray(new byte[0][0]));
        }
        throw new InvalidValueException("Value MUST NOT be zero length or empty.");
    }

    /**
     * Converts a DateTime to its checked tick count. Out-of-range values become 0 instead of
     * propagating ArgumentOutOfRangeException, so they encode the same as the special-cased
     * DateTime.
     */
    private static long ReadTicks(DateTime dt) {
        try {
            return dt.getTicksChecked();
        } catch (ArgumentOutOfRangeException e) {
            return 0L;
        }
    }

    static byte[] encodeOleDateVector(DateTimeFormatInfo formatProvider, Iterable<?> value) {
        if (value != null && value.iterator().hasNext()) {
            List<byte[]> al = new List<byte[]>();
            for (Object val : value) {
                try {
                    double dblTemp = 0.0;
                    DateTime dt = new DateTime();
                    if (NumberUtil.isInstance(val, DateTime.class)) {
                        NumberUtil.castTo(val, DateTime.class).copyTo(dt);
                        dblTemp = OleDate.normalize(dt.toOADate());
                    } else {
                        if (NumberUtil.isInstance(val, String.class)) {
                            String str = NumberUtil.cast(val, String.class);

                            double[] dblTempa = new double[]{0.0};
                            // A string that parses as a double is stored as that number. Date
                            // parsing runs only when this parse fails.
                            DoubleParser.tryParse(str, dblTempa);
                            dblTemp = dblTempa[0];
                            boolean parseSuccess = DoubleParser.tryParse(str, dblTempa);
                            dblTemp = dblTempa[0];
                            if (!parseSuccess) {
                                if (formatProvider != null) {
                                    DateTime[] dta = new DateTime[]{dt};
                                    parseSuccess = DateTime.tryParseExact(str, formatProvider, 0, dta);
                                    dta[0].copyTo(dt);
                                    if (parseSuccess) {
                                        dblTemp = OleDate.normalize(dt.toOADate());
                                    } else {
                                        dta = new DateTime[]{dt};
                                        parseSuccess = DateTime.tryParse(str, dta);
                                        dta[0].copyTo(dt);
                                        if (parseSuccess) {
                                            dblTemp = OleDate.normalize(dt.toOADate());
                                        } else {
                                            throwUnsupported(val);
                                        }
                                    }
                                } else {
                                    DateTime[] dta = new DateTime[]{dt};
                                    parseSuccess = DateTime.tryParse(str, dta);

                                    dta[0].copyTo(dt);
                                    if (parseSuccess) {
                                        dblTemp = OleDate.normalize(dt.toOADate());
                                    } else {
                                        throwUnsupported(val);
                                    }
                                }
                            }
                        } else {
                            dblTemp = ValueConverter.toDouble(val);
                        }
                    }
                    al.addItem(BitConverter.getBytes(dblTemp));
                } catch (RuntimeException exc) {
                    throw new InvalidValueException("Wrong format: '{0}'", val);
                }
            }
            return BinaryHelper.concatBytes(al.toArray(new byte[0][0]));
        }
        throw new InvalidValueException("Value MUST NOT be zero length or empty.");
    }

}

/*
 * Writes DXF text output as group code and value pairs, each pair going out as two lines of bytes
 * through a TagWriter. The many overloads fill in defaults (minimalVersion 0, keySpace 3,
 * valueSpace 1), format their value with the static format helpers, and all end in the
 * six-argument writeNameValuePair. That method drops the pair when dxfVersion is below
 * minimalVersion, right-aligns name and value with padField, and picks the text encoding for
 * values whose group code maps to certain value types. writeAcds emits a whole section from an
 * image's ACDS items, writeRawField turns raw bytes into a pair by group code range, and
 * selectEntities filters layout block entities against the cadImage field.
 */
package com.aspose.cad.fileformats.cad;

import com.aspose.cad.internal.attributes.AttributeTypeMap;
import com.aspose.cad.internal.collections.Dictionary;
import com.aspose.cad.internal.globalization.CultureInfo;
import com.aspose.cad.internal.reflection.TypeHelper;
import com.aspose.cad.internal.regex.Regex;
import com.aspose.cad.internal.system.BitConverter;
import com.aspose.cad.internal.system.CollectionHelper;
import com.aspose.cad.internal.system.Convert;
import com.aspose.cad.internal.system.Disposable;
import com.aspose.cad.internal.system.DoubleHelper;
import com.aspose.cad.internal.system.Environment;
import com.aspose.cad.internal.system.IntHelper;
import com.aspose.cad.internal.system.LongHelper;
import com.aspose.cad.internal.system.Nullable;
import com.aspose.cad.internal.system.ShortHelper;
import com.aspose.cad.internal.system.StringHelper;
import com.aspose.cad.internal.text.Encoding;
import com.aspose.cad.internal.text.TextBuilder;
import com.belvovio.metadata.internal.c.a.cd.TagWriter;
import com.belvovio.metadata.internal.c.a.cd.ff.c.cc.CadAcdsTypeName;
import com.belvovio.metadata.internal.c.a.cd.ff.c.co.CadAcdsItem;
import com.belvovio.metadata.internal.c.a.cd.ff.c.co.CadBaseEntity;
import com.belvovio.metadata.internal.c.a.cd.ff.c.co.CadBlock;
import com.belvovio.metadata.internal.c.a.cd.ff.c.co.CadXdata;
import com.belvovio.metadata.internal.c.a.cd.ff.c.cp.CadBoolParameter;
import com.belvovio.metadata.internal.c.a.cd.ff.c.cp.CadDoubleParameter;
import com.belvovio.metadata.internal.c.a.cd.ff.c.cp.CadIntParameter;
import com.belvovio.metadata.internal.c.a.cd.ff.c.cp.CadLongParameter;
import com.belvovio.metadata.internal.c.a.cd.ff.c.cp.CadParameter;
import com.belvovio.metadata.internal.c.a.cd.ff.c.cp.CadShortParameter;
import com.belvovio.metadata.internal.c.a.cd.ff.c.cp.CadStringParameter;
import com.belvovio.metadata.internal.c.a.cd.ff.c.d.pageandsection.writer.CadFileWriter;
import com.belvovio.metadata.internal.c.a.cd.sy.EnumConverter;
import com.belvovio.metadata.internal.c.a.cd.sy.EnumHelper;
import com.belvovio.metadata.internal.c.a.cd.sy.collections.Generic.GenericEnumerable;
import com.belvovio.metadata.internal.c.a.cd.sy.collections.Generic.GenericList;
import com.belvovio.metadata.internal.c.a.cd.sy.io.CadOutputStream;
import java.util.Iterator;

/**
 * Holds the output version and the two encodings that every written line depends on, so a single
 * instance keeps one version and encoding pair for all its calls.
 */
public class DxfWriter implements CadFileWriter {

    private CadOutputStream stream;

    /**
     * Reference set for selectEntities: for layout blocks, entities whose handle also appears here
     * are left out, so it must be set before that method meets a layout block.
     */
    private CadImage cadImage;

    /**
     * Encoding for every name line and for every value that is not chosen as text in
     * writeNameValuePair.
     */
    private Encoding defaultEncoding = Encoding.getDefault();

    /**
     * Encoding for values whose group code maps to a text value type; writeTextWithEncoding reads
     * it through this because its parameter has the same name.
     */
    private Encoding textEncoding = Encoding.getDefault();

    /**
     * Compared against each call's minimalVersion: with 10, a call passing minimalVersion 11
     * writes nothing, while the defaults of 0 always pass.
     */
    private int dxfVersion = 10;

    /**
     * formatInt right-aligns the number in nine characters before the String overload decides
     * whether the pair is written at all.
     */
    public final void writeCodedValue(Dictionary<String, Dictionary<Integer, CadParameter>> attrs, TagWriter tagWriter, int tag, int value,
                                       String receiver) {
        writeCodedValue(attrs, tagWriter, tag, formatInt(value), receiver);
    }

    /**
     * The short is widened and goes through formatInt, so it gets the nine-character width, not
     * the six of formatShort.
     */
    public final void writeCodedValue(Dictionary<String, Dictionary<Integer, CadParameter>> attrs, TagWriter tagWriter, int tag, short value,
                                       String receiver) {
        writeCodedValue(attrs, tagWriter, tag, formatInt(value), receiver);
    }

    /**
     * formatDouble gives "0.0" for zero and otherwise the invariant form, padded to at least three
     * characters.
     */
    public final void writeCodedValue(Dictionary<String, Dictionary<Integer, CadParameter>> attrs, TagWriter tagWriter, int tag, double value,
                                       String receiver) {
        writeCodedValue(attrs, tagWriter, tag, formatDouble(value), receiver);
    }

    /**
     * A boolean becomes "1" or "0" right-aligned in six characters, e.g. true gives "     1".
     */
    public final void writeCodedValue(Dictionary<String, Dictionary<Integer, CadParameter>> attrs, TagWriter tagWriter, int tag, boolean value,
                                       String receiver) {
        writeCodedValue(attrs, tagWriter, tag, formatBoolean(value), receiver);
    }

    /**
     * The parameter's subtype decides the text and width through formatFieldValue; an unknown
     * subtype yields an empty value string.
     */
    public final void writeCodedValue(Dictionary<String, Dictionary<Integer, CadParameter>> attrs, TagWriter tagWriter, int tag,
                                       CadParameter value, String receiver) {
        writeCodedValue(attrs, tagWriter, tag, formatFieldValue(value), receiver);
    }

    /**
     * Writes only when the receiver's parameter for this tag has a value, or has a default and is
     * marked required; the pre-formatted value itself is not consulted. Both the receiver key and
     * the tag must be present in the nested dictionaries.
     */
    public final void writeCodedValue(Dictionary<String, Dictionary<Integer, CadParameter>> attrs, TagWriter tagWriter, int tag, String value,
                                       String receiver) {
        CadParameter attr = attrs.get_Item(receiver).get_Item(tag);
        if (attr.hasValue() || (attr.hasDefaultValue() && attr.getRequired())) {
            // The tag text is unpadded here and gets its width of three from the default keySpace,
            // e.g. tag 8 becomes "  8".
            writeNameValuePair(tagWriter, IntHelper.toText(tag), value);
        }
    }

    /**
     * The default chains here and below all end in the six-argument form with minimalVersion 0,
     * keySpace 3 and valueSpace 1.
     */
    public final void writeOptionalIntValue(TagWriter tagWriter, int code, Nullable<Integer> optional) {
        writeOptionalIntValue(tagWriter, code, optional, 0, 3, 1);
    }

    public final void writeOptionalIntValue(TagWriter tagWriter, int code, Nullable<Integer> optional,
                                             int minimalVersion) {
        writeOptionalIntValue(tagWriter, code, optional, minimalVersion, 3, 1);
    }

    public final void writeOptionalIntValue(TagWriter tagWriter, int code, Nullable<Integer> optional,
                                             int minimalVersion, int keySpace) {
        writeOptionalIntValue(tagWriter, code, optional, minimalVersion, keySpace, 1);
    }

    public final void writeOptionalIntValue(TagWriter tagWriter, int code, Nullable<Integer> optional,
                                             int minimalVersion, int keySpace, int valueSpace) {
        // An empty Nullable writes nothing, not even the group code line.
        if (optional.hasValue()) {
            writeIntValue(tagWriter, code, optional.getValue(), minimalVersion, keySpace, valueSpace);
        }
    }

    public final void writeIntValue(TagWriter tagWriter, int code, int value) {
        writeIntValue(tagWriter, code, value, 0, 3, 1);
    }

    public final void writeIntValue(TagWriter tagWriter, int code, int value, int minimalVersion) {
        writeIntValue(tagWriter, code, value, minimalVersion, 3, 1);
    }

    public final void writeIntValue(TagWriter tagWriter, int code, int value, int minimalVersion,
                                     int keySpace) {
        writeIntValue(tagWriter, code, value, minimalVersion, keySpace, 1);
    }

    public final void writeIntValue(TagWriter tagWriter, int code, int value, int minimalVersion,
                                     int keySpace, int valueSpace) {
        // Example: code 70 and value 5 give the lines " 70" and "        5", because formatInt
        // pads to nine and keySpace pads the code to three.
        writeNameValuePair(tagWriter, IntHelper.format(code, CultureInfo.getInvariantCulture()), formatInt(value), minimalVersion, keySpace,
                valueSpace);
    }

    public final void writeOptionalShortValue(TagWriter tagWriter, int code, Nullable<Short> optional) {
        writeOptionalShortValue(tagWriter, code, optional, 0, 3, 1);
    }

    public final void writeOptionalShortValue(TagWriter tagWriter, int code, Nullable<Short> optional,
                                               int minimalVersion) {
        writeOptionalShortValue(tagWriter, code, optional, minimalVersion, 3, 1);
    }

    public final void writeOptionalShortValue(TagWriter tagWriter, int code, Nullable<Short> optional,
                                               int minimalVersion, int keySpace) {
        writeOptionalShortValue(tagWriter, code, optional, minimalVersion, keySpace, 1);
    }

    public final void writeOptionalShortValue(TagWriter tagWriter, int code, Nullable<Short> optional,
                                               int minimalVersion, int keySpace, int valueSpace) {
        if (optional.hasValue()) {
            writeShortValue(tagWriter, code, optional.getValue(), minimalVersion, keySpace, valueSpace);
        }
    }

    public final void writeShortValue(TagWriter tagWriter, int code, short value) {
        writeShortValue(tagWriter, code, value, 0, 3, 1);
    }

    public final void writeShortValue(TagWriter tagWriter, int code, short value, int minimalVersion) {
        writeShortValue(tagWriter, code, value, minimalVersion, 3, 1);
    }

    public final void writeShortValue(TagWriter tagWriter, int code, short value, int minimalVersion,
                                       int keySpace) {
        writeShortValue(tagWriter, code, value, minimalVersion, keySpace, 1);
    }

    public final void writeShortValue(TagWriter tagWriter, int code, short value, int minimalVersion,
                                       int keySpace, int valueSpace) {
        // Same layout as the int path, since formatInt is used for the short as well.
        writeNameValuePair(tagWriter, IntHelper.format(code, CultureInfo.getInvariantCulture()), formatInt(value), minimalVersion, keySpace,
                valueSpace);
    }

    public final void writeOptionalDoubleValue(TagWriter tagWriter, int code, Nullable<Double> optional) {
        writeOptionalDoubleValue(tagWriter, code, optional, 0, 3, 1);
    }

    public final void writeOptionalDoubleValue(TagWriter tagWriter, int code, Nullable<Double> optional,
                                                int minimalVersion) {
        writeOptionalDoubleValue(tagWriter, code, optional, minimalVersion, 3, 1);
    }

    public final void writeOptionalDoubleValue(TagWriter tagWriter, int code, Nullable<Double> optional,
                                                int minimalVersion, int keySpace) {
        writeOptionalDoubleValue(tagWriter, code, optional, minimalVersion, keySpace, 1);
    }

    public final void writeOptionalDoubleValue(TagWriter tagWriter, int code, Nullable<Double> optional,
                                                int minimalVersion, int keySpace, int valueSpace) {
        if (optional.hasValue()) {
            writeDoubleValue(tagWriter, code, optional.getValue(), minimalVersion, keySpace, valueSpace);
        }
    }

    public final void writeDoubleValue(TagWriter tagWriter, int code, double value) {
        writeDoubleValue(tagWriter, code, value, 0, 3, 1);
    }

    public final void writeDoubleValue(TagWriter tagWriter, int code, double value,
                                        int minimalVersion) {
        writeDoubleValue(tagWriter, code, value, minimalVersion, 3, 1);
    }

    public final void writeDoubleValue(TagWriter tagWriter, int code, double value,
                                        int minimalVersion, int keySpace) {
        writeDoubleValue(tagWriter, code, value, minimalVersion, keySpace, 1);
    }

    public final void writeDoubleValue(TagWriter tagWriter, int code, double value,
                                        int minimalVersion, int keySpace, int valueSpace) {
        // Example: code 10 and value 1.5 give " 10" and "1.5"; a value of 0 gives "0.0".
        writeNameValuePair(tagWriter, IntHelper.format(code, CultureInfo.getInvariantCulture()), formatDouble(value), minimalVersion,
                keySpace, valueSpace);
    }

    public final void writeStringValue(TagWriter tagWriter, int code, String value) {
        writeStringValue(tagWriter, code, value, 0, 3, 1);
    }

    public final void writeStringValue(TagWriter tagWriter, int code, String value, int minimalVersion) {
        writeStringValue(tagWriter, code, value, minimalVersion, 3, 1);
    }

    public final void writeStringValue(TagWriter tagWriter, int code, String value, int minimalVersion,
                                        int keySpace) {
        writeStringValue(tagWriter, code, value, minimalVersion, keySpace, 1);
    }

    public final void writeStringValue(TagWriter tagWriter, int code, String value, int minimalVersion,
                                        int keySpace, int valueSpace) {
        // Null or empty strings are skipped entirely, unlike writeRawValue, which writes whatever
        // it is given.
        if (!StringHelper.isNullOrEmpty(value)) {
            writeRawValue(tagWriter, code, value, minimalVersion, keySpace, valueSpace);
        }
    }

    public final void writeRawValue(TagWriter tagWriter, int code, String value) {
        writeRawValue(tagWriter, code, value, 0, 3, 1);
    }

    public final void writeRawValue(TagWriter tagWriter, int code, String value, int minimalVersion) {
        writeRawValue(tagWriter, code, value, minimalVersion, 3, 1);
    }

    public final void writeRawValue(TagWriter tagWriter, int code, String value, int minimalVersion,
                                     int keySpace) {
        writeRawValue(tagWriter, code, value, minimalVersion, keySpace, 1);
    }

    public final void writeRawValue(TagWriter tagWriter, int code, String value, int minimalVersion,
                                     int keySpace, int valueSpace) {
        // The value goes out unformatted; only valueSpace padding applies, which leaves any
        // non-empty value of one or more characters unchanged by default.
        writeNameValuePair(tagWriter, IntHelper.format(code, CultureInfo.getInvariantCulture()), value, minimalVersion, keySpace,
                valueSpace);
    }

    /**
     * The key is passed as the name, and writeNameValuePair parses it as an integer, so it is
     * expected to be numeric group code text.
     */
    public final void writeNamedValue(TagWriter tagWriter, String key, boolean value) {
        writeNamedValue(tagWriter, key, value, 0, 3, 1);
    }

    public final void writeNamedValue(TagWriter tagWriter, String key, boolean value, int minimalVersion) {
        writeNamedValue(tagWriter, key, value, minimalVersion, 3, 1);
    }

    public final void writeNamedValue(TagWriter tagWriter, String key, boolean value, int minimalVersion,
                                       int keySpace) {
        writeNamedValue(tagWriter, key, value, minimalVersion, keySpace, 1);
    }

    public final void writeNamedValue(TagWriter tagWriter, String key, boolean value, int minimalVersion,
                                       int keySpace, int valueSpace) {
        // Booleans use the six-character "1"/"0" form.
        writeNameValuePair(tagWriter, key, formatBoolean(value), minimalVersion, keySpace,
                valueSpace);
    }

    public final void writeNamedValue(TagWriter tagWriter, String key, short value) {
        writeNamedValue(tagWriter, key, value, 0, 3, 1);
    }

    public final void writeNamedValue(TagWriter tagWriter, String key, short value, int minimalVersion) {
        writeNamedValue(tagWriter, key, value, minimalVersion, 3, 1);
    }

    public final void writeNamedValue(TagWriter tagWriter, String key, short value, int minimalVersion,
                                       int keySpace) {
        writeNamedValue(tagWriter, key, value, minimalVersion, keySpace, 1);
    }

    public final void writeNamedValue(TagWriter tagWriter, String key, short value, int minimalVersion,
                                       int keySpace, int valueSpace) {
        // Shorts here also go through the nine-character formatInt.
        writeNameValuePair(tagWriter, key, formatInt(value), minimalVersion, keySpace,
                valueSpace);
    }

    public final void writeNamedValue(TagWriter tagWriter, String key, double value) {
        writeNamedValue(tagWriter, key, value, 0, 3, 1);
    }

    public final void writeNamedValue(TagWriter tagWriter, String key, double value, int minimalVersion) {
        writeNamedValue(tagWriter, key, value, minimalVersion, 3, 1);
    }

    public final void writeNamedValue(TagWriter tagWriter, String key, double value, int minimalVersion,
                                       int keySpace) {
        writeNamedValue(tagWriter, key, value, minimalVersion, keySpace, 1);
    }

    public final void writeNamedValue(TagWriter tagWriter, String key, double value,
                                       int minimalVersion, int keySpace, int valueSpace) {
        // Uses the same zero and exponent handling as every other double path.
        writeNameValuePair(tagWriter, key, formatDouble(value), minimalVersion, keySpace,
                valueSpace);
    }

    public final void writeNamedValue(TagWriter tagWriter, String key, int value) {
        writeNamedValue(tagWriter, key, value, 0, 3, 1);
    }

    public final void writeNamedValue(TagWriter tagWriter, String key, int value, int minimalVersion) {
        writeNamedValue(tagWriter, key, value, minimalVersion, 3, 1);
    }

    public final void writeNamedValue(TagWriter tagWriter, String key, int value, int minimalVersion,
                                       int keySpace) {
        writeNamedValue(tagWriter, key, value, minimalVersion, keySpace, 1);
    }

    public final void writeNamedValue(TagWriter tagWriter, String key, int value, int minimalVersion,
                                       int keySpace, int valueSpace) {
        writeNameValuePair(tagWriter, key, formatInt(value), minimalVersion, keySpace,
                valueSpace);
    }

    public final void writeNamedValue(TagWriter tagWriter, String key, CadParameter value) {
        writeNamedValue(tagWriter, key, value, 0, 3, 1);
    }

    public final void writeNamedValue(TagWriter tagWriter, String key, CadParameter value, int minimalVersion) {
        writeNamedValue(tagWriter, key, value, minimalVersion, 3, 1);
    }

    public final void writeNamedValue(TagWriter tagWriter, String key, CadParameter value,
                                       int minimalVersion, int keySpace) {
        writeNamedValue(tagWriter, key, value, minimalVersion, keySpace, 1);
    }

    public final void writeNamedValue(TagWriter tagWriter, String key, CadParameter value,
                                       int minimalVersion, int keySpace, int valueSpace) {
        // The subtype of the parameter picks width and format, as in formatFieldValue.
        writeNameValuePair(tagWriter, key, formatFieldValue(value), minimalVersion, keySpace,
                valueSpace);
    }

    public final void writeNameValuePair(TagWriter tagWriter, String name, String value) {
        writeNameValuePair(tagWriter, name, value, 0, 3, 1);
    }

    public final void writeNameValuePair(TagWriter tagWriter, String name, String value,
                                          int minimalVersion) {
        writeNameValuePair(tagWriter, name, value, minimalVersion, 3, 1);
    }

    public final void writeNameValuePair(TagWriter tagWriter, String name, String value,
                                          int minimalVersion, int keySpace) {
        writeNameValuePair(tagWriter, name, value, minimalVersion, keySpace, 1);
    }

    public final void writeNameValuePair(TagWriter tagWriter, String name, String value,
                                          int minimalVersion, int keySpace, int valueSpace) {
        // Version gate: pairs meant for newer output are silently dropped, both lines together.
        if (dxfVersion < minimalVersion) {
            return;
        }

        // Values of attributes with these value types are written with the text encoding
        boolean text = false;
        // The name is parsed as an integer before padding, so a name must be group code digits for
        // this to succeed.
        int attr = IntHelper.parse(name);
        // Only codes that are defined CadEntityAttribute values are looked up; any other code
        // keeps the default encoding for its value.
        if (EnumHelper.isDefined(TypeHelper.toType(CadEntityAttribute.class), attr)) {
            int type = AttributeTypeMap.getValueType(attr);
            // Value types 6, 2 and 1 switch the value line to textEncoding; the name line never
            // does.
            text = type == 6 || type == 2 || type == 1;
        }

        // The name goes first and the value second, each as its own line; swapping them would
        // break the pair order readers expect.
        writeText(tagWriter, padField(name, keySpace));
        writeTextWithEncoding(tagWriter, padField(value, valueSpace), text);
    }

    public final void writeText(TagWriter tagWriter, String text) {
        writeTextWithEncoding(tagWriter, text, false);
    }

    /**
     * Each call writes one line: the text plus the platform line separator from Environment,
     * encoded as a whole, so line endings follow the running platform. The method is overridable,
     * unlike the other public writers.
     */
    public void writeTextWithEncoding(TagWriter tagWriter, String text, boolean textEncoding) {
        if (!textEncoding) {
            tagWriter.write(defaultEncoding.getBytes(StringHelper.concat(new String[]{text, Environment.getNewLine()})));
        } else {
            tagWriter.write(this.textEncoding.getBytes(StringHelper.concat(new String[]{text, Environment.getNewLine()})));
        }
    }

    private static String formatTypeCode(CadParameter info) {
        // Converts the type's enum name to text, takes its first run of digits, and re-formats
        // that number in the invariant culture, right-aligned in three characters; a name with no
        // digits would give the converter an empty match.
        return padField(IntHelper.format(
                Convert.toInt32(Regex.match(EnumConverter.toString(CadEntityAttribute.class, info.getType()), "\\d+")
                        .getValue()), CultureInfo.getInvariantCulture()), 3);
    }

    private static String padField(String text, int size) {
        // Null and empty strings come back unchanged, so no padding is ever built for them.
        if (StringHelper.isNullOrEmpty(text)) {
            return text;
        }

        // Longer strings are not cut: a ten-digit int stays ten characters even with size 9.
        if (text.length() >= size) {
            return text;
        }
        // Spaces go on the left, right-aligning the text, e.g. "5" with size 9 becomes eight
        // spaces then "5".
        String prefix = StringHelper.repeat(' ', size - text.length());
        TextBuilder sb = new TextBuilder(size);
        sb.append(prefix);
        sb.append(text);
        return sb.toString();
    }

    private static String formatFieldValue(CadParameter attr) {
        // Strings and longs are returned without padding, ints get nine characters, doubles three,
        // booleans and shorts six; any other subtype gives an empty string.
        if (TypeHelper.isInstanceOf(attr, CadStringParameter.class)) {
            return ((CadStringParameter) attr).getValue();
        } else if (TypeHelper.isInstanceOf(attr, CadLongParameter.class)) {
            return LongHelper.format(((CadLongParameter) attr).getValue(), CultureInfo.getInvariantCulture());
        } else if (TypeHelper.isInstanceOf(attr, CadIntParameter.class)) {
            return padField(IntHelper.format(((CadIntParameter) attr).getValue(), CultureInfo.getInvariantCulture()), 9);
        } else if (TypeHelper.isInstanceOf(attr, CadDoubleParameter.class)) {
            return formatDoubleField((CadDoubleParameter) attr);
        } else if (TypeHelper.isInstanceOf(attr, CadBoolParameter.class)) {
            return formatBooleanField((CadBoolParameter) attr);
        } else if (TypeHelper.isInstanceOf(attr, CadShortParameter.class)) {
            // The short is read through getShortValue and padded to six, like formatShort.
            return formatHandleField((CadShortParameter) attr);
        } else {
            return StringHelper.EMPTY;
        }
    }

    private static String formatDoubleField(CadDoubleParameter attr) {
        // Zero is written as the literal "0.0" so a decimal point is always present; negative zero
        // compares equal to 0 and takes this branch too.
        return padField(
                (attr.getValue() == 0) ? "0.0" : formatDoubleInvariant(attr.getValue()),
                3);
    }

    private static String formatDouble(double value) {
        // Same rule as formatDoubleField for a plain double.
        return padField((value == 0) ? "0.0" : formatDoubleInvariant(value), 3);
    }

    // Falls back to a fixed-point pattern when the round-trip form uses a negative exponent
    private static String formatDoubleInvariant(double value) {
        // G17 keeps seventeen significant digits so the value reads back exactly, and commas
        // become dots so the separator is a dot whatever culture the helper used.
        String doubleString = StringHelper.replace(DoubleHelper.format(value, "G17"), ',', '.');
        // Only negative exponents are replaced; a large value such as 1E+20 keeps its exponent
        // form.
        if (StringHelper.contains(doubleString, "E-")) {
            // The "0." plus eighteen '#' pattern gives fixed point with up to eighteen fractional
            // digits and no trailing zeros, e.g. 1E-05 becomes "0.00001".
            doubleString =
                    StringHelper.replace(DoubleHelper.format(value, StringHelper.concat(new String[]{"0.", StringHelper.repeat('#', 18)})), ',', '.');
        }
        return doubleString;
    }

    private static String formatBooleanField(CadBoolParameter attr) {
        // The six-character width matches formatBoolean, so both boolean paths write the same
        // text.
        return padField(attr.getValue() ? "1" : "0", 6);
    }

    private static String formatHandleField(CadShortParameter attr) {
        return padField(ShortHelper.toText(attr.getShortValue()), 6);
    }

    private static String formatShort(short value) {
        return padField(ShortHelper.toText(value), 6);
    }

    private static String formatBoolean(boolean value) {
        return padField(value ? "1" : "0", 6);
    }

    private static String formatInt(int value) {
        // Formats with the invariant culture so the digits carry no grouping that depends on the
        // locale, then right-aligns to nine.
        return padField(IntHelper.format(value, CultureInfo.getInvariantCulture()), 9);
    }

    // For the layout blocks, skips the entities that the image already holds
    private GenericEnumerable<CadBaseEntity> selectEntities(CadBlock block) {
        // The name is lowercased and searched for either marker anywhere in it, so "*Paper_Space0"
        // also matches.
        if (StringHelper.contains(StringHelper.toLower(block.getName()), "*paper_space") ||
                StringHelper.contains(StringHelper.toLower(block.getName()), "*model_space")) {
            GenericList<CadBaseEntity> newCollection = new GenericList<CadBaseEntity>();
            boolean foundflag;
            // Each block entity is compared by handle string with every entity of cadImage, so the
            // cost grows with the product of both counts; block order is kept for the entities
            // left in.
            for (CadBaseEntity ent : block.getEntities()) {
                foundflag = false;
                for (CadBaseEntity tmpEnt : cadImage.getEntities()) {
                    // A match on handle alone is enough to drop the entity, whatever its other
                    // data.
                    if (StringHelper.areEqual(ent.getObjectHandle(), tmpEnt.getObjectHandle())) {
                        foundflag = true;
                        break;
                    }
                }
                if (!foundflag) {
                    newCollection.addItem(ent);
                }
                foundflag = false;
            }
            return newCollection;
        } else {
            // Other blocks return all their entities without any filtering.
            return CollectionHelper.asEnumerable(block.getEntities());
        }
    }

    // Decodes the raw bytes by the value type that the group code range stands for
    private void writeRawField(byte[] bytes, TagWriter tagWriter, int code) {
        try {
            // The ranges are tested in this order, so a code is read by the first matching range,
            // e.g. 1070 is read as a short and 1071 or higher as an int.
            if (code >= 60 && code <= 79 || code >= 170 && code <= 179 || code >= 270 &&
                    code <= 289 || code >= 370 && code <= 389 || code >= 400 && code <= 409 ||
                    code >= 1060 && code <= 1070) {
                // Shorts are read from the first two bytes and prefixed with five spaces, e.g. a
                // value of 5 gives "     5".
                writeNameValuePair(tagWriter, IntHelper.toText(code), StringHelper.concat(new String[]{"     ",
                        ShortHelper.toText((short) BitConverter.toInt16(bytes, 0))}));
            } else if (code >= 90 && code <= 99 || code >= 420 && code <= 429 || code >= 440 &&
                    code <= 449 || code >= 1071) {
                writeNameValuePair(tagWriter, IntHelper.toText(code), IntHelper.toText(BitConverter.toInt32(bytes, 0)));
            } else if (code >= 160 && code <= 169) {
                // Codes 160 to 169 read eight bytes as a long.
                writeNameValuePair(tagWriter, IntHelper.toText(code), LongHelper.toText(BitConverter.toInt64(bytes, 0)));
            } else if (code >= 10 && code <= 59 || code >= 110 && code <= 149 ||
                    code >= 210 && code <= 239 || code >= 460 && code <= 469 ||
                    code >= 1010 && code <= 1059) {
                // Double ranges read eight bytes and use the helper's plain text form, not
                // formatDouble, so zero is not turned into "0.0" here.
                writeNameValuePair(tagWriter, IntHelper.toText(code),
                        DoubleHelper.toText(BitConverter.toDouble(bytes, 0)));
            } else {
                // Codes outside every listed range, such as 0 to 9, go out as the helper's text
                // form of the bytes.
                writeNameValuePair(tagWriter, IntHelper.toText(code),
                        BitConverter.toText(bytes, 0));
            }
        } catch (RuntimeException e) {
            // Any runtime failure while reading, such as too few bytes for the chosen width,
            // writes "    0" for the code instead.
            writeNameValuePair(tagWriter, IntHelper.toText(code), "    0");
        }
    }

    public final void writeAcds(TagWriter tagWriter, CadImage image) {
        // Nothing at all is written when the image has no ACDS list or it is empty, not even an
        // empty section.
        if (image.getCadAcds() != null && image.getCadAcds().size() > 0) {
            writeNameValuePair(tagWriter, "0", "SECTION");
            boolean isFirstTag = true;

            // The first item's type name goes under code 2 as the section name, and each later
            // item starts a new record under code 0.
            for (CadAcdsItem cadAcd : (Iterable<CadAcdsItem>) image.getCadAcds()) {
                if (isFirstTag) {
                    writeNameValuePair(tagWriter, "2", EnumConverter.toString(CadAcdsTypeName.class, cadAcd.getTypeName()));
                    isFirstTag = false;
                } else {
                    writeNameValuePair(tagWriter, "0", EnumConverter.toString(CadAcdsTypeName.class, cadAcd.getTypeName()));
                }

                // Items without xdata write only their type name line.
                if (cadAcd.getXdataContainer().getItems().size() > 0) {
                    Iterator xdataIterator = cadAcd.getXdataContainer().getItems().iterator();
                    try {
                        while (xdataIterator.hasNext()) {
                            Iterator valueIterator = ((CadXdata) xdataIterator.next()).getValues().iterator();
                            try {
                                while (valueIterator.hasNext()) {
                                    CadCodeValue codeValue = (CadCodeValue) valueIterator.next();
                                    // Group code 310 values are split; every other code is written
                                    // as one pair.
                                    if (codeValue.getAttribute() == 310) {
                                        // Binary data is written in chunks of at most 254 characters
                                        String tmp = codeValue.getValue();
                                        int ind = 0;
                                        int lim = 254;
                                        // The loop bound is just an upper limit; the empty-chunk
                                        // check ends it once the string is used up. Example: a
                                        // 600-character value goes out as pieces of 254, 254 and
                                        // 92.
                                        for (int i = 0; i < tmp.length(); i++) {
                                            // The chunk length is the smaller of 254 and what
                                            // remains from ind.
                                            String writeVal = StringHelper.substring(tmp, ind, lim > (tmp.length() - ind) ? (tmp.length() - ind) : lim);
                                            if (writeVal.length() == 0) {
                                                break;
                                            }
                                            writeNameValuePair(tagWriter, IntHelper.toText(codeValue.getAttribute()), writeVal);
                                            ind += writeVal.length();
                                        }
                                    } else {
                                        writeNameValuePair(tagWriter, IntHelper.toText(codeValue.getAttribute()), codeValue.getValue());
                                    }
                                }
                            } finally {
                                // The iterators are disposed in finally blocks, so a failure while
                                // writing still releases any iterator that is Disposable.
                                if (TypeHelper.is(valueIterator, Disposable.class)) {
                                    ((Disposable) valueIterator).dispose();
                                }
                            }
                        }
                    } finally {
                        if (TypeHelper.is(xdataIterator, Disposable.class)) {
                            ((Disposable) xdataIterator).dispose();
                        }
                    }
                }
            }
            // The section is closed only after every item has been written.
            writeNameValuePair(tagWriter, "0", "ENDSEC");
        }
    }
}

/*
 * Represents one positioned text run: a string with its font name, packed color, bounding box,
 * link and ascent/descent metrics, built on Box. setValue is the path that keeps the text's length
 * and its counts of leading and trailing blanks in step, and isEmpty computes an emptiness flag
 * once and caches it. toXML writes the run as an indented Glyphs element. The getField, setField,
 * getFieldDouble, setFieldDouble and invokeField methods map string names to these fields and
 * methods, and pass any name they do not handle to Box.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.canvas2;

import com.belvovio.metadata.internal.c.a.pd.internal.equationCounters.CharUtils;
import com.belvovio.metadata.internal.c.a.pd.internal.equationCounters.TextEscaper;
import com.belvovio.metadata.internal.c.a.pd.internal.runtime.Context;
import com.belvovio.metadata.internal.c.a.pd.internal.runtime.MemberAccessor;
import com.belvovio.metadata.internal.c.a.pd.internal.runtime.ObjectHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.runtime.StringCompare;
import com.belvovio.metadata.internal.alignment.statistics.Box;
import com.belvovio.metadata.internal.c.a.pd.internal.util.NumberParser;
import com.belvovio.metadata.internal.c.a.pd.internal.util.ObjectList;

/**
 * Glyph text run kept in a Box rectangle; as a PathSource it exposes its fields and methods by
 * name through the string-keyed accessors below.
 */
public class GlyphsText extends Box implements PathSource {
    /**
     * Number of leading space, tab or no-break space characters, recomputed by
     * calcInvisibleSymbolsCount on every setValue.
     */
    public int invisibleSymbolsBeforeTextCount;
    /**
     * Number of trailing space or tab characters; unlike the leading count, a no-break space does
     * not count here.
     */
    public int invisibleSymbolsAfterTextCount;
    public String value;
    /**
     * Mirrors value.length() only when the text is set through setValue; the "length" and "value"
     * keys of the setters change one without the other.
     */
    public int length;
    /**
     * Text given at construction; toXML writes this rather than value, and setValue leaves it
     * unchanged.
     */
    public String initialText;
    public boolean isWaterMark;
    public String fontName;
    /**
     * Packed color int whose bits 24 to 31 hasTransparency reads as the alpha byte.
     */
    public int color;
    public double ascentPoints;
    public double descentPoints;
    public boolean isUseSizePoints;
    public String url;
    public boolean empty;
    /**
     * Tells isEmpty whether the empty field already holds a computed result.
     */
    public boolean emptyInitilized;

    // The context argument is ignored; the base is always built with the empty context.
    public GlyphsText(Context context) {
        super(Context.EMPTY);
    }

    public GlyphsText(String text, double left, double bottom, double right, double top, String fontName, int color, String url) {
        super(Context.EMPTY);
        init(this, text, left, bottom, right, top, fontName, color, url);
    }

    // Initializes the fields of a newly constructed instance.
    protected static void init(GlyphsText instance, String text, double left, double bottom, double right, double top,
            String fontName, int color, String url) {
        // Clearing emptyInitilized makes the first isEmpty call compute the flag from the new
        // text.
        instance.emptyInitilized = false;
        instance.empty = false;
        instance.length = 0;
        Box.init(instance);

        instance.initialText = text;
        // setValue also fills length and the blank counts; a null text throws NullPointerException
        // at value.length().
        instance.setValue(text);
        instance.fontName = fontName;
        instance.url = url;
        instance.setCoordinate(left, bottom, right, top);
        instance.color = color;
        // Chained assignment sets both metrics to zero.
        instance.ascentPoints = instance.descentPoints = 0;
        instance.isUseSizePoints = false;
        instance.elementIndex = -1;
        instance.isWaterMark = false;
    }

    public boolean hasTransparency() {
        // Sign extension from >> is masked off: 0x80FF0000 gives 0x80 = 128, which is below 255,
        // so true; 0xFF000000 gives 255, so false.
        return (color >> 24 & 0xFF) < 255;
    }

    public void setAscentPoints(double ascentPoints) {
        this.ascentPoints = ascentPoints;
    }

    public void setDescentPoints(double descentPoints) {
        this.descentPoints = descentPoints;
    }

    public void setIsUseSizePoints(boolean isUseSizePoints) {
        this.isUseSizePoints = isUseSizePoints;
    }

    /**
     * Returns this same object, not a copy.
     */
    public GlyphsText toInputTextFragment() {
        return this;
    }

    public void setCoordinate(double left, double bottom, double right, double top) {
        this.left = left;
        this.bottom = bottom;
        this.right = right;
        this.top = top;
    }

    public String getValue() {
        return value;
    }

    public String getCharAt(int index) {
        return StringCompare.substr(value, index, 1);
    }

    public int getLength() {
        return length;
    }

    public boolean endsWithPeriod() {
        // Tests the character at index length - 1, the last character of the text.
        return CharUtils.isPeriod(getCharAt(getLength() - 1));
    }

    public String setValue(String value) {
        this.value = value;
        // length must be set before the scan below, because both loops bound themselves with
        // getLength().
        length = value.length();
        calcInvisibleSymbolsCount();
        return value;
    }

    public void calcInvisibleSymbolsCount() {
        invisibleSymbolsBeforeTextCount = 0;
        String s;
        {
            int tmp_length = getLength();
            int tmp_index = 0;
            while (tmp_index < tmp_length) {
                s = getCharAt(tmp_index++);
                if (!ObjectHelper.valueEquals(s, " ") && !ObjectHelper.valueEquals(s, "\t") && !ObjectHelper.valueEquals(s, "\u00a0")) {
                    break;
                }
                invisibleSymbolsBeforeTextCount++;
            }
        }

        invisibleSymbolsAfterTextCount = 0;
        {
            int tmp_length2 = getLength();
            int tmp_index2 = 0;
            while (tmp_index2 < tmp_length2) {
                int tmp_i2 = tmp_index2++;
                // Index counted from the end: step 0 reads length - 1, step 1 reads length - 2.
                s = getCharAt(getLength() - tmp_i2 - 1);
                if (!ObjectHelper.valueEquals(s, " ") && !ObjectHelper.valueEquals(s, "\t")) {
                    break;
                }
                invisibleSymbolsAfterTextCount++;
            }
        }
    }

    public boolean isEmpty() {
        if (!emptyInitilized) {
            // Removes every space, tab, U+2005 and U+A880 by split and join, then compares the
            // rest with "". Text made only of those characters is therefore empty. setValue does
            // not reset emptyInitilized, so the cached answer stays until that flag is cleared
            // through init or setField.
            if (ObjectHelper.valueEquals(StringCompare.split(StringCompare.split(StringCompare.split(StringCompare.split(value, " ").join(""), "\t").join(""), "\u2005").join(""), "\ua880").join(""), "")) {
                empty = true;
            } else {
                empty = false;
            }
            emptyInitilized = true;
        }
        return empty;
    }

    /**
     * Builds the Glyphs element by string concatenation. Position comes from left and bottom only,
     * and size from getWidth and getHeight. Text comes from initialText, wrapped in CDATA when
     * TextEscaper.requiresCData says so.
     */
    public String toXML() {
        String s;
        s = "\t\t\t<Glyphs>\n";
        s += "\t\t\t\t<Font FamilyName=\"" + fontName + "\"/>\n";
        s += "\t\t\t\t<Origin X=\"";
        s += ObjectHelper.asString(left);
        s += "\" Y=\"";
        s += ObjectHelper.asString(bottom);
        s += "\" />\n";
        if (TextEscaper.requiresCData(initialText)) {
            s += "\t\t\t\t<Text><![CDATA[" + initialText + "]]></Text>\n";
        } else {
            s += "\t\t\t\t<Text>" + initialText + "</Text>\n";
        }
        s += "\t\t\t\t<Size Width=\"";
        s += ObjectHelper.asString((Object) getWidth());
        s += "\" Height=\"";
        s += ObjectHelper.asString((Object) getHeight());
        s += "\" />\n";

        s += "\t\t\t\t<Brush>\n";
        // The int is concatenated as signed decimal, so 0xFF000000 is written as -16777216.
        s += "\t\t\t\t\t<SolidBrush Color=\"" + color + "\"/>\n";
        s += "\t\t\t\t</Brush>\n";
        s += "\t\t\t\t<Data>";
        // Data holds four parts separated by "||": url, or "" when null, then ascent, descent and
        // the size-points flag.
        s += (url == null ? "" : url) + "||";
        s += ObjectHelper.asString((Object) ascentPoints);
        s += "||";
        s += ObjectHelper.asString((Object) descentPoints);
        s += "||";
        s += NumberParser.asString(isUseSizePoints);
        s += "</Data>\n";
        s += "\t\t\t</Glyphs>\n";
        return s;
    }

    @Override
    public double setFieldDouble(String s, double value, boolean freeze) {
        if (s != null) {
            switch (s) {
                case "length":
                    length = (int) value;
                    return value;
                case "Color":
                    color = (int) value;
                    return value;
                case "AscentPoints":
                    ascentPoints = value;
                    return value;
                case "DescentPoints":
                    descentPoints = value;
                    return value;
                case "invisibleSymbolsBeforeTextCount":
                    invisibleSymbolsBeforeTextCount = (int) value;
                    return value;
                case "invisibleSymbolsAfterTextCount":
                    invisibleSymbolsAfterTextCount = (int) value;
                    return value;
                default:
                    break;
            }
        }
        return super.setFieldDouble(s, value, freeze);
    }

    @Override
    public Object setField(String s, Object value, boolean freeze) {
        if (s != null) {
            switch (s) {
                case "value":
                    this.value = ObjectHelper.asString(value);
                    return value;
                case "Value":
                    setValue(ObjectHelper.asString(value));
                    return value;
                case "empty":
                    this.empty = ObjectHelper.toBool((Boolean) value);
                    return value;
                case "length":
                    length = ObjectHelper.toInt(value);
                    return value;
                case "InitialText":
                    initialText = ObjectHelper.asString(value);
                    return value;
                case "FontName":
                    fontName = ObjectHelper.asString(value);
                    return value;
                case "Color":
                    color = ObjectHelper.toInt(value);
                    return value;
                case "AscentPoints":
                    ascentPoints = ObjectHelper.toDouble(value);
                    return value;
                case "DescentPoints":
                    descentPoints = ObjectHelper.toDouble(value);
                    return value;
                case "isUseSizePoints":
                    this.isUseSizePoints = ObjectHelper.toBool((Boolean) value);
                    return value;
                case "URL":
                    this.url = ObjectHelper.asString(value);
                    return value;
                case "emptyInitilized":
                    this.emptyInitilized = ObjectHelper.toBool((Boolean) value);
                    return value;
                case "IsWaterMark":
                    this.isWaterMark = ObjectHelper.toBool((Boolean) value);
                    return value;
                case "invisibleSymbolsBeforeTextCount":
                    invisibleSymbolsBeforeTextCount = ObjectHelper.toInt(value);
                    return value;
                case "invisibleSymbolsAfterTextCount":
                    invisibleSymbolsAfterTextCount = ObjectHelper.toInt(value);
                    return value;
                default:
                    break;
            }
        }
        return super.setField(s, value, freeze);
    }

    @Override
    public Object getField(String s, boolean asGetter, boolean checkDeclaringType, boolean freeze) {
        if (s != null) {
            switch (s) {
                case "value":
                    return value;
                case "empty":
                    return empty;
                case "length":
                    return length;
                case "Value":
                    return getValue();
                case "InitialText":
                    return initialText;
                case "FontName":
                    return fontName;
                case "Color":
                    return color;
                case "IsWaterMark":
                    return this.isWaterMark;
                case "AscentPoints":
                    return ascentPoints;
                case "DescentPoints":
                    return descentPoints;
                case "isUseSizePoints":
                    return this.isUseSizePoints;
                case "URL":
                    return url;
                case "IsEmpty":
                    return isEmpty();
                case "Length":
                    return getLength();
                case "invisibleSymbolsBeforeTextCount":
                    return invisibleSymbolsBeforeTextCount;
                case "invisibleSymbolsAfterTextCount":
                    return invisibleSymbolsAfterTextCount;
                case "emptyInitilized":
                    return this.emptyInitilized;
                case "setAscentPoints":
                    return new MemberAccessor(this, "setAscentPoints");
                case "setDescentPoints":
                    return new MemberAccessor(this, "setDescentPoints");
                case "toInputTextFragment":
                    return new MemberAccessor(this, "toInputTextFragment");
                case "setIsUseSizePoints":
                    return new MemberAccessor(this, "setIsUseSizePoints");
                case "calcInvisibleSymbolsCount":
                    return new MemberAccessor(this, "calcInvisibleSymbolsCount");
                case "hasTransparency":
                    return new MemberAccessor(this, "hasTransparency");
                case "get_IsEmpty":
                    return new MemberAccessor(this, "get_IsEmpty");
                case "get_Length":
                    return new MemberAccessor(this, "get_Length");
                case "toXML":
                    return new MemberAccessor(this, "toXML");
                case "getCharAt":
                    return new MemberAccessor(this, "getCharAt");
                case "setCoordinate":
                    return new MemberAccessor(this, "setCoordinate");
                case "set_Value":
                    return new MemberAccessor(this, "set_Value");
                case "get_Value":
                    return new MemberAccessor(this, "get_Value");
                case "endsWithPeriod":
                    return new MemberAccessor(this, "endsWithPeriod");
                default:
                    break;
            }
        }
        return super.getField(s, asGetter, checkDeclaringType, freeze);
    }

    @Override
    public double getFieldDouble(String s, boolean asGetter, boolean checkDeclaringType) {
        if (s != null) {
            switch (s) {
                case "Length":
                    return getLength();
                case "invisibleSymbolsBeforeTextCount":
                    return invisibleSymbolsBeforeTextCount;
                case "invisibleSymbolsAfterTextCount":
                    return invisibleSymbolsAfterTextCount;
                case "length":
                    return length;
                case "Color":
                    return color;
                case "AscentPoints":
                    return ascentPoints;
                case "DescentPoints":
                    return descentPoints;
                default:
                    break;
            }
        }
        return super.getFieldDouble(s, asGetter, checkDeclaringType);
    }

    @Override
    public Object invokeField(String s, Object[] varargs) {
        if (s != null) {
            switch (s) {
                case "getCharAt":
                    return getCharAt(ObjectHelper.toInt(varargs[0]));
                case "endsWithPeriod":
                    return endsWithPeriod();
                case "calcInvisibleSymbolsCount":
                    calcInvisibleSymbolsCount();
                    return null;
                case "get_Value":
                    return getValue();
                case "set_Value":
                    return setValue(ObjectHelper.asString(varargs[0]));
                case "get_IsEmpty":
                    return isEmpty();
                case "get_Length":
                    return getLength();
                case "setCoordinate":
                    setCoordinate(ObjectHelper.toDouble(varargs[0]), ObjectHelper.toDouble(varargs[1]), ObjectHelper.toDouble(varargs[2]), ObjectHelper.toDouble(varargs[3]));
                    return null;
                case "setAscentPoints":
                    setAscentPoints(ObjectHelper.toDouble(varargs[0]));
                    return null;
                case "setDescentPoints":
                    setDescentPoints(ObjectHelper.toDouble(varargs[0]));
                    return null;
                case "hasTransparency":
                    return hasTransparency();
                case "setIsUseSizePoints":
                    // The argument must be a Boolean, or the cast throws ClassCastException.
                    setIsUseSizePoints(ObjectHelper.toBool((Boolean) varargs[0]));
                    return null;
                case "toInputTextFragment":
                    return toInputTextFragment();
                case "toXML":
                    return toXML();
                default:
                    break;
            }
        }
        return super.invokeField(s, varargs);
    }

    @Override
    public void getFields(ObjectList<String> list) {
        list.add("invisibleSymbolsAfterTextCount");
        list.add("invisibleSymbolsBeforeTextCount");
        list.add("emptyInitilized");
        list.add("IsEmpty");
        list.add("empty");
        list.add("length");
        list.add("value");
        list.add("URL");
        list.add("Value");
        list.add("isUseSizePoints");
        list.add("Length");
        list.add("InitialText");
        list.add("FontName");
        list.add("Color");
        list.add("IsWaterMark");
        list.add("DescentPoints");
        list.add("AscentPoints");
        super.getFields(list);
    }
}

/*
 * Writes annotation data as XML through a single XmlWriter over the given stream, taking the
 * locale, the resource table and nested block writers from the serialization context. Two styles
 * coexist. Methods that call beginDictionary open a child element named by the key and fill it
 * with escaped text or nested entries. putString and the methods built on it, including putInt,
 * putEnum, writeFloatEntry, writeDoubleEntry and writeBooleanEntry, add an attribute to the
 * element currently open. For that reason, composite entries such as strokes and jump targets
 * write their attributes first and their child elements last.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.serialization;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.binary.DataDecoder;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.binary.XmlWriter;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.geometry3.Attribute2;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.geometry3.DrawingElement;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.geometry3.NameValueCollection;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.geometry3.SlideJumpType;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.geometry3.TextStyleKey;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.BooleanConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.DoubleFormatter;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.FloatFormatter;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.IntFormatter;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.StringHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.bitmap2.FloatPoint;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.bitmap2.FontStyle;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.bitmap2.RectangleF2;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.bitmap2.SizeF2;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.gradient.CapStyle;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.gradient.DashCap;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.gradient.DashStyle;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.gradient.LineJoin;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.drawing4.Brush;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.drawing4.CapitalsType;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.drawing4.Color2;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.drawing4.Matrix2;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.drawing4.Pen;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.drawing4.TextAlignment;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.drawing4.TrueTypeFontMetrics;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.render3.ColorRange;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.render3.RectangleTransform;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.casts.ValueConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.encodings.TextBuilder;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.support.CultureFormatter;
import com.belvovio.metadata.internal.c.a.pd.internal.l58f.DataStream;
import com.belvovio.metadata.internal.c.a.pd.internal.l58f.MemoryStream2;
import com.belvovio.metadata.internal.c.a.pd.internal.system.Disposable;

import java.util.Iterator;

class AnnotationWriter {
    /**
     * Shared by every method, so each beginDictionary must be matched by an endDictionary, as
     * every method here does; otherwise later entries nest under the wrong element.
     */
    private final XmlWriter writer;
    /**
     * Supplies the locale for every number format, plus the resource table, the writer node and
     * the block writers that nested methods reach through it.
     */
    private final SerializationContext context;
    private static final String widthKey = "Width";
    private static final String xKey = "X";
    private static final String yKey = "Y";

    public AnnotationWriter(SerializationContext context, DataStream stream) {
        this.writer = new XmlWriter(stream, true);
        this.context = context;
    }

    public void beginDictionary(String name) {
        this.writer.writeStartElement(name);
    }

    public void beginArray(String name) {
        this.writer.writeStartElement(name);
    }

    public void endDictionary() {
        this.writer.endElement();
    }

    public void endArray() {
        this.writer.finish();
    }

    /**
     * Produces an element named by the key whose text is the integer, unlike putInt, which stores
     * the same text as an attribute.
     */
    public void writeIntEntry(String key, int value) {
        this.beginDictionary(key);
        this.writeRaw(IntFormatter.format(value, this.context.locale));
        this.endDictionary();
    }

    /**
     * Joins six numbers with single spaces in the fixed order M11, M12, M21, M22, OffsetX,
     * OffsetY; putColorMatrix builds the same string but stores it as an attribute.
     */
    public void writeColorMatrixEntry(String key, Matrix2 matrix) {
        this.beginDictionary(key);
        this.writeRaw(StringHelper.format("{0} {1} {2} {3} {4} {5}", new Object[]{FloatFormatter.format(matrix.getM11(), "r", this.context.locale), FloatFormatter.format(matrix.getM12(), "r", this.context.locale), FloatFormatter.format(matrix.getM21(), "r", this.context.locale), FloatFormatter.format(matrix.getM22(), "r", this.context.locale), FloatFormatter.format(matrix.getOffsetX(), "r", this.context.locale), FloatFormatter.format(matrix.getOffsetY(), "r", this.context.locale)}));
        this.endDictionary();
    }

    /**
     * The high and low colors become attributes of the key element, with the high color first.
     */
    public void writeColorRangeEntry(String key, ColorRange range) {
        this.beginDictionary(key);
        this.writeColorEntry("HighColor", range.getHigh());
        this.writeColorEntry("LowColor", range.getLow());
        this.endDictionary();
    }

    /**
     * Each crop edge becomes its own child element, in left, right, top, bottom order.
     */
    public void writeCropBoxEntry(String key, RectangleTransform rectangle) {
        this.beginDictionary(key);
        this.writeIntEntry("CropLeft", rectangle.getLeft());
        this.writeIntEntry("CropRight", rectangle.getRight());
        this.writeIntEntry("CropTop", rectangle.getTop());
        this.writeIntEntry("CropBottom", rectangle.getBottom());
        this.endDictionary();
    }

    /**
     * The nested element is written by a block obtained from the context, between this element's
     * start tag and end tag.
     */
    public void writeTypeEntry(String key, DrawingElement value) {
        this.beginDictionary(key);
        this.context.beginBlock().writeElement(value);
        this.endDictionary();
    }

    /**
     * A new BorderWriter is made on each call to render the brush inside the key element;
     * writeStrokeEntry relies on this for its Brush child.
     */
    public void writeBrushEntry(String key, Brush brush) {
        this.beginDictionary(key);
        new BorderWriter(this.context).write(brush);
        this.endDictionary();
    }

    public void writeEnumEntry(String key, Class enumeration, int value) {
        this.beginDictionary(key);
        this.writeRaw(EnumHelper.formatEnum(enumeration, value));
        this.endDictionary();
    }

    /**
     * A separator is added only between values, so three values give two spaces and no trailing
     * one; an empty array gives an element with empty text.
     */
    public void writeFloatArrayEntry(String key, float[] values) {
        this.beginDictionary(key);
        TextBuilder sb = new TextBuilder();
        for (int i = 0; i < values.length; i++) {
            sb.append(FloatFormatter.format(values[i], "r", this.context.locale));
            if (i != values.length - 1) {
                sb.append(" ");
            }
        }

        this.writeRaw(sb.toString());
        this.endDictionary();
    }

    /**
     * Page is written only when the rank is not -1, and Target only when DataDecoder.isValid
     * accepts the name, so readers must treat both as optional. JumpType is always written, and
     * the ActiveRect child comes after all attributes.
     */
    public void writeJumpEntry(String key, TextStyleKey jumpEntry) {
        this.beginDictionary(key);
        this.putEnum("JumpType", SlideJumpType.class, jumpEntry.getScope());
        if (jumpEntry.getRank() != -1) {
            this.putInt("Page", jumpEntry.getRank());
        }

        if (DataDecoder.isValid(jumpEntry.getName())) {
            this.putString("Target", jumpEntry.getName());
        }

        this.writeRectangleEntry("ActiveRect", jumpEntry.getKey());
        this.endDictionary();
    }

    public void writeRectangleEntry(String key, RectangleF2 rectangle) {
        this.beginDictionary(key);
        this.writeFloatEntry("X", rectangle.getX());
        this.writeFloatEntry("Y", rectangle.getY());
        this.writeFloatEntry("Width", rectangle.getWidth());
        this.writeFloatEntry("Height", rectangle.getHeight());
        this.endDictionary();
    }

    public void writePointEntry(String key, FloatPoint point) {
        this.beginDictionary(key);
        this.writeFloatEntry("X", point.getX());
        this.writeFloatEntry("Y", point.getY());
        this.endDictionary();
    }

    public void writeSizeEntry(String key, SizeF2 size) {
        this.beginDictionary(key);
        this.writeFloatEntry("Width", size.getWidth());
        this.writeFloatEntry("Height", size.getHeight());
        this.endDictionary();
    }

    /**
     * CompoundArray and DashPattern are left out when null or empty. Every other pen property is
     * always written as an attribute, and the brush is emitted last as a child element after those
     * attributes.
     */
    public void writeStrokeEntry(String key, Pen pen) {
        this.beginDictionary(key);
        this.putEnum("Alignment", TextAlignment.class, pen.getAlignment());
        if (pen.getCompoundArray() != null && pen.getCompoundArray().length != 0) {
            this.putFloatArray("CompoundArray", pen.getCompoundArray());
        }

        this.putEnum("DashCap", DashCap.class, pen.getDashCap());
        this.writeFloatEntry("DashOffset", pen.getDashOffset());
        if (pen.getDashPattern() != null && pen.getDashPattern().length != 0) {
            this.putFloatArray("DashPattern", pen.getDashPattern());
        }

        this.putEnum("DashStyle", DashStyle.class, pen.getDashStyle());
        this.putEnum("EndCap", CapStyle.class, pen.getEndCap());
        this.putEnum("LineJoin", LineJoin.class, pen.getLineJoin());
        this.writeFloatEntry("MiterLimit", pen.getMiterLimit());
        this.putEnum("StartCap", CapStyle.class, pen.getStartCap());
        this.writeFloatEntry("Width", pen.getWidth());
        this.writeBrushEntry("Brush", pen.getBrush());
        this.endDictionary();
    }

    /**
     * Size, style, family and capitals are written as attributes. When the context asks for
     * embedded fonts, the font stream is rewound to the start so the whole font is stored whatever
     * its current position. Its bytes are then added to the resource table, and only the returned
     * id is written.
     */
    public void writeFontEntry(String key, TrueTypeFontMetrics font) {
        this.beginDictionary(key);
        this.writeFloatEntry("SizePoints", font.getFontSize());
        this.putEnum("Style", FontStyle.class, font.getFontStyle());
        this.putString("FamilyName", font.getFontName());
        this.putEnum("Capitals", CapitalsType.class, font.getFontType());
        if (this.context.shouldEmbedFonts()) {
            DataStream source = font.getFont().getSource().getStream();
            try {
                source.seek(0, 0);
                byte[] data;
                // A MemoryStream2 hands over its contents in one call; any other stream is read to
                // the end.
                MemoryStream2 memoryStream = ValueConverter.tryCast(source, MemoryStream2.class);
                if (memoryStream != null) {
                    data = memoryStream.toArray();
                } else {
                    data = DataDecoder.readAllBytes(source);
                }

                int resourceId = this.context.getResourceTable().addResource(data);
                this.context.getWriterNode().putInt("ResourceId", resourceId);
            } finally {
                source.dispose();
            }
        }

        this.endDictionary();
    }

    /**
     * The bytes go into the context's resource table, and only the id is written, through the
     * context's writer node.
     */
    public void writeResourceEntry(String key, byte[] resource) {
        this.beginDictionary(key);
        int resourceId = this.context.getResourceTable().addResource(resource);
        this.context.getWriterNode().putInt("ResourceId", resourceId);
        this.endDictionary();
    }

    public void writeStringEntry(String key, String value) {
        this.beginDictionary(key);
        this.writeRaw(value);
        this.endDictionary();
    }

    /**
     * Each string becomes an Item child element; an empty array leaves an empty element.
     */
    public void writeStringArrayEntry(String key, String[] values) {
        this.beginDictionary(key);
        for (String value : values) {
            this.writeStringEntry("Item", value);
        }

        this.endDictionary();
    }

    /**
     * Nothing is written for an empty collection, not even the Attributes element; otherwise each
     * pair becomes an Attribute child with Name and Value attributes.
     */
    public void writeAttributes(NameValueCollection attributes) {
        if (attributes.size() != 0) {
            this.beginDictionary("Attributes");
            Iterator attributeEnumerator = attributes.iterator();
            try {
                while (attributeEnumerator.hasNext()) {
                    Attribute2 attribute = (Attribute2) attributeEnumerator.next();
                    this.beginDictionary("Attribute");
                    this.putString("Name", attribute.getName());
                    this.putString("Value", attribute.getValue());
                    this.endDictionary();
                }
            } finally {
                // The iterator is disposed only if it implements Disposable, and this happens in
                // the finally block, so an exception during writing still releases it.
                Object tempVar = attributeEnumerator;
                if (ValueConverter.isOfType(tempVar, Disposable.class)) {
                    ((Disposable) tempVar).dispose();
                }
            }

            this.endDictionary();
        }
    }

    public void writeDoubleEntry(String key, double value) {
        this.putString(key, DoubleFormatter.format(value, "r", this.context.locale));
    }

    public void writeFloatEntry(String key, float value) {
        this.putString(key, FloatFormatter.format(value, "r", this.context.locale));
    }

    public void putInt(String key, int value) {
        this.putString(key, IntFormatter.format(value, this.context.locale));
    }

    public void writeBooleanEntry(String name, boolean value) {
        this.putString(name, BooleanConverter.format(value, this.context.locale));
    }

    /**
     * Adds an attribute to the element currently open, which is why callers use it right after
     * beginDictionary and before any child element.
     */
    public void putString(String element, String value) {
        this.writer.writeAttribute(element, value);
    }

    public void putColorMatrix(String name, Matrix2 matrix) {
        this.putString(name, StringHelper.format("{0} {1} {2} {3} {4} {5}", new Object[]{FloatFormatter.format(matrix.getM11(), "r", this.context.locale), FloatFormatter.format(matrix.getM12(), "r", this.context.locale), FloatFormatter.format(matrix.getM21(), "r", this.context.locale), FloatFormatter.format(matrix.getM22(), "r", this.context.locale), FloatFormatter.format(matrix.getOffsetX(), "r", this.context.locale), FloatFormatter.format(matrix.getOffsetY(), "r", this.context.locale)}));
    }

    public void putEnum(String element, Class enumClass, int value) {
        this.putString(element, EnumHelper.formatEnum(enumClass, value));
    }

    /**
     * Writes the color's ARGB value, as formatHexUpper8 renders it, after a number sign.
     */
    public void writeColorEntry(String element, Color2 value) {
        this.putString(element, StringHelper.format("#{0}", new Object[]{CultureFormatter.formatHexUpper8(value.toArgb())}));
    }

    /**
     * Uses the same space-joined layout as writeFloatArrayEntry, but stores the result as an
     * attribute and formats each value without the "r" argument.
     */
    public void putFloatArray(String element, float[] value) {
        TextBuilder sb = new TextBuilder();
        for (int i = 0; i < value.length; i++) {
            sb.append(FloatFormatter.format(value[i], this.context.locale));
            if (i != value.length - 1) {
                sb.append(" ");
            }
        }

        this.putString(element, sb.toString());
    }

    /**
     * All element text in this class ends up here and goes through writeEscapedText.
     */
    public void writeRaw(String value) {
        this.writer.writeEscapedText(value);
    }
}

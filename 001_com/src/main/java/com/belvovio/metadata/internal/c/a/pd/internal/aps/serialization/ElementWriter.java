/*
 * Serializes rendering values into XML through one XmlWriter. Each public method either opens a
 * named element with beginEntry, fills it with attributes, text or child elements and closes it
 * with endEntry, or adds a single attribute to the element currently open. Numbers, booleans and
 * enum names are formatted with the culture held by the SerializationContext, which SerializerBase
 * fixes to en-US, so the output does not depend on the machine locale. Nested values are passed
 * on: brushes go to a fresh BrushSaver and nodes to the context's ApsTreeWriter. Binary payloads,
 * such as font data and path segments, go to the context's resource registry, which returns an
 * integer id.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.aps.serialization;

import com.belvovio.metadata.internal.c.a.pd.internal.drawing2.FontStyle;
import com.belvovio.metadata.internal.c.a.pd.internal.drawing2.PointF2;
import com.belvovio.metadata.internal.c.a.pd.internal.drawing2.RectangleF2;
import com.belvovio.metadata.internal.c.a.pd.internal.drawing2.SizeF2;
import com.belvovio.metadata.internal.c.a.pd.internal.drawing2d.DashCap;
import com.belvovio.metadata.internal.c.a.pd.internal.drawing2d.DashStyle;
import com.belvovio.metadata.internal.c.a.pd.internal.drawing2d.LineCap;
import com.belvovio.metadata.internal.c.a.pd.internal.drawing2d.LineJoin;
import com.belvovio.metadata.internal.foundation.drawing.ApsFont;
import com.belvovio.metadata.internal.foundation.drawing.Brush2;
import com.belvovio.metadata.internal.foundation.drawing.DrColor;
import com.belvovio.metadata.internal.foundation.drawing.FontCapitals;
import com.belvovio.metadata.internal.foundation.drawing.Matrix2;
import com.belvovio.metadata.internal.foundation.drawing.Pen;
import com.belvovio.metadata.internal.foundation.drawing.PenAlignment;
import com.belvovio.metadata.internal.foundation.rendering.ApsNode;
import com.belvovio.metadata.internal.foundation.rendering.AttributeItem;
import com.belvovio.metadata.internal.foundation.rendering.AttributeSet2;
import com.belvovio.metadata.internal.foundation.rendering.JumpType;
import com.belvovio.metadata.internal.foundation.rendering.LinkTarget;
import com.belvovio.metadata.internal.foundation.rendering.PathData;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging2.ColorRange;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging2.CropRatios;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.BooleanHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.DoubleUtils;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.EnumUtils;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.FloatHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.IntFormatter;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.StringHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.IO.BinaryWriter;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.IO.MemoryStream2;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.IO.Stream;
import com.belvovio.metadata.internal.c.a.pd.internal.text6.TextBuilder;
import com.belvovio.metadata.internal.c.a.pd.internal.text.ValueFormatter;
import com.belvovio.metadata.internal.c.a.pd.internal.xml.AlignmentHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.xml.XmlWriter;

/**
 * Package-private. SerializationContext.getContent creates it, passing the context itself and the
 * context's stream.
 */
class ElementWriter {
    /**
     * The single XML output for everything this instance writes. Element nesting follows the order
     * of the beginEntry and endEntry calls made on it.
     */
    private XmlWriter writer;
    /**
     * Supplies the culture used for formatting and the resource registry. Through getWriter and
     * getContent it also supplies the writer and tree writer used for nested content.
     */
    private SerializationContext context;

    public ElementWriter(SerializationContext context, Stream stream) {
        this.writer = new XmlWriter(stream, true);
        this.context = context;
    }

    /**
     * Opens a child element named name. Attributes written afterwards through putStringValue go on
     * this element until endEntry closes it.
     */
    public void beginEntry(String name) {
        this.writer.writeStartElement(name);
    }

    public void writeName(String name) {
        this.writer.beginElement(name);
    }

    /**
     * Closes the element most recently opened, so calls must nest in the same way as the elements
     * they produce.
     */
    public void endEntry() {
        this.writer.endElement();
    }

    /**
     * Finishes the document through endDocument, after the last entry has been written.
     */
    public void flush() {
        this.writer.endDocument();
    }

    /**
     * Writes the int as the element's text, not as an attribute, formatted with the context
     * culture. putIntValue is the attribute form.
     */
    public void writeIntElement(String name, int value) {
        this.beginEntry(name);
        this.writeRaw(IntFormatter.format(value, this.context.culture));
        this.endEntry();
    }

    /**
     * The element text holds the six affine coefficients, space separated, in the order M11 M12
     * M21 M22 OffsetX OffsetY. Each is formatted with the "r" specifier under the context culture.
     */
    public void writeMatrixElement(String name, Matrix2 value) {
        this.beginEntry(name);
        this.writeRaw(StringHelper.format("{0} {1} {2} {3} {4} {5}", new Object[]{FloatHelper.toString(value.getM11(), "r", this.context.culture), FloatHelper.toString(value.getM12(), "r", this.context.culture), FloatHelper.toString(value.getM21(), "r", this.context.culture), FloatHelper.toString(value.getM22(), "r", this.context.culture), FloatHelper.toString(value.getOffsetX(), "r", this.context.culture), FloatHelper.toString(value.getOffsetY(), "r", this.context.culture)}));
        this.endEntry();
    }

    public void writeColorElement(String name, DrColor value) {
        // Despite its name, this adds an attribute, not an element. The value is the ARGB integer
        // from toArgb, formatted by formatHexUpper8 and prefixed with '#'.
        this.putStringValue(name, StringHelper.format("#{0}", new Object[]{ValueFormatter.formatHexUpper8(value.toArgb())}));
    }

    /**
     * Produces one element with four float attributes: CropLeft, CropRight, CropTop and
     * CropBottom.
     */
    public void writeCropBoxElement(String name, CropRatios value) {
        this.beginEntry(name);
        this.writeFloatElement("CropLeft", value.getLeft());
        this.writeFloatElement("CropRight", value.getRight());
        this.writeFloatElement("CropTop", value.getTop());
        this.writeFloatElement("CropBottom", value.getBottom());
        this.endEntry();
    }

    /**
     * The high and low colors become the HighColor and LowColor attributes of this element, each
     * in the '#'-prefixed hex form.
     */
    public void writeShadingElement(String name, ColorRange value) {
        this.beginEntry(name);
        this.writeColorElement("HighColor", value.getHigh());
        this.writeColorElement("LowColor", value.getLow());
        this.endEntry();
    }

    /**
     * X, Y, Width and Height are written as attributes of a single element. writeActionElement
     * uses this for a link's active area.
     */
    public void writeRectangleElement(String name, RectangleF2 value) {
        this.beginEntry(name);
        this.writeFloatElement("X", value.getX());
        this.writeFloatElement("Y", value.getY());
        this.writeFloatElement("Width", value.getWidth());
        this.writeFloatElement("Height", value.getHeight());
        this.endEntry();
    }

    public void writeSizeElement(String name, SizeF2 value) {
        this.beginEntry(name);
        this.writeFloatElement("Width", value.getWidth());
        this.writeFloatElement("Height", value.getHeight());
        this.endEntry();
    }

    /**
     * Used for outline origins and polyline vertices. Only X and Y are written, as attributes.
     */
    public void writePointElement(String name, PointF2 value) {
        this.beginEntry(name);
        this.writeFloatElement("X", value.getX());
        this.writeFloatElement("Y", value.getY());
        this.endEntry();
    }

    /**
     * Writes the font's size, style, family and capitals as attributes. In compact mode, the
     * font's raw bytes are also stored as a resource and referenced by id.
     */
    public void writeFontElement(String name, ApsFont value) {
        this.beginEntry(name);
        this.writeFloatElement("SizePoints", value.getSizePoints());
        this.putEnumValue("Style", value.getStyle(), FontStyle.class);
        this.putStringValue("FamilyName", value.getFamilyName());
        this.putEnumValue("Capitals", value.getCapitals(), FontCapitals.class);

        // Only compact output carries the font data. Otherwise the element describes the font
        // through its attributes alone.
        if (context.isCompact()) {
            Stream stream = value.getFontSource().getData().getStream();
            try {
                // rewind to the start before reading the font data
                stream.seek(0L, 0);
                // A MemoryStream2 hands over its contents through toArray. Any other stream is
                // read to its end, starting from the rewound position.
                byte[] data = (stream instanceof MemoryStream2) ? ((MemoryStream2) stream).toArray() : AlignmentHelper.readAllBytes(stream);
                // Only the id returned by the registry goes into the XML here.
                int id = context.getResources().register(data);
                // This goes through the context's writer. When this instance is the one that
                // SerializationContext.getContent created, that is this same writer, so the
                // attribute lands on the open font element.
                context.getWriter().putIntValue("ResourceId", id);
            } finally {
                // The font source's stream is disposed after reading, whether or not registration
                // succeeded.
                if (stream != null) {
                    stream.dispose();
                }
            }
        }

        this.endEntry();
    }

    /**
     * All attributes come first and the Brush child comes last, so every attribute is written
     * while the Pen element is still the open element.
     */
    public void writePenElement(String name, Pen value) {
        this.beginEntry(name);
        this.putEnumValue("Alignment", value.getAlignment(), PenAlignment.class);
        // Null and zero-length compound arrays are both skipped, so the attribute appears only
        // when there is at least one value.
        if (value.getCompoundArray() != null && value.getCompoundArray().length != 0) {
            this.putFloatArrayValue("CompoundArray", value.getCompoundArray());
        }

        this.putEnumValue("DashCap", value.getDashCap(), DashCap.class);
        this.writeFloatElement("DashOffset", value.getDashOffset());
        // The dash array follows the same rule and is written under the name DashPattern.
        if (value.getDashArray() != null && value.getDashArray().length != 0) {
            this.putFloatArrayValue("DashPattern", value.getDashArray());
        }

        this.putEnumValue("DashStyle", value.getDashStyle(), DashStyle.class);
        this.putEnumValue("EndCap", value.getEndCap(), LineCap.class);
        this.putEnumValue("LineJoin", value.getLineJoin(), LineJoin.class);
        this.writeFloatElement("MiterLimit", value.getMiterLimit());
        this.putEnumValue("StartCap", value.getStartCap(), LineCap.class);
        this.writeFloatElement("Width", value.getWidth());
        this.writeBrushElement("Brush", value.getBrush());
        this.endEntry();
    }

    public void writeBrushElement(String name, Brush2 value) {
        this.beginEntry(name);
        (new BrushSaver(this.context)).writeBrush(value);
        this.endEntry();
    }

    public void writeActionElement(String name, LinkTarget value) {
        this.beginEntry(name);
        this.putEnumValue("JumpType", value.getJumpType(), JumpType.class);
        // The value -1 marks a link with no page, so Page is omitted for it. Any other value,
        // including 0, is written.
        if (value.getPage() != -1) {
            this.putIntValue("Page", value.getPage());
        }

        // Null or empty targets are left out rather than written as empty attributes.
        if (AlignmentHelper.isNotNullOrEmpty(value.getTarget())) {
            this.putStringValue("Target", value.getTarget());
        }

        // The bounds are converted with toRectangle and written as an ActiveRect child, after all
        // the attributes.
        this.writeRectangleElement("ActiveRect", value.getBounds().toRectangle());
        this.endEntry();
    }

    public void writeNodeElement(String name, ApsNode value) {
        this.beginEntry(name);
        // Delegates to a new ApsTreeWriter from the context. Getting it also makes sure the
        // context has created its ElementWriter.
        this.context.getContent().writeNode(value);
        this.endEntry();
    }

    public void writeEnumElement(String name, int value, Class<? extends Object> enumClass) {
        this.beginEntry(name);
        // Writes the constant's name, not its number, as looked up in enumClass by
        // EnumUtils.getName.
        this.writeRaw(EnumUtils.getName(enumClass, value));
        this.endEntry();
    }

    public void writeFloatArrayElement(String name, float[] value) {
        this.beginEntry(name);
        TextBuilder sb = new TextBuilder();

        // Items are joined by single spaces, with none after the last one. For example, {1.5, 2}
        // gives two tokens separated by one space. An empty array gives empty text, and a null
        // array throws NullPointerException at value.length.
        for (int i = 0; i < value.length; ++i) {
            sb.append(FloatHelper.toString(value[i], "r", this.context.culture));
            if (i != value.length - 1) {
                sb.append(" ");
            }
        }

        this.writeRaw(sb.toString());
        this.endEntry();
    }

    /**
     * Serializes each path segment into its own in-memory buffer, registers those bytes with the
     * resource registry and stores the returned id on the segment. Nothing is written to the XML
     * here.
     */
    public void writeResources(PathData value) {
        // A null path or a null segment array does nothing, and so does an empty array.
        if (value != null && value.getSegments() != null) {
            for (int i = 0; i < value.getSegments().length; ++i) {
                // A fresh writer for each segment keeps each registered byte array limited to that
                // one segment's data.
                BinaryWriter writer = new BinaryWriter(new MemoryStream2());

                try {
                    value.getSegments()[i].writeTo(writer);
                    // The cast holds because the writer was built on a MemoryStream2 just above.
                    value.getSegments()[i].setResourceId(this.context.getResources().register(((MemoryStream2) writer.getBaseStream()).toArray()));
                } finally {
                    // The writer is disposed even if writeTo or register throws.
                    if (writer != null) {
                        writer.dispose();
                    }
                }
            }

        }
    }

    public void writeAttributes(AttributeSet2 value) {
        // An empty set writes nothing, so no empty Attributes element appears. Otherwise there is
        // one Attribute child per item, in iteration order, each with Name and Value attributes.
        if (value.getCount() != 0) {
            this.beginEntry("Attributes");

            for (AttributeItem item : value) {
                this.beginEntry("Attribute");
                this.putStringValue("Name", item.getName());
                this.putStringValue("Value", item.getValue());
                this.endEntry();
            }

            this.endEntry();
        }
    }

    /**
     * writeDoubleElement, writeFloatElement and writeBooleanElement all write attributes, not
     * elements, formatted under the context culture.
     */
    public void writeDoubleElement(String name, double value) {
        this.putStringValue(name, DoubleUtils.toString(value, "r", this.context.culture));
    }

    /**
     * Most composite writers use this for their numeric fields. The value is formatted with the
     * "r" specifier.
     */
    public void writeFloatElement(String name, float value) {
        this.putStringValue(name, FloatHelper.toString(value, "r", this.context.culture));
    }

    public void putIntValue(String name, int value) {
        this.putStringValue(name, IntFormatter.format(value, this.context.culture));
    }

    public void writeBooleanElement(String name, boolean value) {
        this.putStringValue(name, BooleanHelper.toString(value, this.context.culture));
    }

    /**
     * Every attribute write passes through here. The attribute goes on the element that was opened
     * most recently.
     */
    public void putStringValue(String name, String value) {
        this.writer.writeAttribute(name, value);
    }

    public void putMatrixValue(String name, Matrix2 value) {
        // This is the attribute form of writeMatrixElement, with the same six-number layout.
        // PathSerializer uses it for RenderTransform.
        this.putStringValue(name, StringHelper.format("{0} {1} {2} {3} {4} {5}", new Object[]{FloatHelper.toString(value.getM11(), "r", this.context.culture), FloatHelper.toString(value.getM12(), "r", this.context.culture), FloatHelper.toString(value.getM21(), "r", this.context.culture), FloatHelper.toString(value.getM22(), "r", this.context.culture), FloatHelper.toString(value.getOffsetX(), "r", this.context.culture), FloatHelper.toString(value.getOffsetY(), "r", this.context.culture)}));
    }

    public void putEnumValue(String name, int value, Class<? extends Object> enumClass) {
        this.putStringValue(name, EnumUtils.getName(enumClass, value));
    }

    /**
     * This is the attribute form of a float list. Values are joined by spaces as in
     * writeFloatArrayElement, but each one uses FloatHelper.toString without the "r" specifier.
     */
    public void putFloatArrayValue(String name, float[] value) {
        TextBuilder sb = new TextBuilder();

        for (int i = 0; i < value.length; ++i) {
            sb.append(FloatHelper.toString(value[i], this.context.culture));
            if (i != value.length - 1) {
                sb.append(" ");
            }
        }

        this.putStringValue(name, sb.toString());
    }

    /**
     * Writes one Item child per string, each holding that string as its text. An empty array gives
     * an element with no children.
     */
    public void writeStringArrayElement(String name, String[] value) {
        this.beginEntry(name);

        for (String item : value) {
            this.writeStringElement("Item", item);
        }

        this.endEntry();
    }

    public void writeStringElement(String name, String value) {
        this.beginEntry(name);
        this.writeRaw(value);
        this.endEntry();
    }

    /**
     * Stores the bytes in the resource registry and writes only the returned id, as a ResourceId
     * attribute, through the context's writer.
     */
    public void writeResourceElement(String name, byte[] value) {
        this.beginEntry(name);
        int id = this.context.getResources().register(value);
        this.context.getWriter().putIntValue("ResourceId", id);
        this.endEntry();
    }

    /**
     * Writes text content into the element that is currently open.
     */
    public void writeRaw(String s) {
        this.writer.writeText(s);
    }
}

/*
 * Reads and writes the attributes of TextField shapes for the ShapeConverter base. canHandle
 * claims a geometry only when it is a TextField, and createShape supplies a blank TextField.
 * writeShape writes five properties and writeExtras writes four more. readShape looks up all nine
 * under the same names. Each read is optional and sets its property only when the attribute is
 * found, so a missing attribute leaves the shape's current value.
 */
package com.belvovio.metadata.internal.attributes;

import com.belvovio.metadata.internal.c.a.cd.internal.brush.SizeF2;
import com.belvovio.metadata.internal.shaded.imaging.graphics.internal.drawing.Color2;
import com.belvovio.metadata.internal.shaded.imaging.graphics.internal.drawing.Font2;
import com.belvovio.metadata.internal.conversion2.TypeConverter;
import com.belvovio.metadata.internal.drawing.path.Control;
import com.belvovio.metadata.internal.drawing.path.Geometry2;
import com.belvovio.metadata.internal.core.imaging.vector.internal.path.TextField;

class TextFieldConverter extends ShapeConverter {
    @Override
    protected String getTypeName() {
        // Returns the fixed name "TextField" that identifies this shape kind.
        return "TextField";
    }

    @Override
    public boolean canHandle(Geometry2 geometry2) {
        return TypeConverter.isInstanceOf(geometry2, TextField.class);
    }

    @Override
    protected void writeShape(Control control, ElementWriter writer) {
        // Every override casts the Control to TextField; this relies on it having been created by
        // createShape or accepted by canHandle.
        TextField shape = TypeConverter.cast(control, TextField.class);

        writer.getContent().writeBoolean("IsRichText", shape.isRichText());
        writer.getContent().writeInt("MaxLength", shape.getMaxLength());
        writer.getContent().writeColor("FontColor", shape.getFontColor());
        writer.getContent().writeBoolean("IsMultiline", shape.isMultiline());
        writer.getContent().writeFloat("LineHeight", shape.getLineHeight());
    }

    @Override
    protected void writeExtras(Control control, ElementWriter writer) {
        TextField shape = TypeConverter.cast(control, TextField.class);

        // Size, Value, PlainText and DefaultFont are written here rather than in writeShape, but
        // readShape reads them back together with the other five.
        writer.getContent().writeSize("Size", shape.getSize());
        writer.getContent().writeString("Value", shape.getValue());
        writer.getContent().writeString("PlainText", shape.getPlainText());
        writer.getContent().writeFont("DefaultFont", shape.getDefaultFont());
    }

    @Override
    protected void readShape(Control control, AttributeReader reader) {
        TextField shape = TypeConverter.cast(control, TextField.class);

        // Each value comes back through a one-element array, and the boolean result decides
        // whether the setter runs. This way a missing attribute never overwrites the shape with
        // the array's preset default, such as false, 0 or null.
        boolean[] flag = new boolean[]{false};
        boolean flag2 = reader.getBoolean("IsRichText", flag);
        boolean isRichText = flag[0];
        if (flag2) {
            shape.setRichText(isRichText);
        }

        int[] num = new int[]{0};
        boolean flag3 = reader.getInt("MaxLength", num);
        int maxLength = num[0];
        if (flag3) {
            shape.setMaxLength(maxLength);
        }

        Color2[] color = new Color2[]{null};
        boolean flag4 = reader.getColor("FontColor", color);
        Color2 fontColor = color[0];
        if (flag4) {
            shape.setFontColor(fontColor);
        }

        boolean[] flag5 = new boolean[]{false};
        boolean flag6 = reader.getBoolean("IsMultiline", flag5);
        boolean isMultiline = flag5[0];
        if (flag6) {
            shape.setMultiline(isMultiline);
        }

        float[] num2 = new float[]{0.0f};
        boolean flag7 = reader.getFloat("LineHeight", num2);
        float lineHeight = num2[0];
        if (flag7) {
            shape.setLineHeight(lineHeight);
        }

        SizeF2 size = new SizeF2();
        // The array starts out holding size, and copyTo brings whatever the reader put in slot 0
        // back into the local before it is applied.
        SizeF2[] f2 = new SizeF2[]{size};
        boolean flag8 = reader.getSize("Size", f2);
        f2[0].copyTo(size);
        if (flag8) {
            shape.setSize(size);
        }

        String[] values = new String[]{null};
        boolean flag10 = reader.getStringValue("Value", values);
        String obj = values[0];
        if (flag10) {
            shape.setValue(obj);
        }

        String[] text = new String[]{null};
        boolean flag12 = reader.getStringValue("PlainText", text);
        String plainText = text[0];
        if (flag12) {
            shape.setPlainText(plainText);
        }

        Font2[] font = new Font2[]{null};
        boolean flag14 = reader.getFont("DefaultFont", font);
        Font2 defaultFont = font[0];
        if (flag14) {
            shape.setDefaultFont(defaultFont);
        }
    }

    @Override
    protected Control createShape() {
        // Gives a blank TextField for readShape to fill in.
        return new TextField();
    }
}

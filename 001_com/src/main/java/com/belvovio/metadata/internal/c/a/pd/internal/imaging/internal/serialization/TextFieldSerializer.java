/*
 * Serializes and restores TextBox annotations under the type name TextField. Writing is split into
 * two passes: one writes IsRichText, MaxLength, FontColor, IsMultiline and LineHeight as scalar
 * values, and the other writes the Size, Value, PlainText and DefaultFont entries. Reading casts
 * to TextBox and applies each value only when the reader reports the key as found, so a missing
 * key leaves that property at its current value.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.serialization;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.geometry3.DrawingElement;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.geometry3.ShapeBase;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.geometry3.TextBox;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.bitmap2.SizeF2;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.casts.ValueConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.drawing4.Color2;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.drawing4.TrueTypeFontMetrics;

class TextFieldSerializer extends AnnotationSerializer {
    @Override
    protected String getTypeName() {
        return "TextField";
    }

    @Override
    public boolean isSupported(DrawingElement annotation) {
        return ValueConverter.isInstanceOf(annotation, TextBox.class);
    }

    /**
     * The key-to-property pairs must match readProperties exactly: IsRichText is useAlternate,
     * MaxLength is alignment, FontColor is horizontalAlign, IsMultiline is wrapped and LineHeight
     * is rotation. Changing one side alone breaks round trips.
     */
    @Override
    protected void writeRichTextProperties(ShapeBase annotation, SerializationContext context) {
        TextBox textField = ValueConverter.tryCast(annotation, TextBox.class);
        context.getWriterNode().writeBooleanEntry("IsRichText", textField.isUseAlternate());
        context.getWriterNode().putInt("MaxLength", textField.getAlignment());
        context.getWriterNode().writeColorEntry("FontColor", textField.getHorizontalAlign());
        context.getWriterNode().writeBooleanEntry("IsMultiline", textField.isWrapped());
        context.getWriterNode().writeFloatEntry("LineHeight", textField.getRotation());
    }

    /**
     * DefaultFont goes through writeFontEntry, which may also store the font bytes as a resource,
     * depending on the context.
     */
    @Override
    protected void writeTextProperties(ShapeBase annotation, SerializationContext context) {
        TextBox textField = ValueConverter.tryCast(annotation, TextBox.class);
        context.getWriterNode().writeSizeEntry("Size", textField.getSize());
        context.getWriterNode().writeStringEntry("Value", textField.getText());
        context.getWriterNode().writeStringEntry("PlainText", textField.getDisplayText());
        context.getWriterNode().writeFontEntry("DefaultFont", textField.getFont());
    }

    /**
     * Each value is read into a one-element array and applied only when the reader returns true.
     * For example, input that holds only MaxLength changes the alignment and nothing else.
     */
    @Override
    protected void readProperties(ShapeBase annotation, PropertyReader reader) {
        TextBox textField = ValueConverter.tryCast(annotation, TextBox.class);
            boolean[] isRichText_out = {false};
            // isRichText is the found flag; the value itself is taken from the array after the
            // call.
            boolean isRichText = reader.readBoolean("IsRichText", isRichText_out), isRichText_temp = isRichText_out[0];
        if (isRichText) {
            textField.setUseAlternate(isRichText_temp);
        }
            int[] maxLength_out = {0};
            boolean maxLength = reader.readInt("MaxLength", maxLength_out);
            int maxLength_temp = maxLength_out[0];
        if (maxLength) {
            textField.setAlignment(maxLength_temp);
        }
            Color2[] fontColor_out = {null};
            boolean fontColor = reader.readColor("FontColor", fontColor_out);
            Color2 fontColor_temp = fontColor_out[0];
        if (fontColor) {
            textField.setHorizontalAlign(fontColor_temp);
        }
            boolean[] isMultiline_out = {false};
            boolean isMultiline = reader.readBoolean("IsMultiline", isMultiline_out), isMultiline_temp = isMultiline_out[0];
        if (isMultiline) {
            textField.setWrapped(isMultiline_temp);
        }
            float[] lineHeight_out = {0f};
            boolean lineHeight = reader.readFloat("LineHeight", lineHeight_out);
            float lineHeight_temp = lineHeight_out[0];
        if (lineHeight) {
            textField.setRotation(lineHeight_temp);
        }

        // The array starts out holding a fresh SizeF2, and the result is copied back into that
        // instance. The text box is touched only when Size was found.
        SizeF2 size = new SizeF2();
            SizeF2[] size_out = {size};
            boolean size_temp1 = reader.readSize("Size", size_out);
            size_out[0].copyTo(size);
        if (size_temp1) {
            textField.copySizeTo(size);
        }
            String[] value_out = {null};
            // Value and PlainText are read the same way, and each setter runs only on success.
            boolean value = reader.readStringOrDefault("Value", value_out);
            String value_temp = value_out[0];
        if (value) {
            textField.setText(value_temp);
        }
            String[] plainText_out = {null};
            boolean plainText = reader.readStringOrDefault("PlainText", plainText_out);
            String plainText_temp = plainText_out[0];
        if (plainText) {
            textField.setDisplayText(plainText_temp);
        }
            TrueTypeFontMetrics[] defaultFont_out = {null};
            // This is the counterpart of the DefaultFont entry written by writeTextProperties.
            boolean defaultFont = reader.readFont("DefaultFont", defaultFont_out);
            TrueTypeFontMetrics defaultFont_temp = defaultFont_out[0];
        if (defaultFont) {
            textField.setFont(defaultFont_temp);
        }
    }

    /**
     * Returns a new TextBox, the type that readProperties and the write methods cast to.
     */
    @Override
    protected ShapeBase createAnnotation() {
        return new TextBox();
    }
}

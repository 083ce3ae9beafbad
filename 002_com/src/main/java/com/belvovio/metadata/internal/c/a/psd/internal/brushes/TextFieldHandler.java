/*
 * Serializes and restores the text-field properties of a layer element under the TextField type
 * name, through overrides of LayerPropertyHandler. accepts selects nodes of TextField type, and
 * createTarget supplies a new TextField to fill. writeFields and writeTextStyle write two groups
 * of keys, and readFields reads both groups back from one reader. Reading is lenient: each key is
 * looked up on its own, and only keys that are present overwrite the TextField's values.
 */
package com.belvovio.metadata.internal.c.a.psd.internal.brushes;

import com.belvovio.metadata.internal.core.formats.psd.internal.drawing.Brush;
import com.belvovio.metadata.internal.core.formats.psd.internal.drawing.GradientStop;
import com.belvovio.metadata.internal.imaging.core.psd.internal.pagemodel.AttributeNode;
import com.belvovio.metadata.internal.core.formats.psd.internal.elements.Element;
import com.belvovio.metadata.internal.core.formats.psd.internal.elements.TextField;
import com.belvovio.metadata.internal.c.a.psd.internal.render2.SizeF;
import com.belvovio.metadata.internal.core.formats.psd.internal.utils.TypeUtils;

class TextFieldHandler extends LayerPropertyHandler {
    @Override
    protected String getTypeName() {
        return "TextField";
    }

    @Override
    public boolean accepts(AttributeNode node) {
        return TypeUtils.isOfType(node, TextField.class);
    }

    /**
     * MaxLength goes through writeRaw while the other fields use writeValue. readFields reads it
     * back with tryGetInt.
     */
    @Override
    protected void writeFields(Element element, DescriptorWriter writer) {
        TextField textField = TypeUtils.<TextField>castTo(element, TextField.class);
        writer.getBuilder().writeValue("IsRichText", textField.isRichText());
        writer.getBuilder().writeRaw("MaxLength", textField.getMaxLength());
        writer.getBuilder().writeValue("FontColor", textField.getFontColor());
        writer.getBuilder().writeValue("IsMultiline", textField.isMultiline());
        writer.getBuilder().writeValue("LineHeight", textField.getLineHeight());
    }

    /**
     * Writes size, value, plain text and default font. readFields looks for these keys in the same
     * reader as the fields above.
     */
    @Override
    protected void writeTextStyle(Element element, DescriptorWriter writer) {
        TextField textField = TypeUtils.<TextField>castTo(element, TextField.class);
        writer.getBuilder().writeValue("Size", textField.getSize());
        writer.getBuilder().writeValue("Value", textField.getValue());
        writer.getBuilder().writeValue("PlainText", textField.getPlainText());
        writer.getBuilder().writeValue("DefaultFont", textField.getDefaultFont());
    }

    /**
     * The element must be a TextField for the cast. Each of the nine keys is optional and
     * independent: a missing key leaves that property as the element already has it, and a found
     * key overwrites it.
     */
    @Override
    protected void readFields(Element element, DescriptorReader reader) {
        TextField textField = TypeUtils.<TextField>castTo(element, TextField.class);

        boolean val = false;
        boolean[] inOutVal0 = new boolean[] { false };
        boolean result0 = reader.tryGetBoolean("IsRichText", inOutVal0);
        val = inOutVal0[0];
        if (result0) {
            textField.setRichText(val);
        }

        int val2 = 0;
        int[] inOutVal1 = new int[] { 0 };
        boolean result1 = reader.tryGetInt("MaxLength", inOutVal1);
        val2 = inOutVal1[0];
        if (result1) {
            textField.setMaxLength(val2);
        }

        Brush val3 = null;
        Brush[] inOutVal2 = new Brush[] { null };
        boolean result2 = reader.tryGetColor("FontColor", inOutVal2);
        val3 = inOutVal2[0];
        if (result2) {
            textField.setFontColor(val3);
        }

        boolean val4 = false;
        boolean[] inOutVal3 = new boolean[] { false };
        boolean result3 = reader.tryGetBoolean("IsMultiline", inOutVal3);
        val4 = inOutVal3[0];
        if (result3) {
            textField.setMultiline(val4);
        }

        float val5 = 0;
        float[] inOutVal4 = new float[] { 0 };
        boolean result4 = reader.tryGetFloat("LineHeight", inOutVal4);
        val5 = inOutVal4[0];
        if (result4) {
            textField.setLineHeight(val5);
        }

        SizeF val8 = new SizeF();
        SizeF[] inOutVal5 = new SizeF[] { val8 };
        boolean result5 = reader.tryGetSize("Size", inOutVal5);
        // Copies the slot's size back into val8 in case the reader put a different SizeF instance
        // in the slot.
        inOutVal5[0].copyTo(val8);
        if (result5) {
            textField.setSize(val8);
        }

        String val9 = null;
        String[] inOutVal6 = new String[] { null };
        boolean result6 = reader.tryGetText("Value", inOutVal6);
        val9 = inOutVal6[0];
        if (result6) {
            textField.setValue(val9);
        }

        String val10 = null;
        String[] inOutVal7 = new String[] { null };
        boolean result7 = reader.tryGetText("PlainText", inOutVal7);
        val10 = inOutVal7[0];
        if (result7) {
            textField.setPlainText(val10);
        }

        GradientStop val11 = null;
        GradientStop[] inOutVal8 = new GradientStop[] { null };
        // DefaultFont is read as a GradientStop through tryGetStop and passed to setDefaultFont as
        // is.
        boolean result8 = reader.tryGetStop("DefaultFont", inOutVal8);
        val11 = inOutVal8[0];
        if (result8) {
            textField.setDefaultFont(val11);
        }
    }

    @Override
    protected Element createTarget() {
        // A new TextField for readFields to fill.
        return new TextField();
    }
}

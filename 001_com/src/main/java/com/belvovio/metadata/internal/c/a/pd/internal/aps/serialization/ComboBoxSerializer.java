/*
 * Handles combo boxes on top of the shared form-field serializer. The selected index is written as
 * a Value attribute. After Origin come the font, the item strings, the size and one Option element
 * for each option. An option may carry its own custom-draw subtree. Reading restores the index,
 * the items, the size and the font, each only when present.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.aps.serialization;

import com.belvovio.metadata.internal.c.a.pd.internal.conversion.ValueConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.drawing2.SizeF2;
import com.belvovio.metadata.internal.foundation.drawing.ApsFont;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.Collections.Generic.GenericList;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.StringHelper;
import com.belvovio.metadata.internal.foundation.rendering.ApsNode;
import com.belvovio.metadata.internal.foundation.rendering.ComboBoxOption;
import com.belvovio.metadata.internal.foundation.rendering.FormComboBox;
import com.belvovio.metadata.internal.foundation.rendering.RenderNode;

public class ComboBoxSerializer extends FormFieldSerializer {
    @Override
    protected String getTypeName() {
        return "ComboBox";
    }

    @Override
    public boolean matches(ApsNode node) {
        return node instanceof FormComboBox;
    }

    @Override
    protected void writeSpecific(RenderNode node, SerializationContext writer) {
        FormComboBox combobox = (FormComboBox) node;
        // Value is the selected index as an int; readSpecific reads it back with setValue.
        writer.getWriter().writeAttribute("Value", combobox.getValue());
    }

    @Override
    protected void writeExtra(RenderNode node, SerializationContext writer) {
        FormComboBox combobox = ValueConverter.castTo(node, FormComboBox.class);
        writer.getWriter().writeValue("DefaultFont", combobox.getDefaultFont());
        // The item list is copied into an array of exactly its size, so an empty list is written
        // as an empty array.
        String[] items = new String[combobox.getItems().size()];
        combobox.getItems().copyTo(items);
        writer.getWriter().writeValue("Items", items);
        writer.getWriter().writeValue("Size", combobox.getSize().copy());

        // Each Option element is opened and closed around its own fields. Id is written only when
        // it is non-empty. UseCustomDraw and Selected are always written.
        for (ComboBoxOption option : combobox.getOptions()) {
            writer.getWriter().openElement("Option");

            if (!StringHelper.isNullOrEmpty(option.getId())) {
                writer.getWriter().writeAttribute("Id", option.getId());
            }

            writer.getWriter().writeValue("UseCustomDraw", option.isUseCustomDraw());
            writer.getWriter().writeValue("Selected", option.isSelected());
            // The CustomDraw element is written only when the flag is set and a drawing exists.
            // Its subtree is written recursively through writeChildren.
            if (option.isUseCustomDraw() && option.getCustomDraw() != null) {
                writer.getWriter().openElement("CustomDraw");
                writeChildren(option.getCustomDraw() instanceof ApsNode ? (ApsNode) option.getCustomDraw() : null, writer);
                writer.getWriter().closeElement();
            }
            writer.getWriter().closeElement();
        }
    }

    @Override
    protected void readSpecific(RenderNode node, ApsReader reader) {
        FormComboBox combobox = ValueConverter.castTo(node, FormComboBox.class);

        int[] value = new int[]{0};
        boolean hasValue = reader.tryRead("Value", value);
        int selectedIndex = value[0];
        if (hasValue) {
            combobox.setValue(selectedIndex);
        }

        GenericList<String> items = new GenericList<>();
        // The items go into a fresh list that tryRead fills in place, not through a one-element
        // array. The combo box's list is replaced only on success.
        if (reader.tryRead("Items", items)) {
            combobox.setItems(items);
        }

        SizeF2 size = new SizeF2();
        SizeF2[] sizeArr = new SizeF2[]{size};
        boolean hasSize = reader.tryRead("Size", sizeArr);
        size = sizeArr[0];
        if (hasSize) combobox.setSize(size.copy());

        ApsFont font = null;
        ApsFont[] fontArr = new ApsFont[]{font};
        boolean hasFont = reader.tryRead("DefaultFont", fontArr);
        font = fontArr[0];
        if (hasFont) {
            combobox.setDefaultFont(font);
        }
    }

    @Override
    protected RenderNode createNode() {
        return new FormComboBox();
    }
}

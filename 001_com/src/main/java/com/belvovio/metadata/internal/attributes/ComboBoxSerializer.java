/*
 * Converts ComboBoxControl shapes under the type name "ComboBox". writeShape stores the selected
 * value, and writeExtras adds the font, the item list and the size. readShape applies each of
 * these four values only when the reader finds it.
 */
package com.belvovio.metadata.internal.attributes;

import com.belvovio.metadata.internal.c.a.cd.internal.brush.SizeF2;
import com.belvovio.metadata.internal.drawing.path.ComboBoxControl;
import com.belvovio.metadata.internal.drawing.path.Control;
import com.belvovio.metadata.internal.drawing.path.Geometry2;
import com.belvovio.metadata.internal.shaded.imaging.graphics.internal.drawing.Font2;
import com.belvovio.metadata.internal.conversion2.TypeConverter;
import com.belvovio.metadata.internal.lib.render.cad.system.collections.Generic.List;

class ComboBoxSerializer extends ShapeConverter
{
    @Override
    protected String getTypeName()
    {
        return "ComboBox";
    }

    @Override
    public boolean canHandle(Geometry2 element)
    {
        return TypeConverter.isInstanceOf(element, ComboBoxControl.class);
    }

    @Override
    protected void writeShape(Control shape, ElementWriter writer)
    {
        writer.getContent().writeObject("Value", ((ComboBoxControl)shape).getValue());
    }

    @Override
    protected void writeExtras(Control shape, ElementWriter writer)
    {
        // The item list is written as a String array sized to the list, so an empty list produces
        // a zero-length array.
        ComboBoxControl combo = TypeConverter.cast(shape, ComboBoxControl.class);
        ContentWriter content = writer.getContent();
        content.writeAttribute("DefaultFont", combo.getDefaultFont());
        List items = combo.getItems();
        String[] temp = new String[items.size()];
        items.copyTo(temp);
        content.writeAttribute("Items", temp);
        content.writeAttribute("Size", combo.getSize());
    }

    /**
     * Value is read as an int and Items as a List of names through getNames. Each is applied only
     * on a successful read, so absent attributes keep the control's existing state.
     */
    @Override
    protected void readShape(Control shape, AttributeReader reader)
    {
        ComboBoxControl combo = TypeConverter.cast(shape, ComboBoxControl.class);

        int value = 0;
        int[] val = new int[1];
        val[0] = value;
        boolean readValue = reader.getInt("Value", val);
        value = val[0];

        if (readValue) { combo.setValue(value); }

        List items = null;
        List[] arr = new List[1];
        arr[0] = items;
        boolean readItems = reader.getNames("Items", arr);
        items = arr[0];

        if (readItems) { combo.setItems(items); }

        // The new SizeF2 in slot 0 is the default that a failed read would leave behind.
        SizeF2 size = new SizeF2();
        SizeF2[] si = new SizeF2 [1];
        si[0] = size;
        boolean readSize = reader.getSize("Size", si);
        size = si[0];

        if (readSize) { combo.setSize(size); }

        Font2 defaultFont = null;
        Font2[] def = new Font2 [1];
        def[0] = defaultFont;
        boolean readDefaultFont = reader.getFont("DefaultFont", def);
        defaultFont = def[0];

        if (readDefaultFont) { combo.setDefaultFont(defaultFont); }
    }

    @Override
    protected Control createShape()
    {
        return new ComboBoxControl();
    }
}

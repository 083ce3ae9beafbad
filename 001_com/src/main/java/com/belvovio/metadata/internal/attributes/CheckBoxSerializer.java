/*
 * Converts CheckBoxControl shapes under the type name "CheckBox". It writes the checked value and
 * size, adds no extras, and on read applies each value only when its attribute is present.
 */
package com.belvovio.metadata.internal.attributes;

import com.belvovio.metadata.internal.drawing.path.CheckBoxControl;
import com.belvovio.metadata.internal.drawing.path.Control;
import com.belvovio.metadata.internal.drawing.path.Geometry2;
import com.belvovio.metadata.internal.drawing.path.RadioButtonControl;
import com.belvovio.metadata.internal.conversion2.TypeConverter;

class CheckBoxSerializer extends ShapeConverter
{
    @Override
    protected String getTypeName()
    {
        return "CheckBox";
    }

    /**
     * RadioButtonControl is rejected before the CheckBoxControl test, so an element that passes
     * both tests is not claimed by this converter.
     */
    @Override
    public boolean canHandle(Geometry2 element)
    {
        if (TypeConverter.isInstanceOf(element, RadioButtonControl.class))
        {
            return false;
        }

        return TypeConverter.isInstanceOf(element, CheckBoxControl.class);
    }

    @Override
    protected void writeShape(Control shape, ElementWriter writer)
    {
        CheckBoxControl checkBox = TypeConverter.cast(shape, CheckBoxControl.class);
        writer.getContent().writeAttribute("Value", checkBox.getValue());
        writer.getContent().writeAttribute("Size", checkBox.getSize());
    }

    /**
     * Check boxes store nothing beyond what writeShape writes.
     */
    @Override
    protected void writeExtras(Control shape, ElementWriter writer)
    {
    }

    /**
     * The checked state and the size are read independently as a boolean and a float. An absent
     * attribute leaves the control's value unchanged.
     */
    @Override
    protected void readShape(Control shape, AttributeReader reader)
    {
        CheckBoxControl checkBox = TypeConverter.cast(shape, CheckBoxControl.class);

        boolean value = false;
        boolean[] val = new boolean[1];
        val[0] = value;
        boolean readValue = reader.getBoolean("Value", val);
        value = val[0];

        if (readValue) { checkBox.setValue(value); }

        float size = 0.0f;
        float[] si = new float[1];
        si[0] = size;
        boolean readSize = reader.getFloat("Size", si);
        size = si[0];

        if (readSize) { checkBox.setSize(size); }
    }

    @Override
    protected Control createShape()
    {
        return new CheckBoxControl();
    }
}

/*
 * Maps a property's typed variant to a plain Java value and back, covering string, int, float,
 * bool and color slots. Reading picks the slot by the variant's type name, and writing picks it by
 * the runtime class of the value. Anything else throws DuplicateElementException.
 */
package com.belvovio.metadata.internal.tablestyles;

import com.belvovio.metadata.internal.tablestyles.exceptions.DuplicateElementException;
import com.belvovio.metadata.internal.convert.AttributeNameTable;
import com.belvovio.metadata.internal.c.a.s.internal.markup.BoolSlot;
import com.belvovio.metadata.internal.c.a.s.internal.markup.BulletColor;
import com.belvovio.metadata.internal.c.a.s.internal.markup.FloatSlot;
import com.belvovio.metadata.internal.c.a.s.internal.markup.IntSlot;
import com.belvovio.metadata.internal.tablestyles.internal.markup.PropertyValue;
import com.belvovio.metadata.internal.c.a.s.internal.markup.StringSlot;

class PropertyValueConverter {

    public static Object readValue(PropertyValue property) {
        // Case numbers are positions in variantTypeNames, running from "strVal" at 0 to "clrVal"
        // at 4. A type name outside these five falls to default and throws.
        switch (variantTypeNames.indexOf(property.getVariant().getType())) {
            case 0:
                return ((StringSlot) property.getVariant().getData()).getValue();

            case 1:
                return ((IntSlot) property.getVariant().getData()).getValue();

            case 2:
                return ((FloatSlot) property.getVariant().getData()).getValue();

            case 3:
                return ((BoolSlot) property.getVariant().getData()).getValue();

            // Colors are returned as a new AlphaColor filled from the slot, not the slot object
            // itself.
            case 4: {
                BulletColor colorData = (BulletColor) property.getVariant().getData();
                AlphaColor color = new AlphaColor(null);
                ColorConverter.copyColor(color, colorData);
                return color;
            }

            default:
                throw new DuplicateElementException();
        }
    }

    public static void writeValue(Object value, PropertyValue property) {
        // Only these exact boxed types match, so a Long, Double or Short value is not converted
        // and ends in the exception. Each branch writes into the child slot of the matching name.
        if (value instanceof String) {
            ((StringSlot) property.getChild("strVal").getData()).setValue((String) value);
        } else if (value instanceof Integer) {
            ((IntSlot) property.getChild("intVal").getData()).setValue((Integer) value);
        } else if (value instanceof Float) {
            ((FloatSlot) property.getChild("fltVal").getData()).setValue((Float) value);
        } else if (value instanceof Boolean) {
            ((BoolSlot) property.getChild("boolVal").getData()).setValue((Boolean) value);
        } else if (value instanceof ColorValue2) {
            BulletColor colorData = (BulletColor) property.getChild("clrVal").getData();
            ColorConverter.writeColor((ColorValue2) value, colorData);
        } else {
            throw new DuplicateElementException();
        }
    }

    /**
     * The order here fixes the case numbers used by readValue.
     */
    private static final AttributeNameTable variantTypeNames = new AttributeNameTable("strVal", "intVal", "fltVal", "boolVal", "clrVal");
}

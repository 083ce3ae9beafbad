/*
 * Reads and writes a single percentage held in a "val" attribute, keeping it as a float in percent
 * units. It accepts either a "%"-suffixed value or a number scaled by 1000. `write` chooses
 * between those two forms based on the writer's `percentFormat` flag.
 */
package com.belvovio.metadata.internal.c.a.s.internal.markup;

import com.belvovio.metadata.internal.convert.AttributeNameTable;
import com.belvovio.metadata.internal.convert.TypeConverter;
import com.belvovio.metadata.internal.c.a.s.internal.css.MarkupWriter;
import com.belvovio.metadata.internal.core.api.shared.ms.System.MathHelper;
import com.belvovio.metadata.internal.core.api.shared.ms.System.StringHelper;
import com.belvovio.metadata.internal.core.api.shared.ms.System.Xml.XmlBooleanParser;
import com.belvovio.metadata.internal.core.api.shared.ms.System.Xml.XmlNodeReader;

public class PercentValueElement extends ChartElementBase {
    /**
     * Percent units; NaN means no value was read or set.
     */
    private float value;
    private static final AttributeNameTable valNames = new AttributeNameTable("val");

    public PercentValueElement(XmlNodeReader reader) {
        this.initValue();
        this.skipUnmatched(reader, new NameValueMatcher() {
            @Override
            public boolean matches(String name, String text) {
                switch (valNames.indexOf(name)) {
                    case 0:
                        // For example, "50%" is stripped and parsed to 50.0, while "50000" is
                        // parsed and divided by 1000, also giving 50.0.
                        value = text.charAt(text.length() - 1) == '%' ? (float) XmlBooleanParser.parseDouble(StringHelper.substring(text, 0, text.length() - 1)) : XmlBooleanParser.parseFloat(text) / 1000.0F;
                        return true;
                    default:
                        return false;
                }
            }
        });
        // Any content of the element is skipped, so the attribute is the only input used.
        this.skipElement(reader);
    }

    public PercentValueElement() {
        this.initValue();
    }

    private void initValue() {
        this.value = Float.NaN;
    }

    @Override
    public void write(String prefix, MarkupWriter writer, String name) {
        writer.startElement(prefix, name, null);
        // The same 50.0 becomes "50" followed by "%" in percent form; otherwise it is multiplied
        // by 1000 and rounded, giving "50000".
        if (writer.percentFormat) {
            writer.attribute("val", StringHelper.append(XmlBooleanParser.toText(this.value), "%"));
        } else {
            writer.attribute("val", XmlBooleanParser.format(TypeConverter.toInt32(MathHelper.round(this.value * 1000.0F), 14)));
        }

        writer.endElement();
    }

    public final float getValue() {
        return this.value;
    }

    public final void setValue(float value) {
        this.value = value;
    }
}

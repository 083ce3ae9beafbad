/*
 * Maps an element holding an enabled flag, a color child, an illuminance ratio and an optional
 * extension list between XML and objects. The reading constructor matches attributes through
 * skipUnmatched and then child elements through readChildren, each looked up by its position in
 * the shared name table. write emits the parts back in a fixed order under the am3d prefix.
 */
package com.belvovio.metadata.internal.c.a.s.internal.markup;

import com.belvovio.metadata.internal.convert.AttributeNameTable;
import com.belvovio.metadata.internal.shared.office.document.ms.System.Xml.XmlBooleanParser;
import com.belvovio.metadata.internal.shared.office.document.ms.System.Xml.XmlNodeReader;
import com.belvovio.metadata.internal.c.a.s.internal.css.MarkupWriter;

public class ColorLighting extends ChartElementBase {
    /**
     * Defaults to true, so a missing enabled attribute means enabled, and write emits the
     * attribute only when it is false.
     */
    private boolean enabled;
    private BulletColor color;
    private ScaleRatio illuminance;
    private ExtensionList3 extensions;

    /**
     * One table serves both attributes and children: index 0 is looked up only among attributes,
     * and indexes 1 to 3 only among child elements.
     */
    private static final AttributeNameTable attributeNames = new AttributeNameTable("enabled",
            "clr", "illuminance", "extLst");

    private void initFields() {
        this.enabled = true;
    }

    public ColorLighting(XmlNodeReader reader) {
        initFields();
        skipUnmatched(reader, new NameValueMatcher() {
            @Override
            public boolean matches(String nameKey, String value) {
                switch (ColorLighting.attributeNames.indexOf(nameKey)) {
                    case 0:
                        ColorLighting.this.enabled = XmlBooleanParser.parseBoolean(value);
                        return true;
                    default:
                        return false;
                }
            }
        });
        // A repeated child overwrites the earlier one, so the last clr, illuminance or extLst
        // wins.
        readChildren(reader, new ElementHandler() {
            @Override
            public boolean handle(XmlNodeReader xmlNodeReader) {
                switch (ColorLighting.attributeNames.indexOf(reader.getName())) {
                    case 1:
                        ColorLighting.this.color = new BulletColor(reader);
                        return true;
                    case 2:
                        ColorLighting.this.illuminance = new ScaleRatio(reader);
                        return true;
                    case 3:
                        ColorLighting.this.extensions = new ExtensionList3(reader);
                        return true;
                    default:
                        return false;
                }
            }
        });
    }

    /**
     * Builds default color and illuminance children because write dereferences both without a null
     * check; extensions stays null and is then omitted.
     */
    public ColorLighting() {
        initFields();
        this.color = new BulletColor();
        this.illuminance = new ScaleRatio();
    }

    @Override
    public void write(String prefix, MarkupWriter writer, String localName) {
        writer.startElement(prefix, localName, null);
        if (!this.enabled) {
            // Inside this branch enabled is false, so the value written is always "0".
            writer.writeAttribute("enabled", this.enabled ? "1" : "0");
        }
        this.color.write("am3d", writer, "clr");
        this.illuminance.write("am3d", writer, "illuminance");
        if (this.extensions != null) {
            this.extensions.write("am3d", writer, "extLst");
        }
        writer.endElement();
    }
}

/*
 * Reads and writes a color transform element holding a span method, a hue direction and an ordered
 * list of color children of six kinds. The reading constructor first sets both codes to their
 * defaults and then overwrites them from the meth and hueDir attributes. It parses each color
 * child into the shared list, tagged with its element name. write emits the two attributes only
 * when they differ from the defaults, followed by every color under the a prefix in list order.
 */
package com.belvovio.metadata.internal.c.a.s.internal.markup;

import java.util.Iterator;

import com.belvovio.metadata.internal.tablestyles.Collections.Generic.ItemList;
import com.belvovio.metadata.internal.convert.AttributeNameTable;
import com.belvovio.metadata.internal.convert.TypeConverter;
import com.belvovio.metadata.internal.c.a.s.internal.css.MarkupWriter;
import com.belvovio.metadata.internal.c.a.s.ms.System.Disposable;
import com.belvovio.metadata.internal.c.a.s.ms.System.Xml.XmlNodeReader;

public class ColorTransform extends ChartElementBase {
    private int method;
    private int hueDirection;
    private ItemList<VmlChild> colors;

    /**
     * Indexes 0 and 1 are matched only as attributes and 2 to 7 only as child names; the case
     * labels below rely on this order.
     */
    private static final AttributeNameTable colorAttrNames =
            new AttributeNameTable(
                    "meth",
                    "hueDir",
                    "scrgbClr",
                    "srgbClr",
                    "hslClr",
                    "sysClr",
                    "schemeClr",
                    "prstClr");

    /**
     * Defaults are the codes SpanMethod and HueDirection give for span and cw. write compares
     * against them, so an input with meth equal to span is written back without the attribute.
     */
    public static final int defaultSpan = SpanMethod.parse("span");
    public static final int defaultHueDirection = HueDirection.parse("cw");

    public ColorTransform(XmlNodeReader reader) {
        initFields();
        readAttributes(reader, new NameValueMatcher() {
            @Override
            public boolean matches(String name, String value) {
                switch (colorAttrNames.indexOf(name)) {
                    case 0:
                        method = SpanMethod.parse(value);
                        return true;
                    case 1:
                        hueDirection = HueDirection.parse(value);
                        return true;
                    default:
                        return false;
                }
            }
        });

        readChildren(reader, new ElementHandler() {
            @Override
            public boolean handle(XmlNodeReader child) {
                // Uses the reader's current local name; each recognized color is parsed and kept
                // with its tag so write can cast it back to the same type and element name.
                switch (colorAttrNames.indexOf(reader.getLocalName())) {
                    case 2:
                        ScRgbColor scRgbColor = new ScRgbColor(reader);
                        colors.addItem(new VmlChild("scrgbClr", scRgbColor));
                        break;
                    case 3:
                        SrgbColor srgbColor = new SrgbColor(reader);
                        colors.addItem(new VmlChild("srgbClr", srgbColor));
                        break;
                    case 4:
                        HslColor hslColor = new HslColor(reader);
                        colors.addItem(new VmlChild("hslClr", hslColor));
                        break;
                    case 5:
                        SysColor sysColor = new SysColor(reader);
                        colors.addItem(new VmlChild("sysClr", sysColor));
                        break;
                    case 6:
                        ColorChoiceElement colorChoice = new ColorChoiceElement(reader);
                        colors.addItem(new VmlChild("schemeClr", colorChoice));
                        break;
                    case 7:
                        PresetColor presetColor = new PresetColor(reader);
                        colors.addItem(new VmlChild("prstClr", presetColor));
                        break;
                    // Any other name, including meth or hueDir appearing as an element, reports
                    // the child as unhandled.
                    default:
                        return false;
                }

                return true;
            }
        });
    }

    public ColorTransform() {
        // A default-constructed instance has default codes and no colors, so write produces an
        // empty element without attributes.
        initFields();
    }

    private void initFields() {
        method = defaultSpan;
        hueDirection = defaultHueDirection;
        this.colors = new ItemList<VmlChild>();
    }

    @Override
    public void write(String ns, MarkupWriter writer, String name) {
        // The element takes the caller's prefix and no namespace URI, unlike the color children,
        // which always use a.
        writer.writeStartElement(ns, name, null);

        if (method != defaultSpan) {
            writer.writeAttributeString("meth", SpanMethod.getName(method));
        }

        // Example: hueDir read as cw equals the default and is dropped; any other direction is
        // written by name.
        if (hueDirection != defaultHueDirection) {
            writer.writeAttributeString("hueDir", HueDirection.getName(hueDirection));
        }

        Iterator colorIterator = colors.getEnumerator();
        try {
            while (colorIterator.hasNext()) {
                VmlChild child = (VmlChild) colorIterator.next();

                // An entry whose tag is not one of the six color names is skipped without output.
                switch (colorAttrNames.indexOf(child.getName())) {
                    case 2:
                        ((ScRgbColor) child.getValue()).write("a", writer, child.getName());
                        break;
                    case 3:
                        ((SrgbColor) child.getValue()).write("a", writer, child.getName());
                        break;
                    case 4:
                        ((HslColor) child.getValue()).write("a", writer, child.getName());
                        break;
                    case 5:
                        ((SysColor) child.getValue()).write("a", writer, child.getName());
                        break;
                    case 6:
                        ((ColorChoiceElement) child.getValue()).write("a", writer, child.getName());
                        break;
                    case 7:
                        ((PresetColor) child.getValue()).write("a", writer, child.getName());
                        break;
                }
            }
        }
        finally {
            // Disposal runs in finally and only for iterators that implement Disposable.
            if (TypeConverter.is(colorIterator, Disposable.class))
            {
                ((Disposable) colorIterator).dispose();
            }
        }
        writer.writeEndElement();
    }

    public final int getMethod() {
        return method;
    }

    /**
     * Returns the list itself, so edits through it change what write emits.
     */
    public final ItemList<VmlChild> getColors() {
        return colors;
    }
}

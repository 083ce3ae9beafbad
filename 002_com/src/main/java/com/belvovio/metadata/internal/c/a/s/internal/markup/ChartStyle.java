/*
 * Reads and writes a chart style element. The reading constructor takes a method code and an
 * unsigned id from attributes, then collects child colors, variations and one extension list.
 * write emits them back in a fixed order under the cs prefix. Colors of six kinds share one list,
 * each tagged with its element name, so their relative document order survives and the tag later
 * picks both the cast and the output name. initFields must run before any reading because the
 * handlers add to the lists it creates.
 */
package com.belvovio.metadata.internal.c.a.s.internal.markup;

import java.util.Iterator;

import com.belvovio.metadata.internal.tablestyles.Collections.Generic.ItemList;
import com.belvovio.metadata.internal.convert.AttributeNameTable;
import com.belvovio.metadata.internal.convert.TypeConverter;
import com.belvovio.metadata.internal.c.a.s.internal.css.MarkupWriter;
import com.belvovio.metadata.internal.c.a.s.ms.System.Disposable;
import com.belvovio.metadata.internal.c.a.s.ms.System.Xml.XmlConvert;
import com.belvovio.metadata.internal.c.a.s.ms.System.Xml.XmlNodeReader;

public class ChartStyle extends ChartElementBase {
    private int method;
    /**
     * Unsigned 32-bit id held in a long, where 0xFFFFFFFF marks it as absent so write omits the
     * attribute. For example, a parsed id of 7 is written, while a style never given an id is not.
     */
    private long id;
    /**
     * Mixed color children in document order; each entry's name is one of the six color names in
     * the table and decides how write casts its value.
     */
    private ItemList<VmlChild> colors;
    private ItemList<ChartVariation> variations;
    /**
     * Null unless an extLst child was read; initFields does not touch it, so the no-argument
     * constructor leaves it null and write skips it.
     */
    private ChartStyleExtensionList extensionList;

    /**
     * One table serves both attributes and children: indexes 0 and 1 are accepted only as
     * attribute names and 2 to 9 only as child element names, so the case labels below depend on
     * this exact order.
     */
    private static final AttributeNameTable styleAttrNames =
            new AttributeNameTable(
                    "meth",
                    "id",
                    "scrgbClr",
                    "srgbClr",
                    "hslClr",
                    "sysClr",
                    "schemeClr",
                    "prstClr",
                    "variation",
                    "extLst");

    public ChartStyle(XmlNodeReader reader) {
        initFields();
        readAttributes(reader, new NameValueMatcher() {
            @Override
            public boolean matches(String name, String value) {
                // An attribute whose name is a child name, such as scrgbClr, reaches the default
                // case and is reported as not matched.
                switch (styleAttrNames.indexOf(name)) {
                    case 0:
                        method = ColorMethod.parse(value);
                        return true;
                    case 1:
                        id = ChartElementBase.parseUnsignedInt(value);
                        return true;
                    default:
                        return false;
                }
            }
        });

        readChildren(reader, new ElementHandler() {
            @Override
            public boolean handle(XmlNodeReader child) {
                // Dispatches on the local name of the element the reader currently sits on; each
                // color kind is parsed from the reader and stored with its element name so write
                // can restore both type and tag.
                switch (styleAttrNames.indexOf(reader.getLocalName())) {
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
                    // Variations have their own list, and each one read is appended.
                    case 8:
                        ChartVariation chartVariation = new ChartVariation(reader);
                        variations.addItem(chartVariation);
                        break;
                    case 9:
                        extensionList = new ChartStyleExtensionList(reader);
                        break;
                    // Names outside the table, and the attribute names meth and id used as
                    // elements, report the child as not handled.
                    default:
                        return false;
                }

                return true;
            }
        });
    }

    public ChartStyle() {
        // Gives an empty style whose id is the no-id sentinel and whose extension list is null.
        initFields();
    }

    private void initFields() {
        method = 0;
        // All 32 bits set is the no-id sentinel tested in write.
        id = 0xFFFFFFFFL;
        colors = new ItemList<VmlChild>();
        variations = new ItemList<ChartVariation>();
    }

    @Override
    public void write(String ns, MarkupWriter writer, String name) {
        // The ns argument is ignored: the element always goes out with the cs prefix in the chart
        // style namespace.
        writer.writeStartElement("cs", name, "http://schemas.microsoft.com/office/drawing/2012/chartStyle");
        // Color children are written with the a prefix, so a binding for the drawingml main
        // namespace is added here only when the writer has none in scope.
        if (writer.lookupPrefix("http://schemas.openxmlformats.org/drawingml/2006/main") == null) {
            writer.writeAttributeString("xmlns", "a", null, "http://schemas.openxmlformats.org/drawingml/2006/main");
        }
        // meth is written every time, including the default code 0.
        writer.writeAttributeString("meth", ColorMethod.getName(method));
        // Masking to the low 32 bits compares only the unsigned id range; any value other than the
        // sentinel is emitted.
        if ((id & 0xFFFFFFFFL) != 0xFFFFFFFFL) {
            writer.writeAttributeString("id", XmlConvert.toString(id));
        }

        Iterator colorIterator = colors.getEnumerator();
        try {
            while (colorIterator.hasNext()) {
                VmlChild child = (VmlChild) colorIterator.next();
                // Entries whose name is not one of the six color names fall through the switch and
                // produce no output.
                switch (styleAttrNames.indexOf(child.getName())) {
                    case 2:
                        ScRgbColor scRgbColor = (ScRgbColor) child.getValue();
                        scRgbColor.write("a", writer, child.getName());
                        break;
                    case 3:
                        SrgbColor srgbColor = (SrgbColor) child.getValue();
                        srgbColor.write("a", writer, child.getName());
                        break;
                    case 4:
                        HslColor hslColor = (HslColor) child.getValue();
                        hslColor.write("a", writer, child.getName());
                        break;
                    case 5:
                        SysColor sysColor = (SysColor) child.getValue();
                        sysColor.write("a", writer, child.getName());
                        break;
                    case 6:
                        ColorChoiceElement colorChoiceElement = (ColorChoiceElement) child.getValue();
                        colorChoiceElement.write("a", writer, child.getName());
                        break;
                    case 7:
                        PresetColor presetColor = (PresetColor) child.getValue();
                        presetColor.write("a", writer, child.getName());
                        break;
                }
            }
        }
        finally {
            // The iterator is disposed even if writing a child throws, but only when it implements
            // Disposable.
            if (TypeConverter.is(colorIterator, Disposable.class))
            {
                ((Disposable) colorIterator).dispose();
            }
        }

        Iterator variationIterator = variations.getEnumerator();
        try {
            while (variationIterator.hasNext()) {
                ChartVariation variation = (ChartVariation) variationIterator.next();
                // Every variation is written under cs with the element name variation, after all
                // colors.
                variation.write("cs", writer, "variation");
            }
        }
        finally {
            if (TypeConverter.is(variationIterator, Disposable.class))
            {
                ((Disposable) variationIterator).dispose();
            }
        }

        // The extension list comes last, after all colors and variations, whatever its position in
        // the input.
        if (extensionList != null) {
            extensionList.write("cs", writer, "extLst");
        }
        writer.writeEndElement();
    }

    public final int getMethod() {
        return method;
    }

    /**
     * Returns the live list, so items added through it are written by write.
     */
    public final ItemList<VmlChild> getColors() {
        return colors;
    }

    /**
     * Variations are returned as an array built from the list.
     */
    public final ChartVariation[] getVariations() {
        return variations.toArray(new ChartVariation[0]);
    }
}

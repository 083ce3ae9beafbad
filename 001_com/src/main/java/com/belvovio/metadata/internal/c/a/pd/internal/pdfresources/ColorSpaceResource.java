/*
 * Parses one color space entry from XML into a ColorSpaceResource, writing palette, type, bit
 * depth and profile through setters inherited from LineLinker. fromElement fills a single fresh
 * instance in two passes, child elements first and then attributes. A "Palette" child yields a
 * string array holding the text of its children. Attributes supply the object id, a numeric type
 * code, bits per component and the profile text. Unknown names and numbers that fail to parse are
 * ignored, so the affected values keep their defaults.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.pdfresources;

import com.belvovio.metadata.internal.c.a.pd.internal.conversion.ValueConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.navigation.XmlAttributeNode;
import com.belvovio.metadata.internal.c.a.pd.internal.navigation.XmlElement;
import com.belvovio.metadata.internal.c.a.pd.internal.resourcemodel.LineLinker;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.Collections.Generic.GenericList;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.Disposable;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.Int64Parser;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.IntFormatter;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.StringHelper;

import java.util.Iterator;

class ColorSpaceResource extends LineLinker {
    /**
     * Defaults to 0 and changes only when an "ID" attribute parses as a 64-bit integer.
     */
    private long objectId;

    final long getObjectId() {
        return this.objectId;
    }

    final void setObjectId(long value) {
        this.objectId = value;
    }

    static ColorSpaceResource fromElement(XmlElement xmlElement) {
        ColorSpaceResource colorSpaceResource = new ColorSpaceResource();
        readChildElements(xmlElement, colorSpaceResource);
        readAttributes(xmlElement, colorSpaceResource);
        return colorSpaceResource;
    }

    /**
     * Only children named "Palette" are used. setPalettes is called once per such child, in
     * document order.
     */
    private static void readChildElements(XmlElement xmlElement, ColorSpaceResource colorSpaceResource) {
        Iterator iterator = xmlElement.getChildNodes().iterator();
        try {
            while (iterator.hasNext()) {
                XmlElement child = (XmlElement) iterator.next();
                if (StringHelper.isEqualWithComparison(child.getLocalName(), "Palette", (short) 5)) {
                    GenericList items = new GenericList();
                    Iterator paletteIterator = child.getChildNodes().iterator();
                    try {
                        while (paletteIterator.hasNext()) {
                            // Every child of a Palette is cast to XmlElement and its text is added
                            // without checking its name. For example, three entries give a
                            // three-element array in the same order.
                            items.addItem(((XmlElement) paletteIterator.next()).getTextContent());
                        }
                    } finally {
                        if (ValueConverter.isInstanceOf(paletteIterator, Disposable.class)) {
                            ((Disposable) paletteIterator).dispose();
                        }
                    }
                    // An empty Palette still produces a call, with a zero-length array.
                    colorSpaceResource.setPalettes((String[]) items.toArray(new String[0]));
                }
            }
        } finally {
            if (ValueConverter.isInstanceOf(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }
    }

    /**
     * Maps the text "GRAY", "RGB" and "CMYK" to codes 0, 1 and 2. Any other text makes no call, so
     * the type keeps whatever value it already had.
     */
    private static void readType(ColorSpaceResource colorSpaceResource, XmlAttributeNode xmlAttributeNode) {
        if (StringHelper.isEqualWithComparison(xmlAttributeNode.getTextContent(), "GRAY", (short) 5)) {
            colorSpaceResource.setColorSpaceType(0);
        } else if (StringHelper.isEqualWithComparison(xmlAttributeNode.getTextContent(), "RGB", (short) 5)) {
            colorSpaceResource.setColorSpaceType(1);
        } else if (StringHelper.isEqualWithComparison(xmlAttributeNode.getTextContent(), "CMYK", (short) 5)) {
            colorSpaceResource.setColorSpaceType(2);
        }
    }

    /**
     * Attributes are matched by local name in a single pass. Each recognised attribute triggers
     * its own setter call as it is met.
     */
    private static void readAttributes(XmlElement xmlElement, ColorSpaceResource colorSpaceResource) {
        Iterator iterator = xmlElement.getAttributes().iterator();
        try {
            while (iterator.hasNext()) {
                XmlAttributeNode attribute = (XmlAttributeNode) iterator.next();
                if (StringHelper.isEqualWithComparison(attribute.getLocalName(), "ID", (short) 5)) {
                    long value = 0;
                    long[] result = new long[]{0};
                    // tryParse writes its result into result[0]. The id is stored only when
                    // parsing reports success, so "12" sets 12 while "abc" leaves the id
                    // unchanged.
                    boolean parsed = Int64Parser.tryParse(attribute.getTextContent(), result);
                    long parsedValue = result[0];
                    if (parsed) {
                        colorSpaceResource.setObjectId(parsedValue);
                    }
                } else if (StringHelper.isEqualWithComparison(attribute.getLocalName(), "Type", (short) 5)) {
                    readType(colorSpaceResource, attribute);
                } else if (StringHelper.isEqualWithComparison(attribute.getLocalName(), "BitsPerComponent", (short) 5)) {
                    int value = 0;
                    int[] result = new int[]{0};
                    // Same pattern as the id, but as a 32-bit int. For example, "8" sets bits per
                    // component to 8, and text that does not parse is ignored.
                    boolean parsed = IntFormatter.tryParse(attribute.getTextContent(), result);
                    int parsedValue = result[0];
                    if (parsed) {
                        colorSpaceResource.setBitsPerComponent(parsedValue);
                    }
                } else if (StringHelper.isEqualWithComparison(attribute.getLocalName(), "Profile", (short) 5)) {
                    // The profile text is stored exactly as written, with no parsing or checking.
                    colorSpaceResource.setProfile(attribute.getTextContent());
                }
            }
        } finally {
            if (ValueConverter.isInstanceOf(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }
    }
}

/*
 * Parses one image entry from XML into an ImageResource. fromElement fills a single fresh
 * instance, reading child elements first and attributes second. The "Thumbnail", "Substitution"
 * and "Content" child elements supply two numeric references and the content text. The "Width" and
 * "Height" attributes supply the dimensions as doubles. Anything unrecognised or unparsable is
 * ignored, so the affected field keeps its initial value.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.pdfresources;

import com.belvovio.metadata.internal.c.a.pd.internal.conversion.ValueConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.globalization.CultureInfo;
import com.belvovio.metadata.internal.c.a.pd.internal.navigation.XmlAttributeNode;
import com.belvovio.metadata.internal.c.a.pd.internal.navigation.XmlElement;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.Disposable;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.DoubleUtils;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.Int64Parser;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.StringHelper;

import java.util.Iterator;

class ImageResource {
    /**
     * Both are one-element Long arrays created with the object. Slot 0 stays null until a matching
     * child parses as a 64-bit integer.
     */
    private Long[] thumbnail = new Long[1];
    private Long[] substitution = new Long[1];

    private String content;
    /**
     * Width and height start at 0 and change only when the matching attribute parses.
     */
    private double width;
    private double height;

    /**
     * Returns the internal array itself, so a caller that writes to slot 0 changes this resource.
     */
    final Long[] getThumbnail() {
        return this.thumbnail;
    }

    final void setThumbnail(Long[] value) {
        // Copies only value[0] into the existing array and does not keep the caller's array. Extra
        // elements are ignored, and a zero-length argument throws ArrayIndexOutOfBoundsException.
        this.thumbnail[0] = value[0];
    }

    final Long[] getSubstitution() {
        // Same sharing as getThumbnail: the returned array is the one held by this object.
        return this.substitution;
    }

    final void setSubstitution(Long[] value) {
        this.substitution[0] = value[0];
    }

    final String getContent() {
        return this.content;
    }

    final void setContent(String value) {
        this.content = value;
    }

    final double getWidth() {
        return this.width;
    }

    final void setWidth(double value) {
        this.width = value;
    }

    final double getHeight() {
        return this.height;
    }

    final void setHeight(double value) {
        this.height = value;
    }

    static ImageResource fromElement(XmlElement xmlElement) {
        ImageResource imageResource = new ImageResource();
        readChildElements(xmlElement, imageResource);
        readAttributes(xmlElement, imageResource);
        return imageResource;
    }

    /**
     * Thumbnail and Substitution come from child element text, not attributes. For example, a
     * Thumbnail child with text "15" sets slot 0 to 15, while non-numeric text leaves it null.
     */
    private static void readChildElements(XmlElement xmlElement, ImageResource imageResource) {
        Iterator iterator = xmlElement.getChildNodes().iterator();
        try {
            while (iterator.hasNext()) {
                XmlElement child = (XmlElement) iterator.next();
                if (StringHelper.isEqualWithComparison(child.getLocalName(), "Thumbnail", (short) 5)) {
                    long value = 0;
                    long[] result = new long[]{0};
                    boolean parsed = Int64Parser.tryParse(child.getTextContent(), result);
                    long parsedValue = result[0];
                    if (parsed) {
                        imageResource.setThumbnail(new Long[]{Long.valueOf(parsedValue)});
                    }
                } else if (StringHelper.isEqualWithComparison(child.getLocalName(), "Substitution", (short) 5)) {
                    long value = 0;
                    long[] result = new long[]{0};
                    boolean parsed = Int64Parser.tryParse(child.getTextContent(), result);
                    long parsedValue = result[0];
                    if (parsed) {
                        imageResource.setSubstitution(new Long[]{Long.valueOf(parsedValue)});
                    }
                } else if (StringHelper.isEqualWithComparison(child.getLocalName(), "Content", (short) 5)) {
                    // Content text is stored verbatim. If Content appears twice, the later child
                    // is written last and replaces the earlier text.
                    imageResource.setContent(child.getTextContent());
                }
            }
        } finally {
            if (ValueConverter.isInstanceOf(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }
    }

    /**
     * Only Width and Height are read, each as a double using the invariant culture. For example,
     * "120.5" sets 120.5, and unparsable text keeps 0.
     */
    private static void readAttributes(XmlElement xmlElement, ImageResource imageResource) {
        Iterator iterator = xmlElement.getAttributes().iterator();
        try {
            while (iterator.hasNext()) {
                XmlAttributeNode attribute = (XmlAttributeNode) iterator.next();
                if (StringHelper.isEqualWithComparison(attribute.getLocalName(), "Width", (short) 5)) {
                    double value = 0;
                    double[] result = new double[]{0};
                    boolean parsed = DoubleUtils.tryParse(attribute.getTextContent(), 32, CultureInfo.getInvariant(), result);
                    double parsedValue = result[0];
                    if (parsed) {
                        imageResource.setWidth(parsedValue);
                    }
                } else if (StringHelper.isEqualWithComparison(attribute.getLocalName(), "Height", (short) 5)) {
                    double value = 0;
                    double[] result = new double[]{0};
                    boolean parsed = DoubleUtils.tryParse(attribute.getTextContent(), 32, CultureInfo.getInvariant(), result);
                    double parsedValue = result[0];
                    if (parsed) {
                        imageResource.setHeight(parsedValue);
                    }
                }
            }
        } finally {
            // Disposed in finally so a Disposable attribute iterator is released even if a setter
            // throws.
            if (ValueConverter.isInstanceOf(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }
    }
}

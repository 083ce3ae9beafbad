/*
 * Builds a destination from the attributes of an XML element. The Type attribute becomes a kind
 * code, PageID a page number, and Left, Right, Top, Bottom and Zoom optional coordinates. read
 * makes an empty object and runs a single pass over the attributes; child elements are not read.
 * Each numeric attribute goes through a try-parse call that returns its result through a
 * one-element array. A field is touched only when the parse succeeds, so bad or missing values
 * leave the defaults in place.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.model;

import com.belvovio.metadata.internal.c.a.pd.internal.conversion.ValueConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.globalization.CultureInfo;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.Disposable;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.DoubleExtensions;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.LongExtensions;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.StringExtensions;
import com.belvovio.metadata.internal.c.a.pd.internal.navigation.XmlAttributeNode;
import com.belvovio.metadata.internal.c.a.pd.internal.navigation.XmlElement;

import java.util.Iterator;

/// 
/// A destination: the page to display and how to place it on the screen.
/// 
public class Destination2 {
    /**
     * Kind code matching the DestinationKind constants, so FitH gives 2. It is 0 both for XYZ and
     * when Type is missing or unrecognised.
     */
    private int kind;
    /**
     * Stays 0 when PageID is absent or is not a valid long.
     */
    private long pageId;
    /**
     * One-element box. Element 0 stays null until Left is parsed, which tells "not given" apart
     * from 0.0; the other coordinate fields work the same way.
     */
    private Double[] left = new Double[1];
    private Double[] right = new Double[1];
    private Double[] top = new Double[1];
    private Double[] bottom = new Double[1];
    private Double[] zoom = new Double[1];

    final int getKind() {
        return kind;
    }

    final void setKind(int value) {
        this.kind = value;
    }

    final long getPageId() {
        return pageId;
    }

    final void setPageId(long value) {
        this.pageId = value;
    }

    final Double[] getLeft() {
        return left;
    }

    /**
     * Copies element 0 into the existing box instead of replacing the array, so an array already
     * returned by getLeft sees the new value. value must hold at least one element.
     */
    final void setLeft(Double[] value) {
        left[0] = value[0];
    }

    final Double[] getRight() {
        return right;
    }

    final void setRight(Double[] value) {
        right[0] = value[0];
    }

    final Double[] getTop() {
        return top;
    }

    final void setTop(Double[] value) {
        top[0] = value[0];
    }

    final Double[] getBottom() {
        return bottom;
    }

    final void setBottom(Double[] value) {
        bottom[0] = value[0];
    }

    final Double[] getZoom() {
        return zoom;
    }

    final void setZoom(Double[] value) {
        zoom[0] = value[0];
    }


    public static Destination2 read(XmlElement element) {
        Destination2 destination = new Destination2();
        readAttributes(element, destination);
        return destination;
    }

    /**
     * Compares the attribute text against the five names in order and sets the matching code. Text
     * that matches none leaves the kind unchanged.
     */
    private static void readKind(Destination2 destination, XmlAttributeNode xmlAttributeNode) {
        if (StringExtensions.isEqualWithComparison(xmlAttributeNode.getTextContent(), "XYZ", (short) 5)) {
            destination.setKind(0);
        } else if (StringExtensions.isEqualWithComparison(xmlAttributeNode.getTextContent(), "Fit", (short) 5)) {
            destination.setKind(1);
        } else if (StringExtensions.isEqualWithComparison(xmlAttributeNode.getTextContent(), "FitH", (short) 5)) {
            destination.setKind(2);
        } else if (StringExtensions.isEqualWithComparison(xmlAttributeNode.getTextContent(), "FitV", (short) 5)) {
            destination.setKind(3);
        } else if (StringExtensions.isEqualWithComparison(xmlAttributeNode.getTextContent(), "FitR", (short) 5)) {
            destination.setKind(4);
        }
    }

    /**
     * Each recognised attribute updates exactly one field, and unknown attributes are skipped.
     * Because no two branches share a field, the order of the attributes does not matter.
     */
    private static void readAttributes(XmlElement xmlElement, Destination2 destination) {
        Iterator iterator = xmlElement.getAttributes().iterator();
        try {
            while (iterator.hasNext()) {
                XmlAttributeNode attribute = (XmlAttributeNode) iterator.next();
                if (StringExtensions.isEqualWithComparison(attribute.getLocalName(), "Type", (short) 5)) {
                    readKind(destination, attribute);
                } else if (StringExtensions.isEqualWithComparison(attribute.getLocalName(), "PageID", (short) 5)) {
                    long value = 0;
                    // The one-element array acts as an out parameter: tryParse writes the parsed
                    // number into slot 0, and it is copied back before use.
                    long[] valueRef = new long[]{value};
                    boolean parsed = LongExtensions.tryParse(attribute.getTextContent(), valueRef);
                    value = valueRef[0];
                    // On failure the page id keeps its previous value, so PageID="abc" leaves it
                    // at 0.
                    if (parsed) {
                        destination.setPageId(value);
                    }
                } else if (StringExtensions.isEqualWithComparison(attribute.getLocalName(), "Left", (short) 5)) {
                    double value = 0.0;
                    double[] valueRef = new double[]{value};
                    // Parsed with the invariant culture, so the result does not depend on the
                    // host's regional settings.
                    boolean parsed = DoubleExtensions.tryParse(attribute.getTextContent(), 32, CultureInfo.getInvariantCulture(), valueRef);
                    value = valueRef[0];
                    if (parsed) {
                        // Wrapped in a fresh array only to fit the setter, which copies its first
                        // element into the stored box.
                        destination.setLeft(new Double[]{value});
                    }
                } else if (StringExtensions.isEqualWithComparison(attribute.getLocalName(), "Right", (short) 5)) {
                    double value = 0.0;
                    double[] valueRef = new double[]{value};
                    boolean parsed = DoubleExtensions.tryParse(attribute.getTextContent(), 32, CultureInfo.getInvariantCulture(), valueRef);
                    value = valueRef[0];
                    if (parsed) {
                        destination.setRight(new Double[]{value});
                    }
                } else if (StringExtensions.isEqualWithComparison(attribute.getLocalName(), "Top", (short) 5)) {
                    double value = 0.0;
                    double[] valueRef = new double[]{value};
                    boolean parsed = DoubleExtensions.tryParse(attribute.getTextContent(), 32, CultureInfo.getInvariantCulture(), valueRef);
                    value = valueRef[0];
                    if (parsed) {
                        destination.setTop(new Double[]{value});
                    }
                } else if (StringExtensions.isEqualWithComparison(attribute.getLocalName(), "Bottom", (short) 5)) {
                    double value = 0.0;
                    double[] valueRef = new double[]{value};
                    boolean parsed = DoubleExtensions.tryParse(attribute.getTextContent(), 32, CultureInfo.getInvariantCulture(), valueRef);
                    value = valueRef[0];
                    if (parsed) {
                        destination.setBottom(new Double[]{value});
                    }
                } else if (StringExtensions.isEqualWithComparison(attribute.getLocalName(), "Zoom", (short) 5)) {
                    double value = 0.0;
                    double[] valueRef = new double[]{value};
                    boolean parsed = DoubleExtensions.tryParse(attribute.getTextContent(), 32, CultureInfo.getInvariantCulture(), valueRef);
                    value = valueRef[0];
                    if (parsed) {
                        // A zoom that fails to parse leaves element 0 null, the same as having no
                        // Zoom attribute.
                        destination.setZoom(new Double[]{value});
                    }
                }
            }
        } finally {
            // Disposes the attribute iterator even when a parse or setter throws.
            if (ValueConverter.isInstanceOf(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }
    }
}

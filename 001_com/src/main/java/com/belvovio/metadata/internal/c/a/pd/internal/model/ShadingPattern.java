/*
 * Builds a fill description from an XML element. A child element selects and supplies the shading
 * or pattern object, and attributes supply a raw value string, an index, a color space number and
 * an alpha value. read fills the object from the children first and then from the attributes, and
 * the two passes set different fields. Numeric attributes go through try-parse calls and are
 * stored only when they parse, so bad input keeps the defaults. Each iterator is disposed
 * afterwards when it is Disposable.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.model;

import com.belvovio.metadata.internal.c.a.pd.internal.conversion.ValueConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.Disposable;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.IntegerExtensions;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.LongExtensions;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.StringExtensions;
import com.belvovio.metadata.internal.c.a.pd.internal.navigation.XmlAttributeNode;
import com.belvovio.metadata.internal.c.a.pd.internal.navigation.XmlElement;
import com.belvovio.metadata.internal.c.a.pd.internal.shadings.AxialShading;
import com.belvovio.metadata.internal.c.a.pd.internal.shadings.GouraudShading;
import com.belvovio.metadata.internal.c.a.pd.internal.shadings.LatticeGouraudShading;
import com.belvovio.metadata.internal.c.a.pd.internal.shadings.PatternData;
import com.belvovio.metadata.internal.c.a.pd.internal.shadings.RadialShading;

import java.util.Iterator;

/// 
/// A fill read from XML: a shading or pattern with its value, index, color space and alpha.
/// 
public class ShadingPattern {
    /**
     * Holds the shading object read last. Its class depends on the child name (AxialShd,
     * GouraudShd, LaGourandShd, Pattern or RadialShd), and it stays null when none of these
     * appears.
     */
    private Object shading;
    private String value;
    /**
     * One-element boxes. Element 0 stays null until Index or ColorSpace parses, so a missing value
     * can be told apart from 0.
     */
    private Integer[] index = new Integer[1];
    private Long[] colorSpace = new Long[1];
    /**
     * A plain int, so a missing or unparsable Alpha reads as 0.
     */
    private int alpha;

    final Object getShading() {
        return shading;
    }

    final void setShading(Object value) {
        shading = value;
    }

    public final String getValue() {
        return value;
    }

    final void setValue(String value) {
        this.value = value;
    }

    final Integer[] getIndex() {
        return index;
    }

    /**
     * Copies into the existing box, so arrays already handed out by getIndex reflect the update.
     * value must not be empty.
     */
    final void setIndex(Integer[] value) {
        index[0] = value[0];
    }

    final Long[] getColorSpace() {
        return colorSpace;
    }

    final void setColorSpace(Long[] value) {
        colorSpace[0] = value[0];
    }

    final int getAlpha() {
        return alpha;
    }

    final void setAlpha(int value) {
        alpha = value;
    }

    public static ShadingPattern read(XmlElement element) {
        ShadingPattern shadingPattern = new ShadingPattern();
        readChildren(element, shadingPattern);
        readAttributes(element, shadingPattern);
        return shadingPattern;
    }

    private static void readChildren(XmlElement xmlElement, ShadingPattern shadingPattern) {
        Iterator iterator = xmlElement.getChildElements().iterator();
        try {
            while (iterator.hasNext()) {
                XmlElement child = (XmlElement) iterator.next();
                // These are separate ifs, and each child matches at most one name. When several
                // shading children appear, each one overwrites the earlier one.
                if (StringExtensions.isEqualWithComparison(child.getLocalName(), "AxialShd", (short) 5)) {
                    shadingPattern.setShading(AxialShading.read(child));
                }

                if (StringExtensions.isEqualWithComparison(child.getLocalName(), "GouraudShd", (short) 5)) {
                    shadingPattern.setShading(GouraudShading.read(child));
                }

                if (StringExtensions.isEqualWithComparison(child.getLocalName(), "LaGourandShd", (short) 5)) {
                    shadingPattern.setShading(LatticeGouraudShading.read(child));
                }

                if (StringExtensions.isEqualWithComparison(child.getLocalName(), "Pattern", (short) 5)) {
                    shadingPattern.setShading(PatternData.read(child));
                }

                if (StringExtensions.isEqualWithComparison(child.getLocalName(), "RadialShd", (short) 5)) {
                    shadingPattern.setShading(RadialShading.read(child));
                }
            }
        } finally {
            if (ValueConverter.isInstanceOf(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }
    }

    private static void readAttributes(XmlElement xmlElement, ShadingPattern shadingPattern) {
        Iterator iterator = xmlElement.getAttributes().iterator();
        try {
            while (iterator.hasNext()) {
                XmlAttributeNode attribute = (XmlAttributeNode) iterator.next();
                // Value is kept as text, with no parsing.
                if (StringExtensions.isEqualWithComparison(attribute.getLocalName(), "Value", (short) 5)) {
                    shadingPattern.setValue(attribute.getTextContent());
                } else if (StringExtensions.isEqualWithComparison(attribute.getLocalName(), "Index", (short) 5)) {
                    int value = 0;
                    // Out-parameter array: tryParse writes the parsed int into slot 0.
                    int[] valueRef = new int[]{value};
                    boolean parsed = IntegerExtensions.tryParse(attribute.getTextContent(), valueRef);
                    value = valueRef[0];
                    // Index="7" stores 7 in the box, while Index="x" leaves it null.
                    if (parsed) {
                        shadingPattern.setIndex(new Integer[]{value});
                    }
                } else if (StringExtensions.isEqualWithComparison(attribute.getLocalName(), "ColorSpace", (short) 5)) {
                    long value = 0;
                    long[] valueRef = new long[]{value};
                    // Color space is read as a long. Text that does not parse is dropped and
                    // leaves the box unchanged.
                    boolean parsed = LongExtensions.tryParse(attribute.getTextContent(), valueRef);
                    value = valueRef[0];
                    if (parsed) {
                        shadingPattern.setColorSpace(new Long[]{value});
                    }
                } else if (StringExtensions.isEqualWithComparison(attribute.getLocalName(), "Alpha", (short) 5)) {
                    int value = 0;
                    int[] valueRef = new int[]{value};
                    boolean parsed = IntegerExtensions.tryParse(attribute.getTextContent(), valueRef);
                    value = valueRef[0];
                    if (parsed) {
                        shadingPattern.setAlpha(value);
                    }
                }
            }
        } finally {
            // Disposes the attribute iterator even if a parse or setter throws.
            if (ValueConverter.isInstanceOf(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }
    }

}

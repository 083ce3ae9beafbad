/*
 * Reads one drawing-parameter entry from XML into a DrawParam, a ResourceItem whose fill, stroke
 * and line settings are written through inherited setters. fromElement creates the instance with
 * the package-private constructor, reads child elements into it, and then reads attributes.
 * "FillColor" and "StrokeColor" children are each parsed by ShadingPattern.fromElement. Attributes
 * give the id, a relative reference, line width, dash offset and miter limit as numbers, and
 * miter, cap and dash pattern as raw text. Values that fail to parse are skipped, leaving those
 * settings unchanged.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.pdfresources;

import com.belvovio.metadata.internal.c.a.pd.internal.conversion.ValueConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.globalization.CultureInfo;
import com.belvovio.metadata.internal.c.a.pd.internal.model.ResourceItem;
import com.belvovio.metadata.internal.c.a.pd.internal.model.ShadingPattern;
import com.belvovio.metadata.internal.c.a.pd.internal.navigation.XmlAttributeNode;
import com.belvovio.metadata.internal.c.a.pd.internal.navigation.XmlElement;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.Disposable;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.DoubleUtils;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.Int64Parser;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.StringHelper;

import java.util.Iterator;

public class DrawParam extends ResourceItem {
    /**
     * Defaults to 0 and is set only from an "ID" attribute that parses as a 64-bit integer.
     */
    private long objectId;

    final long getObjectId() {
        return this.objectId;
    }

    final void setObjectId(long value) {
        this.objectId = value;
    }

    static DrawParam fromElement(XmlElement xmlElement) {
        DrawParam drawParam = new DrawParam();
        readChildElements(xmlElement, drawParam);
        readAttributes(xmlElement, drawParam);
        return drawParam;
    }

    /**
     * Children other than FillColor and StrokeColor are ignored. If a name repeats, the setter
     * runs once per occurrence in document order.
     */
    private static void readChildElements(XmlElement xmlElement, DrawParam drawParam) {
        Iterator iterator = xmlElement.getChildNodes().iterator();
        try {
            while (iterator.hasNext()) {
                XmlElement child = (XmlElement) iterator.next();
                if (StringHelper.isEqualWithComparison(child.getLocalName(), "FillColor", (short) 5)) {
                    // The whole child element is handed to ShadingPattern.fromElement, which reads
                    // the color from the child's own contents.
                    drawParam.setFillColor(ShadingPattern.fromElement(child));
                } else if (StringHelper.isEqualWithComparison(child.getLocalName(), "StrokeColor", (short) 5)) {
                    drawParam.setStrokeColor(ShadingPattern.fromElement(child));
                }
            }
        } finally {
            if (ValueConverter.isInstanceOf(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }
    }

    /**
     * Each attribute is compared by local name against a fixed chain of names. Only the first
     * matching branch runs, and unmatched attributes are dropped.
     */
    private static void readAttributes(XmlElement xmlElement, DrawParam drawParam) {
        Iterator iterator = xmlElement.getAttributes().iterator();
        try {
            while (iterator.hasNext()) {
                XmlAttributeNode attribute = (XmlAttributeNode) iterator.next();
                if (StringHelper.isEqualWithComparison(attribute.getLocalName(), "ID", (short) 5)) {
                    long value = 0;
                    long[] result = new long[]{0};
                    boolean parsed = Int64Parser.tryParse(attribute.getTextContent(), result);
                    long parsedValue = result[0];
                    if (parsed) {
                        drawParam.setObjectId(parsedValue);
                    }
                } else if (StringHelper.isEqualWithComparison(attribute.getLocalName(), "Relative", (short) 5)) {
                    long value = 0;
                    long[] result = new long[]{0};
                    boolean parsed = Int64Parser.tryParse(attribute.getTextContent(), result);
                    long parsedValue = result[0];
                    if (parsed) {
                        // The parsed value is wrapped in a one-element Long array, so "7" becomes
                        // {7}. Text that does not parse makes no call.
                        drawParam.setRelative(new Long[]{Long.valueOf(parsedValue)});
                    }
                } else if (StringHelper.isEqualWithComparison(attribute.getLocalName(), "LineWidth", (short) 5)) {
                    double value = 0;
                    double[] result = new double[]{0};
                    // The value is parsed with the invariant culture, so the result does not
                    // depend on the default locale. For example, "0.5" gives 0.5, and the width is
                    // set only on success.
                    boolean parsed = DoubleUtils.tryParse(attribute.getTextContent(), 32, CultureInfo.getInvariant(), result);
                    double parsedValue = result[0];
                    if (parsed) {
                        drawParam.setLineWidth(parsedValue);
                    }
                } else if (StringHelper.isEqualWithComparison(attribute.getLocalName(), "Miter", (short) 5)) {
                    // Miter and Cap are stored as raw text, with no validation.
                    drawParam.setMiter(attribute.getTextContent());
                } else if (StringHelper.isEqualWithComparison(attribute.getLocalName(), "Cap", (short) 5)) {
                    drawParam.setCap(attribute.getTextContent());
                } else if (StringHelper.isEqualWithComparison(attribute.getLocalName(), "DashOffset", (short) 5)) {
                    double value = 0;
                    double[] result = new double[]{0};
                    boolean parsed = DoubleUtils.tryParse(attribute.getTextContent(), 32, CultureInfo.getInvariant(), result);
                    double parsedValue = result[0];
                    if (parsed) {
                        drawParam.setDashOffset(parsedValue);
                    }
                } else if (StringHelper.isEqualWithComparison(attribute.getLocalName(), "DashPattern", (short) 5)) {
                    // DashPattern is kept as one string and is not split into numbers here.
                    drawParam.setDashPattern(attribute.getTextContent());
                } else if (StringHelper.isEqualWithComparison(attribute.getLocalName(), "MiterLimit", (short) 5)) {
                    double value = 0;
                    double[] result = new double[]{0};
                    // Parsed the same way as LineWidth. A failed parse leaves the miter limit
                    // untouched.
                    boolean parsed = DoubleUtils.tryParse(attribute.getTextContent(), 32, CultureInfo.getInvariant(), result);
                    double parsedValue = result[0];
                    if (parsed) {
                        drawParam.setMiterLimit(parsedValue);
                    }
                }
            }
        } finally {
            if (ValueConverter.isInstanceOf(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }
    }

    /**
     * Package-private, so code outside this package cannot construct a DrawParam directly. Inside
     * the package, fromElement is the shown path that builds and fills one.
     */
    DrawParam() {
    }
}

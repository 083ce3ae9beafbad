/*
 * Builds a border description from an XML element. The static load method creates an empty
 * instance and fills it in two passes: readBorderColor scans child elements for a colour, then
 * readMetrics scans attributes for numeric sizes and the dash pattern. Anything missing or
 * unparseable leaves the field at its Java default, so a bare element yields a null colour, zero
 * widths and radii, and a null dash pattern. The accessors are package-private, so only code in
 * this package reads or changes the result.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.layout15;

import com.belvovio.metadata.internal.c.a.pd.internal.xml.XmlAttributeNode;
import com.belvovio.metadata.internal.c.a.pd.internal.xml.XmlElement;
import com.belvovio.metadata.internal.c.a.pd.internal.utils.ValueConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.graphics.ShadingPattern;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.Disposable;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.DoubleUtils;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.StringHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.globalization.CultureInfo;

import java.util.Iterator;

public class BorderStyle {

    /**
     * Stays null when the element has no BorderColor child.
     */
    private ShadingPattern borderColor;
    private double lineWidth;
    private double horizontalCornerRadius;
    private double verticalCornerRadius;
    private double dashOffset;
    /**
     * Kept as the attribute's raw text with no parsing or validation, and null when the attribute
     * is absent.
     */
    private String dashPattern;

    final ShadingPattern getBorderColor() {
        return borderColor;
    }

    final void setBorderColor(ShadingPattern value) {
        borderColor = value;
    }

    final double getLineWidth() {
        return lineWidth;
    }

    final void setLineWidth(double value) {
        lineWidth = value;
    }

    final double getHorizontalCornerRadius() {
        return horizontalCornerRadius;
    }

    final void setHorizontalCornerRadius(double value) {
        horizontalCornerRadius = value;
    }

    final double getVerticalCornerRadius() {
        return verticalCornerRadius;
    }

    final void setVerticalCornerRadius(double value) {
        verticalCornerRadius = value;
    }

    final double getDashOffset() {
        return dashOffset;
    }

    final void setDashOffset(double value) {
        dashOffset = value;
    }

    final String getDashPattern() {
        return dashPattern;
    }

    final void setDashPattern(String value) {
        dashPattern = value;
    }

    /**
     * Both passes must run before the result is usable; neither pass depends on the other's
     * output.
     */
    public static BorderStyle load(XmlElement element) {
        BorderStyle borderStyle = new BorderStyle();
        readBorderColor(element, borderStyle);
        readMetrics(element, borderStyle);
        return borderStyle;
    }

    private static void readBorderColor(XmlElement element, BorderStyle borderStyle) {
        Iterator enumerator = element.getChildNodes().iterator();
        try {
            while (enumerator.hasNext()) {
                XmlElement xElement = (XmlElement) enumerator.next();
                // Each matching child overwrites the previous colour, so with several BorderColor
                // children the last one wins.
                if (StringHelper.isEqualWithComparison(xElement.getLocalName(), "BorderColor", (short) 5))
                    borderStyle.setBorderColor(ShadingPattern.read(xElement));
            }
        } finally {
            // Runs even if reading throws, so a disposable enumerator is always released.
            if (ValueConverter.isInstanceOf(enumerator, Disposable.class)) {
                ((Disposable) enumerator).dispose();
            }
        }
    }

    private static void readMetrics(XmlElement element, BorderStyle borderStyle) {
        Iterator enumerator = element.getAttributes().iterator();
        try {
            while (enumerator.hasNext()) {
                XmlAttributeNode attribute = (XmlAttributeNode) enumerator.next();
                // The one-element array vres is an out-parameter for tryParse; res is reset to 0
                // for every attribute, so no value carries over from the previous one.
                double res = 0;
                // numbers are parsed with number style 32 and the invariant culture
                if (StringHelper.isEqualWithComparison(attribute.getLocalName(), "LineWidth", (short) 5)) {
                    double[] vres = {res};
                    boolean isRes = DoubleUtils.tryParse(attribute.getTextContent(), 32, CultureInfo.getInvariantCulture(), vres);
                    res = vres[0];
                    // The setter runs only when parsing succeeds: LineWidth="1.5" sets 1.5, while
                    // LineWidth="abc" leaves the earlier value, 0.0 if none was set. The same rule
                    // holds for the three branches below.
                    if (isRes)
                        borderStyle.setLineWidth(res);
                } else if (StringHelper.isEqualWithComparison(attribute.getLocalName(), "HorizontalCornerRadius", (short) 5)) {
                    double[] vres = {res};
                    boolean isRes = DoubleUtils.tryParse(attribute.getTextContent(), 32, CultureInfo.getInvariantCulture(), vres);
                    res = vres[0];
                    if (isRes)
                        borderStyle.setHorizontalCornerRadius(res);
                } else if (StringHelper.isEqualWithComparison(attribute.getLocalName(), "VerticalCornerRadius", (short) 5)) {
                    double[] vres = {res};
                    boolean isRes = DoubleUtils.tryParse(attribute.getTextContent(), 32, CultureInfo.getInvariantCulture(), vres);
                    res = vres[0];
                    if (isRes)
                        borderStyle.setVerticalCornerRadius(res);
                } else if (StringHelper.isEqualWithComparison(attribute.getLocalName(), "DashOffset", (short) 5)) {
                    double[] vres = {res};
                    boolean isRes = DoubleUtils.tryParse(attribute.getTextContent(), 32, CultureInfo.getInvariantCulture(), vres);
                    res = vres[0];
                    if (isRes)
                        borderStyle.setDashOffset(res);
                } else if (StringHelper.isEqualWithComparison(attribute.getLocalName(), "DashPattern", (short) 5)) {
                    // Unlike the other attributes, this text is stored as is, and attributes with
                    // unknown names are skipped.
                    borderStyle.setDashPattern(attribute.getTextContent());
                }
            }
        } finally {
            if (ValueConverter.isInstanceOf(enumerator, Disposable.class)) {
                ((Disposable) enumerator).dispose();
            }
        }
    }
}

/*
 * Builds an annotation appearance from an XML element in two passes: child elements named Actions
 * and Clips are turned into arrays through Action.read and ClipPath.read, then the element's
 * attributes are matched by local name and stored through setters. Numeric and boolean attributes
 * go through tryParse helpers that write into a one-element array, and the setter is called only
 * when parsing succeeds. Unknown child elements and attributes are skipped, and every iterator is
 * disposed in a finally block when it implements Disposable.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.annotations2;

import com.belvovio.metadata.internal.c.a.pd.internal.model.Action;
import com.belvovio.metadata.internal.c.a.pd.internal.clipping.ClipPath;
import com.belvovio.metadata.internal.c.a.pd.internal.conversion.ValueConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.globalization.CultureInfo;
import com.belvovio.metadata.internal.c.a.pd.internal.navigation.XmlAttributeNode;
import com.belvovio.metadata.internal.c.a.pd.internal.navigation.XmlElement;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.Collections.Generic.GenericList;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.BooleanHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.Disposable;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.DoubleUtils;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.IntFormatter;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.LongHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.StringHelper;

import java.util.Iterator;

/**
 * Adds a numeric resource identifier to the fields of AnnotationBase; the other setters called by
 * the readers here are inherited, not declared in this class.
 */
public class AnnotationAppearance extends AnnotationBase {
    /**
     * Stays 0 unless a ResourceID attribute parses as a long.
     */
    private long resourceId;

    /**
     * Gets the Identifier of the appearance
     */
    final long getResourceId() {
        return resourceId;
    }

    protected final void setResourceId(long value) {
        resourceId = value;
    }

    /**
     * Child elements are read before attributes, each pass with its own iterator over the same
     * element.
     */
    static AnnotationAppearance read(XmlElement element) {
        AnnotationAppearance appearance = new AnnotationAppearance();
        readActionsAndClips(element, appearance);
        readAttributes(element, appearance);
        return appearance;
    }

    /**
     * Each Actions or Clips child replaces the whole array set by an earlier one, so with two
     * Actions elements only the last one's actions remain; the entries inside keep document order.
     */
    private static void readActionsAndClips(XmlElement element, AnnotationAppearance appearance) {
        Iterator xi = element.getChildNodes().iterator();
        try {
            while (xi.hasNext()) {
                XmlElement xChild = (XmlElement) xi.next();
                // A child named Actions makes one Action per nested element.
                if (StringHelper.isEqualWithComparison(xChild.getLocalName(), "Actions", (short) 5)) {
                    GenericList actions = new GenericList();
                    Iterator ai = xChild.getChildNodes().iterator();
                    try {

                        while (ai.hasNext()) {
                            XmlElement node = (XmlElement) ai.next();
                            actions.addItem(Action.read(node));
                        }
                    } finally {
                        // Runs even when Action.read throws, so the inner iterator is released
                        // before the exception leaves.
                        if (ValueConverter.isInstanceOf(ai, Disposable.class))
                            ((Disposable) ai).dispose();
                    }
                    appearance.setActions((Action[]) actions.toArray(new Action[0]));
                    // Skips the Clips test, which cannot match once the name was Actions.
                    continue;
                }
                if (StringHelper.isEqualWithComparison(xChild.getLocalName(), "Clips", (short) 5)) {
                    GenericList clips = new GenericList();
                    Iterator ci = xChild.getChildNodes().iterator();
                    try {
                        while (ci.hasNext()) {
                            XmlElement node = (XmlElement) ci.next();
                            clips.addItem(ClipPath.read(node));
                        }
                    } finally {
                        if (ValueConverter.isInstanceOf(ci, Disposable.class))
                            ((Disposable) ci).dispose();
                    }
                    // An empty Clips element yields a zero-length array rather than leaving clips
                    // unset.
                    appearance.setClips((ClipPath[]) clips.toArray(new ClipPath[0]));
                }
            }
        } finally {
            // Disposes the outer child iterator after both inner loops have ended or failed.
            if (ValueConverter.isInstanceOf(xi, Disposable.class))
                ((Disposable) xi).dispose();
        }
    }

    /**
     * Maps Butt to 0, Round to 1 and Square to 2; any other text leaves the cap value as it was.
     */
    private static void readCap(AnnotationAppearance appearance, XmlAttributeNode xA) {
        if (StringHelper.isEqualWithComparison(xA.getTextContent(), "Butt", (short) 5)) {
            appearance.setCap(0);
        } else if (StringHelper.isEqualWithComparison(xA.getTextContent(), "Round", (short) 5)) {
            appearance.setCap(1);
        } else if (StringHelper.isEqualWithComparison(xA.getTextContent(), "Square", (short) 5)) {
            appearance.setCap(2);
        }
    }

    /**
     * Maps Miter to 0, Round to 1 and Bevel to 2; unmatched text leaves the join unchanged.
     */
    private static void readJoin(AnnotationAppearance appearance, XmlAttributeNode xA) {
        if (StringHelper.isEqualWithComparison(xA.getTextContent(), "Miter", (short) 5)) {
            appearance.setJoin(0);
        } else if (StringHelper.isEqualWithComparison(xA.getTextContent(), "Round", (short) 5)) {
            appearance.setJoin(1);
        } else if (StringHelper.isEqualWithComparison(xA.getTextContent(), "Bevel", (short) 5)) {
            appearance.setJoin(2);
        }
    }

    /**
     * Each attribute is tested against the names in turn and the first match ends with continue,
     * so at most one setter runs per attribute; a repeated name overwrites the earlier value.
     */
    private static void readAttributes(XmlElement element, AnnotationAppearance appearance) {
        Iterator xi = element.getAttributes().iterator();
        try {
            while (true) {
                if (!xi.hasNext())
                    break;
                XmlAttributeNode xA = (XmlAttributeNode) xi.next();
                // LongHelper.tryParse returns success and puts the result in slot 0 of the array,
                // so text 42 sets the id to 42, while text that fails leaves the id at its current
                // value.
                if (StringHelper.isEqualWithComparison(xA.getLocalName(), "ResourceID", (short) 5)) {
                    long tmp = 0L;
                    long tmpResourceId = 0L;
                    long[] longArray = new long[]{tmpResourceId};
                    boolean b = LongHelper.tryParse(xA.getTextContent(), longArray);
                    tmpResourceId = longArray[0];

                    if (b)
                        appearance.setResourceId(tmpResourceId);
                    continue;
                }
                // Boundary, Name, CTM and DashPattern are stored as the raw attribute text without
                // parsing.
                if (StringHelper.isEqualWithComparison(xA.getLocalName(), "Boundary", (short) 5)) {
                    appearance.setBoundary(xA.getTextContent());
                    continue;
                }
                if (StringHelper.isEqualWithComparison(xA.getLocalName(), "Name", (short) 5)) {
                    appearance.setName(xA.getTextContent());
                    continue;
                }
                if (StringHelper.isEqualWithComparison(xA.getLocalName(), "Visible", (short) 5)) {
                    int tmp = 0;
                    boolean tmpVisible = false;
                    boolean[] boolArray = new boolean[]{tmpVisible};
                    boolean b = BooleanHelper.tryParse(xA.getTextContent(), boolArray);
                    tmpVisible = boolArray[0];

                    if (b)
                        appearance.setVisible(tmpVisible);
                    continue;
                }
                if (StringHelper.isEqualWithComparison(xA.getLocalName(), "CTM", (short) 5)) {
                    appearance.setCtm(xA.getTextContent());
                    continue;
                }
                // A parsed DrawParam is boxed into a one-element Long array before being stored;
                // text 7 stores an array holding 7.
                if (StringHelper.isEqualWithComparison(xA.getLocalName(), "DrawParam", (short) 5)) {
                    long tmp = 0L;
                    long[] longArray = new long[]{tmp};
                    boolean b = LongHelper.tryParse(xA.getTextContent(), longArray);
                    tmp = longArray[0];

                    if (b)
                        appearance.setDrawParam(new Long[]{tmp});
                    continue;
                }
                if (StringHelper.isEqualWithComparison(xA.getLocalName(), "LineWidth", (short) 5)) {
                    double tmpLineWidth = 0.0;
                    double[] doubleArray = new double[]{tmpLineWidth};
                    // Parsing with the invariant culture makes the decimal separator independent
                    // of the machine locale, so 0.5 reads as half a unit everywhere.
                    boolean b = DoubleUtils.tryParse(xA.getTextContent(), 32, CultureInfo.getInvariantCulture(), doubleArray);
                    tmpLineWidth = doubleArray[0];

                    if (b)
                        appearance.setLineWidth(tmpLineWidth);
                    continue;
                }
                // Cap and Join text is turned into an integer code by the helpers above.
                if (StringHelper.isEqualWithComparison(xA.getLocalName(), "Cap", (short) 5)) {
                    readCap(appearance, xA);
                    continue;
                }
                if (StringHelper.isEqualWithComparison(xA.getLocalName(), "Join", (short) 5)) {
                    readJoin(appearance, xA);
                    continue;
                }
                // MiterLimit and DashOffset use the same invariant-culture double parse as
                // LineWidth and are set only on success.
                if (StringHelper.isEqualWithComparison(xA.getLocalName(), "MiterLimit", (short) 5)) {
                    double tmpLimit = 0.0;
                    double[] numArray = new double[]{tmpLimit};
                    boolean b = DoubleUtils.tryParse(xA.getTextContent(), 32, CultureInfo.getInvariantCulture(), numArray);
                    tmpLimit = numArray[0];

                    if (b)
                        appearance.setMiterLimit(tmpLimit);
                    continue;
                }
                if (StringHelper.isEqualWithComparison(xA.getLocalName(), "DashOffset", (short) 5)) {
                    double tmpOffset = 0.0;
                    double[] doubleArray = new double[]{tmpOffset};
                    boolean b = DoubleUtils.tryParse(xA.getTextContent(), 32, CultureInfo.getInvariantCulture(), doubleArray);
                    tmpOffset = doubleArray[0];

                    if (b)
                        appearance.setDashOffset(tmpOffset);
                    continue;
                }
                if (StringHelper.isEqualWithComparison(xA.getLocalName(), "DashPattern", (short) 5)) {
                    appearance.setDashPattern(xA.getTextContent());
                    continue;
                }
                // Alpha must parse as an int; when parsing fails no alpha is set.
                if (StringHelper.isEqualWithComparison(xA.getLocalName(), "Alpha", (short) 5)) {
                    int tmpAlpha = 0;
                    int[] intArray = new int[]{tmpAlpha};
                    boolean b = IntFormatter.tryParse(xA.getTextContent(), intArray);
                    tmpAlpha = intArray[0];

                    if (b)
                        appearance.setAlpha(tmpAlpha);
                    continue;
                }
            }
        } finally {
            // Releases the attribute iterator even if a setter throws.
            if (ValueConverter.isInstanceOf(xi, Disposable.class))
                ((Disposable) xi).dispose();
        }
    }
}

/*
 * Builds a graphics state from an XML element: fromDictionary creates an empty instance, fills it
 * from the element's child elements, and then fills it from the element's attributes. Child
 * elements supply fill and stroke colors, transforms, text codes, actions and clip paths, and each
 * is decoded by the read method of the matching type. Attributes supply scalar settings such as
 * font, size, line style, weight and visibility. Numeric and boolean attributes go through
 * try-parse helpers that write into a one-element array, and a value is stored only when parsing
 * succeeds. Each iterator that implements Disposable is disposed in a finally block.
 */
package com.belvovio.metadata.internal.pd.internal.pagecontent.graphics;

import com.belvovio.metadata.internal.c.a.pd.internal.globalization.CultureInfo;
import com.belvovio.metadata.internal.c.a.pd.internal.pageobject.GraphicsObject;
import com.belvovio.metadata.internal.c.a.pd.internal.model.Action;
import com.belvovio.metadata.internal.c.a.pd.internal.model.ShadingPattern;
import com.belvovio.metadata.internal.c.a.pd.internal.content.CgTransform;
import com.belvovio.metadata.internal.c.a.pd.internal.content.ClipPath;
import com.belvovio.metadata.internal.c.a.pd.internal.content.TextCode;
import com.belvovio.metadata.internal.c.a.pd.internal.navigation.XmlAttributeNode;
import com.belvovio.metadata.internal.c.a.pd.internal.navigation.XmlElement;
import com.belvovio.metadata.internal.c.a.pd.internal.conversion.ValueConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.BooleanHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.Disposable;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.DoubleUtils;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.Int64Helper;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.IntFormatter;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.StringHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.Collections.Generic.GenericList;

import java.util.Iterator;

/**
 * Represents graphics state.
 */
public class GraphicsState extends GraphicsObject {
    /**
     * Gets or sets the graphics state identifier.
     */
    private long graphicsStateId;

    /**
     * Returns the identifier taken from the ID attribute. It stays at the field's default of 0
     * when that attribute is absent or does not parse as a long.
     */
    final long getGraphicsStateId() {
        return this.graphicsStateId;
    }

    /**
     * Called by parseProperties only after the ID text has parsed successfully.
     */
    final void setGraphicsStateId(long value) {
        this.graphicsStateId = value;
    }

    /**
     * Reads the child elements first and the attributes second, then returns the new instance. A
     * failure in either step propagates out of this method, so no half-built state is returned.
     */
    public static GraphicsState fromDictionary(XmlElement xElement) {
        GraphicsState doc = new GraphicsState();
        parseContent(xElement, doc);
        parseProperties(xElement, doc);
        return doc;
    }

    /// <summary>
    /// Loads all content tags
    /// </summary>
    private static void parseContent(XmlElement xElement, GraphicsState doc) {
        // Transforms and text codes can repeat, so they are collected in document order and turned
        // into arrays only after the loop has finished.
        GenericList cgTStateList = new GenericList();
        GenericList textCodeStateList = new GenericList();

        XmlElement tagElement;
        Iterator childIterator = xElement.getChildNodes().iterator();

        try {
            while (childIterator.hasNext()) {
                // Every child node is cast to XmlElement, so a child that is not an XmlElement
                // ends the parse with a ClassCastException.
                tagElement = (XmlElement) childIterator.next();
                // Each branch ends in continue, so a child matches at most one tag name. A later
                // FillColor replaces an earlier one, and children with any other name are skipped.
                if (StringHelper.isEqualWithComparison(tagElement.getLocalName(), "FillColor", (short) 5)) {
                    doc.setFillColor(ShadingPattern.read(tagElement));
                    continue;
                }

                if (StringHelper.isEqualWithComparison(tagElement.getLocalName(), "StrokeColor", (short) 5)) {
                    doc.setStrokeColor(ShadingPattern.read(tagElement));
                    continue;
                }

                // Unlike the colors, each CGTransform is appended. For example, three such
                // children give a three-element array in the same order.
                if (StringHelper.isEqualWithComparison(tagElement.getLocalName(), "CGTransform", (short) 5)) {
                    cgTStateList.addItem(CgTransform.read(tagElement));
                    continue;
                }

                if (StringHelper.isEqualWithComparison(tagElement.getLocalName(), "TextCode", (short) 5)) {
                    textCodeStateList.addItem(TextCode.read(tagElement));
                    continue;
                }

                // Actions is a container element, and each of its children is read as one Action.
                // A second Actions element replaces the array from the first instead of adding to
                // it. With no Actions element, setActions is never called.
                if (StringHelper.isEqualWithComparison(tagElement.getLocalName(), "Actions", (short) 5)) {
                    GenericList list = new GenericList();
                    XmlElement actionElement;
                    Iterator actionIterator = tagElement.getChildNodes().iterator();

                    try {
                        while (actionIterator.hasNext()) {
                            actionElement = (XmlElement) actionIterator.next();
                            list.addItem(Action.read(actionElement));
                        }
                    } finally {
                        // This disposal runs even when Action.read throws, before the exception
                        // leaves the outer loop.
                        if (ValueConverter.isInstanceOf(actionIterator, Disposable.class)) {
                            ((Disposable) actionIterator).dispose();
                        }
                    }

                    // An Actions element with no children gives a zero-length array, not null.
                    doc.setActions((Action[]) list.toArray(new Action[0]));
                    continue;
                }

                // Clips works the same way as Actions. As the last branch, it needs no continue.
                if (StringHelper.isEqualWithComparison(tagElement.getLocalName(), "Clips", (short) 5)) {
                    GenericList list1 = new GenericList();
                    XmlElement clipPathElement;
                    Iterator clipIterator = tagElement.getChildNodes().iterator();

                    try {
                        while (clipIterator.hasNext()) {
                            clipPathElement = (XmlElement) clipIterator.next();
                            list1.addItem(ClipPath.read(clipPathElement));
                        }
                    } finally {
                        if (ValueConverter.isInstanceOf(clipIterator, Disposable.class)) {
                            ((Disposable) clipIterator).dispose();
                        }
                    }

                    doc.setClips((ClipPath[]) list1.toArray(new ClipPath[0]));
                }
            }
        } finally {
            // The child iterator is disposed whether the loop ends normally or through an
            // exception from any read call.
            if (ValueConverter.isInstanceOf(childIterator, Disposable.class)) {
                ((Disposable) childIterator).dispose();
            }

        }

        // These two calls run after the loop and without condition, so a state with no CGTransform
        // or TextCode children still gets zero-length arrays. If the loop throws, neither array is
        // set.
        doc.setCgTransforms((CgTransform[]) cgTStateList.toArray(new CgTransform[0]));
        doc.setTextCodes((TextCode[]) textCodeStateList.toArray(new TextCode[0]));
    }

    /**
     * Maps the text of a Weight attribute, which must match one of the hundreds from "0" to "1000"
     * under the comparison mode used, to an index equal to the value divided by 100. For example,
     * "700" gives 7 and "1000" gives 10. Any other text, such as "750", leaves the weight as it
     * was.
     */
    private static void parseWeight(GraphicsState doc, XmlAttributeNode attributeNode) {
        if (StringHelper.isEqualWithComparison(attributeNode.getTextContent(), "0", (short) 5)) {
            doc.setWeight(0);
        } else if (StringHelper.isEqualWithComparison(attributeNode.getTextContent(), "100", (short) 5)) {
            doc.setWeight(1);
        } else if (StringHelper.isEqualWithComparison(attributeNode.getTextContent(), "200", (short) 5)) {
            doc.setWeight(2);
        } else if (StringHelper.isEqualWithComparison(attributeNode.getTextContent(), "300", (short) 5)) {
            doc.setWeight(3);
        } else if (StringHelper.isEqualWithComparison(attributeNode.getTextContent(), "400", (short) 5)) {
            doc.setWeight(4);
        } else if (StringHelper.isEqualWithComparison(attributeNode.getTextContent(), "500", (short) 5)) {
            doc.setWeight(5);
        } else if (StringHelper.isEqualWithComparison(attributeNode.getTextContent(), "600", (short) 5)) {
            doc.setWeight(6);
        } else if (StringHelper.isEqualWithComparison(attributeNode.getTextContent(), "700", (short) 5)) {
            doc.setWeight(7);
        } else if (StringHelper.isEqualWithComparison(attributeNode.getTextContent(), "800", (short) 5)) {
            doc.setWeight(8);
        } else if (StringHelper.isEqualWithComparison(attributeNode.getTextContent(), "900", (short) 5)) {
            doc.setWeight(9);
        } else if (StringHelper.isEqualWithComparison(attributeNode.getTextContent(), "1000", (short) 5)) {
            doc.setWeight(10);
        }

    }

    /**
     * Maps "Butt" to 0, "Round" to 1 and "Square" to 2. Any other text leaves the cap unchanged.
     */
    private static void parseCap(GraphicsState doc, XmlAttributeNode attributeNode) {
        if (StringHelper.isEqualWithComparison(attributeNode.getTextContent(), "Butt", (short) 5)) {
            doc.setCap(0);
        } else if (StringHelper.isEqualWithComparison(attributeNode.getTextContent(), "Round", (short) 5)) {
            doc.setCap(1);
        } else if (StringHelper.isEqualWithComparison(attributeNode.getTextContent(), "Square", (short) 5)) {
            doc.setCap(2);
        }

    }

    /**
     * Maps "Miter" to 0, "Round" to 1 and "Bevel" to 2, so "Round" maps to 1 here just as it does
     * for the cap. Any other text leaves the join unchanged.
     */
    private static void parseJoin(GraphicsState doc, XmlAttributeNode attributeNode) {
        if (StringHelper.isEqualWithComparison(attributeNode.getTextContent(), "Miter", (short) 5)) {
            doc.setJoin(0);
        } else if (StringHelper.isEqualWithComparison(attributeNode.getTextContent(), "Round", (short) 5)) {
            doc.setJoin(1);
        } else if (StringHelper.isEqualWithComparison(attributeNode.getTextContent(), "Bevel", (short) 5)) {
            doc.setJoin(2);
        }

    }

    /**
     * Walks the attributes once and dispatches on each local name through an if-else chain. Each
     * attribute sets at most one property, and attributes with names not listed here are ignored.
     */
    private static void parseProperties(XmlElement xElement, GraphicsState doc) {

        XmlAttributeNode attr;
        Iterator attributeIterator = xElement.getAttributes().iterator();

        try {
            while (attributeIterator.hasNext()) {
                attr = (XmlAttributeNode) attributeIterator.next();
                if (StringHelper.isEqualWithComparison(attr.getLocalName(), "ID", (short) 5)) {
                    long tempLong = 0L;
                    long[] parsed = {0L};
                    // Int64Helper.tryParse reports success and writes the value into parsed[0].
                    // The setter is called only on success, so text such as "abc" leaves the
                    // identifier unchanged.
                    boolean parsedOk = Int64Helper.tryParse(attr.getTextContent(), parsed);
                    long temp = parsed[0];
                    if (parsedOk) {
                        doc.setGraphicsStateId(temp);
                    }
                } else if (StringHelper.isEqualWithComparison(attr.getLocalName(), "Font", (short) 5)) {
                    long tempLong = 0L;
                    long[] parsed = {0L};
                    // The font is stored as a numeric long, parsed the same way as the identifier.
                    boolean parsedOk = Int64Helper.tryParse(attr.getTextContent(), parsed);
                    long temp = parsed[0];
                    if (parsedOk) {
                        doc.setFont(temp);
                    }
                } else if (StringHelper.isEqualWithComparison(attr.getLocalName(), "Size", (short) 5)) {
                    double tempDouble = 0.0D;
                    double[] parsed = {0.0D};
                    // Sizes are parsed with the invariant culture, so the decimal separator does
                    // not depend on the machine's locale. HScale, LineWidth, MiterLimit and
                    // DashOffset follow the same pattern.
                    boolean parsedOk = DoubleUtils.tryParse(attr.getTextContent(), 32, CultureInfo.getInvariantCulture(), parsed);
                    double temp = parsed[0];
                    if (parsedOk) {
                        doc.setSize(temp);
                    }
                } else if (StringHelper.isEqualWithComparison(attr.getLocalName(), "Stroke", (short) 5)) {
                    int tempInt = 0;
                    boolean[] parsed = {false};
                    // BooleanHelper.tryParse follows the same contract: if it fails, the stroke
                    // flag keeps its previous value.
                    boolean parsedOk = BooleanHelper.tryParse(attr.getTextContent(), parsed);
                    boolean temp = parsed[0];
                    if (parsedOk) {
                        doc.setStroke(temp);
                    }
                } else if (StringHelper.isEqualWithComparison(attr.getLocalName(), "Fill", (short) 5)) {
                    int tempInt = 0;
                    boolean[] parsed = {false};
                    // Same rule as Stroke: text that fails to parse does not change the fill flag.
                    boolean parsedOk = BooleanHelper.tryParse(attr.getTextContent(), parsed);
                    boolean temp = parsed[0];
                    if (parsedOk) {
                        doc.setFill(temp);
                    }
                } else if (StringHelper.isEqualWithComparison(attr.getLocalName(), "HScale", (short) 5)) {
                    double tempDouble = 0.0D;
                    double[] parsed = {0.0D};
                    boolean parsedOk = DoubleUtils.tryParse(attr.getTextContent(), 32, CultureInfo.getInvariantCulture(), parsed);
                    double temp = parsed[0];
                    if (parsedOk) {
                        doc.setHScale(temp);
                    }
                } else if (StringHelper.isEqualWithComparison(attr.getLocalName(), "ReadDirection", (short) 5)) {
                    int tempInt = 0;
                    int[] parsed = {0};
                    // The read direction is stored exactly as parsed, with no check on its range.
                    boolean parsedOk = IntFormatter.tryParse(attr.getTextContent(), parsed);
                    int temp = parsed[0];
                    if (parsedOk) {
                        doc.setReadDirection(temp);
                    }
                } else if (StringHelper.isEqualWithComparison(attr.getLocalName(), "CharDirection", (short) 5)) {
                    int tempInt = 0;
                    int[] parsed = {0};
                    // The char direction is handled the same way as ReadDirection: an integer
                    // stored only when it parses.
                    boolean parsedOk = IntFormatter.tryParse(attr.getTextContent(), parsed);
                    int temp = parsed[0];
                    if (parsedOk) {
                        doc.setCharDirection(temp);
                    }
                } else if (StringHelper.isEqualWithComparison(attr.getLocalName(), "Weight", (short) 5)) {
                    // Weight is a lookup of fixed strings, not a number parse, so it is handled by
                    // parseWeight.
                    parseWeight(doc, attr);
                } else if (StringHelper.isEqualWithComparison(attr.getLocalName(), "Italic", (short) 5)) {
                    int tempInt = 0;
                    boolean[] parsed = {false};
                    // Same success-only rule as the other boolean attributes.
                    boolean parsedOk = BooleanHelper.tryParse(attr.getTextContent(), parsed);
                    boolean temp = parsed[0];
                    if (parsedOk) {
                        doc.setItalic(temp);
                    }
                } else if (StringHelper.isEqualWithComparison(attr.getLocalName(), "Boundary", (short) 5)) {
                    // Boundary and Name are stored as raw text, with no parsing or validation.
                    doc.setBoundary(attr.getTextContent());
                } else if (StringHelper.isEqualWithComparison(attr.getLocalName(), "Name", (short) 5)) {
                    doc.setName(attr.getTextContent());
                } else if (StringHelper.isEqualWithComparison(attr.getLocalName(), "Visible", (short) 5)) {
                    int tempInt = 0;
                    boolean[] parsed = {false};
                    boolean parsedOk = BooleanHelper.tryParse(attr.getTextContent(), parsed);
                    boolean temp = parsed[0];
                    // Visible follows the boolean pattern: only text that parses replaces the
                    // current value.
                    if (parsedOk) {
                        doc.setVisible(temp);
                    }
                } else if (StringHelper.isEqualWithComparison(attr.getLocalName(), "CTM", (short) 5)) {
                    // The CTM is kept as the raw attribute string; it is not split into matrix
                    // numbers here.
                    doc.setCtm(attr.getTextContent());
                } else if (StringHelper.isEqualWithComparison(attr.getLocalName(), "DrawParam", (short) 5)) {
                    long tempLong = 0L;
                    long[] parsed = {0L};
                    boolean parsedOk = Int64Helper.tryParse(attr.getTextContent(), parsed);
                    long temp = parsed[0];
                    if (parsedOk) {
                        // A single DrawParam attribute becomes a one-element array holding the
                        // boxed value, so "42" gives an array containing 42.
                        doc.setDrawParams(new Long[]{Long.valueOf(temp)});
                    }
                } else if (StringHelper.isEqualWithComparison(attr.getLocalName(), "LineWidth", (short) 5)) {
                    double tempDouble = 0.0D;
                    double[] parsed = {0.0D};
                    boolean parsedOk = DoubleUtils.tryParse(attr.getTextContent(), 32, CultureInfo.getInvariantCulture(), parsed);
                    double temp = parsed[0];
                    if (parsedOk) {
                        // LineWidth follows the same invariant-culture double parsing as Size.
                        doc.setLineWidth(temp);
                    }
                } else if (StringHelper.isEqualWithComparison(attr.getLocalName(), "Cap", (short) 5)) {
                    // Cap and Join take keyword text and are handled by their own lookup methods.
                    parseCap(doc, attr);
                } else if (StringHelper.isEqualWithComparison(attr.getLocalName(), "Join", (short) 5)) {
                    parseJoin(doc, attr);
                } else if (StringHelper.isEqualWithComparison(attr.getLocalName(), "MiterLimit", (short) 5)) {
                    double tempDouble = 0.0D;
                    double[] parsed = {0.0D};
                    boolean parsedOk = DoubleUtils.tryParse(attr.getTextContent(), 32, CultureInfo.getInvariantCulture(), parsed);
                    double temp = parsed[0];
                    if (parsedOk) {
                        // MiterLimit is stored only when its text parses as a double.
                        doc.setMiterLimit(temp);
                    }
                } else if (StringHelper.isEqualWithComparison(attr.getLocalName(), "DashOffset", (short) 5)) {
                    double tempDouble = 0.0D;
                    double[] parsed = {0.0D};
                    boolean parsedOk = DoubleUtils.tryParse(attr.getTextContent(), 32, CultureInfo.getInvariantCulture(), parsed);
                    double temp = parsed[0];
                    if (parsedOk) {
                        // DashOffset is stored only when its text parses as a double, just like
                        // MiterLimit.
                        doc.setDashOffset(temp);
                    }
                } else if (StringHelper.isEqualWithComparison(attr.getLocalName(), "DashPattern", (short) 5)) {
                    // The dash pattern is kept as the raw string; its parts are not read here.
                    doc.setDashPattern(attr.getTextContent());
                } else if (StringHelper.isEqualWithComparison(attr.getLocalName(), "Alpha", (short) 5)) {
                    int tempInt = 0;
                    int[] parsed = {0};
                    // Alpha is parsed as an int and stored without any check on its range.
                    boolean parsedOk = IntFormatter.tryParse(attr.getTextContent(), parsed);
                    int temp = parsed[0];
                    if (parsedOk) {
                        doc.setAlpha(temp);
                    }
                }
            }
        } finally {
            // The attribute iterator is disposed even when a setter or parser throws partway
            // through the loop.
            if (ValueConverter.isInstanceOf(attributeIterator, Disposable.class)) {
                ((Disposable) attributeIterator).dispose();
            }

        }

    }
}

/*
 * Builds a graphics-state object from an XML element. fromDictionary creates an empty state and
 * fills that one instance in two passes: readEntries walks the child elements, then readParameters
 * walks the element's attributes. Child elements supply the stroke and fill colors, raw
 * abbreviated data, clip paths and actions. Attributes supply the stroke and fill flags, fill
 * rule, line geometry, dash settings, transform text, draw parameters and alpha. Names that are
 * not recognized are skipped, and a value that fails to parse leaves its property unchanged.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.annotations2;

import com.belvovio.metadata.internal.c.a.pd.internal.globalization.CultureInfo;
import com.belvovio.metadata.internal.c.a.pd.internal.xml.XmlAttributeNode;
import com.belvovio.metadata.internal.c.a.pd.internal.xml.XmlElement;
import com.belvovio.metadata.internal.c.a.pd.internal.lang.ValueConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.common.Action;
import com.belvovio.metadata.internal.c.a.pd.internal.common.ShadingPattern;
import com.belvovio.metadata.internal.c.a.pd.internal.layout15.ClipPath;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.Collections.Generic.GenericList;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.StringHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.UInt32Helper;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.BooleanHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.DoubleUtils;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.Disposable;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.IntFormatter;

import java.util.Iterator;

public class GraphicsState extends spaceMode {
    private ShadingPattern strokeColor;
    private ShadingPattern fillColor;
    /**
     * Raw content of the AbbreviatedData child as returned by getRawData, kept unparsed; it stays
     * null when that child is absent.
     */
    private String abbreviatedData;
    /**
     * Stays false until a Stroke attribute parses as a boolean; fill behaves the same way through
     * the Fill attribute.
     */
    private boolean stroke;
    private boolean fill;
    /**
     * Holds 0 for NonZero or 1 for Even-Odd, as set by readFillRule. It starts at 0, so a state
     * with no Rule attribute reads the same as NonZero.
     */
    private int fillRule;

    final ShadingPattern getStrokeColor() {
        return this.strokeColor;
    }

    protected final void setStrokeColor(ShadingPattern v) {
        this.strokeColor = v;
    }

    public final ShadingPattern getFillColor() {
        return this.fillColor;
    }

    protected final void setFillColor(ShadingPattern v) {
        this.fillColor = v;
    }

    public final String getAbbreviatedData() {
        return this.abbreviatedData;
    }

    public final void setAbbreviatedData(String v) {
        this.abbreviatedData = v;
    }

    final boolean getStroke() {
        return this.stroke;
    }

    public final void setStroke(boolean v) {
        this.stroke = v;
    }

    final boolean getFill() {
        return this.fill;
    }

    public final void setFill(boolean v) {
        this.fill = v;
    }

    final int getFillRule() {
        return this.fillRule;
    }

    public final void setFillRule(int v) {
        this.fillRule = v;
    }

    /**
     * Both passes write into the same new instance and call different setters, so swapping their
     * order would not change the result. An element with no children and no attributes yields a
     * state with every property at its default.
     */
    public static GraphicsState fromDictionary(XmlElement elem) {
        GraphicsState state = new GraphicsState();
        readEntries(elem, state);
        readParameters(elem, state);
        return state;
    }

    private static void readEntries(XmlElement elem, GraphicsState state) {
        // Walks the direct children once. When a name repeats, the later child overwrites the
        // earlier value, and for Clips and Actions the whole array is replaced rather than merged.
        Iterator iterator = elem.getChildElements().iterator();
        try {
            while (iterator.hasNext()) {
                XmlElement entry = (XmlElement) iterator.next();
                // Each child goes to at most one branch, the first whose name matches under the
                // shared comparison mode.
                if (StringHelper.isEqualWithComparison(entry.getName(), "StrokeColor", (short) 5)) {
                    state.setStrokeColor(ShadingPattern.read(entry));
                } else if (StringHelper.isEqualWithComparison(entry.getName(), "FillColor", (short) 5)) {
                    state.setFillColor(ShadingPattern.read(entry));
                } else if (StringHelper.isEqualWithComparison(entry.getName(), "AbbreviatedData", (short) 5)) {
                    state.setAbbreviatedData(entry.getRawData());
                } else if (!StringHelper.isEqualWithComparison(entry.getName(), "Actions", (short) 5)) {
                    if (StringHelper.isEqualWithComparison(entry.getName(), "Clips", (short) 5)) {
                        // Clip paths are loaded in document order. An empty Clips element yields a
                        // zero-length array rather than leaving clips unset.
                        GenericList<ClipPath> clips = new GenericList<>();
                        Iterator clipIterator = entry.getChildElements().iterator();
                        try {
                            while (clipIterator.hasNext()) {
                                clips.addItem(ClipPath.load((XmlElement) clipIterator.next()));
                            }
                        } finally {
                            // Disposing in finally releases the inner iterator even when
                            // ClipPath.load throws partway through the list.
                            if (ValueConverter.isInstanceOf(clipIterator, Disposable.class)) {
                                ((Disposable) clipIterator).dispose();
                            }
                        }
                        state.setClips(clips.toArray(new ClipPath[0]));
                    }
                } else {
                    // Actions are read in document order into an array that replaces any array set
                    // by an earlier Actions child.
                    GenericList<Action> actions = new GenericList<>();
                    Iterator actionIterator = entry.getChildElements().iterator();
                    try {
                        while (actionIterator.hasNext()) {
                            actions.addItem(Action.read((XmlElement) actionIterator.next()));
                        }
                    } finally {
                        // Runs in finally so the action iterator is released even if Action.read
                        // throws.
                        if (ValueConverter.isInstanceOf(actionIterator, Disposable.class)) {
                            ((Disposable) actionIterator).dispose();
                        }
                    }
                    state.setActions(actions.toArray(new Action[0]));
                }
            }
        } finally {
            // Release the iterator if it holds resources.
            if (ValueConverter.isInstanceOf(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }
    }

    /**
     * Text other than NonZero or Even-Odd leaves fillRule untouched. For example, Rule="Winding"
     * on a fresh state keeps the value 0.
     */
    private static void readFillRule(GraphicsState state, XmlAttributeNode att) {
        if (StringHelper.isEqualWithComparison(att.getTextContent(), "NonZero", (short) 5)) {
            state.setFillRule(0);
        } else if (StringHelper.isEqualWithComparison(att.getTextContent(), "Even-Odd", (short) 5)) {
            state.setFillRule(1);
        }
    }

    /**
     * Maps Butt, Round and Square to 0, 1 and 2; any other text sets nothing.
     */
    private static void readLineCap(GraphicsState state, XmlAttributeNode att) {
        if (StringHelper.isEqualWithComparison(att.getTextContent(), "Butt", (short) 5)) {
            state.setLineCap(0);
        } else if (StringHelper.isEqualWithComparison(att.getTextContent(), "Round", (short) 5)) {
            state.setLineCap(1);
        } else if (StringHelper.isEqualWithComparison(att.getTextContent(), "Square", (short) 5)) {
            state.setLineCap(2);
        }
    }

    /**
     * Maps Miter, Round and Bevel to 0, 1 and 2; any other text sets nothing. Round therefore
     * gives 1 for both cap and join.
     */
    private static void readLineJoin(GraphicsState state, XmlAttributeNode att) {
        if (StringHelper.isEqualWithComparison(att.getTextContent(), "Miter", (short) 5)) {
            state.setLineJoin(0);
        } else if (StringHelper.isEqualWithComparison(att.getTextContent(), "Round", (short) 5)) {
            state.setLineJoin(1);
        } else if (StringHelper.isEqualWithComparison(att.getTextContent(), "Bevel", (short) 5)) {
            state.setLineJoin(2);
        }
    }

    private static void readParameters(XmlElement elem, GraphicsState state) {
        // Attributes are matched by local name, so a namespace prefix on an attribute does not
        // prevent a match.
        Iterator iterator = elem.getAttributes().iterator();
        try {
            while (iterator.hasNext()) {
                XmlAttributeNode att = (XmlAttributeNode) iterator.next();
                if (StringHelper.isEqualWithComparison(att.getLocalName(), "Stroke", (short) 5)) {
                    boolean result = false;
                    boolean result2 = false;
                    {
                        // tryParse reports success through its return value and writes the parsed
                        // flag into the one-element array. setStroke runs only on success, so
                        // Stroke="maybe" leaves stroke as it was.
                        boolean[] boolTemp2 = new boolean[1];
                        result = BooleanHelper.tryParse(att.getTextContent(), boolTemp2);
                        result2 = boolTemp2[0];
                    }
                    if (result) {
                        state.setStroke(result2);
                    }
                } else if (StringHelper.isEqualWithComparison(att.getLocalName(), "Fill", (short) 5)) {
                    boolean result = false;
                    boolean result2 = false;
                    {
                        boolean[] boolTemp4 = new boolean[1];
                        result = BooleanHelper.tryParse(att.getTextContent(), boolTemp4);
                        result2 = boolTemp4[0];
                    }
                    if (result) {
                        state.setFill(result2);
                    }
                } else if (StringHelper.isEqualWithComparison(att.getLocalName(), "Rule", (short) 5)) {
                    readFillRule(state, att);
                } else if (StringHelper.isEqualWithComparison(att.getLocalName(), "Boundary", (short) 5)) {
                    // Boundary is stored as the raw attribute text with no validation, as are
                    // Name, CTM and DashPattern.
                    state.setBoundary(att.getTextContent());
                } else if (StringHelper.isEqualWithComparison(att.getLocalName(), "Name", (short) 5)) {
                    state.setName(att.getTextContent());
                } else if (StringHelper.isEqualWithComparison(att.getLocalName(), "Visible", (short) 5)) {
                    boolean result = false;
                    boolean result2 = false;
                    {
                        boolean[] boolTemp6 = new boolean[1];
                        result = BooleanHelper.tryParse(att.getTextContent(), boolTemp6);
                        result2 = boolTemp6[0];
                    }
                    if (result) {
                        // Visible is set only when its text parses as a boolean; otherwise the
                        // prior visibility stays in place.
                        state.setVisible(result2);
                    }
                } else if (StringHelper.isEqualWithComparison(att.getLocalName(), "CTM", (short) 5)) {
                    state.setCtm(att.getTextContent());
                } else if (StringHelper.isEqualWithComparison(att.getLocalName(), "DrawParam", (short) 5)) {
                    boolean temp = false;
                    // DrawParam text is parsed into a long and stored wrapped in a one-element
                    // array, so "7" becomes {7L]. Text that does not parse leaves the previous
                    // draw parameters in place.
                    long result = 0l;
                    {
                        long[] longTemp7 = new long[1];
                        temp = UInt32Helper.tryParseDefault(att.getTextContent(), longTemp7);
                        result = longTemp7[0];
                    }
                    if (temp) {
                        state.setDrawParam(new Long[]{result});
                    }
                } else if (StringHelper.isEqualWithComparison(att.getLocalName(), "LineWidth", (short) 5)) {
                    boolean result = false;
                    double result2 = 0;
                    {
                        double[] tempVar = new double[1];
                        // Parsing uses the invariant culture, so a period is the decimal separator
                        // regardless of the system locale: "1.5" gives 1.5. MiterLimit and
                        // DashOffset below are parsed the same way.
                        result = DoubleUtils.tryParse(att.getTextContent(), 32, CultureInfo.getInvariantCulture(), tempVar);
                        result2 = tempVar[0];
                    }
                    if (result) {
                        state.setLineWidth(result2);
                    }
                } else if (StringHelper.isEqualWithComparison(att.getLocalName(), "Cap", (short) 5)) {
                    readLineCap(state, att);
                } else if (StringHelper.isEqualWithComparison(att.getLocalName(), "Join", (short) 5)) {
                    readLineJoin(state, att);
                } else if (StringHelper.isEqualWithComparison(att.getLocalName(), "MiterLimit", (short) 5)) {
                    boolean result = false;
                    double result2 = 0;
                    {
                        double[] tempVar2 = new double[1];
                        result = DoubleUtils.tryParse(att.getTextContent(), 32, CultureInfo.getInvariantCulture(), tempVar2);
                        result2 = tempVar2[0];
                    }
                    if (result) {
                        // As with LineWidth, a value is stored only on a successful parse; no
                        // range check is made here.
                        state.setMiterLimit(result2);
                    }
                } else if (StringHelper.isEqualWithComparison(att.getLocalName(), "DashOffset", (short) 5)) {
                    boolean result = false;
                    double result2 = 0;
                    {
                        double[] tempVar3 = new double[1];
                        result = DoubleUtils.tryParse(att.getTextContent(), 32, CultureInfo.getInvariantCulture(), tempVar3);
                        result2 = tempVar3[0];
                    }
                    if (result) {
                        state.setDashOffset(result2);
                    }
                } else if (StringHelper.isEqualWithComparison(att.getLocalName(), "DashPattern", (short) 5)) {
                    // The dash pattern is kept as unparsed text, unlike DashOffset, which is
                    // converted to a double.
                    state.setDashPattern(att.getTextContent());
                } else if (StringHelper.isEqualWithComparison(att.getLocalName(), "Alpha", (short) 5)) {
                    boolean result = false;
                    int result2 = 0;
                    {
                        int[] intTemp8 = new int[1];
                        // Alpha is parsed as an int and stored only on success. No range is
                        // enforced here, so any parsed int is stored as is.
                        result = IntFormatter.tryParse(att.getTextContent(), intTemp8);
                        result2 = intTemp8[0];
                    }
                    if (result) {
                        state.setAlpha(result2);
                    }
                }
            }
        } finally {
            // Disposing in finally releases the attribute iterator even if a setter or a parse
            // throws midway through the attributes.
            if (ValueConverter.isInstanceOf(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }
    }

}

/*
 * Turns a node list into evaluated guide equations in two passes over the same filtered list. The
 * first pass keeps only OdfEquation nodes. It writes the bounds and the numbered parameters from
 * the space-separated prm string into each formula's text, then evaluates any formula that is left
 * with no ?f or $ reference. The second pass replaces ?f references with values already computed,
 * finding each referenced item by its index in the filtered list, and evaluates whatever then
 * resolves. Parse failures are traced and give the value 0.
 */
package com.belvovio.metadata.internal.pd.internal.imaging.internal.pathdata;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.DoubleFormatter;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.FloatFormatter;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.IntFormatter;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.MathUtils;
import com.belvovio.metadata.internal.bundled.libs.pd.internal.imaging.internal.array.StringHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.casts.ValueConverter;
import com.belvovio.metadata.internal.bundled.libs.pd.internal.imaging.internal.parsing.FloatParser;
import com.belvovio.metadata.internal.bundled.libs.pd.internal.imaging.internal.parsing.FormulaParser;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.diagnostics.Trace;
import com.belvovio.metadata.internal.c.a.pd.internal.colors.RectangleF2;
import com.belvovio.metadata.internal.bundled.libs.pd.internal.nodes.OdfNode;
import com.belvovio.metadata.internal.bundled.libs.pd.internal.equations.OdfEquation;
import com.belvovio.metadata.internal.bundled.libs.pd.internal.collections.ObjectList;
import com.belvovio.metadata.internal.bundled.libs.pd.internal.system.Disposable;

import java.util.Iterator;

// Evaluates guide equations: substitutes the bounds and the supplied
// parameter values ($0, $1, ...) into each formula and resolves the
// references to other formulas (?f0, ?f1, ...).
//
// Returns the list of evaluated guide equations.
public final class GuideFormulaEvaluator {
    private GuideFormulaEvaluator() {
    }

    /**
     * Order matters here. The second pass reads the getValue of other items as it stands when it
     * reaches them. A reference to an item evaluated in the first pass, or earlier in the second
     * pass, gets the computed number; any other reference gets whatever value that item held at
     * that moment.
     */
    public static ObjectList<OdfEquation> evaluateGuides(
            ObjectList<OdfNode> nodes, String prm, RectangleF2 bounds) {
        ObjectList<OdfEquation> result = new ObjectList<>();

        // Parse the space-separated parameter list.
        String[] prmParts = StringHelper.splitByChar(prm, ' ');
        // Slot k holds the value for $k; for example, prm "5 7" puts 5 in slot 0 for $0 and 7 in
        // slot 1 for $1.
        float[] paramValues = new float[prmParts.length];
        float[] tmpFloat = new float[1];
        int paramIndex = 0;
        for (String prmPart : prmParts) {
            FloatParser.tryParse(prmPart, tmpFloat);
            paramValues[paramIndex++] = tmpFloat[0];
        }

        // Keep only the equation nodes.
        for (int i = 0; i < nodes.size(); i++) {
            // Nodes that are not equations are skipped. So the number the second pass matches in
            // ?f<n> is an equation's index in result, not its index in nodes.
            OdfEquation eq = ValueConverter.tryCast(nodes.get_Item(i), OdfEquation.class);
            if (eq != null) {
                result.addItem(eq);
            }
        }

        // Substitute the bounds (left/right/top/bottom) and the
        // $-prefixed parameters into every formula.
        Iterator<OdfEquation> iterator = result.iterator();
        try {
            while (iterator.hasNext()) {
                OdfEquation eq = iterator.next();
                // Each bound name is replaced as plain text wherever it appears in the formula.
                // For example, with left 10 and right 50, "right-left" becomes the formatted 50, a
                // minus sign, then the formatted 10.
                eq.setFormula(StringHelper.replaceText(eq.getFormula(), "left",
                        FloatFormatter.format(bounds.getLeft(), FloatParser.formatter)));
                eq.setFormula(StringHelper.replaceText(eq.getFormula(), "right",
                        FloatFormatter.format(bounds.getRight(), FloatParser.formatter)));
                eq.setFormula(StringHelper.replaceText(eq.getFormula(), "top",
                        FloatFormatter.format(bounds.getTop(), FloatParser.formatter)));
                eq.setFormula(StringHelper.replaceText(eq.getFormula(), "bottom",
                        FloatFormatter.format(bounds.getBottom(), FloatParser.formatter)));

                // Runs in descending order, so with ten or more parameters "$10" is replaced
                // before "$1" can match inside it.
                for (int k = paramValues.length - 1; k >= 0; k--) {
                    String from = StringHelper.concatAll("$", IntFormatter.format(k));
                    String to = FloatFormatter.format(paramValues[k], FloatParser.formatter);
                    eq.setFormula(StringHelper.replaceText(eq.getFormula(), from, to));
                }

                // Try to evaluate the formula now if no internal (?f..) or
                // parameter ($..) references remain.
                if (StringHelper.indexOfComparison(eq.getFormula(), "?f", (short) 4) > -1
                        || StringHelper.indexOfComparison(eq.getFormula(), "$", (short) 4) > -1) {
                    continue;
                }

                String expr = eq.getFormula();
                try {
                    // FormulaParser returns a double, which is narrowed to float for storage.
                    eq.setValue((float) FormulaParser.parse(expr));
                } catch (RuntimeException ex) {
                    Trace.writeLine(StringHelper.concatAll("formula parse error: '", expr, "', ", ex.getMessage()));
                    // A formula that fails to parse is logged and given 0, so later references to
                    // it still receive a number.
                    eq.setValue(0f);
                }

                eq.setFormula(expr);
            }
        } finally {
            // The iterator is disposed only when it implements Disposable, and this finally block
            // runs even if a replacement or setter throws.
            if (ValueConverter.isInstanceOf(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }

        // Resolve internal formulas ?f<n> to their evaluated values.
        Iterator<OdfEquation> resolveIterator = result.iterator();
        try {
            while (resolveIterator.hasNext()) {
                OdfEquation eq = resolveIterator.next();
                // Descending order makes "?f12" get replaced before "?f1" can match inside it. j
                // starts at the last valid index, so get_Item(j) stays in range.
                for (int j = result.size() - 1; j >= 0; j--) {
                    // The presence test uses "?f" plus j, but the text replaced is "?" plus the
                    // name of item j. The substitution therefore happens only where that name
                    // spells the same marker, for example an item at index 2 named f2.
                    String marker = StringHelper.concatAll("?f", IntFormatter.format(j));
                    if (StringHelper.indexOfComparison(eq.getFormula(), marker, (short) 4) > -1) {
                        // The referenced value is rounded to 10 places and formatted with the
                        // pattern "0." followed by twenty # signs.
                        eq.setFormula(StringHelper.replaceText(eq.getFormula(),
                                StringHelper.concatAll("?", result.get_Item(j).getName()),
                                DoubleFormatter.format(
                                        MathUtils.round(result.get_Item(j).getValue(), 10),
                                        StringHelper.concatAll("0.", StringHelper.repeatChar('#', 20)),
                                        FloatParser.formatter)));
                    }
                }

                // If a reference survives substitution, this item keeps the value it had before
                // this pass.
                if (StringHelper.indexOfComparison(eq.getFormula(), "?f", (short) 4) > -1
                        || StringHelper.indexOfComparison(eq.getFormula(), "$", (short) 4) > -1) {
                    continue;
                }

                String expr2 = eq.getFormula();
                try {
                    eq.setValue((float) FormulaParser.parse(expr2));
                } catch (RuntimeException ex2) {
                    Trace.writeLine(StringHelper.concatAll("formula parse error: '", expr2, "', ", ex2.getMessage()));
                    eq.setValue(0f);
                }
            }
        } finally {
            if (ValueConverter.isInstanceOf(resolveIterator, Disposable.class)) {
                ((Disposable) resolveIterator).dispose();
            }
        }

        // Holds only the equations, in node order, with substituted formulas, and with values set
        // wherever evaluation ran.
        return result;
    }
}

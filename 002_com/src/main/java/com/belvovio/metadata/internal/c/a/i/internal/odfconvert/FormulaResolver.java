/*
 * Evaluates the drawing formulas found among a shape's elements against one frame and returns them
 * with computed values. The space-separated parameter list supplies the values that replace $0, $1
 * and so on, and the four edges of r replace the words left, right, top and bottom. A first pass
 * substitutes these and evaluates every formula that no longer holds a reference. A second pass
 * writes the values of other formulas into "?" references and evaluates again. Expressions and
 * values are changed in place on the Formula objects taken from the shape list.
 */
package com.belvovio.metadata.internal.c.a.i.internal.odfconvert;

import com.belvovio.metadata.internal.streams2.RectangleF;
import com.belvovio.metadata.internal.shaded.vendor.imaging.fileformats.opendocument.OpenDocumentElement;
import com.belvovio.metadata.internal.shaded.vendor.imaging.fileformats.opendocument.objects.graphic.Formula;
import com.belvovio.metadata.internal.c.a.i.internal.arrays.DoubleHelper;
import com.belvovio.metadata.internal.c.a.i.internal.arrays.FloatHelper;
import com.belvovio.metadata.internal.shaded.vendor.imaging.internal.arrays.IntHelper;
import com.belvovio.metadata.internal.c.a.i.internal.arrays.MathHelper;
import com.belvovio.metadata.internal.c.a.i.internal.arrays.StringHelper;
import com.belvovio.metadata.internal.shaded.vendor.imaging.internal.logging.Log;
import com.belvovio.metadata.internal.shaded.vendor.imaging.internal.lookup.ObjectConverter;
import com.belvovio.metadata.internal.shaded.vendor.imaging.internal.parsing.ExpressionEvaluator;
import com.belvovio.metadata.internal.shaded.vendor.imaging.internal.parsing.NumberParser;
import com.belvovio.metadata.internal.shaded.vendor.imaging.system.Disposable;
import com.belvovio.metadata.internal.shaded.vendor.imaging.system.collections.Generic.ObjectList;

import java.util.Iterator;

public final class FormulaResolver {
    public static ObjectList<Formula>
    resolveFormulas(ObjectList<OpenDocumentElement> shapes, String cidlist, RectangleF r) {
        ObjectList<Formula> formulas = new ObjectList<Formula>();
        // Each token's value goes to its own index, so "10 20" gives $0 = 10 and $1 = 20; whether
        // the parse succeeded is not checked.
        String[] cids = StringHelper.split(cidlist, ' ');
        float[] valueList = new float[cids.length];
        float resultValue[] = new float[1];
        int i = 0;
        for (String s : cids) {
            NumberParser.tryParse(s, resultValue);
            valueList[i++] = resultValue[0];
        }
        // Formula elements are kept in shape order, and that order is the index the second pass
        // matches against "?f".
        for (int f = 0; f < shapes.size(); f++) {
            Formula formula = ObjectConverter.castTo(shapes.get_Item(f), Formula.class);
            if (formula != null) {
                formulas.addItem(formula);
            }
        }

        Iterator<Formula> itor = formulas.getItemIterator();
        try {
            while (itor.hasNext()) {
                Formula formula = itor.next();
                // Edges are plain substring replacements written in the invariant culture, so the
                // decimal separator is a dot. With r.left = 5 and the list "10 20", the expression
                // "left+$1" becomes "5+$1" here and "5+20" after the parameter loop.
                formula.setExpression(StringHelper.replaceValue(formula.getExpression(), "left", FloatHelper.format(r.getLeft(), NumberParser.invariantCulture)));
                formula.setExpression(StringHelper.replaceValue(formula.getExpression(), "right", FloatHelper.format(r.getRight(), NumberParser.invariantCulture)));
                formula.setExpression(StringHelper.replaceValue(formula.getExpression(), "top", FloatHelper.format(r.getTop(), NumberParser.invariantCulture)));
                formula.setExpression(StringHelper.replaceValue(formula.getExpression(), "bottom", FloatHelper.format(r.getBottom(), NumberParser.invariantCulture)));
                // Replacement runs from the last value down, so "$10" is replaced before "$1"
                // can match inside it.
                for (int f = valueList.length - 1; f >= 0; f--) {
                    formula.setExpression(StringHelper.replaceValue(formula.getExpression(), StringHelper.concatAll(new String[]{"$", IntHelper.toString(f)}), FloatHelper.format(valueList[f], NumberParser.invariantCulture)));
                }
                // An expression that still holds a formula reference or an unreplaced parameter
                // keeps its current value until the second pass.
                if ((StringHelper.indexOfWithComparison(formula.getExpression(), "?f", (short) (4)) > -1)
                        || (StringHelper.indexOfWithComparison(formula.getExpression(), "$", (short) (4)) > -1)) {
                    continue;
                }

                String formule = formula.getExpression();
                // An expression the evaluator rejects is logged and set to 0, and the rest of the
                // list is still processed.
                try {
                    formula.setValue((float) (ExpressionEvaluator.evaluate(formule)));
                } catch (RuntimeException ex) {
                    Log.error(StringHelper.concatAll(new String[]{"formula parse error: '", formule, "', ", ex.getMessage()}));
                    formula.setValue(0);
                }

                formula.setExpression(formule);
            }
        } finally {
            if (ObjectConverter.isIteratorOf(itor, Disposable.class)) {
                ((Disposable) itor).dispose();
            }
        }

        // By now every formula that needed no other formula has its value, so those values can be
        // written into the expressions that depend on them.
        itor = formulas.getItemIterator();
        try {
            while (itor.hasNext()) {
                Formula formula = itor.next();
                // The loop counts down so that "?f12" is matched before "?f1". f starts at the
                // last valid index, so get_Item(f) stays in range.
                for (int f = formulas.size() - 1; f >= 0; f--) {
                    if (StringHelper
                            .indexOfWithComparison(formula.getExpression(), StringHelper.concatAll(new String[]{"?f", IntHelper.toString(f)}), (short) (4)) > -1) {
                        // The test looks for "?f" followed by the index, but the text replaced is
                        // "?" followed by the name of the formula at that index. The value is
                        // rounded to 10 decimal places and written with up to 20 optional fraction
                        // digits, so 0.1f (as a double, 0.10000000149…) appears as "0.1". A
                        // formula already re-evaluated earlier in this pass contributes its new
                        // value.
                        formula.setExpression(StringHelper.replaceValue(formula.getExpression(), StringHelper.concatAll(new String[]{"?", formulas.get_Item(f).getName()}),
                                DoubleHelper.format(MathHelper.round((double) (formulas.get_Item(f).getValue()), 10),
                                        StringHelper.concatAll(new String[]{"0.", StringHelper.repeatChar('#', 20)}), NumberParser.invariantCulture)));
                    }
                }
                // Anything still unresolved after this pass keeps the value it already had,
                // because no further pass runs.
                if ((StringHelper.indexOfWithComparison(formula.getExpression(), "?f", (short) (4)) > -1)
                        || (StringHelper.indexOfWithComparison(formula.getExpression(), "$", (short) (4)) > -1)) {
                    continue;
                }

                String formule = formula.getExpression();
                try {
                    // The expression stays in its substituted form, with numbers in place of
                    // references.
                    formula.setValue((float) (ExpressionEvaluator.evaluate(formule)));
                } catch (RuntimeException ex) {
                    Log.error(StringHelper.concatAll(new String[]{"formula parse error: '", formule, "', ", ex.getMessage()}));
                    formula.setValue(0);
                }
            }
        } finally {
            if (ObjectConverter.isIteratorOf(itor, Disposable.class)) {
                ((Disposable) itor).dispose();
            }
        }

        return formulas;
    }
}

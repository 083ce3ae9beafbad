/*
 * Turns a shape style's named equations into numeric guide values. The constructor collects each
 * equation's formula and the view-box bounds, and evaluate then rewrites, splits, orders and
 * computes them. Infix formulas are prepared by wrapFunctionArgs and replaceConstants, then split
 * by expandFormula into temporary guides named f<n> until none has more than one operator
 * occurrence. substituteOperators rewrites them into prefix form, moveDependencyBefore orders
 * them, and parseFormulaValue computes them. Computed values live in guideValues, which
 * parseNumber reads back when a formula names another guide, so a guide must be computed after the
 * guides it names.
 */
package com.belvovio.metadata.internal.tablestyles;

import com.belvovio.metadata.internal.core.drawing.shapes.Collections.Generic.Dictionary2;
import com.belvovio.metadata.internal.core.drawing.shapes.Collections.Generic.ItemList;
import com.belvovio.metadata.internal.core.drawing.shapes.Collections.Generic.KeyValuePair2;
import com.belvovio.metadata.internal.c.a.s.internal.brush.RectF;
import com.belvovio.metadata.internal.globalization4.CultureProvider;
import com.belvovio.metadata.internal.convert.AttributeNameTable;
import com.belvovio.metadata.internal.convert.TypeConverter;
import com.belvovio.metadata.internal.core.drawing.shapes.internal.lookup.NameIndex;
import com.belvovio.metadata.internal.core.drawing.shapes.internal.regex.Match;
import com.belvovio.metadata.internal.core.drawing.shapes.internal.regex.MatchEvaluator;
import com.belvovio.metadata.internal.core.drawing.shapes.internal.regex.Regex;
import com.belvovio.metadata.internal.c.a.s.internal.markup.DrawEquation;
import com.belvovio.metadata.internal.c.a.s.internal.markup.DrawingShapeStyle;
import com.belvovio.metadata.internal.c.a.s.internal.buffers.ByteStringBuilder;
import com.belvovio.metadata.internal.core.drawing.shapes.ms.System.Disposable;
import com.belvovio.metadata.internal.core.drawing.shapes.ms.System.DoubleChecks;
import com.belvovio.metadata.internal.core.drawing.shapes.ms.System.IntegerFormatter;
import com.belvovio.metadata.internal.core.drawing.shapes.ms.System.MathHelper;
import com.belvovio.metadata.internal.core.drawing.shapes.ms.System.StringHelper;
import com.belvovio.metadata.internal.core.drawing.shapes.ms.System.SystemArray;
import com.belvovio.metadata.internal.core.drawing.shapes.ms.System.ValueConverter;

import java.util.Iterator;

class GuideFormulaEvaluator
{
    /**
     * Guide name to raw formula text as read from the style's equations; evaluate works on a copy
     * of it.
     */
    private final Dictionary2<String, String> adjustValues = new Dictionary2<String, String>();
    /**
     * Guide name, and each temporary f<n>, to its formula: infix text while formulas are being
     * expanded, prefix form once evaluate has rewritten it.
     */
    private final Dictionary2<String, String> formulaResults = new Dictionary2<String, String>();
    /**
     * Name to computed value; parseNumber reads from here, so an entry must exist before any
     * formula that names it is computed.
     */
    private final Dictionary2<String, GuideValue> guideValues = new Dictionary2<String, GuideValue>();
    /**
     * Equation names in style order; left empty when the enhanced path is empty or has no "?", and
     * then no guide is evaluated.
     */
    private final String[] guideNames;
    /**
     * Named guides map to themselves; temporary f<n> guides get no entry, which is how
     * getGuideValues leaves them out.
     */
    private final Dictionary2<String, String> guideAliases = new Dictionary2<String, String>();
    /**
     * Modifier keys m0, m1, … to their value text, rewritten by evaluate to the prefix form "val
     * n".
     */
    private final Dictionary2<String, String> formulaStrings = new Dictionary2<String, String>();
    /**
     * Evaluation order: named guides and the temporaries created while expanding them, reordered
     * so that dependencies come first.
     */
    private final ItemList<String> guideOrder = new ItemList<String>();
    /**
     * Modifiers get 1, 2, …; the eleven constantNames get -1 to -11; guides get -12, -13, … by
     * their position in guideOrder.
     */
    private final Dictionary2<String, Integer> guideIndex = new Dictionary2<String, Integer>();
    private final RectBounds bounds;
    private final String presetName;
    /**
     * Copy of the target rectangle; its width and height scale the text-area coordinates.
     */
    private final RectF sizeInfo = new RectF();
    /**
     * Left, top, right and bottom text-area coordinates; they keep the defaults "0", "0", "w", "h"
     * unless evaluate resolves all four items.
     */
    private String[] resolvedCoords;
    /**
     * Next number for a temporary f<n> guide; evaluate resets it to the count of named guides.
     */
    private int tempCounter;
    private static final AdjustValue defaultAdjustA = new AdjustValue("-5 0 1");
    private static final AdjustValue emptyAdjustA = new AdjustValue("");
    private static final AdjustValue defaultAdjustB = new AdjustValue("-5 0 1");
    private static final PathValue emptyPath = new PathValue("");
    private static final SizeValue defaultSize = new SizeValue("3.5cm -3.5cm 25cm");
    /**
     * Eleven names that receive the fixed negative indices -1 to -11 in guideIndex, ahead of the
     * guides.
     */
    static final String[] constantNames = new String[]
        {
            "c", "w", "h", "ss", "ls", "hc", "vc", "l", "t", "r", "b"
        };
    /**
     * Prefix operator tokens; a token's index is the opcode that parseFormulaValue switches on,
     * and it also indexes operatorArity.
     */
    private static final NameIndex operatorTable = new NameIndex(
        new String[]
            {
                "*/", "+-", "+/", "?:", "abs", "at2", "cat2", "cos", "max", "min", "mod", "pin", "sat2", "sin", "sqrt", "tan",
                "val"
            });
    /**
     * Number of arguments for each operatorTable entry, in the same order and of the same length
     * (17); arguments beyond the arity are not read.
     */
    private static final int[] operatorArity = new int[]
        {
            3, 3, 3, 3, 1, 2, 3, 2, 2, 2, 3, 3, 3, 2, 1, 2, 1
        };
    /**
     * Infix operator strings whose index selects the case in substituteOperators, e.g. "-" is 3
     * and "if[" is 13.
     */
    private static final AttributeNameTable functionTable = new AttributeNameTable("*", "/", "+", "-", "abs[", "sqrt[",
        "sin[", "cos[", "tan[",
        "atan[", "min[", "max[",
        "atan2[", "if["
    );

    /**
     * Reads the equations only when the enhanced path refers to guides with "?". It then parses
     * the view box into integer bounds, possibly widens them to the target rectangle's aspect
     * ratio, and sets the default text-area coordinates.
     */
    public GuideFormulaEvaluator(DrawingShapeStyle style, RectF rect, boolean keepRatio)
    {
        presetName = style.getEnhancedPath();
        rect.copyTo(sizeInfo);
        if (!StringHelper.isNullOrEmpty(presetName) && StringHelper.contains(presetName, "?"))
            guideNames = new String[style.getEquations().length];
        else
            guideNames = new String[0];
        for (int i = 0; i < guideNames.length; i++)
        {
            DrawEquation equation = style.getEquations()[i];
            // Stores the raw formula, still infix and still holding "?name" and "$n" references;
            // evaluate rewrites it later.
            adjustValues.addItem(equation.getName(), equation.getFormula());
            guideNames[i] = equation.getName();
        }

        int left = 0;
        int top = 0;
        int right = 0;
        int bottom = 0;
        // One-element arrays act as out parameters for parseIntQuad; their values are copied back
        // afterwards.
        int[] leftOut = new int[] { left };
        int[] topOut = new int[] { top };
        int[] rightOut = new int[] { right };
        int[] bottomOut = new int[] { bottom };
        ValueParser.parseIntQuad(style.getViewBox(), leftOut, topOut, rightOut, bottomOut);
        left = leftOut[0];
        top = topOut[0];
        right = rightOut[0];
        bottom = bottomOut[0];
        if (keepRatio && rect.getWidth() > 0 && rect.getHeight() > 0)
        {
            int widthAngle = MathHelper.wrapAngle(right - left);
            int heightAngle = MathHelper.wrapAngle(bottom - top);
            // A square 21600 view box is stretched to the aspect ratio of the target rectangle
            if (widthAngle == 21600 && heightAngle == widthAngle)
            {
                // Example: a view box of 0 0 21600 21600 and a 200 by 100 rectangle give right = 0
                // + round(21600 * 200 / 100) = 43200, while bottom stays 21600; a taller rectangle
                // extends bottom instead.
                if (rect.getWidth() > rect.getHeight())
                    right = left + TypeConverter.toInt32(
                        MathHelper.round(heightAngle * rect.getWidth() / rect.getHeight()), 14);
                else
                    bottom = top + TypeConverter.toInt32(
                        MathHelper.round(widthAngle * rect.getHeight() / rect.getWidth()), 14);
            }
        }
        else if (right == 0 && bottom == 0 && ValueParser.hasValue(style.getOooSubViewSize()))
        {
            // Reached only when the ratio branch was not taken; an empty extent (right and bottom
            // both 0) takes its right and bottom from the sub-view size, keeping left and top as
            // parsed.
            rightOut[0] = right;
            bottomOut[0] = bottom;
            ValueParser.parseIntPair(style.getOooSubViewSize(), rightOut, bottomOut);
            right = rightOut[0];
            bottom = bottomOut[0];
        }

        // Bounds are fixed here; evaluate reads their coordinates in the order left, top, right,
        // bottom.
        bounds = new RectBounds(left, top, right, bottom);
        // Defaults used when text areas are absent or cannot be resolved.
        resolvedCoords = new String[]
            {
                "0", "0", "w", "h"
            };
    }

    /**
     * These getters return the fields themselves rather than copies, so a caller's changes alter
     * this evaluator's state; their contents are complete only after evaluate.
     */
    public final ItemList<String> getGuideOrder()
    {
        return guideOrder;
    }

    public final Dictionary2<String, String> getFormulaStrings()
    {
        return formulaStrings;
    }

    public final Dictionary2<String, String> getFormulaResults()
    {
        return formulaResults;
    }

    public final Dictionary2<String, Integer> getGuideIndex()
    {
        return guideIndex;
    }

    public final RectBounds getBounds()
    {
        return bounds;
    }

    public final String[] getResolvedCoords()
    {
        return resolvedCoords;
    }

    /**
     * Runs the whole pipeline in order. It sets up constants and modifier keys, expands each named
     * guide into temporaries, resolves references and rewrites everything into prefix form. It
     * then orders dependencies first, computes the values and finally resolves the text-area
     * coordinates. It appends to the instance collections and never clears them.
     */
    public final void evaluate(DrawingShapeStyle style)
    {
        // Order matters: findFirstOperatorIndex picks the first entry of this list that occurs in
        // a formula, so "(" comes first, then the function calls, then "*", "/", "-" and "+";
        // substituteOperators skips index 0.
        String[] operators = new String[]
            {
                "(", "sin[", "abs[", "sqrt[", "cos[", "tan[", "atan[", "min[", "max[", "atan2[", "if[", "*", "/", "-", "+"
            };
        // Ordered so that a longer name comes before a shorter name contained in it ("atan2"
        // before "atan" before "tan"), which wrapFunctionArgs depends on.
        String[] functions = new String[]
            {
                "abs", "sqrt", "sin", "cos", "atan2", "atan", "tan", "min", "max", "if"
            };
        double[] coords = bounds.getCoords();
        int[] modifiers = ValueParser.parseIntArrayOrZero(style.getModifiers());
        double stretchX = style.getStretchPointX();
        double stretchY = style.getStretchPointY();
        // Extent of the view box; the text-area scaling below runs only when both width and height
        // are positive.
        double width = MathHelper.abs(coords[2] - coords[0]);
        double logWidth = width / 100.0;
        double height = MathHelper.abs(coords[3] - coords[1]);
        double logHeight = height / 100.0;
        double hasStroke = 1.0;
        double hasFill = 1.0;
        // Order matters because replaceConstants does plain text replacement in list order:
        // "logwidth" must precede "width" and "pi/180" must precede "pi", or the shorter name
        // would be replaced inside the longer one first.
        ItemList<KeyValuePair2<String, Double>> constants = new ItemList<KeyValuePair2<String, Double>>();
        constants.addItem(new KeyValuePair2<String, Double>("left", MathHelper.roundTo(coords[0], 0)));
        constants.addItem(new KeyValuePair2<String, Double>("top", MathHelper.roundTo(coords[1], 0)));
        constants.addItem(new KeyValuePair2<String, Double>("right", MathHelper.roundTo(coords[2], 0)));
        constants.addItem(new KeyValuePair2<String, Double>("bottom", MathHelper.roundTo(coords[3], 0)));
        constants.addItem(new KeyValuePair2<String, Double>("xstretch", MathHelper.roundTo(stretchX, 0)));
        constants.addItem(new KeyValuePair2<String, Double>("ystretch", MathHelper.roundTo(stretchY, 0)));
        constants.addItem(new KeyValuePair2<String, Double>("hasstroke", hasStroke));
        constants.addItem(new KeyValuePair2<String, Double>("hasfill", hasFill));
        constants.addItem(new KeyValuePair2<String, Double>("logwidth", MathHelper.roundTo(logWidth, 0)));
        constants.addItem(new KeyValuePair2<String, Double>("logheight", MathHelper.roundTo(logHeight, 0)));
        constants.addItem(new KeyValuePair2<String, Double>("width", MathHelper.roundTo(width, 0)));
        constants.addItem(new KeyValuePair2<String, Double>("height", MathHelper.roundTo(height, 0)));
        constants.addItem(new KeyValuePair2<String, Double>("pi/180", 60000.0));
        // Equals 180 times the "pi/180" value, i.e. 10800000.
        constants.addItem(new KeyValuePair2<String, Double>("pi", 180.0 * 60000.0));
        // Copy, so that the raw formulas in adjustValues stay untouched.
        Dictionary2<String, String> adjustCopy = new Dictionary2<String, String>(adjustValues);
        Dictionary2<String, String> lookup = new Dictionary2<String, String>(modifiers.length + guideNames.length);
        // Example: modifiers "5 -3" give m0 -> "5" and m1 -> "-3" in formulaStrings, and "$0" ->
        // "m0" and "$1" -> "m1" in lookup. The key number comes from formulaStrings.size(), which
        // equals i only when formulaStrings starts empty.
        for (int i = 0; i < modifiers.length; i++)
        {
            String key = StringHelper.concat("m",
                IntegerFormatter.toText(formulaStrings.size()));
            formulaStrings.addItem(key,
                IntegerFormatter.format(modifiers[i], CultureProvider.current()));
            lookup.set_Item(StringHelper.concatValues('$',
                IntegerFormatter.format(i, CultureProvider.current())), key);
        }

        // Temporaries are numbered from the count of named guides, e.g. three guides make the
        // first temporary f3.
        tempCounter = guideNames.length;
        for (int i = 0; i < guideNames.length; i++)
        {
            String name = guideNames[i];
            // Function parentheses become brackets before constants are substituted; expandFormula
            // then splits the result into single-operator pieces and may overwrite this entry.
            String formula = replaceConstants(wrapFunctionArgs(adjustCopy.get_Item(name), functions), constants);
            formulaResults.addItem(name, formula);
            guideOrder.addItem(name);
            expandFormula(name, formula, formulaResults, operators, functions);
            // Makes "?name" in any formula resolve to the bare name that is used as a guideValues
            // key.
            lookup.set_Item(StringHelper.concat("?", name), name);
            guideAliases.addItem(name, name);
        }

        if (formulaResults.size() > 0)
        {
            // Replace "$n" modifier references and "?name" guide references in all formulas
            ByteStringBuilder pattern = new ByteStringBuilder();
            Iterator<KeyValuePair2<String, String>> iterator = lookup.entryIterator();
            try
            {
                while (iterator.hasNext())
                {
                    KeyValuePair2<String, String> entry = (KeyValuePair2<String, String>)iterator.next();
                    // Each key is escaped and followed by \b, so "$1" does not match the start of
                    // "$10"; the keys are joined into one alternation.
                    String key = StringHelper.concat(Regex.escape(entry.getKey()),
                        "\\b");
                    if (pattern.length() > 0)
                        pattern.appendChar('|');
                    pattern.appendString(key);
                }
            }
            finally
            {
                if (TypeConverter.isIterator(iterator, Disposable.class))
                    ((Disposable)iterator).dispose();
            }

            Regex regex = new Regex(pattern.toString());
            MatchEvaluator evaluator = new MatchEvaluator()
            {
                @Override
                public String evaluate(Match match)
                {
                    // The matched text is a lookup key and is replaced by its mapped name, e.g.
                    // "$0" by "m0".
                    return lookup.get_Item(match.getKey());
                }
            };
            // Keys are copied into a separate list before the loop because the loop replaces the
            // dictionary's values.
            Iterator<String> iterator2 = new ItemList<String>(formulaResults.keys()).iterator();
            try
            {
                while (iterator2.hasNext())
                {
                    String name = (String)iterator2.next();
                    String replaced = regex.replace(formulaResults.get_Item(name), evaluator);
                    formulaResults.set_Item(name, substituteOperators(replaced, operators));
                }
            }
            finally
            {
                if (TypeConverter.isIterator(iterator2, Disposable.class))
                    ((Disposable)iterator2).dispose();
            }
        }

        Iterator<String> iterator = new ItemList<String>(formulaStrings.keys()).iterator();
        try
        {
            while (iterator.hasNext())
            {
                String name = (String)iterator.next();
                // Modifier values hold at most a leading minus, so they become "val 5" or "val
                // -3".
                formulaStrings.set_Item(name, substituteOperators(formulaStrings.get_Item(name), operators));
            }
        }
        finally
        {
            if (TypeConverter.isIterator(iterator, Disposable.class))
                ((Disposable)iterator).dispose();
        }

        // Iterates a snapshot because moveDependencyBefore reorders guideOrder while this loop
        // runs.
        ItemList order = new ItemList(guideOrder);
        for (int i = 0; i < order.size(); i++)
            moveDependencyBefore(formulaResults, (String)order.get_Item(i));
        // Modifiers are computed first and numbered 1, 2, … in guideIndex; their values carry no
        // alias.
        int counter = 0;
        Iterator<KeyValuePair2<String, String>> iterator3 = formulaStrings.entryIterator();
        try
        {
            while (iterator3.hasNext())
            {
                KeyValuePair2<String, String> entry = (KeyValuePair2<String, String>)iterator3.next();
                guideIndex.addItem(entry.getKey(), ++counter);
                guideValues.set_Item(entry.getKey(), new GuideValue(parseFormulaValue(entry.getValue()), null));
            }
        }
        finally
        {
            if (TypeConverter.isIterator(iterator3, Disposable.class))
                ((Disposable)iterator3).dispose();
        }

        // Constants then get -1 to -11, and guides get -12, -13, … in their final evaluation
        // order.
        int constIndex = 1;
        for (String name : constantNames)
            guideIndex.addItem(name, -constIndex++);
        for (int k = 0; k < guideOrder.size(); k++)
        {
            guideIndex.addItem(guideOrder.get_Item(k), -(12 + k));
            String name = getGuideOrder().get_Item(k);
            String formula = formulaResults.get_Item(name);
            String[] aliasHolder = new String[] { null };
            guideAliases.tryGetValue(name, aliasHolder);
            String alias = aliasHolder[0];
            // Reads the values of earlier entries through parseNumber, so the dependency order set
            // above is what makes the referenced names available.
            double numeric = parseFormulaValue(formula);
            guideValues.set_Item(name, new GuideValue(numeric, alias));
        }

        if (ValueParser.hasValue(style.getTextAreas()))
        {
            // Text areas are space-separated items with every "?" removed; each item is either an
            // integer or a guide name.
            String[] pieces = StringHelper.split(StringHelper.replace(style.getTextAreas(),
                "?", ""), ' ');
            if (pieces.length > 3 && width > 0 && height > 0)
            {
                // Any item that starts with a non-digit, including a leading '-', must be a known
                // guide; otherwise the method returns and resolvedCoords keeps its defaults.
                for (String piece : pieces)
                    if ((piece.charAt(0) < '0' || piece.charAt(0) > '9') && !guideValues.containsKey(piece))
                        return;
                double scaleX = 1.0;
                double scaleY = 1.0;
                // Scale maps view-box units to the rectangle size times 12700, e.g. a 100-wide
                // rectangle over a 21600-wide view box turns guide value 10800 into 635000.
                if (width > 0)
                    scaleX = sizeInfo.getWidth() * 12700.0f / width;
                if (height > 0)
                    scaleY = sizeInfo.getHeight() * 12700.0f / height;
                String first = pieces[0];
                // && binds tighter than ?:, so a guide value is used only when the item starts
                // with a non-digit and is a known guide; otherwise the text is parsed as an
                // integer.
                double x1 = ((first.charAt(0) >= '0' && first.charAt(0) <= '9') ? 0 : 1) != 0 &&
                    guideValues.containsKey(first) ? guideValues.get_Item(first).getValue() :
                    ValueConverter.parseInt32(first);
                resolvedCoords[0] = IntegerFormatter.toText(
                    TypeConverter.toInt32(x1 * scaleX, 14));
                String second = pieces[1];
                double y1 = ((second.charAt(0) >= '0' && second.charAt(0) <= '9') ? 0 : 1) != 0 &&
                    guideValues.containsKey(second) ? guideValues.get_Item(second).getValue() :
                    ValueConverter.parseInt32(second);
                resolvedCoords[1] = IntegerFormatter.toText(
                    TypeConverter.toInt32(y1 * scaleY, 14));
                String third = pieces[2];
                double x2 = ((third.charAt(0) >= '0' && third.charAt(0) <= '9') ? 0 : 1) != 0 &&
                    guideValues.containsKey(third) ? guideValues.get_Item(third).getValue() :
                    ValueConverter.parseInt32(third);
                resolvedCoords[2] = IntegerFormatter.toText(
                    TypeConverter.toInt32(x2 * scaleX, 14));
                String fourth = pieces[3];
                double y2 = ((fourth.charAt(0) >= '0' && fourth.charAt(0) <= '9') ? 0 : 1) != 0 &&
                    guideValues.containsKey(fourth) ? guideValues.get_Item(fourth).getValue() :
                    ValueConverter.parseInt32(fourth);
                resolvedCoords[3] = IntegerFormatter.toText(
                    TypeConverter.toInt32(y2 * scaleY, 14));
            }
        }
    }

    /**
     * Builds a new map from alias to value. Modifiers and temporary f<n> guides carry no alias and
     * are left out, so only the named guides appear; the map is empty before evaluate.
     */
    public final Dictionary2<String, Double> getGuideValues()
    {
        Dictionary2<String, Double> values = new Dictionary2<String, Double>();
        Iterator<KeyValuePair2<String, GuideValue>> iterator = guideValues.entryIterator();
        try
        {
            while (iterator.hasNext())
            {
                KeyValuePair2<String, GuideValue> entry = (KeyValuePair2<String, GuideValue>)iterator.next();
                if (StringHelper.isNullOrEmpty(entry.getValue().getAlias()))
                    continue;
                values.addItem(entry.getValue().getAlias(), entry.getValue().getValue());
            }
        }
        finally
        {
            if (TypeConverter.isIterator(iterator, Disposable.class))
                ((Disposable)iterator).dispose();
        }

        return values;
    }

    // Rewrites an infix expression into the prefix form "operator arg1 arg2 arg3"
    static String substituteOperators(String expr, String[] operators)
    {
        // Searches every operator from index 1 on, and a later match overwrites the result of an
        // earlier one, so the last list entry that occurs decides the form. Text with no operator
        // becomes "val text".
        String text = StringHelper.trim(expr);
        // Maps each infix token to its prefix token in operatorTable; "atan[" and "atan2[" both
        // map to "at2".
        Dictionary2<String, String> replacements = new Dictionary2<String, String>();
        replacements.addItem("*", "*/");
        replacements.addItem("/", "*/");
        replacements.addItem("+", "+-");
        replacements.addItem("-", "+-");
        replacements.addItem("abs[", "abs");
        replacements.addItem("sqrt[", "sqrt");
        replacements.addItem("sin[", "sin");
        replacements.addItem("cos[", "cos");
        replacements.addItem("tan[", "tan");
        replacements.addItem("atan[", "at2");
        replacements.addItem("min[", "min");
        replacements.addItem("max[", "max");
        replacements.addItem("atan2[", "at2");
        replacements.addItem("if[", "?:");
        int chosen = -1;
        String result = "";
        int lastIndex = -1;
        for (int k = 1; k < operators.length; k++)
        {
            int pos = StringHelper.indexOf(text, operators[k]);
            if (pos > -1)
            {
                chosen = k;
                switch (functionTable.indexOf(operators[chosen]))
                {
                    case 0:
                        result = StringHelper.concat(
                            replacements.get_Item(operators[chosen]), " ",
                            StringHelper.trim(StringHelper.substring(text, 0, pos)),
                            " ", StringHelper.trim(StringHelper.substring(text, pos + 1, text.length() - pos - 1)),
                            " 1");
                        break;
                    case 1:
                        result = StringHelper.concat(
                            replacements.get_Item(operators[chosen]), " ",
                            StringHelper.trim(StringHelper.substring(text, 0, pos)),
                            " 1 ", StringHelper.trim(StringHelper.substring(text, pos + 1, text.length() - pos - 1))
                        );
                        break;
                    // Example: "f1+f2" -> "+- f1 f2 0".
                    case 2:
                        result = StringHelper.concat(
                            replacements.get_Item(operators[chosen]), " ",
                            StringHelper.trim(StringHelper.substring(text, 0, pos)),
                            " ", StringHelper.trim(StringHelper.substring(text, pos + 1, text.length() - pos - 1)),
                            " 0");
                        break;
                    case 3:
                        // Subtraction is written as "+- a 0 b"; a minus at position 0 has no left
                        // operand, so it is handled separately.
                        if (pos == 0)
                        {
                            int pos1 = StringHelper.indexOf(StringHelper.substringFrom(text, 1),
                                operators[k]);
                            if (pos1 > -1)
                            {
                                // Example with a second minus: "-f1-f2" -> "+- -f1 0 f2".
                                result = StringHelper.concat(
                                    replacements.get_Item(operators[chosen]), " ",
                                    StringHelper.trim(
                                        StringHelper.substring(text, 0, pos1 + 1)),
                                    " 0 ", StringHelper.trim(StringHelper.substring(text, pos1 + 2, text.length() - pos1 - 2))
                                );
                            }
                            else if ("f".equals(StringHelper.substring(text, 1, 1)) ||
                                    "m".equals(StringHelper.substring(text, 1, 1)))
                            {
                                // A negated name such as "-f3" becomes "+- 0 0 f3", i.e. 0+0-f3;
                                // only text whose second character is f or m takes this path.
                                result = StringHelper.concat(
                                    replacements.get_Item(operators[chosen]), " ", "0 0 ",
                                    StringHelper.trim(StringHelper.substring(text, pos + 1, text.length() - pos - 1)));
                            }
                            else
                            {
                                // A negative literal such as "-5" stays a plain value: "val -5".
                                result = StringHelper.concat("val ", StringHelper.trim(text));
                            }
                        }
                        else
                        {
                            result = StringHelper.concat(
                                replacements.get_Item(operators[chosen]), " ",
                                StringHelper.trim(StringHelper.substring(text, 0, pos)),
                                " 0 ", StringHelper.trim(StringHelper.substring(text, pos + 1, text.length() - pos - 1)));
                        }

                        break;
                    case 4:
                        // Cuts the four-character "abs[" and the closing "]": "abs[f2]" -> "abs
                        // f2".
                        result = StringHelper.concat(
                            replacements.get_Item(operators[chosen]), " ",
                            StringHelper.trim(StringHelper.substring(text, 4, text.length() - 5)));
                        break;
                    case 5:
                        // Cuts the five-character "sqrt[" and the "]": "sqrt[f2]" -> "sqrt f2".
                        result = StringHelper.concat(
                            replacements.get_Item(operators[chosen]), " ",
                            StringHelper.trim(StringHelper.substring(text, 5, text.length() - 6)));
                        break;
                    case 6:
                        // Sine, cosine and tangent get a multiplier of 1: "sin[f2]" -> "sin 1 f2",
                        // computed as 1*sin(f2).
                        result = StringHelper.concat(
                            replacements.get_Item(operators[chosen]), " 1 ",
                            StringHelper.trim(StringHelper.substring(text, 4, text.length() - 5)));
                        break;
                    case 7:
                        result = StringHelper.concat(
                            replacements.get_Item(operators[chosen]), " 1 ",
                            StringHelper.trim(StringHelper.substring(text, 4, text.length() - 5)));
                        break;
                    case 8:
                        result = StringHelper.concat(
                            replacements.get_Item(operators[chosen]), " 1 ",
                            StringHelper.trim(StringHelper.substring(text, 4, text.length() - 5)));
                        break;
                    case 9:
                        // "atan[x]" becomes "at2 x 1", so parseFormulaValue computes atan2(1, x).
                        result = StringHelper.concat(
                            replacements.get_Item(operators[chosen]), " ",
                            StringHelper.trim(StringHelper.substring(text, 5, text.length() - 6)),
                            " 1");
                        break;
                    case 10:
                    case 11:
                    {
                        // Strips the four-character "min[" or "max[" prefix and the last
                        // character, then splits on commas: "max[f1,f2]" -> "max f1 f2"; only the
                        // first two arguments are used.
                        String[] parts = StringHelper.split(StringHelper.slice(StringHelper.slice(text, 0, 4), StringHelper.slice(text, 0, 4).length() - 1, 1), ',');
                        result = StringHelper.concat(
                            replacements.get_Item(operators[chosen]), " ", StringHelper.trim(parts[0]), " ",
                            StringHelper.trim(parts[1]));
                        break;
                    }
                    case 12:
                    {
                        // Same for the six-character "atan2[": "atan2[f1,f2]" -> "at2 f1 f2".
                        String[] parts = StringHelper.split(StringHelper.slice(StringHelper.slice(text, 0, 6), StringHelper.slice(text, 0, 6).length() - 1, 1), ',');
                        result = StringHelper.concat(
                            replacements.get_Item(operators[chosen]), " ", StringHelper.trim(parts[0]), " ",
                            StringHelper.trim(parts[1]));
                        break;
                    }
                    case 13:
                    {
                        // Conditional with three arguments: "if[f1,f2,f3]" -> "?: f1 f2 f3", which
                        // gives f2 when f1 > 0 and f3 otherwise.
                        String[] parts = StringHelper.split(StringHelper.slice(StringHelper.slice(text, 0, 3), StringHelper.slice(text, 0, 3).length() - 1, 1), ',');
                        result = StringHelper.concat(
                            replacements.get_Item(operators[chosen]), " ", StringHelper.trim(parts[0]), " ",
                            StringHelper.trim(parts[1]), " ", StringHelper.trim(parts[2]));
                        break;
                    }
                }
            }
        }

        if (chosen == -1)
        {
            result = StringHelper.concat("val ", StringHelper.trim(text));
        }

        return result;
    }

    /**
     * Replaces each constant name with its value, formatted for the current culture, in list order
     * and by plain substring replacement, so a name inside a longer identifier is replaced as
     * well.
     */
    static String replaceConstants(String s, ItemList<KeyValuePair2<String, Double>> constants)
    {
        Iterator<KeyValuePair2<String, Double>> iterator = constants.iterator();
        try
        {
            while (iterator.hasNext())
            {
                KeyValuePair2<String, Double> entry = (KeyValuePair2<String, Double>)iterator.next();
                s = StringHelper.replace(s, entry.getKey(),
                    DoubleChecks.format(entry.getValue(), CultureProvider.current()));
            }
        }
        finally
        {
            if (TypeConverter.isIterator(iterator, Disposable.class))
                ((Disposable)iterator).dispose();
        }

        return s;
    }

    /**
     * Every occurrence of each operator string is counted, so "a+b+c" counts as two operators.
     */
    static boolean hasMultipleOperators(String s, String[] operators)
    {
        // Stops as soon as the running total across all operators exceeds one; overlapping strings
        // are counted separately, so "atan[" also counts as "tan[".
        int count = 0;
        for (int k = 0; k < operators.length; k++)
        {
            for (int pos = StringHelper.indexOf(s, operators[k]); pos > -1;
                 pos = s.indexOf(operators[k], pos + operators[k].length())) count++;
            if (count > 1) return true;
        }

        return false;
    }

    /**
     * best only ever decreases while k only grows, so the first operator in list order that occurs
     * anywhere wins, not the leftmost one. For "a+b*c" with the evaluate list, "*" (index 11)
     * beats "+" (index 14). Returns operators.length + 1 when no operator occurs.
     */
    static int findFirstOperatorIndex(String s, String[] operators)
    {
        int best = operators.length + 1;
        int pos = s.length();
        for (int k = 0; k < operators.length; k++)
        {
            int found = StringHelper.indexOf(s, operators[k]);
            if (found < pos && found > -1 && k < best)
            {
                pos = found;
                best = k;
            }
        }

        return best;
    }

    // Recursively moves sub-expressions of a compound formula into temporary guides named f<n>
    final void expandFormula(String name, String formula, Dictionary2<String, String> formulas, String[] operators,
                             String[] functions)
    {
        // Does nothing for a formula with at most one operator occurrence. Otherwise it takes the
        // operator chosen by findFirstOperatorIndex, moves one piece into a new temporary f<n>,
        // rewrites this guide's formula and recurses on both. Temporaries are appended to
        // guideOrder in the order they are created.
        String unusedA = "";
        String unusedB = "";
        if (hasMultipleOperators(formula, operators))
        {
            int opIdx = findFirstOperatorIndex(formula, operators);
            int pos = StringHelper.indexOf(formula, operators[opIdx]);
            if ("(".equals(operators[opIdx]))
            {
                // Example with tempCounter 3: "(f1+f2)*f0" gives f3 = "f1+f2", and the guide
                // becomes "f3*f0".
                int close = findMatchingBracket(formula, pos, '(', ')');
                String argName = StringHelper.concat("f",
                    IntegerFormatter.toText(tempCounter++));
                String argFormula = StringHelper.substring(formula, pos + 1, close - pos - 1);
                guideOrder.addItem(argName);
                formulas.set_Item(argName, argFormula);
                String newFormula = StringHelper.replaceAt(StringHelper.slice(formula, pos, close - pos + 1),
                    pos, argName);
                formulas.set_Item(name, newFormula);
                expandFormula(name, newFormula, formulas, operators, functions);
                expandFormula(argName, argFormula, formulas, operators, functions);
                return;
            }

            // A function operator is recognised by dropping its "[" and finding the rest in
            // functions.
            if (SystemArray.indexOfObject(functions,
                    StringHelper.substring(operators[opIdx], 0, operators[opIdx].length() - 1)) > -1)
            {
                // argStart is the index of the "[" itself.
                int argStart = pos + operators[opIdx].length() - 1;
                int close = findMatchingBracket(formula, argStart, '[', ']');
                // Commas are split without regard to nesting, so each argument must itself contain
                // no comma.
                String[] args = StringHelper.split(StringHelper.substring(formula, argStart + 1, close - argStart - 1), ',');
                String argsJoined = "";
                // Example with tempCounter 5: "max[f1,f2+f3]*f0" gives f5 = "f1", f6 = "f2+f3", f7
                // = "max[f5,f6]", and the guide becomes "f7*f0".
                for (int k = 0; k < args.length; k++)
                {
                    String argName = StringHelper.concat("f",
                        IntegerFormatter.toText(tempCounter++));
                    String argFormula = args[k];
                    argsJoined = StringHelper.append(argsJoined,
                        StringHelper.concat(argName, ","));
                    guideOrder.addItem(argName);
                    formulas.set_Item(argName, argFormula);
                    expandFormula(argName, argFormula, formulas, operators, functions);
                }

                String joined = StringHelper.substring(argsJoined, 0, argsJoined.length() - 1);
                String fname = StringHelper.concat("f",
                    IntegerFormatter.toText(tempCounter++));
                String full = StringHelper.concat(operators[opIdx],
                    joined, "]");
                guideOrder.addItem(fname);
                formulas.set_Item(fname, full);
                expandFormula(fname, full, formulas, operators, functions);
                String replacedFormula = StringHelper.replaceAt(StringHelper.slice(formula, pos, close - pos + 1), pos,
                    fname);
                formulas.set_Item(name, replacedFormula);
                expandFormula(name, replacedFormula, formulas, operators, functions);
                return;
            }

            // Example: in "a+b*c-d", "*" is at 3, the previous operator "+" is at 1 and the next
            // "-" is at 5, so "b*c" becomes a temporary and the formula becomes "a+fN-d".
            int prevOpPos = findLastOperatorBefore(pos, formula, operators);
            int nextOpPos = findNextOperatorAfter(pos, formula, operators);
            String argName = StringHelper.concat("f",
                IntegerFormatter.toText(tempCounter++));
            String argFormula = StringHelper.substring(formula, prevOpPos == -1 ? 0 : prevOpPos + 1,
                nextOpPos - prevOpPos - 1);
            guideOrder.addItem(argName);
            formulas.set_Item(argName, argFormula);
            String newFormula = StringHelper.replaceAt(StringHelper.slice(formula, prevOpPos == -1 ? 0 : prevOpPos + 1, nextOpPos - prevOpPos - 1),
                prevOpPos + 1, argName);
            formulas.set_Item(name, newFormula);
            expandFormula(name, newFormula, formulas, operators, functions);
            expandFormula(argName, argFormula, formulas, operators, functions);
        }
    }

    /**
     * Returns the position of the closest operator before index, or -1 when there is none; only
     * the first occurrence of each operator in s is considered.
     */
    static int findLastOperatorBefore(int index, String s, String[] operators)
    {
        int bestPos = -1;
        int bestIdx = -1;
        for (int k = 0; k < operators.length; k++)
        {
            int pos = StringHelper.indexOf(s, operators[k]);
            if (pos > -1 && pos > bestPos && pos < index)
            {
                bestPos = pos;
                bestIdx = k;
            }
        }

        return bestPos;
    }

    /**
     * Returns the position of the nearest operator after index, or s.length() when none follows,
     * so callers can use it as an exclusive end.
     */
    static int findNextOperatorAfter(int index, String s, String[] operators)
    {
        int length = s.length();
        int bestIdx = -1;
        for (int k = 0; k < operators.length; k++)
        {
            int pos = s.indexOf(operators[k], index + 1);
            if (pos > -1 && pos < length && pos > index)
            {
                length = pos;
                bestIdx = k;
            }
        }

        return length;
    }

    // Marks the argument list of each known function call with square brackets instead of parentheses
    static String wrapFunctionArgs(String s, String[] names)
    {
        // Only the first call of each name is converted, e.g. "abs(f1-f2)" -> "abs[f1-f2]". Names
        // are tried in the given order, so a longer name is converted before a shorter name could
        // match inside it.
        ByteStringBuilder sb = new ByteStringBuilder(s);
        for (int k = 0; k < names.length; k++)
        {
            int pos = StringHelper.indexOf(s,
                StringHelper.concatValues(names[k], '('));
            int afterName = pos + names[k].length();
            if (pos > -1)
            {
                int close = findMatchingBracket(s, afterName, '(', ')');
                // The opening and closing parentheses are swapped for "[" and "]" in place.
                sb = new ByteStringBuilder(StringHelper.concat(StringHelper.substring(s, 0, afterName), "[",
                    StringHelper.substring(s, afterName + 1, close - afterName - 1), "]",
                    StringHelper.substringFrom(s, close + 1)));
            }

            s = sb.toString();
        }

        return s;
    }

    /**
     * Scans from the character after start, counting nested opening characters, and returns the
     * index of the closing character that balances them, or 0 if none does. Example: "(a(b)c)"
     * with start 0 gives 6.
     */
    static int findMatchingBracket(String s, int start, char open, char close)
    {
        int depth = 0;
        for (int k = start + 1; k < s.length(); k++)
        {
            if (s.charAt(k) == open) depth++;
            if (s.charAt(k) == close)
            {
                if (depth == 0) return k;
                depth--;
            }
        }

        return 0;
    }

    // Evaluates a prefix formula of the form "operator arg1 arg2 arg3"
    final double parseFormulaValue(String s)
    {
        // The opcode is the text before the first space, looked up in operatorTable. The arguments
        // are read through parseNumber as numbers or guide names, and only as many as the arity
        // needs.
        int spaceIdx = 0;
        int length = s.length();
        for (; spaceIdx < length && s.charAt(spaceIdx) != ' '; spaceIdx++);
        int opIndex = operatorTable.indexOf(StringHelper.substring(s, 0, spaceIdx));
        byte opCode = (byte)opIndex;
        int arity = operatorArity[opIndex];
        String[] args = StringHelper.split(StringHelper.trim(StringHelper.substringFrom(s, spaceIdx)), ' ');
        double first = parseNumber(args[0]);
        double second;
        double third;
        if (arity > 1)
        {
            second = parseNumber(args[1]);
            // A missing third argument counts as 0.
            if (arity > 2 && args.length > 2)
                third = parseNumber(args[2]);
            else
                third = 0.0;
        }
        else
        {
            second = 0.0;
            third = 0.0;
        }

        double result = 0.0;
        switch (opCode)
        {
            case 0:
                if (third == 0)
                {
                    third = 1;
                }

                result = (first * second / third);
                break;
            // Example: "+- 7 2 4" gives 5.
            case 1:
                result = (first + second - third);
                break;
            case 3:
                if (first > 0)
                {
                    result = (second);
                }
                else
                {
                    result = (third);
                }

                break;
            case 4:
                result = (MathHelper.abs(first));
                break;
            case 5:
                // atan2 takes the second argument as y and the first as x.
                result = (MathHelper.atan2(second, first));
                break;
            case 7:
                result = (first * MathHelper.cos(second));
                break;
            case 8:
                result = (MathHelper.max(first, second));
                break;
            case 9:
                result = (MathHelper.min(first, second));
                break;
            case 13:
                result = (first * MathHelper.sin(second));
                break;
            case 14:
                result = (MathHelper.sqrt(MathHelper.abs(first)));
                break;
            case 15:
                result = (first * MathHelper.tan(second));
                break;
            case 16:
                result = (first);
                break;
            // Opcodes with no case here (+/, cat2, mod, pin, sat2) yield 0.
            default:
                break;
        }

        return result;
    }

    final void moveDependencyBefore(Dictionary2<String, String> formulas, String name)
    {
        int unusedA = -1;
        int unusedB = -1;
        String[] refs = StringHelper.split(formulas.get_Item(name), ' ');
        // pos is not refreshed after an insert, so each moved dependency goes in front of those
        // moved before it, still ahead of this guide.
        int pos = guideOrder.indexOf(name);
        for (int k = 1; k < refs.length; k++)
        {
            if (guideOrder.indexOf(refs[k]) > -1)
            {
                int refPos = guideOrder.indexOf(refs[k]);
                if (refPos > pos)
                {
                    guideOrder.removeAt(refPos);
                    guideOrder.insertItem(pos, refs[k]);
                    moveDependencyBefore(formulas, refs[k]);
                }
            }
        }
    }

    // Parses an integer literal; anything else is looked up as an already evaluated guide
    final double parseNumber(String s)
    {
        // Empty text yields Long.MAX_VALUE as a double.
        if ("".equals(s))
        {
            return Long.MAX_VALUE;
        }

        int pos = 0;
        int length = s.length();
        // Leading spaces, a sign and any spaces after the sign are skipped before the digits.
        for (; pos < length && s.charAt(pos) == ' '; pos++);
        int start = pos;
        int sign = 1;
        if (s.charAt(pos) == '-')
        {
            pos++;
            sign = -1;
            for (; pos < length && s.charAt(pos) == ' '; pos++);
        }
        else if (s.charAt(pos) == '+')
        {
            pos++;
            for (; pos < length && s.charAt(pos) == ' '; pos++);
        }

        long value = 0L;
        for (; pos < length; pos++)
        {
            char ch = s.charAt(pos);
            if (ch < '0' || ch > '9')
            {
                // Any non-digit makes the whole original string, sign and spaces included, a guide
                // name, which must already be in guideValues.
                return guideValues.get_Item(s).getValue();
            }

            value = value * 10L + (ch - '0');
        }

        // Example: "-12" gives -12.0.
        return sign * (double)value;
    }

    public static String stripLeadingQuestionMark(String s)
    {
        // Example: "?f1" -> "f1"; a string without a leading "?" is returned unchanged.
        if (StringHelper.startsWith(s, "?"))
        {
            return StringHelper.substring(s, 1, s.length() - 1);
        }

        return s;
    }
}

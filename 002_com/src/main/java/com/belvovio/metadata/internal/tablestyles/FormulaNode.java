/*
 * Holds a shape's formula geometry (adjust values, guides, angle guides, paths, connection sites)
 * and converts formula operands between text, one long encoding and evaluated floats. parseOperand
 * turns operand text into a long, reading a name table and appending a guide to a shared list for
 * unknown names carrying a numeric prefix or a d divisor; internOperation turns an opcode and
 * three operands into a long, folding literal arithmetic, applying identities and reusing matching
 * guides. The same table and list must be kept across calls, because the long encodes a guide's
 * list position. evaluate reads operands back from a per-index scalar array or the adjust values,
 * and toFormulaText renders them as text.
 */
package com.belvovio.metadata.internal.tablestyles;

import com.belvovio.metadata.internal.lib.office.drawing.Collections.Generic.IGenericDictionary;
import com.belvovio.metadata.internal.lib.office.drawing.Collections.Generic.IGenericList;
import com.belvovio.metadata.internal.lib.office.drawing.internal.convert.Cast;
import com.belvovio.metadata.internal.c.a.s.internal.geometry.AdjustableShape;
import com.belvovio.metadata.internal.lib.office.drawing.internal.geometry.DoubleSize;
import com.belvovio.metadata.internal.lib.office.drawing.internal.geometry.ShapeSettings;
import com.belvovio.metadata.internal.c.a.s.internal.brush.SizeF;
import com.belvovio.metadata.internal.lib.office.drawing.ms.System.ArrayExtensions;
import com.belvovio.metadata.internal.lib.office.drawing.ms.System.Int32Extensions;
import com.belvovio.metadata.internal.lib.office.drawing.ms.System.MathExtensions;
import com.belvovio.metadata.internal.lib.office.drawing.ms.System.StringHelper;
import com.belvovio.metadata.internal.lib.office.drawing.ms.System.Xml.XmlConvert;

// Operands are encoded as longs: values from -27273042329600 to 27273042316900 are literals,
// larger values reference adjust values and smaller values reference arguments or guides.
class FormulaNode extends FormulaBase {
    /**
     * Eleven entries in the same slot order as ARGUMENT_NAMES, written with the "?" prefix that
     * toFormulaText emits, e.g. slot 1 pairs "w1" with "?r1 - ?l1".
     */
    public static final String[] FORMULA_TEMPLATES = new String[] {
            "0",
            "?r1 - ?l1",
            "?b1 - ?t1",
            "0",
            "0",
            "0",
            "0",
            "left",
            "top",
            "right",
            "bottom"
    };
    /**
     * toFormulaText maps an argument operand o, from -27273042329611 to -27273042329601, to entry
     * -27273042329601 - o, so -27273042329602 gives "w1".
     */
    public static final String[] ARGUMENT_NAMES = new String[] {
            "0",
            "w1",
            "h1",
            "0",
            "0",
            "0",
            "0",
            "l1",
            "t1",
            "r1",
            "b1"
    };

    /**
     * -1 until set, and the full constructor sets 0; resolveSize leaves the size unchanged for -1,
     * 0 and 5.
     */
    private int kind = -1;
    private FormulaNode parent;
    /**
     * Empty rather than null so resolveSize can iterate it on a default-constructed node.
     */
    private AdjustValue[] adjustValues = new AdjustValue[0];
    private AngleGuide[] angleGuides;
    private PathDescriptor[] paths;
    private ShapeGuide[] guides;
    private SvgPathData[] svgPaths;
    private ShapeConnectionSite[] connectionSites;
    private ShapeConnectionSite[] pairedConnectionSites;

    public final AdjustValue[] getAdjustValues() {
        return this.adjustValues;
    }

    public final void setAdjustValues(AdjustValue[] value) {
        this.adjustValues = value;
    }

    public final AngleGuide[] getAngleGuides() {
        return this.angleGuides;
    }

    public final void setAngleGuides(AngleGuide[] value) {
        this.angleGuides = value;
    }

    public final PathDescriptor[] getPaths() {
        return this.paths;
    }

    public final void setPaths(PathDescriptor[] value) {
        this.paths = value;
    }

    public final ShapeGuide[] getGuides() {
        return this.guides;
    }

    public final void setGuides(ShapeGuide[] value) {
        this.guides = value;
    }

    public final SvgPathData[] getSvgPaths() {
        return this.svgPaths;
    }

    public final void setSvgPaths(SvgPathData[] value) {
        this.svgPaths = value;
    }

    public final ShapeConnectionSite[] getConnectionSites() {
        return this.connectionSites;
    }

    public final void setConnectionSites(ShapeConnectionSite[] value) {
        this.connectionSites = value;
    }

    public final ShapeConnectionSite[] getPairedConnectionSites() {
        return this.pairedConnectionSites;
    }

    public final void setPairedConnectionSites(ShapeConnectionSite[] value) {
        this.pairedConnectionSites = value;
    }

    public final int getKind() {
        return this.kind;
    }

    public final void setKind(int value) {
        this.kind = value;
    }

    public final FormulaNode getParent() {
        return this.parent;
    }

    public final void setParent(FormulaNode value) {
        this.parent = value;
    }

    public FormulaNode() {
    }

    public FormulaNode(AdjustValue[] adjustValues, ShapeGuide[] guides, AngleGuide[] angleGuides, PathDescriptor[] paths,
                SvgPathData[] svgPaths, ShapeConnectionSite connectionSite, ShapeConnectionSite pairedConnectionSite) {
        this.kind = 0;
        this.adjustValues = adjustValues;
        this.angleGuides = angleGuides;
        this.paths = paths;
        this.guides = guides;
        this.svgPaths = svgPaths;
        // Sites become one-element arrays with the pair at the same index; a null connectionSite
        // leaves both arrays null and ignores pairedConnectionSite.
        if (connectionSite != null) {
            this.connectionSites = new ShapeConnectionSite[1];
            this.connectionSites[0] = connectionSite;
            this.pairedConnectionSites = new ShapeConnectionSite[1];
            this.pairedConnectionSites[0] = pairedConnectionSite;
        }
    }

    /**
     * Yields Long.MAX_VALUE for null or empty text, a literal for an optionally signed integer
     * such as " - 42" giving -42, the table's mapping for a known name, or a new guide for an
     * unknown one; table and list are both mutated.
     */
    public static long parseOperand(String operand, IGenericDictionary<String, Integer> table,
                             IGenericList<ShapeGuide> list) {
        // toFormulaText turns this marker back into an empty string.
        if (StringHelper.isNullOrEmpty(operand)) {
            return Long.MAX_VALUE;
        }

        long value = 0;
        int startIndex = 0;
        int endIndex = operand.length();

        for (; startIndex < endIndex && operand.charAt(startIndex) == (' '); startIndex += 1) ;
        int sign = 1;
        if (operand.charAt(startIndex) == ('-')) {
            startIndex += 1;
            sign = -1;
            for (; startIndex < endIndex && operand.charAt(startIndex) == (' '); startIndex += 1) ;
        } else if (operand.charAt(startIndex) == ('+')) {
            startIndex += 1;
            for (; startIndex < endIndex && operand.charAt(startIndex) == (' '); startIndex += 1) ;
        }

        // Leading digits accumulate into value and are kept when a non-digit follows, so "3w"
        // leaves value 3 and startIndex on 'w'.
        boolean digit = true;
        while (startIndex < endIndex) {
            char number = operand.charAt(startIndex);
            if (number < ('0') || number > ('9')) {
                digit = false;
                break;
            }

            value = (value * 10) + (number - (char) 48);
            startIndex += 1;
        }
        if (digit) {
            return sign * value;
        }

        // The lookup uses the whole operand text, sign and prefix included.
        Integer[] intValue = {0};
        boolean missing = !table.tryGetValue(operand, intValue);
        int g = intValue[0];
        if (missing) {
            if (value == 0) {
                value = 1;
            }

            long d = 0;
            long f = 1;
            String word;

            // Trailing digits are read backwards into the divisor d; for "wd12" this gives 12 and
            // leaves endIndex on 'd'.
            endIndex -= 1;
            while (startIndex < endIndex && operand.charAt(endIndex) >= '0' && operand.charAt(endIndex) <= '9') {
                d += (operand.charAt(endIndex--) - 48) * f;
                f *= 10;
            }

            // No trailing digits, or only zeros, means divisor 1, and endIndex steps back so the
            // word keeps its last character.
            if (d == 0) {
                endIndex += 1;
                d = 1;
            } else if (endIndex == startIndex || operand.charAt(endIndex) != 'd') {
                throw new ArgumentException(StringHelper.format("Invalid adjustable \"{0}\"", operand));
            }

            // The word lies between prefix and 'd': "3wd4" gives "w" with value 3 and d 4.
            word = StringHelper.substring(operand, startIndex, endIndex - startIndex);
            // An unchanged name would recurse on itself forever, so a bare unknown name such as
            // "w" throws.
            if (StringHelper.areEqual(operand, word)) {
                throw new ArgumentException(StringHelper.format("Invalid adjustable \"{0}\"", operand));
            }

            // Extending length of passed collection.
            list.addItem(null);

            // Negative table values encode the index of the new guide in the list.
            g = -list.size() - 11;
            // Stored before the recursive parse so repeats resolve to this guide; the null slot
            // already reserved keeps its index even if recursion appends more guides.
            table.set_Item(operand, g);
            // Guide opcode 0 is g1 * g2 / g3 in internOperation, so "3wd4" means w times 3 divided
            // by 4, negated for a leading minus.
            list.set_Item(list.size() - 1, new ShapeGuide(operand, (byte) 0, parseOperand(word, table, list), sign * value, d, true));
        }

        // Map the table value into the guide or adjust value operand range.
        if (g < 0) {
            // With n guides before the call, g is -n - 12 and the operand -27273042329612 - n, as
            // toGuideOperand(n) gives; a positive g of 1 maps to 27273042316901, which evaluate
            // reads as adjustValues[0].
            return -27273042329600L + g;
        }
        return 27273042316900L + g;
    }

    public final float evaluateFloat(double[] scalars, byte[] flags, long operand) {
        return this.evaluate(scalars, flags, operand, new byte[1]);
    }

    /**
     * evaluateFloat's result divided by 60000.
     */
    public final float evaluateInMinutes(double[] scalars, byte[] flags, long operand) {
        return this.evaluate(scalars, flags, operand, new byte[1]) / 60000.0F;
    }

    /**
     * booleanOut is a one-element out parameter, cleared first and set from flags only for
     * argument and guide operands.
     */
    public final float evaluate(double[] scalars, byte[] flags, long operand, byte[] booleanOut) {
        booleanOut[0] = 0;
        // Operand -27273042329601 reads index 0; arguments take indexes 0 to 10 and guide i takes
        // i + 11, so scalars and flags must follow that layout.
        if (operand < -27273042329600L) {
            booleanOut[0] = flags[(int) (-27273042329600L - operand - 1L)];
            return (float) scalars[(int) (-27273042329600L - operand - 1L)];
        } else if (operand <= 27273042316900L) {
            return operand;
        } else {
            // Operand 27273042316901 reads adjustValues[0].
            return this.adjustValues[(int) (operand - 27273042316900L - 1L)].getValue();
        }
    }

    /**
     * Reverses parseOperand for display: "?" for guides and arguments, numbers for literals, empty
     * for the absent marker, "$" for adjust values.
     */
    public static String toFormulaText(long operand, ShapeGuide[] list, AdjustValue[] table, String[] additional) {
        if (operand < -27273042329600L) {
            // Guide list index 0 is operand -27273042329612, matching toGuideOperand.
            if (operand <= -27273042329612L) {
                return StringHelper.concat("?", list[(int) (-27273042329612L - operand)].getName());
            }

            return StringHelper.concat("?", ARGUMENT_NAMES[(int) (-27273042329601L - operand)]);
        }

        if (operand <= 27273042316900L) {
            return XmlConvert.toText(operand);
        }

        // Checked after the literal range because Long.MAX_VALUE lies above it.
        if (operand == Long.MAX_VALUE) {
            return "";
        }

        // A name found in additional is written by its position there, e.g. "$0".
        int i = ArrayExtensions.indexOf(additional, table[(int) (operand - 27273042316900L - 1L)].getName());
        if (i > -1) {
            return StringHelper.concat("$", Int32Extensions.toText(i));
        }

        return StringHelper.concat("$", table[(int) (operand - 27273042316900L - 1L)].getName());
    }

    public static long internOperation(IGenericList<ShapeGuide> list, byte opcode,
                                long g1, long g2, long g3) {
        // Folding happens only when all three operands are literals.
        if (g1 >= -27273042329600L && g1 <= 27273042316900L
                && g2 >= -27273042329600L && g2 <= 27273042316900L
                && g3 >= -27273042329600L && g3 <= 27273042316900L) {
            double value = 0;

            // All operands are literals, so the result is computed right away.
            switch (opcode) {
                case 0:
                    value = (double) g1 * g2 / g3;
                    break;
                case 1:
                    value = (double) g1 + g2 - g3;
                    break;
                case 2:
                    value = ((double) g1 + g2) / g3;
                    break;
                case 3:
                    // Selection, absolute value, max and min return a literal without the rounding
                    // test.
                    return g1 > 0 ? g2 : g3;
                case 4:
                    return MathExtensions.absInt64(g1);
                case 5:
                    value = MathExtensions.atan2(g2, g1) / 2.9088820866572157e-07;
                    break;
                case 6:
                    value = g1 * MathExtensions.cos(MathExtensions.atan2(g3, g2));
                    break;
                case 7:
                    value = g1 * MathExtensions.cos(g2 * 2.9088820866572157e-07);
                    break;
                case 8:
                    return MathExtensions.max(g1, g2);
                case 9:
                    return MathExtensions.min(g1, g2);
                case 10:
                    value = MathExtensions.sqrt((double) g1 * g1 + (double) g2 * g2 + (double) g3 * g3);
                    break;
                case 11:
                    value = (double) g1 > g2 ? g1 : (double) g2 > g3 ? (double) g3 : g2;
                    break;
                case 12:
                    value = g1 * MathExtensions.sin(MathExtensions.atan2(g3, g2));
                    break;
                case 13:
                    value = g1 * MathExtensions.sin(g2 * 2.9088820866572157e-07);
                    break;
                case 14:
                    value = MathExtensions.sqrt(g1);
                    break;
                case 15:
                    value = g1 * MathExtensions.tan(g2 * 2.9088820866572157e-07);
                    break;
                case 16:
                    value = g1;
                    break;
                default:
                    break;
            }

            // Only results that are close to a whole number are folded into a literal.
            if (!(0 == (value))) {
                // A nonzero result folds only within 1 percent of its rounded value: 50.4 gives
                // 0.4 / 100.4, about 0.004, and folds to 50, while 1.4 gives 0.4 / 2.4, about
                // 0.17, and falls through to a guide.
                double precision = MathExtensions.round(value);

                if (MathExtensions.absDouble((precision - value) / (precision + value)) < 0.01) {
                    return Cast.toInt64(precision, 14);
                }
            }

            if (0 == (value)) {
                return 0;
            }
        }

        // Identities for operands that did not fold.
        if (opcode != 1 && opcode != 0) {
            // For opcode 2 with divisor 1, a zero addend leaves the other operand: (x + 0) / 1
            // returns x.
            if (opcode == 2 && g3 == 1) {
                if (g1 == 0) {
                    return g2;
                }
                if (g2 == 0) {
                    return g1;
                }
            } else if (opcode == 3 && g1 >= -27273042329600L && g1 <= 27273042316900L) {
                return g1 > 0 ? g2 : g3;
            }
        } else {
            // For opcodes 0 and 1 a third operand equal to one of the first two cancels it: g1 *
            // g2 / g1 and g1 + g2 - g1 both give g2.
            if (g1 == g3) {
                return g2;
            }
            if (g2 == g3) {
                return g1;
            }
            if (opcode == 0 && (g1 == 0 || g2 == 0)) {
                return 0;
            }
        }

        // An identical existing guide is reused so each expression is stored once; null slots
        // reserved by parseOperand are skipped.
        for (int i = 0; i < list.size(); i += 1) {
            ShapeGuide guide = list.get_Item(i);
            if (guide != null
                    && guide.getOperation() == opcode
                    && guide.getFirstArgument() == g1
                    && guide.getSecondArgument() == g2
                    && guide.getThirdArgument() == g3) {
                return toGuideOperand(i);
            }
        }

        // Named "GT" plus its new index, e.g. "GT5" when five entries preceded it.
        list.addItem(new ShapeGuide(StringHelper.concat("GT", Int32Extensions.toText(list.size())), opcode, g1, g2, g3));
        return toGuideOperand(list.size() - 1);
    }

    /**
     * Other kinds build an AdjustableShape of that kind, copy every adjust value by name and
     * return its computed size, narrowed to float.
     */
    public final SizeF resolveSize(SizeF size) {
        if (this.kind != 5 && this.kind != -1 && this.kind != 0) {
            AdjustableShape shape = AdjustableShape.create(this.kind, new ShapeSettings());

            for (AdjustValue value : this.adjustValues) {
                shape.getAdjustValues().set(value.getName(), value.getValue());
            }

            DoubleSize rect = shape.calculateSize(size.getWidth(), size.getHeight());
            return new SizeF((float) rect.getWidth(), (float) rect.getHeight());
        }

        return size;
    }

    /**
     * Index i maps to -27273042329612 - i, just below the eleven argument operands.
     */
    private static long toGuideOperand(int index) {
        return -27273042329600L - index - 11L - 1L;
    }
}

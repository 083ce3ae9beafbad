/*
 * Evaluates a set of spreadsheet built-in functions identified by numeric codes, turning argument
 * Values into text, number, reference or array results. Each entry point first resolves its
 * arguments into typed arrays through ValueResolver and returns any resolution error unchanged. It
 * then switches on the function code to check ranges and either computes the result itself or
 * delegates to FinancialFunctions, DistributionFunctions, TextSearchFunctions and similar helpers.
 * Optional arguments are detected by the length of the resolved arrays, and codes a switch does
 * not handle end in a null return. Reference functions read and rebuild ArrayRange objects, while
 * the random and sequence functions return lazy cursors that compute each element when it is read.
 */
package com.belvovio.metadata.internal.shapes;

import com.belvovio.metadata.internal.shapes.common.util.MathHelper;

import java.util.ArrayList;
import java.util.Random;

/**
 * Holds static evaluation entry points plus non-static inner cursor classes; because those inner
 * classes need an enclosing instance, the array-building functions create a FormulaFunctions
 * object and call its private factory methods.
 */
class FormulaFunctions
{
    /**
     * Keys accepted by evaluateCellInfo, matched after the argument is uppercased; the position
     * indexOf returns selects the case, so the order here must stay aligned with case labels 0 to
     * 11 in both switches of that method. A key that matches none of these reaches no case and
     * ends in the fallback at the end of evaluateCellInfo.
     */
    private final static com.belvovio.metadata.internal.shapes.common.text.lookup.AttributeLookup infoKeys = new com.belvovio.metadata.internal.shapes.common.text.lookup.AttributeLookup("COL", "ROW", "ADDRESS", "FILENAME", "WIDTH", "FORMAT", "PREFIX", "PROTECT", "CONTENTS", "TYPE", "COLOR", "PARENTHESES");

    /**
     * Blocks construction from outside; only the array builders in this class create instances, to
     * serve as the enclosing object of the inner cursor classes.
     */
    private FormulaFunctions()
    {
    }

    /**
     * Evaluates numeric-argument functions: up to maxArgs arguments are resolved to doubles with
     * the given flags, and nums.length then tells each case how many optional arguments were
     * supplied. Some cases also re-read arguments as booleans or strings by position. Codes
     * outside the switch return null.
     */
    public static Value evaluateNumericFunction(FunctionPtg fn, Value[] args, EvalContext ctx, int maxArgs, int flags)
    {
        // Arguments beyond maxArgs are never converted; for example four arguments with maxArgs 3
        // give a three-element nums, and each case then tests nums.length rather than args.length
        // for optional numeric parameters.
        double[] nums = new double[Math.min(args.length, maxArgs)];
        ErrorValues err = ValueResolver.resolveNumbers(args, ctx, 0, nums, flags);
        if (err != null)
            return err;
        switch (fn.getFunction().getCode())
        {
            // Formats nums[0] as currency-style text through convertBaseDouble with a default of
            // two decimals; a digit count above 127 yields a value error, while negative counts
            // are allowed and make convertBaseDouble round to tens, hundreds and so on.
            case 13:
            case 204:
            {
                int digits = 2;
                if (nums.length > 1)
                {
                    // The cast truncates toward zero, so 2.9 gives 2 decimals and -1.7 gives -1.
                    digits = (int)nums[1];
                    if (digits > 127)
                        return ErrorValues.valueError;
                }

                return new StringValue(convertBaseDouble(nums[0], digits, ctx));
            }

            // Formats nums[0] as plain number text via formatNumber with two decimals by default;
            // the optional third argument, resolved as a boolean rather than a number, selects the
            // format without thousands grouping.
            case 14:
            {
                int digits = 2;
                if (nums.length > 1)
                {
                    digits = (int)nums[1];
                }

                boolean flag = false;
                if (args.length > 2)
                {
                    boolean[] bools = new boolean[1];
                    err = ValueResolver.resolveBooleans(args, ctx, 2, bools);
                    if (err != null)
                        return err;
                    flag = bools[0];
                }

                // Limits are checked only after the boolean argument resolved, so an error in that
                // argument wins over an out-of-range digit count.
                if (digits > 127)
                    return ErrorValues.valueError;

                // Below -323 the scale factor 10^digits that formatNumber computes lies below the
                // smallest positive double, so the answer is returned as "0" instead.
                if (digits < -323)
                    return new StringValue("0");

                return new StringValue(formatNumber(nums[0], digits, flag, ctx));
            }

            // Five codes share the optional fourth and fifth numbers: param defaults to 0.0, and
            // flag is true only when nums[4] has magnitude at least 2.2250738585072014E-308, the
            // smallest normal double, so zero and subnormal values count as false. For example
            // nums[4] = 1 gives true and nums[4] = 1E-310 gives false.
            case 56:
            case 57:
            case 58:
            case 59:
            case 60:
            {
                double param = 0.0;
                boolean flag = false;
                // nums[4] is only read when a fifth number exists, and param stays 0.0 unless at
                // least four numbers were given.
                if (nums.length > 3)
                {
                    if (nums.length > 4)
                    {
                        double param2 = nums[4];
                        if (param2 >= 2.2250738585072014E-308 || param2 <= -2.2250738585072014E-308)
                        {
                            flag = true;
                        }
                    }

                    param = nums[3];
                }

                // The code is switched on again to pick the helper; 56, 57 and 59 wrap a double in
                // NumberValue, while 58 and 60 return the helper's Value directly so it can carry
                // an error.
                switch (fn.getFunction().getCode())
                {
                    case 56:
                        return new NumberValue(FinancialFunctions.remainingBalance(nums[0], nums[1], nums[2], param, flag));

                    case 57:
                        return new NumberValue(FinancialFunctions.futureValueOfPayments(nums[0], nums[1], nums[2], param, flag));

                    case 58:
                        return FinancialFunctions.solveInterestRate(nums[0], nums[1], nums[2], param, flag);

                    case 59:
                        // A second number of zero or subnormal magnitude yields a number error
                        // before periodicPayment is called, so the helper never sees it.
                        if (nums[1] < 2.2250738585072014E-308 && nums[1] > -2.2250738585072014E-308)
                        {
                            return ErrorValues.numError;
                        }
                        return new NumberValue(FinancialFunctions.periodicPayment(nums[0], nums[1], nums[2], param, flag));

                    case 60:
                        // The sixth number is a starting value for solveRateWithGuess; it defaults
                        // to 0.1, and an explicit 0.0 is also replaced by 0.1, so a supplied 0 and
                        // an omitted argument behave the same.
                        double param2 = 0.1;
                        if (nums.length > 5)
                        {
                            param2 = nums[5];
                            if (param2 == 0.0)
                                param2 = 0.1;
                        }

                        return FinancialFunctions.solveRateWithGuess(nums[0], nums[1], nums[2], param, flag, param2);
                }
                break;
            }

            // Logarithm via MathHelper.logBase with base 10 when the second number is omitted. A
            // non-positive value or base gives a number error and base 1 gives a divide-by-zero
            // error, both checked before the helper runs; nums {8, 2} calls logBase(8, 2) while
            // nums {8, 1} returns the divide-by-zero error.
            case 109:
            {
                if (nums[0] <= 0.0)
                    return ErrorValues.numError;

                double base;
                if (nums.length > 1)
                {
                    base = nums[1];
                    if (base <= 0.0)
                        return ErrorValues.numError;

                    if (base == 1.0)
                        return ErrorValues.divZeroError;
                }
                else
                    base = 10.0;

                return new NumberValue(MathHelper.logBase(nums[0], base));
            }

            // Three codes share a nonzero nums[2] requirement, checked first so none of the
            // helpers receives a zero there; each code then applies its own limits on later
            // numbers and its own default for the optional fifth or sixth number.
            case 144:
            case 222:
            case 247:
            {
                if (nums[2] == 0.0)
                    return ErrorValues.divZeroError;

                if (fn.getFunction().getCode() == 247)
                {
                    // With nums[2] = 5, nums[3] up to 5 is accepted, anything above 5 up to 6 is
                    // accepted only when a fifth number other than 12 is given, and anything above
                    // 6 is rejected; an omitted fifth number counts as 12.
                    if (nums[3] > nums[2] + 1.0 || (nums[3] > nums[2] && (nums.length < 5 || nums[4] == 12.0)))
                        return ErrorValues.numError;

                    // A zero first number short-circuits to zero without calling
                    // depreciationAmount.
                    if (nums[0] == 0.0)
                        return NumberValue.ZERO;

                    return new NumberValue(FinancialFunctions.depreciationAmount(nums[0], nums[1], nums[2], nums[3], nums.length > 4 ? nums[4] : 12.0));
                }
                else if (fn.getFunction().getCode() == 144)
                {
                    // Here the bound is strict: nums[3] must stay below nums[2] + 1, and the
                    // optional fifth number defaults to 2.0.
                    if (nums[3] >= nums[2] + 1.0)
                        return ErrorValues.numError;

                    return new NumberValue(FinancialFunctions.depreciationPeriod(nums[0], nums[1], nums[2], nums[3], nums.length > 4 ? nums[4] : 2.0));
                }
                else
                {
                    // For this code nums[4] is the bounded value; the sixth number defaults to
                    // 2.0, and the seventh argument is resolved separately as a boolean from
                    // position 6, only when seven numbers were resolved.
                    if (nums[4] > nums[2] + 1.0)
                        return ErrorValues.numError;

                    double param = 2.0;
                    boolean flag = false;
                    if (nums.length > 5)
                    {
                        param = nums[5];
                        if (nums.length > 6)
                        {
                            boolean[] bools = new boolean[1];
                            err = ValueResolver.resolveBooleans(args, ctx, 6, bools);
                            if (err != null)
                                return err;

                            flag = bools[0];
                        }
                    }

                    return new NumberValue(FinancialFunctions.cumulativeDepreciation(nums[0], nums[1], nums[2], nums[3], nums[4], param, flag));
                }
            }

            // Rejects a negative first number, a second number below 1, or a third number whose
            // truncated value is below the truncated second; with nums[1] = 3.7 and nums[2] = 3.2
            // both truncate to 3 and the check passes. The optional numbers sit one position later
            // than in the 56 to 60 group: param is nums[4] and the flag comes from nums[5] using
            // the same normal-magnitude test.
            case 167:
            case 168:
            {
                if (nums[0] < 0 || nums[1] < 1 || ((int)nums[2]) < (int)nums[1])
                    return ErrorValues.numError;

                double param = 0.0;
                boolean flag = false;
                if (nums.length > 4)
                {
                    if (nums.length > 5)
                    {
                        double param2 = nums[5];
                        if (param2 >= 2.2250738585072014E-308 || param2 <= -2.2250738585072014E-308)
                        {
                            flag = true;
                        }
                    }
                    param = nums[4];
                }

                // Both results go through ValueResolver.toValue rather than a direct NumberValue
                // wrapper, unlike most other cases in this switch.
                if (fn.getFunction().getCode() == 168)
                    return ValueResolver.toValue(FinancialFunctions.principalPortion(nums[0], nums[1], nums[2], nums[3], param, flag));
                else
                    return ValueResolver.toValue(FinancialFunctions.interestPortion(nums[0], nums[1], nums[2], nums[3], param, flag));
            }


            // Rounds through RoundingUtil.roundToDigits, with 0 digits when only one number is
            // supplied; the digit count is truncated toward zero.
            case 197:
                return new NumberValue(com.belvovio.metadata.internal.shapes.core.util.RoundingUtil.roundToDigits(nums[0], nums.length > 1 ? (int)nums[1] : 0));

            // Builds cell-address text from a 1-based row and column. A row below 1 or a negative
            // column gives a value error; a column of 0 is accepted and becomes col = -1, which
            // leads to the row-only text paths below.
            case 219:
            {
                if (nums[0] < 1.0 || nums[1] < 0.0)
                {
                    return ErrorValues.valueError;
                }

                // Both indexes become zero-based here, so the upper checks compare against the
                // maximum zero-based indexes held by sharedState.
                int row = (int)nums[0] - 1;
                int col = (int)nums[1] - 1;
                if (row > ctx.sharedState.getMaxRowIndex() || col > ctx.sharedState.getMaxColumnIndex())
                {
                    return ErrorValues.valueError;
                }

                // refType defaults to 1; a third argument outside 1 to 8 is tolerated only when it
                // is blank, in which case the default stays. Values 5 to 8 set the same flags as 1
                // to 4 in the switch below.
                int refType = 1;
                // flag defaults to true and is stored inverted as the r1c1 setting: a false fourth
                // argument switches the output to R1C1 text, and only then are the zero-column
                // forms below allowed.
                boolean flag = true;
                String sheetName = null;
                if (args.length > 2)
                {
                    if (nums[2] < 1.0 || nums[2] >= 9.0)
                    {
                        if (args[2] != BlankValue.BLANK)
                            return ErrorValues.valueError;
                    }
                    else
                    {
                        refType = (int)nums[2];
                    }

                    if (args.length > 3)
                    {
                        if (args[3] != BlankValue.BLANK)
                        {
                            boolean[] bools = new boolean[1];
                            err = ValueResolver.resolveBooleans(args, ctx, 3, bools);
                            if (err != null)
                                return err;

                            flag = bools[0];
                        }

                        if (args.length > 4)
                        {
                            if (args[4] != BlankValue.BLANK)
                            {
                                // The fifth argument, when present and not blank, becomes a sheet
                                // prefix; a blank one leaves sheetName null and no prefix is
                                // written.
                                String[] strs = new String[1];
                                err = ValueResolver.resolveStrings(args, ctx, 4, strs);
                                if (err != null)
                                    return err;

                                sheetName = strs[0];
                            }
                        }
                    }
                }

                boolean rowAbs = false;
                boolean colAbs = false;
                // Maps refType to the two booleans that later feed ArrayRange.encodeFlags and the
                // text branches: 1 and 5 leave both false, 2 and 6 set colAbs, 3 and 7 set rowAbs,
                // 4 and 8 set both.
                switch (refType)
                {
                    case 2:
                    case 6:
                    {
                        colAbs = true;
                        break;
                    }

                    case 3:
                    case 7:
                    {
                        rowAbs = true;
                        break;
                    }

                    case 4:
                    case 8:
                    {
                        rowAbs = true;
                        colAbs = true;
                        break;
                    }
                }

                // A zero column needs R1C1 output and colAbs, otherwise it is a value error. With
                // row 5, refType 2 gives "R5C", and refType 4 also sets rowAbs and gives "R[5]C".
                if (col < 0)
                {
                    if (flag || !colAbs)
                    {
                        return ErrorValues.valueError;
                    }

                    if (row < 0)
                    {
                        return !rowAbs ? ErrorValues.valueError : new StringValue("RC");
                    }

                    StringBuilder builder = new StringBuilder();
                    builder.append('R');
                    if (rowAbs)
                    {
                        builder.append('[');
                        builder.append((row + 1));
                        builder.append("]C");
                    }
                    else
                    {
                        builder.append((row + 1));
                        builder.append('C');
                    }

                    return new StringValue(com.belvovio.metadata.internal.shapes.common.util.StringBuilderUtil.toText(builder));
                }
                else if (row < 0)
                {
                    if (flag || !rowAbs)
                    {
                        return ErrorValues.valueError;
                    }
                    else if (colAbs)
                    {
                        StringBuilder builder = new StringBuilder();
                        builder.append("RC[");
                        builder.append((col + 1));
                        builder.append(']');
                        return new StringValue(com.belvovio.metadata.internal.shapes.common.util.StringBuilderUtil.toText(builder));
                    }
                    else
                    {
                        return new StringValue("RC" + (col + 1));
                    }
                }

                // The general path encodes the column and its flags into a single-cell ArrayRange
                // and renders it with the context's FormulaStringBuilder; r1c1, baseRow and
                // baseColumn are assigned before appendRefIn so the rendering does not depend on
                // whatever values that builder held before.
                ArrayRange range = ArrayRange.singleCell(row, ArrayRange.encodeFlags(col, rowAbs, colAbs));
                FormulaStringBuilder fsb = ctx.getFormulaStringBuilder();
                fsb.r1c1 = !flag;
                fsb.baseRow = -1;
                fsb.baseColumn = -1;
                StringBuilder builder = new StringBuilder();
                // When FormulaHelper.isLikelyName returns true the sheet name is wrapped in single
                // quotes with any embedded quote doubled, so a'b is written 'a''b'!; otherwise the
                // name is copied as is before the exclamation mark.
                if (sheetName != null)
                {
                    if (FormulaHelper.isLikelyName(sheetName, fsb))
                    {
                        builder.append('\'');
                        builder.append(com.belvovio.metadata.internal.shapes.common.util.StringHelper.replace(sheetName, "'", "''"));
                        builder.append('\'');
                    }
                    else
                    {
                        builder.append(sheetName);
                    }

                    builder.append('!');
                }

                range.appendRefIn(builder, fsb);
                return new StringValue(com.belvovio.metadata.internal.shapes.common.util.StringBuilderUtil.toText(builder));
            }

            // Optional fourth and fifth numbers default to 0.0 and 1.0 and are passed as the last
            // two numeric arguments; code 270 calls scaledBeta with its final argument true, the
            // other two codes call scaledBetaInverse.
            case 270:
            case 272:
            case 504:
            {
                double param = 0.0;
                double param2 = 1.0;
                if (nums.length > 3)
                {
                    param = nums[3];
                    if (nums.length > 4)
                    {
                        param2 = nums[4];
                    }
                }
                if (fn.getFunction().getCode() == 270)
                    return DistributionFunctions.scaledBeta(nums[0], nums[1], nums[2], param, param2, true);
                else
                    return DistributionFunctions.scaledBetaInverse(nums[0], nums[1], nums[2], param, param2);
            }

            // Converts the value, truncated toward zero, to base-2 text through
            // NumberConverter.toBase; it passes only when below 512 and above -513. Without a
            // length argument a result longer than ten characters keeps its last ten characters,
            // and the text is uppercased.
            case 387:
            {
                if (nums[0] >= 512 || nums[0] <= -513)
                    return ErrorValues.numError;

                if (nums.length < 2)
                {
                    String text = com.belvovio.metadata.internal.shapes.common.util.NumberConverter.toBase(((int)nums[0]), 2);
                    if (text.length() > 10)
                        text = text.substring(text.length() - 10, text.length() - 10 + 10);

                    return new StringValue(text.toUpperCase());
                }

                // A length argument must lie in [1, 11), and padDigits then zero-pads the text or
                // rejects it as too long.
                if (nums[1] < 1 || nums[1] >= 11)
                    return ErrorValues.numError;

                return padDigits(com.belvovio.metadata.internal.shapes.common.util.NumberConverter.toBase(((int)nums[0]), 2), (int)nums[1]);
            }

            // Same pattern as the base-2 case but converting through a long to base 16, with the
            // bounds 5.49755813888E11 and -5.49755813889E11 checked before the long cast.
            case 388:
            {
                if (nums[0] >= 5.49755813888E11 || nums[0] <= -5.49755813889E11)
                    return ErrorValues.numError;

                if (nums.length < 2)
                {
                    String text = com.belvovio.metadata.internal.shapes.common.util.NumberConverter.toBaseLong(((long)nums[0]), 16);
                    if (text.length() > 10)
                        text = text.substring(text.length() - 10, text.length() - 10 + 10);

                    return new StringValue(text.toUpperCase());
                }

                if (nums[1] < 1 || nums[1] >= 11)
                    return ErrorValues.numError;

                return padDigits(com.belvovio.metadata.internal.shapes.common.util.NumberConverter.toBaseLong(((long)nums[0]), 16), (int)nums[1]);
            }

            // Same pattern again for base 8 through an int, with the bounds 5.36870912E8 and
            // -5.36870913E8.
            case 389:
            {
                if (nums[0] >= 5.36870912E8 || nums[0] <= -5.36870913E8)
                    return ErrorValues.numError;

                if (nums.length < 2)
                {
                    String text = com.belvovio.metadata.internal.shapes.common.util.NumberConverter.toBase((int)nums[0], 8);
                    if (text.length() > 10)
                        text = text.substring(text.length() - 10, text.length() - 10 + 10);

                    return new StringValue(text.toUpperCase());
                }

                if (nums[1] < 1 || nums[1] >= 11)
                    return ErrorValues.numError;

                return padDigits(com.belvovio.metadata.internal.shapes.common.util.NumberConverter.toBase((int)nums[0], 8), (int)nums[1]);
            }

            // Builds complex-number text from the real and imaginary numbers; a third argument
            // must be exactly lowercase "i" or "j", compared case-sensitively, and without one the
            // suffix is "i".
            case 411:
            {
                if (args.length > 2)
                {
                    String[] strs = new String[1];
                    err = ValueResolver.resolveStrings(args, ctx, 2, strs);
                    if (err != null)
                        return err;

                    if (!"i".equals(strs[0]) && !"j".equals(strs[0]))
                        return ErrorValues.valueError;

                    ComplexNumber complex = new ComplexNumber(nums[0], nums[1], strs[0]);
                    return new StringValue(com.belvovio.metadata.internal.shapes.common.util.StringBuilderUtil.toText(complex));
                }

                ComplexNumber complex = new ComplexNumber(nums[0], nums[1], "i");
                return new StringValue(com.belvovio.metadata.internal.shapes.common.util.StringBuilderUtil.toText(complex));
            }

            // Returns 1 when the two numbers are equal and 0 otherwise; an omitted second number
            // counts as 0, so a single argument 0 gives 1.
            case 418:
            {
                double lhs = nums[0];
                double rhs = nums.length > 1 ? nums[1] : 0.0;

                return new NumberValue(lhs == rhs ? 1.0 : 0.0);
            }

            // Returns 1 when the first number is at least the second, else 0; with the second
            // omitted as 0, a single -1 gives 0.
            case 419:
            {
                double lhs = nums[0];
                double rhs = nums.length > 1 ? nums[1] : 0.0;

                return new NumberValue(lhs >= rhs ? 1.0 : 0.0);
            }

            // Negative inputs give a number error; with one number the result is
            // WeekendCodes.weekendCount of it, and with two it is the first count minus the
            // second.
            case 423:
            {
                if (nums[0] < 0)
                    return ErrorValues.numError;

                if (nums.length < 2)
                    return new NumberValue(WeekendCodes.weekendCount(nums[0]));

                if (nums[1] < 0)
                    return ErrorValues.numError;

                return new NumberValue(WeekendCodes.weekendCount(nums[0]) - WeekendCodes.weekendCount(nums[1]));
            }

            // Rounds a value up to a multiple: zero or subnormal values give 0, an omitted
            // significance uses Math.ceil of RoundingUtil.round(value), and a zero significance
            // gives 0. Otherwise the quotient goes up for positive significance and down for
            // negative, then is scaled back; if the rounding step leaves 7 unchanged, significance
            // 3 gives ceil(2.33) * 3 = 9 and significance -3 gives floor(-2.33) * -3 = 9.
            case 554:
            {
                double value = nums[0];

                if (DoubleChecks.isSubnormalOrZero(value))
                    return NumberValue.ZERO;

                if (nums.length < 2)
                    return new NumberValue(Math.ceil(com.belvovio.metadata.internal.shapes.core.util.RoundingUtil.round(value)));

                double significance = nums[1];

                if (significance == 0.0)
                    return NumberValue.ZERO;

                double quotient = com.belvovio.metadata.internal.shapes.core.util.RoundingUtil.round(value) / significance;

                return new NumberValue((significance < 0.0 ? Math.floor(quotient) : Math.ceil(quotient)) * significance);
            }

            // Like the case above, but a nonzero third number makes the direction follow the
            // quotient's sign. With value -7 and significance 3, assuming the rounding step leaves
            // -7 as is, the quotient is -2.33: without the third number ceil gives -6, with it
            // floor gives -9.
            case 555:
            {
                double value = nums[0];

                if (DoubleChecks.isSubnormalOrZero(value))
                    return NumberValue.ZERO;

                if (nums.length < 2)
                    return new NumberValue(Math.ceil(com.belvovio.metadata.internal.shapes.core.util.RoundingUtil.round(value)));

                double significance = nums[1];

                if (significance == 0.0)
                    return NumberValue.ZERO;

                double quotient = com.belvovio.metadata.internal.shapes.core.util.RoundingUtil.round(value) / significance;

                if (nums.length < 3 || nums[2] == 0.0)
                    return new NumberValue((significance < 0.0 ? Math.floor(quotient) : Math.ceil(quotient)) * significance);

                return new NumberValue((quotient < 0.0 ? Math.floor(quotient) : Math.ceil(quotient)) * significance);
            }

            // The downward mirror of the case above: floor for positive significance, ceil for
            // negative, and with a nonzero third number ceil for a negative quotient; -7 with
            // significance 3 gives -9 normally and -6 with the third number set.
            case 566:
            {
                double value = nums[0];

                if (DoubleChecks.isSubnormalOrZero(value))
                    return NumberValue.ZERO;

                if (nums.length < 2)
                    return new NumberValue(Math.floor(com.belvovio.metadata.internal.shapes.core.util.RoundingUtil.round(value)));

                double significance = nums[1];

                if (significance == 0.0)
                    return NumberValue.ZERO;

                double quotient = com.belvovio.metadata.internal.shapes.core.util.RoundingUtil.round(value) / significance;

                if (nums.length < 3 || nums[2] == 0.0)
                    return new NumberValue((significance < 0.0 ? Math.ceil(quotient) : Math.floor(quotient)) * significance);

                return new NumberValue((quotient < 0.0 ? Math.ceil(quotient) : Math.floor(quotient)) * significance);
            }

        }

        // Reached for codes no case handles; null is the "not handled here" result the caller must
        // check.
        return null;
    }

    /**
     * Turns reference text into a reference value: the first argument is resolved as a string, an
     * optional second boolean (default true) chooses A1 over R1C1 parsing, and the text is
     * tokenized and emitted through the context's ErrorReporter. Text shorter than two characters,
     * a failed tokenize or emit, and any error while resolving the emitted value all give a
     * reference error, so the original error kind is not passed on.
     */
    public static Value resolveIndirect(Value[] args, EvalContext ctx, int precedence)
    {
        String[] strs = new String[1];
        ErrorValues err = ValueResolver.resolveStrings(args, ctx, 0, strs);
        if (err != null)
            return err;

        boolean flag = true;
        if (args.length > 1)
        {
            boolean[] bools = new boolean[1];
            err = ValueResolver.resolveBooleans(args, ctx, 1, bools);
            if (err != null)
                return err;

            flag = bools[0];
        }

        char[] chars = strs[0].toCharArray();
        if (chars.length < 2)
            return ErrorValues.refError;

        // The reporter comes from the context, so its r1c1 and maxPrecedence fields are set here
        // on each call before tokenize; precedence is passed straight through from the caller.
        ErrorReporter reporter = ctx.getErrorReporter();
        reporter.r1c1 = !flag;
        reporter.maxPrecedence = precedence;
        Emitter emitter = reporter.tokenize(chars, 0, chars.length);
        if (emitter == null)
            return ErrorValues.refError;

        Value value1 = emitter.emit(chars, reporter);
        if (value1 == null)
            return ErrorValues.refError;

        Value value2 = ValueResolver.resolveValue(value1, ctx);
        if (value2.isError())
            return ErrorValues.refError;

        // A non-error resolution is taken to be an ArrayValue; the cast relies on the emitted
        // expression resolving to a reference.
        ArrayValue array1 = (ArrayValue)value2;
        // Unless all three hold at once (the reference names a sheet, ctx.kind is 2 and the low 16
        // bits of firstSheet equal 65534), a reference with relative parts in A1 mode is rebuilt
        // from its own corner coordinates with areaAt and normalized.
        if ((array1.getReference().getSheetRaw() == null || ctx.kind != 2 || (array1.getReference().getSheetRaw().firstSheet & 65535) != 65534))
        {
            ArrayRange range = array1.getReference();
            if (flag && range.hasRelative())
            {
                value2 = new ArrayValue(array1.getKind(), range.areaAt(range.getFirstRow(), range.getFirstColumn(), range.getLastRow(), range.getLastColumn()).normalized());
            }
        }

        // normalized() returning the same instance means nothing changed, in which case the
        // current value2 is returned untouched; otherwise a new ArrayValue of the same kind wraps
        // the normalized range.
        ArrayRange range = array1.getReference().normalized();
        if (range != array1.getReference())
        {
            value2 = new ArrayValue(array1.getKind(), range);
        }
        return value2;
    }

    /**
     * Resolves up to two strings and returns the second when it exists, otherwise the first;
     * ("abc", "x") gives "x" and ("abc") gives "abc".
     */
    public static Value evaluateTextPart(Value[] args, EvalContext ctx)
    {
        String[] strs = new String[Math.min(args.length, 2)];
        ErrorValues err = ValueResolver.resolveStrings(args, ctx, 0, strs);
        if (err != null)
            return err;

        if (strs.length > 1)
            return new StringValue(strs[1]);

        return new StringValue(strs[0]);
    }

    /**
     * Evaluates text functions whose first strCount arguments are strings and whose following
     * arguments, at most numCount, are numbers resolved with numFlags. nums stays null when no
     * argument follows the strings, and each case uses that null to apply its defaults; unhandled
     * codes return null.
     */
    public static Value evaluateTextFunction(int funcId, Value[] args, EvalContext ctx, int strCount, int numCount, int numFlags)
    {
        String[] strs = new String[strCount];
        ErrorValues err = ValueResolver.resolveStrings(args, ctx, 0, strs);
        if (err != null)
            return err;

        double[] nums = null;
        if (args.length > strCount)
        {
            nums = new double[Math.min(args.length - strCount, numCount)];
            err = ValueResolver.resolveNumbers(args, ctx, strCount, nums, numFlags);
            if (err != null)
                return err;
        }

        switch (funcId)
        {
            // Position search: an empty second string is a value error, and start defaults to 1
            // and must be at least 1. In double-byte mode code 206 uppercases both strings and
            // calls searchText with the 1-based start; every other combination calls findText with
            // the zero-based start - 1.
            case 82:
            case 206:
            {
                if ("".equals(strs[1]))
                    return ErrorValues.valueError;

                int start = 1;
                if (nums != null)
                {
                    if (nums[0] < 1.0)
                        return ErrorValues.valueError;

                    start = (int)nums[0];
                }

                if (ctx.sharedState.doubleByteMode && funcId == 206)
                {
                    return TextSearchFunctions.searchText(strs[0].toUpperCase(), strs[1].toUpperCase(), start);
                }

                return TextSearchFunctions.findText(strs[0], strs[1], start - 1);
            }

            // Takes characters from the start or end of the text: the count defaults to 1, a
            // negative count is a value error and a count of 0 gives an empty string. Outside
            // double-byte mode 208 and 209 are remapped to 115 and 116, so the byte-based helpers
            // run only in that mode.
            case 115:
            case 116:
            case 208:
            case 209:
            {
                int num = 1;
                if (nums != null)
                {
                    if (nums[0] < 0.0)
                        return ErrorValues.valueError;

                    num = (int)nums[0];
                    if (num == 0)
                        return new StringValue("");
                }

                if (!ctx.sharedState.doubleByteMode)
                {
                    if (funcId == 208)
                        funcId = 115;
                    else if (funcId == 209)
                        funcId = 116;
                }

                switch (funcId)
                {
                    case 208:
                        return new StringValue(TextSearchFunctions.substringBytes(strs[0], 1, num));

                    case 209:
                        return new StringValue(TextSearchFunctions.rightBytes(strs[0], num));

                    default:
                        // A count at or past the length returns the whole text, which also keeps
                        // substring in range; with "abcdef" and count 2, code 115 gives "ab" and
                        // code 116 gives "ef".
                        if (num >= strs[0].length())
                            return new StringValue(strs[0]);

                        return new StringValue(funcId == 115 ? strs[0].substring(0, 0 + num) : strs[0].substring(strs[0].length() - num));
                }
            }

            // Replaces text: with no occurrence number every match is replaced through
            // StringHelper.replace, and an empty search string leaves the text unchanged in both
            // forms.
            case 120:
            {
                if (nums == null)
                {
                    if ("".equals(strs[1]))
                    {
                        return new StringValue(strs[0]);
                    }

                    return new StringValue(com.belvovio.metadata.internal.shapes.common.util.StringHelper.replace(strs[0], strs[1], strs[2]));
                }

                int occurrence = (int)nums[0];
                // An occurrence below 1 is a value error, as is an occurrence of 1 when the fourth
                // argument evaluates to a value of type 3.
                if (occurrence < 1 || (occurrence == 1 && args[3].evaluate(ctx).getType() == 3))
                    return ErrorValues.valueError;

                if ("".equals(strs[1]))
                {
                    return new StringValue(strs[0]);
                }

                int pos = -1;
                String text = strs[0];
                String oldText = strs[1];
                // Each search starts one character after the previous match, so overlapping
                // matches count: in "aaa" with "aa", occurrence 2 is found at index 1 and the
                // result is "a" followed by the replacement. If fewer matches exist the original
                // text is returned.
                for (int k = 0; k < occurrence; k++)
                {
                    pos = text.indexOf(oldText, pos + 1);
                    if (pos < 0)
                        return new StringValue(text);
                }

                return new StringValue(text.substring(0, 0 + pos) + strs[2] + text.substring(pos + oldText.length()));
            }

            // Returns the 1-based position of strs[0] inside strs[1], starting at start (default
            // 1, minimum 1). Code 205 in double-byte mode uses searchText; otherwise the search is
            // a case-sensitive String.indexOf.
            case 124:
            case 205:
            {
                int start = 1;
                if (nums != null)
                {
                    if (nums[0] < 1.0)
                        return ErrorValues.valueError;

                    start = (int)nums[0];
                }

                if (ctx.sharedState.doubleByteMode && funcId == 205)
                {
                    return TextSearchFunctions.searchText(strs[0], strs[1], start);
                }

                // An empty search text matches at start itself as long as start is at most one
                // past the end: in "abc" starts 1 to 4 return themselves and 5 is a value error.
                if ("".equals(strs[0]))
                {
                    if (start <= strs[1].length() + 1)
                        return new NumberValue(start);

                    return ErrorValues.valueError;
                }

                // For a non-empty search text a start past the last character is a value error;
                // otherwise "b" in "abcb" from start 3 searches from index 2, finds index 3 and
                // returns 4.
                if (strs[1].length() < start)
                    return ErrorValues.valueError;

                int indexOf = strs[1].indexOf(strs[0], start - 1);
                if (indexOf < 0)
                    return ErrorValues.valueError;

                return new NumberValue((indexOf + 1.0));
            }

            // Converts hexadecimal text to binary. WeekendCodes.hexDigits returning null gives a
            // number error; one or two digits always pass, three digits only when the first is '0'
            // or '1', and ten digits only when they begin with seven F characters followed by F or
            // E. The comparison is on char codes, so digits 2 to 9 and letters A to F all count as
            // greater than '1'.
            case 384:
            {
                String digits = WeekendCodes.hexDigits(strs[0]);
                if (digits == null)
                    return ErrorValues.numError;

                switch (digits.length())
                {
                    case 1:
                    case 2:
                        break;

                    case 3:
                        if (digits.charAt(0) > '1')
                            return ErrorValues.numError;

                        break;

                    case 10:
                        if (digits.startsWith("FFFFFFF") && (digits.charAt(7) == 'F' || digits.charAt(7) == 'E'))
                            break;

                        return ErrorValues.numError;

                    default:
                        return ErrorValues.numError;
                }

                return convertBase(strs[0], 16, 2, nums);
            }

            // Converts hexadecimal text to octal with its own length limits: eight digits only
            // with a leading '0' or '1', nine digits never, ten digits only when they begin with
            // "FF" followed by F or E; any other length goes straight to convertBase.
            case 386:
            {
                String digits = WeekendCodes.hexDigits(strs[0]);
                if (digits == null)
                    return ErrorValues.numError;

                switch (digits.length())
                {
                    case 8:
                        if (digits.charAt(0) > '1')
                            return ErrorValues.numError;

                        break;

                    case 9:
                        return ErrorValues.numError;

                    case 10:
                        if (digits.startsWith("FF") && (digits.charAt(2) == 'F' || digits.charAt(2) == 'E'))
                            break;

                        return ErrorValues.numError;
                }

                return convertBase(strs[0], 16, 8, nums);
            }

            // Converts octal text to binary: up to three digits always pass, and longer input must
            // be exactly ten digits beginning with seven 7 characters.
            case 390:
            {
                String digits = WeekendCodes.octalDigits(strs[0]);
                if (digits == null)
                    return ErrorValues.numError;

                if (digits.length() > 3)
                {
                    if (digits.length() != 10)
                        return ErrorValues.numError;

                    if (!digits.startsWith("7777777"))
                        return ErrorValues.numError;
                }

                return convertBase(strs[0], 8, 2, nums);
            }

            // This conversion and the two binary ones below apply no length rule beyond the digit
            // helper returning non-null; the digit string goes to convertBase with the optional
            // length in nums.
            case 391:
            {
                String digits = WeekendCodes.octalDigits(strs[0]);
                if (digits == null)
                    return ErrorValues.numError;

                return convertBase(digits, 8, 16, nums);
            }

            case 394:
            {
                String digits = WeekendCodes.binaryDigits(strs[0]);
                if (digits == null)
                    return ErrorValues.numError;

                return convertBase(digits, 2, 8, nums);
            }

            case 395:
            {
                String digits = WeekendCodes.binaryDigits(strs[0]);
                if (digits == null)
                    return ErrorValues.numError;

                return convertBase(digits, 2, 16, nums);
            }

            // Returns the part of the text before (587) or after (588) a delimiter. The optional
            // numbers are, in order, a non-zero start, an ignore-case switch of 0 or 1 and a
            // second switch of 0 or 1 stored in caseMode; any other switch value is a value error.
            // With text "a-b-c" and delimiter "-", start 3 passes because 3 + 1 - 1 = 3 does not
            // exceed 5, while start 6 fails.
            case 587:
            case 588:
            {
                String text = strs[0];
                String find = strs[1];

                int start = 1;
                int caseMode = 0;
                if (nums != null)
                {
                    start = (int)nums[0];
                    if (start == 0 || (find.length() > 0 && Math.abs(start) + find.length() - 1 > text.length()))
                        return ErrorValues.valueError;

                    if (nums.length > 1)
                    {
                        int ignoreCase = (int)nums[1];
                        if (ignoreCase == 1)
                        {
                            // Both strings are uppercased only for the search; the returned pieces
                            // are cut from the original strs[0] at the found position.
                            text = text.toUpperCase();
                            find = find.toUpperCase();
                        }
                        else if (ignoreCase != 0)
                        {
                            return ErrorValues.valueError;
                        }

                        if (nums.length > 2)
                        {
                            int fromEnd = (int)nums[2];
                            if (fromEnd == 1)
                            {
                                caseMode = 1;
                            }
                            else if (fromEnd != 0)
                            {
                                return ErrorValues.valueError;
                            }
                        }
                    }
                }

                // An empty delimiter returns the whole text or an empty string by direction: 587
                // with a non-negative start and 588 with a negative start give empty, the other
                // two combinations give the whole text.
                if (find.length() == 0)
                {
                    if ((start < 0) == (funcId == 588))
                        return StringValue.EMPTY;

                    return new StringValue(strs[0]);
                }
                else
                {
                    // a negative start searches backwards from the end
                    int pos = start < 0 ? TextSearchFunctions.reverseIndexOf(text, find, -start) : TextSearchFunctions.forwardIndexOf(text, find, start);
                    // When the delimiter is not found and caseMode is set, 588 with a positive
                    // start gives empty and 587 with a positive start gives the whole text,
                    // reversed for negative starts. Without caseMode the sixth argument, if
                    // present, is returned as a string, else the n/a error.
                    if (pos < 0)
                    {
                        if (caseMode != 0)
                        {
                            if ((start > 0) == (funcId == 588))
                                return StringValue.EMPTY;

                            return new StringValue(strs[0]);
                        }

                        if (args.length < 6)
                            return ErrorValues.naError;

                        return args[5].asString(ctx);
                    }

                    // The piece after the match starts past its full length: "a-b-c" with the
                    // match at index 1 gives "b-c" for 588 and "a" for 587.
                    if (funcId == 588)
                    {
                        return new StringValue(strs[0].substring(pos + find.length()));
                    }

                    return new StringValue(strs[0].substring(0, 0 + pos));
                }
            }
        }

        return null;
    }

    /**
     * Evaluates date-based functions: the first dateCount arguments are resolved to DateValue,
     * then up to numCount numbers follow. nums is null when nothing follows the dates, and cases
     * index nums directly, so they depend on the caller supplying at least the required arguments.
     * Unhandled codes return null.
     */
    public static Value evaluateFinancial(int funcId, Value[] args, EvalContext ctx, int dateCount, int numCount, int numFlags)
    {
        DateValue[] dates = new DateValue[dateCount];
        ErrorValues err = ValueResolver.resolveDates(args, ctx, 0, dates, numFlags);
        if (err != null)
            return err;

        double[] nums = null;
        if (args.length > dateCount)
        {
            nums = new double[Math.min(args.length - dateCount, numCount)];
            err = ValueResolver.resolveNumbers(args, ctx, dateCount, nums, numFlags);
            if (err != null)
                return err;
        }

        switch (funcId)
        {
            case 431:
            {
                // Dates must be in the order dates[2], dates[0], dates[1] as judged by
                // DateFormatter.isOrdered. The numeric tests are written as !(x >= 0.0) so that
                // NaN, for which every comparison is false, is rejected along with negatives.
                if (!com.belvovio.metadata.internal.shapes.core.util.DateFormatter.isOrdered(dates[2], dates[0]) || !com.belvovio.metadata.internal.shapes.core.util.DateFormatter.isOrdered(dates[0], dates[1]) || !(nums[0] >= 0.0) || !(nums[1] >= 0.0))
                    return ErrorValues.numError;

                int basis = 0;
                if (nums.length > 2)
                {
                    // Basis must satisfy 0 <= basis < 5 and is then truncated, so 4.9 becomes 4
                    // and 5 is rejected; the same pattern appears in every case of this method
                    // that reads a basis.
                    if (nums[2] < 0.0 || nums[2] >= 5.0)
                        return ErrorValues.numError;

                    basis = (int)nums[2];
                }

                return new NumberValue(FinancialFunctions.priceForSettlement(dates[0], dates[1], dates[2], nums[0], nums[1], basis));
            }

            // Same ordering as the case above, but the second number must be strictly positive.
            case 432:
            {
                if (!com.belvovio.metadata.internal.shapes.core.util.DateFormatter.isOrdered(dates[2], dates[0]) || !com.belvovio.metadata.internal.shapes.core.util.DateFormatter.isOrdered(dates[0], dates[1]) || !(nums[0] >= 0.0) || !(nums[1] > 0.0))
                    return ErrorValues.numError;

                int basis = 0;
                if (nums.length > 2)
                {
                    if (nums[2] < 0.0 || nums[2] >= 5.0)
                        return ErrorValues.numError;

                    basis = (int)nums[2];
                }

                return new NumberValue(FinancialFunctions.yieldForSettlement(dates[0], dates[1], dates[2], nums[0], nums[1], basis));
            }

            // Five codes share one validation: two ordered dates, two strictly positive numbers
            // and an optional basis, then dispatch to a separate FinancialFunctions helper per
            // code.
            case 433:
            case 434:
            case 435:
            case 436:
            case 437:
            {
                if (!com.belvovio.metadata.internal.shapes.core.util.DateFormatter.isOrdered(dates[0], dates[1]) || !(nums[0] > 0.0) || !(nums[1] > 0.0))
                    return ErrorValues.numError;

                int basis = 0;
                if (nums.length > 2)
                {
                    if (nums[2] < 0.0 || nums[2] >= 5.0)
                        return ErrorValues.numError;

                    basis = (int)nums[2];
                }

                switch (funcId)
                {
                    case 433:
                        return new NumberValue(FinancialFunctions.premiumFactor(dates[0], dates[1], nums[0], nums[1], basis));

                    case 434:
                        return new NumberValue(FinancialFunctions.yieldFactor(dates[0], dates[1], nums[0], nums[1], basis));

                    case 435:
                        return new NumberValue(FinancialFunctions.discountYieldFactor(dates[0], dates[1], nums[0], nums[1], basis));

                    case 436:
                        return new NumberValue(FinancialFunctions.accruedFactor(dates[0], dates[1], nums[0], nums[1], basis));

                    case 437:
                        return new NumberValue(FinancialFunctions.premiumDiscountFactor(dates[0], dates[1], nums[0], nums[1], basis));
                }
                return ErrorValues.numError;
            }

            case 441:
            {
                if (!com.belvovio.metadata.internal.shapes.core.util.DateFormatter.isOrdered(dates[0], dates[1]) || !(nums[0] >= 0.0) || !(nums[1] >= 0.0) || !(nums[2] > 0.0))
                    return ErrorValues.numError;

                // The fourth number is truncated and must be 1, 2 or 4; anything else, including 3
                // or 0.5, falls through to the number error. The cases that follow accept the same
                // three values.
                switch ((int)nums[3])
                {
                    case 1:
                    case 2:
                    case 4:
                    {
                        int basis = 0;
                        if (nums.length > 4)
                        {
                            if (nums[4] < 0.0 || nums[4] >= 5.0)
                                return ErrorValues.numError;

                            basis = (int)nums[4];
                        }

                        return new NumberValue(FinancialFunctions.bondPriceFixed(dates[0], dates[1], nums[0], nums[1], (int)nums[2], (int)nums[3], basis));
                    }
                }
                return ErrorValues.numError;
            }

            // Same shape as the case above with a strictly positive second number; periodicYield
            // returns a Value that is passed on without wrapping.
            case 442:
            {
                if (!com.belvovio.metadata.internal.shapes.core.util.DateFormatter.isOrdered(dates[0], dates[1]) || !(nums[0] >= 0.0) || !(nums[1] > 0.0) || !(nums[2] > 0.0))
                    return ErrorValues.numError;

                switch ((int)nums[3])
                {
                    case 1:
                    case 2:
                    case 4:
                    {
                        int basis = 0;
                        if (nums.length > 4)
                        {
                            if (nums[4] < 0.0 || nums[4] >= 5.0)
                                return ErrorValues.numError;

                            basis = (int)nums[4];
                        }

                        return FinancialFunctions.periodicYield(dates[0], dates[1], nums[0], nums[1], (int)nums[2], (int)nums[3], basis);
                    }
                }
                return ErrorValues.numError;
            }

            // Six codes take two ordered dates, a value of 1, 2 or 4 in nums[0] and an optional
            // basis in nums[1]. Codes 455 and 457 pass 12 divided by that value, which is 12, 6 or
            // 3, instead of the value and basis, and return dates wrapped by ctx.wrapValue.
            case 452:
            case 453:
            case 454:
            case 455:
            case 456:
            case 457:
            {
                if (!com.belvovio.metadata.internal.shapes.core.util.DateFormatter.isOrdered(dates[0], dates[1]))
                    return ErrorValues.numError;

                switch ((int)nums[0])
                {
                    case 1:
                    case 2:
                    case 4:
                    {
                        int basis = 0;
                        if (nums.length > 1)
                        {
                            if (nums[1] < 0.0 || nums[1] >= 5.0)
                                return ErrorValues.numError;

                            basis = (int)nums[1];
                        }

                        switch (funcId)
                        {
                            case 452:
                                return new NumberValue(FinancialFunctions.accruedCouponValue(dates[0], dates[1], (int)nums[0], basis));

                            case 453:
                                return new NumberValue(FinancialFunctions.periodLength(dates[0], dates[1], (int)nums[0], basis));

                            case 454:
                                return new NumberValue(FinancialFunctions.couponDifference(dates[0], dates[1], (int)nums[0], basis));

                            case 455:
                                return ctx.wrapValue(FinancialFunctions.previousCouponDate(dates[0], dates[1], (12 / (int)nums[0])));

                            case 456:
                                return new NumberValue(FinancialFunctions.elapsedFraction(dates[0], dates[1], (int)nums[0], basis));

                            case 457:
                                return ctx.wrapValue(FinancialFunctions.nextCouponDate(dates[0], dates[1], (12 / (int)nums[0])));
                        }
                        break;
                    }
                }
                return ErrorValues.numError;
            }

            // Both codes call bondPrice, passing whether the code is 459 as the final argument.
            case 458:
            case 459:
            {
                if (!com.belvovio.metadata.internal.shapes.core.util.DateFormatter.isOrdered(dates[0], dates[1]) || !(nums[0] >= 0.0) || !(nums[1] >= 0.0))
                    return ErrorValues.numError;

                switch ((int)nums[2])
                {
                    case 1:
                    case 2:
                    case 4:
                    {
                        int basis = 0;
                        if (nums.length > 3)
                        {
                            if (nums[3] < 0.0 || nums[3] >= 5.0)
                                return ErrorValues.numError;

                            basis = (int)nums[3];
                        }

                        return new NumberValue(FinancialFunctions.bondPrice(dates[0], dates[1], nums[0], nums[1], (int)nums[2], basis, funcId == 459));
                    }
                }
                return ErrorValues.numError;
            }

            // Three dates must be ordered dates[2], dates[0], dates[1] and three numbers
            // non-negative; yieldFromCashFlows gets a final flag that is true for 460.
            case 460:
            case 461:
            {
                if (!com.belvovio.metadata.internal.shapes.core.util.DateFormatter.isOrdered(dates[2], dates[0]) || !com.belvovio.metadata.internal.shapes.core.util.DateFormatter.isOrdered(dates[0], dates[1]) || !(nums[0] >= 0.0) || !(nums[1] >= 0.0) || !(nums[2] >= 0.0))
                    return ErrorValues.numError;

                switch ((int)nums[3])
                {
                    case 1:
                    case 2:
                    case 4:
                    {
                        int basis = 0;
                        if (nums.length > 4)
                        {
                            if (nums[4] < 0.0 || nums[4] >= 5.0)
                                return ErrorValues.numError;

                            basis = (int)nums[4];
                        }

                        return new NumberValue(FinancialFunctions.yieldFromCashFlows(dates[0], dates[1], dates[2], nums[0], nums[1], nums[2], (int)nums[3], basis, funcId == 460));
                    }
                }
                return ErrorValues.numError;
            }

            // Four dates must run dates[2], dates[0], dates[3], dates[1] in isOrdered order; the
            // 1, 2 or 4 value is nums[3] and the basis nums[4].
            case 462:
            {
                if (!com.belvovio.metadata.internal.shapes.core.util.DateFormatter.isOrdered(dates[2], dates[0]) || !com.belvovio.metadata.internal.shapes.core.util.DateFormatter.isOrdered(dates[0], dates[3]) || !com.belvovio.metadata.internal.shapes.core.util.DateFormatter.isOrdered(dates[3], dates[1]) || !(nums[0] >= 0.0) || !(nums[1] >= 0.0) || !(nums[2] >= 0.0))
                    return ErrorValues.numError;

                switch ((int)nums[3])
                {
                    case 1:
                    case 2:
                    case 4:
                    {
                        int basis = 0;
                        if (nums.length > 4)
                        {
                            if (nums[4] < 0.0 || nums[4] >= 5.0)
                                return ErrorValues.numError;

                            basis = (int)nums[4];
                        }

                        return new NumberValue(FinancialFunctions.priceFromCashFlows(dates[0], dates[1], dates[2], dates[3], nums[0], nums[1], nums[2], (int)nums[3], basis));
                    }
                }
                return ErrorValues.numError;
            }

            // Same date order as the case above with strictly positive second and third numbers;
            // the result comes from a DurationCalculator constructed and computed with 0.05 in
            // both places.
            case 463:
            {
                if (!com.belvovio.metadata.internal.shapes.core.util.DateFormatter.isOrdered(dates[2], dates[0]) || !com.belvovio.metadata.internal.shapes.core.util.DateFormatter.isOrdered(dates[0], dates[3]) || !com.belvovio.metadata.internal.shapes.core.util.DateFormatter.isOrdered(dates[3], dates[1]) || !(nums[0] >= 0.0) || !(nums[1] > 0.0) || !(nums[2] > 0.0))
                    return ErrorValues.numError;

                switch ((int)nums[3])
                {
                    case 1:
                    case 2:
                    case 4:
                    {
                        int basis = 0;
                        if (nums.length > 4)
                        {
                            if (nums[4] < 0.0 || nums[4] >= 5.0)
                                return ErrorValues.numError;

                            basis = (int)nums[4];
                        }

                        return new DurationCalculator(dates[0], dates[1], dates[2], dates[3], nums[0], nums[1], (int)nums[2], (int)nums[3], basis, 0.05).compute(0.05);
                    }
                }
                return ErrorValues.numError;
            }

            // Requires dates[0] ordered before dates[2], two positive numbers and nums[2] of 1, 2
            // or 4, with the basis in nums[3].
            case 469:
            {
                if (!com.belvovio.metadata.internal.shapes.core.util.DateFormatter.isOrdered(dates[0], dates[2]) || !(nums[0] > 0.0) || !(nums[1] > 0.0))
                    return ErrorValues.numError;

                switch ((int)nums[2])
                {
                    case 1:
                    case 2:
                    case 4:
                    {
                        int basis = 0;
                        int mode = 1;
                        if (nums.length > 3)
                        {
                            if (nums[3] < 0.0 || nums[3] >= 5.0)
                                return ErrorValues.numError;

                            basis = (int)nums[3];
                            if (args.length > 7)
                            {
                                boolean[] bools = new boolean[1];
                                err = ValueResolver.resolveBooleans(args, ctx, 2, bools);
                                if (err != null)
                                    return err;

                                boolean flag = bools[0];
                            }
                        }

                        return FinancialFunctions.amortizedPrice(dates[0], dates[1], dates[2], nums[0], nums[1], (int)nums[2], basis);
                    }
                }
                return ErrorValues.numError;
            }

            // The second number defaults to 1000.0 and must be positive when given; the basis is
            // only read when a third number exists.
            case 470:
            {
                if (!com.belvovio.metadata.internal.shapes.core.util.DateFormatter.isOrdered(dates[0], dates[1]) || !(nums[0] > 0.0))
                    return ErrorValues.numError;

                double rate1 = 1000.0;
                int basis = 0;
                if (nums.length > 1)
                {
                    if (nums[1] <= 0.0)
                        return ErrorValues.numError;

                    rate1 = nums[1];
                    if (nums.length > 2)
                    {
                        if (nums[2] < 0.0 || nums[2] >= 5.0)
                            return ErrorValues.numError;

                        basis = (int)nums[2];
                    }
                }

                return new NumberValue(FinancialFunctions.couponPerPeriod(dates[0], dates[1], nums[0], rate1, basis));
            }
        }

        return null;
    }


    /**
     * Resolves exactly numCount numbers, then boolCount booleans right after them; unlike the
     * other entry points the arrays are sized by the counts, not by args.length. Arguments from
     * position 4 on are resolved separately inside the case, and unhandled codes return null.
     */
    public static Value evaluateRateFunction(int funcId, Value[] args, EvalContext ctx, int numCount, int boolCount, int numFlags)
    {
        double[] nums = new double[numCount];
        ErrorValues err = ValueResolver.resolveNumbers(args, ctx, 0, nums, numFlags);
        if (err != null)
            return err;

        boolean[] bools = new boolean[boolCount];
        err = ValueResolver.resolveBooleans(args, ctx, numCount, bools);
        if (err != null)
            return err;

        switch (funcId)
        {
            // Two optional numbers at positions 4 and 5 default to 0.0 and 1.0; bools[0] is passed
            // as the last argument of scaledBeta.
            case 503:
            {
                double param = 0.0;
                double param2 = 1.0;
                if (args.length > 4)
                {
                    double[] nums1 = new double[args.length - 4];
                    err = ValueResolver.resolveNumbers(args, ctx, 4, nums1, numFlags);
                    if (err != null)
                        return err;

                    param = nums1[0];
                    if (nums1.length > 1)
                    {
                        param2 = nums1[1];
                    }
                }

                return DistributionFunctions.scaledBeta(nums[0], nums[1], nums[2], param, param2, bools[0]);
            }
        }

        return null;
    }

    /**
     * Resolves numCount numbers, then dateCount dates, then at most extraCount further numbers
     * into nums1. Both codes read nums1[0] to nums1[2] directly and take a fourth extra number,
     * truncated, as an optional integer that defaults to 0.
     */
    public static Value evaluateMatrixFunction(int funcId, Value[] args, EvalContext ctx, int numCount, int dateCount, int extraCount, int numFlags)
    {
        double[] nums = new double[numCount];
        ErrorValues err = ValueResolver.resolveNumbers(args, ctx, 0, nums, numFlags);
        if (err != null)
            return err;

        DateValue[] dates = new DateValue[dateCount];
        err = ValueResolver.resolveDates(args, ctx, numCount, dates, numFlags);
        if (err != null)
            return err;

        double[] nums1 = null;
        if (args.length > numCount + dateCount)
        {
            nums1 = new double[Math.min(args.length - numCount - dateCount, extraCount)];
            err = ValueResolver.resolveNumbers(args, ctx, numCount + dateCount, nums1, numFlags);
            if (err != null)
                return err;
        }

        switch (funcId)
        {
            case 466:
                return FinancialFunctions.solveAmortizedRate(nums[0], dates[0], dates[1], nums1[0], nums1[1], nums1[2], nums1.length > 3 ? (int)nums1[3] : 0);

            case 467:
                return FinancialFunctions.solveNominalAmount(nums[0], dates[0], dates[1], nums1[0], nums1[1], nums1[2], nums1.length > 3 ? (int)nums1[3] : 0);
        }

        return null;
    }

    /**
     * Shifts and resizes a reference. The base argument is resolved first and returned unchanged
     * unless its type is 11, which the following cast treats as an ArrayValue. External references
     * must cover one sheet, and an external book with link type 0 must have its workbook loaded,
     * otherwise a value error results.
     */
    static Value evaluateOffset(int funcId, Value[] args, EvalContext ctx)
    {
        Value base = ValueResolver.resolveValue(args[0], ctx);
        if (base.getType() != 11)
        {
            return base;
        }
        ArrayRange range = ((ArrayValue)base).getReference();
        if (range.isExternal())
        {
            ExternalSheetRef ext = range.externalRef(ctx);
            if (ext.firstSheet != ext.lastSheet)
            {
                return ErrorValues.valueError;
            }

            ExternalBook book = ctx.sharedState.worksheets.getExternSheets().getExternalBook(ext.externIndex & 65535);
            if (book.getLinkType() == 0)
            {
                if (book.workbook == null)
                {
                    return ErrorValues.valueError;
                }
            }
        }

        // Height and width start as the base range's size and are replaced only by non-blank
        // fourth and fifth arguments.
        int height = range.getHeight();
        int width = range.getWidth();
        // Up to four numbers are resolved from argument 1 with flags 7: row offset, column offset,
        // height and width.
        double[] nums = new double[Math.min(args.length - 1, 4)];
        ErrorValues err = ValueResolver.resolveNumbers(args, ctx, 1, nums, 7);
        if (err != null)
        {
            return err;
        }
        // Offsets are truncated and added to the top-left corner; a result outside 0 to the
        // maximum index is a reference error, so a range starting at row 2 with offset -3 fails.
        int row1 = range.getFirstRow() + (int)nums[0];
        if (row1 < 0 || row1 > ctx.sharedState.getMaxRowIndex())
        {
            return ErrorValues.refError;
        }
        int col1 = range.getFirstColumn() + (int)nums[1];
        if (col1 < 0 || col1 > ctx.sharedState.getMaxColumnIndex())
        {
            return ErrorValues.refError;
        }
        if (nums.length > 2)
        {
            if (args[3] != BlankValue.BLANK)
            {
                // A size of exactly 0 is a reference error; other values go through toSignedInt,
                // which maps fractional sizes below 1 to small fixed sizes.
                if (nums[2] == 0.0)
                {
                    return ErrorValues.refError;
                }
                height = toSignedInt(nums[2]);
            }
            if (nums.length > 3 && args[4] != BlankValue.BLANK)
            {
                if (nums[3] == 0.0)
                {
                    return ErrorValues.refError;
                }
                width = toSignedInt(nums[3]);
            }
        }
        // a non-positive size extends the area towards lower indices
        int row2;
        // For height -3 with row1 = 10, row2 stays 10 and row1 becomes 10 - 3 + 1 = 8, giving rows
        // 8 to 10; a height of 3 gives rows 10 to 12. Each moved end is bounds-checked on its own.
        if (height <= 0)
        {
            row2 = row1;
            row1 = row1 + height + 1;
            if (row1 < 0 || row1 > ctx.sharedState.getMaxRowIndex())
            {
                return ErrorValues.refError;
            }
        }
        else
        {
            row2 = row1 + height - 1;
            if (row2 < 0 || row2 > ctx.sharedState.getMaxRowIndex())
            {
                return ErrorValues.refError;
            }
        }
        int col2;
        if (width <= 0)
        {
            col2 = col1;
            col1 = col1 + width + 1;
            if (col1 < 0 || col1 > ctx.sharedState.getMaxColumnIndex())
            {
                return ErrorValues.refError;
            }
        }
        else
        {
            col2 = col1 + width - 1;
            if (col2 < 0 || col2 > ctx.sharedState.getMaxColumnIndex())
            {
                return ErrorValues.refError;
            }
        }
        // A single-cell result uses plainAt and anything larger areaAt; either way the ArrayValue
        // takes funcId as its kind.
        if (row1 == row2 && col1 == col2)
        {
            ArrayRange ref = range.plainAt(row1, col1);
            return new ArrayValue(funcId, ref);
        }
        else
        {
            ArrayRange ref = range.areaAt(row1, col1, row2, col2);
            return new ArrayValue(funcId, ref);
        }
    }

    /**
     * Picks a cell, row or column out of a reference or array. The base argument is first
     * unwrapped through nested MathElement nodes, setting kind to 1 when a kind-16 element is met;
     * kind then chooses between the cursor path for values and the path that selects among the
     * parts returned by argumentsOf. The row, column and area numbers are validated afterwards and
     * turned into slices or moved ranges.
     */
    static Value evaluateIndex(int funcId, Value[] args, EvalContext ctx)
    {
        Value base = args[0];
        if (base.isBlank())
        {
            return ErrorValues.valueError;
        }
        int kind = 0;
        if (base.isMathElement())
        {
            boolean nested = false;
            // Kind 18 wraps another operand and marks nested, so a kind-16 element reached beneath
            // it is a value error; kind 21 also unwraps but stops once the operand is no longer a
            // MathElement; any other kind ends the loop with base as it is.
            while (true)
            {
                switch (((MathElement)base).getKind())
                {
                    case 16:
                    {
                        if (nested)
                        {
                            return ErrorValues.valueError;
                        }
                        kind = 1;
                        break;
                    }

                    case 18:
                        if (ctx.isArrayMode() && base.isRange() && !base.isSingleValue())
                        {
                            return ErrorValues.valueError;
                        }
                        nested = true;
                        base = ((NodeFactory)base).getOperand();
                        continue;

                    case 21:
                        base = ((NodeFactory)base).getOperand();
                        if (base.isMathElement())
                        {
                            continue;
                        }
                        break;
                }
                break;
            }
        }
        // In array mode a multi-cell range base is a value error, checked again after unwrapping.
        if (ctx.isArrayMode() && base.isRange() && !base.isSingleValue())
        {
            return ErrorValues.valueError;
        }
        CellCursor cursor = null;
        if (kind == 0)
        {
            // A cursor of kind 4 stands for a single value and is returned at once; flags 32 makes
            // base be re-resolved as a formula from its dereferenced value, and a single-cell
            // cursor with flags 64 in array mode must hold a single value when base also reports
            // flags 64.
            cursor = ArrayFactory.evaluateOnce(base, ctx);
            if (cursor.getKind() == 4)
            {
                return cursor.valueAt(0, 0);
            }
            if (cursor.getFlags() == 32)
            {
                base = ValueResolver.resolveFormula(base.dereference(ctx), ctx);
            }
            else if (cursor.isSingleCell() && ctx.isArrayMode() && cursor.getFlags() == 64)
            {
                if (base.getFlags(ctx) == 64)
                {
                    if (!cursor.valueAt(0, 0).evaluate(ctx).isSingleValue())
                    {
                        return ErrorValues.valueError;
                    }
                }
            }
        }
        double[] nums = new double[Math.min(args.length - 1, 3)];
        ErrorValues err = ValueResolver.resolveNumbers(args, ctx, 1, nums, 7);
        if (err != null)
        {
            return err;
        }
        // The row is required and must be non-negative after truncation; col stays -1 when
        // omitted, which the branches below treat differently from an explicit 0.
        int row = (int)nums[0];
        if (row < 0)
        {
            return ErrorValues.valueError;
        }
        int col = -1;
        if (nums.length > 1)
        {
            col = (int)nums[1];
            if (col < 0)
            {
                return ErrorValues.valueError;
            }
            if (nums.length > 2)
            {
                int area = (int)nums[2];
                if (area < 1)
                {
                    return ErrorValues.valueError;
                }
                // An area above 1 needs the area form (kind 1); the area number picks parts[area -
                // 1], so area 2 selects the second part, and a number beyond the part count is a
                // reference error.
                if (area > 1)
                {
                    if (kind == 0)
                    {
                        return ErrorValues.refError;
                    }
                    Value[] parts = ValueResolver.argumentsOf((ExpressionNode)base);
                    if (area > parts.length)
                    {
                        return ErrorValues.refError;
                    }
                    base = ValueResolver.resolveValue(parts[area - 1], ctx);
                    if (base.isError())
                    {
                        return base;
                    }
                }
            }
        }
        // In the area form a non-scalar base is replaced by its first part, which must itself be
        // scalar.
        if (kind != 0)
        {
            if (!base.isScalar())
            {
                base = ValueResolver.argumentsOf((ExpressionNode)base)[0];
                if (!base.isScalar())
                {
                    return ErrorValues.refError;
                }
            }
        }
        // Cursor path: flags 64 is widened to 96 before slicing. Row 0 returns the whole cursor or
        // one column, an omitted column returns one row, and both given return a single value;
        // slices are wrapped by AddressFormatter.fromCursor and out-of-range numbers give
        // reference errors.
        if (kind == 0 && !base.isScalar())
        {
            if (cursor.getFlags() == 64)
            {
                cursor.setFlags(96);
            }
            if (row == 0)
            {
                if (col <= 0)
                {
                    return AddressFormatter.fromCursor(cursor);
                }
                if (col > cursor.getColumns())
                {
                    return ErrorValues.refError;
                }
                return AddressFormatter.fromCursor(cursor.sliceColumn(col - 1));
            }
            else if (col < 0)
            {
                // A row number past the row count is still accepted for a row vector: on a 1 x 5
                // cursor, row 3 with no column gives valueAt(0, 2).
                if (row > cursor.getRows())
                {
                    if (cursor.isRowVector() && row <= cursor.getColumns())
                    {
                        return cursor.valueAt(0, row - 1);
                    }
                    return ErrorValues.refError;
                }
                return AddressFormatter.fromCursor(cursor.sliceRow(row - 1));
            }
            else if (col == 0)
            {
                if (row > cursor.getRows())
                {
                    return ErrorValues.refError;
                }
                return AddressFormatter.fromCursor(cursor.sliceRow(row - 1));
            }
            else
            {
                if (row > cursor.getRows() || col > cursor.getColumns())
                {
                    return ErrorValues.refError;
                }
                return cursor.valueAt(row - 1, col - 1);
            }
        }
        else
        {
            // Reference path: positions are 1-based offsets from the range's first row and column;
            // for a range whose first row and column are both 1, row 2 and col 3 move to (1 + 2 -
            // 1, 1 + 3 - 1) = (2, 3).
            ArrayValue arrayRef = (ArrayValue)base;
            ArrayRange range = arrayRef.getReference();
            if (row == 0)
            {
                if (col < 0)
                {
                    if (!range.isSingleRow() && !range.isSingleColumn())
                    {
                        return ErrorValues.refError;
                    }
                    return base;
                }
                else if (col == 0)
                {
                    return base;
                }
                else
                {
                    if (col > range.getWidth())
                    {
                        return ErrorValues.refError;
                    }
                    col += range.getFirstColumn() - 1;
                    return new ArrayValue(arrayRef.getKind(), range.moveArea(range.getFirstRow(), col, range.getLastRow(), col));
                }
            }
            else if (col < 0)
            {
                // With the column omitted a one-row range treats the row number as a column and a
                // one-column range uses it as a row; a two-dimensional range, or a number past the
                // end, is a reference error.
                if (range.isSingleRow())
                {
                    if (row <= range.getWidth())
                    {
                        ArrayRange cell = range.moveTo(range.getFirstRow(), range.getFirstColumn() + row - 1);
                        return new ArrayValue(arrayRef.getKind(), cell);
                    }
                }
                else if (range.isSingleColumn())
                {
                    if (row <= range.getHeight())
                    {
                        ArrayRange cell = range.moveTo(range.getFirstRow() + row - 1, range.getFirstColumn());
                        return new ArrayValue(arrayRef.getKind(), cell);
                    }
                }
                return ErrorValues.refError;
            }
            else if (col == 0)
            {
                if (row > range.getHeight())
                {
                    return ErrorValues.refError;
                }
                row += range.getFirstRow() - 1;
                return new ArrayValue(arrayRef.getKind(), range.moveArea(row, range.getFirstColumn(), row, range.getLastColumn()));
            }
            else
            {
                if (row > range.getHeight() || col > range.getWidth())
                {
                    return ErrorValues.refError;
                }
                ArrayRange cell = range.moveTo(range.getFirstRow() + row - 1, range.getFirstColumn() + col - 1);
                return new ArrayValue(arrayRef.getKind(), cell);
            }
        }
    }

    /**
     * Returns the 1-based row (flag true) or column number. Without arguments it reports the
     * context's current position; with one it resolves the argument, returns an error unchanged,
     * and otherwise reads the first row or column of the reference it takes the result to be.
     */
    public static Value evaluateColumnRow(Value[] args, EvalContext ctx, boolean flag)
    {
        int i;
        if (args == null || args.length < 1)
        {
            // For context kind 8 whose ColorMode owner has one of three types, the owner's
            // evaluator refreshes the context first; the current row and column are saved and
            // restored around that call so the caller's position is unchanged afterwards.
            if (ctx.kind == 8)
            {
                ColorMode colorMode = (ColorMode)ctx.owner;
                if (colorMode.getType() == 32768 || colorMode.getType() == 131072 || colorMode.getType() == 65536)
                {
                    int savedRow = ctx.currentRow;
                    short savedColumn = ctx.currentColumn;
                    colorMode.evaluator.refresh(ctx);
                    i = flag ? ctx.currentRow : ctx.currentColumn;
                    ctx.currentRow = savedRow;
                    ctx.currentColumn = savedColumn;
                    return new NumberValue(i + 1);
                }
            }
            return new NumberValue((flag ? ctx.currentRow : ctx.currentColumn) + 1);
        }
        Value value1 = ValueResolver.resolveValue(args[0], ctx);
        if (value1.isError())
        {
            return value1;
        }
        ArrayRange range = ((ArrayValue)value1).getReference();
        return new NumberValue(1.0 + (flag ? range.getFirstRow() : range.getFirstColumn()));
    }

    /**
     * Answers a named query about a cell. The key is uppercased before the lookup, so it is
     * case-insensitive; an optional second argument must resolve to a reference, other values are
     * returned as they are, and references whose external index the shared state does not accept
     * give the n/a error.
     */
    public static Value evaluateCellInfo(Value[] args, EvalContext ctx)
    {
        String[] strs = new String[1];
        ErrorValues err = ValueResolver.resolveStrings(args, ctx, 0, strs);
        if (err != null)
            return err;

        strs[0] = strs[0].toUpperCase();
        switch (infoKeys.indexOf(strs[0]))
        {
            // The first column of the reference, 1-based; the row case below mirrors it with the
            // first row.
            case 0: // col
            {
                if (args.length < 2)
                {
                    return new NumberValue(ctx.currentColumn + 1.0);
                }
                Value value1 = ValueResolver.resolveValue(args[1], ctx);
                if (value1.getType() != 11)
                {
                    return value1;
                }
                ArrayRange range = ((ArrayValue)value1).getReference();
                if (range.getSheetRaw() != null && !ctx.sharedState.isExternalIndexValid(range.getSheetRaw().externIndex & 65535))
                {
                    return ErrorValues.naError;
                }
                return new NumberValue((range.getFirstColumn() + 1.0));
            }
            case 1: // row
            {
                if (args.length < 2)
                {
                    return new NumberValue(ctx.currentRow + 1.0);
                }
                Value value1 = ValueResolver.resolveValue(args[1], ctx);
                if (value1.getType() != 11)
                {
                    return value1;
                }
                ArrayRange range = ((ArrayValue)value1).getReference();
                if (range.getSheetRaw() != null && !ctx.sharedState.isExternalIndexValid(range.getSheetRaw().externIndex & 65535))
                {
                    return ErrorValues.naError;
                }
                return new NumberValue((range.getFirstRow() + 1.0));
            }
            // Without a reference the current cell is formatted through CellAddressFormatter with
            // both flags true. A single-sheet reference whose sheet index differs from
            // ctx.cellIndex and lies within the sheet count gets a "[file]Sheet!" prefix, quoted
            // when isLikelyName returns true; references spanning sheets give a value error, and
            // all others give "$column$row".
            case 2: // address
            {
                if (args.length < 2)
                {
                    return new StringValue(CellAddressFormatter.format(ctx.currentRow, ctx.currentColumn, true, true));
                }
                Value value1 = ValueResolver.resolveValue(args[1], ctx);
                if (value1.getType() != 11)
                {
                    return value1;
                }
                ArrayRange range = ((ArrayValue)value1).getReference();
                ExternalSheetRef sheetRaw = range.getSheetRaw();
                if (sheetRaw != null)
                {
                    if (!ctx.sharedState.isExternalIndexValid(sheetRaw.externIndex & 65535))
                    {
                        return ErrorValues.naError;
                    }
                    if (sheetRaw.firstSheet != sheetRaw.lastSheet)
                    {
                        return ErrorValues.valueError;
                    }
                    if ((sheetRaw.firstSheet & 65535) != ctx.cellIndex && (sheetRaw.firstSheet & 65535) < ctx.sharedState.worksheets.getSheetCount())
                    {
                        String name = ctx.sharedState.worksheets.getWorksheet(sheetRaw.firstSheet & 65535).getName();
                        StringBuilder builder = new StringBuilder();
                        boolean quoted = FormulaHelper.isLikelyName(name, ctx.getFormulaStringBuilder());
                        if (quoted)
                        {
                            builder.append('\'');
                        }
                        // Slashes become backslashes and only the part after the last backslash is
                        // kept, so "dir/book.xlsx" becomes "[book.xlsx]"; a null or empty file
                        // name omits the bracket part.
                        String fileName = ctx.sharedState.documentInfo.getFileName();
                        if (!com.belvovio.metadata.internal.shapes.common.util.StringHelper.isNullOrEmpty(fileName))
                        {
                            String s = fileName.replace('/', '\\');
                            builder.append('[');
                            builder.append(s.substring(s.lastIndexOf('\\') + 1));
                            builder.append(']');
                        }
                        builder.append(name);
                        if (quoted)
                        {
                            builder.append('\'');
                        }
                        builder.append("!$");
                        CellAddressFormatter.appendColumn(builder, range.getFirstColumn());
                        builder.append('$');
                        builder.append(range.getFirstRow() + 1);
                        return new StringValue(com.belvovio.metadata.internal.shapes.common.util.StringBuilderUtil.toText(builder));
                    }
                }
                StringBuilder builder = new StringBuilder(16);
                builder.append('$');
                CellAddressFormatter.appendColumn(builder, range.getFirstColumn());
                builder.append('$');
                builder.append(range.getFirstRow() + 1);
                return new StringValue(com.belvovio.metadata.internal.shapes.common.util.StringBuilderUtil.toText(builder));
            }

            // Builds directory, bracketed file name and sheet name: with file "C:/dir/book.xlsx"
            // and sheet S1 the result is "C:\dir\[book.xlsx]S1". The sheet comes from the
            // reference when it names a sheet index within range, otherwise from the current
            // sheet; a null or empty file name returns an empty string.
            case 3: // filename
            {
                String name = ctx.currentSheet.getName();
                StringBuilder builder = new StringBuilder();
                if (args.length > 1)
                {
                    Value value1 = ValueResolver.resolveValue(args[1], ctx);
                    if (value1.getType() != 11)
                    {
                        return value1;
                    }
                    ExternalSheetRef sheetRaw = ((ArrayValue)value1).getReference().getSheetRaw();
                    if (sheetRaw != null)
                    {
                        if (!ctx.sharedState.isExternalIndexValid(sheetRaw.externIndex & 65535))
                        {
                            return ErrorValues.naError;
                        }
                        if ((sheetRaw.firstSheet & 65535) < ctx.sharedState.worksheets.getSheetCount())
                        {
                            name = ctx.sharedState.worksheets.getWorksheet(sheetRaw.firstSheet & 65535).getName();
                        }
                    }
                }
                String fileName = ctx.sharedState.documentInfo.getFileName();
                if (fileName == null || "".equals(fileName))
                    return StringValue.EMPTY;

                String s = fileName.replace('/', '\\');
                int lastIndexOf = s.lastIndexOf('\\');
                builder.append(s.substring(0, 0 + (lastIndexOf + 1)));
                builder.append('[');
                builder.append(s.substring(lastIndexOf + 1));
                builder.append(']');
                builder.append(name);
                return new StringValue(com.belvovio.metadata.internal.shapes.common.util.StringBuilderUtil.toText(builder));
            }

            // Eight keys share cell and sheet selection: the reference's first cell on its own
            // sheet, or else the current cell and sheet. A reference whose book index is not the
            // active book gives the n/a error and a sheet index past the sheet count a reference
            // error; the key is then looked up again to pick the query.
            case 4: // width
            case 5: // format
            case 6: // prefix
            case 7: // protect
            case 8: // contents
            case 9: // type
            case 10: // color
            case 11: // parentheses
            {
                ImageData sheet = null;
                int row = ctx.currentRow;
                int col = ctx.currentColumn;
                if (args.length > 1)
                {
                    Value value1 = ValueResolver.resolveValue(args[1], ctx);
                    if (value1.getType() != 11)
                    {
                        return value1;
                    }
                    ArrayRange range = ((ArrayValue)value1).getReference();
                    row = range.getFirstRow();
                    col = range.getFirstColumn();
                    if (range.getSheetRaw() != null)
                    {
                        ExternalSheetRef ext = range.getSheetRaw();
                        WorksheetCollection book = ctx.sharedState.worksheets;
                        if ((ext.externIndex & 65535) != book.getActiveBookIndex())
                        {
                            return ErrorValues.naError;
                        }
                        if ((ext.firstSheet & 65535) >= book.getSheetCount())
                        {
                            return ErrorValues.refError;
                        }
                        sheet = book.getWorksheet(ext.firstSheet & 65535).getCellTable();
                    }
                }
                if (sheet == null)
                {
                    sheet = ctx.currentSheet.getCellTable();
                }
                switch (infoKeys.indexOf(strs[0]))
                {
                    case 4: // width
                        return new NumberValue(MathHelper.widthInCharacters(sheet.getColumnWidth(col)));

                    case 5: // format
                        return new StringValue(CellInfoFunctions.formatCode(sheet, row, col, ctx));

                    case 6: // prefix
                        return new StringValue(CellInfoFunctions.prefixCode(sheet, row, col, ctx));

                    case 7: // protect
                        return new NumberValue(CellInfoFunctions.protectFlag(sheet, row, col, ctx));

                    case 8: // contents
                    {
                        // A null result from resolveCellValue becomes 0.
                        Value value1 = ValueResolver.resolveCellValue(sheet, row, col, true, ctx);
                        if (value1 == null)
                            return NumberValue.ZERO;

                        return value1;
                    }

                    case 9: // type
                        return new StringValue(CellInfoFunctions.typeCode(sheet, row, col, ctx));

                    case 10: // color
                        return new NumberValue(CellInfoFunctions.colorFlag(sheet, row, col, ctx));

                    case 11: // parentheses
                        return new NumberValue(CellInfoFunctions.parenthesesFlag(sheet, row, col, ctx));
                }

                break;
            }
        }

        // An unknown key still resolves and checks an optional reference, so its errors and the
        // n/a case take precedence over the final value error.
        if (args.length > 1)
        {
            Value value1 = ValueResolver.resolveValue(args[1], ctx);
            if (value1.getType() != 11)
            {
                return value1;
            }
            ArrayRange range = ((ArrayValue)value1).getReference();
            if (range.getSheetRaw() != null && !ctx.sharedState.isExternalIndexValid(range.getSheetRaw().externIndex & 65535))
            {
                return ErrorValues.naError;
            }
        }
        return ErrorValues.valueError;
    }

    /**
     * Chooses between branch arguments without evaluating them. For a non-range condition
     * validateArgs is called against each branch first; the condition is then evaluated, errors
     * pass through, and a value that cannot be probed is a value error. With one argument the
     * probe itself is returned; otherwise the second argument, the third, or
     * ValueProbe.FALSE_VALUE when the condition is false and no third argument exists.
     */
    static Value evaluateIf(Value[] args, EvalContext ctx)
    {
        Value value1 = args[0];
        if (!value1.isRange())
        {
            ValueResolver.validateArgs(value1, args[1]);
            if (args.length > 2)
            {
                ValueResolver.validateArgs(value1, args[2]);
            }
        }
        Value value2 = value1.evaluate(ctx);
        if (value2.isError())
        {
            return value2;
        }
        ValueProbe probe = value2.probe(ctx);
        if (probe == null)
        {
            return ErrorValues.valueError;
        }
        if (args.length < 2)
        {
            return probe;
        }
        if (probe.booleanValue())
        {
            return args[1];
        }
        if (args.length > 2)
        {
            return args[2];
        }
        return ValueProbe.FALSE_VALUE;
    }

    /**
     * Splits text into a row or a grid of strings. Argument 1 holds column delimiters and argument
     * 2 optional row delimiters, each collected as distinct non-empty strings; argument 3 drops
     * empty pieces, argument 4 (0 or 1) selects case-insensitive matching, and argument 5, when
     * present, replaces the n/a error as the last constructor argument of the result.
     */
    static Value evaluateTextSplit(Value[] args, EvalContext ctx)
    {
        Value value1 = args[0].evaluate(ctx);
        if (value1.isError())
        {
            return value1;
        }
        StringValue string3 = value1.asString(ctx);
        if (string3 == null)
        {
            return ErrorValues.valueError;
        }
        String text = string3.getText();

        // Problems with argument 4, and a blank delimiter argument, are kept in delimiterError
        // instead of returned; while it is set, delimiter collection only checks for errors and
        // stores nothing, and the kept error is returned once argument 3 has been evaluated, when
        // that argument is present.
        boolean upper = false;
        Value delimiterError = null;
        if (args.length > 4)
        {
            Value value4 = args[4].evaluate(ctx);
            if (value4.isError())
            {
                delimiterError = value4;
            }
            else
            {
                NumberValue number4 = value4.asNumber(ctx, 7);
                if (number4 == null)
                {
                    delimiterError = ErrorValues.valueError;
                }
                else
                {
                    int ignore = number4.getInt();
                    if (ignore == 1)
                    {
                        upper = true;
                    }
                    else if (ignore != 0)
                    {
                        delimiterError = ErrorValues.valueError;
                    }
                }
            }
        }
        Value value2 = args[1];
        if (value2.isBlank())
        {
            delimiterError = ErrorValues.valueError;
        }
        // A cursor of kind 4 carries a single value that is returned directly, the same convention
        // evaluateIndex uses.
        CellCursor cursor1 = value2.evaluateRange(ctx, ArrayFactory.identityBits(64));
        if (cursor1.getKind() == 4)
        {
            return cursor1.valueAt(0, 0);
        }
        String[] strs = new String[cursor1.getCount()];
        Value split1 = collectSplitParts(cursor1, strs, upper, delimiterError != null, ctx);
        if (split1.isError())
        {
            return split1;
        }
        // The count of distinct delimiters written to strs[0..count-1]; splitText reads only that
        // many entries.
        int colDelims = ((NumberValue)split1).getInt();

        boolean ignoreEmpty = false;
        Value naError1 = ErrorValues.naError;
        if (args.length > 2)
        {
            Value value3 = args[2];
            String[] strs1 = null;
            int rowDelims = 0;
            if (!value3.isBlank())
            {
                CellCursor cursor2 = value3.evaluateRange(ctx, ArrayFactory.identityBits(64));
                if (cursor2.getKind() == 4)
                {
                    return cursor2.valueAt(0, 0);
                }
                strs1 = new String[cursor2.getCount()];
                Value split2 = collectSplitParts(cursor2, strs1, upper, delimiterError != null, ctx);
                if (split2.isError())
                {
                    return split2;
                }
                rowDelims = ((NumberValue)split2).getInt();
            }
            if (args.length > 3)
            {
                Value value4 = args[3].evaluate(ctx);
                if (value4.isError())
                {
                    return value4;
                }
                ValueProbe probe1 = value4.probe(ctx);
                if (probe1 == null)
                {
                    return ErrorValues.valueError;
                }
                if (delimiterError != null)
                {
                    return delimiterError;
                }
                if (probe1.booleanValue())
                {
                    ignoreEmpty = true;
                }
                if (args.length > 5)
                {
                    naError1 = args[5];
                }
            }
            // Row delimiters are applied first; only if they produce more than one row is each row
            // split by the column delimiters, with rows of unequal length and the grid width set
            // by the longest row. One row or none falls through to the single-row split of the
            // whole text.
            if (rowDelims > 0)
            {
                String[] rowParts = splitText(text, strs1, rowDelims, upper, ignoreEmpty);
                if (rowParts.length > 1)
                {
                    int maxCols = 0;
                    Value[][] rows = new Value[rowParts.length][];
                    for (int r = rowParts.length - 1; r > -1; r--)
                    {
                        String[] cells = splitText(rowParts[r], strs, colDelims, upper, ignoreEmpty);
                        Value[] values = new Value[cells.length];
                        rows[r] = values;
                        for (int c = values.length - 1; c > -1; c--)
                        {
                            values[c] = new StringValue(cells[c]);
                        }
                        if (cells.length > maxCols)
                        {
                            maxCols = cells.length;
                        }
                    }
                    return new SplitMatrixValue(new ObjectArrayModel(rows), 0, rowParts.length, 0, maxCols, naError1);
                }
            }
        }
        String[] parts = splitText(text, strs, colDelims, upper, ignoreEmpty);
        Value[] values = new Value[parts.length];
        for (int i = values.length - 1; i > -1; i--)
        {
            values[i] = new StringValue(parts[i]);
        }
        return new SplitRowValue(new ElementArray(values), false, 0, parts.length, 0, 1, naError1);
    }

    /**
     * Cuts text at delimiters: matches are found in searchText, which is uppercased when upper is
     * set, and the positions found there are used to cut the original text. Adjacent delimiters
     * and a trailing delimiter produce empty pieces unless ignoreEmpty is set; count 0 finds
     * nothing and returns the text whole.
     */
    private static String[] splitText(String text, String[] delimiters, int count, boolean upper, boolean ignoreEmpty)
    {
        String searchText = upper ? text.toUpperCase() : text;
        if (count == 1)
        {
            String delim = delimiters[0];
            int indexOf = searchText.indexOf(delim);
            if (indexOf < 0)
            {
                return new String[]{text};
            }

            // One delimiter: "a,,b" with "," gives a, empty, b, and gives a, b with ignoreEmpty;
            // the piece before the first match is added even when empty, so ",a" starts with an
            // empty string either way.
            ArrayList list = new ArrayList<>(Math.min(text.length() - delim.length(), 8));
            com.belvovio.metadata.internal.shapes.common.util.collections.ListHelper.add(list, text.substring(0, 0 + indexOf));
            while (true)
            {
                int next = indexOf + delim.length();
                if (next == text.length())
                {
                    if (!ignoreEmpty)
                    {
                        com.belvovio.metadata.internal.shapes.common.util.collections.ListHelper.add(list, "");
                    }
                    break;
                }

                int indexOf1 = searchText.indexOf(delim, next);
                if (indexOf1 < 0)
                {
                    com.belvovio.metadata.internal.shapes.common.util.collections.ListHelper.add(list, text.substring(next));
                    break;
                }

                if (indexOf1 == next)
                {
                    if (!ignoreEmpty)
                    {
                        com.belvovio.metadata.internal.shapes.common.util.collections.ListHelper.add(list, "");
                    }
                }
                else
                {
                    com.belvovio.metadata.internal.shapes.common.util.collections.ListHelper.add(list, text.substring(next, next + (indexOf1 - next)));
                }
                indexOf = indexOf1;
            }
            String[] parts = new String[list.size()];
            com.belvovio.metadata.internal.shapes.core.util.CollectionHelper.copyInto(list, parts);
            return parts;
        }

        // several delimiters: always cut at the nearest pending match
        ArrayList list = new ArrayList<>(Math.min(text.length(), 8));
        // positions caches the next match of each delimiter, and found and length track the
        // nearest one; because the scan runs downward with a strict comparison, equal positions
        // keep the delimiter with the higher index.
        int[] positions = new int[count];
        int length = text.length();
        int found = -1;
        for (int d = count - 1; d > -1; d--)
        {
            int indexOf = searchText.indexOf(delimiters[d]);
            positions[d] = indexOf;
            if (indexOf > -1 && indexOf < length)
            {
                found = d;
                length = indexOf;
            }
        }
        if (found < 0)
        {
            return new String[]{text};
        }
        // Each turn emits text[start, length), steps past the chosen delimiter, re-searches that
        // delimiter and any whose cached match lies behind start, then picks the nearest again.
        // "a;b,c" with delimiters "," and ";" cuts at ";" then "," and returns a, b, c.
        int start = 0;
        while (true)
        {
            if (length == start)
            {
                if (!ignoreEmpty)
                {
                    com.belvovio.metadata.internal.shapes.common.util.collections.ListHelper.add(list, "");
                }
            }
            else
            {
                com.belvovio.metadata.internal.shapes.common.util.collections.ListHelper.add(list, text.substring(start, start + (length - start)));
            }

            start = length + delimiters[found].length();
            if (start == text.length())
            {
                if (!ignoreEmpty)
                {
                    com.belvovio.metadata.internal.shapes.common.util.collections.ListHelper.add(list, "");
                }
                break;
            }

            length = searchText.indexOf(delimiters[found], start);
            positions[found] = length;
            if (length < 0)
            {
                length = text.length();
                found = -1;
            }
            for (int d = count - 1; d > -1; d--)
            {
                int pos = positions[d];
                if (pos >= 0)
                {
                    if (pos < start)
                    {
                        int indexOf = searchText.indexOf(delimiters[d], start);
                        positions[d] = indexOf;
                        if (indexOf > -1 && indexOf < length)
                        {
                            found = d;
                            length = indexOf;
                        }
                    }
                    else if (pos < length)
                    {
                        found = d;
                        length = pos;
                    }
                }
            }
            if (found < 0)
            {
                com.belvovio.metadata.internal.shapes.common.util.collections.ListHelper.add(list, text.substring(start));
                break;
            }
        }
        String[] parts = new String[list.size()];
        com.belvovio.metadata.internal.shapes.core.util.CollectionHelper.copyInto(list, parts);
        return parts;
    }

    /**
     * Fills strs with distinct delimiter strings from the cursor and returns their count as a
     * NumberValue. With skipAll every item is still evaluated so errors surface, but nothing is
     * stored and the count stays 0.
     */
    private static Value collectSplitParts(CellCursor cursor, String[] strs, boolean upper, boolean skipAll, EvalContext ctx)
    {
        int count = 0;
        cursor.reset();
        // run follows the cursor's index while it matches a simple count; at the first mismatch
        // the cursor's pendingValue is matched as well and tracking stops, and if no mismatch
        // occurred and fewer than strs.length items were visited, pendingValue is matched once
        // after the loop.
        int run = 0;
        while (cursor.next())
        {
            Value value1 = matchSplitPart(cursor.currentValue(), strs, upper, skipAll ? -1 : count, ctx);
            if (value1.isError())
            {
                return value1;
            }
            if (((ValueProbe)value1).booleanValue())
            {
                count++;
            }
            if (run > -1)
            {
                if (cursor.getIndex() != run)
                {
                    Value value2 = matchSplitPart(cursor.pendingValue(), strs, upper, skipAll ? -1 : count, ctx);
                    if (value2.isError())
                    {
                        return value2;
                    }
                    if (((ValueProbe)value2).booleanValue())
                    {
                        count++;
                    }
                    run = -1;
                    continue;
                }
                run++;
            }
        }
        if (run > -1 && run < strs.length)
        {
            Value value1 = matchSplitPart(cursor.pendingValue(), strs, upper, skipAll ? -1 : count, ctx);
            if (value1.isError())
            {
                return value1;
            }
            if (((ValueProbe)value1).booleanValue())
            {
                count++;
            }
        }
        return new NumberValue(count);
    }

    /**
     * Evaluates one delimiter candidate; errors pass through first, even when index is -1. A text
     * value that is empty, or a value with no string form, is a value error; a value equal to an
     * earlier stored entry, compared after optional uppercasing, is skipped with FALSE_VALUE;
     * otherwise it is stored at strs[index] and TRUE_VALUE tells the caller to count it. For ",",
     * ",", ";" the stored entries are "," and ";".
     */
    private static Value matchSplitPart(Value value, String[] strs, boolean upper, int index, EvalContext ctx)
    {
        Value value2 = value.evaluate(ctx);
        if (value2.isError())
        {
            return value2;
        }
        if (index < 0)
        {
            return ValueProbe.FALSE_VALUE;
        }
        StringValue string3 = value2.asString(ctx);
        if (string3 != null && !string3.isEmpty())
        {
            String s = string3.getText();
            if (upper)
            {
                s = s.toUpperCase();
            }
            if (index > 0)
            {
                for (int i1 = index - 1; i1 > -1; i1--)
                {
                    if (com.belvovio.metadata.internal.shapes.common.util.StringHelper.areEqual(strs[i1], s))
                    {
                        return ValueProbe.FALSE_VALUE;
                    }
                }
            }
            strs[index] = s;
            return ValueProbe.TRUE_VALUE;
        }
        return ErrorValues.valueError;
    }

    /**
     * Parses text as a number with explicit separators. Only the first character of the decimal
     * and group arguments is used; a space for the decimal separator means the evaluator's decimal
     * separator, and an omitted group separator becomes the evaluator's thousands separator, or
     * its decimal separator when the chosen decimal character equals that thousands separator.
     */
    static Value evaluateNumberValue(Value[] args, EvalContext ctx)
    {
        String[] strs = new String[Math.min(args.length, 3)];
        ErrorValues err = ValueResolver.resolveStrings(args, ctx, 0, strs);
        if (err != null)
            return err;

        KernelPlaceholderCell hxh = ctx.sharedState.cellEvaluator;
        char charAt;
        char charAt1;
        if (strs.length > 1)
        {
            String s = strs[1];
            if (com.belvovio.metadata.internal.shapes.common.util.StringHelper.isNullOrEmpty(s))
            {
                return ErrorValues.valueError;
            }
            charAt = s.charAt(0);
            if (charAt == ' ')
            {
                charAt = hxh.getNumberFormat().getDecimalSeparator();
            }
            if (strs.length > 2)
            {
                String s1 = strs[2];
                if (com.belvovio.metadata.internal.shapes.common.util.StringHelper.isNullOrEmpty(s1))
                {
                    return ErrorValues.valueError;
                }
                charAt1 = s1.charAt(0);
            }
            else if (charAt == hxh.getNumberFormat().getThousandsSeparator())
            {
                charAt1 = hxh.getNumberFormat().getDecimalSeparator();
            }
            else
            {
                charAt1 = hxh.getNumberFormat().getThousandsSeparator();
            }
        }
        else
        {
            charAt = hxh.getNumberFormat().getDecimalSeparator();
            charAt1 = hxh.getNumberFormat().getThousandsSeparator();
        }
        // All spaces are removed first, which is why a group separator that is a space needs no
        // further handling below.
        String s = com.belvovio.metadata.internal.shapes.common.util.StringHelper.replace(strs[0], " ", "");
        if (charAt1 != ' ')
        {
            // A group separator after the decimal separator is rejected, then all group separators
            // are dropped: "1.234,5" with decimal "," and group "." becomes "1234,5", while
            // "1,2.3" with those settings is a value error.
            int indexOf = s.indexOf(charAt);
            if (indexOf > -1 && s.indexOf(charAt1) > indexOf)
            {
                return ErrorValues.valueError;
            }

            s = com.belvovio.metadata.internal.shapes.common.util.StringHelper.replace(s, (charAt1 + ""), "");
        }
        // Nothing left after cleanup, for example text made only of spaces, gives 0.
        if (com.belvovio.metadata.internal.shapes.common.util.StringHelper.isNullOrEmpty(s))
        {
            return NumberValue.ZERO;
        }
        ImageRun run = new ImageRun();
        run.setLocale(hxh.getLocale());
        run.setFlag(true);
        run.setTokenizer((FormatTokenizer)null);
        // A separate FormatInfo is built only when the decimal character differs from the
        // evaluator's; otherwise the evaluator's number format is used as is, even if only the
        // group character differs.
        FormatInfo info1 = charAt != hxh.getNumberFormat().getDecimalSeparator() ? new FormatInfo(hxh.getNumberFormat(), charAt, charAt1) : hxh.getNumberFormat();

        Object o = new NumberFormatParser(run, info1).parse(s);
        if (o != null)
        {
            return ValueResolver.toNumberResult((Double)o);
        }
        o = new DateTimeFormatParser(run, info1).parse(s);
        if (o != null)
        {
            BaseRecordContext record = hxh.getSettings().getFeatures();
            if (!record.hasRecord(543) || !record.hasRecord(224))
            {
                return ValueResolver.toNumberResult(ctx.toDouble((DateValue)o));
            }
        }
        return ErrorValues.valueError;
    }

    /**
     * Builds an arithmetic sequence from rows, columns, start and step, all defaulting to 1.0
     * through the fill before resolution. Rows or columns below 1 after truncation give a value
     * error; a 1 x 1 result is the start as a single number, one row or one column gives a
     * one-dimensional cursor, and otherwise a row-major grid, so rows 2, columns 3, start 1, step
     * 1 give 1 to 6.
     */
    static Value evaluateRandomArray(Value[] args, EvalContext ctx)
    {
        double[] nums = new double[4];
        com.belvovio.metadata.internal.shapes.core.util.ArrayHelper.fill(nums, 0, nums.length, 1.0);
        ErrorValues err = ValueResolver.resolveNumberRange(args, ctx, 0, nums, 0, Math.min(args.length, nums.length), 7);
        if (err != null)
            return err;

        int rows = (int)nums[0];
        if (rows < 1)
            return ErrorValues.valueError;

        int cols = (int)nums[1];
        if (cols < 1)
            return ErrorValues.valueError;

        double low = nums[2];
        double high = nums[3];

        // An instance is needed because the cursor classes are inner classes; the factories' low
        // and high parameters receive start and step here.
        FormulaFunctions generator = new FormulaFunctions();
        if (rows == 1)
        {
            if (cols == 1)
                return new NumberValue(low);

            return new AddressFormatter(generator.newSequenceArray(cols, false, low, high, ctx));
        }
        if (cols == 1)
        {
            return new AddressFormatter(generator.newSequenceArray(rows, true, low, high, ctx));
        }
        return new AddressFormatter(generator.newSequenceArray2D(rows, cols, low, high, ctx));
    }

    /**
     * Builds random values from rows and columns (both default 1), a lower bound (default 0), an
     * upper bound (default 1) and a fifth number that selects whole numbers when nonzero. Every
     * result draws from the shared CellAddressFormatter.random generator, and the array cursors
     * draw new values each time an element is read.
     */
    static Value evaluateSequence(Value[] args, EvalContext ctx)
    {
        double[] nums = new double[5];
        nums[0] = 1.0;
        nums[1] = 1.0;
        nums[3] = 1.0;
        ErrorValues err = ValueResolver.resolveNumberRange(args, ctx, 0, nums, 0, Math.min(args.length, nums.length), 7);
        if (err != null)
            return err;

        int rows = (int)nums[0];
        if (rows < 1)
            return ErrorValues.valueError;

        int cols = (int)nums[1];
        if (cols < 1)
            return ErrorValues.valueError;

        // integer values requested
        if (!DoubleChecks.isSubnormalOrZero(nums[4]))
        {
            // Whole-number mode requires both bounds to be exact integers and the upper not below
            // the lower; equal bounds give a constant, so bounds 4 and 4 with a 2 x 2 size give a
            // grid of 4s.
            int start = (int)nums[2];
            if (start != nums[2])
                return ErrorValues.valueError;

            int step = (int)nums[3];
            if (step >= start && step == nums[3])
            {
                if (start == step)
                {
                    if (rows == 1 && cols == 1)
                        return new NumberValue(start);

                    return new FilledArrayValue(new NumberValue(start), rows, cols);
                }

                // The upper bound is incremented before it reaches RandomHelper.nextInRange, so
                // bounds 1 and 6 are passed as 1 and 7.
                step++;
                if (rows == 1)
                {
                    if (cols == 1)
                    {
                        return new NumberValue(com.belvovio.metadata.internal.shapes.common.util.RandomHelper.nextInRange(CellAddressFormatter.random, start, step));
                    }
                    FormulaFunctions generator = new FormulaFunctions();
                    return new AddressFormatter(generator.newRandomIntArray(cols, false, start, step, ctx));
                }

                FormulaFunctions generator = new FormulaFunctions();
                if (cols == 1)
                {
                    return new AddressFormatter(generator.newRandomIntArray(rows, true, start, step, ctx));
                }

                return new AddressFormatter(generator.newRandomIntArray2D(rows, cols, start, step, ctx));
            }
            return ErrorValues.valueError;
        }
        // Fractional mode: a negative span is a value error and a zero or subnormal span gives the
        // constant lower bound; otherwise each value is start + nextDouble() * span, built from
        // nextDouble values in [0, 1).
        double start = nums[2];
        double span = nums[3] - start;
        if (span < 0.0)
            return ErrorValues.valueError;

        if (DoubleChecks.isSubnormalOrZero(span))
        {
            if (rows == 1 && cols == 1)
                return new NumberValue(start);

            return new FilledArrayValue(new NumberValue(start), rows, cols);
        }

        if (rows == 1)
        {
            if (cols == 1)
            {
                return new NumberValue(start + CellAddressFormatter.random.nextDouble() * span);
            }
            FormulaFunctions generator = new FormulaFunctions();
            return new AddressFormatter(generator.newRandomDoubleArray(cols, false, start, nums[3], ctx));
        }

        FormulaFunctions generator = new FormulaFunctions();
        if (cols == 1)
        {
            return new AddressFormatter(generator.newRandomDoubleArray(rows, true, start, nums[3], ctx));
        }
        return new AddressFormatter(generator.newRandomDoubleArray2D(rows, cols, start, nums[3], ctx));
    }

    /**
     * Fits converted digits to a requested length: text shorter than ten characters must not
     * exceed it and is left-padded with '0', text of exactly ten is returned unchanged whatever
     * the length, and longer text keeps its last ten characters. "101" with length 5 gives "00101"
     * and with length 2 a number error.
     */
    private static Value padDigits(String s, int i)
    {
        if (s.length() < 10)
        {
            if (s.length() > i)
                return ErrorValues.numError;

            s = com.belvovio.metadata.internal.shapes.common.util.StringHelper.padLeft(s, i, '0');
        }
        else if (s.length() > 10)
            s = s.substring(s.length() - 10, s.length() - 10 + 10);

        return new StringValue(s);
    }

    /**
     * Converts through WeekendCodes.convertBase; without a length the result is cut to its last
     * ten characters, and with one the length must be in [1, 11) before padDigits applies.
     */
    private static Value convertBase(String s, int fromBase, int toBase, double[] nums)
    {
        if (nums == null)
        {
            String converted = WeekendCodes.convertBase(s, fromBase, toBase);
            if (converted.length() > 10)
                converted = converted.substring(converted.length() - 10, converted.length() - 10 + 10);

            return new StringValue(converted);
        }

        if (nums[0] < 1 || nums[0] >= 11)
            return ErrorValues.numError;

        return padDigits(WeekendCodes.convertBase(s, fromBase, toBase), (int)nums[0]);
    }

    /**
     * Formats with "$#,##0" plus i zeros after a decimal point, handling the sign separately: the
     * magnitude is formatted and wrapped in parentheses if the input was negative and the value to
     * format is above 0. For negative i the magnitude is first rounded half up to a multiple of
     * 10^-i, so 1234.5 with i = -2 becomes (int)(12.345 + 0.5) * 100 = 1200, and -0.3 with i = -1
     * rounds to 0 and shows no parentheses.
     */
    private static String convertBaseDouble(double value, int i, EvalContext ctx)
    {
        int sign = 0;
        if (value < 0.0)
        {
            sign = 1;
            value = Math.abs(value);
        }
        String format;
        if (i > 0)
        {
            format = "$#,##0." + com.belvovio.metadata.internal.shapes.common.util.StringHelper.repeat('0', i);
        }
        else
        {
            if (i < 0)
            {
                value = (int)((value / Math.pow(10.0, -i)) + 0.5) * Math.pow(10.0, -i);
            }
            format = "$#,##0";
        }
        String text1 = ctx.sharedState.formatValue(format, 14, Double.valueOf(value)).getText();
        if (sign != 0 && value > 0.0)
        {
            return "(" + text1 + ")";
        }
        return text1;
    }

    /**
     * Uses "0" when z is set and "#,##0" otherwise, plus i decimal zeros. A negative i rounds half
     * away from zero to a multiple of 10^-i: 1234.5 with i = -2 gives (int)(12.345 + 0.5) / 0.01 =
     * 1200, and -1250 gives (int)(-12.5 - 0.5) / 0.01 = -1300.
     */
    private static String formatNumber(double value, int i, boolean z, EvalContext ctx)
    {
        String format;
        if (z)
        {
            format = "0";
        }
        else
        {
            format = "#,##0";
        }
        if (i > 0)
        {
            format = format + "." + com.belvovio.metadata.internal.shapes.common.util.StringHelper.repeat('0', i);
        }
        else if (i < 0)
        {
            double pow = Math.pow(10.0, i);
            if (value > 0.0)
            {
                value = (int)((value * pow) + 0.5) / pow;
            }
            else
            {
                value = (int)((value * pow) - 0.5) / pow;
            }
        }
        return ctx.sharedState.formatValue(format, 14, Double.valueOf(value)).getText();
    }

    /**
     * Maps a size to an int: values of at least 1, and values of -2 or less, truncate toward zero;
     * (0, 1) gives -2, (-1, 0] gives 2 and (-2, -1] gives 1. So 3.7 gives 3, 0.5 gives -2, -0.5
     * gives 2, -1.5 gives 1 and -3.7 gives -3; evaluateOffset rejects exactly 0 before calling.
     */
    private static int toSignedInt(double value)
    {
        if (value >= 1.0)
        {
            return (int)value;
        }
        if (value > 0.0)
        {
            return -2;
        }
        if (value > -1.0)
        {
            return 2;
        }
        if (value > -2.0)
        {
            return 1;
        }
        return (int)value;
    }

    /**
     * The six factories build the cursor classes from an instance so they have an enclosing
     * object; the random ones all pass the shared CellAddressFormatter.random generator.
     */
    private CellCursor newSequenceArray2D(int rows, int cols, double start, double step, EvalContext ctx)
    {
        return new SequenceArray2D(rows, cols, start, step);
    }

    private CellCursor newSequenceArray(int rows, boolean z, double start, double step, EvalContext ctx)
    {
        return new SequenceArray(rows, z, start, step);
    }

    private CellCursor newRandomDoubleArray2D(int rows, int cols, double low, double high, EvalContext ctx)
    {
        return new RandomDoubleArray2D(rows, cols, CellAddressFormatter.random, low, high);
    }

    private CellCursor newRandomDoubleArray(int rows, boolean z, double low, double high, EvalContext ctx)
    {
        return new RandomDoubleArray(rows, z, CellAddressFormatter.random, low, high);
    }

    private CellCursor newRandomIntArray2D(int rows, int cols, int min, int max, EvalContext ctx)
    {
        return new RandomIntArray2D(rows, cols, CellAddressFormatter.random, min, max);
    }

    private CellCursor newRandomIntArray(int rows, boolean z, int min, int max, EvalContext ctx)
    {
        return new RandomIntArray(rows, z, CellAddressFormatter.random, min, max);
    }

    /**
     * One-dimensional cursor whose every read draws a new integer from the shared Random through
     * RandomHelper.nextInRange, so reading the same element twice gives independent values. Copies
     * and sub-views keep the bounds and rebuild the orientation from bit 256 of saveDepth, the bit
     * readIntoRows also uses to choose a column layout.
     */
    private class RandomIntArray extends RandomArrayBase
    {
        private final int minValue;
        private final int maxValue;

        RandomIntArray(int i, boolean z, Random random, int minValue, int maxValue)
        {
            super(i, z, random);
            this.minValue = minValue;
            this.maxValue = maxValue;
        }

        @Override
        public CellCursor getSelf()
        {
            return new RandomIntArray(extent, (saveDepth & 256) != 0, random, minValue, maxValue);
        }

        @Override
        public CellCursor copyFor(EvalContext ctx)
        {
            return new RandomIntArray(extent, (saveDepth & 256) != 0, random, minValue, maxValue);
        }

        @Override
        protected double generateValue()
        {
            return com.belvovio.metadata.internal.shapes.common.util.RandomHelper.nextInRange(random, minValue, maxValue);
        }

        /**
         * Only the extent carries over, since no value depends on its position.
         */
        @Override
        protected CellCursor subView(int index, int extent)
        {
            return new RandomIntArray(extent, (saveDepth & 256) != 0, random, minValue, maxValue);
        }
    }

    /**
     * Two-dimensional counterpart: generation is the same, and reshape supplies the
     * one-dimensional RandomIntArray that RandomArray2DBase returns when a row or column slice is
     * requested.
     */
    private class RandomIntArray2D extends FormulaFunctions.RandomArray2DBase
    {
        private final int minValue;
        private final int maxValue;

        RandomIntArray2D(int i, int i1, Random random, int minValue, int maxValue)
        {
            super(i, i1, random);
            this.minValue = minValue;
            this.maxValue = maxValue;
        }

        @Override
        public CellCursor getSelf()
        {
            return new RandomIntArray2D(rowCount, columnCount, random, minValue, maxValue);
        }

        @Override
        public CellCursor copyFor(EvalContext ctx)
        {
            return new RandomIntArray2D(rowCount, columnCount, random, minValue, maxValue);
        }

        @Override
        protected double generateValue()
        {
            return com.belvovio.metadata.internal.shapes.common.util.RandomHelper.nextInRange(random, minValue, maxValue);
        }

        @Override
        protected CellCursor reshape(int extent, boolean z)
        {
            return new RandomIntArray(extent, z, random, minValue, maxValue);
        }
    }

    /**
     * Keeps the range as lowBound and span = high - lowBound, so each value is lowBound +
     * nextDouble() * span; copies pass lowBound + span back as the upper bound.
     */
    private class RandomDoubleArray extends RandomArrayBase
    {
        private final double lowBound;
        private final double span;

        RandomDoubleArray(int i, boolean z, Random random, double lowBound, double d1)
        {
            super(i, z, random);
            this.lowBound = lowBound;
            span = d1 - lowBound;
        }

        @Override
        public CellCursor getSelf()
        {
            return new RandomDoubleArray(extent, (saveDepth & 256) != 0, random, lowBound, lowBound + span);
        }

        @Override
        public CellCursor copyFor(EvalContext ctx)
        {
            return new RandomDoubleArray(extent, (saveDepth & 256) != 0, random, lowBound, lowBound + span);
        }

        @Override
        protected double generateValue()
        {
            return lowBound + (random.nextDouble() * span);
        }

        @Override
        protected CellCursor subView(int index, int extent)
        {
            return new RandomDoubleArray(extent, (saveDepth & 256) != 0, random, lowBound, lowBound + span);
        }
    }

    /**
     * Two-dimensional fractional variant; reshape produces a RandomDoubleArray with the same
     * bounds for slices.
     */
    private class RandomDoubleArray2D extends FormulaFunctions.RandomArray2DBase
    {
        private final double lowBound;
        private final double span;

        RandomDoubleArray2D(int i, int i1, Random random, double lowBound, double d1)
        {
            super(i, i1, random);
            this.lowBound = lowBound;
            span = d1 - lowBound;
        }

        @Override
        public CellCursor getSelf()
        {
            return new RandomDoubleArray2D(rowCount, columnCount, random, lowBound, lowBound + span);
        }

        @Override
        public CellCursor copyFor(EvalContext ctx)
        {
            return new RandomDoubleArray2D(rowCount, columnCount, random, lowBound, lowBound + span);
        }

        @Override
        protected double generateValue()
        {
            return lowBound + (random.nextDouble() * span);
        }

        @Override
        protected CellCursor reshape(int extent, boolean z)
        {
            return new RandomDoubleArray(extent, z, random, lowBound, lowBound + span);
        }
    }

    /**
     * Base for one-dimensional random cursors: element values never depend on position, so
     * transposed and reversed can return this object and getElement ignores its index.
     */
    private abstract class RandomArrayBase extends LinearIterator
    {
        protected final Random random;

        protected RandomArrayBase(int i, boolean z, Random random)
        {
            super(64, 15, i, z);
            this.random = random;
        }

        /**
         * Produces the value of the next element.
         */
        protected abstract double generateValue();

        @Override
        public CellCursor transposed()
        {
            return this;
        }

        @Override
        public CellCursor reversed()
        {
            return this;
        }

        @Override
        public Value getElement(int index)
        {
            return new NumberValue(generateValue());
        }

        @Override
        public Value currentValue()
        {
            return new NumberValue(generateValue());
        }

        /**
         * Fills the first extent slots of out with fresh values and returns the count as a
         * NumberValue; out must hold at least extent elements.
         */
        @Override
        public Value readInto(double[] out, EvalContext ctx, CopyContext copy)
        {
            for (int i = 0; i < extent; i++)
            {
                out[i] = generateValue();
            }
            return new NumberValue(extent);
        }

        /**
         * With bit 256 of saveDepth set the values go down the first column, out[i][0]; otherwise
         * across the first row, out[0][i]; the null result means no error.
         */
        @Override
        public ErrorValues readIntoRows(double[][] out, EvalContext ctx, CopyContext copy)
        {
            if ((saveDepth & 256) != 0)
            {
                for (int i = 0; i < extent; i++)
                {
                    out[i][0] = generateValue();
                }
            }
            else
            {
                double[] row = out[0];
                for (int i = 0; i < extent; i++)
                {
                    row[i] = generateValue();
                }
            }
            return null;
        }
    }

    /**
     * Base for two-dimensional random cursors: every value accessor draws a fresh number, and
     * slicing returns this, a ConstantRaster holding one fresh value, or a one-dimensional cursor
     * from reshape.
     */
    private abstract class RandomArray2DBase extends GridIterator
    {
        protected final Random random;

        protected RandomArray2DBase(int rows, int columns, Random random)
        {
            super(64, 15, rows, columns);
            this.random = random;
        }

        /**
         * Produces the value of the next element.
         */
        protected abstract double generateValue();

        /**
         * Creates a one-dimensional cursor of the given extent.
         */
        protected abstract CellCursor reshape(int extent, boolean z);

        @Override
        public CellCursor transposed()
        {
            return this;
        }

        @Override
        public CellCursor reversed()
        {
            return this;
        }

        @Override
        public Value valueAt(int row, int column)
        {
            return new NumberValue(generateValue());
        }

        @Override
        public Value getElement(int index)
        {
            return new NumberValue(generateValue());
        }

        @Override
        public Value currentValue()
        {
            return new NumberValue(generateValue());
        }

        /**
         * A one-row grid is its own row, a one-column grid yields one value, and otherwise a new
         * horizontal cursor of columnCount values; the row index is not needed since values do not
         * depend on position.
         */
        @Override
        public CellCursor sliceRow(int row)
        {
            if (rowCount == 1)
            {
                return this;
            }
            if (columnCount == 1)
            {
                return new ConstantRaster(new NumberValue(generateValue()), 64, 15, false);
            }
            return reshape(columnCount, false);
        }

        /**
         * A full first-row span of a one-row grid returns this, a request for one element becomes
         * a ConstantRaster built with d and e, and any other request is reshaped to a horizontal
         * cursor of the requested count.
         */
        @Override
        public CellCursor subRegion(int row, int column, int rows, int d, int e)
        {
            if (rowCount == 1 && column == 0 && rows == columnCount)
            {
                return this;
            }
            if (rows == 1)
            {
                return new ConstantRaster(new NumberValue(generateValue()), d, e, false);
            }
            return reshape(rows, false);
        }

        /**
         * Column slicing mirrors sliceRow, with a vertical cursor of rowCount values from reshape.
         */
        @Override
        public CellCursor sliceColumn(int column)
        {
            if (columnCount == 1)
            {
                return this;
            }
            if (rowCount == 1)
            {
                return new ConstantRaster(new NumberValue(generateValue()), 64, 15, false);
            }
            return reshape(rowCount, true);
        }

        @Override
        public CellCursor transposedSubRegion(int column, int row, int columns, int d, int e)
        {
            if (columnCount == 1 && row == 0 && columns == rowCount)
            {
                return this;
            }
            if (columns == 1)
            {
                return new ConstantRaster(new NumberValue(generateValue()), d, e, false);
            }
            return reshape(columns, true);
        }

        /**
         * Fills rowCount * columnCount values and returns that count.
         */
        @Override
        public Value readInto(double[] out, EvalContext ctx, CopyContext copy)
        {
            int count = rowCount * columnCount;
            for (int i = 0; i < count; i++)
            {
                out[i] = generateValue();
            }
            return new NumberValue(count);
        }

        @Override
        public ErrorValues readIntoRows(double[][] out, EvalContext ctx, CopyContext copy)
        {
            for (int i = 0; i < rowCount; i++)
            {
                double[] row = out[i];
                for (int j = 0; j < columnCount; j++)
                {
                    row[j] = generateValue();
                }
            }
            return null;
        }
    }

    /**
     * Arithmetic sequence cursor: element n is start + n * step, so sub-views shift the start by
     * index * step, transposing flips only the orientation bit, and reversing starts at the last
     * element with the step negated. With start 1, step 2 and extent 4 the values are 1, 3, 5, 7,
     * and the reversed cursor starts at 1 + 2 * 3 = 7 with step -2.
     */
    private class SequenceArray extends LinearIterator
    {
        protected final double start;
        protected final double step;

        SequenceArray(int i, boolean z, double start, double step)
        {
            super(64, 15, i, z);
            this.start = start;
            this.step = step;
        }

        @Override
        public CellCursor getSelf()
        {
            return new SequenceArray(extent, (saveDepth & 256) != 0, start, step);
        }

        @Override
        public CellCursor copyFor(EvalContext ctx)
        {
            return new SequenceArray(extent, (saveDepth & 256) != 0, start, step);
        }

        @Override
        protected CellCursor subView(int index, int extent)
        {
            return new SequenceArray(extent, (saveDepth & 256) != 0, start + (index * step), step);
        }

        @Override
        public CellCursor transposed()
        {
            return new SequenceArray(extent, (saveDepth & 256) == 0, start, step);
        }

        @Override
        public CellCursor reversed()
        {
            return new SequenceArray(extent, (saveDepth & 256) != 0, start + (step * (extent - 1)), -step);
        }

        @Override
        public Value getElement(int index)
        {
            return new NumberValue(start + (index * step));
        }

        @Override
        public Value currentValue()
        {
            return new NumberValue(start + (index * step));
        }

        /**
         * Bulk reads add step to a running value for each slot, giving start, start + step and so
         * on up to extent slots.
         */
        @Override
        public Value readInto(double[] out, EvalContext ctx, CopyContext copy)
        {
            double value = start;
            for (int i = 0; i < extent; i++)
            {
                out[i] = value;
                value += step;
            }
            return new NumberValue(extent);
        }

        /**
         * Same orientation bit as the random cursors: column layout writes out[i][0], row layout
         * writes out[0][i].
         */
        @Override
        public ErrorValues readIntoRows(double[][] out, EvalContext ctx, CopyContext copy)
        {
            double value;

            if ((saveDepth & 256) != 0)
            {
                value = start;
                for (int i = 0; i < extent; i++)
                {
                    out[i][0] = value;
                    value += step;
                }
            }
            else
            {
                double[] row = out[0];
                value = start;
                for (int i = 0; i < extent; i++)
                {
                    row[i] = value;
                    value += step;
                }
            }
            return null;
        }
    }

    /**
     * Row-major two-dimensional sequence: cell (i, j) holds start + (i * columnCount + j) * step,
     * so in a 2 x 3 grid with start 10 and step 1, cell (1, 2) is 10 + 5 = 15. Copies pass the
     * other instance to the GridIterator copy constructor and take its start and step.
     */
    private class SequenceArray2D extends GridIterator
    {
        protected final double start;
        protected final double step;

        SequenceArray2D(int rows, int columns, double start, double step)
        {
            super(64, 15, rows, columns);
            this.start = start;
            this.step = step;
        }

        protected SequenceArray2D(FormulaFunctions.SequenceArray2D other)
        {
            super(other);
            this.start = other.start;
            this.step = other.step;
        }

        @Override
        public CellCursor getSelf()
        {
            return new SequenceArray2D(this);
        }

        @Override
        public CellCursor copyFor(EvalContext ctx)
        {
            return new SequenceArray2D(this);
        }

        @Override
        public Value valueAt(int i, int j)
        {
            return new NumberValue(start + (((i * columnCount) + j) * step));
        }

        @Override
        public Value getElement(int index)
        {
            return new NumberValue(start + (getIndex() * step));
        }

        @Override
        public Value currentValue()
        {
            return new NumberValue(start + (((rowIndex * columnCount) + columnIndex) * step));
        }

        /**
         * Row i starts at start + i * columnCount * step and steps by step; a one-column grid
         * yields a ConstantRaster with that single value.
         */
        @Override
        public CellCursor sliceRow(int i)
        {
            if (rowCount == 1)
            {
                return this;
            }
            if (columnCount == 1)
            {
                return new ConstantRaster(new NumberValue(start + (i * step)), 64, 15, false);
            }
            return new SequenceArray(columnCount, false, start + (i * columnCount * step), step);
        }

        /**
         * Returns k elements along row i from column j as a horizontal sequence starting at that
         * cell's value; k of 1 becomes a ConstantRaster built with d and e.
         */
        @Override
        public CellCursor subRegion(int i, int j, int k, int d, int e)
        {
            if (rowCount == 1 && j == 0 && k == columnCount)
            {
                return this;
            }
            if (k == 1)
            {
                return new ConstantRaster(new NumberValue(start + (((i * columnCount) + j) * step)), d, e, false);
            }
            return new SequenceArray(k, false, start + (((i * columnCount) + j) * step), step);
        }

        /**
         * Column j starts at start + j * step and steps by columnCount * step: in a 2 x 3 grid
         * with start 1 and step 1, column 1 holds 2 and 5.
         */
        @Override
        public CellCursor sliceColumn(int j)
        {
            if (columnCount == 1)
            {
                return this;
            }
            if (rowCount == 1)
            {
                return new ConstantRaster(new NumberValue(start + (j * step)), 64, 15, false);
            }
            return new SequenceArray(rowCount, true, start + (j * step), columnCount * step);
        }

        /**
         * Vertical counterpart of subRegion: k elements down column j from row i, stepping by
         * columnCount * step.
         */
        @Override
        public CellCursor transposedSubRegion(int j, int i, int k, int d, int e)
        {
            if (columnCount == 1 && i == 0 && k == rowCount)
            {
                return this;
            }
            if (k == 1)
            {
                return new ConstantRaster(new NumberValue(start + (((i * columnCount) + j) * step)), d, e, false);
            }
            return new SequenceArray(k, true, start + (((i * columnCount) + j) * step), columnCount * step);
        }

        /**
         * A running value gives row-major order directly because consecutive cells in that order
         * differ by step.
         */
        @Override
        public Value readInto(double[] out, EvalContext ctx, CopyContext copy)
        {
            double value = start;
            int len = rowCount * columnCount;
            for (int i = 0; i < len; i++)
            {
                out[i] = value;
                value += step;
            }
            return new NumberValue(len);
        }

        /**
         * Writes each row of out in turn from the same running value, so out must have rowCount
         * rows of at least columnCount entries.
         */
        @Override
        public ErrorValues readIntoRows(double[][] out, EvalContext ctx, CopyContext copy)
        {
            double value = start;
            for (int i = 0; i < rowCount; i++)
            {
                double[] row = out[i];
                for (int j = 0; j < columnCount; j++)
                {
                    row[j] = value;
                    value += step;
                }
            }
            return null;
        }
    }
}

/*
 * Implements the six comparison operators (=, <>, >, >=, <, <=) as expression nodes. Each operator
 * subclass supplies a type byte, a symbol and a test that turns a three-way diff into a boolean.
 * The shared evaluate calculates both operands, returns the first error, picks a compare helper by
 * the right operand's type code and applies test to the diff; = and <> instead go through equals2.
 * bindOperand handles region and reference operands by building constant, cached, pairwise or
 * filtered regions. For filtering it creates NodeTest objects (the inner comparison classes),
 * which call the same static compare helpers, so filtering and direct evaluation follow the same
 * type rules.
 */
package com.belvovio.metadata.internal.shapes;

import com.belvovio.metadata.internal.security.streams.Diagnostics;

/**
 * Callers get instances only through the create* factories, because the operator subclasses are
 * private. createInstance returns a new node of the same operator with no operands set, which is
 * what makeComparison relies on.
 */
abstract class ComparisonOperator extends ExpressionNode implements NodeTestFactory, ArrayAware {

  /**
   * Type byte 11 is the value the NodeTest classes check for to recognize equality, for example in
   * getZeroIfNumeric.
   */
  private static class EqualOperator extends ComparisonOperator {
    @Override
    public byte getType() {
      return 11;
    }

    @Override
    public ExpressionNode createInstance() {
      return new EqualOperator();
    }

    @Override
    public String getSymbol() {
      return "=";
    }

    @Override
    public void appendTo(StringBuilder sb, FormatSettings settings) {
      sb.append("=");
    }

    @Override
    public boolean test(int diff) {
      return diff == 0;
    }

    /**
     * Errors are returned unchanged, and the left side is checked first, so the right side is not
     * calculated when the left one fails. The result comes from equals2 rather than from a diff
     * and test.
     */
    @Override
    protected CalcValue evaluate(EvalContext context) {
      CalcValue leftValue = left.calculate(context);
      if (leftValue.isError()) {
        return leftValue;
      }

      CalcValue rightValue = right.calculate(context);
      if (rightValue.isError()) {
        return rightValue;
      }

      return ComparisonOperator.equals2(leftValue, rightValue, context) ? BooleanValue.TRUE_VALUE
          : BooleanValue.FALSE_VALUE;
    }
  }

  /**
   * Type byte 14 is the value the NodeTest classes check for to recognize inequality, for example
   * in getZeroIfDecimal.
   */
  private static class NotEqualOperator extends ComparisonOperator {
    @Override
    public byte getType() {
      return 14;
    }

    @Override
    public ExpressionNode createInstance() {
      return new NotEqualOperator();
    }

    @Override
    public String getSymbol() {
      return "<>";
    }

    @Override
    public void appendTo(StringBuilder sb, FormatSettings settings) {
      sb.append("<>");
    }

    @Override
    public boolean test(int diff) {
      return diff != 0;
    }

    /**
     * Same steps as EqualOperator.evaluate with the equals2 result inverted, so = and <> always
     * give opposite answers for the same operands.
     */
    @Override
    protected CalcValue evaluate(EvalContext context) {
      CalcValue leftValue = left.calculate(context);
      if (leftValue.isError()) {
        return leftValue;
      }

      CalcValue rightValue = right.calculate(context);
      if (rightValue.isError()) {
        return rightValue;
      }

      return ComparisonOperator.equals2(leftValue, rightValue, context) ? BooleanValue.FALSE_VALUE
          : BooleanValue.TRUE_VALUE;
    }
  }

  private static class GreaterThanOperator extends ComparisonOperator {
    @Override
    public byte getType() {
      return 13;
    }

    @Override
    public ExpressionNode createInstance() {
      return new GreaterThanOperator();
    }

    @Override
    public String getSymbol() {
      return ">";
    }

    @Override
    public void appendTo(StringBuilder sb, FormatSettings param) {
      sb.append(">");
    }

    /**
     * The helpers return a positive diff when the left value ranks above the right. For example,
     * compareNumber with 5 and 3.0 gives a positive diff, and text against -2 with the flag gives
     * 1, so > is true.
     */
    @Override
    public boolean test(int diff) {
      return diff > 0;
    }
  }

  private static class GreaterOrEqualOperator extends ComparisonOperator {
    @Override
    public byte getType() {
      return 12;
    }

    @Override
    public ExpressionNode createInstance() {
      return new GreaterOrEqualOperator();
    }

    @Override
    public String getSymbol() {
      return ">=";
    }

    @Override
    public void appendTo(StringBuilder sb, FormatSettings settings) {
      sb.append(">=");
    }

    /**
     * diff 0 also passes. For example, compareNull on an empty string gives 0, so that string
     * counts as >= null.
     */
    @Override
    public boolean test(int diff) {
      return diff >= 0;
    }
  }

  private static class LessThanOperator extends ComparisonOperator {
    @Override
    public byte getType() {
      return 9;
    }

    @Override
    public ExpressionNode createInstance() {
      return new LessThanOperator();
    }

    @Override
    public String getSymbol() {
      return "<";
    }

    @Override
    public void appendTo(StringBuilder sb, FormatSettings settings) {
      sb.append("<");
    }

    /**
     * The base evaluate gives diff -1 for an unsupported right type, so < is true in that case.
     */
    @Override
    public boolean test(int diff) {
      return diff < 0;
    }
  }

  private static class LessOrEqualOperator extends ComparisonOperator {
    @Override
    public byte getType() {
      return 10;
    }

    @Override
    public ExpressionNode createInstance() {
      return new LessOrEqualOperator();
    }

    @Override
    public String getSymbol() {
      return "<=";
    }

    @Override
    public void appendTo(StringBuilder sb, FormatSettings settings) {
      sb.append("<=");
    }

    /**
     * Accepts both the equal diff 0 and a left-below diff of -1.
     */
    @Override
    public boolean test(int diff) {
      return diff <= 0;
    }
  }

  /**
   * A NodeTest that matches values against a fixed boolean. Flag 0x10 records
   * context.isVisibleCell() at creation and is passed to compareBoolean as isForThisCell.
   */
  private class BooleanComparison extends BooleanComparisonBase {
    BooleanComparison(byte type, boolean r, boolean isForThisCell) {
      super(type, r, isForThisCell ? 16 : 0);
    }

    private BooleanComparison(byte type, BooleanComparison other) {
      super(type, other);
    }

    @Override
    NodeTest copy(byte type) {
      return new BooleanComparison(type, this);
    }

    @Override
    public boolean isTrue() {
      // Without the flag the diff -1 decides, which compareBoolean returns for number and text
      // operands in that case. With the flag, the diff is r ? -1 : 0, the value compareBoolean
      // gives a null operand.
      if ((flags & 0x10) == 0) {
        return accepts(-1);
      }
      return accepts(getBooleanValue() ? -1 : 0);
    }

    @Override
    public boolean isFalse() {
      if ((flags & 0x10) == 0) {
        return !accepts(-1);
      }
      return !accepts(getBooleanValue() ? -1 : 0);
    }

    @Override
    public boolean isLessThan() {
      if ((flags & 0x10) == 0) {
        return accepts(-1);
      }
      return accepts(getBooleanValue() ? -1 : 0);
    }

    @Override
    public boolean isNotLessThan() {
      if ((flags & 0x10) == 0) {
        return !accepts(-1);
      }
      return !accepts(getBooleanValue() ? -1 : 0);
    }

    /**
     * Only = (type 11) with the flag set returns a candidate. A number matches a boolean only at
     * 1.0 or 0.0, because compareBoolean then uses compareToOne or compareToZero. Null is returned
     * in every other case.
     */
    @Override
    public double[] getZeroIfNumeric() {
      if ((flags & 0x10) != 0 && getOperator() == 11) {
        return new double[] { getBooleanValue() ? 1.0 : 0.0 };
      }
      return null;
    }

    /**
     * The same single 1.0 or 0.0 candidate, but only for <> (type 14) with the flag set.
     */
    @Override
    public double[] getZeroIfDecimal() {
      if ((flags & 0x10) != 0 && getOperator() == 14) {
        return new double[] { getBooleanValue() ? 1.0 : 0.0 };
      }
      return null;
    }

    /**
     * Raw cell data goes through ArgumentReader.fromRaw first, so raw and already calculated
     * values follow the same compareBoolean rule.
     */
    @Override
    public boolean matchesValue(int index, Object o) {
      return accepts(
          ComparisonOperator.compareBoolean(ArgumentReader.fromRaw(index, o), getBooleanValue(),
              (flags & 0x10) != 0));
    }

    @Override
    public boolean matches(CalcValue value) {
      return accepts(ComparisonOperator.compareBoolean(value, getBooleanValue(), (flags & 0x10) != 0));
    }
  }

  /**
   * A NodeTest against a fixed number. Its visible-cell flag is 0x1000, not the 0x10 used by the
   * other comparisons.
   */
  private class NumberComparison extends NumberComparisonBase {
    NumberComparison(byte type, double val, boolean isForThisCell) {
      super(type, val, isForThisCell ? 4096 : 0);
    }

    private NumberComparison(byte type, NumberComparison other) {
      super(type, other);
    }

    @Override
    NodeTest copy(byte type) {
      return new NumberComparison(type, this);
    }

    @Override
    public boolean isTrue() {
      // Without the flag diff 1 is tested, which compareNumber returns for booleans and text in
      // that case. With the flag the diff matches compareNumber's null rule: 0 when the number is
      // zero, 1 when it is negative and -1 when it is positive.
      if ((flags & 0x1000) == 0) {
        return accepts(1);
      } else if (isZero()) {
        return accepts(0);
      } else if (number < 0.0) {
        return accepts(1);
      } else {
        return accepts(-1);
      }
    }

    @Override
    public boolean isFalse() {
      if ((flags & 0x1000) == 0) {
        return !accepts(1);
      } else if (isZero()) {
        return !accepts(0);
      } else if (number < 0.0) {
        return !accepts(1);
      } else {
        return !accepts(-1);
      }
    }

    /**
     * Raw data is converted with fromRaw and then ranked by compareNumber against the stored
     * number.
     */
    @Override
    public boolean matchesValue(int index, Object o) {
      return accepts(ComparisonOperator.compareNumber(ArgumentReader.fromRaw(index, o),
          number, (flags & 0x1000) != 0));
    }

    @Override
    public boolean matches(CalcValue value) {
      return accepts(ComparisonOperator.compareNumber(value, number, (flags & 0x1000) != 0));
    }
  }

  /**
   * A NodeTest against null. Flag 0x10 is taken from the boolean passed by createNullNode and
   * createNode, which is context.isVisibleCell().
   */
  private class NullComparison extends NullComparisonBase {
    NullComparison(byte type, boolean r) {
      super(type, r ? 16 : 0);
    }

    private NullComparison(byte type, NullComparison copy) {
      super(type, copy);
    }

    @Override
    NodeTest copy(byte type) {
      return new NullComparison(type, this);
    }

    @Override
    public boolean isTrue() {
      // With the flag, diff 0 is tested, which compareNull gives for null, for empty text and for
      // any text when flagged.
      if ((flags & 0x10) == 0) {
        return getOperator() == 12;
      }
      return accepts(0);
    }

    @Override
    public boolean isFalse() {
      if ((flags & 0x10) == 0) {
        return getOperator() != 12;
      }
      return !accepts(0);
    }

    /**
     * Without the flag, compareNull gives text 0 only when it is empty and 1 otherwise. For = (11)
     * and <= (10) the empty string is therefore the only text that passes.
     */
    @Override
    public String[] getEmptyStringsIfText() {
      if ((flags & 0x10) == 0) {
        byte type = getOperator();
        if (type == 11 || type == 10) {
          return new String[] { "" };
        }
      }
      return null;
    }

    /**
     * Without the flag, <> (14) and > (13) return the empty string, the one text value that gives
     * diff 0 against null and so fails these operators.
     */
    @Override
    public String[] getEmptyStringsIfDate() {
      if ((flags & 0x10) == 0) {
        byte type = getOperator();
        if (type == 14 || type == 13) {
          return new String[] { "" };
        }
      }
      return null;
    }

    /**
     * For =, a number equals null only at zero, because compareNull ranks numbers with
     * compareToZero.
     */
    @Override
    public double[] getZeroIfNumeric() {
      if (getOperator() == 11) {
        return new double[] { 0.0 };
      }
      return null;
    }

    @Override
    public double[] getZeroIfDecimal() {
      if (getOperator() == 14) {
        return new double[] { 0.0 };
      }
      return null;
    }

    /**
     * Both entry points use compareNull with the stored flag, so raw and calculated values agree.
     */
    @Override
    public boolean matchesValue(int index, Object o) {
      return accepts(
          ComparisonOperator.compareNull(ArgumentReader.fromRaw(index, o),
              (flags & 0x10) != 0));
    }

    @Override
    public boolean matches(CalcValue value) {
      return accepts(ComparisonOperator.compareNull(value, (flags & 0x10) != 0));
    }
  }

  /**
   * A NodeTest against fixed text, built on NameTest with the text as its qname. Flag 0x10 again
   * stands for the visible-cell setting.
   */
  private class StringComparison extends NameTest {
    StringComparison(byte type, QName2 qname, NamespaceResolver resolver,
        boolean isForThisCell) {
      super(type, qname, 0, resolver, isForThisCell ? 16 : 0);
    }

    private StringComparison(byte type, StringComparison copy) {
      super(type, copy);
    }

    @Override
    NodeTest copy(byte type) {
      return new StringComparison(type, this);
    }

    /**
     * With the flag set, this check and isNotLessThan both report false.
     */
    @Override
    public boolean isLessThan() {
      if ((flags & 0x10) == 0) {
        return accepts(-1);
      }
      return false;
    }

    @Override
    public boolean isNotLessThan() {
      if ((flags & 0x10) == 0) {
        return !accepts(-1);
      }
      return false;
    }

    /**
     * Numbers match text only as zero, so with the flag set = (11) offers 0.0 as the single
     * numeric candidate.
     */
    @Override
    public double[] getZeroIfNumeric() {
      if ((flags & 0x10) != 0 && getOperator() == 11) {
        return new double[] { 0.0 };
      }
      return null;
    }

    @Override
    public double[] getZeroIfDecimal() {
      if ((flags & 0x10) != 0 && getOperator() == 14) {
        return new double[] { 0.0 };
      }
      return null;
    }

    @Override
    public boolean matchesValue(int index, Object o) {
      return matches(ArgumentReader.fromRaw(index, o));
    }

    /**
     * Mirrors compareString, with the stored text as the right operand.
     */
    @Override
    public boolean matches(CalcValue value) {
      switch (value.getTypeCode()) {
      case 1:
        // With the flag, the number is ranked against zero as if the text were empty. Without it,
        // a number always ranks below text.
        if ((flags & 0x10) != 0) {
          return accepts(((NumberValue) value).compareToZero());
        }
        return accepts(-1);
      case 3:
        // With the flag, true ranks above text and false equals it. Without the flag, any boolean
        // ranks above text.
        if ((flags & 0x10) != 0) {
          if (((BooleanValue) value).booleanValue()) {
            return accepts(1);
          } else {
            return accepts(0);
          }
        }
        return accepts(1);
      case 2:
        return matchesQName(value);
      case 5:
        // Null gives -1 only when the stored name is non-empty and the flag is clear, otherwise 0,
        // which is the same rule as compareString's null case.
        return accepts(localName.length() >= 1 && (flags & 0x10) == 0 ? -1 : 0);
      default:
        // Any other type code, including errors, is logged when diagnostics are enabled and never
        // matches.
        if (Diagnostics.isEnabled())
          Diagnostics.log("Unsupported node type to compare with String: "
              + value.getTypeCode());
        return false;
      }
    }
  }

  /**
   * Maps a diff from the compare helpers (negative, zero or positive for left below, equal to or
   * above the right) to the operator's result.
   */
  public abstract boolean test(int diff);

  public static ComparisonOperator createEqual() {
    return new EqualOperator();
  }

  public static ComparisonOperator createGreaterOrEqual() {
    return new GreaterOrEqualOperator();
  }

  public static ComparisonOperator createGreaterThan() {
    return new GreaterThanOperator();
  }

  public static ComparisonOperator createLessOrEqual() {
    return new LessOrEqualOperator();
  }

  public static ComparisonOperator createLessThan() {
    return new LessThanOperator();
  }

  public static ComparisonOperator createNotEqual() {
    return new NotEqualOperator();
  }

  @Override
  protected CalcValue evaluate(EvalContext context) {
    CalcValue leftValue = left.calculate(context);
    if (leftValue.isError()) {
      return leftValue;
    }

    CalcValue rightValue = right.calculate(context);
    if (rightValue.isError()) {
      return rightValue;
    }

    int diff;
    // When both sides are the same object, the result is diff 0 with no type dispatch.
    if (leftValue == rightValue) {
      diff = 0;
    } else
      switch (rightValue.getTypeCode()) {
      case 1:
        diff = compareNumber(leftValue, ((NumberValue) rightValue).doubleValue(),
            context.isVisibleCell());
        break;
      case 3:
        diff = compareBoolean(leftValue, ((BooleanValue) rightValue).booleanValue(),
            context.isVisibleCell());
        break;
      case 2:
        diff = compareString(leftValue, (QName2) rightValue, context);
        break;
      case 5:
        diff = compareNull(leftValue, context.isVisibleCell());
        break;
      default:
        // An unsupported right type gives diff -1, so < and <= evaluate true while > and >=
        // evaluate false.
        diff = -1;
        if (context.sharedState.settings.diagnostics.enabled)
          context.logMessage("Unsupported node type to compare for Operator: "
              + rightValue.getTypeCode());
        break;
      }

    return test(diff) ? BooleanValue.TRUE_VALUE : BooleanValue.FALSE_VALUE;
  }

  /**
   * The region path runs only when isShared is false, isSnapshot is true and desiredType carries
   * no array tag. Every other case is bound by the superclass.
   */
  @Override
  public Region bindOperand(EvalContext context, int desiredType) {
    if (!context.isShared && context.isSnapshot && !ArrayFactory.isArrayTag(desiredType)) {
      // The widened desiredType is what both operands are bound with. The same 64 is passed to
      // every region built below.
      desiredType = ArrayFactory.withTypeBits(desiredType, 64);
      Region leftReg = left.bindOperand(context, desiredType);
      // For a left region of kind 11 the left side is evaluated as a scalar. An error fills a
      // result the size of the right operand, a reference becomes a filter or a combined region,
      // and other values fall through to the generic path below.
      if (leftReg.getKind() == 11) {
        CalcValue leftValue = ArgumentReader.evaluateScalar(left, context);
        if (leftValue.isError()) {
          long sizes = right.getSize(context, desiredType);
          // 0x100000001: a size of one by one
          if (sizes == 4294967297L)
            return new ConstantRaster(leftValue, 64, 13, false);
          return new ConstantGrid(leftValue, 64, 13, unpackRows(sizes),
              unpackColumns(sizes));
        } else if (leftValue.isReference()) {
          // A reference that resolves to a single value takes the single-left-value path in
          // resolveOperand.
          if (leftValue.isScalar(context, desiredType)) {
            return resolveOperand(leftValue.calculate(context), context, desiredType);
          }
          Region rightReg = right.bindOperand(context, desiredType);
          // With one right value, the left reference is first asked to filter using a NodeTest
          // built from that value by createNode. When filter returns null, a CachedRegion applies
          // this operator to each left value with the right value fixed.
          if (rightReg.isSingle()) {
            rightReg.setShared(true);
            CalcValue rightValue = rightReg.getValue(0, 0)
                .calculate(context);
            Region result = ((CellSourceView) leftValue)
                .filter(
                    context,
                    createNode(getType(), rightValue.calculate(context),
                        context), 5);
            if (result != null) {
              return result;
            }
            return new CachedRegion(64, 13, leftValue.bindOperand(
                context, desiredType), new FixedRightOperation(context,
                this, context.row, context.column, rightValue), context);
          } else {
            // When both sides hold several values, the operator is applied pairwise to aligned
            // cells.
            return ArrayFactory.combineOperandsAligned(64, 13,
                leftValue.bindOperand(context, desiredType), rightReg, context, new PairwiseOperation(
                    context, this, context.row, context.column));
          }
        }
      }
      // A single left value is handed to resolveOperand, which binds the right side itself.
      if (leftReg.isSingle()) {
        leftReg.setShared(true);
        return resolveOperand(leftReg.getValue(0, 0).calculate(context), context,
            desiredType);
      }
      Region rightReg = right.bindOperand(context, desiredType);
      // A right region of kind 4 yields a ConstantGrid of its first value, sized like the left
      // region, without applying the operator.
      if (rightReg.getKind() == 4) {
        rightReg.setShared(true);
        return new ConstantGrid(rightReg.getValue(0, 0), 64, 13,
            leftReg.getRowCount(), leftReg.getColumnCount());
      } else if (rightReg.isSingle()) {
        rightReg.setShared(true);
        return new CachedRegion(64, 13, leftReg, new FixedRightOperation(context,
            this, context.row, context.column, rightReg.getValue(0, 0)), context);
      }
      return ArrayFactory.combineOperandsAligned(64, 13, leftReg, rightReg,
          context, new PairwiseOperation(context, this, context.row,
              context.column));
    }
    return super.bindOperand(context, desiredType);
  }

  /**
   * Handles a known single left value; mirrors the left-side logic of bindOperand for the right
   * operand. A right-side error is checked first, so it is returned ahead of a left error.
   */
  private Region resolveOperand(CalcValue leftValue, EvalContext context,
      int desiredType) {
    Region rightReg = right.bindOperand(context, desiredType);
    if (rightReg.getKind() == 11) {
      CalcValue rightValue = ArgumentReader.evaluateScalar(right, context);
      if (rightValue.isError()) {
        return new ConstantRaster(rightValue, 64, 13, false);
      } else if (leftValue.isError()) {
        long sizes = rightValue.getSize(context, desiredType);
        // 0x100000001: a size of one by one
        if (sizes == 4294967297L)
          return new ConstantRaster(leftValue, 64, 13, false);
        return new ConstantGrid(leftValue, 64, 13, unpackRows(sizes),
            unpackColumns(sizes));
      } else if (rightValue.isReference()) {
        if (rightValue.isScalar(context, desiredType)) {
          return makeComparison(leftValue, rightValue);
        }
        // The test is built from the left value and then mirrored, because here the fixed value is
        // the left operand while filter runs over the cells of the right reference.
        Region result = ((CellSourceView) rightValue)
            .filter(
                context,
                (NodeTest) createNode(getType(), leftValue.calculate(context),
                    context).mirror(), 5);
        if (result != null) {
          return result;
        }
      }
    }
    // With a single right value both operands are fixed, and the comparison is wrapped as one
    // node.
    if (rightReg.isSingle()) {
      rightReg.setShared(true);
      return makeComparison(leftValue, rightReg.getValue(0, 0));
    }
    // Otherwise the right region is walked with the left value fixed.
    return new CachedRegion(64, 13, rightReg, new FixedLeftOperation(context,
        this, context.row, context.column, leftValue), context);
  }

  /**
   * Builds a new node of the same operator with both values as operands and setCached(false), then
   * wraps it as a single-cell ConstantRaster. The node is not evaluated here.
   */
  private Region makeComparison(CalcValue leftValue, CalcValue rightValue) {
    ComparisonOperator instance = (ComparisonOperator) createInstance();
    instance.left = leftValue;
    instance.right = rightValue;
    instance.setCached(false);
    return new ConstantRaster(instance, 64, 13, false);
  }

  /**
   * Each factory takes context.isVisibleCell() at creation time and stores it as the node's flag.
   * The test keeps that setting even if it is used later under another context.
   */
  @Override
  public NodeTest createNumberNode(byte type, double val, EvalContext context) {
    return new NumberComparison(type, val, context.isVisibleCell());
  }

  @Override
  public NodeTest createStringNode(byte type, QName2 qname,
      EvalContext context) {
    return new StringComparison(type, qname, null, context.isVisibleCell());
  }

  @Override
  public NodeTest createBooleanNode(byte type, boolean r, EvalContext context) {
    return new BooleanComparison(type, r, context.isVisibleCell());
  }

  /**
   * Error tests take no visible-cell flag.
   */
  @Override
  public NodeTest createObjectNode(byte type, ErrorValues error, EvalContext context) {
    return new ErrorComparison(type, error);
  }

  @Override
  public NodeTest createNullNode(byte type, EvalContext context) {
    return new NullComparison(type, context.isVisibleCell());
  }

  /**
   * Dispatches on the value's type code to the matching NodeTest and returns null for any other
   * code.
   */
  @Override
  public NodeTest createNode(byte type, CalcValue value, EvalContext context) {
    switch (value.getTypeCode()) {
    case 1:
      return new NumberComparison(type, ((NumberValue) value).doubleValue(),
          context.isVisibleCell());
    case 3:
      return new BooleanComparison(type, ((BooleanValue) value).booleanValue(),
          context.isVisibleCell());
    case 2:
      return new StringComparison(type, (QName2) value, null,
          context.isVisibleCell());
    case 4:
      return new ErrorComparison(type, (ErrorValues) value);
    case 5:
      return new NullComparison(type, context.isVisibleCell());
    default:
      return null;
    }
  }

  /**
   * Booleans order false below true: a true value against false r gives 1, and a false value
   * against true r gives -1. Without isForThisCell, numbers and text always rank below (-1). With
   * it, numbers are compared to 1 or 0 and text counts as false. Errors (code 4) rank above, and
   * null counts as false.
   */
  static int compareBoolean(CalcValue value, boolean r, boolean isForThisCell) {
    switch (value.getTypeCode()) {
    case 1:
      if (isForThisCell) {
        if (r) {
          return ((NumberValue) value).compareToOne();
        }
        return ((NumberValue) value).compareToZero();
      }
      return -1;
    case 3:
      if (((BooleanValue) value).booleanValue()) {
        return r ? 0 : 1;
      }
      return r ? -1 : 0;
    case 2:
      if (isForThisCell) {
        if (r) {
          return -1;
        }
        return 0;
      }
      return -1;
    case 4:
      return 1;
    case 5:
      return r ? -1 : 0;
    default:
      if (Diagnostics.isEnabled())
        Diagnostics.log("Unsupported node type to compare with Boolean: "
            + value.getTypeCode());
      return -1;
    }
  }

  /**
   * The equality version of compareBoolean. A number equals r only at exactly 1.0 or 0.0 and only
   * in a visible cell. Text equals false only in a visible cell, null equals false, and errors
   * never match.
   */
  static boolean equalsBoolean(CalcValue value, boolean r, EvalContext context) {
    switch (value.getTypeCode()) {
    case 1:
      if (context.isVisibleCell()) {
        return ((NumberValue) value).doubleValue() == (r ? 1.0 : 0.0);
      }
      return false;
    case 3:
      return ((BooleanValue) value).booleanValue() == r;
    case 2:
      if (context.isVisibleCell()) {
        return !r;
      }
      return false;
    case 4:
      return false;
    case 5:
      return !r;
    default:
      if (context.sharedState.settings.diagnostics.enabled)
        Diagnostics.log("Unsupported node type to match Boolean: "
            + value.getTypeCode());
      return false;
    }
  }

  /**
   * Without the flag, booleans and text rank above any number (1). With it, a boolean counts as
   * 1.0 or 0.0 and text counts as zero, as null always does. Code 4 has no case here, so it
   * reaches default and gives -1.
   */
  static int compareNumber(CalcValue value, double val, boolean isForThisCell) {
    switch (value.getTypeCode()) {
    case 1:
      return NumberComparisonBase.compare(((NumberValue) value).doubleValue(),
          val);
    case 3:
      if (isForThisCell) {
        return NumberComparisonBase
            .compare(((BooleanValue) value).booleanValue() ? 1.0
                : 0.0, val);
      }
      return 1;
    case 2:
      if (isForThisCell) {
        return DoubleChecks.isZero(val) ? 0 : (val < 0.0 ? 1 : -1);
      }
      return 1;
    case 5:
      return DoubleChecks.isZero(val) ? 0 : (val < 0.0 ? 1 : -1);
    default:
      if (Diagnostics.isEnabled())
        Diagnostics.log("Unsupported node type to compare with Number: "
            + value.getTypeCode());
      return -1;
    }
  }

  /**
   * The equality version of compareNumber. Numbers are matched with NumberEquality.areEqual, and
   * booleans as 1.0 or zero only in a visible cell.
   */
  static boolean equalsNumber(CalcValue value, double val, EvalContext context) {
    switch (value.getTypeCode()) {
    case 1:
      return NumberEquality.areEqual(((NumberValue) value).doubleValue(), val);
    case 3:
      if (context.isVisibleCell()) {
        if (((BooleanValue) value).booleanValue()) {
          return NumberEquality.areEqual(1.0, val);
        }
        return DoubleChecks.isZero(val);
      }
      return false;
    case 2:
      if (context.isVisibleCell()) {
        // Text matches only zero (positive or negative), because no double lies strictly between
        // zero and the smallest positive double used here.
        return val < 4.94065645841247E-324 && val > -4.94065645841247E-324;
      }
      return false;
    case 4:
      return false;
    case 5:
      return DoubleChecks.isZero(val);
    default:
      if (context.sharedState.settings.diagnostics.enabled)
        Diagnostics.log("Unsupported node type to match Number: "
            + value.getTypeCode());
      return false;
    }
  }

  /**
   * Null acts as zero, false or empty text. The sign of a number comes from compareToZero, and
   * true gives 1. Text gives 0 when empty or flagged and 1 otherwise. Unlisted codes, including 4,
   * give 1.
   */
  static int compareNull(CalcValue value, boolean isForThisCell) {
    switch (value.getTypeCode()) {
    case 1:
      return ((NumberValue) value).compareToZero();
    case 3:
      return ((BooleanValue) value).booleanValue() ? 1 : 0;
    case 2:
      return ((QName2) value).isEmpty() || isForThisCell ? 0 : 1;
    case 5:
      return 0;
    default:
      if (Diagnostics.isEnabled())
        Diagnostics.log("Unsupported node type to compare with NULL: "
            + value.getTypeCode());
      return 1;
    }
  }

  /**
   * The equality version of compareNull. Non-empty text equals null only in a visible cell, and
   * errors never do.
   */
  static boolean equalsNull(CalcValue value, EvalContext context) {
    switch (value.getTypeCode()) {
    case 1:
      return ((NumberValue) value).isZero();
    case 3:
      return !((BooleanValue) value).booleanValue();
    case 2:
      return ((QName2) value).isEmpty() || context.isVisibleCell();
    case 4:
      return false;
    case 5:
      return true;
    default:
      if (context.sharedState.settings.diagnostics.enabled)
        Diagnostics.log("Unsupported node type to match NULL: "
            + value.getTypeCode());
      return false;
    }
  }

  /**
   * In a visible cell a number is ranked against zero and a boolean ranks above text when true.
   * Outside one, numbers rank below text and booleans above it. Null gives -1 only for non-empty
   * right text outside a visible cell. Unlisted codes give -1.
   */
  static int compareString(CalcValue value, QName2 rightString,
      EvalContext context) {
    switch (value.getTypeCode()) {
    case 1:
      if (context.isVisibleCell()) {
        return ((NumberValue) value).compareToZero();
      }
      return -1;
    case 3:
      if (context.isVisibleCell()) {
        if (((BooleanValue) value).booleanValue()) {
          return 1;
        }
        return 0;
      }
      return 1;
    case 2:
      QName2 leftString = (QName2) value;
      // If either side lacks a sort key, both raw texts go to textComparer with the same true
      // argument that equals2 passes, so both paths order text the same way.
      if (leftString.getSortKey() == null || rightString.getSortKey() == null)
        return context.sharedState.textComparer.compare(leftString.getText(), rightString.getText(),
            true);
      return leftString.getSortKey().compareTo(rightString.getSortKey());
    case 5:
      return !rightString.isEmpty() && !context.isVisibleCell()
          ? -1
          : 0;
    default:
      if (context.sharedState.settings.diagnostics.enabled)
        Diagnostics.log("Unsupported node type to compare with String: "
            + value.getTypeCode());
      return -1;
    }
  }

  /**
   * In a visible cell, a number equals text when matchesEmpty holds and false equals text. Null
   * equals the empty string, or any text in a visible cell. Errors never match.
   */
  static boolean equalsString(CalcValue value, String rightString,
      EvalContext context) {
    switch (value.getTypeCode()) {
    case 1:
      if (context.isVisibleCell()) {
        return ((NumberValue) value).matchesEmpty();
      }
      return false;
    case 3:
      if (context.isVisibleCell()) {
        return !((BooleanValue) value).booleanValue();
      }
      return false;
    case 2:
      // The argument order is right then left, which makes no difference because only equality to
      // 0 is checked.
      return context.sharedState.textComparer.compare(rightString,
          ((QName2) value).getText(), true) == 0;
    case 4:
      return false;
    case 5:
      return "".equals(rightString)
          || context.isVisibleCell();
    default:
      if (context.sharedState.settings.diagnostics.enabled)
        Diagnostics.log("Unsupported node type to compare with String: "
            + value.getTypeCode());
      return false;
    }
  }

  /**
   * The equality rule used by = and <>. After the identity shortcut it dispatches on the right
   * operand's type. Two strings compare by sort keys when both have one, and otherwise by
   * textComparer, as in compareString. A non-string left value against text goes to equalsString,
   * and an error on the right never equals anything.
   */
  public static boolean equals2(CalcValue leftValue, CalcValue rightValue,
      EvalContext context) {
    if (leftValue == rightValue) {
      return true;
    }
    switch (rightValue.getTypeCode()) {
    case 1:
      return equalsNumber(leftValue, ((NumberValue) rightValue).doubleValue(),
          context);
    case 3:
      return equalsBoolean(leftValue, ((BooleanValue) rightValue).booleanValue(),
          context);
    case 2:
      if (leftValue.isString()) {
        QName2 leftString = (QName2) leftValue;
        QName2 rightString = (QName2) rightValue;
        if (leftString.getSortKey() == null || rightString.getSortKey() == null)
          return context.sharedState.textComparer.compare(leftString.getText(),
              rightString.getText(), true) == 0;
        return leftString.getSortKey().compareTo(rightString.getSortKey()) == 0;
      }
      return equalsString(leftValue, ((QName2) rightValue).getText(), context);
    case 4:
      return false;
    case 5:
      return equalsNull(leftValue, context);
    default:
      if (context.sharedState.settings.diagnostics.enabled)
        Diagnostics.log("Unsupported node type to compare EQ/NE: "
            + rightValue.getTypeCode());
      return false;
    }
  }

}

/*
 * Implements binary operator nodes in a formula tree. Each node holds a left and right operand,
 * plus a ReferenceHolder cache that is created on demand. The static factories produce one of nine
 * concrete operators. Each subclass supplies its token code, symbol, newInstance and computeValue.
 * resolve computes a scalar result through computeValue and, when a holder exists, keeps it in
 * context.operand until a change clears it. evaluateRegion evaluates both operands as regions and
 * combines them element-wise, caching through the holder when ctx.isShared is set. Change,
 * dependency and copy methods recurse into both operands. Arithmetic subclasses coerce operands to
 * numbers, concatenation coerces them to text, comma builds a list, and colon and space merge two
 * references into a bounding range or an intersection.
 */
package com.belvovio.metadata.internal.shapes;

import com.belvovio.metadata.internal.cells.engine.formula.support.lang.collections.ListUtil;
import java.util.ArrayList;

abstract class ExpressionNode extends MathElement {
    protected CalcValue left;
    protected CalcValue right;
    /**
     * Per-node cache of results. While it is null, resolve recomputes every time. initContext or
     * evaluateRegion create it, clearContext drops it, and updateOnChange or invalidateCache empty
     * it.
     */
    protected ReferenceHolder context;

    /**
     * Returns a fresh node of the same concrete operator with null operands and no holder. copy,
     * copyWithOffset, the fitTo methods and evaluateRegion use it to build variants without
     * knowing the subclass.
     */
    public abstract ExpressionNode newInstance();

    /**
     * Computes the operator's result with no caching. resolve is the caching wrapper around it.
     */
    protected abstract CalcValue computeValue(CellCalcContext cellCalcContext);

    /**
     * Each factory returns a new node with null operands and no cache. Set left and right before
     * other calls, because many methods here dereference them without null checks.
     */
    public static ExpressionNode createConcat() {
        return new ConcatOperator();
    }

    public static ExpressionNode createComma() {
        return new CommaOperator();
    }

    public static ExpressionNode createAdd() {
        return new AddOperator();
    }

    public static ExpressionNode createDivide() {
        return new DivideOperator();
    }

    public static ExpressionNode createColon() {
        return new ColonOperator();
    }

    public static ExpressionNode createSpace() {
        return new SpaceOperator();
    }

    public static ExpressionNode createSubtract() {
        return new SubtractOperator();
    }

    public static ExpressionNode createMultiply() {
        return new MultiplyOperator();
    }

    public static ExpressionNode createPower() {
        return new PowerOperator();
    }

    public CalcValue getLeft() {
        return this.left;
    }

    public void setLeft(CalcValue value) {
        this.left = value;
    }

    public CalcValue getRight() {
        return this.right;
    }

    public void setRight(CalcValue value) {
        this.right = value;
    }

    /**
     * The copy shares the same operand objects rather than copying them. Its context stays null,
     * so it starts uncached.
     */
    public ExpressionNode copy() {
        ExpressionNode result = newInstance();
        result.left = this.left;
        result.right = this.right;
        return result;
    }

    @Override
    public boolean isOperand() {
        return false;
    }

    @Override
    public boolean isCacheable() {
        return true;
    }

    @Override
    public void initContext(boolean forClone) {
        if (this.context == null) {
            this.context = new ReferenceHolder();
        }
        if (forClone) {
            this.left.initContext(true);
            this.right.initContext(true);
        }
    }

    @Override
    public boolean updateOnChange(CellCalcContext ctx, int flags) {
        // The non-short-circuit | makes sure the right operand is notified even when the left has
        // already reported a change.
        boolean b = this.left.updateOnChange(ctx, flags) | this.right.updateOnChange(ctx, flags);
        if (b) {
            if (this.context != null) {
                this.context.clear();
            }
            return true;
        } else if ((flags & 1) == 0 || this.context == null) {
            return false;
        } else {
            this.context.clear();
            return true;
        }
    }

    @Override
    public ReferenceHolder getContext() {
        return this.context;
    }

    @Override
    public void setContext(ReferenceHolder value) {
        this.context = value;
    }

    @Override
    public CalcValue copyWithOffset(int offset) {
        // Operands are copied with the offset applied. The cache is carried over only for a
        // nonzero offset and an existing holder, so a zero-offset copy starts with no holder.
        ExpressionNode result = newInstance();
        result.left = this.left.copyWithOffset(offset);
        result.right = this.right.copyWithOffset(offset);
        if (!(offset == 0 || this.context == null)) {
            result.context = this.context.cloneWithOffset(offset);
        }
        return result;
    }

    @Override
    public void invalidateCache() {
        if (this.context != null) {
            this.context.invalidate();
        }
    }

    public void clearContext() {
        this.context = null;
    }

    @Override
    public int getStaticType() {
        // Type 96 dominates: if either operand reports 96 the node is 96, otherwise 64.
        // getDynamicType below applies the same rule to the runtime types.
        return (this.left.getStaticType() == 96 || this.right.getStaticType() == 96) ? 96 : 64;
    }

    @Override
    public int getDynamicType(CellCalcContext ctx) {
        return (this.left.getDynamicType(ctx) == 96 || this.right.getDynamicType(ctx) == 96) ? 96 : 64;
    }

    @Override
    public void resetState() {
        this.left.resetState();
        this.right.resetState();
    }

    @Override
    public boolean hasVolatile(CellCalcContext ctx) {
        // Short-circuits, so the right operand is consulted only when the left reports no volatile
        // content.
        return this.left.hasVolatile(ctx) ? true : this.right.hasVolatile(ctx);
    }

    @Override
    public int getDependencyFlags(CellCalcContext ctx, int options) {
        int result = this.left.getDependencyFlags(ctx, options);
        // A left result of 4 or more is returned as is, without asking the right operand. Smaller
        // values are OR-ed, so left 2 and right 1 give 3.
        if (result >= 4) {
            return result;
        }
        return result | this.right.getDependencyFlags(ctx, options);
    }

    @Override
    public CalcValue convert(CellCalcContext ctx, int options, BiffVersion version) {
        // Operands are replaced in place by their converted forms, and this same node is returned.
        this.left = this.left.convert(ctx, options, version);
        this.right = this.right.convert(ctx, options, version);
        return this;
    }

    @Override
    public int getRelativeFlags(CellCalcContext ctx, boolean force) {
        // AND keeps only the relative bits that both operands share: left 3 and right 1 give 1.
        return this.left.getRelativeFlags(ctx, force) & this.right.getRelativeFlags(ctx, force);
    }

    @Override
    public boolean dependsOnCell(CellCalcContext ctx, int row, int col, boolean fastCheck) {
        // Both operands are always checked with fastCheck false. Only the holder's notification
        // receives the caller's fastCheck.
        boolean b = this.left.dependsOnCell(ctx, row, col, false) | this.right.dependsOnCell(ctx, row, col, false);
        if (b && this.context != null) {
            this.context.onCellChanged(ctx, row, col, fastCheck);
        }
        return b;
    }

    @Override
    public boolean hasRelativeReference(CellCalcContext ctx, boolean fastCheck) {
        return this.left.hasRelativeReference(ctx, fastCheck) ? true : this.right.hasRelativeReference(ctx, fastCheck);
    }

    @Override
    public void appendFormula(StringBuilder sb, FormatSettings settings) {
        // Renders infix as left, symbol, right. No parentheses are added at this level.
        this.left.appendFormula(sb, settings);
        appendOperator(sb, settings);
        this.right.appendFormula(sb, settings);
    }

    @Override
    public CalcValue resolve(CellCalcContext ctx) {
        // Without a holder every call recomputes. With one, the first result is memoised in
        // context.operand and reused until something clears the holder.
        if (this.context == null) {
            return computeValue(ctx);
        }
        if (this.context.operand == null) {
            this.context.operand = computeValue(ctx);
        }
        return this.context.operand;
    }

    @Override
    public Region evaluateRegion(CellCalcContext ctx, int flags) {
        ReferenceHolder prev;

        // The result type comes from the operands' dynamic types: 96 if either is 96, otherwise
        // 64.
        int newType = (this.left.getDynamicType(ctx) == 96 || this.right.getDynamicType(ctx) == 96) ? 96 : 64;
        // Fast path for plain scalar use. When neither type is 96, the context is not a snapshot,
        // flag bit 1 is clear and the requested result type is 64, the whole node is wrapped as a
        // constant without evaluating its operands.
        if (newType != 96 && !ctx.isSnapshot && getStaticType() != 96 && (flags & 1) == 0 && ArrayFactory.getResultType(flags) == 64) {
            return new ConstantRaster(this, 64, 13, false);
        }
        Region result;
        // Outside single-value mode the operands are asked for results of type 64.
        if (!ArrayFactory.isSingleValueMode(flags)) {
            flags = ArrayFactory.withResultType(flags, 64);
        }
        ReferenceHolder prevContext = null;
        // The current value kind is saved so it can be restored after the result is stored in the
        // shared cache.
        int prevState = ctx.valueKind;
        if (ctx.isShared) {
            // Shared mode reuses the holder in one of three ways. A memoised scalar is delegated
            // to. A stored region for this context is returned, copied first if it is not
            // independent. A holder whose primary store is empty leaves prevContext null, so
            // nothing is cached.
            ReferenceHolder ref = getContext();
            if (ref != null) {
                prev = ref;
                if (ref.operand != null) {
                    return ref.operand.evaluateRegion(ctx, flags);
                }
                if (ref.primary == null) {
                    ctx.updateResultKind();
                } else if (ref.primary.getCount() != 0) {
                    Region prevRes = ref.primary.findResult(ctx);
                    if (prevRes != null) {
                        if (!prevRes.isIndependent()) {
                            prevRes = prevRes.copyFor(ctx);
                        }
                        prevRes.attach(ctx);
                        return prevRes;
                    }
                } else {
                    prev = null;
                }
                prevContext = prev;
            } else if (isCacheable()) {
                prev = new ReferenceHolder();
                prevContext = prev;
                setContext(prev);
                ctx.updateResultKind();
            }
        }
        // Both operands are evaluated, left first, before any case is chosen, so an error in the
        // left one still costs the right one's evaluation.
        Region leftRegion = evaluateOperand(this.left, ctx, flags);
        Region rightRegion = evaluateOperand(this.right, ctx, flags);
        // Both operands are single values. Errors propagate with the left one first. The result is
        // a single constant of the node or of a rebuilt node.
        if (leftRegion.isSingleValue()) {
            leftRegion.setResolved(true);
            if (rightRegion.isSingleValue()) {
                rightRegion.setResolved(true);
                CalcValue leftOper = leftRegion.getValue(0, 0);
                if (leftOper.isError()) {
                    return new ConstantRaster(leftOper, newType, 13, false);
                }
                CalcValue rightOper = rightRegion.getValue(0, 0);
                if (rightOper.isError()) {
                    return new ConstantRaster(rightOper, newType, 13, false);
                }
                // The operands resolved to themselves, so this node is wrapped as it is.
                // initContext(false) gives it a holder, so its resolve can memoise.
                if (leftOper == this.left && rightOper == this.right) {
                    initContext(false);
                    return new ConstantRaster(this, newType, 13, false);
                }
                // The operands resolved to other values, so a temporary node holds those values
                // and gets its own holder for caching.
                ExpressionNode tmpNode = newInstance();
                tmpNode.left = leftOper;
                tmpNode.right = rightOper;
                tmpNode.initContext(false);
                return new ConstantRaster(tmpNode, newType, 13, false);
            } else {
                // Left scalar, right array. A left region of type 4 has its single value repeated
                // over a grid sized like the right region. Otherwise a CachedRegion pairs each
                // right element with the left value, anchored at the current cell.
                if (leftRegion.getRegionType() == 4) {
                    result = new ConstantGrid(leftRegion.getValue(0, 0), newType, 13, rightRegion.getRowCount(), rightRegion.getColumnCount());
                } else {
                    result = new CachedRegion(newType, 13, rightRegion, new LeftAnchor(ctx, this, ctx.row, ctx.column, leftRegion.getValue(0, 0)), ctx);
                }
            }
        } else {
            // This mirrors the case above for a scalar right operand. The grid size or the element
            // pairing follows the left region.
            if (rightRegion.isSingleValue()) {
                rightRegion.setResolved(true);
                if (rightRegion.getRegionType() == 4) {
                    result = new ConstantGrid(rightRegion.getValue(0, 0), newType, 13, leftRegion.getRowCount(), leftRegion.getColumnCount());
                } else {
                    result = new CachedRegion(newType, 13, leftRegion, new RightAnchor(ctx, this, ctx.row, ctx.column, rightRegion.getValue(0, 0)), ctx);
                }
            } else {
                // When both sides are arrays, ArrayFactory.combine merges them element by element.
                result = ArrayFactory.combine(newType, 13, leftRegion, rightRegion, ctx, new CenterAnchor(ctx, this, ctx.row, ctx.column));
            }
        }
        // The region is stored in the shared holder, and the saved value kind is put back
        // afterwards.
        if (ctx.isShared && prevContext != null) {
            result = prevContext.cacheResult(result, ctx);
            ctx.restoreResultKind(prevState);
        }
        return result;
    }

    @Override
    public boolean hasFixedSize(CellCalcContext ctx, int flags) {
        // The node counts as fixed only if both operands do. The row and column checks below
        // follow the same rule.
        return operandHasFixedSize(this.left, ctx, flags) && operandHasFixedSize(this.right, ctx, flags);
    }

    @Override
    public boolean hasFixedRows(CellCalcContext ctx, int flags) {
        return operandHasFixedRows(this.left, ctx, flags) && operandHasFixedRows(this.right, ctx, flags);
    }

    @Override
    public boolean hasFixedColumns(CellCalcContext ctx, int flags) {
        return operandHasFixedColumns(this.left, ctx, flags) && operandHasFixedColumns(this.right, ctx, flags);
    }

    @Override
    public long getDimensions(CellCalcContext ctx, int flags) {
        // Each operand reports its dimensions packed into a long, and combineDimensions merges the
        // two.
        return combineDimensions(operandDimensions(this.left, ctx, flags), operandDimensions(this.right, ctx, flags));
    }

    @Override
    public CalcValue fitToSize(int[] dim, CellCalcContext ctx, int flags) {
        int minNRow = dim[0];
        int minNCol = dim[1];
        CalcValue oper1 = fitOperandToSize(dim, this.left, ctx, flags);
        if (oper1 == this.left) {
            dim[0] = minNRow;
            dim[1] = minNCol;
            CalcValue oper2 = fitOperandToSize(dim, this.right, ctx, flags);
            if (oper2 == this.right) {
                return this;
            }
            ExpressionNode result = newInstance();
            result.left = oper1;
            result.right = oper2;
            return result;
        }
        // The left operand changed, so the right one is fitted from the original request, and each
        // dimension takes the larger of the two outputs. With a 1x1 request, a left of 3x1 and a
        // right of 1x4 give 3x4.
        int minNRow2 = dim[0];
        dim[0] = minNRow;
        int minNCol2 = dim[1];
        dim[1] = minNCol;
        CalcValue oper22 = fitOperandToSize(dim, this.right, ctx, flags);
        if (minNRow2 > dim[0]) {
            dim[0] = minNRow2;
        }
        if (minNCol2 > dim[1]) {
            dim[1] = minNCol2;
        }
        ExpressionNode result2 = newInstance();
        result2.left = oper1;
        result2.right = oper22;
        return result2;
    }

    @Override
    public CalcValue fitToRows(int[] dim, CellCalcContext ctx, int flags) {
        int minNRow = dim[0];
        CalcValue oper1 = fitOperandToRows(dim, this.left, ctx, flags);
        if (oper1 == this.left) {
            dim[0] = minNRow;
            CalcValue oper2 = fitOperandToRows(dim, this.right, ctx, flags);
            if (oper2 == this.right) {
                return this;
            }
            ExpressionNode result = newInstance();
            result.left = oper1;
            result.right = oper2;
            return result;
        }
        int minNRow2 = dim[0];
        dim[0] = minNRow;
        CalcValue oper2 = fitOperandToRows(dim, this.right, ctx, flags);
        if (minNRow2 > dim[0]) {
            dim[0] = minNRow2;
        }
        ExpressionNode result2 = newInstance();
        result2.left = oper1;
        result2.right = oper2;
        return result2;
    }

    @Override
    public CalcValue fitToColumns(int[] dims, CellCalcContext ctx, int flags) {
        int minNCol = dims[0];
        CalcValue oper1 = fitOperandToColumns(dims, this.left, ctx, flags);
        if (oper1 == this.left) {
            dims[0] = minNCol;
            CalcValue oper2 = fitOperandToColumns(dims, this.right, ctx, flags);
            if (oper2 == this.right) {
                return this;
            }
            ExpressionNode result = newInstance();
            result.left = oper1;
            result.right = oper2;
            return result;
        }
        int minNCol2 = dims[0];
        dims[0] = minNCol;
        CalcValue oper2 = fitOperandToColumns(dims, this.right, ctx, flags);
        if (minNCol2 > dims[0]) {
            dims[0] = minNCol2;
        }
        ExpressionNode result2 = newInstance();
        result2.left = oper1;
        result2.right = oper2;
        return result2;
    }

    @Override
    public boolean isSameAs(CalcValue obj) {
        // Kind 13 marks a node of this hierarchy, which makes the casts valid. Matching needs the
        // same token code and structurally equal operands on both sides.
        if (obj.getKind() != 13) {
            return false;
        }
        if (((MathElement) obj).getTokenCode() != getTokenCode()) {
            return false;
        }
        ExpressionNode exNode = (ExpressionNode) obj;
        return this.left.isSameAs(exNode.left) && this.right.isSameAs(exNode.right);
    }

    @Override
    public CalcValue findSame(CalcValue obj) {
        // Searches depth-first: this node, then the whole left subtree, then the right subtree.
        // Returns null when nothing matches.
        if (isSameAs(obj)) {
            return this;
        }
        CalcValue oper = this.left.findSame(obj);
        if (oper != null) {
            return oper;
        }
        return this.right.findSame(obj);
    }

    @Override
    public void applyReplacer(TokenReplacer replacer) {
        // Each operand is replaced by whatever its replaceTokens returns, which may be a different
        // object.
        this.left = this.left.replaceTokens(replacer);
        this.right = this.right.replaceTokens(replacer);
    }

    /**
     * Text-joining operator, written with the & symbol.
     */
    private static class ConcatOperator extends ExpressionNode {
        @Override
        public byte getTokenCode() {
            return (byte) 8;
        }

        @Override
        public ExpressionNode newInstance() {
            return new ConcatOperator();
        }

        @Override
        public String getSymbol() {
            return "&";
        }

        @Override
        public void appendOperator(StringBuilder sb, FormatSettings settings) {
            sb.append("&");
        }

        @Override
        protected CalcValue computeValue(CellCalcContext ctx) {
            // The evaluating flag is cleared while operands are evaluated and restored on every
            // exit path. A null operand or a null scalar result contributes nothing, so a left of
            // "ab" with a missing right yields "ab", and two missing values yield
            // StringValue.EMPTY.
            boolean prevMode = ctx.evaluating;
            ctx.evaluating = false;
            String left = null;
            if (this.left != null) {
                CalcValue leftObj = this.left.evaluateScalar(ctx);
                if (leftObj != null) {
                    if (leftObj.isError()) {
                        ctx.evaluating = prevMode;
                        return leftObj;
                    }
                    // A value that cannot be turned into text ends the evaluation with valueError.
                    // An error value is returned unchanged, and the left one wins if both sides
                    // are errors.
                    StringValue str = leftObj.toText(ctx);
                    if (str == null) {
                        ctx.evaluating = prevMode;
                        return ErrorValues.valueError;
                    }
                    left = str.getText();
                }
            }
            String right = null;
            if (this.right != null) {
                CalcValue rightObj = this.right.evaluateScalar(ctx);
                if (rightObj != null) {
                    if (rightObj.isError()) {
                        ctx.evaluating = prevMode;
                        return rightObj;
                    }
                    StringValue str2 = rightObj.toText(ctx);
                    if (str2 == null) {
                        ctx.evaluating = prevMode;
                        return ErrorValues.valueError;
                    }
                    right = str2.getText();
                }
            }
            ctx.evaluating = prevMode;
            if (left == null) {
                return right == null ? StringValue.EMPTY : new StringValue(right);
            } else if (right == null) {
                return new StringValue(left);
            } else {
                return new StringValue(left + right);
            }
        }
    }

    /**
     * List operator. It is not cacheable, and its initContext never creates a holder, so it only
     * gets one if setContext installs it.
     */
    private static class CommaOperator extends ExpressionNode {
        @Override
        public byte getTokenCode() {
            return (byte) 16;
        }

        @Override
        public ExpressionNode newInstance() {
            return new CommaOperator();
        }

        @Override
        public boolean isCacheable() {
            return false;
        }

        @Override
        public void initContext(boolean forClone) {
            // Only the clone path does any work here: it prepares the operands. This node keeps no
            // holder of its own.
            if (forClone) {
                this.left.initContext(true);
                this.right.initContext(true);
            }
        }

        @Override
        public String getSymbol() {
            return ",";
        }

        @Override
        public void appendOperator(StringBuilder sb, FormatSettings settings) {
            sb.append(',');
        }

        @Override
        public int getStaticType() {
            int tp = this.left.getStaticType();
            if (tp == 96) {
                return tp;
            }
            int tp2 = this.right.getStaticType();
            if (tp2 != 64) {
                return tp2;
            }
            return tp;
        }

        @Override
        public int getDynamicType(CellCalcContext ctx) {
            int tp = this.left.getDynamicType(ctx);
            if (tp == 96) {
                return tp;
            }
            int tp2 = this.right.getDynamicType(ctx);
            if (tp2 != 64) {
                return tp2;
            }
            return tp;
        }

        @Override
        protected CalcValue computeValue(CellCalcContext ctx) {
            return this;
        }

        @Override
        public CalcValue resolve(CellCalcContext ctx) {
            return this;
        }

        @Override
        public CalcValue evaluateScalar(CellCalcContext ctx) {
            return ErrorValues.valueError;
        }

        @Override
        public boolean hasFixedSize(CellCalcContext ctx, int flags) {
            // The size is fixed only in single-value mode, where the list collapses to one item.
            return ArrayFactory.isSingleValueMode(flags);
        }

        @Override
        public boolean hasFixedRows(CellCalcContext ctx, int flags) {
            if (ArrayFactory.isSingleValueMode(flags)) {
                return true;
            }
            // A null operand counts as fixed, so the check fails only when a present operand is
            // not fixed. hasFixedColumns follows the same rule.
            if (this.left != null && !this.left.hasFixedRows(ctx, flags)) {
                return false;
            }
            if (this.right == null || this.right.hasFixedRows(ctx, flags)) {
                return true;
            }
            return false;
        }

        @Override
        public boolean hasFixedColumns(CellCalcContext ctx, int flags) {
            if (ArrayFactory.isSingleValueMode(flags)) {
                return true;
            }
            if (this.left != null && !this.left.hasFixedColumns(ctx, flags)) {
                return false;
            }
            if (this.right == null || this.right.hasFixedColumns(ctx, flags)) {
                return true;
            }
            return false;
        }

        @Override
        public CalcValue fitToSize(int[] dims, CellCalcContext ctx, int flags) {
            if (ArrayFactory.isSingleValueMode(flags)) {
                dims[0] = 1;
                dims[1] = 1;
                return this;
            } else if ((flags & 2) == 0) {
                dims[0] = 1;
                dims[1] = 1;
                return ErrorValues.valueError;
            } else {
                Region res = new FenceResult(32, 13, this, ctx, ArrayFactory.getResultType(flags) == 32);
                CalcValue value = res.getValue(dims[0], dims[1]);
                dims[0] = res.getRowCount();
                dims[1] = res.getColumnCount();
                return value;
            }
        }

        @Override
        public Region evaluateRegion(CellCalcContext ctx, int flags) {
            if (ArrayFactory.isSingleValueMode(flags)) {
                return new ConstantRaster(this, 32, 13, false);
            }
            if ((flags & 2) == 0) {
                return new ConstantRaster(ErrorValues.valueError, 32, 13, false);
            }
            return new FenceResult(32, 13, this, ctx, ArrayFactory.getResultType(flags) == 32);
        }

        @Override
        public Object getObjectValue(CellCalcContext ctx) {
            // Produces a flat Object array of the items in order. (a,(b,c)) becomes [a, b, c], and
            // a null operand becomes a null entry that keeps its position.
            ArrayList<Object> items = new ArrayList<>(4);
            collectValues(this.left, ctx, items);
            collectValues(this.right, ctx, items);
            Object[] result = new Object[items.size()];
            for (int iteratorCounter = 0; iteratorCounter < result.length; iteratorCounter++) {
                result[iteratorCounter] = items.get(iteratorCounter);
            }
            return result;
        }

        // Flattens nested comma lists into the item list.
        private void collectValues(CalcValue value, CellCalcContext ctx, ArrayList items) {
            if (value == null) {
                ListUtil.add(items, (Object) null);
            } else if (value.getTokenCode() != 16) {
                ListUtil.add(items, value.getObjectValue(ctx));
            } else {
                CommaOperator comma = (CommaOperator) value;
                collectValues(comma.left, ctx, items);
                collectValues(comma.right, ctx, items);
            }
        }
    }

    /**
     * Base for arithmetic operators. Both operands are coerced to doubles, and the subclass
     * computes the result from the pair.
     */
    private static abstract class NumericOperator extends ExpressionNode {
        protected abstract CalcValue calculate(double arg1, double arg2, NumericContext numBase, boolean forSet);

        @Override
        protected CalcValue computeValue(CellCalcContext ctx) {
            CalcValue operand;
            CalcValue operand2;
            NumberValue get;
            double arg1 = 0.0d;
            CalcValue left = this.left;
            CalcValue right = this.right;
            // The evaluating flag is cleared and isCircular forced on while operands are
            // evaluated. Both are restored before every return. A missing operand counts as 0.0,
            // so a subtraction with no left operand and a right of 5 gives -5.
            boolean mode = ctx.evaluating;
            boolean forced = ctx.isCircular;
            ctx.evaluating = false;
            ctx.isCircular = true;
            if (left != null) {
                operand = left.evaluateScalar(ctx);
                if (operand.isError()) {
                    ctx.evaluating = mode;
                    ctx.isCircular = forced;
                    return operand;
                }
                // An operand that toNumber cannot convert gives valueError. An error operand is
                // returned unchanged, and the left one is checked first.
                get = operand.toNumber(ctx, 7);
                if (get == null) {
                    ctx.evaluating = mode;
                    ctx.isCircular = forced;
                    return ErrorValues.valueError;
                }
                arg1 = get.getNumber();
            }
            double arg2 = 0.0d;
            if (right != null) {
                operand2 = right.evaluateScalar(ctx);
                if (operand2.isError()) {
                    ctx.evaluating = mode;
                    ctx.isCircular = forced;
                    return operand2;
                }
                get = operand2.toNumber(ctx, 7);
                if (get == null) {
                    ctx.evaluating = mode;
                    ctx.isCircular = forced;
                    return ErrorValues.valueError;
                }
                arg2 = get.getNumber();
            }
            ctx.evaluating = mode;
            ctx.isCircular = forced;
            // The caller's original evaluating flag is passed to calculate as forSet.
            return calculate(arg1, arg2, ctx.sharedState.settings.numericContext, mode);
        }
    }

    private static class DivideOperator extends NumericOperator {
        private DivideOperator() {
        }

        @Override
        public byte getTokenCode() {
            return (byte) 6;
        }

        @Override
        public ExpressionNode newInstance() {
            return new DivideOperator();
        }

        @Override
        public String getSymbol() {
            return "/";
        }

        @Override
        public void appendOperator(StringBuilder sb, FormatSettings settings) {
            sb.append("/");
        }

        @Override
        protected CalcValue calculate(double arg1, double arg2, NumericContext numBase, boolean forSet) {
            // The zero check runs before division. Since 0.0 == -0.0 in Java, a negative-zero
            // divisor also yields divZeroError.
            if (arg2 == 0.0d) {
                return ErrorValues.divZeroError;
            }
            double res = numBase.divide(arg1, arg2);
            return new NumberValue(res);
        }
    }

    private static class PowerOperator extends NumericOperator {
        private PowerOperator() {
        }

        @Override
        public byte getTokenCode() {
            return (byte) 7;
        }

        @Override
        public ExpressionNode newInstance() {
            return new PowerOperator();
        }

        @Override
        public String getSymbol() {
            return "^";
        }

        @Override
        public void appendOperator(StringBuilder sb, FormatSettings settings) {
            sb.append("^");
        }

        @Override
        protected CalcValue calculate(double arg1, double arg2, NumericContext numBase, boolean forSet) {
            // The result is whatever FunctionEvaluator.power returns for the pair, with no extra
            // checks here.
            return FunctionEvaluator.power(arg1, arg2);
        }
    }

    private static class MultiplyOperator extends NumericOperator {
        private MultiplyOperator() {
        }

        @Override
        public byte getTokenCode() {
            return (byte) 5;
        }

        @Override
        public ExpressionNode newInstance() {
            return new MultiplyOperator();
        }

        @Override
        public String getSymbol() {
            return "*";
        }

        @Override
        public void appendOperator(StringBuilder sb, FormatSettings settings) {
            sb.append("*");
        }

        @Override
        protected CalcValue calculate(double arg1, double arg2, NumericContext numBase, boolean forSet) {
            double res = numBase.multiply(arg1, arg2);
            return new NumberValue(res);
        }
    }

    private static class SubtractOperator extends NumericOperator {
        private SubtractOperator() {
        }

        @Override
        public byte getTokenCode() {
            return (byte) 4;
        }

        @Override
        public ExpressionNode newInstance() {
            return new SubtractOperator();
        }

        @Override
        public String getSymbol() {
            return "-";
        }

        @Override
        public void appendOperator(StringBuilder sb, FormatSettings settings) {
            sb.append("-");
        }

        @Override
        protected CalcValue calculate(double arg1, double arg2, NumericContext numBase, boolean forSet) {
            // Subtraction is addition of the negated right operand, so 7 - 2 becomes
            // DoubleUtil.add(7, -2, forSet).
            return new NumberValue(DoubleUtil.add(arg1, -arg2, forSet));
        }
    }

    private static class AddOperator extends NumericOperator {
        private AddOperator() {
        }

        @Override
        public byte getTokenCode() {
            return (byte) 3;
        }

        @Override
        public ExpressionNode newInstance() {
            return new AddOperator();
        }

        @Override
        public String getSymbol() {
            return "+";
        }

        @Override
        public void appendOperator(StringBuilder sb, FormatSettings settings) {
            sb.append("+");
        }

        @Override
        protected CalcValue calculate(double arg1, double arg2, NumericContext numBase, boolean forSet) {
            return new NumberValue(DoubleUtil.add(arg1, arg2, forSet));
        }
    }

    /**
     * Base for reference operators. Both operands are resolved to references and merged by
     * combineBoxes, and the merged reference then decides sizes and regions.
     */
    private static abstract class RelationalOperator extends ExpressionNode {
        protected abstract CalcValue combineBoxes(CellReference cellReference, CellReference cellReference2, CellInfo cellInfo, CellCalcContext cellCalcContext);

        @Override
        public int getStaticType() {
            int leftConstType = this.left.getStaticType();
            if (leftConstType == 96) {
                return leftConstType;
            }
            int rightConstType = this.right.getStaticType();
            if (rightConstType != 64) {
                return rightConstType;
            }
            return leftConstType;
        }

        @Override
        public int getDynamicType(CellCalcContext ctx) {
            // The dynamic type is 32 whatever the operands are.
            return 32;
        }

        @Override
        public int getRelativeFlags(CellCalcContext ctx, boolean force) {
            int res = this.left.getRelativeFlags(ctx, force) & this.right.getRelativeFlags(ctx, force);
            if (!force) {
                return (this.context == null || this.context.operand == null) ? res : res & this.context.operand.getRelativeFlags(ctx, force);
            } else {
                return res;
            }
        }

        @Override
        public boolean dependsOnCell(CellCalcContext ctx, int row, int col, boolean fastCheck) {
            // Both operands are always asked, so neither misses the notification. A direct
            // dependency clears the node's cache through onCellChanged.
            boolean leftId = this.left.dependsOnCell(ctx, row, col, fastCheck);
            if (this.right.dependsOnCell(ctx, row, col, fastCheck)) {
                leftId = true;
            }
            if (leftId) {
                if (this.context != null) {
                    this.context.onCellChanged(ctx, row, col, fastCheck);
                }
                return true;
            } else if (fastCheck) {
                return false;
            } else {
                // Without a memoised reference the answer is true, because the combined range is
                // unknown. Otherwise the cached reference's relative bits decide. If row and
                // column both differ, the node depends unless the flags equal 3. If only the row
                // differs, it depends when bit 1 is clear. If only the column differs, it depends
                // when bit 2 is clear. The same cell gives false.
                if (this.context == null || this.context.operand == null) {
                    return true;
                }
                if (ctx.row != row) {
                    if (ctx.column != col) {
                        return this.context.operand.getRelativeFlags(ctx, fastCheck) != 3;
                    }
                    return (this.context.operand.getRelativeFlags(ctx, fastCheck) & 1) == 0;
                } else if (ctx.column != col) {
                    return (this.context.operand.getRelativeFlags(ctx, fastCheck) & 2) == 0;
                } else {
                    return false;
                }
            }
        }

        @Override
        public boolean hasRelativeReference(CellCalcContext ctx, boolean fastCheck) {
            return true;
        }

        @Override
        protected CalcValue computeValue(CellCalcContext ctx) {
            // Operands are resolved, not scalar-evaluated, so that references stay references. The
            // evaluating flag is restored before the right operand's error check.
            boolean mode = ctx.evaluating;
            ctx.evaluating = false;
            CalcValue res1 = this.left.resolve(ctx);
            if (res1.isError()) {
                ctx.evaluating = mode;
                return res1;
            }
            CalcValue res2 = this.right.resolve(ctx);
            ctx.evaluating = mode;
            if (res2.isError()) {
                return res2;
            }
            // A blank operand pairs only with another blank or an empty value. In that case the
            // right result is returned, and any other partner gives refError.
            if (res1 == BlankValue.INSTANCE) {
                if (res2 == BlankValue.INSTANCE || res2.isEmptyValue()) {
                    return res2;
                }
                return ErrorValues.refError;
            } else if (res2 == BlankValue.INSTANCE) {
                if (res1.isEmptyValue()) {
                    return res1;
                }
                return ErrorValues.refError;
            } else if (res1.getKind() == 11 && res2.getKind() == 11) {
                CellReference arg1 = ((ArrayValue) res1).getReference();
                CellReference arg2 = ((ArrayValue) res2).getReference();
                CellInfo info = arg1.getSheetInfo();
                if (info == null) {
                    info = arg2.getSheetInfo();
                    if (info != null) {
                        if (!ctx.sharedState.isCurrentBook(info.bookIndex & 65535) || (info.firstSheet & 65535) != ctx.cellIndex) {
                            return ErrorValues.valueError;
                        }
                        info = null;
                    }
                } else if (arg2.getSheetInfo() == null) {
                    if (!ctx.sharedState.isCurrentBook(info.bookIndex & 65535) || (info.firstSheet & 65535) != ctx.cellIndex) {
                        return ErrorValues.valueError;
                    }
                } else if (info.bookIndex != arg2.getSheetInfo().bookIndex || info.firstSheet != arg2.getSheetInfo().firstSheet) {
                    return ErrorValues.valueError;
                }
                return combineBoxes(arg1, arg2, info, ctx);
            } else {
                return ErrorValues.refError;
            }
        }

        @Override
        public Region evaluateRegion(CellCalcContext ctx, int flags) {
            // In single-value mode the node is wrapped unevaluated. Otherwise this method, and the
            // size methods below, resolve the combined reference and defer to it, which may
            // compute and memoise it.
            if (ArrayFactory.isSingleValueMode(flags)) {
                return new ConstantRaster(this, 32, 13, false);
            }
            return resolve(ctx).evaluateRegion(ctx, flags);
        }

        @Override
        public boolean hasFixedSize(CellCalcContext ctx, int flags) {
            if (ArrayFactory.isSingleValueMode(flags)) {
                return true;
            }
            return resolve(ctx).hasFixedSize(ctx, flags);
        }

        @Override
        public boolean hasFixedRows(CellCalcContext ctx, int flags) {
            if (ArrayFactory.isSingleValueMode(flags)) {
                return true;
            }
            return resolve(ctx).hasFixedRows(ctx, flags);
        }

        @Override
        public boolean hasFixedColumns(CellCalcContext ctx, int flags) {
            if (ArrayFactory.isSingleValueMode(flags)) {
                return true;
            }
            return resolve(ctx).hasFixedColumns(ctx, flags);
        }

        @Override
        public long getDimensions(CellCalcContext ctx, int flags) {
            if (ArrayFactory.isSingleValueMode(flags)) {
                // one row and one column packed into a long
                return 4294967297L;
            }
            return resolve(ctx).getDimensions(ctx, flags);
        }

        @Override
        public CalcValue fitToSize(int[] dims, CellCalcContext ctx, int flags) {
            if (ArrayFactory.isSingleValueMode(flags)) {
                dims[0] = 1;
                dims[1] = 1;
                return this;
            }
            return resolve(ctx).fitToSize(dims, ctx, flags);
        }

        @Override
        public CalcValue fitToRows(int[] dims, CellCalcContext ctx, int flags) {
            if (ArrayFactory.isSingleValueMode(flags)) {
                dims[0] = 1;
                return this;
            }
            return resolve(ctx).fitToRows(dims, ctx, flags);
        }

        @Override
        public CalcValue fitToColumns(int[] dims, CellCalcContext ctx, int flags) {
            if (ArrayFactory.isSingleValueMode(flags)) {
                dims[0] = 1;
                return this;
            }
            return resolve(ctx).fitToColumns(dims, ctx, flags);
        }
    }

    private static class ColonOperator extends RelationalOperator {
        private ColonOperator() {
            super();
        }

        @Override
        public byte getTokenCode() {
            return (byte) 17;
        }

        @Override
        public ExpressionNode newInstance() {
            return new ColonOperator();
        }

        @Override
        public String getSymbol() {
            return ":";
        }

        @Override
        public void appendOperator(StringBuilder sb, FormatSettings settings) {
            sb.append(":");
        }

        @Override
        protected CalcValue combineBoxes(CellReference box1, CellReference box2, CellInfo refInfo, CellCalcContext ctx) {
            int firstRow = Math.min(box1.getFirstRow(), box2.getFirstRow());
            int firstCol = Math.min(box1.getFirstColumn(), box2.getFirstColumn());
            int lastRow = Math.max(box1.getLastRow(), box2.getLastRow());
            int lastCol = Math.max(box1.getLastColumn(), box2.getLastColumn());
            CellReference arg;
            if (firstRow != lastRow || firstCol != lastCol) {
                if (refInfo == null) {
                    arg = CellReference.areaReference(firstRow, firstCol, lastRow, lastCol);
                } else {
                    arg = CellReference.externalSheetArea(refInfo, firstRow, firstCol, lastRow, lastCol);
                }
            } else if (refInfo == null) {
                arg = CellReference.singleCell(firstRow, firstCol);
            } else {
                arg = CellReference.externalSheetCell(refInfo, firstRow, firstCol);
            }
            return new ArrayValue(getStaticType(), arg);
        }
    }

    private static class SpaceOperator extends RelationalOperator {
        private SpaceOperator() {
            super();
        }

        @Override
        public byte getTokenCode() {
            return (byte) 15;
        }

        @Override
        public ExpressionNode newInstance() {
            return new SpaceOperator();
        }

        @Override
        public String getSymbol() {
            return " ";
        }

        @Override
        public void appendOperator(StringBuilder sb, FormatSettings settings) {
            sb.append(" ");
        }

        @Override
        protected CalcValue combineBoxes(CellReference box1, CellReference box2, CellInfo refInfo, CellCalcContext ctx) {
            // An intersection across a span of several sheets is refused with valueError.
            if (refInfo != null && refInfo.firstSheet != refInfo.lastSheet) {
                return ErrorValues.valueError;
            }
            // Intersects the two boxes. Rows 0 to 5 and columns 0 to 2, intersected with rows 3 to
            // 8 and columns 1 to 4, give rows 3 to 5 and columns 1 to 2. Boxes with no overlap in
            // rows or in columns give nullError.
            int firstRow = Math.max(box1.getFirstRow(), box2.getFirstRow());
            int lastRow = Math.min(box1.getLastRow(), box2.getLastRow());
            if (firstRow <= lastRow) {
                int firstCol = Math.max(box1.getFirstColumn(), box2.getFirstColumn());
                int lastCol = Math.min(box1.getLastColumn(), box2.getLastColumn());
                // A one-cell overlap becomes a single-cell reference rather than an area.
                if (firstCol == lastCol && firstRow == lastRow) {
                    if (refInfo == null) {
                        return new ArrayValue(getStaticType(), CellReference.singleCell(firstRow, firstCol));
                    }
                    return new ArrayValue(getStaticType(), CellReference.externalSheetCell(refInfo, firstRow, firstCol));
                } else if (firstCol <= lastCol) {
                    if (refInfo == null) {
                        return new ArrayValue(getStaticType(), CellReference.areaReference(firstRow, firstCol, lastRow, lastCol));
                    }
                    return new ArrayValue(getStaticType(), CellReference.externalSheetArea(refInfo, firstRow, firstCol, lastRow, lastCol));
                }
            }
            return ErrorValues.nullError;
        }
    }
}

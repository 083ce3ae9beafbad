/*
 * Represents one function call inside a parsed formula tree. It holds a function definition, its
 * argument tokens, a value class and an optional ReferenceHolder that caches the last result, the
 * position it was computed at and a lazy-mode cache state. Scalar evaluation goes through
 * resolveFunction: it saves and clears three EvalContext flags, lets a preferred calculation
 * engine try the call, otherwise dispatches on the function id in evaluateFunction, and stores the
 * result in the holder. Region evaluation in evaluate splits calls by argument count, evaluates
 * arguments into regions, then recomputes scalar cases through evaluateSelf or wraps array cases
 * in cached, combined or deferred rasters. The shape queries and expand methods first consult the
 * cached value and lookupUserFunction, then apply per-id rules, while copyWithFlags, refersTo,
 * updateReferences and ensureReference manage the holder as cells are copied, moved or
 * invalidated.
 */
package com.belvovio.metadata.internal.shapes;

import com.belvovio.metadata.internal.cells.formula.calc.util.text.StringBuilderUtil;
import com.belvovio.metadata.internal.cells.formula.calc.util.text.StringHelper;

// Formula token for a call of a built-in or user defined function.
class FunctionPtg extends BaseFormulaToken
{
    /**
     * Definition supplying the id that most switches in this class dispatch on, the name used for
     * printing and workbook-name lookups, and the ParamTypes giving each parameter's class, the
     * return class and the allowed argument counts.
     */
    private FunctionDef function;
    /**
     * Argument tokens in call order, or null for a call without arguments. setArguments stores an
     * empty array as null, which is why many methods test for null and length at the same time.
     */
    private Value[] arguments;
    /**
     * Value class this token was built with. markError and setArguments can raise it to 96. It is
     * handed to copies, to most calls rebuilt from evaluated arguments, and to typed results in
     * resolveFunction.
     */
    private int valueType;
    /**
     * Optional holder of the cached result value, a lazy-mode cache state and the row and column
     * where the value was stored. ensureReference, evaluate and lookupUserFunction create it on
     * demand; setArguments, clearReference and some ids in updateReferences drop it.
     */
    private ReferenceHolder reference;

    /**
     * Leaves arguments null, so evaluate takes the zero-argument path and getArgumentCount returns
     * 0.
     */
    public FunctionPtg(int type, FunctionDef func)
    {
        function = func;
        valueType = type;
    }

    /**
     * Stores args as given, without the count checks setArguments performs. The array is shared
     * with the caller, not copied.
     */
    public FunctionPtg(int type, FunctionDef func, Value[] args)
    {
        function = func;
        valueType = type;
        arguments = args;
    }

    /**
     * Used by copyWithFlags, which assigns every field itself after construction.
     */
    private FunctionPtg()
    {
    }

    /**
     * Copies the call and copies each argument with the same flags. The holder is copied only when
     * flags is nonzero and a holder exists. With bit 2 set and a cached value present, ids 1, 100
     * and 550 look for that cached value among the arguments by identity. The matching argument is
     * copied, and the holder is copied at that point with bit 2 cleared instead of with the full
     * flags at the end.
     */
    @Override
    public Value copyWithFlags(int flags)
    {
        FunctionPtg fn = new FunctionPtg();
        fn.function = function;
        fn.valueType = valueType;
        // A flags value of 0 never copies the holder, so a plain copy starts with no cached result
        // and recomputes on first use.
        boolean copyRef = (flags != 0) && (reference != null);
        boolean rebindConditional = false;
        Value conditionCell = null;
        if (copyRef && ((flags & 2) != 0))
        {
            conditionCell = reference.value;
            if (conditionCell != null)
            {
                // Only these three ids take part in rebinding the cached branch; any other id
                // copies arguments and holder separately.
                switch (function.getId())
                {
                    case 1:
                    case 100:
                    case 550:
                        rebindConditional = true;
                        break;
                    default:
                        break;
                }
            }
        }
        if (arguments != null)
        {
            fn.arguments = new Value[arguments.length];
            for (int i = 0; i < arguments.length; i++)
            {
                // The comparison is by identity, so only the argument object that is itself the
                // cached value matches. Clearing rebindConditional means at most one argument is
                // handled this way, even if the same token appears twice.
                if (rebindConditional && (conditionCell == arguments[i]))
                {
                    conditionCell = conditionCell.copyWithFlags(flags);
                    fn.arguments[i] = conditionCell;
                    // The holder is copied here with bit 2 removed. Clearing copyRef stops the
                    // general holder copy after the loop from replacing it.
                    fn.reference = reference.copy(flags & ~2);
                    rebindConditional = false;
                    copyRef = false;
                }
                else
                {
                    fn.arguments[i] = arguments[i].copyWithFlags(flags);
                }
            }
        }
        // Reached when no argument matched the cached value, when no rebinding applied, or when
        // arguments is null.
        if (copyRef)
        {
            fn.reference = reference.copy(flags);
        }
        return fn;
    }

    /**
     * Releases the holder's resources but keeps the holder object; clearReference is what drops
     * it.
     */
    @Override
    public void releaseReference()
    {
        if (reference != null)
        {
            reference.release();
        }
    }

    /**
     * After this, resolveFunction has no cached value to return and recomputes the result;
     * evaluate also loses its lazy cache state.
     */
    public void clearReference()
    {
        reference = null;
    }

    public FunctionDef getFunction()
    {
        return function;
    }

    /**
     * Token type 15 marks a FunctionPtg. isSame, checkShape, asArrayFunction and the name branch
     * of evaluateFunction test for it before casting.
     */
    @Override
    public int getTokenType()
    {
        return 15;
    }

    @Override
    public Object getToken()
    {
        return function;
    }

    /**
     * Gets the result Value from resolveFunction, which may return the cached one, and asks it for
     * its plain value.
     */
    @Override
    public Object evaluateValue(EvalContext ctx)
    {
        return resolveFunction(ctx).evaluateValue(ctx);
    }

    @Override
    public int getValueType()
    {
        return valueType;
    }

    /**
     * Starts from the function's return class. If that is not 96, the method scans the arguments.
     * Any argument whose parameter class is 64 and whose own result type is 96 makes the call
     * report 96. Example: return class 64, and the second argument has parameter class 64 and
     * result type 96; the result is 96. A return class of 96 skips the scan.
     */
    @Override
    public int getResultType(EvalContext ctx)
    {
        int type = function.getParamTypes().getReturnClass();
        if ((arguments != null) && (arguments.length >= 1) && (type != 96))
        {
            ParamTypes types = function.getParamTypes();
            for (int i = 0; i < arguments.length; i++)
            {
                if ((types.getParamClass(i) == 64) && (arguments[i].getResultType(ctx) == 96))
                {
                    return 96;
                }
            }
            return type;
        }
        return type;
    }

    /**
     * Marks the arguments and then sets valueType to 96. Id 1 marks its first argument and its one
     * or two following branch arguments, skipping null branches and branches of token type 11. Ids
     * 78 and 148 return at once, so neither their arguments nor their own valueType change. Every
     * other id marks all its arguments.
     */
    @Override
    public void markError()
    {
        switch (function.getId())
        {
            case 1:
            {
                arguments[0].markError();
                Value firstBranch = arguments[1];
                if ((firstBranch != null) && (firstBranch.getTokenType() != 11))
                {
                    firstBranch.markError();
                }
                if (arguments.length > 2)
                {
                    Value secondBranch = arguments[2];
                    if ((secondBranch != null) && (secondBranch.getTokenType() != 11))
                    {
                        secondBranch.markError();
                    }
                }
                break;
            }
            case 78:
            case 148:
                return;
            default:
                if (arguments != null)
                {
                    for (Value arg : arguments)
                    {
                        arg.markError();
                    }
                }
                break;
        }

        valueType = 96;
    }

    /**
     * True when the return class is 96, or when any argument passed with parameter class 64
     * reports containsError. setArguments uses this to raise valueType to 96 outside array
     * formulas.
     */
    @Override
    public boolean containsError(EvalContext ctx)
    {
        ParamTypes types = function.getParamTypes();
        if (types.getReturnClass() == 96)
        {
            return true;
        }
        if (arguments != null)
        {
            for (int i = 0; i < arguments.length; i++)
            {
                if ((types.getParamClass(i) == 64) && arguments[i].containsError(ctx))
                {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Returns true if any argument refers to the evaluation position. The loop does not stop at
     * the first match, so every argument's refersTo runs; for FunctionPtg arguments that call can
     * invalidate their own holders.
     */
    private boolean checkArguments(EvalContext ctx, int evalFlags)
    {
        if (arguments == null)
        {
            return false;
        }
        boolean updatable = false;
        // With bit 1 set, the flags go unchanged to every argument.
        if ((evalFlags & 1) != 0)
        {
            for (int i = 0; i < arguments.length; ++i)
            {
                if (arguments[i].refersTo(ctx, evalFlags))
                {
                    updatable = true;
                }
            }
        }
        else
        {
            // Without bit 1, arguments with parameter class 96 are asked with flags 2 and the
            // others with 0. An argument that is not class 96 and has value type 32 also counts
            // when it has no holder, has no cached value, or has a cached value that itself refers
            // to the context.
            ParamTypes types = function.getParamTypes();
            for (int i = 0; i < arguments.length; ++i)
            {
                Value arg = arguments[i];
                boolean forArray = types.getParamClass(i) == 96;
                if (arg.refersTo(ctx, forArray ? 2 : 0)
                        || !forArray && (arg.getValueType() == 32)
                        && ((arg.getReference() == null) || (arg.getReference().value == null)
                        || arg.getReference().value.refersTo(ctx, 0)))
                {
                    updatable = true;
                }
            }
        }
        return updatable;
    }

    /**
     * Decides whether this call depends on the evaluation position. When it does, the holder is
     * invalidated so the cached result is recomputed. With bit 1 set, every branch below returns
     * true. Without bit 1, each id applies its own test.
     */
    @Override
    public boolean refersTo(EvalContext ctx, int evalFlags)
    {
        switch (function.getId())
        {
            // Without arguments, the result is kept only when the holder was stored at the current
            // row. A missing holder counts as dependent. Example: a holder stored at row 5 and
            // checked at row 5 returns false; checked at row 6 it is invalidated and true is
            // returned.
            case 8:
            {
                if (arguments == null)
                {
                    if (reference == null)
                    {
                        return true;
                    }
                    if ((reference.getRow() == ctx.row) && ((evalFlags & 1) == 0))
                    {
                        return false;
                    }
                    reference.invalidate();
                    return true;
                }
                if (!checkArguments(ctx, evalFlags) && ((evalFlags & 1) == 0))
                {
                    return false;
                }
                if (reference != null)
                {
                    reference.invalidate();
                }
                return true;
            }
            // Same rule as the previous case, comparing the stored column with ctx.column instead
            // of the row.
            case 9:
            {
                if (arguments == null)
                {
                    if (reference == null)
                    {
                        return true;
                    }
                    if ((reference.getColumn() == ctx.column) && ((evalFlags & 1) == 0))
                    {
                        return false;
                    }
                    reference.invalidate();
                    return true;
                }
                if (!checkArguments(ctx, evalFlags) && ((evalFlags & 1) == 0))
                {
                    return false;
                }
                if (reference != null)
                {
                    reference.invalidate();
                }
                return true;
            }
            // These ids always report a dependency and invalidate their holder. checkArguments
            // still runs so that the arguments' own holders are refreshed.
            case 50:
            case 52:
            case 63:
            case 74:
            case 464:
            {
                if (arguments != null)
                {
                    checkArguments(ctx, evalFlags);
                }
                if (reference != null)
                {
                    reference.invalidate();
                }
                return true;
            }
            // With one argument, bit 2 is removed (mask 0xfd) before the argument is asked. If the
            // argument is not dependent, the result is kept only when the holder was stored at
            // both the current row and the current column.
            case 125:
            {
                if (arguments.length == 1)
                {
                    if (arguments[0].refersTo(ctx, evalFlags & 0xfd))
                    {
                        if (reference != null)
                        {
                            reference.invalidate();
                        }
                        return true;
                    }
                    if (reference == null)
                    {
                        return true;
                    }
                    if ((reference.getRow() == ctx.row) && (reference.getColumn() == ctx.column)
                            && ((evalFlags & 1) == 0))
                    {
                        return false;
                    }
                    reference.invalidate();
                    return true;
                }
                // With more than one argument, the general argument scan decides.
                if (!checkArguments(ctx, evalFlags) && ((evalFlags & 1) == 0))
                {
                    return false;
                }
                if (reference != null)
                {
                    reference.invalidate();
                }
                return true;
            }
            // Without bit 1, the call counts as independent only when no argument depends on the
            // position and one of three things holds: bit 2 is set, the return class is not 32, or
            // the cached value does not refer to the context. So return class 32 with no cached
            // value and bit 2 clear counts as dependent.
            default:
            {
                if (!checkArguments(ctx, evalFlags) && ((evalFlags & 1) == 0) &&
                        (((evalFlags & 2) != 0) ||
                                (function.getParamTypes().getReturnClass() != 32) ||
                                ((reference != null) && (reference.value != null) && !reference.value.refersTo(ctx, evalFlags))))
                {
                    return false;
                }
                if (reference != null)
                {
                    reference.invalidate();
                }
                return true;
            }
        }
    }

    /**
     * Combines flag bits from the arguments and returns the first total that reaches 4 or more at
     * once. Bit 2 is added when an argument is not a single cell, and some ids start from 1 or 2
     * of their own. Ids 8 and 9 without arguments, and id 125 with one argument, return 2
     * directly.
     */
    @Override
    public int getReferenceFlags(EvalContext ctx, int refFlags)
    {
        int flags = 0;
        switch (function.getId())
        {
            // These ids start from 1 and still go through the general argument loop after the
            // switch.
            case 1:
            case 100:
            case 148:
            case 221:
            case 593:
                flags = 1;
                break;
            case 8:
            case 9:
                if (arguments == null)
                {
                    return 2;
                }
                break;
            // These ids start from 2 and still go through the general argument loop.
            case 50:
            case 52:
            case 63:
            case 74:
            case 464:
                flags = 2;
                break;
            // The first argument is asked with class 96, and bit 1 is always added to its answer.
            // The remaining arguments use class 64 unless refFlags is deferred. If the total is
            // still below 2, the shape of the first argument decides: checkShape in mode 0 adds 2
            // when the result would not be one cell. Example: all arguments answer 0 and
            // checkShape fails, giving 1, then 3.
            case 78:
            {
                int offsetFlags = 1 | arguments[0].getReferenceFlags(ctx, ArrayFactory.withClass(refFlags, 96));
                if (offsetFlags >= 4)
                {
                    return offsetFlags;
                }
                if (!ArrayFactory.isDeferred(refFlags))
                {
                    refFlags = ArrayFactory.withClass(refFlags, 64);
                }
                for (int i = 1; i < arguments.length; i++)
                {
                    offsetFlags |= arguments[i].getReferenceFlags(ctx, refFlags);
                    if (offsetFlags >= 4)
                    {
                        return offsetFlags;
                    }
                }
                if (offsetFlags >= 2)
                {
                    return offsetFlags;
                }
                if (!ArrayFactory.isDeferred(refFlags) && !checkShape(ctx, refFlags, (byte) 0))
                {
                    offsetFlags |= 2;
                }
                return offsetFlags;
            }
            case 125:
                if (arguments.length == 1)
                {
                    return 2;
                }
                break;
            // Only the last argument's flags are returned; the other arguments are not consulted.
            case 581:
                return arguments[arguments.length - 1].getReferenceFlags(ctx, refFlags);
            // Only the first argument is consulted, with class 64. flags is still 0 here, so the
            // total starts from that argument alone, and 2 is added when it is not a single cell.
            case 592:
            {
                int intersectFlags = flags | arguments[0].getReferenceFlags(ctx, ArrayFactory.withClass(refFlags, 64));
                if (intersectFlags >= 4)
                {
                    return intersectFlags;
                }
                if ((intersectFlags < 2) && !arguments[0].isSingleCell(ctx, ArrayFactory.withClass(refFlags, 64)))
                {
                    intersectFlags |= 2;
                }
                return intersectFlags;
            }
            default:
                break;
        }
        // Deferred refFlags ask each argument twice, first with class 96 and then with its
        // parameter class. Example: an argument answering 1 that spans several cells makes flags
        // 3. The first total of 4 or more ends the scan.
        if (arguments != null)
        {
            ParamTypes types = function.getParamTypes();
            for (int i = 0; i < arguments.length; i++)
            {
                Value arg = arguments[i];
                if (ArrayFactory.isDeferred(refFlags))
                {
                    flags |= arg.getReferenceFlags(ctx, ArrayFactory.withClass(refFlags, 96));
                    if (flags >= 4)
                    {
                        return flags;
                    }
                }
                flags |= arg.getReferenceFlags(ctx, ArrayFactory.withClass(refFlags, types.getParamClass(i)));
                if (flags >= 4)
                {
                    return flags;
                }
                if ((flags < 2) && !arg.isSingleCell(ctx, ArrayFactory.withClass(refFlags, 64)))
                {
                    flags |= 2;
                }
            }
        }
        return flags;
    }

    /**
     * Replaces each argument in place with the token its own bindArguments returns, and returns
     * this same object. Anyone sharing the array sees the bound tokens.
     */
    @Override
    public Value bindArguments(EvalContext ctx, int flags, BiffVersion biffVer)
    {
        if ((arguments != null) && (arguments.length > 0))
        {
            for (int i = 0; i < arguments.length; i++)
            {
                arguments[i] = arguments[i].bindArguments(ctx, flags, biffVer);
            }
        }
        return this;
    }

    /**
     * Computes a calc mode as a bitwise AND that starts from 3; once any part gives 0 the result
     * is returned, because further ANDs cannot raise it. Example: arguments giving 3, 1 and 2
     * yield 3 & 1 = 1, then 1 & 2 = 0, which is returned at once.
     */
    @Override
    public int computeType(EvalContext ctx, boolean forValue)
    {
        switch (function.getId())
        {
            // Each argument is asked with forValue true unless its parameter class is 64, whatever
            // the caller passed.
            case 1:
            {
                int calcMode = 3;
                ParamTypes types = function.getParamTypes();
                for (int i = 0; i < arguments.length; i++)
                {
                    calcMode &= arguments[i].computeType(ctx, types.getParamClass(i) != 64);
                    if (calcMode == 0)
                    {
                        return calcMode;
                    }
                }
                return calcMode;
            }
            // These ids report 0 without looking at their arguments.
            case 63:
            case 464:
            case 571:
                return 0;
            // The function name is looked up among the workbook names. A name of kind 3145728
            // supplies its own calc mode; otherwise the answer is 3 only when no calculation
            // engine is configured, and 0 when one is.
            case 255:
            {
                SheetNameTable ext = ctx.workbook.worksheets.getNames().find(function.getName());
                if ((ext != null) && (ext.definition.getKind() == 3145728))
                {
                    return ext.definition.computeCalcMode(ctx, forValue);
                }
                return ctx.workbook.settings.calculationEngine == null ? 3 : 0;
            }
            // Only the last argument counts, asked with forValue false.
            case 581:
                return arguments[arguments.length - 1].computeType(ctx, false);
            // The last argument is asked but its answer is dropped. The mode comes from the odd
            // indexes walked down from length minus two in steps of two: for five arguments,
            // indexes 3 and 1. These are the same slots evaluateFunction binds as formulas for
            // this id.
            case 582:
            {
                int calcMode = 3;
                arguments[arguments.length - 1].computeType(ctx, false);
                for (int i = arguments.length - 2; i > 0; i -= 2)
                {
                    calcMode &= arguments[i].computeType(ctx, false);
                    if (calcMode == 0)
                    {
                        return calcMode;
                    }
                }
                return calcMode;
            }
            default:
                // A call without arguments reports 3.
                if (arguments == null)
                {
                    return 3;
                }
                return computeArgumentsType(ctx, forValue);
        }
    }

    /**
     * ANDs the argument calc modes as the id 1 case does. When the caller asks with forValue false
     * and the return class is 32, it also ANDs in the cached value's mode. Without a cached value,
     * the result in that case is 0.
     */
    private int computeArgumentsType(EvalContext ctx, boolean forValue)
    {
        int calcMode = 3;
        ParamTypes types = function.getParamTypes();
        for (int i = 0; i < arguments.length; i++)
        {
            calcMode &= arguments[i].computeType(ctx, types.getParamClass(i) != 64);
            if (calcMode == 0)
            {
                return calcMode;
            }
        }
        if (!forValue && (types.getReturnClass() == 32))
        {
            if ((reference != null) && (reference.value != null))
            {
                return calcMode & reference.value.computeType(ctx, forValue);
            }
            return 0;
        }
        return calcMode;
    }

    /**
     * Passes a reference update on to the arguments and reports whether this call changed,
     * refreshing or dirtying the holder as needed. Some ids drop the holder and report a change
     * without touching their arguments.
     */
    @Override
    public boolean updateReferences(EvalContext ctx, int originalRow, int originalCol, boolean forSeparatedCopy)
    {
        boolean argsChanged = false;
        switch (function.getId())
        {
            // Without arguments these ids drop the holder and report a change. With arguments they
            // go through the general loop.
            case 8:
            case 9:
                if (arguments == null)
                {
                    reference = null;
                    return true;
                }
                break;
            // These ids always drop the holder and report a change, skipping their arguments. This
            // matches ensureReference, which gives them no holder.
            case 63:
            case 74:
            case 221:
                reference = null;
                return true;
            // Counts as changed and loses its holder, but its arguments are still updated below.
            // With the holder now null, the holder update after the loop is skipped.
            case 464:
                argsChanged = true;
                reference = null;
                break;
            // Other calls without arguments report no change.
            default:
                if (arguments == null)
                {
                    return false;
                }
                break;
        }

        // Each argument is updated with its last parameter true unless its parameter class is 64.
        // That parameter comes from the class, not from the caller's forSeparatedCopy.
        ParamTypes types = function.getParamTypes();
        for (int i = 0; i < arguments.length; i++)
        {
            if (arguments[i].updateReferences(ctx, originalRow, originalCol, types.getParamClass(i) != 64))
            {
                argsChanged = true;
            }
        }
        // A changed argument makes the holder refresh itself for the new position.
        if (argsChanged)
        {
            if (reference != null)
            {
                reference.update(ctx, originalRow, originalCol, forSeparatedCopy);
            }
        }
        else if (types.getReturnClass() == 32)
        {
            // With unchanged arguments, return class 32 can still change through the cached value.
            // The holder is marked dirty when the value itself changed, when it is an array value
            // that is not a single cell (tested only when forSeparatedCopy is false), or when its
            // value type is 32.
            if ((reference != null) && (reference.value != null))
            {
                if (reference.value.updateReferences(ctx, originalRow, originalCol, forSeparatedCopy))
                {
                    reference.markDirty(ctx);
                    argsChanged = true;
                }
                else if (reference.value.isArrayValue())
                {
                    if (!forSeparatedCopy && !reference.value.isSingleCell(ctx, ArrayFactory.forClass(64)))
                    {
                        reference.markDirty(ctx);
                        argsChanged = true;
                    }
                }
                else if (reference.value.getValueType() == 32)
                {
                    reference.markDirty(ctx);
                    argsChanged = true;
                }
            }
            else if (!forSeparatedCopy)
            {
                // Return class 32 with no cached value counts as changed, unless this is a
                // separated copy.
                argsChanged = true;
            }
        }
        return argsChanged;
    }

    /**
     * Returns false for a call without arguments, even when its return class is 32. Otherwise it
     * is true when any argument requires recalculation, each asked with forValue true unless its
     * parameter class is 64. For return class 32 it also defers to the cached value, or is true
     * when there is none.
     */
    @Override
    public boolean requiresRecalc(EvalContext ctx, boolean forValue)
    {
        if (arguments == null)
        {
            return false;
        }
        ParamTypes types = function.getParamTypes();
        for (int i = 0; i < arguments.length; i++)
        {
            if (arguments[i].requiresRecalc(ctx, types.getParamClass(i) != 64))
            {
                return true;
            }
        }
        if (types.getReturnClass() == 32)
        {
            if ((reference != null) && (reference.value != null))
            {
                return reference.value.requiresRecalc(ctx, forValue);
            }
            return true;
        }
        return false;
    }

    /**
     * Every function call answers true here, whatever its return class.
     */
    @Override
    public boolean isReference()
    {
        return true;
    }

    /**
     * Creates a holder suited to the id when none exists. Ids 8 and 9 without arguments, and id
     * 125 with one argument, get a SimpleReferenceHolder; other calls with arguments get a
     * ReferenceHolder. Ids 63, 74 and 221 and argument-less calls of other ids get none, and id
     * 464 gets none either. When haveChangedRefs is true and arguments exist, the request is then
     * passed to each argument.
     */
    @Override
    public void ensureReference(boolean haveChangedRefs)
    {
        if (reference == null)
        {
            switch (function.getId())
            {
                case 8:
                case 9:
                    if (arguments == null)
                    {
                        reference = new SimpleReferenceHolder();
                        return;
                    }
                    reference = new ReferenceHolder();
                    break;
                case 63:
                case 74:
                case 221:
                    // These ids neither keep a holder nor pass the request to their arguments.
                    // This matches updateReferences, which always drops their holder.
                    return;
                case 125:
                    if (arguments.length == 1)
                    {
                        reference = new SimpleReferenceHolder();
                        break;
                    }
                    reference = new ReferenceHolder();
                    break;
                case 464:
                    break;
                default:
                    if (arguments == null)
                    {
                        return;
                    }
                    reference = new ReferenceHolder();
                    break;
            }
        }
        if (haveChangedRefs && (arguments != null))
        {
            for (Value arg : arguments)
            {
                arg.ensureReference(true);
            }
        }
    }

    @Override
    public ReferenceHolder getReference()
    {
        return reference;
    }

    /**
     * Replaces the holder; passing null has the same effect as clearReference.
     */
    @Override
    public void setReference(ReferenceHolder ptgFunc)
    {
        reference = ptgFunc;
    }

    /**
     * Resolves the call. When the result is not simple and is not this token, it is dereferenced
     * further with ctx.evaluating turned off for that step and restored afterwards.
     */
    @Override
    public Value dereference(EvalContext ctx)
    {
        Value func = resolveFunction(ctx);
        if (!func.isSimple() && (func != this))
        {
            boolean calculating = ctx.evaluating;
            ctx.evaluating = false;
            Value var = func.dereference(ctx);
            ctx.evaluating = calculating;
            return var;
        }
        return func;
    }

    /**
     * Depends only on whether ParamTypes reports an array result (33) or not (34); valueType plays
     * no part.
     */
    @Override
    public byte getResultClass()
    {
        if (function.getParamTypes().isArrayResult())
        {
            return 33;
        }
        return 34;
    }

    /**
     * Returns 0 when arguments is null, which is how argument-less calls are stored.
     */
    public int getArgumentCount()
    {
        return arguments == null ? 0 : arguments.length;
    }

    /**
     * Returns the live array, not a copy, so changes made through it affect this call.
     */
    public Value[] getArguments()
    {
        return arguments;
    }

    /**
     * Replaces the arguments and drops the holder, so no cached result from the old arguments
     * survives. The count is then checked against the function's minimum and maximum. Id 1 may
     * have one argument even when its minimum is higher. An empty array is stored as null and
     * skips every check. Both fields are assigned before the checks, so a thrown FormulaException
     * leaves the new arguments in place.
     */
    public void setArguments(Value[] args, EvalContext ctx)
    {
        if ((args != null) && (args.length < 1))
        {
            args = null;
        }
        reference = null;
        arguments = args;
        if (args != null)
        {
            ParamTypes paramTypes = function.getParamTypes();
            if (args.length > paramTypes.getMaxParams())
            {
                throw new FormulaException(5, (
                        "You have entered too many parameters for function " + function.getName()));
            }
            if ((args.length < paramTypes.getMinParams()) && ((function.getId() != 1) || (args.length != 1)))
            {
                throw new FormulaException(5, (
                        "You have entered too few parameters for function " + function.getName()));
            }
            // ctx may be null, which skips the error check. This method only ever raises valueType
            // to 96; it never lowers it.
            if ((ctx != null) && !ctx.arrayFormula && (valueType != 96) && containsError(ctx))
            {
                valueType = 96;
            }
        }
    }

    /**
     * Writes the call as formula text. Id 592 prints '@' followed by its first argument. Id 593
     * prints its first argument followed by '#'. Other calls print the name and their arguments in
     * parentheses, using fmt's separator or a comma when fmt is null; a null argument prints as
     * nothing, so a null first argument followed by x gives "(,x)" after the name.
     */
    @Override
    public void appendTo(StringBuilder sb, FormatSettings fmt)
    {
        if (function.getId() == 592)
        {
            sb.append('@');
            arguments[0].appendTo(sb, fmt);
            return;
        }
        if (function.getId() == 593)
        {
            arguments[0].appendTo(sb, fmt);
            sb.append('#');
            return;
        }
        sb.append(function.getName());
        if ((arguments == null) || (arguments.length < 1))
        {
            sb.append("()");
            return;
        }
        sb.append('(');
        // A separator is written after every argument, and the last one is then overwritten with
        // the closing parenthesis. For arguments a and b the builder holds "NAME(a,b," until
        // setCharAt turns it into "NAME(a,b)".
        char fsep = fmt == null ? ',' : fmt.separator;
        for (Value arg : arguments)
        {
            if (arg != null)
            {
                arg.appendTo(sb, fmt);
            }
            sb.append(fsep);
        }
        sb.setCharAt(sb.length() - 1, ')');
    }

    /**
     * Returns the cached value when the holder has one. Otherwise it clears evaluating, staticMode
     * and noBinding, computes the result, caches it with the current row and column, and restores
     * all three flags before returning.
     */
    @Override
    public Value resolveFunction(EvalContext ctx)
    {
        if ((reference != null) && (reference.value != null))
        {
            return reference.value;
        }
        boolean calculating = ctx.evaluating;
        boolean staticMode = ctx.staticMode;
        boolean noBinding = ctx.noBinding;
        ctx.evaluating = false;
        ctx.staticMode = false;
        ctx.noBinding = false;
        Value result;
        // A preferred calculation engine is tried first, except for id 591, which goes straight to
        // evaluateFunction. A handled request supplies a raw result converted by
        // ValueResolver.fromResult. An unhandled request may still supply a ready value. Failing
        // both, the built-in evaluation runs.
        if ((ctx.workbook.settings.calculationEngine != null) && ctx.workbook.settings.calculationEngine.isPreferred() &&
                (function.getId() != 591))
        {
            CallbackRequest request = new CallbackRequest(ctx, this);
            ctx.workbook.settings.calculationEngine.calculate(request);
            if (request.handled)
            {
                result = ValueResolver.fromResult(request.result, ctx);
            }
            else if (request.value != null)
            {
                result = request.value;
            }
            else
            {
                result = evaluateFunction(ctx);
            }
        }
        else
        {
            result = evaluateFunction(ctx);
        }
        // Array results are flagged as cached; other typed results are rewrapped with this call's
        // valueType.
        if (result.isArrayValue())
        {
            ((ArrayValue) result).setCached(true);
        }
        else if (result.isTyped())
        {
            result = ((ValueWithType) result).withValueType(valueType);
        }

        // Cache result
        if (reference != null)
        {
            // The stored row and column are what refersTo compares for ids 8, 9 and 125 when
            // deciding whether the cached value still holds.
            reference.store(result, ctx.row, ctx.column);
        }
        ctx.evaluating = calculating;
        ctx.staticMode = staticMode;
        ctx.noBinding = noBinding;
        return result;
    }

    /**
     * Computes the result for the function id without any caching. Most ids go to a helper class
     * with the whole argument array and context. Ids 63, 74, 78, 125, 148 and 221 mark the
     * workbook volatile before producing a value. Ids not listed reach the default branch, which
     * looks the name up among workbook names or hands the call to a calculation engine.
     */
    Value evaluateFunction(EvalContext ctx)
    {
        int id = function.getId();
        switch (id)
        {
            case 0:
                return AggregateFunctions.aggregate(new CountAggregator(false, false), arguments, ctx, 0);

            case 1:
                return ReferenceFunctions.evaluateIf(arguments, ctx);

            case 2:
            case 3:
            case 105:
            case 126:
            case 127:
            case 128:
            case 129:
            case 190:
            case 198:
                return MathFunctions.checkType(id, arguments[0], ctx);

            case 4:
                return AggregateFunctions.aggregate(new SumAggregator(false), arguments, ctx, 0);

            case 5:
                return AggregateFunctions.aggregate(new AverageAggregator(false, false), arguments, ctx, 0);

            case 6:
                return AggregateFunctions.aggregate(new MinAggregator(false, false), arguments, ctx, 0);

            case 7:
                return AggregateFunctions.aggregate(new MaxAggregator(false, false), arguments, ctx, 0);

            case 8:
                return ReferenceFunctions.rowOrColumn(arguments, ctx, true);

            case 9:
                return ReferenceFunctions.rowOrColumn(arguments, ctx, false);

            case 10:
                return ErrorValues.NA;

            case 11:
                return AggregateFunctions.npv(arguments, ctx);

            case 12:
            case 193:
            case 227:
            case 269:
            case 318:
            case 322:
            case 323:
            case 364:
            case 366:
            case 564:
            case 565:
                return AggregateFunctions.aggregate(new StatisticAggregator(id, false), arguments, ctx, 0);

            case 13:
            case 14:
            case 109:
            case 197:
            case 204:
            case 387:
            case 388:
            case 389:
            case 411:
            case 418:
            case 419:
            case 423:
            case 554:
                return ReferenceFunctions.evaluateOptional(this, arguments, ctx, 2, 7);

            case 15:
            case 16:
            case 17:
            case 18:
            case 20:
            case 21:
            case 22:
            case 23:
            case 24:
            case 25:
            case 26:
            case 98:
            case 99:
            case 100:
            case 111:
            case 184:
            case 229:
            case 230:
            case 231:
            case 232:
            case 233:
            case 234:
            case 271:
            case 279:
            case 283:
            case 284:
            case 294:
            case 296:
            case 298:
            case 342:
            case 343:
            case 415:
            case 416:
            case 424:
            case 502:
            case 562:
                return MathFunctions.evaluateNumeric(id, arguments, ctx, 7, 1);

            case 19:
                return new NumberValue(3.141592653589793);

            case 27:
            case 39:
            case 97:
            case 212:
            case 213:
            case 274:
            case 275:
            case 276:
            case 285:
            case 288:
            case 299:
            case 332:
            case 337:
            case 417:
            case 422:
            case 425:
            case 426:
            case 427:
            case 428:
            case 443:
            case 444:
            case 445:
            case 446:
            case 464:
            case 508:
            case 510:
            case 535:
            case 536:
            case 538:
                return MathFunctions.evaluateNumeric(id, arguments, ctx, 7, 2);

            case 28:
                return TextFunctions.lookup(arguments, ctx);

            case 29:
                return ReferenceFunctions.index(valueType, arguments, ctx);

            case 30:
                return MathFunctions.evaluateText(id, arguments, ctx, 1, 1, 7);

            case 31:
            case 119:
            case 207:
            case 210:
                // With double-byte support off, id 210 is evaluated as 31 and id 207 as 119; with
                // it on, each id keeps its own path. Ids 31 and 119 are never remapped.
                if (!ctx.workbook.doubleByteEnabled)
                {
                    // Byte based variants fall back to their character based ones
                    if (id == 210)
                    {
                        id = 31;
                    }
                    else if (id == 207)
                    {
                        id = 119;
                    }
                }
                return MathFunctions.evaluateText(id, arguments, ctx, 1, 2, 7);

            case 32:
            case 112:
            case 113:
            case 114:
            case 118:
            case 121:
            case 162:
            case 211:
            case 214:
            case 215:
            case 385:
            case 392:
            case 393:
            case 563:
            case 586:
                return MathFunctions.evaluateTextArgs(id, arguments, ctx, 1);

            case 33:
                return MathFunctions.toNumberValue(arguments[0], ctx);

            case 34:
                return BooleanValue.TRUE;

            case 35:
                return BooleanValue.FALSE;

            case 36:
                return AggregateFunctions.aggregate(new AndAggregator(), arguments, ctx, 0);

            case 37:
                return AggregateFunctions.aggregate(new OrAggregator(), arguments, ctx, 0);

            case 38:
                return MathFunctions.evaluateLogical(id, arguments, ctx, 1);

            case 40:
            case 41:
            case 42:
            case 43:
            case 44:
            case 45:
            case 47:
            case 189:
            case 195:
            case 196:
            case 199:
            case 235:
                return DatabaseFunctions.evaluate(id, arguments, ctx);

            case 46:
            case 541:
                return AggregateFunctions.aggregate(new VarianceAggregator(false, false, false), arguments, ctx, 0);

            case 48:
                return MathFunctions.formatText(arguments[0], arguments[1], ctx);

            case 49:
            case 51:
            case 303:
            case 304:
            case 305:
            case 306:
            case 307:
            case 308:
            case 311:
            case 312:
            case 313:
            case 314:
            case 315:
            case 511:
            case 514:
            case 515:
                return CriteriaFactory.evaluateMatrix(id, arguments, ctx, 0, 2);

            case 50:
                return CriteriaFactory.trend(arguments, ctx, false, false);

            case 52:
                return CriteriaFactory.trend(arguments, ctx, true, false);

            case 56:
            case 57:
            case 58:
            case 59:
            case 144:
            case 247:
            case 270:
            case 272:
            case 504:
                return ReferenceFunctions.evaluateOptional(this, arguments, ctx, 5, 7);

            case 60:
            case 167:
            case 168:
            case 222:
                return ReferenceFunctions.evaluateOptional(this, arguments, ctx, 6, 7);

            case 61:
            case 62:
                return CriteriaFactory.evaluateSeries(this, arguments, ctx, 0);

            // No holder is created for this id in evaluate's zero-argument path, so each
            // resolution draws a new number from the shared RandomProvider instead of reusing a
            // cached one.
            case 63:
                ctx.workbook.markVolatile();
                return new NumberValue(RandomProvider.RANDOM.nextDouble());

            case 64:
                return TextFunctions.match(arguments, ctx);

            case 65:
            case 66:
            case 142:
            case 277:
            case 278:
            case 281:
            case 282:
            case 287:
            case 290:
            case 291:
            case 292:
            case 295:
            case 297:
            case 301:
            case 501:
            case 512:
            case 517:
            case 519:
            case 522:
            case 525:
                return MathFunctions.evaluateNumeric(id, arguments, ctx, 7, 3);

            case 67:
            case 68:
            case 69:
            case 71:
            case 72:
            case 73:
                return DateFunctions.datePart(id, arguments, ctx);

            case 70:
                return DateFunctions.evaluateDate(id, arguments, ctx, 1, 7);

            case 74:
                ctx.workbook.markVolatile();
                return ctx.toDateValue(CalendarDate.now());

            case 75:
                return MathFunctions.areas(arguments[0], ctx);

            case 76:
                return MathFunctions.rowsOrColumns(true, arguments[0], ctx);

            case 77:
                return MathFunctions.rowsOrColumns(false, arguments[0], ctx);

            case 78:
                ctx.workbook.markVolatile();
                return ReferenceFunctions.offset(valueType, arguments, ctx);

            case 82:
            case 124:
            case 205:
            case 206:
                return ReferenceFunctions.evaluateText(id, arguments, ctx, 2, 1, 7);

            case 83:
                return CriteriaFactory.transpose(arguments, ctx);

            case 86:
                return MathFunctions.typeOf(arguments[0], ctx);

            case 101:
                return TextFunctions.tableLookup(arguments, ctx, false);

            case 102:
                return TextFunctions.tableLookup(arguments, ctx, true);

            case 115:
            case 116:
            case 208:
            case 209:
            case 384:
            case 386:
            case 390:
            case 391:
            case 394:
            case 395:
                return ReferenceFunctions.evaluateText(id, arguments, ctx, 1, 1, 7);

            case 117:
                return MathFunctions.evaluateTextArgs(id, arguments, ctx, 2);

            case 120:
                return ReferenceFunctions.evaluateText(id, arguments, ctx, 3, 1, 7);

            case 125:
                ctx.workbook.markVolatile();
                return ReferenceFunctions.cell(arguments, ctx);

            case 130:
                return MathFunctions.textOf(arguments[0], ctx);

            case 131:
                return MathFunctions.numberOf(arguments[0], ctx);

            case 140:
            case 141:
                return MathFunctions.parseDateTime(id, arguments[0], ctx);

            case 143:
            case 289:
            case 350:
                return MathFunctions.evaluateNumeric(id, arguments, ctx, 7, 4);

            case 148:
                ctx.workbook.markVolatile();
                return ReferenceFunctions.indirect(arguments, ctx, valueType);

            case 163:
                return CriteriaFactory.matrixFunction(true, arguments, ctx);

            case 164:
                return CriteriaFactory.matrixFunction(false, arguments, ctx);

            case 165:
                return CriteriaFactory.matrixMultiply(arguments, ctx);

            case 169:
                return AggregateFunctions.aggregate(new CountAggregator(true, false), arguments, ctx, 0);

            case 183:
                return AggregateFunctions.aggregate(new ProductAggregator(false), arguments, ctx, 0);

            case 194:
            case 540:
                return AggregateFunctions.aggregate(new VarianceAggregator(true, false, false), arguments, ctx, 0);

            case 216:
            case 532:
            case 533:
            {
                // These ranking ids all use the same option set: mode 0, order set with true and
                // no extra value, and errors ignored.
                RankOptions options = new RankOptions();
                options.setMode(0);
                options.setOrder(true, null);
                options.setIgnoreErrors(true);
                return CriteriaFactory.rank(id, arguments, ctx, 1, options);
            }
            case 219:
            case 555:
            case 566:
                return ReferenceFunctions.evaluateOptional(this, arguments, ctx, 3, 7);

            case 220:
                return DateFunctions.days360(arguments, ctx);

            case 221:
                ctx.workbook.markVolatile();
                return ctx.toDateValue(CalendarDate.today());

            case 228:
                return AggregateFunctions.sumProduct(arguments, ctx);

            case 252:
                return CriteriaFactory.frequency(arguments, ctx);

            // Parses the text of the first argument as a formula, using a parser built from the
            // workbook's parser options and the current context, and returns the resulting Value.
            // Empty text, a failed parse or a null converted value give a VALUE error. The parser
            // is disposed after a failed parse and after a successful conversion.
            case 257:
            {
                String text = arguments[0].toStringValue(ctx).getText();
                if (text.length() < 1)
                {
                    return ErrorValues.VALUE;
                }
                char[] chars = text.toCharArray();
                FormulaParser parser = new FormulaParser(ctx.workbook.parserOptions, 3, true);
                parser.setContext(ctx);
                ParsedFormula parsed = parser.parse(chars, 0, chars.length);
                if (parsed == null)
                {
                    parser.dispose();
                    return ErrorValues.VALUE;
                }
                Value parsedValue = parsed.toValue(chars, parser);
                parser.dispose();
                if (parsedValue == null)
                {
                    return ErrorValues.VALUE;
                }
                return parsedValue;
            }
            case 261:
                return MathFunctions.errorType(arguments[0], ctx);

            case 273:
            case 286:
            case 293:
            case 302:
            case 499:
            case 505:
            case 516:
            case 521:
            case 524:
            case 528:
            case 542:
                return MathFunctions.evaluateNumericArrays(id, arguments, ctx, 7, 3);

            case 280:
            case 300:
            case 507:
            case 531:
                return MathFunctions.evaluateNumericArrays(id, arguments, ctx, 7, 2);

            case 309:
            case 556:
                return CriteriaFactory.evaluateMatrix(id, arguments, ctx, 1, 2);

            case 316:
            case 539:
                return CriteriaFactory.tTest(arguments, ctx);

            case 317:
                return CriteriaFactory.probability(arguments, ctx);

            case 319:
                return AggregateFunctions.aggregate(new GeoMeanAggregator(), arguments, ctx, 0);

            case 320:
                return AggregateFunctions.aggregate(new HarMeanAggregator(), arguments, ctx, 0);

            case 321:
                return AggregateFunctions.aggregate(new SumSquaresAggregator(), arguments, ctx, 0);

            case 324:
            case 325:
            case 326:
            case 327:
            case 328:
            case 331:
            case 495:
            case 496:
            case 497:
            case 498:
            case 543:
                return CriteriaFactory.evaluateSeries(this, arguments, ctx, 7);

            case 329:
            case 529:
            case 530:
                return CriteriaFactory.evaluateSeries(this, arguments, ctx, 3);

            case 330:
            case 526:
                return AggregateFunctions.aggregate(new ModeAggregator(false, 1), arguments, ctx, 0);

            case 336:
                return AggregateFunctions.concatenate(arguments, ctx);

            case 344:
                return AggregateFunctions.subtotal(arguments, ctx);

            case 345:
            case 483:
                return CriteriaFactory.conditionalAggregate(id, arguments, ctx);

            case 346:
                return CriteriaFactory.countIf(this, arguments[0], arguments[1], ctx);

            case 347:
                return CriteriaFactory.countBlank(arguments[0], ctx);

            case 351:
                return DateFunctions.dateDif(arguments, ctx);

            // Reads one number and an optional form argument. A boolean form selects style 0 when
            // true and 4 when false. Any other form is read as a number that must lie between 0
            // and 4, and an error form is returned as is.
            case 354:
            {
                double[] numbers = new double[1];
                ErrorValues err = ValueResolver.readNumbers(arguments, ctx, 0, numbers, 7);
                if (err != null)
                {
                    return err;
                }
                int style = 0;
                if (arguments.length > 1)
                {
                    Value form = arguments[1].dereference(ctx);
                    if (form.getTokenType() == 3)
                    {
                        if (!((BooleanValue) form).getValue())
                        {
                            style = 4;
                        }
                    }
                    else
                    {
                        if (form.isError())
                        {
                            return form;
                        }
                        NumberValue formNumber = form.toNumber(ctx, 7);
                        if (formNumber == null)
                        {
                            return ErrorValues.VALUE;
                        }
                        style = (int) formNumber.getValue();
                        if ((style < 0) || (style > 4))
                        {
                            return ErrorValues.VALUE;
                        }
                    }
                }
                // The number is truncated to an int and must lie between 0 and 3999; 0 gives the
                // empty string. Example: 14.7 with no form becomes 14 and is converted with style
                // 0, while 4000 gives VALUE.
                int roman = (int) numbers[0];
                if ((roman >= 0) && (roman <= 3999))
                {
                    if (roman == 0)
                    {
                        return StringValue.EMPTY;
                    }
                    return new StringValue(RomanNumerals.toRoman(roman, style));
                }
                return ErrorValues.VALUE;
            }
            case 358:
                return AggregateFunctions.getPivotData(arguments, ctx);

            case 359:
                return ReferenceFunctions.hyperlink(arguments, ctx);

            case 361:
                return AggregateFunctions.aggregate(new AverageAggregator(true, false), arguments, ctx, 0);

            case 362:
                return AggregateFunctions.aggregate(new MaxAggregator(true, false), arguments, ctx, 0);

            case 363:
                return AggregateFunctions.aggregate(new MinAggregator(true, false), arguments, ctx, 0);

            case 365:
                return AggregateFunctions.aggregate(new VarianceAggregator(true, true, false), arguments, ctx, 0);

            case 367:
                return AggregateFunctions.aggregate(new VarianceAggregator(false, true, false), arguments, ctx, 0);

            case 380:
            case 381:
            case 382:
            case 383:
            case 477:
            case 478:
            case 479:
                // These ids are recognized by id but raise a FormulaException instead of returning
                // an error value.
                throw new FormulaException(5, "Unsupported function: " + function.getName());

            case 396:
            case 397:
                return MathFunctions.evaluateComplex(id, arguments, ctx, 2);

            case 398:
                return MathFunctions.complexPower(arguments, ctx);

            case 399:
            case 400:
            case 401:
            case 402:
            case 403:
            case 404:
            case 405:
            case 406:
            case 407:
            case 408:
            case 409:
            case 410:
                return MathFunctions.evaluateComplex(id, arguments, ctx, 1);

            case 412:
            case 413:
                return AggregateFunctions.aggregate(new ComplexAggregator(id), arguments, ctx, 0);

            case 414:
                return CriteriaFactory.seriesSum(arguments, ctx);

            case 420:
            case 421:
                return MathFunctions.evaluateNumeric(id, arguments, ctx, 5, 1);

            case 429:
                return CriteriaFactory.xirr(arguments, ctx);

            case 430:
                return CriteriaFactory.xnpv(arguments, ctx);

            case 431:
            case 432:
                return ReferenceFunctions.evaluateBond(id, arguments, ctx, 3, 3, 7);

            case 433:
            case 434:
            case 435:
            case 436:
            case 437:
            case 470:
                return ReferenceFunctions.evaluateBond(id, arguments, ctx, 2, 3, 7);

            case 438:
            case 439:
            case 440:
                return MathFunctions.treasuryBill(id, arguments, ctx);

            case 441:
            case 442:
                return ReferenceFunctions.evaluateBond(id, arguments, ctx, 2, 5, 7);

            case 447:
            case 448:
                return MathFunctions.cumulativePayment(id, arguments, ctx);

            case 449:
            case 450:
            case 465:
            case 545:
                return DateFunctions.evaluateDate(id, arguments, ctx, 1, 5);

            case 451:
                return DateFunctions.yearFrac(arguments, ctx);

            case 452:
            case 453:
            case 454:
            case 455:
            case 456:
            case 457:
                return ReferenceFunctions.evaluateBond(id, arguments, ctx, 2, 2, 7);

            case 458:
            case 459:
                return ReferenceFunctions.evaluateBond(id, arguments, ctx, 2, 4, 7);

            case 460:
            case 461:
                return ReferenceFunctions.evaluateBond(id, arguments, ctx, 3, 5, 7);

            case 462:
            case 463:
                return ReferenceFunctions.evaluateBond(id, arguments, ctx, 4, 5, 7);

            case 466:
            case 467:
                return ReferenceFunctions.evaluateDepreciation(id, arguments, ctx, 1, 2, 4, 7);

            // Reads one number from the first argument and two strings from the arguments after
            // it. The first read error is returned; otherwise UnitConverter gets the number and
            // both strings.
            case 468:
            {
                double[] serial = new double[1];
                ErrorValues err = ValueResolver.readNumbers(arguments, ctx, 0, serial, 7);
                if (err != null)
                {
                    return err;
                }
                String[] units = new String[2];
                ErrorValues unitsErr = ValueResolver.readStrings(arguments, ctx, 1, units);
                if (unitsErr != null)
                {
                    return unitsErr;
                }
                return UnitConverter.convert(serial[0], units[0], units[1]);
            }
            case 469:
                return ReferenceFunctions.evaluateBond(id, arguments, ctx, 3, 4, 7);

            case 471:
                return DateFunctions.workDay(arguments, ctx);

            case 472:
                return DateFunctions.networkDays(arguments, ctx);

            case 473:
                return AggregateFunctions.aggregate(new GcdAggregator(), arguments, ctx, 0);

            case 474:
                return AggregateFunctions.aggregate(new MultinomialAggregator(), arguments, ctx, 0);

            case 475:
                return AggregateFunctions.aggregate(new LcmAggregator(), arguments, ctx, 0);

            case 476:
                return CriteriaFactory.fvSchedule(arguments, ctx);

            // In modes other than 2 and 3, the first argument is dereferenced and tested through
            // checkType with id 3; a true result returns the second argument token itself, not its
            // value. In modes 2 and 3, the first argument is reduced to a scalar and any error
            // selects the second argument.
            case 480:
            {
                if ((ctx.mode != 2) && (ctx.mode != 3))
                {
                    Value value = arguments[0].dereference(ctx);
                    return MathFunctions.checkType(3, value, ctx).getValue() ? arguments[1] : value;
                }
                Value value = ValueResolver.toScalar(arguments[0], ctx);
                return value.isError() ? arguments[1] : value;
            }
            case 481:
                return CriteriaFactory.countIfs(this, arguments, ctx);

            case 482:
                return CriteriaFactory.aggregateIfs(this, arguments, ctx, new SumAggregator(false));

            case 484:
                return CriteriaFactory.aggregateIfs(this, arguments, ctx, new AverageAggregator(false, false));

            case 485:
                return DateFunctions.workDayIntl(arguments, ctx);

            case 486:
                return DateFunctions.networkDaysIntl(arguments, ctx);

            case 487:
                return DateFunctions.isoWeekNum(arguments, ctx);

            case 488:
                return AggregateFunctions.countUnique(arguments, ctx);

            // Only the NA error object, compared by identity, selects the second argument; other
            // errors pass through unchanged.
            case 489:
            {
                Value value = arguments[0].dereference(ctx);
                if (value == ErrorValues.NA)
                {
                    return arguments[1];
                }
                return value;
            }
            case 490:
                return MathFunctions.evaluateStatistic(490, arguments, ctx);

            case 491:
                return MathFunctions.evaluateStatistic(491, arguments, ctx);

            case 492:
                return MathFunctions.evaluateStatistic(492, arguments, ctx);

            case 493:
                return MathFunctions.evaluateFlagged(arguments, ctx, true);

            case 494:
                return MathFunctions.evaluateFlagged(arguments, ctx, false);

            case 500:
                return MathFunctions.evaluateNumericArrays(id, arguments, ctx, 7, 1);

            case 503:
                return ReferenceFunctions.evaluateExtended(id, arguments, ctx, 3, 1, 7);

            case 523:
                return MathFunctions.evaluateNumericArrays(id, arguments, ctx, 7, 4);

            case 527:
                return AggregateFunctions.aggregate(new ModeAggregator(false,
                        ctx.arrayFormula ? ctx.calculation.getArrayDepth() : 1), arguments, ctx, 0);

            case 546:
                return MathFunctions.evaluateUnary(arguments[0], ctx);

            case 547:
                return CriteriaFactory.aggregateIfs(this, arguments, ctx, new MaxAggregator(false, false));

            case 548:
                return CriteriaFactory.aggregateIfs(this, arguments, ctx, new MinAggregator(false, false));

            case 549:
                return AggregateFunctions.textJoin(arguments, ctx);

            case 550:
                return AggregateFunctions.switchValue(arguments, ctx);

            case 551:
                return AggregateFunctions.concat(arguments, ctx);

            case 552:
                return AggregateFunctions.ifs(arguments, ctx);

            case 553:
                return MathFunctions.convertValue(arguments[0], ctx);

            case 561:
                return ReferenceFunctions.filter(arguments, ctx);

            // With an argument, a reference returns its first sheet index plus one, or the current
            // sheet's position when cell info is null. An unknown book index gives NA. Sheet and
            // book indexes are masked to their low 16 bits, so a first sheet of 2 returns 3. Any
            // other value that is not an error is read as a sheet name; an unknown name gives NA.
            // Without arguments, the current sheet index plus one is returned.
            case 567:
                if ((arguments != null) && (arguments.length >= 1))
                {
                    Value value = ValueResolver.resolveReference(arguments[0], ctx);
                    if (value.isArrayValue())
                    {
                        CellInfo info = ((ArrayValue) value).getArea().getCellInfo(ctx);
                        if (info == null)
                        {
                            return ValueResolver.fromInt(ctx.sheetIndex + 1);
                        }
                        if (!ctx.workbook.containsBook(info.bookIndex & 0xffff))
                        {
                            return ErrorValues.NA;
                        }
                        return ValueResolver.fromInt((info.firstSheet & 0xffff) + 1);
                    }
                    if (value.isError())
                    {
                        return value;
                    }
                    Worksheet sheet = ctx.workbook.worksheets.getSheet(arguments[0].toStringValue(ctx).getText());
                    if (sheet == null)
                    {
                        return ErrorValues.NA;
                    }
                    return ValueResolver.fromInt(sheet.getIndex() + 1);
                }
                return ValueResolver.fromInt(ctx.sheetIndex + 1);

            // For a reference, the result is lastSheet minus firstSheet plus one, both masked to
            // 16 bits, so sheets 2 through 4 give 3. A null cell info gives 1 and an unknown book
            // gives NA. Errors pass through, text gives NA and other values give VALUE. Without
            // arguments, the workbook's sheet count is returned.
            case 568:
                if ((arguments != null) && (arguments.length >= 1))
                {
                    Value value = ValueResolver.resolveReference(arguments[0], ctx);
                    if (value.isArrayValue())
                    {
                        CellInfo info = ((ArrayValue) value).getArea().getCellInfo(ctx);
                        if (info == null)
                        {
                            return NumberValue.ONE;
                        }
                        if (!ctx.workbook.containsBook(info.bookIndex & 0xffff))
                        {
                            return ErrorValues.NA;
                        }
                        return ValueResolver.fromInt((info.lastSheet & 0xffff) - (info.firstSheet & 0xffff) + 1);
                    }
                    if (value.isError())
                    {
                        return value;
                    }
                    if (value.isString())
                    {
                        return ErrorValues.NA;
                    }
                    return ErrorValues.VALUE;
                }
                return ValueResolver.fromInt(ctx.workbook.worksheets.getCount());

            case 569:
                return ReferenceFunctions.sortBy(arguments, ctx);

            case 570:
                return CriteriaFactory.sort(arguments, ctx);

            case 571:
                return ReferenceFunctions.randomArray(arguments, ctx);

            case 572:
                return CriteriaFactory.unique(arguments, ctx);

            case 573:
                return TextFunctions.xlookup(arguments, ctx);

            case 574:
                return TextFunctions.xmatch(arguments, ctx);

            case 575:
                return CriteriaFactory.stackArrays(arguments, ctx, true);

            case 576:
                return CriteriaFactory.stackArrays(arguments, ctx, false);

            case 577:
                return CriteriaFactory.toVector(arguments, ctx, true);

            case 578:
                return CriteriaFactory.toVector(arguments, ctx, false);

            case 579:
                return CriteriaFactory.wrapVector(arguments, ctx, true);

            case 580:
                return CriteriaFactory.wrapVector(arguments, ctx, false);

            case 582:
            {
                // The count must be odd, made of name and formula pairs plus one last argument:
                // five arguments form two pairs and a final one.
                if (arguments.length % 2 == 0)
                {
                    return ErrorValues.VALUE;
                }
                // Bind each name to its formula, from the last pair to the first
                for (int i = arguments.length - 2; i > 0; i -= 2)
                {
                    // The slot before each formula must resolve through asDefinedName, which may
                    // promote a plain name to kind 2097152 as a side effect; if it does not
                    // resolve, the whole call gives VALUE.
                    DefinedName nameArg = asDefinedName(arguments[i - 1]);
                    if (nameArg == null)
                    {
                        return ErrorValues.VALUE;
                    }
                    Value formula = arguments[i];
                    // The formula gets a holder before it becomes the name's value; for a
                    // FunctionPtg, this lets resolveFunction cache its result there.
                    formula.ensureReference(false);
                    nameArg.value = formula;
                }
                // Dereferenced only after every pair is bound, so all the names hold their
                // formulas by then.
                return arguments[arguments.length - 1].dereference(ctx);
            }
            case 583:
            {
                // Needs a last argument that resolves to an id 581 call with as many arguments as
                // this one, and a scalar first argument. An omitted first value returns the
                // element at 0,0 of the second argument. Otherwise the lambda's first name is
                // bound to that value and its second to the 0,0 element, and the lambda's third
                // argument is dereferenced.
                FunctionPtg lambda = asArrayFunction(arguments[arguments.length - 1], arguments.length, ctx);
                if (lambda == null)
                {
                    return ErrorValues.VALUE;
                }
                Value refVal = firstArgumentValue(ctx);
                if (refVal == null)
                {
                    return ErrorValues.VALUE;
                }
                Value initial = refVal.dereference(ctx);
                if (initial.isOmitted())
                {
                    return arguments[1].expandArea(new int[] {0, 0}, ctx, ArrayFactory.forClass(64));
                }
                ((NameRefToken) lambda.arguments[0]).getName().value = initial;
                ((NameRefToken) lambda.arguments[1]).getName().value =
                        arguments[1].expandArea(new int[] {0, 0}, ctx, ArrayFactory.forClass(64));
                return lambda.arguments[2].dereference(ctx);
            }
            case 584:
                // Only the top-left value of the evaluated lambda call is kept and dereferenced.
                return evaluateLambdaCall(ctx, 0).getValue(0, 0).dereference(ctx);

            case 585:
                return MathFunctions.buildArray(arguments[0], arguments[1], arguments[2], ctx);

            case 587:
            case 588:
                return ReferenceFunctions.evaluateText(id, arguments, ctx, 2, 3, 7);

            case 589:
                return ReferenceFunctions.sequence(arguments, ctx);

            case 590:
                return AggregateFunctions.aggregate(new XorAggregator(), arguments, ctx, 0);

            case 591:
                // Only a calculation engine that is set and not preferred handles this id, and it
                // receives an argument array normalized here. With no engine or a preferred one, a
                // warning is issued if warnings are enabled and NAME is returned.
                if ((ctx.workbook.settings.calculationEngine != null) && !ctx.workbook.settings.calculationEngine.isPreferred())
                {
                    Value[] cbArgs;
                    // The callback array has at least seven slots. Slots 3 and 4 default to 0 and
                    // 1. With five or fewer arguments, slots 5 and 6 also default to 0 and 1. With
                    // more than five, the array length matches the argument count and slots from 5
                    // up are filled from numbers read below.
                    if (arguments.length > 5)
                    {
                        cbArgs = new Value[arguments.length];
                    }
                    else
                    {
                        cbArgs = new Value[7];
                        cbArgs[5] = NumberValue.ZERO;
                        cbArgs[6] = NumberValue.ONE;
                    }
                    cbArgs[3] = NumberValue.ZERO;
                    cbArgs[4] = NumberValue.ONE;
                    Value callbackType = arguments[0].dereference(ctx);
                    if (callbackType.isError())
                    {
                        return callbackType;
                    }
                    StringValue sv = callbackType.toStringValue(ctx);
                    if (sv == null)
                    {
                        return ErrorValues.VALUE;
                    }
                    cbArgs[0] = sv;
                    // Two dates are read when there are more than two arguments, one otherwise;
                    // with one date, slot 2 repeats slot 1.
                    CalendarDate[] dates = new CalendarDate[(arguments.length > 2) ? 2 : 1];
                    ErrorValues err = ValueResolver.readDates(arguments, ctx, 1, dates, 7);
                    if (err != null)
                    {
                        return err;
                    }
                    cbArgs[1] = ValueResolver.fromDouble(ctx.toSerial(dates[0]));
                    if (dates.length > 1)
                    {
                        cbArgs[2] = ValueResolver.fromDouble(ctx.toSerial(dates[1]));
                        if (arguments.length > 3)
                        {
                            // Numbers are read from index 3 onward. The first two are truncated
                            // and must lie between 0 and 2; they go to slots 3 and 4. The rest go
                            // to slot 5 onward unchanged. Example: numbers 1, 2 and 0.5 give slot
                            // 3 = 1, slot 4 = 2 and slot 5 = 0.5, while a first number of 3 gives
                            // VALUE.
                            double[] doubles = new double[arguments.length - 3];
                            ErrorValues numbersErr = ValueResolver.readNumbers(arguments, ctx, 3, doubles, 7);
                            if (numbersErr != null)
                            {
                                return numbersErr;
                            }
                            int first = (int) doubles[0];
                            if ((first < 0) || (first > 2))
                            {
                                return ErrorValues.VALUE;
                            }
                            cbArgs[3] = ValueResolver.fromInt(first);
                            if (doubles.length > 1)
                            {
                                int second = (int) doubles[1];
                                if ((second < 0) || (second > 2))
                                {
                                    return ErrorValues.VALUE;
                                }
                                cbArgs[4] = ValueResolver.fromInt(second);
                                if (doubles.length > 2)
                                {
                                    for (int i = 2; i < doubles.length; i++)
                                    {
                                        cbArgs[i + 3] = ValueResolver.fromDouble(doubles[i]);
                                    }
                                }
                            }
                        }
                    }
                    else
                    {
                        cbArgs[2] = cbArgs[1];
                    }
                    // The engine receives a new call carrying the normalized array, not this
                    // token. If it neither handles the call nor supplies a value, the result is
                    // NAME.
                    FunctionPtg token = new FunctionPtg(valueType, function, cbArgs);
                    CallbackRequest request = new CallbackRequest(ctx, token);
                    ctx.workbook.settings.calculationEngine.calculate(request);
                    if (request.handled)
                    {
                        return ValueResolver.fromResult(request.result, ctx);
                    }
                    if (request.value != null)
                    {
                        return request.value;
                    }
                    return ErrorValues.NAME;
                }
                if (ctx.workbook.settings.warnings.enabled)
                {
                    StringBuilder builder = new StringBuilder();
                    builder.append("Unsupported function[").append(function.getName()).append("]");
                    ctx.appendCellName(builder);
                    ctx.warn(StringBuilderUtil.asString(builder));
                }
                return ErrorValues.NAME;

            case 592:
            {
                // Outside array formulas this is a plain dereference of the first argument. Inside
                // one, a non-array result is dereferenced directly, and an array result is
                // dereferenced with array-formula mode switched off and then back on.
                if (!ctx.arrayFormula)
                {
                    return arguments[0].dereference(ctx);
                }
                // Implicit intersection
                Value imply = ValueResolver.resolveReference(arguments[0], ctx);
                if (!imply.isArrayValue())
                {
                    return imply.dereference(ctx);
                }
                ctx.arrayFormula = false;
                Value result;
                // A class 96 array is forced to class 64 before it is dereferenced, and is then
                // passed through markError.
                if (imply.getValueType() == 96)
                {
                    ((ArrayValue) imply).forceValueClass(64);
                    Value single = imply.dereference(ctx);
                    imply.markError();
                    result = single;
                }
                else
                {
                    result = imply.dereference(ctx);
                }
                ctx.arrayFormula = true;
                return result;
            }
            case 593:
                return MathFunctions.anchorArray(arguments[0], ctx);

            case 594:
                return CriteriaFactory.take(arguments, ctx);

            case 595:
                return CriteriaFactory.drop(arguments, ctx);

            default:
            {
                // For a workbook name of kind 3145728, the name's stored value is used, resolved
                // through a NameRefToken when unset. A value that is not a function call is
                // returned directly. A call that is the name's own stored token is copied first,
                // so resolveCall gets a copy, and ByteCodeInterpreter.resolveCall then applies
                // this call's arguments.
                SheetNameTable localName = ctx.workbook.worksheets.getNames().find(function.getName());
                if ((localName != null) && (localName.definition.getKind() == 3145728))
                {
                    Value xl = localName.definition.value;
                    if (xl == null)
                    {
                        xl = (new NameRefToken(valueType, localName, -1)).resolveFunction(ctx);
                    }
                    if (xl.getTokenType() != 15)
                    {
                        return xl;
                    }
                    if (xl == localName.definition.value)
                    {
                        xl = (FunctionPtg) xl.copyWithFlags(0);
                    }
                    return ByteCodeInterpreter.resolveCall(ctx, (FunctionPtg) xl, arguments);
                }
                // Otherwise only an engine that is not preferred is tried here; a preferred engine
                // is tried earlier, in resolveFunction.
                if ((ctx.workbook.settings.calculationEngine != null) && !ctx.workbook.settings.calculationEngine.isPreferred())
                {
                    CallbackRequest request = new CallbackRequest(ctx, this);
                    ctx.workbook.settings.calculationEngine.calculate(request);
                    if (request.handled)
                    {
                        return ValueResolver.fromResult(request.result, ctx);
                    }
                    if (request.value != null)
                    {
                        return request.value;
                    }
                }
                if (ctx.workbook.settings.warnings.enabled)
                {
                    StringBuilder builder = new StringBuilder();
                    builder.append("Unsupported function[").append(function.getName()).append("]");
                    ctx.appendCellName(builder);
                    ctx.warn(StringBuilderUtil.asString(builder));
                }
                return ErrorValues.NAME;
            }
        }
    }

    /**
     * Every call answers false, which is what makes dereference keep resolving results that are
     * themselves calls.
     */
    @Override
    public boolean isSimple()
    {
        return false;
    }

    @Override
    public boolean isFunction()
    {
        return true;
    }

    /**
     * Gives a calculation engine and workbook names the first say before any built-in region
     * logic; evaluate, the shape queries and the expand methods use any non-null result in place
     * of their own rules. For id 255, a handled engine request or the name's definition wins, and
     * failing both a NAME error is cached in the holder and returned. For other ids only a
     * preferred engine is tried, and null means no override.
     */
    private Value lookupUserFunction(EvalContext ctx)
    {
        if (function.getId() == 255)
        {
            if (ctx.workbook.settings.calculationEngine != null)
            {
                CallbackRequest request = new CallbackRequest(ctx, this);
                ctx.workbook.settings.calculationEngine.calculate(request);
                if (request.handled)
                {
                    if (reference == null)
                    {
                        reference = new ReferenceHolder();
                    }
                    reference.value = ValueResolver.fromResult(request.result, ctx);
                    return reference.value;
                }
            }
            SheetNameTable localName = ctx.workbook.worksheets.getNames().find(function.getName());
            if ((localName != null) && (localName.definition.getKind() == 3145728))
            {
                Value result = localName.definition.value;
                if (result == null)
                {
                    result = (new NameRefToken(valueType, localName, -1)).resolveFunction(ctx);
                }
                if (result.getTokenType() != 15)
                {
                    return result;
                }
                if (result == localName.definition.value)
                {
                    result = (FunctionPtg) result.copyWithFlags(0);
                }
                return ByteCodeInterpreter.resolveCall(ctx, (FunctionPtg) result, arguments);
            }
            if (reference == null)
            {
                reference = new ReferenceHolder();
            }
            reference.value = ErrorValues.NAME;
            return reference.value;
        }
        if ((ctx.workbook.settings.calculationEngine != null) && ctx.workbook.settings.calculationEngine.isPreferred())
        {
            // Under a preferred engine, id 591 is evaluated by evaluateFunction, which answers
            // NAME for it because its engine path needs an engine that is not preferred.
            if (function.getId() == 591)
            {
                return evaluateFunction(ctx);
            }
            CallbackRequest request = new CallbackRequest(ctx, this);
            ctx.workbook.settings.calculationEngine.calculate(request);
            if (request.handled)
            {
                if (reference == null)
                {
                    reference = new ReferenceHolder();
                }
                reference.value = ValueResolver.fromResult(request.result, ctx);
                return reference.value;
            }
        }
        return null;
    }

    /**
     * Produces the Region for this call under arrayFlags. A result from lookupUserFunction is used
     * at once. In lazy mode a RESOLVED holder reuses its cached value, and any other non-null
     * state may restore a cached region. Outside lazy mode, a cached value is used directly.
     * Otherwise the work splits by argument count: none, one, two, or more.
     */
    @Override
    public Region evaluate(EvalContext ctx, int arrayFlags)
    {
        Value userValue = lookupUserFunction(ctx);
        if (userValue != null)
        {
            return userValue.evaluate(ctx, arrayFlags);
        }
        if (ctx.lazyMode)
        {
            // In lazy mode the holder exists from here on; every later lazy-mode read of
            // reference.cacheState in this class relies on that.
            if (reference == null)
            {
                reference = new ReferenceHolder();
            }
            else if (reference.cacheState == ExpressionPool.RESOLVED)
            {
                ctx.dependencyFlags = 0;
                if (reference.value != null)
                {
                    return reference.value.evaluate(ctx, arrayFlags);
                }
            }
            else if (reference.cacheState != null)
            {
                // A null from restore falls through to full evaluation below, as if nothing had
                // been cached.
                Region cached = reference.cacheState.restore(ctx);
                if (cached != null)
                {
                    if (!cached.isMaterialized())
                    {
                        cached = cached.materialize(ctx);
                    }
                    cached.attach(ctx);
                    return cached;
                }
            }
        }
        else if ((reference != null) && (reference.value != null))
        {
            return reference.value.evaluate(ctx, arrayFlags);
        }
        // A null array and an empty one both take the zero-argument path.
        switch (arguments == null ? 0 : arguments.length)
        {
            case 0:
                // A holder is created so the later resolution of the constant can cache its
                // result, except for id 63, whose value must be drawn anew each time.
                if ((reference == null) && (function.getId() != 63))
                {
                    reference = new ReferenceHolder();
                }
                return new ConstantRaster(this, valueType, 15, false);
            case 1:
                switch (function.getId())
                {
                    case 8:
                    {
                        // Deferred requests return this call as a constant of class 64 without
                        // evaluating the argument.
                        if (ArrayFactory.isDeferred(arrayFlags))
                        {
                            return deferredRegion(ctx, ArrayFactory.withClass(arrayFlags, 64));
                        }
                        // In lazy mode, dependency flags are reset while the argument is evaluated
                        // with class 32. A single-row result marks the holder RESOLVED and
                        // restores the flags. A taller result is cached through
                        // reference.cacheRegion as a CachedRegion over its first column, and the
                        // flags are then restored.
                        if (ctx.lazyMode && (reference.cacheState != ExpressionPool.RESOLVED))
                        {
                            int savedFlags = ctx.dependencyFlags;
                            ctx.resetDependencyFlags();
                            Region region = arguments[0].evaluate(ctx, ArrayFactory.withClass(arrayFlags, 32));
                            if (region.isOneRow())
                            {
                                reference.cacheState = ExpressionPool.RESOLVED;
                                ctx.setDependencyFlags(savedFlags);
                                // A region that is one row and one column is a single cell; when
                                // that cell is the argument token itself, no new call is built.
                                if (region.isOneColumn() && (region.getValue(0, 0) == arguments[0]))
                                {
                                    return new ConstantRaster(this, 64, 15, false);
                                }
                                Value[] args = {region.getValue(0, 0)};
                                return new FunctionPtg(valueType, function, args).evaluateSelf(ctx, arrayFlags);
                            }
                            CachedRegion cachedRegion = new CachedRegion(64, 15, region.getColumn(0),
                                    new CallbackArgs(ctx, this, new Value[1], ctx.row, ctx.column, 0), ctx);
                            Region stored = reference.cacheRegion(cachedRegion, ctx);
                            ctx.setDependencyFlags(savedFlags);
                            return stored;
                        }
                        Region region = arguments[0].evaluate(ctx, ArrayFactory.withClass(arrayFlags, 32));
                        Region rows;
                        if (region.isOneRow())
                        {
                            // The single value is turned into a reference, and errors become
                            // constant rasters. A fixed area keeps the call as a constant,
                            // building a new call when the value differs from the argument token.
                            // Otherwise the area is narrowed to its first column: rows 3 to 7 and
                            // columns 2 to 4 become rows 3 to 7 of column 2.
                            Value first = ValueResolver.toReference(region.getValue(0, 0), ctx);
                            if (first.isError())
                            {
                                return new ConstantRaster(first, 64, 15, false);
                            }
                            if (ArrayFactory.isDeferred(arrayFlags) || ((ArrayValue) first).getArea().isFixed())
                            {
                                if (first == arguments[0])
                                {
                                    return new ConstantRaster(this, 64, 15, false);
                                }
                                Value[] args = {first};
                                return new ConstantRaster(new FunctionPtg(valueType, function, args), 64, 15, false);
                            }
                            AreaReference area = ((ArrayValue) first).getArea();
                            rows = new AreaRegion(32, 11, area.withBounds(area.getFirstRow(), area.getFirstColumn(),
                                    area.getLastRow(), area.getFirstColumn()));
                        }
                        else
                        {
                            rows = region.getColumn(0);
                        }
                        // The CallbackArgs uses a one-slot array and index 0, with the current row
                        // and column.
                        return new CachedRegion(64, 15, rows, new CallbackArgs(ctx, this, new Value[1], ctx.row, ctx.column, 0), ctx);
                    }
                    case 9:
                    {
                        if (ArrayFactory.isDeferred(arrayFlags))
                        {
                            return deferredRegion(ctx, ArrayFactory.withClass(arrayFlags, 64));
                        }
                        // Lazy handling as in the previous case, but the test is for a single
                        // column and a taller result caches its first row.
                        if (ctx.lazyMode && (reference.cacheState != ExpressionPool.RESOLVED))
                        {
                            int savedFlags = ctx.dependencyFlags;
                            ctx.resetDependencyFlags();
                            Region region = arguments[0].evaluate(ctx, ArrayFactory.withClass(arrayFlags, 32));
                            // Mirror of case 8 for columns.
                            if (region.isOneColumn())
                            {
                                reference.cacheState = ExpressionPool.RESOLVED;
                                ctx.setDependencyFlags(savedFlags);
                                if (region.isOneRow() && (region.getValue(0, 0) == arguments[0]))
                                {
                                    return new ConstantRaster(this, 64, 15, false);
                                }
                                Value[] args = {region.getValue(0, 0)};
                                return new FunctionPtg(valueType, function, args).evaluateSelf(ctx, arrayFlags);
                            }
                            CachedRegion cachedRegion = new CachedRegion(64, 15, region.getRow(0),
                                    new CallbackArgs(ctx, this, new Value[1], ctx.row, ctx.column, 0), ctx);
                            Region stored = reference.cacheRegion(cachedRegion, ctx);
                            ctx.setDependencyFlags(savedFlags);
                            return stored;
                        }
                        Region region = arguments[0].evaluate(ctx, ArrayFactory.withClass(arrayFlags, 32));
                        Region columns;
                        if (region.isOneColumn())
                        {
                            Value first = ValueResolver.toReference(region.getValue(0, 0), ctx);
                            if (first.isError())
                            {
                                return new ConstantRaster(first, 64, 15, false);
                            }
                            if (ArrayFactory.isDeferred(arrayFlags) || ((ArrayValue) first).getArea().isFixed())
                            {
                                if (first == arguments[0])
                                {
                                    return new ConstantRaster(this, 64, 15, false);
                                }
                                Value[] args = {first};
                                return new ConstantRaster(new FunctionPtg(valueType, function, args), 64, 15, false);
                            }
                            // The area is narrowed to its first row: rows 3 to 7 and columns 2 to
                            // 4 become columns 2 to 4 of row 3.
                            AreaReference area = ((ArrayValue) first).getArea();
                            columns = new AreaRegion(32, 15, area.withBounds(area.getFirstRow(), area.getFirstColumn(),
                                    area.getFirstRow(), area.getLastColumn()));
                        }
                        else
                        {
                            columns = region.getRow(0);
                        }
                        return new CachedRegion(64, 15, columns, new CallbackArgs(ctx, this, new Value[1], ctx.row, ctx.column, 0), ctx);
                    }
                    case 148:
                    {
                        Value target = arguments[0];
                        // Without deferral and outside array formulas, the whole call goes through
                        // ReferenceFunctions.indirect. Otherwise a scalar argument gives one
                        // indirect result, which is wrapped as a constant when deferred. In a
                        // calculation that is not full mode, an array argument in an array formula
                        // asked for class 64 gives VALUE errors of the same size. Other arrays
                        // become a class 32 CachedRegion.
                        if (!ArrayFactory.isDeferred(arrayFlags) && !ctx.arrayFormula)
                        {
                            return ReferenceFunctions.indirect(arguments, ctx, valueType).evaluate(ctx, arrayFlags);
                        }
                        Region region = target.evaluate(ctx, ArrayFactory.withClass(arrayFlags, 64));
                        if (region.isScalar())
                        {
                            region.markUsed(true);
                            Value value = region.getValue(0, 0);
                            // The existing argument array is reused when the evaluated value is
                            // the argument token itself.
                            Value indirect = ReferenceFunctions.indirect(value == arguments[0] ? arguments : new Value[] {value}, ctx, valueType);
                            if (ArrayFactory.isDeferred(arrayFlags))
                            {
                                return new ConstantRaster(indirect, 32, 15, false);
                            }
                            return indirect.evaluate(ctx, arrayFlags);
                        }
                        if (ctx.arrayFormula && !ctx.calculation.isFullMode() && (ArrayFactory.valueClassOf(arrayFlags) == 64))
                        {
                            region.markUsed(true);
                            return new FilledRegion(ErrorValues.VALUE, 64, 15, region.getRows(), region.getColumns());
                        }
                        CachedRegion cachedRegion = new CachedRegion(32, 15, region,
                                new CallbackArgs(ctx, this, new Value[1], ctx.row, ctx.column, 0), ctx);
                        // Read as (arrayFormula and not dynamicArrays) or not deferred. Only a
                        // deferred request outside that array-formula case is wrapped as a
                        // constant holding the region.
                        if (ctx.arrayFormula && !ctx.dynamicArrays || !ArrayFactory.isDeferred(arrayFlags))
                        {
                            return cachedRegion;
                        }
                        return new ConstantRaster(new RegionValue(cachedRegion), 32, 15, false);
                    }
                    case 581:
                        // This id is deferred with this call's valueType whatever the flags hold.
                        return deferredRegion(ctx, ArrayFactory.withClass(arrayFlags, valueType));
                    case 592:
                    case 593:
                        if (ArrayFactory.isDeferred(arrayFlags))
                        {
                            return deferredRegion(ctx, ArrayFactory.withClass(arrayFlags, function.getParamTypes().getReturnClass()));
                        }
                        // A holder is ensured before resolving, so the resolved value is cached in
                        // it.
                        ensureReference(false);
                        return resolveFunction(ctx).evaluate(ctx, arrayFlags);
                    default:
                    {
                        // Generic one-argument path. The argument is evaluated with its parameter
                        // class. A scalar result is computed directly, while a non-scalar one
                        // becomes a CachedRegion of the return class over the argument region,
                        // with a CallbackArgs for this call at argument index 0.
                        if (ArrayFactory.isDeferred(arrayFlags))
                        {
                            return deferredRegion(ctx, ArrayFactory.withClass(arrayFlags, valueType));
                        }
                        if (ctx.lazyMode && (reference.cacheState != ExpressionPool.RESOLVED))
                        {
                            int savedFlags = ctx.dependencyFlags;
                            ctx.resetDependencyFlags();
                            Region region = evaluateArgument(0, ctx, arrayFlags);
                            if (region.isScalar())
                            {
                                // Return class 96 returns before the holder is marked RESOLVED,
                                // and the resulting region is forced to class 96.
                                if (function.getParamTypes().getReturnClass() == 96)
                                {
                                    ensureReference(false);
                                    Region result = resolveFunction(ctx).evaluate(ctx, arrayFlags);
                                    result.setValueClass(96);
                                    return result;
                                }
                                reference.cacheState = ExpressionPool.RESOLVED;
                                ctx.setDependencyFlags(savedFlags);
                                if (region.getValue(0, 0) == arguments[0])
                                {
                                    return evaluateSelf(ctx, arrayFlags);
                                }
                                Value[] args = {region.getValue(0, 0)};
                                FunctionPtg call = new FunctionPtg(valueType, function, args);
                                call.ensureReference(false);
                                // In lazy mode a new call on the scalar is returned as an
                                // unevaluated constant of valueType, while the non-lazy path below
                                // evaluates it at once.
                                return new ConstantRaster(call, valueType, 15, false);
                            }
                            CachedRegion cachedRegion = new CachedRegion(function.getParamTypes().getReturnClass(), 15, region,
                                    new CallbackArgs(ctx, this, new Value[1], ctx.row, ctx.column, 0), ctx);
                            Region stored = reference.cacheRegion(cachedRegion, ctx);
                            ctx.setDependencyFlags(savedFlags);
                            return stored;
                        }
                        Region region = evaluateArgument(0, ctx, arrayFlags);
                        if (region.isScalar())
                        {
                            if (function.getParamTypes().getReturnClass() == 96)
                            {
                                ensureReference(false);
                                return resolveFunction(ctx).evaluate(ctx, arrayFlags);
                            }
                            if (region.getValue(0, 0) == arguments[0])
                            {
                                return evaluateSelf(ctx, arrayFlags);
                            }
                            Value[] args = {region.getValue(0, 0)};
                            FunctionPtg call = new FunctionPtg(valueType, function, args);
                            call.ensureReference(false);
                            return call.evaluateSelf(ctx, arrayFlags);
                        }
                        return new CachedRegion(function.getParamTypes().getReturnClass(), 15, region,
                                new CallbackArgs(ctx, this, new Value[1], ctx.row, ctx.column, 0), ctx);
                    }
                }
            case 2:
            {
                // The dependency flags are saved here. In lazy mode with an unresolved holder they
                // are reset, and combineResults or the branch-choice code restores them.
                int savedFlags = ctx.dependencyFlags;
                if (ctx.lazyMode && (reference.cacheState != ExpressionPool.RESOLVED))
                {
                    ctx.resetDependencyFlags();
                }
                Region first;
                Region second;
                switch (function.getId())
                {
                    case 1:
                        // Runs unless the request is deferred, or noBinding is set with a
                        // requested class other than 64. The condition is evaluated with class 64
                        // first.
                        if (!ArrayFactory.isDeferred(arrayFlags) && (!ctx.noBinding || (ArrayFactory.valueClassOf(arrayFlags) == 64)))
                        {
                            first = arguments[0].evaluate(ctx, ArrayFactory.withClass(arrayFlags, 64));
                            if (first.isScalar())
                            {
                                // A scalar condition picks a branch. True picks the second
                                // argument token. False gives FALSE, since there is no third
                                // argument. A condition that cannot be converted gives VALUE. A
                                // dereferenced value of token type 4 is used as is.
                                Value branch = first.getValue(0, 0).dereference(ctx);
                                if (branch.getTokenType() != 4)
                                {
                                    BooleanValue condition = branch.toBoolean(ctx);
                                    if (condition == null)
                                    {
                                        branch = ErrorValues.VALUE;
                                    }
                                    else if (((BooleanValue) condition).getValue())
                                    {
                                        branch = arguments[1];
                                    }
                                    else
                                    {
                                        branch = BooleanValue.FALSE;
                                    }
                                }
                                if (reference == null)
                                {
                                    reference = new ReferenceHolder();
                                }
                                reference.value = branch;
                                // Once a branch is chosen the holder is marked RESOLVED, so later
                                // lazy passes return the cached branch from evaluate's cache
                                // check.
                                if (ctx.lazyMode && (reference.cacheState != ExpressionPool.RESOLVED))
                                {
                                    reference.cacheState = ExpressionPool.RESOLVED;
                                    ctx.setDependencyFlags(savedFlags);
                                }
                                return branch.evaluate(ctx, arrayFlags);
                            }
                            // A non-scalar condition evaluates only the second argument through
                            // evaluateBranch; combineResults pairs it with the condition region.
                            second = evaluateBranch(1, ctx, arrayFlags);
                            break;
                        }
                        return deferredRegion(ctx, ArrayFactory.withClass(arrayFlags, valueType));
                    case 100:
                    {
                        if (ArrayFactory.isDeferred(arrayFlags))
                        {
                            return deferredRegion(ctx, ArrayFactory.withClass(arrayFlags, 64));
                        }
                        // The first argument is evaluated with class 64. The second is asked for
                        // class 96 when the first is scalar and for class 64 otherwise, and the
                        // two are combined.
                        Region chooser = arguments[0].evaluate(ctx, ArrayFactory.withClass(arrayFlags, 64));
                        return combineResults(chooser, arguments[1].evaluate(ctx,
                                ArrayFactory.withClass(arrayFlags, chooser.isScalar() ? 96 : 64)), ctx, arrayFlags, savedFlags);
                    }
                    case 148:
                    {
                        // Same flow as the one-argument form, with a second argument. The existing
                        // array is reused only when both scalar values are the argument tokens
                        // themselves.
                        if (!ArrayFactory.isDeferred(arrayFlags) && !ctx.arrayFormula)
                        {
                            return ReferenceFunctions.indirect(arguments, ctx, valueType).evaluate(ctx, arrayFlags);
                        }
                        Region text = arguments[0].evaluate(ctx, ArrayFactory.withClass(arrayFlags, 64));
                        Region style = arguments[1].evaluate(ctx, ArrayFactory.withClass(arrayFlags, 64));
                        if (text.isScalar() && style.isScalar())
                        {
                            text.markUsed(true);
                            style.markUsed(true);
                            Value textValue = text.getValue(0, 0);
                            Value styleValue = style.getValue(0, 0);
                            Value indirect = ReferenceFunctions.indirect((textValue == arguments[0]) && (styleValue == arguments[1])
                                    ? arguments : new Value[] {textValue, styleValue}, ctx, valueType);
                            if (ArrayFactory.isDeferred(arrayFlags))
                            {
                                return new ConstantRaster(indirect, 32, 15, false);
                            }
                            return indirect.evaluate(ctx, arrayFlags);
                        }
                        if (ctx.arrayFormula && !ctx.calculation.isFullMode() && (ArrayFactory.valueClassOf(arrayFlags) == 64))
                        {
                            text.markUsed(true);
                            style.markUsed(true);
                            // The error fill takes the larger row count and the larger column
                            // count of the two regions: a 3 by 1 region and a 1 by 4 region give a
                            // 3 by 4 VALUE fill.
                            return new FilledRegion(ErrorValues.VALUE, 64, 15, Math.max(text.getRows(), style.getRows()),
                                    Math.max(text.getColumns(), style.getColumns()));
                        }
                        Region combined = combineResults(text, style, ctx, arrayFlags, savedFlags);
                        if (ctx.arrayFormula && !ctx.dynamicArrays || !ArrayFactory.isDeferred(arrayFlags))
                        {
                            return combined;
                        }
                        return new ConstantRaster(new RegionValue(combined), 32, 15, false);
                    }
                    case 344:
                        if (ArrayFactory.isDeferred(arrayFlags))
                        {
                            return deferredRegion(ctx, ArrayFactory.withClass(arrayFlags, 64));
                        }
                        first = arguments[0].evaluate(ctx, ArrayFactory.withClass(arrayFlags, 64));
                        // The second argument is evaluated with class 96. When dynamicArrays was
                        // on, it is switched off for that evaluation and switched back on
                        // afterwards.
                        if (ctx.dynamicArrays)
                        {
                            ctx.dynamicArrays = false;
                            second = arguments[1].evaluate(ctx, ArrayFactory.withClass(arrayFlags, 96));
                            ctx.dynamicArrays = true;
                            break;
                        }
                        second = arguments[1].evaluate(ctx, ArrayFactory.withClass(arrayFlags, 96));
                        break;
                    case 574:
                    {
                        if (ArrayFactory.isDeferred(arrayFlags))
                        {
                            // Deferred with class 96; otherwise the resolved value is evaluated
                            // and its region forced to class 96.
                            return deferredRegion(ctx, ArrayFactory.withClass(arrayFlags, 96));
                        }
                        Region result = resolveFunction(ctx).evaluate(ctx, arrayFlags);
                        result.setValueClass(96);
                        return result;
                    }
                    case 575:
                        if (ArrayFactory.isDeferred(arrayFlags))
                        {
                            return deferredRegion(ctx, ArrayFactory.withClass(arrayFlags, 64));
                        }
                        return CriteriaFactory.stackArrays(arguments, ctx, true).evaluate(ctx, arrayFlags);
                    case 576:
                        if (ArrayFactory.isDeferred(arrayFlags))
                        {
                            return deferredRegion(ctx, ArrayFactory.withClass(arrayFlags, 64));
                        }
                        return CriteriaFactory.stackArrays(arguments, ctx, false).evaluate(ctx, arrayFlags);
                    case 581:
                        return deferredRegion(ctx, ArrayFactory.withClass(arrayFlags, valueType));
                    case 584:
                        if (ArrayFactory.isDeferred(arrayFlags))
                        {
                            return deferredRegion(ctx, ArrayFactory.withClass(arrayFlags, valueType));
                        }
                        return evaluateLambdaCall(ctx, arrayFlags);
                    default:
                        if (ArrayFactory.isDeferred(arrayFlags))
                        {
                            return deferredRegion(ctx, ArrayFactory.withClass(arrayFlags, valueType));
                        }
                        // Return class 96 goes through CriteriaFactory.trend for ids 50 and 52,
                        // with the last flag false only when noBinding is set in full mode, and
                        // through resolveFunction for other ids. Other calls evaluate both
                        // arguments with their parameter classes and combine them.
                        if (function.getParamTypes().getReturnClass() == 96)
                        {
                            switch (function.getId())
                            {
                                case 50:
                                    return CriteriaFactory.trend(arguments, ctx, false,
                                            !ctx.noBinding || !ctx.calculation.isFullMode()).evaluate(ctx, arrayFlags);
                                case 52:
                                    return CriteriaFactory.trend(arguments, ctx, true,
                                            !ctx.noBinding || !ctx.calculation.isFullMode()).evaluate(ctx, arrayFlags);
                                default:
                                    ensureReference(false);
                                    return resolveFunction(ctx).evaluate(ctx, arrayFlags);
                            }
                        }
                        first = evaluateArgument(0, ctx, arrayFlags);
                        second = evaluateArgument(1, ctx, arrayFlags);
                        break;
                }
                return combineResults(first, second, ctx, arrayFlags, savedFlags);
            }
            default:
            {
                // Calls with three or more arguments. Several return-class-96 ids are handled
                // directly here; the rest collect argument regions, try to resolve them, rebuild
                // from the collected values when that fails, cache in lazy mode and wrap the
                // result when deferred.
                if (function.getParamTypes().getReturnClass() == 96)
                {
                    switch (function.getId())
                    {
                        case 50:
                            return CriteriaFactory.trend(arguments, ctx, false,
                                    !ctx.noBinding || !ctx.calculation.isFullMode()).evaluate(ctx, arrayFlags);
                        case 52:
                            return CriteriaFactory.trend(arguments, ctx, true,
                                    !ctx.noBinding || !ctx.calculation.isFullMode()).evaluate(ctx, arrayFlags);
                        case 573:
                        case 574:
                        {
                            if (ArrayFactory.isDeferred(arrayFlags))
                            {
                                return deferredRegion(ctx, ArrayFactory.withClass(arrayFlags, 96));
                            }
                            Region result = resolveFunction(ctx).evaluate(ctx, arrayFlags);
                            result.setValueClass(96);
                            return result;
                        }
                        case 575:
                            if (ArrayFactory.isDeferred(arrayFlags))
                            {
                                return deferredRegion(ctx, ArrayFactory.withClass(arrayFlags, 64));
                            }
                            return CriteriaFactory.stackArrays(arguments, ctx, true).evaluate(ctx, arrayFlags);
                        case 576:
                            if (ArrayFactory.isDeferred(arrayFlags))
                            {
                                return deferredRegion(ctx, ArrayFactory.withClass(arrayFlags, 64));
                            }
                            return CriteriaFactory.stackArrays(arguments, ctx, false).evaluate(ctx, arrayFlags);
                        case 585:
                            // This id has its own three-argument path in evaluateThreeArgs.
                            return evaluateThreeArgs(ctx, arrayFlags);
                        default:
                            break;
                    }
                }
                int savedFlags = ctx.dependencyFlags;
                if (ctx.lazyMode && (reference.cacheState != ExpressionPool.RESOLVED))
                {
                    ctx.resetDependencyFlags();
                }
                ArgumentRegions regions;
                switch (function.getId())
                {
                    case 1:
                        // Three-argument form of the branch choice above; a false condition now
                        // selects the third argument token. A non-scalar condition puts the
                        // condition and both branches, each from evaluateBranch, into
                        // ArgumentRegions.
                        if (!ArrayFactory.isDeferred(arrayFlags) && (!ctx.noBinding || (ArrayFactory.valueClassOf(arrayFlags) == 64)))
                        {
                            Region condition = arguments[0].evaluate(ctx, ArrayFactory.withClass(arrayFlags, 64));
                            if (condition.isScalar())
                            {
                                Value branch = condition.getValue(0, 0).dereference(ctx);
                                if (branch.getTokenType() != 4)
                                {
                                    BooleanValue test = branch.toBoolean(ctx);
                                    if (test == null)
                                    {
                                        branch = ErrorValues.VALUE;
                                    }
                                    else if (((BooleanValue) test).getValue())
                                    {
                                        branch = arguments[1];
                                    }
                                    else
                                    {
                                        branch = arguments[2];
                                    }
                                }
                                if (reference == null)
                                {
                                    reference = new ReferenceHolder();
                                }
                                reference.value = branch;
                                if (ctx.lazyMode && (reference.cacheState != ExpressionPool.RESOLVED))
                                {
                                    reference.cacheState = ExpressionPool.RESOLVED;
                                    ctx.setDependencyFlags(savedFlags);
                                }
                                return branch.evaluate(ctx, arrayFlags);
                            }
                            regions = new ArgumentRegions(this, ctx);
                            regions.setRegion(0, condition);
                            regions.setRegion(1, evaluateBranch(1, ctx, arrayFlags));
                            regions.setRegion(2, evaluateBranch(2, ctx, arrayFlags));
                            break;
                        }
                        return deferredRegion(ctx, ArrayFactory.withClass(arrayFlags, valueType));
                    case 78:
                    {
                        // Outside array formulas, the call is resolved to a value and that value's
                        // region is returned. The lazy bookkeeping follows: a RESOLVED holder sets
                        // dependencyFlags to 0; a null cache state ANDs in computeType and becomes
                        // RESOLVED when the flags reach 0; any other state restores the saved
                        // flags.
                        if (!ctx.arrayFormula)
                        {
                            if (ArrayFactory.isDeferred(arrayFlags))
                            {
                                return deferredRegion(ctx, ArrayFactory.withClass(arrayFlags, 32));
                            }
                            Region region = resolveFunction(ctx).evaluate(ctx, arrayFlags);
                            if (ctx.lazyMode)
                            {
                                if (reference.cacheState == ExpressionPool.RESOLVED)
                                {
                                    ctx.dependencyFlags = 0;
                                }
                                else if (reference.cacheState == null)
                                {
                                    ctx.dependencyFlags &= computeType(ctx, true);
                                    if (ctx.dependencyFlags == 0)
                                    {
                                        reference.cacheState = ExpressionPool.RESOLVED;
                                    }
                                    else
                                    {
                                        ctx.setDependencyFlags(savedFlags);
                                    }
                                }
                                else
                                {
                                    ctx.setDependencyFlags(savedFlags);
                                }
                            }
                            return region;
                        }
                        // In array formulas the first argument is stored as a token without being
                        // evaluated, and the others are evaluated with class 64.
                        ArgumentRegions offsetRegions = new ArgumentRegions(this, ctx);
                        offsetRegions.setValue(0, arguments[0]);
                        for (int i = 1; i < arguments.length; i++)
                        {
                            offsetRegions.setRegion(i, arguments[i].evaluate(ctx, ArrayFactory.withClass(arrayFlags, 64)));
                        }
                        Region region = offsetRegions.tryResolve();
                        if (region == null)
                        {
                            region = rebuildFromArguments(offsetRegions, ctx, arrayFlags);
                        }
                        else
                        {
                            // In a calculation that is not full mode, a region resolved for a
                            // class 64 request is replaced by VALUE errors of its own size.
                            if (!ctx.calculation.isFullMode() && (ArrayFactory.valueClassOf(arrayFlags) == 64))
                            {
                                region.markUsed(true);
                                return new FilledRegion(ErrorValues.VALUE, 64, 15, region.getRows(), region.getColumns());
                            }
                            if (ctx.dynamicArrays && ArrayFactory.isDeferred(arrayFlags))
                            {
                                return new ConstantRaster(RegionValue.of(region), 32, 15, false);
                            }
                        }
                        if (ctx.lazyMode && (reference.cacheState != ExpressionPool.RESOLVED))
                        {
                            region = reference.cacheRegion(region, ctx);
                            ctx.setDependencyFlags(savedFlags);
                        }
                        return region;
                    }
                    case 100:
                    {
                        if (ArrayFactory.isDeferred(arrayFlags))
                        {
                            return deferredRegion(ctx, ArrayFactory.withClass(arrayFlags, 64));
                        }
                        regions = new ArgumentRegions(this, ctx);
                        Region chooser = arguments[0].evaluate(ctx, ArrayFactory.withClass(arrayFlags, 64));
                        // A scalar first argument stores its value and evaluates the remaining
                        // arguments with class 96. An array first argument stores the region and
                        // evaluates every other argument with class 64.
                        if (chooser.isScalar())
                        {
                            regions.setValue(0, chooser.getValue(0, 0));
                            for (int i = 1; i < arguments.length; i++)
                            {
                                regions.setRegion(i, arguments[i].evaluate(ctx, ArrayFactory.withClass(arrayFlags, 96)));
                            }
                            break;
                        }
                        regions.setRegion(0, chooser);
                        for (int i = 1; i < arguments.length; i++)
                        {
                            regions.setRegion(i, arguments[i].evaluate(ctx, ArrayFactory.withClass(arrayFlags, 64)));
                        }
                        break;
                    }
                    case 101:
                    {
                        if (ArrayFactory.isDeferred(arrayFlags))
                        {
                            return deferredRegion(ctx, ArrayFactory.withClass(arrayFlags, 64));
                        }
                        regions = new ArgumentRegions(this, ctx);
                        regions.setRegion(0, arguments[0].evaluate(ctx, ArrayFactory.withClass(arrayFlags, 64)));
                        // The second argument is evaluated with class 96 and stored as a value:
                        // the single value when scalar, otherwise a RegionValue over the region.
                        Region table = arguments[1].evaluate(ctx, ArrayFactory.withClass(arrayFlags, 96));
                        if (table.isScalar())
                        {
                            regions.setValue(1, table.getValue(0, 0));
                            table.markUsed(true);
                        }
                        else
                        {
                            regions.setValue(1, new RegionValue(table));
                        }
                        Region index = arguments[2].evaluate(ctx, ArrayFactory.withClass(arrayFlags, 64));
                        // A non-scalar third argument is reduced. A one-row region keeps only its
                        // first value, a one-column region is kept whole, and any other shape
                        // becomes a REF error.
                        if (!index.isScalar())
                        {
                            if (index.isOneRow())
                            {
                                index = new ConstantRaster(index.getValue(0, 0), 64, 15, false);
                            }
                            else if (!index.isOneColumn())
                            {
                                index = new ConstantRaster(ErrorValues.REF, 64, 15, false);
                            }
                        }
                        regions.setRegion(2, index);
                        if (arguments.length > 3)
                        {
                            regions.setRegion(3, arguments[3].evaluate(ctx, ArrayFactory.withClass(arrayFlags, 64)));
                        }
                        break;
                    }
                    case 102:
                    {
                        if (ArrayFactory.isDeferred(arrayFlags))
                        {
                            return deferredRegion(ctx, ArrayFactory.withClass(arrayFlags, 64));
                        }
                        regions = new ArgumentRegions(this, ctx);
                        regions.setRegion(0, arguments[0].evaluate(ctx, ArrayFactory.withClass(arrayFlags, 64)));
                        Region table = arguments[1].evaluate(ctx, ArrayFactory.withClass(arrayFlags, 96));
                        if (table.isScalar())
                        {
                            regions.setValue(1, table.getValue(0, 0));
                            table.markUsed(true);
                        }
                        else
                        {
                            regions.setValue(1, new RegionValue(table));
                        }
                        Region index = arguments[2].evaluate(ctx, ArrayFactory.withClass(arrayFlags, 64));
                        // The reverse of the previous id's rule: a one-column region keeps only
                        // its first value, a one-row region is kept whole, and other shapes become
                        // REF.
                        if (!index.isScalar())
                        {
                            if (index.isOneColumn())
                            {
                                index = new ConstantRaster(index.getValue(0, 0), 64, 15, false);
                            }
                            else if (!index.isOneRow())
                            {
                                index = new ConstantRaster(ErrorValues.REF, 64, 15, false);
                            }
                        }
                        regions.setRegion(2, index);
                        if (arguments.length > 3)
                        {
                            regions.setRegion(3, arguments[3].evaluate(ctx, ArrayFactory.withClass(arrayFlags, 64)));
                        }
                        break;
                    }
                    case 344:
                        if (ArrayFactory.isDeferred(arrayFlags))
                        {
                            return deferredRegion(ctx, ArrayFactory.withClass(arrayFlags, 64));
                        }
                        regions = new ArgumentRegions(this, ctx);
                        // The first argument uses class 64 and the rest class 96. When
                        // dynamicArrays was on, it is switched off while the rest are evaluated.
                        regions.setRegion(0, arguments[0].evaluate(ctx, ArrayFactory.withClass(arrayFlags, 64)));
                        if (ctx.dynamicArrays)
                        {
                            ctx.dynamicArrays = false;
                            for (int i = 1; i < arguments.length; i++)
                            {
                                regions.setRegion(i, arguments[i].evaluate(ctx, ArrayFactory.withClass(arrayFlags, 96)));
                            }
                            ctx.dynamicArrays = true;
                            break;
                        }
                        for (int i = 1; i < arguments.length; i++)
                        {
                            regions.setRegion(i, arguments[i].evaluate(ctx, ArrayFactory.withClass(arrayFlags, 96)));
                        }
                        break;
                    case 581:
                        return deferredRegion(ctx, ArrayFactory.withClass(arrayFlags, valueType));
                    case 582:
                        // Resolved through evaluateFunction, which binds the names, and the
                        // resulting value is evaluated with class 64.
                        return resolveFunction(ctx).evaluate(ctx, ArrayFactory.withClass(arrayFlags, 64));
                    case 583:
                    {
                        // Same checks as in evaluateFunction. The work is delegated to
                        // LambdaIteration.reduce with the dereferenced first argument, the second
                        // argument token, the lambda's third argument and its two names.
                        FunctionPtg lambda = asArrayFunction(arguments[arguments.length - 1], arguments.length, ctx);
                        if (lambda == null)
                        {
                            return new ConstantRaster(ErrorValues.VALUE, 64, 15, false);
                        }
                        if (firstArgumentValue(ctx) == null)
                        {
                            return new ConstantRaster(ErrorValues.VALUE, 64, 15, false);
                        }
                        return LambdaIteration.reduce(ctx, arguments[0].dereference(ctx), arguments[1], lambda.arguments[2],
                                ((NameRefToken) lambda.arguments[0]).getName(), ((NameRefToken) lambda.arguments[1]).getName());
                    }
                    case 584:
                        return evaluateLambdaCall(ctx, arrayFlags);
                    default:
                        regions = new ArgumentRegions(this, ctx);
                        for (int i = 0; i < arguments.length; i++)
                        {
                            regions.setRegion(i, evaluateArgument(i, ctx, arrayFlags));
                        }
                        break;
                }
                // When tryResolve returns null, rebuildFromArguments evaluates the call from the
                // collected argument values instead.
                Region result = regions.tryResolve();
                if (result == null)
                {
                    result = rebuildFromArguments(regions, ctx, arrayFlags);
                }
                if (ctx.lazyMode && (reference.cacheState != ExpressionPool.RESOLVED))
                {
                    result = reference.cacheRegion(result, ctx);
                    ctx.setDependencyFlags(savedFlags);
                }
                // A deferred request gets the result wrapped as a constant of this call's
                // valueType.
                if (ArrayFactory.isDeferred(arrayFlags))
                {
                    return new ConstantRaster(RegionValue.of(result), valueType, 15, false);
                }
                return result;
            }
        }
    }

    /**
     * Tells whether the result is a single cell under flags. It checks the cached value first,
     * then lookupUserFunction, then per-id rules. A call without arguments is a single cell. For
     * deferred flags most ids answer true at once. The default case needs every argument to be one
     * cell under its parameter class and, for return classes other than 64, asks the resolved
     * result too.
     */
    @Override
    public boolean isSingleCell(EvalContext ctx, int flags)
    {
        if ((arguments != null) && (arguments.length >= 1))
        {
            if ((reference != null) && (reference.value != null))
            {
                return reference.value.isSingleCell(ctx, flags);
            }
            Value user = lookupUserFunction(ctx);
            if (user != null)
            {
                return user.isSingleCell(ctx, flags);
            }
            switch (function.getId())
            {
                case 8:
                    if (ArrayFactory.isDeferred(flags))
                    {
                        return true;
                    }
                    return arguments[0].isSingleRow(ctx, ArrayFactory.withClass(flags, 64));
                case 9:
                    if (ArrayFactory.isDeferred(flags))
                    {
                        return true;
                    }
                    return arguments[0].isSingleColumn(ctx, ArrayFactory.withClass(flags, 64));
                case 83:
                    if (ArrayFactory.isDeferred(flags))
                    {
                        return true;
                    }
                    return arguments[0].isSingleCell(ctx, flags);
                case 148:
                    // Read as (arrayFormula and not dynamicArrays) or not deferred; when neither
                    // holds, the answer is true.
                    if (ctx.arrayFormula && !ctx.dynamicArrays || !ArrayFactory.isDeferred(flags))
                    {
                        if (arguments[0].isSingleCell(ctx, flags) && ((arguments.length < 2) || arguments[1].isSingleCell(ctx, flags)))
                        {
                            if (ArrayFactory.isDeferred(flags))
                            {
                                return true;
                            }
                            return ReferenceFunctions.indirect(arguments, ctx, valueType).isSingleCell(ctx, flags);
                        }
                        return false;
                    }
                    return true;
                case 344:
                    if (ArrayFactory.isDeferred(flags))
                    {
                        return true;
                    }
                    // The first argument is tested with class 64. The others, from the last down
                    // to index 1, are tested with class 96 while dynamicArrays is switched off if
                    // it was on.
                    if (!arguments[0].isSingleCell(ctx, ArrayFactory.withClass(flags, 64)))
                    {
                        return false;
                    }
                    if (ctx.dynamicArrays)
                    {
                        ctx.dynamicArrays = false;
                        // Dynamic arrays are turned back on before returning false inside this
                        // loop.
                        for (int i = arguments.length - 1; i > 0; i--)
                        {
                            if (!arguments[i].isSingleCell(ctx, ArrayFactory.withClass(flags, 96)))
                            {
                                ctx.dynamicArrays = true;
                                return false;
                            }
                        }
                        ctx.dynamicArrays = true;
                    }
                    else
                    {
                        for (int i = arguments.length - 1; i > 0; i--)
                        {
                            if (!arguments[i].isSingleCell(ctx, ArrayFactory.withClass(flags, 96)))
                            {
                                return false;
                            }
                        }
                    }
                    return true;
                case 575:
                    if (ArrayFactory.isDeferred(flags))
                    {
                        return true;
                    }
                    // With exactly two arguments, a single-column first argument is enough;
                    // otherwise the stacked result is built and asked.
                    return (arguments.length == 2) && arguments[0].isSingleColumn(ctx, flags)
                            || CriteriaFactory.stackArrays(arguments, ctx, true).isSingleCell(ctx, flags);
                case 576:
                    if (ArrayFactory.isDeferred(flags))
                    {
                        return true;
                    }
                    return (arguments.length == 2) && arguments[0].isSingleRow(ctx, flags)
                            || CriteriaFactory.stackArrays(arguments, ctx, false).isSingleCell(ctx, flags);
                case 581:
                case 592:
                    return true;
                case 583:
                    // Returns true when the flags are deferred, when no matching lambda is found,
                    // or when the first argument is not scalar or not one cell; otherwise the
                    // second argument's shape decides.
                    if (!ArrayFactory.isDeferred(flags) && (asArrayFunction(arguments[arguments.length - 1], arguments.length, ctx) != null)
                            && (firstArgumentValue(ctx) != null) && arguments[0].isSingleCell(ctx, flags))
                    {
                        return arguments[1].isSingleCell(ctx, flags);
                    }
                    return true;
                case 584:
                    if (ArrayFactory.isDeferred(flags))
                    {
                        return true;
                    }
                    return evaluateLambdaCall(ctx, flags).isScalar();
                case 585:
                    if (ArrayFactory.isDeferred(flags))
                    {
                        return true;
                    }
                    // When both size arguments are single rows, their numbers decide. An
                    // unreadable row count counts as one cell, and more than one row fails; after
                    // that the column count must be unreadable or exactly 1. Example: rows 1 and
                    // columns 3 give false, while rows 1 and columns 1 give true.
                    if (arguments[0].isSingleRow(ctx, flags) && arguments[1].isSingleRow(ctx, flags))
                    {
                        NumberValue rows = arguments[0].toNumber(ctx, 7);
                        if (rows == null)
                        {
                            return true;
                        }
                        if (rows.getInt() > 1)
                        {
                            return false;
                        }
                        NumberValue columns = arguments[1].toNumber(ctx, 7);
                        return (columns == null) || (columns.getInt() == 1);
                    }
                    return false;
                default:
                    if (ArrayFactory.isDeferred(flags))
                    {
                        return true;
                    }
                    for (int i = arguments.length - 1; i > -1; i--)
                    {
                        if (!arguments[i].isSingleCell(ctx, ArrayFactory.withClass(flags, function.getParamTypes().getParamClass(i))))
                        {
                            return false;
                        }
                    }
                    if (function.getParamTypes().getReturnClass() != 64)
                    {
                        return resolveFunction(ctx).isSingleCell(ctx, flags);
                    }
                    return true;
            }
        }
        return true;
    }

    /**
     * Same structure as isSingleCell but tests for a single row. Ids 9, 581 and 592 are one row
     * for any flags. Id 83, which evaluateFunction sends to transpose, asks its argument for a
     * single column instead.
     */
    @Override
    public boolean isSingleRow(EvalContext ctx, int flags)
    {
        if ((arguments != null) && (arguments.length >= 1))
        {
            if ((reference != null) && (reference.value != null))
            {
                return reference.value.isSingleRow(ctx, flags);
            }
            Value user = lookupUserFunction(ctx);
            if (user != null)
            {
                return user.isSingleRow(ctx, flags);
            }
            switch (function.getId())
            {
                case 8:
                    if (ArrayFactory.isDeferred(flags))
                    {
                        return true;
                    }
                    return arguments[0].isSingleRow(ctx, ArrayFactory.withClass(flags, 64));
                case 9:
                case 581:
                case 592:
                    return true;
                case 83:
                    if (ArrayFactory.isDeferred(flags))
                    {
                        return true;
                    }
                    return arguments[0].isSingleColumn(ctx, ArrayFactory.withClass(flags, 64));
                case 148:
                    if (ctx.arrayFormula && !ctx.dynamicArrays || !ArrayFactory.isDeferred(flags))
                    {
                        if (arguments[0].isSingleRow(ctx, flags) && ((arguments.length < 2) || arguments[1].isSingleRow(ctx, flags)))
                        {
                            if (ArrayFactory.isDeferred(flags))
                            {
                                return true;
                            }
                            return ReferenceFunctions.indirect(arguments, ctx, valueType).isSingleRow(ctx, flags);
                        }
                        return false;
                    }
                    return true;
                case 344:
                    if (ArrayFactory.isDeferred(flags))
                    {
                        return true;
                    }
                    if (!arguments[0].isSingleRow(ctx, ArrayFactory.withClass(flags, 64)))
                    {
                        return false;
                    }
                    if (ctx.dynamicArrays)
                    {
                        ctx.dynamicArrays = false;
                        for (int i = arguments.length - 1; i > 0; i--)
                        {
                            if (!arguments[i].isSingleRow(ctx, ArrayFactory.withClass(flags, 96)))
                            {
                                ctx.dynamicArrays = true;
                                return false;
                            }
                        }
                        ctx.dynamicArrays = true;
                    }
                    else
                    {
                        for (int i = arguments.length - 1; i > 0; i--)
                        {
                            if (!arguments[i].isSingleRow(ctx, ArrayFactory.withClass(flags, 96)))
                            {
                                return false;
                            }
                        }
                    }
                    return true;
                case 575:
                    if (ArrayFactory.isDeferred(flags))
                    {
                        return true;
                    }
                    // With exactly two arguments the answer is true at once; otherwise the stacked
                    // result is asked.
                    return (arguments.length == 2) || CriteriaFactory.stackArrays(arguments, ctx, true).isSingleRow(ctx, flags);
                case 576:
                    if (ArrayFactory.isDeferred(flags))
                    {
                        return true;
                    }
                    return arguments[0].isSingleRow(ctx, flags) || CriteriaFactory.stackArrays(arguments, ctx, false).isSingleRow(ctx, flags);
                case 583:
                    if (!ArrayFactory.isDeferred(flags) && (asArrayFunction(arguments[arguments.length - 1], arguments.length, ctx) != null)
                            && (firstArgumentValue(ctx) != null) && arguments[0].isSingleCell(ctx, flags))
                    {
                        return arguments[1].isSingleRow(ctx, ArrayFactory.withClass(flags, 64));
                    }
                    return true;
                case 584:
                    if (ArrayFactory.isDeferred(flags))
                    {
                        return true;
                    }
                    return evaluateLambdaCall(ctx, flags).isOneRow();
                case 585:
                    if (ArrayFactory.isDeferred(flags))
                    {
                        return true;
                    }
                    // Only the row count matters here: an unreadable value or exactly 1 means one
                    // row.
                    if (arguments[0].isSingleRow(ctx, flags) && arguments[1].isSingleRow(ctx, flags))
                    {
                        NumberValue rows = arguments[0].toNumber(ctx, 7);
                        return (rows == null) || (rows.getInt() == 1);
                    }
                    return false;
                default:
                    if (ArrayFactory.isDeferred(flags))
                    {
                        return true;
                    }
                    for (int i = arguments.length - 1; i > -1; i--)
                    {
                        if (!arguments[i].isSingleRow(ctx, ArrayFactory.withClass(flags, function.getParamTypes().getParamClass(i))))
                        {
                            return false;
                        }
                    }
                    if (function.getParamTypes().getReturnClass() != 64)
                    {
                        return resolveFunction(ctx).isSingleRow(ctx, flags);
                    }
                    return true;
            }
        }
        return true;
    }

    /**
     * Tests for a single column. Ids 8, 581 and 592 are one column for any flags. Id 83 asks its
     * argument for a single row, and id 585 checks only the column count.
     */
    @Override
    public boolean isSingleColumn(EvalContext ctx, int flags)
    {
        if ((arguments != null) && (arguments.length >= 1))
        {
            if ((reference != null) && (reference.value != null))
            {
                return reference.value.isSingleColumn(ctx, flags);
            }
            Value user = lookupUserFunction(ctx);
            if (user != null)
            {
                return user.isSingleColumn(ctx, flags);
            }
            switch (function.getId())
            {
                case 8:
                case 581:
                case 592:
                    return true;
                case 9:
                    if (ArrayFactory.isDeferred(flags))
                    {
                        return true;
                    }
                    return arguments[0].isSingleColumn(ctx, ArrayFactory.withClass(flags, 64));
                case 83:
                    if (ArrayFactory.isDeferred(flags))
                    {
                        return true;
                    }
                    return arguments[0].isSingleRow(ctx, flags);
                case 148:
                    if (ctx.arrayFormula && !ctx.dynamicArrays || !ArrayFactory.isDeferred(flags))
                    {
                        if (arguments[0].isSingleColumn(ctx, flags) && ((arguments.length < 2) || arguments[1].isSingleColumn(ctx, flags)))
                        {
                            if (ArrayFactory.isDeferred(flags))
                            {
                                return true;
                            }
                            return ReferenceFunctions.indirect(arguments, ctx, valueType).isSingleColumn(ctx, flags);
                        }
                        return false;
                    }
                    return true;
                case 344:
                    if (ArrayFactory.isDeferred(flags))
                    {
                        return true;
                    }
                    if (!arguments[0].isSingleColumn(ctx, ArrayFactory.withClass(flags, 64)))
                    {
                        return false;
                    }
                    if (ctx.dynamicArrays)
                    {
                        ctx.dynamicArrays = false;
                        for (int i = arguments.length - 1; i > 0; i--)
                        {
                            if (!arguments[i].isSingleColumn(ctx, ArrayFactory.withClass(flags, 96)))
                            {
                                ctx.dynamicArrays = true;
                                return false;
                            }
                        }
                        ctx.dynamicArrays = true;
                    }
                    else
                    {
                        for (int i = arguments.length - 1; i > 0; i--)
                        {
                            if (!arguments[i].isSingleColumn(ctx, ArrayFactory.withClass(flags, 96)))
                            {
                                return false;
                            }
                        }
                    }
                    return true;
                case 575:
                    if (ArrayFactory.isDeferred(flags))
                    {
                        return true;
                    }
                    return arguments[0].isSingleColumn(ctx, flags) || CriteriaFactory.stackArrays(arguments, ctx, true).isSingleColumn(ctx, flags);
                case 576:
                    if (ArrayFactory.isDeferred(flags))
                    {
                        return true;
                    }
                    // With exactly two arguments this id answers true at once.
                    return (arguments.length == 2) || CriteriaFactory.stackArrays(arguments, ctx, false).isSingleColumn(ctx, flags);
                case 583:
                    if (!ArrayFactory.isDeferred(flags) && (asArrayFunction(arguments[arguments.length - 1], arguments.length, ctx) != null)
                            && (firstArgumentValue(ctx) != null) && arguments[0].isSingleCell(ctx, flags))
                    {
                        return arguments[1].isSingleColumn(ctx, flags);
                    }
                    return true;
                case 584:
                    if (ArrayFactory.isDeferred(flags))
                    {
                        return true;
                    }
                    return evaluateLambdaCall(ctx, flags).isOneColumn();
                case 585:
                    if (ArrayFactory.isDeferred(flags))
                    {
                        return true;
                    }
                    if (arguments[0].isSingleColumn(ctx, flags) && arguments[1].isSingleColumn(ctx, flags))
                    {
                        NumberValue columns = arguments[1].toNumber(ctx, 7);
                        return (columns == null) || (columns.getInt() == 1);
                    }
                    return false;
                default:
                    if (ArrayFactory.isDeferred(flags))
                    {
                        return true;
                    }
                    for (int i = arguments.length - 1; i > -1; i--)
                    {
                        // This default case tests each argument with isSingleColumn and falls back
                        // to the result's isSingleColumn.
                        if (!arguments[i].isSingleColumn(ctx, ArrayFactory.withClass(flags, function.getParamTypes().getParamClass(i))))
                        {
                            return false;
                        }
                    }
                    if (function.getParamTypes().getReturnClass() != 64)
                    {
                        return resolveFunction(ctx).isSingleColumn(ctx, flags);
                    }
                    return true;
            }
        }
        return true;
    }

    // Dimensions are packed as (rows << 32) | columns, 4294967297L being a single cell.
    @Override
    public long getDimensions(EvalContext ctx, int flags)
    {
        // Returns the packed size of the result. It uses the cached value and lookupUserFunction
        // like the other shape queries. Argument-less calls, and most ids under deferred flags,
        // report a single cell.
        if ((arguments != null) && (arguments.length >= 1))
        {
            if ((reference != null) && (reference.value != null))
            {
                return reference.value.getDimensions(ctx, flags);
            }
            Value user = lookupUserFunction(ctx);
            if (user != null)
            {
                return user.getDimensions(ctx, flags);
            }
            switch (function.getId())
            {
                case 83:
                {
                    if (ArrayFactory.isDeferred(flags))
                    {
                        return 4294967297L;
                    }
                    // Swaps the argument's row and column counts: a 2 by 5 argument reports 5 by
                    // 2.
                    long dims = arguments[0].getDimensions(ctx, flags);
                    return packDimensions(columnsOf(dims), rowsOf(dims));
                }
                case 101:
                {
                    if (ArrayFactory.isDeferred(flags))
                    {
                        return 4294967297L;
                    }
                    // When the first argument and the third differ in size, the row part becomes
                    // the larger of the two and the column part stays the first argument's. Both
                    // are masked to 28 bits. Example: 3 by 1 against 5 by 1 gives 5 by 1. That
                    // size is then merged with the second argument (class 96) and any further
                    // ones.
                    long dims = arguments[0].getDimensions(ctx, ArrayFactory.withClass(flags, 64));
                    long indexDims = arguments[2].getDimensions(ctx, ArrayFactory.withClass(flags, 64));
                    if (dims != indexDims)
                    {
                        dims = Math.max(dims & 0xfffffff00000000L, indexDims & 0xfffffff00000000L) | dims & 0xfffffffL;
                    }
                    long merged = mergeDimensions(dims, arguments[1].getDimensions(ctx, ArrayFactory.withClass(flags, 96)));
                    if (arguments.length > 3)
                    {
                        for (int i = 3; i < arguments.length; i++)
                        {
                            merged = mergeDimensions(merged, arguments[i].getDimensions(ctx, ArrayFactory.withClass(flags, 64)));
                        }
                    }
                    return merged;
                }
                case 102:
                {
                    if (ArrayFactory.isDeferred(flags))
                    {
                        return 4294967297L;
                    }
                    // Mirror of the previous rule on the other half: the column part becomes the
                    // larger of the two and the row part stays the first argument's, so 1 by 3
                    // against 1 by 6 gives 1 by 6.
                    long dims = arguments[0].getDimensions(ctx, ArrayFactory.withClass(flags, 64));
                    long indexDims = arguments[2].getDimensions(ctx, ArrayFactory.withClass(flags, 64));
                    if (dims != indexDims)
                    {
                        dims = dims & 0xfffffff00000000L | Math.max(dims & 0xfffffffL, indexDims & 0xfffffffL);
                    }
                    long merged = mergeDimensions(dims, arguments[1].getDimensions(ctx, ArrayFactory.withClass(flags, 96)));
                    if (arguments.length > 3)
                    {
                        for (int i = 3; i < arguments.length; i++)
                        {
                            merged = mergeDimensions(merged, arguments[i].getDimensions(ctx, ArrayFactory.withClass(flags, 64)));
                        }
                    }
                    return merged;
                }
                case 148:
                    if (ctx.arrayFormula && !ctx.dynamicArrays || !ArrayFactory.isDeferred(flags))
                    {
                        // A merged size other than a single cell is returned as is. A single cell
                        // under flags that are not deferred is measured by resolving the call
                        // through ReferenceFunctions.indirect.
                        long dims = arguments[0].getDimensions(ctx, flags);
                        if (arguments.length > 1)
                        {
                            dims = mergeDimensions(dims, arguments[1].getDimensions(ctx, flags));
                        }
                        if (dims != 4294967297L)
                        {
                            return dims;
                        }
                        if (ArrayFactory.isDeferred(flags))
                        {
                            return 4294967297L;
                        }
                        return ReferenceFunctions.indirect(arguments, ctx, valueType).getDimensions(ctx, flags);
                    }
                    return 4294967297L;
                case 344:
                {
                    if (ArrayFactory.isDeferred(flags))
                    {
                        return 4294967297L;
                    }
                    long dims = arguments[0].getDimensions(ctx, ArrayFactory.withClass(flags, 64));
                    if (ctx.dynamicArrays)
                    {
                        ctx.dynamicArrays = false;
                        for (int i = arguments.length - 1; i > 0; i--)
                        {
                            dims = mergeDimensions(dims, arguments[i].getDimensions(ctx, ArrayFactory.withClass(flags, 96)));
                        }
                        ctx.dynamicArrays = true;
                    }
                    else
                    {
                        for (int i = arguments.length - 1; i > 0; i--)
                        {
                            dims = mergeDimensions(dims, arguments[i].getDimensions(ctx, ArrayFactory.withClass(flags, 96)));
                        }
                    }
                    return dims;
                }
                case 573:
                    if (ArrayFactory.isDeferred(flags))
                    {
                        return 4294967297L;
                    }
                    // Only the first argument's size, asked with class 64, is reported.
                    return arguments[0].getDimensions(ctx, ArrayFactory.withClass(flags, 64));
                case 575:
                    if (!ArrayFactory.isDeferred(flags) && ((arguments.length != 2) || !arguments[0].isSingleColumn(ctx, flags)))
                    {
                        return CriteriaFactory.stackArrays(arguments, ctx, true).getDimensions(ctx, flags);
                    }
                    return 4294967297L;
                case 576:
                    if (!ArrayFactory.isDeferred(flags) && ((arguments.length != 2) || !arguments[0].isSingleRow(ctx, flags)))
                    {
                        return CriteriaFactory.stackArrays(arguments, ctx, false).getDimensions(ctx, flags);
                    }
                    return 4294967297L;
                case 581:
                case 592:
                    return 4294967297L;
                case 583:
                    if (!ArrayFactory.isDeferred(flags) && (asArrayFunction(arguments[arguments.length - 1], arguments.length, ctx) != null)
                            && (firstArgumentValue(ctx) != null) && arguments[0].isSingleCell(ctx, flags))
                    {
                        return arguments[1].getDimensions(ctx, flags);
                    }
                    return 4294967297L;
                case 584:
                {
                    if (ArrayFactory.isDeferred(flags))
                    {
                        return 4294967297L;
                    }
                    Region region = evaluateLambdaCall(ctx, flags);
                    if (region.isScalar())
                    {
                        return 4294967297L;
                    }
                    return packDimensions(region.getRows(), region.getColumns());
                }
                case 585:
                {
                    if (ArrayFactory.isDeferred(flags))
                    {
                        return 4294967297L;
                    }
                    // Array size arguments win through their merged size. Otherwise positive row
                    // and column numbers give the size directly, so 3 and 4 pack as 3 by 4. Any
                    // non-positive or unreadable number reports a single cell.
                    long merged = mergeDimensions(arguments[0].getDimensions(ctx, ArrayFactory.withClass(flags, 64)),
                            arguments[1].getDimensions(ctx, ArrayFactory.withClass(flags, 64)));
                    if (merged != 4294967297L)
                    {
                        return merged;
                    }
                    NumberValue rows = arguments[0].toNumber(ctx, 7);
                    if (rows != null)
                    {
                        long rowCount = rows.getInt();
                        if (rowCount > 0L)
                        {
                            NumberValue columns = arguments[1].toNumber(ctx, 7);
                            if ((columns != null) && (columns.getInt() > 0))
                            {
                                return packDimensions((int) rowCount, columns.getInt());
                            }
                        }
                    }
                    return 4294967297L;
                }
                case 593:
                    if (ArrayFactory.isDeferred(flags))
                    {
                        return 4294967297L;
                    }
                    return resolveFunction(ctx).getDimensions(ctx, flags);
                case 594:
                    if (ArrayFactory.isDeferred(flags))
                    {
                        return 4294967297L;
                    }
                    return CriteriaFactory.take(arguments, ctx).getDimensions(ctx, flags);
                default:
                {
                    // The first argument counts unless its parameter class is 96; each further
                    // argument is merged in under its own class. A single-cell total with a return
                    // class other than 64 falls back to the resolved result's size.
                    int firstClass = function.getParamTypes().getParamClass(0);
                    long dims = firstClass == 96 ? 4294967297L : arguments[0].getDimensions(ctx, ArrayFactory.withClass(flags, firstClass));
                    for (int i = 1; i < arguments.length; i++)
                    {
                        dims = mergeDimensions(dims, arguments[i].getDimensions(ctx,
                                ArrayFactory.withClass(flags, function.getParamTypes().getParamClass(i))));
                    }
                    if (dims != 4294967297L)
                    {
                        return dims;
                    }
                    if (function.getParamTypes().getReturnClass() != 64)
                    {
                        return resolveFunction(ctx).getDimensions(ctx, flags);
                    }
                    return 4294967297L;
                }
            }
        }
        return 4294967297L;
    }

    /**
     * Treats size as in and out: on entry it holds a row and a column index, and on return the row
     * and column counts of the result. The return value is the value, or a rebuilt call, for that
     * element. Calls that reduce to one cell set size to 1 and 1 and return this call.
     */
    @Override
    public Value expandArea(int[] size, EvalContext ctx, int flags)
    {
        if ((arguments != null) && (arguments.length >= 1))
        {
            if ((reference != null) && (reference.value != null))
            {
                return reference.value.expandArea(size, ctx, flags);
            }
            Value user = lookupUserFunction(ctx);
            if (user != null)
            {
                return user.expandArea(size, ctx, flags);
            }
            switch (function.getId())
            {
                case 8:
                {
                    if (ArrayFactory.isDeferred(flags))
                    {
                        size[0] = 1;
                        size[1] = 1;
                        return this;
                    }
                    // size[1] is zeroed before and after the argument is expanded with class 32,
                    // so only the row index and row count pass through. A new call is built only
                    // when the argument changed and covers more than one row.
                    size[1] = 0;
                    Value expanded = arguments[0].expandArea(size, ctx, ArrayFactory.withClass(flags, 32));
                    size[1] = 0;
                    if ((expanded != arguments[0]) && (size[0] != 1))
                    {
                        return new FunctionPtg(valueType, function, new Value[] {expanded});
                    }
                    return this;
                }
                case 9:
                {
                    if (ArrayFactory.isDeferred(flags))
                    {
                        size[0] = 1;
                        size[1] = 1;
                        return this;
                    }
                    // Column counterpart: size[0] is zeroed around the expansion, and a new call
                    // is built only when the argument changed and covers more than one column.
                    size[0] = 0;
                    Value expanded = arguments[0].expandArea(size, ctx, ArrayFactory.withClass(flags, 32));
                    size[0] = 0;
                    if ((expanded != arguments[0]) && (size[1] != 1))
                    {
                        return new FunctionPtg(valueType, function, new Value[] {expanded});
                    }
                    return this;
                }
                case 78:
                case 148:
                {
                    // Evaluates the whole call and returns the indexed element. Indexes 1 and 0 on
                    // a 3 by 2 region return row 1, column 0 and leave size as 3 and 2.
                    Region region = evaluate(ctx, flags);
                    int row = size[0];
                    int column = size[1];
                    size[0] = region.getRows();
                    size[1] = region.getColumns();
                    return region.getValue(row, column);
                }
                case 83:
                {
                    if (ArrayFactory.isDeferred(flags))
                    {
                        size[0] = 1;
                        size[1] = 1;
                        return this;
                    }
                    // The two entries of size are swapped before and after the argument's
                    // expansion, so both the index and the counts stay in this call's orientation.
                    int rows = size[0];
                    size[0] = size[1];
                    size[1] = rows;
                    Value expanded = arguments[0].expandArea(size, ctx, flags);
                    int swapped = size[0];
                    size[0] = size[1];
                    size[1] = swapped;
                    return expanded;
                }
                case 344:
                {
                    if (ArrayFactory.isDeferred(flags))
                    {
                        size[0] = 1;
                        size[1] = 1;
                        return this;
                    }
                    // With dynamicArrays on, it is switched off while the arguments are expanded
                    // and switched back on afterwards.
                    if (!ctx.dynamicArrays)
                    {
                        return expandArgumentsArea(size, ctx, flags);
                    }
                    ctx.dynamicArrays = false;
                    Value expanded = expandArgumentsArea(size, ctx, flags);
                    ctx.dynamicArrays = true;
                    return expanded;
                }
                case 575:
                    // The stacked result is expanded unless the flags are deferred or the call has
                    // two arguments with a single-column first one.
                    if (!ArrayFactory.isDeferred(flags) && ((arguments.length != 2) || !arguments[0].isSingleColumn(ctx, flags)))
                    {
                        return CriteriaFactory.stackArrays(arguments, ctx, true).expandArea(size, ctx, flags);
                    }
                    size[0] = 1;
                    size[1] = 1;
                    return this;
                case 576:
                    if (!ArrayFactory.isDeferred(flags) && ((arguments.length != 2) || !arguments[0].isSingleRow(ctx, flags)))
                    {
                        return CriteriaFactory.stackArrays(arguments, ctx, false).expandArea(size, ctx, flags);
                    }
                    size[0] = 1;
                    size[1] = 1;
                    return this;
                case 581:
                case 592:
                    size[0] = 1;
                    size[1] = 1;
                    return this;
                case 583:
                    // Evaluates this call and picks the element. When the checks fail, the result
                    // is a VALUE error reported as 1 by 1.
                    if (!ArrayFactory.isDeferred(flags) && (asArrayFunction(arguments[arguments.length - 1], arguments.length, ctx) != null)
                            && (firstArgumentValue(ctx) != null) && arguments[0].isSingleCell(ctx, flags))
                    {
                        Region region = evaluate(ctx, flags);
                        Value value = region.getValue(size[0], size[1]);
                        size[0] = region.getRows();
                        size[1] = region.getColumns();
                        return value;
                    }
                    size[0] = 1;
                    size[1] = 1;
                    return ErrorValues.VALUE;
                case 584:
                {
                    if (ArrayFactory.isDeferred(flags))
                    {
                        size[0] = 1;
                        size[1] = 1;
                        return this;
                    }
                    Region region = evaluateLambdaCall(ctx, flags);
                    Value value = region.getValue(size[0], size[1]);
                    size[0] = region.getRows();
                    size[1] = region.getColumns();
                    return value;
                }
                default:
                    if (ArrayFactory.isDeferred(flags))
                    {
                        size[0] = 1;
                        size[1] = 1;
                        return this;
                    }
                    return expandArgumentsArea(size, ctx, flags);
            }
        }
        size[0] = 1;
        size[1] = 1;
        return this;
    }

    /**
     * Row-only form of expandArea: size[0] holds the row index on entry and the row count on
     * return. Id 83 hands the work to its argument's expandColumns, and ids 78 and 148 return the
     * indexed row as a RegionValue.
     */
    @Override
    public Value expandRows(int[] size, EvalContext ctx, int flags)
    {
        if ((arguments != null) && (arguments.length >= 1))
        {
            if ((reference != null) && (reference.value != null))
            {
                return reference.value.expandRows(size, ctx, flags);
            }
            Value user = lookupUserFunction(ctx);
            if (user != null)
            {
                return user.expandRows(size, ctx, flags);
            }
            switch (function.getId())
            {
                case 8:
                {
                    if (ArrayFactory.isDeferred(flags))
                    {
                        size[0] = 1;
                        return this;
                    }
                    Value expanded = arguments[0].expandRows(size, ctx, ArrayFactory.withClass(flags, 32));
                    if ((expanded != arguments[0]) && (size[0] != 1))
                    {
                        return new FunctionPtg(valueType, function, new Value[] {expanded});
                    }
                    return this;
                }
                case 9:
                case 581:
                case 592:
                    size[0] = 1;
                    return this;
                case 78:
                case 148:
                {
                    Region region = evaluate(ctx, flags);
                    int row = size[0];
                    size[0] = region.getRows();
                    return RegionValue.of(region.getRow(row));
                }
                case 83:
                    if (ArrayFactory.isDeferred(flags))
                    {
                        size[0] = 1;
                        return this;
                    }
                    return arguments[0].expandColumns(size, ctx, flags);
                case 344:
                {
                    if (ArrayFactory.isDeferred(flags))
                    {
                        size[0] = 1;
                        return this;
                    }
                    if (!ctx.dynamicArrays)
                    {
                        return expandArgumentsRows(size, ctx, flags);
                    }
                    ctx.dynamicArrays = false;
                    Value expanded = expandArgumentsRows(size, ctx, flags);
                    ctx.dynamicArrays = true;
                    return expanded;
                }
                case 575:
                    // The stacked result is expanded only when the flags are not deferred, the
                    // call does not have exactly two arguments, and the first argument is not a
                    // single row.
                    if (!ArrayFactory.isDeferred(flags) && (arguments.length != 2) && !arguments[0].isSingleRow(ctx, flags))
                    {
                        return CriteriaFactory.stackArrays(arguments, ctx, true).expandRows(size, ctx, flags);
                    }
                    size[0] = 1;
                    return this;
                case 576:
                    if (!ArrayFactory.isDeferred(flags) && !arguments[0].isSingleRow(ctx, flags))
                    {
                        return CriteriaFactory.stackArrays(arguments, ctx, false).expandRows(size, ctx, flags);
                    }
                    size[0] = 1;
                    return this;
                case 583:
                    if (!ArrayFactory.isDeferred(flags) && (asArrayFunction(arguments[arguments.length - 1], arguments.length, ctx) != null)
                            && (firstArgumentValue(ctx) != null) && arguments[0].isSingleCell(ctx, flags))
                    {
                        Region region = evaluate(ctx, flags);
                        Value value = RegionValue.of(region.getRow(size[0]));
                        size[0] = region.getRows();
                        return value;
                    }
                    size[0] = 1;
                    return ErrorValues.VALUE;
                case 584:
                {
                    if (ArrayFactory.isDeferred(flags))
                    {
                        size[0] = 1;
                        return this;
                    }
                    Region region = evaluateLambdaCall(ctx, flags);
                    Value value = RegionValue.of(region.getRow(size[0]));
                    size[0] = region.getRows();
                    return value;
                }
                default:
                    if (ArrayFactory.isDeferred(flags))
                    {
                        size[0] = 1;
                        return this;
                    }
                    return expandArgumentsRows(size, ctx, flags);
            }
        }
        size[0] = 1;
        return this;
    }

    /**
     * Column-only form of expandArea: size[0] holds the column index on entry and the column count
     * on return. Id 83 hands the work to its argument's expandRows.
     */
    @Override
    public Value expandColumns(int[] size, EvalContext ctx, int flags)
    {
        if ((arguments != null) && (arguments.length >= 1))
        {
            if ((reference != null) && (reference.value != null))
            {
                return reference.value.expandColumns(size, ctx, flags);
            }
            Value user = lookupUserFunction(ctx);
            if (user != null)
            {
                return user.expandColumns(size, ctx, flags);
            }
            switch (function.getId())
            {
                case 8:
                case 581:
                case 592:
                    size[0] = 1;
                    return this;
                case 9:
                {
                    if (ArrayFactory.isDeferred(flags))
                    {
                        size[0] = 1;
                        return this;
                    }
                    Value expanded = arguments[0].expandColumns(size, ctx, ArrayFactory.withClass(flags, 32));
                    if ((expanded != arguments[0]) && (size[0] != 1))
                    {
                        return new FunctionPtg(valueType, function, new Value[] {expanded});
                    }
                    return this;
                }
                case 78:
                case 148:
                {
                    Region region = evaluate(ctx, flags);
                    int column = size[0];
                    size[0] = region.getColumns();
                    return RegionValue.of(region.getColumn(column));
                }
                case 83:
                    if (ArrayFactory.isDeferred(flags))
                    {
                        size[0] = 1;
                        return this;
                    }
                    return arguments[0].expandRows(size, ctx, flags);
                case 344:
                {
                    if (ArrayFactory.isDeferred(flags))
                    {
                        size[0] = 1;
                        return this;
                    }
                    if (!ctx.dynamicArrays)
                    {
                        return expandArgumentsColumns(size, ctx, flags);
                    }
                    ctx.dynamicArrays = false;
                    Value expanded = expandArgumentsColumns(size, ctx, flags);
                    ctx.dynamicArrays = true;
                    return expanded;
                }
                case 575:
                    if (!ArrayFactory.isDeferred(flags) && !arguments[0].isSingleColumn(ctx, flags))
                    {
                        return CriteriaFactory.stackArrays(arguments, ctx, true).expandColumns(size, ctx, flags);
                    }
                    size[0] = 1;
                    return this;
                case 576:
                    if (!ArrayFactory.isDeferred(flags) && (arguments.length != 2) && !arguments[0].isSingleColumn(ctx, flags))
                    {
                        return CriteriaFactory.stackArrays(arguments, ctx, false).expandColumns(size, ctx, flags);
                    }
                    size[0] = 1;
                    return this;
                case 583:
                    if (!ArrayFactory.isDeferred(flags) && (asArrayFunction(arguments[arguments.length - 1], arguments.length, ctx) != null)
                            && (firstArgumentValue(ctx) != null) && arguments[0].isSingleCell(ctx, flags))
                    {
                        Region region = evaluate(ctx, flags);
                        Value value = RegionValue.of(region.getColumn(size[0]));
                        size[0] = region.getColumns();
                        return value;
                    }
                    size[0] = 1;
                    return ErrorValues.VALUE;
                case 584:
                {
                    if (ArrayFactory.isDeferred(flags))
                    {
                        size[0] = 1;
                        return this;
                    }
                    Region region = evaluateLambdaCall(ctx, flags);
                    Value value = RegionValue.of(region.getColumn(size[0]));
                    size[0] = region.getColumns();
                    return value;
                }
                default:
                    if (ArrayFactory.isDeferred(flags))
                    {
                        size[0] = 1;
                        return this;
                    }
                    return expandArgumentsColumns(size, ctx, flags);
            }
        }
        size[0] = 1;
        return this;
    }

    /**
     * Evaluates one argument with its parameter class substituted into flags.
     */
    private Region evaluateArgument(int index, EvalContext ctx, int flags)
    {
        return arguments[index].evaluate(ctx, ArrayFactory.withClass(flags, function.getParamTypes().getParamClass(index)));
    }

    /**
     * Expands every argument at the same index and rebuilds the call on the expanded values. size
     * is reset to the caller's index before the next argument while the largest counts are
     * tracked. The argument array is copied the first time an argument changes. Example: arguments
     * reporting 3 by 1 and 1 by 4 give size 3 by 4 and a new call.
     */
    private Value expandArgumentsArea(int[] size, EvalContext ctx, int flags)
    {
        // A single argument is expanded directly with expandArea.
        if (arguments.length == 1)
        {
            Value expanded = arguments[0].expandArea(size, ctx, ArrayFactory.withClass(flags, function.getParamTypes().getParamClass(0)));
            return expanded == arguments[0] ? this : new FunctionPtg(valueType, function, new Value[] {expanded});
        }
        int rows = size[0];
        int columns = size[1];
        int maxRows = 1;
        int maxColumns = 1;
        Value[] expandedArgs = null;
        for (int i = arguments.length - 1; i > -1; i--)
        {
            Value expanded = arguments[i].expandArea(size, ctx, ArrayFactory.withClass(flags, function.getParamTypes().getParamClass(i)));
            if (expanded == arguments[i])
            {
                size[0] = rows;
                size[1] = columns;
            }
            else
            {
                if (maxRows < size[0])
                {
                    maxRows = size[0];
                }
                if (maxColumns < size[1])
                {
                    maxColumns = size[1];
                }
                size[0] = rows;
                size[1] = columns;
                if (expandedArgs == null)
                {
                    expandedArgs = new Value[arguments.length];
                    System.arraycopy(arguments, 0, expandedArgs, 0, expandedArgs.length);
                }
                expandedArgs[i] = expanded;
            }
        }
        // When no argument spans more than one cell, a return class of 64 keeps the call as a
        // token. Other return classes resolve the call and expand its result.
        if ((maxRows <= 1) && (maxColumns <= 1))
        {
            if (function.getParamTypes().getReturnClass() == 64)
            {
                size[0] = maxRows;
                size[1] = maxColumns;
                return expandedArgs == null ? this : new FunctionPtg(valueType, function, expandedArgs);
            }
            return (expandedArgs == null ? this : new FunctionPtg(valueType, function, expandedArgs)).resolveFunction(ctx).expandArea(size, ctx, flags);
        }
        // A count above 1 is only recorded when an argument changed, so expandedArgs is not null
        // here.
        size[0] = maxRows;
        size[1] = maxColumns;
        return new FunctionPtg(valueType, function, expandedArgs);
    }

    /**
     * Row-only form of expandArgumentsArea that tracks only size[0] and the largest row count.
     */
    private Value expandArgumentsRows(int[] size, EvalContext ctx, int flags)
    {
        if (arguments.length == 1)
        {
            Value expanded = arguments[0].expandRows(size, ctx, ArrayFactory.withClass(flags, function.getParamTypes().getParamClass(0)));
            return expanded == arguments[0] ? this : new FunctionPtg(valueType, function, new Value[] {expanded});
        }
        int rows = size[0];
        int maxRows = 1;
        Value[] expandedArgs = null;
        for (int i = arguments.length - 1; i > -1; i--)
        {
            Value expanded = arguments[i].expandRows(size, ctx, ArrayFactory.withClass(flags, function.getParamTypes().getParamClass(i)));
            if (expanded == arguments[i])
            {
                size[0] = rows;
            }
            else
            {
                if (maxRows < size[0])
                {
                    maxRows = size[0];
                }
                size[0] = rows;
                if (expandedArgs == null)
                {
                    expandedArgs = new Value[arguments.length];
                    System.arraycopy(arguments, 0, expandedArgs, 0, expandedArgs.length);
                }
                expandedArgs[i] = expanded;
            }
        }
        // As in the area form, a row count above 1 implies expandedArgs was created.
        if (maxRows > 1)
        {
            size[0] = maxRows;
            return new FunctionPtg(valueType, function, expandedArgs);
        }
        if (function.getParamTypes().getReturnClass() == 64)
        {
            size[0] = maxRows;
            return expandedArgs == null ? this : new FunctionPtg(valueType, function, expandedArgs);
        }
        return (expandedArgs == null ? this : new FunctionPtg(valueType, function, expandedArgs)).resolveFunction(ctx).expandRows(size, ctx, flags);
    }

    /**
     * Column-only form, where size[0] carries the column index on entry and the column count on
     * return.
     */
    private Value expandArgumentsColumns(int[] size, EvalContext ctx, int flags)
    {
        if (arguments.length == 1)
        {
            Value expanded = arguments[0].expandColumns(size, ctx, ArrayFactory.withClass(flags, function.getParamTypes().getParamClass(0)));
            return expanded == arguments[0] ? this : new FunctionPtg(valueType, function, new Value[] {expanded});
        }
        int columns = size[0];
        int maxColumns = 1;
        Value[] expandedArgs = null;
        for (int i = arguments.length - 1; i > -1; i--)
        {
            Value expanded = arguments[i].expandColumns(size, ctx, ArrayFactory.withClass(flags, function.getParamTypes().getParamClass(i)));
            if (expanded == arguments[i])
            {
                size[0] = columns;
            }
            else
            {
                if (maxColumns < size[0])
                {
                    maxColumns = size[0];
                }
                size[0] = columns;
                if (expandedArgs == null)
                {
                    expandedArgs = new Value[arguments.length];
                    System.arraycopy(arguments, 0, expandedArgs, 0, expandedArgs.length);
                }
                expandedArgs[i] = expanded;
            }
        }
        if (maxColumns > 1)
        {
            size[0] = maxColumns;
            return new FunctionPtg(valueType, function, expandedArgs);
        }
        if (function.getParamTypes().getReturnClass() == 64)
        {
            size[0] = maxColumns;
            return expandedArgs == null ? this : new FunctionPtg(valueType, function, expandedArgs);
        }
        return (expandedArgs == null ? this : new FunctionPtg(valueType, function, expandedArgs)).resolveFunction(ctx).expandColumns(size, ctx, flags);
    }

    /**
     * Region path for id 585 with return class 96. The first two arguments are evaluated with
     * class 64 and the third is passed as a token. Two scalars build one result through
     * MathFunctions.buildArray. One scalar goes to evaluateWithCondition with the scalar first.
     * Two arrays are combined through ArrayFactory.combine with a ConditionFilter.
     */
    private Region evaluateThreeArgs(EvalContext ctx, int flags)
    {
        Region first = arguments[0].evaluate(ctx, ArrayFactory.withClass(flags, 64));
        Region second = arguments[1].evaluate(ctx, ArrayFactory.withClass(flags, 64));
        if (first.isScalar())
        {
            first.markUsed(true);
            if (second.isScalar())
            {
                second.markUsed(true);
                Value value = MathFunctions.buildArray(first.getValue(0, 0), second.getValue(0, 0), arguments[2], ctx);
                if (ArrayFactory.isDeferred(flags))
                {
                    return new ConstantRaster(value, 64, 15, false);
                }
                return value.evaluate(ctx, flags);
            }
            return evaluateWithCondition(first, second, ctx, flags);
        }
        if (second.isScalar())
        {
            return evaluateWithCondition(second, first, ctx, flags);
        }
        Region combined = ArrayFactory.combine(64, 15, first, second, ctx, new ConditionFilter(ctx, arguments[2]));
        // Read as (arrayFormula and not dynamicArrays and full mode) or not deferred; only other
        // deferred requests are wrapped as a constant.
        if (ctx.arrayFormula && !ctx.dynamicArrays && ctx.calculation.isFullMode() || !ArrayFactory.isDeferred(flags))
        {
            return combined;
        }
        return new ConstantRaster(new RegionValue(combined), 64, 15, false);
    }

    /**
     * scalar holds a count. At least 1 maps other through a ConditionMapper; a count below 1 or
     * unreadable gives VALUE. In that case a single VALUE constant is returned for deferred
     * requests or full-mode array formulas without dynamic arrays, and otherwise a VALUE fill the
     * size of other.
     */
    private Region evaluateWithCondition(Region scalar, Region other, EvalContext ctx, int flags)
    {
        NumberValue count = scalar.getValue(0, 0).toNumber(ctx, 3);
        if ((count != null) && (count.getInt() >= 1))
        {
            CachedRegion cached = new CachedRegion(64, 15, other, new ConditionMapper(ctx, arguments[2]), ctx);
            if (ctx.arrayFormula && !ctx.dynamicArrays && ctx.calculation.isFullMode() || !ArrayFactory.isDeferred(flags))
            {
                return cached;
            }
            return new ConstantRaster(RegionValue.of(cached), 64, 15, false);
        }
        other.markUsed(true);
        if (ctx.arrayFormula && !ctx.dynamicArrays && ctx.calculation.isFullMode() || ArrayFactory.isDeferred(flags))
        {
            return new ConstantRaster(ErrorValues.VALUE, 64, 15, false);
        }
        return new FilledRegion(ErrorValues.VALUE, 64, 15, other.getRows(), other.getColumns());
    }

    /**
     * Applies the lambda found in the last argument to the other arguments. With one value
     * argument, a scalar is passed once through a LambdaMapper built on a copy of the lambda's
     * expression. An array becomes a CachedRegion whose mapper is a LambdaMapper when
     * LambdaAnalyzer finds the expression independent, and a LazyLambdaMapper otherwise.
     */
    private Region evaluateLambdaCall(EvalContext ctx, int flags)
    {
        FunctionPtg lambda = asArrayFunction(this.arguments[this.arguments.length - 1], this.arguments.length, ctx);
        if (lambda == null)
        {
            return new ConstantRaster(ErrorValues.VALUE, 64, 15, false);
        }
        Region result;
        if (this.arguments.length == 2)
        {
            Region argRegion = this.arguments[0].evaluate(ctx, ArrayFactory.withClass(flags, 64));
            if (argRegion.isScalar())
            {
                result = new ConstantRaster(new LambdaMapper(ctx, lambda.arguments[1].copyWithFlags(0),
                        ((NameRefToken) lambda.arguments[0]).getName()).apply(argRegion.getValue(0, 0)), valueType, 15, false);
            }
            else
            {
                Value[] lambdaArgs = lambda.arguments;
                DefinedName parameter = ((NameRefToken) lambdaArgs[0]).getName();
                RegionMapper mapper;
                if (LambdaAnalyzer.isIndependent(ctx, parameter, lambdaArgs[1], this.arguments[0]))
                {
                    mapper = new LambdaMapper(ctx, lambdaArgs[1], parameter);
                }
                else
                {
                    mapper = new LazyLambdaMapper(ctx, lambdaArgs[1], parameter);
                }
                result = new CachedRegion(valueType, 15, argRegion, mapper, ctx);
            }
        }
        else
        {
            // With several value arguments, a MultiLambdaMapper collects their regions. If these
            // do not resolve, two values go through a PairLambdaMapper and more through an
            // ArgumentLambdaMapper, each on a copy of the expression.
            MultiLambdaMapper mapper = new MultiLambdaMapper(ctx, lambda.arguments[lambda.arguments.length - 1], lambda.arguments,
                    this.arguments.length - 1, true,
                    LambdaAnalyzer.isIndependentAll(ctx, lambda.arguments, 0, this.arguments.length - 1,
                            lambda.arguments[this.arguments.length - 1], this.arguments, 0, this.arguments.length - 1));
            for (int i = 0; i < this.arguments.length - 1; i++)
            {
                mapper.setRegion(i, this.arguments[i].evaluate(ctx, ArrayFactory.withClass(flags, 64)));
            }
            result = mapper.tryResolve();
            if (result == null)
            {
                Value[] values = mapper.getArguments();
                if (values.length == 2)
                {
                    result = new ConstantRaster(new PairLambdaMapper(ctx, lambda.arguments[2].copyWithFlags(0),
                            ((NameRefToken) lambda.arguments[0]).getName(), ((NameRefToken) lambda.arguments[1]).getName())
                            .apply(values[0], values[1]), valueType, 15, false);
                }
                else
                {
                    result = new ConstantRaster(new ArgumentLambdaMapper(ctx, lambda.arguments[values.length].copyWithFlags(0),
                            lambda.arguments, values, 0, values.length).evaluateAll(), valueType, 15, false);
                }
            }
        }
        // Every result must be a single value
        result.reset();
        // Every element of the result is visited; the first one that is not a single cell turns
        // the whole result into a VALUE error.
        while (result.hasNext())
        {
            if (!result.next().isSingleCell(ctx, ArrayFactory.withClass(flags, 64)))
            {
                return new ConstantRaster(ErrorValues.VALUE, valueType, 15, false);
            }
        }
        return result;
    }

    /**
     * Compares the collected values with the argument tokens. At the first position where a value
     * is neither the token nor the token's cached value, a new call on the collected values is
     * built, given a holder and evaluated. When every position matches, this call is evaluated
     * unchanged. A shorter collected array is padded to the argument count, copying the argument
     * at index values.length.
     */
    private Region rebuildFromArguments(ArgumentCollector collector, EvalContext ctx, int flags)
    {
        Value[] values = collector.getArguments();
        for (int i = 0; i < values.length; i++)
        {
            if ((arguments[i] != values[i]) && ((arguments[i].getReference() == null) || (arguments[i].getReference().value != values[i])))
            {
                if (values.length < arguments.length)
                {
                    Value[] padded = new Value[arguments.length];
                    System.arraycopy(values, 0, padded, 0, values.length);
                    padded[values.length] = arguments[values.length];
                    values = padded;
                }
                FunctionPtg call = new FunctionPtg(valueType, function, values);
                call.ensureReference(false);
                return call.evaluateSelf(ctx, flags);
            }
        }
        return evaluateSelf(ctx, flags);
    }

    /**
     * Unless deferred, a return class other than 64 resolves the call, caches the value in any
     * holder, evaluates it and forces class 96 when that is the return class. Deferred requests
     * and return class 64 give a constant holding this call with the return class.
     */
    private Region evaluateSelf(EvalContext ctx, int flags)
    {
        if (!ArrayFactory.isDeferred(flags) && (function.getParamTypes().getReturnClass() != 64))
        {
            Value value = resolveFunction(ctx);
            if (reference != null)
            {
                reference.value = value;
            }
            Region region = value.evaluate(ctx, flags);
            if (function.getParamTypes().getReturnClass() == 96)
            {
                region.setValueClass(96);
            }
            return region;
        }
        return new ConstantRaster(this, function.getParamTypes().getReturnClass(), 15, false);
    }

    /**
     * Wraps this call as a constant of the requested value class. In lazy mode, with dependency
     * flags set and an unresolved holder, it first ANDs in this call's calc mode: flags 3 and
     * computeType 1 leave 1. lazyMode guarantees the holder exists, since evaluate created it.
     */
    private ConstantRaster deferredRegion(EvalContext ctx, int flags)
    {
        if (ctx.lazyMode && (ctx.dependencyFlags != 0) && (reference.cacheState != ExpressionPool.RESOLVED))
        {
            ctx.dependencyFlags &= computeType(ctx, true);
        }
        return new ConstantRaster(this, ArrayFactory.valueClassOf(flags), 15, false);
    }

    /**
     * Combines two argument regions for a two-argument call. Two scalars mark a lazy holder
     * RESOLVED and compute directly, reusing this call when both values are the argument tokens.
     * One scalar and one array give a CachedRegion over the array, with CallbackArgs holding the
     * scalar and index 1 or 0. Two arrays use ArrayFactory.combine with a PairCallback over slots
     * 0 and 1.
     */
    private Region combineResults(Region first, Region second, EvalContext ctx, int flags, int savedFlags)
    {
        Region combined;
        if (first.isScalar())
        {
            if (second.isScalar())
            {
                if (ctx.lazyMode && (reference.cacheState != ExpressionPool.RESOLVED))
                {
                    reference.cacheState = ExpressionPool.RESOLVED;
                    ctx.setDependencyFlags(savedFlags);
                }
                if ((first.getValue(0, 0) == arguments[0]) && (second.getValue(0, 0) == arguments[1]))
                {
                    return evaluateSelf(ctx, flags);
                }
                Value[] values = {first.getValue(0, 0), second.getValue(0, 0)};
                FunctionPtg call = new FunctionPtg(valueType, function, values);
                call.ensureReference(false);
                return call.evaluateSelf(ctx, flags);
            }
            Value[] values = {first.getValue(0, 0), null};
            combined = new CachedRegion(function.getParamTypes().getReturnClass(), 15, second,
                    new CallbackArgs(ctx, this, values, ctx.row, ctx.column, 1), ctx);
        }
        else if (second.isScalar())
        {
            Value[] values = {null, second.getValue(0, 0)};
            combined = new CachedRegion(function.getParamTypes().getReturnClass(), 15, first,
                    new CallbackArgs(ctx, this, values, ctx.row, ctx.column, 0), ctx);
        }
        else
        {
            combined = ArrayFactory.combine(function.getParamTypes().getReturnClass(), 15, first, second, ctx,
                    new PairCallback(ctx, this, new Value[2], ctx.row, ctx.column, 0, 1));
        }
        // Only non-scalar combinations reach this point; in lazy mode they are cached through the
        // holder and the saved dependency flags are restored.
        if (ctx.lazyMode && (reference.cacheState != ExpressionPool.RESOLVED))
        {
            combined = reference.cacheRegion(combined, ctx);
            ctx.setDependencyFlags(savedFlags);
        }
        return combined;
    }

    /**
     * Evaluates one branch of id 1 with class 64. A branch that is not an array value, with
     * neither value type nor result type 32, is evaluated directly. Otherwise a class 96 call of
     * the same function is built with slot 1 set to 0. A scalar fills slot 0 with a ConditionValue
     * and slot 2 with the value; an array gives a CombinedRegion pairing a cached condition region
     * with the materialized branch.
     */
    private Region evaluateBranch(int index, EvalContext ctx, int flags)
    {
        Value branch = arguments[index];
        if (!branch.isArrayValue() && (branch.getValueType() != 32) && (branch.getResultType(ctx) != 32))
        {
            return branch.evaluate(ctx, ArrayFactory.withClass(flags, 64));
        }
        Region region = branch.evaluate(ctx, ArrayFactory.withClass(flags, 64));
        Value[] values = new Value[3];
        values[1] = NumberValue.ZERO;
        FunctionPtg conditional = new FunctionPtg(96, function, values);
        if (region.isScalar())
        {
            Value value = region.getValue(0, 0);
            ConditionValue condition = ConditionValue.create();
            condition.setCondition(value);
            condition.setFallback(NumberValue.ZERO);
            values[0] = condition;
            values[2] = value;
            return new ConstantRaster(conditional, region.getValueClass(), region.getCalcMode(), region.isVolatile());
        }
        BranchCallback callback = new BranchCallback(ctx, ConditionValue.create(), ctx.row, ctx.column, NumberValue.ZERO);
        CachedRegion cached = new CachedRegion(region.getValueClass(), 15, region, callback, ctx);
        PairCallback pair = new PairCallback(ctx, conditional, values, ctx.row, ctx.column, 0, 2);
        return new CombinedRegion(32, 15, cached, region.materialize(ctx), pair, ctx);
    }

    // mode: 0 = single cell, 1 = single row, 2 = single column
    private boolean checkShape(EvalContext ctx, int flags, byte mode)
    {
        // Used by getReferenceFlags for id 78 to predict whether the result has the shape mode
        // names, from the first argument and the size arguments at indexes 3 and 4. Token types
        // 11, 14, 21 and 22 go on to the size test. Types 13 and 15 do only when their value class
        // or return class is 32. A function returning class 32 fails, and any other type passes at
        // once.
        Value target = arguments[0];
        switch (target.getTokenType())
        {
            case 11:
            case 14:
            case 21:
            case 22:
                break;
            case 13:
                if (((OperatorToken) target).getValueType() != 32)
                {
                    return true;
                }
                break;
            case 15:
                if (((FunctionPtg) target).function.getParamTypes().getReturnClass() != 32)
                {
                    return true;
                }
                return false;
            default:
                return true;
        }
        int valueFlags = ArrayFactory.withClass(flags, 64);
        // Without a height argument, the target's own shape decides.
        if (arguments.length < 4)
        {
            return mode == 0 ? target.isSingleCell(ctx, valueFlags)
                    : mode == 1 ? target.isSingleRow(ctx, valueFlags) : target.isSingleColumn(ctx, valueFlags);
        }
        int height = readSize(arguments[3], ctx);
        // A negative height, which includes readSize's -1 for unreadable tokens, means no match.
        if (height < 0)
        {
            return false;
        }
        // For a single row, height 1 matches, and height 0 matches when the target is one row;
        // height 2 gives false.
        if (mode == 1)
        {
            return (height == 1) || (height == 0) && target.isSingleRow(ctx, valueFlags);
        }
        // Without a width argument, mode 2 asks whether the target is a single column. Mode 0 asks
        // the same for height 1 and asks for a single cell for height 0; larger heights fail.
        if (arguments.length < 5)
        {
            if (mode == 2)
            {
                return target.isSingleColumn(ctx, valueFlags);
            }
            if (height == 1)
            {
                return target.isSingleColumn(ctx, valueFlags);
            }
            if (height == 0)
            {
                return target.isSingleCell(ctx, valueFlags);
            }
            return false;
        }
        int width = readSize(arguments[4], ctx);
        // Mode 0 with a height other than 1 needs both sizes: 0 and 0 defer to the target being
        // one cell, and 0 and 1 to it being one row. Any height of 2 or more fails, as does a
        // negative width.
        if ((mode != 2) && (height != 1))
        {
            if (width < 0)
            {
                return false;
            }
            if (height == 0)
            {
                if (width == 0)
                {
                    return target.isSingleCell(ctx, valueFlags);
                }
                return (width == 1) && target.isSingleRow(ctx, valueFlags);
            }
            if (width == 0)
            {
                return (height == 1) && target.isSingleColumn(ctx, valueFlags);
            }
            return (height == 1) && (width == 1);
        }
        // Mode 2, or mode 0 with height 1: width 1 matches, and width 0 matches when the target is
        // a single column.
        return (width == 1) || (width == 0) && target.isSingleColumn(ctx, valueFlags);
    }

    /**
     * Token type 1 is read as a number and truncated. Types 2 and 3 are converted, with 1 when
     * conversion fails. Type 4 counts as 1. Any other token gives -1, which checkShape treats as
     * no match. Example: 2.9 gives 2.
     */
    private int readSize(Value value, EvalContext ctx)
    {
        switch (value.getTokenType())
        {
            case 1:
                return (int) ((NumberValue) value).getValue();
            case 2:
            case 3:
            {
                NumberValue number = value.toNumber(ctx, 7);
                return number == null ? 1 : (int) number.getValue();
            }
            case 4:
                return 1;
            default:
                return -1;
        }
    }

    /**
     * Equal when the other token is a function call with the same valueType, a name equal under
     * StringHelper.areEqual, and arguments accepted by ValueResolver.sameArguments. Function ids
     * and holders are not compared.
     */
    @Override
    public boolean isSame(Value other)
    {
        if (other.getTokenType() != 15)
        {
            return false;
        }
        FunctionPtg call = (FunctionPtg) other;
        if (valueType != call.valueType)
        {
            return false;
        }
        if (!StringHelper.areEqual(function.getName(), call.function.getName()))
        {
            return false;
        }
        if (!ValueResolver.sameArguments(arguments, call.arguments))
        {
            return false;
        }
        return true;
    }

    /**
     * Depth-first search for a token equal to other: this call first, then each non-null argument
     * in order, returning the first match or null.
     */
    @Override
    public Value findSame(Value other)
    {
        if (isSame(other))
        {
            return this;
        }
        if ((arguments != null) && (arguments.length > 0))
        {
            for (int i = 0; i < arguments.length; i++)
            {
                if (arguments[i] != null)
                {
                    Value found = arguments[i].findSame(other);
                    if (found != null)
                    {
                        return found;
                    }
                }
            }
        }
        return null;
    }

    /**
     * Replaces each argument with whatever accept returns, walking from the last argument to the
     * first; argument-less calls are left alone.
     */
    @Override
    public void visitArguments(TokenVisitor visitor)
    {
        if ((arguments != null) && (arguments.length >= 1))
        {
            for (int i = arguments.length - 1; i > -1; i--)
            {
                arguments[i] = arguments[i].accept(visitor);
            }
            return;
        }
    }

    /**
     * Accepts a function call, or a name reference (type 14) that resolves to one, and returns it
     * only if it has id 581 and exactly count arguments. An unresolved name gives null without
     * being resolved. Callers pass their own argument count, so for a two-argument call the
     * definition holds one name reference and one expression.
     */
    static FunctionPtg asArrayFunction(Value value, int count, EvalContext ctx)
    {
        if (value.getTokenType() == 14)
        {
            NameRefToken nameRef = (NameRefToken) value;
            if (nameRef.getName().isUnresolved(ctx))
            {
                return null;
            }
            value = nameRef.resolveFunction(ctx);
        }
        if (value.getTokenType() == 15)
        {
            FunctionPtg call = (FunctionPtg) value;
            if ((call.function.getId() == 581) && (call.arguments.length == count))
            {
                return call;
            }
        }
        return null;
    }

    /**
     * Returns the name behind a name reference whose kind is 2097152. A plain kind-0 name that is
     * not built in, has no scope and starts with "_xlpm." is promoted to that kind on the name
     * object itself and returned. Other tokens and names give null.
     */
    static DefinedName asDefinedName(Value value)
    {
        if (value.getTokenType() != 14)
        {
            return null;
        }
        DefinedName definedName = ((NameRefToken) value).getName();
        int kind = definedName.getKind();
        if (kind == 2097152)
        {
            return definedName;
        }
        if ((kind == 0) && !definedName.isBuiltIn() && (definedName.scope == null) && definedName.name.startsWith("_xlpm."))
        {
            definedName.setKind(2097152);
            return definedName;
        }
        return null;
    }

    /**
     * Evaluates the first argument with class 64 and returns its single value, marking the region
     * used. A non-scalar result gives null, which callers turn into a VALUE error.
     */
    Value firstArgumentValue(EvalContext ctx)
    {
        Region region = arguments[0].evaluate(ctx, ArrayFactory.forClass(64));
        if (!region.isScalar())
        {
            return null;
        }
        region.markUsed(true);
        return region.getValue(0, 0);
    }

    /**
     * Filter for ArrayFactory.combine in evaluateThreeArgs. A row or column is excluded when its
     * value does not convert to a number whose getInt is at least 1. getResult and getResultFor
     * both return one buildArray(1, 1, argument) value, built on first use.
     */
    private class ConditionFilter extends ConditionCallback implements RegionFilter
    {
        ConditionFilter(EvalContext ctx, Value argument)
        {
            super(ctx, argument);
        }

        @Override
        public boolean excludesRow(Value value)
        {
            // Conversion uses mode 3; a null number or a getInt below 1 excludes the row, so 0 or
            // an unconvertible value excludes it.
            NumberValue number = value.toNumber(context, 3);
            return (number == null) || (number.getInt() < 1);
        }

        @Override
        public boolean excludesColumn(Value value)
        {
            NumberValue number = value.toNumber(context, 3);
            return (number == null) || (number.getInt() < 1);
        }

        @Override
        public Value getResult()
        {
            if (cachedResult == null)
            {
                cachedResult = MathFunctions.buildArray(NumberValue.ONE, NumberValue.ONE, argument, context);
            }
            return cachedResult;
        }

        @Override
        public Value getResultFor(boolean flag)
        {
            return getResult();
        }

        @Override
        public Value getErrorValue()
        {
            return ErrorValues.VALUE;
        }

        /**
         * Reported constant because every included element gets the same cached value.
         */
        @Override
        public boolean isConstant()
        {
            return true;
        }
    }

    /**
     * Used by evaluateWithCondition. A value converting to at least 1 maps to the shared
     * buildArray(1, 1, argument) result, and anything else maps to VALUE.
     */
    private class ConditionMapper extends ConditionCallback implements RegionMapper
    {
        ConditionMapper(EvalContext ctx, Value argument)
        {
            super(ctx, argument);
        }

        @Override
        public Value map(Value value)
        {
            NumberValue number = value.toNumber(context, 3);
            if ((number != null) && (number.getInt() >= 1))
            {
                if (cachedResult == null)
                {
                    cachedResult = MathFunctions.buildArray(NumberValue.ONE, NumberValue.ONE, argument, context);
                }
                return cachedResult;
            }
            return ErrorValues.VALUE;
        }

        @Override
        public Value mapValue(Value value, boolean flag)
        {
            return map(value);
        }
    }

    /**
     * Shared base holding the context, the third argument token and the cached buildArray result.
     * isReusable always returns false, setReusable and prepare do nothing, and forContext returns
     * this same object, so the cached result is shared whatever context asks.
     */
    private class ConditionCallback implements RegionCallback
    {
        protected final EvalContext context;
        protected final Value argument;
        /**
         * Stays null until the first qualifying element, then is returned for every later one.
         */
        protected Value cachedResult;

        ConditionCallback(EvalContext context, Value argument)
        {
            this.context = context;
            this.argument = argument;
        }

        @Override
        public boolean isReusable()
        {
            return false;
        }

        @Override
        public void setReusable(boolean reusable)
        {
        }

        @Override
        public void prepare(EvalContext ctx)
        {
        }

        @Override
        public RegionCallback forContext(EvalContext ctx)
        {
            return this;
        }
    }
}

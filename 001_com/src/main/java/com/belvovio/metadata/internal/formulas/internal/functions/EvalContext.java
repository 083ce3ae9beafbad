package com.belvovio.metadata.internal.formulas.internal.functions;

import com.belvovio.metadata.internal.spreadsheet.engine.model.Collections.Stack;
import com.belvovio.metadata.internal.spreadsheet.engine.model.internal.expressions.Evaluator;
import com.belvovio.metadata.internal.spreadsheet.engine.model.internal.results.FormulaResult;
import com.belvovio.metadata.internal.spreadsheet.engine.model.internal.results.StyleSettings;
import com.belvovio.metadata.internal.spreadsheet.engine.model.internal.sheets.Sheet;
import com.belvovio.metadata.internal.text.ComputedStyle;
import com.belvovio.metadata.internal.spreadsheet.engine.model.internal.text.RunListener;

/// <summary>
/// Evaluation context.
/// </summary>
public class EvalContext {
    private Evaluator evaluator;
    private ComputedStyle cell;
    private RunListener cellInfo;
    private Stack callStack;

    /// <summary>
    /// Initializes a new instance of the <see cref="EvalContext"/> class.
    /// </summary>
    /// <param name="evaluator">
    /// The evaluator.
    /// </param>
    /// <param name="cell">
    /// The cell.
    /// </param>
    public EvalContext(Evaluator evaluator, ComputedStyle cell) {
        this.evaluator = evaluator;
        this.cell = cell;
        // The parent context is read once here, so cell must not be null, and later changes to the
        // cell's parent are not seen by getCellInfo.
        this.cellInfo = cell.getParentContext();
    }

    /// <summary>
    /// Gets the result.
    /// </summary>
    public final FormulaResult resolveResult() {
        // The innermost pushed call's result wins. When no call is pushed or its result is null,
        // the whole cell is evaluated instead.
        FormulaResult result = this.peekCallResult();
        return result != null ? result : this.evaluator.evaluate(this.cell);
    }

    /// <summary>
    /// Gets the default style.
    /// </summary>
    public final StyleSettings getDefaultStyle() {
        return this.cell.resolveSpecified(103).getStyle();
    }

    /// <summary>
    /// Gets the parent context of the cell.
    /// </summary>
    public final RunListener getCellInfo() {
        return cellInfo;
    }

    /// <summary>
    /// Gets the cell.
    /// </summary>
    public final ComputedStyle getCell() {
        return cell;
    }

    /// <summary>
    /// Gets the evaluator.
    /// </summary>
    public final Evaluator getEvaluator() {
        return evaluator;
    }

    /// <summary>
    /// Push the call.
    /// </summary>
    /// <param name="call">
    /// The call.
    /// </param>
    public final void pushCall(CallFrame call) {
        // The stack is created on the first push, so contexts that never push a call allocate
        // none.
        if (this.callStack == null) {
            this.callStack = new Stack();
        }

        this.callStack.push(call);
    }

    /// <summary>
    /// Pops the call.
    /// </summary>
    public final void popCall() {
        // Popping before any push does nothing.
        if (this.callStack != null) {
            this.callStack.pop();
        }
    }

    /// <summary>
    /// Gets the workbook sheet.
    /// </summary>
    /// <returns>Workbook sheet.</returns>
    public final Sheet getSheet() {
        // Returns null instead of failing when the cell has no context.
        return this.cell.getContext() != null ? this.cell.getContext().getSheet() : null;
    }

    /// <summary>
    /// Gets the result of the innermost pushed call, if any.
    /// </summary>
    private FormulaResult peekCallResult() {
        // The stack stays null until the first pushCall.
        if (this.callStack != null) {
            CallFrame call = (CallFrame) this.callStack.peek();
            if (call != null) {
                return call.getResult();
            }
        }
        return null;
    }
}

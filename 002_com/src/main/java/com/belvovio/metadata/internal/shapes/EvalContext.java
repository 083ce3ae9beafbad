/*
 * Carries per-cell evaluation state (sheet, cell index, result area, value kind and flags) while
 * delegating document-wide state to a Machine in sharedState. That Machine holds the cells, the
 * evaluation stack and pending queue, options and logger, date settings and lazily built helper
 * calculators. Every copy made by the copy constructor shares the same Machine. The evaluate
 * methods and runGuarded apply one error policy: a CircularRefException triggers retryPending,
 * which drains queued blocks. FormulaExceptions other than code 17, and other exceptions, are
 * logged and swallowed when continueOnError is set; otherwise they are rethrown, with generic
 * exceptions wrapped as code 5.
 */
package com.belvovio.metadata.internal.shapes;

import com.belvovio.metadata.internal.shapes.text.util.StringBuilderUtil;
import com.belvovio.metadata.internal.security.streams.Diagnostics;

/**
 * Working context for formula evaluation.
 * 
 */
class EvalContext extends EvalContext2
{
	Worksheet sheet;
	boolean evaluating = true;
	boolean isSnapshot = false;
	boolean isVolatile = false;
	boolean isArrayResult = false;
	boolean isShared = false;
	boolean hasExplicitValue = false;
	boolean isCircular = false;
	boolean isBlocked = false;
	boolean allowsFallback = false;
	/**
	 * snapshot replaces an inverted area with the single current cell; setError sets FULL.
	 */
	CellArea resultState = CellArea.EMPTY;
	/**
	 * updateResultKind sets 2 for a single row, 1 for a single column and 3 otherwise; mergeKind
	 * treats these values as bit sets.
	 */
	int valueKind = 0;
	/**
	 * Stays -1 until setCell or setCellIndex runs; the Machine-only constructors leave it so.
	 */
	int cellIndex = -1;
	ExternalSheetRef cellInfo;
	Machine sharedState;

	/**
	 * sharedState is the same object in every copy, so disposing one context disposes the Machine
	 * that its copies still use.
	 */
	@Override
	public void dispose()
	{
		super.dispose();

		this.sheet = null;
		this.cellInfo = null;
		if (this.sharedState != null)
		{
			this.sharedState.dispose();
			this.sharedState = null;
		}
	}

	public EvalContext(DocumentContext document, int capacity, CalcOptions calcOptions)
	{
		this.sharedState = new Machine(document, capacity, calcOptions);
		this.cellInfo = sharedState.getDefaultCellInfo();
	}

	/**
	 * sharedState must be assigned before setCell, because setCell looks up cellInfo through it.
	 */
	public EvalContext(HtmlEncoder cell, int capacity, CalcOptions calcOptions)
	{
		this.sharedState = new Machine(cell.getDocument(), capacity, calcOptions);
		this.setCell(cell);
	}

	/**
	 * evaluating stays true, and isBlocked and valueKind are not copied, so a copy starts with
	 * valueKind 0.
	 */
	public EvalContext(EvalContext other)
	{
		super.copyFrom(other);
		this.sheet = other.sheet;
		this.isSnapshot = other.isSnapshot;
		this.isVolatile = other.isVolatile;
		this.isArrayResult = other.isArrayResult;
		this.isShared = other.isShared;
		this.hasExplicitValue = other.hasExplicitValue;
		this.isCircular = other.isCircular;
		this.resultState = other.resultState;
		this.cellIndex = other.cellIndex;
		this.cellInfo = other.cellInfo;
		this.sharedState = other.sharedState;
		this.allowsFallback = other.allowsFallback;
	}

	EvalContext(Machine machine)
	{
		this.sharedState = machine;
		this.cellInfo = this.sharedState.getDefaultCellInfo();
	}

	EvalContext(HtmlEncoder cell, Machine machine)
	{
		this.sharedState = machine;
		this.setCell(cell);
	}

	@Override
	public int getKind()
	{
		return 3;
	}

	@Override
	public boolean isArrayMode()
	{
		return this.sharedState.arrayMode;
	}

	@Override
	public DocumentContext getDocument()
	{
		return this.sharedState.document;
	}

	@Override
	public DocumentContext2 getCells()
	{
		return this.sharedState.cells;
	}

	/**
	 * Clears only the per-result state; the cell, sheet, isCircular, isBlocked and allowsFallback
	 * survive.
	 */
	@Override
	public void reset()
	{
		super.reset();

		this.isSnapshot = false;
		this.isVolatile = false;
		this.isArrayResult = false;
		this.isShared = false;
		this.resultState = CellArea.EMPTY;
		this.hasExplicitValue = false;
		this.valueKind = 0;
	}

	@Override
	public void loadFrom(BasicBlock block)
	{
		super.loadFrom(block);

		this.isSnapshot = block.isSnapshot();
	}

	/**
	 * Marking the context as a snapshot with a FULL area makes a later snapshot() return this same
	 * object.
	 */
	@Override
	public void setError(CalcError errorInfo)
	{
		super.setError(errorInfo);

		this.hasExplicitValue = true;
		this.isSnapshot = true;
		this.resultState = CellArea.FULL;
	}

	/**
	 * The original context is left unchanged. A shared result gets its valueKind recomputed on the
	 * copy, because the copy starts at 0.
	 */
	public EvalContext snapshot()
	{
		if (this.isSnapshot)
		{
			// Already snapshot
			return this;
		}
		EvalContext copy = new EvalContext(this);

		copy.isSnapshot = true;
		if (this.resultState.isInverted())
		{
			copy.resultState = CellArea.ofCell(this.row, this.column);
		}
		else if (this.isShared)
		{
			copy.updateResultKind();
		}
		return copy;
	}

	@Override
	public void setCell(HtmlEncoder cell)
	{
		// A null cell returns here only when no cell is set yet; otherwise cell.getIndex fails.
		if (cell == this.cell)
		{
			return;
		}

		// Cell, cellIndex, cellInfo and sheet are updated together so they always describe the
		// same cell.
		this.cell = cell;
		this.cellIndex = cell.getIndex();
		this.cellInfo = this.sharedState.getCellInfo(this.cellIndex);
		this.sheet = cell.getSheet();
	}

	public void setCellIndex(int cellIdx)
	{
		if (cellIdx == this.cellIndex)
		{
			return;
		}

		this.cellIndex = cellIdx;
		this.cell = this.sharedState.cells.get(this.cellIndex);
		this.cellInfo = this.sharedState.getCellInfo(this.cellIndex);
		this.sheet = this.cell.getSheet();
	}

	public void updateResultKind()
	{
		if (this.sharedState.trackEvaluated)
		{
			this.valueKind = 0;
		}

		// Single row is tested first, so an area that is both a single row and a single column
		// gets 2. Every path of this chain assigns valueKind.
		if (this.resultState.isSingleRow())
		{
			this.valueKind = 2;
		}
		else if (this.resultState.isSingleColumn())
		{
			this.valueKind = 1;
		}
		else
		{
			this.valueKind = 3;
		}
	}

	public void mergeKind(int kind)
	{
		// Narrows a full kind (3) to the given one; a conflicting kind resets it to 0
		if ((kind & this.valueKind) == this.valueKind)
		{
			return;
		}

		if (this.valueKind == 3)
		{
			this.valueKind = kind;
		}
		else
		{
			this.valueKind = 0;
		}
	}

	public boolean isVisibleCell()
	{
		return this.cell.isVisible() && (this.sourceKind != 8 || ((ColorMode) this.source).mode == 2);
	}

	public boolean isSelectedCell()
	{
		// True only when the logger's stored cell index, row and column all match this context.
		return (this.sharedState.options.logger.cellIndex == this.cellIndex) && (this.sharedState.options.logger.row == this.row) && (this.sharedState.options.logger.column == this.column);
	}

	/**
	 * Only one instance exists per Machine. Each call rebinds it to this context and clears
	 * active, which also affects anyone still holding an earlier result.
	 */
	FormulaStringBuilder getLookupCalc()
	{
		if (this.sharedState.lookupCalc == null)
		{
			this.sharedState.lookupCalc = new FormulaStringBuilder(this.sharedState.document, 3);
		}
		this.sharedState.lookupCalc.attach(this);
		this.sharedState.lookupCalc.active = false;
		return this.sharedState.lookupCalc;
	}

	ErrorReporter getRangeCalc()
	{
		if (this.sharedState.rangeCalc == null)
		{
			this.sharedState.rangeCalc = new ErrorReporter(this.sharedState.document, 3, false);
		}
		this.sharedState.rangeCalc.attach(this);
		this.sharedState.rangeCalc.active = false;
		this.sharedState.rangeCalc.extended = false;
		return this.sharedState.rangeCalc;
	}

	FormulaTokenReader createEmptyResult()
	{
		if (this.sharedState.arrayMode)
		{
			return new FormulaTokenReader2();
		}
		return new BiffTokenReader();
	}

	NumberValue wrapValue(CalendarDate dateTime)
	{
		return new NumberValue(SerialDateConverter.toSerial(dateTime, this.sharedState.dateSystem));
	}

	double toDouble(CalendarDate dateTime)
	{
		return SerialDateConverter.toSerial(dateTime, this.sharedState.dateSystem);
	}

	/**
	 * The accepted range is 0 inclusive up to maxSerial exclusive.
	 */
	boolean isInRange(double date)
	{
		return date >= 0 && date < this.sharedState.maxSerial;
	}

	CalendarDate fromDouble(double date)
	{
		if (DoubleChecks.isInvalid(date))
		{
			// Invalid numbers map to the Machine's invalidDate value instead of being converted.
			return this.sharedState.invalidDate;
		}
		return CellAddress.toDate(date, this.sharedState.dateSystem);
	}

	/**
	 * Works on a copy so that this context's cell and flags stay as they were. The do-while takes
	 * at least one pending id and keeps draining while depth is at least limit. Each id decodes to
	 * a cell index and a block index. Blocks in state 2 are skipped, and the others are reset to
	 * state 0 and recalculated. A new CircularRefException only refreshes order, which later sets
	 * nextOrder to order+1.
	 */
	private void retryPending()
	{
		EvalContext tmpCtx = new EvalContext(this);
		int order = this.sharedState.currentOrder();
		do
		{
			long id = this.sharedState.takePending();
			HtmlEncoder cell = this.sharedState.cells.get(BasicBlock.getCellIndex(id));
			BasicBlock block = cell.getSheet().cellStore.get(BasicBlock.getBlockIndex(id));
			if (block.getState() != 2)
			{
				block.setState((byte) 0);
				if (cell != tmpCtx.cell)
				{
					tmpCtx.setCell(cell);
				}
				try
				{
					tmpCtx.evaluating = true;
					block.calculate(tmpCtx);
				}
				catch (CircularRefException e)
				{
					order = this.sharedState.currentOrder();
				}
			}
			--this.sharedState.pendingCount;
		} while (this.sharedState.depth >= this.sharedState.limit);
		this.sharedState.finishPending();
		this.sharedState.nextOrder = order + 1;
	}

	void evaluateCell(BasicBlock block)
	{
		if (this.sharedState.trackEvaluated)
		{
			this.sheet.cellStore.evaluated.add(block);
		}

		// After a circular reference this method drains the pending queue but, unlike
		// evaluateBytes and evaluateNode, does not recalculate the block again.
		boolean pending = false;
		FormulaException errorInfo = null;
		try
		{
			this.evaluating = true;
			this.isCircular = false;
			block.calculate(this);
		}
		catch (CircularRefException e)
		{
			pending = true;
		}
		catch (FormulaException e)
		{
			// Code 17 is always rethrown, even when continueOnError is set.
			if (this.sharedState.options.continueOnError && e.getCode() != 17)
			{
				this.logCalcError(e);
			}
			else
			{
				errorInfo = e;
			}
		}
		catch (Exception e)
		{
			if (this.sharedState.options.continueOnError)
			{
				this.logError(e);
			}
			else
			{
				if (Diagnostics.isEnabled())
				{
					Diagnostics.logException(e);
				}
				// Generic exceptions become code-5 FormulaExceptions; logCalcError writes code-5
				// messages as they stand, without a trace.
				errorInfo = new FormulaException(5, super.formatError(Diagnostics.messageOf(e)));
			}
		}

		if (errorInfo != null)
		{
			throw errorInfo;
		}

		if (pending)
		{
			this.retryPending();
		}
	}

	CalcValue evaluateBytes(byte[] bytecode, int flags, int offset)
	{
		boolean pending = false;
		FormulaException errorInfo = null;
		try
		{
			return ByteCodeInterpreter.evaluate(this, bytecode, flags, offset);
		}
		catch (CircularRefException e)
		{
			pending = true;
		}
		catch (FormulaException e)
		{
			if (this.sharedState.options.continueOnError && e.getCode() != 17)
			{
				this.logCalcError(e);
			}
			else
			{
				errorInfo = e;
			}
		}
		catch (Exception e)
		{
			if (this.sharedState.options.continueOnError)
			{
				this.logError(e);
			}
			else
			{
				if (Diagnostics.isEnabled())
				{
					Diagnostics.logException(e);
				}
				errorInfo = new FormulaException(5, super.formatError(Diagnostics.messageOf(e)));
			}
		}

		if (errorInfo != null)
		{
			throw errorInfo;
		}

		// Each further CircularRefException repeats the drain-and-retry by recursion. The method
		// returns null only when an error was logged and swallowed.
		if (pending)
		{
			this.retryPending();
			return this.evaluateBytes(bytecode, flags, offset);
		}
		return null;
	}

	CalcValue evaluateNode(CalcValue value)
	{
		boolean pending = false;
		FormulaException errorInfo = null;
		try
		{
			return value.evaluate(this);
		}
		catch (CircularRefException e)
		{
			pending = true;
		}
		catch (FormulaException e)
		{
			if (this.sharedState.options.continueOnError && e.getCode() != 17)
			{
				this.logCalcError(e);
			}
			else
			{
				errorInfo = e;
			}
		}
		catch (Exception e)
		{
			if (this.sharedState.options.continueOnError)
			{
				this.logError(e);
			}
			else
			{
				if (Diagnostics.isEnabled())
				{
					Diagnostics.logException(e);
				}
				errorInfo = new FormulaException(5, super.formatError(Diagnostics.messageOf(e)));
			}
		}

		if (errorInfo != null)
		{
			throw errorInfo;
		}

		if (pending)
		{
			this.retryPending();
			return this.evaluateNode(value);
		}
		return null;
	}

	CalcValue evaluateWithFallback(CalcValue value)
	{
		// A value that is already resolved is returned as is, and a non-retryable value is
		// computed with no error handling at all.
		if (value.isResolved())
		{
			return value;
		}
		if (!value.isRetryable(this, false))
		{
			return value.compute(this);
		}
		int savedDepth = this.sharedState.depth;
		int savedPending = this.sharedState.pendingCount;
		RetryException retryException = null;
		try
		{
			return value.compute(this);
		}
		catch (CircularRefException e)
		{
			;
		}
		catch (RetryException e)
		{
			// Restore the state from before the retry exception
			this.sharedState.restore(savedDepth, savedPending);

			if (!this.allowsFallback)
			{
				if (Diagnostics.isEnabled())
				{
					Diagnostics.log(e.reason);
				}
				// Retries are turned off only for this one compute.
				this.sharedState.options.setRetryEnabled(false);
				// The finally block turns retries back on even if this second compute throws.
				try
				{
					return value.compute(this);
				}
				finally
				{
					this.sharedState.options.setRetryEnabled(true);
				}
			}
			retryException = e;
		}
		if (retryException != null)
		{
			throw retryException;
		}
		// This branch runs only after a CircularRefException. For example, savedDepth 4 sets the
		// limit to 5, so retryPending drains while depth is at least 5; the value is then computed
		// again.
		int savedLimit = this.sharedState.limit;
		this.sharedState.limit = savedDepth + 1;
		this.retryPending();
		this.sharedState.limit = savedLimit;
		return value.compute(this);
	}

	CellCursor evaluateLink(BasicBlock block, CalcValue value)
	{
		this.sharedState.linkCallback.value = value;
		// The callback objects are single instances on the Machine, so the value is passed through
		// a field. The result is read only when runGuarded returned true, and null means an error
		// was swallowed.
		return this.runGuarded(this.sharedState.linkCallback, block) ? this.sharedState.linkCallback.result : null;
	}

	void evaluateLinkAs(BasicBlock block, CalcValue value)
	{
		this.sharedState.linkAsCallback.value = value;
		this.runGuarded(this.sharedState.linkAsCallback, block);
	}

	void evaluateWithResult(BasicBlock block, FormulaTokenReader results)
	{
		this.sharedState.resultCallback.results = results;
		this.runGuarded(this.sharedState.resultCallback, block);
	}

	/**
	 * Pushes the cell and block id on the Machine stack. Success, SkipException and swallowed
	 * errors pop it, while circular, retry and rethrown errors leave it pushed. complete always
	 * runs before the final throw, and false is returned only for a swallowed error.
	 */
	private boolean runGuarded(EvalCallback callback, BasicBlock block)
	{
		RuntimeException errorInfo = null;
		long id = BasicBlock.makeId(this.cellIndex, block.index);
		try
		{
			this.sharedState.push(id);
			this.evaluating = true;
			this.isCircular = false;
			callback.run(this, block);
			this.sharedState.pop();
			return true;
		}
		catch (CircularRefException | RetryException e)
		{
			errorInfo = e;
		}
		catch (SkipException e)
		{
			callback.onSkip(this, block);
			this.sharedState.pop();
			errorInfo = e;
		}
		catch (FormulaException e)
		{
			if (this.sharedState.options.continueOnError && e.getCode() != 17)
			{
				this.logCalcError(e);
				callback.onError(this, block);
				this.sharedState.pop();
				return false;
			}
			else
			{
				errorInfo = e;
			}
		}
		catch (Exception e)
		{
			if (this.sharedState.options.continueOnError)
			{
				this.logError(e);
				callback.onError(this, block);
				this.sharedState.pop();
				return false;
			}
			else
			{
				if (Diagnostics.isEnabled())
				{
					Diagnostics.logException(e);
				}
				errorInfo = new FormulaException(5, super.formatError(Diagnostics.messageOf(e)));
			}
		}
		finally
		{
			callback.complete(this, block);
		}
		throw (errorInfo);
	}

	StringBuilder buildErrorPrefix(BasicBlock block)
	{
		String fileName = StringBuilderUtil.asString(this.sharedState.options.logger.fileName);
		StringBuilder builder = new StringBuilder(fileName.length() + 128);
		// The prefix has the form fileName[cellIndex]cellName!reference followed by ": ".
		builder.append(fileName).append('[').append(this.cellIndex).append(']').append(this.cell.getName()).append('!');
		CellAddress.appendReference(builder, block.row, block.column);
		builder.append(": ");
		return builder;
	}

	@Override
	void appendTrace(StringBuilder builder)
	{
		builder.append('(');
		this.appendSource(builder);
		// Inspects the stack entry at depth-1. It appends "<-Name!ref" when that entry belongs to
		// another cell, and "<-ref" when it is another block of the same cell.
		if (this.sourceKind == 1 && this.sharedState.depth > 1)
		{
			long id = this.sharedState.stack[this.sharedState.depth - 1];
			int callerCellIdx = BasicBlock.getCellIndex(id);
			if (callerCellIdx != this.cellIndex)
			{
				HtmlEncoder caller = this.sharedState.cells.get(callerCellIdx);
				builder.append("<-").append(caller.getName()).append('!');
				BasicBlock block2 = caller.getSheet().cellStore.get(BasicBlock.getBlockIndex(id));
				CellAddress.appendReference(builder, block2.row, block2.column);
			}
			else if (BasicBlock.getBlockIndex(id) != ((BasicBlock) this.source).index)
			{
				BasicBlock block2 = this.sheet.cellStore.get(BasicBlock.getBlockIndex(id));
				builder.append("<-");
				CellAddress.appendReference(builder, block2.row, block2.column);
			}
		}
		builder.append(')');
	}

	void logNullValue(HtmlEncoder cell, BasicBlock block)
	{
		if (this.sharedState.options.logger.enabled)
		{
			return;
		}
		// The message reads [index]Name!reference, the fixed text, then the trace from
		// appendTrace.
		StringBuilder builder = new StringBuilder(128);
		builder.append('[').append(cell.getIndex()).append(']').append(cell.getName()).append('!');
		CellAddress.appendReference(builder, block.row, block.column);
		builder.append(": Null value was used without recursive calculation, take it as empty string");
		this.appendTrace(builder);
		String log = StringBuilderUtil.asString(builder);

		this.sharedState.options.logger.write(log);
	}

	void logCalcError(FormulaException errorInfo)
	{
		if (this.sharedState.options.logger.enabled)
		{
			// Code-5 messages are written as they stand; others get the error text from
			// Diagnostics plus the trace.
			if (errorInfo.getCode() == 5)
			{
				this.sharedState.options.logger.write(errorInfo.getMessage());
			}
			else
			{
				StringBuilder builder = new StringBuilder();
				Diagnostics.appendError(errorInfo, builder);
				this.appendTrace(builder);
				String log = StringBuilderUtil.asString(builder);

				this.sharedState.options.logger.write(log);
			}
		}
	}

	void logError(Exception e)
	{
		if (this.sharedState.options.logger.enabled)
		{
			StringBuilder builder = new StringBuilder();
			builder.append("Error in calculating: ").append(Diagnostics.messageOf(e));

			this.sharedState.options.logger.write(StringBuilderUtil.asString(builder));
		}
	}

	/**
	 * Writes without checking logger.enabled, unlike logError and logCalcError.
	 */
	void logMessage(String message)
	{
		this.sharedState.options.logger.write(message);
	}
}

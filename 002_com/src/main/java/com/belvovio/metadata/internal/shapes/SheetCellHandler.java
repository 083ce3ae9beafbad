/*
 * Binds incoming cells to the eval context and a CellState, forwards control tokens to the context
 * while setting state.active, and scans parsed bytes through the state. A non-negative cellIndex
 * limits binding to the cell with that index, while a negative one accepts every cell.
 */
package com.belvovio.metadata.internal.shapes;

class SheetCellHandler extends HandlerBase
{
	private final CellState state;
	private final FormulaTokenReader source;
	private final EvalContext2 handler;
	private final int index;

	SheetCellHandler(FormulaTokenReader source, EvalContext2 handler, CellState state, int cellIndex)
	{
		this.source = source;
		this.handler = handler;
		this.state = state;
		this.index = cellIndex;
	}

	@Override
	public boolean onCell(HtmlEncoder cell)
	{
		// When an index is given, only that cell is handled
		if (index > -1 && cell.getIndex() != index)
		{
			return false;
		}

		// The context and the state are both pointed at the same cell before returning true.
		handler.cell = cell;
		state.setCell(cell);
		return true;
	}

	@Override
	public boolean onControl(int token)
	{
		// Tokens 1, 8, 9 and 13 set active to true, and the other handled tokens set it to false.
		// Token 7 and any unknown token return false and leave active unchanged.
		switch (token)
		{
		case 1:
			handler.enterBlock();
			state.active = true;
			break;
		case 2:
			handler.exitBlock();
			state.active = false;
			break;
		case 3:
			handler.enterGroup();
			state.active = false;
			break;
		case 4:
			handler.exitGroup();
			state.active = false;
			break;
		case 5:
			handler.enterRange();
			state.active = false;
			break;
		case 6:
			handler.exitRange();
			state.active = false;
			break;
		case 8:
			handler.beginScan();
			state.active = true;
			break;
		case 9:
			handler.endScan();
			state.active = true;
			break;
		case 10:
			handler.startAttr();
			state.active = false;
			break;
		case 11:
			handler.endAttr();
			state.active = false;
			break;
		case 12:
			handler.startRef();
			state.active = false;
			break;
		case 13:
			handler.startArea();
			state.active = true;
			break;
		case 14:
			handler.endArea();
			state.active = false;
			break;
		default:
			return false;
		}

		return true;
	}
	   
	@Override
	public boolean onBytes(byte[] buffer, int start, int length)
	{
		source.parseBytes(buffer, start, length);
		// The state is reset before every scan, so each buffer's tokens start from fresh state.
		state.reset();
		source.scanTokens(state);
		return false;
	}

	@Override
	public boolean isTerminal()
	{
		return true;
	}

	@Override
	public EvalContext2 getContext()
	{
		return handler;
	}
}

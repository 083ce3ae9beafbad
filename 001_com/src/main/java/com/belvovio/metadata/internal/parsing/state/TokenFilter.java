/*
 * Builds plot pattern instructions from opcode tokens. Opcodes 1 to 4 gather line width, cap,
 * miter limit and join in fields, opcode 4 opens a new current instruction from them, opcode 5
 * adds path values to it, and opcodes 0, 3 and 6 hand the current one out.
 */
package com.belvovio.metadata.internal.parsing.state;

import com.belvovio.metadata.internal.conversion2.TypeConverter;
import com.belvovio.metadata.internal.common.imaging.cad.internal.instructions.InstructionFilter;
import com.belvovio.metadata.internal.common.imaging.cad.internal.instructions.PlotInstruction;
import com.belvovio.metadata.internal.common.imaging.cad.internal.instructions.PlotValueItem;
import com.belvovio.metadata.internal.common.imaging.cad.internal.tokens.Token;
import com.belvovio.metadata.internal.common.imaging.cad.system.collections.Generic.IGenericEnumerable;

/// Token filter implementation that converts input stream of primitive tokens to output stream of parsed plot instructions.
class TokenFilter extends InstructionFilter
{

	/**
	 * Line settings collected from tokens until opcode 4 turns them into a pattern.
	 */
	private int lineWidth;
	private int lineCap;
	private int lineJoin;
	private double miterLimit;
	private boolean isMiterLimitSigned;

	public TokenFilter(IGenericEnumerable<Token> enumerator)
	{
		super(enumerator);
		this.lineWidth = 0;
		this.lineCap = 0;
		this.lineJoin = 0;
		// NaN until an opcode 3 number token supplies a miter limit.
		this.miterLimit = Double.NaN;
	}

	/// Processes a token and stores a completed plot instruction, if any, in element[0].
	@Override
	protected boolean tryProcess(Token token, PlotInstruction[] element)
	{
		element[0] = null;

		OpcodeToken opcode = TypeConverter.cast(token, OpcodeToken.class);
		if (opcode == null)
			return false;

		LineWidthToken lineWidthToken;
		CapToken capToken;
		NumberToken numberToken;
		FlagToken flagToken;
		PathToken pathToken;

		switch (opcode.getOpcode())
		{
			case 0:

				// Emits the open instruction, if any, and resets width, cap, join and miter limit
				// to their start values.
				element[0] = getCurrent();
				setCurrent((PlotInstruction)null);

				lineWidth = 0;
				lineCap = 0;
				lineJoin = 0;
				miterLimit = Double.NaN;

				return (element[0] != null);

			case 1:

				lineWidthToken = TypeConverter.cast(opcode, LineWidthToken.class);
				if (lineWidthToken == null)
					return false;

				lineWidth = lineWidthToken.getWidth();

				return false;

			case 2:

				capToken = TypeConverter.cast(opcode, CapToken.class);
				if (capToken == null)
					return false;

				lineCap = capToken.getCap();

				return false;

			case 3:

				element[0] = getCurrent();
				setCurrent((PlotInstruction)null);

				numberToken = TypeConverter.cast(opcode, NumberToken.class);
				if (numberToken == null)
					return false;

				miterLimit = numberToken.getNumber();
				// Signed when the raw text starts with '+' or '-': "-2.5" gives true, while "2.5"
				// or no bytes gives false.
				isMiterLimitSigned = ((numberToken.getRawBytes().length > 0) && ((numberToken.getRawBytes()[0] & 0xFF) == '+' || (numberToken.getRawBytes()[0] & 0xFF) == '-'));

				return (element[0] != null);

			case 4:

				flagToken = TypeConverter.cast(opcode, FlagToken.class);
				if (flagToken == null)
					return false;

				lineJoin = flagToken.getCode();

				// Any instruction already open is replaced without being emitted.
				setCurrent(PlotPattern.create(lineWidth, lineCap, lineJoin, miterLimit, isMiterLimitSigned));

				return false;

			case 5:

				// Path values are dropped when no pattern is open.
				if (getCurrent() == null)
					return false;

				pathToken = TypeConverter.cast(opcode, PathToken.class);
				if (pathToken == null)
					return false;

				getCurrent().addValue(new PlotValueItem(pathToken.getValue()));

				return false;

			case 6:

				// Returns true only when an open instruction was handed out in element[0].
				element[0] = getCurrent();
				setCurrent((PlotInstruction)null);

				return (element[0] != null);

			default:
				return false;
		}

	}

}

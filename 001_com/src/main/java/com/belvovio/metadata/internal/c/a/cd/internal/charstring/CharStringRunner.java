/*
 * Turns charstring bytes into calls. createCursor wraps the reader in a CharStringToken, and
 * processToken reads each token's kind. Operator names go to the listener's processOperator, and
 * integers are pushed onto the operand stack as doubles.
 */
package com.belvovio.metadata.internal.c.a.cd.internal.charstring;

import com.belvovio.metadata.internal.external.rendering.fonts.internal.io.ByteReader;
import com.belvovio.metadata.internal.c.a.cd.internal.postscript.parser.ParseCursor;
import com.belvovio.metadata.internal.c.a.cd.internal.postscript.parser.PostScriptParser;
import com.belvovio.metadata.internal.external.rendering.fonts.internal.support.OperandStack;

public class CharStringRunner extends PostScriptParser
{
	public CharStringRunner()
	{
	}

	public CharStringRunner(OperandStack operandStack)
	{
		super(operandStack);
	}

	@Override
	protected void processToken(ParseCursor cursor)
	{
		CharStringToken token = (CharStringToken)cursor;

		switch (token.getKind())
		{
			case CharStringToken.TokenKinds.Operator:
				String name = token.getOperatorName();

				if (name == null)
				{
					this.reportUnsupportedOperator(name);
				}
				else
				{
					this.getListener().processOperator(name);
				}

				break;

			case CharStringToken.TokenKinds.Int:
				// Numbers are stored as doubles because the interpreter's operators pop doubles;
				// for example, byte 139 pushes 0.0.
				this.operandStack.push((double)token.getNumber());
				break;

			case CharStringToken.TokenKinds.Real:
				this.operandStack.push(token.getReal());
				break;
		}
	}

	@Override
	protected ParseCursor createCursor(ByteReader reader)
	{
		return new CharStringToken(reader);
	}
}

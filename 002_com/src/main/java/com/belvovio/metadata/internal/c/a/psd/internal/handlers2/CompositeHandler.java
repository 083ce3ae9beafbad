/*
 * Forwards the opcode's composite operation and operand to the renderer, together with its enabled
 * flag.
 */
package com.belvovio.metadata.internal.c.a.psd.internal.handlers2;

import com.belvovio.metadata.internal.libs.graphics.psd.internal.context.PsdContext;
import com.belvovio.metadata.internal.libs.graphics.psd.internal.errors.PsdFormatException;
import com.belvovio.metadata.internal.imaging.core.psd.internal.metafiles.Metafile;
import com.belvovio.metadata.internal.libs.graphics.psd.internal.opcodes.CompositeOpcode;
import com.belvovio.metadata.internal.libs.graphics.psd.internal.opcodes.PsdObject;

public class CompositeHandler implements com.belvovio.metadata.internal.libs.graphics.psd.internal.handling.OpcodeHandler
{
	@Override
	public void handle(PsdObject objPsdObject, PsdContext context, Metafile g) throws PsdFormatException
	{
		CompositeOpcode opcode = (CompositeOpcode)objPsdObject;
		// The renderer takes the flag as an int, so enabled becomes 1 and disabled 0. For example,
		// an enabled opcode with operation 3 calls setComposite(3, operand, 1).
		int Value = opcode.isEnabled() ? 1 : 0;

		context.getRenderer().setComposite(opcode.getOperation(), opcode.getOperand(), Value);
	}
}

/*
 * Picks the renderer's path alignment from a frame opcode, using 4 for both the default case and
 * alignment 5.
 */
package com.belvovio.metadata.internal.c.a.psd.internal.handlers2;

import com.belvovio.metadata.internal.libs.graphics.psd.internal.context.PsdContext;
import com.belvovio.metadata.internal.libs.graphics.psd.internal.errors.PsdFormatException;
import com.belvovio.metadata.internal.imaging.core.psd.internal.metafiles.Metafile;
import com.belvovio.metadata.internal.libs.graphics.psd.internal.opcodes.FrameOpcode;
import com.belvovio.metadata.internal.libs.graphics.psd.internal.opcodes.PsdObject;

public class FrameHandler implements com.belvovio.metadata.internal.libs.graphics.psd.internal.handling.OpcodeHandler
{
	@Override
	public void handle(PsdObject objPsdObject, PsdContext context, Metafile g) throws PsdFormatException
	{
		FrameOpcode opcode = (FrameOpcode)objPsdObject;

		// The default flag is tested first, so getAlign is not read at all in that case.
		if (opcode.isDefaultAlign())
		{
			context.getRenderer().setPathAlign(4);

		}
		else if (opcode.getAlign() == 5)
		{
			// alignment 5 falls back to 4
			context.getRenderer().setPathAlign(4);

		}
		else
		{
			// Any other value goes through unchanged; for example, 2 is set as 2.
			context.getRenderer().setPathAlign(opcode.getAlign());

		}
	}
}

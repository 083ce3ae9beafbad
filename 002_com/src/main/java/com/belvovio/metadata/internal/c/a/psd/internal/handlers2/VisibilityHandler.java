/*
 * Sets the renderer's visibility from a visibility opcode, converting the value first and passing
 * the adjusted flag with it.
 */
package com.belvovio.metadata.internal.c.a.psd.internal.handlers2;

import com.belvovio.metadata.internal.libs.graphics.psd.internal.context.PsdContext;
import com.belvovio.metadata.internal.c.a.psd.internal.emfplus.ValueConverter;
import com.belvovio.metadata.internal.libs.graphics.psd.internal.errors.PsdFormatException;
import com.belvovio.metadata.internal.imaging.core.psd.internal.metafiles.Metafile;
import com.belvovio.metadata.internal.libs.graphics.psd.internal.opcodes.PsdObject;
import com.belvovio.metadata.internal.libs.graphics.psd.internal.opcodes.VisibilityOpcode;

public class VisibilityHandler implements com.belvovio.metadata.internal.libs.graphics.psd.internal.handling.OpcodeHandler
{
	@Override
	public void handle(PsdObject objPsdObject, PsdContext context, Metafile g) throws PsdFormatException
	{
		VisibilityOpcode opcode = (VisibilityOpcode)objPsdObject;
		// The renderer takes the flag as an int, so adjusted gives 1 and otherwise 0. The
		// visibility itself goes through ValueConverter.convertValue before it is passed on.
		int vAdjusted = opcode.isAdjusted() ? 1 : 0;

		context.getRenderer().setVisibility(ValueConverter.convertValue(opcode.getVisibility()), vAdjusted);
	}
}

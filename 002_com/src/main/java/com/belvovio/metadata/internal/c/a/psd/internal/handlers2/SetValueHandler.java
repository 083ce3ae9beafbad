/*
 * Copies a flag value from a set-flag opcode into the context. Unlike FlagValueHandler, it writes
 * to the context rather than to the renderer.
 */
package com.belvovio.metadata.internal.c.a.psd.internal.handlers2;

import com.belvovio.metadata.internal.libs.graphics.psd.internal.context.PsdContext;
import com.belvovio.metadata.internal.libs.graphics.psd.internal.errors.PsdFormatException;
import com.belvovio.metadata.internal.imaging.core.psd.internal.metafiles.Metafile;
import com.belvovio.metadata.internal.libs.graphics.psd.internal.opcodes.PsdObject;
import com.belvovio.metadata.internal.libs.graphics.psd.internal.opcodes.SetFlagOpcode;

public class SetValueHandler implements com.belvovio.metadata.internal.libs.graphics.psd.internal.handling.OpcodeHandler
{
	@Override
	public void handle(PsdObject objPsdObject, PsdContext context, Metafile g) throws PsdFormatException
	{
		SetFlagOpcode opcode = (SetFlagOpcode)objPsdObject;

		// The value is forwarded as is; nothing is turned into 1 or 0 here.
		context.setFlagValue(opcode.getFlagValue());
	}
}

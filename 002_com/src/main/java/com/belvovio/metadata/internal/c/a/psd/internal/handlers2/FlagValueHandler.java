/*
 * Passes the opcode's flag and its indexed setting to the renderer's setFlag.
 */
package com.belvovio.metadata.internal.c.a.psd.internal.handlers2;

import com.belvovio.metadata.internal.libs.graphics.psd.internal.context.PsdContext;
import com.belvovio.metadata.internal.libs.graphics.psd.internal.errors.PsdFormatException;
import com.belvovio.metadata.internal.imaging.core.psd.internal.metafiles.Metafile;
import com.belvovio.metadata.internal.libs.graphics.psd.internal.opcodes.FlagOpcode;
import com.belvovio.metadata.internal.libs.graphics.psd.internal.opcodes.PsdObject;

public class FlagValueHandler implements com.belvovio.metadata.internal.libs.graphics.psd.internal.handling.OpcodeHandler
{
	@Override
	public void handle(PsdObject objPsdObject, PsdContext context, Metafile g) throws PsdFormatException
	{
		FlagOpcode opcode = (FlagOpcode)objPsdObject;
		// setFlag takes an int, so an indexed opcode sends 1 and any other sends 0.
		int Index = opcode.isIndexed() ? 1 : 0;
		context.getRenderer().setFlag(opcode.getFlag(), Index);
	}
}

/*
 * Takes a channel opcode and writes its channel object into the context's object table, the same
 * table the drawing handlers here read with getObject.
 */
package com.belvovio.metadata.internal.c.a.psd.internal.handlers2;

import com.belvovio.metadata.internal.libs.graphics.psd.internal.context.PsdContext;
import com.belvovio.metadata.internal.libs.graphics.psd.internal.errors.PsdFormatException;
import com.belvovio.metadata.internal.imaging.core.psd.internal.metafiles.Metafile;
import com.belvovio.metadata.internal.libs.graphics.psd.internal.opcodes.ChannelOpcode;
import com.belvovio.metadata.internal.libs.graphics.psd.internal.opcodes.PsdObject;

/// <summary>
/// Stores the opcode's object in the context slot given by the opcode.
/// </summary>
public class ChannelValueHandler implements com.belvovio.metadata.internal.libs.graphics.psd.internal.handling.OpcodeHandler
{
	@Override
	public void handle(PsdObject objPsdObject, PsdContext context, Metafile g) throws PsdFormatException
	{
		ChannelOpcode opcode = (ChannelOpcode)objPsdObject;

		// Masking keeps only the low eight bits, so the key is always 0 to 255: a slot of 300 is
		// stored at 44, and -1 at 255.
		context.putObject(opcode.getSlot() & 255, opcode.getChannelObject());
	}
}

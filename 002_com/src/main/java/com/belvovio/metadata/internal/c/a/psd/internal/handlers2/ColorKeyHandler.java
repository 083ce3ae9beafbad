/*
 * Copies the opcode's two values onto the renderer's current stroke style.
 */
package com.belvovio.metadata.internal.c.a.psd.internal.handlers2;

import com.belvovio.metadata.internal.libs.graphics.psd.internal.context.PsdContext;
import com.belvovio.metadata.internal.libs.graphics.psd.internal.errors.PsdFormatException;
import com.belvovio.metadata.internal.imaging.core.psd.internal.metafiles.Metafile;
import com.belvovio.metadata.internal.libs.graphics.psd.internal.opcodes.ColorKeyOpcode;
import com.belvovio.metadata.internal.libs.graphics.psd.internal.opcodes.PsdObject;
import com.belvovio.metadata.internal.libs.graphics.psd.internal.render2.StrokeStyle;

public class ColorKeyHandler implements com.belvovio.metadata.internal.libs.graphics.psd.internal.handling.OpcodeHandler
{
	@Override
	public void handle(PsdObject objPsdObject, PsdContext context, Metafile g) throws PsdFormatException
	{
		ColorKeyOpcode opcode = (ColorKeyOpcode)objPsdObject;
		// setValues is called on the object that getStrokeStyle returns, and no renderer setter is
		// called afterwards. The change reaches the renderer only through that object.
		StrokeStyle stroke = context.getRenderer().getStrokeStyle();

		stroke.setValues(opcode.getFirstValue(), opcode.getSecondValue());
	}
}

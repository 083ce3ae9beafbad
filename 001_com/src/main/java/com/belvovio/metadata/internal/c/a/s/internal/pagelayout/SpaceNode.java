/*
 * Space element built from a LayoutSource record: styles resolved for the NodeInfo are passed to
 * ElementBase, and the record's token sets a precedence. A token of type 53 makes the space
 * forcing, stored as Integer.MAX_VALUE; any other token's value is converted to an int. apply
 * draws only when the handler is a Pen.
 */
package com.belvovio.metadata.internal.c.a.s.internal.pagelayout;

import com.belvovio.metadata.internal.core.runtime.system.internal.context.LayoutContext;
import com.belvovio.metadata.internal.core.runtime.system.internal.conversion.ByteConverter;
import com.belvovio.metadata.internal.core.runtime.system.internal.formatting.NodeInfo;
import com.belvovio.metadata.internal.core.runtime.system.internal.sources.LayoutSource;
import com.belvovio.metadata.internal.core.runtime.system.internal.strings.TextBuilder;

public class SpaceNode extends ElementBase
{
	private int precedence;
	
	public SpaceNode(BlobFunction baseNode, LayoutSource baseSource, MetafileRecord baseSettings, boolean plRtl, boolean bidi, NodeInfo nodeInfo)
	{
		super(baseNode, baseSource.getRecord().getStyles().resolve(nodeInfo), baseSettings, baseSource.getLayoutMode(), plRtl, bidi);
		if (baseSource.getRecord().getToken().getType() == 53)
		{
			precedence = Integer.MAX_VALUE;
		}
		else
		{
			precedence = ByteConverter.convert(baseSource.getRecord().getToken().getValue(), int.class).intValue();
		}
	}
	
	public final boolean isForcing()
	{
		// A converted value equal to Integer.MAX_VALUE also reads as forcing.
		return precedence == Integer.MAX_VALUE;
	}
	
	public final int getPrecedence()
	{
		return precedence;
	}
	
	@Override
	public void apply(LayoutContext pc)
	{
		Pen pen = ByteConverter.asType(getHandler(), Pen.class);
		if (pen != null)
		{
			pen.apply(getMetrics(), pc);
		}
	}
	
	@Override
	public String toString()
	{
		TextBuilder sw = new TextBuilder("Space[");
		sw.append(super.toString());
		sw.append(", precedence=");
		// Forcing spaces print the word forcing in place of the number.
		if (isForcing())
		{
			sw.append("forcing");
		}
		else
		{
			sw.appendInt(getPrecedence());
		}
		sw.append("]");
		return sw.toString();
	}
}

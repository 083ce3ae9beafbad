/*
 * Captures the raw text of one composite-character line, from a CC marker to the next CR, LF or
 * CRLF line break. processByte decodes each byte as ASCII into a buffer, and onEnd copies the
 * buffer into the name. The parent CompositesSection reads that name when this section reports
 * through onChildParsed.
 */
package com.belvovio.metadata.internal.vendor.lib.fonts.internal.metrics;

import com.belvovio.metadata.internal.vendor.lib.fonts.internal.parsers.DecryptionContext;

public class CompositeSection extends com.belvovio.metadata.internal.vendor.lib.fonts.internal.parsers.LayoutBase
{
	private String name;
	
	/**
	 Composite character line.
	 */
	public final String getName()
	{
		return name;
	}
	public final void setName(String value)
	{
		name = value;
	}
	
	private com.belvovio.metadata.internal.encoding.TextBuilder buffer;
	
	/**
	 Initializes a new instance of CompositeSection class.
	 
	 @param context Shared decryption context
	 @param parent Parent parser
	 */
	public CompositeSection(DecryptionContext context, com.belvovio.metadata.internal.vendor.lib.fonts.internal.parsers.LayoutBase parent)
	{
		super(context, parent);
		startMarkers = new byte[][]{com.belvovio.metadata.internal.encoding.CodePageEncoding.getAsciiInstance().getBytes("CC")};
		endMarkers = new byte[][]{
		com.belvovio.metadata.internal.encoding.CodePageEncoding.getAsciiInstance().getBytes("\r\n"),
		com.belvovio.metadata.internal.encoding.CodePageEncoding.getAsciiInstance().getBytes("\r"),
		com.belvovio.metadata.internal.encoding.CodePageEncoding.getAsciiInstance().getBytes("\n")
		};
		super.setChildren(new com.belvovio.metadata.internal.vendor.lib.fonts.internal.layout.LayoutElement[0]);
	}
	
	@Override
	public void reset()
	{
		setName(null);
		// reset replaces the buffer and clears the name, so one line's text never carries into the
		// next and the name reads null before onEnd.
		buffer = new com.belvovio.metadata.internal.encoding.TextBuilder();
		super.reset();
	}
	
	@Override
	protected void processByte(int index)
	{
		// One byte is decoded per call; for example, 0x43 appends "C".
		buffer.append(com.belvovio.metadata.internal.encoding.CodePageEncoding.getAsciiInstance().getString(new byte[]{bytes[index]}));
		super.processByte(index);
	}
	
	@Override
	public void onChildParsed(Object sender)
	{
		super.onChildParsed(sender);
	}
	
	@Override
	protected void onEnd()
	{
		setName(buffer.toString());
		super.onEnd();
	}
}

/*
 * Captures text from the offset it is started at up to the next CR, LF or CRLF line break, as a
 * leaf with no children. processByte decodes each byte as ASCII into a buffer, and onEnd copies
 * the buffer into text. MetricsSection uses that text as the value of its entry.
 */
package com.belvovio.metadata.internal.vendor.lib.fonts.internal.metrics;

import com.belvovio.metadata.internal.vendor.lib.fonts.internal.parsers.DecryptionContext;

public class NameSection extends com.belvovio.metadata.internal.vendor.lib.fonts.internal.parsers.LayoutBase
{
	private String text;
	
	/**
	 Text value.
	 */
	public final String getText()
	{
		return text;
	}
	public final void setText(String value)
	{
		text = value;
	}
	
	private com.belvovio.metadata.internal.encoding.TextBuilder buffer;
	
	/**
	 Initializes a new instance of NameSection class.
	 
	 @param context Shared decryption context
	 @param parent Parent parser
	 */
	public NameSection(DecryptionContext context, com.belvovio.metadata.internal.vendor.lib.fonts.internal.parsers.LayoutBase parent)
	{
		super(context, parent);
		setLeaf(true);
		startMarkers = new byte[0][];
		endMarkers = new byte[][]{
		com.belvovio.metadata.internal.encoding.CodePageEncoding.getAsciiInstance().getBytes("\r\n"),
		com.belvovio.metadata.internal.encoding.CodePageEncoding.getAsciiInstance().getBytes("\r"),
		com.belvovio.metadata.internal.encoding.CodePageEncoding.getAsciiInstance().getBytes("\n")
		};
		buffer = new com.belvovio.metadata.internal.encoding.TextBuilder();
	}
	
	@Override
	public void reset()
	{
		setText(null);
		// Recreating the buffer here, as well as in the constructor, keeps one line's text out of
		// the next; text is null until onEnd.
		buffer = new com.belvovio.metadata.internal.encoding.TextBuilder();
		super.reset();
	}
	
	@Override
	protected boolean findStart(int offset, byte[][] marker, int[] position)
	{
		// Always succeeds at the given offset with an empty marker, which is why startMarkers is
		// empty.
		position[0] = offset;
		marker[0] = new byte[0];
		return true;
	}
	
	@Override
	protected void processByte(int index)
	{
		buffer.append(com.belvovio.metadata.internal.encoding.CodePageEncoding.getAsciiInstance().getString(new byte[]{bytes[index]}));
		super.processByte(index);
	}
	
	@Override
	protected void onEnd()
	{
		setText(buffer.toString());
		super.onEnd();
	}
}

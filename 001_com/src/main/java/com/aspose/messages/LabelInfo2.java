/*
 * Label entry with a text and a level; getDescription fills a decoded format pattern with the
 * level, the text and the platform line separator, in that order.
 */
package com.aspose.messages;

import com.aspose.tasks.private_.convert.Environment;
import com.aspose.tasks.private_.convert.StringFormatter;

class LabelInfo2 extends LabelBase
{
	private String text;

	public final String getText()
	{
		return this.text;
	}

	private int level;

	public final int getLevel()
	{
		return this.level;
	}

	@Override
	public String getDescription()
	{
		return StringFormatter.format(ByteStringDecoder.decode(new byte[]{}),
				new Object[]{getLevel(), getText(), Environment.getNewLine()});
	}
}

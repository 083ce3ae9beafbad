package com.belvovio.metadata.legacy;

import com.belvovio.metadata.internal.c.a.ms.e.SystemArray;

/** 
 Represents a text frame inside a metadata of a file.
*/
public class TextFrame extends TagFrame implements eo
{
	/** 
	 Initializes a new instance of the {@link TextFrame} class.
	 
	 @param name The name of the text frame.
	 @param value The value of the text frame.
	 @param encoding The encoding of the text frame.
	*/
	public TextFrame(String name, String value, byte encoding)
	{
		this.setName(name);
		this.setText(value);
		this.setEncoding(encoding);
	}

	/** 
	 Initializes a new instance of the {@link TextFrame} class.
	 
	 @param value Text value.
	 @param encoding Text encoding.
	*/
	public TextFrame(String value, byte encoding)
	{
		// A frame built this way has a null name.
		this(null, value, encoding);
	}

	/** 
	 Initializes a new instance of the {@link TextFrame} class.
	 
	 @param value Text value.
	*/
	public TextFrame(String value)
	{
		// With only a value given, the encoding byte defaults to 0.
		this(value, (byte) 0);
	}

	/** 
	 Gets value of text frame.
	*/
	public final String getText()
	{
		return text;
	}
	/** 
	 Sets value of text frame.
	*/
	public final void setText(String value)
	{
		text = value;
	}
	private String text;

	/** 
	 Gets encoding of text frame.
	*/
	public final byte getEncoding()
	{
		return encoding;
	}
	/** 
	 Sets encoding of text frame.
	*/
	public final void setEncoding(byte value)
	{
		encoding = value;
	}
	private byte encoding;

	/** 
	 Gets text representation of the value.
	 
	 @return Text representation of the value.
	*/
	@Override
	public final String getTextValue()
	{
		return getText();
	}

	@Override
	public String getFormattedValue()
	{
		return getText();
	}

	@Override
	public String toString()
	{
		// The result is the name and the text joined by a colon. With the shorter constructors the
		// name is null.
		return com.belvovio.metadata.internal.c.a.ms.e.StringHelper.formatWithProvider(com.belvovio.metadata.internal.c.a.ms.e.f.CultureInfo.getInvariantCulture(), "{0}:{1}", getName(), getText());
	}

	@Override
	byte[] getDataBytes()
	{
		// The data bytes start with the single encoding byte, and the encoded text follows it.
		ItemList<Byte> buffer = new ItemList<Byte>();
		buffer.add(getEncoding());
		// The text is encoded with the same encoding byte that was written first, so a reader can
		// decode the text using that leading byte.
		buffer.addRange(SystemArray.toList(SystemArray.wrapBytes(Id3v2TextEncodings.encode(getText(),
				com.belvovio.metadata.internal.c.a.ms.c.c.castToInt32(Byte.valueOf(getEncoding()), 6)))));
		return BoxedArrays.toByteArray(buffer);
	}

}

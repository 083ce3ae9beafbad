/*
 * Parses a whole font file from offset 0 to its last byte, handing the work to a DictionaryParser
 * child and a Holder child. Each dictionary the DictionaryParser reports is added to fontDict, and
 * the Holder's data becomes binaryData. reset must run first, because it creates the
 * FontDictionary that onChildParsed adds to.
 */
package com.belvovio.metadata.internal.vendor.lib.fonts.internal.parsers;

/**
 Font file parser.
 */
public class FontFileParser extends LayoutBase
{
	private byte[] binaryData;
	
	/**
	 Font binary data.
	 */
	public final byte[] getBinaryData()
	{
		return binaryData;
	}
	public final void setBinaryData(byte[] value)
	{
		binaryData = value;
	}
	
	private com.belvovio.metadata.internal.vendor.lib.fonts.internal.model.FontDictionary fontDict;
	
	/**
	 Font dictionary.
	 */
	public final com.belvovio.metadata.internal.vendor.lib.fonts.internal.model.FontDictionary getFontDict()
	{
		return fontDict;
	}
	public final void setFontDict(com.belvovio.metadata.internal.vendor.lib.fonts.internal.model.FontDictionary value)
	{
		fontDict = value;
	}
	
	/**
	 Initializes a new instance of FontFileParser class.
	 
	 @param context Shared decryption context
	 */
	public FontFileParser(DecryptionContext context)
	{
		super(context, null);
		super.setChildren(new LayoutBase[]{new DictionaryParser(context, this, true, true), new Holder(context, this)});
		startMarkers = new byte[0][];
		endMarkers = new byte[0][];
	}
	
	/**
	 Parse binary data.
	 */
	public final void parse()
	{
		int[] referenceParam0 = new int[1];
		byte[][] referenceParam2 = new byte[1][];
		// findStart is overridden below to succeed at the given offset, so result is always true
		// here.
		boolean result = findStart(0, referenceParam2, referenceParam0);
		byte[] dataBlock = referenceParam2[0];
		int offset = referenceParam0[0];
		if (result)
		{
			int[] referenceParam1 = new int[1];
			super.parseAt(offset, referenceParam1);
			int offset1 = referenceParam1[0];
		}
	}
	
	@Override
	protected boolean findStart(int offset, byte[][] marker, int[] position)
	{
		position[0] = offset;
		marker[0] = new byte[0];
		return true;
	}
	
	@Override
	protected byte[] findEnd(int offset, int[] position)
	{
		// The end is found only when offset is the last index, for example offset 99 of a 100-byte
		// array. Any other offset returns null with position -1.
		position[0] = -1;
		if (offset == bytes.length - 1)
		{
			position[0] = offset;
			return new byte[0];
		}
		return null;
	}
	
	@Override
	public void reset()
	{
		setFontDict(new com.belvovio.metadata.internal.vendor.lib.fonts.internal.model.FontDictionary());
		setBinaryData((byte[])null);
		super.reset();
	}
	
	@Override
	protected void processByte(int index)
	{
		super.processByte(index);
	}
	
	@Override
	public void onChildParsed(Object sender)
	{
		DictionaryParser dictionary;
		// The two checks are independent rather than chained. A later Holder report replaces
		// binaryData, while each dictionary report adds to fontDict.
		if ((dictionary = com.belvovio.metadata.internal.conversion2.TypeConverter.cast(sender, DictionaryParser.class)) != null)
		{
			getFontDict().add(dictionary.getDictionary());
		}
		Holder data;
		if ((data = com.belvovio.metadata.internal.conversion2.TypeConverter.cast(sender, Holder.class)) != null)
		{
			setBinaryData(data.getData());
		}
		super.onChildParsed(sender);
	}
}

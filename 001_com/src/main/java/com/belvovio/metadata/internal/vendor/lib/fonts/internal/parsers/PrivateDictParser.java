/*
 * Gathers the dictionaries reported by its single DictionaryParser child into one FontDictionary.
 * Unlike FontFileParser, it has no Holder child and keeps no binary data, and both its start and
 * end marker lists are empty.
 */
package com.belvovio.metadata.internal.vendor.lib.fonts.internal.parsers;

/**
 Font dictionary parser.
 */
public class PrivateDictParser extends LayoutBase
{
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
	 Initializes a new instance of PrivateDictParser class.
	 
	 @param context Shared decryption context
	 */
	public PrivateDictParser(DecryptionContext context)
	{
		super(context, null);
		super.setChildren(new LayoutBase[]{new DictionaryParser(context, this, true, true)});
		startMarkers = new byte[0][];
		endMarkers = new byte[0][];
	}
	
	@Override
	public void reset()
	{
		// reset must come before parsing, because fontDict is null until this line creates it and
		// onChildParsed adds to it.
		setFontDict(new com.belvovio.metadata.internal.vendor.lib.fonts.internal.model.FontDictionary());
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
		DictionaryParser dictionary = com.belvovio.metadata.internal.conversion2.TypeConverter.cast(sender, DictionaryParser.class);
		if (dictionary != null)
		{
			// Each report adds another dictionary, so several parsed dictionaries accumulate in
			// one FontDictionary.
			getFontDict().add(dictionary.getDictionary());
		}
		super.onChildParsed(sender);
	}
}

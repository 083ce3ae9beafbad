package com.belvovio.metadata.internal.mime;

import com.belvovio.metadata.internal.mime.internal.globalization.CultureInfo;
import com.belvovio.metadata.internal.mime.internal.lang.ByteParser;
import com.belvovio.metadata.internal.mime.internal.lang.StringHelper;
import com.belvovio.metadata.internal.c.a.e.internal.hashtable.NumberUtil;

/** 
 Converts hex binary string to binary content.
 
*/
class HexBytesConverter implements ObjectToBytesConverter
{
	/** 
	 Converts hexstring value of 'object' parameter to binary content.
	 
	 
	 @param obj HEX value.
	*/
	@Override
	public byte[] convert(Object obj)
	{
		String hex = NumberUtil.cast(obj, String.class);
		if (hex.length() % 2 != 0)
		{
			throw new QrCodeLocator(StringHelper.format("Hex string has to contain even number of characters: '{0}'", new Object[]{hex}));
		}
		byte[] content = new byte[hex.length() / 2];
		for (int i = 0; i < content.length; i++)
		{
			// 515: number style flags for hex parsing
			content[i] = ByteParser.parse(StringHelper.substringRange(hex, i * 2, 2), 515, CultureInfo.getInvariantCulture());
		}
		return content;
	}

}

/*
 * Converts byte-array property values to strings and strings back to byte arrays. The first eight
 * bytes of an array hold a character-set name that picks the decoder from charsetsByName.
 * decodeValue reads that header with the r.cIF() encoding, looks it up and decodes the bytes after
 * it. encodeValue writes header bytes followed by the encoded text. Both methods return null when
 * the value is not of the type they handle.
 */
package com.belvovio.metadata.core;

//------------------------------------------------------------------------------------
// Interprets /Undefined values as a text string
//------------------------------------------------------------------------------------
class UndefinedTextInterpreter extends ValueInterpreter
{
    /**
     * Maps header names to encodings; it is filled once in the constructor and only read
     * afterwards.
     */
    private final com.belvovio.metadata.internal.c.a.ms.e.a.a.b<String, com.belvovio.metadata.internal.c.a.ms.e.m.r> charsetsByName = new com.belvovio.metadata.internal.c.a.ms.e.a.a.b<>();

    public UndefinedTextInterpreter()
	{
        this.charsetsByName.addItem("", com.belvovio.metadata.internal.c.a.ms.e.m.r.cIF());
        this.charsetsByName.addItem("", com.belvovio.metadata.internal.c.a.ms.e.m.r.ru(""));
        this.charsetsByName.addItem("", com.belvovio.metadata.internal.c.a.ms.e.m.r.cIM());
	}

    @Override
    public MetadataPropertyType getInterpretedValueType()
	{
        return MetadataPropertyType.String;
	}
		
	@Override
	PropertyValue decodeValue(PropertyValue value)
	{
        // Only byte arrays are decoded; a value of any other type yields null.
        if (value.getType() == MetadataPropertyType.ByteArray)
        {
            byte[] bytes = com.belvovio.metadata.internal.c.a.ms.lang.c.o(value.getRawValue(), byte[].class);
            // the first 8 bytes name the character set of the text
            if (bytes.length >= 8)
            {
                // The header is always read with r.cIF(), whatever encoding it names. For a
                // 20-byte array the header is bytes 0 to 7 and the text is the 12 bytes from
                // offset 8.
                String name = com.belvovio.metadata.internal.c.a.ms.e.m.r.cIF().getString(bytes, 0, 8);
                // A header name with no entry falls back to the entry stored under the same key
                // that encodeValue uses, so unknown headers still produce text.
                com.belvovio.metadata.internal.c.a.ms.e.m.r encoding = this.charsetsByName.containsKey(name) ? this.charsetsByName.get_Item(name) : this.charsetsByName.get_Item("");
                return new PropertyValue(encoding.getString(bytes, 8, bytes.length - 8));
            }
            // Arrays shorter than eight bytes have no header, so every byte is handed to cI of the
            // fallback entry.
            return new PropertyValue(this.charsetsByName.get_Item("").cI(bytes));
        }
        return null;
	}
	
	@Override
	PropertyValue encodeValue(PropertyValue value)
	{
        if (value.getType() == MetadataPropertyType.String)
        {
            String str = (String) value.getRawValue();
            // Header bytes come first and content second, in that order, because decodeValue
            // expects the header at offset 0.
            byte[] encodingName = com.belvovio.metadata.internal.c.a.ms.e.m.r.cIF().getBytes("");
            byte[] content = this.charsetsByName.get_Item("").pO(str);

            byte[] bytes = (byte[]) ArrayExtensions.combine(encodingName, content);
            return new PropertyValue(bytes);
        }

        return null;
	}
}

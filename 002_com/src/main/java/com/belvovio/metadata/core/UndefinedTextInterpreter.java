package com.belvovio.metadata.core;

//------------------------------------------------------------------------------------
// Interprets /Undefined values as a text string
//------------------------------------------------------------------------------------
class UndefinedTextInterpreter extends ValueInterpreter
{
    private final com.belvovio.metadata.internal.c.a.ms.System.Collections.Generic.b<String, com.belvovio.metadata.internal.c.a.ms.System.Text.r> charsetsByName = new com.belvovio.metadata.internal.c.a.ms.System.Collections.Generic.b<>();

    public UndefinedTextInterpreter()
	{
        this.charsetsByName.addItem("", com.belvovio.metadata.internal.c.a.ms.System.Text.r.hKD());
        this.charsetsByName.addItem("", com.belvovio.metadata.internal.c.a.ms.System.Text.r.SN(""));
        this.charsetsByName.addItem("", com.belvovio.metadata.internal.c.a.ms.System.Text.r.hKK());
	}

    @Override
    public MetadataPropertyType getInterpretedValueType()
	{
        return MetadataPropertyType.String;
	}
		
	@Override
	PropertyValue decodeValue(PropertyValue value)
	{
        if (value.getType() == MetadataPropertyType.ByteArray)
        {
            byte[] bytes = com.belvovio.metadata.internal.c.a.ms.lang.c.o(value.getRawValue(), byte[].class);
            // the first 8 bytes name the character set of the text
            if (bytes.length >= 8)
            {
                String name = com.belvovio.metadata.internal.c.a.ms.System.Text.r.hKD().x(bytes, 0, 8);
                com.belvovio.metadata.internal.c.a.ms.System.Text.r encoding = this.charsetsByName.containsKey(name) ? this.charsetsByName.get_Item(name) : this.charsetsByName.get_Item("");
                return new PropertyValue(encoding.x(bytes, 8, bytes.length - 8));
            }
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
            byte[] encodingName = com.belvovio.metadata.internal.c.a.ms.System.Text.r.hKD().pO("");
            byte[] content = this.charsetsByName.get_Item("").pO(str);

            byte[] bytes = (byte[]) ArrayExtensions.combine(encodingName, content);
            return new PropertyValue(bytes);
        }

        return null;
	}
}

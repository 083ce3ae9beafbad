/*
 * Moves a Font's identifying and descriptive attributes between the font object and its node, in
 * both directions.
 */
package com.belvovio.metadata.internal.digest;

class FontSerializer extends ElementSerializerBase
{
	private Font font;

	public FontSerializer(Font font, ParserContext context) throws Exception
	{
		super(font.getNode(), context);
		this.font = font;
	}

	@Override
	protected void loadAttributes()
	{
		// Each read passes the field's current value, so a missing attribute can leave that field
		// as it was.
		font.setId(getReader().readInt("ID", font.getId()));
		font.setName(getReader().readString("Name", font.getName()));
		font.setUnicodeRanges(getReader().readString("UnicodeRanges", font.getUnicodeRanges()));
		font.setCharSets(getReader().readString("CharSets", font.getCharSets()));
		font.setPanos(getReader().readString("Panos", font.getPanos()));
		font.setFlags(getReader().readInt("Flags", font.getFlags()));
	}

	@Override
	protected void saveAttributes() throws Exception
	{
		getWriter().writeInt("ID", font.getId());
		// A null or empty name is written as an explicit empty string; any other name goes through
		// writeOptionalString with a null default.
		if ((font.getName() == null) || (font.getName().length() == 0))
		{
			getWriter().writeString("Name", "");
		}
		else
		{
			getWriter().writeOptionalString("Name", font.getName(), null);
		}
		getWriter().writeValue("UnicodeRanges", font.getUnicodeRanges());
		getWriter().writeValue("CharSets", font.getCharSets());
		getWriter().writeValue("Panos", font.getPanos());
		getWriter().writeInt("Flags", font.getFlags());
	}
}

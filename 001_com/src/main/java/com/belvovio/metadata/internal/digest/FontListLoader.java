/*
 * Reads font records from a binary element into a FontCollection, choosing the layout by format
 * tag. Tag "6" takes one name from each parent block of type 25. Any other tag reads child chunks
 * of type 0xD7 for flags, name, four Unicode range words, two charset words and ten panose bytes,
 * and joins each group with spaces.
 */
package com.belvovio.metadata.internal.digest;

class FontListLoader extends ElementLoader
{
	private String formatTag;
	private FontCollection fonts;

	public FontListLoader(FontCollection fonts, BinaryChunk element, String formatTag)
		throws Exception
	{
		super(fonts.getDocument(), element);

		this.fonts = fonts;
		this.formatTag = formatTag;
	}

	@Override
	protected void loadBody()
	{
		// Version 6 files keep each font name in a block of type 25
		if ("6".equals( this.formatTag))
		{
			for (int i = 0; i < getParent().getBlocks().getCount(); i++)
			{
				BlockData block = getParent().getBlocks().get(i);

				if (block.getBlockType() == 25)
				{
					byte[] bs = block.getBytes();

					Font font = new Font();

					// Charset 128 marks a name in code page 932
					if ((bs[2] & 0xff) == 128)
					{
						// Decodes bs.length - 7 bytes from offset 6, so the final byte is left
						// out; a 20-byte block yields bytes 6 to 18.
						font.setName(Encoding.getEncoding(932).getString(bs, 6, bs.length - 7));
					}
					else
					{
						font.setName(ByteReader.readString(bs, 6));
					}

					// Ids here are the block position minus one, so block 3 gives id 2, while
					// chunk fonts below use the position unchanged.
					font.setId(i - 1);

					this.fonts.add(font);
				}
			}
		}
		else
		{
			BinaryChunkCollection sections = getParent().getChildren();

			for (int i = 0; i < sections.getCount(); i++)
			{
				BinaryChunk section = sections.get(i);

				if (section.getHeader().getChunkType() == 0xD7)
				{
					byte[] bs = section.getData().getBytes();

					// Shorter chunks are skipped without error; the reads below reach as far as
					// byte 101.
					if (bs.length >= 106)
					{
						Font font = new Font();

						font.setFlags(ByteReader.readInt32(bs, 0));

						font.setName(ByteReader.readUnicodeString(bs, 4));

						font.setUnicodeRanges(ByteReader.readInt32(bs, 68) + " " + ByteReader.readInt32(bs, 72) + " "
							+ ByteReader.readInt32(bs, 76) + " " + ByteReader.readInt32(bs, 80));

						font.setCharSets(ByteReader.readInt32(bs, 84) + " " + ByteReader.readInt32(bs, 88));

						font.setPanose((bs[92] & 0xff) + " " + (bs[93] & 0xff) + " " + (bs[94] & 0xff) + " " + (bs[95] & 0xff) + " "
							+ (bs[96] & 0xff) + " " + (bs[97] & 0xff) + " " + (bs[98] & 0xff) + " " + (bs[99] & 0xff) + " "
							+ (bs[100] & 0xff) + " " + (bs[101] & 0xff));

						font.setId(i);

						this.fonts.add(font);
					}
				}
			}
		}
	}
}

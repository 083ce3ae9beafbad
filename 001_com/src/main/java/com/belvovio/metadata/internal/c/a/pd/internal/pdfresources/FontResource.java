/*
 * Reads a font description from an XML element into a FontDescriptor subclass. The FontFile child
 * gives the font file value, and attributes give the id, names, charset and style flags. load
 * fills the file first, then the attributes, and returns the font. Unparseable or unrecognized
 * values are skipped, which leaves the inherited defaults in place. The charset text is turned
 * into an integer code by a separate helper called from the attribute loop.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.pdfresources;

import com.belvovio.metadata.internal.c.a.pd.internal.model.FontDescriptor;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.BooleanHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.Disposable;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.LongUtils;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.StringHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.navigation.XmlAttributeNode;
import com.belvovio.metadata.internal.c.a.pd.internal.navigation.XmlElement;
import com.belvovio.metadata.internal.c.a.pd.internal.runtime.TypeUtils;

import java.util.Iterator;

public class FontResource extends FontDescriptor
{
	private long fontId;
	
	final long getFontId()
	{
		return fontId;
	}
	
	final void setFontId(long value)
	{
		fontId = value;
	}
	
	static FontResource load(XmlElement element)
	{
		FontResource font = new FontResource();
		
		readFontFile(element, font);
		readAttributes(element, font);
		
		return font;
	}
	
	/**
	 * Only children named FontFile are read. If several are present, the last one's value is kept;
	 * with none, the font file is never set.
	 */
	private static void readFontFile(XmlElement element, FontResource font)
	{
		Iterator<XmlElement> enumerator = element.getChildren().iterator();
		try
		{
			while (enumerator.hasNext())
			{
				XmlElement child = enumerator.next();
				
				// comparison mode 5: ordinal, ignoring case
				if (StringHelper.isEqualWithComparison(child.getLocalName(), "FontFile", (short) 5))
				{
					font.setFontFile(child.getValue());
				}
			}
		}
		finally
		{
			// Disposes the iterator on every exit path when it supports Disposable.
			if (TypeUtils.isInstanceOf(enumerator, Disposable.class))
			{
				((Disposable) enumerator).dispose();
			}
		}
	}
	
	/**
	 * Maps the charset text to a code by a case-insensitive match: symbol 0, prc 1, big5 2,
	 * shift-jis 3, wansung 4, johab 5, unicode 6. For example, "Big5" gives 2. Any other text
	 * falls through every branch, and setCharset is not called.
	 */
	private static void readCharset(FontResource font, XmlAttributeNode attribute)
	{
		if (StringHelper.isEqualWithComparison(attribute.getTextContent(), "symbol", (short) 5))
		{
			font.setCharset(0);
		}
		else if (StringHelper.isEqualWithComparison(attribute.getTextContent(), "prc", (short) 5))
		{
			font.setCharset(1);
		}
		else if (StringHelper.isEqualWithComparison(attribute.getTextContent(), "big5", (short) 5))
		{
			font.setCharset(2);
		}
		else if (StringHelper.isEqualWithComparison(attribute.getTextContent(), "shift-jis", (short) 5))
		{
			font.setCharset(3);
		}
		else if (StringHelper.isEqualWithComparison(attribute.getTextContent(), "wansung", (short) 5))
		{
			font.setCharset(4);
		}
		else if (StringHelper.isEqualWithComparison(attribute.getTextContent(), "johab", (short) 5))
		{
			font.setCharset(5);
		}
		else if (StringHelper.isEqualWithComparison(attribute.getTextContent(), "unicode", (short) 5))
		{
			font.setCharset(6);
		}
	}
	
	private static void readAttributes(XmlElement element, FontResource font)
	{
		Iterator<XmlAttributeNode> enumerator = element.getAttributes().iterator();
		try
		{
			while (enumerator.hasNext())
			{
				XmlAttributeNode attribute = enumerator.next();
				
				// Attribute names are matched case-insensitively and unknown attributes are
				// ignored. A repeated attribute overwrites the earlier value whenever it parses.
				if (StringHelper.isEqualWithComparison(attribute.getLocalName(), "ID", (short) 5))
				{
					long[] id = { 0L };
					// The font id keeps its default of 0 when the text is not a valid long.
					if (LongUtils.tryParse(attribute.getTextContent(), id))
					{
						font.setFontId(id[0]);
					}
				}
				else if (StringHelper.isEqualWithComparison(attribute.getLocalName(), "FontName", (short) 5))
				{
					font.setFontName(attribute.getTextContent());
				}
				else if (StringHelper.isEqualWithComparison(attribute.getLocalName(), "FamilyName", (short) 5))
				{
					font.setFamilyName(attribute.getTextContent());
				}
				else if (StringHelper.isEqualWithComparison(attribute.getLocalName(), "Charset", (short) 5))
				{
					readCharset(font, attribute);
				}
				else if (StringHelper.isEqualWithComparison(attribute.getLocalName(), "Italic", (short) 5))
				{
					boolean[] italic = { false };
					// Each boolean flag is set only when its text parses. An unparseable value
					// leaves the flag unchanged, and the same rule applies to Bold, Serif and
					// FixedWidth.
					if (BooleanHelper.tryParse(attribute.getTextContent(), italic))
					{
						font.setItalic(italic[0]);
					}
				}
				else if (StringHelper.isEqualWithComparison(attribute.getLocalName(), "Bold", (short) 5))
				{
					boolean[] bold = { false };
					if (BooleanHelper.tryParse(attribute.getTextContent(), bold))
					{
						font.setBold(bold[0]);
					}
				}
				else if (StringHelper.isEqualWithComparison(attribute.getLocalName(), "Serif", (short) 5))
				{
					boolean[] serif = { false };
					if (BooleanHelper.tryParse(attribute.getTextContent(), serif))
					{
						font.setSerif(serif[0]);
					}
				}
				else if (StringHelper.isEqualWithComparison(attribute.getLocalName(), "FixedWidth", (short) 5))
				{
					boolean[] fixedWidth = { false };
					if (BooleanHelper.tryParse(attribute.getTextContent(), fixedWidth))
					{
						font.setFixedWidth(fixedWidth[0]);
					}
				}
			}
		}
		finally
		{
			if (TypeUtils.isInstanceOf(enumerator, Disposable.class))
			{
				((Disposable) enumerator).dispose();
			}
		}
	}
}

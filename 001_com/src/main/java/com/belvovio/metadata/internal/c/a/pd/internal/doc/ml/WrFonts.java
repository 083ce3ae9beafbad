package com.belvovio.metadata.internal.c.a.pd.internal.doc.ml;

import com.belvovio.metadata.internal.c.a.pd.internal.worddoc.WordDocument;
import com.belvovio.metadata.internal.c.a.pd.internal.docbinary.FontNameEntry;
import com.belvovio.metadata.internal.c.a.pd.internal.docbinary.Sprm;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.BitConverter;

import java.util.ArrayList;
import java.util.List;

/** 
 Defines a set of font families which shall be used to format the text contents of the parent run.
 
*/
public class WrFonts implements IInitalized, IXmlWordProperties 
{
	/** 
	 Specifies the set of characters to which the all fonts calculation applies.
	 
	*/
	private WhintType hint = WhintType.NullValue;
	/** 
	 Specifies the font name which shall be used to format all characters from the Unicode 
	 range 0x0021 – 0x007E (Basic Latin).
	 
	 
	 Specifies the font which shall be used to format the text contents of the parent 
	 element, specifically all characters from the Unicode range 0x0021 – 0x007E (Basic Latin).
	 
	 
	 When this element is not present on the parent run, its value shall be derived from the 
	 linked style, if present or the document defaults if neither are present.
	 
	*/
	private String ascii;
	/** 
	 Specifies the font name which shall be used to format all characters from the Unicode 
	 range 0x0080 – 0x02AF (Latin-1 Supplement, Latin Extended-A, Latin Extended-B, IPA Extensions, 
	 Spacing Modifier Letters, Combining Diacritical Marks) as well as other all other non-ASCII characters 
	 from the Unicode range 0x0370 – 0x2BFF which are not otherwise specified by this element.
	 
	 Specifies the font which shall be used to format the text contents of the parent 
	 element, specifically all characters from the Unicode range 0x0080 – 0x02AF 
	 (Latin-1 Supplement, Latin Extended-A, Latin Extended-B, IPA Extensions, 
	 Spacing Modifier Letters, Combining Diacritical Marks) as well as other all other non-ASCII characters from the 
	 Unicode range 0x0370 – 0x2BFF which are not otherwise specified by attribute.
	 
	 
	 When this element is not present on the parent run, its value shall be derived from the 
	 linked style, if present or the document defaults if neither are present.
	 
	*/
	private String hAnsi;
	/** 
	 Specifies the font name which shall be used to format all characters from the Unicode 
	 range 0x1100 – 0xD7AF (Hangul Jamo, Hiragana, Katakana, Bopomofo, CJK 
	 Unified Ideographs, Yijing, Yi, Lisu, Vai, CJK extended-A, Lehu Hangul Jamo, 
	 Lehu Hangul Compatibility Jamo, Lehu Hangul Syllables, Lehu Hangul Jamo 
	 extended-B, CJK Compatibility Ideographs, Hangul Compatibility Jamo, Halfwidth/Fullwidth Forms).
	 
	 
	 Specifies the font which shall be used to format the text contents of the parent 
	 element, specifically all characters from the Unicode range 0x1100 – 0xD7AF 
	 (Hangul Jamo, Hiragana, Katakana, Bopomofo, CJK Unified Ideographs, Yijing, Yi, 
	 Lisu, Vai, CJK extended-A, Lehu Hangul Jamo, Lehu Hangul Compatibility Jamo, Lehu Hangul Syllables, Lehu Hangul Jamo extended-B, 
	 CJK Compatibility Ideographs, Hangul Compatibility Jamo, Halfwidth/Fullwidth Forms).
	 
	 
	 When this element is not present on the parent run, its value shall be derived from the 
	 linked style, if present or the document defaults if neither are present.
	 
	*/
	private String eastAsia;
	/** 
	 Specifies the font name which shall be used to format all characters from the Unicode 
	 range 0x0600 – 0x10FF (Arabic, Syriac, Thaana, NKo, Samaritan, Mandaic) as well as other all other non-ASCII characters 
	 from the Unicode range 0x3000 – 0xD7FF which are not assigned to other types of characters.
	 
	 
	 Specifies the font which shall be used to format the text contents of the parent 
	 element, specifically all characters from the Unicode range 0x0600 – 0x10FF 
	 (Arabic, Syriac, Thaana, NKo, Samaritan, Mandaic) as well as other all other non-ASCII characters from the 
	 Unicode range 0x3000 – 0xD7FF which are not otherwise specified by attribute.
	 
	 
	 When this element is not present on the parent run, its value shall be derived from the 
	 linked style, if present or the document defaults if neither are present.
	 
	*/
	private String cs;
	/**
	 * Set to true by the first font sprm that accept assigns, and never reset; the setters leave
	 * it unchanged.
	 */
	private boolean initialized;
	
	/** 
	 Specifies the set of characters to which the all fonts calculation applies.
	 
	*/
	public WhintType getHint()
	{
		return this.hint;
	}
	
	/** 
	 Specifies the set of characters to which the all fonts calculation applies.
	 
	*/
	public void setHint(WhintType value)
	{
		this.hint = value;
	}
	
	/** 
	 Specifies the font name which shall be used to format all characters from the Unicode 
	 range 0x0021 – 0x007E (Basic Latin).
	 
	 
	 Specifies the font which shall be used to format the text contents of the parent 
	 element, specifically all characters from the Unicode range 0x0021 – 0x007E (Basic Latin).
	 
	 
	 When this element is not present on the parent run, its value shall be derived from the 
	 linked style, if present or the document defaults if neither are present.
	 
	*/
	public String getAscii()
	{
		return this.ascii;
	}
	
	/** 
	 Specifies the font name which shall be used to format all characters from the Unicode 
	 range 0x0021 – 0x007E (Basic Latin).
	 
	 
	 Specifies the font which shall be used to format the text contents of the parent 
	 element, specifically all characters from the Unicode range 0x0021 – 0x007E (Basic Latin).
	 
	 
	 When this element is not present on the parent run, its value shall be derived from the 
	 linked style, if present or the document defaults if neither are present.
	 
	*/
	public void setAscii(String value)
	{
		this.ascii = value;
	}
	
	/** 
	 Specifies the font name which shall be used to format all characters from the Unicode 
	 range 0x0080 – 0x02AF (Latin-1 Supplement, Latin Extended-A, Latin Extended-B, IPA Extensions, 
	 Spacing Modifier Letters, Combining Diacritical Marks) as well as other all other non-ASCII characters 
	 from the Unicode range 0x0370 – 0x2BFF which are not otherwise specified by this element.
	 
	 Specifies the font which shall be used to format the text contents of the parent 
	 element, specifically all characters from the Unicode range 0x0080 – 0x02AF 
	 (Latin-1 Supplement, Latin Extended-A, Latin Extended-B, IPA Extensions, 
	 Spacing Modifier Letters, Combining Diacritical Marks) as well as other all other non-ASCII characters from the 
	 Unicode range 0x0370 – 0x2BFF which are not otherwise specified by attribute.
	 
	 
	 When this element is not present on the parent run, its value shall be derived from the 
	 linked style, if present or the document defaults if neither are present.
	 
	*/
	public String getHAnsi()
	{
		return this.hAnsi;
	}
	
	/** 
	 Specifies the font name which shall be used to format all characters from the Unicode 
	 range 0x0080 – 0x02AF (Latin-1 Supplement, Latin Extended-A, Latin Extended-B, IPA Extensions, 
	 Spacing Modifier Letters, Combining Diacritical Marks) as well as other all other non-ASCII characters 
	 from the Unicode range 0x0370 – 0x2BFF which are not otherwise specified by this element.
	 
	 Specifies the font which shall be used to format the text contents of the parent 
	 element, specifically all characters from the Unicode range 0x0080 – 0x02AF 
	 (Latin-1 Supplement, Latin Extended-A, Latin Extended-B, IPA Extensions, 
	 Spacing Modifier Letters, Combining Diacritical Marks) as well as other all other non-ASCII characters from the 
	 Unicode range 0x0370 – 0x2BFF which are not otherwise specified by attribute.
	 
	 
	 When this element is not present on the parent run, its value shall be derived from the 
	 linked style, if present or the document defaults if neither are present.
	 
	*/
	public void setHAnsi(String value)
	{
		this.hAnsi = value;
	}
	
	/** 
	 Specifies the font name which shall be used to format all characters from the Unicode 
	 range 0x1100 – 0xD7AF (Hangul Jamo, Hiragana, Katakana, Bopomofo, CJK 
	 Unified Ideographs, Yijing, Yi, Lisu, Vai, CJK extended-A, Lehu Hangul Jamo, 
	 Lehu Hangul Compatibility Jamo, Lehu Hangul Syllables, Lehu Hangul Jamo 
	 extended-B, CJK Compatibility Ideographs, Hangul Compatibility Jamo, Halfwidth/Fullwidth Forms).
	 
	 
	 Specifies the font which shall be used to format the text contents of the parent 
	 element, specifically all characters from the Unicode range 0x1100 – 0xD7AF 
	 (Hangul Jamo, Hiragana, Katakana, Bopomofo, CJK Unified Ideographs, Yijing, Yi, 
	 Lisu, Vai, CJK extended-A, Lehu Hangul Jamo, Lehu Hangul Compatibility Jamo, Lehu Hangul Syllables, Lehu Hangul Jamo extended-B, 
	 CJK Compatibility Ideographs, Hangul Compatibility Jamo, Halfwidth/Fullwidth Forms).
	 
	 
	 When this element is not present on the parent run, its value shall be derived from the 
	 linked style, if present or the document defaults if neither are present.
	 
	*/
	public String getFareast()
	{
		return this.eastAsia;
	}
	
	/** 
	 Specifies the font name which shall be used to format all characters from the Unicode 
	 range 0x1100 – 0xD7AF (Hangul Jamo, Hiragana, Katakana, Bopomofo, CJK 
	 Unified Ideographs, Yijing, Yi, Lisu, Vai, CJK extended-A, Lehu Hangul Jamo, 
	 Lehu Hangul Compatibility Jamo, Lehu Hangul Syllables, Lehu Hangul Jamo 
	 extended-B, CJK Compatibility Ideographs, Hangul Compatibility Jamo, Halfwidth/Fullwidth Forms).
	 
	 
	 Specifies the font which shall be used to format the text contents of the parent 
	 element, specifically all characters from the Unicode range 0x1100 – 0xD7AF 
	 (Hangul Jamo, Hiragana, Katakana, Bopomofo, CJK Unified Ideographs, Yijing, Yi, 
	 Lisu, Vai, CJK extended-A, Lehu Hangul Jamo, Lehu Hangul Compatibility Jamo, Lehu Hangul Syllables, Lehu Hangul Jamo extended-B, 
	 CJK Compatibility Ideographs, Hangul Compatibility Jamo, Halfwidth/Fullwidth Forms).
	 
	 
	 When this element is not present on the parent run, its value shall be derived from the 
	 linked style, if present or the document defaults if neither are present.
	 
	*/
	public void setFareast(String value)
	{
		this.eastAsia = value;
	}
	
	/** 
	 Specifies the font name which shall be used to format all characters from the Unicode 
	 range 0x0600 – 0x10FF (Arabic, Syriac, Thaana, NKo, Samaritan, Mandaic) as well as other all other non-ASCII characters 
	 from the Unicode range 0x3000 – 0xD7FF which are not assigned to other types of characters.
	 
	 
	 Specifies the font which shall be used to format the text contents of the parent 
	 element, specifically all characters from the Unicode range 0x0600 – 0x10FF 
	 (Arabic, Syriac, Thaana, NKo, Samaritan, Mandaic) as well as other all other non-ASCII characters from the 
	 Unicode range 0x3000 – 0xD7FF which are not otherwise specified by attribute.
	 
	 
	 When this element is not present on the parent run, its value shall be derived from the 
	 linked style, if present or the document defaults if neither are present.
	 
	*/
	public String getCs()
	{
		return this.cs;
	}
	
	/** 
	 Specifies the font name which shall be used to format all characters from the Unicode 
	 range 0x0600 – 0x10FF (Arabic, Syriac, Thaana, NKo, Samaritan, Mandaic) as well as other all other non-ASCII characters 
	 from the Unicode range 0x3000 – 0xD7FF which are not assigned to other types of characters.
	 
	 
	 Specifies the font which shall be used to format the text contents of the parent 
	 element, specifically all characters from the Unicode range 0x0600 – 0x10FF 
	 (Arabic, Syriac, Thaana, NKo, Samaritan, Mandaic) as well as other all other non-ASCII characters from the 
	 Unicode range 0x3000 – 0xD7FF which are not otherwise specified by attribute.
	 
	 
	 When this element is not present on the parent run, its value shall be derived from the 
	 linked style, if present or the document defaults if neither are present.
	 
	*/
	public void setCs(String value)
	{
		this.cs = value;
	}
	
	/**
	 * Applies one binary-format sprm to this font set. It returns true only for the three font
	 * codes handled here, and false, with no change, for every other sprm.
	 */
	public boolean accept(WordDocument document, Sprm sprm)
	{
		// sprmRgftcAsci sets ascii, sprmRftcFareast sets eastAsia, and sprmBlftcOther sets both
		// hAnsi and cs.
		final int sprmRgftcAsci = 19023; // 0x4A4F
		final int sprmRftcFareast = 19024; // 0x4A50
		final int sprmBlftcOther = 19025; // 0x4A51

		boolean assigned = true;

		switch (sprm.getSprmCode().getValue())
		{
			case sprmRgftcAsci:
				// The first two operand bytes form a font table index. The 0xffff mask keeps it
				// non-negative, so an index read as -1 becomes 65535 rather than a negative value.
				// The operand must therefore hold at least two bytes.
				this.ascii = ((FontNameEntry)(document.getTableStream().getFontTable().fonts.getItems().get(BitConverter.toInt16(sprm.getOperandBytes(), 0) & 0xffff))).getName();
				break;
			case sprmRftcFareast:
				this.eastAsia = ((FontNameEntry)(document.getTableStream().getFontTable().fonts.getItems().get(BitConverter.toInt16(sprm.getOperandBytes(), 0) & 0xffff))).getName();
				break;
			case sprmBlftcOther:
				// One font table entry supplies both hAnsi and cs, so the two always end up with
				// the same name after this sprm.
				FontNameEntry fontNameEntry = ((FontNameEntry)(document.getTableStream().getFontTable().fonts.getItems().get(BitConverter.toInt16(sprm.getOperandBytes(), 0) & 0xffff)));
				this.hAnsi = fontNameEntry.getName();
				this.cs = fontNameEntry.getName();
				break;
			default:
				assigned = false;
				break;
		}

		// Only a sprm that assigned a font marks the object as initialized.
		if (assigned && !this.initialized)
		{
			this.initialized = true;
		}

		return assigned;
	}
	
	/**
	 * True once accept has assigned any font, even when the other three names are still null.
	 */
	public boolean isInitilized()
	{
		return this.initialized;
	}
	
	/**
	 * Only ascii is written to XSL-FO; hAnsi, eastAsia, cs and hint are ignored here, and a null
	 * ascii adds nothing.
	 */
	public void convertToXslFo(XslFoProperties parent, FoCommonContext common)
	{
		final String FontFamily = "font-family";

		if (this.ascii != null)
		{
			parent.addAttribute(new XslFoAttribute(FontFamily, common.getFonts().getNameAltName(this.ascii)));
		}
	}
	
	/**
	 * Returns attributes in the order hint, ascii, hAnsi, eastAsia, cs, passing null names and the
	 * NullValue hint through unchanged.
	 */
	public XmlWordAttribute[] getAttributes()
	{
		List<XmlWordAttribute> attributes = new ArrayList<XmlWordAttribute>();

		attributes.add(new XmlWordAttribute("hint", hint));
		attributes.add(new XmlWordAttribute("ascii", ascii));
		attributes.add(new XmlWordAttribute("hAnsi", hAnsi));
		attributes.add(new XmlWordAttribute("eastAsia", eastAsia));
		attributes.add(new XmlWordAttribute("cs", cs));

		return attributes.toArray(new XmlWordAttribute[0]);
	}
	
	/**
	 * This element has no children, so each call returns a new empty array.
	 */
	public XmlWordElement[] getElements()
	{
		return new  XmlWordElement[] {};
	}
}

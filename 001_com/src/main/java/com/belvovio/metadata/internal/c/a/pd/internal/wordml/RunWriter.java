/*
 * Builds the WordprocessingML markup for one text run: an optional hyperlink wrapper, run
 * properties read by name from a loosely typed style object, and the escaped text. The one static
 * method appends everything to a fresh XmlBuilder and returns it. Its only side effect is a new
 * external relationship, registered on the passed document when the fragment carries a hyperlink.
 * The constructors and the prepare hook keep no state.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.wordml;

import com.belvovio.metadata.internal.alignment.statistics.TextFragment;
import com.belvovio.metadata.internal.c.a.pd.internal.docx.WordDocument;
import com.belvovio.metadata.internal.c.a.pd.internal.runtime.Context;
import com.belvovio.metadata.internal.c.a.pd.internal.runtime.LayoutBase;
import com.belvovio.metadata.internal.c.a.pd.internal.runtime.ObjectHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.util.XmlBuilder;
import com.belvovio.metadata.internal.c.a.pd.internal.common.CharUtils;
import com.belvovio.metadata.internal.c.a.pd.internal.common.TextEscaper;
import com.belvovio.metadata.internal.c.a.pd.internal.formatting3.ArgbColor;
import com.belvovio.metadata.internal.c.a.pd.internal.formatting3.FontUtils;

public class RunWriter extends LayoutBase {
	
	public RunWriter(Context empty) {
	}
	
	public RunWriter() {
		prepare(this);
	}
	
	
	/**
	 * Empty hook that only the no-argument constructor runs; the Context constructor skips it.
	 */
	protected static void prepare(RunWriter __instance) {
	}

	/**
	 * Emits elements in a fixed order: hyperlink start, w:r, w:rPr, then the text and the closing
	 * tags in reverse. ObjectHelper looks up each style value on textStyle by property name, so
	 * textStyle may be any object that exposes style, color, size, fontName, isSuperScript and
	 * isSubScript.
	 */
	public static XmlBuilder buildRunXml(TextFragment fragment, Object textStyle, 
	    boolean isLastFragmentInLine, WordDocument document, boolean isRtl)
	{
	    XmlBuilder docBuilder = new XmlBuilder();
	    if (fragment.hyperlink != null)
	    {
	        // The relationship id returned by addRelationship becomes the r:id suffix, so each
	        // hyperlinked fragment adds its own relationship entry to the document.
	        docBuilder.append(ObjectHelper.toStringValue("<w:hyperlink r:id=\"rId" + document.relationships.addRelationship(
	            "http://schemas.openxmlformats.org/officeDocument/2006/relationships/hyperlink",
	            TextEscaper.escape(fragment.hyperlink),
	            "External") + "\">"));
	    }
	    docBuilder.append(ObjectHelper.toStringValue("<w:r>"));
	    docBuilder.append(ObjectHelper.toStringValue("<w:rPr>"));

	    // Bold, italic and underline are each tested on the same integer style value, so several
	    // of them can apply to one run.
	    if (FontUtils.isBoldStyle((int)ObjectHelper.getNumber(textStyle, "style", true)))
	    {
	        docBuilder.append(ObjectHelper.toStringValue("<w:b/>"));
	    }

	    if (FontUtils.isItalicStyle((int)ObjectHelper.getNumber(textStyle, "style", true)))
	    {
	        docBuilder.append(ObjectHelper.toStringValue("<w:i/>"));
	    }

	    // No color element is written for black.
	    if (!((ArgbColor)ObjectHelper.getProperty(textStyle, "color", true)).isBlack())
	    {
	        docBuilder.append(ObjectHelper.toStringValue("<w:color w:val=\"" + ((ArgbColor)ObjectHelper.getProperty(textStyle, "color", true)).getRGBString() + "\"/>"));
	    }
	    if (FontUtils.isUnderlineStyle((int)ObjectHelper.getNumber(textStyle, "style", true)))
	    {
	        docBuilder.append(ObjectHelper.toStringValue("<w:u w:val=\"single\"/>"));
	    }

	    docBuilder.append(ObjectHelper.toStringValue("<w:sz w:val =\""));
	    // w:sz is in half-points, so a size of 11 is written as 22.
	    docBuilder.append((int)ObjectHelper.getNumber(textStyle, "size", true) * 2);
	    docBuilder.append(ObjectHelper.toStringValue("\"/>"));

	    docBuilder.append(ObjectHelper.toStringValue("<w:szCs w:val =\""));
	    // For fragments with Arabic text the complex-script size is scaled down: size 12 gives
	    // round(24 * 0.6) = round(14.4) = 14. Otherwise it equals w:sz, here 24.
	    if (fragment.hasArabic)
	    {
	        docBuilder.append((int)Math.round((int)ObjectHelper.getNumber(textStyle, "size", true) * 2* 0.6));
	    }
	    else
	    {
	        docBuilder.append((int)Math.round((double)((int)ObjectHelper.getNumber(textStyle, "size", true) * 2)));
	    }

	    docBuilder.append(ObjectHelper.toStringValue("\"/>"));
	    docBuilder.append(ObjectHelper.toStringValue("<w:rFonts w:ascii=\""));
	    // The same escaped font name is used for ASCII, high-ANSI and complex-script text.
	    docBuilder.append(TextEscaper.escape(ObjectHelper.toStringValue(ObjectHelper.getProperty(textStyle, "fontName", true))));
	    docBuilder.append(ObjectHelper.toStringValue("\" w:hAnsi=\""));
	    docBuilder.append(TextEscaper.escape(ObjectHelper.toStringValue(ObjectHelper.getProperty(textStyle, "fontName", true))));
	    docBuilder.append(ObjectHelper.toStringValue("\" w:cs=\""));
	    docBuilder.append(TextEscaper.escape(ObjectHelper.toStringValue(ObjectHelper.getProperty(textStyle, "fontName", true))));
	    docBuilder.append(ObjectHelper.toStringValue("\"/>"));
	    if (isRtl)
	    {
	        docBuilder.append(ObjectHelper.toStringValue("<w:rtl/>"));
	    }
	    // Superscript is checked first, so a style flagged both ways yields only superscript.
	    if (ObjectHelper.toBool((Boolean)ObjectHelper.getProperty(textStyle, "isSuperScript", true)))
	    {
	        docBuilder.append(ObjectHelper.toStringValue("<w:vertAlign w:val=\"superscript\"/>"));
	    }
	    else if (ObjectHelper.toBool((Boolean)ObjectHelper.getProperty(textStyle, "isSubScript", true)))
	    {
	        docBuilder.append(ObjectHelper.toStringValue("<w:vertAlign w:val=\"subscript\"/>"));
	    }

	    docBuilder.append(ObjectHelper.toStringValue("</w:rPr>"));

	    // xml:space=preserve keeps leading and trailing spaces. The last fragment of a line always
	    // gets it, because a CRLF is written before its text.
	    if (isLastFragmentInLine || CharUtils.needsPreserve(fragment.getValue()))
	    {

	        docBuilder.append(ObjectHelper.toStringValue("<w:t xml:space=\"preserve\">"));

	        if (isLastFragmentInLine)
	        {
	            docBuilder.append(ObjectHelper.toStringValue("\r\n"));
	        }
	    }
	    else
	    {
	        docBuilder.append(ObjectHelper.toStringValue("<w:t>"));
	    }

	    String text = fragment.getValue();
	    docBuilder.append(ObjectHelper.toStringValue(TextEscaper.escape(text)));
	    docBuilder.append(ObjectHelper.toStringValue("</w:t>"));
	    docBuilder.append(ObjectHelper.toStringValue("</w:r>"));
	    // Closes the hyperlink under the same test that opened it, so the tags stay balanced.
	    if (fragment.hyperlink != null)
	    {
	        docBuilder.append(ObjectHelper.toStringValue("</w:hyperlink>"));
	    }
	    return docBuilder;
	}
}

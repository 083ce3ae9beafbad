/*
 * Checks that a parsed XMP document begins with an xpacket processing instruction and returns its
 * id wrapped in an XmpHeaderPI. It reads the begin and id attributes through PiAttributeHelper and
 * enforces the byte order mark unless the caller allows it to be missing.
 */
package com.belvovio.metadata.core;

import com.belvovio.metadata.internal.c.a.ms.e.f.b;
import com.belvovio.metadata.internal.c.a.ms.e.xml.XmlProcessingInstruction;
import com.belvovio.metadata.internal.c.a.ms.e.xml.XmlDocument;
import com.belvovio.metadata.internal.c.a.ms.e.au;
import com.belvovio.metadata.internal.c.a.ms.e.g_2;

/**
 * Parses XMP Header
 */
class XmpHeaderParser extends RdfParserBase implements HeaderParser
{
	/**
	 * Returns null only when the first child is not a processing instruction and mustBePrepared is
	 * false; a wrong target throws whatever mustBePrepared is.
	 */
	@Override
	public final XmpHeaderPI parseXmpHeader(XmlDocument xmlDocument, boolean mustBePrepared, boolean allowMissingByteOrderMark)
	{
		if (xmlDocument == null)
			throw new g_2("xmlDocument");

		// 7 is the node type of a processing instruction
		if (xmlDocument.getFirstChild().getNodeType() != 7)
		{
			if (mustBePrepared)
				throw new com.belvovio.metadata.core.XmpException(au.a(b.cHa(), "Invalid xmp header. Xmp package should start from PI header. XMP: {0}", xmlDocument.getInnerXml()));
			else
				return null;
		}

		XmlProcessingInstruction pi = (XmlProcessingInstruction)xmlDocument.getFirstChild();
		// 5: ordinal case-insensitive comparison
		if (!au.m(pi.getTarget(), "xpacket", (short) 5))
			throw new com.belvovio.metadata.core.XmpException(au.a(b.cHa(), "Invalid xmp header. Xmp package should start from xpacket PI. XMP: {0}", xmlDocument.getInnerXml()));

		// Each attribute value is written by readAttribute into the first slot of a one-element
		// array that starts as null.
		String[] beginRef = {null};
		PiAttributeHelper.readAttribute(pi, "begin", beginRef);
		String begin = beginRef[0];
		String[] idRef = {null};
		PiAttributeHelper.readAttribute(pi, "id", idRef);
		String id = idRef[0];

		// True only when begin is exactly the single U+FEFF character; any other text, an empty
		// value included, counts as missing.
		boolean stringHasBOM = !au.SF(begin) && "\uFEFF".equals(begin);

		if (!stringHasBOM && !allowMissingByteOrderMark)
		{
			throw new com.belvovio.metadata.core.XmpException(au.a(b.cHa(), "Invalid xmp header. Byte order marker not found. XMP: {0}", xmlDocument.getInnerXml()));
		}

		// Only id is kept; begin is checked above but not stored.
		XmpHeaderPI xmpHeader = new XmpHeaderPI(id);
		return xmpHeader;
	}
}

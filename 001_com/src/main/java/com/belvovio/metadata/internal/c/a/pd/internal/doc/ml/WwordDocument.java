/*
 * Holds the document-level parts of a WordML document tree, writes them as child elements with
 * three namespace declarations, and starts XSL-FO conversion. convertToXslFo builds a root element
 * and a FoCommonContext tied to this document. It then lets the body lay out pages and emit page
 * sequences.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.doc.ml;

import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.Collections.Generic.GenericList;

public class WwordDocument implements IXmlWordProperties
{
	/**
	 * Preset with a namespace URI, so ignoreSubtree is written unless it is replaced;
	 * ignoreElements starts as null.
	 */
	private Wignore ignoreSubtree = new Wignore("http://schemas.microsoft.com/office/word/2003/wordml/sp2");
	private Wignore ignoreElements;
	private Wfonts fonts;
	private Wlists lists;
	private Wstyles styles;
	/**
	 * docPr starts as an empty instance rather than null.
	 */
	private WdocPr docPr = new WdocPr();
	private Wdivs divs;
	private Wbody body;


	public WdocPr getDocPr()
	{
		return docPr;
	}

	public void setDocPr(WdocPr value)
	{
		docPr = value;
	}

	public Wignore getIgnoreSubtree()
	{
		return ignoreSubtree;
	}

	public void setIgnoreSubtree(Wignore value)
	{
		ignoreSubtree = value;
	}

	public Wignore getIgnoreElements()
	{
		return ignoreElements;
	}

	public void setIgnoreElements(Wignore value)
	{
		ignoreElements = value;
	}

	public Wfonts getFonts()
	{
		return fonts;
	}

	public void setFonts(Wfonts value)
	{
		fonts = value;
	}

	public Wlists getLists()
	{
		return lists;
	}

	public void setLists(Wlists value)
	{
		lists = value;
	}

	public Wstyles getStyles()
	{
		return styles;
	}

	public void setStyles(Wstyles value)
	{
		styles = value;
	}

	public Wdivs getDivs()
	{
		return divs;
	}
	public void setDivs(Wdivs value)
	{
		divs = value;
	}

	public Wbody getBody()
	{
		return body;
	}
	public void setBody(Wbody value)
	{
		body = value;
	}


	public XmlWordAttribute[] getAttributes()
	{
		// Declares the v, o and w10 prefixes, each with empty first and last arguments.
		return new XmlWordAttribute[]{
			new XmlWordAttribute("", "xmlns:v", "urn:schemas-microsoft-com:vml", ""),
			new XmlWordAttribute("", "xmlns:o", "urn:schemas-microsoft-com:office:office", ""),
			new XmlWordAttribute("", "xmlns:w10", "urn:schemas-microsoft-com:office:word", "") };
	}

	public XmlWordElement[] getElements()
	{
		GenericList<Object> elements = new GenericList<Object>();

		// Children are written in this fixed order, whether or not each one has been set.
		elements.addItem(new XmlWordElement("ignoreSubtree", ignoreSubtree));
		elements.addItem(new XmlWordElement("ignoreElements", ignoreElements));
		elements.addItem(new XmlWordElement("fonts", fonts));
		elements.addItem(new XmlWordElement("lists", lists));
		elements.addItem(new XmlWordElement("styles", styles));
		elements.addItem(new XmlWordElement("docPr", docPr));
		elements.addItem(new XmlWordElement("body", body));

		return (XmlWordElement[])elements.toArray(new XmlWordElement[0]);
	}


	public XslFoProperties convertToXslFo()
	{
		XslFoProperties properties = new XslFoProperties("root");
		FoCommonContext common = new FoCommonContext(this);

		// The page layout is created before the page sequences; with no body, a bare root element
		// is returned.
		if (body != null)
		{
			body.createPageLayout(properties, common);
			body.generatepageSequences(properties, common, this);
		}

		return properties;
	}
}

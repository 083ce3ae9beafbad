/*
 * Represents the root content element of an OpenDocument file: an office:version attribute,
 * optional scripts, font-face declarations and automatic styles, and a body. Reading fills
 * whichever of these appear, while the default constructor creates only a body. write opens the
 * element in the office namespace, declares the other prefixes the content may use, and writes the
 * children in a fixed order with the body last. addAutomaticStyles and the getters let callers
 * build or inspect the tree between reading and writing.
 */
package com.belvovio.metadata.internal.c.a.s.internal.markup;

import com.belvovio.metadata.internal.c.a.s.exceptions.DuplicateElementException;
import com.belvovio.metadata.internal.c.a.s.ms.System.Xml.XmlNodeReader;
import com.belvovio.metadata.internal.c.a.s.internal.css.MarkupWriter;
import com.belvovio.metadata.internal.convert.AttributeNameTable;

public class OdfDocumentContent extends ChartElementBase
{
	private String officeVersion;
	private Scripts scripts;
	private FontFaceDecls fontFaceDecls;
	private AutomaticStyles automaticStyles;
	private Body body;
	/**
	 * Index 0 is an attribute name and 1 to 4 are child element names; the matcher and the handler
	 * each accept only their own range.
	 */
	private static final AttributeNameTable childNames = new AttributeNameTable(
		"office:version",
		"scripts",
		"font-face-decls",
		"automatic-styles",
		"body"
	);
	public OdfDocumentContent(XmlNodeReader reader)
	{
		skipUnmatched(reader, new NameValueMatcher()
		{
			@Override
			public boolean matches(String name, String value)
			{
				// Only office:version is kept; other attributes return false and are not stored.
				switch (childNames.indexOf(name))
				{
					case 0:
						{
							officeVersion = value;
							
							return true;
						}
					default:
						return false;
				}
			}
		});
		readChildren(reader, new ElementHandler()
				{
					@Override
					public boolean handle(XmlNodeReader node)
					{
						// A repeated child replaces the earlier object, so only the last scripts,
						// font-face-decls, automatic-styles or body read is kept.
						switch (childNames.indexOf(reader.getName()))
						{
							case 1:
							{
								scripts = new Scripts(reader);
								
								return true;
							}
							case 2:
							{
								fontFaceDecls = new FontFaceDecls(reader);
								
								return true;
							}
							case 3:
							{
								automaticStyles = new AutomaticStyles(reader);
								
								return true;
							}
							case 4:
							{
								body = new Body(reader);
								
								return true;
							}
							default:
								return false;
						}
					}
				});
	}
	public OdfDocumentContent()
	{
		// Only the body is created, because write emits it without a null check, while the other
		// three children are optional.
		body = new Body();
	}
	
	@Override
	public void write(String prefix, MarkupWriter writer, String name)
	{
		// The prefix argument is not used; the element is always written as office plus the given
		// name, in the OpenDocument office namespace.
		writer.writeStartElement("office", name, "urn:oasis:names:tc:opendocument:xmlns:office:1.0");
		// These two prefixes are declared every time, unlike the rest.
		writer.writeAttributeNs("xmlns", "ooo", null, "http://openoffice.org/2004/office");
		writer.writeAttributeNs("xmlns", "officeooo", null, "http://openoffice.org/2009/office");
		// Each remaining prefix is declared only when lookupPrefix finds no prefix already in
		// scope for its namespace. Placing this element under one that already declared them
		// therefore does not repeat the declaration.
		if (writer.lookupPrefix("urn:oasis:names:tc:opendocument:xmlns:script:1.0") == null)
			writer.writeAttributeNs("xmlns", "script", null, "urn:oasis:names:tc:opendocument:xmlns:script:1.0");
		if (writer.lookupPrefix("http://www.w3.org/1999/xlink") == null)
			writer.writeAttributeNs("xmlns", "xlink", null, "http://www.w3.org/1999/xlink");
		if (writer.lookupPrefix("urn:oasis:names:tc:opendocument:xmlns:presentation:1.0") == null)
			writer.writeAttributeNs("xmlns", "presentation", null, "urn:oasis:names:tc:opendocument:xmlns:presentation:1.0");
		if (writer.lookupPrefix("urn:oasis:names:tc:opendocument:xmlns:style:1.0") == null)
			writer.writeAttributeNs("xmlns", "style", null, "urn:oasis:names:tc:opendocument:xmlns:style:1.0");
		if (writer.lookupPrefix("urn:oasis:names:tc:opendocument:xmlns:svg-compatible:1.0") == null)
			writer.writeAttributeNs("xmlns", "svg", null, "urn:oasis:names:tc:opendocument:xmlns:svg-compatible:1.0");
		if (writer.lookupPrefix("urn:oasis:names:tc:opendocument:xmlns:chart:1.0") == null)
			writer.writeAttributeNs("xmlns", "chart", null, "urn:oasis:names:tc:opendocument:xmlns:chart:1.0");
		if (writer.lookupPrefix("urn:oasis:names:tc:opendocument:xmlns:text:1.0") == null)
			writer.writeAttributeNs("xmlns", "text", null, "urn:oasis:names:tc:opendocument:xmlns:text:1.0");
		if (writer.lookupPrefix("urn:oasis:names:tc:opendocument:xmlns:drawing:1.0") == null)
			writer.writeAttributeNs("xmlns", "draw", null, "urn:oasis:names:tc:opendocument:xmlns:drawing:1.0");
		if (writer.lookupPrefix("urn:oasis:names:tc:opendocument:xmlns:xsl-fo-compatible:1.0") == null)
			writer.writeAttributeNs("xmlns", "fo", null, "urn:oasis:names:tc:opendocument:xmlns:xsl-fo-compatible:1.0");
		if (writer.lookupPrefix("urn:oasis:names:tc:opendocument:xmlns:dr3d:1.0") == null)
			writer.writeAttributeNs("xmlns", "dr3d", null, "urn:oasis:names:tc:opendocument:xmlns:dr3d:1.0");
		if (writer.lookupPrefix("urn:oasis:names:tc:opendocument:xmlns:table:1.0") == null)
			writer.writeAttributeNs("xmlns", "table", null, "urn:oasis:names:tc:opendocument:xmlns:table:1.0");
		if (writer.lookupPrefix("urn:oasis:names:tc:opendocument:xmlns:smil-compatible:1.0") == null)
			writer.writeAttributeNs("xmlns", "smil", null, "urn:oasis:names:tc:opendocument:xmlns:smil-compatible:1.0");
		if (writer.lookupPrefix("urn:oasis:names:tc:opendocument:xmlns:datastyle:1.0") == null)
			writer.writeAttributeNs("xmlns", "number", null, "urn:oasis:names:tc:opendocument:xmlns:datastyle:1.0");
		if (writer.lookupPrefix("urn:oasis:names:tc:opendocument:xmlns:form:1.0") == null)
			writer.writeAttributeNs("xmlns", "form", null, "urn:oasis:names:tc:opendocument:xmlns:form:1.0");
		if (writer.lookupPrefix("http://www.w3.org/2002/xforms") == null)
			writer.writeAttributeNs("xmlns", "xforms", null, "http://www.w3.org/2002/xforms");
		if (writer.lookupPrefix("http://purl.org/dc/elements/1.1/") == null)
			writer.writeAttributeNs("xmlns", "dc", null, "http://purl.org/dc/elements/1.1/");
		if (writer.lookupPrefix("urn:oasis:names:tc:opendocument:xmlns:meta:1.0") == null)
			writer.writeAttributeNs("xmlns", "meta", null, "urn:oasis:names:tc:opendocument:xmlns:meta:1.0");
		if (writer.lookupPrefix("http://openoffice.org/2010/draw") == null)
			writer.writeAttributeNs("xmlns", "drawooo", null, "http://openoffice.org/2010/draw");
		if (writer.lookupPrefix("urn:oasis:names:tc:opendocument:xmlns:config:1.0") == null)
			writer.writeAttributeNs("xmlns", "config", null, "urn:oasis:names:tc:opendocument:xmlns:config:1.0");
		if (writer.lookupPrefix("urn:oasis:names:tc:opendocument:xmlns:animation:1.0") == null)
			writer.writeAttributeNs("xmlns", "anim", null, "urn:oasis:names:tc:opendocument:xmlns:animation:1.0");
		if (writer.lookupPrefix("urn:org:documentfoundation:names:experimental:office:xmlns:loext:1.0") == null)
			writer.writeAttributeNs("xmlns", "loext", null, "urn:org:documentfoundation:names:experimental:office:xmlns:loext:1.0");
		// office:version comes after the namespace declarations and before any child, since
		// attributes must be written before the first child element.
		if (officeVersion != null)
			writer.writeAttribute("office:version", officeVersion);
		if (this.scripts != null)
		{
			scripts.write("office", writer, "scripts");
		}
		if (fontFaceDecls != null)
		{
			fontFaceDecls.write("office", writer, "font-face-decls");
		}
		if (this.automaticStyles != null)
		{
			automaticStyles.write("office", writer, "automatic-styles");
		}
		// Child order is fixed here, not taken from input order: scripts, font-face-decls,
		// automatic-styles, then body.
		body.write("office", writer, "body");
		writer.writeEndElement();
	}
	
	/**
	 * Creates the automatic-styles child on demand. It throws DuplicateElementException when one
	 * already exists, whether read from input or added earlier, so callers can check
	 * getAutomaticStyles first.
	 */
	public final AutomaticStyles addAutomaticStyles()
	{
		if (automaticStyles != null)
		{
			throw new DuplicateElementException("Only one <automatic_styles> element can be added.");
		}
			
		automaticStyles = new AutomaticStyles();
		
		return automaticStyles;
	}
	
	/**
	 * Returns null when the input had no automatic-styles element and none was added.
	 */
	public final AutomaticStyles getAutomaticStyles()
	{
		return automaticStyles;
	}
	
	public final Body getBody()
	{
		return body;
	}
}

/*
 * Holds the signed properties of a signature: an Id attribute, a signing time text, and optional
 * signing-certificate and signature-policy children. The reading constructor takes Id from
 * attributes and the rest from child elements. write emits each part only when it is set, with
 * children under the xd prefix. The add methods create each child at most once, and setSigningTime
 * replaces the time text.
 */
package com.belvovio.metadata.internal.c.a.s.internal.markup;

import com.belvovio.metadata.internal.c.a.s.exceptions.DuplicateElementException;
import com.belvovio.metadata.internal.c.a.s.ms.System.StringHelper;
import com.belvovio.metadata.internal.c.a.s.ms.System.Xml.XmlNodeReader;
import com.belvovio.metadata.internal.c.a.s.internal.css.MarkupWriter;
import com.belvovio.metadata.internal.convert.AttributeNameTable;

public class SignatureProperties extends ChartElementBase
{
	private String id;
	private String signingTime;
	private SigningCertificate signingCertificate;
	private SignaturePolicy signaturePolicy;
	/**
	 * Index 0 is the attribute; 1 to 3 are child elements.
	 */
	private static final AttributeNameTable childNames = new AttributeNameTable(
		"Id",
		"SigningTime",
		"SigningCertificate",
		"SignaturePolicyIdentifier"
	);
	public SignatureProperties(XmlNodeReader reader)
	{
		skipUnmatched(reader, new NameValueMatcher()
				{
					@Override
					public boolean matches(String name, String value)
					{
						switch (childNames.indexOf(name))
						{
							case 0:
							{
								id = value;
								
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
						switch (childNames.indexOf(reader.getName()))
						{
							case 1:
							{
								// SigningTime is kept as a plain string and never parsed, so write
								// puts it back as read.
								signingTime = reader.readText();
								// For an empty element the first readText result is the whole
								// value. Otherwise the loop keeps moving until node type 15,
								// joining each readText result onto signingTime.
								if (reader.isEmptyElement())
								{
									break;
								}
								// Append the remaining text until the end element is reached
								while (reader.getNodeType() != 15)
								{
									reader.moveNext();
									signingTime = StringHelper.concat(signingTime, reader.readText());
								}
								
								// break leaves the switch and reaches return true, marking the
								// element as consumed like the other cases.
								break;
							}
							case 2:
							{
								signingCertificate = new SigningCertificate(reader);
								
								return true;
							}
							case 3:
							{
								signaturePolicy = new SignaturePolicy(reader);
								
								return true;
							}
							default:
								return false;
						}
						
						return true;
					}
				});
	}
	public SignatureProperties()
	{
	}
	
	@Override
	public void write(String prefix, MarkupWriter writer, String name)
	{
		writer.writeStartElement(prefix, name, null);
		if (id != null)
		{
			writer.writeAttribute("Id", id);
		}
		if (signingTime != null)
		{
			// The time goes out as its own xd:SigningTime text element, not as an attribute.
			writeTextElement("xd", writer, "SigningTime", signingTime, false);
		}
		if (signingCertificate != null)
		{
			signingCertificate.write("xd", writer, "SigningCertificate");
		}
		if (signaturePolicy != null)
		{
			signaturePolicy.write("xd", writer, "SignaturePolicyIdentifier");
		}
		writer.writeEndElement();
	}
	
	/**
	 * Throws DuplicateElementException when a certificate already exists, including one read from
	 * input.
	 */
	public final SigningCertificate addSigningCertificate()
	{
		if (signingCertificate != null)
		{
			throw new DuplicateElementException("Only one <signingCertificate> element can be added.");
		}
		else
		{
			signingCertificate = new SigningCertificate();
			
			return signingCertificate;
		}
	}
	
	public final SignaturePolicy addSignaturePolicy()
	{
		if (signaturePolicy != null)
		{
			throw new DuplicateElementException("Only one <signaturePolicyIdentifier> element can be added.");
		}
		else
		{
			signaturePolicy = new SignaturePolicy();
			
			return signaturePolicy;
		}
	}
	
	/**
	 * Passing null drops SigningTime from the next write.
	 */
	public final void setSigningTime(String signingTime)
	{
		this.signingTime = signingTime;
	}
}

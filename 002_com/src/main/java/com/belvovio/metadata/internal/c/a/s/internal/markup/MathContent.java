/*
 * Holds at most one math child, either a paragraph block named oMathPara or a single block named
 * oMath. The child is read from markup or created through addElement, and write emits it under the
 * m prefix. Children are matched by local name, so any namespace prefix is ignored.
 */
package com.belvovio.metadata.internal.c.a.s.internal.markup;

import com.belvovio.metadata.internal.c.a.s.exceptions.DuplicateElementException;
import com.belvovio.metadata.internal.convert.AttributeNameTable;
import com.belvovio.metadata.internal.c.a.s.internal.css.MarkupWriter;
import com.belvovio.metadata.internal.c.a.s.ms.System.StringHelper;
import com.belvovio.metadata.internal.c.a.s.ms.System.Xml.XmlNodeReader;

public class MathContent extends ChartElementBase
{

	private VmlChild mathElement;

	private static final AttributeNameTable attributeNames = new AttributeNameTable("oMathPara", "oMath");

	public MathContent(final XmlNodeReader reader)
	{
		// There is no initialize step: mathElement stays null unless a matching child is found,
		// and a later matching child replaces an earlier one.
		readChildren(reader, new ChartElementBase.ElementHandler()
		{
			@Override
			public boolean handle(XmlNodeReader element)
			{
				switch (MathContent.attributeNames.indexOf(reader.getLocalName()))
				{
					case 0:
					{
						MathParagraphBlock mathParagraphBlock = new MathParagraphBlock(reader);
						MathContent.this.mathElement = new VmlChild("oMathPara", mathParagraphBlock);
						return true;
					}
					case 1:
					{
						MathBlock mathBlock = new MathBlock(reader);
						MathContent.this.mathElement = new VmlChild("oMath", mathBlock);
						return true;
					}
					default:
					{
						return false;
					}
				}
			}
		});
	}

	public MathContent()
	{
	}

	@Override
	public void write(String prefix, MarkupWriter writer, String name)
	{
		writer.writeStartElement(prefix, name, null);
		// With no child, write emits just the empty wrapper element.
		if (this.mathElement != null)
		{
			switch (MathContent.attributeNames.indexOf(this.mathElement.getName()))
			{
				case 0:
				{
					MathParagraphBlock item = (MathParagraphBlock)this.mathElement.getElement();
					item.write("m", writer, this.mathElement.getName());
					break;
				}
				case 1:
				{
					MathBlock item2 = (MathBlock)this.mathElement.getElement();
					item2.write("m", writer, this.mathElement.getName());
					break;
				}
			}
		}
		writer.writeEndElement();
	}

	/**
	 * Creates an empty child of the named kind and returns it for the caller to fill. For example,
	 * on a fresh object addElement("oMath") stores and returns a VmlChild holding a new MathBlock;
	 * a second call throws, as does any name other than the two known ones.
	 */
	public final VmlChild addElement(String name)
	{
		if (this.mathElement != null)
		{
			throw new DuplicateElementException("MathContent already is initialized.");
		}
		switch (MathContent.attributeNames.indexOf(name))
		{
			case 0:
			{
				MathParagraphBlock mathParagraphBlock = new MathParagraphBlock();
				this.mathElement = new VmlChild("oMathPara", mathParagraphBlock);
				break;
			}
			case 1:
			{
				MathBlock mathBlock = new MathBlock();
				this.mathElement = new VmlChild("oMath", mathBlock);
				break;
			}
			default:
			{
				throw new DuplicateElementException(StringHelper.concatValues("Wrong element: ", name));
			}
		}
		return this.mathElement;
	}

	public final VmlChild getMathElement()
	{
		return this.mathElement;
	}
}

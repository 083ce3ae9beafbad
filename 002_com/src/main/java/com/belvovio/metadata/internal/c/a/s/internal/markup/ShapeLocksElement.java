/*
 * Reads and writes shape settings made of a txBox flag, an optional spLocks child and an optional
 * extension list child. The reading constructor takes txBox from the attributes and the two
 * children by local name. Code that builds one directly adds spLocks once through createSpLocks
 * and sets the extension list through setExtLst. write emits the flag only when it is true and
 * each child only when present, using the a prefix.
 */
package com.belvovio.metadata.internal.c.a.s.internal.markup;

import com.belvovio.metadata.internal.c.a.s.exceptions.DuplicateElementException;
import com.belvovio.metadata.internal.c.a.s.internal.util.AttributeNameTable;
import com.belvovio.metadata.internal.c.a.s.internal.serialization.MarkupWriter;
import com.belvovio.metadata.internal.c.a.s.ms.System.Xml.XmlBooleanParser;
import com.belvovio.metadata.internal.c.a.s.ms.System.Xml.XmlNodeReader;

public class ShapeLocksElement extends ChartElementBase
{
	private boolean textBox;

	private SpLocksElement spLocks;

	private ExtensionList3 extLst;

	/**
	 * Index 0 is an attribute name; indices 1 and 2 are child names. The switches in the
	 * constructor rely on these positions.
	 */
	private static final AttributeNameTable shapeAttributeNames = new AttributeNameTable(
		"txBox",
		"spLocks",
		"extLst"
		);

	public ShapeLocksElement(XmlNodeReader reader)
	{
		initDefaults();

		skipUnmatched(reader, new NameValueMatcher()
		{
			@Override
			public boolean matches(String name, String value)
			{
				switch (shapeAttributeNames.indexOf(name))
				{
					case 0:
						textBox = XmlBooleanParser.parseBoolean(value);
						return true;
				}

				return false;
			}
		});

		readChildren(reader, new ElementHandler()
		{
			@Override
			public boolean handle(XmlNodeReader child)
			{
				switch (shapeAttributeNames.indexOf(reader.getLocalName()))
				{
					case 1:
						spLocks = new SpLocksElement(reader);
						break;

					case 2:
						extLst = new ExtensionList3(reader);
						break;

					default:
						return false;
				}

				return true;
			}
		});
	}

	public ShapeLocksElement()
	{
		initDefaults();
	}

	private void initDefaults()
	{
		textBox = false;
	}

	@Override
	public void write(String prefix, MarkupWriter writer, String localName)
	{
		writer.writeStartElement(prefix, localName, null);
		
		// A false flag is omitted, so the "0" branch is never written.
		if (textBox)
			writer.writeAttribute("txBox", textBox ? "1" : "0");

		if (spLocks != null)
			spLocks.write("a", writer, "spLocks");

		if (extLst != null)
			extLst.write("a", writer, "extLst");

		writer.writeEndElement();
	}

	/**
	 * A second call throws DuplicateElementException rather than replacing the existing spLocks.
	 */
	public final SpLocksElement createSpLocks()
	{
		if (spLocks != null)
			throw new DuplicateElementException("Only one <spLocks> element can be added.");

		spLocks = new SpLocksElement();
		return spLocks;
	}

	/**
	 * The argument is cast to ExtensionList3, so any other ExtensionBase subtype throws
	 * ClassCastException. A null argument passes the cast.
	 */
	public final void setExtLst(ExtensionBase extLst)
	{
		this.extLst = (ExtensionList3) extLst;
	}

	public final boolean isTextBox()
	{
		return textBox;
	}
	public final void setTextBox(boolean textBox)
	{
		this.textBox = textBox;
	}

	public final SpLocksElement getSpLocks()
	{
		return spLocks;
	}

	public final ExtensionBase getExtLst()
	{
		return extLst;
	}
}

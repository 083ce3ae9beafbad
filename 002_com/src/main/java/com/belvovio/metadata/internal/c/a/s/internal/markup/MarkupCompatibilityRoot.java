/*
 * Reads an element carrying four markup-compatibility attributes and an ordered mix of sp,
 * graphicFrame, contentPart and notes children, then writes it back. Attributes are matched first
 * through skipUnmatched, then children through readChildren; each child is wrapped in a VmlChild
 * tagged with its element name and kept in one list, so their relative order survives a round
 * trip. write uses that tag to pick the concrete type, so a tag and its value must agree.
 */
package com.belvovio.metadata.internal.c.a.s.internal.markup;

import java.util.Iterator;

import com.belvovio.metadata.internal.core.office.presentation.Collections.Generic.ItemList;
import com.belvovio.metadata.internal.core.office.presentation.exceptions.DuplicateElementException;
import com.belvovio.metadata.internal.convert.AttributeNameTable;
import com.belvovio.metadata.internal.convert.TypeConverter;
import com.belvovio.metadata.internal.c.a.s.internal.css.MarkupWriter;
import com.belvovio.metadata.internal.core.office.presentation.ms.System.Disposable;
import com.belvovio.metadata.internal.core.office.presentation.ms.System.StringHelper;
import com.belvovio.metadata.internal.core.office.presentation.ms.System.Xml.XmlNodeReader;

public class MarkupCompatibilityRoot extends ChartElementBase
{
	private String ignorable;
	private String mustUnderstand;
	private String processContent;
	private String requires;
	private ItemList<VmlChild> items;
	/**
	 * Indices 0 to 3 name attributes and 4 to 7 name child elements; the constructor, write and
	 * addChild all switch on these positions, so inserting or reordering a name shifts every case.
	 */
	private static final AttributeNameTable ATTRIBUTES = new AttributeNameTable(
			"Ignorable", 
			"MustUnderstand", 
			"ProcessContent", 
			"Requires", 
			"sp", 
			"graphicFrame", 
			"contentPart", 
			"notes");
	
	public MarkupCompatibilityRoot(final XmlNodeReader reader)
	{
		initialize();
		// Attributes are taken before any child is read; a name outside indices 0 to 3 returns
		// false.
		this.skipUnmatched(reader, new ChartElementBase.NameValueMatcher()
		{
			@Override
			public boolean matches(String name, String value)
			{
				switch (ATTRIBUTES.indexOf(name))
				{
					case 0:
					{
						ignorable = value;
						return true;
					}
					case 1:
					{
						mustUnderstand = value;
						return true;
					}
					case 2:
					{
						processContent = value;
						return true;
					}
					case 3:
					{
						requires = value;
						return true;
					}
				}
				return false;
			}
		});
		this.readChildren(reader, new ChartElementBase.ElementHandler()
		{
			@Override
			public boolean handle(XmlNodeReader current)
			{
				// Only indices 4 to 7 are accepted here, so an element whose local name matches an
				// attribute entry such as "Requires" also returns false.
				switch (ATTRIBUTES.indexOf(reader.getLocalName()))
				{
					case 4:
					{
						Shape2 shape = new Shape2(reader);
						items.addItem(new VmlChild("sp", shape));
						break;
					}
					case 5:
					{
						PresentationGraphicFrame presentationGraphicFrame = new PresentationGraphicFrame(reader);
						items.addItem(new VmlChild("graphicFrame", presentationGraphicFrame));
						break;
					}
					case 6:
					{
						ContentPart contentPart = new ContentPart(reader);
						items.addItem(new VmlChild("contentPart", contentPart));
						break;
					}
					case 7:
					{
						NotesElement notes = new NotesElement(reader);
						items.addItem(new VmlChild("notes", notes));
						break;
					}
					default:
					{
						return false;
					}
				}
				return true;
			}
		});
	}

	public MarkupCompatibilityRoot()
	{
		initialize();
	}

	private void initialize()
	{
		items = new ItemList<VmlChild>();
	}

	@Override
	public void write(final String prefix, final MarkupWriter writer, final String name)
	{
		writer.writeStart(prefix, name, null);
		if (ignorable != null)
		{
			// The three optional attributes are stored under bare names but written with the "mc:"
			// prefix, each only when set.
			writer.writeAttribute("mc:Ignorable", ignorable);
		}
		if (mustUnderstand != null)
		{
			writer.writeAttribute("mc:MustUnderstand", mustUnderstand);
		}
		if (processContent != null)
		{
			writer.writeAttribute("mc:ProcessContent", processContent);
		}
		writer.writeAttribute("Requires", requires);
		Iterator iterator = items.getEnumerator();
		try
		{
			while (iterator.hasNext())
			{
				VmlChild item = (VmlChild)iterator.next();
				// The stored tag selects the cast, so a VmlChild whose value does not match its
				// tag fails with a ClassCastException, and a tag outside 4 to 7 writes nothing.
				switch (ATTRIBUTES.indexOf(item.getName()))
				{
					case 4:
					{					
						Shape2 shape = (Shape2)item.getValue();
						shape.write("p", writer, item.getName());
						break;
					}
					case 5:
					{					
						PresentationGraphicFrame presentationGraphicFrame = (PresentationGraphicFrame)item.getValue();
						presentationGraphicFrame.write("p", writer, item.getName());
						break;
					}
					case 6:
					{					
						ContentPart contentPart = (ContentPart)item.getValue();
						contentPart.write("p", writer, item.getName());
						break;
					}
					case 7:
					{					
						NotesElement notes = (NotesElement)item.getValue();
						notes.write("p", writer, item.getName());
						break;
					}
				}
			}
		}
		finally
		{
			if (TypeConverter.isInstanceOf(iterator, Disposable.class))
			{
				((Disposable)iterator).dispose();
			}
		}
		writer.writeEnd();
	}

	/**
	 * Builds an empty child of the named kind and appends it after existing items; for example
	 * "contentPart" maps to index 6 and adds a new ContentPart, while "Ignorable" maps to index 0
	 * and, like any unknown name, throws.
	 */
	public final VmlChild addChild(final String name)
	{
		VmlChild item;
		switch (ATTRIBUTES.indexOf(name))
		{
			case 4:
			{					
				item = new VmlChild("sp", new Shape2());
				break;
			}
			case 5:
			{					
				item = new VmlChild("graphicFrame", new PresentationGraphicFrame());
				break;
			}
			case 6:
			{					
				item = new VmlChild("contentPart", new ContentPart());
				break;
			}
			case 7:
			{					
				item = new VmlChild("notes", new NotesElement());
				break;
			}
			default:
			{
				throw new DuplicateElementException(StringHelper.concat("Wrong element: ", name));
			}
		}
		items.addItem(item);
		return item;
	}

	public final void setRequires(String value)
	{
		requires = value;
	}

	/**
	 * Returns the list field itself, so items the caller adds or removes are what write later
	 * emits.
	 */
	public final ItemList<VmlChild> getItems()
	{
		return items;
	}
}

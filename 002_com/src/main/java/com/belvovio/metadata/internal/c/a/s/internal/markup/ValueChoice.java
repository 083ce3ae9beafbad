/*
 * Holds at most one typed value, boolean, integer, float, string or color, wrapped in a VmlChild
 * tagged with its element name. Reading assigns the field for each recognised child, so a later
 * value replaces an earlier one, while createValue refuses to replace an existing value. write
 * emits the chosen value as a "p"-prefixed child, or an empty element when none is set.
 */
package com.belvovio.metadata.internal.c.a.s.internal.markup;

import com.belvovio.metadata.internal.core.office.presentation.exceptions.DuplicateElementException;
import com.belvovio.metadata.internal.convert.AttributeNameTable;
import com.belvovio.metadata.internal.c.a.s.internal.css.MarkupWriter;
import com.belvovio.metadata.internal.core.office.presentation.ms.System.StringHelper;
import com.belvovio.metadata.internal.core.office.presentation.ms.System.Xml.XmlNodeReader;

public class ValueChoice extends ChartElementBase
{
	private VmlChild value;
	/**
	 * Each name's position is the case label used by the reader, write and createValue; for
	 * example "fltVal" is 2 and pairs with FloatSlot.
	 */
	private static final AttributeNameTable ATTRIBUTES = new AttributeNameTable("boolVal", "intVal", "fltVal", "strVal", "clrVal");
	
	public ValueChoice(final XmlNodeReader reader)
	{
		this.readChildren(reader, new ChartElementBase.ElementHandler()
		{
			@Override
			public boolean handle(XmlNodeReader current)
			{
				switch (ATTRIBUTES.indexOf(reader.getLocalName()))
				{
					case 0:
					{
						value = new VmlChild("boolVal", new BoolSlot(reader));
						break;
					}
					case 1:
					{
						value = new VmlChild("intVal", new IntSlot(reader));
						break;
					}
					case 2:
					{
						value = new VmlChild("fltVal", new FloatSlot(reader));
						break;
					}
					case 3:
					{
						value = new VmlChild("strVal", new StringSlot(reader));
						break;
					}
					case 4:
					{
						value = new VmlChild("clrVal", new BulletColor(reader));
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

	public ValueChoice()
	{
	}

	@Override
	public void write(final String prefix, final MarkupWriter writer, final String name)
	{
		writer.writeStart(prefix, name, null);
		// With no value set, only the empty wrapper element is written.
		if (value != null)
		{
			switch (ATTRIBUTES.indexOf(value.getName()))
			{
				case 0:
				{					
					BoolSlot boolSlot = (BoolSlot)value.getValue();
					boolSlot.write("p", writer, value.getName());
					break;
				}
				case 1:
				{					
					IntSlot intSlot = (IntSlot)value.getValue();
					intSlot.write("p", writer, value.getName());
					break;
				}
				case 2:
				{					
					FloatSlot fltVal = (FloatSlot)value.getValue();
					fltVal.write("p", writer, value.getName());
					break;
				}
				case 3:
				{					
					StringSlot strVal = (StringSlot)value.getValue();
					strVal.write("p", writer, value.getName());
					break;
				}
				case 4:
				{					
					BulletColor clrVal = (BulletColor)value.getValue();
					clrVal.write("p", writer, value.getName());
					break;
				}
			}
		}
		writer.writeEnd();
	}

	/**
	 * The duplicate check comes first, so once a value exists any name, valid or not, gets "Value
	 * already is initialized."; otherwise "strVal" maps to 3 and stores a new StringSlot, and an
	 * unrecognised name throws without changing the field.
	 */
	public final VmlChild createValue(final String name)
	{
		if (value != null)
		{
			throw new DuplicateElementException("Value already is initialized.");
		}
		switch (ATTRIBUTES.indexOf(name))
		{
			case 0:
			{					
				value = new VmlChild("boolVal", new BoolSlot());
				break;
			}
			case 1:
			{					
				value = new VmlChild("intVal", new IntSlot());
				break;
			}
			case 2:
			{					
				value = new VmlChild("fltVal", new FloatSlot());
				break;
			}
			case 3:
			{					
				value = new VmlChild("strVal", new StringSlot());
				break;
			}
			case 4:
			{					
				value = new VmlChild("clrVal", new BulletColor());
				break;
			}
			default:
			{
				throw new DuplicateElementException(StringHelper.concat("Wrong element: ", name));
			}
		}
		return value;
	}

	/**
	 * Null until a value is read or created.
	 */
	public final VmlChild getValue()
	{
		return value;
	}
}

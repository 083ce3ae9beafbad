/*
 * Holds a form field's settings as an ordered list of named children and moves them between an
 * XmlNodeReader and a MarkupWriter. The reading constructor matches each child element's local
 * name against fieldNames and wraps the parsed object in a VmlChild tagged with that name. write
 * walks the same list and uses the tag to choose the cast. The list keeps document order and
 * accepts repeats, so output follows input order, and every child is written with the w prefix.
 */
package com.belvovio.metadata.internal.c.a.s.internal.markup;

import java.util.Iterator;

import com.belvovio.metadata.internal.tablestyles.Collections.Generic.ItemList;
import com.belvovio.metadata.internal.c.a.s.ms.System.Disposable;
import com.belvovio.metadata.internal.c.a.s.ms.System.Xml.XmlNodeReader;
import com.belvovio.metadata.internal.c.a.s.internal.css.MarkupWriter;
import com.belvovio.metadata.internal.convert.AttributeNameTable;
import com.belvovio.metadata.internal.convert.TypeConverter;

public class FormFieldData extends ChartElementBase
{
	/**
	 * Entries are kept in insertion order, and each name is a fieldNames entry, since in this
	 * class only the reading handler adds items.
	 */
	private ItemList<VmlChild> formFields;
	/**
	 * Index positions drive both switches. Reading maps a name to a parser class, and write maps
	 * it back to the same class for the cast, so this order and the case numbers must change
	 * together.
	 */
	private static final AttributeNameTable fieldNames = new AttributeNameTable(
		"name",
		"enabled",
		"calcOnExit",
		"entryMacro",
		"exitMacro",
		"helpText",
		"statusText",
		"checkBox",
		"ddList",
		"textInput"
	);
	public FormFieldData(XmlNodeReader reader)
	{
		// The list must exist before readChildren runs, because the handler adds to it.
		initialize();
		readChildren(reader, new ElementHandler()
				{
					@Override
					public boolean handle(XmlNodeReader node)
					{
						// Matching uses the local name, so a prefixed w:ddList gives index 8 and
						// is parsed as DropDownData. Names not in the table return false and are
						// not stored.
						switch (fieldNames.indexOf(reader.getLocalName()))
						{
							case 0:
							{
								FormFieldName nameField = new FormFieldName(reader);
								formFields.addItem(new VmlChild("name", nameField));
								
								return true;
							}
							// enabled and calcOnExit share FormFieldFlag and differ only by the
							// name stored in the VmlChild.
							case 1:
							{
								FormFieldFlag flag = new FormFieldFlag(reader);
								formFields.addItem(new VmlChild("enabled", flag));
								
								return true;
							}
							case 2:
							{
								FormFieldFlag flag = new FormFieldFlag(reader);
								formFields.addItem(new VmlChild("calcOnExit", flag));
								
								return true;
							}
							case 3:
							{
								FormFieldMacro macro = new FormFieldMacro(reader);
								formFields.addItem(new VmlChild("entryMacro", macro));
								
								return true;
							}
							case 4:
							{
								FormFieldMacro macro = new FormFieldMacro(reader);
								formFields.addItem(new VmlChild("exitMacro", macro));
								
								return true;
							}
							case 5:
							{
								FormFieldHelpText helpText = new FormFieldHelpText(reader);
								formFields.addItem(new VmlChild("helpText", helpText));
								
								return true;
							}
							case 6:
							{
								FormFieldStatusText statusText = new FormFieldStatusText(reader);
								formFields.addItem(new VmlChild("statusText", statusText));
								
								return true;
							}
							case 7:
							{
								CheckBoxData checkBox = new CheckBoxData(reader);
								formFields.addItem(new VmlChild("checkBox", checkBox));
								
								return true;
							}
							case 8:
							{
								DropDownData dropDown = new DropDownData(reader);
								formFields.addItem(new VmlChild("ddList", dropDown));
								
								return true;
							}
							case 9:
							{
								TextInputData textInput = new TextInputData(reader);
								formFields.addItem(new VmlChild("textInput", textInput));
								
								return true;
							}
							default:
								return false;
						}
					}
				});
	}
	public FormFieldData()
	{
		initialize();
	}
	
	private void initialize()
	{
		formFields = new ItemList<VmlChild>();
	}
	
	@Override
	public void write(String prefix, MarkupWriter writer, String name)
	{
		writer.writeStartElement(prefix, name, null);
		Iterator<VmlChild> iterator = formFields.iterator();
		try
		{
			while (iterator.hasNext())
			{
				VmlChild child = (VmlChild)iterator.next();
				// Example: a VmlChild named exitMacro gives index 4, so its value is cast to
				// FormFieldMacro and written as w:exitMacro. If a name and class pair here fell
				// out of step with the reading switch, the cast would throw ClassCastException.
				switch (fieldNames.indexOf(child.getName()))
				{
					case 0:
						{
							((FormFieldName)child.getValue()).write("w", writer, child.getName());
							
							break;
						}
					case 1:
						{
							((FormFieldFlag)child.getValue()).write("w", writer, child.getName());
							
							break;
						}
					case 2:
						{
							((FormFieldFlag)child.getValue()).write("w", writer, child.getName());
							
							break;
						}
					case 3:
						{
							((FormFieldMacro)child.getValue()).write("w", writer, child.getName());
							
							break;
						}
					case 4:
						{
							((FormFieldMacro)child.getValue()).write("w", writer, child.getName());
							
							break;
						}
					case 5:
						{
							((FormFieldHelpText)child.getValue()).write("w", writer, child.getName());
							
							break;
						}
					case 6:
						{
							((FormFieldStatusText)child.getValue()).write("w", writer, child.getName());
							
							break;
						}
					case 7:
						{
							((CheckBoxData)child.getValue()).write("w", writer, child.getName());
							
							break;
						}
					case 8:
						{
							((DropDownData)child.getValue()).write("w", writer, child.getName());
							
							break;
						}
					case 9:
						{
							((TextInputData)child.getValue()).write("w", writer, child.getName());
							
							break;
						}
				}
			}
		}
		finally
		{
			// The iterator is disposed in finally, even when a child write throws, whenever
			// TypeConverter.isIterator reports it as Disposable.
			if (TypeConverter.isIterator(iterator, Disposable.class))
			{
				((Disposable)iterator).dispose();
			}
		}
		writer.writeEndElement();
	}
}

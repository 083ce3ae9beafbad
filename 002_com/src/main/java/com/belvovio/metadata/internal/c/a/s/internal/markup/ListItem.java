/*
 * Holds one element's eight string attributes and an ordered list of named child elements, read
 * from an XML reader or built empty, and writes them back out as markup. Construction sets
 * defaults first, then overwrites attributes found on the element, then parses each recognized
 * child into its own typed object wrapped in a VmlChild under its element name. A single name
 * table serves both passes: indices 0 to 7 are attribute names and 8 to 16 are child element
 * names, and write uses the same indices to cast each stored child back to its type. Nested
 * "forEach" children recurse into this class.
 */
package com.belvovio.metadata.internal.c.a.s.internal.markup;

import java.util.Iterator;

import com.belvovio.metadata.internal.core.api.office.ms.System.Disposable;
import com.belvovio.metadata.internal.core.api.office.ms.System.Xml.XmlNodeReader;
import com.belvovio.metadata.internal.core.api.office.Collections.Generic.ItemList;
import com.belvovio.metadata.internal.core.api.office.internal.util.AttributeNameTable;
import com.belvovio.metadata.internal.core.api.office.internal.util.TypeConverter;
import com.belvovio.metadata.internal.core.api.office.internal.xml.MarkupWriter;

public class ListItem extends ChartElementBase
{
	private String name;
	private String ref;
	private String axis;
	private String ptType;
	private String hideLastTrans;
	private String st;
	private String cnt;
	private String step;
	/**
	 * Children in source order; each entry pairs the element name with its parsed object, and
	 * write relies on that name to pick the cast.
	 */
	private ItemList<VmlChild> children;

	/**
	 * Order matters: the switch cases in the constructor and in write hard-code these positions,
	 * so inserting or reordering a name shifts every case after it.
	 */
	private static final AttributeNameTable attributeNames = new AttributeNameTable("name", "ref", "axis", "ptType", "hideLastTrans", "st", "cnt", "step", //$NON-NLS-1$ //$NON-NLS-2$  //$NON-NLS-3$  //$NON-NLS-4$  //$NON-NLS-5$  //$NON-NLS-6$  //$NON-NLS-7$  //$NON-NLS-8$ 
			"alg", "shape", "presOf", "constrLst", "ruleLst", "forEach", "layoutNode", "choose", "extLst"); //$NON-NLS-1$ //$NON-NLS-2$  //$NON-NLS-3$  //$NON-NLS-4$  //$NON-NLS-5$  //$NON-NLS-6$  //$NON-NLS-7$  //$NON-NLS-8$  //$NON-NLS-9$

	public ListItem(XmlNodeReader reader)
	{
		// Defaults must be in place before reading, so attributes absent from the source keep
		// their default value and the child list exists before readChildren adds to it.
		initDefaults();

		readAttributes(reader, new ChartElementBase.NameValueMatcher()
		{

			@Override
			public boolean matches(String attrName, String value)
			{
				// Only indices 0 to 7 are taken as attributes; a name such as "alg" (index 8) or a
				// name not in the table returns false.
				switch (attributeNames.indexOf(attrName))
				{
					case 0:
					{
						name = value;
						return true;
					}
					case 1:
					{
						ref = value;
						return true;
					}
					case 2:
					{
						axis = value;
						return true;
					}
					case 3:
					{
						ptType = value;
						return true;
					}
					case 4:
					{
						hideLastTrans = value;
						return true;
					}
					case 5:
					{
						st = value;
						return true;
					}
					case 6:
					{
						cnt = value;
						return true;
					}
					case 7:
					{
						step = value;
						return true;
					}
					default:
					{
						return false;
					}

				}
			}
		});

		readChildren(reader, new ChartElementBase.ElementHandler()
		{
			
			@Override
			public boolean handle(XmlNodeReader element)
			{
				// Each recognized child is parsed by its own constructor from the current reader
				// position and appended, so children keep source order; for example "forEach"
				// gives index 13 and builds a nested ListItem.
				switch (attributeNames.indexOf(reader.getLocalName()))
				{
					case 8:
					{
						DiagramInfo diagramInfo = new DiagramInfo(reader);
						children.addItem(new VmlChild("alg", diagramInfo)); //$NON-NLS-1$
						break;
					}
					case 9:
					{
						TableItem tableItem = new TableItem(reader);
						children.addItem(new VmlChild("shape", tableItem)); //$NON-NLS-1$
						break;
					}
					case 10:
					{
						TextItem textItem = new TextItem(reader);
						children.addItem(new VmlChild("presOf", textItem)); //$NON-NLS-1$
						break;
					}
					case 11:
					{
						RowItem rowItem = new RowItem(reader);
						children.addItem(new VmlChild("constrLst", rowItem)); //$NON-NLS-1$
						break;
					}
					case 12:
					{
						SequenceItem sequenceItem = new SequenceItem(reader);
						children.addItem(new VmlChild("ruleLst", sequenceItem)); //$NON-NLS-1$
						break;
					}
					case 13:
					{
						ListItem listItem = new ListItem(reader);
						children.addItem(new VmlChild("forEach", listItem)); //$NON-NLS-1$
						break;
					}
					case 14:
					{
						GroupItem groupItem = new GroupItem(reader);
						children.addItem(new VmlChild("layoutNode", groupItem)); //$NON-NLS-1$
						break;
					}
					case 15:
					{
						ShapeItem shapeItem = new ShapeItem(reader);
						children.addItem(new VmlChild("choose", shapeItem)); //$NON-NLS-1$
						break;
					}
					case 16:
					{
						ExtensionList3 extensionList3 = new ExtensionList3(reader);
						children.addItem(new VmlChild("extLst", extensionList3)); //$NON-NLS-1$
						break;
					}
					default:
					{
						// Names outside 8 to 16, including the attribute names at 0 to 7, are
						// reported as unhandled.
						return false;
					}

				}
				return true;
			}
		});
	}

	public ListItem()
	{
		initDefaults();
	}

	private void initDefaults()
	{
		name = ""; //$NON-NLS-1$
		ref = ""; //$NON-NLS-1$
		axis = ("none"); //$NON-NLS-1$
		ptType = ("all"); //$NON-NLS-1$
		hideLastTrans = ("true"); //$NON-NLS-1$
		st = ("1"); //$NON-NLS-1$
		cnt = ("0"); //$NON-NLS-1$
		step = ("1"); //$NON-NLS-1$
		// A fresh list per instance, so an object from the parameterless constructor starts with
		// no children and can still be written.
		children = new ItemList<VmlChild>();
	}

	@Override
	public void write(String prefix, MarkupWriter writer, String localName)
	{
		writer.startElement(prefix, localName, null);

		// Attributes are only written when they differ from their defaults
		if (!("").equals(name)) //$NON-NLS-1$
		{
			writer.writeAttribute("name", name); //$NON-NLS-1$
		}
		if (!("").equals(ref)) //$NON-NLS-1$
		{
			writer.writeAttribute("ref", ref); //$NON-NLS-1$
		}
		// A source value equal to its default, for example axis="none", is read in but not written
		// back out.
		if (!("none").equals(axis)) //$NON-NLS-1$
		{
			writer.writeAttribute("axis", axis); //$NON-NLS-1$
		}
		if (!("all").equals(ptType)) //$NON-NLS-1$
		{
			writer.writeAttribute("ptType", ptType); //$NON-NLS-1$
		}
		if (!("true").equals(hideLastTrans)) //$NON-NLS-1$
		{
			writer.writeAttribute("hideLastTrans", hideLastTrans); //$NON-NLS-1$
		}
		if (!("1").equals(st)) //$NON-NLS-1$
		{
			writer.writeAttribute("st", st); //$NON-NLS-1$
		}
		if (!("0").equals(cnt)) //$NON-NLS-1$
		{
			writer.writeAttribute("cnt", cnt); //$NON-NLS-1$
		}
		if (!("1").equals(step)) //$NON-NLS-1$
		{
			writer.writeAttribute("step", step); //$NON-NLS-1$
		}

		// Children are written in list order, each with the "dgm" prefix and its stored name as
		// the local name.
		ItemList<VmlChild> list = children;
		Iterator<VmlChild> it = list.getEnumerator();
		try
		{
			while (it.hasNext())
			{
				VmlChild vmlChild = (VmlChild) it.next();
				// A child whose name does not map to 8 to 16 matches no case and is skipped.
				switch (attributeNames.indexOf(vmlChild.getName()))
				{
					case 8:
					{
						((DiagramInfo)vmlChild.getValue()).write("dgm", writer, vmlChild.getName()); //$NON-NLS-1$
						continue;
					}
					case 9:
					{
						((TableItem)vmlChild.getValue()).write("dgm", writer, vmlChild.getName()); //$NON-NLS-1$
						continue;
					}
					case 10:
					{
						((TextItem)vmlChild.getValue()).write("dgm", writer, vmlChild.getName()); //$NON-NLS-1$
						continue;
					}
					case 11:
					{
						((RowItem)vmlChild.getValue()).write("dgm", writer, vmlChild.getName()); //$NON-NLS-1$
						continue;
					}
					case 12:
					{
						((SequenceItem)vmlChild.getValue()).write("dgm", writer, vmlChild.getName()); //$NON-NLS-1$
						continue;
					}
					case 13:
					{
						((ListItem)vmlChild.getValue()).write("dgm", writer, vmlChild.getName()); //$NON-NLS-1$
						continue;
					}
					case 14:
					{
						((GroupItem)vmlChild.getValue()).write("dgm", writer, vmlChild.getName()); //$NON-NLS-1$
						continue;
					}
					case 15:
					{
						((ShapeItem)vmlChild.getValue()).write("dgm", writer, vmlChild.getName()); //$NON-NLS-1$
						continue;
					}
					case 16:
					{
						((ExtensionList3)vmlChild.getValue()).write("dgm", writer, vmlChild.getName()); //$NON-NLS-1$
						continue;
					}
				}
			}
		}
		finally
		{
			// Runs even if a child's write throws, releasing the iterator when it is Disposable.
			if (TypeConverter.isIterator(it, Disposable.class))
			{
				((Disposable) it).dispose();
			}
		}
		// Closes the element opened at the top; the children written above nest inside it.
		writer.endElement();
	}

	public final String getName()
	{
		return name;
	}

	public final String getRef()
	{
		return ref;
	}

	public final String getAxis()
	{
		return axis;
	}

	public final String getPtType()
	{
		return ptType;
	}

	public final String getHideLastTrans()
	{
		return hideLastTrans;
	}

	public final String getSt()
	{
		return st;
	}

	public final String getCnt()
	{
		return cnt;
	}

	public final String getStep()
	{
		return step;
	}

	/**
	 * Returns the same list that write iterates, so items added through it are written out.
	 */
	public final ItemList<VmlChild> getChildren()
	{
		return children;
	}
}

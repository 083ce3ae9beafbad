/*
 * Models a chart legend with at most one each of position, layout, overlay, shape properties, text
 * properties and extension list, plus any number of legend entries. The parsing constructor
 * dispatches each child by local name; a repeated single child simply replaces the earlier one.
 * write emits the children under the c prefix in a fixed order, whatever order they were read in.
 * The create methods build each single child for new content and throw DuplicateElementException
 * if it is already set.
 */
package com.belvovio.metadata.internal.c.a.s.internal.markup;

import java.util.Iterator;

import com.belvovio.metadata.internal.core.api.shared.Collections.Generic.ItemList;
import com.belvovio.metadata.internal.core.api.shared.exceptions.DuplicateElementException;
import com.belvovio.metadata.internal.core.api.shared.internal.output.MarkupWriter;
import com.belvovio.metadata.internal.core.api.shared.internal.util.AttributeNameTable;
import com.belvovio.metadata.internal.core.api.shared.internal.util.TypeConverter;
import com.belvovio.metadata.internal.core.api.shared.ms.System.Disposable;
import com.belvovio.metadata.internal.core.api.shared.ms.System.Xml.XmlNodeReader;

/**
 * Represents the &lt;legend&gt; element.
 */
public class Legend extends ChartElementBase
{
	//region Fields
	private LegendPos legendPos;
	/**
	 * Set by both constructors, so it is never null, unlike the single-child fields.
	 */
	private ItemList<LegendEntry> legendEntries;
	private Layout layout;
	private BooleanElement overlay;
	private ShapeProperties spPr;
	private TextPropertiesElement txPr;
	private ExtensionListElement extLst;
	//endregion
	
	private static final AttributeNameTable CHILD_NAMES = new AttributeNameTable(
		"legendPos",
		"legendEntry",
		"layout",
		"overlay",
		"spPr",
		"txPr",
		"extLst");
	
	//region Constructors
	
	/**
	 * Parses this element.
	 * 
	 * @param reader The reader.
	 */
	public Legend(XmlNodeReader reader)
	{
		// The list must exist before reading, because the legendEntry case appends to it.
		this.initLists();
		this.readChildren(reader, new ElementHandler()
		{
			@Override
			public boolean handle(XmlNodeReader node)
			{
				// Names outside the table fall through to false.
				switch (CHILD_NAMES.indexOf(reader.getLocalName()))
				{
					case 0:
				// A second legendPos in the input overwrites the first with no error, unlike
				// createLegendPos.
				legendPos = new LegendPos(reader);
				return true;
			case 1:
				LegendEntry legendEntriesItem = new LegendEntry(reader);
				legendEntries.addItem(legendEntriesItem);
				return true;
			case 2:
				layout = new Layout(reader);
				return true;
			case 3:
				overlay = new BooleanElement(reader);
				return true;
			case 4:
				spPr = new ShapeProperties(reader);
				return true;
			case 5:
				txPr = new TextPropertiesElement(reader);
				return true;
			case 6:
				extLst = new ExtensionListElement(reader);
				return true;
				}
				return false;
			}
		});
	}
	
	public Legend()
	{
		this.initLists();
	}
	
	private void initLists()
	{
		this.legendEntries = new ItemList<LegendEntry>();
	}
	//endregion
	
	/**
	 * Writes the XML code of the element.
	 * 
	 * @param ns Namespace prefix.
	 * @param writer The writer.
	 * @param name Local name.
	 */
	@Override
	public void write(String ns, MarkupWriter writer, String name)
	{
		writer.writeStartElement(ns, name, null);
		
		if (this.legendPos != null)
			this.legendPos.write("c", writer, "legendPos");
		
		// Entries are written after legendPos and before layout; moving this block changes the
		// element order in the output.
		Iterator iterator = this.legendEntries.getEnumerator();
		try
		{
			while (iterator.hasNext())
				((LegendEntry) iterator.next()).write("c", writer, "legendEntry");
		}
		finally
		{
			// Disposal runs in finally, so it also happens when an entry write throws.
			if (TypeConverter.isInstanceOf(iterator, Disposable.class))
				((Disposable) iterator).dispose();
		}
		
		if (this.layout != null)
			this.layout.write("c", writer, "layout");
		
		if (this.overlay != null)
			this.overlay.write("c", writer, "overlay");
		
		if (this.spPr != null)
			this.spPr.write("c", writer, "spPr");
		
		if (this.txPr != null)
			this.txPr.write("c", writer, "txPr");
		
		if (this.extLst != null)
			this.extLst.write("c", writer, "extLst");
		
		writer.writeEndElement();
	}
	
	/**
	 * Returns the new empty LegendPos for the caller to fill in; a second call throws.
	 */
	public final LegendPos createLegendPos()
	{
		if (this.legendPos != null)
			throw new DuplicateElementException("Only one <legendPos> element can be added.");
		
		this.legendPos = new LegendPos();
		return this.legendPos;
	}
	
	/**
	 * Entries have no limit, so no duplicate check is made here.
	 */
	public final LegendEntry addLegendEntry()
	{
		LegendEntry retVal = new LegendEntry();
		this.legendEntries.addItem(retVal);
		return retVal;
	}
	
	public final Layout createLayout()
	{
		if (this.layout != null)
			throw new DuplicateElementException("Only one <layout> element can be added.");
		
		this.layout = new Layout();
		return this.layout;
	}
	
	public final BooleanElement createOverlay()
	{
		if (this.overlay != null)
			throw new DuplicateElementException("Only one <overlay> element can be added.");
		
		this.overlay = new BooleanElement();
		return this.overlay;
	}
	
	public final ShapeProperties createSpPr()
	{
		if (this.spPr != null)
			throw new DuplicateElementException("Only one <spPr> element can be added.");
		
		this.spPr = new ShapeProperties();
		return this.spPr;
	}
	
	/**
	 * There is no create method for extLst; it is only set by parsing.
	 */
	public final TextPropertiesElement createTxPr()
	{
		if (this.txPr != null)
			throw new DuplicateElementException("Only one <txPr> element can be added.");
		
		this.txPr = new TextPropertiesElement();
		return this.txPr;
	}
	
	/**
	 * Gets the position of the legend.
	 */
	public final LegendPos getLegendPos()
	{
		return this.legendPos;
	}
	
	/**
	 * Gets the legend entries.
	 */
	public final LegendEntry[] getLegendEntries()
	{
		return this.legendEntries.toArray(new LegendEntry[0]);
	}
	
	/**
	 * Gets the layout of the legend.
	 */
	public final Layout getLayout()
	{
		return this.layout;
	}
	
	/**
	 * Gets the overlay flag of the legend.
	 */
	public final BooleanElement getOverlay()
	{
		return this.overlay;
	}
	
	/**
	 * Gets the shape properties.
	 */
	public final ShapeProperties getSpPr()
	{
		return this.spPr;
	}
	
	/**
	 * Gets the text properties.
	 */
	public final TextPropertiesElement getTxPr()
	{
		return this.txPr;
	}
	
	/**
	 * Gets the extension list.
	 */
	public final ExtensionBase getExtLst()
	{
		// Returned as ExtensionBase although the field is an ExtensionListElement.
		return this.extLst;
	}
}

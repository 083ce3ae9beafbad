/*
 * Models a chart data label: each child element fills at most one field, either read from markup
 * or built through the create and set methods, and is written back as a c-prefixed child element.
 * The reading constructor passes each child to a handler that picks a field by the child's
 * position in ATTRIBUTE_NAMES, so that table, the switch in the constructor, write and
 * createDelete must keep the same indices. The create methods refuse a second instance of a child,
 * while the set methods replace or clear a flag without checks. write emits only the children that
 * are present, in a fixed order.
 */
package com.belvovio.metadata.internal.c.a.s.internal.markup;

import com.belvovio.metadata.internal.c.a.s.exceptions.DuplicateElementException;
import com.belvovio.metadata.internal.c.a.s.internal.common.AttributeNameTable;
import com.belvovio.metadata.internal.c.a.s.internal.output.MarkupWriter;
import com.belvovio.metadata.internal.c.a.s.ms.System.StringHelper;
import com.belvovio.metadata.internal.c.a.s.ms.System.Xml.XmlNodeReader;

public class DataLabel extends ChartElementBase
{
	/**
	 * The label's idx value; unlike the other children it has no create or set method.
	 */
	private UnsignedIntElement index;
	private Layout layout;
	private ChartText text;
	private NumberFormatElement numberFormat;
	private ShapeProperties shapeProperties;
	private TextPropertiesElement textProperties;
	private LabelPosition labelPosition;
	private BooleanElement showLegendKey;
	private BooleanElement showValue;
	private BooleanElement showCatName;
	private BooleanElement showSerName;
	private BooleanElement showPercent;
	private BooleanElement showBubbleSize;
	/**
	 * Held as plain text rather than as an element object, and written through writeTextElement.
	 */
	private String separator;
	/**
	 * Wraps the delete flag together with its element name, so write and createDelete can check
	 * that name against the table.
	 */
	private VmlChild delete;
	private ExtensionListElement extensionList;
	
	public DataLabel(final XmlNodeReader reader)
	{
		this.readChildren(reader, new ElementHandler()
		{
			@Override
			public boolean handle(XmlNodeReader current)
			{
				// Looks up the reader's current local name; its position in the table selects the
				// field, and an unknown name returns false so the child is reported as unhandled.
				switch (DataLabel.ATTRIBUTE_NAMES.indexOf(reader.getLocalName()))
				{
					case 0:
						DataLabel.this.index = new UnsignedIntElement(reader);
						break;
					case 1:
						// The flag is stored with the name "delete", which write later maps back
						// to index 1 in order to emit it.
						DataLabel.this.delete = new VmlChild("delete", new BooleanElement(reader));
						break;
					case 2:
						DataLabel.this.layout = new Layout(reader);
						break;
					case 3:
						DataLabel.this.text = new ChartText(reader);
						break;
					case 4:
						DataLabel.this.numberFormat = new NumberFormatElement(reader);
						break;
					case 5:
						DataLabel.this.shapeProperties = new ShapeProperties(reader);
						break;
					case 6:
						DataLabel.this.textProperties = new TextPropertiesElement(reader);
						break;
					case 7:
						DataLabel.this.labelPosition = new LabelPosition(reader);
						break;
					case 8:
						DataLabel.this.showLegendKey = new BooleanElement(reader);
						break;
					case 9:
						DataLabel.this.showValue = new BooleanElement(reader);
						break;
					case 10:
						DataLabel.this.showCatName = new BooleanElement(reader);
						break;
					case 11:
						DataLabel.this.showSerName = new BooleanElement(reader);
						break;
					case 12:
						DataLabel.this.showPercent = new BooleanElement(reader);
						break;
					case 13:
						DataLabel.this.showBubbleSize = new BooleanElement(reader);
						break;
					case 14:
						// Starts from the text readString returns; an empty element has no further
						// content, so the loop is skipped.
						DataLabel.this.separator = reader.readString();
						if (reader.isEmptyElement()) break;
						// Collect the remaining text up to the closing tag
						while (reader.getNodeType() != 15)
						{
							// Each pass advances the reader and appends what readString returns,
							// so pieces "a" and "b" end up as "ab"; the loop stops once the node
							// type is 15.
							reader.read();
							DataLabel.this.separator = StringHelper.concat(
								DataLabel.this.separator,
								reader.readString());
						}
						break;
					case 15:
						DataLabel.this.extensionList = new ExtensionListElement(reader);
						break;
					default:
						return false;
				}
				// Every matched case breaks to here to report the child as handled.
				return true;
			}
		});
	}
	
	/*
	 * Example: 
	 * <c:dLbl>
	 *	<c:idx val="0" />
	 *	<c:layout>
	 *		<c:manualLayout>
	 *			<c:x val="-0.10188879027707533" />
	 *			<c:y val="-5.659161169332265E-2" />
	 *		</c:manualLayout>
	 *	</c:layout>
	 *	<c:showLegendKey val="0" />
	 *	<c:showVal val="1" />
	 *	<c:showCatName val="0" />
	 *	<c:showSerName val="0" />
	 *	<c:showPercent val="0" />
	 *	<c:showBubbleSize val="0" />
	 * </c:dLbl>
	 */
	public DataLabel()
	{
		// Created here because write calls index.write without a null check, so a label built in
		// code always has an idx child to emit.
		index = new UnsignedIntElement();
	}
	
	@Override
	public void write(String prefix, final MarkupWriter writer, String name)
	{
		// Children follow a fixed order: idx, delete, layout, tx, numFmt, spPr, txPr, dLblPos, the
		// six show flags, separator and extLst; reordering these calls changes the output
		// sequence.
		writer.writeStartElement(prefix, name, null);
		
		index.write("c", writer, "idx");
		
		if (delete != null)
		{
			// Only a delete whose stored name maps to index 1 is written, by its BooleanElement
			// under prefix c and that stored name; both the reader and createDelete store
			// "delete", so such a flag is always emitted.
			switch (ATTRIBUTE_NAMES.indexOf(delete.getName()))
			{
				case 1:
					((BooleanElement)delete.getValue()).write("c", writer, delete.getName());
					break;
			}
		}
		if (layout != null) layout.write("c", writer, "layout");
		if (text != null) text.write("c", writer, "tx");
		if (numberFormat != null) numberFormat.write("c", writer, "numFmt");
		if (shapeProperties != null) shapeProperties.write("c", writer, "spPr");
		if (textProperties != null) textProperties.write("c", writer, "txPr");
		if (labelPosition != null) labelPosition.write("c", writer, "dLblPos");
		
		if (showLegendKey != null) showLegendKey.write("c", writer, "showLegendKey");
		if (showValue != null) showValue.write("c", writer, "showVal");
		if (showCatName != null) showCatName.write("c", writer, "showCatName");
		if (showSerName != null) showSerName.write("c", writer, "showSerName");
		if (showPercent != null) showPercent.write("c", writer, "showPercent");
		if (showBubbleSize != null) showBubbleSize.write("c", writer, "showBubbleSize");
		// Separator text goes through the inherited writeTextElement rather than through a child
		// object.
		if (separator != null) writeTextElement("c", writer, "separator", separator, false);
		
		if (extensionList != null) extensionList.write("c", writer, "extLst");
		
		writer.writeEndElement();
	}
	
	/**
	 * Each create method follows one pattern: it throws DuplicateElementException if the child is
	 * already set, otherwise it stores a new empty child and returns it for the caller to fill.
	 */
	public final Layout createLayout()
	{
		if (layout != null) throw new DuplicateElementException("Only one <layout> element can be added.");
		layout = new Layout();
		return layout;
	}
	
	public final ChartText createText()
	{
		if (text != null) throw new DuplicateElementException("Only one <tx> element can be added.");
		text = new ChartText();
		return text;
	}
	
	public final NumberFormatElement createNumberFormat()
	{
		if (numberFormat != null) throw new DuplicateElementException("Only one <numFmt> element can be added.");
		numberFormat = new NumberFormatElement();
		return numberFormat;
	}
	
	public final ShapeProperties createShapeProperties()
	{
		if (shapeProperties != null) throw new DuplicateElementException("Only one <spPr> element can be added.");
		shapeProperties = new ShapeProperties();
		return shapeProperties;
	}
	
	public final TextPropertiesElement createTextProperties()
	{
		if (textProperties != null) throw new DuplicateElementException("Only one <txPr> element can be added.");
		textProperties = new TextPropertiesElement();
		return textProperties;
	}
	
	public final LabelPosition createLabelPosition()
	{
		if (labelPosition != null) throw new DuplicateElementException("Only one <dLblPos> element can be added.");
		labelPosition = new LabelPosition();
		return labelPosition;
	}
	
	public final BooleanElement createShowLegendKey()
	{
		if (showLegendKey != null) throw new DuplicateElementException("Only one <showLegendKey> element can be added.");
		showLegendKey = new BooleanElement();
		return showLegendKey;
	}
	
	/**
	 * Unlike createShowLegendKey, the setters replace the flag with no duplicate check; passing
	 * null removes it from the output.
	 */
	public final void setShowLegendKey(final BooleanElement value)
	{
		showLegendKey = value;
	}
	
	public final BooleanElement createShowValue()
	{
		if (showValue != null) throw new DuplicateElementException("Only one <showVal> element can be added.");
		showValue = new BooleanElement();
		return showValue;
	}
	
	public final void setShowValue(BooleanElement value)
	{
		showValue = value;
	}
	
	public final BooleanElement createShowCatName()
	{
		if (showCatName != null) throw new DuplicateElementException("Only one <showCatName> element can be added.");
		showCatName = new BooleanElement();
		return showCatName;
	}
	
	public final void setShowCatName(BooleanElement value)
	{
		showCatName = value;
	}
	
	public final BooleanElement createShowSerName()
	{
		if (showSerName != null) throw new DuplicateElementException("Only one <showSerName> element can be added.");
		showSerName = new BooleanElement();
		return showSerName;
	}
	
	public final void setShowSerName(BooleanElement value)
	{
		showSerName = value;
	}
	
	public final BooleanElement createShowPercent()
	{
		if (showPercent != null) throw new DuplicateElementException("Only one <showPercent> element can be added.");
		showPercent = new BooleanElement();
		return showPercent;
	}
	
	public final void setShowPercent(BooleanElement value)
	{
		showPercent = value;
	}
	
	public final BooleanElement createShowBubbleSize()
	{
		if (showBubbleSize != null) throw new DuplicateElementException("Only one <showBubbleSize> element can be added.");
		showBubbleSize = new BooleanElement();
		return showBubbleSize;
	}
	
	public final void setShowBubbleSize(BooleanElement value)
	{
		showBubbleSize = value;
	}
	
	/**
	 * Stores an ExtensionListElement but returns it typed as ExtensionBase.
	 */
	public final ExtensionBase createExtensionList()
	{
		if (extensionList != null) throw new DuplicateElementException("Only one <extLst> element can be added.");
		extensionList = new ExtensionListElement();
		return extensionList;
	}
	
	/**
	 * Accepts only the name "delete" (table index 1); any other name throws
	 * DuplicateElementException with a "Wrong element: " message, and a second call throws even
	 * with a valid name.
	 */
	public final VmlChild createDelete(String name)
	{
		if (delete != null) throw new DuplicateElementException("Delete already is initialized.");
		switch (ATTRIBUTE_NAMES.indexOf(name))
		{
			case 1:
				delete = new VmlChild("delete", new BooleanElement());
				return delete;
			default:
				throw new DuplicateElementException(StringHelper.concatAll("Wrong element: ", name));
		}
	}
	
	public final UnsignedIntElement getIndex()
	{
		return index;
	}
	
	public final Layout getLayout()
	{
		return layout;
	}
	
	public final ChartText getText()
	{
		return text;
	}
	
	public final NumberFormatElement getNumberFormat()
	{
		return numberFormat;
	}
	
	public final ShapeProperties getShapeProperties()
	{
		return shapeProperties;
	}
	
	public final TextPropertiesElement getTextProperties()
	{
		return textProperties;
	}
	
	public final LabelPosition getLabelPosition()
	{
		return labelPosition;
	}
	
	public final BooleanElement getShowLegendKey()
	{
		return showLegendKey;
	}
	
	public final BooleanElement getShowValue()
	{
		return showValue;
	}
	
	public final BooleanElement getShowCatName()
	{
		return showCatName;
	}
	
	public final BooleanElement getShowSerName()
	{
		return showSerName;
	}
	
	public final BooleanElement getShowPercent()
	{
		return showPercent;
	}
	
	public final BooleanElement getShowBubbleSize()
	{
		return showBubbleSize;
	}
	
	public final String getSeparator()
	{
		return separator;
	}
	
	/**
	 * Null leaves the separator out on write; any other string, including an empty one, is
	 * written.
	 */
	public final void setSeparator(String separator)
	{
		this.separator = separator;
	}
	
	public final VmlChild getDelete()
	{
		return delete;
	}
	
	public final ExtensionBase getExtensionList()
	{
		return extensionList;
	}
	
	
	/**
	 * Despite the name, these are child element names; their positions are the case numbers used
	 * in the constructor, write and createDelete, so inserting or reordering entries shifts all
	 * three.
	 */
	private static final AttributeNameTable ATTRIBUTE_NAMES = new AttributeNameTable(
		"idx",
		"delete",
		"layout",
		"tx",
		"numFmt",
		"spPr",
		"txPr",
		"dLblPos",
		"showLegendKey",
		"showVal",
		"showCatName",
		"showSerName",
		"showPercent",
		"showBubbleSize",
		"separator",
		"extLst");
}

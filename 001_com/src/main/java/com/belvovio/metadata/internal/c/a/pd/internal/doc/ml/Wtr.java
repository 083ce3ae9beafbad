/*
 * Models one table row as child elements for XML output and converts it into an XSL-FO table-row.
 * getElements lists the row exceptions, the row properties and then one tc element per cell, in
 * that order. convertToXslFo adds a new row to the parent and writes style and row attributes onto
 * it. It then hands each cell this row, so each cell can read row-level data.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.doc.ml;

import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.Collections.Generic.GenericList;
import com.belvovio.metadata.internal.c.a.pd.internal.collections.ElementList;

public class Wtr implements IXmlWordProperties
{
	private WtblPrEx tablePropertiesEx;
	private WtrPr rowProperties;
	/**
	 * Must hold only Wtc objects, because both loops below cast the list to Iterable<Wtc> and use
	 * each item as a Wtc.
	 */
	private ElementList cells = new ElementList();


	public WtblPrEx getTblPrEx()
	{
		return tablePropertiesEx;
	}

	public void setTblPrEx(WtblPrEx value)
	{
		tablePropertiesEx = value;
	}


	public WtrPr getTrPr()
	{
		return rowProperties;
	}

	public void setTrPr(WtrPr value)
	{
		rowProperties = value;
	}


	public ElementList getTcs()
	{
		return cells;
	}

	public void setTcs(ElementList value)
	{
		cells = value;
	}


	public XmlWordAttribute[] getAttributes()
	{
		return new XmlWordAttribute[0];
	}

	public XmlWordElement[] getElements()
	{
		GenericList<Object> elements = new GenericList<Object>();

		elements.addItem(new XmlWordElement("tblPrEx", tablePropertiesEx));
		elements.addItem(new XmlWordElement("trPr", rowProperties));

		for (Wtc cell : (Iterable<Wtc>)cells)
		{
			elements.addItem(new XmlWordElement("tc", cell));
		}

		return (XmlWordElement[])elements.toArray(new XmlWordElement[0]);
	}


	public void convertToXslFo(XslFoProperties parent, FoCommonContext common, Wtbl tbl, Wstyle tblStyle)
	{
		XslFoProperties properties = new XslFoProperties("table-row");
		// The row is added to the parent first; the attributes and cells below are written onto
		// properties afterwards.
		parent.addElement(XslFoProperties.to_XslFoElement(properties));

		// An explicit height is written here only for the Exact rule; for example, a stored value
		// of 300 twips gives 15 pt through convertToPoints.
		if ((rowProperties != null) && (rowProperties.getTrHeight() != null) &&
			(rowProperties.getTrHeight().getHRule().equals(WheightRuleType.Exact)))
		{
			properties.addAttribute(new XslFoAttribute("height",
				XslFoMeasurer.toPt(rowProperties.getTrHeight().getVal().convertToPoints())));
		}

		// Attributes are applied in a fixed order: the default table style, the table's own style,
		// the row exceptions, then the row properties. Changing this order changes which source
		// writes last.
		if (common.getDefalutTableStyle() != null)
		{
			common.getDefalutTableStyle().convertToXslFoTableRows(properties, common);
		}

		if (tblStyle != null)
		{
			tblStyle.convertToXslFoTableRows(properties, common);
		}

		if (tablePropertiesEx != null)
		{
			tablePropertiesEx.convertToXslFo(properties);
		}

		if (rowProperties != null)
		{
			rowProperties.convertToXslFo(properties);
		}

		// Each cell receives the table, this row and the table style, so cell conversion can
		// consult row-level data.
		for (Wtc cell : (Iterable<Wtc>)getTcs())
		{
			cell.convertToXslFo(properties, common, tbl, this, tblStyle);
		}
	}
}

/*
 * Models one conditional table-style override: paragraph, run, table, row and cell properties
 * tagged with the table region they apply to. getAttributes writes the region as the only
 * attribute, and getElements lists the five property sets in a fixed order. convertToXslFo
 * forwards just the paragraph, run and table properties into the parent XSL-FO properties. Row and
 * cell properties are held and listed as elements but are not converted here.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.doc.ml;

import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.Collections.Generic.GenericList;

public class WtblStylePr implements IXmlWordProperties
{
	/**
	 * Values 0 to 12 name table regions such as whole table, first or last row or column, odd and
	 * even bands, and the four corner cells; 13 marks an unset type.
	 */
	public static final class WtStyleOverrideTypeValue extends com.belvovio.metadata.internal.c.a.pd.internal.conversion.ExtensibleEnum<WtStyleOverrideTypeValue>
	{
		public static final int _WholeTable = 0;
		public static final WtStyleOverrideTypeValue WholeTable = new WtStyleOverrideTypeValue(_WholeTable);
		public static final int _FirstRow = 1;
		public static final WtStyleOverrideTypeValue FirstRow = new WtStyleOverrideTypeValue(_FirstRow);
		public static final int _LastRow = 2;
		public static final WtStyleOverrideTypeValue LastRow = new WtStyleOverrideTypeValue(_LastRow);
		public static final int _FirstCol = 3;
		public static final WtStyleOverrideTypeValue FirstCol = new WtStyleOverrideTypeValue(_FirstCol);
		public static final int _LastCol = 4;
		public static final WtStyleOverrideTypeValue LastCol = new WtStyleOverrideTypeValue(_LastCol);
		public static final int _Band1Vert = 5;
		public static final WtStyleOverrideTypeValue Band1Vert = new WtStyleOverrideTypeValue(_Band1Vert);
		public static final int _Band2Vert = 6;
		public static final WtStyleOverrideTypeValue Band2Vert = new WtStyleOverrideTypeValue(_Band2Vert);
		public static final int _Band1Horz = 7;
		public static final WtStyleOverrideTypeValue Band1Horz = new WtStyleOverrideTypeValue(_Band1Horz);
		public static final int _Band2Horz = 8;
		public static final WtStyleOverrideTypeValue Band2Horz = new WtStyleOverrideTypeValue(_Band2Horz);
		public static final int _NeCell = 9;
		public static final WtStyleOverrideTypeValue NeCell = new WtStyleOverrideTypeValue(_NeCell);
		public static final int _NwCell = 10;
		public static final WtStyleOverrideTypeValue NwCell = new WtStyleOverrideTypeValue(_NwCell);
		public static final int _SeCell = 11;
		public static final WtStyleOverrideTypeValue SeCell = new WtStyleOverrideTypeValue(_SeCell);
		public static final int _SwCell = 12;
		public static final WtStyleOverrideTypeValue SwCell = new WtStyleOverrideTypeValue(_SwCell);
		public static final int _NullValue = 13;
		public static final WtStyleOverrideTypeValue NullValue = new WtStyleOverrideTypeValue(_NullValue);
		
		static
		{
			registerType(WtStyleOverrideTypeValue.class);
		}
		
		public WtStyleOverrideTypeValue()
		{
		}
		
		public WtStyleOverrideTypeValue(int value)
		{
			super(value);
		}
	}
	
	private WpPr pPr;
	private WrPr rPr;
	private WtblPr tblPr;
	private WtrPr trPr;
	private WtcPr tcPr;
	/**
	 * Starts as NullValue and is written out as the "type" attribute.
	 */
	private WtStyleOverrideTypeValue type = WtStyleOverrideTypeValue.NullValue;
	
	public WtrPr getTrPr() {
		return trPr;
	}

	public void setTrPr(WtrPr trPr) {
		this.trPr = trPr;
	}

	public WtcPr getTcPr() {
		return tcPr;
	}

	public void setTcPr(WtcPr tcPr) {
		this.tcPr = tcPr;
	}

	public WtblStylePr()
	{
	}
	
	@Override
	public XmlWordAttribute[] getAttributes()
	{
		return new XmlWordAttribute[] { new XmlWordAttribute("type", type) };
	}
	
	@Override
	public XmlWordElement[] getElements()
	{
		// The order of these five entries sets the order of the child elements in the output.
		GenericList<XmlWordElement> list = new GenericList<XmlWordElement>();
		
		list.addItem(new XmlWordElement("pPr", pPr));
		list.addItem(new XmlWordElement("rPr", rPr));
		list.addItem(new XmlWordElement("tblPr", tblPr));
		list.addItem(new XmlWordElement("trPr", trPr));
		list.addItem(new XmlWordElement("tcPr", tcPr));
		
		return (XmlWordElement[])list.toArray(new XmlWordElement[0]);
	}
	
	/**
	 * Paragraph properties go first, then run properties, then table properties, each skipped when
	 * null; trPr and tcPr are not written.
	 */
	public void convertToXslFo(XslFoProperties parent, FoCommonContext common)
	{
		if (pPr != null)
		{
			pPr.convertToXslFo(parent, common);
		}
		
		if (rPr != null)
		{
			rPr.convertToXslFo(parent, common);
		}
		
		if (tblPr != null)
		{
			// WtblPr has no convertToXslFo taking only a parent, so this calls the inherited
			// WtblPrEx version: cell margins, shading, indent and justification.
			tblPr.convertToXslFo(parent);
		}
	}
}

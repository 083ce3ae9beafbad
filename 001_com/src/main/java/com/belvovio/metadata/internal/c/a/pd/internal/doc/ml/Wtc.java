/*
 * Models a table cell as its cell properties plus an ordered list of child paragraphs and nested
 * tables. getElements writes tcPr, then each paragraph or table child in order. If the cell has
 * children but the last one is not a paragraph, it adds a paragraph styled "Normal".
 * convertToXslFo builds a table-cell holding a block-container and applies, in order, the default
 * table style, the table's own style, the table's borders, its cell margins and then this cell's
 * tcPr. Only paragraph children are rendered into the container.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.doc.ml;

import com.belvovio.metadata.internal.c.a.pd.internal.conversion.ValueConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.Collections.Generic.GenericList;

public class Wtc implements IXmlWordProperties
{
	private WtcPr tcPr;
	/**
	 * Starts empty; setElements replaces the whole list rather than adding to it.
	 */
	private GenericList<IXmlWordProperties> children = new GenericList<IXmlWordProperties>();
	
	public Wtc()
	{
	}
	
	/**
	 * Returns the field itself, so changes made by the caller change this cell's children.
	 */
	public GenericList<IXmlWordProperties> getElements_Rename_Namesake() {
		return children;
	}

	public void setElements(GenericList<IXmlWordProperties> children) {
		this.children = children;
	}

	public WtcPr getTcPr() {
		return tcPr;
	}

	public void setTcPr(WtcPr tcPr) {
		this.tcPr = tcPr;
	}

	@Override
	public XmlWordAttribute[] getAttributes()
	{
		return new XmlWordAttribute[0];
	}
	
	@Override
	public XmlWordElement[] getElements()
	{
		GenericList<XmlWordElement> list = new GenericList<XmlWordElement>();
		
		list.addItem(new XmlWordElement("tcPr", tcPr));
		boolean hasParagraph = false;
		for (Object child : this.children)
		{
			// only a paragraph as the last child counts
			hasParagraph = false;
			// Each child is checked both as a paragraph and as a table; one that matches neither
			// adds no element.
			Wp p = ValueConverter.castTo(child, Wp.class);
			if (p != null)
			{
				list.addItem(new XmlWordElement("p", p));
				hasParagraph = true;
			}
			
			Wtbl tbl = ValueConverter.castTo(child, Wtbl.class);
			if (tbl != null)
			{
				list.addItem(new XmlWordElement("tbl", tbl));
			}
		}
		
		// For children [p, tbl], hasParagraph ends false and a "Normal" paragraph is added after
		// the table; an empty cell gets no paragraph.
		if (!hasParagraph && this.children.size() > 0)
		{
			Wp p = new Wp();
			p.setPPr(new WpPr());
			p.getPPr().setPStyle(new Wstring("Normal"));
			list.addItem(new XmlWordElement("p", p));
		}
		
		return (XmlWordElement[])list.toArray(new XmlWordElement[0]);
	}
	
	public void convertToXslFo(XslFoProperties parent, FoCommonContext common, Wtbl tbl, Wtr tr, Wstyle tblStyle)
	{
		// Cells whose horizontal or vertical merge is Continue produce no output; tcPr must not be
		// null here.
		if (tcPr.getHmerge().equals(WtcPr.WMergeType.Continue) || tcPr.getVmerge().equals(WtcPr.WMergeType.Continue))
		{
			return;
		}
		
		XslFoProperties fo = new XslFoProperties("table-cell");
		parent.addElement(XslFoProperties.to_XslFoElement(fo));
		
		// A height is written only when the row has an Exact height rule; other rules leave the
		// cell height unset.
		if (tr.getTrPr() != null && tr.getTrPr().getTrHeight() != null && tr.getTrPr().getTrHeight().getHRule().equals(WheightRuleType.Exact))
		{
			fo.addAttribute(new XslFoAttribute("height", XslFoMeasurer.toPt(tr.getTrPr().getTrHeight().getVal().convertToPoints())));
		}
		
		// The default style is applied before the table's own style, and both come before borders,
		// margins and tcPr, which all write to the same fo.
		if (common.getDefalutTableStyle() != null)
		{
			common.getDefalutTableStyle().convertToXslFoTableCells(fo, common, tbl, tr, this);
		}
		if (tblStyle != null)
		{
			tblStyle.convertToXslFoTableCells(fo, common, tbl, tr, this);
		}
		
		// tbl.getTblPr() must be non-null here, since it is dereferenced with no check.
		if (tbl.getTblPr().getTblBorders() != null)
		{
			tbl.getTblPr().getTblBorders().convertToXslFo(fo, common, tbl, tr, this);
		}
		if (tbl.getTblPr().getTblCellMar() != null)
		{
			tbl.getTblPr().getTblCellMar().convertToXslFo(fo);
		}
		
		tcPr.convertToXslFo(fo, common, tbl, tr, this);
		
		XslFoProperties p = new XslFoProperties("block-container");
		fo.addElement(XslFoProperties.to_XslFoElement(p));
		
		if (tcPr.getTextFlow() != null && (tcPr.getTextFlow().getVal().equals(WtextFlow.WtextDirectionValue.Bt_lr) || tcPr.getTextFlow().getVal().equals(WtextFlow.WtextDirectionValue.Tb_rl)))
		{
			// For vertical text, the block width is taken from the row height, when one is present.
			if (tr.getTrPr() != null && tr.getTrPr().getTrHeight() != null)
			{
				p.addAttribute(new XslFoAttribute("width", XslFoMeasurer.toPt(tr.getTrPr().getTrHeight().getVal().convertToPoints())));
			}
			
			// Bt_lr turns the content by 90 and Tb_rl by -90; other directions never reach this
			// block.
			XslFoAttribute orientation = new XslFoAttribute("reference-orientation");
			if (tcPr.getTextFlow().getVal().equals(WtextFlow.WtextDirectionValue.Bt_lr))
			{
				orientation.setValue("90");
			}
			else if (tcPr.getTextFlow().getVal().equals(WtextFlow.WtextDirectionValue.Tb_rl))
			{
				orientation.setValue("-90");
			}
			p.addAttribute(orientation);
		}
		
		// Nested table children are skipped here; each paragraph renders into the block-container,
		// not directly into the cell.
		for (Object child : this.children)
		{
			Wp wp = ValueConverter.castTo(child, Wp.class);
			if (wp != null)
			{
				wp.convertToXslFo(p, common);
			}
		}
	}
}

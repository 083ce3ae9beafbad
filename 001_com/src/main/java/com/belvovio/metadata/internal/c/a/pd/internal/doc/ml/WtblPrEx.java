/*
 * Parses the base table properties from a sprm list and exposes them as XML elements and XSL-FO
 * attributes; WtblPr extends it and calls accept first. accept replaces the justification,
 * cell-margin and border objects with new ones. Each sprm is then offered to those three in that
 * order, and any sprm none of them claims goes to a switch over raw codes. Layout becomes Fixed
 * once accept runs and becomes Auto only on request. After the loop, cell margins that no sprm
 * initialized take their left and right widths from the 0x9602 indent.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.doc.ml;

import com.belvovio.metadata.internal.c.a.pd.internal.fileheader.Sprm;
import com.belvovio.metadata.internal.c.a.pd.internal.text2.WordDocument;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.BitConverter;

import java.util.ArrayList;
import java.util.List;

public class WtblPrEx implements IXmlWordProperties
{
	/**
	 * NullValue marks a layout no one has set; accept always replaces it with Fixed or Auto.
	 */
	public static final class WtableLayoutTypeType extends com.belvovio.metadata.internal.c.a.pd.internal.conversion.ExtensibleEnum<WtableLayoutTypeType>
	{
		public static final int _Auto = 0;
		public static final WtableLayoutTypeType Auto = new WtableLayoutTypeType(_Auto);
		public static final int _Fixed = 1;
		public static final WtableLayoutTypeType Fixed = new WtableLayoutTypeType(_Fixed);
		public static final int _NullValue = 2;
		public static final WtableLayoutTypeType NullValue = new WtableLayoutTypeType(_NullValue);
		
		static
		{
			registerType(WtableLayoutTypeType.class);
		}
		
		public WtableLayoutTypeType()
		{
		}
		
		public WtableLayoutTypeType(int value)
		{
			super(value);
		}
	}
	
	private WwSpace tblW;
	private Wjc jc;
	private WwSpace tblCellSpacing;
	private WwSpace tblInd;
	private WtblBorders tblBorders;
	private Wshd shd;
	/**
	 * Keeps NullValue only until accept runs.
	 */
	private WtableLayoutTypeType tblLayout = WtableLayoutTypeType.NullValue;
	private WtcMar tblCellMar;
	private WshortHexNumberType tblLook;
	
	public WwSpace getTblW() {
		return tblW;
	}

	public void setTblW(WwSpace tblW) {
		this.tblW = tblW;
	}

	public Wjc getJc() {
		return jc;
	}

	public void setJc(Wjc jc) {
		this.jc = jc;
	}

	public WwSpace getTblCellSpacing() {
		return tblCellSpacing;
	}

	public void setTblCellSpacing(WwSpace tblCellSpacing) {
		this.tblCellSpacing = tblCellSpacing;
	}

	public WwSpace getTblInd() {
		return tblInd;
	}

	public void setTblInd(WwSpace tblInd) {
		this.tblInd = tblInd;
	}

	public WtblBorders getTblBorders() {
		return tblBorders;
	}

	public void setTblBorders(WtblBorders tblBorders) {
		this.tblBorders = tblBorders;
	}

	public Wshd getShd() {
		return shd;
	}

	public void setShd(Wshd shd) {
		this.shd = shd;
	}

	public WtableLayoutTypeType getTblLayout() {
		return tblLayout;
	}

	public void setTblLayout(WtableLayoutTypeType tblLayout) {
		this.tblLayout = tblLayout;
	}

	public WtcMar getTblCellMar() {
		return tblCellMar;
	}

	public void setTblCellMar(WtcMar tblCellMar) {
		this.tblCellMar = tblCellMar;
	}

	public WshortHexNumberType getTblLook() {
		return tblLook;
	}

	public void setTblLook(WshortHexNumberType tblLook) {
		this.tblLook = tblLook;
	}

	/**
	 * The grpprl is walked once in order, so a later sprm with the same code overwrites an earlier
	 * one.
	 */
	public void accept(WordDocument document, List<Sprm> grpprl)
	{
		jc = new Wjc();
		
		// Holds the 0x9602 indent; if that sprm is absent it stays 0 and the fallback cell margins
		// below become zero-width.
		short ind = 0;
		tblLayout = WtableLayoutTypeType.Fixed;
		tblCellMar = new WtcMar();
		tblBorders = new WtblBorders();
		
		for (Sprm prl : grpprl)
		{
			// The first sub-object that accepts a sprm consumes it; neither the later sub-objects
			// nor the switch see it.
			if (jc.accept(prl))
			{
				continue;
			}
			
			if (tblCellMar.accept(prl))
			{
				continue;
			}
			
			if (tblBorders.accept(prl))
			{
				continue;
			}
			
			switch (prl.getSprmCode().getValue())
			{
				case 0xF614:
				{
					// Operand layout: byte 0 is the width type and the 16-bit value starts at byte 1.
					tblW = new WwSpace(WwSpace.WtableWidthPropertyType.toEnum(prl.getOperandBytes()[0] & 0xff, WwSpace.WtableWidthPropertyType.class), 
							(short)BitConverter.toUInt16(prl.getOperandBytes(), 0x01));
					break;
				}
				case 0xF661:
				{
					// Same operand layout as tblW: type in byte 0 and a 16-bit value from byte 1.
					tblInd = new WwSpace(WwSpace.WtableWidthPropertyType.toEnum(prl.getOperandBytes()[0] & 0xff, WwSpace.WtableWidthPropertyType.class), 
							(short)BitConverter.toUInt16(prl.getOperandBytes(), 0x01));
					break;
				}
				
				case 0x9602:
				{
					// Four bytes are read as an int and cut to a short, keeping only the low 16
					// bits, so 70000 would become 4464.
					ind = (short)BitConverter.toInt32(prl.getOperandBytes(), 0x00);
					break;
				}
				case 0xD608:
				{
					short leftSpacing = (short)(ind + (short)BitConverter.toInt32(prl.getOperandBytes(), 0x03));
					
					break;
				}
				
				case 0x740A:
				{
					// Only the low 16 bits of the int read at offset 2 reach tblLook.
					int val = (short)BitConverter.toInt32(prl.getOperandBytes(), 2);
					tblLook = new WshortHexNumberType((short)val);
					break;
				}
				
				case 0xD660:
				{
					shd = new Wshd(prl);
					break;
				}
				
				case 0x3615:
				{
					// A first operand byte of 1 switches to Auto; any other value keeps the Fixed
					// default set above.
					int bval10 = prl.getOperandBytes()[0];
					if (bval10 == 1)
					{
						tblLayout = WtableLayoutTypeType.Auto;
					}
					break;
				}
			}
		}
		
		// Only left and right are filled, both as Nil-typed widths holding ind; top and bottom
		// stay as the new WtcMar left them.
		if (tblCellMar.isInitilized() == false)
		{
			tblCellMar.setLeft(new WwSpace(WwSpace.WtableWidthPropertyType.Nil, ind));
			tblCellMar.setRight(new WwSpace(WwSpace.WtableWidthPropertyType.Nil, ind));
		}
	}
	
	@Override
	public XmlWordAttribute[] getAttributes()
	{
		return new XmlWordAttribute[0];
	}
	
	@Override
	public XmlWordElement[] getElements()
	{
		List<XmlWordElement> list = new ArrayList<XmlWordElement>();
		
		list.add(new XmlWordElement("tblW", tblW));
		list.add(new XmlWordElement("jc", jc));
		list.add(new XmlWordElement("tblCellSpacing", tblCellSpacing));
		list.add(new XmlWordElement("tblInd", tblInd));
		list.add(new XmlWordElement("tblBorders", tblBorders));
		list.add(new XmlWordElement("shd", shd));
		list.add(new XmlWordElement("tblLayout", tblLayout));
		list.add(new XmlWordElement("tblCellMar", tblCellMar));
		list.add(new XmlWordElement("tblLook", tblLook));
		
		return (XmlWordElement[])list.toArray(new XmlWordElement[0]);
	}
	
	/**
	 * Writes cell margins, shading, indent and justification in that order, skipping any that are
	 * null; before accept runs, all of them are null.
	 */
	public void convertToXslFo(XslFoProperties parent)
	{
		if (tblCellMar != null)
		{
			tblCellMar.convertToXslFo(parent);
		}
		
		if (shd != null)
		{
			shd.convertToXslFo(parent);
		}
		
		if (tblInd != null)
		{
			// The static helper on the subclass formats the indent, so the base and WtblPr write
			// start-indent the same way.
			parent.addAttribute(new XslFoAttribute("start-indent", WtblPr.convertTableWidthPropertyType(getTblInd().getType(), getTblInd().getW().getVal())));
		}
		
		if (jc != null)
		{
			jc.convertToXslFo(parent);
		}
	}
}

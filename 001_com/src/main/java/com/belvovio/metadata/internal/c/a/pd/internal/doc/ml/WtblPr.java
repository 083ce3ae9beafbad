/*
 * Turns a list of table sprms into the full set of table properties, then exposes them as ordered
 * XML elements and as a few XSL-FO attributes. accept first lets the base class fill width,
 * justification, indent, borders, shading, layout, cell margins and look from the same grpprl. It
 * then offers each sprm to a fresh WtblpPr for floating position, and reads the remaining codes
 * for overlap, band sizes and bidi itself. The outOfDoc flag, fixed at construction, drops the
 * style and layout elements from getElements. convertTableWidthPropertyType formats a width for
 * both this class and its base.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.doc.ml;

import com.belvovio.metadata.internal.c.a.pd.internal.fileheader.Sprm;
import com.belvovio.metadata.internal.c.a.pd.internal.text2.WordDocument;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.BitConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.StringHelper;

import java.util.ArrayList;
import java.util.List;

public class WtblPr extends WtblPrEx implements IXmlWordProperties
{
	/**
	 * Only Never is ever assigned by accept; NullValue marks an overlap setting that no sprm
	 * supplied.
	 */
	public static final class WtableOverlapType extends com.belvovio.metadata.internal.c.a.pd.internal.conversion.ExtensibleEnum<WtableOverlapType>
	{
		public static final int _Never = 0;
		public static final WtableOverlapType Never = new WtableOverlapType(_Never);
		public static final int _NullValue = 1;
		public static final WtableOverlapType NullValue = new WtableOverlapType(_NullValue);
		
		static
		{
			registerType(WtableOverlapType.class);
		}
		
		public WtableOverlapType()
		{
		}
		
		public WtableOverlapType(int value)
		{
			super(value);
		}
	}
	
	private Wstring tblStyle;
	
	public Wstring getTblStyle()
	{
		return tblStyle;
	}
	
	public void setTblStyle(Wstring value)
	{
		this.tblStyle = value;
	}
	
	private WtblpPr tblpPr;
	/**
	 * Stays NullValue unless sprm 0x3465 carries 1 in its first operand byte.
	 */
	private WtableOverlapType tblOverlap = WtableOverlapType.NullValue;
	
	private WonOfType tblRtl;
	private WonOfType bidiVisual;
	private WdecimalNumberType styleRowBandSize;
	private WdecimalNumberType styleColBandSize;
	
	/**
	 * Initializes a new instance of the {@link WtblPr} class.
	 */
	public WtblPr()
	{
		this(false);
	}
	
	/**
	 * Initializes a new instance of the {@link WtblPr} class.
	 * 
	 * @param outOfDoc
	 *            is true if the element is out of the document.
	 */
	public WtblPr(boolean outOfDoc)
	{
		this.outOfDoc = outOfDoc;
	}
	
	/**
	 * When true, getElements leaves out the tblStyle and tblLayout elements; the other elements
	 * are unaffected.
	 */
	private boolean outOfDoc;
	
	@Override
	public void accept(WordDocument document, List<Sprm> grpprl)
	{
		super.accept(document, grpprl);
		
		// A new positioning object on every call keeps values from an earlier grpprl from leaking
		// in; any sprm it claims is skipped by the switch below.
		tblpPr = new WtblpPr();
		for (Sprm prl : grpprl)
		{
			if (tblpPr.accept(prl))
			{
				continue;
			}
			
			switch (prl.getSprmCode().getValue())
			{
				case 0x3465:
				{
					// The operand byte is sign-extended, but only the value 1 matters here; any
					// other value leaves tblOverlap unchanged.
					int bval10 = prl.getOperandBytes()[0];
					if (bval10 == 1)
					{
						tblOverlap = WtableOverlapType.Never;
					}
					break;
				}
				case 0x3488:
				{
					// Masking with 0xff reads the byte as unsigned, so 0xFF gives a band size of
					// 255 rather than -1.
					styleRowBandSize = new WdecimalNumberType(prl.getOperandBytes()[0] & 0xff);
					break;
				}
				case 0x3489:
				{
					styleColBandSize = new WdecimalNumberType(prl.getOperandBytes()[0] & 0xff);
					break;
				}
				case 0x560B:
				// Both codes write the same field from the 16-bit operand at offset 0; if both
				// occur, the later sprm wins.
				case 0x5664:
				{
					bidiVisual = new WonOfType(BitConverter.toUInt16(prl.getOperandBytes(), 0) & 0xffff);
					break;
				}
			}
		}
		
		// A positioning object with no recorded references is dropped, so getElements passes null
		// for tblpPr.
		if (XmlWordElement.countRefs(tblpPr) == 0)
		{
			tblpPr = null;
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
		// Elements are added in a fixed order, with base-class values read through the inherited
		// getters.
		List<XmlWordElement> list = new ArrayList<XmlWordElement>();
		
		if (!outOfDoc)
			list.add(new XmlWordElement("tblStyle", tblStyle));
		list.add(new XmlWordElement("tblpPr", tblpPr));
		list.add(new XmlWordElement("tblOverlap", tblOverlap));
		list.add(new XmlWordElement("tblRtl", tblRtl));
		list.add(new XmlWordElement("bidiVisual", bidiVisual));
		list.add(new XmlWordElement("tblStyleRowBandSize", styleRowBandSize));
		list.add(new XmlWordElement("tblStyleColBandSize", styleColBandSize));
		list.add(new XmlWordElement("tblW", getTblW()));
		list.add(new XmlWordElement("jc", getJc()));
		list.add(new XmlWordElement("tblCellSpacing", getTblCellSpacing()));
		list.add(new XmlWordElement("tblInd", getTblInd()));
		list.add(new XmlWordElement("tblBorders", getTblBorders()));
		list.add(new XmlWordElement("shd", getShd()));
		if (!outOfDoc)
			list.add(new XmlWordElement("tblLayout", getTblLayout()));
		list.add(new XmlWordElement("tblCellMar", getTblCellMar()));
		list.add(new XmlWordElement("tblLook", getTblLook()));
		
		return (XmlWordElement[])list.toArray(new XmlWordElement[0]);
	}
	
	/**
	 * Types 0 and 3 treat val as twentieths of a point, so 1440 becomes toPt(72.0); type 2 treats
	 * it as fiftieths of a percent, so 5000 becomes "100.0%"; any other type gives "auto".
	 */
	public static String convertTableWidthPropertyType(WwSpace.WtableWidthPropertyType tableWidthPropertyType, int val)
	{
		switch (tableWidthPropertyType.getValue()) 
		{
			case 0:
			case 3:
				return XslFoMeasurer.toPt((float)val / 20);
				
			case 2:
				// percentage widths are stored in fiftieths of a percent
				return StringHelper.concat(new Object[] { Float.valueOf(val / 50f), "%" });
				
			default:
				return "auto";
		}
	}
	
	public void convertToXslFo(XslFoProperties parent, FoCommonContext common, String specificAttribute)
	{
		// Output is written only when specificAttribute is null or empty; a non-empty value makes
		// this call add nothing.
		if (specificAttribute == null || specificAttribute.length() <= 0)
		{
			if (tblpPr != null)
			{
				tblpPr.convertToXslFo(parent, common);
			}
			
			if (getTblInd() != null)
			{
				// The indent's type and raw value go through convertTableWidthPropertyType, so an
				// indent of type 0 and 720 becomes start-indent toPt(36.0).
				parent.addAttribute(new XslFoAttribute("start-indent", convertTableWidthPropertyType(getTblInd().getType(), getTblInd().getW().getVal())));
			}
			if (getJc() != null)
			{
				getJc().convertToXslFo(parent);
			}
			if (getShd() != null)
			{
				getShd().convertToXslFo(parent);
			}
		}
	}
}

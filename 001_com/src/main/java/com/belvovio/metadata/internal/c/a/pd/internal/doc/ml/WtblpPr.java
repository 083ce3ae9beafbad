/*
 * Collects floating-table positioning from single sprms: horizontal and vertical offsets,
 * distances from the surrounding text, and anchors. WtblPr offers it every sprm; accept returns
 * true for a code it handles, so the caller skips that sprm. It returns false otherwise and leaves
 * every field as it was. getAttributes lists all ten positioning values, and convertToXslFo adds
 * nothing to the parent.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.doc.ml;

import com.belvovio.metadata.internal.c.a.pd.internal.fileheader.Sprm;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.Collections.Generic.GenericList;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.BitConverter;

public class WtblpPr implements IXmlWordProperties
{
	private WtwipsMeasureType leftFromText;
	private WtwipsMeasureType rightFromText;
	private WtwipsMeasureType topFromText;
	private WtwipsMeasureType bottomFromText;
	/**
	 * Both anchors stay NullValue until sprm 0x360D assigns them.
	 */
	private WAnchorValue vertAnchor = WAnchorValue.NullValue;
	private WAnchorValue horzAnchor = WAnchorValue.NullValue;
	private WxAlignType xAlignType = WxAlignType.NullValue;
	private WsignedTwipsMeasureType tblpX;
	private WyAlignType tblpYSpec = WyAlignType.NullValue;
	private WsignedTwipsMeasureType tblpY;

	/**
	 * Initializes a new instance of the {@link WtblpPr} class.
	 */
	public WtblpPr()
	{
	}
	
	/**
	 * A recognized code overwrites the matching field, so a repeated sprm keeps only its last
	 * value.
	 */
	public boolean accept(Sprm prl)
	{
		boolean result = true;
		
		switch (prl.getSprmCode().getValue())
		{
			case 0x940E:
			{
				// The 16-bit value is read as signed, so an operand of 0xFFFF gives -1
				// rather than 65535.
				tblpX = new WsignedTwipsMeasureType((short)(BitConverter.toUInt16(prl.getOperandBytes(), 0) & 0xffff));
				break;
			}
			case 0x940F:
			{
				// Read as signed in the same way as tblpX.
				tblpY = new WsignedTwipsMeasureType((short)(BitConverter.toUInt16(prl.getOperandBytes(), 0) & 0xffff));
				break;
			}
			case 0x9410:
			{
				// The four distances from text are read unsigned, so an operand of 0xFFFF gives
				// 65535.
				leftFromText = new WtwipsMeasureType(BitConverter.toUInt16(prl.getOperandBytes(), 0));
				break;
			}
			case 0x941E:
			{
				rightFromText = new WtwipsMeasureType(BitConverter.toUInt16(prl.getOperandBytes(), 0));
				break;
			}
			case 0x9411:
			{
				topFromText = new WtwipsMeasureType(BitConverter.toUInt16(prl.getOperandBytes(), 0));
				break;
			}
			case 0x941F:
			{
				bottomFromText = new WtwipsMeasureType(BitConverter.toUInt16(prl.getOperandBytes(), 0));
				break;
			}
			case 0x360D:
			{
				byte bval4 = prl.getOperandBytes()[0];
				// bits 6-7: horizontal anchor
				switch ((bval4 & 0xff & 0xC0) >> 6)
				{
					case 0:
					{
						horzAnchor = WAnchorValue.Text;
						break;
					}
					case 1:
					{
						horzAnchor = WAnchorValue.Margin;
						break;
					}
					case 2:
					{
						horzAnchor = WAnchorValue.Page;
						break;
					}
				}
				
				// bits 4-5: vertical anchor
				switch ((bval4 & 0xff & 0x30) >> 4)
				{
					case 0:
					{
						vertAnchor = WAnchorValue.Margin;
						break;
					}
					case 1:
					{
						vertAnchor = WAnchorValue.Page;
						break;
					}
					case 2:
					{
						vertAnchor = WAnchorValue.Text;
						break;
					}
				}
				break;
			}
			
			default:
			{
				// Unknown codes report false so WtblPr can try its own switch.
				result = false;
				break;
			}
		}
		
		return result;
	}
	
	@Override
	public XmlWordAttribute[] getAttributes()
	{
		// All ten attributes are added in a fixed order, including fields that accept never set.
		GenericList<XmlWordAttribute> list = new GenericList<XmlWordAttribute>();
		
		list.addItem(new XmlWordAttribute("leftFromText", leftFromText));
		list.addItem(new XmlWordAttribute("rightFromText", rightFromText));
		list.addItem(new XmlWordAttribute("topFromText", topFromText));
		list.addItem(new XmlWordAttribute("bottomFromText", bottomFromText));
		list.addItem(new XmlWordAttribute("vertAnchor ", vertAnchor));
		list.addItem(new XmlWordAttribute("horzAnchor", horzAnchor));
		list.addItem(new XmlWordAttribute("xAlignType ", xAlignType));
		list.addItem(new XmlWordAttribute("tblpX", tblpX));
		list.addItem(new XmlWordAttribute("tblpYSpec ", tblpYSpec));
		list.addItem(new XmlWordAttribute("tblpY", tblpY));
		
		return (XmlWordAttribute[])list.toArray(new XmlWordAttribute[0]);
	}
	
	@Override
	public XmlWordElement[] getElements()
	{
		return new XmlWordElement[0];
	}
	
	public void convertToXslFo(XslFoProperties parent, FoCommonContext common)
	{
	}
}

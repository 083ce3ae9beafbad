/*
 * Collects a table row's properties, fills them from binary property modifiers in accept, and
 * exposes them for XML output and XSL-FO conversion. accept walks the sprm stream in order, so
 * when a code appears twice the later value replaces the earlier one. getElements lists every
 * child in a fixed order, whether set or not. convertToXslFo writes only justification, height and
 * cant-split onto the row.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.doc.ml;

import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.BitConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.Collections.Generic.GenericList;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.MathHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.Gap.WordDocument;
import com.belvovio.metadata.internal.c.a.pd.internal.binary.ResettableStream;
import com.belvovio.metadata.internal.c.a.pd.internal.binary.Sprm;
import com.belvovio.metadata.internal.c.a.pd.internal.binary.spaceMode;

public class WtrPr implements IXmlWordProperties
{
	private WdecimalNumberType divId;
	private WdecimalNumberType gridBefore;
	private WdecimalNumberType gridAfter;
	private WwSpace widthBefore;
	private WwSpace widthAfter;
	private WonOfType cantSplit;
	private WtrHeight trHeight;
	private WonOfType tblHeader;
	private WwSpace tblCellSpacing;
	private Wjc justification;


	public WtrHeight getTrHeight()
	{
		return trHeight;
	}

	public void setTrHeight(WtrHeight value)
	{
		trHeight = value;
	}

	public WonOfType getTblHeader()
	{
		return tblHeader;
	}

	public void setTblHeader(WonOfType value)
	{
		tblHeader = value;
	}

	public void accept(WordDocument document, ResettableStream sprmStream, spaceMode[] rowEndChpx)
	{
		for (Sprm sprm : sprmStream.getSprms())
		{
			// Codes without a case here are ignored, and their fields stay unchanged.
			switch (sprm.getSprmCode().getValue())
			{
			// This code and 0x3466 both set cantSplit to true without reading an operand.
			case 0x3403:
				cantSplit = new WonOfType(true);
				break;

			case 0x3466:
				cantSplit = new WonOfType(true);
				break;

			case 0x7469:
				// The number is built by reading the operand through toUInt32Swapped from offset
				// 0.
				divId = new WdecimalNumberType(BitConverter.toUInt32Swapped(sprm.getOperandBytes(), 0));
				break;

			case 0xF617:
				// Byte 0 is the width type and the signed 16-bit width follows at offset 1, so the
				// operand needs three bytes.
				widthBefore = new WwSpace(WwSpace.WtableWidthPropertyType.toEnum(sprm.getOperandBytes()[0] & 0xff, WwSpace.WtableWidthPropertyType.class),
					(short)BitConverter.toUInt16(sprm.getOperandBytes(), 1));
				break;

			case 0xF618:
				// Uses the same layout as the wBefore case: a type byte at offset 0 and a signed
				// 16-bit width from offset 1.
				widthAfter = new WwSpace(WwSpace.WtableWidthPropertyType.toEnum(sprm.getOperandBytes()[0] & 0xff, WwSpace.WtableWidthPropertyType.class),
					(short)BitConverter.toUInt16(sprm.getOperandBytes(), 1));
				break;

			case 0x9407:
				trHeight = new WtrHeight();

				// The 16-bit operand is cast to short, so its sign selects the rule. For example,
				// 0x0168 gives 360 and At_least, while 0xFED4 gives -300 and Exact with 300 twips
				// (15 pt).
				int value = (short)BitConverter.toUInt16(sprm.getOperandBytes(), 0);

				if (value >= 0)
				{
					trHeight.setHRule(WheightRuleType.At_least);
					trHeight.setVal(new WtwipsMeasureType(value));
				}
				else
				{
					trHeight.setHRule(WheightRuleType.Exact);
					trHeight.setVal(new WtwipsMeasureType(MathHelper.abs(value)));
				}

				break;

			case 0x3404:
				// The first operand byte is read as unsigned, 0 to 255, before the flag is built.
				tblHeader = new WonOfType(sprm.getOperandBytes()[0] & 0xff);
				break;
			}
		}
	}


	public XmlWordAttribute[] getAttributes()
	{
		return new XmlWordAttribute[0];
	}

	public XmlWordElement[] getElements()
	{
		GenericList<Object> elements = new GenericList<Object>();

		elements.addItem(new XmlWordElement("divId", divId));
		elements.addItem(new XmlWordElement("gridBefore", gridBefore));
		elements.addItem(new XmlWordElement("gridAfter", gridAfter));
		elements.addItem(new XmlWordElement("wBefore", widthBefore));
		elements.addItem(new XmlWordElement("wAfter", widthAfter));
		elements.addItem(new XmlWordElement("cantSplit", cantSplit));
		elements.addItem(new XmlWordElement("trHeight", trHeight));
		elements.addItem(new XmlWordElement("tblHeader", tblHeader));
		elements.addItem(new XmlWordElement("tblCellSpacing", tblCellSpacing));
		elements.addItem(new XmlWordElement("jc", justification));

		return (XmlWordElement[])elements.toArray(new XmlWordElement[0]);
	}


	public void convertToXslFo(XslFoProperties parent)
	{
		if (justification != null)
		{
			justification.convertToXslFo(parent);
		}

		if (trHeight != null)
		{
			trHeight.convertToXslFo(parent);
		}

		if (cantSplit != null)
		{
			// A cantSplit of true keeps the row together within a page (always); false writes
			// never.
			parent.addAttribute(new XslFoAttribute("keep-together.within-page", (cantSplit.getVal() ? "always" : "never")));
		}
	}
}

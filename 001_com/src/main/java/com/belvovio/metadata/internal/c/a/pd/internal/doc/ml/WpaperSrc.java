/*
 * Holds the paper-source numbers for the first page and for the other pages. accept fills them
 * from sprms, and they are written out as two attributes with no child elements.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.doc.ml;

import com.belvovio.metadata.internal.c.a.pd.internal.fileheader.Sprm;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.Collections.Generic.GenericList;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.BitConverter;

public class WpaperSrc implements IXmlWordProperties
{
	private WdecimalNumberType first;

	private WdecimalNumberType other;

	
	/**
	 * Gets or sets the paper source of the first page.
	 */
	public WdecimalNumberType getFirst() {
		return first;
	}

	public void setFirst(WdecimalNumberType value) {
		first = value;
	}

	/**
	 * Gets or sets the paper source of the other pages.
	 */
	public WdecimalNumberType getOther() {
		return other;
	}

	public void setOther(WdecimalNumberType value) {
		other = value;
	}

	/**
	 * Apply Sprm
	 */
	public boolean accept(Sprm prl) {
		// Returns true only for the two codes it decodes, so a caller can offer any other sprm to
		// other handlers.
		boolean flag = true;
		switch (prl.getSprmCode().getValue())
		{
		case 20487:
			// Reads a 32-bit integer from operand byte 0 and narrows it to short, keeping only the
			// low 16 bits. For example, 65543 (0x00010007) becomes 7.
			first = new WdecimalNumberType((short) BitConverter.toInt32(prl.getOperandBytes(), 0));
			break;
		case 20488:
			other = new WdecimalNumberType((short) BitConverter.toInt32(prl.getOperandBytes(), 0));
			break;
		default:
			flag = false;
			break;
		}

		return flag;
	}

	@Override
	public XmlWordAttribute[] getAttributes() {
		GenericList<XmlWordAttribute> attributeList = new GenericList<XmlWordAttribute>();

		// Adds first then other, even when either is null.
		attributeList.addItem(new XmlWordAttribute("first", first));
		attributeList.addItem(new XmlWordAttribute("other", other));

		return attributeList.toArray(new XmlWordAttribute[0]);
	}

	@Override
	public XmlWordElement[] getElements() {
		return new XmlWordElement[0];
	}
}

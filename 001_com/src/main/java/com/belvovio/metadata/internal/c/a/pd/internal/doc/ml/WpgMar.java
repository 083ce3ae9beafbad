/*
 * Collects a section's page margins from property records and turns them into XSL-FO margin and
 * padding attributes. accept stores each recognised record in one of seven margin fields.
 * getAttributes lists those fields under fixed names for XML output. convertToXslFo reads them
 * together with the section's page borders and emits attributes for the requested layout scope.
 * Every field starts null and stays null until a matching record arrives. When borders are
 * present, the border's spacing and its width in eighths of a point are moved between margin and
 * padding.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.doc.ml;

import com.belvovio.metadata.internal.c.a.pd.internal.fileheader.Sprm;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.Collections.Generic.GenericList;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.BitConverter;

public class WpgMar implements IXmlWordProperties
{
	/**
	 * Top and bottom use signed twips measures and the other five use unsigned ones; all hold raw
	 * twips values and are null until accept sets them.
	 */
	private WsignedTwipsMeasureType topMargin;
	private WtwipsMeasureType rightMargin;
	private WsignedTwipsMeasureType bottomMargin;
	private WtwipsMeasureType leftMargin;
	private WtwipsMeasureType headerMargin;
	private WtwipsMeasureType footerMargin;
	private WtwipsMeasureType gutterMargin;

	public boolean accept(Sprm prl)
	{
		boolean result = true;
		// Each case overwrites one field, so a repeated record keeps the last value; an unknown
		// code returns false and changes nothing.
		switch (prl.getSprmCode().getValue())
		{
			case 36899 :
				// Reads a 32-bit value at offset 0 and keeps only its low 16 bits as a signed
				// short, so top and bottom can be negative: 0xFFFFFC18 becomes -1000.
				this.topMargin = new WsignedTwipsMeasureType((short)BitConverter.toInt32(prl.getOperandBytes(), 0));
				break;
			case 36900 :
				this.bottomMargin = new WsignedTwipsMeasureType((short)BitConverter.toInt32(prl.getOperandBytes(), 0));
				break;
			case 45079 :
				// The other five margins are read as unsigned 16-bit values, from 0 to 65535.
				this.headerMargin = new WtwipsMeasureType(BitConverter.toUInt16(prl.getOperandBytes(), 0));
				break;
			case 45080 :
				this.footerMargin = new WtwipsMeasureType(BitConverter.toUInt16(prl.getOperandBytes(), 0));
				break;
			case 45089 :
				this.leftMargin = new WtwipsMeasureType(BitConverter.toUInt16(prl.getOperandBytes(), 0));
				break;
			case 45090 :
				this.rightMargin = new WtwipsMeasureType(BitConverter.toUInt16(prl.getOperandBytes(), 0));
				break;
			case 45093 :
				this.gutterMargin = new WtwipsMeasureType(BitConverter.toUInt16(prl.getOperandBytes(), 0));
				break;
			default:
				result = false;
		}
		return result;
	}

	public XmlWordAttribute[] getAttributes()
	{
		GenericList<XmlWordAttribute> XmlAttributes = new GenericList<XmlWordAttribute>();
		// Every field is listed in this fixed order, even while it is still null.
		XmlAttributes.addItem(new XmlWordAttribute("top", this.topMargin));
		XmlAttributes.addItem(new XmlWordAttribute("right", this.rightMargin));
		XmlAttributes.addItem(new XmlWordAttribute("bottom", this.bottomMargin));
		XmlAttributes.addItem(new XmlWordAttribute("left", this.leftMargin));
		XmlAttributes.addItem(new XmlWordAttribute("header", this.headerMargin));
		XmlAttributes.addItem(new XmlWordAttribute("footer", this.footerMargin));
		XmlAttributes.addItem(new XmlWordAttribute("gutter", this.gutterMargin));
		return XmlAttributes.toArray(new XmlWordAttribute[0]);
	}

	public XmlWordElement[] getElements()
	{
		return new XmlWordElement[] {};
	}

	/**
	 * sectPr must not be null, because its page borders decide whether margins are reduced by the
	 * border width and spacing.
	 */
	public void convertToXslFo(XslFoProperties fo, FoCommonContext context, String scopeName, WsectPr sectPr)
	{
		WpgBorders pgBorders = sectPr.getPgBorders();

		// A null or empty scope is treated as the body region.
		if (scopeName == null || scopeName.length() == 0)
		{
			scopeName = "region-body";
		}

		if ("page-master".equals(scopeName))
		{
			// In the page-master scope, the header and footer distances become the page's top and
			// bottom margins.
			if(this.headerMargin != null)
			{
				fo.addAttribute(new XslFoAttribute("margin-top", XslFoMeasurer.toPt(this.headerMargin.convertToPoints())));
			}

			if(this.footerMargin != null)
			{
				fo.addAttribute(new XslFoAttribute("margin-bottom", XslFoMeasurer.toPt(this.footerMargin.convertToPoints())));
			}

			if(this.rightMargin != null)
			{
				if (pgBorders != null && pgBorders.getRight() != null)
				{
					// When the border offset is measured from the page edge, the border's spacing
					// alone becomes the margin.
					if(pgBorders.getOffsetFrom().equals(WpgBorders.WpageBorderOffsetValue.Page))
					{
						fo.addAttribute(new XslFoAttribute("margin-right", XslFoMeasurer.toPt(pgBorders.getRight().getSpace().getVal())));
					}
					else
					{
						// Otherwise the border width (its size divided by 8) and its spacing are
						// taken out of the margin: margin 72pt, size 12 and space 4 give 72 - 1.5
						// - 4 = 66.5pt. The 0xffffffffL mask reads each int as unsigned.
						fo.addAttribute(new XslFoAttribute("margin-right", XslFoMeasurer.toPt(this.rightMargin.convertToPoints() - (pgBorders.getRight().getSz() & 0xffffffffL) / 8.0f - (pgBorders.getRight().getSpace().getVal() & 0xffffffffL))));
					}
				}
				else
				{
					fo.addAttribute(new XslFoAttribute("margin-right", XslFoMeasurer.toPt(this.rightMargin.convertToPoints())));
				}
			}

			if(this.leftMargin != null)
			{
				if (pgBorders != null && pgBorders.getLeft() != null)
				{
					if(pgBorders.getOffsetFrom().equals(WpgBorders.WpageBorderOffsetValue.Page))
					{
						fo.addAttribute(new XslFoAttribute("margin-left", XslFoMeasurer.toPt(pgBorders.getLeft().getSpace().getVal())));
					}
					else
					{
						fo.addAttribute(new XslFoAttribute("margin-left", XslFoMeasurer.toPt(this.leftMargin.convertToPoints() - (pgBorders.getLeft().getSz() & 0xffffffffL) / 8.0f - (pgBorders.getLeft().getSpace().getVal() & 0xffffffffL))));
					}
				}
				else
				{
					fo.addAttribute(new XslFoAttribute("margin-left", XslFoMeasurer.toPt(this.leftMargin.convertToPoints())));
				}
			}
		}
		else if ("region-body".equals(scopeName)) // LAYOUT REGION - The default region.
		{
			// When page borders exist, only the border-based attributes below are emitted, and the
			// plain twips fallback in the else branch is skipped.
			if (pgBorders != null)
			{
				if (pgBorders.getTop() != null)
				{
					if(pgBorders.getOffsetFrom().equals(WpgBorders.WpageBorderOffsetValue.Page))
					{
						// Page-relative: the margin is the border spacing less the header
						// distance, and the padding fills what is left of the top margin after the
						// spacing and the border width.
						fo.addAttribute(new XslFoAttribute("margin-top", XslFoMeasurer.toPt((pgBorders.getTop().getSpace().getVal() & 0xffffffffL) - this.headerMargin.convertToPoints())));
						fo.addAttribute(new XslFoAttribute("padding-top", XslFoMeasurer.toPt(this.topMargin.convertToPoints() - (pgBorders.getTop().getSpace().getVal() & 0xffffffffL) - (pgBorders.getTop().getSz() & 0xffffffffL) / 8.0f)));
					}
					else
					{
						// Text-relative: the margin is what remains of the top margin after the
						// header distance, the spacing and the border width, and the padding
						// equals the spacing.
						fo.addAttribute(new XslFoAttribute("margin-top", XslFoMeasurer.toPt(this.topMargin.convertToPoints() - this.headerMargin.convertToPoints() - (pgBorders.getTop().getSpace().getVal() & 0xffffffffL) - (pgBorders.getTop().getSz() & 0xffffffffL) / 8.0f)));
						fo.addAttribute(new XslFoAttribute("padding-top", XslFoMeasurer.toPt(pgBorders.getTop().getSpace().getVal())));
					}
				}

				// Uses the same split as the top side, with the bottom margin and the footer
				// distance.
				if (pgBorders.getBottom() != null)
				{
					if(pgBorders.getOffsetFrom().equals(WpgBorders.WpageBorderOffsetValue.Page))
					{
						fo.addAttribute(new XslFoAttribute("margin-bottom", XslFoMeasurer.toPt((pgBorders.getBottom().getSpace().getVal() & 0xffffffffL) - this.footerMargin.convertToPoints())));
						fo.addAttribute(new XslFoAttribute("padding-bottom", XslFoMeasurer.toPt(this.bottomMargin.convertToPoints() - (pgBorders.getBottom().getSpace().getVal() & 0xffffffffL) - (pgBorders.getBottom().getSz() & 0xffffffffL) / 8.0f)));
					}
					else
					{
						fo.addAttribute(new XslFoAttribute("margin-bottom", XslFoMeasurer.toPt(this.bottomMargin.convertToPoints() - this.footerMargin.convertToPoints() - (pgBorders.getBottom().getSpace().getVal() & 0xffffffffL) - (pgBorders.getBottom().getSz() & 0xffffffffL) / 8.0f)));
						fo.addAttribute(new XslFoAttribute("padding-bottom", XslFoMeasurer.toPt(pgBorders.getBottom().getSpace().getVal())));
					}
				}

				// The left and right sides produce only padding: page-relative subtracts the
				// border width and spacing from the margin, and text-relative uses the spacing
				// alone.
				if (pgBorders.getLeft() != null)
				{
					if(pgBorders.getOffsetFrom().equals(WpgBorders.WpageBorderOffsetValue.Page))
					{
						fo.addAttribute(new XslFoAttribute("padding-left", XslFoMeasurer.toPt(this.leftMargin.convertToPoints() - (pgBorders.getLeft().getSz() & 0xffffffffL) / 8.0f - (pgBorders.getLeft().getSpace().getVal() & 0xffffffffL))));
					}
					else
					{
						fo.addAttribute(new XslFoAttribute("padding-left", XslFoMeasurer.toPt(pgBorders.getLeft().getSpace().getVal())));
					}
				}

				if (pgBorders.getRight() != null)
				{
					if(pgBorders.getOffsetFrom().equals(WpgBorders.WpageBorderOffsetValue.Page))
					{
						fo.addAttribute(new XslFoAttribute("padding-right", XslFoMeasurer.toPt(this.rightMargin.convertToPoints() - (pgBorders.getRight().getSz() & 0xffffffffL) / 8.0f - (pgBorders.getRight().getSpace().getVal() & 0xffffffffL))));
					}
					else
					{
						fo.addAttribute(new XslFoAttribute("padding-right", XslFoMeasurer.toPt(pgBorders.getRight().getSpace().getVal())));
					}
				}
			}
			else
			{
				// Without borders, the margins are computed straight from twips and divided by 20
				// to get points.
				if(this.topMargin != null)
				{
					if(this.headerMargin != null)
					{
						// When the header holds more than two paragraphs, the margin grows by half
						// the gap between the top margin and the header distance: top 1440 and
						// header 720 give (1440 + 360) / 20 = 90pt. Equal values match neither
						// branch, so no margin-top is emitted.
						if(sectPr.getHdr() != null && sectPr.getHdr().getPs().size() > 2)
						{
							if(this.topMargin.getVal() > (this.headerMargin.getVal() & 0xffffffffL))
							{
								fo.addAttribute(new XslFoAttribute("margin-top", XslFoMeasurer.toPt(((this.topMargin.getVal() + (this.topMargin.getVal() - (this.headerMargin.getVal() & 0xffffffffL)) / 2.0f)) / 20.0f)));
							}

							if((this.headerMargin.getVal() & 0xffffffffL) > this.topMargin.getVal())
							{
								fo.addAttribute(new XslFoAttribute("margin-top", XslFoMeasurer.toPt((((this.headerMargin.getVal() & 0xffffffffL) + ((this.headerMargin.getVal() & 0xffffffffL) - this.topMargin.getVal()) / 2.0f)) / 20.0f)));
							}
						}
						else
						{
							// Otherwise the body starts below the header: 1440 - 720 twips gives
							// 36pt.
							fo.addAttribute(new XslFoAttribute("margin-top", XslFoMeasurer.toPt((this.topMargin.getVal() - (this.headerMargin.getVal() & 0xffffffffL)) / 20.0f)));
						}
					}
					else
					{
						fo.addAttribute(new XslFoAttribute("margin-top", XslFoMeasurer.toPt(this.topMargin.convertToPoints())));
					}
				}

				if(this.bottomMargin != null)
				{
					if(this.footerMargin != null)
					{
						// The bottom margin less the footer distance, in points; a footer distance
						// larger than the margin gives a negative value.
						fo.addAttribute(new XslFoAttribute("margin-bottom", XslFoMeasurer.toPt((this.bottomMargin.getVal() - (this.footerMargin.getVal() & 0xffffffffL)) / 20.0f)));
					}
					else
					{
						fo.addAttribute(new XslFoAttribute("margin-bottom", XslFoMeasurer.toPt(this.bottomMargin.convertToPoints())));
					}
				}
			}
		}
		else if ("static-content".equals(scopeName)) // This is a named container for header an footer content.
		{
			// Header and footer content gets only left and right padding, computed as for the
			// body; top and bottom are left out.
			if (pgBorders != null)
			{
				if (pgBorders.getLeft() != null)
				{
					if(pgBorders.getOffsetFrom().equals(WpgBorders.WpageBorderOffsetValue.Page))
					{
						fo.addAttribute(new XslFoAttribute("padding-left", XslFoMeasurer.toPt(this.leftMargin.convertToPoints() - (pgBorders.getLeft().getSz() & 0xffffffffL) / 8.0f - (pgBorders.getLeft().getSpace().getVal() & 0xffffffffL))));
					}
					else
					{
						fo.addAttribute(new XslFoAttribute("padding-left", XslFoMeasurer.toPt(pgBorders.getLeft().getSpace().getVal())));
					}
				}

				if (pgBorders.getRight() != null)
				{
					if(pgBorders.getOffsetFrom().equals(WpgBorders.WpageBorderOffsetValue.Page))
					{
						fo.addAttribute(new XslFoAttribute("padding-right", XslFoMeasurer.toPt(this.rightMargin.convertToPoints() - (pgBorders.getRight().getSz() & 0xffffffffL) / 8.0f - (pgBorders.getRight().getSpace().getVal() & 0xffffffffL))));
					}
					else
					{
						fo.addAttribute(new XslFoAttribute("padding-right", XslFoMeasurer.toPt(pgBorders.getRight().getSpace().getVal())));
					}
				}
			}
		}
	}
}

/*
 * Represents a picture made of a VML shape and its binary data, and renders it as an XSL-FO
 * external graphic. getElements exposes the two parts for XML output. convertToXslFo reads the
 * shape's style string for size and stacking order and builds a base64 data URL from the binary
 * data. Two static helpers do the string work: one copies width and height into content-size
 * attributes, and the other picks an image type from the extension in the image source path.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.doc.ml;

import com.belvovio.metadata.internal.c.a.pd.internal.drawing2.RectangleF;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.Collections.Generic.GenericList;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.StringExtensions;

public class Wpict implements IXmlWordProperties
{
	private WbinData binData;
	private Vshape shape;

	/**
	 * setRect writes into this rectangle through copyTo instead of storing the argument, so the
	 * field keeps the object created here.
	 */
	private RectangleF rect = RectangleF.Empty.deepClone();

	public Vshape getShape()
	{
		return this.shape;
	}

	public void setShape(Vshape value)
	{
		this.shape = value;
	}

	public WbinData getBinData()
	{
		return this.binData;
	}

	public void setBinData(WbinData value)
	{
		this.binData = value;
	}

	public XmlWordAttribute[] getAttributes()
	{
		return new XmlWordAttribute[] {};
	}

	public RectangleF getRect()
	{
		return this.rect;
	}

	public void setRect(RectangleF value)
	{
		value.copyTo(rect);
	}

	public XmlWordElement[] getElements()
	{
		GenericList<XmlWordElement> XmlElements = new GenericList<XmlWordElement>();
		XmlElements.addItem(new XmlWordElement("binData", this.binData));
		// The shape is written in the VML namespace under the v prefix.
		XmlElements.addItem(new XmlWordElement("v", "shape", this.shape, "urn:schemas-microsoft-com:vml"));

		return XmlElements.toArray(new XmlWordElement[0]);
	}

	/** 
	 Reads content-width and content-height from a VML style string.
	*/
	public static void parsingStyle(XslFoProperties fo, String style)
	{
		// Finds the first occurrence of "width:" anywhere in the style, and takes the value after
		// the six-character key up to the next semicolon or the end: "width:120pt;height:80pt"
		// gives content-width 120pt.
		int pos = StringExtensions.indexOf(style, "width:");
		if (pos != -1)
		{
			// The attribute is added before its value is known, so a key at the very end of the
			// string leaves a content-width with no value.
			XslFoAttribute attr = new XslFoAttribute("content-width");
			fo.addAttribute(attr);
			String temp = StringExtensions.substring(style, pos + 6);
			if (temp.length() > 0)
			{
				int pos1 = StringExtensions.indexOf(temp, ";");
				if (pos1 != -1)
				{
					String width = StringExtensions.substring(temp, 0, pos1);
					attr.setValue(width);
				}
				else
				{
					attr.setValue(temp);
				}
			}
		}
		// Height is read the same way, skipping the seven characters of "height:".
		pos = StringExtensions.indexOf(style, "height:");
		if (pos != -1)
		{
			XslFoAttribute attr = new XslFoAttribute("content-height");
			fo.addAttribute(attr);
			String temp = StringExtensions.substring(style, pos + 7);
			if (temp.length() > 0)
			{
				int pos1 = StringExtensions.indexOf(temp, ";");
				if (pos1 != -1)
				{
					String height = StringExtensions.substring(temp, 0, pos1);
					attr.setValue(height);
				}
				else
				{
					attr.setValue(temp);
				}
			}
		}
	}

	/** 
	 Guesses the image format from the file extension in the source path.
	*/
	private static String detectImageFormat(String src)
	{
		String format = "auto";
		// The checks run in this order and the first match wins; a path containing none of these
		// extensions gives "auto".
		if (StringExtensions.indexOf(src, ".jpg") != -1 || StringExtensions.indexOf(src, ".jpeg") != -1 || StringExtensions.indexOf(src, ".jpe") != -1 || StringExtensions.indexOf(src, ".jfif") != -1)
		{
			return "jpeg";
		}
		else if (StringExtensions.indexOf(src, ".tif") != -1 || StringExtensions.indexOf(src, ".tiff") != -1)
		{
			return "tiff";
		}
		else if (StringExtensions.indexOf(src, ".png") != -1)
		{
			return "png";
		}
		else if (StringExtensions.indexOf(src, ".gif") != -1)
		{
			return "gif";
		}
		return format;
	}

	public void convertToXslFo(XslFoProperties fo, FoCommonContext context)
	{
		// {0} receives the image type and {1} the binary data.
		final String imgTemplate = "url(\"data:image/{0};base64,{1}\")";
		XslFoProperties ins = new XslFoProperties("external-graphic");
		// Nothing is emitted unless both the shape and the binary data are present.
		if (this.shape != null && this.binData != null)
		{
			if (this.shape.getStyle() != null)
			{
				parsingStyle(ins, this.shape.getStyle());
			}
			// Without an image source path, no src attribute is written, but the graphic element
			// is still added.
			if (this.shape.getImageData() != null && this.shape.getImageData().getSrc() != null)
			{
				String ext = detectImageFormat(this.shape.getImageData().getSrc());
				ins.addAttribute(new XslFoAttribute("src", StringExtensions.format(imgTemplate, new Object[] { ext, binData.getBinData() })));
			}
			// The graphic is added as a child element of fo, whereas the z-index below is set on
			// fo itself.
			fo.addElement(XslFoProperties.to_XslFoElement(ins));

			if (this.shape.getStyle() != null)
			{
				// z-index is parsed the same way as width and height: from after the
				// eight-character key up to the next semicolon or the end.
				int pos = StringExtensions.indexOf(this.shape.getStyle(), "z-index:");
				if (pos != -1)
				{
					XslFoAttribute zindex = new XslFoAttribute("z-index");
					fo.addAttribute(zindex);
					String temp = StringExtensions.substring(this.shape.getStyle(), pos + 8);
					if (temp.length() > 0)
					{
						int pos1 = StringExtensions.indexOf(temp, ";");
						if (pos1 != -1)
						{
							String value = StringExtensions.substring(temp, 0, pos1);
							zindex.setValue(value);
						}
						else
						{
							zindex.setValue(temp);
						}
					}
				}
			}
		}
	}
}

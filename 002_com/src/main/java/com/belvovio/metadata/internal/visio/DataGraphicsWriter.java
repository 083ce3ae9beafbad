/*
 * Writes a DataGraphicsWriter's data as a DataGraphics XML element with indentation turned on. The
 * color table goes into a single attribute. Each page view becomes a Page child that carries its
 * name and a six-number view transform. Both attribute strings are built as space-separated lists,
 * and the trailing separator is passed through trimEndChars.
 */
package com.belvovio.metadata.internal.visio;

import com.belvovio.metadata.internal.text.support.StringHelper;
import com.belvovio.metadata.internal.visio.drawing.geometry.Matrix;

class DataGraphicsWriter extends GraphicsWriter
{
	private GraphicsData graphics;
	private XmlWriter writer;

	public DataGraphicsWriter(GraphicsData graphics, XmlWriter writer)
	{
		this.graphics = graphics;
		this.writer = writer;
	}

	@Override
	public void write() throws Exception
	{
		writer.setIndent(true);
		writer.startElement("DataGraphics");
		// The attribute is written before writePages, because attributes must be written before
		// any child element is started.
		writer.writeAttribute("ColorTable", colorTableString());
		writePages();
		writer.endElement();
	}

	private void writePages() throws Exception
	{
		for (PageView page : (Iterable<PageView>) graphics.getPageViews())
		{
			writer.startElement("Page");
			writer.writeAttribute("PageName", page.getName());
			writer.writeAttribute("ViewTransform", viewTransformString(page.getTransform()));
			writer.endElement();
		}
	}

	private String colorTableString()
	{
		String text = "";
		// Each color adds "R,G,B " to the string, so two colors build "255,0,0 0,128,0 " before
		// the trim. With no colors the attribute is empty.
		for (Image2 image : (Iterable<Image2>) graphics.getColors())
		{
			String red = StringHelper.format("{0},{1},{2} ", image.getR(), image.getG(), image.getB());
			text += red;
		}
		return StringHelper.trimEndChars(text, (char[]) null);
	}

	private String viewTransformString(Matrix transform)
	{
		String text = "";
		// The order is fixed as M11 M12 M21 M22 Dx Dy, and readers of this attribute depend on
		// that order.
		text += formatCoordinate(transform.getM11());
		text += formatCoordinate(transform.getM12());
		text += formatCoordinate(transform.getM21());
		text += formatCoordinate(transform.getM22());
		text += formatCoordinate(transform.getDx());
		text += formatCoordinate(transform.getDy());
		return StringHelper.trimEndChars(text, (char[]) null);
	}

	private String formatCoordinate(float coord)
	{
		// Each component is rounded through FormulaText.round with 6 as the precision argument and
		// followed by one space.
		return StringHelper.format("{0} ", new Object[] { FormulaText.round(coord, 6) });
	}
}

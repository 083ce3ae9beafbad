/*
 * Wraps a MetafileRecorder behind a simple drawing API. Each draw method first passes the pen,
 * brush, font or color given to that call into the recorder, then asks it to record one shape, so
 * every shape carries the styles of its own call. One constructor starts from a blank page whose
 * size is converted from pixels to points. The other continues from an existing SvgImage's page at
 * 96 dpi. getMetafile turns everything recorded so far into a new SvgImage.
 */
package com.belvovio.metadata.internal.c.a.cd.internal.metafile2;

import com.belvovio.metadata.internal.c.a.cd.Color;
import com.belvovio.metadata.internal.c.a.cd.Point;
import com.belvovio.metadata.internal.c.a.cd.PointF;
import com.belvovio.metadata.internal.c.a.cd.Rectangle;
import com.belvovio.metadata.internal.c.a.cd.RectangleF;
import com.belvovio.metadata.internal.c.a.cd.Size;
import com.belvovio.metadata.internal.arrays.MathUtils;
import com.belvovio.metadata.internal.conversion2.TypeConverter;
import com.belvovio.metadata.internal.external.vendor.drawing.internal.graphics.Brush;
import com.belvovio.metadata.internal.external.vendor.drawing.internal.graphics.Font;
import com.belvovio.metadata.internal.c.a.cd.internal.codec2.GraphicsPath;
import com.belvovio.metadata.internal.external.vendor.drawing.internal.graphics.Image;
import com.belvovio.metadata.internal.c.a.cd.internal.codec2.Pen;
import com.belvovio.metadata.internal.external.vendor.drawing.internal.pages.Page;
import com.belvovio.metadata.internal.svg.render.SvgImage;

public class MetafileGraphics
{
	public MetafileGraphics(int width, int height, int dpi)
	{
		// Page size is in points: pixels times 72 over dpi, rounded, so 960 pixels at 96 dpi gives
		// 720.
		int pageWidth = TypeConverter.ToInt32(MathUtils.round(width * 72.0f / dpi));
		int pageHeight = TypeConverter.ToInt32(MathUtils.round(height * 72.0f / dpi));
		
		Page page = new Page(pageWidth, pageHeight);
		recorder = new MetafileRecorder(page, dpi);
	}

	public MetafileGraphics (SvgImage sourceSvgImage)
	{
		// The image's model is built from its root element first, because the recorder constructor
		// reads the page's size and children.
		if (sourceSvgImage.getPage() == null)
			sourceSvgImage.getModel().build(sourceSvgImage.getModel().getRootElement());		
				
		// A fixed 96 dpi makes the recorder scale later shapes by 72/96 = 0.75 into the page's
		// point space.
		recorder = new MetafileRecorder(sourceSvgImage.getPage(), 96);
	}

	private MetafileRecorder recorder;

	public final void drawImage(Image image, Point location)
	{
		// Draws the whole image at its own pixel size: the source is the image bounds and the
		// destination is the location plus the image size.
		recorder.drawImage(
				RectangleF.to_RectangleF(image.getBounds()),
				RectangleF.to_RectangleF(new Rectangle(location, image.getSize())),
				image);
	}

	public final void drawImageSized(Image image, Point location, Size size)
	{
		recorder.drawImage(
				RectangleF.to_RectangleF(image.getBounds()),
				RectangleF.to_RectangleF(new Rectangle(location, size)),
				image);
	}

	/**
	 * Both rectangles are cloned after conversion, so the recorder never holds the caller's
	 * objects.
	 */
	public final void drawImageRects(Rectangle srcRect, Rectangle destRect, Image image)
	{
		recorder.drawImage(
				RectangleF.to_RectangleF(srcRect).Clone(),
				RectangleF.to_RectangleF(destRect).Clone(),
				image);
	}

	public final void drawArc(Pen pen, Rectangle rectangle, float startAngle, float sweepAngle)
	{
		recorder.setPen(pen);
		recorder.drawArc(rectangle.Clone(), startAngle, sweepAngle, false);
	}

	public final void drawFilledArc(Pen pen, Brush brush, Rectangle rectangle, float startAngle, float sweepAngle)
	{
		recorder.setPen(pen);
		recorder.setBrush(brush);
		recorder.drawArc(rectangle.Clone(), startAngle, sweepAngle, true);
	}

	public final void drawBezier(Pen pen, PointF p1, PointF p2, PointF p3, PointF p4)
	{
		recorder.setPen(pen);
		recorder.drawBezier(new PointF[] { p1, p2, p3, p4 });
	}

	public final void drawString(Font font, String str, Point location, Color brush)
	{
		recorder.setFont(font);
		// The Color becomes the recorder's fill color, which it uses for the glyphs. The font must
		// be set before drawString because the recorder measures the text with it.
		recorder.setFillColor(brush.Clone());
		recorder.drawString(str, location.Clone());
	}

	public final void drawLine(Pen pen, int x1, int y1, int x2, int y2)
	{
		// A line is recorded as an open polyline of two points.
		PointF[] points = new PointF[] { new PointF(x1, y1), new PointF(x2, y2) };
		
		recorder.setPen(pen);
		recorder.drawPolyline(points);
	}
	
	public final void drawPath(Pen pen, GraphicsPath path)
	{
		recorder.setPen(pen);
		recorder.drawPath(path, false);
	}
	
	public final void fillPath(Pen pen, Brush brush, GraphicsPath path)
	{
		recorder.setPen(pen);
		recorder.setBrush(brush);
		recorder.drawPath(path, true);
	}
	
	public final void drawRectangle(Pen pen, int x, int y, int width, int height)
	{
		recorder.setPen(pen);
		recorder.drawRectangle(new RectangleF(x, y, width, height), false);
	}
	
	public final void fillRectangle(Pen pen, Brush brush, int x, int y, int width, int height)
	{
		recorder.setPen(pen);
		recorder.setBrush(brush);
		recorder.drawRectangle(new RectangleF(x, y, width, height), true);
	}
	
	
	/**
	 * Serializes the recorder's whole page as it stands now, so later draws still add to that page
	 * and show up in the next call.
	 */
	public final SvgImage getMetafile()
	{
		return recorder.getMetafile();
	}
	

}

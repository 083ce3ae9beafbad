/*
 * Builds a vector page from drawing calls and serializes it to an SvgImage. Styling is held as
 * state: setPen, setBrush, setFillColor and setFont convert the caller's objects once, and the
 * draw methods read them when they build each record. A style must therefore be set before the
 * draw that needs it, and it stays in force until replaced. Each draw turns its input into a
 * geometry record (path, image or glyph run). addRecord wraps each record in its own canvas scaled
 * by 72/dpi, so callers work in device pixels while the page is sized in points.
 */
package com.belvovio.metadata.internal.c.a.cd.internal.metafile2;

import com.belvovio.metadata.internal.c.a.cd.Color;
import com.belvovio.metadata.internal.c.a.cd.GraphicsUnit;
import com.belvovio.metadata.internal.c.a.cd.Point;
import com.belvovio.metadata.internal.c.a.cd.PointF;
import com.belvovio.metadata.internal.c.a.cd.Rectangle;
import com.belvovio.metadata.internal.c.a.cd.RectangleF;
import com.belvovio.metadata.internal.c.a.cd.Size;
import com.belvovio.metadata.internal.c.a.cd.internal.fonts2.FontFactory;
import com.belvovio.metadata.internal.external.vendor.drawing.internal.Exceptions.InvalidOperationException;
import com.belvovio.metadata.internal.external.vendor.drawing.internal.Exceptions.NotImplementedException;
import com.belvovio.metadata.internal.external.vendor.drawing.internal.Exceptions.NotSupportedException;
import com.belvovio.metadata.internal.arrays.MathUtils;
import com.belvovio.metadata.internal.c.a.cd.internal.brush.IntPoint;
import com.belvovio.metadata.internal.c.a.cd.internal.brush.FloatPoint;
import com.belvovio.metadata.internal.c.a.cd.internal.brush.RectangleF2;
import com.belvovio.metadata.internal.c.a.cd.internal.brush.SizeF2;
import com.belvovio.metadata.internal.encoding.CodePageEncoding;
import com.belvovio.metadata.internal.external.vendor.drawing.internal.paint.PaintBrush;
import com.belvovio.metadata.internal.shaded.imaging.graphics.internal.drawing.Color2;
import com.belvovio.metadata.internal.external.vendor.drawing.internal.paint.PaintFont;
import com.belvovio.metadata.internal.shaded.imaging.graphics.internal.drawing.ColorWrapper;
import com.belvovio.metadata.internal.external.vendor.drawing.internal.paint.SolidPaintBrush;
import com.belvovio.metadata.internal.shaded.imaging.graphics.internal.drawing.Matrix2;
import com.belvovio.metadata.internal.conversion2.TypeConverter;
import com.belvovio.metadata.internal.c.a.cd.internal.foundation.DpiConverter;
import com.belvovio.metadata.internal.external.vendor.drawing.internal.graphics.Brush;
import com.belvovio.metadata.internal.external.vendor.drawing.internal.graphics.Font;
import com.belvovio.metadata.internal.c.a.cd.internal.codec2.GraphicsPath;
import com.belvovio.metadata.internal.external.vendor.drawing.internal.graphics.Image;
import com.belvovio.metadata.internal.c.a.cd.internal.codec2.PathFigure;
import com.belvovio.metadata.internal.c.a.cd.internal.codec2.PathSegment;
import com.belvovio.metadata.internal.c.a.cd.internal.codec2.Pen;
import com.belvovio.metadata.internal.external.vendor.drawing.internal.converters.DrawingConverter;
import com.belvovio.metadata.internal.external.vendor.drawing.internal.converters.ImageStreamFactory;
import com.belvovio.metadata.internal.external.vendor.drawing.internal.pages.ArcPath;
import com.belvovio.metadata.internal.drawing.path.CanvasShape;
import com.belvovio.metadata.internal.external.vendor.drawing.internal.pages.Geometry;
import com.belvovio.metadata.internal.drawing.path.GlyphRun;
import com.belvovio.metadata.internal.drawing.path.ImageElement;
import com.belvovio.metadata.internal.external.vendor.drawing.internal.pages.Page;
import com.belvovio.metadata.internal.drawing.path.PolyPath;
import com.belvovio.metadata.internal.drawing.path.Vector3D;
import com.belvovio.metadata.internal.drawing.path.VectorPath;
import com.belvovio.metadata.internal.external.vendor.drawing.internal.brushes.SolidBrush;
import com.belvovio.metadata.internal.external.vendor.drawing.internal.layout.CropRect;
import com.belvovio.metadata.internal.external.vendor.drawing.internal.segments.ArcSegment;
import com.belvovio.metadata.internal.external.vendor.drawing.internal.segments.CubicCurveSegment;
import com.belvovio.metadata.internal.external.vendor.drawing.internal.segments.FourPointSegment;
import com.belvovio.metadata.internal.external.vendor.drawing.internal.segments.PolylineSegment;
import com.belvovio.metadata.internal.external.vendor.drawing.internal.export.PageSerializer;
import com.belvovio.metadata.internal.svg.render.SvgImage;
import com.belvovio.metadata.internal.external.vendor.drawing.system.io.MemoryStream;
import com.belvovio.metadata.internal.external.vendor.drawing.system.io.Stream;

public class MetafileRecorder
{
	/**
	 * Starts an empty page whose size is the pixel size converted to points. Every record goes
	 * onto the single canvas that is the page's child.
	 */
	public MetafileRecorder(int width, int height, int dpi)
	{
		int pageWidth = TypeConverter.ToInt32(MathUtils.round(width * 72.0f / dpi));
		int pageHeight = TypeConverter.ToInt32(MathUtils.round(height * 72.0f / dpi));
		
		page = new Page(pageWidth, pageHeight);
		canvas = new CanvasShape();
		page.addChild(canvas);
		this.dpi = dpi;
	}

	/**
	 * Continues from an existing page: its children are added, in order, into a fresh canvas on a
	 * new page of the same width and height. Unlike records added through addRecord, these
	 * children are not wrapped in a scaling canvas.
	 */
	public MetafileRecorder(Page page, int dpi)
	{
		CanvasShape canvas = new CanvasShape();
		for (int i = 0; i < page.getChildCount(); i++)
		{
			canvas.addChild(page.getChild(i));
		}

		this.page = new Page(page.getWidth(), page.getHeight());
		this.canvas = canvas;
		this.page.addChild(this.canvas);
		this.dpi = dpi;
	}

	private CanvasShape canvas;
	private Page page;
	private int dpi;
	
	/**
	 * Current styles, each null until its setter runs. pen is also null when the given pen has no
	 * brush.
	 */
	private ColorWrapper pen;
	private PaintBrush brush;
	private Color2 fillColor;
	private PaintFont font;

	/**
	 * Returns null for a pen without a brush, so later shapes get a null pen. Only a SolidBrush
	 * converts, to a color of the same ARGB plus the pen width. Any other brush type throws
	 * NotSupportedException.
	 */
	private static ColorWrapper createPen(Pen pen)
	{
		if (pen.getBrush() == null)
			return null;

		if (TypeConverter.isInstanceOf(pen.getBrush(), SolidBrush.class))
		{
			Color color = ((SolidBrush)pen.getBrush()).getColor();
			Color2 colorValue = new Color2(color.toArgb());
			return new ColorWrapper(colorValue, pen.getWidth());
		}
		else
		{
			throw new NotSupportedException("Only SolidBrush can be used as a pen brush at the moment.");
		}
	}

	/**
	 * Only a SolidBrush converts, to a solid paint brush with the same ARGB value. Any other brush
	 * type throws NotSupportedException.
	 */
	private static PaintBrush createBrush(Brush brush)
	{
		if (TypeConverter.isInstanceOf(brush, SolidBrush.class))
		{
			Color color = ((SolidBrush)brush).getColor();
			Color2 colorValue = new Color2(color.toArgb());
			return new SolidPaintBrush(colorValue);
		}
		else
		{
			throw new NotSupportedException("Only SolidBrush can be used at the moment.");
		}
	}

	/**
	 * The font size is converted to points, using the recorder's dpi where the unit needs it. The
	 * family name and style flags then go to the shared FontFactory instance.
	 */
	private static PaintFont createFont(Font font, int dpi)
	{
		float size = toPoints(font.getSize(), font.getUnit(), dpi);
		int flags = toStyleFlags(font.getStyle());
		return FontFactory.getInstance().createFont(font.getFamilyName(), size, flags);
	}

	/**
	 * Point and World sizes pass through unchanged. Display uses the recorder's dpi, while
	 * Document uses a fixed 300 in its place. Pixel is converted without the recorder's dpi. Any
	 * other unit throws InvalidOperationException.
	 */
	private static float toPoints(float size, GraphicsUnit units, int dpi)
	{
		switch (units)
		{
			case Inch:
				return (float)DpiConverter.inchesToPoints(size);
			case Millimeter:
				return (float)DpiConverter.millimetersToPoints(size);
			case Pixel:
				return (float)DpiConverter.pixelsToPoints(size);
			case Point:
			case World:
				return size;
			case Display:
				return (float)DpiConverter.unitsToPoints(size, dpi);
			case Document:
				return (float)DpiConverter.unitsToPoints(size, 300.0);
			default:
				throw new InvalidOperationException("Unknown graphics unit.");
		}
	}

	/**
	 * Copies only bits 1, 2, 4 and 8 of the style into the same positions and drops any other
	 * bits. For example, a style of 13 gives 13, and 16 gives 0.
	 */
	private static int toStyleFlags(int fontStyle)
	{
		int flags = 0;

		if ((fontStyle & 2) == 2)
			flags |= 2;

		if ((fontStyle & 1) == 1)
			flags |= 1;

		if ((fontStyle & 8) == 8)
			flags |= 8;

		if ((fontStyle & 4) == 4)
			flags |= 4;

		return flags;
	}
	
	/**
	 * Each component is masked with 0xFF, so it lands in 0..255 even if the getter returns a
	 * sign-extended value.
	 */
	private static Color2 toColorValue(Color color)
	{
		return Color2.fromArgbComponents(color.getA() & 0xFF, color.getR() & 0xFF, color.getG() & 0xFF, color.getB() & 0xFF);
	}

	public final void setPen(Pen pen)
	{
		this.pen = createPen(pen);
	}

	public final void setBrush(Brush brush)
	{
		this.brush = createBrush(brush);
	}

	public final void setFillColor(Color color)
	{
		fillColor = toColorValue(color.Clone());
	}

	public final void setFont(Font font)
	{
		this.font = createFont(font, dpi);
	}

	public final void drawImage(RectangleF srcRect, RectangleF destRect, Image image)
	{
		// Encodes the image into a memory stream and rewinds it so reading starts at the first
		// byte. The stream is disposed even if recording throws.
		MemoryStream stream = ImageStreamFactory.createStream(image);
		try
		{
			stream.setPosition(0);
			drawImageStream(srcRect, destRect, image.getSize(), stream);
		}
		finally
		{
			if (stream != null)
				stream.dispose();
		}
	}

	private void drawImageStream(RectangleF srcRect, RectangleF destRect, Size size, Stream stream)
	{
		// Copies the entire stream into an array of its length, which becomes the image element's
		// data.
		byte[] bytes = new byte[(int)stream.getLength()];
		stream.read(bytes, 0, bytes.length);
		drawImageBytes(srcRect, destRect, size, bytes);
	}

	private void drawImageBytes(RectangleF srcRect, RectangleF destRect, Size size, byte[] bytes)
	{
		// The element is placed at the destination rectangle in pixel coordinates; addRecord
		// scales it later.
		ImageElement imageElement = new ImageElement(Vector3D.fromPointF(destRect.getLocation()), DrawingConverter.convert(destRect.getSize()), bytes);

		// Crop the image when only a part of it is drawn; the margins are fractions of the image size
		if (srcRect.getX() != 0 || srcRect.getY() != 0 || srcRect.getWidth() != size.getWidth() || srcRect.getHeight() != size.getHeight())
		{
			// Example: a 100x50 image with source (10,5,80,40) gives left 10/100 = 0.1, right
			// (100-90)/100 = 0.1, top 5/50 = 0.1 and bottom (50-45)/50 = 0.1. A negative margin,
			// from a source reaching past the image edge, is clamped to 0.
			float left = srcRect.getX() / size.getWidth();
			if (left < 0)
				left = 0;

			float right = (size.getWidth() - (srcRect.getX() + srcRect.getWidth())) / size.getWidth();
			if (right < 0)
				right = 0;

			float top = srcRect.getY() / size.getHeight();
			if (top < 0)
				top = 0;

			float bottom = (size.getHeight() - (srcRect.getY() + srcRect.getHeight())) / size.getHeight();
			if (bottom < 0)
				bottom = 0;

			imageElement.setCrop(new CropRect(left, right, top, bottom));
		}

		addRecord(imageElement);
	}

	public final void drawArc(Rectangle rectangle, float startAngle, float sweepAngle, boolean fill)
	{
		// The arc is described by its bounding rectangle and its angles. It is wrapped in a
		// one-path figure so it goes through the same pen and optional brush handling in
		// addPathRecord.
		ArcPath path = new ArcPath(
				RectangleF2.fromIntRectangle(DrawingConverter.convert(rectangle)),
				startAngle,
				sweepAngle);

		PolyPath polyPath = new PolyPath();
		polyPath.addPath(path);
		addPathRecord(polyPath, fill);
	}

	public final void drawBezier(PointF[] points)
	{
		PolyPath polyPath = new PolyPath();
		// The points go unchanged to addCubicCurves; the four points from MetafileGraphics make
		// one curve. A bezier is never filled.
		polyPath.addCubicCurves(Vector3D.fromPointFs(points));
		addPathRecord(polyPath, false);
	}

	public final void drawPolyline(PointF[] points)
	{
		PolyPath polyPath = new PolyPath();
		polyPath.addPolyline(Vector3D.fromPointFs(points));
		addPathRecord(polyPath, false);
	}

	public final void drawRectangle(RectangleF rectangle, boolean fill)
	{
		PolyPath polyPath = new PolyPath();
		// Corners run top-left, top-right, bottom-right, bottom-left, and the figure is marked
		// closed, so the outline also includes the edge from bottom-left back to the start.
		polyPath.setClosed(true);
		polyPath.addPolyline(Vector3D.fromVectors(
				new FloatPoint[] {
						new FloatPoint(rectangle.getLeft(), rectangle.getTop()),
						new FloatPoint(rectangle.getRight(), rectangle.getTop()),
						new FloatPoint(rectangle.getRight(), rectangle.getBottom()),
						new FloatPoint(rectangle.getLeft(), rectangle.getBottom()),
				}));
		addPathRecord(polyPath, fill);
	}

	public final void drawPath(GraphicsPath path, boolean fill)
	{
		// Unlike the other shapes, a GraphicsPath can hold several figures, and each keeps the
		// open or closed state it has in the source.
		VectorPath vectorPath = convertPath(path);
		vectorPath.setPen(this.pen);
		if (fill)
			vectorPath.setBrush(this.brush);
		addRecord(vectorPath);
	}



	public final void drawString(String text, Point position)
	{
		// setFont must have run first, because font is dereferenced here to measure the text. The
		// current fill color is passed for both color arguments, and the position is converted to
		// integer coordinates.
		SizeF2 size = font.measureText(text);
		addRecord(new GlyphRun(font, fillColor, fillColor, Vector3D.fromPoint(IntPoint.fromPoint(DrawingConverter.convert(position))), text, size, 0f, (byte)3));
	}
	
	private void addPathRecord(PolyPath polyPath, boolean fill)
	{
		VectorPath path = new VectorPath();
		// The pen is always applied. The brush is applied only when fill is true, so an earlier
		// setBrush does not fill an outline-only shape.
		path.setPen(pen);
		if (fill)
			path.setBrush(brush);
		path.addFigure(polyPath);
		addRecord(path);
	}

	private void addRecord(Geometry record)
	{
		// Scale from device pixels to points
		float scale = 72.0f / dpi;
		
		CanvasShape canvasShape = new CanvasShape();
		canvasShape.setTransform(new Matrix2(scale, 0, 0, scale, 0, 0));
		canvasShape.addChild(record);
		
		canvas.addChild(canvasShape);
	}
	
	/**
	 * Maps each segment type to the matching PolyPath call, and a FourPointSegment becomes a
	 * rectangle. Any other segment type throws NotImplementedException, so nothing is recorded for
	 * that path.
	 */
	private static VectorPath convertPath(GraphicsPath _path)
	{
		VectorPath result = new VectorPath();
		
		for (PathFigure figure : _path.getFigures())
		{
			PolyPath polyPath = new PolyPath();
			result.addFigure(polyPath);
			polyPath.setClosed(figure.isClosed());
			
			for (PathSegment segment : figure.getSegments())
			{
				if (TypeConverter.isInstanceOf(segment, ArcSegment.class))
				{
					ArcSegment arc = (ArcSegment)segment;
					ArcPath path = new ArcPath(
							DrawingConverter.convert(arc.getRectangle()),
							arc.getStartAngle(),
							arc.getSweepAngle());
					polyPath.addPath(path);
				}
				else if (TypeConverter.isInstanceOf(segment, CubicCurveSegment.class))
				{
					polyPath.addCubicCurves(Vector3D.fromVectors(((CubicCurveSegment)segment).getPoints()));
				}
				else if (TypeConverter.isInstanceOf(segment, PolylineSegment.class))
				{
					polyPath.addPolyline(Vector3D.fromVectors(((PolylineSegment)segment).getPoints()));
				}
				else if (TypeConverter.isInstanceOf(segment, FourPointSegment.class))
				{
					polyPath.addRect(DrawingConverter.convert(((FourPointSegment)segment).getRectangle()));
				}
				else
				{
					throw new NotImplementedException();
				}
			}
		}
		
		return result;
	}
	
	public final SvgImage getMetafile()
	{
		// Serializes the whole page, including any content copied in by the Page constructor, to
		// text. The text is then encoded as UTF-8 and the stream rewound so SvgImage.fromStream
		// parses from the first byte.
		String data = PageSerializer.serialize(page, false, null, false);
		
		byte[] bytes = CodePageEncoding.getUtf8Instance().getBytes(data);
		MemoryStream ms = new MemoryStream();
		try {
			ms.write(bytes, 0, bytes.length);
			ms.seek(0, 0);
			SvgImage sourceSvgImage = SvgImage.fromStream(ms);
			sourceSvgImage.setDocument(sourceSvgImage.getDocument());
			return sourceSvgImage;
		}
		finally
		{
			// The stream is disposed after parsing, whether parsing succeeds or throws.
			ms.dispose();
		}
	}
}

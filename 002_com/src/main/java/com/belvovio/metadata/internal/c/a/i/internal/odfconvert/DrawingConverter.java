/*
 * Static helpers that turn parsed style objects for fills, line styles, font styles and transforms
 * into drawing objects such as brushes, pens, fonts and matrices, plus a little point geometry.
 * createBrush dispatches on the fill kind and hands gradients to createGradientBrush, which builds
 * elliptical gradient shapes through createEllipsePath. createPen reuses createBrush for the
 * stroke colour and then applies dash style and width. applyEffect renders one element into a
 * temporary graphics context that starts from a copy of the caller's render state, and then
 * appends the resulting drawing to the caller's state. The class holds no state of its own.
 */
package com.belvovio.metadata.internal.c.a.i.internal.odfconvert;

import com.belvovio.metadata.internal.streams2.Color2;
import com.belvovio.metadata.internal.streams2.PointF;
import com.belvovio.metadata.internal.streams2.RectangleF;
import com.belvovio.metadata.internal.streams2.fileformats.opendocument.objects.TransformInfo;
import com.belvovio.metadata.internal.streams2.fileformats.opendocument.objects.brush.Fill;
import com.belvovio.metadata.internal.streams2.fileformats.opendocument.objects.brush.GradientFill;
import com.belvovio.metadata.internal.streams2.fileformats.opendocument.objects.brush.HatchFill;
import com.belvovio.metadata.internal.streams2.fileformats.opendocument.objects.brush.ImageFill;
import com.belvovio.metadata.internal.streams2.fileformats.opendocument.objects.brush.SolidFill;
import com.belvovio.metadata.internal.streams2.fileformats.opendocument.objects.font.FontStyle;
import com.belvovio.metadata.internal.streams2.fileformats.opendocument.objects.graphic.ScalingAwareElement;
import com.belvovio.metadata.internal.streams2.fileformats.opendocument.objects.pen.LineStyle;
import com.belvovio.metadata.internal.streams2.imageoptions.ExportOptions;
import com.belvovio.metadata.internal.streams2.internal.Exceptions.ArgumentException;
import com.belvovio.metadata.internal.streams2.internal.conversion.GraphicsConverter;
import com.belvovio.metadata.internal.streams2.internal.rendering.ElementRenderer;
import com.belvovio.metadata.internal.streams2.internal.rendering.GraphicsContext;
import com.belvovio.metadata.internal.streams2.internal.mapping.GraphicTypeMapper;
import com.belvovio.metadata.internal.streams2.internal.drawing.BitmapSource;
import com.belvovio.metadata.internal.streams2.internal.drawing.Brush;
import com.belvovio.metadata.internal.streams2.internal.drawing.Brush2;
import com.belvovio.metadata.internal.streams2.internal.drawing.Color;
import com.belvovio.metadata.internal.streams2.internal.drawing.Font2;
import com.belvovio.metadata.internal.streams2.internal.drawing.GradientBrush;
import com.belvovio.metadata.internal.streams2.internal.drawing.GradientStop;
import com.belvovio.metadata.internal.streams2.internal.drawing.HatchBrush;
import com.belvovio.metadata.internal.streams2.internal.drawing.LinearGradientBrush;
import com.belvovio.metadata.internal.streams2.internal.drawing.Matrix;
import com.belvovio.metadata.internal.streams2.internal.drawing.PathBrush;
import com.belvovio.metadata.internal.streams2.internal.drawing.SolidBrush;
import com.belvovio.metadata.internal.c.a.i.internal.paths.Drawing;
import com.belvovio.metadata.internal.c.a.i.internal.paths.EllipseGeometry;
import com.belvovio.metadata.internal.c.a.i.internal.paths.GraphicsPath;
import com.belvovio.metadata.internal.c.a.i.internal.paths.PathBuilder;
import com.belvovio.metadata.internal.c.a.i.internal.arrays.MathHelper;
import com.belvovio.metadata.internal.streams2.internal.fonts.FontCache;

public final class DrawingConverter {
	/**
	 * Does nothing for a null element. The temporary context is closed in the finally block even
	 * if rendering throws. The drawing is added to the caller even when no renderer is resolved
	 * for the element.
	 */
	public static void applyEffect(GraphicsContext graphics, float angle, PointF origin, ScalingAwareElement element,
			float size) {
		if (element == null) {
			return;
		}

		GraphicsContext gc = new GraphicsContext(new ExportOptions());
		try {
			// Copying the caller's state first means the element renders with the same current
			// settings the caller had.
			gc.getRenderState().copyFrom(graphics.getRenderState());
			ElementRenderer graphicsHandler = GraphicTypeMapper.resolveHandler(element);
			if (graphicsHandler != null) {
				graphicsHandler.render(gc, element);
			}

			Drawing drawing = gc.getRenderState().getDrawing();
			Matrix matrix = new Matrix();
			drawing.accept(matrix);
			// Moves x left by half of a fixed constant and keeps y at the origin. The rotation
			// that follows turns by angle degrees about that same origin point.
			matrix.translate(origin.getX() - 11.820001F / 2.0F, origin.getY(),
					GraphicsConverter.toFloat(1));
			matrix.rotateAt(angle, GraphicsConverter.toPoint(origin), 1);
			graphics.getRenderState().addDrawing(drawing);
		} finally {
			gc.close();
		}
	}

	/**
	 * Passes the x difference to atan2 before the y difference and converts the result from
	 * radians to degrees by multiplying by 180 over pi.
	 */
	public static float angleBetween(PointF p1, PointF p2) {
		return (float) (MathHelper.atan2(p2.getX() - p1.getX(), p2.getY() - p1.getY()) * 180.0D / 3.141592653589793D);
	}

	/**
	 * Euclidean distance. For example, (0,0) to (3,4) gives sqrt(9 + 16) = 5.
	 */
	public static float distance(PointF p1, PointF p2) {
		float xx = p2.getX() - p1.getX();
		float yy = p2.getY() - p1.getY();
		return (float) MathHelper.sqrt(xx * xx + yy * yy);
	}

	/**
	 * Applies translate, then rotate, then skew, in that order. The rotation is passed on
	 * unchanged, while both skew angles are converted from degrees to radians first.
	 */
	public static void applyTransform(TransformInfo transform, Matrix matrix) {
		matrix.translate(transform.getOffsetX(), transform.getOffsetY());
		matrix.rotate(transform.getRotation());
		matrix.skew((float) MathHelper.toRadians(transform.getSkewX()),
				(float) MathHelper.toRadians(transform.getSkewY()));
	}

	/**
	 * Fill kinds map as follows: 0 gives no brush, 1 solid, 2 hatch, 3 gradient (sized from
	 * bounds) and 4 image. Any other kind throws ArgumentException. A null fill returns null.
	 */
	public static Brush createBrush(Fill source, RectangleF bounds) {
		if (source == null) {
			return null;
		} else {
			switch (source.getKind()) {
			case 0:
				return null;
			case 1:
				SolidFill fill = (SolidFill) source;
				// a color without any alpha bits falls back to the default color
				return (fill.getColor() & -16777216) == 0 ? new SolidBrush(
						new Color(Color2.getDefaultColor().toArgb())) : new SolidBrush(new Color(fill.getColor()));
			case 2:
				HatchFill hatchFill = (HatchFill) source;
				// The hatch pattern and its background are fixed. Only the foreground colour comes
				// from the fill.
				return new HatchBrush(29, new Color(hatchFill.getColor()), Color.DEFAULT_BACKGROUND);
			case 3:
				return createGradientBrush((GradientFill) source, bounds);
			case 4:
				ImageFill imageFill = (ImageFill) source;
				return new BitmapSource(imageFill.getImage());
			default:
				throw new ArgumentException();
			}
		}
	}

	/**
	 * The bounds are padded by 5 units on every side before use, so a zero-size rectangle becomes
	 * 10 by 10 and the width/height ratio below never divides by zero. Styles 0 and 6 produce no
	 * brush.
	 */
	public static GradientBrush createGradientBrush(GradientFill source, RectangleF bounds) {
		if (source == null) {
			return null;
		} else {
			RectangleF innerRect = bounds.copy();
			innerRect.setX(innerRect.getX() - 5.0F);
			innerRect.setY(innerRect.getY() - 5.0F);
			innerRect.setWidth(innerRect.getWidth() + 10.0F);
			innerRect.setHeight(innerRect.getHeight() + 10.0F);
			PointF centerPoint = new PointF((float) (innerRect.getX() + (double) innerRect.getWidth() * 0.5D),
					(float) (innerRect.getY() + (double) innerRect.getHeight() * 0.5D));

			GradientStop[] stops = new GradientStop[]{
					new GradientStop(new Color(source.getStartColor()), 0.0F),
					new GradientStop(new Color(source.getEndColor()), 1.0F)};
			GradientBrush brush;

			switch (source.getStyle()) {
			case 0:
			case 6:
				return null;
			// For elliptical styles, the ellipse keeps the padded rectangle's aspect ratio and
			// stays centred on it. Example: bounds (0,0,100,50) pad to (-5,-5,110,60). The ratio
			// is 1.833 and the diagonal is 125.30, so the width becomes 131.56 and the height
			// 71.76. That gives the rectangle (-15.78,-10.88,131.56,71.76), whose centre is still
			// (50,25).
			case 1:
			case 3:
				float ratio = innerRect.getWidth() / innerRect.getHeight();
				float dist = (float) MathHelper.sqrt(
						(double) (innerRect.getWidth() * innerRect.getWidth() + innerRect.getHeight() * innerRect.getHeight()));
				// The extra 5% enlarges the ellipse beyond the diagonal.
				float radius = dist + dist * 0.05F;
				float height = radius / ratio;
				float x = innerRect.getX() - (radius - innerRect.getWidth()) / 2.0F;
				float y = innerRect.getY() - (height - innerRect.getHeight()) / 2.0F;
				RectangleF trueRect = new RectangleF(x, y, radius, height);
				PointF radialCenterPoint = new PointF((float) (trueRect.getX() + (double) trueRect.getWidth() * 0.5D),
						(float) (trueRect.getY() + (double) trueRect.getHeight() * 0.5D));
				brush = new PathBrush(DrawingConverter.createEllipsePath(trueRect),
						GraphicsConverter.toPoint(radialCenterPoint));
				brush.setWrapMode(GraphicsConverter.toWrapMode(4));
				break;
			// The linear gradient spans the padded rectangle and takes the fill's angle directly.
			case 2:
				brush = new LinearGradientBrush(
						GraphicsConverter.toRect(innerRect), source.getAngle(), false);
				break;
			// Rectangular styles build their path from the padded rectangle itself and centre the
			// gradient on it.
			case 4:
			case 5:
				GraphicsPath path = GraphicsPath
						.fromVectorWithPen
								(GraphicsConverter.toRect(innerRect), null);
				brush = new PathBrush(path, GraphicsConverter.toPoint(centerPoint));
				brush.setWrapMode(GraphicsConverter.toWrapMode(4));
				break;
			default:
				throw new ArgumentException();
			}

			// Every branch that reaches this point gets the same two stops: the start colour at 0
			// and the end colour at 1.
			brush.setStops(stops);
			return brush;
		}
	}

	/**
	 * Wraps one ellipse geometry inscribed in rect in a path builder and attaches it to a new
	 * path.
	 */
	public static GraphicsPath createEllipsePath(RectangleF rect) {
		EllipseGeometry geom = new EllipseGeometry(GraphicsConverter.toRect(rect));
		PathBuilder builder = new PathBuilder();
		builder.addGeometry(geom);
		GraphicsPath path = new GraphicsPath(null);
		path.setBuilder(builder);
		return path;
	}

	/**
	 * Returns null when the style is null or its brush resolves to no brush, such as fill kind 0.
	 * Line style 0 forces width 0, style 1 is solid and style 2 is dashed. Any other style throws.
	 */
	public static Brush2 createPen(LineStyle source) {
		if (source == null) {
			return null;
		} else {
			// Stroke fills get empty bounds because a pen has no shape to size a gradient against.
			// The padding in createGradientBrush still gives them a finite area.
			Brush tempBrush = createBrush(source.getBrush(), RectangleF.empty());
			if (tempBrush == null) {
				return null;
			} else {
				Brush2 pen = new Brush2(tempBrush);
				int width = source.getWidth();
				int dashStyle;
				switch (source.getStyle()) {
				case 0:
					dashStyle = 0;
					width = 0;
					break;
				case 1:
					dashStyle = 0;
					break;
				case 2:
					dashStyle = 1;
					break;
				default:
					throw new ArgumentException();
				}

				pen.setDashStyle(GraphicsConverter.toDashStyle(dashStyle));
				// a fully transparent solid color draws no line
				if (tempBrush instanceof SolidBrush && (((SolidBrush) tempBrush).getColor().toArgb() & -16777216) == 0) {
					width = 0;
				}

				pen.setWidth((float) width);
				return pen;
			}
		}
	}

	/**
	 * Style bits are bold 1, italic 2 and strikeout 8, so bold italic gives 3. Fonts come from the
	 * shared font cache.
	 */
	public static Font2 createFont(FontStyle source) {
		int style = (source.isBold() ? 1 : 0) | (source.isItalic() ? 2 : 0);
		style |= source.getStrikeout() ? 8 : 0;
		return FontCache.getInstance().getFont(source.getFamily(), source.getSize(),
				GraphicsConverter.toFontStyle(style));
	}
}

package com.belvovio.metadata.internal.c.a.pd.internal.l12if;

import com.belvovio.metadata.internal.pdf.PlatformInfo;
import com.belvovio.metadata.internal.c.a.pd.devices.DeviceCapabilities;
import com.belvovio.metadata.internal.c.a.pd.internal.foundation.drawing.DrColor;
import com.belvovio.metadata.internal.c.a.pd.internal.foundation.drawing.ShadingPattern;
import com.belvovio.metadata.internal.c.a.pd.internal.foundation.drawing.ColorStop;
import com.belvovio.metadata.internal.c.a.pd.internal.foundation.rendering.ApsNode;
import com.belvovio.metadata.internal.c.a.pd.internal.foundation.rendering.GraphicsNode;
import com.belvovio.metadata.internal.c.a.pd.internal.foundation.rendering.BezierPath;
import com.belvovio.metadata.internal.c.a.pd.internal.shapes.Brush;
import com.belvovio.metadata.internal.c.a.pd.internal.geometry.Bounds;
import com.belvovio.metadata.internal.c.a.pd.internal.geometry.PathFactory;
import com.belvovio.metadata.internal.c.a.pd.internal.painting.ShadingContext;
import com.belvovio.metadata.internal.c.a.pd.internal.painting.ShadingFunction;
import com.belvovio.metadata.internal.c.a.pd.internal.painting.ShadingMatrix;
import com.belvovio.metadata.internal.c.a.pd.internal.painting.PathBuilder;
import com.belvovio.metadata.internal.c.a.pd.internal.diagnostics.LogFactory;
import com.belvovio.metadata.internal.c.a.pd.internal.diagnostics.DictionaryHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.drawing2d.Ellipse;
import com.belvovio.metadata.internal.c.a.pd.internal.drawing2d.Transform;
import com.belvovio.metadata.internal.c.a.pd.internal.drawing.LayoutBox;
import com.belvovio.metadata.internal.c.a.pd.internal.drawing.Stroke2;
import com.belvovio.metadata.internal.c.a.pd.internal.drawing.PageInfo;
import com.belvovio.metadata.internal.c.a.pd.internal.drawing.SolidBrush;
import com.belvovio.metadata.internal.c.a.pd.internal.drawing.PointF;
import com.belvovio.metadata.internal.c.a.pd.internal.drawing.ColorBuilder;
import com.belvovio.metadata.internal.c.a.pd.internal.conversion.CastHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.Collections.Generic.GenericList;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.MathUtils;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.RenderException;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.ArgumentError;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.ArrayHelper;

import java.util.logging.Level;
import java.util.logging.Logger;

/** 
 Shading that paints concentric circles interpolated between a start circle and an end circle.
*/
public class AxialShading extends Shading implements Cloneable
{
	/** 
	 The logger.
	*/
	private static final Logger logger = LogFactory.getLogger(AxialShading.class.getName());
	/** 
	 The start and end circles, each given as x, y and radius.
	*/
	private double[] coords;
	/** 
	 Two boolean values specifying whether to extend the shading beyond the start and end circles,
	 respectively.
	*/
	private boolean[] extend;

	/** 
	 Initializes a new instance of the <see cref="AxialShading"/> class.
	 
	 @param shadingPattern The shading pattern.
	 @param functions The native shading functions; must not be empty.
	 @param shadingDictionary The shading dictionary.
	 @param function The shading function.
	 @param coords The start and end circles.
	 @param extend Two boolean values specifying whether to extend the shading beyond the start and end circles,
	 respectively.
	 @param domain An array of two numbers that specifies the limiting values of a color component value.
	 @param active The shading context.
	 @param matrix The pattern matrix.
	*/
	public AxialShading(NumberValue shadingPattern, Object[] functions,Object shadingDictionary, ShadingFunction function, double[] coords, boolean[] extend, double[] domain,
	ShadingContext active, ShadingMatrix matrix)
	{
	 	// The superclass constructor must come first, so it receives the arguments before the
	 	// checks below run. Painting reads coords[0..5] and extend[0..1], but their lengths are
	 	// never checked here.
	 	super(shadingPattern, functions, shadingDictionary, function, domain, active, matrix);

		if (coords == null)
		{
			throw new ArgumentError("Coords");
		}

		if (extend == null)
		{
			throw new ArgumentError("Extend");
		}

		// Painting reads domain[0] and domain[1] as the start and end parameter, so exactly two
		// entries are required.
		if (domain == null || ArrayHelper.wrap(domain).getLength() != 2)
		{
			throw new ArgumentError("Domain");
		}

		if (ArrayHelper.wrap((Object)functions).getLength() == 0)
		{
			throw new ArgumentError("nativeFunctions");
		}

		this.coords = coords;
		this.extend = extend;
	}

	/** 
	 Paints the shading on specified area of the current graphics.
	 
	 @param fillArea The bounding rectangle of filled area in the graphics in which to paint.
	 @param opacity The opacity of the shading.
	 @param style The fill style flag.
	 @param nd Not used by this shading.
	 @return Result of shading paint.
	*/
	@Override
	public ShadingResult paintShading(Bounds fillArea, double opacity, boolean style, Integer[] nd)
	{
		// Mode 1 skips the circle-by-circle painting and draws one two-stop gradient instead.
		if (fillArea.getMode() == 1)
		{
			return paintFallback(fillArea, style);
		}

		// result is one shared field cleared on every call, so each call returns the same object
		// with only this paint's fills.
		result.clear();

		float startX = (float)coords[0];
		float startY = (float)coords[1];
		float startZ = (float)coords[2];
		float endX = (float)coords[3];
		float endY = (float)coords[4];
		float endZ = (float)coords[5];
		float startT = (float)domain[0];
		float endT = (float)domain[1];

		ShadingMatrix sm = computeMatrix(fillArea,patternMatrix,style);
		Transform loctr = CastHelper.castTo(sm,TransformMatrix.class).getTransform();
		// Maps opacity 0..1 onto alpha 0..255; opacity 1.0 gives 255.
		int alpha = CastHelper.toInt(opacity * 255, 14);
		if (extend[0] || extend[1])
		{
			// swap is true when the start circle is the larger one. The extend flag is then tested
			// only on the larger circle's side.
			boolean swap = startZ > endZ;
			// Holds only when the larger radius is non-zero.
			if ((swap ? startZ : endZ)*9 != 0)
			{
				// Covers the whole box with the larger end's color before any circle is added, so
				// the circles added later lie over it.
				if ((extend[0] && swap) | (extend[1] && !swap))
				{
					float x = swap ? startX : endX;
					float y = swap ? startY : endY;
					RgbColor color_t = (RgbColor)evaluateColor(swap ? startT : endT, 0.0);
					ColorBuilder fillc = (ColorBuilder.fromArgb(alpha,color_t.getRed()&0xFF,color_t.getGreen()&0xFF,color_t.getBlue()&0xFF).cloneColor());
					SolidBrush fb = new SolidBrush(fillc);
					ShapeBuilder nodesf;
					// A box with zero width or height has no area, so the fill-area path is used
					// instead.
					if (this.bbox.getWidth() == 0 || this.bbox.getHeight() == 0)
					{
						nodesf = CastHelper.castTo(createFillPath(fillArea), ShapeBuilder.class);
					}
					else
					{
						nodesf = new ShapeBuilder();
						nodesf.addRectangle(this.bbox.getX(),this.bbox.getY(),this.bbox.getWidth(), 
							this.bbox.getHeight());
						nodesf.applyMatrix(sm);
					}

					Stroke2 nodes = new Stroke2(nodesf.toPath());

					result.addFill(nodes, fb);
				}
			}
		}

		int steps = 100;
		if(DeviceCapabilities.useLowQuality())
		{
			steps = 20;
		}
		// With domain 0..1 and 100 steps, step_t is 0.01; a circle going from radius 0 to 50 grows
		// by 0.5 per step.
		float step_t = (endT - startT) / steps;
		float step_x = (endX - startX) / steps;
		float step_y = (endY - startY) / steps;
		float step_z = (endZ - startZ) / steps;

		// Runs from the end circle (i = steps) down to i = 1, so the start circle itself (i = 0)
		// is never drawn. Circles added later sit over earlier ones.
		for (int i = steps; i > 0; i--)
		{
			float zz = startZ + step_z * i;
			// Skips only a radius of exactly +0.0; -0.0 has other raw bits and is still drawn.
			if (Float.floatToRawIntBits(zz)==0)
			{
				continue;
			}
			float xx = startX + step_x * i;
			float yy = startY + step_y * i;

			RgbColor color = (RgbColor)evaluateColor(startT + step_t * i, 0.0);

			paintCircle(fillArea, xx, yy, zz, alpha, color, loctr);
		}

		return result;
	}

	private void paintCircle(Bounds fillArea, float x, float y, float z, int alpha, RgbColor color,Transform loctr)
	{
		ColorBuilder c = ( ColorBuilder.fromArgb(alpha,color.getRed()&0xFF,color.getGreen()&0xFF,color.getBlue()&0xFF).cloneColor());

		Ellipse ellipse = new Ellipse(); ellipse.setRect(x - z, y - z,z * 2, z * 2);
		try
		{
			SolidBrush brush = new SolidBrush(c.cloneColor());
			ellipse.transform(loctr);
			Stroke2 nodes = new Stroke2(CastHelper.castTo(createFillPath(fillArea),ShapeBuilder.class).toPath());
			nodes.addEllipse(ellipse);
			result.addFill(nodes, brush);
		}catch (java.lang.Exception e){
			LogFactory.log(e);
			DictionaryHelper.notifyError();
			AxialShading.logger.log(Level.INFO, "Exception occur", e);
			if (!PlatformInfo.isErrorTolerant()){
				throw new RuntimeException("Error in processing graphic objects", e);
			}
		}catch (RenderException e0){
			LogFactory.log(e0);
			DictionaryHelper.notifyError();
			AxialShading.logger.log(Level.INFO, "Exception occur", e0);
			if (!PlatformInfo.isErrorTolerant())
				throw e0;
		}
	}

	/** 
	 Returns a copy of this shading.
	 
	 @return A copy of this shading.
	*/
	@Override
	public ShadingContext getShadingPattern()
	{
		// Returns a copy rather than this instance; CloneNotSupportedException becomes
		// IllegalStateException in cloneShading.
		return (ShadingContext)cloneShading();
	}

	/** 
	 Paints the shading as one gradient between the darkest and the brightest sampled colors.
	*/
	public ShadingResult paintFallback(Bounds fillArea, boolean style)
	{
		result.clear();

		float startX = (float)coords[0];
		float startY = (float)coords[1];
		float startZ = (float)coords[2];
		float endX = (float)coords[3];
		float endY = (float)coords[4];
		float endZ = (float)coords[5];
		float startT = (float)domain[0];
		float endT = (float)domain[1];

		PathBuilder b1 = PathFactory.createBuilder(1);
		b1.moveTo(0, 0);
		b1.lineTo(0, fillArea.getHeight());
		b1.lineTo(fillArea.getWidth(), fillArea.getHeight());
		b1.lineTo(fillArea.getWidth(), 0);

		PathBuilder b2 = PathFactory.createBuilder(1);
		b2.moveTo(startX, startY);
		b2.lineTo(startX, endY);
		b2.lineTo(endX, endY);
		b2.lineTo(endX, startY);

		// Only 10 samples are taken here. The sample at i = 0 (domain[0]) is never evaluated.
		int steps = 10;	

		float step_t = (endT - startT) / steps;
		float step_x = (endX - startX) / steps;
		float step_y = (endY - startY) / steps;
		float step_z = (endZ - startZ) / steps;

		RgbColor start_color = new RgbColor();
		RgbColor end_color = new RgbColor();

		for (int i = steps; i > 0; i--)
		{
			RgbColor color = (RgbColor)evaluateColor(startT + step_t * i, 0.0);
			// The first sample seeds both ends. Later samples replace the darker end or, failing
			// that, the brighter end, so one sample updates at most one end.
			if (i == steps)
			{
				start_color = color;
				end_color = color;
				continue;
			}
			float startLum = start_color.toColor().getBrightness();
			float endLum = end_color.toColor().getBrightness();
			float l = color.toColor().getBrightness();

			if (startLum > l)
			{
				start_color = color;
			}
			else if (endLum < l)
			{
				end_color = color;
			}
		}

		// Half the diagonal of the area. For 300 x 400: radius 250, cx 150, cy 200, offX 100, offY
		// 50. The box becomes (-100, -50, 500, 500), a circle that reaches every corner.
		float radius = (float)MathUtils.sqrt(MathUtils.pow(fillArea.getWidth(),2.0) + MathUtils.pow(fillArea.getHeight(),2.0)) / 2;
		float cx = fillArea.getWidth() / 2;
		float cy = fillArea.getHeight() / 2;

		float offX = radius - cx;
		float offY = radius - cy;

		GraphicsNode root = new GraphicsNode();

		LayoutBox ellipseBounds = new LayoutBox(- offX, - offY, fillArea.getWidth() + offX*2, fillArea.getHeight() + offY*2);

		// setBezierPoints writes into the existing elements, so all 13 entries must already hold a
		// PointF.
		PointF[] bezierPoints = (PointF[])ArrayHelper.unwrap(ArrayHelper.createInstance(CastHelper.typeOf(PointF.class),13));
		setBezierPoints(ellipseBounds.normalize(), bezierPoints);

		BezierPath rectangle= new BezierPath(); rectangle.setPoints(bezierPoints);
		root.addChild((ApsNode)rectangle);

		ShadingPattern pattern = new ShadingPattern(root, new PointF(cx, cy));

		GenericList stops = new GenericList<>();
		// Darkest sampled color at offset 0, brightest at 1.
		stops.addItem(new ColorStop(DrColor.fromArgb(CastHelper.toInt(Byte.valueOf(start_color.getRed()),6),CastHelper.toInt(Byte.valueOf(start_color.getGreen()),6),
			CastHelper.toInt(Byte.valueOf(start_color.getBlue()),6)), 0.0F));
		stops.addItem(new ColorStop(DrColor.fromArgb(CastHelper.toInt(Byte.valueOf(end_color.getRed()),6),CastHelper.toInt(Byte.valueOf(end_color.getGreen()),6), 
			CastHelper.toInt(Byte.valueOf(end_color.getBlue()),6)), 1.0F));

		pattern.setColorStops((ColorStop[])stops.toArray(new ColorStop[0]));

		result.addPatternFill(CastHelper.castTo(b1, Brush.class).getGeometry(), pattern);

		return result;
	}

	/** 
	 Fills the 13 control points of a bezier ellipse inscribed in the rectangle.
	*/
	static void setBezierPoints(LayoutBox rect, PointF[] points)
	{
		// The usual cubic Bezier circle constant (about 0.5523) halved, because it is applied to
		// the full width and height rather than the radii.
		final float KAPPA = 0.2761424f;
		float rx = rect.getWidth() * KAPPA;
		float ry = rect.getHeight() * KAPPA;
		PageInfo gp = new PageInfo(rx, ry);
		PointF center = new PointF((rect.getLeft() + rect.getRight()) / 2, (rect.getTop()+rect.getBottom()) / 2);

		// left side x
		points[0].setX(rect.getLeft()); 
		points[1].setX(rect.getLeft()); 
		points[11].setX(rect.getLeft()); 
		points[12].setX(rect.getLeft());
		// right side x
		points[5].setX(rect.getRight());
		points[6].setX(rect.getRight());
		points[7].setX(rect.getRight());
		// top and bottom
		points[2].setX(center.getX() - gp.getWidth()); 
		points[10].setX(center.getX() - gp.getWidth()); 
		points[4].setX(center.getX() + gp.getWidth()); 
		points[8].setX(center.getX() + gp.getWidth());

		points[3].setX(center.getX()); 
		points[9].setX(center.getX());
		points[2].setY(rect.getTop()); 
		points[3].setY(rect.getTop()); 
		points[4].setY(rect.getTop()); 
		points[8].setY(rect.getBottom()); 
		points[9].setY(rect.getBottom()); 
		points[10].setY(rect.getBottom());
		// left and right side y
		points[7].setY(center.getY() + gp.getHeight()); 
		points[11].setY(center.getY() + gp.getHeight()); 
		points[1].setY(center.getY() - gp.getHeight()); 
		points[5].setY(center.getY() - gp.getHeight());

		points[0].setY(center.getY()); 
		points[6].setY(center.getY()); 
		points[12].setY(center.getY());
	}

	/** 
	 Returns a new object that is a copy of this instance.
	 
	 @return A new object that is a copy of this instance.
	*/
	protected Object cloneShading()
	{
		try {
			return clone();
		} catch (CloneNotSupportedException e) {
			throw new IllegalStateException(e);
		}
	}
}

/*
 * Draws a placeholder shape as a textured face through a 3D pipeline. renderShape is the entry
 * point. It reads a profile from the chart labels, and renderToBitmap draws the shape into a
 * texture sized to the shape's rotated bounding box. Next it builds a mesh from a rectangle path
 * and limits the half-extents by the mesh bounds. From these it derives projection, camera and
 * light transforms. drawShape projects an offset point into an output bitmap, draws the texture
 * there and hands the bitmap to the painter context. The out-values of the helpers are passed back
 * through one-element arrays.
 */
package com.belvovio.metadata.internal.tablestyles;

import com.belvovio.metadata.internal.tablestyles.Collections.Generic.ItemList;
import com.belvovio.metadata.internal.convert.TypeConverter;
import com.belvovio.metadata.internal.c.a.s.internal.brush.Bitmap;
import com.belvovio.metadata.internal.c.a.s.internal.brush.Canvas;
import com.belvovio.metadata.internal.c.a.s.internal.brush.ColorValue;
import com.belvovio.metadata.internal.c.a.s.internal.brush.PointF;
import com.belvovio.metadata.internal.c.a.s.internal.brush.RectF;
import com.belvovio.metadata.internal.tablestyles.internal.drawing2d.Transform2;
import com.belvovio.metadata.internal.drawing.brush.GraphicsPath;
import com.belvovio.metadata.internal.geometry.contour.CurveData;
import com.belvovio.metadata.internal.geometry.contour.Handle;
import com.belvovio.metadata.internal.geometry.contour.KeyPoint;
import com.belvovio.metadata.internal.geometry.contour.MeshBuilder;
import com.belvovio.metadata.internal.geometry.contour.Point2;
import com.belvovio.metadata.internal.tablestyles.internal.rendering3d.SizeF;
import com.belvovio.metadata.internal.geometry.contour.Transform;
import com.belvovio.metadata.internal.geometry.contour.Vector3;
import com.belvovio.metadata.internal.tablestyles.internal.rendering3d.VectorMath;
import com.belvovio.metadata.internal.tablestyles.ms.System.MathHelper;
import com.belvovio.metadata.internal.tablestyles.ms.System.NullableValue;

class ShapeRenderer extends PathPainterBase {

	public ShapeRenderer(PainterContext context) {
		super(context);
	}
	
	/**
	 * Returns false when there is no profile or when neither face has a bitmap; otherwise it
	 * returns true after drawing.
	 */
	public final boolean renderShape(RectF bounds, PlaceholderShape shape, float direction)
	{
		ChartModel4 chart = getContext().getChartModel();
		ChartLabels labels = chart.getProperties().getLabels();
		float[] mesh = extractProfile(getShapeGeometry(labels));
		// A null profile ends the call before any bitmap is created.
		if (mesh == null) return false;
		
		Transform sx = getTextureSizeInverse(labels).copy();
		Transform sm = getOrientationInverse(mesh).copy();
		// This one-element array receives the rotated bounding rectangle from renderToBitmap.
		final RectF[] rectF = new RectF[]{new RectF()};
		Bitmap textureMapBrush = renderToBitmap(chart, shape, rectF);
		RectF se = rectF[0];

        GraphicsState graphicsState = new GraphicsState();
        graphicsState.setFrontFace(textureMapBrush);
        graphicsState.setBackFace(textureMapBrush);
        if (graphicsState.getFrontFace() == null && graphicsState.getBackFace() == null)
        {
            return false;
        }
        GraphicsPath path = new GraphicsPath();
        // The path starts at the shape's origin but takes the rotated bounding-box size, so it
        // matches the texture's extent.
        path.addRectangle(new RectF(shape.getX(), shape.getY(), se.getWidth(), se.getHeight()));
        graphicsState.setPaths(new ItemList<>());
        graphicsState.getPaths().addItem(path);
        graphicsState.setBevelTopPreset(6);
        graphicsState.setBevelBottomPreset(0);
        
        // sz holds half of the bounds and az holds their center; for example, bounds
        // (10,20,100,40) give sz (50,20,0) and az (60,40).
        final Vector3 sz = new Vector3(bounds.getWidth() / 2, bounds.getHeight() / 2, 0f);
        Point2 az = new Point2(bounds.getX() + bounds.getWidth() / 2, bounds.getY() + bounds.getHeight() / 2);

        // The first path creates the mesh, and each further path is added with the same direction,
        // bevels, contour width and center.
        graphicsState.setMesh(new MeshBuilder((GraphicsPath) graphicsState.getPaths().get_Item(0), direction, 0f, graphicsState.getBevelTop(), graphicsState.getBevelBottom(), null, false, graphicsState.getContourWidth(), new NullableValue<Point2>(az.copy())));
        for (int i = 1; i < graphicsState.getPaths().size(); i++)
        	graphicsState.getMesh().addPath((GraphicsPath) graphicsState.getPaths().get_Item(i), direction, 0f, graphicsState.getBevelTop(), graphicsState.getBevelBottom(), null, false, graphicsState.getContourWidth(), new NullableValue<Point2>(az.copy()));

        if (graphicsState.getPaths().size() > 1)
            graphicsState.getMesh().scaleTexture(new Point2(0, 0), new Point2(1, 1));
        final Vector3 minBound = new Vector3();
        final Vector3 maxBound = new Vector3();
        final Vector3[] min = new Vector3[]{minBound};
        final Vector3[] max = new Vector3[]{maxBound};
        // getBounds writes its results through the arrays, which are then copied back into
        // minBound and maxBound.
        graphicsState.getMesh().getBounds(sm.copy(), min, max);
        min[0].copyTo(minBound);
        max[0].copyTo(maxBound);
        
        // Each half-extent component is clamped against the absolute mesh bounds on the same axis.
        sz.setX(VectorMath.clamp(sz.getX(), MathHelper.abs(minBound.getX()), MathHelper.abs(maxBound.getX())));
        sz.setY(VectorMath.clamp(sz.getY(), MathHelper.abs(minBound.getY()), MathHelper.abs(maxBound.getY())));
        sz.setZ(VectorMath.clamp(sz.getZ(), MathHelper.abs(minBound.getZ()), MathHelper.abs(maxBound.getZ())));
        
        final SizeF sr = new SizeF(chart.getRenderTarget().getWidth(), chart.getRenderTarget().getHeight());
        final SizeF dimensions = new SizeF();
        final SizeF[] mr = new SizeF[]{dimensions};
        final float[] scale = new float[]{0f};
        // computeTransform returns the projection and writes the scale and the output dimensions
        // through scale and mr.
        final Transform projection = ShadingSolver.computeTransform(mesh, sx.copy(), sz.copy(), sr.copy(), scale, mr).copy();
        final float azScale = scale[0];
        mr[0].copyTo(dimensions);
        
        // The camera sits on the Z axis at the computed scale distance and looks at the origin
        // with +Y up; the light direction is fixed.
        Vector3 korner = new Vector3(0, 0, azScale);
        Vector3 px = new Vector3(0, 0, 0);
        Vector3 py = new Vector3(0, 1, 0);
        Transform axis = Transform.createLookAt(korner.copy(), px.copy(), py.copy()).copy();
        Vector3 light = new Vector3(-1.5f, -2f, -3.5f);
        
		// Above unit zoom, with rotation not locked, no offset vector is passed. Otherwise the
		// offset is the shape origin relative to the center, with Y flipped, and direction is used
		// as Z. For example, shape (30,10) with center (60,40) gives (-30,30,direction).
		if (getContext().getZoom() > 1 && !isRotationLocked(getContext()))
		{
			drawShape(graphicsState, sm.copy(), sx.copy(), axis.copy(), projection.copy(), light.copy(), az.copy(), dimensions.copy());
		}
		else
		{
			drawShape(graphicsState, sm.copy(), sx.copy(), axis.copy(), projection.copy(), light.copy(), az.copy(), dimensions.copy(), new Vector3(shape.getX() - az.getX(), az.getY() - shape.getY(), direction - 0));
		}
		return true;
	}

	/**
	 * Grows the rectangle to the bounding box of the rotated shape. For example, 100x50 at 30
	 * degrees gives 100*0.866+50*0.5 ≈ 111.6 wide and 100*0.5+50*0.866 ≈ 93.3 high, and at 90
	 * degrees it gives 50x100.
	 */
	private Bitmap renderToBitmap(ChartModel4 chart, PlaceholderShape shape, RectF[] rect) {
        rect[0] = new RectF(shape.getX(), shape.getY(), shape.getWidth(), shape.getHeight());
        Canvas accumulateCanvas = chart.getRenderTarget().getCanvas();
        // Elements 0 and 3 of the canvas transform are its X and Y scale factors, and 1 is used
        // when there is no canvas.
        float scaleX = (accumulateCanvas != null) ? accumulateCanvas.getTransform6().getElements()[0] : 1;
        float scaleY = (accumulateCanvas != null) ? accumulateCanvas.getTransform6().getElements()[3] : 1;

        double num = MathHelper.abs(shape.getRotation()) / 180.0 * Math.PI;
        float num2 = (float) MathHelper.abs(MathHelper.sin(num));
        float num3 = (float) MathHelper.abs(MathHelper.cos(num));
        float num4 = rect[0].getWidth() * num3 + rect[0].getHeight() * num2;
        float num5 = rect[0].getWidth() * num2 + rect[0].getHeight() * num3;
        rect[0].setWidth(num4);
        rect[0].setHeight(num5);

        // Adding 0.5 before conversion rounds the pixel size to the nearest integer.
        final int intValue = TypeConverter.toInt32(num4 * scaleX * getContext().getTextureScale() + 0.5f, 13);
        final int intValue2 = TypeConverter.toInt32(num5 * scaleY * getContext().getTextureScale() + 0.5f, 13);
        
        final Bitmap textureMapBrush = new Bitmap(intValue, intValue2, 2498570);
        textureMapBrush.setResolution(96, 96);
        final Canvas imageCanvas = Canvas.fromImage(textureMapBrush);
        // The bitmap is cleared through a short-lived canvas, which is disposed before the shape
        // is drawn.
        try {
			imageCanvas.clear(ColorValue.getEmpty().copy());
		} finally {
			if (imageCanvas != null) imageCanvas.dispose();
		}
        
        final ClippedGraphics graphicsCanvas = new ClippedGraphics(textureMapBrush, num4, num5);
        try {
			// the shape is drawn unrotated into the texture; its rotation is restored afterwards
			float rotation = shape.getRotation();
			Transform2 transform2;
            // Multiples of 90, including 0, only move by the rectangle's origin. Other angles
            // shift by height*sin at up to 180 degrees, or by width*sin above that, and then
            // rotate about the origin. The shape's own rotation is zeroed so the renderer does not
            // apply it a second time.
            if (rotation % 90 == 0)
                transform2 = new Transform2(1, 0, 0, 1, -rect[0].getX(), -rect[0].getY());
            else
            {
                if (rotation <= 180)
                    transform2 = new Transform2(1, 0, 0, 1, -rect[0].getX() + shape.getHeight() * num2, -rect[0].getY());
                else
                    transform2 = new Transform2(1, 0, 0, 1, -rect[0].getX(), -rect[0].getY() + shape.getWidth() * num2);

                transform2.rotateAt(shape.getRotation(), new PointF(rect[0].getX(), rect[0].getY()));
                shape.setRotation(0f);
            }
            graphicsCanvas.setTransform(transform2);
            shape.getRenderer().render(graphicsCanvas, chart.getRenderOptions(), CancelToken.getDefault());
            shape.setRotation(rotation);
		} finally {
			if (graphicsCanvas != null) graphicsCanvas.dispose();
		}
        return textureMapBrush;
    }
	
	/**
	 * The combined matrix is world, then view, then projection. The output bitmap is the
	 * dimensions multiplied by the output scale, and it is disposed after the context has drawn
	 * it.
	 */
	private void drawShape(GraphicsState graphicsState, Transform orientInverse, Transform texSizeInverse, Transform offset, Transform scales, Vector3 light, Point2 center, SizeF dimensions, Vector3 extrusion) {
		final Transform combined = Transform.multiply(Transform.multiply(orientInverse, Transform.multiply(texSizeInverse, offset)), scales).copy();
		final CurveData curveData = new CurveData();
        curveData.setWorld(orientInverse.copy());
        curveData.setView(Transform.multiply(texSizeInverse, offset).copy());
        curveData.setProjection(scales.copy());
        curveData.setProjectionType(0);

        KeyPoint keyPoint = KeyPoint.create();
        keyPoint.setAmbient(new Vector3(0.3f, 0.3f, 0.3f));
        keyPoint.setDirection(orientInverse.transform(light.normalize().copy()).copy());
        keyPoint.setSpecular(new Vector3(0.3f));
        keyPoint.setShininess(5f);
        final float k = getContext().getOutputScale();

        final int intValue = TypeConverter.toInt32(dimensions.getWidth() * k, 13);
        final int intValue2 = TypeConverter.toInt32(dimensions.getHeight() * k, 13);
        final Bitmap pp = new Bitmap(intValue, intValue2);
        try {
        	Canvas ppp = Canvas.fromImage(pp);
        	try {
        		Handle h = combined.transformCoordinate(extrusion.copy()).copy();
                // Dividing by W performs the perspective divide; for example, (2,4,0,2) becomes
                // (1,2,0,1) before it is mapped to screen pixels.
                h = Handle.divide(h, h.getW()).copy();
                final SizeF fd = VectorMath.toScreen(h, intValue, intValue2).copy();
                ppp.drawImage(graphicsState.getFrontFace(), fd.getWidth(), fd.getHeight());
                // The context draws the bitmap while its canvas is still open, because ppp is
                // disposed only afterwards.
                getContext().drawImage(pp, center.copy(), dimensions.copy(), getContext().getZoom());
        	}	finally {
	        	if (ppp != null) 
	        		ppp.dispose();
	        }
        } finally {
	        if (pp != null) 
	        	pp.dispose();
	    }
	}

	private boolean isRotationLocked(PainterContext context) {
		return ShapePropertiesHelper.isRotationLocked(context.getChartModel().getProperties());
	}
	
}

/*
 * Draws AutoShapes through a 3D pipeline. ShadingSolver turns a float parameter array into view
 * and projection transforms. renderShape then rasterizes each graphics state's meshes into one
 * RenderBuffer, copies the buffer's bytes into a Bitmap, and draws that bitmap centred on an
 * origin under a rotation Paint2. renderShapeBitmap instead projects mesh key states and strokes
 * their edges into a bitmap. Helpers build flat grid meshes, rasterize 2D paths with glow and
 * shadow margins, size arrowheads and choose arrow types. The clipped flag, changed only through
 * setClipped, switches the rotation source to the shape's group and makes renderToBitmap position
 * from the supplied rotated bounds.
 */
package com.belvovio.metadata.internal.tablestyles;

import java.util.Iterator;

import com.belvovio.metadata.internal.core.api.shapes.Collections.Generic.ItemList;
import com.belvovio.metadata.internal.core.api.shapes.internal.bitmaps.BitmapHelper;
import com.belvovio.metadata.internal.c.a.s.internal.brush.AbstractImageWriter;
import com.belvovio.metadata.internal.c.a.s.internal.brush.Bitmap;
import com.belvovio.metadata.internal.core.api.shapes.internal.brush.Brush;
import com.belvovio.metadata.internal.c.a.s.internal.brush.Brush2;
import com.belvovio.metadata.internal.c.a.s.internal.brush.Canvas;
import com.belvovio.metadata.internal.c.a.s.internal.brush.ColorValue;
import com.belvovio.metadata.internal.c.a.s.internal.brush.ImageSize;
import com.belvovio.metadata.internal.c.a.s.internal.brush.PointF;
import com.belvovio.metadata.internal.c.a.s.internal.brush.Rectangle2;
import com.belvovio.metadata.internal.c.a.s.internal.brush.RectF;
import com.belvovio.metadata.internal.c.a.s.internal.brush.TextureBrush;
import com.belvovio.metadata.internal.convert.TypeConverter;
import com.belvovio.metadata.internal.drawing.brush.GraphicsPath;
import com.belvovio.metadata.internal.drawing.brush.Matrix;
import com.belvovio.metadata.internal.geometry.contour.CurveData;
import com.belvovio.metadata.internal.geometry.contour.CurveEditor;
import com.belvovio.metadata.internal.geometry.contour.Handle;
import com.belvovio.metadata.internal.geometry.contour.KeyPoint;
import com.belvovio.metadata.internal.geometry.contour.Mesh;
import com.belvovio.metadata.internal.geometry.contour.MeshBuilder;
import com.belvovio.metadata.internal.core.api.shapes.internal.geometry.MeshMaterial;
import com.belvovio.metadata.internal.geometry.contour.Point2;
import com.belvovio.metadata.internal.core.api.shapes.internal.geometry.RenderBuffer;
import com.belvovio.metadata.internal.core.api.shapes.internal.geometry.SizeF;
import com.belvovio.metadata.internal.geometry.contour.Transform;
import com.belvovio.metadata.internal.geometry.contour.Vector3;
import com.belvovio.metadata.internal.core.api.shapes.internal.geometry.Viewport;
import com.belvovio.metadata.internal.core.api.shapes.internal.imaging.PixelRegion;
import com.belvovio.metadata.internal.core.imaging.lib.internal.interop.BlockCopy;
import com.belvovio.metadata.internal.core.api.shapes.internal.paint.Paint2;
import com.belvovio.metadata.internal.core.api.shapes.ms.System.Disposable;
import com.belvovio.metadata.internal.core.api.shapes.ms.System.MathHelper;
import com.belvovio.metadata.internal.core.api.shapes.ms.System.SystemArray;

/**
 * Abstract AutoShape renderer.
 */
abstract class ShapeRenderer2
{
	/**
	 * When true, rotation comes from the shape's group in buildFillPaint and renderShapeBitmap,
	 * and renderToBitmap positions from the rotated bounds with a rotation relative to the group.
	 */
	private boolean clipped;

	/**
	 * Stores xInch in scale and yInch in offset and always starts unclipped, so setClipped(true)
	 * must be called after construction to get the group-relative behaviour.
	 */
	protected ShapeRenderer2(float xInch, float yInch)
	{
		this.scale = xInch;
		this.offset = yInch;
		setClipped(false);
	}

	/**
	 * Multiplied by the first element of the canvas graphics transform to size raster output; for
	 * example scale 2 with a canvas element of 1.5 gives a factor of 3.
	 */
	protected float scale;
	protected float offset;

	/**
	 * Renders the meshes of the graphics states to a render buffer and draws it to the canvas.
	 */
	protected final void renderShape(BaseCanvas canvas, AutoShape shape, ItemList<GraphicsState> states, Transform transform,
									 Point2 origin, Vector3 camera, int type, float[] points, ItemList<KeyPoint> keyPoints)
	{
		// Calculate rendering parameters
		SizeF size = new SizeF();
		// A one-element array serves as an out parameter: ShadingSolver.solve, reached through
		// buildCurve, stores the view-volume dimensions in bounds[0].
		SizeF[] bounds = new SizeF[] { size };
		CurveData curve = buildCurve(canvas, points, camera.copy(), transform.copy(), bounds);
		// The solved dimensions are copied into size, which then drives the buffer size, the paint
		// pivot and where the image is placed.
		bounds[0].copyTo(size);

		// Apply transform to key points
		Iterator<KeyPoint> keyPointIterator = keyPoints.iterator();
		try
		{
			while (keyPointIterator.hasNext())
			{
				KeyPoint keyPoint = keyPointIterator.next();
				// Each key point is replaced in place by its transformed, normalized position.
				// This must happen before the state loop, because updateCurves receives this same
				// keyPoints list.
				keyPoint.setPosition(transform.transformPoint(keyPoint.getPosition().copy()).normalize().copy());
			}
		}
		finally
		{
			// The iterator is disposed only when it implements Disposable, so plain Java iterators
			// pass through untouched; every loop in this class uses the same pattern.
			if (TypeConverter.isIterator(keyPointIterator, Disposable.class))
			{
				((Disposable)keyPointIterator).dispose();
			}
		}

		// Create buffers for rendering
		SizeF pixels = new SizeF(size.getWidth(), size.getHeight());
		// The rotation paint is built from the unscaled pixel size and origin, and it is applied
		// only when the finished image is drawn.
		Paint2 paint = buildFillPaint(shape, origin.copy(), pixels.copy());
		// The pixel size is passed as a Point2 whose X and Y are width and height; createBuffer
		// scales it to device pixels.
		RenderBuffer buffer = createBuffer(canvas, SizeF.toPoint(pixels).copy(), type);

		// The editors live outside the loop so that each updateCurves call sees the editors left
		// by the previous state and may replace them.
		CurveEditor editor = null;
		CurveEditor kpEditor = null;

		// Render meshes to buffer
		Iterator<GraphicsState> stateIterator = states.iterator();
		try
		{
			while (stateIterator.hasNext())
			{
				GraphicsState graphicsState = stateIterator.next();
				// One-element arrays act as by-reference arguments; whatever updateCurves stores
				// in them is read back into editor and kpEditor.
				CurveEditor[] editorMutable = new CurveEditor[] { editor };
				CurveEditor[] kpEditorMutable = new CurveEditor[] { kpEditor };
				CurveUtil.updateCurves(graphicsState, curve, keyPoints, editorMutable, kpEditorMutable);
				editor = editorMutable[0];
				kpEditor = kpEditorMutable[0];
				// The meshes of every state are added to the same buffer in list order, together
				// with the current editors.
				buffer.addMeshes(graphicsState.getMeshes(), editor, kpEditor);
			}
		}
		finally
		{
			if (TypeConverter.isIterator(stateIterator, Disposable.class))
			{
				((Disposable)stateIterator).dispose();
			}
		}

		drawBuffer(canvas, buffer, paint, origin.copy(), pixels.copy());
	}

	/**
	 * The default has no material, so buffers get a null material unless a subclass overrides
	 * this.
	 */
	protected MeshMaterial createBrush()
	{
		return null;
	}

	protected RenderBuffer createBuffer(BaseCanvas canvas, Point2 origin, int type)
	{
		// computeImageSize reads origin's X and Y as width and height, because renderShape passes
		// the pixel size here.
		ImageSize size = computeImageSize(origin.copy(), canvas).copy();
		// The third argument is true only for rendering types 2 to 6.
		RenderBuffer buffer = new RenderBuffer(size.getWidth(), size.getHeight(), isMultiStroke(type));
		buffer.setOffset(0L);
		buffer.setMaterial(createBrush());
		return buffer;
	}

	protected void drawBuffer(BaseCanvas canvas, RenderBuffer buffer, Paint2 paint, Point2 origin, SizeF pixels)
	{
		// Each call creates a fresh Bitmap, which the finally block disposes even if drawing
		// throws.
		AbstractImageWriter rcvr = toRasterCanvas(buffer);
		try
		{
			drawImage(canvas, rcvr, paint, origin.copy(), pixels.copy());
		}
		finally
		{
			if (rcvr != null)
			{
				rcvr.dispose();
			}
		}
	}

	protected final AbstractImageWriter toRasterCanvas(RenderBuffer buffer)
	{
		// The bitmap has the buffer's own dimensions, so the byte copy below lines up row for row.
		Bitmap bitmap = new Bitmap(buffer.getSize().getWidth(), buffer.getSize().getHeight());
		// The whole bitmap is locked so that raw pixel memory can be written directly.
		PixelRegion pixelData = bitmap.lockRegion(new Rectangle2(0, 0, bitmap.getWidth(), bitmap.getHeight()),
			2, 2498570);
		// The byte count is MathHelper.strideFor of the region length times the bitmap height, and
		// that many bytes are written from the start of the buffer data.
		int length = MathHelper.strideFor(pixelData.getLength()) * bitmap.getHeight();
		BlockCopy.writeBytes(buffer.getData(), 0, pixelData.getPixels(), length);
		// The region is unlocked before the bitmap is returned, so callers get a usable image.
		bitmap.unlockRegion(pixelData);
		return bitmap;
	}

	protected final void drawImage(BaseCanvas canvas, AbstractImageWriter image, Paint2 paint, Point2 origin,
								   SizeF pixels)
	{
		// concatTransform and restoreTransform are both guarded by the same null check, so a null
		// paint draws untransformed and leaves the canvas transform alone.
		if (paint != null) canvas.concatTransform(paint);
		// The image is centred on origin. For example, origin (100, 50) with pixels 40 by 20 draws
		// a 40 by 20 region whose top-left is (80, 40).
		canvas.drawImageRegion(image, TypeConverter.toInt32
			(origin.getX(), 13) - pixels.getWidth() / 2,
			TypeConverter.toInt32(origin.getY() - pixels.getHeight() /
				2, 13), pixels.getWidth(), pixels.getHeight());
		if (paint != null) canvas.restoreTransform();
	}

	protected final void disposeAll(ItemList<GraphicsState> states)
	{
		Iterator<GraphicsState> stateIterator = states.iterator();
		try
		{
			while (stateIterator.hasNext())
			{
				GraphicsState graphicsState = stateIterator.next();
				// When both images are set and are different objects, each is disposed and
				// continue moves on to the next state.
				if (graphicsState.getPrimaryImage() != null && graphicsState.getSecondaryImage() != null)
				{
					if (graphicsState.getPrimaryImage() != graphicsState.getSecondaryImage())
					{
						graphicsState.getPrimaryImage().dispose();
						graphicsState.getSecondaryImage().dispose();
						continue;
					}

					graphicsState.getPrimaryImage().dispose();
				}

				if (graphicsState.getPrimaryImage() != null)
				{
					graphicsState.getPrimaryImage().dispose();
				}

				if (graphicsState.getSecondaryImage() != null)
				{
					graphicsState.getSecondaryImage().dispose();
				}
			}
		}
		finally
		{
			if (TypeConverter.isIterator(stateIterator, Disposable.class))
			{
				((Disposable)stateIterator).dispose();
			}
		}
	}

	/**
	 * @param type Rendering type.
	 * @return True for rendering types 2 to 6.
	 */
	static boolean isMultiStroke(int type)
	{
		switch (type)
		{
			case 2:
			case 3:
			case 4:
			case 5:
			case 6:
				return true;

			default:
				return false;
		}
	}

	/**
	 * @param bounds The shape bounds.
	 * @param canvas The base canvas.
	 * @return Buffer size.
	 */
	protected final ImageSize computeImageSize(Point2 bounds, BaseCanvas canvas)
	{
		// The canvas scale is the first element of the graphics transform, or 1 when the canvas
		// has no graphics.
		float canvasScale = canvas.getGraphics() != null ?
			canvas.getGraphics().getTransform6().getElements()[0] : 1.0f;
		float totalScale = this.scale * canvasScale;
		// Both axes use the same factor. For example, bounds 200 by 100 with scale 1 and canvas
		// scale 1.5 become 300 by 150 before integer conversion.
		return new ImageSize(TypeConverter.toInt32
			(bounds.getX() * totalScale, 13),
			TypeConverter.toInt32(bounds.getY() * totalScale, 13));
	}

	/**
	 * @param shape AutoShape object.
	 * @param rasterOrigin The raster origin.
	 * @param rasterSize The raster size.
	 * @return Builds paint for shape rotation.
	 */
	private Paint2 buildFillPaint(AutoShape shape, Point2 rasterOrigin, SizeF rasterSize)
	{
		// The paint holds one rotation entry, and the branches below differ only in the angle and
		// the pivot used.
		Paint2 fillPaint = new Paint2();
		// Clipped shapes rotate by the group's rotation about the centre of the image rectangle
		// drawImage uses, with the pivot snapped through toInt32.
		if (isClipped())
		{
			fillPaint.addEntry(shape.getGroup().getRotation(),
				new PointF(TypeConverter.toInt32(rasterOrigin.getX() -
						rasterSize.getWidth() / 2, 13) +
						rasterSize.getWidth() / 2,
					TypeConverter.toInt32(rasterOrigin.getY() - rasterSize.getHeight() / 2 +
						rasterSize.getHeight() / 2, 13)));
		}
		else if (isSpecialShape(shape))
		{
			// Shapes of type 89 keep their own rotation but use the same raster-centre pivot as
			// the clipped case.
			fillPaint.addEntry(shape.getRotation(),
				new PointF(TypeConverter.toInt32(rasterOrigin.getX() -
						rasterSize.getWidth() / 2, 13) +
						rasterSize.getWidth() / 2,
					TypeConverter.toInt32(rasterOrigin.getY() - rasterSize.getHeight() / 2 +
						rasterSize.getHeight() / 2, 13)));
		}
		else
		{
			// All other shapes pivot on the centre of their own box; for example x 10 and width 40
			// give a pivot X of 30.
			fillPaint.addEntry(shape.getRotation(),
				new PointF(shape.getX() + shape.getWidth() / 2, shape.getY() +
					shape.getHeight() / 2));
		}

		return fillPaint;
	}

	/**
	 * @param canvas The canvas.
	 * @param mdxf Shape model parameters.
	 * @param viewDirection View direction.
	 * @param worldTransform World transform.
	 * @param bounds Resulting view volume dimensions.
	 * @return Creates curve data.
	 */
	private CurveData buildCurve(BaseCanvas canvas, float[] mdxf, Vector3 viewDirection,
								 Transform worldTransform, SizeF[] bounds)
	{
		float distance = 0.0f;

		// Calculate rendering parameters
		Transform viewTransformBase = ShadingSolver.fromValues(mdxf).copy();
		// solve writes the camera distance into distanceOut[0] and the view-volume size into
		// bounds[0].
		float[] distanceOut = new float[] { 0.0f };
		Transform projectionTransform =
			ShadingSolver
				.solve(mdxf, viewTransformBase.copy(), viewDirection.copy(),
					new SizeF(canvas.getPixelWidth(), canvas.getPixelHeight()), distanceOut, bounds).copy();
		// The distance places the eye on the positive Z axis, looking at the origin with Y up.
		distance = distanceOut[0];

		// Setup view transform
		Transform viewTransform =
			Transform.lookAt(new Vector3(0, 0, distance), new Vector3(0),
				new Vector3(0, 1, 0)).copy();

		// Initialize rendering data
		CurveData curveData = new CurveData();
		curveData.setWorldTransform(worldTransform.copy());
		// The stored view transform is the solver's base transform multiplied by this lookAt
		// transform.
		curveData.setViewTransform(Transform.multiply(viewTransformBase, viewTransform)
			.copy());
		curveData.setProjectionTransform(projectionTransform.copy());
		curveData.setFlags(1);
		return curveData;
	}

	/**
	 * Draws the edges of the meshes to a separate bitmap and then draws the bitmap to the canvas.
	 */
	protected final void renderShapeBitmap(BaseCanvas canvas, AutoShape shape, ItemList<GraphicsState> states,
										   Transform transform, Point2 origin, Vector3 tV, float[] points)
	{
		float distance = 0.0f;

		// Calculate effect parameters
		SizeF pixels = new SizeF();
		// Sets up the view the same way buildCurve does, except that bounds[0] is copied into
		// pixels here, which sizes the edge bitmap.
		Transform viewTransformBase = ShadingSolver.fromValues(points).copy();
		float[] distanceOut = new float[] { 0.0f };
		SizeF[] bounds = new SizeF[] { pixels };
		Transform projectionTransform =
			ShadingSolver
				.solve(points, viewTransformBase.copy(), tV.copy(),
					new SizeF(canvas.getPixelWidth(), canvas.getPixelHeight()), distanceOut, bounds).copy();
		distance = distanceOut[0];
		bounds[0].copyTo(pixels);
		// itm chains the caller's transform, the base view and the lookAt transform. vmx then adds
		// the projection, so one multiply takes a key position to homogeneous clip space.
		Transform itm = Transform.multiply(transform, Transform.multiply(viewTransformBase,
			Transform.lookAt(new Vector3(0, 0, distance), new Vector3(0),
				new Vector3(0, 1, 0)).copy()));
		Transform vmx = Transform.multiply(itm, projectionTransform).copy();

		// Set pen
		Brush2 pen = new Brush2(ColorValue.defaultColor().toColor(), 1.0f);
		LineStyle lineStyle = LineHelper.getLineStyle(shape);
		if (lineStyle != null && lineStyle.getLineWidth() != 0 && lineStyle.getFill().isSolid())
		{
			pen = new Brush2(((ColorValue)lineStyle.getFill().getColor()).toColor(),
				lineStyle.getLineWidth());
		}

		// Draw to bitmap
		float canvasScale = canvas.getGraphics() != null ?
			canvas.getGraphics().getTransform6().getElements()[0] : 1.0f;
		float totalScale = this.scale * canvasScale;
		// The bitmap is scaled like computeImageSize; for example 200 by 100 pixels with a total
		// scale of 2 gives a 400 by 200 bitmap.
		int width = TypeConverter.toInt32(pixels.getWidth() * totalScale, 13);
		int height = TypeConverter.toInt32(pixels.getHeight() * totalScale, 13);

		Bitmap bitmap = new Bitmap(width, height);
		Canvas bitmapCanvas = Canvas.fromImage(bitmap);
		// The bitmap is cleared to indexed colour 0 before any edges are drawn.
		bitmapCanvas.clear(ColorValue.fromIndex(0).toColor());

		Iterator<GraphicsState> stateIterator = states.iterator();
		try
		{
			while (stateIterator.hasNext())
			{
				GraphicsState graphicsState = stateIterator.next();
				Iterator<Mesh> meshIterator = graphicsState.getMeshes().meshIterator();
				try
				{
					while (meshIterator.hasNext())
					{
						Mesh mesh = meshIterator.next();
						// Meshes whose flags lack the value 4 contribute no edges.
						if ((mesh.getFlags() & 4) == 0) continue;
						Iterator<CurveEditor.KeyState> keyStateIterator = mesh.keyStateIterator();
						try
						{
							while (keyStateIterator.hasNext())
							{
								CurveEditor.KeyState keyState = keyStateIterator.next();
								// The three positions of each key state are transformed by vmx
								// into handles that carry depth and W.
								Handle h0 = vmx.transformVector(keyState.primary.position.copy())
									.toHandle();
								Handle h1 = vmx.transformVector(keyState.secondary.position.copy())
									.toHandle();
								Handle h2 = vmx.transformVector(keyState.tertiary.position.copy())
									.toHandle();
								// If any vertex has negative depth, the whole key state is
								// skipped, so no projection or divide happens for it.
								if (h0.getDepth() < 0 || h1.getDepth() < 0 || h2.getDepth() < 0) continue;
								// Each handle is divided by its W and then mapped to pixel
								// coordinates within the bitmap's width and height.
								SizeF s0 = Viewport.toScreen
									(Handle.dehomogenize(h0, h0.getW()).toHandle(),
										width, height).copy();
								SizeF s1 = Viewport.toScreen
									(Handle.dehomogenize(h1, h1.getW()).toHandle(),
										width, height).copy();
								SizeF s2 = Viewport.toScreen
									(Handle.dehomogenize(h2, h2.getW()).toHandle(),
										width, height).copy();
								GraphicsPath tesselation = new GraphicsPath();
								try
								{
									// The path gets two segments that both start at s0, one to s1
									// and one to s2.
									tesselation.addLineInts(s0.getWidth(), s0.getHeight(), s1.getWidth(),
										s1.getHeight());
									tesselation.addLineInts(s0.getWidth(), s0.getHeight(), s2.getWidth(),
										s2.getHeight());

									bitmapCanvas.strokePath(pen, tesselation);
								}
								finally
								{
									if (tesselation != null)
									{
										// A new path is created and disposed for each key state.
										tesselation.dispose();
									}
								}
							}
						}
						finally
						{
							if (TypeConverter.isIterator(keyStateIterator, Disposable.class))
							{
								((Disposable)keyStateIterator).dispose();
							}
						}
					}
				}
				finally
				{
					if (TypeConverter.isIterator(meshIterator, Disposable.class))
					{
						((Disposable)meshIterator).dispose();
					}
				}
			}
		}
		finally
		{
			if (TypeConverter.isIterator(stateIterator, Disposable.class))
			{
				((Disposable)stateIterator).dispose();
			}
		}

		// Draw buffer
		Paint2 paint = new Paint2();
		// The pivot rules match buildFillPaint, except that there is no branch for type 89 shapes.
		if (isClipped())
		{
			paint.addEntry(shape.getGroup().getRotation(),
				new PointF(TypeConverter.toInt32(origin.getX() - pixels.getWidth() / 2, 13) +
						pixels.getWidth() / 2, TypeConverter.toInt32
						(origin.getY() - pixels.getHeight() / 2 +
							pixels.getHeight() / 2, 13)));
		}
		else
		{
			paint.addEntry(shape.getRotation(),
				new PointF(shape.getX() + shape.getWidth() / 2,
					shape.getY() + shape.getHeight() / 2));
		}

		canvas.concatTransform(paint);
		// The bitmap was scaled by the total scale, but it is drawn into a rectangle of the
		// unscaled pixel size, centred on origin.
		canvas.drawImageRegion(bitmap, TypeConverter.toInt32
			(origin.getX() - pixels.getWidth() / 2, 13),
			TypeConverter.toInt32(origin.getY() - pixels.getHeight() /
				2, 13), pixels.getWidth(), pixels.getHeight());

		// The canvas transform is restored before the temporary canvas and bitmap are released.
		canvas.restoreTransform();
		bitmapCanvas.dispose();
		bitmap.dispose();
	}

	/**
	 * Only shape type 89 counts, and in this class it only changes the pivot chosen in
	 * buildFillPaint.
	 */
	protected final boolean isSpecialShape(AutoShape shape)
	{
		return shape.getShapeType() == 89;
	}

	protected final Bitmap renderToBitmap(BaseCanvas canvas, GraphicsContext context, AutoShape shape, ConnectorPath[] path,
										  RotatedBounds ibounds, float outerGlow, byte mode, RectF[] outBounds)
	{
		// Compute shape bounds with margins
		float x = shape.getX(), y = shape.getY();
		// clip stays empty unless clipped. When clipped, it rotates by the shape's rotation minus
		// the group's about the rotated-bounds centre, and the position comes from those bounds.
		Paint2 clip = new Paint2();
		if (isClipped())
		{
			x = ibounds.getX();
			y = ibounds.getY();
			clip.addEntry(shape.getRotation() - shape.getGroup().getRotation(),
				new PointF(ibounds.getCenterX(), ibounds.getCenterY()));
		}

		// The margin is the outer glow capped by the shape's larger side; for example glow 20 on a
		// 10 by 8 shape gives a margin of 10.
		float margin = MathHelper.minOf(outerGlow,
			MathHelper.maxOf(shape.getWidth(), shape.getHeight()));
		// outBounds[0] is an out parameter, grown by the margin on every side; a shape at (5, 5)
		// sized 10 by 8 with margin 10 gives (-5, -5, 30, 28).
		outBounds[0] = new RectF(x - margin, y - margin, shape.getWidth() + margin * 2,
			shape.getHeight() + margin * 2);

		// Compute bitmap size
		Canvas parent = canvas.getGraphics();
		// Horizontal and vertical scales come from elements 0 and 3 of the parent transform, each
		// 1 when there is no graphics.
		float xScale = parent != null ?
			parent.getTransform6().getElements()[0] : 1;
		float yScale = parent != null ?
			parent.getTransform6().getElements()[3] : 1;
		// 0.5 is added to each scaled size before integer conversion.
		int width = TypeConverter.toInt32(outBounds[0].getWidth() *
			xScale + 0.5f, 13);
		int height = TypeConverter.toInt32(outBounds[0].getHeight() *
			yScale + 0.5f, 13);

		Bitmap bitmap = new Bitmap(width, height, 2498570);
		bitmap.setResolution(96, 96);

		Canvas canvas2 = Canvas.fromImage(bitmap);
		try
		{
			// The new bitmap is cleared to the clear colour, and the temporary canvas is disposed
			// right away.
			canvas2.clear(ColorValue.clearColor().toColor());
		}
		finally
		{
			if (canvas2 != null)
			{
				canvas2.dispose();
			}
		}

		// BlurSettings wraps the bitmap with the logical size of outBounds, and the shape's
		// renderer draws through it.
		BlurSettings blurCanvas = new BlurSettings(bitmap, outBounds[0].getWidth(),
			outBounds[0].getHeight());
		try
		{
			// The translation moves the top-left of outBounds to the bitmap origin, and the clip
			// rotation is appended to it.
			Paint2 bitmapPaint = new Paint2(1.0f, 0, 0, 1.0f, -outBounds[0].getLeft(),
				-outBounds[0].getTop());
			bitmapPaint.appendFill(clip, 0);
			blurCanvas.applyTransform(bitmapPaint);
			shape.getRenderer().render(blurCanvas, context, path, ibounds, shape
				.getStyleInfo().getFlags(), mode);
		}
		finally
		{
			if (blurCanvas != null)
			{
				blurCanvas.dispose();
			}
		}

		// Only the BlurSettings is disposed here; the returned bitmap belongs to the caller.
		return bitmap;
	}

	protected final MeshBuilder buildMesh(Point2 origin, float depth, RectF rect, boolean backFace, float gridRes)
	{
		// Passing a null paint leaves grid vertices untransformed.
		return buildMesh(origin, depth, rect, backFace, gridRes, null);
	}

	protected final MeshBuilder buildMesh(Point2 origin, float depth, RectF rect, boolean backFace, float gridRes, Paint2 paint)
	{
		// Front-face vertices get a +Z normal and back-face vertices a -Z normal.
		Vector3 normal = new Vector3(0, 0, 1);
		Vector3 nmr = new Vector3(0, 0, -1);
		// Coordinates are relative to origin with Y flipped, so Y grows upward. Origin (50, 50)
		// and rect (10, 20, 40, 30) give left -40, top 30, right 0 and bottom 0.
		float left = rect.getLeft() - origin.getX(), top = origin.getY() -
			rect.getTop();
		float right = left + rect.getWidth(), bottom = top - rect.getHeight();

		// Compute grid parameters
		int ibx = MathHelper.maxInt(1, TypeConverter.toInt32
			(rect.getWidth() / gridRes + 0.5f, 13));
		int iby = MathHelper.maxInt(1, TypeConverter.toInt32
			(rect.getHeight() / gridRes + 0.5f, 13));
		// Each axis has one more vertex than cells, so xc and yc are at least 2 and the divisions
		// below never divide by zero.
		int xc = ibx + 1, yc = iby + 1;

		// Calculate grid
		Vector3[] pC =
			(Vector3[])SystemArray.asArray(SystemArray.createArray(TypeConverter
				.getTypeInfo(Vector3.class), xc * yc));
		Vector3[] nC =
			(Vector3[])SystemArray.asArray(SystemArray.createArray(TypeConverter
				.getTypeInfo(Vector3.class), xc * yc));
		Vector3[] nCB =
			(Vector3[])SystemArray.asArray(SystemArray.createArray(TypeConverter
				.getTypeInfo(Vector3.class), xc * yc));
		Point2[] tC =
			(Point2[])SystemArray.asArray(SystemArray.createArray(TypeConverter
				.getTypeInfo(Point2.class), xc * yc));
		// Each cell takes six indices, forming two triangles.
		int iC = ibx * iby * 6;

		int cell = 0;
		PointF nextPoint = new PointF();
		for (int row = 0; row < yc; row++)
		{
			// t runs from 0 on the first row to 1 on the last, and s does the same across columns.
			float t = row / (float)(yc - 1);
			nextPoint.setY(top + (bottom - top) * t);
			for (int col = 0; col < xc; col++)
			{
				float s = col / (float)(xc - 1);
				nextPoint.setX(left + (right - left) * s);
				// With a paint, each grid point is mapped through it before being placed at the
				// given depth.
				if (paint != null)
				{
					PointF transformedPoint =
						paint.transform(nextPoint.copy())
							.copy();
					pC[cell] = new Vector3(transformedPoint.getX(),
						transformedPoint.getY(), depth);
				}
				else
				{
					pC[cell] = new Vector3(nextPoint.getX(), nextPoint.getY(), depth);
				}

				// Texture coordinates put (0, 0) at the first grid corner and (1, 1) at the
				// opposite one.
				tC[cell] = new Point2(s, t);
				normal.copyTo(nC[cell]);
				nmr.copyTo(nCB[cell]);
				++cell;
			}
		}

		// Populate mesh
		MeshBuilder mesh = new MeshBuilder();

		// Generate front face
		int[] idxF = new int[iC];
		cell = 0;
		for (int row = 0; row < iby; row++)
		{
			for (int col = 0; col < ibx; col++)
			{
				// The cell's top-left vertex index gives triangles (b, b+xc, b+xc+1) and (b+xc+1,
				// b+1, b); with xc 3, the first cell yields 0, 3, 4, 4, 1, 0.
				int baseIndex = col + row * xc;
				idxF[cell + 0] = baseIndex;
				idxF[cell + 1] = baseIndex + xc;
				idxF[cell + 2] = baseIndex + xc + 1;
				idxF[cell + 3] = baseIndex + xc + 1;
				idxF[cell + 4] = baseIndex + 1;
				idxF[cell + 5] = baseIndex;
				cell += 6;
			}
		}

		Mesh front = new Mesh(2);
		front.setVertices(pC);
		front.setNormals(nC);
		front.setTexCoords(tC);
		front.setIndices(idxF);
		mesh.addMesh(front);

		// The back face reuses the same vertex and texture arrays but reverses each group of six
		// indices to flip the winding; 0, 3, 4, 4, 1, 0 becomes 0, 1, 4, 4, 3, 0.
		if (backFace)
		{
			// Generate back face
			int[] idxB = new int[iC];
			for (int cell2 = 0; cell2 < iC; cell2 += 6)
			{
				idxB[cell2 + 5] = idxF[cell2 + 0];
				idxB[cell2 + 4] = idxF[cell2 + 1];
				idxB[cell2 + 3] = idxF[cell2 + 2];
				idxB[cell2 + 2] = idxF[cell2 + 3];
				idxB[cell2 + 1] = idxF[cell2 + 4];
				idxB[cell2 + 0] = idxF[cell2 + 5];
			}

			Mesh backMesh = new Mesh(2);
			backMesh.setVertices(pC);
			backMesh.setNormals(nCB);
			backMesh.setTexCoords(tC);
			backMesh.setIndices(idxB);
			mesh.addMesh(backMesh);
		}

		return mesh;
	}

	/**
	 * @param shape The shape line style.
	 * @param second true to compute ending, otherwise, beginning.
	 * @return LineBox style for requested end.
	 */
	static int getArrowType(LineStyle shape, boolean second)
	{
		// A null style falls through to 0 for the start and 1 for the end.
		if (shape != null)
		{
			// Line type 2 with arrowhead 13 gives 6 for either end. Otherwise head 0 maps to 2 or
			// 4, head 13 to 3 or 5, and any other head to 0 or 1.
			if (shape.getLineType() == 2 && shape.getArrowHead() == 13)
			{
				return 6;
			}
			else
			{
				switch (shape.getArrowHead())
				{
					case 0:
						return second ? 4 : 2;
					case 13:
						return second ? 5 : 3;
				}
			}
		}

		return second ? 1 : 0;
	}

	/**
	 * Computes actual arrow size for the specified arrowhead size.
	 * @param path The arrow path.
	 * @param head The arrow head style.
	 * @param arrowSize The specified arrowhead size according to line width.
	 * @return Actual arrow size based on head style and path bounds.
	 */
	protected static Point2 computeArrowSize(GraphicsPath path, byte head, Point2 arrowSize)
	{
		Point2 actualArrowSize = new Point2();
		// Without a path, a fresh Point2 is returned without looking at arrowSize.
		if (path == null)
		{
			return actualArrowSize;
		}

		RectF pathBounds = path.getBounds().toRectF();
		// The base size comes from the path bounds. For bounds 20 by 10, heads 3 and 4 give 2.5,
		// head 5 gives 5, and heads 1 and 2 give 4 + 2 = 6; other heads keep the fresh Point2
		// values.
		switch (head)
		{
			case 3:
			case 4:
				actualArrowSize.setX(MathHelper.minOf(pathBounds.getWidth(), pathBounds.getHeight()) * 0.25f);
				actualArrowSize.setY(MathHelper.minOf(pathBounds.getWidth(), pathBounds.getHeight()) * 0.25f);
				break;
			case 5:
				actualArrowSize.setX(pathBounds.getHeight() * 0.5f);
				actualArrowSize.setY(pathBounds.getHeight() * 0.5f);
				break;
			case 1:
			case 2:
				actualArrowSize.setX(pathBounds.getHeight() * 0.4f + pathBounds.getWidth() * 0.1f);
				actualArrowSize.setY(pathBounds.getHeight() * 0.4f + pathBounds.getWidth() * 0.1f);
				break;
			default:
				break;
		}

		// Take into account specified arrow size
		actualArrowSize.setX(MathHelper.maxOf(actualArrowSize.getX(), arrowSize.getX()));
		actualArrowSize.setY(MathHelper.maxOf(actualArrowSize.getY(), arrowSize.getY()));
		return actualArrowSize;
	}

	/**
	 * Renders a path with the given fill to a bitmap.
	 */
	static Bitmap renderPath(BaseCanvas canvas, GraphicsPath path, FillStyle fill)
	{
		// Calls the full overload with no glow, shadow or matrix and phase 1, so the path-scaling
		// step is skipped.
		return renderPath(canvas, path, fill, null, null, null, 1);
	}

	/**
	 * Renders a path with the given fill and optional outlines to a bitmap.
	 */
	static Bitmap renderPath(BaseCanvas canvas, GraphicsPath path,
							 FillStyle fill, EffectStyle glow, Matrix pxfm, EffectStyle shadow, float phase)
	{
		Matrix themeTransform = new Matrix();
		// Only when phase exceeds 1 for fill types 3 or 4 is the path deep-cloned and scaled, so
		// the caller's path is left alone.
		if (phase > 1 && (fill.getType() == 4 || fill.getType() == 3))
		{
			// Scale path and keep the scale transform for the brush
			path = (GraphicsPath)path.deepClone();
			RectF pathBounds = path.getBounds().toRectF();
			themeTransform.translate(pathBounds.getLeft(), pathBounds.getTop());
			themeTransform.scale(phase, phase);
			themeTransform.translate(-pathBounds.getLeft(), -pathBounds.getTop());
			path.transform(themeTransform);
			if (shadow != null && shadow.isEnabled())
			{
				// The shadow's size is multiplied by phase on the passed object itself.
				shadow.setSize(shadow.getSize() * phase);
			}
		}

		// Compute margin size
		float margin = 0;
		// The margin is the sum of the enabled effect sizes; glow 4 and shadow 6 give 10.
		if (glow != null && glow.isEnabled())
		{
			margin = (float)glow.getSize();
		}

		if (shadow != null && shadow.isEnabled())
		{
			margin += (float)shadow.getSize();
		}

		// Compute render result size and position
		GraphicsPath baseBounds = (GraphicsPath)path.deepClone();
		if (pxfm != null)
		{
			baseBounds.transform(pxfm);
		}

		baseBounds.flatten();
		RectF rR = baseBounds.getBounds().toRectF();

		// Size bitmap
		Canvas graphics = canvas.getGraphics();
		float xScale = graphics != null ?
			graphics.getTransform6().getElements()[0] : 1.0f;
		float yScale = graphics != null ?
			graphics.getTransform6().getElements()[3] : 1.0f;
		// The bitmap size is the bounds plus margin, scaled, with 0.5 added before conversion.
		int width = TypeConverter.toInt32((rR.getWidth() + margin) *
			xScale + 0.5f, 13);
		int height = TypeConverter.toInt32((rR.getHeight() + margin) *
			yScale + 0.5f, 13);

		// Both sides are clamped to at least 1, so an empty path still produces a 1 by 1 bitmap.
		int w0 = MathHelper.maxInt(width, 1);
		int h0 = MathHelper.maxInt(height, 1);
		Bitmap bitmap = new Bitmap(w0, h0, 2498570);
		bitmap.setResolution(96, 96);
		Canvas bitmapCanvas = Canvas.fromImage(bitmap);
		try
		{
			// The canvas uses the target scale and then shifts the bounds' top-left to margin / 2;
			// with left 10 and margin 10, X translates by -5.
			bitmapCanvas.setTransform9(new Matrix(xScale, 0, 0, yScale, 0, 0));
			bitmapCanvas.translate(-rR.getLeft() + margin / 2, -rR.getTop() +
				margin / 2);
			if (pxfm != null)
			{
				// pxfm is applied to the drawing as well, matching how the bounds were measured.
				bitmapCanvas.applyMatrix(pxfm, 0);
			}

			Brush brush = ElementGeometryConverter.convertElementDefault(fill);
			// Texture brushes are adjusted: type 3 fills with an image index other than -1 are
			// translated by phase over scale, and type 4 fills take the scaling transform so the
			// texture follows the scaled path.
			if (TypeConverter.isInstanceOf(brush, TextureBrush.class))
			{
				if (fill.getType() == 3 && ((Shape2)fill).getImageIndex() != -1)
				{
					((TextureBrush)brush).translate(phase / xScale, phase / yScale);
				}

				if (fill.getType() == 4)
				{
					((TextureBrush)brush).multiplyTransform(themeTransform, 1);
				}
			}

			// The fill is drawn first, then the glow stroke, then the shadow stroke on top.
			bitmapCanvas.fillPath(brush, path);
			if (glow != null && glow.isEnabled())
			{
				bitmapCanvas.setLineJoin(4);

				Brush2 pen;

				// When the target canvas is a BlurSettings, the style's own brush is used;
				// otherwise the brush comes from toBrush(72.0f).
				if (TypeConverter.isInstanceOf(canvas, BlurSettings.class))
				{
					pen = glow.getBrush();
				}
				else
				{
					pen = glow.toBrush(72.0f);
				}

				bitmapCanvas.strokePath(pen, path);
			}

			if (shadow != null && shadow.isEnabled())
			{
				bitmapCanvas.setLineJoin(4);

				Brush2 pen;

				if (TypeConverter.isInstanceOf(canvas, BlurSettings.class))
				{
					pen = shadow.getBrush();
				}
				else
				{
					pen = shadow.toBrush(72.0f);
				}
				// The shadow pen overrides its line join to 2 after the canvas join was set to 4.
				pen.setLineJoin(2);
				bitmapCanvas.strokePath(pen, path);
			}
		}
		finally
		{
			if (bitmapCanvas != null)
			{
				bitmapCanvas.dispose();
			}
		}
		// applyMode runs only after the bitmap canvas has been disposed.
		BitmapHelper.applyMode(bitmap, 4);
		return bitmap;
	}

	static Bitmap renderPlaceholder(ColorValue color)
	{
		// Produces a 1 by 1 bitmap whose only pixel is the given colour.
		Bitmap bitmap = new Bitmap(1, 1, 2498570);
		bitmap.setPixel(0, 0, color.toColor());
		return bitmap;
	}

	public final boolean isClipped()
	{
		return clipped;
	}

	/**
	 * Changes the branch taken by later buildFillPaint, renderShapeBitmap and renderToBitmap
	 * calls.
	 */
	public final void setClipped(boolean value)
	{
		clipped = value;
	}
}

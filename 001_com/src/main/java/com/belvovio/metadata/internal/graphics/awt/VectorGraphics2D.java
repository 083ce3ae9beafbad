/*
 * Records Java2D drawing calls as commands on a GraphicsRecorder instead of rasterizing them.
 * Paint, stroke and composite objects are translated through a resolver chain, where the supplied
 * resolver is consulted before DefaultResolver. Each shape is classified by its path segments, and
 * the kind picks the recorder call: rectangle, banded region, polygon, polyline or a general path.
 * Transform and clip are sent to the recorder lazily through the transformState and clipState
 * flags. Pens, brushes and fonts are created per call, selected only when the cached index
 * changes, and deleted after use.
 */
package com.belvovio.metadata.internal.graphics.awt;

import com.belvovio.metadata.internal.bmp.BmpImage;
import com.belvovio.metadata.internal.bmp.ImageResult2;
import com.belvovio.metadata.internal.c.a.cd.internal.brush.FontFace;
import com.belvovio.metadata.internal.c.a.cd.internal.brush.FontFamily;
import com.belvovio.metadata.internal.imaging.drawing.graphics.internal.exceptions.RecordException;
import com.belvovio.metadata.internal.imaging.drawing.graphics.internal.fonts.FontNames;
import com.belvovio.metadata.internal.c.a.cd.internal.geometry.Geometry2;
import com.belvovio.metadata.internal.drawing.brushes.PaletteKind;
import com.belvovio.metadata.internal.c.a.cd.internal.recording.GraphicsRecorder;
import com.belvovio.metadata.internal.imaging.drawing.graphics.internal.resolvers.DefaultResolver;
import com.belvovio.metadata.internal.imaging.drawing.graphics.internal.resolvers.FontSubstitution;
import com.belvovio.metadata.internal.c.a.cd.internal.shapepath.Border;
import com.belvovio.metadata.internal.c.a.cd.internal.shapepath.Brush;
import com.belvovio.metadata.internal.c.a.cd.internal.shapepath.ClipRegion;
import com.belvovio.metadata.internal.c.a.cd.internal.shapepath.FontDescriptor;
import com.belvovio.metadata.internal.c.a.cd.internal.shapepath.Paint2;
import com.belvovio.metadata.internal.c.a.cd.internal.shapepath.StrokeInfo;

import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.geom.PathIterator;
import java.awt.image.BufferedImage;
import java.awt.image.RenderedImage;

public abstract class VectorGraphics2D extends Graphics2D {
	/**
	 * Candidate divisors for toFraction, which uses them to shrink an oversized numerator and
	 * denominator step by step.
	 */
	private static final int[] PRIMES = new int[] { 2, 3, 5, 7, 11, 13, 17, 19, 23, 29, 31, 37, 41, 43, 47, 53, 59, 61, 67, 71, 73, 79, 83, 89, 97 };

	/**
	 * Shape kinds returned by classifyShape; draw and fill switch on them to choose a recorder
	 * call.
	 */
	private static final int kindNone = 0;
	private static final int kindRect = 1;
	private static final int kindCurve = 2;
	private static final int kindPolyline = 3;
	private static final int kindPolygon = 4;
	private static final int kindPolyPolyline = 5;
	private static final int kindComplex = 6;
	private static final int kindUnsupported = 7;

	/**
	 * Recorder that receives every emitted command; subclasses share it.
	 */
	protected GraphicsRecorder target;
	/**
	 * Null stands for identity; every drawing path checks for both null and isIdentity before
	 * emitting.
	 */
	private java.awt.geom.AffineTransform transform = null;
	/**
	 * Consulted in array order and the first non-null answer wins, so a caller-supplied resolver
	 * overrides DefaultResolver, which is always last.
	 */
	private FontSubstitution[] resolvers;

	private java.awt.Paint paint = null;
	private java.awt.Stroke stroke = null;
	private java.awt.geom.Area clip;
	private java.awt.Composite composite;
	/**
	 * Recorder composite value from setComposite; -1 means none has been set, and the apply
	 * methods only send it when it is zero or more.
	 */
	private int compositeAlpha = -1;
	private java.awt.Font font;
	/**
	 * A null map gives an empty hint set.
	 */
	private java.awt.RenderingHints renderingHints = new java.awt.RenderingHints((java.util.Map)null);
	private java.awt.Color background;
	private java.awt.Color xorColor;
	private java.awt.Color color;

	/**
	 * Caches of the last selected object index per slot, so selectObject is skipped when the same
	 * index is selected again; -2 means nothing is selected yet, and -1 marks the null pen or
	 * default brush.
	 */
	private int strokeState = -2;
	private int paintState = -2;
	private int fontState = -2;
	private int alphaState = -2;
	/**
	 * For transformState and clipState, 0 means nothing or identity was sent, 1 means the current
	 * value was sent, and -1 means the recorder holds something stale or foreign that must be
	 * re-sent.
	 */
	private int transformState = 0;
	private int clipState = 0;	
	/**
	 * Last polygon fill mode sent by emitPath; -1 forces the first path to send it.
	 */
	private int windingState = -1;

	/**
	 * With a null resolver the chain holds only DefaultResolver; otherwise the given resolver
	 * comes first.
	 */
	protected VectorGraphics2D(GraphicsRecorder target, FontSubstitution resolver) {
		this.target = target;
		if (resolver == null)
			this.resolvers = new FontSubstitution[] { DefaultResolver.INSTANCE };
		else
			this.resolvers = new FontSubstitution[] { resolver, DefaultResolver.INSTANCE };
	}
	
	/**
	 * Merges into the existing hints instead of replacing them, as setRenderingHints does.
	 */
	@Override public void addRenderingHints(java.util.Map renderingHints){
		this.renderingHints.add(new java.awt.RenderingHints(renderingHints));
	}
	
	/**
	 * The first call stores the shape as an Area; later calls intersect, so the clip only shrinks
	 * until setClip replaces it.
	 */
	@Override public void clip(java.awt.Shape clip){
		if (this.clip == null)
			this.clip = new java.awt.geom.Area(clip);
		else
			this.clip.intersect(new java.awt.geom.Area(clip));
		invalidateClip();
	}
	
	/**
	 * resolvePaint fills transforms[0], which maps the shape into paint space, and transforms[1],
	 * which is emitted as the world transform instead of this.transform. A real pen is used only
	 * when capability 0 is supported and a resolver knows the stroke; otherwise the stroke outline
	 * is filled with a brush.
	 */
	@Override public void draw(java.awt.Shape shape){
		java.awt.geom.AffineTransform[] transforms = new java.awt.geom.AffineTransform[2];

		Object paintInfo = resolvePaint(this.paint, shape, transforms);
		if (transforms[0] != null)
			shape = transforms[0].createTransformedShape(shape);
		
		Border border = null;
		// Only a solid Border colours the pen; bitmap paints fall back to a black pen.
		if (paintInfo instanceof Border)
			border = (Border)paintInfo;
		else
			border = new Border(java.awt.Color.black);
		
		Paint2 paint = target.supports(0) ? createStrokeStyle(this.stroke, border) : null;
		if (paint != null){
			int index = target.createPen(paint);
			this.setStrokeState(index);
			// With a pen, kindRect, kindCurve, kindPolygon and kindComplex all take the default
			// branch and are outlined as separate polylines.
			switch (classifyShape(shape)){
				case kindNone:{
					break;
				}
				case kindPolyline:
				case kindPolyPolyline:{
					if (transforms[1] != null)
						emitTransform(transforms[1]);
					else
						applyTransform();

					target.polyline(toPolyline(shape));
					break;
				}
				case kindUnsupported:{
					if (transforms[1] != null)
						emitTransform(transforms[1]);
					else
						applyTransform();
					emitPath(shape);
					target.strokePath();
					break;
				}
				default:{
					if (transforms[1] != null)
						emitTransform(transforms[1]);
					else
						applyTransform();
					target.polyPolyline(toPolypolyline(shape));
					break;
				}
			}
			// The pen handle is deleted right after use, so every draw call creates its own pen.
			this.popPaint(index);
		}
		else{
			// The fallback needs a stroke object to build the outline, which then goes through the
			// same kind dispatch as a fill.
			shape = this.stroke.createStrokedShape(shape);
			int kind = classifyShape(shape);
			int brushIndex = target.createBrush(border);
			switch (kind){
				// These kinds record nothing in the outline branch.
				case kindNone:
				case kindPolyline:
				case kindPolygon:{
					break;
				}
				case kindRect:{
					if (transforms[1] != null)
						emitTransform(transforms[1]);
					else
						applyTransform();
					target.fillRectangle(boundsOf(shape), brushIndex);
					break;
				}
				case kindCurve:{
					if (transforms[1] != null)
						emitTransform(transforms[1]);
					else
						applyTransform();
					this.target.fillRegion(toRegion(shape), brushIndex);
					break;
				}
				// A single closed subpath with at least one diagonal edge becomes one polygon; the
				// null pen keeps the recorder from outlining it.
				case kindPolyPolyline:{
					if (transforms[1] != null)
						emitTransform(transforms[1]);
					else
						applyTransform();
					setPaintState(brushIndex);
					resetStrokeState();
					this.target.polygon(toPoints(shape));
					// A null-pen handle is created and deleted again to release the slot.
					popStrokeState();
					break;
				}
				// Several closed subpaths are sent as one polygon list, split at each close by
				// toPolygons.
				case kindComplex:{
					if (transforms[1] != null)
						emitTransform(transforms[1]);
					else
						applyTransform();
					setPaintState(brushIndex);
					resetStrokeState();
					this.target.polyPolygon(toPolygons(shape));
					popStrokeState();
					break;
				}
				case kindUnsupported:
				default:{
					//Using standard draw procedure			
					if (transforms[1] != null)
						emitTransform(transforms[1]);
					else
						applyTransform();
					setPaintState(brushIndex);
					emitPath(shape);					
					this.target.fillPath();					
					break;
				}
			}
			// Deletes the brush created above.
			this.popStroke(brushIndex);
		}
	}
	
	/**
	 * Glyph runs are recorded as filled outlines, never as text.
	 */
	@Override public void drawGlyphVector(java.awt.font.GlyphVector glyphVector,float x, float y){
		fill(glyphVector.getOutline(x,y));
	}
	
	/**
	 * A null image counts as drawn. A plain Image is painted into a new ARGB buffer, and one whose
	 * size is still unknown (0 or less) returns false without recording anything.
	 */
	@Override public boolean drawImage(java.awt.Image image, java.awt.geom.AffineTransform transform, java.awt.image.ImageObserver observer){
		if (image == null)
			return true;

		BufferedImage img = null;
	
		if (image instanceof BufferedImage)
			img = (BufferedImage)image;
		else if (image instanceof RenderedImage){
	        RenderedImage rendered = (RenderedImage)image;
			// copyData(null) copies the whole raster, so the recorded bitmap does not share pixels
			// with the source.
			img = new BufferedImage(rendered.getColorModel(), rendered.copyData(null), false, null);
		} else {
			Graphics g = null;
			try {
				if ((image.getWidth(observer) <= 0) || (image.getHeight(observer) <= 0))
					return false;
				img = new BufferedImage(image.getWidth(observer), image.getHeight(observer), BufferedImage.TYPE_4BYTE_ABGR);
				g = img.getGraphics();
				g.drawImage(image, 0, 0, observer);				
			} finally {
				if (g != null)
					g.dispose();
			}	
		}			

		if (img == null)
			return false;
		
		// The argument is combined with this.transform and the clip is re-sent in that space
		// before the bitmap.
		emitTransformAndClip(transform);
		
		// Source and destination are both the full image at the origin; placement and scaling come
		// only from the world transform just emitted.
		java.awt.Rectangle rect = new java.awt.Rectangle(0, 0, img.getWidth(), img.getHeight());
		target.drawBitmap( img, rect, rect);
	
		return true;
	}
	
	/**
	 * The filter writes into a new image, and the position becomes a pure translation passed to
	 * the transform-based drawImage.
	 */
	@Override public void drawImage(java.awt.image.BufferedImage image, java.awt.image.BufferedImageOp imageOp, int x, int y){
		if (image == null)
			return;
		if (imageOp != null)
			image = imageOp.filter(image, null);
		drawImage(image, new java.awt.geom.AffineTransform(1f, 0f, 0f, 1f, x, y), (java.awt.image.ImageObserver)null);			
	}
	
	/**
	 * The rendering uses this.transform combined with the given transform. The recorder
	 * transform is then reset, so the bitmap is drawn in device space.
	 */
	@Override public void drawRenderableImage(java.awt.image.renderable.RenderableImage image, java.awt.geom.AffineTransform transform){
		if (image == null)
			return;

		BufferedImage img = null;
		java.awt.geom.AffineTransform renderTransform = null;
		// If this.transform is null or identity, the argument is used as given, even when it is
		// null.
		if ((this.transform != null) && (!this.transform.isIdentity())){
			if ((transform != null) && (!transform.isIdentity())){
				// When both transforms are set, the argument is combined into a clone of
				// this.transform.
				renderTransform = (java.awt.geom.AffineTransform)this.transform.clone();
				renderTransform.concatenate(transform);
			}
			else
				renderTransform = this.transform;
		}
		else
			renderTransform = transform;			
				
		java.awt.image.renderable.RenderContext context = new java.awt.image.renderable.RenderContext(renderTransform);
		java.awt.image.RenderedImage rendered = image.createRendering(context);

		// Runs before the bitmap is recorded; the clip is re-sent only when the recorder held a
		// non-identity transform.
		this.resetTransform();

		if (rendered instanceof BufferedImage)
			img = (BufferedImage)rendered;
		else		       
			img = new BufferedImage(rendered.getColorModel(), rendered.copyData(null), false, null);			
		
		if (img == null)
			return;		

		java.awt.Rectangle rect = new java.awt.Rectangle(0, 0, img.getWidth(), img.getHeight());
		target.drawBitmap(img, rect, rect);
	}
	
	/**
	 * Same conversion as drawImage, without the observer-based fallback.
	 */
	@Override public void drawRenderedImage(java.awt.image.RenderedImage image, java.awt.geom.AffineTransform transform){
		if (image == null)
			return;

		BufferedImage img = null;
	
		if (image instanceof BufferedImage)
			img = (BufferedImage)image;
		else{
	        RenderedImage rendered = image;
			img = new BufferedImage(rendered.getColorModel(), rendered.copyData(null), false, null);
		}

		if (img == null)
			return;		
		
		emitTransformAndClip(transform);
		
		java.awt.Rectangle rect = new java.awt.Rectangle(0, 0, img.getWidth(), img.getHeight());
		target.drawBitmap( img, rect, rect);
	}
	
	/**
	 * Text is recorded as text only for a resolved non-gradient brush of kind 0. A null brush, a
	 * gradient or kind 2 and above is drawn as filled glyph outlines from the current font.
	 */
	@Override public void drawString(String string,int x,int y){
		Brush brush = findPaintInfo(this.paint);		

		if ((brush != null) && (brush.isGradient() == 0) && (brush.getKind() < 2)){ 
			// nothing is drawn for brush kind 1
			if (brush.getKind() == 1){
				return;
			}
			target.setColor(brush.getColor());
			// A font handle is created per call and deleted by popFont after drawText, after the
			// colour, transform and clip are in place.
			int fontIndex = target.createFont(new FontDescriptor(this.font));
			applyTransform();
			setFontState(fontIndex);			

			target.drawText(string, new java.awt.Point(x, y), this.getFontRenderContext());
			popFont(fontIndex);
		}
		else
			this.fill(this.font.createGlyphVector(getFontRenderContext(), string).getOutline(x, y));
	}
	
	/**
	 * Coordinates are rounded with Math.round, so 2.5 becomes 3 and -2.5 becomes -2.
	 */
	@Override public void drawString(String string,float x,float y){
		drawString(string, Math.round(x), Math.round(y));
	}
	
	/**
	 * Each attribute run is drawn separately at a running x position, using the font rebuilt from
	 * that run's attributes. The caller's font is restored once the iterator reaches DONE.
	 */
	@Override public void drawString(java.text.AttributedCharacterIterator iterator,int x,int y){

		float fx = x;
		StringBuffer buffer = new StringBuffer();
		
        java.awt.Font oldFont = this.getFont();
        
		iterator.getIndex();
        while (iterator.current() != java.text.CharacterIterator.DONE) {
            int currentEnd = iterator.getRunLimit();
            // the iterator's attribute map may be read-only, so work on a copy
            java.util.Map attributes = new java.util.HashMap(iterator.getAttributes());
            buffer.setLength(0);
            buffer.ensureCapacity(currentEnd - iterator.getIndex());
            while (iterator.getIndex() < currentEnd) {
                buffer.append(iterator.current());
                iterator.next();
            }
            
            String text = buffer.toString(); 
            
            FontFamily substitutedFont = FontNames.findFamily((String)attributes.get(java.awt.font.TextAttribute.FAMILY));

            // 16 points is only the base size; deriveFont applies the run's attributes over it,
            // including a size if the run carries one.
            FontFace font = new FontFace(substitutedFont, 16f);
            attributes.put(java.awt.font.TextAttribute.FAMILY, substitutedFont.getName());            
            this.setFont(font.toAwtFont().deriveFont(attributes));

            this.drawString(buffer.toString(), Math.round(fx), y);
            
            // The advance is the rounded width of the run in its new font, so a run measuring 37.6
            // moves the next run 38 units right.
            float charWidth = (float)Math.round(getFontMetrics().getStringBounds(text, 0, text.length(), this).getWidth());
            fx += charWidth;
        }
 
        this.setFont(oldFont);
	}
	
	@Override public void drawString(java.text.AttributedCharacterIterator iterator,float x,float y){
		drawString(iterator, Math.round(x), Math.round(y));
	}
	
	/**
	 * Same paint resolution as draw. When a bitmap paint supplies transforms[1], its rounded
	 * translation is also sent through setOpacity; a translation of (12.4, -3.6) sends (12, -4).
	 */
	@Override public void fill(java.awt.Shape shape){

		java.awt.geom.AffineTransform[] transforms = new java.awt.geom.AffineTransform[2];
		Object paintInfo = resolvePaint(this.paint, shape, transforms);
		if (transforms[0] != null)
			shape = transforms[0].createTransformedShape(shape);
		// Classification uses the shape mapped into paint space, so a rotation cannot leave it
		// looking axis-aligned.
		int shapeKind = classifyShape(shape);
		
		// paintInfo is either a Border or a bitmap result from resolvePaint, and the brush handle
		// is deleted at the end by popPaint.
		int paint = target.createBrush(paintInfo);
		
		switch(shapeKind){
			case kindNone:{
				break;
			}
			case kindRect:{
				if (transforms[1] != null)
				{
					emitTransform(transforms[1]);
					target.setOpacity((int)Math.round(transforms[1].getTranslateX()), (int)Math.round(transforms[1].getTranslateY()));
				}
				else
					applyTransform();
				target.fillRectangle(boundsOf(shape), paint);
				break;
			}
			case kindCurve:{

				if (transforms[1] != null)
				{
					emitTransform(transforms[1]);
					target.setOpacity((int)Math.round(transforms[1].getTranslateX()), (int)Math.round(transforms[1].getTranslateY()));
				}
				else
					applyTransform();
				
				target.fillRegion(toRegion(shape), paint);
				break;
			}
			case kindPolyPolyline:{
				if (transforms[1] != null)
				{
					emitTransform(transforms[1]);
					target.setOpacity((int)Math.round(transforms[1].getTranslateX()), (int)Math.round(transforms[1].getTranslateY()));
				}
				else
					applyTransform();

				setPaintState(paint);
				resetStrokeState();				
				target.polygon(toPoints(shape));	
				popStrokeState();
				break;
			}
			case kindComplex:{
				if (transforms[1] != null)
				{
					emitTransform(transforms[1]);
					target.setOpacity((int)Math.round(transforms[1].getTranslateX()), (int)Math.round(transforms[1].getTranslateY()));
				}
				else
					applyTransform();
				setPaintState(paint);
				resetStrokeState();				
				target.polyPolygon(toPolygons(shape));
				popStrokeState();
				break;
			}
			// Open outlines and mixed open subpaths are filled as a general path, leaving the
			// winding rule to the recorder.
			case kindPolyline:
			case kindPolygon:
			case kindUnsupported:
			default:{
				//Using standard fill procedure			
				if (transforms[1] != null)
				{
					emitTransform(transforms[1]);
					target.setOpacity((int)Math.round(transforms[1].getTranslateX()), (int)Math.round(transforms[1].getTranslateY()));
				}
				else
					applyTransform();
				
				setPaintState(paint);
				emitPath(shape);
				
				target.fillPath();
				
				break;
			}
		}
		popPaint(paint);
	}
	
	public java.awt.Color getBackground(){
		return this.background;
	}
	
	public java.awt.Composite getComposite(){
		return this.composite;
	}
	
	/**
	 * Uses the local screen device, so in a headless JVM this throws HeadlessException.
	 */
	public java.awt.GraphicsConfiguration getDeviceConfiguration(){
		return java.awt.GraphicsEnvironment.getLocalGraphicsEnvironment().getDefaultScreenDevice().getDefaultConfiguration();	
	}
	
	/**
	 * The context uses identity, and each flag is true only when its hint is explicitly ON; an
	 * absent or DEFAULT hint gives false.
	 */
	public java.awt.font.FontRenderContext getFontRenderContext(){
		Object aa = this.renderingHints.get(java.awt.RenderingHints.KEY_TEXT_ANTIALIASING);
		Object fm = this.renderingHints.get(java.awt.RenderingHints.KEY_FRACTIONALMETRICS);
		return new java.awt.font.FontRenderContext(
				null,
				java.awt.RenderingHints.VALUE_ANTIALIAS_ON.equals(aa),
				java.awt.RenderingHints.VALUE_FRACTIONALMETRICS_ON.equals(fm));
	}
	
	public java.awt.Paint getPaint(){
		return this.paint;
	}
	
	public Object getRenderingHint(java.awt.RenderingHints.Key key){
		return this.renderingHints.get(key);
	}
	
	/**
	 * Returns the live object, so changes made by the caller affect later getFontRenderContext
	 * results.
	 */
	public java.awt.RenderingHints getRenderingHints(){
		return this.renderingHints;
	}
	
	public java.awt.Stroke getStroke(){
		return this.stroke;
	}
	
	public java.awt.geom.AffineTransform getTransform(){
		// Returns a copy, so callers cannot change the internal transform. Returns identity when no
		// transform was ever set.
		return this.transform != null ? (java.awt.geom.AffineTransform)this.transform.clone() : new java.awt.geom.AffineTransform();
	}
	
	public boolean hit(java.awt.Rectangle rect, java.awt.Shape text, boolean onStroke){
		return false;
	}
	
	/**
	 * Like every transform mutator below, this creates the transform lazily from null and then
	 * marks any emitted transform and clip stale, so the next drawing call re-sends them.
	 */
	public void rotate(double theta){
		if (this.transform == null)
			this.transform = java.awt.geom.AffineTransform.getRotateInstance(theta);
		else
			this.transform.rotate(theta);
		invalidateTransform();
	}
	
	public void rotate(double theta, double x, double y){
		if (this.transform == null)
			this.transform = java.awt.geom.AffineTransform.getRotateInstance(theta, x, y);
		else
			this.transform.rotate(theta, x, y);
		invalidateTransform();
	}
	
	public void scale(double sx, double sy){
		if (this.transform == null)
			this.transform = java.awt.geom.AffineTransform.getScaleInstance(sx, sy);
		else
			this.transform.scale(sx, sy);
		invalidateTransform();
	}
	
	public void setBackground(java.awt.Color color){
		this.background = color;
	}
	
	/**
	 * When no resolver recognises the composite, the value of PaletteKind.KIND_13 is used, so
	 * after this call compositeAlpha is never left at -1.
	 */
	public void setComposite(java.awt.Composite composite){
		this.composite = composite;
		PaletteKind composite1 = findCompositeInfo(composite);
		this.compositeAlpha = composite1 != null ? composite1.getValue() : PaletteKind.KIND_13.getValue();
	}
	
	/**
	 * Unlike setColor, this leaves the colour field unchanged.
	 */
	public void setPaint(java.awt.Paint paint){
		this.paint = paint;
	}
	
	public void setRenderingHint(java.awt.RenderingHints.Key key, Object value){
		this.renderingHints.put(key, value);
	}
	
	public void setRenderingHints(java.util.Map renderingHints){
		this.renderingHints = new java.awt.RenderingHints(renderingHints);
	}
	
	public void setStroke(java.awt.Stroke stroke){
		this.stroke = stroke;
	}
	
	/**
	 * Stores a copy, so later changes to the caller's object have no effect here.
	 */
	public void setTransform(java.awt.geom.AffineTransform transform){
		if (transform != null)
			this.transform = (java.awt.geom.AffineTransform)transform.clone();
		else
			this.transform = null;
		invalidateTransform();
	}
	
	public void shear(double shx, double shy){
		if (this.transform != null)
			this.transform.shear(shx, shy);
		else
			this.transform = java.awt.geom.AffineTransform.getShearInstance(shx, shy);
		invalidateTransform();
	}
	
	/**
	 * A null argument is ignored and nothing is marked stale.
	 */
	public void transform(java.awt.geom.AffineTransform transform){
		if (transform == null)
			return;
		if (this.transform != null)
			this.transform.concatenate(transform);
		else
			this.transform = (java.awt.geom.AffineTransform)transform.clone();
		invalidateTransform();
	}
	
	public void translate(int x, int y){
		if (this.transform != null)
			this.transform.translate((double)x, (double)y);
		else
			this.transform = java.awt.geom.AffineTransform.getTranslateInstance((double)x, (double)y);
		invalidateTransform();
	}
	
	public void translate(double x, double y){
		if (this.transform != null)
			this.transform.translate(x, y);
		else
			this.transform = java.awt.geom.AffineTransform.getTranslateInstance(x, y);
		invalidateTransform();
	}

	/**
	 * Fills with the background colour through a brush and region directly, without sending
	 * this.transform or the clip first, so it uses whatever world transform the recorder currently
	 * holds.
	 */
	public void clearRect(int x, int y, int width, int height){
		int paint = target.createBrush(new Border(this.background));
		target.fillRegion(new ClipRegion(new java.awt.Rectangle(x, y, width, height)), paint);
		popPaint(paint);
	}
	
	/**
	 * Like clip(), this marks the recorded clip as stale.
	 */
	public void clipRect(int x, int y, int width, int height){
		// The rectangle is intersected with the current clip, or becomes the clip when none
		// exists.
		java.awt.geom.Area area = new java.awt.geom.Area(new java.awt.Rectangle(x, y, width, height));
		if (clip != null)
			clip.intersect(area);
		else
			clip = area;		
		invalidateClip();
	}
	
	public void copyArea(int x, int y, int width, int height, int dx, int dy){
	}
	
	public java.awt.Graphics create(){
		return null;
	}
	
	public void dispose(){
	}
	
	public void drawArc(int x, int y, int width, int height, int startAngle, int arcAngle){
		// An OPEN arc is used so the stroke has no chord back to the start.
		java.awt.geom.Arc2D arc = new java.awt.geom.Arc2D.Float((float)x, (float)y, (float)width, (float)height, (float)startAngle, (float)arcAngle, java.awt.geom.Arc2D.OPEN);
		this.draw(arc);
	}
	
	public boolean drawImage(java.awt.Image image, int x, int y, java.awt.image.ImageObserver obs){
		return drawImage(image, java.awt.geom.AffineTransform.getTranslateInstance((double)x, (double)y), obs);
	}
	
	public boolean drawImage(java.awt.Image image, int x, int y, java.awt.Color bgColor, java.awt.image.ImageObserver obs){
		return drawImage(image, java.awt.geom.AffineTransform.getTranslateInstance((double)x, (double)y), obs);
	}
	
	/**
	 * The scale maps the image size onto the target box: width 200 for an image 100 wide gives an
	 * x scale of 2.0.
	 */
	public boolean drawImage(java.awt.Image image, int x, int y, int width, int height, java.awt.image.ImageObserver obs){
		java.awt.geom.AffineTransform transform = java.awt.geom.AffineTransform.getTranslateInstance((double)x, (double)y);
		transform.concatenate(java.awt.geom.AffineTransform.getScaleInstance((double)width / (double)image.getWidth(obs), (double)height / (double)image.getHeight(obs)));
		return drawImage(image, transform, obs);
	}
	
	public boolean drawImage(java.awt.Image image, int x, int y, int width, int height, java.awt.Color bgColor, java.awt.image.ImageObserver obs){
		java.awt.geom.AffineTransform transform = java.awt.geom.AffineTransform.getTranslateInstance((double)x, (double)y);
		transform.concatenate(java.awt.geom.AffineTransform.getScaleInstance((double)width / (double)image.getWidth(obs), (double)height / (double)image.getHeight(obs)));
		return drawImage(image, transform, obs);
	}
	
	/**
	 * Only BufferedImage sources are cut; reversed corners are normalised with min and abs, so
	 * flips are not reproduced. For sx 10..50 and dx 100..20, a 40-wide sub-image is drawn at x 20
	 * with width 80.
	 */
	public boolean drawImage(java.awt.Image image, int dx1, int dy1, int dx2, int dy2, int sx1, int sy1, int sx2, int sy2, java.awt.image.ImageObserver obs){
		java.awt.image.BufferedImage img = null;
		if (image instanceof java.awt.image.BufferedImage){
			img = ((java.awt.image.BufferedImage)image).getSubimage(Math.min(sx1, sx2), Math.min(sy1, sy2), Math.abs(sx2 - sx1), Math.abs(sy2 - sy1));
		}
			
		if (img != null)
			return drawImage(img, Math.min(dx1, dx2), Math.min(dy1, dy2), Math.abs(dx2 - dx1), Math.abs(dy2 - dy1), obs);
		else
			return false;
	}
	
	public boolean drawImage(java.awt.Image image, int dx1, int dy1, int dx2, int dy2, int sx1, int sy1, int sx2, int sy2, java.awt.Color bgColor, java.awt.image.ImageObserver obs){
		return drawImage(image, dx1, dy1, dx2, dy2, sx1, sy1, sx2, sy2, obs);
	}
	
	public void drawLine(int x1, int y1, int x2, int y2){
		draw(new java.awt.geom.Line2D.Double((double)x1, (double)y1, (double)x2, (double)y2));
	}
	
	public void drawOval(int x, int y, int width, int height){
		draw(new java.awt.geom.Ellipse2D.Double((double)x, (double)y, (double)width, (double)height));
	}
	
	/**
	 * The path is closed so the last vertex joins the first; n of 0 draws nothing.
	 */
	public void drawPolygon(int[] xCoords, int[] yCoords, int n){
		if (n == 0)
			return;
		java.awt.geom.GeneralPath path = new java.awt.geom.GeneralPath();
		path.moveTo((float)xCoords[0],(float)yCoords[0]);
		for (int i = 1; i < n; i++)
			path.lineTo(xCoords[i],yCoords[i]);
        path.closePath();			
		draw(path);
	}
	
	public void drawPolyline(int[] xCoords, int[] yCoords, int n){
		if (n == 0)
			return;
		java.awt.geom.GeneralPath path = new java.awt.geom.GeneralPath();
		path.moveTo((float)xCoords[0],(float)yCoords[0]);
		for (int i = 1; i < n; i++)
			path.lineTo(xCoords[i],yCoords[i]);
		draw(path);
	}
	
	public void drawRoundRect(int x, int y, int width, int height, int arcw, int arch){
		draw(new java.awt.geom.RoundRectangle2D.Float((float)x, (float)y, (float)width, (float)height, (float)arcw, (float)arch));
	}
	
	public void fillArc(int x, int y, int width, int height, int startAngle, int arcAngle){
		fill(new java.awt.geom.Arc2D.Float((float)x, (float)y, (float)width, (float)height, (float)startAngle, (float)arcAngle, java.awt.geom.Arc2D.PIE));	
	}
	
	public void fillOval(int x, int y, int width, int height){
		fill(new java.awt.geom.Ellipse2D.Float((float)x, (float)y, (float)width, (float)height));			
	}
	
	public void fillPolygon(int[] xCoords, int[] yCoords, int nPoints){
	
	}
	
	public void fillRect(int x, int y, int width, int height){
		fill(new java.awt.Rectangle(x, y, width, height));
	}
	
	public void fillRoundRect(int x, int y, int width, int height, int arcw, int arch){
		fill(new java.awt.geom.RoundRectangle2D.Float((float)x, (float)y, (float)width, (float)height, (float)arcw, (float)arch));	
	}
	
	/**
	 * Returns a copy, or null when no clip is set.
	 */
	public java.awt.Shape getClip(){
		return this.clip != null ? (java.awt.Shape)this.clip.clone() : null;
	}
	
	public java.awt.Rectangle getClipBounds(){
		return this.clip != null ? this.clip.getBounds() : null;
	}
	
	public java.awt.Color getColor(){
		return this.color;
	}
	
	public java.awt.Font getFont(){
		return this.font;
	}
	
	public java.awt.FontMetrics getFontMetrics(java.awt.Font font){
		return java.awt.Toolkit.getDefaultToolkit().getFontMetrics(font);
	}
	
	/**
	 * Replaces rather than intersects; null removes the clip, and the next apply call then resets
	 * it on the recorder.
	 */
	public void setClip(java.awt.Shape clip){
		this.clip = clip != null ? new java.awt.geom.Area(clip) : null;
		invalidateClip();
	}
	
	public void setClip(int x, int y, int width, int height){
		this.clip = new java.awt.geom.Area(new java.awt.Rectangle(x, y, width, height));
		invalidateClip();
	}
	
	/**
	 * The colour also becomes the paint, so later fills use it.
	 */
	public void setColor(java.awt.Color color){
		this.color = color;
		this.paint = color;
	}
	
	public void setFont(java.awt.Font font){
		this.font = font;
	}
	
	public void setPaintMode(){
	}
	
	public void setXORMode(java.awt.Color xorMode){
		this.xorColor = xorMode;
	}
	
	/**
	 * Renders the paint over the shape's device bounds into a bitmap; tile[0] receives the device
	 * rectangle that the bitmap covers, which resolvePaint uses to place it.
	 */
	private ImageResult2 createPaintRaster(
			java.awt.Paint paint,  
	        java.awt.geom.AffineTransform transform, 
	        java.awt.Shape shape, 
	        Rectangle[] tile
			) throws RecordException {
		java.awt.Shape transformedShape = transform != null ? transform.createTransformedShape(shape) : shape;

		java.awt.PaintContext context = null;
		try{
			java.awt.Rectangle ptile = transformedShape.getBounds();
	        // Without capability 1 the tile origin is moved back toward a multiple of its size.
	        // For x=25 and width=10 this gives dx=round(5/3)=2, so x=23 and width=12.
	        if (!target.supports(1)) {
	        	int dx = ptile.width == 0 ? 0 : Math.round((float)(ptile.x % ptile.width) / (ptile.x / ptile.width + 1));
	        	int dy = ptile.height == 0 ? 0 : Math.round((float)(ptile.y % ptile.height) / (ptile.y / ptile.height + 1));
	        	ptile.x -= dx;
	        	ptile.y -= dy;
	        	ptile.width += dx;
	        	ptile.height += dy;
	        }	        

	        tile[0] = ptile;
			// Device bounds are the adjusted tile, user bounds are the untransformed shape bounds,
			// and a null transform becomes identity.
			context = paint.createContext(java.awt.image.DirectColorModel.getRGBdefault(), ptile, shape.getBounds2D(), transform != null ? transform : new java.awt.geom.AffineTransform(), renderingHints);
			java.awt.image.ColorModel c = context.getColorModel();	
			java.awt.image.Raster raster = context.getRaster(ptile.x, ptile.y, ptile.width, ptile.height);
			// The pixels are copied into a new raster so the image stays valid after the context
			// is disposed in the finally block.
			java.awt.image.WritableRaster r = raster.createCompatibleWritableRaster();			
			r.setDataElements(0, 0, raster);
			java.awt.image.BufferedImage image = new java.awt.image.BufferedImage(c, r, false, null);
			
			int[] invFlag = new int[1];
			// Uses the same header values as the texture-brush result in resolvePaint.
			return new ImageResult2((short)6, (short)0, new BmpImage(image, false, invFlag));
		}
		finally{
			if (context != null)
				context.dispose();
		}
	}
	
	/**
	 * For a null or identity transform, both tiles are unit rectangles. Otherwise the four
	 * magnitudes are compared; when the share of e3 and e4 is below 1e-4, each scale is turned
	 * into a fraction. tiles[0] takes the denominators as its size, and tiles[1] takes the rounded
	 * translation as its origin and the numerators as its size.
	 */
	private static boolean splitTransform(java.awt.geom.AffineTransform transform, Rectangle[] tiles){
		if ((transform == null) || transform.isIdentity()){
			tiles[0] = new java.awt.Rectangle(0, 0, 1, 1);
			tiles[1] = new java.awt.Rectangle(0, 0, 1, 1);
			return true;
		}
		else{
			double e1 = transform.getScaleX();
			double e2 = transform.getScaleY();
			double e3 = transform.getScaleX();
			double e4 = transform.getShearY();
			
			double a = Math.abs(e1) + Math.abs(e2) + 
					Math.abs(e3) +
					Math.abs(e4);
			
			if (((Math.abs(e3) + Math.abs(e4)) / a) < 1e-4){
				long s1 = toFraction(e1, 0x7FFF);
				long s2 = toFraction(e2, 0x7FFF);
				tiles[0] = new java.awt.Rectangle(0, 0, (int)(s1 & 0xFFFFFFFF), (int)(s2 & 0xFFFFFFFF));
				tiles[1] = new java.awt.Rectangle((int)Math.round(transform.getTranslateX()), (int)Math.round(transform.getTranslateY()), (int)(s1 >> 32), (int)(s2 >> 32));
				return true;
			}
			return false;
		}
	}

	/**
	 * Approximates d by numerator/denominator with both at most maxNominator, packing the signed
	 * numerator in the high 32 bits and the denominator in the low 32. For d=0.5 the doubling
	 * stops at 2^62, 2^61/2^62 is stripped to 1/2, and the result is 0x0000000100000002. For d=0
	 * the result is 0/1.
	 */
	public static long toFraction(double d, int maxNominator){
		int sign = 1;
		if (d < 0.0d){
			sign = -1;
			d = -d;
		}		
		long bdog = 1;
		
		// Doubles the denominator until d times it exceeds 2^62 or it reaches 2^62, keeping as
		// many binary digits of d as a long holds.
		while ((bdog <= 0x3FFFFFFFFFFFFFFFL) && (((d * bdog) <= 4.611686018427388E18)))
			bdog <<= 1;
		
		
		long numerator = Math.round(d * bdog);	
		
		//Strip common powers of two
		while ((numerator & 0xF) == 0){
			if ((bdog & 0xF) == 0)
			{
				numerator >>= 4;
				bdog >>= 4;
			}
			else
				break;
		}
		while ((numerator & 0x1) == 0){
			if ((bdog & 0x1) == 0)
			{
				numerator >>= 1;
				bdog >>= 1;
			}
			else
				break;
		}
		
		// Each pass tries every prime with four roundings, numerator and denominator each rounded
		// down or up to a multiple of it. The pair with the smallest error against d is divided by
		// that prime, until both values fit.
		while ((numerator > maxNominator) || (bdog > maxNominator))
		{
			long k1 = 0;
			long k2 = 0;
			int p = 0;
			double minError = Double.MAX_VALUE;
			
			for (int i = PRIMES.length-1; i>=0; i--){
				int nod = PRIMES[i];
				long mod_e1 = numerator % nod;
				long mod_e2 = bdog % nod;
				
				double v = Math.abs(((double)numerator - mod_e1) / (bdog - mod_e2) - d);				
				if (v < minError){
					minError = v;
					p = nod;
					k1 = -mod_e1;
					k2 = -mod_e2;
				}
				
				v = Math.abs(((double)numerator + nod - mod_e1) / (bdog - mod_e2) - d);				
				if (v < minError){
					minError = v;
					p = nod;
					k1 = nod - mod_e1;
					k2 = -mod_e2;
				}
				
				v = Math.abs(((double)numerator - mod_e1) / (bdog + nod - mod_e2) - d);				
				if (v < minError){
					minError = v;
					p = nod;
					k1 = -mod_e1;
					k2 = nod - mod_e2;
				}
				
				v = Math.abs(((double)numerator + nod - mod_e1) / (bdog + nod - mod_e2) - d);				
				if (v < minError){
					minError = v;
					p = nod;
					k1 = nod - mod_e1;
					k2 = nod - mod_e2;
				}
			}
			
			numerator += k1;
			bdog += k2;
			numerator /= p;
			bdog /= p;
		}
				
		// With the operator precedence, the signed numerator is shifted into the high word and
		// masked, then ORed with the denominator, which is positive here.
		return sign * numerator << 32 & 0xFFFFFFFF00000000L | (int) bdog;
	}

	
	/**
	 * Reads one subpath and reports its kind. Curves give kindUnsupported. A diagonal edge gives
	 * kindPolyPolyline if the last segment read was a close, otherwise kindPolyline. Axis-parallel
	 * edges that end in a close give kindRect below six counted segments and kindCurve at six or
	 * more.
	 */
	private static int classifySegments(java.awt.geom.PathIterator iterator) {
		float[] crds = new float[6];
		float startX = 0.0f;
		float startY = 0.0f;
		float lastX = 0.0f;
		float lastY = 0.0f;
		boolean hasCurves = false;
		boolean hasLines = false;
		int segmentType = 0;
		int segments = 0;
		scan:
		for (; !iterator.isDone(); iterator.next()) {
			segmentType = iterator.currentSegment(crds);
			// Counts segments; a line to the point already reached is taken back off, so duplicate
			// vertices do not push a rectangle over the limit.
			segments++;

			switch (segmentType) {
			case PathIterator.SEG_MOVETO: {
				// a further move starts the next subpath, which is left for the next call
				if (segments > 1)
					break scan;
				lastX = startX = crds[0];
				lastY = startY = crds[1];
				break;
			}
			case PathIterator.SEG_CLOSE: {
				// A close is checked as a line back to the subpath start, so the closing edge gets
				// the same diagonal and duplicate test.
				crds[0] = startX;
				crds[1] = startY;
			}
			case PathIterator.SEG_LINETO: {
				// A line is diagonal only when both coordinates change; an edge that moves in just
				// one axis keeps the subpath axis-aligned.
				if ((lastX != crds[0]) && (lastY != crds[1]))
					hasLines = true;
				else if ((lastX == crds[0]) && (lastY == crds[1]))
					segments--;
				lastX = crds[0];
				lastY = crds[1];
				break;
			}
			case PathIterator.SEG_CUBICTO: {
				hasCurves = true;
				lastX = crds[4];
				lastY = crds[5];
				break;
			}
			case PathIterator.SEG_QUADTO: {
				hasCurves = true;
				lastX = crds[2];
				lastY = crds[3];
				break;
			}
			}
		}
		// Tests the last segment read, which is the next subpath's move when the scan stopped on
		// one.
		boolean isClose = segmentType == java.awt.geom.PathIterator.SEG_CLOSE;
		if (hasCurves)
			return kindUnsupported;
		if (hasLines)
			if (isClose)
				return kindPolyPolyline; // Polygon
			else
				return kindPolyline;
		if (!isClose)
			return kindPolyline;
		return (segments < 6) ? kindRect : kindCurve;	    
	}

	/**
	 * Combines the subpath kinds. Rect or curve subpaths merge to kindCurve, and mixed with
	 * polygon kinds give kindComplex. Repeated polylines give kindPolygon. Some mixes end early as
	 * kindUnsupported. An empty shape gives kindNone; two open polylines give kindPolygon.
	 */
	private static int classifyShape(java.awt.Shape shape){
		int kind = kindNone;
		java.awt.geom.PathIterator iterator = shape.getPathIterator(null);
		// each call to classifySegments consumes one subpath
		while (!iterator.isDone()) {
			int subKind = classifySegments(iterator);
			switch (subKind){
				case kindRect:
				case kindCurve:{
					if (kind == kindNone)
						kind = subKind;
					else if ((kind == kindRect) || (kind == kindCurve))
						kind = kindCurve;
					else if (kind == kindPolyline)
						return kindUnsupported;
					else
						kind = kindComplex;
					break;
				}
				case kindPolyline:{
					if (kind == kindNone)
						kind = subKind;
					else if ((kind == kindPolyline) || (kind == kindPolygon))
						kind = kindPolygon;
					else
						return kindUnsupported;
					break;
				}
				case kindPolyPolyline:{
					if (kind == kindNone)
						kind = subKind;
					else if ((kind == kindPolyPolyline) || (kind == kindComplex))
						kind = kindPolygon;
					else
						return kindUnsupported;
					break;
				}
				case kindUnsupported:
					return kindUnsupported;
				default:
					break;
			}			
		}
		return kind;
	}
	
	private static java.awt.Rectangle boundsOf(java.awt.Shape shape) {
		return shape.getBounds();
	}

	/**
	 * Splits the shape into horizontal bands at each distinct vertex y. In each band, cells
	 * between neighbouring distinct x values are sampled at their centres with contains, and runs
	 * of inside cells become rectangles. A 10x5 rectangle at the origin yields one rectangle
	 * (0,0,10,5); curves throw AssertionError.
	 */
	private static ClipRegion toRegion(java.awt.Shape shape){
		java.util.ArrayList<Rectangle> rects = new java.util.ArrayList<Rectangle>();
		java.util.TreeSet<Float> xs = new java.util.TreeSet<Float>();
		java.util.TreeSet<Float> ys = new java.util.TreeSet<Float>();

		java.awt.geom.PathIterator iterator = shape.getPathIterator(null);
		
		while (!iterator.isDone()) {
			float[] crds = new float[6];
			int segmentType = iterator.currentSegment(crds);
			
			switch (segmentType){
		        case java.awt.geom.PathIterator.SEG_MOVETO:  
		        case java.awt.geom.PathIterator.SEG_LINETO:
			        xs.add(crds[0]);
			        ys.add(crds[1]);
		            break; 			    
		        case java.awt.geom.PathIterator.SEG_QUADTO:
		        case java.awt.geom.PathIterator.SEG_CUBICTO:
		        	throw new java.lang.AssertionError("Can't convert curves to GDI region.");
		        case java.awt.geom.PathIterator.SEG_CLOSE:
		        default:
		        	break;
			}
			iterator.next();
		}

		java.util.Iterator<Float> xIt = xs.iterator();
		java.util.Iterator<Float> yIt = ys.iterator();	
		
		if (xIt.hasNext() && yIt.hasNext()){				
	        float y1 = yIt.next();			
			while (yIt.hasNext()){
				float y2 = yIt.next();

				int yi1 = Math.round(y1);
				int yi2 = Math.round(y2);
				
				// rows that round to the same line are merged into the next band
				if (yi2 - yi1 != 0){				
					java.util.Iterator it = xs.iterator();
					float x1 = (float)it.next();
					float tx = Float.NaN;
			        float ty = (float)(y1 + y2) / 2.0f;
					while (it.hasNext()){
				    	float x2 = (float)it.next();
				    	
				        float tx2 = (float)(x1 + x2) / 2.0f; 
				        
				        // The run starts at the first inside cell and is closed at the left edge
				        // of the first outside cell, or after the loop at the last x.
				        if (shape.contains((double)tx2, (double)ty)){
				        	if (Float.isNaN(tx))
				        		tx = x1;
				    	}
				    	else{
				        	if (!Float.isNaN(tx))
				        	{
				        		int xi1 = Math.round(tx);
				        		int xi2 = Math.round(x1);
				        		rects.add(new java.awt.Rectangle(xi1, yi1, xi2 - xi1, yi2 - yi1));
				        		tx = Float.NaN;
				        	}
				    	}
				        x1 = x2;
			    	}
					if (!Float.isNaN(tx)){
        				int xi1 = Math.round(tx);
        				int xi2 = Math.round(x1);
						rects.add(new java.awt.Rectangle(xi1, yi1, xi2 - xi1, yi2 - yi1));
						tx = Float.NaN;
					}
					y1 = y2;
				}
			}
			return new ClipRegion(rects.toArray(new java.awt.Rectangle[rects.size()]));
		}
		// A shape with no vertices gives a single empty rectangle, not an empty array.
		return new ClipRegion(new java.awt.Rectangle(0, 0, 0, 0));
	}
	
	/**
	 * Makes the region the recorder's clip; nothing is filled.
	 */
	private void fillRegion(ClipRegion region){
		target.selectClipRegion(region);
	}
	
	private void emitFillPath(java.awt.Shape shape){
		emitPath(shape);
		target.selectClipPath();		
	}
	
	/**
	 * Maps WIND_NON_ZERO to 2 and every other rule to 1, sending the mode only when it differs
	 * from the last one sent.
	 */
	private void emitPath(java.awt.Shape shape){		
		//Saving winding rule
		int windingMode = shape.getPathIterator(null).getWindingRule() == java.awt.geom.PathIterator.WIND_NON_ZERO ? 2 : 1;
		if (windingMode != this.windingState)
		{
			target.setPolyFillMode(windingMode);
			this.windingState = windingMode;
		}
		target.writePath(shape);
	}
	
	/**
	 * Collects every move and line point into one list, with closes ignored, so several subpaths
	 * merge into one polygon; curves throw AssertionError.
	 */
	private Point[] toPoints(java.awt.Shape shape){
		java.util.ArrayList<Point> points = new java.util.ArrayList<Point>();
		java.awt.geom.PathIterator iterator = shape.getPathIterator(null);
		float[] crds = new float[6];
		while (!iterator.isDone()) {
			int segmentType = iterator.currentSegment(crds);			
			switch (segmentType){
		        case java.awt.geom.PathIterator.SEG_MOVETO:  
		        case java.awt.geom.PathIterator.SEG_LINETO:
		        {
		        	points.add(new Point(Math.round(crds[0]), Math.round(crds[1])));
		        }
		        break; 			    
		        case java.awt.geom.PathIterator.SEG_CLOSE:
		        break;
		        case java.awt.geom.PathIterator.SEG_QUADTO:
		        case java.awt.geom.PathIterator.SEG_CUBICTO:
		        default:
		            throw new java.lang.AssertionError("Trying to convert inapropriate shape to a polygon");
			}
			iterator.next();
		}
		return points.toArray(new Point[points.size()]);
	}
	
	/**
	 * Each close ends a polygon, so points after the last close are dropped.
	 */
	private Point[][] toPolygons(java.awt.Shape shape){
		java.util.ArrayList<Point[]> polygons = new java.util.ArrayList<Point[]>();
		java.util.ArrayList<Point> points = new java.util.ArrayList<Point>();
		java.awt.geom.PathIterator iterator = shape.getPathIterator(null);
		float[] crds = new float[6];
		while (!iterator.isDone()) {
			int segmentType = iterator.currentSegment(crds);			
			switch (segmentType){
		        case java.awt.geom.PathIterator.SEG_MOVETO:  
		        case java.awt.geom.PathIterator.SEG_LINETO:
		        {
		        	points.add(new Point(Math.round(crds[0]), Math.round(crds[1])));
		        }
		        break;
		        case java.awt.geom.PathIterator.SEG_CLOSE:{
		        	polygons.add(points.toArray(new Point[points.size()]));
		        	points.clear();
		        }
		        break; 			    
		        case java.awt.geom.PathIterator.SEG_QUADTO:
		        case java.awt.geom.PathIterator.SEG_CUBICTO:
		        default:
		            throw new java.lang.AssertionError("Trying to convert inapropriate shape to a polygon");
			}
			iterator.next();
		}
		

		return polygons.toArray(new Point[polygons.size()][]);
	}
	
	/**
	 * A close repeats the first point of the whole list, so the outline ends where it began.
	 */
	private Point[] toPolyline(java.awt.Shape shape){
		java.util.ArrayList<Point> points = new java.util.ArrayList<Point>();
		java.awt.geom.PathIterator iterator = shape.getPathIterator(null);
		float[] crds = new float[6];
		float sx = 0, sy = 0;
		while (!iterator.isDone()) {
			int segmentType = iterator.currentSegment(crds);			
			switch (segmentType){
		        case java.awt.geom.PathIterator.SEG_MOVETO:  
		        case java.awt.geom.PathIterator.SEG_LINETO:
		        	points.add(new Point(Math.round(crds[0]), Math.round(crds[1])));
		        break;		        
		        case java.awt.geom.PathIterator.SEG_CLOSE:
		        	points.add((Point)points.get(0).clone());
		        break; 			    
		        case java.awt.geom.PathIterator.SEG_QUADTO:
		        case java.awt.geom.PathIterator.SEG_CUBICTO:
		        default:
		            throw new java.lang.AssertionError("Trying to convert inapropriate shape to a polyline");
			}
			iterator.next();
		}
		return points.toArray(new Point[points.size()]);
	}
	
	/**
	 * A move first flushes the current polyline and then falls through to add its own point as the
	 * start of the next one.
	 */
	private Point[][] toPolypolyline(java.awt.Shape shape){
		java.util.ArrayList<Point[]> polylines = new java.util.ArrayList<Point[]>();
		java.util.ArrayList<Point> points = new java.util.ArrayList<Point>();
		java.awt.geom.PathIterator iterator = shape.getPathIterator(null);
		float[] crds = new float[6];
		while (!iterator.isDone()) {
			int segmentType = iterator.currentSegment(crds);			
			switch (segmentType){
		        case java.awt.geom.PathIterator.SEG_MOVETO:
				{
					if (points.size() != 0){
					   	polylines.add(points.toArray(new Point[points.size()]));
					   	points.clear();						
					}
				}
		        case java.awt.geom.PathIterator.SEG_LINETO:
		        {
		        	points.add(new Point(Math.round(crds[0]), Math.round(crds[1])));
		        }
		        break;		        
		        case java.awt.geom.PathIterator.SEG_CLOSE:
		        	points.add((Point)points.get(0).clone());
		        break;
		        case java.awt.geom.PathIterator.SEG_QUADTO:
		        case java.awt.geom.PathIterator.SEG_CUBICTO:
		        default:
		            throw new java.lang.AssertionError("Trying to convert inapropriate shape to a polypolyline");
			}
			iterator.next();
		}
		if (points.size() != 0)
		   	polylines.add(points.toArray(new Point[points.size()]));

		return polylines.toArray(new Point[polylines.size()][]);
	}
	
	/**
	 * Solid brushes of any kind except 5 become a Border carrying colour, kind and hatch index.
	 * Kind 5 becomes its own bitmap when the tile matches the image size and capability 1 is
	 * supported. Every other paint, or a failed texture, is rendered to a raster; if that fails,
	 * the result is a gray Border.
	 */
	private Object resolvePaint(java.awt.Paint paint, java.awt.Shape shape, java.awt.geom.AffineTransform[] transforms){
		Brush brush = findPaintInfo(paint);

		if ((brush != null) && (brush.isGradient() != 1) && (brush.isGradient() == 0)){
			if (brush.getKind() != 5){
				Border border = new Border();
				border.setColor(brush.getColor());
				border.setKind(brush.getKind());
				border.setIndex(brush.getHatchStyle() != null ? brush.getHatchStyle().getValue() : 0);
				return border;
			}
			// a texture brush is passed on as a pattern bitmap when its tile matches the image size
			try{
				int[] invFlag = new int[1];
        		java.awt.Rectangle orect = new java.awt.Rectangle(0, 0, brush.getImage().getWidth(), brush.getImage().getHeight());
				if ((brush.getTile().width == orect.width) && (brush.getTile().height == orect.height) && target.supports(1)){
					if (transforms != null){
						// transforms[0] maps the shape into bitmap pixel space, and transforms[1],
						// combined with this.transform, becomes the world transform that maps
						// those pixels back.
						transforms[1] = Geometry2.createRectangleTransform(orect, brush.getTile());
						if (this.transform != null)
							transforms[1].preConcatenate(this.transform);
						transforms[0] = Geometry2.createRectangleTransform(brush.getTile(), orect);
					}
	        		return new ImageResult2((short)6, (short)0, new BmpImage(brush.getImage(), false, invFlag));	
				}
			}
			catch (RecordException ex){}
		}
		try{
			Rectangle[] tile = new Rectangle[1];
			// Here transform is the field this.transform, since no parameter has that name.
			ImageResult2 result = createPaintRaster(paint, transform, shape, tile);

			//creating transform for converting recorder space to absolute position space  
			if (transforms != null){
	        	Rectangle orect = new java.awt.Rectangle(0, 0, result.getBitmap().getImage().getWidth(), result.getBitmap().getImage().getHeight());
				transforms[1] = Geometry2.createRectangleTransform(orect, tile[0]);    	
				
				transforms[0] = Geometry2.createRectangleTransform(tile[0], orect);
				// this.transform is concatenated into the shape mapping, so user-space coordinates
				// reach bitmap pixels, while transforms[1] maps bitmap pixels to the device tile.
				if (this.transform != null)
					transforms[0].concatenate(transform);
			}

			return result;
		}
		catch (RecordException ex){
			return new Border(java.awt.Color.gray);
		}		
	}
	
	/**
	 * Returns null when no resolver recognises the stroke, which in draw means outlining through
	 * createStrokedShape.
	 */
	private Paint2 createStrokeStyle(java.awt.Stroke stroke, Border primary){		
		StrokeInfo info = findStrokeInfo(stroke);
		if (info != null){
			Paint2 p = new Paint2();
			p.setBrush(primary);
			// 0x10000 marks a geometric pen
			p.setStyle(info.getStyle() | 0x10000);
			p.setWidth(info.getWidth());
			p.setDashPattern(info.getDashPattern());
			return p;			
		}
		else
			return null;
	}
	
	/**
	 * Selects the brush only when it differs from the cached index.
	 */
	private void setPaintState(int paint){
		if (this.paintState != paint) {
			this.paintState = paint;
			target.selectObject(paint);
		}		
	}
	
	private void popStroke(int paint){
		target.deleteObject(paint);
	}
	
	/**
	 * Selects a brush for the current paint unless paintState already holds its index; the
	 * selected index is recorded in strokeState.
	 */
	private void applyFillPaint(java.awt.Shape shape){
		Object paintInfo = resolvePaint(this.paint, shape, null);
		if (paintInfo != null){
			int paint = target.createBrush(paintInfo);
			if (this.paintState != paint){
				this.strokeState = paint;
				target.selectObject(paint);
			}
		}		
	}
	
	/**
	 * Creates a brush for the current paint and deletes it unless paintState already holds that
	 * index.
	 */
	private void emitFillPaint(java.awt.Shape shape){
		Object paintInfo = resolvePaint(this.paint, shape, null);
		if (paintInfo != null){
			int paint = target.createBrush(paintInfo);
			if (this.paintState != paint)
				target.deleteObject(paint);
		}		
	}
	
	/**
	 * Selects a brush for Border.DEFAULT once; paintState -1 marks that it is in place.
	 */
	private void resetPaint(){
		if (this.paintState == -1)
			return;
		
		this.paintState = -1;
		target.selectObject(target.createBrush(Border.DEFAULT));
	}
	
	/**
	 * Sends the clip when it is stale (below 0), or when one exists but nothing has been sent (0).
	 * The shape is mapped through the given transform for classification. Rect and curve kinds
	 * become a banded region; other kinds write this.clip itself as a clip path.
	 */
	private void applyClip(java.awt.geom.AffineTransform transform){	
		boolean isTransformed = (transform != null) && (!transform.isIdentity());
		if ((this.clipState < 0) || ((this.clipState == 0) && (this.clip != null))){
			if (clip == null){
				target.resetClip();
				this.clipState = 0;
			}
			else{			
				java.awt.Shape shape = isTransformed ? transform.createTransformedShape(this.clip) : clip;
				int kind = classifyShape(shape);
				if ((kind == kindRect) || (kind == kindCurve))
					target.selectClipRegion(toRegion(shape));
				else{			
					emitPath(clip);
					target.selectClipPath();
				}
				this.clipState = 1;
			}
		}
	}
	
	/**
	 * Sends a paint-specific world transform. A non-identity value sets transformState to -1, so
	 * the next applyTransform restores this.transform, and the clip is re-sent in the new space.
	 */
	private void emitTransform(java.awt.geom.AffineTransform transform){
		target.setWorldTransform(transform);

		this.transformState = (transform != null) && (!transform.isIdentity()) ? -1 : 0;
		invalidateClip();
		
		applyClip(transform);
		
		// Composite mode is sent whenever a value has been set and it differs from alphaState.
		if ((compositeAlpha != alphaState) && (compositeAlpha >= 0))
			target.setCompositeMode(compositeAlpha);
	}
	
	private void popPaint(int paint){
		target.deleteObject(paint);
	}
	
	/**
	 * Creates and selects a font handle for the current font and returns it so the caller can
	 * delete it.
	 */
	private int emitFontState(){
		int index = target.createFont(new FontDescriptor(this.font));
		setFontState(index);
		return index;
	}
	
	/**
	 * Re-sends this.transform when it is stale, or when nothing has been sent yet but the
	 * transform is not identity; 1 then marks a sent non-identity transform. A stale clip is
	 * re-sent after it.
	 */
	private void applyTransform(){
		boolean isTransformed = (transform != null) && (!transform.isIdentity());
		if ((this.transformState < 0) || ((this.transformState == 0) && (isTransformed))){
			this.target.setWorldTransform(this.transform);
			this.transformState = isTransformed ? 1 : 0;
			if (this.clipState > 0)
				this.clipState = -1;
		}
		
		applyClip(transform);
		
		if ((compositeAlpha != alphaState) && (compositeAlpha >= 0))
			target.setCompositeMode(compositeAlpha);
	}
	
	/**
	 * Selects the pen only when it differs from the cached index.
	 */
	private void setStrokeState(int strokeIndex) {
		if (this.strokeState == strokeIndex)
			return;

		this.strokeState = strokeIndex;
		target.selectObject(strokeIndex);
	}
	
	/**
	 * Selects the font only when it differs from the cached index.
	 */
	private void setFontState(int fontIndex){			
		if (this.fontState != fontIndex){
			target.selectObject(fontIndex);
			this.fontState = fontIndex;
		}
	}

	private void popFont(int fontIndex){
		target.deleteObject(fontIndex);
	}


	/**
	 * Sends this.transform combined with the argument, or whichever of them is not identity.
	 * Combined or argument-only transforms mark transformState -1 so the next plain drawing call
	 * restores this.transform; using this.transform alone marks 1.
	 */
	private void emitTransformAndClip(java.awt.geom.AffineTransform transform){
		if ((this.transform != null) && (!this.transform.isIdentity())){
			if ((transform != null) && (!transform.isIdentity())){
				java.awt.geom.AffineTransform renderTransform = (java.awt.geom.AffineTransform)this.transform.clone();
				renderTransform.concatenate(transform);
				this.target.setWorldTransform(renderTransform);
				this.transformState = (renderTransform != null) && (!renderTransform.isIdentity()) ? -1 : 0;
				invalidateClip();
				applyClip(renderTransform);
			}
			else{
				this.target.setWorldTransform(this.transform);
				this.transformState = (this.transform != null) && (!this.transform.isIdentity()) ? 1 : 0;
				invalidateClip();
				applyClip(this.transform);
			}				
		}
		else{
			this.target.setWorldTransform(transform);
			this.transformState = (transform != null) && (!transform.isIdentity()) ? -1 : 0;
			invalidateClip();
			applyClip(transform);
		}
		
		if ((compositeAlpha != alphaState) && (compositeAlpha >= 0))
			target.setCompositeMode(compositeAlpha);

	}
	
	/**
	 * Clears the world transform only when one may be set, then re-sends the clip in identity
	 * space.
	 */
	private void resetTransform(){	
		if (transformState != 0) {
			target.setWorldTransform((java.awt.geom.AffineTransform)null);
			this.transformState = 0;
			invalidateClip();
			applyClip((java.awt.geom.AffineTransform)null);
		}

		if ((compositeAlpha != alphaState) && (compositeAlpha >= 0))
			target.setCompositeMode(compositeAlpha);
	}
	
	/**
	 * Only a sent clip (1) is downgraded to stale; 0 stays 0, so with no clip set nothing is
	 * re-sent.
	 */
	private void invalidateClip(){
		if (this.clipState > 0)
			this.clipState = -1;
	}
	
	/**
	 * Marks both transform and clip for re-sending, since the clip follows the transform.
	 */
	private void invalidateTransform(){
		if (this.transformState > 0)
			this.transformState = -1;
		if (this.clipState > 0)
			this.clipState = -1;
	}
	
	/**
	 * Selects a null pen once so polygons are filled without an outline; strokeState -1 records
	 * that.
	 */
	private void resetStrokeState(){
		if (strokeState == -1)
			return;
		
		strokeState = -1;
		target.selectObject(target.createPen(Paint2.NULL_PEN));
	}
	
	private void popStrokeState(){
		target.deleteObject(target.createPen(Paint2.NULL_PEN));
	}
	
	/**
	 * Selects a pen for the current stroke, coloured from a solid paint or black otherwise, unless
	 * the cached index matches; nothing happens when no resolver knows the stroke.
	 */
	private void applyStrokePaint(java.awt.Shape shape){

		Object primary = resolvePaint(this.paint, shape, null);
		Border pb;
		if ((primary != null) && (primary instanceof Border)) 
			pb = (Border)primary;
		else
			pb = new Border(java.awt.Color.BLACK);		
		Paint2 paint = createStrokeStyle(this.stroke, pb);
		
		if (paint != null){
			int strokeIndex = target.createPen(paint);

			if (strokeState != strokeIndex){
				strokeState = strokeIndex;
				target.selectObject(strokeIndex);
			}
		}
	}
	
	/**
	 * Same pen construction as applyStrokePaint, but the handle is deleted at once instead of
	 * selected.
	 */
	private void applyStrokePaintAndPop(java.awt.Shape shape){

		Object primary = resolvePaint(this.paint, shape, null);
		Border pb;
		if ((primary != null) && (primary instanceof Border)) 
			pb = (Border)primary;
		else
			pb = new Border(java.awt.Color.BLACK);		
		Paint2 paint = createStrokeStyle(this.stroke, pb);
		
		if (paint != null){
			int strokeIndex = target.createPen(paint);
			target.deleteObject(strokeIndex);
		}
	}
	
	/**
	 * Returns the first non-null brush from the resolvers in order, or null when none recognises
	 * the paint.
	 */
	private Brush findPaintInfo(java.awt.Paint paint){
		Brush info = null;
		for (int i = 0; i < this.resolvers.length; i++){			
			FontSubstitution resolver = resolvers[i];
			info = resolver.resolvePaint(paint);
			if (info != null)
				return info;
		}
		return info;
	}
	
	/**
	 * Same lookup order for strokes; null means no pen can be built.
	 */
	private StrokeInfo findStrokeInfo(java.awt.Stroke stroke){
		StrokeInfo info = null;
		for (int i = 0; i < this.resolvers.length; i++){
			FontSubstitution resolver = this.resolvers[i];
			info = resolver.resolveStroke(stroke);
			if (info != null)
				return info;
		}
		return info;
	}
	
	/**
	 * Same lookup order for composites; null makes setComposite use the KIND_13 value.
	 */
	private PaletteKind findCompositeInfo(java.awt.Composite composite){
		PaletteKind info = null;
		for (int i = 0; i < this.resolvers.length; i++){
			FontSubstitution resolver = this.resolvers[i];
			info = resolver.resolveComposite(composite);
			if (info != null)
				return info;
		}
		return info;
	}
}

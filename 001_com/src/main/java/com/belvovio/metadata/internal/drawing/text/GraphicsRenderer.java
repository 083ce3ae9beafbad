/*
 * Wraps a Graphics2D and draws images, rectangles and text onto it, laying out and measuring text
 * through TextLayout runs. renderText and measureTextInternal share the layout path: both build a
 * TextLayout over the same graphics and walk its runs with nextRun until it returns null.
 * renderText replaces the paint, font, transform and clip on the wrapped graphics and puts them
 * back in nested finally blocks. unitIndex and the static unitFactors table scale text origins,
 * and applyTransform keeps its own Matrix2D holding the last transform it set.
 */
package com.belvovio.metadata.internal.drawing.text;

import com.belvovio.metadata.internal.core.imaging.common.system.fonts.FontRegistry;
import com.belvovio.metadata.internal.core.imaging.common.system.fonts.FontDefaults;
import com.belvovio.metadata.internal.core.imaging.common.system.fonts.FontSource;
import com.belvovio.metadata.internal.core.imaging.common.system.exceptions.UnsupportedOperation;
import com.belvovio.metadata.internal.core.imaging.common.FontNameResolver;
import com.belvovio.metadata.internal.core.imaging.common.Color2;
import com.belvovio.metadata.internal.core.imaging.common.awt.drawing.Holder;
import com.belvovio.metadata.internal.core.imaging.common.awt.drawing.text.drawing2d.GraphicsState;
import com.belvovio.metadata.internal.core.imaging.common.awt.drawing.text.drawing2d.Matrix2D;
import com.belvovio.metadata.internal.core.imaging.common.awt.drawing.text.fonts.layout.TextLayout;
import com.belvovio.metadata.internal.core.imaging.common.awt.drawing.text.fonts.layout.TextRun;
import com.belvovio.metadata.internal.core.imaging.common.FontCache;

import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.Paint;
import java.awt.RenderingHints;
import java.awt.Shape;
import java.awt.geom.AffineTransform;
import java.awt.geom.Rectangle2D;
import java.util.Map;

public class GraphicsRenderer {
	/**
	 * Shared with subclasses; every drawing and measuring call works on this one object, so state
	 * set here, such as the paint in fillRectangle, stays on it.
	 */
	protected final Graphics2D graphics;
	/**
	 * Receives the last matrix given to applyTransform by copyTo, so the object itself is never
	 * replaced.
	 */
	private Matrix2D transformState;

	protected GraphicsRenderer(Graphics2D g) {
		graphics = g;
		transformState = new Matrix2D();
	}
	
	public Graphics2D getGraphics() {
		return graphics;
	}

	public static int getDpi() {
		return 96;
	}
	
	/**
	 * Indexed by unitIndex. Entries 0–2 are 1, index 3 is 96/72 ≈ 1.333, index 4 is 96, index 5 is
	 * 96/300 = 0.32 and index 6 is 96/25.4 ≈ 3.78. getUnitFactors returns this same array, so
	 * writes through it change scaling for every renderer.
	 */
	private static final float[] unitFactors = { 1f, 1f, 1f, (float)getDpi()/72, (float)getDpi(), (float)getDpi()/300, (float)getDpi()/25.4f };
	public static final float[] getUnitFactors() {
		return unitFactors;
	}

	public void drawElement(Color2 pen) {
		throw new UnsupportedOperation("");
	}

	public void dispose() {
		releaseGraphics();
	}

	public void releaseGraphics() {
		graphics.finalize();
	}

	public void drawImageRect(ImageBase image, float x, float y, float width, float height) {
		graphics.drawImage(image.getImage(), (int)x, (int)y, (int)width, (int)height, null);
	}

	public void drawImageAt(ImageBase image, PathPoint dest) {
		graphics.drawImage(image.getImage(), dest.getX(), dest.getY(), null);
	}

	public void drawImageXY(ImageBase image, int x, int y) {
		graphics.drawImage(image.getImage(), x, y, null);
	}

	public void drawImageBounds(ImageBase image, IntRectangle destRect) {
		drawImageXY(image, destRect.getX(), destRect.getY());
	}

	public void drawImageMapped(ImageBase image,  RectF destBounds, RectF sourceBounds, int sourceUnit) {
		graphics.drawImage(image.getImage(), (int)destBounds.getX(), (int)destBounds.getY(), (int)destBounds.getRight(),
				(int)destBounds.getBottom(), (int)sourceBounds.getX(), (int)sourceBounds.getY(), (int)sourceBounds.getRight(),
				(int)sourceBounds.getBottom(), null);
	}

	public void drawImageMappedBounds(ImageBase image, IntRectangle destRect, IntRectangle sourceBounds, int sourceUnit) {
		graphics.drawImage(image.getImage(), destRect.getX(), destRect.getY(), destRect.getRight(), destRect.getBottom(),
				sourceBounds.getX(), sourceBounds.getY(), sourceBounds.getRight(), sourceBounds.getBottom(),
				null);
	}

	public void tileImage(ImageBase image, int horizontalGap, int verticalGap) {
		throw new UnsupportedOperation("");
	}

	public void drawBorder(StrokeStyle pen, IntRectangle destRect) {
		graphics.drawRect(destRect.getX(), destRect.getY(), destRect.getWidth(), destRect.getHeight());
	}

	/**
	 * The bounds supply both the origin and the width and height used for alignment and clipping.
	 */
	public void drawTextInRect(String text, FontAttributes attrib, Brush brush, RectF bounds, PropertyFlags tokens) {
		renderText(text, attrib, brush, bounds.getX(), bounds.getY(), bounds.getWidth(), bounds.getHeight(),
				tokens);
	}

	/**
	 * Infinite bounds turn off clipping in renderText and make any non-zero alignment compute
	 * against a zero-sized box.
	 */
	public void drawTextAt(String text, FontAttributes attrib, Brush brush, float x, float y,
			PropertyFlags tokens) {
		renderText(text, attrib, brush, x, y, Float.POSITIVE_INFINITY, Float.POSITIVE_INFINITY, tokens);
	}

	/**
	 * Passes null tokens, so no alignment shift and no clipping take place.
	 */
	public void drawTextFormatted(String text, FontAttributes attrib, Brush brush, Point2  point) {
		renderText(text, attrib, brush, point.getX(), point.getY(), Float.POSITIVE_INFINITY, Float.POSITIVE_INFINITY, null);
	}
	
    private void renderText(String text, FontAttributes attrib, Brush brush, float x, float y, float maxwidth, float maxheight, PropertyFlags tokens) {
        if( brush == null ) throw new IllegalArgumentException("brush");
        if( attrib == null ) throw new IllegalArgumentException("font");
		
        // alignment 0 = near, 1 = center, 2 = far
        if( tokens != null && tokens.getAlignment() != 0) {
            // Measured against the same bounds, so the size is already clamped to them unless the
            // tokens request no clip.
            ArcRadii size = measureTextInternal(text, attrib, tokens, maxwidth, maxheight, null);
            float w = maxwidth, h = maxheight;
            // With infinite width both extents count as 0, so delta becomes minus the measured
            // size. Example: horizontal and centred with a measured height of 20 gives delta -20
            // and moves y up by 10.
            if( Holder.isInfinity(maxwidth) ) w = h = 0;
            
            // Vertical text shifts along x against the width, and other text shifts along y
            // against the height. Example: horizontal, centred, maxheight 100 and measured height
            // 40 give delta 60 and offset 30, so y moves down 30 and maxheight shrinks to 40.
            float delta = tokens.isVertical() ? w - size.getWidth() : h - size.getHeight();

            float offset = (tokens.getAlignment() == 1) ? delta / 2 : delta;             
            if( tokens.isVertical() ) {
                // For right-to-left vertical text with far alignment the origin stays put, though
                // the width is still reduced.
                if(!(tokens.isRightToLeft() && tokens.getAlignment() == 2)) x += offset;
                if( !Holder.isInfinity(maxwidth)) maxwidth -= delta;
            } else {
                y += offset;
                if( !Holder.isInfinity(maxwidth)) maxheight -= delta;
            }
        }

        // The paint and font are saved before being replaced so that the outer finally can put
        // them back even if layout throws.
        Paint oldPaint = graphics.getPaint();
        graphics.setPaint(brush.createPaint());
        Font oldfont = graphics.getFont();
        graphics.setFont(attrib.toFont());
        try {
            AffineTransform oldT = graphics.getTransform();
            try {
    			Shape oldClip = null;
                // The clip rectangle is added before the layout transform is applied, so it lies
                // in the caller's coordinates. It is skipped when the width is unbounded or when
                // the tokens request no clip.
                boolean noClip = Holder.isInfinity(maxwidth) || (tokens != null && tokens.isNoClip());                 
                if( !noClip ) { // clip
                	oldClip = graphics.getClip();
                    graphics.clip(new Rectangle2D.Float(x, y,  maxwidth, maxheight));
                }
                try {
                    // The layout is built on the live graphics, which already carry the new font
                    // and clip.
                    TextLayout layouter = new TextLayout(text, attrib, tokens, maxwidth, maxheight, graphics);

                    // transform graphics to coordinates
                    graphics.transform(layouter.getTransform());
    
                    TextRun run = layouter.nextRun();
                    while( run != null ) {
                        // The origin is scaled by the unitFactors entry at unitIndex. With the
                        // default index 1 the factor is 1; with index 3 an x of 30 becomes 40.
                        run.draw(graphics, x * unitFactors[unitIndex], y * unitFactors[unitIndex]);
                        run = layouter.nextRun();
                    }
                } finally {
                     // The clip goes back before the transform is reset in the enclosing finally.
                     if( !noClip ) graphics.setClip(oldClip); // remove clipping
                }
		    } finally {
		        graphics.setTransform(oldT);
		    }            
        } finally {	
        	graphics.setPaint(oldPaint);
            graphics.setFont(oldfont);
        }
    }

	public void fillRegion(Brush brush, RectF regionbounds) {
		fillRectangle(brush, regionbounds.getX(), regionbounds.getY(), regionbounds.getWidth(), regionbounds.getHeight());
	}
	
	/**
	 * Sets the brush's paint and leaves it on the graphics; unlike renderText, it does not put the
	 * earlier paint back.
	 */
	public void fillRectangle(Brush brush, float x, float y, float w, float h) {
		graphics.setPaint(brush.createPaint());
		graphics.fill(new Rectangle2D.Float(x, y, w, h));
	}

	/**
	 * Draws into the image through the image's own Graphics, with the renderer sized to the
	 * image's width and height.
	 */
	public static GraphicsRenderer createRenderer( ImageBase im) {
		return new BitmapRenderer((Graphics2D)im.getImage().getGraphics(), im.getWidth(), im.getHeight());
	}

	public float getResolution() {
		return getDpi();
	}

    /**
     * Unbounded in both directions with null tokens, so nothing is clamped; on failure the result
     * is an infinite width and height.
     */
    public ArcRadii measureText(String s, FontAttributes font) {
    	return measureTextInternal(s, font, (PropertyFlags)null, Float.POSITIVE_INFINITY, Float.POSITIVE_INFINITY, (int[])null); 
    }

	/**
	 * textsize gives the bounds the result is clamped to, not a starting size, and tokens are
	 * null.
	 */
	public ArcRadii measureTextWithMetrics(String s, FontAttributes font, ArcRadii textsize){
		return measureTextBounds(s, font, textsize, null);
	}	
	
	public ArcRadii measureFormatted(String s, FontAttributes font, Point2  origin,  PropertyFlags tokens) {
		return measureTextInternal(s, font, tokens, Float.POSITIVE_INFINITY, Float.POSITIVE_INFINITY, null);
	}
	
    public ArcRadii measureTextBounds(String s, FontAttributes font, ArcRadii textsize, PropertyFlags tokens) {
    	return measureTextInternal(s, font, tokens, textsize.getWidth(), textsize.getHeight(), null); 
    }

    /**
     * Only the width is bounded; the int width is widened to float.
     */
    public ArcRadii measureTextWidth(String s, FontAttributes font, int width, PropertyFlags tokens) {
    	return measureTextInternal(s, font, tokens, width, Float.POSITIVE_INFINITY, null); 
    }

    /**
     * The result width is the widest run, not the sum of runs, and the height is the layout's
     * total height. charFitInfo, when given, needs at least two slots: both are zeroed first, then
     * [0] gets the run count and [1] the layout's char count.
     */
    final private ArcRadii measureTextInternal(String s, FontAttributes font, PropertyFlags tokens, 
    		float width, float height, int[] charFitInfo) {
    	
        try
            {
                if (charFitInfo != null)
                    charFitInfo[0] = charFitInfo[1] = 0;
                // The family is replaced by one that can show s before layout, using the same
                // fallback chain as resolveFontName.
                String family = resolveFontName( s, font.getFontFace().getFamilyName(), font.getStyle());
                FontAttributes fontAttrib = new FontAttributes(family, font.getSize(), font.getStyle());
                TextLayout textLayout = new TextLayout(s, fontAttrib, tokens, width, height, graphics);
            
                float sumwidth = 0;
                int runscount = 0;

                TextRun run = textLayout.nextRun();
                while (run != null)
                {
                    runscount++;
                    float w = run.getWidth();
                    if (w > sumwidth) sumwidth = w;
                    run = textLayout.nextRun();
                }

                // No runs gives ArcRadii.empty() instead of the layout's height.
                if (runscount == 0)
                    return ArcRadii.empty(); //empty string

                float maxheight = textLayout.getHeight();
               
                // undo rotation
                if (tokens != null && tokens.isVertical() ){
                    float buf = maxheight;
                    maxheight = sumwidth;
                    sumwidth = buf;
                }

                // Clamping comes after the swap, so it applies in the caller's orientation.
                if (tokens == null || !tokens.isNoClip()) {
                    if (sumwidth > width) sumwidth = width;
                    if (maxheight > height) maxheight = height;
                }
                
                if (charFitInfo != null){
                    charFitInfo[0] = runscount;
                    charFitInfo[1] = textLayout.getCharCount();
                }

                if (family.equals("Symbol") && s.length() == 1)  sumwidth += 3;
                
                return new ArcRadii(sumwidth, maxheight);
            }
        catch (Throwable th) //exception
        {
            // Any Throwable, including errors, returns the requested bounds unchanged; with
            // infinite inputs that is an infinite size.
            return new ArcRadii(width, height);
        }
    }
    
    
    /**
     * Fallback order: keep fontName if the registry supports it for this style and text; otherwise
     * ask FontNameResolver; if that gives null, take the family of the registry's FontSource for
     * the style and text; if there is none, use the default family from FontDefaults.
     */
    public static String resolveFontName(String s, String fontName, int fontStyle) throws Exception
    {
        // Null text is treated as empty, so the support checks always get a string.
        if (s == null) s = "";
        String family = fontName;
        FontRegistry registry = FontCache.getRegistry();
        
        if( !registry.supports(family, fontStyle, s)) {
        	FontNameResolver resolver = new FontNameResolver(); 
            String newfamily = resolver.resolve(family, fontStyle, s);
            if( newfamily == null ) {
                FontSource source = registry.findFont(fontStyle, s);
                if( source != null )
                    family = source.getFamilyName();
                else family = FontDefaults.DEFAULT_FONT.getFamilyName();
            } else family = newfamily;
        }
        return family;
    }
    
	public GraphicsState getRenderContext() {
		return null;
	}

	public void scale(float scaleX, float scaleY) {
		graphics.scale(scaleX, scaleY);
	}

	/**
	 * Index into unitFactors used by renderText. It must stay within 0–6, or renderText throws
	 * ArrayIndexOutOfBoundsException when it reaches the first run.
	 */
	int unitIndex = 1;
	public void setUnitIndex(int unitIndex) {
		this.unitIndex = unitIndex;
	}
	
	float scale = 1;
	public void setTextMode(int val) {}
	public void setHinting(int val) {}

	
	/**
	 * Replaces the whole graphics transform with this matrix instead of concatenating;
	 * transformState keeps the copied values.
	 */
	public void applyTransform(Matrix2D matrix) {
		matrix.copyTo(transformState);
		graphics.setTransform(transformState.toAffineTransform());
	}
	
	/**
	 * Graphics2D.setRenderingHints replaces all hints already set with those in the map, while
	 * setRenderingHint below changes one key.
	 */
	public void setRenderingHints(Map<RenderingHints.Key,Object> hints) {
		graphics.setRenderingHints(hints);
	}

	public void setRenderingHint(RenderingHints.Key key, Object value) {
		graphics.setRenderingHint(key, value);
	}
}

package com.belvovio.metadata.internal.core.imaging.psd.internal.rendering;

import com.belvovio.metadata.internal.core.imaging.psd.internal.composite.BlendComposite;
import com.belvovio.metadata.internal.core.imaging.psd.internal.composite.ColorComposite;
import com.belvovio.metadata.internal.core.imaging.psd.internal.composite.Mode10Context;
import com.belvovio.metadata.internal.core.imaging.psd.internal.composite.Mode11Context;
import com.belvovio.metadata.internal.core.imaging.psd.internal.composite.Mode14Context;
import com.belvovio.metadata.internal.core.imaging.psd.internal.composite.Mode3Context;
import com.belvovio.metadata.internal.core.imaging.psd.internal.composite.Mode6Context;
import com.belvovio.metadata.internal.core.imaging.psd.internal.composite.Mode8Context;
import com.belvovio.metadata.internal.core.imaging.psd.internal.composite.Rop136Context;
import com.belvovio.metadata.internal.core.imaging.psd.internal.composite.Rop17Context;
import com.belvovio.metadata.internal.core.imaging.psd.internal.composite.Rop187Context;
import com.belvovio.metadata.internal.core.imaging.psd.internal.composite.Rop238Context;
import com.belvovio.metadata.internal.core.imaging.psd.internal.composite.Rop51Context;
import com.belvovio.metadata.internal.core.imaging.psd.internal.composite.Rop68Context;
import com.belvovio.metadata.internal.core.imaging.psd.internal.composite.Rop85Context;
import com.belvovio.metadata.internal.core.imaging.psd.internal.drawing.Brush;
import com.belvovio.metadata.internal.core.imaging.psd.internal.drawing.DrawnText;
import com.belvovio.metadata.internal.core.imaging.psd.internal.drawing.LinearSystem;
import com.belvovio.metadata.internal.core.imaging.psd.internal.drawing.Pen;
import com.belvovio.metadata.internal.core.imaging.psd.internal.drawing.SolidColorSpec;
import com.belvovio.metadata.internal.core.imaging.psd.internal.drawing.TextRun;
import com.belvovio.metadata.internal.core.imaging.psd.internal.exceptions.PsdFormatException;
import com.belvovio.metadata.internal.core.imaging.psd.internal.exceptions.SolverException;
import com.belvovio.metadata.internal.c.a.psd.internal.fontfallback.FontResolver;
import com.belvovio.metadata.internal.core.imaging.psd.internal.geometry.ColorInfo;
import com.belvovio.metadata.internal.core.imaging.psd.internal.geometry.FontFace;
import com.belvovio.metadata.internal.core.imaging.psd.internal.geometry.FontFamily;
import com.belvovio.metadata.internal.core.imaging.psd.internal.geometry.Renderer;
import com.belvovio.metadata.internal.core.imaging.psd.internal.graphics.GraphicsHelper;
import com.belvovio.metadata.internal.core.imaging.psd.internal.hints.ColorConverter;
import com.belvovio.metadata.internal.core.imaging.psd.internal.hints.EncodingTable;
import com.belvovio.metadata.internal.core.imaging.psd.internal.metafile.DrawItem;
import com.belvovio.metadata.internal.core.imaging.psd.internal.metafile.Metafile;
import com.belvovio.metadata.internal.core.imaging.psd.internal.metafile.MetafileImage;
import com.belvovio.metadata.internal.core.imaging.psd.internal.objects.FontInfo;
import com.belvovio.metadata.internal.core.imaging.psd.internal.objects.FontWrapper;
import com.belvovio.metadata.internal.core.imaging.psd.internal.objects.RegionShape;
import com.belvovio.metadata.internal.core.formats.psd.internal.objects.PatternBlock;
import com.belvovio.metadata.internal.core.imaging.psd.internal.recording.BoundsRecorder;
import com.belvovio.metadata.internal.core.imaging.psd.internal.text.TextRunFlags;
import com.belvovio.metadata.internal.core.imaging.psd.internal.transform.AffineMatrix;
import com.belvovio.metadata.internal.core.imaging.psd.internal.transform.GraphicsState;

import java.awt.AlphaComposite;
import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Composite;
import java.awt.CompositeContext;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics2D;
import java.awt.Paint;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.Shape;
import java.awt.Stroke;
import java.awt.font.GlyphVector;
import java.awt.geom.AffineTransform;
import java.awt.geom.Area;
import java.awt.geom.GeneralPath;
import java.awt.geom.Line2D;
import java.awt.geom.NoninvertibleTransformException;
import java.awt.geom.PathIterator;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;
import java.awt.image.ColorModel;
import java.awt.image.RasterFormatException;
import java.awt.image.RenderedImage;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Stack;

/**
 * All drawing methods share one Graphics2D and one current RenderState, and paintState caches
 * which paint was last set, so paint, stroke or composite changes made directly on getGraphics()
 * are not noticed and can persist until a setter clears that cache.
 */
public abstract class RenderContext {
	/**
	 * This field holds the stock drawing objects selected by negative indices.
	 */
	static final Object[] presets = {
		// 0-5: brushes
		new SolidColorSpec(Color.WHITE),
		new SolidColorSpec(Color.LIGHT_GRAY),
		new SolidColorSpec(Color.GRAY),
		new SolidColorSpec(Color.DARK_GRAY),
		new SolidColorSpec(Color.BLACK),
		new SolidColorSpec(null),

		// 6-8: pens
		new Pen(Pen.createStyle(0, 0), Color.WHITE),
		new Pen(Pen.createStyle(0, 0), Color.BLACK),
		new Pen(Pen.createStyle(5, 0), null),

		null,

		// 10-17: fonts
		new FontInfo("Tahoma", Font.PLAIN, 12),
		new FontInfo("Tahoma", Font.PLAIN, 12),
		new FontInfo("Tahoma", Font.PLAIN, 12),
		new FontInfo("Tahoma", Font.BOLD, 12),
		new FontInfo("Tahoma", Font.PLAIN, 12),
		null,
		new FontInfo("Tahoma", Font.PLAIN, 12),
		new FontInfo("Tahoma", Font.PLAIN, 12),

		null, null };
	/**
	 * drawTextRuns compares these names case-insensitively with the current face name; on a match,
	 * characters whose high byte is zero are moved into the 0xF000 range before layout, unless the
	 * font fallback branch cancels that.
	 */
	static final String[] symbolFontNames = { "Wingdings", "Wingdings 1", "Wingdings 2", "Symbol", "Webdings", "MT Extra" };

	/**
	 * Composite used for raster operation 187.
	 */
	public static final Composite blendComposite187 = new BlendComposite(new BlendComposite.ContextFactory() {
		@Override
		public CompositeContext create(ColorModel srcCM, ColorModel dstCM, RenderingHints hints) {
			// BlendComposite calls this factory for each composite context it needs, and every
			// call returns a new Rop187Context for the given color models and hints; the
			// composites below follow the same pattern with their own context classes.
			return new Rop187Context(srcCM, dstCM, hints);
		}
	});

	/**
	 * Composite used for raster operation 51.
	 */
	public static final Composite blendComposite51 = new BlendComposite(new BlendComposite.ContextFactory() {
		@Override
		public CompositeContext create(ColorModel srcCM, ColorModel dstCM, RenderingHints hints) {
			return new Rop51Context(srcCM, dstCM, hints);
		}
	});

	/**
	 * Composite used for raster operation 17.
	 */
	public static final Composite blendComposite17 = new BlendComposite(new BlendComposite.ContextFactory() {
		@Override
		public CompositeContext create(ColorModel srcCM, ColorModel dstCM, RenderingHints hints) {
			return new Rop17Context(srcCM, dstCM, hints);
		}
	});

	/**
	 * Composite used for raster operation 136.
	 */
	public static final Composite blendComposite136 = new BlendComposite(new BlendComposite.ContextFactory() {
		@Override
		public CompositeContext create(ColorModel srcCM, ColorModel dstCM, RenderingHints hints) {
			return new Rop136Context(srcCM, dstCM, hints);
		}
	});

	/**
	 * Composite used for raster operation 68.
	 */
	public static final Composite blendComposite68 = new BlendComposite(new BlendComposite.ContextFactory() {
		@Override
		public CompositeContext create(ColorModel srcCM, ColorModel dstCM, RenderingHints hints) {
			return new Rop68Context(srcCM, dstCM, hints);
		}
	});

	/**
	 * Composite used for raster operations 85, 90 and 102.
	 */
	public static final Composite blendComposite85 = new BlendComposite(new BlendComposite.ContextFactory() {
		@Override
		public CompositeContext create(ColorModel srcCM, ColorModel dstCM, RenderingHints hints) {
			return new Rop85Context(srcCM, dstCM, hints);
		}
	});

	/**
	 * Composite used for raster operations 238 and 251.
	 */
	public static final Composite blendComposite238 = new BlendComposite(new BlendComposite.ContextFactory() {
		@Override
		public CompositeContext create(ColorModel srcCM, ColorModel dstCM, RenderingHints hints) {
			return new Rop238Context(srcCM, dstCM, hints);
		}
	});

	/**
	 * Composite for blend mode 3.
	 */
	public static final Composite blendCompositeAlt1 = new BlendComposite(new BlendComposite.ContextFactory() {
		@Override
		public CompositeContext create(ColorModel srcCM, ColorModel dstCM, RenderingHints hints) {
			return new Mode3Context(srcCM, dstCM, hints);
		}
	});

	/**
	 * Composite for blend mode 8.
	 */
	public static final Composite blendCompositeAlt2 = new BlendComposite(new BlendComposite.ContextFactory() {
		@Override
		public CompositeContext create(ColorModel srcCM, ColorModel dstCM, RenderingHints hints) {
			return new Mode8Context(srcCM, dstCM, hints);
		}
	});

	/**
	 * Composite for blend mode 6.
	 */
	public static final Composite blendCompositeAlt3 = new BlendComposite(new BlendComposite.ContextFactory() {
		@Override
		public CompositeContext create(ColorModel srcCM, ColorModel dstCM, RenderingHints hints) {
			return new Mode6Context(srcCM, dstCM, hints);
		}
	});

	/**
	 * Composite for blend mode 10.
	 */
	public static final Composite blendCompositeAlt4 = new BlendComposite(new BlendComposite.ContextFactory() {
		@Override
		public CompositeContext create(ColorModel srcCM, ColorModel dstCM, RenderingHints hints) {
			return new Mode10Context(srcCM, dstCM, hints);
		}
	});

	/**
	 * Composite for blend mode 14.
	 */
	public static final Composite blendCompositeAlt5 = new BlendComposite(new BlendComposite.ContextFactory() {
		@Override
		public CompositeContext create(ColorModel srcCM, ColorModel dstCM, RenderingHints hints) {
			return new Mode14Context(srcCM, dstCM, hints);
		}
	});

	/**
	 * Composite for blend mode 11.
	 */
	public static final Composite blendCompositeAlt6 = new BlendComposite(new BlendComposite.ContextFactory() {
		@Override
		public CompositeContext create(ColorModel srcCM, ColorModel dstCM, RenderingHints hints) {
			return new Mode11Context(srcCM, dstCM, hints);
		}
	});

	/**
	 * The default SrcOver composite.
	 */
	public static final Composite srcOver = AlphaComposite.SrcOver;

	public static final Composite noComposite = null;

	/**
	 * This array keeps the composites indexed by blend mode.
	 */
	private static final Composite[] compositeTable = {
		null,
		null,
		blendComposite17,
		blendCompositeAlt1, blendComposite51, blendComposite68, blendCompositeAlt3, blendComposite85,
		blendCompositeAlt2, blendComposite136,
		blendCompositeAlt4, blendCompositeAlt6,
		blendComposite187, srcOver, blendCompositeAlt5, blendComposite238, null
	};

	/**
	 * This array marks the blend modes that must be drawn without anti-aliasing.
	 */
	private static final boolean[] antialiasOffModes = { false, false, true, true, false, true, true, true, true, true,
		true, false, true, false, true, true, true };
	static byte[][] encodedData = {
		{ 114, 51, -77, 86, -46, -66, 13, -33, -100, 34, 90, -50, 90, -83, -60, -68, 33, -117, 118, 56,
			30, -11, 51, 109, -7, -110, 78, 117, -36, -30, -106, 117 },
		{ 116, 51, -79, 86, -46, -66, 4, -33, -112, 34, 95, -50, 78, -83, -99, -68, 112, -117, 105, 56, 77, -11, 96,
			109, -80, -110 },
		{ 23, 51 },
		{ 25, 51 },
		{ 116, 51, -84, 86, -38, -66, 9, -33, -114, 34, 85, -50, 65, -83, -42, -68, 59, -117, 35, 56, 66, -11, 126,
			109, -8, -110, 74, 117, -33, -30, -52, 117, 0, -21 },
		{ 23, 51, -31, 86, -9, -66, 3, -33, -102, 34, 82, -50, 89, -83, -100, -68, 87, -117, 83, 56, 93, -11, 37,
			109, -108, -110, 116, 117, -39, -30, -117, 117 } };

	/**
	 * This map caches the font lookup results per font name.
	 */
	private static Map<String, Boolean> fontSupportCache = new HashMap<String, Boolean>();

	/**
	 * This field records the drawn text; it is created only when drawing to a BoundsRecorder.
	 */
	public List<DrawnText> textRuns = null;

	/**
	 * This field holds the current drawing state.
	 */
	RenderState state = new RenderState();

	/**
	 * This stack keeps saved states.
	 */
	Stack<RenderState> stateStack = new Stack<RenderState>();

	/**
	 * This field holds the current pen position.
	 */
	Point penPosition = new Point(0, 0);

	/**
	 * This flag indicates whether a path is open.
	 */
	boolean pathOpen;

	/**
	 * This field holds the object table.
	 */
	ArrayList<Object> objectTable;

	/**
	 * This field holds anti-alias key value for regular rendering.
	 */
	Object antialiasHint;

	/**
	 * This field holds text anti-alias key value for regular rendering.
	 */
	Object textAntialiasHint;

	/**
	 * This field holds lcd contrast key value for regular rendering.
	 */
	Object lcdContrastHint;

	/**
	 * This field holds lcd text hint.
	 */
	Object lcdTextHint;

	/**
	 * This field holds X resolution of output device.
	 */
	double resolutionX;

	/**
	 * This field holds Y resolution of output device.
	 */
	double resolutionY;

	/**
	 * Starts at 1.0 and is only read and written through getPointScale and setPointScale in this
	 * class.
	 */
	float pointScale = 1.0F;

	/**
	 * Must be set through setPageSize before setCoordinateMode(7) runs, or before combineRegion
	 * gets a null operand in XOR or difference mode, because both read its width and height.
	 */
	Dimension pageSize;

	/**
	 * setCoordinateMode(7) sets the window to ten times this size; getViewportSize and
	 * setViewportSize expose it under that name.
	 */
	Dimension refSize;

	/**
	 * This field marks vertical text drawing.
	 */
	boolean verticalText = false;

	/**
	 * This field holds the current font encodings.
	 */
	EncodingTable fontEncodings;

	/**
	 * Scanned in order by resolveFontName; only PatternBlock items can supply a name, and null or
	 * no match means the default font family is used.
	 */
	private Collection<DrawItem> textEngines;

	// state of rendering context.
	private int paintState = 0;
	/**
	 * paintState values: 0 means nothing applied, 1 pen stroke, 2 brush fill, 3 background color,
	 * 4 text color, 5 pen stroke with srcOver. fontState: 0 means no font applied, 1 applied for
	 * draw options other than 1, 2 applied for options 1; selectResource and popState reset it to
	 * 0.
	 */
	private int fontState = 0;

	/**
	 * Set once in the constructor and never null afterwards, since a missing or unusable hint
	 * falls back to new ColorConverter(1); every color goes through it in toDeviceColor.
	 */
	private ColorConverter colorConverter = null;
	/**
	 * Per-instance copy of compositeTable whose slots 1 and 16 hold ColorComposite instances built
	 * from the converted black and white, so the shared static table is never changed.
	 */
	private Composite[] composites = null;

	/**
	 * This field holds the initial transform of the rendering context.
	 */
	protected AffineTransform initialTransform = new AffineTransform();

	/**
	 * This field holds the device transform of the rendering context.
	 */
	protected AffineTransform deviceTransform;

	protected AffineTransform spareTransform;

	/**
	 * This field holds the drawing surface graphics.
	 */
	protected Graphics2D graphics;

	/**
	 * Its context transform feeds initialTransform, it receives the device and world transforms in
	 * the constructor, and syncResources restores its resources.
	 */
	protected Renderer surface;

	/**
	 * Built from the surface graphics and initialTransform; updateClipCache intersects its getClip
	 * result with the state clip region, and syncResources refreshes it.
	 */
	private AngleRange clipTracker;

	/**
	 * A GraphicsState over the surface with the identity matrix; syncResources restores it onto
	 * the surface.
	 */
	private GraphicsState resourceBinder;

	/**
	 * This method creates a new RenderContext instance for the given surface and context transform.
	 *
	 * @param surface The drawing surface.
	 * @param t The context transform, or null.
	 */
	protected RenderContext(Renderer surface, AffineMatrix t) {
		// Set the initial transform
		if (surface.getContextTransform() != null) {
			// The surface's context transform is taken first; a non-null t is then
			// pre-concatenated, so points go through the context transform before t.
			initialTransform.concatenate(surface.getContextTransform().getTransform());
		}

		if (t != null) {
			initialTransform.preConcatenate(t.getTransform());
		}

		this.surface = surface;

		// The graphics is fetched once here and every later drawing call goes to this object;
		// syncResources hands a freshly fetched graphics only to clipTracker.
		graphics = surface.getGraphics();
		this.resourceBinder = new GraphicsState(this.surface, AffineMatrix.IDENTITY, false);
		this.clipTracker = new AngleRange(this.surface.getGraphics(), this.initialTransform);
		// The surface learns that the device transform is initialTransform and the world transform
		// is identity, matching deviceTransform below and the empty user transform of a new state.
		this.surface.setDeviceTransform(AffineMatrix.wrap(this.initialTransform));
		this.surface.setWorldTransform(AffineMatrix.IDENTITY.copy());

		// deviceTransform is an independent copy, so later changes to initialTransform do not
		// reach drawing.
		deviceTransform = new AffineTransform(initialTransform);
		spareTransform = new AffineTransform();

		// The text antialiasing hint is reset to the default only when the initial transform has
		// no shear.
		if ((initialTransform.getShearX() == 0.0) && (initialTransform.getShearY() == 0.0)) {
			graphics.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING,
					RenderingHints.VALUE_TEXT_ANTIALIAS_DEFAULT);
		}

		// Initialize the object table
		objectTable = new ArrayList<Object>();
		// Only a BoundsRecorder graphics gets a list, so drawTextRuns records DrawnText entries
		// only in that case.
		if (graphics instanceof BoundsRecorder) {
			textRuns = new ArrayList<DrawnText>();
		}

		// The hint may hold a ready ColorConverter or a Map to build one from; a Map that makes
		// the constructor throw PsdFormatException leaves the converter null, so the fallback
		// below applies.
		Object colorConverterHint = graphics.getRenderingHint(ColorConverter.KEY);
		if (colorConverterHint != null) {
			if (colorConverterHint instanceof ColorConverter) {
				colorConverter = (ColorConverter) colorConverterHint;
			} else if (colorConverterHint instanceof Map) {
				try {
					colorConverter = new ColorConverter((Map) colorConverterHint);
				} catch (PsdFormatException e) {
					colorConverter = null;
				}
			}
		}

		// fall back to the default converter
		if (colorConverter == null) {
			colorConverter = new ColorConverter(1);
		}

		// Create the extra composite table
		composites = compositeTable.clone();
		// The converter must already be set here, because toDeviceColor builds the black and white
		// ColorComposite entries for slots 1 and 16.
		composites[1] = new ColorComposite(toDeviceColor(Color.black));
		composites[16] = new ColorComposite(toDeviceColor(Color.white));

		// set default settings
		fontEncodings = EncodingTable.DEFAULT;

		// An EncodingTable found under KEY_ENCODINGS replaces the default table used by decodeText
		// and drawTextRuns; any other value is ignored.
		Object encIn = graphics.getRenderingHint(EncodingTable.KEY_ENCODINGS);
		if ((encIn != null) && (encIn instanceof EncodingTable)) {
			fontEncodings = (EncodingTable) encIn;
		}

		String osName = System.getProperty("os.name");
		if (osName.indexOf("win") >= 0) {
			lcdTextHint = RenderingHints.VALUE_TEXT_ANTIALIAS_GASP;
		} else {
			lcdTextHint = RenderingHints.VALUE_TEXT_ANTIALIAS_LCD_HRGB;
		}

		// store initial antialias hints
		RenderingHints hints = graphics.getRenderingHints();
		// The hints found on the graphics now become the values that applyRenderState restores
		// whenever neither the blend mode nor the font forces its own; antialiasing defaults to on
		// when none is set.
		antialiasHint = hints.get(RenderingHints.KEY_ANTIALIASING);
		if (antialiasHint == null) {
			antialiasHint = RenderingHints.VALUE_ANTIALIAS_ON;
		}

		textAntialiasHint = hints.get(RenderingHints.KEY_TEXT_ANTIALIASING);
		if (textAntialiasHint == null) {
			textAntialiasHint = RenderingHints.VALUE_TEXT_ANTIALIAS_DEFAULT;
		}

		// May stay null; applyRenderState then uses a contrast of 140 for subpixel and smoothed
		// fonts and leaves the hint alone otherwise.
		lcdContrastHint = hints.get(RenderingHints.KEY_TEXT_LCD_CONTRAST);

		// select default stock objects
		int nonPsObjFlag = 0x80000000;
		// Setting the top bit makes each index negative, so selectResource masks the bit off and
		// reads the presets array instead of the object table, which is still empty here.
		selectResource(nonPsObjFlag | 0); // white brush
		selectResource(nonPsObjFlag | 7); // black pen
		selectResource(nonPsObjFlag | 13); // bold font

		// set default color
		setFillColor(Color.WHITE);
		// Both colors pass through the converter; the white fill color serves text backgrounds and
		// the black stroke color serves text.
		setStrokeColor(Color.BLACK);

		// srcOver is set directly, because paintState is still 0 and no paint mode has applied a
		// composite yet.
		graphics.setComposite(srcOver);
	}

	/**
	 * Returns -1.0, 0.0 or 1.0; updateAspectRatio uses it to keep the viewport's signs, so
	 * sign(-4.0) is -1.0.
	 */
	private static double sign(double value) {
		return value < 0.0 ? -1.0 : value > 0.0 ? 1.0 : 0.0;
	}

	/**
	 * Syncs the surface resources with this context.
	 */
	public void syncResources() {
		// Restores the surface from resourceBinder, then gives clipTracker the surface's current
		// graphics; updateClipCache reads that tracker's clip the next time the transform or clip
		// region changes.
		this.resourceBinder.restore(this.surface);
		this.clipTracker.update(surface.getGraphics());
	}

	/**
	 * This method saves the current drawing state.
	 */
	public void pushState() {
		// The current object itself goes on the stack and its clone becomes current, so later
		// edits go to the clone and popState brings back the pushed object.
		stateStack.push(state);
		state = (RenderState) state.clone();
	}

	/**
	 * This method restores saved drawing states; a negative count tells how many to pop.
	 */
	public void popState(int nrestore) {
		// Reset the paint and font state before doing anything.
		paintState = 0;
		// Both caches are cleared because the restored state may carry a different pen, brush,
		// colors or font than the Graphics2D currently has.
		fontState = 0;

		int i = nrestore;

		// One state is popped per unit below zero, stopping early on an empty stack: nrestore -2
		// pops two states, while 0 or a positive value pops none yet still clears the caches and
		// reapplies the transform.
		while ((i++ < 0) && !stateStack.isEmpty()) {
			state = stateStack.pop();
		}

		// Restore context transform
		reapplyTransform();
	}

	/**
	 * This method changes the current user transform using the given data and operation mode.
	 *
	 * @param xform The transform to combine.
	 * @param mode 1 resets, 2 and 3 combine with the current user transform, otherwise replaces it.
	 */
	public void applyTransform(AffineTransform xform, int mode) {
		AffineTransform combined = null;

		// Mode 2 multiplies the world transform on the right, so xform acts on points first; mode
		// 3 multiplies on the left, so the world transform acts first. With a world scale of 2 and
		// xform a translation by 10, mode 2 maps x=1 to 22 and mode 3 maps it to 12.
		switch (mode) {
		case 1:
			// Mode 1 ignores xform and resets the user transform to identity.
			combined = new AffineTransform();
			break;

		case 2:
			if (state.worldTransform != null) {
				combined = (AffineTransform) state.worldTransform.clone();
				combined.concatenate(xform);
			} else {
				// Without a world transform, mode 2 simply takes a copy of xform.
				combined = (AffineTransform) xform.clone();
			}
			break;

		case 3:
			combined = (AffineTransform) xform.clone();

			if (state.worldTransform != null) {
				combined.concatenate(state.worldTransform);
			}
			break;

		default:
			// Cloning keeps the caller's object out of the state, since applyUserTransform stores
			// the instance it receives as the world transform.
			combined = (AffineTransform) xform.clone();
			break;
		}

		// applyUserTransform stores the result, recombines it with the page and device transforms
		// and refreshes the clip.
		applyUserTransform(combined);
	}

	/**
	 * This method sets the location of the window rectangle.
	 */
	void setCurrentPoint(int x, int y) {
		// Only the window origin changes; updateCoordinateMapping then rebuilds the page
		// transform, which it leaves unchanged for map modes outside 1 to 8.
		state.window.setLocation(x, y);

		updateCoordinateMapping();
	}

	/**
	 * This method moves the window rectangle by the given delta.
	 */
	public void moveCurrentPoint(int dx, int dy) {
		// Relative form: a window at (100, 50) moved by (10, -5) ends at (110, 45).
		setCurrentPoint(state.window.x + dx, state.window.y + dy);
	}

	/**
	 * This method sets the location of the viewport rectangle.
	 */
	void setOrigin(int x, int y) {
		// Only the viewport origin changes; the page transform is rebuilt so window.x maps onto
		// the new viewport.x.
		state.viewport.setLocation(x, y);

		updateCoordinateMapping();
	}

	/**
	 * This method moves the viewport rectangle by the given delta.
	 */
	public void moveOrigin(int dx, int dy) {
		// Relative form of setOrigin, based on the current viewport location.
		setOrigin(state.viewport.x + dx, state.viewport.y + dy);
	}

	/**
	 * Point form of setCurrentPoint; the window size is kept.
	 */
	public void setCurrentPointAt(Point point) {
		state.window.setLocation(point);

		updateCoordinateMapping();
	}

	/**
	 * Changes the window size that map modes 7 and 8 divide by; unlike scaleCurrent it does not
	 * run updateAspectRatio.
	 */
	public void setCurrentSize(Dimension size) {
		state.window.setSize(size);

		updateCoordinateMapping();
	}

	/**
	 * Point form of setOrigin; the viewport size is kept.
	 */
	public void setOriginPoint(Point point) {
		state.viewport.setLocation(point);

		updateCoordinateMapping();
	}

	/**
	 * Changes the viewport size that map modes 7 and 8 divide; the aspect ratio is not adjusted
	 * here.
	 */
	public void setOriginSize(Dimension size) {
		state.viewport.setSize(size);

		updateCoordinateMapping();
	}

	/**
	 * This method scales the window rectangle.
	 *
	 * @param xNum Numerator of horizontal scale fraction.
	 * @param xDen Denominator of horizontal scale fraction.
	 * @param yNum Numerator of vertical scale fraction.
	 * @param yDen Denominator of vertical scale fraction.
	 */
	public void scaleCurrent(int xNum, int xDen, int yNum, int yDen) {
		// Example: a 100 by 50 window scaled by 3/2 horizontally and 1/1 vertically becomes 150 by
		// 50; updateAspectRatio then adjusts the viewport only in map mode 7.
		scaleRectangle(state.window, xNum, xDen, yNum, yDen);

		updateAspectRatio();

		updateCoordinateMapping();
	}

	/**
	 * This method scales the viewport rectangle.
	 *
	 * @param xNum Numerator of horizontal scale fraction.
	 * @param xDen Denominator of horizontal scale fraction.
	 * @param yNum Numerator of vertical scale fraction.
	 * @param yDen Denominator of vertical scale fraction.
	 */
	public void scaleOrigin(int xNum, int xDen, int yNum, int yDen) {
		// The scaled viewport is then forced back to the window's aspect ratio in map mode 7
		// before the page transform is rebuilt.
		scaleRectangle(state.viewport, xNum, xDen, yNum, yDen);

		updateAspectRatio();

		updateCoordinateMapping();
	}

	/**
	 * This method changes the current coordinate mode to new mode.
	 *
	 * @param mode The new coordinate mode.
	 */
	public void setCoordinateMode(int mode) {
		// Sizes are reset only when the mode changes and vertical text is off. Mode 7 makes the
		// viewport pageSize with its height negated and the window ten times refSize: a page of
		// 800 by 600 and refSize 210 by 297 give a viewport of 800 by -600 and a window of 2100 by
		// 2970.
		if ((mode != state.mapMode) && !verticalText) {
			switch (mode) {
			case 7:
				state.viewport.setSize(pageSize.width, -pageSize.height);
				state.window.setSize(refSize.width * 10, refSize.height * 10);
				break;

			case 8:
				// Mode 8 starts from a one-to-one window and viewport, so later calls to
				// setCurrentSize and setOriginSize define its scale.
				state.viewport.setSize(1, 1);
				state.window.setSize(1, 1);
				break;

			default:
				break;
			}
		}

		// The mode is stored, and both helpers run, even when it did not change.
		state.mapMode = mode;

		updateAspectRatio();

		updateCoordinateMapping();
	}

	/**
	 * This method replaces the user transform with a copy of the given one, or identity for null.
	 */
	public void setTransform(AffineTransform xform) {
		// The given transform is copied, so later changes by the caller do not reach the state.
		if (xform != null) {
			applyUserTransform((AffineTransform) xform.clone());
		} else {
			applyUserTransform(new AffineTransform());
		}
	}

	/**
	 * This method replaces the current clip region with the given path.
	 */
	public void clip(Shape path) {
		// Unlike clipWithMode, the shape is stored as given, without applying the current
		// transform, and replaces any region.
		setClipRegion(path);
	}

	/**
	 * This method transforms the given path by the current transform and combines it with the clip region.
	 */
	public void clipWithMode(Shape path, int mode) throws PsdFormatException {
		// Transform the path using current transform
		if (state.transform != null) {
			// The region is kept in page coordinates, the space state.transform maps into, so the
			// user-space path is mapped before combining.
			combineRegion(state.transform.createTransformedShape(path), mode);
		} else {
			combineRegion(path, mode);
		}
	}

	/**
	 * This method combines current clip area with a given path.
	 *
	 * @param path Path that used to modify the current clip area.
	 * @param mode 1 intersect, 2 union, 3 xor, 4 difference, 5 replace.
	 */
	public void combineRegion(Shape path, int mode) throws PsdFormatException {
		// Get the old clip region
		Shape clipShape = state.clipRegion;

		// Combine with the new shape
		switch (mode) {
		case 3: // XOR
			if (clipShape == null) {
				// A missing clip or path stands for the whole page rectangle from the origin to
				// pageSize: with no clip and a 100 by 100 square at the origin on an 800 by 600
				// page, XOR leaves the page minus that square.
				clipShape = new Rectangle(new Point(0, 0), pageSize);
			}
			if (path == null) {
				path = new Rectangle(new Point(0, 0), pageSize);
			}
			// The Area operations yield a new shape, so in this mode and the difference and union
			// modes the stored region never aliases the caller's path.
			Area xor = new Area(clipShape);
			xor.exclusiveOr(new Area(path));
			setClipRegion(xor);
			break;

		case 4:
			if (clipShape == null) {
				// Difference keeps the clip minus the path; a null path removes everything, since
				// it stands for the whole page.
				clipShape = new Rectangle(new Point(0, 0), pageSize);
			}
			if (path == null) {
				path = new Rectangle(new Point(0, 0), pageSize);
			}
			Area diff = new Area(clipShape);
			diff.subtract(new Area(path));
			setClipRegion(diff);
			break;

		case 2:
			// Union with no clip changes nothing, since no clip already covers everything; union
			// with a null path clears the clip for the same reason.
			if (clipShape != null) {
				if (path == null) {
					setClipRegion(null);
					return;
				}

				Area add = new Area(clipShape);
				add.add(new Area(path));
				setClipRegion(add);
			}
			break;

		case 1:
			// Intersecting with no current clip adopts the path as the region.
			if (clipShape == null) {
				setClipRegion(path);
				break;
			}

			if (path == null) {
				// Intersecting with no shape keeps the current region.
				return;
			}

			Area and = new Area(clipShape);
			and.intersect(new Area(path));
			setClipRegion(and);
			break;

		case 5:
			// The path is stored as given; null removes the clip.
			setClipRegion(path);
			break;

		default:
			// Modes outside 1 to 5 throw and leave the clip region untouched.
			throw new PsdFormatException("Unknown region operation");
		}
	}

	public void clipPathWithMode(int mode) throws PsdFormatException {
		// The path already holds page coordinates, because path commands map points as they are
		// added, so it is combined without another transform; it is consumed and set to null
		// afterwards.
		if (state.path != null) {
			combineRegion(state.path, mode);
			state.path = null;
		}
	}

	/**
	 * This method translates the current clip shape.
	 *
	 * @param dx offset in x direction.
	 * @param dy offset in y direction.
	 */
	public void translateClip(int dx, int dy) {
		// Get the old clip region
		Shape clipShape = state.clipRegion;

		// No clip means everything is visible, so there is nothing to translate.
		if (clipShape == null) {
			return;
		}

		// The shift is applied in page coordinates, the space the region is stored in.
		AffineTransform clipTransform = AffineTransform.getTranslateInstance(dx, dy);
		clipShape = clipTransform.createTransformedShape(clipShape);

		setClipRegion(clipShape);
	}

	/**
	 * Mode 2 turns on filling of the text background.
	 */
	public void setWindingRule(int winding) {
		// paintState is cleared as well, though drawTextRuns reads opaqueBackground directly for
		// each run.
		state.opaqueBackground = (winding == 2);
		paintState = 0;
	}

	public void setLineCap(int lineCap) {
		state.lineCap = lineCap;
	}

	/**
	 * This method sets the color used for text backgrounds.
	 */
	public void setFillColor(Color color) {
		// The color is converted once here; clearing paintState makes the next paint step set a
		// paint again.
		state.fillColor = toDeviceColor(color);
		paintState = 0;
	}

	/**
	 * This method sets the color used for text.
	 */
	public void setStrokeColor(Color color) {
		state.strokeColor = toDeviceColor(color);

		// Reset the paint state only if the stroke paint is active.
		if (paintState == 4) {
			paintState = 0;
		}
	}

	/**
	 * This method sets the text alignment flags.
	 */
	public void setLineJoin(int lineJoin) {
		// drawTextRuns reads these bits: bit 1 moves the pen after drawing and uses the pen as
		// origin, bits 2 and 4 choose horizontal placement, and bits 8 and 16 vertical placement.
		state.textAlign = lineJoin;
	}

	/**
	 * This method sets the extra spacing between glyphs.
	 */
	public void setDashPhase(int phase) {
		// Added once per glyph index: with spacing 3 the glyph at index 2 moves 6 units right; a
		// run with its own advance table ignores it.
		state.charSpacing = phase;
	}

	/**
	 * This method changes the current line width, clamped to [1, 100].
	 *
	 * @param lineWidth The new line width.
	 */
	public void setLineWidth(float lineWidth) {
		// Example: 0.5 becomes 1 and 250 becomes 100; a NaN value passes both tests unchanged.
		if (lineWidth < 1) {
			lineWidth = 1;
		}
		if (lineWidth > 100) {
			lineWidth = 100;
		}
		state.lineWidth = lineWidth;
	}

	/**
	 * Returns the current path in user coordinates.
	 */
	Shape userPath() {
		// Path points are stored already mapped, so the inverse maps them back; drawStroke and
		// fillDevice then apply state.transform again without doubling it. A non-invertible
		// transform returns the stored path as is.
		if (state.transform != null) {
			try {
				return state.transform.createInverse().createTransformedShape(state.path);
			} catch (NoninvertibleTransformException e) {
				// fall back to the untransformed path
			}
		}

		return state.path;
	}

	/**
	 * This method outlines the current path with the current stroke.
	 */
	public void strokePath() {
		// The path stays in the state after stroking, so a following fillPath or clip call can
		// still use it.
		if (state.path == null) {
			return;
		}
		drawStroke(userPath());
	}

	/**
	 * This method fills interior space of current path with current brush.
	 */
	public void fillPath() {
		if (state.path == null) {
			return;
		}
		// Fill mode applies the brush and render state first; fillDevice then fills under
		// deviceTransform combined with state.transform.
		enterFillMode();
		fillDevice(userPath());
	}

	/**
	 * Converts a path into small line segments.
	 */
	public void flattenPath() {
		if (state.path == null) {
			return;
		}

		try {
			// The winding rule is kept, and flatness grows with the path's bounds: a 200 by 100
			// path is flattened with a tolerance of 0.3.
			GeneralPath gp = new GeneralPath(state.path.getWindingRule());
			Rectangle bounds = state.path.getBounds();
			double flatness = (bounds.getWidth() + bounds.getHeight()) / 1000.0;
			gp.append(state.path.getPathIterator(null, flatness), false);
			// The flattened path replaces the old one only after it is fully built, so a failure
			// leaves the original path in place.
			state.path = gp;
		} catch (Exception e) {
			// ignore
		}
	}

	/**
	 * This method starts a new subpath of the current path at the given point.
	 *
	 * @param x The x coordinate of the point.
	 * @param y The y coordinate of the point.
	 */
	void movePathTo(int x, int y) {
		// The point is mapped into page coordinates before it reaches the path; beginPath must
		// have created state.path first.
		if (state.transform != null) {
			Point2D.Float p = new Point2D.Float(x, y);
			state.transform.transform(p, p);

			state.path.moveTo(p.x, p.y);
		} else {
			state.path.moveTo(x, y);
		}
	}

	/**
	 * This method appends a line segment to the current path.
	 *
	 * @param x The x coordinate of the end point.
	 * @param y The y coordinate of the end point.
	 */
	void linePathTo(int x, int y) {
		// Same mapping as movePathTo; the segment joins the path's current point.
		if (state.transform != null) {
			Point2D.Float p = new Point2D.Float(x, y);
			state.transform.transform(p, p);

			state.path.lineTo(p.x, p.y);
		} else {
			state.path.lineTo(x, y);
		}
	}

	/**
	 * This method appends a polyline to the current path, keeping the path's current point.
	 *
	 * @param points The polyline points.
	 */
	void polylineTo(Point[] points) {
		// The path's current point is remembered and restored by a final moveTo, so an appended
		// polyline starts its own subpath at its first point without moving where the next lineTo
		// starts. The array needs at least one point.
		Point2D curPt = state.path.getCurrentPoint();
		if (state.transform != null) {
			Point2D[] pFloat = new Point2D[points.length];

			// AffineTransform fills each null destination entry with a new point, so the empty
			// array can receive the mapped points.
			state.transform.transform(points, 0, pFloat, 0, points.length);

			state.path.moveTo((float) pFloat[0].getX(), (float) pFloat[0].getY());
			for (int i = 1; i < pFloat.length; i++) {
				state.path.lineTo((float) pFloat[i].getX(), (float) pFloat[i].getY());
			}
		} else {
			// The first vertex
			state.path.moveTo(points[0].x, points[0].y);
			for (int i = 1; i < points.length; i++) {
				state.path.lineTo(points[i].x, points[i].y);
			}
		}
		if (curPt != null) {
			state.path.moveTo((float) curPt.getX(), (float) curPt.getY());
		}
	}

	/**
	 * This method appends line segments to the current path and updates the pen position.
	 *
	 * @param points The polyline points.
	 */
	void polylineSegment(Point[] points, int start, int end) {
		// Unlike polylineTo, segments continue from the path's current point without a moveTo, and
		// the pen ends at the last used point in user coordinates. All points are mapped even when
		// only the start to end range is used.
		if (state.transform != null) {
			Point2D[] pFloat = new Point2D[points.length];

			state.transform.transform(points, 0, pFloat, 0, points.length);

			for (int i = start; i < end; i++) {
				state.path.lineTo((float) pFloat[i].getX(), (float) pFloat[i].getY());
			}
		} else {
			for (int i = start; i < end; i++) {
				state.path.lineTo(points[i].x, points[i].y);
			}
		}

		// An empty range leaves the pen where it was.
		if (start < end) {
			setPenPosition(points[end - 1].x, points[end - 1].y);
		}
	}

	/**
	 * This method appends cubic curves to the current path, keeping the path's current point.
	 *
	 * @param points The curve points.
	 */
	void curveTo(Point[] points) {
		// The array must hold 1 + 3n points: each group of three gives two control points and an
		// end point, so 7 points make two curves. The path's current point is restored afterwards.
		Point2D curPt = state.path.getCurrentPoint();
		if (state.transform != null) {
			Point2D[] pFloat = new Point2D[points.length];

			state.transform.transform(points, 0, pFloat, 0, points.length);

			state.path.moveTo((float) pFloat[0].getX(), (float) pFloat[0].getY());
			for (int i = 1; i < points.length; i += 3) {
				state.path.curveTo((float) pFloat[i].getX(), (float) pFloat[i].getY(),
						(float) pFloat[i + 1].getX(), (float) pFloat[i + 1].getY(), (float) pFloat[i + 2].getX(),
						(float) pFloat[i + 2].getY());
			}
		} else {
			// The first vertex
			state.path.moveTo(points[0].x, points[0].y);

			for (int i = 1; i < points.length; i += 3) {
				state.path.curveTo(points[i].x, points[i].y, points[i + 1].x, points[i + 1].y, points[i + 2].x,
						points[i + 2].y);
			}
		}
		if (curPt != null) {
			state.path.moveTo((float) curPt.getX(), (float) curPt.getY());
		}
	}

	/**
	 * This method appends cubic curves to the current path and updates the pen position.
	 *
	 * @param points The curve points.
	 */
	void curveSegment(Point[] points, int start, int end) {
		// Each curve takes points i, i+1 and i+2 starting at start, with end exclusive; the pen
		// moves to the last point of the range.
		if (state.transform != null) {
			Point2D[] pFloat = new Point2D[points.length];

			state.transform.transform(points, 0, pFloat, 0, points.length);

			for (int i = start; i < end; i += 3) {
				state.path.curveTo((float) pFloat[i].getX(), (float) pFloat[i].getY(),
						(float) pFloat[i + 1].getX(), (float) pFloat[i + 1].getY(), (float) pFloat[i + 2].getX(),
						(float) pFloat[i + 2].getY());
			}
		} else {
			for (int i = start; i < end; i += 3) {
				state.path.curveTo(points[i].x, points[i].y, points[i + 1].x, points[i + 1].y, points[i + 2].x,
						points[i + 2].y);
			}
		}

		if (start < end) {
			setPenPosition(points[end - 1].x, points[end - 1].y);
		}
	}

	/**
	 * The shape is added as separate subpaths (connect false), and the current point is restored
	 * afterwards as in polylineTo.
	 */
	void appendShape(Shape path) {
		Point2D curPt = state.path.getCurrentPoint();
		if (state.transform != null) {
			path = state.transform.createTransformedShape(path);
		}
		state.path.append(path, false);
		if (curPt != null) {
			state.path.moveTo((float) curPt.getX(), (float) curPt.getY());
		}
	}

	/**
	 * With connect true the shape's first segment joins the current point; the new current point
	 * is mapped back to user coordinates and passed to moveTo, which starts a new subpath there
	 * and moves the pen. The int casts truncate toward zero, so 12.7 becomes 12.
	 */
	void appendShapeAndMove(Shape path) {
		if (state.transform != null) {
			path = state.transform.createTransformedShape(path);
		}

		state.path.append(path, true);

		Point2D curPt = state.path.getCurrentPoint();

		if (state.transform != null) {
			try {
				// When the transform cannot be inverted, the page-space point is used as a user
				// point.
				state.transform.inverseTransform(curPt, curPt);
			} catch (NoninvertibleTransformException e) {
			}
		}

		moveTo((int) curPt.getX(), (int) curPt.getY());
	}

	/**
	 * Null or empty subpaths are skipped; each kept one is closed, so the final current point is
	 * the first vertex of the last subpath and the pen moves there.
	 */
	void appendSubpaths(Point[][] points) {
		for (int pIndex = 0; pIndex < points.length; pIndex++) {
			Point[] path = points[pIndex];

			if (path == null) {
				continue;
			}

			if (path.length < 1) {
				continue;
			}

			if (state.transform != null) {
				Point2D.Float[] pFloat = new Point2D.Float[path.length];

				state.transform.transform(path, 0, pFloat, 0, path.length);

				state.path.moveTo((float) pFloat[0].getX(), (float) pFloat[0].getY());
				for (int i = 1; i < path.length; i++) {
					state.path.lineTo((float) pFloat[i].getX(), (float) pFloat[i].getY());
				}
				state.path.closePath();
			} else {
				// The first vertex
				state.path.moveTo(path[0].x, path[0].y);

				// Create the polygon sides as we loop
				for (int i = 1; i < path.length; i++) {
					state.path.lineTo(path[i].x, path[i].y);
				}
				state.path.closePath();
			}
		}

		// Update current point position
		Point2D curPt = state.path.getCurrentPoint();
		if (curPt != null) {
			if (state.transform != null) {
				try {
					state.transform.inverseTransform(curPt, curPt);
				} catch (NoninvertibleTransformException e) {
				}
			}

			setPenPosition((int) curPt.getX(), (int) curPt.getY());
		}
	}

	/**
	 * This method moves the pen, also starting a new subpath when a path is open.
	 *
	 * @param x The x coordinate of the point.
	 * @param y The y coordinate of the point.
	 */
	public void moveTo(int x, int y) {
		// Outside path mode only the pen moves; nothing is drawn.
		if (pathOpen) {
			movePathTo(x, y);
		}
		setPenPosition(x, y);
	}

	/**
	 * This method draws a line from the pen position, or appends it when a path is open.
	 *
	 * @param x The x coordinate of the end point.
	 * @param y The y coordinate of the end point.
	 */
	public void lineTo(int x, int y) {
		if (pathOpen) {
			linePathTo(x, y);
		} else {
			// Immediate mode strokes from the pen position; in both modes the pen then moves to
			// the end point.
			drawStroke(new Line2D.Float(getPenX(), getPenY(), x, y));
		}
		setPenPosition(x, y);
	}

	/**
	 * This method closes the current path.
	 */
	public void closePath() {
		if (pathOpen) {
			// Any exception, including one from a missing path, is swallowed, so a stray close has
			// no effect.
			try {
				state.path.closePath();
			} catch (Exception e) {
			}
		}
	}

	/**
	 * This method starts a new path.
	 */
	public void beginPath() {
		pathOpen = true;
		// The initial moveTo gives the path a current point, so a lineTo or curve call that
		// follows cannot fail for lack of a starting point. Any previous path is replaced.
		state.path = new GeneralPath(state.getWindingRule());
		state.path.moveTo(0.0F, 0.0F);
	}

	/**
	 * This method ends the path mode and discards the path.
	 */
	public void endPath() {
		pathOpen = false;
		// endPath discards the path; stopPathMode keeps it for strokePath, fillPath, flattenPath
		// or clipPathWithMode.
		state.path = null;
	}

	/**
	 * This method ends the path mode and keeps the path.
	 */
	public void stopPathMode() {
		pathOpen = false;
	}

	/**
	 * This method draws the polyline specified by an array of user points.
	 */
	public void strokePolyline(Point[] path) {
		// Fewer than two points draw nothing and leave the pen unchanged.
		if (path.length < 2) {
			return;
		}

		if (pathOpen) {
			polylineTo(path);
		} else {
			// Immediate drawing starts at path[0], not at the pen, and the pen ends at the last
			// point; in path mode polylineTo leaves the pen unchanged.
			GeneralPath polyline = new GeneralPath(state.getWindingRule());

			// The first vertex
			polyline.moveTo(path[0].x, path[0].y);

			// Create the polygon sides as we loop
			for (int i = 1; i < path.length; i++) {
				Point pt = path[i];

				polyline.lineTo(pt.x, pt.y);
			}

			moveTo(path[path.length - 1].x, path[path.length - 1].y);

			drawStroke(polyline);
		}
	}

	/**
	 * This method draws a polyline from the pen position through a range of user points.
	 *
	 * @param path An array containing user-space coordinates for the polyline points.
	 * @param start The first point with points array.
	 * @param count number of polyline points used to draw.
	 */
	public void strokePolylineRange(Point[] path, int start, int count) {

		// The range is cut to the array: start 2, count 5 and a length of 4 give end 4, so points
		// 2 and 3 are used.
		int end = start + count;
		if (end > path.length) {
			end = path.length;
		}

		if (pathOpen) {
			polylineSegment(path, start, end);
		} else {
			GeneralPath polyline = new GeneralPath(state.getWindingRule());

			// Immediate drawing starts at the pen position and runs through the selected points.
			polyline.moveTo(getPenX(), getPenY());

			// Create polyline as we loop
			for (int j = start; j < end; j++) {
				Point pt = path[j];
				polyline.lineTo(pt.x, pt.y);
			}

			if (start < end) {
				moveTo(path[end - 1].x, path[end - 1].y);
			}

			drawStroke(polyline);
		}
	}

	/**
	 * This method draws an array of disjoint polylines.
	 *
	 * @param path Array with disjoint arrays of polyline vertices.
	 */
	public void strokePolylines(Point[][] path) {
		// Each polyline is handled on its own, so any with fewer than two points is skipped
		// without affecting the rest.
		for (int j = 0; j < path.length; j++) {
			strokePolyline(path[j]);
		}
	}

	public void strokePolylineAll(Point[] path) {
		// Draws from the pen through every point, unlike strokePolyline, which starts at the first
		// point.
		strokePolylineRange(path, 0, path.length);
	}

	/**
	 * This method draws curve path specified by an array of user points.
	 *
	 * @param path An array containing user-space coordinates for the curve points.
	 */
	public void strokeCurve(Point[] path) {
		// At least four points, a start and one curve, are needed; fewer draw nothing.
		if (path.length < 4) {
			return;
		}

		if (pathOpen) {
			curveTo(path);
		} else {
			GeneralPath curve = new GeneralPath(state.getWindingRule());

			// The first vertex
			curve.moveTo(path[0].x, path[0].y);

			// After the first point, points come in threes: two control points and an end point
			// per curve.
			for (int i = 1; i < path.length; i += 3) {
				Point pt1 = path[i];
				Point pt2 = path[i + 1];
				Point pt3 = path[i + 2];

				curve.curveTo(pt1.x, pt1.y, pt2.x, pt2.y, pt3.x, pt3.y);
			}

			moveTo(path[path.length - 1].x, path[path.length - 1].y);

			drawStroke(curve);
		}
	}

	/**
	 * This method draws curves from the pen position through a range of user points.
	 *
	 * @param path An array containing user-space coordinates for the curve points.
	 * @param start The first point with points array.
	 * @param count number of curves used to draw.
	 */
	public void strokeCurveRange(Point[] path, int start, int count) {

		// count is in curves, so each one takes three points: start 1 and count 2 give end 7.
		int end = start + count * 3;
		if (end > path.length) {
			end = path.length - start;
			end -= end % 3;
		}

		if (pathOpen) {
			curveSegment(path, start, end);
		} else {
			GeneralPath curve = new GeneralPath(state.getWindingRule());

			// Immediate drawing starts at the pen, and the pen follows each curve's end point.
			curve.moveTo(getPenX(), getPenY());

			for (int i = start; i < end; i += 3) {
				Point pt1 = path[i];
				Point pt2 = path[i + 1];
				Point pt3 = path[i + 2];

				curve.curveTo(pt1.x, pt1.y, pt2.x, pt2.y, pt3.x, pt3.y);

				setPenPosition(pt3.x, pt3.y);
			}

			drawStroke(curve);
		}
	}

	public void strokeCurveAll(Point[] path) {
		// Uses length/3 curves from index 0 starting at the pen, so six points give two curves;
		// one or two leftover points are ignored.
		strokeCurveRange(path, 0, path.length / 3);
	}

	/**
	 * Neither branch moves the pen; in path mode the path's current point is kept.
	 */
	public void strokeOrAppendShape(Shape path) {
		if (pathOpen) {
			appendShape(path);
		} else {
			drawStroke(path);
		}
	}

	/**
	 * After an immediate stroke the segments are walked to find the shape's last end point, which
	 * becomes the pen position in user coordinates; close segments do not change it.
	 */
	public void strokeShapeOutline(Shape path) {
		if (pathOpen) {
			appendShapeAndMove(path);
		} else {
			drawStroke(path);

			PathIterator pathIterator = path.getPathIterator(null);
			// An empty shape leaves the pen where it was.
			if (pathIterator.isDone()) {
				return;
			}

			float lastX = getPenX();
			float lastY = getPenY();

			float coords[] = new float[6];
			while (!pathIterator.isDone()) {
				int pathSegment = pathIterator.currentSegment(coords);
				switch (pathSegment) {
				case PathIterator.SEG_MOVETO:
				case PathIterator.SEG_LINETO:
					lastX = coords[0];
					lastY = coords[1];
					break;

				case PathIterator.SEG_QUADTO:
					lastX = coords[2];
					lastY = coords[3];
					break;

				case PathIterator.SEG_CUBICTO:
					lastX = coords[4];
					lastY = coords[5];
					break;
				}
				pathIterator.next();
			}

			setPenPosition((int) lastX, (int) lastY);
		}
	}

	/**
	 * In path mode the call is ignored; the shape is not added to the path.
	 */
	public void fillShape(Shape path) {
		if (pathOpen) {
			return;
		}
		enterFillMode();
		fillDevice(path);
	}

	/**
	 * Fill mode runs first so the brush and hints apply; the given composite then overrides the
	 * blend mode for this fill only and the previous composite is restored.
	 */
	public void fillShapeWith(Composite blendComposite, Shape path) {
		enterFillMode();
		Composite saveComp = graphics.getComposite();
		graphics.setComposite(blendComposite);
		fillDevice(path);
		graphics.setComposite(saveComp);
	}

	/**
	 * This method fills an array of closed polygons with the current brush and outlines them with the current pen.
	 *
	 * @param path Points to create outline segments from.
	 */
	public void strokePolygons(Point[][] path) {
		// Outside path mode all polygons go into one path, so overlapping polygons are filled
		// together under the state's winding rule, then filled with the brush and outlined with
		// the pen.
		if (pathOpen) {
			appendSubpaths(path);
		} else {
			GeneralPath gPath = new GeneralPath(state.getWindingRule());

			for (int pIndex = 0; pIndex < path.length; pIndex++) {
				Point[] points = path[pIndex];

				if (points == null) {
					continue;
				}

				if (points.length < 1) {
					continue;
				}

				// The first vertex
				gPath.moveTo(points[0].x, points[0].y);

				// Create the polygon sides as we loop
				for (int i = 1; i < points.length; i++) {
					gPath.lineTo(points[i].x, points[i].y);
				}
				gPath.closePath();
			}

			// Update current point position
			Point2D curPt = gPath.getCurrentPoint();
			if (curPt != null) {
				setPenPosition((int) curPt.getX(), (int) curPt.getY());
			}

			// Fill interior
			enterFillMode();
			// Filling before stroking keeps the outline on top of the fill.
			fillDevice(gPath);

			// Draw outlines
			drawStroke(gPath);
		}
	}

	public void strokePolygon(Point[] points) {
		// Wraps one polygon so the same fill-then-outline logic applies.
		strokePolygons(new Point[][] { points });
	}

	/**
	 * Draws like drawStroke but through enterDrawMode, which applies the pen with srcOver whatever
	 * the blend mode is. Non-cosmetic pens draw the shape pre-mapped under deviceTransform alone,
	 * so only the device transform scales the stroke width.
	 */
	private void drawShape(Shape shape) {
		Stroke saveStroke = graphics.getStroke();
		enterDrawMode();

		if (state.pen.isCosmetic()) {
			graphics.draw(shape);
		} else {
			// transform shape to device coordinates
			AffineTransform userTransform = state.transform != null ? state.transform : new AffineTransform();

			// Example: under a negative x scale, a rectangle at x 10 with width 20 becomes x 30
			// with width -20 before mapping.
			if (((userTransform.getType() & AffineTransform.TYPE_FLIP) != 0) && (shape instanceof Rectangle)) {
				// normalize a flipped rectangle to positive width and height
				Rectangle rc = (Rectangle) (((Rectangle) shape).clone());

				if (userTransform.getScaleX() < 0) {
					rc.x = rc.x + rc.width;
					rc.width = -rc.width;
				}

				if (userTransform.getScaleY() < 0) {
					rc.y = rc.y + rc.height;
					rc.height = -rc.height;
				}

				shape = rc;
			}

			Shape xformedShape = userTransform.createTransformedShape(shape);

			// set device transform to graph (to draw transformed shape)
			AffineTransform savedTransform = graphics.getTransform();

			graphics.setTransform(deviceTransform);

			// draw transformed shape in device coordinates
			graphics.draw(xformedShape);

			// restore old transform
			graphics.setTransform(savedTransform);
			// The stroke saved before enterDrawMode is put back when draw mode is active and the
			// current stroke is not a BasicStroke.
			if ((paintState == 5) && !(graphics.getStroke() instanceof BasicStroke)) {
				graphics.setStroke(saveStroke);
			}
		}
	}

	/**
	 * This method fills an array of closed polygons with the current brush and outlines them.
	 *
	 * @param path Points to create outline segments from.
	 */
	public void fillPolygons(Point[][] path) {
		// Same as strokePolygons except that the outline is drawn through drawShape, so it uses
		// srcOver rather than the blend mode's composite.
		if (pathOpen) {
			appendSubpaths(path);
		} else {
			GeneralPath gPath = new GeneralPath(state.getWindingRule());

			for (int pIndex = 0; pIndex < path.length; pIndex++) {
				Point[] points = path[pIndex];

				if (points == null) {
					continue;
				}

				if (points.length < 1) {
					continue;
				}

				// The first vertex
				gPath.moveTo(points[0].x, points[0].y);

				// Create the polygon sides as we loop
				for (int i = 1; i < points.length; i++) {
					gPath.lineTo(points[i].x, points[i].y);
				}
				gPath.closePath();
			}

			// Update current point position
			Point2D curPt = gPath.getCurrentPoint();
			if (curPt != null) {
				setPenPosition((int) curPt.getX(), (int) curPt.getY());
			}

			// Fill interior
			enterFillMode();
			fillDevice(gPath);

			// Draw outlines
			drawShape(gPath);
		}
	}

	/**
	 * Wraps one polygon for fillPolygons.
	 */
	public void fillPolygon(Point[] points) {
		fillPolygons(new Point[][] { points });
	}

	/**
	 * Graphics2D applies imgTransform on top of the current graphics transform, so the image lands
	 * in the current user space.
	 */
	public void drawImage(RenderedImage image, AffineTransform imgTransform) {
		graphics.drawRenderedImage(image, imgTransform);
	}

	/**
	 * Set directly on the graphics; the next paint mode entered after a reset replaces it through
	 * applyRenderState.
	 */
	public void setComposite(Composite composite) {
		graphics.setComposite(composite);
	}

	/**
	 * This method draws an image with the affine transform that maps three source points onto three target points.
	 */
	public void drawImageWarped(RenderedImage image, Point2D[] target, Point2D[] source) {
		// Both 3 by 3 systems share rows of source x, source y and 1; solving for target x gives
		// the first matrix row and for target y the second. Sources (0,0), (1,0), (0,1) with
		// targets (5,5), (7,5), (5,8) give x' = 2x + 5 and y' = 3y + 5.
		LinearSystem mx = new LinearSystem(3);
		LinearSystem my = new LinearSystem(3);

		double px0 = source[0].getX(), py0 = source[0].getY();
		mx.matrix[0][0] = px0;
		mx.matrix[0][1] = py0;
		mx.matrix[0][2] = 1;
		mx.values[0] = target[0].getX();

		my.matrix[0][0] = px0;
		my.matrix[0][1] = py0;
		my.matrix[0][2] = 1;
		my.values[0] = target[0].getY();

		double px1 = source[1].getX(), py1 = source[1].getY();
		mx.matrix[1][0] = px1;
		mx.matrix[1][1] = py1;
		mx.matrix[1][2] = 1;
		mx.values[1] = target[1].getX();

		my.matrix[1][0] = px1;
		my.matrix[1][1] = py1;
		my.matrix[1][2] = 1;
		my.values[1] = target[1].getY();

		double px2 = source[2].getX(), py2 = source[2].getY();
		mx.matrix[2][0] = px2;
		mx.matrix[2][1] = py2;
		mx.matrix[2][2] = 1;
		mx.values[2] = target[2].getX();

		my.matrix[2][0] = px2;
		my.matrix[2][1] = py2;
		my.matrix[2][2] = 1;
		my.values[2] = target[2].getY();

		try {
			mx.solve();
			my.solve();

			AffineTransform img2DeviceTransform = new AffineTransform(mx.values[0], my.values[0], mx.values[1],
					my.values[1], mx.values[2], my.values[2]);

			// The solved transform is applied on top of the current graphics transform; when
			// solving throws SolverException nothing is drawn.
			graphics.drawRenderedImage(image, img2DeviceTransform);
		} catch (SolverException e) {
		}
	}

	/**
	 * This method fills the shape rectangle or draws the image into it with the composite chosen by the high 16 bits of
	 * blendFunc.
	 *
	 * @param blendFunc Compositing rule.
	 * @param image Image or null.
	 * @param shapeRect Destination rectangle.
	 * @param imageRect Source part of the image, or null for the whole image.
	 */
	public void drawBlendedImage(int blendFunc, BufferedImage image, Rectangle shapeRect, Rectangle imageRect) {
		// Only the high 16 bits choose the case, with an arithmetic shift: 0x00CC0020 gives 0xCC,
		// which has no case and draws the image with srcOver, while 0x00F00021 gives 0xF0 and
		// fills the rectangle with the brush.
		int highWord = blendFunc >> 16;

		BufferedImage img = null;

		// saved composite
		Composite saveCmp = graphics.getComposite();

		switch (highWord) {
		// Cases 0 and 255 fill with the converted black or white under srcOver, ignoring the image
		// and the brush, and restore the previous paint.
		case 0: // fill with black
		case 255: // fill with white
			Paint savePaint = graphics.getPaint();

			graphics.setComposite(srcOver);
			graphics.setPaint(toDeviceColor(highWord == 0 ? Color.BLACK : Color.WHITE));

			graphics.fill(shapeRect);

			graphics.setPaint(savePaint);
			break;

		// The rectangle is first filled with the brush, then the image is combined with it through
		// blendComposite136.
		case 0xC0:
			fillShapeWith(srcOver, shapeRect);
			graphics.setComposite(blendComposite136);
			img = image;
			break;

		case 0xBB:
			graphics.setComposite(blendComposite187);
			img = image;
			break;

		case 0xEE:
			graphics.setComposite(blendComposite238);
			img = image;
			break;

		// The brush fill goes through blendComposite238, then the image is combined through
		// blendComposite187.
		case 0xFB:
			fillShapeWith(blendComposite238, shapeRect);
			graphics.setComposite(blendComposite187);
			img = image;
			break;

		case 0xF0:
			fillShapeWith(srcOver, shapeRect);
			break;

		case 0x88:
			graphics.setComposite(blendComposite136);
			img = image;
			break;

		case 17:
			graphics.setComposite(blendComposite17);
			img = image;
			break;

		case 0x33:
			graphics.setComposite(blendComposite51);
			img = image;
			break;

		case 0x66:
			graphics.setComposite(blendComposite85);
			img = image;
			break;

		case 0x44:
			graphics.setComposite(blendComposite68);
			img = image;
			break;

		// Fills the rectangle with plain white under blendComposite85 and draws no image.
		case 0x55:
			Paint savePaint2 = graphics.getPaint();
			graphics.setComposite(blendComposite85);

			graphics.setPaint(Color.WHITE);
			graphics.fill(shapeRect);

			graphics.setPaint(savePaint2);
			break;

		case 0x5A:
			fillShapeWith(blendComposite85, shapeRect);
			break;

		default:
			graphics.setComposite(srcOver);
			img = image;
			break;
		}

		// Only the image-drawing cases set img; it is cropped to the requested source part and
		// then scaled to fill the destination rectangle.
		if (img != null) {
			try {
				Object[] crop = cropImage(img, shapeRect, imageRect);

				img = (BufferedImage) crop[0];

				Rectangle newRect = (Rectangle) crop[1];

				if (img != null) {
					// Example: a 50 by 25 cropped image drawn into a rectangle at (10, 20) sized
					// 100 by 100 gets a translation of (10, 20) and a scale of (2, 4).
					AffineTransform trans = AffineTransform.getTranslateInstance(newRect.x * 1.0, newRect.y * 1.0);
					trans.scale(newRect.getWidth() / img.getWidth(), newRect.getHeight() / img.getHeight());

					try {
						graphics.drawRenderedImage(img, trans);
					} catch (RasterFormatException e) {
						// Only this message causes a second try with the clip reduced to its
						// bounding rectangle; other raster errors are rethrown and then swallowed
						// by the outer catch along with any other exception.
						if (e.getMessage().equals("(x + width) is outside of Raster")) {
							// retry with the clip limited to the current clip bounds
							Shape oldClip = graphics.getClip();

							applyClip(graphics.getClipBounds());

							try {
								graphics.drawRenderedImage(img, trans);
							} finally {
								applyClip(oldClip);
							}
						} else {
							throw e;
						}
					}
				}
			} catch (Exception e) {
				// ignore drawing errors
			}
		}

		// The composite is restored in every case, since exceptions from cropping and drawing are
		// caught above.
		graphics.setComposite(saveCmp);
	}

	/**
	 * This helper method crops the image to its bounds and shrinks the destination rectangle accordingly.
	 *
	 * @param bufrImg Source image.
	 * @param appRect Destination rectangle.
	 * @param outputRect Source part of the image, or null.
	 * @return The cropped image and the destination rectangle, or two nulls when nothing is visible.
	 */
	Object[] cropImage(BufferedImage bufrImg, Rectangle appRect, Rectangle outputRect) {
		// Each crop value is the fraction of the source rectangle lying outside the image on that
		// side; the same fraction is then cut from the destination rectangle.
		float leftCrop = 0, rightCrop = 0, topCrop = 0, bottomCrop = 0;

		Dimension srcSize = new Dimension(bufrImg.getWidth(), bufrImg.getHeight());

		if (outputRect != null) {
			int l = outputRect.x;
			int r = outputRect.x + outputRect.width;
			int t = outputRect.y;
			int b = outputRect.y + outputRect.height;

			// A source rectangle wholly outside the image returns two nulls, and drawBlendedImage
			// then draws nothing.
			if ((l >= srcSize.width) || (t >= srcSize.height) || (r < 0) || (b < 0)) {
				return new Object[] { null, null };
			} else {
				// the crop ratios tell how much of the destination must be cut off
				if (l < 0) {
					// Example: a 100 by 100 image with a source rectangle at x -20 and width 120
					// gives a left crop of 20/120, about 0.167, and the source starts at 0.
					leftCrop = (float) (-l / outputRect.getWidth());
					l = 0;
				}

				if (t < 0) {
					topCrop = (float) (-t / outputRect.getHeight());
					t = 0;
				}

				if (r > srcSize.width) {
					rightCrop = (float) ((r - srcSize.width) / outputRect.getWidth());
					r = srcSize.width;
				}

				if (b > srcSize.height) {
					bottomCrop = (float) ((b - srcSize.height) / outputRect.getHeight());
					b = srcSize.height;
				}

				outputRect = new Rectangle(l, t, r - l, b - t);
			}
		}

		Rectangle imgRect = null;

		// Example continued: a destination at x 0 and width 240 becomes x 40 and width 200, since
		// 0.167 of 240 is about 40; with no crops the destination is used as is.
		if (leftCrop + rightCrop + topCrop + bottomCrop > 0.000001) {
			imgRect = new Rectangle((int) (appRect.x + (leftCrop * appRect.width) + 0.5),
					(int) (appRect.y + (topCrop * appRect.height) + 0.5),
					(int) (appRect.width - ((leftCrop + rightCrop) * appRect.width) + 0.5),
					(int) (appRect.height - ((topCrop + bottomCrop) * appRect.height) + 0.5));
		} else {
			imgRect = appRect;
		}

		// A subimage is taken only when the source rectangle is offset or smaller than the image;
		// getSubimage shares the image's pixel data.
		if ((outputRect != null) && ((outputRect.x != 0) || (outputRect.y != 0)
				|| (outputRect.width < srcSize.width) || (outputRect.height < srcSize.height))) {
			bufrImg = bufrImg.getSubimage(outputRect.x, outputRect.y, outputRect.width,
					outputRect.height);
		}

		return new Object[] { bufrImg, imgRect };
	}

	/**
	 * Any mode other than 2 is stored as 1.
	 */
	public void setPaintMode(int opaqueBackground) {
		// Any value other than 2, for example 0, 1 or 3, is stored as 1.
		if (opaqueBackground != 2) {
			opaqueBackground = 1;
		}

		state.paintMode = opaqueBackground;
	}

	/**
	 * This method sets current blend mode.
	 *
	 * @param blendMode Index into the composite table.
	 */
	public void setBlendMode(int blendMode) {
		// Takes effect the next time applyRenderState runs, when a paint or font mode is entered
		// after paintState or fontState has been reset.
		state.blendMode = blendMode;
	}

	/**
	 * The composite comes from the per-instance table, and hints are chosen in priority order:
	 * antialiasOffModes first, then the font's aliased, subpixel and smoothed flags, then the
	 * hints captured in the constructor. Blend mode 2 uses blendComposite17 with antialiasing off;
	 * mode 13 uses srcOver and follows the font flags.
	 */
	private void applyRenderState() {
		// set a suitable composite
		if ((state.blendMode > 0) && (state.blendMode < composites.length)) {
			graphics.setComposite(composites[state.blendMode]);

			if (antialiasOffModes[state.blendMode]) {
				graphics.setRenderingHint(RenderingHints.KEY_ANTIALIASING,
						RenderingHints.VALUE_ANTIALIAS_OFF);
				graphics.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING,
						RenderingHints.VALUE_TEXT_ANTIALIAS_OFF);
			} else if (state.font.isAliased()) {
				graphics.setRenderingHint(
						RenderingHints.KEY_TEXT_ANTIALIASING,
						RenderingHints.VALUE_TEXT_ANTIALIAS_OFF);
			} else if (state.font.isSubpixel()) {
				graphics.setRenderingHint(
						RenderingHints.KEY_TEXT_ANTIALIASING,
						RenderingHints.VALUE_TEXT_ANTIALIAS_LCD_HRGB);

				// apply contrast on LCD text modes
				if (lcdContrastHint == null) {
					// Without a stored contrast hint, LCD text uses a contrast of 140.
					graphics.setRenderingHint(RenderingHints.KEY_TEXT_LCD_CONTRAST, 140);
				} else {
					graphics.setRenderingHint(RenderingHints.KEY_TEXT_LCD_CONTRAST, lcdContrastHint);
				}
			} else if (state.font.isSmoothed()) {
				if (lcdContrastHint == null) {
					graphics.setRenderingHint(RenderingHints.KEY_TEXT_LCD_CONTRAST, 140);
				} else {
					graphics.setRenderingHint(RenderingHints.KEY_TEXT_LCD_CONTRAST, lcdContrastHint);
				}

				graphics.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING,
						RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
			} else {
				// With no font flag set, the hints captured at construction are restored.
				graphics.setRenderingHint(RenderingHints.KEY_ANTIALIASING, antialiasHint);
				graphics.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, textAntialiasHint);

				if (lcdContrastHint != null) {
					graphics.setRenderingHint(RenderingHints.KEY_TEXT_LCD_CONTRAST, lcdContrastHint);
				}
			}
		} else {
			// mode 0 set default srcOver composite and aa mode.
			graphics.setComposite(srcOver);
			graphics.setRenderingHint(RenderingHints.KEY_ANTIALIASING, antialiasHint);
			graphics.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, textAntialiasHint);

			if (lcdContrastHint != null) {
				graphics.setRenderingHint(RenderingHints.KEY_TEXT_LCD_CONTRAST, lcdContrastHint);
			}
		}
	}

	/**
	 * Same hint choice as applyRenderState, but the composite is always srcOver; only
	 * enterDrawMode uses it.
	 */
	private void applyRenderStateClean() {
		// same hints as applyRenderState, but always with srcOver
		if ((state.blendMode > 0) && (state.blendMode < composites.length)) {
			graphics.setComposite(srcOver);

			if (antialiasOffModes[state.blendMode]) {
				graphics.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_OFF);
				graphics.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING,
						RenderingHints.VALUE_TEXT_ANTIALIAS_OFF);
			} else if (state.font.isAliased()) {
				graphics.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING,
						RenderingHints.VALUE_TEXT_ANTIALIAS_OFF);
			} else if (state.font.isSubpixel()) {
				graphics.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING,
						RenderingHints.VALUE_TEXT_ANTIALIAS_LCD_HRGB);

				// apply contrast on LCD text modes
				if (lcdContrastHint == null) {
					graphics.setRenderingHint(RenderingHints.KEY_TEXT_LCD_CONTRAST, 140);
				} else {
					graphics.setRenderingHint(RenderingHints.KEY_TEXT_LCD_CONTRAST, lcdContrastHint);
				}
			} else if (state.font.isSmoothed()) {
				if (lcdContrastHint == null) {
					graphics.setRenderingHint(RenderingHints.KEY_TEXT_LCD_CONTRAST, 140);
				} else {
					graphics.setRenderingHint(RenderingHints.KEY_TEXT_LCD_CONTRAST, lcdContrastHint);
				}

				graphics.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING,
						RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
			} else {
				graphics.setRenderingHint(RenderingHints.KEY_ANTIALIASING, antialiasHint);
				graphics.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, textAntialiasHint);

				if (lcdContrastHint != null) {
					graphics.setRenderingHint(RenderingHints.KEY_TEXT_LCD_CONTRAST, lcdContrastHint);
				}
			}
		} else {
			// mode 0 set default srcOver composite and aa mode.
			graphics.setComposite(srcOver);
			graphics.setRenderingHint(RenderingHints.KEY_ANTIALIASING, antialiasHint);
			graphics.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, textAntialiasHint);

			if (lcdContrastHint != null) {
				graphics.setRenderingHint(RenderingHints.KEY_TEXT_LCD_CONTRAST, lcdContrastHint);
			}
		}
	}

	/**
	 * Returns the first non-null pattern name among the PatternBlock items in textEngines,
	 * otherwise the default family's name.
	 */
	private String resolveFontName() {
		String fontName = null;

		if (null != textEngines) {
			for (DrawItem item : textEngines) {
				if (item instanceof PatternBlock) {
					fontName = ((PatternBlock) item).getPatternName(this);
					if (null != fontName) {
						return fontName;
					}
				}
			}
		}

		return FontFamily.getDefault().getName();
	}

	/**
	 * This method renders a text run.
	 *
	 * @param metafile Metafile this command comes from.
	 * @param run TextRun object that holds a text string to draw.
	 * @param options Draw options.
	 * @param width Allocated text width.
	 * @param height Allocated text height.
	 */
	public void drawText(Metafile metafile, TextRun run, int options, float width, float height) {
		// Wraps one run so it takes the same path as drawTextRuns.
		drawTextRuns(metafile, new TextRun[] { run }, options, width, height);
	}

	/**
	 * This method renders text runs.
	 *
	 * @param metafile Metafile this command comes from.
	 * @param run Array of text runs.
	 * @param options Draw options; 2 draws vertical text.
	 * @param width Allocated text width.
	 * @param height Allocated text height.
	 */
	public void drawTextRuns(Metafile metafile, TextRun[] run, int options, float width, float height) {
		// A null array draws nothing.
		if (run == null) {
			return;
		}

		// With no font the face name is null, so no symbol name can match.
		String fontName = (state.font != null) ? state.font.getFaceName() : null;
		boolean useXintPainting = false;

		if (fontName != null) {
			// symbol fonts use the private unicode range
			for (int i = 0; i < symbolFontNames.length; i++) {
				// Example: a face named "symbol" matches the list entry "Symbol" despite the case.
				if (symbolFontNames[i].compareToIgnoreCase(fontName) == 0) {
					useXintPainting = true;
					break;
				}
			}
		}

		// With verticalText set the font is applied with option 2 whatever was passed; the
		// transform branch below still tests the caller's options.
		int drawOptions = verticalText ? 2 : options;

		// Substitution needs a MetafileImage that uses font fallback, a font encoding other than 2
		// and a true result from isFontSupported; the character remapping for symbol fonts is then
		// cancelled, since the substitute font is used.
		if (metafile.hasTextFonts() && (metafile instanceof MetafileImage)
				&& ((MetafileImage) metafile).usesFontFallback() && state.font.getEncoding() != 2
				&& isFontSupported(fontName)) {
			useXintPainting = false;

			// Draw option 2 takes the vertical form of the current font for size and style.
			Font keepFont = (drawOptions == 2) ? state.font.getVerticalFont() : state.font.getFont();

			// same style and size in the substitute family
			Font termFont = FontFace.find(resolveFontName(), keepFont.getSize(), keepFont.getStyle()).getFont()
					.deriveFont(keepFont.getStyle(), keepFont.getSize());

			FontWrapper wrapper = new FontWrapper(termFont);
			FontInfo tempFi = new FontInfo(this, wrapper);
			tempFi.getFaceName();

			// applyFontStyle returns early when fontState already matches this option class, so
			// the substitute is applied only when the font cache was reset.
			applyFontStyle(drawOptions, tempFi);
		} else {
			applyFont(drawOptions);
		}

		// The world transform at entry; each run draws under a temporary transform built from it,
		// and the world transform is restored after each run.
		AffineTransform targetTextXform = state.worldTransform;
		AffineTransform saveXform = null;

		// Metrics are read once from the applied font, so all runs share one ascent and line
		// height.
		FontMetrics fm = graphics.getFontMetrics();

		int ascent = fm.getMaxAscent();
		int interlineSize = fm.getHeight();

		for (int i = 0; i < run.length; i++) {
			TextRun tr = run[i];

			String text = tr.getText();
			int charSize = 1;

			// Byte runs are decoded with the font's encoding, or encoding 1 when there is no font;
			// charSize records how many advance entries a non-ASCII character consumes below.
			if (text == null) {
				// decode with the current font encoding
				int keepEnc;
				if (state.font != null) {
					keepEnc = state.font.getEncoding();
				} else {
					keepEnc = 1;
				}

				text = fontEncodings.get(keepEnc).decode(tr.getBytes());
				charSize = fontEncodings.get(keepEnc).getCharSize();
			}

			Shape prefClipShape = null;

			// Empty text is skipped before any background or clip change.
			if ((text == null) || (text.length() == 0)) {
				continue;
			}

			// The run's box is filled with the background color through fillDevice, in user
			// coordinates.
			if ((tr.getFlags() & TextRunFlags.FILL_BACKGROUND) != 0) {
				applyFillPaint();
				fillDevice(tr.getBox());
			}

			// The previous clip is saved here and put back at the end of the run.
			if ((tr.getFlags() & TextRunFlags.CLIP) != 0) {
				prefClipShape = graphics.getClip();
				graphics.clip(tr.getBox());
			}

			double transX = tr.getOrigin().x;
			double transY = tr.getOrigin().y;

			// This tests the caller's options, not drawOptions.
			if (options == 2) {
				AffineTransform keepRot = (targetTextXform) != null ? (AffineTransform) targetTextXform.clone()
						: new AffineTransform();

				// A negative viewport-to-window product on an axis mirrors that axis: a viewport
				// width of 800 with a window width of -100 flips x, and the rotation's sign flips
				// when the product of all four sizes is negative.
				if ((float) state.viewport.width * state.window.width < 0.0F
						|| (float) state.viewport.height * state.window.height < 0.0F) {
					keepRot.translate(tr.getOrigin().x, tr.getOrigin().y);

					// apply mirroring
					keepRot.scale((float) state.viewport.width * state.window.width < 0.0F ? -1.0 : 1.0,
							(float) state.viewport.height * state.window.height < 0.0F ? -1.0 : 1.0);

					keepRot.rotate(-state.font.getAngle() / 180.0F * Math.PI
							* ((float) state.viewport.width * state.window.width * state.viewport.height
									* state.window.height < 0.0F ? -1 : 1));

					keepRot.translate(-tr.getOrigin().x, -tr.getOrigin().y);
				}

				// The font angle is in degrees and rotates about the run's origin; an angle of 90
				// rotates by -π/2.
				keepRot.rotate(-(state.font.getAngle() * Math.PI / 180.0), tr.getOrigin().x, tr.getOrigin().y);

				applyUserTransform(keepRot);
			} else {
				// Degrees are turned into radians with the sign reversed, so 45 becomes -π/4.
				double fontAngle = -state.font.getAngle() / 180.0F * Math.PI;

				AffineTransform keepRot = (targetTextXform) == null ? new AffineTransform()
						: (AffineTransform) targetTextXform.clone();

				keepRot.translate(tr.getOrigin().x, tr.getOrigin().y);
				keepRot.rotate(fontAngle);

				// Both sizes must be non-zero: width 10 and height -20 give a scale of 0.5 by -1,
				// mirroring the text vertically.
				if (Math.abs(width) > 0.0f && Math.abs(height) > 0.0f) {
					// a negative height mirrors the text vertically
					keepRot.scale(width / Math.abs(height), height < 0.0f ? -1.0 : 1.0);
				}

				keepRot.translate(-tr.getOrigin().x, -tr.getOrigin().y);

				applyUserTransform(keepRot);
			}

			// The cast to MetafileImage happens whenever verticalText is set.
			boolean processUnits = verticalText && !((MetafileImage) metafile).hasNativeVerticalText()
					&& !state.font.getFaceName().equals("");

			if (processUnits) {
				// The page transform is replaced by one whose x and y scales both equal the
				// original y scale: scales 2 and 3 become 3 and 3. saveXform keeps the original
				// from the first run only, so later runs never save the modified one.
				if (state.pageTransform != null) {
					if (saveXform == null) {
						saveXform = state.pageTransform;
					}

					double zoom = saveXform.getScaleY();

					state.pageTransform = new AffineTransform(zoom, saveXform.getShearY(),
							saveXform.getShearX(), zoom, saveXform.getTranslateX(),
							saveXform.getTranslateY());
				}

				// The graphics must pick up the changed page transform before glyphs are laid out.
				reapplyTransform();
			}

			if (useXintPainting) {
				// move single-byte characters into the 0xF000 range
				char[] textc = text.toCharArray();
				// Example: 'A' (0x41) becomes 0xF041; characters with a non-zero high byte stay
				// unchanged.
				for (int c = 0; c < textc.length; c++) {
					if ((textc[c] & 0xFF00) == 0) {
						textc[c] |= 0xF000;
					}
				}

				text = new String(textc);
			}

			GlyphVector locRegion;

			// With the glyph index flag the run's bytes are glyph codes rather than text;
			// right-to-left runs are laid out with the right-to-left flag.
			if ((tr.getFlags() & TextRunFlags.GLYPH_INDEX) != 0) {
				locRegion = createGlyphs(tr.getBytes());
			} else if ((tr.getFlags() & TextRunFlags.RIGHT_TO_LEFT) != 0) {
				char[] dt = text.toCharArray();
				locRegion = graphics.getFont().layoutGlyphVector(graphics.getFontRenderContext(),
						dt, 0, dt.length,
						Font.LAYOUT_RIGHT_TO_LEFT);
			} else {
				locRegion = graphics.getFont().createGlyphVector(graphics.getFontRenderContext(), text);
			}

			// Stays -1 unless an advance table is used; it then holds the measured width of the
			// run.
			float leakError = -1.0f;

			// position glyphs by the run's advance table
			if (tr.getAdvances() != null) {
				int[] unitsArray = tr.getAdvances();

				// Advances are reversed so they follow the glyph order of the right-to-left
				// layout.
				if ((tr.getFlags() & TextRunFlags.RIGHT_TO_LEFT) != 0) {
					int[] revers = new int[unitsArray.length];
					for (int j = 0; j < unitsArray.length; j++) {
						revers[j] = unitsArray[unitsArray.length - 1 - j];
					}

					unitsArray = revers;
				}

				int nnn = locRegion.getNumGlyphs();

				int[] charMap = locRegion.getGlyphCharIndices(0, nnn, null);

				// A descending map, such as [2, 1, 0], is reversed to [0, 1, 2], so advances are
				// matched from the first character.
				if (charMap[0] > charMap[charMap.length - 1]) {
					int half = charMap.length / 2;
					for (int i2 = 0; i2 < half; i2++) {
						int temp = charMap[i2];
						charMap[i2] = charMap[charMap.length - 1 - i2];
						charMap[charMap.length - 1 - i2] = temp;
					}
				}

				float zero = 0.0F;
				int unitsArrayIndex = 0;

				for (int j = 0; j < nnn; j++) {
					float baseLeft = 0.0F;
					// Each glyph consumes one advance, or charSize advances for a character above
					// 127: with charSize 2, a text of "a" followed by such a character uses
					// advances 0, then 1 and 2.
					int nUnits = (text.charAt(charMap[j]) > 127) ? charSize : 1;

					for (int ll = 0; ll < nUnits; ll++) {
						if (unitsArrayIndex < unitsArray.length) {
							baseLeft += (float) unitsArray[unitsArrayIndex];
						}
						unitsArrayIndex++;
					}

					// The zoom is the original x scale over the original y scale, for example 2/3,
					// which offsets the equal scales set on the page transform; without saveXform
					// it is 1.
					double zoom = (saveXform != null) ? saveXform.getScaleX() / saveXform.getScaleY() : 1.0;

					// The glyph is stretched horizontally to match its summed advance times the
					// zoom: an advance of 10, a sum of 20 and a zoom of 1 give a scale of 2.
					if (processUnits && charSize > 1) {
						double advance = locRegion.getGlyphMetrics(j).getAdvanceX();
						locRegion.setGlyphTransform(j,
								processUnits ? AffineTransform.getScaleInstance(baseLeft / advance * zoom, 1.0)
										: new AffineTransform());
					}

					// Glyphs are placed one after another from 0 using the zoomed advance sums,
					// replacing the font's own spacing.
					locRegion.setGlyphPosition(j, new Point2D.Float(zero, 0.0F));

					zero = (float) (zero + baseLeft * zoom);

					// After the last glyph this holds its start plus its logical width, the run
					// width used below.
					leakError = (float) locRegion.getGlyphPosition(j).getX()
							+ (float) locRegion.getGlyphLogicalBounds(nnn - 1).getBounds2D().getWidth();
				}
			} else if (state.charSpacing != 0) {
				// add the extra spacing between glyphs
				int nLocRegion = locRegion.getNumGlyphs();
				// Each glyph moves by spacing times its index, so the gaps grow evenly.
				float zero = state.charSpacing;

				for (int j = 1; j < nLocRegion; j++) {
					locRegion.setGlyphPosition(j,
							new Point2D.Float((float) locRegion.getGlyphPosition(j).getX() + zero * j, 0.0F));
				}

				// Index nLocRegion is the end position after the last glyph; moving it too keeps
				// the logical width consistent with the added spacing.
				locRegion.setGlyphPosition(nLocRegion,
						new Point2D.Float((float) locRegion.getGlyphPosition(nLocRegion).getX() + zero * nLocRegion,
								0.0F));
			}

			int align = state.textAlign;

			Rectangle2D strRect = locRegion.getLogicalBounds();

			// The width comes from the advance table when one was used, else the rounded logical
			// bounds; the height is the line height.
			Dimension realCarc = new Dimension((int) (leakError >= 0.0f ? leakError : strRect.getWidth() + 0.5),
					interlineSize);

			// With bit 1 set, the pen position replaces the run's origin, so consecutive runs
			// follow one another.
			if (shouldAdvanceVertically(metafile, align)) {
				transX = getPenX();
				transY = getPenY();
			}

			if (saveXform != null) {
				// keep the offset in the changed page scale
				transX = transX * saveXform.getScaleX() / state.pageTransform.getScaleX();
				transY = transY * saveXform.getScaleY() / state.pageTransform.getScaleY();
			}

			// horizontal alignment
			switch (align & 6) {
			// Value 2 places the origin at the right edge and 6 at the center: a width of 50 moves
			// the text 50 or 25 units left.
			case 2:
				transX -= (double) realCarc.width;
				break;

			case 6:
				transX -= (double) (realCarc.width / 2);
				break;

			default:
				break;
			}

			// vertical alignment
			switch (align & 0x18) {
			// Value 8 places the origin at the bottom by subtracting the line height, and 24 at
			// the baseline by subtracting the ascent; otherwise the origin is the top.
			case 8:
				transY -= (double) realCarc.height;
				break;

			case 24:
				transY -= (double) ascent;
				break;

			default:
				break;
			}

			// draw the background rectangle
			if (state.opaqueBackground) {
				// The background rectangle uses the fill color and covers the measured width and
				// line height.
				applyFillPaint();
				graphics.fill(new Rectangle2D.Double(transX, transY, realCarc.width, realCarc.height));
			}

			applyStrokePaint();
			// Glyphs are drawn at the baseline, one ascent below the top.
			graphics.drawGlyphVector(locRegion, (float) transX, (float) transY + ascent);

			if (textRuns != null) {
				// Position, text, font, color and transform are recorded as they are at draw time.
				textRuns.add(new DrawnText((float) transX, (float) transY + ascent, text,
						graphics.getFont(), graphics.getColor(), graphics.getTransform()));
			}

			if (state.font.isUnderline() || state.font.isStrikeout()) {
				// The line thickness follows the line height: a height of 22 gives a stroke of 1.
				float w = interlineSize / 22.0f;
				graphics.setStroke(new BasicStroke(w));

				if (state.font.isUnderline()) {
					graphics.draw(new Line2D.Float((float) transX + w, (float) transY + realCarc.height - w,
							(float) transX + realCarc.width - w, (float) transY + realCarc.height - w));
				}

				if (state.font.isStrikeout()) {
					graphics.draw(new Line2D.Float((float) transX + w, (float) transY + realCarc.height - ascent
							/ 2.0F, (float) transX + realCarc.width - w, (float) transY
							+ realCarc.height - ascent / 2.0F));
				}
			}

			// The pen advances by the run width along x only: a rounded transX of 10 with width 50
			// moves the pen to 60.
			if (isFlagSet(align)) {
				setPenPosition((int) Math.round(transX) + realCarc.width, getPenY());
			}

			// Restoring the world transform also reapplies the state clip, which the CLIP restore
			// below then overrides.
			applyUserTransform(targetTextXform);

			if ((tr.getFlags() & TextRunFlags.CLIP) != 0) {
				applyClip(prefClipShape);
			}
		}

		// The original page transform returns after all runs, and the world transform is reapplied
		// so the graphics uses it again.
		if (saveXform != null) {
			state.pageTransform = saveXform;
			applyUserTransform(state.worldTransform);
		}
	}

	/**
	 * Results are cached per name in a static map shared by all instances, so FontResolver is
	 * asked once per name.
	 */
	private boolean isFontSupported(String fontName) {
		Boolean isSupported = fontSupportCache.get(fontName);
		if (isSupported != null) {
			return isSupported;
		}

		Boolean result = FontResolver.isSymbolFont(fontName);

		fontSupportCache.put(fontName, result);
		return result;
	}

	/**
	 * Vertical text without native vertical support never uses the pen as origin; otherwise bit 1
	 * decides.
	 */
	private boolean shouldAdvanceVertically(Metafile metafile, int align) {
		if (verticalText && !((MetafileImage) metafile).hasNativeVerticalText()) {
			return false;
		}
		return (align & 1) == 1;
	}

	/**
	 * Bit 1 of the alignment decides whether the pen moves after a run.
	 */
	private boolean isFlagSet(int align) {
		return (align & 1) == 1;
	}

	/**
	 * This method stores the given object in the object table.
	 *
	 * @param index The object table index where the given object should be stored.
	 * @param obj Object to store.
	 */
	public void setObjectAt(int index, Object obj) {
		// An index past the end pads with nulls: a table of size 2 with index 5 gets nulls at 2, 3
		// and 4 and the object at 5.
		if ((index < 0) || (index >= objectTable.size())) {
			// enlarge the table to fit
			objectTable.ensureCapacity(index + 1);
			for (int i = objectTable.size(); i < index; i++) {
				objectTable.add(null);
			}
			objectTable.add(obj);
		} else {
			objectTable.set(index, obj);
		}
	}

	/**
	 * This method returns the object from the object table with the given index.
	 *
	 * @param index The object table index of the required object.
	 *
	 * @return The object, or null if the index is out of range or the slot is empty.
	 */
	Object getObject(int index) {
		// Out-of-range indices return null instead of throwing.
		if ((index < 0) || (index >= objectTable.size())) {
			return null;
		}
		return objectTable.get(index);
	}

	/**
	 * This method returns the object with the given index if it is a RegionShape.
	 *
	 * @param index the object table index of the required object.
	 *
	 * @return The object, or null.
	 */
	public RegionShape getPattern(int index) throws PsdFormatException {
		// Any other object at the index, or none, gives null.
		Object obj = getObject(index);
		if (obj instanceof RegionShape) {
			return (RegionShape) obj;
		}
		return null;
	}

	/**
	 * This method adds the given object to the first free slot of the object table.
	 *
	 * @param obj Object to add.
	 *
	 * @return The index of the position where the object has been added.
	 */
	public int addObject(Object obj) {
		// The first empty slot is reused: with slot 1 cleared in a table of three, the object goes
		// to 1; a full table grows by one.
		int size = objectTable.size();
		for (int i = 0; i < size; i++) {
			if (objectTable.get(i) == null) {
				objectTable.set(i, obj);
				return i;
			}
		}
		objectTable.add(obj);
		return (objectTable.size() - 1);
	}

	/**
	 * This method selects a drawing object; negative indices select stock objects.
	 *
	 * @param index Index of object
	 */
	public void selectResource(int index) {
		Object gdiObj;
		if (index < 0) {
			// Masking the top bit gives the preset index; indices past the presets array, and null
			// preset slots, select nothing.
			int resId = index & 0x7FFFFFFF;
			if (resId < presets.length) {
				gdiObj = presets[resId];
			} else {
				gdiObj = null;
			}
		} else {
			// Indices past the table are ignored, like empty slots.
			if (index >= objectTable.size()) {
				return;
			}
			gdiObj = objectTable.get(index);
		}

		if (gdiObj == null) {
			return;
		}

		if (gdiObj instanceof Pen) {
			// Pen modes 1 and 5 are cleared so the next stroke applies the new pen.
			state.pen = (Pen) gdiObj;

			// Reset the paint state only if the pen is active.
			if ((paintState == 1) || (paintState == 5)) {
				paintState = 0;
			}
		} else if (gdiObj instanceof Brush) {
			state.brush = (Brush) gdiObj;

			// Reset the paint state only if the brush is active.
			if (paintState == 2) {
				paintState = 0;
			}
		} else if (gdiObj instanceof FontInfo) {
			state.font = (FontInfo) gdiObj;

			fontState = 0;
		} else if (gdiObj instanceof RegionShape) {
			// A region is added as a new table entry, not made current.
			addObject((RegionShape) gdiObj);
		}
	}

	/**
	 * This method removes the object with given index from the object table.
	 *
	 * @param index The object table index from which the object should be removed.
	 */
	public void clearObject(int index) {
		// The slot becomes null, so indices of other objects stay stable and addObject can reuse
		// it.
		if ((index >= 0) && (index < objectTable.size())) {
			objectTable.set(index, null);
		}
	}

	private void setPenPosition(int x, int y) {
		// The pen position is kept in user coordinates.
		penPosition.move(x, y);
	}

	private int getPenX() {
		return penPosition.x;
	}

	private int getPenY() {
		return penPosition.y;
	}

	/**
	 * This helper method ensures graphics is in stroke-mode.
	 */
	private void enterStrokeMode() {
		// Skipped when pen mode is already active; otherwise the pen and render state are applied
		// and mode 1 recorded.
		if (paintState == 1) {
			return;
		}

		paintState = 1;

		if (state.pen != null) {
			state.pen.apply(this);
		}

		applyRenderState();
	}

	/**
	 * This helper method ensures graphics is in stroke-mode with the srcOver composite.
	 */
	private void enterDrawMode() {
		if (paintState == 5) {
			return;
		}

		// Like enterStrokeMode, but records mode 5 and applies the render state with srcOver.
		paintState = 5;

		if (state.pen != null) {
			state.pen.apply(this);
		}

		applyRenderStateClean();
	}

	/**
	 * This helper method ensures graphics is in fill-mode.
	 */
	private void enterFillMode() {
		if (paintState == 2) {
			return;
		}

		// Skipped when fill mode is active; otherwise the brush and render state are applied and
		// mode 2 recorded.
		paintState = 2;

		if (state.brush != null) {
			state.brush.apply(this);
		}

		applyRenderState();
	}

	/**
	 * This helper method ensures the text color is set.
	 */
	private void applyStrokePaint() {
		if (paintState == 4) {
			return;
		}

		// A null stroke color keeps the current paint but still records mode 4.
		paintState = 4;

		if (state.strokeColor != null) {
			graphics.setPaint(state.strokeColor);
		}
	}

	/**
	 * This helper method ensures the background color is set.
	 */
	private void applyFillPaint() {
		if (paintState == 3) {
			return;
		}

		paintState = 3;

		// A null fill color keeps the current paint while mode 3 is recorded.
		if (state.fillColor != null) {
			graphics.setPaint(state.fillColor);
		}
	}

	/**
	 * Uses the current state font through the same caching as applyFontStyle.
	 */
	private void applyFont(int options) {
		applyFontStyle(options, state.font);
	}

	/**
	 * Helper method - applies the given font.
	 *
	 * @param options The text draw options.
	 * @param fontInfo The font to apply.
	 */
	private void applyFontStyle(int options, FontInfo fontInfo) {
		// Options 1 map to state 2 and everything else to state 1, so calling twice with option 0
		// applies the font once, and switching to option 1 applies it again.
		int newState = options == 1 ? 2 : 1;
		if (fontState == newState) {
			return;
		}

		fontState = newState;

		if (fontInfo != null) {
			fontInfo.apply(this, options);
		}

		applyRenderState();
	}

	/**
	 * This helper method sets the user transform and updates the graphics transform and clip.
	 *
	 * @param xform The new user transform.
	 */
	private void applyUserTransform(AffineTransform xform) {
		// Points go through the world transform, then the page transform, then the device
		// transform: a world translation by 5, a page scale of 2 and an identity device map (1, 0)
		// to (12, 0).
		if (xform == null) {
			xform = new AffineTransform();
		}

		// Set the user/world transform
		state.worldTransform = xform;
		AffineTransform combined = (AffineTransform) xform.clone();

		// Add the page-to-device transform
		if (state.pageTransform != null) {
			combined.preConcatenate(state.pageTransform);
		}

		// Store the current transform
		state.transform = new AffineTransform(combined);

		// Calculate the full transform (world to device)
		if (deviceTransform != null) {
			combined.preConcatenate(deviceTransform);
		}

		graphics.setTransform(combined);

		// Invalidate the cached device clip
		state.deviceClip = null;

		// Must follow the transform change, since updateClipCache maps the page-space clip through
		// the inverse of the new state.transform.
		updateClipCache();
	}

	/**
	 * This helper method reapplies the user transform.
	 */
	protected void reapplyTransform() {
		// Used after the page transform or state changes so the graphics picks up the stored world
		// transform again.
		applyUserTransform(state.worldTransform);
	}

	/**
	 * This helper method updates the page transform from the map mode, window and viewport.
	 */
	private void updateCoordinateMapping() {
		double sx;
		double sy;
		double mmPerInch = 25.4;
		AffineTransform scaleMap;

		// Mode 1 keeps a unit scale, modes 2 to 6 scale from the resolution with y negated, and
		// modes 7 and 8 divide viewport by window; other modes leave the page transform unchanged.
		// Mode 3 with a resolution of 300 gives scales of 3 and -3.
		switch (state.mapMode) {
		case 1:
			sx = 1.0;
			sy = 1.0;
			break;

		case 2:
			sx = resolutionX / 10.0;
			sy = -resolutionY / 10.0;
			break;

		case 3:
			sx = resolutionX / 100.0;
			sy = -resolutionY / 100.0;
			break;

		case 4:
			sx = resolutionX * mmPerInch / 100.0;
			sy = -resolutionY * mmPerInch / 100.0;
			break;

		case 5:
			sx = resolutionX * mmPerInch / 1000.0;
			sy = -resolutionY * mmPerInch / 1000.0;
			break;

		case 6:
			sx = resolutionX * mmPerInch / 1440.0;
			sy = -resolutionY * mmPerInch / 1440.0;
			break;

		case 7:
		case 8:
			// Example: a viewport of 800 by -600 over a window of 2100 by 2970 gives scales of
			// about 0.381 and -0.202.
			sx = state.viewport.getWidth() / state.window.getWidth();
			sy = state.viewport.getHeight() / state.window.getHeight();
			break;

		default:
			return;
		}

		// Construct the scale and translation transform
		scaleMap = AffineTransform.getTranslateInstance((-state.window.x * sx) + state.viewport.x,
				(-state.window.y * sy) + state.viewport.y);
		// The translation maps window.x onto viewport.x: window x 100, scale 2 and viewport x 10
		// give a shift of -190, so 100 maps to 10.
		scaleMap.scale(sx, sy);

		state.pageTransform = scaleMap;

		// Update the user and page transforms
		reapplyTransform();
	}

	/**
	 * This helper method sets the clip region and refreshes the device clip.
	 *
	 * @param path The new clipping shape.
	 */
	private void setClipRegion(Shape path) {
		// Both cached clips are dropped so updateClipCache rebuilds them from the new region.
		state.deviceClip = null;
		state.combinedClip = null;
		state.clipRegion = path;

		updateClipCache();
	}

	/**
	 * A null shape removes the clip from the graphics.
	 */
	void applyClip(Shape shape) {
		if (shape == null) {
			graphics.setClip(null);
		} else {
			Shape path = GraphicsHelper.simplifyRectangle(shape);

			if (path instanceof Rectangle2D.Double) {
				// a rectangle as large as the bounds means no clip
				Rectangle bounds = new ColorInfo().getBounds();
				// The rectangle is dropped only when both its width and height reach those of new
				// ColorInfo().getBounds().
				if (!(((Rectangle2D.Double) path).getWidth() >= bounds.width)
						|| !(((Rectangle2D.Double) path).getHeight() >= bounds.height)) {
					graphics.setClip(path);
				} else {
					graphics.setClip(null);
				}
			} else {
				graphics.setClip(shape);
			}
		}
	}

	/**
	 * This helper method updates the device clipping path.
	 */
	private void updateClipCache() {
		// check if we can use current state
		if (state.deviceClip != null
				|| (clipTracker.getClip() == null && state.clipRegion == null)) {
			applyClip(state.deviceClip);

			return;
		}

		// Resolve current real clipping areas
		if (state.combinedClip == null) {
			// The combined clip is the intersection when both exist, else whichever one exists.
			if (clipTracker.getClip() != null) {
				if (state.clipRegion != null) {
					Area clipCombined = new Area(state.clipRegion);
					clipCombined.intersect(new Area(clipTracker.getClip()));
					state.combinedClip = clipCombined;
				} else {
					state.combinedClip = clipTracker.getClip();
				}
			} else {
				state.combinedClip = state.clipRegion;
			}
		}

		// Transform the clip path by the inverse of the current transform
		if (state.transform != null) {
			try {
				AffineTransform inverse = state.transform.createInverse();
				// The graphics transform already includes state.transform, so the page-space clip
				// is mapped back to user space for setClip.
				state.deviceClip = inverse.createTransformedShape(state.combinedClip);
			} catch (NoninvertibleTransformException e) {
				state.deviceClip = state.combinedClip;
			}
		} else {
			state.deviceClip = state.combinedClip;
		}

		applyClip(state.deviceClip);
	}

	/**
	 * This helper method draws a shape by stroking it with the current pen.
	 *
	 * @param shape The shape to stroke.
	 */
	private void drawStroke(Shape shape) {
		// Cosmetic pens draw under the full graphics transform; others map the shape themselves
		// and draw under deviceTransform only, so the user and page transforms do not scale the
		// stroke width.
		enterStrokeMode();

		if (state.pen.isCosmetic()) {
			graphics.draw(shape);
		} else {
			// transform shape to device coordinates
			AffineTransform userTransform = state.transform != null ? state.transform : new AffineTransform();

			// Example: under a negative y scale, a rectangle at y 5 with height 10 becomes y 15
			// with height -10.
			if (((userTransform.getType() & AffineTransform.TYPE_FLIP) != 0) && (shape instanceof Rectangle)) {
				// normalize a flipped rectangle to positive width and height
				Rectangle rc = (Rectangle) (((Rectangle) shape).clone());

				if (userTransform.getScaleX() < 0) {
					rc.x = rc.x + rc.width;
					rc.width = -rc.width;
				}

				if (userTransform.getScaleY() < 0) {
					rc.y = rc.y + rc.height;
					rc.height = -rc.height;
				}

				shape = rc;
			}

			Shape xformedShape = userTransform.createTransformedShape(shape);

			// set device transform to graph (to draw transformed shape)
			AffineTransform savedTransform = graphics.getTransform();

			graphics.setTransform(deviceTransform);

			// draw transformed shape in device coordinates
			graphics.draw(xformedShape);

			// restore old transform
			graphics.setTransform(savedTransform);
		}
	}

	/**
	 * This helper method fills a shape given in user coordinates.
	 *
	 * @param shape The shape to fill.
	 */
	private void fillDevice(Shape shape) {
		// The fill runs under deviceTransform combined with state.transform, and the previous
		// graphics transform is restored even if filling throws.
		AffineTransform userTransform = state.transform != null ? state.transform : new AffineTransform();
		AffineTransform fullTransform = new AffineTransform(deviceTransform);
		fullTransform.concatenate(userTransform);
		AffineTransform savedTransform = graphics.getTransform();
		try {
			graphics.setTransform(fullTransform);
			graphics.fill(shape);
		} finally {
			graphics.setTransform(savedTransform);
		}
	}

	public void setDashParams(int f, int s) {
		// Both values are only stored in the state here.
		state.dashOn = f;
		state.dashOff = s;
	}

	/**
	 * In map mode 7 this helper method makes the viewport keep the window's aspect ratio, preserving the signs.
	 */
	private void updateAspectRatio() {
		// Only map mode 7 is adjusted: the viewport shrinks to the smaller absolute ratio while
		// keeping its signs.
		if (state.mapMode != 7) {
			return;
		}

		double widthAspect = state.viewport.getWidth() / state.window.getWidth();
		double heightAspect = state.viewport.getHeight() / state.window.getHeight();
		double xSign = sign(widthAspect);
		double ySign = sign(heightAspect);
		// Example: a 100 by 50 window and a 200 by -200 viewport give ratios 2 and -4, so perm is
		// 2 and the viewport becomes 200 by -99, since the int cast truncates -99.5 toward zero.
		double perm = Math.min(Math.abs(widthAspect), Math.abs(heightAspect));

		state.viewport.setSize((int) (((state.window.width) * perm * xSign) + .5),
				(int) (((state.window.height) * perm * ySign) + .5));
	}

	/**
	 * Helper method which scales the rectangle size by num/den, for width and height separately.
	 */
	private void scaleRectangle(Rectangle rect, int xNum, int xDen, int yNum, int yDen) {
		Dimension size = rect.getSize();

		// Example: a width of 100 scaled by 3/2 gives 150.5, truncated to 150.
		rect.setSize((int) ((size.getWidth() * xNum / xDen) + 0.5), (int) ((size.getHeight() * yNum / yDen) + 0.5));
	}

	/**
	 * This method decodes bytes with the given encoding.
	 */
	public final String decodeText(int encodingType, byte[] bytes) {
		// Decoding uses the encoding table set in the constructor; drawTextRuns uses the same
		// table.
		return fontEncodings.get(encodingType).decode(bytes);
	}

	/**
	 * This method converts the color with the current color converter.
	 */
	public final Color toDeviceColor(Color srgb) {
		// The converter always exists after construction, since the constructor falls back to a
		// default.
		return colorConverter.convert(srgb);
	}

	/**
	 * This method creates glyphs from little-endian 16-bit glyph codes.
	 *
	 * @param str the glyph codes.
	 */
	private GlyphVector createGlyphs(byte[] str) {
		// Codes are little-endian pairs: bytes 0x41, 0x00 give glyph 0x0041, and an odd final byte
		// is ignored.
		int[] tempData = new int[str.length / 2];
		for (int i = 0; i < tempData.length; i++) {
			tempData[i] = ((str[i * 2 + 1] & 0xff) << 8) | (str[i * 2] & 0xff);
		}

		return state.font.getFont().createGlyphVector(graphics.getFontRenderContext(), tempData);
	}

	/**
	 * Tells whether the solid brush color differs from the pen color.
	 */
	public boolean isPaintDifferent() {
		// True unless the brush is a SolidColorSpec matching the pen's color; with no pen or pen
		// color, true only when the brush color is non-null, and any other brush gives true.
		boolean isDifrentPaintMetod = true;

		Brush currentBrush = state.brush;

		if (currentBrush instanceof SolidColorSpec) {
			if (state.pen != null && state.pen.getColor() != null) {
				isDifrentPaintMetod = !state.pen.getColor().equals(((SolidColorSpec) currentBrush).getColor());
			} else {
				isDifrentPaintMetod = ((SolidColorSpec) currentBrush).getColor() != null;
			}
		}

		return isDifrentPaintMetod;
	}

	public Graphics2D getGraphics() {
		// The same graphics all drawing uses; paint, composite, transform and clip set on it may
		// be overwritten by the next drawing call.
		return graphics;
	}

	public Renderer getSurface() {
		return surface;
	}

	public RenderState getState() {
		// Returns the live state, not a copy; changes to it skip the caches and the transform
		// refresh.
		return this.state;
	}

	public void setResolutionX(double resolutionX) {
		// The resolution is read only when the page transform is rebuilt, so set it before
		// choosing map modes 2 to 6.
		this.resolutionX = resolutionX;
	}

	public void setResolutionY(double resolutionY) {
		this.resolutionY = resolutionY;
	}

	public Dimension getPageSize() {
		return pageSize;
	}

	public void setPageSize(Dimension pageSize) {
		this.pageSize = pageSize;
	}

	public Dimension getViewportSize() {
		// Returns refSize, the size that map mode 7 uses for its window.
		return refSize;
	}

	public void setViewportSize(Dimension refSize) {
		this.refSize = refSize;
	}

	public boolean isVerticalText() {
		return verticalText;
	}

	public void setVerticalText(boolean verticalText) {
		// While set, setCoordinateMode keeps the window and viewport sizes, and drawTextRuns
		// applies fonts with option 2.
		this.verticalText = verticalText;
	}

	public float getPointScale() {
		return pointScale;
	}

	public void setPointScale(float pointScale) {
		this.pointScale = pointScale;
	}

	public void setTextEngines(Collection<DrawItem> textEngines) {
		// The collection is kept as given and scanned by resolveFontName whenever a font name is
		// resolved.
		this.textEngines = textEngines;
	}
}

/*
 * Replays metafile drawing records onto a Graphics2D. Callers set up window and viewport mapping,
 * select pens, brushes, fonts and regions from an object table, build paths, and draw shapes,
 * images and text runs through this one renderer. Per-record settings live in a GraphicsState that
 * saveState and popStateTo push and pop. Transform changes go through applyTransform, which
 * rebuilds the combined page-and-device transform and then reapplies the clip. Tools are applied
 * lazily: currentMode records whether pen, brush, background or text color is on the Graphics2D,
 * and each ensure method reapplies its tool only when that mode changes or a selection resets it.
 */
package com.belvovio.metadata.internal.c.a.n.internal.metafile;

import java.awt.AlphaComposite;
import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Composite;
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
import java.awt.geom.CubicCurve2D;
import java.awt.geom.GeneralPath;
import java.awt.geom.Line2D;
import java.awt.geom.NoninvertibleTransformException;
import java.awt.geom.PathIterator;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;
import java.awt.image.RasterFormatException;
import java.awt.image.RenderedImage;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Map;
import java.util.Stack;

/**
 * Provides functionality for drawing metafile-contained data on Graphics2D
 */
final class Java2DRenderer {

	final static int
			ALIGN_LEFT = (1),
			ALIGN_CENTER = (2),
			ALIGN_RIGHT = (3),
			ALIGN_TOP = (4),
			ALIGN_BOTTOM = (5);

	/**
	 * Text render modes passed to drawTextRuns and on to ensureRenderMode. MODE_PATH_SECOND
	 * selects the text transform that undoes axis reflections, and it is forced whenever printMode
	 * is set. MODE_PATH_FIRST doubles as the currentMode value meaning the pen is on the
	 * Graphics2D.
	 */
	static final int
			MODE_PATH_FIRST = (1),
			MODE_PATH_SECOND = (2),
			MODE_PATH_THIRD = (3);

	/**
	 * Values of currentMode, naming which tool was last put on the Graphics2D: MODE_FILL for the
	 * brush, MODE_TEXT_PAINT for the background color and MODE_TEXT for the text color. MODE_NONE
	 * forces the next ensure call to reapply its tool. MODE_CLIP shares the value 1 with
	 * MODE_PATH_FIRST, which is the one the pen code compares against.
	 */
	private static final int
			MODE_NONE = (0),
			MODE_CLIP = (1),
			MODE_FILL = (2),
			MODE_TEXT_PAINT = (3),
			MODE_TEXT = (4);

	/**
	 * Two-state values of pendingRenderMode. ensureRenderMode maps MODE_PATH_FIRST to
	 * RENDER_HINT_OFF and every other mode to RENDER_HINT_ON, so the font is reselected only when
	 * that two-way choice changes; zero means nothing has been applied yet.
	 */
	private static final int
			RENDER_HINT_ON = (1),
			RENDER_HINT_OFF = (2);


	static final int
			LINE_MODE_ALTERNATE = (2),
			LINE_MODE_DASH = (4);

	/**
	 * Shifted right by 16 as drawRasterOperation does, COLOR_MASK_BLACK gives 204, which matches
	 * no case there, so the image is drawn with source-over. COLOR_MASK_WHITE gives 240, the case
	 * that only fills the destination with the brush.
	 */
	static final int
			COLOR_MASK_BLACK = 0x00CC0020,
			COLOR_MASK_WHITE = 0x00F00021;


	/**
	 * Stock objects, reached through selectObject when the index has its sign bit set: the low 31
	 * bits index this array, so Integer.MIN_VALUE | 7 selects the black pen at position 7. The
	 * null entries make such a selection do nothing, and indices of 20 or more are ignored.
	 */
	static final Object[] predefinedObjects = new Object[]{
			new SolidColorPaint(Color.WHITE),
			new SolidColorPaint(Color.LIGHT_GRAY),
			new SolidColorPaint(Color.GRAY),
			new SolidColorPaint(Color.DARK_GRAY),
			new SolidColorPaint(Color.BLACK),
			new SolidColorPaint(null),
			new Pen(Pen.createStroke(0, 0), Color.WHITE),
			new Pen(Pen.createStroke(0, 0), Color.BLACK),
			new Pen(Pen.createStroke(5, 0), null),
			null,
			new FontSpec("Tahoma", Font.PLAIN, 12),
			new FontSpec("Tahoma", Font.PLAIN, 12),
			new FontSpec("Tahoma", Font.PLAIN, 12),
			new FontSpec("Tahoma", Font.BOLD, 12),
			new FontSpec("Tahoma", Font.PLAIN, 12),
			null,
			new FontSpec("Tahoma", Font.PLAIN, 12),
			new FontSpec("Tahoma", Font.PLAIN, 12),
			null,
			null
	};

	/**
	 * Composites built from context classes; rasterCompositeTable and drawRasterOperation choose
	 * among them by raster code.
	 */
	protected final static Composite compositeGrayA = new ReflectiveComposite(NotSourceOrContext.class);
	protected final static Composite compositeGrayB = new ReflectiveComposite(NotSourceContext.class);
	protected final static Composite compositeGrayC = new ReflectiveComposite(LogicalNorContext.class);
	protected final static Composite compositeGrayD = new ReflectiveComposite(CompositeShapeD.class);
	protected final static Composite compositeGrayE = new ReflectiveComposite(CompositeShapeE.class);
	protected final static Composite compositeInvertA = new ReflectiveComposite(LogicalXorContext.class);
	protected final static Composite compositeInvertB = new ReflectiveComposite(LogicalOrContext.class);
	protected final static Composite compositeXorA = new ReflectiveComposite(NotSourceAndContext.class);
	protected final static Composite compositeXorB = new ReflectiveComposite(CompositeShapeI.class);
	protected final static Composite compositeXorC = new ReflectiveComposite(AlphaOverComposite.class);
	protected final static Composite compositeMaskA = new ReflectiveComposite(LogicalXnorContext.class);
	protected final static Composite compositeMaskB = new ReflectiveComposite(CompositeShapeK.class);
	protected final static Composite compositeMaskC = new ReflectiveComposite(CompositeMask.class);
	protected final static Composite compositeSrcOver = AlphaComposite.SrcOver;
	/**
	 * In compositeOverrides the constructor replaces slots 1 and 16, so slot 0 is the only slot
	 * left holding this null, and the hint methods read only slots 1 and above.
	 */
	protected final static Composite compositeNone = null;

	// composites indexed by raster mode
	private final static Composite[] rasterCompositeTable = new Composite[]{
			compositeNone,
			compositeNone,
			compositeGrayC,
			compositeXorA,
			compositeGrayB,
			compositeGrayE,
			compositeXorC,
			compositeInvertA,
			compositeXorB,
			compositeGrayD,
			compositeMaskA,
			compositeMaskC,
			compositeGrayA,
			compositeSrcOver,
			compositeMaskB,
			compositeInvertB,
			compositeNone
	};

	// raster modes for which antialiasing is switched off
	private final static boolean[] antialiasDisabledModes = new boolean[]{
			false,
			false,
			true,
			true,
			false,
			true,
			true,
			true,
			true,
			true,
			true,
			false,
			true,
			false,
			true,
			true,
			true
	};

	static byte[][] encodedNames = {{114, 51, -77, 86, -46, -66, 13, -33, -100, 34, 90, -50, 90, -83, -60, -68, 33, -117, 118, 56,
			30, -11, 51, 109, -7, -110, 78, 117, -36, -30, -106, 117},
			{116, 51, -79, 86, -46, -66, 4, -33, -112, 34, 95, -50, 78, -83, -99, -68, 112, -117, 105, 56, 77, -11, 96,
			109, -80, -110}, {23, 51}, {25, 51},
			{116, 51, -84, 86, -38, -66, 9, -33, -114, 34, 85, -50, 65, -83, -42, -68, 59, -117, 35, 56, 66, -11, 126,
			109, -8, -110, 74, 117, -33, -30, -52, 117, 0, -21},
			{23, 51, -31, 86, -9, -66, 3, -33, -102, 34, 82, -50, 89, -83, -100, -68, 87, -117, 83, 56, 93, -11, 37,
			109, -108, -110, 116, 117, -39, -30, -117, 117}};

	/**
	 * Face names compared case-insensitively against the selected font in drawTextRuns; a match
	 * remaps characters below 256 into the 0xF000 block before glyphs are made.
	 */
	static final String[] symbolFontNames = new String[]{
			"Wingdings", "Wingdings 1", "Wingdings 2",
			"Symbol", "Webdings", "MT Extra"
	};

	static final String symbolFontPrefix = SharedStrings.VALUE.substring(0, 0x4);

	//
	// variable data
	//
	ArrayList textRecords = null;
	/**
	 * Current drawing state. saveState pushes it onto stateStack and carries on with a clone of
	 * it.
	 */
	GraphicsState state = new GraphicsState();
	/**
	 * Saved GraphicsState objects, popped by popStateTo.
	 */
	Stack stateStack = new Stack();
	/**
	 * Current position in logical coordinates, before any transform. Line and curve records
	 * outside a path start from it, and most drawing calls move it; it is tracked apart from the
	 * path's own current point.
	 */
	Point currentPosition = new Point(0, 0);
	/**
	 * True between beginPath and endPath or abortPath; while set, drawing calls add to state.path
	 * instead of painting.
	 */
	boolean inPath;

	/**
	 * Object table filled by setObject and addObject; deleted slots hold null and addObject reuses
	 * the first of them.
	 */
	ArrayList objectTable;
	/**
	 * Graphics2D settings captured in the constructor. restoreState puts them back, baseTransform
	 * is prefixed to every transform applyTransform installs, and baseClip is intersected with the
	 * clip updateClip computes.
	 */
	AffineTransform baseTransform;
	Shape baseClip;
	Stroke baseStroke;
	Paint basePaint;
	Font baseFont;
	Composite baseComposite;
	/**
	 * Rendering hints of the Graphics2D at construction, from which the default antialias values
	 * below are read.
	 */
	RenderingHints renderHints;
	RenderingHints savedHints;

	/**
	 * Defaults restored whenever the raster mode or font does not turn antialiasing off.
	 * antialiasHint falls back to on and textAntialiasHint to the default value when the
	 * Graphics2D had none set.
	 */
	Object antialiasHint;
	Object textAntialiasHint;
	Object lcdContrastHint;
	Object textRenderHint;

	/**
	 * Device resolutions read by the fixed map modes 2 to 6 in updateWindowMapping.
	 */
	double dpiX;
	double dpiY;
	float defaultLineWidth = 1.0F;
	/**
	 * pageSize and pageSizeScaled set the default extents of map mode 7 in setMapMode, and
	 * pageSize also gives the full-page rectangle that combineClip uses for a missing clip or
	 * shape in xor and difference.
	 */
	Dimension pageSize;
	Dimension pageSizeScaled;
	/**
	 * When set, setMapMode keeps the existing window and viewport sizes, and drawTextRuns uses
	 * MODE_PATH_SECOND and a uniform page scale for metafiles without a placeable header.
	 */
	boolean printMode = false;
	/**
	 * Source of character decoders keyed by charset id; taken from the HintObject.KEY rendering
	 * hint when it holds a HintObject, else HintObject.DEFAULT.
	 */
	HintObject encodingRegistry;

	private Graphics2D graphics;
	/**
	 * Which tool is on the Graphics2D now; see the MODE_ constants.
	 */
	private int currentMode = MODE_NONE;
	/**
	 * Last two-way hint choice from ensureRenderMode; reset to 0 by a font selection or popStateTo
	 * so the font is reselected before the next text run.
	 */
	private int pendingRenderMode = MODE_NONE;
	/**
	 * Converter that mapColor sends every color through; the constructor leaves it non-null.
	 */
	private HintValue colorConverter = null;
	/**
	 * This renderer's copy of rasterCompositeTable, with slots 1 and 16 replaced by color
	 * composites for the mapped black and white.
	 */
	private Composite[] compositeOverrides = null;


	/**
	 * Constructs Java2DRenderer drawer with specified Graphics2D context
	 *
	 * @param graphics2D The Graphics2D context for drawing to
	 */
	public Java2DRenderer(Graphics2D graphics2D) {
		graphics = graphics2D;
		objectTable = new ArrayList();

		// Text positions are recorded only when the target is a BoundsRecorder; drawTextRuns
		// appends to textRecords when it is non-null.
		if (graphics instanceof BoundsRecorder)
			textRecords = new ArrayList();

		// The color hint may be a ready HintValue or a Map to build one from. A Map that raises
		// MetafileException, a hint of any other type, or no hint at all ends in the default
		// HintValue(1).
		Object hintValue = graphics.getRenderingHint(HintValue.KEY);
		if (hintValue != null) {
			if (hintValue instanceof HintValue)
				colorConverter = (HintValue) hintValue;
			else if (hintValue instanceof Map)
				try {
					colorConverter = new HintValue((Map) hintValue);
				} catch (MetafileException ex) {
					colorConverter = null;
				}
		}
		if (colorConverter == null)
			colorConverter = new HintValue(1);

		// copy the raster-operation composite table, with mapped black and white entries
		compositeOverrides = (Composite[]) rasterCompositeTable.clone();
		compositeOverrides[0x1] = new ColorComposite(mapColor(Color.black));
		compositeOverrides[0x10] = new ColorComposite(mapColor(Color.white));

		//
		// Retrieve the string encoding from the rendering hints, or use
		// the default encoding if not found.
		//
		encodingRegistry = HintObject.DEFAULT;
		// A hint of another type is ignored and the default registry is kept.
		Object hintObject = graphics.getRenderingHint(HintObject.KEY);
		if (hintObject != null && hintObject instanceof HintObject)
			encodingRegistry = (HintObject) hintObject;

		// These base values feed applyTransform, updateClip and restoreState, so they are read
		// before any stock object or color touches the Graphics2D.
		baseTransform = graphics.getTransform();
		baseClip = graphics.getClip();
		baseStroke = graphics.getStroke();
		basePaint = graphics.getPaint();
		baseFont = graphics.getFont();
		baseComposite = graphics.getComposite();

		// textRenderHint is GASP when the os.name system property contains "win" in any letter
		// case, and LCD horizontal RGB otherwise.
		if (System.getProperty("os.name").toLowerCase().indexOf("win") >= 0)
			textRenderHint = RenderingHints.VALUE_TEXT_ANTIALIAS_GASP;
		else
			textRenderHint = RenderingHints.VALUE_TEXT_ANTIALIAS_LCD_HRGB;

		renderHints = graphics.getRenderingHints();

		// save default antialias modes
		antialiasHint = renderHints.get(RenderingHints.KEY_ANTIALIASING);
		if (antialiasHint == null)
			antialiasHint = RenderingHints.VALUE_ANTIALIAS_ON;

		textAntialiasHint = renderHints.get(RenderingHints.KEY_TEXT_ANTIALIASING);
		if (textAntialiasHint == null)
			textAntialiasHint = RenderingHints.VALUE_TEXT_ANTIALIAS_DEFAULT;

		// May stay null; applyTextRenderHints then uses a contrast of 140 for LCD fonts and leaves
		// the contrast key untouched in its default branches.
		lcdContrastHint = renderHints.get(RenderingHints.KEY_TEXT_LCD_CONTRAST);

		// assign default stock objects
		int stockObjectFlag = Integer.MIN_VALUE;
		// Stock slots 0, 7 and 13 are selected by setting the sign bit: the white brush, the black
		// pen and the bold Tahoma 12 font become the first tools.
		selectObject(stockObjectFlag | 0);
		selectObject(stockObjectFlag | 7);
		selectObject(stockObjectFlag | 0xd);

		//
		// Set the default colors (black on white)
		//
		setFillColor(Color.WHITE);
		setTextColor(Color.BLACK);

		// setFillColor above left currentMode at MODE_NONE, so the first draw still applies its
		// tool and raster composite over this source-over start.
		graphics.setComposite(compositeSrcOver);
	}

	/*
	 * converts a rectangle from the specified units using the given resolutions
	 */
	static Rectangle2D.Float convertRectangle(Rectangle size, int units, double pixelsPerInch, double pixelsPerInch2) {
		// Units 2 to 6 pick device pixels per logical unit, with y negated so logical y grows
		// upward; any other unit returns null. For unit 2 at 100 dpi, dx is 10 and dy is -10, so a
		// rectangle at (50, 50) sized 200 by 100 becomes x 5.5, y -4.5, width 20.5 and height
		// -9.5: each value is divided and then offset by 0.5, with no rounding.
		double mmPerInch = 25.4;
		double dx;
		double dy;
		switch (units) {
			case 2:
				dx = pixelsPerInch / 10.0;
				dy = -pixelsPerInch2 / 10.0;
				break;
			case 3:
				dx = pixelsPerInch / 100.0;
				dy = -pixelsPerInch2 / 100.0;
				break;
			case 4:
				dx = pixelsPerInch * mmPerInch / 100.0;
				dy = -pixelsPerInch2 * mmPerInch / 100.0;
				break;
			case 5:
				dx = pixelsPerInch * mmPerInch / 1000.0;
				dy = -pixelsPerInch2 * mmPerInch / 1000.0;
				break;
			case 6:
				dx = pixelsPerInch * mmPerInch / 1440.0;
				dy = -pixelsPerInch2 * mmPerInch / 1440.0;
				break;
			default:
				return null;
		}

		return new Rectangle2D.Float(
				(float) (size.getX() / dx + 0.5),
				(float) (size.getY() / dy + 0.5),
				(float) (size.getWidth() / dx + 0.5),
				(float) (size.getHeight() / dy + 0.5)
		);
	}

	/**
	 * Returns -1, 0 or 1, and 0 for NaN since both comparisons fail; updateIsotropicMapping uses
	 * it to keep each axis' direction while both axes share one magnitude.
	 */
	private static double sign(double d) {
		if (d < 0.0)
			return -1.0;
		else if (d > 0.0)
			return 1.0;
		else
			return 0.0;
	}

	/**
	 * Produces one char per two input bytes, ignoring an odd trailing byte. A three-term
	 * recurrence modulo 27340737 yields a new key value per character; bits 4 to 19 of it, the
	 * unsigned 16-bit value read at offset 2i, and the previous output char are XORed, and the low
	 * 16 bits become the char, so each char depends on every earlier one.
	 */
	static String decryptString(byte[] encodedChars) {
		char[] result = new char[encodedChars.length / 2];

		int R1 = 12365603;
		int R2 = 1193107;
		int R3 = 5669970;
		int key = 0;
		for (int i = 0; i < result.length; i++) {
			int keyTemp = (R1 + R3) % 27340737;
			R1 = R2;
			R2 = R3;
			R3 = keyTemp;
			key = BinaryCodec.readUnsignedShort(encodedChars, i + i) ^ (short) (keyTemp >> 4 & 0xFFFF) ^ key;
			result[i] = (char) key;
		}
		return new String(result);
	}

	/**
	 * Resets Graphics2D object to base state
	 */
	void restoreState() {
		// Only the Graphics2D settings are put back; the GraphicsState, the stack and the object
		// table keep their contents.
		graphics.setTransform(baseTransform);
		graphics.setClip(baseClip);
		graphics.setStroke(baseStroke);
		graphics.setPaint(basePaint);
		graphics.setFont(baseFont);
		graphics.setComposite(baseComposite);
	}

	/**
	 * Pushes the live state and continues with its clone, so the pushed object holds the values of
	 * this moment until popStateTo brings it back.
	 */
	void saveState() {
		stateStack.push(state);
		state = (GraphicsState) state.clone();
	}

	/**
	 * A negative level pops that many saved states, stopping early on an empty stack; zero or a
	 * positive level pops none. For -2 the loop runs at -2 and -1 and pops twice. Both mode
	 * trackers are reset so pen, brush and font are reapplied on next use, and the popped device
	 * transform is reapplied, which also rebuilds the combined transform and the clip.
	 */
	void popStateTo(int level) {
		currentMode = MODE_NONE;
		pendingRenderMode = MODE_NONE;

		while (level++ < 0 && !stateStack.isEmpty()) {
			state = (GraphicsState) stateStack.pop();
		}
		reapplyTransform();
	}

	/**
	 * Mode 1 resets the device transform to identity. Mode 2 yields current times world, so points
	 * pass through the world transform first; mode 3 yields world times current, so the current
	 * transform applies first. Any other mode replaces the current transform with a copy of the
	 * world one. Both operands are cloned before combining.
	 */
	void concatTransform(AffineTransform worldTransform, int modele) {
		AffineTransform deviceTransform = null;

		switch (modele) {
			case 1:
				deviceTransform = new AffineTransform();
				break;

			case 2:
				if (state.deviceTransform != null) {
					deviceTransform = (AffineTransform) state.deviceTransform.clone();
					deviceTransform.concatenate(worldTransform);
				} else {
					deviceTransform = (AffineTransform) worldTransform.clone();
				}
				break;

			case 3:
				deviceTransform = (AffineTransform) worldTransform.clone();
				if (state.deviceTransform != null) {
					deviceTransform.concatenate(state.deviceTransform);
				}
				break;

			default:
				deviceTransform = (AffineTransform) worldTransform.clone();
		}

		applyTransform(deviceTransform);
	}

	/**
	 * clipBounds holds the window rectangle: its location is the window origin and its size the
	 * window extent. An origin change skips the isotropic fix-up and only rebuilds the page
	 * transform.
	 */
	void setWindowOrigin(int x, int y) {
		state.clipBounds.setLocation(x, y);
		updateWindowMapping();
	}

	/**
	 * Extent changes run updateIsotropicMapping first, so in map mode 7 the viewport is fitted to
	 * the window's aspect ratio before updateWindowMapping builds the page transform from both.
	 */
	void setWindowExtent(int x, int y) {
		state.clipBounds.setSize(x, y);
		updateIsotropicMapping();
		updateWindowMapping();
	}

	/**
	 * Adds the offsets to the current window origin and goes through setWindowOrigin.
	 */
	void offsetWindowOrigin(int x, int y) {
		setWindowOrigin((int) state.clipBounds.x + x, (int) state.clipBounds.y + y);
	}

	/**
	 * state.viewport holds the viewport origin and extent in device units; the page transform maps
	 * the window onto it.
	 */
	void setViewportOrigin(int x, int y) {
		state.viewport.setLocation(x, y);
		updateWindowMapping();
	}

	void offsetViewportOrigin(int x, int y) {
		setViewportOrigin((int) state.viewport.x + x, (int) state.viewport.y + y);
	}

	void setViewportExtent(int x, int y) {
		state.viewport.setSize(x, y);
		updateIsotropicMapping();
		updateWindowMapping();
	}

	void setWindowOrigin(Point point) {
		state.clipBounds.setLocation(point);
		updateWindowMapping();
	}

	/**
	 * The Dimension extent overloads skip updateIsotropicMapping, so in map mode 7 the given
	 * extents are used unadjusted.
	 */
	void setWindowExtent(Dimension extent) {
		state.clipBounds.setSize(extent);
		updateWindowMapping();
	}

	void setViewportOrigin(Point point) {
		state.viewport.setLocation(point);
		updateWindowMapping();
	}

	void setViewportExtent(Dimension extent) {
		state.viewport.setSize(extent);
		updateWindowMapping();
	}

	/**
	 * Multiplies the window extent by xNum/xDen and yNum/yDen through scaleRectangle, then redoes
	 * the isotropic fix-up and the page transform; the origin is unchanged.
	 */
	void scaleWindow(int xNum, int xDen, int yNum, int yDen) {
		scaleRectangle(state.clipBounds, xNum, xDen, yNum, yDen);
		updateIsotropicMapping();
		updateWindowMapping();
	}

	void scaleViewport(int xNum, int xDen, int yNum, int yDen) {
		scaleRectangle(state.viewport, xNum, xDen, yNum, yDen);
		updateIsotropicMapping();
		updateWindowMapping();
	}

	/**
	 * The map mode is stored in state.compositingMode, which updateWindowMapping and
	 * updateIsotropicMapping read. Only a real change outside print mode resets extents: mode 7
	 * gets a viewport of the page size with negative height, so y grows upward, and a window ten
	 * times the scaled page size; mode 8 gets 1 by 1 for both. Other modes keep the extents.
	 */
	void setMapMode(int mode) {
		// if the mapping mode is changed, set the new window and
		// viewport extents to a reasonable default.
		if (mode != state.compositingMode && !printMode) {
			switch (mode) {
				case 7:
					// Mode 7 needs pageSize and pageSizeScaled to be set beforehand.
					state.viewport.setSize(pageSize.width, -pageSize.height);
					state.clipBounds.setSize((int) (pageSizeScaled.width * 10), (int) (pageSizeScaled.height * 10));
					break;
				case 8:
					state.viewport.setSize(1, 1);
					state.clipBounds.setSize(1, 1);
					break;
			}
		}

		// Stored and rebuilt even when the mode is unchanged.
		state.compositingMode = mode;
		updateIsotropicMapping();
		updateWindowMapping();
	}

	/**
	 * Returns a copy of the device transform alone, without page or base transform, so the caller
	 * may change it freely.
	 */
	AffineTransform getTransform() {
		//new worldTransform copied from old one
		return (AffineTransform) state.deviceTransform.clone();
	}

	/**
	 * A null argument resets the device transform to identity; otherwise a copy is installed and
	 * the caller keeps its object.
	 */
	void setTransform(AffineTransform worldTransform) {
		if (worldTransform != null) {
			applyTransform((AffineTransform) worldTransform.clone());
		} else {
			applyTransform(new AffineTransform());
		}
	}

	/**
	 * Replaces the clip outright with a shape already in page space; unlike
	 * combineClipTransformed, no transform is applied.
	 */
	void setClipShape(Shape shape) {
		setClipPath(shape);
	}

	/**
	 * Moves the shape into the page space that state.path and the stored clip use before merging,
	 * so clip records in logical units line up with paths.
	 */
	void combineClipTransformed(Shape shape, int mode) throws MetafileException {
		if (state.combinedTransform != null) {
			shape = state.combinedTransform.createTransformedShape(shape);
		}
		combineClip(shape, mode);
	}

	/**
	 * Operation 1 intersects: with no clip yet the shape becomes the clip, and a null shape keeps
	 * the clip. Operation 2 unites: with no clip there is nothing to widen, and a null shape
	 * removes the clip. Operations 3 (xor) and 4 (difference) use the full page rectangle for a
	 * missing clip or shape, so difference with no clip gives the page minus the shape. Operation
	 * 5 replaces. Any other value throws MetafileException.
	 */
	void combineClip(Shape shape, int mode) throws MetafileException {
		// merge the current clip and the shape using the specified relation
		Area mergedArea;
		Shape clip = state.worldShape;
		switch (mode) {
			case 1:
				if (clip != null) {
					if (shape == null)
						return;
					mergedArea = new Area(clip); // old clip
					mergedArea.intersect(new Area(shape)); // new clip
					setClipPath(mergedArea);
				} else {
					setClipPath(shape);
				}
				break;

			case 5:
				setClipPath(shape);
				break;

			case 4:
				if (clip == null)
					clip = new Rectangle(new Point(0, 0), pageSize);
				if (shape == null)
					shape = new Rectangle(new Point(0, 0), pageSize);

				mergedArea = new Area(clip); // old clip
				mergedArea.subtract(new Area(shape)); // new clip
				setClipPath(mergedArea);
				break;

			case 2:
				if (clip != null) {
					if (shape == null) {
						setClipPath((Shape) null);
					} else {
						mergedArea = new Area(clip); // old clip
						mergedArea.add(new Area(shape)); // new clip
						setClipPath(mergedArea);
					}
				}
				break;

			case 3:
				if (clip == null)
					clip = new Rectangle(new Point(0, 0), pageSize);
				if (shape == null)
					shape = new Rectangle(new Point(0, 0), pageSize);

				mergedArea = new Area(clip); // old clip
				mergedArea.exclusiveOr(new Area(shape)); // new clip
				setClipPath(mergedArea);
				break;

			default:
				throw new MetafileException("Unknown region operation");
		}
	}

	/**
	 * Turns the finished path into a clip with the given operation and then discards it; with no
	 * path nothing happens. The path is already in page space, so combineClip is used directly.
	 */
	void applyClip(int mode) throws MetafileException {
		if (state.path != null) {
			combineClip(state.path, mode);
			state.path = null;
		}
	}

	/**
	 * Shifts the stored clip by (x, y) in page space; with no clip there is nothing to move.
	 */
	void translateClip(int x, int y) {
		if (state.worldShape == null)
			return;

		AffineTransform matrix = AffineTransform.getTranslateInstance(x, y);
		setClipPath(matrix.createTransformedShape(state.worldShape));
	}

	/**
	 * Mode 2 sets state.antiAlias, which drawTextRuns reads to paint the text box with the
	 * background color; other values clear it. Resetting currentMode makes the next tool use
	 * reapply its settings.
	 */
	void setBackgroundMode(int oldBhModode) {
		state.antiAlias = oldBhModode == 2;
		currentMode = MODE_NONE;
	}

	void setTextAlign(int align) {
		state.interpolationMode = align;
	}

	/**
	 * Sets the background color for text boxes. MODE_NONE is forced in every mode, since
	 * ensureFillMode returns early while MODE_TEXT_PAINT is active and would keep the old paint.
	 */
	void setFillColor(Color color) {
		state.backgroundColor = mapColor(color);
		currentMode = MODE_NONE;
	}

	/**
	 * Only text mode paints with this color, so only that mode is reset.
	 */
	void setTextColor(Color color) {
		state.foregroundColor = mapColor(color);
		if (currentMode == MODE_TEXT)
			currentMode = MODE_NONE;
	}

	/**
	 * The flags are stored in state.smoothingMode, which drawTextRuns reads as alignment: bit 1
	 * uses and advances the current position, bits 2 and 4 choose right or center, bits 8 and 16
	 * choose bottom or baseline.
	 */
	void setTextAlignFlags(int alignFlags) {
		state.smoothingMode = alignFlags;
	}

	/**
	 * Extra spacing per character, held in state.pixelOffsetMode; drawTextRuns applies it only to
	 * runs without explicit advances.
	 */
	void setTextSpacing(int spacingX) {
		state.pixelOffsetMode = spacingX;
	}

	/**
	 * Clamps into 1 to 100, so 0.5 becomes 1 and 250 becomes 100; NaN passes through because both
	 * comparisons are false.
	 */
	void setMiterLimit(float miterLimit) {
		if (miterLimit < 1.0f)
			miterLimit = 1.0f;
		if (miterLimit > 100.0f)
			miterLimit = 100.0f;

		state.miterLimit = miterLimit;
	}

	/**
	 * Maps state.path back from page space into logical units through the inverted combined
	 * transform, so strokeShape and fillShapeInternal can transform it forward again. With no
	 * transform, or one that cannot be inverted, the path is returned as is.
	 */
	Shape getClipShape() {
		// un-transform shape back into its native coordinates
		if (state.combinedTransform == null) {
			return state.path;
		} else {
			try {
				AffineTransform invertedTransform = state.combinedTransform.createInverse();
				return invertedTransform.createTransformedShape(state.path);
			} catch (NoninvertibleTransformException ex) {
				return state.path;
			}
		}
	}

	/**
	 * Without a path nothing is drawn; unlike applyClip, the path is kept afterwards.
	 */
	void strokeClipPath() {
		if (state.path == null)
			return;

		// render the path, using the transform, clip, and pen
		strokeShape(getClipShape());
	}

	/**
	 * ensureClipMode puts the brush on before filling.
	 */
	void fillClipPath() {
		if (state.path == null)
			return;

		// render the path, using the transform, clip, and brush
		ensureClipMode();
		fillShapeInternal(getClipShape());
	}

	/**
	 * Replaces curves with line segments and keeps the winding rule. The flatness limit grows with
	 * the path: bounds of 400 by 600 give (400 + 600) / 1000 = 1.0 unit. Any exception leaves the
	 * old path in place.
	 */
	void flattenPath() {
		if (state.path == null)
			return;

		try {
			GeneralPath outputPath = new GeneralPath(state.path.getWindingRule());
			Rectangle pathBounds = state.path.getBounds();
			double tolerance = (pathBounds.getWidth() + pathBounds.getHeight()) / 1000;
			PathIterator iterator = state.path.getPathIterator(null, tolerance);
			outputPath.append(iterator, false);
			state.path = outputPath;

		} catch (Exception exception) {
			// keep the unflattened path
		}
	}

	//
	// basic path manipulation
	//

	void moveTo(int x, int y) {
		// Points are moved into page space with the combined transform before being added, so the
		// path stays in the space the clip uses; beginPath must have created the path.
		if (state.combinedTransform != null) {
			Point2D.Float transformedPoint = new Point2D.Float(x, y);
			state.combinedTransform.transform(transformedPoint, transformedPoint);
			state.path.moveTo(transformedPoint.x, transformedPoint.y);
		} else {
			state.path.moveTo(x, y);
		}
	}

	void lineTo(int x, int y) {
		if (state.combinedTransform != null) {
			Point2D.Float transformedPoint = new Point2D.Float(x, y);
			state.combinedTransform.transform(transformedPoint, transformedPoint);
			state.path.lineTo(transformedPoint.x, transformedPoint.y);
		} else {
			state.path.lineTo(x, y);
		}
	}

	/**
	 * All three points are transformed in one call over six floats.
	 */
	void curveTo(int startX, int startY, int controlX, int controlY, int endX, int endY) {
		if (state.combinedTransform != null) {
			float transformedPointArray[] = new float[]{
					startX, startY, controlX, controlY, endX, endY
			};
			state.combinedTransform.transform(transformedPointArray, 0, transformedPointArray, 0, 6);
			state.path.curveTo(
					transformedPointArray[0], transformedPointArray[1],
					transformedPointArray[2], transformedPointArray[3],
					transformedPointArray[4], transformedPointArray[5]
			);
		} else {
			state.path.curveTo(startX, startY, controlX, controlY, endX, endY);
		}
	}

	/**
	 * Adds the polyline as its own subpath starting with a move to its first point, then moves
	 * back to the path's previous current point so later records continue from there. The logical
	 * current position is not changed.
	 */
	void polylineTo(Point[] points) {
		Point2D currentPoint = state.path.getCurrentPoint();
		if (state.combinedTransform != null) {
			Point2D[] pathPoints = new Point2D[points.length];
			state.combinedTransform.transform(points, 0, pathPoints, 0, points.length);
			state.path.moveTo((float) pathPoints[0].getX(), (float) pathPoints[0].getY());
			for (int i = 1; i < pathPoints.length; i++) {
				state.path.lineTo((float) pathPoints[i].getX(), (float) pathPoints[i].getY());
			}
		} else {
			state.path.moveTo(points[0].x, points[0].y);
			for (int i = 1; i < points.length; i++) {
				state.path.lineTo(points[i].x, points[i].y);
			}
		}
		if (currentPoint != null)
			state.path.moveTo((float) currentPoint.getX(), (float) currentPoint.getY());
	}

	/**
	 * Continues from the path's current point with lines to points startIndex up to endIndex - 1.
	 * The whole array is transformed even when only a range is used. The last logical point of the
	 * range becomes the current position; an empty range leaves it.
	 */
	void polylineRangeTo(Point[] dataPoints, int startIndex, int endIndex) {
		if (state.combinedTransform != null) {
			Point2D[] pathPoints = new Point2D[dataPoints.length];
			state.combinedTransform.transform(dataPoints, 0, pathPoints, 0, dataPoints.length);
			for (int i = startIndex; i < endIndex; i++) {
				state.path.lineTo((float) pathPoints[i].getX(), (float) pathPoints[i].getY());
			}
		} else {
			for (int i = startIndex; i < endIndex; i++) {
				state.path.lineTo(dataPoints[i].x, dataPoints[i].y);
			}
		}
		if (startIndex < endIndex)
			moveCurrentPosition(dataPoints[endIndex - 1].x, dataPoints[endIndex - 1].y);
	}

	/**
	 * Starts a new subpath at the first point, adds one cubic per following group of three and
	 * restores the previous current point. The length must be one plus a multiple of three, as 7
	 * points giving two curves; any other length makes the last group index past the array end.
	 */
	void polyBezierTo(Point[] points) {
		Point2D currentPoint = state.path.getCurrentPoint();

		if (state.combinedTransform != null) {
			Point2D[] pathPoints = new Point2D[points.length];
			state.combinedTransform.transform(points, 0, pathPoints, 0, points.length);
			state.path.moveTo((float) pathPoints[0].getX(), (float) pathPoints[0].getY());
			for (int i = 1; i < points.length; i += 3) {
				state.path.curveTo(
						(float) pathPoints[i].getX(), (float) pathPoints[i].getY(),
						(float) pathPoints[i + 1].getX(), (float) pathPoints[i + 1].getY(),
						(float) pathPoints[i + 2].getX(), (float) pathPoints[i + 2].getY()
				);
			}
		} else {
			state.path.moveTo(points[0].x, points[0].y);
			for (int i = 1; i < points.length; i += 3)
				state.path.curveTo(
						points[i].x, points[i].y,
						points[i + 1].x, points[i + 1].y,
						points[i + 2].x, points[i + 2].y
				);
		}

		if (currentPoint != null)
			state.path.moveTo((float) currentPoint.getX(), (float) currentPoint.getY());
	}

	/**
	 * Each group of three points, read at startIndex, startIndex + 3 and on while below endIndex,
	 * gives the two control points and the end of a cubic from the path's current point.
	 */
	void polyBezierRangeTo(Point[] dataPoints, int startIndex, int endIndex) {
		if (state.combinedTransform != null) {
			Point2D[] pathPoints = new Point2D[dataPoints.length];
			state.combinedTransform.transform(dataPoints, 0, pathPoints, 0, dataPoints.length);
			for (int i = startIndex; i < endIndex; i += 3) {
				state.path.curveTo(
						(float) pathPoints[i].getX(), (float) pathPoints[i].getY(),
						(float) pathPoints[i + 1].getX(), (float) pathPoints[i + 1].getY(),
						(float) pathPoints[i + 2].getX(), (float) pathPoints[i + 2].getY()
				);
			}
		} else {
			for (int i = startIndex; i < endIndex; i += 3) {
				state.path.curveTo(
						dataPoints[i].x, dataPoints[i].y,
						dataPoints[i + 1].x, dataPoints[i + 1].y,
						dataPoints[i + 2].x, dataPoints[i + 2].y
				);
			}
		}

		if (startIndex < endIndex)
			moveCurrentPosition(dataPoints[endIndex - 1].x, dataPoints[endIndex - 1].y);
	}

	/**
	 * Appends the shape unconnected, as separate subpaths, and restores the previous current point
	 * so a following lineTo continues from the old position.
	 */
	void appendShape(Shape shape) {
		Point2D currentPoint = state.path.getCurrentPoint();

		if (state.combinedTransform != null)
			shape = state.combinedTransform.createTransformedShape(shape);

		state.path.append(shape, false);

		// restore the current point of the path
		if (currentPoint != null)
			state.path.moveTo((float) currentPoint.getX(), (float) currentPoint.getY());
	}

	/**
	 * Appends the transformed shape joined to the current subpath, then maps the path's new
	 * current point back into logical units and passes it to moveToPoint, which moves both the
	 * path and the current position there. If inversion fails, the page-space point is used as if
	 * it were logical.
	 */
	void appendClosedShape(Shape shape) {
		if (state.combinedTransform != null)
			shape = state.combinedTransform.createTransformedShape(shape);

		state.path.append(shape, true);
		Point2D start = state.path.getCurrentPoint();
		if (state.combinedTransform != null) {
			try {
				state.combinedTransform.inverseTransform(start, start);
			} catch (NoninvertibleTransformException ex) {
				//can't invert, keep the transformed point
			}
		}
		moveToPoint((int) start.getX(), (int) start.getY());
	}

	/**
	 * Each non-empty point list becomes a closed subpath; null or empty lists are skipped. After
	 * closePath the path's current point is the first point of the last polygon, which is mapped
	 * back to logical units and becomes the current position.
	 */
	void polyPolygonTo(Point[][] multiPoints) {
		for (int j = 0; j < multiPoints.length; j++) {
			Point[] thisPoint = multiPoints[j];
			if (thisPoint == null || thisPoint.length < 1)
				continue;

			if (state.combinedTransform != null) {
				Point2D.Float[] pathPoints = new Point2D.Float[thisPoint.length];
				state.combinedTransform.transform(thisPoint, 0, pathPoints, 0, thisPoint.length);
				state.path.moveTo((float) pathPoints[0].getX(), (float) pathPoints[0].getY());
				for (int i = 1; i < thisPoint.length; i++)
					state.path.lineTo((float) pathPoints[i].getX(), (float) pathPoints[i].getY());
				state.path.closePath();
			} else {
				state.path.moveTo(thisPoint[0].x, thisPoint[0].y);
				for (int i = 1; i < thisPoint.length; i++) {
					state.path.lineTo(thisPoint[i].x, thisPoint[i].y);
				}
				state.path.closePath();
			}
		}

		// move the current position to the end of the path
		Point2D end = state.path.getCurrentPoint();
		if (end != null) {
			if (state.combinedTransform != null) {
				try {
					state.combinedTransform.inverseTransform(end, end);
				} catch (NoninvertibleTransformException ex) {
					//can't invert, keep the transformed point
				}
			}
			moveCurrentPosition((int) end.getX(), (int) end.getY());
		}
	}

	// the position is used to connect line-to operations, so we use transforms here

	void moveToPoint(int x, int y) {
		// Inside a path the move also starts a new subpath; either way the logical current
		// position is updated.
		if (inPath)
			moveTo(x, y);
		moveCurrentPosition(x, y);
	}

	/**
	 * Inside a path adds a line segment; otherwise strokes a line from the current position with
	 * the pen. Either way the end point becomes the current position.
	 */
	void lineToPoint(int x, int y) {
		if (inPath)
			lineTo(x, y);
		else
			strokeShape(new Line2D.Float(currentX(), currentY(), x, y));

		moveCurrentPosition(x, y);
	}

	/**
	 * Cubic from the current position through two control points to (x3, y3), which becomes the
	 * current position; outside a path it is stroked at once.
	 */
	void curveToPoint(int x1, int y1, int x2, int y2, int x3, int y3) {
		if (inPath)
			curveTo(x1, y1, x2, y2, x3, y3);
		else
			strokeShape(new CubicCurve2D.Float(currentX(), currentY(), x1, y1, x2, y2, x3, y3));

		moveCurrentPosition(x3, y3);
	}

	/**
	 * Closing only affects a path being built; exceptions from closePath are swallowed.
	 */
	void closeFigure() {
		if (inPath) {
			try {
				state.path.closePath();
			} catch (Exception ex) {
				// ignore failures to close the figure
			}
		}
	}

	/**
	 * The initial move to (0, 0) gives the path a current point, so lineTo and appendShape work
	 * before any explicit move. The path uses the state's fill rule.
	 */
	void beginPath() {
		inPath = true;
		state.path = new GeneralPath(state.getFillMode());
		state.path.moveTo(0.0f, 0.0f);
	}

	/**
	 * Leaves path mode and discards the path.
	 */
	void abortPath() {
		inPath = false;
		state.path = null;
	}

	/**
	 * Leaves path mode but keeps state.path, so later stroke, fill or clip records can use it.
	 */
	void endPath() {
		inPath = false;
	}

	//
	// compound shape rendering
	//

	void polyline(Point[] dataPoints) {
		// Fewer than two points draw nothing. Outside a path the points are stroked in logical
		// units, strokeShape applying the transforms, and the last point becomes the current
		// position; the first point is not joined to the old current position.
		if (dataPoints.length < 2)
			return;

		if (inPath) {
			polylineTo(dataPoints);
		} else {
			GeneralPath shape = new GeneralPath(state.getFillMode());
			shape.moveTo(dataPoints[0].x, dataPoints[0].y);
			for (int i = 1; i < dataPoints.length; i++) {
				Point point = dataPoints[i];
				shape.lineTo(point.x, point.y);
			}
			moveToPoint(dataPoints[dataPoints.length - 1].x, dataPoints[dataPoints.length - 1].y);
			strokeShape(shape);
		}
	}

	/**
	 * The range starts at the current position; startIndex 2 with count 5 on four points draws
	 * lines to points 2 and 3 only, and point 3 becomes the current position.
	 */
	void polylineRange(Point[] dataPoints, int startIndex, int pointCount) {
		int endIndex = startIndex + pointCount;
		if (endIndex > dataPoints.length)
			endIndex = dataPoints.length;

		if (inPath) {
			polylineRangeTo(dataPoints, startIndex, endIndex);
		} else {
			GeneralPath shape = new GeneralPath(state.getFillMode());
			// An unbounded range draws from the current position through the given points. The
			// count is capped at the array length.
			shape.moveTo(currentX(), currentY());
			for (int i = startIndex; i < endIndex; i++) {
				Point point = dataPoints[i];
				shape.lineTo(point.x, point.y);
			}
			if (startIndex < endIndex) {
				moveToPoint(dataPoints[endIndex - 1].x, dataPoints[endIndex - 1].y);
			}
			strokeShape(shape);
		}
	}

	/**
	 * Each list goes to polyline on its own, so each starts at its own first point, and lists
	 * shorter than two points are skipped.
	 */
	void polyPolylines(Point[][] multiPoints) {
		for (int j = 0; j < multiPoints.length; j++) {
			polyline(multiPoints[j]);
		}
	}

	/**
	 * Passes all points to polylineRange, so they are joined by straight lines from the current
	 * position.
	 */
	void polyBezier(Point[] points) {
		polylineRange(points, 0, points.length);
	}

	/**
	 * Needs at least four points: a start and one group of three. Outside a path the first point
	 * starts the curve, each following triple adds a cubic and the last point becomes the current
	 * position; 7 points make two curves.
	 */
	void polyBezierPath(Point[] bezierPoints) {
		if (bezierPoints.length < 4)
			return;

		if (inPath) {
			polyBezierTo(bezierPoints);
		} else {
			GeneralPath shape = new GeneralPath(state.getFillMode());
			shape.moveTo(bezierPoints[0].x, bezierPoints[0].y);
			for (int i = 1; i < bezierPoints.length; i += 3) {
				Point point1 = bezierPoints[i];
				Point point2 = bezierPoints[i + 1];
				Point point3 = bezierPoints[i + 2];
				shape.curveTo(point1.x, point1.y, point2.x, point2.y, point3.x, point3.y);
			}
			moveToPoint(bezierPoints[bezierPoints.length - 1].x, bezierPoints[bezierPoints.length - 1].y);
			strokeShape(shape);
		}
	}

	/**
	 * Draws pointCount cubics from the current position, three points each. When 3 * pointCount
	 * runs past the array, endIndex becomes the remaining count rounded down to a multiple of
	 * three: 10 points, startIndex 1 and count 4 give 13, then remaining 9 and endIndex 9, so
	 * curves start at indices 1, 4 and 7. Outside a path each curve's end becomes the current
	 * position.
	 */
	void polyBezierRange(Point[] dataPoints, int startIndex, int pointCount) {
		int endIndex = startIndex + 3 * pointCount;
		if (endIndex > dataPoints.length) {
			int remaining = dataPoints.length - startIndex;
			endIndex = remaining - remaining % 3;
		}

		if (inPath) {
			polyBezierRangeTo(dataPoints, startIndex, endIndex);
		} else {
			GeneralPath shape = new GeneralPath(state.getFillMode());
			shape.moveTo(currentX(), currentY());
			for (int i = startIndex; i < endIndex; i += 3) {
				Point point1 = dataPoints[i];
				Point point2 = dataPoints[i + 1];
				Point point3 = dataPoints[i + 2];
				shape.curveTo(point1.x, point1.y, point2.x, point2.y, point3.x, point3.y);
				moveCurrentPosition(point3.x, point3.y);
			}

			strokeShape(shape);
		}
	}

	/**
	 * 7 points give a count of 2, so points 0 to 5 make two curves from the current position and
	 * point 6 is not read.
	 */
	void polyBezierCount(Point[] dataPoints) {
		polyBezierRange(dataPoints, 0, dataPoints.length / 3);
	}

	/**
	 * Inside a path the shape is added as separate subpaths; otherwise it is stroked and the
	 * current position stays where it was.
	 */
	void addShapeToPath(Shape shape) {
		if (inPath) appendShape(shape);
		else strokeShape(shape);
	}

	/**
	 * Inside a path the shape is appended joined to the current subpath. Otherwise it is stroked
	 * and the end of its last drawing segment becomes the current position; close segments do not
	 * change the tracked end, and an empty shape leaves the position as it was.
	 */
	void strokeShapePath(Shape shape) {
		if (inPath) {
			appendClosedShape(shape);
		} else {
			strokeShape(shape);

			PathIterator iterator = shape.getPathIterator(null);
			if (iterator.isDone())
				return;

			float endX = currentX();
			float endY = currentY();
			float[] points = new float[6];
			// The shape's coordinates are logical, so the end point found here needs no inverse
			// transform.
			while (!iterator.isDone()) {
				switch (iterator.currentSegment(points)) {
					case PathIterator.SEG_CUBICTO:
						endX = points[4];
						endY = points[5];
						break;
					case PathIterator.SEG_QUADTO:
						endX = points[2];
						endY = points[3];
						break;
					case PathIterator.SEG_LINETO:
					case PathIterator.SEG_MOVETO:
						endX = points[0];
						endY = points[1];
						break;
				}
				iterator.next();
			}

			moveCurrentPosition((int) endX, (int) endY);
		}
	}

	/**
	 * Filling is skipped while a path is being built; otherwise the brush goes on and the shape is
	 * filled in device space.
	 */
	void fillShape(Shape shape) {
		if (inPath)
			return;

		ensureClipMode();
		fillShapeInternal(shape);
	}

	/**
	 * The brush is applied first, then the given composite is used for this fill only; the
	 * composite read after ensureClipMode is the one restored, so the raster-mode composite chosen
	 * there survives.
	 */
	void fillShapeWithComposite(Composite composite, Shape shape) {
		ensureClipMode();
		Composite previousComposite = graphics.getComposite();
		graphics.setComposite(composite);
		fillShapeInternal(shape);
		graphics.setComposite(previousComposite);
	}

	/**
	 * Outside a path all polygons go into one GeneralPath with the state's fill rule, so
	 * overlapping polygons interact through that rule. The shape is filled with the brush first
	 * and then outlined with the pen. The current position becomes the first point of the last
	 * polygon, where the path's current point lies after closePath.
	 */
	void polyPolygonPath(Point[][] multiPoints) {
		if (inPath) {
			polyPolygonTo(multiPoints);
		} else {
			GeneralPath shape = new GeneralPath(state.getFillMode());
			for (int j = 0; j < multiPoints.length; j++) {
				Point[] dataSubsetPoints = multiPoints[j];
				if (dataSubsetPoints == null || dataSubsetPoints.length < 1)
					continue;

				shape.moveTo(dataSubsetPoints[0].x, dataSubsetPoints[0].y);
				for (int i = 1; i < dataSubsetPoints.length; i++)
					shape.lineTo(dataSubsetPoints[i].x, dataSubsetPoints[i].y);
				shape.closePath();
			}

			// move the current position to the end of the path
			Point2D end = shape.getCurrentPoint();
			if (end != null)
				moveCurrentPosition((int) end.getX(), (int) end.getY());

			ensureClipMode();
			fillShapeInternal(shape);
			strokeShape(shape);
		}
	}

	/**
	 * A single polygon is a one-element polyPolygonPath, so it is filled and outlined as well.
	 */
	void polygon(Point[] dataPoints) {
		polyPolygonPath(new Point[][]{dataPoints});
	}

	/**
	 * Draws with the Graphics2D's current transform and composite; no tool or clip update happens
	 * here.
	 */
	void drawImage(RenderedImage image, AffineTransform transform) {
		graphics.drawRenderedImage(image, transform);
	}

	void setComposite(Composite composite) {
		graphics.setComposite(composite);
	}

	/*
	 * transforms the specified source points onto the destination points
	 */
	void drawImageAffine(RenderedImage image, Point2D[] dest, Point2D[] src) {
		// Finds the affine map taking each src point to its dest point by solving x' = a x + b y +
		// c and y' = d x + e y + f as two 3 by 3 systems with rows (x, y, 1); the code reads the
		// solved coefficients back from rhs. For src (0,0), (1,0), (0,1) and dest (10,20),
		// (12,20), (10,23) this gives x' = 2x + 10 and y' = 3y + 20. Three points of each array
		// are read.
		LinearSolver linearX = new LinearSolver(3);
		LinearSolver linearY = new LinearSolver(3);

		linearX.matrix[0][0] = src[0].getX();
		linearX.matrix[0][1] = src[0].getY();
		linearX.matrix[0][2] = 1;
		linearX.rhs[0] = dest[0].getX();
		linearY.matrix[0][0] = src[0].getX();
		linearY.matrix[0][1] = src[0].getY();
		linearY.matrix[0][2] = 1;
		linearY.rhs[0] = dest[0].getY();

		linearX.matrix[1][0] = src[1].getX();
		linearX.matrix[1][1] = src[1].getY();
		linearX.matrix[1][2] = 1;
		linearX.rhs[1] = dest[1].getX();
		linearY.matrix[1][0] = src[1].getX();
		linearY.matrix[1][1] = src[1].getY();
		linearY.matrix[1][2] = 1;
		linearY.rhs[1] = dest[1].getY();

		linearX.matrix[2][0] = src[2].getX();
		linearX.matrix[2][1] = src[2].getY();
		linearX.matrix[2][2] = 1;
		linearX.rhs[2] = dest[2].getX();
		linearY.matrix[2][0] = src[2].getX();
		linearY.matrix[2][1] = src[2].getY();
		linearY.matrix[2][2] = 1;
		linearY.rhs[2] = dest[2].getY();

		// When solving throws MatrixException the image is skipped.
		try {
			linearX.solve();
			linearY.solve();
			AffineTransform affine = new AffineTransform(
					linearX.rhs[0], linearY.rhs[0],
					linearX.rhs[1], linearY.rhs[1],
					linearX.rhs[2], linearY.rhs[2]
			);
			graphics.drawRenderedImage(image, affine);
		} catch (MatrixException ex) {
			// the image is not drawn
		}
	}

	/**
	 * The raster code is rasterOp shifted right by 16. Codes 0 and 255 fill the destination with
	 * mapped black or white, 90 and 240 only fill with the brush, 85 draws white through the xor
	 * composite, and the other listed codes set a composite and draw the image, some after a brush
	 * fill. Unlisted codes draw the image with source-over. The composite found on entry is
	 * restored at the end.
	 */
	void drawRasterOperation(int rasterOp, BufferedImage image, Rectangle destRect, Rectangle srcRect) {
		int windowsRasterOp = rasterOp >> 16;
		BufferedImage renderedImage = null;
		Composite savedComposite = graphics.getComposite();

		switch (windowsRasterOp) {
			case 0:
			case 255: {
				Paint backup = graphics.getPaint();
				graphics.setComposite(compositeSrcOver);
				graphics.setPaint(mapColor(windowsRasterOp == 0 ? Color.BLACK : Color.WHITE));
				graphics.fill(destRect);
				graphics.setPaint(backup);
				break;
			}

			case 17:
				graphics.setComposite(compositeGrayC);
				renderedImage = image;
				break;

			case 51:
				graphics.setComposite(compositeGrayB);
				renderedImage = image;
				break;

			case 68:
				graphics.setComposite(compositeGrayE);
				renderedImage = image;
				break;

			case 85: {
				// fill with white, so that the xor will invert
				Paint backup = graphics.getPaint();
				graphics.setComposite(compositeInvertA);
				graphics.setPaint(Color.WHITE);
				graphics.fill(destRect);
				graphics.setPaint(backup);
				break;
			}

			case 90:
				fillShapeWithComposite(compositeInvertA, destRect);
				break;

			case 102:
				graphics.setComposite(compositeInvertA);
				renderedImage = image;
				break;

			case 136:
				graphics.setComposite(compositeGrayD);
				renderedImage = image;
				break;

			// Case 192 fills the destination with the brush first, then draws with compositeGrayD.
			case 192:
				fillShapeWithComposite(compositeSrcOver, destRect);
				graphics.setComposite(compositeGrayD);
				renderedImage = image;
				break;

			case 187:
				graphics.setComposite(compositeGrayA);
				renderedImage = image;
				break;

			case 238:
				graphics.setComposite(compositeInvertB);
				renderedImage = image;
				break;

			case 240:
				fillShapeWithComposite(compositeSrcOver, destRect);
				break;

			case 251:
				fillShapeWithComposite(compositeInvertB, destRect);
				graphics.setComposite(compositeGrayA);
				renderedImage = image;
				break;

			default:
				graphics.setComposite(compositeSrcOver);
				renderedImage = image;
		}

		// clipImageRegion trims the image to the part the source rectangle covers and shrinks the
		// destination by the same fractions. results[1] is that destination, held in srcRect from
		// here on, and results[0] is null when nothing overlaps.
		if (renderedImage != null) {
			try {
				// offset of image in the pixels to be clipped
				Object[] results = clipImageRegion(renderedImage, destRect, srcRect);
				renderedImage = (BufferedImage) results[0];
				srcRect = (Rectangle) results[1];
				//render image, if any sizable portion remains
				if (renderedImage != null) {
					// Places the image at the destination corner and scales it to the destination
					// size: a 50 by 40 image drawn into a 100 by 120 rectangle gets factors 2 and
					// 3.
					AffineTransform transform = AffineTransform.getTranslateInstance(srcRect.x * 1.0, srcRect.y * 1.0);
					transform.scale(srcRect.getWidth() / renderedImage.getWidth(), srcRect.getHeight() / renderedImage.getHeight());
					try {
						graphics.drawRenderedImage(renderedImage, transform);
					} catch (RasterFormatException e) {
						// Only this one RasterFormatException message leads to a retry with the
						// clip reduced to its bounding rectangle; any other exception, including a
						// second failure, reaches the outer catch and the image is dropped.
						if (!e.getMessage().equals("(x + width) is outside of Raster"))
							// This is not what we are looking for, rethrow it
							throw e;

						// retry with the clip reduced to its bounds
						Shape previousClip = graphics.getClip();
						graphics.setClip(graphics.getClipBounds());
						try {
							graphics.drawRenderedImage(renderedImage, transform);
						} finally {
							graphics.setClip(previousClip);
						}
					}
				}
			} catch (Exception ex) {
				// drop the image if it cannot be drawn
			}
		}

		graphics.setComposite(savedComposite);
	}

	/**
	 * Intersects the source rectangle with the image bounds and shrinks the destination by the
	 * fraction of the source cut off on each side. A 100 by 50 image with source (-20, 0, 120, 50)
	 * and destination (0, 0, 240, 100) loses 20/120 on the left, so the destination becomes x 40,
	 * width 200; the trimmed source covers the whole image, so the image itself is returned. A
	 * source wholly outside gives two nulls.
	 */
	Object[] clipImageRegion(BufferedImage renderedImage, Rectangle destRect, Rectangle clippingRegion) {
		float clipLeftFraction = 0.0F;
		float clipRightFraction = 0.0F;
		float clipTopFraction = 0.0F;
		float clipBottomFraction = 0.0F;
		Dimension imageSize = new Dimension(
				renderedImage.getWidth(),
				renderedImage.getHeight()
		);

		if (clippingRegion != null) {
			int clipLeft = clippingRegion.x;
			int clipRight = clippingRegion.x + clippingRegion.width;
			int clipTop = clippingRegion.y;
			int clipBottom = clippingRegion.y + clippingRegion.height;

			// if image mask lies completely outside of image
			if (clipLeft >= imageSize.width || clipTop >= imageSize.height || clipRight < 0 || clipBottom < 0)
				return new Object[]{null, null};

			// image-clipping fractions will be used to clip dest-rect.
			if (clipLeft < 0) {
				clipLeftFraction = (float) ((-clipLeft) / clippingRegion.getWidth());
				clipLeft = 0;
			}
			if (clipTop < 0) {
				clipTopFraction = (float) ((-clipTop) / clippingRegion.getHeight());
				clipTop = 0;
			}
			if (clipRight > imageSize.width) {
				clipRightFraction = (float) ((clipRight - imageSize.width) / clippingRegion.getWidth());
				clipRight = imageSize.width;
			}
			if (clipBottom > imageSize.height) {
				clipBottomFraction = (float) ((clipBottom - imageSize.height) / clippingRegion.getHeight());
				clipBottom = imageSize.height;
			}

			// set clipping region as a computed rectangle from the corners
			clippingRegion = new Rectangle(clipLeft, clipTop, clipRight - clipLeft, clipBottom - clipTop);
		}

		// shrink the destination rect by the clipped fractions
		if (clipLeftFraction + clipRightFraction + clipTopFraction + clipBottomFraction > 1e-6) {
			destRect = new Rectangle(
					(int) (destRect.x + clipLeftFraction * destRect.width + 0.5),
					(int) (destRect.y + clipTopFraction * destRect.height + 0.5),
					(int) (destRect.width - (clipLeftFraction + clipRightFraction) * destRect.width + 0.5),
					(int) (destRect.height - (clipTopFraction + clipBottomFraction) * destRect.height + 0.5)
			);
		}

		// set the new rendered image as a subimage of the original, previously clipped by the mask
		if (clippingRegion != null && (clippingRegion.x != 0 || clippingRegion.y != 0 || clippingRegion.width < imageSize.width || clippingRegion.height < imageSize.height))
			return new Object[]{
					renderedImage.getSubimage(clippingRegion.x, clippingRegion.y, clippingRegion.width, clippingRegion.height),
					destRect
			};
		else
			//return the old image, no clipping has been generated
			return new Object[]{
					renderedImage,
					destRect
			};
	}

	/**
	 * Values other than 2 are stored as 1, in state.fillMode.
	 */
	void setLineCap(int value) {
		if (value != 2)
			value = 1;
		state.fillMode = value;
	}

	//
	// Change raster mode
	//
	void setRasterMode(int rasterMode) {
		// The raster mode, held in state.textRenderingMode, takes effect lazily:
		// applyTextRenderHints reads it the next time a tool is put on.
		state.textRenderingMode = rasterMode;
	}

	/**
	 * For raster modes 1 to 16 installs the matching composite from compositeOverrides and turns
	 * both antialias hints off where antialiasDisabledModes says so; other modes get source-over
	 * and the saved antialias defaults. Unlike applyTextRenderHints, the font's antialias flags
	 * are not consulted.
	 */
	private void applyRenderHintsForMode() {
		if (state.textRenderingMode > 0 && state.textRenderingMode < compositeOverrides.length) {
			graphics.setComposite(compositeOverrides[state.textRenderingMode]);
			if (antialiasDisabledModes[state.textRenderingMode]) {
				graphics.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_OFF);
				graphics.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_OFF);
			} else {
				graphics.setRenderingHint(RenderingHints.KEY_ANTIALIASING, antialiasHint);
				graphics.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, textAntialiasHint);
			}
		} else {
			// restore default modes
			graphics.setComposite(compositeSrcOver);
			graphics.setRenderingHint(RenderingHints.KEY_ANTIALIASING, antialiasHint);
			graphics.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, textAntialiasHint);
		}
	}

	/**
	 * Chooses the raster-mode composite the same way, but when the mode allows antialiasing the
	 * selected font decides the text hints in this order: noAntialias, then lcdAntialias with
	 * contrast 140 unless one was saved, then contrastOnly, then the saved defaults. It runs after
	 * each tool change, so composite and hints follow the raster mode and font in force at draw
	 * time.
	 */
	private void applyTextRenderHints() {
		if (state.textRenderingMode > 0 && state.textRenderingMode < compositeOverrides.length) {

			// push pixel compositing rule
			graphics.setComposite(compositeOverrides[state.textRenderingMode]);

			//
			// set anti-alias modes
			//
			if (antialiasDisabledModes[state.textRenderingMode]) {
				graphics.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_OFF);
				graphics.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_OFF);
			} else if (state.clip.noAntialias) {
				graphics.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_OFF);
			} else if (state.clip.lcdAntialias) {
				graphics.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_LCD_HRGB);

				//
				// Use a default LCD contrast if none has been set
				//
				if (lcdContrastHint == null)
					graphics.setRenderingHint(RenderingHints.KEY_TEXT_LCD_CONTRAST, 140);
				else // use predefined contrast
					graphics.setRenderingHint(RenderingHints.KEY_TEXT_LCD_CONTRAST, lcdContrastHint);

			} else if (state.clip.contrastOnly) {
				graphics.setRenderingHint(RenderingHints.KEY_TEXT_LCD_CONTRAST, lcdContrastHint);
			} else {
				// use the default antialias modes
				graphics.setRenderingHint(RenderingHints.KEY_ANTIALIASING, antialiasHint);
				graphics.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, textAntialiasHint);
				if (lcdContrastHint != null)
					graphics.setRenderingHint(RenderingHints.KEY_TEXT_LCD_CONTRAST, lcdContrastHint);
			}
		} else {
			//
			// Restore default modes
			//
			graphics.setComposite(compositeSrcOver);
			graphics.setRenderingHint(RenderingHints.KEY_ANTIALIASING, antialiasHint);
			graphics.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, textAntialiasHint);
			if (lcdContrastHint != null)
				graphics.setRenderingHint(RenderingHints.KEY_TEXT_LCD_CONTRAST, lcdContrastHint);
		}
	}

	/**
	 * Draws a single text run on the Graphics2D context.
	 *
	 * @param metafile the metafile being drawn
	 * @param text     the text run
	 * @param ALIGN    the text render mode
	 * @param scaleX   horizontal text scale
	 * @param scaleY   vertical text scale
	 */
	void drawTextRun(Metafile metafile, Annotation2 text, int ALIGN, float scaleX, float scaleY) {
		drawTextRuns(metafile, new Annotation2[]{text}, ALIGN, scaleX, scaleY);
	}

	/**
	 * For each run: decode bytes when no text is given, optionally fill and clip to the run's
	 * bounds, set a transform that rotates by the font escapement around the origin, lay out
	 * glyphs with explicit advances or uniform spacing, align the origin from state.smoothingMode,
	 * paint background and glyphs, add underline and strikeout, then restore the device transform
	 * and clip. Runs that are null or empty after decoding are skipped.
	 */
	void drawTextRuns(Metafile metafile, Annotation2[] texts, int ALIGN, float scaleX, float scaleY) {
		if (texts == null)
			return;

		// Print mode uses MODE_PATH_SECOND. The font is selected here, before the metrics below
		// are read from the Graphics2D.
		ensureRenderMode(printMode ? MODE_PATH_SECOND : ALIGN);

		// Device transform at entry; each run installs its own text transform and this one is put
		// back after the run.
		AffineTransform deviceTransform = state.deviceTransform;
		AffineTransform originalTransform = null;
		boolean isSymbol = false;

		FontMetrics fontMetrics = graphics.getFontMetrics();
		// descent receives the font's maximum ascent; glyphs are drawn at origin y plus this
		// value, so the origin is the top of the line box.
		int descent = fontMetrics.getMaxAscent();
		int lineHeight = fontMetrics.getHeight();

		//
		// check font faces to see if we need to map to unicode symbol
		//
		if (state.clip != null && state.clip.faceName != null) {
			// Matching ignores letter case, so "wingdings" also counts.
			for (int i = 0; i < symbolFontNames.length; i++) {
				if (symbolFontNames[i].compareToIgnoreCase(state.clip.faceName) == 0) {
					isSymbol = true;
					break;
				}
			}
		}

		//
		// Render runs
		//
		for (int j = 0; j < texts.length; j++) {
			Annotation2 currentText = texts[j];
			String string = currentText.text;
			int scaleStride = 1;

			//
			// decode byte strings
			//
			if (string == null) {
				// use the font's encoding id, or 1
				int encodingId = state.clip != null ? state.clip.charset : 0x01;

				// Without a font, charset id 1 is used. bytesPerChar of the same encoding sets how
				// many advance entries a non-ASCII character consumes further down.
				string = encodingRegistry.getEncoding(encodingId).decode(currentText.bytes);
				scaleStride = encodingRegistry.getEncoding(encodingId).bytesPerChar;
			}

			if (string == null || string.length() == 0)
				continue;

			Shape previousClip = null;
			double charOrigX;
			double charOrigY;

			//
			// fill the text bounds with the background color
			//
			if ((currentText.options & 2) != 0) {
				// Option bit 2 fills the run's bounds with the background color before drawing;
				// option bit 4 clips to those bounds until the run is finished.
				ensureFillMode();
				fillShapeInternal(currentText.bounds);
			}

			//
			// clip to string bounds
			//
			if ((currentText.options & 4) != 0) {
				previousClip = graphics.getClip();
				graphics.clip(currentText.bounds);
			}

			charOrigX = currentText.origin.x;
			charOrigY = currentText.origin.y;

			float scriningX = 1.0F;

			// When the window-to-viewport mapping flips an axis, seen as window and viewport
			// extents of opposite signs, the text is mirrored back around its origin, with the
			// rotation sign reversed when exactly one axis flips; then the escapement rotation is
			// applied around the origin. The escapement is treated as degrees: 90 gives a rotation
			// of -pi/2.
			if (ALIGN == MODE_PATH_SECOND) {
				AffineTransform textTransform = deviceTransform != null
						? (AffineTransform) deviceTransform.clone()
						: new AffineTransform();

				// undo a reflection of the window/viewport mapping around the text origin
				if ((float) state.viewport.width * state.clipBounds.width < 0.0F
						|| (float) state.viewport.height * state.clipBounds.height < 0.0F) {
					textTransform.translate(currentText.origin.x, currentText.origin.y);
					textTransform.scale(
							(float) state.viewport.width * (float) state.clipBounds.width < 0.0F ? -1.0 : 1.0,
							(float) state.viewport.height * (float) state.clipBounds.height < 0.0F ? -1.0 : 1.0
					);
					textTransform.rotate(
							-state.clip.escapement / 180.0F * Math.PI * ((float) state.viewport.width * (float) state.clipBounds.width * (float) state.viewport.height * state.clipBounds.height < 0.0F ? -1 : 1)
					);
					textTransform.translate(-currentText.origin.x, -currentText.origin.y);
				}

				// rotate to final orientation
				textTransform.rotate(-state.clip.escapement / 180.0F * Math.PI, currentText.origin.x, currentText.origin.y);
				applyTransform(textTransform);
			} else {
				// Other modes rotate by the escapement around the origin and scale x by scaleX /
				// |scaleY| and y by the sign of scaleY: scaleX 2 with scaleY -4 gives scale(0.5,
				// -1). A zero scale skips the scaling.
				AffineTransform textTransform = null;
				double angle = -state.clip.escapement / 180.0F * Math.PI;

				textTransform = (deviceTransform == null) ? new AffineTransform() : (AffineTransform) deviceTransform.clone();
				textTransform.translate(currentText.origin.x, currentText.origin.y);
				textTransform.rotate(angle);
				if (Math.abs(scaleX) > 0 && Math.abs(scaleY) > 0)
					textTransform.scale(scaleX / Math.abs(scaleY), scaleY < 0.0F ? -1.0 : 1.0);
				textTransform.translate(-currentText.origin.x, -currentText.origin.y);

				applyTransform(textTransform);
			}

			//
			// When printing a metafile without a placeable header, draw text with a uniform page scale
			//
			if (printMode && !((Metafile2) metafile).hasPlaceableHeader()) {
				// The page transform is saved on the first run into originalTransform, replaced by
				// a uniform scale built from its y scale, and restored after the loop; run origins
				// are mapped into that scale further down.
				if (originalTransform == null) {
					originalTransform = state.pageTransform;
				}

				double baseScale = Math.min(originalTransform.getScaleY(), originalTransform.getScaleY());
				state.pageTransform = AffineTransform.getScaleInstance(baseScale, baseScale);

				// change to new transform
				setTransform(state.deviceTransform);
			}

			// map to unicode symbol range
			if (isSymbol) {
				// Characters below 256 are moved into 0xF000 to 0xF0FF: 0x41 becomes 0xF041.
				char[] chars = string.toCharArray();
				for (int k = 0; k < chars.length; k++) {
					if ((chars[k] & ~0x00FF) == 0)
						chars[k] |= 0xF000;
				}

				string = new String(chars);
			}

			GlyphVector glyphs;
			// Glyph-index runs build glyphs from raw codes with the selected font's own Font;
			// other runs lay out the string with the Graphics2D's font.
			if (currentText.options == TextFlags.GLYPH_INDEX) {
				glyphs = createGlyphs(string);
			} else {
				glyphs = graphics.getFont().createGlyphVector(graphics.getFontRenderContext(), string);
			}

			float fallbackWidth = -1;
			// With explicit advances, glyph k+1 is placed at the sum of the advances of all
			// characters before it, a non-ASCII character taking scaleStride entries; "ab" with
			// advances 7 and 9 places b at 7. Once the list runs out, later glyphs keep their own
			// spacing, shifted by the offset reached so far. fallbackWidth, the total plus the
			// last glyph's width, becomes the run width.
			if (currentText.advances != null) {
				// distribute glyphs according to custom interchar widths
				int[] advanceList = currentText.advances;
				float totalWidth = 0;
				int glyphCount = glyphs.getNumGlyphs();
				float baseWidth = 0;
				int[] glyphStart = glyphs.getGlyphCharIndices(0, glyphCount, null);
				// When the first glyph maps to a later character than the last, the index list is
				// reversed so the loop below sees ascending starts.
				if (glyphStart[0] > glyphStart[glyphStart.length - 1]) {
					// reverse the glyph -> character mapping
					int mid = glyphStart.length / 2;
					for (int i = 0; i < mid; i++) {
						int tmp = glyphStart[i];
						glyphStart[i] = glyphStart[glyphStart.length - 1 - i];
						glyphStart[glyphStart.length - 1 - i] = tmp;
					}
				}

				int advanceIndex = 0;

				//for each glyph, loop through all corresponding characters up to the next glyph,
				//adding the width of each char to the total advance.
				for (int k = 0; k < glyphCount - 1; k++) {
					float charWidth = 0f;
					for (int m = glyphStart[k]; m < glyphStart[k + 1]; m++) {

						//
						// non-ASCII chars take several advance entries
						//
						int loops = string.charAt(m) > 0x7f ? scaleStride : 1;
						for (int n = 0; n < loops; n++) {
							if (advanceIndex < advanceList.length)
								charWidth += advanceList[advanceIndex];

							advanceIndex++;
						}
					}
					float originalAdvance = (float) glyphs.getGlyphPosition(k + 1).getX();

					if (advanceIndex < advanceList.length + 1) {
						totalWidth += charWidth * scriningX;
						baseWidth = totalWidth - originalAdvance;
					} else {
						totalWidth = originalAdvance + baseWidth;
					}

					Point2D newPos = new Point2D.Float(totalWidth, 0);
					glyphs.setGlyphPosition(k + 1, newPos);
				}

				//width including the last glyph
				fallbackWidth = totalWidth + (float) glyphs.getGlyphLogicalBounds(glyphCount - 1).getBounds2D().getWidth();
			} else if (state.pixelOffsetMode != 0) {
				// supply a uniform interchar spacing
				int glyphCount = glyphs.getNumGlyphs();
				// Glyph k moves right by k times the spacing, so with spacing 2 glyph 3 moves by 6
				// and each gap widens by 2.
				float scriningMod = state.pixelOffsetMode;
				//add linear increasing spacing to each glyph position
				for (int k = 1; k < glyphCount; k++) {
					Point2D oldPos = glyphs.getGlyphPosition(k);
					glyphs.setGlyphPosition(k, new Point2D.Float((float) oldPos.getX() + k * scriningMod, 0));
				}
			}

			// Alignment flags from setTextAlignFlags; bit 1 draws at the current position and
			// advances it by the run width afterwards.
			int align = state.smoothingMode;
			Rectangle2D characterSize = glyphs.getLogicalBounds();
			int width;

			// The width comes from explicit advances when given, else from the glyphs' logical
			// bounds, rounded.
			if (fallbackWidth >= 0) {
				width = (int) fallbackWidth;
			} else {
				width = (int) (characterSize.getWidth() + 0.5);
			}
			Dimension bounds = new Dimension(width, lineHeight);

			// are we updating the pen position?
			if ((align & 1) == 1) {
				charOrigX = currentX();
				charOrigY = currentY();
			}

			//
			// map the position into the uniform print scale
			//
			if (originalTransform != null) {
				// Origins are rescaled by the ratio of original to uniform scale so runs land
				// where the original page transform would put them: an x scale of 2 against a
				// uniform 1.5 multiplies x by 4/3.
				charOrigX = (charOrigX * originalTransform.getScaleX())
						/ state.pageTransform.getScaleX();

				charOrigY = (charOrigY * originalTransform.getScaleY())
						/ state.pageTransform.getScaleY();
			}

			// based on text-alignment adjust an origin
			switch (align & 6) {
				// Horizontal: value 2 moves the origin left by the full width and 6 by half; 0
				// keeps it at the left edge. Width 80 with value 6 subtracts 40.
				case 2:
					charOrigX -= bounds.width;
					break;

				case 6:
					charOrigX -= bounds.width / 2;
					break;
			}

			// Vertical: 24 moves up by the ascent so the origin is the baseline, 8 moves up by the
			// full line height so it is the bottom, and 0 keeps it at the top.
			switch (align & 0x18) {
				case 24:
					charOrigY -= descent;
					break;

				case 8:
					charOrigY -= bounds.height;
					break;
			}

			// fill background if we are not transparent
			if (state.antiAlias) {
				// Only when setBackgroundMode was given 2 is a background box painted behind the
				// text.
				ensureFillMode();
				graphics.fill(new Rectangle2D.Double(
						charOrigX, charOrigY,
						bounds.width, bounds.height
				));
			}

			// set color
			ensureTextMode();

			// draw text
			graphics.drawGlyphVector(glyphs, (float) charOrigX, (float) charOrigY + descent);
			// Recorded with the same baseline point, string, font, color and transform used for
			// drawing.
			if (textRecords != null) {
				textRecords.add(new TextDrawCommand((float) charOrigX, (float) charOrigY + descent, string, graphics.getFont(), graphics.getColor(), graphics.getTransform()));
			}

			// draw under/strike lines
			if (state.clip.underline || state.clip.strikeout) {
				// Line thickness is the line height over 22, so a 22-pixel line gives 1.0. The
				// underline sits one thickness above the box bottom and the strikeout half the
				// ascent above it, both inset by one thickness at each end.
				float strikelineWidth = (lineHeight / 22.0f);
				graphics.setStroke(new BasicStroke(strikelineWidth));
				if (state.clip.underline) {
					graphics.draw(new Line2D.Float(
							(float) charOrigX + strikelineWidth, (float) charOrigY + bounds.height - strikelineWidth,
							(float) charOrigX + bounds.width - strikelineWidth, (float) charOrigY + bounds.height - strikelineWidth
					));
				}
				if (state.clip.strikeout) {
					graphics.draw(new Line2D.Float(
							(float) charOrigX + strikelineWidth, (float) charOrigY + bounds.height - descent / 2.0f,
							(float) charOrigX + bounds.width - strikelineWidth, (float) charOrigY + bounds.height - descent / 2.0f
					));
				}
			}

			// Advances the current position by the run width from the drawn origin, keeping y.
			if ((align & 1) == 1)
				moveCurrentPosition((int) Math.round(charOrigX) + bounds.width, (int) currentY());

			// applyTransform resets the Graphics2D clip from the state; after that the clip saved
			// for option bit 4 is put back over it.
			applyTransform(deviceTransform);

			// restore the clip
			if ((currentText.options & 4) != 0) {
				graphics.setClip(previousClip);
			}
		} // next-text

		//
		// Restore state
		//
		if (originalTransform != null) {
			// The original page transform is restored and reapplied once all runs are done.
			state.pageTransform = originalTransform;
			applyTransform(state.deviceTransform);
		}
	}

	//
	// object table management
	//

	/**
	 * Sets an object to a specific index in the current object array
	 *
	 * @param index  The index to set the object
	 * @param object The object to place in the array
	 */
	void setObject(int index, Object object) {
		// An index past the end grows the table with nulls: index 5 on a table of size 2 adds
		// nulls at 2, 3 and 4, then the object at 5. A negative index also falls through here and
		// appends the object at the end.
		if (index >= 0 && index < objectTable.size()) {
			objectTable.set(index, object);
		} else {
			objectTable.ensureCapacity(index + 1);
			for (int i = objectTable.size(); i < index; i++)
				objectTable.add(null);
			objectTable.add(object);
		}
	}

	/**
	 * Retrieves an object from the object array
	 *
	 * @param index Index of the object to get
	 * @return The object at the index
	 */
	Object getObject(int index) {
		// Out-of-range indices give null rather than throwing, so callers treat missing and
		// deleted slots alike.
		if (index >= 0 && index < objectTable.size())
			return objectTable.get(index);
		else
			return null;
	}

	/**
	 * Returns the entry only when it is a Region, else null.
	 */
	Region getFontObject(int index) throws MetafileException {
		Object obj = getObject(index);
		return (obj instanceof Region) ? (Region) obj : null;
	}

	/**
	 * Reuses the lowest null slot, such as one freed by deleteObject, before appending, and
	 * returns the index used.
	 */
	int addObject(Object object) {
		for (int i = 0; i < objectTable.size(); i++) {
			if (objectTable.get(i) == null) {
				objectTable.set(i, object);
				return i;
			}
		}

		objectTable.add(object);
		return objectTable.size() - 1;
	}

	/**
	 * A negative index selects a stock object from predefinedObjects by its low 31 bits; a
	 * non-negative index beyond the table, or a null entry, is ignored. The type decides the role:
	 * a Pen or PaintSource replaces that tool and resets currentMode only if that tool was active,
	 * a FontSpec forces font reselection through pendingRenderMode, and a Region replaces the
	 * clip.
	 */
	void selectObject(int index) {
		Object theObject;

		if (index < 0) {
			index &= 0x7fffffff;
			if (index < predefinedObjects.length)
				theObject = predefinedObjects[index];
			else
				theObject = null;
		} else if (index >= objectTable.size())
			return; //silently ignore invalid indices
		else
			theObject = objectTable.get(index);

		if (theObject == null)
			return;

		if (theObject instanceof Pen) {
			state.pen = (Pen) theObject;
			if (currentMode == MODE_PATH_FIRST)
				currentMode = MODE_NONE;
		} else if (theObject instanceof PaintSource) {
			state.brushState = (PaintSource) theObject;
			if (currentMode == MODE_FILL)
				currentMode = MODE_NONE;
		} else if (theObject instanceof FontSpec) {
			state.clip = (FontSpec) theObject;
			pendingRenderMode = 0;
		} else if (theObject instanceof Region) {
			setClipShape((Region) theObject);
		}
	}

	/**
	 * Frees the slot for addObject; a tool already selected from it stays in the state.
	 */
	void deleteObject(int index) {
		if (index < 0 || index >= objectTable.size())
			return;

		objectTable.set(index, null);
	}

	private void moveCurrentPosition(int x, int y) {
		currentPosition.move(x, y);
	}

	private int currentX() {
		return (int) currentPosition.x;
	}

	private int currentY() {
		return (int) currentPosition.y;
	}

	//
	// Tool-related setup code: tools are only applied when the current mode changes
	//

	private void ensurePathMode() {
		// The pen is applied only when switching into pen mode; Pen.draw receives this renderer,
		// and the raster composite and hints are reapplied after it.
		if (currentMode == MODE_PATH_FIRST)
			return;

		//
		// otherwise, we have to change over to a pen
		//
		currentMode = MODE_PATH_FIRST;
		if (state.pen != null)
			state.pen.draw(this);

		//
		// Disable anti-aliasing or composite ops if specified in the rendering mode
		//
		applyTextRenderHints();
	}

	/**
	 * Puts the brush on the Graphics2D when coming from another mode, then reapplies the raster
	 * composite and hints; every brush fill here goes through it.
	 */
	private void ensureClipMode() {
		if (currentMode == MODE_FILL)
			return;

		//
		// otherwise, we have to change over to a fill
		//
		currentMode = MODE_FILL;
		if (state.brushState != null)
			state.brushState.applyTo(this);

		//
		// Disable anti-aliasing or composite ops if specified in the rendering mode
		//
		applyTextRenderHints();
	}

	/**
	 * Sets the text color as paint; a null color leaves the paint unchanged, though the mode still
	 * switches.
	 */
	private void ensureTextMode() {
		if (currentMode == MODE_TEXT)
			return;

		currentMode = MODE_TEXT;

		if (state.foregroundColor != null)
			graphics.setPaint(state.foregroundColor);
	}

	/**
	 * Sets the background color used for text boxes and run backgrounds.
	 */
	private void ensureFillMode() {
		if (currentMode == MODE_TEXT_PAINT)
			return;

		currentMode = MODE_TEXT_PAINT;

		if (state.backgroundColor != null)
			graphics.setPaint(state.backgroundColor);
	}


	/**
	 * Reduces the text mode to a two-way hint and returns early when unchanged; otherwise the font
	 * selects itself for the actual mode and the hints are reapplied. MODE_PATH_FIRST maps to
	 * RENDER_HINT_OFF, MODE_PATH_SECOND and all other values to RENDER_HINT_ON.
	 */
	private void ensureRenderMode(int mode) {
		// convert text render mode to binary hint mode
		int newMode = (mode == MODE_PATH_FIRST) ? RENDER_HINT_OFF : RENDER_HINT_ON;
		if (pendingRenderMode == newMode)
			return;

		pendingRenderMode = newMode;

		//
		// apply the selected font
		//
		if (state.clip != null) {
			state.clip.select(this, mode);
		}

		applyTextRenderHints();
	}

	//
	// clipping and transformation changes
	//

	private void applyTransform(AffineTransform transform) {
		// Stores the device transform and derives the others: the combined transform is page after
		// device, used for paths, clips and device-space drawing, and the Graphics2D gets base
		// after page after device. A null transform means identity. Clearing regionShape makes
		// updateClip rebuild the region before mapping it.
		if (transform == null) {
			transform = new AffineTransform();
		}

		state.deviceTransform = transform;

		// concat page-position transform, if in place
		AffineTransform newTransform = (AffineTransform) transform.clone();
		if (state.pageTransform != null)
			newTransform.preConcatenate(state.pageTransform);
		state.combinedTransform = new AffineTransform(newTransform);

		if (baseTransform != null)
			newTransform.preConcatenate(baseTransform);

		graphics.setTransform(newTransform);

		state.regionShape = null;
		updateClip();
	}

	private void reapplyTransform() {
		applyTransform(state.deviceTransform);
	}

	// update the page transform from the current map mode
	private void updateWindowMapping() {
		// Map modes 2 to 6 are fixed scales from dpi with y pointing up, 7 and 8 use viewport
		// extent over window extent, and 1 is one-to-one; unknown modes leave the page transform
		// unchanged. The translation puts the window origin on the viewport origin: mode 3 at 96
		// dpi gives scales 0.96 and -0.96, and window origin (10, 20) with viewport origin (0, 0)
		// gives a translation of (-9.6, 19.2).
		double scaleX, scaleY;
		double mmPerInch = 25.4;

		switch (state.compositingMode) {
			case 1:
				// no scaling needed
				scaleX = 1;
				scaleY = 1;
				break;

			case 2:
				scaleX = dpiX / 10;
				scaleY = -dpiY / 10;
				break;

			case 3:
				scaleX = dpiX / 100;
				scaleY = -dpiY / 100;
				break;

			case 4:
				scaleX = dpiX * mmPerInch / 100;
				scaleY = -dpiY * mmPerInch / 100;
				break;

			case 5:
				scaleX = dpiX * mmPerInch / 1000;
				scaleY = -dpiY * mmPerInch / 1000;
				break;

			case 6:
				scaleX = dpiX * mmPerInch / 1440;
				scaleY = -dpiY * mmPerInch / 1440;
				break;

			case 7:
			case 8:
				// use the window/viewport transform
				scaleX = (double) state.viewport.getWidth() / state.clipBounds.getWidth();
				scaleY = (double) state.viewport.getHeight() / state.clipBounds.getHeight();
				break;

			default:
				return;
		}

		AffineTransform windowTrans = AffineTransform.getTranslateInstance(-state.clipBounds.x * scaleX + state.viewport.x, -state.clipBounds.y * scaleY + state.viewport.y);
		windowTrans.scale(scaleX, scaleY);
		state.pageTransform = windowTrans;

		reapplyTransform();
	}

	/**
	 * Sets the clip to the specified path and resets the derived clip shapes.
	 *
	 * @param path the new clip path
	 */
	private void setClipPath(Shape path) {
		// Clearing both cached shapes makes updateClip rebuild the device clip from the new
		// page-space path.
		state.clipShape = null;
		state.regionShape = null;
		state.worldShape = path;
		updateClip();
	}

	//
	// sets the clip on the graphics context, computing it if needed
	//
	private void updateClip() {
		// A cached clipShape is applied as is, and with neither base clip nor path the clip is
		// cleared by passing null. Otherwise regionShape, the page-space clip intersected with the
		// base clip, is built if missing and mapped back through the inverse combined transform,
		// because setClip takes coordinates in the Graphics2D's current user space; a
		// non-invertible transform uses the region unmapped.
		if (state.clipShape != null || (baseClip == null && state.worldShape == null)) {
			graphics.setClip(state.clipShape);
		} else {

			if (state.regionShape == null) {
				// if both the base clip and the clipping region are specified,
				// then we intersect them
				if (baseClip != null) {
					if (state.worldShape != null) {
						Area clipArea = new Area(state.worldShape);
						clipArea.intersect(new Area(baseClip));
						state.regionShape = clipArea;
					} else {
						state.regionShape = baseClip;
					}
				} else {
					state.regionShape = state.worldShape;
				}
			}

			// re-transform our clip into the current translation space
			if (state.combinedTransform != null) {
				try {
					AffineTransform inverse = state.combinedTransform.createInverse();
					state.clipShape = inverse.createTransformedShape(state.regionShape);
				} catch (NoninvertibleTransformException e) {
					state.clipShape = state.regionShape;
				}
			} else {
				state.clipShape = state.regionShape;
			}

			graphics.setClip(state.clipShape);
		}
	}

	/**
	 * A scaled pen draws through the full Graphics2D transform, so its width scales with the
	 * mapping. Otherwise the shape is moved to device space with the combined transform and drawn
	 * under the base transform only, keeping the pen width in device units, and the Graphics2D
	 * transform is restored afterwards. A pen must be selected.
	 */
	private void strokeShape(Shape shape) {
		ensurePathMode();
		if (state.pen.isScaled()) {
			graphics.draw(shape);
		} else {
			//draw with just the device transform, use the base
			//transform to restore the graphics2d object to its original state later
			AffineTransform currentTransform = (state.combinedTransform == null)
					? (new AffineTransform())
					: state.combinedTransform;

			//if the shape is a rect and one of the axes is negative scaled, the shape transform
			//will make the rect negative in width/height, which isn't allowed.
			boolean reflected = (currentTransform.getType() & AffineTransform.TYPE_FLIP) != 0;
			if (reflected && shape instanceof Rectangle) {
				Rectangle newRect = (Rectangle) ((Rectangle) shape).clone();
				if (currentTransform.getScaleX() < 0) {
					newRect.x += newRect.width;
					newRect.width = -newRect.width;
				}
				if (currentTransform.getScaleY() < 0) {
					newRect.y += newRect.height;
					newRect.height = -newRect.height;
				}
				shape = newRect;
			}

			shape = currentTransform.createTransformedShape(shape);
			AffineTransform oldTransform = graphics.getTransform();
			graphics.setTransform(baseTransform);
			graphics.draw(shape);

			graphics.setTransform(oldTransform);
		}
	}

	/**
	 * Fills the shape in device space with the current paint.
	 */
	private void fillShapeInternal(Shape shape) {
		// Fills always happen in device space under the base transform, whatever the pen setting,
		// and the Graphics2D transform is restored afterwards.
		Shape moveShape;
		if (state.combinedTransform != null) {
			moveShape = state.combinedTransform.createTransformedShape(shape);
		} else {
			moveShape = new AffineTransform().createTransformedShape(shape);
		}

		AffineTransform oldTransform = graphics.getTransform();
		graphics.setTransform(baseTransform);
		graphics.fill(moveShape);

		graphics.setTransform(oldTransform);
	}

	public void setPenPosition(int x, int y) {
		state.textContrast = x;
		state.wrapMode = y;
	}

	/**
	 * Gets the graphics2d object used in this renderer
	 */
	Graphics2D getGraphics() {
		return graphics;
	}

	/**
	 * Only in map mode 7: fits the viewport so both axes use the smaller absolute scale, keeping
	 * each axis' sign. A 1000 by 1000 window with a 500 by -250 viewport gives scales 0.5 and
	 * -0.25, so the viewport becomes 250 by -249, since adding 0.5 before the int cast moves a
	 * negative size toward zero.
	 */
	private void updateIsotropicMapping() {
		double uniformScaleX, uniformScaleY;
		//only do mapping for isotropic mode
		if (state.compositingMode != 7)
			return;

		//must maintain aspect ratio, so use smallest absolute scale present, retaining signs of old win/viewport
		uniformScaleX = state.viewport.getWidth() / state.clipBounds.getWidth();
		uniformScaleY = state.viewport.getHeight() / state.clipBounds.getHeight();
		double signX = sign(uniformScaleX);
		double signY = sign(uniformScaleY);
		double positiveScale = Math.min(Math.abs(uniformScaleX), Math.abs(uniformScaleY));
		state.viewport.setSize(
				(int) (state.clipBounds.width * positiveScale * signX + 0.5),
				(int) (state.clipBounds.height * positiveScale * signY + 0.5));
	}

	/**
	 * Scales width and height by num/den in floating point, adding 0.5 before truncating: 300 * 2
	 * / 3 gives 200.5 and so 200. The location is kept. A zero denominator with a nonzero product
	 * gives an infinite value, which the int cast turns into Integer.MAX_VALUE or MIN_VALUE.
	 */
	private void scaleRectangle(Rectangle rect, int xNum, int xDen, int yNum, int yDen) {
		Dimension dimension = rect.getSize();
		dimension.setSize(
				(int) (dimension.getWidth() * xNum / xDen + 0.5),
				(int) (dimension.getHeight() * yNum / yDen + 0.5));
		rect.setSize(dimension);
	}

	/**
	 * Decodes bytes with the encoding registered for the given id
	 */
	final String decodeWithRegistry(int encodingId, byte[] b) {
		return encodingRegistry.getEncoding(encodingId).decode(b);
	}

	/**
	 * Maps the supplied color through the renderer's color converter.
	 *
	 * @param color The Color to be mapped
	 * @return The mapped Color (may be the same)
	 */
	final Color mapColor(Color color) {
		return colorConverter.convert(color);
	}

	/**
	 * Each character becomes one ISO-8859-1 byte, characters above 0xFF turning into '?' bytes;
	 * each byte goes through Arithmetic.toGlyphCode and the codes become glyphs of the selected
	 * font's Font.
	 */
	private GlyphVector createGlyphs(String string) {
		// The bytes come from a single-byte charset, exactly one per character, so they stay in
		// line with the characters.
		byte[] bytes = string.getBytes(StandardCharsets.ISO_8859_1);
		int[] codes = new int[string.length()];
		// convert each character to a glyph code
		for (int j = 0; j < string.length(); j++) {
			codes[j] = com.belvovio.metadata.internal.core.awt.render.internal.util.Arithmetic.toGlyphCode(bytes[j], 6);
		}

		return state.clip.font.createGlyphVector(graphics.getFontRenderContext(), codes);
	}

	// true unless the pen color equals the color of a solid brush
	boolean isNotBlackFont() {
		// Only a SolidColorPaint brush is compared; any other brush counts as different. The
		// selected pen's paint must be non-null.
		boolean newStringPaint = true;
		if (state.brushState instanceof SolidColorPaint)
			newStringPaint = !state.pen.paint.equals(((SolidColorPaint) state.brushState).color);
		return newStringPaint;
	}
}

/*
 * Turns a stream of PCL page elements into page node trees and hands each finished page to the
 * composer output. processCommand is the entry point: non-text elements call back into this object
 * (cursor moves, font and encoding switches, graphics-state saves, raster runs, page setup), while
 * text is decoded with the active encoding and drawn as glyph runs that later text or spaces may
 * extend. Every drawn node passes through flushCurrentNode, which on the first node after a page
 * reset emits the previous page, if it is not blank, and opens a new one. The cursor and pitch in
 * pageState, the primary and secondary font states, and the lastTextItem run are shared by all the
 * drawing paths. While deferring is on, elements are held in commandBuffer and later replayed
 * through processCommand by flushCommands.
 */
package com.belvovio.metadata.internal.pcl.composer;

import com.belvovio.metadata.internal.c.a.pd.internal.text6.CodePageEncoding;
import com.belvovio.metadata.internal.c.a.pd.internal.elements.Element2;
import com.belvovio.metadata.internal.c.a.pd.internal.elements.TextElement;
import com.belvovio.metadata.internal.c.a.pd.internal.positioning.PositionCommand;
import com.belvovio.metadata.internal.c.a.pd.internal.pagesetup.PageAttributes;
import com.belvovio.metadata.internal.c.a.pd.internal.items.ItemFactory;
import com.belvovio.metadata.internal.c.a.pd.internal.macros.MacroXCommand;
import com.belvovio.metadata.internal.c.a.pd.internal.drawing2.PointF2;
import com.belvovio.metadata.internal.c.a.pd.internal.drawing2.RectangleF2;
import com.belvovio.metadata.internal.c.a.pd.internal.drawing2.SizeF2;
import com.belvovio.metadata.internal.c.a.pd.internal.page.CommandBuffer;
import com.belvovio.metadata.internal.c.a.pd.internal.page.FrameLayout;
import com.belvovio.metadata.internal.c.a.pd.internal.page.PageModelFactory;
import com.belvovio.metadata.internal.c.a.pd.internal.page.PageStateHolder;
import com.belvovio.metadata.internal.c.a.pd.internal.page.Pcl6Object;
import com.belvovio.metadata.internal.c.a.pd.internal.page.Pcl6RasterBase;
import com.belvovio.metadata.internal.c.a.pd.internal.page.PclFillPattern;
import com.belvovio.metadata.internal.c.a.pd.internal.page.PclOrientation;
import com.belvovio.metadata.internal.c.a.pd.internal.page.PclPageState;
import com.belvovio.metadata.internal.c.a.pd.internal.page.PclPattern;
import com.belvovio.metadata.internal.c.a.pd.internal.hpgl.BrushFactory;
import com.belvovio.metadata.internal.c.a.pd.internal.hpgl.FillItemBuilder;
import com.belvovio.metadata.internal.c.a.pd.internal.hpgl.PathPainter;
import com.belvovio.metadata.internal.c.a.pd.internal.hpgl.PclPathPainter;
import com.belvovio.metadata.internal.c.a.pd.internal.hpgl.RasterConverter;
import com.belvovio.metadata.internal.pcl.internal.fontparse.FontReader;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.FloatHelper;
import com.belvovio.metadata.internal.foundation.drawing.ApsFont;
import com.belvovio.metadata.internal.foundation.drawing.Brush2;
import com.belvovio.metadata.internal.foundation.drawing.Matrix2;
import com.belvovio.metadata.internal.foundation.drawing.Pen;
import com.belvovio.metadata.internal.foundation.rendering.ApsNode;
import com.belvovio.metadata.internal.foundation.rendering.Canvas2;
import com.belvovio.metadata.internal.foundation.rendering.GlyphRun;
import com.belvovio.metadata.internal.foundation.rendering.Page2;
import com.belvovio.metadata.internal.foundation.rendering.PathData;
import com.belvovio.metadata.internal.foundation.rendering.PathNode;
import com.belvovio.metadata.internal.c.a.pd.internal.pcl.palette.PixelLayout;
import com.belvovio.metadata.internal.c.a.pd.internal.pcl.palette.RenderSettings;
import com.belvovio.metadata.internal.pcl.document.Color2;
import com.belvovio.metadata.internal.pcl.document.GraphicsState;
import com.belvovio.metadata.internal.pcl.document.PclDocument;
import com.belvovio.metadata.internal.pcl.document.PclFont;
import com.belvovio.metadata.internal.c.a.pd.internal.pcl.util.FontHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.pcl.util.Ms2JavaConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.pcl.util.PCLCalculator;
import com.belvovio.metadata.internal.c.a.pd.internal.pcl.util.PCLTextMeasurer;
import com.belvovio.metadata.internal.c.a.pd.internal.pcl.util.SoftFontHelper;

import java.awt.geom.AffineTransform;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.io.IOException;
import java.io.LineNumberReader;
import java.io.StringReader;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Stack;

public class PclComposer implements ComposerContext, ComposerCommands
{
	public static final int DEFAULT_VALUE = 0;
	private Composer composer;
	/**
	 * Primary and secondary font states each start as DEFAULT_FONT.copy(); getActiveState picks
	 * one of them by isPrimaryMode.
	 */
	private PclFont primaryFontState = ComposerContext.DEFAULT_FONT.copy();
	private PclFont secondaryFontState = ComposerContext.DEFAULT_FONT.copy();
	private boolean isPrimaryMode = true;
	private CodePageEncoding primaryEncoding = CodePageEncoding.getEncodingByName("ISO-8859-1");
	private CodePageEncoding secondaryEncoding = CodePageEncoding.getEncodingByName("ISO-8859-1");
	/**
	 * Encoding used to decode text bytes; usePrimaryState, useSecondaryState and setEncoding keep
	 * it matched to the selected slot.
	 */
	private CodePageEncoding activeEncoding;
	/**
	 * While true, the next flushed node first ends the current page and starts a new one;
	 * resetPageLayer sets it and flushCurrentNode clears it.
	 */
	private boolean needsLayerInit = true;
	private byte[] pendingData;
	private boolean isJustified;
	/**
	 * processCommand pushes every element here; reset discards the contents by replacing the
	 * stack.
	 */
	private Stack<Element2> graphicsStateStack = new Stack<>();
	/**
	 * pushPosition inserts at index 0 and popPosition removes index 0, so the list acts as a LIFO
	 * stack; popping when it is empty throws IndexOutOfBoundsException.
	 */
	private List<Point2D.Float> positionStack = new ArrayList<>();
	private int pageOrientation = 0;
	private int paperSource = 0;
	private PageStateHolder pageState;
	/**
	 * Non-null only while a raster run is open, from startTextRun until flushTextRun; textRunNode
	 * is the canvas that receives the rendered run.
	 */
	private GraphicsState currentTextRun;
	private Canvas2 textRunNode;
	private Pcl6RasterBase textRunBuilder;
	private PclPathPainter textLayout;
	private FontReader drawingHelper;
	private FrameLayout frameLayout = new FrameLayout();
	private SoftFontHelper fontHelper = new SoftFontHelper(this);
	private RenderSettings currentGraphicsState = new RenderSettings(1);
	private int currentStateId = 0;
	/**
	 * Settings saved by id; saveGraphicsState stores the live object, whereas operation 6 stores a
	 * clone.
	 */
	private Map<Integer, RenderSettings> savedStates = new HashMap<>();
	private LinkedList<RenderSettings> stateStack = new LinkedList<>();
	/**
	 * When false, flushTextRun adds a second, white raster node after each coloured run.
	 */
	private boolean isOpaque = true;
	/**
	 * Stays true until visible content is drawn; endPage emits only pages where it is false.
	 */
	private boolean isBlank = true;
	private PclPattern pageModel = PageModelFactory.create(2, 0);
	private ApsNode currentNode;
	private Page2 pageNode;
	private Canvas2 pageGroup;
	/**
	 * Most recent glyph run; further text and spaces are appended to it while the cursor stays
	 * within its bounds, and any non-position element clears it.
	 */
	private GlyphRun lastTextItem;
	boolean clipEnabled;
	boolean clipSet;
	private boolean isDeferring = false;
	private PCLTextMeasurer textMeasurer = new PCLTextMeasurer();
	private ItemFactory itemFactory = new ItemFactory();
	private CommandBuffer commandBuffer;
	private boolean isTextMode = true;
	private boolean isClipping = false;
	/**
	 * Mode 1 or 3 makes a carriage return also feed a line; a mode above 1 makes a line feed also
	 * return the carriage.
	 */
	private int drawingMode = 0;
	/**
	 * isBusy and isDone stop lineFeed and returnToLineStart from calling each other endlessly.
	 */
	private boolean isBusy = false;
	private boolean isDone = false;

	/**
	 * The output is stored as a Composer; endPage and emitBlankPage cast it back to ComposerOutput
	 * to emit pages.
	 */
	public PclComposer(ComposerOutput composer)
	{
		this.composer = composer;
		initialize();
	}

	/**
	 * pageState is created before textRunBuilder because the builder takes it. fontHelper is built
	 * again here, replacing the instance made by its field initializer.
	 */
	private void initialize()
	{
		activeEncoding = primaryEncoding;
		pageState = new PclPageState(pageModel);
		textRunBuilder = new Pcl6RasterBase(pageState);
		drawingHelper = new FontReader(this);
		fontHelper = new SoftFontHelper(this);
		textLayout = new PclPathPainter(this);
		commandBuffer = new CommandBuffer();
	}

	public Composer getComposer()
	{
		return composer;
	}

	/**
	 * Always returns true; any exception from applying or drawing goes to the composer's
	 * handleException, and the element has already been pushed by then.
	 */
	public boolean processCommand(Element2 command) throws UnsupportedEncodingException, IOException
	{
		graphicsStateStack.push(command);
		try
		{
			// while deferring, everything except a macro command with value 1 is buffered
			if (!isDeferring || command instanceof MacroXCommand && ((MacroXCommand)command).getValue() == 1)
			{
				if (!command.isText())
				{
					// Position elements keep lastTextItem, so text after a move can still join the
					// previous run when the bounds check allows.
					command.apply(this);
					if (!(command instanceof PositionCommand))
						lastTextItem = null;
				}
				else
				{
					String s = decodeBytes(((TextElement)command).getBytes());
					// A text element may contain line breaks. Each non-empty line is drawn as its
					// own call, and readLine removes the terminators.
					LineNumberReader reader = new LineNumberReader(new StringReader(s));
					String line = null;
					while ((line = reader.readLine()) != null)
						if (line.length() > 0)
							drawText(line);
					reader.close();
				}
			}
			else
			{
				if (command.isText())
					decodeBytes(((TextElement)command).getBytes());
				commandBuffer.add(command);
			}
		}
		catch (Exception ex)
		{
			getComposer().handleException(ex);
		}
		return true;
	}

	public void waitIdle() throws InterruptedException
	{
		Thread.sleep(0L);
	}

	private String decodeBytes(byte[] bytes) throws UnsupportedEncodingException
	{
		return activeEncoding.getString(bytes);
	}

	/**
	 * True for proportional fonts, or for a monospaced font whose pitch for its nominal size
	 * equals the page pitch; when false, text is laid out in fixed pitch cells.
	 */
	private boolean isWidthKnown()
	{
		return !getActiveState().isMonospaced()
				|| this.pageState.getPitch() == PCLCalculator
						.pitchFromSize(getActiveState().getNominalSize());
	}

	/**
	 * Draws one line of decoded text: it either starts a new glyph run via positionText or appends
	 * to lastTextItem, then underlines the run when isJustified is set and moves the cursor.
	 */
	private void drawText(String text)
	{
		// a soft font with its own glyph at code 32: spaces are printed with code 0xFF
		if (getActiveState().isFromSoftFont()
				&& (getActiveState().getFontSource().getGlyph(32)) != null)
			text = text.replace(' ', 'ÿ');
		ApsFont font = fontHelper.getDrawingFont(getActiveState());
		Rectangle2D box = textMeasurer.measureTextWithSource(text, font);
		// A run is extended only when one exists, the width is known, and isWithinBounds accepts
		// the cursor against that run's bounds and origin; otherwise a new run is placed.
		if (lastTextItem != null && isWidthKnown())
		{
			if (!PCLCalculator
					.isWithinBounds(
							pageState,
							Ms2JavaConverter.toRectangle(lastTextItem.getBounds()),
							Ms2JavaConverter.toPoint(lastTextItem.getOrigin()),
							lastTextItem.getFont().getLineHeight(),
							lastTextItem.getFont().getSize()))
				positionText(text, box, font);
			else
				lastTextItem.append(text, (float)box.getWidth());
		}
		else
		{
			box = positionText(text, box, font);
		}
		if (isJustified)
			drawUnderline(pageState.getCurrentPoint().x, (float)box.getWidth(), false);
		// When the last character's code is 13 or lower, the cursor is not advanced and only the
		// line height is set. For example, "AB" ends in 'B' (66), so the cursor advances by the
		// measured width.
		if ((int)text.charAt(text.length() - 1) > 13)
			PCLCalculator.advance(pageState, (float)box.getWidth());
		else
			PCLCalculator.setLineHeight(pageState, font.getLineHeight());
	}

	/**
	 * Builds a new glyph run at an origin computed from the cursor and the font's ascent and
	 * descent, adds it to the page at once, and returns the box used for the advance.
	 */
	private Rectangle2D positionText(String text, Rectangle2D box, ApsFont font)
	{
		Point2D.Float pt = PCLCalculator.computeOrigin(pageState, -font.getAscent(),
				-font.getDescent(), (float)box.getWidth());
		Brush2 backBrush = BrushFactory.toBrush(itemFactory.convertColor(currentGraphicsState
				.getBackgroundColor()));
		// With fixed-pitch layout the measured width is replaced by the text length times the
		// pitch cell width, so 5 characters take 5 cells whatever their glyphs measure.
		boolean isWidthKnown = isWidthKnown();
		if (!isWidthKnown)
			box = new Rectangle2D.Float(0.0F, 0.0F, (float)(text.length() * PCLCalculator
					.charWidth(pageState.getPitch())), (float)box.getHeight());
		lastTextItem = new GlyphRun(font, backBrush, null, new PointF2(pt.x, pt.y), text,
				new SizeF2((float)box.getWidth(), (float)box.getHeight()), 0.0F);
		applySpacing(lastTextItem, isWidthKnown);
		// The quadrant count uses integer division: an orientation of 90 gives -1 (a quarter turn
		// back about the run origin) and 270 gives -3.
		if (pageState.getOrientation() != 0)
		{
			AffineTransform transform = AffineTransform.getQuadrantRotateInstance(
					-pageState.getOrientation() / 90, (double)pt.x, (double)pt.y);
			double[] m = new double[6];
			transform.getMatrix(m);
			Matrix2 par = new Matrix2((float)m[0], (float)m[1], (float)m[2], (float)m[3],
					(float)m[4], (float)m[5]);
			lastTextItem.setTransform(par);
		}
		// The run is added to the page here, so text appended later changes a node that is already
		// on the page.
		this.currentNode = lastTextItem;
		flushCurrentNode();
		// Only runs with non-whitespace text mark the page as non-blank.
		if (text.trim().length() > 0)
			isBlank = false;
		return box;
	}

	// spreads the run width evenly over its characters when the pitch does not match the font
	private void applySpacing(GlyphRun item, boolean isWidthKnown)
	{
		if (isWidthKnown)
			return;
		float w2 = lastTextItem.getSize().getWidth() / lastTextItem.getText().length();
		PathData.PathBuilder path = new PathData.PathBuilder();
		for (int i = 0; i < item.getText().length(); ++i)
			path.addX(w2);
		item.setPath(path.build());
	}

	/**
	 * With isJustified set and a positive delta, a line is drawn from the old x to the new x. A
	 * reverse move gives an end before the start, so drawUnderline draws nothing.
	 */
	public void advanceCursor(float delta, boolean reverse)
	{
		if (isJustified && delta > 0.0F)
		{
			float oldPos = pageState.getCurrentPoint().x;
			if (reverse)
				PCLCalculator.advanceReverse(pageState, delta);
			else
				PCLCalculator.advance(pageState, delta);
			drawUnderline(oldPos, pageState.getCurrentPoint().x, true);
		}
		else if (reverse)
			PCLCalculator.advanceReverse(pageState, delta);
		else
			PCLCalculator.advance(pageState, delta);
	}

	public void moveCursorVertically(float delta, boolean up)
	{
		if (up)
			PCLCalculator.moveUp(pageState, delta);
		else
			PCLCalculator.moveDown(pageState, delta);
		// A vertical move while a raster run is open flushes the raster rows collected so far.
		if (currentTextRun != null)
			textRunBuilder.flushRaster();
	}

	/**
	 * In mode 3, returnToLineStart calls lineFeed with isBusy set, so the line feed does not
	 * return again; lineFeed calls returnToLineStart with isDone set, so the return does not feed
	 * again. Each call therefore pairs with the other exactly once.
	 */
	public void lineFeed()
	{
		if (drawingMode > 1 && !isBusy)
		{
			isDone = true;
			returnToLineStart();
			isDone = false;
		}
		float height = (float)fontHelper.getDrawingFont(getActiveState()).getSize();
		if (height > getActiveState().getAscent() && getActiveState().isMonospaced())
			height = getActiveState().getAscent();
		// The vertical move comes from the page line spacing and not from the font height computed
		// above.
		float spacing = PCLCalculator.computeLineSpacing(this.pageState.getLineSpacing());
		PCLCalculator.shiftVertical(pageState, spacing);
	}

	/**
	 * Moves down half the font's line height, capped at the ascent for monospaced fonts. For
	 * example, a line height of 12 with an ascent of 10 gives 10 × 0.5 = 5.
	 */
	public void halfLineSpace()
	{
		float space = fontHelper.getDrawingFont(getActiveState()).getLineHeight();
		if (space > getActiveState().getAscent() && getActiveState().isMonospaced())
			space = getActiveState().getAscent();
		PCLCalculator.shiftVertical(pageState, space * 0.5F);
	}

	public void returnToLineStart()
	{
		PCLCalculator.carriageReturn(pageState);
		if ((drawingMode == 1 || drawingMode == 3) && !isDone)
		{
			isBusy = true;
			lineFeed();
			isBusy = false;
		}
	}

	/**
	 * Extends the last run with one pitch cell when the cursor is still inside its bounds;
	 * otherwise, or with no run, the space is handled by setSpaces(pageState, 1).
	 */
	public void printSpace()
	{
		if (lastTextItem == null)
		{
			PCLCalculator.setSpaces(pageState, 1);
			return;
		}
		RectangleF2 bounds = lastTextItem.getBounds();
		Rectangle2D.Float b = new Rectangle2D.Float(bounds.getX(), bounds.getY(), bounds.getWidth(),
				bounds.getHeight());
		Point2D.Float p = new Point2D.Float(lastTextItem.getOrigin().getX(),
				lastTextItem.getOrigin().getY());
		if (!PCLCalculator.isWithinBounds(pageState, b, p, lastTextItem.getFont().getLineHeight(),
				lastTextItem.getFont().getSize()))
		{
			PCLCalculator.setSpaces(pageState, 1);
			return;
		}
		float w = PCLCalculator.charWidth(pageState.getPitch());
		lastTextItem.append(" ", w);
		PCLCalculator.advance(pageState, w);
	}

	public void halfReverseLine()
	{
		PCLCalculator.halfReverse(pageState);
	}

	public void setLinesPerInch()
	{
		PCLCalculator.setSpaces(pageState, 8);
	}

	/**
	 * The layout is updated only when the mode actually changes.
	 */
	public void setTextMode(boolean textMode)
	{
		if (isTextMode == textMode)
			return;
		isTextMode = textMode;
		pageState.updateLayout();
	}

	public void setClipping(boolean clipping)
	{
		isClipping = clipping;
	}

	public void setDrawingMode(int drawingMode)
	{
		this.drawingMode = drawingMode;
	}

	public void pushPosition()
	{
		// The point is cloned so that later cursor moves do not change the saved copy.
		positionStack.add(0, (Point2D.Float)pageState.getCurrentPoint().clone());
	}

	public void popPosition()
	{
		pageState.setCurrentPoint(positionStack.remove(0));
	}

	/**
	 * applyFontState recomputes the page pitch from the newly selected font state before the
	 * encoding is switched.
	 */
	public void usePrimaryState()
	{
		isPrimaryMode = true;
		applyFontState(isPrimaryMode);
		activeEncoding = primaryEncoding;
	}

	public void useSecondaryState()
	{
		isPrimaryMode = false;
		applyFontState(isPrimaryMode);
		activeEncoding = secondaryEncoding;
	}

	public boolean isPrimaryState()
	{
		return isPrimaryMode;
	}

	/**
	 * Forces a new page on the next drawn node and drops the run that text could extend.
	 */
	public void reset()
	{
		resetPageLayer();
		lastTextItem = null;
		currentNode = null;
		graphicsStateStack = new Stack<>();
	}

	private void resetPageLayer()
	{
		needsLayerInit = true;
		pageState.resetCurrentPoint();
	}

	/**
	 * Sets the page pitch from the font's space width. A width of 0 means none was given, so a
	 * single space is measured with the drawing font and that width is used instead.
	 */
	public void applyFontState(boolean primary)
	{
		PclFont state = getPrimaryState();
		if (!primary)
			state = getSecondaryState();
		float space = state.getSpaceWidth();
		// When the space width is 0, a space is measured, and the pitch is computed from the
		// measured width.
		if (FloatHelper.isEqual(space, 0.0F))
		{
			ApsFont drawingFont = fontHelper.getDrawingFont(state);
			Rectangle2D bbox = textMeasurer.measureTextWithSource(" ", drawingFont);
			space = (float)bbox.getWidth();
		}
		float spacing = PCLCalculator.computeSpacing(space, (int)pageState.getResolution());
		pageState.setPitch(spacing);
	}

	/**
	 * The colour model is enabled even when a run is already open; after that, an open run makes
	 * the call return. If applyRunBuilder fails, the page layer is reset before the run starts.
	 */
	public void startTextRun(int p)
	{
		currentGraphicsState.getColorModel().setEnabled(true);
		if (currentTextRun != null)
			return;
		textRunBuilder.setRenderSettings(currentGraphicsState);
		textRunBuilder.setMode(p);
		if (!PCLCalculator.applyRunBuilder(textRunBuilder, pageState))
			reset();
		currentTextRun = new GraphicsState();
		currentTextRun.setAntialias(isOpaque);
		if (textRunBuilder.getStrokeWidth() > 0)
			currentTextRun.setDashPhase((float)textRunBuilder.getStrokeWidth());
		if (!itemFactory.getState().isEnabled())
		{
			currentTextRun.setColor(itemFactory.convertColor(currentGraphicsState
					.getBackgroundColor()));
			currentTextRun.setAntialias(true);
		}
		// The empty run canvas is placed on the page now; flushTextRun renders the raster into it
		// later.
		textRunNode = new Canvas2();
		this.currentNode = textRunNode;
		flushCurrentNode();
	}

	/**
	 * Bytes are ignored when no run has been started.
	 */
	public void appendTextBytes(byte[] b, int p, boolean isWrite)
	{
		if (currentTextRun != null)
			textRunBuilder.appendBytes(b, p, isWrite);
	}

	public void finishTextRun(boolean isFontText)
	{
		flushTextRun(isFontText, true);
	}

	/**
	 * Returns without effect unless both currentNode and textRunNode are set. isFontText chooses
	 * the buildPath overload that takes disposeValues.
	 */
	void flushTextRun(boolean isFontText, boolean disposeValues)
	{
		if (this.currentNode == null || textRunNode == null)
			return;
		Canvas2 currentItem = textRunNode;
		currentTextRun
				.setDashArray(isFontText
						? 
						textRunBuilder.buildPath(disposeValues)
						: 
						textRunBuilder.buildPath());
		if (currentTextRun.getDashArray() != null && currentTextRun.getDashArray().length > 0)
			isBlank = false;
		currentTextRun.setOriginX(textRunBuilder.getOrigin().x);
		currentTextRun.setOriginY(textRunBuilder.getOrigin().y);
		currentTextRun.setColor(textRunBuilder.getColor());
		currentTextRun.setColorSpace(textRunBuilder.getPixelState().getPixelLayout());
		// Pixel layouts up to INDEXED_BY_PIXEL take the indexed bit depth; later layouts take the
		// direct depth.
		currentTextRun
				.setColorDepth(textRunBuilder.getPixelState().getPixelLayout().ordinal() <= PixelLayout.INDEXED_BY_PIXEL
						.ordinal() ? textRunBuilder.getPixelState().getIndexedDepth() : textRunBuilder.getPixelState().getDirectDepth());
		currentTextRun.setAntialias(textRunBuilder.getPixelState().isAntialias());
		currentTextRun.setDashPhase(textRunBuilder.getLineSettings().getDashPhase());
		float originX = textRunBuilder.getOriginX();
		float originY = textRunBuilder.getOriginY();
		RasterConverter.renderInto(currentTextRun, currentItem, originX, originY,
				textRunBuilder.getRasterMode());
		// For a coloured run when isOpaque is false, a clone with white colour and antialias off
		// is rendered as a separate node on top.
		if (currentTextRun.getColor() != null && !isOpaque)
		{
			GraphicsState toRasterGraphicsState = (GraphicsState)currentTextRun.clone();
			toRasterGraphicsState.setColor(new Color2((short)255, (short)255, (short)255));
			toRasterGraphicsState.setAntialias(false);
			this.currentNode = RasterConverter.render(toRasterGraphicsState, originX, originY,
					textRunBuilder.getRasterMode());
			flushCurrentNode();
		}
		// Clearing the builder and both run fields lets the next startTextRun open a fresh run.
		textRunBuilder.clearState();
		currentTextRun = null;
		textRunNode = null;
	}

	private void setCurrentNode(Canvas2 currentItem)
	{
		this.currentNode = currentItem;
		flushCurrentNode();
	}

	public CommandBuffer getCommandBuffer()
	{
		return commandBuffer;
	}

	public void beginDeferred()
	{
		commandBuffer.beginDeferring();
		isDeferring = true;
	}

	public void endDeferred()
	{
		commandBuffer.endDeferring();
		isDeferring = false;
	}

	/**
	 * Replays buffered elements from the buffer's current depth; a null result means there is
	 * nothing to replay. If deferring is still on, replayed elements other than macro value 1 are
	 * buffered again.
	 */
	public void flushCommands(boolean p)
	{
		Iterable<Element2> commands = commandBuffer.drainFrom(commandBuffer.getDepth());
		if (commands == null)
			return;
		PclComposer self = this;
		try
		{
			for (Element2 cmd : commands)
				self.processCommand(cmd);
		}
		catch (IOException ex)
		{
			throw new RuntimeException(ex);
		}
	}

	/**
	 * Codes 1 and 2 keep the current page; any other code makes the next drawn node start a new
	 * page.
	 */
	public void resetOnCode(int p)
	{
		switch (p)
		{
			case 1:
			case 2:
				break;
			default:
				resetPageLayer();
				break;
		}
	}

	public FontHelper getFontHelper()
	{
		return fontHelper;
	}

	public PclFont getState(boolean primary)
	{
		return primary ? primaryFontState : secondaryFontState;
	}

	/**
	 * Only the reference is replaced; the page pitch changes only when applyFontState runs.
	 */
	public void setState(PclFont value, boolean primary)
	{
		if (primary)
			primaryFontState = value;
		else
			secondaryFontState = value;
	}

	public PclFont getPrimaryState()
	{
		return primaryFontState;
	}

	public void setPrimaryState(PclFont primaryFontState)
	{
		this.primaryFontState = primaryFontState;
	}

	public PclFont getSecondaryState()
	{
		return secondaryFontState;
	}

	public void setSecondaryState(PclFont secondaryFontState)
	{
		this.secondaryFontState = secondaryFontState;
	}

	public CodePageEncoding getEncoding(boolean primary)
	{
		return primary ? primaryEncoding : secondaryEncoding;
	}

	/**
	 * Does nothing when the new encoding has the slot's current code page; activeEncoding changes
	 * only when the slot being set is the selected one.
	 */
	public void setEncoding(CodePageEncoding encoding, boolean primary)
	{
		int codePage = primary ? primaryEncoding.getCodePage() : secondaryEncoding.getCodePage();
		if (encoding.getCodePage() == codePage)
			return;
		if (primary)
		{
			primaryEncoding = encoding;
			if (isPrimaryState())
				activeEncoding = primaryEncoding;
		}
		else
		{
			secondaryEncoding = encoding;
			if (!isPrimaryState())
				activeEncoding = secondaryEncoding;
		}
	}

	public RenderSettings getCurrentGraphicsState()
	{
		return currentGraphicsState;
	}

	public void setCurrentGraphicsState(RenderSettings currentGraphicsState)
	{
		this.currentGraphicsState = currentGraphicsState;
	}

	/**
	 * An unknown id is ignored. Otherwise copyTo is called on the current settings with the saved
	 * object, and the saved object then becomes current.
	 */
	public void restoreGraphicsState(int id)
	{
		RenderSettings state = savedStates.get(id);
		if (state == null)
			return;
		currentGraphicsState.copyTo(state);
		currentGraphicsState = state;
	}

	/**
	 * Stores the live object, so later changes to the current settings also show in this saved
	 * entry.
	 */
	public void saveGraphicsState(int id)
	{
		savedStates.put(id, currentGraphicsState);
	}

	public void pushGraphicsState()
	{
		stateStack.push(currentGraphicsState);
	}

	/**
	 * LinkedList.pop throws NoSuchElementException on an empty stack, so the null check only
	 * covers null entries that were pushed.
	 */
	public void popGraphicsState()
	{
		RenderSettings state = stateStack.pop();
		if (state == null)
			return;
		currentGraphicsState.copyTo(state);
		currentGraphicsState = state;
	}

	public Map<Integer, RenderSettings> getSavedStates()
	{
		return savedStates;
	}

	public LinkedList<RenderSettings> getStateStack()
	{
		return stateStack;
	}

	/**
	 * 0 drops all saved states and resets to new settings with id 0; 1 empties the push/pop stack;
	 * 2 removes the entry for a non-zero current id and resets the settings; 6 saves a clone under
	 * the current id. Other codes are ignored.
	 */
	public void applyStateOperation(int operation)
	{
		switch (operation)
		{
			case 0:
				savedStates.clear();
				currentGraphicsState = new RenderSettings(1);
				currentStateId = 0;
				break;
			case 1:
				stateStack.clear();
				break;
			case 2:
				if (currentStateId != 0 && savedStates.containsKey(currentStateId))
					savedStates.remove(currentStateId);
				currentGraphicsState = new RenderSettings(1);
				break;
			case 6:
				RenderSettings currentState = (RenderSettings)currentGraphicsState.clone();
				savedStates.put(currentStateId, currentState);
				break;
		}
	}

	public int getSavedStateId()
	{
		return currentStateId;
	}

	public void setSavedStateId(int currentStateId)
	{
		this.currentStateId = currentStateId;
	}

	public boolean isOpaque()
	{
		return isOpaque;
	}

	public void setOpaque(boolean opaque)
	{
		this.isOpaque = opaque;
	}

	public Pcl6Object getPageModel()
	{
		return pageModel;
	}

	/**
	 * Any value that is not a PclPattern is rejected with IllegalArgumentException; an accepted
	 * one reinitialises the page state and starts a new page on the next draw.
	 */
	public void setPageModel(Pcl6Object value)
	{
		if (!(value instanceof PclPattern))
			throw new IllegalArgumentException("Must be Pcl5PageModel");
		pageModel = ((PclPattern)value);
		pageState.initFromModel(value);
		resetPageLayer();
	}

	public int getPageOrientation()
	{
		return pageOrientation;
	}

	/**
	 * The model is rebuilt with the same id for the new orientation; it is not scaled here as it
	 * is in applyPageProperties.
	 */
	public void setPageOrientation(int orientation)
	{
		if (pageOrientation == orientation)
			return;
		pageOrientation = orientation;
		pageModel = PageModelFactory.create(pageModel.getId(), pageOrientation);
		pageState.initFromModel(pageModel);
		resetPageLayer();
	}

	public int getPaperSource()
	{
		return paperSource;
	}

	public void setPaperSource(int value)
	{
		paperSource = value;
	}

	public PageStateHolder getPageState()
	{
		return pageState;
	}

	public void setPageState(PageStateHolder pageState)
	{
		this.pageState = pageState;
	}

	public byte[] getPendingData()
	{
		return pendingData;
	}

	public void setPendingData(byte[] pendingData)
	{
		this.pendingData = pendingData;
	}

	/**
	 * A negative attribute means it was not given. A changed orientation or model id rebuilds the
	 * model scaled to the page resolution, and a paper source code that maps to -1 is ignored.
	 */
	public void applyPageProperties(PageAttributes props)
	{
		boolean isDirty = false;
		if (props.getOrientation() >= 0 && props.getOrientation() != pageOrientation)
		{
			pageOrientation = props.getOrientation();
			pageModel = PageModelFactory.create(pageModel.getId(), pageOrientation).scaledCopy(
					(int)pageState.getResolution());
			pageState.initFromModel(pageModel);
			isDirty = true;
		}
		if (props.getPageModelId() >= 0 && props.getPageModelId() != pageModel.getId())
		{
			PclPattern newModel = PageModelFactory.create(props.getPageModelId(), pageOrientation);
			pageModel = newModel.scaledCopy((int)pageState.getResolution());
			pageState.initFromModel(pageModel);
			isDirty = true;
		}
		if (props.getPaperSourceCode() >= 0)
		{
			int source = PageModelFactory.paperSourceIndex(props.getPaperSourceCode());
			if (source != -1 && paperSource != source)
				paperSource = source;
		}
		// When applyAttributes returns true, the layout is recalculated, the cursor reset, and a
		// new page begins on the next draw.
		boolean isEmulated = pageState.applyAttributes(props, isDirty);
		if (isEmulated)
		{
			pageState.recalculate();
			pageState.resetCurrentPoint();
			resetPageLayer();
		}
	}

	/**
	 * Passes the drawing font's size, ascent, descent and line height so the page state can set
	 * orientation with those metrics.
	 */
	public void applyTextStyle(int p)
	{
		ApsFont drawingFont = fontHelper.getDrawingFont(getActiveState());
		pageState.setOrientation(p, drawingFont.getSize(), drawingFont.getAscent(),
				drawingFont.getDescent(), drawingFont.getLineHeight());
	}

	public Pcl6RasterBase getTextRunBuilder()
	{
		return textRunBuilder;
	}

	public void setTextRunBuilder(Pcl6RasterBase textRunBuilder)
	{
		this.textRunBuilder = textRunBuilder;
	}

	public PathPainter getTextLayout()
	{
		return textLayout;
	}

	/**
	 * A negative mode switches to reverse landscape first. A failed applyLayout resets the page
	 * layer unless the mode is -1.
	 */
	public void selectTextLayout(int p)
	{
		if (p < 0)
			setPageOrientation(PclOrientation.REVERSE_LANDSCAPE.ordinal());
		textLayout.setRenderSettings(currentGraphicsState);
		textLayout.setMode(p);
		if (!PCLCalculator.applyLayout(textLayout, pageState) && p != -1)
			reset();
	}

	/**
	 * With overlay, the cursor moves to the layout's position. Each path segment is added to the
	 * page, and a negative layout orientation switches the page back to portrait.
	 */
	public void loadTextLayout(boolean overlay)
	{
		setDrawingMode(textLayout.getDrawingMode());
		if (overlay)
			pageState.setCurrentPoint(textLayout.getCurrentPosition());
		List<Canvas2> nodes = textLayout.getPathSegments();
		if (nodes.size() > 0 && nodes.get(0).getNodeCount() > 0)
			isBlank = false;
		for (Canvas2 item : nodes)
			setCurrentNode(item);
		if(nodes.size() > 0 && nodes.get(0).getNodeCount() > 0)
			isBlank = false;
		if (textLayout.getOrientation() < 0)
			setPageOrientation(PclOrientation.PORTRAIT.ordinal());
	}

	public FrameLayout getFrameLayout()
	{
		return frameLayout;
	}

	public void setFrameLayout(FrameLayout frameLayout)
	{
		this.frameLayout = frameLayout;
	}

	/**
	 * Places the frame at the cursor and draws it filled with a colour built from the fill type
	 * and background colour.
	 */
	public void drawTextRun(PclFillPattern fillType)
	{
		FillItemBuilder builder = itemFactory.createFillBuilder(fillType);
		builder.setColor(currentGraphicsState.getBackgroundColor());
		Color2 fill = builder.build();
		frameLayout.setX(pageState.getCurrentPoint().x);
		frameLayout.setY(pageState.getCurrentPoint().y);
		// Nothing is drawn only when both dimensions are zero or less; a frame with width 0 and
		// height 5 is still laid out.
		if (frameLayout.getWidth() <= 0.0F && frameLayout.getHeight() <= 0.0F)
			return;
		PclPathPainter layoutFrame = textLayout;
		PointF2 origin = new PointF2(layoutFrame.getX(), layoutFrame.getY());
		Brush2 painter = BrushFactory.toBrush(fill);
		Canvas2 result = frameLayout.layout(painter, pageState.getOrientation(), origin);
		setCurrentNode(result);
		if(result.getNodeCount() > 0)
			isBlank = false;
	}

	public FontReader getDrawingHelper()
	{
		return drawingHelper;
	}

	public ItemFactory getItemFactory()
	{
		return itemFactory;
	}

	public void setJustified(boolean justified)
	{
		isJustified = justified;
		fontHelper.setJustified(justified);
	}

	public boolean isJustified()
	{
		return isJustified;
	}

	public PclDocument getPclDocument()
	{
		return null;
	}

	/**
	 * With isAbsoluteWidth false, width is turned into an end x; for example, posX 100 and width
	 * 40 give a line from 100 to 140.
	 */
	private void drawUnderline(float posX, float width, boolean isAbsoluteWidth)
	{
		if (!isAbsoluteWidth)
			width = posX + width;
		if (posX >= width)
			return;
		// Thickness is size / 11, times 1.2 for italic, and the line sits 1.2 plus half the
		// thickness below the cursor y. For example, size 11 gives thickness 1 at offset 1.7;
		// italic gives 1.2 at offset 1.8.
		float ux = pageState.getCurrentPoint().y + 1.1999999F;
		float uw = getActiveState().getSize() / 11.0F;
		if (getActiveState().isItalic())
			uw *= 1.2F;
		ux += uw / 2.0F;
		PathNode underline = PathNode.line(new PointF2(posX, ux), new PointF2(width, ux));
		underline.setPen(new Pen(BrushFactory.toPenBrush(currentGraphicsState.getBackgroundColor()), uw));
		this.currentNode = underline;
		flushCurrentNode();
	}

	/**
	 * A null node is ignored. On the first node after a page reset, initializePage emits the
	 * previous page before this node is added to the new page group.
	 */
	private void flushCurrentNode()
	{
		if (this.currentNode == null)
			return;
		if (needsLayerInit)
		{
			initializePage();
			needsLayerInit = false;
		}
		pageGroup.addNode(this.currentNode);
	}

	/**
	 * endPage runs before pageNode is replaced, so the previous page is emitted if it holds
	 * content. An orientation above 1 rotates the whole group 180 degrees about the page centre.
	 */
	private void initializePage()
	{
		endPage(1);
		pageNode = new Page2(pageModel.getWidth(), pageModel.getHeight());
		pageGroup = new Canvas2();
		if (pageOrientation > 1)
		{
			Matrix2 rotate = new Matrix2();
			rotate.rotate(180.0F, new PointF2(pageModel.getWidth() / 2.0F,
					pageModel.getHeight() / 2.0F));
			pageGroup.setTransform(rotate);
		}
		pageNode.addNode((ApsNode)pageGroup);
	}

	/**
	 * Blank pages are dropped. Before a page is emitted, buffered elements are replayed so their
	 * output lands on it, and isBlank is reset either way so a second call does not emit the same
	 * page again.
	 */
	public void endPage(int p)
	{
		if (pageNode != null && !isBlank)
		{
			if (commandBuffer.getPendingIndex() != -1)
				flushCommands(false);
			((ComposerOutput)getComposer()).emitPage(pageNode);
			isBlank = true;
			return;
		}
		isBlank = true;
	}

	/**
	 * Closes the current page first, then always emits a zero-size page marked blank, regardless
	 * of isBlank.
	 */
	public void emitBlankPage()
	{
		endPage(1);
		Page2 blankPage = new Page2(0.0F, 0.0F);
		blankPage.setBlank(true);
		((ComposerOutput)getComposer()).emitPage(blankPage);
	}

	public boolean isClipEnabled()
	{
		return clipEnabled;
	}

	public void setClipEnabled(boolean clipEnabled)
	{
		this.clipEnabled = clipEnabled;
	}

	public boolean isClipSet()
	{
		return clipSet;
	}

	public void setClipSet(boolean clipSet)
	{
		this.clipSet = clipSet;
	}

	void setPageNode(Page2 em)
	{
		pageNode = em;
	}

	void setPageGroup(Canvas2 item)
	{
		pageGroup = item;
	}

	private PclFont getActiveState()
	{
		return isPrimaryMode ? primaryFontState : secondaryFontState;
	}
}

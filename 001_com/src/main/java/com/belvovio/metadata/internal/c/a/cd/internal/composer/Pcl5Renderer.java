/*
 * Converts a stream of PCL5 operands into vector page content. processCommand decodes text
 * operands through the active code page, splits them into lines and lays each line out as a
 * GlyphRun; every other operand executes against this object through its IRenderContext callbacks.
 * Text runs, underlines, raster images, layout-engine primitives and margin blocks are each set as
 * currentPath and appended by flushCurrent to a layer container inside a Page2; the first flush
 * after a reset builds fresh layers. fitPageToView scales and shifts a non-empty page into the
 * page area and hands it to the host. The methods share the page model (cursor, pitch, spacing),
 * two fonts and encodings selected by one flag, a graphics state with a keyed map and a stack, and
 * a preview mode that records operands instead of drawing them.
 */
package com.belvovio.metadata.internal.c.a.cd.internal.composer;

import com.belvovio.metadata.internal.c.a.cd.MatrixOrder;
import com.belvovio.metadata.internal.components.graphics.engine.internal.Exceptions.ArgumentException;
import com.belvovio.metadata.internal.arrays.ObjectEquality;
import com.belvovio.metadata.internal.arrays.FloatFormatter;
import com.belvovio.metadata.internal.arrays.StringHelper;
import com.belvovio.metadata.internal.arrays.Disposable;
import com.belvovio.metadata.internal.arrays.MathUtils;
import com.belvovio.metadata.internal.c.a.cd.internal.brush.FloatPoint;
import com.belvovio.metadata.internal.components.graphics.engine.internal.drawing.RectangleF2;
import com.belvovio.metadata.internal.c.a.cd.internal.brush.SizeF2;
import com.belvovio.metadata.internal.components.graphics.engine.internal.transforms.MatrixBuilder;
import com.belvovio.metadata.internal.components.graphics.engine.internal.io.PclLineReader;
import com.belvovio.metadata.internal.c.a.cd.internal.font.FontMetrics2;
import com.belvovio.metadata.internal.c.a.cd.internal.font.PclImageState;
import com.belvovio.metadata.internal.c.a.cd.internal.font.BrushImage;
import com.belvovio.metadata.internal.components.graphics.engine.internal.pclmodel.FontDescriptor;
import com.belvovio.metadata.internal.c.a.cd.internal.codec.RasterEncoder;
import com.belvovio.metadata.internal.c.a.cd.internal.composer.PclMarginBox;
import com.belvovio.metadata.internal.c.a.cd.internal.codec.PclPageFactory;
import com.belvovio.metadata.internal.c.a.cd.internal.codec.IPclPageModel;
import com.belvovio.metadata.internal.c.a.cd.internal.codec.PclPageModel;
import com.belvovio.metadata.internal.c.a.cd.internal.codec.Pcl5PageModel;
import com.belvovio.metadata.internal.c.a.cd.internal.codec.ImageCodecState;
import com.belvovio.metadata.internal.c.a.cd.internal.codec.ImageSource;
import com.belvovio.metadata.internal.components.graphics.engine.internal.page.OperationLog;
import com.belvovio.metadata.internal.c.a.cd.internal.fontcache.FontCache2;
import com.belvovio.metadata.internal.c.a.cd.internal.fontcache.ArgumentValidator;
import com.belvovio.metadata.internal.components.graphics.engine.internal.text.FontLayoutEngine;
import com.belvovio.metadata.internal.c.a.cd.internal.fontcache.TransformMatrix;
import com.belvovio.metadata.internal.components.graphics.engine.internal.vector.PenEntry;
import com.belvovio.metadata.internal.c.a.cd.internal.hatch.ShapeDrawer;
import com.belvovio.metadata.internal.c.a.cd.internal.hatch.ShapeConverter;
import com.belvovio.metadata.internal.c.a.cd.internal.hatch.HatchRenderer;
import com.belvovio.metadata.internal.c.a.cd.internal.hatch.RenderSurface;
import com.belvovio.metadata.internal.shaded.imaging.graphics.internal.drawing.Font2;
import com.belvovio.metadata.internal.components.graphics.engine.internal.painting.Brush;
import com.belvovio.metadata.internal.shaded.imaging.graphics.internal.drawing.Matrix2;
import com.belvovio.metadata.internal.shaded.imaging.graphics.internal.drawing.ColorWrapper;
import com.belvovio.metadata.internal.components.graphics.engine.internal.pens.PenSettings;
import com.belvovio.metadata.internal.components.graphics.engine.internal.pens.PenSettingsImpl;
import com.belvovio.metadata.internal.c.a.cd.internal.pcl2.PclFontManager;
import com.belvovio.metadata.internal.c.a.cd.internal.graphics.GraphicsState;
import com.belvovio.metadata.internal.components.graphics.engine.internal.operands.PathOperand;
import com.belvovio.metadata.internal.components.graphics.engine.internal.operands.TextOperand;
import com.belvovio.metadata.internal.c.a.cd.internal.pclActions.ActionToken;
import com.belvovio.metadata.internal.c.a.cd.internal.pclEscape.PageSetupCommand;
import com.belvovio.metadata.internal.components.graphics.engine.internal.commands.PathCommand;
import com.belvovio.metadata.internal.components.graphics.engine.internal.containers.Holder;
import com.belvovio.metadata.internal.encoding.CodePageEncoding;
import com.belvovio.metadata.internal.conversion2.TypeConverter;
import com.belvovio.metadata.internal.drawing.path.Geometry2;
import com.belvovio.metadata.internal.drawing.path.Page2;
import com.belvovio.metadata.internal.drawing.path.VectorPath;
import com.belvovio.metadata.internal.drawing.path.Vector3D;
import com.belvovio.metadata.internal.drawing.path.GlyphIndices;
import com.belvovio.metadata.internal.drawing.path.GlyphRun;
import com.belvovio.metadata.internal.drawing.path.CanvasShape;
import com.belvovio.metadata.internal.components.graphics.engine.internal.shapes.ShapeMeasurer;
import com.belvovio.metadata.internal.components.graphics.engine.system.collections.Generic.Dictionary;
import com.belvovio.metadata.internal.components.graphics.engine.system.collections.Generic.IGenericDictionary;
import com.belvovio.metadata.internal.components.graphics.engine.system.collections.Generic.IGenericList;
import com.belvovio.metadata.internal.components.graphics.engine.system.collections.Generic.List;

import java.util.Iterator;

/**
 Converts PCL5 commands to commands suitable for creating vector images.
*/
public class Pcl5Renderer implements IRenderContext, IPclRenderControl
{
	/**
	 * State index used by applyStateOp: operation 0 resets currentStateIndex to it, and operation
	 * 2 never removes the map entry stored under it.
	 */
	public static final int INITIAL_STATE = 0;
	// PCL State
	private IPclHost host;
	/**
	 * Created lazily from FontStyleKind.defaultFont by the getters; it is the active font while
	 * useFirstEncoding is true.
	 */
	private FontMetrics2 primaryFont;

	/**
	 * Created lazily the same way as primaryFont; it is the active font while useFirstEncoding is
	 * false.
	 */
	private FontMetrics2 secondaryFont;

	/**
	 * Selects both the active font in getActiveFont and which encoding useFirstEncoding or
	 * useSecondEncoding makes active.
	 */
	private boolean useFirstEncoding = true;
	private CodePageEncoding firstEncoding;
	private CodePageEncoding secondEncoding;
	/**
	 * Encoding used by decodeBytes. It defaults lazily to ISO-8859-1 and is replaced by
	 * useFirstEncoding, useSecondEncoding, or setEncoding when the changed side is the active one.
	 */
	private CodePageEncoding activeEncoding;

	// When set, new page layers are created before the next drawing operation.
	private boolean pendingReset = true;
	/**
	 * Only stored and returned through setRawBytes and getRawBytes within this class.
	 */
	private byte[] rawBytes;	

	/**
	 * When set, drawText and advanceCursor draw an underline across the span the cursor covers;
	 * setAutoAdvance also forwards the value to metricsProvider.
	 */
	private boolean autoAdvance;

	/**
	 * Every operand handed to processCommand is pushed here, including operands that are only
	 * recorded in preview mode and operands whose execution throws; clearAll replaces it with an
	 * empty holder.
	 */
	private Holder<PathOperand> commandQueue = new Holder<PathOperand>();

	// Stack of saved cursor positions.
	private IGenericList<FloatPoint> savedStates = new List<FloatPoint>();

	// Page variant; values above 1 rotate the page content by 180 degrees.
	private int currentVariant = 0;

	/**
	 * Changed by applyFrameState only when the page factory finds a symbol set for the requested
	 * id.
	 */
	private int currentSymbolSet = 0;

	// Parameters of current PCL page.
	private ImageSource pageModel;

	/**
	 * Non-null from beginImage until finishRaster completes. While it is set, beginImage does
	 * nothing, writeRasterBytes forwards data, and adjustCharSpacing refreshes the raster encoder.
	 */
	private PclImageState pendingImage;
	/**
	 * Accumulates raster rows for the open image. setRasterState accepts only a RasterEncoder.
	 */
	private RasterEncoder rasterState;


	/**
	 * setLayoutIndex drives it and loadLayers collects its primitives. Its graphics state is the
	 * object initialize adopts as currentState.
	 */
	private ShapeDrawer layoutEngine;
	/**
	 * Repositioned to the cursor in applyFontIndex before its block shape is drawn.
	 */
	private PclMarginBox marginBox = new PclMarginBox();

	private PclFontManager drawingContext;

	/**
	 * Turns FontMetrics2 into a drawable Font2 for measuring and layout; getMetrics exposes it as
	 * a TransformMatrix, and resetView clears it.
	 */
	private FontCache2 metricsProvider;
		

	
	/**
	 * Replaced in initialize by the layout engine's own state, so both share one object until a
	 * state operation swaps it.
	 */
	private GraphicsState currentState = new GraphicsState(1);
	/**
	 * Key under which applyStateOp operation 6 stores a copy and operation 2 removes an entry.
	 */
	private int currentStateIndex = 0;
	/**
	 * saveState stores the current object itself, so later changes to currentState show through
	 * the map until currentState is replaced; operation 6 of applyStateOp stores a copy instead.
	 */
	private IGenericDictionary<Integer, GraphicsState> stateMap = new Dictionary<Integer, GraphicsState>();
	/**
	 * LIFO stack fed by pushStack and drained by popStack, which each hold state objects by
	 * reference.
	 */
	private Holder<GraphicsState> stateQueue = new Holder<GraphicsState>();
	
 	/**
 	 * Gives the initial tiling flag of each new image. When it is false, finishRaster also draws a
 	 * white, untiled copy of the image brush.
 	 */
 	private boolean lineWrap = true;

	/**
	 * True until something visible is drawn. fitPageToView passes a page to the host only while
	 * this is false, and sets it back to true in both branches.
	 */
	private boolean isEmpty = true;

	/**
	 * Supplies the page width, height and paper size. It is rebuilt whenever the variant or the
	 * paper size changes, and the page model is pointed at the new instance.
	 */
	private Pcl5PageModel pcl5PageModel;

	// Graphics path that receives shapes, fonts, images and other objects according to commands.
	private Geometry2 currentPath;

	// Objects below represent one canvas.
	private Page2 pageGroup;
	/**
	 * Receives every flushed path. It is created with each new page and rotated 180 degrees for
	 * variants above 1.
	 */
	private CanvasShape layerContainer;
	
	// Text run which receives subsequent text commands drawn on the same line.
	private GlyphRun currentText;

	/**
	 * Package-visible flag that this class only stores and returns through its accessors.
	 */
	private boolean isFrozen;
	/**
	 * Package-visible flag that this class only stores and returns through its accessors.
	 */
	private boolean isPendingFlush;

	// While set, commands are recorded in the operation log instead of being drawn.
	private boolean inPreview = false;
	

	/**
	 * Created on first use by drawText or updateFontMetrics.
	 */
	private FontLayoutEngine rasterizer;
	/**
	 * Pen table and fill settings used to resolve text, image and block colours from the current
	 * pen.
	 */
	private PenSettingsImpl penSettings = new PenSettingsImpl();
	/**
	 * Holds the operands recorded during preview; fitPageToView replays the active list before
	 * emitting a page.
	 */
	private OperationLog operationLog;

	/**
	 * A change of value invalidates the page model; setting the same value again does nothing.
	 */
	private boolean isVisible = true;
	/**
	 * Only stored by setSuppressed within this class.
	 */
	private boolean isSuppressed = false;


	/**
	 * Form depth. refreshLayout flushes at depths above 1, and flushPending calls refreshLayout
	 * back only at depths 1 and 3.
	 */
	private int depthLevel = 0;

	//	 Protects against infinite recursion
	private boolean isInnerCall = false;
	/**
	 * Set by refreshLayout around its own flushPending call so that flushPending does not call
	 * refreshLayout again.
	 */
	private boolean suppressLayerFlush = false;



	/**
	 Creates a new instance of the PCL 5 renderer.
	*/
	Pcl5Renderer(PclHostBase host) {
		// The host must be a PclHostBase, because fitPageToView and resetView cast getHost() to
		// that type.
		this.host = host;
		initialize();
	}

	/**
	 * Builds the default page from factory arguments 2 and 0 at resolution 300. The page model
	 * must exist before the raster encoder that wraps it, and the helper objects receive this
	 * renderer, so it runs once from the constructor before any command.
	 */
	private void initialize()
	{
		pcl5PageModel = (Pcl5PageModel) PclPageFactory.create(2, 0).build(300f);
		pageModel = new PclPageModel(pcl5PageModel);
		rasterState = new RasterEncoder(pageModel);

		drawingContext = new PclFontManager(this);
		metricsProvider = new FontCache2(this);
		layoutEngine = new ShapeDrawer(this);
		
		currentState = layoutEngine.getGraphicsState();
		operationLog = new OperationLog();
	}

	/**
	 Current host.
	*/
	@Override
	public final IPclHost getHost() {
		return host;
	}

	/**
	 Process command.
	*/
	@Override
	public boolean processCommand(PathOperand operand)
	{

		// Pushed before the try block, so even operands that fail are kept in the queue.
		commandQueue.push(operand);

		try
		{
			// In preview mode every operand is recorded instead of drawn, except an ActionToken
			// whose value is 1, which falls through to normal handling. A text operand is still
			// decoded here only to initialise activeEncoding; the decoded string is discarded.
			if (inPreview && (!TypeConverter.isInstanceOf(operand, ActionToken.class) || ((ActionToken)operand).getValue() != 1))
			{
				if (operand.isText())
				{
					decodeBytes(((TextOperand)operand).getBytes());
				}
				operationLog.record(operand);
				return true;
			}

			if (operand.isText())
			{
				// The decoded text is split into lines; trimEnd is applied to each line, and lines
				// left empty are skipped, so drawText always receives at least one character.
				String text = decodeBytes(((TextOperand)operand).getBytes());
				PclLineReader reader = new PclLineReader(text);
				String line = null;
				while ((line = reader.readLine()) != null)
				{
					line = StringHelper.trimEnd(line, new char[0]);
					if (line.length() > 0)
						drawText(line);
				}
				reader.close();
			}
			else
			{
				// A non-text operand runs against this renderer. Any operand that is not a
				// PathCommand ends the current text run, so the next text starts a new GlyphRun
				// instead of extending the old one.
				operand.execute(this);
				if (!TypeConverter.isInstanceOf(operand, PathCommand.class))
				{
					currentText = null;
				}
			}
		}
		catch (RuntimeException exception)
		{
			// Runtime failures go to the host and the operand still counts as processed, because
			// the method always returns true.
			getHost().onError(exception);
		}
		return true;
	}

	private String decodeBytes(byte[] bytes) {
		// Falls back to ISO-8859-1 when no encoding has been chosen yet.
		if (activeEncoding == null) {
			activeEncoding = CodePageEncoding.getEncodingByName("ISO-8859-1");
		}
		return activeEncoding.getString(bytes);

	}

	/**
	 Verifies that spacing between characters will not be changed.
	*/
	private boolean hasAdjustedSpacing() {
		// Returns false only for a monospaced active font whose average-width pitch differs from
		// the page pitch. In that case layoutText forces fixed advances; for example, with a page
		// pitch of 12 and a font pitch of 10, every glyph gets the width of pitch 12.
		return !(getActiveFont().isMonospaced() && pageModel.getPitch() != ArgumentValidator.toPitch(getActiveFont().getAvgWidth()));
	}

	private void drawText(String text) {
		// For a font taken from a draw font that has a glyph for code 32, spaces are replaced by
		// character 255 before measuring.
		if (getActiveFont().isFromDrawFont() && getActiveFont().getSourceFont().getGlyph(32) != null) {
			text = StringHelper.replace(text, ((char)32), ((char)255));
		}

		Font2 font = metricsProvider.getFont(getActiveFont());
		if (rasterizer == null) {
			rasterizer = new FontLayoutEngine();
		}

		SizeF2 size = rasterizer.measure(text, font).copy();

		// Text extends the current run only when a run exists, spacing is not forced, and
		// isContinuation accepts the run's bounds and origin against the cursor; otherwise a new
		// run starts. Only the branch with no current run copies the width returned by layoutText
		// back into size.
		if (currentText != null && hasAdjustedSpacing()) {
			if (!ArgumentValidator.isContinuation(pageModel, currentText.getBounds().copy(),
									currentText.getOrigin().toFloatPoint().copy(), currentText.getFont().getLineSpacing(), currentText.getFont().getEmHeight())) {
				layoutText(text, size.copy(), font);
			} else {
				currentText.append(text, size.getWidth());
			}
		} else {
			layoutText(text, size.copy(), font).copyTo(size);
		}

		// In this mode drawUnderline treats its second argument as a length, so the line runs from
		// the cursor X across the text width.
		if (autoAdvance)
			drawUnderline(pageModel.getCursor().getX(), size.getWidth(), false);

		// A last character above 13 advances the cursor by the text width; a control character
		// such as CR (13) or LF (10) ends the line instead. Empty lines are skipped by the caller.
		if (((int) text.charAt(text.length() - 1)) > 13)
			ArgumentValidator.advanceBy(pageModel, size.getWidth());
		else
			ArgumentValidator.lineFeed(pageModel, font.getLineSpacing());

	}

	/**
	 * The origin comes from the page model offset by the negated font offsets, and the brush from
	 * the current pen colour resolved through penSettings.
	 */
	private SizeF2 layoutText(String text, SizeF2 size, Font2 font) {
		FloatPoint origin = ArgumentValidator.getTextOrigin(pageModel,
											-font.getOffsetX(), -font.getOffsetY(), size.getWidth()).copy();

		Brush brush = ShapeConverter.createFill(penSettings.resolveColor(currentState.getPen()));

		boolean adjusted = hasAdjustedSpacing();
		// With forced pitch the run width is length times character width; for example, 5
		// characters at a character width of 24 give 120, replacing the measured width.
		if (!adjusted) {
			float textWidth = ((float) text.length()) * ArgumentValidator.toCharWidth(pageModel.getPitch());
			size = new SizeF2(textWidth, size.getHeight());
		}

		currentText = new GlyphRun(font, brush, null, new Vector3D(origin.getX(), origin.getY()), text,
				new SizeF2(size.getWidth(), size.getHeight()), 0);
		// Even per-glyph advances are set only in the forced-pitch case.
		applyGlyphSpacing(currentText, adjusted);

		// A rotated page turns the run by the negated page rotation about its own origin. The six
		// matrix elements are copied in order into a Matrix2.
		if (pageModel.getRotation() != 0) {
			MatrixBuilder builder = new MatrixBuilder();
			builder.rotate(-pageModel.getRotation(), new FloatPoint(origin.getX(), origin.getY())); 
			float[] coefficients = builder.getElements();
			Matrix2 matrix = new Matrix2(coefficients[0], coefficients[1],
					coefficients[2], coefficients[3], coefficients[4], coefficients[5]);
			currentText.setTransform(matrix);
		}

		// The run is flushed into the layer container as soon as it is created.
		currentPath = currentText;
		flushCurrent();
		// Text that trims to nothing does not mark the page as non-empty.
		if (StringHelper.trim(text).length() > 0) {
			isEmpty = false;
		}

		return size;
	}

	// Spreads the width of the run evenly over its glyphs.
	private void applyGlyphSpacing(GlyphRun run, boolean adjusted) {
		if (adjusted)
			return;

		// Width divided by glyph count; for example, a width of 120 over 5 glyphs gives an advance
		// of 24 each. Callers pass runs with at least one character.
		float spacing = run.getSize().getWidth() / ((float) run.getText().length());
		GlyphIndices.Builder builder = new GlyphIndices.Builder();
		for (int i = 0; i < run.getText().length(); i++) {
			builder.add(spacing);
		}

		run.setAdvances(builder.build());
	}

	// Moves the cursor horizontally; draws an underline over the covered span when underlining is on.
	@Override
	public void advanceCursor(float amount, boolean markerMode) {
		// Only positive moves are underlined. In marker mode drawUnderline receives the absolute
		// end X, so the underline spans from the old X to the new X.
		if (autoAdvance && amount > 0) {
			float before = pageModel.getCursor().getX();
			if (markerMode) {
				ArgumentValidator.advanceByMarker(pageModel, amount);
			} else {
				ArgumentValidator.advanceBy(pageModel, amount);
			}

			drawUnderline(before, pageModel.getCursor().getX(), true);
		} else {
			if (markerMode) {
				ArgumentValidator.advanceByMarker(pageModel, amount);
			} else {
				ArgumentValidator.advanceBy(pageModel, amount);
			}
		}
	}

	/**
	 Sets spacing of characters and words.

	 @param spacing Character or word spacing.
	 @param wordSpacing If true then spacing is applied to words.
	*/

	@Override
	public void adjustCharSpacing(float spacing, boolean wordSpacing) {
		if (wordSpacing) {
			ArgumentValidator.setWordSpacing(pageModel, spacing);
		} else {
			ArgumentValidator.setCharSpacing(pageModel, spacing);
		}

		// With an image open, the raster encoder is refreshed so that the new spacing takes
		// effect.
		if (pendingImage != null) {
			rasterState.refresh();
		}
	}

	@Override
	public void refreshLayout() {
		// The flag pair prevents mutual recursion with flushPending: when called from
		// flushPending, isInnerCall is set and this flush is skipped, and during this flush
		// suppressLayerFlush keeps flushPending from calling back.
		if (depthLevel > 1 && !isInnerCall) {
			suppressLayerFlush = true;
			flushPending();
			suppressLayerFlush = false;
		}

		if ((metricsProvider.getFont(getActiveFont()).getEmHeight() > getActiveFont().getWidth()) && getActiveFont().isMonospaced()) {
			getActiveFont().getWidth();
		}

		// The cursor then moves down by the advance derived from the page model's line spacing.
		float lineSpacing = ArgumentValidator.computeLineAdvance(pageModel.getLineSpacing());
		ArgumentValidator.moveVertically(pageModel, lineSpacing);
	}

	@Override
	public void adjustLineSpacing() {
		// Line spacing of the active font, capped at the font width for a monospaced font, is
		// halved. For example, a spacing of 60 with a monospaced width of 50 moves the cursor by
		// 25.
		float spacing = metricsProvider.getFont(getActiveFont()).getLineSpacing();
		if ((spacing > getActiveFont().getWidth()) && getActiveFont().isMonospaced()) {
			spacing = getActiveFont().getWidth();
		}

		ArgumentValidator.moveVertically(pageModel, spacing * 0.5f);
	}

	@Override
	public void flushPending() {
		// The line is finished first; at depths 1 and 3 a layout refresh follows unless
		// refreshLayout itself made the call.
		ArgumentValidator.finishLine(pageModel);
		if (depthLevel == 1 || depthLevel == 3) {
			if (!suppressLayerFlush) {
				isInnerCall = true;
				refreshLayout();
				isInnerCall = false;
			}
		}
	}

	private void setPageLayer(CanvasShape layer) {
		currentPath = layer;
		flushCurrent();
	}

	@Override
	public void fitTextToLine() {
		// With no current run, control code 1 is applied to the page model. The same happens when
		// the run does not continue at the cursor.
		if (currentText == null) {
			ArgumentValidator.applyControlCode(pageModel, 1);
			return;
		}
		
		RectangleF2 bounds = currentText.getBounds().copy();
		RectangleF2 snapshot = new RectangleF2(bounds.getLeft(), bounds.getTop(),
				bounds.getWidth(), bounds.getHeight());

		FloatPoint point = new FloatPoint((float) currentText.getOrigin().getX(), (float) currentText.getOrigin().getY());
		
		
		if (!ArgumentValidator.isContinuation(pageModel, snapshot.copy(), point.copy(),
				currentText.getFont().getLineSpacing(),
				currentText.getFont().getEmHeight())) {
			ArgumentValidator.applyControlCode(pageModel, 1);
			return;
		}

		// Otherwise one space at the current pitch width is appended to the run and the cursor
		// advances by the same width.
		float spaceWidth = ArgumentValidator.toCharWidth(pageModel.getPitch());
		currentText.append(" ", spaceWidth);
		ArgumentValidator.advanceBy(pageModel, spaceWidth);
	}

	@Override
	public final OperationLog getOperationLog() {
		return operationLog;
	}

	@Override
	public final void enablePreview() {
		// The log is opened before the flag is set; disablePreview closes it and clears the flag
		// the same way.
		operationLog.begin();
		inPreview = true;
	}

	@Override
	public final void disablePreview() {
		operationLog.end();
		inPreview = false;
	}

	// Replays the recorded operations through this renderer.
	@Override
	public final void replayOperations(boolean discard) {
		// Replays the list under the active key through processCommand. If preview is still on,
		// the replayed operands are recorded again instead of drawn.
		IGenericList operations = operationLog.getOperations(operationLog.getActiveKey());
		if (operations == null) {
			return;
		}

		IRenderContext renderer = this;
		Iterator listEnum = operations.iterator();
		try {
			while (listEnum.hasNext()) {
				Object iterationVariable = listEnum.next();
				
				renderer.processCommand((PathOperand) iterationVariable);
			}
		}

		finally {
			// The iterator is disposed only when it implements Disposable.
			if (TypeConverter.isIteratorOf(listEnum, Disposable.class)) {
				((Disposable) listEnum).dispose();
			}
		}
	}


	@Override
	public final void handleMode(int mode) {
		// Modes 1 and 2 are ignored; any other mode resets the page model and schedules new page
		// layers.
		switch (mode) {
			case 1:
			case 2:
				break;
			default:
				resetPending();
		}
	}

	
	@Override
	public void resetTransform() {
		ArgumentValidator.resetPosition(pageModel);
	}

	
	@Override
	public void applyStyleFlag() {
		ArgumentValidator.applyControlCode(pageModel, 8);
	}

	/**
	 Sets whether the current form is visible.
	*/
	@Override
	public void setVisible(boolean visible) {
		// An unchanged value returns early, so the page model is invalidated only on a real
		// change.
		if (isVisible == visible) {
			return;
		}
		isVisible = visible;

		pageModel.invalidate();
	}

	@Override
	public void setSuppressed(boolean suppressed) {
		isSuppressed = suppressed;
	}

	/**
	 Sets the current form depth.
	*/
	@Override
	public void setDepth(int depth) {
		depthLevel = depth;
	}

	@Override
	public void pushState() {
		// Index 0 is the top of the stack. popState reads and removes that entry, so each pop
		// needs an earlier push.
		savedStates.insertItem(0, pageModel.getCursor().copy());
	}

	@Override
	public void popState() {
		pageModel.setCursor(savedStates.get_Item(0).copy());
		savedStates.removeAt(0);
	}

	@Override
	public void useFirstEncoding() {
		// The encoding defaults lazily. The space width is updated from the matching font before
		// the encoding becomes active; useSecondEncoding does the same for the second side.
		if (firstEncoding == null) {
			firstEncoding = CodePageEncoding.getEncodingByName("ISO-8859-1");
		}
		useFirstEncoding = true;
		updateFontMetrics(useFirstEncoding);
		activeEncoding = firstEncoding;
	}

	@Override
	public void useSecondEncoding() {
		if (secondEncoding == null) {
			secondEncoding = CodePageEncoding.getEncodingByName("ISO-8859-1");
		}
		useFirstEncoding = false;
		updateFontMetrics(useFirstEncoding);
		activeEncoding = secondEncoding;
	}

	/**
	 Returns flag which indicates encoding currently selected.
	 @return True value means primary encoding.
	*/
	@Override
	public boolean isFirstEncoding() {
		return useFirstEncoding;
	}

	@Override
	public void clearAll() {
		// Besides resetting the page model, this drops the current path and text run and empties
		// the command queue.
		resetPending();
		currentPath = null;
		currentText = null;
		commandQueue = new Holder<PathOperand>();
	}

	private void resetPending() {
		// The next flushCurrent calls initPageLayers, which first emits the previous page if it
		// has content.
		pendingReset = true;
		pageModel.reset();
	}


	/**
	 Updates the space width of the page model from the primary or the secondary font.
	 @param primaryFont If true, the primary font is used, otherwise the secondary one.
	*/
	@Override
	public void updateFontMetrics(boolean primaryFont) {
		// Picks the primary or secondary font and takes its space width. The width is scaled to
		// the page resolution, converted to an int, and stored as the page model's space width.
		FontMetrics2 font = getPrimaryFont();
		if (!primaryFont) {
			font = getSecondaryFont();
		}
		float spaceWidth = font.getSpaceWidth();
		// A zero space width triggers a measurement of a space, and the width set below is derived
		// from the measured width.
		if (FloatFormatter.areEqual(spaceWidth, 0)) {
			// A zero space width is replaced by the measured width of a single space in that font.
			if (rasterizer == null) {
				rasterizer = new FontLayoutEngine();
			}

			Font2 measured = metricsProvider.getFont(font);
			spaceWidth = rasterizer.measure(" ", measured).getWidth();
		}

		float width = ArgumentValidator.scaleToResolution(spaceWidth, TypeConverter.toInt32(pageModel.getResolution()));
		pageModel.setSpaceWidth(width);
	}

	@Override
	public void beginImage(int rotation) {

		// The palette is marked as used even when an image is already open and the call returns
		// early.
		currentState.getPalette().setUsed(true);

		if (pendingImage != null) {
			return;
		}

		rasterState.setSettings(currentState);
		rasterState.setRotation(rotation);
		// A raster that isIsRasterInside rejects for the page clears pending state, the current
		// path and the text run before the image starts.
		if (!ArgumentValidator.isRasterInside(rasterState, pageModel)) {
			clearAll();
		}

		pendingImage = new PclImageState();
		pendingImage.setTiled(lineWrap);
		if (rasterState.getLevel() > 0) {
			pendingImage.setScale((float) rasterState.getLevel());
		}
		// A non-empty fill colours the image with the current pen and forces tiling, whatever
		// lineWrap says.
		if (!penSettings.getFill().isEmpty()) {
			pendingImage.setColor(penSettings.resolveColor(currentState.getPen()));
			pendingImage.setTiled(true);
		}
		// An empty CanvasShape is added to the layer now; finishRaster later paints the image into
		// this same shape.
		currentPath = new CanvasShape();
		flushCurrent();
	}

	@Override
	public final void writeRasterBytes(byte[] bytes, int offset, boolean endImage) {
		if (pendingImage != null) {
			rasterState.write(bytes, offset, endImage);
		}
	}

	@Override
	public void setStrokeMode(boolean pen) {
		finishRaster(pen, true);
	}

	/**
	 * Does nothing unless an image is open and currentPath is still the CanvasShape made by
	 * beginImage. When pen is true the processed image data is used, otherwise the raw data.
	 */
	final void finishRaster(boolean pen, boolean fillEnabled) {
		if (currentPath == null || pendingImage == null || !TypeConverter.isInstanceOf(currentPath, CanvasShape.class)) {
			return;
		}
		CanvasShape shape = (CanvasShape) currentPath;
		pendingImage.setImageBytes(pen ? rasterState.getImageData(fillEnabled) : rasterState.getRawData());
		if (pendingImage.getImageBytes() != null && pendingImage.getImageBytes().length > 0) {
			isEmpty = false;
		}
		pendingImage.setOriginX(rasterState.getOrigin().getX());
		pendingImage.setOriginY(rasterState.getOrigin().getY());
		pendingImage.setPalette(rasterState.getPalette());
		pendingImage.setScale(rasterState.getPattern().getRepeatCount());
		// With a repeat count of 1 or less, the tile height is derived from the pattern
		// transform's X scale; otherwise the pattern's own tile height is used.
		pendingImage.setTileHeight(rasterState.getPattern().getRepeatCount() <= 1 ? rasterState.toTileHeight(rasterState.getPattern().getTransform().getScaleX()) : rasterState.getPattern().getTileHeight());
		pendingImage.setTransform(rasterState.getPattern().getTransform());
		// Overwrites the origin X set above with the left edge of the raster bounds.
		pendingImage.setOriginX(rasterState.getBounds().getLeft());

		float scaleX = rasterState.getScaleX();
		float scaleY = rasterState.getScaleY();
		HatchRenderer.applyBrushToPath(pendingImage, shape, scaleX, scaleY,
				rasterState.getClipPath());
		// When a brush was produced and lineWrap is off, a white, untiled copy of the image is
		// drawn as an extra path.
		if (pendingImage.getBrush() != null && !lineWrap) {
			PclImageState imageState = (PclImageState) pendingImage.copy();
			imageState.setColor(
					new BrushImage((short) 255, (short) 255, (short) 255));
			imageState.setTiled(false);
			currentPath = HatchRenderer.createBrushPath(imageState, scaleX,
								scaleY, rasterState.getClipPath());
			flushCurrent();
		}

		// Clearing the encoder and pendingImage lets the next beginImage start a new image.
		rasterState.reset();
		pendingImage = null;
	}

	/// <summary>Creates new page on the first entrance or flushes current path to the print model.</summary>
	private void flushCurrent() {
		// Nothing is flushed without a current path. The first flush after a reset creates the
		// page layers before adding.
		if (currentPath == null) {
			return;
		}
		if (pendingReset) {
			initPageLayers();
			pendingReset = false;
		}

		layerContainer.add(currentPath);
	}

	private void initPageLayers() {
		// Emits the previous page, if it has content, before replacing pageGroup, so content from
		// two pages is never mixed.
		fitPageToView(1);

		pageGroup = new Page2(pcl5PageModel.getWidth(), pcl5PageModel.getHeight());

		layerContainer = new CanvasShape();
		// The flip pivots on the page centre, half the width and half the height, which keeps the
		// rotated content on the page.
		if (currentVariant > 1) {
			Matrix2 matrix = new Matrix2();
			matrix.rotateAt(180.0,
						new Vector3D(pcl5PageModel.getWidth() / 2f, pcl5PageModel.getHeight() / 2f));
			layerContainer.setTransform(matrix); // flip coordinates
		}

		pageGroup.add(layerContainer);
	}



	/**
	 Scales and moves page content into the page area and passes the page to the host.

	 @param pageNumber Number of page being fitted.
	*/
	@Override
	public final void fitPageToView(int pageNumber) {
		// Pages are emitted only when one exists and something visible was drawn. Operations
		// recorded under an active log index are replayed first, so they become part of this page.
		if ((pageGroup != null) && !isEmpty) {
			if (operationLog.getActiveIndex() != -1) {
				replayOperations(false);
			}

			ShapeMeasurer measurer = new ShapeMeasurer();
			CanvasShape previous = (pageGroup.getCount() > 0)
										? TypeConverter
												.cast(pageGroup.get(0), CanvasShape.class)
										: null;
			if (previous != null) {
				RectangleF2 bounds = measurer.getBounds((Geometry2) previous).copy();
				Matrix2 transform = new Matrix2();

				float scale = 1.0f;
				// Content larger than the page is scaled down uniformly by the smaller ratio. For
				// example, bounds of 3000 by 2000 on a page of 2400 by 3300 give min(1.65, 0.8) =
				// 0.8.
				if ((bounds.getHeight() > pageGroup.getHeight()) ||
						(bounds.getWidth() > pageGroup.getWidth())) {
					scale = MathUtils.min(pageGroup.getHeight() / bounds.getHeight(), pageGroup.getWidth() / bounds.getWidth());
					transform.scale(scale, scale);
				}

				float dx = 0;
				float dy = 0;
				// A scaled right or bottom edge past the page is shifted back by the overshoot; a
				// negative left or top edge is shifted to 0. For example, left 100 with a scaled
				// width of 2400 on a 2400-wide page gives dx 100 and a translation of -100.
				if (bounds.getLeft() + (bounds.getWidth()) * scale > pageGroup.getWidth()) {
					dx = bounds.getLeft() + (bounds.getWidth()) * scale - pageGroup.getWidth();
				} else if (bounds.getLeft() < 0) {
					dx = bounds.getLeft();
				}
				if (bounds.getTop() + (bounds.getHeight()) * scale > pageGroup.getHeight()) {
					dy = bounds.getTop() + (bounds.getHeight()) * scale - pageGroup.getHeight();
				} else if (bounds.getTop() < 0) {
					dy = bounds.getTop();
				}

				if (MathUtils.abs(dx) > Float.MIN_VALUE || MathUtils.abs(dy) > Float.MIN_VALUE) {
					transform.translate(-dx, -dy);
				}

				// The correction is appended only when the first layer already has a transform
				// object.
				if (!transform.isIdentity() && previous.getTransform() != null) {
					previous.getTransform().multiply(transform, MatrixOrder.Append);
				}
			}

			((PclHostBase) getHost()).addPage(pageGroup);
			isEmpty = true;
		} else {
			isEmpty = true;
		}
	}

	/**
	 Flushes the current page and passes an empty page to the host.
	*/
	@Override
	public final void resetView() {
		// Clears the font cache, emits the current page if it has content, then adds a blank 0 by
		// 0 page.
		metricsProvider.reset();
		fitPageToView(1);
		Page2 page = new Page2(0, 0);
		page.setBlank(true);
		((PclHostBase) getHost()).addPage(page);
	}

	@Override
	public TransformMatrix getMetrics() {
		return metricsProvider;
	}

	final boolean isFrozenFlag() {
		return isFrozen;
	}

	final void setFrozen(boolean value) {
		isFrozen = value;
	}

	final boolean isPendingFlushFlag() {
		return isPendingFlush;
	}

	final void setPendingFlush(boolean value) {
		isPendingFlush = value;
	}

	final void setPageGroup(Page2 value) {
		pageGroup = value;
	}

	final void setLayerContainer(CanvasShape value) {
		layerContainer = value;
	}

	private void drawUnderline(float start, float end, boolean markerMode) {
		// Without marker mode, end is a length and is turned into an absolute X. A zero or
		// negative span draws nothing.
		if (!markerMode) {
			end = start + end;
		}

		if (start >= end) {
			return;
		}

		// Draw underline below the font baseline.
		float baseline = pageModel.getCursor().getY() + 1.1999999f;

		// Thickness is one eleventh of the font height, 1.2 times that for bold. For example, a
		// height of 44 gives 4, or 4.8 for bold, and the line centre drops by half the thickness.
		float thickness = (getActiveFont().getHeight() / 11f);
		if (getActiveFont().isBold()) {
			thickness = thickness * 1.2f; 
		}

		baseline += (thickness / 2.0f);

		VectorPath path = VectorPath.fromLine(new Vector3D(start, baseline), new Vector3D(end, baseline));
		
		path.setPen(new ColorWrapper(
				ShapeConverter.toColor(currentState.getPen()), thickness));

		this.currentPath = path;
		flushCurrent();
	}

	private FontMetrics2 getActiveFont() {
		// Both fonts are created on demand so that switching sides never yields null.
		if (primaryFont == null) {
			primaryFont = FontStyleKind.defaultFont.create();
		}
		if (secondaryFont == null)
		{
			secondaryFont = FontStyleKind.defaultFont.create();
		}

		return useFirstEncoding ? primaryFont : secondaryFont;
	}

	@Override
	public void setPrimaryFont(FontMetrics2 font) {
		this.primaryFont = font;
		
	}

	/**
	 Sets secondary quick font.
	 @param font Font metrics to be selected as secondary.
	*/
	@Override
	public void setSecondaryFont(FontMetrics2 font) {
		this.secondaryFont = font;
	}


	/// <summary>Gets active primary quick font.</summary>
	/// <returns>Active primary quick font.</returns>
	@Override
	public FontMetrics2 getPrimaryFont() {
		if (primaryFont == null) {
			primaryFont = FontStyleKind.defaultFont.create();
		}
		return primaryFont;
	}

	@Override
	public FontMetrics2 getSecondaryFont() {
		if (secondaryFont == null)
		{
			secondaryFont = FontStyleKind.defaultFont.create();
		}
		return secondaryFont;
	}

	/**
	 * Same lazy creation as getActiveFont, but the side is chosen by the argument instead of
	 * useFirstEncoding.
	 */
	@Override
	public FontMetrics2 getFont(boolean _primaryFont) {
		if (primaryFont == null) {
			primaryFont = FontStyleKind.defaultFont.create();
		}
		if (secondaryFont == null) {
			secondaryFont = FontStyleKind.defaultFont.create();
		}
		return _primaryFont ? primaryFont : secondaryFont;
	}

	/**
	 * Replaces the font object of the chosen side; it sets no spacing value of its own.
	 */
	@Override
	public void applyCharSpacing(FontMetrics2 value, boolean _primaryFont) {
		if (_primaryFont) {
			primaryFont = value;
		} else {
			secondaryFont = value;
		}
	}

	@Override
	public final CodePageEncoding getEncoding(boolean _primaryFont) {
		
		// Both encodings default lazily to ISO-8859-1 before one is returned.
		if (firstEncoding == null)
			firstEncoding = CodePageEncoding.getEncodingByName("ISO-8859-1");

		if (secondEncoding == null)
			secondEncoding = CodePageEncoding.getEncodingByName("ISO-8859-1");
		return _primaryFont ? firstEncoding : secondEncoding;
	}

	@Override
	public final void setEncoding(CodePageEncoding encoding, boolean _primaryFont) {

		
		if (firstEncoding == null)
			firstEncoding = CodePageEncoding.getEncodingByName("ISO-8859-1");

		if (secondEncoding == null)
			secondEncoding = CodePageEncoding.getEncodingByName("ISO-8859-1");

		// An encoding with the same code page as the current one of that side is ignored.
		// Otherwise the side is replaced, and activeEncoding follows only when that side is the
		// one in use.
		int currentCodePage = _primaryFont ? firstEncoding.getCodePage() : secondEncoding.getCodePage();

		if (encoding.getCodePage() == currentCodePage) {
			return;
		}

		if (_primaryFont) {
			firstEncoding = encoding;
			if (isFirstEncoding()) {
				activeEncoding = firstEncoding;
			}
		} else {
			secondEncoding = encoding;
			if (!isFirstEncoding()) {
				activeEncoding = secondEncoding;
			}
		}
	}

	@Override
	public GraphicsState getCurrentState() {
		return this.currentState;
	}
	
	@Override
	public void setCurrentState(GraphicsState value) {
		this.currentState = value;
	}
	
	@Override
	public void restoreState(int stateId) {
		// Unknown ids are ignored. Otherwise copyStateTo is called on the current state with the
		// saved object, which then becomes current.
		if (!stateMap.containsKey(stateId)) {
			return;
		}

		GraphicsState saved = stateMap.get_Item(stateId);
		currentState.copyStateTo(saved);
		currentState = saved;
	}

	@Override
	public void saveState(int stateId) {
		// Stores the current object itself, not a copy.
		GraphicsState toStore = currentState;
		stateMap.set_Item(stateId, toStore);
	}

	@Override
	public void pushStack() {
		stateQueue.push(currentState);
	}
	

	@Override
	public void popStack() {
		// A null pop result leaves the current state unchanged. Otherwise copyStateTo runs from
		// the current state into the popped object, which becomes current.
		GraphicsState state = stateQueue.pop();
		if (state == null) {
			return;
		}
		
		currentState.copyStateTo(state);
		currentState = state;

		return;
	}
	

	@Override
	public IGenericDictionary<Integer, GraphicsState> getStateMap() {
		return stateMap;
	}

	@Override
	public Holder<GraphicsState> getStateQueue() {
		return stateQueue;
	}

	@Override
	public void applyStateOp(int op) {

		// Operation 0 clears the map, installs a fresh state and resets the index; 1 empties the
		// stack; 2 drops the entry of a non-initial index and installs a fresh state; 6 stores a
		// copy under the current index. Other values are ignored.
		switch (op) {
			case 0:
				stateMap.clear();
				
				currentState = new GraphicsState(1);
				currentStateIndex = INITIAL_STATE;
				break;

			case 1:
				stateQueue.clear();
				break;

			case 2:
				if (currentStateIndex != INITIAL_STATE &&
						stateMap.containsKey(currentStateIndex)) {
					stateMap.removeItemByKey(currentStateIndex);
				}

				currentState = new GraphicsState(1);
				break;

			case 6:
				GraphicsState copy = (GraphicsState) currentState.copy();
				stateMap.set_Item(currentStateIndex, copy);
				break;
		}
	}

	@Override
	public void setCurrentStateIndex(int index) {
		currentStateIndex = index;
	}

	@Override
	public int getCurrentStateIndex() {
		return currentStateIndex;
	}

	@Override
	public void setLineWrap(boolean value){
		lineWrap=value;
		
	}

	@Override
	public boolean isLineWrap(){
		return lineWrap;
	}

	@Override
	public void setPclModel(IPclPageModel value) {
		// Only a Pcl5PageModel is accepted; any other type raises ArgumentException before any
		// state changes.
		if (!TypeConverter.isInstanceOf(value, Pcl5PageModel.class)) {
			throw new ArgumentException("Must be Pcl5PageModel");
		}
		pcl5PageModel = (Pcl5PageModel) value;

		pageModel.setPclModel(value);

		resetPending();
	}

	@Override
	public IPclPageModel getPclModel() {
		return pcl5PageModel;
	}

	@Override
	public void setPageVariant(int value) {
		// The same variant, or a layout engine reporting orientation 1, leaves the page unchanged.
		// Otherwise the model is rebuilt for the current paper size and new variant at the page
		// resolution, and new layers are scheduled.
		if (currentVariant == value) {
			return;
		}
		
		ShapeDrawer drawer = TypeConverter.cast(getLayoutEngine(), ShapeDrawer.class);
		if (drawer != null && drawer.getOrientation() == 1) { 
			return;
		}


		currentVariant = value;
		pcl5PageModel = (Pcl5PageModel) PclPageFactory
												.create(pcl5PageModel.getPaperSize(), currentVariant)
												.build(
														pageModel.getResolution());
		pageModel.setPclModel(pcl5PageModel);

		resetPending();
	}

	@Override
	public int getPageVariant() {
		return currentVariant;
	}

	@Override
	public void setCurrentSymbolSet(int value) {
		currentSymbolSet = value;
	}

	@Override
	public int getCurrentSymbolSet() {
		return currentSymbolSet;
	}

	@Override
	public void setPageModel(ImageSource value) {
		pageModel = value;
	}
	
	@Override
	public ImageSource getPageModel() {
		return pageModel;
	}

	@Override
	public void setRawBytes(byte[] value) {
		rawBytes = value;
	}

	@Override
	public byte[] getRawBytes() {
		return rawBytes;
	}

	/// <summary>Applies page setup parameters.</summary>
	@Override
	public void applyFrameState(PageSetupCommand operand) {
		boolean zoomChanged = false;

		// Negative values mean unchanged. Orientation is applied before paper size, so a new paper
		// size is built with the new variant.
		if ((operand.getOrientation() >= 0) && (operand.getOrientation() != currentVariant)) {
			currentVariant = operand.getOrientation();
			pcl5PageModel = (Pcl5PageModel) PclPageFactory.create(pcl5PageModel.getPaperSize(), currentVariant).build(
					TypeConverter.toInt32(pageModel.getResolution()));
			pageModel.setPclModel(pcl5PageModel);
			zoomChanged = true;
		}

		if ((operand.getPaperSize() >= 0) && (operand.getPaperSize() != pcl5PageModel.getPaperSize())) {
			pcl5PageModel = (Pcl5PageModel) PclPageFactory.create(operand.getPaperSize(), currentVariant)
											.build(
													TypeConverter.toInt32(pageModel.getResolution()));
			pageModel.setPclModel(pcl5PageModel);
			zoomChanged = true;
		}

		if (operand.getSymbolSetId() >= 0) {
			// A lookup result of -1 leaves the symbol set as it was.
			int symbolSet = PclPageFactory.findSymbolSet(operand.getSymbolSetId());
			if ((symbolSet != -1) && (currentSymbolSet != symbolSet)) {
				currentSymbolSet = symbolSet;
			}
		}

		// When the page model reports a change, its margins and state are reset and new page
		// layers are scheduled.
		if (pageModel.applySetup(operand, zoomChanged)) {
			pageModel.resetMargins();
			pageModel.reset();
			resetPending();
		}
	}

	@Override
	public void renderSymbol(int code) {
		Font2 font = metricsProvider.getFont(getActiveFont());

		// Placement uses the em height, offsets and line spacing of the active font, drawn from
		// the font cache.
		pageModel.placeSymbol(code, font.getEmHeight(), font.getOffsetX(), font.getOffsetY(),
				font.getLineSpacing());
	}

	@Override
	public void setRasterState(ImageCodecState value) {
		// Any type other than RasterEncoder is rejected with an ArgumentException naming the
		// actual type.
		if (!TypeConverter.isInstanceOf(value, RasterEncoder.class)) {
			throw new ArgumentException(StringHelper.concat(new String[]{"Raster expected but ",
																							ObjectEquality
																									.getType(
																											value)
																									.getName(),
																							" is actual."}));
		}
		rasterState = (RasterEncoder) value;
	}

	@Override
	public ImageCodecState getRasterState() {
		return rasterState;
	}



	@Override
	public RenderSurface getLayoutEngine() {
		return layoutEngine;
	}

	@Override
	public void setLayoutIndex(int value) {
		// A negative index first switches to variant 3, which can rebuild the page model and
		// schedule new layers.
		if (value < 0) {
			setPageVariant(3);
		}

		layoutEngine.setGraphicsState(currentState);
		layoutEngine.process(value);
		// Content outside the page clears pending state, except for index -1.
		if (!ArgumentValidator.isLayoutInside(layoutEngine, pageModel)) {
			if (value != -1) {
				clearAll();
			}
		}
	}

	/// <summary>Takes the state and drawing primitives of the layout engine and passes the primitives to the PCL page.</summary>
	@Override
	public void loadLayers(boolean restore) {
		// Adopts the layout engine's graphics state. With restore set, the cursor also moves to
		// the engine's transformed point.
		setCurrentState(layoutEngine.getGraphicsState());

		if (restore) {
			pageModel.setCursor(layoutEngine.getTransformedPoint().copy());
		}

		IGenericList primitives = layoutEngine.getPrimitives();
		// The page counts as non-empty when the first primitive has children; each primitive is
		// then added as its own layer.
		if ((primitives.size() > 0) && ((CanvasShape) primitives.get_Item(0)).getCount() > 0) {
			isEmpty = false;
		}

		Iterator markerEnum = primitives.iterator();
		try {
			while (markerEnum.hasNext()) {
				CanvasShape shape = (CanvasShape) markerEnum.next();
				setPageLayer(shape);
			}
		}

		finally {
			if (TypeConverter.isIteratorOf(markerEnum, Disposable.class)) {
				((Disposable) markerEnum).dispose();
			}
		}

		if ((primitives.size() > 0) && ((CanvasShape) primitives.get_Item(0)).getCount() > 0) {
			isEmpty = false;
		}

		// A negative engine status returns the page to variant 0.
		if (layoutEngine.getStatus() < 0) {
			setPageVariant(0);
		}
	}

	@Override
	public void setMarginBox(PclMarginBox value) {
		marginBox = value;
	}
	
	@Override
	public PclMarginBox getMarginBox() {
		return marginBox;
	}

	@Override
	public void applyFontIndex(int index) {
		// The selected pen entry is applied to the current pen, and its image becomes the block
		// fill.
		PenEntry pen = penSettings.getPen(index);
		pen.apply(currentState.getPen());
		

		BrushImage brush = pen.createImage();
		marginBox.setX(pageModel.getCursor().getX());
		marginBox.setY(pageModel.getCursor().getY());
		// The block is skipped only when both width and height are zero or negative; one positive
		// side is enough to draw it.
		if (marginBox.getWidth() <= 0 && marginBox.getHeight() <= 0) {
			return;
		}
		ShapeDrawer renderer = layoutEngine;
		FloatPoint cursor = new FloatPoint(renderer.getCursorX(), renderer.getCursorY());
		Brush fill = ShapeConverter.createFill(brush);
		
		// The block uses the page rotation and the layout engine's cursor, not the page model's
		// cursor.
		CanvasShape block = marginBox.createShape(fill, 
											this.pageModel.getRotation(),
											cursor.copy()
											);
		
		setPageLayer(block);
		if (block.getCount() > 0) {
			isEmpty = false;
		}

	}

	@Override
	public PclFontManager getDrawingContext() {
		return drawingContext;
	}

	@Override
	public PenSettings getPenSettings() {
		return penSettings;
	}

	@Override
	public void setAutoAdvance(boolean value) {
		autoAdvance = value;
		// The font cache is kept in step with this flag.
		metricsProvider.setAutoAdvance(value);
	}

	@Override
	public boolean isAutoAdvance() {
		return autoAdvance;
	}

	@Override
	public FontDescriptor getClipPath() {
		// Always returns null in this renderer.
		return null;
	}

	
}

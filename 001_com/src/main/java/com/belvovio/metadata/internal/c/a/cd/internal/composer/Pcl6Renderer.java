/*
 * Turns a stream of path operands into page content. Operations arrive through dispatchOperation,
 * are pushed onto a queue and applied back to this renderer. The renderer then builds text
 * elements, raster figures and canvases and appends them to the content layer of the current page.
 * A logical page object holds the cursor, offsets and page model, and pushState/popState save and
 * restore graphics states on a stack together with the page transform. While an overlay renderer
 * exists, operations that are not Pcl6 commands go to it until a non-passthrough Pcl6 command ends
 * the overlay. Pages are created lazily by ensurePage, which hands the previous page to the host.
 */
package com.belvovio.metadata.internal.c.a.cd.internal.composer;

import com.belvovio.metadata.internal.imaging.pcl.core.internal.Exceptions.ArgumentException;
import com.belvovio.metadata.internal.arrays.StringHelper;
import com.belvovio.metadata.internal.arrays.Disposable;
import com.belvovio.metadata.internal.c.a.cd.internal.brush.FloatPoint;
import com.belvovio.metadata.internal.c.a.cd.internal.brush.RectangleF2;
import com.belvovio.metadata.internal.c.a.cd.internal.brush.SizeF2;
import com.belvovio.metadata.internal.imaging.pcl.core.internal.drawing2d.Matrix;
import com.belvovio.metadata.internal.encoding.CodePageEncoding;
import com.belvovio.metadata.internal.c.a.cd.internal.font.BrushImage;
import com.belvovio.metadata.internal.c.a.cd.internal.font.FontMetrics2;
import com.belvovio.metadata.internal.imaging.pcl.core.internal.graphics.ImageInfo;
import com.belvovio.metadata.internal.imaging.pcl.core.internal.graphics.PclFigure;
import com.belvovio.metadata.internal.c.a.cd.internal.font.PclImageState;
import com.belvovio.metadata.internal.imaging.pcl.core.internal.graphics.PclRasterImage;
import com.belvovio.metadata.internal.imaging.pcl.core.internal.fonts.SoftFontDescriptor;
import com.belvovio.metadata.internal.imaging.pcl.core.internal.fonts.SoftGlyph;
import com.belvovio.metadata.internal.imaging.pcl.core.internal.model.Angle360Function;
import com.belvovio.metadata.internal.c.a.cd.internal.codec.BitmapFrame;
import com.belvovio.metadata.internal.c.a.cd.internal.codec.BitmapHeader;
import com.belvovio.metadata.internal.c.a.cd.internal.codec.BmpStripEncoder;
import com.belvovio.metadata.internal.c.a.cd.internal.codec.IPclPageModel;
import com.belvovio.metadata.internal.c.a.cd.internal.codec.ImageCodecState;
import com.belvovio.metadata.internal.c.a.cd.internal.codec.ImageSource;
import com.belvovio.metadata.internal.imaging.pcl.core.internal.model.PageGraphicsState;
import com.belvovio.metadata.internal.imaging.pcl.core.internal.model.PointF2;
import com.belvovio.metadata.internal.imaging.pcl.core.internal.model.Rectangle2;
import com.belvovio.metadata.internal.c.a.cd.internal.fontcache.ArgumentValidator;
import com.belvovio.metadata.internal.c.a.cd.internal.fontcache.FontCache2;
import com.belvovio.metadata.internal.imaging.pcl.core.internal.rendering.TextMeasurer;
import com.belvovio.metadata.internal.c.a.cd.internal.fontcache.TransformMatrix;
import com.belvovio.metadata.internal.c.a.cd.internal.hatch.HatchRenderer;
import com.belvovio.metadata.internal.c.a.cd.internal.hatch.PathRenderer;
import com.belvovio.metadata.internal.c.a.cd.internal.hatch.RenderSurface;
import com.belvovio.metadata.internal.c.a.cd.internal.hatch.ShapeConverter;
import com.belvovio.metadata.internal.imaging.pcl.core.internal.elements.Canvas;
import com.belvovio.metadata.internal.imaging.pcl.core.internal.elements.DoublePoint;
import com.belvovio.metadata.internal.imaging.pcl.core.internal.elements.ElementGroup;
import com.belvovio.metadata.internal.drawing.path.Page2;
import com.belvovio.metadata.internal.imaging.pcl.core.internal.elements.PageElement;
import com.belvovio.metadata.internal.imaging.pcl.core.internal.elements.TextElement;
import com.belvovio.metadata.internal.imaging.pcl.core.internal.generic.GenericStack;
import com.belvovio.metadata.internal.imaging.pcl.core.internal.commands.PathOperand;
import com.belvovio.metadata.internal.pcl.commands.PassthroughCommand;
import com.belvovio.metadata.internal.pcl.commands.Pcl6Command;
import com.belvovio.metadata.internal.imaging.pcl.core.internal.textops.TextOperation;
import com.belvovio.metadata.internal.c.a.cd.internal.graphics.GraphicsState;
import com.belvovio.metadata.internal.c.a.cd.internal.pclEscape.PageSetupCommand;
import com.belvovio.metadata.internal.c.a.cd.internal.pcl2.PclFontManager;
import com.belvovio.metadata.internal.c.a.cd.internal.pcl2.SoftFontLoader;
import com.belvovio.metadata.internal.imaging.pcl.core.internal.objects.IObjectLayerManager;
import com.belvovio.metadata.internal.imaging.pcl.core.internal.objects.ObjectLayerManager;
import com.belvovio.metadata.internal.shaded.imaging.graphics.internal.drawing.Brush;
import com.belvovio.metadata.internal.shaded.imaging.graphics.internal.drawing.Font2;
import com.belvovio.metadata.internal.shaded.imaging.graphics.internal.drawing.Matrix2;
import com.belvovio.metadata.internal.imaging.pcl.core.internal.operations.Operators;
import com.belvovio.metadata.internal.imaging.pcl.core.system.collections.Generic.IGenericDictionary;
import com.belvovio.metadata.internal.imaging.pcl.core.system.collections.Generic.IGenericList;
import com.belvovio.metadata.internal.imaging.pcl.core.system.collections.Generic.List;

import java.util.Iterator;

public class Pcl6Renderer implements TextRenderer {
	public static final int defaultIndex = 0;
	public static final float defaultScale = ArgumentValidator.defaultScale();
	private IPclHost device;
	/**
	 * Starts as a copy of the default style; every state getter below returns this same object and
	 * the setters replace it.
	 */
	private FontMetrics2 graphicsState = FontStyleKind.defaultStyle.copy();
	/**
	 * Saved graphics states; stateDepth counts pushes minus pops, and getStateAt treats an index
	 * equal to it as the live currentState.
	 */
	private GenericStack<PageGraphicsState> stateStack = new GenericStack<PageGraphicsState>();
	private PageGraphicsState currentState = new PageGraphicsState();
	private int stateDepth;
	/**
	 * True at start, so the first flushed element creates a page through ensurePage; applySettings
	 * sets it again when the page model changes.
	 */
	private boolean needsNewLayer = true;
	/**
	 * Initial page model, with page type 0 to match the pageType field below.
	 */
	private PointF2 pageModel = Angle360Function.create(2, 0);
	private int pageType = 0;
	private int orientation = 0;
	private BitmapFrame logicalPage;
	private BmpStripEncoder raster;
	private PathRenderer textRenderer;
	private SoftFontLoader drawingLayer;
	private ObjectLayerManager objectRenderer;
	private Page2 page;
	/**
	 * Replaced by every new page in ensurePage and shared with the overlay renderer in
	 * ensureOverlay, so both draw into the same layer.
	 */
	public Canvas contentLayer;
	/**
	 * Element that flushLayer adds next: a canvas from beginPath, a text element from layoutText,
	 * or a brush path from flushPath.
	 */
	private PageElement currentElement;
	private PclImageState currentFigure;
	/**
	 * Text run being built; queueOperation clears it when any non-text operation arrives, and
	 * adjustCursorText reads its bounds.
	 */
	private TextElement currentText;
	private FontCache2 stateTracker;
	private TextMeasurer graphicsEngine = new TextMeasurer();
	private String defaultEncoding = "ISO-8859-1";
	private byte[] rawData;
	private boolean pendingFlag;
	private GenericStack<PathOperand> operationQueue = new GenericStack<PathOperand>();
	private IGenericList<FloatPoint> pointList = new List<FloatPoint>();

	/**
	 * When non-null, dispatchOperation routes operations to it instead of applying them here.
	 */
	Pcl5Renderer overlayRenderer;
	private boolean isReady = true;

	public Pcl6Renderer(PclHost device) {
		this.device = device;
		this.initialize();
	}

	/**
	 * The logical page must exist first: the state transform copies its page transform, and the
	 * raster encoder is built on it before the helpers that take this renderer.
	 */
	private void initialize() {
		this.logicalPage = new BitmapFrame(this.pageModel);
		this.currentState.setTransform(this.logicalPage.getPageTransform().copy());
		this.currentState.setFontMetrics(this.graphicsState);
		this.raster = new BmpStripEncoder(this.logicalPage);
		this.stateTracker = new FontCache2(this, true);
		this.drawingLayer = new SoftFontLoader(this);
		this.textRenderer = new PathRenderer(this, this.stateTracker);
		this.objectRenderer = new ObjectLayerManager(this);
	}

	@Override
	public final IPclHost getDevice() {
		return device;
	}

	@Override
	public boolean dispatchOperation(PathOperand operation) {
		// Without an overlay, every operation is queued and applied here and the call reports
		// true.
		if (this.overlayRenderer == null) {
			this.queueOperation(operation);
			return true;
		} else {
			// Only non-Pcl6 operations go to the overlay; a passthrough command is swallowed, and
			// any other Pcl6 command drops the overlay and pops the state saved before it, which
			// is the only path that returns false.
			if (!Operators.isInstance(operation, Pcl6Command.class)) {
				this.overlayRenderer.processCommand(operation);
			} else if (Operators.isInstance(operation, PassthroughCommand.class)) {
				return true;
			} else {
				this.overlayRenderer = null;
				this.popState();
				return false;
			}
			return true;
		}
	}

	@Override
	public void applyZoom(float zoom, boolean increase) {
		// Either sets the cursor X to the zoom value or moves it by that amount.
		if (increase)
			ArgumentValidator.setCursorX(this.logicalPage, zoom);
		else
			ArgumentValidator.moveCursorX(this.logicalPage, zoom);
	}

	@Override
	public void applyRotation(float angle, boolean increase) {
		// After setting or moving cursor Y, the logical page offset is rebuilt as page-transform
		// coordinate times output scale times the state's scale, e.g. X 100, output scale 2,
		// scaleX 0.5 gives 100. The text renderer then restarts at the transformed origin (0,0).
		if (increase)
			ArgumentValidator.setCursorY(this.logicalPage, angle);
		else
			ArgumentValidator.moveCursorY(this.logicalPage, angle);

		float scaleX = this.logicalPage.getPageTransform().getX() * this.logicalPage.getOutputScale()
				* this.currentState.getTransform().getScaleX();
		float scaleY = this.logicalPage.getPageTransform().getY()
				* (this.logicalPage.getOutputScale() * this.currentState.getTransform().getScaleY());

		this.logicalPage.setOffset(new FloatPoint(scaleX, scaleY));
		this.textRenderer.setPosition(ArgumentValidator
				.transform(this.logicalPage, this.currentState, 0.0f, 0.0f).copy());
	}

	@Override
	public void fitToWidth() {
		// Character spacing becomes the full font size, while fitToHeight below uses half, e.g. 12
		// gives 6.
		Font2 font = this.stateTracker.getFont(this.getState());
		ArgumentValidator.setCharSpacing(this.logicalPage, font.getSize());
	}

	@Override
	public void fitToHeight() {
		Font2 font = this.stateTracker.getFont(this.getState());
		ArgumentValidator.setCharSpacing(this.logicalPage, font.getSize() * 0.5f);
	}

	@Override
	public void resetView() {
		ArgumentValidator.resetMatrix(this.logicalPage);
	}

	@Override
	public void adjustCursorText() {
		// With no text run the page mode is set to 1. Otherwise fitText tests the run's bounds,
		// origin and font against the current rotation; if it fits, a space of one measured line
		// height is appended and the cursor moves by that height, and if not, mode 1 is set.
		if (this.currentText == null) {
			ArgumentValidator.setMode(this.logicalPage, 1);
		} else {
			RectangleF2 bounds = this.currentText.getBounds().copy();
			RectangleF2 box = new RectangleF2(bounds.getLeft(), bounds.getTop(), bounds.getWidth(),
					bounds.getHeight());
			FloatPoint origin = new FloatPoint((float) this.currentText.getOrigin().getX(),
					(float) this.currentText.getOrigin().getY());

			if (!ArgumentValidator.fitText(this.logicalPage, this.currentState.getTransform().getRotation(), box.copy(),
					origin.copy(), this.currentText.getFont().getSize(), this.currentText.getFont().getHeight(),
					this.getState().getSpaceWidth())) {
				ArgumentValidator.setMode(this.logicalPage, 1);
			} else {
				float lineHeight = ArgumentValidator.measureHeight(this.logicalPage.getPageSize());
				this.currentText.append(" ", lineHeight);
				ArgumentValidator.moveCursorX(this.logicalPage, lineHeight);
			}
		}
	}

	@Override
	public void zoomIn() {
		ArgumentValidator.flushTransform(this.logicalPage);
	}

	@Override
	public void setFitMode() {
		ArgumentValidator.setMode(this.logicalPage, 8);
	}

	@Override
	public void setLayoutFlag(boolean flag) {
	}

	@Override
	public void setVisibleFlag(boolean flag) {
	}

	@Override
	public void onPageEvent(int index) {
	}

	@Override
	public void onBeginPage() {
	}

	@Override
	public void onEndPage() {
	}

	@Override
	public void onBeginText() {
	}

	@Override
	public boolean canClipContent() {
		return true;
	}

	@Override
	public void onEndText() {
	}

	@Override
	public void reset() {
		this.resetGraphics();
		this.currentElement = null;
		this.currentText = null;
		this.operationQueue = new GenericStack<PathOperand>();
	}

	@Override
	public void onPageStart(int index) {
		// Flushes the text renderer's canvases with the offset moved to its position, then flushes
		// the object layers.
		this.drawLayers(true);
		this.objectRenderer.flush();
	}

	@Override
	public final void beginFrame() {
		// ensurePage runs first so a page holding content is handed over, then an empty zero-size
		// page marked finished is added to the host.
		this.ensurePage();
		Page2 frame = new Page2(0f, 0f);
		frame.setFinished(true);
		((PclHost) this.getDevice()).addPage(frame);
	}

	@Override
	public final void onStrokeWidth(int width) {
	}

	@Override
	public void setStrokeFlag(boolean flag) {
	}

	@Override
	public void endPath(int index) {
		// Starts a fresh raster figure and canvas and adds the canvas to the content layer at
		// once, so later raster rows land in it.
		this.beginPath();
		this.flushLayer();
	}

	@Override
	public final void writeBytes(byte[] bytes, int index, boolean flag) {
		// The first rows of an image create the figure and canvas they will fill.
		if (this.currentFigure == null) {
			this.endPath(this.raster.getRowCount());
		}
		this.raster.writeRows(bytes, index, flag);
	}

	@Override
	public void flushPath(boolean flag) {
		if (this.currentElement != null
				&& Operators.isInstance(this.currentElement, Canvas.class)) {
			Canvas shape = (Canvas) this.currentElement;
			byte[] bytes;

			if (flag) {
				bytes = this.raster.toBytes(true);
				this.currentFigure.setImageBytes(bytes);
			} else {
				bytes = this.raster.rebuildStream(true);
				this.currentFigure.setImageBytes(bytes);
			}

			this.currentFigure.setWidth(this.raster.getSize().getWidth());
			this.currentFigure.setHeight(this.raster.getSize().getHeight());
			this.currentFigure.setOffsetX(this.raster.getSettings().getPlanes());

			// Single-plane data uses the bit depth as tile height, multi-plane data the sample
			// bits, e.g. 3 planes take the sample bits.
			if (this.raster.getSettings().getPlanes() <= 1)
				this.currentFigure.setTileHeight(this.raster.getSettings().getBitDepth());
			else
				this.currentFigure.setTileHeight(this.raster.getSettings().getSampleBits());

			this.currentFigure.setAlpha(this.raster.getSettings().getColorSpace());
			this.currentFigure.setOffsetY(this.raster.getFrame().getDpi());
			this.currentFigure.setTiled(this.currentState.isFilled());

			float offsetX = this.raster.getOffsetX();
			float offsetY = this.raster.getOffsetY();

			HatchRenderer.applyBrushToPath(this.currentFigure, shape, offsetX, offsetY, this.raster.getDepth());

			// An unfilled path with a source image gets a second, untiled brush path with a
			// transform of three 255 components, which is flushed on top.
			if (this.currentFigure.getSourceImage() != null && !this.currentState.isFilled()) {
				PclImageState image = (PclImageState) this.currentFigure.getImage();
				image.setTransform(new BrushImage((short) 255, (short) 255, (short) 255));
				image.setTiled(false);
				this.currentElement = HatchRenderer.createBrushPath(image, offsetX, offsetY, this.raster.getDepth());
				this.flushLayer();
			}
		}
	}

	@Override
	public void addImage(int imageId, int layer) {
		this.beginPath();
		if (this.currentFigure == null)
			return;
		ImageInfo imageInfo = new ImageInfo(imageId, this.raster.getDpiX(), this.raster.getDpiY());
		imageInfo.setOffsetX(this.raster.getOffsetX());
		imageInfo.setOffsetY(this.raster.getOffsetY());
		imageInfo.setRotation(this.currentState.getAlpha());
		// Opacity is copied only when the state color differs from FloatPoint.Empty; otherwise the
		// record keeps its own value.
		if (FloatPoint.notEquals(this.currentState.getColor(), FloatPoint.Empty)) {
			imageInfo.setOpacity(this.currentState.getColor().copy());
		}
		// Registration makes this record the one flushImage later reaches through last().
		this.objectRenderer.getLayer(layer).addItem(imageId, imageInfo);
		this.objectRenderer.register(imageInfo);
	}

	@Override
	public void flushImage() {
		this.flushPath(false);
		if (this.currentFigure == null)
			return;
		PclImageState image = this.currentFigure;
		if (image.getImageBytes() == null)
			return;
		ImageInfo imageInfo = (ImageInfo) this.objectRenderer.last();
		imageInfo.setBytes(image.getImageBytes());
		imageInfo.setRotation(image.isTiled());
		imageInfo.setOpacity(image.getTileWidth());
	}

	private void setCurrentCanvas(Canvas canvas) {
		this.currentElement = canvas;
		this.flushLayer();
	}

	private void beginPath() {
		// The raster takes the current state's settings before each new figure, so later rows use
		// them.
		this.raster.setSettings(this.currentState);
		this.currentFigure = new PclRasterImage();
		this.currentFigure.setTiled(false);

		if (this.raster.getLineSpacing() > 0) {
			this.currentFigure.setSpacing((float) this.raster.getLineSpacing());
		}

		// A state font of type 5 is used as the figure's brush.
		if (this.currentState.getFont() != null && this.currentState.getFont().getFontType() == 5) {
			this.currentFigure.setBrush(this.currentState.getFont());
			this.currentFigure.setTiled(false);
		}

		this.currentElement = new Canvas();
	}

	/**
	 * The operation is pushed and the text run is ended before apply runs, so a non-text operation
	 * can never extend the earlier run.
	 */
	private void queueOperation(PathOperand operation) {
		this.operationQueue.push(operation);
		// any operation other than a text operation ends the current text run
		if (!Operators.isInstance(operation, TextOperation.class)) {
			this.currentText = null;
		}
		operation.apply(this);
	}

	@Override
	public void drawText(char[] chars, int[] offsets, int[] widths, boolean flag) {
		char[] converted = chars;

		// Soft fonts reached from a draw font remap the characters, and zero-width glyphs get a
		// width from the offsets.
		if (this.getState().isFromDrawFont() && this.getState().getSourceFont().isSoft()) {
			char[] mapped = FontCache2.convertChars(chars);
			converted = this.getState().getSourceFont().mapChars(mapped);
			if (offsets != null && offsets.length > 0) {
				if (Operators.isInstance(this.getState().getSourceFont(), SoftFontDescriptor.class))
					this.applyGlyphScale(converted, offsets,
							(SoftFontDescriptor) this.getState().getSourceFont());
			}
		}

		// The simple path, used when there are no widths, the state is inactive and the flag is
		// false, measures the whole string and lays it out as one text element; otherwise glyphs
		// are rendered one by one.
		if (!this.hasPendingLines(offsets, widths) && !flag) {
			String text = StringHelper.fromChars(converted);
			Font2 font = this.stateTracker.getFont(this.getState());
			SizeF2 size = this.graphicsEngine.measureText(text, font).copy();

			if (this.currentText == null) {
				this.layoutText(text, size.copy(), font, offsets);
			} else {
				this.layoutText(text, size.copy(), font, offsets);
			}

			// control characters move to the next line, printable ones advance the cursor
			if (text.length() > 0 && text.charAt(text.length() - 1) <= 13)
				ArgumentValidator.newLine(this.logicalPage, font.getSize());
			else
				ArgumentValidator.moveCursorX(this.logicalPage, size.getWidth());
		} else {
			this.textRenderer.renderGlyphs(converted, offsets, widths, flag);
		}
	}

	/**
	 * The encoding name is compared without case, so "iso-8859-1" also returns the text unchanged;
	 * any other name re-decodes the default code page bytes with that encoding.
	 */
	private String convertEncoding(String text, String encoding) {
		if (!StringHelper.equalsIgnoreCase(encoding, "ISO-8859-1")) {
			byte[] bytes = CodePageEncoding.getDefaultInstance().getBytes(text);
			return CodePageEncoding.getEncodingByName(encoding).getString(bytes);
		} else
			return text;
	}

	@Override
	public void ensureOverlay() {
		if (this.overlayRenderer == null) {
			this.overlayRenderer = new Pcl5Renderer((PclHost) this.getDevice());
			this.overlayRenderer.setFrozen(true);
		}

		if (this.needsNewLayer) {
			this.overlayRenderer.setPendingFlush(true);
		}

		this.overlayRenderer.setPageGroup(this.page);
		this.overlayRenderer.setContentLayer(this.contentLayer);
		this.overlayRenderer.getLogicalPage().setOffset(this.logicalPage.getPageTransform().copy());
	}

	/**
	 * The result depends only on the widths array and the state's active flag.
	 */
	private boolean hasPendingLines(int[] offsets, int[] widths) {
		if ((widths != null && widths.length > 0) || this.currentState.isActive())
			return true;
		else
			return false;
	}

	private void layoutText(String text, SizeF2 size, Font2 font, int[] offsets) {
		// The origin is the logical page position shifted back by the font's offsets, plus the
		// translation of the text renderer's current element, if any.
		FloatPoint origin = ArgumentValidator.offset(this.logicalPage, -font.getOffsetX(), -font.getOffsetY(), size.getWidth()).copy();
		Brush brush = ShapeConverter.createFill(this.currentState.getFont());

		float offsetX = 0;
		float offsetY = 0;

		if (this.textRenderer.getCurrentElement() != null) {
			offsetX = (float) this.textRenderer.getCurrentElement().getMatrix().getOffsetX();
			offsetY = (float) this.textRenderer.getCurrentElement().getMatrix().getOffsetY();
		}

		this.currentText = new TextElement(font, brush, null, new DoublePoint(origin.getX() + offsetX, origin.getY() + offsetY), text,
				new SizeF2(size.getWidth(), size.getHeight()), 0f);

		// A rotated state rotates the text by the negative angle about its own origin, e.g. 90
		// degrees gives -90, and the six matrix values are copied into a Matrix2.
		if (this.currentState.getTransform().getRotation() != 0) {
			Matrix rotation = new Matrix();
			rotation.rotate(-this.currentState.getTransform().getRotation(), new FloatPoint((float) this.currentText.getOrigin().getX(), (float) this.currentText.getOrigin().getY()));
			float[] values = rotation.getMatrix();
			Matrix2 matrix = new Matrix2(values[0], values[1],
					values[2], values[3], values[4], values[5]);
			this.currentText.setTransform(matrix);
		}

		this.currentElement = this.currentText;
		this.flushLayer();
	}

	/**
	 * Only glyphs with zero width change: width = 2048 / state size * offset * scaleX, e.g. size
	 * 16, offset 5 and scale 1 give 640. The glyph is changed in the descriptor, so later calls
	 * skip it.
	 */
	private void applyGlyphScale(char[] chars, int[] offsets, SoftFontDescriptor descriptor) {
		for (int i = 0; i < chars.length; i++) {
			SoftGlyph glyph = (SoftGlyph) descriptor.getGlyph(chars[i]);
			if (glyph != null && glyph.getWidth() == 0) {
				int adjustment = Operators.toInt((2048f / this.getState().getSize()) * (offsets[i] * (this.textRenderer.getCurrentElement() != null ? this.textRenderer.getCurrentElement().getMatrix().getScaleX() : 1)));
				glyph.setWidth(adjustment);
			}
		}
	}

	/**
	 * A null element is ignored; the first element after a layer request first makes sure a page
	 * exists.
	 */
	private void flushLayer() {
		if (this.currentElement != null) {
			if (this.needsNewLayer) {
				this.ensurePage();
				this.needsNewLayer = false;
			}
			this.contentLayer.addElement(this.currentElement);
		}
	}

	private void ensurePage() {
		// A page is reused only while hasNoClipping finds no non-empty group in it; otherwise the
		// old page goes to the host and a new page and content layer are made.
		if (this.page == null || !this.hasNoClipping(this.page)) {
			if (this.page != null) {
				((PclHost) this.getDevice()).addPage(this.page);
			}

			this.page = new Page2(this.pageModel.getWidth(), this.pageModel.getHeight());
			this.contentLayer = new Canvas();

			// Page types above 1 turn the layer 180 degrees about the page center, e.g. a 600 by
			// 800 page turns about (300, 400).
			if (this.pageType > 1) {
				Matrix2 rotation = new Matrix2();
				rotation.rotate(180.0, new DoublePoint(this.pageModel.getWidth() / 2.0f, this.pageModel.getHeight() / 2.0f));
				this.contentLayer.applyTransform(rotation);
			}

			this.page.addLayer(this.contentLayer);
		}
	}

	/**
	 * Checks direct children only, and returns true for a page with no groups or only empty ones.
	 */
	private boolean hasNoClipping(ElementGroup elements) {
		for (int i = 0; i < elements.size(); i++) {
			PageElement element = elements.get(i);
			if (Operators.isInstance(element, ElementGroup.class)) {
				if (((ElementGroup) element).size() != 0)
					return false;
			}
		}
		return true;
	}

	private FontMetrics2 getState() {
		return this.graphicsState;
	}

	private void resetGraphics() {
		this.logicalPage.reset();
	}

	@Override
	public TransformMatrix getFontCache() {
		return stateTracker;
	}

	@Override
	public FontMetrics2 getGraphicsState(boolean flag) {
		return this.graphicsState;
	}

	/**
	 * The only state setter that also updates the current graphics state's font metrics.
	 */
	@Override
	public void setGraphicsState(FontMetrics2 settings, boolean flag) {
		this.graphicsState = settings;
		this.currentState.setFontMetrics(settings);
	}

	@Override
	public void setState(FontMetrics2 settings) {
		this.graphicsState = settings;
	}

	@Override
	public FontMetrics2 getCurrentState() {
		return this.graphicsState;
	}

	@Override
	public void assignState(FontMetrics2 settings) {
		this.graphicsState = settings;
	}

	@Override
	public FontMetrics2 getActiveState() {
		return this.graphicsState;
	}

	@Override
	public final CodePageEncoding getColorSpace(boolean flag) {
		return CodePageEncoding.getUtf8Instance();
	}

	@Override
	public final void setColorSpace(CodePageEncoding encoding, boolean flag) {
	}

	@Override
	public BitmapHeader getCurrentGState() {
		return this.currentState;
	}

	@Override
	public BitmapHeader getStateAt(int index) {
		// An index equal to the depth means the live state, which is not on the stack.
		if (index == this.stateDepth) {
			return this.currentState;
		}

		GenericStack.Cursor cursor = this.stateStack.iterator().cursor();
		// walk down the saved states from the current depth to the requested one
		for (int i = this.stateDepth; i > index; i--) {
			cursor.hasNext();
		}
		return (BitmapHeader) cursor.next();
	}

	public void setStackDepth(int depth) {
		this.stateDepth = depth;
	}

	@Override
	public int getStackDepth() {
		return this.stateDepth;
	}

	@Override
	public void pushState() {
		// The page transform is stored before the copy, so popState can restore the offset from
		// it.
		this.currentState.setTransform(this.logicalPage.getPageTransform().copy());
		this.stateStack.push((PageGraphicsState) this.currentState.copy());
		this.objectRenderer.closeLayer();
		this.stateDepth++;
	}

	@Override
	public void popState() {
		this.objectRenderer.closeLayer();
		this.currentState = this.stateStack.pop();
		this.logicalPage.setOffset(this.currentState.getStateTransform().copy());
		this.stateDepth--;
	}

	@Override
	public void newState() {
		// Replaces only the live state; the stack and depth are untouched.
		this.currentState = new PageGraphicsState();
	}

	@Override
	public void setClipGroup(GraphicsState canvas) {
	}

	@Override
	public GraphicsState getClipGroup() {
		return null;
	}

	@Override
	public void onLineStart(int index) {
	}

	@Override
	public void onLineEnd(int index) {
	}

	@Override
	public void onFlushBegin() {
	}

	@Override
	public void onFlushEnd() {
	}

	@Override
	public IGenericDictionary<Integer, GraphicsState> getOperationMap() {
		return null;
	}

	@Override
	public GenericStack<GraphicsState> getOperationStack() {
		return null;
	}

	@Override
	public void onGlyphBegin(int index) {
	}

	@Override
	public void onGlyphEnd(int index) {
	}

	@Override
	public int getLineCount() {
		return 0;
	}

	@Override
	public void setPathClosed(boolean closed) {
		// The filled flag set here is used by flushPath to choose tiling and the extra brush path.
		this.currentState.setFilled(closed);
	}

	@Override
	public boolean isPathClosed() {
		return this.currentState.isFilled();
	}

	@Override
	public void setPageModel(IPclPageModel model) {
		// Only a PointF2 model is accepted; it resets the logical page's graphics.
		PointF2 point = Operators.as(model, PointF2.class);
		if (point != null) {
			this.pageModel = point;
			this.logicalPage.setPageModel(model);
			this.resetGraphics();
		} else
			throw new ArgumentException("Must be Pcl6PageModel.");
	}

	@Override
	public IPclPageModel getPageModel() {
		return this.pageModel;
	}

	@Override
	public void setPageType(int type) {
		// An unchanged type returns early, so no reset happens; otherwise the model is rebuilt
		// with the same id and the new type.
		if (this.pageType == type)
			return;
		this.pageType = type;
		this.pageModel = Angle360Function.create(this.pageModel.getId(), this.pageType);
		this.logicalPage.setPageModel(this.pageModel);
		this.resetGraphics();
	}

	@Override
	public int getPageType() {
		return this.pageType;
	}

	@Override
	public void setOrientation(int value) {
		this.orientation = value;
	}

	@Override
	public int getOrientation() {
		return this.orientation;
	}

	@Override
	public void setCurrentLayer(ImageSource layer) {
		// Only a BitmapFrame is accepted; anything else throws.
		if (Operators.isInstance(layer, BitmapFrame.class))
			this.logicalPage = (BitmapFrame) layer;
		else
			throw new ArgumentException("Must be Pcl6LogicalPage.");
	}

	@Override
	public ImageSource getLogicalPage() {
		return this.logicalPage;
	}

	@Override
	public void setRawData(byte[] data) {
		this.rawData = data;
	}

	@Override
	public byte[] getRawData() {
		return this.rawData;
	}

	@Override
	public void applySettings(PageSetupCommand settings) {
		int changed = 0;

		if (settings.getOrientation() >= 0 && settings.getOrientation() != this.pageType) {
			this.pageType = settings.getOrientation();
			changed = 1;
			this.needsNewLayer = true;
		}

		// A non-negative id that differs from the current one builds a new model, resolved against
		// the logical page's existing model.
		if (settings.getHorizontalCursor() >= 0 && settings.getHorizontalCursor() != this.pageModel.getId()) {
			this.pageModel = (PointF2) Angle360Function.create(settings.getHorizontalCursor(), this.pageType)
					.resolve(this.logicalPage.getPageModel());
			this.logicalPage.setPageModel(this.pageModel);
			changed = 1;
			this.needsNewLayer = true;
		}

		PointF2 resolved = null;
		// With no id, a named size is tried; resolved stays null when the name is unknown, which
		// lets the custom-size step below run.
		if (settings.getHorizontalCursor() < 0 && settings.getFontName() != null) {
			resolved = Angle360Function.create(settings.getFontName(), this.pageType);
			if (resolved != null) {
				this.pageModel = (PointF2) resolved.resolve(this.logicalPage.getPageModel());
				this.logicalPage.setPageModel(this.pageModel);
				changed = 1;
				this.needsNewLayer = true;
			}
		}

		// The custom size built from line and character spacing updates the logical page and sets
		// changed and needsNewLayer, so the page is reset for it.
		if (settings.getHorizontalCursor() < 0 && resolved == null && settings.getLineSpacing() > 0
				&& settings.getCharacterSpacing() > 0) {
			this.pageModel = Angle360Function.create(settings.getLineSpacing(), settings.getCharacterSpacing(),
					settings.getFontName(), this.pageType);
			this.logicalPage.setPageModel(this.pageModel);
			changed = 1;
			this.needsNewLayer = true;
		}

		// The vertical value maps to an orientation; it does not set changed or request a new
		// layer.
		if (settings.getVerticalCursor() >= 0) {
			int mode = Angle360Function.toOrientation(settings.getVerticalCursor());
			if (this.orientation != mode) {
				this.orientation = mode;
			}
		}

		// A page is created once, after all fields are read, so several changes in one command
		// make only one page.
		if (this.needsNewLayer) {
			this.ensurePage();
			this.needsNewLayer = false;
		}

		// Any model or type change clears and resets the logical page.
		if (changed != 0) {
			this.logicalPage.clearState();
			this.logicalPage.reset();
			this.resetGraphics();
		}
	}

	@Override
	public void renderPage(int index) {
		// Pending raster data goes into its figure before the paper is set from the state's size,
		// leading, descent and width.
		this.flushPath(false);
		FontMetrics2 state = this.getState();

		this.logicalPage.setPaper(index, state.getSize(), state.getLeading(), state.getDescent(),
				state.getWidth());
	}

	@Override
	public void setRaster(ImageCodecState state) {
		if (Operators.isInstance(state, BmpStripEncoder.class))
			this.raster = (BmpStripEncoder) state;
		else
			throw new ArgumentException("Only instance of Pcl6Raster can be set in Pcl6PdfComposer");
	}

	@Override
	public ImageCodecState getRaster() {
		return this.raster;
	}

	@Override
	public RenderSurface getTextRenderer() {
		return this.textRenderer;
	}

	@Override
	public void setTextMode(int mode) {
		this.textRenderer.setLayoutMode(mode);

	}

	@Override
	public void drawLayers(boolean flag) {
		// Does nothing until the text renderer is initialized; with the flag set, the page offset
		// first moves to the renderer's position.
		if (!this.textRenderer.isInitialized())
			return;
		if (flag) {
			logicalPage.setOffset(new FloatPoint(textRenderer.getPosition().getX(), textRenderer.getPosition().getY()));
		}
		Iterator iter = textRenderer.getPrimitives().iterator();
		try {
			while (iter.hasNext()) {
				setCurrentCanvas((Canvas) iter.next());
			}
		} finally {
			// The iterator is disposed in finally, so it is released even when a cast or flush
			// throws.
			if (Operators.is(iter, Disposable.class)) {
				((Disposable) iter).dispose();
			}
		}
	}

	@Override
	public void onClipMode(int mode) {

	}

	@Override
	public void setExtra(Rectangle2 extra) {

	}

	@Override
	public Rectangle2 getExtra() {
		return null;
	}

	@Override
	public PclFontManager getDrawingLayer() {
		return drawingLayer;
	}

	@Override
	public IObjectLayerManager getObjectRenderer() {
		return objectRenderer;
	}

	@Override
	public void onPaintMode(boolean flag) {

	}

	@Override
	public boolean isPaintEnabled() {
		return false;
	}

	@Override
	public PclFigure getFigure() {
		return null;
	}

	@Override
	public void resetDefaults() {
		// Sets rotation 0 and resolution 300 and clears the object layers; the page and states are
		// kept.
		logicalPage.setRotation(0);
		logicalPage.setResolution(300.0f);
		objectRenderer.clear();
	}
}

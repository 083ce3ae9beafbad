/*
 * Turns the text of a smart-object layer that carries a TextLayerInfo resource into a pixel
 * surface, then writes the final size and pixels back into that layer. Text portions become lines
 * of measured glyphs (buildLines, buildLayerGlyphs, splitRuns, splitGlyphs), which a TextLayout
 * wraps and measures. buildGlyphs gives each visible glyph a position, and renderLines draws them.
 * render then trims empty bottom rows, applies the layer's transform matrix and an optional
 * 90-degree rotation, and may adjust bounds. updateBounds finally moves and resizes the layer. The
 * scale and text settings read in the constructor feed every font-size and leading helper.
 */
package com.belvovio.metadata.internal.c.a.psd.internal.text.layout;

import com.belvovio.metadata.internal.psd.core.Segment;
import com.belvovio.metadata.internal.psd.core.ChangeSource;
import com.belvovio.metadata.internal.psd.core.ColorStop;
import com.belvovio.metadata.internal.psd.core.Element2;
import com.belvovio.metadata.internal.psd.core.Rectangle2;
import com.belvovio.metadata.internal.psd.core.BrushTransform;
import com.belvovio.metadata.internal.psd.core.Canvas;
import com.belvovio.metadata.internal.psd.core.Size2;
import com.belvovio.metadata.internal.c.a.psd.brushes.SolidBrush;
import com.belvovio.metadata.internal.psd.fileformats.psd.PsdImage;
import com.belvovio.metadata.internal.psd.fileformats.psd.layers.SmartObjectLayer;
import com.belvovio.metadata.internal.c.a.psd.fileformats.psd.layers.text.TextLayer;
import com.belvovio.metadata.internal.c.a.psd.fileformats.psd.layers.text.TextStyle;
import com.belvovio.metadata.internal.c.a.psd.internal.Exceptions.InvalidDataException;
import com.belvovio.metadata.internal.c.a.psd.internal.streams.BitStream;
import com.belvovio.metadata.internal.c.a.psd.internal.lang.StringFormatter;
import com.belvovio.metadata.internal.c.a.psd.internal.lang.MathUtil;
import com.belvovio.metadata.internal.c.a.psd.internal.lang.CharUtils;
import com.belvovio.metadata.internal.c.a.psd.internal.convert.TypeUtils;
import com.belvovio.metadata.internal.c.a.psd.internal.reflection.SubtableFactory;
import com.belvovio.metadata.internal.c.a.psd.internal.processing.CellAddressFormatter;
import com.belvovio.metadata.internal.c.a.psd.internal.processing.LayerCompositor;
import com.belvovio.metadata.internal.c.a.psd.internal.processing.RegionRenderer;
import com.belvovio.metadata.internal.c.a.psd.internal.resources.FormulaException;
import com.belvovio.metadata.internal.c.a.psd.internal.resources.TextLayerInfo;
import com.belvovio.metadata.internal.c.a.psd.internal.resources.PathData;
import com.belvovio.metadata.internal.c.a.psd.internal.raster.ModuleContext;
import com.belvovio.metadata.internal.c.a.psd.internal.raster.CachedImageSource;
import com.belvovio.metadata.internal.c.a.psd.internal.textmodel.TextLayout;
import com.belvovio.metadata.internal.c.a.psd.internal.textmodel.Glyph;
import com.belvovio.metadata.internal.c.a.psd.internal.textmodel.TextLine;
import com.belvovio.metadata.internal.c.a.psd.internal.textmodel.TextRunStyle;
import com.belvovio.metadata.internal.c.a.psd.internal.tuples.RunStyleEntry;
import com.belvovio.metadata.internal.c.a.psd.internal.fonts.FontInfo;
import com.belvovio.metadata.internal.c.a.psd.internal.fonts.FontCatalog;
import com.belvovio.metadata.internal.c.a.psd.internal.bounds.LayerBoundsAdjuster;
import com.belvovio.metadata.internal.imaging.core.psd.internal.transforms.Rotate90Transform;
import com.belvovio.metadata.internal.c.a.psd.internal.textengine.TextSettings;
import com.belvovio.metadata.internal.psd.core.FontDetails;
import com.belvovio.metadata.internal.c.a.psd.system.collections.Generic.GenericList;
import com.belvovio.metadata.internal.psd.core.Graphics;

public class PsdTextLayouter {
	/**
	 * Left null unless the layer's text resource is a TextLayerInfo; render checks the same
	 * resource type and returns before any use of these settings.
	 */
	private final TextSettings textSettings;
	private final SmartObjectLayer layer;
	/**
	 * Read once from the layer's transform matrix; it multiplies style leading and baseline shift
	 * and is passed to auto-leading and font-size adjustment.
	 */
	private float scale;
	/**
	 * Holds the layout built by the latest render call; only setLayout writes it.
	 */
	private TextLayout m;

	private void setLayout(TextLayout value) {
		this.m = value;
	}

	static {
		// Lets TypeUtils make default Glyph instances; create simply forwards to createDefault,
		// which returns a new empty Glyph.
		TypeUtils.registerFactory(Glyph.class, new SubtableFactory() {
			public Glyph createDefault() {
				return new Glyph();
			}

			@Override
			public Object create() {
				return createDefault();
			}
		});
	}

	/**
	 * A null layer throws InvalidDataException at once; scale and text settings are captured here,
	 * so later changes to the layer's matrix are not seen by this instance.
	 */
	public PsdTextLayouter(SmartObjectLayer layer) {
		if (layer == null) {
			throw new InvalidDataException();
		}
		this.layer = layer;
		this.scale = ClutBase.extractScale(this.layer.getTransformMatrix());
		this.textSettings = TypeUtils.isOfType(this.layer.getTextResource(), TextLayerInfo.class)
				? (TextSettings) this.layer.getTextSettings() : null;
	}

	/**
	 * Returns a blank surface the size of the layer bounds when there is no TextLayerInfo;
	 * otherwise the returned surface holds the final, transformed pixels.
	 */
	public final Element2 render() {
		Element2 result = null;
		TextLayerInfo textInfo = (TextLayerInfo) TypeUtils.castTo(layer.getTextResource(), TextLayerInfo.class);
		if (textInfo == null) {
			return new ModuleContext((PsdImage) layer.getContainer(), layer.getBounds().getSize());
		}

		Size2 shape = layer.getTextBounds().getSize();
		// Orientation 0 keeps the text bounds; any other value swaps them, so 200x50 bounds give a
		// 50x200 pane.
		Size2 size = textSettings.getOrientation() == 0 ? shape : new Size2(shape.getHeight(), shape.getWidth());

		TextLayout layout = createLayout(textSettings.getTextPortions(), size);
		setLayout(layout);

		TextLayout m = layout;
		try {
			result = renderLines(m, (PsdImage) layer.getContainer());
			result = trimBottom(result);

			Segment preifxSg = null;
			// Orientation 2 asks applyTransform to rotate the final pixels by 90 degrees.
			boolean prevRotatRight = textSettings.getOrientation() == 2;

			// The one-element array acts as an out parameter; every path through applyTransform
			// fills slot 0, so the segment read below is never null.
			Segment[] refArr = new Segment[] { preifxSg };
			boolean transformed = applyTransform(result, layer.getTransformMatrix(), refArr, prevRotatRight);

			Segment psueudoSg = refArr[0];
			if (transformed) {
				// Without a transform or rotation the segment just holds the surface's own pixels,
				// so the surface is kept as is.
				result = replaceSurface(result, psueudoSg.getPixels(), psueudoSg.getBounds());
			}

			if (LayerBoundsAdjuster.isRequired(layer)) {
				LayerBoundsAdjuster boundsAdjuster = new LayerBoundsAdjuster();
				boundsAdjuster.adjust(layer, psueudoSg.getBounds(), psueudoSg.getPixels());

				result = replaceSurface(result, boundsAdjuster.getPixels(), boundsAdjuster.getBounds());
				// The segment must follow the adjusted bounds and pixels, because updateBounds
				// reads its size and pixels next.
				psueudoSg.setBounds(boundsAdjuster.getBounds());
				psueudoSg.setPixels(boundsAdjuster.getPixels());
			}

			updateBounds(m, psueudoSg.getBounds().getSize(), psueudoSg.getPixels());

			return result;
		} catch (RuntimeException e) {
			if (result != null) {
				result.dispose();
			}
			throw e;
		}
	}

	/**
	 * The bounds are compared with !=, by reference; when they differ, the old surface is disposed
	 * and a new one of the region's size takes the payload.
	 */
	private Element2 replaceSurface(Element2 previous, int[] payload, Rectangle2 updateRegion) {
		Element2 result = previous;
		if (previous.getBounds() != updateRegion) {
			previous.dispose();
			result = new ModuleContext((PsdImage) layer.getContainer(), updateRegion.getSize());
		}
		result.savePixels(updateRegion, payload);
		return result;
	}

	// Drops the fully transparent rows at the bottom of the surface.
	private Element2 trimBottom(Element2 surface) {
		// A zero-size surface has nothing to scan, so it is returned untouched.
		if (surface.getWidth() == 0 || surface.getHeight() == 0) {
			return surface;
		}

		Element2 result = surface;
		int[] stride = result.loadPixels(result.getBounds());
		int imageWidth = result.getWidth();
		int biggerNDelta = result.getHeight();
		int trimmedHeight = biggerNDelta;

		// Scans rows from the bottom; the first non-zero pixel sets the height to row + 1 and sets
		// row to 0, so the outer decrement ends the loop. Example: height 10 with the lowest ink
		// in row 6 gives 7. If every pixel is zero, the full height is kept.
		for (int row = trimmedHeight - 1; row >= 0; row--) {
			for (int col = 0; col < imageWidth; col++) {
				if (stride[row * imageWidth + col] != 0) {
					trimmedHeight = row + 1;
					row = 0;
					break;
				}
			}
		}

		// Pixels are row-major, so the kept rows are the first width * trimmedHeight values of the
		// loaded buffer.
		if (biggerNDelta != trimmedHeight) {
			result.dispose();
			result = new ModuleContext((PsdImage) layer.getContainer(), new Canvas(imageWidth, trimmedHeight));
			result.savePixels(result.getBounds(), stride);
		}

		return result;
	}

	private static ModuleContext renderLines(TextLayout layout, PsdImage modulePivot) {
		ModuleContext rasterizer = null;
		try {
			// The surface covers the whole layout bounds; each glyph is drawn at the position
			// buildGlyphs gave it.
			rasterizer = new ModuleContext(modulePivot, layout.getBounds().getSize());
			Graphics renderer = new Graphics(rasterizer);
			GenericList<RunStyleEntry<Glyph, ColorStop>> glyphs = buildGlyphs(layout);
			RunStyleEntry<Glyph, ColorStop> currGlyphEntry = null;

			for (int i = 0; i < glyphs.size(); i++) {
				currGlyphEntry = glyphs.get_Item(i);
				Glyph currGlyph = currGlyphEntry.getKey().cloneGlyph();
				// The descent is the font size divided by the glyph's size ratio; baseOffsetY then
				// moves the baseline up from the layout's vertical offset by that amount.
				float currDescent = (float) (currGlyph.style.font.getSize() / currGlyph.style.sizeRatio);
				float baseOffsetY = layout.getOffset().getY() - currDescent;
				// Only orientation 2 with a rotatable glyph takes the rotated path; all other
				// glyphs are drawn straight onto the main surface.
				boolean needRotate = layout.getOrientation() == 2 && currGlyph.rotatable;

				if (needRotate) {
					// A rotated glyph is drawn into its own surface of its measured size, rotated
					// by -90 degrees and translated back into view, then drawn onto the main
					// surface shifted down by baseOffsetY.
					ModuleContext glyphRasterizer = new ModuleContext(modulePivot, currGlyph.measuredSize.toCanvas());
					try {
						Graphics glyphRenderer = new Graphics(glyphRasterizer);
						glyphRenderer.rotateTransform(-90f);
						glyphRenderer.translateTransform(-glyphRasterizer.getWidth() - currDescent,
								-baseOffsetY - currDescent);

						glyphRenderer.drawString(currGlyph.text, currGlyph.style.font,
								new SolidBrush(currGlyph.style.color), 0f, 0f);

						ColorStop currPosition = currGlyphEntry.getValue();
						renderer.drawImage(glyphRasterizer,
								new ColorStop(currPosition.getX(), currPosition.getY() + baseOffsetY));
					} finally {
						if (glyphRasterizer != null) {
							glyphRasterizer.dispose();
						}
					}
				} else {
					ColorStop glyphPos = currGlyphEntry.getValue();
					renderer.drawString(currGlyph.text, currGlyph.style.font, new SolidBrush(currGlyph.style.color),
							glyphPos.getX(), glyphPos.getY());
				}
			}
			return rasterizer;
		} catch (RuntimeException e) {
			// On failure the half-drawn surface is disposed, so the caller never gets it.
			if (rasterizer != null) {
				rasterizer.dispose();
				rasterizer = null;
			}
			throw e;
		}
	}

	private static GenericList<RunStyleEntry<Glyph, ColorStop>> buildGlyphs(TextLayout layout) {
		GenericList<RunStyleEntry<Glyph, ColorStop>> glyphs = new GenericList<RunStyleEntry<Glyph, ColorStop>>();
		Size2 layoutSize = layout.areaSize;
		TextLine[] rows = layout.getLines();
		int firstRow = layout.getFirstLineIndex();
		// The pen starts at the negated layout offset; X is reset at every row, while Y keeps
		// adding each row's lineOffset.
		ColorStop layoutOffset = new ColorStop(-layout.getOffset().getX(), -layout.getOffset().getY());
		for (int iRow = firstRow; iRow < rows.length; iRow++) {
			TextLine row = rows[iRow];
			layoutOffset.setX(-layout.getOffset().getX());

			// Alignment moves the whole row inside the area width; see alignOffset for the
			// numbers.
			float offsetX = alignOffset(row.getAlignment(), row.getBounds().getSize(), layout.areaSize);
			layoutOffset.setX(layoutOffset.getX() + offsetX);
			layoutOffset.setY(layoutOffset.getY() + lineOffset(rows, iRow));

			// Empty lines still move Y down but emit no glyphs.
			if (row.isEmptyLine()) {
				continue;
			}

			// With a non-empty area, the first row whose bottom passes the area height plus the
			// overflow tolerance stops the whole walk, and later rows are dropped.
			if (!layoutSize.isEmpty()
					&& layoutOffset.getY() + row.getLineHeight() > layoutSize.getHeight() + layout.getOverflowTolerance()) {
				return glyphs;
			}

			for (int iGlyph = 0; iGlyph < row.getGlyphs().size(); iGlyph++) {
				Glyph glyph = row.getGlyphs().get_Item(iGlyph).cloneGlyph();

				float glyphXL2R = layoutOffset.getX() + glyph.inkBounds.getRight();
				// A glyph whose ink right edge passes the area width by more than half a unit ends
				// the row; the rest of that row is dropped.
				if (!layoutSize.isEmpty() && glyphXL2R > layoutSize.getWidth() + 0.5f) {
					break;
				}
				// Hidden glyphs emit nothing but still move the pen by their cell width.
				if (!glyph.hidden) {
					ColorStop pos = new ColorStop(layoutOffset.getX() + glyph.cellBounds.getX(),
							layoutOffset.getY() + glyph.cellBounds.getY());
					// Adds lineHeight minus ascent so every glyph in the row shares one baseline.
					pos.setY(pos.getY() + (row.getLineHeight() - glyph.ascent));
					glyphs.addItem(new RunStyleEntry<Glyph, ColorStop>(glyph, pos));
				}
				layoutOffset.setX(layoutOffset.getX() + glyph.cellBounds.getRight());
			}
		}
		return glyphs;
	}

	/**
	 * Horizontal offset of a line inside the pane.
	 *
	 * @param alignment
	 *            0 (default) left, 1 center, 2 right
	 */
	public static float alignOffset(int alignment, Size2 lineSize, Size2 paneSize) {
		// Example: a 120-wide line in a 300-wide pane gives 90 when centered and 180 when
		// right-aligned; a line wider than the pane gives a negative offset, and any other value
		// gives 0.
		if (alignment == 1) {
			return (paneSize.getWidth() - lineSize.getWidth()) / 2f;
		}
		if (alignment == 2) {
			return paneSize.getWidth() - lineSize.getWidth();
		}
		return 0f;
	}

	// Vertical offset of a line relative to the line before it.
	public static float lineOffset(TextLine[] rows, int i) {
		// The first row, a negative or out-of-range index and a null array all give 0.
		if (i == 0 || i < 0 || rows == null || i >= rows.length) {
			return 0f;
		}
		TextLine row = rows[i];
		TextLine prevRow = rows[i - 1];
		// Type 1 uses the previous row's leading; type 0 uses this row's leading plus the height
		// difference, so leading 12 with heights 20 then 16 gives 16; any other type gives 0.
		if (row.getLeadingType() == 1) {
			return prevRow.getLeading();
		} else if (row.getLeadingType() == 0) {
			return row.getLeading() + (prevRow.getLineHeight() - row.getLineHeight());
		} else {
			return 0;
		}

	}

	private static boolean applyTransform(Element2 surface, double[] txdata, Segment[] refSge, boolean _isGlyph) {
		// A zero-size surface gets an empty pixel segment and returns false at once, so
		// orientation 2 rotation is skipped too.
		if (surface.getBounds().getWidth() == 0 || surface.getBounds().getHeight() == 0) {
			refSge[0] = new Segment(new int[0], surface.getBounds());
			return false;
		}
		boolean result = false;
		FormulaException deform = new FormulaException();
		deform.setMatrix(txdata);
		// With no transform, the segment just copies the surface pixels at their bounds.
		if (!deform.hasTransform()) {
			int[] buffer = surface.loadPixels(surface.getBounds());
			refSge[0] = new Segment(buffer, surface.getBounds());
		} else {
			// Otherwise the compositor renders the surface through the matrix into the path data,
			// whose pixels and bounds become the segment.
			PathData ctxPath = new PathData(txdata, surface.getBounds().getSize());
			LayerCompositor ctxLC = new LayerCompositor(surface, ctxPath);
			RegionRenderer.process(surface.getBounds(), ctxLC);

			refSge[0] = new Segment(ctxPath.getPixels(), ctxPath.getBounds());
			result = true;
		}

		if (_isGlyph) {
			// Width and height go in swapped; afterwards the segment gets the rotated pixels and
			// bounds at the origin with the rotated size.
			Rotate90Transform rotate = new Rotate90Transform(refSge[0].getBounds().getHeight(),
					refSge[0].getBounds().getWidth());
			rotate.rotate(refSge[0].getBounds(), refSge[0].getPixels(), ChangeSource.getEmpty(),
					new ChangeSource(refSge[0].getBounds().getSize()));
			refSge[0].setPixels((int[]) rotate.getPixelBuffer().getData());
			refSge[0].setBounds(new Rectangle2(ChangeSource.getEmpty(), rotate.getRotatedSize()));
			result = true;
		}

		return result;
	}

	private static Glyph[] splitGlyphs(String text, TextRunStyle style, CellAddressFormatter template) {
		// Makes one glyph per char, each with its own style clone, so later edits to one glyph's
		// style do not reach the others.
		Glyph[] glyphs = new Glyph[text.length()];
		for (int iChar = 0; iChar < text.length(); iChar++) {
			String symbol = CharUtils.charToString(text.charAt(iChar));
			Size2 measured = Graphics.measureStringLayout(symbol, style.font, Size2.getEmpty(), null, template, false);

			BrushTransform m;
			// A zero-width or zero-height measurement gets an empty transform at the origin
			// instead of a full measureString call.
			if (measured.getWidth() == 0 || measured.getHeight() == 0) {
				m = new BrushTransform(ColorStop.getEmpty(), measured);
			} else {
				m = Graphics.measureString(style.font, symbol, template);
			}
			glyphs[iChar] = new Glyph(symbol, m, measured, style.cloneStyle());
		}
		return glyphs;
	}

	private static TextLine widestLine(TextLine[] rows) {
		if (rows == null || rows.length == 0) {
			return null;
		}
		TextLine wl = rows[0];
		// Strict > keeps the earliest row on ties, and if every width is 0 the first row is
		// returned.
		float widest = 0;
		for (TextLine row : rows) {
			if (row.getBounds().getWidth() > widest) {
				widest = row.getBounds().getWidth();
				wl = row;
			}
		}
		return wl;
	}

	private TextLayout createLayout(TextLayer[] textLines, Size2 pane) {
		TextLine[] rows = buildLines(textLines);
		TextLayout rtl = new TextLayout(rows, layer.getTextBox(), pane);
		rtl.setOrientation(textSettings.getOrientation());
		// Lines wrap only when the area has a size; bounds are computed in both cases.
		if (!rtl.areaSize.isEmpty()) {
			rtl.wrapLines();
		}
		rtl.computeBounds();
		return rtl;
	}

	private TextLine[] buildLines(TextLayer[] layers) {
		TextLayer previous = null;
		int iRow = 0;
		GenericList<TextLine> rows = new GenericList<TextLine>();
		for (int iLayer = 0; iLayer < layers.length; iLayer++) {
			TextLayer current = layers[iLayer];

			boolean isEmpty = StringFormatter.isNullOrEmpty(StringFormatter.trim(
					ClutBase.normalizeLineBreaks(current.getText()), ClutBase.getLineBreakChars()));
			if (previous == null && isEmpty) {
				continue;
			}

			// A portion whose previous text matches the first line-break char starts a new row
			// index.
			if (previous != null
					&& StringFormatter.matches(ClutBase.normalizeLineBreaks(previous.getText()),
							CharUtils.charToString(ClutBase.getLineBreakChars()[0]))) {
				iRow += 1;
			}

			// True when row iRow already exists as the last row. Example: the first portion sees 0
			// rows and iRow 0, so it makes a new line; the next portion in the same row sees 1
			// row, so its glyphs join row 0.
			boolean firstLineInRow = 1 + iRow == rows.size();

			// An empty portion that does not continue an existing row becomes a line holding only
			// a line-break glyph.
			if (isEmpty && !firstLineInRow) {
				rows.addItem(createRun(current));
			} else {
				Glyph[] glyphs = buildLayerGlyphs(current);
				if (firstLineInRow) {
					rows.get_Item(iRow).getGlyphs().addRange(glyphs);
				} else {
					rows.addItem(new TextLine(glyphs));
				}
			}
			previous = current;
		}
		return rows.toArray(new TextLine[0]);
	}

	/*
	 * Builds a line that holds only a line-break glyph for an empty text portion.
	 */
	private TextLine createRun(TextLayer layer) {
		FontDetails baseFd = resolveFont(layer.getStyle());
		float fontSize = computeWidth(layer, baseFd.getSize());
		int position = ClutBase.toAlignment(layer.getParagraph().getJustification());
		float lineHeight = computeLeading(layer.getStyle());
		TextRunStyle style = new TextRunStyle(baseFd, fontSize, layer.getParagraph().getSpacing(), lineHeight, position,
				layer.getStyle());
		// The break glyph has empty metrics and size, so it carries the style and line height but
		// no measured extent.
		Glyph glyph = new Glyph(CharUtils.charToString(ClutBase.getLineBreakChars()[0]),
				BrushTransform.getEmpty(), Size2.getEmpty(), style);
		return new TextLine(glyph);
	}

	private Glyph[] buildLayerGlyphs(TextLayer layer) {
		// Prepared text that ends up empty yields no glyphs, so the row gets nothing from this
		// portion.
		String text = ClutBase.prepareText(layer.getText(), true);
		if (StringFormatter.isNullOrEmpty(text)) {
			return new Glyph[0];
		}

		GenericList<Glyph> dwords = new GenericList<Glyph>();
		// Leading and alignment are worked out once per portion; the line height and font come
		// from each run.
		float lineHeight = computeLeading(layer.getStyle());
		int position = ClutBase.toAlignment(layer.getParagraph().getJustification());

		FontDetails baseFd = resolveFont(layer.getStyle());
		RunStyleEntry<FontDetails, String>[] runs = splitRuns(layer.getStyle().getFontCaps(), baseFd, text);

		for (int iRun = 0; iRun < runs.length; iRun++) {
			RunStyleEntry<FontDetails, String> run = runs[iRun];
			FontDetails wordFd = run.getKey();
			String word = run.getValue();

			float fontSize = computeWidth(layer, wordFd.getSize());
			TextRunStyle style = new TextRunStyle(wordFd, fontSize, layer.getParagraph().getSpacing(), lineHeight,
					position, layer.getStyle());
			Glyph[] glyphs = splitGlyphs(word, style.cloneStyle(), new CellAddressFormatter() {
				@Override
				public BitStream getStream() {
					// Glyph measurement reads font data through the layer's bit stream.
					return PsdTextLayouter.this.layer.getBitStream();
				}
			});

			dwords.addRange(glyphs);
		}

		return dwords.toArray(new Glyph[0]);
	}

	private FontDetails resolveFont(TextStyle style) {
		FontInfo baseFI = FontCatalog.findFont(style.getFontName(), true);
		// A font missing from the catalog gets a bare FontInfo with only the family name, which is
		// then used as the font name.
		if (baseFI == null) {
			baseFI = new FontInfo();
			baseFI.setFamilyName(style.getFontName());
		}

		// Bits 1, 2, 4 and 8 are added for faux bold, faux italic, underline and strikethrough.
		// When a flag is off, the style is ORed with itself and stays unchanged. The sum is kept
		// in a local value, so the catalog's font info is left unchanged for later runs.
		int fontStyle = baseFI.getStyle() | (style.isFauxBold() ? 1 : baseFI.getStyle());
		fontStyle |= style.isFauxItalic() ? 2 : fontStyle;
		fontStyle |= style.getUnderline() ? 4 : fontStyle;
		fontStyle |= style.isStrikethrough() ? 8 : fontStyle;
		String fontName = baseFI.getFullName() != null ? baseFI.getFullName() : baseFI.getFamilyName();
		FontDetails baseFd = adjustFont(
				new FontDetails(fontName, (float) style.getFontSize(), fontStyle, 2));

		// Baseline 1 scales the size by the superscript factor and 2 by the subscript factor; size
		// 12 with a factor of 0.5 gives 6.
		if (style.getBaseline() == 1) {
			baseFd = new FontDetails(baseFd.getName(), baseFd.getSize() * textSettings.getSuperscriptSize(),
					baseFd.getStyle(), baseFd.getUnit());
		} else if (style.getBaseline() == 2) {
			baseFd = new FontDetails(baseFd.getName(), baseFd.getSize() * textSettings.getSubscriptSize(),
					baseFd.getStyle(), baseFd.getUnit());
		}
		return baseFd;
	}

	private float computeLeading(TextStyle style) {
		// The result is baseline shift times scale, raised by auto-leading times the superscript
		// position or lowered by auto-leading times the subscript position, then rounded to 5
		// decimals; shift 2 at scale 1.5 with no baseline gives 3.
		float autoLead = SmartObjectLayer.computeAutoLeading((float) style.getFontSize(), scale);
		float lineHeight = (float) style.getBaselineShift() * scale;
		if (style.getBaseline() == 1) {
			lineHeight += autoLead * textSettings.getSuperscriptPosition();
		} else if (style.getBaseline() == 2) {
			lineHeight -= autoLead * textSettings.getSubscriptPosition();
		}
		return (float) MathUtil.round(lineHeight, 5);
	}

	private float computeWidth(TextLayer layer, float size) {
		// Style leading times scale, rounded to 2 decimals; zero leading or auto leading uses size
		// times the paragraph's auto-leading factor instead, so size 10 with factor 1.2 gives 12.
		double fontSize = MathUtil.round(layer.getStyle().getLeading() * scale, 2);
		if (fontSize == 0 || layer.getStyle().isAutoLeading()) {
			fontSize = size * layer.getParagraph().getAutoLeading();
		}
		return (float) fontSize;
	}

	private FontDetails adjustFont(FontDetails font) {
		FontDetails adjusted = layer.adjustFontSize(font, font.getSize(), scale);
		String _fontName = fontNameOrDefault();// it's a default font of the file
		// The document's default font name replaces the adjusted font only when that font is
		// unavailable and the name is non-empty.
		if (!SmartObjectLayer.isFontAvailable(adjusted, new CellAddressFormatter() {
			@Override
			public BitStream getStream() {
				return layer.getBitStream();
			}
		}) && !StringFormatter.isNullOrEmpty(_fontName)) {
			adjusted = SmartObjectLayer.withFontName(adjusted, _fontName);
		}
		return adjusted;
	}

	private String fontNameOrDefault() {
		PsdImage psd = TypeUtils.castTo(layer.getContainer(), PsdImage.class);
		// A container that is not a PsdImage yields an empty name, which turns off the fallback in
		// adjustFont.
		return psd != null ? psd.getDefaultFontName() : StringFormatter.EMPTY;
	}

	@SuppressWarnings("unchecked")
	private RunStyleEntry<FontDetails, String>[] splitRuns(int capsStyle, FontDetails baseFd, String text) {
		GenericList<RunStyleEntry<FontDetails, String>> words = new GenericList<RunStyleEntry<FontDetails, String>>();

		// Caps style 0, or text that is only line-break chars, gives one unchanged run; style 2
		// gives one upper-cased run.
		if (capsStyle == 0
				|| StringFormatter.isNullOrEmpty(StringFormatter.trim(text, ClutBase.getLineBreakChars()))) {
			words.add(new RunStyleEntry<FontDetails, String>(baseFd, text));
		} else if (capsStyle == 2) {
			words.add(new RunStyleEntry<FontDetails, String>(baseFd, StringFormatter.toUpper(text)));
		} else if (capsStyle == 1) {
			// The smaller size is rounded to a whole number: 12 with a factor of 0.7 gives 8.4,
			// then 8.
			float fontSize = (float) MathUtil.round(baseFd.getSize() * textSettings.getSmallCapSize(), 0);
			FontDetails prvFd = new FontDetails(baseFd.getName(), fontSize, baseFd.getStyle(),
					baseFd.getUnit(), baseFd.getCharacterSet());
			String _text = StringFormatter.EMPTY;
			// The text is non-blank here, so char 0 exists; starting from its case means the first
			// run is never empty.
			boolean isUpperCaps = CharUtils.isUpper(text.charAt(0));
			for (int iSym = 0; iSym < text.length(); iSym++) {
				String c = CharUtils.charToString(text.charAt(iSym));
				boolean isC2Ucaps = CharUtils.isUpperAt(c, 0);
				// A change of case closes the current run: an upper run is stored upper-cased in
				// the smaller font, a lower run unchanged in the base font. Tracing "Hello" gives
				// ("H", small) and then ("ello", base).
				if (isC2Ucaps && isUpperCaps) {
					_text = StringFormatter.concat(_text, c);
				} else if (isC2Ucaps || isUpperCaps) {
					if (isC2Ucaps) {
						words.add(new RunStyleEntry<FontDetails, String>(baseFd, _text));
						_text = c;
						isUpperCaps = true;
					} else {
						words.add(new RunStyleEntry<FontDetails, String>(prvFd, StringFormatter.toUpper(_text)));
						_text = c;
						isUpperCaps = false;
					}
				} else {
					_text = StringFormatter.concat(_text, c);
				}
			}

			if (isUpperCaps) {
				words.add(new RunStyleEntry<FontDetails, String>(prvFd, StringFormatter.toUpper(_text)));
			} else {
				words.add(new RunStyleEntry<FontDetails, String>(baseFd, _text));
			}
		}
		return words.toArray(new RunStyleEntry[0]);
	}

	private void updateBounds(TextLayout layout, Canvas prev, int[] payload) {
		// A zero-size result leaves the layer's bounds and data as they are.
		if (prev.getWidth() == 0 || prev.getHeight() == 0) {
			return;
		}
		Canvas canvas = layout.areaBounds.getSize();
		TextLine wl = widestLine(layout.getLines());
		int pass1Align = wl.getAlignment();
		// The widest line's alignment places the final pixels inside the area: width 120 in a
		// 300-wide area, centered, moves left by 90, with the int cast dropping any fraction.
		float pass1Offset = PsdTextLayouter.alignOffset(pass1Align, Canvas.toSize2(prev),
				Canvas.toSize2(canvas));

		layer.setLeft(layer.getLeft() + (int) pass1Offset);
		layer.setRight(layer.getLeft() + prev.getWidth());
		layer.setBottom(layer.getTop() + prev.getHeight());

		// A new cached data source of the final size is made only when the layer size differs and
		// raw data is not in use or not available; the payload, if any, is then written at the
		// origin.
		if (layer.getBounds().getSize() != canvas
				&& (!layer.getUseRawData() || !layer.isRawDataAvailable())) {

			layer.setDataSource(new CachedImageSource(prev.getWidth(), prev.getHeight(), layer.getPixelDataFormat(),
					layer.getPalette()));
			if (payload != null) {
				layer.savePixels(new Rectangle2(ChangeSource.getEmpty(), prev), payload);
			}
		}
	}

}

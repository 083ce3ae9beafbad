/*
 * Lays out the slides of a presentation as handout pages, with several slides per page in a grid.
 * The pages go out as SVG pages through a PageWriter, as frames of one multi-frame bitmap stream,
 * or as HTML saved from a generated presentation. Every output path first calls arrangeSlides,
 * which filters the requested slide numbers and groups them into batches. Each batch holds cell
 * rectangles from computeCellLayout, cropped by fitToPage, and the batches field is the state the
 * later steps share. When comment printing is on, layoutComments builds extra comment-table pages
 * in a temporary presentation, placed right after the batch they belong to.
 */
package com.belvovio.metadata.internal.tablestyles;

import java.util.Iterator;
import com.belvovio.metadata.internal.tablestyles.Collections.Generic.ItemList;
import com.belvovio.metadata.internal.tablestyles.Collections.Generic.KeyValuePair2;
import com.belvovio.metadata.internal.tablestyles.exceptions.ArgumentException2;
import com.belvovio.metadata.internal.tablestyles.internal.svg.SvgDocument;
import com.belvovio.metadata.internal.tablestyles.internal.io.SeekableStream;
import com.belvovio.metadata.internal.tablestyles.internal.imaging.ParameterList;
import com.belvovio.metadata.internal.tablestyles.internal.imaging.ParameterValue;
import com.belvovio.metadata.internal.tablestyles.internal.imaging.ImageCodecInfo;
import com.belvovio.metadata.internal.tablestyles.internal.imaging.EncoderParam;
import com.belvovio.metadata.internal.tablestyles.internal.util.UnitConverter;
import com.belvovio.metadata.internal.tablestyles.internal.util.CommentMap;
import com.belvovio.metadata.internal.tablestyles.internal.cache.ResourceCache;
import com.belvovio.metadata.internal.tablestyles.internal.resources.ResourceKey;
import com.belvovio.metadata.internal.tablestyles.internal.resources.ImageResource;
import com.belvovio.metadata.internal.tablestyles.internal.delegates.FlushCallback;
import com.belvovio.metadata.internal.c.a.s.internal.brush.Bitmap;
import com.belvovio.metadata.internal.c.a.s.internal.brush.ImageSize;
import com.belvovio.metadata.internal.c.a.s.internal.brush.RectF;
import com.belvovio.metadata.internal.c.a.s.internal.brush.SizeF;
import com.belvovio.metadata.internal.c.a.s.internal.brush.PointF;
import com.belvovio.metadata.internal.c.a.s.internal.brush.ColorValue;
import com.belvovio.metadata.internal.convert.TypeConverter;
import com.belvovio.metadata.internal.tablestyles.ms.System.EnumHelper2;
import com.belvovio.metadata.internal.tablestyles.ms.System.Disposable;
import com.belvovio.metadata.internal.tablestyles.ms.System.IntegerFormatter;
import com.belvovio.metadata.internal.tablestyles.ms.System.SystemArray;
import com.belvovio.metadata.internal.tablestyles.ms.System.StringHelper;
import com.belvovio.metadata.internal.tablestyles.ms.System.DateFormatter;
import com.belvovio.metadata.internal.tablestyles.internal.pdf.PageWriter;

class HandoutRenderer extends BaseRenderer {
	/**
	 * Supplies the handout type, which sets slides per page and cell order, and the print flags
	 * for slide numbers, frames and comments.
	 */
	private final HandoutOptions options;
	private boolean includeHidden;
	/**
	 * One list per output page, each holding up to getSlidesPerPage() positioned slides. It is
	 * rebuilt by arrangeSlides, and each render path calls that before reading it.
	 */
	private ItemList<ItemList<SlideItem>> batches;
	/**
	 * Text style applied to comment table cells only when non-null, and to each author block made
	 * by createTextBlock.
	 */
	private TextStyle3 textStyle;

	private ItemList<ItemList<SlideItem>> getBatches() {
		return batches;
	}

	private void setBatches(ItemList<ItemList<SlideItem>> value) {
		batches = value;
	}

	public final SizeF getSlideSize() {
		return ((SlideSection) getPresentation().getSlideSizeSettings()).getSize();
	}

	public final SizeF getNotesSize() {
		return ((NotesSection) getPresentation().getNotesSizeSettings()).getSize();
	}

	public final boolean isIncludeHidden() {
		return includeHidden;
	}

	public final void setIncludeHidden(boolean value) {
		includeHidden = value;
	}

	public final PageRoot getPageRoot() {
		return (PageRoot) page;
	}

	public final int getSlidesPerPage() {
		return getLayoutSlideCount();
	}

	/**
	 * Maps the handout type to a slide count. Types 3 and 4, 5 and 6, and 7 and 8 share a count
	 * and differ only in the cell order chosen in computeCellLayout.
	 */
	private int getLayoutSlideCount() {
		switch (options.getHandoutType()) {
			case 0:
				return 1;
			case 1:
				return 2;
			case 2:
				return 3;
			case 3:
			case 4:
				return 4;
			case 5:
			case 6:
				return 6;
			case 7:
			case 8:
				return 9;
		}
		// Any other handout type is rejected, with the LayoutKind name of the value as the
		// message.
		throw new ArgumentException2(EnumHelper2.getName(LayoutKind.class, options.getHandoutType()));
	}

	/**
	 * Only stores its inputs; batches stay null until one of the render methods calls
	 * arrangeSlides.
	 */
	public HandoutRenderer(PageRoot ownerPage, HandoutOptions options, boolean includeHidden) {
		super(ownerPage);
		this.options = options;
		setIncludeHidden(includeHidden);
	}

	private void arrangeSlides(int[] slides) {
		// Cells come in reading order for the handout type, and there are exactly
		// getSlidesPerPage() of them.
		RectF[] bounds = computeCellLayout();
		// All cells of one layout have the same size, so the first cell decides the single crop
		// size used for every slide.
		SizeF cropSize = fitToPage(bounds[0].getSize().copy()).copy();
		// Centers the crop inside each cell. Example: a cell at (40,40) of 320x230 with a 150x200
		// crop becomes (125,55,150,200).
		for (int i = 0; i < bounds.length; i++) {
			bounds[i] = new RectF(bounds[i].getX() + (bounds[i].getWidth() - cropSize.getWidth()) / 2.0f,
					bounds[i].getY() + (bounds[i].getHeight() - cropSize.getHeight()) / 2.0f, cropSize.getWidth(),
					cropSize.getHeight());
		}
		// Requested numbers are 1-based. Numbers out of range and null slides are skipped, and so
		// are hidden slides unless includeHidden is set. Duplicates are kept, so a repeated number
		// prints twice, and the list holds 0-based indices.
		ItemList<Integer> slideRange = new ItemList<>();
		for (int slide : slides) {
			if (slide >= 1 && slide <= getPresentation().getSlides().size()) {
				SlideShape slideShape = (SlideShape) getPresentation().getSlides().getSlide(slide - 1);
				if (slideShape != null && (!slideShape.isHidden() || isIncludeHidden())) {
					slideRange.addItem(slide - 1);
				}
			}
		}
		// Example with 4 per page and six kept slides: positions run 0,1,2,3,0,1, giving one batch
		// of four and one of two.
		setBatches(new ItemList<>());
		ItemList<SlideItem> batch = new ItemList<>();
		for (int i = 0; i < slideRange.size(); i++) {
			int position = i % getSlidesPerPage();
			SlideItem batchSlide = new SlideItem();
			batchSlide.setSlide(getPresentation().getSlides().getSlide(slideRange.get_Item(i)));
			batchSlide.setBounds(bounds[position].copy());
			// A position of 0 after the first slide closes the full batch. The i > 0 guard keeps
			// an empty batch from being added before slide 0.
			if (position == 0 && i > 0) {
				getBatches().addItem(batch);
				batch = new ItemList<>();
			}
			batch.addItem(batchSlide);
		}
		// Adds the trailing partial batch. With no kept slides no batch is added, so the callers
		// produce no pages.
		if (batch.size() > 0) {
			getBatches().addItem(batch);
		}
	}

	final void renderPages(PageWriter pw, int[] slides, boolean bmp, ResourceCache<ResourceKey, ImageResource> resCache,
						   RenderOptions opts, ItemList<Integer> slideREIDs, CancelToken cancellationToken) {
		// Slide size passed through UnitConverter.toInches with a 72.0 basis; it sizes every
		// SvgDocument written below.
		SizeF renderSlideSize = new SizeF((float) UnitConverter.toInches(getSlideSize().getWidth(), 72.0),
				(float) UnitConverter.toInches(getSlideSize().getHeight(), 72.0));
		// One graphics context, and so one resource cache, is shared by all batch pages and
		// comment pages of this call.
		GraphicsContext gc = new GraphicsContext(getPageRoot(), resCache, opts);
		arrangeSlides(slides);
		// Counts every written page, comment pages included, and is the number that renderBatch
		// and renderNotesSlide print.
		int pageNum = 1;
		Iterator batchEnum = getBatches().getEnumerator();
		try {
			while (batchEnum.hasNext()) {
				ItemList<SlideItem> currentBatch = (ItemList<SlideItem>) batchEnum.next();
				SvgDocument svgDocument = new SvgDocument(renderSlideSize.getWidth(), renderSlideSize.getHeight());
				// A fresh renderer per page, at 72 by 72 resolution over the slide size, collects
				// that page's content only.
				PageRenderer pageRen = new PageRenderer(TypeConverter.castToInt(getSlideSize().getWidth(), 13),
						TypeConverter.castToInt(getSlideSize().getHeight(), 13), 72.0f, 72.0f, bmp, opts,
						getPresentation().getRenderingState(), slideREIDs);
				renderBatch(pageRen, gc, opts, currentBatch, pageNum++);
				svgDocument.setContent(pageRen.getContent());
				// The callback given to the writer calls throwIfInterruptionRequested, so writing
				// can stop between or during pages. Its identifier combines the token's identity
				// hash with a fixed method-name string.
				pw.writePage(svgDocument, new FlushCallback() {
					@Override
					public String getDelegateId() {
						return System.identityHashCode(cancellationToken)
								+ "Aspose.Slides.InterruptionToken.ThrowIfInterruptionRequested()";
					}

					@Override
					public void invoke() {
						cancellationToken.throwIfInterruptionRequested();
					}
				});
				// Every slide of the batch is put into the map, even one with no comments. The
				// temporary presentation is only built when at least one slide has a comment.
				if (options.isPrintComments()) {
					boolean renderComments = false;
					CommentMap comments = new CommentMap(Integer.class, Comment[].class);
					Iterator itemEnum = currentBatch.getEnumerator();
					try {
						while (itemEnum.hasNext()) {
							SlideItem current = (SlideItem) itemEnum.next();
							Comment[] slideComments = current.getSlide().getComments(null);
							if (slideComments.length > 0) {
								renderComments = true;
							}
							comments.addItem(current.getSlide().getSlideNumber(), slideComments);
						}
					} finally {
						if (TypeConverter.isInstance(itemEnum, Disposable.class)) {
							((Disposable) itemEnum).dispose();
						}
					}
					if (renderComments) {
						// The temporary presentation takes the slide size as its notes size and
						// the page root's background fill, then receives the comment pages from
						// layoutComments.
						Presentation2 tempPres = new Presentation2();
						try {
							tempPres.getNotesSizeSettings().setSize(
									((SlideSection) getPresentation().getSlideSizeSettings()).getSize().getWidth(),
									((SlideSection) getPresentation().getSlideSizeSettings()).getSize().getHeight(), 0);
							// Drops the new presentation's initial slide, so the loop below sees
							// only the pages that layoutComments adds.
							tempPres.getSlides().removeAt(0);

							tempPres.getMasters().getMaster(0).getBackground().setType((byte) 1);
							((FillFormat) tempPres.getMasters().getMaster(0).getBackground().getFillFormat())
									.copyFrom(getPageRoot().getBackground().getFillFormat());
							layoutComments(tempPres, comments, 0, true);
							Iterator slideEnum = tempPres.getSlides().getIterator();
							try {
								while (slideEnum.hasNext()) {
									Slide currentSlide = (Slide) slideEnum.next();
									svgDocument = new SvgDocument(renderSlideSize.getWidth(),
											renderSlideSize.getHeight());
									pageRen = new PageRenderer(TypeConverter.castToInt(getSlideSize().getWidth(), 13),
											TypeConverter.castToInt(getSlideSize().getHeight(), 13), 72.0f, 72.0f, bmp,
											opts, getPresentation().getRenderingState(), slideREIDs);
									// Comment pages continue the page numbering after their batch
									// page and use the same renderer settings.
									renderNotesSlide(pageRen, gc, opts, currentSlide, pageNum++);
									svgDocument.setContent(pageRen.getContent());
									pw.writePage(svgDocument, new FlushCallback() {
										@Override
										public String getDelegateId() {
											return System.identityHashCode(cancellationToken)
													+ "Aspose.Slides.InterruptionToken.ThrowIfInterruptionRequested()";
										}

										@Override
										public void invoke() {
											cancellationToken.throwIfInterruptionRequested();
										}
									});
								}
							} finally {
								if (TypeConverter.isInstance(slideEnum, Disposable.class)) {
									((Disposable) slideEnum).dispose();
								}
							}
						} finally {
							// Disposed even when rendering or cancellation throws, so the
							// temporary presentation never outlives the batch.
							if (tempPres != null) {
								tempPres.dispose();
							}
						}
					}
				}
			}
		} finally {
			if (TypeConverter.isInstance(batchEnum, Disposable.class)) {
				((Disposable) batchEnum).dispose();
			}
		}
	}

	final void renderDocument(SeekableStream stream, int[] slides, HtmlOptions options,
							  CancelToken cancellationToken) {
		Presentation2 pres = buildLayoutDocument(slides);
		try {
			// Every slide of the generated presentation is exported, numbered 1..n;
			// buildLayoutDocument already holds the batch pages and comment pages in order.
			int[] pages = new int[pres.getSlides().size()];
			for (int i = 0; i < pages.length; i++) {
				pages[i] = i + 1;
			}
			PresentationSaver.saveSlidesAsHtmlByIndex(pres, stream, pages, options, cancellationToken);
		} finally {
			// The generated presentation belongs to this method and is disposed after saving, even
			// when the save fails.
			if (pres != null) {
				pres.dispose();
			}
		}
	}

	/**
	 * Writes one image stream: the first non-null frame opens it with save, and every later batch
	 * frame or comment frame is appended to that same bitmap. Slot 0 of pl is overwritten before
	 * each call, so pl must have at least one parameter.
	 */
	final void exportImages(int[] slides, ImageCodecInfo codecInfo, SeekableStream stream,
							ExportOptions2 exportOptions, ParameterList pl, CancelToken cancellationToken) {
		SizeF renderSlideSize = new SizeF((float) UnitConverter.toInches(getSlideSize().getWidth(), 72.0),
				(float) UnitConverter.toInches(getSlideSize().getHeight(), 72.0));
		arrangeSlides(slides);
		int pageNum = 1;
		Bitmap arrangedPage = null;
		Iterator batchEnum = getBatches().getEnumerator();
		try {
			while (batchEnum.hasNext()) {
				ItemList<SlideItem> currentBatch = (ItemList<SlideItem>) batchEnum.next();
				// Cancellation is checked once per batch; the comment frames of a batch are not
				// checked separately.
				cancellationToken.throwIfInterruptionRequested();
				// An explicit image size wins. Otherwise the toPixels result at 96 is scaled by
				// dpi/96, for example 960 at DpiX 192 gives 1920. The mask reads the dpi as an
				// unsigned 32-bit value.
				int pageWidth = !exportOptions.getImageSize().isEmpty() ? exportOptions.getImageSize().getWidth()
						: TypeConverter.convertToInt(Double.valueOf(UnitConverter.toPixels(renderSlideSize.getWidth(),
						96.0) * ((exportOptions.getDpiX() & 0xffffffffL) / 96.0f)), 14);
				int pageHeight = !exportOptions.getImageSize().isEmpty() ? exportOptions.getImageSize().getHeight()
						: TypeConverter.convertToInt(Double.valueOf(UnitConverter.toPixels(renderSlideSize.getHeight(),
						96.0) * ((exportOptions.getDpiY() & 0xffffffffL) / 96.0f)), 14);
				ImageSize newSize = new ImageSize(pageWidth, pageHeight);
				Bitmap tempSlide;
				tempSlide = renderSlideBitmap(newSize.copy(), currentBatch, pageNum++);
				tempSlide.setResolution((float) (exportOptions.getDpiX() & 0xffffffffL),
						(float) (exportOptions.getDpiY() & 0xffffffffL));
				// Black-and-white conversion applies only to compression types 2 and 3 with a
				// non-zero mode, and it may return null.
				if ((exportOptions.getCompressionType() == 2 || exportOptions.getCompressionType() == 3)
						&& exportOptions.getBlackWhiteMode() != 0) {
					tempSlide = ImageFilter.toBlackWhite(tempSlide, exportOptions.getBlackWhiteMode());
				}
				// A null frame is skipped, but pageNum has already advanced, so printed numbers
				// keep counting it.
				if (tempSlide == null) {
					continue;
				}
				// The first frame written becomes arrangedPage, and every later frame in this call
				// is appended to it.
				if (arrangedPage == null) {
					arrangedPage = tempSlide;
					pl.getParams()[0] = new ParameterValue(EncoderParam.SAVE_FLAG, 18L);
					arrangedPage.save(stream, codecInfo, pl);
				} else {
					pl.getParams()[0] = new ParameterValue(EncoderParam.SAVE_FLAG, 23L);
					arrangedPage.appendFrame(tempSlide, pl);
				}
				// Comment frames are appended to the frame written just above, so arrangedPage is
				// non-null at this point.
				if (options.isPrintComments()) {
					boolean renderComments = false;
					CommentMap comments = new CommentMap(Integer.class, Comment[].class);
					Iterator itemEnum = currentBatch.getEnumerator();
					try {
						while (itemEnum.hasNext()) {
							SlideItem current = (SlideItem) itemEnum.next();
							Comment[] slideComments = current.getSlide().getComments(null);
							if (slideComments.length > 0) {
								renderComments = true;
							}
							comments.addItem(current.getSlide().getSlideNumber(), slideComments);
						}
					} finally {
						if (TypeConverter.isInstance(itemEnum, Disposable.class)) {
							((Disposable) itemEnum).dispose();
						}
					}
					if (renderComments) {
						Presentation2 tempPres = new Presentation2();
						try {
							tempPres.getNotesSizeSettings().setSize(
									((SlideSection) getPresentation().getSlideSizeSettings()).getSize().getWidth(),
									((SlideSection) getPresentation().getSlideSizeSettings()).getSize().getHeight(), 0);
							tempPres.getSlides().removeAt(0);
							layoutComments(tempPres, comments, 0, true);
							Iterator slideEnum = tempPres.getSlides().getIterator();
							try {
								while (slideEnum.hasNext()) {
									Slide currentSlide = (Slide) slideEnum.next();
									// Comment pages are drawn at the same pixel size and
									// resolution as the batch frames, so all frames match.
									tempSlide = renderSingleSlide(newSize.copy(), (SlideShape) currentSlide, pageNum++);
									tempSlide.setResolution((float) (exportOptions.getDpiX() & 0xffffffffL),
											(float) (exportOptions.getDpiY() & 0xffffffffL));
									if ((exportOptions.getCompressionType() == 2
											|| exportOptions.getCompressionType() == 3)
											&& exportOptions.getBlackWhiteMode() != 0) {
										tempSlide = ImageFilter.toBlackWhite(tempSlide, exportOptions.getBlackWhiteMode());
									}
									if (tempSlide == null) {
										continue;
									}
									pl.getParams()[0] = new ParameterValue(EncoderParam.SAVE_FLAG, 23L);
									arrangedPage.appendFrame(tempSlide, pl);
								}
							} finally {
								if (TypeConverter.isInstance(slideEnum, Disposable.class)) {
									((Disposable) slideEnum).dispose();
								}
							}
						} finally {
							if (tempPres != null) {
								tempPres.dispose();
							}
						}
					}
				}
			}
		} finally {
			if (TypeConverter.isInstance(batchEnum, Disposable.class)) {
				((Disposable) batchEnum).dispose();
			}
		}

		// Finishes the stream only when a frame was written; with no batches or only null frames
		// nothing is written at all.
		if (arrangedPage != null) {
			pl.getParams()[0] = new ParameterValue(EncoderParam.SAVE_FLAG, 20L);
			arrangedPage.finishSave(pl);
		}
	}

	/**
	 * Draws one handout page in this order: slide background, handout master shapes, each slide
	 * item in its cell, then finishPage.
	 */
	private void renderBatch(BaseCanvas canvas, GraphicsContext gc, RenderOptions opts, ItemList<SlideItem> batchSlides,
							 int pageNum) {
		// Written into the caller's options, which renderPages shares with comment pages.
		// renderNotesSlide sets it to false, so it has to be reset here for each batch.
		opts.printSlideNumbers = options.isPrintSlideNumbers();
		// Covers the whole slide area from the origin; the same bounds serve the background and
		// the master rendering.
		RotatedBounds bounds = new RotatedBounds(0, 0,
				((SlideSection) getPresentation().getSlideSizeSettings()).getSize().getWidth(),
				((SlideSection) getPresentation().getSlideSizeSettings()).getSize().getHeight(), (byte) 0, (byte) 0, 0);
		// Uses the page root background; when no fill comes back, the plain background color is
		// used.
		FillStyle renderFillStyle = createBackgroundFill((Report) getPageRoot().getBackground(), bounds, canvas, gc);
		if (renderFillStyle == null) {
			renderFillStyle = new FillStyle(ColorValue.getBackgroundColor().toColor());
		}
		canvas.drawShape(bounds.getRect().copy(), null, renderFillStyle);
		// The page number is written into the page root placeholder itself, so it stays set for
		// later pages. With a single batch it is left as it was.
		if (getPageRoot().getHeaderFooter().isSlideNumberVisible() && getBatches().size() > 1) {
			((PlaceholderShape) getPageRoot().getPlaceholderShape((byte) 5)).getTextFrame()
					.setText(IntegerFormatter.format(pageNum));
		}
		// Master shapes are drawn before the slide items, so the slides appear on top of them.
		if (getPresentation() != null) {
			((TextFrameHolder) getPresentation().getHandoutMasters().getHandoutMaster()).content.getShapes().render(
					canvas, gc, (CancelToken) getPresentation().getInterruptionSource().getInterruptionToken());
		}
		Iterator slideEnum = batchSlides.getEnumerator();
		try {
			while (slideEnum.hasNext()) {
				SlideItem batchSlide = (SlideItem) slideEnum.next();
				// Each item draws itself inside the bounds that arrangeSlides assigned.
				batchSlide.render(canvas, gc, opts, options.isPrintSlideNumbers(), options.isPrintFrameSlide(),
						options.isPrintComments());
			}
		} finally {
			if (TypeConverter.isInstance(slideEnum, Disposable.class)) {
				((Disposable) slideEnum).dispose();
			}
		}
		finishPage(canvas);
	}

	/**
	 * Draws one comment page. The page's own shapes go first and the handout master shapes on top,
	 * the reverse of the order in renderBatch.
	 */
	private void renderNotesSlide(BaseCanvas canvas, GraphicsContext gc, RenderOptions opts, Slide notesSlide,
								  int pageNum) {
		opts.printSlideNumbers = false;
		RotatedBounds bounds = new RotatedBounds(0, 0,
				((SlideSection) getPresentation().getSlideSizeSettings()).getSize().getWidth(),
				((SlideSection) getPresentation().getSlideSizeSettings()).getSize().getHeight(), (byte) 0, (byte) 0, 0);
		// Same page-number rule as renderBatch: the number is set only when there is more than one
		// batch.
		if (getPageRoot().getHeaderFooter().isSlideNumberVisible() && getBatches().size() > 1) {
			((PlaceholderShape) getPageRoot().getPlaceholderShape((byte) 5)).getTextFrame()
					.setText(IntegerFormatter.format(pageNum));
		}
		if (getPresentation() != null) {
			((SlideShape) notesSlide).getRenderer().render(canvas, bounds, gc, opts,
					(CancelToken) getPresentation().getInterruptionSource().getInterruptionToken());
			((TextFrameHolder) getPresentation().getHandoutMasters().getHandoutMaster()).content.getShapes().render(
					canvas, gc, (CancelToken) getPresentation().getInterruptionSource().getInterruptionToken());
		}

		finishPage(canvas);
	}

	/**
	 * Builds one comment table for one source slide, starting 50 below y. The merged top row is
	 * the "Slide N" header. In later rows, column 0 holds initials and date and column 1 holds the
	 * comment text.
	 */
	private CommentRow createCommentTable(Calendar2 notesTable, float y) {
		float cellW = ((NotesSection) getPresentation().getNotesSizeSettings()).getSize().getWidth();
		// Example: with notes width 540 the columns are 75 and 315, so the table runs from x=75 to
		// 465.
		CommentRow slideSummaryRow = notesTable.getShapes().addTable(75.0f, y + 50f,
				new double[]{75.0, cellW - 225.0f}, new double[]{1.0, 1.0});
		// Merges the first row across both columns into one header cell.
		slideSummaryRow.mergeCells(slideSummaryRow.getCell(0, 0), slideSummaryRow.getCell(1, 0),
				false);
		slideSummaryRow.setStylePreset(3);
		// The three template cells get the text style only when one is set; the row clones made in
		// layoutComments inherit their formatting.
		if (textStyle != null) {
			slideSummaryRow.getCell(0, 0).getTextFrame().getParagraphs().getParagraph(0).getPortions().getPortion(0)
					.getPortionFormat().applyStyle(textStyle);
			slideSummaryRow.getCell(0, 1).getTextFrame().getParagraphs().getParagraph(0).getPortions().getPortion(0)
					.getPortionFormat().applyStyle(textStyle);
			slideSummaryRow.getCell(1, 1).getTextFrame().getParagraphs().getParagraph(0).getPortions().getPortion(0)
					.getPortionFormat().applyStyle(textStyle);
		}
		// Removing margins lets layoutComments compare the table height against the space left
		// with no padding.
		slideSummaryRow.getCell(0, 0).setMargin(0);
		slideSummaryRow.getCell(0, 1).setMargin(0);
		slideSummaryRow.getCell(1, 1).setMargin(0);
		// Header text: solid text color, bold, height 12.
		slideSummaryRow.getCell(0, 0).getTextFrame().getParagraphs().getParagraph(0).getPortions().getPortion(0)
				.getPortionFormat().getFillFormat().setFillType((byte) 1);
		((AlphaColor) slideSummaryRow.getCell(0, 0).getTextFrame().getParagraphs().getParagraph(0).getPortions()
				.getPortion(0).getPortionFormat().getFillFormat().getSolidFillColor())
				.setColor(ColorValue.getTextColor().toColor());
		slideSummaryRow.getCell(0, 0).getTextFrame().getParagraphs().getParagraph(0).getPortions().getPortion(0)
				.getPortionFormat().setBold((byte) 1);
		slideSummaryRow.getCell(0, 0).getTextFrame().getParagraphs().getParagraph(0).getPortions().getPortion(0)
				.getPortionFormat().setFontHeight(12);
		// Initials cell: solid text color, bold, height 10.
		slideSummaryRow.getCell(0, 1).getTextFrame().getParagraphs().getParagraph(0).getPortions().getPortion(0)
				.getPortionFormat().getFillFormat().setFillType((byte) 1);
		((AlphaColor) slideSummaryRow.getCell(0, 1).getTextFrame().getParagraphs().getParagraph(0).getPortions()
				.getPortion(0).getPortionFormat().getFillFormat().getSolidFillColor())
				.setColor(ColorValue.getTextColor().toColor());
		slideSummaryRow.getCell(0, 1).getTextFrame().getParagraphs().getParagraph(0).getPortions().getPortion(0)
				.getPortionFormat().setBold((byte) 1);
		slideSummaryRow.getCell(0, 1).getTextFrame().getParagraphs().getParagraph(0).getPortions().getPortion(0)
				.getPortionFormat().setFontHeight(10);
		// Comment text cell: muted color at height 10, which sets it apart from the headers.
		slideSummaryRow.getCell(1, 1).getTextFrame().getParagraphs().getParagraph(0).getPortions().getPortion(0)
				.getPortionFormat().getFillFormat().setFillType((byte) 1);
		((AlphaColor) slideSummaryRow.getCell(1, 1).getTextFrame().getParagraphs().getParagraph(0).getPortions()
				.getPortion(0).getPortionFormat().getFillFormat().getSolidFillColor())
				.setColor(ColorValue.getMutedTextColor().toColor());
		slideSummaryRow.getCell(1, 1).getTextFrame().getParagraphs().getParagraph(0).getPortions().getPortion(0)
				.getPortionFormat().setFontHeight(10);
		return slideSummaryRow;
	}

	/**
	 * Author and time line that layoutComments appends under each comment's text: height 8, solid
	 * text color.
	 */
	private CharIndex createTextBlock(String text) {
		CharIndex result = new CharIndex();
		result.getPortionFormat().setFontHeight(8);
		result.getPortionFormat().applyStyle(textStyle);
		result.getPortionFormat().getFillFormat().setFillType((byte) 1);
		((AlphaColor) result.getPortionFormat().getFillFormat().getSolidFillColor())
				.setColor(ColorValue.getTextColor().toColor());
		result.setText(text);
		return result;
	}

	/**
	 * Each call adds one page to tempPres and stacks one table per slide until a comment no longer
	 * fits. It then stores the unplaced rest and calls itself for the next page. startItem and
	 * firstTime carry the resume point and whether the current comment starts fresh.
	 */
	private void layoutComments(Presentation2 tempPres, CommentMap<Integer, Comment[]> comments, int startItem,
								boolean firstTime) {
		// The keys are copied first because finished slides are removed from the map inside the
		// loop.
		ItemList<Integer> slideNumbers = new ItemList<>();
		Iterator entryEnum = comments.getIterator();
		try {
			while (entryEnum.hasNext()) {
				slideNumbers.addItem((Integer) ((KeyValuePair2) entryEnum.next()).getKey());
			}
		} finally {
			if (TypeConverter.isInstance(entryEnum, Disposable.class)) {
				((Disposable) entryEnum).dispose();
			}
		}
		// A new empty slide on layout 0 is the page; its shapes are cleared so only the comment
		// tables remain.
		Calendar2 notesTable = tempPres.getSlides().addEmptySlide(tempPres.getLayoutSlides().getLayout(0));
		notesTable.getShapes().clear();
		// Running top of the next table on this page; each finished table adds its height.
		float y = 0.0f;
		Iterator numberEnum = slideNumbers.getEnumerator();
		try {
			while (numberEnum.hasNext()) {
				int slideNumber = TypeConverter.unbox(numberEnum.next(), int.class).intValue();
				Comment[] slideComments = comments.get_Item(slideNumber);
				// Slides with an empty comment array get no table, but are still removed from the
				// map below.
				if (slideComments.length > 0) {
					int row = 1;
					SizeF paperSize = ((NotesSection) tempPres.getNotesSizeSettings()).getSize()
							.copy();
					CommentRow slideSummaryRow = createCommentTable(notesTable, y);
					// Space left for this table: paper height minus the tables above and a 100
					// reserve.
					float maxH = paperSize.getHeight() - y - 100.0f;
					// A table whose first comment continues from the previous page is marked
					// "(continue)".
					slideSummaryRow.getCell(0, 0).getTextFrame().getParagraphs().getParagraph(0).getPortions()
							.getPortion(0)
							.setText(StringHelper.concat("Slide ",
									IntegerFormatter.format(slideNumber),
									firstTime ? "" : " (continue)"));
					// Starts at startItem only for the first slide of a continued page; after that
					// slide the value is reset to 0.
					for (int i = startItem; i < slideComments.length; i++) {
						String text = "";
						String leftText = "";
						// Appends a copy of the current row before filling it, so the next comment
						// has a row to write into.
						slideSummaryRow.getRows().addClone(slideSummaryRow.getRows().getRow(row), false);
						// Initials and date appear only on a comment's first fragment; continued
						// fragments leave the cell as cloned.
						if (firstTime) {
							slideSummaryRow.getCell(0, row).getTextFrame().getParagraphs().getParagraph(0)
									.getPortions().getPortion(0)
									.setText(StringHelper.concat(slideComments[i].getAuthor().getInitials(),
											DateFormatter.format(((CommentEx) slideComments[i]).getCreatedTime()
													.getValue())));
						}
						slideSummaryRow.getCell(1, row).getTextFrame().getParagraphs().getParagraph(0).getPortions()
								.getPortion(0).setText(slideComments[i].getText());
						// The author and time block is added as a second portion of the text
						// paragraph, so it can be taken out again if it overflows.
						CharIndex author = createTextBlock(StringHelper.concatAll("\n",
								slideComments[i].getAuthor().getName(), "; ",
								((CommentEx) slideComments[i]).getCreatedTimeText()));
						slideSummaryRow.getCell(1, row).getTextFrame().getParagraphs().getParagraph(0).getPortions()
								.add(author);
						// If the block makes the table too tall, it is removed again and its text
						// kept in leftText, and the comment continues on the next page.
						if (slideSummaryRow.getHeight() > maxH) {
							leftText = author.getText();
							slideSummaryRow.getCell(1, row).getTextFrame().getParagraphs().getParagraph(0)
									.getPortions().remove(author);
							firstTime = false;
							if (slideSummaryRow.getHeight() > maxH) {
								// The comment text itself does not fit: split it at a word boundary
								double chh = maxH - ((Positioned) slideSummaryRow).getY()
										- slideSummaryRow.getCell(1, row).getOffsetY() + y;
								// How many times over the cell is. Example: a 300-high cell with
								// 100 left gives 3.
								double charsInHeight = slideSummaryRow.getCell(1, row).getHeight()
										/ chh;
								if (charsInHeight > 0.0) {
									// Estimated characters that fit. Example: 600 characters
									// divided by 3 gives 200.
									int length = TypeConverter.castToInt(slideComments[i].getText().length()
											/ charsInHeight, 14);
									String text2 = StringHelper.remove(slideComments[i].getText(), length);
									// The cut moves back to the last space in the estimate;
									// without any space the whole estimated prefix is used.
									int brkPos = StringHelper.lastIndexOf(text2, " ");
									if (brkPos < 0) {
										brkPos = text2.length();
									}
									slideSummaryRow.getCell(1, row).getTextFrame().getParagraphs().getParagraph(0)
											.getPortions().getPortion(0)
											.setText(StringHelper.trim(StringHelper.remove(text2, brkPos)));
									text = StringHelper.trim(StringHelper.substringFrom(slideComments[i].getText(),
											brkPos));
									// While the table is still below maxH, whole words are moved
									// from the remainder into the cell; this stops when no space
									// is left in the remainder.
									while (slideSummaryRow.getHeight() < maxH) {
										int wordEnd = StringHelper.indexOf(text, ' ');
										if (wordEnd < 0) {
											break;
										}
										slideSummaryRow.getCell(1, row).getTextFrame().getParagraphs().getParagraph(0)
												.getPortions().getPortion(0)
												.setText(StringHelper.concat(
														slideSummaryRow.getCell(1, row).getTextFrame().getParagraphs()
																.getParagraph(0).getPortions().getPortion(0)
																.getText(),
														StringHelper.substring(text, 0, wordEnd + 1)));
										text = StringHelper.substringFrom(text, wordEnd + 1);
									}
									// While the table is over maxH, the cell's last word goes back
									// to the front of the remainder. It stops at the first space,
									// so at least one word stays in the cell.
									while (slideSummaryRow.getHeight() > maxH) {
										int lastWord = StringHelper.lastIndexOf(slideSummaryRow.getCell(1, row)
												.getTextFrame().getParagraphs().getParagraph(0).getPortions()
												.getPortion(0).getText(), " ");
										if (lastWord <= 0) {
											break;
										}
										text = StringHelper.insert(text, 0, StringHelper.concat(
												StringHelper.substringFrom(slideSummaryRow.getCell(1, row)
														.getTextFrame().getParagraphs().getParagraph(0).getPortions()
														.getPortion(0).getText(), lastWord), " "));
										slideSummaryRow.getCell(1, row).getTextFrame().getParagraphs().getParagraph(0)
												.getPortions().getPortion(0)
												.setText(StringHelper.remove(slideSummaryRow.getCell(1, row)
														.getTextFrame().getParagraphs().getParagraph(0).getPortions()
														.getPortion(0).getText(), lastWord));
									}
								} else {
									// With no usable ratio, the whole comment moves to the next
									// page and its row is removed from this table.
									text = slideComments[i].getText();
									firstTime = true;
									slideSummaryRow.getRows().removeAt(row, false);
								}
							}
						}
						String spareText = StringHelper.trim(text);
						if (!StringHelper.isNullOrEmpty(leftText)) {
							// Continue the remaining comments on a new page
							comments.get_Item((int) slideNumber)[i].setText(spareText);
							slideSummaryRow.getCell(0, 0).getCellFormat().getBorder().setWidth(1);
							slideSummaryRow.getCell(0, 0).getCellFormat().getBorder().getFillFormat()
									.setFillType((byte) 1);
							((AlphaColor) slideSummaryRow.getCell(0, 0).getCellFormat().getBorder().getFillFormat()
									.getSolidFillColor()).setColor(ColorValue.getTextColor().toColor());
							// Slides finished earlier were already removed and this slide was not,
							// so the recursive call begins with this slide at comment i. The
							// return ends this page.
							layoutComments(tempPres, comments, i, firstTime);
							return;
						} else {
							firstTime = true;
							row++;
						}
					}
					// Header border: width 1, solid text color. It is set both on completed tables
					// and before a continuation.
					slideSummaryRow.getCell(0, 0).getCellFormat().getBorder().setWidth(1);
					slideSummaryRow.getCell(0, 0).getCellFormat().getBorder().getFillFormat().setFillType((byte) 1);
					((AlphaColor) slideSummaryRow.getCell(0, 0).getCellFormat().getBorder().getFillFormat()
							.getSolidFillColor()).setColor(ColorValue.getTextColor().toColor());
					// The next slide's table is placed below this one on the same page.
					y += slideSummaryRow.getHeight();
				}
				// Removing finished slides keeps a later recursive call from printing them again.
				if (comments.containsKey(slideNumber)) {
					comments.removeItemByKey((int) slideNumber);
				}
				startItem = 0;
			}
		} finally {
			if (TypeConverter.isInstance(numberEnum, Disposable.class)) {
				((Disposable) numberEnum).dispose();
			}
		}
	}

	private RectF[] computeCellLayout() {
		boolean horizontal;
		// Horizontal types fill cells row by row and the others column by column. The difference
		// only shows for 4, 6 and 9 slides per page.
		switch (options.getHandoutType()) {
			case 0:
			case 1:
			case 2:
			case 3:
			case 5:
			case 7: {
				horizontal = true;
				break;
			}
			case 4:
			case 6:
			case 8: {
				horizontal = false;
				break;
			}
			default: {
				throw new ArgumentException2(EnumHelper2.getName(LayoutKind.class, options.getHandoutType()));
			}
		}
		// A landscape slide changes the grid shape for 2, 3 and 6 slides per page.
		boolean wide = getSlideSize().getWidth() > getSlideSize().getHeight();
		RectF[] bounds = (RectF[]) SystemArray.unboxArray(SystemArray.createInstance(TypeConverter.typeOf(RectF.class),
				getSlidesPerPage()));
		// A 40 margin is taken from every side. Example: a 720x540 slide gives a paper area at
		// (40,40) of 640x460.
		RectF paper = RectF.inflate(new RectF(new PointF(), getSlideSize().copy()), -40, -40).copy();
		switch (getSlidesPerPage()) {
			case 1: {
				// A single slide takes the whole paper area.
				paper.copyTo(bounds[0]);
				break;
			}
			case 2: {
				// Two slides sit side by side on a wide slide and stacked on a tall one.
				if (wide) {
					float w = paper.getWidth() / 2.0f;
					float h = paper.getHeight();
					bounds[0] = new RectF(paper.getX(), paper.getY(), w, h);
					bounds[1] = new RectF(paper.getX() + w, paper.getY(), w, h);
				} else {
					float w = paper.getWidth();
					float h = paper.getHeight() / 2.0f;
					bounds[0] = new RectF(paper.getX(), paper.getY(), w, h);
					bounds[1] = new RectF(paper.getX(), paper.getY() + h, w, h);
				}
				break;
			}
			case 3: {
				// Three slides fill the top half in three columns when wide, or the left half in
				// three rows when tall.
				if (wide) {
					float w = paper.getWidth() / 3.0f;
					float h = paper.getHeight() / 2.0f;
					bounds[0] = new RectF(paper.getX(), paper.getY(), w, h);
					bounds[1] = new RectF(paper.getX() + w, paper.getY(), w, h);
					bounds[2] = new RectF(paper.getX() + w * 2, paper.getY(), w, h);
				} else {
					float w = paper.getWidth() / 2;
					float h = paper.getHeight() / 3;
					bounds[0] = new RectF(paper.getX(), paper.getY(), w, h);
					bounds[1] = new RectF(paper.getX(), paper.getY() + h, w, h);
					bounds[2] = new RectF(paper.getX(), paper.getY() + h * 2, w, h);
				}
				break;
			}
			// A 2x2 grid. Example: on 640x460 paper each cell is 320x230.
			case 4: {
				float w = paper.getWidth() / 2;
				float h = paper.getHeight() / 2;
				if (horizontal) {
					bounds[0] = new RectF(paper.getX(), paper.getY(), w, h);
					bounds[1] = new RectF(paper.getX() + w, paper.getY(), w, h);
					bounds[2] = new RectF(paper.getX(), paper.getY() + h, w, h);
					bounds[3] = new RectF(paper.getX() + w, paper.getY() + h, w, h);
				} else {
					bounds[0] = new RectF(paper.getX(), paper.getY(), w, h);
					bounds[1] = new RectF(paper.getX(), paper.getY() + h, w, h);
					bounds[2] = new RectF(paper.getX() + w, paper.getY(), w, h);
					bounds[3] = new RectF(paper.getX() + w, paper.getY() + h, w, h);
				}
				break;
			}
			case 6: {
				// Six slides use 3 columns by 2 rows when wide and 2 columns by 3 rows when tall,
				// in the order set by horizontal.
				if (wide) {
					float w = paper.getWidth() / 3;
					float h = paper.getHeight() / 2;
					if (horizontal) {
						bounds[0] = new RectF(paper.getX(), paper.getY(), w, h);
						bounds[1] = new RectF(paper.getX() + w, paper.getY(), w, h);
						bounds[2] = new RectF(paper.getX() + w * 2, paper.getY(), w, h);
						bounds[3] = new RectF(paper.getX(), paper.getY() + h, w, h);
						bounds[4] = new RectF(paper.getX() + w, paper.getY() + h, w, h);
						bounds[5] = new RectF(paper.getX() + w * 2, paper.getY() + h, w, h);
					} else {
						bounds[0] = new RectF(paper.getX(), paper.getY(), w, h);
						bounds[1] = new RectF(paper.getX(), paper.getY() + h, w, h);
						bounds[2] = new RectF(paper.getX() + w, paper.getY(), w, h);
						bounds[3] = new RectF(paper.getX() + w, paper.getY() + h, w, h);
						bounds[4] = new RectF(paper.getX() + w * 2, paper.getY(), w, h);
						bounds[5] = new RectF(paper.getX() + w * 2, paper.getY() + h, w, h);
					}
				} else {
					float w = paper.getWidth() / 2;
					float h = paper.getHeight() / 3;
					if (horizontal) {
						bounds[0] = new RectF(paper.getX(), paper.getY(), w, h);
						bounds[1] = new RectF(paper.getX() + w, paper.getY(), w, h);
						bounds[2] = new RectF(paper.getX(), paper.getY() + h, w, h);
						bounds[3] = new RectF(paper.getX() + w, paper.getY() + h, w, h);
						bounds[4] = new RectF(paper.getX(), paper.getY() + h * 2, w, h);
						bounds[5] = new RectF(paper.getX() + w, paper.getY() + h * 2, w, h);
					} else {
						bounds[0] = new RectF(paper.getX(), paper.getY(), w, h);
						bounds[1] = new RectF(paper.getX(), paper.getY() + h, w, h);
						bounds[2] = new RectF(paper.getX(), paper.getY() + h * 2, w, h);
						bounds[3] = new RectF(paper.getX() + w, paper.getY(), w, h);
						bounds[4] = new RectF(paper.getX() + w, paper.getY() + h, w, h);
						bounds[5] = new RectF(paper.getX() + w, paper.getY() + h * 2, w, h);
					}
				}
				break;
			}
			case 9: {
				// A 3x3 grid in either row order or column order.
				float w = paper.getWidth() / 3;
				float h = paper.getHeight() / 3;
				if (horizontal) {
					bounds[0] = new RectF(paper.getX(), paper.getY(), w, h);
					bounds[1] = new RectF(paper.getX() + w, paper.getY(), w, h);
					bounds[2] = new RectF(paper.getX() + w * 2, paper.getY(), w, h);
					bounds[3] = new RectF(paper.getX(), paper.getY() + h, w, h);
					bounds[4] = new RectF(paper.getX() + w, paper.getY() + h, w, h);
					bounds[5] = new RectF(paper.getX() + w * 2, paper.getY() + h, w, h);
					bounds[6] = new RectF(paper.getX(), paper.getY() + h * 2, w, h);
					bounds[7] = new RectF(paper.getX() + w, paper.getY() + h * 2, w, h);
					bounds[8] = new RectF(paper.getX() + w * 2, paper.getY() + h * 2, w, h);
				} else {
					bounds[0] = new RectF(paper.getX(), paper.getY(), w, h);
					bounds[1] = new RectF(paper.getX(), paper.getY() + h, w, h);
					bounds[2] = new RectF(paper.getX(), paper.getY() + h * 2, w, h);
					bounds[3] = new RectF(paper.getX() + w, paper.getY(), w, h);
					bounds[4] = new RectF(paper.getX() + w, paper.getY() + h, w, h);
					bounds[5] = new RectF(paper.getX() + w, paper.getY() + h * 2, w, h);
					bounds[6] = new RectF(paper.getX() + w * 2, paper.getY(), w, h);
					bounds[7] = new RectF(paper.getX() + w * 2, paper.getY() + h, w, h);
					bounds[8] = new RectF(paper.getX() + w * 2, paper.getY() + h * 2, w, h);
				}
				break;
			}
		}
		return bounds;
	}

	/**
	 * Shrinks a cell size to the notes page aspect ratio, then takes off a 30-high band and the
	 * matching width. Example: with a 320x230 cell and a notes ratio of 0.75, the width becomes
	 * 172.5 and then 150, and the height becomes 200.
	 */
	private SizeF fitToPage(SizeF slideSize) {
		float width = slideSize.getWidth();
		float height = slideSize.getHeight();
		float slideRatio = width / height;
		float notesRatio = getNotesSize().getWidth() / getNotesSize().getHeight();
		if (slideRatio > notesRatio) {
			width = notesRatio * height;
		} else {
			height = width / notesRatio;
		}
		width -= notesRatio * 30.0f;
		height -= 30.0f;
		return new SizeF(width, height);
	}

	/**
	 * Renders one batch into a new bitmap of the requested pixel size, with a private resource
	 * cache that is cleaned up afterwards.
	 */
	private Bitmap renderSlideBitmap(ImageSize pageSize, ItemList<SlideItem> batchSlides, int pageNum) {
		ResourceCache<ResourceKey, ImageResource> resources = new ResourceCache<>(ResourceKey.class,
				ImageResource.class);
		// Bitmap created with format code 139273 at 96 by 96 resolution; the caller sets the
		// export dpi on it later.
		Bitmap tempSlide = new Bitmap(pageSize.getWidth(), pageSize.getHeight(), 139273);
		tempSlide.setResolution(96.0f, 96.0f);
		try {
			SizeF slideSize = getSlideSize().copy();
			ClippedGraphics canvas = new ClippedGraphics(tempSlide, slideSize.getWidth(), slideSize.getHeight());
			try {
				// The fill rectangle reaches one unit past each slide edge, so no unpainted border
				// is left.
				canvas.drawShape(new RectF(-1.0f, -1.0f, slideSize.getWidth() + 2.0f, slideSize.getHeight() + 2.0f),
						null, new FillStyle(ColorValue.getBackgroundColor().toColor()));
				// Fresh options and context per bitmap, so options mutated by renderBatch do not
				// leak into other frames.
				RenderOptions options = new RenderOptions();
				GraphicsContext gc = new GraphicsContext(getPageRoot(), resources, options);
				renderBatch(canvas, gc, options, batchSlides, pageNum);
			} finally {
				if (canvas != null) {
					canvas.dispose();
				}
			}
		} catch (RuntimeException e) {
			// On failure the half-drawn bitmap is disposed before rethrowing, so the caller
			// receives nothing to clean up.
			if (tempSlide != null) {
				tempSlide.dispose();
			}

			throw e;
		} finally {
			// Disposes images cached only by this call; entries whose key is also in the
			// presentation's image cache are left alone.
			Iterator currentEnum = resources.getEntries().getEnumerator();
			try {
				while (currentEnum.hasNext()) {
					KeyValuePair2 current = (KeyValuePair2) currentEnum.next();
					if (!((ResourceCache) getPresentation().getImageCache()).hasKey(current.getKey())) {
						((ImageResource) current.getValue()).getImage().dispose();
						resources.removeKey(current.getKey());
					}
				}
			} finally {
				if (TypeConverter.isInstance(currentEnum, Disposable.class)) {
					((Disposable) currentEnum).dispose();
				}
			}
		}
		return tempSlide;
	}

	/**
	 * Same procedure as renderSlideBitmap, but it draws one comment page through renderNotesSlide.
	 */
	private Bitmap renderSingleSlide(ImageSize pageSize, SlideShape slide, int pageNum) {
		ResourceCache<ResourceKey, ImageResource> resources = new ResourceCache<>(ResourceKey.class,
				ImageResource.class);
		Bitmap tempSlide = new Bitmap(pageSize.getWidth(), pageSize.getHeight(), 139273);
		tempSlide.setResolution(96.0f, 96.0f);
		try {
			SizeF slideSize = getSlideSize().copy();
			ClippedGraphics canvas = new ClippedGraphics(tempSlide, slideSize.getWidth(), slideSize.getHeight());
			try {
				canvas.drawShape(new RectF(-1.0f, -1.0f, slideSize.getWidth() + 2.0f, slideSize.getHeight() + 2.0f),
						null, new FillStyle(ColorValue.getBackgroundColor().toColor()));
				RenderOptions options = new RenderOptions();
				GraphicsContext gc = new GraphicsContext(getPageRoot(), resources, options);
				renderNotesSlide(canvas, gc, options, slide, pageNum);
			} finally {
				if (canvas != null) {
					canvas.dispose();
				}
			}
		} catch (RuntimeException e) {
			if (tempSlide != null) {
				tempSlide.dispose();
			}

			throw e;
		} finally {
			Iterator currentEnum = resources.getEntries().getEnumerator();
			try {
				while (currentEnum.hasNext()) {
					KeyValuePair2 current = (KeyValuePair2) currentEnum.next();
					if (!((ResourceCache) getPresentation().getImageCache()).hasKey(current.getKey())) {
						((ImageResource) current.getValue()).getImage().dispose();
						resources.removeKey(current.getKey());
					}
				}
			} finally {
				if (TypeConverter.isInstance(currentEnum, Disposable.class)) {
					((Disposable) currentEnum).dispose();
				}
			}
		}
		return tempSlide;
	}

	/**
	 * Builds a presentation in which each batch is one slide and each batch's comment pages follow
	 * it. The master and layout carry the page root's shapes and background. The caller owns the
	 * result and must dispose it.
	 */
	private Presentation2 buildLayoutDocument(int[] slides) {
		arrangeSlides(slides);
		Presentation2 tempPres = new Presentation2();
		// The new presentation takes the source slide size as its notes size, so
		// createCommentTable widths follow the slide width.
		tempPres.getNotesSizeSettings().setSize(
				((SlideSection) getPresentation().getSlideSizeSettings()).getSize().getWidth(),
				((SlideSection) getPresentation().getSlideSizeSettings()).getSize().getHeight(), 1);
		// Removes the initial slide, so the only slides are the batch pages and comment pages
		// added below.
		tempPres.getSlides().removeAt(0);
		MasterSlide mainMaster = tempPres.getMasters().getMaster(0);
		mainMaster.getShapes().clear();
		Iterator shapeEnum = getPageRoot().getShapes().getIterator();
		try {
			while (shapeEnum.hasNext()) {
				Rectangle2 current = (Rectangle2) shapeEnum.next();
				// Page root shapes are copied to the master, except those with placeholder type 7;
				// those are added to each slide below when the header is visible.
				if (current.getPlaceholder() == null || current.getPlaceholder().getType() != 7) {
					mainMaster.getShapes().addClone(current);
				}
			}
		} finally {
			if (TypeConverter.isInstance(shapeEnum, Disposable.class)) {
				((Disposable) shapeEnum).dispose();
			}
		}
		// The master takes the page root's background type and fill.
		mainMaster.getBackground().setType(getPageRoot().getBackground().getType());
		((FillFormat) mainMaster.getBackground().getFillFormat()).copyFrom(getPageRoot().getBackground().getFillFormat());
		LayoutSlide mainLayout = tempPres.getLayoutSlides().getLayout(0);
		// The layout is cleared and gets the same shapes as the master, so slides built on it show
		// them.
		mainLayout.getShapes().clear();
		Iterator masterShapeEnum = mainMaster.getShapes().getIterator();
		try {
			while (masterShapeEnum.hasNext()) {
				Rectangle2 current = (Rectangle2) masterShapeEnum.next();
				mainLayout.getShapes().addClone(current);
			}
		} finally {
			if (TypeConverter.isInstance(masterShapeEnum, Disposable.class)) {
				((Disposable) masterShapeEnum).dispose();
			}
		}
		Iterator batchEnum = getBatches().getEnumerator();
		try {
			while (batchEnum.hasNext()) {
				ItemList<SlideItem> currentBatch = (ItemList<SlideItem>) batchEnum.next();
				// Comment pages from layoutComments are added right after this slide, before the
				// next batch's slide.
				Slide currentSlide = tempPres.getSlides().addEmptySlide(mainLayout);
				CommentMap comments = new CommentMap(Integer.class, Comment[].class);
				Iterator itemEnum = currentBatch.getEnumerator();
				try {
					while (itemEnum.hasNext()) {
						SlideItem slide = (SlideItem) itemEnum.next();
						slide.addTo(currentSlide, options.isPrintSlideNumbers(), options.isPrintFrameSlide(),
								options.isPrintComments());
						if (options.isPrintComments()) {
							Comment[] slideComments = slide.getSlide().getComments(null);
							if (slideComments.length > 0) {
								// Only slides that have comments are collected here, so
								// layoutComments never sees an empty array from this path.
								comments.addItem(slide.getSlide().getSlideNumber(), slideComments);
							}
						}
					}
				} finally {
					if (TypeConverter.isInstance(itemEnum, Disposable.class)) {
						((Disposable) itemEnum).dispose();
					}
				}
				if (comments.size() > 0) {
					layoutComments(tempPres, comments, 0, true);
				}
			}
		} finally {
			if (TypeConverter.isInstance(batchEnum, Disposable.class)) {
				((Disposable) batchEnum).dispose();
			}
		}
		// Every slide, comment pages included, takes the page root's date, footer and slide-number
		// visibility.
		Iterator slideEnum = tempPres.getSlides().getIterator();
		try {
			while (slideEnum.hasNext()) {
				Slide currentSlide = (Slide) slideEnum.next();
				currentSlide.getHeaderFooterManager().setDateTimeVisibility(
						getPageRoot().getHeaderFooter().isDateTimeVisible());
				currentSlide.getHeaderFooterManager().setFooterVisibility(
						getPageRoot().getHeaderFooter().isFooterVisible());
				currentSlide.getHeaderFooterManager().setSlideNumberVisibility(
						getPageRoot().getHeaderFooter().isSlideNumberVisible());
				if (getPageRoot().getHeaderFooter().isHeaderVisible()) {
					PlaceholderShape footer;
					// When the header is visible, a clone of the type 7 placeholder is added to
					// each slide and reset with resetPlaceholder.
					if ((footer = TypeConverter.asType(getPageRoot().getPlaceholderShape((byte) 7),
							PlaceholderShape.class)) != null) {
						currentSlide.getShapes().addClone(footer).resetPlaceholder();
					}
				}
			}
		} finally {
			if (TypeConverter.isInstance(slideEnum, Disposable.class)) {
				((Disposable) slideEnum).dispose();
			}
		}
		return tempPres;
	}
}

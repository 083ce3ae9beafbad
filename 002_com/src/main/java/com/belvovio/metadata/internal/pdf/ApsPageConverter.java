/*
 * Turns the pages of a document into APS pages and either streams them into a pipe (run) or
 * gathers them into a list (collectPages). Both paths read an optional page-number list from the
 * options, validate it, and call convertPage once per page number in order. convertPage decides
 * through evaluateState whether to stop, skip or convert, configures a format-specific
 * RenderContext, parses the page, and post-processes each resulting APS page with link
 * annotations, gradients and dash scaling. The instance fields pageIndex, apsKey and renderContext
 * carry state from page to page, and the static linkApplied flag passes results from the link
 * helpers back to applyAnnotations.
 */
package com.belvovio.metadata.internal.pdf;

import com.belvovio.metadata.internal.shaded.vendor.pdf.internal.foundation.drawing.AffineMatrix;
import com.belvovio.metadata.internal.shaded.vendor.pdf.internal.foundation.rendering.ApsNode;
import com.belvovio.metadata.internal.shaded.vendor.pdf.internal.foundation.rendering.ApsPage;
import com.belvovio.metadata.internal.shaded.vendor.pdf.internal.foundation.rendering.BoundsCalculator;
import com.belvovio.metadata.internal.shaded.vendor.pdf.internal.foundation.rendering.ContainerNode;
import com.belvovio.metadata.internal.shaded.vendor.pdf.internal.foundation.rendering.GraphicsNode;
import com.belvovio.metadata.internal.shaded.vendor.pdf.internal.foundation.rendering.ImageNode;
import com.belvovio.metadata.internal.shaded.vendor.pdf.internal.foundation.rendering.LinkAction;
import com.belvovio.metadata.internal.shaded.vendor.pdf.internal.foundation.rendering.TextNode;
import com.belvovio.metadata.internal.shaded.vendor.pdf.internal.foundation.rendering.TransformNode;
import com.belvovio.metadata.internal.shaded.vendor.pdf.internal.conversion.ConversionResult;
import com.belvovio.metadata.internal.shaded.vendor.pdf.internal.conversion.CoordinateMapper;
import com.belvovio.metadata.internal.shaded.vendor.pdf.internal.conversion.RenderSettings;
import com.belvovio.metadata.internal.shaded.vendor.pdf.internal.pipeline.Pipe;
import com.belvovio.metadata.internal.shaded.vendor.pdf.internal.pipeline.PipeItem;
import com.belvovio.metadata.internal.shaded.vendor.pdf.internal.pipeline.PipeLog;
import com.belvovio.metadata.internal.shaded.vendor.pdf.internal.pipeline.PipeProducer;
import com.belvovio.metadata.internal.shaded.vendor.pdf.internal.parsing.ParserCache;
import com.belvovio.metadata.internal.shaded.vendor.pdf.internal.context.RenderContext;
import com.belvovio.metadata.internal.shaded.vendor.pdf.internal.devices.DeviceLimits;
import com.belvovio.metadata.internal.shaded.vendor.pdf.internal.geometry.LayoutBox;
import com.belvovio.metadata.internal.shaded.vendor.pdf.internal.geometry.PointF;
import com.belvovio.metadata.internal.shaded.vendor.pdf.internal.text.TextLine;
import com.belvovio.metadata.internal.shaded.vendor.pdf.internal.regex.RegexHelper;
import com.belvovio.metadata.internal.shaded.vendor.pdf.internal.factory.PdfObjectFactory;
import com.belvovio.metadata.internal.shaded.vendor.pdf.internal.objects.PdfNumber;
import com.belvovio.metadata.internal.shaded.vendor.pdf.internal.operators.OperandList;
import com.belvovio.metadata.internal.shaded.vendor.pdf.internal.utils.CastHelper;
import com.belvovio.metadata.internal.shaded.vendor.pdf.internal.ms.System.Collections.Generic.IGenericList;
import com.belvovio.metadata.internal.shaded.vendor.pdf.internal.ms.System.Collections.Generic.GenericList;
import com.belvovio.metadata.internal.shaded.vendor.pdf.internal.ms.System.StringUtils;
import com.belvovio.metadata.internal.shaded.vendor.pdf.internal.ms.System.Disposable;
import com.belvovio.metadata.internal.shaded.vendor.pdf.internal.ms.System.Convert;
import com.belvovio.metadata.internal.shaded.vendor.pdf.internal.ms.System.ArgumentException;
import com.belvovio.metadata.internal.shaded.vendor.pdf.internal.ms.System.FontLoadException;
import com.belvovio.metadata.internal.shaded.vendor.pdf.internal.ms.System.ArrayHelper;

/**
 * Class for APS Page Conversion
 */
class ApsPageConverter implements PipeProducer<ApsPage>, Disposable
{
	/**
	 * Source whose page collection is iterated and whose raw source is handed to the parser and
	 * the layout context factory.
	 */
	private final Document2 document;
	/**
	 * Chooses the target format in configureRenderContext and switches optional steps such as
	 * invisible-text removal and gradients; it is cast to format-specific option types there.
	 */
	private final ConversionOptions options;
	private boolean disposed;

	/**
	 * Count of pages evaluated so far. evaluateState increments it once per convertPage call, so
	 * while pages are walked from 1 it equals the page number being converted.
	 */
	private int pageIndex;
	/**
	 * Replaced for every converted page; dispose only sees the one from the last page, and
	 * applyAnnotations reads its current transform.
	 */
	private RenderContext renderContext;
	/**
	 * Pipe key for the next APS page. It starts at 1 and grows by one per emitted APS page across
	 * all source pages.
	 */
	private int apsKey;

    /**
     * Gets current page index.
     */
	final int getPageIndex()
	{
		// Read by code outside this class; reset to 0 at the start of run and collectPages.
		return pageIndex;
	}

    /**
     * Gets render context
     */
	final RenderContext getRenderContext()
	{
		return renderContext;
	}

    /**
     * Gets pipe for apsPage
     */
	@Override
	public final Pipe<ApsPage> getPipe()
	{
		// Must be set before run, which throws when it is null.
		return pipe;
	}

	@Override
	public final void setPipe(Pipe<ApsPage> value)
	{
		pipe = value;
	}

	@Override
	public final int getKeyCount()
	{
		// Always one key, because keys are assigned sequentially from apsKey rather than from a
		// position.
		return 1;
	}

	@Override
	public final void setPosition(long value)
	{
	}

	private Pipe<ApsPage> pipe;

    /**
     * init converter with source and options
     */
	ApsPageConverter(Document2 document, ConversionOptions options)
	{
		// apsKey starts at 1, so the first APS page put into the pipe carries key 1.
		disposed = false;
		apsKey = 1;
		this.document = document;
		this.options = options;
	}

	@Override
	public final void dispose()
	{
		// A context is released only when one was created and still reports itself active.
		if (disposed) return;
		if (renderContext != null && renderContext.isActive())
		{
			renderContext.release();
		}
	}

    /**
     * Run converter
     */
	@Override
	public final void run()
	{
		// The null check comes before the try block, so a missing pipe reaches the caller instead
		// of being stored on the pipe.
		if (pipe == null) throw new FontLoadException("Pipe not specified.");
		try
		{
			PipeLog.log("started", this);
			pageIndex = 0;
			IGenericList<Integer> pages = buildPageList();
			// Page numbers are 1-based; the loop also stops when a consumer cancels the pipe or
			// convertPage returns false.
			for (int i = 1; i <= document.getPageCollection().size() && !pipe.isCancelled(); i++)
			{
				if (!convertPage(i, pages)) break;
			}
		}
		catch (RuntimeException e)
		{
			// Runtime failures are handed to the pipe so the consuming side sees them instead of
			// the producer thread.
			pipe.setException(e);
		}
		finally
		{
			// Completing in finally means consumers are released after success, cancellation or an
			// exception alike.
			pipe.complete();
			PipeLog.log("terminated", this);
		}
	}

    /**
     * Collects the converted pages into a list instead of putting them to the pipe.
     */
	final DocumentSaveHelper.PageList collectPages()
	{
		// Resetting pageIndex keeps evaluateState aligned with page numbers when the same
		// converter is reused.
		pageIndex = 0;
		IGenericList<Integer> pages = buildPageList();
		DocumentSaveHelper.PageList pageList = new DocumentSaveHelper.PageList();
		// Unlike run there is no cancellation check; only a false result from convertPage ends the
		// loop early.
		for (int i = 1; i <= document.getPageCollection().size(); i++)
		{
			if (!convertPage(i, pages, pageList)) break;
		}
		return pageList;
	}

	private IGenericList<Integer> buildPageList()
	{
		// Only ShapeData options can restrict pages; any other options type, or a null page array,
		// yields null, which means every page.
		ShapeData shapeData = (ShapeData)CastHelper.castTo(options, ShapeData.class);
		IGenericList<Integer> pages = (shapeData != null && shapeData.getPageNumbers() != null) ? 
				new GenericList<Integer>(
						ArrayHelper.toList(
								ArrayHelper.<Integer>asList(shapeData.getPageNumbers()))) : null;

		// Invalid lists throw ArgumentException here, before any page is converted.
		validatePageNumbers(pages, this.document);
		return pages;
	}

    /**
     * Converts the page with the given number to APS pages
     */
	private boolean convertPage(int number, IGenericList<Integer> pages)
	{
		// A null list makes convertPage put each APS page into the pipe.
		return convertPage(number, pages, null);
	}

    /**
     * Converts the page with the given number to APS pages
     */
	private boolean convertPage(int number, IGenericList<Integer> pages, DocumentSaveHelper.PageList pageList)
	{
		// evaluateState advances pageIndex even when the page is then skipped, which keeps the
		// index in step with the loop counter.
		switch (evaluateState(pages))
		{
			case 0:
			{
				return true;
			}
			case -1:
			{
				return false;
			}
		}
		Page page = this.document.getPageCollection().getPage(number);
		// Missing pages count as handled so the caller keeps looping.
		if (page == null) return true;
		// Runs before parsing because it edits the content operators the parser will read.
		if (options.isRemoveInvisibleText()) removeInvisibleText(page);
		// The field is overwritten each page, and applyAnnotations reads this same context's
		// transform later.
		renderContext = configureRenderContext(page);
		ParserCache layoutEngine = new ParserCache();
		ConversionResult pagesList = (ConversionResult)((layoutEngine.parse(this.document.source, page.getPageObject(), renderContext)).getResult());
		// The tracker receives the 1-based index already advanced by evaluateState.
		if (options.getPageTracker() != null) options.getPageTracker().setPageIndex(pageIndex);
		// A page that yields no APS pages still returns true, so conversion continues with the
		// next number.
		if (pagesList.getPages() == null) return true;

		// One source page may produce several APS pages; each gets its own key. Example: if page 1
		// yields two APS pages they get keys 1 and 2, and page 2 starts at 3.
		for (ApsPage apsPage : pagesList.getPages())
		{
			// Links, gradients and dash scaling are applied before the page leaves this method, so
			// consumers only see finished pages.
			applyPageContent(page, apsPage);
			if (pageList == null)
			{
				pipe.put(new PipeItem(apsKey), apsPage, StringUtils.format(
						"the page with number {0} is converted to APS page and put to pipe with key {1} ",
						Integer.valueOf(number), Integer.valueOf(apsKey)), this);
			}
			else
			{
				pageList.addItem(apsPage);
			}
			apsKey += 1;
		}

		return true;
	}

    /**
     * Validates that page numbers are positive, within the document and not repeated
     */
	static void validatePageNumbers(IGenericList<Integer> pages, Document2 document)
	{
		// Null means no restriction and needs no checks; an empty but non-null list is rejected.
		if (pages == null) return;
		if (pages.size() == 0)
		{
			throw new ArgumentException("Page numbers list: the list must contain at least one item!");
		}
		for (int p : pages) 
		{
			if (p <= 0)
			{
				throw new ArgumentException("Page numbers list: page number must be positive.");
			}
			// The page count prefers pageSource, then getPages, then the page collection, and is
			// read again for each listed number.
			int docPageCount = (document.pageSource != null) ? document.pageSource.getPageCount() :
					((document.getPages() != null) ? document.getPages().size() : document.getPageCollection().size());
			if (p > docPageCount)
			{
				throw new ArgumentException(StringUtils.format("Page numbers list: page number ({0}) is greater then the number of pages in the document ({1}).", Integer.valueOf(p), Convert.toString(docPageCount)));
			}
		}
		// Every pair is compared in both orders, so the first duplicate found throws. Example: {1,
		// 3, 3} passes the range checks and fails here for 3.
		for (int i = 0; i < pages.size(); i++)
		{
			for (int j = 0; j < pages.size(); j++)
			{
				if (j != i && pages.get_Item(i).intValue() == pages.get_Item(j).intValue())
				{
					throw new ArgumentException(StringUtils.format("Page numbers list: Page number ({0}) occures more than once.", Convert.toString(pages.get_Item(i).intValue())));
				}
			}
		}
	}

    /**
     * Advances the page index; returns -1 to stop, 0 to skip the page and 1 to convert it
     */
	private int evaluateState(IGenericList<Integer> pages)
	{
		// Stopping here happens only when the licence check, the runtime check and the render-all
		// flag all fail and the next index would pass 4.
		boolean limitExceeded = !(Document2.isLicensed()) && !ObjectBridge.isRuntimeReady() && !document.isRenderAll() && pageIndex + 1 > 4;
		if (limitExceeded)
		{
			return -1;
		}
		else
		{
			limitExceeded = pageIndex == 4 && !document.isRenderAll();
			// The increment happens before the list lookup, so the index compared against the list
			// is 1-based. Example: with pages {2, 3}, the first call sets pageIndex to 1 and
			// returns 0 (skip), the second sets it to 2 and returns 1.
			pageIndex += 1;

			if (limitExceeded)
			{
				return -1;
			}
			else
			{
				if (isPageNotListed(pageIndex, pages))
				{
					return 0;
				}
				else
				{
					return 1;
				}
			}
		}
	}

	/**
	 * Returns true when a list exists and does not contain the given 1-based index.
	 */
	static boolean isPageNotListed(int pageIndex, IGenericList<Integer> pages)
	{
		if (pages == null)
		{
			// No list means no page is excluded.
			return false;
		}
		{
			return !pages.containsItem(pageIndex);
		}
	}

	/**
	 * Set to true by applyLinkToNodes and applyLinkToImages when they attach a link, and reset by
	 * applyAnnotations for each annotation; being static, it is shared by all converter instances.
	 */
	private static boolean linkApplied = false;

    /**
     * Makes invisible text visible on pages drawn as a full-page image
     */
	private static void removeInvisibleText(Page page)
	{
		// Becomes true once a full-page image draw is found and stays true for the rest of the
		// scan.
		boolean isImageVisible = false;
		GenericList cl = page.getContents().getOperators();
		for (int i = 0; i < cl.size(); i++)
		{
			ContentOperator qOp = ((ContentOperator)cl.get_Item(i));
			// The expected sequence is q, an identity cm, a cm scaling by the media box right and
			// top edges, then Do naming an image in the page resources; any other operator in that
			// chain skips to the next loop step.
			if ("q".equals(qOp.getOperator()))
			{
				i += 1;
				ContentOperator cmOp = ((ContentOperator)cl.get_Item(i));
				if ("cm".equals(cmOp.getOperator()))
				{
					OperandList matrixOperands = cmOp.getOperands();
					// Identity check: the six cm operands must read 1 0 0 1 0 0 as integers.
					if (matrixOperands.getOperand(0).intValue() == 1 && matrixOperands.getOperand(1).intValue() == 0 && matrixOperands.getOperand(2).intValue() == 0 && matrixOperands.getOperand(3).intValue() == 1 && matrixOperands.getOperand(4).intValue() == 0 && matrixOperands.getOperand(5).intValue() == 0)
					{
						i += 1;
						cmOp = ((ContentOperator)cl.get_Item(i));
						if ("cm".equals(cmOp.getOperator()))
						{
							matrixOperands = cmOp.getOperands();
							// The second matrix must scale the unit image to the media box, its
							// first operand equal to the right edge and its fourth to the top
							// edge, without rotation or offset.
							if (matrixOperands.getOperand(0).doubleValue() == page.getMediaBoxRaw().getRight() && matrixOperands.getOperand(1).intValue() == 0 && matrixOperands.getOperand(2).intValue() == 0 && matrixOperands.getOperand(3).intValue() == page.getMediaBoxRaw().getTop() && matrixOperands.getOperand(4).intValue() == 0 && matrixOperands.getOperand(5).intValue() == 0)
							{
								i += 1;
								cmOp = ((ContentOperator)cl.get_Item(i));
								if ("Do".equals(cmOp.getOperator()))
								{
									// The operand of Do is the image resource name matched against
									// the names of the page images.
									String imgName = ((ContentOperator)cl.get_Item(i)).getOperands().getOperand(0).toString();
									java.util.Iterator<PdfImage> imgEnumerator = page.getResources().getImages().iterator();
									while (imgEnumerator.hasNext())
									{
										PdfImage img = imgEnumerator.next();
										if (StringUtils.equals(img.getName(), imgName))
										{
											isImageVisible = true;
											break;
										}
									}
								}
								else
								{
									continue;
								}
							}
							else
							{
								continue;
							}
						}
						else
						{
							continue;
						}
					}
					else
					{
						continue;
					}
				}
				else
				{
					continue;
				}
			}
			// Once an image covers the page, the first BT starts a pass through the rest of the
			// operators.
			if (isImageVisible && "BT".equals(((ContentOperator)cl.get_Item(i)).getOperator()))
			{
				// This inner loop shares the counter, so it runs to the end of the list and the
				// outer loop ends with it.
				for (; i < cl.size(); i++)
				{
					// Text render mode 3 in PDF draws glyphs neither filled nor stroked; the
					// matching operand is replaced by 0, which fills the text and makes it
					// visible.
					if ("Tr".equals(((ContentOperator)cl.get_Item(i)).getOperator()) && CastHelper.<PdfNumber>castTo(((ContentOperator)cl.get_Item(i)).getOperands().getOperand(0).getValue(), PdfNumber.class).getIntValue() == 3)
					{
						((ContentOperator)page.getContents().getOperators().get_Item(i)).getOperands().getOperand(0).setValue(new PdfNumber(0.0));
						page.getResources().getImages().flush();
					}
				}
			}
		}
	}

    /**
     * Configures render context
     */
	private RenderContext configureRenderContext(Page page)
	{
		// A fresh ConversionResult is attached to each context; the parse result in convertPage is
		// read from the parser instead.
		RenderContext cxt = PdfObjectFactory.createLayoutContext(document.source, page.getPageObject(), new ConversionResult());
		DeviceLimits limits = cxt.getDevice().getInfo().getLimits();
		// Width and height device limits are raised to 10000 for every format before
		// format-specific settings.
		limits.getWidth().setValue(10000);
		limits.getHeight().setValue(10000);
		RenderSettings rs = (RenderSettings)CastHelper.<RenderSettings>castTo(cxt.getSettings(), RenderSettings.class);
		// Each case sets layout building and annotation rendering where needed, then fills
		// RenderSettings; several cases leave the settings untouched when the cast yields null.
		switch (options.getFormat())
		{
			case Aps:
			{
				cxt.setBuildLayout(true);
				cxt.setRenderAnnotations(true);
				// Index creation follows whether the context reports itself active at this point.
				rs.setCreateIndex(cxt.isActive());
				rs.setWriteAllPages(true);
				cxt.setFormat(SaveFormat.Aps);
				break;
			}
			case Xps:
			{
				cxt.setBuildLayout(true);
				cxt.setRenderAnnotations(true);
				if (rs == null) break;
				rs.setEmbedImages(true);
				rs.setEmbedFonts(true);
				// The options object is cast to XpsOptions here, so Xps output needs that options
				// type.
				rs.setTitleOption(((XpsOptions)options).getTitleOption());
				rs.setCreateIndex(cxt.isActive());
				rs.setCompressOutput(true);
				rs.setWriteAnnotations(true);
				rs.setWriteAllPages(true);
				break;
			}
			case Ps:
			case Eps: 
			{
				cxt.setBuildLayout(true);
				cxt.setRenderAnnotations(true);
				if (rs == null) break;
				rs.setEmbedImages(true);
				rs.setEmbedFonts(false);
				rs.setTitleOption(false);
				rs.setCreateIndex(cxt.isActive());
				rs.setCompressOutput(false);
				rs.setWriteAnnotations(true);
				rs.setWriteAllPages(true);
				break;
			}
			case Html:
			{
				cxt.setBuildLayout(true);
				cxt.setRenderAnnotations(true);
				cxt.setUnicodeText(true);
				cxt.setFormat(SaveFormat.Html);
				rs.setCreateIndex(cxt.isActive());
				// Splitting is first turned off and later set again from the HTML options, so the
				// option value is what finally applies.
				rs.setSplitPages(false);
				rs.setWriteAllPages(true);
				rs.setWriteAnnotations(true);
				rs.setCompressOutput(true);
				rs.setWriteHtmlDocument(true);
				// Html output needs HtmlOptions, which also supply the resource folder, default
				// font and cache limit.
				HtmlOptions htmlOptions = (HtmlOptions)options;
				rs.setEmbedImages(true);
				rs.setTitleOption(htmlOptions.isTitleEnabled());
				rs.setResourceFolder(htmlOptions.getResourceFolder());
				rs.setDefaultFontName(htmlOptions.getDefaultFontName());
				rs.setSplitPages(htmlOptions.isSplitPages());
				cxt.setCacheLimit(htmlOptions.getCacheLimit());
				break;
			}
			case Epub:
			{
				cxt.setBuildLayout(true);
				cxt.setRenderAnnotations(true);
				if (rs == null) break;
				rs.setCreateIndex(true);
				rs.setWriteAllPages(true);
				rs.setCompressOutput(true);
				rs.setWriteAnnotations(true);
				break;
			}
			case MobiXml:
			{
				cxt.setBuildLayout(true);
				cxt.setRenderAnnotations(true);
				if (rs == null) break;
				rs.setCreateIndex(cxt.isActive());
				rs.setWriteAllPages(true);
				rs.setCompressOutput(true);
				rs.setWriteAnnotations(true);
				break;
			}
			case Doc:
			{
				cxt.setBuildLayout(true);
				cxt.setRenderAnnotations(true);
				// Size limits come from DocOptions, so Doc output needs that options type.
				cxt.setWidthLimit(((DocOptions)options).getWidthLimit());
				cxt.setHeightLimit(((DocOptions)options).getHeightLimit());
				if (rs == null) break;
				rs.setCreateIndex(cxt.isActive());
				rs.setWriteAllPages(true);
				rs.setCompressOutput(true);
				rs.setWriteAnnotations(true);
				break;
			}
			case Pptx:
			{
				cxt.setBuildLayout(true);
				cxt.setRenderAnnotations(true);
				if (rs == null) break;
				rs.setCreateIndex(cxt.isActive());
				rs.setWriteAllPages(true);
				rs.setCompressOutput(true);
				rs.setWriteAnnotations(true);
				break;
			}
			// TeX only turns off page splitting and metadata; layout building and annotation
			// rendering are not set here.
			case TeX:
			{
				rs.setSplitPages(false);
				rs.setIncludeMetadata(false);
				break;
			}
			case Svg:
			{
				cxt.setBuildLayout(true);
				cxt.setRenderAnnotations(true);
				if (rs == null) break;
				rs.setCreateIndex(cxt.isActive());
				rs.setWriteAllPages(true);
				rs.setCompressOutput(true);
				rs.setWriteAnnotations(true);
				break;
			}
			case Excel:
			{
				cxt.setBuildLayout(true);
				cxt.setRenderAnnotations(true);
				if (rs == null) break;
				rs.setEmbedImages(true);
				rs.setTitleOption(false);
				rs.setCreateIndex(cxt.isActive());
				rs.setCompressOutput(true);
				rs.setWriteAllPages(true);
				rs.setSplitPages(false);
				break;
			}
			default:
			{
				// Any other format fails before the page is parsed.
				throw new ArgumentException(StringUtils.concat(new Object[]{"Target format '", options.getFormat(), "' not implemented yet!"}));
			}
		}
		return cxt;
	}

	/**
	 * Shifts a copy of the box by the negated left and bottom of the given rectangle, giving
	 * coordinates relative to its lower-left corner. Example: a box at (50, 70) with crop left 10
	 * and bottom 20 becomes (40, 50); the input box is left unchanged.
	 */
	private static LayoutBox translateRect(LayoutBox rect, Rectangle2 doc)
	{
		LayoutBox result = new LayoutBox(rect.getX(), rect.getY(), rect.getWidth(), rect.getHeight());
		result.translate((float)(-doc.getLeft()), (float)(-doc.getBottom()));
		return result;
	}

    /**
     * apply annotations, gradients and dash scaling
     */
	private void applyPageContent(Page page, ApsPage apsPage)
	{
		// Annotations run first, then gradients when the option asks for them, then dash scaling
		// on the whole node tree.
		applyAnnotations(page, apsPage);
		if (options.isApplyGradients())
		{
			GradientStop2.applyGradients(apsPage);
		}
		scaleDashArray(apsPage);
	}

    /**
     * scales dash array
     */
	private void scaleDashArray(ApsNode apsNode)
	{
		// A graphics node is rescaled only if it has a non-empty dash array and a dash scale below
		// 1; a node that matches is not descended into.
		GraphicsNode graphicsNode = (GraphicsNode)CastHelper.castTo(apsNode, GraphicsNode.class);
		if (graphicsNode != null
				&& graphicsNode.getStyle() != null
				&& graphicsNode.getStyle().getDashArray() != null
				&& graphicsNode.getStyle().getDashArray().length > 0
				&& graphicsNode.getStyle().getDashScale() < 1)
		{
			float[] array = graphicsNode.getStyle().getDashArray();
			// A new array is built and set back on the style. Example: dashes [4, 2] with scale
			// 0.5 become [2, 1].
			float[] newArray = new float[array.length];
			for (int i = 0; i < array.length; i++)
			{
				newArray[i] = array[i] * graphicsNode.getStyle().getDashScale();
			}
			graphicsNode.getStyle().setDashArray(newArray);
		}
		else
		{
			// Nodes that are neither matching graphics nodes nor containers end the recursion.
			ContainerNode containerNode = (ContainerNode)CastHelper.castTo(apsNode, ContainerNode.class);
			if (containerNode == null)
			{
				return;
			}
			for (int i = 0; i < containerNode.getChildCount(); i++)
			{
				scaleDashArray(containerNode.getChild(i));
			}
		}
	}

	private void applyAnnotations(Page page, ApsPage apsPage)
	{
		// The page is marked tagged before annotations are read, even when it has none.
		page.setTagged(true);
		for (java.util.Iterator<PageContext> it = page.getAnnotationList().iterator(); it.hasNext(); )
		{
			PageContext annot = it.next();
			// Reset for each annotation, so the image fallback below only reacts to the current
			// link.
			linkApplied = false;
			if (CastHelper.isInstance(annot, LinkAnnotation.class))
			{
				LinkAnnotation linkAnnot = (LinkAnnotation)annot;
				Action action = linkAnnot.getAction();
				Destination destination = linkAnnot.getDestination();
				// URI links are first matched to text using the annotation box shifted to crop box
				// coordinates.
				if (CastHelper.isInstance(action, UriAction.class))
				{
					LayoutBox linkArea = linkAnnot.getBox().toFloatRectangle().toLayoutBox();
					LayoutBox linkAreaCrop = translateRect(linkArea.copy(), page.getCropBoxRaw());
					linkAreaCrop.copyTo(linkArea);
					String uRL = ((UriAction)action).getUri();
					// A null URI becomes an empty string so LinkAction always gets a string.
					if (uRL == null)
					{
						uRL = StringUtils.Empty;
					}
					LinkAction linkAction = new LinkAction(LayoutBox.EMPTY.copy(), uRL);
					applyLinkToNodes(linkArea.copy(), apsPage, linkAction);
					// When no text took the link, both corners are mapped through the context's
					// current transform and rebuilt as a box from their minimum and absolute
					// differences, so flipped axes still give a positive width and height; images
					// are then tried.
					if (linkApplied == false)
					{
						PointF[] fPoints = new PointF[2];
						fPoints[0] = new PointF(linkArea.getLeft(), linkArea.getBottom());
						fPoints[1] = new PointF(linkArea.getRight(), linkArea.getTop());
						CoordinateMapper.create(this.renderContext.getSettings().getCurrent().getTransform()).mapPoints(fPoints);
						applyLinkToImages(translateRect(new LayoutBox(Math.min(fPoints[0].getX(), fPoints[1].getX()),
								Math.min(fPoints[0].getY(), fPoints[1].getY()),
								Math.abs(fPoints[0].getX() - fPoints[1].getX()),
								Math.abs(fPoints[0].getY() - fPoints[1].getY())), page.getCropBoxRaw()), apsPage, linkAction);
					}
				}
				else if (CastHelper.isInstance(action, JavaScriptAction.class))
				{
					LayoutBox linkArea = linkAnnot.getBox().toFloatRectangle().toLayoutBox();
					// Scripts are turned into a javascript link for Html output; other formats get
					// an empty string. The box is used without crop translation.
					String uRL = buildHtmlLinks(((JavaScriptAction)action).getScript(), this.options.getFormat());
					if (uRL == null)
					{
						uRL = StringUtils.Empty;
					}
					LinkAction linkAction = new LinkAction(LayoutBox.EMPTY.copy(), uRL);
					applyLinkToNodes(linkArea.copy(), apsPage, linkAction);
				}
				else if (action == null && CastHelper.isInstance(destination, BinaryWriter.class))
				{
					LayoutBox linkArea = linkAnnot.getBox().toFloatRectangle().toLayoutBox();
					LinkAction linkAction = createLinkArea((BinaryWriter)destination);
					applyLinkToNodes(linkArea.copy(), apsPage, linkAction);
				}
				else if (CastHelper.isInstance(action, ExtensionList.class) && CastHelper.isInstance(((ExtensionList)action).getValue(), BinaryWriter.class))
				{
					LayoutBox linkArea = linkAnnot.getBox().toFloatRectangle().toLayoutBox();
					LinkAction linkAction = createLinkArea((BinaryWriter)(((ExtensionList)action).getValue()));
					applyLinkToNodes(linkArea.copy(), apsPage, linkAction);
				}
				else if (CastHelper.isInstance(action, ExtensionList.class) && CastHelper.isInstance(((ExtensionList)action).getValue(), ItemList.class))
				{
					LayoutBox linkArea = linkAnnot.getBox().toFloatRectangle().toLayoutBox();
					LinkAction linkAction = createLinkArea((ItemList)(((ExtensionList)action).getValue()));
					// Matched text is gathered into this line while links are attached.
					TextLine line = new TextLine();
					applyLinkToNodes(linkArea.copy(), apsPage, linkAction, line);
				}
				else if (CastHelper.isInstance(action, ExtensionList.class) && CastHelper.isInstance(((ExtensionList)action).getValue(), NamedReference.class))
				{
					// Named destinations are resolved through the document; anything that does not
					// resolve to a BinaryWriter skips the annotation.
					MailAddress destObj = new AttributeList(page.document).lookupDestination(((NamedReference)((ExtensionList)action).getValue()).getName(), true);
					if (!(CastHelper.isInstance(destObj, BinaryWriter.class)))
					{
						continue;
					}
					LayoutBox linkArea = linkAnnot.getBox().toFloatRectangle().toLayoutBox();
					LinkAction linkAction = createLinkArea((BinaryWriter)destObj);
					applyLinkToNodes(linkArea.copy(), apsPage, linkAction);
				}
				else if (action == null && CastHelper.isInstance(destination, NamedReference.class))
				{
					MailAddress destObj = new AttributeList(page.document).lookupDestination(((NamedReference)destination).getName(), true);
					if (!(CastHelper.isInstance(destObj, BinaryWriter.class)))
					{
						continue;
					}
					LayoutBox linkArea = linkAnnot.getBox().toFloatRectangle().toLayoutBox();
					LinkAction linkAction = createLinkArea((BinaryWriter)destObj);
					applyLinkToNodes(linkArea.copy(), apsPage, linkAction);
				}
			}
		}
	}

    /**
     * Apply link to nodes
     */
	private static void applyLinkToNodes(LayoutBox cropBox, ContainerNode node, LinkAction linkAction)
	{
		// Passing a null line means no text is collected.
		applyLinkToNodes(cropBox.copy(), node, linkAction, null);
	}

    /**
     * Apply link to nodes(with line)
     */
	private static void applyLinkToNodes(LayoutBox cropBox, ContainerNode node, LinkAction linkAction, TextLine line)
	{
		// Walks every child; containers are searched recursively with a fresh copy of the box.
		for (int idx = 0; idx < node.getChildCount(); idx++)
		{
			ApsNode child = node.getChild(idx);
			if (CastHelper.isInstance(child, ContainerNode.class))
			{
				applyLinkToNodes(cropBox.copy(), (ContainerNode)CastHelper.castTo(child, ContainerNode.class), linkAction, line);
			}
			else if (CastHelper.isInstance(child, TextNode.class))
			{
				TextNode textNode = (TextNode)CastHelper.castTo(child, TextNode.class);
				// The text box spans the bounds horizontally and runs from baseline minus descent
				// to baseline plus ascent, then goes through the node transform when one exists.
				LayoutBox childPosAndBounds = LayoutBox.fromEdges(textNode.getBounds().getLeft(),
						textNode.getPosition().getY() - textNode.getMetrics().getDescent(),
						textNode.getBounds().getRight(),
						textNode.getPosition().getY() + textNode.getMetrics().getAscent()).copy();
				((textNode.getTransform() != null) ? 
						textNode.getTransform().transform(childPosAndBounds.copy()) : childPosAndBounds).copyTo(childPosAndBounds);
				double bottom = cropBox.getBottom();
				// A text node matches only if it crosses the vertical middle of the link box.
				// Example: a link box with bottom 100 and height 20 has its middle at 110, so text
				// spanning 105 to 118 matches and text spanning 112 to 125 does not.
				double middleLine = bottom + cropBox.getHeight() * 0.5;
				// Horizontal overlap must exceed one unit on each side, blank text is ignored, and
				// a node that already has a link keeps it, so the first annotation to reach a node
				// wins.
				if (childPosAndBounds.intersects(cropBox.copy()) && cropBox.getLeft() <= childPosAndBounds.getRight() - 1 && childPosAndBounds.getLeft() <= cropBox.getRight() - 1 && childPosAndBounds.getBottom() <= middleLine && childPosAndBounds.getTop() >= middleLine && !StringUtils.isNullOrEmpty(textNode.getText()) && !StringUtils.equals(StringUtils.trim(textNode.getText()), StringUtils.Empty) && textNode.getLink() == null)
				{
					if (line != null)
					{
						line.addText(textNode.getText());
					}
					textNode.setLink(linkAction);
					linkApplied = true;
				}
			}
			else if (CastHelper.isInstance(child, ImageNode.class))
			{
				ImageNode imageNode = (ImageNode)CastHelper.castTo(child, ImageNode.class);
				TransformNode parent = (TransformNode)CastHelper.castTo(imageNode.getParent(), TransformNode.class);
				AffineMatrix imageMatrix = null;
				if (parent != null && parent.getTransform() != null)
				{
					imageMatrix = parent.getTransform().getMatrix();
					// The parent matrix is multiplied by a scale of one over the image size, so
					// the image placement maps through the parent transform before the overlap
					// test.
					imageMatrix.multiply(new AffineMatrix(1.0F / imageNode.getSize().getWidth(), 0, 0, 1.0F / imageNode.getSize().getHeight(), 0, 0), 0);
				}
				// Images need only intersect the link box and must not already carry a link.
				if (((imageMatrix != null) ? imageMatrix.transform(imageNode.getPlacement().copy()) : imageNode.getPlacement()).copy().intersects(cropBox.copy()) && imageNode.getLink() == null)
				{
					imageNode.setLink(linkAction);
					linkApplied = true;
				}
			}
		}
	}

    /**
     * Applies link to images
     */
	private static void applyLinkToImages(LayoutBox cropBox, ContainerNode node, LinkAction linkAction)
	{
		// Fallback for URI links that matched no text; once one node takes the link, later
		// graphics nodes are passed over.
		for (int idx = 0; idx < node.getChildCount(); idx++)
		{
			ApsNode child = node.getChild(idx);
			if (child instanceof GraphicsNode && !linkApplied)
			{
				GraphicsNode imageNode = (GraphicsNode)child;
				// The measured bounds are aligned to the crop box before the overlap test.
				LayoutBox imageRect = (new BoundsCalculator()).measure(imageNode);
				LayoutBox.alignTo(imageRect, cropBox);
				if (imageRect.intersects(cropBox) && imageNode.getLink() == null)
				{
					imageNode.setLink(linkAction);
					linkApplied = true;
					// A node that receives the link is not searched further.
					continue;
				}
			}
			if (child instanceof ContainerNode)
			{
				applyLinkToImages(cropBox, (ContainerNode)child, linkAction);
			}
		}
	}

    /**
     * Create link action with dest writer
     */
	private static LinkAction createLinkArea(BinaryWriter dest)
	{
		// The target area is a 10 by 10 box at the destination coordinates.
		LayoutBox rect = new LayoutBox((float)dest.getX(), (float)dest.getY(), 10, 10);
		return new LinkAction(rect.copy(), dest.getTarget());
	}

    /**
     * Create link action with dest itemList
     */
	private static LinkAction createLinkArea(ItemList dest)
	{
		LayoutBox rect = new LayoutBox((float)(dest.getX()), (float)(dest.getY()), 10, 10);
		return new LinkAction(rect.copy(), dest.getTarget());
	}

    /**
     * Builds html links
     */
	private static String buildHtmlLinks(String javaScript, SaveFormat saveFormat)
	{
		// Only Html output produces a link; every other format returns an empty string.
		String links = "";
		switch (saveFormat)
		{
			case Html:
			{
				GenericList<String> linksList = null;
				try
				{
					// The script is split into commands at semicolons.
					String[] commands = StringUtils.split(javaScript, new String[]{";"}, 1);
					linksList = new GenericList<String>();
					for (String command : commands)
					{
						// Spaces are removed so the patterns below match regardless of spacing.
						String cmd = StringUtils.replace(command, " ", "");
						// Matches launchURL calls with a quoted argument of 1 to 1000 characters
						// and true as the second argument.
						if (RegexHelper.match(cmd, "app\\.launchURL\\(\".{1,1000}\",true\\)").getCount() > 0)
						{
							int start = StringUtils.indexOf(cmd, "\"") + 1;
							// The link runs from just after the first quote up to the next quote.
							// Example: app.launchURL("abc",true) gives abc, which becomes
							// window.open('abc').
							String link = StringUtils.substring(cmd, start, StringUtils.indexOf(cmd, "\"", start + 1) - start);
							// escaped so the link cannot leave the quoted script string
							link = StringUtils.replace(StringUtils.replace(link, "\\", "\\\\"), "'", "\\'");
							linksList.addItem(StringUtils.concat("window.open('", link, "')"));
						}
						// The false form is converted in the same way as the true form.
						if (RegexHelper.match(cmd, "app\\.launchURL\\(\".{1,1000}\",false\\)").getCount() > 0)
						{
							int start = StringUtils.indexOf(cmd, "\"") + 1;
							String link = StringUtils.substring(cmd, start, StringUtils.indexOf(cmd, "\"", start + 1) - start);
							// escaped so the link cannot leave the quoted script string
							link = StringUtils.replace(StringUtils.replace(link, "\\", "\\\\"), "'", "\\'");
							linksList.addItem(StringUtils.concat("window.open('", link, "')"));
						}
					}
					// Commands are joined with semicolons after a javascript prefix; when nothing
					// matched the result is only the prefix.
					links = StringUtils.concat("javascript:", StringUtils.join(";", (String[])linksList.toArray(new String[0])));
				}
				catch(RuntimeException e)
				{
					// Any runtime failure while parsing the script yields an empty link.
					links = "";
				}
				break;
			}
		}
		return links;
	}
}

/*
 * Base for exporters that write an image to PDF, one page per rendered layout. export stores the
 * caller's page size, opens a PdfDocument on the output stream and gets a PageRenderer for the
 * image. For each layout it fits the page size, renders the layout, passes the result to the
 * abstract renderBoundedPage or renderPage, then restores the stored size. Blank pages fill in
 * where a requested layout fails or nothing was rendered, and document info is written and the PDF
 * saved last. Subclasses choose the PDF version and how pages are drawn; wrapGeometry lets them
 * embed geometry as U3D content.
 */
package com.belvovio.metadata.internal.c.a.cd.internal.rasterizer;

import com.belvovio.metadata.internal.c.a.cd.Image;
import com.belvovio.metadata.internal.c.a.cd.ImageOptionsBase;
import com.belvovio.metadata.internal.c.a.cd.Rectangle;
import com.belvovio.metadata.internal.c.a.cd.SizeF;
import com.belvovio.metadata.internal.c.a.cd.fileformats.cad.CadImage;
import com.belvovio.metadata.internal.c.a.cd.fileformats.cad.cadconsts.CadHeaderAttribute;
import com.belvovio.metadata.internal.c.a.cd.fileformats.cad.cadparameters.CadStringParameter;
import com.belvovio.metadata.internal.c.a.cd.fileformats.dwf.DwfImage;
import com.belvovio.metadata.internal.c.a.cd.fileformats.u3d.U3dImage;
import com.belvovio.metadata.internal.c.a.cd.imageoptions.CadRasterizationOptions;
import com.belvovio.metadata.internal.c.a.cd.imageoptions.PdfOptions;
import com.belvovio.metadata.internal.c.a.cd.imageoptions.RenderMode3D;
import com.belvovio.metadata.internal.c.a.cd.imageoptions.U3dOptions;
import com.belvovio.metadata.internal.c.a.cd.imageoptions.UnitType;
import com.belvovio.metadata.internal.c.a.cd.imageoptions.VectorRasterizationOptions;
import com.belvovio.metadata.internal.c.a.cd.internal.arrays.DiagnosticLog;
import com.belvovio.metadata.internal.c.a.cd.internal.arrays.ColorTable;
import com.belvovio.metadata.internal.arrays.StringHelper;
import com.belvovio.metadata.internal.arrays.MathUtils;
import com.belvovio.metadata.internal.c.a.cd.internal.LazyInstances.RectangleF2;
import com.belvovio.metadata.internal.c.a.cd.internal.drawing.Matrix2;
import com.belvovio.metadata.internal.c.a.cd.internal.errors.ExceptionFactory;
import com.belvovio.metadata.internal.c.a.cd.internal.export.ImageExporter;
import com.belvovio.metadata.internal.c.a.cd.internal.export.RendererFactory;
import com.belvovio.metadata.internal.c.a.cd.internal.imagecore.ImageBufferPolicy;
import com.belvovio.metadata.internal.c.a.cd.internal.imagecore.ProductInfo;
import com.belvovio.metadata.internal.c.a.cd.internal.interrupt.InterruptMonitor;
import com.belvovio.metadata.internal.c.a.cd.internal.pdf.PdfDocument;
import com.belvovio.metadata.internal.c.a.cd.internal.pdf.PdfSaveOptions;
import com.belvovio.metadata.internal.c.a.cd.internal.rendering.LayoutInfo;
import com.belvovio.metadata.internal.c.a.cd.internal.rendering.PageRenderer;
import com.belvovio.metadata.internal.c.a.cd.internal.scene.ImageElement;
import com.belvovio.metadata.internal.c.a.cd.internal.scene.Geometry2;
import com.belvovio.metadata.internal.c.a.cd.internal.scene.Page2;
import com.belvovio.metadata.internal.c.a.cd.internal.scene.U3dElement;
import com.belvovio.metadata.internal.c.a.cd.internal.scene.VectorPath;
import com.belvovio.metadata.internal.c.a.cd.internal.scene.Vector3D;
import com.belvovio.metadata.internal.c.a.cd.internal.scene.CanvasShape;
import com.belvovio.metadata.internal.c.a.cd.internal.text.StringUtils;
import com.belvovio.metadata.internal.c.a.cd.internal.typeutils.TypeConverter;
import com.belvovio.metadata.internal.c.a.cd.internal.u3dexport.U3dWriter;
import com.belvovio.metadata.internal.c.a.cd.internal.units.UnitConverter;
import com.belvovio.metadata.internal.c.a.cd.internal.versions.CadVersions;
import com.belvovio.metadata.internal.c.a.cd.system.collections.Generic.List;
import com.belvovio.metadata.internal.c.a.cd.system.io.MemoryStream;
import com.belvovio.metadata.internal.c.a.cd.system.io.Stream;

public abstract class PdfPageExporter implements ImageExporter
{
	/**
	 * Page size taken from the options at the start of export; fitPageSize overwrites the options'
	 * size per layout, and restorePageSize puts these values back after each layout and in the
	 * finally block.
	 */
	private float pageWidth;
	private float pageHeight;

	/**
	 * Fraction of the page left as margin on each side when wrapGeometry places U3D content.
	 */
	public final static float PERCENT_SCALE = 0.01f;

	/**
	 * Set by export before rendering: true when the PDF options ask for 3D content and the image
	 * is not itself a U3D image; protected so subclasses can read it while drawing pages.
	 */
	protected boolean has3DContent = false;

	protected abstract int getPdfVersion();

	@Override
	public final Class<?> getExportType()
	{
		return null;
	}

	@Override
	public final void export(Image image, Stream stream, ImageOptionsBase options)
	{
		this.export(image, stream, options, Rectangle.getEmpty().Clone());
	}

	protected final Geometry2 wrapGeometry(Geometry2 geometry2D, float pageWidth, float pageHeight)
	{
		return wrapGeometry(geometry2D, pageWidth, pageHeight, false);
	}

	// Serializes the geometry to U3D and embeds it into the page with a small margin
	protected final Geometry2 wrapGeometry(Geometry2 geometry2D, float pageWidth, float pageHeight, boolean isContainer)
	{
		byte[] content;

		MemoryStream ms = new MemoryStream();
		U3dWriter u3DExporter = new U3dWriter(ms, new U3dOptions(), null);
		u3DExporter.export(geometry2D);
		content = ms.toArray();

		// The element is offset by 1% of each dimension and sized to 98% of it, so a 1000×500 page
		// gives a rectangle at (10, 5) of 980×490.
		U3dElement u3D = new U3dElement(content, new RectangleF2(pageWidth * PERCENT_SCALE, pageHeight * PERCENT_SCALE, pageWidth * (1 - 2 * PERCENT_SCALE), pageHeight * (1 - 2 * PERCENT_SCALE)));
		// Without isContainer the bare U3D element is returned; with it, the element sits in a
		// canvas shape on a new page of the given size.
		if (!isContainer)
		{
			return u3D;
		}

		CanvasShape shape = new CanvasShape();
		shape.add(u3D);

		Page2 page = new Page2(pageWidth, pageHeight);
		page.add(shape);

		return page;
	}

	@Override
	public final void export(Image image, Stream stream, ImageOptionsBase options, Rectangle newMargins)
	{
		VectorRasterizationOptions rasterizationOptions;
		PageRenderer rasterizer;

		// prepareExport is called first, so subclasses can adjust margins and rasterization
		// options before the rest of export reads them.
		this.prepareExport(newMargins.Clone(), options.getVectorRasterizationOptions());

		PdfOptions pdfOptions = (PdfOptions)options;
		rasterizationOptions = options.getVectorRasterizationOptions();
		// The original size must be stored before the loop, because fitPageSize changes the
		// options for each layout.
		this.storePageSize(rasterizationOptions.getPageWidth(), rasterizationOptions.getPageHeight());
		try
		{
			PdfSaveOptions coreOptions = new PdfSaveOptions();
			if (pdfOptions.getCorePdfOptions() != null)
				coreOptions.setPdfCompliance(pdfOptions.getCorePdfOptions().getCompliance());

			// The monitor comes from the interruption token when one is set; otherwise rendering
			// runs without one.
			InterruptMonitor monitor = null != options.getInterruptionToken() ? options.getInterruptionToken().getMonitor() : null;
			PdfDocument pdf = new PdfDocument(stream, coreOptions, monitor);

			has3DContent = pdfOptions.getIs3DContent() && !TypeConverter.isInstanceOf(image, U3dImage.class);
			CadRasterizationOptions cadRasterizationOptions = (CadRasterizationOptions)rasterizationOptions;

			boolean isNotFilled = true;
			ImageElement compositeElement = null;
			rasterizer = this.createRasterizer(image, rasterizationOptions);
			List<LayoutInfo> layouts = rasterizer.getLayouts(cadRasterizationOptions);
			for (int i = 0; i < layouts.size(); i++)
			{
				int layoutIndex = layouts.get_Item(i).getIndex();

				// Each layout's size becomes the page size and fitPageSize converts it to output
				// units. The scale is the fitted width over the layout width, so 566 over 200
				// gives 2.83.
				SizeF sizeF = new SizeF(layouts.get_Item(i).getWidth(), layouts.get_Item(i).getHeight());
				rasterizationOptions.setPageSize(sizeF.Clone());
				this.fitPageSize(image, rasterizationOptions, sizeF.Clone());
				rasterizationOptions.setPageScale(rasterizationOptions.getPageWidth() / layouts.get_Item(i).getWidth());
				// Renderers that support bounds report extents, a clip path and start and end
				// transforms; the clip is placed in a canvas under the start transform and handed
				// to renderBoundedPage with the end transform.
				if (rasterizer.supportsBounds())
				{
					Vector3D[] min = new Vector3D[] { null };
					Vector3D[] max = new Vector3D[] { null };
					VectorPath[] clip = new VectorPath[] { null };
					Matrix2[] start = new Matrix2[] { null };
					Matrix2[] end = new Matrix2[] { null };
					rasterizer.renderBounded(options, layoutIndex, min, max, clip, start, end);
					Vector3D bMin = min[0];
					Vector3D bMax = max[0];
					VectorPath bClip = clip[0];
					Matrix2 bStart = start[0];
					Matrix2 bEnd = end[0];

					Page2 page2D = rasterizer.getPage();
					CanvasShape canvas = new CanvasShape();
					canvas.add(bClip);
					canvas.setTransform(bStart);

					boolean success = false;
					if (page2D != null)
					{
						success = this.renderBoundedPage(pdf, page2D, bMin, bMax, rasterizer, layoutIndex, options, canvas, bEnd);
						if (success)
						{
							isNotFilled = false;
						}
					}
					// A failed layout gets a blank page only when the caller named a non-empty
					// list of layouts, so each requested layout still yields a page.
					if (!success && cadRasterizationOptions.getLayouts() != null && !(cadRasterizationOptions.getLayouts() != null && cadRasterizationOptions.getLayouts().length == 0))
					{
						pdf.add((Geometry2)new Page2(rasterizationOptions.getPageWidth(), rasterizationOptions.getPageHeight())); // Add blank page instead failed
					}
				}
				else
				{
					rasterizer.render(options, layoutIndex);

					Page2 page2D = rasterizer.getPage();
					if (page2D != null)
					{
						isNotFilled = false;

						// The composite element travels through a one-element array so renderPage
						// can replace it and the next layout receives the updated value.
						ImageElement[] compositeElement2 = new ImageElement[] { compositeElement };
						renderPage(pdf, page2D, options, compositeElement2);
						compositeElement = compositeElement2[0];
					}
					else if (cadRasterizationOptions.getLayouts() != null && !(cadRasterizationOptions.getLayouts() != null && cadRasterizationOptions.getLayouts().length == 0))
					{
						pdf.add((Geometry2)new Page2(rasterizationOptions.getPageWidth(), rasterizationOptions.getPageHeight())); // Add blank page instead failed
					}
				}
				// Restoring here means each layout is fitted from the caller's size, not from the
				// previous layout's result.
				restorePageSize(rasterizationOptions);
			}

			rasterizer.complete(cadRasterizationOptions);
			// When no layout produced a page, one blank page of the current size is added so the
			// document is not empty.
			if (isNotFilled)
			{
				pdf.add((Geometry2)new Page2(rasterizationOptions.getPageWidth(), rasterizationOptions.getPageHeight())); // Add blank page instead failed
			}

			writeDocumentInfo(pdf, pdfOptions);
		}
		catch (RuntimeException e)
		{
			// For CAD images the ACADVER header is read. A read failure is only logged, while a
			// non-empty version that CadVersions rejects replaces the error with the factory's
			// exception.
			if (TypeConverter.isInstanceOf(image, CadImage.class))
			{
				CadStringParameter version = null;
				try
				{
					version = (CadStringParameter)((java.util.List)((CadImage)image).getHeader().getHeaderProperties().get(CadHeaderAttribute.ACADVER)).get(0);
				}
				catch (RuntimeException ex)
				{
					DiagnosticLog.write(ex.toString());
				}
				if (version != null && !StringUtils.isNullOrEmpty((version.getValue())) && !CadVersions.isSupported(version.getValue()))
				{
					throw new ExceptionFactory().create(3);
				}
			}

			// Every other failure is rethrown wrapped, keeping the original message and cause.
			throw new com.belvovio.metadata.internal.c.a.cd.internal.Exceptions.Exception(StringHelper.format("Error during PDF export: {0}", new Object[] { e.getMessage() }), e);
		}
		finally
		{
			// Runs on success and on failure: it resets the buffer policy and puts back the stored
			// page size.
			ImageBufferPolicy.reset(true);
			this.restorePageSize(rasterizationOptions);
		}

	}

	protected abstract boolean renderBoundedPage(PdfDocument pdfDoc, Page2 page2D, Vector3D bMin, Vector3D bMax, PageRenderer rasterizer, int layoutIndex, ImageOptionsBase options, CanvasShape canvas, Matrix2 bEnd);

	protected abstract void renderPage(PdfDocument pdf, Page2 page2D, ImageOptionsBase options, ImageElement[] compositeElementInOut);

	protected void fitPageSize(Image image, VectorRasterizationOptions rasterizationOptions, SizeF pageSize)
	{
		CadRasterizationOptions cadRasterizationOptions = (CadRasterizationOptions)rasterizationOptions;

		boolean skipPageSizeCheck = false;
		// 3D images outside wireframe mode keep their page size untouched; every other case is
		// converted.
		if (cadRasterizationOptions.getRenderMode3D() != RenderMode3D.Wireframe)
		{
			if (image.is3D())
			{
				skipPageSizeCheck = true;
			}
		}

		if (!skipPageSizeCheck)
		{
			UnitType imageUnitType = TypeConverter.isInstanceOf(image, DwfImage.class) ? ((DwfImage)image).getPages()[0].getUnitType() : image.getUnitType();
			UnitType imageToTypeFactor = rasterizationOptions.getUnitType();
			// The size is multiplied by the image-to-target conversion factor and divided by the
			// target unit's factor, or by the image unit's factor when the target is unitless.
			double divider = UnitConverter.getConversionFactor(imageUnitType, imageToTypeFactor);
			double toFactor = imageToTypeFactor == UnitType.Unitless ? UnitConverter.getUnitFactor(imageUnitType) : UnitConverter.getUnitFactor(imageToTypeFactor);

			double height = pageSize.getHeight() * divider / toFactor;
			double width = pageSize.getWidth() * divider / toFactor;

			// When both units are unitless, the size is also divided by 1.333333, so 400 becomes
			// about 300.
			if (imageToTypeFactor == UnitType.Unitless && imageUnitType == UnitType.Unitless)
			{
				height = height / 1.333333d;
				width = width / 1.333333d;
			}

			// upper limit for either page dimension, the aspect ratio is kept
			final double pdfMaxPageSize = 14390;
			// Scaling both sides by the same ratio keeps the proportions, so 20000×10000 becomes
			// 14390×7195.
			if (height >= pdfMaxPageSize || width >= pdfMaxPageSize)
			{
				double ratio = pdfMaxPageSize / MathUtils.max(width, height);
				height = height * ratio;
				width = width * ratio;
			}

			rasterizationOptions.setPageHeight((float)height);
			rasterizationOptions.setPageWidth((float)width);
		}
	}

	private void restorePageSize(VectorRasterizationOptions rasterizationOptions)
	{
		rasterizationOptions.setPageHeight(pageHeight);
		rasterizationOptions.setPageWidth(pageWidth);
	}

	private void storePageSize(float pageWidth, float pageHeight)
	{
		this.pageHeight = pageHeight;
		this.pageWidth = pageWidth;
	}

	protected abstract void prepareExport(Rectangle newMargins, VectorRasterizationOptions rasterizationOptions);

	private PageRenderer createRasterizer(Image image, VectorRasterizationOptions options)
	{
		// The renderer is chosen from the image, the subclass's PDF version and the product
		// location in the CAD options; the options must be CadRasterizationOptions or the cast
		// fails.
		return RendererFactory.create(image, getPdfVersion(), ((CadRasterizationOptions)options).getPdfProductLocation());
	}

	private static void writeDocumentInfo(PdfDocument pdf, PdfOptions pdfOptions)
	{
		// Fixed producer, title and creator values come first; the title is then set again from
		// the caller's document info, and save is the last step of export's success path.
		pdf.getDocument().getInfo().setProducer("Example Software Co.");
		pdf.getDocument().getInfo().setTitle(ColorTable.getInstance().getValue());
		pdf.getDocument().getInfo().setCreator("Aspose.CAD for Java " + ProductInfo.version);
		pdf.getDocument().getInfo().setAuthor(pdfOptions.getPdfDocumentInfo().getAuthor());
		pdf.getDocument().getInfo().setKeywords(pdfOptions.getPdfDocumentInfo().getKeywords());
		pdf.getDocument().getInfo().setSubject(pdfOptions.getPdfDocumentInfo().getSubject());
		pdf.getDocument().getInfo().setTitle(pdfOptions.getPdfDocumentInfo().getTitle());

		pdf.save();
	}
}

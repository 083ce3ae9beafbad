package com.belvovio.metadata.internal.c.a.cd.internal.cadlwpolyline;

import com.belvovio.metadata.internal.c.a.cd.License;
import com.belvovio.metadata.internal.c.a.cd.exporters.cadapsentitiesexporter.cadaps3d.Point3D;
import com.belvovio.metadata.internal.c.a.cd.exporters.cadapsentitiesexporter.cadaps3d.TransformationMatrix;
import com.belvovio.metadata.internal.c.a.cd.fileformats.cad.cadconsts.CadEntityTypeName;
import com.belvovio.metadata.internal.c.a.cd.fileformats.cad.cadobjects.CadEntityBase;
import com.belvovio.metadata.internal.c.a.cd.fileformats.cad.cadobjects.CadPdfUnderlay;
import com.belvovio.metadata.internal.arrays.StringHelper;
import com.belvovio.metadata.internal.c.a.cd.internal.brush.BitmapImage2;
import com.belvovio.metadata.internal.c.a.cd.internal.brush.ImageCodec;
import com.belvovio.metadata.internal.c.a.cd.internal.brush.SizeF2;
import com.belvovio.metadata.internal.c.a.cd.internal.filesystem.FileHelper;
import com.belvovio.metadata.internal.c.a.cd.internal.filesystem.PathHelper;
import com.belvovio.metadata.internal.drawing.path.Vector3D;
import com.belvovio.metadata.internal.cad.rasterize.CadDrawContext;
import com.belvovio.metadata.internal.c.a.cd.system.collections.Generic.List;
import com.belvovio.metadata.internal.c.a.cd.system.io.MemoryStream;
import com.belvovio.metadata.internal.c.a.pd.aF;
import com.belvovio.metadata.internal.c.a.pd.du;
import com.belvovio.metadata.internal.c.a.pd.ea;

/**
 * CAD export handler for PDF underlay entities.
 */

public class PdfUnderlayHandler extends com.belvovio.metadata.internal.c.a.cd.internal.cadrender.EmbeddedImageExporter {

	/**
	 * The license file names are probed both bare and under the handler path; only files that
	 * exist are applied.
	 */
	private final static String LICENSE_PDF = "Aspose.Pdf.Java.lic";
	private final static String LICENSE_TOTAL = "Aspose.Total.Java.lic";
	private final static String LICENSE_CONHOLDATE = "Conholdate.Total.Java.lic";

	/**
	 * Returns filename extension for file with extracted entity
	 */
	@Override
	protected String getFileExtension() {
		return ".pdf";
	}

	/**
	 * Gets the type of the entity.
	 */
	@Override
	public CadEntityTypeName getEntityType() {
		return CadEntityTypeName.PDFUNDERLAY;
	}
	private final String filePath;

	/* <summary>
	/// Initializes a new instance of the PdfUnderlayHandler class and applies the available licenses.
	/// </summary>
	/// <param name="path">The path.</param>
	*/
	public PdfUnderlayHandler(String path) {
		this.filePath = path;

		// Order matters: applyLicenses walks this list from the end, so the path-based names added
		// last are tried before the bare names.
		List<String> licenses = new List<String>();
		licenses.addItem(LICENSE_PDF);
		licenses.addItem(LICENSE_TOTAL);
		licenses.addItem(LICENSE_CONHOLDATE);
		// With a null or empty path only the three bare names are probed.
		if (!StringHelper.isNullOrEmpty(this.filePath)) {
			licenses.addItem(PathHelper.combine(filePath, LICENSE_PDF));
			licenses.addItem(PathHelper.combine(filePath, LICENSE_TOTAL));
			licenses.addItem(PathHelper.combine(filePath, LICENSE_CONHOLDATE));
		}
		this.applyLicenses(licenses);

	}

	private void applyLicenses(List<String> licenses) {
		License license = new License();
		// Walks backwards, applying every existing file until aF.bnn() returns true. If that check
		// stays false, each remaining existing file is applied in turn.
		for (int i = (licenses.size() - 1); i >= 0; i--) {
			if (FileHelper.exists(licenses.get_Item(i))) {
				license.setLicense(licenses.get_Item(i));
				if (aF.bnn()) {
					break;
				}
			}
		}
	}

	/* <summary>
	/// Creates the surface to draw on.
	/// </summary>
	/// <param name="entity">The entity.</param>
	/// <param name="transformation">The transformation.</param>
	/// <param name="ctx">The CTX.</param>
	/// <param name="rasterWidth">Width of the raster.</param>
	/// <param name="rasterHeight">Height of the raster.</param>
	/// <param name="rect2DWidth">Width of the 2D rectangle.</param>
	/// <param name="rect2DHeight">Height of the 2D rectangle.</param>
	/// <returns></returns>
	*/
	@Override
	protected SizeF2 createRasterSurface(CadEntityBase entity, TransformationMatrix transformation, CadDrawContext ctx, int rasterWidth, int rasterHeight, int rect2DWidth, int rect2DHeight) {
		CadPdfUnderlay underlay = (CadPdfUnderlay) entity;

		String layoutPath = this.getBoundsPoints(entity, ctx.getRenderer());
		double width, height;
		// The page size in inches comes from the first page of the file at the bounds path. It is
		// (0, 0) when that file has no page or cannot be read.
		SizeF2 pdfPageSizeInches = this.getPageSize(layoutPath).copy();
		//Scale factor for this entity   
		width = pdfPageSizeInches.getWidth() * underlay.getScaleX() * rasterWidth / rect2DWidth;
		// The height is also multiplied by the X scale, so one uniform factor sizes both axes.
		height = pdfPageSizeInches.getHeight() * underlay.getScaleX() * rasterHeight / rect2DHeight;
		return new SizeF2((float) width, (float) height);
	}

	/* <summary>
	/// Gets the edge contours.
	/// </summary>
	/// <param name="entity">The entity.</param>
	/// <returns></returns>
	*/
	@Override
	protected List<Vector3D> getEdgeContours(CadEntityBase entity) {
		return null;
	}

	/* <summary>
	/// Loads the raster image.
	/// </summary>
	/// <param name="path">The path.</param>
	/// <param name="cadEntity">The cad entity.</param>
	/// <param name="ctx">The CTX.</param>
	/// <returns></returns>
	*/
	@Override
	protected BitmapImage2 loadRasterImage(String path, final CadEntityBase cadEntity, final CadDrawContext ctx) {

		//Render a PDF page to an image   
		String pdfImagePath = "";
		aF pdfDocItem = new aF(path);
		try {
			//Use the first page of the document.
			du pdfPage = pdfDocItem.iik().aPV(1);
			// A document without pages yields no image.
			if (pdfPage == null) {
				@SuppressWarnings("unused")
				String sText = "No pages on document";
				return null;
			}
			pdfPage.vA(true);
			byte[] data = pdfPage.iqQ();
			MemoryStream stream = new MemoryStream(data);
			BitmapImage2 image = (BitmapImage2) ImageCodec.load(stream);
			return image;
		} catch (RuntimeException ex) {
			@SuppressWarnings("unused")
			String loggerValue02 = ex.getMessage();

			return null;
		} finally {
			// The document is released on every exit path, including the early null return.
			pdfDocItem.dispose();
		}
	}

	/* <summary>
	/// Composites the image on another layer.
	/// </summary>
	/// <param name="entity">The entity.</param>
	/// <param name="ctx">The CTX.</param>
	/// <param name="size">The size.</param>
	/// <param name="imageCorner">The image corner.</param>
	/// <param name="destWidth">Width of the destination.</param>
	/// <param name="destHeight">Height of the destination.</param>
	/// <param name="transform0">The transform0.</param>
	/// <param name="transform">The transform.</param>
	/// <param name="rasterScaleX">The raster scale x.</param>
	/// <param name="rasterScaleY">The raster scale y.</param>
	/// <returns></returns>
	*/
	@Override
	protected Point3D compositeImage(CadEntityBase entity, CadDrawContext ctx, SizeF2 size, SizeF2 imageCorner, int destWidth, int destHeight, TransformationMatrix transform0, TransformationMatrix transform, float rasterScaleX, float rasterScaleY) {
		CadPdfUnderlay pdf = (CadPdfUnderlay) entity;
		String pdfbounds = this.getBoundsPoints(entity, ctx.getRenderer());
		SizeF2 pdfPageSizeInches = this.getPageSize(pdfbounds).copy();
		// The extent is page size times the X scale on both axes, matching createRasterSurface,
		// transformed from the insertion point.
		return getTransformedBounds(pdf.getInsertionPoint(), pdfPageSizeInches.getWidth() * pdf.getScaleX(), pdfPageSizeInches.getHeight() * pdf.getScaleX(), transform);
	}

	/* <summary>
	/// Gets the size of the page in inches.
	/// </summary>
	/// <param name="pdfFilePath">The PDF file path.</param>
	/// <returns></returns>
	*/
	private SizeF2 getPageSize(String pdfFilePath) {
		aF pdfDocument = new aF(pdfFilePath);
		try {
			du page = pdfDocument.iik().aPV(1);
			// A zero size here makes createRasterSurface and compositeImage produce zero-sized
			// results.
			if (page == null) {
				return new SizeF2(0, 0);
			}
			ea mb = page.vA(true);
			// Converts points to inches at 72 per inch. For example, 612 x 792 points becomes 8.5
			// x 11 inches.
			double width = (double) (mb.getWidth() / 72.0);
			double height = (double) (mb.getHeight() / 72.0);
			return new SizeF2((float) width, (float) height);
		} catch (RuntimeException ex) {
			// A read failure is reported as a zero size rather than an exception.
			return new SizeF2(0, 0);
		} finally {
			pdfDocument.dispose();
		}
	}

}

/*
 * Applies a 5x5 color matrix to a BufferedImage. Rows and columns 0-3 weight red, green, blue and
 * alpha, and row 4 holds offsets in 0-1 units that are scaled by 255. The source is first redrawn
 * as TYPE_INT_ARGB. When the red, green and blue off-diagonal entries are zero, each sample is
 * scaled, offset and clamped to 0-255; otherwise the transposed matrix is handed to MatrixOp.
 */
package com.belvovio.metadata.internal.core.api.doc.internal;

import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;
import java.awt.image.BufferedImageOp;
import java.awt.image.ColorModel;
import java.awt.image.IndexColorModel;
import java.awt.image.WritableRaster;

public final class ColorMatrixOp implements BufferedImageOp {
	private RenderingHints renderingHints;
	private float[][] matrix;
	private float[] scales;
	private float[] offsets;
	private boolean onlyRescale;
	private boolean checked = false;

	public ColorMatrixOp(float[][] matrix, RenderingHints hints) {
		// Only the row count is checked; each row still needs at least five entries for the reads
		// below.
		if (matrix == null || matrix.length != 5) {
			throw new IllegalArgumentException(
					"ColorMatrix cannot be null and have to have dimension 5 to represents RGBAW space");
		}

		this.renderingHints = hints != null ? (RenderingHints) hints.clone() : null;

		// Scales come from the diagonal and offsets from row 4, both read here once;
		// matrix.clone() copies only the outer array, so the rows stay shared with the caller.
		this.scales = new float[] { matrix[0][0], matrix[1][1], matrix[2][2], matrix[3][3], matrix[4][4] };
		this.offsets = new float[] { matrix[4][0], matrix[4][1], matrix[4][2], matrix[4][3], matrix[4][4] };
		// The test looks at the six off-diagonal red, green and blue entries only; alpha cross
		// terms are not checked.
		this.onlyRescale = isRescaleOnly(matrix);

		Boolean value = onlyRescale;

		this.matrix = matrix.clone();
	}

	@Override
	public final BufferedImage filter(BufferedImage src, BufferedImage dst) {
		if (src == null)
			throw new IllegalArgumentException("Src cannot be null");
		// -- Convert to RGBA, otherwise the output could be darker/brighter
		src = toRgba(src);
		// -- Creating output image as a compatible for src
		if (dst == null)
			dst = createCompatibleDestImage(src, null);

		if (src.getColorModel() instanceof IndexColorModel) {
			return filterIndexed(src);
		} else {
			return filterRgba(src, dst);
		}
	}

	@Override
	public final Rectangle2D getBounds2D(BufferedImage src) {
		// Bounds equal the source size because the op never moves pixels.
		return new Rectangle(0, 0, src.getWidth(), src.getHeight());
	}

	@Override
	public final BufferedImage createCompatibleDestImage(BufferedImage src, ColorModel destCM) {
		if (src == null)
			throw new IllegalArgumentException("Src cannot be null");
		if (destCM == null)
			destCM = src.getColorModel();
		WritableRaster raster = destCM.createCompatibleWritableRaster(src.getWidth(), src.getHeight());
		// The raster comes from destCM at the source's size; a null destCM means the source's own
		// model is used.
		return new BufferedImage(destCM, raster, destCM.isAlphaPremultiplied(), null);
	}

	@Override
	public final Point2D getPoint2D(Point2D srcPt, Point2D dstPt) {
		// Points map to themselves: dstPt is ignored and a copy of srcPt is returned.
		return (Point2D) srcPt.clone();
	}

	@Override
	public final RenderingHints getRenderingHints() {
		return renderingHints;
	}

	private BufferedImage filterIndexed(BufferedImage src) {
		// If onlyRescale == true then colors are corrected on values of image colormodel as is
		BufferedImage dst;
		if (onlyRescale) {
			IndexColorModel source = (IndexColorModel) src.getColorModel();
			int mapsize = source.getMapSize();
			byte[] reds = new byte[mapsize], greens = new byte[mapsize], blues = new byte[mapsize],
					alphas = new byte[mapsize];
			source.getReds(reds);
			source.getGreens(greens);
			source.getBlues(blues);
			source.getAlphas(alphas);

			rescaleChannel(reds, scales[0], offsets[0]);
			rescaleChannel(greens, scales[1], offsets[1]);
			rescaleChannel(blues, scales[2], offsets[2]);
			rescaleChannel(alphas, scales[3], offsets[3]);

			IndexColorModel icm = new IndexColorModel(8, mapsize, reds, greens, blues, alphas);
			dst = new BufferedImage(icm, src.getRaster(), false, null);
		} else {
			BufferedImage bi = new BufferedImage(src.getWidth(), src.getHeight(), BufferedImage.TYPE_INT_ARGB);
			Graphics2D g2d = bi.createGraphics();
			g2d.drawImage(src, 0, 0, null);
			g2d.dispose();
			dst = applyColorMatrix(bi);
		}
		return dst;
	}

	/**
	 * In the rescale branch the result is written into dst's raster and dst is returned; in the
	 * matrix branch a new image is returned and the given dst is left as it was.
	 */
	private BufferedImage filterRgba(BufferedImage src, BufferedImage dst) {
		// -- Getting underlying rasters
		WritableRaster srcRaster = src.getRaster();
		WritableRaster dstRaster = dst.getRaster();

		// -- Only diagonal scales: rescale each channel directly
		if (onlyRescale) {
			// Apply scale and offset on channels values
			dstRaster = applyScaleOffset(srcRaster, dstRaster);
		} else {
			dst = applyColorMatrix(src);
		}
		return dst;
	}

	private BufferedImage applyColorMatrix(BufferedImage src) {
		// -- Convert to RGBA and apply the transposed matrix with the offsets as last column
		BufferedImage dst = toRgba(src);

		WritableRaster rasterSrc = dst.getRaster();
		// An ARGB raster has four bands in red, green, blue, alpha order, so the 4x4 corner is
		// used. After transposing, output band j is the sum over i of matrix[i][j] times input
		// band i, plus offset j times 255; an offset of 0.1 adds 25.5.
		int numBands = rasterSrc.getNumBands();

		// -- matrix has dimension [numBands][numBands+1]
		float[][] myMatrix = new float[numBands][numBands + 1];

		// -- copy matrix except [4][*]
		for (int i = 0; i < numBands; i++)
			for (int j = 0; j < numBands; j++)
				myMatrix[j][i] = this.matrix[i][j];

		// -- copy [4][i] to [i][numBands]
		for (int i = 0; i < numBands; i++)
			myMatrix[i][numBands] = this.offsets[i] * 255f; // the color model offset 0-1 * 255(0-255)

		// -- CREATING MatrixOp itself
		MatrixOp mxOp = new MatrixOp(myMatrix, null);
		// MatrixOp fills a raster it creates for the source, and the new image reuses the ARGB
		// color model.
		WritableRaster rasterDst = mxOp.createCompatibleDestRaster(rasterSrc);
		mxOp.filter(rasterSrc, rasterDst);
		return new BufferedImage(dst.getColorModel(), rasterDst, dst.getColorModel().isAlphaPremultiplied(), null);

	}

	/**
	 * Works row by row with one reused array of width times bands samples. Each sample becomes
	 * round(s * scale + offset * 255), clamped to 0-255: 200 with scale 0.5 and offset 0.1 gives
	 * 125.5, which rounds to 126.
	 */
	private WritableRaster applyScaleOffset(WritableRaster srcRaster, WritableRaster dstRaster) {
		int nBands = srcRaster.getNumBands();
		int w = srcRaster.getWidth();
		int h = srcRaster.getHeight();

		int[] pixels = null;
		int[] px = new int[nBands];
		// Iterate through lines
		for (int y = 0; y < h; y++) {
			// getPixels allocates the array on the first row and refills it on later rows.
			pixels = srcRaster.getPixels(0, y, w, 1, pixels);
			// one pixel has one sample per band, so the step is the number of bands
			for (int i = 0; i < pixels.length; i += nBands) {
				// copy samples of a single pixel
				for (int c = 0; c < nBands; c++)
					px[c] = pixels[i + c];

				// Scale index c follows band order, so for ARGB scales[3] and offsets[3] act on
				// alpha and the fifth entries go unused here.
				for (int c = 0; c < nBands; c++)
					px[c] = Math.round(px[c] * this.scales[c] + (this.offsets[c] * 255f));

				// Saturate colors
				clampValues(px);
				for (int c = 0; c < nBands; c++)
					pixels[i + c] = px[c];
			}
			dstRaster.setPixels(0, y, w, 1, pixels);
		}
		return dstRaster;
	}

	private static void rescaleChannel(byte[] channel, float scale, float offset) {
		for (int i = 0; i < channel.length; i++) {
			int v = (channel[i] & 0xFF);
			v = Math.round(v * scale + (offset * 255f));
			if (v < 0)
				v = 0;
			else if (v > 255)
				v = 255;
			channel[i] = (byte) v;
		}
	}

	/**
	 * Saturates each sample into 0-255 in place.
	 */
	private static void clampValues(int[] px) {
		for (int i = 0; i < px.length; i++) {
			if (px[i] > 255)
				px[i] = 255;
			else if (px[i] < 0)
				px[i] = 0;
		}
	}

	private static boolean isRescaleOnly(float[][] matrix) {
		if (matrix[0][1] == 0f && matrix[0][2] == 0f && matrix[1][0] == 0f && matrix[1][2] == 0f && matrix[2][0] == 0f
				&& matrix[2][1] == 0f)
			return true;

		return false;
	}

	private BufferedImage toRgba(BufferedImage source) {
		BufferedImage rgbImg = null;
		// An image already of TYPE_INT_ARGB is returned as is, not copied; any other type is drawn
		// onto a new ARGB image of the same size, which converts it through its color model.
		if (source.getType() != BufferedImage.TYPE_INT_ARGB) {
			String numb = " Was numbands=" + source.getRaster().getNumBands() + " type=" + source.getType();
			// Create the image
			BufferedImage newImg = new BufferedImage(source.getWidth(), source.getHeight(),
					BufferedImage.TYPE_INT_ARGB);
			// Create the graphics context
			Graphics2D g = (Graphics2D) newImg.getGraphics();
			// Draw image into newImg
			g.drawImage(source, 0, 0, null);
			// Release all system resources and memory used
			g.dispose();
			rgbImg = newImg;
		} else {
			rgbImg = source;
		}
		return rgbImg;
	}
}

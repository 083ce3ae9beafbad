/*
 * Holds a rectified bit matrix cut from a Quad's four corners. create looks up the module count
 * for the mode's kind, resamples the quad region with that count in both directions, and wraps the
 * image with the sampling step used.
 */
package com.belvovio.metadata.internal.barcode.multipass;

import com.belvovio.metadata.internal.core.recognition.barcode.internal.imaging.BitMatrix;
import com.belvovio.metadata.internal.thirdparty.barcode.core.internal.recognizers.QrTables;
import com.belvovio.metadata.internal.geometry.warp.BitmapUtils;
import com.belvovio.metadata.internal.geometry.warp.ImageOps;
import com.belvovio.metadata.internal.core.recognition.barcode.internal.geometry.Polygon;

class SearchState {
	public BitMatrix source, result;
	public Quad.Mode mode;
	public int window;

	public SearchState(BitMatrix input, Quad.Mode mode, int window) {
		this.source = input;
		this.mode = mode;
		this.window = window;
		// source keeps the given matrix itself, while result is a separate copy made by
		// BitmapUtils.copyOf.
		this.result = BitmapUtils.copyOf(input);
	}

	public static SearchState create(Quad bounds, Quad.Mode mode, BitMatrix source) {
		final int sampleStep = 5;
		// kind must be at least 1, because it indexes moduleSizes from one.
		int moduleCount = QrTables.moduleSizes[mode.kind - 1];
		boolean fineDetail = RegionGeometry.isLargeEnough(bounds);

		BitMatrix corrected = ImageOps.resampleImage(
			new Polygon(bounds.topLeft.copy(), bounds.topRight.copy(),
				bounds.bottomRight.copy(), bounds.bottomLeft.copy()),
			source, moduleCount, moduleCount, sampleStep, fineDetail
		);

		return new SearchState(corrected, mode, sampleStep);
	}
}

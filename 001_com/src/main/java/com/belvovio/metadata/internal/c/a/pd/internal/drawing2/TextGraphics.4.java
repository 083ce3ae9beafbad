/*
 * Draws an image into the parallelogram given by three destination points. renderTabbed builds a
 * Matrix2 from scale, shear, rotation and translation, and prepares a bitmap that may be masked,
 * rescaled or cropped to the source rectangle. It then adjusts the clip for unit and resolution
 * differences and draws through drawPathClippedFlags. The clip held on entry is restored in a
 * finally block, so clip changes made for drawing do not outlive the call. createCanvas sizes
 * scratch bitmaps, and interpolateScale turns the distance of a width or height from the default
 * DPI into a correction factor. LineInfo and TextSegment are plain holders for a line's segments
 * and tab widths and for positioned text runs.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.drawing2;
import com.belvovio.metadata.internal.c.a.pd.internal.conversion.Ref;
import com.belvovio.metadata.internal.c.a.pd.internal.drawing2d.Matrix2;
import com.belvovio.metadata.internal.c.a.pd.internal.numeric.MatrixHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.numeric.PointGeometry;
import com.belvovio.metadata.internal.imaging2.DecodeOptions;
import com.belvovio.metadata.internal.imaging2.RenderHints;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.Int64Value;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.NotSupportedException;
import com.belvovio.metadata.internal.c.a.pd.internal.util.UnitConverter;
import java.awt.Rectangle;
import java.awt.geom.AffineTransform;
import java.util.ArrayList;
import java.util.List;

// Lays out text in tab-aware lines and draws images placed by three points under
// transforms and clipping.
class TextGraphics extends GraphicsContext {
	private Integer defaultTabStops = 3;
	private int alignmentMode = 4;
	private int baseLine;
	Rectangle bounds;

	/**
	 * One line of text: its segments in order, one width per tab, a last-segment reference that is
	 * null until set, and a width starting at zero.
	 */
	class LineInfo {
		List<TextSegment> segments = new ArrayList<TextSegment>();
		List<Float> tabWidths = new ArrayList<Float>();
		TextSegment lastSegment = null;
		float width = 0;

		@Override
		public String toString() {
			// Only tab widths are listed, as index-width pairs; widths [12.0, 30.5] give "0-12.0
			// 1-30.5 " after the width, and segments are left out.
			String result = "line: width=" + width + " tabs widthes: ";
			for (int i = 0; i < tabWidths.size(); i++) {
				result += i + "-" + tabWidths.get(i) + " ";
			}
			return result;
		}
	}

	/**
	 * A run of text with origin, advance, height and character position; both flags start false.
	 */
	class TextSegment {
		float x = 0;
		float y = 0;
		float advance = 0f;
		float height = 0;
		String text = "";
		int position = 0;
		boolean tabbed = false;
		boolean positioned = false;

		/**
		 * Marking positioned lets callers tell an origin that was set, even to (0,0), from the
		 * default one.
		 */
		public void setPosition(float newX, float newY) {
			this.x = newX;
			this.y = newY;
			this.positioned = true;
		}

		@Override
		public String toString() {
			return "(" + x + ", " + y + ", " + advance + ", " + height
					+ "), pos=" + position + ", text=[" + text + "], tabbed="
					+ tabbed;
		}
	}

	/**
	 * Returns false for fewer than three points or an empty source rectangle, and true once the
	 * image has been drawn.
	 */
	private boolean renderTabbed(ImageBase img, PointF2[] pts,
			RectangleF2 srcRect, int srcUnit, RenderHints renderHints) {
		int length = pts.length;

		if (length < 3) {
			return false;
		}

		// Four or more points are rejected with NotSupportedException rather than ignored.
		if (length > 3) {
			throw new NotSupportedException();
		}

		// The flag returned here later decides, together with the lock data, whether the masked
		// canvas path is taken.
		boolean tabScaling = setClipState(renderHints);

		float fScale_PixelToDest = UnitConverter.convertUnits(1, srcUnit, 1.0F);
		float fScale_SrcToPixel = UnitConverter.convertUnits(1, this.getUnit(), 1.0F);

		float dwSrcWidth = UnitConverter.convertLengthPrecise(this.getUnit(), srcUnit, this.getWidth(), 1.0F);
		float dwSrcHeight = UnitConverter.convertLengthPrecise(this.getUnit(), srcUnit, this.getHeight(), 1.0F);
		float dwSrcWidth_SrcToPixel = UnitConverter.convertLengthPrecise(srcUnit, this.getUnit(), this.getWidth(), 1.0F);
		float dwSrcHeight_SrcToPixel = UnitConverter.convertLengthPrecise(srcUnit, this.getUnit(), this.getHeight(), 1.0F);
		float dwWidth_UnitToPixel = UnitConverter.convertLengthPrecise(this.getUnit(), 2, this.getWidth(), 1.0F);
		float dwHeight_UnitToPixel = UnitConverter.convertLengthPrecise(this.getUnit(), 2, this.getHeight(), 1.0F);
		float dwWidth_SrcUnitToPixel = UnitConverter.convertLengthPrecise(srcUnit, 2, this.getWidth(), 1.0F);
		float dwHeight_SrcUnitToPixel = UnitConverter.convertLengthPrecise(srcUnit, 2, this.getHeight(), 1.0F);

		// adjustTransformAndClip receives these ten factors by index, so their order must stay as
		// assigned here.
		float[] fctors = new float[10];
		fctors[0] = fScale_PixelToDest;
		fctors[1] = fScale_SrcToPixel;
		fctors[2] = dwSrcWidth;
		fctors[3] = dwSrcHeight;
		fctors[4] = dwSrcWidth_SrcToPixel;
		fctors[5] = dwSrcHeight_SrcToPixel;
		fctors[6] = dwWidth_UnitToPixel;
		fctors[7] = dwHeight_UnitToPixel;
		fctors[8] = dwWidth_SrcUnitToPixel;
		fctors[9] = dwHeight_SrcUnitToPixel;

		float imgHorResolution = img.getHorizontalResolution();
		float imgVerResolution = img.getVerticalResolution();

		AffineTransform graphicsTransform = null;

		// True when the graphics width or height differs from the image's horizontal or vertical
		// resolution; it selects the unit-correction branches below.
		boolean arDifferent = UnitConverter.compareFloats(this.getWidth(), imgHorResolution) != 0 ||
				UnitConverter.compareFloats(this.getHeight(), imgVerResolution) != 0;

		// Ratio of graphics size to default DPI; if the default DPI were 96, a width of 192 would
		// give 2.
		float resToRes_Hor = this.getWidth() / UnitConverter.getDefaultDpiX();
		float resToRes_Ver = this.getHeight() / UnitConverter.getDefaultDpiY();
		float[] scale = {1f, 1f};
		RectangleF2 pathBounds = this.boundsOf(pts);
		float widthPathRectNorm = pathBounds.getWidth();
		float heightPathRectNorm = pathBounds.getHeight();
		Matrix2 matrix = new Matrix2();

		// With a zero or negative source size the matrix collapses to zero scale, the check below
		// fails, and the method returns false without drawing.
		if (srcRect.getWidth() <= 0 || srcRect.getHeight() <= 0) {
			matrix = Matrix2.fromAffine(AffineTransform.getScaleInstance(0, 0));
		} else {
			// applyScale may return a different image, which replaces img for the rest of the
			// method.
			scale = this.computeScale(pts, widthPathRectNorm, heightPathRectNorm, srcRect);
			img = this.applyScale(img, scale);

			double a = PointGeometry.angleBetween(pts[0], pts[1]);
			// d is the absolute angle between the edges p0→p1 and p0→p2; only a non-right d
			// produces shear.
			double d = PointGeometry.angleBetween(pts[0], pts[2]) - a;

			if (d < 0) {
				d *= -1;
			}

			double halfStep = 0.5;

			float dx, dy;

			dx = 0;
			dy = 0;

			float wxh = pathBounds.getWidth();
			float skew = PointGeometry.pointDistance(pts[0], pts[2]);

			// Horizontal offset of the third point, used as shear when the angle is not a right one
			float shearOffset = Math.abs(Math.PI / 2 - d) > 1e-06 ? (float) Math.cos(d) * skew : 0.0F;

			matrix.scale(scale[0], scale[1], 1);
			// Shear is the offset relative to path width, times the source aspect; offset 10,
			// width 100 and a 200×100 source give 0.2.
			matrix.shear(shearOffset / wxh * (srcRect.getWidth() / srcRect.getHeight()), 0.0F);

			double angle = PointGeometry.angleBetween(pts[0], pts[1]);

			// An angle equal to π flips x with (-1,0,0,1) instead of rotating, so y keeps its
			// direction.
			if (UnitConverter.compareDoubles(Math.PI, angle) == 0) {
				matrix.multiply(new Matrix2(-1, 0, 0, 1, 0, 0), 1);
			} else {
				matrix.rotate((float) Math.toDegrees(angle), 1);
			}

			// Translation to the first point comes last, so that point is the image origin after
			// scale, shear and rotation.
			matrix.translate(pts[0].getX(), pts[0].getY(), 1);
		}

		if (matrix != null && (srcRect.getWidth() > 0 && srcRect.getHeight() > 0)) {
			// A degenerate matrix is rebuilt from the path bounds and the points so drawing still
			// has an invertible mapping.
			if (MatrixHelper.isDegenerate(matrix)) {
				matrix = new Matrix2(pathBounds, pts);
			}

			// Later casts and crops require a BitmapImage2, so other image types are wrapped here.
			if (!(img instanceof BitmapImage2)) {
				img = new BitmapImage2(img);
			}

			RectangleF2 rcRect = pathBounds;

			ImageBase activeImg = this.fitToBounds((BitmapImage2) img, rcRect, renderHints);
			// The lock value starts at zero; only a non-zero value set by applyImageMask, together
			// with tabScaling, selects the mask canvas.
			Ref<Int64Value> lockDataRef = new Ref<Int64Value>(new Int64Value(0L));

			if (renderHints != null) {
				this.applyImageMask((BitmapImage2) activeImg, lockDataRef, renderHints);
			}

			Rectangle2 imgRecti = Rectangle2.ofRectangleF(srcRect);

			BitmapImage2 newImage;
			try {
				float horRes;
				float verRes;

				if (activeImg instanceof BitmapImage2) {
					horRes = activeImg.getHorizontalResolution();
					verRes = activeImg.getVerticalResolution();
				} else {
					BitmapImage2 tmpImg = new BitmapImage2(activeImg);
					horRes = tmpImg.getHorizontalResolution();
					verRes = tmpImg.getVerticalResolution();
				}

				BitmapImage2 canvas;

				if (tabScaling && lockDataRef.value != null && !lockDataRef.value.isZero()) {
					BitmapImage2 maskCanvas = this.createCanvas(activeImg, imgRecti, horRes, verRes);

					// The mask canvas is cut to the overlap of both sizes; an image of 50×80 and a
					// canvas of 60×70 give 50×70.
					if (activeImg.getWidth13() < maskCanvas.getWidth13()
							|| activeImg.getHeight13() < maskCanvas.getHeight13()) {
						maskCanvas = new BitmapImage2(Math.min(activeImg.getWidth13(), maskCanvas.getWidth13()),
								Math.min(activeImg.getHeight13(), maskCanvas.getHeight13()));
						maskCanvas.setResolution(horRes, verRes);
					}

					// The overlap region is locked with the arguments given here, the mask lock
					// data is attached, and hasMoreData is called on the canvas.
					DecodeOptions decodeOptions = maskCanvas.lockRegionInternal(new Rectangle2(0, 0,
							Math.min(activeImg.getWidth13(), maskCanvas.getWidth13()),
							Math.min(activeImg.getHeight13(), maskCanvas.getHeight13())), 3, 2498570, true);

					decodeOptions.setLock(lockDataRef.value);
					maskCanvas.hasMoreData(decodeOptions);
					canvas = maskCanvas;
				} else {
					// A non-identity uniform scale means the image is redrawn at that scale onto a
					// fresh canvas; identity reuses the image itself.
					Matrix2 m = new Matrix2(fScale_PixelToDest, 0, 0, fScale_PixelToDest, 0, 0);

					if (!m.isIdentity()) {
						canvas = createCanvas(activeImg, imgRecti, horRes, verRes);

						GraphicsContext g = GraphicsContext.create(canvas);

						g.setMatrix(m);
						g.drawPointInt(activeImg, 0, 0);
					} else {
						canvas = activeImg instanceof BitmapImage2 ? (BitmapImage2) activeImg : new BitmapImage2(activeImg);
					}
				}

				Size2 activeImgSize = canvas.getSizeF();

				// Cropping directly is only done when the unit is supported and the source
				// rectangle lies inside the canvas; otherwise the canvas is drawn offset by the
				// rectangle's origin onto a bitmap of the rectangle's size.
				if (UnitConverter.isSupportedUnit(srcUnit)
						&& imgRecti.getX() >= 0
						&& imgRecti.getY() >= 0
						&& imgRecti.getWidth() <= activeImgSize.getWidth()
						&& imgRecti.getHeight() <= activeImgSize.getHeight()) {
					int nX = Math.max(0, imgRecti.getX());
					int nY = Math.max(0, imgRecti.getY());

					// Size is clamped to what remains; a canvas 100 wide with x 30 and width 80
					// gives 70.
					newImage = canvas.cropToRect(new Rectangle2(
							nX, nY,
							Math.min(activeImgSize.getWidth() - nX, imgRecti.getWidth()),
							Math.min(activeImgSize.getHeight() - nY, imgRecti.getHeight())));
				} else {
					BitmapImage2 croppedImage = new BitmapImage2(imgRecti.getWidth(), imgRecti.getHeight());

					if (UnitConverter.isSupportedUnit(srcUnit)) {
						croppedImage.setResolution(canvas.getHorizontalResolution(), canvas.getVerticalResolution());
					}

					GraphicsContext.create(croppedImage).drawPointInt(canvas, -imgRecti.getX(), -imgRecti.getY());

					newImage = croppedImage;
				}
			} catch (java.lang.NegativeArraySizeException ex) {
				newImage = activeImg instanceof BitmapImage2 ? (BitmapImage2) activeImg : new BitmapImage2(activeImg);
			}

			// clipRegion is a working copy that may be transformed and installed; oldClip is what
			// the finally block puts back.
			ClipRegion oldClip = this.getClip();
			ClipRegion clipRegion = oldClip.copy();

			// Translation is corrected only when resolutions differ and the graphics unit is not a
			// supported one.
			if (arDifferent && !UnitConverter.isSupportedUnit(this.getUnit())) {
				double fScale_UnitToDest = UnitConverter.convertUnits(this.getUnit(), srcUnit, 1.0F);

				double dwWidth_UnitToDest = dwSrcWidth / fScale_UnitToDest;
				double dwHeight_UnitToDest = dwSrcHeight / fScale_UnitToDest;

				graphicsTransform = AffineTransform.getScaleInstance(dwSrcWidth_SrcToPixel, dwSrcHeight_SrcToPixel);

				float dwDx = matrix.getTranslateX() * dwSrcWidth;
				float dwDy = matrix.getTranslateY() * dwSrcHeight;

				Matrix2 movingMatrix = getMatrix();

				float[] offsets = MatrixHelper.getOffsets(movingMatrix);

				// Only when the image was rescaled and the current transform is not identity are
				// the offsets blended with that transform's translation, weighted by
				// interpolateScale.
				if ((Math.abs(scale[0] - 1f) > 0.0001f || Math.abs(scale[1] - 1f) > 0.0001f) && !movingMatrix.isIdentity()) {
					// Folds the ratio to at most one: 2 becomes 0.5, while 0.5 stays 0.5.
					double gScale_HorToRes = resToRes_Hor > 1.0F ? (double) (1.0F / resToRes_Hor) : resToRes_Hor;
					double gScale_VerToRes = resToRes_Ver > 1.0F ? (double) (1.0F / resToRes_Ver) : resToRes_Ver;
					double gScale_SrcToGr_Hor = dwSrcWidth_SrcToPixel <= 1.0F ? (double) dwSrcWidth_SrcToPixel : 1.0F / dwSrcWidth_SrcToPixel;
					double gScale_SrcToGr_Ver = dwSrcHeight_SrcToPixel <= 1.0F ? (double) dwSrcHeight_SrcToPixel : 1.0F / dwSrcHeight_SrcToPixel;

					double dwSrcImgWidth_SrcToRes_Hor = dwSrcWidth_SrcToPixel;
					double dwSrcImgWidth_SrcToRes_Ver = dwSrcHeight_SrcToPixel;
					double dwXMovingMatrix = movingMatrix.getTranslateX() * dwSrcImgWidth_SrcToRes_Hor * gScale_HorToRes;
					double dwYMovingMatrix = movingMatrix.getTranslateY() * dwSrcImgWidth_SrcToRes_Ver * gScale_VerToRes;

					dwDx = (float) (dwDx * offsets[0]
							+ dwXMovingMatrix * interpolateScale(this.getWidth(), UnitConverter.getDefaultDpiX(), 0.405F));
					dwDy = (float) (dwDy * offsets[1]
							+ dwYMovingMatrix * interpolateScale(this.getHeight(), UnitConverter.getDefaultDpiY(), 0.4F));
				}

				// Identity is captured before the graphics transform is concatenated, so the test
				// below sees the matrix as built from the points.
				boolean matrixIdentity = matrix.isIdentity();

				matrix.getAffine().preConcatenate(graphicsTransform);

				if (UnitConverter.isSupportedUnit(srcUnit) || srcUnit == this.getUnit()) {
					float dx = -movingMatrix.getTranslateX() * fScale_SrcToPixel / scale[0];
					float dy = -movingMatrix.getTranslateY() * fScale_SrcToPixel / scale[1];

					getClip().restoreFrom(this);

					// For a non-identity matrix the translation is recomputed from the current
					// transform's offsets, and clearing graphicsTransform makes ignoreClipBounds
					// true.
					if (!matrixIdentity) {
						dwDx = movingMatrix.getElements()[0] == 0.0F ? dwDx : matrix.getElements()[4]
								+ movingMatrix.getTranslateX() / movingMatrix.getElements()[0] * (dwSrcWidth_SrcToPixel - 1.0F);
						dwDy = movingMatrix.getElements()[3] == 0.0F ? dwDy : matrix.getElements()[5]
								+ movingMatrix.getTranslateY() / movingMatrix.getElements()[3] * (dwSrcHeight_SrcToPixel - 1.0F);
						graphicsTransform = null;
					}

					// Keeps the linear part and swaps in the corrected translation.
					matrix = new Matrix2(matrix.getElements()[0], matrix.getElements()[1],
							matrix.getElements()[2], matrix.getElements()[3],
							dwDx, dwDy);
				} else {
					// Copies the matrix, undoes the source-to-pixel scale, then moves by the
					// current transform's translation divided by fScale_SrcToPixel and back by the
					// full translation.
					matrix = new Matrix2(matrix.getElements()[0], matrix.getElements()[1],
							matrix.getElements()[2], matrix.getElements()[3],
							matrix.getElements()[4], matrix.getElements()[5]);

					matrix.getAffine().preConcatenate(AffineTransform.getScaleInstance(1.0F / dwSrcWidth_SrcToPixel, 1.0F / dwSrcHeight_SrcToPixel));
					matrix.translate(-movingMatrix.getTranslateX() / fScale_SrcToPixel, -movingMatrix.getTranslateY() / fScale_SrcToPixel);
					matrix.translate(movingMatrix.getTranslateX(), movingMatrix.getTranslateY());
				}
			}

			boolean ignoreClipBounds = graphicsTransform == null;
			float hInv = 1.0F / resToRes_Hor;
			float vInv = 1.0F / resToRes_Ver;

			try {
				if (!arDifferent || UnitConverter.isSupportedUnit(this.getUnit())) {
					if (!arDifferent || UnitConverter.isSupportedUnit(srcUnit)) {
						// For unit code 3 both the matrix and a copy of the clip are scaled by the
						// same ratios, so drawing and clipping stay aligned.
						if (this.getUnit() == 3) {
							matrix.scale(dwSrcWidth_SrcToPixel, dwSrcHeight_SrcToPixel);

							ClipRegion scaledClip = this.getClip().copy();

							this.applyClipState();
							scaledClip.applyTransform(new Matrix2(dwSrcWidth_SrcToPixel, 0, 0, dwSrcHeight_SrcToPixel, 0, 0));
							setClip(scaledClip);
						}
					} else {
						// adjustTransformAndClip can replace the matrix, so it is passed and read
						// back through a Ref.
						Ref<Matrix2> matrixRef = new Ref<Matrix2>(matrix);

						adjustTransformAndClip(activeImg, matrixRef, fctors, clipRegion);
						matrix = matrixRef.value;
					}
				} else {
					// The clip is moved into user-transform space, scaled there, and moved back
					// through the inverse before being installed without recording.
					Matrix2 m = new Matrix2(dwSrcWidth_SrcToPixel, 0, 0, dwSrcHeight_SrcToPixel, 0, 0);
					Matrix2 userMatrix = Matrix2.fromAffine(createUserTransform());

					clipRegion.applyTransform(userMatrix);
					clipRegion.applyTransform(m);
					userMatrix.invert();
					clipRegion.applyTransform(userMatrix);
					setClipNoRecord(clipRegion);
				}

				// downscaled is 0 unless an axis scale is below 1; scale {0.5, 1} gives 1.
				int downscaled = UnitConverter.compareDoubles(scale[0], 1.0) != -1.0F
						&& UnitConverter.compareDoubles(scale[1], 1.0) != -1.0F ? 0 : 1;
				int rescaled = UnitConverter.compareDoubles(scale[0], 1.0) == 0
						&& UnitConverter.compareDoubles(scale[1], 1.0) == 0.0F ? 0 : 1;

				// With no translation, hints given and a source size differing from the image, the
				// per-axis flags report which dimension matches exactly.
				if (matrix.getTranslateX() == 0 && matrix.getTranslateY() == 0 && renderHints != null
						&& (srcRect.getWidth() != activeImg.getWidth13() || srcRect.getHeight() != activeImg.getHeight13())) {
					drawPathClippedFlags(newImage, matrix, null, new boolean[]{
							UnitConverter.compareDoubles((double) srcRect.getWidth(), (double) activeImg.getWidth13()) == 0,
							UnitConverter.compareDoubles((double) srcRect.getHeight(), (double) activeImg.getHeight13()) == 0},
							ignoreClipBounds,
							downscaled == 0);
				} else {
					// Here the last flag is true for zero translation, any rotation or shear term,
					// or both scales below 1.
					drawPathClippedFlags(newImage, matrix, null, new boolean[]{true, true},
							ignoreClipBounds,
							(matrix.getTranslateX() == 0 && matrix.getTranslateY() == 0)
									|| (matrix.getElements()[1] != 0 || matrix.getElements()[2] != 0)
									|| (scale[0] < 1 && scale[1] < 1));
				}
			} finally {
				// Runs even if drawing throws, so the caller's clip always comes back.
				this.setClipNoRecord(oldClip);
			}

			return true;
		}

		// Reached for an empty source rectangle, since the zero-scale matrix path never draws.
		return false;
	}

	/**
	 * The canvas is at least as large as the image; a negative origin shrinks the rectangle's
	 * extent, so a 100-wide image with x -20 and width 150 gives 130.
	 */
	private BitmapImage2 createCanvas(ImageBase img, Rectangle2 rect, float horRes, float verRes) {
		BitmapImage2 newImage = new BitmapImage2(
				Math.max(img.getWidth13(), rect.getWidth() + (rect.getX() < 0 ? rect.getX() : 0)),
				Math.max(img.getHeight13(), rect.getHeight() + (rect.getY() < 0 ? rect.getY() : 0)));

		newImage.setResolution(horRes, verRes);
		return newImage;
	}

	// Scales maxScaleValue by the relative deviation of size from the reference resolution
	private float interpolateScale(float size, float defaultResolution, float maxScaleValue) {
		float deviation = Math.abs(size - defaultResolution) / defaultResolution;
		float identityScale = 1.0F;

		float result;

		// At or above the reference (0.0001 tolerance) the result is max×(1+deviation): size 192
		// with 96 gives 2×max.
		if (size >= defaultResolution - 0.0001) {
			result = maxScaleValue * (deviation + 1.0F);
		} else {
			// Below it the factor is 1+dev/(1-dev): size 48 with 96 gives deviation 0.5 and again
			// 2×max.
			result = maxScaleValue * (-deviation / (deviation - 1.0F) + 1.0F);
		}

		return result;
	}
}

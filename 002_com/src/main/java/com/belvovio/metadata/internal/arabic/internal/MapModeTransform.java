/*
 * Keeps viewport and window extents for a page transform, using three packed sizes given at
 * construction. The unit setters divide firstRatio by a fixed factor, computeScale derives a
 * width-to-height ratio from all three sizes, and mode 7 preserves the viewport's ratio as extents
 * change. Each public setter updates the inherited fields and then calls updateTransform. A packed
 * size reads its width from the low 32 bits as float bits and its height through
 * BidiChar.getHeight.
 */
package com.belvovio.metadata.internal.arabic.internal;

final class MapModeTransform extends PageTransform {
	private long baseSize = 0L;
	private long firstRatio = 0L;
	private long secondRatio = 0L;
	private static long unitScale = BidiChar.pack(1.0f,1.0f);

	public MapModeTransform(long base_size, long first_ratio, long second_ratio) {
		baseSize = base_size;
		firstRatio = first_ratio;
		secondRatio = second_ratio;
		// Starting in mode 1 makes setExtent and setOrigin no-ops until mapMode changes; both
		// extents start at the shared unit size.
		mapMode = 1;
		viewportExtent = unitScale;
		windowExtent = unitScale;
	}

	@Override
	protected final void resetScale() {
		viewportExtent = unitScale;
		windowExtent = unitScale;
	}

	@Override
	protected final void setMillimetres() {
		applyScale(0.1f);
	}

	@Override
	protected final void setCentimetres() {
		applyScale(0.01f);
	}

	@Override
	protected final void setInches() {
		applyScale(0.254f);
	}

	@Override
	protected final void setPoints() {
		applyScale(0.0254f);
	}

	@Override
	protected final void setTwips() {
		applyScale(0.017638888f);
	}


	private void applyScale(float scale) {
		// The viewport takes baseSize with its height negated. The window takes firstRatio divided
		// by scale, so a width of 100 with scale 0.1 becomes 1000.
		viewportExtent = BidiChar.pack(((int)(baseSize)),-((int)(baseSize >>>32)));
		windowExtent = BidiChar.pack(com.belvovio.metadata.internal.arabic.internal.MathUtil.toIntSafe(((int)(firstRatio)) / scale), com.belvovio.metadata.internal.arabic.internal.MathUtil.toIntSafe(((int)(firstRatio >>>32)) / scale));
	}

	@Override
	protected final void computeScale() {
		windowExtent = BidiChar.pack(((int)(firstRatio))*10, ((int)(firstRatio >>>32))*10);

		float logUnitX = toFloat(CollectionUtil.toSizeF(baseSize));
		float phisUnitX = toFloat(CollectionUtil.toSizeF(secondRatio));
		// ratio compares the aspect of baseSize with the aspect of secondRatio, and scaleX applies
		// that ratio to the aspect of firstRatio; aspects of 2, 1 and 1.5 give a scaleX of 3.
		float ratio = logUnitX / phisUnitX;

		float scaleX = ratio * toFloat(CollectionUtil.toSizeF(firstRatio));
		viewportExtent = BidiChar.pack(((int)(baseSize)),-((int)(baseSize >>>32)));

		adjustScale(scaleX);
	}

	// Absolute width-to-height ratio of a packed size
	private static float toFloat(long packedValue) {
		return Math.abs(Float.intBitsToFloat(((int)(packedValue))) / BidiChar.getHeight(packedValue));
	}

	@Override
	public final void setExtent(long value) {
		// Modes 1 to 6 ignore the value, mode 7 keeps the viewport aspect, and mode 8 assigns the
		// value directly. Any other mode throws before updateTransform runs.
		switch (mapMode) {
			case 1:
			case 2:
			case 3:
			case 4:
			case 5:
			case 6:
				// Do nothing
				break;
			case 7:
				setExtentProportional(value);
				break;
			case 8:
				windowExtent = value;
				break;
			default:
				throw new IllegalStateException("Unexpected map mode.");
		}

		updateTransform();
	}

	@Override
	public final void setOrigin(long value) {
		switch (mapMode) {
			case 1:
			case 2:
			case 3:
			case 4:
			case 5:
			case 6:
				// Do nothing
				break;
			case 7:
				setOriginProportional(value);
				break;
			case 8:
				viewportExtent = value;
				break;
			default:
				throw new IllegalStateException("Unexpected map mode.");
		}

		updateTransform();
	}

	private void setExtentProportional(long value) {
		float oldX = toFloat(windowExtent);
		float newX = toFloat(value);

		float scaleX = toFloat(viewportExtent);
		// The viewport aspect scales with the change in window aspect: a viewport aspect of 2,
		// with the window going from 1 to 1.5, gives 3.
		scaleX = scaleX * newX / oldX;
		windowExtent = value;

		adjustScale(scaleX);
	}

	private void setOriginProportional(long value) {
		float scaleX = toFloat(viewportExtent);
		// The old viewport aspect is taken before the assignment, so the new value is reshaped to
		// it: aspect 2 with a new value of 100x100 gives 100x50.
		viewportExtent = value;

		adjustScale(scaleX);
	}

	// Shrinks one axis of the viewport extent so that its width-to-height ratio equals scaleX
	private void adjustScale(float scaleX) {
		// The axis that is too long is shrunk and signs are kept: with scaleX 2, a 300x100 extent
		// becomes 200x100, while 100x100 becomes 100x50.
		if (Math.abs(BidiChar.getHeight(viewportExtent)) * scaleX < Math.abs(Float.intBitsToFloat(((int)(viewportExtent))))) {
			viewportExtent = BidiChar.pack(com.belvovio.metadata.internal.arabic.internal.MathUtil.toIntSafe(MathFunctions.sign(Float.intBitsToFloat(((int)(viewportExtent)))) * Math.abs(BidiChar.getHeight(viewportExtent)) * scaleX), BidiChar.getHeight(viewportExtent));
		} else {
			viewportExtent = BidiChar.pack(Float.intBitsToFloat(((int)(viewportExtent))), com.belvovio.metadata.internal.arabic.internal.MathUtil.toIntSafe(MathFunctions.sign(BidiChar.getHeight(viewportExtent)) * Math.abs(Float.intBitsToFloat(((int)(viewportExtent)))) / scaleX));
		}
	}

	@Override
	public final void setPositionX(long value) {
		windowOrigin = value;
		updateTransform();
	}

	@Override
	public final void setPositionY(long value) {
		viewportOrigin = value;
		updateTransform();
	}
}

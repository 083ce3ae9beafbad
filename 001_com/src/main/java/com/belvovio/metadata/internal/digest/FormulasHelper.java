/*
 * Overwrites the formula text of transform, geometry and connection cells with either the empty
 * string or "Inh", choosing which cells by the element's runtime type. Separately, calcDenominator
 * searches small multipliers for the one that brings a fraction closest to an integer.
 */
package com.belvovio.metadata.internal.digest;

class FormulasHelper {
	public static void setEmptyFormulas(Object element) throws Exception {
		rewriteFormulas(element, "");
	}

	public static void setInheritedFormulas(Object element) throws Exception {
		rewriteFormulas(element, "Inh");
	}

	/**
	 * Null, SectionContext and Diagram elements are left alone, and so are types that match no
	 * branch. Only the first matching instanceof branch runs, so a type that matches several gets
	 * only that branch's cells.
	 */
	public static void rewriteFormulas(Object element, String suffix) throws Exception {
		if (element == null) {
			return;
		}
		if ((element instanceof SectionContext) || (element instanceof Diagram)) {
			return;
		}
		if (element instanceof XForm1D) {
			XForm1D f = ((XForm1D) element);
			f.getBeginX().getFormula().setText(suffix);
			f.getBeginY().getFormula().setText(suffix);
			f.getEndX().getFormula().setText(suffix);
			f.getEndY().getFormula().setText(suffix);
		} else if (element instanceof XForm) {
			XForm f = ((XForm) element);
			f.getPinX().getFormula().setText(suffix);
			f.getPinY().getFormula().setText(suffix);
			f.getLocPinX().getFormula().setText(suffix);
			f.getLocPinY().getFormula().setText(suffix);
			f.getAngle().getFormula().setText(suffix);
			f.getWidth().getFormula().setText(suffix);
			f.getHeight().getFormula().setText(suffix);
			f.getFlipX().getFormula().setText(suffix);
			f.getFlipY().getFormula().setText(suffix);
		} else if (element instanceof TextXForm) {
			TextXForm f = ((TextXForm) element);
			f.getTxtPinX().getFormula().setText(suffix);
			f.getTxtPinY().getFormula().setText(suffix);
			f.getTxtLocPinX().getFormula().setText(suffix);
			f.getTxtLocPinY().getFormula().setText(suffix);
			f.getTxtAngle().getFormula().setText(suffix);
			f.getTxtWidth().getFormula().setText(suffix);
			f.getTxtHeight().getFormula().setText(suffix);
		} else if (element instanceof MoveTo) {
			MoveTo f = ((MoveTo) element);
			f.getX().getFormula().setText(suffix);
			f.getY().getFormula().setText(suffix);
		} else if (element instanceof LineTo) {
			LineTo f = ((LineTo) element);
			f.getX().getFormula().setText(suffix);
			f.getY().getFormula().setText(suffix);
		} else if (element instanceof MaxDoubleValue) {
			MaxDoubleValue f = ((MaxDoubleValue) element);
			f.getFormula().setText(suffix);
			f.getFormula().setText(suffix);
		} else if (element instanceof EllipticalArcTo) {
			EllipticalArcTo f = ((EllipticalArcTo) element);
			f.getX().getFormula().setText(suffix);
			f.getY().getFormula().setText(suffix);
			f.getA().getFormula().setText(suffix);
			f.getB().getFormula().setText(suffix);
			f.getC().getFormula().setText(suffix);
			f.getD().getFormula().setText(suffix);
		} else if (element instanceof ArcTo) {
			ArcTo f = ((ArcTo) element);
			f.getX().getFormula().setText(suffix);
			f.getY().getFormula().setText(suffix);
			f.getA().getFormula().setText(suffix);
		} else if (element instanceof Connection) {
			Connection c = ((Connection) element);
			c.getX().getFormula().setText(suffix);
			c.getY().getFormula().setText(suffix);
			c.getDirX().getFormula().setText(suffix);
			c.getDirY().getFormula().setText(suffix);
		}
	}

	// Picks the multiplier in [2, 100) that brings the value closest to a whole number.
	public static int calcDenominator(double input_value) {
		// signs holds the best candidate so far and err holds its distance to the nearest integer.
		// err starts at 1, above the largest possible distance of 0.5, so candidate 2 is always
		// taken first.
		int signs = 2;
		double err = 1;
		double signs_to_e;
		int max = 100;
		for (int candidate = 2; candidate < max; candidate++) {
			signs_to_e = Math.floor(input_value * candidate);
			// This is the fractional part of value times candidate. Below 0.5 the nearest integer
			// lies below, so the distance is the fraction itself; otherwise the distance is 1
			// minus it.
			signs_to_e = (input_value * candidate) - signs_to_e;
			if (signs_to_e < 0.5) {
				// Because the test is <=, a later candidate with equal error replaces an earlier
				// one. For 0.25, every multiple of 4 gives error 0, so the loop ends returning 96,
				// not 4.
				if (signs_to_e <= err) {
					err = signs_to_e;
					signs = candidate;
				}
			} else {
				if ((1 - signs_to_e) <= err) {
					err = 1 - signs_to_e;
					signs = candidate;
				}
			}
		}
		return signs;
	}
}

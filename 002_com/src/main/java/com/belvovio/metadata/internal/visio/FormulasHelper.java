/*
 * Sets the formula text of the position, size and geometry cells of shape-related objects to one
 * given string, either "" or "Inh" through the two shorthands. rewriteFormulas dispatches on the
 * runtime type and edits the matching cells in place. Also offers calcDenominator, which searches
 * small denominators for the one that best turns a fractional value into a whole multiple.
 */
package com.belvovio.metadata.internal.visio;

class FormulasHelper {
    /**
     * Rewrites the formulas of the known cells of the object with an empty string.
     *
     * @param obj Object to rewrite value
     */
    public static void setEmptyFormulas(Object obj) throws Exception {
        rewriteFormulas(obj, "");
    }

    /**
     * Rewrites the formulas of the known cells of the object with "Inh".
     *
     * @param obj Object to rewrite value
     */
    public static void setInheritedFormulas(Object obj) throws Exception {
        rewriteFormulas(obj, "Inh");
    }

    /**
     * A null object and any type not listed below are ignored without error; the method returns
     * nothing and changes only formula text, not cell values.
     */
    public static void rewriteFormulas(Object obj, String value) throws Exception {
        if (obj == null)
            return;

        // NamedScope and Diagram objects are matched first and deliberately left untouched.
        if ((obj instanceof NamedScope) || (obj instanceof Diagram)) {
        } else if (obj instanceof XForm1D) {
            // Branches are tried in order and only the first match runs, so an object matching
            // several listed types gets only the earliest branch's cells.
            XForm1D x1d = (XForm1D) obj;
            x1d.getBeginX().getFormula().setText(value);
            x1d.getBeginY().getFormula().setText(value);
            x1d.getEndX().getFormula().setText(value);
            x1d.getEndY().getFormula().setText(value);
        } else if (obj instanceof XForm) {
            XForm x2d = (XForm) obj;
            x2d.getPinX().getFormula().setText(value);
            x2d.getPinY().getFormula().setText(value);
            x2d.getLocPinX().getFormula().setText(value);
            x2d.getLocPinY().getFormula().setText(value);
            x2d.getAngle().getFormula().setText(value);
            x2d.getWidth().getFormula().setText(value);
            x2d.getHeight().getFormula().setText(value);
            x2d.getFlipX().getFormula().setText(value);
            x2d.getFlipY().getFormula().setText(value);
        } else if (obj instanceof TextXForm) {
            TextXForm textForm = (TextXForm) obj;
            textForm.getTxtPinX().getFormula().setText(value);
            textForm.getTxtPinY().getFormula().setText(value);
            textForm.getTxtLocPinX().getFormula().setText(value);
            textForm.getTxtLocPinY().getFormula().setText(value);
            textForm.getTxtAngle().getFormula().setText(value);
            textForm.getTxtWidth().getFormula().setText(value);
            textForm.getTxtHeight().getFormula().setText(value);
        } else if (obj instanceof MoveTo) {
            MoveTo moveTo = (MoveTo) obj;
            moveTo.getX().getFormula().setText(value);
            moveTo.getY().getFormula().setText(value);
        } else if (obj instanceof LineTo) {
            LineTo lineTo = (LineTo) obj;
            lineTo.getX().getFormula().setText(value);
            lineTo.getY().getFormula().setText(value);
        } else if (obj instanceof DoubleMeasure) {
            DoubleMeasure measure = (DoubleMeasure) obj;
            measure.getFormula().setText(value);
            measure.getFormula().setText(value);
        } else if (obj instanceof EllipticalArcTo) {
            EllipticalArcTo arcTo = (EllipticalArcTo) obj;
            arcTo.getX().getFormula().setText(value);
            arcTo.getY().getFormula().setText(value);
            arcTo.getA().getFormula().setText(value);
            arcTo.getB().getFormula().setText(value);
            arcTo.getC().getFormula().setText(value);
            arcTo.getD().getFormula().setText(value);
        } else if (obj instanceof ArcTo) {
            ArcTo arcTo = (ArcTo) obj;
            arcTo.getX().getFormula().setText(value);
            arcTo.getY().getFormula().setText(value);
            arcTo.getA().getFormula().setText(value);
        } else if (obj instanceof Connection) {
            Connection connection = (Connection) obj;
            connection.getX().getFormula().setText(value);
            connection.getY().getFormula().setText(value);
            connection.getDirX().getFormula().setText(value);
            connection.getDirY().getFormula().setText(value);
        }
    }

    /**
     * Calculates and returns denominator for fraction of this number with best precision (like "n/denominator")
     *
     * @param frac the number to find denominator for
     */
    public static int calcDenominator(double frac) {
        // Tries every i from 2 to 99 and keeps the one for which frac * i lies closest to a whole
        // number; 2 is the result if nothing beats it.
        int result = 2;
        // Starting at 1 ensures the first candidate is accepted, since a nearest-integer distance
        // is never above 0.5.
        double min_dist = 1;
        for (int i = 2; i < 100; i++) {
            double x = (frac * i);
            // Math.floor also keeps this in [0, 1) for negative inputs, so the same code serves
            // both signs.
            double dist = (x - Math.floor(x));
            if (dist < 0.5) {
                // The <= makes ties go to the later i: for frac 0.3, i = 10 gives distance about
                // 0, and later multiples of 10 that also reach about 0 replace it.
                if (dist <= min_dist) {
                    min_dist = dist;
                    result = i;
                }
            } else {
                // A fractional part of 0.5 or more is measured to the next integer instead, so 0.3
                // * 3 = 0.9 counts as distance 0.1.
                dist = 1 - dist;
                if (dist <= min_dist) {
                    min_dist = dist;
                    result = i;
                }
            }

        }

        return result;
    }
}

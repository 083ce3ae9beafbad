/*
 * Reads one 3D render-settings dictionary into fields at construction and fills defaults for
 * missing entries. C gives the center, PO the opacity, O the orientation, PC and IC the primary
 * and illumination colors, and IV the inverted flag. The dictionary itself is kept for later
 * access.
 */
package com.belvovio.metadata.internal.pdf;

import com.belvovio.metadata.internal.c.a.pd.internal.model.FilterArray;
import com.belvovio.metadata.internal.c.a.pd.internal.model.PdfDictionary;
import com.belvovio.metadata.internal.c.a.pd.internal.model.PdfDictionary3;

/**
 Represents a set of 3D rendering parameters.
*/
public class Pdf3DRenderSettings {

    private Point3D center;

    private double opacity;

    private Pdf3DVector orientation;

    private Matrix3 primaryColor;

    private Matrix3 illuminationColor;

    private boolean inverted;

    PdfDictionary3 dictionary;

    /**
     * Arrays are read by position without length checks, so C and O need at least three elements
     * when present.
     */
    Pdf3DRenderSettings(PdfDictionary entry) {
        this.dictionary = entry.asDictionary();
        if (dictionary.get("C") != null && dictionary.get("C").asArray() != null) {
            FilterArray filterArray = dictionary.get("C").asArray();
            this.center = new Point3D(
                    filterArray.get(0).asNumber().toDouble(),
                    filterArray.get(1).asNumber().toDouble(),
                    filterArray.get(2).asNumber().toDouble());
        } else {
            // A missing or non-array C puts the center at the origin.
            this.center = new Point3D(0, 0, 0);
        }
        if (dictionary.get("PO") != null) {
            this.opacity = dictionary.get("PO").asNumber().toDouble();
        } else {
            // A missing PO defaults to an opacity of 0.5.
            this.opacity = 0.5E0;
        }
        this.orientation = new Pdf3DVector();
        // Each O component may be a PDF null, which is kept as a null component. A missing O gives
        // x null and y and z zero, the same as a new vector's defaults.
        if (dictionary.get("O") != null && dictionary.get("O").asArray() != null) {
            FilterArray filterArray = dictionary.get("O").asArray();
            if (filterArray.get(0).isNull()) {
                this.orientation.setX(null);
            } else {
                this.orientation.setX(filterArray.get(0).asNumber().toDouble());
            }
            if (filterArray.get(1).isNull()) {
                this.orientation.setY(null);
            } else {
                this.orientation.setY(filterArray.get(1).asNumber().toDouble());
            }
            if (filterArray.get(2).isNull()) {
                this.orientation.setZ(null);
            } else {
                this.orientation.setZ(filterArray.get(2).asNumber().toDouble());
            }

        } else {
            this.orientation.setX(null);
            this.orientation.setY(0.0);
            this.orientation.setZ(0.0);
        }
        if (dictionary.get("PC") != null) {
            FilterArray filterArray = dictionary.get("PC").asArray();
            // Color arrays are read from positions 1 to 3 and element 0 is skipped, so PC and IC
            // need at least four entries.
            this.primaryColor = new Matrix3(new double[]{
                    filterArray.get(1).asNumber().toDouble(),
                    filterArray.get(2).asNumber().toDouble(),
                    filterArray.get(3).asNumber().toDouble()});
        } else {
            this.primaryColor = Matrix3.defaultPrimaryColor();
        }
        if (dictionary.get("IC") != null) {
            FilterArray filterArray = dictionary.get("IC").asArray();
            this.illuminationColor = new Matrix3(new double[]{
                    filterArray.get(1).asNumber().toDouble(),
                    filterArray.get(2).asNumber().toDouble(),
                    filterArray.get(3).asNumber().toDouble()});
        } else {
            this.illuminationColor = Matrix3.defaultIlluminationColor();
        }
        if (dictionary.get("IV") != null) {
            // IV must hold a boolean when present; without it the settings are not inverted.
            this.inverted = dictionary.get("IV").asBoolean().booleanValue();
        } else {
            this.inverted = false;
        }
    }
}

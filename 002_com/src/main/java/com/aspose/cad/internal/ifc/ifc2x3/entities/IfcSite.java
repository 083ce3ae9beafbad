/*
 * Holds the geographic reference data of a site as plain mutable fields: latitude and longitude as
 * compound plane angles, an elevation as a length, a land title label and a postal address. Each
 * getter returns the stored reference and each setter replaces it with no checks, so passing null
 * clears a value. The accessors carry annotation values 0 to 9 in getter-then-setter pairs that
 * follow the field order.
 */
package com.aspose.cad.internal.ifc.ifc2x3.entities;

import com.aspose.cad.internal.hp.b;
import com.aspose.cad.internal.ifc.ifc2x3.types.IfcCompoundPlaneAngleMeasure;
import com.aspose.cad.internal.ifc.ifc2x3.types.IfcLabel;
import com.aspose.cad.internal.ifc.ifc2x3.types.IfcLengthMeasure;

public class IfcSite extends IfcSpatialStructureElement implements b {
    /**
     * Latitude and longitude share one compound angle type, but nothing ties them together, so
     * either can be set without the other.
     */
    private IfcCompoundPlaneAngleMeasure refLatitude;
    private IfcCompoundPlaneAngleMeasure refLongitude;
    private IfcLengthMeasure refElevation;
    private IfcLabel landTitleNumber;
    /**
     * siteAddress is the only field typed by an entity class; the setter stores the instance it is
     * given, so later changes made through another holder of that object show up here.
     */
    private IfcPostalAddress siteAddress;

    @com.aspose.cad.internal.hk.b(a = 0)
    public IfcCompoundPlaneAngleMeasure getRefLatitude() {
        return refLatitude;
    }

    @com.aspose.cad.internal.hk.b(a = 1)
    public void setRefLatitude(IfcCompoundPlaneAngleMeasure value) {
        refLatitude = value;
    }

    @com.aspose.cad.internal.hk.b(a = 2)
    public IfcCompoundPlaneAngleMeasure getRefLongitude() {
        return refLongitude;
    }

    @com.aspose.cad.internal.hk.b(a = 3)
    public void setRefLongitude(IfcCompoundPlaneAngleMeasure value) {
        refLongitude = value;
    }

    @com.aspose.cad.internal.hk.b(a = 4)
    public IfcLengthMeasure getRefElevation() {
        return refElevation;
    }

    @com.aspose.cad.internal.hk.b(a = 5)
    public void setRefElevation(IfcLengthMeasure value) {
        refElevation = value;
    }

    @com.aspose.cad.internal.hk.b(a = 6)
    public IfcLabel getLandTitleNumber() {
        return landTitleNumber;
    }

    @com.aspose.cad.internal.hk.b(a = 7)
    public void setLandTitleNumber(IfcLabel value) {
        landTitleNumber = value;
    }

    @com.aspose.cad.internal.hk.b(a = 8)
    public IfcPostalAddress getSiteAddress() {
        return siteAddress;
    }

    @com.aspose.cad.internal.hk.b(a = 9)
    public void setSiteAddress(IfcPostalAddress value) {
        siteAddress = value;
    }
}

/*
 * Models a postal address as separate label properties: internal location, postal box, town,
 * region, postal code and country, plus a collection of address lines. Every property has its own
 * getter and setter with no validation, so any of them may be null. getAddressLinesItemType
 * reports the element class of the address lines by passing IfcLabel.class to d.a.
 */
package com.aspose.cad.internal.ifc.ifc2x3.entities;

import com.aspose.cad.internal.F.bd;
import com.aspose.cad.internal.eL.d;
import com.aspose.cad.internal.hp.b;
import com.aspose.cad.internal.ifc.ifc2x3.types.IfcLabel;
import com.belvovio.metadata.internal.c.a.cd.sy.collections.Generic.i;

public class IfcPostalAddress extends IfcAddress implements b {
    private IfcLabel internalLocation;
    /**
     * Held by reference as given; getAddressLines hands back that same collection, so changes made
     * through it show up here.
     */
    private i<IfcLabel> addressLines;
    private IfcLabel postalBox;
    private IfcLabel town;
    private IfcLabel region;
    private IfcLabel postalCode;
    private IfcLabel country;

    @com.aspose.cad.internal.hk.b(a = 0)
    public IfcLabel getInternalLocation() {
        return internalLocation;
    }

    @com.aspose.cad.internal.hk.b(a = 1)
    public void setInternalLocation(IfcLabel value) {
        internalLocation = value;
    }

    @com.aspose.cad.internal.hk.b(a = 2)
    public i<IfcLabel> getAddressLines() {
        return addressLines;
    }

    @com.aspose.cad.internal.hk.b(a = 3)
    public void setAddressLines(i<IfcLabel> value) {
        addressLines = value;
    }

    /**
     * Always returns the result of d.a for IfcLabel.class, whatever addressLines currently holds,
     * including when it is null.
     */
    @com.aspose.cad.internal.hk.b(a = 4)
    public bd getAddressLinesItemType() {
        return d.a(IfcLabel.class);
    }

    @com.aspose.cad.internal.hk.b(a = 5)
    public IfcLabel getPostalBox() {
        return postalBox;
    }

    @com.aspose.cad.internal.hk.b(a = 6)
    public void setPostalBox(IfcLabel value) {
        postalBox = value;
    }

    @com.aspose.cad.internal.hk.b(a = 7)
    public IfcLabel getTown() {
        return town;
    }

    @com.aspose.cad.internal.hk.b(a = 8)
    public void setTown(IfcLabel value) {
        town = value;
    }

    @com.aspose.cad.internal.hk.b(a = 9)
    public IfcLabel getRegion() {
        return region;
    }

    @com.aspose.cad.internal.hk.b(a = 10)
    public void setRegion(IfcLabel value) {
        region = value;
    }

    @com.aspose.cad.internal.hk.b(a = 11)
    public IfcLabel getPostalCode() {
        return postalCode;
    }

    @com.aspose.cad.internal.hk.b(a = 12)
    public void setPostalCode(IfcLabel value) {
        postalCode = value;
    }

    @com.aspose.cad.internal.hk.b(a = 13)
    public IfcLabel getCountry() {
        return country;
    }

    @com.aspose.cad.internal.hk.b(a = 14)
    public void setCountry(IfcLabel value) {
        country = value;
    }
}

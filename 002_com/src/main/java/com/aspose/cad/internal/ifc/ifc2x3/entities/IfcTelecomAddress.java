/*
 * Extends an address with contact data: three IfcLabel lists for telephone, facsimile and
 * electronic mail, plus a single pager label and a home page label. Each list has a method that
 * passes IfcLabel.class to d.a. All accessors store and return references without copying.
 */
package com.aspose.cad.internal.ifc.ifc2x3.entities;

import com.aspose.cad.internal.F.bd;
import com.aspose.cad.internal.eL.d;
import com.aspose.cad.internal.hp.b;
import com.aspose.cad.internal.ifc.ifc2x3.types.IfcLabel;
import com.belvovio.metadata.internal.c.a.cd.sy.collections.Generic.i;

public class IfcTelecomAddress extends IfcAddress implements b {
    /**
     * Null until set; the getter returns this same list, so anything added through it changes the
     * address.
     */
    private i<IfcLabel> telephoneNumbers;

    @com.aspose.cad.internal.hk.b(a = 0)
    public i<IfcLabel> getTelephoneNumbers() {
        return telephoneNumbers;
    }

    @com.aspose.cad.internal.hk.b(a = 1)
    public void setTelephoneNumbers(i<IfcLabel> value) {
        telephoneNumbers = value;
    }

    /**
     * Returns d.a for IfcLabel.class; the facsimile and mail methods make the same call because
     * all three lists hold IfcLabel.
     */
    @com.aspose.cad.internal.hk.b(a = 2)
    public bd getTelephoneNumbersItemType() {
        return d.a(IfcLabel.class);
    }


    private i<IfcLabel> facsimileNumbers;

    @com.aspose.cad.internal.hk.b(a = 3)
    public i<IfcLabel> getFacsimileNumbers() {
        return facsimileNumbers;
    }

    @com.aspose.cad.internal.hk.b(a = 4)
    public void setFacsimileNumbers(i<IfcLabel> value) {
        facsimileNumbers = value;
    }

    @com.aspose.cad.internal.hk.b(a = 5)
    public bd getFacsimileNumbersItemType() {
        return d.a(IfcLabel.class);
    }


    /**
     * A single label, so unlike the three list fields it has no item type method.
     */
    private IfcLabel pagerNumber;

    @com.aspose.cad.internal.hk.b(a = 6)
    public IfcLabel getPagerNumber() {
        return pagerNumber;
    }

    @com.aspose.cad.internal.hk.b(a = 7)
    public void setPagerNumber(IfcLabel value) {
        pagerNumber = value;
    }


    private i<IfcLabel> electronicMailAddresses;

    @com.aspose.cad.internal.hk.b(a = 8)
    public i<IfcLabel> getElectronicMailAddresses() {
        return electronicMailAddresses;
    }

    @com.aspose.cad.internal.hk.b(a = 9)
    public void setElectronicMailAddresses(i<IfcLabel> value) {
        electronicMailAddresses = value;
    }

    @com.aspose.cad.internal.hk.b(a = 10)
    public bd getElectronicMailAddressesItemType() {
        return d.a(IfcLabel.class);
    }


    /**
     * The field is spelled wwwHomePageUrl, while its accessors use the WWWHomePageURL spelling.
     */
    private IfcLabel wwwHomePageUrl;

    @com.aspose.cad.internal.hk.b(a = 11)
    public IfcLabel getWWWHomePageURL() {
        return wwwHomePageUrl;
    }

    @com.aspose.cad.internal.hk.b(a = 12)
    public void setWWWHomePageURL(IfcLabel value) {
        wwwHomePageUrl = value;
    }
}

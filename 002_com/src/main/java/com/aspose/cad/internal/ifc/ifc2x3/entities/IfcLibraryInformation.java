/*
 * Records a library's name, version label, publisher, version date and a collection of
 * IfcLibraryReference objects, each through a plain getter and setter with no checks. It
 * implements b without extending an entity base, so all its state is declared here. The setter
 * keeps the reference collection as the reference it receives. getLibraryReferenceItemType names
 * the element type without looking at that collection.
 */
package com.aspose.cad.internal.ifc.ifc2x3.entities;

import com.aspose.cad.internal.F.bd;
import com.aspose.cad.internal.eL.d;
import com.aspose.cad.internal.hp.b;
import com.aspose.cad.internal.ifc.ifc2x3.types.IfcLabel;
import com.belvovio.metadata.internal.c.a.cd.sy.collections.Generic.i;

public class IfcLibraryInformation implements b {
    private IfcLabel name;
    /**
     * The version is a label, not a number or a date, so nothing here orders one version against
     * another; the date is held separately in versionDate.
     */
    private IfcLabel version;
    private IfcOrganization publisher;
    private IfcCalendarDate versionDate;
    private i<IfcLibraryReference> libraryReference;

    @com.aspose.cad.internal.hk.b(a = 0)
    public IfcLabel getName() {
        return this.name;
    }

    @com.aspose.cad.internal.hk.b(a = 1)
    public void setName(IfcLabel value) {
        this.name = value;
    }

    @com.aspose.cad.internal.hk.b(a = 2)
    public IfcLabel getVersion() {
        return this.version;
    }

    @com.aspose.cad.internal.hk.b(a = 3)
    public void setVersion(IfcLabel value) {
        this.version = value;
    }

    @com.aspose.cad.internal.hk.b(a = 4)
    public IfcOrganization getPublisher() {
        return this.publisher;
    }

    @com.aspose.cad.internal.hk.b(a = 5)
    public void setPublisher(IfcOrganization value) {
        this.publisher = value;
    }

    @com.aspose.cad.internal.hk.b(a = 6)
    public IfcCalendarDate getVersionDate() {
        return this.versionDate;
    }

    @com.aspose.cad.internal.hk.b(a = 7)
    public void setVersionDate(IfcCalendarDate value) {
        this.versionDate = value;
    }

    @com.aspose.cad.internal.hk.b(a = 8)
    public i<IfcLibraryReference> getLibraryReference() {
        return this.libraryReference;
    }

    @com.aspose.cad.internal.hk.b(a = 9)
    public void setLibraryReference(i<IfcLibraryReference> value) {
        this.libraryReference = value;
    }

    @com.aspose.cad.internal.hk.b(a = 10)
    public bd getLibraryReferenceItemType() {
        return d.a(IfcLibraryReference.class);
    }
}

package com.aspose.cad.internal.ifc.ifc2x3.entities;

import com.aspose.cad.internal.hp.b;
import com.aspose.cad.internal.ifc.ifc2x3.types.IfcLabel;

/**
 * IfcDocumentElectronicFormat, defined in IFC2X3 EXPRESS Schema. It extends no entity, so its
 * three labels are its whole state. Getters carry even annotation indices and setters odd ones, in
 * declaration order.
 */
public class IfcDocumentElectronicFormat implements b {

    /**
     * All three labels stay null until set and are independent of one another. Setting one never
     * changes another.
     */
    private IfcLabel fileExtension;
    private IfcLabel mimeContentType;
    private IfcLabel mimeSubtype;

    /**
     * Attribute FileExtension of TYPE IfcLabel
     */
    @com.aspose.cad.internal.hk.b(a = 0)
    public IfcLabel getFileExtension() {
        return this.fileExtension;
    }

    /**
     * Attribute FileExtension of TYPE IfcLabel
     */
    @com.aspose.cad.internal.hk.b(a = 1)
    public void setFileExtension(IfcLabel value) {
        this.fileExtension = value;
    }

    /**
     * Attribute MimeContentType of TYPE IfcLabel
     */
    @com.aspose.cad.internal.hk.b(a = 2)
    public IfcLabel getMimeContentType() {
        return this.mimeContentType;
    }

    /**
     * Attribute MimeContentType of TYPE IfcLabel
     */
    @com.aspose.cad.internal.hk.b(a = 3)
    public void setMimeContentType(IfcLabel value) {
        this.mimeContentType = value;
    }

    /**
     * Attribute MimeSubtype of TYPE IfcLabel
     */
    @com.aspose.cad.internal.hk.b(a = 4)
    public IfcLabel getMimeSubtype() {
        return this.mimeSubtype;
    }

    /**
     * Attribute MimeSubtype of TYPE IfcLabel
     */
    @com.aspose.cad.internal.hk.b(a = 5)
    public void setMimeSubtype(IfcLabel value) {
        this.mimeSubtype = value;
    }
}

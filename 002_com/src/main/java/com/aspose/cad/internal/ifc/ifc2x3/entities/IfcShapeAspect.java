/*
 * Groups a set of shape models under a name and a description, flags whether they are product
 * definitional, and links back to an owning product definition shape. Getters and setters touch
 * only their own field. Only getShapeRepresentationsItemType computes a value, and it takes that
 * value from IfcShapeModel.class, not from the stored collection.
 */
package com.aspose.cad.internal.ifc.ifc2x3.entities;

import com.aspose.cad.internal.F.bd;
import com.aspose.cad.internal.eL.d;
import com.aspose.cad.internal.hp.b;
import com.aspose.cad.internal.ifc.ifc2x3.types.IfcLabel;
import com.aspose.cad.internal.ifc.ifc2x3.types.IfcText;
import com.belvovio.metadata.internal.c.a.cd.sy.collections.Generic.i;

public class IfcShapeAspect implements b {
    /**
     * Uses the abstract IfcShapeModel as its element type, so it can hold IfcShapeRepresentation
     * objects or any other subclass.
     */
    private i<IfcShapeModel> shapeRepresentations;
    private IfcLabel name;
    private IfcText description;
    /**
     * A boxed Boolean, not boolean, so it has three states: true, false, or null when unset;
     * unboxing a null return into a boolean throws NullPointerException.
     */
    private Boolean productDefinitional;
    /**
     * Back reference to the owner; the setter here changes only this field and nothing on the
     * owner's side.
     */
    private IfcProductDefinitionShape partOfProductDefinitionShape;

    @com.aspose.cad.internal.hk.b(a = 0)
    public i<IfcShapeModel> getShapeRepresentations() {
        return shapeRepresentations;
    }

    @com.aspose.cad.internal.hk.b(a = 1)
    public void setShapeRepresentations(i<IfcShapeModel> shapeRepresentations) {
        this.shapeRepresentations = shapeRepresentations;
    }

    @com.aspose.cad.internal.hk.b(a = 2)
    public bd getShapeRepresentationsItemType() {
        return d.a(IfcShapeModel.class);
    }

    @com.aspose.cad.internal.hk.b(a = 3)
    public IfcLabel getName() {
        return name;
    }

    @com.aspose.cad.internal.hk.b(a = 4)
    public void setName(IfcLabel name) {
        this.name = name;
    }

    @com.aspose.cad.internal.hk.b(a = 5)
    public IfcText getDescription() {
        return description;
    }

    @com.aspose.cad.internal.hk.b(a = 6)
    public void setDescription(IfcText description) {
        this.description = description;
    }

    @com.aspose.cad.internal.hk.b(a = 7)
    public Boolean getProductDefinitional() {
        return productDefinitional;
    }

    @com.aspose.cad.internal.hk.b(a = 8)
    public void setProductDefinitional(Boolean productDefinitional) {
        this.productDefinitional = productDefinitional;
    }

    @com.aspose.cad.internal.hk.b(a = 9)
    public IfcProductDefinitionShape getPartOfProductDefinitionShape() {
        return partOfProductDefinitionShape;
    }

    @com.aspose.cad.internal.hk.b(a = 10)
    public void setPartOfProductDefinitionShape(IfcProductDefinitionShape partOfProductDefinitionShape) {
        this.partOfProductDefinitionShape = partOfProductDefinitionShape;
    }
}

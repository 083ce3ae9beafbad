/*
 * Holds the common property set of a CAD entity as typed parameter objects, along with a
 * collection of nested entities and a style table. The constructor builds every parameter up
 * front, tagging each with a numeric code either directly or through ParameterFactory. Properties
 * backed by final parameter fields are exposed as plain values, and their setters write into the
 * existing parameter object. The remaining properties are exposed as the parameter objects
 * themselves, and their setters replace the reference. Nested entities are managed through
 * addEntity, removeEntity and setEntities, and acceptVisitor hands the whole object to a visitor's
 * visitSection.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.entities;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.SystemArray;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.dwg.EntityCollection;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.dwg.blocks.DxfEntityVisitor;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.attributes2.DxfAttributeDefinition;
import com.belvovio.metadata.internal.c.a.pd.internal.collections.Dictionary2;
import com.belvovio.metadata.internal.pd.internal.imaging.internal.dwg.typedvalues.BooleanParameter;
import com.belvovio.metadata.internal.pd.internal.imaging.internal.dwg.typedvalues.DoubleParameter;
import com.belvovio.metadata.internal.pd.internal.imaging.internal.dwg.typedvalues.IntegerParameter;
import com.belvovio.metadata.internal.pd.internal.imaging.internal.dwg.typedvalues.ParameterFactory;
import com.belvovio.metadata.internal.pd.internal.imaging.internal.dwg.typedvalues.ShortParameter;
import com.belvovio.metadata.internal.pd.internal.imaging.internal.dwg.typedvalues.StringParameter;

public class CadEntityProperties {
    /**
     * Created empty by the constructor and never reassigned. No method here adds to it, so it is
     * filled through the dictionary returned by getStyleTable.
     */
    private final Dictionary2<String, DxfAttributeDefinition> styleTable;
    private final StringParameter text;
    private final StringParameter description;
    private final BooleanParameter hidden;
    private final BooleanParameter visible;
    private final StringParameter layer;
    private final ShortParameter colorIndex;
    private ShortParameter transparencyIndex;
    private final StringParameter layerName;
    private Point3D2 normal;
    private IntegerParameter trueColor;
    private IntegerParameter plotTrueColor;
    private ShortParameter plotLineWeight;
    private ShortParameter lineWeight;
    private StringParameter secondaryText;
    private DoubleParameter scale;
    private DoubleParameter plotScale;
    private ShortParameter plotColorNumber;
    private ShortParameter colorNumber;
    private StringParameter linetype;
    private StringParameter plotLinetype;
    private StringParameter primaryText;
    private StringParameter ownerHandle;
    private StringParameter styleName;
    private AppDataRegistry extents;
    /**
     * Public, and reassigned by setEntities, so a reference taken from this field before that call
     * keeps pointing at the old collection.
     */
    public EntityCollection entities;

    public CadEntityProperties() {
        this.styleTable = new Dictionary2<>();
        this.entities = new EntityCollection();
        // Several pairs of fields are built with the same code: text and description with 5,
        // visible and hidden with 67, and layer and styleName with 8. Each plain/plot pair below
        // shares its code in the same way: 6, 62, 48, 370 and 420.
        this.text = new StringParameter(5);
        this.description = new StringParameter(5);
        this.visible = new BooleanParameter(67);
        this.hidden = new BooleanParameter(67);
        // These casts need the factory to return a StringParameter for code 2 and a ShortParameter
        // for codes 70 and 71; otherwise construction fails with a ClassCastException.
        this.layerName = (StringParameter) ParameterFactory.create(2);
        this.colorIndex = (ShortParameter) ParameterFactory.create(70);
        this.transparencyIndex = (ShortParameter) ParameterFactory.create(71);
        this.normal = Point3D2.of(10, 20, 30);
        this.ownerHandle = new StringParameter(330, 1);
        this.layer = new StringParameter(8);
        this.styleName = new StringParameter(8);
        this.linetype = new StringParameter(6);
        this.plotLinetype = new StringParameter(6);
        this.colorNumber = new ShortParameter(62);
        this.plotColorNumber = new ShortParameter(62);
        this.scale = new DoubleParameter(48);
        this.plotScale = new DoubleParameter(48);
        this.lineWeight = new ShortParameter(370);
        this.plotLineWeight = new ShortParameter(370);
        this.trueColor = new IntegerParameter(420);
        this.plotTrueColor = new IntegerParameter(420);
        this.extents = new AppDataRegistry();
        // Primary and secondary text come from the factory like layerName, so the same cast rule
        // applies to codes 1 and 4.
        this.primaryText = (StringParameter) ParameterFactory.create(1);
        this.secondaryText = (StringParameter) ParameterFactory.create(4);
    }

    public final IntegerParameter getTrueColor() {
        return this.trueColor;
    }

    public final void setTrueColor(IntegerParameter value) {
        this.trueColor = value;
    }

    public final IntegerParameter getPlotTrueColor() {
        return this.plotTrueColor;
    }

    public final void setPlotTrueColor(IntegerParameter value) {
        this.plotTrueColor = value;
    }

    public final ShortParameter getPlotLineWeight() {
        return this.plotLineWeight;
    }

    public final void setPlotLineWeight(ShortParameter value) {
        this.plotLineWeight = value;
    }

    public final ShortParameter getLineWeight() {
        return this.lineWeight;
    }

    public final void setLineWeight(ShortParameter value) {
        this.lineWeight = value;
    }

    public final StringParameter getSecondaryText() {
        return this.secondaryText;
    }

    public final void setSecondaryText(StringParameter value) {
        this.secondaryText = value;
    }

    public final DoubleParameter getScale() {
        return this.scale;
    }

    public final void setScale(DoubleParameter value) {
        this.scale = value;
    }

    public final DoubleParameter getPlotScale() {
        return this.plotScale;
    }

    public final void setPlotScale(DoubleParameter value) {
        this.plotScale = value;
    }

    public final ShortParameter getColorNumber() {
        return this.colorNumber;
    }

    public final void setColorNumber(ShortParameter value) {
        this.colorNumber = value;
    }

    public final ShortParameter getPlotColorNumber() {
        return this.plotColorNumber;
    }

    public final void setPlotColorNumber(ShortParameter value) {
        this.plotColorNumber = value;
    }

    public final Point3D2 getNormal() {
        return this.normal;
    }

    public final void setNormal(Point3D2 value) {
        this.normal = value;
    }

    /// <summary>
    /// Gets or sets the nested entities.
    /// </summary>
    /// <value>The entities.</value>
    public final IEntityProperties[] getEntities() {
        // The zero-length array only supplies the element type to toArray.
        return this.entities.toArray(new IEntityProperties[0]);
    }

    public final void setEntities(IEntityProperties[] value) {
        // A fresh collection replaces the old one instead of clearing it, so the previous entities
        // are dropped from this object while any outside reference to the old collection keeps its
        // contents. SystemArray.asList adapts the array for addRange.
        this.entities = new EntityCollection();
        this.entities.addRange(SystemArray.asList(value));
    }

    public final short getColorIndex() {
        // Unwraps the short held by the code-70 parameter; the setter writes into that same
        // object, so the parameter reference never changes.
        return this.colorIndex.getValue();
    }

    public final void setColorIndex(short value) {
        this.colorIndex.setValue(value);
    }

    /**
     * Unlike colorIndex, transparency is exposed as the parameter object itself, and the setter
     * swaps in a new object rather than changing the value of the old one.
     */
    public final ShortParameter getTransparencyIndex() {
        return this.transparencyIndex;
    }

    public final void setTransparencyIndex(ShortParameter value) {
        this.transparencyIndex = value;
    }

    public final String getText() {
        // Reads the value of the code-5 text parameter; setText updates that parameter in place.
        return this.text.getValue();
    }

    public final void setText(String value) {
        this.text.setValue(value);
    }

    public final boolean getHidden() {
        // Reads the code-67 hidden flag. Visible is a separate parameter built with the same code,
        // and nothing in this class keeps the two in step.
        return this.hidden.getValue();
    }

    public final void setHidden(boolean value) {
        this.hidden.setValue(value);
    }

    public final boolean getVisible() {
        return this.visible.getValue();
    }

    public final void setVisible(boolean value) {
        this.visible.setValue(value);
    }

    public final String getDescription() {
        return this.description.getValue();
    }

    public final void setDescription(String value) {
        this.description.setValue(value);
    }

    public final String getLayerName() {
        return this.layerName.getValue();
    }

    public final void setLayerName(String value) {
        this.layerName.setValue(value);
    }

    public final StringParameter getPrimaryText() {
        return this.primaryText;
    }

    public final void setPrimaryText(StringParameter value) {
        this.primaryText = value;
    }

    public final StringParameter getOwnerHandle() {
        return this.ownerHandle;
    }

    public final void setOwnerHandle(StringParameter value) {
        this.ownerHandle = value;
    }

    public final String getLayer() {
        return this.layer.getValue();
    }

    public final void setLayer(String value) {
        this.layer.setValue(value);
    }

    public final StringParameter getStyleName() {
        return this.styleName;
    }

    public final void setStyleName(StringParameter value) {
        this.styleName = value;
    }

    public final StringParameter getLinetype() {
        return this.linetype;
    }

    public final void setLinetype(StringParameter value) {
        this.linetype = value;
    }

    public final StringParameter getPlotLinetype() {
        return this.plotLinetype;
    }

    public final void setPlotLinetype(StringParameter value) {
        this.plotLinetype = value;
    }

    public final AppDataRegistry getExtents() {
        return this.extents;
    }

    public final void setExtents(AppDataRegistry value) {
        this.extents = value;
    }

    /// <summary>
    /// Gets the style table.
    /// </summary>
    /// <value>The style table.</value>
    public final Dictionary2<String, DxfAttributeDefinition> getStyleTable() {
        // Returns the field itself rather than a copy, so entries that callers add land directly
        // in this object's table.
        return this.styleTable;
    }

    /// <summary>
    /// Adds the entity.
    /// </summary>
    /// <param name="entity">The entity.</param>
    public final void addEntity(IEntityProperties entity) {
        // Adds to whichever collection the entities field holds at the time, so after setEntities
        // it targets the new collection.
        this.entities.addItem(entity);
    }

    /// <summary>
    /// Accepts the visitor.
    /// </summary>
    /// <param name="visitor">The visitor.</param>
    /// <param name="visitNested">Passed on to the visitor.</param>
    public void acceptVisitor(DxfEntityVisitor visitor, boolean visitNested) {
        // Passes this object to visitSection and forwards visitNested unchanged; any walk over the
        // nested entities is left to the visitor.
        visitor.visitSection(this, visitNested);
    }

    public final void removeEntity(IEntityProperties entity) {
        // Removes from the current collection, as addEntity adds to it.
        this.entities.removeItem(entity);
    }
}

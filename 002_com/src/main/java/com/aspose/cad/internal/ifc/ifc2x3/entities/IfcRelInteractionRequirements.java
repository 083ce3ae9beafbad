package com.aspose.cad.internal.ifc.ifc2x3.entities;

import com.aspose.cad.internal.hp.b;
import com.aspose.cad.internal.ifc.ifc2x3.types.IfcCountMeasure;
import com.aspose.cad.internal.ifc.ifc2x3.types.IfcNormalisedRatioMeasure;

/**
 * Has five independent attributes, with a values 0 to 9 in field order. Every setter stores its
 * value unchecked, so null or out-of-range values are kept as given.
 */
public class IfcRelInteractionRequirements extends IfcRelConnects implements b
{
    /**
     * Count-typed value stored as given, with no range check here.
     */
    private IfcCountMeasure dailyInteraction;

    /**
     * Gets the daily interaction.
     *
     * @return the daily interaction.
     */
    @com.aspose.cad.internal.hk.b(a = 0)
	public IfcCountMeasure getDailyInteraction() {
        return this.dailyInteraction;
    }

    /**
     * Sets the daily interaction.
     *
     * @param value the daily interaction.
     */
    @com.aspose.cad.internal.hk.b(a = 1)
    public void setDailyInteraction(IfcCountMeasure value) {
        this.dailyInteraction = value;
    }

    /**
     * Normalised ratio type. No bound is enforced by this class.
     */
    private IfcNormalisedRatioMeasure importanceRating;

    /**
     * Gets the importance rating.
     *
     * @return the importance rating.
     */
    @com.aspose.cad.internal.hk.b(a = 2)
	public IfcNormalisedRatioMeasure getImportanceRating() {
        return this.importanceRating;
    }

    /**
     * Sets the importance rating.
     *
     * @param value the importance rating.
     */
    @com.aspose.cad.internal.hk.b(a = 3)
    public void setImportanceRating(IfcNormalisedRatioMeasure value) {
        this.importanceRating = value;
    }

    /**
     * Spatial element where the interaction happens. It may be null.
     */
    private IfcSpatialStructureElement locationOfInteraction;

    /**
     * Gets the location of interaction.
     *
     * @return the location of interaction.
     */
    @com.aspose.cad.internal.hk.b(a = 4)
	public IfcSpatialStructureElement getLocationOfInteraction() {
        return this.locationOfInteraction;
    }

    /**
     * Sets the location of interaction.
     *
     * @param value the location of interaction.
     */
    @com.aspose.cad.internal.hk.b(a = 5)
    public void setLocationOfInteraction(IfcSpatialStructureElement value) {
        this.locationOfInteraction = value;
    }

    /**
     * Related and relating both use IfcSpaceProgram. Nothing here stops them from being the same
     * object.
     */
    private IfcSpaceProgram relatedSpaceProgram;

    /**
     * Gets the related space program.
     *
     * @return the related space program.
     */
    @com.aspose.cad.internal.hk.b(a = 6)
	public IfcSpaceProgram getRelatedSpaceProgram() {
        return this.relatedSpaceProgram;
    }

    /**
     * Sets the related space program.
     *
     * @param value the related space program.
     */
    @com.aspose.cad.internal.hk.b(a = 7)
    public void setRelatedSpaceProgram(IfcSpaceProgram value) {
        this.relatedSpaceProgram = value;
    }

    /**
     * Null until set. Its a values 8 and 9 come last.
     */
    private IfcSpaceProgram relatingSpaceProgram;

    /**
     * Gets the relating space program.
     *
     * @return the relating space program.
     */
    @com.aspose.cad.internal.hk.b(a = 8)
	public IfcSpaceProgram getRelatingSpaceProgram() {
        return this.relatingSpaceProgram;
    }

    /**
     * Sets the relating space program.
     *
     * @param value the relating space program.
     */
    @com.aspose.cad.internal.hk.b(a = 9)
    public void setRelatingSpaceProgram(IfcSpaceProgram value) {
        this.relatingSpaceProgram = value;
    }
}

package com.aspose.cad.internal.ifc.ifc2x3.entities;

import com.aspose.cad.internal.hp.b;
import com.aspose.cad.internal.ifc.ifc2x3.types.IfcPositiveLengthMeasure;

/**
* <p>The window element is an opening designed to allow visibility through the traffic between two spaces, usually recessed in a wall or roof slab, which can be opened for ventilation.</p><p>A window consists of the window body and internal frame. An opening mechanism may be provided to allow operation. A window may also be constructed as a compound (for separation of glazing from frame) or as shading device.</p><p>A general, reference swept surface geometry may be provided to indicate the shape of the window either as a SweptArea, SweptSolid, or a Curve combination.  The reference swept area may be the shape of the outside of the glazing, or the profile of the frame or sub-frame extrusion may also be used to indicate the shape of the window element at the selected reference location. For a reference axis curve, the LOD and the properties should provide additional information about the frame position (interior or exterior).</p>
*/
public class IfcWindow extends IfcBuildingElement implements b
{
	/**
	 * Stays null until set. The positive-length type carries the constraint, and the setter does
	 * no check of its own.
	 */
	private IfcPositiveLengthMeasure overallHeight;
	private IfcPositiveLengthMeasure overallWidth;
        /**
         * Overrides the inherited parent link with a field local to this class.
         */
        private b parentEntity;

	/** 
	 A nominal indication of the height of the window in the model length unit.
	*/
	@com.aspose.cad.internal.hk.b(a = 0)
	public IfcPositiveLengthMeasure getOverallHeight()
	{
		return this.overallHeight;
	}
	@com.aspose.cad.internal.hk.b(a = 1)
	public void setOverallHeight(IfcPositiveLengthMeasure value)
	{
		this.overallHeight = value;
	}

	/** 
	 A nominal indication of the width of the window in the model length unit.
	*/
	@com.aspose.cad.internal.hk.b(a = 2)
	public IfcPositiveLengthMeasure getOverallWidth()
	{
		return this.overallWidth;
	}
	@com.aspose.cad.internal.hk.b(a = 3)
	public void setOverallWidth(IfcPositiveLengthMeasure value)
	{
		this.overallWidth = value;
	}
        
        /**
         * Indices 4 and 5 follow the two size properties, so the parent link comes last in the
         * numbering.
         */
        @Override
        @com.aspose.cad.internal.hk.b(a = 4)
        public b getParentEntity() 
        {
            return parentEntity;
        }

        /**
         * Stores only the local field and does not pass the value to the superclass.
         */
        @Override
        @com.aspose.cad.internal.hk.b(a = 5)
        public void setParentEntity(b parentEntity) 
        {
           this.parentEntity = parentEntity;
        }
}

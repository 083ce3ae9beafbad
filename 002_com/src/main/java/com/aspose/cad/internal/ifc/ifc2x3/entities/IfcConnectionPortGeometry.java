package com.aspose.cad.internal.ifc.ifc2x3.entities;

import com.aspose.cad.internal.hp.b;
import com.aspose.cad.internal.ifc.ifc2x3.types.IfcAxis2Placement;

/** <summary>Geometric connection information defining the port of one element that shall be connected with a second element.
 * Ports are used to define the shapes of the openings or sockets to which the other elements can be connected.
 * </summary>
 * @see IfcProfileDef IfcProfileDef
 */
public class IfcConnectionPortGeometry extends IfcConnectionGeometry implements b {
    /** <summary>The location of the port at the relating element.</summary>
     * @see IfcAxis2Placement IfcAxis2Placement
     */
    private IfcAxis2Placement locationAtRelatingElement;

    /** <summary>The location of the port at the related element.</summary>
     * @see IfcAxis2Placement IfcAxis2Placement
     */
    private IfcAxis2Placement locationAtRelatedElement;

    /** <summary>The profile of a port (the opening or socket).</summary>
     */
    private IfcProfileDef profileOfPort;

    /**
     * The annotation indexes 0 to 5 give the attribute order: the two placements first, then the
     * profile.
     */
    @com.aspose.cad.internal.hk.b(a = 0)
    public IfcAxis2Placement getLocationAtRelatingElement() {
        return locationAtRelatingElement;
    }

    @com.aspose.cad.internal.hk.b(a = 1)
    public void setLocationAtRelatingElement(IfcAxis2Placement value) {
        locationAtRelatingElement = value;
    }

    @com.aspose.cad.internal.hk.b(a = 2)
    public IfcAxis2Placement getLocationAtRelatedElement() {
        return locationAtRelatedElement;
    }

    @com.aspose.cad.internal.hk.b(a = 3)
    public void setLocationAtRelatedElement(IfcAxis2Placement value) {
        locationAtRelatedElement = value;
    }

    /**
     * Returns the stored profile, which is null until assigned, and is not a copy.
     */
    @com.aspose.cad.internal.hk.b(a = 4)
    public IfcProfileDef getProfileOfPort() {
        return profileOfPort;
    }

    @com.aspose.cad.internal.hk.b(a = 5)
    public void setProfileOfPort(IfcProfileDef value) {
        profileOfPort = value;
    }
}

package com.aspose.cad.internal.ifc.ifc2x3.entities;

import com.aspose.cad.internal.hp.b;

/**
 * The STRUCTURED_DIMENSION_CALLOUT is a DRAUGHTING_CALLOUT that is used to
 * capture the particular meaning associated with a STRUCTURED_DIMENSION_CALLOUT
 * in the PDM Schema. The positive_tolerance attribute and negative_tolerance
 * attribute of PDM Schema's STRUCTURED_DIMENSION_CALLOUT correspond to the
 * upper_tolerance value and lower_tolerance value of
 * SHAPE_DIMENSION_REPRESENTATION as well as the general_tolerance value and the
 * centre_value of the LIMIT_TOLERANCE_DIMENSION_REPRESENTATION.
 */
public class IfcStructuredDimensionCallout extends IfcDraughtingCallout implements b {
}

package com.aspose.cad.internal.ifc.ifc2x3.entities;

import com.aspose.cad.internal.hp.b;

/// <summary>
/// The cartesian transformation operator 2D defines a referenced local 2D coordinate system by an origin point and two base vectors, 
/// with a scale factor relating the local coordinate system to the global one.
///</summary>
public class IfcCartesianTransformationOperator2D extends IfcCartesianTransformationOperator
        implements b {
}

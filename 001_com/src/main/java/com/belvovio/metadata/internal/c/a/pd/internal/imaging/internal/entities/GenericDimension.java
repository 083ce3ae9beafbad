/*
 * Holds a dimension of unknown kind, read with four spare points, and converts it into a concrete
 * dimension class. createDimension picks the class from getDimensionType for values 0 to 6. It
 * copies the shared dimension data with copyFrom, then hands over the points that class uses.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.entities;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.StringHelper;

public class GenericDimension extends DimensionEntity {
    private Point3D2 pointOne;
    private Point3D2 pointTwo;
    private Point3D2 pointThree;
    private Point3D2 pointFour;

    public GenericDimension() {
        // Each point is created with its coordinate codes, 13/23/33 to 16/26/36, and saved under
        // AcDbDimension.
        pointOne = Point3D2.of(13, 23, 33);
        pointTwo = Point3D2.of(14, 24, 34);
        pointThree = Point3D2.of(15, 25, 35);
        pointFour = Point3D2.of(16, 26, 36);
        pointOne.saveTo("AcDbDimension", this);
        pointTwo.saveTo("AcDbDimension", this);
        pointThree.saveTo("AcDbDimension", this);
        pointFour.saveTo("AcDbDimension", this);
    }

    // Builds the concrete dimension for the stored dimension type and hands over its points.
    public final CadEntity createDimension() {
        CadEntity dim;
        String marker = StringHelper.empty;
        dim = null;
        // The checks are separate ifs, but the type is a single value, so at most one branch
        // creates an object.
        if (this.getDimensionType() == 0) {
            marker = "AcDbRotatedDimension";
            dim = new RotatedDimension();
        }
        if (this.getDimensionType() == 1) {
            marker = "AcDbAlignedDimension";
            dim = new AlignedDimension();
        }
        if (this.getDimensionType() == 2) {
            marker = "AcDb2LineAngularDimension";
            dim = new TwoLineAngularDimension();
        }
        if (this.getDimensionType() == 3) {
            marker = "AcDbDiametricDimension";
            dim = new DiametricDimension();
        }
        if (this.getDimensionType() == 4) {
            marker = "AcDbRadialDimension";
            dim = new RadialDimension();
        }
        if (this.getDimensionType() == 5) {
            marker = "AcDb3PointAngularDimension";
            dim = new AngularDimensionThreePoint();
        }
        if (this.getDimensionType() == 6) {
            marker = "AcDbOrdinateDimension";
            dim = new OrdinateDimension();
        }
        // Any other type, for example 7 or a negative value, leaves dim null and the method
        // returns null.
        if (dim != null) {
            // Shared data is copied first, and the type-specific points are set after it.
            dim.copyFrom(this);
            // Types 0 and 1 take pointOne and pointTwo. The same point objects are passed, not
            // copies.
            if (this.getDimensionType() == 0) {
                ((RotatedDimension) dim).setPointOne(this.pointOne);
                ((RotatedDimension) dim).setPointTwo(this.pointTwo);
            }
            if (this.getDimensionType() == 1) {
                ((AlignedDimension) dim).setPointOne(this.pointOne);
                ((AlignedDimension) dim).setPointTwo(this.pointTwo);
            }
            // The two-line angular type is the only one that uses all four points; pointFour
            // becomes its text point.
            if (this.getDimensionType() == 2) {
                ((TwoLineAngularDimension) dim).setThirdPoint(this.pointThree);
                ((TwoLineAngularDimension) dim).setFirstPoint3(this.pointOne);
                ((TwoLineAngularDimension) dim).setSecondPoint2(this.pointTwo);
                ((TwoLineAngularDimension) dim).setTextPoint2(this.pointFour);
            }
            // Diametric and radial types use only pointThree.
            if (this.getDimensionType() == 3) {
                ((DiametricDimension) dim).setFirstPoint2(this.pointThree);
            }
            if (this.getDimensionType() == 4) {
                ((RadialDimension) dim).setCenterPoint(this.pointThree);
            }
            // The three-point angular type gets no points, only the data from copyFrom.
            if (this.getDimensionType() == 5) {

            }
            // The ordinate setters store the reference, so this object and the new dimension share
            // the feature and leader points.
            if (this.getDimensionType() == 6) {
                ((OrdinateDimension) dim).setFeaturePoint(this.pointOne);
                ((OrdinateDimension) dim).setLeaderPoint(this.pointTwo);
            }
            return dim;
        }
        return null;
    }
}

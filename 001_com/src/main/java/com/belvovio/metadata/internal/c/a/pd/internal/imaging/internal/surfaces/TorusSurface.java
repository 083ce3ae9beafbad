/*
 * Describes a torus surface built from a parsed record. initialize reads the origin, center, axis
 * and two radii from fixed positions in the number list, then derives a rotation matrix from the
 * axis. Setters exist for every field, but only initialize recomputes the rotation, so calling
 * setAxis leaves the rotation unchanged. Equality extends the base check with the center, axis and
 * both radii.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.surfaces;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.MathUtils;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.casts.ValueConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.entities.SweptSurface;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.geometry.GeometryUtils;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.geometry5.Matrix4x4;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.geometry5.Vector3;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.primitivelists.FloatList;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.primitivelists.IntSet;
import com.belvovio.metadata.internal.c.a.pd.internal.collections.ObjectList;

public class TorusSurface extends SurfaceBase {

    private Vector3 center, axis;
    private float majorRadius, minorRadius;
    private SweptSurface domain;
    private Matrix4x4 rotation;

    public final SweptSurface getDomain() {
        return domain;
    }

    public final void setDomain(SweptSurface value) {
        domain = value;
    }

    public final Vector3 getCenter() {
        return center;
    }

    public final void setCenter(Vector3 value) {
        center = value;
    }

    public final Vector3 getAxis() {
        return axis;
    }

    public final void setAxis(Vector3 value) {
        axis = value;
    }

    public final float getMajorRadius() {
        return (float) majorRadius;
    }

    public final void setMajorRadius(float value) {
        majorRadius = value;
    }

    public final float getMinorRadius() {
        return (float) minorRadius;
    }

    public final void setMinorRadius(float value) {
        minorRadius = value;
    }

    public final Matrix4x4 getRotation() {
        return rotation;
    }

    public final void setRotation(Matrix4x4 value) {
        rotation = value;
    }

    @Override
    public String getTypeName() {
        return "torus-surface";
    }

    @Override
    public void initialize(String type, IntSet flags, FloatList numbers,
                           ObjectList<String> strings) {
        // Base initialization runs before any torus field is read.
        super.initialize(type, flags, numbers, strings);

        // Index layout read here: 0-2 origin, 3-5 center, 6 major radius, 7 minor radius, 8-10
        // axis, so indices 0 through 10 are used. Each Vector3 gets 1 as its fourth component.
        setOrigin(new Vector3(numbers.elementAt(0), numbers.elementAt(1), numbers.elementAt(2), 1));
        majorRadius = numbers.elementAt(6);
        minorRadius = numbers.elementAt(7);

        center = new Vector3(numbers.elementAt(3), numbers.elementAt(4), numbers.elementAt(5), 1);
        axis = new Vector3(numbers.elementAt(8), numbers.elementAt(9), numbers.elementAt(10), 1);

        // Runs after axis is set, since the rotation is derived from axis.
        computeRotation();
    }


    /**
     * Turns the fixed start direction (0,0,1) toward the axis using two angles. One comes from the
     * axis's Y and becomes a rotation about X. The other comes from its X and becomes a negated
     * rotation about Y. The two are combined as the Y matrix times the X matrix, in degrees.
     */
    private void computeRotation() {
        // Stays the identity-constructed matrix when the guard below fails, that is when
        // |axis.Y| exceeds r_yz.
        Matrix4x4 rotation = new Matrix4x4();
        float initAxisDir_x = 0;
        float initAxisDir_y = 0;
        float initAxisDir_z = 1;

        // The target direction is read from axis's X and Y.
        double tarAxisDir_x = axis.getX();
        double tarAxisDir_y = axis.getY();

        float init_rel_x = initAxisDir_x;
        float init_rel_y = initAxisDir_y;
        float init_rel_z = initAxisDir_z;

        // With the start direction (0,0,1), r_yz is 1, so the guard reduces to |axis.Y| <= 1.
        float r_yz = (float) MathUtils.sqrt(init_rel_y * init_rel_y +
                init_rel_z * init_rel_z);

        if (MathUtils.abs(tarAxisDir_y) <= r_yz && MathUtils.abs(r_yz) > getTolerance()) {
            // With init_rel_y 0 and init_rel_z 1 this is 0, so angleZ_rel_yz equals asin(axis.Y).
            float angleY_rel_yz = (float) (MathUtils.acos(init_rel_z) * MathUtils.asin(init_rel_y / r_yz));

            float angleZ_rel_yz = (float) (MathUtils.asin(tarAxisDir_y / r_yz) - angleY_rel_yz);


            float init_x = init_rel_x;
            // With the (0,0,1) start this is sin(asin(axis.Y)), which equals axis.Y, so r_xz below
            // is |axis.Y|.
            float init_y = (float) (init_rel_y * MathUtils.cos(angleZ_rel_yz) + init_rel_z * MathUtils.sin(angleZ_rel_yz));

            double r_xz = init_x * init_x + init_y * init_y;
            r_xz = MathUtils.sqrt(r_xz);

            // asin needs its argument in [-1,1]; if |axis.X| is larger than r_xz the result is
            // NaN.
            float angleX_rel_xz = (float) MathUtils.asin(init_x / r_xz);
            float angleZ_rel_xz = (float) MathUtils.asin(tarAxisDir_x / r_xz) - angleX_rel_xz;

            // If Z is negative direction, we have to choose the reverse angle.
            if (axis.getZ() < 0) {
                angleZ_rel_yz *= -1;
                angleZ_rel_xz *= -1;
            }

            //Rotation round X
            float angle_rad = angleZ_rel_yz;
            float angle = GeometryUtils.toDegrees(angle_rad);
            // Example: axis (0, 0.5, 1) gives angleZ_rel_yz = asin(0.5), which is 30 degrees,
            // init_y 0.5, r_xz 0.5 and angleZ_rel_xz 0. The result is rotationY(0) times
            // rotationX(30). With a negative axis Z, the X angle becomes -30.
            rotation = Matrix4x4.multiply(Matrix4x4.rotationY((float) -GeometryUtils.toDegrees(angleZ_rel_xz)),
                    Matrix4x4.rotationX((float) angle));
        }
        // Overwrites any matrix set earlier through setRotation.
        this.rotation = rotation;
    }

    @Override
    public boolean equals(Object obj) {
        if (!super.equals(obj))
            return false;

        TorusSurface other = ValueConverter.tryCast(obj, TorusSurface.class);
        if (other == null)
            return false;

        // Radii must match exactly under float ==. Domain and rotation take no part.
        return Vector3.areEqual(center, other.center) && Vector3.areEqual(axis, other.axis)
                && majorRadius == other.majorRadius && minorRadius == other.minorRadius;
    }

    @Override
    public int hashCode() {
        // Uses the inherited hash only, ignoring center, axis and both radii.
        return super.hashCode();
    }
}

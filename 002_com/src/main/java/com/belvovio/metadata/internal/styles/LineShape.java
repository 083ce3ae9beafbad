/*
 * A line effect that holds a geometry path, a line width, an origin measure and an angle. It has
 * value equality and a copy that deep-copies the path. equals compares the doubles approximately
 * through MathUtil.approxEquals, and hashCode XORs HashUtil hashes of the same fields.
 */
package com.belvovio.metadata.internal.styles;

import com.belvovio.metadata.internal.office.document.styles.internal.HashUtil;
import com.belvovio.metadata.internal.arabic.internal.MathUtil;
import com.belvovio.metadata.internal.arabic.internal.TypeCaster;

final class LineShape extends EffectBase implements Cloneable {
    private GeometryPath path;
    private double lineWidth;
    private Measure origin;
    private double angle;

    /**
     * The path gets a new PathStyle and a stroke width of 0.5, and origin starts at 0.0. lineWidth
     * and angle stay at 0.0. The 0.5 stroke width is set on the path and is separate from the
     * lineWidth field.
     */
    LineShape() {
        SimpleGeometryPath simplePath = new SimpleGeometryPath();
        this.path = simplePath;
        this.origin = new Measure(0.0d);
        simplePath.setStyle(new PathStyle());
        this.path.getStroke().setWidth(0.5d);
    }

    @Override
    public final boolean equals(Object obj) {
        if (!super.equals(obj)) {
            return false;
        }
        // This cast runs only after super.equals has returned true. path and origin are then
        // compared through TypeCaster.areEqual.
        LineShape lineShape = (LineShape) obj;
        return TypeCaster.areEqual(lineShape.path, this.path) && TypeCaster.areEqual(lineShape.origin, this.origin) && MathUtil.approxEquals(lineShape.lineWidth, this.lineWidth) && MathUtil.approxEquals(lineShape.angle, this.angle);
    }

    @Override
    public final int hashCode() {
        int hashCode = super.hashCode();
        if (this.path != null) {
            hashCode ^= this.path.hashCode();
        }
        // origin is dereferenced with no null check, so it must be non-null whenever hashCode
        // runs. A null path is simply skipped.
        return hashCode ^ HashUtil.hashDouble(this.lineWidth) ^ HashUtil.hashDouble(this.origin.getValue()) ^ HashUtil.hashDouble(this.angle);
    }

    @Override
    final EffectBase copy() {
        // Only path is replaced below with a deep copy. origin is not copied here, so the clone
        // holds whatever clone() gave it.
        LineShape lineShape = (LineShape) memberwiseClone();
        if (this.path != null) {
            lineShape.path = this.path.deepCopy();
        }
        return lineShape;
    }

    @Override
    final int getKind() {
        return 1;
    }

    @Override
    final GeometryPath getPath() {
        return this.path;
    }

    @Override
    final void setPath(GeometryPath geometryPath) {
        this.path = geometryPath;
    }

    final double getLineWidth() {
        return this.lineWidth;
    }

    final void setLineWidth(double d) {
        this.lineWidth = d;
    }

    final Measure getOrigin() {
        return this.origin;
    }

    final void setOrigin(Measure measure) {
        this.origin = measure;
    }

    final double getAngle() {
        return this.angle;
    }

    final void setAngle(double d) {
        this.angle = d;
    }

    /**
     * Lets callers skip handling CloneNotSupportedException. The class implements Cloneable, and
     * if the checked exception still occurs it is rethrown as IllegalStateException.
     */
    private Object memberwiseClone() {
        try {
            return clone();
        } catch (CloneNotSupportedException e) {
            throw new IllegalStateException(e);
        }
    }
}

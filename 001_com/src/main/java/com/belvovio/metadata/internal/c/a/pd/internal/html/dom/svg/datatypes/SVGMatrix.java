/*
 * Presents a 2D affine transform as the DOM SVGMatrix object, backed by the public Matrix2 field
 * that every accessor and operation reads. The six getters and setters map a through f directly
 * onto that Matrix2. Each setter refuses writes on a read-only instance, then mutates the Matrix2
 * in place and fires a property-changed notice named by the capital letter. The transform
 * operations copy the Matrix2, apply one change to the copy and wrap the result in a new
 * SVGMatrix, so this instance stays as it was.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.html.dom.svg.datatypes;

import com.belvovio.metadata.internal.c.a.pd.internal.html.dom.attributes.DOMNameAttribute;
import com.belvovio.metadata.internal.c.a.pd.internal.html.dom.attributes.DOMObjectAttribute;
import com.belvovio.metadata.internal.c.a.pd.internal.drawing.Matrix2;
import com.belvovio.metadata.internal.c.a.pd.internal.errors.Errors;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.NotSupportedException;

@DOMObjectAttribute
@DOMNameAttribute(name = "SVGMatrix")
public class SVGMatrix extends SVGValueType {
    public SVGMatrix() {
        this(new Matrix2());
    }

    public SVGMatrix(float a, float b, float c, float d, float e, float f) {
        this(new Matrix2(a, b, c, d, e, f));
    }

    /**
     * The given Matrix2 is stored as is, not copied, so a change made through this object or
     * through any other holder of that Matrix2 is seen by both.
     */
    public SVGMatrix(Matrix2 matrix) {
        Matrix = matrix;
    }

    /**
     * Shared by all the accessors; replacing it directly skips the read-only check and the change
     * notice that the setters apply.
     */
    public Matrix2 Matrix;

    @DOMNameAttribute(name = "a")
    public float getA() {
        return Matrix.getA();
    }

    @DOMNameAttribute(name = "a")
    public void setA(float value) {
        if (isReadOnly()) {
            throw Errors.readOnlyModification();
        }

        Matrix.setA(value);

        // Unlike the other value types in this package, the notice fires on every accepted write,
        // even when the new value equals the old one.
        fireNotifyPropertyChanged("A");
    }

    @DOMNameAttribute(name = "b")
    public float getB() {
        return Matrix.getB();
    }

    @DOMNameAttribute(name = "b")
    public void setB(float value) {
        if (isReadOnly()) {
            throw Errors.readOnlyModification();
        }

        Matrix.setB(value);

        fireNotifyPropertyChanged("B");
    }

    @DOMNameAttribute(name = "c")
    public float getC() {
        return Matrix.getC();
    }

    @DOMNameAttribute(name = "c")
    public void setC(float value) {
        if (isReadOnly()) {
            throw Errors.readOnlyModification();
        }

        Matrix.setC(value);

        fireNotifyPropertyChanged("C");
    }

    @DOMNameAttribute(name = "d")
    public float getD() {
        return Matrix.getD();
    }

    @DOMNameAttribute(name = "d")
    public void setD(float value) {
        if (isReadOnly()) {
            throw Errors.readOnlyModification();
        }

        Matrix.setD(value);

        fireNotifyPropertyChanged("D");
    }

    @DOMNameAttribute(name = "e")
    public float getE() {
        return Matrix.getE();
    }

    @DOMNameAttribute(name = "e")
    public void setE(float value) {
        if (isReadOnly()) {
            throw Errors.readOnlyModification();
        }

        Matrix.setE(value);

        fireNotifyPropertyChanged("E");
    }

    @DOMNameAttribute(name = "f")
    public float getF() {
        return Matrix.getF();
    }

    @DOMNameAttribute(name = "f")
    public void setF(float value) {
        if (isReadOnly()) {
            throw Errors.readOnlyModification();
        }

        Matrix.setF(value);

        fireNotifyPropertyChanged("F");
    }

    @DOMNameAttribute(name = "multiply")
    public SVGMatrix multiply(SVGMatrix secondMatrix) {
        // Copying first keeps this matrix unchanged; the order in which the two matrices combine
        // is decided by Matrix2.multiply.
        Matrix2 result = Matrix.copy();
        result.multiply(secondMatrix.Matrix);
        return new SVGMatrix(result);
    }

    @DOMNameAttribute(name = "inverse")
    public SVGMatrix inverse() {
        throw new NotSupportedException();
    }

    @DOMNameAttribute(name = "translate")
    public SVGMatrix translate(float x, float y) {
        Matrix2 result = Matrix.copy();
        result.translate(x, y);
        return new SVGMatrix(result);
    }

    @DOMNameAttribute(name = "scale")
    public SVGMatrix scale(float scaleFactor) {
        // A uniform scale is the non-uniform case with both factors equal; for example, scale(2)
        // runs scaleNonUniform(2, 2).
        return scaleNonUniform(scaleFactor, scaleFactor);
    }

    @DOMNameAttribute(name = "scaleNonUniform")
    public SVGMatrix scaleNonUniform(float scaleFactorX, float scaleFactorY) {
        Matrix2 result = Matrix.copy();
        result.scaleNonUniform(scaleFactorX, scaleFactorY);
        return new SVGMatrix(result);
    }

    @DOMNameAttribute(name = "rotate")
    public SVGMatrix rotate(float angle) {
        Matrix2 result = Matrix.copy();
        result.rotate(angle);
        return new SVGMatrix(result);
    }

    @DOMNameAttribute(name = "rotateFromVector")
    public SVGMatrix rotateFromVector(float x, float y) {
        throw new NotSupportedException();
    }

    @DOMNameAttribute(name = "flipX")
    public SVGMatrix flipX() {
        throw new NotSupportedException();
    }

    @DOMNameAttribute(name = "flipY")
    public SVGMatrix flipY() {
        throw new NotSupportedException();
    }

    @DOMNameAttribute(name = "skewX")
    public SVGMatrix skewX(float angle) {
        Matrix2 result = Matrix.copy();
        // Only the x skew angle is passed on; the y angle is fixed at 0, and skewY does the
        // reverse.
        result.skew(angle, 0.0);
        return new SVGMatrix(result);
    }

    @DOMNameAttribute(name = "skewY")
    public SVGMatrix skewY(float angle) {
        Matrix2 result = Matrix.copy();
        result.skew(0.0, angle);
        return new SVGMatrix(result);
    }

    @Override
    public Object deepClone() {
        // Copying the Matrix2 keeps the clone from sharing the backing matrix, which the Matrix2
        // constructor alone would do.
        return new SVGMatrix(Matrix.copy());
    }

}

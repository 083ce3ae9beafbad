/*
 * Holds a geometric transform read from indices 1 to 13 of the data values: three column vectors,
 * a translation vector and an angle. initialize fills them after the base stores the name and
 * attributes. buildMatrix combines the columns and translation into one 4x4 matrix. formatOperand
 * writes direction operands, and equals compares every vector and the angle on top of the base
 * check. Getters return the stored vectors themselves, so changing a returned vector changes this
 * element.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.shapes;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.casts.ValueConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.geometry5.Matrix4x4;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.geometry5.Vector3;
import com.belvovio.metadata.internal.c.a.pd.internal.collections.ObjectList;

/**
 Geometrical transformation.
 **/
public class TransformElement extends ShapeElement {

    /**
     Gets the rotate matrix.
     **/
    private Vector3 rotateMatrix;

    public final Vector3 getRotateMatrix() {
        return this.rotateMatrix;
    }

    /**
     Gets the reflect matrix.
     **/
    private Vector3 reflectMatrix;

    public final Vector3 getReflectMatrix() {
        return this.reflectMatrix;
    }

    /**
     Gets the shear matrix.
     **/
    private Vector3 shearMatrix;

    public final Vector3 getShearMatrix() {
        return this.shearMatrix;
    }

    /**
     Gets the translate matrix.
     **/
    private Vector3 translateMatrix;

    public final Vector3 getTranslateMatrix() {
        return this.translateMatrix;
    }

    /**
     Gets the angle.
     **/
    private double angle;

    public final double getAngle() {
        return this.angle;
    }

    /**
     Gets the type name.
     **/
    @Override
    public String getTypeName() {
        return "transform";
    }

    /**
     Initializes the specified name.
     <param name="name">The name.</param>
     **/
    @Override
    public void initialize(String name,
                           com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.primitivelists.IntSet attributes,
                           com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.primitivelists.FloatList dataValues,
                           ObjectList<String> dataNames) {
        // The base call comes first; dataValues needs at least 14 entries, and index 0 is not read
        // here.
        super.initialize(name, attributes, dataValues, dataNames);

        // Indices 1 to 3, 4 to 6 and 7 to 9 fill the three vectors that buildMatrix uses as
        // columns; 10 to 12 give the translation and 13 the angle.
        rotateMatrix = new Vector3();
        rotateMatrix.setX(dataValues.elementAt(1));
        rotateMatrix.setY(dataValues.elementAt(2));
        rotateMatrix.setZ(dataValues.elementAt(3));

        reflectMatrix = new Vector3();
        reflectMatrix.setX(dataValues.elementAt(4));
        reflectMatrix.setY(dataValues.elementAt(5));
        reflectMatrix.setZ(dataValues.elementAt(6));

        shearMatrix = new Vector3();
        shearMatrix.setX(dataValues.elementAt(7));
        shearMatrix.setY(dataValues.elementAt(8));
        shearMatrix.setZ(dataValues.elementAt(9));

        translateMatrix = new Vector3();
        translateMatrix.setX(dataValues.elementAt(10));
        translateMatrix.setY(dataValues.elementAt(11));
        translateMatrix.setZ(dataValues.elementAt(12));

        angle = dataValues.elementAt(13);
    }

    /**
     Builds a 4x4 matrix from values.
     <returns></returns>
     **/
    public final Matrix4x4 buildMatrix() {
        // The angle plays no part in the matrix.
        Matrix4x4 result = new Matrix4x4();

        // Skips the column product when the diagonal entries sum to 3, as with columns (1,0,0),
        // (0,1,0), (0,0,1); a 90 degree turn about z with columns (0,1,0), (-1,0,0), (0,0,1) sums
        // to 1 and is applied.
        if (getRotateMatrix().getX() + getReflectMatrix().getY() + getShearMatrix().getZ() != 3) {
            result = Matrix4x4.multiply(result, Matrix4x4.fromColumns(getRotateMatrix(), getReflectMatrix(),
                    getShearMatrix()));
        }

        // The translation is the left factor, so the result is the translation times the column
        // matrix; its components are cast to float.
        result = Matrix4x4.multiply(
                Matrix4x4.translation((float) getTranslateMatrix().getX(), (float) getTranslateMatrix().getY(),
                        (float) getTranslateMatrix().getZ()), result);
        return result;
    }

    /**
     Formats specified operand.
     <param name="operand"></param>
     <returns></returns>
     **/
    @Override
    protected String formatOperand(Object operand) {
        if (ValueConverter.isInstanceOf(operand,
                com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.sab.Direction.class)) {
            // Reversed becomes reversed and every other direction I, so direction operands always
            // add text to the name here.
            return operand == com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.sab.Direction.Reversed
                    ? "reversed" : "I";
        }
        return super.formatOperand(operand);
    }

    /**
     Compares elements by value, not by instance.
     <param name="otherObject">The other object.</param>
     <returns></returns>
     **/
    @Override
    public boolean equals(Object otherObject) {
        if (!super.equals(otherObject)) {
            return false;
        }
        final TransformElement otherTransformElement = ValueConverter.tryCast(otherObject, TransformElement.class);
        if (otherTransformElement == null) {
            return false;
        }
        // The angle compares with ==, so a NaN angle never matches.
        return Vector3.areEqual(this.rotateMatrix, otherTransformElement.rotateMatrix)
                && Vector3.areEqual(this.reflectMatrix, otherTransformElement.reflectMatrix)
                && Vector3.areEqual(this.shearMatrix, otherTransformElement.shearMatrix)
                && Vector3.areEqual(this.translateMatrix, otherTransformElement.translateMatrix)
                && this.angle == otherTransformElement.angle;
    }

    @Override
    public int hashCode() {
        return super.hashCode();
    }
}

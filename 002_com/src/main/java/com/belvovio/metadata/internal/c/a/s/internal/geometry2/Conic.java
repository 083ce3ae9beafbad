/*
 * Models a conic centred on the origin, conicA·x² + conicB·x·y + conicC·y² = conicF, and finds
 * points on it. create builds the ellipse that a circle of radius y0 about the origin becomes
 * under a 2x2 matrix, and fromTransform feeds it an AffineTransform's scale and shear terms.
 * intersectLine and solveCoordinates then query that curve.
 */
package com.belvovio.metadata.internal.c.a.s.internal.geometry2;

import com.belvovio.metadata.internal.c.a.s.internal.brush.PointF;

import java.awt.geom.AffineTransform;

public class Conic {
    
    public float conicB;
    
    public float conicF;
    
    public float conicA;
    
    public float conicC;

    
    /**
     * A null transform is replaced by the identity, which gives a circle of radius y0. The
     * translation terms of tf are not used.
     */
    public static Conic fromTransform(float y0, AffineTransform tf) {
        if(tf == null) {
            tf = new AffineTransform();
        }
        return Conic.create(y0, (float) tf.getScaleX(), (float) tf.getShearX(), (float) tf.getShearY(), (float) tf.getScaleY());
    }

    /**
     * With M = [[m00, m01], [m10, m11]], a, b (equal to c) and d are the entries of M·Mᵀ, and
     * delta is its determinant. Inverting M·Mᵀ gives d·x² − 2b·xy + a·y² = y0²·delta. Example: m00
     * = 2, m11 = 1, y0 = 1 gives a = 4, d = 1, delta = 4, so x² + 4y² = 4, an ellipse with
     * half-axes 2 and 1.
     */
    public static Conic create(float y0, float m00, float m01, float m10, float m11) {

        float a = m00 * m00 + m01 * m01;
        float b = m00 * m10 + m01 * m11;
        float c = m10 * m00 + m11 * m01;
        float d = m10 * m10 + m11 * m11;
        float delta = a * d - b * c;

        Conic conic = new Conic();
        conic.conicA = d;
        conic.conicB = (-c - b);
        conic.conicC = a;
        conic.conicF = y0 * y0 * delta;

        return conic;
    }

    
    /**
     * Returns {x, y, −x, −y}, the two opposite points whose tangent runs along (x0, y0). The ratio
     * x/y comes from setting the gradient dot (x0, y0) to zero, and y is then scaled onto the
     * curve. For x² + 4y² = 4 and (1, 0) the result is (0, 1) and (0, −1). A negative radicand
     * yields NaN.
     */
    public float[] solveCoordinates(float x0, float y0) {
        float k20, k11, k02;
        if (x0 == 0) {
            k02 = conicB * (float) Math.sqrt(conicF / (4 * conicA * conicC * conicC - conicB * conicB * conicC));
            k20 = -2 * conicC * (float) Math.sqrt(conicF / (4 * conicA * conicC * conicC - conicB * conicB * conicC));
            return new float[]{k20, k02, -k20, -k02};
        } else {
            float k = y0 / x0;
            k20 = -(2 * conicC * k + conicB) / (2 * conicA + conicB * k);
            k02 = (float) Math.sqrt(conicF / (conicA * k20 * k20 + conicB * k20 + conicC));
        }
        k11 = k20 * k02;
        return new float[]{k11, k02, -k11, -k02};
    }

    
    /**
     * Solves the line for x, substitutes it into the conic and solves the quadratic in y.
     * Near-horizontal and near-vertical lines go to helpers so lineA is never divided by. The
     * result is null on a miss, otherwise two points, which are equal for a tangent.
     */
    public PointF[] intersectLine(Line line) {
        if(line.isHorizontal()) {
            return intersectHorizontal(line);
        }
        else if(line.isVertical()) {
            return intersectVertical(line);
        }
        float A = conicA * line.lineB * line.lineB -
                conicB * line.lineA * line.lineB +
                conicC * line.lineA * line.lineA;
        float B = 2 * conicA * line.lineB * line.lineC - conicB * line.lineA * line.lineC;
        float C = conicA * line.lineC * line.lineC - conicF * line.lineA * line.lineA;

        float delta = B * B - 4 * A * C;
        if (delta < 0) {
            return null;
        }
        delta = (float) Math.sqrt(delta);

        float tmp1 = (-B + delta) / (2 * A);
        float x1_out1 = -(line.lineB * tmp1 + line.lineC) / line.lineA;
        
        float tmp2 = (-B - delta) / (2 * A);
        float x1_out2 = -(line.lineB * tmp2 + line.lineC) / line.lineA;
        return new PointF[]{new PointF(x1_out1, tmp1), new PointF(x1_out2, tmp2)};
    }

    /**
     * The line is y = −lineC/lineB, held in x, so the conic becomes a quadratic in x with
     * coefficients conicA, conicB·y and conicC·y² − conicF.
     */
    private PointF[] intersectHorizontal(Line line){
        float x = -line.lineC / line.lineB;
        float a = conicA;
        float b = conicB * x;
        float c =  conicC * (x * x) - conicF;
        float d = b*b + (-4)*a*c;
        if(d < 0){
            return null;
        }
        d = (float) Math.sqrt(d);
        return new PointF[]{
                new PointF((-b + d) / (2 * a),  x),
                new PointF((-b - d) / (2 * a),  x)};
    }

    /**
     * Mirrors intersectHorizontal: x = −lineC/lineA is fixed and the quadratic is solved for y.
     */
    private PointF[] intersectVertical(Line line){
        float x = -line.lineC / line.lineA;
        float a = conicC;
        float b = conicB * x;
        float c =  conicA * (x * x) - conicF;
        float d = b*b + (-4)*a*c;
        if(d < 0){
            return null;
        }
        d = (float) Math.sqrt(d);
        return new PointF[]{
                new PointF(x, (-b + d) / (2 * a)),
                new PointF(x, (-b - d) / (2 * a))};
    }
}

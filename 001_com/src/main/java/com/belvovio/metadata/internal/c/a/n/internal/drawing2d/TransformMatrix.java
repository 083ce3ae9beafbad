package com.belvovio.metadata.internal.c.a.n.internal.drawing2d;

import com.belvovio.metadata.internal.arrays2.Disposable;
import com.belvovio.metadata.internal.core.ported.net.internal.geometry.MatrixUtils;
import com.belvovio.metadata.internal.core.ported.net.internal.helpers.Arithmetic;
import com.belvovio.metadata.internal.c.a.n.internal.drawing.FloatRectangle;
import com.belvovio.metadata.internal.c.a.n.internal.drawing.IntPoint;
import com.belvovio.metadata.internal.c.a.n.internal.drawing.IntRectangle;
import com.belvovio.metadata.internal.core.ported.net.internal.drawing.PointF2;
import com.belvovio.metadata.internal.core.ported.net.system.exceptions.ArgumentException;
import com.belvovio.metadata.internal.core.ported.net.system.exceptions.ArgumentNullException;

import java.awt.geom.AffineTransform;
import java.awt.geom.NoninvertibleTransformException;
import java.awt.geom.Point2D;

/**
 * Represents the transform matrix.
 */
public final class TransformMatrix implements Disposable{
    /**
     * The wrapped transform is shared, not copied. getTransform, wrap and every in-place method
     * such as rotate or invert change this same object.
     */
    final AffineTransform transform;

    /**
     * IDENTITY is one shared, mutable instance. Calling translate, rotate, invert and so on on it
     * changes it for every caller.
     */
    public static final TransformMatrix IDENTITY =  new TransformMatrix();
    /**
     * Initializes a new instance of the TransformMatrix class.
     *
     * @param transform The transform.
     */
    TransformMatrix(AffineTransform transform) {
        // The given transform is kept by reference, so later changes to it show through this
        // matrix.
        this.transform = transform;
    }

    /**
     * Initializes a new instance of the TransformMatrix class
     */
    public TransformMatrix() {
        this(new AffineTransform());
    }

    /**
     * Initializes a new instance of TransformMatrix class
     * so that geometry of rectangular region described by rect parameter
     * will be transformed into parallelogram defined by plgpts parameter.
     *
     * @param rect Rectangle.
     * @param plgpts Array contains three vertices of parallelogram.
     */
    public TransformMatrix(IntRectangle rect, IntPoint[] plgpts)
    {
        if (plgpts == null)
            throw new ArgumentNullException("Value of 'plgpts' cannot be null");

        if (plgpts.length != 3)
            throw new ArgumentException("Value of 'plgpts' is invalid");

        // Differences from plgpts[0] give the images of the rect's width and height edges. For
        // rect (0,0,10,5) and points (2,3),(12,3),(2,8), this gives 10,0,0,5, so the scales are
        // 1,0,0,1 and the offset is 2,3. A zero width or height is divided by as a double.
        double arrayElement1 = (double)(plgpts[1].getX() - plgpts[0].getX());
        double arrayElement2 = (double)(plgpts[1].getY() - plgpts[0].getY());
        double arrayElement3 = (double)(plgpts[2].getX() - plgpts[0].getX());
        double arrayElement4 = (double)(plgpts[2].getY() - plgpts[0].getY());

        transform = new AffineTransform(
                arrayElement1 / rect.getWidth(),
                arrayElement2 / rect.getWidth(),
                arrayElement3 / rect.getHeight(),
                arrayElement4 / rect.getHeight(),
                plgpts[0].getX(),
                plgpts[0].getY());

        // translate concatenates, so it acts on input points first. The rect origin is shifted to
        // 0,0 and then mapped onto plgpts[0].
        transform.translate(-rect.getX(), -rect.getY());
    }

    /**
     * Initializes a new instance of TransformMatrix class
     * so that geometry of rectangular region described by rect parameter
     * will be transformed into parallelogram defined by plgpts parameter.
     *
     * @param rect Rectangle.
     * @param plgpts Array contains three vertices of parallelogram.
     */
    public TransformMatrix(FloatRectangle rect, PointF2[] plgpts)
    {
        if (plgpts == null)
            throw new ArgumentNullException("Value of 'plgpts' cannot be null");

        if (plgpts.length != 3)
            throw new ArgumentException("Value of 'plgpts' is invalid");

        // Same mapping as the integer overload; float coordinates are widened to double before
        // dividing.
        double arrayElement1 = (double)(plgpts[1].getX() - plgpts[0].getX());
        double arrayElement2 = (double)(plgpts[1].getY() - plgpts[0].getY());
        double arrayElement3 = (double)(plgpts[2].getX() - plgpts[0].getX());
        double arrayElement4 = (double)(plgpts[2].getY() - plgpts[0].getY());

        transform = new AffineTransform(
                arrayElement1 / rect.getWidth(),
                arrayElement2 / rect.getWidth(),
                arrayElement3 / rect.getHeight(),
                arrayElement4 / rect.getHeight(),
                plgpts[0].getX(),
                plgpts[0].getY());

        transform.translate(-rect.getX(), -rect.getY());
    }

    /**
     * Initializes a new instance of the TransformMatrix class.
     * @param m_xx Scale X.
     * @param m_xy Shear Y.
     * @param m_x0 Shear X.
     * @param m_yx Scale Y.
     * @param m_yy Offset X.
     * @param m_y0 Offset Y.
     */
    public TransformMatrix(float m_xx, float m_xy, float m_x0, float m_yx, float m_yy, float m_y0) {

        // Arguments go straight to AffineTransform(m00, m10, m01, m11, m02, m12), so the parameter
        // names do not describe their positions.
        this(new AffineTransform(m_xx, m_xy, m_x0, m_yx, m_yy, m_y0));
    }

    /**
     * Transforms the current matrix to 6-element float array.
     *
     * @return 6-element float array that represents the current matrix.
     */
    public float[] toArray(){

        // The order is scaleX, shearY, shearX, scaleY, translateX, translateY. This matches the
        // six-float constructor, so the array can be passed back to rebuild the matrix, with
        // values narrowed to float.
        return new float[]{
                (float)this.getTransform().getScaleX(),
                (float)this.getTransform().getShearY(),
                (float)this.getTransform().getShearX(),
                (float)this.getTransform().getScaleY(),
                (float)this.getTransform().getTranslateX(),
                (float)this.getTransform().getTranslateY()
        };
    }

    /**
     * Checks the current transform matrix to be an identity matrix.
     *
     * @return True if the current matrix is an identity matrix, false otherwise.
     */
    public boolean isIdentity(){

        return MatrixUtils.isIdentity(this);
    }
    
    /**
     * Checks is the transform matrix is invertible.
     *
     * @return True if the matrix is invertible, false otherwise.
     */
    public boolean isInvertible(){

        // This is an exact comparison with zero; a very small nonzero determinant still counts as
        // invertible.
        return this.getTransform().getDeterminant() != 0 ? true : false;
    }

    /**
     * Gets the x translation value (the dx value) of this transform matrix.
     * x translation value is a distance to move the coordinates in the horizontal direction.
     *
     * @return x translation value
     */
    public float getOffsetX(){
        return (float)getTransform().getTranslateX();
    }

    /**
     * Gets the y translation value (the dy value)  of this transform matrix.
     * y translation value is a distance to move the coordinates in the vertical direction.
     *
     * @return y translation value
     */
    public float getOffsetY(){
        return (float)getTransform().getTranslateY();
    }

    /**
     * Creates identical clone of current transform matrix.
     *
     * @return identical transform matrix datatype.
     */
    public TransformMatrix copy() {
        // The transform is cloned, so the copy and this matrix change independently.
        return new TransformMatrix((AffineTransform)this.getTransform().clone());
    }

    /**
     * Releases all resources used by TransformMatrix.
     */
    @Override
    public void dispose() {
    }

    /**
     * Clones current transform matrix inside the destination object.
     *
     * @param destination The specified destination object.
     */
    public void copyTo(TransformMatrix destination)
    {
        // Values are copied into the destination's own transform; no object is shared afterwards.
        destination.getTransform().setTransform(this.getTransform());
    }

    /**
     * Determines the specified Object is equal to the current transform matrix.
     *
     * @param obj Specified transform matrix
     * @return True if object is equal to the current transform matrix, false otherwise.
     */
    @Override
    public boolean equals(Object obj)
    {
        // Anything that is not a TransformMatrix, including null, is unequal.
        TransformMatrix value = Arithmetic.castOrNull(obj, TransformMatrix.class);
        if (value == null)
        {
            return false;
        }
        // Elements are compared exactly after narrowing to float. The int accumulator checks all
        // six values without stopping early.
        float[] tr1 = value.toArray();
        float[] tr2 = this.toArray();
        int equals = 1;
        for (int i = 0; i < tr1.length; i++)
        {
            equals &= tr1[i] == tr2[i] ? 1 : 0;
        }

        return equals != 0;
    }

    /**
     * Serves as a hash function for a particular type.
     * @return A hash code for the current TransformMatrix.
     */
    @Override
    public int hashCode() {

        // The hash comes from the underlying double-precision transform, not from the float array
        // that equals compares.
        return this.getTransform().hashCode();
    }
    /**
     * Inverts the matrix.
     */
    public void invert(){
        try {
            // createInverse throws for a zero determinant and leaves this matrix unchanged. That
            // case is rethrown as ArgumentException.
            this.transform.setTransform(this.transform.createInverse());
        }
        catch (NoninvertibleTransformException e) {
            throw new ArgumentException(e.getMessage(), e);
        }
    }

    /**
     * Multiplies the current matrix by another matrix using order 0 (prepend).
     * @param matrix Matrix to multiply by.
     */
    public void append(TransformMatrix matrix)
    {
        // Order 0 concatenates, so the given matrix acts on points before the current one.
        this.multiply(matrix, 0);
    }

    /**
     * Multiplies current matrix by order parameter.
     *
     * @param matrix The matrix for multiplication.
     * @param order Multiplication order.
     */
    public void multiply(TransformMatrix matrix, int order)
    {
        if (matrix == null)
            throw new ArgumentNullException("Value of 'matrix' cannot be null");

        // A non-invertible operand is rejected with ArgumentException before any change is made.
        if (!matrix.isInvertible())
            throw new ArgumentException("Value of 'matrix' is invalid");


        this.applyTransform(matrix.getTransform(), order);
    }

    /**
     * Resets the interior elements of current matrix to the identity matrix.
     */
    public void setIdentity()
    {
        this.getTransform().setToIdentity();
    }
    /**
     * Applies the specified angle rotation to the current matrix.
     *
     * @param degree rotation degree
     */
    public void rotate(float degree)
    {
        // Rotation without an order concatenates, like order 0. Positive degrees turn from +x
        // toward +y.
        this.getTransform().rotate(Math.toRadians(degree));
    }
    /**
     * Applies the specified angle rotation to the current matrix.
     *
     * @param degree rotation degree
     * @param order MatrixOrder. Specifies the order of appending the rotation matrix to the current matrix. Uses the MatrixOrder and identifies the matrix operation.
     */
     public void rotate(float degree, int order)
    {
        this.applyTransform(AffineTransform.getRotateInstance(Math.toRadians(degree)), order);
    }
    /**
     * Applies the specified angle rotation to the current matrix.
     *
     * @param degree rotation degree
     * @param center PointF2. Specifies center of rotation transformation.
     */
    public void rotate(float degree, PointF2 center)
    {
        // This rotates about center and concatenates, like order 0. A null center throws before
        // any change.
        this.getTransform().rotate(Math.toRadians(degree), center.getX(), center.getY());
    }
    /**
     *
     * Applies the specified angle rotation to the current matrix.
     * @param degree rotation degree
     * @param center PointF2. Specifies center of rotation transformation.
     * @param order MatrixOrder. Specifies the order of appending the rotation matrix to the current matrix. Uses the MatrixOrder and identifies the matrix operation.
     */
    public void rotate(float degree, PointF2 center, int order)
    {
        this.applyTransform(AffineTransform.getRotateInstance(Math.toRadians(degree), center.getX(), center.getY()), order);
    }
    /**
     * Applies the specified scale vector to this transform matrix by prepending it.
     *
     * @param x Scale value for horizontal direction.
     * @param y Scale value for vertical direction.
     */
    public void scale(float x, float y) {
        // The default order is 0 (concatenate).
        this.scale(x, y, 0);
    }
    /**
     * Applies the specified scale vector to this transform matrix by prepending or appending it.
     *
     * @param x Scale value for horizontal direction.
     * @param y Scale value for vertical direction.
     * @param order MatrixOrder, which identifies the order of appending.
     */
    public void scale(float x, float y, int order) {
        this.applyTransform(AffineTransform.getScaleInstance(x, y), order);
    }

    /**
     * Applies the specified shear vector to this transform matrix.
     *
     * @param x Shear value for horizontal direction.
     * @param y Shear value for vertical direction.
     */
    public void shear(float x, float y)
    {
        // Shear without an order concatenates, like order 0.
        this.getTransform().shear(x, y);
    }
    /**
     * Applies the specified shear vector to this transform matrix in the specified order.
     *
     * @param x Shear value for horizontal direction.
     * @param y Shear value for vertical direction.
     * @param order MatrixOrder, which identifies the order of appending.
     */
    public void shear(float x, float y, int order)
    {
        this.applyTransform(AffineTransform.getShearInstance(x, y), order);
    }
    /**
     * Applies current geometric transform to an array of points and updates corresponding point.
     *
     * @param pts array of vectors to transform.
     */
    public void transformPoints(IntPoint[] pts)
    {
        if (pts == null)
            throw new ArgumentNullException("Value of 'pts' cannot be null");

        // An empty array is rejected rather than ignored.
        if (pts.length < 1)
            throw new ArgumentException("Argument 'pts' is invalid");

        Point2D.Float point = new Point2D.Float();

        for (int i = 0; i < pts.length; ++i)
        {
            // Coordinates pass through float, so integer values above 2^24 in magnitude lose
            // precision.
            point.setLocation((float)pts[i].getX(), (float)pts[i].getY());
            this.getTransform().transform(point, point);
            // Results are rounded to the nearest integer; transformVectors truncates instead.
            pts[i].setX((int)Math.round(point.getX()));
            pts[i].setY((int)Math.round(point.getY()));
        }
    }

    /**
     * Applies current geometric transform to an array of points and updates corresponding point.
     *
     * @param pts array of vectors to transform.
     */
    public void transformPoints(PointF2[] pts)
    {
        if (pts == null)
            throw new ArgumentNullException("Value of 'pts' cannot be null");

        if (pts.length < 1)
            throw new ArgumentException("Argument 'pts' is invalid");

        Point2D.Float point = new Point2D.Float();

        for (int i = 0; i < pts.length; ++i)
        {
            point.setLocation(pts[i].getX(), pts[i].getY());
            this.getTransform().transform(point, point);
            pts[i].setX((float)point.getX());
            pts[i].setY((float)point.getY());
        }
    }

    /**
     * Applies current geometric transform to an array of point and updates corresponding point.
     * The translation component is ignored in vector scalation so only scale, shear and rotation are taken into account.
     *
     * @param pts array of vectors to transform.
     */
    public void transformVectors(IntPoint[] pts)
    {
        if (pts == null)
            throw new ArgumentNullException("Value of 'pts' cannot be null");

        if (pts.length < 1)
            throw new ArgumentException("Argument 'pts' is invalid");

        Point2D.Float point = new Point2D.Float();

        for (int i = 0; i < pts.length; ++i)
        {
            point.setLocation((float)pts[i].getX(), (float)pts[i].getY());
            this.getTransform().deltaTransform(point, point);
            // The cast truncates toward zero, so 2.7 becomes 2 and -2.7 becomes -2.
            pts[i].setX((int)point.getX());
            pts[i].setY((int)point.getY());
        }
    }

    /**
     * Applies current geometric transform to an array of point and updates corresponding point.
     * The translation component is ignored in vector scalation so only scale, shear and rotation are taken into account.
     *
     * @param pts array of vectors to transform.
     */
    public void transformVectors(PointF2[] pts)
    {
        if (pts == null)
            throw new ArgumentNullException("Value of 'pts' cannot be null");

        if (pts.length < 1)
            throw new ArgumentException("Argument 'pts' is invalid");

        Point2D.Float point = new Point2D.Float();

        for (int i = 0; i < pts.length; ++i)
        {
            point.setLocation(pts[i].getX(), pts[i].getY());
            // deltaTransform leaves out translation, so offsets have no effect on vectors.
            this.getTransform().deltaTransform(point, point);
            pts[i].setX((float)point.getX());
            pts[i].setY((float)point.getY());
        }
    }
    /**
     * Applies translation vector (which is described by input arguments) to current matrix.
     *
     * @param offsetX Offset value for horizontal direction.
     * @param offsetY Offset value for vertical direction.
     */
    public void translate(float offsetX, float offsetY)
    {
        this.getTransform().translate(offsetX, offsetY);
    }
    /**
     * Applies translation vector (which is described by input arguments) to current matrix.
     *
     * @param offsetX Offset value for horizontal direction.
     * @param offsetY Offset value for vertical direction.
     * @param order Enumerated type MatrixOrder.
     */
    public void translate(float offsetX, float offsetY, int order)
    {
        this.applyTransform(AffineTransform.getTranslateInstance(offsetX, offsetY), order);
    }

    /**
     * Applies updated matrix to an array of point and updates corresponding point.
     * The translation values are ignored.
     *
     * @param pts array of vectors to transform.
     */
    public void deltaTransform(IntPoint[] pts)
    {
        // This is the same as transformVectors: translation is ignored and results are truncated.
        transformVectors(pts);
    }
    
    public AffineTransform getTransform(){
        return transform;
    }
    
    /**
     * The current transform is the target; order chooses which side the new transform goes on.
     */
    private void applyTransform(AffineTransform transform, int order){
        concatenateTransform(this.getTransform(), transform, order);
    }
    
    /**
     * Order 0 gives source = source x transform, so transform acts on points first. Order 1 gives
     * transform x source, so it acts last. Any other value throws and leaves source unchanged.
     */
    public static void concatenateTransform(AffineTransform source, AffineTransform transform, int order){
        // 0: prepend (concatenate), 1: append (preConcatenate)
        switch (order){
            case 0:
                source.concatenate(transform);
                break;
            case 1:
                source.preConcatenate(transform);
                break;
            default:
                throw new ArgumentException("Value of 'order' is invalid");
        }
    }
    
    public static AffineTransform unwrap(TransformMatrix matrix){
        // Null passes through unchanged in both directions.
        return matrix == null ? null : matrix.getTransform();
    }
    
    public static TransformMatrix wrap(AffineTransform transform){
        return transform == null ? null : new TransformMatrix(transform);
    }
}

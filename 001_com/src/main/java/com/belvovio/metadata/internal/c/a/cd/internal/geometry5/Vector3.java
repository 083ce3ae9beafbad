package com.belvovio.metadata.internal.c.a.cd.internal.geometry5;

import com.belvovio.metadata.internal.shaded.graphics.engine.internal.Exceptions.ArgumentOutOfRangeException;
import com.belvovio.metadata.internal.arrays.ApiMarker;
import com.belvovio.metadata.internal.arrays.FloatFormatter;
import com.belvovio.metadata.internal.arrays.MathUtils;
import com.belvovio.metadata.internal.shaded.graphics.engine.internal.core.ValueType;
import com.belvovio.metadata.internal.conversion2.CloneableValue;
import com.belvovio.metadata.internal.shaded.graphics.engine.internal.rendering.Interpolatable;
import com.belvovio.metadata.internal.shaded.graphics.engine.internal.rendering.Interpolation;
import com.belvovio.metadata.internal.shaded.graphics.engine.system.collections.Generic.List;

/**
 * 
 *  XYZ vector with floating point coordinates.
 */

@ApiMarker
public class Vector3 extends CloneableValue implements ValueType<Vector3>, Interpolatable, Cloneable {

	/**
	 * 
	 *  The X coordinate.
	 */
	public float x;
	/**
	 * 
	 *  The Y coordinate.
	 */
	public float y;
	/**
	 * 
	 *  The Z coordinate.
	 */
	public float z;

	public final float getX() {
		return x;
	}

	public final void setX(float value) {
		this.x = value;
	}

	public final float getY() {
		return y;
	}

	public final void setY(float value) {
		this.y = value;
	}

	public final float getZ() {
		return z;
	}

	public final void setZ(float value) {
		this.z = value;
	}

	public final float length() {
		return (float)MathUtils.sqrt(lengthSquared());
	}

	public final float lengthSquared() {
		return x * x + y * y + z * z;
	}

	/**
	 * Index 0, 1 or 2 selects x, y or z; any other index throws.
	 */
	public final float getComponent(int index) {
		switch (index) {
			case 0:
				return x;
			case 1:
				return y;
			case 2:
				return z;
			default:
				throw new ArgumentOutOfRangeException();
		}
	}

	/**
	 * 
	 *  Initializes a 3D vector.
	 * 
	 *  @param x
	 *  The X coordinate.
	 * 
	 *  @param y
	 *  The Y coordinate.
	 * 
	 *  @param z
	 *  The Z coordinate.
	 */
	public Vector3(float x, float y, float z) {
		this.x = x;
		this.y = y;
		this.z = z;
	}

	/**
	 * 
	 *  Initializes a 3D vector with a single value for all coordinates.
	 * 
	 *  @param value
	 *  The value for all coordinates.
	 */
	public Vector3(float value) {
		this(value, value, value);
	}

	public final Vector2 toVector2() {
		return new Vector2(x, y);
	}

	/**
	 * A zero-length vector gives NaN components because of the division by zero.
	 */
	public final Vector3 normalized() {
		return Vector3.multiply(this, (1f / length()));
	}

	/**
	 * Unlike normalized, a zero or tiny vector is returned as this instance, not a copy, so
	 * callers that change the result change the original.
	 */
	public final Vector3 normalizedOrSelf() {
		float LEN = this.length();
		if (LEN > Float.MIN_VALUE) {
			return Vector3.multiply(this, ((float)(1) / LEN));
		}
		return this;
	}

	@Override
	public Object Clone() {
		return copy();
	}

	@Override
	public void CloneTo(Object target) {
		copyTo((Vector3)target);
	}

	/**
	 * Interpolatable hooks used by rendering; casts throw if the values are not Vector3.
	 */
	@Override
	public Object blendValues(Object from, Object to, Vector3 k) {
		return blend((Vector3)from, (Vector3)to, k);
	}

	@Override
	public Object scaleValue(float a) {
		return scaleBy(a);
	}

	@Override
	public Object lerpValue(Object from, float k) {
		return lerp((Vector3)from, k);
	}

	/**
	 * 
	 *  Converts this vector to a 4D one.
	 * 
	 *  @param w
	 *  The W coordinate for the 4D vector.
	 * 
	 *  @return
	 *  Returns this vector converted to a 4D one.
	 */
	public final Segment toVector4(float w) {
		// Segment is used as the 4D vector type here.
		return new Segment(x, y, z, w);
	}

	/**
	 * 
	 *  Multiplies vector by a scalar.
	 * 
	 *  @param scale
	 *  The scale value.
	 * 
	 *  @return
	 *  Returns this vector multiplied by a scalar.
	 */
	public final Vector3 scaleBy(float scale) {
		return new Vector3(Interpolation.scale(x, scale), Interpolation.scale(y, scale), Interpolation.scale(z, scale));
	}

	/**
	 * 
	 *  Computes a linear interpolation.
	 * 
	 *  @param to
	 *  An end vector.
	 * 
	 *  @param position
	 *  The value between 0.0 and 1.0 indicating the interpolation position.
	 * 
	 *  @return
	 *  Returns a linear interpolation result.
	 */
	public final Vector3 lerp(Vector3 to, float position) {
		return new Vector3(Interpolation.lerp(x, to.x, position), Interpolation.lerp(y, to.y, position), Interpolation.lerp(z, to.z, position));
	}

	/**
	 * 
	 *  Blends three vectors.
	 * 
	 *  @param to1
	 *  The end vector 1.
	 * 
	 *  @param to2
	 *  The end vector 2.
	 * 
	 *  @param weights
	 *  The vector with barycentric coefficients.
	 * 
	 *  @return
	 *  Returns a result of blending between three vectors.
	 */
	public final Vector3 blend(Vector3 to1, Vector3 to2, Vector3 weights) {
		// Barycentric blend: this, to1 and to2 are weighted by the components of weights.
		return new Vector3(Interpolation.blend(x, to1.x, to2.x, weights.copy()),
				Interpolation.blend(y, to1.y,
						to2.y, weights.copy()),
				Interpolation.blend(z, to1.z, to2.z, weights.copy()));
	}

	/**
	 * 
	 *  Compares with another vector.
	 * 
	 *  @param other
	 *  A vector to compare.
	 * 
	 *  @return
	 *  Returns <c>true</c> if both vectors have the same coordinates, otherwise <c>false</c>.
	 */
	public final boolean equalsVector(Vector3 other) {
		return x == other.x && y == other.y && z == other.z;
	}

	/**
	 * Returns a hash code for this instance.
	 * 
	 * @return A hash code for this instance, suitable for use in hashing
	 * algorithms and data structures like a hash table.
	 */
	@Override
	public int hashCode() {
		int hc = 17;
		hc = hc * 23 + FloatFormatter.getHashCode(x);
		hc = hc * 23 + FloatFormatter.getHashCode(y);
		hc = hc * 23 + FloatFormatter.getHashCode(z);
		return hc;
	}

	/**
	 * 
	 *  Compares two vectors.
	 * 
	 *  @param left
	 *  The first vector.
	 * 
	 *  @param right
	 *  The second vector.
	 * 
	 *  @return
	 *  Returns <c>true</c> if both vectors have the same coordinates, otherwise <c>false</c>.
	 */
	public static boolean isEqual(Vector3 left, Vector3 right) {
		return left.equalsVector(right.copy());
	}

	/**
	 * 
	 *  Compares two vectors.
	 * 
	 *  @param left
	 *  The first vector.
	 * 
	 *  @param right
	 *  The second vector.
	 * 
	 *  @return
	 *  Returns <c>true</c> if the vectors have different coordinates, otherwise <c>false</c>.
	 */
	public static boolean isNotEqual(Vector3 left, Vector3 right) {
		return !left.equalsVector(right.copy());
	}

	// <summary>
	// Properties
	// </summary>
	/**
	 *  Gets a zero vector.
	 * 
	 *  @return
	 *  Returns a zero vector.
	 */
	public static Vector3 zero() {
		return new Vector3(0, 0, 0);
	}

	/**
	 *  Gets a unit vector along X axis.
	 * 
	 *  @return
	 *  Returns a unit vector along the X axis.
	 */
	public static Vector3 unitX() {
		return new Vector3(1, 0, 0);
	}

	/**
	 *  Gets a unit vector along Y axis.
	 * 
	 *  @return
	 *  Returns a unit vector along the Y axis.
	 */
	public static Vector3 unitY() {
		return new Vector3(0, 1, 0);
	}

	/**
	 *  Gets a unit vector along Z axis.
	 * 
	 *  @return
	 *  Returns a unit vector along the Z axis.
	 */
	public static Vector3 unitZ() {
		return new Vector3(0, 0, 1);
	}

	// <summary>
	// Operators
	// </summary>
	/**
	 *  Negates a vector.
	 * 
	 *  @param vec
	 *  The vector to negate.
	 * 
	 *  @return
	 *  Returns a negated vector.
	 */
	public static Vector3 negate(Vector3 vec) {
		return new Vector3(-vec.x, -vec.y, -vec.z);
	}

	/**
	 *  Subtracts two vectors.
	 * 
	 *  @param left
	 *  The first vector.
	 * 
	 *  @param right
	 *  The second vector.
	 * 
	 *  @return
	 *  Returns a difference of two vectors.
	 */
	public static Vector3 subtract(Vector3 left, Vector3 right) {
		return new Vector3(left.x - right.x, left.y - right.y, left.z - right.z);
	}

	/**
	 *  Add two vectors.
	 * 
	 *  @param left
	 *  The first vector.
	 * 
	 *  @param right
	 *  The second vector.
	 * 
	 *  @return
	 *  Returns a sum of two vectors.
	 */
	public static Vector3 add(Vector3 left, Vector3 right) {
		return new Vector3(left.x + right.x, left.y + right.y, left.z + right.z);
	}

	/**
	 *  Scales a vector.
	 * 
	 *  @param scale
	 *  The scale value.
	 * 
	 *  @param vec
	 *  The source vector.
	 * 
	 *  @return
	 *  Returns a scaled vector.
	 */
	public static Vector3 scale(float scale, Vector3 vec) {
		return Vector3.multiply(vec, scale);
	}

	/**
	 *  Scales a vector.
	 * 
	 *  @param vec
	 *  The source vector.
	 * 
	 *  @param scale
	 *  The scale value.
	 * 
	 *  @return
	 *  Returns a scaled vector.
	 */
	public static Vector3 multiply(Vector3 vec, float scale) {
		return new Vector3(vec.x * scale, vec.y * scale, vec.z * scale);
	}

	/**
	 *  Arithmetic multiply.
	 * 
	 *  @param vec
	 *  The source vector.
	 * 
	 *  @param mul
	 *  A multiplier vector.
	 * 
	 *  @return
	 *  Returns a product of component-wise multiply.
	 */
	public static Vector3 multiplyComponents(Vector3 vec, Vector3 mul) {
		return new Vector3(vec.x * mul.x, vec.y * mul.y, vec.z * mul.z);
	}

	/**
	 *  Computes a dot product.
	 * 
	 *  @param left
	 *  The first vector.
	 * 
	 *  @param right
	 *  The second vector.
	 * 
	 *  @return
	 *  Returns a dot product.
	 */
	public static float dot(Vector3 left, Vector3 right) {
		return left.x * right.x + left.y * right.y + left.z * right.z;
	}

	/**
	 *  Computes a cross product.
	 * 
	 *  @param left
	 *  The first vector.
	 * 
	 *  @param right
	 *  The second vector.
	 * 
	 *  @return
	 *  Returns a cross product.
	 */
	public static Vector3 cross(Vector3 left, Vector3 right) {
		return new Vector3(left.y * right.z - left.z * right.y, left.z * right.x - left.x * right.z, left.x * right.y - left.y * right.x);
	}

	/**
	 * Applies transform matrix to a vector.
	 * 
	 * @param m A transform matrix.
	 * @param a A source vector.
	 * @return A vector with applied transform.
	 */
	public static Vector3 transform(Matrix4x4 m, Vector3 a) {
		// Treats a as a point with w=1 and multiplies by the matrix in column-vector form, so the
		// translation is in m03, m13, m23.
		float nx = m.m00 * a.x + m.m01 * a.y + m.m02 * a.z + m.m03;
		float ny = m.m10 * a.x + m.m11 * a.y + m.m12 * a.z + m.m13;
		float nz = m.m20 * a.x + m.m21 * a.y + m.m22 * a.z + m.m23;
		float nw = m.m30 * a.x + m.m31 * a.y + m.m32 * a.z + m.m33;

		// Perspective divide; for affine matrices nw is 1 and has no effect.
		nw = (float)1 / nw;
		return new Vector3(nx * nw, ny * nw, nz * nw);
	}

	// <summary>
	// Helper functions
	// </summary>
	/**
	 *  Computes a normal vector.
	 * 
	 *  @param vertices
	 *  The vector of vertex positions.
	 * 
	 *  @param indices
	 *  The vector of vertex indices.
	 * 
	 *  @return
	 *  Returns a face normal vector.
	 */
	public static Vector3 computeNormal(List<Vector3> vertices, List<Integer> indices) {
		Vector3 normal = Vector3.zero().copy();

		for (int i = 0; i < indices.size(); i++) {
			Vector3 a = vertices.get_Item(indices.get_Item(i)).copy();
			// With one index a and b are the same vertex and every term is zero, so normalized
			// returns NaN; collinear points give NaN too.
			Vector3 b = vertices.get_Item(indices.get_Item((i + 1) % indices.size())).copy();
			normal.x += ((a.y - b.y) * (a.z + b.z));
			normal.y += ((a.z - b.z) * (a.x + b.x));
			normal.z += ((a.x - b.x) * (a.y + b.y));
		}

		return normal.normalized();
	}

	/**
	 * Reflects dir about base as 2(base·dir)base - dir; base must be unit length for the result to
	 * keep dir's length.
	 */
	public static Vector3 reflect(Vector3 dir, Vector3 base) {
		float dot = Vector3.dot(base.copy(), dir.copy());
		Vector3 r = Vector3.scale((float)(2.0) * dot, base);
		return Vector3.subtract(r, dir);
	}

	
	public Vector3() {	
	}

	/**
	 * Copies values; target must not be null.
	 */
	public void copyTo(Vector3 target) {
		target.x = this.x;
		target.y = this.y;
		target.z = this.z;
	}

	public Vector3 copy() {
		Vector3 result = new Vector3();
		this.copyTo(result);
		return result;
	}

	@Override
	public Object clone() {
		return this.copy();
	}
	private boolean equalsExact(Vector3 other) {
		return other.x == this.x && other.y == this.y && other.z == this.z;
	}

	@Override
	public boolean equals(Object object) {
		if (this == object) {
			return true;
		}
	
		if (!(object instanceof Vector3)) {
			return false;
		}
	
		return equalsExact((Vector3)object);
	}
	
	public static boolean areEqual(Vector3 left, Vector3 right) {
		return left.equalsVector(right);
	}
}

package com.belvovio.metadata.internal.c.a.cd.internal.geometry5;

import com.belvovio.metadata.internal.arrays.ApiMarker;
import com.belvovio.metadata.internal.arrays.FloatFormatter;
import com.belvovio.metadata.internal.arrays.MathUtils;
import com.belvovio.metadata.internal.shaded.graphics.engine.internal.core.ValueType;
import com.belvovio.metadata.internal.conversion2.CloneableValue;

/**
 * 
 *  XY vector with floating point coordinates.
 */

@ApiMarker
public class Vector2 extends CloneableValue implements ValueType<Vector2>, Cloneable {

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
	 * Computed in double precision and narrowed to float.
	 */
	public final float length() {
		return (float)MathUtils.sqrt(lengthSquared());
	}

	public final float lengthSquared() {
		return x * x + y * y;
	}


	/**
	 * 
	 *  Initializes a 2D vector.
	 * 
	 *  @param x
	 *  The X coordinate.
	 * 
	 *  @param y
	 *  The Y coordinate.
	 */
	public Vector2(float x, float y) {
		this.x = x;
		this.y = y;
	}

	/**
	 * Both Clone and clone return a new independent copy.
	 */
	@Override
	public Object Clone() {
		return copy();
	}

	@Override
	public void CloneTo(Object target) {
		copyTo((Vector2)target);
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
	public final boolean equalsVector(Vector2 other) {
		// Exact float comparison: -0 equals 0, and NaN never equals itself.
		return x == other.x && y == other.y;
	}

	/**
	 * Returns a hash code for this instance.
	 * 
	 * @return A hash code for this instance, suitable for use in hashing
	 * algorithms and data structures like a hash table.
	 */
	@Override
	public int hashCode() {
		// Equal vectors hash equal only if FloatFormatter gives -0 and 0 the same hash; equals
		// treats them as equal.
		int hc = 17;
		hc = hc * 23 + FloatFormatter.getHashCode(x);
		hc = hc * 23 + FloatFormatter.getHashCode(y);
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
	public static boolean isEqual(Vector2 left, Vector2 right) {
		// The copy does not change the result; right must not be null.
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
	public static boolean isNotEqual(Vector2 left, Vector2 right) {
		return !left.equalsVector(right.copy());
	}

	// <summary>
	// Operators
	// </summary>
	/**
	 * 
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
	public static float dot(Vector2 left, Vector2 right) {
		return left.x * right.x + left.y * right.y;
	}

	/**
	 *  Scales a vector.
	 * 
	 *  @param vec
	 *  A source vector.
	 * 
	 *  @param scale
	 *  A scale value.
	 * 
	 *  @return
	 *  Returns a scaled vector.
	 */
	public static Vector2 scale(Vector2 vec, float scale) {
		return new Vector2(vec.x * scale, vec.y * scale);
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
	public static Vector2 subtract(Vector2 left, Vector2 right) {
		return new Vector2(left.x - right.x, left.y - right.y);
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
	public static Vector2 add(Vector2 left, Vector2 right) {
		return new Vector2(left.x + right.x, left.y + right.y);
	}
	
	
	public Vector2() {	
	}

	public void copyTo(Vector2 target) {
		target.x = this.x;
		target.y = this.y;
	}

	public Vector2 copy() {
		Vector2 result = new Vector2();
		this.copyTo(result);
		return result;
	}

	@Override
	public Object clone() {
		return this.copy();
	}
	private boolean equalsExact(Vector2 other) {
		return other.x == this.x && other.y == this.y;
	}

	@Override
	public boolean equals(Object object) {
		if (this == object) {
			return true;
		}
	
		if (!(object instanceof Vector2)) {
			return false;
		}
	
		// Same exact comparison as equalsVector; a null object gives false.
		return equalsExact((Vector2)object);
	}
	
	public static boolean areEqual(Vector2 left, Vector2 right) {
		return left.equalsVector(right);
	}
}

package com.belvovio.metadata.internal.c.a.pd.internal.imaging;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.math.RoundingHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.common.BitUtils;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.common.StringUtils;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.globalization.CultureConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.runtime.CloneableValue;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.runtime.TypeHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.system.SerializableAttribute;

/// <summary>
/// Represents an ordered pair of (x, y) coordinates that defines a point in a two-dimensional plane.
/// </summary>
@SerializableAttribute
public class Point extends CloneableValue<Point>
{

	static final String formatPattern = "{{X={0}, Y={1}}}";
	private static final Point empty = new Point();
	private int x;
	private int y;

	/// <summary>
	/// Initializes a new instance of the <see cref="T:System.Drawing.Point" /> class.
	/// </summary>
	public Point()
	{
	}

	/// <summary>
	/// Initializes a new instance of the <see cref="T:System.Drawing.Point" /> class with the specified coordinates.
	/// </summary>
	/// <param name="x">The horizontal position of the point.</param>
	/// <param name="y">The vertical position of the point.</param>
	public Point(int x, int y)
	{
		this.x = x;
		this.y = y;
	}

	/// <summary>
	/// Initializes a new instance of the <see cref="T:System.Drawing.Point" /> class using coordinates specified by an integer value.
	/// </summary>
	/// <param name="val">A 32-bit integer that specifies the coordinates for the new <see cref="T:System.Drawing.Point" />.</param>
	public Point(int val)
	{
		{
			this.x = (short) lowWord(val);
			this.y = (short) highWord(val);
		}
	}

	/// <summary>
	/// Initializes a new instance of the <see cref="T:System.Drawing.Point" /> class with the specified coordinates.
	/// </summary>
	/// <param name="sz">A <see cref="T:System.Drawing.Size" /> that specifies the coordinates of the new <see cref="T:System.Drawing.Point" />.</param>
	public Point(Size sz)
	{
		{
			this.x = sz.getWidth();
			this.y = sz.getHeight();
		}
	}

	/// <summary>
	/// Converts the <see cref="T:System.Drawing.PointF" /> structure to a <see cref="T:System.Drawing.Point" /> structure by rounding the values of the <see cref="T:System.Drawing.PointF" /> structure to the next higher integer values.
	/// </summary>
	/// <param name="pf">The <see cref="T:System.Drawing.PointF" /> structure to convert.</param>
	/// <returns>The <see cref="T:System.Drawing.Point" /> structure this method converts to.</returns>
	/// <filterpriority>1</filterpriority>
	public static Point ceiling(PointF pf)
	{
		return new Point((int)BitUtils.ceiling((double)pf.getX()),
									(int)BitUtils.ceiling((double)pf.getY()));
	}

	/// <summary>
	/// Gets a new empty <see cref="T:System.Drawing.Point" />.
	/// </summary>
	/// <returns>A <see cref="T:System.Drawing.Point" /> whose coordinates are both 0.</returns>
	/// <filterpriority>1</filterpriority>
	public static Point getEmpty()
	{
		return empty.Clone();
	}

	/// <summary>
	/// Gets a value indicating whether both coordinates are 0.
	/// </summary>
	public boolean isEmpty()
	{
		return x == 0 && y == 0;
	}

	/// <summary>
	/// Gets or sets the x-coordinate of this <see cref="T:System.Drawing.Point" />.
	/// </summary>
	/// <returns>The x-coordinate of this <see cref="T:System.Drawing.Point" />.</returns>
	/// <filterpriority>1</filterpriority>
	public int getX()
	{
		return x;
	}

	public void setX(int value)
	{
		this.x = value;
	}

	/// <summary>
	/// Gets or sets the y-coordinate of this <see cref="T:System.Drawing.Point" />.
	/// </summary>
	/// <returns>The y-coordinate of this <see cref="T:System.Drawing.Point" />.</returns>
	/// <filterpriority>1</filterpriority>
	public int getY()
	{
		return y;
	}

	public void setY(int value)
	{
		this.y = value;
	}

	/// <summary>
	/// Translates a given <see cref="T:System.Drawing.Point" /> by the specified <see cref="T:System.Drawing.Size" />.
	/// </summary>
	/// <param name="pt">The <see cref="T:System.Drawing.Point" /> to translate.</param>
	/// <param name="sz">The <see cref="T:System.Drawing.Size" /> that specifies the numbers to add to the x- and y-coordinates of the <see cref="T:System.Drawing.Point" />.</param>
	/// <returns>The translated <see cref="T:System.Drawing.Point" />.</returns>
	/// <filterpriority>3</filterpriority>
	public static Point add(Point pt, Size sz)
	{
		return new Point(pt.x + sz.getWidth(), pt.y + sz.getHeight());
	}

	/// <summary>
	/// Translates a <see cref="T:System.Drawing.Point" /> by the negative of a given <see cref="T:System.Drawing.Size" />.
	/// </summary>
	/// <param name="pt">The <see cref="T:System.Drawing.Point" /> to translate.</param>
	/// <param name="sz">The <see cref="T:System.Drawing.Size" /> that specifies the numbers to subtract from the coordinates of <paramref name="pt" />.</param>
	/// <returns>The translated <see cref="T:System.Drawing.Point" />.</returns>
	/// <filterpriority>3</filterpriority>
	public static Point subtract(Point pt, Size sz)
	{
		return new Point(pt.x - sz.getWidth(), pt.y - sz.getHeight());
	}

	/// <summary>
	/// Converts the <see cref="T:System.Drawing.PointF" /> structure to a <see cref="T:System.Drawing.Point" /> structure by rounding the values of the <see cref="T:System.Drawing.PointF" /> structure to the nearest integer values.
	/// </summary>
	/// <param name="pf">The PointF structure to convert.</param>
	/// <returns>The Point structure this method converts to.</returns>
	/// <filterpriority>3</filterpriority>
	public static Point round(PointF pf)
	{
		return new Point(RoundingHelper.round(pf.getX()),
									RoundingHelper.round(pf.getY()));
	}

	/// <summary>
	/// Converts a <see cref="T:System.Drawing.PointF" /> structure to a <see cref="T:System.Drawing.Point" /> structure by truncating the values of the <see cref="T:System.Drawing.PointF" /> structure to the next lower integer values.
	/// </summary>
	/// <param name="pf">The <see cref="T:System.Drawing.PointF" /> structure to convert.</param>
	/// <returns>The <see cref="T:System.Drawing.Point" /> structure this method converts to.</returns>
	/// <filterpriority>3</filterpriority>
	public static Point truncate(PointF pf)
	{
		return new Point((int)pf.getX(), (int)pf.getY());
	}

	/// <summary>
	/// Translates a <see cref="T:System.Drawing.Point" /> by a <see cref="T:System.Drawing.Size" />.
	/// </summary>
	/// <param name="pt">The <see cref="T:System.Drawing.Point" /> to translate.</param>
	/// <param name="sz">The <see cref="T:System.Drawing.Size" /> that specifies the numbers to add to the coordinates of <paramref name="pt" />.</param>
	/// <returns>The translated <see cref="T:System.Drawing.Point" />.</returns>
	/// <filterpriority>3</filterpriority>
	public static Point op_Addition(Point pt, Size sz)
	{
		return add(pt, sz);
	}

	/// <summary>
	/// Translates a <see cref="T:System.Drawing.Point" /> by the negative of a <see cref="T:System.Drawing.Size" />.
	/// </summary>
	/// <param name="pt">The <see cref="T:System.Drawing.Point" /> to translate.</param>
	/// <param name="sz">The <see cref="T:System.Drawing.Size" /> that specifies the numbers to subtract from the coordinates of <paramref name="pt" />.</param>
	/// <returns>The translated <see cref="T:System.Drawing.Point" />.</returns>
	/// <filterpriority>3</filterpriority>
	public static Point op_Subtraction(Point pt, Size sz)
	{
		return subtract(pt, sz);
	}

	/// <summary>
	/// Compares two <see cref="T:System.Drawing.Point" /> structures. The result specifies whether the values of the <see cref="P:System.Drawing.Point.X" /> and <see cref="P:System.Drawing.Point.Y" /> properties of the two <see cref="T:System.Drawing.Point" /> structures are equal.
	/// </summary>
	/// <param name="left">A <see cref="T:System.Drawing.Point" /> to compare.</param>
	/// <param name="right">A <see cref="T:System.Drawing.Point" /> to compare.</param>
	/// <returns>true if the <see cref="P:System.Drawing.Point.X" /> and <see cref="P:System.Drawing.Point.Y" /> values of the left and right <see cref="T:System.Drawing.Point" />
	/// structures are equal; otherwise, false.</returns>
	/// <filterpriority>3</filterpriority>
	public static boolean op_Equality(Point left, Point right)
	{
		return left.x == right.x
				&& left.y == right.y;
	}

	/// <summary>
	/// Compares two <see cref="T:System.Drawing.Point" /> structures. The result specifies whether the values of the <see cref="P:System.Drawing.Point.X" /> or <see cref="P:System.Drawing.Point.Y" /> properties of the two <see cref="T:System.Drawing.Point" /> structures are unequal.
	/// </summary>
	/// <param name="left">A <see cref="T:System.Drawing.Point" /> to compare..</param>
	/// <param name="right">A <see cref="T:System.Drawing.Point" /> to compare.</param>
	/// <returns>true if the values of either the <see cref="P:System.Drawing.Point.X" /> properties or the <see cref="P:System.Drawing.Point.Y" /> properties of the left
	/// and right <see cref="T:System.Drawing.Point" /> structures are unequal; otherwise, false.</returns>
	/// <filterpriority>3</filterpriority>
	public static boolean op_Inequality(Point left, Point right)
	{
		return !op_Equality(left, right);
	}

	/// <summary>
	/// Converts the <see cref="T:System.Drawing.Point" /> structure to a <see cref="T:System.Drawing.Size" /> structure.
	/// </summary>
	/// <param name="p">The <see cref="T:System.Drawing.Point" /> structure to convert.</param>
	/// <filterpriority>3</filterpriority>
	public static Size to_Size(Point p)
	{
		return new Size(p.x, p.y);
	}

	/// <summary>
	/// Converts the <see cref="T:System.Drawing.Point" /> to a <see cref="T:System.Drawing.PointF" />.
	/// </summary>
	/// <returns>
	/// Returns a <see cref="T:System.Drawing.PointF" /> that represents this <see cref="T:System.Drawing.Point" />.
	/// </returns>
	/// <param name="p">The <see cref="T:System.Drawing.Point" /> to be converted.</param>
	/// <filterpriority>1</filterpriority>
	public static PointF to_PointF(Point p)
	{
		return new PointF(p.x, p.y);
	}

	public void offset(Point p)
	{
		offset(p.x, p.y);
	}

	public void offset(int dx, int dy)
	{
		this.x += dx;
		this.y += dy;
	}

	public boolean equals(Object o)
	{
		if (!(TypeHelper.isInstance(o, Point.class)))
		{
			return false;
		}

		Point comp = TypeHelper.<Point>cast(o, Point.class);

		return (comp.x == this.x) && (comp.y == this.y);
	}

	public int hashCode()
	{
		return this.x ^ this.y;
	}

	/// <summary>
	/// Converts this <see cref="T:System.Drawing.Point" /> to a human-readable string.
	/// </summary>
	/// <returns>
	/// A string that represents this <see cref="T:System.Drawing.Point" />.
	/// </returns>
	/// <filterpriority>1</filterpriority>
	@Override
	public String toString()
	{
		return StringUtils.format(CultureConverter.current(), formatPattern, new Object[] {Integer.valueOf(this.x), Integer.valueOf(this.y)});
	}

	private static int lowWord(int word)
	{
		return word & 65535;
	}

	private static int highWord(int word)
	{
		return (word >> 16) & 65535;
	}

	@Override
	public void CloneTo(Point other)
	{
		other.x = this.x;
		other.y = this.y;
	}

	@Override
	public Point Clone()
	{
		Point clone = new Point();
		CloneTo(clone);
		return clone;
	}

	public static boolean isEquals(Point $this, Point other)
	{
		return $this.equals(other);
	}
}

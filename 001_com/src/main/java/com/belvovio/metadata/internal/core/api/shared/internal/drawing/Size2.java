/*
 * Holds a mutable integer width and height in a java.awt.Dimension and converts it to and from
 * SizeF and Dimension. Equality and the hash depend only on width and height, and duplicate, clone
 * and Clone each return an independent copy built through copyTo.
 */
package com.belvovio.metadata.internal.core.api.shared.internal.drawing;

import com.belvovio.metadata.internal.core.api.shared.ms.System.ObjectHelper;
import com.belvovio.metadata.internal.core.api.shared.ms.System.StringHelper;
import com.belvovio.metadata.internal.core.api.shared.ms.System.StructType;

import java.awt.Dimension;

@StructType
public class Size2 extends com.belvovio.metadata.internal.core.api.shared.internal.types.ValueType {
	//java.awt.Dimension而不是System.Drawing.Size的属性。
	private Dimension size = new Dimension(0, 0);
	/**
	 * Starts at 0 by 0, so isEmpty returns true for it.
	 */
	public static Size2 empty = new Size2();
	
	public Size2() {
	}
	/**
	* SizeF转Size2（向上取整）
	*/
	public static Size2 ceilOf(SizeF sizeF) {
		// Math.ceil rounds toward positive infinity before the int cast, e.g. 2.1 becomes 3 and
		// -2.7 becomes -2.
		int width = (int) Math.ceil(sizeF.getWidth());
		int height = (int) Math.ceil(sizeF.getHeight());
		Size2 size = new Size2(width, height);
		return size;
	}
	
	// 宽或高不同时返回 true
	public static boolean differs(Size2 sz1, Size2 sz2) {
		return sz1.getWidth() != sz2.getWidth() || sz1.getHeight() != sz2.getHeight();
	}
	
	/**
	* Size2转SizeF
	*/
	public static SizeF toSizeF(Size2 sz) {
		SizeF p = new SizeF(sz.getWidth(), sz.getHeight());
		return p;
	}
	
	/**
	 * Keeps the given Dimension itself, so later changes to it show in this size and the reverse.
	 */
	private Size2(Dimension size) {
		this.size = size;
	}
	
	public Size2(int width, int height) {
		size = new Dimension(width, height);
	}
	
	/**
	* 返回此 Size 结构是否为 Empty
	*
	* @return Size是Empty return true
	*/
	public boolean isEmpty() {
		// Only 0 by 0 counts as empty; 0 by 5 does not.
		return getWidth() == 0 && getHeight() == 0;
	}
	
	/**
	* 返回或设置此 Size 结构的水平分量。
	*
	* @return width
	*/
	public int getWidth() {
		return size.width;
	}
	
	public void setWidth(int width) {
		size.width = width;
	}
	
	/**
	* 返回或设置此 Size 的垂直分量。
	*
	* @return height
	*/
	public int getHeight() {
		return size.height;
	}
	
	public void setHeight(int height) {
		this.size.height = height;
	}
	
	/**
	* 返回哈希代码
	*
	* @return hashCode
	*/
	@Override
	public int hashCode() {
		// XOR of the two parts, so 3 by 5 and 5 by 3 share a hash (3 ^ 5 = 6).
		return getWidth() ^ getHeight();
	}
	
	/**
	* 将此 Size 转换为人类可读的字符串。
	*/
	@Override
	public String toString() {
		return StringHelper.format("{{Width={0}, Height={1}}}", Integer.valueOf(getWidth()),
			Integer.valueOf(getHeight()));
	}
	
	public static Size2 fromDimension(Dimension dummy) {
		if (dummy == null) {
			// A null Dimension yields a new 0 by 0 size.
			return new Size2(0, 0);
		}
		return new Size2(dummy);
	}
	
	public void copyTo(Size2 dest) {
		dest.setWidth(getWidth());
		dest.setHeight(getHeight());
	}
	
	public Size2 duplicate() {
		// The copy gets its own Dimension, so changing it leaves this one unchanged.
		Size2 point = new Size2();
		copyTo(point);
		return point;
	}
	
	@Override
	public Object clone() {
		return this.duplicate();
	}
	
	private boolean sameSize(Size2 obj) {
		return obj.getWidth() == this.getWidth() && obj.getHeight() == this.getHeight();
	}
	
	@Override
	public boolean equals(Object value) {
		// The assert runs only with assertions enabled; otherwise the null check below returns
		// false.
		assert value != null;
		if (ObjectHelper.referenceEquals(null, value)) {
			return false;
		}
		if (ObjectHelper.referenceEquals(this, value)) {
			return true;
		}
		if (!(value instanceof Size2)) {
			return false;
		}
		Size2 empty = (Size2) value;
		return sameSize(empty);
	}
	
	public static boolean areEqual(Size2 a, Size2 b) {
		// Throws on a null a; a null b gives false once assertions are off.
		return a.equals(b);
	}
	
	@Override
	public Object Clone() {
		return duplicate();
	}
}

package com.belvovio.metadata.internal.lib.imaging.core.internal.metafile;

import com.belvovio.metadata.internal.lib.imaging.core.Collections.Enumerator;
import com.belvovio.metadata.internal.lib.imaging.core.Collections.Generic.Collection2;
import com.belvovio.metadata.internal.lib.imaging.core.Collections.Generic.IGenericEnumerator;
import com.belvovio.metadata.internal.lib.imaging.core.Collections.Generic.ItemList;
import com.belvovio.metadata.internal.lib.imaging.core.ms.System.ObjectUtil;

import java.util.Iterator;

/**
 * A list of Color values exposed through the untyped Collection2 interface; the object-typed
 * members cast to Color and throw ClassCastException on other types.
 */
public class ColorList implements Collection2 {
	/// <summary>
	/// Color list.
	/// </summary>
	private ItemList<Color> colors;

	/// <summary>
	/// Initializes a new instance of the <see cref="ColorList"/> class.
	/// </summary>
	public ColorList() {
		colors = new ItemList<Color>();
	}

	/// <summary>
	/// Searches for the a color and returns the zero-based index of the first occurrence within the entire color list.
	/// </summary>
	/// <param name="item">The color to locate in the color list.</param>
	/// <returns>The zero-based index of the first occurrence of the color within the entire color list, if found; otherwise, –1.</returns>
	public final int indexOfColor(Color item) {
		return colors.indexOf(item);
	}

	/// <summary>
	/// Inserts a color into the color list at the specified index.
	/// </summary>
	/// <param name="index">The index at which the color should be inserted.</param>
	/// <param name="item">The color to insert.</param>
	public final void insertColor(int index, Color item) {
		colors.insertItem(index, item);
	}

	/// <summary>
	/// Removes the color at the specified index of the colors list.
	/// </summary>
	/// <param name="index">The zero-based index of the color to remove.</param>
	@Override
	public final void removeAt(int index) {
		colors.removeAt(index);
	}

	/// <summary>
	/// Gets the <see cref="Color" /> of specified index.
	/// </summary>
	/// <param name="index">Index of the color to get.</param>
	/// <returns>Color at the specified index.</returns>
	public final Color getColor(int index) {
		return colors.get_Item(index);
	}

	/// <summary>
	/// Sets the <see cref="Color" /> at the specified index.
	/// </summary>
	/// <param name="index">Index of the color to set.</param>
	/// <param name="value">The color value to set.</param>
	public final void setColor(int index, Color value) {
		colors.set_Item(index, value);
	}

	/// <summary>
	/// Adds a color to the end of the palette.
	/// </summary>
	/// <param name="item">The color to be added to the end of the palette.</param>
	public final void addColor(Color item) {
		colors.addItem(item);
	}

	/// <summary>
	/// Removes all the colors from the palette.
	/// </summary>
	@Override
	public final void clear() {
		colors.clear();
	}

	/// <summary>
	/// Determines whether the palette contains a color.
	/// </summary>
	/// <param name="item">The color to locate in the palette.</param>
	/// <returns>true if the color is found in the palette; otherwise, false.</returns>
	public final boolean containsColor(Color item) {
		return colors.containsItem(item);
	}

	/// <summary>
	/// Copies the elements of the color list to an array.
	/// </summary>
	/// <param name="array">The one-dimensional array that is the destination of the elements copied from color list. The array must have zero-based indexing.</param>
	/// <param name="arrayIndex">The zero-based index in array at which copying begins.</param>
	public final void copyToColors(Color[] array, int arrayIndex) {
		colors.copyToTArray(array, arrayIndex);
	}

	/// <summary>
	/// Removes the first occurrence of a specific color from the palette.
	/// </summary>
	/// <param name="item">The color to remove from the palette.</param>
	/// <returns>
	/// true if <paramref name="item" /> is successfully removed; otherwise, false.
	/// This method also returns false if <paramref name="item" /> was not found in the original palette.
	/// </returns>
	public final boolean removeColor(Color item) {
		return colors.removeItem(item);
	}

	/// <summary>
	/// Gets the number of elements contained in the palette.
	/// </summary>
	@Override
	public final int size() {
		return colors.size();
	}

	/// <summary>
	/// Returns an enumerator that iterates through the color list.
	/// </summary>
	/// <returns>An enumerator that can be used to iterate through the color list.</returns>
	@Override
	public final IGenericEnumerator<Color> getColorEnumerator() {
		return colors.getEnumerator();
	}

	/// <summary>
	/// Checks is given object special type is the same as current.
	/// </summary>
	/// <param name="other">The other object to check with.</param>
	/// <returns>Result of check.</returns>
	protected final boolean isSameList(ColorList other) {
		// Null returns false. Element comparison calls equals on this list's colors, so a null
		// entry here throws NullPointerException.
		if (other == null) {
			return false;
		}

		if (size() != other.size()) {
			return false;
		}

		for (int i = 0; i < size(); i++) {
			// Colors are compared in order, so the same colors in a different order are not equal.
			if (!getColor(i).equals(other.getColor(i))) {
				return false;
			}
		}

		return true;
	}

	/// <summary>
	/// Indicates whether this instance and a specified object are equal.
	/// </summary>
	/// <param name="obj">Another object to compare to.</param>
	/// <returns>true if obj and this instance are the same type and represent the same value; otherwise, false.</returns>
	@Override
	public boolean equals(Object obj) {
		if (ObjectUtil.referenceEquals(null, obj)) {
			return false;
		}

		if (ObjectUtil.referenceEquals(this, obj)) {
			return true;
		}

		// Exact runtime type match is required, so subclasses never equal a plain ColorList.
		if (ObjectUtil.getType(obj) != ObjectUtil.getType(this)) {
			return false;
		}

		return isSameList((ColorList) obj);
	}

	/// <summary>Serves as a hash function for a particular type.</summary>
	/// <returns>A hash code for the current System.Object.</returns>
	@Override
	public int hashCode() {
		// Hashes the backing list; this stays consistent with equals only if ItemList hashes its
		// elements.
		return colors != null ? colors.hashCode() : 0;
	}

	@Override
	public void set_Item(int index, Object value) {
		setColor(index, (Color) value);
	}

	@Override
	public Object get_Item(int index) {
		return getColor(index);
	}

	@Override
	public void insertItem(int index, Object value) {
		insertColor(index, (Color) value);
	}

	@Override
	public int indexOfItem(Object value) {
		return indexOfColor((Color) value);
	}

	@Override
	public boolean removeItem(Object value) {
		return removeColor((Color) value);
	}

	@Override
	public void copyToTArray(Object[] array, int arrayIndex) {
		// The array must really be a Color[]; an Object[] throws ClassCastException even if it
		// holds only colors.
		copyToColors((Color[]) array, arrayIndex);
	}

	@Override
	public boolean containsItem(Object value) {
		return containsColor((Color) value);
	}

	@Override
	public void addItem(Object value) {
		addColor((Color) value);
	}

	@Override
	public Enumerator getObjectEnumerator() {
		return getColorEnumerator();
	}

	@Override
	public Iterator iterator() {
		// Iteration goes over the live list; changing the list while iterating is not guarded
		// here.
		return getColorEnumerator();
	}
}

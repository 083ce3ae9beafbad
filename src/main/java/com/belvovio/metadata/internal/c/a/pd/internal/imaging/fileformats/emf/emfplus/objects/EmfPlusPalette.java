/*
 * Palette with an int style-flags word and an array of packed colors. Reads return a fresh copy,
 * while writes keep the caller's array.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.fileformats.emf.emfplus.objects;

public final class EmfPlusPalette extends EmfPlusStructureObjectType
{

	private int paletteStyleFlags;

	public int getPaletteStyleFlags()
	{
		return paletteStyleFlags;
	}

	public void setPaletteStyleFlags(int value)
	{
		paletteStyleFlags = value;
	}

	private int[] argb32Entries;

	public int[] getArgb32Entries()
	{

		// A null array is returned as null rather than as an empty copy.
		if (argb32Entries == null)
		{
			return null;
		}
		// Copying keeps edits made through the returned array from reaching the stored entries.
		int[] result = new int[argb32Entries.length];
		System.arraycopy(argb32Entries, 0, result, 0, argb32Entries.length);
		return result;

	}

	public void setArgb32Entries(int[] value)
	{
		argb32Entries = value;
	}

}

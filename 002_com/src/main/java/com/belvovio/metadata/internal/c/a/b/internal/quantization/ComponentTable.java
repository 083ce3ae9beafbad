/*
 * Stores, per component number, a quantized value array together with its zigzag order and its
 * scaled factor arrays, kept in three maps that storeComponent fills together. The component count
 * and the byte export read only the quantized map.
 */
package com.belvovio.metadata.internal.c.a.b.internal.quantization;

import com.belvovio.metadata.internal.imaging.core.shared.internal.collections.IntKeyMap;
import com.belvovio.metadata.internal.imaging.core.shared.internal.errors.ImagingException;
import com.belvovio.metadata.internal.imaging.core.shared.internal.serialization.ModuleMapper;
import com.belvovio.metadata.internal.imaging.core.shared.internal.system.SerializableAttribute;

/**
 Color component
 */
@SerializableAttribute
public class ComponentTable
{
	private final IntKeyMap<Integer, int[]> quantizedValues = new IntKeyMap<Integer, int[]>();
	private final IntKeyMap<Integer, int[]> zigzagOrder = new IntKeyMap<Integer, int[]>();
	private final IntKeyMap<Integer, double[]> scaledValues = new IntKeyMap<Integer, double[]>();

	/**
	 Color component size
	 */
	public final int getComponentCount()
	{
		// Counts entries rather than the highest key, so a gap in component numbers makes the
		// count smaller than the largest key plus one.
		return this.quantizedValues.size();
	}

	/**
	 Make a deep copy of the current instance
	 */
	public final ComponentTable copy() {
		return (ComponentTable)ModuleMapper.deepCopy(this);
	}

	/**
	 Get color component array of bytes
	 */
	public final byte[] getComponentBytes( byte componentNumber)
	{
		// The byte is read as unsigned, so (byte)-1 asks for component 255; the number must be
		// below the entry count and is then looked up as a key.
		if (((int)componentNumber & 0xff) >= 0 && ((int)componentNumber & 0xff) < this.quantizedValues.size())
		{
			byte[] bytes = new byte[this.quantizedValues.get(Integer.valueOf((int)componentNumber & 0xff)).length];
			for (int i = 0; i < bytes.length; i++) {
				// Each int keeps only its low 8 bits, so 300 becomes 44 and 255 becomes -1 as a
				// byte.
				bytes[i] = (byte)this.quantizedValues.get(Integer.valueOf((int)componentNumber & 0xff))[i];
			}
			return bytes;
		}

		throw new ImagingException("Color component number is out of range");
	}

	/**
	 Initialize color components
	 */
	final void storeComponent( int componentNumber, int[] values, int[] zigzag, double[] factors) {
		this.quantizedValues.add(Integer.valueOf(componentNumber), values);
		this.zigzagOrder.add(Integer.valueOf(componentNumber), zigzag);
		this.scaledValues.add(Integer.valueOf(componentNumber), factors);
	}

	/**
	 * The argument is not used; all three maps start empty from their field initializers.
	 */
	public ComponentTable(int extenstioNumber)
	{
	}
}

package com.belvovio.metadata.internal.c.a.pd.internal.imaging.fileformats.psd.layers.layerresources;

/**
 * Class for 'vmsk', resource type with <see cref="ResourceKey"/> = 0x766d736b
 */
public class VmskResource extends VectorPathDataResource
{
	/**
	 * Resource type identifier. Value: 0x766d736b
	 */
	public static final int TYPE_TOOL_KEY = 1986884459;
	/**
	 * These fields are never read or written by this class; the flags it actually uses live in the
	 * base class.
	 */
	private int flags;
	private boolean disabledFlag;
	private boolean notLinkedFlag;
	private boolean invertedFlag;

	/**
	 * Initializes a new instance of the <see cref="VmskResource"/> class.
	 *
	 * @param value
	 *            The value.
	 */
	public VmskResource(byte[] value)
	{
		// All parsing happens in the base constructor, so value must hold at least the 8-byte
		// header.
		super(value);
	}

	/**
	 * Gets the resource type key.
	 *
	 * @return the resource type key
	 */
	@Override
	public int getKey()
	{
		return TYPE_TOOL_KEY;
	}
}

package com.belvovio.metadata.internal.c.a.pd.internal.imaging.fileformats.psd.layers.layerresources;

/**
 * Class for 'vsms', resource type with <see cref="ResourceKey"/> = 0x76736d73
 */
public class VsmsResource extends VectorPathDataResource
{
	/**
	 * Resource type identifier. Value: 0x76736d73
	 */
	public static final int TYPE_TOOL_KEY = 1987276147;

	/**
	 * Initializes a new instance of the <see cref="VsmsResource"/> class.
	 *
	 * @param value
	 *            The value.
	 */
	public VsmsResource(byte[] value)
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

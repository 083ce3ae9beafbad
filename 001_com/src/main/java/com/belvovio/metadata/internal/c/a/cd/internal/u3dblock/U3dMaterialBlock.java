/*
 * Carries a material's texture settings (type flags, blend factor, mapping, U and V wrap, filter,
 * mip mode, a name and a list of textures) and serialises them in one fixed order. readData and
 * writeData mirror each other field for field. The texture list is written as a count followed by
 * that many texture records. Both the inherited block name and the separate name field go into the
 * stream, the block name first.
 */
package com.belvovio.metadata.internal.c.a.cd.internal.u3dblock;

import com.belvovio.metadata.internal.bundled.graphics.threed.fileformats.u3d.elements.U3dTexture;
import com.belvovio.metadata.internal.arrays.Disposable;
import com.belvovio.metadata.internal.bundled.graphics.threed.internal.types.TypeCheck;
import com.belvovio.metadata.internal.bundled.graphics.threed.internal.u3dio.U3dReader;
import com.belvovio.metadata.internal.bundled.graphics.threed.internal.u3dio.U3dWriter;
import com.belvovio.metadata.internal.bundled.graphics.threed.internal.u3dmodel.U3dBlockOwner;
import com.belvovio.metadata.internal.bundled.graphics.threed.system.collections.Generic.List;

import java.util.Iterator;

/// <p>Representation of provided key features for a u3d material stream. </p>
public class U3dMaterialBlock extends U3dBlock
{
	/// <p>Gets or sets the type flags.</p>
	/// <value>The type flags.</value>
	private long typeFlags;

	public final long getTypeFlags()
	{
		return typeFlags;
	}

	public final void setTypeFlags(long value)
	{
		typeFlags = value;
	}

	/// <p>Gets or sets the value that specifies the blend factor between this material and materials with lower resolution.</p>
	/// <value>The blend factor.</value>
	private float blendFactor;

    public final float getBlendFactor()
    {
        return blendFactor;
    }

    public final void setBlendFactor(float value)
    {
        blendFactor = value;
    }

	/// <p>Gets or sets the mapping.</p>
	/// <value>The mapping.</value>
	private long mapping;

	public final long getMapping()
	{
		return mapping;
	}

	public final void setMapping(long value)
	{
		mapping = value;
	}

	/// <p>Gets or sets the wrap U.</p>
	/// <value>The wrap U.</value>
	private long wrapU;

	public final long getWrapU()
	{
		return wrapU;
	}

	public final void setWrapU(long value)
	{
		wrapU = value;
	}

	/// <p>Gets or sets the wrap V.</p>
	/// <value>The wrap V.</value>
	private long wrapV;

	public final long getWrapV()
	{
		return wrapV;
	}

	public final void setWrapV(long value)
	{
		wrapV = value;
	}

	/// <p>Gets or sets the filter.</p>
	/// <value>The filter.</value>
	private long filter;

	public final long getFilter()
	{
		return filter;
	}

	public final void setFilter(long value)
	{
		filter = value;
	}

	/// <p>Gets or sets the mip mode.</p>
	/// <value>The mip mode.</value>
	private long mipMode;

	public final long getMipMode()
	{
		return mipMode;
	}

	public final void setMipMode(long value)
	{
		mipMode = value;
	}

	/// <p>Gets or sets the name.</p>
	/// <value>The name.</value>
	private String name;

	public final String getName()
	{
		return name;
	}

	public final void setName(String value)
	{
		name = value;
	}

	/// <p>List of texture used in current Material.</p>
	/// <value>The textures.</value>
	private List<U3dTexture> textures;

	public final List<U3dTexture> getTextures()
	{
		return textures;
	}

	public final void setTextures(List<U3dTexture> value)
	{
		// Replaces the list reference; readData appends to the current list rather than replacing
		// it.
		textures = value;
	}

	/// <p>Initializes a new instance of the <see cref="U3dMaterialBlock"/> class.</p>
	/// @param parent The parent.
	public U3dMaterialBlock(U3dBlockOwner parent) {
		super(parent);
		// Sets the fixed block type tag for material blocks; the texture list starts empty.
		setBlockType(4294967123L);

		setTextures(new List<U3dTexture>());
	}

	@Override
	protected void readData(U3dReader reader) {
		// Read order is block name, type flags, blend factor, then five unsigned words for
		// mapping, wrap U, wrap V, filter and mip mode, then the name. The unique and skew arrays
		// are only reused holders.
		String[] nameInput = {blockName};
		reader.readString(nameInput);
		blockName = nameInput[0];
		long[] unique = {typeFlags};
		reader.readUInt32(unique);
		this.typeFlags = unique[0];

		float[] tempInput = new float[]{blendFactor};
		reader.readFloat(tempInput);
		blendFactor = tempInput[0];
		long[] skew = {mapping};
		reader.readUInt32(skew);
		this.mapping = skew[0];
		unique = new long[]{wrapU};
		reader.readUInt32(unique);
		this.wrapU = unique[0];
		skew = new long[]{wrapV};
		reader.readUInt32(skew);
		this.wrapV = skew[0];
		unique = new long[]{filter};
		reader.readUInt32(unique);
		this.filter = unique[0];
		skew = new long[]{mipMode};
		reader.readUInt32(skew);
		this.mipMode = skew[0];
		String[] currentNode = {name};
		reader.readString(currentNode);
		this.name = currentNode[0];
		// The texture count is an unsigned word; the loop counts it down, so 0 reads no textures
		// and 3 reads three.
		unique = new long[]{0L};
		reader.readUInt32(unique);

		for (long count = unique[0]; count > 0; count--) {
			U3dTexture texture = new U3dTexture();
			texture.read(reader);

			// A copy of each read texture is appended after any textures already in the list.
			getTextures().addItem(texture.Clone());
		}
	}

	@Override
	protected void writeData(U3dWriter writer) {
		writer.writeString(blockName);
		writer.writeUInt32(typeFlags);
		writer.writeFloat(blendFactor);
		writer.writeUInt32(mapping);
		writer.writeUInt32(wrapU);
		writer.writeUInt32(wrapV);
		writer.writeUInt32(filter);
		writer.writeUInt32(mipMode);
		writer.writeString(name);
		// The count written is the current list size masked to unsigned 32 bits, so it always
		// matches the records that follow.
		writer.writeUInt32(getTextures().size() & 0xffffffffL);

		Iterator iterator = getTextures().iterator();
		try {
			while (iterator.hasNext()) {
				((U3dTexture) iterator.next()).write(writer);
			}
		} finally {
			// The iterator is disposed only when it implements Disposable, and this runs even if a
			// texture write throws.
			if (TypeCheck.isInstance(iterator, Disposable.class)) {
				((Disposable) iterator).dispose();
			}
		}
	}
}

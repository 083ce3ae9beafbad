/*
 * Holds a material color record (a name, a flags word, four colors, shininess and opacity) and
 * moves it to and from a U3D stream. readData and writeData override the block's read and write
 * hooks and visit the fields in the same fixed order. Any field added to one must be added to the
 * other at the same position, or a written block will not read back. Color vectors are copied on
 * every get and set, so callers never share the stored instances.
 */
package com.belvovio.metadata.internal.c.a.cd.internal.u3dblock;

import com.belvovio.metadata.internal.c.a.cd.Vector3F;
import com.belvovio.metadata.internal.bundled.graphics.threed.internal.u3dio.U3dReader;
import com.belvovio.metadata.internal.bundled.graphics.threed.internal.u3dio.U3dWriter;
import com.belvovio.metadata.internal.bundled.graphics.threed.internal.u3dmodel.U3dBlockOwner;

/// <p>Representation of provided key features for a u3d material color stream. </p>
public class U3dColorBlock extends U3dBlock
{
	/// <p>Gets or sets the flags.</p>
	/// <value>The flags.</value>
	private long flags;

	public final long getFlags()
	{
		return flags;
	}

	public final void setFlags(long value)
	{
		flags = value;
	}

	/// <p>Gets or sets the ambient.</p>
	/// <value>The ambient.</value>
	private Vector3F ambient = new Vector3F();

	public final Vector3F getAmbient()
	{
		// Returns a copy, so changing the result does not alter the stored ambient; the other
		// color getters behave the same way.
		return ambient.Clone();
	}

	public final void setAmbient(Vector3F value)
	{
		// Stores a copy of the argument; a null argument fails here on the Clone call.
		ambient = value.Clone();
	}

	/// <p>Gets or sets the color of the diffuse.</p>
	/// <value>The color of the diffuse.</value>
	private Vector3F diffuse = new Vector3F();

	public final Vector3F getDiffuse()
	{
		return diffuse.Clone();
	}

	public final void setDiffuse(Vector3F value)
	{
		diffuse = value.Clone();
	}

	/// <p>Gets or sets the color of the specular.</p>
	/// <value>The color of the specular.</value>
	private Vector3F specular = new Vector3F();

	public final Vector3F getSpecular()
	{
		return specular.Clone();
	}

	public final void setSpecular(Vector3F value)
	{
		specular = value.Clone();
	}

	/// <p>Gets or sets the color of the emissive.</p>
	/// <value>The color of the emissive.</value>
	private Vector3F emissive = new Vector3F();

	public final Vector3F getEmissive()
	{
		return emissive.Clone();
	}

	public final void setEmissive(Vector3F value)
	{
		emissive = value.Clone();
	}

	/// <p>Gets or sets the shininess.</p>
	/// <value>The shininess.</value>
	private float shininess;

	public final float getShininess()
	{
		return shininess;
	}

	public final void setShininess(float value)
	{
		shininess = value;
	}

	/// <p>Gets or sets the opacity.</p>
	/// <value>The opacity.</value>
	private float opacity;

	public final float getOpacity()
	{
		return opacity;
	}

	public final void setOpacity(float value)
	{
		opacity = value;
	}

	/// <p>Initializes a new instance of the <see cref="U3dColorBlock"/> class.</p>
	/// @param parent The parent.
	public U3dColorBlock(U3dBlockOwner parent) {
		super(parent);

		// Sets the fixed block type tag for this kind of block; every instance gets the same value
		// at construction.
		setBlockType(4294967124L);
	}

	/// <p>Reads the block data from a specific input stream.</p>
	/// @param reader input stream.
	@Override
	protected void readData(U3dReader reader) {
		// The reader fills one-element arrays in place, so each field is wrapped, read and copied
		// back; this pattern repeats for every field below.
		String[] nameInput = {blockName};
		reader.readString(nameInput);
		blockName = nameInput[0];
		long[] unique = {flags};
		reader.readUInt32(unique);
		this.flags = unique[0];

		// Three reused float locals carry the components of each color in turn; each value is read
		// from the stream before a vector is built, so earlier contents are only placeholders.
		float currentGrouped, currentNode, currentCount = 0.0F;
		float[] tmpInput = new float[]{currentGrouped = 0.0F};
		reader.readFloat(tmpInput);
		currentGrouped = tmpInput[0];
		currentNode = currentGrouped;

		tmpInput = new float[]{currentGrouped = 0.0F};
		reader.readFloat(tmpInput);
		currentGrouped = tmpInput[0];
		currentCount = currentGrouped;

		tmpInput = new float[]{currentGrouped = 0.0F};
		reader.readFloat(tmpInput);
		currentGrouped = tmpInput[0];

		// The first three floats become ambient in read order; stream floats 0.1, 0.2, 0.3 give an
		// ambient vector built from (0.1, 0.2, 0.3).
		setAmbient(new Vector3F(currentNode, currentCount, currentGrouped));

		tmpInput = new float[]{currentNode};
		reader.readFloat(tmpInput);
		currentNode = tmpInput[0];

		tmpInput = new float[]{currentCount};
		reader.readFloat(tmpInput);
		currentCount = tmpInput[0];

		tmpInput = new float[]{currentGrouped};
		reader.readFloat(tmpInput);
		currentGrouped = tmpInput[0];

		// The next triple becomes diffuse; setDiffuse stores a copy, so overwriting the locals
		// afterwards does not affect it.
		setDiffuse(new Vector3F(currentNode, currentCount, currentGrouped));

		tmpInput = new float[]{currentNode};
		reader.readFloat(tmpInput);
		currentNode = tmpInput[0];

		tmpInput = new float[]{currentCount};
		reader.readFloat(tmpInput);
		currentCount = tmpInput[0];

		tmpInput = new float[]{currentGrouped};
		reader.readFloat(tmpInput);
		currentGrouped = tmpInput[0];

		setSpecular(new Vector3F(currentNode, currentCount, currentGrouped));

		tmpInput = new float[]{currentNode};
		reader.readFloat(tmpInput);
		currentNode = tmpInput[0];

		tmpInput = new float[]{currentCount};
		reader.readFloat(tmpInput);
		currentCount = tmpInput[0];

		tmpInput = new float[]{currentGrouped};
		reader.readFloat(tmpInput);
		currentGrouped = tmpInput[0];

		setEmissive(new Vector3F(currentNode, currentCount, currentGrouped));

		// Shininess and opacity close the record after the four color triples, for fourteen floats
		// in all.
		tmpInput = new float[]{shininess};
		reader.readFloat(tmpInput);
		shininess = tmpInput[0];

		tmpInput = new float[]{opacity};
		reader.readFloat(tmpInput);
		opacity = tmpInput[0];
	}

	/// <p>Writes the block data into a specific output stream.</p>
	/// @param writer The writer.
	@Override
	protected void writeData(U3dWriter writer) {
		// Writes in exactly the order readData reads: name, flags, twelve color floats, shininess,
		// opacity; each getter call makes a fresh copy just to read one component.
		writer.writeString(blockName);
		writer.writeUInt32(flags);
		writer.writeFloat(getAmbient().getR());
		writer.writeFloat(getAmbient().getG());
		writer.writeFloat(getAmbient().getB());
		writer.writeFloat(getDiffuse().getR());
		writer.writeFloat(getDiffuse().getG());
		writer.writeFloat(getDiffuse().getB());
		writer.writeFloat(getSpecular().getR());
		writer.writeFloat(getSpecular().getG());
		writer.writeFloat(getSpecular().getB());
		writer.writeFloat(getEmissive().getR());
		writer.writeFloat(getEmissive().getG());
		writer.writeFloat(getEmissive().getB());
		writer.writeFloat(shininess);
		writer.writeFloat(opacity);
	}
}

/*
 * Stores a shading light record (flags, a one-byte kind, an RGBA color, attenuation, inner and
 * outer angles, spot exponent and range) and reads or writes it in one fixed layout. readData and
 * writeData visit the fields in the same order, so a field added to one must be added to the other
 * at the same position. The color is copied on get and set, so callers cannot change the stored
 * vector in place.
 */
package com.belvovio.metadata.internal.c.a.cd.internal.u3dblock;

import com.belvovio.metadata.internal.c.a.cd.Vector4F;
import com.belvovio.metadata.internal.bundled.graphics.threed.internal.u3dio.U3dReader;
import com.belvovio.metadata.internal.bundled.graphics.threed.internal.u3dio.U3dWriter;
import com.belvovio.metadata.internal.bundled.graphics.threed.internal.u3dmodel.U3dBlockOwner;

/// <p>Representation of provided key features for a u3d shader stream. </p>
public class U3dShadingBlock extends U3dBlock
{
	/// <p>Shader flags.</p>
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

	/// <p>Shader light kind.</p>
	/// <value>The kind.</value>
	private byte kind;
	public final byte getKind()
	{
		return kind;
	}

	public final void setKind(byte value)
	{
		kind = value;
	}

	/// <p>Shader light color.</p>
	/// <value>The color.</value>
	private Vector4F color = new Vector4F();

	public final Vector4F getColor()
	{
		// Returns a copy; writeData calls this once per component, making four copies per write.
		return color.Clone();
	}

	public final void setColor(Vector4F value)
	{
		color = value.Clone();
	}

	/// <p>Shader light attenuation.</p>
	/// <value>The attenuation.</value>
	private float attenuation;

	public final float getAttenuation()
	{
		return attenuation;
	}

	public final void setAttenuation(float value)
	{
		attenuation = value;
	}

	/// <p>Shader light inner angle.</p>
	/// <value>The angle of the inner.</value>
	private float innerAngle;

	public final float getInnerAngle()
	{
		return innerAngle;
	}

	public final void setInnerAngle(float value)
	{
		innerAngle = value;
	}

	/// <p>Shader light outer angle.</p>
	/// <value>The angle of the outer.</value>
	private float outerAngle;

	public final float getOuterAngle()
	{
		return outerAngle;
	}

	public final void setOuterAngle(float value)
	{
		outerAngle = value;
	}

	/// <p>Shader light spot exponent.</p>
	/// <value>The spot exponent.</value>
	private float spotExponent;

	public final float getSpotExponent()
	{
		return spotExponent;
	}

	public final void setSpotExponent(float value)
	{
		spotExponent = value;
	}

	/// <p>Shader light range.</p>
	/// <value>The range.</value>
	private float range;

	public final float getRange()
	{
		return range;
	}

	public final void setRange(float value)
	{
		range = value;
	}

	/// <p>Initializes a new instance of the <see cref="U3dShadingBlock"/> class.</p>
	/// <param name="parent">The parent.</param>
	public U3dShadingBlock(U3dBlockOwner parent) {
		super(parent);
		// Sets the fixed block type tag for this kind of block.
		setBlockType(4294967121L);
	}

	@Override
	protected void readData(U3dReader reader) {
		String[] nameInput = {blockName};
		reader.readString(nameInput);
		blockName = nameInput[0];
		long[] unique = {flags};
		reader.readUInt32(unique);
		flags = unique[0];
		// Kind is a single byte, the only one-byte field in the record; everything after it is a
		// float.
		byte[] skew = {kind};
		reader.readByte(skew);
		this.kind = skew[0];
		// Four locals collect the color components in stream order before one vector is built from
		// them.
		float currentShadowRed = 0.0F;
		float currentShadowGreen = 0.0F;
		float currentShadowBlue = 0.0F;
		float currentShadowAlpha = 0.0F;
		float[] tmpInput;

		tmpInput = new float[]{currentShadowRed};
		reader.readFloat(tmpInput);
		currentShadowRed = tmpInput[0];

		tmpInput = new float[]{currentShadowGreen};
		reader.readFloat(tmpInput);
		currentShadowGreen = tmpInput[0];

		tmpInput = new float[]{currentShadowBlue};
		reader.readFloat(tmpInput);
		currentShadowBlue = tmpInput[0];

		tmpInput = new float[]{currentShadowAlpha};
		reader.readFloat(tmpInput);
		currentShadowAlpha = tmpInput[0];

		// The four floats go into the vector in read order, and setColor stores a copy.
		setColor(new Vector4F(currentShadowRed, currentShadowGreen, currentShadowBlue, currentShadowAlpha));

		// The remaining five floats follow the color in the order attenuation, inner angle, outer
		// angle, spot exponent, range.
		tmpInput = new float[]{attenuation};
		reader.readFloat(tmpInput);
		attenuation = tmpInput[0];

		tmpInput = new float[]{innerAngle};
		reader.readFloat(tmpInput);
		innerAngle = tmpInput[0];

		tmpInput = new float[]{outerAngle};
		reader.readFloat(tmpInput);
		outerAngle = tmpInput[0];

		tmpInput = new float[]{spotExponent};
		reader.readFloat(tmpInput);
		spotExponent = tmpInput[0];

		tmpInput = new float[]{range};
		reader.readFloat(tmpInput);
		range = tmpInput[0];
	}

	@Override
	protected void writeData(U3dWriter writer) {
		// Writes the layout readData expects: name, flags word, kind byte, four color floats, then
		// five more floats.
		writer.writeString(blockName);
		writer.writeUInt32(flags);
		writer.writeByte(kind);
		writer.writeFloat(getColor().getR());
		writer.writeFloat(getColor().getG());
		writer.writeFloat(getColor().getB());
		writer.writeFloat(getColor().getA());
		writer.writeFloat(attenuation);
		writer.writeFloat(innerAngle);
		writer.writeFloat(outerAngle);
		writer.writeFloat(spotExponent);
		writer.writeFloat(range);
	}
}

/*
 * Reads and writes a line set declaration: a header of counts, the materials, five inverse scale
 * values and a list of node entries. The entries live in their own list and everything else lives
 * in the inherited data holder. readData fills a new description from the stream, builds the line
 * set from it and then zeroes most of the line set description's counts. writeData emits the same
 * layout but first recomputes the scales from the line set positions through computeBounds.
 * Several header words are read and discarded on input and always written as zero.
 */
package com.belvovio.metadata.internal.c.a.cd.internal.u3dblock;

import com.belvovio.metadata.internal.c.a.cd.Vector3F;
import com.belvovio.metadata.internal.bundled.graphics.threed.fileformats.u3d.elements.U3dAuthorLineSet;
import com.belvovio.metadata.internal.bundled.graphics.threed.fileformats.u3d.elements.U3dAuthorLineSetDescription;
import com.belvovio.metadata.internal.bundled.graphics.threed.fileformats.u3d.elements.U3dAuthorMaterial;
import com.belvovio.metadata.internal.arrays.Disposable;
import com.belvovio.metadata.internal.arrays.MathUtils;
import com.belvovio.metadata.internal.bundled.graphics.threed.internal.types.TypeCheck;
import com.belvovio.metadata.internal.bundled.graphics.threed.internal.u3dio.U3dReader;
import com.belvovio.metadata.internal.bundled.graphics.threed.internal.u3dio.U3dWriter;
import com.belvovio.metadata.internal.c.a.cd.internal.u3d.NodeData;
import com.belvovio.metadata.internal.bundled.graphics.threed.internal.u3dmodel.U3dBlockOwner;
import com.belvovio.metadata.internal.bundled.graphics.threed.system.collections.Generic.List;

import java.util.Iterator;

/// <p>Representation of provided key features for a u3d line set stream. </p>
public class U3dLineSetBlock extends U3dBlock
{
	/// <p>Gets the description.</p>
	/// <value>The description.</value>
    public final U3dAuthorLineSetDescription getDescription()
    {
        // Returns the description held in the shared data, not a copy; readData replaces it with a
        // new object on every read.
        return data.description;
    }

	/// <p>Gets or sets the inv scale a.</p>
	/// <value>The inv scale a.</value>
    public final float getInvScaleA()
    {
        return data.invScaleA;
    }

    /**
     * The inverse scales live in the shared data; computeBounds overwrites all five during
     * writeData, so a value set here lasts only until the next write.
     */
    public final void setInvScaleA(float value)
    {
        data.invScaleA = value;
    }

	/// <p>Gets or sets the inv scale b.</p>
	/// <value>The inv scale b.</value>
    public final float getInvScaleB()
    {
        return data.invScaleB;
    }

    public final void setInvScaleB(float value)
    {
        data.invScaleB = value;
    }

	/// <p>Gets or sets the inv scale c.</p>
	/// <value>The inv scale c.</value>
    public final float getInvScaleC()
    {
        return data.invScaleC;
    }

    public final void setInvScaleC(float value)
    {
        data.invScaleC = value;
    }

	/// <p>Gets or sets the inv scale d.</p>
	/// <value>The inv scale d.</value>
    public final float getInvScaleD()
    {
        return data.invScaleD;
    }

    public final void setInvScaleD(float value)
    {
        data.invScaleD = value;
    }

	/// <p>Gets or sets the inv scale e.</p>
	/// <value>The inv scale e.</value>
    public final float getInvScaleE()
    {
        return data.invScaleE;
    }

    public final void setInvScaleE(float value)
    {
        data.invScaleE = value;
    }

	/// <p>Node entries of the block.</p>
	/// <value>The node entries.</value>
	private List<NodeData> entries;

	public final List<NodeData> getEntries()
	{
		return entries;
	}

	/**
	 * Replaces the list reference; readData appends to whatever list is current rather than
	 * clearing it.
	 */
	public final void setEntries(List<NodeData> value)
	{
		entries = value;
	}

	/// <p>Initializes a new instance of the <see cref="U3dLineSetBlock"/> class.</p>
	/// @param parent The parent.
    public U3dLineSetBlock(U3dBlockOwner parent)
    {
        super(parent);
		// Sets the fixed block type tag for line set blocks.
		setBlockType(4294967095L);

		// Starts with an empty entries list so readData and writeData can use it without a null
		// check.
		setEntries(new List<NodeData>());
    }

    @Override
    protected void readData(U3dReader reader)
    {
		// A fresh description is created per read, so counts and materials from an earlier read
		// are not carried over.
		data.description = new U3dAuthorLineSetDescription();
        String[] nameInput = {blockName};
        reader.readString(nameInput);
        blockName = nameInput[0];
        // These two words are read only to advance the stream; their values are not kept, and
        // writeData emits zero for both.
        long[] tmpInput = {0L};
        reader.readUInt32(tmpInput);
        long unique = tmpInput[0];
        tmpInput[0] = 0L;
        reader.readUInt32(tmpInput);
        long skew = tmpInput[0];
        long[] numInput = {data.description.NumLines};
        reader.readUInt32(numInput);
        data.description.NumLines = numInput[0];
        numInput = new long[]{data.description.NumPositions};
        reader.readUInt32(numInput);
        data.description.NumPositions = numInput[0];
        numInput = new long[]{data.description.NumNormals};
        reader.readUInt32(numInput);
        data.description.NumNormals = numInput[0];
        // The normal count is kept doubled and masked to 32 unsigned bits: 5 on disk becomes 10
        // here, and writeData halves it back to 5.
        data.description.NumNormals = (data.description.NumNormals & 0xffffffffL) * 2L & 0xffffffffL;
        numInput = new long[]{data.description.NumDiffuseColors};
        reader.readUInt32(numInput);
        data.description.NumDiffuseColors = numInput[0];
        numInput = new long[]{data.description.NumSpecularColors};
        reader.readUInt32(numInput);
        data.description.NumSpecularColors = numInput[0];
        numInput = new long[]{data.description.NumTexCoords};
        reader.readUInt32(numInput);
        data.description.NumTexCoords = numInput[0];
        numInput = new long[]{data.description.NumMaterials};
        reader.readUInt32(numInput);
        data.description.NumMaterials = numInput[0];
        // The count is treated as unsigned 32-bit through the mask; one material record is read
        // per count and appended in stream order.
        for (int m = 0; m < (data.description.NumMaterials & 0xffffffffL); m++)
        {
            U3dAuthorMaterial material = new U3dAuthorMaterial();
			material.read(reader);
			data.description.getMaterials().addItem(material);
        }
        // Builds the line set from the description just read; its own description then has every
        // count except the material count reset to zero.
        data.lineSet = new U3dAuthorLineSet(data.description);
        U3dAuthorLineSetDescription d = data.lineSet.getLineSetDesc();
        d.NumLines = 0;
        d.NumPositions = 0;
        d.NumNormals = 0;
        d.NumDiffuseColors = 0;
        d.NumSpecularColors = 0;
        d.NumTexCoords = 0;
        // The same array is reused for three consecutive header words; each read overwrites the
        // previous value and none is kept.
        long[] headerInput = {0L};
        reader.readUInt32(headerInput);
        long attrib = headerInput[0];
        reader.readUInt32(headerInput);
        long chainIndex = headerInput[0];
        reader.readUInt32(headerInput);
        long rsstReserved = headerInput[0];
        // The five inverse scales are read into the shared data in order A to E.
        float[] scaleInput = {data.invScaleA};
        reader.readFloat(scaleInput);
        data.invScaleA = scaleInput[0];
        scaleInput = new float[]{data.invScaleB};
        reader.readFloat(scaleInput);
        data.invScaleB = scaleInput[0];
        scaleInput = new float[]{data.invScaleC};
        reader.readFloat(scaleInput);
        data.invScaleC = scaleInput[0];
        scaleInput = new float[]{data.invScaleD};
        reader.readFloat(scaleInput);
        data.invScaleD = scaleInput[0];
        scaleInput = new float[]{data.invScaleE};
        reader.readFloat(scaleInput);
        data.invScaleE = scaleInput[0];
        // Three more header words are read and dropped, matching the three zero words writeData
        // emits after the scales.
        tmpInput[0] = 0L;
        reader.readUInt32(tmpInput);
        long maxMeshDescription = tmpInput[0];
        tmpInput[0] = 0L;
        reader.readUInt32(tmpInput);
        long dracoMeshIndex = tmpInput[0];
        tmpInput[0] = 0L;
        reader.readUInt32(tmpInput);
        long rsVersionInformation = tmpInput[0];
        tmpInput[0] = 0L;
        reader.readUInt32(tmpInput);
        // The last word is the entry count; each NodeData reads its own fields and a copy is
        // appended, so a count of 0 adds nothing.
        for (long i = tmpInput[0]; i > 0; i--)
        {
            NodeData u3d = new NodeData();
			u3d.readFields(reader);
			this.getEntries().addItem(u3d.Clone());
        }
    }

    @Override
    protected void writeData(U3dWriter writer)
    {
        writer.writeString(blockName);
        // Fields that readData discards are written as zero, keeping the layout aligned with the
        // read order.
        long unique = 0;
        writer.writeUInt32(unique);
        U3dAuthorLineSetDescription description = data.description;
        long skew = 0;
        writer.writeUInt32(skew);
        writer.writeUInt32(description.NumLines);
        writer.writeUInt32(description.NumPositions);
        // Halves the doubled normal count kept in memory; an odd stored value loses its remainder,
        // for example 11 is written as 5.
        writer.writeUInt32((description.NumNormals & 0xffffffffL) / 2L);
        writer.writeUInt32(description.NumDiffuseColors);
        writer.writeUInt32(description.NumSpecularColors);
        writer.writeUInt32(description.NumTexCoords);
        // The material count comes from the description while the loop writes every material in
        // the list, so the two must agree for the stream to read back.
        writer.writeUInt32(description.NumMaterials);
        Iterator iterator = description.getMaterials().iterator();
        try
        {
            while (iterator.hasNext())
            {
                ((U3dAuthorMaterial) iterator.next()).write(writer);
            }
        }
        finally
        {
            // The iterator is disposed in the finally block only when it implements Disposable, so
            // this also runs if a material write throws.
            if (TypeCheck.isInstance(iterator, Disposable.class))
            {
                ((Disposable) iterator).dispose();
            }
        }
        long attrib = 0;
        writer.writeUInt32(attrib);
        long chainIndex = 0;
        writer.writeUInt32(chainIndex);
        long rsstReserved = 0;
        writer.writeUInt32(rsstReserved);
        // Recomputes the five inverse scales from the positions before they are written; the line
        // set must exist and hold at least one position.
        computeBounds();
        writer.writeFloat(data.invScaleA);
        writer.writeFloat(data.invScaleB);
        writer.writeFloat(data.invScaleC);
        writer.writeFloat(data.invScaleD);
        writer.writeFloat(data.invScaleE);
        long maxMeshDescription = 0;
        writer.writeUInt32(maxMeshDescription);
        long dracoMeshIndex = 0;
        writer.writeUInt32(dracoMeshIndex);
        long rsVersionInformation = 0;
        writer.writeUInt32(rsVersionInformation);
		// The entry count is the list size masked to unsigned 32 bits, followed by each entry's
		// own fields.
		writer.writeUInt32(getEntries().size() & 0xffffffffL);
		Iterator entryIterator = getEntries().iterator();
		try
		{
			while (entryIterator.hasNext())
			{
				((NodeData) entryIterator.next()).writeFields(writer);
			}
		}
		finally
		{
			if (TypeCheck.isInstance(entryIterator, Disposable.class))
			{
				((Disposable) entryIterator).dispose();
			}
		}
    }

	// Computes the bounds from the line set positions and derives the inverse scales from them.
	private void computeBounds()
	{
		// With every multiplier at 1000, each bound below takes its power-of-two branch: A starts
		// at 2^18 = 262144 and B to E are 2^14 = 16384.
		long boundMulA = 1000;
		long boundMulB = 1000;
		long boundMulC = 1000;
		long boundMulD = 1000;
		long boundMulE = 1000;

		data.boundA = 1000L == (boundMulA & 0xffffffffL)
				? (float) MathUtils.pow(2.0, 18.0)
				: (float) MathUtils.pow(1.007653760410504, (boundMulA & 0xffffffffL) + 545.0);

		Vector3F center = new Vector3F();
		// Min and max both start at the first position; the description's position count limits
		// the scan below.
		Vector3F min = new Vector3F(data.lineSet.Positions[0].Clone());
		Vector3F max = new Vector3F(data.lineSet.Positions[0].Clone());

		for (int i = 1; i < (data.description.NumPositions & 0xffffffffL); i++)
		{
			// Each component update adds the difference times 1 or 0, so it moves only when the
			// new value lies beyond the current bound; min (0,0,0) and a point (-2,3,1) give min
			// (-2,0,0).
			min.X += (data.lineSet.Positions[i].X - min.X) * (data.lineSet.Positions[i].X < min.X ? 1.0F : 0.0F);
			min.Y += (data.lineSet.Positions[i].Y - min.Y) * (data.lineSet.Positions[i].Y < min.Y ? 1.0F : 0.0F);
			min.Z += (data.lineSet.Positions[i].Z - min.Z) * (data.lineSet.Positions[i].Z < min.Z ? 1.0F : 0.0F);
			max.X += (data.lineSet.Positions[i].X - max.X) * (data.lineSet.Positions[i].X > max.X ? 1.0F : 0.0F);
			max.Y += (data.lineSet.Positions[i].Y - max.Y) * (data.lineSet.Positions[i].Y > max.Y ? 1.0F : 0.0F);
			max.Z += (data.lineSet.Positions[i].Z - max.Z) * (data.lineSet.Positions[i].Z > max.Z ? 1.0F : 0.0F);
		}

		// The center is the midpoint of the box: min (-2,0,0) and max (2,0,0) give (0,0,0).
		center = new Vector3F(min.Clone());
		Vector3F.op_Addition(center, max).CloneTo(center);
		Vector3F.op_Multiply(center, 0.5f).CloneTo(center);

		float boundRadius = 0.0f;
		float r = 0.0f;

		// Tracks the largest squared distance from the center, over positions from index 1 up to
		// the position count.
		for (int i = 1; i < (data.description.NumPositions & 0xffffffffL); i++)
		{
			r = Vector3F.op_Subtraction(center, data.lineSet.Positions[i]).Clone().getSquareLength();
			boundRadius += (r - boundRadius) * (r > boundRadius ? 1.0F : 0.0F);
		}
		// Dividing by the root of that squared distance scales A to the extent: a largest squared
		// distance of 4 gives 262144 / 2 = 131072; when it is 0, A stays at 262144.
		if (boundRadius > 0.0f)
		{
			data.boundA /= (float) MathUtils.sqrt(boundRadius);
		}

		float maxX = max.X;
		float maxY = max.Y;
		float maxZ = max.Z;
		float minX = min.X;
		float minY = min.Y;
		float minZ = min.Z;

		// Caps A so the largest absolute coordinate times A stays within about 4.29e9; with
		// coordinates of at most 2 the cap is about 2.15e9, so 131072 is kept. If every coordinate
		// is 0 the float division gives infinity and A is unchanged.
		float mul = 4.2949668E09F / MathUtils.max(MathUtils.max(MathUtils.max(MathUtils.max(MathUtils.max(MathUtils.abs(maxX),
				MathUtils.abs(maxY)), MathUtils.abs(maxZ)), MathUtils.abs(minX)), MathUtils.abs(minY)), MathUtils.abs(minZ));

		data.boundA = MathUtils.min(data.boundA, mul);
		data.boundB = 1000L == (boundMulB & 0xffffffffL)
				? (float) MathUtils.pow(2.0, 14.0)
				: (float) MathUtils.pow(1.0048638204237854, (boundMulB & 0xffffffffL) + 857.0);
		data.boundC = 1000L == (boundMulC & 0xffffffffL)
				? (float) MathUtils.pow(2.0, 14.0)
				: (float) MathUtils.pow(1.0048638204237854, (boundMulC & 0xffffffffL) + 857.0);
		data.boundD = 1000L == (boundMulD & 0xffffffffL)
				? (float) MathUtils.pow(2.0, 14.0)
				: (float) MathUtils.pow(1.002229451489052, (boundMulD & 0xffffffffL) + 1741.0);
		data.boundE = 1000L == (boundMulE & 0xffffffffL)
				? (float) MathUtils.pow(2.0, 14.0)
				: (float) MathUtils.pow(1.002229451489052, (boundMulE & 0xffffffffL) + 1741.0);

		// Each inverse scale is the reciprocal of its bound: A of 131072 gives about 7.63e-6, and
		// B to E give 1/16384, about 6.10e-5.
		data.invScaleA = 1.0f / (data.boundA);
		data.invScaleB = 1.0f / (data.boundB);
		data.invScaleC = 1.0f / (data.boundC);
		data.invScaleD = 1.0f / (data.boundD);
		data.invScaleE = 1.0f / (data.boundE);
	}
}

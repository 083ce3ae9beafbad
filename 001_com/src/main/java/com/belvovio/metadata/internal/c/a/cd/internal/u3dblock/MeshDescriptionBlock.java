/*
 * Reads and writes the mesh description block: a name, a chain index, flags, seven 32-bit counts,
 * the author materials, five resolution values, five thresholds, three extents and a list of
 * NodeData entries. read builds data.description and data.authorMesh on the shared MeshBlockData
 * and sets data.withoutNormals from bit 0 of the flags. The base mesh block relies on these for
 * its material lookups and face layout. The thresholds and the normals switch live in the shared
 * data, while the flags, resolutions, extents and entries live in this block. write rebuilds the
 * flags from the normals switch and emits everything in the order read consumes it.
 */
package com.belvovio.metadata.internal.c.a.cd.internal.u3dblock;

import com.belvovio.metadata.internal.thirdparty.graphics.cd.fileformats.u3d.elements.U3dAuthorMaterial;
import com.belvovio.metadata.internal.thirdparty.graphics.cd.fileformats.u3d.elements.U3dAuthorMesh;
import com.belvovio.metadata.internal.thirdparty.graphics.cd.fileformats.u3d.elements.U3dAuthorMeshDescription;
import com.belvovio.metadata.internal.arrays.Disposable;
import com.belvovio.metadata.internal.thirdparty.graphics.cd.internal.blockio.BlockReader;
import com.belvovio.metadata.internal.thirdparty.graphics.cd.internal.blockio.BlockWriter;
import com.belvovio.metadata.internal.conversion2.TypeConverter;
import com.belvovio.metadata.internal.thirdparty.graphics.cd.internal.u3d.MeshBlockData;
import com.belvovio.metadata.internal.c.a.cd.internal.u3d.NodeData;
import com.belvovio.metadata.internal.thirdparty.graphics.cd.system.collections.Generic.List;

import java.util.Iterator;

/**
 * Mesh description data block.
 */
public class MeshDescriptionBlock extends U3dBlock
{
	/**
	 * Holds the flags as last read or written. write overwrites this field with a value rebuilt
	 * from the normals switch, so only bit 0 ever reaches the output.
	 */
	private long flags;
	private long minResolution;
	private long finalMaxResolution;
	private long resolutionStep;
	private long resolutionBias;
	private long resolutionOffset;
	private float extentX;
	private float extentY;
	private float extentZ;
	/**
	 * These entries come from the end of the block, and write prefixes them with their count.
	 */
	private List<NodeData> entries;

	public MeshDescriptionBlock(MeshBlockData data)
	{
		super(data);
		setBlockType(0xFFFFFF31L);
	   	// The list starts empty so that write works before any read. read appends to this list
	   	// without clearing it.
	   	setEntries(new List<NodeData>());
	}

	/** Gets data block flags; bit 0 marks data without normals. */
	public final long getFlags()
	{
		return flags;
	}
	public final void setFlags(long value)
	{
		flags = value;
	}

	/** Gets a value indicating whether normals are omitted from the mesh data. */
	public final boolean isWithoutNormals()
	{
		// The value is kept in the shared data rather than in this block, so the base mesh block
		// sees the same value when it reads or writes faces.
		return data.withoutNormals;
	}
	public final void setWithoutNormals(boolean value)
	{
		data.withoutNormals = value;
	}

	/** Gets min resolution. */
	public final long getMinResolution()
	{
		return minResolution;
	}
	public final void setMinResolution(long value)
	{
		minResolution = value;
	}

	/** Gets final max resolution. */
	public final long getFinalMaxResolution()
	{
		return finalMaxResolution;
	}
	public final void setFinalMaxResolution(long value)
	{
		finalMaxResolution = value;
	}

	/** Gets resolution step. */
	public final long getResolutionStep()
	{
		return resolutionStep;
	}
	public final void setResolutionStep(long value)
	{
		resolutionStep = value;
	}

	/** Gets resolution bias. */
	public final long getResolutionBias()
	{
		return resolutionBias;
	}
	public final void setResolutionBias(long value)
	{
		resolutionBias = value;
	}

	/** Gets resolution offset. */
	public final long getResolutionOffset()
	{
		return resolutionOffset;
	}
	public final void setResolutionOffset(long value)
	{
		resolutionOffset = value;
	}

	/** Gets threshold A. */
	public final float getThresholdA()
	{
		// The thresholds are also stored in the shared data, while the extents below are fields of
		// this block.
		return data.thresholdA;
	}
	public final void setThresholdA(float value)
	{
		data.thresholdA = value;
	}

	/** Gets threshold B. */
	public final float getThresholdB()
	{
		return data.thresholdB;
	}
	public final void setThresholdB(float value)
	{
		data.thresholdB = value;
	}

	/** Gets threshold C. */
	public final float getThresholdC()
	{
		return data.thresholdC;
	}
	public final void setThresholdC(float value)
	{
		data.thresholdC = value;
	}

	/** Gets threshold D. */
	public final float getThresholdD()
	{
		return data.thresholdD;
	}
	public final void setThresholdD(float value)
	{
		data.thresholdD = value;
	}

	/** Gets threshold E. */
	public final float getThresholdE()
	{
		return data.thresholdE;
	}
	public final void setThresholdE(float value)
	{
		data.thresholdE = value;
	}

	/** Gets the extent X. */
	public final float getExtentX()
	{
		return extentX;
	}
	public final void setExtentX(float value)
	{
		extentX = value;
	}

	/** Gets the extent Y. */
	public final float getExtentY()
	{
		return extentY;
	}
	public final void setExtentY(float value)
	{
		extentY = value;
	}

	/** Gets the extent Z. */
	public final float getExtentZ()
	{
		return extentZ;
	}
	public final void setExtentZ(float value)
	{
		extentZ = value;
	}

	/** Gets the mesh description filled in by reading this block. */
	public final U3dAuthorMeshDescription getMeshDescription()
	{
		return data.description;
	}

	public final List<NodeData> getEntries()
	{
		return entries;
	}
	public final void setEntries(List<NodeData> value)
	{
		entries = value;
	}

	@Override
	protected void read(BlockReader reader)
	{
		// Each read creates a new description, and that description is the one the base mesh block
		// then uses for its material lookups.
		data.description = new U3dAuthorMeshDescription();
		String[] stringValueArray = new String[1];
		// The name field comes from the base class and is read through the same one-element-array
		// pattern used elsewhere.
		stringValueArray[0] = name;
		reader.readString(stringValueArray);
		name = stringValueArray[0];

		long[] longValueArray = new long[1];
		longValueArray[0] = 0;
		// A chain length precedes the flags; write always puts 0 in this position.
		reader.readUInt32(longValueArray);
		long chainLength = longValueArray[0];

		longValueArray[0] = flags;
		reader.readUInt32(longValueArray);
		flags = longValueArray[0];
		// Only bit 0 is tested: flags 3 gives withoutNormals true, and flags 2 gives false.
		setWithoutNormals(((flags & 1L & 0xFFFFFFFFL)) != 0);

		// The seven counts are read in a fixed order: faces, positions, normals, diffuse colours,
		// specular colours, texture coordinates, then materials.
		longValueArray[0] = data.description.NumFaces;
		reader.readUInt32(longValueArray);
		data.description.NumFaces = longValueArray[0];
		longValueArray[0] = data.description.NumPositions;
		reader.readUInt32(longValueArray);
		data.description.NumPositions = longValueArray[0];
		longValueArray[0] = data.description.NumNormals;
		reader.readUInt32(longValueArray);
		data.description.NumNormals = longValueArray[0];
		longValueArray[0] = data.description.NumDiffuseColors;
		reader.readUInt32(longValueArray);
		data.description.NumDiffuseColors = longValueArray[0];
		longValueArray[0] = data.description.NumSpecularColors;
		reader.readUInt32(longValueArray);
		data.description.NumSpecularColors = longValueArray[0];
		longValueArray[0] = data.description.NumTexCoords;
		reader.readUInt32(longValueArray);
		data.description.NumTexCoords = longValueArray[0];
		longValueArray[0] = data.description.NumMaterials;
		reader.readUInt32(longValueArray);
		data.description.NumMaterials = longValueArray[0];

		// The author mesh is created from the description once its counts are set. Materials are
		// added to that same description afterwards.
		data.authorMesh = new U3dAuthorMesh(data.description);

		// NumMaterials is masked to unsigned 32 bits. Each material reads its own fields from the
		// stream, so a wrong count misaligns everything that follows.
		for (int i = 0; i < (data.description.NumMaterials & 0xFFFFFFFFL); ++i)
		{
			U3dAuthorMaterial m = new U3dAuthorMaterial();
			m.read(reader);

			data.description.getMaterials().addItem(m);
		}

		longValueArray[0] = minResolution;
		reader.readUInt32(longValueArray);
		minResolution = longValueArray[0];

		longValueArray[0] = finalMaxResolution;
		reader.readUInt32(longValueArray);
		finalMaxResolution = longValueArray[0];

		// The final max resolution is applied to the author mesh as both its final and its current
		// max resolution.
		data.authorMesh.setFinalMaxResolution(finalMaxResolution);
		data.authorMesh.setMaxResolution(finalMaxResolution);
		data.authorMesh.setMinResolution(minResolution);

		longValueArray[0] = resolutionStep;
		reader.readUInt32(longValueArray);
		resolutionStep = longValueArray[0];
		longValueArray[0] = resolutionBias;
		reader.readUInt32(longValueArray);
		resolutionBias = longValueArray[0];
		longValueArray[0] = resolutionOffset;
		reader.readUInt32(longValueArray);
		resolutionOffset = longValueArray[0];

		float[] floatValueArray = new float[1];
		floatValueArray[0] = data.thresholdA;
		reader.readFloat(floatValueArray);
		data.thresholdA = floatValueArray[0];
		floatValueArray[0] = data.thresholdB;
		reader.readFloat(floatValueArray);
		data.thresholdB = floatValueArray[0];
		floatValueArray[0] = data.thresholdC;
		reader.readFloat(floatValueArray);
		data.thresholdC = floatValueArray[0];
		floatValueArray[0] = data.thresholdD;
		reader.readFloat(floatValueArray);
		data.thresholdD = floatValueArray[0];
		floatValueArray[0] = data.thresholdE;
		reader.readFloat(floatValueArray);
		data.thresholdE = floatValueArray[0];

		floatValueArray[0] = extentX;
		reader.readFloat(floatValueArray);
		extentX = floatValueArray[0];
		floatValueArray[0] = extentY;
		reader.readFloat(floatValueArray);
		extentY = floatValueArray[0];
		floatValueArray[0] = extentZ;
		reader.readFloat(floatValueArray);
		extentZ = floatValueArray[0];

		// The entry count is read as a UInt32. The loop counts down, so a count of zero reads no
		// entries.
		longValueArray[0] = 0;
		reader.readUInt32(longValueArray);
		for (long i = longValueArray[0]; i > 0; --i)
		{
			NodeData entry = new NodeData();
			entry.readFields(reader);
			getEntries().addItem(entry.copy());
		}
	}

	@Override
	protected void write(BlockWriter writer)
	{
		writer.writeString(name);
		writer.writeUInt32(0L);

		// The flags are rebuilt from scratch: withoutNormals true gives 1 and false gives 0, and
		// any other bits set through setFlags are dropped.
		flags = 0;
		if (isWithoutNormals())
		{
			flags = (flags | 1) & 0xFFFFFFFFL;
		}

		writer.writeUInt32(flags);
		// These counts are written as stored in the description, not taken from the base mesh's
		// list sizes, so whoever edits the mesh must keep them in step.
		writer.writeUInt32(data.description.NumFaces);
		writer.writeUInt32(data.description.NumPositions);
		writer.writeUInt32(data.description.NumNormals);
		writer.writeUInt32(data.description.NumDiffuseColors);
		writer.writeUInt32(data.description.NumSpecularColors);
		writer.writeUInt32(data.description.NumTexCoords);
		writer.writeUInt32(data.description.NumMaterials);

		// Materials are written in list order. The NumMaterials value above is written separately
		// and must equal the list size for read to parse the block.
		Iterator<U3dAuthorMaterial> authorMaterialIter = data.description.getMaterials().iterator();
		try {
			while (authorMaterialIter.hasNext()) {
				U3dAuthorMaterial item = authorMaterialIter.next();
				{
					item.write(writer);
				}
			}
		} finally {
			if (TypeConverter.isIteratorOf(authorMaterialIter, Disposable.class))
				((Disposable) authorMaterialIter).dispose();
		}

		// The resolution values follow the materials, in the same order read expects them.
		writer.writeUInt32(minResolution);
		writer.writeUInt32(finalMaxResolution);
		writer.writeUInt32(resolutionStep);
		writer.writeUInt32(resolutionBias);
		writer.writeUInt32(resolutionOffset);

		writer.writeFloat(data.thresholdA);
		writer.writeFloat(data.thresholdB);
		writer.writeFloat(data.thresholdC);
		writer.writeFloat(data.thresholdD);
		writer.writeFloat(data.thresholdE);
		writer.writeFloat(extentX);
		writer.writeFloat(extentY);
		writer.writeFloat(extentZ);

		// The entry count is taken from the list size, so it always matches the number of entries
		// written after it.
		writer.writeUInt32(getEntries().size() & 0xFFFFFFFFL);
		Iterator<NodeData> nodeDataIter = getEntries().iterator();
		try {
			while (nodeDataIter.hasNext()) {
				NodeData item = nodeDataIter.next();
				{
					item.writeFields(writer);
				}
			}
		} finally {
			if (TypeConverter.isIteratorOf(nodeDataIter, Disposable.class))
				((Disposable) nodeDataIter).dispose();
		}
	}
}

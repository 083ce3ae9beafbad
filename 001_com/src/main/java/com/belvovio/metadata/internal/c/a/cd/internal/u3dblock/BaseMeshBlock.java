/*
 * Reads and writes one base-mesh block: a name, a chain index, six 32-bit counts, float arrays for
 * positions, normals, diffuse colours, specular colours and texture coordinates, and then one
 * index record per face. The block shares a MeshBlockData with the mesh description block. The
 * face loop looks up materials in data.description and checks data.withoutNormals, and
 * MeshDescriptionBlock.read fills both of these, so that block is expected to be read first on the
 * same data. write emits fields in exactly the order read consumes them, but takes its counts from
 * the current list sizes, so any change to one method must be mirrored in the other.
 */
package com.belvovio.metadata.internal.c.a.cd.internal.u3dblock;

import com.belvovio.metadata.internal.c.a.cd.Vector3F;
import com.belvovio.metadata.internal.c.a.cd.Vector4F;
import com.belvovio.metadata.internal.thirdparty.graphics.cd.fileformats.u3d.elements.U3dAuthorMaterial;
import com.belvovio.metadata.internal.thirdparty.graphics.cd.fileformats.u3d.elements.U3dBaseMesh;
import com.belvovio.metadata.internal.thirdparty.graphics.cd.fileformats.u3d.elements.U3dFace;
import com.belvovio.metadata.internal.arrays.Disposable;
import com.belvovio.metadata.internal.thirdparty.graphics.cd.internal.blockio.BlockReader;
import com.belvovio.metadata.internal.thirdparty.graphics.cd.internal.blockio.BlockWriter;
import com.belvovio.metadata.internal.conversion2.TypeConverter;
import com.belvovio.metadata.internal.thirdparty.graphics.cd.internal.u3d.MeshBlockData;

import java.util.Iterator;

/**
 * Base mesh data block
 */
public class BaseMeshBlock extends U3dBlock
{
	/**
	 * Binds this block to the shared MeshBlockData, which holds the mesh, the description and the
	 * normals switch, and sets the fixed block type code for this kind of block.
	 */
	public BaseMeshBlock(MeshBlockData block)
	{
		super(block);
		setBlockType(0xFFFFFF3BL);
	}

	/** Gets base mesh data */
	public final U3dBaseMesh getMesh()
	{
		// read replaces data.mesh with a new instance each time it runs, so a reference obtained
		// before a read no longer reflects the block afterwards.
		return data.mesh;
	}

	@Override
	public String getName()
	{
		// The name is stored on the mesh itself, so renaming changes the first thing write emits.
		return data.mesh.Name;
	}
	@Override
	public void setName(String value)
	{
		data.mesh.Name = value;
	}

	@Override
	protected void read(BlockReader reader)
	{
		// A new mesh is created on every read, so nothing from an earlier mesh carries over into
		// the lists filled below.
		data.mesh = new U3dBaseMesh("");
		// The reader returns values through one-element arrays: the slot is seeded with the
		// current value, filled by the call, and then copied back.
		String[] nameArray = new String[1];
		nameArray[0] = data.mesh.Name;
		reader.readString(nameArray);
		data.mesh.Name = nameArray[0];

		long u3dChainIndex = 0;
		long[] u3dChainIndeArray = new long[1];
		u3dChainIndeArray[0] = u3dChainIndex;
		// The first UInt32 is the chain index. The next six are the face, position, normal,
		// diffuse, specular and texture-coordinate counts, always in that order, each an unsigned
		// 32-bit value held in a long.
		reader.readUInt32(u3dChainIndeArray);
		u3dChainIndex = u3dChainIndeArray[0];
		u3dChainIndeArray[0] = 0;
		reader.readUInt32(u3dChainIndeArray);

		long faceCount = u3dChainIndeArray[0];
		u3dChainIndeArray[0] = 0;
		reader.readUInt32(u3dChainIndeArray);
		long positionCount = u3dChainIndeArray[0];
		u3dChainIndeArray[0] = 0;
		reader.readUInt32(u3dChainIndeArray);
		long normalsCount = u3dChainIndeArray[0];
		u3dChainIndeArray[0] = 0;
		reader.readUInt32(u3dChainIndeArray);
		long diffuseCount = u3dChainIndeArray[0];
		u3dChainIndeArray[0] = 0;
		reader.readUInt32(u3dChainIndeArray);
		long specularCount = u3dChainIndeArray[0];
		u3dChainIndeArray[0] = 0;
		reader.readUInt32(u3dChainIndeArray);
		long texCoordsCount = u3dChainIndeArray[0];

		// This comes from the shared data, where the description block sets it from bit 0 of its
		// flags; it decides whether each face corner carries a normal index.
		boolean withoutNormals = data.withoutNormals;

		float[] floatValueArray = new float[1];
		// Each array loop runs for the count read above. Positions and normals take three floats
		// each, so 10 positions consume 30 floats in stream order.
		for (int i = 0; i < positionCount; ++i)
		{
			float x = 0;
			floatValueArray[0] = x;
			reader.readFloat(floatValueArray);
			x = floatValueArray[0];
			float y = 0;
			floatValueArray[0] = y;
			reader.readFloat(floatValueArray);
			y = floatValueArray[0];
			float z = 0;
			floatValueArray[0] = z;
			reader.readFloat(floatValueArray);
			z = floatValueArray[0];
			data.mesh.getPositions().add(new Vector3F(x, y, z));
		}

		for (int i = 0; i < normalsCount; ++i)
		{
			float x = 0;
			floatValueArray[0] = x;
			reader.readFloat(floatValueArray);
			x = floatValueArray[0];
			float y = 0;
			floatValueArray[0] = y;
			reader.readFloat(floatValueArray);
			y = floatValueArray[0];
			float z = 0;
			floatValueArray[0] = z;
			reader.readFloat(floatValueArray);
			z = floatValueArray[0];
			data.mesh.getNormals().add(new Vector3F(x, y, z));
		}

		// Diffuse and specular colours take four floats each, read as r, g, b, a and passed to the
		// Vector4F constructor in that order.
		for (int i = 0; i < diffuseCount; ++i)
		{
			float r = 0;
			floatValueArray[0] = r;
			reader.readFloat(floatValueArray);
			r = floatValueArray[0];
			float g = 0;
			floatValueArray[0] = g;
			reader.readFloat(floatValueArray);
			g = floatValueArray[0];
			float b = 0;
			floatValueArray[0] = b;
			reader.readFloat(floatValueArray);
			b = floatValueArray[0];
			float a = 0;
			floatValueArray[0] = a;
			reader.readFloat(floatValueArray);
			a = floatValueArray[0];
			data.mesh.getDiffuseColors().add(new Vector4F(r, g, b, a));
		}

		for (int i = 0; i < specularCount; ++i)
		{
			float r = 0;
			floatValueArray[0] = r;
			reader.readFloat(floatValueArray);
			r = floatValueArray[0];
			float g = 0;
			floatValueArray[0] = g;
			reader.readFloat(floatValueArray);
			g = floatValueArray[0];
			float b = 0;
			floatValueArray[0] = b;
			reader.readFloat(floatValueArray);
			b = floatValueArray[0];
			float a = 0;
			floatValueArray[0] = a;
			reader.readFloat(floatValueArray);
			a = floatValueArray[0];
			data.mesh.getSpecularColors().add(new Vector4F(r, g, b, a));
		}

		// Texture coordinates also take four floats each and fill the four Vector4F components in
		// stream order.
		for (int i = 0; i < texCoordsCount; ++i)
		{
			float x = 0;
			floatValueArray[0] = x;
			reader.readFloat(floatValueArray);
			x = floatValueArray[0];
			float y = 0;
			floatValueArray[0] = y;
			reader.readFloat(floatValueArray);
			y = floatValueArray[0];
			float z = 0;
			floatValueArray[0] = z;
			reader.readFloat(floatValueArray);
			z = floatValueArray[0];
			float u = 0;
			floatValueArray[0] = u;
			reader.readFloat(floatValueArray);
			u = floatValueArray[0];
			data.mesh.getTexCoords().add(new Vector4F(x, y, z, u));
		}

		// Face records follow all the vertex arrays. Each one is a shading id followed by the
		// index fields for corners A, B and C in turn.
		for (int i = 0; i < faceCount; ++i)
		{
		    U3dFace tmp = new U3dFace();
			long[] longValueArray = new long[1];
			longValueArray[0] = tmp.shadingID;
			// The first argument to readCompressed is passed with every value. The shading id uses
			// 1, and each index uses 1024 plus the count of the array it points into.
			reader.readCompressed(1, longValueArray);
			tmp.shadingID = longValueArray[0];

			U3dAuthorMaterial material = new U3dAuthorMaterial();
			// Both sides are masked to unsigned 32 bits. An id at or beyond NumMaterials keeps the
			// newly constructed material, so with 2 materials and id 3, the optional fields read
			// below depend on that material's defaults.
			if ((tmp.shadingID & 0xFFFFFFFFL) < (data.description.NumMaterials & 0xFFFFFFFFL))
				material = data.description.getMaterials().get_Item((int)tmp.shadingID);

			longValueArray[0] = tmp.Positions.A;
			// With 10 positions the argument is 1034. write computes 1024 plus the list size, so
			// after a read the sizes equal these counts and the two arguments match.
			reader.readCompressed(1024L + positionCount, longValueArray);
			tmp.Positions.A = longValueArray[0];
			// A normal index is present only when the shared flag does not mark the mesh as
			// without normals.
			if (! withoutNormals)
			{
				longValueArray[0] = tmp.Normals.A;
				reader.readCompressed(1024L + normalsCount, longValueArray);
				tmp.Normals.A = longValueArray[0];
			}

			// Whether diffuse and specular indices are present depends on the face's own material,
			// so faces with different shading ids can have records of different lengths.
			if (material.hasDiffuseColors())
			{
				longValueArray[0] = tmp.DiffuseColors.A;
				reader.readCompressed(1024L + diffuseCount, longValueArray);
				tmp.DiffuseColors.A = longValueArray[0];
			}
			if (material.hasSpecularColors())
			{
				longValueArray[0] = tmp.SpecularColors.A;
				reader.readCompressed(1024L + specularCount, longValueArray);
				tmp.SpecularColors.A = longValueArray[0];
			}

			// The loop runs once per texture layer of the material; a material with zero layers
			// reads no texture-coordinate index for this corner.
			for (int k = 0; k < (material.getNumTextureLayers() & 0xFFFFFFFFL); ++k)
			{
				longValueArray[0] = tmp.TexCoords.A;
				reader.readCompressed(1024L + texCoordsCount, longValueArray);
				tmp.TexCoords.A = longValueArray[0];
			}

			// Corner B repeats corner A's field order exactly. The stream has no delimiters, so a
			// change to this order in one place must be matched everywhere it occurs, in read and
			// in write.
			longValueArray[0] = tmp.Positions.B;
			reader.readCompressed(1024L + positionCount, longValueArray);
			tmp.Positions.B = longValueArray[0];
			if (! withoutNormals)
			{
				longValueArray[0] = tmp.Normals.B;
				reader.readCompressed(1024L + normalsCount, longValueArray);
				tmp.Normals.B = longValueArray[0];
			}

			if (material.hasDiffuseColors())
			{
				longValueArray[0] = tmp.DiffuseColors.B;
				reader.readCompressed(1024L + diffuseCount, longValueArray);
				tmp.DiffuseColors.B = longValueArray[0];
			}
			if (material.hasSpecularColors())
			{
				longValueArray[0] = tmp.SpecularColors.B;
				reader.readCompressed(1024L + specularCount, longValueArray);
				tmp.SpecularColors.B = longValueArray[0];
			}

			for (int k = 0; k < (material.getNumTextureLayers() & 0xFFFFFFFFL); ++k)
			{
				longValueArray[0] = tmp.TexCoords.B;
				reader.readCompressed(1024L + texCoordsCount, longValueArray);
				tmp.TexCoords.B = longValueArray[0];
			}

			longValueArray[0] = tmp.Positions.C;
			reader.readCompressed(1024L + positionCount, longValueArray);
			tmp.Positions.C = longValueArray[0];
			if (! withoutNormals)
			{
				longValueArray[0] = tmp.Normals.C;
				reader.readCompressed(1024L + normalsCount, longValueArray);
				tmp.Normals.C = longValueArray[0];
			}

			if (material.hasDiffuseColors())
			{
				longValueArray[0] = tmp.DiffuseColors.C;
				reader.readCompressed(1024L + diffuseCount, longValueArray);
				tmp.DiffuseColors.C = longValueArray[0];
			}
			if (material.hasSpecularColors())
			{
				longValueArray[0] = tmp.SpecularColors.C;
				reader.readCompressed(1024L + specularCount, longValueArray);
				tmp.SpecularColors.C = longValueArray[0];
			}

			for (int k = 0; k < (material.getNumTextureLayers() & 0xFFFFFFFFL); ++k)
			{
				longValueArray[0] = tmp.TexCoords.C;
				reader.readCompressed(1024L + texCoordsCount, longValueArray);
				tmp.TexCoords.C = longValueArray[0];
			}

			data.mesh.getFaces().addItem(tmp.Clone());
		}
	}

	@Override
	protected void write(BlockWriter writer)
	{
		// Writes the name and then a chain index of 0, whatever value was read there.
		writer.writeString(data.mesh.Name);
		writer.writeUInt32(0L);

		// The counts come from the live list sizes masked to 32 bits, so vertices added before
		// write keep the header and the arrays consistent. Face indices are written exactly as
		// stored.
		writer.writeUInt32(data.mesh.getFaces().size() & 0xFFFFFFFFL);
		writer.writeUInt32(data.mesh.getPositions().size() & 0xFFFFFFFFL);
		writer.writeUInt32(data.mesh.getNormals().size() & 0xFFFFFFFFL);
		writer.writeUInt32(data.mesh.getDiffuseColors().size() & 0xFFFFFFFFL);
		writer.writeUInt32(data.mesh.getSpecularColors().size() & 0xFFFFFFFFL);
		writer.writeUInt32(data.mesh.getTexCoords().size() & 0xFFFFFFFFL);

		// This is the same shared field the description block turns into flag bit 0 when it
		// writes, which keeps the two blocks in agreement about whether normal indices are
		// present.
		boolean withoutNormals = data.withoutNormals;

		// Each array is walked with an explicit iterator. The finally block disposes the iterator
		// if it is Disposable, even when a write throws.
		Iterator<Vector3F> vec3Iterator = data.mesh.getPositions().iterator();
		try {
			while (vec3Iterator.hasNext())
			{
				Vector3F item = vec3Iterator.next();
				{
					writer.writeFloat(item.X);
					writer.writeFloat(item.Y);
					writer.writeFloat(item.Z);
				}
			}
		} finally {
			if (TypeConverter.isIteratorOf(vec3Iterator, Disposable.class))
				((Disposable) vec3Iterator).dispose();
		}

		Iterator<Vector3F> vec3Iterator2 = data.mesh.getNormals().iterator();
		try {
			while (vec3Iterator2.hasNext())
			{
				Vector3F item = vec3Iterator2.next();
				{
					writer.writeFloat(item.X);
					writer.writeFloat(item.Y);
					writer.writeFloat(item.Z);
				}
			}
		} finally {
			if (TypeConverter.isIteratorOf(vec3Iterator2, Disposable.class))
				((Disposable) vec3Iterator2).dispose();
		}

		Iterator<Vector4F> vec4Iterator = data.mesh.getDiffuseColors().iterator();
		try {
			while (vec4Iterator.hasNext())
			{
				Vector4F item = vec4Iterator.next();
				{
					// Colours are written through getR to getA, and texture coordinates through X
					// to W. read builds both kinds by passing four floats to the Vector4F
					// constructor in stream order.
					writer.writeFloat(item.getR());
					writer.writeFloat(item.getG());
					writer.writeFloat(item.getB());
					writer.writeFloat(item.getA());
				}
			}
		} finally {
			if (TypeConverter.isIteratorOf(vec4Iterator, Disposable.class))
				((Disposable) vec4Iterator).dispose();
		}

		Iterator<Vector4F> vec4Iterator2 = data.mesh.getSpecularColors().iterator();
		try {
			while (vec4Iterator2.hasNext())
			{
				Vector4F item = vec4Iterator2.next();
				{
					writer.writeFloat(item.getR());
					writer.writeFloat(item.getG());
					writer.writeFloat(item.getB());
					writer.writeFloat(item.getA());
				}
			}
		} finally {
			if (TypeConverter.isIteratorOf(vec4Iterator2, Disposable.class))
				((Disposable) vec4Iterator2).dispose();
		}

		Iterator<Vector4F> vec4Iterator3 = data.mesh.getTexCoords().iterator();
		try {
			while (vec4Iterator3.hasNext()) {
				Vector4F item = vec4Iterator3.next();
				{
					writer.writeFloat(item.X);
					writer.writeFloat(item.Y);
					writer.writeFloat(item.Z);
					writer.writeFloat(item.W);
				}
			}
		} finally {
			if (TypeConverter.isIteratorOf(vec4Iterator3, Disposable.class))
				((Disposable) vec4Iterator3).dispose();
		}

		// This loop mirrors read's face loop, with the same material lookup, the same corner order
		// A, B, C and the same conditions, so every record has the length read expects.
		for (int j = 0; j < (data.mesh.getFaces().size() & 0xFFFFFFFFL); ++j)
		{
			U3dFace tmp = data.mesh.getFaces().get_Item(j).Clone();

			long nShadingId = tmp.shadingID;
			writer.writeCompressed(1, nShadingId);
			U3dAuthorMaterial material = new U3dAuthorMaterial();
			// An out-of-range shading id falls back to a newly constructed material here as well,
			// which keeps the layout of optional fields the same as in read.
			if ((nShadingId & 0xFFFFFFFFL) < (data.description.NumMaterials & 0xFFFFFFFFL))
				material = data.description.getMaterials().get_Item((int)nShadingId);

			// The argument is 1024 plus the list size, masked to 32 bits; with 10 positions it is
			// 1034, the same value read passes as 1024L + positionCount.
			writer.writeCompressed(1024L + (data.mesh.getPositions().size() & 0xFFFFFFFFL) & 0xFFFFFFFFL, tmp.Positions.A);
			if (! withoutNormals)
			{
				writer.writeCompressed(1024L + (data.mesh.getNormals().size() & 0xFFFFFFFFL) & 0xFFFFFFFFL, tmp.Normals.A);
			}

			if (material.hasDiffuseColors())
			{
				writer.writeCompressed(1024L + (data.mesh.getDiffuseColors().size() & 0xFFFFFFFFL) & 0xFFFFFFFFL, tmp.DiffuseColors.A);
			}
			if (material.hasSpecularColors())
			{
				writer.writeCompressed(1024L + (data.mesh.getSpecularColors().size() & 0xFFFFFFFFL) & 0xFFFFFFFFL, tmp.SpecularColors.A);
			}

			for (int k = 0; k < (material.getNumTextureLayers() & 0xFFFFFFFFL); ++k)
			{
				writer.writeCompressed(1024L + (data.mesh.getTexCoords().size() & 0xFFFFFFFFL) & 0xFFFFFFFFL, tmp.TexCoords.A);
			}

			writer.writeCompressed(1024L + (data.mesh.getPositions().size() & 0xFFFFFFFFL) & 0xFFFFFFFFL, tmp.Positions.B);
			if (! withoutNormals)
			{
				writer.writeCompressed(1024L + (data.mesh.getNormals().size() & 0xFFFFFFFFL) & 0xFFFFFFFFL, tmp.Normals.B);
			}

			if (material.hasDiffuseColors())
			{
				writer.writeCompressed(1024L + (data.mesh.getDiffuseColors().size() & 0xFFFFFFFFL) & 0xFFFFFFFFL, tmp.DiffuseColors.B);
			}
			if (material.hasSpecularColors())
			{
				writer.writeCompressed(1024L + (data.mesh.getSpecularColors().size() & 0xFFFFFFFFL) & 0xFFFFFFFFL, tmp.SpecularColors.B);
			}

			for (int k = 0; k < (material.getNumTextureLayers() & 0xFFFFFFFFL); ++k)
			{
				writer.writeCompressed(1024L + (data.mesh.getTexCoords().size() & 0xFFFFFFFFL) & 0xFFFFFFFFL, tmp.TexCoords.B);
			}

			writer.writeCompressed(1024L + (data.mesh.getPositions().size() & 0xFFFFFFFFL) & 0xFFFFFFFFL, tmp.Positions.C);
			if (! withoutNormals)
			{
				writer.writeCompressed(1024L + (data.mesh.getNormals().size() & 0xFFFFFFFFL) & 0xFFFFFFFFL, tmp.Normals.C);
			}

			if (material.hasDiffuseColors())
			{
				writer.writeCompressed(1024L + (data.mesh.getDiffuseColors().size() & 0xFFFFFFFFL) & 0xFFFFFFFFL, tmp.DiffuseColors.C);
			}
			if (material.hasSpecularColors())
			{
				writer.writeCompressed(1024L + (data.mesh.getSpecularColors().size() & 0xFFFFFFFFL) & 0xFFFFFFFFL, tmp.SpecularColors.C);
			}

			for (int k = 0; k < (material.getNumTextureLayers() & 0xFFFFFFFFL); ++k)
			{
				writer.writeCompressed(1024L + (data.mesh.getTexCoords().size() & 0xFFFFFFFFL) & 0xFFFFFFFFL, tmp.TexCoords.C);
			}
		}
	}
}

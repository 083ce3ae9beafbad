/*
 * Encodes and decodes the position-by-position stream of a U3D line set: each position is a
 * quantized difference from an earlier position, followed by normal differences and the lines that
 * join it to earlier positions, with colors and texture coordinates for each endpoint. buildBlocks
 * splits the positions into runs of at most 4096, writes a header (name, zero attributes, start,
 * end) for each run and calls encodeLine for every position in it. serialize reads such a header
 * and replays the same field order through serializeLine, appending everything to context.lineSet.
 * Both sides predict normals, colors and texture coordinates from averages over lines already
 * present at the predecessor position, found through the shared LineIndex, and code only the sign
 * bits and scaled magnitudes of the difference. The writer remembers the last color and texture
 * coordinate indices it emitted, so a repeated value costs only a reuse flag.
 */
package com.belvovio.metadata.internal.c.a.cd.internal.u3dblock;

import com.belvovio.metadata.internal.c.a.cd.Vector3F;
import com.belvovio.metadata.internal.c.a.cd.Vector4F;
import com.belvovio.metadata.internal.thirdparty.graphics.threed.fileformats.u3d.elements.U3dAuthorLineSetDescription;
import com.belvovio.metadata.internal.thirdparty.graphics.threed.fileformats.u3d.elements.U3dAuthorMaterial;
import com.belvovio.metadata.internal.thirdparty.graphics.threed.internal.conversion.TypeConverter;
import com.belvovio.metadata.internal.arrays.MathUtils;
import com.belvovio.metadata.internal.thirdparty.graphics.threed.internal.u3dmesh.LineIndex;
import com.belvovio.metadata.internal.thirdparty.graphics.threed.internal.u3dmesh.LineSetContext;
import com.belvovio.metadata.internal.thirdparty.graphics.threed.internal.u3dmesh.LongPair;
import com.belvovio.metadata.internal.thirdparty.graphics.threed.internal.u3dstream.U3dBitStreamReader;
import com.belvovio.metadata.internal.thirdparty.graphics.threed.internal.u3dstream.U3dBitStreamWriter;
import com.belvovio.metadata.internal.thirdparty.graphics.threed.internal.u3dstream.U3dDataBlock;
import com.belvovio.metadata.internal.thirdparty.graphics.threed.system.collections.Generic.List;

public class U3dLineSetBlockWriter extends U3dBlock
{
	/**
	 * Neighbor lookup over context.lineSet, rebuilt at the start of serialize and of buildBlocks.
	 * encodeLine and the averaging helpers reach it as this.lineIndex, because their lineIndex
	 * parameter, which holds a position index, shadows this field.
	 */
	private LineIndex lineIndex;
	/**
	 * Writer-only state: the diffuse, specular and texture coordinate indices most recently
	 * emitted as a fresh difference. encodeLine compares each endpoint's index with these to
	 * choose between flag 0 (new difference) and flag 1 (reuse). buildBlocks resets all three to
	 * 0xFFFFFFFF at the start of every block, so the first value in a block is never matched
	 * against a value from the previous block, unless an index itself equals that sentinel.
	 */
	private long lastDiffuseIndex;
	private long lastSpecularIndex;
	private long lastTexCoordIndex;
	/**
	 * Position range of the block most recently read by serialize, start inclusive and end
	 * exclusive. buildBlocks computes its own ranges and does not touch these fields.
	 */
	private long startIndex;
	private long endIndex;

	public U3dLineSetBlockWriter(LineSetContext context)
	{
		super(context);
		// buildBlocks copies this type onto every data block it emits, so each 4096-position run
		// carries the same block type.
		setBlockType(4294967103L);
	}

	public final long getStartIndex()
	{
		return startIndex;
	}

	public final void setStartIndex(long value)
	{
		startIndex = value;
	}

	public final long getEndIndex()
	{
		return endIndex;
	}

	public final void setEndIndex(long value)
	{
		endIndex = value;
	}

	@Override
	public String getName()
	{
		// The name lives on the shared line set rather than in this block, so a rename through
		// setName shows up in every block header that buildBlocks writes afterwards.
		return context.lineSet.Name;
	}

	@Override
	public void setName(String value)
	{
		context.lineSet.Name = value;
	}

	@Override
	protected void serialize(U3dBitStreamReader stream)
	{
		// The neighbor index must be rebuilt before any position is read, because serializeLine's
		// averaging helpers query it for every position after the first.
		lineIndex = new LineIndex(context.lineSet);

		// Model resource name
		String[] name = { context.lineSet.Name };
		stream.readString(name);
		context.lineSet.Name = name[0];

		// Attributes
		long[] attributes = { 0L };
		// The attributes word is read only to keep the stream aligned with the header layout. Its
		// value is discarded, which matches buildBlocks always writing 0 here.
		stream.readUInt32(attributes);

		long[] start = { startIndex };
		stream.readUInt32(start);
		startIndex = start[0];

		long[] end = { endIndex };
		stream.readUInt32(end);
		endIndex = end[0];

		// Positions are decoded in ascending order, with indices compared as unsigned 32-bit
		// values. With start 4096 and end 8192 the loop reads 4096 positions; if end is not
		// greater than start, it reads nothing.
		for (long i = startIndex; (i & 0xFFFFFFFFL) < (endIndex & 0xFFFFFFFFL); i++)
		{
			serializeLine(stream, i);

			// Refreshes the neighbor index after each position's lines have been appended. The
			// next position's predictions query it through findNeighbors.
			lineIndex.update();
			context.lineSet.normalizeNormals();
		}
	}

	@Override
	public void buildBlocks(List<U3dDataBlock>[] blocks)
	{
		blocks[0] = new List<U3dDataBlock>();
		U3dAuthorLineSetDescription lineSetDesc = context.lineSetDesc;
		lineIndex = new LineIndex(context.lineSet);
		// Normals are normalized once, before any differences are taken. The normal predictions
		// that computeVertexNormal computes below are built from these stored normals.
		context.lineSet.normalizeNormals();

		// Each block holds at most 4096 positions
		for (long i = 0, numPositions = lineSetDesc.NumPositions; (i & 0xFFFFFFFFL) < (numPositions & 0xFFFFFFFFL);)
		{
			// Each run covers at most 0x1000 positions, clamped to the total. For example, 10000
			// positions give three blocks covering [0,4096), [4096,8192) and [8192,10000).
			long nextIndex = (i & 0xFFFFFFFFL) + 0x1000L & 0xFFFFFFFFL;
			if ((nextIndex & 0xFFFFFFFFL) > (numPositions & 0xFFFFFFFFL))
			{
				nextIndex = numPositions;
			}

			U3dBitStreamWriter writer = new U3dBitStreamWriter();
			// Header fields go in the order that serialize reads them: name, attributes (always
			// 0), start index, end index.
			writer.writeString(context.lineSet.Name);
			writer.writeUInt32(0L);
			writer.writeUInt32(i);
			writer.writeUInt32(nextIndex);

			// The reuse state is reset per block because a block can be decoded on its own, and
			// its reader has no colors from an earlier block to reuse.
			lastDiffuseIndex = 0xFFFFFFFFL;
			lastSpecularIndex = 0xFFFFFFFFL;
			lastTexCoordIndex = 0xFFFFFFFFL;

			// Positions must be encoded in ascending order. Each one is predicted from the
			// position before it, and only lines to earlier positions are emitted.
			for (long k = i; (k & 0xFFFFFFFFL) < (nextIndex & 0xFFFFFFFFL); k++)
			{
				encodeLine(writer, k);
			}

			U3dDataBlock[] dataBlock = new U3dDataBlock[1];
			writer.getDataBlock(dataBlock);
			U3dDataBlock blockWriter = dataBlock[0];
			// The data block produced by the stream writer is stamped with this writer's block
			// type before it is collected into blocks[0].
			blockWriter.setBlockType(getBlockType() & 0xFFFFFFFFL);
			blocks[0].add(blockWriter);
			i = nextIndex;
		}
	}

	/**
	 * Decodes one position record written by encodeLine, reading the same fields in the same
	 * order. It appends the position, its normals and its lines to context.lineSet and increments
	 * the counters in the line set's description. The parameter lineIndex is the position index;
	 * this method itself never touches the field of the same name.
	 */
	private void serializeLine(U3dBitStreamReader stream, long lineIndex)
	{
		U3dAuthorLineSetDescription lineSetDesc = context.lineSet.getLineSetDesc();

		// Index of the position this one is predicted from
		long v1;
		// The predecessor index is read under 1024 + lineIndex, which is the same leading argument
		// encodeLine uses. Positions 0 and 1 both read under 1025: for position 1 that equals 1024
		// + 1, and for position 0 it matches encodeLine's explicit write of 0 under 1025.
		if ((lineIndex & 0xFFFFFFFFL) > 1L)
		{
			long[] value = { 0L };
			stream.readCompressedUInt32(1024L + (lineIndex & 0xFFFFFFFFL) & 0xFFFFFFFFL, value);
			v1 = value[0];
		}
		else
		{
			long[] value = { 0L };
			stream.readCompressedUInt32(1025L, value);
			v1 = value[0];
		}

		byte[] bitsValue = { 0 };
		stream.readCompressedUInt8(20L, bitsValue);
		byte bits = bitsValue[0];
		long[] i1Value = { 0L };
		stream.readCompressedUInt32(21L, i1Value);
		long i1 = i1Value[0];
		long[] i2Value = { 0L };
		stream.readCompressedUInt32(22L, i2Value);
		long i2 = i2Value[0];
		long[] i3Value = { 0L };
		stream.readCompressedUInt32(23L, i3Value);
		long i3 = i3Value[0];

		Vector3F position = new Vector3F();
		Vector3F neighbor1 = new Vector3F(0, 0, 0);

		// For position 0 the predictor stays (0,0,0), so the decoded difference is the absolute
		// position, as encodeLine wrote it.
		if ((lineIndex & 0xFFFFFFFFL) > 0L)
		{
			Vector3F[] neighborOut = { neighbor1 };
			context.lineSet.getPosition(v1, neighborOut);
			neighborOut[0].CloneTo(neighbor1);
		}

		// Dequantize the difference and add it to the predicted position
		Vector3F[] positionOut = { position };
		decodePosition(bits, i1, i2, i3, positionOut);
		positionOut[0].CloneTo(position);
		// Reconstruction is the decoded difference plus the predecessor position. For example,
		// predecessor (1,2,3) and difference (0.5,-1,0) give (1.5,1,3).
		Vector3F.op_Addition(position, neighbor1).CloneTo(position);

		// NumPositions counts the positions decoded so far. The averaging helpers return zero
		// while it is still 0.
		lineSetDesc.NumPositions += 1L;

		context.lineSet.setPosition(lineIndex, position);

		long[] normalCountValue = { 0L };
		// The count of normal differences stored for this position. encodeLine writes 2 per
		// incoming line, or 0 when the mesh has no normals.
		stream.readCompressedUInt32(40L, normalCountValue);
		long numNormalDifferences = normalCountValue[0];
		if ((numNormalDifferences & 0xFFFFFFFFL) > 0L)
		{
			Vector3F v4 = new Vector3F();
			Vector3F oldV2 = new Vector3F(0, 0, 0);
			Vector3F[] oldV2Out = { oldV2 };
			// The prediction is the combined normal at predecessor v1 over lines already read.
			// encodeLine subtracts the same prediction, so adding it back restores the stored
			// normal.
			computeVertexNormal(lineIndex, v1, oldV2Out);
			oldV2Out[0].CloneTo(oldV2);

			for (long j = 0; (j & 0xFFFFFFFFL) < (numNormalDifferences & 0xFFFFFFFFL); j++)
			{
				// The holder arrays are reused across fields. Each read overwrites the seeded
				// value, so only the stream's contents matter.
				bitsValue[0] = bits;
				stream.readCompressedUInt8(41L, bitsValue);
				bits = bitsValue[0];
				i1Value[0] = i1;
				stream.readCompressedUInt32(42L, i1Value);
				i1 = i1Value[0];
				i2Value[0] = i2;
				stream.readCompressedUInt32(43L, i2Value);
				i2 = i2Value[0];
				i3Value[0] = i3;
				stream.readCompressedUInt32(44L, i3Value);
				i3 = i3Value[0];

				// The normal difference is relative to the averaged neighbor normal
				Vector3F[] v4Out = { v4 };
				decodeNormal(bits, i1, i2, i3, v4Out);
				v4Out[0].CloneTo(v4);
				Vector3F.op_Addition(v4, oldV2).CloneTo(v4);

				// Normals are appended in stream order starting at NumNormals. encodeLine writes,
				// for neighbor m, the other end's normal and then this end's, so they land at
				// oldPos + 2m and oldPos + 2m + 1.
				context.lineSet.setNormal(lineSetDesc.NumNormals, v4.Clone());
				lineSetDesc.NumNormals += 1L;
			}
		}

		long[] lineCountValue = { 0L };
		// The number of lines that end at this position and start at an earlier one. It matches
		// numNeighbors in encodeLine.
		stream.readCompressedUInt32(1L, lineCountValue);
		long numLines = lineCountValue[0];
		if ((numLines & 0xFFFFFFFFL) > 0L)
		{
			LongPair line = new LongPair();
			long neighborIndex = 0L;
			long[] mLineCLODNVIndexBase = new long[2];
			long[] mLineCLODDIndexBase = new long[2];
			long[] mLineCLODTIndexBase = new long[2];
			long[][] mLineCLODXiIndexBase = new long[8][2];
			long newMaterialIndex = 0L;

			for (long n = 0; (n & 0xFFFFFFFFL) < (numLines & 0xFFFFFFFFL); n++)
			{
				long k = lineSetDesc.NumLines; // current line (to be appended)

				long[] materialValue = { newMaterialIndex };
				stream.readCompressedUInt32(1L, materialValue);
				newMaterialIndex = materialValue[0];
				context.lineSet.setLineMaterial(k, newMaterialIndex);

				long[] neighborValue = { neighborIndex };
				// The other endpoint's position index, read under the same leading argument as the
				// predecessor. encodeLine writes the neighbor's offset here.
				stream.readCompressedUInt32(1024L + (lineIndex & 0xFFFFFFFFL) & 0xFFFFFFFFL, neighborValue);
				neighborIndex = neighborValue[0];

				// The new line is stored as (earlier position, current position). Endpoint 0 below
				// is therefore the neighbor end and endpoint 1 is the current position, matching
				// the order in which encodeLine sends the two endpoints.
				line.set(0, neighborIndex);
				line.set(1, lineIndex);
				context.lineSet.setPositionLine(k, line.copy());

				U3dAuthorMaterial[] materialOut = { null };
				context.lineSet.getMaterial(newMaterialIndex, materialOut);
				U3dAuthorMaterial material = materialOut[0];

				// l walks the two endpoints of the line. Every per-endpoint field is read once for
				// l = 0 and once for l = 1.
				for (long l = 0; (l & 0xFFFFFFFFL) < 2L; l++)
				{
					long[] normalBaseValue = { mLineCLODNVIndexBase[(int) l] };
					// A per-endpoint normal index relative to the first normal decoded for this
					// position. It is resolved against oldPos once the line's normals are
					// assembled.
					stream.readCompressedUInt32(45L, normalBaseValue);
					mLineCLODNVIndexBase[(int) l] = normalBaseValue[0];

					byte flag = 0;
					Vector4F colorAverage = new Vector4F(0, 0, 0, 0);
					Vector4F colorDiff = new Vector4F();
					long c1 = 0L;
					long c2 = 0L;
					long c3 = 0L;
					long c4 = 0L;

					// A diffuse flag is present only when the line's material has diffuse colors;
					// encodeLine tests the same material, found through the same index. Flag 0 is
					// followed by a sign byte and four magnitudes, while any other value reuses
					// the previously decoded color.
					if (material.hasDiffuseColors())
					{
						byte[] flagValue = { 0 };
						stream.readCompressedUInt8(56L, flagValue);
						flag = flagValue[0];
						if ((flag & 0xFF) == 0)
						{
							bitsValue[0] = bits;
							stream.readCompressedUInt8(41L, bitsValue);
							bits = bitsValue[0];
							long[] c1Value = { 0L };
							stream.readCompressedUInt32(60L, c1Value);
							c1 = c1Value[0];
							long[] c2Value = { 0L };
							stream.readCompressedUInt32(61L, c2Value);
							c2 = c2Value[0];
							long[] c3Value = { 0L };
							stream.readCompressedUInt32(62L, c3Value);
							c3 = c3Value[0];
							long[] c4Value = { 0L };
							stream.readCompressedUInt32(63L, c4Value);
							c4 = c4Value[0];

							Vector4F[] averageOut = { colorAverage };
							// The diffuse prediction is the mean diffuse color at predecessor v1
							// over earlier lines, the same average that encodeLine subtracted.
							encodeColorAverage(true, lineIndex, v1, averageOut);
							averageOut[0].CloneTo(colorAverage);
							Vector4F[] diffOut = { colorDiff };
							decodeColor(true, bits, c1, c2, c3, c4, diffOut);
							diffOut[0].CloneTo(colorDiff);
							Vector4F.op_Addition(colorAverage, colorDiff).CloneTo(colorAverage);

							context.lineSet.setDiffuseColor(lineSetDesc.NumDiffuseColors, colorAverage.Clone());
							// The endpoint refers to the color just appended. NumDiffuseColors is
							// then advanced so the next new color gets the following slot.
							mLineCLODDIndexBase[(int) l] = lineSetDesc.NumDiffuseColors;
							lineSetDesc.NumDiffuseColors += 1L;
						}
						else
						{
							// Reuse the last diffuse color
							mLineCLODDIndexBase[(int) l] = (lineSetDesc.NumDiffuseColors & 0xFFFFFFFFL) - 1L & 0xFFFFFFFFL;
						}
					}

					if (material.hasSpecularColors())
					{
						byte[] flagValue = { flag };
						stream.readCompressedUInt8(56L, flagValue);
						flag = flagValue[0];
						if ((flag & 0xFF) == 0)
						{
							bitsValue[0] = bits;
							stream.readCompressedUInt8(41L, bitsValue);
							bits = bitsValue[0];
							long[] c1Value = { c1 };
							stream.readCompressedUInt32(60L, c1Value);
							c1 = c1Value[0];
							long[] c2Value = { c2 };
							stream.readCompressedUInt32(61L, c2Value);
							c2 = c2Value[0];
							long[] c3Value = { c3 };
							stream.readCompressedUInt32(62L, c3Value);
							c3 = c3Value[0];
							long[] c4Value = { c4 };
							stream.readCompressedUInt32(63L, c4Value);
							c4 = c4Value[0];

							Vector4F[] averageOut = { colorAverage };
							// The specular branch mirrors the diffuse one but uses the specular
							// scale, prediction and counter. Its indices are collected in
							// mLineCLODTIndexBase.
							encodeColorAverage(false, lineIndex, v1, averageOut);
							averageOut[0].CloneTo(colorAverage);
							Vector4F[] diffOut = { colorDiff };
							decodeColor(false, bits, c1, c2, c3, c4, diffOut);
							diffOut[0].CloneTo(colorDiff);
							Vector4F.op_Addition(colorAverage, colorDiff).CloneTo(colorAverage);

							context.lineSet.setSpecularColor(lineSetDesc.NumSpecularColors, colorAverage.Clone());
							mLineCLODTIndexBase[(int) l] = lineSetDesc.NumSpecularColors;
							lineSetDesc.NumSpecularColors += 1L;
						}
						else
						{
							// Reuse the last specular color
							mLineCLODTIndexBase[(int) l] = (lineSetDesc.NumSpecularColors & 0xFFFFFFFFL) - 1L & 0xFFFFFFFFL;
						}
					}

					// Texture coordinate fields are present only when the description already
					// holds texture coordinates. This is the same test that encodeLine applies to
					// context.lineSetDesc.
					if ((context.lineSetDesc.NumTexCoords & 0xFFFFFFFFL) > 0L)
					{
						// Per-layer indices are held in an 8-row array, so a material with more
						// than 8 texture layers is rejected before any of its fields are read.
						checkTextureLayers(material, mLineCLODXiIndexBase.length);
						Vector4F texDiff = new Vector4F();
						Vector4F texAverage = new Vector4F(0, 0, 0, 0);
						for (long layer = 0; (layer & 0xFFFFFFFFL) < (material.getNumTextureLayers() & 0xFFFFFFFFL); layer++)
						{
							byte[] flagValue = { flag };
							stream.readCompressedUInt8(39L, flagValue);
							flag = flagValue[0];
							if ((flag & 0xFF) == 0)
							{
								bitsValue[0] = bits;
								stream.readCompressedUInt8(32L, bitsValue);
								bits = bitsValue[0];
								long[] c1Value = { c1 };
								stream.readCompressedUInt32(33L, c1Value);
								c1 = c1Value[0];
								long[] c2Value = { c2 };
								stream.readCompressedUInt32(34L, c2Value);
								c2 = c2Value[0];
								long[] c3Value = { c3 };
								stream.readCompressedUInt32(35L, c3Value);
								c3 = c3Value[0];
								long[] c4Value = { c4 };
								stream.readCompressedUInt32(36L, c4Value);
								c4 = c4Value[0];

								Vector4F[] averageOut = { texAverage };
								// The prediction is the mean texture coordinate of this layer at
								// predecessor v1, matching encodeLine's call to averageTexCoord.
								averageTexCoord(layer, lineIndex, v1, averageOut);
								averageOut[0].CloneTo(texAverage);
								Vector4F[] diffOut = { texDiff };
								decodeTexCoord(bits, c1, c2, c3, c4, diffOut);
								diffOut[0].CloneTo(texDiff);
								Vector4F.op_Addition(texAverage, texDiff).CloneTo(texAverage);

								context.lineSet.setTexCoord(lineSetDesc.NumTexCoords, texAverage.Clone());
								mLineCLODXiIndexBase[(int) layer][(int) l] = lineSetDesc.NumTexCoords;
								lineSetDesc.NumTexCoords += 1L;
							}
							else
							{
								// Reuse the last texture coordinate
								mLineCLODXiIndexBase[(int) layer][(int) l] = (lineSetDesc.NumTexCoords & 0xFFFFFFFFL) - 1L & 0xFFFFFFFFL;
							}
						}
					}
				}

				if (material.HasNormals)
				{
					// Normal indices are relative to the normals read for this position
					long oldPos = (lineSetDesc.NumNormals & 0xFFFFFFFFL) - (numNormalDifferences & 0xFFFFFFFFL) & 0xFFFFFFFFL;
					line.set(0, (oldPos & 0xFFFFFFFFL) + (mLineCLODNVIndexBase[0] & 0xFFFFFFFFL) & 0xFFFFFFFFL);
					line.set(1, (oldPos & 0xFFFFFFFFL) + (mLineCLODNVIndexBase[1] & 0xFFFFFFFFL) & 0xFFFFFFFFL);
					context.lineSet.setNormalLine(k, line.copy());
				}

				// The line count is advanced only here, after k was captured, so the diffuse,
				// specular and texture lines below still address the line just appended.
				lineSetDesc.NumLines += 1L;

				if (material.hasDiffuseColors())
				{
					line.set(0, mLineCLODDIndexBase[0]);
					line.set(1, mLineCLODDIndexBase[1]);
					context.lineSet.setDiffuseLine(k, line.copy());
				}

				if (material.hasSpecularColors())
				{
					line.set(0, mLineCLODTIndexBase[0]);
					line.set(1, mLineCLODTIndexBase[1]);
					context.lineSet.setSpecularLine(k, line.copy());
				}

				if ((lineSetDesc.NumTexCoords & 0xFFFFFFFFL) > 0L)
				{
					checkTextureLayers(material, mLineCLODXiIndexBase.length);
					// One texture line is stored per layer, pairing the coordinate indices
					// collected for the two endpoints.
					for (long l = 0; (l & 0xFFFFFFFFL) < (material.getNumTextureLayers() & 0xFFFFFFFFL); l++)
					{
						line.set(0, mLineCLODXiIndexBase[(int) l][0]);
						line.set(1, mLineCLODXiIndexBase[(int) l][1]);
						context.lineSet.setTexLine(l, k, line.copy());
					}
				}
			}
		}
	}

	/**
	 * Throws IllegalArgumentException when the material's layer count, compared as unsigned, is
	 * greater than maxLayers. Both callers pass 8, the row count of the per-layer index array.
	 */
	private static void checkTextureLayers(U3dAuthorMaterial material, int maxLayers)
	{
		if ((material.getNumTextureLayers() & 0xFFFFFFFFL) > maxLayers)
		{
			throw new IllegalArgumentException("Texture layer count exceeds the supported number of layers");
		}
	}

	/**
	 * Dequantizes a position difference. Bits 0, 1 and 2 of bits carry the signs of X, Y and Z,
	 * and each magnitude is multiplied by m_vertexScale. For example, bits 0b101 with magnitudes
	 * 3, 4, 5 and scale s give (-3s, 4s, -5s).
	 */
	private void decodePosition(byte bits, long i1, long i2, long i3, Vector3F[] outArray)
	{
		outArray[0] = new Vector3F();
		outArray[0].X = (bits & 0xFF & 0x1) > 0 ? -context.m_vertexScale * (i1 & 0xFFFFFFFFL) : context.m_vertexScale * (i1 & 0xFFFFFFFFL);
		outArray[0].Y = (bits & 0xFF & 0x2) > 0 ? -context.m_vertexScale * (i2 & 0xFFFFFFFFL) : context.m_vertexScale * (i2 & 0xFFFFFFFFL);
		outArray[0].Z = (bits & 0xFF & 0x4) > 0 ? -context.m_vertexScale * (i3 & 0xFFFFFFFFL) : context.m_vertexScale * (i3 & 0xFFFFFFFFL);
	}

	/**
	 * Same layout as decodePosition but scaled by m_normalScale. serializeLine adds the result to
	 * the predicted normal.
	 */
	private void decodeNormal(byte bits, long i1, long i2, long i3, Vector3F[] outArray)
	{
		outArray[0] = new Vector3F();
		outArray[0].X = (bits & 0xFF & 0x1) > 0 ? -context.m_normalScale * (i1 & 0xFFFFFFFFL) : context.m_normalScale * (i1 & 0xFFFFFFFFL);
		outArray[0].Y = (bits & 0xFF & 0x2) > 0 ? -context.m_normalScale * (i2 & 0xFFFFFFFFL) : context.m_normalScale * (i2 & 0xFFFFFFFFL);
		outArray[0].Z = (bits & 0xFF & 0x4) > 0 ? -context.m_normalScale * (i3 & 0xFFFFFFFFL) : context.m_normalScale * (i3 & 0xFFFFFFFFL);
	}

	/**
	 * Four-component version for colors: bit 3 carries the sign of alpha. The scale comes from the
	 * diffuse or the specular factor, according to isDiffuse.
	 */
	private void decodeColor(boolean isDiffuse, byte bits, long i1, long i2,
			long i3, long i4, Vector4F[] outArray)
	{
		float colorScale = isDiffuse ?
				context.m_diffuseColorScale : context.m_specularScale;
		outArray[0] = new Vector4F();
		outArray[0].setR((bits & 0xFF & 0x1) > 0 ? -colorScale * (i1 & 0xFFFFFFFFL) : colorScale * (i1 & 0xFFFFFFFFL));
		outArray[0].setG((bits & 0xFF & 0x2) > 0 ? -colorScale * (i2 & 0xFFFFFFFFL) : colorScale * (i2 & 0xFFFFFFFFL));
		outArray[0].setB((bits & 0xFF & 0x4) > 0 ? -colorScale * (i3 & 0xFFFFFFFFL) : colorScale * (i3 & 0xFFFFFFFFL));
		outArray[0].setA((bits & 0xFF & 0x8) > 0 ? -colorScale * (i4 & 0xFFFFFFFFL) : colorScale * (i4 & 0xFFFFFFFFL));
	}

	/**
	 * Same four-sign layout as decodeColor, with every component scaled by m_texScale.
	 */
	private void decodeTexCoord(byte bits, long i1, long i2, long i3, long i4, Vector4F[] outArray)
	{
		outArray[0] = new Vector4F();
		outArray[0].setR((bits & 0xFF & 0x1) > 0 ? -context.m_texScale * (i1 & 0xFFFFFFFFL) : context.m_texScale * (i1 & 0xFFFFFFFFL));
		outArray[0].setG((bits & 0xFF & 0x2) > 0 ? -context.m_texScale * (i2 & 0xFFFFFFFFL) : context.m_texScale * (i2 & 0xFFFFFFFFL));
		outArray[0].setB((bits & 0xFF & 0x4) > 0 ? -context.m_texScale * (i3 & 0xFFFFFFFFL) : context.m_texScale * (i3 & 0xFFFFFFFFL));
		outArray[0].setA((bits & 0xFF & 0x8) > 0 ? -context.m_texScale * (i4 & 0xFFFFFFFFL) : context.m_texScale * (i4 & 0xFFFFFFFFL));
	}

	/**
	 * Writes one position record that serializeLine can decode: the predecessor index, the
	 * quantized position difference, the normal differences, then each line from an earlier
	 * position with its material, other endpoint and per-endpoint attributes. The parameter
	 * lineIndex is the position index; the neighbor lookup is reached through this.lineIndex.
	 */
	private void encodeLine(U3dBitStreamWriter writer, long lineIndex)
	{
		Vector3F position = new Vector3F();
		Vector3F neighbor1 = new Vector3F();
		Vector3F delta = new Vector3F();

		U3dAuthorLineSetDescription lineSetDesc = context.lineSetDesc;

		// The first position is written as is, without neighbors
		if ((lineIndex & 0xFFFFFFFFL) == 0L)
		{
			// Position 0 has no predecessor. The reader reads this value under 1025 and ignores it
			// for position 0.
			writer.writeCompressedUInt32(1025L, 0L);

			Vector3F[] neighborOut = { neighbor1 };
			context.lineSet.getPosition(0L, neighborOut);
			neighborOut[0].CloneTo(neighbor1);

			byte[] bitsOut = { 0 };
			long[] i1Out = { 0L };
			long[] i2Out = { 0L };
			long[] i3Out = { 0L };
			encodePosition(neighbor1.Clone(), bitsOut, i1Out, i2Out, i3Out);

			writer.writeCompressedUInt8(20L, bitsOut[0]);
			writer.writeCompressedUInt32(21L, i1Out[0]);
			writer.writeCompressedUInt32(22L, i2Out[0]);
			writer.writeCompressedUInt32(23L, i3Out[0]);
			// Position 0 is written with no normal differences and no lines, because no earlier
			// position can be the other end of a line ending here.
			writer.writeCompressedUInt32(40L, 0L);
			writer.writeCompressedUInt32(1L, 0L);

			return;
		}

		// Each position is predicted from the one before it
		long v1 = (lineIndex & 0xFFFFFFFFL) - 1L & 0xFFFFFFFFL;
		// The writer always predicts from the immediately preceding position. For position 5, it
		// writes 4 under 1029.
		writer.writeCompressedUInt32(1024L + (lineIndex & 0xFFFFFFFFL) & 0xFFFFFFFFL, v1);

		Vector3F[] neighborOut = { neighbor1 };
		context.lineSet.getPosition(lineIndex, neighborOut);
		neighborOut[0].CloneTo(neighbor1);

		Vector3F[] deltaOut = { delta };
		context.lineSet.getPosition(v1, deltaOut);
		deltaOut[0].CloneTo(delta);

		// The difference is the current position minus the predecessor; serializeLine adds the
		// predecessor back.
		Vector3F.op_Subtraction(neighbor1, delta).CloneTo(position);

		byte[] bitsOut = { 0 };
		long[] i1Out = { 0L };
		long[] i2Out = { 0L };
		long[] i3Out = { 0L };
		encodePosition(position.Clone(), bitsOut, i1Out, i2Out, i3Out);
		byte differenceBits = bitsOut[0];
		long i1 = i1Out[0];
		long i2 = i2Out[0];
		long i3 = i3Out[0];

		writer.writeCompressedUInt8(20L, differenceBits);
		writer.writeCompressedUInt32(21L, i1);
		writer.writeCompressedUInt32(22L, i2);
		writer.writeCompressedUInt32(23L, i3);

		// Keep only the neighbor lines that were already written
		List<Long>[] indicesOut = new List[] { null };
		List<Long>[] offsetsOut = new List[] { null };
		this.lineIndex.findNeighbors(lineIndex, indicesOut, offsetsOut);
		List<Long> neighborIndices = indicesOut[0];
		List<Long> neighborOffsets = offsetsOut[0];
		List<Long> modifierList = new List<>();
		List<Long> offsetModifierList = new List<>();
		int size = neighborIndices.size();
		long numNeighbors = 0L;
		for (int m = 0; m < size; m++)
		{
			// Only lines whose other end has a lower index are kept. Each line is therefore
			// emitted exactly once, while its later endpoint is being written, and the reader
			// rebuilds it there.
			if ((neighborOffsets.get_Item(m) & 0xFFFFFFFFL) < (lineIndex & 0xFFFFFFFFL))
			{
				modifierList.addItem(neighborIndices.get_Item(m));
				offsetModifierList.addItem(neighborOffsets.get_Item(m));
				numNeighbors += 1L;
			}
		}

		// Normals are sent only if the mesh has any; otherwise a count of 0 tells the reader to
		// skip the normal fields.
		if ((lineSetDesc.NumNormals & 0xFFFFFFFFL) > 0L)
		{
			Vector3F normalDelta = new Vector3F();
			Vector3F vertexNormal = new Vector3F();
			Vector3F[] vertexNormalOut = { vertexNormal };
			computeVertexNormal(lineIndex, v1, vertexNormalOut);
			vertexNormalOut[0].CloneTo(vertexNormal);

			// Two normal differences per neighbor line
			writer.writeCompressedUInt32(40L, (numNeighbors & 0xFFFFFFFFL) * 2L & 0xFFFFFFFFL);

			for (int m = 0; m < (numNeighbors & 0xFFFFFFFFL); m++)
			{
				LongPair searchPair = new LongPair();
				Vector3F normal_V1 = new Vector3F();
				Vector3F normal_V2 = new Vector3F();
				long n = modifierList.get_Item(m);

				LongPair[] pairOut = { searchPair };
				context.lineSet.getPositionLine(n, pairOut);
				pairOut[0].copyTo(searchPair);
				long o = searchPair.first;
				pairOut[0] = searchPair;
				context.lineSet.getNormalLine(n, pairOut);
				pairOut[0].copyTo(searchPair);

				// The normal line is stored in the same endpoint order as the position line. When
				// the line's first position is this one, the first normal belongs here (V1) and
				// the second to the other end (V2); otherwise the roles swap.
				if (o == lineIndex)
				{
					Vector3F[] normalOut1 = { normal_V1 };
					context.lineSet.getNormal(searchPair.first, normalOut1);
					normalOut1[0].CloneTo(normal_V1);
					Vector3F[] normalOut2 = { normal_V2 };
					context.lineSet.getNormal(searchPair.second, normalOut2);
					normalOut2[0].CloneTo(normal_V2);
				}
				else
				{
					Vector3F[] normalOut1 = { normal_V1 };
					context.lineSet.getNormal(searchPair.second, normalOut1);
					normalOut1[0].CloneTo(normal_V1);
					Vector3F[] normalOut2 = { normal_V2 };
					context.lineSet.getNormal(searchPair.first, normalOut2);
					normalOut2[0].CloneTo(normal_V2);
				}

				// The other end's normal is written first and this end's second, matching the 2m
				// and 2m + 1 bases written later for endpoints 0 and 1.
				Vector3F.op_Subtraction(normal_V2, vertexNormal).CloneTo(normalDelta);
				encodeNormal(normalDelta.Clone(), bitsOut, i1Out, i2Out, i3Out);
				differenceBits = bitsOut[0];
				i1 = i1Out[0];
				i2 = i2Out[0];
				i3 = i3Out[0];
				writer.writeCompressedUInt8(41L, differenceBits);
				writer.writeCompressedUInt32(42L, i1);
				writer.writeCompressedUInt32(43L, i2);
				writer.writeCompressedUInt32(44L, i3);

				Vector3F.op_Subtraction(normal_V1, vertexNormal).CloneTo(normalDelta);
				encodeNormal(normalDelta.Clone(), bitsOut, i1Out, i2Out, i3Out);
				differenceBits = bitsOut[0];
				i1 = i1Out[0];
				i2 = i2Out[0];
				i3 = i3Out[0];
				writer.writeCompressedUInt8(41L, differenceBits);
				writer.writeCompressedUInt32(42L, i1);
				writer.writeCompressedUInt32(43L, i2);
				writer.writeCompressedUInt32(44L, i3);
			}
		}
		else
		{
			writer.writeCompressedUInt32(40L, 0L);
		}

		// The line count comes after all normals. serializeLine needs the full normal run before
		// it can resolve the per-line normal bases.
		writer.writeCompressedUInt32(1L, numNeighbors);

		for (int m = 0; m < (numNeighbors & 0xFFFFFFFFL); m++)
		{
			long n = modifierList.get_Item(m);

			long[] materialOut = { 0L };
			context.lineSet.getLineMaterial(n, materialOut);
			long materialIndex = materialOut[0];
			writer.writeCompressedUInt32(1L, materialIndex);

			// The neighbor offset is the other endpoint's position index. serializeLine stores it
			// as the first position of the rebuilt line.
			writer.writeCompressedUInt32(1024L + (lineIndex & 0xFFFFFFFFL) & 0xFFFFFFFFL,
					offsetModifierList.get_Item(m).longValue());

			long diffuseIndex1 = 0L;
			long diffuseIndex2 = 0L;
			long specularIndex1 = 0L;
			long specularIndex2 = 0L;
			U3dAuthorMaterial[] materials = { null };
			context.lineSet.getMaterial(materialIndex, materials);
			U3dAuthorMaterial neighborMaterial = materials[0];

			// Attribute indices are looked up only for the attribute kinds the neighbor's material
			// has, the same material test the reader applies.
			if (neighborMaterial.hasDiffuseColors())
			{
				long[] out1 = { 0L };
				long[] out2 = { 0L };
				getLineIndices(n, lineIndex, 1, out1, out2);
				diffuseIndex1 = out1[0];
				diffuseIndex2 = out2[0];
			}

			if (neighborMaterial.hasSpecularColors())
			{
				long[] out1 = { 0L };
				long[] out2 = { 0L };
				getLineIndices(n, lineIndex, 2, out1, out2);
				specularIndex1 = out1[0];
				specularIndex2 = out2[0];
			}

			for (long l = 0; (l & 0xFFFFFFFFL) < 2L; l++)
			{
				// The relative normal base for endpoint l of neighbor m is 2m + l. For neighbor 2,
				// the bases are 4 for the other end and 5 for this end.
				writer.writeCompressedUInt32(45L, 2 * m + (l & 0xFFFFFFFFL) & 0xFFFFFFFFL);

				Vector4F colorAverage = new Vector4F(0, 0, 0, 0);
				Vector4F colorDiff = new Vector4F();
				Vector4F color = new Vector4F(0, 0, 0, 0);
				long c1 = 0L;
				long c2 = 0L;
				long c3 = 0L;
				long c4 = 0L;

				// A flag of 1 reuses the last written color, 0 writes a new difference
				if (neighborMaterial.hasDiffuseColors())
				{
					int flag = 1;
					// Endpoint 0 is the other end, so it uses diffuseIndex2; endpoint 1 is this
					// position, so it uses diffuseIndex1. A fresh difference is written only when
					// the index differs from the last one emitted in this block.
					if ((l & 0xFFFFFFFFL) == 0L)
					{
						if ((lastDiffuseIndex & 0xFFFFFFFFL) != (diffuseIndex2 & 0xFFFFFFFFL))
						{
							Vector4F[] colorOut = { color };
							context.lineSet.getDiffuseColor(diffuseIndex2, colorOut);
							colorOut[0].CloneTo(color);
							Vector4F[] averageOut = { colorAverage };
							encodeColorAverage(true, lineIndex, v1, averageOut);
							averageOut[0].CloneTo(colorAverage);
							flag = 0;
							// Remembering the emitted index lets a following endpoint, or a later
							// line in the same block, that shares this color send flag 1 instead
							// of another difference.
							lastDiffuseIndex = diffuseIndex2;
						}
					}
					else if ((lastDiffuseIndex & 0xFFFFFFFFL) != (diffuseIndex1 & 0xFFFFFFFFL))
					{
						Vector4F[] colorOut = { color };
						context.lineSet.getDiffuseColor(diffuseIndex1, colorOut);
						colorOut[0].CloneTo(color);
						Vector4F[] averageOut = { colorAverage };
						encodeColorAverage(true, lineIndex, v1, averageOut);
						averageOut[0].CloneTo(colorAverage);
						flag = 0;
						lastDiffuseIndex = diffuseIndex1;
					}

					writer.writeCompressedUInt8(56L, (byte) flag);

					if ((flag & 0xFF) == 0)
					{
						// The coded value is the stored color minus the mean diffuse color at
						// predecessor v1, the same prediction serializeLine adds back.
						Vector4F.op_Subtraction(color, colorAverage).CloneTo(colorDiff);
						bitsOut[0] = differenceBits;
						long[] c1Out = { 0L };
						long[] c2Out = { 0L };
						long[] c3Out = { 0L };
						long[] c4Out = { 0L };
						encodeColor(true, colorDiff.Clone(), bitsOut, c1Out, c2Out, c3Out, c4Out);
						differenceBits = bitsOut[0];
						c1 = c1Out[0];
						c2 = c2Out[0];
						c3 = c3Out[0];
						c4 = c4Out[0];
						writer.writeCompressedUInt8(41L, differenceBits);
						writer.writeCompressedUInt32(60L, c1);
						writer.writeCompressedUInt32(61L, c2);
						writer.writeCompressedUInt32(62L, c3);
						writer.writeCompressedUInt32(63L, c4);
					}
				}

				if (neighborMaterial.hasSpecularColors())
				{
					// Same reuse scheme as diffuse, tracked separately through lastSpecularIndex
					// and coded with the specular max value.
					int flag = 1;
					if ((l & 0xFFFFFFFFL) == 0L)
					{
						if ((lastSpecularIndex & 0xFFFFFFFFL) != (specularIndex2 & 0xFFFFFFFFL))
						{
							Vector4F[] colorOut = { color };
							context.lineSet.getSpecularColor(specularIndex2, colorOut);
							colorOut[0].CloneTo(color);
							Vector4F[] averageOut = { colorAverage };
							encodeColorAverage(false, lineIndex, v1, averageOut);
							averageOut[0].CloneTo(colorAverage);
							flag = 0;
							lastSpecularIndex = specularIndex2;
						}
					}
					else if ((lastSpecularIndex & 0xFFFFFFFFL) != (specularIndex1 & 0xFFFFFFFFL))
					{
						Vector4F[] colorOut = { color };
						context.lineSet.getSpecularColor(specularIndex1, colorOut);
						colorOut[0].CloneTo(color);
						Vector4F[] averageOut = { colorAverage };
						encodeColorAverage(false, lineIndex, v1, averageOut);
						averageOut[0].CloneTo(colorAverage);
						flag = 0;
						lastSpecularIndex = specularIndex1;
					}

					writer.writeCompressedUInt8(56L, (byte) flag);

					if ((flag & 0xFF) == 0)
					{
						Vector4F.op_Subtraction(color, colorAverage).CloneTo(colorDiff);
						bitsOut[0] = differenceBits;
						long[] c1Out = { c1 };
						long[] c2Out = { c2 };
						long[] c3Out = { c3 };
						long[] c4Out = { c4 };
						encodeColor(false, colorDiff.Clone(), bitsOut, c1Out, c2Out, c3Out, c4Out);
						differenceBits = bitsOut[0];
						c1 = c1Out[0];
						c2 = c2Out[0];
						c3 = c3Out[0];
						c4 = c4Out[0];
						writer.writeCompressedUInt8(41L, differenceBits);
						writer.writeCompressedUInt32(60L, c1);
						writer.writeCompressedUInt32(61L, c2);
						writer.writeCompressedUInt32(62L, c3);
						writer.writeCompressedUInt32(63L, c4);
					}
				}

				if ((lineSetDesc.NumTexCoords & 0xFFFFFFFFL) > 0L)
				{
					long texIndex2 = 0L;
					long texIndex1 = 0L;
					Vector4F texCoord = new Vector4F(0, 0, 0, 0);
					Vector4F tcAverage = new Vector4F(0, 0, 0, 0);
					Vector4F tcDelta = new Vector4F();
					// Each texture layer is flagged separately, but all layers share
					// lastTexCoordIndex. An index repeated across layers is therefore also sent as
					// a reuse.
					for (long layer = 0; (layer & 0xFFFFFFFFL) < (neighborMaterial.getNumTextureLayers() & 0xFFFFFFFFL); layer++)
					{
						long[] out1 = { texIndex1 };
						long[] out2 = { texIndex2 };
						getTexLineIndices(layer, n, lineIndex, out1, out2);
						texIndex1 = out1[0];
						texIndex2 = out2[0];

						int flag = 1;
						if ((l & 0xFFFFFFFFL) == 0L)
						{
							if ((lastTexCoordIndex & 0xFFFFFFFFL) != (texIndex2 & 0xFFFFFFFFL))
							{
								Vector4F[] texOut = { texCoord };
								context.lineSet.getTexCoord(texIndex2, texOut);
								texOut[0].CloneTo(texCoord);
								Vector4F[] averageOut = { tcAverage };
								averageTexCoord(layer, lineIndex, v1, averageOut);
								averageOut[0].CloneTo(tcAverage);
								flag = 0;
								lastTexCoordIndex = texIndex2;
							}
						}
						else if ((lastTexCoordIndex & 0xFFFFFFFFL) != (texIndex1 & 0xFFFFFFFFL))
						{
							Vector4F[] texOut = { texCoord };
							context.lineSet.getTexCoord(texIndex1, texOut);
							texOut[0].CloneTo(texCoord);
							Vector4F[] averageOut = { tcAverage };
							averageTexCoord(layer, lineIndex, v1, averageOut);
							averageOut[0].CloneTo(tcAverage);
							flag = 0;
							lastTexCoordIndex = texIndex1;
						}

						writer.writeCompressedUInt8(39L, (byte) flag);

						if ((flag & 0xFF) == 0)
						{
							// The difference is the stored texture coordinate minus the layer's
							// mean at predecessor v1.
							Vector4F.op_Subtraction(texCoord, tcAverage).CloneTo(tcDelta);
							bitsOut[0] = differenceBits;
							long[] c1Out = { c1 };
							long[] c2Out = { c2 };
							long[] c3Out = { c3 };
							long[] c4Out = { c4 };
							encodeTexCoord(tcDelta.Clone(), bitsOut, c1Out, c2Out, c3Out, c4Out);
							differenceBits = bitsOut[0];
							c1 = c1Out[0];
							c2 = c2Out[0];
							c3 = c3Out[0];
							c4 = c4Out[0];
							writer.writeCompressedUInt8(32L, differenceBits);
							writer.writeCompressedUInt32(33L, c1);
							writer.writeCompressedUInt32(34L, c2);
							writer.writeCompressedUInt32(35L, c3);
							writer.writeCompressedUInt32(36L, c4);
						}
					}
				}
			}
		}
	}

	/**
	 * Quantizes a position difference for decodePosition. A round trip yields m_vertexScale ×
	 * m_vertexMaxValue × |d| per axis, with the stored sign. The 0.5 offset rounds the scaled
	 * magnitude when the conversion drops the fraction.
	 */
	private void encodePosition(Vector3F d1, byte[] differenceBits,
			long[] i1, long[] i2, long[] i3)
	{
		// Sign bits go into differenceBits, the magnitudes are quantized
		differenceBits[0] = (byte)((d1.X < (float)0 ? 1 : 0) |
				(d1.Y < (float)0 ? 1 : 0) << 1 |
				(d1.Z < (float)0 ? 1 : 0) << 2);
		i1[0] = TypeConverter.toUInt32(0.5f + context.m_vertexMaxValue *
				MathUtils.abs(d1.X));
		i2[0] = TypeConverter.toUInt32(0.5f + context.m_vertexMaxValue *
				MathUtils.abs(d1.Y));
		i3[0] = TypeConverter.toUInt32(0.5f + context.m_vertexMaxValue * MathUtils.abs(d1.Z));
	}

	/**
	 * Same quantization as encodePosition, using m_normalMaxValue. decodeNormal scales back with
	 * m_normalScale.
	 */
	private void encodeNormal(Vector3F d1, byte[] differenceBits, long[] i1,
			long[] i2, long[] i3)
	{
		differenceBits[0] = (byte)((d1.X < (float)0 ? 1 : 0) |
				(d1.Y < (float)0 ? 1 : 0) << 1 |
				(d1.Z < (float)0 ? 1 : 0) << 2);
		i1[0] = TypeConverter.toUInt32(0.5f + context.m_normalMaxValue *
				MathUtils.abs(d1.X));
		i2[0] = TypeConverter.toUInt32(0.5f + context.m_normalMaxValue *
				MathUtils.abs(d1.Y));
		i3[0] = TypeConverter.toUInt32(0.5f + context.m_normalMaxValue * MathUtils.abs(d1.Z));
	}

	private void encodeColor(boolean isDiffuse, Vector4F d1,
			byte[] differenceBits, long[] i1, long[] i2, long[] i3, long[] i4)
	{
		// The quantization range is chosen per color kind, mirroring the scale that decodeColor
		// picks for the same isDiffuse value.
		float colorMaxValue = isDiffuse ?
				context.m_diffuseColorMaxValue : context.m_specularColorMaxValue;
		differenceBits[0] = (byte)((d1.getR() < (float)0 ? 1 : 0) |
				(d1.getG() < (float)0 ? 1 : 0) << 1 |
				(d1.getB() < (float)0 ? 1 : 0) << 2 |
				(d1.getA() < (float)0 ? 1 : 0) << 3);
		i1[0] = TypeConverter.toUInt32(0.5f + colorMaxValue *
				MathUtils.abs(d1.getR()));
		i2[0] = TypeConverter.toUInt32(0.5f + colorMaxValue *
				MathUtils.abs(d1.getG()));
		i3[0] = TypeConverter.toUInt32(0.5f + colorMaxValue *
				MathUtils.abs(d1.getB()));
		i4[0] = TypeConverter.toUInt32(0.5f + colorMaxValue * MathUtils.abs(d1.getA()));
	}

	/**
	 * Four-component quantization for texture coordinate differences using m_texCoordMaxValue. Bit
	 * 3 of the sign byte covers the fourth component.
	 */
	private void encodeTexCoord(Vector4F d1, byte[] differenceBits,
			long[] i1, long[] i2, long[] i3, long[] i4)
	{
		differenceBits[0] = (byte)((d1.getR() < (float)0 ? 1 : 0) |
				(d1.getG() < (float)0 ? 1 : 0) << 1 |
				(d1.getB() < (float)0 ? 1 : 0) << 2 |
				(d1.getA() < (float)0 ? 1 : 0) << 3);
		i1[0] = TypeConverter.toUInt32(0.5f + context.m_texCoordMaxValue *
				MathUtils.abs(d1.getR()));
		i2[0] = TypeConverter.toUInt32(0.5f + context.m_texCoordMaxValue *
				MathUtils.abs(d1.getG()));
		i3[0] = TypeConverter.toUInt32(0.5f + context.m_texCoordMaxValue *
				MathUtils.abs(d1.getB()));
		i4[0] = TypeConverter.toUInt32(0.5f + context.m_texCoordMaxValue *
				MathUtils.abs(d1.getA()));
	}

	/**
	 * Looks up line newIndex's attribute pair (chosen by matches) and orders it by endpoint, using
	 * the line's first position as the reference. With an unknown matches value, the pair keeps
	 * the fields of a freshly constructed LongPair.
	 */
	private void getLineIndices(long newIndex, long lineIndex, int matches, long[] out1,
			long[] out2)
	{
		LongPair idxPair = new LongPair();
		LongPair newPair = new LongPair();

		LongPair[] idxOut = { idxPair };
		context.lineSet.getPositionLine(newIndex, idxOut);
		idxOut[0].copyTo(idxPair);
		long v1 = idxPair.first;

		// 0 = normals, 1 = diffuse colors, 2 = specular colors
		switch (matches)
		{
		case 0:
		{
			LongPair[] newOut = { newPair };
			context.lineSet.getNormalLine(newIndex, newOut);
			newOut[0].copyTo(newPair);
			break;
		}
		case 1:
		{
			LongPair[] newOut = { newPair };
			context.lineSet.getDiffuseLine(newIndex, newOut);
			newOut[0].copyTo(newPair);
			break;
		}
		case 2:
		{
			LongPair[] newOut = { newPair };
			context.lineSet.getSpecularLine(newIndex, newOut);
			newOut[0].copyTo(newPair);
			break;
		}
		default:
			break;
		}

		// out1 gets the index at the vertex lineIndex, out2 the one at the other end
		if (v1 == lineIndex)
		{
			out1[0] = newPair.first;
			out2[0] = newPair.second;
		}
		else
		{
			out1[0] = newPair.second;
			out2[0] = newPair.first;
		}
	}

	/**
	 * Same endpoint ordering as getLineIndices, applied to the texture line of layer curLayer.
	 */
	private void getTexLineIndices(long curLayer, long newIndex,
			long lineIndex, long[] out1, long[] out2)
	{
		LongPair idxPair = new LongPair();
		LongPair newPair = new LongPair();

		LongPair[] idxOut = { idxPair };
		context.lineSet.getPositionLine(newIndex, idxOut);
		idxOut[0].copyTo(idxPair);
		long v1 = idxPair.first;

		LongPair[] newOut = { newPair };
		context.lineSet.getTexLine(curLayer, newIndex, newOut);
		newOut[0].copyTo(newPair);

		if (v1 == lineIndex)
		{
			out1[0] = newPair.first;
			out2[0] = newPair.second;
		}
		else
		{
			out1[0] = newPair.second;
			out2[0] = newPair.first;
		}
	}

	/**
	 * Combines the normals at position newIndex over lines whose other end lies below lineIndex.
	 * Each line contributes the normal of its endpoint at newIndex; the sum is then passed through
	 * normalized(). For example, contributions (1,0,0) and (0,1,0) sum to (1,1,0) before that
	 * step. The result is (0,0,0) when the set has no lines or positions, when lineIndex is 0, or
	 * when no qualifying line exists.
	 */
	private void computeVertexNormal(long lineIndex, long newIndex,
			Vector3F[] customNormal)
	{
		customNormal[0] = new Vector3F(0, 0, 0);

		U3dAuthorLineSetDescription desc = context.lineSet.getLineSetDesc();
		if ((desc.NumLines & 0xFFFFFFFFL) == 0L || (desc.NumPositions & 0xFFFFFFFFL) == 0L)
		{
			return;
		}

		if ((lineIndex & 0xFFFFFFFFL) == 0L)
		{
			return;
		}

		List<Long>[] tempOut = new List[] { null };
		List<Long>[] newIndicesOut = new List[] { null };
		// Neighbors are found at newIndex, the predecessor, while the filter below uses lineIndex.
		// Only lines the reader has already rebuilt when it decodes lineIndex contribute, so both
		// sides compute the same prediction.
		this.lineIndex.findNeighbors(newIndex, tempOut, newIndicesOut);
		List<Long> temp = tempOut[0];
		List<Long> newIndices = newIndicesOut[0];
		List<Long> modifierList = new List<>();
		List<Long> offsetModifierList = new List<>();

		int m = temp.size();
		if (m == 0)
		{
			return;
		}

		// Keep only the lines that were already written
		int l = 0;
		for (int k = 0; k < m; k++)
		{
			if ((newIndices.get_Item(k) & 0xFFFFFFFFL) < (lineIndex & 0xFFFFFFFFL))
			{
				modifierList.addItem(temp.get_Item(k));
				offsetModifierList.addItem(newIndices.get_Item(k));
				l++;
			}
		}

		if (l == 0)
		{
			return;
		}

		// Sum the normals of the incident lines at this vertex
		for (int k = 0; k < l; k++)
		{
			LongPair searchPair = new LongPair();
			Vector3F normal = new Vector3F();
			long n = modifierList.get_Item(k);

			LongPair[] pairOut = { searchPair };
			context.lineSet.getPositionLine(n, pairOut);
			pairOut[0].copyTo(searchPair);
			long o = searchPair.first;
			pairOut[0] = searchPair;
			context.lineSet.getNormalLine(n, pairOut);
			pairOut[0].copyTo(searchPair);

			// The line's endpoint order decides which of its two normals belongs to newIndex.
			if (o == newIndex)
			{
				Vector3F[] normalOut = { normal };
				context.lineSet.getNormal(searchPair.first, normalOut);
				normalOut[0].CloneTo(normal);
			}
			else
			{
				Vector3F[] normalOut = { normal };
				context.lineSet.getNormal(searchPair.second, normalOut);
				normalOut[0].CloneTo(normal);
			}

			Vector3F.op_Addition(customNormal[0], normal).CloneTo(customNormal[0]);
		}

		customNormal[0].normalized().CloneTo(customNormal[0]);
	}

	/**
	 * Averages the diffuse or specular colors that earlier lines hold at position newIndex, using
	 * the same filter as computeVertexNormal. Unlike the normal, the sum is divided by the count.
	 * For example, (1,0,0,1) and (0,1,0,1) give (0.5,0.5,0,1). It returns zero for the same early
	 * cases, and also when no colors of the requested kind exist yet.
	 */
	private void encodeColorAverage(boolean isDiffuse, long lineIndex,
			long newIndex, Vector4F[] customColor)
	{
		customColor[0] = new Vector4F(0f, 0f, 0f, 0f);

		U3dAuthorLineSetDescription desc = context.lineSet.getLineSetDesc();
		if ((desc.NumLines & 0xFFFFFFFFL) == 0L || (desc.NumPositions & 0xFFFFFFFFL) == 0L)
		{
			return;
		}

		if ((lineIndex & 0xFFFFFFFFL) == 0L)
		{
			return;
		}

		if ((desc.NumDiffuseColors & 0xFFFFFFFFL) == 0L && isDiffuse
				|| (desc.NumSpecularColors & 0xFFFFFFFFL) == 0L && !isDiffuse)
		{
			return;
		}

		List<Long>[] tempOut = new List[] { null };
		List<Long>[] newIndicesOut = new List[] { null };
		this.lineIndex.findNeighbors(newIndex, tempOut, newIndicesOut);
		List<Long> temp = tempOut[0];
		List<Long> newIndices = newIndicesOut[0];
		List<Long> modifierList = new List<>();
		List<Long> offsetModifierList = new List<>();

		int m = temp.size();
		if (m == 0)
		{
			return;
		}

		int l = 0;
		for (int k = 0; k < m; k++)
		{
			if ((newIndices.get_Item(k) & 0xFFFFFFFFL) < (lineIndex & 0xFFFFFFFFL))
			{
				modifierList.addItem(temp.get_Item(k));
				offsetModifierList.addItem(newIndices.get_Item(k));
				l++;
			}
		}

		if (l == 0)
		{
			return;
		}

		for (int k = 0; k < l; k++)
		{
			LongPair searchPair = new LongPair();
			Vector4F colorVector = new Vector4F();
			long n = modifierList.get_Item(k);

			LongPair[] pairOut = { searchPair };
			context.lineSet.getPositionLine(n, pairOut);
			pairOut[0].copyTo(searchPair);
			long o = searchPair.first;

			if (isDiffuse)
			{
				pairOut[0] = searchPair;
				context.lineSet.getDiffuseLine(n, pairOut);
				pairOut[0].copyTo(searchPair);
			}
			else
			{
				pairOut[0] = searchPair;
				context.lineSet.getSpecularLine(n, pairOut);
				pairOut[0].copyTo(searchPair);
			}

			long colorIndex;
			// The color index is taken from the endpoint that equals newIndex, using the position
			// line's first position as the reference.
			if (o == newIndex)
			{
				colorIndex = searchPair.first;
			}
			else
			{
				colorIndex = searchPair.second;
			}

			if (isDiffuse)
			{
				Vector4F[] colorOut = { colorVector };
				context.lineSet.getDiffuseColor(colorIndex, colorOut);
				colorOut[0].CloneTo(colorVector);
			}
			else
			{
				Vector4F[] colorOut = { colorVector };
				context.lineSet.getSpecularColor(colorIndex, colorOut);
				colorOut[0].CloneTo(colorVector);
			}

			Vector4F.op_Addition(customColor[0], colorVector).CloneTo(customColor[0]);
		}

		// Division by l, the number of lines that passed the filter, always a positive count here
		// because l == 0 returned earlier.
		Vector4F.op_Multiply(customColor[0], 1f / l).CloneTo(customColor[0]);
	}

	/**
	 * Averages the texture coordinates of layer curLayer at position newIndex over earlier lines,
	 * in the same way as encodeColorAverage. It also returns zero when curLayer is not below the
	 * description's texture coordinate count.
	 */
	private void averageTexCoord(long curLayer, long lineIndex,
			long newIndex, Vector4F[] customTexCoord)
	{
		customTexCoord[0] = new Vector4F(0f, 0f, 0f, 0f);

		U3dAuthorLineSetDescription desc = context.lineSet.getLineSetDesc();
		if ((desc.NumLines & 0xFFFFFFFFL) == 0L || (desc.NumPositions & 0xFFFFFFFFL) == 0L)
		{
			return;
		}

		if ((lineIndex & 0xFFFFFFFFL) == 0L)
		{
			return;
		}

		if ((curLayer & 0xFFFFFFFFL) >= (desc.NumTexCoords & 0xFFFFFFFFL))
		{
			return;
		}

		List<Long>[] tempOut = new List[] { null };
		List<Long>[] newIndicesOut = new List[] { null };
		this.lineIndex.findNeighbors(newIndex, tempOut, newIndicesOut);
		List<Long> temp = tempOut[0];
		List<Long> newIndices = newIndicesOut[0];
		List<Long> modifierList = new List<>();
		List<Long> offsetModifierList = new List<>();

		int m = temp.size();
		if (m == 0)
		{
			return;
		}

		int l = 0;
		for (int k = 0; k < m; k++)
		{
			if ((newIndices.get_Item(k) & 0xFFFFFFFFL) < (lineIndex & 0xFFFFFFFFL))
			{
				modifierList.addItem(temp.get_Item(k));
				offsetModifierList.addItem(newIndices.get_Item(k));
				l++;
			}
		}

		if (l == 0)
		{
			return;
		}

		for (int k = 0; k < l; k++)
		{
			LongPair searchPair = new LongPair();
			long n = modifierList.get_Item(k);
			Vector4F colorVector = new Vector4F();

			LongPair[] pairOut = { searchPair };
			context.lineSet.getPositionLine(n, pairOut);
			pairOut[0].copyTo(searchPair);
			// v9 is the line's first position. It decides whether the first or the second texture
			// index belongs to newIndex.
			long v9 = searchPair.first;
			pairOut[0] = searchPair;
			context.lineSet.getTexLine(curLayer, n, pairOut);
			pairOut[0].copyTo(searchPair);

			long texIndex;
			if (v9 == newIndex)
			{
				texIndex = searchPair.first;
			}
			else
			{
				texIndex = searchPair.second;
			}

			Vector4F[] texOut = { colorVector };
			context.lineSet.getTexCoord(texIndex, texOut);
			texOut[0].CloneTo(colorVector);
			Vector4F.op_Addition(customTexCoord[0], colorVector).CloneTo(customTexCoord[0]);
		}

		Vector4F.op_Multiply(customTexCoord[0], 1f / l).CloneTo(customTexCoord[0]);
	}
}

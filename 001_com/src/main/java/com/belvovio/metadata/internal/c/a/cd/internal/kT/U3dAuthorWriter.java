/*
 * Builds a U3D scene from an optional base mesh and an optional list of line end points, then
 * writes it as binary element records to the stream given to the constructor. writeModel fills one
 * U3dAuthorContext with the mesh description, the line set and an ordered list of blocks, so every
 * helper reads and writes that shared context. It collects each block's ElementHeader records,
 * assigns each a priority and sorts by it. It then writes all records to a memory buffer and
 * writes the metadata block to a second buffer, so the file size can be known before anything
 * reaches the output stream.
 */
package com.belvovio.metadata.internal.c.a.cd.internal.kT;

import com.belvovio.metadata.internal.c.a.cd.Vector3F;
import com.belvovio.metadata.internal.c.a.cd.Vector4F;
import com.belvovio.metadata.internal.c.a.cd.fileformats.u3d.elements.U3dAuthorLineSet;
import com.belvovio.metadata.internal.c.a.cd.fileformats.u3d.elements.U3dAuthorLineSetDescription;
import com.belvovio.metadata.internal.c.a.cd.fileformats.u3d.elements.U3dAuthorMaterial;
import com.belvovio.metadata.internal.c.a.cd.fileformats.u3d.elements.U3dAuthorMeshDescription;
import com.belvovio.metadata.internal.c.a.cd.fileformats.u3d.elements.U3dBaseMesh;
import com.belvovio.metadata.internal.c.a.cd.fileformats.u3d.elements.U3dFace;
import com.belvovio.metadata.internal.c.a.cd.fileformats.u3d.elements.U3dRenderPass;
import com.belvovio.metadata.internal.c.a.cd.fileformats.u3d.elements.U3dTexture;
import com.belvovio.metadata.internal.c.a.cd.internal.N.Comparer2;
import com.belvovio.metadata.internal.c.a.cd.internal.N.Disposable;
import com.belvovio.metadata.internal.c.a.cd.internal.N.LongToString;
import com.belvovio.metadata.internal.encoding.TextBuilder;
import com.belvovio.metadata.internal.globalization.Encodings;
import com.belvovio.metadata.internal.c.a.cd.internal.ac.FileHelper;
import com.belvovio.metadata.internal.c.a.cd.internal.ac.ObjectWriter;
import com.belvovio.metadata.internal.c.a.cd.internal.ac.TextWriter;
import com.belvovio.metadata.internal.conversion2.TypeConverter;
import com.belvovio.metadata.internal.c.a.cd.internal.kO.ElementHeader;
import com.belvovio.metadata.internal.c.a.cd.internal.u3dblock.BaseMeshBlock;
import com.belvovio.metadata.internal.c.a.cd.internal.u3dblock.MeshDescriptionBlock;
import com.belvovio.metadata.internal.c.a.cd.internal.u3dblock.ResourceNodeBlock;
import com.belvovio.metadata.internal.c.a.cd.internal.u3dblock.ShaderEntry;
import com.belvovio.metadata.internal.c.a.cd.internal.u3dblock.U3dBlock;
import com.belvovio.metadata.internal.c.a.cd.internal.u3dblock.U3dColorBlock;
import com.belvovio.metadata.internal.c.a.cd.internal.u3dblock.U3dLightNodeBlock;
import com.belvovio.metadata.internal.c.a.cd.internal.u3dblock.U3dLineSetBlock;
import com.belvovio.metadata.internal.c.a.cd.internal.u3dblock.U3dLineShadingBlock;
import com.belvovio.metadata.internal.c.a.cd.internal.u3dblock.U3dMaterialBlock;
import com.belvovio.metadata.internal.c.a.cd.internal.u3dblock.U3dMetadataBlock;
import com.belvovio.metadata.internal.c.a.cd.internal.u3dblock.U3dModelNodeBlock;
import com.belvovio.metadata.internal.c.a.cd.internal.u3dblock.U3dRenderPassBlock;
import com.belvovio.metadata.internal.c.a.cd.internal.u3dblock.U3dSceneNodeBlock;
import com.belvovio.metadata.internal.c.a.cd.internal.u3dblock.U3dShadingBlock;
import com.belvovio.metadata.internal.c.a.cd.internal.u3dblock.U3dStringGroupBlock;
import com.belvovio.metadata.internal.c.a.cd.internal.u3dblock.U3dViewResourceBlock;
import com.belvovio.metadata.internal.c.a.cd.internal.u3d.LongPair;
import com.belvovio.metadata.internal.c.a.cd.internal.u3d.MaterialProperties;
import com.belvovio.metadata.internal.c.a.cd.internal.u3d.U3dAuthorContext;
import com.belvovio.metadata.internal.c.a.cd.internal.u3d.ViewParams;
import com.belvovio.metadata.internal.c.a.cd.internal.geometry5.Matrix4x4;
import com.belvovio.metadata.internal.c.a.cd.system.collections.Generic.Dictionary;
import com.belvovio.metadata.internal.c.a.cd.system.collections.Generic.List;
import com.belvovio.metadata.internal.c.a.cd.system.io.MemoryStream;
import com.belvovio.metadata.internal.c.a.cd.system.io.Stream;

import java.util.Iterator;

public class U3dAuthorWriter
{
	private final boolean verbose = false;
	/**
	 * Destination of the finished bytes; writeModel writes to it only at the very end, metadata
	 * record first and the element records after it.
	 */
	private Stream stream;
	private final boolean strict = false;

	/**
	 * Writes one record as block type, data size, metadata size, then every long of the data in
	 * order; a reader must take the fields back in this same order.
	 */
	private void writeElement(ElementHeader header, ObjectWriter writer)
	{
		writer.write(header.getBlockType());

		writer.write(header.getDataSize());

		writer.write(header.getMetaDataSize());

		for (long value : header.getData())
		{
			writer.write(value);
		}
	}

	/**
	 * Writes every header a block yields; a null block, or a null header list after getHeaders,
	 * writes nothing at all.
	 */
	private void writeBlocks(U3dBlock block, ObjectWriter writer)
	{
		if (block == null) return;
        List[] holder = { new List<>() };
		// getHeaders returns its list through the one-element array, so the list is read back from
		// holder[0] rather than from a return value.
		block.getHeaders(holder);
        List headers = holder[0];
		if (headers == null) return;

		Iterator iterator = headers.iterator();
		while (iterator.hasNext())
		{
			ElementHeader header = (ElementHeader) iterator.next();

			writeElement(header, writer);
		}
	}

	/**
	 * Returns null when the context holds no mesh; writeModel still adds that null to the node
	 * list, and the header loop skips it. Otherwise the model node (chain type 0) gets a resource
	 * modifier that names the mesh and a string group that names the material.
	 */
	private U3dBlock createMaterialGroup(U3dAuthorContext context, String modelname, String materialname)
	{
		U3dModelNodeBlock node = null;
		if (context.mesh != null)
		{
			node = new U3dModelNodeBlock(context);

			node.setName(modelname);
			node.setAttributes(0L);
			node.setChainType(0L);

			// The resource names the mesh by context.mesh.Name, and carries a single shader entry
			// with an empty name and an identity color matrix.
			ResourceNodeBlock rb = new ResourceNodeBlock(context);
			rb.setName(modelname);
			rb.setResourceName(context.mesh.Name);
			rb.setVisibility(1L);
			List shaders = new List();
			ShaderEntry stuff = new ShaderEntry();
			stuff.name = "";
			stuff.properties = new MaterialProperties();
			stuff.properties.colors = Matrix4x4.identity();
			shaders.add(stuff);
			rb.setParents(shaders);

			// The single group holds only the material name; the 15 set as its count is a fixed
			// value.
			U3dStringGroupBlock sg = new U3dStringGroupBlock(context);
			sg.setName(modelname);
			sg.setCount(15L);
			List groups = new List();
			List strings = new List();
			strings.add(materialname);
			groups.add(strings);
			sg.setGroups(groups);

			List resources = new List();
			resources.add(rb);
			resources.add(sg);
			node.setModifiers(resources);
		}

		return node;
	}

	/**
	 * Chain type 1 here, where the material group uses 0; the node is named after the mesh itself
	 * and holds only the mesh description.
	 */
	private U3dBlock createMeshResourceGroup(U3dAuthorContext context)
	{
		U3dModelNodeBlock node = null;
		if (context.mesh != null)
		{
			node = new U3dModelNodeBlock(context);
			node.setName(context.mesh.Name);
			node.setAttributes(0L);
			node.setChainType(1L);

			List resources = new List();

			MeshDescriptionBlock rb = new MeshDescriptionBlock(context);
			rb.setName(context.mesh.Name);
			rb.setFlags(0L);
			// Minimum and final maximum resolution are both the position count, masked to an
			// unsigned 32-bit value; a mesh with 8 positions gives 8 and 8.
			rb.setMinResolution(context.mesh.getPositions().size() & 0xffffffffL);
			rb.setFinalMaxResolution(context.mesh.getPositions().size() & 0xffffffffL);
			rb.setResolutionStep(1000L);
			rb.setResolutionBias(1000L);
			rb.setResolutionOffset(1000L);
			rb.setThresholdA(0.000132145f);
			rb.setThresholdB(0.000061035156f);
			rb.setThresholdC(0.000061035156f);
			rb.setThresholdD(0.000061035156f);
			rb.setThresholdE(0.000061035156f);
			rb.setExtentX(0.9f);
			rb.setExtentY(0.5f);
			rb.setExtentZ(0.985f);

			resources.add(rb);

			node.setModifiers(resources);
		}

		return node;
	}

	/**
	 * Returns null without a mesh; the BaseMeshBlock takes all of its data from the context passed
	 * in.
	 */
	private U3dBlock createMeshNode(U3dAuthorContext context)
	{
		BaseMeshBlock node = null;
		if (context.mesh != null)
		{
			node = new BaseMeshBlock(context);
		}

		return node;
	}

	/**
	 * Fills context.lineSetDescription and context.lineSet from pairs of points, where points 2k
	 * and 2k+1 are the two ends of line k. Equal positions share one vertex.
	 */
	private void buildLineSet(List<Vector3F> points, U3dAuthorContext context)
	{
		// Maps each distinct position to the indexes of the points that share it
		Dictionary<Vector3F, List> speps = new Dictionary<>();
		// The bound rounds down to an even count, so a trailing unpaired point is dropped: 5
		// points give 4 processed indexes.
		for (int i = 0; i < (points.size() / 2) * 2; i++)
		{
			Vector3F pos = points.get_Item(i).Clone();

			if (speps.containsKey(pos.Clone()))
			{
				speps.get_Item(pos.Clone()).addItem(i);
			}
			else
			{
				List lineIndex = new List();
				lineIndex.add(i);
				speps.addItem(pos.Clone(), lineIndex);
			}
		}

		context.lineSetDescription = new U3dAuthorLineSetDescription();
		// Line count is half the point count rounded down, so 5 points give 2 lines.
		context.lineSetDescription.NumLines = ((points.size() & 0xffffffffL) / 2L) & 0xffffffffL;
		// Position count is the number of distinct keys, not the number of points: shared end
		// points are counted once.
		context.lineSetDescription.NumPositions = speps.size() & 0xffffffffL;
		context.lineSetDescription.NumMaterials = 1L;

		List materials = new List();
		materials.add(new U3dAuthorMaterial());
		context.lineSetDescription.setMaterials(materials);

		context.lineSet = new U3dAuthorLineSet(context.lineSetDescription);

		long vertIndex = 0L;
		Iterator positionIterator = speps.getKeys().iterator();
		try
		{
			while (positionIterator.hasNext())
			{
				Vector3F position = (Vector3F) positionIterator.next();
				context.lineSet.setPosition(vertIndex, position.Clone());

				Iterator lineIterator = speps.get_Item(position.Clone()).iterator();
				try
				{
					while (lineIterator.hasNext())
					{
						int lineIndex = TypeConverter.requireValue(lineIterator.next(), int.class).intValue();

						long l = (lineIndex & 0xffffffffL) / 2L & 0xffffffffL;
						LongPair longPair = new LongPair();
						LongPair[] ref0 = { longPair };
						// The pair is read back before it is changed, because each position sets
						// only one end and the other end may already have been set by another
						// position.
						context.lineSet.getPositionLine(l, ref0);
						ref0[0].copyTo(longPair);

						// Even point indexes start a line, odd ones end it
						if ((lineIndex % 2) == 0)
						{
							longPair.first = vertIndex;
						}
						else
						{
							longPair.second = vertIndex;
						}

						context.lineSet.setPositionLine(l, longPair);
					}
				}
				finally
				{
					if (TypeConverter.isInstanceOf(lineIterator, Disposable.class))
					{
						((Disposable) lineIterator).dispose();
					}
				}

				vertIndex++;
			}
		}
		finally
		{
			if (TypeConverter.isInstanceOf(positionIterator, Disposable.class))
			{
				((Disposable) positionIterator).dispose();
			}
		}
	}

	/**
	 * Writes the line set in a readable text layout: the counts, fixed zero counts for normals,
	 * colors and texture coordinates, one shading description, the line index pairs, a shading
	 * index of 0 per line, then x y z for each position. The text is built in memory first.
	 */
	private void saveLineSetAsText(U3dAuthorLineSet lineSet, String path)
	{
		TextBuilder sb = new TextBuilder();
		TextWriter file = new TextWriter(sb, new Encodings("en-US"));

		try
		{
			file.writeLine();
			file.write("LINE_COUNT ");
			file.write(lineSet.getMaxLineSetDesc().NumLines);
			file.writeLine();
			file.write("MODEL_POSITION_COUNT ");
			file.write(lineSet.getMaxLineSetDesc().NumPositions);
			file.writeLine();
			file.writeLine("MODEL_NORMAL_COUNT 0");
			file.writeLine("MODEL_DIFFUSE_COLOR_COUNT 0");
			file.writeLine("MODEL_SPECULAR_COLOR_COUNT 0");
			file.writeLine("MODEL_TEXTURE_COORD_COUNT 0");
			file.writeLine("MODEL_SHADING_COUNT 1");
			file.writeLine("MODEL_SHADING_DESCRIPTION_LIST {");
			file.writeLine("SHADING_DESCRIPTION 0 {");
			file.writeLine("TEXTURE_LAYER_COUNT 0");
			file.writeLine("SHADER_ID 0");
			file.writeLine("}");
			file.writeLine("}");
			file.writeLine("LINE_POSITION_LIST {");
			// Loop counters and limits are both masked to unsigned 32 bits; this loop prints the
			// two vertex indexes of each line.
			for (long i = 0; (i & 0xffffffffL) < (lineSet.getMaxLineSetDesc().NumLines & 0xffffffffL); i++)
			{
				LongPair longPair = new LongPair();
				LongPair[] ref0 = { longPair };
				lineSet.getPositionLine(i, ref0);
				ref0[0].copyTo(longPair);

				file.write(longPair.first);
				file.write(" ");
				file.write(longPair.second);
				file.writeLine();
			}
			file.writeLine("}");
			file.writeLine("LINE_SHADING_LIST {");
			// Every line gets shading index 0, the only shading entry declared above.
			for (long i = 0; (i & 0xffffffffL) < (lineSet.getMaxLineSetDesc().NumLines & 0xffffffffL); i++)
			{
				file.writeLine(0L);
			}
			file.writeLine("}");
			file.writeLine("MODEL_POSITION_LIST {");
			for (long i = 0; (i & 0xffffffffL) < (lineSet.getMaxLineSetDesc().NumPositions & 0xffffffffL); i++)
			{
				Vector3F vector = new Vector3F();
				Vector3F[] ref1 = { vector };
				lineSet.getPosition(i, ref1);
				ref1[0].CloneTo(vector);

				file.write(vector.X);
				file.write(" ");
				file.write(vector.Y);
				file.write(" ");
				file.write(vector.Z);
				file.writeLine();
			}
			file.writeLine("}");
		}
		finally
		{
			if (file != null) file.dispose();
		}

		// The file is written only once the whole text is built and the writer is disposed, so an
		// exception part way through leaves no partial file.
		FileHelper.writeAllText(path, sb.toString());
	}

	/**
	 * Returns null without a line set. It mirrors createMaterialGroup but points the resource at
	 * context.lineSet.Name, so it must run after writeModel has named the line set.
	 */
	private U3dBlock createLineSetMaterialGroup(U3dAuthorContext context, String modelname, String materialname)
	{
		U3dModelNodeBlock node = null;
		if (context.lineSet != null)
		{
			node = new U3dModelNodeBlock(context);

			node.setName(modelname);
			node.setAttributes(0L);
			node.setChainType(0L);

			List resources = new List();

			ResourceNodeBlock rb = new ResourceNodeBlock(context);
			rb.setName(modelname);
			rb.setResourceName(context.lineSet.Name);
			rb.setVisibility(1L);
			List shaders = new List();
			ShaderEntry stuff = new ShaderEntry();
			stuff.name = "";
			stuff.properties = new MaterialProperties();
			stuff.properties.colors = Matrix4x4.identity();
			shaders.add(stuff);
			rb.setParents(shaders);

			resources.add(rb);

			U3dStringGroupBlock sg = new U3dStringGroupBlock(context);
			sg.setName(modelname);
			sg.setCount(15L);
			List groups = new List();
			List strings = new List();
			strings.add(materialname);
			groups.add(strings);
			sg.setGroups(groups);
			resources.add(sg);

			node.setModifiers(resources);
		}

		return node;
	}

	/**
	 * Chain type 1 node named after the line set, holding the line set block followed by its line
	 * shading block.
	 */
	private U3dBlock createLineSetModelGroup(U3dAuthorContext context)
	{
		U3dModelNodeBlock node = null;
		if (context.lineSet != null)
		{
			node = new U3dModelNodeBlock(context);
			node.setName(context.lineSet.Name);
			node.setAttributes(0L);
			node.setChainType(1L);

			List resources = new List();

			U3dLineSetBlock rb = new U3dLineSetBlock(context);
			rb.setName(context.lineSet.Name);
			resources.add(rb);

			resources.add(new U3dLineShadingBlock(context));

			node.setModifiers(resources);
		}

		return node;
	}

	/**
	 * The stream is stored as given and is first used at the end of writeModel.
	 */
	public U3dAuthorWriter(Stream stream)
	{
		this.stream = stream;
	}

	/**
	 * Either argument may be null. A null mesh leaves out every mesh block, and lines with fewer
	 * than two points leave out every line set block, while the view, light, material, color,
	 * shading and render pass blocks are always written.
	 */
	public final void writeModel(U3dBaseMesh mesh, List<Vector3F> lines)
	{
		String defaultviewname = "DefaultView";
		String overwritebasedefaultviewname = "SceneViewResource";
		String defaultlightname = "Omni01";
		String defaultlightresourcename = "DefaultPointLight";
		String defaultmaterialname = "Material01";
		String defaultmodelname = "Mesh01";
		String defaultlinesetmodelname = "LineSet01";

		U3dAuthorContext context = new U3dAuthorContext();
		context.applyDefaults = true;
		if (mesh != null)
		{
			context.mesh = mesh;
			context.meshDescription = new U3dAuthorMeshDescription();
			context.meshDescription.NumFaces = context.mesh.getFaces().size() & 0xffffffffL;
			context.meshDescription.NumPositions = context.mesh.getPositions().size() & 0xffffffffL;
			context.meshDescription.NumNormals = context.mesh.getNormals().size() & 0xffffffffL;
			context.meshDescription.NumDiffuseColors = context.mesh.getDiffuseColors().size() & 0xffffffffL;
			context.meshDescription.NumSpecularColors = context.mesh.getSpecularColors().size() & 0xffffffffL;
			context.meshDescription.NumTexCoords = context.mesh.getTexCoords().size() & 0xffffffffL;
			context.meshDescription.NumMaterials = 1;
			context.meshDescription.NumBaseVertices = 0;

			List materials = new List();
			materials.add(new U3dAuthorMaterial());
			context.meshDescription.setMaterials(materials);

			// noNormals is true only when the mesh supplied no normals at all.
			context.noNormals = (context.meshDescription.NumNormals & 0xffffffffL) == 0L;

			if (!context.noNormals)
			{
				// For each face, three normals equal to that face's computed normal are appended
				// to the mesh's normal list, so 2 faces add 6 entries.
				Iterator faceIterator = context.mesh.getFaces().iterator();
				try
				{
					while (faceIterator.hasNext())
					{
						U3dFace tri = (U3dFace) faceIterator.next();

						List points = new List();
						// The face's position indexes A, B and C are cast to int to pick the
						// corner positions; computeNormal then reads them as local indexes 0, 1
						// and 2.
						points.add(context.mesh.getPositions().get((int) tri.Positions.A));
						points.add(context.mesh.getPositions().get((int) tri.Positions.B));
						points.add(context.mesh.getPositions().get((int) tri.Positions.C));

						List indexes = new List();
						indexes.add(0);
						indexes.add(1);
						indexes.add(2);

						Vector3F normal = Vector3F.computeNormal(points, indexes).Clone();

						// One normal per face corner
						context.mesh.getNormals().addItem(normal.Clone());
						context.mesh.getNormals().addItem(normal.Clone());
						context.mesh.getNormals().addItem(normal.Clone());
					}
				}
				finally
				{
					if (TypeConverter.isInstanceOf(faceIterator, Disposable.class))
					{
						((Disposable) faceIterator).dispose();
					}
				}
			}
		}

		// Needs at least one full pair; a single point or an empty list creates no line set.
		if (lines != null && (lines.size() / 2) > 0)
		{
			buildLineSet(lines, context);
			// The name is set only after buildLineSet has created context.lineSet; both line set
			// groups read it.
			context.lineSet.Name = "LineSetModel";
		}

		// These metadata fields are fixed values; the file size is filled in later, once the size
		// of the element records is known.
		U3dMetadataBlock metadata = new U3dMetadataBlock(context);
		metadata.setDeclarationSize(36L);
		metadata.setCharacterEncoding(106L);
		metadata.setExtensible(false);
		metadata.setNoCompression(false);

		// The order of additions here sets the order in which headers are collected, which the
		// priority pass below depends on.
		context.nodes = new List();

		U3dModelNodeBlock viewNode = new U3dModelNodeBlock(context);
		viewNode.setName(defaultviewname);
		viewNode.setAttributes(0L);
		viewNode.setChainType(0L);
		List views = new List();
		U3dViewResourceBlock viewResource = new U3dViewResourceBlock(context);
		viewResource.setName(defaultviewname);
		// The view resource name is the same string the render pass block is given below.
		viewResource.setResourceName(overwritebasedefaultviewname);
		viewResource.setAttributes(0L);
		viewResource.setNearClipping(1.0f);
		viewResource.setFarClipping(Float.MAX_VALUE);
		List viewShader = new List();
		ShaderEntry stuff = new ShaderEntry();
		stuff.name = "";
		stuff.properties = new MaterialProperties();
		stuff.properties.colors = Matrix4x4.identity();
		viewShader.add(stuff);
		viewResource.setParents(viewShader);
		views.add(viewResource);
		viewNode.setModifiers(views);
		context.nodes.add(viewNode);

		// Both material groups may be null; they are added anyway, and collection below skips
		// nulls.
		U3dBlock materialGroup = createMaterialGroup(context, defaultmodelname, defaultmaterialname);
		context.nodes.add(materialGroup);

		U3dBlock lineSetMaterialGroup = createLineSetMaterialGroup(context, defaultlinesetmodelname, defaultmaterialname);
		context.nodes.add(lineSetMaterialGroup);

		U3dModelNodeBlock lights = new U3dModelNodeBlock(context);
		lights.setName(defaultlightname);
		lights.setAttributes(0L);
		lights.setChainType(0L);
		List pointLight = new List();
		U3dLightNodeBlock pointLightNode = new U3dLightNodeBlock(context);
		pointLightNode.setName(defaultlightname);
		// The light's resource name is the same string used as the shading block's name below.
		pointLightNode.setResourceName(defaultlightresourcename);
		List pointLightShader = new List();
		ShaderEntry pointLightStuff = new ShaderEntry();
		pointLightStuff.name = "";
		pointLightStuff.properties = new MaterialProperties();
		pointLightStuff.properties.colors = Matrix4x4.identity();
		pointLightShader.add(pointLightStuff);
		pointLightNode.setParents(pointLightShader);
		pointLight.add(pointLightNode);
		lights.setModifiers(pointLight);
		context.nodes.add(lights);

		// Null without a mesh, like the other mesh helpers.
		U3dBlock meshResourceGroup = createMeshResourceGroup(context);
		context.nodes.add(meshResourceGroup);

		U3dBlock modelGroup = createLineSetModelGroup(context);
		context.nodes.add(modelGroup);

		// Named with the same string that both string groups carry, with an empty texture list;
		// the numeric function and flag values are fixed settings.
		U3dMaterialBlock materialResource = new U3dMaterialBlock(context);
		materialResource.setName(defaultmaterialname);
		materialResource.setShaderAttributes(1L);
		materialResource.setAlphaTestReference(0.0f);
		materialResource.setAlphaTestFunction(1559L);
		materialResource.setColorBlendFunction(1542L);
		materialResource.setRenderPassFlags(1L);
		materialResource.setShaderChannels(0L);
		materialResource.setAlphaTextureChannels(0L);
		materialResource.setMaterialName(defaultmaterialname);
		List textures = new List<U3dTexture>();
		materialResource.setTextures(textures);
		context.nodes.add(materialResource);

		// Shares the material name and fixes ambient, diffuse, specular and emissive colors
		// together with reflectivity and opacity.
		U3dColorBlock colorBlock = new U3dColorBlock(context);
		colorBlock.setName(defaultmaterialname);
		colorBlock.setAttributes(63L);
		colorBlock.setAmbient(new Vector3F()
			{
				{
					setR(0.18f);
					setG(0.06f);
					setB(0.06f);
				}
			});
		colorBlock.setDiffuse(new Vector3F()
			{
				{
					setR(0.878431f);
					setG(0.560784f);
					setB(0.341176f);
				}
			});
		colorBlock.setSpecular(new Vector3F()
			{
				{
					setR(0.072f);
					setG(0.072f);
					setB(0.072f);
				}
			});
		colorBlock.setEmissive(new Vector3F()
			{
				{
					setR(0.32f);
					setG(0.32f);
					setB(0.32f);
				}
			});
		colorBlock.setReflectivity(0.1f);
		colorBlock.setOpacity(1.0f);
		context.nodes.add(colorBlock);

		// Named after the light resource, with a white color of full alpha and fixed attenuation,
		// angle, range and exponent values.
		U3dShadingBlock shading = new U3dShadingBlock(context);
		shading.setName(defaultlightresourcename);
		shading.setFlags(0x01L);
		shading.setKind((byte)2);
		shading.setColor(new Vector4F()
			{
				{
					setR(1.0f);
					setG(1.0f);
					setB(1.0f);
					setA(1.0f);
				}
			});
		shading.setAttenuation(1.0f);
		shading.setInnerAngle(0.0f);
		shading.setOuterAngle(0.0f);
		shading.setRange(1.0f);
		shading.setSpotExponent(180.0f);
		context.nodes.add(shading);

		U3dRenderPassBlock renderPassBlock = new U3dRenderPassBlock(context);
		// One render pass with an empty root node name, zero attributes and fog values that are
		// set here.
		renderPassBlock.setResourceName(overwritebasedefaultviewname);
		List rpList = new List();
		U3dRenderPass renderPass = new U3dRenderPass();
		renderPass.RootNodeName = "";
		renderPass.RenderAttributes = 0L;
		renderPass.FogProperties = new ViewParams();
		renderPass.FogProperties.key = 1L;
		renderPass.FogProperties.vector = new Vector4F()
			{
				{
					setR(0.0f);
					setG(0.0f);
					setB(0.0f);
					setA(0.0f);
				}
			};
		renderPass.FogProperties.scale = 0.0f;
		renderPass.FogProperties.bias = 1000.0f;

		rpList.add(renderPass);
		renderPassBlock.setRenderPasses(rpList);
		context.nodes.add(renderPassBlock);

		// The base mesh block is added last, after every resource block.
		U3dBlock meshBlock = createMeshNode(context);
		context.nodes.add(meshBlock);

		// Continuation blocks get increasing priorities, all other blocks reset the priority to 0
		int offset = 0;
		List headers = new List();
		Iterator nodeIterator = context.nodes.iterator();
		try
		{
			while (nodeIterator.hasNext())
			{
				U3dBlock node = (U3dBlock) nodeIterator.next();
				// Skips the null helpers' results; a non-null node, though, must fill holder[0],
				// as the list is used without a null check.
				if (node == null) continue;

				List[] holder = { null };
				node.getHeaders(holder);
				List childHeaders = holder[0];

				Iterator childIterator = childHeaders.iterator();
				while (childIterator.hasNext())
				{
					ElementHeader entry = (ElementHeader) childIterator.next();

					// For types other, listed, listed, other, listed in order, offset goes 0, 256,
					// 512, 0, 256.
					if ((entry.getBlockType() == 4294967099L) || (entry.getBlockType() == 4294967103L))
					{
						offset += 256;
					}
					else
					{
						offset = 0;
					}

					// The priority is stored on the header itself, so the sort below reads it from
					// each entry.
					entry.setPriority(offset & 0xffffffffL);

					headers.add(entry);
				}
			}
		}
		finally
		{
			if (TypeConverter.isInstanceOf(nodeIterator, Disposable.class))
			{
				((Disposable) nodeIterator).dispose();
			}
		}

		// Orders the collected headers by their priority as compared by LongToString.compare;
		// records with the same priority are not compared further.
		headers.sort(new Comparer2<ElementHeader>()
			{
				@Override
				public int compare(ElementHeader first, ElementHeader second)
				{
					return LongToString.compare(first.getPriority(), second.getPriority());
				}
			});

		// counter starts at -1, so the first header, even one with priority 0, opens a level.
		int counter = -1;
		for (int i = 0; i < headers.size(); i++)
		{
			// Each time a header's priority goes above the last level seen, a scene node block is
			// built with that priority, and its own first header gets the same priority.
			if ((((ElementHeader) headers.get_Item(i)).getPriority() & 0xffffffffL) > counter)
			{
				U3dSceneNodeBlock sceneNodeBlock = new U3dSceneNodeBlock(context);

				sceneNodeBlock.setPriority(((ElementHeader) headers.get_Item(i)).getPriority() & 0xffffffffL);

				List[] holder = { null };
				sceneNodeBlock.getHeaders(holder);
				List list = holder[0];

				((ElementHeader) list.get(0)).setPriority(sceneNodeBlock.getPriority());

				counter = (int)sceneNodeBlock.getPriority();
				// This extra step, together with the loop's own, moves past the header right after
				// the one that opened the level.
				i++;
			}
		}

		// The header block goes first, followed by all other blocks
		MemoryStream tempStream = new MemoryStream();
		try
		{
			ObjectWriter writer = new ObjectWriter(tempStream);
			try
			{
				// This local stream hides the field of the same name, which is why the final
				// writes use this.stream; it collects every element record.
				MemoryStream stream = new MemoryStream();
				try
				{
					ObjectWriter tempWriter = new ObjectWriter(stream);
					try
					{
						Iterator headerIterator = headers.iterator();
						try
						{
							while (headerIterator.hasNext())
							{
								writeElement((ElementHeader) headerIterator.next(), tempWriter);
							}
						}
						finally
						{
							if (TypeConverter.isInstanceOf(headerIterator, Disposable.class))
							{
								((Disposable) headerIterator).dispose();
							}
						}

						// File size is the metadata header size plus the full length of the
						// element records, so it must be set after all records are written and
						// before the metadata block is.
						metadata.setFileSize(TypeConverter.toInt64Checked(Long.valueOf((metadata.getHeaderSize() & 0xffffffffL) + (stream.getLength() & 0xffffffffL)), 10));

						// The metadata record goes to tempStream through writer, apart from the
						// element records.
						writeBlocks(metadata, writer);

						// Both lengths are cast to int, so each buffer must stay within the int
						// range.
						this.stream.write(tempStream.toArray(), 0, (int)tempStream.getLength());
						this.stream.write(stream.toArray(), 0, (int)stream.getLength());
					}
					finally
					{
						if (tempWriter != null) tempWriter.dispose();
					}
				}
				finally
				{
					if (stream != null) stream.dispose();
				}
			}
			finally
			{
				if (writer != null) writer.dispose();
			}
		}
		finally
		{
			if (tempStream != null) tempStream.dispose();
		}
	}
}

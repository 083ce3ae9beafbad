/*
 * Parses OBJ geometry text into an ObjRoot. read rewinds the stream and samples its start with
 * isTextStream; when that returns false, it rewinds again and runs parseObj over a StreamReader.
 * parseObj reads one line at a time and dispatches on the first token: vertex, normal and texture
 * data go into the root, while index groups and faces go into the current shape. Material library
 * lines go to MtlReader, whose name-to-index map later resolves material selections. flushShape
 * closes the current shape when the material or group changes, and once more at the end.
 */
package com.belvovio.metadata.internal.c.a.cd.internal.objparser;

import com.belvovio.metadata.internal.c.a.cd.FileStreamContainer;
import com.belvovio.metadata.internal.c.a.cd.StreamContainer;
import com.belvovio.metadata.internal.shaded.lib.threed.fileformats.obj.elements.ObjFace;
import com.belvovio.metadata.internal.shaded.lib.threed.fileformats.obj.elements.ObjRoot;
import com.belvovio.metadata.internal.shaded.lib.threed.fileformats.obj.elements.ObjShape;
import com.belvovio.metadata.internal.shaded.lib.threed.fileformats.obj.vertexdata.ObjVertex;
import com.belvovio.metadata.internal.shaded.lib.threed.fileformats.obj.vertexdata.ObjVertexColor;
import com.belvovio.metadata.internal.shaded.lib.threed.fileformats.obj.vertexdata.index.ObjVertexIndex;
import com.belvovio.metadata.internal.shaded.lib.threed.fileformats.obj.vertexdata.index.ObjVertexTextureIndex;
import com.belvovio.metadata.internal.shaded.lib.threed.fileformats.obj.vertexdata.index.ObjVertexTextureNormalIndex;
import com.belvovio.metadata.internal.arrays.StringHelper;
import com.belvovio.metadata.internal.arrays.MathUtils;
import com.belvovio.metadata.internal.shaded.lib.threed.internal.files.FileHelper;
import com.belvovio.metadata.internal.shaded.lib.threed.internal.files.PathHelper;
import com.belvovio.metadata.internal.shaded.lib.threed.internal.geometry.ObjNormal;
import com.belvovio.metadata.internal.shaded.lib.threed.internal.geometry.ObjTextureCoordinate;
import com.belvovio.metadata.internal.conversion2.TypeConverter;
import com.belvovio.metadata.internal.shaded.lib.threed.system.collections.Generic.Dictionary;
import com.belvovio.metadata.internal.shaded.lib.threed.system.io.FileStream;
import com.belvovio.metadata.internal.shaded.lib.threed.system.io.Stream;
import com.belvovio.metadata.internal.shaded.lib.threed.system.io.StreamReader;

public class ObjReader extends TokenParser
{
    /**
     * oneObj makes parsing stop early and return what has been read so far. The file path is known
     * only for a FileStreamContainer; for other containers it stays empty, which changes where
     * material libraries are looked for.
     */
    public final ObjRoot read(StreamContainer streamContainer, boolean oneObj)
    {
        ObjRoot obj;

        streamContainer.seekBegin();

        String fName = StringHelper.EMPTY;

        if (TypeConverter.isInstanceOf(streamContainer, FileStreamContainer.class))
            fName = ((FileStreamContainer) streamContainer).getFilePath();

        // isTextStream consumes bytes, so the stream is rewound again before parsing; when it
        // returns true the result is a new, empty ObjRoot.
        if (isTextStream(streamContainer.getStream()))
            obj = new ObjRoot();
        else 
        {
            streamContainer.seekBegin();
            obj = parseObj(new StreamReader(streamContainer.getStream()), fName, oneObj);
        }

        return obj;
    }

    // true when one of the first 100 bytes lies outside the ASCII range
    private static boolean isTextStream(Stream stream)
    {
        int seek, ch;

        // The bound is the smaller of 100 and the stream length, so a 40-byte stream is checked in
        // full unless a non-ASCII byte ends the loop sooner.
        for (seek = 0; seek < MathUtils.min((long) 100, stream.getLength()); seek++)
        {
            ch = stream.readByte();

            if ((ch >= 0) && (ch <= 127))
                continue;

            return true;
        }
        return false;
    }

    /**
     * State carried across lines: shape collects index groups and faces until flushShape stores
     * it, group names the next stored shape, materialsMap is filled by library lines, and
     * materialId is the index applied to the current shape, or -1 when there is none. Selections
     * look names up in materialsMap, so a library must be read before the selection that uses it
     * or the id stays -1.
     */
    private ObjRoot parseObj(StreamReader reader, String filePathName, boolean oneObj)
    {
        ObjRoot obj = new ObjRoot();
        ObjShape shape = new ObjShape();
        String line;
        String group = null;
        Dictionary<String, Integer> materialsMap = new Dictionary<String, Integer>();
        int materialId = -1;

        while ((line = reader.readLine()) != null)
        {
            line = StringHelper.trim(line);

            if (StringHelper.isNullOrEmpty(line) || StringHelper.startsWith(line, "#"))
                continue;

            {
                final String [] refLine = new String [] { line };
                // readToken splits off the command, and line keeps the trimmed arguments.
                String cmdStr = readToken(refLine);
                line = refLine[0];

                // Vertex

                if ("".equals(cmdStr))
                {
                    float x = 0.0f;
                    float y = 0.0f;
                    float z = 0.0f;
                    float r = 0.0f;
                    float g = 0.0f;
                    float b = 0.0f;

                    // Position and colour come from six tokens; re needs all of x, y and z, and
                    // reColor needs all of r, g and b. For 1 2 3 a plain ObjVertex is added, and
                    // for 1 2 3 0.5 0.5 0.5 an ObjVertexColor.
                    final float [] rc = new float [] { 0 };

                    refLine[0] = line;
                    boolean re = this.readFloatToken(refLine, rc);
                    line = refLine[0];
                    x = rc[0];
                    refLine[0] = line;
                    // Calling readFloatToken before && keeps each token consumed even after an
                    // earlier failure.
                    re = this.readFloatToken(refLine, rc) && re;
                    line = refLine[0];
                    y = rc[0];
                    refLine[0] = line;
                    re = this.readFloatToken(refLine, rc) && re;
                    line = refLine[0];
                    z = rc[0];
                    refLine[0] = line;
                    boolean reColor = this.readFloatToken(refLine, rc);
                    line = refLine[0];
                    r = rc[0];
                    refLine[0] = line;
                    reColor = this.readFloatToken(refLine, rc) && reColor;
                    line = refLine[0];
                    g = rc[0];
                    refLine[0] = line;
                    reColor = this.readFloatToken(refLine, rc) && reColor;
                    line = refLine[0];
                    b = rc[0];

                    if (re)
                    {
                        if (reColor)
                            obj.getVertices().addItem(new ObjVertexColor(x, y, z, r, g, b));
                        else
                            obj.getVertices().addItem(new ObjVertex(x, y, z));

                        // With oneObj set, the first vertex that parses ends the read, and the
                        // root is returned without flushing the shape.
                        if (oneObj)
                            return obj;
                    }
                }
                else if ("".equals(cmdStr)) // VertexNormal
                {
                    float x;
                    float y;
                    float z;

                    // Parse results are not checked here, so every such line adds a normal.
                    final float [] rc = new float [] { 0 };

                    refLine[0] = line;
                    this.readFloatToken(refLine, rc);
                    line = refLine[0];
                    x = rc[0];
                    refLine[0] = line;
                    this.readFloatToken(refLine, rc);
                    line = refLine[0];
                    y = rc[0];
                    refLine[0] = line;
                    this.readFloatToken(refLine, rc);
                    line = refLine[0];
                    z = rc[0];

                    obj.getNormals().addItem(new ObjNormal(x, y, z));
                }
                else if ("".equals(cmdStr))   // VertexTexture
                {
                    float x;
                    float y;

                    // Parse results are not checked here either, so every such line adds a texture
                    // coordinate.
                    final float [] rc = new float [] { 0 };

                    refLine[0] = line;
                    this.readFloatToken(refLine, rc);
                    line = refLine[0];
                    x = rc[0];
                    refLine[0] = line;
                    this.readFloatToken(refLine, rc);
                    line = refLine[0];
                    y = rc[0];

                    obj.getTextureCoordinates().addItem(new ObjTextureCoordinate(x, y));
                }
                else if ("".equals(cmdStr)) // VertexTextureIndex
                {
                    com.belvovio.metadata.internal.shaded.lib.threed.internal.groups.ObjTextureIndexGroup vb = new com.belvovio.metadata.internal.shaded.lib.threed.internal.groups.ObjTextureIndexGroup();

                    // Each space-separated chunk is parsed with the root as context, and the root
                    // holds only the data read up to this line.
                    for (String chunk : StringHelper.split(line, ' '))
                        vb.getIndices().addItem(ObjVertexTextureIndex.parse(chunk, obj));

                    shape.getTextureIndexGroups().addItem(vb);
                }
                else if ("".equals(cmdStr))   // VertexIndex
                {
                    com.belvovio.metadata.internal.shaded.lib.threed.internal.groups.ObjVertexIndexGroup vb = new com.belvovio.metadata.internal.shaded.lib.threed.internal.groups.ObjVertexIndexGroup();

                    for (String chunk : StringHelper.split(line, ' '))
                        vb.getIndices().addItem(ObjVertexIndex.parse(chunk, obj));

                    shape.getVertexIndexGroups().addItem(vb);
                }
                else if ("".equals(cmdStr))
                {
                    ObjFace face = new ObjFace();
                    // One index entry is added per space-separated chunk, and the face is then
                    // added to the current shape.
                    for (String chunk : StringHelper.split(line, ' '))
                        face.getIndices().addItem(ObjVertexTextureNormalIndex.parse(chunk, obj));

                    shape.getFaces().addItem(face);
                }
                else if ("usemtl".equals(cmdStr))
                {
                    // The material name is the rest of the line, and an unknown name gives -1. The
                    // shape is flushed only when the id changes, so repeating a selection keeps
                    // adding to one shape: with materialId -1 and a name mapped to 0, the shape so
                    // far is stored with -1 and later faces get 0.
                    int nextMaterialId = -1;

                    if (materialsMap.containsKey(line))
                        nextMaterialId = materialsMap.get_Item(line);

                    if (nextMaterialId != materialId)
                    {
                        // flushShape replaces the shape through these one-slot arrays, so both
                        // slots must be copied back.
                        final ObjRoot [] r1 = { obj };
                        final ObjShape [] r2 = { shape };
                        flushShape(r1, r2, materialId, group);
                        obj = r1[0];
                        shape = r2[0];

                        materialId = nextMaterialId;
                    }
                }
                else if ("mtllib".equals(cmdStr))
                {
                    MtlReader mtlReader = new MtlReader();
                    // Library names resolve against the OBJ file's directory, or against the
                    // working directory when no path is known.
                    final String baseDir = (filePathName.length() > 0)
                                           ?PathHelper.getDirectoryName(filePathName) : StringHelper.EMPTY;
                    for (String chunk : StringHelper.splitWithOptions(line, new char[] {}, (short) 1))
                    {
                        final String fileChunk = PathHelper.combine(baseDir, chunk);

                        // A library is read only if its resolved path lies under that directory
                        // and the file exists, so a chunk of ../x.mtl resolves above the base and
                        // is skipped. Every library that is read adds to the same materialsMap and
                        // to the root's materials.
                        if (isInsideDirectory(baseDir, fileChunk) && FileHelper.exists(fileChunk))
                            mtlReader.readMaterials(
                                    new StreamReader(
                                            new FileStream(
                                                    fileChunk,
                                                    3)),
                                    materialsMap,
                                    obj.getMaterials());
                    }
                }
                else if (!"".equals(cmdStr) && !"".equals(line))
                {
                    // The inner match flushes the current shape and names the next one after the
                    // rest of the line; any other command here ends parsing when oneObj is set and
                    // is otherwise ignored.
                    if ("".equals(cmdStr))
                    {
                        final ObjRoot [] r1 = { obj };
                        final ObjShape [] r2 = { shape };
                        flushShape(r1, r2, materialId, group);
                        obj = r1[0];
                        shape = r2[0];
                        group = line;
                    }
                    else if (oneObj)
                        return obj;
                }
                else
                {
                    // The remaining lines also close the current shape, and the rest of the line
                    // becomes the next group name.
                    ObjRoot [] r1 = { obj };
                    ObjShape [] r2 = { shape };
                    flushShape(r1, r2, materialId, group);
                    obj = r1[0];
                    shape = r2[0];
                    group = line;
                }
            }
        }
        // The last shape has no later change to store it, so it is flushed here; it is stored even
        // if it gathered nothing.
        final ObjRoot [] r1 = { obj };
        final ObjShape [] r2 = { shape };
        flushShape(r1, r2, materialId, group);
        obj = r1[0];
        shape = r2[0];

        return obj;
    }

    /**
     * Canonicalizes both paths, resolving .. segments and links, then walks up the target's parent
     * chain. Returns true only when some ancestor equals the base, so a file in the base folder or
     * in any subfolder qualifies. An empty base means the working directory, and any IOException
     * gives false.
     */
    private static boolean isInsideDirectory(String baseDir, String path)
    {
        try
        {
            java.io.File base = new java.io.File((baseDir == null || baseDir.length() == 0) ? "." : baseDir).getCanonicalFile();
            java.io.File target = new java.io.File(path).getCanonicalFile();
            for (java.io.File f = target.getParentFile(); f != null; f = f.getParentFile())
            {
                if (f.equals(base))
                    return true;
            }
            return false;
        }
        catch (java.io.IOException e)
        {
            return false;
        }
    }

    /**
     * Stores the current shape under the given group name and material id, then puts a new empty
     * shape in its slot; the ObjRoot slot is left unchanged.
     */
    private void flushShape(final ObjRoot [] objRoot, final ObjShape [] objShape, int materialId,
                            String group)
    {
        objShape[0].setName(group);
        objShape[0].setMaterialId(materialId);
        objRoot[0].addShape(objShape[0]);
        objShape[0] = new ObjShape();
    }
}

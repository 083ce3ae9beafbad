/*
 * Parses a chunked 3D model stream into a ThreeDSImage that holds materials, meshes and ambient
 * light. readImage walks chunk headers in one linear pass through ChunkReader. Ids that have a
 * tree depth act as containers: they update a path stack and are entered rather than skipped.
 * Other known ids go to handlers that read their data only when the nearest container on the path
 * is the parent they expect. Materials and meshes are created as their chunks appear, later leaf
 * chunks write into the most recent one, anything unmatched is skipped whole, and
 * image.updateImage() runs once at the end.
 */
package com.belvovio.metadata.internal.c.a.cd.internal.threeds;

import com.belvovio.metadata.internal.c.a.cd.Vector3F;
import com.belvovio.metadata.internal.c.a.cd.fileformats.threeds.ThreeDSImage;
import com.belvovio.metadata.internal.c.a.cd.fileformats.threeds.elements.ThreeDSMaterial;
import com.belvovio.metadata.internal.c.a.cd.fileformats.threeds.elements.ThreeDSMesh;
import com.belvovio.metadata.internal.c.a.cd.internal.collections.Holder;
import com.belvovio.metadata.internal.c.a.cd.internal.functions.Accessor;
import com.belvovio.metadata.internal.c.a.cd.internal.io.StreamAdapter;
import com.belvovio.metadata.internal.arrays.Disposable;
import com.belvovio.metadata.internal.arrays.StringHelper;
import com.belvovio.metadata.internal.encoding.TextBuilder;
import com.belvovio.metadata.internal.c.a.cd.internal.threedschunks.ChunkHeader;
import com.belvovio.metadata.internal.c.a.cd.internal.threedschunks.ChunkType;
import com.belvovio.metadata.internal.c.a.cd.internal.types.TypeHelper;
import com.belvovio.metadata.internal.c.a.cd.system.collections.Generic.Dictionary;
import com.belvovio.metadata.internal.c.a.cd.system.io.Stream;

import java.util.HashSet;
import java.util.Iterator;

/**
 * Keeps only the stream; each public method builds its own ChunkReader over it, so no parse state
 * carries over between calls.
 */
public class ThreeDSImageReader {
    private final Stream stream;

    public ThreeDSImageReader(Stream stream) {
        this.stream = stream;
    }

    /**
     * Checks only the first chunk header read from the stream: its id must be 19789 and its
     * unsigned length must equal the stream length. A 5000-byte stream therefore needs a stored
     * length of exactly 5000.
     */
    public final boolean hasValidHeader() {
        ChunkReader reader = new ChunkReader(stream);
        try {
            ChunkHeader header = new ChunkHeader();
            ChunkHeader[] headers = new ChunkHeader[] { header };

            reader.readChunkHeader(headers);
            headers[0].copyTo(header);

            // the root chunk has to span the whole stream
            return (header.id == 19789 && ((header.length & 0xFFFFFFFFL) == stream.getLength()));
        } finally {
            if (reader != null)
                reader.dispose();
        }
    }

    /**
     * Returns the populated image after one forward pass; a handler may read a chunk's data only
     * if the stream sits right after that chunk's header.
     */
    public final ThreeDSImage readImage() {
        ThreeDSImage image = new ThreeDSImage();
        ThreeDSMaterial material = null;
        ThreeDSMesh mesh = null;

        boolean handled;
        long position = 0;
        // end stays 0 until the root chunk is seen, which keeps the loop going for the first
        // header; after that it holds the root's unsigned length, used as the offset where parsing
        // stops.
        long end = 0;
        ChunkHeader header = new ChunkHeader();
        // Path of container ids from the root down to the current container; leaf handlers compare
        // only its top entry with the parent id they expect.
        Holder<Integer> pathHolder = new Holder();

        // Every id declared in ChunkType; a header whose id is outside this set is skipped in full
        // without reaching any handler.
        HashSet<Integer> chunkTypes = new HashSet<Integer>();
        {
            Iterator iterator = com.belvovio.metadata.internal.c.a.cd.system.Enum.getValues(TypeHelper.typeOf(ChunkType.class)).iterator();
            try {
                while (iterator.hasNext()) {
                    // Each enum value is unboxed as a long and narrowed to int so it can be
                    // compared with header.id.
                    chunkTypes.add((int) TypeHelper.unboxTo(iterator.next(), Long.class).longValue());
                }
            } finally {
                if (TypeHelper.isInstance(iterator, Disposable.class))
                    ((Disposable) iterator).dispose();
            }
        }

        // chunk id -> depth of that chunk in the chunk tree
        Dictionary<Integer, Integer> chunkLevels = new Dictionary<Integer, Integer>();
        // Only these ids count as containers, and their depth decides how far the path is popped
        // before they are pushed. 41043 is listed here, so it never reaches the switch; the
        // handlers use it only as an expected parent.
        chunkLevels.addItem(19789, 0);
        chunkLevels.addItem(15677, 1);
        chunkLevels.addItem(45055, 2);
        chunkLevels.addItem(8448, 2);
        chunkLevels.addItem(16640, 2);
        chunkLevels.addItem(41472, 3);
        chunkLevels.addItem(40976, 3);
        chunkLevels.addItem(40992, 3);
        chunkLevels.addItem(41008, 3);
        chunkLevels.addItem(41024, 3);
        chunkLevels.addItem(41025, 3);
        chunkLevels.addItem(41040, 3);
        chunkLevels.addItem(41042, 3);
        chunkLevels.addItem(45056, 1);
        chunkLevels.addItem(41043, 3);
        chunkLevels.addItem(45058, 2);

        ChunkReader reader = new ChunkReader(new StreamAdapter(stream));
        try {
            // The first header is always read because end starts at 0; after that the loop stops
            // once the position reaches end. With a root of length 1000 at offset 0, parsing ends
            // at offset 1000 even if more bytes follow.
            while ((end <= 0) || (reader.getBaseStream().getPosition() < end)) {
                ChunkHeader[] headers = new ChunkHeader[] { header };
                long[] positions = new long[] { position };
                reader.readChunkHeaderWithPosition(headers, positions);
                headers[0].copyTo(header);
                position = positions[0];

                // Each header takes one of three routes: an unknown id skips its body, a container
                // id updates the path and lets its children be read as the next headers, and any
                // other known id goes to the switch.
                if (chunkTypes.contains(header.id)) {
                    if (chunkLevels.containsKey(header.id)) {
                        // The root length is used directly as an absolute offset, which equals the
                        // root's end when the root begins at offset 0.
                        if (header.id == 19789) {
                            end = header.length & 0xFFFFFFFFL;
                        }

                        // The stored depths are 0 to 3, so masking to 16 bits leaves them
                        // unchanged.
                        pushPathEntry(pathHolder, header.id, (chunkLevels.get_Item(header.id) & 0xFFFF));
                    } else {
                        // Starts true; a handler clears it through a one-element array when the
                        // path top is not its expected parent, and the flag then decides whether
                        // the body is skipped.
                        handled = true;

                        switch (header.id) {
                            // Id 16 holds the color as three floats and id 17 as three bytes
                            // scaled to 0..1. Both use readColorChunk, which calls the getter only
                            // when the path top names a target, so an unmatched color is left for
                            // skipChunkBody.
                            case 16: {
                                boolean[] handledHolder = new boolean[] { handled };
                                readColorChunk(
                                        new Accessor.ValueGetter() {
                                            public Vector3F read() {
                                                return reader.readVector3();
                                            }

                                            @Override
                                            public Object invoke() {
                                                return read();
                                            }
                                        },
                                        pathHolder, image, material, handledHolder
                                );
                                handled = handledHolder[0];
                                break;
                            }
                            case 17: {
                                boolean[] handledHolder = new boolean[] { handled };
                                readColorChunk(
                                        new Accessor.ValueGetter() {
                                            public Vector3F read() {
                                                return reader.readColor();
                                            }

                                            @Override
                                            public Object invoke() {
                                                return read();
                                            }
                                        },
                                        pathHolder, image, material, handledHolder
                                );
                                handled = handledHolder[0];
                                break;
                            }
                            case 48: {
                                boolean[] handledHolder = new boolean[] { handled };
                                readPercentChunk(reader, pathHolder, material, handledHolder);
                                handled = handledHolder[0];
                                break;
                            }
                            case 40960: {
                                ThreeDSMaterial[] materialHolder = new ThreeDSMaterial[] { material };
                                boolean[] handledHolder = new boolean[] { handled };
                                readMaterialChunk(reader, pathHolder, image, materialHolder, handledHolder);
                                // Copying back matters: a material created by the handler becomes
                                // the current one for every later material property chunk.
                                material = materialHolder[0];
                                handled = handledHolder[0];
                                break;
                            }
                            case 41728: {
                                ThreeDSMaterial[] materialHolder = new ThreeDSMaterial[] { material };
                                boolean[] handledHolder = new boolean[] { handled };
                                readTextureNameChunk(reader, pathHolder, materialHolder, handledHolder);
                                material = materialHolder[0];
                                handled = handledHolder[0];
                                break;
                            }
                            case 41216: {
                                boolean[] handledHolder = new boolean[] { handled };
                                readShadingChunk(reader, pathHolder, material, handledHolder);
                                handled = handledHolder[0];
                                break;
                            }
                            case 41816: {
                                ThreeDSMaterial[] materialHolder = new ThreeDSMaterial[] { material };
                                boolean[] handledHolder = new boolean[] { handled };
                                readUOffsetChunk(reader, pathHolder, materialHolder, handledHolder);
                                material = materialHolder[0];
                                handled = handledHolder[0];
                                break;
                            }
                            case 41818: {
                                ThreeDSMaterial[] materialHolder = new ThreeDSMaterial[] { material };
                                boolean[] handledHolder = new boolean[] { handled };
                                readVOffsetChunk(reader, pathHolder, materialHolder, handledHolder);
                                material = materialHolder[0];
                                handled = handledHolder[0];
                                break;
                            }
                            case 41812: {
                                ThreeDSMaterial[] materialHolder = new ThreeDSMaterial[] { material };
                                boolean[] handledHolder = new boolean[] { handled };
                                readUScaleChunk(reader, pathHolder, materialHolder, handledHolder);
                                material = materialHolder[0];
                                handled = handledHolder[0];
                                break;
                            }
                            case 41814: {
                                ThreeDSMaterial[] materialHolder = new ThreeDSMaterial[] { material };
                                boolean[] handledHolder = new boolean[] { handled };
                                readVScaleChunk(reader, pathHolder, materialHolder, handledHolder);
                                material = materialHolder[0];
                                handled = handledHolder[0];
                                break;
                            }
                            case 41809: {
                                ThreeDSMaterial[] materialHolder = new ThreeDSMaterial[] { material };
                                boolean[] handledHolder = new boolean[] { handled };
                                readTilingChunk(reader, pathHolder, materialHolder, handledHolder);
                                material = materialHolder[0];
                                handled = handledHolder[0];
                                break;
                            }
                            // This case never clears handled. Only the mesh name is read, and the
                            // bytes after it are parsed as the mesh's child chunks on later passes
                            // of the loop. Its id is not a container, so the path does not change.
                            case 16384: {
                                ThreeDSMesh[] meshHolder = new ThreeDSMesh[] { mesh };
                                readMeshChunk(reader, image, meshHolder);
                                mesh = meshHolder[0];
                                break;
                            }
                            case 16656: {
                                ThreeDSMesh[] meshHolder = new ThreeDSMesh[] { mesh };
                                boolean[] handledHolder = new boolean[] { handled };
                                readVerticesChunk(reader, pathHolder, meshHolder, handledHolder);
                                mesh = meshHolder[0];
                                handled = handledHolder[0];
                                break;
                            }
                            case 16672: {
                                ThreeDSMesh[] meshHolder = new ThreeDSMesh[] { mesh };
                                boolean[] handledHolder = new boolean[] { handled };
                                readFacesChunk(reader, pathHolder, meshHolder, handledHolder);
                                mesh = meshHolder[0];
                                handled = handledHolder[0];
                                break;
                            }
                            case 16688: {
                                ThreeDSMesh[] meshHolder = new ThreeDSMesh[] { mesh };
                                boolean[] handledHolder = new boolean[] { handled };
                                readFaceMaterialsChunk(reader, pathHolder, meshHolder, handledHolder);
                                mesh = meshHolder[0];
                                handled = handledHolder[0];
                                break;
                            }
                            case 16704: {
                                ThreeDSMesh[] meshHolder = new ThreeDSMesh[] { mesh };
                                boolean[] handledHolder = new boolean[] { handled };
                                readTexCoordsChunk(reader, pathHolder, meshHolder, handledHolder);
                                mesh = meshHolder[0];
                                handled = handledHolder[0];
                                break;
                            }
                            case 16736: {
                                ThreeDSMesh[] meshHolder = new ThreeDSMesh[] { mesh };
                                boolean[] handledHolder = new boolean[] { handled };
                                readLocalCoordinateSystemChunk(reader, pathHolder, meshHolder, handledHolder);
                                mesh = meshHolder[0];
                                handled = handledHolder[0];
                                break;
                            }
                            // Known ids without a case here are skipped in full.
                            default: {
                                handled = false;
                                break;
                            }
                        }

                        // A handler that declined has read nothing, so the stream is still right
                        // after the header and skipping the body lands on the next chunk.
                        if (!handled) {
                            reader.skipChunkBody(header.copy());
                        }
                    }
                } else {
                    reader.skipChunkBody(header.copy());
                }
            }
        } finally {
            if (reader != null)
                reader.dispose();
        }

        // Runs once, after the loop, so it sees every material and mesh collected during the pass.
        image.updateImage();

        return image;
    }

    /**
     * Picks the target from the path top. It can set the current material's ambient, diffuse or
     * specular color, or the image's ambient light when the top is 8448. The stream is read only
     * in a matching case.
     */
    private void readColorChunk(Accessor.ValueGetter<Vector3F> colorGetter,
                                Holder<Integer> pathHolder, ThreeDSImage image, ThreeDSMaterial material, boolean[] handled) {
        switch (pathHolder.peek().intValue()) {
            case 40976: {
                material.setAmbientColor(colorGetter.invoke());
                break;
            }
            case 40992: {
                material.setDiffuseColor(colorGetter.invoke());
                break;
            }
            case 41008: {
                material.setSpecularColor(colorGetter.invoke());
                break;
            }
            case 8448: {
                image.setAmbientLight(colorGetter.invoke());
                break;
            }
            default: {
                handled[0] = false;
                break;
            }
        }
    }

    /**
     * Reads a 16-bit percentage into the current material field chosen by the path top; under
     * 41472 it sets the texture percent instead.
     */
    private void readPercentChunk(ChunkReader reader, Holder<Integer> pathHolder, ThreeDSMaterial material, boolean[] handled) {
        switch (pathHolder.peek().intValue()) {
            case 41024: {
                material.setShininessPercent(reader.readUShort());
                break;
            }
            case 41025: {
                material.setShininess2Percent(reader.readUShort());
                break;
            }
            case 41040: {
                material.setTransparencyPercent(reader.readUShort());
                break;
            }
            case 41042: {
                material.setTransparencyFallofPercent(reader.readUShort());
                break;
            }
            case 41043: {
                material.setReflectionBlurPercent(reader.readUShort());
                break;
            }
            case 41472: {
                material.Texture.setPercent(reader.readUShort());
                break;
            }
            default: {
                handled[0] = false;
                break;
            }
        }
    }

    /**
     * Shading is read as a 16-bit value only when the path top is 41043.
     */
    private void readShadingChunk(ChunkReader reader, Holder<Integer> pathHolder, ThreeDSMaterial material, boolean[] handled) {
        if (pathHolder.peek() == 41043) {
            material.setShading(reader.readUShort());
        } else {
            handled[0] = false;
        }
    }

    /**
     * Under 45055, starts a new material named by the chunk's zero-terminated string, appends it
     * to the image and returns it through materialHolder as the current material.
     */
    private void readMaterialChunk(ChunkReader reader, Holder<Integer> pathHolder,
                                   ThreeDSImage image, ThreeDSMaterial[] materialHolder, boolean[] handled) {
        if (pathHolder.peek() == 45055) {
            materialHolder[0] = new ThreeDSMaterial(reader.readString());
            image.getMaterialList().addItem(materialHolder[0]);
        } else {
            handled[0] = false;
        }
    }

    /**
     * materialHolder[0] is dereferenced directly, so an earlier material chunk must have set it.
     */
    private void readTextureNameChunk(ChunkReader reader, Holder<Integer> pathHolder,
                                      ThreeDSMaterial[] materialHolder, boolean[] handled) {
        if (pathHolder.peek() == 41472) {
            materialHolder[0].Texture.setFileName(reader.readString());
        } else {
            handled[0] = false;
        }
    }

    /**
     * This, the other scale and offset handlers and readTilingChunk share one rule. They act only
     * when the path top is 41472 and write into the current material's texture; scale and offset
     * are 32-bit floats, while tiling is a 16-bit value.
     */
    private void readUScaleChunk(ChunkReader reader, Holder<Integer> pathHolder,
                                 ThreeDSMaterial[] materialHolder, boolean[] handled) {
        if (pathHolder.peek() == 41472) {
            materialHolder[0].Texture.setUScale(reader.readFloat());
        } else {
            handled[0] = false;
        }
    }

    private void readVScaleChunk(ChunkReader reader, Holder<Integer> pathHolder,
                                 ThreeDSMaterial[] materialHolder, boolean[] handled) {
        if (pathHolder.peek() == 41472) {
            materialHolder[0].Texture.setVScale(reader.readFloat());
        } else {
            handled[0] = false;
        }
    }

    private void readUOffsetChunk(ChunkReader reader, Holder<Integer> pathHolder,
                                  ThreeDSMaterial[] materialHolder, boolean[] handled) {
        if (pathHolder.peek() == 41472) {
            materialHolder[0].Texture.setUOffset(reader.readFloat());
        } else {
            handled[0] = false;
        }
    }

    private void readVOffsetChunk(ChunkReader reader, Holder<Integer> pathHolder,
                                  ThreeDSMaterial[] materialHolder, boolean[] handled) {
        if (pathHolder.peek() == 41472) {
            materialHolder[0].Texture.setVOffset(reader.readFloat());
        } else {
            handled[0] = false;
        }
    }

    private void readTilingChunk(ChunkReader reader, Holder<Integer> pathHolder,
                                 ThreeDSMaterial[] materialHolder, boolean[] handled) {
        if (pathHolder.peek() == 41472) {
            materialHolder[0].Texture.setTiling(reader.readUShort());
        } else {
            handled[0] = false;
        }
    }

    /**
     * Creates a mesh named by the chunk's leading string, appends it to the image and makes it the
     * current mesh; unlike the other handlers it checks no parent.
     */
    private void readMeshChunk(ChunkReader reader, ThreeDSImage image, ThreeDSMesh[] meshHolder) {
        meshHolder[0] = new ThreeDSMesh(reader.readString());
        image.getMeshList().addItem(meshHolder[0]);
    }

    /**
     * Under 16640, appends the vertices to the current mesh, so several vertex chunks for one mesh
     * all add to the same list.
     */
    private void readVerticesChunk(ChunkReader reader, Holder<Integer> pathHolder,
                                   ThreeDSMesh[] meshHolder, boolean[] handled) {
        if (pathHolder.peek() == 16640) {
            reader.readVertexList(meshHolder[0].getVertexList());
        } else {
            handled[0] = false;
        }
    }

    /**
     * Replaces the current mesh's local coordinate system with a clone of the four vectors just
     * read.
     */
    private void readLocalCoordinateSystemChunk(ChunkReader reader, Holder<Integer> pathHolder,
                                                ThreeDSMesh[] meshHolder, boolean[] handled) {
        if (pathHolder.peek() == 16640) {
            meshHolder[0].setLocalCoordinateSystem(reader.readCoordinateSystem().Clone());
        } else {
            handled[0] = false;
        }
    }

    /**
     * Like the vertex and face handlers, acts only under 16640 and appends to the current mesh's
     * list.
     */
    private void readTexCoordsChunk(ChunkReader reader, Holder<Integer> pathHolder,
                                    ThreeDSMesh[] meshHolder, boolean[] handled) {
        if (pathHolder.peek() == 16640) {
            reader.readUVList(meshHolder[0].getTextureCoordinateList());
        } else {
            handled[0] = false;
        }
    }

    private void readFacesChunk(ChunkReader reader, Holder<Integer> pathHolder,
                                ThreeDSMesh[] meshHolder, boolean[] handled) {
        if (pathHolder.peek() == 16640) {
            reader.readFaceList(meshHolder[0].getFaceList());
        } else {
            handled[0] = false;
        }
    }

    /**
     * Each call adds one face-material group to the current mesh, so a mesh with several such
     * chunks ends up with several groups.
     */
    private void readFaceMaterialsChunk(ChunkReader reader, Holder<Integer> pathHolder,
                                        ThreeDSMesh[] meshHolder, boolean[] handled) {
        if (pathHolder.peek() == 16640) {
            reader.readFaceMaterialGroupList(meshHolder[0].getFaceMaterialGroupList());
        } else {
            handled[0] = false;
        }
    }

    /**
     * Pops entries until at most level remain, then pushes the id. Given 19789, 15677 and 45055 at
     * depths 0, 1 and 2, pushing 8448 at level 2 pops 45055 and leaves 19789, 15677, 8448. A level
     * deeper than the current size pops nothing, so a level-3 id pushed onto a one-entry path
     * becomes its second entry.
     */
    private void pushPathEntry(Holder<Integer> pathHolder, int chunkType, int level) {
        while (pathHolder.size() >= level + 1) {
            pathHolder.pop();
        }
        pathHolder.push(chunkType);
    }

    /**
     * Joins the path ids as unsigned 16-bit numbers with "/" between them, walking the array from
     * last to first; an empty path gives an empty string.
     */
    private String buildPath(Holder<Integer> pathHolder) {
        String result;
        TextBuilder path = new TextBuilder();
        int pathLevel = 0;
        Integer[] pathList = pathHolder.toArray(new Integer[0]);
        if (pathList.length > 0) {
            for (int i = pathList.length - 1; i >= 0; --i) {
                int type = pathList[i];

                if (pathLevel > 0) {
                    path.append("/");
                }

                path.append(StringHelper.format("{0}", new Object[] { type & 0xFFFF }));
                ++pathLevel;
            }
        }
        result = path.toString();

        return result;
    }
}

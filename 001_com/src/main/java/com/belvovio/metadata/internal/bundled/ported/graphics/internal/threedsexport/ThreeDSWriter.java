/*
 * Writes a three-D scene image onto the constructor's stream as a tree of nested chunks. write
 * starts the main chunk, which holds one editor chunk. The editor chunk holds material chunks, an
 * ambient light color and one object chunk per mesh, and each object chunk holds a mesh chunk with
 * vertices, axes, faces and face material groups. Each private method builds its body in a fresh
 * MemoryStream through its own ThreeDSChunkWriter and passes that writer to deeper methods as
 * their parent. It then has its parent append the finished body behind an id and a length, so a
 * chunk's length is known before its header is written.
 */
package com.belvovio.metadata.internal.bundled.ported.graphics.internal.threedsexport;

import com.belvovio.metadata.internal.c.a.cd.Vector3F;
import com.belvovio.metadata.internal.bundled.ported.graphics.fileformats.threeds.ThreeDSImage;
import com.belvovio.metadata.internal.bundled.ported.graphics.fileformats.threeds.elements.ThreeDSCoordinateSystem;
import com.belvovio.metadata.internal.bundled.ported.graphics.fileformats.threeds.elements.ThreeDSFace;
import com.belvovio.metadata.internal.bundled.ported.graphics.fileformats.threeds.elements.ThreeDSFaceMaterialGroup;
import com.belvovio.metadata.internal.bundled.ported.graphics.fileformats.threeds.elements.ThreeDSMaterial;
import com.belvovio.metadata.internal.bundled.ported.graphics.fileformats.threeds.elements.ThreeDSMesh;
import com.belvovio.metadata.internal.arrays.Disposable;
import com.belvovio.metadata.internal.conversion2.TypeConverter;
import com.belvovio.metadata.internal.bundled.ported.graphics.system.collections.Generic.List;
import com.belvovio.metadata.internal.bundled.ported.graphics.system.io.MemoryStream;
import com.belvovio.metadata.internal.bundled.ported.graphics.system.io.Stream;

import java.util.Iterator;

public class ThreeDSWriter {
    /**
     * Each id fills the two-byte id field of a chunk header. The ambient light (0x2100), vector
     * (0x10) and percentage (0x30) ids are written as literals in the methods below instead.
     */
    private static final int MainChunkId = 0x4D4D;
    private static final int EditorChunkId = 0x3D3D;
    private static final int ObjectChunkId = 0x4000;
    private static final int MeshChunkId = 0x4100;
    private static final int VertexArrayChunkId = 0x4110;
    private static final int FaceArrayChunkId = 0x4120;
    private static final int FaceMaterialGroupChunkId = 0x4130;
    private static final int CoordinateSystemChunkId = 0x4160;
    private static final int MaterialChunkId = 0xAFFF;
    private static final int MaterialNameChunkId = 0xA000;
    private static final int AmbientColorChunkId = 0xA010;
    private static final int DiffuseColorChunkId = 0xA020;
    private static final int SpecularColorChunkId = 0xA030;
    private static final int ShininessPercentChunkId = 0xA040;
    private static final int Shininess2PercentChunkId = 0xA041;
    private static final int TransparencyPercentChunkId = 0xA050;
    private static final int TransparencyFallofPercentChunkId = 0xA052;
    private static final int ReflectionBlurPercentChunkId = 0xA053;
    private static final int ShadingChunkId = 0xA100;

    /**
     * Only the top-level writer created in write targets this stream, and every nested chunk is
     * first assembled in memory.
     */
    private Stream output;

    /**
     * This is the pattern that every chunk method here follows. writeChunk runs inside the inner
     * try, while the child stream still holds its bytes. The child writer is disposed before its
     * stream, and both are disposed even if a nested write throws.
     */
    private void writeMainChunk(ThreeDSChunkWriter parent, ThreeDSImage image) {
        MemoryStream stream = new MemoryStream();
        try {
            ThreeDSChunkWriter writer = new ThreeDSChunkWriter(stream);
            try {
                writeEditorChunk(writer, image);

                // The main chunk's length is the whole editor chunk's size plus 6.
                parent.writeChunk(MainChunkId, stream, writer);
            } finally {
                writer.dispose();
            }
        } finally {
            stream.dispose();
        }
    }

    /**
     * Children are written in call order: every material, then the ambient light color, then one
     * object chunk per mesh. An empty list just leaves its part out.
     */
    private void writeEditorChunk(ThreeDSChunkWriter parent, ThreeDSImage image) {
        MemoryStream stream = new MemoryStream();
        try {
            ThreeDSChunkWriter writer = new ThreeDSChunkWriter(stream);
            try {
                Iterator materials = image.getMaterialList().iterator();
                try {
                    while (materials.hasNext()) {
                        writeMaterialChunk(writer, (ThreeDSMaterial) materials.next());
                    }
                } finally {
                    // An iterator is disposed only when it implements Disposable; other iterators
                    // are left untouched.
                    if (TypeConverter.isInstanceOf(materials, Disposable.class)) {
                        ((Disposable) materials).dispose();
                    }
                }

                // The ambient light color, like a material color, carries its three floats inside
                // a nested vector chunk.
                writeColorChunk(writer, image.getAmbientLight().Clone(), 0x2100);

                Iterator meshes = image.getMeshList().iterator();
                try {
                    while (meshes.hasNext()) {
                        writeObjectChunk(writer, (ThreeDSMesh) meshes.next());
                    }
                } finally {
                    if (TypeConverter.isInstanceOf(meshes, Disposable.class)) {
                        ((Disposable) meshes).dispose();
                    }
                }

                parent.writeChunk(EditorChunkId, stream, writer);
            } finally {
                writer.dispose();
            }
        } finally {
            stream.dispose();
        }
    }

    /**
     * Writes the name, three colors, five percentage values and the shading word as separate
     * sub-chunks inside one material chunk, in exactly this order.
     */
    private void writeMaterialChunk(ThreeDSChunkWriter parent, ThreeDSMaterial material) {
        MemoryStream stream = new MemoryStream();
        try {
            ThreeDSChunkWriter writer = new ThreeDSChunkWriter(stream);
            try {
                writeMaterialName(writer, material);
                writeColorChunk(writer, material.getAmbientColor().Clone(), AmbientColorChunkId);
                writeColorChunk(writer, material.getDiffuseColor().Clone(), DiffuseColorChunkId);
                writeColorChunk(writer, material.getSpecularColor().Clone(), SpecularColorChunkId);
                writeIntegerChunk(writer, material.getShininessPercent(), ShininessPercentChunkId);
                writeIntegerChunk(writer, material.getShininess2Percent(), Shininess2PercentChunkId);
                writeIntegerChunk(writer, material.getTransparencyPercent(), TransparencyPercentChunkId);
                writeIntegerChunk(writer, material.getTransparencyFallofPercent(), TransparencyFallofPercentChunkId);
                writeIntegerChunk(writer, material.getReflectionBlurPercent(), ReflectionBlurPercentChunkId);
                writeShading(writer, material.getShading());

                parent.writeChunk(MaterialChunkId, stream, writer);
            } finally {
                writer.dispose();
            }
        } finally {
            stream.dispose();
        }
    }

    /**
     * The name body is the ASCII bytes plus one zero byte. A four-character name gives a 5-byte
     * body and an 11-byte chunk.
     */
    private void writeMaterialName(ThreeDSChunkWriter parent, ThreeDSMaterial material) {
        MemoryStream stream = new MemoryStream();
        try {
            ThreeDSChunkWriter writer = new ThreeDSChunkWriter(stream);
            try {
                writer.writeName(material.getName());

                parent.writeChunk(MaterialNameChunkId, stream, writer);
            } finally {
                writer.dispose();
            }
        } finally {
            stream.dispose();
        }
    }

    /**
     * Each color has two headers around its floats. Three 4-byte floats make a 12-byte body, which
     * becomes an 18-byte vector chunk and then a 24-byte color chunk.
     */
    private void writeColorChunk(ThreeDSChunkWriter parent, Vector3F color, int chunkId) {
        MemoryStream stream = new MemoryStream();
        try {
            ThreeDSChunkWriter writer = new ThreeDSChunkWriter(stream);
            try {
                writeVectorChunk(writer, color.Clone());

                parent.writeChunk(chunkId, stream, writer);
            } finally {
                writer.dispose();
            }
        } finally {
            stream.dispose();
        }
    }

    /**
     * The int value ends up as one 16-bit word inside a nested 0x30 chunk. That gives an 8-byte
     * inner chunk wrapped in a 14-byte outer chunk.
     */
    private void writeIntegerChunk(ThreeDSChunkWriter parent, int value, int chunkId) {
        MemoryStream stream = new MemoryStream();
        try {
            ThreeDSChunkWriter writer = new ThreeDSChunkWriter(stream);
            try {
                writePercentage(writer, value);

                parent.writeChunk(chunkId, stream, writer);
            } finally {
                writer.dispose();
            }
        } finally {
            stream.dispose();
        }
    }

    private void writeVectorChunk(ThreeDSChunkWriter parent, Vector3F vector) {
        MemoryStream stream = new MemoryStream();
        try {
            ThreeDSChunkWriter writer = new ThreeDSChunkWriter(stream);
            try {
                writer.writeVector(vector.Clone());

                parent.writeChunk(0x10, stream, writer);
            } finally {
                writer.dispose();
            }
        } finally {
            stream.dispose();
        }
    }

    /**
     * The 0x30 body is a single word, written through writeUInt16.
     */
    private void writePercentage(ThreeDSChunkWriter parent, int value) {
        MemoryStream stream = new MemoryStream();
        try {
            ThreeDSChunkWriter writer = new ThreeDSChunkWriter(stream);
            try {
                writer.writeWord(value);

                parent.writeChunk(0x30, stream, writer);
            } finally {
                writer.dispose();
            }
        } finally {
            stream.dispose();
        }
    }

    /**
     * Unlike the percentage values, the shading word is written directly into its own chunk with
     * no nested sub-chunk, giving 8 bytes in all.
     */
    private void writeShading(ThreeDSChunkWriter parent, int value) {
        MemoryStream stream = new MemoryStream();
        try {
            ThreeDSChunkWriter writer = new ThreeDSChunkWriter(stream);
            try {
                writer.writeWord(value);

                parent.writeChunk(ShadingChunkId, stream, writer);
            } finally {
                writer.dispose();
            }
        } finally {
            stream.dispose();
        }
    }

    /**
     * An object body starts with the mesh's zero-terminated name, and exactly one mesh chunk
     * follows it.
     */
    private void writeObjectChunk(ThreeDSChunkWriter parent, ThreeDSMesh obj) {
        MemoryStream stream = new MemoryStream();
        try {
            ThreeDSChunkWriter writer = new ThreeDSChunkWriter(stream);
            try {
                writer.writeName(obj.getName());

                writeMeshBody(writer, obj);

                parent.writeChunk(ObjectChunkId, stream, writer);
            } finally {
                writer.dispose();
            }
        } finally {
            stream.dispose();
        }
    }

    /**
     * Inside the mesh chunk the vertex array comes first, then the local coordinate system, then
     * the face array, and last one chunk per face material group.
     */
    private void writeMeshBody(ThreeDSChunkWriter parent, ThreeDSMesh obj) {
        MemoryStream stream = new MemoryStream();
        try {
            ThreeDSChunkWriter writer = new ThreeDSChunkWriter(stream);
            try {
                writeVertexArray(writer, obj.getVertexList());
                writeCoordinateSystem(writer, obj.getLocalCoordinateSystem().Clone());
                writeFaceArray(writer, obj.getFaceList());

                Iterator groups = obj.getFaceMaterialGroupList().iterator();
                try {
                    while (groups.hasNext()) {
                        writeFaceMaterialGroup(writer, (ThreeDSFaceMaterialGroup) groups.next());
                    }
                } finally {
                    if (TypeConverter.isInstanceOf(groups, Disposable.class)) {
                        ((Disposable) groups).dispose();
                    }
                }

                parent.writeChunk(MeshChunkId, stream, writer);
            } finally {
                writer.dispose();
            }
        } finally {
            stream.dispose();
        }
    }

    private void writeVertexArray(ThreeDSChunkWriter parent, List<Vector3F> vertices) {
        MemoryStream stream = new MemoryStream();
        try {
            ThreeDSChunkWriter writer = new ThreeDSChunkWriter(stream);
            try {
                // The count is masked to its low 16 bits before it is written. Each vertex then
                // takes three floats, so two vertices give a body of 2 + 24 = 26 bytes and a
                // 32-byte chunk.
                writer.writeWord(vertices.size() & 0xFFFF);

                Iterator vertexIterator = vertices.iterator();
                try {
                    while (vertexIterator.hasNext()) {
                        writer.writeVector(((Vector3F) vertexIterator.next()).Clone());
                    }
                } finally {
                    if (TypeConverter.isInstanceOf(vertexIterator, Disposable.class)) {
                        ((Disposable) vertexIterator).dispose();
                    }
                }

                parent.writeChunk(VertexArrayChunkId, stream, writer);
            } finally {
                writer.dispose();
            }
        } finally {
            stream.dispose();
        }
    }

    /**
     * Writes four vectors, the X, Y and Z axes and then the center, with no count word, for a
     * 48-byte body.
     */
    private void writeCoordinateSystem(ThreeDSChunkWriter parent, ThreeDSCoordinateSystem coordinateSystem) {
        MemoryStream stream = new MemoryStream();
        try {
            ThreeDSChunkWriter writer = new ThreeDSChunkWriter(stream);
            try {
                writer.writeVector(coordinateSystem.getAxisX().Clone());
                writer.writeVector(coordinateSystem.getAxisY().Clone());
                writer.writeVector(coordinateSystem.getAxisZ().Clone());
                writer.writeVector(coordinateSystem.getCenter().Clone());

                parent.writeChunk(CoordinateSystemChunkId, stream, writer);
            } finally {
                writer.dispose();
            }
        } finally {
            stream.dispose();
        }
    }

    private void writeFaceArray(ThreeDSChunkWriter parent, List<ThreeDSFace> faces) {
        MemoryStream stream = new MemoryStream();
        try {
            ThreeDSChunkWriter writer = new ThreeDSChunkWriter(stream);
            try {
                // Each face follows as four words: its three corner indices and its face info
                // word. Three faces give a body of 2 + 24 = 26 bytes.
                writer.writeWord(faces.size() & 0xFFFF);

                Iterator faceIterator = faces.iterator();
                try {
                    while (faceIterator.hasNext()) {
                        writer.writeFace(((ThreeDSFace) faceIterator.next()).Clone());
                    }
                } finally {
                    if (TypeConverter.isInstanceOf(faceIterator, Disposable.class)) {
                        ((Disposable) faceIterator).dispose();
                    }
                }

                parent.writeChunk(FaceArrayChunkId, stream, writer);
            } finally {
                writer.dispose();
            }
        } finally {
            stream.dispose();
        }
    }

    /**
     * A group body is the group's name, a 16-bit count of face indices and one word per index,
     * with no sub-chunks.
     */
    private void writeFaceMaterialGroup(ThreeDSChunkWriter parent, ThreeDSFaceMaterialGroup group) {
        MemoryStream stream = new MemoryStream();
        try {
            ThreeDSChunkWriter writer = new ThreeDSChunkWriter(stream);
            try {
                writer.writeName(group.getName());

                writer.writeWord(group.getFaceIndexList().size() & 0xFFFF);

                Iterator faceIndices = group.getFaceIndexList().iterator();
                try {
                    while (faceIndices.hasNext()) {
                        // Indices come out of the list as boxed objects and are unboxed to int
                        // before each is written as a word.
                        writer.writeWord(TypeConverter.unbox(faceIndices.next(), int.class).intValue());
                    }
                } finally {
                    if (TypeConverter.isInstanceOf(faceIndices, Disposable.class)) {
                        ((Disposable) faceIndices).dispose();
                    }
                }

                parent.writeChunk(FaceMaterialGroupChunkId, stream, writer);
            } finally {
                writer.dispose();
            }
        } finally {
            stream.dispose();
        }
    }

    /**
     * Only stores the stream; nothing is written to it until write is called.
     */
    public ThreeDSWriter(Stream stream) {
        output = stream;
    }

    /**
     * The whole tree is built in memory under writeMainChunk, so the main chunk's header and
     * copied body are the only bytes this writer puts on the output. Flushing before disposal
     * pushes them out.
     */
    public final void write(ThreeDSImage image) {
        ThreeDSChunkWriter writer = new ThreeDSChunkWriter(output);
        try {
            writeMainChunk(writer, image);

            writer.flush();
        } finally {
            writer.dispose();
        }
    }
}

/*
 * Reads a mesh continuation block from a U3D data stream and replays its run of vertex splits onto
 * the shared mesh held by the document context. For each vertex index from the start value up to
 * the end value, process reads which existing position is split. It then reads the new faces built
 * around it and decides for every surrounding face whether it moves to the new vertex. Finally it
 * records the resulting face updates, updates the adjacency index and computes the new vertex
 * position from the old one. The adjacency built at the start of process is the working state
 * shared by every split, and the mesh resolution is advanced by one after each split, so each
 * split sees all earlier splits. Many attribute, color, texture and normal values are pulled from
 * the stream without being kept, so each later field is read at its expected place.
 */
package com.belvovio.metadata.internal.external.imaging.threed.internal.u3dblock;

import com.belvovio.metadata.internal.c.a.cd.Vector3F;
import com.belvovio.metadata.internal.external.imaging.threed.fileformats.u3d.elements.SortedSetUIntDescending;
import com.belvovio.metadata.internal.external.imaging.threed.fileformats.u3d.elements.U3dAuthorFace;
import com.belvovio.metadata.internal.external.imaging.threed.fileformats.u3d.elements.U3dAuthorFaceUpdate;
import com.belvovio.metadata.internal.external.imaging.threed.fileformats.u3d.elements.U3dAuthorMaterial;
import com.belvovio.metadata.internal.external.imaging.threed.fileformats.u3d.elements.U3dAuthorMeshAdjacency;
import com.belvovio.metadata.internal.external.imaging.threed.fileformats.u3d.elements.U3dAuthorVertexUpdate;
import com.belvovio.metadata.internal.external.imaging.threed.internal.bitstream.U3dDataStream;
import com.belvovio.metadata.internal.conversion2.TypeConverter;
import com.belvovio.metadata.internal.external.imaging.threed.internal.system.SysAdapter;
import com.belvovio.metadata.internal.external.imaging.threed.internal.u3d.U3dDocument;

/**
 * A U3dBlock whose name is not stored on the block: getName and setName go straight to
 * context.mesh, so reading a block and renaming it both act on the document's shared mesh.
 */
public class MeshContinuationBlock extends U3dBlock {
    /**
     * Vertex-to-face index over context.mesh, created anew at the start of every process call and
     * then updated after each split, so later splits look up faces that earlier splits moved or
     * created.
     */
    private U3dAuthorMeshAdjacency adjacency;

    /**
     * The context must carry the mesh, scale and withoutNormals values that process and the name
     * accessors read; nothing here checks them for null.
     */
    public MeshContinuationBlock(U3dDocument context) {
        super(context);
        // The type is written as all 32 bits set minus 195, which keeps it a positive long inside
        // the unsigned 32-bit range.
        setBlockType(0xffffffffL - 195L);
    }

    /**
     * The name lives on the document mesh, so every block sharing this context reports the same
     * name.
     */
    @Override
    public String getName() {
        return context.mesh.Name;
    }

    @Override
    public void setName(String value) {
        // Writes through to the shared mesh, so renaming one block renames the mesh seen by every
        // block that uses this context.
        context.mesh.Name = value;
    }

    /**
     * Reads every vertex split in the block in stream order and writes each into context.mesh as
     * it goes; reads must stay in exactly this order because each transfer consumes the next field
     * of the sequential stream.
     */
    @Override
    protected void process(U3dDataStream dataStream) {
        // The index is built from the mesh as it stands before this block, so the faces that
        // already exist can be looked up by position.
        this.adjacency = new U3dAuthorMeshAdjacency(context.mesh);
        // Taken once before any reads, so the normal section is included or skipped the same way
        // for every split in this block.
        boolean bNoNormals = context.withoutNormals;
        // One-element arrays act as in/out parameters: transfer receives the current value and
        // writes the value it read back into slot 0, which is then copied out.
        String[] nameHolder = new String[1];
        nameHolder[0] = context.mesh.Name;
        dataStream.transfer(nameHolder);
        context.mesh.Name = nameHolder[0];
        // Resetting the resolution to the minimum before reading means the splits are replayed
        // starting from the base mesh.
        long iOldResolution = context.mesh.getMinResolution();
        context.mesh.setResolution(iOldResolution);
        // Three unsigned values follow in fixed order: the low-resolution face update count, then
        // the first and the end vertex index of this block's splits.
        long[] valueHolder = new long[1];
        valueHolder[0] = 0;
        dataStream.transfer(valueHolder);
        long nLowResFaceUpdate = valueHolder[0];
        valueHolder[0] = 0;
        dataStream.transfer(valueHolder);
        long iVertexStart = valueHolder[0];
        valueHolder[0] = 0;
        dataStream.transfer(valueHolder);
        long iVertexEnd = valueHolder[0];
        // The value returned by setResolution becomes the index of the vertex each split creates;
        // it is raised by one at the end of every iteration, so with a start of 100 the first
        // split creates vertex 100 and the next one 101.
        long iVertexResolution = context.mesh.setResolution(iVertexStart);
        // The comparison uses the low 32 bits as unsigned; when the end value is not above the
        // start, no split is read and the method only does the setup reads.
        for (long iVertexChanged = iVertexStart; (iVertexChanged & 0xffffffffL) < iVertexEnd; iVertexChanged++) {
            U3dAuthorVertexUpdate vertexUpdate = new U3dAuthorVertexUpdate();
            valueHolder[0] = 0;
            // The first argument is 1024 plus the vertex index, masked to 32 bits, so splitting
            // vertex 5 uses 1029; the value read is the existing position that gets split.
            dataStream.transfer(1024L + (iVertexChanged & 0xffffffffL) & 0xffffffffL, valueHolder);
            long iOldPosition = valueHolder[0];
            SortedSetUIntDescending[] faceSetHolder = new SortedSetUIntDescending[1];
            faceSetHolder[0] = null;
            // Faces around the old position, then every position on those faces; removing the old
            // position itself leaves its ring of neighbours, which the reuse branch below indexes
            // into.
            this.adjacency.getFaceSetX(iOldPosition, faceSetHolder);
            SortedSetUIntDescending sortedFaceDesc = faceSetHolder[0];
            faceSetHolder[0] = null;
            this.adjacency.getPositionSetX(sortedFaceDesc, faceSetHolder);
            SortedSetUIntDescending orderedSet = faceSetHolder[0];
            orderedSet.remove(iOldPosition);
            int[] countHolder = new int[1];
            countHolder[0] = 0;
            // Number of vertex attribute update records that follow for this split.
            dataStream.transfer(99, countHolder);
            int nVertexAttributeUpdate = countHolder[0];
            // Each "last" value seeds the holder for the next read of the same field and is
            // replaced by what was read; they are reset for every split but carry over between the
            // three loops below.
            long iLastVertexResolution = 0;
            long iLastMaterial = 0;
            long iLastShader = 0;
            long iLastDetail = 0;
            long iLastPosting = 0;
            long iLastFog = 0;
            long iLastFrontAltTransform = 0;
            long iLastBackAltTransform = 0;
            byte nNewFlags = 0;
            // Each record holds a flag byte and four values, each read with the previous record's
            // value passed in as the starting value.
            for (long iVertexAttributeUpdate = 0; (iVertexAttributeUpdate & 0xffffffffL) < nVertexAttributeUpdate; iVertexAttributeUpdate++) {
                byte[] flagHolder = new byte[1];
                flagHolder[0] = nNewFlags;
                dataStream.transfer(100, flagHolder);
                nNewFlags = flagHolder[0];
                long[] vertexResolutionHolder = new long[1];
                vertexResolutionHolder[0] = iLastVertexResolution;
                dataStream.transfer(60, vertexResolutionHolder);
                iLastVertexResolution = vertexResolutionHolder[0];
                long[] materialHolder = new long[1];
                materialHolder[0] = iLastMaterial;
                dataStream.transfer(61, materialHolder);
                iLastMaterial = materialHolder[0];
                long[] shaderHolder = new long[1];
                shaderHolder[0] = iLastShader;
                dataStream.transfer(62, shaderHolder);
                iLastShader = shaderHolder[0];
                long[] detailHolder = new long[1];
                detailHolder[0] = iLastDetail;
                dataStream.transfer(63, detailHolder);
                iLastDetail = detailHolder[0];
            }
            countHolder[0] = 0;
            dataStream.transfer(101, countHolder);
            // This count, read with 101, drives the second loop, which reads the same fields as
            // the first loop but with 102 for the flag byte.
            int iFrontAltTransformUpdate = countHolder[0];
            for (long nFrontAltTransformUpdate = 0; (nFrontAltTransformUpdate & 0xffffffffL) < iFrontAltTransformUpdate; nFrontAltTransformUpdate++) {
                byte[] flagHolder = new byte[1];
                flagHolder[0] = nNewFlags;
                dataStream.transfer(102, flagHolder);
                nNewFlags = flagHolder[0];
                long[] vertexResolutionHolder = new long[1];
                vertexResolutionHolder[0] = iLastVertexResolution;
                dataStream.transfer(60, vertexResolutionHolder);
                iLastVertexResolution = vertexResolutionHolder[0];
                long[] materialHolder = new long[1];
                materialHolder[0] = iLastMaterial;
                dataStream.transfer(61, materialHolder);
                iLastMaterial = materialHolder[0];
                long[] shaderHolder = new long[1];
                shaderHolder[0] = iLastShader;
                dataStream.transfer(62, shaderHolder);
                iLastShader = shaderHolder[0];
                long[] detailHolder = new long[1];
                detailHolder[0] = iLastDetail;
                dataStream.transfer(63, detailHolder);
                iLastDetail = detailHolder[0];
            }
            countHolder[0] = 0;
            dataStream.transfer(123, countHolder);
            // The third loop's records carry the posting, fog and two alternate transform values,
            // which later seed the three position offset reads.
            int iBackAltTransformUpdate = countHolder[0];
            for (long nBackAltTransformUpdate = 0; (nBackAltTransformUpdate & 0xffffffffL) < iBackAltTransformUpdate; nBackAltTransformUpdate++) {
                byte[] flagHolder = new byte[1];
                flagHolder[0] = nNewFlags;
                dataStream.transfer(103, flagHolder);
                nNewFlags = flagHolder[0];
                long[] postingHolder = new long[1];
                postingHolder[0] = iLastPosting;
                dataStream.transfer(33, postingHolder);
                iLastPosting = postingHolder[0];
                long[] fogHolder = new long[1];
                fogHolder[0] = iLastFog;
                dataStream.transfer(34, fogHolder);
                iLastFog = fogHolder[0];
                long[] frontAltTransformHolder = new long[1];
                frontAltTransformHolder[0] = iLastFrontAltTransform;
                dataStream.transfer(35, frontAltTransformHolder);
                iLastFrontAltTransform = frontAltTransformHolder[0];
                long[] backAltTransformHolder = new long[1];
                backAltTransformHolder[0] = iLastBackAltTransform;
                dataStream.transfer(36, backAltTransformHolder);
                iLastBackAltTransform = backAltTransformHolder[0];
            }
            long iMaxCreateSpeed = 0;
            long iMaxDeleteSpeed = 0;
            long iFaceChanged = 0;
            long nNewFace = 0;
            long[] newFaceHolder = new long[1];
            newFaceHolder[0] = nNewFace;
            // The new face count is kept whole for the loops below, but NumNewFaces keeps only its
            // low 16 bits, so 70000 would be stored as 4464.
            dataStream.transfer(1, newFaceHolder);
            nNewFace = newFaceHolder[0];
            vertexUpdate.NumNewFaces = (int) (nNewFace & 65535);
            // The new third vertices are sorted by the side they were created on; the face
            // classification below checks these two sets.
            SortedSetUIntDescending sortedVertexCreate = new SortedSetUIntDescending();
            SortedSetUIntDescending sortedVertexDelete = new SortedSetUIntDescending();
            byte nWhichCreate = 0;
            byte bReuse = 0;
            // New faces are stored from this face count onward, one slot per new face in read
            // order.
            long nMeshFaces = context.mesh.getMeshDesc().NumFaces;
            // Faces created by splitting the old position into itself and the new vertex
            for (long iNewFace = 0; (iNewFace & 0xffffffffL) < (nNewFace & 0xffffffffL); iNewFace++) {
                valueHolder[0] = 0;
                dataStream.transfer(65, valueHolder);
                long nFaceChanged = valueHolder[0];
                byte[] whichCreateHolder = new byte[1];
                whichCreateHolder[0] = nWhichCreate;
                // The side indicator and reuse flag are each read with the previous face's value
                // passed in as the starting value.
                dataStream.transfer(2, whichCreateHolder);
                nWhichCreate = whichCreateHolder[0];
                byte[] reuseHolder = new byte[1];
                reuseHolder[0] = bReuse;
                dataStream.transfer(3, reuseHolder);
                bReuse = reuseHolder[0];
                // On reuse, the value read is an index into the neighbour set, and the element at
                // that index becomes the third vertex; with neighbours {9, 7, 4} an index of 1
                // would select 7.
                if (1 == bReuse) {
                    int iCircularIncrement = 0;
                    orderedSet.size();
                    valueHolder[0] = 0;
                    dataStream.transfer(4, valueHolder);
                    iMaxCreateSpeed = orderedSet.elementAt((int) valueHolder[0]);
                } else {
                    // Otherwise a position index is read with 1024 plus the new vertex index as
                    // the first argument, seeded by the previous third vertex, and added to the
                    // neighbour set so later faces in this split can reuse it.
                    long iNewPosition = iVertexResolution;
                    long[] positionHolder = new long[1];
                    positionHolder[0] = iMaxCreateSpeed;
                    dataStream.transfer(1024L + (iNewPosition & 0xffffffffL) & 0xffffffffL, positionHolder);
                    iMaxCreateSpeed = positionHolder[0];
                    orderedSet.add(iMaxCreateSpeed);
                }
                // A side indicator of 1 or 2 files the third vertex in the create or delete set;
                // any other value files it nowhere.
                if (1 == nWhichCreate) {
                    sortedVertexCreate.add(iMaxCreateSpeed);
                } else if (2 == nWhichCreate) {
                    sortedVertexDelete.add(iMaxCreateSpeed);
                }
                U3dAuthorFace face = new U3dAuthorFace();
                // Side 1 orders the corners as old, new, third, while side 2 swaps the first two,
                // which gives the face the opposite winding; any other value leaves the face as
                // constructed.
                if (1 == nWhichCreate) {
                    face.A = iOldPosition;
                    face.B = iVertexResolution;
                    face.C = iMaxCreateSpeed;
                } else if (2 == nWhichCreate) {
                    face.B = iOldPosition;
                    face.A = iVertexResolution;
                    face.C = iMaxCreateSpeed;
                }
                // A clone is stored so the local face object can be dropped without sharing state
                // with the mesh; the index is the face count plus the new face number, masked to
                // 32 bits.
                context.mesh.setPositionFace((nMeshFaces & 0xffffffffL) + (iNewFace & 0xffffffffL) & 0xffffffffL, face.Clone());
            }
            // These sets collect the faces that move to the new vertex and the vertices seen on
            // moved and kept faces; later faces use them to pick which flag read to make.
            SortedSetUIntDescending sortedMentionedFaces = new SortedSetUIntDescending();
            SortedSetUIntDescending sortedMentionedVertices = new SortedSetUIntDescending();
            SortedSetUIntDescending sortedNonMentionedVertices = new SortedSetUIntDescending();
            int nNewState = 0;
            long nNewNormal = 0;
            // The count is taken once; the set of faces around the old position is not changed
            // inside the loop.
            int nFace = sortedFaceDesc.size();
            // Each face around the old position is either moved to the new vertex or kept
            for (long iFace = 0; (iFace & 0xffffffffL) < nFace; iFace++) {
                U3dAuthorFace face = new U3dAuthorFace();
                long iFaceIndex = sortedFaceDesc.elementAt((int) iFace);
                U3dAuthorFace[] faceHolder = new U3dAuthorFace[1];
                faceHolder[0] = face;
                // The mesh face is copied into a local object, so the local face can be inspected
                // without touching the stored one.
                context.mesh.getPositionFace(iFaceIndex, faceHolder);
                faceHolder[0].CloneTo(face);
                long nComponents = 0;
                int iComponent = 0;
                // The old position's corner is found, then the two corners after it in A, B, C
                // order are checked against the delete and create sets; for face (old, 7, 9) with
                // 7 in the delete set the result is 1, with 9 there it is 2.
                if (iOldPosition == (face.A & 0xffffffffL)) {
                    if (sortedVertexDelete.contains(face.B)) {
                        nComponents = 1;
                    } else if (sortedVertexDelete.contains(face.C)) {
                        nComponents = 2;
                    } else if (sortedVertexCreate.contains(face.B)) {
                        nComponents = 2;
                    } else if (sortedVertexCreate.contains(face.C)) {
                        nComponents = 1;
                    }
                } else if (iOldPosition == (face.B & 0xffffffffL)) {
                    if (sortedVertexDelete.contains(face.C)) {
                        nComponents = 1;
                    } else if (sortedVertexDelete.contains(face.A)) {
                        nComponents = 2;
                    } else if (sortedVertexCreate.contains(face.C)) {
                        nComponents = 2;
                    } else if (sortedVertexCreate.contains(face.A)) {
                        nComponents = 1;
                    }
                } else if (iOldPosition == (face.C & 0xffffffffL)) {
                    if (sortedVertexDelete.contains(face.A)) {
                        nComponents = 1;
                    } else if (sortedVertexDelete.contains(face.B)) {
                        nComponents = 2;
                    } else if (sortedVertexCreate.contains(face.A)) {
                        nComponents = 2;
                    } else if (sortedVertexCreate.contains(face.B)) {
                        nComponents = 1;
                    }
                }
                // Faces not decided above fall back to 3 when a corner already appeared on a moved
                // face, then to 4 when one appeared on a kept face, and stay 0 when neither set
                // holds a corner.
                if (0 == nComponents && sortedMentionedVertices.contains(face.A)) {
                    nComponents = 3;
                }
                if (0 == nComponents && sortedMentionedVertices.contains(face.B)) {
                    nComponents = 3;
                }
                if (0 == nComponents && sortedMentionedVertices.contains(face.C)) {
                    nComponents = 3;
                }
                if (0 == nComponents && sortedNonMentionedVertices.contains(face.A)) {
                    nComponents = 4;
                }
                if (0 == nComponents && sortedNonMentionedVertices.contains(face.B)) {
                    nComponents = 4;
                }
                if (0 == nComponents && sortedNonMentionedVertices.contains(face.C)) {
                    nComponents = 4;
                }
                byte[] mentionedHolder = new byte[1];
                mentionedHolder[0] = 0;
                // The flag is read with 15 plus the value chosen above, so one of 15 to 19 is
                // used; a read value of 1 means the face moves to the new vertex.
                dataStream.transfer(15L + (nComponents & 0xffffffffL) & 0xffffffffL, mentionedHolder);
                boolean bMentioned = 1 == mentionedHolder[0];
                if (bMentioned) {
                    // The old position is removed again because it is a corner of every face in
                    // this loop and would otherwise mark all later faces.
                    sortedMentionedFaces.add(iFaceIndex);
                    sortedMentionedVertices.add(face.A);
                    sortedMentionedVertices.add(face.B);
                    sortedMentionedVertices.add(face.C);
                    sortedMentionedVertices.remove(iOldPosition);
                } else {
                    sortedNonMentionedVertices.add(face.A);
                    sortedNonMentionedVertices.add(face.B);
                    sortedNonMentionedVertices.add(face.C);
                    sortedNonMentionedVertices.remove(iOldPosition);
                }
            }
            // The update array starts at exactly the number of moved faces and stays null when
            // none moved, which is what FaceUpdates then holds.
            int iFaceUpdateCursor = 0;
            int nMentionedFaces = sortedMentionedFaces.size();
            U3dAuthorFaceUpdate[] rgFaceUpdate = null;
            int nFaceUpdateCapacity = nMentionedFaces;
            if (nFaceUpdateCapacity > 0) {
                rgFaceUpdate = (U3dAuthorFaceUpdate[]) SysAdapter.getArray(SysAdapter.newInstance(TypeConverter.getTypeInfo(U3dAuthorFaceUpdate.class), nFaceUpdateCapacity));
            }
            long nFaceUpdate = 0;
            for (long iChangedFace = 0; (iChangedFace & 0xffffffffL) < nMentionedFaces; iChangedFace++) {
                long iPreviousFace = 0;
                // Faces are taken in the set's own element order, the same order used for the
                // adjacency moves further down.
                long iMentionedFace = sortedMentionedFaces.elementAt((int) iChangedFace);
                long cFaceVertex = 3;
                U3dAuthorFace face = new U3dAuthorFace();
                U3dAuthorFace[] faceHolder = new U3dAuthorFace[1];
                faceHolder[0] = face;
                context.mesh.getPositionFace(iMentionedFace, faceHolder);
                U3dAuthorFace mentionedFace = faceHolder[0];
                // Corner index 0, 1 or 2 of the old position on the face; it stays 3 when the old
                // position is on none of the corners.
                if (mentionedFace.A == iOldPosition) {
                    cFaceVertex = 0;
                } else if (mentionedFace.B == iOldPosition) {
                    cFaceVertex = 1;
                } else if (mentionedFace.C == iOldPosition) {
                    cFaceVertex = 2;
                }
                // Grow the update array when it is full
                if ((nFaceUpdate & 0xffffffffL) >= nFaceUpdateCapacity) {
                    U3dAuthorFaceUpdate[] rgOldFaceUpdate = rgFaceUpdate;
                    int nOldCapacity = nFaceUpdateCapacity;
                    // The new capacity is the current count plus 10, and old entries are copied to
                    // the front in their original order.
                    nFaceUpdateCapacity = (int) nFaceUpdate + 10;
                    rgFaceUpdate = (U3dAuthorFaceUpdate[]) SysAdapter.getArray(SysAdapter.newInstance(TypeConverter.getTypeInfo(U3dAuthorFaceUpdate.class), nFaceUpdateCapacity));
                    if (null != rgOldFaceUpdate) {
                        int iCopy = 0;
                        for (U3dAuthorFaceUpdate rOldFaceUpdate : rgOldFaceUpdate) {
                            rgFaceUpdate[iCopy++] = rOldFaceUpdate;
                        }
                    }
                }
                // Each entry says that the Position attribute of this face corner goes from the
                // old position (DecrValue) to the new vertex (IncrValue).
                rgFaceUpdate[(int) nFaceUpdate].Attribute = U3dAuthorFaceUpdate.AttributeType.Position;
                rgFaceUpdate[(int) nFaceUpdate].FaceIndex = iMentionedFace;
                rgFaceUpdate[(int) nFaceUpdate].Corner = cFaceVertex;
                rgFaceUpdate[(int) nFaceUpdate].IncrValue = iVertexResolution;
                rgFaceUpdate[(int) nFaceUpdate].DecrValue = iOldPosition;
                nFaceUpdate++;
                // Color and texture coordinate changes are read and discarded
                U3dAuthorMaterial material = new U3dAuthorMaterial();
                boolean bDiffuseColorChange = material.hasDiffuseColors();
                boolean bSpecularColorChange = material.hasSpecularColors();
                byte cTexture = (byte) material.getNumTextureLayers();
                if (bDiffuseColorChange) {
                    long iDiffuseColor = 0;
                    byte[] changeHolder = new byte[1];
                    changeHolder[0] = 0;
                    // A change flag comes first; only when it reads 1 is a frame selector read,
                    // and then 1 leads to a read with 106, 2 to 107, and anything else to 108.
                    dataStream.transfer(104, changeHolder);
                    if (1 == changeHolder[0]) {
                        changeHolder[0] = 0;
                        dataStream.transfer(105, changeHolder);
                        byte cFrame = changeHolder[0];
                        if (1 == cFrame) {
                            long[] colorHolder = new long[1];
                            colorHolder[0] = 0;
                            dataStream.transfer(106, colorHolder);
                            long iColor = colorHolder[0];
                        } else if (2 == cFrame) {
                            long[] colorHolder = new long[1];
                            colorHolder[0] = 0;
                            dataStream.transfer(107, colorHolder);
                            long iColor = colorHolder[0];
                        } else {
                            long[] colorHolder = new long[1];
                            colorHolder[0] = 0;
                            dataStream.transfer(108, colorHolder);
                            long iColor = colorHolder[0];
                        }
                    }
                }
                // Specular changes follow the same pattern as diffuse, using 109 for the change
                // flag, 110 for the selector and 111 to 113 for the value.
                if (bSpecularColorChange) {
                    long iSpecularColor = 0;
                    byte[] changeHolder = new byte[1];
                    changeHolder[0] = 0;
                    dataStream.transfer(109, changeHolder);
                    if (1 == changeHolder[0]) {
                        changeHolder[0] = 0;
                        dataStream.transfer(110, changeHolder);
                        byte cFrame = changeHolder[0];
                        if (1 == cFrame) {
                            long[] colorHolder = new long[1];
                            colorHolder[0] = 0;
                            dataStream.transfer(111, colorHolder);
                            long iColor = colorHolder[0];
                        } else if (2 == cFrame) {
                            long[] colorHolder = new long[1];
                            colorHolder[0] = 0;
                            dataStream.transfer(112, colorHolder);
                            long iColor = colorHolder[0];
                        } else {
                            long[] colorHolder = new long[1];
                            colorHolder[0] = 0;
                            dataStream.transfer(113, colorHolder);
                            long iColor = colorHolder[0];
                        }
                    }
                }
                // The layer count is treated as an unsigned byte, so a count stored as a negative
                // byte still gives up to 255 layers.
                for (long nTextureLayer = 0; (nTextureLayer & 0xffffffffL) < (cTexture & 0xff); nTextureLayer++) {
                    long iTextureLayerCoord = 0;
                    byte[] changeHolder = new byte[1];
                    changeHolder[0] = 0;
                    // Each texture layer follows the same change, selector and value pattern as
                    // the colors, using 114 to 118.
                    dataStream.transfer(114, changeHolder);
                    if (1 == changeHolder[0]) {
                        changeHolder[0] = 0;
                        dataStream.transfer(115, changeHolder);
                        byte cFrame = changeHolder[0];
                        if (1 == cFrame) {
                            long[] textureCoordHolder = new long[1];
                            textureCoordHolder[0] = 0;
                            dataStream.transfer(116, textureCoordHolder);
                            long iTextureCoord = textureCoordHolder[0];
                        } else if (2 == cFrame) {
                            long[] textureCoordHolder = new long[1];
                            textureCoordHolder[0] = 0;
                            dataStream.transfer(117, textureCoordHolder);
                            long iTextureCoord = textureCoordHolder[0];
                        } else {
                            long[] textureCoordHolder = new long[1];
                            textureCoordHolder[0] = 0;
                            dataStream.transfer(118, textureCoordHolder);
                            long iTextureCoord = textureCoordHolder[0];
                        }
                    }
                }
            }
            // NumFaceUpdates keeps only the low 16 bits of the count, and a clone of the update is
            // stored under the split vertex index.
            vertexUpdate.FaceUpdates = rgFaceUpdate;
            vertexUpdate.NumFaceUpdates = (int) (nFaceUpdate & 65535);
            context.mesh.setVertexUpdate(iVertexChanged, vertexUpdate.Clone());
            // The face count is read again so the new faces written above are read back from the
            // same starting slot.
            long nPreviousMeshFaces = context.mesh.getMeshDesc().NumFaces;
            for (long iNewFace = 0; (iNewFace & 0xffffffffL) < (nNewFace & 0xffffffffL); iNewFace++) {
                int iOldComponent = 0;
                int iVertexComponent = 0;
                int iFaceComponent = 0;
                long iCornerValue = 0;
                U3dAuthorFace face = new U3dAuthorFace();
                U3dAuthorFace[] faceHolder = new U3dAuthorFace[1];
                faceHolder[0] = face;
                context.mesh.getPositionFace((nPreviousMeshFaces & 0xffffffffL) + (iNewFace & 0xffffffffL) & 0xffffffffL, faceHolder);
                faceHolder[0].CloneTo(face);
                // Locate the corners holding the new vertex, the old position and the remaining vertex
                if (iVertexResolution == face.A) {
                    iVertexComponent = 0;
                    if (iOldPosition == (face.B & 0xffffffffL)) {
                        iOldComponent = 1;
                        iFaceComponent = 2;
                    } else {
                        iOldComponent = 2;
                        iFaceComponent = 1;
                    }
                } else if (iVertexResolution == face.B) {
                    iVertexComponent = 1;
                    if (iOldPosition == (face.A & 0xffffffffL)) {
                        iOldComponent = 0;
                        iFaceComponent = 2;
                    } else {
                        iOldComponent = 2;
                        iFaceComponent = 0;
                    }
                } else if (iVertexResolution == face.C) {
                    iVertexComponent = 2;
                    if (iOldPosition == (face.B & 0xffffffffL)) {
                        iOldComponent = 1;
                        iFaceComponent = 0;
                    } else {
                        iOldComponent = 0;
                        iFaceComponent = 1;
                    }
                }
                face.get_Item(iFaceComponent & 0xff);
                // Again a fresh material's defaults decide which per-corner attribute blocks are
                // read for the new face.
                U3dAuthorMaterial material = new U3dAuthorMaterial();
                boolean bDiffuseColorChange = material.hasDiffuseColors();
                boolean bSpecularColorChange = material.hasSpecularColors();
                byte cTextureLayers = (byte) material.getNumTextureLayers();
                if (bDiffuseColorChange) {
                    U3dAuthorFace rColor = new U3dAuthorFace();
                    long iFaceColor1 = 0;
                    long iFaceColor2 = 0;
                    long iFaceColor3 = 0;
                    byte[] colorFlagsHolder = new byte[1];
                    colorFlagsHolder[0] = 0;
                    // Bits 1, 2 and 4 of the flag byte each cover one value; a clear bit means
                    // that value is read, and a set bit leaves it at 0.
                    dataStream.transfer(56, colorFlagsHolder);
                    byte nColorFlags = colorFlagsHolder[0];
                    if ((nColorFlags & 1) == 0) {
                        int iRepeat = 0;
                        byte[] typeHolder = new byte[1];
                        typeHolder[0] = 0;
                        dataStream.transfer(55, typeHolder);
                        // A type of 2 reads a reference with 119; any other type reads a color
                        // value with 120.
                        if (2 == typeHolder[0]) {
                            valueHolder[0] = 0;
                            dataStream.transfer(119, valueHolder);
                            long iColorRef = valueHolder[0];
                        } else {
                            long[] colorHolder = new long[1];
                            colorHolder[0] = 0;
                            dataStream.transfer(120, colorHolder);
                            iFaceColor1 = colorHolder[0];
                        }
                    }
                    if ((nColorFlags & 2) == 0) {
                        colorFlagsHolder[0] = 0;
                        dataStream.transfer(55, colorFlagsHolder);
                        if (2 == colorFlagsHolder[0]) {
                            valueHolder[0] = 0;
                            dataStream.transfer(119, valueHolder);
                            long iColorRef = valueHolder[0];
                        } else {
                            long[] colorHolder = new long[1];
                            colorHolder[0] = 0;
                            dataStream.transfer(120, colorHolder);
                            iFaceColor2 = colorHolder[0];
                        }
                    }
                    if ((nColorFlags & 4) == 0) {
                        int iRepeat = 0;
                        byte[] typeHolder = new byte[1];
                        typeHolder[0] = 0;
                        dataStream.transfer(55, typeHolder);
                        if (2 == typeHolder[0]) {
                            valueHolder[0] = 0;
                            dataStream.transfer(119, valueHolder);
                            long iColorRef = valueHolder[0];
                        } else {
                            long[] colorHolder = new long[1];
                            colorHolder[0] = 0;
                            dataStream.transfer(120, colorHolder);
                            iFaceColor3 = colorHolder[0];
                        }
                    }
                    // Values are placed by role rather than by position: the first goes to the old
                    // position's corner, the second to the new vertex's corner, the third to the
                    // remaining corner.
                    rColor.set_Item(iOldComponent & 0xff, iFaceColor1);
                    rColor.set_Item(iVertexComponent & 0xff, iFaceColor2);
                    rColor.set_Item(iFaceComponent & 0xff, iFaceColor3);
                }
                if (bSpecularColorChange) {
                    U3dAuthorFace rSpecularColor = new U3dAuthorFace();
                    long iFaceColor1 = 0;
                    long iFaceColor2 = 0;
                    long iFaceColor3 = 0;
                    int nSpecularRepeat = 0;
                    byte[] colorFlagsHolder = new byte[1];
                    colorFlagsHolder[0] = 0;
                    dataStream.transfer(56, colorFlagsHolder);
                    byte nColorFlags = colorFlagsHolder[0];
                    // The specular flag byte is masked to unsigned before each bit test; the bit
                    // meanings and reads match the diffuse block.
                    if ((nColorFlags & 0xff & 1) == 0) {
                        int iRepeat = 0;
                        byte[] typeHolder = new byte[1];
                        typeHolder[0] = 0;
                        dataStream.transfer(55, typeHolder);
                        if (2 == typeHolder[0]) {
                            long iColorRefDefault = 0;
                            long[] colorHolder = new long[1];
                            colorHolder[0] = 0;
                            dataStream.transfer(119, colorHolder);
                            long iColorRef = colorHolder[0];
                        } else {
                            long[] colorHolder = new long[1];
                            colorHolder[0] = 0;
                            dataStream.transfer(120, colorHolder);
                            iFaceColor1 = colorHolder[0];
                        }
                    }
                    if ((nColorFlags & 0xff & 2) == 0) {
                        int iRepeat = 0;
                        byte[] typeHolder = new byte[1];
                        typeHolder[0] = 0;
                        dataStream.transfer(55, typeHolder);
                        if (2 == typeHolder[0]) {
                            valueHolder[0] = 0;
                            dataStream.transfer(119, valueHolder);
                            long iColorRef = valueHolder[0];
                        } else {
                            long[] colorHolder = new long[1];
                            colorHolder[0] = 0;
                            dataStream.transfer(120, colorHolder);
                            iFaceColor2 = colorHolder[0];
                        }
                    }
                    if ((nColorFlags & 0xff & 4) == 0) {
                        byte[] typeHolder = new byte[1];
                        typeHolder[0] = 0;
                        dataStream.transfer(55, typeHolder);
                        if (2 == typeHolder[0]) {
                            valueHolder[0] = 0;
                            dataStream.transfer(119, valueHolder);
                            long iColorRef = valueHolder[0];
                        } else {
                            long[] colorHolder = new long[1];
                            colorHolder[0] = 0;
                            dataStream.transfer(120, colorHolder);
                            iFaceColor3 = colorHolder[0];
                        }
                    }
                    rSpecularColor.set_Item(iOldComponent & 0xff, iFaceColor1);
                    rSpecularColor.set_Item(iVertexComponent & 0xff, iFaceColor2);
                    rSpecularColor.set_Item(iFaceComponent & 0xff, iFaceColor3);
                }
                for (long iTextureLayer = 0; (iTextureLayer & 0xffffffffL) < (cTextureLayers & 0xff); iTextureLayer++) {
                    U3dAuthorFace rTexture = new U3dAuthorFace();
                    long iTextureCoord1 = 0;
                    long iTextureCoord2 = 0;
                    long iTextureCoord3 = 0;
                    byte[] textureFlagsHolder = new byte[1];
                    textureFlagsHolder[0] = 0;
                    // Texture coordinates repeat the color pattern with 39 for the flag byte, 29
                    // for the type, 121 for a reference and 122 for a value, once per layer.
                    dataStream.transfer(39, textureFlagsHolder);
                    byte nTextureFlags = textureFlagsHolder[0];
                    if ((nTextureFlags & 1) == 0) {
                        int iRepeat = 0;
                        byte[] typeHolder = new byte[1];
                        typeHolder[0] = 0;
                        dataStream.transfer(29, typeHolder);
                        if (2 == typeHolder[0]) {
                            valueHolder[0] = 0;
                            dataStream.transfer(121, valueHolder);
                            long iTextureCoordRef = valueHolder[0];
                        } else {
                            long[] textureCoordHolder = new long[1];
                            textureCoordHolder[0] = 0;
                            dataStream.transfer(122, textureCoordHolder);
                            iTextureCoord1 = textureCoordHolder[0];
                        }
                    }
                    if ((nTextureFlags & 2) == 0) {
                        textureFlagsHolder[0] = 0;
                        dataStream.transfer(29, textureFlagsHolder);
                        if (2 == textureFlagsHolder[0]) {
                            valueHolder[0] = 0;
                            dataStream.transfer(121, valueHolder);
                            long iTextureCoordRef = valueHolder[0];
                        } else {
                            long[] textureCoordHolder = new long[1];
                            textureCoordHolder[0] = 0;
                            dataStream.transfer(122, textureCoordHolder);
                            iTextureCoord2 = textureCoordHolder[0];
                        }
                    }
                    if ((nTextureFlags & 4) == 0) {
                        textureFlagsHolder[0] = 0;
                        dataStream.transfer(29, textureFlagsHolder);
                        if (2 == textureFlagsHolder[0]) {
                            valueHolder[0] = 0;
                            dataStream.transfer(121, valueHolder);
                            long iTextureCoordRef = valueHolder[0];
                        } else {
                            long[] textureCoordHolder = new long[1];
                            textureCoordHolder[0] = 0;
                            dataStream.transfer(122, textureCoordHolder);
                            iTextureCoord3 = textureCoordHolder[0];
                        }
                    }
                    // As with the colors, coordinates are placed on the old, new and remaining
                    // corners rather than in read order.
                    rTexture.set_Item(iOldComponent & 0xff, iTextureCoord1);
                    rTexture.set_Item(iVertexComponent & 0xff, iTextureCoord2);
                    rTexture.set_Item(iFaceComponent & 0xff, iTextureCoord3);
                }
            }
            // Move the mentioned faces from the old position to the new vertex in the adjacency
            int nWhichDelete = sortedMentionedFaces.size();
            // Moved faces are removed from the old position's list before being added to the new
            // vertex's list, so each moved face is listed under only the new vertex afterwards.
            for (long iNewDelete = 0; (iNewDelete & 0xffffffffL) < nWhichDelete; iNewDelete++) {
                long iPreviousFace = 0;
                long iMentionedFace = sortedMentionedFaces.elementAt((int) iNewDelete);
                this.adjacency.removeX(iOldPosition, iMentionedFace);
                this.adjacency.addX(iVertexResolution, iMentionedFace);
            }
            // The face count is read once more and each new face is added under all three of its
            // corners, so later splits see it from any of them.
            long nBornFace = context.mesh.getMeshDesc().NumFaces;
            for (long iNewCreate = 0; (iNewCreate & 0xffffffffL) < (nNewFace & 0xffffffffL); iNewCreate++) {
                U3dAuthorFace face = new U3dAuthorFace();
                U3dAuthorFace[] faceHolder = new U3dAuthorFace[1];
                faceHolder[0] = face;
                context.mesh.getPositionFace((nBornFace & 0xffffffffL) + (iNewCreate & 0xffffffffL) & 0xffffffffL, faceHolder);
                faceHolder[0].CloneTo(face);
                this.adjacency.addX(face.A, (nBornFace & 0xffffffffL) + (iNewCreate & 0xffffffffL) & 0xffffffffL);
                this.adjacency.addX(face.B, (nBornFace & 0xffffffffL) + (iNewCreate & 0xffffffffL) & 0xffffffffL);
                this.adjacency.addX(face.C, (nBornFace & 0xffffffffL) + (iNewCreate & 0xffffffffL) & 0xffffffffL);
            }
            // Faces now around the new vertex, then every position on them; this set decides which
            // vertices have normal data in the section below.
            faceSetHolder[0] = new SortedSetUIntDescending();
            this.adjacency.getFaceSetX(iVertexResolution, faceSetHolder);
            SortedSetUIntDescending sortedResultingFaces = faceSetHolder[0];
            faceSetHolder[0] = new SortedSetUIntDescending();
            this.adjacency.getPositionSetX(sortedResultingFaces, faceSetHolder);
            SortedSetUIntDescending orderedResulting = faceSetHolder[0];
            Vector3F vOldPosition = new Vector3F();
            // The old position is looked up only when the new vertex index is above 0; for vertex
            // 0 the offset is added to the origin instead.
            if ((iVertexResolution & 0xffffffffL) > 0) {
                Vector3F[] vector3FArr = new Vector3F[1];
                vector3FArr[0] = vOldPosition;
                context.mesh.getPosition(iOldPosition, vector3FArr);
                vector3FArr[0].CloneTo(vOldPosition);
            } else {
                vOldPosition = new Vector3F(0.0f, 0.0f, 0.0f);
            }
            // The new position is the old one moved by the signed, scaled offsets
            byte[] flagsHolder = new byte[1];
            flagsHolder[0] = nNewFlags;
            // The flag byte and the three magnitudes are each read with the matching value from
            // the last attribute record passed in as the starting value.
            dataStream.transfer(20, flagsHolder);
            byte nTransformFlags = flagsHolder[0];
            long[] transform1Holder = new long[1];
            transform1Holder[0] = iLastPosting;
            dataStream.transfer(21, transform1Holder);
            long nTransformation1 = transform1Holder[0];
            long[] transform2Holder = new long[1];
            transform2Holder[0] = iLastFog;
            dataStream.transfer(22, transform2Holder);
            long nTransformation2 = transform2Holder[0];
            long[] transform3Holder = new long[1];
            transform3Holder[0] = iLastFrontAltTransform;
            dataStream.transfer(23, transform3Holder);
            long nTransformation3 = transform3Holder[0];
            Vector3F vTransform = new Vector3F();
            // Each axis takes its magnitude as unsigned 32 bits times context.scale and negates it
            // when its flag bit is set; with scale 0.5, magnitude 6 and bit 1 set, X becomes -3.0
            // before the old position is added.
            vTransform.X = (nTransformFlags & 0xff & 1) > 0 ? -context.scale * (nTransformation1 & 0xffffffffL) : context.scale * (nTransformation1 & 0xffffffffL);
            vTransform.Y = (nTransformFlags & 0xff & 2) > 0 ? -context.scale * (nTransformation2 & 0xffffffffL) : context.scale * (nTransformation2 & 0xffffffffL);
            vTransform.Z = (nTransformFlags & 0xff & 4) > 0 ? -context.scale * (nTransformation3 & 0xffffffffL) : context.scale * (nTransformation3 & 0xffffffffL);
            Vector3F.op_Addition(vTransform, vOldPosition).CloneTo(vTransform);
            // The new vertex gets the computed position and the maximum resolution becomes one
            // past it, so splitting into vertex 41 sets the maximum to 42.
            context.mesh.setPosition(iVertexResolution, vTransform.Clone());
            context.mesh.setMaxResolution((iVertexResolution & 0xffffffffL) + 1 & 0xffffffffL);
            // The normal section is read only when the context did not mark the mesh as having no
            // normals when process began.
            if (!bNoNormals) {
                Object nNormalX = null;
                Object vNewNormal = null;
                long nVertexReset = 10;
                long nOldCW = 6;
                long nNeededNormals = 0;
                Object nNeededRes = null;
                int nCornerChanges = 10;
                long nOldCCW = 6;
                long nInsertedStripCount = 0;
                Vector3F[] rgVertexNormal = (Vector3F[]) SysAdapter.getArray(SysAdapter.newInstance(TypeConverter.getTypeInfo(Vector3F.class), (int) (nVertexReset & 0xffffffffL)));
                long[] rgVertexLineage = new long[(int) (nVertexReset & 0xffffffffL)];
                U3dAuthorFaceUpdate[] rgNormalFaceUpdate = (U3dAuthorFaceUpdate[]) SysAdapter.getArray(SysAdapter.newInstance(TypeConverter.getTypeInfo(U3dAuthorFaceUpdate.class), nCornerChanges));
                long nCurrentMeshFaces = context.mesh.getMeshDesc().NumFaces;
                long iNewMeshFaces = context.mesh.getMeshDesc().NumNormals;
                // Resolution is raised to one past the new vertex while normals are read and set
                // back afterwards.
                long iNewResolution = iVertexResolution + 1;
                context.mesh.setResolution(iNewResolution);
                int nNormalFaceUpdate = 0;
                int nChangedVertexNormal = orderedResulting.size();
                // Normal updates are read and discarded
                for (long iChangedVertexNormal = 0; (iChangedVertexNormal & 0xffffffffL) < nChangedVertexNormal; iChangedVertexNormal++) {
                    long iPrevNormal = 0;
                    long iNormal = orderedResulting.elementAt((int) iChangedVertexNormal);
                    SortedSetUIntDescending[] normalFaceSetHolder = new SortedSetUIntDescending[1];
                    normalFaceSetHolder[0] = null;
                    // The number of faces around each affected vertex decides how many index
                    // values are read for it in the second inner loop.
                    this.adjacency.getFaceSetX(iNormal, normalFaceSetHolder);
                    SortedSetUIntDescending sortedPossibleCWStrips = normalFaceSetHolder[0];
                    int iTStripFace = 0;
                    int nTStripFaceCount = sortedPossibleCWStrips.size();
                    int nStripFaceCount = nTStripFaceCount;
                    valueHolder[0] = 0;
                    // A neighbour count, then that many records of a flag byte and three values,
                    // each read with the previous record's value passed in as the starting value.
                    dataStream.transfer(40, valueHolder);
                    long nNeighbors = valueHolder[0];
                    for (long iLoopFace = 0; (iLoopFace & 0xffffffffL) < nNeighbors; iLoopFace++) {
                        flagsHolder[0] = nTransformFlags;
                        dataStream.transfer(41, flagsHolder);
                        nTransformFlags = flagsHolder[0];
                        transform1Holder[0] = nTransformation1;
                        dataStream.transfer(42, transform1Holder);
                        nTransformation1 = transform1Holder[0];
                        transform2Holder[0] = nTransformation2;
                        dataStream.transfer(43, transform2Holder);
                        nTransformation2 = transform2Holder[0];
                        transform3Holder[0] = nTransformation3;
                        dataStream.transfer(44, transform3Holder);
                        nTransformation3 = transform3Holder[0];
                    }
                    // One index is read with 45 for each face around the vertex.
                    for (long iCorner = 0; (iCorner & 0xffffffffL) < nTStripFaceCount; iCorner++) {
                        long iStripNormal = 0;
                        valueHolder[0] = 0;
                        dataStream.transfer(45, valueHolder);
                        long iNormalIndex = valueHolder[0];
                    }
                }
                // NumNewNormals takes the low 16 bits of nNeededNormals, which this method leaves
                // at 0.
                vertexUpdate.NumNewNormals = (int) (nNeededNormals & 65535);
                long nVertexDirty = vertexUpdate.NumFaceUpdates & 0xffff;
                // When inserted strips plus existing face updates is above 0, the array is
                // reallocated to that total and the old entries are copied to the front in order.
                if (((nInsertedStripCount & 0xffffffffL) + (nVertexDirty & 0xffffffffL) & 0xffffffffL) > 0) {
                    U3dAuthorFaceUpdate[] rgOldFaceUpdate = vertexUpdate.FaceUpdates;
                    vertexUpdate.FaceUpdates = (U3dAuthorFaceUpdate[]) SysAdapter.getArray(SysAdapter.newInstance(TypeConverter.getTypeInfo(U3dAuthorFaceUpdate.class), (int) ((nInsertedStripCount & 0xffffffffL) + (nVertexDirty & 0xffffffffL) & 0xffffffffL)));
                    if (rgOldFaceUpdate != null) {
                        int iCopy = 0;
                        for (U3dAuthorFaceUpdate rOldFaceUpdate : rgOldFaceUpdate) {
                            vertexUpdate.FaceUpdates[iCopy++] = rOldFaceUpdate;
                        }
                    }
                    // The count grows by the inserted strip count and wraps at 16 bits like the
                    // other counts on the update.
                    vertexUpdate.NumFaceUpdates = (vertexUpdate.NumFaceUpdates & 0xffff) + ((int) (nInsertedStripCount & 0xffffL) & 0xffff) & 0xffff;
                }
                // Brings the resolution back down to the new vertex index that it had before the
                // normal section.
                iVertexResolution = iNewResolution - 1;
                context.mesh.setResolution(iVertexResolution);
            }
            // The update is stored again under the new vertex index, after the normal section may
            // have changed its face updates.
            context.mesh.setVertexUpdate(iVertexResolution, vertexUpdate.Clone());
            // Raising the index and resolution by one means the next split creates the next
            // vertex, so after vertex 41 the next split creates 42.
            iVertexResolution++;
            context.mesh.setResolution(iVertexResolution);
        }
    }
}

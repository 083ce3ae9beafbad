/*
 * Builds 3D meshes for each figure path of a primitive subset and passes every mesh to the
 * builder. For each non-empty path, WallMesher produces wall meshes first. The path's polygon
 * outlines are then triangulated with BowyerWatson into flat caps at a fixed depth. Each cap gets
 * one shared normal facing front or back, and texture coordinates scaled to the subset bounds.
 * Cell width, cell height, normals and flags are set once in the constructor and read on every
 * call.
 */
package com.belvovio.metadata.internal.core.common.base.internal.drawing3d;

import com.belvovio.metadata.internal.core.common.base.Collections.Generic.List;
import com.belvovio.metadata.internal.core.common.base.internal.diagnostics.Log;
import com.belvovio.metadata.internal.core.common.base.internal.geometry.CurveSegment;
import com.belvovio.metadata.internal.core.common.base.internal.interop.ByteConverter;
import com.belvovio.metadata.internal.core.common.base.ms.System.ArrayUtil;
import com.belvovio.metadata.internal.core.common.base.ms.System.Disposable;
import java.util.Iterator;

// Builds wall, top and back meshes for the subsets of a primitive.
public class SurfaceMesher {
	private float cellWidth;

	final float getCellWidth() {
		return this.cellWidth;
	}

	private void setCellWidth(float value) {
		this.cellWidth = value;
	}

	private float cellHeight;

	final float getCellHeight() {
		return this.cellHeight;
	}

	private void setCellHeight(float value) {
		this.cellHeight = value;
	}

	private PointF[] normals;

	private boolean[] flags;

	// Initializes a new instance of the SurfaceMesher class; the arrays are stored as deep copies.
	public SurfaceMesher(float cellWidth, float cellHeight, PointF[] normals, boolean[] flags) {
		setCellWidth(cellWidth);
		setCellHeight(cellHeight);
		this.normals = ByteConverter.castTo(ArrayUtil.wrap(normals).deepClone(), PointF[].class);
		this.flags = ByteConverter.castTo(ArrayUtil.wrap(flags).deepClone(), boolean[].class);
	}

	/**
	 Creates a mesh for the current subset of the primitive.
	
	 @param subset Subset of the primitive
	 @param height Height of the primitive
	 @param isFront Is front of the primitive
	 @param pressing Type of pressing of the primitive
	 @param builder Object buffer builder
	 @return true if any wall mesh was created
	*/
	final boolean triangulate(MeshSubset subset, float height, boolean isFront, int pressing, ObjectBufferBuilder builder) {
		PointF mMin = subset.getMin().copy();
		PointF mMax = subset.getMax().copy();
		// Size of the subset bounds, used to scale texture coordinates; for example, min (2,4) and
		// max (6,12) give (4,8).
		PointF mTl = PointF.subtract(mMax, mMin).copy();
		boolean meshCreated = false;
		MetafileRecord normal;
		float z;
		normal = new MetafileRecord(0.0f, 0.0f, (isFront) ? 1.0f : -1.0f);
		// Cap depth is the height offset by the last normal's Y times the cell height, with the
		// sign set by the side; for example, height 10, Y 0.5 and cell height 2 give 11 for the
		// front and 9 for the back.
		z = height + this.normals[this.normals.length - 1].getY() * ((isFront) ? getCellHeight() : -getCellHeight());

		// Maps the order of triangle points depending on the side of the primitive.
		int[] m = (isFront) ? new int[] {2, 1, 0} : new int[] {0, 1, 2};

		Iterator paths = subset.getPaths().getEnumerator();
		try {
			while (paths.hasNext()) {
				FigurePath path = (FigurePath) paths.next();
				// An empty polygon gets neither walls nor a cap.
				LayoutOptions viewPolygon = new LayoutOptions(path, getCellWidth());

				if (viewPolygon.isEmpty()) {
					continue;
				}

				// Builds wall mesh.
				{
					List walls = new WallMesher(viewPolygon, height, getCellHeight(), isFront, this.normals, this.flags, pressing).build();

					Iterator wallIterator = walls.getEnumerator();
					try {
						while (wallIterator.hasNext()) {
							builder.add((MeshObject) wallIterator.next());
						}
					}
					finally {
						if (ByteConverter.isInstance(wallIterator, Disposable.class)) {
							((Disposable) wallIterator).dispose();
						}
					}

					// Only wall meshes set the return value, so a call that emits caps but no
					// walls returns false.
					meshCreated |= (walls.size() > 0);
				}

				// Builds top and back mesh.
				{
					Rectangle2 mesh;

					try {
						CurveSegment bpf = new CurveSegment();

						Iterator polygons = viewPolygon.getPolygonIterator();
						try {
							while (polygons.hasNext()) {
								List subpath = ((Polygon) polygons.next()).getItems();

								// Each segment joins one item to the next, so n items give n-1
								// lines, and the figure is closed before the next polygon starts.
								for (int j = 0; j < subpath.size() - 1; j++) {
									PointF p0 = ((PolygonItem) subpath.get_Item(j)).getVertex().getPoint().copy();
									PointF p1 = ((PolygonItem) subpath.get_Item(j + 1)).getVertex().getPoint().copy();
									bpf.addLine(p0.getX(), p0.getY(), p1.getX(), p1.getY());
								}

								bpf.closeFigure();
							}
						}
						finally {
							if (ByteConverter.isInstance(polygons, Disposable.class)) {
								((Disposable) polygons).dispose();
							}
						}

						// The outlines of every polygon in this path are triangulated together as
						// one set.
						PolygonSet mb = new PolygonSet(bpf);
						BowyerWatson mi = new BowyerWatson(mb);
						mesh = mi.triangulate();
					}
					catch (RuntimeException e)
					// Skips the mesh on any error inside of the triangulation engine.
					{
						// The walls already added for this path stay in the builder, and
						// processing moves on to the next path.
						Log.warn("Drawing3D: Triangulation error. The mesh is skipped.");
						continue;
					}

					if (mesh == null) {
						continue;
					}

					for (int j = 0; j < mesh.getMeshCount(); j++) {
						TriangleMesh mt = mesh.getMesh(j);
						// Holds three vertex indices for each triangle.
						int[] tind = new int[mt.getTriangles().getCount() * 3];
						MetafileRecord[] vind = (MetafileRecord[])ArrayUtil.unwrap(ArrayUtil.createInstance(ByteConverter.typeOf(MetafileRecord.class), mt.getVertices().getCount()));
						MetafileRecord[] nind = (MetafileRecord[])ArrayUtil.unwrap(ArrayUtil.createInstance(ByteConverter.typeOf(MetafileRecord.class), mt.getVertices().getCount()));
						PointF[] tdat = (PointF[])ArrayUtil.unwrap(ArrayUtil.createInstance(ByteConverter.typeOf(PointF.class), mt.getVertices().getCount()));

						// Each vertex sits at the cap depth and shares the one normal. For
						// example, with min (2,4) and size (4,8), x=4 gives u=0.5, and y=10 gives
						// v=(12-10)/8=0.25, because V is measured down from the maximum Y. A
						// zero-size axis gives 0, so no division by zero occurs.
						for (int k = 0; k < mt.getVertices().getCount(); k++) {
							Vertex pk = mt.getVertices().getVertex(k);
							vind[k] = new MetafileRecord((float)pk.getX(), (float)pk.getY(), z);
							normal.copyTo(nind[k]);
							tdat[k].setX((mTl.getX() > (float)0) ? (((float)pk.getX() - mMin.getX()) / mTl.getX()) : (float)0);
							tdat[k].setY((mTl.getY() > (float)0) ? ((mMax.getY() - (float)pk.getY()) / mTl.getY()) : (float)0);
						}

						// h advances by three per triangle, and m sets the vertex order: reversed
						// on the front side, as given on the back.
						for (int k = 0, h = 0; k < mt.getTriangles().getCount(); k++, h += 3) {
							// Converts each triangle vertex into its position in the mesh's vertex
							// list, which matches the order of vind.
							tind[h] = mt.getVertices().indexOf(mt.getTriangles().getTriangle(k).getVertices()[m[0]]);
							tind[h + 1] = mt.getVertices().indexOf(mt.getTriangles().getTriangle(k).getVertices()[m[1]]);
							tind[h + 2] = mt.getVertices().indexOf(mt.getTriangles().getTriangle(k).getVertices()[m[2]]);
						}

						MeshObject obj = new MeshObject(2);
						obj.setVertices(vind);
						obj.setIndices(tind);
						obj.setNormals(nind);
						obj.setTextureCoordinates(tdat);
						builder.add(obj);
					}
				}
			}
		}
		finally {
			if (ByteConverter.isInstance(paths, Disposable.class)) {
				((Disposable) paths).dispose();
			}
		}

		// True only when at least one path produced a wall mesh.
		return meshCreated;
	}
}

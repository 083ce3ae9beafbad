/*
 * Holds an indexed triangle mesh and walks it one triangle at a time. Positions and indices cannot
 * be set to null, while normals and texture coordinates may be missing or short; they are created
 * or grown to the positions length when an iterator is built. The iterator reads three indices per
 * step and copies each corner's position, normal and texture coordinate into one reused KeyState.
 */
package com.belvovio.metadata.internal.geometry.contour;

import com.belvovio.metadata.internal.core.common.runtime.Collections.Generic.Enumerable;
import com.belvovio.metadata.internal.core.common.runtime.Collections.Generic.Enumerator;
import com.belvovio.metadata.internal.core.common.runtime.Collections.IEnumerator;
import com.belvovio.metadata.internal.core.common.runtime.exceptions.ArgumentNullException;
import com.belvovio.metadata.internal.core.common.runtime.internal.interop.TypeHelper;
import com.belvovio.metadata.internal.core.common.runtime.ms.System.SystemArray;

import java.util.Iterator;

public class Mesh implements Enumerable<CurveEditor.KeyState>
{
	private Vector3[] positions;
	private Vector3[] normals;
	private Point2[] texCoords;
	private int[] indices;
	/**
	 * Only stored from the constructor; nothing here ties it to the array lengths.
	 */
	private int vertexCount;
	private short materialId;

	public Mesh(int vertexCount)
	{
		this.vertexCount = vertexCount;
	}

	public final Vector3[] getPositions()
	{
		return positions;
	}
	public final void setPositions(Vector3[] value)
	{
		if (value == null)
		{
			throw new ArgumentNullException("value");
		}

		positions = value;
	}

	public final void setNormals(Vector3[] value)
	{
		normals = value;
	}

	public final Point2[] getTexCoords()
	{
		return texCoords;
	}
	public final void setTexCoords(Point2[] value)
	{
		texCoords = value;
	}

	public final int[] getIndices()
	{
		return indices;
	}
	public final void setIndices(int[] Triangles)
	{
		if (Triangles == null)
		{
			throw new ArgumentNullException("Triangles");
		}

		indices = Triangles;
	}

	public final int getVertexCount()
	{
		return vertexCount;
	}

	public final short getMaterialId()
	{
		return materialId;
	}
	public final void setMaterialId(short value)
	{
		materialId = value;
	}

	/**
	 * Requires positions to be set, since its length sizes both buffers. Returns this so the
	 * iterator can store the prepared mesh directly.
	 */
	private Mesh ensureBuffers()
	{
		if (normals == null)
		{
			normals = (Vector3[])SystemArray.asArray(SystemArray.createArray(TypeHelper.typeOf(Vector3.class), positions.length));
		}

		if (normals.length < positions.length)
		{
			// Wrapped in a one-element array because resizeArray hands back the new array through
			// it.
			Vector3[][] normalsRef = new Vector3[][]{normals};
			SystemArray.resizeArray(normalsRef, positions.length);
			normals = normalsRef[0];
		}

		if (texCoords == null)
		{
			texCoords = (Point2[]) SystemArray.asArray(SystemArray.createArray(TypeHelper.typeOf(Point2.class), positions.length));
		}

		if (texCoords.length < positions.length)
		{
			Point2[][] texCoordsRef = new Point2[][] {texCoords};
			SystemArray.resizeArray(texCoordsRef, positions.length);
			texCoords = texCoordsRef[0];
		}

		return this;
	}

	@Override
	public final Enumerator<CurveEditor.KeyState> getTriangleIterator()
	{
		return new TriangleIterator(this);
	}

	@Override
	public IEnumerator getGenericIterator()
	{
		return getTriangleIterator();
	}

	@Override
	public Iterator iterator()
	{
			return getTriangleIterator();
	}

	private static class TriangleIterator implements Enumerator
	{
		private Mesh mesh;
		/**
		 * Starts one triangle before the first, so the first hasNext lands on index 0.
		 */
		private int index = -3;
		private CurveEditor.KeyState triangle = new CurveEditor.KeyState();

		public TriangleIterator(Mesh mesh)
		{
			if (mesh == null)
			{
				throw new ArgumentNullException("mesh");
			}

			this.mesh = mesh.ensureBuffers();
		}

		// Each triangle takes three consecutive indices
		@Override
		public final boolean hasNext()
		{
			// hasNext itself advances, so each call moves one triangle; call it exactly once
			// before each next, with indices already set. With 7 indices it yields triangles at 0
			// and 3, then 6 < 5 fails and the spare index is ignored.
			index += 3;
			return index < mesh.getIndices().length - 2;
		}

		@Override
		public final void reset()
		{
			index = -3;
		}

		/**
		 * Returns the same KeyState object each time, overwritten in place, so callers must copy
		 * it to keep a triangle.
		 */
		public final CurveEditor.KeyState nextTriangle()
		{
			int token = mesh.getIndices()[index];
			mesh.positions[token].copyTo(this.triangle.primary.center);
			mesh.normals[token].copyTo(this.triangle.primary.control);
			mesh.getTexCoords()[token].copyTo(this.triangle.primary.point);
			token = mesh.getIndices()[index + 1];
			mesh.positions[token].copyTo(this.triangle.secondary.center);
			mesh.normals[token].copyTo(this.triangle.secondary.control);
			mesh.getTexCoords()[token].copyTo(this.triangle.secondary.point);
			token = mesh.getIndices()[index + 2];
			mesh.positions[token].copyTo(this.triangle.tertiary.center);
			mesh.normals[token].copyTo(this.triangle.tertiary.control);
			mesh.getTexCoords()[token].copyTo(this.triangle.tertiary.point);
			return this.triangle;
		}

		@Override
		public final void dispose()
		{
		}

		@Override
		public void remove()
		{
			throw new UnsupportedOperationException();
		}

		@Override
		public Object next()
		{
			return nextTriangle();
		}
	}
}

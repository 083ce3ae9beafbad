package com.belvovio.metadata.internal.core.common.base.internal.drawing3d;

import java.util.Comparator;

/**
 Represents a polygon segment.
*/
public final class Edge implements Comparable {
	private Vertex[] points;

	/**
	 Gets a collection of end points of the edge.

	 @return The collection of end points of the edge
	*/
	public final Vertex[] getPoints() {
		return points;
	}

	private ShapeFactory[] neighbors;

	/**
	 Gets a collection of neighbor triangles of the edge.
	
	 @return The collection of neighbor triangles of the edge
	*/
	public final ShapeFactory[] getNeighbors() {
		return neighbors;
	}

	private boolean connected;

	/**
	 Gets an editable property which indicates that the edge is related with adjacensy graph of parent lattice.
	
	 @return true if the edge is related with adjacensy graph of parent lattice; otherwise, false
	*/
	public final boolean isConnected() {
		return connected;
	}

	/**
	 Sets an editable property which indicates that the edge is related with adjacensy graph of parent lattice.
	
	 @param value true if the edge is related with adjacensy graph of parent lattice; otherwise, false
	*/
	public final void setConnected(boolean value) {
		// Acting only on a change keeps each endpoint from listing the edge twice, or from
		// removing it when it is absent.
		if (connected != value) {
			if (value) {
				getPoints()[0].getEdges().add(this);
				getPoints()[1].getEdges().add(this);
			}
			else {
				getPoints()[0].getEdges().remove(this);
				getPoints()[1].getEdges().remove(this);
			}

			connected = value;
		}
	}

	private double lengthSquared;

	/**
	 Gets a squred of the edge length.

	 @return Squared edge length
	*/
	public final double getLengthSquared() {
		return lengthSquared;
	}

	/**
	 Initializes a new instance of the Edge class.
	
	 @param bgn Begin vertex of the edge
	 @param end End vertex of the edge
	*/
	public Edge(Vertex bgn, Vertex end) {
		points = new Vertex[] {bgn, end};
		// Both neighbor slots start empty.
		neighbors = new ShapeFactory[] {null, null};
		connected = false;
		// Computed once here, so moving a vertex later leaves it stale. Example: (0,0) to (3,4)
		// gives 25.
		lengthSquared = (end.getX() - bgn.getX()) * (end.getX() - bgn.getX()) + (end.getY() - bgn.getY()) * (end.getY() - bgn.getY());
	}

	/**
	 Returns neighbor which is not equial to given one.
	
	 @param src Source neighbor
	 @return Another neighbor if specified one is inside the pair of neighbors and null in the another case
	*/
	public final ShapeFactory getOtherNeighbor(ShapeFactory src) {
		// Compares by identity. Passing null while slot 0 is empty returns slot 1, and a src that
		// is neither neighbor yields null.
		if (getNeighbors()[0] == src) {
			return getNeighbors()[1];
		}
		else if (getNeighbors()[1] == src) {
			return getNeighbors()[0];
		}
		else if ((getNeighbors()[0] == null && getNeighbors()[1] == null) || src == null) {
		}

		return null;
	}

	/**
	 Returns single neighbor of the edge.
	
	 @return Single adjacent neighbor
	*/
	public final ShapeFactory getSingleNeighbor() {
		// Returns the one neighbor that is set; null when both or neither are set.
		if (getNeighbors()[0] == null && getNeighbors()[1] != null) {
			return getNeighbors()[1];
		}
		else if (getNeighbors()[0] != null && getNeighbors()[1] == null) {
			return getNeighbors()[0];
		}
		else if (getNeighbors()[0] == null && getNeighbors()[1] == null) {
			return null;
		}
		else if (getNeighbors()[0] != null && getNeighbors()[1] != null) {
		}

		return null;
	}

	/**
	 Compares lengthes of edges.
	*/
	public final int compareLength(Edge secondValue) {
		// Squared lengths within 1E-07 count as equal.
		if (MathUtils.areClose(getLengthSquared(), secondValue.getLengthSquared(), 1E-07)) {
			return 0;
		}
		else if (getLengthSquared() > secondValue.getLengthSquared()) {
			return 1;
		}

		return -1;
	}

	/**
	 The next edge in linked list.
	*/
	private Edge nextEdge;

	final Edge getNextEdge() {
		return this.nextEdge;
	}
	final void setNextEdge(Edge value) {
		this.nextEdge = value;
	}

	/**
	 Invokes comparison of current instance with another object.
	
	 @param obj Object to compare with
	 @return Whatever object is minor, greater or equial then current
	*/
	@Override
	public int compareTo(Object obj) {
		// Orders by length; an argument that is not an Edge throws ClassCastException.
		return compareLength((Edge)obj);
	}

	/**
	 Compares lengthes of edges.
	*/
	static final class EdgeComparator implements Comparator {
		/**
		 Performs comparison of first object with another one.
	
		 @param x First object
		 @param y Second object
		 @return Result of comparison
		*/
		public final int compareByLength(Edge x, Edge y) {
			// Exact comparison with no tolerance, unlike compareLength.
			if (x.getLengthSquared() == y.getLengthSquared()) {
				return 0;
			}
			else if (x.getLengthSquared() > y.getLengthSquared()) {
				return 1;
			}

			return -1;
		}

		@Override
		public int compare(Object x, Object y) {
			return compareByLength((Edge)x, (Edge)y);
		}
	}
}

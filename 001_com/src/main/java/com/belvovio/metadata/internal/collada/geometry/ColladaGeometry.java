/*
 * Turns parsed COLLADA scene data into geometry: camera and node transforms become
 * TransformationMatrix products, vertex positions are read from accessor-described sources, spline
 * curves become point lists, and contours are clipped against polyline planes. The transform
 * helpers all use the same pattern, where each one multiplies its element on the right of the
 * running matrix, so element order in the document is multiplication order. Several methods return
 * results through single-element arrays, and the first slot is reset to null before any work is
 * done. readVertexPoint caches parsed values on the Source it reads. The contour clipping records
 * intersections on the Contour objects before flattening them, so those inputs are changed by the
 * call.
 */
package com.belvovio.metadata.internal.collada.geometry;

import com.belvovio.metadata.internal.c.a.cd.exporters.cadapsentitiesexporter.cadaps3d.Point3D;
import com.belvovio.metadata.internal.c.a.cd.exporters.cadapsentitiesexporter.cadaps3d.TransformationMatrix;
import com.belvovio.metadata.internal.external.library.cad.fileformats.collada.fileparser.elements.Camera;
import com.belvovio.metadata.internal.external.library.cad.fileformats.collada.fileparser.elements.CameraOpticsTechniqueCommonPerspective;
import com.belvovio.metadata.internal.external.library.cad.fileformats.collada.fileparser.elements.Collada;
import com.belvovio.metadata.internal.external.library.cad.fileformats.collada.fileparser.elements.InputLocal;
import com.belvovio.metadata.internal.external.library.cad.fileformats.collada.fileparser.elements.InstanceCamera;
import com.belvovio.metadata.internal.external.library.cad.fileformats.collada.fileparser.elements.LibraryCameras;
import com.belvovio.metadata.internal.external.library.cad.fileformats.collada.fileparser.elements.Matrix;
import com.belvovio.metadata.internal.external.library.cad.fileformats.collada.fileparser.elements.Node;
import com.belvovio.metadata.internal.external.library.cad.fileformats.collada.fileparser.elements.Orient;
import com.belvovio.metadata.internal.external.library.cad.fileformats.collada.fileparser.elements.Parameter;
import com.belvovio.metadata.internal.external.library.cad.fileformats.collada.fileparser.elements.Rotate;
import com.belvovio.metadata.internal.external.library.cad.fileformats.collada.fileparser.elements.Scale;
import com.belvovio.metadata.internal.external.library.cad.fileformats.collada.fileparser.elements.Skew;
import com.belvovio.metadata.internal.external.library.cad.fileformats.collada.fileparser.elements.Source;
import com.belvovio.metadata.internal.external.library.cad.fileformats.collada.fileparser.elements.Translate;
import com.belvovio.metadata.internal.external.library.cad.fileformats.collada.fileparser.elements.Vertices;
import com.belvovio.metadata.internal.conversion2.TypeConverter;
import com.belvovio.metadata.internal.arrays.Disposable;
import com.belvovio.metadata.internal.arrays.DoubleUtils;
import com.belvovio.metadata.internal.arrays.MathUtils;
import com.belvovio.metadata.internal.arrays.StringHelper;
import com.belvovio.metadata.internal.arrays.SystemArray;
import com.belvovio.metadata.internal.c.a.cd.internal.curves.CurveUtils;
import com.belvovio.metadata.internal.external.library.cad.internal.nurbs.WeightedControlPoint;
import com.belvovio.metadata.internal.drawing.path.PolyLineSegment;
import com.belvovio.metadata.internal.drawing.path.Vector3D;
import com.belvovio.metadata.internal.external.library.cad.internal.transform.MatrixElement;
import com.belvovio.metadata.internal.external.library.cad.system.collections.Generic.Dictionary;
import com.belvovio.metadata.internal.external.library.cad.system.collections.Generic.KeyValuePair;
import com.belvovio.metadata.internal.external.library.cad.system.collections.Generic.List;

import java.util.Iterator;

public final class ColladaGeometry {
	
	/**
	 * Returns the perspective matrix of the first usable camera found in the nodes, multiplied by
	 * the accumulated transform, or null when nodeItems is null or no camera qualifies.
	 */
	public static TransformationMatrix buildCameraMatrix(Node[] nodeItems, Collada collada)
	{
		TransformationMatrix matrix = null;
		if (nodeItems == null)
		{
			return matrix;
		}


		for (Node node : nodeItems)
		{
			if (node.getInstanceCamera() != null)
			{
				if (node.getTransformItems() != null)
				{
					// The running matrix is carried from node to node and only grows for nodes
					// that have instance cameras. A node whose cameras are all skipped still
					// leaves its transforms in the product that a later node's camera is
					// multiplied by.
					matrix = applyTransformItems(node.getTransformItems(), matrix);
				}

				// Camera references without a leading '#' are skipped, so only references resolved
				// by ResourceLookup against the camera library are used.
				for (InstanceCamera camera : node.getInstanceCamera())
				{
					if (camera == null
						|| StringHelper.isNullOrEmpty(camera.getUrl())
						|| !StringHelper.startsWith(camera.getUrl(), "#"))
					{
						continue;
					}

					String cameraId = StringHelper.trimStart(camera.getUrl(),new char[]{});
					Camera cameraElement = ResourceLookup.findElement(Camera.class, LibraryCameras.class, cameraId, collada);
					if (cameraElement == null || cameraElement.getOptics() == null || cameraElement.getOptics().getTechniqueCommon() == null)
					{
						continue;
					}

					CameraOpticsTechniqueCommonPerspective perspecive =
						TypeConverter.tryCast(cameraElement.getOptics().getTechniqueCommon().getItem(), CameraOpticsTechniqueCommonPerspective.class);

					// Only perspective optics with both clip distances are used; orthographic or
					// other technique items fail the tryCast and are skipped.
					if (perspecive == null || perspecive.getZfar() == null || perspecive.getZnear() == null)
					{
						continue;
					}

					double xfov = Double.NaN;
					double yfov = Double.NaN;
					double aspectratio = Double.NaN;
					double znear = perspecive.getZnear().getValue();
					double zfar = perspecive.getZfar().getValue();
					double depth = zfar - znear;

					if (perspecive.getAspectRatio() != null)
					{
						aspectratio = perspecive.getAspectRatio().getValue();
					}

					if (perspecive.getXfov() != null)
					{
						xfov = perspecive.getXfov().getValue();
					}

					if (perspecive.getYfov() != null)
					{
						yfov = perspecive.getYfov().getValue();
					}

					// Derive the horizontal field of view from the vertical one when only that is given
					if (DoubleUtils.isNaN(xfov) && !DoubleUtils.isNaN(yfov) && !DoubleUtils.isNaN(aspectratio))
					{
						// For example, yfov 30 with aspect ratio 1.5 gives xfov 45, which later
						// becomes about 0.785 radians.
						xfov = aspectratio * yfov;
					}

					// The aspect ratio is required even when xfov is given directly, because
					// perspective() takes it as an argument.
					if (DoubleUtils.isNaN(zfar) || DoubleUtils.isNaN(znear) || DoubleUtils.isNaN(aspectratio) || DoubleUtils.isNaN(xfov))
					{
						continue;
					}

					// The field of view is converted from degrees to radians here. depth is the
					// clip range, for example zfar 100 and znear 0.1 give 99.9.
					TransformationMatrix perspectiveMatrix = TransformationMatrix.perspective(xfov * Math.PI / 180.0, aspectratio, znear, zfar, depth);
					if (matrix != null)
					{
						// The node transform goes on the left, so the perspective is applied first
						// when the product acts on a column vector.
						perspectiveMatrix = TransformationMatrix.op_Multiply(matrix, perspectiveMatrix);
					}
					return perspectiveMatrix;
				}
			}
		}

		// Reached only when no node yields a camera with complete perspective data.
		return null;
	}

	/**
	 * Computes x and y as (distance + horangle·sin(vertangle)) times cos and sin of height, and z
	 * as horangle·cos(vertangle). For example, (2, 1, 0, 0) gives (2, 0, 1). Each coordinate
	 * passes through float, so precision beyond float is lost, and w is fixed at 1.
	 */
	public static Point3D fromSpherical(double distance, double horangle, double vertangle, double height) {
		float x = (float) ((distance + horangle * MathUtils.sin(vertangle)) * MathUtils.cos(height));
		float y = (float) ((distance + horangle * MathUtils.sin(vertangle)) * MathUtils.sin(height));
		float z = (float) (horangle * MathUtils.cos(vertangle));
		return new Point3D(x, y, z, 1.0);
	}



	/**
	 * Resolves a '#'-prefixed vertices reference in the document and reads the position at the
	 * given vertex index. Null is returned for a null document, a bad reference, a negative index
	 * or a missing vertices element.
	 */
	public static Vector3D getVertexPoint(int index, String id, Collada collada) {

		if(collada == null)
			return null;

		if (StringHelper.isNullOrEmpty(id) || !StringHelper.startsWith(id, "#"))
			return null;

		if(index < 0)
			return null;

		String verticesId = StringHelper.trimStart(id,new char[]{});
		if(!collada.hasVertices(verticesId))
			return null;

		Vertices vertices = collada.findVertices(verticesId);
		if(vertices == null || vertices.getInput()  == null )
			return null;

		// Position lookup is delegated so that callers who already hold an input array can use
		// readVertexPoint directly.
		return readVertexPoint(index, vertices.getInput(), collada);
	}


	/**
	 * Reads one position from the source named by the first POSITION input. Without an accessor it
	 * returns only an x value; with one it uses offset + index·stride + component. Any missing
	 * piece gives null.
	 */
	static Vector3D readVertexPoint(int index, InputLocal[] inputs, Collada collada)
	{
		if (collada == null)
			return null;

		if(index < 0)
			return null;

		if(inputs == null)
			return null;

		String sourceId =  StringHelper.EMPTY;
		// Only the first POSITION input is used; later ones are ignored.
		for(InputLocal input : inputs){
			if(StringHelper.areEqual(input.getSemantic(), "POSITION", (short) 2)){
				sourceId=input.getSource();
				break;
			}
		}

		if(StringHelper.isNullOrEmpty(sourceId) || !StringHelper.startsWith(sourceId, "#"))
			return null;

		String id = StringHelper.trimStart(sourceId,new char[]{});
		if(!collada.hasSource(id))
			return null;

		Source source = collada.findSource(id);
		if(source == null)
			return null;

		// Parse the source values once and drop the raw item afterwards
		if(source.getParsedValues() == null) {
			// Clearing the raw item means later calls depend on the cached parsed values, so this
			// Source is changed by the first read.
			source.setParsedValues(IntArrays.readSourceValues(source));
			source.setItem(null);
		}

		// An empty value list cannot hold any vertex, so null is returned before indexing.
		if(source.getParsedValues().length == 0)
			return null;

		if(source.getTechniqueCommon() == null || source.getTechniqueCommon().getAccessor() == null || source.getTechniqueCommon().getAccessor().getParameter() == null)
		{
			// Without an accessor each parsed value is treated as one vertex. Only its first
			// number becomes x, and y and z stay zero.
			if(index > source.getParsedValues().length - 1)
				return null;

			double[] positionVector = IntArrays.parseDoubles(source.getParsedValues()[index]);
			if(positionVector.length <= 0)
				return null;

			return new Vector3D(positionVector[0], 0.0, 0.0);
		}

		double x = 0.0;
		double y = 0.0;
		double z = 0.0;

		// Collects the positions, within the accessor's parameter list, of named parameters.
		// Unnamed parameters are skipped but still advance the position counter.
		List<Integer> componentIds = new List<Integer>();

		int componentId = 0;

		// Element position = offset + index·stride + component. With offset 0, stride 3 and named
		// X, Y, Z, vertex 2 reads values 6, 7 and 8.
		long offsetValue = source.getTechniqueCommon().getAccessor().getOffset();
		long strideValue = source.getTechniqueCommon().getAccessor().getStride();

		// Collect the indices of named parameters, at most three (x, y, z)
		for(Parameter parameter : source.getTechniqueCommon().getAccessor().getParameter())
		{
			if (!StringHelper.isNullOrEmpty(parameter.getName()))
			{
				componentIds.addItem(componentId);
				if (componentIds.size() == 3)
					break;
			}
			// With parameters named X, unnamed, Z, componentIds becomes [0, 2]. In that case the
			// value at component 2 is assigned to y and z stays zero.
			componentId++;
		}

		if(componentIds.size() == 0)
			return null;

		if (componentIds.size() > 0)
		{
			// The last collected component is the largest, so checking it bounds all three reads.
			// The arithmetic is done in long before the int cast.
			if (offsetValue + TypeConverter.toLong(index, 9) * strideValue + TypeConverter.toLong(componentIds.get_Item(componentIds.size() - 1), 9) > TypeConverter.toLong(source.getParsedValues().length, 9) - 1)
				return null;

			// Each value is parsed separately and only its first number is used as the coordinate.
			double[] xVector = IntArrays.parseDoubles(source.getParsedValues()[(int)(offsetValue + TypeConverter.toLong(index, 9) * strideValue + TypeConverter.toLong(componentIds.get_Item(0), 9))]);
			if (xVector.length <= 0)
				return null;

			x = xVector[0];
		}

		if (componentIds.size() > 1)
		{
			double[] yVector = IntArrays.parseDoubles(source.getParsedValues()[(int)(offsetValue + TypeConverter.toLong(index, 9) * strideValue + TypeConverter.toLong(componentIds.get_Item(1), 9))]);
			if (yVector.length <= 0)
				return null;

			y = yVector[0];
		}

		if (componentIds.size() > 2)
		{
			double[] zVector = IntArrays.parseDoubles(source.getParsedValues()[(int)(offsetValue + TypeConverter.toLong(index, 9) * strideValue + TypeConverter.toLong(componentIds.get_Item(2), 9))]);
			if (zVector.length <= 0)
				return null;

			z = zVector[0];
		}

		// Components beyond the named parameters default to zero, so a two-parameter accessor
		// yields z = 0.
		return new Vector3D(x, y, z);
	}



	/**
	 * Applies an optional translate (exactly three numbers) and then each orient (exactly four
	 * numbers) to result. The result is returned unchanged if nothing valid is present.
	 */
	public static TransformationMatrix applyTransformElements(MatrixElement matrix, TransformationMatrix result)
	{
		if(matrix == null)
			return result;

		TransformationMatrix matrixResult = null;

		if(matrix.getTranslate() != null && !StringHelper.isNullOrEmpty(matrix.getTranslate().getText()))
		{
			double[] translate = IntArrays.parseDoubles(matrix.getTranslate().getText());
			if (translate.length == 3)
			{
				// A null result is replaced by a default-constructed matrix, so the translate
				// always has a left operand.
				matrixResult = TransformationMatrix.op_Multiply((result == null ? new TransformationMatrix() : result), TransformationMatrix.translate(translate[0], translate[1], translate[2]));
			}
		}

		if(matrix.getOrients() != null)
		{
			if (matrix.getOrients().length > 0)
			{
				for(Orient orientElement : matrix.getOrients())
				{
					if(orientElement == null)
						continue;

					double[] orient = IntArrays.parseDoubles(orientElement.getText());
					if (orient.length == 4)
					{
						TransformationMatrix orientResult = axisRotation(orient);
						if (orientResult != null)
						{
							// Orients continue from the translate product if there was one,
							// otherwise from result or a new matrix, so the translate always comes
							// before the rotations.
							matrixResult = matrixResult == null ? (result == null ? new TransformationMatrix() : result) : matrixResult;
							matrixResult = TransformationMatrix.op_Multiply(matrixResult, orientResult);
						}
					}
				}
			}
		}

		// Returning result, not a new matrix, when nothing applied lets callers chain calls
		// without losing their input.
		return matrixResult != null ? matrixResult : result;
	}


	/**
	 * Folds a node's transform elements into result in array order, each multiplied on the right.
	 * elements must not be null, and a null result starts from a default-constructed matrix.
	 */
	public static TransformationMatrix applyTransformItems(Object[] elements, TransformationMatrix result)
	{
		result = result == null ? new TransformationMatrix() : result;
		for(Object element : elements)
		{
			// Each element is tried against every transform type. An element matching none of them
			// leaves result unchanged.
			Matrix matrix = TypeConverter.tryCast(element, Matrix.class);
			if (matrix != null)
			{
				result = applyMatrix(matrix, result);
			}

			Rotate rotate = TypeConverter.tryCast(element, Rotate.class);
			if (rotate != null)
			{
				result = applyRotate(rotate, result);
			}

			Scale scale = TypeConverter.tryCast(element, Scale.class);
			if (scale != null)
			{
				result = applyScale(scale, result);
			}

			Translate translate = TypeConverter.tryCast(element, Translate.class);
			if (translate != null)
			{
				result = applyTranslate(translate, result);
			}

			Skew skew = TypeConverter.tryCast(element, Skew.class);
			if (skew != null)
			{
				result = applySkew(skew, result);
			}
		}

		return result;
	}



	/**
	 * Intersects every polyline segment of each plane with every contour edge and records
	 * inside/outside crossings on the contours. Intersected contours are then flattened into
	 * pieces. Non-intersected contours are kept only if they cross one of those pieces; the rest
	 * are dropped.
	 */
	public static Contour[] clipPolygonsByPlanes(Contour[] polygons, Dictionary<PolyLineSegment, Integer> planes)
	{
		// The plane map's integer value picks which alternation of inside flags the sorted
		// crossings get.
		Iterator planeIterator = planes.iterator();
		try
		{
			while (planeIterator.hasNext())
			{
				KeyValuePair<PolyLineSegment, Integer> planeDesc = (KeyValuePair<PolyLineSegment, Integer>) planeIterator.next();
				for (Contour polygon : polygons)
				{
					List<Point3D> intersectionPoints = new List<Point3D>();
					Dictionary<Point3D, Integer> pointEdgeMap = new Dictionary<Point3D, Integer>();

					// Segment i runs from point i-1 to point i, so a polyline with n points gives
					// n-1 segments and a single point gives none.
					for (int i = 1; i < planeDesc.getKey().getPoints().size(); i++)
					{
						Point3D[] segment = new Point3D[] { new Point3D(planeDesc.getKey().getPoints().get_Item(i - 1)), new Point3D(planeDesc.getKey().getPoints().get_Item(i)) };
						// Each hit is remembered with the index of the contour edge it lies on,
						// for addIntersection below.
						for (int k = 0; k < polygon.getEdges().length; k++)
						{
							Point3D[] out = new Point3D[1];
							if (!intersectSegment(polygon.getEdges()[k], segment, out))
								continue;

							// Keep the intersection points sorted by X, then Y, then Z
							boolean inserted = false;
							for (int j = 0; j < intersectionPoints.size(); j++)
							{
								Point3D point = intersectionPoints.get_Item(j);
								if (out[0].getX() < point.getX())
								{
									intersectionPoints.insertItem(j, out[0]);
									inserted = true;
									break;
								}
								else if (out[0].getX() > point.getX())
									continue;

								if (out[0].getY() < point.getY())
								{
									intersectionPoints.insertItem(j, out[0]);
									inserted = true;
									break;
								}
								else if (out[0].getY() > point.getY())
									continue;

								if (out[0].getZ() < point.getZ())
								{
									intersectionPoints.insertItem(j, out[0]);
									inserted = true;
									break;
								}
							}

							// A point not smaller than any stored point goes to the end, which
							// keeps the list ordered.
							if (!inserted)
								intersectionPoints.addItem(out[0]);

							// Keyed by the point object itself, so the lookup below relies on
							// getting back the same instances that were stored in
							// intersectionPoints.
							pointEdgeMap.addItem(out[0], k);
						}
					}

					for (int i = 0; i < intersectionPoints.size(); i++)
					{
						boolean inside;
						// Crossings alternate along the sorted order. With value 0 and three
						// points the flags are inside, outside, inside; any other value reverses
						// them.
						if (i % 2 == 0)
						{
							inside = planeDesc.getValue() == 0;
						}
						else
						{
							inside = planeDesc.getValue() != 0;
						}

						Point3D point = intersectionPoints.get_Item(i);
						polygon.addIntersection(pointEdgeMap.get_Item(point), new ContourPoint(point, inside));
					}
				}
			}
		}
		finally
		{
			if (TypeConverter.isInstance(planeIterator, Disposable.class))
			{
				((Disposable) planeIterator).dispose();
			}
		}

		List<Contour> result = new List<Contour>();

		List<Contour> unprocessedPolygons = new List<Contour>();

		// Contours with no recorded intersected edges are set aside and checked against the pieces
		// below.
		for (Contour polygon : polygons)
		{
			if (polygon.getIntersectedEdges().size() == 0)
			{
				unprocessedPolygons.addItem(polygon);
			}
			else
			{
				result.addRange(SystemArray.asGenericList(flattenPolygon(polygon)));
			}
		}

		// Only the pieces produced by flattening are compared against; contours appended in the
		// loop below are not, because the count is fixed here.
		int freeCount = result.size();

		Iterator unprocessedIterator = unprocessedPolygons.iterator();
		try
		{
			while (unprocessedIterator.hasNext())
			{
				Contour polygon = (Contour) unprocessedIterator.next();
				boolean toRemove = false;
				for (Edge polygonEdge : polygon.getEdges())
				{
					// A set-aside contour is kept as soon as any of its edges crosses any edge of
					// a flattened piece, and the search stops at the first hit.
					for (int i = 0; i < freeCount; i++)
					{
						Contour freeCountour = result.get_Item(i);
						for (Edge edge : freeCountour.getEdges())
						{
							Point3D[] out = new Point3D[1];
							boolean intersect = intersectSegment(polygonEdge, new Point3D[] { edge.getStart(), edge.getEnd() }, out);
							if (intersect)
							{
								result.addItem(polygon);
								toRemove = true;
								break;
							}
						}

						if (toRemove)
							break;
					}

					if (toRemove)
						break;
				}
			}
		}
		finally
		{
			if (TypeConverter.isInstance(unprocessedIterator, Disposable.class))
			{
				((Disposable) unprocessedIterator).dispose();
			}
		}

		// Flattened pieces come first in the output, followed by kept contours in their original
		// order.
		return (Contour[]) result.toArray(new Contour[0]);
	}



	/**
	 * Samples a spline as points. Degrees 2, 3 and 4 go to dedicated CurveUtils builders; any
	 * other degree is decomposed into Bezier pieces and sampled. Each control point row needs at
	 * least three coordinates.
	 */
	public static Vector3D[] sampleSplineCurve(
			int degree,
			double[][] controlPoints,
			float[] weights,
			float[] knots)
	{
		List<Vector3D> result = new List<Vector3D>();

		// Degrees outside 2 to 4 are sampled here through Bezier decomposition over the parameter
		// range 0 to 1.
		if (degree != 2 && degree != 3 && degree != 4)
		{
			List<WeightedControlPoint> paramControlPoints = new List<WeightedControlPoint>();
			for (int i = 0; i < controlPoints.length; i++)
			{
				float weight = 1.0f;
				if (weights != null)
				{
					// A null weights array means every control point has weight 1. Otherwise
					// weights must have at least as many entries as there are control points.
					weight = weights[i];
				}

				paramControlPoints.addItem(new WeightedControlPoint(
						controlPoints[i][0],
						controlPoints[i][1],
						controlPoints[i][2],
						weight
						));
			}

			double[] knotsValues = new double[knots.length];
			for (int i = 0; i < knots.length; i++)
			{
				knotsValues[i] = knots[i];
			}

			{
				// Each returned array holds the control points of one Bezier piece.
				com.belvovio.metadata.internal.c.a.cd.exporters.cadapsentitiesexporter.cadaps3d.Point3D[][] curves = CurveUtils.decomposeToBezier(knotsValues, (WeightedControlPoint[]) paramControlPoints.toArray(new WeightedControlPoint[0]), 0.0, 1.0, degree);
				for (com.belvovio.metadata.internal.c.a.cd.exporters.cadapsentitiesexporter.cadaps3d.Point3D[] curve : curves)
				{
					// t advances in float steps of 0.1, so a piece gives about ten or eleven
					// samples. Whether t = 1 itself is reached depends on float rounding of the
					// accumulated sum.
					for (float t = 0.0f; t <= 1.0; t += 0.1f)
					{
						// evaluate point
						double x = 0.0;
						double y = 0.0;
						double z = 0.0;

						long i = 0;
						for (com.belvovio.metadata.internal.c.a.cd.exporters.cadapsentitiesexporter.cadaps3d.Point3D point : curve)
						{
							// Evaluates the piece as the sum of each control point times its
							// Bernstein basis value. The piece's degree is its point count minus
							// one.
							double b = CurveUtils.bernstein(i, curve.length - 1, t);
							x += point.X * b;
							y += point.Y * b;
							z += point.Z * b;
							i++;
						}

						result.addItem(new Vector3D(x, y, z));
					}
				}
			}
		}
		else
		{
			Point3D[] curvePoints = null;
			List<Point3D> paramControlPoints = new List<Point3D>();
			for (int i = 0; i < controlPoints.length; i++)
			{
				paramControlPoints.addItem(new Point3D(controlPoints[i][0], controlPoints[i][1], controlPoints[i][2], 1.0));
			}

			boolean success = false;

			// Each builder fills the single array slot, and only its boolean result decides
			// whether those points are used.
			if (degree == 2)
			{
				Point3D[][] tempCuvePoints = new Point3D[][] { curvePoints };
				success = CurveUtils.buildQuadraticCurve(controlPoints.length, knots, weights, (Point3D[]) paramControlPoints.toArray(new Point3D[0]), tempCuvePoints);
				curvePoints = tempCuvePoints[0];
			}

			else if (degree == 3)
			{
				Point3D[][] tempCuvePoints = new Point3D[][] { curvePoints };
				success = CurveUtils.buildCubicCurve(controlPoints.length, knots, weights, (Point3D[]) paramControlPoints.toArray(new Point3D[0]), tempCuvePoints);
				curvePoints = tempCuvePoints[0];
			}

			else
			{
				Point3D[][] tempCuvePoints = new Point3D[][] { curvePoints };
				success = CurveUtils.buildQuarticCurve(controlPoints.length, knots, weights, (Point3D[]) paramControlPoints.toArray(new Point3D[0]), tempCuvePoints);
				curvePoints = tempCuvePoints[0];
			}

			// When a builder reports failure, no points are added and an empty array is returned.
			if (success)
			{
				for (Point3D curvePoint : curvePoints)
				{
					result.addItem(new Vector3D(curvePoint.getX(), curvePoint.getY(), curvePoint.getZ()));
				}
			}
		}

		return (Vector3D[]) result.toArray(new Vector3D[0]);
	}



	// Results are returned through single-element arrays.
	public static void findExtremes(Point3D[] points, 
			Point3D[] minXParam, Point3D[] maxXParam,
			Point3D[] minYParam, Point3D[] maxYParam,
			Point3D[] minZParam, Point3D[] maxZParam)
	{
		// Finds, for each axis, the input point with the smallest and with the largest coordinate.
		// All six slots are null for null or empty input.
		minXParam[0] = null;
		maxXParam[0] = null;

		minYParam[0] = null;
		maxYParam[0] = null;

		minZParam[0] = null;
		maxZParam[0] = null;

		Point3D minX = minXParam[0];
		Point3D maxX = maxXParam[0];
		Point3D minY = minYParam[0];
		Point3D maxY = maxYParam[0];
		Point3D minZ = minZParam[0];
		Point3D maxZ = maxZParam[0];

		if (points == null || points.length == 0)
			return;

		// Seeding every extreme with the first point makes the else-if safe: a later point cannot
		// be both a new minimum and a new maximum on the same axis.
		minZ = maxZ = minY = maxY = minX = maxX = points[0];

		for (Point3D point: points)
		{
			// Comparisons are strict, so on ties the earliest point is kept.
			if (point.getX() < minX.getX())
			{
				minX = point;
			}
			else if (point.getX() > maxX.getX())
			{
				maxX = point;
			}

			if (point.getY() < minY.getY())
			{
				minY = point;
			}
			else if (point.getY() > maxY.getY())
			{
				maxY = point;
			}

			if (point.getZ() < minZ.getZ())
			{
				minZ = point;
			}
			else if (point.getZ() > maxZ.getZ())
			{
				maxZ = point;
			}
		}

		// The results are the input point instances themselves, not copies.
		minXParam[0] = minX;
		maxXParam[0] = maxX;
		minYParam[0] = minY;
		maxYParam[0] = maxY;
		minZParam[0] = minZ;
		maxZParam[0] = maxZ;
	}


	/**
	 * Writes the per-axis minimum and maximum into new points. These corners need not be input
	 * points: (1,5,0) and (3,2,-1) give min (1,2,-1) and max (3,5,0).
	 */
	public static void computeBoundingBox(Point3D[] points, Point3D[] minPointParam, Point3D[] maxPointParam)
    {
		maxPointParam[0] = null;
		minPointParam[0] = null;

        if (points == null || points.length == 0)
        {
            return;
        }

        // Seeding with the extreme doubles lets the first point set every bound.
        double minX = Double.MAX_VALUE;
        double minY = Double.MAX_VALUE;
        double minZ = Double.MAX_VALUE;
        double maxX = -Double.MAX_VALUE;
        double maxY = -Double.MAX_VALUE;
        double maxZ = -Double.MAX_VALUE;

        for (Point3D pt : points)
        {
            minX = MathUtils.min(minX, pt.getX());
            minY = MathUtils.min(minY, pt.getY());
            minZ = MathUtils.min(minZ, pt.getZ());

            maxX = MathUtils.max(maxX, pt.getX());
            maxY = MathUtils.max(maxY, pt.getY());
            maxZ = MathUtils.max(maxZ, pt.getZ());
        }

        minPointParam[0] = new Point3D(minX, minY, minZ);
        maxPointParam[0] = new Point3D(maxX, maxY, maxZ);
    }



	/**
	 * Finds the closest points between the infinite lines s1–e1 and s2–e2. It returns true with
	 * the point on the first line only if that point is within 1% of the second segment's length
	 * of the other line.
	 */
	public static boolean closestPointOnLines(Point3D s1, Point3D e1, Point3D s2, Point3D e2, Point3D[] pt)
	{
		pt[0] = null;

		if (s1 == null || e1 == null || s2 == null || e2 == null)
		{
			return false;
		}


		// w0 joins the two start points, v0 is the second line's direction and v1 is the first
		// line's direction.
		Point3D w0 = Point3D.op_Subtraction(s1, s2);

		Point3D v0 = Point3D.op_Subtraction(e2, s2);
		// A direction of effectively zero length defines no line, so the call fails.
		if (Point3D.dotProduct(v0, v0) < Double.MIN_VALUE)
		{
			return false;
		}

		Point3D v1 = Point3D.op_Subtraction(e1, s1);
		if (Point3D.dotProduct(v1, v1) < Double.MIN_VALUE)
		{
			return false;
		}

		double a = Point3D.dotProduct(w0, v0);
		double b = Point3D.dotProduct(v0, v1);
		double c = Point3D.dotProduct(w0, v1);
		double d = Point3D.dotProduct(v0, v0);
		double e = Point3D.dotProduct(v1, v1);

		// A denominator near zero means the lines are parallel and have no unique closest pair.
		double denom = e * d - b * b;
		if (MathUtils.abs(denom) < Double.MIN_VALUE)
		{
			return false;
		}

		// sc parameterizes the first line and tc the second. For s1=(0,0,0), e1=(2,0,0),
		// s2=(1,-1,0), e2=(1,1,0): a=2, b=0, c=-2, d=4, e=4, so sc=tc=0.5 and both points are
		// (1,0,0).
		double sc = (a * b - c * d) / denom;
		double tc = (a + b * sc) / d;

		Point3D pointS1 = new Point3D((s1.getX() + sc * v1.getX()), (s1.getY() + sc * v1.getY()), (s1.getZ() + sc * v1.getZ()));
		Point3D pointS2 = new Point3D((s2.getX() + tc * v0.getX()), (s2.getY() + tc * v0.getY()), (s2.getZ() + tc * v0.getZ()));

		double len0 = Point3D.distance(e2, s2);
		double tolerenceLen0 = len0 / 100.0;
		double lenS1S2 = Point3D.distance(pointS1, pointS2);
		// Parameters are not clamped to the segments, so the lines can meet outside both segments.
		// Only the gap is checked, against 1% of the second segment's length.
		if (tolerenceLen0 < lenS1S2)
		{
			return false;
		}

		pt[0] = pointS1;
		return true;
	}



	private static Contour[] flattenPolygon(Contour polygon)
	{
		List<Contour> result = new List<Contour>();
		if (polygon.getIntersectedEdges().size() == 0)
		{
			return (Contour[]) result.toArray(new Contour[0]);
		}

		// Takes the first recorded edge index and removes it with removeItem before recursing.
		int index = polygon.getIntersectedEdges().get_Item(0);
		polygon.getIntersectedEdges().removeItem(index);
		if (polygon.getEdges().length <= index)
		{
			return (Contour[]) result.toArray(new Contour[0]);
		}

		// The chosen edge's split() pieces are added first, followed by those from the remaining
		// recorded edges.
		result.addRange(SystemArray.asGenericList(polygon.getEdges()[index].split()));

		// Recursion stops when no recorded indices are left or an index is outside the edge array.
		result.addRange(SystemArray.asGenericList(flattenPolygon(polygon)));

		return (Contour[]) result.toArray(new Contour[0]);
	}



	/**
	 * Finds where the edge's line meets the segment using the same formula as closestPointOnLines,
	 * with the edge as the first line. The hit must be within 1% of the segment's length, inside
	 * the segment's box, and within whichever edge ends are limited.
	 */
	private static boolean intersectSegment(Edge edge, Point3D[] segment, Point3D[] ptParam)
	{
		ptParam[0] = null;

		if (edge == null)
		{
			return false;
		}

		if (segment.length != 2)
		{
			return false;
		}

		Point3D v0 = edge.getStart();
		Point3D v1 = edge.getEnd();
		Point3D w0 = segment[0];
		Point3D w1 = segment[1];

		// u joins the segment start to the edge start, v is the segment direction and w is the
		// edge direction.
		Point3D u = Point3D.op_Subtraction(v0, w0);

		Point3D v = Point3D.op_Subtraction(w1, w0);
		if (Point3D.dotProduct(v, v) < Double.MIN_VALUE)
		{
			return false;
		}

		Point3D w = Point3D.op_Subtraction(v1, v0);
		if (Point3D.dotProduct(w, w) < Double.MIN_VALUE)
		{
			return false;
		}

		double a = Point3D.dotProduct(u, v);
		double b = Point3D.dotProduct(v, w);
		double c = Point3D.dotProduct(u, w);
		double d = Point3D.dotProduct(v, v);
		double e = Point3D.dotProduct(w, w);

		double denom = e * d - b * b;
		if (MathUtils.abs(denom) < Double.MIN_VALUE)
		{
			return false;
		}

		double sc = (a * b - c * d) / denom;
		double tc = (a + b * sc) / d;

		// pointEdge lies on the edge's line and pointSegment lies on the segment's line. The point
		// on the edge is the one returned.
		Point3D pointEdge = new Point3D((v0.getX() + sc * w.getX()), (v0.getY() + sc * w.getY()), (v0.getZ() + sc * w.getZ()));
		Point3D pointSegment = new Point3D((w0.getX() + tc * v.getX()), (w0.getY() + tc * v.getY()), (w0.getZ() + tc * v.getZ()));

		double len0 = Point3D.distance(w1, w0);
		double tolerenceLen0 = len0 / 100.0;
		double lenS1S2 = Point3D.distance(pointEdge, pointSegment);
		if (tolerenceLen0 < lenS1S2)
		{
			return false;
		}

		// Clamps the hit to the segment by checking it against the segment's axis-aligned box on
		// all three axes.
		if (pointSegment.getX() < MathUtils.min(w0.getX(), w1.getX())
				|| pointSegment.getX() > MathUtils.max(w0.getX(), w1.getX())
				|| pointSegment.getY() < MathUtils.min(w0.getY(), w1.getY())
				|| pointSegment.getY() > MathUtils.max(w0.getY(), w1.getY())
				|| pointSegment.getZ() < MathUtils.min(w0.getZ(), w1.getZ())
				|| pointSegment.getZ() > MathUtils.max(w0.getZ(), w1.getZ()))
		{
			return false;
		}

		// An edge limited at both ends is checked against its own box, just like the segment.
		if (edge.isEndLimited() && edge.isStartLimited())
		{
			if (pointEdge.getX() < MathUtils.min(v0.getX(), v1.getX())
					|| pointEdge.getX() > MathUtils.max(v0.getX(), v1.getX())
					|| pointEdge.getY() < MathUtils.min(v0.getY(), v1.getY())
					|| pointEdge.getY() > MathUtils.max(v0.getY(), v1.getY())
					|| pointEdge.getZ() < MathUtils.min(v0.getZ(), v1.getZ())
					|| pointEdge.getZ() > MathUtils.max(v0.getZ(), v1.getZ()))
			{
				return false;
			}
		}

		// The point must not lie before the start of the edge
		if (edge.isStartLimited())
		{
			// Only axes on which the edge actually moves are checked; equal start and end
			// coordinates on an axis impose no limit there.
			if ((pointEdge.getX() < v0.getX() && v0.getX() < v1.getX())
					|| (pointEdge.getX() > v0.getX() && v0.getX() > v1.getX())
					|| (pointEdge.getY() < v0.getY() && v0.getY() < v1.getY())
					|| (pointEdge.getY() > v0.getY() && v0.getY() > v1.getY())
					|| (pointEdge.getZ() < v0.getZ() && v0.getZ() < v1.getZ())
					|| (pointEdge.getZ() > v0.getZ() && v0.getZ() > v1.getZ()))
			{
				return false;
			}
		}

		// The point must not lie past the end of the edge
		if (edge.isEndLimited())
		{
			if ((pointEdge.getX() > v1.getX() && v0.getX() < v1.getX())
					|| (pointEdge.getX() < v1.getX() && v0.getX() > v1.getX())
					|| (pointEdge.getY() > v1.getY() && v0.getY() < v1.getY())
					|| (pointEdge.getY() < v1.getY() && v0.getY() > v1.getY())
					|| (pointEdge.getZ() > v1.getZ() && v0.getZ() < v1.getZ())
					|| (pointEdge.getZ() < v1.getZ() && v0.getZ() > v1.getZ()))
			{
				return false;
			}
		}

		// The returned point is the one on the edge, not on the segment.
		ptParam[0] = pointEdge;
		return true;
	}



	/**
	 * Compares an edge against a two-point face plane. Any other point count counts as the same
	 * side.
	 */
	private static boolean isSameSide(Edge edge, Point3D[] facePlane, Point3D center)
	{
		if (facePlane.length != 2)
		{
			return true;
		}

		// check the side
		Point3D vec1 = Point3D.op_Subtraction(edge.getStart(), facePlane[0]);
		// When the first plane point coincides with center, the second plane point is used as the
		// reference and the sign test below is reversed.
		if (Point3D.distance(facePlane[0], center) < Double.MIN_VALUE)
		{
			vec1 = Point3D.op_Subtraction(edge.getStart(), facePlane[1]);
		}

		Point3D vec2 = Point3D.op_Subtraction(edge.getEnd(), facePlane[0]);
		if (Point3D.distance(facePlane[0], center) < Double.MIN_VALUE)
		{
			vec2 = Point3D.op_Subtraction(edge.getEnd(), facePlane[1]);
		}

		// The determinant is computed in float from vec1, vec2 and their cross product.
		Point3D temp = Point3D.crossProduct(vec1, vec2);
		float order = CurveUtils.determinant(
				new float[] { (float)vec1.getX(), (float)vec1.getY(), (float)vec1.getZ() },
				new float[] { (float)vec2.getX(), (float)vec2.getY(), (float)vec2.getZ() },
				new float[] { (float)temp.getX(), (float)temp.getY(), (float)temp.getZ() });

		// A coincident center requires a positive determinant; otherwise a negative one is
		// required.
		if (Point3D.distance(facePlane[0], center) < Double.MIN_VALUE)
		{
			if (order > 0)
			{
				return true;
			}
		}
		else
		{
			if (order < 0)
			{
				return true;
			}
		}

		return false;
	}



	/**
	 * Parses exactly 16 numbers and multiplies the resulting matrix on the right of result. Any
	 * other count leaves result unchanged.
	 */
	private static TransformationMatrix applyMatrix(Matrix matrix, TransformationMatrix result)
	{
		if (matrix == null)
			return result;

		double[] transMatrix = IntArrays.parseDoubles(matrix.getText());
		if (transMatrix.length != 16)
			return result;

		double[] m = new double[transMatrix.length];

		// Transpose the row-major values
		for (int i = 0; i < 4; i++)
		{
			for (int j = 0; j < 4; j++)
			{
				// Element (row i, column j) of the text moves to index i + 4j, so the second value
				// of the text becomes m[4].
				m[i + j * 4] = transMatrix[i * 4 + j];
			}
		}
		TransformationMatrix matrix2 = new TransformationMatrix(m, true);
		return TransformationMatrix.op_Multiply(result, matrix2);
	}



	/**
	 * Rotation text must hold exactly four numbers: axis x, y, z and then the angle.
	 */
	private static TransformationMatrix applyRotate(Rotate rotate, TransformationMatrix result)
	{
		if (rotate == null)
			return result;

		double[] axis = IntArrays.parseDoubles(rotate.getText());
		if (axis.length != 4)
			return result;

		TransformationMatrix axisMatrix = axisRotation(axis);
		if (axisMatrix == null)
			return result;

		return TransformationMatrix.op_Multiply(result, axisMatrix);
	}



	/**
	 * Maps an axis-angle to a rotation only about a coordinate axis: x is tested first, then y,
	 * then z. The angle is passed on unchanged.
	 */
	private static TransformationMatrix axisRotation(double[] params)
	{
		if (params.length != 4)
		{
			return null;
		}

		// The tolerance is Double.MIN_VALUE, so the component must equal 1 almost exactly. (1,1,0)
		// therefore rotates about X.
		if (MathUtils.abs(params[0] - 1.0) < Double.MIN_VALUE)
		{
			return TransformationMatrix.rotateX(params[3]);
		}
		if (MathUtils.abs(params[1] - 1.0) < Double.MIN_VALUE)
		{
			return TransformationMatrix.rotateY(params[3]);
		}
		if (MathUtils.abs(params[2] - 1.0) < Double.MIN_VALUE)
		{
			return TransformationMatrix.rotateZ(params[3]);
		}
		// Any other axis, for example (0, 0.7, 0.7), gives a default-constructed matrix.
		return new TransformationMatrix();
	}



	/**
	 * Scale needs exactly three factors; any other count leaves result unchanged.
	 */
	private static TransformationMatrix applyScale(Scale scale, TransformationMatrix result)
	{
		if(scale == null)
			return result;

		double[] scaleItems = IntArrays.parseDoubles(scale.getText());
		if(scaleItems.length != 3)
			return result;

		return TransformationMatrix.op_Multiply(result, TransformationMatrix.scale(scaleItems[0], scaleItems[1], scaleItems[2]));
	}



	/**
	 * Translate needs exactly three offsets; any other count leaves result unchanged.
	 */
	private static TransformationMatrix applyTranslate(Translate translate, TransformationMatrix result)
	{
		if(translate == null)
			return result;

		double[] translates = IntArrays.parseDoubles(translate.getText());
		if(translates.length != 3)
			return result;

		return TransformationMatrix.op_Multiply(result, TransformationMatrix.translate(translates[0], translates[1], translates[2]));
	}



	/**
	 * Handles seven numbers as a four-number axis-angle rotation followed by a three-number
	 * translation, each rebuilt as text and passed through applyRotate and applyTranslate.
	 */
	private static TransformationMatrix applySkew(Skew skew, TransformationMatrix result)
	{
		if (skew == null)
		{
			return result;
		}

		double[] skewItems = IntArrays.parseDoubles(skew.getText());
		if (skewItems.length != 7)
		{
			return result;
		}

		// "0 0 1 30 1 0 0" becomes rotate "0 0 1 30" and translate "1 0 0".
		String angleAxisString = StringHelper.format("{0} {1} {2} {3}", new Object[] { skewItems[0], skewItems[1], skewItems[2], skewItems[3] });
		String translateString = StringHelper.format("{0} {1} {2}", new Object[] { skewItems[4], skewItems[5], skewItems[6] });

		Rotate rotationTemp = new Rotate();
		rotationTemp.setText(angleAxisString);
		TransformationMatrix m1 = applyRotate(rotationTemp, new TransformationMatrix());

		Translate translateTemp = new Translate();
		translateTemp.setText(translateString);
		TransformationMatrix m2 = applyTranslate(translateTemp, new TransformationMatrix());

		// The rotation is on the left of the translation, and the pair is multiplied on the right
		// of result.
		return TransformationMatrix.op_Multiply(result, TransformationMatrix.op_Multiply(m1, m2));
	}
}

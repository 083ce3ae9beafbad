/*
 * Expands a COLLADA wires element into child geometry nodes, one per edge reference, and passes
 * each to its own converter to draw it or to measure its bounds. Both methods need a StyleElement
 * with a fill on the node; the node may also act as an ElementFilter that narrows work to one wire
 * and as a ColorElement that supplies a color. PrimitiveTableBuilder turns the count, inputs, edge
 * counts and primitives into a dictionary of nested string arrays indexed by wire and then by
 * edge. Two of its entries are read in step: one gives a referenced element id and an integer
 * index, the other an input semantic name.
 */
package com.belvovio.metadata.internal.c.a.cd.internal.colladageometry;

import com.belvovio.metadata.internal.c.a.cd.exporters.cadapsentitiesexporter.cadaps3d.Point3D;
import com.belvovio.metadata.internal.vendor.graphics.cad.fileformats.collada.fileparser.elements.Collada;
import com.belvovio.metadata.internal.vendor.graphics.cad.fileformats.collada.fileparser.elements.ColladaElement;
import com.belvovio.metadata.internal.vendor.graphics.cad.fileformats.collada.fileparser.elements.Wires;
import com.belvovio.metadata.internal.collada.geometry.ColladaGeometry;
import com.belvovio.metadata.internal.collada.geometry.InputSemantic;
import com.belvovio.metadata.internal.collada.geometry.IntArrays;
import com.belvovio.metadata.internal.collada.geometry.PrimitiveSemantic;
import com.belvovio.metadata.internal.collada.geometry.PrimitiveTableBuilder;
import com.belvovio.metadata.internal.shaded.imaging.graphics.internal.drawing.Color2;
import com.belvovio.metadata.internal.conversion2.TypeConverter;
import com.belvovio.metadata.internal.drawing.path.CanvasShape;
import com.belvovio.metadata.internal.drawing.path.ElementList;
import com.belvovio.metadata.internal.drawing.path.Vector3D;
import com.belvovio.metadata.internal.vendor.graphics.cad.internal.geometrynodes.GeometryNode;
import com.belvovio.metadata.internal.vendor.graphics.cad.internal.nodeattributes.ColorElement;
import com.belvovio.metadata.internal.vendor.graphics.cad.internal.nodeattributes.ElementFilter;
import com.belvovio.metadata.internal.vendor.graphics.cad.internal.nodeattributes.StyleElement;
import com.belvovio.metadata.internal.c.a.cd.internal.colladaexport.DrawContext;
import com.belvovio.metadata.internal.arrays.IntFormatter;
import com.belvovio.metadata.internal.arrays.StringHelper;
import com.belvovio.metadata.internal.vendor.graphics.cad.system.EnumExtensions;
import com.belvovio.metadata.internal.vendor.graphics.cad.system.collections.Generic.Dictionary;

public class WiresLoader extends ConverterBase
{
	/**
	 * Returns without drawing when the document, the node or a CanvasShape target is missing, or
	 * when the wires element or the style fill is absent.
	 */
	@Override
	public void convertEntity(GeometryNode geometryNode, ElementList drawable, DrawContext drawContext, Collada collada)
	{
		if (collada == null || collada.getItems() == null || geometryNode == null ||
			!TypeConverter.isInstance(drawable, CanvasShape.class))
		{
			return;
		}

		Wires wires = TypeConverter.tryCast(geometryNode.getElement(), Wires.class);
		ElementFilter filter = TypeConverter.tryCast(geometryNode, ElementFilter.class);
		StyleElement styleElement = TypeConverter.tryCast(geometryNode, StyleElement.class);
		ColorElement colorElement = TypeConverter.tryCast(geometryNode, ColorElement.class);

		if (wires == null || styleElement == null || styleElement.getFill() == null)
		{
			return;
		}

		// The dictionary is keyed by the string name of a PrimitiveSemantic value; both keys read
		// below must be present, or nothing is drawn.
		Dictionary primitives = PrimitiveTableBuilder.build(wires.getCount(),
			wires.getInput(), wires.getEdgesCount(), wires.getPrimitives(), collada);

		if (!primitives.containsKey(EnumExtensions.toString(PrimitiveSemantic.class, 5L)) ||
			!primitives.containsKey(EnumExtensions.toString(PrimitiveSemantic.class, 21L)))
		{
			return;
		}

		String[][][] wireValues = (String[][][]) primitives.get_Item(EnumExtensions.toString(PrimitiveSemantic.class, 5L));
		String[][][] sourceValues = (String[][][]) primitives.get_Item(EnumExtensions.toString(PrimitiveSemantic.class, 21L));
		int[] edgesCount = IntArrays.parseInts(wires.getEdgesCount());

		// The two tables and the parsed edge counts must each hold exactly count wires, so the
		// per-wire indexing below stays within bounds.
		if (TypeConverter.convertTo((wireValues.length), 9) != wires.getCount() ||
			TypeConverter.convertTo((sourceValues.length), 9) != wires.getCount() ||
			TypeConverter.convertTo((edgesCount.length), 9) != wires.getCount())
		{
			return;
		}

		for (long i = 0; i < wires.getCount(); i++)
		{
			// A filter index of -1 processes every wire; any other value keeps only the wire at
			// that position, so an index of 2 with a count of 4 handles wire 2 alone.
			if (filter != null && filter.getIndex() != -1 && filter.getIndex() != (int)i)
			{
				continue;
			}
			String[][] edgeInputs = wireValues[(int)i];
			String[][] strings = sourceValues[(int)i];

			int edgesAmount = edgesCount[(int)i];

			// A wire whose tables disagree with its declared edge count is skipped as a whole
			// rather than partly processed.
			if (edgeInputs.length != edgesAmount || strings.length != edgesAmount)
			{
				continue;
			}

			for (int j = 0; j < edgesAmount; j++)
			{
				String[] input = edgeInputs[j];
				String[] primitive = strings[j];
				// An edge needs both an id and an index in its input entry, plus a semantic name
				// that InputSemantic defines; otherwise it is skipped.
				if (input.length <= 1 || primitive.length <= 0 || !com.belvovio.metadata.internal.vendor.graphics.cad.system.Enum.isDefined(
						TypeConverter.getType(InputSemantic.class), primitive[0]))
				{
					continue;
				}

				int inputSemantic = (int) com.belvovio.metadata.internal.vendor.graphics.cad.system.Enum.parse(
					TypeConverter.getType(InputSemantic.class), primitive[0]);

				int index = 0;
				int[] tempVar = new int[1];
				// tryParse reports success and writes the value through the one-element array; on
				// failure the edge is skipped, so the value copied into index is never used.
				boolean tempVar2 = !IntFormatter.tryParse(input[1], tempVar);
				index = tempVar[0];
				if (tempVar2)
				{
					continue;
				}
				// Only references of the form #id are followed; the '#' is stripped so the bare id
				// can be looked up in the document.
				if (StringHelper.isNullOrEmpty(input[0]) || !StringHelper.startsWith(input[0], "#"))
				{
					continue;
				}
				String elementId = StringHelper.trim(input[0], new char[]{'#'});
				if (collada.hasElement(elementId))
				{
					ColladaElement element = collada.getElement(elementId);
					if (element != null)
					{
						Color2 color = null;
						if (colorElement != null)
						{
							color = colorElement.getColor();
						}
						// Color stays null when the node carries no ColorElement; the parent's
						// transform and curves are passed through to the new child node along with
						// the fill, index and semantic.
						GeometryNode geometryNode2 = element.createGeometryNode(getTransform(geometryNode), color, getCurves(geometryNode), styleElement.getFill(), index, inputSemantic);
						if (geometryNode2 != null)
						{
							ConverterBase converterBase = geometryNode2.getConverter();
							if (converterBase != null)
							{
								// Further nesting happens through whatever converter the child
								// node reports, which may itself expand more elements.
								converterBase.convertEntity(geometryNode2, drawable, drawContext, collada);
							}
						}
					}
				}
			}
		}
	}

	/**
	 * Repeats convertEntity's checks and expansion without the CanvasShape requirement and merges
	 * the bounds of every child that reports success; both outputs are cleared first, so a false
	 * return leaves them null.
	 */
	@Override
	public boolean tryComputePoints(GeometryNode geometryNode, Collada collada, Vector3D[] minPoint, Vector3D[] maxPoint)
	{
		minPoint[0] = null;
		maxPoint[0] = null;

		if (collada == null || collada.getItems() == null || geometryNode == null)
		{
			return false;
		}

		// result is never set to true, so every early exit returns false.
		boolean result = false;
		Wires wires = TypeConverter.tryCast(geometryNode.getElement(), Wires.class);
		ElementFilter filter = TypeConverter.tryCast(geometryNode, ElementFilter.class);
		StyleElement styleElement = TypeConverter.tryCast(geometryNode, StyleElement.class);
		ColorElement colorElement = TypeConverter.tryCast(geometryNode, ColorElement.class);

		if (wires == null || styleElement == null || styleElement.getFill() == null)
		{
			return result;
		}

		Dictionary primitives = PrimitiveTableBuilder.build(wires.getCount(),
			wires.getInput(), wires.getEdgesCount(), wires.getPrimitives(), collada);

		if (!primitives.containsKey(EnumExtensions.toString(PrimitiveSemantic.class, 5L)) ||
			!primitives.containsKey(EnumExtensions.toString(PrimitiveSemantic.class, 21L)))
		{
			return result;
		}

		String[][][] wireValues = (String[][][]) primitives.get_Item(EnumExtensions.toString(PrimitiveSemantic.class, 5L));
		String[][][] sourceValues = (String[][][]) primitives.get_Item(EnumExtensions.toString(PrimitiveSemantic.class, 21L));
		int[] edgesCount = IntArrays.parseInts(wires.getEdgesCount());

		if (TypeConverter.convertTo((wireValues.length), 9) != wires.getCount() ||
			TypeConverter.convertTo((sourceValues.length), 9) != wires.getCount() ||
			TypeConverter.convertTo((edgesCount.length), 9) != wires.getCount())
		{
			return result;
		}

		for (long i = 0; i < wires.getCount(); i++)
		{
			if (filter != null && filter.getIndex() != -1 && filter.getIndex() != (int)i)
			{
				continue;
			}
			String[][] edgeInputs = wireValues[(int)i];
			String[][] strings = sourceValues[(int)i];

			int edgesAmount = edgesCount[(int)i];

			if (edgeInputs.length != edgesAmount || strings.length != edgesAmount)
			{
				continue;
			}

			for (int j = 0; j < edgesAmount; j++)
			{
				String[] input = edgeInputs[j];
				String[] primitive = strings[j];
				if (input.length <= 1 || primitive.length <= 0 || !com.belvovio.metadata.internal.vendor.graphics.cad.system.Enum.isDefined(
					TypeConverter.getType(InputSemantic.class), primitive[0]))
				{
					continue;
				}

				int inputSemantic = (int) com.belvovio.metadata.internal.vendor.graphics.cad.system.Enum.parse(
					TypeConverter.getType(InputSemantic.class), primitive[0]);

				int index = 0;
				int[] tempVar = new int[1];
				boolean tempVar2 = !IntFormatter.tryParse(input[1], tempVar);
				index = tempVar[0];
				if (tempVar2)
				{
					continue;
				}
				if (StringHelper.isNullOrEmpty(input[0]) || !StringHelper.startsWith(input[0], "#"))
				{
					continue;
				}
				String elementId = StringHelper.trim(input[0], new char[]{'#'});
				if (collada.hasElement(elementId))
				{
					ColladaElement element = collada.getElement(elementId);
					// A null element skips to the next edge; the effect matches the nested null
					// check in convertEntity.
					if (element == null)
					{
						continue;
					}
					Color2 color = null;
					if (colorElement != null)
					{
						color = colorElement.getColor();
					}
					GeometryNode geometryNode2 = element.createGeometryNode(getTransform(geometryNode), color, getCurves(geometryNode), styleElement.getFill(), index, inputSemantic);
					if (geometryNode2 != null)
					{
						ConverterBase converterBase = geometryNode2.getConverter();
						if (converterBase != null)
						{
							Vector3D min = null;
							Vector3D max = null;
							Vector3D[] minPointColada = {min};
							Vector3D[] maxPointColada = {max};
							boolean found = converterBase.tryComputePoints(geometryNode2, collada, minPointColada, maxPointColada);
							min = minPointColada[0];
							max = maxPointColada[0];
							// The first child's box is taken as it is; each later box is combined
							// by bounding the four corners, so (0,0,0)-(2,2,2) and
							// (1,-1,1)-(3,1,1) give (0,-1,0)-(3,2,2).
							if (found)
							{
								if (minPoint[0] == null && maxPoint[0] == null)
								{
									minPoint[0] = min;
									maxPoint[0] = max;
								}
								else
								{
									Point3D min1 = null;
									Point3D max1 = null;
									Point3D[] min2 = {min1};
									Point3D[] max2 = {max1};
									ColladaGeometry.computeBoundingBox(new Point3D[]
									{
										new Point3D(minPoint[0]), new Point3D(maxPoint[0]),
										new Point3D(min), new Point3D(max)
									}, min2, max2);
									minPoint[0] = new Vector3D((min2[0]).getX(), (min2[0]).getY(),
										(min2[0]).getZ());
									maxPoint[0] = new Vector3D((max2[0]).getX(), (max2[0]).getY(),
										(max2[0]).getZ());
								}
							}
						}
					}
				}
			}
		}
		// True once at least one child has produced a box.
		return (minPoint[0] != null) && (maxPoint[0] != null);
	}
}

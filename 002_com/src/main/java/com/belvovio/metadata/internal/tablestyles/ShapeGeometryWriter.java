/*
 * Converts auto shape geometry between the shape model and a table of numbered shape option
 * properties. applyFlags and loadAdjustments read stored values into the model: a flag byte from
 * property 772, and adjust values rescaled from the geometry's stored adjustments.
 * writePathProperties goes the other way. For a shape that mapAutoShapeType gives no type id, it
 * evaluates the geometry formulas and walks every path's commands, collecting vertices and segment
 * entries into array properties 325 and 326 and bounds into 322 and 323. For every auto shape it
 * then writes adjustment values from 327 upward. writeAutoShapeType uses the same mapAutoShapeType
 * table to set the type id and visibility on the header builder.
 */
package com.belvovio.metadata.internal.tablestyles;

import com.belvovio.metadata.internal.c.a.s.internal.powerpoint.ArrayProperty;
import com.belvovio.metadata.internal.c.a.s.internal.powerpoint.IntProperty;
import com.belvovio.metadata.internal.c.a.s.internal.powerpoint.PathCommandHeader;
import com.belvovio.metadata.internal.c.a.s.internal.powerpoint.PathPoint;
import com.belvovio.metadata.internal.c.a.s.internal.powerpoint.PathSegment;
import com.belvovio.metadata.internal.c.a.s.internal.powerpoint.ShapeFlagsProperty;
import com.belvovio.metadata.internal.c.a.s.internal.powerpoint.ShapeHeaderBuilder;
import com.belvovio.metadata.internal.c.a.s.internal.powerpoint.ShapeOptions;
import com.belvovio.metadata.internal.c.a.s.internal.powerpoint.ShapeProperties;
import com.belvovio.metadata.internal.c.a.s.internal.brush.PointF;
import com.belvovio.metadata.internal.convert.TypeConverter;
import com.belvovio.metadata.internal.c.a.s.ms.System.IntegerFormatter;
import com.belvovio.metadata.internal.c.a.s.ms.System.MathHelper;
import com.belvovio.metadata.internal.c.a.s.ms.System.StringHelper;
import com.belvovio.metadata.internal.drawing.brush.GraphicsPath;
import com.belvovio.metadata.internal.tablestyles.Collections.Generic.ItemList;

/**
 * Holds static helpers only; prepare, called unqualified in applyFlags, is inherited from
 * ShapeConverter.
 */
class ShapeGeometryWriter   extends ShapeConverter
{

	/**
	 * Runs prepare first, then copies int property 772 from the shape options onto the auto shape
	 * as a byte. When the options or the property are absent, the flags are left unchanged. The
	 * narrowing cast keeps only the low 8 bits, so a stored 255 reads back as -1, the value
	 * writePathProperties treats as "no flags" and does not write out again.
	 */
	static void applyFlags(ShapeContext context)
	{
		prepare(context);

		AutoShape autoShape = TypeConverter.castTo(context.getShapeNode().getElement(), AutoShape.class);

		ShapeOptions options = context.getShapeProperties().getOptions();
		if (options != null)
		{
			IntProperty dh = TypeConverter.castTo(options.getProperties().getProperty(772), IntProperty.class);
			if (dh != null)
			{
				autoShape.setFlags((byte)dh.getValue());
			}
		}
	}

	/**
	 * Each stored adjustment is rescaled by 1000/216 and stored under the name "adj" plus its
	 * index. For example, a stored 10800 becomes 10800 * 1000 / 216 = 50000, named "adj0" when it
	 * comes first. The shape's adjust value array must be at least as long as the geometry's
	 * adjustments, or the assignment throws ArrayIndexOutOfBoundsException.
	 */
	static void loadAdjustments(Color2 shape, GeometryDefinition geometry, ShapeProperties properties)
	{
		// The loader is created and then dropped, so any effect it has on shape or geometry
		// happens in its constructor, before the adjustments are read below.
		new ShapeGeometryLoader(shape, geometry, properties.getOptions());

		if (geometry.getAdjustments() != null)
		{
			for (int i = 0; i < geometry.getAdjustments().length; i++)
			{
				shape.getAdjustValues()[i] = new AdjustValue(StringHelper.concat("adj", IntegerFormatter.toString(i)), TypeConverter.toInt64(geometry.getAdjustments()[i] * 1000 / 216.0, 14));
			}
		}
	}

	/**
	 * Writes geometry properties for an auto shape in a fixed order. It ensures property 383
	 * exists, writes an explicit path only when mapAutoShapeType returns 0, writes the
	 * adjustments, removes 383 again if its value is zero, and last writes the flag byte as 772.
	 * Elements that are not auto shapes leave the options untouched.
	 */
	static void writePathProperties(ShapeWriteContext writeContext)
	{
		AutoShape autoShape = TypeConverter.castTo(writeContext.getElement(), AutoShape.class);
		if (autoShape == null)
			return;

		ShapeOptions options = writeContext.getOptions();

		// Property 383 is fetched, or created and added, so it exists during the whole write; the
		// plain cast throws ClassCastException if 383 is stored as another property type.
		ShapeFlagsProperty flags = (ShapeFlagsProperty)options.getProperties().getProperty(383);
		if (flags == null)
			options.getProperties().addProperty(flags = new ShapeFlagsProperty());

		// Only shapes without a predefined type id get an explicit path.
		if (mapAutoShapeType(autoShape.getShapeType(), false) == 0)
		{
			// Properties 320 to 324 are reset to fixed values first; 322 and 323 are overwritten
			// further down when computed bounds or sizes are available.
			options.getProperties().setProperty(new IntProperty(320, 0L));
			options.getProperties().setProperty(new IntProperty(321, 0L));
			options.getProperties().setProperty(new IntProperty(322, 21600L));
			options.getProperties().setProperty(new IntProperty(323, 21600L));
			options.getProperties().setProperty(new IntProperty(324, 4L));

			// The single-slot arrays act as out parameters; evaluateFormulas fills slot 0 of each,
			// and the results feed every evaluateFloat call below.
			byte[][] byteValuesHolder = { null };
			double[][] doubleValuesHolder = { null };
			autoShape.getGeometry().evaluateFormulas(
				autoShape.getSize().getWidth() * 21600,
				autoShape.getSize().getHeight() * 21600,
				byteValuesHolder,
				doubleValuesHolder);
			byte[] byteValues = byteValuesHolder[0];
			double[] doubleValues = doubleValuesHolder[0];

			FormulaNode formula = autoShape.getGeometry().getFormula();
			// A formula node whose kind is not 0 is replaced by its parent, so paths and
			// evaluation come from the parent node. The bounds choice further down still tests the
			// geometry's own formula kind.
			if (formula.getKind() != 0)
				formula = formula.getParent();

			// Each SvgPathData returned here is one path with its own commands, coordinate
			// entries, fill mode and stroke setting.
			SvgPathData[] paths = formula.getErrors();

			// maxW and maxH grow with both path sizes and every endpoint reached, while width and
			// height grow with path sizes only; the formula kind later decides which pair is
			// written.
			int maxW = 0, maxH = 0;

			int width = 0, height = 0;
			ItemList<PathPoint> pathPoints = new ItemList<>();
			ItemList<PathSegment> pathSegments = new ItemList<>();

			if (paths != null)
			{
				// lastPoint carries over from one path to the next and starts at the origin; arcs
				// derive their starting point from it.
				PathPoint lastPoint = new PathPoint(0, 0);

				for (int sp = 0; sp < paths.length; sp++)
				{
					SvgPathData p = paths[sp];

					if (p.getWidthEmu() > maxW)
						maxW = (int)p.getWidthEmu();
					if (p.getHeightEmu() > maxH)
						maxH = (int)p.getHeightEmu();

					long[] coordinates = p.getCoordinates();

					// These flags limit each header to one per path. The header goes in just
					// before the first command that is neither 0 nor 1.
					boolean isSetFillMode = false;
					boolean isSetStrokePath = false;
					int index = 0;

					for (int i = 0; i < p.getCommands().length; i++)
					{
						byte command = p.getCommands()[i];

						// When the fill mode is 0, header (5,10) is inserted before the first
						// drawing command. For commands [1, 2] the segments come out as move,
						// header, line, because the header is added before the switch handles the
						// current command.
						if (!isSetFillMode && p.getFillMode() == 0)
						{
							if (command != 1 && command != 0)
							{
								pathSegments.addItem(new PathCommandHeader(5, 10, (byte)0));
								isSetFillMode = true;
							}
						}

						// Non-stroked paths get header (5,11) under the same rule; when both
						// apply, the fill header comes first.
						if (!isSetStrokePath && !p.isStroke())
						{
							if (command != 1 && command != 0)
							{
								pathSegments.addItem(new PathCommandHeader(5, 11, (byte)0));
								isSetStrokePath = true;
							}
						}

						int x1, y1, x2, y2, x3, y3;

						// Each case consumes a fixed number of coordinate entries: 0 for close, 2
						// for move and line, 4 for arc and quadratic, 6 for cubic. index must stay
						// aligned with coordinates, and an unknown command value consumes none and
						// adds nothing.
						switch (command)
						{
							case 0: // Close the subpath.
								pathSegments.addItem(new PathSegment(3, (byte)1));
								break;
							case 1: // Move to.
								// Each coordinate entry is evaluated as a formula reference and
								// then converted to int. A move adds one segment, one point and a
								// bounds update.
								x1 = TypeConverter.toInt32(formula.evaluateFloat(doubleValues, byteValues, coordinates[index]), 13);
								y1 = TypeConverter.toInt32(formula.evaluateFloat(doubleValues, byteValues, coordinates[index + 1]), 13);
								index += 2;
								pathSegments.addItem(new PathSegment(2, (byte)0));
								pathPoints.addItem(lastPoint = new PathPoint(x1, y1));
								if (lastPoint.getX() > maxW)
									maxW = lastPoint.getX();
								if (lastPoint.getY() > maxH)
									maxH = lastPoint.getY();
								break;
							case 2: // Line to.
								// A line adds segment type 0 with its single endpoint, which also
								// becomes the start of any following arc.
								x1 = TypeConverter.toInt32(formula.evaluateFloat(doubleValues, byteValues, coordinates[index]), 13);
								y1 = TypeConverter.toInt32(formula.evaluateFloat(doubleValues, byteValues, coordinates[index + 1]), 13);
								index += 2;
								pathSegments.addItem(new PathSegment(0, (byte)1));
								pathPoints.addItem(lastPoint = new PathPoint(x1, y1));
								if (lastPoint.getX() > maxW)
									maxW = lastPoint.getX();
								if (lastPoint.getY() > maxH)
									maxH = lastPoint.getY();
								break;
							case 3: // Arc.
								// Radii are taken as evaluated; angles are divided by 60000 and
								// then used as degrees in the trigonometry below.
								float wr = formula.evaluateFloat(doubleValues, byteValues, coordinates[index]);
								float hr = formula.evaluateFloat(doubleValues, byteValues, coordinates[index + 1]);
								float stAng = formula.evaluateFloat(doubleValues, byteValues, coordinates[index + 2]) / 60000;
								float swAng = formula.evaluateFloat(doubleValues, byteValues, coordinates[index + 3]) / 60000;
								float endAng = stAng + swAng;
								index += 4;
								// A zero radius is replaced by a tiny value so the divisions in T2
								// stay finite.
								if (wr == 0)
									wr = 1e-5f;
								if (hr == 0)
									hr = 1e-5f;

								// ba is the distance from the ellipse centre to its point at
								// stAng: ba = 1 / sqrt(cos²/wr² + sin²/hr²). Subtracting that
								// offset and the radii from the current point gives the bounding
								// box corner. For last point (100,0), wr = hr = 100 and stAng 0,
								// ba = 100 and the corner is (-100,-100), so the box is centred on
								// the origin.
								double Bx_ = MathHelper.cos(stAng * Math.PI / 180.0);
								double By_ = MathHelper.sin(stAng * Math.PI / 180.0);
								double T2 = 1 / (Bx_ * Bx_ / wr / wr + By_ * By_ / hr / hr);
								double ba = MathHelper.sqrt(T2);

								float x1_ = (float)(lastPoint.getX() - Bx_ * ba - wr);
								float y1_ = (float)(lastPoint.getY() - By_ * ba - hr);

								// A zero sweep adds no segment or point and leaves lastPoint
								// unchanged.
								if (swAng != 0)
								{
									GraphicsPath gp = new GraphicsPath();
									gp.addArc(x1_, y1_, wr * 2, hr * 2, stAng, swAng);
									PointF[] pts = gp.getPoints();
									// pts[0] is skipped, and the remaining points are read in
									// groups of three, each group becoming one cubic segment; 7
									// points give numPlane = 2. Any points left over after the
									// last full group are dropped.
									int numPlane = (pts.length - 1) / 3;

									for (int p1 = 0; p1 < numPlane * 3; p1 += 3)
									{
										pathSegments.addItem(new PathSegment(1, (byte)1));
										pathPoints.addItem(new PathPoint(TypeConverter.toInt32(MathHelper.round(pts[1 + p1].getX()), 14), TypeConverter.toInt32(MathHelper.round(pts[1 + p1].getY()), 14)));
										pathPoints.addItem(new PathPoint(TypeConverter.toInt32(MathHelper.round(pts[2 + p1].getX()), 14), TypeConverter.toInt32(MathHelper.round(pts[2 + p1].getY()), 14)));
										pathPoints.addItem(lastPoint = new PathPoint(TypeConverter.toInt32(MathHelper.round(pts[3 + p1].getX()), 14), TypeConverter.toInt32(MathHelper.round(pts[3 + p1].getY()), 14)));
									}
									// Bounds are checked only against the arc's final endpoint,
									// not against its control points or earlier endpoints.
									if (lastPoint.getX() > maxW)
										maxW = lastPoint.getX();
									if (lastPoint.getY() > maxH)
										maxH = lastPoint.getY();
								}
								break;
							// A quadratic curve is written as header (5,9) carrying the control
							// point, followed by a type 0 segment carrying the endpoint.
							case 4: // Quadratic curve to.
								x1 = TypeConverter.toInt32(formula.evaluateFloat(doubleValues, byteValues, coordinates[index]), 13);
								y1 = TypeConverter.toInt32(formula.evaluateFloat(doubleValues, byteValues, coordinates[index + 1]), 13);
								x2 = TypeConverter.toInt32(formula.evaluateFloat(doubleValues, byteValues, coordinates[index + 2]), 13);
								y2 = TypeConverter.toInt32(formula.evaluateFloat(doubleValues, byteValues, coordinates[index + 3]), 13);
								index += 4;
								pathSegments.addItem(new PathCommandHeader(5, 9, (byte)1));
								pathPoints.addItem(new PathPoint(x1, y1));
								pathSegments.addItem(new PathSegment(0, (byte)1));
								pathPoints.addItem(lastPoint = new PathPoint(x2, y2));
								if (lastPoint.getX() > maxW)
									maxW = lastPoint.getX();
								if (lastPoint.getY() > maxH)
									maxH = lastPoint.getY();
								break;
							// A cubic curve is one type 1 segment with two control points and an
							// endpoint.
							case 5: // Curve to.
								x1 = TypeConverter.toInt32(formula.evaluateFloat(doubleValues, byteValues, coordinates[index]), 13);
								y1 = TypeConverter.toInt32(formula.evaluateFloat(doubleValues, byteValues, coordinates[index + 1]), 13);
								x2 = TypeConverter.toInt32(formula.evaluateFloat(doubleValues, byteValues, coordinates[index + 2]), 13);
								y2 = TypeConverter.toInt32(formula.evaluateFloat(doubleValues, byteValues, coordinates[index + 3]), 13);
								x3 = TypeConverter.toInt32(formula.evaluateFloat(doubleValues, byteValues, coordinates[index + 4]), 13);
								y3 = TypeConverter.toInt32(formula.evaluateFloat(doubleValues, byteValues, coordinates[index + 5]), 13);
								index += 6;
								pathSegments.addItem(new PathSegment(1, (byte)1));
								pathPoints.addItem(new PathPoint(x1, y1));
								pathPoints.addItem(new PathPoint(x2, y2));
								pathPoints.addItem(lastPoint = new PathPoint(x3, y3));
								if (lastPoint.getX() > maxW)
									maxW = lastPoint.getX();
								if (lastPoint.getY() > maxH)
									maxH = lastPoint.getY();
								break;
						}
					}
					// Every path ends with a type 4 segment, even when it has no commands.
					pathSegments.addItem(new PathSegment(4, (byte)0));
					if (p.getWidthEmu() > width)
						width = (int)p.getWidthEmu();
					if (p.getHeightEmu() > height)
						height = (int)p.getHeightEmu();
				}
			}

			// For a formula kind other than 0, 322 and 323 take the largest path width and height,
			// or, when those are 0, the shape size scaled by 21600. Otherwise they take maxW and
			// maxH.
			if (autoShape.getGeometry().getFormula().getKind() != 0)
			{
				if (width > 0)
					options.getProperties().setProperty(new IntProperty(322, false, width & 0xffffffffL));
				else
					options.getProperties().setProperty(new IntProperty(322, false, TypeConverter.toUInt32(autoShape.getWidth() * 21600, 13)));

				if (height > 0)
					options.getProperties().setProperty(new IntProperty(323, false, height & 0xffffffffL));
				else
					options.getProperties().setProperty(new IntProperty(323, false, TypeConverter.toUInt32(autoShape.getHeight() * 21600, 13)));
			}
			else
			{
				// A zero maxW or maxH leaves the 21600 written above in place.
				if (maxW != 0)
					options.getProperties().setProperty(new IntProperty(322, false, maxW & 0xffffffffL));
				if (maxH != 0)
				{
					// Shape type 89 doubles the written height; for example, maxH 10800 is written
					// as 21600.
					if (autoShape.getShapeType() == 89)
						maxH *= 2;
					options.getProperties().setProperty(new IntProperty(323, false, maxH & 0xffffffffL));
				}
			}

			if (pathPoints.size() > 0)
			{
				// The vertex count is masked to 16 bits and each item is 8 bytes, filled with each
				// point's packed value in collection order.
				ArrayProperty vertices = new ArrayProperty(325, pathPoints.size() & 0xffff, 8);
				options.getProperties().setProperty(vertices);
				for (int sVertice = 0; sVertice < pathPoints.size(); sVertice++)
					vertices.setItem(sVertice, pathPoints.get_Item(sVertice).getPacked());
			}

			if (pathSegments.size() > 0)
			{
				if (pathSegments.get_Item(pathSegments.size() - 1).getType() != 4)
					pathSegments.addItem(new PathSegment(4, (byte)0));

				// Segment entries use 2-byte items, and each segment value passes through
				// toInt64Clamped before it is stored.
				ArrayProperty segmentInfo = new ArrayProperty(326, pathSegments.size() & 0xffff, 2);
				options.getProperties().setProperty(segmentInfo);
				for (int i = 0; i < pathSegments.size(); i++)
					segmentInfo.setItem(i, TypeConverter.toInt64Clamped(pathSegments.get_Item(i).getValue(), 8));
			}
		}

		// Adjustment properties are written for every auto shape, predefined type or not, as
		// consecutive ids from 327; three values go to 327, 328 and 329.
		Point2 offset = autoShape.getOffset().copy();

		int[] adjustM = ColorFactory.buildIndices(autoShape.getGeometry().getAdjustValues(), autoShape.getGeometry().getGuides(), (float)offset.coordX, (float)offset.coordY);
		for (int index = 0; index < adjustM.length; index++)
		{
			// The mask stores the int as its unsigned 32-bit value, so -1 is written as
			// 4294967295.
			IntProperty t = new IntProperty(327 + index, adjustM[index] & 0xffffffffL);
			options.getProperties().setProperty(t);
		}

		// Property 383 is dropped if its value is still zero, so the one added above leaves
		// nothing behind unless something set it.
		if ((flags.getValue() & 0xffffffffL) == 0L)
			options.getProperties().removeProperty(383);

		// -1 means "no flags" and writes nothing. The byte is sign-extended before masking, so a
		// flag byte of -2 is written as 4294967294.
		byte ft = autoShape.getFlags();
		if (ft != -1)
		{
			IntProperty shapeFlags = new IntProperty(772, ft & 0xffffffffL);
			options.getProperties().setProperty(shapeFlags);
		}
	}

	/**
	 * Sets the header builder's shape type id and visibility from the element. Picture, group, OLE
	 * and chart shapes get a fixed type, and auto shapes get an owner's type or a mapped one.
	 * Other elements leave the builder unchanged.
	 */
	static void writeAutoShapeType(ShapeWriteContext writeContext)
	{
		ShapeElement element = writeContext.getElement();
		ShapeHeaderBuilder builder = writeContext.getBuilder();

		// The non-short-circuit | evaluates all four casts; a match on any of them forces type 75
		// and visible.
		boolean isSpecialShape =
			(TypeConverter.castTo(element, PictureShape.class) != null) |
			(TypeConverter.castTo(element, GroupShape3.class) != null) |
			(TypeConverter.castTo(element, OleObjectShape.class) != null) |
			(TypeConverter.castTo(element, ChartShape.class) != null);
		if (isSpecialShape)
		{
			builder.setType(75);
			builder.setVisible(true);
			return;
		}

		AutoShape autoShape = TypeConverter.castTo(element, AutoShape.class);
		if (autoShape == null)
			return;

		// An auto shape of type -1 whose layout has an owner copies the owner's type id and flag
		// instead of using the table.
		boolean isLinkShape = (autoShape.getShapeType() == -1 && element.getLayout().getOwner() != null);
		if (isLinkShape)
		{

			builder.setType(element.getLayout().getOwner().getTypeId());
			builder.setVisible(element.getLayout().getOwner().isFlag());
		}
		else
		{
			PlaceholderShape placeholder = TypeConverter.castTo(autoShape, PlaceholderShape.class);
			// The custom placeholder flag matters only for input type 5, which maps to 202 instead
			// of 1. Type -1 without an owner maps to 1 but is set invisible.
			int type = mapAutoShapeType(autoShape.getShapeType(), placeholder != null && placeholder.isCustom());
			if (type != 0)
			{
				builder.setType(type);
				builder.setVisible(autoShape.getShapeType() != -1);
			}
			else
			{
				// Unmapped types leave the builder's type unset; these are the shapes for which
				// writePathProperties writes an explicit path.
				builder.setVisible(false);
			}
		}
	}

    /**
     * Maps an auto shape type to the shape type id that is written to the file.
     *
     * @param type the auto shape type
     * @param isCustom whether the shape is a custom placeholder
     * @return the shape type id, or 0 if the type has none
     */
    private static int mapAutoShapeType(int type, boolean isCustom)
    {
        // 0 is the "no predefined id" result that callers test for. Note that 110 maps to 46 and
        // 116 maps to 52.
        int result = 0;

        // Unlisted inputs, such as 0, 2 or 89, fall through to the default and return 0. Type 89
        // therefore always takes the explicit path branch, where its height is doubled.
        switch (type)
        {
            case -1:
                result = 1;
                break;

            case 1:
                result = 20;
                break;

            case 3:
                result = 5;
                break;

            case 4:
                result = 6;
                break;

            case 5:
                result = (isCustom) ? 202 : 1;
                break;

            case 6:
                result = 4;
                break;

            case 7:
                result = 7;
                break;

            case 10:
                result = 56;
                break;

            case 11:
                result = 9;
                break;

            case 13:
                result = 10;
                break;

            case 16:
                result = 187;
                break;

            case 17:
                result = 12;
                break;

            case 20:
                result = 58;
                break;

            case 23:
                result = 59;
                break;

            case 24:
                result = 92;
                break;

            case 25:
                result = 60;
                break;

            case 26:
                result = 2;
                break;

            case 34:
                result = 21;
                break;

            case 35:
                result = 3;
                break;

            case 37:
                result = 15;
                break;

            case 38:
                result = 55;
                break;

            case 44:
                result = 13;
                break;

            case 45:
                result = 66;
                break;

            case 46:
                result = 68;
                break;

            case 47:
                result = 67;
                break;

            case 49:
                result = 94;
                break;

            case 51:
                result = 69;
                break;

            case 52:
                result = 70;
                break;

            case 56:
                result = 77;
                break;

            case 57:
                result = 78;
                break;

            case 58:
                result = 79;
                break;

            case 59:
                result = 80;
                break;

            case 60:
                result = 81;
                break;

            case 61:
                result = 82;
                break;

            case 68:
                result = 102;
                break;

            case 69:
                result = 103;
                break;

            case 70:
                result = 104;
                break;

            case 71:
                result = 105;
                break;

            case 73:
                result = 16;
                break;

            case 74:
                result = 22;
                break;

            case 75:
                result = 73;
                break;

            case 77:
                result = 183;
                break;

            case 78:
                result = 184;
                break;

            case 79:
                result = 96;
                break;

            case 80:
                result = 71;
                break;

            case 81:
                result = 72;
                break;

            case 82:
                result = 65;
                break;

            case 83:
                result = 84;
                break;

            case 90:
                result = 85;
                break;

            case 91:
                result = 86;
                break;

            case 92:
                result = 87;
                break;

            case 93:
                result = 88;
                break;

            case 94:
                result = 185;
                break;

            case 95:
                result = 186;
                break;

            case 96:
                result = 32;
                break;

            case 97:
                result = 33;
                break;

            case 98:
                result = 34;
                break;

            case 99:
                result = 35;
                break;

            case 100:
                result = 36;
                break;

            case 101:
                result = 37;
                break;

            case 102:
                result = 38;
                break;

            case 103:
                result = 39;
                break;

            case 104:
                result = 40;
                break;

            case 105:
                result = 41;
                break;

            case 106:
                result = 42;
                break;

            case 107:
                result = 43;
                break;

            case 108:
                result = 44;
                break;

            case 109:
                result = 45;
                break;

            case 110:
                result = 46;
                break;

            case 111:
                result = 47;
                break;

            case 112:
                result = 48;
                break;

            case 113:
                result = 49;
                break;

            case 114:
                result = 50;
                break;

            case 115:
                result = 51;
                break;

            case 116:
                result = 52;
                break;

            case 117:
                result = 61;
                break;

            case 118:
                result = 62;
                break;

            case 119:
                result = 63;
                break;

            case 120:
                result = 106;
                break;

            case 122:
                result = 53;
                break;

            case 123:
                result = 54;
                break;

            case 124:
                result = 107;
                break;

            case 125:
                result = 108;
                break;

            case 127:
                result = 97;
                break;

            case 128:
                result = 98;
                break;

            case 129:
                result = 64;
                break;

            case 130:
                result = 188;
                break;

            case 131:
                result = 11;
                break;

            case 132:
                result = 109;
                break;

            case 133:
                result = 110;
                break;

            case 134:
                result = 111;
                break;

            case 135:
                result = 112;
                break;

            case 136:
                result = 113;
                break;

            case 137:
                result = 114;
                break;

            case 138:
                result = 115;
                break;

            case 139:
                result = 116;
                break;

            case 140:
                result = 117;
                break;

            case 141:
                result = 118;
                break;

            case 142:
                result = 119;
                break;

            case 144:
                result = 121;
                break;

            case 145:
                result = 122;
                break;

            case 146:
                result = 123;
                break;

            case 147:
                result = 124;
                break;

            case 149:
                result = 126;
                break;

            case 150:
                result = 127;
                break;

            case 151:
                result = 128;
                break;

            case 152:
                result = 129;
                break;

            case 153:
                result = 130;
                break;

            case 154:
                result = 131;
                break;

            case 155:
                result = 132;
                break;

            case 156:
                result = 133;
                break;

            case 157:
                result = 134;
                break;

            case 158:
                result = 135;
                break;

            case 159:
                result = 176;
                break;

            case 160:
                result = 177;
                break;

            case 161:
                result = 189;
                break;

            case 162:
                result = 190;
                break;

            case 163:
                result = 191;
                break;

            case 164:
                result = 192;
                break;

            case 165:
                result = 193;
                break;

            case 166:
                result = 194;
                break;

            case 167:
                result = 195;
                break;

            case 168:
                result = 196;
                break;

            case 169:
                result = 197;
                break;

            case 170:
                result = 198;
                break;

            case 171:
                result = 199;
                break;

            case 172:
                result = 200;
                break;

            default:
                break;
        }

        return result;
    }
}

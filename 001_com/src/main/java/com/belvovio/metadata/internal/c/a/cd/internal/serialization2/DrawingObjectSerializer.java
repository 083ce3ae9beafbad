/*
 * Converts brush-related objects to and from a binary stream, with serialize and deserialize
 * mirroring each other field by field. Each record starts with a presence flag and, when present,
 * the qualified type name, which deserialize uses to pick the matching read method. The write
 * helpers are layered: type-specific fields come first, then a rectangle-shape or point-shape
 * block where one applies, then wrap mode and transform from writeShapeBase, and opacity from
 * writeItemBase always last. Nested values such as colors, rectangles, arrays, matrices, paths and
 * images are delegated to serializers looked up by type in SerializerFactory. Because reads
 * consume fields strictly in written order, any change to a write method needs the same change in
 * its read counterpart.
 */
package com.belvovio.metadata.internal.c.a.cd.internal.serialization2;

import com.belvovio.metadata.internal.c.a.cd.Color;
import com.belvovio.metadata.internal.c.a.cd.PointF;
import com.belvovio.metadata.internal.c.a.cd.RectangleF;
import com.belvovio.metadata.internal.imaging.drawing.graphics.internal.Exceptions.NotSupportedException;
import com.belvovio.metadata.internal.imaging.drawing.graphics.internal.arrays.RecordEntry;
import com.belvovio.metadata.internal.arrays.StringHelper;
import com.belvovio.metadata.internal.arrays.TypeInfo2;
import com.belvovio.metadata.internal.imaging.drawing.graphics.internal.streams.BinaryReader;
import com.belvovio.metadata.internal.imaging.drawing.graphics.internal.streams.ObjectWriter;
import com.belvovio.metadata.internal.imaging.drawing.graphics.internal.serialization.ObjectSerializer;
import com.belvovio.metadata.internal.imaging.drawing.graphics.internal.serialization.SerializerFactory;
import com.belvovio.metadata.internal.conversion2.TypeConverter;
import com.belvovio.metadata.internal.c.a.cd.internal.codec2.ColorArrays;
import com.belvovio.metadata.internal.c.a.cd.internal.codec2.GraphicsPath;
import com.belvovio.metadata.internal.c.a.cd.internal.codec2.RasterImage2;
import com.belvovio.metadata.internal.c.a.cd.internal.codec2.Matrix2;
import com.belvovio.metadata.internal.c.a.cd.internal.codec2.ImageAttributes;
import com.belvovio.metadata.internal.c.a.cd.internal.codec2.FloatArrays;
import com.belvovio.metadata.internal.c.a.cd.internal.codec2.Brush;
import com.belvovio.metadata.internal.imaging.drawing.graphics.internal.brushes.BlendedColor;
import com.belvovio.metadata.internal.imaging.drawing.graphics.internal.brushes.LinearGradientBrush;
import com.belvovio.metadata.internal.imaging.drawing.graphics.internal.brushes.RectangleShape;
import com.belvovio.metadata.internal.imaging.drawing.graphics.internal.brushes.PathGeometry;
import com.belvovio.metadata.internal.imaging.drawing.graphics.internal.brushes.TexturedBrush;
import com.belvovio.metadata.internal.imaging.drawing.graphics.internal.brushes.PointShape;
import com.belvovio.metadata.internal.imaging.drawing.graphics.internal.brushes.PathBrush;
import com.belvovio.metadata.internal.imaging.drawing.graphics.internal.brushes.SolidBrush;
import com.belvovio.metadata.internal.imaging.drawing.graphics.internal.brushes.GradientBrush;
import com.belvovio.metadata.internal.imaging.drawing.graphics.internal.brushes.ShapeBase;

/**
 * Binary serializer for brush objects.
 */
public class DrawingObjectSerializer implements ObjectSerializer
{
	/**
	 * Null input writes only a false flag; otherwise the flag, the type name and that type's
	 * fields follow, matched by equality against each listed type in turn.
	 */
	@Override
	public final void serialize(Object obj, ObjectWriter writer)
	{
		// The flag lets deserialize return null after consuming a single boolean, with no type
		// name to read.
		writer.writeBoolean(obj != null);
		if (obj == null) return;

		TypeInfo2 dto_type = RecordEntry.getType(obj);
		// the type name is written first so that deserialize can dispatch on it
		writer.writeString(dto_type.getQualifiedName());
		if (dto_type == TypeConverter.typeOf(SolidBrush.class))
		{
			writeSolidBrush((SolidBrush) obj, writer);
		}
		else if (dto_type == TypeConverter.typeOf(BlendedColor.class))
		{
			writeBlendedColor((BlendedColor) obj, writer);
		}
		else if (dto_type == TypeConverter.typeOf(LinearGradientBrush.class))
		{
			writeLinearGradientBrush((LinearGradientBrush) obj, writer);
		}
		else if (dto_type == TypeConverter.typeOf(PathGeometry.class))
		{
			writePathGeometry((PathGeometry) obj, writer);
		}
		else if (dto_type == TypeConverter.typeOf(TexturedBrush.class))
		{
			writeTexturedBrush((TexturedBrush) obj, writer);
		}
		else if (dto_type == TypeConverter.typeOf(PathBrush.class))
		{
			writePathBrush((PathBrush) obj, writer);
		}
		else if (dto_type == TypeConverter.typeOf(GradientBrush.class))
		{
			writeImageBrush((GradientBrush) obj, writer);
		}
		else
		{
			// Any type not listed above is rejected; the message names this serializer's type and
			// the rejected type.
			throw new NotSupportedException(StringHelper.format("The {0} does not supported serialize operation for objects with type {1}.", new Object[]{RecordEntry.getType(this).getFullName(), dto_type.getFullName()}));
		}
	}

	/**
	 * Reads back a record written by serialize: a false flag yields null with nothing more
	 * consumed, otherwise the type name selects the read method.
	 */
	@Override
	public final Object deserialize(BinaryReader reader)
	{
		if (!reader.readBoolean()) return null;

		// The name must resolve to the same type that serialize wrote via getQualifiedName, or
		// every comparison below fails and the exception is thrown.
		TypeInfo2 dto_type = TypeInfo2.forName(reader.readString());
		if (dto_type == TypeConverter.typeOf(SolidBrush.class))
		{
			return readSolidBrush(reader);
		}
		if (dto_type == TypeConverter.typeOf(BlendedColor.class))
		{
			return readBlendedColor(reader);
		}
		if (dto_type == TypeConverter.typeOf(LinearGradientBrush.class))
		{
			return readLinearGradientBrush(reader);
		}
		if (dto_type == TypeConverter.typeOf(PathGeometry.class))
		{
			return readPathGeometry(reader);
		}
		if (dto_type == TypeConverter.typeOf(TexturedBrush.class))
		{
			return readTexturedBrush(reader);
		}
		if (dto_type == TypeConverter.typeOf(PathBrush.class))
		{
			return readPathBrush(reader);
		}
		if (dto_type == TypeConverter.typeOf(GradientBrush.class))
		{
			return readImageBrush(reader);
		}
		// Reached only for a name none of the branches match; the reader is left positioned just
		// after the name.
		throw new NotSupportedException(StringHelper.format("The {0} does not supported deserialize operation for objects with type {1}.", new Object[]{RecordEntry.getType(this).getFullName(), dto_type.getFullName()}));
	}

	/**
	 * Layout: one color, then the opacity float from writeItemBase.
	 */
	private void writeSolidBrush(SolidBrush dto, ObjectWriter writer)
	{
		SerializerFactory.getSerializer(TypeConverter.typeOf(Color.class)).serialize(dto.getColor().Clone(), writer);
		writeItemBase(dto, writer);
	}

	/**
	 * Layout: foreground color, background color, style int, opacity; readBlendedColor reads these
	 * four in the same order.
	 */
	private void writeBlendedColor(BlendedColor dto, ObjectWriter writer)
	{
		ObjectSerializer serializer = SerializerFactory.getSerializer(TypeConverter.typeOf(Color.class));
		serializer.serialize(dto.getForegroundColor().Clone(), writer);
		serializer.serialize(dto.getBackgroundColor().Clone(), writer);
		writer.writeInt(dto.getStyle());

		writeItemBase(dto, writer);
	}

	/**
	 * Layout: start color, end color, optional blend, then the rectangle-shape block that ends
	 * with wrap mode, transform and opacity.
	 */
	private void writeLinearGradientBrush(LinearGradientBrush dto, ObjectWriter writer)
	{
		ObjectSerializer serializer = SerializerFactory.getSerializer(TypeConverter.typeOf(Color.class));
		serializer.serialize(dto.getStartColor().Clone(), writer);
		serializer.serialize(dto.getEndColor().Clone(), writer);
		writeFloatArrays(dto.getBlend(), writer);

		writeRectangleShape(dto, writer);
	}

	/**
	 * Layout: optional interpolation colors, then the same rectangle-shape block as the linear
	 * gradient.
	 */
	private void writePathGeometry(PathGeometry dto, ObjectWriter writer)
	{
		writeColorArrays(dto.getInterpolationColors(), writer);
		writeRectangleShape(dto, writer);
	}

	/**
	 * Layout: center color, surround color array, optional blend, then the point-shape block;
	 * readTexturedBrush reads that block inline, so its order must stay in step with
	 * writePointShape.
	 */
	private void writeTexturedBrush(TexturedBrush dto, ObjectWriter writer)
	{
		SerializerFactory.getSerializer(TypeConverter.typeOf(Color.class)).serialize(dto.getCenterColor().Clone(), writer);
		SerializerFactory.getSerializer(TypeConverter.typeOf(Color[].class)).serialize(dto.getSurroundColors(), writer);
		writeFloatArrays(dto.getBlend(), writer);

		writePointShape(dto, writer);
	}

	private void writePathBrush(PathBrush dto, ObjectWriter writer)
	{
		writeColorArrays(dto.getInterpolationColors(), writer);

		writePointShape(dto, writer);
	}

	/**
	 * Layout for GradientBrush: image, image attributes, bounds rectangle, then writeShapeBase
	 * directly, with no rectangle- or point-shape block.
	 */
	private void writeImageBrush(GradientBrush dto, ObjectWriter writer)
	{
		SerializerFactory.getSerializer(TypeConverter.typeOf(RasterImage2.class)).serialize(dto.getImage(), writer);
		SerializerFactory.getSerializer(TypeConverter.typeOf(ImageAttributes.class)).serialize(dto.getImageAttributes(), writer);
		SerializerFactory.getSerializer(TypeConverter.typeOf(RectangleF.class)).serialize(dto.getBounds().Clone(), writer);

		writeShapeBase(dto, writer);
	}

	/**
	 * Rectangle, angle, angle-scalable flag and gamma flag, in that order, before the shape base
	 * fields.
	 */
	private void writeRectangleShape(RectangleShape dto, ObjectWriter writer)
	{
		SerializerFactory.getSerializer(TypeConverter.typeOf(RectangleF.class)).serialize(dto.getRectangle().Clone(), writer);
		writer.writeFloat(dto.getAngle());
		writer.writeBoolean(dto.isAngleScalable());
		writer.writeBoolean(dto.getGammaCorrection());

		writeShapeBase(dto, writer);
	}

	/**
	 * Both points and path are written, each by its own serializer; on reading, the brush is built
	 * from the points when they come back non-null and from the path otherwise.
	 */
	private void writePointShape(PointShape dto, ObjectWriter writer)
	{
		SerializerFactory.getSerializer(TypeConverter.typeOf(PointF[].class)).serialize(dto.getPoints(), writer);
		SerializerFactory.getSerializer(TypeConverter.typeOf(GraphicsPath.class)).serialize(dto.getPath(), writer);

		// Center point first, focus scales second; the read side assigns the first PointF to
		// setCenterPoint and the second to setFocusScales.
		ObjectSerializer serializer = SerializerFactory.getSerializer(TypeConverter.typeOf(PointF.class));
		serializer.serialize(dto.getCenterPoint().Clone(), writer);
		serializer.serialize(dto.getFocusScales().Clone(), writer);

		writeShapeBase(dto, writer);
	}

	/**
	 * Wrap mode as an int, the transform matrix, then opacity; every layered write ends here or
	 * calls writeItemBase directly.
	 */
	private void writeShapeBase(ShapeBase dto, ObjectWriter writer)
	{
		writer.writeInt(dto.getWrapMode());
		SerializerFactory.getSerializer(TypeConverter.typeOf(Matrix2.class)).serialize(dto.getTransform(), writer);

		writeItemBase(dto, writer);
	}

	/**
	 * Opacity is the final field of every record, so readItemBase is always the last step of a
	 * read.
	 */
	private void writeItemBase(Brush dto, ObjectWriter writer)
	{
		writer.writeFloat(dto.getOpacity());
	}

	/**
	 * A null blend costs one false boolean; a present one writes true, then positions, then
	 * values, both as float arrays.
	 */
	private void writeFloatArrays(FloatArrays dto, ObjectWriter writer)
	{
		writer.writeBoolean(dto != null);
		if (dto == null) return;
		ObjectSerializer serializer = SerializerFactory.getSerializer(TypeConverter.typeOf(float[].class));
		serializer.serialize(dto.getPositions(), writer);
		serializer.serialize(dto.getValues(), writer);
	}

	/**
	 * Same flag-then-data pattern as writeFloatArrays: colors as a Color array, then positions as
	 * a float array.
	 */
	private void writeColorArrays(ColorArrays dto, ObjectWriter writer)
	{
		writer.writeBoolean(dto != null);
		if (dto == null) return;

		SerializerFactory.getSerializer(TypeConverter.typeOf(Color[].class)).serialize(dto.getColors(), writer);
		SerializerFactory.getSerializer(TypeConverter.typeOf(float[].class)).serialize(dto.getPositions(), writer);
	}

	/**
	 * The brush is constructed from the color first, and the trailing opacity float is applied
	 * afterwards.
	 */
	private SolidBrush readSolidBrush(BinaryReader reader)
	{
		// unboxTo turns the object returned by the Color serializer back into a Color before it is
		// copied.
		Color color0 = TypeConverter.unboxTo(SerializerFactory.getSerializer(TypeConverter.typeOf(Color.class)).deserialize(reader), Color.class).Clone();
		SolidBrush dto = new SolidBrush(color0.Clone());

		readItemBase(dto, reader);
		return dto;
	}

	private BlendedColor readBlendedColor(BinaryReader reader)
	{
		ObjectSerializer serializer = SerializerFactory.getSerializer(TypeConverter.typeOf(Color.class));
		Color color0 = TypeConverter.unboxTo(serializer.deserialize(reader), Color.class).Clone();
		Color color1 = TypeConverter.unboxTo(serializer.deserialize(reader), Color.class).Clone();
		// Style is the third field, after both colors, matching writeBlendedColor.
		int index = reader.readInt();

		BlendedColor dto = new BlendedColor();
		dto.setForegroundColor(color0.Clone());
		dto.setBackgroundColor(color1.Clone());
		dto.setStyle(index);

		readItemBase(dto, reader);
		return dto;
	}

	private LinearGradientBrush readLinearGradientBrush(BinaryReader reader)
	{
		ObjectSerializer serializer0 = SerializerFactory.getSerializer(TypeConverter.typeOf(Color.class));
		Color color0 = TypeConverter.unboxTo(serializer0.deserialize(reader), Color.class).Clone();
		Color color1 = TypeConverter.unboxTo(serializer0.deserialize(reader), Color.class).Clone();
		// Returns null when the presence flag was false, in which case setBlend receives null.
		FloatArrays positions = readFloatArrays(reader);

		LinearGradientBrush dto = new LinearGradientBrush();
		dto.setStartColor(color0.Clone());
		dto.setEndColor(color1.Clone());
		dto.setBlend(positions);

		// Reads rectangle, angle, both flags, wrap mode, transform and opacity into the freshly
		// built brush.
		readRectangleShape(dto, reader);
		return dto;
	}

	private PathGeometry readPathGeometry(BinaryReader reader)
	{
		// Null when no interpolation colors were written, and that null is passed straight to
		// setInterpolationColors.
		ColorArrays colors = readColorArrays(reader);

		PathGeometry dto = new PathGeometry();
		dto.setInterpolationColors(colors);

		readRectangleShape(dto, reader);
		return dto;
	}

	private TexturedBrush readTexturedBrush(BinaryReader reader)
	{
		// The fields are read into locals first because the constructor below depends on the
		// points or path, which come later in the stream.
		Color color = TypeConverter.unboxTo(SerializerFactory.getSerializer(TypeConverter.typeOf(Color.class)).deserialize(reader), Color.class).Clone();
		// May be null; in that case setSurroundColors is skipped further down, so the brush keeps
		// the surround colors its constructor set.
		Color[] colors = TypeConverter.castTo(SerializerFactory.getSerializer(TypeConverter.typeOf(Color[].class)).deserialize(reader), Color[].class);
		FloatArrays positions = readFloatArrays(reader);
		// Points and path are read in the order writePointShape wrote them, before the two PointF
		// values.
		PointF[] points = TypeConverter.castTo(SerializerFactory.getSerializer(TypeConverter.typeOf(PointF[].class)).deserialize(reader), PointF[].class);
		GraphicsPath path = (GraphicsPath) SerializerFactory.getSerializer(TypeConverter.typeOf(GraphicsPath.class)).deserialize(reader);

		ObjectSerializer serializer = SerializerFactory.getSerializer(TypeConverter.typeOf(PointF.class));
		PointF point0 = TypeConverter.unboxTo(serializer.deserialize(reader), PointF.class).Clone();
		PointF point1 = TypeConverter.unboxTo(serializer.deserialize(reader), PointF.class).Clone();

		// Non-null points win; only when points are null is the path constructor used.
		TexturedBrush dto = points != null ? new TexturedBrush(points) : new TexturedBrush(path);
		dto.setCenterPoint(point0.Clone());
		dto.setFocusScales(point1.Clone());
		dto.setCenterColor(color.Clone());
		if (colors != null)
		{
			dto.setSurroundColors(colors);
		}
		// Blend is assigned even when null, unlike surround colors, which are skipped.
		dto.setBlend(positions);

		// Only the shape-base fields remain, because the point-shape fields were already read
		// above.
		readShapeBase(dto, reader);
		return dto;
	}

	private PathBrush readPathBrush(BinaryReader reader)
	{
		ColorArrays colors = readColorArrays(reader);
		// As in readTexturedBrush, the point-shape fields are read inline, directly after the
		// optional interpolation colors.
		PointF[] points = TypeConverter.castTo(SerializerFactory.getSerializer(TypeConverter.typeOf(PointF[].class)).deserialize(reader), PointF[].class);
		GraphicsPath path = (GraphicsPath) SerializerFactory.getSerializer(TypeConverter.typeOf(GraphicsPath.class)).deserialize(reader);

		ObjectSerializer serializer = SerializerFactory.getSerializer(TypeConverter.typeOf(PointF.class));
		PointF point0 = TypeConverter.unboxTo(serializer.deserialize(reader), PointF.class).Clone();
		PointF point1 = TypeConverter.unboxTo(serializer.deserialize(reader), PointF.class).Clone();

		// Same choice as for the textured brush: points if present, otherwise the path.
		PathBrush dto = points != null ? new PathBrush(points) : new PathBrush(path);
		dto.setCenterPoint(point0.Clone());
		dto.setFocusScales(point1.Clone());
		dto.setInterpolationColors(colors);

		readShapeBase(dto, reader);
		return dto;
	}

	private GradientBrush readImageBrush(BinaryReader reader)
	{
		// Image and attributes are cast directly from their serializers' results, while the
		// rectangle is unboxed.
		RasterImage2 image = (RasterImage2)SerializerFactory.getSerializer(TypeConverter.typeOf(RasterImage2.class)).deserialize(reader);
		ImageAttributes attributes = (ImageAttributes)SerializerFactory.getSerializer(TypeConverter.typeOf(ImageAttributes.class)).deserialize(reader);
		RectangleF rect = TypeConverter.unboxTo(SerializerFactory.getSerializer(TypeConverter.typeOf(RectangleF.class)).deserialize(reader), RectangleF.class).Clone();

		// The constructor takes the image, bounds and attributes; readShapeBase then applies wrap
		// mode, transform and opacity.
		GradientBrush b = new GradientBrush(image, rect.Clone(), attributes);
		readShapeBase(b, reader);
		return b;
	}

	private void readRectangleShape(RectangleShape dto, BinaryReader reader)
	{
		// The rectangle comes first, then angle and the two flags, matching writeRectangleShape.
		dto.setRectangle(TypeConverter.unboxTo(SerializerFactory.getSerializer(TypeConverter.typeOf(RectangleF.class)).deserialize(reader), RectangleF.class));
		dto.setAngle(reader.readFloat());
		dto.setAngleScalable(reader.readBoolean());
		dto.setGammaCorrection(reader.readBoolean());

		readShapeBase(dto, reader);
	}

	private void readShapeBase(ShapeBase dto, BinaryReader reader)
	{
		// Wrap mode is read as a plain int and set without range checks here.
		dto.setWrapMode(reader.readInt());

		Matrix2 m = (Matrix2)SerializerFactory.getSerializer(TypeConverter.typeOf(Matrix2.class)).deserialize(reader);
		// A null matrix leaves the brush's existing transform in place instead of setting it to
		// null.
		if (m != null)
		{
			dto.setTransform(m);
		}

		readItemBase(dto, reader);
	}

	private void readItemBase(Brush dto, BinaryReader reader)
	{
		// Reads the final opacity float that writeItemBase placed at the end of every record.
		dto.setOpacity(reader.readFloat());
	}

	private FloatArrays readFloatArrays(BinaryReader reader)
	{
		// A false flag means the blend was null; nothing more is consumed for it.
		if (!reader.readBoolean()) return null;

		ObjectSerializer serializer = SerializerFactory.getSerializer(TypeConverter.typeOf(float[].class));
		// Positions are read first, then values, in the same order writeFloatArrays wrote them.
		float[] postions = TypeConverter.castTo(serializer.deserialize(reader), float[].class);
		float[] values = TypeConverter.castTo(serializer.deserialize(reader), float[].class);

		FloatArrays dto = new FloatArrays();
		dto.setPositions(postions);
		dto.setValues(values);
		return dto;
	}

	private ColorArrays readColorArrays(BinaryReader reader)
	{
		// A false flag means the color arrays were null, so only one boolean is consumed.
		if (!reader.readBoolean()) return null;

		// Colors come before positions, matching writeColorArrays; either array may come back as
		// whatever its serializer returns, including null.
		Color[] colors = TypeConverter.castTo(SerializerFactory.getSerializer(TypeConverter.typeOf(Color[].class)).deserialize(reader), Color[].class);
		float[] positions = TypeConverter.castTo(SerializerFactory.getSerializer(TypeConverter.typeOf(float[].class)).deserialize(reader), float[].class);

		ColorArrays dto = new ColorArrays();
		dto.setColors(colors);
		dto.setPositions(positions);
		return dto;
	}
}

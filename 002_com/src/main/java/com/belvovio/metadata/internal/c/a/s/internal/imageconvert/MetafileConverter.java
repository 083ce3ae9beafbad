/*
 * Converts in-memory drawing objects (paths, pens, brushes, line caps, matrices and images) into
 * serializable record data objects, and also reads an image object back from a record and draws
 * images into bitmaps. Pens go through convertHeader and brushes through convertBrush, which
 * dispatches on a numeric brush type to private per-brush helpers. Those helpers reach down into
 * convertGeometry for path points, convertStyle and convertStyleRecord for cap styles,
 * convertMatrix for transforms and convertImage for image bytes. The converters set bits in the
 * result's flags word as they fill optional parts, and nested parts get a size from getByteSize
 * once they are complete. All methods are static and share no state, so they can be called in any
 * order.
 */
package com.belvovio.metadata.internal.c.a.s.internal.imageconvert;

import com.belvovio.metadata.internal.c.a.s.exceptions.ConversionException;
import com.belvovio.metadata.internal.c.a.s.internal.serialization.ObjectDeserializer;
import com.belvovio.metadata.internal.drawing.brush.GraphicsPath;
import com.belvovio.metadata.internal.drawing.brush.Matrix;
import com.belvovio.metadata.internal.drawing.brush.RecordHeader;
import com.belvovio.metadata.internal.c.a.s.internal.metafiles.MetafileImage;
import com.belvovio.metadata.internal.convert.TypeConverter;
import com.belvovio.metadata.internal.c.a.s.internal.io.BinaryReader;
import com.belvovio.metadata.internal.c.a.s.internal.io.MemoryStream;
import com.belvovio.metadata.internal.c.a.s.internal.imaging.ImageFormats;
import com.belvovio.metadata.internal.c.a.s.internal.objects.BitmapImage;
import com.belvovio.metadata.internal.c.a.s.internal.brush.Brush;
import com.belvovio.metadata.internal.c.a.s.internal.objects.DrawSettings;
import com.belvovio.metadata.internal.c.a.s.internal.objects.ExtendedStyle;
import com.belvovio.metadata.internal.c.a.s.internal.objects.HatchBrush;
import com.belvovio.metadata.internal.c.a.s.internal.objects.Image;
import com.belvovio.metadata.internal.c.a.s.internal.objects.LineStyle;
import com.belvovio.metadata.internal.c.a.s.internal.objects.LinearGradientBrush;
import com.belvovio.metadata.internal.c.a.s.internal.objects.PathGradientBrush;
import com.belvovio.metadata.internal.c.a.s.internal.objects.Pen;
import com.belvovio.metadata.internal.c.a.s.internal.objects.SolidBrush;
import com.belvovio.metadata.internal.c.a.s.internal.brush.TextureBrush;
import com.belvovio.metadata.internal.c.a.s.internal.brush.Bitmap;
import com.belvovio.metadata.internal.c.a.s.internal.brush.Graphics;
import com.belvovio.metadata.internal.c.a.s.internal.brush.ImageHolder;
import com.belvovio.metadata.internal.c.a.s.internal.brush.ImageWriter;
import com.belvovio.metadata.internal.c.a.s.internal.brush.MetafileRecord;
import com.belvovio.metadata.internal.c.a.s.internal.brush.PointData;
import com.belvovio.metadata.internal.c.a.s.internal.brush.Rectangle;
import com.belvovio.metadata.internal.c.a.s.internal.brushdata.ArgbData;
import com.belvovio.metadata.internal.c.a.s.internal.brushdata.BasicCapData;
import com.belvovio.metadata.internal.c.a.s.internal.brushdata.BitmapBytes;
import com.belvovio.metadata.internal.c.a.s.internal.brushdata.BitmapData;
import com.belvovio.metadata.internal.c.a.s.internal.brushdata.BlendBase;
import com.belvovio.metadata.internal.c.a.s.internal.brushdata.BlendColorsData;
import com.belvovio.metadata.internal.c.a.s.internal.brushdata.BlendFactorsData;
import com.belvovio.metadata.internal.brushdata.BoundaryPathData;
import com.belvovio.metadata.internal.c.a.s.internal.brushdata.BrushObject;
import com.belvovio.metadata.internal.c.a.s.internal.brushdata.CapData;
import com.belvovio.metadata.internal.c.a.s.internal.brushdata.CapPathList;
import com.belvovio.metadata.internal.c.a.s.internal.brushdata.ClipPathData;
import com.belvovio.metadata.internal.c.a.s.internal.brushdata.ColorData;
import com.belvovio.metadata.internal.c.a.s.internal.brushdata.CompoundLineData;
import com.belvovio.metadata.internal.c.a.s.internal.brushdata.DashPatternData;
import com.belvovio.metadata.internal.c.a.s.internal.brushdata.EndCapData;
import com.belvovio.metadata.internal.c.a.s.internal.brushdata.ExtendedCapData;
import com.belvovio.metadata.internal.c.a.s.internal.brushdata.FillData;
import com.belvovio.metadata.internal.c.a.s.internal.brushdata.FillPathData;
import com.belvovio.metadata.internal.c.a.s.internal.brushdata.FocusScaleData;
import com.belvovio.metadata.internal.c.a.s.internal.brushdata.GradientOptionalData;
import com.belvovio.metadata.internal.c.a.s.internal.brushdata.GraphicsHeader;
import com.belvovio.metadata.internal.brushdata.HatchBrushData;
import com.belvovio.metadata.internal.c.a.s.internal.brushdata.ImageData;
import com.belvovio.metadata.internal.c.a.s.internal.brushdata.ImageObject;
import com.belvovio.metadata.internal.brushdata.LinearGradientBrushData;
import com.belvovio.metadata.internal.c.a.s.internal.brushdata.MatrixData;
import com.belvovio.metadata.internal.c.a.s.internal.brushdata.MetafileData;
import com.belvovio.metadata.internal.c.a.s.internal.brush.PathData;
import com.belvovio.metadata.internal.c.a.s.internal.brushdata.PathGradientBrushData;
import com.belvovio.metadata.internal.c.a.s.internal.brushdata.PathGradientOptionalData;
import com.belvovio.metadata.internal.brushdata.PenData;
import com.belvovio.metadata.internal.c.a.s.internal.brushdata.PenObject;
import com.belvovio.metadata.internal.c.a.s.internal.brushdata.PenOptionalData;
import com.belvovio.metadata.internal.c.a.s.internal.brushdata.PointType;
import com.belvovio.metadata.internal.c.a.s.internal.brushdata.PointValue;
import com.belvovio.metadata.internal.c.a.s.internal.brushdata.SolidBrushData;
import com.belvovio.metadata.internal.c.a.s.internal.brushdata.StartCapData;
import com.belvovio.metadata.internal.c.a.s.internal.brushdata.TextureBrushData;
import com.belvovio.metadata.internal.c.a.s.internal.brushdata.TextureOptionalData;
import com.belvovio.metadata.internal.c.a.s.ms.System.MathHelper;
import com.belvovio.metadata.internal.c.a.s.ms.System.SystemArray;

public class MetafileConverter {
    /**
     * Builds a parallel array by calling toPoints on every element and wrapping the result in a
     * PointValue. A null input returns null and an empty input returns an empty array, but a null
     * element inside the array throws NullPointerException.
     */
    public static PointValue[] convertArray(PointData[] points) {
        if (points == null) {
            return null;
        }
        PointValue[] res = new PointValue[points.length];
        for (int i = 0; i < points.length; i++) {
            res[i] = new PointValue(points[i].toPoints());
        }
        return res;
    }

    /**
     * Returns null for a null path. Otherwise it fills a PathData with the point count, the
     * converted points, one PointType per point-type byte, and bit 13 of the flags when fill mode
     * is 1. Cap-style conversion and the path gradient boundary both rely on this method.
     */
    public static PathData convertGeometry(GraphicsPath geom) {
        if (geom == null) {
            return null;
        }
        PathData result = new PathData();
        // An empty snapshot returns before getPoints and getPointTypes are read, so the result
        // holds explicit zero-length arrays and zero flags rather than nulls.
        if (geom.getSnapshot().toArray().length == 0) {
            result.setPointCount(0);
            result.setPoints(new PointValue[0]);
            result.setFlags((short) 0);
            result.setPointFlags(new PointType[0]);
            return result;
        }
        PointData[] pts = geom.getPoints();
        byte[] types = geom.getPointTypes();
        // Masking with 0xffffffffL widens the int to an unsigned long. For an array length the
        // value does not change, for example 5 becomes 5L.
        result.setPointCount(pts.length & 0xffffffffL);
        result.setPoints(convertArray(pts));
        PointType[] res = new PointType[types.length];
        for (int i = 0; i < types.length; i++) {
            PointType item = new PointType();
            // Java bytes are signed, so the mask maps each type byte into 0..255. For example a
            // byte of 0x81 is stored as 129 instead of -127.
            item.setPacked((int)types[i] & 0xff);
            res[i] = item;
        }

        result.setPointFlags(res);
        // Only fill mode 1 changes the flags: setBit ORs in 1 << 13, which is 0x2000 and still
        // fits in the short cast. Any other fill mode leaves the flags at the value PathData
        // starts with.
        if (geom.getFillMode()== 1) {
            result.setFlags((short) MetafileConverter.setBit(result.getFlags(), 13, true));
        }
        return result;
    }

    /**
     * The short is sign-extended to int before the AND, but the test still compares only the
     * chosen bit. For example, b = 0x2000 with pos 13 gives true, and pos 12 gives false.
     */
    public static boolean isBitSet(short b, int pos) {
        boolean result = false;
        int test = (1 << pos);
        if ((b & test) == test) {
            result = true;
        }

        return result;
    }

    /**
     * Sets the bit with OR or clears it with AND NOT, leaving every other bit alone. For example,
     * setBit(0, 13, true) is 0x2000 and setBit(0x5, 0, false) is 0x4. Java masks the shift count
     * to 5 bits, so pos 32 acts like pos 0.
     */
    public static int setBit(int b, int pos, boolean set) {
        int shifted = (1 << pos);
        int res = b;
        if (set) {
            res = b | shifted;
        }
        else {
            res = b & (~shifted);
        }

        return res;
    }

    /**
     * Builds a PenObject in three steps. The pen's attributes are copied into a PenOptionalData,
     * pen flags start at 0x80 and gain one bit for each optional value present, and finally the
     * pen's DrawSettings are converted into the fill. The pen must be non-null, and so must its
     * transform and both byte arrays, since each is dereferenced.
     */
    public static PenObject convertHeader(Pen brush) {
        PenData pen = new PenData();
        pen.setPenFlags(0x80);
        PenOptionalData data = new PenOptionalData();
        // An identity transform is not stored, so the optional data's transform stays at its
        // default in that case.
        if (!brush.getTransform().isIdentity()) {
            data.setTransform(MetafileConverter.convertMatrix(brush.getTransform()));
        }

        // flagsA and flagsB are widened as unsigned, so -1 would become 4294967295. flagsC through
        // flagsE are passed through unchanged.
        data.setFlagsA(brush.getFlagsA() & 0xffffffffL);
        data.setFlagsB(brush.getFlagsB() & 0xffffffffL);
        data.setFlagsC(brush.getFlagsC());
        data.setAngle(brush.getAngle());
        data.setMode(brush.getMode());
        data.setFlagsD(brush.getFlagsD());
        data.setFlagsE(brush.getFlagsE());

        // A dash pattern is stored only for mode 5 with a non-empty bytesA, and only that case
        // adds 0x100. With mode 5 and an empty bytesA nothing is stored, and the mode check
        // further down adds no 0x20 either.
        if (brush.getMode() == 5 && brush.getBytesA().length > 0) {
            data.setDashPattern(new DashPatternData());
            data.getDashPattern().setValues(brush.getBytesA());
            data.getDashPattern().setCount(brush.getBytesA().length & 0xffffffffL);
            pen.setPenFlags(pen.getPenFlags() | 0x100);
        }

        data.setOffset(brush.getOffset());
        // The compound line is stored only when bytesB has entries. The matching 0x400 flag is
        // added further down under the same condition.
        if (brush.getBytesB().length > 0) {
            data.setCompoundLine(new CompoundLineData());
            data.getCompoundLine().setValues(brush.getBytesB());
            data.getCompoundLine().setCount(brush.getBytesB().length);
        }

        // A flagsA value of exactly 255 means a start cap is converted through convertStyle and
        // adds 0x2 and 0x800. The later flagsA check ORs 0x2 again, which changes nothing because
        // OR is idempotent.
        if (brush.getFlagsA() == 255) {
            data.setStyleA(MetafileConverter.convertStyle(brush.getStyleA()));
            pen.setPenFlags(pen.getPenFlags() | 0x0002);
            pen.setPenFlags(pen.getPenFlags() | 0x0800);
        }

        // This is the end-cap counterpart: a flagsB value of 255 converts through
        // convertStyleRecord and adds 0x4 and 0x1000.
        if (brush.getFlagsB() == 255) {
            data.setStyleB(MetafileConverter.convertStyleRecord(brush.getStyleB()));
            pen.setPenFlags(pen.getPenFlags() | 0x0004);
            pen.setPenFlags(pen.getPenFlags() | 0x1000);
        }

        if (brush.getOffset() != 0) {
            pen.setPenFlags(pen.getPenFlags() | 0x200);
        }

        if (brush.getBytesB().length > 0) {
            pen.setPenFlags(pen.getPenFlags() | 0x0400);
        }

        // Modes other than 0 and 5 add 0x20. Mode 5 is handled by the dash-pattern block above.
        if (brush.getMode() != 0) {
            if (brush.getMode() != 5) {
                pen.setPenFlags(pen.getPenFlags() | 0x0020);
            }
        }

        // Each of the following non-zero checks adds one bit: flagsD adds 0x40, flagsB adds 0x4,
        // flagsA adds 0x2 and flagsC adds 0x8.
        if (brush.getFlagsD() != 0) {
            pen.setPenFlags(pen.getPenFlags() | 0x0040);
        }

        if (brush.getFlagsB() != 0) {
            pen.setPenFlags(pen.getPenFlags() | 0x0004);
        }

        if (brush.getFlagsA() != 0) {
            pen.setPenFlags(pen.getPenFlags() | 0x0002);
        }

        if (brush.getFlagsC() != 0) {
            pen.setPenFlags(pen.getPenFlags() | 0x0008);
        }

        // An angle that differs from 10.0 by more than 0.001 adds 0x10. As a worked case, a pen
        // with all flags 0, mode 0, offset 0, no compound bytes and angle 10.0 ends with pen flags
        // of just 0x80, while the same pen with angle 4.0 ends with 0x90.
        if (MathHelper.abs(brush.getAngle() - 10.0f) > 0.001) {
            pen.setPenFlags(pen.getPenFlags() | 0x0010);
        }

        // The pen unit is always 0, whatever the source pen holds. Only the width is copied
        // across.
        pen.setPenUnit(0);
        pen.setPenWidth(brush.getPenWidth());
        pen.setOptionalData(data);
        PenObject result = new PenObject();
        result.setPen(pen);
        result.setFillData(MetafileConverter.convertFill(brush.getFillData()));
        return result;
    }

    /**
     * getBrushType chooses the code and the switch casts the brush to match: 0 is SolidBrush, 1 is
     * HatchBrush, 2 is TextureBrush, 3 is PathGradientBrush and 4 is LinearGradientBrush. An
     * unrecognised brush throws ConversionException in getBrushType, so the switch never sees a
     * code outside 0..4.
     */
    public static BrushObject convertBrush(Brush brush) {
        BrushObject result = new BrushObject();
        result.setType(MetafileConverter.getBrushType(brush));
        switch ((int)result.getType()) {
            case 0:
                result.setSolidBrush(MetafileConverter.convertSolidBrush((SolidBrush)brush));
                break;
            case 1:
                result.setHatchBrush(MetafileConverter.convertHatchBrush((HatchBrush)brush));
                break;
            case 4:
                result.setLinearGradientBrush(MetafileConverter.convertGradientBrush((LinearGradientBrush)brush));
                break;
            case 3:
                result.setPathGradientBrush(MetafileConverter.convertTextureBrush((PathGradientBrush)brush));
                break;
            case 2:
                result.setTextureBrush(MetafileConverter.convertPathBrush((TextureBrush)brush));
                break;
        }

        return result;
    }

    /**
     * Wraps the record header's bytes in a reader, skips the first two unsigned 16-bit values
     * (four bytes), and deserializes an object from the rest. The result is cast to ImageObject,
     * so any other deserialized type fails with ClassCastException.
     */
    public static ImageObject readImageData(MetafileRecord record) {
        RecordHeader header = record.getRecordHeader();
        BinaryReader reader = new BinaryReader(new MemoryStream(header.getBytes()));
        reader.readUInt16();
        reader.readUInt16();
        ObjectDeserializer deserializer = new ObjectDeserializer();
        return (ImageObject)deserializer.deserialize(reader);
    }

    /**
     * Builds fill data with version 0, both flags 0, the color value from the settings, and a size
     * taken from the settings index widened as unsigned. For example, an index of -1 becomes
     * 4294967295.
     */
    public static FillData convertFill(DrawSettings data) {
        FillData result = new FillData();
        result.setVersion(0);
        result.setSize(data.getIndex() & 0xffffffffL);
        result.setPoint(new ColorData(data.getColor().getValue()));
        result.setFlagsA(0);
        result.setFlagsB(0);
        return result;
    }

    /**
     * Returns null for a null style. If castTo yields an ExtendedStyle, it builds an extended cap
     * at graphics version 1 from its position, size and dimensions. Otherwise it builds a basic
     * cap at version 0 that may carry a converted path and clip path. The size is set last from
     * the finished cap's byte size.
     */
    private static StartCapData convertStyle(LineStyle data) {
        if (data == null) {
            return null;
        }
        StartCapData result = new StartCapData();
        result.setStyle(new CapData());
        result.getStyle().setHeader(new GraphicsHeader());
        ExtendedStyle styleEx = TypeConverter.castTo(data, ExtendedStyle.class);
        if (styleEx != null) {
            result.getStyle().setGraphicsVersion(1);
            ExtendedCapData brush = new ExtendedCapData();
            brush.setX(styleEx.getX());
            brush.setY(styleEx.getY());
            brush.setWidth(styleEx.getWidth());
            brush.setHeight(styleEx.getHeight());
            int left = 0;
            int top = 0;
            // getDimensions reports left and top through one-element arrays used as out
            // parameters. The zeros put into them are what is read back if it writes nothing.
            int[] tempLeft = {left};
            int[] tempTop = {top};
            styleEx.getDimensions(tempLeft, tempTop);
            left = tempLeft[0];
            top = tempTop[0];
            // Left and top are stored as unsigned longs, so a negative dimension such as -1
            // becomes 4294967295.
            brush.setLeft(left & 0xffffffffL);
            brush.setTop(top & 0xffffffffL);
            brush.setAlign(styleEx.getAlign());
            // Both cap branches fix the scale at 10.0f and give both points a default PointValue
            // instead of values from the style.
            brush.setScale(10.0f);
            brush.setColorIndex(styleEx.getColorIndex());
            brush.setFirstPoint(new PointValue());
            brush.setSecondPoint(new PointValue());
            result.getStyle().setExtendedCap(brush);
        }
        else {
            result.getStyle().setGraphicsVersion(0);
            BasicCapData styleBrush = new BasicCapData();
            styleBrush.setIndex(data.getIndex() & 0xffffffffL);
            styleBrush.setUnits(data.getUnits());
            int left = 0;
            int top = 0;
            int[] tempLeft = {left};
            int[] tempTop = {top};
            data.getDimensions(tempLeft, tempTop);
            left = tempLeft[0];
            top = tempTop[0];
            styleBrush.setLeft(left & 0xffffffffL);
            styleBrush.setTop(top & 0xffffffffL);
            styleBrush.setAlign(data.getAlign());
            styleBrush.setScale(10.0f);
            styleBrush.setColorIndex(data.getColorIndex());
            styleBrush.setFirstPoint(new PointValue());
            styleBrush.setSecondPoint(new PointValue());
            styleBrush.setBrushes(new CapPathList());
            // A path is converted through convertGeometry, its byte size is stored as the
            // wrapper's mode, and bit 1 is ORed into the flags. The clip path below does the same
            // with bit 2, so a style with both ends up with 3 ORed into the flags.
            if (data.getPath() != null) {
                FillPathData brushWrapper = new FillPathData();
                brushWrapper.setTransform(MetafileConverter.convertGeometry(data.getPath()));
                brushWrapper.setMode(brushWrapper.getTransform().getByteSize());
                styleBrush.getBrushes().addPath(brushWrapper);
                styleBrush.setFlags(styleBrush.getFlags() | 1);
            }

            if (data.getClipPath() != null) {
                ClipPathData clipWrapper = new ClipPathData();
                clipWrapper.setPayload(MetafileConverter.convertGeometry(data.getClipPath()));
                clipWrapper.setTypeCode(clipWrapper.getPayload().getByteSize());
                styleBrush.getBrushes().addClipPath(clipWrapper);
                styleBrush.setFlags(styleBrush.getFlags() | 2);
            }

            result.getStyle().setBasicCap(styleBrush);
        }

        // The size has to be taken after the cap is fully built, so that it includes any nested
        // path and clip-path data.
        result.setSize(result.getStyle().getByteSize() & 0xffffffffL);
        return result;
    }

    /**
     * Repeats convertStyle step for step but wraps the cap in EndCapData, and sets the size
     * without the unsigned mask. A change to either cap converter usually needs the same change in
     * the other.
     */
    private static EndCapData convertStyleRecord(LineStyle data) {
        if (data == null) {
            return null;
        }

        EndCapData result = new EndCapData();
        result.setStyle(new CapData());
        result.getStyle().setHeader(new GraphicsHeader());
        ExtendedStyle styleEx = TypeConverter.castTo(data, ExtendedStyle.class);
        if (styleEx != null) {
            result.getStyle().setGraphicsVersion(1);
            ExtendedCapData brush = new ExtendedCapData();
            brush.setX(styleEx.getX());
            brush.setY(styleEx.getY());
            brush.setWidth(styleEx.getWidth());
            brush.setHeight(styleEx.getHeight());
            int left = 0;
            int top = 0;
            int[] tempLeft = {left};
            int[] tempTop = {top};
            styleEx.getDimensions(tempLeft, tempTop);
            left = tempLeft[0];
            top = tempTop[0];
            brush.setLeft(left & 0xffffffffL);
            brush.setTop(top & 0xffffffffL);
            brush.setAlign(styleEx.getAlign());
            brush.setScale(10.0f);
            brush.setColorIndex(styleEx.getColorIndex());
            brush.setFirstPoint(new PointValue());
            brush.setSecondPoint(new PointValue());
            result.getStyle().setExtendedCap(brush);
        }
        else {
            result.getStyle().setGraphicsVersion(0);
            BasicCapData styleBrush = new BasicCapData();
            styleBrush.setIndex(data.getIndex() & 0xffffffffL);
            styleBrush.setUnits(data.getUnits());
            int left = 0;
            int top = 0;
            int[] tempLeft = {left};
            int[] tempTop = {top};
            data.getDimensions(tempLeft, tempTop);
            left = tempLeft[0];
            top = tempTop[0];
            styleBrush.setLeft(left & 0xffffffffL);
            styleBrush.setTop(top & 0xffffffffL);
            styleBrush.setAlign(data.getAlign());
            styleBrush.setScale(10.0f);
            styleBrush.setColorIndex(data.getColorIndex());
            styleBrush.setFirstPoint(new PointValue());
            styleBrush.setSecondPoint(new PointValue());
            styleBrush.setBrushes(new CapPathList());
            if (data.getPath() != null) {
                FillPathData brushWrapper = new FillPathData();
                brushWrapper.setTransform(MetafileConverter.convertGeometry(data.getPath()));
                brushWrapper.setMode(brushWrapper.getTransform().getByteSize());
                styleBrush.getBrushes().addPath(brushWrapper);
                styleBrush.setFlags(styleBrush.getFlags() | 1);
            }

            if (data.getClipPath() != null) {
                ClipPathData clipWrapper = new ClipPathData();
                clipWrapper.setPayload(MetafileConverter.convertGeometry(data.getClipPath()));
                clipWrapper.setTypeCode(clipWrapper.getPayload().getByteSize());
                styleBrush.getBrushes().addClipPath(clipWrapper);
                styleBrush.setFlags(styleBrush.getFlags() | 2);
            }

            result.getStyle().setBasicCap(styleBrush);
        }

        result.setSize(result.getStyle().getByteSize());
        return result;
    }

    /**
     * Copies the six matrix elements in order into m11, m12, m21, m22, dx and dy. The elements
     * array must hold at least six values.
     */
    public static MatrixData convertMatrix(Matrix data) {
        MatrixData result = new MatrixData();
        result.setM11(data.getElements()[0]);
        result.setM12(data.getElements()[1]);
        result.setM21(data.getElements()[2]);
        result.setM22(data.getElements()[3]);
        result.setDx(data.getElements()[4]);
        result.setDy(data.getElements()[5]);
        return result;
    }

    private static SolidBrushData convertSolidBrush(SolidBrush brush) {
        SolidBrushData result = new SolidBrushData();
        result.setColor(new ColorData(brush.getColor().getValue()));
        return result;
    }

    /**
     * Both colors are copied by value, and the hatch style is widened as unsigned. Applying the
     * mask twice gives the same result as applying it once.
     */
    private static HatchBrushData convertHatchBrush(HatchBrush brush) {
        HatchBrushData result = new HatchBrushData();
        result.setForeColor(new ColorData(brush.getForeColor().getValue()));
        result.setBackColor(new ColorData(brush.getBackColor().getValue()));
        result.setHatchStyle(brush.getHatchStyle() & 0xffffffffL & 0xffffffffL);
        return result;
    }

    /**
     * Builds texture brush data. A non-identity transform is stored and sets flag 2, the image is
     * converted through the bitmap branch of convertImage, and the wrap mode is widened as
     * unsigned.
     */
    private static TextureBrushData convertPathBrush(TextureBrush brush) {
        TextureBrushData result = new TextureBrushData();
        TextureOptionalData imageBrush = new TextureOptionalData();
        if (!brush.getTransform().isIdentity()) {
            imageBrush.setTransform(MetafileConverter.convertMatrix(brush.getTransform()));
            result.setFlags(result.getFlags() | 2L);
        }

        // The brush image must be an ImageHolder, or the cast throws ClassCastException. Its inner
        // image is rewrapped as a BitmapImage, so convertImage always produces type-1 bitmap data
        // here.
        imageBrush.setImage(MetafileConverter.convertImage(new BitmapImage(((ImageHolder)brush.getImage()).getImage())));
        result.setWrapMode(brush.getWrapMode() & 0xffffffffL & 0xffffffffL);
        result.setImageData(imageBrush);
        return result;
    }

    /**
     * Builds path gradient data. Flag 1 is always set, flag 2 is added for a non-identity
     * transform, flag 4 for blend colors or else flag 8 for blend factors, and flag 64 for focus
     * scales. The brush must have a non-null path, because its converted form and its points are
     * read directly.
     */
    private static PathGradientBrushData convertTextureBrush(PathGradientBrush brush) {
        PathGradientBrushData result = new PathGradientBrushData();
        result.setFlags(0L);
        result.setWrapMode(brush.getWrapMode() & 0xffffffffL & 0xffffffffL);
        result.setCenterColor(new ColorData(brush.getCenterColor().getValue()));
        result.setCenterPoint(new PointValue(brush.getCenterPointData().toPoints()));
        result.setFlags(result.getFlags() | 1L);
        BoundaryPathData cp = new BoundaryPathData();
        cp.setPath(MetafileConverter.convertGeometry(brush.getPath()));
        cp.setPathSize(cp.getPath().getByteSize());
        result.setBoundary(cp);
        int count = brush.getPath().getPoints().length;
        // Null or empty surrounding colors give a count of 0. A single color, or at least as many
        // colors as points, is copied unchanged, so 6 colors with 4 points keeps all 6. Otherwise
        // the list is padded up to the point count, so 4 points with colors [A, B] become [A, B,
        // B, B] with a count of 4.
        if (brush.getSurroundingColors() != null && brush.getSurroundingColors().length > 0) {
            if (brush.getSurroundingColors().length <= 1 || brush.getSurroundingColors().length >= count) {
                result.setSurroundingColorCount(brush.getSurroundingColors().length & 0xffffffffL);
                result.setSurroundingColors(new ColorData[(int)result.getSurroundingColorCount()]);
                for (int i = 0; i < brush.getSurroundingColors().length; i++) {
                    result.getSurroundingColors()[i] = new ColorData(brush.getSurroundingColors()[i].getValue());
                }

            }
            else {
                // Fewer colors than points: repeat the last color for the remaining points
                result.setSurroundingColorCount(count & 0xffffffffL);
                result.setSurroundingColors(new ColorData[(int)result.getSurroundingColorCount()]);
                for (int i = 0; i < brush.getSurroundingColors().length; i++) {
                    result.getSurroundingColors()[i] = new ColorData(brush.getSurroundingColors()[i].getValue());
                }

                for (int i = brush.getSurroundingColors().length; i < count; i++) {
                    result.getSurroundingColors()[i] = new ColorData(brush.getSurroundingColors()[brush.getSurroundingColors().length - 1].getValue());
                }

            }

        }
        else {
            result.setSurroundingColorCount(0);
        }

        PathGradientOptionalData extra = new PathGradientOptionalData();
        if (!brush.getTransform().isIdentity()) {
            extra.setTransform(MetafileConverter.convertMatrix(brush.getTransform()));
            result.setFlags(result.getFlags() | 2L);
        }

        // Blend colors take precedence over blend factors, so at most one of the two is written.
        // The loop is bounded by the number of colors, so the positions array must be at least as
        // long as the colors array.
        if (brush.hasBlendColors) {
            BlendColorsData blend = new BlendColorsData();
            blend.setCount(brush.getBlendColorsData().getColors().length & 0xffffffffL);
            blend.setColors(new ColorData[brush.getBlendColorsData().getColors().length]);
            blend.setValues(new float[brush.getBlendColorsData().getPositions().length]);
            for (int i = 0; i < blend.getColors().length; i++) {
                blend.getColors()[i] = new ColorData(brush.getBlendColorsData().getColors()[i].getValue());
                blend.getValues()[i] = brush.getBlendColorsData().getPositions()[i];
            }

            extra.setBlendColors(blend);
            result.setFlags(result.getFlags() | 4L);
        }
        else if (brush.hasBlendFactors) {
            result.setFlags(result.getFlags() | 8L);
            BlendFactorsData factors = new BlendFactorsData();
            factors.setCount(brush.getBlendFactors().getPositions().length & 0xffffffffL);
            factors.setPositions(new float[brush.getBlendFactors().getPositions().length]);
            factors.setValues(new float[brush.getBlendFactors().getFactors().length]);
            for (int i = 0; i < factors.getPositions().length; i++) {
                factors.getPositions()[i] = brush.getBlendFactors().getPositions()[i];
                factors.getValues()[i] = brush.getBlendFactors().getFactors()[i];
            }

            extra.setBlendFactors(factors);
        }

        // Focus scales are always written with a count of 2, one value for X and one for Y.
        if (brush.hasFocusScales) {
            FocusScaleData addition = new FocusScaleData();
            addition.setFocusScaleX(brush.getFocusScales().getScaleX());
            addition.setFocusScaleY(brush.getFocusScales().getScaleY());
            addition.setFocusCount(2L);
            extra.setFocusScales(addition);
            result.setFlags(result.getFlags() | 64L);
        }

        result.setOptionalData(extra);
        return result;
    }

    /**
     * Builds linear gradient data with flags starting at 0x2, plus 0x80 when gamma correction is
     * on. setStartPoint receives colorPair element 1 and setEndPoint element 0. The transform is
     * always stored, even when it is the identity.
     */
    private static LinearGradientBrushData convertGradientBrush(LinearGradientBrush brush) {
        LinearGradientBrushData result = new LinearGradientBrushData();
        result.setFlags(0x00000002);
        result.setStartPoint(new ColorData(brush.getColorPair()[1].getValue()));
        result.setEndPoint(new ColorData(brush.getColorPair()[0].getValue()));
        result.setColor(new ArgbData(brush.getColor().getArgb()));
        result.setAngle(brush.getAngle() & 0xffffffffL & 0xffffffffL);
        if (brush.isGammaCorrected()) {
            result.setFlags(result.getFlags() | 0x00000080);
        }

        GradientOptionalData data = new GradientOptionalData();
        data.setTransform(MetafileConverter.convertMatrix(brush.getTransform()));
        // When blend factors exist they win: flag 0x8 is set and the blends array holds null at
        // index 0 and the factors at index 1. Anything reading the array depends on that slot
        // layout.
        if (brush.getBlendFactors() != null) {
            result.setFlags(result.getFlags() | 0x00000008);
            BlendFactorsData factors = new BlendFactorsData();
            factors.setCount(brush.getBlendFactors().getPositions().length & 0xffffffffL);
            factors.setPositions(new float[brush.getBlendFactors().getPositions().length]);
            factors.setValues(new float[brush.getBlendFactors().getFactors().length]);
            for (int i = 0; i < factors.getPositions().length; i++) {
                factors.getPositions()[i] = brush.getBlendFactors().getPositions()[i];
                factors.getValues()[i] = brush.getBlendFactors().getFactors()[i];
            }

            data.setBlends(new BlendBase[]{(BlendBase)null, factors});
        }
        else {
            // If reading the blend colors throws ConversionException, the blends stay unset and
            // 0x4 is not added, but the brush data is still returned.
            try {
                BlendColorsData blendColor = new BlendColorsData();
                blendColor.setCount(brush.getBlendColors().getColors().length & 0xffffffffL);
                blendColor.setColors(new ColorData[brush.getBlendColors().getColors().length]);
                blendColor.setValues(new float[brush.getBlendColors().getPositions().length]);
                for (int i = 0; i < blendColor.getColors().length; i++) {
                    blendColor.getColors()[i] = new ColorData(brush.getBlendColors().getColors()[i].getValue());
                    blendColor.getValues()[i] = brush.getBlendColors().getPositions()[i];
                }

                data.setBlends(new BlendBase[]{blendColor});
                result.setFlags(result.getFlags() | 0x00000004);

            } catch(ConversionException e) {

            }


        }

        // These two color constants are written after everything else and do not depend on the
        // brush's own colors.
        result.setStartColor(0xffff0000);
        result.setEndColor(0xff0000ff);
        result.setBrushList(data);
        return result;
    }

    /**
     * A BitmapImage is saved through its ImageWriter in the configured save format and stored as
     * type 1, bitmap format 1, with its bytes padded to a multiple of four. A MetafileImage is
     * saved whole and stored as type 2, metafile type 4, with its byte count. Any other image
     * throws ConversionException, and the stream is disposed in finally even when saving fails.
     */
    public static ImageData convertImage(Image image) {
        if (TypeConverter.isInstanceOf(image, BitmapImage.class)) {
            ImageWriter imageWriter = ((BitmapImage)image).getImageWriter();
            ImageData result = new ImageData();
            result.setType(1);
            BitmapData brushImage = new BitmapData();
            brushImage.setFormat(1);
            BitmapBytes memoryImage = new BitmapBytes();
            MemoryStream imageStream = new MemoryStream();
            try {
                imageWriter.saveToStream(imageStream, ImageFormats.getSaveFormat());
                // Padding appends zero bytes, so a 10-byte encoded image is stored as 12 bytes.
                memoryImage.setBytes(MetafileConverter.padToMultipleOf4(imageStream.toArray()));
            } finally {
                if (imageStream != null)
                    imageStream.dispose();
            }

            brushImage.setImageBytes(memoryImage);
            result.setBitmap(brushImage);
            return result;
        }

        MetafileImage metafile = TypeConverter.castTo(image, MetafileImage.class);
        if (metafile == null) {
            throw new ConversionException("unknown image type");
        }

        ImageData result = new ImageData();
        result.setType(2);
        MetafileData vectorImage = new MetafileData();
        vectorImage.setMetafileType(4);
        MemoryStream imageStream = new MemoryStream();
        try {
            metafile.saveTo(imageStream);
            imageStream.seek(0L, 0);
            vectorImage.setData(imageStream.toArray());
            // The data size is the array length widened as unsigned, so it always equals the
            // number of bytes stored.
            vectorImage.setDataSize((vectorImage.getData().length & 0xffffffffL));
        } finally {
            if (imageStream != null) {
                imageStream.dispose();
            }
        }


        result.setMetafile(vectorImage);
        return result;
    }

    /**
     * Creates a bitmap the same size as the image and draws the image's full pixel area onto it
     * with the given draw options. The Graphics is disposed in finally, but the returned bitmap is
     * not, so it belongs to the caller.
     */
    public static Bitmap renderBitmap(Image data, DrawSettings options) {
        Bitmap bm = new Bitmap(data.getWidth(), data.getHeight());
        Graphics sg = Graphics.fromBitmap(bm);
        try {
            sg.drawImage(data.getPixels(), new Rectangle(0, 0, data.getWidth(), data.getHeight()), 0, 0, data.getWidth(), data.getHeight(), 2, options.getOptions());
        } finally {
            if (sg != null) {
                sg.dispose();
            }
        }

        return bm;
    }

    /**
     * The instance checks run in this order and the first match wins. The codes returned line up
     * with the cases in convertBrush, and a brush that matches none of the five classes throws
     * ConversionException with the message "brush".
     */
    private static long getBrushType(Brush brush) {
        if (TypeConverter.isInstanceOf(brush, SolidBrush.class)) {
            return 0;
        }
        else if (TypeConverter.isInstanceOf(brush, HatchBrush.class)) {
            return 1;
        }
        else if (TypeConverter.isInstanceOf(brush, LinearGradientBrush.class)) {
            return 4;
        }
        else if (TypeConverter.isInstanceOf(brush, PathGradientBrush.class)) {
            return 3;
        }
        else if (TypeConverter.isInstanceOf(brush, TextureBrush.class)) {
            return 2;
        }

        throw new ConversionException("brush");
    }

    /**
     * Rounds the length up to the next multiple of four by copying into a larger array whose extra
     * bytes are zero. For example, 10 bytes become 12 with bytes 10 and 11 set to 0. A length that
     * is already a multiple of four, including 0, returns the same array instance rather than a
     * copy.
     */
    public static byte[] padToMultipleOf4(byte[] byteStream) {
        int countOfOddSymbols = byteStream.length % 4;
        if (countOfOddSymbols != 0) {
            byte[] newByteStream = new byte[byteStream.length + (4 - countOfOddSymbols)];
            SystemArray.copy(SystemArray.wrap(byteStream), 0, SystemArray.wrap(newByteStream), 0, byteStream.length);
            return newByteStream;
        }

        return byteStream;
    }
}

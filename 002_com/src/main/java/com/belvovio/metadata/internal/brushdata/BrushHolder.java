/*
 * Pairs a parsed brush record with a numeric brush kind and turns the pair into a drawable Brush
 * object. createBrush switches on the kind and builds a SolidBrush for 0, a HatchBrush for 1, a
 * TextureBrush for 2, a PathGradientBrush for 3 and a LinearGradientBrush for 4. It casts the
 * stored BrushData to the matching record class, then copies colors, geometry, wrap mode and the
 * optional parts selected by the record's flag bits into the new brush. The kind and the record
 * are set separately through the setters, so a caller must keep them consistent before calling
 * createBrush, or the cast fails.
 */
package com.belvovio.metadata.internal.brushdata;

import com.belvovio.metadata.internal.c.a.s.exceptions.ArgumentException;
import com.belvovio.metadata.internal.c.a.s.internal.brush.Bitmap;
import com.belvovio.metadata.internal.c.a.s.internal.brush.Brush;
import com.belvovio.metadata.internal.c.a.s.internal.brush.ColorValue;
import com.belvovio.metadata.internal.c.a.s.internal.brush.PointF;
import com.belvovio.metadata.internal.c.a.s.internal.brush.RectF;
import com.belvovio.metadata.internal.c.a.s.internal.brush.SolidBrush;
import com.belvovio.metadata.internal.c.a.s.internal.brush.TextureBrush;
import com.belvovio.metadata.internal.convert.TypeConverter;
import com.belvovio.metadata.internal.c.a.s.internal.drawing2d.BlendFactors;
import com.belvovio.metadata.internal.drawing.brush.GraphicsPath;
import com.belvovio.metadata.internal.c.a.s.internal.drawing2d.HatchBrush;
import com.belvovio.metadata.internal.drawing.brush.LinearGradientBrush;
import com.belvovio.metadata.internal.drawing.brush.Matrix;
import com.belvovio.metadata.internal.drawing.brush.PaletteStops;
import com.belvovio.metadata.internal.c.a.s.internal.drawing2d.PathGradientBrush;
import com.belvovio.metadata.internal.c.a.s.internal.enums.BrushKind;
import com.belvovio.metadata.internal.c.a.s.ms.System.EnumHelper2;
import com.belvovio.metadata.internal.c.a.s.ms.System.ObjectUtil;
import com.belvovio.metadata.internal.c.a.s.ms.System.StringHelper;
import com.belvovio.metadata.internal.c.a.s.ms.System.SystemArray;

public final class BrushHolder extends GraphicsObject
{
	/**
	 * The concrete record class must agree with type, because createBrush casts it without
	 * checking first.
	 */
	private BrushData brush;
	/**
	 * Brush kind code. toString names it through BrushKind, and createBrush accepts only 0 through
	 * 4, throwing ArgumentException for anything else.
	 */
	private long type;

	public final BrushData getBrush() {
		return this.brush;
	}

	public final void setBrush(BrushData value) {
		this.brush = value;
	}

	public final long getType() {
		return this.type;
	}

	public final void setType(long value) {
		this.type = value;
	}

	@Override
	public String toString() {
		return StringHelper.format("{0}, BrushData: {1}, Type: {2}", super.toString(), this.brush, EnumHelper2.getName(BrushKind.class, this.type));
	}

	private boolean sameAs(BrushHolder other) {
		return ObjectUtil.areEqual(this.brush, other.brush) && this.type == other.type;
	}

	@Override
	public boolean equals(Object obj) {
		if (ObjectUtil.referenceEquals(null, obj)) {
			return false;
		}
		if (ObjectUtil.referenceEquals(this, obj)) {
			return true;
		}
		return TypeConverter.isInstanceOf(obj, BrushHolder.class) && sameAs((BrushHolder) obj);
	}

	@Override
	public int hashCode() {
		// Multiplies the brush hash by 397 and XORs in the low 32 bits of the kind; a null brush
		// contributes 0.
		return ((this.brush != null ? this.brush.hashCode() : 0) * 397) ^ (int) this.type;
	}

	@Override
	public int getByteSize() {
		// Eight bytes for the holder's own part plus the record's size, so brush must be non-null
		// here; a texture record reporting 108 bytes gives 8 + 108 = 116.
		return 8 + this.brush.getByteSize();
	}

	public final Brush createBrush() {
		Brush result = null;
		Object nativeBrush = null;

		// The long kind is truncated to int for the switch, so only its low 32 bits select the
		// case.
		switch ((int) getType()) {
			case 0:
			{
				SolidBrushData solidBrushData = (SolidBrushData) getBrush();
				result = new SolidBrush(solidBrushData.getColor().toColor().clone());
				break;
			}
			case 1:
			{
				HatchBrushData hatchData = (HatchBrushData) getBrush();
				result = new HatchBrush((int) hatchData.getHatchStyle(), hatchData.getForeColor().toColor().clone(), hatchData.getBackColor().toColor().clone());
				break;
			}
			case 2:
			{
				TextureBrushData textureData = (TextureBrushData) getBrush();
				int wrapMode = (int) textureData.getWrapMode();

				Bitmap bitmap = null;
				Matrix matrix = new Matrix();

				// A texture brush is never built without image data: missing optional data reaches
				// the else branch and throws.
				if (textureData.getOptionalData() != null) {
					TextureOptionalData optionalData = textureData.getOptionalData();
					// Flag bit 2 marks a transform as present. When set, the transform must exist
					// or ArgumentException is raised; when clear, the new Matrix created above is
					// kept.
					if ((textureData.getFlags() & 2) > 0) {
						if (optionalData.getTransform() == null) {
							throw new ArgumentException("Transformation info is missed");
						}

						matrix = optionalData.getTransform().toMatrix();
					}

					// The image is taken from the optional data whether or not the transform flag
					// is set.
					bitmap = optionalData.getImageData().getImage().toBitmap();

					TextureBrush texBr = new TextureBrush(bitmap, wrapMode);
					texBr.setTransform(matrix);
					result = texBr;
				} else {
					throw new ArgumentException("Bitmap data is missed");
				}

				break;
			}
			case 3:
			{
				PathGradientBrush relContext;
				PathGradientBrushData im = (PathGradientBrushData) getBrush();
				BoundaryData boundaryData = im.getBoundaryData();

				// The boundary is either a full path record or, in every other case, read as a
				// plain array of points.
				if (TypeConverter.isInstanceOf(boundaryData, BoundaryPathData.class)) {
					GraphicsPath path = TypeConverter.asType(boundaryData, BoundaryPathData.class).getPath().toGraphicsPath();
					relContext = new PathGradientBrush(path);
				} else {
					PointTypeArray pathData = TypeConverter.asType(boundaryData, PointTypeArray.class);
					PointF[] pathPoints = (PointF[]) SystemArray.toArray(SystemArray.createArray(TypeConverter.getTypeInfo(PointF.class), pathData.getEntryCount()));

					// Each boundary entry is converted to PointF and written into the slot with
					// the same index, so the point array has the record's entry count.
					for (int i = 0; i < pathPoints.length; i++) {
						pathData.getEntries()[i].toPointF().cloneTo(pathPoints[i]);
					}

					relContext = new PathGradientBrush(pathPoints);
				}

				relContext.setWrapMode((int) im.getWrapMode());
				relContext.setCenterColor(im.getCenterColor().toColor().clone());
				relContext.setCenterPoint(im.getCenterPoint().toPointF().clone());

				// The count is read as an unsigned 32-bit value. At zero no surround colors are
				// set, and getSurroundingColors would return an empty array in that case anyway.
				if ((im.getSurroundingColorCount() & 0xffffffffL) > 0) {
					ColorRecord[] surroundingColorRecords = im.getSurroundingColors();
					ColorValue[] surroundingColors = (ColorValue[]) SystemArray.toArray(SystemArray.createArray(TypeConverter.getTypeInfo(ColorValue.class), surroundingColorRecords.length));

					for (int i = 0; i < surroundingColorRecords.length; i++) {
						surroundingColorRecords[i].toColor().cloneTo(surroundingColors[i]);
					}

					relContext.setSurroundColors(surroundingColors);
				}

				// Flag bit 2 selects the stored transform; without it the brush is explicitly
				// given a new Matrix.
				if ((im.getFlags() & 2) > 0) {
					relContext.setTransform(im.getOptionalData().getTransform().toMatrix());
				} else {
					relContext.setTransform(new Matrix());
				}

				// Bit 4 means the optional blend data is a palette of color stops, and the cast
				// assumes the record was parsed that way. Colors and positions are copied in pairs
				// into arrays of getCount length.
				if ((im.getFlags() & 4) > 0) {
					PaletteData colorData = (PaletteData) im.getOptionalData().getBlendData();

					PaletteStops paletteStops = new PaletteStops((int) colorData.getCount());
					ColorValue[] colors = (ColorValue[]) SystemArray.toArray(SystemArray.createArray(TypeConverter.getTypeInfo(ColorValue.class), (int) colorData.getCount()));
					float[] posoitions = new float[(int) colorData.getCount()];

					for (int i = 0; i < (colorData.getCount() & 0xffffffffL); i++) {
						colorData.getColors()[i].toColor().cloneTo(colors[i]);
						posoitions[i] = colorData.getPositions()[i];
					}

					paletteStops.setColors(colors);
					paletteStops.setPositions(posoitions);
					relContext.setInterpolationColors(paletteStops);
				}

				// Bit 8 reads the same getBlendData slot, this time as BlendData, copying its
				// factors and positions index by index.
				if ((im.getFlags() & 8) > 0) {
					BlendData blendData = (BlendData) im.getOptionalData().getBlendData();

					BlendFactors blendFactors = new BlendFactors((int) blendData.getCount());
					float[] factors = new float[(int) blendData.getCount()];
					float[] posoitions = new float[(int) blendData.getCount()];

					for (int i = 0; i < (blendData.getCount() & 0xffffffffL); i++) {
						factors[i] = blendData.getFactors()[i];
						posoitions[i] = blendData.getPositions()[i];
					}

					blendFactors.setFactors(factors);
					blendFactors.setPositions(posoitions);
					relContext.setBlend(blendFactors);
				}

				// Bit 0x40 supplies focus scales. Only the X and Y scales reach the brush; the
				// count held in FocusScales is not used here.
				if ((im.getFlags() & 0x40) > 0) {
					FocusScales counts = im.getOptionalData().getFocusScales();
					relContext.setFocusScales(new PointF(counts.getFocusScaleX(), counts.getFocusScaleY()));
				}

				result = relContext;
				break;
			}
			case 4:
			{
				LinearGradientBrushData texData = (LinearGradientBrushData) getBrush();

				// The gradient line runs from the rectangle's location to location plus (width,
				// height). For example, a rect at (10, 20) sized 100 by 50 gives start (10, 20)
				// and end (110, 70).
				RectF rectData = texData.getRectRecord().getRect().toRectF();

				PointF startPoint = rectData.getLocation().clone();
				PointF endPoint = new PointF(startPoint.getX() + rectData.getWidth(), startPoint.getY() + rectData.getHeight());

				LinearGradientBrush lgb = new LinearGradientBrush(startPoint.clone(), endPoint.clone(), texData.getStartColor().toColor().clone(), texData.getEndColor().toColor().clone());
				lgb.setWrapMode((int) texData.getWrapMode());

				// Bit 0x80 turns gamma correction on; when the bit is clear the setter is not
				// called.
				if ((texData.getFlags() & 0x80) > 0) {
					lgb.setGammaCorrection(true);
				}

				if ((texData.getFlags() & 2) > 0) {
					lgb.setTransform(texData.getOptionalData().getTransform().toMatrix());
				} else {
					lgb.setTransform(new Matrix());
				}

				// Bit 8: only the first non-null entry of getBlends is used. It is treated as
				// BlendData, and the loop stops once that entry has been applied.
				if ((texData.getFlags() & 8) > 0) {
					BlendBase[] fec = texData.getOptionalData().getBlends();
					for (int i = 0; i < fec.length; i++) {
						if (fec[i] != null) {
							BlendData blendData = (BlendData) fec[i];
							BlendFactors blendFactors = new BlendFactors((int) blendData.getCount());
							float[] factors = new float[(int) blendData.getCount()];
							float[] posoitions = new float[(int) blendData.getCount()];

							for (int j = 0; j < (blendData.getCount() & 0xffffffffL); j++) {
								factors[j] = blendData.getFactors()[j];
								posoitions[j] = blendData.getPositions()[j];
							}
							blendFactors.setFactors(factors);
							blendFactors.setPositions(posoitions);
							lgb.setBlend(blendFactors);
							break;
						}
					}
				}

				// Bit 4 reads slot 0 of getBlends as a palette. This step runs after the blend
				// step, so when both bits are set, setBlend is called first and
				// setInterpolationColors last.
				if ((texData.getFlags() & 4) > 0) {
					PaletteData colorData = (PaletteData) texData.getOptionalData().getBlends()[0];
					PaletteStops paletteStops = new PaletteStops((int) colorData.getCount());

					ColorValue[] colors = (ColorValue[]) SystemArray.toArray(SystemArray.createArray(TypeConverter.getTypeInfo(ColorValue.class), (int) colorData.getCount()));
					float[] posoitions = new float[(int) colorData.getCount()];

					for (int i = 0; i < (colorData.getCount() & 0xffffffffL); i++) {
						colorData.getColors()[i].toColor().cloneTo(colors[i]);
						posoitions[i] = colorData.getPositions()[i];
					}

					paletteStops.setColors(colors);
					paletteStops.setPositions(posoitions);
					lgb.setInterpolationColors(paletteStops);
				}

				result = lgb;
				break;
			}
			default:
			{
				throw new ArgumentException("unknown brush type");
			}
		}

		return result;
	}
}

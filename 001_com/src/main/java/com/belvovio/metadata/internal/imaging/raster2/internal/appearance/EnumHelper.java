/*
 * Converts enum values between their int form and their text names for the appearance
 * dictionaries. Callers pass the enum's class to parseValue or formatValue. On first use,
 * helperFor lazily builds a shared registry that maps eleven enum classes to codecs, then
 * delegates to the matching codec's parseName or formatName.
 */
package com.belvovio.metadata.internal.imaging.raster2.internal.appearance;

import com.belvovio.metadata.internal.imaging.raster2.internal.Exceptions.RecordException;
import com.belvovio.metadata.internal.imaging.raster2.internal.codecs.AlignmentCodec;
import com.belvovio.metadata.internal.imaging.raster2.internal.codecs.EnumCodec;
import com.belvovio.metadata.internal.imaging.raster2.internal.codecs.FontCapsCodec;
import com.belvovio.metadata.internal.imaging.raster2.internal.codecs.JumpTypeCodec;
import com.belvovio.metadata.internal.imaging.raster2.internal.collections.KeyValueMap;
import com.belvovio.metadata.internal.imaging.raster2.internal.drawing.GraphicsUnit;
import com.belvovio.metadata.internal.imaging.raster2.internal.drawing2d.CompositingQuality;
import com.belvovio.metadata.internal.imaging.raster2.internal.drawing2d.DashCap;
import com.belvovio.metadata.internal.imaging.raster2.internal.drawing2d.DashStyle;
import com.belvovio.metadata.internal.imaging.raster2.internal.drawing2d.FillMode;
import com.belvovio.metadata.internal.imaging.raster2.internal.drawing2d.LineCap;
import com.belvovio.metadata.internal.imaging.raster2.internal.drawing2d.LineJoin;
import com.belvovio.metadata.internal.imaging.raster2.internal.drawing2d.SmoothingMode;
import com.belvovio.metadata.internal.imaging.raster2.internal.graphics.Alignment;
import com.belvovio.metadata.internal.imaging.raster2.internal.graphics.FontCaps;
import com.belvovio.metadata.internal.imaging.raster2.internal.nodes.JumpType;
import com.belvovio.metadata.internal.imaging.raster2.internal.text.StringConcat;

public abstract class EnumHelper {
	/**
	 * Built once on the first lookup and only written inside helperFor. Keys are enum classes and
	 * values are codecs.
	 */
	private static KeyValueMap helperRegistry;

	public static int parseValue(Class type, String value) {
		return helperFor(type).parseName(value);
	}

	public static String formatValue(Class type, int value) {
		return helperFor(type).formatName(value);
	}

	protected abstract int parseName(String name);
	protected abstract String formatName(int value);

	/**
	 * Synchronized, so two threads looking up a helper at the same time cannot both build the
	 * registry or see it half filled.
	 */
	private static synchronized EnumHelper helperFor(Class type) {
		if (helperRegistry == null) {
			helperRegistry = new KeyValueMap();

			// Eight types share the generic EnumCodec built from the class, while JumpType,
			// Alignment and FontCaps get their own codecs.
			helperRegistry.addItem(GraphicsUnit.class,
					new EnumCodec(GraphicsUnit.class));

			helperRegistry.addItem(DashStyle.class,
					new EnumCodec(DashStyle.class));

			helperRegistry.addItem(LineCap.class,
					new EnumCodec(LineCap.class));

			helperRegistry.addItem(LineJoin.class,
					new EnumCodec(LineJoin.class));

			helperRegistry.addItem(SmoothingMode.class,
					new EnumCodec(SmoothingMode.class));

			helperRegistry.addItem(DashCap.class,
					new EnumCodec(DashCap.class));

			helperRegistry.addItem(FillMode.class,
					new EnumCodec(FillMode.class));

			helperRegistry.addItem(CompositingQuality.class,
					new EnumCodec(CompositingQuality.class));

			helperRegistry.addItem(JumpType.class,
					new JumpTypeCodec());

			helperRegistry.addItem(Alignment.class,
					new AlignmentCodec());

			helperRegistry.addItem(FontCaps.class,
					new FontCapsCodec());
		}

		// A class not registered above fails with a RecordException naming the type, rather than
		// returning null.
		if (!helperRegistry.containsKey(type)) {
			throw new RecordException(StringConcat.format("Enum helper for type '{0}' is not found.", new Object[] { type }));
		}

		// Stored values are cast to EnumHelper, so every codec added to the registry must be one.
		return (EnumHelper) helperRegistry.getItem(type);
	}
}

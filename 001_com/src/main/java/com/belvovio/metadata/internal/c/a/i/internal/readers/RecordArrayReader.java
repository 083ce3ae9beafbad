/*
 * Reads a counted sequence of Region values, each made of four consecutive 32-bit integers in the
 * order x, y, width, height, and returns them as an array.
 */
package com.belvovio.metadata.internal.c.a.i.internal.readers;

import com.belvovio.metadata.internal.core.graphics.drawing.internal.lang.ArrayUtil;
import com.belvovio.metadata.internal.core.graphics.drawing.internal.binary.EmfPlusReader;
import com.belvovio.metadata.internal.core.graphics.drawing.internal.primitives.Region;
import com.belvovio.metadata.internal.core.graphics.drawing.internal.util.ColorMath;

import java.util.ArrayList;
import java.util.List;

public class RecordArrayReader {

	public static Region[] readRecords(int recordsCont, EmfPlusReader reader) {
		
		List<Region> read = new ArrayList<Region>();
		for(int i = 0; i < recordsCont; i++) {
			Region region = new Region();
			region.setX(reader.readInt32());
			region.setY(reader.readInt32());
			region.setWidth(reader.readInt32());
			region.setHeight(reader.readInt32());
			read.add(region);
		}

		// The array is sized from the count and filled by copying each read Region into its slot;
		// a count of zero reads nothing and gives an empty array.
		Region[] records = (Region[]) ArrayUtil.unwrap(
				ArrayUtil.createArray(ColorMath.typeOf(Region.class), recordsCont));

		for(int i = 0; i < records.length; i++) {
			read.get(i).copyTo(records[i]);
		}

		return records;
	}
}

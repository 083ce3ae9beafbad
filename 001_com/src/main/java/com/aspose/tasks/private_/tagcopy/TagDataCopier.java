/*
 * Fills a source tag's payload from explicitly passed data, or else from a target of the same
 * kind. It runs two independent checks in order, one for byte payloads and one for value arrays,
 * so a source that matches both kinds has both payloads replaced.
 */
package com.aspose.tasks.private_.tagcopy;

import com.aspose.tasks.private_.lang.TypeCasts;
import com.aspose.tasks.private_.tiff.color.TiffStripReader;
import com.aspose.tasks.private_.tiff.TiffTagValue;
import com.aspose.tasks.private_.tiffdata.ArrayTag;
import com.aspose.tasks.private_.tiffdata.UndefinedTag;

public class TagDataCopier
{
	// Explicit bytes or values take precedence; otherwise they are taken from the target when it has the same kind.
	public static void copyTagData(TiffStripReader source, TiffStripReader target, byte[] bytes, TiffTagValue[] values)
	{
		UndefinedTag undefined = TypeCasts.castTo(source, UndefinedTag.class);
		if (undefined != null)
		{
			byte[] data = bytes;
			if (data == null)
			{
				data = TypeCasts.isInstance(target, UndefinedTag.class) ? ((UndefinedTag)target).getBytes() : null;
			}

			// With no bytes passed and a target of another kind, data stays null and the source
			// payload is cleared.
			undefined.setBytes(data);
		}

		ArrayTag array = TypeCasts.castTo(source, ArrayTag.class);
		if (array != null)
		{
			TiffTagValue[] data = values;
			if (data == null)
			{
				data = TypeCasts.isInstance(target, ArrayTag.class) ? ((ArrayTag)target).getValues() : null;
			}

			array.setValues(data);
		}
	}
}

/*
 * Reads a property tree from raw bytes and copies selected numbered properties of its first
 * section onto an AttributeWriter under named attribute keys. loadAttributes builds and loads the
 * tree and calls applyProperties only when there is at least one section. Keys 3 to 8 are copied
 * as strings, key 9 is parsed as an integer, and keys 11 to 13 are converted to dates.
 */
package com.aspose.messages;

import com.aspose.tasks.private_.convert.DateTime;
import com.aspose.tasks.private_.convert.IntegerFormat;
import com.aspose.tasks.private_.runtime.ColorRounding;

import java.util.Map;

class AttributeParser {
	/**
	 * Each key is optional: a missing key leaves its attribute unwritten.
	 */
	private static void applyProperties(AttributeWriter writer, PropertyTree pt) {
		Map<Integer, String> mapProperties = ((PropertyHolder) pt.getSections().get(0)).getProperties();
		if (mapProperties.containsKey(3)) {
			writer.setAttribute(AttributeKeys.SUBJECT.getName(), mapProperties.get(3));
		}

		if (mapProperties.containsKey(4)) {
			writer.setAttribute(AttributeKeys.AUTHOR.getName(), mapProperties.get(4));
		}

		if (mapProperties.containsKey(5)) {
			writer.setAttribute(AttributeKeys.KEYWORDS.getName(), mapProperties.get(5));
		}

		if (mapProperties.containsKey(6)) {
			writer.setAttribute(AttributeKeys.COMMENTS.getName(), mapProperties.get(6));
		}

		if (mapProperties.containsKey(8)) {
			writer.setAttribute(AttributeKeys.LAST_AUTHOR.getName(), mapProperties.get(8));
		}

		if (mapProperties.containsKey(7)) {
			writer.setAttribute(AttributeKeys.TEMPLATE.getName(), mapProperties.get(7));
		}

		if (mapProperties.containsKey(9)) {
			writer.setAttribute(AttributeKeys.REVISION_NUMBER.getName(), IntegerFormat.parse(mapProperties.get(9)));
		}

		if (mapProperties.containsKey(11)) {
			// The stored value is cast to DateTime with ColorRounding.castTo and then turned into
			// a Date; keys 12 and 13 follow the same path.
			writer.setAttribute(AttributeKeys.LAST_PRINTED.getName(),
					ColorRounding.castTo(mapProperties.get(11), DateTime.class).toDate());
		}

		if (mapProperties.containsKey(12)) {
			writer.setAttribute(AttributeKeys.CREATED.getName(),
					ColorRounding.castTo(mapProperties.get(12), DateTime.class).toDate());
		}

		if (mapProperties.containsKey(13)) {
			writer.setAttribute(AttributeKeys.LAST_SAVED.getName(),
					ColorRounding.castTo(mapProperties.get(13), DateTime.class).toDate());
		}

	}

	public final void loadAttributes(AttributeWriter writer, byte[] data) {
		PropertyTree pt = new PropertyTree();
		pt.load(data);

		// An empty tree writes nothing; this check also keeps applyProperties from calling get(0)
		// on an empty section list.
		if (pt.getSections().size() <= 0) {
			return;
		} else {
			applyProperties(writer, pt);
		}

	}

}

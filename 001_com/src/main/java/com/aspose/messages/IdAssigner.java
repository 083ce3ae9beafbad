/*
 * Gives numeric ids to the items of fields and the members of groups, and copies key and kind-1
 * fields into groups. Both id passes start from the largest id found across items and members
 * together. They renumber only ids that are zero or already used, so new ids never collide with
 * existing ones. Each iterator is disposed in a finally block when it implements Disposable, even
 * if the loop throws.
 */
package com.aspose.messages;

import com.aspose.tasks.private_.collections.Dictionary;
import com.aspose.tasks.private_.lang.Disposable;
import com.aspose.tasks.private_.convert.EncoderKey;
import com.aspose.tasks.private_.convert.MathUtil;
import com.aspose.tasks.private_.convert.StringFormatter;
import com.aspose.tasks.private_.runtime.ColorRounding;

import java.util.Collections;
import java.util.Iterator;

class IdAssigner {
	static void assignFieldIds(AttributeWriter writer) {
		Dictionary seen = new Dictionary<>();
		// Numbering starts above the largest id among all items and members, not just among field
		// items.
		int next = maxId(writer);

		Iterator fields = writer.getShapeFactory().iterator();
		try {
			while (fields.hasNext()) {
				Field field = (Field) fields.next();
				if (field.getItems() == null) {
					continue;
				}

				Iterator items = field.getItems().iterateValues();
				try {
					while (items.hasNext()) {
						Item item = (Item) items.next();
						// Example: item ids 3, 0, 3 with a maximum of 3 become 3, 4, 5. A
						// renumbered id is above every existing id, so each key added to seen is
						// new.
						if (item.getId() == 0 || seen.containsKey(item.getId())) {
							next += 1;
							item.setId(next);
						}

						seen.addItem(Integer.valueOf(item.getId()), item);
					}
				} finally {
					if (ColorRounding.isInstanceOf(items, Disposable.class)) {
						((Disposable) items).dispose();
					}
				}
			}
		} finally {
			if (ColorRounding.isInstanceOf(fields, Disposable.class)) {
				((Disposable) fields).dispose();
			}
		}
	}

	static void assignBlockIds(AttributeWriter writer) {
		Dictionary seen = new Dictionary<>();
		int next = maxId(writer);

		Iterator groups = writer.getDrawingSettings().iterator();
		try {
			while (groups.hasNext()) {
				Group group = (Group) groups.next();
				// Groups with null or empty member lists are skipped. Members are renumbered the
				// same way as items, with a seen map of their own.
				if (group.getMembers() != null && group.getMembers().size() != 0) {
					Iterator members = group.getMembers().iterator();
					try {
						while (members.hasNext()) {
							Member member = (Member) members.next();
							if (member.getId() == 0 || seen.containsKey(member.getId())) {
								next += 1;
								member.setId(next);
							}

							seen.addItem(Integer.valueOf(member.getId()), member);
						}
					} finally {
						if (ColorRounding.isInstanceOf(members, Disposable.class)) {
							((Disposable) members).dispose();
						}
					}
				}
			}
		} finally {
			if (ColorRounding.isInstanceOf(groups, Disposable.class)) {
				((Disposable) groups).dispose();
			}
		}
	}

	/**
	 * Returns the largest id over every item in every field and every member in every group, or 0
	 * when there are none. Because max starts at 0, negative ids never lower the result below 0.
	 */
	private static int maxId(AttributeWriter writer) {
		int max = 0;

		Iterator fields = writer.getShapeFactory().iterator();
		try {
			while (fields.hasNext()) {
				Field field = (Field) fields.next();
				if (field.getItems() == null) {
					continue;
				}

				Iterator items = field.getItems().iterateValues();
				try {
					while (items.hasNext()) {
						max = MathUtil.max(((Item) items.next()).getId(), max);
					}
				} finally {
					if (ColorRounding.isInstanceOf(items, Disposable.class)) {
						((Disposable) items).dispose();
					}
				}
			}
		} finally {
			if (ColorRounding.isInstanceOf(fields, Disposable.class)) {
				((Disposable) fields).dispose();
			}
		}

		Iterator groups = writer.getDrawingSettings().iterator();
		try {
			while (groups.hasNext()) {
				Group group = (Group) groups.next();
				if (group.getMembers() != null && group.getMembers().size() != 0) {
					Iterator members = group.getMembers().iterator();
					try {
						while (members.hasNext()) {
							max = MathUtil.max(((Member) members.next()).getId(), max);
						}
					} finally {
						if (ColorRounding.isInstanceOf(members, Disposable.class)) {
							((Disposable) members).dispose();
						}
					}
				}
			}
		} finally {
			if (ColorRounding.isInstanceOf(groups, Disposable.class)) {
				((Disposable) groups).dispose();
			}
		}

		return max;
	}

	/**
	 Copies key and kind-1 fields into their matching groups, creating missing groups,
	 members and slots. Does nothing for format codes 4 and 7.

	 @param writer
	*/
	static void syncFields(AttributeWriter writer) {
		if (writer.getFileFormat().getFormatCode() == 4 || writer.getFileFormat().getFormatCode() == 7) {
			return;
		}

		Iterator fields = writer.getShapeFactory().iterator();
		try {
			while (fields.hasNext()) {
				Field field = (Field) fields.next();
				if (!(field.isKey() || field.getKind() == 1)) {
					continue;
				}

				Group group;

				// A non-empty key value takes precedence over the catalog id when looking up the
				// group.
				if (!StringFormatter.isNullOrEmpty(field.getKeyValue())) {
					group = Finder.find(writer.getDrawingSettings(), new ByKeyValue(field.getKeyValue()), Group.class);
				} else {
					group = Finder.find(writer.getDrawingSettings(), new ByCatalogId(field.getCatalogId()), Group.class);
				}

				// A missing group is created with the field's group name and appended to the
				// groups before its properties are filled in.
				if (group == null) {
					group = new Group();
					group.setName(field.getGroupName());
					writer.getDrawingSettings().add(group);
				}

				// An empty key value leaves the group's existing key value in place.
				if (!StringFormatter.isNullOrEmpty(field.getKeyValue())) {
					group.setKeyValue(field.getKeyValue());
				}

				group.setCatalogId(field.getCatalogId());
				group.setFieldName(field.getFieldName());
				group.setAlias(field.getAlias());
				group.setOrdinal(field.getOrdinal());
				group.setSortOrder(field.getSortOrder());

				// A field without items still reaches the slot step below.
				Iterator items = field.getItems() == null ? Collections.emptyIterator() : field.getItems().iterateValues();
				try {
					while (items.hasNext()) {
						Item item = (Item) items.next();
						// Members are matched on the item key's name together with its id. An
						// unmatched item becomes a new member via toMember, and the update steps
						// below are skipped.
						Member member = Finder.find(Member.class, group.getMembers(), new Key(item.getKey().getName(), item.getId()));

						if (member == null) {
							group.getMembers().add(item.toMember());
							continue;
						}

						member.setDescription(item.getDescription());

						// Only a positive item id replaces the member's id; zero or negative ids
						// keep it.
						if (item.getId() > 0) {
							member.setId(item.getId());
						}

						if (item.getId() > 0 && member.getId() != item.getId()) {
							member.setId(item.getId());
						}

						// The name is copied only when the item key differs from the member's key
						// and is not EncoderKey.EMPTY.
						if (EncoderKey.notEqual(item.getKey(), member.getKey()) && EncoderKey.notEqual(item.getKey(), EncoderKey.EMPTY)) {
							member.setName(item.getKey().getName());
						}
					}
				} finally {
					if (ColorRounding.isInstanceOf(items, Disposable.class)) {
						((Disposable) items).dispose();
					}
				}

				// A slot is added only when the group has none, with its code taken from the
				// field's data type, so existing slots are kept.
				if (group.getSlots().size() == 0) {
					int code = TypeUtil.codeOf(field.getDataType());
					Slot slot = new Slot();
					slot.setCode(code);
					group.getSlots().add(slot);
				}
			}
		} finally {
			if (ColorRounding.isInstanceOf(fields, Disposable.class)) {
				((Disposable) fields).dispose();
			}
		}
	}
}

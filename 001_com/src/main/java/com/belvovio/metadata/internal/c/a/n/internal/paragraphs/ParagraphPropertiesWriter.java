/*
 * Serializes one ParagraphProperties into a single tag-collection entry and gathers the ids of its
 * child objects alongside it. Borders and tab stops come first, each child written through its own
 * writer, then the scalar fields as tagged values, then the hints. Null values and a flag byte
 * with neither bit 1 nor bit 2 set are left out. The child id list lists the borders first and
 * then each tab stop, in the order their tags were added.
 */
package com.belvovio.metadata.internal.c.a.n.internal.paragraphs;

import com.belvovio.metadata.internal.thirdparty.vendor.notes.internal.operators.Arithmetic;
import com.belvovio.metadata.internal.thirdparty.vendor.notes.internal.identity.Guid;
import com.belvovio.metadata.internal.thirdparty.vendor.notes.internal.fileDataStore.Tag;
import com.belvovio.metadata.internal.thirdparty.vendor.notes.internal.fileDataStore.TagCollection;
import com.belvovio.metadata.internal.thirdparty.vendor.notes.system.collections.Generic.IGenericList;
import com.belvovio.metadata.internal.thirdparty.vendor.notes.system.collections.Generic.List;

class ParagraphPropertiesWriter extends ContentWriter<ParagraphProperties>
{
		public ParagraphPropertiesWriter(IfdWriter ifdWriter)
		{
			super(ifdWriter);
		}

		@Override
		public void write(ParagraphProperties content)
		{
			List<Guid> guids = new List<Guid>();

			List<Tag> tags = new List<Tag>();
			writeBorders(tags, guids, content.getBorders());
			writeTabs(tags, guids, content.getTabs(), content.getTabStops());

			tags.addItem(TagValueFactory.newDoubleEntry(7546, content.getDate()));
			writeBorderValue(tags, 7300, content.getRightIndent());
			writeBorderValue(tags, 7230, content.getLeftIndent());
			// The whole byte is stored, but only when bit 1 or 2 is set. Flags 0x01 is left out
			// and reads back as 0, which still equals the original under the mask-6 comparison.
			if (Arithmetic.bitwiseAnd(content.getFlags(), 6) != 0)
				tags.addItem(TagValueFactory.newByteEntry(13431, content.getFlags()));
			writeBoolean(tags, 7390, content.isAutoSpacing());
			writeBoolean(tags, 7168, content.isKeepTogether());
			writeBoolean(tags, 7304, content.isKeepWithNext());
			writeBoolean(tags, 7436, content.isSuppressLineNumbers());
			writeBoolean(tags, 7348, content.isOutlineHidden());
			writeBoolean(tags, 7349, content.isPageBreakBefore());
			writeBoolean(tags, 7303, content.isWidowControl());
			// Alignment is always written, even when it is zero.
			tags.addItem(TagValueFactory.newShortEntry(7422, content.getAlignment()));
			if (content.getName() != null)
				tags.addItem(TagValueFactory.newStringEntry(content.getName()));
			if (content.getStyleName() != null)
				tags.addItem(TagValueFactory.newTextEntry(7202, content.getStyleName()));
			if (content.getLineSpacingExact() != null)
				tags.addItem(TagValueFactory.newFloatEntry(13360, content.getLineSpacingExact()));
			if (content.getSpaceBefore() != null)
				tags.addItem(TagValueFactory.newFloatEntry(13358, content.getSpaceBefore()));
			if (content.getSpaceAfter() != null)
				tags.addItem(TagValueFactory.newFloatEntry(13359, content.getSpaceAfter()));
			// Hints are added last, after every scalar tag, and may add more child ids before the
			// entry is emitted with its type code.
			writeHints(tags, guids, content.getChildTags());

			((IfdWriter)getWriter()).writeEntry(new TagCollection(tags), content.getId(), 393230L, guids);
		}

		private void writeBorders(List<Tag> tags, List<Guid> childContentIds, Borders borders)
		{
			if (borders == null)
				return;

			// A marker tag with no value; the borders content is written as a separate child
			// entry, identified by the id added next.
			tags.addItem(TagValueFactory.newNullEntry(13356));

			childContentIds.addItem(borders.getId());

			new BordersWriter(getWriter()).write(borders);
		}

		private void writeTabs(List<Tag> tags, List<Guid> childContentIds, IGenericList<TabStop> tabStops, int[] tabStopsArray)
		{
			// With no TabStop objects, the method returns before the int array is checked, so tab
			// positions alone are never written.
			if (tabStops.size() == 0)
				return;

			tags.addItem(TagValueFactory.newLongIntEntry(7699, Arithmetic.combineBits(tabStops.size(), 9)));

			for (TabStop tab : tabStops)
			{
				// Each tab's id is added in list order, and then that tab is written through its
				// own TabStopWriter.
				childContentIds.addItem(tab.getId());

				new TabStopWriter(getWriter()).write(tab);
			}

			if (tabStopsArray.length > 0)
				tags.addItem(TagValueFactory.newIntArrayEntry(7698, tabStopsArray));
		}
}

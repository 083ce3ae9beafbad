/*
 * Gives paragraph readers a way to turn a property array into ParagraphHint objects. readTags
 * keeps only the array items that carry a property set and passes each to readTag, which walks
 * that set and fills one hint by property id. A metafile property takes the next id from the
 * shared pending-id queue, so such properties must appear in the same order as their queued ids.
 * Ids with no case go to processUnknownProperty.
 */
package com.belvovio.metadata.internal.c.a.n.internal.paragraphs;

import com.belvovio.metadata.internal.thirdparty.vendor.notes.internal.arrays2.PointF2;
import com.belvovio.metadata.internal.arrays2.StringUtils;
import com.belvovio.metadata.internal.thirdparty.vendor.notes.internal.arrays2.TagPredicate;
import com.belvovio.metadata.internal.c.a.n.internal.drawing.Color2;
import com.belvovio.metadata.internal.thirdparty.vendor.notes.internal.operators.Arithmetic;
import com.belvovio.metadata.internal.thirdparty.vendor.notes.internal.identity.Guid;
import com.belvovio.metadata.internal.thirdparty.vendor.notes.internal.fileDataStore.Tag;
import com.belvovio.metadata.internal.thirdparty.vendor.notes.system.collections.Generic.IGenericList;
import com.belvovio.metadata.internal.thirdparty.vendor.notes.system.collections.Generic.List;

import java.util.Iterator;

abstract class ParagraphContentReader<T extends Element2> extends ContentReader<T>
{
		protected ParagraphContentReader(ReadContext context, ReaderOptions options, Guid id)
		{
			super(context, options, id);
		}

		protected final IGenericList<ParagraphHint> readTags(Tag tag)
		{
			List<ParagraphHint> tags = new List<ParagraphHint>();
			// A tag without a property array gives an empty list, never null.
			if (tag.getPropertyArray() == null)
				return tags;
			Iterator iterator = EnumerableHelper.where(tag.getPropertyArray().getItems(), new TagPredicate<Tag>()
			{
				@Override
				public boolean matches(Tag item)
				{
					return item.getPropertySet() != null;
				}
			}).iterator();
			while (iterator.hasNext())
				tags.addItem(readTag((Tag) iterator.next()));
			return tags;
		}

		private ParagraphHint readTag(Tag tag)
		{
			ParagraphHint hint = new ParagraphHint();
			Iterator iterator = tag.getPropertySet().getProperties().iterator();
			while (iterator.hasNext())
			{
				Tag t = (Tag) iterator.next();
				switch (t.getPropertyId().getValue())
				{
					case 13411:
						int hLevel = PropertyValues.readInt32(t);
						// Only levels 100 to 105 are kept; any other value leaves the level unset.
						if(hLevel > 99 && hLevel < 106)
							hint.setLevel(hLevel);
						break;
					case 13412:
						hint.setRecordType(PropertyValues.readInt32(t));
						break;
					case 13415:
						hint.setExtendedFlags(ExtendedFlags.fromProperty(t));
						break;
					case 13419:
						hint.setCreationTime(PropertyValues.readDouble(t));
						break;
					case 13422:
						hint.setModificationTime(PropertyValues.readDouble(t));
						break;
					case 13423:
						PointF2 fileTime=PropertyValues.readDouble(t);
						// A time not later than DateUnit.MIN_VALUE is dropped, and the completion
						// time stays unset.
						if (PointF2.greaterThan(fileTime, DateUnit.MIN_VALUE))
							hint.setCompletionTime(fileTime);
						break;
					case 13424:
						hint.setRecord(MetafileRecord.fromProperty(t));
						break;
					case 13448:
						Element2[] tHolder = new Element2[]{null};
						// The id is dequeued whether or not the load succeeds, so each such
						// property uses up exactly one queued id.
						boolean metaFileExists = getLoader().tryLoadObject((Guid) getPendingIds().dequeue(), tHolder, getOptions(), 1179715L);
						Element2 tag_metafile = tHolder[0];
						if (metaFileExists)
						{
							hint.setMetafile(Arithmetic.safeCast(tag_metafile, MetafileLoader.class));

							// A loaded object that is not a MetafileLoader casts to null and is
							// reported as a corrupt file.
							if (hint.getMetafile() == null)
								throw ExceptionFactory.newFileCorruptedWithMessage("The tag is corrupt");

						}
						else
						{
							// When nothing loads, a placeholder stands in, with a fresh id, empty
							// colors, an empty label and icon 0, so the hint still gets a
							// metafile.
							hint.setMetafile(new MetafileLoader(Guid.newGuid()));
							hint.getMetafile().setForeColor(Color2.EMPTY.toArgb());
							hint.getMetafile().setLabel(StringUtils.EMPTY);
							hint.getMetafile().setIcon(0);
							hint.getMetafile().setBackColor(Color2.EMPTY.toArgb());
						}
						break;
					case 13427:
						// This id is skipped silently instead of being passed on as unknown.
						break;
					default:
						processUnknownProperty(t);
						break;
				}
			}
	
			return hint;
		}
}

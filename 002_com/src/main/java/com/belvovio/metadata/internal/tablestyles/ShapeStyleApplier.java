/*
 * Copies style data between styled drawing elements and their markup nodes in both directions,
 * choosing the element kind through a fixed chain of type checks. Reading takes a reader node,
 * casts it to the source kind that matches the element, and lets that kind's applier fill the
 * element. It then adds the node's tag names to the element's tag items. Writing hands the element
 * to the matching applier's write method. It then appends the element's tag item values to the
 * target list of the first extension.
 */
package com.belvovio.metadata.internal.tablestyles;

import java.util.Iterator;
import com.belvovio.metadata.internal.c.a.s.ms.System.Disposable;
import com.belvovio.metadata.internal.convert.TypeConverter;
import com.belvovio.metadata.internal.c.a.s.exceptions.DuplicateElementException;
import com.belvovio.metadata.internal.c.a.s.internal.markup.ChartElementBase;
import com.belvovio.metadata.internal.c.a.s.internal.markup.ChartSource;
import com.belvovio.metadata.internal.c.a.s.internal.markup.ContourSource;
import com.belvovio.metadata.internal.c.a.s.internal.markup.EffectParams;
import com.belvovio.metadata.internal.c.a.s.internal.markup.FillSource;
import com.belvovio.metadata.internal.c.a.s.internal.markup.GroupSource;
import com.belvovio.metadata.internal.c.a.s.internal.markup.ImageSource;
import com.belvovio.metadata.internal.c.a.s.internal.markup.TableSource;
import com.belvovio.metadata.internal.c.a.s.internal.markup.TagList;
import com.belvovio.metadata.internal.c.a.s.internal.markup.TextSource;
import com.belvovio.metadata.internal.c.a.s.internal.markup.TransformSource;
import com.belvovio.metadata.internal.c.a.s.internal.markup.VmlChild;

class ShapeStyleApplier
{
  /**
   * Reads one element from its markup node. Only the branch for the element's kind runs, and the
   * reader must be of the matching source kind for the cast to succeed. Every branch also takes
   * the node's effect parameters, which supply the tag names read at the end.
   */
  public static void loadTagItems(StyledElement element, ChartElementBase reader, TagContext tagContext)
  {
    EffectParams effectParams = null;

    // The checks run in a fixed order and the first match wins. An element that is, say, both
    // transformable and a fill element is handled only as a transform.
    if (TypeConverter.isInstanceOf(element, TransformableElement.class)) {
      TransformSource ts = (TransformSource)TypeConverter.castTo(reader, TransformSource.class);
      effectParams = ts.getEffectSource();
      ColorTransforms.applyTransform((TransformableElement)element, ts);
    } else if (TypeConverter.isInstanceOf(element, ContourElement.class)) {
      ContourSource cs = (ContourSource)TypeConverter.castTo(reader, ContourSource.class);
      effectParams = cs.getEffectSource();
      ContourStyleApplier.apply((ContourElement)element, cs, tagContext);
    } else if (TypeConverter.isInstanceOf(element, FillElement.class)) {
      FillSource fs = (FillSource)TypeConverter.castTo(reader, FillSource.class);
      effectParams = fs.getEffectSource();
      FillStyleApplier.apply((FillElement)element, fs);
    } else if (TypeConverter.isInstanceOf(element, TextElement.class)) {
      TextSource ts = (TextSource)TypeConverter.castTo(reader, TextSource.class);
      effectParams = ts.getEffectSource();
      TextStyleApplier.apply((TextElement)element, ts);
    } else if (TypeConverter.isInstanceOf(element, ImageElement.class)) {
      ImageSource effectParams2 = (ImageSource)TypeConverter.castTo(reader, ImageSource.class);
      effectParams = effectParams2.getEffectSource();
      ImageStyleApplier.apply((ImageElement)element, effectParams2);
    } else if (TypeConverter.isInstanceOf(element, TableElement.class)) {
      TableSource ts = (TableSource)TypeConverter.castTo(reader, TableSource.class);
      effectParams = ts.getEffectSource();
      TableStyleApplier.apply((TableElement)element, ts);
    } else if (TypeConverter.isInstanceOf(element, ChartElement.class)) {
      ChartSource ts = (ChartSource)TypeConverter.castTo(reader, ChartSource.class);
      effectParams = ts.getEffectSource();
      ChartStyleApplier.apply((ChartElement)element, ts);
    } else if (TypeConverter.isInstanceOf(element, GroupElement.class)) {
      GroupSource gs = (GroupSource)TypeConverter.castTo(reader, GroupSource.class);
      effectParams = gs.getEffectSource();
      GroupStyleApplier.apply((GroupElement)element, gs);
    } else {
      // Any element of none of the eight listed kinds stops the read here, before any tag items
      // are added.
      throw new DuplicateElementException();
    }

    // Tag names are added in the order the tag list returns them, one TagItem per name. A missing
    // tag list adds nothing.
    if ((effectParams.getTagList() != null) && (effectParams.getTagList().getTagNames().length > 0))
      for (String tagName : effectParams.getTagList().getTagNames()) {
        TagItem tagItem = TagItem.of(tagName);
        element.getTagItems().addItem(tagItem);
      }
  }

  /**
   * The mirror of loadTagItems for writing. The same type order picks the writer, so an element is
   * written by the same applier that read it.
   */
  public static void applyTagItems(StyledElement element, VmlChild.NamedObjectFactory owner, EffectParams[] extensions)
  {
    if (TypeConverter.isInstanceOf(element, TransformableElement.class))
      ColorTransforms.writeTransform((TransformableElement)element, owner, extensions);
    else if (TypeConverter.isInstanceOf(element, ContourElement.class))
      ContourStyleApplier.write((ContourElement)element, owner, extensions);
    else if (TypeConverter.isInstanceOf(element, FillElement.class))
      FillStyleApplier.write((FillElement)element, owner, extensions);
    else if (TypeConverter.isInstanceOf(element, TextElement.class))
      TextStyleApplier.write((TextElement)element, owner, extensions);
    else if (TypeConverter.isInstanceOf(element, ImageElement.class))
      ImageStyleApplier.write((ImageElement)element, owner, extensions);
    else if (TypeConverter.isInstanceOf(element, TableElement.class))
      TableStyleApplier.write((TableElement)element, owner, extensions);
    else if (TypeConverter.isInstanceOf(element, ChartElement.class))
      ChartStyleApplier.write((ChartElement)element, owner, extensions);
    else if (TypeConverter.isInstanceOf(element, GroupElement.class))
      GroupStyleApplier.write((GroupElement)element, owner, extensions);
    else {
      throw new DuplicateElementException();
    }

    // Runs only after the type-specific writer has finished, so the tag values are added after
    // anything that writer put in place.
    flushTagItems(element, extensions);
  }

  /**
   * Copies the value of each of the element's tag items into the target list of the first
   * extension, keeping the element's item order.
   */
  private static void flushTagItems(StyledElement element, EffectParams[] extensions)
  {
    // The early return means an element without tag items never indexes the extensions, so an
    // empty array is accepted only in that case.
    if (element.getTagItems().size() <= 0) {
      return;
    }
    TagList tagList = extensions[0].getTargetList();
    Iterator iterator = element.getTagItems().getEnumerator();
    try {
      while (iterator.hasNext())
        tagList.add(((TagItem)iterator.next()).getValue());
    } finally {
      // The iterator is disposed even when adding a value throws, but only if it implements
      // Disposable.
      if (TypeConverter.implementsInterface(iterator, Disposable.class)) {
        ((Disposable)iterator).dispose();
      }
    }
  }
}

package com.belvovio.metadata.internal.c.a.b.internal.streams;

import com.belvovio.metadata.internal.imaging.core.shared.internal.generic.IterableCollection;
import com.belvovio.metadata.internal.collections.dictionaries.PointList;
import com.belvovio.metadata.internal.imaging.core.shared.internal.runtime.ObjectConverter;
import com.belvovio.metadata.internal.imaging.core.shared.internal.system.CloseableIterator;
import com.belvovio.metadata.internal.imaging.core.shared.internal.enumeration.Enumerable;
import com.belvovio.metadata.internal.imaging.core.shared.internal.enumeration.Enumerator;
import java.util.Iterator;

/**
 Helpers for iterable
 */
public class IteratorArrays{

  /**
   Enumerates through enumerable and returns resulting lenght.

   @param source Specified enumerable.
   @return Number of elements in collection.
   */
  public static int count(Enumerable source) {
    // A null source counts as zero elements instead of throwing.
    int result = 0;
    if (source == null) {
      return result;
    }

    Enumerator iterator = source.getEnumeratorInterface();
    while (iterator.hasNext()) {
      iterator.next();
      result++;
    }
    return result;
  }

  /**
   Filters enumerable using predicate and stores filtered values in new array.
   @param type Element type.
   @param source Iterator.
   @param predicate Predicate.
   @return Array.
   */
  public static <T> T[] filterToArray(Class<T> type, IterableCollection<T> source, Predicate<T> predicate) {
    PointList<T> result = new PointList<T>();
    Iterator<T> iterator = source.getEnumeratorBase();
    try {
      while (iterator.hasNext()) {
        T element = iterator.next();
        if (predicate.matches(element)) {
          result.addItem(element);
        }
      }
    } finally {
      // Runs in finally so the iterator is closed even when the predicate throws. Only
      // CloseableIterator instances get closed.
      if (ObjectConverter.isIteratorOf(iterator, CloseableIterator.class)) {
        ((CloseableIterator)iterator).close();
      }
    }
    // The array is sized from the filtered list, so it holds only the matching elements in source
    // order.
    return toArray(type, result);
  }

  /**
   Enumerates through enumerable and stores all elements in the new array.
   @param type Element type.
   @param source Iterator.
   @return Array.
   */
  public static <T> T[] toArray(Class<T> type, IterableCollection<T> source) {
    // The length comes from counting the source first. The source is therefore walked twice and
    // must give the same elements both times, or the fill loop below will not match the array
    // size.
    Object[] result = ObjectConverter.newArray(type, count(source));
    int count = 0;
    Iterator<T> iterator = source.getEnumeratorBase();
    try {
      while (iterator.hasNext()) {
        T e = iterator.next();
        result[count++] = e;
      }
    } finally {
      // Closes the iterator even if filling the array throws.
      if (ObjectConverter.isIteratorOf(iterator, CloseableIterator.class)) {
        ((CloseableIterator)iterator).close();
      }
    }
    return (T[])result;
  }
}

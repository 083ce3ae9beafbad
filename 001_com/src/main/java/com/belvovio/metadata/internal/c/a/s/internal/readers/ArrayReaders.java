/*
 * Reads fixed-count arrays of descriptors, elements and data objects, each by calling one
 * factory's read once per slot, so items come back in stream order. Counts are read as unsigned
 * 32-bit values, and readObjectsByCount widens an int count the same way before delegating.
 */
package com.belvovio.metadata.internal.c.a.s.internal.readers;

import com.belvovio.metadata.internal.external.dotnet.shared.internal.factories.DataObjectFactory;
import com.belvovio.metadata.internal.external.dotnet.shared.internal.factories.DescriptorFactory;
import com.belvovio.metadata.internal.external.dotnet.shared.internal.factories.ElementFactory;
import com.belvovio.metadata.internal.external.dotnet.shared.internal.io.BinaryReader;
import com.belvovio.metadata.internal.external.dotnet.shared.internal.model.DataObject;
import com.belvovio.metadata.internal.external.dotnet.shared.internal.model.Descriptor;
import com.belvovio.metadata.internal.external.dotnet.shared.internal.model.Element;

public class ArrayReaders {
   // Counts are unsigned 32-bit values.
   public static Descriptor[] readDescriptors(long count, BinaryReader reader) {
      // The mask keeps the low 32 bits, so -1L becomes 4294967295, which turns negative again in
      // the int cast and makes array creation throw; a zero count returns an empty array without
      // touching the reader.
      Descriptor[] result = new Descriptor[(int)(count & 4294967295L)];
      DescriptorFactory factory = new DescriptorFactory();

      for(int index = 0; index < result.length; ++index) {
         result[index] = (Descriptor)factory.read(reader);
      }

      return result;
   }

   public static Element[] readElements(long count, BinaryReader reader) {
      Element[] result = new Element[(int)(count & 4294967295L)];
      ElementFactory factory = new ElementFactory();

      for(int index = 0; index < result.length; ++index) {
         result[index] = (Element)factory.read(reader);
      }

      return result;
   }

   public static DataObject[] readObjects(long count, BinaryReader reader) {
      DataObject[] result = new DataObject[(int)(count & 4294967295L)];
      DataObjectFactory factory = new DataObjectFactory();

      for(int index = 0; index < result.length; ++index) {
         result[index] = (DataObject)factory.read(reader);
      }

      return result;
   }

   public static DataObject[] readObjectsByCount(int count, BinaryReader reader) {
      // Widening with the mask makes a negative int count its unsigned value, e.g. -1 becomes
      // 4294967295.
      return readObjects((long)count & 4294967295L, reader);
   }
}

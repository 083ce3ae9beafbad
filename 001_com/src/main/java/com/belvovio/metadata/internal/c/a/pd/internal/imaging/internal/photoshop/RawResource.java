/*
 * Holds a four-byte section name and writes it as a resource payload after the inherited header.
 * It can be built from a section code, looked up in a static table of four names and encoded as
 * Latin-1, or from raw bytes that must be exactly four long. getSectionType reverses the lookup by
 * scanning that table for the decoded name. The payload is final, so an instance never changes
 * after construction.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.photoshop;

import com.belvovio.metadata.internal.c.a.pd.internal.colors.DataStream;
import com.belvovio.metadata.internal.c.a.pd.internal.core.Disposable;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.common.StringHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.errors.ImagingException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.generics.Dictionary2;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.resources.ResourceBlock;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.runtime.ValueConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.text.EncodingFactory;

import java.util.Iterator;

public class RawResource extends ResourceBlock {
   public static final int TYPE_ID = 1819177842;
   private static final Dictionary2<String> sectionNames = new Dictionary2<String>();
   private final byte[] data;

   public RawResource(int type) {
      // Code 4, the Unknown value, has no table entry and is rejected here.
      if(type == 4) {
         throw new ImagingException("You can not create lnsr with Unknown type value");
      } else {
         this.data = EncodingFactory.getEncoding("Latin1").getBytes(sectionNames.getValue(type));
      }
   }

   public RawResource(byte[] data) {
      // Only a 4-byte payload is accepted; for example a 3- or 5-byte array throws.
      if(data.length != 4) {
         throw new com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.Exception("Invalid lnsr Resource value");
      } else {
         this.data = data;
      }
   }

   @Override
   public int getSignature() {
      return 943868237;
   }

   @Override
   public int getId() {
      return 1819177842;
   }

   public final byte[] getData() {
      return this.data;
   }

   public final int getSectionType() {
      // Latin-1 maps each byte to one character, so bytes from the code constructor decode back to
      // the same name.
      String name = EncodingFactory.getEncoding("Latin1").getString(this.data, 0, this.data.length);
      Iterator iterator = sectionNames.iterator();

      try {
         Dictionary2.Entry entry;
         do {
            if(!iterator.hasNext()) {
               // No name matched, so return 4, the Unknown code.
               return 4;
            }

            entry = (Dictionary2.Entry)iterator.next();
         } while(!StringHelper.equalsNullSafe((String)entry.getValue(), name));

         return entry.getKey();
      } finally {
         // Runs on both the match and no-match returns, disposing the iterator only when it is
         // Disposable.
         if(ValueConverter.isInstance(iterator, Disposable.class)) {
            ((Disposable)iterator).dispose();
         }

      }
   }

   @Override
   public int getLength() {
      int size = 0;
      if(this.data != null) {
         size += this.data.length;
      }

      return size;
   }

   @Override
   public int getDataSize() {
      return 6;
   }

   @Override
   public void writeData(DataStream stream, int mode) {
      this.write(stream);
      stream.write(this.data);
   }

   static {
      sectionNames.add(0, "rend");
      sectionNames.add(1, "cont");
      sectionNames.add(2, "bgnd");
      sectionNames.add(3, "layr");
   }
}

package com.belvovio.metadata.internal.mime;

import com.belvovio.metadata.internal.mime.internal.binary.BinaryReader;
import com.belvovio.metadata.internal.c.a.e.internal.convert.CharArrayCopy;
import com.belvovio.metadata.internal.c.a.e.internal.convert.StringHelper;
import com.belvovio.metadata.internal.c.a.e.internal.encoding.Encoding;
import com.belvovio.metadata.internal.mime.system.BitConverter;
import com.belvovio.metadata.internal.mime.system.DateTime;
import com.belvovio.metadata.internal.arrays.system.SystemArray;
import com.belvovio.metadata.internal.mime.system.io.MemoryStream;
import com.belvovio.metadata.internal.mime.system.exceptions.InvalidOperationException;

public final class DirectoryEntry {
   private String name;
   private String comment;
   private DateTime creationTime = new DateTime();
   private DateTime lastWriteTime = new DateTime();
   private DateTime lastAccessTime = new DateTime();
   private DateTime changeTime = new DateTime();
   private boolean enabled;
   private String title;
   private String contents;

   public final void setName(String name) {
      this.name = name;
   }

   void exportCreationTime(DateTime dateTime) {
      dateTime.copyTo(this.creationTime);
   }

   void exportLastWriteTime(DateTime dateTime) {
      dateTime.copyTo(this.lastWriteTime);
   }

   void exportLastAccessTime(DateTime dateTime) {
      dateTime.copyTo(this.lastAccessTime);
   }

   public final String getComment() {
      return this.comment;
   }

   public final void setComment(String comment) {
      this.comment = comment;
   }

   DateTime getChangeTime() {
      return this.changeTime;
   }

   void exportChangeTime(DateTime dateTime) {
      dateTime.copyTo(this.changeTime);
   }

   public final void setTitle(String title) {
      this.title = title;
   }

   final void setEnabled(boolean enabled) {
      this.enabled = enabled;
   }

   final void parseContents(byte[] data) {
      if (data == null) {
         this.contents = StringHelper.empty;
      } else {
         String text = StringHelper.empty;
         BinaryReader reader = new BinaryReader(new MemoryStream(data));

         try {
            short tag = reader.readInt16();
            int count = reader.readInt32();
            if (tag == 258) {
               if (count < 0 || count > reader.getBaseStream().getLength() - reader.getBaseStream().getPosition()) {
                  throw new InvalidOperationException();
               }

               byte[] entryTypes = new byte[count];
               for (int i = 0; i < count; ++i) {
                  entryTypes[i] = (byte) reader.readInt32();
                  byte[] valueBytes = reader.readBytes(reader.readByte());
                  String value = Encoding.getASCII().getString(valueBytes);
                  reader.readBytes(reader.readByte());
                  byte length = reader.readByte();
                  if (length != 0) {
                     reader.readBytes(length);
                  }

                  reader.readBytes(reader.readByte());
                  reader.readBytes(29);
                  text = StringHelper.format(
                     StringHelper.equalsOrdinal(text, StringHelper.empty)
                        ? StringDecoder.decode(new byte[]{})
                        : StringDecoder.decode(new byte[]{}),
                     new Object[]{text, value}
                  );
               }
            }

            if (reader.getBaseStream().getPosition() < reader.getBaseStream().getLength()) {
               text = "";
               if (reader.readInt16() == 260) {
                  for (int i = 0; i < count; ++i) {
                     int charCount = reader.readByte();
                     byte[] valueBytes = reader.readBytes(charCount * 2);
                     String value = Encoding.getUnicode().getString(valueBytes);
                     text = StringHelper.format(
                        StringHelper.equalsOrdinal(text, StringHelper.empty)
                           ? StringDecoder.decode(new byte[]{})
                           : StringDecoder.decode(new byte[]{}),
                        new Object[]{text, value}
                     );
                     reader.readBytes(reader.readByte() * 2);
                  }
               }
            }
         } finally {
            if (reader != null) {
               reader.dispose();
            }
         }

         this.contents = text;
      }
   }

   // Times are stored as 32-bit counts from 1601-01-01; the value 1525252320 marks an unset time.
   final void parseHeader(byte[] data) {
      long flags = BitConverter.toUInt32(data, 4);
      if ((flags & 32L) == 32L) {
         byte[] nameBytes = new byte[512];
         CharArrayCopy.copy(SystemArray.wrap(data), 12, SystemArray.wrap(nameBytes), 0, 512);
         this.name = StringHelper.trimEndChars(Encoding.getUnicode().getString(nameBytes), new char[]{'\u0000'});
      }

      if ((flags & 8L) == 8L) {
         int minutes = BitConverter.toInt32(data, 524);
         if (minutes == 1525252320) {
            DateTime.MIN_VALUE.copyTo(this.creationTime);
         } else {
            new DateTime(1601, 1, 1).cloneValue().getDate().addMinutes(minutes).toLocalTime().copyTo(this.creationTime);
         }
      }

      if ((flags & 16L) == 16L) {
         int minutes = BitConverter.toInt32(data, 528);
         if (minutes == 1525252320) {
            DateTime.MIN_VALUE.copyTo(this.lastWriteTime);
         } else {
            new DateTime(1601, 1, 1).cloneValue().getDate().addMinutes(minutes).toLocalTime().copyTo(this.lastWriteTime);
         }
      }

      if ((flags & 64L) == 64L
         && BitConverter.toInt32(data, 536) == 1
         && (flags & 128L) == 128L) {
         int minutes = BitConverter.toInt32(data, 532);
         if (minutes == 1525252320) {
            DateTime.MIN_VALUE.copyTo(this.lastAccessTime);
         } else {
            new DateTime(1601, 1, 1).cloneValue().getDate().addMinutes(minutes).toLocalTime().copyTo(this.lastAccessTime);
         }
      }
   }
}

/*
 * Keeps a set of strings without storing them in plain form: each string is normalized, encoded
 * and XOR-masked with a random key drawn for this instance. computeKey makes two masked copies.
 * One is hashed by ByteHasher to pick a bucket in the dictionary, and the other is stored in that
 * bucket. add appends the stored copy, while contains runs find, which compares it byte by byte
 * with the bucket's entries. The key is drawn once in initialize, so lookups match only values
 * added through the same instance.
 */
package com.belvovio.metadata.internal.zip;

import com.belvovio.metadata.internal.zip.private_.collections.Dictionary;
import com.belvovio.metadata.internal.c.a.z.private_.collections.ObjectList;
import com.belvovio.metadata.internal.zip.private_.ms.System.Text.Encoding;
import com.belvovio.metadata.internal.zip.private_.system.Environment;
import com.belvovio.metadata.internal.c.a.z.private_.array.IDisposable;
import com.belvovio.metadata.internal.zip.private_.system.Random;
import com.belvovio.metadata.internal.c.a.z.private_.array.StringHelper;
import java.util.Iterator;

final class HashedStringCache {
   /**
    * Minimum and maximum key length, then minimum and maximum key byte, all as ints; the bytes are
    * kept unsigned, so (byte)254 becomes 254 rather than -2.
    */
   private int[] parameters;
   private byte[] key;
   /**
    * Maps a bucket hash to the masked arrays that share it; different strings with the same hash
    * are told apart by comparing masked bytes.
    */
   private Dictionary<Integer, ObjectList<byte[]>> cache;

   HashedStringCache() {
      this(37, 171, (byte)10, (byte)254);
   }

   private HashedStringCache(int minKeyLength, int maxKeyLength, byte minKeyByte, byte maxKeyByte) {
      this.parameters = new int[]{minKeyLength, maxKeyLength, minKeyByte & 255, maxKeyByte & 255};
      this.initialize();
   }

   final void add(Ref<String> value) {
      RefPair entry = new RefPair(0, (Object)null);
      this.computeKey(value, entry);
      boolean found = false;
      ObjectList[] bucketHolder = new ObjectList[]{null};
      boolean hasBucket = this.cache.tryGetValue((Integer)entry.first, bucketHolder);
      ObjectList bucket = bucketHolder[0];
      if (hasBucket) {
         found = containsBytes(bucket, entry);
      }

      // A bucket is created and registered for the first value with a given hash; later values
      // with that hash reuse it, and a value already found is not appended.
      if (null == bucket) {
         bucket = new ObjectList();
         this.cache.add((Integer)entry.first, bucket);
      }

      if (!found) {
         bucket.add((byte[])entry.second);
      }

   }

   private void find(Ref<String> value, Ref<Integer> result) {
      RefPair entry = new RefPair(0, (Object)null);
      // Wraps the string in a fresh Ref, so computeKey works on its own holder rather than the
      // caller's.
      this.computeKey(new Ref<String>(value.value), entry);
      result.value = 0;
      ObjectList[] bucketHolder = new ObjectList[]{null};
      boolean missing = !this.cache.tryGetValue((Integer)entry.first, bucketHolder);
      ObjectList bucket = bucketHolder[0];
      if (!missing) {
         Iterator iterator = bucket.getEnumerator();

         try {
            while(iterator.hasNext()) {
               byte[] candidate = (byte[])iterator.next();
               // Only candidates of equal length are compared; any differing byte resets the
               // result to 0, and the scan moves on to the next candidate.
               if (((byte[])entry.second).length == candidate.length) {
                  // A match is reported as a random non-zero value
                  result.value = (new Random(Environment.getTickCount())).next(37, 171);

                  for(int index = 0; index < candidate.length; ++index) {
                     if ((candidate[index] & 255) != (((byte[])entry.second)[index] & 255)) {
                        result.value = 0;
                        break;
                     }
                  }

                  if (0 != result.value) {
                     break;
                  }
               }
            }
         } finally {
            // The enumerator is disposed even if the scan throws.
            if (iterator != null) {
               ((IDisposable)iterator).dispose();
            }

         }

      }
   }

   final boolean contains(String value) {
      Ref result = new Ref(0);
      this.find(new Ref<String>(value), result);
      return 0 != (Integer)result.value;
   }

   // Masks the value with the key twice: one copy yields the bucket hash, the other is stored for comparison
   private void computeKey(Ref<String> value, RefPair<Integer, byte[]> entry) {
      byte[] bytes = Encoding.getDefault().getBytes(StringHelper.normalize((String)value.value));
      byte[] hashInput = new byte[bytes.length];
      byte[] masked = new byte[bytes.length];

      for(int index = 0; index < hashInput.length; ++index) {
         // The two copies use the key offset by one position, wrapping around it; with a 37-byte
         // key, index 36 of the stored copy uses key byte 0. The key stays fixed, so equal input
         // always gives the same hash and stored bytes.
         hashInput[index] = (byte)((bytes[index] & 255 ^ this.key[index % this.key.length] & 255) & 255);
         masked[index] = (byte)((bytes[index] & 255 ^ this.key[(index + 1) % this.key.length] & 255) & 255);
      }

      entry.first = (int)ByteHasher.hash(hashInput);
      entry.second = masked;
   }

   private void initialize() {
      Random random = new Random(Environment.getTickCount());
      // Key length and each key byte come from a generator seeded with the tick count.
      this.key = new byte[random.next(this.parameters[0], this.parameters[1])];

      for(int index = 0; index < this.key.length; ++index) {
         this.key[index] = (byte)random.next(this.parameters[2], this.parameters[3]);
      }

      this.cache = new Dictionary<>();
   }

   private static boolean containsBytes(ObjectList<byte[]> bucket, RefPair<Integer, byte[]> entry) {
      boolean matches = true;
      Iterator iterator = bucket.getEnumerator();

      try {
         while(iterator.hasNext()) {
            byte[] candidate = (byte[])iterator.next();
            if (((byte[])entry.second).length == candidate.length) {
               matches = true;

               for(int index = 0; index < candidate.length; ++index) {
                  if ((candidate[index] & 255) != (((byte[])entry.second)[index] & 255)) {
                     matches = false;
                     break;
                  }
               }

               if (matches) {
                  break;
               }
            }
         }
      } finally {
         if (iterator != null) {
            ((IDisposable)iterator).dispose();
         }

      }

      return matches;
   }
}

/*
 * Describes a resource block for 32-bit channel data: a length fixed at construction, plus a layer
 * array and a raw byte payload that callers set and read back unchanged. It reports fixed
 * identifier, signature and data-size values, and getId returns the same number as TYPE_ID.
 * Writing is not supported, so any save path that reaches writeData on this block fails with an
 * exception.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.photoshop;

import com.belvovio.metadata.internal.c.a.pd.internal.colors.DataStream;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.NotImplementedException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.resources.PsdLayer;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.resources.ResourceBlock;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.runtime.AliasMarker;

public class Channel32Resource extends ResourceBlock implements ResourceGroup {
   public static final int TYPE_ID = 1282552626;
   private final int length;
   private PsdLayer[] layers;
   private byte[] data;

   /**
    * The length is taken as given and is never checked against the payload or the layers.
    */
   public Channel32Resource(int length) {
      this.length = length;
   }

   @Override
   public int getId() {
      return 1282552626;
   }

   @Override
   public PsdLayer[] getLayers() {
      return this.layers;
   }

   @Override
   public void setLayers(PsdLayer[] value) {
      this.layers = value;
   }

   @Override
   public int getLength() {
      return this.length;
   }

   @Override
   public int getDataSize() {
      return 5;
   }

   @Override
   public int getSignature() {
      return 943868237;
   }

   @Override
   @AliasMarker
   public final byte[] getData() {
      return this.data;
   }

   @Override
   @AliasMarker
   public final void setData(byte[] value) {
      this.data = value;
   }

   @Override
   public void writeData(DataStream stream, int mode) {
      throw new NotImplementedException("Saving of 32 bit channels is not implemented");
   }
}

/*
 * A record that carries only a handle and reports type 11; it reads no data of its own.
 */
package com.belvovio.metadata.internal.shared.graphics.imaging.internal.metafile;

class ResetRecord implements MetafileRecord {
   private int handle;

   @Override
   public int getType() {
      return 11;
   }

   @Override
   public int getHandle() {
      return this.handle;
   }

   @Override
   public void setHandle(int value) {
      this.handle = value;
   }
}

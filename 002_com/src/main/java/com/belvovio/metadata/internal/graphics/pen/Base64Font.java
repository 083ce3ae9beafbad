/*
 * Holds a font as Base64 text with a display name and hands it to the font machinery as a byte
 * stream. Both fields start empty. isEmbeddable is true only after setData stores non-empty text.
 */
package com.belvovio.metadata.internal.graphics.pen;

import com.belvovio.metadata.internal.imaging.core.engine.system.runtime.Convert;
import com.belvovio.metadata.internal.imaging.core.engine.system.runtime.StringHelper;
import com.belvovio.metadata.internal.common.runtime.system.platform.core.io.MemoryStream;
import com.belvovio.metadata.internal.imaging.core.engine.system.runtime.io.Stream;

public class Base64Font extends FontEntry {
   private String data = "";
   private String name = "";

   public String getData() {
      return this.data;
   }

   public void setData(String data) {
      this.data = data;
   }

   public String getName() {
      return this.name;
   }

   public void setName(String name) {
      this.name = name;
   }

   @Override
   public Stream toStream() throws Exception {
      // The text is decoded on every call, so each caller gets its own fresh in-memory stream over
      // newly decoded bytes.
      byte[] bytes = Convert.fromBase64String(this.getData());
      return new MemoryStream(bytes);
   }

   @Override
   public boolean isEmbeddable() {
      return !StringHelper.isNullOrEmpty(this.getData());
   }

   @Override
   public String toString() {
      return "Base64Font[" + this.getName() + "]";
   }
}

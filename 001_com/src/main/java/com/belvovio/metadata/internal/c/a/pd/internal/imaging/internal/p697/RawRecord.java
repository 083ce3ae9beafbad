/*
 * Keeps an unparsed record body as a byte copy tagged with its type code so it can be written back
 * unchanged. readData copies len bytes from position, getLength reports that copy's size, and
 * writeData puts the same bytes back, returning the position just after them; drawing defers to
 * Record.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.p697;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.emf.Metafile;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.p690.ImagingException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.graphics2.GraphicsRenderer;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.p698.Record;

import java.io.IOException;

public final class RawRecord extends Record {
   private byte[] data;
   private short recordType;

   public RawRecord(short recordType) {
      this.recordType = recordType;
      // data stays null until readData runs, so getLength and writeData need a prior read.
      this.data = null;
   }

   @Override
   public void readData(byte[] buffer, int position, int len) throws ImagingException, IOException {
      this.data = new byte[len];

      for(int i = 0; i < len; ++i) {
         this.data[i] = buffer[position + i];
      }

   }

   @Override
   public int getType() {
      return this.recordType;
   }

   @Override
   public int getLength() {
      return this.data.length;
   }

   @Override
   public int writeData(byte[] buffer, int position) {
      for(int i = 0; i < this.data.length; ++i) {
         buffer[position + i] = this.data[i];
      }

      return position + this.data.length;
   }

   @Override
   public void draw(GraphicsRenderer g, Metafile image, int records) throws ImagingException {
      super.draw(g, image, records);
   }
}

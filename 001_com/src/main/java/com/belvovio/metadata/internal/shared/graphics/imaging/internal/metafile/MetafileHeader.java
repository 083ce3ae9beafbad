/*
 * Detects the kind of metafile in a stream, parses the matching header and answers size and bounds
 * questions from it. The constructor runs type detection and then parseHeader, which rewinds to 0
 * and reads either an EmfHeader or an optional PlaceableHeader followed by a WmfHeader. The
 * position after those headers becomes the data offset where records begin. Type codes 3, 4 and 5
 * route to the EMF header, 2 to the placeable header and 1 to playing the records.
 */
package com.belvovio.metadata.internal.shared.graphics.imaging.internal.metafile;

import com.belvovio.metadata.internal.shared.graphics.imaging.internal.Exceptions.InvalidFormatException;
import com.belvovio.metadata.internal.shared.graphics.imaging.internal.binary.EmfPlusReader;
import com.belvovio.metadata.internal.shared.graphics.imaging.internal.geometry.RectangleD;
import com.belvovio.metadata.internal.shared.graphics.imaging.internal.geometry.SizeD;
import com.belvovio.metadata.internal.shared.graphics.imaging.internal.utils.MetafileHelper;
import com.belvovio.metadata.internal.shared.graphics.imaging.system.io.MemoryStream2;
import com.belvovio.metadata.internal.shared.graphics.imaging.system.io.Stream2;

public class MetafileHeader {
   private final Stream2 stream;
   private final int type;
   private WmfHeader wmfHeader;
   private PlaceableHeader placeableHeader;
   private EmfHeader emfHeader;
   private int dataOffset;
   private final RectangleD defaultBounds = RectangleD.EMPTY.copy();
   static final RectangleD defaultRect = new RectangleD(0.0F, 0.0F, 1280.0F, 1024.0F);
   static final SizeD defaultSize = new SizeD(1280.0F, 1024.0F);

   public MetafileHeader(byte[] data) {
      this(new MemoryStream2(data));
   }

   public MetafileHeader(Stream2 stream) {
      this.stream = stream;
      // Detection must run before parsing because parseHeader and every getter branch on type.
      this.type = MetafileHelper.detectMetafileType(stream);
      this.parseHeader();
   }

   private void parseHeader() {
      this.stream.setPosition(0L);
      EmfPlusReader reader = new EmfPlusReader(this.stream);
      if (this.isEmfAny()) {
         this.emfHeader = new EmfHeader();
         this.emfHeader.read(reader);
      } else {
         if (this.isPlaceableWmf()) {
            this.placeableHeader = new PlaceableHeader();
            this.placeableHeader.read(reader);
         }

         this.wmfHeader = new WmfHeader();
         this.wmfHeader.read(reader);
      }

      this.dataOffset = (int)this.stream.getPosition();
   }

   Stream2 getStream() {
      return this.stream;
   }

   int getDataOffset() {
      return this.dataOffset;
   }

   int getType() {
      return this.type;
   }

   boolean isPlaceableWmf() {
      return this.type == 2;
   }

   boolean isEmf() {
      return this.type == 3;
   }

   boolean isEmfDual() {
      return this.type == 5;
   }

   boolean isEmfPlus() {
      return this.type == 4;
   }

   boolean isEmfOrPlus() {
      return this.isEmfDual() || this.isEmfPlus();
   }

   boolean isEmfAny() {
      return this.isEmf() || this.isEmfOrPlus();
   }

   /**
    * For types 1 and 2 the value comes from getDpi, which gives the placeable units per inch or 96
    * for type 1; types 3 to 5 defer to EmfHeader.
    */
   public float getWidthInches() {
      switch(this.type) {
         case 1:
         case 2:
            return this.getDpi();
         case 3:
         case 4:
         case 5:
            return this.emfHeader.getWidthInches();
         default:
            throw new InvalidFormatException("Unknown metafile type.");
      }
   }

   public float getHeightInches() {
      switch(this.type) {
         case 1:
         case 2:
            return this.getDpi();
         case 3:
         case 4:
         case 5:
            return this.emfHeader.getHeightInches();
         default:
            throw new InvalidFormatException("Unknown metafile type.");
      }
   }

   public RectangleD getBounds() {
      switch(this.type) {
         case 1:
            return this.computeBoundsByPlaying();
         case 2:
            // A placeable header with zero or negative extent falls back to the shared 1280 by
            // 1024 defaultRect.
            return this.placeableHeader.hasBounds() ? this.placeableHeader.getBounds() : defaultRect;
         case 3:
         case 4:
         case 5:
            return this.emfHeader.toBounds();
         default:
            throw new InvalidFormatException("Unknown metafile type.");
      }
   }

   public SizeD getSize() {
      return this.getBounds().getSize();
   }

   int getWmfHeaderValue() {
      // EMF types have no WMF header, so 0 is returned instead of reading the null field.
      return this.isEmfAny() ? 0 : this.wmfHeader.getFormat();
   }

   private float getDpi() {
      return this.isPlaceableWmf() ? (float)this.placeableHeader.getUnitsPerInch() : 96.0F;
   }

   // A plain WMF stores no bounds, so they are measured by playing the records once.
   private RectangleD computeBoundsByPlaying() {
      // Playback runs only while defaultBounds is empty, so a result that is itself empty causes a
      // fresh playback on every call.
      if (this.defaultBounds.isEmpty()) {
         EmfPlayer player = new EmfPlayer();
         BoundsRenderer graphics = new BoundsRenderer(player);
         player.play(this, graphics, new PlaybackCallback());
         graphics.getBounds().copyTo(this.defaultBounds);
      }

      return this.defaultBounds;
   }
}

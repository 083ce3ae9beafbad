/*
 * Serializes a layer array as a layer-info resource: a count, one record per layer, then every
 * layer's channel data. writeData emits the block header through the inherited write method and
 * then the layers. getLength runs the same layer serialization into a scratch memory stream and
 * reports how many bytes it produced, so size and output come from one code path. The layers must
 * be set before either call, since both read the array's length.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.photoshop;

import com.belvovio.metadata.internal.c.a.pd.internal.colors.DataStream;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.conversion.BigEndianConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.io.StreamStringHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.resources.ChannelData;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.resources.PsdLayer;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.resources.ResourceBlock;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.runtime.AliasMarker;
import com.belvovio.metadata.internal.c.a.pd.internal.streams.MemoryStream2;

public class LayerInfoResource2 extends ResourceBlock implements ResourceGroup {
   public static final int TYPE_ID = 1282552118;
   private PsdLayer[] layers;
   private byte[] data;

   @Override
   public int getId() {
      return 1282552118;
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
      MemoryStream2 memoryStream = new MemoryStream2();
      DataStream stream = new DataStream(memoryStream, true);

      int size;
      try {
         // Measuring always uses mode 1, whatever mode a later writeData receives, and leaves out
         // the header written by write.
         this.writeLayers(stream, 1);
         size = (int)stream.getPosition();
      } finally {
         // Disposed in finally so the scratch stream is released even if a layer fails to
         // serialize.
         stream.dispose();
      }

      return size;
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
      this.write(stream);
      this.writeLayers(stream, mode);
   }

   private void writeLayers(DataStream stream, int mode) {
      PsdLayer[] allLayers = this.getLayers();
      // The count is written as a 16-bit big-endian value, and both loops below run off that same
      // short.
      short layerCount = (short)allLayers.length;
      stream.write(BigEndianConverter.toBytes(layerCount));

      int index;
      for(index = 0; index < layerCount; ++index) {
         writeLayer(stream, mode, allLayers[index]);
      }

      // Channel data follows all layer records, in the same layer and channel order the records
      // declared, so each channel lines up with the length listed for it.
      for(index = 0; index < layerCount; ++index) {
         ChannelData[] channels;
         int channelCount = (channels = allLayers[index].getChannels()).length;

         for(int channelIndex = 0; channelIndex < channelCount; ++channelIndex) {
            ChannelData channel = channels[channelIndex];
            channel.write(stream);
         }
      }

   }

   private static void writeLayer(DataStream stream, int mode, PsdLayer layer) {
      stream.write(BigEndianConverter.toBytes(layer.getTop()));
      stream.write(BigEndianConverter.toBytes(layer.getLeft()));
      stream.write(BigEndianConverter.toBytes(layer.getBottom()));
      stream.write(BigEndianConverter.toBytes(layer.getRight()));
      ChannelData[] channels = layer.getChannels();
      stream.write(BigEndianConverter.toShortBytes(channels.length));
      ChannelData[] channelArray;
      int channelCount = (channelArray = channels).length;

      for(int index = 0; index < channelCount; ++index) {
         ChannelData channel = channelArray[index];
         stream.write(BigEndianConverter.toBytes(channel.getId()));
         stream.write(BigEndianConverter.toBytes(channel.getLength()));
      }

      // "8BIM" blend mode signature
      stream.writeByte((byte)56);
      stream.writeByte((byte)66);
      stream.writeByte((byte)73);
      stream.writeByte((byte)77);
      stream.write(BigEndianConverter.toBytes((int)layer.getStamp()));
      stream.writeByte(layer.getOpacity());
      stream.writeByte(layer.getClipping());
      stream.writeByte(layer.getFlags());
      stream.writeByte((byte)0);
      // Remember where the extra-data length goes; its value is unknown until the mask, layer
      // info, name and resources are written.
      long lengthPosition = stream.getPosition();
      stream.write(new byte[4]);
      if(layer.getMask() != null) {
         layer.getMask().writeTo(stream);
      } else {
         // An absent mask or layer info is written as a zero four-byte length, so the section
         // layout stays the same.
         stream.write(BigEndianConverter.toBytes(0));
      }

      if(layer.getLayerInfo() != null) {
         layer.getLayerInfo().writeTo(stream);
      } else {
         stream.write(BigEndianConverter.toBytes(0));
      }

      int nameLength = StreamStringHelper.writePascalString(stream, layer.getName());
      // Pads the name to a 4-byte boundary; for example a returned length of 5 adds 3 zero bytes,
      // and 8 adds none.
      if(nameLength % 4 != 0) {
         stream.write(new byte[4 - nameLength % 4]);
      }

      if(layer.getResources() != null) {
         ResourceBlock[] resources;
         int resourceCount = (resources = layer.getResources()).length;

         for(int index = 0; index < resourceCount; ++index) {
            ResourceBlock resource = resources[index];
            resource.writeData(stream, mode);
            // Padding is derived from the resource's reported getLength, not from bytes counted on
            // the stream, so the two must agree for the boundary to land right.
            int remainder = resource.getLength() % 4;
            if(remainder != 0) {
               stream.write(new byte[4 - remainder]);
            }
         }
      }

      // Go back and fill in the length of the extra data section.
      long endPosition = stream.getPosition();
      stream.seek(lengthPosition, 0);
      // The stored length excludes the four placeholder bytes: if the placeholder sits at 100 and
      // the record ends at 160, 56 is written.
      stream.write(BigEndianConverter.toBytes((int)(endPosition - lengthPosition) - 4));
      stream.seek(endPosition, 0);
   }
}

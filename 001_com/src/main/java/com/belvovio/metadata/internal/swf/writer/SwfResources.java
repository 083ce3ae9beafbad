/*
 * Lazily loads three embedded resources and keeps them in static fields. Each getter uses
 * double-checked locking on its own lock object, so one thread loads a resource while others wait,
 * and later calls return the cached array without locking. The viewer SWF is decoded and trimmed,
 * while the two ABC resources are returned exactly as read.
 */
package com.belvovio.metadata.internal.swf.writer;

import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.IO.BinaryWriter;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.IO.MemoryStream2;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.IO.Stream;
import com.belvovio.metadata.internal.c.a.pd.internal.text.Decoder;
import com.belvovio.metadata.internal.c.a.pd.internal.text.ResourceLoader;
import com.belvovio.metadata.internal.c.a.pd.internal.xml.AlignmentHelper;

/**
 * Loads and caches the embedded SWF viewer and ABC data resources.
 */
public class SwfResources {
  private static byte[] viewerSwf;
  private static final Object viewerSwfLock = new Object();
  private static byte[] pageAbcData;
  private static final Object pageAbcLock = new Object();
  private static byte[] docDescriptorAbcData;
  private static final Object docDescriptorAbcLock = new Object();

  private SwfResources() {}


  /**
   * Gets the decoded viewer SWF content, without its first 38 bytes and its last 4 bytes.
   *
   * @return SWF bytes
   */
  public static byte[] getViewerSwf() {
    if (viewerSwf == null) {
      synchronized (viewerSwfLock) {
        // Rechecked under the lock so that a thread which waited does not load the resource a
        // second time.
        if (viewerSwf == null) {
          Stream stream = ResourceLoader.openResource("/com/belvovio/metadata/internal/c/a/pd/internal/foundation/Viewer.swf");
          try {
            MemoryStream2 memory = new MemoryStream2();
            try {
              BinaryWriter bw = new BinaryWriter(memory);
              try {
                // The first 8 bytes are copied unchanged and only the remainder goes through
                // Decoder, so the buffer holds the header followed by the decoded body.
                int headerPos = 8;
                int recPos = 38;
                byte[] data = new byte[8];
                stream.read(data, 0, 8);
                bw.write(data);
                // Reads everything after the 8 header bytes, sized from the stream length.
                data = AlignmentHelper.readBytes(stream, (int)(stream.getLength() - headerPos));
                data = Decoder.decode(data, 0, 1);
                bw.write(data);
                // Skips the first 38 bytes of the assembled buffer and drops the last 4, so a
                // 1000-byte buffer yields 958 bytes starting at offset 38.
                bw.getBaseStream().setPosition(recPos);
                viewerSwf = AlignmentHelper.readBytes(memory, (int)(memory.getLength() - recPos - 4));
              } finally {
                // The finally blocks dispose the writer, then the memory stream, then the resource
                // stream, even when decoding throws.
                if (bw != null) {
                  bw.dispose();
                }
              }
            } finally {
              if (memory != null) {
                memory.dispose();
              }
            }
          } finally {
            if (stream != null) {
              stream.dispose();
            }
          }
        }
      }
    }
    return viewerSwf;
  }

  /**
   * Gets the bytes of the page ABC data resource.
   *
   * @return ABC bytes
   */
  public static byte[] getPageAbcData() {
    if (pageAbcData == null) {
      synchronized (pageAbcLock) {
        if (pageAbcData == null) {
          Stream stream = ResourceLoader.openResource("/com/belvovio/metadata/internal/c/a/pd/internal/foundation/PageAbcData.bin");
          try {
            // Unlike the viewer, the whole resource is kept with no decoding or trimming.
            pageAbcData = AlignmentHelper.readBytes(stream);
          } finally {
            if (stream != null) {
              stream.dispose();
            }
          }
        }
      }
    }
    return pageAbcData;
  }

  /**
   * Gets the bytes of the document descriptor ABC data resource.
   *
   * @return ABC bytes
   */
  public static byte[] getDocumentDescriptorAbcData() {
    if (docDescriptorAbcData == null) {
      synchronized (docDescriptorAbcLock) {
        if (docDescriptorAbcData == null) {
          Stream stream = ResourceLoader.openResource("/com/belvovio/metadata/internal/c/a/pd/internal/foundation/DocumentDescriptorAbcData.bin");
          try {
            docDescriptorAbcData = AlignmentHelper.readBytes(stream);
          } finally {
            if (stream != null) {
              stream.dispose();
            }
          }
        }
      }
    }
    return docDescriptorAbcData;
  }

}

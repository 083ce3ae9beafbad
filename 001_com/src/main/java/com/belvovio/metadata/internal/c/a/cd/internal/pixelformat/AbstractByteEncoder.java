/*
 * Adapts 32-bit ARGB pixel writes into byte-level writes. writePixels asks the subclass's
 * encodeBytes for the packed byte form and forwards it, with cloned bounds, position and size, to
 * the wrapped ImageDecodeOptions. When the options object also casts to StateHolder, its state is
 * saved before the write. If a RuntimeException escapes, that state is restored and the exception
 * is rethrown.
 */
package com.belvovio.metadata.internal.c.a.cd.internal.pixelformat;

import com.belvovio.metadata.internal.c.a.cd.Point;
import com.belvovio.metadata.internal.c.a.cd.Rectangle;
import com.belvovio.metadata.internal.c.a.cd.internal.codec2.ImageDataSink;
import com.belvovio.metadata.internal.c.a.cd.internal.codec2.ImageDecodeOptions;
import com.belvovio.metadata.internal.conversion2.TypeConverter;
import com.belvovio.metadata.internal.c.a.cd.internal.state.StateHolder;

public abstract class AbstractByteEncoder
  implements ImageDataSink
{
  private final ImageDecodeOptions options;
  private final StateHolder state;

  protected AbstractByteEncoder(ImageDecodeOptions options)
  {
    this.options = options;
    // writePixels treats a null here as having no state to save or restore.
    this.state = ((StateHolder)TypeConverter.cast(options, StateHolder.class));
  }

  @Override
  public void writePixels(Rectangle bounds, int[] pixels, Point position, Point size)
  {
    if (state != null)
    {
      // Restore the target's saved state if writing fails.
      Object snapshot = state.saveState();
      try
      {
        // encodeBytes runs inside the try, so a failure while encoding also triggers the restore,
        // not only a failure in writeBytes.
        this.options.writeBytes(bounds.Clone(), encodeBytes(pixels), position.Clone(), size.Clone());
      }
      catch (RuntimeException err)
      {
        state.restoreState(snapshot);
        throw err;
      }
    }
    else
    {
      this.options.writeBytes(bounds.Clone(), encodeBytes(pixels), position.Clone(), size.Clone());
    }
  }

  /**
   * Returns the packed bytes for one run of ARGB pixels; each subclass fixes the byte layout.
   */
  protected abstract byte[] encodeBytes(int[] paramArrayOfInt);
}

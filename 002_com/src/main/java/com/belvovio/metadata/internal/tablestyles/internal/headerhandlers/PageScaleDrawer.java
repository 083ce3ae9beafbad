/*
 * Builds the starting render state from an EMF header: the viewport and clip become an
 * origin-based rectangle of the header's device size, and each axis scale is device size over
 * millimetres size, stored with both unit codes.
 */
package com.belvovio.metadata.internal.tablestyles.internal.headerhandlers;

import com.belvovio.metadata.internal.tablestyles.internal.emfobjects.Watch;
import com.belvovio.metadata.internal.tablestyles.internal.geometry.Rectangle2;
import com.belvovio.metadata.internal.c.a.s.internal.metafile2.EmfRecord;
import com.belvovio.metadata.internal.tablestyles.internal.emfrecords.EmfHeader;
import com.belvovio.metadata.internal.registry.RenderOptions;

public class PageScaleDrawer extends com.belvovio.metadata.internal.tablestyles.internal.recordhandlers.EmfRecordHandler {
  @Override
  protected void processRecord(EmfRecord emfRecord, RenderOptions renderOptions) {
    final Watch m = ((EmfHeader)emfRecord).getSizeInfo();
    renderOptions.setViewport(new Rectangle2(0, 0, (int)m.getDeviceSize().getWidth(), (int)m.getDeviceSize().getHeight()));
    renderOptions.setClip(renderOptions.getViewport().copy());
    // Sizes are unsigned 32-bit values
    renderOptions.setScaleX((float)(m.getDeviceSize().getWidth() & 0xFFFFFFFFL) / (float)(m.getMillimetersSize().getWidth() & 0xFFFFFFFFL));
    // For example, a device height of 1100 over a millimetres height of 275 gives 4.0. A
    // millimetres size of 0 gives an infinite scale, or NaN when the device size is 0 too.
    renderOptions.setScaleY((float)(m.getDeviceSize().getHeight() & 0xFFFFFFFFL) / (float)(m.getMillimetersSize().getHeight() & 0xFFFFFFFFL));
    renderOptions.setDeviceUnit(m.getDeviceSize().getUnit().getValue());
    renderOptions.setMillimetersUnit(m.getMillimetersSize().getUnit().getValue());
  }
}

/*
 * Passes offset and size values unchanged to the TimeController given at construction, adapting it
 * to ValueSink.
 */
package com.belvovio.metadata.internal.core;

public class NumberForwarder implements ValueSink {
   private TimeController controller;

   @Override
   public final void setOffset(long value) {
      this.controller.setOffset(value);
   }

   @Override
   public final void setSize(float value) {
      this.controller.setSize(value);
   }

   NumberForwarder(TimeController controller) {
      this.controller = controller;
   }
}

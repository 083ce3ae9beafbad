/*
 * Reads and writes the XForm section through the base handler. readElements walks the children of
 * XForm and routes each by its index in KEYWORDS to a reader that fills the matching cell of the
 * XForm object. writeElements emits the same ten cells in the same order. The deleted flag travels
 * as the Del attribute of the section, and resize mode is the only cell that carries a separate
 * value alongside its cell.
 */
package com.belvovio.metadata.internal.visio;

import com.belvovio.metadata.internal.office.diagram.visio.runtime.text.lookup.KeywordIndex;

class XFormSectionReader extends PagePropsHandlerBase {
   private XForm xform;
   /**
    * A name's position in this list is the case number readElements switches on, so entries must
    * stay in step with the cases; indices 4 and 5 route to the LocPinX and LocPinY readers.
    */
   private static final KeywordIndex KEYWORDS = new KeywordIndex("PinX", "PinY", "Width", "Height", "", "", "Angle", "FlipX", "FlipY",
      "ResizeMode");

   public XFormSectionReader(XForm xform, ElementContext context) throws Exception {
      // The base handler is bound to the XForm's owner, while cells are read from and written to
      // the XForm itself.
      super(xform.getOwner(), context);
      this.xform = xform;
   }

   @Override
   protected void readElements() throws Exception {
      ElementCursor cursor = new ElementCursor();

      // Loops while nextElement reports another element inside XForm; a name whose index matches
      // no case is passed over without being read.
      while(this.getReader().nextElement(cursor, "XForm")) {
         switch (KEYWORDS.indexOf(cursor.getName())) {
            case 0:
               this.readPinX();
               break;
            case 1:
               this.readPinY();
               break;
            case 2:
               this.readWidth();
               break;
            case 3:
               this.readHeight();
               break;
            case 4:
               this.readLocPinX();
               break;
            case 5:
               this.readLocPinY();
               break;
            case 6:
               this.readAngle();
               break;
            case 7:
               this.readFlipX();
               break;
            case 8:
               this.readFlipY();
               break;
            case 9:
               this.readResizeMode();
         }
      }

   }

   @Override
   protected void writeElements() throws Exception {
      // Written in KEYWORDS order, so a section written here reads back through the same cases.
      this.writePinX("PinX");
      this.writePinY("PinY");
      this.writeWidth("Width");
      this.writeHeight("Height");
      this.writeLocPinX("");
      this.writeLocPinY("");
      this.writeAngle("Angle");
      this.writeFlipX("FlipX");
      this.writeFlipY("FlipY");
      this.writeResizeMode("ResizeMode");
   }

   @Override
   protected void readAttributes() {
      // The current flag is passed as the fallback, so a missing Del attribute leaves it
      // unchanged.
      this.xform.setDeleted(this.getReader().readAttribute("Del", this.xform.isDeleted()));
   }

   @Override
   protected void writeAttributes() throws Exception {
      this.getWriter().writeAttribute("Del", this.xform.isDeleted());
   }

   public void readPinX() throws Exception {
      this.readCell(this.xform.getPinX());
   }

   public void readPinY() throws Exception {
      this.readCell(this.xform.getPinY());
   }

   public void readWidth() throws Exception {
      this.readCell(this.xform.getWidth());
   }

   public void readHeight() throws Exception {
      this.readCell(this.xform.getHeight());
   }

   public void readLocPinX() throws Exception {
      this.readCell(this.xform.getLocPinX());
   }

   public void readLocPinY() throws Exception {
      this.readCell(this.xform.getLocPinY());
   }

   public void readAngle() throws Exception {
      this.readCell(this.xform.getAngle());
   }

   public void readFlipX() throws Exception {
      this.readCell(this.xform.getFlipX());
   }

   public void readFlipY() throws Exception {
      this.readCell(this.xform.getFlipY());
   }

   public void readResizeMode() throws Exception {
      // The cell is read before the value, mirroring writeResizeMode, which writes cell and value
      // in a single call.
      this.readCell(this.xform.getResizeMode().getCell());
      this.xform.getResizeMode().setValue(this.getReader().readValue());
   }

   public void writePinX(String label) throws Exception {
      this.writeCell(label, this.xform.getPinX());
   }

   public void writePinY(String label) throws Exception {
      this.writeCell(label, this.xform.getPinY());
   }

   public void writeWidth(String label) throws Exception {
      this.writeCell(label, this.xform.getWidth());
   }

   public void writeHeight(String label) throws Exception {
      this.writeCell(label, this.xform.getHeight());
   }

   public void writeLocPinX(String label) throws Exception {
      this.writeCell(label, this.xform.getLocPinX());
   }

   public void writeLocPinY(String label) throws Exception {
      this.writeCell(label, this.xform.getLocPinY());
   }

   public void writeAngle(String label) throws Exception {
      this.writeCell(label, this.xform.getAngle());
   }

   public void writeFlipX(String label) throws Exception {
      this.writeCell(label, this.xform.getFlipX());
   }

   public void writeFlipY(String label) throws Exception {
      this.writeCell(label, this.xform.getFlipY());
   }

   public void writeResizeMode(String label) throws Exception {
      this.writeCellWithValue(label, this.xform.getResizeMode().getCell(), this.xform.getResizeMode().getValue());
   }
}

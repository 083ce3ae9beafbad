/*
 * Writes one control as a Row element whose N attribute is the control's name, followed by its
 * eight cells.
 */
package com.belvovio.metadata.internal.visio;

class ControlRowWriter {

  private Control control;
  private PropWriter writer;

  ControlRowWriter(Control control, PropWriter writer) {
    this.control = control;
    this.writer = writer;
  }

  /**
   * Cells go out in a fixed order between the row's start and end. If any cell write throws, the
   * row is never closed.
   */
  void writeRow() throws Exception {
    this.writer.beginElement("Row");
    this.writer.writeAttribute("N", this.control.getName());
    this.writeX();
    this.writeY();
    this.writeXDyn();
    this.writeYDyn();
    this.writeXCon();
    this.writeYCon();
    this.writeCanGlue();
    this.writePrompt();
    this.writer.writeEndElement();
  }

  void writeX() throws Exception {
    this.writer.writeCell("X", this.control.getX());
  }

  void writeY() throws Exception {
    this.writer.writeCell("Y", this.control.getY());
  }

  void writeXDyn() throws Exception {
    this.writer.writeCell("XDyn", this.control.getXDyn());
  }

  void writeYDyn() throws Exception {
    this.writer.writeCell("YDyn", this.control.getYDyn());
  }

  void writeXCon() throws Exception {
    // XCon and YCon pass their formula and value separately, while the other cells pass the
    // control's value as is.
    this.writer.writeCell("XCon", this.control.getXCon().getFormula(), this.control.getXCon().getValue());
  }

  void writeYCon() throws Exception {
    this.writer.writeCell("YCon", this.control.getYCon().getFormula(), this.control.getYCon().getValue());
  }

  void writeCanGlue() throws Exception {
    this.writer.writeCell("CanGlue", this.control.getCanGlue());
  }

  void writePrompt() throws Exception {
    this.writer.writeCell("Prompt", this.control.getPrompt());
  }
}

/*
 * Writes one gradient stop as a Row element whose IX attribute is the stop's position: write()
 * opens the row, emits the three named values in order, then closes the element.
 */
package com.belvovio.metadata.internal.visio;

class GradientStopWriter {
    private GradientStop stop;
    private PropWriter writer;

    GradientStopWriter(GradientStop stop, PropWriter writer) {
        this.stop = stop;
        this.writer = writer;
    }

    void write() throws Exception {
        writer.beginElement("Row");
        writer.writeAttribute("IX", stop.getPosition());
        writeColor();
        writeColorTrans();
        writePosition();
        writer.endElement();
    }

    void writeColor() throws Exception {
        writer.writeValue("GradientStopColor", stop.getStopValue());
    }

    void writeColorTrans() throws Exception {
        writer.writeValue("GradientStopColorTrans", stop.getStopAlpha());
    }

    void writePosition() throws Exception {
        writer.writeValue("GradientStopPosition", stop.getStopColor());
    }
}

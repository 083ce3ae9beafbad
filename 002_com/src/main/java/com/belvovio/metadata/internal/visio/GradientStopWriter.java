package com.belvovio.metadata.internal.visio;

/**
 * Writes one gradient stop as a Row element with IX and three values.
 */
class GradientStopWriter {
    private GradientStop stop;
    private PropWriter writer;

    GradientStopWriter(GradientStop stop, PropWriter writer) {
        this.stop = stop;
        this.writer = writer;
    }

    void write() throws Exception {
        // The IX attribute has to be written right after beginElement and before any child values.
        writer.beginElement("Row");
        writer.writeAttribute("IX", stop.getIX());
        writeColor();
        writeColorTrans();
        writePosition();
        writer.endElement();
    }

    void writeColor() throws Exception {
        writer.writeValue("GradientStopColor", stop.getColor());
    }

    void writeColorTrans() throws Exception {
        writer.writeValue("GradientStopColorTrans", stop.getColorTrans());
    }

    void writePosition() throws Exception {
        writer.writeValue("GradientStopPosition", stop.getPosition());
    }
}

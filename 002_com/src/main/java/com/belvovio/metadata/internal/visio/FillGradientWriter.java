/*
 * Writes a gradient fill as three cells, followed, when stops exist, by a "FillGradient" section
 * holding one entry per stop.
 */
package com.belvovio.metadata.internal.visio;

import java.util.Iterator;

class FillGradientWriter {
    private GradientFill gradientFill;
    private PropWriter writer;

    FillGradientWriter(GradientFill gradientFill, PropWriter writer) {
        this.gradientFill = gradientFill;
        this.writer = writer;
    }

    void writeFillGradient() throws Exception {
        writer.writeCell("FillGradientDir", gradientFill.getGradientStart());
        writer.writeCell("FillGradientAngle", gradientFill.getGradientEnd());
        writer.writeCell("FillGradientEnabled", gradientFill.getGradientRange());
        writeGradientStops();
    }

    void writeGradientStops() throws Exception {
        // With zero stops the whole section, including its start element, is skipped, so no empty
        // section is emitted.
        if (gradientFill.getFillColors().getCount() == 0) return;
        writer.startElement("Section");
        writer.writeAttribute("N", "FillGradient");

        // The raw iterator is cast item by item, so every element of the fill colors collection
        // must be a GradientStop or a ClassCastException is thrown.
        Iterator iterator = gradientFill.getFillColors().iterator();
        while (iterator.hasNext()) {
            writeGradientStop((GradientStop) iterator.next());
        }

        writer.endElement();
    }

    void writeGradientStop(GradientStop ramp) throws Exception {
        new GradientStopWriter(ramp, writer).write();
    }
}

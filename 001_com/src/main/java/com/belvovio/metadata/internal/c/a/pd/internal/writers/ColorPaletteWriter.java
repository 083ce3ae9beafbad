/*
 * Keeps two independent color tables and streams commands for them: setColor grows a palette of
 * RGB entries and selects slots by index, while indexColor defines pen colors and can select a
 * pen. A palette header of size 8 is written once, before the first setColor command, unless
 * writePaletteHeader ran earlier. The index last chosen by indexColor stays in colorIndex for
 * other writers to read.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.writers;

import com.belvovio.metadata.internal.foundation.drawing.DrColor;
import com.belvovio.metadata.internal.pd.internal.hpgl.PenColor;
import com.belvovio.metadata.internal.pd.internal.hpgl.SelectPenCommand;
import com.belvovio.metadata.internal.c.a.pd.internal.commands.GlyphMetricsOp;
import com.belvovio.metadata.internal.c.a.pd.internal.commands.LineStyleOp;

import java.util.ArrayList;
import java.util.List;

public class ColorPaletteWriter extends ContentWriter {
    public static int maxPaletteSize = 16;
    private boolean paletteWritten;
    private List<DrColor> paletteColors = new ArrayList<>();
    private int currentIndex;
    private List<DrColor> colorTable = new ArrayList<>();
    private int colorCount = 0;
    private int colorIndex;

    public ColorPaletteWriter(RenderContext2 stream) {
        super(stream);
    }

    public void setColor(DrColor color) throws InterruptedException {
        if (!this.paletteWritten) {
            this.writePaletteHeader(8);
        }

        GlyphMetricsOp op = new GlyphMetricsOp();
        // New colors are added to paletteColors, so a repeated color reuses its palette slot instead
        // of writing a new RGB entry.
        if (this.paletteColors.contains(color)) {
            int paletteIndex = this.paletteColors.indexOf(color);
            // Example: the first new color goes to slot 0 and currentIndex moves to 1, so setting
            // it again finds 0 != 1 and re-selects slot 0. When the found slot equals
            // currentIndex, the op is still streamed with no index set.
            if (this.currentIndex != paletteIndex) {
                op.setFontIndex(paletteIndex);
                this.currentIndex = paletteIndex;
                op.setColorIndex(this.currentIndex);
            }
        } else {
            // New colors go into the next free slot, which matches their position in paletteColors,
            // with no upper bound check against maxPaletteSize.
            this.currentIndex = this.paletteColors.size();
            this.paletteColors.add(color);
            op.setScaleA((float) color.getR());
            op.setScaleB((float) color.getG());
            op.setScaleC(color.getB());
            op.setFontIndex(this.currentIndex);
            op.setColorIndex(this.currentIndex);
            ++this.currentIndex;
        }

        op.isStreamed = true;
        this.externalStream.put(op);
    }

    public int indexColor(DrColor color, boolean setColor) throws InterruptedException {
        // New colors get pen number colorCount, which equals colorTable's size since both grow
        // together, so a pen number is also the color's list position; known colors reuse their
        // position and write no PenColor.
        this.colorIndex = this.colorCount;
        if (this.colorTable.contains(color)) {
            this.colorIndex = this.colorTable.indexOf(color);
        } else {
            PenColor op = new PenColor();
            op.setPen(this.colorIndex);
            op.setComponentA((float) color.getR());
            op.setComponentB(color.getG());
            op.setComponentC(color.getB());
            op.isStreamed = true;
            this.externalStream.put(op);
            this.colorTable.add(color);
            ++this.colorCount;
        }

        if (setColor) {
            SelectPenCommand op2 = new SelectPenCommand();
            op2.setPen(this.colorIndex);
            op2.isStreamed = true;
            this.externalStream.put(op2);
        }

        return this.colorIndex;
    }

    /**
     * Can be called directly with another size; once called, setColor writes no header of its own.
     */
    public void writePaletteHeader(int paletteSize) throws InterruptedException {
        LineStyleOp op = new LineStyleOp();
        op.setStyle(6);
        op.isStreamed = true;
        op.setData(new byte[]{0, 1, (byte) paletteSize, 8, 8, 8});
        this.externalStream.put(op);
        this.paletteWritten = true;
    }

    public int getColorIndex() {
        return this.colorIndex;
    }

    public void setColorIndex(int value) {
        this.colorIndex = value;
    }
}

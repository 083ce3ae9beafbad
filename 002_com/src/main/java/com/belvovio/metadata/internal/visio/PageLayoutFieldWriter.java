/*
 * Writes the page-layout fields of a PageLayout to a PropWriter, each under its element name, in
 * the order set by writeAll. The model's getters are numbered by kind (length, size, count, flag
 * and real), so the link between an output name and its getter exists only in these methods.
 * Length and real fields are written as whole objects through write. Size, count and flag fields
 * are split into info and value and passed to writeValue.
 */
package com.belvovio.metadata.internal.visio;

class PageLayoutFieldWriter {

    private PageLayout pageLayout;
    private PropWriter writer;

    PageLayoutFieldWriter(PageLayout pageLayout, PropWriter writer) {

        this.pageLayout = pageLayout;
        this.writer = writer;

    }

    /**
     * Output follows this call order, not the order in which the methods are declared. For
     * example, LineRouteExt is written before PlaceFlip here, though writePlaceFlip is declared
     * first.
     */
    void writeAll() throws Exception {

        this.writeResizePage();

        this.writeEnableGrid();

        this.writeDynamicsOff();

        this.writeCtrlAsInput();

        this.writePlaceStyle();

        this.writeRouteStyle();

        this.writePlaceDepth();

        this.writePlowCode();

        this.writeLineJumpCode();

        this.writeLineJumpStyle();

        this.writePageLineJumpDirX();

        this.writePageLineJumpDirY();

        this.writeLineToNodeX();

        this.writeLineToNodeY();

        this.writeBlockSizeX();

        this.writeBlockSizeY();

        this.writeAvenueSizeX();

        this.writeAvenueSizeY();

        this.writeLineToLineX();

        this.writeLineToLineY();

        this.writeLineJumpFactorX();

        this.writeLineJumpFactorY();

        this.writeLineAdjustFrom();

        this.writeLineAdjustTo();

        this.writeLineRouteExt();

        this.writePlaceFlip();

        this.writePageShapeSplit();

    }

    void writeResizePage() throws Exception {

        // ResizePage, EnableGrid, DynamicsOff and CtrlAsInput take length fields 1 to 4 in turn.
        // PlowCode takes length field 6.
        this.writer.write("ResizePage", this.pageLayout.getLengthLayout1());

    }

    void writeEnableGrid() throws Exception {

        this.writer.write("EnableGrid",this.pageLayout.getLengthLayout2());

    }

    void writeDynamicsOff() throws Exception {

        this.writer.write("DynamicsOff", this.pageLayout.getLengthLayout3());

    }

    void writeCtrlAsInput() throws Exception {

        this.writer.write("CtrlAsInput", this.pageLayout.getLengthLayout4());

    }

    void writePlaceStyle() throws Exception {

        // getSizeLayout1 is called twice, once for its info and once for its value. PlaceStyle,
        // RouteStyle and PlaceDepth take size fields 1, 2 and 3.
        this.writer.writeValue("PlaceStyle", this.pageLayout.getSizeLayout1().getInfo(), this.pageLayout.getSizeLayout1().getValue());

    }

    void writeRouteStyle() throws Exception {

        this.writer.writeValue("RouteStyle", this.pageLayout.getSizeLayout2().getInfo(), this.pageLayout.getSizeLayout2().getValue());

    }

    void writePlaceDepth() throws Exception {

        this.writer.writeValue("PlaceDepth", this.pageLayout.getSizeLayout3().getInfo(), this.pageLayout.getSizeLayout3().getValue());

    }

    void writePlowCode() throws Exception {

        this.writer.write("PlowCode", this.pageLayout.getLengthLayout6());

    }

    void writeLineJumpCode() throws Exception {

        // LineJumpCode takes count field 1 and LineJumpStyle takes count field 2, both written
        // through writeValue.
        this.writer.writeValue("LineJumpCode", this.pageLayout.getCountLayout1().getInfo(), this.pageLayout.getCountLayout1().getValue());

    }

    void writeLineJumpStyle() throws Exception {

        this.writer.writeValue("LineJumpStyle", this.pageLayout.getCountLayout2().getInfo(), this.pageLayout.getCountLayout2().getValue());

    }

    void writePageLineJumpDirX() throws Exception {

        // The flag fields map as follows: 1 and 2 are the X and Y line-jump directions, 3 and 4
        // are LineAdjustFrom and LineAdjustTo, 5 is PlaceFlip and 6 is LineRouteExt.
        this.writer.writeValue("PageLineJumpDirX", this.pageLayout.getFlagLayout1().getInfo(), this.pageLayout.getFlagLayout1().getValue());

    }

    void writePageLineJumpDirY() throws Exception {

        this.writer.writeValue("PageLineJumpDirY", this.pageLayout.getFlagLayout2().getInfo(), this.pageLayout.getFlagLayout2().getValue());

    }

    void writeLineToNodeX() throws Exception {

        // Real fields 1 to 10 map in X then Y pairs: 1 and 2 are LineToNode, 3 and 4 BlockSize, 5
        // and 6 AvenueSize, 7 and 8 LineToLine, and 9 and 10 LineJumpFactor.
        this.writer.write("LineToNodeX", this.pageLayout.getRealLayout1());

    }

    void writeLineToNodeY() throws Exception {

        this.writer.write("LineToNodeY", this.pageLayout.getRealLayout2());

    }

    void writeBlockSizeX() throws Exception {

        this.writer.write("BlockSizeX", this.pageLayout.getRealLayout3());

    }

    void writeBlockSizeY() throws Exception {

        this.writer.write("BlockSizeY", this.pageLayout.getRealLayout4());

    }

    void writeAvenueSizeX() throws Exception {

        this.writer.write("AvenueSizeX", this.pageLayout.getRealLayout5());

    }

    void writeAvenueSizeY() throws Exception {

        this.writer.write("AvenueSizeY", this.pageLayout.getRealLayout6());

    }

    void writeLineToLineX() throws Exception {

        this.writer.write("LineToLineX", this.pageLayout.getRealLayout7());

    }

    void writeLineToLineY() throws Exception {

        this.writer.write("LineToLineY", this.pageLayout.getRealLayout8());

    }

    void writeLineJumpFactorX() throws Exception {

        // LineJumpFactorX takes real field 9 and LineJumpFactorY, below, takes real field 10,
        // which closes the real-field pairs.
        this.writer.write("LineJumpFactorX", this.pageLayout.getRealLayout9());

    }

    void writeLineJumpFactorY() throws Exception {

        this.writer.write("LineJumpFactorY", this.pageLayout.getRealLayout10());

    }

    void writeLineAdjustFrom() throws Exception {

        this.writer.writeValue("LineAdjustFrom", this.pageLayout.getFlagLayout3().getInfo(), this.pageLayout.getFlagLayout3().getValue());

    }

    void writeLineAdjustTo() throws Exception {

        this.writer.writeValue("LineAdjustTo", this.pageLayout.getFlagLayout4().getInfo(), this.pageLayout.getFlagLayout4().getValue());

    }

    void writePlaceFlip() throws Exception {

        this.writer.writeValue("PlaceFlip", this.pageLayout.getFlagLayout5().getInfo(), this.pageLayout.getFlagLayout5().getValue());

    }

    void writeLineRouteExt() throws Exception {

        // LineRouteExt reads flag field 6 even though writeAll emits it ahead of PlaceFlip, which
        // uses flag field 5.
        this.writer.writeValue("LineRouteExt", this.pageLayout.getFlagLayout6().getInfo(), this.pageLayout.getFlagLayout6().getValue());

    }

    void writePageShapeSplit() throws Exception {

        // PageShapeSplit takes length field 7 and is the last field written by writeAll.
        this.writer.write("PageShapeSplit", this.pageLayout.getLengthLayout7());

    }

}

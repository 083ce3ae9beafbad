/*
 * Writes a DocumentSettings element from a DocumentSettings object through a PropWriter. write
 * opens the element and emits, in a fixed order, the top page and default style values, glue and
 * snap settings, snap angles, protection flags, custom file names and attached toolbars. It then
 * closes the element. The writer must already be positioned where this element belongs.
 */
package com.belvovio.metadata.internal.visio;

import java.util.Iterator;

class DocumentSettingsWriter
{
    private DocumentSettings settings;
    private PropWriter writer;

    DocumentSettingsWriter(DocumentSettings settings, PropWriter writer)
    {
        this.settings = settings;
        this.writer = writer;
    } // DocumentSettingsWriter(...)

    void write() throws Exception
    {
        // Every child below goes inside this element until endElement closes it, so the start and
        // end calls must stay paired.
        writer.startElement("DocumentSettings");
        writeDefaultStyles();
        
        writer.writeElement("GlueSettings", settings.getGlueSettings());
        writer.writeElement("SnapSettings", settings.getSnapSettings());
        writer.writeElement("SnapExtensions", settings.getSnapExtensions());
        // Written between SnapExtensions and DynamicGridEnabled, and emits nothing when the angle
        // list is empty.
        writeSnapAngles();
        writer.writeFlag("DynamicGridEnabled", settings.getDynamicGridEnabled());
        writer.writeFlag("ProtectStyles", settings.getProtectStyles());
        writer.writeFlag("ProtectShapes", settings.getProtectShapes());
        writer.writeFlag("ProtectMasters", settings.getProtectMasters());
        writer.writeFlag("ProtectBkgnds", settings.getProtectBkgnds());
        writer.writeElement("CustomMenusFile", settings.getCustomMenusFile());
        writer.writeElement("CustomToolbarsFile", settings.getCustomToolbarsFile());
        writer.writeCell("AttachedToolbars", settings.getAttachedToolbars());
        
        writer.endElement(); // document settings
    } // write()

    public void writeSnapAngles() throws Exception
    {
        // An empty list writes no SnapAngles element at all rather than an empty one.
        if (settings.getSnapAngles().isEmpty()) return;

        writer.startElement("SnapAngles");
        Iterator snapAnglesEnumerator = settings.getSnapAngles().iterator();
        while (snapAnglesEnumerator.hasNext())
        {
            // Each item is cast to Double and unboxed, so the list must hold only Double values.
            // One SnapAngle value is written per item, in iteration order.
            double angle = (Double)snapAnglesEnumerator.next();
            writer.writeValue("SnapAngle", angle);
        }
        writer.endElement(); // snap angles
    } // writeSnapAngles()

    //----- helpers

    private void writeDefaultStyles() throws Exception
    {
        // TopPage is written with the default style values, ahead of every other child of
        // DocumentSettings.
        writer.writeValue("TopPage", settings.getTopPage());
        writer.writeValue("DefaultTextStyle", settings.getDefaultTextStyle());
        writer.writeValue("DefaultLineStyle", settings.getDefaultLineStyle());
        writer.writeValue("DefaultFillStyle", settings.getDefaultFillStyle());
        writer.writeValue("DefaultGuideStyle", settings.getDefaultGuideStyle());
    } // writeDefaultStyles()

}

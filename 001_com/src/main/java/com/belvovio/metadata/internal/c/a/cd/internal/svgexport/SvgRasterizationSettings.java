/*
 * Writes a page as SVG text and works out page sizes for SVG export. isSupported accepts only
 * SvgOptions whose vector rasterization options are CadRasterizationOptions. writeSvg copies the
 * line-width settings into SvgExportSettings and runs the SVG exporter; when no callback is set,
 * it writes the result as UTF-8 to the stream. resolvePageSize computes a page width and height in
 * pixels and stores them back into the rasterization options.
 */
package com.belvovio.metadata.internal.c.a.cd.internal.svgexport;

import com.belvovio.metadata.internal.c.a.cd.Image;
import com.belvovio.metadata.internal.c.a.cd.ImageOptionsBase;
import com.belvovio.metadata.internal.c.a.cd.SizeF;
import com.belvovio.metadata.internal.c.a.cd.fileformats.dwf.DwfImage;
import com.belvovio.metadata.internal.c.a.cd.imageoptions.CadRasterizationOptions;
import com.belvovio.metadata.internal.c.a.cd.imageoptions.SvgOptions;
import com.belvovio.metadata.internal.c.a.cd.imageoptions.UnitType;
import com.belvovio.metadata.internal.c.a.cd.imageoptions.VectorRasterizationOptions;
import com.belvovio.metadata.internal.c.a.cd.internal.encoding.CodePageEncoding;
import com.belvovio.metadata.internal.c.a.cd.internal.interruption.InterruptionToken;
import com.belvovio.metadata.internal.c.a.cd.internal.conversion.TypeConverter;
import com.belvovio.metadata.internal.c.a.cd.internal.callbacks.CallbackAdapter;
import com.belvovio.metadata.internal.c.a.cd.internal.callbacks.Rectangle2;
import com.belvovio.metadata.internal.c.a.cd.internal.rendering.PageRenderer;
import com.belvovio.metadata.internal.c.a.cd.internal.rendering.VectorExporterBase;
import com.belvovio.metadata.internal.c.a.cd.internal.geometry.Page2;
import com.belvovio.metadata.internal.c.a.cd.internal.geometry.Vector3D;
import com.belvovio.metadata.internal.c.a.cd.internal.svgwriter.SvgExportSettings;
import com.belvovio.metadata.internal.c.a.cd.internal.svg2.SvgExporter;
import com.belvovio.metadata.internal.c.a.cd.internal.units.UnitConverter;
import com.belvovio.metadata.internal.c.a.cd.system.io.MemoryStream;
import com.belvovio.metadata.internal.c.a.cd.system.io.Stream;

public class SvgRasterizationSettings extends VectorExporterBase {
    @Override
    protected boolean writeSvg(Image image, ImageOptionsBase target, Stream stream, Page2 page) {
        // The cast relies on target being SvgOptions, which isSupported checks; a callback, when
        // present, is wrapped through CallbackAdapter and passed into the export settings.
        SvgOptions settings = TypeConverter.cast(target, SvgOptions.class);
        Rectangle2 callback = null;
        if (settings.getCallback() != null) {
            callback = CallbackAdapter.of(settings.getCallback());
        }

        SvgExportSettings options = new SvgExportSettings(false, false, callback);

        options.setMinimumLinewidth(settings.getMinimumLinewidth());
        options.setRescaleSubpixelLinewidths(settings.getRescaleSubpixelLinewidths());
        // Color mode 0 and output mode 1 are fixed here rather than taken from the options.
        options.setColorMode(0);
        options.setOutputMode(1);
        options.setUseAbsoluteRescaling(settings.getUseAbsoluteRescaling());
        options.setMinimumAbsoluteNonscaledLinewidth(settings.getMinimumAbsoluteNonscaledLinewidth());
        options.setMinimumRelativeLinewidthRatio(settings.getMinimumRelativeLinewidthRatio());

        // The interruption token is passed only when the options carry one; otherwise the exporter
        // gets null.
        InterruptionToken token = null;
        if (target.getInterruptionToken() != null) {
            token = target.getInterruptionToken().getToken();
        }
        Page2[] pages = new Page2[]{page};

        // The page is passed in a one-element array, and the text-as-shapes flag comes straight
        // from the options.
        String svgCode = SvgExporter.exportSvgWithCallback(pages, options, settings.getTextAsShapes(), token);
        page = pages[0];
        // With a callback set, this method writes nothing to stream.
        if (settings.getCallback() == null) {
            // The SVG text is encoded as UTF-8 and copied to stream from the start of a memory
            // buffer.
            byte[] bytes = CodePageEncoding.getUtf8Instance().getBytes(svgCode);
            MemoryStream ms = new MemoryStream(bytes);
            ms.setPosition(0);
            ms.writeTo(stream);
        }
        // Returns false on both paths.
        return false;
    }

    @Override
    protected boolean isSupported(ImageOptionsBase options) {
        return TypeConverter.isInstanceOf(options, SvgOptions.class)
                && TypeConverter.isInstanceOf(options.getVectorRasterizationOptions(), CadRasterizationOptions.class);
    }

    /**
     * Writes a pixel page size into the rasterization options, overwriting any width and height
     * set there.
     */
    @Override
    protected void resolvePageSize(Image image, ImageOptionsBase options, PageRenderer pageRenderer, int pageIndex, SizeF pageSize) {
        double newPageHeight = 0.0;
        double newPageWidth = 0.0;
        VectorRasterizationOptions rasterizationOptions = options.getVectorRasterizationOptions();

        UnitType imageUnitType;
        // DWF images take the unit of their first page, and other images use their own unit type;
        // Unitless is then replaced with the image's default unit for unitless drawings.
        if (TypeConverter.isInstanceOf(image, DwfImage.class)) {
            imageUnitType = ((DwfImage) image).getPages()[0].getUnitType();
        } else {
            imageUnitType = image.getUnitType();
        }

        if (imageUnitType == UnitType.Unitless) {
            imageUnitType = image.getUnitlessDefaultUnitType();
        }

        UnitType unitType = rasterizationOptions.getUnitType();

        // && binds tighter than ||, so pageSize is stored when both option dimensions are nonzero
        // or when layout page sizes exist. The width and height checks below read the options
        // after this call.
        if ((rasterizationOptions.getPageHeight() != 0) && (rasterizationOptions.getPageWidth() != 0) || rasterizationOptions.getLayoutPageSizes().size() != 0) {
            rasterizationOptions.setPageSize(pageSize.Clone());
        }

        // sizes in real units are converted to pixels at 96 per inch
        if (rasterizationOptions.getPageWidth() > 0 && rasterizationOptions.getPageHeight() > 0) {
            newPageHeight = rasterizationOptions.getPageHeight();
            newPageWidth = rasterizationOptions.getPageWidth();
            if (unitType != UnitType.Unitless) {
                double multiplier = UnitConverter.getConversionFactor(unitType, UnitType.Inch);
                newPageHeight = newPageHeight * multiplier * 96;
                newPageWidth = newPageWidth * multiplier * 96;
            }
        } else {
            // Without explicit sizes, the renderer's page size is converted using the option unit,
            // or the image unit when the option unit is Unitless. When both are Unitless, the
            // sizes stay 0.0 and zero is written back.
            Vector3D pageSizeVector3D = pageRenderer.getPageSize(pageIndex, options);
            double pageHeight = pageSizeVector3D.getY4();
            double pageWidth = pageSizeVector3D.getX4();

            if ((imageUnitType != UnitType.Unitless) || (unitType != UnitType.Unitless)) {
                UnitType newUnitType = unitType != UnitType.Unitless ? unitType : imageUnitType;
                double multiplier = UnitConverter.getConversionFactor(newUnitType, UnitType.Inch);
                newPageHeight = pageHeight * multiplier * 96;
                newPageWidth = pageWidth * multiplier * 96;
            }
        }
        rasterizationOptions.setPageHeight((float) newPageHeight);
        rasterizationOptions.setPageWidth((float) newPageWidth);
    }
}

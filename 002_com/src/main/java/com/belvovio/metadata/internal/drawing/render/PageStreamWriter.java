/*
 * Writes a page tree out as SVG. The tree is serialized to SVG text and then to UTF-8 bytes. These
 * go straight to the stream when the compression check reports the image as uncompressed;
 * otherwise they are rasterized through writeImage. writeImage loads the SVG bytes into an
 * SvgImage when the given image is not one, applies render options derived from the export
 * options, and rasterizes the vector data at the image's bounds into the output stream, closing
 * what it created.
 */
package com.belvovio.metadata.internal.drawing.render;

import com.belvovio.metadata.internal.streams2.Bitmap;
import com.belvovio.metadata.internal.common.api.imaging.FormatSettings;
import com.belvovio.metadata.internal.common.api.imaging.Size;
import com.belvovio.metadata.internal.common.api.imaging.coreexceptions.imageformats.ImageFormatException2;
import com.belvovio.metadata.internal.common.api.imaging.imageoptions.ExportOptions;
import com.belvovio.metadata.internal.common.api.imaging.imageoptions.RenderOptions;
import com.belvovio.metadata.internal.common.api.imaging.imageoptions.VectorOptions;
import com.belvovio.metadata.internal.common.api.imaging.internal.Exceptions.ArgumentNullException;
import com.belvovio.metadata.internal.common.api.imaging.internal.tools.CompressionDetector;
import com.belvovio.metadata.internal.common.api.imaging.internal.pages.PageNode;
import com.belvovio.metadata.internal.common.api.imaging.internal.svgexport.SvgResourceResolver;
import com.belvovio.metadata.internal.common.api.imaging.internal.svgexport.SvgWriter;
import com.belvovio.metadata.internal.common.api.imaging.internal.text.Encoding;
import com.belvovio.metadata.internal.common.api.imaging.internal.utils.ObjectConverter;
import com.belvovio.metadata.internal.common.api.imaging.system.io.ByteStream;
import com.belvovio.metadata.internal.streams2.system.io.Stream2;
import com.belvovio.metadata.internal.fileformats.svg.SvgImage;

public class PageStreamWriter
{
    private final Stream2 outputStream;

    private final SvgResourceResolver renderOptions;

    public PageStreamWriter( Stream2 stream, SvgResourceResolver resolver )
    {
        this.outputStream = stream;
        this.renderOptions = resolver;

        // The stream is stored before the check, but a null stream still fails construction; the
        // resolver is not checked.
        if( outputStream == null )
        {
            throw new ArgumentNullException( "stream" );
        }
    }

    public final void writePage( PageNode page, boolean includeStyles, SvgImage image, ExportOptions options )
    {
        if( page == null )
        {
            throw new ArgumentNullException( "page" );
        }

        // The same resolver is passed to the SVG writer for every page, and the second argument is
        // always false here.
        String svgContent = SvgWriter.toSvg( page, false, renderOptions, includeStyles );
        byte[] svgContentData = Encoding.getUtf8().getBytes( svgContent );
        // The compression check picks the output. An uncompressed result writes the SVG text; a
        // compressed one rasterizes the same bytes.
        if( !CompressionDetector.isCompressed( image ) )
        {
            outputStream.write( svgContentData, 0, svgContentData.length );
        }
        else
        {
            writeImage( image, svgContentData, outputStream, options );
        }
    }

    public static void writeImage( Bitmap image, byte[] svg, Stream2 rasterOutput, ExportOptions exportOptions )
    {
        if( image == null )
        {
            throw new ImageFormatException2( "Image can not be empty" );
        }

        // When the cast gives null, the image is rebuilt from the SVG bytes below.
        SvgImage svgImage = ObjectConverter.castTo( image, SvgImage.class );

        RenderOptions options = new RenderOptions();
        if( exportOptions != null )
        {
            exportOptions.configure( options );
        }

        try
        {
            // The render options take the image's size as page size, and exportOptions only adds
            // to them when it is present.
            options.setPageSize( Size.toSizeF( image.getSize() ) );
            boolean disposeSvgImage = false;
            if( svgImage == null )
            {
                ByteStream svgStream = new ByteStream();
                try
                {
                    svgStream.write( svg, 0, svg.length );
                    svgStream.setPosition( 0 );
                    svgImage = SvgImage.load( svgStream );
                    svgImage.setSource( image.getSourceInfo() );
                    // Only an image loaded here is flagged for closing, so an SvgImage supplied by
                    // the caller stays open.
                    disposeSvgImage = true;
                }
                finally
                {
                    // The byte stream is released once loading ends, whether loading succeeds or
                    // not.
                    svgStream.dispose();
                }
            }

            try
            {
                svgImage.setRenderOptions( options );
                FormatSettings imageData = (FormatSettings) svgImage.getVectorData();
                if( imageData == null )
                {
                    // Missing vector data counts as an empty image and raises the same error as a
                    // null image.
                    throw new ImageFormatException2( "Image can not be empty" );
                }
                else
                {
                    VectorOptions rasterOptions = new VectorOptions();
                    rasterOptions.setRenderOptions( options );

                    SvgImage.rasterize( rasterOutput, imageData, rasterOptions, image.getBounds() );
                }
            }
            finally
            {
                if( disposeSvgImage )
                {
                    svgImage.close();
                }
            }
        }
        finally
        {
            // The render options are closed last, after any image loaded here.
            options.close();
        }
    }
}

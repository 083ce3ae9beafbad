/*
 * Writes images as DICOM by streaming frames through a DicomStreamWriter instead of exporting a
 * whole image at once. initialize copies the page bounds and turns any metadata into DICOM tags.
 * The first frame (page index 0) widens the page bounds to fit itself, creates the stream writer
 * from those bounds, the options, the page count and the tags, and begins it. Every frame is then
 * written, and finishExport ends the stream. initialize must run before the first exportFrame, and
 * page 0 must come before any other page, because the writer field is set only there.
 */
package com.belvovio.metadata.internal.c.a.i.internal.psd;

import com.belvovio.metadata.internal.streams2.AlphaImage;
import com.belvovio.metadata.internal.streams2.AnimationFrame;
import com.belvovio.metadata.internal.streams2.Bitmap;
import com.belvovio.metadata.internal.streams2.LoadSettings;
import com.belvovio.metadata.internal.streams2.Rectangle2;
import com.belvovio.metadata.internal.streams2.Size;
import com.belvovio.metadata.internal.imaging.core.image.imageoptions.DicomOptions;
import com.belvovio.metadata.internal.imaging.core.image.internal.Exceptions.NotSupportedException2;
import com.belvovio.metadata.internal.c.a.i.internal.arrays.MathHelper;
import com.belvovio.metadata.internal.lookup.ObjectConverter;
import com.belvovio.metadata.internal.imaging.core.image.internal.dicom.DicomStreamWriter;
import com.belvovio.metadata.internal.imaging.core.image.internal.dicom.DicomTag;
import com.belvovio.metadata.internal.imaging.core.image.internal.dicomsupport.DicomOptionsHelper;
import com.belvovio.metadata.internal.imaging.core.image.system.collections.Generic.ObjectList;
import com.belvovio.metadata.internal.imaging.core.image.system.io.Stream2;

import java.util.List;

public class DicomWriter extends ImageExporterBase {
    /**
     * Created when page 0 is exported and reused for every later frame; null until then.
     */
    private DicomStreamWriter dicomReader;
    private Rectangle2 pageBounds = new Rectangle2();
    /**
     * Stays null when the settings or their metadata are null.
     */
    private List<DicomTag> dicomTags;

    @Override
    protected String getFormatName() {
        return "Dicom";
    }

    @Override
    protected boolean isSupported(Bitmap image, LoadSettings loadSettings) {
        return false;
    }

    @Override
    protected boolean isVectorFormat() {
        return false;
    }

    @Override
    protected void exportImage(Bitmap image, Stream2 output, LoadSettings loadSettings, Rectangle2 bounds){
        // Whole-image export is not offered; output goes through exportFrame.
        throw new NotSupportedException2();
    }

    @Override
    protected void initialize(Bitmap image, Stream2 output, LoadSettings loadSettings, ImageExporter.ExportState data, Rectangle2 bounds, boolean isVectorExport){
        bounds.copyTo(pageBounds);
        if (loadSettings != null && loadSettings.getMetadata() != null){
            dicomTags = DicomOptionsHelper.toTags(loadSettings.getMetadata());
        }
    }

    @Override
    protected void finishExport(boolean isVectorExport, ImageExporter.ExportState data){
        dicomReader.end();
    }

    @Override
    protected void exportFrame(ImageExporter.ExportState data, AlphaImage inputImage, Stream2 output, LoadSettings loadSettings, Rectangle2 bounds) {
        if(data.getPageIndex() == 0){
            if (ObjectConverter.isInstanceOf(inputImage, AnimationFrame.class)){
                AnimationFrame frame = (AnimationFrame) inputImage;
                // An animation frame carries its own offset, so the frame's left and top are added
                // to the bounds origin and its size is kept.
                bounds = new Rectangle2(bounds.getLeft() + frame.getFrameLeft(),
                        bounds.getTop() + frame.getFrameTop(),
                        bounds.getWidth(), bounds.getHeight());
            }
            // Grows pageBounds only to the right and bottom, keeping its top-left corner. Example:
            // a page of (0,0,100,100) and frame bounds with right 120 and bottom 80 give a page
            // 120 wide and 100 high.
            if (bounds.getRight() > pageBounds.getRight() || bounds.getBottom() > pageBounds.getBottom()) {
                pageBounds = new Rectangle2(pageBounds.toPoint(), new Size(MathHelper.max(bounds.getRight(), pageBounds.getRight()) - pageBounds.getLeft(),
                MathHelper.max(bounds.getBottom(), pageBounds.getBottom()) - pageBounds.getTop()));
            }
            DicomOptions options = DicomOptionsHelper.prepareOptions(ObjectConverter.castTo(loadSettings, DicomOptions.class));

            dicomReader = new DicomStreamWriter(output, pageBounds, getSourceImage().getDataSource(), options, data.getPagesToExport(), ObjectList.fromList(dicomTags));
            dicomReader.begin();
        }
        // Runs for every page, including page 0 once the writer has begun.
        dicomReader.writeFrame(inputImage);
    }
}

/*
 * Records drawing into a MetafileRecorder built from the frame and the two given objects, with a
 * RecordingSink as the registry, and turns the recording into a Metafile once. The constructor
 * sets fillIndex to 1 and registers a listener, so each setScale from the recorder reaches
 * setFillMode. setFillMode sends a line width only when it changes. getEmfImage or finishRecording
 * can succeed only once per instance.
 */
package com.belvovio.metadata.internal.fileformats.emf.graphics;

import com.belvovio.metadata.internal.codecs.api.imaging.ChartTypeChecker;
import com.belvovio.metadata.internal.codecs.api.imaging.DoubleIntPair;
import com.belvovio.metadata.internal.codecs.api.imaging.fileformats.emf.EmfImage;
import com.belvovio.metadata.internal.codecs.api.imaging.fileformats.emf.Metafile;
import com.belvovio.metadata.internal.codecs.api.imaging.internal.Exceptions.ArgumentException3;
import com.belvovio.metadata.internal.codecs.api.imaging.internal.access.AccessGuard;
import com.belvovio.metadata.internal.codecs.api.imaging.internal.casting.ObjectConverter;
import com.belvovio.metadata.internal.emfrecorder.MetafileRecorder;
import com.belvovio.metadata.internal.codecs.api.imaging.internal.emfrecorder.RecordingSink;

public final class EmfRecordingGraphics extends EmfGraphics {
    /**
     * -1 matches neither 1 nor 2, so the first setFillMode call always sends a line width.
     */
    private int mode = -1;
    private boolean ended = false;
    private final ChartTypeChecker resourceSet = new ChartTypeChecker();

    public EmfRecordingGraphics(DoubleIntPair imageFrame, ChartTypeChecker gdiHdc, ChartTypeChecker heap) {
        initialize(new MetafileRecorder(imageFrame, gdiHdc, heap), new RecordingSink());

        setFillIndex(1);

        // The cast holds because the recorder was created as a MetafileRecorder two lines above.
        ObjectConverter.castTo(getRenderer(), MetafileRecorder.class).setListener(new MetafileRecorder.Listener() {
            @Override
            public void setScale(float s) {
                EmfRecordingGraphics.this.setFillMode(s);
            }
        });
        imageFrame.getSize().copyTo(resourceSet);
    }

    @Override
    public void setFillIndex(int value) {
        super.setFillIndex(value);
    }

    /**
     * Calling this after finishRecording throws, because finishRecording refuses a second run.
     */
    public Metafile getEmfImage() {
        Metafile image = (Metafile) finishRecording();
        image.setGuard(AccessGuard.current());
        return image;
    }

    @Override
    public void setFillMode(float alternate) {
        // Negative values map to 1, everything else to 2. Example: -0.5 gives 1, 0.0 and 3.0 give
        // 2.
        int newValue = alternate < 0.0F ? 1 : 2;
        if (mode != newValue) {
            mode = newValue;
            ObjectConverter.castTo(getRenderer(), MetafileRecorder.class).setLineWidth(newValue);
        }
    }

    public EmfImage finishRecording() {
        if (ended) {
            throw new ArgumentException3("The current instance was ended.");
        }

        // Objects are reordered before conversion. ended is set before toMetafile, so the instance
        // counts as ended even if the conversion throws.
        MetafileRecorder renderer = (MetafileRecorder) getRenderer();
        renderer.reorderObjects();
        ended = true;
        Metafile image = renderer.toMetafile();
        image.setTag(getTag());
        return image;
    }
}

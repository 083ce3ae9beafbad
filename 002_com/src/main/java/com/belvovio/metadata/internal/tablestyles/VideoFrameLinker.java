/*
 * Links a video frame record to its media node and writes its playback data. linkVideoFrame checks
 * the record, applies the inherited defaults, and copies visibility, source path and looping into
 * the frame's ShapeArrowNode. addFrameTrack adds a timing entry for such a node under a parent
 * time node, numbered from the parent's counter.
 */
package com.belvovio.metadata.internal.tablestyles;

import com.belvovio.metadata.internal.tablestyles.exceptions.InvalidOperationException;
import com.belvovio.metadata.internal.tablestyles.exceptions.LinkException;
import com.belvovio.metadata.internal.convert.TypeConverter;
import com.belvovio.metadata.internal.tablestyles.internal.powerpoint.Counter;
import com.belvovio.metadata.internal.c.a.s.internal.powerpoint.DocumentEncryptionData;
import com.belvovio.metadata.internal.c.a.s.internal.powerpoint.EffectNode;
import com.belvovio.metadata.internal.tablestyles.internal.powerpoint.MediaNode;
import com.belvovio.metadata.internal.tablestyles.internal.powerpoint.ParamNode;
import com.belvovio.metadata.internal.tablestyles.internal.powerpoint.ShapeNode;
import com.belvovio.metadata.internal.tablestyles.internal.powerpoint.SlideData;
import com.belvovio.metadata.internal.tablestyles.internal.powerpoint.TimeNode;

class VideoFrameLinker extends ShapeStyleApplier3 {
    /**
     * Throws LinkException when there is no linked object and InvalidOperationException when
     * castTo yields no ShapeArrowNode; both checks run before applyDefaults.
     */
    static void linkVideoFrame(final ShapeContext context) {
        final VideoFrameRecord frame = (VideoFrameRecord) context.getElement();
        if (frame.getLinkedObject() == null) {
            throw new LinkException("No linked object for VideoFrame!");
        }
        final ShapeArrowNode node = TypeConverter.castTo(frame.getFrameNode(), ShapeArrowNode.class);
        if (node == null) {
            throw new InvalidOperationException("VideoFrame isn't created!");
        }
        applyDefaults(context);
        final SlideData slide = context.getOwner().getSlide();
        EffectNode effect = null;
        // Visibility is 0 only when the slide's transition has an effect marked hidden; no
        // transition, or no effect, gives 1.
        if (slide.getTransition() != null) {
            effect = slide.getTransition().getEffect();
        }
        if (effect != null) {
            node.getVisibility().setValue(effect.isHidden() ? 0 : 1);
        }
        else {
            node.getVisibility().setValue(1);
        }
        final MediaNode mediaNode = (MediaNode) frame.getLinkedObject();
        // A media node without a file yields an empty source path.
        node.setSourcePath(mediaNode.getMediaFile() == null ? "" : mediaNode.getMediaFile().getPath());
        node.looping = mediaNode.getTiming().isLoop();
        node.setHyperlink(ShapeHyperlinkNode.createDefault());
        node.frameCount = 2;
    }

    /**
     * Does nothing without a frame source. The counter's current value becomes the parameter id
     * and the counter is advanced, so a counter of 7 gives id 7 and leaves 8 for the next call.
     */
    static void addFrameTrack(final ShapeArrowNode arrow, final TimeNode parentNode, final ShapeWriteContext context) {
        if (context.getFrameSource() == null) {
            return;
        }
        final Counter counter = parentNode.getCounter();
        final long tmpValue = counter.getValue();
        counter.setValue(tmpValue + 1L);
        // Builds parent, then a ShapeNode, then a MediaNode beneath it, and puts the ParamNode
        // under the shape node's root, whose data carries the arrow's frame id with 0.
        final ShapeNode shapeNode = new ShapeNode(0);
        parentNode.getChildren().addItem(shapeNode);
        final MediaNode mediaNode = new MediaNode(0);
        shapeNode.getChildren().addItem(mediaNode);
        final ParamNode param = new ParamNode();
        param.setId(tmpValue);
        shapeNode.getRoot().getChildren().addItem(param);
        shapeNode.getRoot().setData(new DocumentEncryptionData(arrow.getFrameId(), (short) 0));
    }
}

/*
 * Implements a text layer over a LayerResource. The text is kept as one ChannelIndex entry per
 * character in the resource's channel orders, and the color and font size are written to and read
 * from other resource fields. draw moves the frame when a new location is given, then writes the
 * name, color, size and characters in turn. It then marks the frame dirty and drops any image
 * source the frame holds.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.freetext;

import com.belvovio.metadata.internal.c.a.pd.internal.colors.Color2;
import com.belvovio.metadata.internal.c.a.pd.internal.colors.ColorRecord;
import com.belvovio.metadata.internal.c.a.pd.internal.colors.DoubleRecord;
import com.belvovio.metadata.internal.c.a.pd.internal.colors.ImageSource;
import com.belvovio.metadata.internal.c.a.pd.internal.colors.Point2;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.TypeConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.casts.ValueConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.encodings.TextBuilder;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.photoshop.ChannelIndex;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.photoshop.LayerResource;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.notifications.PsdImageWriter;

public class TextLayer extends TextLayerBase
{
	/**
	 * getTransformMatrix allows this to be null; every other method dereferences it.
	 */
	private final LayerResource layer;

    public TextLayer(PsdLayer frame, PsdImageWriter context, LayerResource layer) {
        super(frame, context);
        this.layer = layer;
    }

    @Override
    public ColorRecord getFont() {
		ColorRecord font = null;
		// Null unless both arrays are non-empty; the inherited draw overloads that take no font
		// size call getSize on this result, so they need both arrays filled.
		if (layer.getChannels().length > 0 && layer.getLayers().length > 0) {
			font = new ColorRecord(layer.getChannels()[0].getLength(), layer.getLayers()[0].getLayerId());
		}
		return font;
    }

    @Override
    public Color2 getColor() {
        // Alpha comes from mask depth, then red, green and blue from the three fields that draw
        // writes, so a color drawn and read back matches channel by channel.
        return Color2.fromArgb(layer.getMaskDepth(), layer.getYResolution(), layer.getXOrigin(), layer.getYOrigin());
    }


    ///  Gets raw content of the text from layer resource.
    @Override
    public String getContent() {		
        return buildText();
    }

    @Override
    public void setText(String value){
        storeCharacters(value);
    }
	

    /// <returns>Returns transform matrix of the text layer if it has one; returns null otherwise.</returns>
    public double[] getTransformMatrix() {
		if (layer != null) {
			// Returns the resource's own array, so writes to it change the layer, as draw does
			// with elements 4 and 5.
			return layer.getMatrix();
		}
		return null;
    }

    @Override
    public String getText() {
        // Overrides the base getText, so the text comes back exactly as built, including any
        // trailing NUL, with no stripping.
        return buildText();
    }

    @Override
    public DoubleRecord getSpacing(){
		return null;
    }

    @Override
    public void draw(String text, Point2 location, float fontSize, Color2 color){
        PsdLayer frame = getFrame();
        // (-1, -1) is the value the base overloads pass to keep the current position; a location
        // equal to the current top-left is treated the same way.
        boolean sameLocation = ((location.getX() == -1) && (location.getY() == -1))
                || ((location.getY() == frame.getTop()) && (location.getX() == frame.getLeft()));
        if (!sameLocation) {
            // Width and height are saved first so the frame keeps its size: with height 50 and a
            // new top of 100, bottom becomes 150.
            int height = frame.getHeight();
            int width = frame.getWidth();
            frame.setTop(location.getY());
            frame.setLeft(location.getX());
            frame.setBottom(frame.getTop() + height);
            frame.setRight(frame.getLeft()+ width);
            if (layer != null) {
                // Keeps the translation elements of the transform in step with the new top-left
                // corner.
                layer.getMatrix()[4] = TypeConverter.toDouble(Integer.valueOf(frame.getLeft()));
		layer.getMatrix()[5] = TypeConverter.toDouble(Integer.valueOf(frame.getTop()));
            }
        }
	applyTextContent(text);
	// Each channel is masked to 0–255 before it is stored as a short.
	layer.setYResolution((short)(color.getR() & 0xff));
	layer.setXOrigin((short)(color.getG() & 0xff));
	layer.setYOrigin((short)(color.getB() & 0xff));
	layer.setMaskDepth((short)(color.getA() & 0xff));
	if (layer.getLayers().length > 0)
		{
			// The font size is truncated into the first sub-layer's opacity field: 12.7 is stored
			// as 12.
			layer.getLayers()[0].setOpacity((short)fontSize);
		}
		storeCharacters(text);
		
        // The null check covers frames that are not image holders; a held source is cleared after
        // the frame is marked dirty.
        ImageSourceHolder imageContainer = ValueConverter.tryCast(frame, ImageSourceHolder.class);
        frame.markDirty(true);
        if ((imageContainer != null) && (imageContainer.getImageSource() != null)) {
            imageContainer.setImageSource((ImageSource) null);
        }
	
    }

    private String buildText() {
        TextBuilder builder = new TextBuilder();
        // The loop count comes from getChannelOrderCount, not from the array length.
        short channelOrderCount = layer.getChannelOrderCount();
        for (int i = 0; i < channelOrderCount; i++) {
            builder.append(layer.getChannelOrders()[i].getChannelIndex());
        }
        return builder.toString();
    }

    private void storeCharacters(String text){

	// A null text throws NullPointerException here; an empty text stores an empty array.
	int length = text.length();
	ChannelIndex[] channels = new ChannelIndex[length];		
	for (int i = 0; i < length; i++) {
            ChannelIndex channelIndex = new ChannelIndex();
            channelIndex.setChannelIndex(text.charAt(i));
            channels[i] = channelIndex;
        }
	layer.setChannelOrders(channels);
    }
}

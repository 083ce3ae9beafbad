/*
 * Shared base for text layers that holds the frame, the writer context and the frame's
 * LayerNameResource. It strips a trailing NUL from the text and funnels every draw overload into
 * the four-argument draw that the subclass supplies. Overloads without a location pass (-1, -1),
 * and those without a size or color take them from getFont and getColor. applyTextContent writes
 * the text to the name resource and to the frame.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.freetext;

import com.belvovio.metadata.internal.c.a.pd.internal.colors.Color2;
import com.belvovio.metadata.internal.c.a.pd.internal.colors.ColorRecord;
import com.belvovio.metadata.internal.c.a.pd.internal.colors.DoubleRecord;
import com.belvovio.metadata.internal.c.a.pd.internal.colors.Point2;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.CharUtils;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.StringHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.casts.ValueConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.photoshop.LayerNameResource;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.notifications.PsdImageWriter;

public abstract class TextLayerBase implements TextLayerApi
{
	private PsdImageWriter context;
	private PsdLayer frame;
	private LayerNameResource textObject;

    public TextLayerBase(PsdLayer frame, PsdImageWriter context) {
        this.frame = frame;
        this.context = context;
        // Every resource is scanned: if several are LayerNameResource the last one wins, and if
        // there are none textObject stays null.
        for (ResourceBlock block: frame.getResources()) {
            if (ValueConverter.isInstanceOf(block, LayerNameResource.class)) {
                textObject = (LayerNameResource)block;
            }
        }
    }

    @Override
    public String getText(){
        String text =  getContent();
        // Strip a trailing NUL terminator
        if (text.length() > 0 && CharUtils.isEqual(text.charAt(text.length() - 1), '\0')) {
            text = StringHelper.substring(text, 0, text.length() - 1);
        }
        return text;
    }

    @Override
    public abstract ColorRecord getFont();

    @Override
    public abstract Color2 getColor();

    @Override
    public abstract String getContent();

    public abstract void setText(String value);

    public PsdImageWriter getContext()  {
        return context;
    }

    public void setContext(PsdImageWriter value) {
        context = value;
    }

    public PsdLayer getFrame()  {
        return frame;
    }

    public void setFrame(PsdLayer value) {
        frame = value;
    }

    public LayerNameResource getTextObject()  {
        return textObject;
    }

    public void setTextObject(LayerNameResource value) {
        textObject = value;
    }

    public abstract DoubleRecord getSpacing();

    @Override
    public abstract void draw(String text, Point2 location, float fontSize, Color2 color);

    @Override
    public void draw(String text){
        // Needs getFont to return non-null, because its size is read here; the same holds for
        // every overload that takes no font size.
        draw(text, new Point2(-1, -1), getFont().getSize(), getColor());
    }
		
    @Override
    public void draw(String text, float fontSize){
        draw(text, new Point2(-1, -1), fontSize, getColor());
    }
		
    @Override
    public void draw(String text, Color2 color){
        draw(text, new Point2(-1, -1), getFont().getSize(), color);
    }
		
    @Override
    public void draw(String text, float fontSize, Color2 color){
        draw(text, new Point2(-1, -1), fontSize, color);
    }
		
    @Override
    public void draw(String text, Point2 location, float fontSize){
        draw(text, location, fontSize, getColor());
    }
		
    @Override
    public void draw(String text, Point2 location, Color2 color){
        draw(text, location, getFont().getSize(), color);
    }
		
    @Override
    public void draw(String text, Point2 location){
        draw(text, location, getFont().getSize(), getColor());
    }

    protected void applyTextContent(String text) {
        if (textObject != null) {
            String textContent = text;
            // Pads odd-length text with one NUL to an even length: "abc" (3) becomes "abc\0", and
            // "ab" is unchanged.
            if ((textContent.length() % 2) == 1) {
                textContent = StringHelper.appendChar(textContent, '\0');
            }
            // Only the name resource gets the padding; the frame name below receives the text as
            // given.
            textObject.setName(textContent);
        }
        // Runs even when no name resource was found.
        frame.assignName(text);
    }
}

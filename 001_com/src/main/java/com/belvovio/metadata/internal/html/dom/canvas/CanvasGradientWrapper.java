/*
 * The script-facing CanvasGradient object. Each constructor builds a LinearGradient (two points)
 * or a RadialGradient (two circles), passing itself in, and keeps that object both as its brush
 * delegate and as its gradient. addColorStop goes to the delegate, which parses the colour and
 * writes into this wrapper's colorStops list. When the delegate later builds its paint, it calls
 * toNativeBrush to turn that shared list into a ColorBlend. The brush methods only forward to the
 * delegate.
 */
package com.belvovio.metadata.internal.html.dom.canvas;

import com.belvovio.metadata.internal.c.a.pd.internal.html.HTMLElement;
import com.belvovio.metadata.internal.c.a.pd.internal.html.dom.DOMObject;
import com.belvovio.metadata.internal.c.a.pd.internal.html.dom.attributes.DOMNameAttribute;
import com.belvovio.metadata.internal.c.a.pd.internal.html.dom.attributes.DOMObjectAttribute;
import com.belvovio.metadata.internal.xml.BreakSegment;
import com.belvovio.metadata.internal.c.a.pd.internal.conversion.Operators;
import com.belvovio.metadata.internal.c.a.pd.internal.drawing2d.ColorBlend;
import com.belvovio.metadata.internal.c.a.pd.internal.drawing2d.Matrix2;
import com.belvovio.metadata.internal.c.a.pd.internal.drawing2.AbstractPaint;
import com.belvovio.metadata.internal.c.a.pd.internal.drawing2.Color2;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.Collections.Generic.GenericList;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.ManagedArray;

@DOMNameAttribute(name = "CanvasGradient")
@DOMObjectAttribute
public class CanvasGradientWrapper extends DOMObject
        implements ICanvasGradient, CanvasBrush
{
        /**
         * Shared stop list: each entry pairs a parsed colour with its offset, in the order the
         * delegate puts them in; it is never sorted here.
         */
        private GenericList<BreakSegment<Color2, Float>> colorStops = new GenericList<BreakSegment<Color2, Float>>();
        /**
         * Element in whose context the colour strings of stops are resolved.
         */
        private HTMLElement canvas;
        private CanvasBrush delegate;
        private ICanvasGradient gradient;

        public GenericList<BreakSegment<Color2, Float>> getColorStops()
        {
            return this.colorStops;
        }

        public HTMLElement getCanvas()
        {
            return this.canvas;
        }

        public CanvasGradientWrapper(double x0, double y0, double x1, double y1, HTMLElement canvas)
        {
            this.canvas = canvas;
            LinearGradient gradient = new LinearGradient(x0, y0, x1, y1, this);
            this.delegate = gradient;
            this.gradient = gradient;
        }

        public CanvasGradientWrapper(double x0, double y0, double r0, double x1, double y1, double r1, HTMLElement canvas)
        {
            this.canvas = canvas;
            RadialGradient gradient = new RadialGradient(x0, y0, r0, x1, y1, r1, this);
            this.delegate = gradient;
            this.gradient = gradient;
        }

        @Override
        public AbstractPaint createBrush()
        {
            return this.delegate.createBrush();
        }

        @Override
        public Matrix2 getTransform()
        {
            return this.delegate.getTransform();
        }

        @Override
        public void setTransform(Matrix2 value)
        {
            this.delegate.setTransform(value);
        }

        @Override
        public int getType()
        {
            return this.delegate.getType();
        }

        /**
         * Copies the stops, in list order, into parallel positions and colors arrays, adding a
         * closing stop at 1 when needed. For example, stops (red,0),(blue,0.5) have no offset
         * equal to 1, so length becomes 3: positions [0,0.5,1], colors [red,blue,blue]. A single
         * stop is always closed, even if it is itself at 1: (red,1) gives positions [1,1].
         */
        public ColorBlend toNativeBrush()
        {
            ColorBlend brush = new ColorBlend();

            int length = this.colorStops.size();
            boolean startColorStop = this.colorStops.size() == 1;
            boolean endColorStop = false;
            // With two or more stops, only an offset exactly equal to 1.0F counts as closing;
            // 0.9999 does not.
            if (!startColorStop)
                for (int i = 0; i < this.colorStops.size(); i++)
                    if (this.colorStops.get_Item(i).getSecond().floatValue()
                            == 1.0F)
                        endColorStop = true;
            // a closing stop at offset 1 is appended when missing
            if (startColorStop || !endColorStop)
                length++;
            brush.setPositions(new float[length]);
            brush.setColors((Color2[])ManagedArray.unwrap(ManagedArray.createInstance(Operators.typeOf(Color2.class), length)));

            for (int i = 0; i < this.colorStops.size(); i++)
            {
                brush.getPositions()[i] = this.colorStops.get_Item(i).getSecond().floatValue();
                this.colorStops.get_Item(i).getFirst().copyTo(brush.getColors()[i]);
            }
            if (startColorStop || !endColorStop)
            {
                brush.getPositions()[length - 1] = 1.0F;
                // length − 2 is the last real stop here; with no stops at all length is 1 and the
                // closing stop keeps the default empty color.
                if (length > 1)
                    this.colorStops.get_Item(length - 2).getFirst().copyTo(brush.getColors()[length - 1]);
            }
            return brush;
        }

        @Override
        public void addColorStop(double offset, String color)
        {
            this.gradient.addColorStop(offset, color);
        }
}

/*
 * Mutable record for one positioned run of text: its string, font, position, spacing, visibility,
 * per-character offsets and style, plus an ordered queue of scaled sub-ranges.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.textlayout;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.bitmap2.FontOptions;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.bitmap2.PortableFont;

import java.util.LinkedList;
import java.util.Queue;

public class TextRunInfo {
    public String text;

    public PortableFont font;  

    public float x;
    public float y;
    public float spacing;

    public boolean visible;

    public float[] offsets;
    
    public String label;  
    
	public FontOptions fillStyle; 
	public int count;
	public int startIndex;
	public int endIndex;
	
	/**
	 * Kept in insertion order; addSpan appends to it and clearSpans empties it.
	 */
	Queue<TextSpan> spans = new LinkedList<>();
	String alias;

	public static class TextSpan {
        public int start;
        public int end;
        public float scale;

        public TextSpan(int start, int end, float scale) {
            this.start = start;
            this.end = end;
            this.scale = scale;
        }
    }

    public void addSpan(int start, int end, float scale) {
        // Empty or reversed ranges, where start >= end, are dropped without error.
        if (start < end) {
            this.spans.add(new TextSpan(start, end, scale));
        }
    }

    void clearSpans() {
        this.spans.clear();
    }
 
}

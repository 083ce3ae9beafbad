package com.belvovio.metadata.internal.pcl.document;

import java.util.ArrayList;
import java.util.List;

/**
 * Represents a path that can be closed when it is rendered.
 * 
 */
public class ClosablePath extends PclPathElement{
    private List<PclLineSegment> segments = new ArrayList<PclLineSegment>();

    /*
     * (non-Javadoc)
     * 
     * @see java.lang.Object#clone()
     */
    @Override
    public Object clone(){
        // The copy gets its own segment list, with each segment cloned, so changing the clone's
        // path leaves this one unchanged.
        ClosablePath clone = new ClosablePath();

        for (PclLineSegment segment : segments)
        {
            clone.getSegments().add((PclLineSegment) segment.clone());
        }

        clone.setStrokeStyle((StrokeStyle) strokeStyle.clone());

        return clone;
    }
    
    /**
     * Returns list of line segments in the path.
     * 
     * @return List of line segments.
     */
    public List<PclLineSegment> getSegments(){
    	return segments;
    }

    /**
     * Sets line segments forming the path.
     * 
     * @param value - list of line segments.
     */
    public void setSegments(List<PclLineSegment> value){
    	segments = value;
    }

    /**
     * Returns true if path is closed; otherwise false.
     * 
     * @return True if path is closed, false otherwise.
     */
    public boolean isClosed(){
	
        // An empty path is never closed. This check also keeps getStartPoint and getEndPoint from
        // indexing into an empty list.
        if (segments.size() < 1)
            return false;

        float[] start = getStartPoint();
        float[] end = getEndPoint();

        // Points are compared with exact float equality. An arc ending at 360 degrees may miss its
        // start by rounding and then counts as open.
        if (start != null && end != null)
            if (start[0] == end[0] && start[1] == end[1])
                return true;
            else
                return false;
        else
            return false;
    }
	
    /**
     * Returns coordinates of the first point of the path.
     * 
     * @return Coordinates of the first point of the path.
     */
    public float[] getStartPoint(){
    	// Throws IndexOutOfBoundsException when the path has no segments.
    	return segments.get(0).getStartPoint();
    }
	
    /**
     * Returns coordinates of the last point of the path.
     * 
     * @return Coordinates of the last point of the path.
     */
    public float[] getEndPoint(){
    	return segments.get( segments.size() - 1).getEndPoint();
    }
	
    /**
     * Closes the path by adding a segment from its last point to its first point,
     * unless the path is empty or already closed.
     */
    public void close(){
        // Checking the size as well keeps an empty path unchanged.
        if (!isClosed() && segments.size() > 0)
        {
            float[] start = getStartPoint();
            float[] end = getEndPoint();
			
            if (start != null && end != null)
                segments.add(new PolyLine(new float[]{end[0], end[1], start[0], start[1]}));
        }
    }
}

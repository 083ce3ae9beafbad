/*
 * Represents one text line as an ElementGroup whose inherited rows builder holds a single row.
 * Each TextLine added is moved to the Y of the first TextLine added. getItem, getLocation and
 * itemCount all need exactly one row, and getSingleRowCount throws when there are more. The other
 * getters aggregate over the row: averaged spacing, tallest measured text and summed box widths.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.l17j;

import com.belvovio.metadata.internal.c.a.pd.internal.layoututils.GeometryUtil;
import com.belvovio.metadata.internal.c.a.pd.internal.drawing2.PointF2;
import com.belvovio.metadata.internal.c.a.pd.internal.conversion.ValueConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.ArgumentException2;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.FloatHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.InvalidOperationException2;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.MathHelper;

import java.util.List;

public class LineSegment extends ElementGroup
{	
	/* Have same y-coordinate shared by contained elements */
	private float lineY = NOT_SET;

	private static final float NOT_SET = -1;

    public LineSegment()
    {
    }

    public LineSegment(List<LayoutElement> line)
    {
        // The given list itself becomes the row.
        rows.addLine(line);
    }

    public LineSegment(LayoutElement element)
    {
        // Another LineSegment is flattened: its items are added one by one, so the TextLines among
        // them are moved to this line's Y.
        LineSegment line = ValueConverter.castTo(element, LineSegment.class);
	    if (line != null)
	    {
	        for (int i = 0; i < line.itemCount(); i++)
	        {
	            addElement(line.getItem(i));
	        }
	    }
	    else
	    {
	        addElement(element);
	    }
    }

    public ElementNode getPlacement(int lpi)
    {
        // Node at row 0 and position lpi, over the rows builder.
        return new ElementNode(0, lpi, rows);
    }

    @Override
    public boolean addElement(LayoutElement element)
    {
        TextLine line = ValueConverter.castTo(element, TextLine.class);
        if (line != null)
        {
            syncLine(line);
        }
        return super.addElement(element);
    }

    /**
     * The first TextLine fixes lineY. Later TextLines with another Y are moved to it and keep
     * their X.
     */
    private void syncLine(TextLine line)
    {
        // Sync location
        if (FloatHelper.isEqual(lineY, NOT_SET))
            lineY = line.getLocation().getY();
        else if (line.getLocation().getY() != lineY)
            line.setLocation(new PointF2(line.getLocation().getX(), lineY));
    }
    
    public void shift(PointF2 delta)
    {
    	// Moves every item by delta but leaves lineY as it was, so TextLines added later are moved
    	// to the old Y.
    	for (int i = 0; i < itemCount(); i++)
        {
    		PointF2 loc = getItem(i).getLocation().copy();
            getItem(i).setLocation(new PointF2(loc.getX() + delta.getX(), loc.getY() + delta.getY()));
        }
    }
    
    @Override
    public float getSpacing()
    {
        // Averages n item spacings and n-1 neighbour overlap scores over 2n-1 terms. Example:
        // spacings 1 and 3 with a score of 2 give (3+1+2)/3 = 2. An empty line gives 0.
        float result = (itemCount() > 0) ? getItem(itemCount() - 1).getSpacing() : 0.0F;

        for (int i = 0; i < itemCount() - 1; i++)
        {
            result += (float) GeometryUtil.overlapScore(getItem(i), getItem(i + 1));
            result += getItem(i).getSpacing();
        }
        result = (itemCount() > 0) ? result / (2 * itemCount() - 1) : 0.0F;
        return result;
    }

    public LayoutElement getItem(int lpi)
    {
    	// Throws for an empty segment or an out-of-range index. With more than one row,
    	// getSingleRowCount throws first.
    	if (getSingleRowCount() == 1)
        {
    		if (lpi >= 0 && lpi < rows.getLine(0).size())
            {
    			return rows.getLine(0).get(lpi);
            }
    		throw new InvalidOperationException2("Please report exception. Index of PlacementLine is invalid.");
        }
    	throw new InvalidOperationException2("Please report exception. Referenced empty placement Line instance.");
    }

    public boolean contains(LayoutElement element)
    {
        for (ElementNode node : this)
        {
            if (node.getElement() == element) return true;
        }
        return false;
    }

    public float getMaxTextHeight()
    {
        // Only TextLines count, either directly or as children or parts of a ContentMarker.
        // Otherwise the result stays 0.
        float max = 0;
        for (ElementNode node : this)
        {
            TextLine line = ValueConverter.castTo(node.getElement(), TextLine.class);
            if (line != null)
            {
                max = MathHelper.max(max, line.getFont().measure(line.getText()).getHeight());
            }
            else
            {
            	ContentMarker marker = ValueConverter.castTo(node.getElement(), ContentMarker.class);
                if (marker != null)
                {
                    for (ElementNode child : marker)
                    {
                    	max = accumulateHeight(max, child);
                    }
                    for (ElementNode part : marker.getParts())
                    {
                    	max = accumulateHeight(max, part);
                    }
                }
            }
        }
        return max;
    }


    /**
     * Returns acc unchanged for nodes that are not TextLines.
     */
    private static float accumulateHeight(float acc, ElementNode node)
	{
		float resultant = acc;
		TextLine textLine = ValueConverter.castTo(node.getElement(), TextLine.class);
		if (textLine != null)
		{
			resultant = MathHelper.max(resultant, textLine.getFont().measure(textLine.getText()).getHeight());
		}

		return resultant;
	}
    
    @Override
    public float getBoxWidth()
    {
    	float boxWidth = 0F;
        
        for (ElementNode elementNode : this)
        {
        	boxWidth += elementNode.getElement().getBoxWidth();
        }
        
        return boxWidth;
    }

    @Override
    public PointF2 getLocation()
    {
        // Location of the first item, so an empty segment throws.
        return getItem(0).getLocation();
    }

    @Override
    public void setLocation(PointF2 value)
    {
        super.setLocation(value.copy());
    }
    
    public int getSingleRowCount()
    {
    	if (super.rowCount() <= 1)
        {
    		return super.rowCount();
        }
    	else
        {
    		throw new ArgumentException2("Please report exception. PlacementLine contains more than one line.");
        }
    }
    
    
    public int itemCount()
    {
    	// Counts 0 unless there is exactly one row, whereas getItem throws in that case.
    	return (rows.getLineCount() == 1) ? rows.getLine(0).size() : 0;
    }
}

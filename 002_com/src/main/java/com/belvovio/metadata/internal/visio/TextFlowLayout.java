/*
 * Holds a list of TextRun items and positions them along one base line, either horizontal with
 * origin (0, XY) or vertical with origin (XY, 0). Callers add runs and may call markStart to set
 * where justification begins. They then move the group with setHeight and setLeft, which shift
 * runs by the change in origin and, in vertical mode, rebuild the rotation transform of each run.
 * layoutLines spreads the room between width and the last run with text over the whitespace of
 * runs after startIndex. measureWidth and measureHeight report the group's extent; in vertical
 * mode they treat runs starting with a letter or digit as rotated.
 */
package com.belvovio.metadata.internal.visio;

import com.belvovio.metadata.internal.visio.rendering.text.Matrix2D;
import com.belvovio.metadata.internal.visio.rendering.text.TextRun;
import com.belvovio.metadata.internal.visio.runtime.core.drawing.PathPoint;

// Places text lines along a base line, horizontally or vertically
class TextFlowLayout
{
    /**
     * This constructor is the horizontal case: vertical stays false and autoSpace keeps its
     * initial true.
     */
    public TextFlowLayout(float Y, float Width, ShapeFormatting Style)
    {
        shapes = new TextLineList();
        origin = new PathPoint(0, Y);
        width = Width;
        style = Style;
    }

    public TextFlowLayout(float XY, float Width, ShapeFormatting Style, boolean AutoSpace, boolean Vertical)
    {
        shapes = new TextLineList();
        if (Vertical)
        {
            origin = new PathPoint(XY, 0);
        }
        else
        {
            origin = new PathPoint(0, XY);
        }
        width = Width;
        style = Style;
        autoSpace=AutoSpace;
        vertical=Vertical;
    }

    public void addLine(TextRun dl)
    {
        shapes.add(dl);
    }

    public void setHeight(float y) throws Exception {
        if (vertical)
        {
            // Delta is taken against the old origin before it is replaced, so runs keep their
            // relative offsets along the column. For example, origin y 2 and new y 5 move every
            // run down by 3.
            float Delta = y - origin.getY();
            origin = new PathPoint(origin.getX(), y);
            for (Object shape : shapes)
            {
                TextRun dl = (TextRun)((shape instanceof TextRun) ? shape : null);
                dl.setPosition(new PathPoint(dl.getPosition().getX(), dl.getPosition().getY() + Delta));
                // The rotation's translation is built from the run's position, so it has to be
                // rebuilt after each move or the drawn text would stay where it was.
                rotateLine(dl);
            }
        }
        else
        {
            origin = new PathPoint(origin.getX(), y);
            for (Object shape : shapes)
            {
                TextRun dl = (TextRun) ((shape instanceof TextRun) ? shape : null);
                // Horizontally all runs share the base line, so each one is set to y outright
                // rather than shifted by a delta.
                dl.setPosition(new PathPoint(dl.getPosition().getX(), y));
            }
        }
    }

    public void setLeft(float x) throws Exception {
        // The old origin x is used for the delta and is updated only after the loop. For example,
        // moving origin x from 1 to 4 adds 3 to every run.
        float Delta = x - origin.getX();
        for (Object shape : shapes)
        {
            TextRun dl = (TextRun) ((shape instanceof TextRun) ? shape : null);
            dl.setPosition(new PathPoint(dl.getPosition().getX() + Delta, dl.getPosition().getY()));
            if (vertical)
                rotateLine(dl);
        }
        // The origin point is changed in place, so a PathPoint obtained earlier from getOrigin
        // sees the new x.
        origin.setX(x);
    }

    /**
     * The first loop walks from the last run down to just after startIndex. It skips trailing
     * blank runs until the last run with text is found, then counts gap units. The second loop
     * shifts each run right by Delta times the units at or before it, divided by the total. If
     * every run is blank, lastValidLine stays 0, GapsCount stays 0 and nothing moves.
     */
    public void layoutLines() {
        int GapsCount = 0;
        int lastValidLine = 0;
        for (int k = shapes.getCount()-1; k > startIndex; k--)
        {
            String trim = shapes.get(k).getText().trim();

            int TrimLen = trim.length();
            if (lastValidLine == 0)
            {
                if (TrimLen == 0)
                {
                    continue;
                }
                lastValidLine = k;
            }
            // A blank run between two non-break runs, directly after a run with text, counts its
            // length minus one and is marked non-expandable. Every other run counts its whitespace
            // characters, with a minimum of one. For example, "a " counts 1 and "b" also counts 1.
            if (!shapes.get(k).isBreak() && !shapes.get(k - 1).isBreak() && (TrimLen == 0) && (shapes.get(k - 1).getText().trim().length() > 0))
            {
                shapes.get(k).setExpandable(false);
                GapsCount += shapes.get(k).getText().length() - 1;
            }
            else
            {
                shapes.get(k).setExpandable(true);
                GapsCount += Math.max(1, shapes.get(k).getText().length() - TrimLen);
            }
        }
        if (GapsCount > 0) {
            // Delta is the room left between width and the right edge of the last run with text.
            // For example, width 10 with a right edge of 8 gives 2.
            float Delta = width - shapes.get(lastValidLine).getExtent().getRight();
            for (int k = lastValidLine, gc = GapsCount; k > startIndex; k--)
            {
                // The shift is Delta*gc/GapsCount, so the last text run moves the full Delta and
                // earlier runs move less as gc falls. With runs "a " and "b" after startIndex 0,
                // "b" moves 2*2/2=2 and "a " moves 2*1/2=1; the run at startIndex itself is never
                // moved.
                shapes.get(k).setPosition(new PathPoint(shapes.get(k).getPosition().getX() + ((Delta * gc) / GapsCount), shapes.get(k).getPosition().getY()));
                if (shapes.get(k).isExpandable())
                {
                    // Each run gives back the units it added in the first loop, so runs further
                    // left receive a smaller share of Delta.
                    gc -= Math.max(1, shapes.get(k).getText().length() - shapes.get(k).getText().trim().length());
                }
                else if ((shapes.get(k).getText().length() > 0) && (shapes.get(k).getText().trim().length() == 0))
                        gc -= shapes.get(k).getText().length() - 1;
                }
        }

    }

    public void markStart()
    {
        // The next run added lands at index startIndex, which layoutLines never moves; only the
        // runs after it take part in spacing.
        startIndex = shapes.getCount();
    }

    private void rotateLine(TextRun line) throws Exception {
        // Only runs whose first character is a letter or digit get a rotation; others keep
        // whatever transform they had.
        char FirstChar = line.getText().toCharArray()[0];
        if (Character.isDigit(FirstChar) || Character.isLowerCase(FirstChar) || Character.isUpperCase(FirstChar)) {
            // Starting from a new matrix on every call means repeated moves replace the earlier
            // transform instead of stacking rotations on it.
            line.setTransform(new Matrix2D());
            line.getTransform().multiply(new Matrix2D(1f, 0, 0, -1, 0, 0));
            line.getTransform().rotate(90);
            line.getTransform().translate((-(style.getPageBounds().getBottom()) - line.getPosition().getX() + line.getPosition().getY()) * 72F, -(line.getPosition().getX() + line.getPosition().getY() + line.getFont().getDescent()) * 72F);
        }
    }

    public boolean isAutoSpace() {return autoSpace;}

    /**
     * In vertical mode the result is the widest run across the column, using height for runs that
     * start with a letter or digit and width for the others. In horizontal mode it is the span
     * from origin x to the end of the last run, measured with its font. For example, last run at x
     * 3, origin 1 and text measuring 2 gives 4.
     */
    public float measureWidth(){
        float len = 0;
        if (vertical)
        {
            for (Object shape : shapes)
            {
                TextRun dl = (TextRun) ((shape instanceof TextRun) ? shape : null);
                char FirstChar = dl.getText().toCharArray()[0];
                if (Character.isDigit(FirstChar) || Character.isLowerCase(FirstChar) || Character.isUpperCase(FirstChar))
                {
                    len = len > dl.getSize().getHeight() ? len : dl.getSize().getHeight();
                }
                else
                {
                    len = len > dl.getSize().getWidth() ? len : dl.getSize().getWidth();
                }
            }
        }
        else {
            if (shapes.getCount() > 0) {
                TextRun dl = shapes.get(shapes.getCount() - 1);
                len = dl.getPosition().getX() - origin.getX() + dl.getFont().measureText(dl.getText());
            }
        }

        return len; }

    /**
     * In vertical mode the result is the distance between the first and last baselines plus the
     * extent of the last run, and 0 for an empty list. In horizontal mode it is the tallest font
     * line height among the runs, and 0 when there are none.
     */
    public float measureHeight() {
        if (vertical) {
            if (shapes.getCount() == 0) {
                return 0.0f;
            }
            float topLine = shapes.get(0).getBaseline();
            float bottomLine = shapes.get(shapes.getCount() - 1).getBaseline();
            TextRun first = shapes.get(0);
            TextRun last = shapes.get(shapes.getCount() - 1);
            char firstChar = first.getText().toCharArray()[0];
            char lastChar = last.getText().toCharArray()[0];
            // A last run starting with a letter or digit is rotated, so its width stands in for
            // its length along the column. The first run's ascent is taken off and the last run's
            // ascent is added.
            if (Character.isDigit(lastChar) || Character.isLowerCase(lastChar) || Character.isUpperCase(lastChar)) {
                return (bottomLine - topLine) - first.getFont().getAscent() + (last.getSize().getWidth() + last.getFont().getAscent());
            }
            return (bottomLine - topLine) + last.getSize().getHeight();
        }
        float len = 0.0f;
        for (Object shape1 : shapes) {
            TextRun dl = (TextRun) (shape1 instanceof TextRun ? shape1 : null);
            len = ((dl.getFont().getLineHeight() > len) ? dl.getFont().getLineHeight() : len);
        }
        return len; }

    public TextLineList getLines() { return shapes; }

    public PathPoint getOrigin() { return origin; }
    public boolean isVertical() { return vertical; }

    private TextLineList shapes;
    private PathPoint origin;
    private float width;
    private ShapeFormatting style;
    /**
     * Only the five-argument constructor changes this; the three-argument one leaves it true.
     */
    private boolean autoSpace = true;
    private boolean vertical = false;
    /**
     * With the default 0, layoutLines leaves run 0 in place and spreads the space over the runs
     * after it.
     */
    private int startIndex = 0;
}

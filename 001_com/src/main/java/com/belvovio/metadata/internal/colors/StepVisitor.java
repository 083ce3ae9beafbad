/*
 * Feeds the token data of selected cells to a ValueCollector while keeping an EvaluationContext's
 * mode in step with it. enterCell filters by targetIndex and records each accepted cell in both
 * the context and the collector. switchMode moves the context into the matching mode and sets the
 * collector's valueMode, and processData loads each block and has the collector walk it. The
 * context and collector are shared objects that every callback changes.
 */
package com.belvovio.metadata.internal.colors;

class StepVisitor extends ParseCallback
{
    private final TokenReader reader;
    private final EvaluationContext context;
    private final ValueCollector collector;
    private final int targetIndex;

    StepVisitor(TokenReader reader, EvaluationContext context, ValueCollector collector, int targetIndex)
    {
        this.reader = reader;
        this.context = context;
        this.collector = collector;
        this.targetIndex = targetIndex;
    }

    @Override
    public boolean enterCell(ScaleSpec2 cell)
    {
        // a negative target index accepts every cell
        if (targetIndex > -1 && cell.getIndex() != targetIndex)
            return false;

        context.currentCell = cell;
        collector.setCell(cell);
        return true;
    }

    @Override
    public boolean switchMode(int code)
    {
        // valueMode is true for codes 1, 8, 9 and 13 and false for the other accepted codes; code
        // 7 and any unlisted code return false and change nothing.
        switch (code)
        {
            case 1:
                context.enterValueMode();
                collector.valueMode = true;
                break;
            case 2:
                context.enterReferenceMode();
                collector.valueMode = false;
                break;
            case 3:
                context.enterArrayMode();
                collector.valueMode = false;
                break;
            case 4:
                context.enterArrayReferenceMode();
                collector.valueMode = false;
                break;
            case 5:
                context.enterRangeMode();
                collector.valueMode = false;
                break;
            case 6:
                context.enterNameMode();
                collector.valueMode = false;
                break;
            case 8:
                context.enterValueArrayMode();
                collector.valueMode = true;
                break;
            case 9:
                context.enterValueRangeMode();
                collector.valueMode = true;
                break;
            case 10:
                context.enterAreaMode();
                collector.valueMode = false;
                break;
            case 11:
                context.enterListMode();
                collector.valueMode = false;
                break;
            case 12:
                context.enterUnionMode();
                collector.valueMode = false;
                break;
            case 13:
                context.enterScalarMode();
                collector.valueMode = true;
                break;
            case 14:
                context.enterTableMode();
                collector.valueMode = false;
                break;
            default:
                return false;
        }
        return true;
    }

    @Override
    public boolean processData(byte[] body, int offset, int length)
    {
        reader.load(body, offset, length);
        // Resetting before every walk means each block is collected from a cleared state rather
        // than on top of the previous block's results.
        collector.reset();
        reader.accept(collector);
        return false;
    }

    @Override
    public boolean usesContext()
    {
        return true;
    }

    @Override
    public EvaluationContext getContext()
    {
        return context;
    }
}

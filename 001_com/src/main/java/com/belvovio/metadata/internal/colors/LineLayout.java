/*
 * Holds the lines of runs and the image snapshots laid out for an owner, and pushes runs whose
 * repeatCount is above one into the following line. splitRepeatedRuns walks pairs of adjacent
 * lines and asks insertRunIndex where, by column, each copy belongs in the next line.
 */
package com.belvovio.metadata.internal.colors;

import com.belvovio.metadata.internal.colors.platform.core.Disposable;

import java.util.ArrayList;

class LineLayout implements Disposable {
    CellInfo cellInfo;
    ScaleSpec2 owner;
    boolean isSplit;
    boolean isBreak;
    float[] widths;
    ArrayList lines;
    ArrayList snapshots;

    LineLayout(ScaleSpec2 ownerTable) {
        this.owner = ownerTable;
        this.lines = new ArrayList();
        this.snapshots = new ArrayList();
    }

    /**
     * Call no other method after dispose, since lines and snapshots become null.
     */
    @Override
    public void dispose() {
        this.lines = null;
        this.snapshots = null;
    }

    void addSnapshot(ImageElement image, RunInfo paginator) {
        ImageSnapshot is = new ImageSnapshot(image, paginator);
        this.snapshots.add(is);
    }

    void splitRepeatedRuns() {
        // The last line is never a source; each copy has repeatCount one lower and level one
        // higher, and is copied again when its own line is processed, so repeatCount 3 reaches the
        // two following lines.
        for (int index = 0; index < this.lines.size() - 1; ++index) {
            RunLine currentLine = (RunLine) this.lines.get(index);
            RunLine nextLine = (RunLine) this.lines.get(index + 1);
            for (int runIndex = 0; runIndex < currentLine.runs.size(); ++runIndex) {
                TextRun run = (TextRun) currentLine.runs.get(runIndex);
                if (run.repeatCount > 1) {
                    TextRun repeatedRun = new TextRun(run);
                    repeatedRun.paragraph = run.paragraph;
                    repeatedRun.continuation = true;
                    repeatedRun.level += 1;
                    repeatedRun.repeatCount = run.repeatCount - 1;
                    int repeatRunIndex = this.insertRunIndex(run, currentLine.runs, nextLine.runs);
                    nextLine.runs.add(repeatRunIndex, repeatedRun);
                }
            }
        }
    }

    private int insertRunIndex(TextRun runFirst, ArrayList runsFirst, ArrayList runsSecond) {
        int firstStart = runFirst.column;
        int firstEnd = runFirst.column + runFirst.span - 1;
        for (int index = 0; index < runsSecond.size(); ++index) {
            TextRun runSecond = (TextRun) runsSecond.get(index);
            // A run covering columns 2 to 4 (column 2, span 3) goes before the first next-line run
            // starting past 4, and replaces a run that starts within 2 to 4.
            if (runSecond.column > firstEnd) {
                return index;
            }
            if (firstStart <= runSecond.column) {
                runsSecond.remove(index);
                return index;
            }
        }
        return runsSecond.size();
    }
}

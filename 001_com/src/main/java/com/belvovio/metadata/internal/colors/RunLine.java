/*
 * One laid-out line of TextRun objects with its index and baseline; computeAdvances sets each
 * run's advance from its x distance to the next run.
 */
package com.belvovio.metadata.internal.colors;

import com.belvovio.metadata.internal.colors.platform.core.Disposable;

import java.util.ArrayList;

class RunLine implements Disposable {
    ArrayList runs = new ArrayList();
    int index;
    float baseline;

    RunLine(int index, float baseline) {
        this.index = index;
        this.baseline = baseline;
    }

    @Override
    public void dispose() {
        this.runs = null;
    }

    void addRun(RunInfo run) {
        TextRun tr = new TextRun(run);
        this.runs.add(tr);
    }

    void computeAdvances() {
        int count = this.runs.size();
        if (count <= 0) {
            return;
        }
        int runIdx;
        for (runIdx = 0; runIdx < count - 1; ++runIdx) {
            TextRun runCurrent = (TextRun) this.runs.get(runIdx);
            TextRun runNext = (TextRun) this.runs.get(runIdx + 1);
            runCurrent.advance = runNext.xPosition - runCurrent.xPosition;
        }
        ((TextRun) this.runs.get(count - 1)).advance = ((TextRun) this.runs.get(count - 1)).width;
    }
}

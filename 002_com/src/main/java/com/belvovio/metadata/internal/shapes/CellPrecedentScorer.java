/*
 * Scores the borders between worksheet cells from their line styles. For each cell, a weigh method
 * resolves a border element on a requested side, taking it from the cell itself or, when the cell
 * is absent, from the adjacent cell's facing side. The elements then go to a combine helper. That
 * helper takes a sign from which elements have line style code 6 and a magnitude from typeWeight.
 * All methods are static and keep no state.
 */
package com.belvovio.metadata.internal.shapes;

/// <summary>
/// Weights pairs and triplets of cell borders by their line styles.
/// Sides 1/2 and 4/8 are opposite; when a cell is missing, the neighbouring
/// cell's opposite side is used instead.
/// </summary>
class CellPrecedentScorer {

    /// <summary>
    /// Weight for a direct cell pair on the given side.
    /// </summary>
    static float weightCellPair(Worksheet ws, int first, int second, int firstOpposite, int secondOpposite, int dir) {
        // Both cells are read on the same side dir, and a dir other than 1, 2, 4 or 8 leaves both
        // elements null, so the result is 0. Side 1 falls back to the cell at second - 1, side 2
        // to second + 1, side 4 to first - 1 and side 8 to first + 1.
        Cell ofFirstCell = null;
        Cell ofSecondCell = null;
        ScalingAwareElement ofFirstCellStyle = null;
        ScalingAwareElement ofSecondCellStyle = null;

        switch (dir) {
            case 1:
                ofFirstCell = ws.getCell(first, second);
                if (ofFirstCell != null)
                    ofFirstCellStyle = findNeighbor(ofFirstCell, 1);
                else
                    ofFirstCellStyle = findNeighbor(ws.getCell(first, second - 1), 2);

                ofSecondCell = ws.getCell(firstOpposite, secondOpposite);
                if (ofSecondCell != null)
                    ofSecondCellStyle = findNeighbor(ofSecondCell, 1);
                else
                    ofSecondCellStyle = findNeighbor(ws.getCell(firstOpposite, secondOpposite - 1), 2);
                break;

            case 2:
                ofFirstCell = ws.getCell(first, second);
                if (ofFirstCell != null)
                    ofFirstCellStyle = findNeighbor(ofFirstCell, 2);
                else
                    ofFirstCellStyle = findNeighbor(ws.getCell(first, second + 1), 1);

                ofSecondCell = ws.getCell(firstOpposite, secondOpposite);
                if (ofSecondCell != null)
                    ofSecondCellStyle = findNeighbor(ofSecondCell, 2);
                else
                    ofSecondCellStyle = findNeighbor(ws.getCell(firstOpposite, secondOpposite + 1), 1);
                break;

            case 4:
                // Example: dir 4 for an absent cell at (5, 3) reads side 8 of the cell at (4, 3);
                // if that cell is absent too, findNeighbor receives null and the element stays
                // null.
                ofFirstCell = ws.getCell(first, second);
                if (ofFirstCell != null)
                    ofFirstCellStyle = findNeighbor(ofFirstCell, 4);
                else
                    ofFirstCellStyle = findNeighbor(ws.getCell(first - 1, second), 8);

                ofSecondCell = ws.getCell(firstOpposite, secondOpposite);
                if (ofSecondCell != null)
                    ofSecondCellStyle = findNeighbor(ofSecondCell, 4);
                else
                    ofSecondCellStyle = findNeighbor(ws.getCell(firstOpposite - 1, secondOpposite), 8);
                break;

            case 8:
                ofFirstCell = ws.getCell(first, second);
                if (ofFirstCell != null)
                    ofFirstCellStyle = findNeighbor(ofFirstCell, 8);
                else
                    ofFirstCellStyle = findNeighbor(ws.getCell(first + 1, second), 4);

                ofSecondCell = ws.getCell(firstOpposite, secondOpposite);
                if (ofSecondCell != null)
                    ofSecondCellStyle = findNeighbor(ofSecondCell, 8);
                else
                    ofSecondCellStyle = findNeighbor(ws.getCell(firstOpposite + 1, secondOpposite), 4);
                break;
        }

        // combinePair yields only 0 or -1: -1 exactly when the second element has line style code
        // 6 and the first does not.
        return combinePair(ofFirstCellStyle, ofSecondCellStyle);
    }

    /// <summary>
    /// Alternate variant of the cell pair weight.
    /// </summary>
    static float weightCellPairAlt(Worksheet ws, int first, int second, int firstOpposite, int secondOpposite, int dir) {
        // Resolves the two elements exactly as weightCellPair does; only the combine step differs.
        Cell ofFirstCell = null;
        Cell ofSecondCell = null;
        ScalingAwareElement ofFirstCellStyle = null;
        ScalingAwareElement ofSecondCellStyle = null;

        switch (dir) {
            case 1:
                ofFirstCell = ws.getCell(first, second);
                if (ofFirstCell != null)
                    ofFirstCellStyle = findNeighbor(ofFirstCell, 1);
                else
                    ofFirstCellStyle = findNeighbor(ws.getCell(first, second - 1), 2);

                ofSecondCell = ws.getCell(firstOpposite, secondOpposite);
                if (ofSecondCell != null)
                    ofSecondCellStyle = findNeighbor(ofSecondCell, 1);
                else
                    ofSecondCellStyle = findNeighbor(ws.getCell(firstOpposite, secondOpposite - 1), 2);
                break;

            case 2:
                ofFirstCell = ws.getCell(first, second);
                if (ofFirstCell != null)
                    ofFirstCellStyle = findNeighbor(ofFirstCell, 2);
                else
                    ofFirstCellStyle = findNeighbor(ws.getCell(first, second + 1), 1);

                ofSecondCell = ws.getCell(firstOpposite, secondOpposite);
                if (ofSecondCell != null)
                    ofSecondCellStyle = findNeighbor(ofSecondCell, 2);
                else
                    ofSecondCellStyle = findNeighbor(ws.getCell(firstOpposite, secondOpposite + 1), 1);
                break;

            case 4:
                ofFirstCell = ws.getCell(first, second);
                if (ofFirstCell != null)
                    ofFirstCellStyle = findNeighbor(ofFirstCell, 4);
                else
                    ofFirstCellStyle = findNeighbor(ws.getCell(first - 1, second), 8);

                ofSecondCell = ws.getCell(firstOpposite, secondOpposite);
                if (ofSecondCell != null)
                    ofSecondCellStyle = findNeighbor(ofSecondCell, 4);
                else
                    ofSecondCellStyle = findNeighbor(ws.getCell(firstOpposite - 1, secondOpposite), 8);
                break;

            case 8:
                ofFirstCell = ws.getCell(first, second);
                if (ofFirstCell != null)
                    ofFirstCellStyle = findNeighbor(ofFirstCell, 8);
                else
                    ofFirstCellStyle = findNeighbor(ws.getCell(first + 1, second), 4);

                ofSecondCell = ws.getCell(firstOpposite, secondOpposite);
                if (ofSecondCell != null)
                    ofSecondCellStyle = findNeighbor(ofSecondCell, 8);
                else
                    ofSecondCellStyle = findNeighbor(ws.getCell(firstOpposite + 1, secondOpposite), 4);
                break;
        }

        // combinePairAlt gives -1 exactly when the first element has line style code 6 and the
        // second does not, otherwise 0.
        return combinePairAlt(ofFirstCellStyle, ofSecondCellStyle);
    }

    /// <summary>
    /// Weight for a cell triplet (a cell pair and a third cell on its own side).
    /// </summary>
    static float weightCellNeighbors(Worksheet ws, int first, int second, int firstOpposite,
            int secondOpposite, int dir1, int first2, int second2, int dir2) {
        // The first two elements are resolved as in weightCellPair using dir1; the third cell at
        // (first2, second2) is resolved separately on side dir2 with the same fallback rule.
        Cell ofFirstCell = null;
        Cell ofSecondCell = null;
        Cell ofThirdCell = null;
        ScalingAwareElement ofFirstCellStyle = null;
        ScalingAwareElement ofSecondCellStyle = null;
        ScalingAwareElement ofThirdCellStyle = null;

        switch (dir1) {
            case 1:
                ofFirstCell = ws.getCell(first, second);
                if (ofFirstCell != null)
                    ofFirstCellStyle = findNeighbor(ofFirstCell, 1);
                else
                    ofFirstCellStyle = findNeighbor(ws.getCell(first, second - 1), 2);

                ofSecondCell = ws.getCell(firstOpposite, secondOpposite);
                if (ofSecondCell != null)
                    ofSecondCellStyle = findNeighbor(ofSecondCell, 1);
                else
                    ofSecondCellStyle = findNeighbor(ws.getCell(firstOpposite, secondOpposite - 1), 2);
                break;

            case 2:
                ofFirstCell = ws.getCell(first, second);
                if (ofFirstCell != null)
                    ofFirstCellStyle = findNeighbor(ofFirstCell, 2);
                else
                    ofFirstCellStyle = findNeighbor(ws.getCell(first, second + 1), 1);

                ofSecondCell = ws.getCell(firstOpposite, secondOpposite);
                if (ofSecondCell != null)
                    ofSecondCellStyle = findNeighbor(ofSecondCell, 2);
                else
                    ofSecondCellStyle = findNeighbor(ws.getCell(firstOpposite, secondOpposite + 1), 1);
                break;

            case 4:
                ofFirstCell = ws.getCell(first, second);
                if (ofFirstCell != null)
                    ofFirstCellStyle = findNeighbor(ofFirstCell, 4);
                else
                    ofFirstCellStyle = findNeighbor(ws.getCell(first - 1, second), 8);

                ofSecondCell = ws.getCell(firstOpposite, secondOpposite);
                if (ofSecondCell != null)
                    ofSecondCellStyle = findNeighbor(ofSecondCell, 4);
                else
                    ofSecondCellStyle = findNeighbor(ws.getCell(firstOpposite - 1, secondOpposite), 8);
                break;

            case 8:
                ofFirstCell = ws.getCell(first, second);
                if (ofFirstCell != null)
                    ofFirstCellStyle = findNeighbor(ofFirstCell, 8);
                else
                    ofFirstCellStyle = findNeighbor(ws.getCell(first + 1, second), 4);

                ofSecondCell = ws.getCell(firstOpposite, secondOpposite);
                if (ofSecondCell != null)
                    ofSecondCellStyle = findNeighbor(ofSecondCell, 8);
                else
                    ofSecondCellStyle = findNeighbor(ws.getCell(firstOpposite + 1, secondOpposite), 4);
                break;
        }

        // A dir2 outside 1, 2, 4 and 8 leaves the third element null, which counts as not having
        // code 6 in tripleSign.
        switch (dir2) {
            case 1:
                ofThirdCell = ws.getCell(first2, second2);
                if (ofThirdCell != null)
                    ofThirdCellStyle = findNeighbor(ofThirdCell, 1);
                else
                    ofThirdCellStyle = findNeighbor(ws.getCell(first2, second2 - 1), 2);
                break;

            case 2:
                ofThirdCell = ws.getCell(first2, second2);
                if (ofThirdCell != null)
                    ofThirdCellStyle = findNeighbor(ofThirdCell, 2);
                else
                    ofThirdCellStyle = findNeighbor(ws.getCell(first2, second2 + 1), 1);
                break;

            case 4:
                ofThirdCell = ws.getCell(first2, second2);
                if (ofThirdCell != null)
                    ofThirdCellStyle = findNeighbor(ofThirdCell, 4);
                else
                    ofThirdCellStyle = findNeighbor(ws.getCell(first2 - 1, second2), 8);
                break;

            case 8:
                ofThirdCell = ws.getCell(first2, second2);
                if (ofThirdCell != null)
                    ofThirdCellStyle = findNeighbor(ofThirdCell, 8);
                else
                    ofThirdCellStyle = findNeighbor(ws.getCell(first2 + 1, second2), 4);
                break;
        }

        // The third element only affects the sign in combineThree; the magnitude comes from the
        // first two elements alone.
        return combineThree(ofFirstCellStyle, ofSecondCellStyle, ofThirdCellStyle);
    }

    /// <summary>
    /// Returns the cell's border on the given side, or null when there is none.
    /// </summary>
    private static ScalingAwareElement findNeighbor(Cell cell, int borderKeyFormat) {
        // Returns null for a null cell, a cell without a style, or a style whose borders are not
        // set; otherwise whatever getByType returns for that side, which may itself be null.
        TableStyleElement ofSelfCell = cell != null ? cell.getStyle() : null;
        ScalingAwareElement ofNeighbourCell = null;
        if (ofSelfCell != null)
            ofNeighbourCell = ofSelfCell.isBordersSet() ? ofSelfCell.getBorders().getByType(borderKeyFormat) : null;
        return ofNeighbourCell;
    }

    // ── combine helpers ──────────────────────────────────────────────────

    private static float combinePair(ScalingAwareElement first, ScalingAwareElement second) {
        // firstEdge and secondEdge mark elements with line style code 6. pairSign is nonzero only
        // when secondEdge holds, and code 6 weighs 3.0, so any nonzero result comes from the first
        // branch below; the later branches can only return 0 times their factor.
        int direction = 0;
        boolean isLine = false;

        isLine = first == null ? false : first.getLineStyle() == 6;
        boolean firstEdge = isLine;
        isLine = second == null ? false : second.getLineStyle() == 6;
        boolean secondEdge = isLine;

        direction = pairSign(firstEdge, secondEdge);

        if (typeWeight(first) == 3.0f || typeWeight(second) == 3.0f)
            return direction * 1.0f;
        if (typeWeight(first) == 2.0f || typeWeight(second) == 2.0f)
            return direction * 1.0f;
        if (typeWeight(first) == 1.0f || typeWeight(second) == 1.0f)
            return direction * .5f;
        if (typeWeight(first) == .5f || typeWeight(second) == .5f)
            return direction * .25f;
        return 0;
    }

    /**
     * Same weighting as combinePair, but pairSignAlt is nonzero only when firstEdge holds, so the
     * result is -1 when the first element alone has code 6 and 0 otherwise.
     */
    private static float combinePairAlt(ScalingAwareElement first, ScalingAwareElement second) {
        int direction = 0;
        boolean isLine = false;

        isLine = first == null ? false : first.getLineStyle() == 6;
        boolean firstEdge = isLine;
        isLine = second == null ? false : second.getLineStyle() == 6;
        boolean secondEdge = isLine;

        direction = pairSignAlt(firstEdge, secondEdge);

        if (typeWeight(first) == 3.0f || typeWeight(second) == 3.0f)
            return direction * 1;
        if (typeWeight(first) == 2.0f || typeWeight(second) == 2.0f)
            return direction * 1.0f;
        if (typeWeight(first) == 1.0f || typeWeight(second) == 1.0f)
            return direction * .5f;
        if (typeWeight(first) == .5f || typeWeight(second) == .5f)
            return direction * .25f;
        return 0;
    }

    /**
     * Unlike the pair helpers, the sign can be +1 here, so every magnitude branch matters. First
     * code 6 with second null gives sign -1 and weight .333, so -0.333. First code 5 with second
     * null and third not code 6 gives sign 1 and weight 2.0, so 1.0.
     */
    private static float combineThree(ScalingAwareElement first, ScalingAwareElement second,
            ScalingAwareElement third) {
        int direction = 0;
        boolean isLine = false;

        isLine = first == null ? false : first.getLineStyle() == 6;
        boolean firstEdge = isLine;
        isLine = second == null ? false : second.getLineStyle() == 6;
        boolean secondEdge = isLine;
        isLine = third == null ? false : third.getLineStyle() == 6;
        boolean thirdEdge = isLine;

        direction = tripleSign(firstEdge, secondEdge, thirdEdge);

        // Only the first two elements are weighed: null, null and a code 6 third give sign -1 but
        // weight 0, so the result is 0.
        if (typeWeight(first) == 3.0f || typeWeight(second) == 3.0f)
            return direction * .333f;
        if (typeWeight(first) == 2.0f || typeWeight(second) == 2.0f)
            return direction * 1.0f;
        if (typeWeight(first) == 1.0f || typeWeight(second) == 1.0f)
            return direction * .5f;
        if (typeWeight(first) == .5f || typeWeight(second) == .5f)
            return direction * .25f;
        return 0f;
    }

    // ── type weight and sign helpers ────────────────────────────────────

    static float typeWeight(ScalingAwareElement element) {
        // Maps a border's line style code to a weight; null elements and unlisted codes, such as 0
        // or 12, weigh 0, which sends the combine helpers to 0 unless the other weighed element
        // carries weight.
        if (element == null)
            return 0f;

        switch (element.getLineStyle()) {
            case 1:
            case 2:
            case 8:
            case 10:
                return 1.0f;

            case 3:
            case 4:
            case 7:
            case 9:
            case 11:
            case 13:
                return .5f;

            case 5:
                return 2.0f;

            case 6:
                return 3.0f;

            default:
                return 0f;
        }
    }

    /**
     * Returns -1 only for (false, true); every other combination gives 0.
     */
    private static int pairSign(boolean first, boolean second) {
        if (!first && !second) {
            return 0;
        } else if (first && !second) {
            return 0;
        } else if (first && second) {
            return 0;
        } else if (!first && second) {
            return -1;
        }
        return 0;
    }

    /**
     * Returns -1 only for (true, false); every other combination gives 0.
     */
    private static int pairSignAlt(boolean first, boolean second) {
        if (!first && !second) {
            return 0;
        } else if (first && !second) {
            return -1;
        } else if (first && second) {
            return 0;
        } else if (!first && second) {
            return 0;
        }
        return 0;
    }

    /**
     * Neither of the first two being an edge gives 1, or -1 when the third is; exactly one of them
     * gives -1; both give 0.
     */
    private static int tripleSign(boolean first, boolean second, boolean third) {
        if (!first && !second) {
            if (third)
                return -1;
            return 1;
        } else if ((first && !second) || (!first && second)) {
            return -1;
        } else if (first && second) {
            return 0;
        }
        return 1;
    }
}

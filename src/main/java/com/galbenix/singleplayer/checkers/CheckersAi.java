/*
 * Chooses a move for either side by a depth-limited minimax search with alpha-beta cutoffs over an
 * 8x8 integer board. search asks CheckersRules.legalMoves for the moves of the side to play. It
 * plays each move on a fresh copy made by copyBoard and CheckersRules.applyPath, then recurses for
 * the opponent until maxDepth, where evaluate scores the position. The chosen move is written into
 * the caller's four-element bestm array, and the number of scored end positions is added to
 * count[0].
 */
package com.galbenix.singleplayer.checkers;

import java.util.Random;
import java.util.Vector;

// Side 2 maximizes the score, side 1 minimizes it.
public class CheckersAi {

    public CheckersAi() {
    }

    /**
     * Sums material and position: a man is worth 100 and a king 200, negative for side 1 and
     * positive for side 2. Men gain by advancing, e.g. a side-1 man at column index 5 adds
     * -100-25=-125 and a side-2 man there adds 100+4=104. Kings lose 10 per board edge, row or
     * column 0 or 7, they stand on.
     */
    public static int evaluate(int board[][]) {

        int value = 0;
        for (int i = 0; i < 8; ++i)
            for (int j = 0; j < 8; ++j)
                if (board[i][j] == 1) {
                    value -= 100;
                    value -= j * j;
                } else if (board[i][j] == 3) {
                    value -= 200;
                    if (i == 0 || i == 7)
                        value += 10;
                    if (j == 0 || j == 7)
                        value += 10;
                } else if (board[i][j] == 4) {
                    value += 200;
                    if (i == 0 || i == 7)
                        value -= 10;
                    if (j == 0 || j == 7)
                        value -= 10;
                } else if (board[i][j] == 2) {
                    value += 100;
                    value += (7 - j) * (7 - j);
                }

        // nextInt() can be negative, so the remainder adds noise in -9..9 and equal positions can
        // score differently from call to call.
        value += new Random().nextInt() % 10;
        return value;
    }

    public static int opponent(int side) {
        if (side == 2)
            return 1;
        return 2;
    }

    /**
     * Starting score before any move is tried: the value the side least wants. A side with no
     * moves returns it as a loss.
     */
    public static int worstValue(int side) {
        if (CheckersRules.sideOf(side) == 2)
            return -Integer.MAX_VALUE;
        return Integer.MAX_VALUE;
    }

    public static int search(int board[][], int d, int maxDepth, int bestm[], int side, int count[]) {
        return search(board, d, maxDepth, bestm, side, count, Integer.MAX_VALUE, -Integer.MAX_VALUE);
    }

    /**
     * beta is the bound side 1 already holds and alpha the one side 2 holds; note that the
     * argument order is beta, then alpha. Narrowed bounds reach only this call's children.
     */
    public static int search(int board[][], int d, int maxDepth, int bestm[], int side, int count[], int beta, int alpha) {

        int position[][];
        int move[];
        int bestMove[] = new int[4];
        int value, score;
        Vector allMoves;

        // Lets other threads run during a long search.
        Thread.yield();

        // check for maximum depth
        if (d == maxDepth) {
            // At the depth limit no move is chosen, so bestm receives the all-zero bestMove.
            value = evaluate(board);
            count[0]++;
            for (int i = 0; i < 4; ++i)
                bestm[i] = bestMove[i];
            return value;
        }

        // evaluate the board recursively
        allMoves = CheckersRules.legalMoves(board, side);
        value = worstValue(side);
        switch (allMoves.size()) {
            case 0: // lost

                count[0]++;
                return value;

            // At the root a single legal move is returned at once with score 0. Deeper down,
            // maxDepth is raised for this subtree only, so forced replies do not use up search
            // depth.
            case 1: // one move gives no choice, skip the search
                if (d == 0) {
                    move = (int[]) allMoves.elementAt(0);
                    for (int i = 0; i < 4; ++i)
                        bestm[i] = move[i];
                    return 0;
                } else {
                    // do not count forced moves
                    maxDepth++;
                }
                break;

        }
        // A side whose every move loses still plays its first move rather than none.
        bestMove = (int[]) allMoves.elementAt(0);

        for (int i = 0; i < allMoves.size(); ++i) {
            // generate position after one move
            position = copyBoard(board);
            move = (int[]) allMoves.elementAt(i);
            CheckersRules.applyPath(position, move);
            int reply[] = {0, 0, 0, 0};


            // get value of position from the other side's perspective
            score = search(position, d + 1, maxDepth, reply, opponent(side), count, beta, alpha);
            // Side 2 keeps the highest score; once it reaches beta, side 1 already has a better
            // line elsewhere and the remaining moves are skipped.
            if (side == 2 && score > value) {
                bestMove = (int[]) allMoves.elementAt(i);

                value = score;
                if (value > alpha) {
                    if (value >= beta) break;
                    alpha = value;
                }
            } else if (side == 1 && score < value) {
                bestMove = (int[]) allMoves.elementAt(i);

                value = score;
                if (value < beta) {
                    if (value <= alpha) break;
                    beta = value;
                }
            }
        }

        for (int i = 0; i < 4; ++i)
            bestm[i] = bestMove[i];

        return value;
    }

    public static int[][] copyBoard(int original[][]) {
        int x[][] = new int[8][8];
        for (int i = 0; i < 8; ++i)
            System.arraycopy(original[i], 0, x[i], 0, 8);
        return x;
    }


}

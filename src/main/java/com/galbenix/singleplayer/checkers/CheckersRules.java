/*
 * Implements checkers on an int[8][8] board indexed [x][y]: side 1 men move toward higher y and
 * are crowned on y 7, side 2 men toward lower y and are crowned on y 0, and kings move both ways.
 * checkMove validates one step or jump and forbids stepping while the same side can capture.
 * applyMove plays it, removes the captured piece and crowns men. legalMoves builds the full move
 * list, following jump chains through collectJumps on board copies, and applyPath replays such a
 * packed move.
 */
package com.galbenix.singleplayer.checkers;

import java.util.Vector;

// Board cells: 0 empty, 1 and 2 the men of the two sides, 3 and 4 their kings.
// Move results: 1 plain move, 2 illegal, 3 capture.
public class CheckersRules {

    public CheckersRules() {
    }


    /**
     * True only when no piece of side can step to an adjacent empty square or capture. Only
     * squares with x+y odd are examined, so pieces are expected to stand on those squares.
     */
    public static boolean hasNoMoves(int board[][], int side) {
        for (int x = 0; x < 8; ++x) {
            for (int y = 0; y < 8; ++y) {
                if (((x + y) % 2 == 1)) {
                    if (side == 1 && (board[x][y] == 1 || board[x][y] == 3)) {
                        if (canStep(board, x, y)) {
                            return false;
                        }
                        if (canCaptureFrom(board, x, y)) {
                            return false;
                        }

                    } else if (side == 2 && (board[x][y] == 2 || board[x][y] == 4)) {
                        if (canStep(board, x, y)) {
                            return false;
                        }
                        if (canCaptureFrom(board, x, y)) {
                            return false;
                        }
                    }
                }

            }
        }
        return true;
    }

    // Returns 3 only if the capturing piece can capture again.
    public static int applyMove(int x[][], int x1, int y1, int x2, int y2) {
        // Validation uses the side of the moving piece. An illegal move returns 2 and leaves the
        // board untouched.
        int ret = checkMove(x, x1, y1, x2, y2, sideOf(x[x1][y1]));

        if (ret == 2) return ret;
        if (Math.abs(x2 - x1) == 1) {
            x[x2][y2] = x[x1][y1];
            x[x1][y1] = 0;
        } else {
            // Any other accepted move is a jump of two squares, so the midpoint holds the captured
            // piece.
            x[(x1 + x2) / 2][(y1 + y2) / 2] = 0;
            x[x2][y2] = x[x1][y1];
            x[x1][y1] = 0;
            if (ret == 3) {
                // This check runs before crowning, so a man that reaches the far row by this jump
                // is tested with its forward-only captures.
                if (!canCaptureFrom(x, x2, y2)) ret = 1;
            }
        }
        // Crowning: a side-1 man on y 7 becomes 3, and a side-2 man on y 0 becomes 4.
        if (x[x2][y2] == 1 && y2 == 7)
            x[x2][y2] = 3;
        else if (x[x2][y2] == 2 && y2 == 0)
            x[x2][y2] = 4;
        return ret;
    }

    /**
     * Returns 1 for a legal step, 3 for a legal jump over an opposing piece and 2 otherwise. The
     * side argument decides which pieces count as opponents in a jump, while direction comes from
     * the piece on the start square.
     */
    public static int checkMove(int x[][], int x1, int y1, int x2, int y2, int side) {
        if (!(inBounds(x1, y1) && inBounds(x2, y2))) return 2;
        if (x[x2][y2] != 0) return 2;
        int piece = x[x1][y1];

        // A step is refused whenever any piece of the mover's own side can capture, which makes
        // captures compulsory; each call scans the whole board for this.
        if (Math.abs(x1 - x2) == 1) {
            switch (piece) {
                case 1:
                case 3:
                    for (int i = 0; i < 8; ++i) {
                        for (int j = 0; j < 8; ++j) {
                            if ((x[i][j] == 1 || x[i][j] == 3)			//can't move if jump exists
                                    && canCaptureFrom(x, i, j)) {
                                return 2;
                            }
                        }
                    }
                    break;
                case 2:
                case 4:
                    for (int i = 0; i < 8; ++i) {
                        for (int j = 0; j < 8; ++j) {
                            if ((x[i][j] == 2 || x[i][j] == 4)			//can't move if jump exists
                                    && canCaptureFrom(x, i, j)) {
                                return 2;
                            }
                        }
                    }
                    break;

            }
            // Men step one row forward only, side 1 to y+1 and side 2 to y-1, while kings go
            // either way. Example: a 2 at (3,4) may step to (2,3) or (4,3).
            switch (piece) {
                case 0:
                    return 2;
                case 1:
                    if (y2 - y1 == 1) return 1;
                    else
                        return 2;
                case 2:
                    if (y2 - y1 == -1) return 1;
                    else
                        return 2;
                case 3:
                case 4:
                    if (Math.abs(y2 - y1) == 1) return 1;
                    else
                        return 2;
            }
        } else if (Math.abs(x1 - x2) == 2) {
            int centerx = (x1 + x2) / 2;
            int centery = (y1 + y2) / 2;

            int center = x[centerx][centery];
            // The jumped square must hold an opposing piece; for side 1 that means a 2 or a 4.
            if (side == 1) {
                if (center != 2 && center != 4) return 2;
            } else if (center != 1 && center != 3) return 2;
            switch (piece) {
                case 1:
                    if (y2 - y1 == 2) return 3;
                    else
                        return 2;
                case 2:
                    if (y2 - y1 == -2) return 3;
                    else
                        return 2;
                case 3:
                case 4:
                    if (Math.abs(y2 - y1) == 2) return 3;
                    else
                        return 2;
            }
            // Reached for an empty start square or pieces outside 1..4, which capture nothing.
            return 2;
        } else return 2;

        return 2;
    }

    /**
     * Same step test as checkMove without the forced-capture scan, so it never returns 3.
     * legalMoves calls it only after finding that no capture exists.
     */
    public static int checkSimpleMove(int x[][], int x1, int y1, int x2, int y2, int side) {
        if (!(inBounds(x1, y1) && inBounds(x2, y2))) return 2;
        if (x[x2][y2] != 0) return 2;
        int piece = x[x1][y1];

        if (Math.abs(x1 - x2) == 1) {

            switch (piece) {
                case 0:
                    return 2;
                case 1:
                    if (y2 - y1 == 1) return 1;
                    else
                        return 2;
                case 2:
                    if (y2 - y1 == -1) return 1;
                    else
                        return 2;
                case 3:
                case 4:
                    if (Math.abs(y2 - y1) == 1) return 1;
                    else
                        return 2;
            }
        } else return 2;

        return 2;
    }

    /**
     * True if any piece of side has a jump from its square.
     */
    public static boolean hasCapture(int x[][], int side) {

        for (int i = 0; i < 8; ++i)
            for (int j = 0; j < 8; ++j)
                if (sideOf(x[i][j]) == side && canCaptureFrom(x, i, j)) return true;
        return false;
    }

    /**
     * Looks for one jump over an opposing piece onto an empty square. Men jump only forward (1
     * toward higher y, 2 toward lower y), and kings jump along all four diagonals. Each bound test
     * comes before the array reads, so pieces near an edge cause no index error. Empty or unknown
     * cells give false.
     */
    public static boolean canCaptureFrom(int x[][], int x1, int y1) {
        int piece = x[x1][y1];
        switch (piece) {
            case 0:
                break;
            case 1:
                if ((x1 + 2 < 8 && y1 + 2 < 8) && (x[x1 + 1][y1 + 1] == 2 || x[x1 + 1][y1 + 1] == 4) && x[x1 + 2][y1 + 2] == 0)
                    return true;
                if ((x1 - 2 > -1 && y1 + 2 < 8) && (x[x1 - 1][y1 + 1] == 2 || x[x1 - 1][y1 + 1] == 4) && x[x1 - 2][y1 + 2] == 0)
                    return true;
                break;
            case 2:
                if ((x1 + 2 < 8 && y1 - 2 > -1) && (x[x1 + 1][y1 - 1] == 1 || x[x1 + 1][y1 - 1] == 3) && x[x1 + 2][y1 - 2] == 0)
                    return true;
                if ((x1 - 2 > -1 && y1 - 2 > -1) && (x[x1 - 1][y1 - 1] == 1 || x[x1 - 1][y1 - 1] == 3) && x[x1 - 2][y1 - 2] == 0)
                    return true;
                break;
            case 3:
                if (x1 + 2 < 8) {
                    if ((y1 + 2 < 8) && (x[x1 + 1][y1 + 1] == 2 || x[x1 + 1][y1 + 1] == 4) && x[x1 + 2][y1 + 2] == 0)
                        return true;
                    if ((y1 - 2 > -1) && (x[x1 + 1][y1 - 1] == 2 || x[x1 + 1][y1 - 1] == 4) && x[x1 + 2][y1 - 2] == 0)
                        return true;
                }
                if (x1 - 2 > -1) {
                    if ((y1 + 2 < 8) && (x[x1 - 1][y1 + 1] == 2 || x[x1 - 1][y1 + 1] == 4) && x[x1 - 2][y1 + 2] == 0)
                        return true;
                    if ((y1 - 2 > -1) && (x[x1 - 1][y1 - 1] == 2 || x[x1 - 1][y1 - 1] == 4) && x[x1 - 2][y1 - 2] == 0)
                        return true;
                }
                break;
            case 4:
                if (x1 + 2 < 8) {
                    if ((y1 + 2 < 8) && (x[x1 + 1][y1 + 1] == 1 || x[x1 + 1][y1 + 1] == 3) && x[x1 + 2][y1 + 2] == 0)
                        return true;
                    if ((y1 - 2 > -1) && (x[x1 + 1][y1 - 1] == 1 || x[x1 + 1][y1 - 1] == 3) && x[x1 + 2][y1 - 2] == 0)
                        return true;
                }
                if (x1 - 2 > -1) {
                    if ((y1 + 2 < 8) && (x[x1 - 1][y1 + 1] == 1 || x[x1 - 1][y1 + 1] == 3) && x[x1 - 2][y1 + 2] == 0)
                        return true;
                    if ((y1 - 2 > -1) && (x[x1 - 1][y1 - 1] == 1 || x[x1 - 1][y1 - 1] == 3) && x[x1 - 2][y1 - 2] == 0)
                        return true;
                }
                break;
        }
        return false;
    }

    /**
     * True if the piece can step to an adjacent empty square in a direction it may move. The
     * forced-capture rule is not applied here.
     */
    public static boolean canStep(int x[][], int x1, int y1) {
        switch (x[x1][y1]) {
            case 0:
                break;
            case 1:
                if (isEmptySquare(x, x1 + 1, y1 + 1)) return true;
                if (isEmptySquare(x, x1 - 1, y1 + 1)) return true;
                break;
            case 2:
                if (isEmptySquare(x, x1 + 1, y1 - 1)) return true;
                if (isEmptySquare(x, x1 - 1, y1 - 1)) return true;
                break;
            case 3:
            case 4:
                if (isEmptySquare(x, x1 + 1, y1 + 1)) return true;
                if (isEmptySquare(x, x1 + 1, y1 - 1)) return true;
                if (isEmptySquare(x, x1 - 1, y1 + 1)) return true;
                if (isEmptySquare(x, x1 - 1, y1 - 1)) return true;
                break;
        }
        return false;
    }


    /**
     * Squares off the board count as not empty.
     */
    private static boolean isEmptySquare(int x[][], int p, int q) {
        if (p > -1 && p < 8 && q > -1 && q < 8) {
            if (x[p][q] == 0) return true;
            return false;
        }
        return false;
    }

    /**
     * Maps a cell to its owner, with 0 for empty cells and for values outside 1..4.
     */
    public static int sideOf(int piece) {
        switch (piece) {
            case 0:
                return 0;
            case 1:
            case 3:
                return 1;
            case 2:
            case 4:
                return 2;
            default:
                return 0;
        }
    }

    private static boolean inBounds(int x, int y) {
        return (x > -1 && x < 8 && y > -1 && y < 8);
    }

    /**
     * Returns int[4] moves of the form {fromX, fromY, packed target x, packed target y}. When the
     * side has any capture, only jumps are listed; otherwise only single steps are listed. Squares
     * are scanned from x 7 down to 0, which sets the order in which search tries moves.
     */
    public static Vector legalMoves(int[][] board, int side) {
        Vector allmoves = new Vector();

        for (int i = 7; i >= 0; --i)
            for (int j = 0; j < 8; ++j) {
                if (side != sideOf(board[i][j])) continue;
                // hasCapture depends only on board and side, so every owned square takes the same
                // branch.
                if (hasCapture(board, side))
                    for (int k = -2; k <= 2; k += 4)
                        for (int l = -2; l <= 2; l += 4) {
                            int checkAnswer = checkMove(board, i, j, i + k, j + l, side);
                            if (checkAnswer == 3) {
                                int[] tempm = new int[4];
                                tempm[0] = i;
                                tempm[1] = j;
                                tempm[2] = i + k;
                                tempm[3] = j + l;
                                // The jump is played on a copy, so collectJumps can look for
                                // continuations from the landing square without changing the
                                // caller's board.
                                int[][] x = CheckersAi.copyBoard(board);
                                int applyAnswer = applyMove(x, i, j, i + k, j + l);
                                if (applyAnswer == 3) {
                                    // place 10 puts the second landing square in the tens digit.
                                    collectJumps(x, side, tempm, allmoves, 10);
                                } else allmoves.addElement(tempm);
                            }

                        }
                else {
                    for (int k = -1; k <= 1; k += 2)
                        for (int l = -1; l <= 1; l += 2) {

                            if (inBounds(i + k, j + l)) {
                                int checkAnswer = checkSimpleMove(board, i, j, i + k, j + l, side);
                                if (checkAnswer == 1) {
                                    int[] tempm = new int[4];
                                    tempm[0] = i;
                                    tempm[1] = j;
                                    tempm[2] = i + k;
                                    tempm[3] = j + l;
                                    allmoves.addElement(tempm);
                                }
                            }
                        }
                }
            }
        return allmoves;
    }

    // Target squares of a multi-jump are packed as decimal digits, the first jump in the lowest digit.
    public static void applyPath(int[][] board, int tempm[]) {
        // Example: a jump from (2,1) to (4,3) and on to (6,5) is stored as targets 64 and 53. The
        // loop plays (2,1)->(4,3), then (4,3)->(6,5), and stops when both remaining values reach
        // 0.
        int x1 = tempm[0];
        int y1 = tempm[1];
        int x2 = tempm[2];
        int y2 = tempm[3];
        while (x2 > 0 || y2 > 0) {
            applyMove(board, x1, y1, x2 % 10, y2 % 10);
            x1 = x2 % 10;
            y1 = y2 % 10;
            x2 = x2 / 10;
            y2 = y2 / 10;
        }
    }

    /**
     * Extends a jump chain. It finds the latest landing square in tempm's highest digits and tries
     * each two-square diagonal jump on a fresh copy. It records the move when the chain ends there
     * and recurses with place times 10 while another capture remains; jumps that applyMove rejects
     * are dropped.
     */
    private static void collectJumps(int board[][], int side, int[] tempm, Vector allmoves, int place) {
        int x1 = tempm[2];
        int y1 = tempm[3];
        // Dividing both values by 10 until each is at most 7 leaves their leading digits; 64 and
        // 53 give (6,5).
        while (x1 > 7 || y1 > 7) {
            x1 /= 10;
            y1 /= 10;
        }
        for (int k = -2; k <= 2; k += 4)
            for (int l = -2; l <= 2; l += 4) {
                if (inBounds(x1 + k, y1 + l)) {
                    int[][] x = CheckersAi.copyBoard(board);
                    int answer = applyMove(x, x1, y1, x1 + k, y1 + l);
                    if (answer == 1) {
                        int[] newm = new int[4];
                        newm[0] = tempm[0];
                        newm[1] = tempm[1];
                        // Example: the chain 64/53 at place 100, jumping on to (4,7), becomes 464
                        // and 753.
                        newm[2] = tempm[2] + (x1 + k) * place;
                        newm[3] = tempm[3] + (y1 + l) * place;
                        allmoves.addElement(newm);
                    } else if (answer == 3) {
                        int[] newm = new int[4];
                        newm[0] = tempm[0];
                        newm[1] = tempm[1];
                        newm[2] = tempm[2] + (x1 + k) * place;
                        newm[3] = tempm[3] + (y1 + l) * place;
                        collectJumps(x, side, newm, allmoves, place * 10);
                    }
                }
            }
    }

}

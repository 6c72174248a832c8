/*
 * Private state for a move count, last index, cell and done flag.
 */
package com.galbenix.singleplayer.screen;

public class MoveState {
    private int moves=0;
    private int lastIndex=-1;
    private char cell='\uffff';
    private boolean done=false;
}

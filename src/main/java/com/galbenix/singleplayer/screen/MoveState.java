package com.galbenix.singleplayer.screen;

/**
 * 65535 is the largest char value.
 */
public class MoveState {
    private int moves=0;
    private int lastIndex=-1;
    private char cell=(char)65535;
    private boolean done=false;
}

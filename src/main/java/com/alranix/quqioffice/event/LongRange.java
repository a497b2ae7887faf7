/*
 * The constructor ignores both arguments, and the class holds no state.
 */
package com.alranix.quqioffice.event;

public class LongRange {
    public LongRange(long start , long end){}
}

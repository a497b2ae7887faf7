/*
 * Eight file category codes numbered 1 to 8, with OTHER last; 0 matches none of them.
 */
package com.alranix.quqioffice.annotations;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.SOURCE)
public @interface PFileCategory {
    int IMAGE = 1;
    int VIDEO = 2;
    int AUDIO = 3;
    int DOC = 4;
    int ZIP = 5;
    int APP = 6;
    int BT = 7;
    int OTHER = 8;
}

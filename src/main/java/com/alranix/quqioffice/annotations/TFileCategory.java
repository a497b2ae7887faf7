/*
 * Three coarser file category codes, 1 to 3, separate from PFileCategory's eight.
 */
package com.alranix.quqioffice.annotations;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.SOURCE)
public @interface TFileCategory {
    int IMAGE_AND_VIDEO = 1;
    int DOC = 2;
    int OTHER = 3;

}

/*
 * Media kind codes starting at 0; they differ from the PFileCategory numbers for the same kinds,
 * for example VIDEO 1 versus 2.
 */
package com.alranix.quqioffice.annotations;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.SOURCE)
public @interface MediaType {
    int PICTURE = 0;
    int VIDEO = 1;
    int AUDIO = 2;
}

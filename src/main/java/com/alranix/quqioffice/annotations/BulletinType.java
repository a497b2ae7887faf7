/*
 * Bulletin kinds as int constants 1 to 4; 0 is not among them.
 */
package com.alranix.quqioffice.annotations;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.SOURCE)
public @interface BulletinType {
    int STOP = 1;
    int COMMON = 2;
    int ACTIVITY = 3;
    int PIC = 4;
}

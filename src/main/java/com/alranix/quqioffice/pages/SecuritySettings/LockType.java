/*
 * Integer constants for the app lock type; the annotation is kept only in source.
 */
package com.alranix.quqioffice.pages.SecuritySettings;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.SOURCE)
public @interface LockType {
    int NONE = 0;
    int GESTURE = 1;
    int PIN = 2;
}

/*
 * Int constants 0 to 3 naming request modes; the annotation is kept only in source, so it checks
 * nothing at run time.
 */
package com.alranix.quqioffice.http.iterface;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.SOURCE)
public @interface RequestMode {

    int DEFAULT = 0;

    int ONLY_CACHE = DEFAULT + 1;

    int ONLY_SERVER = DEFAULT + 2;

    int PRIOR_SERVER = DEFAULT + 3;
}

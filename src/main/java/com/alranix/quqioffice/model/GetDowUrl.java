/*
 * Serializable holder for a single download URL string.
 */
package com.alranix.quqioffice.model;

import java.io.Serializable;

public class GetDowUrl implements Serializable {
    public String url;
}

/*
 * Holds an audio item's title, author and duration, with the duration kept as text.
 */
package com.alranix.quqioffice.model;

public class AudioModel {
    public String title;
    public String author;
    public String duration;
}

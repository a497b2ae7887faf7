package com.alranix.quqioffice.model;

/**
 * Holds one questionnaire entry: its id, text and link.
 */
public class Questionnaire {
    public int id;
    public String content;
    public String url;
}

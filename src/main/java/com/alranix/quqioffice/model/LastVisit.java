/*
 * Holds one int quqi_id field for the last visit.
 */
package com.alranix.quqioffice.model;

public class LastVisit {

    public int quqi_id;
}

/*
 * Describes a local file in the transfer list, with its group index and a checked flag that starts
 * as false.
 */
package com.alranix.quqioffice.model;

public class TransferFile {

    public TransferFile(String name, String suffix, long time, long size, String path, int group) {
        this.name = name;
        this.suffix = suffix;
        this.time = time;
        this.size = size;
        this.path = path;
        this.group = group;
    }

    public String name;
    public String suffix;
    public long time;
    public long size;
    public String path;
    public int group;
    public boolean isChecked = false;
}

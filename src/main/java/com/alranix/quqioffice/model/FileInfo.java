/*
 * Describes one file by name, suffix, modification time, size and path; the constructor sets all
 * five public fields, which stay freely mutable afterwards.
 */
package com.alranix.quqioffice.model;

public class FileInfo {
    /** 文件名 */
    public String name;
    /** 文件类型 */
    public String suffix;
    /** 文件修改时间 */
    public long time;
    /** 文件大小 */
    public long size;
    /** 文件路径 */
    public String path;

    public FileInfo(String name, String suffix, long time, long size, String path) {
        this.name = name;
        this.suffix = suffix;
        this.time = time;
        this.size = size;
        this.path = path;
    }
}

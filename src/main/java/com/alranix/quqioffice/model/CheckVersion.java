/*
 * Version-check response: an integer isUpdate plus nested version info holding build, file path,
 * app version, md5 and change log.
 */
package com.alranix.quqioffice.model;

/**
 * 检查app版本
 */
public class CheckVersion {

    public VersionInfo versionInfo;
    public int isUpdate;

    public class VersionInfo {
        public int build;
        public String filePath;
        public String appVer;
        public String md5;
        public String changeLog;
    }
}

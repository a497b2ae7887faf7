/*
 * Plain entity holding a file path and a passport id, which UploadedFileDao maps to the PATH and
 * PASSPORT_ID columns; it has no key field.
 */
package com.prirevio.filepicker.db;

public class UploadedFile {

    String path;

    String passportId;


    public UploadedFile(String path, String passportId) {
        this.path = path;
        this.passportId = passportId;
    }

    /**
     * The no-argument form leaves both fields null; readEntity can then fill them through the
     * setters.
     */
    public UploadedFile() {
    }



    public String getPassportId() {
        return this.passportId;
    }

    public String getPath() {
        return this.path;
    }

    public void setPassportId(String passportId) {
        this.passportId = passportId;
    }

    public void setPath(String path) {
        this.path = path;
    }

}

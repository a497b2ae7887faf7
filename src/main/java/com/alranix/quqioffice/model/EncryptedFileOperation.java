/*
 * Six boolean flags, one per file operation, exposed only through is-getters; with no setter or
 * constructor they stay false unless set reflectively, such as by a JSON parser.
 */
package com.alranix.quqioffice.model;

public class EncryptedFileOperation {
    private boolean copy;
    private boolean delete;
    private boolean download;
    private boolean favorite;
    private boolean move;
    private boolean rename;


    public boolean isCopy() {
        return copy;
    }

    public boolean isDelete() {
        return delete;
    }

    public boolean isDownload() {
        return download;
    }

    public boolean isFavorite() {
        return favorite;
    }

    public boolean isMove() {
        return move;
    }

    public boolean isRename() {
        return rename;
    }
}

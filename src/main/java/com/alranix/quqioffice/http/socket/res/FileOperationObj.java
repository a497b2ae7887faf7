/*
 * Wraps one notification whose type, content, title, target, source type and sub type Gson fills,
 * the last two read from the snake_case keys source_type and sub_type.
 */
package com.alranix.quqioffice.http.socket.res;

import com.google.gson.annotations.SerializedName;

public class FileOperationObj {
    public FileOperationObj.Notification notification;

    public static class Notification {
        public int type;
        public String content;
        public String title;
        public String target;
        @SerializedName("source_type")
        public int sourceType;
        @SerializedName("sub_type")
        public int subType;
    }
}

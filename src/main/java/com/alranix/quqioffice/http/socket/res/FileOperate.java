/*
 * Data holder for a socket message that carries one notification. @SerializedName maps the
 * snake_case JSON keys, such as source_type, onto the camelCase fields.
 */
package com.alranix.quqioffice.http.socket.res;

import com.google.gson.annotations.SerializedName;

public class FileOperate {
    public Notification notification;

    public class Notification {
        @SerializedName("source_type")
        public int sourceType;
        public int type;
        @SerializedName("sub_type")
        public int subType;
        public String target;
        public String content;
        public String title;
    }
}

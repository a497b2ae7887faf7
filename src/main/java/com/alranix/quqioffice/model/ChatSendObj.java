/*
 * Outgoing chat message whose type is always text, with a numeric sender, the content and an
 * at-mention object built from the given passport string.
 */
package com.alranix.quqioffice.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class ChatSendObj {
    public String type;
    public long sender;
    public String content;
    public AtObj at;

    public ChatSendObj(long sender,String atPassports, String content) {
        this.type = "text";
        this.sender = sender;
        this.content = content;
        at = new AtObj(atPassports);
    }

    public static class AtObj implements Serializable {

        /**
         * isAtAll is always false here; atPassports is set only when the given string is non-null
         * and non-empty, otherwise it stays null rather than empty.
         */
        public AtObj(String atPassports) {
            isAtAll = false;
            if (!(atPassports == null || atPassports.length() <= 0)) {
                this.atPassports = atPassports;
            }
        }
        @SerializedName("at_passports")
        public String atPassports;
        @SerializedName("is_at_all")
        public boolean isAtAll;
    }
}

/*
 * Maps a push notification; the nested ids default to -1 when the payload leaves them out.
 */
package com.alranix.quqioffice.model;

public class PushMsg {

    public String title;
    public String content;
    public int proc;
    public String url;
    public data data;

    /**
     * A non-static inner class whose name matches the field above, so the type appears as
     * PushMsg.data.
     */
    public class data {
        public int id;
        public int quqi_id = -1;
        public int tree_id = -1;
        public int node_id = -1;
        public String icon_url;
    }

}

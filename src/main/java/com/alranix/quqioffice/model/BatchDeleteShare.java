/*
 * Request item pairing a share_code with its quqi_id; the constructor takes quqi_id first, unlike
 * the field order.
 */
package com.alranix.quqioffice.model;

public class BatchDeleteShare {
    String share_code;
    long quqi_id;

    public BatchDeleteShare(long quqi_id, String share_code) {
        this.quqi_id = quqi_id;
        this.share_code = share_code;
    }
}

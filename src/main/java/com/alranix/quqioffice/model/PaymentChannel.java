/*
 * A payment channel with an id, name, type code and renewable flag, all set by the single
 * constructor.
 */
package com.alranix.quqioffice.model;

public class PaymentChannel {

    public int id;
    public String name;
    public int type;
    public int renewable;

    public PaymentChannel(int id, String name, int type, int renewable) {
        this.id = id;
        this.name = name;
        this.type = type;
        this.renewable = renewable;
    }
}

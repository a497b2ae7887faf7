/*
 * Holds one event to report, with every field set by the constructor; ChannelTracker.track sends
 * type as the event name and each other field, as a string, as a parameter.
 */
package com.alranix.quqioffice.utils.channelSDK;

public class ChannelEvent {
    public String type;
    public String title;
    public String id;
    public int amount;
    public String channel;
    public String currency;
    public boolean success;
    public float price;

    public ChannelEvent(String type, String title, String id, int amount, String channel, String currency, boolean success, float price) {
        this.type = type;
        this.title = title;
        this.id = id;
        this.amount = amount;
        this.channel = channel;
        this.currency = currency;
        this.success = success;
        this.price = price;
    }
}

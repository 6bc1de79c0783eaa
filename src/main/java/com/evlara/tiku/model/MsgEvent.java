/*
 * Event sent between screens, tagged with a type key and carrying an optional typed payload.
 */
package com.evlara.tiku.model;

public class MsgEvent<T> {
    public String type;
    public T data;

    public MsgEvent(String type, T data) {
        this.type = type;
        this.data = data;
    }

    /**
     * The one-argument constructor leaves data null, for events that need no payload.
     */
    public MsgEvent(String msg) {
        this.type = msg;
    }

    public MsgEvent() {
    }
}

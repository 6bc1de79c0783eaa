/*
 * Generic response envelope: a status code, a message and a typed payload.
 */
package com.evlara.tiku.model;

public class BaseResp<T> {
    public int code;
    public String message;
    public T data;
}

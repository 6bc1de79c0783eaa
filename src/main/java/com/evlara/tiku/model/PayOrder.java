/*
 * Holds an order's uuid, numeric state and order_id as plain public fields.
 */
package com.evlara.tiku.model;

public class PayOrder {
    public String uuid;
    public int state;
    public String order_id;
}

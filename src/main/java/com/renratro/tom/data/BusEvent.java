package com.renratro.tom.data;

/**
 * Holder for the events posted on the event bus.
 */
public class BusEvent {
    /**
     * Posted when a new place is added.
     */
    public static class PlaceAdded {
    }
}

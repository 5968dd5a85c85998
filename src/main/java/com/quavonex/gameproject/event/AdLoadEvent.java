package com.quavonex.gameproject.event;

/**
 * Posted on EventBus by the ad SDK; type 2 means the splash has ended.
 */
public class AdLoadEvent {
    private final int adTypeValue;

    public AdLoadEvent(int adTypeValue) {
        this.adTypeValue = adTypeValue;
    }

    public int getAdTypeValue() {
        return adTypeValue;
    }
}

/*
 * Carries one flag telling subscribers whether premium is enabled.
 */
package com.cyrivik.wolfwidget.events;

public class PremiumEvent {
    private boolean enabled;

    public PremiumEvent(boolean enabled) {
        this.enabled = enabled;
    }

    public boolean getEnabled() {
        return enabled;
    }
}

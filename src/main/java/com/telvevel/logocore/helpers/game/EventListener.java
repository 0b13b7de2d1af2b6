/*
 * Receives each event that GameHelper.sendEvent delivers to its registered listeners.
 */
package com.telvevel.logocore.helpers.game;

public interface EventListener {
    void onHelperEvent(HelperEvent evt);
}

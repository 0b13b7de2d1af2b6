/*
 * Lets an implementer hand out the GameHelper that callers should use.
 */
package com.telvevel.logocore.helpers.game;

public interface HelperProvider {
    GameHelper getGameHelper();
}

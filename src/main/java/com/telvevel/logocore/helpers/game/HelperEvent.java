package com.telvevel.logocore.helpers.game;

/**
 * Something the game helper tells its listeners.
 */
public class HelperEvent {
}

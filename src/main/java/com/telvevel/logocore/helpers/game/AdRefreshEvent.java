package com.telvevel.logocore.helpers.game;

/**
 * The ad settings changed: reloads are to be scheduled again.
 */
public class AdRefreshEvent extends HelperEvent {
}

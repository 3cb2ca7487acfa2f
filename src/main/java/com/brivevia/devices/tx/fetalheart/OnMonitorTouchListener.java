package com.brivevia.devices.tx.fetalheart;

/**
 * Told when a finger goes down on and comes up from a trace view.
 */
public interface OnMonitorTouchListener {
    void isTouchDown();

    void isTouchUp();
}

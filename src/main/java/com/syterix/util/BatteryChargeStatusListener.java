package com.syterix.util;

/**
 * Listener interface for getting callback on recieving battery informations
 * 
 * 
 */
public interface BatteryChargeStatusListener {
    /**
     * Receives the charge scaled to percent, rounded down by integer division.
     */
    void batteryCragreStatus(int percentage);
}

package com.prinera.cover.monitor.audio;

/**
 * What headphone state we are in or have been.
 */
public enum HeadphoneState
{
    /** Headphones are plugged in */
    PluggedIn,

    /** Headphones are unplugged */
    Unplugged,

    /** Unknown headphone state */
    Unknown
}

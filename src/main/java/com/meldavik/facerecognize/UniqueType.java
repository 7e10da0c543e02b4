/*
 * Choices for how the facade's init derives the device's unique identifier.
 */
package com.meldavik.facerecognize;

public enum UniqueType {
    MAC,
    ANDROID_ID,
    SERIAL_NUMBER,
    IMEI,
    OTHER
}

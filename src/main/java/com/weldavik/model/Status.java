/*
 * Enum of two constants, SENT then DELIVERED, with ordinals 0 and 1.
 */
package com.weldavik.model;

public enum Status {SENT, DELIVERED}

/*
 * Enum of two constants, OTHER then SELF, with ordinals 0 and 1.
 */
package com.weldavik.model;

public enum UserType {OTHER, SELF}

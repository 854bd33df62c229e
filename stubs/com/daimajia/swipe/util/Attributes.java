// Stand-in for com.daimajia.swipe.util.Attributes: how many rows of a swipe list may be open at once.
package com.daimajia.swipe.util;

public class Attributes {

    public enum Mode {
        Single, Multiple
    }
}

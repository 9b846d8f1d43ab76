package com.taltavik.engine;

/** An item of a screen the target selector can move to. */
public class Item extends Button2 {
}

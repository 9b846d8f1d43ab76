/*
 * Marker interface that declares no methods for implementers.
 */
package com.taltavik.platform;

public interface InputListener{
}

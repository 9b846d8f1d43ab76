/*
 * Empty abstract base class, extended by InterstitialAd.
 */
package com.taltavik.riextensions.admanager;

public abstract class BaseAd {
}

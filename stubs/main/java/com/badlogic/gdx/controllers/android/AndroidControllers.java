/*
 * Stand-in for libGDX's Android gamepad manager, which Controllers loads by this name on Android
 * (gdx-controllers-android is not served for libGDX 1.10.0): no gamepad is attached.
 */
package com.badlogic.gdx.controllers.android;

import com.badlogic.gdx.controllers.ControllerManagerStub;

public class AndroidControllers extends ControllerManagerStub {
}

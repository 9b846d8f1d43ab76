package com.taltavik.platform;

import com.badlogic.gdx.Input;

/** Game actions a controller sends, each as the libGDX key code that GameApp handles. */
public enum Action {
    /**
     * NO_ACTION sends key code 0. Each other action is sent as the libGDX key it names.
     */
    NO_ACTION(0),
    JUMP(Input.Keys.ENTER),
    SELECT(Input.Keys.DPAD_CENTER),
    WEAPON(Input.Keys.A),
    Back(Input.Keys.E),
    MOVE_FORWARD(Input.Keys.RIGHT),
    MOVE_BACKWARD(Input.Keys.LEFT),
    ACTION_UP(Input.Keys.UP),
    ACTION_DOWN(Input.Keys.DOWN);

    public final int keyCode;

    Action(int keyCode) {
        this.keyCode = keyCode;
    }
}

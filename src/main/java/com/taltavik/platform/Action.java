package com.taltavik.platform;

/** Game actions a controller sends, each as the libGDX key code that GameApp handles. */
public enum Action {
    NO_ACTION(0),
    JUMP(66),
    SELECT(23),
    WEAPON(29),
    Back(33),
    MOVE_FORWARD(22),
    MOVE_BACKWARD(21),
    ACTION_UP(19),
    ACTION_DOWN(20);

    public final int keyCode;

    Action(int keyCode) {
        this.keyCode = keyCode;
    }
}

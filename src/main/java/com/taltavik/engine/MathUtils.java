/*
 * Small numeric helpers for array growth, interpolation, clamping, distances and angles in
 * degrees, used by target selection and frame storage.
 */
package com.taltavik.engine;

import com.taltavik.platform.SpriteFrame;

public class MathUtils {
    
    /**
     * Grows the array by requiredLength slots rather than to that length: a 4-element array with
     * requiredLength 3 becomes 7 long, and the new slots are 0.
     */
    public static  int[] expandIntArray(int[] array, int requiredLength) {
        int[] newArray = new int[array.length + requiredLength ];
        System.arraycopy(array, 0, newArray, 0, array.length);
        return newArray;
    }

    /**
     * Copies only the outer array, so the new one shares every inner frame array with the old one;
     * the added slots are null.
     */
    public static SpriteFrame[][] expandFrameArray(SpriteFrame[][] array, int requiredLength){
        SpriteFrame[][] newArray = new SpriteFrame[array.length + requiredLength ][];
        System.arraycopy(array, 0, newArray, 0, array.length);
		return newArray;
    }

    /**
     * amt is not clamped, so values outside 0 to 1 extrapolate: lerp(10, 20, 1.5) is 25.
     */
    public static float lerp(float a , float b , float amt){
        return a + amt * (b - a );
    }

    /**
     * The argument order is min, max, then value.
     */
    public static float clamp(float min , float max , float value){
        return value < min ? min : (value > max ? max : value );
    }


    public static float angleOf(float x , float y){
        return (float) Math.toDegrees(Math.atan2(y, x));
    }

    /**
     * Brings any angle into [0, 360): 725 gives 5 and -30 gives 330, while -360 has 720 added to
     * reach 360, which the final check maps to 0.
     */
    public static float normalizeDegrees(float angle){
        if(angle >= 360)
            angle -= (int)(angle / 360) * 360;

        if(angle < 0){
            angle += (int)(-angle / 360 + 1 ) * 360;
            if(angle == 360)
                angle = 0;
        }
        return angle;
    }

    /**
     * atan2 gives degrees in (-180, 180], and the result is that value negated; callers normalise
     * it.
     */
    public static double angleBetween(float startx, float starty, float endx2, float endy2) {
        double angle = -angleOf(endx2 - startx, endy2 - starty);
        return angle;
    }

    public static float distanceBetween(Button2 s1 , Button2 s2){
        return distance(s1.x, s1.y, s2.x, s2.y);
    }

    public static float distance(float x1 , float y1 , float x2 , float y2){
        return (float) Math.sqrt((x1-x2)*(x1-x2) +(y1-y2)*(y1-y2));
    }

    public static float sinDegrees(float angle){
        return (float) Math.sin(Math.toRadians(angle));
    }
}

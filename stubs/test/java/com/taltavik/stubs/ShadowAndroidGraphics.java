/*
 * Stand-in for the device's GL driver under Robolectric (a renderer is not rebuilt): the surface
 * gets a GL20 whose every call is a no-op, that names no extensions and whose shaders compile.
 */
package com.taltavik.stubs;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.backends.android.AndroidGL20;
import com.badlogic.gdx.backends.android.AndroidGraphics;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.util.ReflectionHelpers;

import java.nio.IntBuffer;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

@Implements(AndroidGraphics.class)
public class ShadowAndroidGraphics {
    @RealObject
    AndroidGraphics real;

    @Implementation
    protected boolean checkGL20() {
        return true;
    }

    @Implementation
    protected void onSurfaceCreated(GL10 gl, EGLConfig config) {
        AndroidGL20 gl20 = new AndroidGL20() {
            @Override
            public String glGetString(int name) {
                return "";
            }

            @Override
            public void glGetShaderiv(int shader, int pname, IntBuffer params) {
                // Every query answers 1, so compile and link status read true whatever is asked.
                params.put(0, 1);
            }

            @Override
            public void glGetProgramiv(int program, int pname, IntBuffer params) {
                params.put(0, 1);
            }
        };
        ReflectionHelpers.setField(real, "gl20", gl20);
        Gdx.gl = Gdx.gl20 = gl20;
    }
}

/*
 * Declares what a timed, movable item exposes: speed and looping controls, position, size and a
 * completion check.
 */
package com.taltavik.about;

public interface TimedAction {
	public void setSpeed(float speed);

	public void setLooping(boolean looping);
	
	public float getX();
	public float getY();
	
	public boolean isDone();

	public float getWidth();
	public float getHeight();
	
}

/*
 * Abstract base for the button layers that LayerManager updates, paints and feeds pointer
 * coordinates to. As a ResultListener, it receives onEvent from its AnimationPlayer, carrying the
 * index of the frame set that finished.
 */
package com.taltavik.engine;

import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.taltavik.platform.ResultListener;

public abstract class GameLayer implements ResultListener {

	public int layerId;
	public Button2 position;
	public float offsetX = 0;
	public float scale = 1;
	public AnimationPlayer animator;
	public int targetId = -1;
	public boolean isFinished = false;
	
	public abstract void update();
	
	public abstract void paint(PolygonSpriteBatch batch);

	public abstract void onPointerPressed(int x, int y);

	public abstract void onPointerDragged(int x, int y);

	@Override
	public abstract void onEvent(int eventCode);

	public abstract void onPointerReleased(int x, int y);
	
	
}

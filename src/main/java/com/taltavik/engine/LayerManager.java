/*
 * Owns the fixed background screen, a static list of GameLayer button layers and a transition
 * manager. Each frame, update runs the background, then each layer, then the transitions. A layer
 * is dropped from the list if it sets removeRequested during its own update. paint draws in the
 * same back-to-front order, with the transitions on top. Pointer events go to every layer in list
 * order.
 */
package com.taltavik.engine;

import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.taltavik.about.CenterButton;
import com.taltavik.about.DogCareScreen;
import com.taltavik.about.DogMouthScreen;
import com.taltavik.about.EventCodes;
import com.taltavik.about.LeftButton;
import com.taltavik.about.RightButton;
import com.taltavik.about.ScreenAssets;
import com.taltavik.platform.Image;
import com.taltavik.platform.ItemList;

/*
 * 
 * Draws the background, the button layers and the transitions, and forwards input to the layers.
 */
public class LayerManager {

	
	Button2 hudPosition;
	public static ItemList layers;
	public static EffectManager transitions;	
	/**
	 * Set by a layer inside its own update to ask to be removed; update clears it before each
	 * layer runs.
	 */
	public static boolean removeRequested = false;

	DogMouthScreen backgroundLayer;

	public LayerManager() {
		backgroundLayer = new DogMouthScreen();
		// Anchors the kitchen table at 65% of the screen height, so an 800-pixel screen gives y =
		// 520.
		hudPosition = new Button2(0f, (int)(GameManager.screenHeight*0.65f));
		layers = new ItemList<GameLayer>();
		transitions = new EffectManager();
		layers.add(new LeftButton());
		layers.add(new CenterButton());
		layers.add(new RightButton());
	}
	

	public void update() {
		backgroundLayer.update();
		for(int i = 0; i<layers.size();i++){
			GameLayer layer = (GameLayer) layers.get(i);
			removeRequested = false;
			
			layer.update();
			if(removeRequested){
				layers.remove(layer);
				// The next layer shifts into index i, so stepping back keeps it from being
				// skipped.
				--i;
			}
		}
		transitions.update();
		onLayoutChanged();
		
	}

	public void paint(PolygonSpriteBatch batch) {			
		backgroundLayer.paint(batch);
		// The table is drawn between the background and the layers, and only in the kitchen state.
		if(DogCareScreen.state == EventCodes.STATE_KITCHEN)
			Image.draw(batch, ScreenAssets.kitchenTable, hudPosition.x, hudPosition.y);
		for(int i = 0; i<layers.size();i++){
			GameLayer layer = (GameLayer) layers.get(i);
				
			layer.paint(batch);
		}
		transitions.paint(batch);
	}

	public void onLayoutChanged() {
		
	}

	/**
	 * No layer consumes the event, so overlapping layers all receive the same press.
	 */
	public void onPointerPressed(int x, int y) {
		for(int i = 0; i<layers.size();i++){
			GameLayer layer = (GameLayer) layers.get(i);
			layer.onPointerPressed(x, y);
		}
	}

	public void onPointerReleased(int x, int y) {
		for(int i = 0; i<layers.size();i++){
			GameLayer layer = (GameLayer) layers.get(i);
			layer.onPointerReleased(x, y);
		}
	}

	public void onPointerDragged(int x, int y) {
		for(int i = 0; i<layers.size();i++){
			GameLayer layer = (GameLayer) layers.get(i);
			layer.onPointerDragged(x, y);
		}
	}
}

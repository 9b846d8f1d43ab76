/*
 * Abstract screen that GameManager drives through its static currentCanvas. GameManager updates
 * the children from last to first and calls the scene's own update only when it has no children.
 * Painting draws the scene first and then each child in list order. Presses and most key input go
 * to the children instead of the scene whenever any exist.
 */
package com.taltavik.engine;

import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.taltavik.platform.ItemList;

public abstract class GameScene 
{
	public int stateId; //current state id
	/**
	 * Emptiness of this list decides whether the scene itself or its children receive update and
	 * input from GameManager.
	 */
	public ItemList<GameScene> children = new ItemList<GameScene>(); // child scenes shown on top of this one

	public abstract void update();

	public abstract void paint (final PolygonSpriteBatch batch) ;

	public abstract void paintTimed (final PolygonSpriteBatch batch,float deltaTime) ;
	
	public abstract void pointerReleased (int multiTouchId,int x, int y);

	public abstract void pause ();

	public abstract void onUserSelection(int eventCode, int selectionId);

	/**
	 * Empty by default so that scenes can ignore text input.
	 */
	public void userInputReceived(String userInput){}
	public abstract void onSwipe(int dirX, int dirY);

	public abstract void pointerDragged(int multiTouchId, int x, int y);

	public abstract void resume ();

	public abstract void pointerPressed (int multiTouchId, int x, int y) ;

	public abstract void keyPressed (int keyCode) ;

	public abstract void keyReleased (int keyCode) ;

	public abstract void handleBackKey();
	
	public abstract void dispose();
	
	public void addChild(GameScene child){
		children.add(child);
	}
	
	public void removeChild(GameScene child){
		children.remove(child);
	}

	public ItemList<GameScene> getChildren() {
		return children;
	}
}

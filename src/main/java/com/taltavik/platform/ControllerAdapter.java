/*
 * Translates libGDX controller events into key presses and releases on the GameApp input handler.
 * Buttons map to action key codes. Analog axes and the POV hat map to movement actions, and the
 * held horizontal and vertical actions are kept in two fields so they can be released later. On
 * each button-down or axis event the controller type is worked out again from the name. It is
 * stored in a static field, and that field decides which axes are read and whether button 109
 * acts. Connect and disconnect events only log the pad list and clear flags.
 */
package com.taltavik.platform;

import com.badlogic.gdx.controllers.Controller;
import com.badlogic.gdx.controllers.ControllerListener;
import com.badlogic.gdx.controllers.Controllers;
import com.badlogic.gdx.controllers.PovDirection;
import com.badlogic.gdx.math.Vector3;
import com.taltavik.engine.GameFlags;

public class ControllerAdapter implements ControllerListener{
   private GameApp inputHandler;
   private Action horizontalAction;
   private Action verticalAction;
   /**
    * Static, so the latest name check from any instance wins. It stays 0 until the first
    * buttonDown or axisMoved.
    */
   private static int controllerType=0;//1 for xbox, 3 for station/ps/usb pads, 2 for all others
	/**
	 * Both held actions start empty, so a first release has nothing to let go.
	 */
	public ControllerAdapter(GameApp ih) {
		inputHandler = ih;
		horizontalAction = Action.NO_ACTION;
		verticalAction = Action.NO_ACTION;
		log("const ");
	}
	
	/**
	 * Looks up by identity (true) in the global libGDX controller list and returns -1 if the
	 * controller is absent.
	 */
	public int controllerIndex(Controller controller) {
		return Controllers.getControllers().indexOf(controller, true);
	}

	public void connected(Controller controller) {
		log("connected " + controller.getName());
		int i = 0;
		for (Controller c: Controllers.getControllers()) {
			log("#" + i++ +  ": " + c.getName());
		}
	}

	public void disconnected(Controller controller) {
		log("disconnected " + controller.getName());
		GameApp.listenerAttached=false;// listener not attached now..
		
		int i = 0;
		for (Controller c: Controllers.getControllers()) {
			log("#" + i++ +  ": " + c.getName());
		}

		if (Controllers.getControllers().size == 0) 
			log("No controllers attached");
		GameFlags.controllerConnected=false;//even if still some controller exist!
	}

	public boolean buttonDown(Controller controller, int buttonCode) {
		log("#" + controllerIndex(controller) + ", button " + buttonCode + " down");
		GameApp.instance.platform.isOnline();
		
		// Checks run in order, so a name holding both "xbox" and "usb" gets type 1. "USB Gamepad"
		// lowercased contains "usb" and gets type 3. "ps" also matches inside any longer word.
		String controllerName=controller.getName().toLowerCase();
		if(controllerName.contains("xbox")){
			controllerType=1;
		}else if(controllerName.contains("station")||controllerName.contains("ps")||controllerName.contains("usb")){
			controllerType=3;
		}else{
			controllerType=2;
		}
		
		// map the button code to a game action
		Action eventAction = Action.NO_ACTION;
		// Codes 96 and 190 give SELECT while GameFlags.controllerConnected is set and JUMP
		// otherwise. Code 196 gives SELECT only while it is set. Code 109 gives Back except on
		// type 1. Unlisted codes give no action.
		switch (buttonCode) {
			case 189:
			case 97:
			case 1: eventAction = Action.JUMP; break;
			case 190:
			case 96: eventAction=(GameFlags.controllerConnected?Action.SELECT:Action.JUMP) ; break;
			case 2:
			case 3: eventAction = Action.WEAPON; break;
			case 196:
				if (GameFlags.controllerConnected)
				eventAction=Action.SELECT;break;
			case 6:
			case 197: eventAction = Action.Back; break;
			case 99:
			case 100:
			case 188:
			case 191: eventAction= Action.WEAPON;break;
			
			case 109:
				if (controllerType!=1)
				eventAction = Action.Back;break;
			
		}
		
		boolean handled = false;
		// Compares key codes, so an action sharing NO_ACTION's code is treated as unmapped and
		// returns false.
		if (eventAction.keyCode != Action.NO_ACTION.keyCode) {
			inputHandler.keyDown(eventAction.keyCode);
			handled = true;
		}
		return handled;
	}

	/**
	 * Uses the same table but does not re-derive controllerType. If the type or the flag changes
	 * between press and release, the released key can differ from the pressed one.
	 */
	public boolean buttonUp (Controller controller, int buttonCode) {
		log("#" + controllerIndex(controller) + ", button " + buttonCode + " up");
		GameApp.instance.platform.isOnline();
		Action eventAction = Action.NO_ACTION;
		switch (buttonCode) {
			case 189:
			case 97:
			case 1: eventAction = Action.JUMP; break;
			case 190:
			case 96: eventAction=(GameFlags.controllerConnected?Action.SELECT:Action.JUMP) ; break;
			case 2:
			case 3: eventAction = Action.WEAPON; break;
			case 196:
				if (GameFlags.controllerConnected)
				eventAction=Action.SELECT;break;
			case 6:
			case 197: eventAction = Action.Back; break;
			case 99:
			case 100:
			case 188:
			
			case 191: eventAction= Action.WEAPON;break;
			
			case 109:
				if (controllerType!=1)
				eventAction = Action.Back;break;
			
		}
		
		boolean handled = false;
		if (eventAction.keyCode != Action.NO_ACTION.keyCode) {
			inputHandler.keyUp(eventAction.keyCode);
			handled = true;
		}
		return handled;
	}
	
	/** Moves forward or backward only when |axisValue| > 0.4,
	 * releases the held horizontal action when |axisValue| < 0.4.
	 * @param axisValue
	 * @return true if a key event was sent
	 */
	private boolean handleHorizontalAxis(float axisValue) {
		boolean handled = false;
		Action eventAction = Action.NO_ACTION;
		
		// handle left/right (forward / backward) movement
		if (Math.abs(axisValue) > 0.4f) {
			// An axisValue of 0.7 gives MOVE_FORWARD and -0.5 gives MOVE_BACKWARD.
			if (axisValue > 0)
				eventAction = Action.MOVE_FORWARD;
			else
				eventAction = Action.MOVE_BACKWARD;
		}
		
		// A value of exactly 0.4 matches neither branch, so nothing is sent and the held action is
		// kept.
		if (Math.abs(axisValue) < 0.4f) {
			if (horizontalAction != Action.NO_ACTION) {
				inputHandler.keyUp(horizontalAction.keyCode);
				horizontalAction = Action.NO_ACTION;
				handled = true;
			}
		} else if (eventAction != Action.NO_ACTION) {
			// keyDown is sent on every event past the threshold. A jump from 0.8 to -0.8 presses
			// MOVE_BACKWARD without releasing MOVE_FORWARD.
			inputHandler.keyDown(eventAction.keyCode);
			
			horizontalAction = eventAction;
			handled = true;
		}
		
		return handled;
	}
	
	/**
	 * Uses a 0.9 threshold, and a negative value (stick pushed up) means ACTION_UP. For example,
	 * -0.95 presses ACTION_UP, then 0.5 releases it. Exactly 0.9 neither presses nor releases.
	 */
	private boolean handleVerticalAxis(float axisValue) {
		boolean handled = false;
		Action eventAction = Action.NO_ACTION;

		// handle up/down movement
		if (Math.abs(axisValue) > 0.9f) {
			if (axisValue < 0)
				eventAction = Action.ACTION_UP;
			else
				eventAction = Action.ACTION_DOWN;
		}
		
		if (Math.abs(axisValue) < 0.9f) {
			if (verticalAction != Action.NO_ACTION) {
				inputHandler.keyUp(verticalAction.keyCode);
				verticalAction = Action.NO_ACTION;
				handled = true;
			}
		} else if (eventAction != Action.NO_ACTION) {
			inputHandler.keyDown(eventAction.keyCode);
			verticalAction = eventAction;
			handled = true;
		}
		
		return handled;
	}
	
	public boolean axisMoved (Controller controller, int axisIndex, float axisValue) {
		boolean handled = false;
		log("#" + controllerIndex(controller) + ", axis " + axisIndex + ": " + axisValue);
		GameApp.instance.platform.isOnline();
		String controllerName=controller.getName().toLowerCase();
		if(controllerName.contains("xbox")){
			controllerType=1;
		}else if(controllerName.contains("station")||controllerName.contains("ps")||controllerName.contains("usb")){
			controllerType=3;
		}else{
			controllerType=2;
		}
		// Axes 0 and 1 are horizontal and vertical for every type. Axis 2 is vertical for type 3,
		// horizontal for type 2 and ignored for type 1. Axis 3 is horizontal for types 1 and 3 and
		// vertical for type 2. Axis 4 is vertical only for type 1. Any other index returns false.
		switch (axisIndex) {
			case 0:
				//axis x (left analog)
				handled = handleHorizontalAxis(axisValue);
				break;
			case 1:
				//axis y (left analog)
				handled = handleVerticalAxis(axisValue);
				break;
			case 2:
				if (controllerType!=1)
					if (controllerType==3)
						handled = handleVerticalAxis(axisValue);
					else
						handled = handleHorizontalAxis(axisValue);
				break;
			case 3:
				if(controllerType==1||controllerType==3)
					handled = handleHorizontalAxis(axisValue);
				else handled = handleVerticalAxis(axisValue);
				break;
			case 4:
				if (controllerType==1)
					handled = handleVerticalAxis(axisValue);
				break;
		}
		return handled;
	}

	public boolean povMoved (Controller controller, int povIndex, PovDirection value) {
		log("#" + controllerIndex(controller) + ", pov " + povIndex + ": " + value);
		GameApp.instance.platform.isOnline();
		Action eventAction = Action.NO_ACTION;
		// Diagonal directions have no case here, so they press nothing, release nothing and return
		// false. Center releases both held actions but still returns false.
		switch (value) {
			case center:
				if (horizontalAction != Action.NO_ACTION) {
					inputHandler.keyUp(horizontalAction.keyCode);
					horizontalAction = Action.NO_ACTION;
				}
				if (verticalAction != Action.NO_ACTION) {
					inputHandler.keyUp(verticalAction.keyCode);
					verticalAction = Action.NO_ACTION;
				}
				break;
			case north:
				eventAction = Action.ACTION_UP;
				break;
			case south:
				eventAction = Action.ACTION_DOWN;
				break;
			case east:
				eventAction = Action.MOVE_FORWARD;
				break;
			case west:
				eventAction = Action.MOVE_BACKWARD;
				break;
		}
		boolean handled = false;
		if (eventAction != Action.NO_ACTION) {
			// The nested call takes the center branch, which does not recurse, so the depth stays
			// at one.
			povMoved(controller, povIndex, PovDirection.center); // the pad holds one direction: the last one is let go
			// remember the pressed direction on its axis so it can be released on center
			if (eventAction == Action.ACTION_UP || eventAction == Action.ACTION_DOWN)
				verticalAction = eventAction;
			else
				horizontalAction = eventAction;
			// The field is set before the press, so the next center can release it.
			inputHandler.keyDown(eventAction.keyCode);
			handled = true;
		}
		return handled;
	}

	/**
	 * Slider events are only logged and reported unhandled.
	 */
	public boolean xSliderMoved (Controller controller, int sliderIndex, boolean value) {
		log("#" + controllerIndex(controller) + ", x slider " + sliderIndex + ": " + value);
		return false;
	}

	public boolean ySliderMoved (Controller controller, int sliderIndex, boolean value) {
		log("#" + controllerIndex(controller) + ", y slider " + sliderIndex + ": " + value);
		return false;
	}

	/**
	 * Accelerometer data is ignored without logging.
	 */
	public boolean accelerometerMoved (Controller controller, int accelerometerIndex, Vector3 value) {
		return false;
	}
	
	/**
	 * Printed only when bit 1 of Logger.logMask is set.
	 */
	private static void log(String message) {
		Logger.logInfo("GDXControllerAdapter >>> " + message);
	}
}

package com.taltavik.engine;

import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.taltavik.about.GameController;
import com.taltavik.about.TargetSelector;
import com.taltavik.platform.GameApp;
import com.taltavik.platform.Image;
import com.taltavik.platform.Logger;
import com.taltavik.platform.PlatformService;
import com.taltavik.platform.SoundEffect;
import com.taltavik.platform.Storage;

public class GameManager {
	 /**
	  * One flag per entry point, indexed by the *Index fields. When a flag is true, that call runs
	  * inside try/catch and its exceptions are logged and reported; when false, they reach the
	  * caller.
	  */
	 public static boolean guardFlags[];
	public static boolean globalFlag;
	
	public static GameManager instance;
	public static int screenWidth;//Game screen Width
	public static int screenHeight;//Game screen height
	public static boolean isHighRes;
	public static int clickSoundId;//Id of the click sound
	
	public static DeviceInfo platformConfig;//Container for Device specific configuration values.
	public static GameScene currentCanvas;//Instance of Current screen 

	public static int lastCanvasId;//Current Screen ID
	public static boolean isRunning=true;//flag to indicate whether game is running or not.
	
	public static boolean isUuidKnown;//whether the device contains a valid UUID
	public static String uuidInput;//Accumulated input used to build the UUID
	public static String uuid;//UUID of Device
	
	//Indices into guardFlags
	public static int updateIndex=0;
	public static int paintIndex=1;
	public static int paintGuiIndex=2;
	public static int initIndex=3;
	public static int pauseIndex=4;
	public static int resumeIndex=5;
	public static int keyPressedIndex=6;
	public static int keyReleasedIndex=7;
	public static int touchIndex=8;
	public static int pointerPressedIndex=9;
	public static int pointerReleasedIndex=10;
	public static int pointerDraggedIndex=11;
	public static int handleSwipeIndex=12;
	public static int backKeyIndex=13;
	public static int loadIndex=14;
	public static int userSelectionIndex=15;
	public static int resetIndex=16;
	
	public static boolean isDebugMode=false;
	
	/**
	 * Clears per-session statics. guardFlags, lastCanvasId and isRunning are left as they are.
	 */
	public static void reset()
	{
		instance=null;
		screenWidth=GameApp.instance.getVirtualWidth();
		screenHeight=GameApp.instance.getVirtualHeight();
		isHighRes=false;
		clickSoundId=1;
		platformConfig=null;
		currentCanvas=null;
		isUuidKnown=false;
		uuidInput="";
		uuid="";
	}
	
	
	/**
	 * Any existing guardFlags array of length 17 is kept, so flags set before construction
	 * survive.
	 */
	public GameManager()
	{
		instance = this;
		screenWidth = GameApp.instance.getVirtualWidth();
		screenHeight = GameApp.instance.getVirtualHeight();		
		
		clickSoundId=SoundEffect.maxInstances("/audio/click.ogg");

		isHighRes=PlatformService.supportsRecording();

		// A stored "UUID" entry means the identifier was already built, so accumulateUuidInput
		// stops collecting input.
		isUuidKnown=Storage.read("UUID")!=null;
		
		//Initialize container for Device specific configuration values.
		platformConfig = new DeviceInfo(GameApp.instance.spriteBatch);
				
		loadingFrame=0;
		lastCanvasId = -1;
		
		if(guardFlags==null)//Initialize if null.
			guardFlags=new boolean[17];
		else if(guardFlags.length!=17)//Reinitialize if not compatible with number of guard flags.
			guardFlags=new boolean[17];
	}

	/********************************************************************************/
	//Save Unique Identifier for future Use.
	/*******************************************************************************/
	public static void saveUuid(){
		// Saved under the same key the constructor checks, so later launches skip accumulation.
		uuid = PlatformService.makeUniqueId(uuidInput);
		isUuidKnown = true;
		Storage.save("UUID", uuid);
	}

	/********************************************************************************/
	//Update Function of Application
	/*******************************************************************************/
	public void update () {
		// Children update from last to first, so a child that removes itself does not make the
		// loop skip another. The canvas itself updates only while it has no children, so an open
		// child holds the screen beneath it.
		if(guardFlags[updateIndex])//Safe guarded call.
		{	
		TargetSelector.update();//Update for Target Selector Reticles 
		try
		{
			if(currentCanvas != null)//Check for currently active screen
			{	
				//Call Update for all Children 
				for(int i=currentCanvas.children.size()-1;i>=0;i--)
				{					
					currentCanvas.children.get(i).update();
				}
				if(currentCanvas.children.size()<=0)//Call for Parent's Update only when there are no  children
					currentCanvas.update();
				
				if(GameFlags.enabled)//Update Game Flags 
					GameFlags.update();		
			}else
			{
				Logger.logAtLevel("Game.update:->currentCanvas null", (short) 1);
			}
		}catch(Exception e)
		{
			Logger.logException("GAME_MANAGER_UPDATE", e);
			PlatformService.reportError("GAME_MANAGER_UPDATE", e);
		}
		}else
		{

			// Same as the guarded branch, but exceptions reach the caller.
			TargetSelector.update();//Update for Target Selector Reticles 
			if(currentCanvas != null)//Check for currently active screen
			{	
				//Call Update for all Children 
				for(int i=currentCanvas.children.size()-1;i>=0;i--)
				{					
					currentCanvas.children.get(i).update();
				}
				if(currentCanvas.children.size()<=0)//Call for Parent's Update only when there are no  children
					currentCanvas.update();
				
				if(GameFlags.enabled)//Update Game Flags 
					GameFlags.update();		
			}else
			{
				Logger.logAtLevel("Game.update:->currentCanvas null", (short) 1);
			}
		}
	}
	
	/********************************************************************************/
	//Paint Function of Application
	/*******************************************************************************/
	public void paint (PolygonSpriteBatch batch,float deltaTime) {
		
		// The canvas paints first, then its children in list order, so later-added children are
		// drawn on top.
		if(guardFlags[paintIndex])//Safe guarded call.
		{	
		try
		{
			if(currentCanvas != null)
			{
				currentCanvas.paintTimed(batch,deltaTime);

				//Call Paint for all Children
				for(int i=0;i<currentCanvas.children.size();i++)
				{
					
					currentCanvas.children.get(i).paintTimed(batch,deltaTime);
				}
				TargetSelector.draw(batch);
			}else
			{
				Logger.logAtLevel("Game.paint:->currentCanvas null", (short) 1);
				Image.setClearColor(RgbaColor.clearColor);
				Image.clearBuffers();
				// Centred: x = screenWidth/2 - textWidth/2.
				Image.drawText(batch,"Please wait", GameManager.screenWidth/2-Image.getTextWidth("Please wait")/2, GameManager.screenHeight/2,255,255,255,255);
			}
		}catch(Exception e)
		{
			Logger.logException("GAME_MANAGER_PAINT", e);
			PlatformService.reportError("GAME_MANAGER_PAINT", e);
		} 
		}else
		{
			if(currentCanvas != null)
			{
				currentCanvas.paintTimed(batch,deltaTime);

				//Call Paint for all Children 
				for(int i=0;i<currentCanvas.children.size();i++)
				{
					
					currentCanvas.children.get(i).paintTimed(batch,deltaTime);
				}
			}else
			{
				Logger.logAtLevel("Game.paint:->currentCanvas null", (short) 1);
				Image.setClearColor(RgbaColor.clearColor);
				Image.clearBuffers();
				Image.drawText(batch,"Please wait", GameManager.screenWidth/2-Image.getTextWidth("Please wait")/2, GameManager.screenHeight/2,255,255,255,255);
			}
		}

	}
	
	/**
	 * Starts at Long.MAX_VALUE, so now - lastPaintTime stays negative until a canvas has painted
	 * once.
	 */
	long lastPaintTime=Long.MAX_VALUE;
	int loadingFrame;
	 Image loadingImage;
	 SpriteFont loadingFont;


	public Button2 pointerPosition;


	
	/********************************************************************************/
	//GUI Paint Function; shows a loading screen while no canvas is active
	/*******************************************************************************/
	public void paintGUI(PolygonSpriteBatch batch) {

		// The loading screen below needs loadingImage and loadingFont, which startGame sets.
		if(guardFlags[paintGuiIndex])//Safe guarded call.
		{	
		try
		{
			if(currentCanvas != null)//Check for currently active screen
			{
				lastPaintTime = PlatformService.getTimeMillis();
				currentCanvas.paint(batch);
				
				// Game flags are painted only while the platform reports showing or playing.
				if(GameFlags.enabled && (GameApp.instance.platform.isShowing() || GameApp.instance.platform.isPlaying()))
					GameFlags.paint(batch);
			}else
			{
				if(PlatformService.getTimeMillis() - lastPaintTime > 30*1000)
				{
				}
				Logger.logAtLevel("Game.paintGUI:->currentCanvas null", (short) 1);
				Image.draw(batch,loadingImage,0,0);
				// One dot per 30 painted frames: frames 0-29 show "Loading", 90-119 show
				// "Loading...", and at 120 the count is 4 and wraps to 0.
				loadingFrame++;
				if(loadingFrame/30>3)
					loadingFrame=0;
				
				String extra="";
				for(int i=0;i<loadingFrame/30;i++)
					extra=extra+".";
				
				// Centred on the width of "Loading" alone, so the text does not shift as dots
				// appear.
				loadingFont.drawColored("Loading"+extra, batch, GameManager.screenWidth / 2 - loadingFont.computeWidth("Loading")/2, GameManager.screenHeight / 2,255,255,255,255);
			}
		}catch(Exception e)
		{
			Logger.logException("GAME_MANAGER_PAINT_GUI", e);
			PlatformService.reportError("GAME_MANAGER_PAINT_GUI", e);
		}
		}else
		{
			if(currentCanvas != null)//Check for currently active screen
			{
				lastPaintTime = PlatformService.getTimeMillis();
				currentCanvas.paint(batch);
				TargetSelector.draw(batch);
				if(GameFlags.enabled && (GameApp.instance.platform.isShowing() || GameApp.instance.platform.isPlaying()))
					GameFlags.paint(batch);
				
			}else
			{
				if(PlatformService.getTimeMillis() - lastPaintTime > 30*1000)
				{
				}
				Logger.logAtLevel("Game.paintGUI:->currentCanvas null", (short) 1);
				Image.draw(batch,loadingImage,0,0);
				loadingFrame++;
				if(loadingFrame/30>3)
					loadingFrame=0;
				
				String extra="";
				for(int i=0;i<loadingFrame/30;i++)
					extra=extra+".";
				
				loadingFont.drawColored("Loading"+extra, batch, GameManager.screenWidth / 2 - loadingFont.computeWidth("Loading")/2, GameManager.screenHeight / 2,255,255,255,255);
			}
		}
	}
	
	/********************************************************************************/
	//Pause Function of Application
	/*******************************************************************************/
	public void pause () {
		if(guardFlags[pauseIndex])//Safe guarded call.
		{	
			try{
				if(currentCanvas != null)
					currentCanvas.pause();
				else
				{
					Logger.logAtLevel("Game.pause:->currentCanvas null", (short) 1);
				}
			}catch(Exception e)
			{
				Logger.logException("GAME_MANAGER_PAUSE", e);
				PlatformService.reportError("GAME_MANAGER_PAUSE", e);
			}
		}else
		{
			if(currentCanvas != null)
				currentCanvas.pause();
			else
			{
				Logger.logAtLevel("Game.pause:->currentCanvas null", (short) 1);
			}
		}
	}
	
	/********************************************************************************/
	//Resume Function of Application
	/*******************************************************************************/
	public void resume () {
		if(guardFlags[resumeIndex])//Safe guarded call.
		{	
			try{
				if(currentCanvas != null)
					currentCanvas.resume();
				else
				{
					Logger.logAtLevel("Game.resume:->currentCanvas null", (short) 1);
				}
			}catch(Exception e)
			{
				Logger.logException("GAME_MANAGER_RESUME", e);
				PlatformService.reportError("GAME_MANAGER_RESUME", e);
			}
		}else
		{
			if(currentCanvas != null)
				currentCanvas.resume();
			else
			{
				Logger.logAtLevel("Game.resume:->currentCanvas null", (short) 1);
			}
		}
	}

	
	
	/********************************************************************************/
	//onUserSelection Function (Dialog) of Application
	/*******************************************************************************/
	public void onUserSelection(int eventCode, int selectionId){
		if(guardFlags[userSelectionIndex])//Safe guarded call.
		{	
			try
			{
				if(currentCanvas != null)//Check for currently active screen
				{
					//Call onUserSelection For Current Active Canvas.
					currentCanvas.onUserSelection(eventCode, selectionId);
				}
				else
					Logger.logInfo("Game.onBackKey:->currentCanvas null");
			}catch(Exception e)
			{
				Logger.logException("GAME_MANAGER_USER_SELECTION", e);
				PlatformService.reportError("GAME_MANAGER_USER_SELECTION", e);
			}
		}else
		{
			if(currentCanvas != null)//Check for currently active screen
			{
				//Call onUserSelection For Current Active Canvas.
			    currentCanvas.onUserSelection(eventCode, selectionId);
			}
			else
				Logger.logInfo("Game.onBackKey:->currentCanvas null");
		}
	}

	
	/********************************************************************************/
	//KeyPressed Function of Application
	/*******************************************************************************/
	public void keyPressed (int keyCode) {
		
		// With game flags enabled, keys 23, 156 and 150 become a pointer press at
		// GameFlags.pointer instead of going to the canvas. Key 157 also calls handleBackKey after
		// dispatch.
		if (guardFlags[keyPressedIndex])//Safe guarded call.
		{	
			try{
				
				if(currentCanvas != null)//Check for currently active screen
				{
					
					if(GameFlags.enabled)
					{
						GameFlags.keyPressed(keyCode);
						if(keyCode == 23 || keyCode == 156)
							pointerPressed(keyCode,(int)GameFlags.pointer.x,(int)GameFlags.pointer.y);
						else if (keyCode == 150)
							pointerPressed(keyCode,(int)GameFlags.pointer.x,(int)GameFlags.pointer.y);
					}else
						currentCanvas.keyPressed(keyCode);//Engine's key press function of Current Active Canvas
					
					if(keyCode == 157)
						handleBackKey();
				}else
					Logger.logAtLevel("Game.keyPressed:->currentCanvas null", (short) 1);
	
				// Every key press feeds the identifier, even when no canvas is active; the key
				// code is passed as both values.
				accumulateUuidInput(keyCode, keyCode);
			}catch(Exception e)
			{
				Logger.logException("GAME_MANAGER_KEY_PRESSED", e);
				PlatformService.reportError("GAME_MANAGER_KEY_PRESSED", e);
			}
		}else
		{
	
			// Unlike the guarded branch, this one sends keys to the children when there are any,
			// and to the canvas only when there are none.
			if(currentCanvas != null)//Check for currently active screen
			{
	
				if(GameFlags.enabled)
				{
					GameFlags.keyPressed(keyCode);
					if(keyCode == 23 || keyCode == 156)
						pointerPressed(keyCode,(int)GameFlags.pointer.x,(int)GameFlags.pointer.y);
					else if (keyCode == 150)
						pointerPressed(keyCode,(int)GameFlags.pointer.x,(int)GameFlags.pointer.y);
				}else if(currentCanvas.children.size()>0)
					for(int i=0;i<currentCanvas.children.size();i++)
						currentCanvas.children.get(i).keyPressed(keyCode);
				else
					currentCanvas.keyPressed(keyCode);//Engine's key press function of Current Active Canvas
				
				if(keyCode == 157)
					handleBackKey();
			}else
				Logger.logAtLevel("Game.keyPressed:->currentCanvas null", (short) 1);
			
			accumulateUuidInput(keyCode, keyCode);
		}
	}

	
	
	/********************************************************************************/
	//KeyReleased Function of Application
	/*******************************************************************************/
	public void keyReleased (int keyCode) {
		if (guardFlags[keyReleasedIndex])//Safe guarded call.
		{	
			try{
				
				if(currentCanvas != null)//Check for currently active screen
				{
					
					if(GameFlags.enabled)
					{
						GameFlags.keyReleased(keyCode);
						if(keyCode == 23 || keyCode == 156)
							pointerReleased(keyCode,(int)GameFlags.pointer.x,(int)GameFlags.pointer.y);
						else if (keyCode == 150)
							pointerReleased(keyCode,(int)GameFlags.pointer.x,(int)GameFlags.pointer.y);
					}else
						currentCanvas.keyReleased(keyCode);//Engine's key release function of Current Active Canvas
					
				}else
					Logger.logAtLevel("Game.keyReleased:->currentCanvas null", (short) 1);
	
			}catch(Exception e)
			{
				Logger.logException("GAME_MANAGER_KEY_RELEASED", e);
				PlatformService.reportError("GAME_MANAGER_KEY_RELEASED", e);
			}
		}else
		{
		if(currentCanvas != null)//Check for currently active screen
		{
			// Only the unguarded branch forwards key releases to the target selector.
			TargetSelector.onDirectionKey(keyCode);
			
			if(currentCanvas.children.size()>0)
				for(int i=0;i<currentCanvas.children.size();i++)
					currentCanvas.children.get(i).keyReleased(keyCode);
			else
				currentCanvas.keyReleased(keyCode);//Engine's key release function of Current Active Canvas
			
			
		}else
			Logger.logAtLevel("Game.keyReleased:->currentCanvas null", (short) 1);
		}
	}
	
	/********************************************************************************/
	//PointerDragged Function of Application
	/*******************************************************************************/
	public void pointerDragged(int multiTouchId,int x, int y) {
		if(guardFlags[pointerDraggedIndex])//Safe guarded call.
		{	
			try{
				if(currentCanvas != null)//Check for currently active screen
				{
					currentCanvas.pointerDragged(multiTouchId,x,y); //Engine's Touch Move function of Current Active Canvas
				}else
					Logger.logAtLevel("Game.pointerDragged:->currentCanvas null", (short) 1);
				
			}catch(Exception e)
			{
				Logger.logException("GAME_MANAGER_POINTER_DRAGGED", e);
				PlatformService.reportError("GAME_MANAGER_POINTER_DRAGGED", e);
			}
		}else
		{
			if(currentCanvas != null)//Check for currently active screen
			{
				currentCanvas.pointerDragged(multiTouchId,x,y); //Engine's Touch Move function of Current Active Canvas
				
			}else
				Logger.logAtLevel("Game.pointerDragged:->currentCanvas null", (short) 1);
		}
	}
	
	/********************************************************************************/
	//PointerPressed Function of Application
	/*******************************************************************************/
	public void pointerPressed(int multiTouchId,int x, int y) {
		// A blocked touch returns before dispatch and before accumulateUuidInput. Children are
		// pressed from last to first, topmost first, and the canvas only when it has no children.
		if(guardFlags[pointerPressedIndex])//Safe guarded call.
		{	
	         try{
	        	 if(TouchFilter.isBlocked(x, y))//Is this Touch allowed.
					return;
	 			
	 			if(currentCanvas != null)//Check for currently active canvas.
	 			{
				
	 				if(currentCanvas.children.size()>0)//There are Children of this screen
		 			{
		 				for(int i=currentCanvas.children.size()-1;i>=0;i--)
		 				{
		 					currentCanvas.children.get(i).pointerPressed(multiTouchId,x, y);//Engine's function for Touch Press for current active children screen
		 				}
		 			}else
		 				currentCanvas.pointerPressed(multiTouchId,x, y);//Engine's function for Touch Press for current active canvas
		 			
	 			}else
	 				Logger.logAtLevel("Game.pointerPressed:->currentCanvas null", (short) 1);
	 			
	 			accumulateUuidInput(x, y);
	         }catch(Exception e)
	     	{
	     		Logger.logException("GAME_MANAGER_POINTER_PRESSED", e);
	     		PlatformService.reportError("GAME_MANAGER_POINTER_PRESSED", e);
	     	}
		}else
		{
			if(TouchFilter.isBlocked(x, y))//Is this Touch allowed.
				return;
	 			
			if(currentCanvas != null)//Check for currently active canvas.
			{
				
				if(currentCanvas.children.size()>0)//There are Children of this screen
		 		{
		 			for(int i=currentCanvas.children.size()-1;i>=0;i--)
		 			{
		 				currentCanvas.children.get(i).pointerPressed(multiTouchId,x, y);//Engine's function for Touch Press for current active children screen
		 			}
		 		}else
		 			currentCanvas.pointerPressed(multiTouchId,x, y);//Engine's function for Touch Press for current active canvas
		 			
			}else
		 		Logger.logAtLevel("Game.pointerPressed:->currentCanvas null", (short) 1);
	 			
	 		accumulateUuidInput(x, y);
		}
	}

	
	/********************************************************************************/
	//Pointer Release Function of Application
	/*******************************************************************************/
	public void pointerReleased(int multiTouchId,int x, int y) {
		// Unlike a press, the canvas always gets the release too, after all its children.
		if(guardFlags[pointerReleasedIndex])//Safe guarded call.
		{	
		try{
			if(currentCanvas != null)//Check for currently active canvas.
			{
				for(int i=currentCanvas.children.size()-1;i>=0;i--)
				{
					currentCanvas.children.get(i).pointerReleased(multiTouchId,x, y);//Engine's Touch Release function of Current Active Children
				}
				
				currentCanvas.pointerReleased(multiTouchId,x, y);//Engine's Touch Release function of Current Active Screen

	 			
	 		}else
	 			Logger.logAtLevel("Game.pointerReleased:->currentCanvas null", (short) 1);
	 			
				}catch(Exception e)
				{
					Logger.logException("GAME_MANAGER_POINTER_RELEASED", e);
					PlatformService.reportError("GAME_MANAGER_POINTER_RELEASED", e);
				}
		}else
		{
	 		if(currentCanvas != null)//Check for currently active canvas.
	 		{
	 			for(int i=currentCanvas.children.size()-1;i>=0;i--)
	 			{
	 				currentCanvas.children.get(i).pointerReleased(multiTouchId,x, y);//Engine's Touch Release function of Current Active Children
	 			}
				
	 			currentCanvas.pointerReleased(multiTouchId,x, y);//Engine's Touch Release function of Current Active Screen

	 			
	 		}else
	 			Logger.logAtLevel("Game.pointerReleased:->currentCanvas null", (short) 1);
	 			
	 		
		}
	}
	
	
	/********************************************************************************/
	//Swipe Detection Function of Application
	/*******************************************************************************/
	public void handleSwipe(int dirX, int dirY) {
		
		if(guardFlags[handleSwipeIndex])//Safe guarded call.
		{			
	        try
	        {
		        if(currentCanvas != null)//Check for currently active canvas.
		        {
		        	currentCanvas.onSwipe(dirX, dirY);//Engine's Swipe function
		        }else
		        	Logger.logAtLevel("Game.handleSwipe:->currentCanvas null", (short) 1);
	        }catch(Exception e)
	     	{
	     		Logger.logException("GAME_MANAGER_HANDLE_SWIPE", e);
	     		PlatformService.reportError("GAME_MANAGER_HANDLE_SWIPE", e);
	     	}
		}
		else
		{
			if(currentCanvas != null)//Check for currently active canvas.
			{
				currentCanvas.onSwipe(dirX, dirY);//Engine's Swipe function
			}else
				Logger.logAtLevel("Game.handleSwipe:->currentCanvas null", (short) 1);
		}
	}
	
	
	/********************************************************************************/
	//BackKey Detect Function of Application
	/*******************************************************************************/
	public void handleBackKey() {
		
		if(guardFlags[backKeyIndex])//Safe guarded call.
		{	
	         try {
		            if(currentCanvas != null)//Check for currently active canvas.
		            {
		            	currentCanvas.handleBackKey();//Engine's Back Key function
		            }else
		            	Logger.logAtLevel("Game.onBackKey:->currentCanvas null", (short) 1);
	
	         	}catch(Exception e)
	         	{
	         		Logger.logException("GAME_MANAGER_BACK_KEY", e);
	         		PlatformService.reportError("GAME_MANAGER_BACK_KEY", e);
	         	}
		}
		else
		{
			if(currentCanvas != null)//Check for currently active canvas
			{
				currentCanvas.handleBackKey();//Engine's Back Key function
			}
			else
				Logger.logAtLevel("Game.onBackKey:->currentCanvas null", (short) 1);
		}
	}

	
	/********************************************************************************/
	//Function to fill UUID String
	/*******************************************************************************/
	public void accumulateUuidInput(int first, int second) {
		
		if(!isUuidKnown){
			uuidInput = uuidInput + first + second;
		}
		
		if(!isUuidKnown && uuidInput.length()>13){
			saveUuid();
		}
	}
	
	/**
	 * Needs instance set, and DialogAssets.loadAssets run beforehand so the loading font is
	 * loaded. launchCount is seeded with "0" only when absent.
	 */
	public void startGame() {
		
		Logger.logInfo("<<inside GameManbager startGame()>>");

		
		instance.pointerPosition = new Button2();
		
		
		if(Storage.readWithDefault("launchCount",null)==null)
			Storage.save("launchCount", 0+"");
		
			
			GameController.startGame();
		loadingImage = new Image("loadingScreen.png");
		loadingFont = DialogAssets.font;
	}

	/**
	 * Not controlled by a guard flag; exceptions are always caught and reported.
	 */
	public void userInputReceived(String userInput) {
    	try
		{
			if(currentCanvas != null)
			{
				currentCanvas.userInputReceived(userInput);
			}
			
			
		}catch (Exception e) {
			Logger.logException("GameManager->userInputReceived", e);
			PlatformService.reportError("GameManager->userInputReceived", e);
		}
		
		
	}

	/**
	 * Casts toward zero. Needs startGame to have created pointerPosition.
	 */
	public static void setPointerPosition(float x,float y) {
		GameManager.instance.pointerPosition.x = (int)x;
		GameManager.instance.pointerPosition.y = (int)y;
		
	}


}

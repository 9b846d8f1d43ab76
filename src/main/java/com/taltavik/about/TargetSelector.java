/*
 * Tracks a static list of selectable targets and moves one selection among them in response to the
 * direction key codes 114 to 117, drawing a pulsing frame around the selection. onDirectionKey
 * picks between two searches: focusNearestVisible considers only on-screen targets, while
 * focusInDirection also considers off-screen ones and starts a scroll toward one that lies outside
 * the screen. update steps the scroll as a small state machine: press the pointer, drag it each
 * call by a fraction of the remaining distance, then stop and select the nearest visible target in
 * the scroll direction. While inputBlocked or GameManager.isDebugMode is set, update, key handling
 * and drawing do nothing, and getSelected returns null.
 */
package com.taltavik.about;

import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.esotericsoftware.spine.attachments.Attachment;
import com.esotericsoftware.spine.attachments.BoundingBoxAttachment;
import com.taltavik.engine.Button2;
import com.taltavik.engine.GameManager;
import com.taltavik.engine.Item;
import com.taltavik.engine.MathUtils;
import com.taltavik.platform.Image;
import com.taltavik.platform.IteratorCursor;
import com.taltavik.platform.ItemList;
import com.taltavik.platform.Logger;
import com.taltavik.platform.SpineSkeletonPlayer;

public class TargetSelector{
    /**
     * Sine of angle, from -1 to 1. drawSelector scales the frame by 1 + 0.1 times this value, so
     * the frame pulses between 90% and 110% of the target's size.
     */
    public static float pulseFactor = 0;
    public static ItemList<TimedAction> targets;
    public static boolean inputBlocked = false;
    /**
     * Degrees advanced by 5 on each update while something is selected, and reset to 0 on each new
     * selection.
     */
    static float angle;
	private static TimedAction selected;
    /**
     * Scroll state machine: startSwipe sets scrolling. pendingIntro means the pointer press is
     * still to be sent, holdingTarget means dragging is under way, and pendingStop means the
     * target is in view and the final selection is due.
     */
    private static boolean scrolling;
    private static boolean pendingIntro;
    private static boolean pendingStop;
    private static boolean holdingTarget;
    /**
     * Horizontal pointer position passed to pointerPressed and pointerDragged; it is an int, so
     * each step's sum is truncated toward zero.
     */
    private static int scrollOffset;
    public static ItemList<TimedAction> targetBuffer = new ItemList<TimedAction>();
    public static boolean isLocked = false;
    public static boolean nearestMode = false;
    /**
     * The target chosen by focusInDirection and followed by a scroll. It is initialised from
     * selected, which is still null when this runs, so it starts null.
     */
    static TimedAction candidate = selected;
    /**
     * Set to -1 when the scroll target lies left of the reference point and to 1 otherwise; it
     * decides which way the search after the scroll looks.
     */
    private static int moveDirection = 0;

    /**
     * Deselects first so the old selection stops looping; the list is then dropped, and the add
     * methods create a new one.
     */
    public static void clearTargets() {
        deselect();
        if(targets != null)
            targets.clear();
        targets = null;
    }

    /**
     * Deselecting first turns off looping on the previous selection even when target is null,
     * which leaves nothing selected. The new selection loops at speed 1, restarts the pulse and
     * moves the pointer to it.
     */
    private static void selectTarget(TimedAction target){
        deselect();
        if(target != null) {
            selected = target;
            selected.setLooping(true);
            selected.setSpeed(1.0f);
            angle = 0;
            GameManager.setPointerPosition(selected.getX(), selected.getY());
        }
    }

    public static void deselect() {
        if(selected != null) {
            selected.setLooping(false);
			selected = null;
		}
	}

	public static boolean isInputBlocked() {
		return inputBlocked;
	}

    /**
     * Each iteration starts from the best distance and candidate found so far, and only a
     * qualifying, closer target replaces them. Distances are measured from the selected target, or
     * from the screen centre when nothing is selected. If no on-screen target lies in the
     * direction, candidate stays the current selection and selectTarget reselects it, which only
     * restarts its pulse.
     */
    public static void focusNearestVisible(int direction){
        if(targets == null) {
            targets = new ItemList<TimedAction>();
        }
        IteratorCursor<TimedAction> i = targets.iterator();

        TimedAction candidate = selected;
        Button2 my = new Button2 ();
        Button2 his = new Button2 ();
        float low = Float.MAX_VALUE;
        while(i.advance())
        {
            TimedAction cur = i.current();

            float dist = low;
            TimedAction newTarget = candidate;

            if(isInDirection(cur, selected, direction) && isOnScreen(cur))
            {
                if(selected != null)
                    {my.x = selected.getX(); my.y = selected.getY(); }
                else
                    { my.x = GameManager.screenWidth / 2; my.y = GameManager.screenHeight / 2; }
                his.x = cur.getX(); his.y = cur.getY();
                dist = MathUtils.distanceBetween(his, my);

                if(dist < low)
                {
                    newTarget = cur;
                }
                else
                {
                    dist = low;
                }
            }
            candidate = newTarget;
            low = dist;
        }
		selectTarget(candidate);
	}

	/**
	 * Buttons match by identical position and other targets by equal toString output, not by
	 * reference; targets must be non-null.
	 */
	private static boolean containsSelected() {
		boolean b = false;
		for (int i = 0; i < targets.size(); i++)
		{
			if(!(targets.get(i) instanceof Button2))
			{
				if(selected != null && selected.toString().equals(targets.get(i).toString()))
				{
					b = true;
					break;
				}
			}
			else
			{
				if(selected != null && selected.getX() == targets.get(i).getX() && selected.getY() == targets.get(i).getY())
				{
					b = true;
					break;
				}
			}
		}
		return b;
	}

    public static TimedAction getSelected(){
        if(isInputBlocked() || GameManager.isDebugMode)
            return null;
        return selected;
    }

    public static void update(){
        if(isInputBlocked() || GameManager.isDebugMode)
            return;

    	//If we've locked onto a target and are scrolling to center it, then scroll to it
        if(scrolling){
        	// First step after startSwipe: press the pointer at the scroll offset, halfway down
        	// the screen, then hold from the next call on.
        	if(pendingIntro){
        		GameManager.currentCanvas.pointerPressed(1000, scrollOffset, GameManager.screenHeight / 2);
                pendingIntro = false;
                holdingTarget = true;
                return;
        	}
        	if(holdingTarget){
            	if(candidate != null){
            		// Both branches add the same amount, 5% of (screenWidth - x - 1.5 * width),
            		// because with moveDirection -1 the subtraction of a negated term adds.
            		// Example: screenWidth 800, x 900 and width 100 give -250, a step of -12.5, so
            		// an offset of 0 becomes -12.
            		if(moveDirection>0)
                        scrollOffset += (GameManager.screenWidth  - candidate.getX() - candidate.getWidth()/2.0f - candidate.getWidth()) * 0.05f * moveDirection;
                    else
                        scrollOffset -= (GameManager.screenWidth  - candidate.getX() - candidate.getWidth()/2.0f - candidate.getWidth()) * 0.05f * moveDirection;
                    GameManager.currentCanvas.pointerDragged(1000, scrollOffset, GameManager.screenHeight / 2);
            	}
        	}
        	// Stop scrolling once the target is fully on screen
        	if(candidate != null && candidate.getX() + candidate.getWidth()/2.0f + 10 < GameManager.screenWidth && candidate.getX() - candidate.getWidth()/2.0f - 10 > 0 && holdingTarget){
        		holdingTarget = false;
        		pendingStop = true;
        		candidate = null;
                return;
        	}
        	if(pendingStop){
        		pendingStop = false;
                scrolling = false;

                // A leftward scroll (-1) searches left (116) from the current selection, otherwise
                // right (117), among on-screen targets only.
                if(moveDirection<0){
            		focusNearestVisible(116);
                }
                else{
                	focusNearestVisible(117);
                }
            }
		}

		// Keeps the pointer on the selection each update and advances the pulse; angle wraps to 1
		// once it passes 360, so 360 goes to 365 and then to 1.
		if(selected != null){
            GameManager.setPointerPosition(selected.getX(), selected.getY());

            angle += 5.0f;
            if(angle > 360)
                angle = 1;
            pulseFactor = MathUtils.sinDegrees(angle);
        }
    }


    /**
     * An instance method, unlike the rest. nTargets must hold at least one element, because its
     * first element is selected.
     */
    public void addTargets(Item[] nTargets){
        if(targets == null) {
            targets = new ItemList<TimedAction>();
        }
        for (int i = 0; i < nTargets.length; i++){
            targets.add(nTargets[i]);
        }
        selectTarget(nTargets[0]);
    }

    /**
     * Only bounding-box attachments become targets. With select true, each new target that is not
     * done and is on screen is selected in turn, so the last such one in the skeleton's order ends
     * up selected.
     */
    public static void addAttachmentTargets(SpineSkeletonPlayer sp,boolean select) {
        if(targets == null){
            targets = new ItemList<TimedAction>();
        }

        for(Attachment attachment : sp.bounds.getBoundingBoxes()) {
            Logger.logInfo("next " + attachment.getName() +
                    " type: " + attachment.getClass().getSimpleName());
            if (!(attachment instanceof BoundingBoxAttachment)) {
                continue;
            }

            BoundingBoxAttachment bbattachment = (BoundingBoxAttachment) attachment;

            BoundingBoxTarget target = new BoundingBoxTarget(sp, bbattachment);
            targets.add(target);

            if (select && !target.isDone() && isOnScreen(target)) {
                selectTarget(target);
            }
        }
    }

    /**
     * Unlike focusNearestVisible, off-screen targets count here. When the closest match is off
     * screen and no scroll is holding, the method scrolls toward it instead of selecting it;
     * otherwise it selects the match at once, even mid-scroll.
     */
    public static void focusInDirection(int direction){
        if(targets == null) {
            targets = new ItemList<TimedAction>();
        }
        IteratorCursor<TimedAction> i = targets.iterator();
        Button2 my = new Button2();
        Button2 his = new Button2 ();
        float low = Float.MAX_VALUE;
        if(!holdingTarget) // a scroll under way keeps its target
            candidate = null;
        while(i.advance()){
            TimedAction cur = i.current();

            float dist = low;

            if(isInDirection(cur, selected, direction))
            {
                if(selected != null)
                    {my.x = selected.getX(); my.y = selected.getY(); }
                else
                    { my.x = GameManager.screenWidth / 2; my.y = GameManager.screenHeight / 2; }
                his.x = cur.getX(); his.y = cur.getY();
                dist = MathUtils.distanceBetween(his, my);

                if(dist < low)
                {
                    candidate = cur;
                    low = dist;
                }
            }
        }

        if(candidate != null && !isOnScreen(candidate) && !holdingTarget){
            // The reference x is the selection's, or the screen centre; for example, a selection
            // at 400 and a candidate at 1200 give moveDirection 1.
            if((selected != null ? selected.getX() : GameManager.screenWidth / 2) > candidate.getX())
                moveDirection= -1;
            else
                moveDirection = 1;

            startSwipe();
        }
        else if(candidate != null){
            selectTarget(candidate);
        }
    }

    public static void addTarget(TimedAction nTarget, boolean select){
       if(targets == null) {
            targets = new ItemList<TimedAction>();
        }
        targets.add(nTarget);
        if(select)
            selectTarget(nTarget);
    }

    /**
     * angleBetween negates atan2, so a target with smaller y counts as up: from (0,0) to (0,-10)
     * the angle is 90. Sectors are up [45,135), left [135,225) and down [225,315), with right
     * below 45 or above 315, so exactly 315 matches no direction. A target is never in a direction
     * from itself, and codes other than 114 to 117 match nothing.
     */
    private static boolean isInDirection(TimedAction t1, TimedAction t2, int direction){
        boolean result = false;

        float myx = GameManager.screenWidth / 2;
        float myy = GameManager.screenHeight / 2;
        if(t2 != null) {
            myx = t2.getX();
            myy = t2.getY();
        }

        if(t2 == t1){
            result = false;
        }
        else{
            switch (direction){
                case 114: //up
                    float angle = MathUtils.normalizeDegrees((float) MathUtils.angleBetween(myx, myy, t1.getX(), t1.getY()));
                    if(angle >=45 && angle < 135){
                        result = true;
                    }

                    break;

                case 115: //down
                    angle = MathUtils.normalizeDegrees((float) MathUtils.angleBetween(myx, myy, t1.getX(), t1.getY()));
                    if(angle >=225 && angle < 315){
                        result = true;
                    }
                    break;

                case 116: //left

                    angle = MathUtils.normalizeDegrees((float) MathUtils.angleBetween(myx, myy, t1.getX(), t1.getY()));
                    if(angle >=135 && angle < 225){
                        result = true;
                    }
                    break;

                case 117:  //right

                    angle = MathUtils.normalizeDegrees((float) MathUtils.angleBetween(myx, myy, t1.getX(), t1.getY()));
                    if(angle < 45 || angle > 315){
                        result = true;
                    }
                    break;
            }
        }
        return result;
    }

    /**
     * Only arms the state machine; the pointer press is sent on the next update.
     */
    private static void startSwipe(){
         scrolling = true;
         pendingIntro = true;
         holdingTarget = false;
         pendingStop = false;

    }

	/**
	 * target must be non-null, since selected is read right after selecting it.
	 */
	public static void focusTarget(TimedAction target) {
        selectTarget(target);
        GameManager.setPointerPosition(selected.getX(), selected.getY());
	}

    /**
     * nearestMode true routes to focusInDirection, which can scroll; false routes to
     * focusNearestVisible, which stays among on-screen targets. Other key codes are ignored.
     */
    public static void onDirectionKey(int direction){
    	if(isInputBlocked() || GameManager.isDebugMode)
            return;

        if(direction == 114 ||
        		direction == 115 ||
        		direction == 116 ||
        		direction == 117){

        		if(TargetSelector.nearestMode)
        			focusInDirection(direction);
        		else
        			focusNearestVisible(direction);
        }
    }

    /**
     * Tests only the target's x and y, with a 10-pixel margin past each screen edge, so a target
     * partly off screen can still count; a done target never counts.
     */
    private static boolean isOnScreen(TimedAction target){
        boolean result = false;

        if(!target.isDone()){
            float x = target.getX();
            float y = target.getY();
            if(x > 0 - 10 && x < GameManager.screenWidth + 10 && y > 0 - 10 && y < GameManager.screenHeight + 10)
                result = true;
        }
        return result;
    }

    /**
     * When the selection is no longer in the list, focus moves to the first target instead of
     * drawing. With an empty list the selection stays and no frame is drawn.
     */
    public static void draw(PolygonSpriteBatch g){
        if(!inputBlocked && !GameManager.isDebugMode){
            if(selected != null) {
                if(containsSelected())
                    drawSelector(g);
                else {
                    if(targets.size() != 0)
                        focusTarget(targets.get(0));
                }
            }
        }
    }

    public static void drawSelector(PolygonSpriteBatch g){
        if(selected != null) {
            Image.drawSelectionFrame(g, selected.getX(), selected.getY(), selected.getWidth() * (1+pulseFactor*0.1f), selected.getHeight() * (1+pulseFactor*0.1f));
        }
    }

    /**
     * Unlike clearTargets, this empties the list but keeps it and the current selection, and drops
     * the pending scroll candidate; the scroll flags are left as they are.
     */
    public static void reset() {
        if(targets != null)
            targets.clear();
        candidate = null;
    }
}

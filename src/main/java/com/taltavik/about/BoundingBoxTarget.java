package com.taltavik.about;

import com.badlogic.gdx.utils.FloatArray;
import com.esotericsoftware.spine.attachments.BoundingBoxAttachment;
import com.taltavik.platform.SpineSkeletonPlayer;

/** A bounding box of a playing Spine skeleton as a target of the selector: its centre and size on screen. */
public class BoundingBoxTarget implements TimedAction {
	private final SpineSkeletonPlayer player;
	private final BoundingBoxAttachment box;

	public BoundingBoxTarget(SpineSkeletonPlayer player, BoundingBoxAttachment box) {
		this.player = player;
		this.box = box;
	}

	// min x, min y, max x, max y of the box's world polygon
	private float[] extent() {
		// Read again on every call, so the target follows the skeleton's current pose.
		FloatArray polygon = player.bounds.getPolygon(box);
		// Without a polygon the extent stays inverted. getX and getY then give 0 and the sizes
		// give negative infinity, so check isDone first.
		float[] e = {Float.MAX_VALUE, Float.MAX_VALUE, -Float.MAX_VALUE, -Float.MAX_VALUE};
		// The polygon holds x,y pairs: even indices are x, odd indices are y.
		for (int i = 0; polygon != null && i < polygon.size; i += 2) {
			e[0] = Math.min(e[0], polygon.get(i));
			e[1] = Math.min(e[1], polygon.get(i + 1));
			e[2] = Math.max(e[2], polygon.get(i));
			e[3] = Math.max(e[3], polygon.get(i + 1));
		}
		return e;
	}

	public void setSpeed(float speed) {
	}

	public void setLooping(boolean looping) {
	}

	public float getX() {
		float[] e = extent();
		return (e[0] + e[2]) / 2;
	}

	public float getY() {
		float[] e = extent();
		return (e[1] + e[3]) / 2;
	}

	/** A box that is not in the skeleton's current pose is not on screen. */
	public boolean isDone() {
		return player.bounds.getPolygon(box) == null;
	}

	public float getWidth() {
		float[] e = extent();
		return e[2] - e[0];
	}

	public float getHeight() {
		float[] e = extent();
		return e[3] - e[1];
	}

	@Override
	public String toString() {
		return box.getName();
	}
}

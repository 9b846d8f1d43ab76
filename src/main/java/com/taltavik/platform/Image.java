package com.taltavik.platform;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.taltavik.engine.DialogAssets;

/**
 * An image cut out of a texture, drawn on the virtual 360x630 screen whose origin is the
 * top-left corner (y grows downwards), and the static drawing helpers of the game.
 */
public class Image {
    public TextureRegion region;
    private int x, y;

    private static Texture white;

    /** Loads a PNG from the internal assets; a leading "/" is ignored. */
    public Image(String path) {
        if (path.startsWith("/")) path = path.substring(1);
        Texture texture = new Texture(Gdx.files.internal(path));
        init(texture, 0, 0, texture.getWidth(), texture.getHeight());
    }

    private Image(Texture texture, int x, int y, int width, int height) {
        init(texture, x, y, width, height);
    }

    private void init(Texture texture, int x, int y, int width, int height) {
        // The region's place in its texture is kept so that a crop of a crop is offset correctly.
        // A crop at 10,5 of a sheet at 64,0 reads from 74,5.
        this.x = x;
        this.y = y;
        region = new TextureRegion(texture, x, y, width, height);
        // Every region is flipped vertically to stand upright under the y-down camera.
        region.flip(false, true);
    }

    public int getWidth() {
        return region.getRegionWidth();
    }

    public int getHeight() {
        return region.getRegionHeight();
    }

    /** The part of the sheet at x,y (pixels from its top-left corner) of the given size. */
    public static Image cropImage(Image sheet, int x, int y, int w, int h) {
        return new Image(sheet.region.getTexture(), sheet.x + x, sheet.y + y, w, h);
    }

    public static void draw(PolygonSpriteBatch batch, Image image, float x, float y) {
        batch.draw(image.region, x, y);
    }

    public static void drawWithColor(PolygonSpriteBatch batch, int x, int y, int w, int h, int r, int g, int b, int a) {
        // The 1x1 white texture is made on first use and then reused. Creating a texture needs the
        // GL thread.
        if (white == null) {
            Pixmap pixmap = new Pixmap(1, 1, Pixmap.Format.RGBA8888);
            pixmap.setColor(Color.WHITE);
            pixmap.fill();
            white = new Texture(pixmap);
            pixmap.dispose();
        }
        // Components run 0 to 255 and are scaled to 0 to 1, so 128 gives about 0.5.
        batch.setColor(r / 255f, g / 255f, b / 255f, a / 255f);
        batch.draw(white, x, y, w, h);
        // Resetting to white keeps later draws on this batch untinted.
        batch.setColor(Color.WHITE);
    }

    public static void drawText(PolygonSpriteBatch batch, String text, int x, int y, int r, int g, int b, int a) {
        // Without the dialog font, text is skipped and measures 0 wide and 0 high.
        if (DialogAssets.font != null) DialogAssets.font.drawColored(text, batch, x, y, r, g, b, a);
    }

    public static int getTextWidth(String text) {
        return DialogAssets.font == null ? 0 : DialogAssets.font.computeWidth(text);
    }

    public static int getFontHeight() {
        return DialogAssets.font == null ? 0 : DialogAssets.font.getLineHeight();
    }

    public static void setClearColor(Color color) {
        Gdx.gl.glClearColor(color.r, color.g, color.b, color.a);
    }

    public static void clearBuffers() {
        // Clears only the colour buffer, with the colour given to setClearColor.
        Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);
    }

    public static void drawTinted(PolygonSpriteBatch batch, Image image, int x, int y, int r, int g, int b, int a) {
        batch.setColor(r / 255f, g / 255f, b / 255f, a / 255f);
        batch.draw(image.region, x, y);
        batch.setColor(Color.WHITE);
    }

    /**
     * Draws the srcX,srcY,srcW,srcH part of the image (-1 for the whole image), tinted,
     * rotated by rotation degrees around originX,originY and scaled by sx,sy.
     */
    public static void drawFull(PolygonSpriteBatch batch, Image image, int x, int y, int srcX, int srcY, int srcW, int srcH,
                                int r, int g, int b, int a, float rotation, float originX, float originY, float sx, float sy) {
        // srcX and srcY are relative to the image. Any srcW other than -1 makes a new Image on
        // every call.
        if (srcW != -1) image = cropImage(image, srcX, srcY, srcW, srcH);
        batch.setColor(r / 255f, g / 255f, b / 255f, a / 255f);
        // originX and originY are relative to x and y; the rotation turns about that point.
        batch.draw(image.region, x, y, originX, originY, image.getWidth(), image.getHeight(), sx, sy, rotation);
        batch.setColor(Color.WHITE);
    }

    public static void drawTransformed(PolygonSpriteBatch batch, Image image, float x, float y, float rotation,
                                       float originX, float originY, float sx, float sy) {
        batch.draw(image.region, x, y, originX, originY, image.getWidth(), image.getHeight(), sx, sy, rotation);
    }

    /** Draws a trimmed sprite frame inside its original box at x,y, mirrored when flipX is set. */
    public static void drawAtFlipped(PolygonSpriteBatch batch, SpriteFrame frame, int x, int y, boolean flipX) {
        Image image = frame.region;
        if (flipX) {
            // A negative width draws leftwards from the start point. With originalWidth 100,
            // offsetX 10 and width 60, it covers x+30 to x+90, mirroring x+10 to x+70.
            batch.draw(image.region, x + frame.originalWidth - frame.offsetX, y + frame.offsetY, -image.getWidth(), image.getHeight());
        } else {
            batch.draw(image.region, x + frame.offsetX, y + frame.offsetY, image.getWidth(), image.getHeight());
        }
    }

    /** Outlines the w by h box centred on x,y. */
    public static void drawSelectionFrame(PolygonSpriteBatch batch, float x, float y, float w, float h) {
        // A 40 by 20 frame centred at 100,50 starts at 80,40. The 2-pixel lines lie inside the
        // box.
        int left = (int) (x - w / 2), top = (int) (y - h / 2), width = (int) w, height = (int) h;
        drawWithColor(batch, left, top, width, 2, 255, 255, 0, 255);
        drawWithColor(batch, left, top + height - 2, width, 2, 255, 255, 0, 255);
        drawWithColor(batch, left, top, 2, height, 255, 255, 0, 255);
        drawWithColor(batch, left + width - 2, top, 2, height, 255, 255, 0, 255);
    }

    public static TextureAtlas loadAtlas(String path) {
        // The caller owns the atlas and its textures and must dispose them.
        return new TextureAtlas(Gdx.files.internal(path));
    }
}

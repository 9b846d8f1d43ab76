package com.taltavik.engine;

import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.taltavik.platform.FileLoader;
import com.taltavik.platform.Image;
import com.taltavik.platform.ItemList;
import com.taltavik.platform.ObjectMap;

import java.io.IOException;

/** Bitmap font whose glyphs are read from a .sprites file and cut out of the matching .png sheet. */
public class SpriteFont {
	public ObjectMap/*<String, Glyph>*/ glyphs;
	public int spaceWidth, lineHeight, baseOffset;
    public final int baseSize = 50;
	
	/** Loads a .sprites file and its .png sheet given the snippet of the filename before the extension. */
	public SpriteFont(String baseName) {
		try{
            glyphs = new ObjectMap();
			String data = FileLoader.readFileAsString(baseName + ".sprites");
			int count = 0;
			for(int start = 0; (start = data.indexOf("<spr", start + 1)) != -1; count++);
			Image sheet = new Image(baseName + ".png");
			int start = 0;
			for(int i = 0; i < count; i++){
				// Skips past the 11 characters of `<spr name="` so that index points at the first
				// character of the name.
				int index = data.indexOf("<spr name=\"", start) + 11;
				// The name ends at the last quote before "x=", which lets a quote character appear
				// inside the name without cutting it short.
				start = data.lastIndexOf('"', data.indexOf("x=", index));
				String name = data.substring(index, start);
				// An empty name stands for the double-quote glyph. Names that are only whitespace
				// are skipped, so spaces fall back to spaceWidth.
				if(name.equals("")) name = "\"";
                else if(name.trim().equals("")) continue;
                //Read out sprite metadata
	            start = data.indexOf("x=\"", index) + 3;
	            int x = Integer.parseInt(data.substring(start, data.indexOf("\"", start)));
                start = data.indexOf("y=\"", start) + 3;
	            int y = Integer.parseInt(data.substring(start, data.indexOf("\"", start)));
                start = data.indexOf("w=\"", start) + 3;
	            int w = Integer.parseInt(data.substring(start, data.indexOf("\"", start)));
                start = data.indexOf("h=\"", start) + 3;
	            int h = Integer.parseInt(data.substring(start, data.indexOf("\"", start)));
                start = data.indexOf("fx=\"", start) + 4;
	            int fx = Integer.parseInt(data.substring(start, data.indexOf("\"", start)));
                start = data.indexOf("fy=\"", start) + 4;
	            // Leaves start on the closing quote of fy, so the next search for `<spr name="`
	            // begins after this sprite.
	            int fy = Integer.parseInt(data.substring(start, (start = data.indexOf("\"", start))));
	            // Zero-sized sprites are dropped only after their fields are read, so start still
	            // moves past them.
	            if(w == 0 || h == 0) continue;
	            Glyph glyph = new Glyph();
	            glyph.image = Image.cropImage(sheet, x, y, w, h);
	            glyph.advance = fx;
	            glyph.offset = fy;
	            glyphs.put(name, glyph);
	        }
		}
        catch (IOException e) { throw new RuntimeException(baseName + ".sprites", e); }
        try{
            // Font metrics come from "B". If "B" is missing, the resulting exception falls back to
            // "3", and a font with neither glyph fails here.
            spaceWidth = ((Glyph) glyphs.get("B")).image.getWidth();
	        lineHeight = ((Glyph) glyphs.get("B")).image.getHeight();
            baseOffset = ((Glyph) glyphs.get("B")).offset;
        }
        catch (Exception e) {
	        spaceWidth = ((Glyph) glyphs.get("3")).image.getWidth();
	        lineHeight = ((Glyph) glyphs.get("3")).image.getHeight();
            baseOffset = ((Glyph) glyphs.get("3")).offset;
        }
	}
	/**
	 * Wraps the provided text within the constraints passed.
	 * @param text The text to wrap.
	 * @param containerWidth maximum width of the strings
	 * @param font the font to base the wrap on
	 * @param delimiter the delimiter to wrap the text on
	 * @param scalex the scale factor for the text
	 * @return array of strings
	 */
    public static String[] wrapText(String text, int containerWidth, SpriteFont font, char delimiter, float scalex) {
        String[] result = null;
        if(text != null) {
            // Each paragraph is wrapped on its own. An empty paragraph yields one empty line.
            String[] split = text.split("\n");
            ItemList<String> lines = new ItemList<>();
            for (String paragraph : split) {
                int lastPos = -1;
                int startPos = 0;
                boolean canCheck = true;
                while (canCheck) {
                    int spacePos;
                    while (true) {
                        // When the last accepted delimiter is the final character, this is the
                        // paragraph's last line.
                        if (lastPos == paragraph.length() - 1) {
                            canCheck = false;
                            spacePos = lastPos;
                            break;
                        }
                        spacePos = paragraph.indexOf(delimiter, lastPos + 1);
                        // With no delimiter left, the rest of the paragraph is measured up to its
                        // final character.
                        if (spacePos == -1) spacePos = paragraph.length() - 1;

                        // Measures up to but not including spacePos. The accepted line still keeps
                        // its trailing delimiter.
                        int width = (int)(font.measureWidth(paragraph.substring(startPos, spacePos)) * scalex);
                        if (width > containerWidth) break;
                        lastPos = spacePos;
                    }
                    //add the line
                    lines.add(paragraph.substring(startPos, lastPos + 1));
                    //Move the start counter up 1 now that we have the line and want to move just past the delimiter
                    lastPos++;
                    startPos = lastPos;
                    // The search resumes after the delimiter that overflowed, because the word
                    // before it opens the new line.
                    lastPos = spacePos;
                }
            }
            result = (String[]) lines.toArray();
        }
        // Null text returns null, not an empty array.
        return result;
    }
	
	public Glyph[] toGlyphs(String text) {
        // Characters with no glyph map to null entries, which the draw methods treat as a space of
        // width spaceWidth.
        if(text == null) text = "";
		Glyph[] result = new Glyph[text.length()];
		for(int i = 0; i < text.length(); i++) result[i] = (Glyph) glyphs.get(String.valueOf(text.charAt(i)));
		return result;
	}

    public int measureWidth(String str){ return computeWidth(str); }

	public int computeWidth(String str) {
		int result = 0;
		for(int i = 0; i < str.length(); i++) {
			Glyph g = (Glyph) glyphs.get(String.valueOf(str.charAt(i)));
			// Width sums advances rather than image widths, and unknown characters count as
			// spaceWidth.
			if(g == null) result += spaceWidth; else result += g.advance;
		}
		return result;
	}
	
	public int getLineHeight(){return lineHeight;}
	
	public void drawColored(String str, PolygonSpriteBatch batch, int x, int y, int r, int g, int b, int a) {
        if(str == null) str = "";
		Glyph[] glyphs = toGlyphs(str);
		int advance = 0;
		for(int i = 0; i < glyphs.length; i++){
			if(glyphs[i] == null) advance += spaceWidth;
            else{
                Glyph glyph = glyphs[i];
                // Subtracting the reference glyph's offset lines glyphs of different heights up on
                // a shared baseline.
                Image.drawTinted(batch, glyph.image, x + advance, glyph.offset + y - baseOffset, r, g, b, a);
                advance += glyphs[i].advance;
            }
		}
	}
    /**
     * Draws text of one color with compensation for highly variable glyph height
     */
    public void draw(String str, PolygonSpriteBatch batch, int x, int y) {
        Glyph[] glyphs = toGlyphs(str);
        int advance = 0;
        for(int i = 0; i < glyphs.length; i++){
            if(glyphs[i] == null) advance += spaceWidth;
            else{
                Glyph glyph = glyphs[i];
                Image.drawTinted(batch, glyph.image, x + advance, glyph.offset + y - baseOffset, 255, 255, 255, 255);
                advance += glyphs[i].advance;
            }
        }
    }
	public void drawScaled(String str, PolygonSpriteBatch batch, float x, float y, int r, int g, int b, int a, float scale) {
		Glyph[] glyphs = toGlyphs(str);
		float advance = 0;
		for(int i = 0; i < glyphs.length; i++){
			if(glyphs[i] == null) advance += spaceWidth * scale;
			else{
                Image.drawFull(batch, glyphs[i].image, (int) (x + advance),
		        (int) (glyphs[i].offset * scale + y - baseOffset * scale),
		        -1, -1, -1, -1, r, g, b, a, 0, 0, 0, scale, scale);

                advance += glyphs[i].advance * scale;
            }
		}
	}
	/**
	 * Draws text with a color per range of characters
	 * @param str Text to draw
	 * @param batch Batch to draw text on
	 * @param x Starting x location
	 * @param y Starting y location
	 * @param colorRanges :: start, end, r, g, b, a ::
	 * @param scale horizontal scaling parameter
     * @param yScale vertical scaling parameter
	 */
	public void drawColorRanges(String str, PolygonSpriteBatch batch, float x, float y, int[] colorRanges, float scale, float yScale){
		Glyph[] glyphs = toGlyphs(str);
        int lines = 0;
		float advance = 0;
		int currentRange = 0;
		for(int i = 0; i < glyphs.length; i++){
			if(glyphs[i] == null) advance += spaceWidth * scale;
			else{
                int r, g, b, a;
                if(i >= colorRanges[currentRange] && i<= colorRanges[currentRange + 1]){
                    r = colorRanges[currentRange + 2];
                    g = colorRanges[currentRange + 3];
                    b = colorRanges[currentRange + 4];
                    a = colorRanges[currentRange + 5];
                    // Moves to the next group only when the range's end index lands on a drawn
                    // glyph and another full group exists.
                    if(i == colorRanges[currentRange + 1] && colorRanges.length > currentRange + 6)
                        currentRange += 6;
                }else{
                    r = g = b = a = 255;
                }
                if(glyphs[i] == Glyph.emptyGlyph) {
                    //Empty glyph moves on to the next line
                    ++lines;
                    advance = x + lines * baseSize;
                } else {
                    Image.drawFull(batch, glyphs[i].image, (int) (x + advance), (int) (glyphs[i].offset * yScale + y - baseOffset * yScale), -1, -1, -1, -1, r, g, b, a, 0, 0, 0, scale, yScale);
                    advance += glyphs[i].advance * scale;
                }
			}
		}
	}
}

/*
 * Loads a sprite sheet: a "<name>.sprites" text file lists entries starting with "<spr", and the
 * matching "<name>.png" is cut into frames. Each entry gives a crop rectangle x, y, w, h and the
 * values fx, fy, fw, fh. Parsing is plain string search, not XML parsing, so inside each entry the
 * attributes must come in the order x, y, w, h, fx, fy, fw, fh.
 */
package com.taltavik.platform;

import java.io.IOException;

public class SpriteFrame {
    public Image region;
    public int offsetX;
    /**
     * From fy; offsetX takes fx, and originalWidth and originalHeight take fw and fh.
     */
    public int offsetY;
    public int originalWidth;
    public int originalHeight;

    
    public static SpriteFrame[] loadSprites(String fileName) throws IOException
    {
        int i;
        String spriteFile = FileLoader.readFileAsString(fileName + ".sprites");

        int currPos = 0;
        int numSprites = 0;
        while (true){
            // The search starts one past the last match, beginning at index 1, so a "<spr" at the
            // very start of the file is not counted.
            currPos = spriteFile.indexOf("<spr", currPos+1);
            if (currPos!=-1){
                numSprites++;
            }
            else
                break;
        }
        currPos = 0;
        SpriteFrame[] frames = new SpriteFrame[numSprites];

        Image image = new Image(fileName + ".png");
        for(i = 0; i < numSprites; i++) 
        {
            frames[i] = new SpriteFrame();
            // Searches start from the current entry, so attributes are matched in order. x must
            // come before fx, since the text x=" also occurs inside fx=". For example, <spr x="10"
            // y="0" w="32" h="32" fx="2" fy="3" fw="36" fh="36"/> crops 32x32 at (10,0), with
            // offsets 2 and 3 and size 36x36.
            currPos = spriteFile.indexOf("x=\"", spriteFile.indexOf("<spr", currPos))+3;
            // A value that is not an integer throws NumberFormatException, which passes to the
            // caller along with the declared IOException.
            int x = Integer.parseInt(spriteFile.substring(currPos, spriteFile.indexOf("\"", currPos)));
            currPos = spriteFile.indexOf("y=\"", currPos) + 3;
            int y = Integer.parseInt(spriteFile.substring(currPos, spriteFile.indexOf("\"", currPos)));
            currPos = spriteFile.indexOf("w=\"", currPos) + 3;
            int w = Integer.parseInt(spriteFile.substring(currPos, spriteFile.indexOf("\"", currPos)));
            currPos = spriteFile.indexOf("h=\"", currPos) + 3;
            int h = Integer.parseInt(spriteFile.substring(currPos, spriteFile.indexOf("\"", currPos)));
            currPos = spriteFile.indexOf("fx=\"", currPos) + 4;
            frames[i].offsetX = Integer.parseInt(spriteFile.substring(currPos, spriteFile.indexOf("\"", currPos)));
            currPos = spriteFile.indexOf("fy=\"", currPos) + 4;
            frames[i].offsetY = Integer.parseInt(spriteFile.substring(currPos, spriteFile.indexOf("\"", currPos)));
            currPos = spriteFile.indexOf("fw=\"", currPos) + 4;
            frames[i].originalWidth = Integer.parseInt(spriteFile.substring(currPos, spriteFile.indexOf("\"", currPos)));
            currPos = spriteFile.indexOf("fh=\"", currPos) + 4;
            frames[i].originalHeight = Integer.parseInt(spriteFile.substring(currPos, spriteFile.indexOf("\"", currPos)));

            frames[i].region = Image.cropImage(image, x, y, w, h);
            // Moves to the next entry so the following searches cannot read this one's values.
            currPos = spriteFile.indexOf("<spr", currPos);
        }

        return frames;
    }
}

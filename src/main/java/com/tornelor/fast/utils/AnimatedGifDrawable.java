/*
 * Decodes a whole GIF in the constructor into full-screen bitmaps, one AnimationDrawable frame per
 * image block. decode moves a cursor pos through the bytes: a graphic control extension sets delay
 * and transparency for the following images, other extensions are skipped, and each image's LZW
 * data is expanded by lzw and painted in rowOrder onto a canvas kept between frames, so later
 * images draw over earlier ones. Reading past the end yields the trailer byte, so a truncated file
 * ends decoding instead of throwing.
 */
package com.tornelor.fast.utils;

import android.graphics.Bitmap;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

/** An animated GIF: its frames, decoded from the stream, played as an AnimationDrawable. */
public class AnimatedGifDrawable extends AnimationDrawable {
    private final byte[] gif;
    private int pos;
    /**
     * Becomes true only after decode has finished.
     */
    private volatile boolean ready;

    public AnimatedGifDrawable(InputStream in) throws IOException {
        gif = AssetHelper.readAll(in);
        // 13 bytes cover the 6-byte signature and the 7-byte screen descriptor; only "GIF" is
        // checked, not the version after it.
        if (gif.length < 13 || !new String(gif, 0, 3, "US-ASCII").equals("GIF")) {
            throw new IOException("not a GIF");
        }
        decode();
        ready = true;
    }

    /** All frames are decoded. */
    public boolean isReady() {
        return ready;
    }

    private int next() {
        // Bytes come back unsigned, 0 to 255; past the end, 0x3b is returned, which is the trailer
        // code and ends the block loop.
        return pos < gif.length ? gif[pos++] & 0xff : 0x3b;
    }

    private int nextShort() {
        // Little-endian: the bytes 0x2c and 0x01 give 300.
        return next() | next() << 8;
    }

    private int[] colorTable(int packed) {
        // Bit 0x80 says a table follows, with 2^(low three bits + 1) RGB entries; packed 0xF7
        // gives 2 << 7 = 256. Every entry is made opaque.
        int[] table = new int[(packed & 0x80) != 0 ? 2 << (packed & 7) : 0];
        for (int i = 0; i < table.length; i++) {
            table[i] = 0xff000000 | next() << 16 | next() << 8 | next();
        }
        return table;
    }

    private byte[] subBlocks() {
        ByteArrayOutputStream data = new ByteArrayOutputStream();
        // Each sub-block is a length byte followed by that many bytes, and a zero length ends the
        // chain. The copy is clipped at the end of the array.
        for (int size = next(); size > 0 && pos < gif.length; size = next()) {
            data.write(gif, pos, Math.min(size, gif.length - pos));
            pos += size;
        }
        return data.toByteArray();
    }

    private void decode() {
        // Skips the signature and version.
        pos = 6;
        int width = nextShort(), height = nextShort(), packed = next();
        // Skips the background colour index and the aspect ratio byte.
        pos += 2;
        int[] globalColors = colorTable(packed);
        int[] canvas = new int[width * height];
        int delay = 100, transparent = -1;
        // 0x21 is an extension, 0x2c an image and 0x3b the trailer; any other byte stops decoding,
        // keeping the frames made so far.
        for (int block = next(); block != 0x3b; block = next()) {
            if (block == 0x21) {
                if (next() == 0xf9) {
                    // Skips the block size byte.
                    next();
                    int flags = next();
                    // Delay in hundredths of a second becomes milliseconds, at least 20: 5 gives
                    // 50 and 0 gives 20.
                    delay = Math.max(20, nextShort() * 10);
                    int index = next();
                    transparent = (flags & 1) != 0 ? index : -1;
                    // Skips the block terminator.
                    next();
                } else {
                    subBlocks();
                }
            } else if (block == 0x2c) {
                int left = nextShort(), top = nextShort(), w = nextShort(), h = nextShort(), flags = next();
                // A local colour table uses the same flag and size bits as the global one.
                int[] colors = (flags & 0x80) != 0 ? colorTable(flags) : globalColors;
                int minCodeSize = next();
                byte[] pixels = lzw(subBlocks(), minCodeSize, w * h);
                int[] rows = rowOrder(h, (flags & 0x40) != 0);
                for (int i = 0; i < w * h; i++) {
                    int index = pixels[i] & 0xff, x = left + i % w, y = top + rows[i / w];
                    // Transparent, out-of-table and off-canvas pixels leave the canvas as the
                    // earlier frames left it.
                    if (index != transparent && index < colors.length && x < width && y < height) {
                        canvas[y * width + x] = colors[index];
                    }
                }
                // createBitmap copies the canvas, so drawing the next image does not change this
                // frame.
                addFrame(new BitmapDrawable(null, Bitmap.createBitmap(canvas, width, height, Bitmap.Config.ARGB_8888)), delay);
            } else {
                return;
            }
        }
    }

    // The image rows in the order they are stored: interlaced images in four passes
    private static int[] rowOrder(int height, boolean interlaced) {
        int[] rows = new int[height];
        int n = 0;
        // Interlaced rows come in passes starting at rows 0, 4, 2 and 1, with steps of 8, 8, 4 and
        // 2: a height of 5 gives 0, 4, 2, 1, 3.
        int[][] passes = interlaced ? new int[][]{{0, 8}, {4, 8}, {2, 4}, {1, 2}} : new int[][]{{0, 1}};
        for (int[] pass : passes) {
            for (int row = pass[0]; row < height; row += pass[1]) {
                rows[n++] = row;
            }
        }
        return rows;
    }

    static byte[] lzw(byte[] data, int minCodeSize, int count) {
        // Codes below clear stand for themselves; the first free table entry is clear + 2.
        int clear = 1 << minCodeSize, end = clear + 1;
        int[] prefix = new int[4096];
        // The stack holds one chain of up to 4096 entries plus the extra first byte.
        byte[] suffix = new byte[4096], stack = new byte[4097], out = new byte[count];
        for (int i = 0; i < clear; i++) {
            suffix[i] = (byte) i;
        }
        int codeSize = minCodeSize + 1, next = clear + 2, old = -1, first = 0, bits = 0, datum = 0, n = 0;
        for (int pos = 0; pos < data.length && n < count; ) {
            // Codes are packed starting at the lowest bit of each byte.
            datum |= (data[pos++] & 0xff) << bits;
            bits += 8;
            while (bits >= codeSize && n < count) {
                int code = datum & ((1 << codeSize) - 1);
                datum >>= codeSize;
                bits -= codeSize;
                if (code == clear) {
                    codeSize = minCodeSize + 1;
                    next = clear + 2;
                    old = -1;
                } else if (code == end) {
                    return out;
                } else if (old == -1) {
                    out[n++] = suffix[code];
                    old = first = code;
                } else {
                    int in = code, top = 0;
                    // A code not yet in the table stands for the previous string plus that
                    // string's first byte.
                    if (code >= next) {
                        stack[top++] = (byte) first;
                        code = old;
                    }
                    while (code >= clear) {
                        stack[top++] = suffix[code];
                        code = prefix[code];
                    }
                    first = suffix[code] & 0xff;
                    stack[top++] = (byte) first;
                    // The table stops at 4096 entries; the code size grows when the next free code
                    // reaches 2^codeSize, up to 12 bits.
                    if (next < 4096) {
                        prefix[next] = old;
                        suffix[next++] = (byte) first;
                        if (next == 1 << codeSize && codeSize < 12) {
                            codeSize++;
                        }
                    }
                    old = in;
                    while (top > 0 && n < count) {
                        out[n++] = stack[--top];
                    }
                }
            }
        }
        // When the data runs out early, the remaining pixels stay 0.
        return out;
    }
}

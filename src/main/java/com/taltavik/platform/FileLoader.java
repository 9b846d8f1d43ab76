/*
 * Reads a whole file bundled with the app into a String. readFileAsString strips a leading slash
 * and logs the name, then pulls 1000-byte chunks through readChunk into a byte buffer until
 * readChunk returns null. It closes the stream and decodes the collected bytes once, using the
 * platform default charset.
 */
package com.taltavik.platform;

import com.badlogic.gdx.Gdx;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class FileLoader {
    public static String readFileAsString(String fileName) throws IOException {
        // Only one leading slash is removed, so "/data/a.txt" becomes "data/a.txt".
        if (fileName.startsWith("/")) fileName = fileName.substring(1);
        Logger.logAtLevel("Loading..." + fileName, (short) 1);
        String text = "";
        InputStream stream = Gdx.files.internal(fileName).read();
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try {
            while (true) {
                byte[] data = readChunk(stream);
                if (data == null) break;
                else bytes.write(data);
            }
        } finally {
            stream.close();
        }
        text += new String(bytes.toByteArray()); // decoded whole: a character may span two chunks

        return text;
    }

    private static byte[] readChunk(InputStream stream) throws IOException {
        byte[] data = new byte[1000];
        byte[] trueData = null;
        int readChars = stream.read(data, 0, data.length);
        // A read of zero bytes or end of stream (-1) ends the caller's loop. Otherwise only the
        // filled prefix is copied into an array of exact size; for example, a 300-byte read gives
        // a 300-byte array.
        if (readChars == 0 || readChars == -1) {
            return null;
        } else {
            trueData = new byte[readChars];
            System.arraycopy(data, 0, trueData, 0, readChars);
            return trueData;
        }
    }
}

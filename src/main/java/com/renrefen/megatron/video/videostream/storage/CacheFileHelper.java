/*
 * Stores and loads a whole string in a file in the app's private internal storage, converting with
 * the platform default charset on both write and read. Errors are printed and swallowed instead of
 * thrown, so a failed read shows up only as a null result.
 */
package com.renrefen.megatron.video.videostream.storage;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class CacheFileHelper {
    /**
     * Returns the file's full contents as a string, or null if the file is missing or reading
     * fails.
     */
    public static String readFile(Context context, String fileName){
        String result = null;
        FileInputStream in = null;
        try{
            in = context.openFileInput(fileName);
            if(in != null){
                result = new String(readStream(in));
            }
        } catch(Throwable e){
            e.printStackTrace();
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        return result;
    }

    public static void writeFile(Context context, String fileName, String data){
        FileOutputStream out = null;
        try{
            // MODE_PRIVATE truncates any earlier content, so afterwards the file holds only this
            // string.
            out = context.openFileOutput(fileName, Context.MODE_PRIVATE);
            if(out != null){
                out.write(data.getBytes());
            }
        } catch(Throwable e){
            e.printStackTrace();
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    private static byte[] readStream(InputStream is) throws IOException{
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        byte[] buff = new byte[1024 * 4];
        int len;
        // Reads in 4 KB chunks until read reports end of stream; the whole file is gathered in
        // memory before it is returned.
        while((len = is.read(buff)) > 0){
            bos.write(buff, 0, len);
        }
        return bos.toByteArray();
    }
}

/*
 * Writes one string to a file on a separate thread, overwriting existing contents; the path and
 * text are set in the constructor.
 */
package com.jalsarex.lily.utils.download;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;

/** * Function: 写入文件线程 */
public class WriteFileThread extends Thread{
    private String mFilePath;
    private String mContent;
    public WriteFileThread(String filePath, String content) {
        this.mFilePath = filePath;
        this.mContent = content;
    }
    @Override
    public void run() {
        try {
            FileWriter fw = new FileWriter(new File(mFilePath));
            try {
                fw.write(mContent);
                fw.flush();
            } finally {
                // Runs in finally so the file is released even when the write fails.
                fw.close();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}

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
            File mFile = new File(mFilePath);
            FileWriter fw = new FileWriter(mFile);
            try {
                fw.write(mContent);
                fw.flush();
            } finally {
                fw.close();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}

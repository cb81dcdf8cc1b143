// Stand-in for trinea android-common's FileUtils (not served by any registry): file checks and reads.
package cn.trinea.android.common.util;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;

public class FileUtils {

    public static boolean isFileExist(String filePath) {
        if (filePath == null || filePath.trim().length() == 0) {
            return false;
        }
        File file = new File(filePath);
        return file.exists() && file.isFile();
    }

    /** The file's lines joined by "\r\n", or null when there is no such file. */
    public static StringBuilder readFile(String filePath, String charsetName) {
        if (!isFileExist(filePath)) {
            return null;
        }
        StringBuilder content = new StringBuilder();
        try (BufferedReader reader = new BufferedReader(new InputStreamReader(new FileInputStream(filePath), charsetName))) {
            String line;
            while ((line = reader.readLine()) != null) {
                if (content.length() > 0) {
                    content.append("\r\n");
                }
                content.append(line);
            }
            return content;
        } catch (IOException e) {
            throw new RuntimeException("IOException occurred. ", e);
        }
    }
}

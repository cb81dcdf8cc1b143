/*
 * Stores and reads small text values on external storage: the IMEI in imei.txt at the storage
 * root, named uid files under ApplicationConstant.UIDPATH, and a slash-separated letter list in
 * letter.txt. The writers overwrite the whole file and only print I/O failures. The readers return
 * an empty string instead of throwing, or null in the case of the letter list. convertintoURLPath
 * reads the stored version code and IMEI back through these readers, so both must have been
 * written earlier or their path segments come out empty.
 */
package com.pribevan.bxfind.util;

import android.os.Environment;

import com.pribevan.bxfind.constant.ApplicationConstant;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.util.EncodingUtils;

/**
 * Imei工具类
 */
public class ImeiUtils {
    /**
     * 将imei存放到本地
     */
    public static void writeImeiTofile(String imei) {
        // The write replaces any earlier content of imei.txt; a missing or unwritable storage root
        // ends in FileNotFoundException, which is only printed.
        String path=Environment.getExternalStorageDirectory()+"/imei.txt";
        try {
            FileOutputStream fout = new FileOutputStream(path);
            fout.write(imei.getBytes());
            fout.close();
        }catch (FileNotFoundException e) {
            e.printStackTrace();
        }catch (IOException e){
            e.printStackTrace();
        }
    }


    /**
     * 读取本地保存的imei号
     */
    public static String readImeiFromfile() {
        String imeivalue = "";
        String path=Environment.getExternalStorageDirectory()+"/imei.txt";
        try {
            FileInputStream input = new FileInputStream(path);
            // available() sets the buffer size and a single read fills it, so the whole file is
            // expected to arrive at once; a missing file leaves the result as the empty string.
            int length = input.available();
            byte [] buffer = new byte[length];
            input.read(buffer);
            imeivalue = org.apache.http.util.EncodingUtils.getString(buffer, "UTF-8");
            input.close();
        }catch(Exception e){
            e.printStackTrace();
        }
        return imeivalue;
    }

    /**
     * 在SD卡创建uid文件夹
     */

    public void createuidfolder()  {
        // mkdir creates only the last path level, so the parent of UIDPATH has to exist already.
        File foder=new File(ApplicationConstant.UIDPATH);
        if(!foder.exists()){
            foder.mkdir();
        }
    }


    /**
     * 判定是否存在指定文件
     */
    public boolean isFilehere(String filename){
        // The name is appended to UIDPATH with no separator added between them.
        String temp=ApplicationConstant.UIDPATH+filename;
        File fileforuid=new File(temp);
        if(fileforuid.exists()){
            return true;
        }else{
            return false;
        }
    }

    /**
     * 将uid写入到本地文件
     */
    public static void writeUidTofile(String fileuidname,String uidword){
        String path=ApplicationConstant.UIDPATH+fileuidname;
        try {
            FileOutputStream fout = new FileOutputStream(path);
            fout.write(uidword.getBytes());
            fout.close();
        }catch (FileNotFoundException e) {
            e.printStackTrace();
        }catch (IOException e){
            e.printStackTrace();
        }
    }

    /**
     * 读取uid目录下指定文件的内容，文件不存在时返回空字符串
     */
    public static String readUidFromfile(String filename){
        String temp=ApplicationConstant.UIDPATH+filename;
        String uidvalue="";
        // An absent file gives "" rather than null, so callers such as convertintoURLPath never
        // concatenate null.
        if(cn.trinea.android.common.util.FileUtils.isFileExist(temp)){
            uidvalue=cn.trinea.android.common.util.FileUtils.readFile(temp, "UTF-8").toString();
        }

        return uidvalue;
    }


    /**
     * Walks the tree recursively and removes only regular files; directories, including the one
     * passed in, stay in place. listFiles can return null, and the loop condition treats that as
     * an empty directory.
     */
    public void deletefiles(File file){
        if(file.exists()){
            if(file.isFile()){
                file.delete();
            }else if(file.isDirectory()){
                File files[]=file.listFiles();
                for(int i=0;files!=null&&i<files.length;i++){
                    deletefiles(files[i]);
                }
            }
        }
    }

    /**
     * 从letter.txt中读出字母
     */
    public static List<String> readletterfromfile(){
        List<String> loadedletter=null;
        StringBuilder sb=new StringBuilder("");
        FileInputStream iStream=null;
        try {
            loadedletter=new ArrayList<String>();
            iStream=new FileInputStream(Environment.getExternalStorageDirectory()+"/letter.txt");
            int len=iStream.available();
            byte [] dst=new byte [len];
            iStream.read(dst);
            sb.append(EncodingUtils.getString(dst, "UTF-8"));
            String source=sb.toString();
            String [] target;
            // Each slash-separated piece becomes one entry, e.g. "a/b/c" gives [a, b, c]; an empty
            // file gives a single empty string because split keeps the one empty field.
            target=source.split("/");
            for(int i=0;i<target.length;i++){
                loadedletter.add(target[i]);
            }
        }catch (FileNotFoundException e) {
            e.printStackTrace();
            // Null, not an empty list, tells callers the file could not be read.
            loadedletter=null;
        }catch (IOException e) {
            e.printStackTrace();
            loadedletter=null;
        }finally{
            if(iStream!=null){
                try {
                    iStream.close();
                }catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return  loadedletter;
    }

    /**
     * 在src后拼接版本号和imei，组成url路径
     */
    public static String convertintoURLPath(String src){
        // Example: src "api/list" with version code 12 and IMEI 860 becomes "api/list/2/12/860",
        // since File.separator is "/" on Android. A missing file leaves an empty segment, e.g.
        // "api/list/2//860".
        src+=File.separator+"2"+File.separator+ImeiUtils.readUidFromfile("versioncode.txt")
                +File.separator+ImeiUtils.readImeiFromfile();
        return src;
    }
}

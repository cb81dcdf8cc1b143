/*
 * Static helpers over the ORMLite DAO for Message, taken from the DatabaseHelper singleton. Each
 * catches SQLException and only prints it, so failures show up as an empty list or a silent no-op.
 */
package com.pribevan.utils;

import android.util.Log;

import com.j256.ormlite.dao.GenericRawResults;
import com.pribevan.bean.Message;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

/**
 * 
 * @功能描述 数据库操作类
 */
public class DatabaseDao {
	public static void add(Message message){
		try {
			DatabaseHelper.getInstance().getDao(Message.class).create(message);
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}
	public static void update(Message message){
		try {
			DatabaseHelper.getInstance().getDao(Message.class).update(message);
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}
	public static List<Message> queryAll(){
		// Starts empty so a failed query returns an empty list rather than null.
		List<Message> messageList = new ArrayList<Message>(0);
		try {
			messageList = DatabaseHelper.getInstance().getDao(Message.class).queryForAll();
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return messageList;
	}
	//查询当前用户isRead=1的消息
	public static List<String[]> queryNoReadAll(){
		List<String[]> results = new ArrayList<String[]>();
		try {
			// Each row comes back as a String array of column values, filtered by the user id
			// stored in preferences. Every row is logged joined with commas.
			GenericRawResults<String[]> rawResults = DatabaseHelper.getInstance().getDao(Message.class).queryRaw("select * from rrbx_messages where isRead=1 and user_id=?", PreferenceUtil.getInstance().getString("__key_user_id"));
			results = rawResults.getResults();
			for (String[] result : results)
			{
				String  resultStr = "";
				for (int i = 0;i < result.length;i++)
				{
					resultStr = resultStr + result[i] +",";
				}
				Log.e("resultStr",resultStr);
			}
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return results;
	}

	/**
	 * 将当前用户的消息更新为已读
	 * @param uid
	 */
	public static void updateIsRead(String uid){
		try {
			
			// Marks every message of the preference-stored user id as isRead=1 and logs the
			// affected-row count.
			int i = DatabaseHelper.getInstance().getMessageDao().updateRaw("update rrbx_messages set isRead=1 where user_id =?", PreferenceUtil.getInstance().getString("__key_user_id"));
			Log.e("updateRaw", "i="+i);
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}
}

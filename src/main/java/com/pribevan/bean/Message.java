package com.pribevan.bean;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * A pushed message kept in the local table rrbx_messages. type is the message kind ("1000"-"1002"
 * notices, "2000" new answers), isRead 0 or 1, content the JSON of MessageDetails.
 */
@DatabaseTable(tableName = "rrbx_messages")
public class Message {
    @DatabaseField(generatedId = true, columnName = "id")
    private int id;
    @DatabaseField(columnName = "user_id")
    private String userId;
    @DatabaseField(columnName = "type")
    private String type;
    @DatabaseField(columnName = "isRead")
    private int isRead;
    @DatabaseField(columnName = "content")
    private String content;

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setType(String type) {
        this.type = type;
    }

    public int getIsRead() {
        return isRead;
    }

    @Override
    public String toString() {
        return "Message{id=" + id + ", userId='" + userId + "', type='" + type + "', isRead=" + isRead
                + ", content='" + content + "'}";
    }
}

/*
 * Mutable holder for the newest client's version, download link and update kind. types is kept as
 * text, so callers compare it with string codes, not numbers.
 */
package com.pribevan.bean;

/**
 * Latest client (/common/getClient); types "1" optional, "2" forced update.
 */
public class VersionUpdate {
    private String version;
    private String link;
    private String types;

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public String getLink() {
        return link;
    }

    public void setLink(String link) {
        this.link = link;
    }

    public String getTypes() {
        return types;
    }

    public void setTypes(String types) {
        this.types = types;
    }
}

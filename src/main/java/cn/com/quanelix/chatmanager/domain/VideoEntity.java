/*
 * Plain record of a video's id, title, path, duration and size.
 */
package cn.com.quanelix.chatmanager.domain;

/**
 * Video entity class.
 */
public class VideoEntity {
    public int ID;
    public String title;
    public String filePath;
    public int duration;
    public int size;
}

package sdk.core.internal.video.model;

import java.io.File;

/**
 * The game that the end card of a rewarded video shows.
 */
public class GameInfo {
    public String packageName;
    public String apkUrl;
    public String fileName;
    public String adId;
    public String creativeId;
    public String location;
    public String gameName;
    public String gameIntroduce;
    /**
     * A local File, unlike the text fields around it. It stays null until set.
     */
    public File imagePath;
}

package sdk.core.internal.video.model;

/**
 * The ad a video view plays, as its download and events need it.
 */
public class AdInfo {
    /**
     * All fields start null, and nothing in this class checks that they are set.
     */
    public String packageName;
    public String adId;
    public String placementId;
    public String requestId;
    public String trackingData;
    public String fileName;
    public String downloadUrl;
}

package com.brasaren.api.video.view;

/**
 * What a video view knows of its source.
 */
public class VideoConfig {
    /**
     * True when the path does not start with "http". Set by setDataSource.
     */
    public boolean isLocalFile;
}

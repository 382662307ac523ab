/*
 * Stand-in for TuSDK (org.lasque.tusdk), which no registry serves: the result a finished recording
 * hands to the recorder screen.
 */
package org.lasque.tusdk.core.video;

import java.io.File;

public class TuSDKVideoResult {

    /**
     * 录制好的视频文件
     */
    public File videoPath;
}

package app.events;

import faceresult.FaceResult;

/**
 * 结果监听
 */
public interface ResultListener {
    /**
     * 检测结果
     */
    void onResult(FaceResult result);
}

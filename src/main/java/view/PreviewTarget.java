/*
 * Holds the SurfaceHolder that the camera preview is shown on.
 */
package view;

import android.view.SurfaceHolder;

/**
 * 预览显示的地方
 */
public class PreviewTarget {
    public SurfaceHolder holder;

    public PreviewTarget(SurfaceHolder holder) {
        this.holder = holder;
    }
}

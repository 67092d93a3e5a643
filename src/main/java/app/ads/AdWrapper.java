/*
 * Holds one AdCore built from a context, a parameter string and a listener. It forwards option
 * setting and release to that core and reads the bid price from the core's response.
 */
package app.ads;

import android.content.Context;

import app.ad.bridge.AdCore;
import callbacks.AdListener2;

/**
 * 广告实例包装类
 */
public class AdWrapper {
    public AdCore core;

    public AdWrapper(Context context, String sdkParam, AdListener2 listener) {
        this.core = new AdCore(context, sdkParam, listener);
    }

	/**
	 * 返回广告的价格
	 *
	 * @return 广告价格，获取失败返回0
	 */
	public double getPrice() {
		try {
			// Any exception, for example when there is no response or bid yet, gives 0.
			return core.getResponse().bid.price;
		} catch (Exception e) {
		}
		return 0;
	}

	/**
	 * 设置广告平台运行时需要的功能参数。
	 *
	 * @param key 功能类型
	 * @param obj 功能参数
	 */
	public void setOption(String key, Object obj) {
		if (this.core != null) {
			core.setParameter(key, obj);
		}
	}


    /**
     * The core field stays set after release, so later setOption calls still reach the released
     * core.
     */
    public void release() {
        if (this.core != null) {
            core.release();
        }
    }
}

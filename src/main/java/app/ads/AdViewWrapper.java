/*
 * Wraps one ad slot around a single AdView built in the constructor and forwards each call to it.
 * Each forwarding method checks the view for null first, so with no view, actions do nothing and
 * queries return false or null. getPrice works differently: it catches any exception raised while
 * reading the response and returns 0. The order of lifecycle calls such as start, pause, resume,
 * stop and destroy is left to AdView.
 */
package app.ads;

import android.content.Context;
import android.view.ViewGroup;

import i8.AdView;
import k8.AdViewListener;

/**
 * 对某一个广告位的包装
 */
public class AdViewWrapper {
    /**
     * Public and not final, so outside code can replace or clear it; the null checks in each
     * method cover that case.
     */
    public AdView view;
	/**
	 * FALLBACK and NONE both equal 0, and SECONDARY and PRIMARY both equal 1.
	 */
	public static final int MODE_FALLBACK = 0;
	public static final int MODE_SECONDARY = 1;
	public static final int MODE_PRIMARY = 1;
	public static final int MODE_NONE = 0;

    /**
     * The slot id, priority and listener go to AdView unchanged.
     */
    public AdViewWrapper(Context context, String adSlotId, int priority, AdViewListener listener) {
        this.view = new AdView(context, adSlotId, priority, listener);
    }

    /**
     * 设置广告平台运行时需要的功能参数。
     *
     * @param key 功能类型
     * @param obj 功能参数
     */
    public void setOption(String key, Object obj) {
        if (this.view != null) {
            this.view.setOption(key, obj);
        }
    }

    /**
     * 设置静音
     *
     * @param isMuted 是否静音
     */
	public void setMuted(boolean isMuted) {
		if (this.view != null) {
			this.view.setMuted(isMuted);
		}
	}

	/**
	 * 加载广告
	 *
	 * @param params 参数
	 */
	public void load(Object... params) {
		if (this.view != null) {
			this.view.load(params);
		}
	}


    /**
     * 广告是否准备好
     *
     * @return 广告是否准备好
     */
	public boolean isReady() {
		// Returns false instead of throwing when there is no view.
		return this.view == null ? false : this.view.isReady();
	}

	/**
	 * 手动调用中断广告展示
	 */
	public void stop() {
		if (this.view != null) {
			this.view.stop();
		}
	}

	/**
	 * 设置是否自动刷新
	 */
	public void setAutoRefresh(boolean autoRefresh) {
		if (this.view != null) {
			this.view.setAutoRefresh(autoRefresh);
		}
	}

    /**
     * 返回广告的价格
     *
     * @return 广告价格，获取失败返回0
     */
	public double getPrice() {
		try {
			// Any exception along this chain, such as a null view, response or bid, falls through
			// to 0. A price of 0 can therefore mean a real zero bid or a failed lookup.
			return this.view.getResponse().bid.price;
		} catch (Exception e) {

		}
		return 0;
	}

	/**
	 * 设置view隐藏时是否停止请求广告
	 */
	public void setVisible(boolean stopWhenInvisible) {
		// The parameter goes to setStopWhenInvisible, so true means requests stop while the view
		// is hidden, whatever the method name suggests.
		if (this.view != null) {
			this.view.setStopWhenInvisible(stopWhenInvisible);
		}
	}

    /**
     * 获取广告展示 View
     *
     * @return 广告展示 View
     */
    public ViewGroup getAdView() {
        if (this.view != null) {
            // Returns the AdView's container field rather than the AdView itself.
            return this.view.adContainer;
        } else {
            return null;
        }
    }

    /**
     * 广告是否正在展示
     *
     * @return 广告是否正在展示
     */
	public boolean isShowing() {
		return (this.view == null) ? false : this.view.isShowing();
	}


	/**
	 * 手动调用开始请求广告
	 */
	public void start() {
		if (this.view != null) {
			this.view.start();
		}
	}


	/**
	 * 继续广告轮播
	 */
	public void resume() {
		if (this.view != null) {
			this.view.resume();
		}
	}


	/**
	 * 中断广告轮播
	 */
	public void pause() {
		if (this.view != null) {
			this.view.pause();
		}
	}

    /**
     * 显示广告
     */
    public void show() {
        if (this.view != null) {
            this.view.show();
        }
    }

    /**
     * 关闭广告位
     */
    public void close() {
        if (this.view != null) {
            this.view.close();
        }
    }

	/**
	 * 回收广告位
	 */
	public void recycle() {
		if (this.view != null) {
			this.view.recycle();
		}
	}

    /**
     * 手动刷新广告
     */
    public void refresh() {
        if (this.view != null) {
            this.view.refresh();
        }
    }

    /**
     * 销毁该对象，释放资源。
     */
    public void destroy() {
        // The view field is not cleared afterwards, so later calls still reach the destroyed
        // AdView.
        if (this.view != null) {
            this.view.destroy();
        }
    }


}

/*
 * Shows and hides a shared loading dialog while a login result is awaited. It also offers a
 * timeout that hides the dialog after waittingTime milliseconds (30000 by default). All state is
 * static, so every instance returned by getInstance shares the same dialog, flag, handler and
 * timer. Show and dismiss post their work to the main thread. The dialog is built lazily on show
 * and dropped on dismiss, so each new show builds a fresh one. The timeout methods use mHandler,
 * which callers must assign first.
 */
package com.ct108.sdk.msdk;

import android.app.Dialog;
import android.os.Handler;
import android.view.LayoutInflater;
import android.widget.LinearLayout;

import com.ct108.plugin.TcyPluginWrapper;
import com.ct108.sdk.common.PackageUtils;

import java.util.Timer;
import java.util.TimerTask;

/**
 * @Description 处理等待回调返回时，UI现在的显示
 */
public class WaittingProcessCenter {
	private static WaittingProcessCenter mWaittingProcessCenter;
	public static Handler mHandler;
	public static Runnable mRunnable;
	public static Timer mTimer;
	public static TimerTask mTimerTask;
	public static boolean isWaittingLoginNotify = false;
	private static Dialog loginLoadingDialog = null;
	public static long waittingTime = 30000;

	public static WaittingProcessCenter getInstance() {
		if (mWaittingProcessCenter == null) {
			mWaittingProcessCenter = new WaittingProcessCenter();
		}
		return mWaittingProcessCenter;
	}

	/**
	 * Drops only the singleton reference; the static dialog, flag, handler and timer are left as
	 * they are.
	 */
	public void clear() {
		if (mWaittingProcessCenter != null) {
			mWaittingProcessCenter = null;
		}
	}

	static {
		// Timeout action: it hides the view only while still marked as waiting, so it does nothing
		// once a result has already dismissed it.
		mRunnable = new Runnable() {
			@Override
			public void run() {
				if (isWaittingLoginNotify()) {
					WaittingProcessCenter.getInstance().dismissWaittingView();
				}
			}
		};
	}

	public void showWaittingView() {
		TcyPluginWrapper.runOnMainThread(new Runnable() {

			@Override
			public void run() {
				if (loginLoadingDialog == null) {
					loginLoadingDialog = createLoadingDialog();
				}
				// createLoadingDialog returns null on any exception; then nothing is shown and the
				// flag stays false.
				if (loginLoadingDialog != null) {
					loginLoadingDialog.show();
					isWaittingLoginNotify = true;
				}
			}
		});

	}

	public void dismissWaittingView() {
		TcyPluginWrapper.runOnMainThread(new Runnable() {

			@Override
			public void run() {
				if (loginLoadingDialog != null) {
					isWaittingLoginNotify = false;
					loginLoadingDialog.cancel();
					isWaittingLoginNotify = false;
					// Nulling the field makes the next showWaittingView inflate a new dialog.
					loginLoadingDialog = null;
				}
			}
		});
	}

	/**
	 * 使用加载布局构建Dialog
	 * 
	 * @return Dialog
	 */
	private static Dialog createLoadingDialog() {
		Dialog loadingDialog = null;
		try {
			// Every lookup uses the current top context, so the dialog belongs to whichever screen
			// is on top when it is first built.
			int styleId = PackageUtils.getIdByName(TcyPluginWrapper.getTopContext(), "style", "Ct108DialogTheme");
			LinearLayout dialogLayout = (LinearLayout) LayoutInflater.from(
					TcyPluginWrapper.getTopContext()).inflate(PackageUtils.getIdByName(
					TcyPluginWrapper.getTopContext(), "layout", "ct108_progressbar"),
					null);
			loadingDialog = new Dialog(TcyPluginWrapper.getTopContext(), styleId);
			loadingDialog.setContentView(dialogLayout);
			loadingDialog.setCanceledOnTouchOutside(false);
		} catch (Exception e) {
			e.printStackTrace();
			loadingDialog = null;
		}

		return loadingDialog;
	}

	public void setTimer() {
		final Timer timer = new Timer();
		mTimer = timer;
		mTimerTask = new TimerTask() {

			@Override
			public void run() {
				timer.cancel();
			}
		};

		// One-shot timer whose task does nothing but end its own timer thread when it fires.
		mTimer.schedule(mTimerTask, waittingTime);
	}

	public void setTimeoutHandler() {
		// Posting again before removeTimeoutHandler queues a second timeout; removeCallbacks
		// clears every pending post of this runnable.
		mHandler.postDelayed(mRunnable, waittingTime);
	}

	public void removeTimeoutHandler() {
		mHandler.removeCallbacks(mRunnable);
	}

	public static boolean isWaittingLoginNotify() {
		return isWaittingLoginNotify;
	}

	public static void setWaittingLoginNotify(boolean isWaittingLoginNotify) {
		WaittingProcessCenter.isWaittingLoginNotify = isWaittingLoginNotify;
	}

}

/*
 * Runs an update check through the Umeng update agent and shows its own dialog instead of the
 * agent's popup. Both check methods turn off auto popup, register a listener and then start the
 * check. Status 0 opens a dialog that cannot be cancelled and whose only button starts the
 * download or install and sends the user to the home screen. umengCheckVersion also shows a toast
 * on status 1; umengVersionUpdate ignores every status but 0.
 */
package com.telbedex.utils;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;

import com.umeng.update.UmengDownloadListener;
import com.umeng.update.UmengUpdateAgent;
import com.umeng.update.UmengUpdateListener;
import com.umeng.update.UpdateResponse;

import java.io.File;

public class PromptUserUpdateVersion {

	/**
	 * Static, so each new instance replaces the context used by every instance and by any pending
	 * callback.
	 */
	private static Context mcontext;

	public PromptUserUpdateVersion(Context at) {
		mcontext = at;
	}

	/***
	 * 友盟版本检测，已是最新版本时给出提示
	 */
	public void umengCheckVersion() {
		// Auto popup is off so only the custom dialog below is shown for an update.
		UmengUpdateAgent.setUpdateAutoPopup(false);
		UmengUpdateAgent.setUpdateListener(new UmengUpdateListener() {

			@Override

			public void onUpdateReturned(int updateStatus, final UpdateResponse updateInfo) {
				switch (updateStatus) {
				case 0:

					// 有更新
					AlertDialog.Builder builder = new AlertDialog.Builder(mcontext).setTitle("发现新版本V" + updateInfo.version)
							.setMessage(updateInfo.updateLog)
							.setPositiveButton("更新", new DialogInterface.OnClickListener() {

								@Override
								public void onClick(DialogInterface dialog, int which) {
									downloadingFromResponse(updateInfo);
									dialog.dismiss();
									// After starting the download, the user is sent to the home
									// screen; NEW_TASK is needed because the start goes through
									// the application context.
									Intent home = new Intent(Intent.ACTION_MAIN);
									home.addCategory(Intent.CATEGORY_HOME);
									home.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
									mcontext.getApplicationContext().startActivity(home);

								}

							});
					// Not cancelable and given only a positive button, so the dialog closes only
					// through the update path.
					builder.setCancelable(false);
					AlertDialog alertDialog = builder.create();
					alertDialog.show();
					break;
				// Only status 1 (no update) shows the already-latest toast; no wifi or a timeout shows nothing.
				case 1:
					ToastUtils.toastForShort(mcontext, "您当前已经是最新版本！");
				}
			}

		});
		// The result reaches the listener registered above, which is why the listener is set
		// before this call.
		UmengUpdateAgent.update(mcontext);
	}

	/***
	 * 友盟版本检测，仅在有更新时提示
	 */
	public void umengVersionUpdate() {
		UmengUpdateAgent.setUpdateAutoPopup(false);
		UmengUpdateAgent.setUpdateListener(new UmengUpdateListener() {

			@Override

			public void onUpdateReturned(int updateStatus, final UpdateResponse updateInfo) {
				switch (updateStatus) {
				case 0:

					// 有更新
					AlertDialog.Builder builder = new AlertDialog.Builder(mcontext).setTitle("发现新版本V" + updateInfo.version)
							.setMessage(updateInfo.updateLog)
							.setPositiveButton("更新", new DialogInterface.OnClickListener() {

								@Override
								public void onClick(DialogInterface dialog, int which) {
									downloadingFromResponse(updateInfo);
									dialog.dismiss();
									Intent home = new Intent(Intent.ACTION_MAIN);
									home.addCategory(Intent.CATEGORY_HOME);
									home.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
									mcontext.getApplicationContext().startActivity(home);

								}

							});
					builder.setCancelable(false);
					AlertDialog alertDialog = builder.create();
					alertDialog.show();
					// Only status 0 is handled here; any other status does nothing.
					break;
				}
			}

		});
		UmengUpdateAgent.update(mcontext);
	}

	/**
	 * 开启下载
	 * 
	 * @param response
	 *            更新响应信息
	 */

	private void downloadingFromResponse(UpdateResponse response) {
		UmengDownloadListener listener = new UmengDownloadListener() {

			@Override
			public void OnDownloadStart() {
			}

			public void OnDownloadUpdate(int progress) {
			}

			public void OnDownloadEnd(int result, String file) {
				// 下载完成后根据下载文件的存储路径进行安装
				UmengUpdateAgent.startInstall(mcontext, new File(file));
			}

		};
		// Set before startDownload so that the end callback can start the install from the saved
		// path.
		UmengUpdateAgent.setDownloadListener(listener);
		// A non-null file means the package is already on the device, so it is installed without
		// downloading again.
		File file = UmengUpdateAgent.downloadedFile(mcontext, response);
		if (null != file) { // 已经下载了安装包,直接进行安装
			UmengUpdateAgent.startInstall(mcontext, file);
		} else { // 开始下载安装包
			UmengUpdateAgent.startDownload(mcontext, response);
		}
	}
}

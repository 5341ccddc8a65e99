/*
 * Stand-in for Umeng's update SDK (com.umeng.update), which no package registry serves. It asks an
 * update feed, whose address is the system property umeng.update.url, for the newest version (JSON:
 * version, updateLog, path), compares it with the app's versionName, downloads the package into the
 * app's files and hands it to Android's installer.
 */
package com.umeng.update;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class UmengUpdateAgent {

    public static final int STATUS_NEWER = 0;
    public static final int STATUS_LATEST = 1;
    public static final int STATUS_UNREACHABLE = 3;

    private static boolean updateAutoPopup = true;
    private static UmengUpdateListener updateListener;
    private static UmengDownloadListener downloadListener;
    private static final Handler mainHandler = new Handler(Looper.getMainLooper());

    public static void setDefault() {
        updateAutoPopup = true;
        updateListener = null;
        downloadListener = null;
    }

    public static void setUpdateAutoPopup(boolean autoPopup) {
        updateAutoPopup = autoPopup;
    }

    public static void setUpdateListener(UmengUpdateListener listener) {
        updateListener = listener;
    }

    public static void setDownloadListener(UmengDownloadListener listener) {
        downloadListener = listener;
    }

    public static void update(final Context context) {
        final UmengUpdateListener listener = updateListener;
        final boolean autoPopup = updateAutoPopup;
        new Thread(new Runnable() {
            @Override
            public void run() {
                UpdateResponse response = null;
                int status;
                try {
                    response = new UpdateResponse(new JSONObject(
                            new String(fetch(System.getProperty("umeng.update.url"), null), "UTF-8")));
                    String current = context.getPackageManager()
                            .getPackageInfo(context.getPackageName(), 0).versionName;
                    status = isNewer(response.version, current) ? STATUS_NEWER : STATUS_LATEST;
                } catch (Exception e) {
                    status = STATUS_UNREACHABLE;
                }
                final int updateStatus = status;
                final UpdateResponse updateInfo = response;
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (listener != null) {
                            listener.onUpdateReturned(updateStatus, updateInfo);
                        }
                        if (autoPopup && updateStatus == STATUS_NEWER) {
                            showUpdateDialog(context, updateInfo);
                        }
                    }
                });
            }
        }).start();
    }

    /** Whether the dotted version a is above b, part by part. */
    static boolean isNewer(String a, String b) {
        String[] x = a.split("\\.");
        String[] y = b.split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            int p = i < x.length ? Integer.parseInt(x[i]) : 0;
            int q = i < y.length ? Integer.parseInt(y[i]) : 0;
            if (p != q) {
                return p > q;
            }
        }
        return false;
    }

    public static void showUpdateDialog(final Context context, final UpdateResponse response) {
        new AlertDialog.Builder(context).setTitle("发现新版本V" + response.version)
                .setMessage(response.updateLog)
                .setPositiveButton("立即更新", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        File file = downloadedFile(context, response);
                        if (file != null) {
                            startInstall(context, file);
                        } else {
                            startDownload(context, response);
                        }
                    }
                })
                .setNegativeButton("以后再说", null)
                .show();
    }

    private static File packageFile(Context context, UpdateResponse response) {
        return new File(context.getFilesDir(), "update-" + response.version + ".apk");
    }

    /** The package of this response when it has been downloaded whole, else null. */
    public static File downloadedFile(Context context, UpdateResponse response) {
        File file = packageFile(context, response);
        return file.isFile() ? file : null;
    }

    public static void startDownload(final Context context, final UpdateResponse response) {
        final UmengDownloadListener listener = downloadListener;
        final File file = packageFile(context, response);
        final File part = new File(file.getPath() + ".part");
        report(listener, -1, null);
        new Thread(new Runnable() {
            @Override
            public void run() {
                int result = 0;
                try {
                    OutputStream out = new FileOutputStream(part);
                    try {
                        fetch(response.path, out);
                    } finally {
                        out.close();
                    }
                    result = part.renameTo(file) ? 1 : 0;
                } catch (Exception e) {
                    part.delete();
                }
                report(listener, result, file.getPath());
            }
        }).start();
    }

    /** state -1 is the start, otherwise the end with that result and the package's path. */
    private static void report(final UmengDownloadListener listener, final int state, final String path) {
        if (listener == null) {
            return;
        }
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (state < 0) {
                    listener.OnDownloadStart();
                } else {
                    // This stub reports progress only once, as 100 just before the end, while
                    // Umeng's SDK reports it as the download advances.
                    listener.OnDownloadUpdate(100);
                    listener.OnDownloadEnd(state, path);
                }
            }
        });
    }

    public static void startInstall(Context context, File file) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /** GETs the address; the body goes to out, or is returned when out is null. */
    private static byte[] fetch(String address, OutputStream out) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(address).openConnection();
        try {
            if (connection.getResponseCode() != 200) {
                throw new IllegalStateException("HTTP " + connection.getResponseCode());
            }
            InputStream in = connection.getInputStream();
            ByteArrayOutputStream buffer = new ByteArrayOutputStream();
            OutputStream target = out != null ? out : buffer;
            byte[] chunk = new byte[8192];
            for (int n; (n = in.read(chunk)) > 0; ) {
                target.write(chunk, 0, n);
            }
            return buffer.toByteArray();
        } finally {
            connection.disconnect();
        }
    }
}

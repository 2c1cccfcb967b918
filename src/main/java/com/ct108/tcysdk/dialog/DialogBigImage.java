/*
 * Shows a full-size chat image in a dialog and dismisses it when the image is tapped. show opens
 * the dialog, hides the floating window, then queues showImage on the executor. showImage decodes
 * the local file if it exists; otherwise it starts a download whose callback decodes the same path
 * afterwards. Decoding and scaling happen off the UI thread, and only setImageBitmap is posted
 * back through Tcysdk.runOnUiThread. The constructor's three strings are kept in fields that both
 * the local and download branches read.
 */
package com.ct108.tcysdk.dialog;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;

import com.ct108.tcysdk.Tcysdk;
import com.ct108.tcysdk.dialog.base.DialogBase;
import com.ct108.tcysdk.floatingwindow.FloatingWindow;
import com.ct108.tcysdk.tools.InjectHandlerEvent;
import com.ct108.tcysdk.tools.LogTcy;
import com.ct108.tcysdk.tools.SingleThreadExecutor;
import com.ct108.tcysdk.tools.Tools;
import com.ctsnschat.chat.CtSnsChatManager;
import com.ctsnschat.chat.callback.ChatCallBack;

import java.io.File;
import java.io.FileInputStream;

public class DialogBigImage extends DialogBase implements View.OnClickListener {

    private ImageView image;

    public DialogBigImage(String localurl, String remoteurl, String secret) {
        this.localurl = localurl;
        this.remoteurl = remoteurl;
        this.secret = secret;
        initView();
    }

    private void initView() {
        mainView = findLayoutByName("tcy_image_dialog");
        image = (ImageView)findViewByName(mainView, "image");

        this.setOnClickListener(mainView, "image", this);
    }

    public void show() {
        dialog = Tools.createAlertDialog(context, mainView);
        dialog.show();
        FloatingWindow.getInstance().hideFloatingWindow();

        SingleThreadExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                showImage();
            }
        });
    }

    @InjectHandlerEvent(name="image")
    private void onExitClicked() {
        this.backToLastDialog();
    }

    // 本地文件存在时直接显示，否则先下载
    private void showImage() {
        File file = new File(localurl);
        if (file.exists()) {
            try {
                FileInputStream fis = new FileInputStream(localurl);
                try {
                    // Scaling casts context to Activity, so the dialog needs an Activity context;
                    // a cast or decode failure is caught below and only printed.
                    final Bitmap bitmap = Tools.zoomImageToScreenSize((Activity)context, BitmapFactory.decodeStream(fis));
                    // A null result closes the dialog instead of showing an empty image.
                    if (null == bitmap) {
                        super.onClose(false);
                        return;
                    }

                    Tcysdk.getInstance().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            image.setImageBitmap(bitmap);
                        }
                    });
                } finally {
                    fis.close();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            try {
                // The callback later reads localurl again, so the download must write to that
                // path; an exception while starting it closes the dialog.
                CtSnsChatManager.getInstance().downLoadFile(remoteurl, localurl, secret, callBack);
            } catch (Exception e) {
                super.onClose(false);
            }
        }
    }

    @Override
    public void backToLastDialog() {
        // The Handler binds to the calling thread's Looper, so this must run on a thread that has
        // one; the dismissal follows after 50 ms.
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {

            @Override
            public void run() {
                dialog.dismiss();
            }
        }, 50);
    }

    private String localurl;
    private String remoteurl;
    private String secret;
    private ChatCallBack callBack = new ChatCallBack() {

        @Override
        public void onSuccess() {
            LogTcy.LogI("下载大图片成功");
            try {
                FileInputStream fis = new FileInputStream(localurl);
                try {
                    final Bitmap bitmap = Tools
                            .zoomImageToScreenSize((Activity)context, BitmapFactory.decodeStream(fis));
                    Tcysdk.getInstance().runOnUiThread(
                            new Runnable() {
                                @Override
                                public void run() {
                                    image.setImageBitmap(bitmap);
                                }
                            });
                } finally {
                    fis.close();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onProgress(int progress, String msg) {
            LogTcy.LogI("下载大图片中");

        }

        @Override
        public void onError(int error, String msg) {
            // A failed download is only logged; the dialog stays open with no image until it is
            // tapped.
            LogTcy.LogI("下载大图片失败");
        }

    };

    @Override
    public void onClick(View v) {
        onExcuteClick(this, v.getId());
    }

}

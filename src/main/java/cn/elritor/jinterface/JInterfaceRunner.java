/*
 * Drives one JInterface request end to end. The runner gathers the form pairs and optional upload
 * file, posts to the interface's URL through UrlUtil, hands the reply to parseResult, then reports
 * through the listener and toasts posted to the handler. A null reply counts as a network failure,
 * JSONException as a parse failure and any other exception as an upload failure; each posts
 * onFail. A parsed reply posts onSuccess or onError depending on getError. Afterwards the dialog
 * is dismissed and the button re-enabled whatever the outcome.
 */
package cn.elritor.jinterface;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.view.View;
import android.widget.Toast;

import cn.elritor.util.UrlUtil;

import java.io.File;
import java.util.List;

import org.apache.http.NameValuePair;
import org.json.JSONException;

/**
 * Runs a JInterface request off the UI thread, or on the caller's when runInNewThread is false, and
 * reports back through the handler; the handler is assumed to belong to the UI thread.
 */
public class JInterfaceRunner {
    // 是否在失败时显示提示信息
    public boolean showFailed = true;
    // 请求是否放在新的线程中执行
    public boolean runInNewThread = true;

    // 实际接口类
    public JInterface jInterface = null;
    // 上下文
    public Context context = null;
    // handler，更新UI
    public Handler handler = null;
    // 监听器
    public JInterfaceListener listener = null;
    // 接口执行时的对话框
    public ProgressDialog progressDialog = null;
    // 点击的按钮
    public View clickBtn = null;

    /**
     * Without a progress dialog or button, start only runs the request and reports through the
     * listener and toasts.
     */
    public JInterfaceRunner(JInterface jInterface, Context context, Handler handler,
            JInterfaceListener listener) {
        this.jInterface = jInterface;
        this.context = context;
        this.handler = handler;
        this.listener = listener;
    }

    public JInterfaceRunner(JInterface jInterface, Context context, Handler handler,
            JInterfaceListener listener, ProgressDialog progressDialog) {
        this.jInterface = jInterface;
        this.context = context;
        this.handler = handler;
        this.listener = listener;
        this.progressDialog = progressDialog;
    }

    /**
     * Passing a button makes start re-enable it when the request finishes or the dialog is
     * cancelled; the runner itself never disables it.
     */
    public JInterfaceRunner(JInterface jInterface, Context context, Handler handler,
            JInterfaceListener listener, ProgressDialog progressDialog, View btn) {
        this(jInterface, context, handler, listener, progressDialog);
        this.clickBtn = btn;
    }

    public void dismissProgressDialog() {
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
    }

    public void start() {
        // The cancel hook is installed only when both a dialog and a button exist; cancelling the
        // dialog re-enables the button but does not stop the request, which still finishes and
        // reports.
        if (progressDialog != null && clickBtn != null) {
            progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

                @Override
                public void onCancel(DialogInterface dialog) {
                    handler.post(new Runnable() {

                        @Override
                        public void run() {
                            clickBtn.setEnabled(true);
                        }
                    });
                }
            });
        }

        Runnable postRunnable = new Runnable() {
            public void run() {
                // getUploadFile decides the transport: null sends a plain form post, and anything
                // else goes through UrlUtil.post with the file.
                List<NameValuePair> nvps = JInterfaceUtil.getPostParameters(jInterface);
                String result = null;
                File file = jInterface.getUploadFile();

                try {
                    if (file == null) {
                        result = UrlUtil.doPost4Result(jInterface.getUrl(), nvps);
                    } else {
                        result = UrlUtil.post(jInterface.getUrl(), nvps, file);
                    }
                    if (result != null) {
                        jInterface.parseResult(result);
                        // Both checks read the same err from one parse, so exactly one of
                        // onSuccess or onError is posted when a listener and handler exist; with
                        // no handler nothing is reported.
                        if (handler != null && jInterface.getError() == 0) {
                            if (listener != null) {
                                handler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        listener.onSuccess();
                                    }
                                });
                            }
                        }
                        if (handler != null && jInterface.getError() != 0) {
                            if (listener != null) {
                                handler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        // getError is read again when the posted runnable runs on
                                        // the handler thread, not at posting time.
                                        listener.onError(jInterface.getError());
                                    }
                                });
                            }
                        }
                    } else {
                        // Without a handler there is no UI thread to show the message on.
                        if (showFailed && handler != null) {
                            handler.post(showNetworkExceptionRunnable);
                        }
                        // onFail is posted after the toast, so with both enabled the message is
                        // queued before the callback.
                        if (listener != null && handler != null) {
                            handler.post(new Runnable() {
                                @Override
                                public void run() {
                                    listener.onFail();
                                }
                            });
                        }
                    }
                } catch (JSONException e) {
                    if (showFailed && handler != null) {
                        handler.post(showParseExceptionRunnable);
                    }
                    if (listener != null && handler != null) {
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                listener.onFail();
                            }
                        });
                    }
                } catch (Exception e) {
                    if (showFailed && handler != null) {
                        handler.post(showOtherExceptionRunnable);
                    }
                    if (listener != null && handler != null) {
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                listener.onFail();
                            }
                        });
                    }
                    // Only this branch prints the stack trace; null replies and parse errors
                    // report without one.
                    e.printStackTrace();
                } finally {
                    // finally runs for every outcome, so the dialog closes and the button comes
                    // back even after an exception.
                    if (progressDialog != null) {
                        progressDialog.dismiss();
                    }
                    if (clickBtn != null && handler != null) {
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                clickBtn.setEnabled(true);
                            }
                        });
                    }
                }
            }
        };

        // When runInNewThread is false, the request runs on the caller's thread.
        if (runInNewThread) {
            // Each start call creates its own thread.
            new Thread() {
                @Override
                public void run() {
                    postRunnable.run();
                }
            }.start();
        } else {
            postRunnable.run();
        }
    }

    /**
     * The three toast runnables are public fields, so a caller can swap them before start; each
     * skips the toast when context is null.
     */
    public Runnable showNetworkExceptionRunnable = new Runnable() {

        @Override
        public void run() {
            if (context != null) {
                Toast.makeText(context, "网络错误！", Toast.LENGTH_SHORT).show();
            }
        }
    };

    public Runnable showParseExceptionRunnable = new Runnable() {

        @Override
        public void run() {
            if (context != null) {
                Toast.makeText(context, "解析错误！", Toast.LENGTH_SHORT).show();
            }
        }
    };

    public Runnable showOtherExceptionRunnable = new Runnable() {

        @Override
        public void run() {
            if (context != null) {
                Toast.makeText(context, "上传错误！", Toast.LENGTH_SHORT).show();
            }
        }
    };
}

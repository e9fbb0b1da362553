// Stand-in for the maker's sharing library (spa.lyh.cn.share_sdk), whose platform SDKs cannot be
// rebuilt: a plain dialog offering the system share sheet or copying the link. The picked way is
// carried out and reported to the SharePlatformListener; closing the dialog reports onCancel.
package spa.lyh.cn.share_sdk.pop;

import android.app.Dialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.List;

import spa.lyh.cn.share_sdk.interfaces.SharePlatformListener;

public class ShareDialog extends Dialog {

    private final String title;
    private final String url;
    private SharePlatformListener listener;
    private boolean picked;

    /** images: pictures of the shared item; only the title and url travel through the stand-in. */
    public ShareDialog(Context context, String title, List<String> images, String url) {
        super(context);
        this.title = title;
        this.url = url;
        LinearLayout list = new LinearLayout(context);
        list.setOrientation(LinearLayout.VERTICAL);
        addRow(list, title, null);
        addRow(list, "系统分享", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pick(false);
            }
        });
        addRow(list, "复制链接", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pick(true);
            }
        });
        setContentView(list);
        if (getWindow() != null) {
            getWindow().setGravity(Gravity.BOTTOM);
            getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                if (!picked && listener != null) {
                    listener.onCancel();
                }
            }
        });
    }

    public void setShareResultListener(SharePlatformListener listener) {
        this.listener = listener;
    }

    @Override
    public void show() {
        picked = false;
        super.show();
    }

    private void addRow(LinearLayout list, String text, View.OnClickListener onClick) {
        TextView row = new TextView(getContext());
        int pad = (int) (16 * getContext().getResources().getDisplayMetrics().density);
        row.setPadding(pad, pad, pad, pad);
        row.setText(text);
        row.setOnClickListener(onClick);
        list.addView(row, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    private void pick(boolean copyLink) {
        picked = true;
        dismiss();
        try {
            if (copyLink) {
                ClipboardManager clipboard = (ClipboardManager) getContext().getSystemService(Context.CLIPBOARD_SERVICE);
                clipboard.setPrimaryClip(ClipData.newPlainText(title, url));
            } else {
                Intent send = new Intent(Intent.ACTION_SEND);
                send.setType("text/plain");
                send.putExtra(Intent.EXTRA_SUBJECT, title);
                send.putExtra(Intent.EXTRA_TEXT, title + " " + url);
                getContext().startActivity(Intent.createChooser(send, title));
            }
            if (listener != null) {
                listener.onComplete();
            }
        } catch (RuntimeException e) {
            if (listener != null) {
                listener.onError(String.valueOf(e.getMessage()));
            }
        }
    }
}

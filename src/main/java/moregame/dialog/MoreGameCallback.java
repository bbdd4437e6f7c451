/*
 * Fetches the game list and, on success, opens the more-games dialog. OkHttp calls back off the
 * main thread. The response is parsed into a MoreGameBean, and each game is flagged if its package
 * is installed. The dialog is then built and shown on the UI thread. Any other code is shown as a
 * toast.
 */
package moregame.dialog;

import android.app.Activity;
import android.content.Context;

import com.google.gson.Gson;
import com.brasaren.api.bean.MoreGameBean;
import com.brasaren.api.util.ApkUtil;
import com.brasaren.api.util.KLog;
import com.brasaren.api.util.ToastUtil;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

public class MoreGameCallback implements Callback {

    public final MoreGameDialog dialog;
    public final Context context;

    public MoreGameCallback(MoreGameDialog dialog, Context context) {
        this.dialog = dialog;
        this.context = context;
    }

    @Override
    public void onFailure(Call call, IOException e) {
        KLog.e(e.getMessage());
    }

    @Override
    public void onResponse(Call call, Response response) throws IOException {
        String body = response.body().string();
        KLog.e(body);
        MoreGameBean bean = new Gson().fromJson(body, MoreGameBean.class);
        // Only a code equal to this exact literal is treated as success. Every other code is shown
        // to the user as-is.
        if (bean.code.equals("操作成功")) {
            for (int i = 0; i < bean.data.size(); i++) {
                // Setting installed before the dialog is built makes each page show the open label
                // instead of download.
                if (ApkUtil.checkAppInstalled(context, bean.data.get(i).packageName)) {
                    bean.data.get(i).installed = true;
                }
            }
            ((Activity) context).runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    dialog.create(context, bean);
                    dialog.dialog.show();
                }
            });

        } else {
            ToastUtil.showToast(bean.code);
        }
    }
}

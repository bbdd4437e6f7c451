/*
 * Handles an OkHttp response by reading the whole body as text, parsing it as JSON and passing its
 * code to KLog.e only when it is one of the three listed error codes. The success code and
 * unmatched codes are ignored, malformed JSON only prints a stack trace, and a transport failure
 * logs its message.
 */
package advert.event;

import com.brasaren.api.util.KLog;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

public final class AdvEventCallback implements Callback {
    @Override
    public void onResponse(Call call, Response response) throws IOException {
        assert response.body() != null;
        String body = response.body().string();
        try {
            JSONObject jsonObject = new JSONObject(body);
            String code = jsonObject.optString("code");
            switch (code) {
                case "操作成功":
                    break;
                case "参数错误":
                case "操作失败":
                case "签名错误":
                    KLog.e(" " + code);
                    break;

            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onFailure(Call call, IOException e) {
        KLog.e(" onFailure: " + e.getMessage());
    }
}

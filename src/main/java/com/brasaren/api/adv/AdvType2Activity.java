/*
 * Shows every ad in AdvDataManager's type2Ads as a row with an icon, name, introduction and
 * download button. A tap on the row and a tap on its button go to two different listeners, each
 * given the whole list and the row's index. The static inflateItem and bindItem helpers are also
 * used by the type-3 dialog and the interstitial, which reuse the same row layout.
 */
package com.brasaren.api.adv;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.brasaren.api.R;
import com.brasaren.api.bean.AdvInfo;
import com.brasaren.api.util.FileUtil;

import java.io.File;
import java.util.List;

import app.adv.AdvType2ButtonDownloadListener;
import app.adv.AdvType2DownloadListener;
import sdk.core.internal.adv.AdvDataManager;

/**
 * Recommended games, type 2: a list of the type-2 ads with a download button each.
 */
public class AdvType2Activity extends Activity {
    public Context context;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
        setContentView(R.layout.hrsdk_adv_list);
        findViewById(R.id.hrsdk_adv_list_close).setOnClickListener(v -> finish());
        ViewGroup list = findViewById(R.id.hrsdk_adv_list);
        // The list is read once here, and the same list object is handed to every listener along
        // with an index into it.
        List<AdvInfo> infos = AdvDataManager.getInstance().type2Ads;
        for (int i = 0; i < infos.size(); i++) {
            View item = inflateItem(list, infos.get(i));
            item.setOnClickListener(new AdvType2DownloadListener(this, infos, i));
            Button button = item.findViewById(R.id.hrsdk_adv_item_download);
            button.setOnClickListener(new AdvType2ButtonDownloadListener(this, button, infos, i));
        }
    }

    /** Adds an ad row (icon, name, introduction, download button) to the list. */
    public static View inflateItem(ViewGroup list, AdvInfo info) {
        // Inflating with the list as parent gives the row the list's layout params. attachToRoot
        // false makes inflate return the row itself rather than the list, so the row can be added
        // and returned.
        View item = LayoutInflater.from(list.getContext()).inflate(R.layout.hrsdk_adv_item, list, false);
        bindItem(item, info.getName(), info.getIntroduction(), info.getIconPath());
        list.addView(item);
        return item;
    }

    public static void bindItem(View item, String name, String introduction, File icon) {
        ((TextView) item.findViewById(R.id.hrsdk_adv_item_name)).setText(name);
        ((TextView) item.findViewById(R.id.hrsdk_adv_item_introduction)).setText(introduction);
        FileUtil.setImgByLocalFile((ImageView) item.findViewById(R.id.hrsdk_adv_item_icon), icon);
    }
}

/*
 * Builds a centered dialog that pages through the type-1 ads held by AdvDataManager. onCreate
 * inflates the layout by resource name, sizes the window, and sorts the shared ad list with
 * AdvStartTimeComparator. Each AdvInfo becomes a page view whose tag holds the ad fields as JSON
 * for AdPagerAdapter to read. Each ad also adds one dot to the circles row, and only the first dot
 * starts enabled. The viewPager and circles fields are public so the page listeners can flip pages
 * and update the dots.
 */
package app.adv;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.ViewPager;

import com.brasaren.api.bean.AdvInfo;
import com.brasaren.api.util.FileUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import sdk.core.internal.adv.AdvDataManager;
import sdk.core.internal.adv.AdvStartTimeComparator;
import sdk.core.internal.common.util.SdkUtils;

public class AdPreviewDialog extends Dialog implements View.OnClickListener {

    public ViewPager viewPager;

    public LinearLayout circles;

    public Context context;
    /**
     * Resolved once in the constructor and compared in onClick to recognise the close button.
     */
    public int closeId =0;
    public AdPreviewDialog(@NonNull Context context) {
        super(context);

        this.context = context;

        closeId = SdkUtils.getIdResId(context,"hradv_type1_viewpager_close");
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Context context = this.context;
        //设置布局
// 把写好的XML文件填充成View对象
        int resId = context.getResources().getIdentifier("hrsdk_viewpager", "layout", context.getPackageName());
        // Inflated without a parent, so the window attributes set below decide the dialog's size.
        View view = LayoutInflater.from(context).inflate(resId, null, false);
// 将自定义的View视图添加到默认的Dialog中
        this.setContentView(view);
// 得到窗口对象
        Window window = getWindow(); // 获取window对象
        // Width is 80% of the screen width in pixels. For example, a 1080-pixel-wide screen gives
        // (int)(1080 * 0.8f) = 864, and the height follows the content.
        WindowManager.LayoutParams p = window.getAttributes();  // 获取对话框当前的参数值
// 获取屏幕的宽度
        DisplayMetrics outMetrics = context.getResources().getDisplayMetrics();
// 设置对话框的宽高
        p.width = (int) (outMetrics.widthPixels * 0.8f); // 宽度设置为屏幕0.8

        p.height = WindowManager.LayoutParams.WRAP_CONTENT;
// 设置显示的位置
        p.gravity = Gravity.CENTER;
// 设置生效
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        window.setAttributes(p);  //设置生效
        ImageView closeButton = view.findViewById(closeId);
        // closeButton 的监听
        closeButton.setOnClickListener(this);

        // The previous and next arrows are looked up by name from the dialog layout.
        final ImageView previousPage = view.findViewById(context.getResources().getIdentifier("hradv_type1_preview", "id", context.getPackageName()));
        final ImageView nextPage = view.findViewById(context.getResources().getIdentifier("hradv_type1_nextview", "id", context.getPackageName()));

        // Collects one page view per ad in the sorted order; the list index becomes the pager
        // position.
        ArrayList<View> views = new ArrayList<>();
        viewPager = view.findViewById(context.getResources().getIdentifier("hradv_type1_AdViewPager", "id", context.getPackageName()));
        circles = view.findViewById(context.getResources().getIdentifier("hradv_type1_viewpager_circles", "id", context.getPackageName()));

// 点击外面区域不会让dialog消失
        this.setCancelable(false);
// 捕获返回键的方法1
        this.setOnKeyListener(new ViewPagerBackKeyListener(this));


        // The sort is in place on the manager's shared list, so infos below is that same list and
        // other readers of type1Ads see the new order.
        AdvDataManager dataManager = AdvDataManager.getInstance();
        Collections.sort(dataManager.type1Ads, new AdvStartTimeComparator(dataManager));
        List<AdvInfo> infos = dataManager.type1Ads;
        // 图片为空的处理
        if (infos.size() == 0) {
            // With no ads the method returns before any adapter or dot exists, leaving an empty
            // pager; close and back handling are already set up.
            return;
        }
        // 只有1个的处理
        if (infos.size() == 1) {
            // With a single page there is nowhere to move, so both arrows are hidden.
            previousPage.setVisibility(View.GONE);
            nextPage.setVisibility(View.GONE);
        }

        // 页签移动监听器
        viewPager.addOnPageChangeListener(new PageIndicatorListener(this, infos));

        // 上一页面监听器
        previousPage.setOnClickListener(new PreviousPageListener(this, context));

        // 下一页监听器
        nextPage.setOnClickListener(new NextPageListener(this, infos, context));

        for (int i = 0; i < infos.size(); i++) {
            AdvInfo info = infos.get(i);

            String planId = info.getPlanId();
            String gameName = info.getName();
            File iconPath = info.getIconPath();
            File imagePath = info.getBigIconPath();
            String url = info.getUrl();
            String introduction = info.getIntroduction();

            String productId=info.getProductId();
            String advId=info.getAdvId();
            String apkname=info.getApkName();
            // The key names must match the ones AdPagerAdapter reads, or those values arrive empty
            // on the page.
            JSONObject ad = new JSONObject();
            try {
                ad.put("url", url);
                ad.put("productId", productId);
                ad.put("advId", advId);
                ad.put("apkName", apkname);
                ad.put("planId", planId);
                ad.put("gameName", gameName);

            } catch (JSONException e) {
                e.printStackTrace();
            }

            int innerResId = context.getResources().getIdentifier("hrsdk_viewpager_item", "layout", context.getPackageName());
            View innerView = LayoutInflater.from(context).inflate(innerResId,null,false);
            // Stored as a string because AdPagerAdapter casts the tag to String before parsing it.
            innerView.setTag(ad.toString());
            TextView txt = innerView.findViewById(context.getResources().getIdentifier("hradv_type1_viewPager_item_gamename", "id", context.getPackageName()));
            txt.setText(gameName);

            TextView title = innerView.findViewById(context.getResources().getIdentifier("hradv_type1_viewPager_item_title", "id", context.getPackageName()));
            title.setText(introduction);//简介

            ImageView pic = innerView.findViewById(context.getResources().getIdentifier("hradv_type1_viewPager_item_pic", "id", context.getPackageName()));
            // Both pictures load from local files already on disk, not from the network.
            FileUtil.setImgByLocalFile(pic,imagePath);

            ImageView icon = innerView.findViewById(context.getResources().getIdentifier("hradv_type1_viewPager_item_icon", "id", context.getPackageName()));
            FileUtil.setImgByLocalFile(icon,iconPath);
            views.add(innerView);

            // 新建一个点，代表某一页
            View v = new View(context);
// 设置选择器来控制该选择器的状态
            v.setBackgroundResource(context.getResources().getIdentifier("hrsdk_selector_viewpager_circledot", "drawable", context.getPackageName()));
// 设置宽、高、左边距
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(20, 20);
            // Each dot is 20×20 pixels with a 10-pixel left gap, so n ads give a row n*30 pixels
            // wide, e.g. 4 ads give 120.
            params.leftMargin = 10;
// 默认都设置为未选中
            v.setEnabled(false);
            // Dots are added in ad order, so child i of circles stands for page i.
            circles.addView(v, params);
        }// end for

        // Marks the first dot selected to match the pager's starting page 0; the empty case
        // returned earlier, so child 0 exists.
        circles.getChildAt(0).setEnabled(true);
        AdPagerAdapter adapter = new AdPagerAdapter(getContext(), views);
        viewPager.setAdapter(adapter);


    }

    @Override
    public void onClick(View v) {
        // Only the close button is registered with this listener, but the id check keeps other
        // views from dismissing the dialog.
        if (v.getId() == closeId){
            this.dismiss();
        }

    }
}

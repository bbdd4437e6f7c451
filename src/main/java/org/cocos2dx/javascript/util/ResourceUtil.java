/*
 * Thin helpers over Android resources and views: resource ids by name, layout inflation and
 * child-view lookup.
 */
package org.cocos2dx.javascript.util;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public class ResourceUtil {
    public static int getIdentifier(Context context, String resStr, String defType) {

        // Looks the name up in this app's own package. Returns 0 when no resource of that name and
        // type exists.
        return context.getResources().getIdentifier(resStr, defType, context.getPackageName());
    }
    public static View getLayout(Context context, int resid, ViewGroup root, boolean attachToRoot) {
        LayoutInflater inflater = LayoutInflater.from(context);
        return inflater.inflate( resid,root, attachToRoot );
    }

    public static View getChildControl(ViewGroup root, int resid){
        return root.findViewById(resid);
    }
}

/*
 * Stateless static helpers for Android: collection checks, resource lookup by name, image sizing
 * math, reflective calls, a flat JSON string builder, calls into the host app's JS bridge class,
 * Glide image loading and resetting view transforms.
 */
package sdk.core.internal.common.util;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;

import androidx.core.view.ViewCompat;

import com.bumptech.glide.Glide;
import com.brasaren.api.R;
import com.brasaren.api.util.HRLogUtil;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class SdkUtils {
    /**
     * Returns true only when the list is non-null and non-empty and the index is below its size. A
     * null or empty list gives false for any index.
     */
    public static boolean isIndexInBounds(int index, Collection list) {
        return !isAnyEmpty(list) && index < list.size();
    }

    /**
     * 遍历传进的集合列表判断是否为null
     *
     * @Param collection
     * @Param args
     * @Return boolean true为空
     */
    public static boolean isAnyEmpty(Collection collection, Collection... args) {
        // The first argument is checked, then each vararg in order, returning at the first null or
        // empty one. isAnyEmpty(a) with a non-empty and no extras gives false.
        if (collection == null || collection.isEmpty())
            return true;
        else {
            for (Collection c : args) {
                if (c == null || c.isEmpty()) return true;
            }
        }
        return false;
    }
    public static int getIdResId(Context context, String resId) {
        // getIdentifier searches this app's package and returns 0 when no resource of that type
        // has the name. The helpers below differ only in the type they pass.
        return context.getResources().getIdentifier(resId, "id", context.getPackageName());
    }

    public static int getLayoutResId(Context context, String resId) {
        return context.getResources().getIdentifier(resId, "layout", context.getPackageName());
    }
    public static int getDrawableResId(Context context, String resId) {
        return context.getResources().getIdentifier(resId, "drawable", context.getPackageName());
    }
    public static int getStyleResId(Context context, String resId) {
        return context.getResources().getIdentifier(resId, "style", context.getPackageName());
    }
    public static int getStringResId(Context context, String resId) {
        return context.getResources().getIdentifier(resId, "string", context.getPackageName());
    }

    /**
     * Returns the largest width of a region that has the container's aspect ratio and still fits
     * inside the media.
     */
    public static int scaleToFit(int mediaWidth, int mediaHeight, int containerWidth, int containerHeight) {
        // First check if we need scaling at all
        if (mediaWidth == 0 && mediaHeight == 0)
            return containerWidth;
        // With zero width, mediaHeight is scaled by the container's width-to-height ratio, for
        // example height 50 in a 200x100 container gives 100.
        if (mediaWidth == 0)
            return (int) ((mediaHeight / (double) containerHeight) * containerWidth);
        if (mediaHeight == 0)
            return mediaWidth;

        // scaleFactor is the container's height per unit of width. For media 1920x1080 in a
        // 100x100 container it is 1.0, and since 1920 > 1080 the width drops to 1080. In a 200x100
        // container it is 0.5, and since 960 <= 1080 the width stays 1920.
        double scaleFactor = containerHeight / (double) containerWidth;
        int targetWidth = mediaWidth;
        if (mediaWidth * scaleFactor > mediaHeight)
            targetWidth = (int) (mediaHeight / scaleFactor);
        return targetWidth;
    }

    public static int getResourceId(Context context, String name, String defType) {
        return context.getResources().getIdentifier(name, defType, context.getPackageName());
    }


    /**
     * Finds the largest power of two that keeps the decoded image at least reqWidth by reqHeight.
     * The options must already hold outWidth and outHeight, for example from a bounds-only decode.
     */
    public static int calculateInSampleSize(BitmapFactory.Options options,
                                            int reqWidth, int reqHeight) {
        int inSampleSize = 1;

        // A requested dimension of zero turns off downsampling and returns 1.
        if (reqWidth != 0 && reqHeight != 0) {
            // 源图片的高度和宽度
            final int height = options.outHeight;
            final int width = options.outWidth;

            if (height > reqHeight || width > reqWidth) {
                // For example, 4000x3000 with a 1000x750 target halves to 2000x1500. The sample
                // size doubles from 1 to 2 and then to 4 while 1000x750 still reaches the target,
                // and stops when 500 falls short. That gives 4 and a 1000x750 decode.
                final int halfHeight = height / 2;
                final int halfWidth = width / 2;
                // double the sample size while both halved dimensions still reach the target size
                while (halfHeight / inSampleSize >= reqHeight && halfWidth / inSampleSize >= reqWidth) {
                    inSampleSize *= 2;
                }
            }
        }
        return inSampleSize;
    }
    /**
     * Finds methodName declared on className itself (inherited methods are not searched) and calls
     * it on a new instance made with the no-argument constructor. Each caught reflection failure,
     * including an exception thrown by the method, prints a stack trace and returns null. The cast
     * to T is unchecked, so a wrong type fails at the caller.
     */
    public static <T> T invokeMethodByName(String className, String methodName, Class[] parameterTypes, Object[] args) {
        Class<?> clz;
        try {
            clz = Class.forName(className);
            Method method = clz.getDeclaredMethod(methodName, parameterTypes);
            T t = (T) method.invoke(clz.newInstance(), args);
            return t;
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        } catch (InstantiationException e) {
            e.printStackTrace();
        }
        return null;
    }
    /**
     * Builds a one-level JSON object in which each non-null value is stringified and quoted and a
     * null is written as bare null. For example, {a=1, b=null} gives {"a":"1","b":null}, in
     * HashMap iteration order.
     */
    public static String toJsonString(HashMap<String, Object> map) {
        String result = "{";
        Iterator<Map.Entry<String, Object>> iterator = map.entrySet().iterator();
        while (iterator.hasNext()) {
            Map.Entry<String, Object> entry = iterator.next();
            boolean isNull = entry.getValue() == null;
            result += "\"" + entry.getKey() + "\"" + ":" + (isNull ? "" : "\"") + entry.getValue() + (isNull ? "" : "\"") + ",";
        }
        // The last comma is always the one appended after the final entry. An empty map has none,
        // so the result is {}.
        int lastIndexOf = result.lastIndexOf(",");
        if (lastIndexOf < 0) {
            return result + "}";
        }
        return result.substring(0, lastIndexOf) + "}";
    }

    //回调到JS层
    public static void callJsFunction(Context context, String js) {
        Log.i("HRSdkReflectHelper", "AndroidCallJs: ");
        try {
            // Looks up <package>.HRSdkEvent in the host app and calls its static
            // AndroidCallJs(String) with a null receiver. Any failure is logged and swallowed, so
            // the caller gets no signal.
            String eventClassName = context.getPackageName() + ".HRSdkEvent";
            Class<?> clazz = Class.forName(eventClassName);
            Method callJs = clazz.getDeclaredMethod("AndroidCallJs", new Class[]{String.class});
            callJs.invoke(null, new Object[]{js});
        } catch (Exception e) {
            HRLogUtil.e("AndroidCallJs :" + e.getMessage());
            e.printStackTrace();
        }
    }

    public static String fileProviderAuthority;

    public static void loadImage(Context context, Object... objects) {
        // Any String is passed on unchanged, whatever its prefix. Any other first argument is
        // unboxed as an int resource id and throws if it is not an Integer.
        Object url = objects[0] instanceof String ? ((String) objects[0]).startsWith("http")
                ? ("" + objects[0]) : (((String) objects[0]).startsWith("/storage") ? ("" + objects[0]) : (((String) objects[0]).startsWith("/data") ? ("" + objects[0]) : ("" + objects[0]))) : ((int) objects[0]);
        // objects[1] is either the target ImageView or a parent View searched for the id in
        // objects[2]. If loading fails, Glide shows R.drawable.img_null.
        Glide.with(context).load(url).error(R.drawable.img_null).into(objects[1] instanceof ImageView ? (ImageView) objects[1]
                : (ImageView) ((View) objects[1]).findViewById((int) objects[2]));
    }



    /**
     * Makes each view visible, opaque and untransformed, with its pivot at the centre of its
     * measured size. A null list is ignored.
     */
    public static void resetViews(List<? extends View> views) {
        if (views == null) return;
        for (View view : views) {
            view.setVisibility(View.VISIBLE);
            ViewCompat.setAlpha(view, 1);
            ViewCompat.setPivotX(view, view.getMeasuredWidth() * 0.5f);
            ViewCompat.setPivotY(view, view.getMeasuredHeight() * 0.5f);
            ViewCompat.setTranslationX(view, 0);
            ViewCompat.setTranslationY(view, 0);
            ViewCompat.setScaleX(view, 1);
            ViewCompat.setScaleY(view, 1);
            ViewCompat.setRotationX(view, 0);
            ViewCompat.setRotationY(view, 0);
            ViewCompat.setRotation(view, 0);
        }

    }
}

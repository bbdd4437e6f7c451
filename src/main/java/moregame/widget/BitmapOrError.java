/*
 * Pairs an optional bitmap with an optional error of a chosen Throwable type; either may be null.
 */
package moregame.widget;

import android.graphics.Bitmap;

import androidx.annotation.Nullable;
import androidx.core.util.Pair;

// 位图与异常组成的结果对
public class BitmapOrError<S extends Throwable> extends Pair<Bitmap, S> {
    public BitmapOrError(@Nullable Bitmap bitmap, @Nullable S error) {
        super(bitmap, error);
    }
}

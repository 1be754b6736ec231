/*
 * Static helpers that each pass their arguments to one Android or Java library call (a
 * constructor, a stream factory, a field write, a view method or a predicate test) and return its
 * result. They share no state and need no call order.
 */
package androidx.tracing;

import android.app.Notification;
import android.app.job.JobInfo;
import android.content.Context;
import android.content.res.TypedArray;
import android.media.session.MediaSessionManager;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.accessibility.AccessibilityNodeInfo;
import android.view.inputmethod.EditorInfo;

import androidx.viewpager2.widget.ViewPager2;

import java.util.Collection;
import java.util.Map;
import java.util.function.Predicate;
import java.util.stream.Stream;

public final class Trace$$ExternalSyntheticApiModelOutline0 {
    public static Notification.DecoratedMediaCustomViewStyle m() {
        return new Notification.DecoratedMediaCustomViewStyle();
    }

    public static JobInfo.TriggerContentUri m(Uri uri, int flags) {
        return new JobInfo.TriggerContentUri(uri, flags);
    }

    public static MediaSessionManager.RemoteUserInfo m(String packageName, int pid, int uid) {
        return new MediaSessionManager.RemoteUserInfo(packageName, pid, uid);
    }

    public static AccessibilityNodeInfo.TouchDelegateInfo m(Map map) {
        return new AccessibilityNodeInfo.TouchDelegateInfo(map);
    }

    public static Stream m(Collection collection) {
        return collection.stream();
    }

    /**
     * The Object[] is taken as the varargs array, so the stream has one element per entry, not the
     * array itself.
     */
    public static Stream m(Object[] values) {
        return Stream.of(values);
    }

    public static void m_2() {
    }

    /**
     * Assigns the caller's array reference itself, so later changes to that array are seen through
     * this EditorInfo.
     */
    public static void m(EditorInfo editorInfo, String[] contentMimeTypes) {
        editorInfo.contentMimeTypes = contentMimeTypes;
    }

    /**
     * Forwards all six values unchanged and in the received order.
     */
    public static void m(ViewPager2 viewPager2, Context context, int[] styleable, AttributeSet attributeSet, TypedArray typedArray, int defStyleAttr, int defStyleRes) {
        viewPager2.saveAttributeDataForStyleable(context, styleable, attributeSet, typedArray, defStyleAttr, defStyleRes);
    }

    /**
     * Returns the predicate's result as is; anything it throws reaches the caller.
     */
    public static boolean m(Predicate predicate, Object obj) {
        return predicate.test(obj);
    }
}

package solvira.firebase;

import android.os.Bundle;

import solvira.adapter.BaseBean;

/**
 * Database bean with the static restorers of beans saved into a Bundle by BaseBean.saveState;
 * each returns null when the bundle holds no such bean.
 */
public class FirebaseEntity extends TaskItem {

    public FirebaseEntity() {
        super();
    }

    public static <T extends BaseBean> T restore(Bundle bundle, Class<T> cls) {
        // Same as fromBundle without a suffix; both read the unsuffixed entry.
        return fromBundleKey(bundle, "", cls);
    }

    public static <T extends BaseBean> T fromBundle(Bundle bundle, Class<T> cls) {
        return fromBundleKey(bundle, "", cls);
    }

    public static <T extends BaseBean> T fromBundle(Bundle bundle, String suffix, Class<T> cls) {
        return fromBundleKey(bundle, suffix, cls);
    }

    /**
     * The class needs a public no-argument constructor.
     */
    public static <T extends BaseBean> T fromBundleKey(Bundle bundle, String suffix, Class<T> cls) {
        // A missing bundle, such as a launch without extras, gives null.
        if (bundle == null) {
            return null;
        }
        try {
            T bean = cls.getDeclaredConstructor().newInstance();
            // A bundle without this bean gives null, not an empty bean.
            return bean.restoreState(bundle, suffix) ? bean : null;
        } catch (ReflectiveOperationException e) {
            // Reflection failures, for example a class without a public no-argument constructor,
            // come out unchecked.
            throw new IllegalStateException(e);
        }
    }
}

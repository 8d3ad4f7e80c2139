// Stand-in for AndroidX Data Binding's DataBindingUtil (its binding classes come from a build
// step not run here): sets the layout, then calls the project's own <Layout>Binding.bind(View)
// found by the layout's name.
package androidx.databinding;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

public class DataBindingUtil {

    private DataBindingUtil() {
    }

    /** activity_room_temp binds via <package>.databinding.ActivityRoomTempBinding.bind(root). */
    @SuppressWarnings("unchecked")
    public static <T> T setContentView(Activity activity, int layoutId) {
        activity.setContentView(layoutId);
        ViewGroup content = activity.findViewById(android.R.id.content);
        View root = content.getChildAt(0);
        String className = activity.getPackageName() + ".databinding."
                + bindingClassName(activity.getResources().getResourceEntryName(layoutId));
        try {
            Class<?> bindingClass = Class.forName(className, true, activity.getClassLoader());
            return (T) bindingClass.getMethod("bind", View.class).invoke(null, root);
        } catch (ReflectiveOperationException e) {
            throw new RuntimeException("Cannot bind layout through " + className, e);
        }
    }

    private static String bindingClassName(String layoutName) {
        StringBuilder name = new StringBuilder();
        for (String part : layoutName.split("_")) {
            if (!part.isEmpty()) {
                name.append(Character.toUpperCase(part.charAt(0))).append(part.substring(1));
            }
        }
        return name.append("Binding").toString();
    }
}

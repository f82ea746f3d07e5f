package solid.ren.skinlibrary.base;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import solid.ren.skinlibrary.utils.SkinResourcesUtils;

/**
 * Stand-in for the skin library's (solid.ren.skinlibrary) fragment base, which no registry serves:
 * an androidx Fragment that applies a colour resource to a view's background or text colour at once.
 * There is one skin, so nothing is re-applied later. It also hands the application context to
 * {@link SkinResourcesUtils}.
 */
public class SkinBaseFragment extends Fragment {

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        SkinResourcesUtils.init(context.getApplicationContext());
    }

    /** attrName is "background" or "textColor"; colorResId is a colour resource of the app. */
    public void dynamicAddView(View view, String attrName, int colorResId) {
        int color = SkinResourcesUtils.getColor(colorResId);
        if ("background".equals(attrName)) {
            view.setBackgroundColor(color);
        } else if ("textColor".equals(attrName)) {
            ((TextView) view).setTextColor(color);
        }
    }
}

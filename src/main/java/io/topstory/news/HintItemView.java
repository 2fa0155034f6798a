/*
 * A feed row that shows a hint icon beside its title, using hint text and divider colors.
 */
package io.topstory.news;

import android.content.Context;

import com.lorsania.util.DeviceUtils;

import io.topstory.news.theme.NightModeUtils;
import io.topstory.now.R;

class HintItemView extends NewsItemView2 {

    public HintItemView(Context context) {
        super(context);
    }

    @Override
    protected void applyTheme() {
        divider.setBackgroundColor(NightModeUtils.getThemeColor(getContext(),
                R.color.cLCDT));
        titleView.setTextColor(NightModeUtils.getThemeColor(getContext(), R.color.cLCECT));

        int hintRes = NightModeUtils.mapResourceId(R.drawable.hint);
        int leftRes = hintRes;
        // In right-to-left layouts leftRes becomes 0, so the drawables are (hint, none) in LTR and
        // (none, hint) in RTL.
        if (DeviceUtils.isRtl(getContext())) {
            leftRes = 0;
        }
        // the hint icon goes to the right side when it is not on the left
        int rightRes = leftRes != 0 ? 0 : hintRes;
        titleView.setCompoundDrawablesWithIntrinsicBounds(leftRes, 0, rightRes, 0);
    }
}

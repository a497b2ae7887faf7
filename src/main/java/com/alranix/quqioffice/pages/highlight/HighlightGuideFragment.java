/*
 * Shows a full-screen guide overlay made of steps that the user taps through. onCreateView
 * inflates the layout resource and treats each direct child of its root as one step. It also
 * collects the children of those steps that carry the highlight or top tag into a list, and
 * layoutHighlights pairs that list by index with the views given to setTargets. Tapping a step
 * hides the first visible step and shows the next one; tapping past the last step, or on an
 * exit-tagged child, removes the fragment. setTargets has to be called before the view is created,
 * or layoutHighlights called again afterwards, for the markers to be placed.
 */
package com.alranix.quqioffice.pages.highlight;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.LayoutRes;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.alranix.quqioffice.R;

import app.util2.StatusBarUtils;

import java.util.ArrayList;
import java.util.List;

/** 遮罩层 */
public class HighlightGuideFragment extends Fragment {
    /**
     * Keeps the layout both in the field and in the arguments, so an instance the system makes
     * again can still inflate it.
     */
    public static HighlightGuideFragment newInstance(@LayoutRes int resId) {
        HighlightGuideFragment fragment = new HighlightGuideFragment();
        fragment.setLayoutRes(resId);
        return fragment;
    }

    private int layoutRes;

    /**
     * Call this before the fragment is added, because the layout id is also written into the
     * arguments bundle.
     */
    public void setLayoutRes(@LayoutRes int layoutRes) {
        this.layoutRes = layoutRes;
        Bundle args = new Bundle();
        args.putInt("layoutRes", layoutRes);
        setArguments(args);
    }

    /**
     * Static, and overwritten from string resources on every onCreateView, so all instances share
     * it and layoutHighlights compares against the last value read.
     */
    private static String highlightTag = "highlight_tag";
    public ViewGroup container;
    /**
     * One entry per direct child of the root, in layout order; nextStep walks this list.
     */
    public List<View> stepViews;
    /**
     * Highlight- and top-tagged children of all steps, in step order and then child order; the
     * entry at index i is placed against targetViews[i].
     */
    private List<View> highlightViews;
    private int statusBarHeight = 0;// 状态栏高度
    /**
     * Views whose screen position the markers follow; set through setTargets.
     */
    private View[] targetViews;// 在哪个View旁边（顶部）显示

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater,
            @Nullable ViewGroup parent, @Nullable Bundle savedInstanceState) {
        // An existing container is reused, but the step list, the highlight list and the click
        // listeners below are rebuilt on every call.
        if (container == null) {
            // A fragment that the system made again (e.g. after a skin or night-mode switch) has
            // only its arguments.
            if (layoutRes == 0 && getArguments() != null) {
                layoutRes = getArguments().getInt("layoutRes");
            }
            container = (ViewGroup) inflater.inflate(layoutRes, parent, false);
        }

        // Used below to turn screen y coordinates into margins and heights inside the overlay.
        statusBarHeight = StatusBarUtils.getStatusBarHeightPreLollipop(getActivity());
        String exitTag = getString(R.string.exit_tag);
        highlightTag = getString(R.string.highlight_tag);
        String topTag = getString(R.string.highlight_top_tag);
        stepViews = new ArrayList<>();
        highlightViews = new ArrayList<>();
        // Only two levels are scanned: the root's children are steps, and only their direct
        // children are checked for tags, so deeper views are ignored.
        for (int i = 0; i < container.getChildCount(); i++) {
            View childView = container.getChildAt(i);// 每一步的页面
            stepViews.add(childView);

            // The whole step is clickable, so a tap anywhere on it advances; exit-tagged children
            // get their own listener that dismisses instead.
            childView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    nextStep();
                }
            });

            if (childView instanceof ViewGroup) {
                ViewGroup childViewGroup = (ViewGroup) childView;
                for (int j = 0; j < childViewGroup.getChildCount(); j++) {
                    View itemView = childViewGroup.getChildAt(j);
                    // A child tagged as highlight or top is only collected and is never also
                    // checked for the exit tag.
                    if (highlightTag.equals(itemView.getTag()) || topTag.equals(itemView.getTag())) {
                        highlightViews.add(itemView);
                        continue;
                    }
                    if (exitTag.equals(itemView.getTag())) {
                        itemView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                dismiss();
                            }
                        });
                    }
                }
            }
        }

        // Uses whatever targets were set before creation; positions come from getLocationOnScreen,
        // so targets that are not yet laid out give no useful coordinates.
        layoutHighlights();
        return container;
    }

    public void layoutHighlights() {
        // Nothing is placed when the targets outnumber the collected markers, rather than placing
        // only some of them.
        if (targetViews == null || highlightViews == null) return;
        if (targetViews.length > highlightViews.size()) return;
        for (int i = 0; i < targetViews.length; i++) {
            View target = targetViews[i];
            if (target == null) continue;

            // Pairing is purely by index, so the order of tagged children across steps must match
            // the order of the views passed to setTargets.
            View highlight = highlightViews.get(i);
            if (highlight == null) continue;

            // A highlight-tagged marker is moved onto its target; a top-tagged one keeps its
            // position and only takes its height from the target.
            if(highlightTag.equals(highlight.getTag())){
                alignHighlightAtTarget(target, highlight);
            } else {
                //高度跟随目标，紧贴底或顶
                alignHighlightVertically(target, highlight);
            }
        }
    }

    /**
     * Example with three steps where only the first is visible: taps give pos 0, then 1, showing
     * the second and then the third step; on the third tap pos is 2, which is not below size minus
     * one, so the overlay is dismissed. If no step is visible, or the list is empty, pos ends at
     * the list size and the overlay is dismissed as well.
     */
    public void nextStep() {
        if (stepViews == null) return;

        int pos = 0;
        for (; pos < stepViews.size(); pos++) {
            View stepView = stepViews.get(pos);
            if (stepView == null) continue;

            if (stepView.getVisibility() != View.VISIBLE) continue;

            stepView.setVisibility(View.GONE);
            break;
        }

        if (pos < stepViews.size() - 1) {
            stepViews.get(pos + 1).setVisibility(View.VISIBLE);
        } else {
            // 最后一步，关闭遮罩层
            dismiss();
        }
    }

    public void dismiss() {
        // Does nothing once the fragment is no longer attached to an activity.
        if (getActivity() == null) return;

        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.remove(this);
        transaction.commit();
    }

    /**
     * @param views 镂空的区域
     */
    public HighlightGuideFragment setTargets(View... views) {
        targetViews = views;
        return this;
    }

    /**
     * 高度自适应目标View，紧贴顶或底
     */
    private void alignHighlightVertically(View target, View highlight) {
        if (target == null || highlight == null) return;

        int[] locations = new int[2];
        target.getLocationOnScreen(locations);

        // The cast requires the marker to sit directly in a ConstraintLayout.
        ConstraintLayout.LayoutParams layoutParams =
                (ConstraintLayout.LayoutParams) highlight.getLayoutParams();

        // The height is the target's distance below the status bar; with the target at screen y
        // 300 and a 60-pixel status bar, the height is 240.
        layoutParams.height = locations[1] - statusBarHeight;
        highlight.setLayoutParams(layoutParams);
    }

    /**
     * 将高亮区域移到目标View所在位置
     */
    private void alignHighlightAtTarget(View target, View highlight) {
        if (target == null || highlight == null) return;

        int[] locations = new int[2];
        target.getLocationOnScreen(locations);

        ConstraintLayout.LayoutParams layoutParams =
                (ConstraintLayout.LayoutParams) highlight.getLayoutParams();

        // The margins are the target's screen x, and its screen y less the status bar; a target at
        // (40, 300) with a 60-pixel bar gives margins 40 and 240.
        layoutParams.leftMargin = locations[0];
        layoutParams.topMargin = locations[1] - statusBarHeight;
        highlight.setLayoutParams(layoutParams);
    }

}

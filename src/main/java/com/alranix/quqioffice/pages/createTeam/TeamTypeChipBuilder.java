/*
 * Renders team types as selectable chips grouped under parent-type headers in a given container,
 * and reports the tapped type through a TeamTypeListener. The constructor converts dp sizes to
 * pixels and builds every view at once, so the listener only has to be set before the first tap.
 * Each header inflates a group layout whose flexbox holds that group's chips. A single
 * selectedChip field is shared by all groups, so only one chip in the whole list is highlighted at
 * a time.
 */
package com.alranix.quqioffice.pages.createTeam;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.prirevio.library.widget.CornerTextView;
import com.prirevio.library.widget.EImageTextButton;
import com.google.android.flexbox.FlexboxLayout;
import com.alranix.quqioffice.R;
import com.alranix.quqioffice.model.teamType.TeamTypeParent;
import com.alranix.quqioffice.model.teamType.TeamTypeRes;

import app.util.DensityUtils;
import app.skin.SkinManager;

import java.util.ArrayList;
import java.util.List;

public class TeamTypeChipBuilder {
    private Context context;
    private ViewGroup container;
    private List<TeamTypeParent> parentTypes;
    /**
     * The one highlighted chip across all groups. It is null until the first tap.
     */
    private CornerTextView selectedChip;
    private TeamTypeListener listener;

    private int chipMarginPx;
    private int chipPaddingHPx;
    private int chipPaddingVPx;
    private int chipCornerPx;
    private int strokeWidthPx;

    public TeamTypeChipBuilder(Context context, List<TeamTypeRes.TeamType> teamTypes, ViewGroup container) {
        this.context = context;
        this.container = container;
        this.parentTypes = new ArrayList<>();
        // Pixel sizes computed once and used for every chip's margin, padding, corner radius and
        // outline width.
        chipMarginPx = DensityUtils.dpToPx(context, 6.0F);
        chipPaddingHPx = DensityUtils.dpToPx(context, 12.0F);
        chipPaddingVPx = DensityUtils.dpToPx(context, 7.0F);
        chipCornerPx = DensityUtils.dpToPx(context, 30.0F);
        strokeWidthPx = DensityUtils.dpToPx(context, 1.0F);
        buildGroups(teamTypes);
    }

    /**
     * Clears the container, then walks the list in order and starts a new header whenever
     * parentType differs from that of the previous visible type. Types of one parent share a
     * header only if they are adjacent, so parents 1,1,2,1 give three headers. nameColor and
     * chipColor carry over to every chip until the next header.
     */
    private void buildGroups(List<TeamTypeRes.TeamType> teamTypes) {
        parentTypes.clear();
        container.removeAllViews();
        FlexboxLayout flexboxLayout = null;
        int parentType = -1;
        int nameColor = Color.WHITE;
        int chipColor = Color.LTGRAY;
        for (TeamTypeRes.TeamType teamType : teamTypes) {
            // Types with visible 0 get no chip and leave the current group unchanged.
            if (teamType.visible == 0) continue;
            if (teamType.parentType != parentType) {
                parentType = teamType.parentType;
                // Read per group. Dark mode picks the darker outline shade.
                boolean nightMode = SkinManager.getInstance(context).isDarkMode();
                String parentTitle = "亲友群";
                int logoRes = R.drawable.ic_team_parent_type_friendly;
                switch (parentType) {
                    case 1:
                        parentTitle = "亲友群";
                        logoRes = R.drawable.ic_team_parent_type_friendly;
                        nameColor = Color.parseColor("#FEA34A");
                        chipColor = Color.parseColor(nightMode ? "#B9926C" : "#FFE6CD");
                        break;
                    case 2:
                        parentTitle = "协同群";
                        logoRes = R.drawable.ic_team_parent_type_synergy;
                        nameColor = Color.parseColor("#6CD8BF");
                        chipColor = Color.parseColor(nightMode ? "#659A8E" : "#C2EEE4");
                        break;
                    case 3:
                        parentTitle = "休闲群";
                        logoRes = R.drawable.ic_team_parent_type_leisure;
                        nameColor = Color.parseColor("#63A9FC");
                        chipColor = Color.parseColor(nightMode ? "#758DAA" : "#D5E8FF");
                        break;
                    // Unknown parents are titled as other and keep the friendly-group icon that
                    // was set just above the switch.
                    default:
                        parentTitle = "其他";
                        nameColor = Color.parseColor("#63A9FC");
                        chipColor = Color.parseColor(nightMode ? "#B9926C" : "#D5E8FF");
                        break;
                }
                flexboxLayout = createGroupHeader(parentTitle, logoRes, nameColor);
            }
            // Reached only before any header exists, which happens when the leading visible types
            // carry parentType -1, the starting value of the tracker. Those types are skipped.
            if (flexboxLayout == null) {
                continue;
            }
            addTypeChip(flexboxLayout, teamType, nameColor, chipColor);
        }
    }

    /**
     * Inflates without attaching and then adds the view itself, so headers are appended in list
     * order. Returns the emptied flexbox that receives the group's chips.
     */
    private FlexboxLayout createGroupHeader(String parentName, int logoRes, int nameColor) {
        LayoutInflater inflater = LayoutInflater.from(context);
        ViewGroup item = (ViewGroup) inflater.inflate(R.layout.team_type_group_layout, container, false);
        container.addView(item);
        EImageTextButton logo = item.findViewById(R.id.it_icon);
        FlexboxLayout typeContainer = item.findViewById(R.id.fl_item_container);
        logo.setTitle(parentName);
        logo.setTitleColor(nameColor);
        logo.setIconResource(logoRes);
        typeContainer.removeAllViews();
        return typeContainer;
    }

    /**
     * The container parameter shadows the field and is the group's flexbox. A chip starts outlined
     * in the group's light colour, with text in the group's strong colour and a transparent fill.
     */
    public void addTypeChip(ViewGroup container, final TeamTypeRes.TeamType teamType, final int nameColor, final int chipColor) {
        FlexboxLayout.LayoutParams params = new FlexboxLayout.LayoutParams(
                FlexboxLayout.LayoutParams.WRAP_CONTENT,
                FlexboxLayout.LayoutParams.WRAP_CONTENT);
        CornerTextView chipItem = new CornerTextView(context);
        params.setMargins(chipMarginPx, chipMarginPx, chipMarginPx, chipMarginPx);
        container.addView(chipItem, params);
        chipItem.setStroke(strokeWidthPx, chipColor);
        chipItem.setSolidColor(Color.TRANSPARENT);
        chipItem.setTextColor(nameColor);
        chipItem.setCornerRadii(chipCornerPx, chipCornerPx, chipCornerPx, chipCornerPx);
        chipItem.setTextSize(12f);
        chipItem.setText(teamType.name);
        chipItem.setPadding(chipPaddingHPx, chipPaddingVPx, chipPaddingHPx, chipPaddingVPx);
        chipItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A selected chip's fill is its group's strong colour, so using that fill as the
                // text colour restores the chip's original look without storing it. Its outline
                // width is then restored too.
                if (selectedChip != null) {
                    int prevSolidColor = selectedChip.getSolidColor();
                    selectedChip.setTextColor(prevSolidColor);
                    selectedChip.setSolidColor(Color.TRANSPARENT);
                    selectedChip.setStrokeWidth(strokeWidthPx);
                }
                // Tapping the already selected chip restores it and highlights it again, and the
                // listener fires once more.
                selectedChip = (CornerTextView) v;
                selectedChip.setTextColor(Color.WHITE);
                selectedChip.setSolidColor(nameColor);
                selectedChip.setStrokeWidth(0);
                if (listener != null) {
                    listener.onTypeSelected(teamType);
                }
            }
        });
    }

    /**
     * The constructor does not set it. Chips tapped before this is set report nothing.
     */
    public void setListener(TeamTypeListener listener) {
        this.listener = listener;
    }
}

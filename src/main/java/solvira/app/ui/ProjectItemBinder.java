/*
 * Fills list and detail card views from Bean records: titles, names, dates, notes and a state
 * label colored from the state record in ProjectStateCache. Each state supplies colorForeground
 * for text and colorStart, colorMiddle and colorEnd for the background, which applyStateGradient
 * turns into a solid tint or a two-color gradient. bindCard also shortens dates, animates progress
 * for high state ids and marks overdue projects. One blink animation is built in the constructor
 * and shared by every card this binder marks.
 */
package solvira.app.ui;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.ShapeDrawable;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.Calendar;

import solvira.account.ProjectCache;
import solvira.account.ProjectStateCache;
import solvira.firebase.FirebaseUtil;
import solvira.data.model.ItemValue;
import solvira.data.model.LogNode;
import solvira.adapter.Bean;
import solvira.common.anim.ProgressAnimator;
import solvira.b.k.TimeUtils;
import solvira.util.DateTimeFormats;
import solvira.projectteam.firebase.R;

public class ProjectItemBinder {
    public ProjectItemBinder(Context context) {
        DateTimeFormats.now();
        this.context = context;
        // The alpha goes from 1.2 to 0.65 and back. With three repeats in REVERSE mode it plays
        // four passes of 1500 ms, or 6 s in all.
        blinkAnimation = new AlphaAnimation(1.2f, 0.65f);
        blinkAnimation.setInterpolator(new AccelerateInterpolator());
        blinkAnimation.setRepeatCount(3);
        blinkAnimation.setRepeatMode(Animation.REVERSE);
        blinkAnimation.setDuration(1500);
    }

    private Context context;
    private AlphaAnimation blinkAnimation;

    /**
     * Delegates with showMaster set to true.
     */
    public int bindItem(View card, LogNode node) {
        return bindItemWithMaster(card, node, true);
    }

    /**
     * Returns the state's foreground color so the caller can reuse it. The state id must be in
     * ProjectStateCache, because the state bean is read without a null check.
     */
    public int bindItemWithMaster(View card, LogNode node, boolean showMaster) {
        Long stateId = node.getLong("state");
        Bean state = ProjectStateCache.getState(stateId);
        int foreColor = state.getInt("colorForeground");

        TextView tvTitle = (TextView) card.findViewById(R.id.tvTitle);
        tvTitle.setText(node.getString("title"));
        tvTitle.setTextColor(foreColor);

        // Starts from createName and replaces it with the first OWNER member whose cached user
        // name is non-empty. If several owners qualify, the winner depends on the members map's
        // iteration order.
        String name = node.getString("createName");
        for (String mapKey : node.getMembers().keySet()) {
            // Every member value must be an ItemValue, or this cast throws.
            ItemValue itemVal = (ItemValue) node.getMembers().get(mapKey);
            if (itemVal.getRole() != ItemValue.OWNER)
                continue;
            String userName = ProjectCache.userNames.get(mapKey);
            if (!TextUtils.isEmpty(userName)) {
                name = userName;
                break;
            }
        }

        TextView tvMaster = (TextView) card.findViewById(R.id.tvMaster);
        tvMaster.setText(name);

        TextView tvDate = (TextView) card.findViewById(R.id.tvDate);
        // Shows both dates exactly as stored, without the year trimming bindCard applies.
        String date = String.format("%1$s ~ %2$s",
                node.getString("sDate"),
                node.getString("eDate"));
        tvDate.setText(date);

        TextView tvState = (TextView) card.findViewById(R.id.tvState);
        tvState.setText(ProjectStateCache.getStateName(stateId));
        tvState.setTextColor(foreColor);

        View vState = card.findViewById(R.id.cvRoot);
        // cvRoot is optional here, so layouts without it just skip the background.
        if (vState != null)
            applyStateGradient(vState, stateId);

        return foreColor;
    }

    public void setBackgroundTint(View knob, int color) {
        if (knob.getBackground() == null) {
            knob.setBackgroundColor(color);
            return;
        }
        // mutate() gives this view its own drawable state, so changing the color does not recolor
        // other views that share the same background resource.
        Drawable mutableDrawable = knob.getBackground().mutate();

        if (mutableDrawable instanceof ShapeDrawable) {
            ((ShapeDrawable) mutableDrawable).getPaint().setColor(color);
        } else if (mutableDrawable instanceof GradientDrawable) {
            ((GradientDrawable) mutableDrawable).setColor(color);
        } else if (mutableDrawable instanceof ColorDrawable) {
            ((ColorDrawable) mutableDrawable).setColor(color);
        } else {
            // Any other drawable type is replaced by a plain color background.
            knob.setBackgroundColor(color);
        }
    }

    public void applyStateGradient(View view, Long stateId) {
        Bean state = ProjectStateCache.getState(stateId);
        int clrMid = state.getInt("colorMiddle"),
                clrEnd = state.getInt("colorEnd");
        // When the middle and end colors match, the view gets a solid colorStart instead of a
        // gradient.
        if (clrMid == clrEnd)
            setBackgroundTint(view, state.getInt("colorStart"));
        else {
            // TextStyler installs a LayerDrawable, which is not a GradientDrawable, so views
            // styled that way get a new gradient on each call; only a GradientDrawable background
            // is recolored in place.
            if (view.getBackground() == null || !(view.getBackground() instanceof GradientDrawable))
                TextStyler.applyGradientBackground(view, clrMid, clrEnd);
            else {
                int[] colors = {clrMid, clrEnd};
                ((GradientDrawable) view.getBackground().mutate()).setColors(colors);
            }
        }
    }

    public void bindUpdateInfo(View card, Bean record) {
        // +last update
        TextView textView = (TextView) card.findViewById(R.id.tvItemUpdate);
        // Always shows the formatted itemUpdate time; the note is hidden when it is null or empty.
        textView.setText(FirebaseUtil.formatDate(record.getLong("itemUpdate")));
        textView.setVisibility(View.VISIBLE);

        textView = (TextView) card.findViewById(R.id.tvNote);
        String note = record.getString("note");
        if (TextUtils.isEmpty(note))
            textView.setVisibility(View.GONE);
        else {
            TextStyler.setMarkupText(textView, note, true);
            textView.setVisibility(View.VISIBLE);
        }
    }

    public void bindItemDetails(View card, Bean itemNode, boolean showMaster) {
        Long stateId = itemNode.getLong("state");
        Bean state = ProjectStateCache.getState(stateId);
        int foreColor = state.getInt("colorForeground");

        TextView tvTitle = (TextView) card.findViewById(R.id.tvTitle);
        tvTitle.setText(itemNode.getString("title"));

        TextView tvUser = (TextView) card.findViewById(R.id.tvUser);
        tvUser.setText(itemNode.getString("assignedName"));

        TextView tvCreateUser = (TextView) card.findViewById(R.id.tvCreateUser);
        tvCreateUser.setText(itemNode.getString("createName"));

        TextView tvDate = (TextView) card.findViewById(R.id.tvDate);
        // Formats the update time and then removes the current year from it.
        String dateText = DateTimeFormats.stripCurrentYear(
                FirebaseUtil.formatDate(itemNode.getLong("itemUpdate")));
        tvDate.setText(dateText);

        TextView tvNote = (TextView) card.findViewById(R.id.tvNote);
        String note = itemNode.getString("note");
        if (TextUtils.isEmpty(note))
            tvNote.setVisibility(View.GONE);
        else {
            tvNote.setVisibility(View.VISIBLE);
            TextStyler.setMarkupText(tvNote, note, true);
        }

        TextView tvState = (TextView) card.findViewById(R.id.tvState);
        tvState.setText(ProjectStateCache.getStateName(stateId));
        tvState.setTextColor(foreColor);
        // Unlike bindItemWithMaster, this passes llState without a null check, so the layout must
        // contain it.
        applyStateGradient(card.findViewById(R.id.llState), stateId);
    }

    public void bindCard(View card, Bean project, boolean showMaster, boolean showWarning) {
        long stateId = project.getInt("state");

        TextView tvTitle = (TextView) card.findViewById(R.id.tvTitle);
        tvTitle.setText(project.getString("title"));

        // State ids above 500 start a progress animation on the title, using the project's
        // progress value.
        if (stateId > 500L) {
            ProgressAnimator.start(context, tvTitle, project.getInt("progress"));
        }

        TextView tvState = (TextView) card.findViewById(R.id.tvState);
        tvState.setText(ProjectStateCache.getStateName(stateId));

        TextView tvManager = (TextView) card.findViewById(R.id.tvManager);
        tvManager.setText(project.getString("manager"));

        Calendar calendar = Calendar.getInstance();
        int currentYear = calendar.get(Calendar.YEAR);
        int itemYear;
        String sDate = project.getString("sDate"),
                eDate = project.getString("eDate");
        String endYear;

        // drop the year part of dates that share the current or the start year
        try {
            itemYear = Integer.valueOf(sDate.substring(0, 4));
            endYear = Integer.valueOf(eDate.substring(0, 4)).toString();
            if (itemYear == currentYear) {
                sDate = sDate.substring(5);
                if (itemYear == Integer.valueOf(endYear))
                    eDate = eDate.substring(5);
            } else {
                if (itemYear == Integer.valueOf(endYear))
                    eDate = eDate.substring(5);
            }
        } catch (Exception ex) {
        }

        TextView tvDate = (TextView) card.findViewById(R.id.tvDate);
        tvDate.setText(sDate + " ~ " + eDate);

        //+last item modification time
        TextView tvItemUpdate = (TextView) card.findViewById(R.id.tvItemUpdate);
        String dateString = FirebaseUtil.formatDate(project.getLong("itemUpdate"));
        dateString = DateTimeFormats.stripCurrentYear(dateString);
        tvItemUpdate.setText(dateString);

        LinearLayout llState = (LinearLayout) card.findViewById(R.id.llState);
        applyStateGradient(llState, project.getLong("state"));

        // When showMaster is false, the icon, title color and animation are left as they were, so
        // a recycled view keeps its earlier look.
        if (showMaster) {
            // Builds the deadline from the untrimmed eDate and eTime, adding ":00" as seconds.
            String deadLine = String.format("%1$s %2$s:00",
                    project.getString("eDate"),
                    project.getString("eTime"));
            ImageView ivReminderSign = (ImageView) card.findViewById(R.id.ivTimeDelay);
            // An overdue project shows the reminder icon and a light red title, and the title
            // blinks only when showWarning is set. Otherwise the icon is hidden, the title is
            // white and any blink is cleared.
            if (TimeUtils.currentTimeMillis() > DateTimeFormats.parseDateTime(deadLine).getTimeInMillis()) {
                ivReminderSign.setVisibility(View.VISIBLE);
                tvTitle.setTextColor(0xffffa5a5);
                if (showWarning)
                    tvTitle.startAnimation(blinkAnimation);
                else
                    tvTitle.clearAnimation();
            } else {
                ivReminderSign.setVisibility(View.GONE);
                tvTitle.setTextColor(Color.WHITE);
                tvTitle.clearAnimation();
            }
        }
    }

    public void bindCardDefault(View cardView, Bean project) {
        // Shows the master section with warnings off, so overdue cards turn red without blinking.
        bindCard(cardView, project, true, false);
    }

    public void bindNote(View itemView, Bean project) {
        // Hides the note when it is null or empty; otherwise renders it as markup.
        TextView tvNote = (TextView) itemView.findViewById(R.id.tvNote);
        String note = project.getString("note");
        if (TextUtils.isEmpty(note))
            tvNote.setVisibility(View.GONE);
        else {
            TextStyler.setMarkupText(tvNote, note, true);
            tvNote.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Delegates to bindItemDetails with showMaster set to false.
     */
    public void bindItemNoDelay(View card, Bean node) {
        bindItemDetails(card, node, false);
    }
}

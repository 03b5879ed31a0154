/*
 * Holds two user preferences and the dialogs that change them: the page transition effect under
 * selecteffect and the folder sort order under selectedsort. Callers read the effect with
 * getTransitionEffect, change it through showDialog and register an EffectListener to hear when a
 * new choice is saved. The sort works the same way through showSortingDialog and SortListener.
 * Each listener is a single slot, so registering again replaces the previous one.
 */
package com.lanbetec.photo.photogallery3d.ImageViewer;

import android.content.Context;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.lanbetec.photo.photogallery3d.ImageViewer.ViewPagerEffect.TransitionEffect;
import com.lanbetec.photo.photogallery3d.R;
import com.lanbetec.photo.photogallery3d.Utils.PreferencesUtils;

public class SelectEffect {


    /**
     * Sort field last chosen in the sort dialog (0 photo count, 1 last modified, 2 name); because
     * it is a field, its value carries over between openings of the dialog.
     */
    private int selectedItem;
    /**
     * Stored sort codes: even values are descending, odd values ascending, and code / 2 gives the
     * field, so 5 means name ascending.
     */
    public static final int NUMBEROFPHOTOS_DECENDING = 0;
    public static final int NUMBEROFPHOTOS_ASCENDING = 1;
    public static final int LAST_MODIFIED_DECENDING = 2;
    public static final int LAST_MODIFIED_ASCENDING = 3;
    public static final int NAME_DECENDING = 4;
    public static final int NAME_ASCENDING = 5;
    /**
     * Sort code built by the positive button and then saved; it is reset to 0 each time the sort
     * dialog opens.
     */
    private int select;
    Context mContext;
    private SortListener sortListener;
    EffectListener effectListener;

    /*constructor*/
    public SelectEffect(Context context) {
        mContext = context;
    }

    public interface SortListener {
        public void onSortSelect(int sort_by);
    }

    public interface EffectListener {
        public void onEffectSelect();
    }

    /*listener of effect*/
    public void onEffectChangeListener(EffectListener effectListener) {
        this.effectListener = effectListener;
    }

    /*listener of sort*/
    public void onSortChangeListener(SortListener sortListener) {
        this.sortListener = sortListener;
    }

    public TransitionEffect getTransitionEffect() {
        TransitionEffect transitionEffect;
        // The stored value is the position chosen in showDialog's effect list, and the cases below
        // decide which effect each position gives. -1, returned when nothing is saved, and any
        // value outside 0 to 15 fall back to Default.
        int selectedVal = PreferencesUtils.getValueFromPreference(mContext, Integer.class, "selecteffect", -1);
        switch (selectedVal) {

            case 0:
                transitionEffect = TransitionEffect.Default;
                break;
            case 1:
                transitionEffect = TransitionEffect.Alpha;
                break;
            case 2:
                transitionEffect = TransitionEffect.Rotate;
                break;
            case 3:
                transitionEffect = TransitionEffect.Cube;
                break;
            case 4:
                transitionEffect = TransitionEffect.Flip;
                break;
            case 5:
                transitionEffect = TransitionEffect.Accordion;
                break;
            case 6:
                transitionEffect = TransitionEffect.Fade;
                break;
            case 7:
                transitionEffect = TransitionEffect.Zoom;
                break;
            case 8:
                transitionEffect = TransitionEffect.ZoomFade;
                break;
            case 9:
                transitionEffect = TransitionEffect.ZoomCenter;
                break;
            case 10:
                transitionEffect = TransitionEffect.ZoomStack;
                break;
            case 11:
                transitionEffect = TransitionEffect.Stack;
                break;
            case 12:
                transitionEffect = TransitionEffect.Depth;
                break;
            case 13:
                transitionEffect = TransitionEffect.InRightDown;
                break;
            case 14:
                transitionEffect = TransitionEffect.InRightUp;
                break;
            case 15:
                transitionEffect = TransitionEffect.SlowBackground;
                break;
            default:
                transitionEffect = TransitionEffect.Default;
                break;
        }

        return transitionEffect;
    }

    /*get selected effect index*/
    private int getSelectedEffect() {
        // Returns -1 when no effect has been saved, and the dialog receives that as its
        // preselected index.
        return PreferencesUtils.getValueFromPreference(mContext, Integer.class, "selecteffect", -1);
    }


    /*dialog of effect */
    public void showDialog() {
        MaterialDialog.Builder builder = new MaterialDialog.Builder(mContext);
        // Preselects the saved position; each pick saves the new position and then notifies the
        // listener, and returning true accepts the choice.
        builder.title(R.string.effectdialogtitle)
                .items(R.array.imageside_effects)
                .itemsCallbackSingleChoice(getSelectedEffect(), new MaterialDialog.ListCallbackSingleChoice() {
                    @Override
                    public boolean onSelection(MaterialDialog dialog, View itemView, int which, CharSequence text) {

                        // Saved before the listener runs because ImageViewerActivity's listener
                        // reads the effect back through getTransitionEffect.
                        PreferencesUtils.saveToPreference(mContext, "selecteffect", which);
                        if (effectListener != null) {
                            effectListener.onEffectSelect();
                        }

                        return true;
                    }
                })
                .positiveText(R.string.choose)
                .show();

        builder.onPositive(new MaterialDialog.SingleButtonCallback() {
            @Override
            public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {

            }
        });
    }


    /*get selected folder sort field: 0 photo count, 1 last modified, 2 name*/
    private int getSelectedsort() {
        // Collapses the stored code to its field for the radio buttons. For example, code 3 (last
        // modified ascending) gives 1, and an unknown code gives 0.
        int sort_by = PreferencesUtils.getValueFromPreference(mContext, Integer.class, "selectedsort", 0);
        int id = 0;

        switch (sort_by) {
            case NUMBEROFPHOTOS_DECENDING:
                id = 0;
                break;
            case NUMBEROFPHOTOS_ASCENDING:
                id = 0;
                break;
            case LAST_MODIFIED_DECENDING:
                id = 1;
                break;
            case LAST_MODIFIED_ASCENDING:
                id = 1;
                break;
            case NAME_DECENDING:
                id = 2;
                break;
            case NAME_ASCENDING:
                id = 2;
                break;
        }
        return id;
    }

    /*stored folder sort type*/
    public int getSelectionSortType() {
        // Raw stored code, 0 when nothing is saved, used to check the ascending or descending
        // button.
        return PreferencesUtils.getValueFromPreference(mContext, Integer.class, "selectedsort", 0);
    }

    /*dialog of sort folder */
    public void showSortingDialog() {
        MaterialDialog.Builder builder;
        builder = new MaterialDialog.Builder(mContext);
        builder.title(R.string.sortfolder);
        RadioGroup radioGroup;
        RadioGroup mySortGroup;
        RadioButton numberofphotos_radio, lastmodified_radio, name_radio, ascending, descending;

        LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View dialoglayout = inflater.inflate(R.layout.sortingdialog, null);
        builder.customView(dialoglayout, true);

        radioGroup = (RadioGroup) dialoglayout.findViewById(R.id.myRadioGroup);
        numberofphotos_radio = (RadioButton) dialoglayout.findViewById(R.id.numberofphotos);
        lastmodified_radio = (RadioButton) dialoglayout.findViewById(R.id.lastmodified);
        name_radio = (RadioButton) dialoglayout.findViewById(R.id.name);

        // Checks the field button matching the stored code, so the dialog opens on the current
        // choice.
        switch (getSelectedsort()) {
            case 0:
                numberofphotos_radio.setChecked(true);
                break;
            case 1:
                lastmodified_radio.setChecked(true);
                break;
            case 2:
                name_radio.setChecked(true);
                break;
        }

        mySortGroup = (RadioGroup) dialoglayout.findViewById(R.id.mySortGroup);
        ascending = (RadioButton) dialoglayout.findViewById(R.id.ascending);
        descending = (RadioButton) dialoglayout.findViewById(R.id.descending);

        // Even codes check descending and odd codes check ascending; a code outside 0 to 5 checks
        // neither.
        switch (getSelectionSortType()) {
            case NUMBEROFPHOTOS_DECENDING:
                descending.setChecked(true);
                break;
            case NUMBEROFPHOTOS_ASCENDING:
                ascending.setChecked(true);
                break;
            case LAST_MODIFIED_DECENDING:
                descending.setChecked(true);
                break;
            case LAST_MODIFIED_ASCENDING:
                ascending.setChecked(true);
                break;
            case NAME_DECENDING:
                descending.setChecked(true);
                break;
            case NAME_ASCENDING:
                ascending.setChecked(true);
                break;
        }

        // Reset so that an answer with no direction checked saves NUMBEROFPHOTOS_DECENDING.
        select = NUMBEROFPHOTOS_DECENDING;
        builder.positiveText(R.string.choose);
        builder.onPositive(new MaterialDialog.SingleButtonCallback() {
            @Override
            public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {

                // If no field button is checked, selectedItem keeps its value from an earlier use
                // of the dialog, which starts at 0.
                int selectedmainId = radioGroup.getCheckedRadioButtonId();
                if (selectedmainId == R.id.numberofphotos) {
                    selectedItem = 0;
                } else if (selectedmainId == R.id.lastmodified) {
                    selectedItem = 1;
                } else if (selectedmainId == R.id.name) {
                    selectedItem = 2;
                }

                // Field and direction combine into one code: field 1 with ascending gives
                // LAST_MODIFIED_ASCENDING (3), and field 2 with descending gives NAME_DECENDING
                // (4).
                int selectedId = mySortGroup.getCheckedRadioButtonId();
                if (selectedId == R.id.ascending) {
                    switch (selectedItem) {
                        case 0:
                            select = NUMBEROFPHOTOS_ASCENDING;
                            break;
                        case 1:
                            select = LAST_MODIFIED_ASCENDING;
                            break;
                        case 2:
                            select = NAME_ASCENDING;
                            break;
                    }
                } else if (selectedId == R.id.descending) {
                    switch (selectedItem) {
                        case 0:
                            select = NUMBEROFPHOTOS_DECENDING;
                            break;
                        case 1:
                            select = LAST_MODIFIED_DECENDING;
                            break;
                        case 2:
                            select = NAME_DECENDING;
                            break;
                    }
                }

                // Saved first so that a listener calling getSelectionSortType sees the new code.
                PreferencesUtils.saveToPreference(mContext, "selectedsort", select);
                if (sortListener != null) {
                    sortListener.onSortSelect(select);
                }
            }
        });
        builder.show();
    }


}
